/*
 * Holds a ticket item's free-text remark, a give reason, a cashier uid and the time of a discount
 * operation; each value is set and read independently, with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemRemark implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remark;
    private String giveReason;
    /**
     * Boxed Long, so it is null until set, unlike the primitive long uids elsewhere that default
     * to 0.
     */
    private Long cashierUid;
    /**
     * Kept as text; the class neither parses nor checks its format.
     */
    private String operateDiscountDatetime;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public String getRemark() {
        return remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }
}
