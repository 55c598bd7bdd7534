/*
 * Records how much of one basket line a promotion takes, along with per-card tallies of privilege
 * card uses and shopping card money. Each add method adds to any earlier amount for the same key
 * instead of replacing it. credentialMoney and discountMoney start at zero and are only changed by
 * their setters.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A quantity of a basket line chosen for a promotion, with the privilege card uses and
 * shopping card money it takes.
 */
public class SelectBasketItem {
    private BasketItem basketItem;
    private BigDecimal useQuantity = BigDecimal.ZERO;
    private BigDecimal credentialMoney = BigDecimal.ZERO;
    private BigDecimal discountMoney = BigDecimal.ZERO;
    /**
     * Keyed by the card item object as HashMap compares it, so repeated calls with the same key
     * accumulate into one entry.
     */
    private Map<CustomerPrivilegeCardItem, Integer> selectPrivilegeCards = new HashMap<CustomerPrivilegeCardItem, Integer>();
    private Map<ShoppingCard, BigDecimal> selectShoppingCards = new HashMap<ShoppingCard, BigDecimal>();

    /**
     * The given quantity replaces the zero default, so it must not be null because addUseQuantity
     * calls add on it.
     */
    public SelectBasketItem(BasketItem basketItem, BigDecimal useQuantity) {
        this.basketItem = basketItem;
        this.useQuantity = useQuantity;
    }

    /**
     * Example: constructed with 2, then addUseQuantity(1.5) leaves 3.5.
     */
    public void addUseQuantity(BigDecimal quantity) {
        useQuantity = useQuantity.add(quantity);
    }

    /**
     * A missing entry counts as 0, so the first call stores times and later calls add: 2 then 3
     * gives 5.
     */
    public void addUsePrivilegeCard(CustomerPrivilegeCardItem cardItem, int times) {
        Integer old = selectPrivilegeCards.get(cardItem);
        selectPrivilegeCards.put(cardItem, (old == null ? 0 : old) + times);
    }

    /**
     * The first amount for a card is stored as given, and later ones are added with
     * BigDecimal.add: 1.5 plus 2.25 gives 3.75.
     */
    public void addUseShoppingCard(ShoppingCard shoppingCard, BigDecimal money) {
        BigDecimal old = selectShoppingCards.get(shoppingCard);
        selectShoppingCards.put(shoppingCard, old == null ? money : old.add(money));
    }

    /**
     * Delegates to the wrapped basket item, so the result is that line's total, not one scaled to
     * useQuantity.
     */
    public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
        return basketItem.getTotalMoney(discountModel, discountMode, subjectType);
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public BigDecimal getCredentialMoney() {
        return credentialMoney;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public Map<CustomerPrivilegeCardItem, Integer> getSelectPrivilegeCards() {
        return selectPrivilegeCards;
    }

    public Map<ShoppingCard, BigDecimal> getSelectShoppingCards() {
        return selectShoppingCards;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public void setBasketItem(BasketItem basketItem) {
        this.basketItem = basketItem;
    }

    public void setCredentialMoney(BigDecimal credentialMoney) {
        this.credentialMoney = credentialMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }
}
