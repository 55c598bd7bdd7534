/*
 * Holds an order record as a serializable bean: dates as strings, state as both a WorkState value
 * and an Integer code, and an ArrayList of WorkSheet rows. Apart from plain accessors,
 * getSchedulingDateStr derives a day-only date from schedulingDate, falling back to createDate
 * when no scheduling date is set.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.process.v1.WorkSheet;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;

import java.io.Serializable;
import java.util.ArrayList;

public class RoughProcessOrderDTO implements Serializable {
    private Long uid;
    private Long id;
    private String billNo;
    private String erpBomInfoName;
    private Integer userId;
    private String endDate;
    private String planEndDate;
    private String remarks;
    private String createDate;
    /**
     * workState and workStateCode are set through separate setters, and no code here keeps them in
     * step.
     */
    private WorkState workState;
    private Integer workStateCode;
    private String schedulingDate;
    /**
     * Typed as ArrayList rather than List in both the getter and the setter, so callers must
     * supply an ArrayList. The getter returns the stored list itself, so changes made through it
     * change this object.
     */
    private ArrayList<WorkSheet> processOrderDTOList;

    /**
     * Keeps the first ten characters of schedulingDate, or of createDate when schedulingDate is
     * null; for a yyyy-MM-dd HH:mm:ss string that is the yyyy-MM-dd part. If both are null it
     * throws NullPointerException, and a chosen string shorter than ten characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getSchedulingDateStr() {
        if(schedulingDate != null) {
            return schedulingDate.substring(0, 10);
        }else{
            return createDate.substring(0, 10);
        }
    }

    public String getBillNo() {
        return billNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getErpBomInfoName() {
        return erpBomInfoName;
    }

    public Long getId() {
        return id;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public ArrayList<WorkSheet> getProcessOrderDTOList() {
        return processOrderDTOList;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public WorkState getWorkState() {
        return workState;
    }

    public Integer getWorkStateCode() {
        return workStateCode;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setErpBomInfoName(String erpBomInfoName) {
        this.erpBomInfoName = erpBomInfoName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setProcessOrderDTOList(ArrayList<WorkSheet> processOrderDTOList) {
        this.processOrderDTOList = processOrderDTOList;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public void setWorkStateCode(Integer workStateCode) {
        this.workStateCode = workStateCode;
    }
}
