/*
 * Holds one record of paired String fields and Integer quantities, with a getter and setter for
 * each that store and return values unchanged. None of the Strings is parsed here.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionGift extends Entity {
    private Long uid;
    private Long promotionRuleUid;
    /**
     * basketProductsAndCount and giftProductsAndCount are single Strings. This class neither
     * splits them nor checks that their counts are positive, so their format is whatever the
     * writer used.
     */
    private String basketProductsAndCount;
    private String giftProductsAndCount;
    /**
     * basketProductOptionQuantity and giftProductOptionQuantity are Integers independent of the
     * Strings above; nothing checks that they agree with those counts.
     */
    private Integer basketProductOptionQuantity;
    private Integer giftProductOptionQuantity;
    /**
     * basketSelectionAndCount and giftSelectionAndCount are also plain Strings, kept separate from
     * the products strings; a record may fill either pair, both or neither.
     */
    private String basketSelectionAndCount;
    private String giftSelectionAndCount;
    /**
     * An Integer limit that can be null; unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer limitTimes;
    private Integer promotionType;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getBasketProductsAndCount() {
        return basketProductsAndCount;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public String getGiftProductsAndCount() {
        return giftProductsAndCount;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public Integer getBasketProductOptionQuantity() {
        return basketProductOptionQuantity;
    }

    public void setBasketProductOptionQuantity(Integer basketProductOptionQuantity) {
        this.basketProductOptionQuantity = basketProductOptionQuantity;
    }

    public Integer getGiftProductOptionQuantity() {
        return giftProductOptionQuantity;
    }

    public void setGiftProductOptionQuantity(Integer giftProductOptionQuantity) {
        this.giftProductOptionQuantity = giftProductOptionQuantity;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }
}
