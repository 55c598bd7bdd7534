/*
 * Drives the NFC tap-to-pay cashier and the member card open/login flow through the BPaaS service,
 * checking the device whitelist and pay-method channel limits in AppSettings.evdeMexConfig before
 * sending any request. Both flows first go through ensureBPaaSReady, which initializes IoT and
 * then the BPaaS API, and rejects a second attempt while initInProgress is set. After a cashier or
 * open-card page is started, cashierPending is set so that startPopService can dismiss that page
 * later. checkoutProducts reads the same flag together with lastProducts to choose between showing
 * a new cashier page and updating the one already open. Service answers are decoded from the
 * extInfo JSON and reported through PayCallback or OpenCardCallback, while face pay is handed
 * straight to AlipayFacePay.
 */
package evdemex;

import app.callback.ResultCallback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.EvdeMexConfig;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.iot.bpaas.api.BPaaSApi;
import com.alipay.iot.bpaas.api.BPaaSInitCallback;
import com.alipay.iot.bpaas.api.service.BPaaSCallback;
import com.alipay.iot.bpaas.api.service.BPaaSResponse;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import app.log.AppLogger;

import config.AppSettings;
import app.config.RamStatic;

import app.resources.StringIds;

import app.db.PaymethodMergeSettingDao;

import log.Logger2;

/**
 * All state is static, so every caller in the process shares one readiness flag, one pending-page
 * flag and one remembered product list.
 */
public class EvdeMexHelper {

    /**
     * Values for the operateType field sent to the cashier page: show opens it, and update changes
     * a page that is already open (checkoutProducts uses update).
     */
    public static String operateShow = "show";
    public static String operateUpdate = "update";

    /**
     * Page value that openCashier and checkoutProducts pass to startPopService to pop the cashier
     * page.
     */
    public static String pageCashier = "cashier";
    public static String pageOpenCard = "opencard";

    /**
     * Set right after a cashier or open-card request is sent and cleared by startPopService, which
     * sends its pop only while this is set; checkoutProducts reads it to choose between show and
     * update.
     */
    private static boolean cashierPending = false;

    /**
     * True while an initialization started by ensureBPaaSReady is outstanding; every success and
     * error path clears it before calling back, so a failed attempt does not block later calls.
     */
    public static boolean initInProgress = false;

    /**
     * cashierType values sent to the cashier page; checkoutProducts passes the customer value.
     */
    public static String cashierTypeCashier = "cashier";
    public static String cashierTypeCustomer = "customer";

    // BPaaS API 是否已初始化
    private static boolean bpaasInited = false;

    /**
     * Selection from the previous checkoutProducts call that got past the empty check; an empty
     * selection returns early, so this keeps the older list.
     */
    private static List<Product> lastProducts;

    /**
     * 确保 BPaaS API 已完成初始化
     * 包含：Iot 初始化 → initBPaaSApi
     *
     * @param callback 初始化回调
     */
    private synchronized static void ensureBPaaSReady(ResultCallback callback) {
        // A call made while another initialization is outstanding fails at once with a message
        // instead of waiting for the first one to finish.
        if (initInProgress) {
            String errorStr = "碰一碰服务初始化中，请稍后再试";
            callback.error(errorStr);
            return;
        }
        initInProgress = true;
        // Three paths: if IoT is not ready, run IoT init and then BPaaS init; if both are ready,
        // succeed immediately; if only IoT is ready, run BPaaS init alone.
        if (!AppConfig.iotInited) {
            AppConfig.initIot(new ResultCallback() {
                @Override
                public void error(String s) {
                    AppLogger.getInstance().logMessage("Iot 初始化失败：" + s);
                    initInProgress = false;
                    callback.error(s);
                }

                @Override
                public void success() {
                    AppLogger.getInstance().logMessage("Iot 初始化成功");
                    initBPaaSApi(new ResultCallback() {
                        @Override
                        public void error(String s) {
                            AppLogger.getInstance().logMessage("initBPaaSApi 初始化失败：" + s);
                            initInProgress = false;
                            callback.error(s);
                        }

                        @Override
                        public void success() {
                            AppLogger.getInstance().logMessage("initBPaaSApi 初始化成功");
                            initInProgress = false;
                            callback.success();
                        }
                    });
                }
            });
        } else if (bpaasInited) {
            // Already initialized, so the callback runs synchronously while the method still holds
            // its lock.
            initInProgress = false;
            callback.success();
        } else {
            initBPaaSApi(new ResultCallback() {
                @Override
                public void error(String s) {
                    AppLogger.getInstance().logMessage("initBPaaSApi 初始化失败：" + s);
                    initInProgress = false;
                    callback.error(s);
                }

                @Override
                public void success() {
                    AppLogger.getInstance().logMessage("initBPaaSApi 初始化成功");
                    initInProgress = false;
                    callback.success();
                }
            });
        }
    }

    /**
     * Dismisses a previously opened page by sending operateType pop; with nothing pending it does
     * nothing. The flag is cleared before the send, so a repeated call sends only one pop.
     */
    public static void startPopService(String curPage) {
        if (cashierPending) {
            cashierPending = false;
            Bundle oParams = new Bundle();

            oParams.putString("bpaasExecutor", "nfc");
            // Short 5000 ms IPC timeout, compared with the 300000 ms that startCashierService
            // gives its show or update request.
            oParams.putLong("__bpaas_ipc_timeout__", 5000);
            // 具体页面
            oParams.putString("page", curPage);
            // 执行类型
            oParams.putString("operateType", "pop");
            // Both the response and the events are left unhandled, so the pop is sent without
            // waiting for any result.
            BPaaSApi.getInstance().startBPaaSService("YOUR_ALIPAY_APP_ID", "BPaaSCashier", oParams, new BPaaSCallback() {
                @Override
                public void onResponse(BPaaSResponse bPaaSResponse) {

                }

                @Override
                public void onEvent(String s, String s1, Bundle bundle) {

                }
            });
        }
    }


    // 开卡
    public static void openCard(OpenCardCallback callback) {
        // Order of checks: a device not on the whitelist gets an error, but a missing config, or a
        // login/register switch set to anything but 1, ends the call without invoking the
        // callback.
        if (!isInWhiteList()) {
            callback.error("支付宝碰一下设备SN未绑定");
            return;
        }
        if (AppSettings.evdeMexConfig == null || AppSettings.evdeMexConfig.getOpenCustomerLoginOrRegister() != 1) {
            return;
        }
        // The member setting is loaded on first use; if it is still null after loading, the error
        // text comes from string resources.
        if (AppSettings.alipayNfcMemberSetting == null) {
            AppSettings.loadNfcMemberSetting();
            if (AppSettings.alipayNfcMemberSetting == null) {
                String str = ManagerApp.getInstance().getString(StringIds.alipay_touch_bpass_setting_not_configured);
                callback.error(str);
                return;
            }
        }
        AppLogger.getInstance().logMessage("startEvdeMexOpenCard");
        ensureBPaaSReady(new ResultCallback() {
            @Override
            public void error(String s) {
                callback.error(s);
            }

            @Override
            public void success() {
                // 会员中心登录 + 开通会员卡
                Bundle bundle = new Bundle();
                // 关键字段
                // 执行器
                bundle.putString("bpaasExecutor", "nfc");
                // 具体页面
                bundle.putString("page", "opencard");
                // 执行类型
                bundle.putString("operateType", "show");
                // 入参
                JSONObject params = new JSONObject();
                // Provider, app and template ids all come from the member setting checked above,
                // so that setting must be non-null by the time this runs.
                params.put("providerId", AppSettings.alipayNfcMemberSetting.getMerId());
                params.put("appId", AppSettings.alipayNfcMemberSetting.getAppId());
                params.put("templateId", AppSettings.alipayNfcMemberSetting.getTemplateId());
                // outString is serialized to its own JSON string and nested inside params as a
                // string value, e.g. params.outString = "{\"userId\":...,\"source\":3}".
                JSONObject outString = new JSONObject();
                outString.put("userId", RamStatic.valririoAccount.getUserId());
                outString.put("source", 3);
                params.put("outString", outString.toJSONString());
                params.put("callbackType", "SPI");
                bundle.putString("params", params.toJSONString());
                BPaaSApi.getInstance().startBPaaSService("YOUR_ALIPAY_APP_ID", "BPaaSCashier", bundle, new BPaaSCallback() {
                    @Override
                    public void onResponse(BPaaSResponse bPaaSResponse) {
                        try {
                            // 1000 is the success code for the service call itself; any other code
                            // reports the whole response text as the error.
                            if (bPaaSResponse.getCode() != 1000) {
                                String errorStr = "bpaas服务调用失败：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }
                            // The answer sits in the result bundle under the key result, and its
                            // extInfo string carries the JSON payload.
                            if (bPaaSResponse.getResult() == null || bPaaSResponse.getResult().getBundle("result") == null) {
                                String errorStr = "bpaas服务调用失败：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }
                            String extInfo = bPaaSResponse.getResult().getBundle("result").getString("extInfo");
                            Logger2.debug("服务回调结果， extInfo --> " + extInfo);

                            if (extInfo == null) {
                                String errorStr = "bpaas服务调用失败：extInfo 数据为空：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }

                            // fastjson returns a JSONArray for top-level array text, which would
                            // make this cast throw; the catch below turns such an exception into
                            // an error callback.
                            JSONObject extJson = (JSONObject) JSON.parse(extInfo);

                            int code = extJson.getIntValue("code");
                            String message = extJson.getString("subCode");
                            if (code == 1000) {
                                // 请求成功，并且获得了支付宝相关信息
                                // 支付宝用户id
                                String alipayUid = extJson.getString("alipayUid");
                                // 开放id
                                String openId = extJson.getString("openId");
                                // 开卡或登陆结果（1开卡或登陆成功）
                                int openResult = extJson.getIntValue("openResult");
                                // 登陆类型
                                String loginType = extJson.getString("loginType");
                                // 透传参数
                                String cardExtInfo = extJson.getString("cardExtInfo");
                                // 会员卡卡号
                                String cardCode = extJson.getString("cardCode");
                                // Only openResult 1 counts as success, and code 1000 with any
                                // other openResult falls through to the generic error below. The
                                // Alipay user id is passed first and null second.
                                if (openResult == 1) {
                                    // 表示开卡/登录 成功
                                    callback.onSuccess3(alipayUid, null);
                                    return;
                                }
                            } else if (code == 1001) {
                                // 请求失败
                                // 关闭会员登录码窗口
                                String subMessage = extJson.getString("subMessage");
                                if (!TextUtils.isEmpty(subMessage)) {
                                    // If the user closes the member window, the flow ends quietly
                                    // and no callback is invoked.
                                    if (subMessage.equals("member close by user")) {
                                        AppLogger.getInstance().logMessage("手动关闭会员登录碰一碰窗口");
                                        return;
                                    }
                                }

                            }
                            // Reached for code 1000 without openResult 1, for code 1001 with any
                            // other subMessage, and for every other code.
                            callback.error("bpaas失败:" + bPaaSResponse.toString());
                        } catch (Exception e) {
                            String errorStr = "碰一碰 服务调用异常，e = " + e;
                            callback.error(errorStr);
                        }
                    }

                    @Override
                    public void onEvent(String s, String s1, Bundle bundle) {

                    }
                });
                // Set as soon as the request is sent, before any response arrives, so a later
                // startPopService can dismiss this open-card page.
                cashierPending = true;
                return;
            }
        });
    }

    /**
     *
     * @param payment 合计金额
     * @param cashierType 收银方式 customer-顾客俩刷, cashier-收银员扫码
     * @param payMethod 收款码类型
     * @param callback 调用bpaas 结果回调
     */
    public static void pay(BigDecimal payment, String cashierType, SdkCustomerPayMethod payMethod, PayCallback callback) {
        // Checks run in this order: whitelist, then the pay switch (null or any value but 1 is
        // rejected), then channelLimitType. A type of 0 allows any method, 1 requires the method
        // code to be in channelLimitList, and any other type is an error.
        if (!isInWhiteList()) {
            callback.error("支付宝碰一下设备SN未绑定");
            return;
        }
        // Unlike openCard, evdeMexConfig is not null-checked here; isInWhiteList above returns
        // false for null, so this line is only reached with a config.
        if (AppSettings.evdeMexConfig.getOpenPay() == null || AppSettings.evdeMexConfig.getOpenPay() != 1) {
            callback.error("碰一碰开关被关闭");
            return;
        }
        if (AppSettings.evdeMexConfig.getChannelLimitType() == 0) {
            // 不限制
            startCashierService(payment, cashierType, operateShow, callback);
        } else if (AppSettings.evdeMexConfig.getChannelLimitType() == 1) {
            // 如果为空
            if (ListUtil.isEmpty(AppSettings.evdeMexConfig.getChannelLimitList())) {
                String errorStr = "ChannelLimitList为空";
                callback.error(errorStr);
                return;
            }
            if (payMethod == null) {
                String e = "payScanRequest.getPayMethod() == null";
                callback.error(e);
                return;
            }
            // For a group pay method, the code checked is the merge setting's alipayPayMethodCode,
            // not the method's own code.
            if (payMethod.isGroupPay()) {
                SyncPaymethodMergeSetting mergeSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
                if (mergeSetting != null) {
                    if (AppSettings.evdeMexConfig.getChannelLimitList().contains(mergeSetting.getAlipayPayMethodCode())) {
                        startCashierService(payment, cashierType, operateShow, callback);
                    } else {
                        // The error text starts as the bare code and is replaced by a display name
                        // if sdkPayMethods holds a method with that code; for example, code 12
                        // with no match shows "支付方式:12 不在白名单中".
                        String alipayPayMethodCode = "" + mergeSetting.getAlipayPayMethodCode();
                        if (ListUtil.isNotEmpty(RamStatic.sdkPayMethods)) {
                            for (SdkCustomerPayMethod spm : RamStatic.sdkPayMethods) {
                                if (spm.getCode() == null) {
                                    continue;
                                }
                                if (spm.getCode().equals(mergeSetting.getAlipayPayMethodCode())) {
                                    alipayPayMethodCode = spm.getDisplayName();
                                    break;
                                }
                            }
                        }
                        callback.error("支付方式:" + alipayPayMethodCode + " 不在白名单中");
                    }
                }
            } else {
                // A non-group method is checked by its own code, and a rejection names the
                // method's display name.
                if (AppSettings.evdeMexConfig.getChannelLimitList().contains(payMethod.getCode())) {
                    startCashierService(payment, cashierType, operateShow, callback);
                } else {
                    callback.error("支付方式:" + payMethod.getDisplayName() + " 不在白名单中");
                }
            }
        } else {
            String e = "未知ChannelLimitType：" + AppSettings.evdeMexConfig.getChannelLimitType();
            callback.error(e);
        }
    }

    public static void checkoutProducts(List<Product> selectedProducts, BigDecimal amount, PayCallback callback) {
        // Does nothing when there is no config or coupons are disabled.
        if (AppSettings.evdeMexConfig == null || !AppSettings.enableCoupon) {
            return;
        }
        // An empty selection dismisses any pending cashier page and returns before lastProducts is
        // updated.
        if (ListUtil.isEmpty(selectedProducts)) {
            startPopService(pageCashier);
            return;
        }
        SdkCustomerPayMethod payMethod = null;
        // Picks the pay method whose code equals AppSettings.printerFontScale; if none matches,
        // payMethod stays null and the selection is only recorded.
        for (SdkCustomerPayMethod spm : RamStatic.payMethodsBackup) {
            // When printerFontScale is -1 the first pass stops at once and uses
            // findPayMethodByChannel("alipay"); an empty payMethodsBackup skips this, so payMethod
            // stays null and nothing is sent.
            if (AppSettings.printerFontScale == -1) {
                payMethod = RamStatic.findPayMethodByChannel("alipay");
                break;
            }
            if (spm.getCode().intValue() == AppSettings.printerFontScale) {
                payMethod = spm;
                break;
            }
        }
        if (payMethod != null) {
            // The first non-empty selection, or any selection made while no page is pending, shows
            // a new page through pay and all of its checks. Otherwise the open page is updated
            // directly, skipping pay's checks. Example: for selection A and then selection B while
            // the page is still pending, A shows the page and B updates it.
            if (ListUtil.isEmpty(lastProducts) || !cashierPending) {
                pay(amount, cashierTypeCustomer, payMethod, callback);
            } else {
                startCashierService(amount, cashierTypeCustomer, operateUpdate, callback);
            }
        }
        // Recorded even when no pay method matched.
        lastProducts = selectedProducts;
    }

    /**
     * Shared by show and update; only operateType tells the page whether to open anew or change
     * the page already open.
     */
    private static void startCashierService(BigDecimal payAmount, String cashierType, String operateType, PayCallback callback) {
        ensureBPaaSReady(new ResultCallback() {
            @Override
            public void error(String s) {
                callback.error(s);
            }

            @Override
            public void success() {
                // 超时时间设置为5分钟
                Bundle bundle = new Bundle();
                // 关键字段
                // 执行器
                bundle.putString("bpaasExecutor", "nfc");
                // ipc 超时设置
                bundle.putLong("__bpaas_ipc_timeout__", 300000);
                // 具体页面
                bundle.putString("page", "cashier");
                bundle.putString("operateType", operateType);
                bundle.putString("cashierType", cashierType);
                JSONObject params = new JSONObject();
                // A null amount leaves the amount key out. toPlainString avoids exponent notation,
                // so new BigDecimal("1E+1") is sent as "10".
                if (payAmount != null) {
                    params.put("amount", payAmount.toPlainString());
                }
                params.put("enableSendHid", false);
                bundle.putString("params", params.toJSONString());
                BPaaSApi.getInstance().startBPaaSService("YOUR_ALIPAY_APP_ID", "BPaaSCashier", bundle, new BPaaSCallback() {
                    @Override
                    public void onResponse(BPaaSResponse bPaaSResponse) {
                        try {
                            if (bPaaSResponse.getCode() != 1000) {
                                // code != 1000 服务调用失败
                                String errorStr = "bpaas服务调用失败：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }

                            // The answer sits in the result bundle under the key result, and its
                            // extInfo string carries the JSON payload.
                            if (bPaaSResponse.getResult() == null || bPaaSResponse.getResult().getBundle("result") == null) {
                                String errorStr = "bpaas服务调用失败：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }

                            String extInfo = bPaaSResponse.getResult().getBundle("result").getString("extInfo");
                            Logger2.debug("服务回调结果， extInfo --> " + extInfo);

                            if (extInfo == null) {
                                String errorStr = "bpaas服务调用失败：extInfo 数据为空：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }

                            JSONObject extJson = (JSONObject) JSON.parse(extInfo);
                            // Guards against a null parse result before any field of extJson is
                            // read.
                            if (extJson == null) {
                                String errorStr = "bpaas服务调用失败：extInfo 数据为空：" + bPaaSResponse.toString();
                                callback.error(errorStr);
                                return;
                            }

                            int code = extJson.getIntValue("code");

                            if (code == 1000) {
                                // 接收 CPM/CPMPRO 码流
                                String barCode = extJson.getString("barCode");
                                String codeType = extJson.getString("codeType");
                                // Success needs code 1000 and a non-empty barCode. codeType only
                                // chooses the log line (tap or scan), and the barcode goes to
                                // onSuccess2 in both cases.
                                if (!TextUtils.isEmpty(barCode)) {
                                    if ("nfccashier".equals(codeType)) {
                                        AppLogger.getInstance().logMessage("碰一下支付");
                                    } else {
                                        AppLogger.getInstance().logMessage("扫码支付");
                                    }
                                    callback.onSuccess2(barCode);
                                    return;
                                }
                            } else if (code == 1001) {
                                // 请求失败
                                // 关闭收银码窗口
                                String subMessage = extJson.getString("subMessage");
                                if (!TextUtils.isEmpty(subMessage)) {
                                    // If the user cancels the cashier window, the flow ends
                                    // quietly and no callback is invoked.
                                    if (subMessage.equals("cancel start service")) {
                                        AppLogger.getInstance().logMessage("手动关闭碰一碰窗口");
                                        return;
                                    }
                                }

                            }
                            // Reached for code 1000 with an empty barCode, for code 1001 with any
                            // other subMessage, and for every other code.
                            callback.error("bpaas服务调用失败：" + bPaaSResponse.toString());
                        } catch (Exception e) {
                            String errorStr = "碰一碰 服务调用异常，e = " + e;
                            callback.error(errorStr);
                        }
                    }

                    @Override
                    public void onEvent(String s, String s1, Bundle bundle) {

                    }
                });
                // Marks the page as pending once the request is sent, so the next checkoutProducts
                // call updates this page and startPopService can dismiss it.
                cashierPending = true;
            }
        });

    }

    public static void openCashier() {
        startPopService(pageCashier);
    }

    /**
     * Public and not guarded by initInProgress. bpaasInited follows the latest result, so after a
     * failed init the next ensureBPaaSReady call tries again.
     */
    public static void initBPaaSApi(ResultCallback callback) {
        BPaaSApi.getInstance().init(ManagerApp.getInstance(), "YOUR_ALIPAY_APP_ID", "1.0.0.0", null, new BPaaSInitCallback() {
            @Override
            public void onFail(String s) {
                Logger2.debug("EvdeMex---->BPaaSApi.getInstance().init 失败：" + s);
                bpaasInited = false;
                callback.error("BPaaSApi.getInstance().init 失败：" + s);
            }

            @Override
            public void onSuccess() {
                Logger2.debug("EvdeMex---->BPaaSApi.getInstance().init 成功");
                bpaasInited = true;
                callback.success();
            }
        });
    }

    // Alipay face pay runs in Alipay's face-pay service (AlipayFacePay): nothing to set up here.
    public static void initAlipayFacePay() {
        AppLogger.getInstance().logMessage("initAlipayFacePay");
    }

    /**
     * Stores the default callback that startFacePay uses when it is given null.
     */
    public static void setCallback(FacePayCallBack callback) {
        AlipayFacePay.callback = callback;
    }

    /**
     * Hands off to AlipayFacePay.start with the given callback, or with the stored default when
     * the given one is null.
     */
    public static void startFacePay(Context context, SdkCustomerPayMethod payMethod, int screenIndex, FacePayCallBack callback, BigDecimal amount) {
        AlipayFacePay.start(callback != null ? callback : AlipayFacePay.callback);
    }

    /**
     * A missing config counts as not whitelisted; pay relies on this check before it reads the
     * config.
     */
    public static boolean isInWhiteList() {
        return AppSettings.evdeMexConfig != null && AppSettings.evdeMexConfig.getInWhiteList();
    }

    /**
     * onSuccess2 receives the barcode read by the cashier page.
     */
    public interface PayCallback {
        void error(String s);

        void onSuccess2(String o2);
    }

    /**
     * openCard passes the Alipay user id as the first onSuccess3 argument and null as the second.
     */
    public interface OpenCardCallback {
        void error(String s);

        void onSuccess3(String o1, String o2);
    }
}
