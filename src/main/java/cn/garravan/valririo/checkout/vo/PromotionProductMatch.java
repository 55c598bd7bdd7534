/*
 * Records which basket lines one product discount takes and what it spent on each, and totals
 * those figures. addSelectBasketItem keeps one SelectBasketItem per line and folds a repeat
 * selection's quantity, credential money, discount money and card uses into the first. The totals
 * and per-card queries then sum across these selections.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductDiscount;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The basket lines a product discount of a promotion takes.
 */
public class PromotionProductMatch {
    private PromotionProductDiscount promotion;
    /**
     * Keyed by basket line, so each line contributes one selection.
     */
    private SortData<BasketItem, SelectBasketItem> selectBasketItems = new SortData<BasketItem, SelectBasketItem>();

    public PromotionProductMatch(PromotionProductDiscount promotion) {
        this.promotion = promotion;
    }

    /** Adds the selection; a line selected before takes the quantity, card uses and money. */
    public void addSelectBasketItem(SelectBasketItem select) {
        SelectBasketItem existing = selectBasketItems.getData(select.getBasketItem());
        if (existing == null) {
            // The passed selection itself is stored, so the caller's later changes to it show
            // here.
            selectBasketItems.addData(select.getBasketItem(), select);
            return;
        }
        // For a repeat line the incoming selection is only read and its amounts are added onto the
        // stored one, e.g. 2 units with 4 discount plus 1 unit with 2 discount leaves 3 units with
        // 6.
        existing.addUseQuantity(select.getUseQuantity());
        existing.setCredentialMoney(existing.getCredentialMoney().add(select.getCredentialMoney()));
        existing.setDiscountMoney(existing.getDiscountMoney().add(select.getDiscountMoney()));
        // Card uses are merged one card at a time through the stored selection's add methods.
        for (Map.Entry<CustomerPrivilegeCardItem, Integer> entry : select.getSelectPrivilegeCards().entrySet()) {
            existing.addUsePrivilegeCard(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<ShoppingCard, BigDecimal> entry : select.getSelectShoppingCards().entrySet()) {
            existing.addUseShoppingCard(entry.getKey(), entry.getValue());
        }
    }

    public BigDecimal getTotalDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem select : selectBasketItems.getDatas()) {
            money = money.add(select.getDiscountMoney());
        }
        return money;
    }

    public BigDecimal getTotalUseQuantity() {
        BigDecimal quantity = BigDecimal.ZERO;
        for (SelectBasketItem select : selectBasketItems.getDatas()) {
            quantity = quantity.add(select.getUseQuantity());
        }
        return quantity;
    }

    /**
     * Sums every card amount on every line, whichever card it came from.
     */
    public BigDecimal getTotalUseMoneyInShoppingCard() {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem select : selectBasketItems.getDatas()) {
            for (BigDecimal value : select.getSelectShoppingCards().values()) {
                money = money.add(value);
            }
        }
        return money;
    }

    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem select : selectBasketItems.getDatas()) {
            // A line that did not use this card has no entry and adds nothing.
            BigDecimal value = select.getSelectShoppingCards().get(shoppingCard);
            if (value != null) {
                money = money.add(value);
            }
        }
        return money;
    }

    public BigDecimal getUseQuantity(BasketItem basketItem) {
        SelectBasketItem select = selectBasketItems.getData(basketItem);
        return select == null ? BigDecimal.ZERO : select.getUseQuantity();
    }

    public int getUseTimesInPrivilegeCardItem(CustomerPrivilegeCardItem cardItem) {
        int times = 0;
        for (SelectBasketItem select : selectBasketItems.getDatas()) {
            Integer value = select.getSelectPrivilegeCards().get(cardItem);
            if (value != null) {
                times += value;
            }
        }
        return times;
    }

    public PromotionProductDiscount getPromotion() {
        return promotion;
    }

    public SortData<BasketItem, SelectBasketItem> getSelectBasketItems() {
        return selectBasketItems;
    }
}
