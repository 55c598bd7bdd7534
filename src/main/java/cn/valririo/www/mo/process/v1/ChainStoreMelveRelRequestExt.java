/*
 * Records which source order another record came from, as a type code, number, uid and tenant id.
 * One builder fills these from an ErpProductionPlanListDTO with type 1, and the other from a
 * WorkSheet with type 2. Each builder sets only some fields and leaves the rest as they were.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.ErpProductionPlanListDTO;

import java.io.Serializable;

public class ChainStoreMelveRelRequestExt implements Serializable {

    private Integer sourceOrderType;      //来源单类型（1：生产计划单,2：工序单）
    private String sourceOrderTypeName;   //来源单名称
    private String sourceOrderNumber;     //来源单号码（生产计划单或工序单）
    private Long sourceUid;               //来源单唯一ID
    private Long sourceUserId;            //来源单所在租户

    /**
     * Sets type 1 and copies the plan's number, uid and user id. sourceOrderTypeName is not
     * touched and keeps any earlier value. A null plan throws NullPointerException.
     */
    public void buildByPlanOrder(ErpProductionPlanListDTO planListDTO) {
        this.setSourceOrderType(1);
        this.setSourceOrderNumber(planListDTO.getNumber());
        this.setSourceUid(planListDTO.getUid());
        this.setSourceUserId(planListDTO.getUserId());
    }

    /**
     * Sets type 2 and copies the bill number and getErpProductionProcessOrderUid into sourceUid.
     * sourceUserId is left untouched, so calling buildByPlanOrder and then this method keeps the
     * plan's user id on the worksheet source.
     */
    public void buildByWorkSheet(WorkSheet workSheetDTO) {
        this.setSourceOrderType(2);
        this.setSourceOrderNumber(workSheetDTO.getBillNo());
        this.setSourceUid(workSheetDTO.getErpProductionProcessOrderUid());
    }

    public String getSourceOrderNumber() {
        return sourceOrderNumber;
    }

    public Integer getSourceOrderType() {
        return sourceOrderType;
    }

    public String getSourceOrderTypeName() {
        return sourceOrderTypeName;
    }

    public Long getSourceUid() {
        return sourceUid;
    }

    public Long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceOrderNumber(String sourceOrderNumber) {
        this.sourceOrderNumber = sourceOrderNumber;
    }

    public void setSourceOrderType(Integer sourceOrderType) {
        this.sourceOrderType = sourceOrderType;
    }

    public void setSourceOrderTypeName(String sourceOrderTypeName) {
        this.sourceOrderTypeName = sourceOrderTypeName;
    }

    public void setSourceUid(Long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public void setSourceUserId(Long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }
}
