/*
 * Holds prior use counts of one promotion rule as plain values set and read through the accessors,
 * with nothing derived here.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * How often the customer and the shop used a promotion rule before (all time, this day, week and month).
 */
public class PromotionLimit {
    /**
     * Identifies the rule these counts belong to.
     */
    private long promotionRuleUid;
    /**
     * Each count is 0 until set, since int fields default to zero.
     */
    private int customerTotalTimes;
    private int dayTotalTimes;
    private int weekTotalTimes;
    private int monthTotalTimes;

    public int getCustomerTotalTimes() {
        return customerTotalTimes;
    }

    public int getDayTotalTimes() {
        return dayTotalTimes;
    }

    public int getMonthTotalTimes() {
        return monthTotalTimes;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public int getWeekTotalTimes() {
        return weekTotalTimes;
    }

    public void setCustomerTotalTimes(int customerTotalTimes) {
        this.customerTotalTimes = customerTotalTimes;
    }

    public void setDayTotalTimes(int dayTotalTimes) {
        this.dayTotalTimes = dayTotalTimes;
    }

    public void setMonthTotalTimes(int monthTotalTimes) {
        this.monthTotalTimes = monthTotalTimes;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setWeekTotalTimes(int weekTotalTimes) {
        this.weekTotalTimes = weekTotalTimes;
    }
}
