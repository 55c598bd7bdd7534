/*
 * Mutable option record for one category uid: a discount kept as text, an e-shop display name, two
 * Integer hide flags and an ordering number.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCategoryOption extends Entity {
    /**
     * The discount is a String, so any numeric use needs parsing by the caller; nothing here
     * checks its content.
     */
    private String discount;
    private String eShopDisplayName;
    private Integer hideFromEShop;
    private Integer categoryOrder;
    private Long categoryUid;
    /**
     * The accessors are spelled getHidefromclient and setHidefromclient in this exact case, unlike
     * getHideFromEShop. Code that locates properties by name has to use that spelling.
     */
    private Integer hidefromclient;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEShopDisplayName() {
        return eShopDisplayName;
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public Integer getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(Integer hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public Integer getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(Integer categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Integer getHidefromclient() {
        return hidefromclient;
    }

    public void setHidefromclient(Integer hidefromclient) {
        this.hidefromclient = hidefromclient;
    }
}
