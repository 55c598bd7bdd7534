/*
 * Serializable rule for which products a shopping-card rule covers: an include-all flag, a list of
 * rule items, and entity keys of one entity type. isIncludeAll() turns the int flag into a
 * boolean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SdkShoppingCardProductSelectionRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private long shoppingCardRuleUid;
    /**
     * Kept as an int; getIsIncludeAll returns it raw, while isIncludeAll() treats only 1 as true.
     */
    private int isIncludeAll;
    /**
     * Declared as ArrayList, so setItems takes only that type; the list is stored and returned by
     * reference.
     */
    private ArrayList<SdkShoppingCardProductSelectionRuleItem> items;
    private List<Long> entityKeys;
    private String entityType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public ArrayList<SdkShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SdkShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    public List<Long> getEntityKeys() {
        return entityKeys;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * Example: after setIsIncludeAll(1) this returns true; after setIsIncludeAll(0) or
     * setIsIncludeAll(2) it returns false.
     */
    public boolean isIncludeAll() {
        return isIncludeAll == 1;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityKeys(List<Long> entityKeys) {
        this.entityKeys = entityKeys;
    }
}
