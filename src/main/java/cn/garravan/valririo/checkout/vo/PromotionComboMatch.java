/*
 * Records which basket lines, and how much of each, fill one product of a combo, and prices that
 * share. addBasketMatch merges repeat selections of the same line into one SelectBasketItem. The
 * quantity queries read those selections back per line or per batch, and the money totals pass
 * each line's money through share so that only the used part of a line counts.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The basket quantities that fill one product of a combo package.
 */
public class PromotionComboMatch {
    private PromotionCombo combo;
    /**
     * Keyed by basket line, so each line has at most one selection, whose quantity grows with
     * later matches.
     */
    private SortData<BasketItem, SelectBasketItem> basketMatchSort = new SortData<BasketItem, SelectBasketItem>();

    public PromotionComboMatch(PromotionCombo combo, BasketItem basketItem, BigDecimal useQuantity) {
        this.combo = combo;
        // Field initializers run before the constructor body, so basketMatchSort already exists
        // here.
        addBasketMatch(basketItem, useQuantity);
    }

    public void addBasketMatch(BasketItem basketItem, BigDecimal useQuantity) {
        SelectBasketItem select = basketMatchSort.getData(basketItem);
        // A line not selected yet gets a new selection; a repeat adds to the first, e.g. 1 then 2
        // of the same line leaves one selection of 3.
        if (select == null) {
            basketMatchSort.addData(basketItem, new SelectBasketItem(basketItem, useQuantity));
        } else {
            select.addUseQuantity(useQuantity);
        }
    }

    public List<SelectBasketItem> getBasketMatchs() {
        return basketMatchSort.getDatas();
    }

    public BigDecimal getUseQuantity(BasketItem basketItem) {
        SelectBasketItem select = basketMatchSort.getData(basketItem);
        return select == null ? BigDecimal.ZERO : select.getUseQuantity();
    }

    /** Quantity taken of the basket lines of the expected item's batch. */
    public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectedItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (SelectBasketItem select : basketMatchSort.getDatas()) {
            // Several lines can share a batch, so the used quantities of all of them are summed
            // rather than stopping at the first.
            if (select.getBasketItem().getBatchUid() == expectedItem.getBatchUid()) {
                quantity = quantity.add(select.getUseQuantity());
            }
        }
        return quantity;
    }

    /** Money of the taken quantities (a share of each line by quantity). */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem select : basketMatchSort.getDatas()) {
            money = money.add(share(select, select.getBasketItem().getTotalMoney(model, mode, subjectType)));
        }
        return money;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (SelectBasketItem select : basketMatchSort.getDatas()) {
            money = money.add(share(select, select.getBasketItem().getTotalOriginalMoney(model, mode, subjectType)));
        }
        return money;
    }

    /**
     * Splits lineMoney by the used share of the line: line money 30 over quantity 3 with 1 used
     * gives 30 × 1 / 3 = 10 before getMoneyAfterRound. A full use returns the line money
     * unchanged, and so does a zero line quantity, which keeps the divide from throwing
     * ArithmeticException.
     */
    static BigDecimal share(SelectBasketItem select, BigDecimal lineMoney) {
        BigDecimal lineQuantity = select.getBasketItem().getQuantity();
        if (lineQuantity.compareTo(select.getUseQuantity()) == 0 || lineQuantity.compareTo(BigDecimal.ZERO) == 0) {
            return lineMoney;
        }
        return NumberUtil.getMoneyAfterRound(lineMoney.multiply(select.getUseQuantity()).divide(lineQuantity, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }

    public SortData<BasketItem, SelectBasketItem> getBasketMatchSort() {
        return basketMatchSort;
    }

    public PromotionCombo getCombo() {
        return combo;
    }
}
