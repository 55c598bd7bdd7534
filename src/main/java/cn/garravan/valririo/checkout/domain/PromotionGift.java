/*
 * Holds one buy-and-get-gift rule. The required and gift product texts are parsed on each call
 * through BasketItemUtil. The two selection texts are split by two private helpers into a rule uid
 * and a count. getMinRequireQuantity takes the required selection count when one is set and
 * otherwise falls back to the smallest required product count. The selection rule objects are
 * stored beside the uids held in the texts, and this class keeps no link between the two, so
 * whoever fills the object must set both consistently.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.BasketItemUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Buy the required products, get the gift products. Products and counts are kept as
 * "productUid:count|..." texts, selection rules as "selectionRuleUid:count". mode is the
 * promotion type of the row.
 */
public class PromotionGift extends PromotionRuleConfiguration {
    /**
     * Raw texts; the map getters below parse them again on every call, so a later setter call
     * changes what those getters return.
     */
    private String basketProductsAndCount;
    private String giftProductsAndCount;
    /**
     * Nullable; the quorum getter turns a set value into a BigDecimal, for example 2 becomes 2.
     */
    private Integer basketProductOptionQuantity;
    private Integer giftProductOptionQuantity;
    private String basketSelectionAndCount;
    private String giftSelectionAndCount;
    /**
     * Nullable Integer, so an unset limit stays null rather than zero.
     */
    private Integer limitTimes;
    private int mode;
    /**
     * Set only through its setter; nothing here derives it from giftSelectionAndCount.
     */
    private PromotionProductSelectionRule giftSelectionRule;
    private PromotionProductSelectionRule requireSelectionRule;

    /**
     * Reads the part before the first colon, so "12:3" gives 12 and "12" also gives 12; a null
     * text or a first part that is not a number gives null.
     */
    private static Long selectionRuleUid(String selectionAndCount) {
        if (selectionAndCount == null) {
            return null;
        }
        String[] parts = selectionAndCount.split(":");
        try {
            return Long.parseLong(parts[0].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the part after the colon, so "12:3" gives 3, while "12" with no colon defaults to one;
     * a null text gives null.
     */
    private static BigDecimal selectionQuantity(String selectionAndCount) {
        if (selectionAndCount == null) {
            return null;
        }
        String[] parts = selectionAndCount.split(":");
        // Unlike the uid helper, this does not catch a count that is not a number, so the
        // NumberFormatException reaches the caller.
        return parts.length >= 2 ? new BigDecimal(parts[1].trim()) : BigDecimal.ONE;
    }

    public Map<Long, BigDecimal> getGiftItems() {
        return BasketItemUtil.parseProductAndCount(giftProductsAndCount);
    }

    /** Gift quantity to choose out of the gift products; null when each gift has its own count. */
    public BigDecimal getGiftItemsQuorumQuantity() {
        return giftProductOptionQuantity == null ? null : new BigDecimal(giftProductOptionQuantity);
    }

    /**
     * Count half of giftSelectionAndCount, null when that text is null.
     */
    public BigDecimal getGiftSelectionQuantity() {
        return selectionQuantity(giftSelectionAndCount);
    }

    /**
     * Uid half of giftSelectionAndCount, null when the text is null or its uid part is not a
     * number.
     */
    public Long getGiftSelectionRuleUid() {
        return selectionRuleUid(giftSelectionAndCount);
    }

    /** The smallest quantity that can qualify; null when nothing is required. */
    public BigDecimal getMinRequireQuantity() {
        // A required selection count wins: with basketSelectionAndCount "8:4" the result is 4,
        // whatever the product counts are.
        BigDecimal selectionQuantity = selectionQuantity(basketSelectionAndCount);
        if (selectionQuantity != null) {
            return selectionQuantity;
        }
        BigDecimal min = null;
        // Otherwise the smallest product count is taken: counts 2 and 1 give 1, and an empty map
        // leaves min at null.
        for (BigDecimal quantity : getRequireItems().values()) {
            if (min == null || quantity.compareTo(min) < 0) {
                min = quantity;
            }
        }
        return min;
    }

    public Map<Long, BigDecimal> getRequireItems() {
        return BasketItemUtil.parseProductAndCount(basketProductsAndCount);
    }

    /** Quantity to buy out of the required products; null when each has its own count. */
    public BigDecimal getRequireItemsQuorumQuantity() {
        return basketProductOptionQuantity == null ? null : new BigDecimal(basketProductOptionQuantity);
    }

    /**
     * Same value as the first branch of getMinRequireQuantity, without the product-count fallback.
     */
    public BigDecimal getRequireSelectionQuantity() {
        return selectionQuantity(basketSelectionAndCount);
    }

    /**
     * Null when the required selection text is null or its uid part is not a number.
     */
    public Long getRequireSelectionRuleUid() {
        return selectionRuleUid(basketSelectionAndCount);
    }

    public Integer getBasketProductOptionQuantity() {
        return basketProductOptionQuantity;
    }

    public String getBasketProductsAndCount() {
        return basketProductsAndCount;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    public Integer getGiftProductOptionQuantity() {
        return giftProductOptionQuantity;
    }

    public String getGiftProductsAndCount() {
        return giftProductsAndCount;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public PromotionProductSelectionRule getGiftSelectionRule() {
        return giftSelectionRule;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public int getMode() {
        return mode;
    }

    public PromotionProductSelectionRule getRequireSelectionRule() {
        return requireSelectionRule;
    }

    public void setBasketProductOptionQuantity(Integer basketProductOptionQuantity) {
        this.basketProductOptionQuantity = basketProductOptionQuantity;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public void setGiftProductOptionQuantity(Integer giftProductOptionQuantity) {
        this.giftProductOptionQuantity = giftProductOptionQuantity;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public void setGiftSelectionRule(PromotionProductSelectionRule giftSelectionRule) {
        this.giftSelectionRule = giftSelectionRule;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRequireSelectionRule(PromotionProductSelectionRule requireSelectionRule) {
        this.requireSelectionRule = requireSelectionRule;
    }
}
