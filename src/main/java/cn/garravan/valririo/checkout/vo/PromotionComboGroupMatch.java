/*
 * Aggregates the matched units of one combo promotion: a unit count, package matches kept in a
 * SortData keyed by option package, and a tally of the bind items the units came from. Each
 * quantity and money getter walks the package matches in SortData order and adds up their results
 * at call time. Unit count and tally are kept apart, since addQuantity leaves the tally alone and
 * addExpectBindItem leaves the count alone.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One or more units of a combo: the packages filled, the pass product or privilege card paying
 * for them, and the bind items they came from. Units with the same model key are merged.
 */
public class PromotionComboGroupMatch {
    private PromotionComboGroup promotion;
    private int quantity;
    private String modelKey;
    private PassProduct passProduct;
    private CustomerPrivilegeCard privilegeCard;
    private CustomerPrivilegeCardItem privilegeCardItem;
    private SortData<PromotionOptionPackage, PromotionComboPackageMatch> packageMatchSort = new SortData<PromotionOptionPackage, PromotionComboPackageMatch>();
    /**
     * A LinkedHashMap keeps bind items in first-added order; keys compare by identity because
     * ExpectedMatchingBindItem does not override equals.
     */
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<ExpectedMatchingBindItem, Integer>();

    public PromotionComboGroupMatch(PromotionComboGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        // A null bind item leaves the tally empty, which getExpectQuantity treats as all units
        // expected.
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    /**
     * Adds to any existing count, so 2 and then 1 for the same bind item gives 3; a null count
     * fails on unboxing.
     */
    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    /**
     * Changes only the unit count, so afterwards getExpectQuantity may differ from getQuantity.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    /** Units that came from bind items, or all units when none did. */
    public int getExpectQuantity() {
        if (expectedItemDict.isEmpty()) {
            return quantity;
        }
        // Example: tallies of 2 and 1 give 3 even when quantity is 5.
        int count = 0;
        for (Integer value : expectedItemDict.values()) {
            count += value;
        }
        return count;
    }

    public List<PromotionComboPackageMatch> getPackageMatchs() {
        return packageMatchSort.getDatas();
    }

    /**
     * Sums each package match's use of the basket line, giving zero when there are no package
     * matches.
     */
    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboPackageMatch match : packageMatchSort.getDatas()) {
            quantity = quantity.add(match.getUseQuantity(basketItem));
        }
        return quantity;
    }

    public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectedItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboPackageMatch match : packageMatchSort.getDatas()) {
            quantity = quantity.add(match.getUseQuantity(expectedItem));
        }
        return quantity;
    }

    /**
     * Adds up each package's money under the same model, mode and subject type; BigDecimal
     * addition keeps the largest scale among the parts, so the total may carry more decimals than
     * some of its parts.
     */
    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboPackageMatch match : packageMatchSort.getDatas()) {
            money = money.add(match.getTotalMoney(model, mode, subjectType));
        }
        return money;
    }

    public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboPackageMatch match : packageMatchSort.getDatas()) {
            money = money.add(match.getTotalOriginalMoney(model, mode, subjectType));
        }
        return money;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public String getModelKey() {
        return modelKey;
    }

    public SortData<PromotionOptionPackage, PromotionComboPackageMatch> getPackageMatchSort() {
        return packageMatchSort;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public CustomerPrivilegeCard getPrivilegeCard() {
        return privilegeCard;
    }

    public CustomerPrivilegeCardItem getPrivilegeCardItem() {
        return privilegeCardItem;
    }

    public PromotionComboGroup getPromotion() {
        return promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public void setPrivilegeCard(CustomerPrivilegeCard privilegeCard) {
        this.privilegeCard = privilegeCard;
    }

    public void setPrivilegeCardItem(CustomerPrivilegeCardItem privilegeCardItem) {
        this.privilegeCardItem = privilegeCardItem;
    }

    public void setPromotion(PromotionComboGroup promotion) {
        this.promotion = promotion;
    }
}
