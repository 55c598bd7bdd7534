/*
 * Holds a customer management settings record as a mutable bean extending Entity, with thirteen
 * fields behind pass-through getters and setters. Several fields are Long coupon or category uids
 * whose targets are not checked here. The point and day settings are plain numbers with no range
 * validation.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerManagement extends Entity {
    private Integer userId;
    private String membershipCardImagePath;
    /**
     * The coupon uid fields are Long, so an unset coupon is null, and unboxing it into a long
     * throws NullPointerException.
     */
    private Long promotionCouponUidForFresher;
    private Long promotionCouponUidForTicketComment;
    /**
     * Reward points are Integers with no bounds check, so negative or null values are accepted as
     * given.
     */
    private Integer rewardPointForFresher;
    private Long defaultCategoryUidForFresher;
    private Integer rewardPointForReferrer;
    private Long rewardCouponUidForReferrer;
    /**
     * customerDayType and customerDay are independent Integers, and nothing here ties the allowed
     * customerDay values to customerDayType.
     */
    private Integer customerDayType;
    private Integer customerDay;
    /**
     * customerDayPointMultiple is a BigDecimal, the same type as the multipliers in
     * SyncCustomerCategoryPointRule. Compare it with compareTo, since equals also weighs scale, so
     * 2.0 and 2.00 differ under equals.
     */
    private BigDecimal customerDayPointMultiple;
    private Long defaultCategoryUidForClient;
    /**
     * customerDays is a String beside the Integer customerDay, and nothing keeps the two in step,
     * so setting one leaves the other unchanged.
     */
    private String customerDays;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getMembershipCardImagePath() {
        return membershipCardImagePath;
    }

    public void setMembershipCardImagePath(String membershipCardImagePath) {
        this.membershipCardImagePath = membershipCardImagePath;
    }

    public Long getPromotionCouponUidForFresher() {
        return promotionCouponUidForFresher;
    }

    public void setPromotionCouponUidForFresher(Long promotionCouponUidForFresher) {
        this.promotionCouponUidForFresher = promotionCouponUidForFresher;
    }

    public Long getPromotionCouponUidForTicketComment() {
        return promotionCouponUidForTicketComment;
    }

    public void setPromotionCouponUidForTicketComment(Long promotionCouponUidForTicketComment) {
        this.promotionCouponUidForTicketComment = promotionCouponUidForTicketComment;
    }

    public Integer getRewardPointForFresher() {
        return rewardPointForFresher;
    }

    public void setRewardPointForFresher(Integer rewardPointForFresher) {
        this.rewardPointForFresher = rewardPointForFresher;
    }

    public Long getDefaultCategoryUidForFresher() {
        return defaultCategoryUidForFresher;
    }

    public void setDefaultCategoryUidForFresher(Long defaultCategoryUidForFresher) {
        this.defaultCategoryUidForFresher = defaultCategoryUidForFresher;
    }

    public Integer getRewardPointForReferrer() {
        return rewardPointForReferrer;
    }

    public void setRewardPointForReferrer(Integer rewardPointForReferrer) {
        this.rewardPointForReferrer = rewardPointForReferrer;
    }

    public Long getRewardCouponUidForReferrer() {
        return rewardCouponUidForReferrer;
    }

    public void setRewardCouponUidForReferrer(Long rewardCouponUidForReferrer) {
        this.rewardCouponUidForReferrer = rewardCouponUidForReferrer;
    }

    public Integer getCustomerDayType() {
        return customerDayType;
    }

    public void setCustomerDayType(Integer customerDayType) {
        this.customerDayType = customerDayType;
    }

    public Integer getCustomerDay() {
        return customerDay;
    }

    public void setCustomerDay(Integer customerDay) {
        this.customerDay = customerDay;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public Long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

    public void setDefaultCategoryUidForClient(Long defaultCategoryUidForClient) {
        this.defaultCategoryUidForClient = defaultCategoryUidForClient;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }
}
