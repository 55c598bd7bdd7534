/*
 * Groups the per-product combo matches that fill one option package and sums over them.
 * addComboMatch keeps one PromotionComboMatch per combo product and folds later matches of that
 * product into the first. The quantity and money queries add up the per-product answers from
 * PromotionComboMatch.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;

import java.math.BigDecimal;
import java.util.List;

/**
 * The products filling one option package of a combo.
 */
public class PromotionComboPackageMatch {
    private PromotionOptionPackage comboPackage;
    /**
     * Keyed by combo product, so each product has one match.
     */
    private SortData<PromotionCombo, PromotionComboMatch> comboMatchSort = new SortData<PromotionCombo, PromotionComboMatch>();

    public PromotionComboPackageMatch(PromotionOptionPackage comboPackage) {
        this.comboPackage = comboPackage;
    }

    /** Adds the product match; quantities of a product matched before are added to it. */
    public void addComboMatch(PromotionComboMatch comboMatch) {
        // When the product was matched before, the passed match is not stored; its line selections
        // are copied into the existing one, so later changes to the passed object do not reach
        // this package.
        PromotionComboMatch existing = comboMatchSort.getData(comboMatch.getCombo());
        if (existing == null) {
            comboMatchSort.addData(comboMatch.getCombo(), comboMatch);
            return;
        }
        for (SelectBasketItem select : comboMatch.getBasketMatchs()) {
            existing.addBasketMatch(select.getBasketItem(), select.getUseQuantity());
        }
    }

    public List<PromotionComboMatch> getComboMatchs() {
        return comboMatchSort.getDatas();
    }

    /**
     * Total across every product of the package, e.g. a line giving 1 to one product and 2 to
     * another yields 3.
     */
    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchSort.getDatas()) {
            quantity = quantity.add(match.getUseQuantity(basketItem));
        }
        return quantity;
    }

    public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectedItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchSort.getDatas()) {
            quantity = quantity.add(match.getUseQuantity(expectedItem));
        }
        return quantity;
    }

    /**
     * Each product's money is already cut to its used quantity by PromotionComboMatch.share, so
     * this sum counts only the used parts of lines.
     */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchSort.getDatas()) {
            money = money.add(match.getTotalMoney(model, mode, subjectType));
        }
        return money;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchSort.getDatas()) {
            money = money.add(match.getTotalOriginalMoney(model, mode, subjectType));
        }
        return money;
    }

    public SortData<PromotionCombo, PromotionComboMatch> getComboMatchSort() {
        return comboMatchSort;
    }

    public PromotionOptionPackage getComboPackage() {
        return comboPackage;
    }
}
