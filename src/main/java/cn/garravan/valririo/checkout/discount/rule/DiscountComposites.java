/*
 * Shared helpers that build a discount composite and attach it to a basket item. create sets the
 * composite's mode, subject, type and calculate type, its quantity from the item's current
 * quantity, and its credential money and price from the item under the group's model, mode and
 * subject. Each public helper then sets one figure (money, unit price or rate), hands the
 * composite to the matching BasketItemUtil routine and adds it to the item. The money and rate
 * helpers can return null and add nothing; the price helper always adds its composite.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;

/**
 * Builds a discount composite on a basket item from the item's current money and price in the
 * given mode and subject, and adds it to the item.
 */
final class DiscountComposites {

    /**
     * Static helpers only; no instances.
     */
    private DiscountComposites() {
    }

    /**
     * Credential figures are read before the composite is attached, so they reflect the item as it
     * stood before this discount.
     */
    private static DiscountComposite create(DiscountCompositeGroup group, BasketItem item, DiscountMode mode, SubjectType subject,
                                            DiscountType type, CalculateType calculateType) {
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(mode);
        composite.setSubjectType(subject);
        composite.setDiscountType(type);
        composite.setCalculateType(calculateType);
        composite.setQuantity(item.getQuantity());
        composite.setCredentialMoney(item.getTotalMoney(group.getDiscountModel(), mode, subject));
        composite.setCredentialPrice(item.getTotalPrice(group.getDiscountModel(), mode, subject));
        return composite;
    }

    /** Takes discountMoney off; null when there is nothing to discount in that part. */
    static DiscountComposite addByMoney(DiscountCompositeGroup group, BasketItem item, DiscountMode mode, SubjectType subject,
                                        DiscountType type, BigDecimal discountMoney) {
        DiscountComposite composite = create(group, item, mode, subject, type, CalculateType.Money);
        // Only when both the part's money and the discount are zero is nothing added; a nonzero
        // discount on a zero-money part is still attached.
        if (composite.getCredentialMoney().compareTo(BigDecimal.ZERO) == 0 && discountMoney.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        composite.setDiscountMoney(discountMoney);
        // The composite goes to BasketItemUtil.calByMoney after its discount money is set and
        // before it is attached.
        BasketItemUtil.calByMoney(composite);
        item.addDiscountComposite(composite);
        return composite;
    }

    /** Takes discountPrice off the unit price. */
    static DiscountComposite addByPrice(DiscountCompositeGroup group, BasketItem item, DiscountMode mode, SubjectType subject,
                                        DiscountType type, BigDecimal discountPrice) {
        DiscountComposite composite = create(group, item, mode, subject, type, CalculateType.Price);
        // No zero check here, so a composite is attached even to a part with zero money.
        composite.setDiscountPrice(discountPrice);
        BasketItemUtil.calByPrice(composite);
        item.addDiscountComposite(composite);
        return composite;
    }

    /** Keeps discount percent of the price. */
    static DiscountComposite addByDiscount(DiscountCompositeGroup group, BasketItem item, DiscountMode mode, SubjectType subject,
                                           DiscountType type, BigDecimal discount) {
        DiscountComposite composite = create(group, item, mode, subject, type, CalculateType.Discount);
        // A part with no money gets no rate composite and the caller receives null.
        if (composite.getCredentialMoney().compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        composite.setDiscount(discount);
        // The composite goes to BasketItemUtil.calByDiscount after its rate is set and before it
        // is attached.
        BasketItemUtil.calByDiscount(composite);
        item.addDiscountComposite(composite);
        return composite;
    }
}
