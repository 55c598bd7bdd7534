/*
 * Describes one production plan request: its plan id, bill type, remark, bill time and the item
 * lines it contains. Fields are set and read directly, and the item list is held by reference.
 */
package cn.valririo.www.mo.process;

import java.util.List;

public class ErpProductionPlanRequestDTO {

    //生产计划id
    private Long id;

    //单据类型
    private Integer billType;

    //备注
    private String remark;

    //单据时间
    private String billTime;

    //生产计划来源明细
    private List<ErpProductionPlanRequestItemDTO> erpProductionPlanRequestItemDTOList;

    public String getBillTime() {
        return billTime;
    }

    public Integer getBillType() {
        return billType;
    }

    public List<ErpProductionPlanRequestItemDTO> getErpProductionPlanRequestItemDTOList() {
        return erpProductionPlanRequestItemDTOList;
    }

    public Long getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    /**
     * No null or empty check is made; a request built without this call returns null from
     * getErpProductionPlanRequestItemDTOList, not an empty list.
     */
    public void setErpProductionPlanRequestItemDTOList(List<ErpProductionPlanRequestItemDTO> erpProductionPlanRequestItemDTOList) {
        this.erpProductionPlanRequestItemDTOList = erpProductionPlanRequestItemDTOList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
