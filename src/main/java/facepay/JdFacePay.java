/*
 * Runs a face-payment flow against a bridge service and a backend endpoint, reporting the outcome
 * through a FacePayCallBack. pay is the entry point: it releases the bridge when the pay method
 * code differs from the one last initialised, initialises it if faceInitialized is false, then
 * moves on to fetchRawDataThenPay. For the pay method that isWxPay accepts, the bridge first
 * supplies raw data, which becomes metaInfo for the /payment/faceInit request; other methods send
 * no metaInfo. The backend reply is validated and turned into a config map for getFacePayCode,
 * whose face code is handed to brushFaceSuccess. The static fields currentPayCode and
 * faceInitialized are the state shared between calls.
 */
package facepay;

import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FaceInitCallBack;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.branorio.facepay.bridge.FacePay;
import com.branorio.facepay.bridge.IFacePayCallback;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import app.log.SdkLogger;

import log.Logger2;

import cn.valririo.www.util.JsonUtil;

public class JdFacePay {
    /**
     * Pay method code passed to the last initFacePay2 call, starting at 0; pay compares against it
     * to decide whether to release the bridge first.
     */
    public static int currentPayCode;
    /**
     * True only after the bridge reported SUCCESS to initFacePay; releaseFacePay2 resets it, and
     * pay skips initialisation while it is true.
     */
    public static boolean faceInitialized;

    /**
     * Asks the backend for face-pay settings, then requests a face code from the bridge. Each
     * checked failure ends in one callBack.payFail call, while a bridge SUCCESS carrying a face
     * code ends in brushFaceSuccess.
     */
    public static void requestFaceInit(final String metaInfo, final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callBack) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/payment/faceInit");
        // Copies the shared base parameters so the keys added below do not change
        // ApiConfig.baseParams itself.
        Map<String, Object> p = new HashMap<>(ApiConfig.baseParams);
        // metaInfo is left out entirely when null or empty, which is the case for every non-WX pay
        // method because fetchRawDataThenPay passes null for them.
        if (StringUtil2.isNotEmpty(metaInfo)) {
            p.put("metaInfo", metaInfo);
        }
        p.put("paymethodCode", payMethod.getCode());
        SdkLogger.getInstance().debug("京东刷脸 初始化请求/payment/faceInit：", JsonUtil.getInstance().toJson(p));
        ApiClient.addRequestWithHeaders(url, null, ManagerApp.getInstance(), p, null, null, ApiRequest.defaultRetryPolicy(), new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                String getVolleyErrorMessage = data.getVolleyErrorMessage();
                SdkLogger.getInstance().debug("/payment/faceInit 请求失败：getAllErrorMessage=", data.getAllErrorMessage(), " ,getVolleyErrorMessage =", getVolleyErrorMessage);
                // Falls back to the localized face_init_error text when the transport supplied no
                // message.
                if (StringUtil2.isEmpty(getVolleyErrorMessage)) {
                    getVolleyErrorMessage = ManagerApp.getInstance().getString(R.string.face_init_error);
                }
                callBack.payFail(getVolleyErrorMessage);

            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    SdkLogger.getInstance().debug("京东刷脸 初始化/payment/faceInit 返回：", apiRespondData.getRaw());
                    // The FaceInit is read from the result field of the raw reply; a missing
                    // object or a missing jdConfig fails before any bridge call.
                    FaceInit result = JsonUtil.parse(apiRespondData.getRaw(), "result", FaceInit.class);
                    if (result == null || result.getJdConfig() == null) {
                        callBack.payFail("/payment/faceInit接口错误:" + result + "  JdConfig = " + (result == null ? null : result.getJdConfig()));
                        return;
                    }
                    FaceInit.JdConfig jdConfig = result.getJdConfig();
                    // merchantNo, authInfo and jdAppId are required for every pay method, and the
                    // checks stop at the first empty one.
                    if (StringUtil2.isEmpty(jdConfig.getMerchantNo())) {
                        callBack.payFail("/payment/faceInit接口错误：jdConfig.getMerchantNo()不能为空");
                        return;
                    }
                    if (StringUtil2.isEmpty(jdConfig.getAuthInfo())) {
                        callBack.payFail("/payment/faceInit接口错误：jdConfig.getAuthInfo()不能为空");
                        return;
                    }
                    if (StringUtil2.isEmpty(jdConfig.getJdAppId())) {
                        callBack.payFail("/payment/faceInit接口错误：jdConfig.getJdAppId()不能为空");
                        return;
                    }
                    Logger2.info("jcs---->faceInit = " + result.toString());
                    Map<String, String> initConfigs = new HashMap<>();

                    // WX-specific keys are validated and added only for the pay method isWxPay
                    // accepts; wxAppId and wxMchId are mandatory there, the sub ids optional.
                    if (isWxPay(payMethod)) {
                        if (StringUtil2.isEmpty(jdConfig.getWxAppId())) {
                            callBack.payFail("/payment/faceInit接口错误：jdConfig.getWxAppId()不能为空");
                            return;
                        }
                        if (StringUtil2.isEmpty(jdConfig.getWxMchId())) {
                            callBack.payFail("/payment/faceInit接口错误：jdConfig.getWxMchId()不能为空");
                            return;
                        }
                        initConfigs.put("wxAppId", jdConfig.getWxAppId());
                        initConfigs.put("wxMchId", jdConfig.getWxMchId());
                        if (StringUtil2.isNotEmpty(jdConfig.getSubAppId())) {
                            initConfigs.put("subAppId", jdConfig.getSubAppId());
                        }
                        if (StringUtil2.isNotEmpty(jdConfig.getSubMchId())) {
                            initConfigs.put("subMchId", jdConfig.getSubMchId());
                        }
                    }

                    initConfigs.put("merchantNo", jdConfig.getMerchantNo());
                    // When the backend gives no outShopId, the current user's id is sent as text
                    // instead, so a user id of 42 becomes "42".
                    String shopId = "" + RamStatic.sdkUser.getId();
                    initConfigs.put("outShopId", StringUtil2.isNotEmpty(jdConfig.getOutShopId()) ? jdConfig.getOutShopId() : shopId);
                    initConfigs.put("authInfo", jdConfig.getAuthInfo());
                    initConfigs.put("screenIndex", screenIndex);
                    initConfigs.put("jdAppId", jdConfig.getJdAppId());
                    initConfigs.put("merchantType", "DLB_TYPE");

                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoPay())) {
                        initConfigs.put("baitiaoPay", jdConfig.getBaitiaoPay());
                    }
                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoSupportScan())) {
                        initConfigs.put("baitiaoSupportScan", jdConfig.getBaitiaoSupportScan());
                    }
                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoMarketingInfo())) {
                        initConfigs.put("baitiaoMarketingInfo", jdConfig.getBaitiaoMarketingInfo());
                    }

                    // A fresh id is generated for each trade and kept in shared static state, so
                    // the number sent as outTradeNo stays readable after this call returns.
                    RamStatic.AppState.ticketUid = AmountUtils.generateLongId();
                    initConfigs.put("outTradeNo", "" + RamStatic.AppState.ticketUid);
                    // The amount is scaled by AmountUtils.HUNDRED and rounded to a whole number
                    // with banker's rounding before intValue: a product of 1234.5 becomes 1234,
                    // while 1235.5 becomes 1236.
                    initConfigs.put("amount", "" + amount.multiply(AmountUtils.HUNDRED).setScale(0, RoundingMode.HALF_EVEN).intValue()); // 总金额最小单位分
                    SdkLogger.getInstance().debug("京东刷脸 getFacePayCode发起请求：", JsonUtil.getInstance().toJson(initConfigs));
                    FacePay.getInstance().getFacePayCode(initConfigs, new IFacePayCallback() {
                        @Override
                        public void onResponse(Map map) {
                            Logger2.debug("jcs---->", "商户APP收到结果");
                            // The reply map is read by fixed keys and a missing key yields null,
                            // so a SUCCESS reply without face_code still ends in payFail.
                            String resultCode = (String) map.get("return_code");
                            String resultMessage = (String) map.get("return_msg");
                            String payCode = (String) map.get("face_code");// 付款码
                            String openid = (String) map.get("openid");
                            if ("SUCCESS".equals(resultCode)) {
                                Logger2.debug("jcs---->", "获取人脸支付凭证成功");
                                if (payCode != null) {
                                    callBack.brushFaceSuccess(payCode, null);
                                } else {
                                    callBack.payFail("获取人脸支付凭证失败 payCode = null resultMessage = " + resultMessage);
                                }
                            } else {
                                SdkLogger.getInstance().debug("京东刷脸 getFacePayCode返回结果：resultCode = ", resultCode, " resultMessage = ", resultMessage);
                                callBack.payFail("获取人脸支付凭证失败，resultCode =" + resultCode + " resultMessage = " + resultMessage);
                            }
                        }
                    });


                } else {
                    // For a reply the backend marks unsuccessful, its combined error message is
                    // used, again falling back to face_init_error when empty.
                    String getVolleyErrorMessage = apiRespondData.getAllErrorMessage();
                    SdkLogger.getInstance().debug("/payment/faceInit 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", getVolleyErrorMessage);
                    if (StringUtil2.isEmpty(getVolleyErrorMessage)) {
                        getVolleyErrorMessage = ManagerApp.getInstance().getString(R.string.face_init_error);
                    }
                    callBack.payFail(getVolleyErrorMessage);

                }
            }
        });
    }

    /**
     * Chooses how metaInfo is obtained before calling requestFaceInit. Only the pay method isWxPay
     * accepts needs the bridge's raw data first; the others go straight to the backend request
     * with null metaInfo.
     */
    private static void fetchRawDataThenPay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callBack) {
        if (isWxPay(payMethod)) {

            FacePay.getInstance().getWxpayfaceRawdata(new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    String resultCode = (String) map.get("return_code");
                    String resultMessage = (String) map.get("return_msg");
                    String rawData = (String) map.get("rawdata");
                    if ("SUCCESS".equals(resultCode)) {
                        SdkLogger.getInstance().debug("京东刷脸 获取rawData成功：rawData = ", rawData);
                        Logger2.debug("jcs---->", "获取rawData成功！");
                        // The raw data is passed through unchanged as metaInfo for the backend
                        // request.
                        requestFaceInit(rawData, amount, payMethod, screenIndex, callBack);
                    } else {
                        // On failure the flow stops here and requestFaceInit is never called.
                        callBack.payFail("京东刷脸 获取rawData失败：" + resultMessage);
                        SdkLogger.getInstance().debug("获取rawData失败：", JsonUtil.getInstance().toJson(map));
                        Logger2.debug("jcs---->", "获取rawData失败！");
                    }
                }
            });

        } else {
            requestFaceInit(null, amount, payMethod, screenIndex, callBack);
        }
    }

    /**
     * Entry point for one payment. Example: with the bridge initialised for code A and a call for
     * code B, the bridge is released, faceInitialized turns false, and initialisation runs for B
     * before raw data is fetched. A second call with the same code after a successful init reuses
     * the initialised bridge.
     */
    public static void pay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callBack) {
        if (payMethod.getCode() != currentPayCode) {
            releaseFacePay2();
        }
        if (faceInitialized) {
            fetchRawDataThenPay(amount, payMethod, screenIndex, callBack);
        } else {
            // Init failures are forwarded to payFail with the init message, so the caller only
            // ever hears through FacePayCallBack.
            initFacePay2(payMethod, new FaceInitCallBack() {
                @Override
                public void success() {
                    fetchRawDataThenPay(amount, payMethod, screenIndex, callBack);
                }

                @Override
                public void error(String message) {
                    callBack.payFail(message);
                }
            });
        }
    }

    /**
     * Looks through the account's face methods for one flagged isJdFacePay, then initialises the
     * bridge with a face type chosen from the pay method. A null callBack is tolerated; outcomes
     * are then only logged.
     */
    public static void initFacePay2(SdkCustomerPayMethod payMethod, FaceInitCallBack callBack) {
        List<SdkCustomerPayMethod> getFaceMethods = RamStatic.faceMethods();
        // A missing or empty list reports the not-configured error and returns before the bridge
        // is touched.
        if (ListUtil.isNotEmpty(getFaceMethods)) {
            boolean havePay = false;
            for (SdkCustomerPayMethod p : getFaceMethods) {
                if (p.isJdFacePay()) {
                    havePay = true;
                    break;

                }
            }
            if (!havePay && callBack == null) {
                if (callBack != null) {
                    callBack.error("该账号未配置京东刷脸");
                }
                return;
            }
        } else {
            if (callBack != null) {
                callBack.error("该账号未配置京东刷脸");
            }
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            String faceType = "JD";
            if (isWxPay(payMethod)) {
                faceType = "WX";
            }
            // Recorded before the bridge answers, so pay's comparison uses this code even if
            // initialisation later fails.
            currentPayCode = payMethod.getCode();
            map.put("faceType", faceType);
            SdkLogger.getInstance().debug("京东刷脸 initFacePay发起请求：faceType = ", faceType);
            FacePay.getInstance().initFacePay(ManagerApp.getInstance(), map, new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    Logger2.debug("jcs---->", "商户APP收到初始化返回的消息");
                    String reslutCode = (String) map.get("return_code");
                    String resultMessage = (String) map.get("return_msg");
                    if (StringUtil2.isNotEmpty(reslutCode) && "SUCCESS".equals(reslutCode)) {
                        SdkLogger.getInstance().debug("FacePay.getInstance().initFacePay 成功：", JsonUtil.getInstance().toJson(map));
                        Logger2.debug("jcs---->", "初始化成功");
                        // Only a SUCCESS return_code sets the flag; any other reply leaves it
                        // false, so the next pay tries initialisation again.
                        faceInitialized = true;
                        if (callBack != null) {
                            callBack.success();
                        }
                    } else {
                        Logger2.debug("jcs---->", "初始化失败");
                        SdkLogger.getInstance().debug("京东刷脸 initFacePay 失败：", JsonUtil.getInstance().toJson(map));
                        if (callBack != null) {
                            callBack.error("初始化失败" + resultMessage);
                        }
                    }
                }

            });

        } catch (Exception e) {
            // Any exception raised while starting initialisation is reported with its text
            // appended, and faceInitialized is left unchanged.
            if (callBack != null) {
                callBack.error("请先安装京东刷脸apk" + e.toString());
            }
        }
    }

    /**
     * Does nothing unless initialised, so repeated calls are harmless. The flag is cleared before
     * the bridge call so a later pay initialises again, and keepCamera is sent as no.
     */
    public static void releaseFacePay2() {
        if (faceInitialized) {
            faceInitialized = false;
            Map<String, String> initConfigs = new HashMap<>();
            initConfigs.put("keepCamera", "no");
            FacePay.getInstance().releaseFacePay(ManagerApp.getInstance(), initConfigs);
        }
    }

    /**
     * Returns true only for a non-null pay method whose code is -1197, and false for null. This
     * single test picks the WX face type, the raw-data step and the WX config keys.
     */
    public static boolean isWxPay(SdkCustomerPayMethod payMethod) {
        if (payMethod == null) {
            return false;
        }
        if (payMethod.getCode() == -1197) {
            return true;
        }
        return false;
    }

}
