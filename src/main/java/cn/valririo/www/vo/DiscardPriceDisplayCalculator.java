package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Prices shown on discard screens. Discards are valued at cost, so every amount is null for a
 * cashier without the cost authority, and the screens mask it.
 */
public class DiscardPriceDisplayCalculator {

    private DiscardPriceDisplayCalculator() {
    }

    /**
     * The item's own buy price, else the buy price of its product, else zero. Null without
     * authority.
     */
    public static BigDecimal resolveDisplayUnitPrice(DiscardItem item, boolean hasAuth) {
        if (!hasAuth) {
            return null;
        }
        BigDecimal price = item.getBuyPrice();
        if (price == null && item.getProduct() != null && item.getProduct().getSdkProduct() != null) {
            price = item.getProduct().getSdkProduct().getBuyPrice();
        }
        return price != null ? price : BigDecimal.ZERO;
    }

    /**
     * Unit price times quantity, a null quantity counting as zero. Null without authority.
     */
    public static BigDecimal resolveDisplaySubtotal(DiscardItem item, boolean hasAuth) {
        BigDecimal price = resolveDisplayUnitPrice(item, hasAuth);
        if (price == null) {
            return null;
        }
        BigDecimal quantity = item.getQuantity() != null ? item.getQuantity() : BigDecimal.ZERO;
        return price.multiply(quantity);
    }

    /**
     * Sum of the subtotals; zero for a null or empty list. Null without authority.
     */
    public static BigDecimal resolveDisplayTotalAmount(List<DiscardItem> items, boolean hasAuth) {
        if (!hasAuth) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        if (items != null) {
            for (DiscardItem item : items) {
                total = total.add(resolveDisplaySubtotal(item, true));
            }
        }
        return total;
    }
}
