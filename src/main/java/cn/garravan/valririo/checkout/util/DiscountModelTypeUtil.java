/*
 * Resolves a rule type string to a DiscountModelType in two passes: fixed names after prefix
 * rewriting, then a case-insensitive match on enum names; enjoyDiscount scans a basket item's
 * discount groups for a kind marked as not combined.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Maps promotion rule types to discount kinds.
 */
public class DiscountModelTypeUtil {

    /** The kind of a promotion rule type (PromotionCombo, PrivilegeCardCashBack, ...), or null. */
    public static DiscountModelType getDiscountModelType(String type) {
        if (type == null) {
            return null;
        }
        // Example: "PrivilegeCardCashBack" becomes "PromotionCashBack" and maps to
        // PROMOTION_CASH_BACK.
        String name = type.startsWith("PrivilegeCard") ? "Promotion" + type.substring("PrivilegeCard".length()) : type;
        // Runs after the privilege card rewrite, so "ShoppingCardGift" becomes "PromotionGift",
        // while a name already rewritten to start with Promotion stays as is.
        if (name.startsWith("ShoppingCard")) {
            name = "Promotion" + name.substring("ShoppingCard".length());
        }
        if ("PromotionCombo".equals(name)) {
            return DiscountModelType.PROMOTION_COMBO;
        } else if ("PromotionGift".equals(name)) {
            return DiscountModelType.PROMOTION_GIFT;
        } else if ("PromotionSecondProductHalfPrice".equals(name)) {
            return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
        } else if ("PromotionProductDiscount".equals(name)) {
            return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
        } else if ("PromotionGradientDiscount".equals(name)) {
            return DiscountModelType.PROMOTION_GRADIENT_DISCOUNT;
        } else if ("PromotionProductRedemption".equals(name)) {
            return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
        } else if ("PromotionCashBack".equals(name)) {
            return DiscountModelType.PROMOTION_CASH_BACK;
        }
        // Compares enum names with the original type, not the rewritten name, so "promotion_combo"
        // returns PROMOTION_COMBO here.
        for (DiscountModelType modelType : DiscountModelType.values()) {
            if (modelType.name().equalsIgnoreCase(type)) {
                return modelType;
            }
        }
        return null;
    }

    /**
     * Whether the item's discounts allow the kind: none of its discount groups lists the kind
     * as not combined.
     */
    public static boolean enjoyDiscount(BasketItem item, DiscountModelType modelType) {
        // Returns false at the first uncombined model of the same kind; an item with no composites
        // allows every kind.
        for (DiscountComposite composite : item.getDiscountComposites()) {
            DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
            for (DiscountModel model : group.getUncombinedDiscountModels()) {
                if (model.getDiscountModelType() == modelType) {
                    return false;
                }
            }
        }
        return true;
    }
}
