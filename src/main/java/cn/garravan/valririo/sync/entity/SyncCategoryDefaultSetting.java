/*
 * Holds seven Integer option flags for one category uid, plus hasDefaultSetting, which reports
 * whether any flag is switched on. The flags are boxed values set through setters with no
 * validation, so each may be null or any number. hasDefaultSetting reads the current field values
 * on every call and caches nothing.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCategoryDefaultSetting extends Entity {
    private Integer isFixedProduct;
    private Integer isNeedWeighing;
    private Integer isPriceNow;
    private Integer isNoStock;
    private Integer isHideInPos;
    private Integer isHideInSelfServiceKiosk;
    private Integer isGiftProduct;
    private Long categoryUid;

    public Integer getIsFixedProduct() {
        return isFixedProduct;
    }

    public void setIsFixedProduct(Integer isFixedProduct) {
        this.isFixedProduct = isFixedProduct;
    }

    public Integer getIsNeedWeighing() {
        return isNeedWeighing;
    }

    public void setIsNeedWeighing(Integer isNeedWeighing) {
        this.isNeedWeighing = isNeedWeighing;
    }

    public Integer getIsPriceNow() {
        return isPriceNow;
    }

    public void setIsPriceNow(Integer isPriceNow) {
        this.isPriceNow = isPriceNow;
    }

    public Integer getIsNoStock() {
        return isNoStock;
    }

    public void setIsNoStock(Integer isNoStock) {
        this.isNoStock = isNoStock;
    }

    public Integer getIsHideInPos() {
        return isHideInPos;
    }

    public void setIsHideInPos(Integer isHideInPos) {
        this.isHideInPos = isHideInPos;
    }

    public Integer getIsHideInSelfServiceKiosk() {
        return isHideInSelfServiceKiosk;
    }

    public void setIsHideInSelfServiceKiosk(Integer isHideInSelfServiceKiosk) {
        this.isHideInSelfServiceKiosk = isHideInSelfServiceKiosk;
    }

    public Integer getIsGiftProduct() {
        return isGiftProduct;
    }

    public void setIsGiftProduct(Integer isGiftProduct) {
        this.isGiftProduct = isGiftProduct;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    /**
     * True when any of the seven options is flagged 1.
     */
    public boolean hasDefaultSetting() {
        // The flags are gathered into an array so that one loop checks them all. categoryUid is
        // left out because it is an id, not an option flag.
        Integer[] flags = {isFixedProduct, isNeedWeighing, isPriceNow, isNoStock, isHideInPos, isHideInSelfServiceKiosk, isGiftProduct};
        for (Integer flag : flags) {
            // The null check has to come first, because comparing a null Integer with 1 would
            // unbox it and throw. Only exactly 1 counts. With isPriceNow = 2 and isGiftProduct =
            // 1, the loop returns true at the gift flag.
            if (flag != null && flag == 1) {
                return true;
            }
        }
        // Reached when no flag equals 1, including the case where every flag is null or 0.
        return false;
    }
}
