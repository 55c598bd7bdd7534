/*
 * Reports the discounts applied to a product order. It has a list of DiscountDetailsBean entries,
 * each giving an activity name, discount amount, times used and activity type. It has a second
 * list of cash coupon pay items. The outer lists are only read here, while each detail entry is
 * built through its own setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.TicketCashCouponPayItem;

public class ProductOrderDiscountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class DiscountDetailsBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String activityName;
        private BigDecimal discountAmount;
        private int usedTimes;
        /**
         * An Integer, unlike the int usedTimes, so an entry may have no activity type; check it
         * for null before unboxing.
         */
        private Integer activityType;

        public String getActivityName() {
            return activityName;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setDiscountAmount(BigDecimal discountAmount) {
            this.discountAmount = discountAmount;
        }

        public Integer getActivityType() {
            return activityType;
        }

        public void setActivityType(Integer activityType) {
            this.activityType = activityType;
        }

        public void setUsedTimes(int usedTimes) {
            this.usedTimes = usedTimes;
        }
    }

    /**
     * getDiscountDetails returns this stored list itself, which may be null.
     */
    private List<DiscountDetailsBean> discountDetails;
    private List<TicketCashCouponPayItem> cashCouponPayItems;

    public List<DiscountDetailsBean> getDiscountDetails() {
        return discountDetails;
    }

    public List<TicketCashCouponPayItem> getCashCouponPayItems() {
        return cashCouponPayItems;
    }
}
