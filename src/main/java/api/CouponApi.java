package api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ApiRequest;
import app.config.RamStatic;
import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;

import static app.net.ApiConfig.buildAuthUrl;
import static app.net.ApiConfig.commonParams;

/**
 * Coupon requests of the checkout and customer screens (also imported as CouponUseApi and CouponRequests).
 */
public class CouponApi {

    /** Third-party coupons prepared and kept for the current sale; calculateCoupons merges into it. */
    public static List<UsePrepareCouponV2> usedPrepareCoupons = new ArrayList<>();

    /**
     * Uses a customer's coupon code on the current ticket for the given customer.
     */
    public static void useCustomerCoupon(CustomerPromotionCoupon customerPromotionCoupon, long customerUid, String tag) {
        String url1 = buildAuthUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("code", customerPromotionCoupon.getCode());
        map.put("customerUid", customerUid);
        map.put("ticketUid", RamStatic.session.ticketUid);
        map.put("promotionCouponUid", customerPromotionCoupon.getPromotionCouponUid());

        AppLogger.getInstance().log(tag + "使用优惠券：map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<Object> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uses a coupon code with the caller's parameters (customer, ticket, coupon uids).
     */
    public static ApiRequest<Object> useCoupon(String code, Map<String, Object> params, String tag) {
        String url1 = buildAuthUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(commonParams);
        if (params != null) {
            map.putAll(params);
        }
        map.put("code", code);
        ApiRequest<Object> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
