/*
 * Drives a face-payment flow through the FacePay bridge SDK and the backend /payment/faceInit
 * endpoint, ending with a face pay code handed to a FacePayCallBack. startFacePay is the entry
 * point: it releases the SDK if the pay method differs from the last one initialized, initializes
 * it when needed, and then calls fetchRawDataAndPay. For the method that isWxPay accepts, that
 * step first gets raw data from the SDK and sends it along. requestFaceInit then asks the server
 * for configuration, checks it, and calls getFacePayCode. The static fields initialized and
 * lastPayCode are shared by all calls, and each request stores a new trade id in
 * RamStatic.session.ticketUid.
 */
package app.facepay;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FaceInitCallBack;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.branorio.facepay.bridge.FacePay;
import com.branorio.facepay.bridge.IFacePayCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;

import app.config.RamStatic;

import app.callback.ApiRequest;
import app.net.ApiConfig;

import log.Logger2;

import cn.valririo.www.util.JsonUtil;

public class FacePayHelper {
    /**
     * Set true only by a SUCCESS reply to initFacePay and cleared only by releaseFacePay2;
     * startFacePay reads it to skip re-initialization.
     */
    public static boolean initialized = false;
    /**
     * Code of the pay method most recently passed to initFacePay2, assigned before the SDK
     * replies, so a failed init still updates it. It starts at 0, so the first startFacePay with a
     * nonzero code calls releaseFacePay2, which does nothing while initialized is false.
     */
    public static int lastPayCode;

    /**
     * Posts the common parameters plus the method code to /payment/faceInit, checks the returned
     * JdConfig, builds the SDK parameter map and requests a face pay code. Every failure, whether
     * from the network, the server or the SDK, ends in callback.payFail with a message, and
     * success ends in callback.brushFaceSuccess.
     */
    public static void requestFaceInit(final String rawData, final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        String urlPath = ApiConfig.buildUrl(ApiConfig.baseUrl, "/payment/faceInit");
        // Copies commonParams into a new map so the per-request keys added below do not change the
        // shared map.
        Map<String, Object> parameters = new HashMap<>(ApiConfig.commonParams);
        // rawData is null when the call comes from the branch in fetchRawDataAndPay where isWxPay
        // is false, so metaInfo is sent only when the SDK has supplied raw data.
        if (StringUtil2.isNotEmpty(rawData)) {
            parameters.put("metaInfo", rawData);
        }
        parameters.put("paymethodCode", payMethod.getCode());
        AppLogger.getInstance().logMessage("京东刷脸 初始化请求/payment/faceInit：", JsonUtil.getGson().toJson(parameters));
        ApiClient.addRequestWithHeaders(urlPath, null, ManagerApp.getInstance(), parameters, null, null, ApiRequest.defaultRetryPolicy(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    AppLogger.getInstance().logMessage("京东刷脸 初始化/payment/faceInit 返回：", apiRespondData.getRaw());
                    FaceInit faceInit = JsonUtil.parseObject(apiRespondData.getRaw(), "result", FaceInit.class);
                    // Missing config is reported before any field is read, which keeps the getters
                    // below from running on null.
                    if (faceInit == null || faceInit.getJdConfig() == null) {
                        callback.payFail("/payment/faceInit接口错误:" + faceInit + "  JdConfig = " + (faceInit == null ? null : faceInit.getJdConfig()));
                        return;
                    }
                    FaceInit.JdConfig jdConfig = faceInit.getJdConfig();
                    // merchantNo, authInfo and jdAppId are required for every method and are
                    // checked in this order, so only the first missing one is reported.
                    if (StringUtil2.isEmpty(jdConfig.getMerchantNo())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getMerchantNo()不能为空");
                        return;
                    }
                    if (StringUtil2.isEmpty(jdConfig.getAuthInfo())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getAuthInfo()不能为空");
                        return;
                    }
                    if (StringUtil2.isEmpty(jdConfig.getJdAppId())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getJdAppId()不能为空");
                        return;
                    }
                    Logger2.debug("dev---->faceInit = " + faceInit.toString());
                    // This map shadows the outer request map and holds only String values, the
                    // form getFacePayCode takes.
                    Map<String, String> parameters = new HashMap<>();
                    // The two WeChat ids are required only on this path; the sub ids are optional
                    // and are added only when present.
                    if (FacePayHelper.isWxPay(payMethod)) {
                        if (StringUtil2.isEmpty(jdConfig.getWxAppId())) {
                            callback.payFail("/payment/faceInit接口错误：jdConfig.getWxAppId()不能为空");
                            return;
                        }
                        if (StringUtil2.isEmpty(jdConfig.getWxMchId())) {
                            callback.payFail("/payment/faceInit接口错误：jdConfig.getWxMchId()不能为空");
                            return;
                        }
                        parameters.put("wxAppId", jdConfig.getWxAppId());
                        parameters.put("wxMchId", jdConfig.getWxMchId());
                        if (StringUtil2.isNotEmpty(jdConfig.getSubAppId())) {
                            parameters.put("subAppId", jdConfig.getSubAppId());
                        }
                        if (StringUtil2.isNotEmpty(jdConfig.getSubMchId())) {
                            parameters.put("subMchId", jdConfig.getSubMchId());
                        }
                    }
                    parameters.put("merchantNo", jdConfig.getMerchantNo());
                    // Falls back to the logged-in user's id when the server gives no outShopId.
                    String outShopId = RamStatic.sdkUser.getId() + "";
                    if (StringUtil2.isNotEmpty(jdConfig.getOutShopId())) {
                        outShopId = jdConfig.getOutShopId();
                    }
                    parameters.put("outShopId", outShopId);
                    parameters.put("authInfo", jdConfig.getAuthInfo());
                    parameters.put("screenIndex", screenIndex);
                    parameters.put("jdAppId", jdConfig.getJdAppId());
                    parameters.put("merchantType", "DLB_TYPE");
                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoPay())) {
                        parameters.put("baitiaoPay", jdConfig.getBaitiaoPay());
                    }
                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoSupportScan())) {
                        parameters.put("baitiaoSupportScan", jdConfig.getBaitiaoSupportScan());
                    }
                    if (StringUtil2.isNotEmpty(jdConfig.getBaitiaoMarketingInfo())) {
                        parameters.put("baitiaoMarketingInfo", jdConfig.getBaitiaoMarketingInfo());
                    }
                    // A new id is generated on every request and kept in the session, so it
                    // matches the outTradeNo sent to the SDK.
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    parameters.put("outTradeNo", "" + RamStatic.session.ticketUid);
                    // Sends the amount as an integer after scaling by AmountUtils.HUNDRED and
                    // rounding half-even to scale 0: a product of 1234.5 becomes 1234, and 1235.5
                    // becomes 1236.
                    parameters.put("amount", "" + amount.multiply(AmountUtils.HUNDRED).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue());
                    AppLogger.getInstance().logMessage("京东刷脸 getFacePayCode发起请求：", JsonUtil.getGson().toJson(parameters));
                    FacePay.getInstance().getFacePayCode(parameters, new IFacePayCallback() {
                        @Override
                        public void onResponse(Map result) {
                            Logger2.debug("dev---->", "商户APP收到结果");
                            // The SDK result map is read by key and cast to String; any key that
                            // is absent reads as null.
                            String resultCode = (String) result.get("return_code");
                            String resultMessage = (String) result.get("return_msg");
                            String payCode = (String) result.get("face_code");
                            final String openId = (String) result.get("openid");
                            if ("SUCCESS".equals(resultCode)) {
                                Logger2.debug("dev---->", "获取人脸支付凭证成功");
                                // A SUCCESS reply without face_code is still reported as a
                                // failure, so brushFaceSuccess never gets a null code. The openid
                                // read above is not passed on.
                                if (payCode != null) {
                                    callback.brushFaceSuccess(payCode, null);
                                } else {
                                    callback.payFail("获取人脸支付凭证失败 payCode = null resultMessage = " + resultMessage);
                                }
                            } else {
                                AppLogger.getInstance().logMessage("京东刷脸 getFacePayCode返回结果：resultCode = ", resultCode, " resultMessage = ", resultMessage);
                                callback.payFail("获取人脸支付凭证失败，resultCode =" + resultCode + " resultMessage = " + resultMessage);
                            }
                        }
                    });
                } else {
                    // This branch runs when the HTTP call completed but the server reported no
                    // success; it uses getAllErrorMessage, while the error path below uses
                    // getVolleyErrorMessage.
                    String message = apiRespondData.getAllErrorMessage();
                    AppLogger.getInstance().logMessage("/payment/faceInit 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", message);
                    // An empty server message is replaced with the face_init_error string
                    // resource, so payFail always gets text.
                    if (StringUtil2.isEmpty(message)) {
                        message = ManagerApp.getInstance().getString(R.string.face_init_error);
                    }
                    callback.payFail(message);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                String message = apiRespondData.getVolleyErrorMessage();
                AppLogger.getInstance().logMessage("/payment/faceInit 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", message);
                if (StringUtil2.isEmpty(message)) {
                    message = ManagerApp.getInstance().getString(R.string.face_init_error);
                }
                callback.payFail(message);
            }
        });
    }

    /**
     * Picks how requestFaceInit gets its metaInfo. When isWxPay is true it asks the SDK for raw
     * data first and continues only on SUCCESS; otherwise it calls requestFaceInit directly with
     * null.
     */
    private static void fetchRawDataAndPay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        if (FacePayHelper.isWxPay(payMethod)) {
            FacePay.getInstance().getWxpayfaceRawdata(new IFacePayCallback() {
                @Override
                public void onResponse(Map result) throws RemoteException {
                    String returnCode = (String) result.get("return_code");
                    String returnMsg = (String) result.get("return_msg");
                    String rawData = (String) result.get("rawdata");
                    if ("SUCCESS".equals(returnCode)) {
                        AppLogger.getInstance().logMessage("京东刷脸 获取rawData成功：rawData = ", rawData);
                        Logger2.debug("dev---->", "获取rawData成功！");
                        //有rawdata参数
                        requestFaceInit(rawData, amount, payMethod, screenIndex, callback);
                    } else {
                        // When raw data fails, payFail is called and the server is not contacted.
                        callback.payFail("京东刷脸 获取rawData失败：" + returnMsg);
                        AppLogger.getInstance().logMessage("获取rawData失败：", JsonUtil.getGson().toJson(result));
                        Logger2.debug("dev---->", "获取rawData失败！");
                    }
                }
            });
        } else {
            requestFaceInit(null, amount, payMethod, screenIndex, callback);
        }
    }

    public static void startFacePay(final BigDecimal amount, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        // Switching to a different method code forces a release, so the init below runs again with
        // the faceType that fits the new method.
        if (payMethod.getCode().intValue() != lastPayCode) {
            releaseFacePay2();
        }
        if (initialized) {
            fetchRawDataAndPay(amount, payMethod, screenIndex, callback);
        } else {
            // Payment continues only after init succeeds; an init error goes straight to payFail.
            initFacePay2(payMethod, new FaceInitCallBack() {
                @Override
                public void success() {
                    fetchRawDataAndPay(amount, payMethod, screenIndex, callback);
                }

                @Override
                public void error(String error) {
                    callback.payFail(error);
                }
            });
        }
    }

    /**
     * Initializes the SDK with faceType "WX" when isWxPay accepts the method, and "JD" otherwise.
     * It goes ahead when any configured face method reports isJdFacePay, or whenever a callback is
     * supplied. An empty or null face-method list ends with callback.error and no SDK call.
     */
    public static void initFacePay2(final SdkCustomerPayMethod method, final FaceInitCallBack callback) {
        List<SdkCustomerPayMethod> list = RamStatic.faceMethods();
        if (ListUtil.isNotEmpty(list)) {
            boolean jdPay = false;
            for (SdkCustomerPayMethod payMethod : list) {
                if (payMethod.isJdFacePay()) {
                    jdPay = true;
                    break;
                }
            }
            // With a non-null callback, as startFacePay always passes, init is attempted even if
            // no configured method is a JD face pay.
            if (jdPay || callback != null) {
                try {
                    Map<String, Object> parameters = new HashMap<>();
                    String faceType = "JD";
                    if (isWxPay(method)) {
                        faceType = "WX";
                    }
                    lastPayCode = method.getCode();
                    parameters.put("faceType", faceType);
                    AppLogger.getInstance().logMessage("京东刷脸 initFacePay发起请求：faceType = ", faceType);
                    FacePay.getInstance().initFacePay(ManagerApp.getInstance(), parameters, new IFacePayCallback() {
                        @Override
                        public void onResponse(Map result) throws RemoteException {
                            Logger2.debug("dev---->", "商户APP收到初始化返回的消息");
                            String resultCode = (String) result.get("return_code");
                            String resultMsg = (String) result.get("return_msg");
                            // Only a SUCCESS return_code sets initialized; any other reply leaves
                            // it false, so the next startFacePay retries init.
                            if (StringUtil2.isNotEmpty(resultCode) && "SUCCESS".equals(resultCode)) {
                                AppLogger.getInstance().logMessage("FacePay.getInstance().initFacePay 成功：", JsonUtil.getGson().toJson(result));
                                Logger2.debug("dev---->", "初始化成功");
                                initialized = true;
                                if (callback != null) {
                                    callback.success();
                                }
                            } else {
                                Logger2.debug("dev---->", "初始化失败");
                                AppLogger.getInstance().logMessage("京东刷脸 initFacePay 失败：", JsonUtil.getGson().toJson(result));
                                if (callback != null) {
                                    callback.error("初始化失败" + resultMsg);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while starting SDK init is caught here and passed to
                    // callback.error with the exception text appended.
                    if (callback != null) {
                        callback.error("请先安装京东刷脸apk" + e.toString());
                    }
                }
            } else {
                if (callback != null) {
                    callback.error("该账号未配置京东刷脸");
                }
            }
        } else {
            if (callback != null) {
                callback.error("该账号未配置京东刷脸");
            }
        }
    }

    /**
     * Clears the flag before calling the SDK, and only releases when init had succeeded, so
     * repeated calls release at most once.
     */
    public static void releaseFacePay2() {
        if (initialized) {
            initialized = false;
            Map<String, String> parameters = new HashMap<>();
            // Passed to releaseFacePay as keepCamera "no".
            parameters.put("keepCamera", "no");
            FacePay.getInstance().releaseFacePay(ManagerApp.getInstance(), parameters);
        }
    }

    /**
     * Null-safe test used both for choosing faceType and for deciding whether raw data and the
     * WeChat ids are needed. It matches only method code -1197.
     */
    public static boolean isWxPay(SdkCustomerPayMethod method) {
        if (method == null) {
            return false;
        }
        return method.getCode() == -1197;
    }
}
