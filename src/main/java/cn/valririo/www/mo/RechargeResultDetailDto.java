/*
 * Reports the result of a recharge. It holds the rule applied and its name, the recharge and gift
 * money the client entered, the current money and points, and the gift items. It also holds logs
 * of card balances, coupon codes and pass products. The three nested log types each carry a few
 * read-only values. Only the rule name has a setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RechargeResultDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long chargeShoppingCardRuleUid;
    private BigDecimal currentMoney;
    private BigDecimal clientInputRechargeMoney;
    private BigDecimal clientInputGiftMoney;
    private List<RechargeGiftItem> giftItems;
    /**
     * Returned as stored, so this list and the two log lists below may each be null or empty.
     */
    private List<ShoppingCardRechargeLog> shoppingCardRechargeLogs;
    private BigDecimal currentPoint;
    private List<PromotionCouponCodeLog> promotonCouponCodeLogs;
    private List<CustomerPassProductLog> customerPassProductLogs;
    private String chargeShopingCardRuleName;

    public long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public BigDecimal getCurrentMoney() {
        return currentMoney;
    }

    public BigDecimal getClientInputRechargeMoney() {
        return clientInputRechargeMoney;
    }

    public BigDecimal getClientInputGiftMoney() {
        return clientInputGiftMoney;
    }

    public List<RechargeGiftItem> getGiftItems() {
        return giftItems;
    }

    public List<ShoppingCardRechargeLog> getShoppingCardRechargeLogs() {
        return shoppingCardRechargeLogs;
    }

    public BigDecimal getCurrentPoint() {
        return currentPoint;
    }

    public List<PromotionCouponCodeLog> getPromotonCouponCodeLogs() {
        return promotonCouponCodeLogs;
    }

    public List<CustomerPassProductLog> getCustomerPassProductLogs() {
        return customerPassProductLogs;
    }

    public String getChargeShopingCardRuleName() {
        return chargeShopingCardRuleName;
    }

    public void setChargeShopingCardRuleName(String chargeShopingCardRuleName) {
        this.chargeShopingCardRuleName = chargeShopingCardRuleName;
    }

    /** The balance of a stored-value card after the recharge. */
    public static class ShoppingCardRechargeLog implements Serializable {
        /**
         * A Long, so a card log may lack a rule uid, and currentBalance may likewise be null.
         */
        private Long shoppingCardRuleUid;
        private BigDecimal currentBalance;

        public Long getShoppingCardRuleUid() {
            return shoppingCardRuleUid;
        }

        public BigDecimal getCurrentBalance() {
            return currentBalance;
        }
    }

    /** A coupon code given by the recharge; hasUsed is 1 once it has been used. */
    public static class PromotionCouponCodeLog implements Serializable {
        /**
         * An int, so an unset value reads 0 and cannot be told apart from a 0 that was actually
         * stored.
         */
        private int hasUsed;

        public int getHasUsed() {
            return hasUsed;
        }
    }

    /** A pass product given by the recharge, with its uses left. */
    public static class CustomerPassProductLog implements Serializable {
        private Long passProductUid;
        /**
         * An int, so an absent value reads as 0 uses left, while passProductUid is boxed and may
         * be null.
         */
        private int availableTimes;

        public Long getPassProductUid() {
            return passProductUid;
        }

        public int getAvailableTimes() {
            return availableTimes;
        }
    }
}
