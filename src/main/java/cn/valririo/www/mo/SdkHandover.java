/*
 * Shift handover record holding start and end time strings, a nested CashierData, an int action, a
 * job number and password, the cashier uid, a revolving amount, an id and a status. Every field
 * has a getter and setter except status, which can only be set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkHandover implements Serializable {

    private static final long serialVersionUID = 1L;

    private String startDatetime;
    /**
     * Held by reference; when it is set, CashierData must be Serializable for this object to
     * serialize.
     */
    private CashierData cashierData;
    private String endDatetime;
    private int action;
    private String jobNumber;
    /**
     * Held as a plain String and not transient, so it is serialized with the rest of the record.
     */
    private String password;
    private long cashierUid;
    /**
     * BigDecimal that stays null until set.
     */
    private BigDecimal revolvingAmount;
    private long id;
    /**
     * Set-only, so its value leaves the object through serialization or reflection.
     */
    private int status;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public CashierData getCashierData() {
        return cashierData;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
