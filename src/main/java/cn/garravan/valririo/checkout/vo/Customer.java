/*
 * Holds the member data the checkout needs: identity, category uids, points, the member discount
 * and flags for whether discounts apply and whether the member is new. The defaults describe a
 * non-member: uid 0, points zero, no discount rate, discounts enabled and the category marked as
 * earning points.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * The member the basket is sold to; uid 0 means no member.
 */
public class Customer {

    private long uid;
    private String name;
    private String birthday;
    private String customerNumber;
    /**
     * Defaults to 1, so a customer whose category is never set still counts as earning points.
     */
    private int customerCategoryIsPoint = 1;
    /**
     * Null until a setter runs; getCustomerCategoryUid can return null, so unboxing it without a
     * check fails.
     */
    private Long customerCategoryUid;
    private Long enterpriseCategoryUid;
    private BigDecimal point = BigDecimal.ZERO;
    private BigDecimal discount;
    /**
     * True by default; a caller must clear it to stop discounts for this customer.
     */
    private boolean enableDiscount = true;
    private boolean newCustomer;

    public String getBirthday() {
        return birthday;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    /** The member's own discount rate in percent; null when the member has none. */
    public BigDecimal getDiscount() {
        return discount;
    }

    public Long getEnterpriseCategoryUid() {
        return enterpriseCategoryUid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public long getUid() {
        return uid;
    }

    public boolean isEnableDiscount() {
        return enableDiscount;
    }

    public boolean isNewCustomer() {
        return newCustomer;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Takes a primitive long, so once called the category uid can no longer be put back to null
     * through this setter.
     */
    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    /** 1 when the customer's category earns points. */
    public int getCustomerCategoryIsPoint() {
        return customerCategoryIsPoint;
    }

    public void setCustomerCategoryIsPoint(int customerCategoryIsPoint) {
        this.customerCategoryIsPoint = customerCategoryIsPoint;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setEnableDiscount(boolean enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public void setEnterpriseCategoryUid(Long enterpriseCategoryUid) {
        this.enterpriseCategoryUid = enterpriseCategoryUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewCustomer(boolean newCustomer) {
        this.newCustomer = newCustomer;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
