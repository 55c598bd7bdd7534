/*
 * Holds the header of a request-out bill: bill number and date, department, user, remark,
 * operation date, a numeric state, a state enum and a source-type enum. Callers fill it through
 * setters. getRemark replaces a missing remark with a dash so display code never gets null.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.v1.enumerate.RequestOutState;
import cn.valririo.www.mo.process.v1.enumerate.SourceType;

import java.io.Serializable;

public class RequestOut implements Serializable {
    /**
     * Ids here are strings, unlike the numeric uids of the other records in this package.
     */
    private String id;
    private String billNo;
    private String billDate;
    private String departmentId;
    private String departmentName;
    private String userName;
    private String remark;
    private String opDate;
    /**
     * The numeric state and requestOutState are set on their own; no method here keeps the two in
     * step.
     */
    private Integer nstate;
    private RequestOutState requestOutState;
    private SourceType sourceType;

    /**
     * Replaces null with "-" and also stores it in the field, so after the first call the object
     * holds "-" and serializes it that way. An empty string is returned unchanged.
     */
    public String getRemark() {
        if (remark == null) {
            remark = "-";
        }
        return remark;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getId() {
        return id;
    }

    public Integer getNstate() {
        return nstate;
    }

    public String getOpDate() {
        return opDate;
    }

    public RequestOutState getRequestOutState() {
        return requestOutState;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNstate(Integer nstate) {
        this.nstate = nstate;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    /**
     * Passing null clears the remark only until the next getRemark call, which turns it back into
     * "-".
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequestOutState(RequestOutState requestOutState) {
        this.requestOutState = requestOutState;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
