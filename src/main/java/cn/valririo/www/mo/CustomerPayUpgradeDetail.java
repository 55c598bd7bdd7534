/*
 * Details of a customer upgrade: the customer after it, shopping cards, reward logs, pass products
 * and coupon codes, the local order number, and the expiry date and category name after the
 * upgrade. Fields have getters only, so they stay null unless reflection or deserialization fills
 * them. The nested classes describe the items in three of the lists.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerPayUpgradeDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkShoppingCard> shoppingCards;
    private List<RewardLog> rewardLogs;
    private List<PassProduct> customerPassProducts;
    private List<CouponCode> promotionCouponsCodes;
    private String localOrderNo;
    /**
     * The expiry date after the upgrade is kept as text, and no date format is checked here.
     */
    private String customerExpiryDateAfterUpGrade;
    private String categoryNameAfterUpGrade;
    private SdkCustomer customer;

    public List<SdkShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public List<RewardLog> getRewardLogs() {
        return rewardLogs;
    }

    public List<PassProduct> getCustomerPassProducts() {
        return customerPassProducts;
    }

    public List<CouponCode> getPromotionCouponsCodes() {
        return promotionCouponsCodes;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getCustomerExpiryDateAfterUpGrade() {
        return customerExpiryDateAfterUpGrade;
    }

    public String getCategoryNameAfterUpGrade() {
        return categoryNameAfterUpGrade;
    }

    public SdkCustomer getCustomer() {
        return customer;
    }

    /** One reward given by the upgrade: card amount, gift money, points. */
    public static class RewardLog implements Serializable {
        /**
         * Boxed Long and BigDecimal fields, so each is null until set. This class and the two
         * below declare no serialVersionUID, so Java derives one from their structure and any
         * field change alters it.
         */
        private Long shoppingCardUid;
        private BigDecimal shoppingCardAmount;
        private BigDecimal amount;
        private BigDecimal point;

        public Long getShoppingCardUid() {
            return shoppingCardUid;
        }

        public BigDecimal getShoppingCardAmount() {
            return shoppingCardAmount;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getPoint() {
            return point;
        }
    }

    /** A pass product given by the upgrade. */
    public static class PassProduct implements Serializable {
        private String description;
        /**
         * These Integer counts may be null, so unboxing them without a check throws
         * NullPointerException.
         */
        private Integer buyAvailableTimes;
        private Integer availableTimes;

        public String getDescription() {
            return description;
        }

        public Integer getBuyAvailableTimes() {
            return buyAvailableTimes;
        }

        public Integer getAvailableTimes() {
            return availableTimes;
        }
    }

    /** A coupon code given by the upgrade. */
    public static class CouponCode implements Serializable {
        private Long promotionCouponUid;
        private String sourceInfo;
        private String usedDateTime;

        public Long getPromotionCouponUid() {
            return promotionCouponUid;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public String getUsedDateTime() {
            return usedDateTime;
        }
    }
}
