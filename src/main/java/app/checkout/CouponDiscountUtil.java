package app.checkout;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Coupon amounts CheckoutTicket puts on a ticket's products and pay methods.
 */
public class CouponDiscountUtil {

    // written from its callers; the tree shows no rule for which product state a blocked coupon
    // discount leaves: the third-party coupon each product carries is dropped
    public static void clearCouponDiscount(List<SdkTicketPayment> payments, List<Product> products) {
        if (products == null) {
            return;
        }
        for (Product product : products) {
            product.setThirdPartyCoupon(null);
        }
    }

    // written from its callers; V2 consume answers carry no product lines, so only the credential
    // amount (the coupons' discount total, as applyTicketDiscounts returns for V1) is given back
    public static BigDecimal applyConsumeCouponV2s(List<ThirdPartyConsumeResponseInfo> consumeCouponV2s, List<Product> products) {
        BigDecimal credentialAmount = BigDecimal.ZERO;
        if (consumeCouponV2s == null) {
            return credentialAmount;
        }
        for (ThirdPartyConsumeResponseInfo info : consumeCouponV2s) {
            credentialAmount = credentialAmount.add(info.getTotalDiscountAmount());
        }
        return credentialAmount;
    }

    /**
     * Pay method code -> income value of the coupons that count as income (countAmountInUse 1),
     * coded as CouponHelper.applyCouponPayments codes them (-201 without a custom pay method).
     */
    public static Map<Integer, BigDecimal> getCouponPayMap(List<CustomerPromotionCoupon> coupons) {
        Map<Integer, BigDecimal> map = new HashMap<>();
        if (coupons == null) {
            return map;
        }
        for (CustomerPromotionCoupon coupon : coupons) {
            SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            if (promotionCoupon == null || promotionCoupon.getCountAmountInUse() != 1 || promotionCoupon.getCouponIncomeValue() == null) {
                continue;
            }
            String key = promotionCoupon.getCouponIncomeCustomPaymethod();
            int code = TextUtils.isEmpty(key) ? -201 : Integer.parseInt(key);
            BigDecimal sum = map.get(code);
            map.put(code, sum == null ? promotionCoupon.getCouponIncomeValue() : sum.add(promotionCoupon.getCouponIncomeValue()));
        }
        return map;
    }

    // written from its callers; the tree shows no rule for filling a pay method from the coupon map:
    // a method the coupons paid takes their income value as its amount
    public static void fillPaymethod(Paymethod paymethod, Map<Integer, BigDecimal> couponPayMap) {
        BigDecimal amount = couponPayMap.get(paymethod.getCode());
        if (amount != null) {
            paymethod.setAmount(amount);
        }
    }
}
