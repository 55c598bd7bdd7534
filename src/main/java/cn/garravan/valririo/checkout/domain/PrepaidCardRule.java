/*
 * Couples a prepaid card rule with its list of selection items, and derives from includeType alone
 * whether the card covers every product and whether any product is excepted.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A prepaid card rule and the products it may pay for (all when no item includes any).
 */
public class PrepaidCardRule {
    private long uid;
    private String name;
    private BigDecimal cardAmount;
    /**
     * Starts true rather than false, so a rule never given this setting reports true.
     */
    private boolean enjoyCustomerDiscount = true;
    private List<PrepaidCardProductSelectionRuleItem> items = new ArrayList<PrepaidCardProductSelectionRuleItem>();

    /** No item includes products, so the card pays for every product not excepted. */
    public boolean isIncludeAll() {
        // An empty list gives true. A list whose items all have an includeType other than 1 also
        // gives true, and hasExcept is then true as well.
        for (PrepaidCardProductSelectionRuleItem item : items) {
            if (item.getIncludeType() == 1) {
                return false;
            }
        }
        return true;
    }

    /** Some item excepts products. */
    public boolean hasExcept() {
        // An empty list gives false. This and isIncludeAll are both true when every item is an
        // exception. Both loops need a non-null list, and setItems stores whatever reference it
        // gets.
        for (PrepaidCardProductSelectionRuleItem item : items) {
            if (item.getIncludeType() != 1) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public List<PrepaidCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<PrepaidCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
