/*
 * Holds one product selection rule of a shopping card rule: the includeAll flag and a list of item
 * rows, each naming an entity and an include type. It only stores this data; nothing here applies
 * it to products.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Products a shopping card pays for: all (includeAll) or the included products and categories, less the excluded ones.
 */
public class ShoppingCardProductSelectionRule {
    private long uid;
    private long shoppingCardRuleUid;
    /**
     * Defaults to false, so a rule whose flag is never set is decided only by its items.
     */
    private boolean includeAll;
    /**
     * Starts empty; the getter returns the live list and the setter replaces it without copying.
     */
    private List<ShoppingCardProductSelectionRuleItem> items = new ArrayList<ShoppingCardProductSelectionRuleItem>();

    public List<ShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setItems(List<ShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
