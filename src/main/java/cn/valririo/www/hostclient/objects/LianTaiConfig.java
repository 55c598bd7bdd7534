/*
 * Serializable holder for one configuration record: user, cashier and customer ids, a deposit
 * amount, a mark number, title and remark, and create and update times kept as strings. Every
 * field has a plain getter and setter with no checks.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class LianTaiConfig implements Serializable {
    /**
     * The fixed serial id keeps serialized forms compatible while the fields stay the same;
     * changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 202335642836195629L;
    private long UserId;
    private String MarkNo;
    private String Title;
    private long CashierUid;
    private long CustomerUid;
    /**
     * With no initializer, Deposit is null until set, while the primitive long fields default to
     * 0.
     */
    private BigDecimal Deposit;
    private String Remark;
    /**
     * Times are kept as raw strings; nothing here parses or validates them.
     */
    private String UpdateDateTime;
    private String CreateDateTime;
    private boolean IsDel;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        this.MarkNo = markNo;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return CustomerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.CustomerUid = customerUid;
    }

    public BigDecimal getDeposit() {
        return Deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.Deposit = deposit;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getUpdateDateTime() {
        return UpdateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.UpdateDateTime = updateDateTime;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.CreateDateTime = createDateTime;
    }

    /**
     * Under JavaBeans naming this pair exposes a property called del, not isDel.
     */
    public boolean isDel() {
        return IsDel;
    }

    public void setDel(boolean isDel) {
        this.IsDel = isDel;
    }
}
