/*
 * Serializable record linking a shopping card rule uid to one category uid, plus its own uid.
 * Several records with the same rule uid can list several categories, and no checks are made.
 */
package cn.garravan.valririo.checkout.vo;

public class ShoppingCardBasis implements java.io.Serializable {
    private long uid;
    private long shoppingCardRuleUid;
    private long categoryUid;

    public long getCategoryUid() {
        return categoryUid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
