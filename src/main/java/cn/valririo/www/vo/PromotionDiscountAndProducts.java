/*
 * Fixed at construction with no setters. Equality and hashing depend only on uid, so the type
 * works as a set or map key.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import java.io.Serializable;

/**
 * A product discount promotion picked for label printing: its rule uid and name beside the group; equal when the uids are.
 */
public class PromotionDiscountAndProducts implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private PromotionProductDiscountGroup promotionProductDiscountGroup;

    public PromotionDiscountAndProducts(long uid, String name, PromotionProductDiscountGroup promotionProductDiscountGroup) {
        this.uid = uid;
        this.name = name;
        this.promotionProductDiscountGroup = promotionProductDiscountGroup;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public PromotionProductDiscountGroup getPromotionProductDiscountGroup() {
        return promotionProductDiscountGroup;
    }

    @Override
    public boolean equals(Object o) {
        // Compares uid alone, so objects with different names or groups but the same uid are
        // equal. A HashSet given two entries with uid 7 keeps only the first, and instanceof also
        // lets subclass instances match.
        return o instanceof PromotionDiscountAndProducts && ((PromotionDiscountAndProducts) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal objects always share a hash code.
        return Long.hashCode(uid);
    }
}
