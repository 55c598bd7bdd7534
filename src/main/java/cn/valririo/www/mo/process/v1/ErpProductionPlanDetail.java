/*
 * Groups a plan's header values with its list of ErpProductionPlanDetailItem lines. Every field is
 * a plain get/set pair except the chain-store request state. Its getter fills in a default code on
 * the first read when nothing was set.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.v1.enumerate.PlanPickingState;

import java.util.List;

public class ErpProductionPlanDetail {

    /**
     * The list reference is stored and returned as given, with no copy, so changes made through
     * that reference show up here. It stays null until set.
     */
    private List<ErpProductionPlanDetailItem> items;
    private String number;
    private String billTime;
    private String remark;
    /**
     * Integer here, while the plan header and the detail items use Long uids.
     */
    private Integer id;
    private Long uid;
    private String updateTime;
    private Integer state;
    private Integer chainStoreMelveRelRequestState;

    public ErpProductionPlanDetail() {
    }

    /**
     * If the field is null, the code of PlanPickingState.WaitSubmit is stored into it and
     * returned, so callers never see null. The getter therefore mutates the object. Setting null
     * afterwards brings the default back on the next read.
     */
    public Integer getChainStoreMelveRelRequestState() {
        if (chainStoreMelveRelRequestState == null) {
            chainStoreMelveRelRequestState = PlanPickingState.WaitSubmit.getCode();
        }

        return chainStoreMelveRelRequestState;
    }

    public String getBillTime() {
        return billTime;
    }

    public Integer getId() {
        return id;
    }

    public List<ErpProductionPlanDetailItem> getItems() {
        return items;
    }

    public String getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getState() {
        return state;
    }

    public Long getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public void setChainStoreMelveRelRequestState(Integer chainStoreMelveRelRequestState) {
        this.chainStoreMelveRelRequestState = chainStoreMelveRelRequestState;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItems(List<ErpProductionPlanDetailItem> items) {
        this.items = items;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
