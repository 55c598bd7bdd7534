/*
 * Holds one redemption rule: spend requireTotalAmount, then buy the listed products at
 * redemptionPrice. getRedemptionItems joins the parsed product counts with sell prices taken from
 * productPrices. That map has no setter and is filled through its getter, so prices must be put in
 * before the items are read.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buy for requireTotalAmount, then take the redemption products for redemptionPrice.
 */
public class PromotionProductRedemption extends PromotionRuleConfiguration {
    /**
     * Both amounts start at zero rather than null.
     */
    private BigDecimal requireTotalAmount = BigDecimal.ZERO;
    private BigDecimal redemptionPrice = BigDecimal.ZERO;
    private String redemptionProductsAndCount;
    /**
     * Live map returned by its getter; entries added by callers are what getRedemptionItems reads.
     */
    private Map<Long, BigDecimal> productPrices = new HashMap<Long, BigDecimal>();

    /** The redemption products with their counts and sell prices (zero when unknown). */
    public List<RedemptionBasketItem> getRedemptionItems() {
        List<RedemptionBasketItem> items = new ArrayList<RedemptionBasketItem>();
        // The product text is parsed again on every call, so each call builds a new item list.
        for (Map.Entry<Long, BigDecimal> entry : BasketItemUtil.parseProductAndCount(redemptionProductsAndCount).entrySet()) {
            // A product without a price gets zero: text "3:2" with no entry for 3 gives an item
            // for product 3 with count 2 and price 0.
            BigDecimal price = productPrices.get(entry.getKey());
            items.add(new RedemptionBasketItem(entry.getKey(), entry.getValue(), price == null ? BigDecimal.ZERO : price));
        }
        return items;
    }

    public Map<Long, BigDecimal> getProductPrices() {
        return productPrices;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public String getRedemptionProductsAndCount() {
        return redemptionProductsAndCount;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public void setRedemptionProductsAndCount(String redemptionProductsAndCount) {
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }
}
