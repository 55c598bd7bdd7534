package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The product-discount rule groups in force for a user at a time.
 */
public class PromotionProductDiscountSelector {

    private static final PromotionProductDiscountSelector instance = new PromotionProductDiscountSelector();

    public static PromotionProductDiscountSelector getInstance() {
        return instance;
    }

    /**
     * The base product-discount groups valid at the date (the coupon ones too when withPromotionCoupon).
     * Without a member, member-only rules (forCustomer 1) are left out, as the discount calculation does.
     */
    public List<PromotionProductDiscountGroup> getEffectDiscountRules(Integer userId, Date date, boolean isMember,
                                                                      boolean withPromotionCoupon) {
        PromotionQuery query = new PromotionQuery();
        query.setUserId(userId);
        query.setDate(date);
        query.setWithBase(true);
        query.setWithPromotionCoupon(withPromotionCoupon);
        List<PromotionProductDiscountGroup> groups = DataProviderManager.getDataProvider().getPromotionProductDiscounts(query);
        if (!isMember) {
            for (Iterator<PromotionProductDiscountGroup> it = groups.iterator(); it.hasNext(); ) {
                if (it.next().getPromotionRule().getForCustomer() == 1) {
                    it.remove();
                }
            }
        }
        return groups;
    }
}
