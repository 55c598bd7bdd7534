/*
 * Picks the coupon combination that leaves the least to pay. It builds a fresh DiscountResult with
 * a new handler context from the registrator and asks its optimization for every combination of
 * the customer's coupons. Among combinations using at least one promotion coupon, it keeps the one
 * with the lowest total after discount with additional price. It then maps that combination's
 * promotion coupons back to the customer's Coupon objects and copies its totals into the result.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.vo.CombineCouponResult;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the combination of the given coupons that leaves the customer the least to pay.
 */
public class OptimalCouponCalculator {

    /**
     * The instance has no fields, so sharing it holds no per-call data.
     */
    private static final OptimalCouponCalculator instance = new OptimalCouponCalculator();

    public static OptimalCouponCalculator getInstance() {
        return instance;
    }

    /** The best combination, or null when no coupon can be used. */
    public CombineCouponResult getOptimalCoupons(DiscountContext context) {
        // Copied so the context's coupon list is never handed out to the optimization or changed.
        List<Coupon> coupons = new ArrayList<Coupon>(context.getDiscountCredential().getCoupons());
        if (coupons.isEmpty()) {
            return null;
        }
        DiscountResult discountResult = new DiscountResult(context, DiscountRegistrator.getInstance().initDiscountHandlerContext(context));
        List<CombineResult> combines = discountResult.getDiscountOptimization().getCombineCouponRules(coupons);
        CombineResult best = null;
        for (CombineResult combine : combines) {
            if (combine.getPromotionCoupons().isEmpty()) {
                continue;
            }
            // The strict less-than keeps the earliest combination when two have the same total.
            if (best == null || combine.getTotalAmountAfterDiscountAppliedWithAdditionalPrice()
                    .compareTo(best.getTotalAmountAfterDiscountAppliedWithAdditionalPrice()) < 0) {
                best = combine;
            }
        }
        if (best == null) {
            return null;
        }
        CombineCouponResult result = new CombineCouponResult();
        // Each matched coupon is removed from this copy, so two promotion coupons with the same
        // uid map to two different Coupon objects instead of the same one twice.
        List<Coupon> left = new ArrayList<Coupon>(coupons);
        for (PromotionCoupon promotionCoupon : best.getPromotionCoupons()) {
            for (int i = 0; i < left.size(); i++) {
                if (left.get(i).getPromotionCouponUid() == promotionCoupon.getUid()) {
                    result.getCoupons().add(left.remove(i));
                    break;
                }
            }
        }
        result.setTotalMoney(best.getTotalMoney());
        result.setTotalAmount(best.getTotalAmountAfterDiscountAppliedWithAdditionalPrice());
        result.setUsedCouponDiscountMoney(best.getUsedCouponDiscountMoney());
        return result;
    }
}
