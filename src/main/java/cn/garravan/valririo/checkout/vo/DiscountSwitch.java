package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.data.DataProviderManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The user's discount settings, read from the user configuration (userconfig, by config type
 * number). A switch is on when its value is "1".
 */
public class DiscountSwitch {

    /** Money rounding: 1 or none half up, 2 down, 3 up. */
    public static final int MONEY_ROUNDING_TYPE = 3210;
    /** Write a log of every calculation. */
    public static final int LOG = 3211;
    /** Promotions of different kinds may be combined on one item. */
    public static final int SUPER_PROMOTION = 3212;
    /** Cash back goes with the other promotions. */
    public static final int CASH_BACK_SUPER_PROMOTION = 3213;
    /** Different cash backs go together. */
    public static final int DIFF_CASH_BACK_SUPER = 3214;
    /** Cash back goes with manual discounts and gifts. */
    public static final int MANUAL_SUPER_CASH_BACK_DISCOUNT = 3215;
    /** Redemption goes with the other promotions. */
    public static final int REDEMPTION_SUPER_PROMOTION = 3216;
    /** Combos go with product discounts. */
    public static final int COMBO_SUPER_PRODUCT_DISCOUNT = 3217;
    /** Combos are matched without being chosen. */
    public static final int COMBO_AUTO_MATCH = 3218;
    /** Without payment methods, promotions limited to payment methods are left out. */
    public static final int PAYMETHOD_LIMIT = 3219;
    /** Tax of the entire discount is worked out from the original amounts. */
    public static final int TAX_BY_ORIGINAL = 3220;
    /** Percentage of the payable amount prepaid cards may pay; empty for no limit. */
    public static final int PREPAID_CARD_LIMIT = 3221;
    /** Service fee on the discounted amount instead of the original amount. */
    public static final int SERVICE_FEE_ON_DISCOUNT_RESULT = 3222;
    /** Service fee is taxed. */
    public static final int SERVICE_FEE_LEVY_TAX = 3223;
    /** Shopping cards do not go with product discount promotions. */
    public static final int SHOPPING_CARD_UNSUPER_PROMOTION = 3224;

    private static String value(Integer userId, int configType) {
        String value = DataProviderManager.getDataProvider().getUserConfigValue(userId, configType);
        return value == null ? null : value.trim();
    }

    private static boolean isOn(Integer userId, int configType) {
        return "1".equals(value(userId, configType));
    }

    public static boolean cashBackSuperPromotion(Integer userId) {
        return isOn(userId, CASH_BACK_SUPER_PROMOTION);
    }

    public static boolean comboShallAutoMatch(Integer userId) {
        return isOn(userId, COMBO_AUTO_MATCH);
    }

    public static boolean comboSuperProductDiscount(Integer userId) {
        return isOn(userId, COMBO_SUPER_PRODUCT_DISCOUNT);
    }

    public static boolean diffCashBackSuper(Integer userId) {
        return isOn(userId, DIFF_CASH_BACK_SUPER);
    }

    public static RoundingMode getMoneyRoundingType(Integer userId) {
        String value = value(userId, MONEY_ROUNDING_TYPE);
        if ("2".equals(value)) {
            return RoundingMode.DOWN;
        }
        if ("3".equals(value)) {
            return RoundingMode.UP;
        }
        return RoundingMode.HALF_UP;
    }

    public static boolean isLog(Integer userId, long customerUid) {
        return isOn(userId, LOG);
    }

    public static boolean manualSuperCashBackDiscount(Integer userId) {
        return isOn(userId, MANUAL_SUPER_CASH_BACK_DISCOUNT);
    }

    public static boolean openPaymethodLimit(Integer userId) {
        return isOn(userId, PAYMETHOD_LIMIT);
    }

    public static boolean openSuperPromotion(Integer userId) {
        return isOn(userId, SUPER_PROMOTION);
    }

    public static boolean openTaxByOriginal(Integer userId) {
        return isOn(userId, TAX_BY_ORIGINAL);
    }

    /** The percentage, or null when prepaid cards may pay everything. */
    public static BigDecimal prepaidCardLimit(Integer userId) {
        String value = value(userId, PREPAID_CARD_LIMIT);
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean redemptionSuperPromotion(Integer userId) {
        return isOn(userId, REDEMPTION_SUPER_PROMOTION);
    }

    public static boolean serviceFeeBaseOnDiscountResult(Integer userId) {
        return isOn(userId, SERVICE_FEE_ON_DISCOUNT_RESULT);
    }

    public static boolean serviceFeeLevyTax(Integer userId) {
        return isOn(userId, SERVICE_FEE_LEVY_TAX);
    }

    public static boolean shoppingCardUnsuperPromotion(Integer userId) {
        return isOn(userId, SHOPPING_CARD_UNSUPER_PROMOTION);
    }
}
