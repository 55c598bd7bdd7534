/*
 * Runs a face-payment flow through the WxPayFace SDK and reports each outcome to the caller
 * through a WxFacePayCallBack. goWxFacePay makes sure the SDK is initialised through
 * initWxpayface, then asks it for rawdata and posts that rawdata to the backend /payment/faceInit
 * endpoint. From the returned FaceInit it builds the request map and either collects a face code
 * with getWxpayfaceCode or passes the map to goActivateDevice. Two static fields carry state
 * between calls: isInitWxpayfaceSuccess decides whether init is skipped until releaseWxpayface
 * clears it, and lastFaceInit supplies the merchant fields that updateWxpayfacePayError and
 * updateWxpayfacePaySuccess send back to the SDK.
 */
package cn.valririo.www.wxfacepay;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.RamStatic;

import app.log.SdkLogger;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import cn.valririo.www.util.JsonUtil;

import log.Logger2;

public class WxApiHelper {
    /**
     * Values for the screen argument of goWxFacePay, which is written unchanged into the
     * screen_index request parameter.
     */
    public static final String mainScreen = "0";
    public static final String viceScreen = "1";


    public static final String TAG = "jcs---->";
    private static final String PARAMS_STORE_ID = "store_id";
    //商户机构号
    public static final String PARAMS_MCH_ID = WxFacePayConstence.PARAMS_MCH_ID;
    //App ID
    public static final String PARAMS_APPID = WxFacePayConstence.PARAMS_APPID;
    //服务商模式下的sub_mch_id
    public static final String PARAMS_SUB_MCH_ID = WxFacePayConstence.PARAMS_SUB_MCH_ID;
    public static final String PARAMS_SUB_APPID = WxFacePayConstence.PARAMS_SUB_APPID;
    public static final String PARAMS_NOW = WxFacePayConstence.PARAMS_NOW;
    public static final String PARAMS_WERSION = WxFacePayConstence.PARAMS_WERSION;
    public static final String PARAMS_SIGN_TYPE = WxFacePayConstence.PARAMS_SIGN_TYPE;
    public static final String PARAMS_NONCE_STR = WxFacePayConstence.PARAMS_NONCE_STR;

    public static final String PARAMS_SIGN = "sign";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_FACE_CODE_TYPE = "face_code_type";
    private static final String PARAMS_ASK_FACE_PERMIT = "ask_face_permit";
    //设置 主副屏
    private static final String PARAMS_SCREEN_INDEX = "screen_index";

    public static final String RESULT_CODE = "code";

    private static final String PARAMS_PAYRESULT = "payresult";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_TOTAL_FEE = "total_fee";

    private static final String PARAMS_IGNORE_UPDATE_PAY_RESULT = "ignore_update_pay_result";

    /**
     * Set to true only in the SDK init success callback and cleared only by releaseWxpayface;
     * while it is true, initWxpayface skips SDK init and goes straight to the rawdata request.
     */
    public static boolean isInitWxpayfaceSuccess = false;
    public static boolean hasGoFacePayPage = false;





    /**
     * Sends the prepared map to the SDK's face-code request and routes the result by return_code.
     * SUCCESS with a face_code calls brushFaceSuccess; every other path goes through showFail,
     * which first reports ERROR to the SDK using lastFaceInit and then calls payFail.
     */
    private static void getWxpayfaceCode(HashMap params, final WxFacePayCallBack wxApiPayCallBack) {
        showParamsLogs(params, "getWxpayfaceCode：");
        WxPayFace.getInstance().getWxpayfaceCode(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                String code = info.get("return_code").toString();

                String return_msg = (String) info.get("return_msg");
                Logger2.debug(TAG, "response | getWxpayfaceCode " + info);

                for (Object key : info.keySet()) {
                    SdkLogger.getInstance().infoFull("微信刷脸获取 info: " + key + " = " + info.get(key));
                }
                if (TextUtils.equals(code, "SUCCESS")) {// 成功，返回face_code
                    Integer err_code = (Integer) info.get("err_code");
                    String face_code = info.get("face_code").toString();
                    String openid = info.get("openid").toString();
                    if (face_code != null) {
                        SdkLogger.getInstance().infoFull("微信刷脸获取到 faceCode: " + face_code);
                        wxApiPayCallBack.brushFaceSuccess(face_code, null);
                    } else {
                        showFail(wxApiPayCallBack, "err_code = " + err_code + " faceCode == null msg = " + return_msg);
                    }
                } else if (TextUtils.equals(code, "FAIL")) {// 失败
                    showFail(wxApiPayCallBack, return_msg);
                } else if (TextUtils.equals(code, "USER_CANCEL")) {// 取消操作或者超时
                    // A cancel or timeout reaches the caller as payFail with an empty message.
                    showFail(wxApiPayCallBack, "");
                } else if (TextUtils.equals(code, "SCAN_PAYMENT")) { // 需要进行被扫支付
                    showFail(wxApiPayCallBack, "code");
                } else {// 未知错误码
                    // Any return_code not matched above is passed on with both the raw code and
                    // return_msg, so the caller can log it.
                    String str = "错误码：" + code + " return_msg:" + return_msg;
                    showFail(wxApiPayCallBack, str);
                }
            }
        });
    }

    /**
     * Entry point for a payment or device activation. The map is only built after two asynchronous
     * steps succeed: SDK rawdata, then the faceInit HTTP call. Every failure along the way ends in
     * payFail rather than an exception. isFacePay chooses whether the map goes to the face-code
     * request or to goActivateDevice.
     */
    public static void goWxFacePay(final boolean isFacePay, final BigDecimal amount,
                                   final SdkCustomerPayMethod onlinePayMethod,
                                   final String screen,
                                   final WxFacePayCallBack wxApiPayCallBack) {
        // Cleared first so that a failure before a new FaceInit arrives reports ERROR with only
        // the payresult field, instead of reusing merchant data from an earlier attempt.
        lastFaceInit = null;
        // initWxpayface runs this callback once the SDK is ready; it receives the rawdata
        // response.
        final IWxPayfaceCallback rawdataCallback = new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                for (Object keys : info.keySet()) {
                    Logger2.info("jcs---> getWxpayfaceRawdata  info: " + keys + "-" + info.get(keys));
                }

                String err_code = (String) info.get("return_code");
                String return_msg = (String) info.get("return_msg");
                if (err_code != null && err_code.equals("SUCCESS")) {
                    String rawdata = info.get("rawdata").toString();
                    Logger2.info("jcs--->rawdata= " + rawdata);
                    // The trimmed rawdata is what the backend receives as metaInfo.
                    rawdata = rawdata.trim();
                    Logger2.info("jcs--->rawdata trim = " + rawdata);
                    final String finalRawdata = rawdata;

                    String queryPayMethodsUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/payment/faceInit");
                    // The HashMap copy constructor makes a new map, so adding metaInfo and
                    // paymethodCode leaves the shared ApiConfig.commonParams unchanged.
                    Map params = new HashMap<>(ApiConfig.commonParams);
                    params.put("metaInfo", finalRawdata);
                    params.put("paymethodCode", onlinePayMethod.getCode());
                    SdkLogger.getInstance().infoFull("发起微信刷脸初始化请求/payment/faceInit：", JsonUtil.getGson().toJson(params));

                    ApiClient.addRequestWithHeaders(queryPayMethodsUrl, null, ManagerApp.getInstance(),
                            params, null, null, ApiRequest.defaultRetryPolicy(), new ApiCallback() {
                                @Override
                                public void error(ApiRespondData data) {
                                    String volleyErrorMessage = data.getVolleyErrorMessage();
                                    SdkLogger.getInstance().infoFull("/payment/faceInit 请求失败：getAllErrorMessage=", data.getAllErrorMessage(), " ,getVolleyErrorMessage =", volleyErrorMessage);
                                    // Uses the network error text when there is one; otherwise it
                                    // falls back to the face_init_error string resource.
                                    String msg = StringUtil2.isEmpty(volleyErrorMessage) ? ManagerApp.getInstance().getString(R.string.face_init_error) : volleyErrorMessage;
                                    wxApiPayCallBack.payFail(msg);
                                }

                                @Override
                                public void success(ApiRespondData data) {
                                    if (data.isSuccess()) {
                                        SdkLogger.getInstance().infoFull("微信刷脸初始化成功：response = ", data.getRaw());
                                        // The FaceInit is read from the "result" field of the raw
                                        // response. Without a wxConfig it is treated as a failure,
                                        // because setCommonParams and the store_id logic both
                                        // dereference it.
                                        FaceInit faceInit = JsonUtil.fromJson(data.getRaw(), "result", FaceInit.class);
                                        if (faceInit != null && faceInit.getWxConfig() != null) {

                                            Logger2.info("jcs---->faceInit = " + faceInit.toString());
                                            // Stored only once the config is known to be present,
                                            // so a later result report can include appid, mch_id,
                                            // store_id and authinfo.
                                            WxApiHelper.lastFaceInit = faceInit;

                                            HashMap<String, String> params = new HashMap<>();
                                            FaceInit.WxConfig wxConfig = faceInit.getWxConfig();
                                            WxFacePayConstence.setCommonParams(params, faceInit);

                                            // The store_id from wxConfig wins when it is
                                            // non-empty; otherwise the logged-in sdkUser id is
                                            // used as a string.
                                            String storeId = "" + RamStatic.sdkUser.getId();
                                            params.put(PARAMS_STORE_ID, StringUtil2.isNotEmpty(wxConfig.getStoreId()) ? wxConfig.getStoreId() : storeId);
                                            params.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
                                            // Each attempt generates a new ticketUid and
                                            // overwrites the shared client context value. The same
                                            // number is sent as out_trade_no.
                                            RamStatic.sdkClientContext.ticketUid = AmountUtils.generateLongId();

                                            params.put(PARAMS_OUT_TRADE_NO, "" + RamStatic.sdkClientContext.ticketUid);
                                            // total_fee is the amount multiplied by
                                            // AmountUtils.HUNDRED, rounded half-even to scale 0
                                            // and sent as an int string. For example, with a
                                            // factor of 100, 12.345 gives 1234.5, which rounds to
                                            // 1234, while 12.355 gives 1235.5, which rounds to
                                            // 1236.
                                            params.put(PARAMS_TOTAL_FEE, "" + amount.multiply(AmountUtils.HUNDRED).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue());

                                            params.put(PARAMS_AUTHINFO, faceInit.getZimInitClientData());
                                            params.put(PARAMS_ASK_FACE_PERMIT, "0");

                                            params.put(PARAMS_FACE_CODE_TYPE, "1");

                                            //0 mainScreen, 1 viceScreen
                                            params.put(PARAMS_SCREEN_INDEX, screen);

                                            // The same map serves both purposes; only the consumer
                                            // differs.
                                            if (isFacePay) {
                                                getWxpayfaceCode(params, wxApiPayCallBack);
                                            } else {
                                                wxApiPayCallBack.goActivateDevice(params);
                                            }

                                        } else {
                                            // The failure text includes both objects' toString
                                            // output, so the log shows whether faceInit or only
                                            // its wxConfig was missing.
                                            wxApiPayCallBack.payFail("支付失败，faceInit = " + faceInit + "  wxConfig = " + (faceInit == null ? null : faceInit.getWxConfig()));
                                        }
                                    } else {
                                        // The HTTP call completed but the backend flagged failure;
                                        // the message is chosen the same way as in error().
                                        String msg = data.getAllErrorMessage();
                                        SdkLogger.getInstance().infoFull("/payment/faceInit 请求失败：getAllErrorMessage=", data.getAllErrorMessage(), " ,getVolleyErrorMessage =", msg);
                                        msg = StringUtil2.isEmpty(msg) ? ManagerApp.getInstance().getString(R.string.face_init_error) : msg;
                                        wxApiPayCallBack.payFail(msg);
                                    }
                                }
                            });
                } else {
                    Logger2.info("jcs---->callBack.errorToast");
                    // The rawdata request did not return SUCCESS, so no HTTP call is made; the SDK
                    // code and message go to the caller.
                    wxApiPayCallBack.payFail("code = " + err_code + " msg =" + return_msg);
                }
            }
        };
        // Starts the chain. rawdataCallback runs either immediately after an existing init or
        // after a fresh init succeeds.
        initWxpayface(wxApiPayCallBack, rawdataCallback);
    }


    /**
     * The last FaceInit that carried a wxConfig. It is null between the start of goWxFacePay and a
     * successful faceInit response.
     */
    private static FaceInit lastFaceInit;


    /**
     * 初始化
     */
    public static void initWxpayface(final WxFacePayCallBack callBack) {
        initWxpayface(callBack, null);
    }

    /**
     * 初始化; onReady, when not null, is passed to getWxpayfaceRawdata once init has succeeded.
     */
    private static void initWxpayface(final WxFacePayCallBack callBack, final IWxPayfaceCallback onReady) {
        if (!WxApiHelper.isInitWxpayfaceSuccess) {
            List<SdkCustomerPayMethod> faceMethods = RamStatic.faceMethods();
            if (!ListUtil.isNotEmpty(faceMethods)) {
                if (onReady != null) {
                    WxPayFace.getInstance().getWxpayfaceRawdata(onReady);
                }
                return;
            }

            boolean hasWxFacePay = false;
            for (SdkCustomerPayMethod payMethod : faceMethods) {
                if (payMethod.isWxFacePay()) {
                    hasWxFacePay = true;
                    break;
                }
            }

            // With no WeChat face method and no caller waiting for a result, there is nobody to
            // notify, so init is not attempted.
            if (!hasWxFacePay && callBack == null) {
                return;
            }

            try {
                HashMap<String, String> initParams = new HashMap<>();
                WxPayFace.getInstance().initWxpayface(ManagerApp.getInstance(), initParams, new IWxPayfaceCallback() {
                    @Override
                    public void response(Map info) throws RemoteException {
                        // A null response counts as an init failure; the flag stays false, so the
                        // next call retries init.
                        if (info == null) {
                            if (callBack != null) {
                                callBack.payFail("初始化失败");
                            }
                            Logger2.info("jcs----->调用返回为空");
                            return;
                        }

                        String err_code = (String) info.get("return_code");
                        String err_msg = (String) info.get("return_msg");
                        Logger2.info("jcs----->response info :: " + err_code + " | " + err_msg);

                        if (err_code != null && err_code.equals("SUCCESS")) {
                            Logger2.info("jcs----->调用返回成功");
                            // The flag is set before requesting rawdata, so later calls take the
                            // already-initialised branch.
                            isInitWxpayfaceSuccess = true;
                            if (onReady != null) {
                                WxPayFace.getInstance().getWxpayfaceRawdata(onReady);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.payFail("初始化失败");
                            }
                            Logger2.info("jcs----->调用返回非成功信息:" + err_msg);
                        }
                    }
                });

            } catch (Exception e) {
                if (callBack != null) {
                    callBack.payFail("请先安装微信刷脸支付插件apk");
                }
            }
        } else if (onReady != null) {
            WxPayFace.getInstance().getWxpayfaceRawdata(onReady);
        }
    }

    /**
     * 释放资源
     */
    public static void releaseWxpayface() {
        // Release runs only after a successful init, and the flag is cleared first so the next
        // payment performs init again.
        if (isInitWxpayfaceSuccess) {
            isInitWxpayfaceSuccess = false;
            WxPayFace.getInstance().releaseWxpayface(ManagerApp.getInstance());
        }
    }

    /**
     * Every face-code failure also tells the SDK the payment result was ERROR before the caller is
     * notified.
     */
    private static void showFail(final WxFacePayCallBack wxApiPayCallBack, String msg) {
        updateWxpayfacePayError();
        wxApiPayCallBack.payFail(msg);
    }


    /**
     * Builds a "{key:value,key:value,}" string, including the trailing comma, in HashMap iteration
     * order. Keys and values must be Strings; any other type throws ClassCastException at the
     * cast.
     */
    public static void showParamsLogs(HashMap params, String leding) {
        String logs = "{";
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            logs += (String) entry.getKey() + ":" + (String) entry.getValue() + ",";
        }
        logs += "}";
        SdkLogger.getInstance().infoFull(leding + logs);
    }


    /**
     * Reports a payresult to the SDK and only logs the response. With a null faceInit, only
     * payresult is sent; a non-null faceInit must have a wxConfig, which lastFaceInit always has
     * when set.
     */
    public static void updateWxpayfacePayResult(FaceInit faceInit, String payresult) {
        HashMap params = new HashMap<>();
        if (faceInit != null) {
            params.put(WxApiHelper.PARAMS_APPID, faceInit.getWxConfig().getAppId());
            params.put(WxApiHelper.PARAMS_MCH_ID, faceInit.getWxConfig().getMchId());
            String storeId = "" + RamStatic.sdkUser.getId();
            params.put(PARAMS_STORE_ID, StringUtil2.isNotEmpty(faceInit.getWxConfig().getStoreId()) ? faceInit.getWxConfig().getStoreId() : storeId);
            params.put(WxApiHelper.PARAMS_AUTHINFO, faceInit.getZimInitClientData());
        }
        params.put(WxApiHelper.PARAMS_PAYRESULT, payresult);


        WxPayFace.getInstance().updateWxpayfacePayResult(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                Logger2.info("FacePayRespondXM....updateWxpayfacePayResult== " + info);
                for (Object key : info.keySet()) {
                    Logger2.info("info: " + key + "-" + info.get(key));
                }
            }
        });
    }

    /**
     * Uses lastFaceInit, so the merchant fields match the most recent successful faceInit.
     */
    public static void updateWxpayfacePayError() {
        updateWxpayfacePayResult(lastFaceInit, "ERROR");
    }

    public static void updateWxpayfacePaySuccess() {
        updateWxpayfacePayResult(lastFaceInit, "SUCCESS");
    }
}
