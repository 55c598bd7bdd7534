package api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback.ApiRequest;
import app.config.RamStatic;
import app.log.AppLogger;
import app.net.ThirdPartyCouponApi;
import config.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponOrderInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse;
import cn.valririo.www.mo.jalsaLio.UseJalsaLio;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.coupon.CouponOriginType;

import static app.net.ApiConfig.baseUrl;
import static app.net.ApiConfig.buildUrl;
import static app.net.ApiConfig.commonParams;

/**
 * Coupon requests of the checkout and customer screens (also imported as CouponUseApi and CouponRequests).
 */
public class CouponApi {

    /** Third-party coupons prepared and kept for the current sale; calculateCoupons merges into it. */
    public static List<UsePrepareCouponV2> usedPrepareCoupons = new ArrayList<>();

    /** The answers of the V2 coupon consumes of the current sale; the ticket payment takes the successful ones. */
    public static List<ApiRespondData<ThirdPartyConsumeResponseInfo>> consumeResponseDatas = new ArrayList<>();

    public static final CouponApi instance = new CouponApi();

    /** Pay method code -> whether its coupons go through the V2 prepare request; the tree fills it nowhere. */
    private static final HashMap<Integer, Boolean> payMethodSwitches = new HashMap<>();

    public static HashMap<Integer, Boolean> getPayMethodSwitches() {
        return payMethodSwitches;
    }

    /**
     * Whether the coupons of the pay method are taken off its payment: with the coupon pay switch on, a code that maps
     * to TRUE (CheckoutTicket.canApplyCouponDiscount keeps their discount off the products then).
     */
    public static boolean isDeductPayMethod(Integer payMethodCode) {
        return AppSettings.couponPaySwitchEnable && Boolean.TRUE.equals(payMethodSwitches.get(payMethodCode));
    }

    /**
     * The codes of the used coupons and then the picked ones with how many times each is consumed (a code listed again
     * takes the later qty); a coupon with qty 0 (no line of the sale fits it) is left out. Null without a sale.
     * fromCheckout makes no difference the tree shows.
     */
    public static List<ConsumeCodeInfo> findConsumeCodeInfos(List<UsePrepareCouponV2> usedCoupons, List<UsePrepareCouponV2> useCoupons, boolean fromCheckout) {
        if (RamStatic.sdkClientContext == null) {
            return null;
        }
        List<UsePrepareCouponV2> coupons = new ArrayList<>();
        if (usedCoupons != null) {
            coupons.addAll(usedCoupons);
        }
        coupons.addAll(useCoupons);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (UsePrepareCouponV2 coupon : coupons) {
            counts.put(coupon.getPrepareCoupon().getCouponCode(), coupon.getQty());
        }
        List<ConsumeCodeInfo> infos = new ArrayList<>(counts.size());
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                infos.add(new ConsumeCodeInfo(entry.getKey(), entry.getValue()));
            }
        }
        return infos;
    }

    /**
     * Uses a customer's coupon code on the current ticket for the given customer.
     */
    public static void useCustomerCoupon(CustomerPromotionCoupon customerPromotionCoupon, long customerUid, String tag) {
        String url1 = buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("code", customerPromotionCoupon.getCode());
        map.put("customerUid", customerUid);
        map.put("ticketUid", RamStatic.session.ticketUid);
        map.put("promotionCouponUid", customerPromotionCoupon.getPromotionCouponUid());

        AppLogger.getInstance().logMessage(tag + "使用优惠券：map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<Object> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uses a coupon code with the caller's parameters (customer, ticket, coupon uids).
     */
    public static ApiRequest<Object> useCoupon(String code, Map<String, Object> params, String tag) {
        String url1 = buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(commonParams);
        if (params != null) {
            map.putAll(params);
        }
        map.put("code", code);
        ApiRequest<Object> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    private static <T> ApiRequest<T> send(String path, Map<String, Object> params, Class<? extends T> tClass, String tag) {
        Map<String, Object> map = new HashMap<>(commonParams);
        map.putAll(params);
        ApiRequest<T> request = new ApiRequest<>(buildUrl(path), map, tClass, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The coupon codes of a promotion coupon from startCouponCode to endCouponCode (batch sale). */
    public static ApiRequest<SdkPromotionCoupon[]> queryCouponsByRange(long promotionCouponUid, String startCouponCode, String endCouponCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("promotionCouponUid", promotionCouponUid);
        map.put("startCouponCode", startCouponCode);
        map.put("endCouponCode", endCouponCode);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncoupon/queryCouponsByRange/", map, SdkPromotionCoupon[].class, null);
    }

    /** How a scanned code is to be handled (couponMode) and the pay method of its coupon. */
    public ApiRequest<CouponOriginType> getCouponOriginType(String code, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/getCouponOriginType/", map, CouponOriginType.class, tag);
    }

    /** The third-party source type of a scanned code. */
    public ApiRequest<ThirdCouponTypeResponse> getCouponSourceType(String code, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/getCouponSourceType/", map, ThirdCouponTypeResponse.class, tag);
    }

    /** The coupon codes a (aggregated) third-party code stands for. */
    public ApiRequest<String[]> findCoupons(String code, Integer couponType, int sourceType, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("couponType", couponType);
        map.put("sourceType", sourceType);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/findCoupons/", map, String[].class, tag);
    }

    /** Prepares a third-party coupon through the V2 interface (twin of thirdPartyCoupon/prepare). */
    public static ApiRequest<PrepareCouponResponse> prepareCouponV2(String couponCode, String payMethodCode, int count) {
        PrepareCouponOrderInfo orderInfo = ThirdPartyCouponApi.buildPrepareCouponOrderInfo(couponCode);
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("couponCode", couponCode);
        map.put("payMethodCode", payMethodCode);
        map.put("count", count);
        map.put("promotionComboGroupInfos", ThirdPartyCouponApi.collectPromotionComboGroups(true));
        map.put("paymentProducts", orderInfo.getPaymentProducts());
        map.put("serviceFee", orderInfo.getServiceFee());
        map.put("siteFee", orderInfo.getSiteFee());
        map.put("nullBarcodeProductFee", orderInfo.getNullBarcodeProductFee());
        // path inferred from the call's name and its twin thirdPartyCouponV2/cancel; the tree names no endpoint for it
        ApiRequest<PrepareCouponResponse> request = new ApiRequest<>(buildUrl(baseUrl, "thirdPartyCouponV2/prepare"), map, PrepareCouponResponse.class, "thirdPartyCouponV2/prepare");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Calculates (sn empty) or consumes the V2 coupons' codes with their counts for the pay method. */
    public static ApiRequest<ThirdPartyConsumeResponseInfo> calculateConsume(String payMethodCode, List<?> consumeCodeInfos) {
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("payMethodCode", payMethodCode);
        map.put("consumeCodeInfoList", consumeCodeInfos);
        // path inferred from the call's name and its twin thirdPartyCouponV2/cancel; the tree names no endpoint for it
        ApiRequest<ThirdPartyConsumeResponseInfo> request = new ApiRequest<>(buildUrl(baseUrl, "thirdPartyCouponV2/calculateConsume"), map, ThirdPartyConsumeResponseInfo.class, "thirdPartyCouponV2/calculateConsume");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Uses (consumes) the customer's outer coupons of the given codes. */
    public static ApiRequest<Object> useCustomerCoupons(Set<String> codes, long customerUid, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("codes", codes);
        map.put("customerUid", customerUid);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/useCustomerCoupons/", map, null, tag);
    }

    /** Uses one outer coupon code consumeNum times. */
    public static ApiRequest<Object> useCoupon(String code, int type, int sourceType, int consumeNum, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("type", type);
        map.put("sourceType", sourceType);
        map.put("consumeNum", consumeNum);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/useOuterCoupon/", map, null, tag);
    }

    /** Cancels the use of the outer coupons of the given codes on a ticket. */
    public static ApiRequest<Object> cancelCommentCoupons(Set<String> codes, long ticketUid, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("codes", codes);
        map.put("ticketUid", ticketUid);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/cancelCoupons/", map, null, tag);
    }

    /** Cancels one use of an outer coupon code (undoes useCoupon(code, type, sourceType, 1, tag)). */
    public static ApiRequest<Object> cancelCouponCode(String code, int type, int sourceType, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("type", type);
        map.put("sourceType", sourceType);
        map.put("cancelNum", 1);
        return send("auth/promotioncouponcode/cancelOuterCoupon/", map, null, tag);
    }

    /** Cancels the use of one outer coupon. */
    public static ApiRequest<Object> cancelJalsaLio(UseJalsaLio coupon, int cancelNum, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", coupon.getJalsaLio().getCode());
        map.put("type", coupon.getJalsaLio().getType());
        map.put("sourceType", coupon.getJalsaLio().getSourceType());
        map.put("cancelNum", cancelNum);
        // path inferred from the call's name; the tree names no endpoint for it
        return send("auth/promotioncouponcode/cancelOuterCoupon/", map, null, tag);
    }
}
