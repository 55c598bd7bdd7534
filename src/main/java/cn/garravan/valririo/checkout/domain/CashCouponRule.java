/*
 * Holds a cash coupon rule as plain data: its uid, name and enable flag, two pairs of time bounds,
 * the cash amount, a stackable quantity and the uid of a product selection rule, with getters,
 * setters and a copy method.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.Date;

public class CashCouponRule implements Cloneable {
    private long uid;
    private String name;
    private int enable;
    private Date startDatetime;
    private Date endDatetime;
    private Date availableBeginTime;
    private Date availableEndTime;
    /**
     * Starts at zero, so a rule whose amount is never set reports zero instead of null, although
     * the setter still accepts null.
     */
    private BigDecimal cashAmount = BigDecimal.ZERO;
    /**
     * The Integer and Long wrappers here can be null, unlike the primitive uid and enable, which
     * default to 0.
     */
    private Integer stackableQuantity;
    private Long promotionProductSelectionRuleUid;

    /**
     * Object.clone makes a shallow copy: the copy shares the Date and BigDecimal objects, so
     * changing a shared Date through setTime affects both rules, while replacing a field through a
     * setter affects only one.
     */
    @Override
    public CashCouponRule clone() {
        try {
            return (CashCouponRule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Date getAvailableBeginTime() {
        return availableBeginTime;
    }

    public Date getAvailableEndTime() {
        return availableEndTime;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public int getEnable() {
        return enable;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public String getName() {
        return name;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setAvailableBeginTime(Date availableBeginTime) {
        this.availableBeginTime = availableBeginTime;
    }

    public void setAvailableEndTime(Date availableEndTime) {
        this.availableEndTime = availableEndTime;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
