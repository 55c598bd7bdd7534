package settings;

import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.beldavo.AiImageManager;


import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CashIncomeExpenseRecordDao;
import app.db.DatabaseHelper;
import app.db.LogDao;
import app.db.NotifyRecordDao;
import app.db.PrintHistoryDao;
import app.db.SaleProductHistoryDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import app.db.UserBrandNoRuleDao;
import app.resources.BoolResIds;
import app.resources.StringIds;
import app.selling.SellingManager;
import app.settings.OptionsStore;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;
import cn.valririo.www.mo.flow.FlowInModelHeader;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.coupon.CouponTabKt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import face.FaceRecognizerManager;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import log.Logger2;

import ai.model.ModelDescriptor;

import security.PasswordHasher;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Static facade over OptionsStore. Every value is kept as a string: flags are "1" or "0" and read
 * back by comparing with "1", so any other stored text reads as false. Numeric getters use
 * Integer.parseInt or Long.parseLong on the stored text, so a malformed value throws
 * NumberFormatException to the caller. Each getter supplies its own default for when the key has
 * never been written.
 */
public class AppSettings {
    /**
     * Shared Gson from JsonUtil, used for most JSON options. A few methods call JsonUtil.getGson()
     * or new Gson() directly instead.
     */
    protected static final Gson gson = JsonUtil.getGson();
    //版本标志号
    public static final String appVersion = config.AppSettings.isEcrMode() ? "3.0.2" : "0.00";

    public static boolean isAutoDetect() {
        return OptionsStore.getStringOrDefault("AutoDetect", "1").equals("1");
    }

    public static boolean isClickProductPlaySound() {
        boolean saveClickProductPlaySound = OptionsStore.getStringOrDefault("clickProductPlaySound", "1").equals("1");
        Logger2.debug("dev, saveClickProductPlaySound==", saveClickProductPlaySound);
        return saveClickProductPlaySound;
    }

    /**
     * If decryption throws, the stored value is returned unchanged. This covers values that were
     * stored in plain text by saveFjInvoiceCertPac.
     */
    public static String getFjInvoiceCertPac() {
        String certPAC = OptionsStore.getStringOrNull("FjInvoiceCertPAC");
        try {
            return PasswordHasher.decrypt(certPAC);
        } catch (Exception e) {
            e.printStackTrace();
            return certPAC;
        }
    }

    public static boolean isHysUseDelivery() {
        String resultString = OptionsStore.getStringOrDefault("hysUseDelivery", "0");
        return resultString.equals("1");
    }

    public static long getLabelPrintingTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("labelPrintingTemplateUid", "0"));
    }

    public static boolean isOpenTableWithoutChooseStation() {
        return OptionsStore.getStringOrDefault("OpenTableWithoutChooseStation", "0").equals("1");
    }

    public static int getPrintReceiveReceiptsTime() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PrintReceiveReceiptsTime", "1"));
    }

    public static boolean isScanCouponOrderSelectQuantity() {
        return OptionsStore.getStringOrDefault("ScanCouponOrderSelectQuantity", "0").equals("1");
    }

    public static boolean isShowSideCustomerConf() {
        // The default is off on AI devices and on elsewhere.
        return OptionsStore.getStringOrDefault("showSideCustomerConf", DeviceUtil.isAiDevice() ? "0" : "1").equals("1");
    }

    public static boolean isUseDelivery() {
        return OptionsStore.getStringOrDefault("useDelivery", "0").equals("1");
    }

    public static void setAccurateBarcodeSearch(boolean accurate) {
        OptionsStore.putString("accurate_barcode_search", accurate ? "1" : "0");
    }

    public static void setCardSector(int cardSector) {
        OptionsStore.putString("CardSector", String.valueOf(cardSector));
    }

    public static void setPrintZeroProduct(boolean print) {
        OptionsStore.putString("print_zero_product", print ? "1" : "0");
    }

    /**
     * A null user writes null under the key, which getSdkUser then reads back as null.
     */
    public static void saveSdkUser(SdkUser sdkUser) {
        if (sdkUser != null) {
            OptionsStore.putString("sdkUser", gson.toJson(sdkUser));

            // Guider option defaults to on for this industry when never set
            if (IndustryChecks.isBeautyLeisure() && TextUtils.isEmpty(OptionsStore.getStringOrNull("use_guider"))) {
                // The guider flag is also mirrored into AppConfig.useGuider, so the in-memory flag
                // matches what was just stored.
                setUseGuider(true);
                config.AppSettings.useGuider = isUseGuider();
            }
        } else {
            OptionsStore.putString("sdkUser", null);
        }
    }

    public static void setShowSideCustomerConf(boolean show) {
        OptionsStore.putString("showSideCustomerConf", show ? "1" : "0");
    }

    public static void setUsbRfidProductName(String name) {
        OptionsStore.putString("UsbRfidProductName", name);
    }

    public static boolean isAutoFinishHangMarkNumDialog() {
        return OptionsStore.getStringOrDefault("autoFinishHangMarkNumDialog", "0").equals("1");
    }

    /**
     * Parsed as an integer, so a non-numeric stored value throws instead of reading as false.
     */
    public static final boolean isClientCheckout() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("client_checkout", "0")) == 1;
    }

    public static String getFjInvoiceCertiPath() {
        return OptionsStore.getStringOrNull("FjInvoiceCertiPath");
    }

    public static boolean isHysWeeBoPayAliPayEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayAliPayEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static boolean isLabelReversePrint() {
        return OptionsStore.getStringOrDefault("label_reverse_print",
                ManagerApp.getInstance().getResources().getBoolean(BoolResIds.label_reverse_print) ? "1" : "0").equals("1");
    }

    public static boolean isOrderCurrent() {
        return OptionsStore.getStringOrDefault("orderCurrent", "1").equals("1");
    }

    public static boolean isPrintSeparateProduct() {
        return OptionsStore.getStringOrDefault("printSeparateProduct", "0").equals("1");
    }

    public static int getScanType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("scan_type", "0"));
    }

    public static boolean isShowWipeZero() {
        return OptionsStore.getStringOrDefault("showWipeZero", "0").equals("1");
    }

    public static boolean isUseExternalScan() {
        return OptionsStore.getStringOrDefault("useExternalScan", "0").equals("1");
    }

    public static final void setAdBilling(boolean openAdBilling) {
        OptionsStore.putString("adBilling", openAdBilling ? "1" : "0");
    }

    /**
     * An empty or null start is stored as "0", so getCardStart can parse it.
     */
    public static void setCardStart(String cardStart) {
        OptionsStore.putString("CardStart", TextUtils.isEmpty(cardStart) ? "0" : cardStart);
    }

    public static void setDeliveryPrinterIpInfo(String ipInfo) {
        OptionsStore.putString("delivery_printer_ip_info", ipInfo);
    }

    public static void setGoodsQueryMode(boolean goodsQueryMode) {
        OptionsStore.putString("GoodsQueryMode", goodsQueryMode ? "1" : "0");
    }

    public static void setLabelPrintBarcode(boolean showBarcode) {
        OptionsStore.putString("lable_print_barcode", showBarcode ? "1" : "0");
    }

    public static void setNewWsHost(String host) {
        OptionsStore.putString("newWsHost", host);
    }

    public static void setPrinterModel(String model) {
        OptionsStore.putString("PrinterModel", model);
    }

    public static void setShowWipeZero(boolean showWipeZero) {
        OptionsStore.putString("showWipeZero", showWipeZero ? "1" : "0");
    }

    public static void setUseDelivery(boolean use) {
        OptionsStore.putString("useDelivery", use ? "1" : "0");
    }

    public static boolean isAutoGetOnlyHangReceipt() {
        return OptionsStore.getStringOrDefault("autoGetOnlyHangReceipt", "0").equals("1");
    }

    public static long getClientLastUploadCurrencyInfoDate() {
        String lastDate = OptionsStore.getStringOrDefault("ClientLastUploadCurrencyInfoDate", "0");

        return Long.parseLong(lastDate);
    }

    /**
     * Same fallback as getFjInvoiceCertPac: a value that cannot be decrypted is returned as
     * stored.
     */
    public static String getFjInvoiceCertPwd() {
        String certPwd = OptionsStore.getStringOrNull("FjInvoiceCertPwd");
        try {
            return PasswordHasher.decrypt(certPwd);
        } catch (Exception e) {
            e.printStackTrace();
            return certPwd;
        }
    }

    public static boolean isHysWeeBoPayEzlinkEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayEzlinkEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static int getLabelTextSpace() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_text_space", "28"));
    }

    public static boolean isOrderPageSettingSingleGuide() {
        return OptionsStore.getStringOrDefault("OrderPageSettingSingleGuide", "0").equals("1");
    }

    public static boolean isPrintZeroProduct() {
        return OptionsStore.getStringOrDefault("print_zero_product", "1").equals("1");
    }

    public static int getScannerType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ScannerType", "0"));
    }

    public static int getSimilarNum() {
        // The default is 4 on AI devices and 6 elsewhere.
        return Integer.parseInt(OptionsStore.getStringOrDefault("SimilarNum", DeviceUtil.isAiDevice() ? "4" : "6"));
    }

    public static boolean isUseGuider() {
        return OptionsStore.getStringOrDefault("use_guider", "0").equals("1");
    }

    public static void setAddCustomerNeedGuider(boolean addCustomerNeedGuider) {
        OptionsStore.putString("addCustomerNeedGuider", addCustomerNeedGuider ? "1" : "0");
    }

    public static void setCardStartSymbol(String cardStartSymbol) {
        OptionsStore.putString("CardStartSymbel", cardStartSymbol);
    }

    public static void setDemoAccount(String account) {
        OptionsStore.putString("demoAccount", account);
    }

    public static void setGuiderNotice(boolean guiderNotice) {
        OptionsStore.putString("guider_notice", guiderNotice ? "1" : "0");
    }

    public static void setSecondDspPlayAd(boolean dspPlayAd) {
        OptionsStore.putString("SecondDspPlayAD", dspPlayAd ? "1" : "0");
    }

    public static void setUseExternalScan(boolean value) {
        OptionsStore.putString("useExternalScan", value ? "1" : "0");
    }

    public static String getAutoLoginJobNumber() {
        return OptionsStore.getStringOrNull("autoLoginJobNumber");
    }

    public static boolean isCloseInnerPrinter() {
        return OptionsStore.getStringOrDefault("close_inner_printer", "0").equals("1");
    }

    public static String getFjInvoiceTaxAuthParams() {
        return OptionsStore.getStringOrNull("FjInvoiceTaxAuthParams");
    }

    public static boolean isHysWeeBoPayGrabPayEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayGrabPayEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static int getLabelHeight() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_height", "30"));
    }

    public static boolean isOrderSend() {
        return OptionsStore.getStringOrDefault("orderSend", "1").equals("1");
    }

    /**
     * The default depends on the device: the zhiqi model on H328802, the sunmi model on S2, and
     * otherwise the TSPL model string.
     */
    public static String getPrinterModel() {
        String defaultPrinter = ManagerApp.getInstance().getString(R.string.printer_model_tspl);

        if (DeviceUtil.isH328802Device()) {
            defaultPrinter = ManagerApp.getInstance().getString(R.string.printer_model_zhiqi);
        } else if (DeviceUtil.isS2Device()) {
            defaultPrinter = ManagerApp.getInstance().getString(R.string.printer_model_sunmi);
        }

        return OptionsStore.getStringOrDefault("PrinterModel", defaultPrinter);
    }

    public static SdkUser getSdkUser() {
        SdkUser sdkUser = null;

        String user = OptionsStore.getStringOrDefault("sdkUser", null);
        if (null != user) {
            sdkUser = gson.fromJson(user, SdkUser.class);
        }

        return sdkUser;
    }

    public static String getSimilarProduct() {
        return OptionsStore.getStringOrDefault("SimilarProduct", "");
    }

    public static int getUseHostPrinter() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("UseHostPrinter", "0"));
    }

    public static void setAdyenPrintCustomerCopy(boolean print) {
        OptionsStore.putString("AdyenPrintCustomerCopy", print ? "1" : "0");
    }

    public static void setCardType(int cardType) {
        OptionsStore.putString("CardType", String.valueOf(cardType));
    }

    public static void setDeviceNameValue(String value) {
        OptionsStore.putString("DeviceNameValue", value);
    }

    public static void setHandoverPrintTicket(boolean printTicket) {
        OptionsStore.putString("HandoverPrintTicket", printTicket ? "1" : "0");
    }

    public static void setLabelPrintDatetime(boolean print) {
        OptionsStore.putString("lable_print_datetime", print ? "1" : "0");
    }

    public static void setNextQueryStartTime(String datetime) {
        OptionsStore.putString("nextQueryStartTime", datetime);
    }

    public static final void setSecondDspShowCustomerInfo(boolean isShowCustomerInfo) {
        OptionsStore.putString("secondDspShowCustomerInfo", isShowCustomerInfo ? "1" : "0");
    }

    public static void setSimilarProduct(String barcode) {
        OptionsStore.putString("SimilarProduct", barcode);
    }

    public static void setUseGuider(boolean useGuider) {
        OptionsStore.putString("use_guider", useGuider ? "1" : "0");
    }

    public static String getAutoLoginName() {
        return OptionsStore.getStringOrNull("autoLoginName");
    }

    public static boolean isClosePresentation() {
        return OptionsStore.getStringOrDefault("ClosePresentation",
                ManagerApp.getInstance().getResources().getBoolean(BoolResIds.close_presentation) ? "1" : "0").equals("1");
    }

    public static boolean isFlowInCategory() {
        return OptionsStore.getStringOrDefault("flowInCategory", "0").equals("1");
    }

    public static boolean isHysWeeBoPayMasterEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayMasterEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static int getLabelLeftMargin() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_left_margin", "0"));
    }

    public static boolean isOrderTake() {
        return OptionsStore.getStringOrDefault("orderTake", "1").equals("1");
    }

    public static int getPrinterNumInfo() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("printer_num_info", "0"));
    }

    public static int getSecondDspFrushTime() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SecondDsp_frush_time", "0"));
    }

    public static long getSmartLabelTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("SmartLabelTemplateUid", "0"));
    }

    public static final boolean isImmersiveMode() {
        String value = OptionsStore.getStringOrDefault("immersive_mode", "1");

        return Integer.parseInt(value) == 1;
    }

    public static void setAdyenTerminalSn(String sn) {
        OptionsStore.putString("adyenTerminalSn", sn);
    }

    public static void setCheckDataCollectingMoreTip(boolean isCheck) {
        OptionsStore.putString("checkDataCollectingMoreTip", isCheck ? "1" : "0");
    }

    public static void setDishRefundPrintReceipt(boolean isPrint) {
        OptionsStore.putString("DishRefundPrintReceipt", isPrint ? "1" : "0");
    }

    public static void setHangAddMerge(boolean agg) {
        OptionsStore.putString("hang_add_merge", agg ? "1" : "0");
    }

    public static void setLabelPrintEndMsg(boolean printEndMsg) {
        OptionsStore.putString("lable_print_end_msg", printEndMsg ? "1" : "0");
    }

    public static void setSecondDspShowWeightInfo(boolean isShowWeightInfo) {
        OptionsStore.putString("SecondDsp_show_weight_info", isShowWeightInfo ? "1" : "0");
    }

    public static boolean isBakeAppointmentGuiderMandatory() {
        return OptionsStore.getStringOrDefault("BakeAppointmentGuiderMandatory", "1").equals("1");
    }

    public static boolean isCombineAliPayAndWxPay() {
        return OptionsStore.getStringOrDefault("combineAliPayAndWxPay", "0").equals("1");
    }

    public static boolean isFlowInChooseSupplier() {
        return OptionsStore.getStringOrDefault("flowInChooseSupplier", "0").equals("1");
    }

    public static boolean isHysWeeBoPayNetsFlashEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayNetsFlashEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static int getLabelTopMargin() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_top_margin", "0"));
    }

    public static boolean isOrderingPageShowPayment() {
        return OptionsStore.getStringOrDefault("OrderingPageShowPayment", "0").equals("1");
    }

    public static int getPrinterPageSizePosition() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("printerPageSizePosition", "0"));
    }

    public static boolean isSecondDspPlayAd() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SecondDspPlayAD", "0")) == 1;
    }

    public static String getSplashEndTime() {
        return OptionsStore.getStringOrDefault("splashEndTime", "0");
    }

    public static final boolean isUseNetKitchenPrinter() {
        String value = OptionsStore.getStringOrDefault("useNetKitchenPrinter", "0");

        return Integer.parseInt(value) == 1;
    }

    public static void setCheckListSplitSameProduct(boolean checkListSplitSameProduct) {
        OptionsStore.putString("checkListSplitSameProduct", checkListSplitSameProduct ? "1" : "0");
    }

    public static void saveDispatchConfigs(List<AreaDomainConfig> configs) {
        OptionsStore.putString("dispatch_configs", new Gson().toJson(configs, new TypeToken<List<AreaDomainConfig>>() {
        }.getType()));
    }

    public static void setBeautyReceipts(boolean beautyReceipts) {
        OptionsStore.putString("beautyReceipts", beautyReceipts ? "1" : "0");
    }

    public static void setLabelPrintTail(String labelPrintTail) {
        OptionsStore.putString("labelPrintTail", labelPrintTail);
    }

    public static void setProduceOrderByMode(int mode) {
        OptionsStore.putString("ProduceOrderByMode", String.valueOf(mode));
    }

    public static final void setSecondDspShowWxCustomerLogin(boolean isShowWxCustomerInfo) {
        OptionsStore.putString("secondDspShowWxCustomerLogin", isShowWxCustomerInfo ? "1" : "0");
    }

    public static void setHangSplit(boolean hangSplit) {
        OptionsStore.putString("hangSplit", hangSplit ? "1" : "0");
    }

    public static final void setImmersiveMode(boolean isImmersiveMode) {
        OptionsStore.putString("immersive_mode", isImmersiveMode ? "1" : "0");
    }

    public static int getBakeAppointmentPrintCnt() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("BakeAppointmentPrintCnt", "1"));
    }

    public static boolean isCombinePayChange() {
        return OptionsStore.getStringOrDefault("combinePayChange", "0").equals("1");
    }

    public static boolean isFlowInExpiry() {
        return OptionsStore.getStringOrDefault("flowInExpiry", "0").equals("1");
    }

    public static boolean isHysWeeBoPaySingtelDashEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPaySingtelDashEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static int getLabelWidth() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_width", "40"));
    }

    public static int getKdsOriginalTargetDensityDpi() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("kds_original_target_density_dpi", "-1"));
    }

    public static int getPrinterSpeedPosition() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("printerSpeedPosition", "2"));
    }

    public static final boolean isSecondDspShowCustomerInfo() {
        return OptionsStore.getStringOrDefault("secondDspShowCustomerInfo", "1").equals("1");
    }

    public static String getSplashStartTime() {
        return OptionsStore.getStringOrDefault("splashStartTime", "0");
    }

    public static boolean isUseNum() {
        return OptionsStore.getStringOrDefault("use_num", "0").equals("1");
    }

    public static void setAiManagementCloud(boolean isAiManagementCloud) {
        OptionsStore.putString("AiManagementCloud", isAiManagementCloud ? "1" : "0");
    }

    public static void setDisplayerIpInfo(String ip) {
        OptionsStore.putString("displayer_ip_info", ip);
    }

    public static void setHangGenerateMarkNo(boolean hangGenerateMarkNo) {
        OptionsStore.putString("hangGenerateMarkNo", hangGenerateMarkNo ? "1" : "0");
    }

    /**
     * In ECR mode the argument is ignored. RamStatic.versionName is stored instead, or appVersion
     * when that is null.
     */
    public static final void setOldVersion(String oldVersion) {
        if (config.AppSettings.isEcrMode()) {
            String version = RamStatic.versionName;
            OptionsStore.putString("oldVersion", version == null ? appVersion : version);
        } else {
            OptionsStore.putString("oldVersion", oldVersion);
        }
    }

    public static void setProductCameraDevice(String camera) {
        OptionsStore.putString("ProductCameraDevice", camera);
    }

    public static void setSecondDspUseAudio(boolean isUse) {
        OptionsStore.putString("SecondDsp_use_audio", isUse ? "1" : "0");
    }

    public static void setSplashEndTime(long endTime) {
        OptionsStore.putString("splashEndTime", String.valueOf(endTime));
    }

    public static final void setUseNetKitchenPrinter(boolean use) {
        OptionsStore.putString("useNetKitchenPrinter", use ? "1" : "0");
    }

    /**
     * When nothing is stored, the device or app-type default from getDefaultBaudrate is used.
     */
    public static int getBaudrate() {
        String defBaudrate = getDefaultBaudrate();
        Logger2.debug("defaultBaudrate defaultBaudrate = " + defBaudrate);
        return Integer.parseInt(OptionsStore.getStringOrDefault("baudrate", defBaudrate));
    }

    public static boolean isComboShowPicture() {
        return OptionsStore.getStringOrDefault("comboShowPicture", "1").equals("1");
    }

    public static boolean isFlowInGiftQty() {
        return OptionsStore.getStringOrDefault("flowInGiftQty", "0").equals("1");
    }

    public static boolean isHysWeeBoPayWechatPayEnable() {
        boolean result = false;

        String value = OptionsStore.getStringOrDefault("hysWeeBoPayWechatPayEnable", "1");

        if (value.equals("1")) {
            result = true;
        }

        return result;
    }

    public static boolean isLandiQueryConfirm() {
        return OptionsStore.getStringOrDefault("landiQueryConfirm", "1").equals("1");
    }

    public static int getProduceOrderByMode() {
        String value = OptionsStore.getStringOrDefault("ProduceOrderByMode", "1");
        // An explicitly stored empty string also maps to mode 1.
        if (TextUtils.isEmpty(value)) {
            return 1;
        }

        return Integer.parseInt(value);
    }

    public static boolean isSecondDspShowWeightInfo() {
        String value = OptionsStore.getStringOrDefault("SecondDsp_show_weight_info", "0");

        return Integer.parseInt(value) == 1;
    }

    public static String getSplashUrl() {
        return OptionsStore.getStringOrDefault("splashUrl", "");
    }

    public static boolean isUsePicture() {
        String value = OptionsStore.getStringOrDefault("use_picture", "1");

        return Integer.parseInt(value) == 1;
    }

    public static void setAliPayChannelPayMethodCode(Integer code) {
        OptionsStore.putString("aliPayChannelPayMethodCode", code.toString());
    }

    public static final void setCheckNetPrinterByCmd(boolean check) {
        OptionsStore.putString("checkNetPrinterByCmd", check ? "1" : "0");
    }

    public static void setDisplayerPortInfo(String port) {
        OptionsStore.putString("displayer_port_info", port);
    }

    public static void setHangKitchenPrint(boolean isKitchen) {
        OptionsStore.putString("HangKitchenPrint", isKitchen ? "1" : "0");
    }

    public static void setLabelPrinterIpInfo(String ipInfo) {
        OptionsStore.putString("label_printer_ip_info", ipInfo);
    }

    public static void setOneByOneKitchen(boolean value) {
        OptionsStore.putString("one_by_one_kitchen", value ? "1" : "0");
    }

    public static void setProductDetailUseSimple(boolean useSimple) {
        OptionsStore.putString("isProductDetailUseSimple", useSimple ? "1" : "0");
    }

    public static void setSecondDspUsePicture(boolean isUse) {
        OptionsStore.putString("SecondDsp_use_picture", isUse ? "1" : "0");
    }

    public static void setSplashStartTime(long startTime) {
        OptionsStore.putString("splashStartTime", String.valueOf(startTime));
    }

    public static void setUseNum(boolean useNum) {
        OptionsStore.putString("use_num", useNum ? "1" : "0");
    }

    public static boolean isBeepVoice() {
        return OptionsStore.getStringOrDefault("BeepVoice", "0").equals("1");
    }

    public static boolean isContinuousLearning() {
        return OptionsStore.getStringOrDefault("ContinuousLearning", "0").equals("1");
    }

    public static boolean isFlowInGoodsNumbers() {
        return OptionsStore.getStringOrDefault("flowInGoodsNumbers", "0").equals("1");
    }

    public static boolean isIdentifyAreaHelpLine() {
        return OptionsStore.getStringOrDefault("IdentifyAreaHelpLine", "1").equals("1");
    }

    public static String getLastAutoBackUpTime() {
        return OptionsStore.getStringOrDefault("lastAutoBackUpTime", "");
    }

    public static int getPackageLabelIndex() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("packageLabelIndex", "-1"));
    }

    public static String getProductCameraDevice() {
        return OptionsStore.getStringOrDefault("ProductCameraDevice", "");
    }

    public static final boolean isSecondDspShowWxCustomerLogin() {
        return OptionsStore.getStringOrDefault("secondDspShowWxCustomerLogin", "1").equals("1");
    }

    public static String getSplashWebUrl() {
        return OptionsStore.getStringOrDefault("splashWebUrl", "");
    }

    public static boolean isUseReceiptRemarks() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("useReceiptRemarks", "0")) == 1;
    }

    public static void setAlipayBrushFaceConf(boolean alipayBrushFaceConf) {
        OptionsStore.putString("alipayBrushFaceConf", alipayBrushFaceConf ? "1" : "0");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean directPay) {
        OptionsStore.putString("checkoutCustomerCardDirectPay", directPay ? "1" : "0");
    }

    public static void setDomain(String domain) {
        OptionsStore.putString("domain", domain);
    }

    public static void setHangTablePrint(boolean isTable) {
        OptionsStore.putString("HangTablePrint", isTable ? "1" : "0");
    }

    public static void setOneByOneKitchen0(boolean value) {
        OptionsStore.putString("one_by_one_kitchen_0", value ? "1" : "0");
    }

    public static void setProductDetailZoomIn(boolean zoomIn) {
        OptionsStore.putString("productDetailZoomIn", zoomIn ? "1" : "0");
    }

    public static void setSecondDspUseVideo(boolean isUse) {
        OptionsStore.putString("SecondDsp_use_video", isUse ? "1" : "0");
    }

    public static void setSplashUrl(String url) {
        OptionsStore.putString("splashUrl", url);
    }

    public static void setUsePicture(boolean usePicture) {
        OptionsStore.putString("use_picture", usePicture ? "1" : "0");
    }

    /**
     * Returns null when nothing is stored or the stored text is empty.
     */
    @Nullable
    public static BelongerResponseModel getBelonger() {
        String belong = OptionsStore.getStringOrDefault("belonger", null);
        if (StringUtil2.isNotEmpty(belong)) {
            return gson.fromJson(belong, BelongerResponseModel.class);
        } else {
            return null;
        }
    }

    public static final boolean isCouponLottery() {
        return OptionsStore.getStringOrDefault("couponLottery", "0").equals("1");
    }

    public static boolean isFlowInLastPrice() {
        return OptionsStore.getStringOrDefault("flowInLastPrice", "0").equals("1");
    }

    public static String getIdentifyAreaParam() {
        return OptionsStore.getStringOrDefault("IdentifyAreaParam", "");
    }

    @Nullable
    public static String getLastHangDate() {
        return OptionsStore.getStringOrDefault("lastHangDate", null);
    }

    public static int getPackageScaleType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("packageScaleType", "2"));
    }

    public static int getProductCameraRotation() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ProductCameraRotation", "0"));
    }

    public static boolean isSecondDspUseAudio() {
        String value = OptionsStore.getStringOrDefault("SecondDsp_use_audio", "0");

        return Integer.parseInt(value) == 1;
    }

    public static boolean isHangSplit() {
        return OptionsStore.getStringOrDefault("hangSplit", "0").equals("1");
    }

    public static boolean isRevolving() {
        return OptionsStore.getStringOrDefault("revolving", "0").equals("1");
    }

    public static void setEvdeMexSn(String sn) {
        OptionsStore.putString("EvdeMexSn", sn);
    }

    public static void setCheckoutMustFillTraceCode(boolean checkout) {
        OptionsStore.putString("checkoutMustFillTraceCode", checkout ? "1" : "0");
    }

    public static void setHangWait(boolean hangWait) {
        OptionsStore.putString("hangWait", hangWait ? "1" : "0");
    }

    public static void setLabelReversePrint(boolean labelReversePrint) {
        OptionsStore.putString("label_reverse_print", labelReversePrint ? "1" : "0");
    }

    /**
     * A null type is stored as the empty string, which getProductSellScopeType reads back as null.
     */
    public static void setProductSellScopeType(Integer type) {
        OptionsStore.putString("ProductSellScopeType", type != null ? "" + type : "");
    }

    public static void setSelectGuider(boolean useGuider) {
        OptionsStore.putString("SelectGuider", useGuider ? "1" : "0");
    }

    public static void setSplashWebUrl(String url) {
        OptionsStore.putString("splashWebUrl", url);
    }

    public static void setUseReceiptRemarks(boolean value) {
        OptionsStore.putString("useReceiptRemarks", value ? "1" : "0");
    }

    public static String getBluetoothScaleAddress() {
        return OptionsStore.getStringOrDefault("BluetoothScaleAddress", "");
    }

    public static final int getCouponLotteryProbability() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("couponLotteryProbability", "100"));
    }

    public static boolean isFlowInMfd() {
        return OptionsStore.getStringOrDefault("flowInMfd", "0").equals("1");
    }

    public static int getIdentifySensingMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("IdentifySensingMode", "0"));
    }

    public static String getPushDatetime() {
        return OptionsStore.getStringOrDefault("push_datetime", "3099-01-01 00:00:00");
    }

    public static long getPackageLabelTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("PackageLabelTemplateUid", "0"));
    }

    public static boolean isProductDetailZoomIn() {
        return OptionsStore.getStringOrDefault("productDetailZoomIn", "0").equals("1");
    }

    public static boolean isSecondDspUsePicture() {
        String value = OptionsStore.getStringOrDefault("SecondDsp_use_picture", "0");

        return Integer.parseInt(value) == 1;
    }

    public static boolean isStandardPrice() {
        return OptionsStore.getStringOrDefault("standardPrice", "0").equals("1");
    }

    public static boolean isUseVideo() {
        String value = OptionsStore.getStringOrDefault("use_video", "0");

        return Integer.parseInt(value) == 1;
    }

    public static void setAllowCustomerLogin(boolean allow) {
        OptionsStore.putString("AllowCustomerLogin", allow ? "1" : "0");
    }

    public static void setCheckoutNewVersion(boolean newVersion) {
        OptionsStore.putString("checkoutNewVersion", newVersion ? "1" : "0");
    }

    public static void setEatInPrintLabel(boolean print) {
        OptionsStore.putString("eatInPrintLabel", print ? "1" : "0");
    }

    public static void setHasRegistered(boolean registered) {
        OptionsStore.putString("hasRegistered", registered ? "1" : "0");
    }

    public static void setOnlinePayUseCamera(boolean use) {
        OptionsStore.putString("onlinePayUseCamera", use ? "1" : "0");
    }

    public static void setProductSpeech(boolean speech) {
        OptionsStore.putString("productSpeech", speech ? "1" : "0");
    }

    public static void setSelectWeighingProductShowKeyboard(boolean showKeyboard) {
        OptionsStore.putString("selectWeighingProductShowKeyboard", showKeyboard ? "1" : "0");
    }

    public static void setStandardPrice(boolean standardPrice) {
        OptionsStore.putString("standardPrice", standardPrice ? "1" : "0");
    }

    public static void setRevolving(boolean revolving) {
        OptionsStore.putString("revolving", revolving ? "1" : "");
    }

    public static boolean isBracketLight() {
        return OptionsStore.getStringOrDefault("BracketLight", "1").equals("1");
    }

    /**
     * An absent or empty value gives the default tab list from CouponTabKt.
     */
    public static List<String> getCouponTabSort() {
        String s = OptionsStore.getStringOrNull("coupon_tab_sort");
        if (StringUtil2.isNotEmpty(s)) {
            return (List) gson.fromJson(s, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            return CouponTabKt.getDefaultTabs();
        }
    }

    public static long getImageRecognitionRemainingTimes() {
        // When never set, one recognition is assumed to remain.
        String times = OptionsStore.getStringOrDefault("ImageRecognitionRemainingTimes", "1");
        return Long.parseLong(times);
    }

    public static String getClerkLast() {
        return OptionsStore.getStringOrDefault("clerk_last", "");
    }

    /**
     * Returns null when the value is absent or empty, including a null type stored through
     * setProductSellScopeType.
     */
    public static Integer getProductSellScopeType() {
        String type = OptionsStore.getStringOrNull("ProductSellScopeType");
        if (!TextUtils.isEmpty(type)) {
            return Integer.parseInt(type);
        }

        return null;
    }

    public static boolean isSecondDspUseVideo() {
        String value = OptionsStore.getStringOrDefault("SecondDsp_use_video", "0");

        return Integer.parseInt(value) == 1;
    }

    /**
     * The default is on only in ECR mode or for the selfSale and zspotSelfSale app types.
     */
    public static boolean isStartOnBooted() {
        return OptionsStore.getStringOrDefault("startOnBooted",
                !config.AppSettings.isEcrMode() && !TextUtils.equals("selfSale", config.AppSettings.appType)
                        && !TextUtils.equals("zspotSelfSale", config.AppSettings.appType) ? "0" : "1").equals("1");
    }

    public static boolean isUseVoice() {
        String value = OptionsStore.getStringOrDefault("use_voice", "1");

        return Integer.parseInt(value) == 1;
    }

    public static void setAllowSwitchWholeSaleMode(boolean allow) {
        OptionsStore.putString("allowSwitchWholeSaleMode", allow ? "1" : "0");
    }

    public static void setEnableFlowInGift(boolean doCheck) {
        OptionsStore.putString("enableFlowInGift", doCheck ? "1" : "0");
    }

    public static final void setHelpYourselfInitiative(final boolean helpYourselfInitiative) {
        OptionsStore.putString("helpYourselfInitiative", helpYourselfInitiative ? "1" : "0");
    }

    public static void setOpenTableWithoutChooseStation(boolean select) {
        OptionsStore.putString("OpenTableWithoutChooseStation", select ? "1" : "0");
    }

    public static void setSelfOrderAutoHang(boolean auto) {
        OptionsStore.putString("selfOrderAutoHang", auto ? "1" : "0");
    }

    public static void setStartOnBooted(boolean startOnBooted) {
        OptionsStore.putString("startOnBooted", startOnBooted ? "1" : "0");
    }

    public static void setUseVideo(boolean use) {
        OptionsStore.putString("use_video", use ? "1" : "0");
    }

    public static String getBrightTvIpInfo() {
        return OptionsStore.getStringOrDefault("bright_tv_ip_info", "");
    }

    public static long getCurAreaUid() {
        String s = OptionsStore.getStringOrDefault("curAreaUid", "0");
        return Long.parseLong(s);
    }

    public static List<FlowInModelHeader> getFlowInModelHeader() {
        String value = OptionsStore.getStringOrNull("flowInModelHeader");
        if (TextUtils.isEmpty(value)) {
            return FlowInModelHeader.getDefaultFlowInModelHeader();
        } else {
            return (List) JsonUtil.getGson().fromJson(value, new TypeToken<List<FlowInModelHeader>>() {
            }.getType());
        }
    }

    public static boolean isInStoreOrderPrintReceipt() {
        // When never set, this follows the take-out receipt setting, whose own default is on.
        return "1".equals(OptionsStore.getStringOrDefault("inStoreOrderPrintReceipt", isTakeOutOrderPrintReceipt() ? "1" : "0"));
    }

    public static boolean isPaymentNeedMarkNoPop() {
        int value = Integer.parseInt(OptionsStore.getStringOrDefault("paymentNeedMarkNoPop", "0"));
        return value == 1;
    }

    public static boolean isProductSpeech() {
        return OptionsStore.getStringOrDefault("productSpeech", "0").equals("1");
    }

    public static final String getSerialLabelPrinterPort() {
        return OptionsStore.getStringOrDefault("serialLabelPrinterPort", config.AppSettings.defaultSerialLabelPrinterPort);
    }

    public static String getStoreWebSizeFullDomain() {
        return OptionsStore.getStringOrDefault("storeWebSizeFullDomain", null);
    }

    public static int getSyncUserId() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("sync_userId", "0"));
    }

    public static void setApkDownloadSuccess(boolean downloadSuccess) {
        OptionsStore.putString("ApkDownloadSuccess", downloadSuccess ? "1" : "0");
    }

    public static void setChinaUmsPayParams(String params) {
        OptionsStore.putString("ChinaUmsPayParams", params);
    }

    public static void setEnableFlowSync(boolean select) {
        OptionsStore.putString("enableFlowSync", select ? "1" : "0");
    }

    public static void setHostClientSyncTimeStamp(String timeStamp) {
        OptionsStore.putString("HostClientSyncTimeStamp", timeStamp);
    }

    public static void setOrderCurrent(boolean orderCurrent) {
        OptionsStore.putString("orderCurrent", orderCurrent ? "1" : "0");
    }

    public static void setQuerySyncDatetime(String datetime) {
        OptionsStore.putString("query_sync_datetime", datetime);
    }

    public static void setSelfOrderAutoHangAdd(boolean auto) {
        OptionsStore.putString("selfOrderAutoHangAdd", auto ? "1" : "0");
    }

    public static void setStoreWebSizeFullDomain(String domain) {
        OptionsStore.putString("storeWebSizeFullDomain", domain);
    }

    public static void setUseVoice(boolean use) {
        OptionsStore.putString("use_voice", use ? "1" : "0");
    }

    public static String getBtAddr() {
        return OptionsStore.getStringOrDefault("bt_addr", "");
    }

    public static long getCurTableUid() {
        String s = OptionsStore.getStringOrDefault("curTableUid", "0");
        return Long.parseLong(s);
    }

    public static boolean isFlowInPrint() {
        return OptionsStore.getStringOrDefault("flowInPrint", "1").equals("1");
    }

    public static String getInductiveWeight() {
        return OptionsStore.getStringOrDefault("InductiveWeight", "10");
    }

    /**
     * An empty string, which saveLastSdkCashier writes for null, reads back as null.
     */
    public static SdkCashier getLastSdkCashier() {
        SdkCashier lastSdkCashier = null;

        String value = OptionsStore.getStringOrNull("last_sdkcashier");
        if ((value != null) && (!value.equals(""))) {
            lastSdkCashier = gson.fromJson(value, SdkCashier.class);
        }

        return lastSdkCashier;
    }

    public static boolean isPinPrintCustomerPoint() {
        String result = OptionsStore.getStringOrDefault("PinPrintCustomerPoint", "1");

        return result.equals("1");
    }

    public static long getProductTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("productTemplateUid", "0"));
    }

    public static final String getSerialPrinterPort() {
        return OptionsStore.getStringOrDefault("serialPrinterPort", config.AppSettings.printerSerialPort);
    }

    public static boolean isV4UseGpu() {
        // When never set, this follows whether the model reports GPU support.
        return OptionsStore.getStringOrDefault("V4UseGpu", ModelDescriptor.companion.isGpuSupported() ? "1" : "0").equals("1");
    }

    public static void setAppendProductMergePrint(boolean merge) {
        OptionsStore.putString("AppendProductMergePrint", merge ? "1" : "0");
    }

    public static void setEvvoVelCustomerOrderingSwitch(boolean open) {
        OptionsStore.putString("EvvoVelCustomerOrderingSwitch", open ? "1" : "0");
    }

    public static void setEnableShowInventory(boolean value) {
        OptionsStore.putString("enableShowInventory", value ? "1" : "0");
    }

    public static void setHostPortInfo(String port) {
        OptionsStore.putString("host_port_info", port);
    }

    public static void setOrderPageSettingSingleGuide(boolean guide) {
        OptionsStore.putString("OrderPageSettingSingleGuide", guide ? "1" : "0");
    }

    public static void setZenveFenShowCategory(boolean show) {
        OptionsStore.putString("zenveFenShowCategory", show ? "1" : "0");
    }

    public static void setSelfOrderCleanDirtyData(boolean value) {
        OptionsStore.putString("selfOrderCleanDirtyData", value ? "1" : "0");
    }

    public static final void setHysSupportCustomerPay(boolean value) {
        OptionsStore.putString("hysSupportCustomerPay", value ? "1" : "0");
    }

    public static boolean isBtEnable() {
        return OptionsStore.getStringOrDefault("bt_enable", "0").equals("1");
    }

    public static final int getCurrencySymbolPosition() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("currency_symbol_position", "0"));
    }

    public static boolean isFlowInProductUpdateSupplier() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("flowInProductUpdateSupplier", "1")) == 1;
    }

    public static int getIndustryCode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("industryCode", "-1"));
    }

    public static String getLastSystemSettingPlanTime() {
        return OptionsStore.getStringOrDefault("LastSystemSettingPlanTime", "");
    }

    public static String getPinInstructions() {
        return OptionsStore.getStringOrNull("PinInstructions");
    }

    public static String getQuerySyncDatetime() {
        return OptionsStore.getStringOrDefault("query_sync_datetime", "1970-01-01 00:00:00");
    }

    public static boolean isSelectGuider() {
        return OptionsStore.getStringOrDefault("SelectGuider", "0").equals("1");
    }

    public static final boolean isHysSupportCustomerPay() {
        String value = OptionsStore.getStringOrDefault("hysSupportCustomerPay", "0");

        return Integer.parseInt(value) == 1;
    }

    public static int getVerficationMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("VerficationMode", "0"));
    }

    public static void setEvvoVelOrderLockData(String value) {
        OptionsStore.putString("EvvoVelOrderLockData", value);
    }

    public static void setEnableShowPrice(boolean value) {
        OptionsStore.putString("enableShowPrice", value ? "1" : "0");
    }

    public static final void setHostPrintClientHangTableReceipt(boolean print) {
        OptionsStore.putString("hostPrintClientHangTableReceipt", print ? "1" : "0");
    }

    public static void setOrderSend(boolean orderSend) {
        OptionsStore.putString("orderSend", orderSend ? "1" : "0");
    }

    public static void setQuickReceiptRemarks(boolean quick) {
        OptionsStore.putString("quickReceiptRemarks", quick ? "1" : "0");
    }

    public static void setSelfOrderReceiveSwitch(boolean receive) {
        OptionsStore.putString("selfOrderReceiveSwitch", receive ? "1" : "0");
    }

    /**
     * The account is stored under several sync_* keys, and the token and login time are saved
     * along with it.
     */
    public static void saveSyncAccount(ValririoAccount account) {
        OptionsStore.putString("sync_account", account.getAccount());
        try {
            // If encryption returns null it is tried once more, and that result is stored even if
            // it is null.
            String password = PasswordHasher.encrypt(account.getPassword());
            OptionsStore.putString("sync_password", password == null ? PasswordHasher.encrypt(account.getPassword()) : password);
        } catch (Exception e) {
            Logger2.error(e);
            // If encryption throws, the plain password is stored. getSyncAccount then fails to
            // decrypt it, logs the error and returns the stored text unchanged, so the round trip
            // still yields the password.
            OptionsStore.putString("sync_password", account.getPassword());
        }
        OptionsStore.putString("sync_isMaster", "" + account.getIsMaster());
        // setSyncUserId ignores ids of 0 or less, so a previously stored positive id is kept in
        // that case.
        setSyncUserId(account.getUserId());
        saveSyncTocken(account.getValririoTocken());
        saveAccountLoginTime();
    }

    public static void setV4UseGpu(boolean useGpu) {
        OptionsStore.putString("V4UseGpu", useGpu ? "1" : "0");
    }

    /**
     * Mark numbers above 999 wrap back to 1, e.g. a stored 1000 gives 1. No lower bound is
     * applied, so 0 or a negative value is returned as stored.
     */
    public static int getBysMarkNo() {
        int markNo = Integer.parseInt(OptionsStore.getStringOrDefault("bysMarkNo", "1"));
        return markNo > 999 ? 1 : markNo;
    }

    public static long getCurrentClientSystemSettingPlanUid() {
        String currentClientSystemSettingPlanUid = OptionsStore.getStringOrDefault("CurrentClientSystemSettingPlanUid", "0");

        return Long.parseLong(currentClientSystemSettingPlanUid);
    }

    public static boolean isFlowInSelectSupplierFirst() {
        return OptionsStore.getStringOrDefault("flowInSelectSupplierFirst", "0").equals("1");
    }

    public static int getInnerPrinterType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("inner_printer_type", "1"));
    }

    public static String getLearnedListBackUpDateTime() {
        return OptionsStore.getStringOrNull("learnedListBackUpDateTime");
    }

    public static boolean isPinPrintBarcode() {
        return OptionsStore.getStringOrDefault("PinPrintBarcode", "0").equals("1");
    }

    public static final boolean isZenveFenShowCategory() {
        String value = OptionsStore.getStringOrDefault("zenveFenShowCategory", "1");

        return value.equals("1");
    }

    public static boolean isSelectWeighingProductShowKeyboard() {
        return OptionsStore.getStringOrDefault("selectWeighingProductShowKeyboard", "1").equals("1");
    }

    /**
     * Always returns a non-null account, even after clearSyncAccount. The missing fields come back
     * null or false, and the user id comes back as 0.
     */
    public static ValririoAccount getSyncAccount() {
        ValririoAccount account = new ValririoAccount();
        account.setAccount(OptionsStore.getStringOrDefault("sync_account", null));
        String password = OptionsStore.getStringOrDefault("sync_password", null);
        if (password != null && !password.equals("")) {
            try {
                // If decryption fails, the stored text is kept as the password.
                password = PasswordHasher.decrypt(password);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        account.setPassword(password);
        String isMaster = OptionsStore.getStringOrDefault("sync_isMaster", null);
        if (isMaster != null && !isMaster.equals("")) {
            // Boolean.valueOf treats any text other than "true" (case-insensitive) as false.
            account.setIsMaster(Boolean.valueOf(isMaster));
        } else {
            account.setIsMaster(false);
        }
        account.setUserId(getSyncUserId());
        // The token may be null; see getSyncTocken.
        account.setValririoTocken(getSyncTocken());
        return account;
    }

    public static boolean isVerificationDefaultHandInput() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("verificationDefaultHandInput", "1")) == 1;
    }

    public static void setAppointmentOrderManualCb(boolean manual) {
        OptionsStore.putString("appointment_order_manual_cb", manual ? "1" : "0");
    }

    public static void setEvvoVelOrderWaitCallSetting(boolean value) {
        OptionsStore.putString("EvvoVelOrderWaitCallSetting", value ? "1" : "0");
    }

    public static void setExchangeTablePrintDetail(boolean value) {
        OptionsStore.putString("ExchangeTablePrintDetail", value ? "1" : "0");
    }

    public static void setHysDiscountPay(boolean value) {
        OptionsStore.putString("hysDiscountPay", value ? "1" : "0");
    }

    public static void setOrderTake(boolean orderTake) {
        OptionsStore.putString("orderTake", orderTake ? "1" : "0");
    }

    public static void setRangeWeight(String range) {
        OptionsStore.putString("RangeWeight", range);
    }

    public static void setSelfRetailIdentificationBoxPort(String port) {
        OptionsStore.putString("SelfRetailIdentificationBoxPort", port);
    }

    public static void setSyncDataSuccess(boolean success) {
        OptionsStore.putString("SyncDataSuccess", success ? "1" : "0");
    }

    public static boolean isCsVersionUpdate() {
        return "1".equals(OptionsStore.getStringOrDefault("CSVersionUpdate", "1"));
    }

    public static boolean isCustomQuickMode() {
        return OptionsStore.getStringOrDefault("CustomQuickMode", "0").equals("1");
    }

    public static boolean isFlowInSetGiftQty() {
        return OptionsStore.getStringOrDefault("flowInSetGiftQty", "0").equals("1");
    }

    public static boolean isInputNumAfterIdentify() {
        return OptionsStore.getStringOrDefault("InputNumAfterIdentify", "0").equals("1");
    }

    public static final boolean isLeftShoppingArea() {
        return OptionsStore.getStringOrDefault("leftShoppingArea", "1").equals("1");
    }

    public static boolean isPinPrintCashier() {
        return OptionsStore.getStringOrDefault("PinPrintCashier", "1").equals("1");
    }

    public static boolean isQuickReceiptRemarks() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("quickReceiptRemarks", "0")) == 1;
    }

    public static boolean isSelfOrderAutoHang() {
        return OptionsStore.getStringOrDefault("selfOrderAutoHang", "0").equals("1");
    }

    public static boolean isSyncDataSuccess() {
        return OptionsStore.getStringOrDefault("SyncDataSuccess", "1").equals("1");
    }

    public static String getVersionTwoThreshold() {
        return OptionsStore.getStringOrDefault("VersionTwoThreshold", "0.7");
    }

    public static void setAppointmentRemarkRequire(boolean require) {
        OptionsStore.putString("appointmentRemarkRequire", require ? "1" : "0");
    }

    public static void setFaceCameraDevice(String value) {
        OptionsStore.putString("FaceCameraDevice", value);
    }

    public static final void setHysExitStillPlayMusic(boolean value) {
        OptionsStore.putString("hysExitStillPlayMusic", value ? "1" : "0");
    }

    public static void setLandiQueryConfirm(boolean isLandiQueryConfirm) {
        OptionsStore.putString("landiQueryConfirm", isLandiQueryConfirm ? "1" : "0");
    }

    public static void setOrderingPageShowPayment(boolean show) {
        OptionsStore.putString("OrderingPageShowPayment", show ? "1" : "0");
    }

    public static final void setReceiptFeedback(boolean feedback) {
        OptionsStore.putString("receiptFeedback", feedback ? "1" : "0");
    }

    public static void setSyncDatetime(String datetime) {
        OptionsStore.putString("sync_datetime", datetime);
    }

    public static void setVerificationDefaultHandInput(boolean handInput) {
        OptionsStore.putString("verificationDefaultHandInput", handInput ? "1" : "0");
    }

    public static int getCameraExceptionCnt() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CameraExceptionCnt", "0"));
    }

    public static String getCustomQuickProducts() {
        return OptionsStore.getStringOrDefault("CustomQuickProducts", "");
    }

    public static boolean isFlowInShelfLife() {
        return OptionsStore.getStringOrDefault("flowInShelfLife", "0").equals("1");
    }

    public static boolean isInputOnlinePayCodeManual() {
        return OptionsStore.getStringOrDefault("InputOnlinePayCodeManual", "0").equals("1");
    }

    public static final String getLocalDeviceUid() {
        return OptionsStore.getStringOrNull("LocalDeviceUid");
    }

    public static boolean isPinPrintCustomerAddress() {
        String result = OptionsStore.getStringOrDefault("PinPrintCustomerAddress", "1");

        return result.equals("1");
    }

    public static String getRangeWeight() {
        return OptionsStore.getStringOrDefault("RangeWeight", "50");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        return OptionsStore.getStringOrDefault("selfOrderAutoHangAdd", "0").equals("1");
    }

    public static boolean isSyncFlowEdit() {
        return OptionsStore.getStringOrDefault("syncFlowEdit", "0").equals("1");
    }

    public static boolean isW58Delivery() {
        return OptionsStore.getStringOrDefault("w58_delivery", "0").equals("1");
    }

    public static final void setHysNoDwdh(boolean val) {
        OptionsStore.putString("HysNoDWDH", val ? "1" : "0");
    }

    public static void setLastAutoBackUpTime(String time) {
        OptionsStore.putString("lastAutoBackUpTime", time);
    }

    public static void setSelfSaleIdentificationBoxIp(String value) {
        OptionsStore.putString("SelfSaleIdentificationBoxIp", value);
    }

    public static void setSyncFlowEdit(boolean isOpen) {
        OptionsStore.putString("syncFlowEdit", isOpen ? "1" : "0");
    }

    public static void setVersionTwoThreshold(String threshold) {
        OptionsStore.putString("VersionTwoThreshold", threshold);
    }

    public static boolean isCameraIdentifyBarcodes() {
        return OptionsStore.getStringOrDefault("CameraIdentifyBarcodes", "0").equals("1");
    }

    public static boolean isCustomerBalanceNotEnoughWarning() {
        return OptionsStore.getStringOrDefault("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static boolean isFlowInSubtotal() {
        return OptionsStore.getStringOrDefault("flowInSubtotal", "0").equals("1");
    }

    public static final boolean isChildStore() {
        return OptionsStore.getStringOrDefault("isChildStore", "0").equals("1");
    }

    /**
     * Builds a language code from the system locale, such as "zh" + "CN". It falls back to
     * simplified Chinese for any language not listed below.
     */
    public static String getLocalLanguage() {
        Locale lang;
        // LocaleList exists only from API 24, so older devices read Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang = LocaleList.getDefault().get(0);
        } else {
            lang = Locale.getDefault();
        }
        String defaultLang = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();
        // Only zh with country TW maps to traditional Chinese. Other zh regions keep the
        // simplified default.
        if ("zh".equalsIgnoreCase(lang.getLanguage()) && "TW".equalsIgnoreCase(lang.getCountry())) {
            defaultLang = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        } else if ("en".equalsIgnoreCase(lang.getLanguage())) {
            defaultLang = Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry();
        } else if ("RU".equalsIgnoreCase(lang.getLanguage())) {
            defaultLang = DeviceUtil.ruLocale.getLanguage() + DeviceUtil.ruLocale.getCountry();
        } else if ("pt".equalsIgnoreCase(lang.getLanguage())) {
            defaultLang = DeviceUtil.ptBrLocale.getLanguage() + DeviceUtil.ptBrLocale.getCountry();
        }

        // The stored language is only honoured when sale info is off or for self retail apps
        if (config.AppSettings.enableSaleInfo
                && !config.AppSettings.appType.toLowerCase().contains("selfRetail".toLowerCase())) {
            return defaultLang;
        }
        // A stored language set by setLocalLanguage wins over the system-derived default in the
        // remaining cases.
        return OptionsStore.getStringOrDefault("LocalLanguage", defaultLang);
    }

    public static boolean isPinPrintCustomerArrearage() {
        String result = OptionsStore.getStringOrDefault("PinPrintCustomerArrearage", "1");

        return result.equals("1");
    }

    public static final boolean isReceiptFeedback() {
        String value = OptionsStore.getStringOrDefault("receiptFeedback", "0");

        return Integer.parseInt(value) == 1;
    }

    public static boolean isSelfOrderCleanDirtyData() {
        return OptionsStore.getStringOrDefault("selfOrderCleanDirtyData", "0").equals("1");
    }

    /**
     * Returns null unless both the access token and the refresh token are non-empty. The expiry
     * and user id are filled first but are discarded in that case.
     */
    public static ValririoTocken getSyncTocken() {
        ValririoTocken valririoTocken = new ValririoTocken();

        valririoTocken.setAccessTokenExpiresAt(OptionsStore.getStringOrNull("sync_accessTokenExpiresAt"));
        String accessToken = OptionsStore.getStringOrNull("sync_accessToken");
        String refreshToken = OptionsStore.getStringOrNull("sync_refreshToken");
        valririoTocken.setUserId(getSyncUserId());

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            valririoTocken.setAccessToken(accessToken);
            valririoTocken.setRefreshToken(refreshToken);
            return valririoTocken;
        }
        return null;
    }

    public static boolean isW58Kitchen() {
        return OptionsStore.getStringOrDefault("w58_kitchen", "0").equals("1");
    }

    public static void setAppointmentUploadPicture(boolean uploadPicture) {
        OptionsStore.putString("appointmentUploadPicture", uploadPicture ? "1" : "0");
    }

    public static void setChineseStyleBaking(boolean isUse) {
        OptionsStore.putString("ChineseStyleBaking", isUse ? "1" : "0");
    }

    public static void setFaceWidthPercentage(String percentage) {
        OptionsStore.putString("FaceWidthPercentage", percentage);
    }

    public static final void setHysNoInput(boolean val) {
        OptionsStore.putString("hysNoInput", val ? "1" : "0");
    }

    /**
     * Null is stored as the empty string rather than removed, so getLastSdkCashier still reads it
     * back as null.
     */
    public static void saveLastSdkCashier(SdkCashier sdkCashier) {
        if (sdkCashier == null) {
            OptionsStore.putString("last_sdkcashier", "");
        } else {
            OptionsStore.putString("last_sdkcashier", gson.toJson(sdkCashier));
        }
    }

    public static void setPrinterIpInfo(String ipInfo) {
        OptionsStore.putString("printer_ip_info", ipInfo);
    }

    public static void setSelfSaleIdentificationBoxPort(String port) {
        OptionsStore.putString("SelfSaleIdentificationBoxPort", port);
    }

    /**
     * A null token is ignored. Null access or refresh tokens leave the stored ones in place, so a
     * partial token cannot erase existing ones. The expiry is always overwritten, with null if
     * that is what the token holds.
     */
    public static void saveSyncTocken(ValririoTocken tocken) {
        if (tocken != null) {
            OptionsStore.putString("sync_accessTokenExpiresAt", tocken.getAccessTokenExpiresAt());
            if (tocken.getAccessToken() != null) {
                Logger2.debug("dev", "save access token");
                OptionsStore.putString("sync_accessToken", tocken.getAccessToken());
            }
            if (tocken.getRefreshToken() != null) {
                OptionsStore.putString("sync_refreshToken", tocken.getRefreshToken());
            }
        }
    }

    public static void setW58Delivery(boolean w58) {
        OptionsStore.putString("w58_delivery", w58 ? "1" : "0");
    }

    /**
     * The caller supplies the default height as a string, and it must be numeric.
     */
    public static int getCameraTargetHeight(String defaultHeight) {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CameraTargetHeight", defaultHeight));
    }

    public static boolean isCustomerBirthdayNotification() {
        return OptionsStore.getStringOrDefault("customerBirthdayNotification", "0").equals("1");
    }

    public static boolean isFlowInSupplier() {
        return OptionsStore.getStringOrDefault("flowInSupplier", "0").equals("1");
    }

    public static boolean isNewVersion() {
        return OptionsStore.getStringOrDefault("isNewVersion", "0").equals("1");
    }

    public static final int getRoundingTypePosition() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("rounding_type_position", "0"));
    }

    public static boolean isPinPrintCustomerName() {
        return OptionsStore.getStringOrDefault("PinPrintCustomerName", "1").equals("1");
    }

    public static int getReceiptMainLanguage() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ReceiptMainLanguage", "0"));
    }

    public static boolean isSelfOrderReceiveSwitch() {
        return OptionsStore.getStringOrDefault("selfOrderReceiveSwitch", getDefaultSelfOrderReceiveSwitch()).equals("1");
    }

    public static String getTablePrinterIpInfo3() {
        return OptionsStore.getStringOrDefault("table_printer_ip_info3", "");
    }

    public static boolean isW58Table() {
        return OptionsStore.getStringOrDefault("w58_table", "0").equals("1");
    }

    public static void setAutoDetect(boolean isAutoDetect) {
        OptionsStore.putString("AutoDetect", isAutoDetect ? "1" : "0");
    }

    /**
     * Turning this on also sets the KDS process-type selection flag. Turning it off leaves that
     * flag as it is.
     */
    public static void setFirstCashierLogin(boolean isFirstCashierLogin) {
        OptionsStore.putString("firstCashierLogin", isFirstCashierLogin ? "1" : "0");
        if (isFirstCashierLogin) {
            setKdsSelectProcessTypeNeed(true);
        }
    }

    public static final void setHysShowDetail(boolean value) {
        OptionsStore.putString("hysShowDetail", value ? "1" : "0");
    }

    public static void saveLastHangDate() {
        OptionsStore.putString("lastHangDate", DateUtil.getTodayDate());
    }

    public static void setPackageLabelIndex(int value) {
        OptionsStore.putString("packageLabelIndex", String.valueOf(value));
    }

    public static void setReceiptWaitKitchenPrintItem(boolean print) {
        OptionsStore.putString("ReceiptWaitKitchenPrintItem", print ? "1" : "0");
    }

    public static void setTablePrinterIpInfo3(String ipInfo) {
        OptionsStore.putString("table_printer_ip_info3", ipInfo);
    }

    public static void setW58Kitchen(boolean w58) {
        OptionsStore.putString("w58_kitchen", w58 ? "1" : "0");
    }

    public static int getCameraTargetWidth() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CameraTargetWidth", "0"));
    }

    public static int getCustomerBirthdayRange() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("customerBirthdayRange", "0"));
    }

    public static boolean isFlowInUnit() {
        return OptionsStore.getStringOrDefault("flowInUnit", "0").equals("1");
    }

    public static boolean isPrintQrcode() {
        return OptionsStore.getStringOrDefault("isPrintQrcode", "1").equals("1");
    }

    public static int getLockTimePosition() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lockTimePosition", "0"));
    }

    public static boolean isPinPrintCustomerPhone() {
        return OptionsStore.getStringOrDefault("PinPrintCustomerPhone", "1").equals("1");
    }

    public static String getPrinterIpInfo() {
        return OptionsStore.getStringOrDefault("printer_ip_info", "");
    }

    public static String getSelfRetailIdentificationBoxPort() {
        return OptionsStore.getStringOrDefault("SelfRetailIdentificationBoxPort", config.AppSettings.defaultSelfRetailIdentificationBoxPort);
    }

    public static int getTablePrinterNumInfo() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("table_printer_num_info", "0"));
    }

    public static int getWaitTime() {
        String time = OptionsStore.getStringOrDefault("wait_time", "5");
        return Integer.parseInt(time);
    }

    public static void setAutoFinishHangMarkNumDialog(boolean autoFinish) {
        OptionsStore.putString("autoFinishHangMarkNumDialog", autoFinish ? "1" : "0");
    }

    public static void setClearShoppingCarLockScreenPwd(String pwd) {
        OptionsStore.putString("ClearShoppingCarLockScreenPwd", pwd);
    }

    public static void setFirstEnterSetting(boolean firstEnterSetting) {
        OptionsStore.putString("firstEnterSetting", firstEnterSetting ? "1" : "0");
    }

    public static final void setHysStartNum(String value) {
        OptionsStore.putString("hysStartNum", value);
    }

    public static void setPushDatetime(String pushDatetime) {
        OptionsStore.putString("push_datetime", pushDatetime);
    }

    public static void setReceiptWakeUpKitchenPrintItem(boolean print) {
        OptionsStore.putString("ReceiptWakeUpKitchenPrintItem", print ? "1" : "0");
    }

    public static void setSelfSaleIdentificationLog(boolean log) {
        OptionsStore.putString("SelfSaleIdentificationLog", log ? "1" : "0");
    }

    public static void setW58Table(boolean w58) {
        OptionsStore.putString("w58_table", w58 ? "1" : "0");
    }

    /**
     * The caller supplies the default width as a string. getCameraTargetWidth uses "0" instead.
     */
    public static int getCameraTargetWidthOrDefault(String defaultWidth) {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CameraTargetWidth", defaultWidth));
    }

    /**
     * The default is on only for device model N910, compared ignoring case.
     */
    public static boolean isCustomerUseM1Card() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("customerUseM1Card",
                ClickGuard.getDeviceModel().equalsIgnoreCase("N910") ? "1" : "0")) == 1;
    }

    public static boolean isFlowInWeightProductRepeat() {
        return OptionsStore.getStringOrDefault("flowInWeightProductRepeat", "0").equals("1");
    }

    /**
     * The default depends on the app type: off for restaurantZenveFenForCyx, on for every other
     * type.
     */
    public static boolean isReadCardId() {
        if (config.AppSettings.appType.equals("restaurantZenveFenForCyx")) {
            return "1".equals(OptionsStore.getStringOrDefault("IsReadCardId", "0"));
        }
        return "1".equals(OptionsStore.getStringOrDefault("IsReadCardId", "1"));
    }

    public static boolean isPinPrintRemain() {
        return OptionsStore.getStringOrDefault("PinPrintRemain", "1").equals("1");
    }

    public static boolean isReceiptWaitKitchenPrintItem() {
        return OptionsStore.getStringOrDefault("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    public static boolean isSelfRetailPrintWebOrder() {
        return OptionsStore.getStringOrDefault("SelfRetailPrintWebOrder", "0").equals("1");
    }

    public static int getTablePrinterUseType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("table_printer_use_type", "0"));
    }

    public static boolean isWebOrderAppointmentSpeech() {
        return OptionsStore.getStringOrDefault("webOrderAppointmentSpeech", "0").equals("1");
    }

    public static void setAutoGetOnlyHangReceipt(boolean auto) {
        OptionsStore.putString("autoGetOnlyHangReceipt", auto ? "1" : "0");
    }

    public static void setFirstLanguage(@Nullable String language) {
        OptionsStore.putString("firstLanguage", language);
    }

    public static void setIdentifyAreaHelpLine(boolean helpLine) {
        OptionsStore.putString("IdentifyAreaHelpLine", helpLine ? "1" : "0");
    }

    public static void setLastSystemSettingPlanTime(String time) {
        OptionsStore.putString("LastSystemSettingPlanTime", time);
    }

    public static void setReceiveDouyinHourOrder(boolean receive) {
        OptionsStore.putString("receiveDouyinHourOrder", receive ? "1" : "0");
    }

    public static int getCardBlock() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardBlock", "0"));
    }

    public static boolean isDarkMode() {
        return OptionsStore.getStringOrDefault("DarkMode", "0").equals("1");
    }

    public static boolean isSearchWeightProduct() {
        return OptionsStore.getStringOrDefault("isSearchWeightProduct", "0").equals("1");
    }

    /**
     * Kiosk mode defaults to style 9, sell mode to 0, and everything else to 4.
     */
    public static int getMainBarMenuStyle() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("mainBarMenuStyle",
                config.AppSettings.isKioskMode() ? "9" : SellingManager.isSellingMode() ? "0" : "4"));
    }

    public static boolean isPinPrintStoreAddress() {
        return OptionsStore.getStringOrDefault("PinPrintStoreAddress", "1").equals("1");
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        return OptionsStore.getStringOrDefault("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    public static int getSelfRetailRfidMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SelfRetailRFIDMode", "0"));
    }

    public static boolean isAutoCheckOut() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("autoCheckOut", "0")) == 1;
    }

    public static int getWebOrderAppointmentSpeechTimes() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("webOrderAppointmentSpeechTimes", "1"));
    }

    public static void setAutoLoginJobNumber(String jobNumber) {
        OptionsStore.putString("autoLoginJobNumber", jobNumber);
    }

    public static void setClearShoppingCarWarnNotification(boolean notify) {
        OptionsStore.putString("ClearShoppingCarWarnNotification", notify ? "1" : "0");
    }

    public static void setFixedPriceFreeDiscount(boolean free) {
        OptionsStore.putString("fixedPriceFreeDiscount", free ? "1" : "0");
    }

    public static void setIdentifyAreaParam(String param) {
        OptionsStore.putString("IdentifyAreaParam", param);
    }

    public static void setLearnedListBackUpDateTime(String value) {
        OptionsStore.putString("learnedListBackUpDateTime", value);
    }

    public static void setReceiveDouyinOrder(boolean receive) {
        OptionsStore.putString("receiveDouyinOrder", receive ? "1" : "0");
    }

    public static void setAutoCheckOut(boolean autoCheckOut) {
        OptionsStore.putString("autoCheckOut", autoCheckOut ? "1" : "0");
    }

    public static void setWebOrderAppointmentSpeech(boolean speech) {
        OptionsStore.putString("webOrderAppointmentSpeech", speech ? "1" : "0");
    }

    /**
     * The default is "1" only for restaurantZenveFenForCyx and landiA8, and "0" for every other
     * app type.
     */
    public static int getCardDataType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardDataType",
                !config.AppSettings.appType.equals("restaurantZenveFenForCyx") && !config.AppSettings.appType.equals("landiA8") ? "0" : "1"));
    }

    public static boolean isDatabaseCorrupted() {
        return OptionsStore.getStringOrDefault("DatabaseCorrupted", "0").equals("1");
    }

    public static boolean isFlowOutPrint() {
        return OptionsStore.getStringOrDefault("flowOutPrint", "1").equals("1");
    }

    public static boolean isShowEatingNumber() {
        return OptionsStore.getStringOrDefault("IsShowEatingNumber", "1").equals("1");
    }

    /**
     * The key carries getSellSuffix(), so sell mode and normal mode keep separate menu lists.
     */
    public static ArrayList<Integer> getMainBarMenus(int mainBarMenuStyle) {
        String key = "mainBarMenus" + getSellSuffix();
        String menu = OptionsStore.getStringOrDefault(key, null);
        // A stored "[]" counts as unset and is replaced by the defaults, so an empty menu bar can
        // never be persisted this way.
        if (menu != null && !menu.equals("[]")) {
            return (ArrayList) gson.fromJson(menu, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        ArrayList<Integer> menus;
        if (config.AppSettings.isKioskMode()) {
            menus = config.AppSettings.getPaymentList();
        } else {
            // The mainBarMenuStyle argument is used only outside kiosk mode. Kiosk mode always
            // takes the kiosk menu set.
            menus = config.AppSettings.getDefaultTypeList(mainBarMenuStyle);
            if (config.AppSettings.extraMainBarMenu) {
                // Menu id 13 is appended only when AppConfig.extraMainBarMenu is set. It is added
                // after the style defaults.
                menus.add(Integer.valueOf(13));
            }
        }
        // The computed defaults are persisted, so later calls read the stored list and no longer
        // follow changes to style, kiosk mode or extraMainBarMenu.
        OptionsStore.putString(key, gson.toJson(menus));
        return menus;
    }

    public static boolean isPinPrintUnit() {
        return OptionsStore.getStringOrDefault("PinPrintUnit", "0").equals("1");
    }

    /**
     * AppConfig.disableTakeoutReceive forces false whatever is stored. The other isReceive*Order
     * getters follow the same rule.
     */
    public static boolean isReceiveDouyinHourOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveDouyinHourOrder", "1").equals("1");
    }

    public static String getSelfSaleIdentificationBoxIp() {
        return OptionsStore.getStringOrDefault("SelfSaleIdentificationBoxIp", "");
    }

    public static boolean isAutoDelivery() {
        String autoDelivery = OptionsStore.getStringOrDefault("autoDelivery", "0");
        return Integer.parseInt(autoDelivery) == 1;
    }

    public static boolean isWebOrderNotifyPickup() {
        return OptionsStore.getStringOrDefault("webOrderNotifyPickup", "0").equals("1");
    }

    public static void setAutoLoginName(String autoLoginName) {
        OptionsStore.putString("autoLoginName", autoLoginName);
    }

    public static void setClearTable(boolean clearTable) {
        OptionsStore.putString("clearTable", clearTable ? "1" : "0");
    }

    /**
     * If encryption throws, the value is stored in plain text. The getter's decrypt fallback then
     * returns it unchanged.
     */
    public static void saveFjInvoiceCertPac(String certPAC) {
        try {
            OptionsStore.putString("FjInvoiceCertPAC", PasswordHasher.encrypt(certPAC));
        } catch (Exception e) {
            e.printStackTrace();
            OptionsStore.putString("FjInvoiceCertPAC", certPAC);
        }
    }

    public static void setImageRecognitionRemainingTimes(long recognitionRemainingTimes) {
        OptionsStore.putString("ImageRecognitionRemainingTimes", String.valueOf(recognitionRemainingTimes));
    }

    public static final void setLeftShoppingArea(boolean value) {
        OptionsStore.putString("leftShoppingArea", value ? "1" : "0");
    }

    public static void setPaymentNeedMarkNoPop(boolean needMarkNoPop) {
        OptionsStore.putString("paymentNeedMarkNoPop", needMarkNoPop ? "1" : "0");
    }

    public static void setReceiveEleBeOrder(boolean receive) {
        OptionsStore.putString("receiveEleBeOrder", receive ? "1" : "0");
    }

    public static void setAutoDelivery(boolean autoDelivery) {
        OptionsStore.putString("autoDelivery", autoDelivery ? "1" : "0");
    }

    public static int getCardDevice() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardDevice", "0"));
    }

    /**
     * chinazbc takes precedence over HaoShun2, and any other app type uses the resource value.
     */
    public static String getDefaultBaudrate() {
        String baudrate = ManagerApp.getInstance().getResources().getString(StringIds.printer_baud_rate);
        String value = config.AppSettings.appType.equals("HaoShun2") ? "3" : baudrate;
        return config.AppSettings.appType.equals("chinazbc") ? "4" : value;
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return OptionsStore.getStringOrDefault("flowOutWeightProductRepeat", "0").equals("1");
    }

    public static boolean isShowPickTime() {
        return OptionsStore.getStringOrDefault("IsShowPickTime", "1").equals("1");
    }

    public static int getMainInterfaceStyle() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("mainInterfaceStyle", "0"));
    }

    public static boolean isReturnExchangeInstructions() {
        return OptionsStore.getStringOrDefault("ReturnExchangeInstructions", "0").equals("1");
    }

    public static boolean isReceiveDouyinOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveDouyinOrder", "1").equals("1");
    }

    /**
     * On rk3399 models this overwrites AppConfig.selfSaleIdentificationBoxPort as a side effect. A
     * stored port still wins over it.
     */
    public static String getSelfSaleIdentificationBoxPort() {
        if (Build.MODEL.contains("rk3399")) {
            config.AppSettings.selfSaleIdentificationBoxPort = "/dev/ttyXRUSB2";
        }
        return OptionsStore.getStringOrDefault("SelfSaleIdentificationBoxPort", config.AppSettings.selfSaleIdentificationBoxPort);
    }

    public static boolean isAutoKds() {
        boolean autoKds = Integer.parseInt(OptionsStore.getStringOrDefault("autoKDS", "0")) == 1;
        Logger2.debug("dev autoKds=", autoKds);
        return autoKds;
    }

    public static boolean isWebOrderPrintComboDetail() {
        return OptionsStore.getStringOrDefault("webOrderPrintComboDetail", "0").equals("1");
    }

    public static void setBakeAppointmentGuiderMandatory(boolean bakeAppointmentGuiderMandatory) {
        OptionsStore.putString("BakeAppointmentGuiderMandatory", bakeAppointmentGuiderMandatory ? "1" : "0");
    }

    public static void setClickProductPlaySound(boolean isClick) {
        Logger2.debug("dev, saveClickProductPlaySound==", isClick);
        OptionsStore.putString("clickProductPlaySound", isClick ? "1" : "0");
    }

    public static void setFjInvoiceCertiPath(String path) {
        OptionsStore.putString("FjInvoiceCertiPath", path);
    }

    public static void setInStoreOrderPrintReceipt(boolean print) {
        OptionsStore.putString("inStoreOrderPrintReceipt", print ? "1" : "0");
    }

    public static final void setLocalDeviceUid(String value) {
        OptionsStore.putString("LocalDeviceUid", value);
    }

    public static void setPlayPayVoice(boolean play) {
        OptionsStore.putString("playPayVoice", play ? "1" : "0");
    }

    public static void setReceiveEleOrder(boolean receive) {
        OptionsStore.putString("receiveEleOrder", receive ? "1" : "0");
    }

    public static final void setSerialLabelPrinterPort(String port) {
        OptionsStore.putString("serialLabelPrinterPort", port);
    }

    public static void setAutoKds(boolean autoKds) {
        OptionsStore.putString("autoKDS", autoKds ? "1" : "0");
    }

    public static void setWebOrderNotifyPickup(boolean notify) {
        OptionsStore.putString("webOrderNotifyPickup", notify ? "1" : "0");
    }

    public static int getCardEnd() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardEnd", "0"));
    }

    public static int getDefaultHangMarkNo() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("defaultHangMarkNo", "0"));
    }

    public static boolean isFlowRequestPrint() {
        return OptionsStore.getStringOrDefault("flowRequestPrint", "1").equals("1");
    }

    public static boolean isShowWatingNumber() {
        return OptionsStore.getStringOrDefault("IsShowWatingNumber", "1").equals("1");
    }

    public static boolean isMaternalSupplyMenuMode() {
        return OptionsStore.getStringOrDefault("isMaternalSupplyMenuMode", getDefaultMaternalSupplyMenuMode()).equals("1");
    }

    public static boolean isPlayPayVoice() {
        return OptionsStore.getStringOrDefault("playPayVoice", "0").equals("1");
    }

    public static boolean isReceiveEleBeOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveEleBeOrder", "1").equals("1");
    }

    public static int getSelfSaleIdentificationBoxType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SelfSaleIdentificationBoxType", "0"));
    }

    public static boolean isAutoReceive() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("autoReceive", "0")) == 1;
    }

    public static String getTakeOutPrintComboSources() {
        return OptionsStore.getStringOrDefault("takeOutPrintComboSources", "");
    }

    public static final void setClientCheckout(boolean value) {
        OptionsStore.putString("client_checkout", value ? "1" : "0");
    }

    /**
     * Same plain-text fallback as saveFjInvoiceCertPac.
     */
    public static void saveFjInvoiceCertPwd(String certPwd) {
        try {
            OptionsStore.putString("FjInvoiceCertPwd", PasswordHasher.encrypt(certPwd));
        } catch (Exception e) {
            e.printStackTrace();
            OptionsStore.putString("FjInvoiceCertPwd", certPwd);
        }
    }

    public static void setInductiveWeight(String weight) {
        OptionsStore.putString("InductiveWeight", weight);
    }

    public static void setLocalLanguage(String localLanguage) {
        OptionsStore.putString("LocalLanguage", localLanguage);
    }

    public static void setPlayTakeoutOrderCancelVoice(boolean play) {
        OptionsStore.putString("playTakeoutOrderCancelVoice", play ? "1" : "0");
    }

    public static void setReceiveJingdongOrder(boolean receive) {
        OptionsStore.putString("receiveJingdongOrder", receive ? "1" : "0");
    }

    public static final void setSerialLedPort(String port) {
        OptionsStore.putString("serialLedPort", port);
    }

    public static void setAutoReceive(boolean autoReceive) {
        OptionsStore.putString("autoReceive", autoReceive ? "1" : "0");
    }

    public static void setWebOrderPrintComboDetail(boolean print) {
        OptionsStore.putString("webOrderPrintComboDetail", print ? "1" : "0");
    }

    public static void clearLookWebOrderDialog() {
        OptionsStore.remove("LookWebOrderDialog");
    }

    public static String getCardEndSymbol() {
        return OptionsStore.getStringOrDefault("CardEndSymbel", "");
    }

    /**
     * The default is on unless the industry is catering, or retail at headquarters.
     */
    public static String getDefaultMaternalSupplyMenuMode() {
        return !IndustryChecks.isCateringMode() && (!IndustryChecks.isRetailMode() || !IndustryChecks.isHeadquarters()) ? "1" : "0";
    }

    public static boolean isFnNeedWeight() {
        return OptionsStore.getStringOrDefault("fnNeedWeight", "0").equals("1");
    }

    public static KdsBakeResult getKdsBake() {
        String kdsBake = OptionsStore.getStringOrNull("kdsBake");
        if (!TextUtils.isEmpty(kdsBake)) {
            return JsonUtil.getGson().fromJson(kdsBake, KdsBakeResult.class);
        }

        return null;
    }

    public static int getMainProductSelectType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("mainProductSelectType", "0"));
    }

    public static boolean isPlayTakeoutOrderCancelVoice() {
        return OptionsStore.getStringOrDefault("playTakeoutOrderCancelVoice", "0").equals("1");
    }

    public static boolean isReceiveEleOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveEleOrder", "1").equals("1");
    }

    public static boolean isSelfSaleIdentificationLog() {
        return OptionsStore.getStringOrDefault("SelfSaleIdentificationLog", "0").equals("1");
    }

    public static boolean isAutoSetting() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("autoSetting", "0")) == 1;
    }

    public static boolean isWebOrderAutoVerification() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("WeborderAutoVerification", "0")) == 1;
    }

    public static void setFjInvoiceTaxAuthParams(String taxAuthParams) {
        OptionsStore.putString("FjInvoiceTaxAuthParams", taxAuthParams);
    }

    public static void setLocalPortInfo(String port) {
        OptionsStore.putString("local_port_info", port);
    }

    public static void setPopServiceRenewalForWxMiniApp(boolean pop) {
        OptionsStore.putString("PopServiceRenewalForWxMiniApp", pop ? "1" : "0");
    }

    public static void setReceiveKoubeiOrder(boolean receive) {
        OptionsStore.putString("receiveKoubeiOrder", receive ? "1" : "0");
    }

    public static final void setSerialPrinterPort(String port) {
        OptionsStore.putString("serialPrinterPort", port);
    }

    public static void setAutoSetting(boolean autoSetting) {
        OptionsStore.putString("autoSetting", autoSetting ? "1" : "0");
    }

    public static void setTakeOutPrintComboSources(String sources) {
        OptionsStore.putString("takeOutPrintComboSources", sources);
    }

    /**
     * Does nothing when RamStatic.cashierData is null.
     */
    public static void logoutCashier() {
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData != null) {
            if (cashierData.getLoginCashier() != null) {
                // Income and expense records are deleted only for the cashier who was logged in.
                // This must run before that cashier is cleared on the next line.
                CashIncomeExpenseRecordDao.getInstance().deleteByCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
            }
            RamStatic.cashierData.setLoginCashier(null);
            // Persists the logged-out state before the local tables are wiped.
            CashierData.saveCashierData();
            // The saleProductHistory table is dropped, and after that created again empty.
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            TicketDao.getInstance().clear();
            TakeoutOrderDao.getInstance().clear();
            LogDao.INSTANCE.clearTable();
            SaleProductHistoryDao.getInstance().createTable();
            PrintHistoryDao.getInstance().clear();
            NotifyRecordDao.getInstance().clear();
        }
    }

    public static int getCardKeyType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardKeyType", "0"));
    }

    public static boolean isDefaultMarkNo() {
        return OptionsStore.getStringOrDefault("default_markno", "1").equals("1");
    }

    public static boolean isFreshAutoJump() {
        return OptionsStore.getStringOrDefault("FreshAutoJump", "1").equals("1");
    }

    public static boolean isKdsSelectProcessTypeNeed() {
        return OptionsStore.getStringOrDefault("KdsSelectProcessTypeNeed", "0").equals("1");
    }

    public static int getMainProductShowType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("mainProductShowType", "1"));
    }

    public static boolean isPopServiceRenewalForWxMiniApp() {
        return OptionsStore.getStringOrDefault("PopServiceRenewalForWxMiniApp", "0").equals("1");
    }

    public static boolean isReceiveJingdongOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveJingdongOrder", "1").equals("1");
    }

    public static int getSelfSaleRecognitionMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SelfSaleRecognitionMode", "0"));
    }

    public static boolean isTakeOutOrderPrintReceipt() {
        return "1".equals(OptionsStore.getStringOrDefault("takeOutOrderPrintReceipt", "1"));
    }

    public static boolean isWeeBoPayDbsMaxPayNow() {
        return OptionsStore.getStringOrDefault("weeBoPayDbsMaxPayNow", "1").equals("1");
    }

    public static void setBeepVoice(boolean beep) {
        OptionsStore.putString("BeepVoice", beep ? "1" : "0");
    }

    public static void setCloseInnerPrinter(boolean close) {
        OptionsStore.putString("close_inner_printer", close ? "1" : "0");
    }

    public static void setFlowInChooseSupplier(boolean choose) {
        OptionsStore.putString("flowInChooseSupplier", choose ? "1" : "0");
    }

    public static void setPosTerminalConnectionAddress(String address) {
        OptionsStore.putString("PosTernimalConnectionAddress", address);
    }

    public static void setReceiveMeituanOrder(boolean receive) {
        OptionsStore.putString("receiveMeituanOrder", receive ? "1" : "0");
    }

    public static final void setSerialScalePort(String port) {
        OptionsStore.putString("serialScalePort", port);
    }

    public static void setTakeOutOrderPrintReceipt(boolean print) {
        OptionsStore.putString("takeOutOrderPrintReceipt", print ? "1" : "0");
    }

    public static void setWebOrderAutoVerification(boolean verify) {
        OptionsStore.putString("WeborderAutoVerification", verify ? "1" : "0");
    }

    /**
     * Stores the empty string, which getDispatchConfigs reads back as null.
     */
    public static void clearDispatchConfigs() {
        OptionsStore.putString("dispatch_configs", "");
    }

    /**
     * The default key text depends on the app type. A stored value always wins.
     */
    public static String getCardPassword() {
        return OptionsStore.getStringOrDefault("CardPassword",
                config.AppSettings.appType.equals("restaurantZenveFenForCyx") ? "5321cab67890"
                        : config.AppSettings.appType.equals("landiA8") ? "383231313238" : "FFFFFFFFFFFF");
    }

    public static String getFreshShowCount() {
        return OptionsStore.getStringOrDefault("FreshShowCount", "5");
    }

    public static boolean isKitchenBeep() {
        return OptionsStore.getStringOrDefault("kitchen_beep", "1").equals("1");
    }

    public static final boolean isMainScanCall() {
        return OptionsStore.getStringOrDefault("mainScanCall", "0").equals("1");
    }

    public static String getPosTerminalConnectionAddress() {
        return OptionsStore.getStringOrDefault("PosTernimalConnectionAddress", "");
    }

    public static boolean isReceiveKoubeiOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveKoubeiOrder", "1").equals("1");
    }

    /**
     * Never returns null: an absent, empty or "null" value gives an empty list.
     */
    public static List<SdkCategoryOption> getSellCategoryList() {
        String value = OptionsStore.getStringOrDefault("sellCategoryList", "");
        List<SdkCategoryOption> list = null;
        if (!TextUtils.isEmpty(value)) {
            list = JsonUtil.getGson().fromJson(value, new TypeToken<List<SdkCategoryOption>>() {
            }.getType());
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static boolean isWebOrderPrompt() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("webOrderPrompt", "1")) == 1;
    }

    public static boolean isWeeBoPayOcbcPayNow() {
        return OptionsStore.getStringOrDefault("weeBoPayOCBCPayNow", "0").equals("1");
    }

    public static void setCloseMyStoreAd(boolean close) {
        OptionsStore.putString("closeMyStoreAd", close ? "1" : "0");
    }

    public static void setFlowInCodeLength(String length) {
        OptionsStore.putString("FlowInCodeLength", length);
    }

    public static void setInputNumAfterIdentify(boolean input) {
        OptionsStore.putString("InputNumAfterIdentify", input ? "1" : "0");
    }

    public static void setPoslinkConnectionAddress(String address) {
        OptionsStore.putString("PoslinkConnectionAddress", address);
    }

    public static void setReceiverTakeOut(boolean receive) {
        OptionsStore.putString("receiverTakeOut", receive ? "1" : "0");
    }

    public static void setServerIpInfo(String ip) {
        OptionsStore.putString("server_ip_info", ip);
    }

    public static void setWebOrderPrompt(boolean prompt) {
        OptionsStore.putString("webOrderPrompt", prompt ? "1" : "0");
    }

    public static void setWeightAutoAddProductBarcode(String barcode) {
        OptionsStore.putString("weightAutoAddProductBarcode", barcode);
    }

    /**
     * Only the account keys are cleared. The sync_accessToken, sync_refreshToken and expiry keys
     * are left in place.
     */
    public static void clearSyncAccount() {
        OptionsStore.putString("sync_account", null);
        OptionsStore.putString("sync_password", null);
        OptionsStore.putString("sync_isMaster", null);
        OptionsStore.putString("sync_userId", null);
    }

    public static String getCardRuleNewData() {
        String data = OptionsStore.getStringOrDefault("CardRuleNewData", "");
        Logger2.debug("dbg---->CardRuleNewData get = " + data);
        return data;
    }

    private static String getDefaultTicketTemplate() {
        String defaultWidth = ManagerApp.launchHelper.getPrinterWidth();
        Logger2.debug("defaultW = " + defaultWidth);
        return config.AppSettings.appType.equals("landi") && ClickGuard.getDeviceModel().contains("C7") ? "58mm" : defaultWidth;
    }

    public static float getFreshThresholdValue() {
        // Parsed with Float.parseFloat, and the default is 0.7.
        return Float.parseFloat(OptionsStore.getStringOrDefault("FreshThresholdValue", "0.7"));
    }

    public static boolean isKitchenPrintAgain() {
        // When kitchenPrintAgain has never been set, the older reverse_kitchen_print flag decides,
        // and it defaults to off.
        return OptionsStore.getStringOrDefault("kitchenPrintAgain", OptionsStore.getStringOrDefault("reverse_kitchen_print", "0")).equals("1");
    }

    public static final boolean isManualConfigStartNum() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ManualConfigStartNum", "0")) == 1;
    }

    public static String getPoslinkConnectionAddress() {
        return OptionsStore.getStringOrDefault("PoslinkConnectionAddress", "");
    }

    public static boolean isReceiveMeituanOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveMeituanOrder", "1").equals("1");
    }

    /**
     * Never returns null, in the same way as getSellCategoryList.
     */
    public static List<SdkProductTagGroup> getSellScopeProductTagGroupList() {
        String value = OptionsStore.getStringOrDefault("SellScopeProductTagGroupList", "");
        List<SdkProductTagGroup> list = null;
        if (!TextUtils.isEmpty(value)) {
            list = gson.fromJson(value, new TypeToken<List<SdkProductTagGroup>>() {
            }.getType());
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isTakeOutSettingUpdate() {
        return OptionsStore.getStringOrDefault("takeOutSettingUpdate", "0").equals("1");
    }

    public static String getWeightAutoAddProductBarcode() {
        return OptionsStore.getStringOrDefault("weightAutoAddProductBarcode", "");
    }

    public static void setBluetoothScaleAddress(String address) {
        OptionsStore.putString("BluetoothScaleAddress", address);
    }

    public static void setClosePresentation(boolean close) {
        OptionsStore.putString("ClosePresentation", close ? "1" : "0");
    }

    public static void setFlowInColorJson(String json) {
        OptionsStore.putString("FlowInColorJson", json);
    }

    public static void setInputOnlinePayCodeManual(boolean manual) {
        OptionsStore.putString("InputOnlinePayCodeManual", manual ? "1" : "0");
    }

    /**
     * The creation time is set on the event object itself before it is serialised. A null event is
     * stored as the JSON "null".
     */
    public static void setLookWebOrderDialog(WebOrderEvent lookWebOrderDialog, long creatTime) {
        if (lookWebOrderDialog != null) {
            lookWebOrderDialog.setCreatTime(creatTime);
        }
        OptionsStore.putString("LookWebOrderDialog", JsonUtil.getGson().toJson(lookWebOrderDialog));
    }

    public static void setPoslinkConnectionPort(String port) {
        OptionsStore.putString("PoslinkConnectionPort", port);
    }

    public static void setReceiveZiyingOrder(boolean receive) {
        OptionsStore.putString("receiveZiyingOrder", receive ? "1" : "0");
    }

    public static void setServerPortInfo(String port) {
        OptionsStore.putString("server_port_info", port);
    }

    public static void setTakeOutSettingUpdate(boolean update) {
        OptionsStore.putString("takeOutSettingUpdate", update ? "1" : "0");
    }

    public static void setWeightProductAddCartDefault(boolean addCart) {
        OptionsStore.putString("WeightProductAddCartDefault", addCart ? "1" : "0");
    }

    public static void clearMaternalSupplyMenuMode() {
        OptionsStore.remove("isMaternalSupplyMenuMode");
    }

    /**
     * The default sector depends on the app type: 7 for restaurantZenveFenForCyx, 2 for landiA8,
     * otherwise 0.
     */
    public static int getCardSector() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardSector",
                config.AppSettings.appType.equals("restaurantZenveFenForCyx") ? "7" : config.AppSettings.appType.equals("landiA8") ? "2" : "0"));
    }

    public static String getDefaultWeighingProduct() {
        return OptionsStore.getStringOrNull("defaultWeighingProduct");
    }

    public static int getFrushTime() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("frush_time", "0"));
    }

    public static boolean isKitchenPrintDelayProduction() {
        return OptionsStore.getStringOrDefault("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static String getPoslinkConnectionPort() {
        return OptionsStore.getStringOrDefault("PoslinkConnectionPort", "10009");
    }

    public static boolean isReceiverTakeOut() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return Integer.parseInt(OptionsStore.getStringOrDefault("receiverTakeOut", "1")) == 1;
    }

    public static final String getSerialLedPort() {
        return OptionsStore.getStringOrDefault("serialLedPort", config.AppSettings.ledDisplaySerialPort);
    }

    public static int getTargetDensityDpi() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("targetDensityDpi", "-1"));
    }

    public static boolean isWeightProductAddCartDefault() {
        return OptionsStore.getStringOrDefault("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setBracketLight(boolean value) {
        OptionsStore.putString("BracketLight", value ? "1" : "0");
    }

    public static void setCombineAliPayAndWxPay(boolean combine) {
        OptionsStore.putString("combineAliPayAndWxPay", combine ? "1" : "0");
    }

    public static void setFlowInGiftQty(boolean giftQty) {
        OptionsStore.putString("flowInGiftQty", giftQty ? "1" : "0");
    }

    public static final void setChildStore(boolean value) {
        OptionsStore.putString("isChildStore", value ? "1" : "0");
    }

    public static void setValririoFaceUseGpu(boolean value) {
        OptionsStore.putString("ValririoFaceUseGpu", value ? "1" : "0");
    }

    public static void setRecognitionModeValue(String recognitionModeValue) {
        OptionsStore.putString("recognitionModeValue", recognitionModeValue);
    }

    public static void setServingTimeOutSetting(boolean setting) {
        OptionsStore.putString("ServingTimeOutSetting", setting ? "1" : "0");
    }

    public static void setWholeOrderGuideDefaultLoginJob(boolean value) {
        OptionsStore.putString("WholeOrderGuideDefaultLoginJob", value ? "1" : "0");
    }

    public static final void clearScaleDigitType() {
        OptionsStore.remove("scaleDigitType");
    }

    public static int getCardStart() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardStart", "0"));
    }

    public static final int getDeliverGoodsType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("deliverGoodsType", "-1"));
    }

    public static int getFunInfo() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("fun_info", "0"));
    }

    /**
     * The default is 200, converted by AmountUtils.
     */
    public static BigDecimal getMaxAmountError() {
        String maxAmount = OptionsStore.getStringOrDefault("MaxAmountError", "200");
        return AmountUtils.parseDecimalOrZero(maxAmount);
    }

    /**
     * When never set, this follows whether the face recogniser reports GPU support.
     */
    public static boolean isValririoFaceUseGpu() {
        return OptionsStore.getStringOrDefault("ValririoFaceUseGpu", FaceRecognizerManager.INSTANCE.isRk3568Device() ? "1" : "0").equals("1");
    }

    public static boolean isReceiveZiyingOrder() {
        if (config.AppSettings.disableTakeoutReceive) {
            return false;
        }
        return OptionsStore.getStringOrDefault("receiveZiyingOrder", "1").equals("1");
    }

    /** The order sources whose receive switch the take-out settings screen has on (self-run take-out is ZIYING_WAIMAI). */
    public static String getEnabledOrderSources() {
        String[] codes = {"ZIYING_WAIMAI", "ELEME_WAIMAI", "MEITUAN_WAIMAI", "KOUBEI_WAIMAI", "ELEBE_WAIMAI", "DOUYIN_WAIMAI", "DOUYIN_HOUR", "JDDJ_MIAOSONG"};
        boolean[] on = {isReceiveZiyingOrder(), isReceiveEleOrder(), isReceiveMeituanOrder(), isReceiveKoubeiOrder(), isReceiveEleBeOrder(),
                isReceiveDouyinOrder(), isReceiveDouyinHourOrder(), isReceiveJingdongOrder()};
        StringBuilder sources = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (on[i]) {
                sources.append(codes[i]).append(',');
            }
        }
        return sources.toString();
    }

    /**
     * giLongAiWeighing always defaults to /dev/ttyS4. For other app types, H328802 devices and
     * devices with a built-in scale also get /dev/ttyS4, otherwise AppConfig's default port is
     * used.
     */
    public static final String getSerialScalePort() {
        String defaultPort = config.AppSettings.scaleSerialPort;
        String scalePort = DeviceUtil.isH328802Device() || DeviceUtil.isYicDevice() ? "/dev/ttyS4" : defaultPort;
        return OptionsStore.getStringOrDefault("serialScalePort", !"giLongAiWeighing".equals(config.AppSettings.appType) ? scalePort : "/dev/ttyS4");
    }

    public static boolean isTempDishSwitch() {
        return OptionsStore.getStringOrDefault("TempDishSwitch", "0").equals("1");
    }

    public static boolean isWholeOrderGuideDefaultLoginJob() {
        return OptionsStore.getStringOrDefault("WholeOrderGuideDefaultLoginJob", "0").equals("1");
    }

    public static void setBrightTvIpInfo(String ip) {
        OptionsStore.putString("bright_tv_ip_info", ip);
    }

    public static void setCombinePayChange(boolean change) {
        OptionsStore.putString("combinePayChange", change ? "1" : "0");
    }

    public static void setReadCardId(boolean read) {
        OptionsStore.putString("IsReadCardId", read ? "1" : "0");
    }

    /**
     * Uses the same mode-suffixed key as getMainBarMenus, so a save affects only the current mode.
     */
    public static void saveMainBarMenus(ArrayList<Integer> menuIds) {
        OptionsStore.putString("mainBarMenus" + getSellSuffix(), gson.toJson(menuIds));
    }

    public static void setPostBackKey(String key) {
        OptionsStore.putString("PostBackKey", key);
    }

    public static void setTempDishSwitch(boolean open) {
        OptionsStore.putString("TempDishSwitch", open ? "1" : "0");
    }

    public static void setWholeSaleMode(boolean wholeSale) {
        OptionsStore.putString("isWholeSaleMode", wholeSale ? "1" : "0");
    }

    public static void clearUseGuider() {
        OptionsStore.remove("use_guider");
    }

    public static String getCardStartSymbol() {
        return OptionsStore.getStringOrDefault("CardStartSymbel", "");
    }

    public static String getDeliveryPrinterIpInfo() {
        return OptionsStore.getStringOrDefault("delivery_printer_ip_info", "");
    }

    public static boolean isGoodsQueryMode() {
        return OptionsStore.getStringOrDefault("GoodsQueryMode", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo() {
        return OptionsStore.getStringOrDefault("kitchen_printer_ip_info", "");
    }

    /**
     * Precedence is the explicitly stored maxMarkNo, then the end number of the brand-number rule
     * (type 3 or type 1 per AppConfig.useBrandNoRuleType3), then 9999.
     */
    public static int getMaxMarkNo() {
        String markNo = OptionsStore.getStringOrNull("maxMarkNo");
        if (TextUtils.isEmpty(markNo)) {
            if (config.AppSettings.useBrandNoRuleType3) {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType3();
                if (syncUserBrandNoRule != null) {
                    markNo = syncUserBrandNoRule.getEndBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType1();
                if (syncUserBrandNoRule != null) {
                    markNo = syncUserBrandNoRule.getEndBrandNo();
                }
            }
        }

        // Unlike getMinMarkNo, a non-numeric stored value or rule end number throws here rather
        // than falling back.
        return Integer.parseInt(TextUtils.isEmpty(markNo) ? "9999" : markNo);
    }

    public static String getPostBackKey() {
        return OptionsStore.getStringOrNull("PostBackKey");
    }

    /**
     * For bake-produced apps the bake v4 mode is returned directly, ignoring any stored value.
     */
    public static String getRecognitionModeValue() {
        int defaultResId = R.string.recognition_mode_close;
        if ("productionScales".equals(config.AppSettings.appType)) {
            defaultResId = R.string.recognition_mode_calculate_rods_2;
        } else if ("aiBelriZa".equals(config.AppSettings.appType)) {
            defaultResId = R.string.recognition_mode_check_v4;
        } else if (IndustryChecks.isBakeryIndustry()) {
            return ManagerApp.getInstance().getString(R.string.recognition_mode_bake_produced_v4);
        }
        return OptionsStore.getStringOrDefault("recognitionModeValue", ManagerApp.getInstance().getString(defaultResId));
    }

    public static String getServerIpInfo() {
        return OptionsStore.getStringOrDefault("server_ip_info", "");
    }

    /**
     * The default is 1 only when an account is logged in and dark themes are supported, otherwise
     * 0.
     */
    public static int getThemeColor() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ThemeColor",
                String.valueOf(RamStatic.valririoAccount != null && isDarkMode() ? 1 : 0)));
    }

    public static boolean isWkAutoAdjust() {
        return OptionsStore.getStringOrDefault("WkAutoAdjust", "0").equals("1");
    }

    public static void setBtAddr(String addr) {
        OptionsStore.putString("bt_addr", addr);
    }

    public static void setComboShowPicture(boolean value) {
        OptionsStore.putString("comboShowPicture", value ? "1" : "0");
    }

    /**
     * An empty or null list is stored as "", which makes getFlowInModelHeader return the defaults.
     */
    public static void saveFlowInModelHeader(@Nullable List<FlowInModelHeader> value) {
        if (ListUtil.isNotEmpty(value)) {
            OptionsStore.putString("flowInModelHeader", JsonUtil.getGson().toJson(value, new TypeToken<List<FlowInModelHeader>>() {
            }.getType()));
        } else {
            OptionsStore.putString("flowInModelHeader", "");
        }
    }

    public static void setSearchWeightProduct(boolean search) {
        OptionsStore.putString("isSearchWeightProduct", search ? "1" : "0");
    }

    public static void setPrepayTotalAmount(boolean prepay) {
        OptionsStore.putString("prepayTotalAmount", prepay ? "1" : "0");
    }

    /**
     * A null array removes the key, so getRemarkQuickInputTags falls back to an empty array.
     */
    public static void setRemarkQuickInputTags(String[] tags) {
        if (tags != null) {
            OptionsStore.putString("remarkQuickInputTags", gson.toJson(tags));
        } else {
            OptionsStore.remove("remarkQuickInputTags");
        }
    }

    public static void setWholesaleJobNumber(String jobNumber) {
        OptionsStore.putString("wholesaleJobNumber", jobNumber);
    }

    public static boolean isAdAtSelling() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ad_at_selling", "0")) == 1;
    }

    public static int getCardType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("CardType", "0"));
    }

    public static String getDemoAccount() {
        return OptionsStore.getStringOrDefault("demoAccount", null);
    }

    public static boolean isGuiderNotice() {
        return OptionsStore.getStringOrDefault("guider_notice", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo1() {
        return OptionsStore.getStringOrDefault("kitchen_printer_ip_info1", "");
    }

    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    public static boolean isPrepayTotalAmount() {
        return OptionsStore.getStringOrDefault("prepayTotalAmount", "1").equals("1");
    }

    public static int getRecognitionSpeedValue() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("RecognitionSpeedValue", "1"));
    }

    public static String getServerPortInfo() {
        return OptionsStore.getStringOrDefault("server_port_info", "9315");
    }

    public static int getThresholdValue() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ThresholdValue", IndustryChecks.isFreshWeighing() ? "50" : "70"));
    }

    public static String getWorldPayLaneIdSetting() {
        return OptionsStore.getStringOrDefault("worldPayLaneIDSetting", "{laneId: 9999}");
    }

    public static void setBtEnable(boolean enable) {
        OptionsStore.putString("bt_enable", enable ? "1" : "0");
    }

    public static void saveSdkConfiguration(SdkConfiguration configuration) {
        if (configuration != null) {
            OptionsStore.putString("sdkConfiguration", gson.toJson(configuration));
        } else {
            OptionsStore.putString("sdkConfiguration", null);
        }
    }

    public static void setFlowInPrint(boolean print) {
        OptionsStore.putString("flowInPrint", print ? "1" : "0");
    }

    public static void setShowEatingNumber(boolean show) {
        OptionsStore.putString("IsShowEatingNumber", show ? "1" : "0");
    }

    public static void setMaternalSupplyMenuMode(boolean isMaternalSupplyMenuMode) {
        OptionsStore.putString("isMaternalSupplyMenuMode", isMaternalSupplyMenuMode ? "1" : "0");
    }

    public static void setPriceLabelBline(boolean bline) {
        OptionsStore.putString("PriceLabelBline", bline ? "1" : "0");
    }

    public static void setRetailFeatureLocal(boolean local) {
        OptionsStore.putString("RetailFeatureLocal", local ? "1" : "0");
    }

    public static void setShelfLifeWarnNotification(boolean notify) {
        OptionsStore.putString("shelfLifeWarnNotification", notify ? "1" : "0");
    }

    public static void setThresholdValue(String thresholdValue) {
        OptionsStore.putString("ThresholdValue", thresholdValue);
    }

    public static void setWholesaleJobPassword(String password) {
        OptionsStore.putString("wholesaleJobPassWord", password);
    }

    public static boolean isAccurateBarcodeSearch() {
        return OptionsStore.getStringOrDefault("accurate_barcode_search", "0").equals("1");
    }

    public static boolean isCheckListSplitSameProduct() {
        return OptionsStore.getStringOrDefault("checkListSplitSameProduct", "0").equals("1");
    }

    public static String getDeviceName() {
        return OptionsStore.getStringOrNull("deviceName");
    }

    public static boolean isHandoverPrintTicket() {
        return OptionsStore.getStringOrDefault("HandoverPrintTicket", "1").equals("1");
    }

    public static String getKitchenPrinterIpInfo2() {
        return OptionsStore.getStringOrDefault("kitchen_printer_ip_info2", "");
    }

    public static BigDecimal getMinDiscount() {
        String minDiscount = OptionsStore.getStringOrDefault("MinDiscount", "20");
        return AmountUtils.parseDecimalOrZero(minDiscount);
    }

    public static boolean isPriceLabelBline() {
        return OptionsStore.getStringOrDefault("PriceLabelBline",
                ManagerApp.getInstance().getResources().getBoolean(BoolResIds.default_label_bline) ? "1" : "0").equals("1");
    }

    public static String[] getRemarkQuickInputTags() {
        String tags = OptionsStore.getStringOrDefault("remarkQuickInputTags", "[]");
        return gson.fromJson(tags, String[].class);
    }

    public static boolean isServingTimeOutSetting() {
        return OptionsStore.getStringOrDefault("ServingTimeOutSetting", "1").equals("1");
    }

    public static boolean isTicketNoPoint() {
        return OptionsStore.getStringOrDefault("ticketNoPoint", "0").equals("1");
    }

    public static int getWxPayChannelPayMethodCode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("wxPayChannelPayMethodCode", "-1"));
    }

    public static void setContinuousLearning(boolean learning) {
        OptionsStore.putString("ContinuousLearning", learning ? "1" : "0");
    }

    public static void setFlowInProductUpdateSupplier(boolean update) {
        OptionsStore.putString("flowInProductUpdateSupplier", update ? "1" : "0");
    }

    public static void setShowPickTime(boolean show) {
        OptionsStore.putString("IsShowPickTime", show ? "1" : "0");
    }

    public static void setRetailModelVersion(String version) {
        OptionsStore.putString("RetailModelVersion", version);
    }

    public static void setTicketNoPoint(boolean noPoint) {
        OptionsStore.putString("ticketNoPoint", noPoint ? "1" : "0");
    }

    public static void setWkAutoAdjust(boolean wkAutoAdjust) {
        OptionsStore.putString("WkAutoAdjust", wkAutoAdjust ? "1" : "0");
    }

    public static final boolean isAdBilling() {
        return OptionsStore.getStringOrDefault("adBilling", "0").equals("1");
    }

    public static String getDeviceNameValue() {
        return OptionsStore.getStringOrDefault("DeviceNameValue", "");
    }

    public static boolean isHangAddMerge() {
        return OptionsStore.getStringOrDefault("hang_add_merge", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo3() {
        return OptionsStore.getStringOrDefault("kitchen_printer_ip_info3", "");
    }

    /**
     * Same precedence as getMaxMarkNo, but it uses the rule's start number and falls back to 1.
     */
    public static int getMinMarkNo() {
        String markNo = OptionsStore.getStringOrNull("minMarkNo");
        if (TextUtils.isEmpty(markNo)) {
            if (config.AppSettings.useBrandNoRuleType3) {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType3();
                if (syncUserBrandNoRule != null) {
                    markNo = syncUserBrandNoRule.getStartBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType1();
                if (syncUserBrandNoRule != null) {
                    markNo = syncUserBrandNoRule.getStartBrandNo();
                }
            }
        }
        String value = TextUtils.isEmpty(markNo) ? "1" : markNo;
        // A non-numeric stored value or rule start number is logged and yields 1 instead of
        // throwing.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static int getPriceLabelBlineHeight() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PriceLabelBlineHeight", "2"));
    }

    // Only a replenish date within the last seven days is returned
    public static String getReplenishTicketDate() {
        String date = OptionsStore.getStringOrNull("replenishTicketDateValue");
        // The cutoff is checked by string comparison, so the stored date must use the same
        // zero-padded, year-first format as DateUtil. For example, "2020-01-09" and the cutoff
        // "2020-01-02" compare correctly only because of that format.
        if (!TextUtils.isEmpty(date) && config.AppSettings.replenishMode == 0
                && date.compareTo(DateUtil.addDays(DateUtil.getTodayDate(), -7)) >= 0) {
            return date;
        }
        return null;
    }

    public static int getServingTimeOutTime() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ServingTimeOutTime", "20"));
    }

    public static int getTicketSaveTimeValue() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ticketSaveTimeValue", "0"));
    }

    /**
     * Always false unless AppConfig.deviceType is 1, whatever is stored.
     */
    public static boolean isWxTakeFoodNotice() {
        if (config.AppSettings.deviceType == 1) {
            return OptionsStore.getStringOrDefault("wxTakeFoodNotice", "0").equals("1");
        }

        return false;
    }

    public static void setCsVersionUpdate(boolean csVersionUpdate) {
        OptionsStore.putString("CSVersionUpdate", csVersionUpdate ? "1" : "0");
    }

    public static final void setCouponLottery(boolean couponLottery) {
        OptionsStore.putString("couponLottery", couponLottery ? "1" : "0");
    }

    public static void setFlowInSelectSupplierFirst(boolean flowInSelectSupplierFirst) {
        OptionsStore.putString("flowInSelectSupplierFirst", flowInSelectSupplierFirst ? "1" : "0");
    }

    public static void setShowWatingNumber(boolean show) {
        OptionsStore.putString("IsShowWatingNumber", show ? "1" : "0");
    }

    public static void setRetailPayOnMain(boolean payOnMain) {
        OptionsStore.putString("retailPayOnMain", payOnMain ? "1" : "0");
    }

    public static void setShopName(String name) {
        OptionsStore.putString("ShopName", name);
    }

    public static void setWxPayChannelPayMethodCode(Integer wxPayChannelPayMethodCode) {
        OptionsStore.putString("wxPayChannelPayMethodCode", wxPayChannelPayMethodCode.toString());
    }

    public static boolean isAddCustomerNeedGuider() {
        return OptionsStore.getStringOrDefault("addCustomerNeedGuider", "0").equals("1");
    }

    public static final boolean isCheckNetPrinterByCmd() {
        // The default here is always "1".
        String value = OptionsStore.getStringOrDefault("checkNetPrinterByCmd", getDefaultCheckNetPrinterByCmd());

        return Integer.parseInt(value) == 1;
    }

    public static boolean isDishRefundPrintReceipt() {
        return OptionsStore.getStringOrDefault("DishRefundPrintReceipt", "1").equals("1");
    }

    public static boolean isBeautyReceipts() {
        return OptionsStore.getStringOrDefault("beautyReceipts", "0").equals("1");
    }

    public static int getKitchenPrinterUseType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("kitchen_printer_use_type", "1"));
    }

    public static BigDecimal getMixPaymentPercentageDefinition() {
        String ratio = OptionsStore.getStringOrDefault("MixPaymentPercentageDefinition", "0");
        return AmountUtils.parseDecimalOrZero(ratio);
    }

    public static int getPriceLabelBlineMargin() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PriceLabelBlineMargin", "2"));
    }

    public static boolean isRetailFeatureLocal() {
        return OptionsStore.getStringOrDefault("RetailFeatureLocal", "0").equals("1");
    }

    public static final int getShanSongDeliverGoodsType() {
        int defaultType = -1;
        String type = OptionsStore.getStringOrDefault("shanSongDeliverGoodsType", "" + defaultType);
        return Integer.parseInt(type);
    }

    public static String getTicketTempInfo() {
        // The default width comes from the device config, except landi devices with model C7,
        // which use "58mm".
        return OptionsStore.getStringOrDefault("tickettemp_info", getDefaultTicketTemplate());
    }

    public static boolean hasRegistered() {
        return OptionsStore.getStringOrDefault("hasRegistered", "0").equals("1");
    }

    public static void setCallNumberSuffix(String callNumberSuffix) {
        OptionsStore.putString("CallNumberSuffix", callNumberSuffix);
    }

    public static final void setCouponLotteryProbability(int couponLotteryProbability) {
        OptionsStore.putString("couponLotteryProbability", Integer.toString(couponLotteryProbability));
    }

    public static void setFlowInSetGiftQty(boolean flowInSetGiftQty) {
        OptionsStore.putString("flowInSetGiftQty", flowInSetGiftQty ? "1" : "0");
    }

    public static void setTvMode(boolean tvMode) {
        OptionsStore.putString("isTvMode", tvMode ? "1" : "0");
    }

    public static final void setMainScanCall(boolean mainScanCall) {
        OptionsStore.putString("mainScanCall", mainScanCall ? "1" : "0");
    }

    public static void setPriceLabelConversionUnit(int unit) {
        OptionsStore.putString("PriceLabelConversionUnit", String.valueOf(unit));
    }

    public static final void setRetailUseKitchen(boolean retailUseKitchen) {
        OptionsStore.putString("retailUseKitchen", retailUseKitchen ? "1" : "0");
    }

    public static void setShopRemark(String shopRemark) {
        OptionsStore.putString("ShopRemark", shopRemark);
    }

    public static void setTicketTempInfo(String ticketTempInfo) {
        OptionsStore.putString("tickettemp_info", ticketTempInfo);
    }

    public static void setWxTakeFoodNotice(boolean wxTakeFoodNotice) {
        OptionsStore.putString("wxTakeFoodNotice", wxTakeFoodNotice ? "1" : "0");
    }

    public static boolean isAdyenPrintCustomerCopy() {
        return OptionsStore.getStringOrDefault("AdyenPrintCustomerCopy", "0").equals("1");
    }

    /**
     * An empty or absent value makes Gson return null, so callers receive null rather than an
     * empty list.
     */
    public static List<AreaDomainConfig> getDispatchConfigs() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<AreaDomainConfig>>() {
        }.getType();
        return (List) gson.fromJson(OptionsStore.getStringOrDefault("dispatch_configs", ""), type);
    }

    public static boolean isHangGenerateMarkNo() {
        return OptionsStore.getStringOrDefault("hangGenerateMarkNo", "1").equals("1");
    }

    public static final boolean isKoubeHexiaoSetting() {
        return OptionsStore.getStringOrDefault("koubeHexiaoSetting", "0").equals("1");
    }

    public static int getModelType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ModelType", "0"));
    }

    public static int getPriceLabelConversionUnit() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PriceLabelConversionUnit", "0"));
    }

    public static String getRetailModelVersion() {
        return OptionsStore.getStringOrDefault("RetailModelVersion", "");
    }

    public static boolean isShelfLifeWarnNotification() {
        return OptionsStore.getStringOrDefault("shelfLifeWarnNotification", "0").equals("1");
    }

    public static String getTodayMenuValue() {
        return OptionsStore.getStringOrDefault("TodayMenuValue", "");
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        return OptionsStore.getStringOrDefault("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static void setCallNumberTimes(int callNumberTimes) {
        OptionsStore.putString("CallNumberTimes", String.valueOf(callNumberTimes));
    }

    public static void setFlowInSizeJson(String flowInSizeJson) {
        OptionsStore.putString("FlowInSizeJson", flowInSizeJson);
    }

    public static void setJobNumberAutoLogin(boolean jobNumberAutoLogin) {
        OptionsStore.putString("JobNumberAutoLogin", jobNumberAutoLogin ? "1" : "0");
    }

    /**
     * A null argument writes null, so isMainShowScaleModule falls back to its device-based
     * default.
     */
    public static void setMainShowScaleModule(Boolean show) {
        if (show != null) {
            OptionsStore.putString("mainShowScaleModule", show.booleanValue() ? "1" : "0");
        } else {
            OptionsStore.putString("mainShowScaleModule", null);
        }
    }

    public static void setPriceLabelGap(int priceLabelGap) {
        OptionsStore.putString("PriceLabelGap", String.valueOf(priceLabelGap));
    }

    public static void setReverseKitchenPrint(boolean isReverse) {
        OptionsStore.putString("reverse_kitchen_print", isReverse ? "1" : "0");
    }

    public static void setShopTel(String tel) {
        OptionsStore.putString("ShopTel", tel);
    }

    // Server option values are adjusted before being stored locally
    public static void saveClientSystemSettingOption(ClientSystemSettingOptionValueJson option) {
        // The server's value is adjusted before it is stored locally. shelfLifeWarnDay and
        // customerBirthdayRange are stored one lower, e.g. "7" becomes "6".
        // customerBalanceNotEnoughWarning and IsReadCardId have "1" and "0" swapped, and any other
        // text is kept as is. PrintReceiveReceiptsTimeDeliver is stored one higher, e.g. "2"
        // becomes "3". The numeric branches throw NumberFormatException on non-numeric text, and
        // nothing is stored in that case.
        String value = option.getValue();
        if (option.getKey().equals("shelfLifeWarnDay")
                || option.getKey().equals("customerBirthdayRange")) {
            value = String.valueOf(Integer.valueOf(value).intValue() - 1);
        } else if (option.getKey().equals("customerBalanceNotEnoughWarning") || option.getKey().equals("IsReadCardId")) {
            if ("1".equals(value)) {
                value = "0";
            } else if ("0".equals(value)) {
                value = "1";
            }
        } else if (option.getKey().equals("PrintReceiveReceiptsTimeDeliver")) {
            value = String.valueOf(Integer.valueOf(value).intValue() + 1);
        }

        // The option's own key is used as the store key, so any server key can land in the store,
        // including keys that the typed getters here read.
        OptionsStore.putString(option.getKey(), value);
    }

    public static void setXmsmkWhiteListUpdateTime(String time) {
        OptionsStore.putString("XmsmkWhiteListUpdateTime", time);
    }

    public static String getAdyenTerminalSn() {
        return OptionsStore.getStringOrDefault("adyenTerminalSn", "");
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        String appType = config.AppSettings.appType;
        String tag = !TextUtils.equals("selfSale", appType) && !TextUtils.equals("zspotSelfSale", appType) ? "0" : "1";
        return OptionsStore.getStringOrDefault("checkoutCustomerCardDirectPay", tag).equals("1");
    }

    public static String getDisplayerIpInfo() {
        return OptionsStore.getStringOrDefault("displayer_ip_info", "");
    }

    public static boolean isHangKitchenPrint() {
        return OptionsStore.getStringOrDefault("HangKitchenPrint", "1").equals("1");
    }

    public static int getLabelBaudrate() {
        int defaultBaudrate = 2;

        Logger2.debug("defaultBaudrate defaultBaudrate = " + defaultBaudrate);

        // The default is hard-coded to 2, and it is logged each call.
        return Integer.parseInt(OptionsStore.getStringOrDefault("lableBaudrate", defaultBaudrate + ""));
    }

    public static long getMultiProductOneLabelTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("MultiProductOneLabelTemplateUid", "0"));
    }

    public static int getPriceLabelGap() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PriceLabelGap", "2"));
    }

    public static boolean isRetailPayOnMain() {
        return OptionsStore.getStringOrDefault("retailPayOnMain", "0").equals("1");
    }

    public static int getShelfLifeWarnDay() {
        String value = OptionsStore.getStringOrDefault("shelfLifeWarnDay", "0");

        return Integer.parseInt(value);
    }

    public static String getTodayNotSell() {
        return OptionsStore.getStringOrDefault("TodayNotSell", "");
    }

    public static boolean isFlowScanCheck() {
        return OptionsStore.getStringOrDefault("isFlowScanCheck", "0").equals("1");
    }

    /**
     * A positive count is added to the stored total, while 0 or a negative count replaces it. For
     * example, with 3 stored, passing 2 stores 5 and passing 0 stores 0.
     */
    public static void setCameraExceptionCnt(int cnt) {
        OptionsStore.putString("CameraExceptionCnt", String.valueOf(cnt > 0 ? cnt + getCameraExceptionCnt() : cnt));
    }

    public static void setFlowInWeightProductRepeat(boolean isFlow) {
        OptionsStore.putString("flowInWeightProductRepeat", isFlow ? "1" : "0");
    }

    public static final void setManualConfigStartNum(boolean value) {
        OptionsStore.putString("ManualConfigStartNum", value ? "1" : "0");
    }

    public static void setPriceLabelPrinterIpInfo(String ipInfo) {
        OptionsStore.putString("price_label_printer_ip_info", ipInfo);
    }

    public static void setSaleListCombine(boolean agg) {
        OptionsStore.putString("sale_list_combine", agg ? "1" : "0");
    }

    public static void setTodayMenuValue(String todayMenuValue) {
        OptionsStore.putString("TodayMenuValue", todayMenuValue);
    }

    public static void setHysWeeBoPayAliPayEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayAliPayEnable", enable ? "1" : "0");
    }

    /**
     * Same null rules as getBelonger.
     */
    @Nullable
    public static BelongerResponseModel getAgentUser() {
        String agentUser = OptionsStore.getStringOrDefault("AgentUser", null);
        if (StringUtil2.isNotEmpty(agentUser)) {
            return gson.fromJson(agentUser, BelongerResponseModel.class);
        } else {
            return null;
        }
    }

    public static boolean isCheckoutMustFillTraceCode() {
        return OptionsStore.getStringOrDefault("checkoutMustFillTraceCode", "0").equals("1");
    }

    public static String getDisplayerPortInfo() {
        return OptionsStore.getStringOrDefault("displayer_port_info", "9602");
    }

    public static boolean isHangTablePrint() {
        return OptionsStore.getStringOrDefault("HangTablePrint", "1").equals("1");
    }

    public static String getLabelBtAddr() {
        return OptionsStore.getStringOrDefault("label_bt_addr", "");
    }

    public static boolean isNeedTableCnt() {
        return OptionsStore.getStringOrDefault("need_table_cnt", "1").equals("1");
    }

    public static String getPriceLabelPrinterIpInfo() {
        return OptionsStore.getStringOrDefault("price_label_printer_ip_info", "");
    }

    public static final boolean isRetailUseKitchen() {
        return OptionsStore.getStringOrDefault("retailUseKitchen", "0").equals("1");
    }

    public static String getShopName() {
        return OptionsStore.getStringOrDefault("ShopName", "\u793a\u4f8b\u95e8\u5e97");
    }

    public static String getTvPrepareNumberStayMinutes() {
        return OptionsStore.getStringOrDefault("tv_prepare_number_stay_minutes", "120");
    }

    public static boolean isJobNumberAutoLogin() {
        return OptionsStore.getStringOrDefault("JobNumberAutoLogin", IndustryChecks.isFreshWeighing() ? "1" : "0").equals("1");
    }

    public static void setCameraIdentifyBarcodes(boolean identify) {
        OptionsStore.putString("CameraIdentifyBarcodes", identify ? "1" : "0");
    }

    public static void setKdsSelectProcessTypeNeed(boolean need) {
        OptionsStore.putString("KdsSelectProcessTypeNeed", need ? "1" : "0");
    }

    public static void setMatchingAlgorithm(String value) {
        OptionsStore.putString("MatchingAlgorithm", value);
    }

    public static void setPriceLabelReversePrint(boolean reverse) {
        OptionsStore.putString("price_label_reverse_print", reverse ? "1" : "0");
    }

    /**
     * An empty or null list is stored as "", which makes getSalesModelHeader return the defaults.
     */
    public static void saveSalesModelHeader(@Nullable List<SalesModelHeader> value) {
        if (ListUtil.isNotEmpty(value)) {
            OptionsStore.putString("salesModelHeader", JsonUtil.getGson().toJson(value, new TypeToken<List<SalesModelHeader>>() {
            }.getType()));
        } else {
            OptionsStore.putString("salesModelHeader", "");
        }
    }

    public static void setShoppingCartShowUnit(boolean show) {
        OptionsStore.putString("shoppingCartShowUnit", show ? "1" : "0");
    }

    public static void setTvPrepareNumberStayMinutes(String minutes) {
        OptionsStore.putString("tv_prepare_number_stay_minutes", minutes);
    }

    public static void setHysWeeBoPayEzlinkEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayEzlinkEnable", enable ? "1" : "0");
    }

    public static boolean isAiManagementCloud() {
        return OptionsStore.getStringOrDefault("AiManagementCloud", "0").equals("1");
    }

    public static boolean isCheckoutNewVersion() {
        return OptionsStore.getStringOrDefault("checkoutNewVersion", "1").equals("1");
    }

    public static String getDomain() {
        return OptionsStore.getStringOrDefault("domain", null);
    }

    public static boolean isHangWait() {
        return OptionsStore.getStringOrDefault("hangWait", "0").equals("1");
    }

    public static boolean isLabelBtEnable() {
        return OptionsStore.getStringOrDefault("label_bt_enable", "0").equals("1");
    }

    public static boolean isNetPrinterDisablePing() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("net_printer_disable_ping", "0")) == 1;
    }

    public static boolean isPriceLabelReversePrint() {
        return OptionsStore.getStringOrDefault("price_label_reverse_print", "1").equals("1");
    }

    public static boolean isReverseKitchenPrint() {
        return OptionsStore.getStringOrDefault("reverse_kitchen_print", "0").equals("1");
    }

    public static String getShopRemark() {
        return OptionsStore.getStringOrNull("ShopRemark");
    }

    public static int getTvSameNumberSecondScan() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("tv_same_number_second_scan", "0"));
    }

    /**
     * The default is on only when AppConfig.deviceType is 7.
     */
    public static boolean isMainShowScaleModule() {
        return OptionsStore.getStringOrDefault("mainShowScaleModule", config.AppSettings.deviceType == 7 ? "1" : "0").equals("1");
    }

    public static void setFlowOutPrint(boolean flowOutPrint) {
        OptionsStore.putString("flowOutPrint", flowOutPrint ? "1" : "0");
    }

    public static void setKitchenBeep(boolean beep) {
        OptionsStore.putString("kitchen_beep", beep ? "1" : "0");
    }

    public static void setMaxAmountError(BigDecimal maxAmountError) {
        OptionsStore.putString("MaxAmountError", AmountUtils.toPlainStringOrZero(maxAmountError));
    }

    public static void setBarcodeAccurateSearch(boolean accurate) {
        OptionsStore.putString("barcode_accurate_search", accurate ? "1" : "0");
    }

    public static void setShowAiAd(boolean permission) {
        // The in-memory lock is updated along with the stored flag, matching what isShowAiAd
        // assigns.
        AiImageManager.fileLock = permission;
        OptionsStore.putString("ShowAiAd", permission ? "1" : "0");
    }

    public static void setHysWeeBoPayGrabPayEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayGrabPayEnable", enable ? "1" : "0");
    }

    public static int getAliPayChannelPayMethodCode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("aliPayChannelPayMethodCode", "-1"));
    }

    public static int getChinaUmsPayChannel() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ChinaUmsPayChannel", "1"));
    }

    public static int getDspBaudrate() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("dsp_baudrate", "0"));
    }

    public static final boolean isHelpYourselfInitiative() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("helpYourselfInitiative", "1")) == 1;
    }

    public static int getLabelGap() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_gap", "2"));
    }

    public static final int getNetType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("netType", "0"));
    }

    public static long getPriceLabelTemplateUid() {
        return Long.parseLong(OptionsStore.getStringOrDefault("priceLabelTemplateUid", "0"));
    }

    public static boolean isSaleListCombine() {
        return OptionsStore.getStringOrDefault("sale_list_combine", "1").equals("1");
    }

    public static String getShopTel() {
        return OptionsStore.getStringOrDefault("ShopTel", "xxxx-xxxx");
    }

    public static String getTvWaitGetNumberStayMinutes() {
        return OptionsStore.getStringOrDefault("tv_wait_get_number_stay_minutes", "30");
    }

    public static boolean isMulSortingModel() {
        return OptionsStore.getStringOrDefault("MulSortingModel", "0").equals("1");
    }

    public static void setFlowOutWeightProductRepeat(boolean repeat) {
        OptionsStore.putString("flowOutWeightProductRepeat", repeat ? "1" : "0");
    }

    public static void setKitchenPrintAgain(boolean again) {
        OptionsStore.putString("kitchenPrintAgain", again ? "1" : "0");
    }

    public static void setPrintAfterCheck(boolean print) {
        OptionsStore.putString("print_after_check", print ? "1" : "0");
    }

    public static void setShowAiPresention(boolean permission) {
        OptionsStore.putString("ShowAiPresention", permission ? "1" : "0");
    }

    public static void setTvWaitGetNumberStayMinutes(String minutes) {
        OptionsStore.putString("tv_wait_get_number_stay_minutes", minutes);
    }

    public static void setHysWeeBoPayMasterEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayMasterEnable", enable ? "1" : "0");
    }

    public static boolean isAlipayBrushFaceConf() {
        return OptionsStore.getStringOrDefault("alipayBrushFaceConf", "0").equals("1");
    }

    public static String getChinaUmsPayParams() {
        return OptionsStore.getStringOrDefault("ChinaUmsPayParams", "upos.chinaums.com;16601;6000300000");
    }

    public static boolean isEatInPrintLabel() {
        return OptionsStore.getStringOrDefault("eatInPrintLabel", "1").equals("1");
    }

    public static String getHostClientSyncTimeStamp() {
        return OptionsStore.getStringOrDefault("HostClientSyncTimeStamp", null);
    }

    public static boolean isLabelPrintBarcode() {
        return OptionsStore.getStringOrDefault("lable_print_barcode", "0").equals("1");
    }

    public static boolean isNewProductRemind() {
        return OptionsStore.getStringOrDefault("newProductRemind", "0").equals("1");
    }

    public static final boolean isPrintAfterCheck() {
        String value = OptionsStore.getStringOrDefault("print_after_check", "1");

        return value.equals("1");
    }

    public static List<SalesModelHeader> getSalesModelHeader() {
        String value = OptionsStore.getStringOrNull("salesModelHeader");
        if (StringUtil2.isNotEmpty(value)) {
            // When a list is stored, it is merged rather than returned as is. Default headers
            // missing from it are appended after the stored ones, so the user's order is kept and
            // new defaults appear at the end.
            List<SalesModelHeader> headers = (List) JsonUtil.getGson().fromJson(value, new TypeToken<List<SalesModelHeader>>() {
            }.getType());
            // Append default headers missing from the stored list
            for (SalesModelHeader header : SalesModelHeader.getDefaultSalesModelHeader()) {
                boolean found = false;
                // Matching uses SalesModelHeader.equals, so a stored header that differs from a
                // default in any compared field counts as missing and the default is appended as
                // well.
                for (int i = 0; i < headers.size(); i++) {
                    if (headers.get(i).equals(header)) {
                        found = true;
                    }
                }
                if (!found) {
                    headers.add(header);
                }
            }
            // The serial-number and batch headers are appended only while their features are on.
            // They are never removed here when a feature is turned off.
            if (IndustryChecks.isDigitalAppliance()) {
                SalesModelHeader header = new SalesModelHeader(SalesModelHeader.HeaderItemType.序列号.getCode(), true);
                if (!headers.contains(header)) {
                    headers.add(header);
                }
            }
            if (config.AppSettings.batchEnabled) {
                SalesModelHeader header = new SalesModelHeader(SalesModelHeader.HeaderItemType.批次.getCode(), true);
                if (!headers.contains(header)) {
                    headers.add(header);
                }
            }
            // The merged list is not written back, so the merge runs again on every call.
            return headers;
        }
        // When nothing is stored, including the empty string written by saveSalesModelHeader, the
        // defaults are returned.
        return SalesModelHeader.getDefaultSalesModelHeader();
    }

    public static int getShoppingCardStyle() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("shoppingCardStyle", "0"));
    }

    public static boolean isIntegrateReceipt() {
        return OptionsStore.getStringOrDefault("IntegrateReceipt", "1").equals("1");
    }

    public static boolean isProductDetailUseSimple() {
        return OptionsStore.getStringOrDefault("isProductDetailUseSimple", "0").equals("1");
    }

    public static void setVerifoneIpInfo(String ip) {
        OptionsStore.putString("verifone_ip_info", ip);
    }

    public static void setCustomQuickMode(boolean value) {
        OptionsStore.putString("CustomQuickMode", value ? "1" : "0");
    }

    public static void setFlowPrintLabelCheck(boolean print) {
        OptionsStore.putString("isFlowPrintLabelCheck", print ? "1" : "0");
    }

    public static void setKitchenPrintDelayProduction(boolean value) {
        OptionsStore.putString("KitchenPrintDelayProduction", value ? "1" : "0");
    }

    /**
     * Stores the raw text unchecked. getMaxMarkNo later parses it and throws if it is not numeric.
     */
    public static void setMaxMarkNoText(String maxMarkNo) {
        OptionsStore.putString("maxMarkNo", maxMarkNo);
    }

    public static void setPrintAsImage(boolean printAsImage) {
        OptionsStore.putString("PrintAsImage", printAsImage ? "1" : "0");
    }

    public static void setForcePrintAsImage(boolean forcePrintAsImage) {
        OptionsStore.putString("ForcePrintAsImage", forcePrintAsImage ? "1" : "0");
    }

    public static void setScaleContinueMode(boolean continueMode) {
        OptionsStore.putString("ScaleContinueMode", continueMode ? "1" : "0");
    }

    public static void setShowAiQuickPop(boolean permission) {
        OptionsStore.putString("ShowAiQuickPop", permission ? "1" : "0");
    }

    public static void setIntegrateReceipt(boolean integrate) {
        OptionsStore.putString("IntegrateReceipt", integrate ? "1" : "0");
    }

    public static void setHysWeeBoPayNetsFlashEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayNetsFlashEnable", enable ? "1" : "0");
    }

    public static String getEvdeMexSn() {
        return OptionsStore.getStringOrDefault("EvdeMexSn", "");
    }

    public static boolean isEvvoVelCustomerOrderingSwitch() {
        return OptionsStore.getStringOrDefault("EvvoVelCustomerOrderingSwitch", "0").equals("1");
    }

    public static boolean isEnableFlowSync() {
        return OptionsStore.getStringOrDefault("enableFlowSync", "1").equals("1");
    }

    public static String getHostPortInfo() {
        return OptionsStore.getStringOrDefault("host_port_info", "9315");
    }

    /**
     * Always returns 11 entries. Stored arrays shorter than 11 are padded with false, e.g.
     * "[true,false]" gives true, false, then nine more false.
     */
    public static boolean[] getLabelPrintContentSetting() {
        String value = OptionsStore.getStringOrDefault("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
        // getStringOrDefault already falls back to the same default, so this null check is a
        // second guard on the same string.
        String json = value != null ? value : "[true,true,true,true,false,false,false,false,false,false,false]";

        boolean[] settingValue = gson.fromJson(json, boolean[].class);

        boolean[] settings = new boolean[11];
        for (int i = 0; i < settingValue.length; i++) {
            settings[i] = settingValue[i];
        }

        return settings;
    }

    public static String getNewWsHost() {
        return OptionsStore.getStringOrNull("newWsHost");
    }

    public static boolean isPrintAsImage() {
        return OptionsStore.getStringOrDefault("PrintAsImage", "0").equals("1");
    }

    public static boolean isForcePrintAsImage() {
        return OptionsStore.getStringOrDefault("ForcePrintAsImage", "0").equals("1");
    }

    public static boolean isBarcodeAccurateSearch() {
        return OptionsStore.getStringOrDefault("barcode_accurate_search", "1").equals("1");
    }

    public static boolean isShoppingCartShowUnit() {
        return "1".equals(OptionsStore.getStringOrDefault("shoppingCartShowUnit", "0"));
    }

    public static boolean isTyroPrintCustomerCopy() {
        return OptionsStore.getStringOrDefault("TyroPrintCustomerCopy", "0").equals("1");
    }

    public static boolean isWholeSaleMode() {
        return OptionsStore.getStringOrDefault("isWholeSaleMode", "0").equals("1");
    }

    public static void setVerifonePortInfo(String port) {
        OptionsStore.putString("verifone_port_info", port);
    }

    public static void setCustomQuickProducts(String products) {
        OptionsStore.putString("CustomQuickProducts", products);
    }

    public static void setFlowRequestPrint(boolean print) {
        OptionsStore.putString("flowRequestPrint", print ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo(String ipInfo) {
        OptionsStore.putString("kitchen_printer_ip_info", ipInfo);
    }

    public static void setMaxSizeOfQuerySyncByEntityKeys(int size) {
        OptionsStore.putString("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(size));
    }

    public static void setPrintCheckout(boolean print) {
        OptionsStore.putString("printCheckout", print ? "1" : "0");
    }

    public static void setShowCameraView(boolean show) {
        OptionsStore.putString("ShowCameraView", show ? "1" : "0");
    }

    public static void setTyroPrintCustomerCopy(boolean print) {
        OptionsStore.putString("TyroPrintCustomerCopy", print ? "1" : "0");
    }

    public static void setHysWeeBoPaySingtelDashEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPaySingtelDashEnable", enable ? "1" : "0");
    }

    /**
     * Always false for the guoquanSelfRetail app type, whatever is stored.
     */
    public static boolean isAllowCustomerLogin() {
        return OptionsStore.getStringOrDefault("AllowCustomerLogin", "1").equals("1") && !"guoquanSelfRetail".equals(config.AppSettings.appType);
    }

    public static int getEvvoVelPadMainMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("evvoVelPadMainMode", "0"));
    }

    public static boolean isExchangeTablePrintDetail() {
        return OptionsStore.getStringOrDefault("ExchangeTablePrintDetail", "0").equals("1");
    }

    public static final boolean isHostPrintClientHangTableReceipt() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    public static boolean isLabelPrintDatetime() {
        return OptionsStore.getStringOrDefault("lable_print_datetime", "0").equals("1");
    }

    public static int getNewWsPort() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("newWsPort", "9606"));
    }

    public static boolean isHysPrintBasedCloud() {
        return OptionsStore.getStringOrDefault("hysPrintBasedClound", "0").equals("1");
    }

    public static int getScaleBarcodeType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("scaleBarcodeType", config.AppSettings.isEcrMode() ? "0" : "1"));
    }

    public static boolean isShowAiAd() {
        // The value is assigned to AiImageManager.fileLock and returned in the same expression, so
        // calling this getter also updates that flag.
        return AiImageManager.fileLock = OptionsStore.getStringOrDefault("ShowAiAd", "1").equals("1");
    }

    public static boolean isTyroSimulatorConfiguration() {
        return OptionsStore.getStringOrDefault("tyroSimulatorConfiguration", "0").equals("1");
    }

    /**
     * Persists the current default, so later resource or app-type changes no longer affect
     * getBaudrate.
     */
    public static void saveDefaultBaudrate() {
        OptionsStore.putString("baudrate", getDefaultBaudrate());
    }

    public static void setCardBlock(int cardBlock) {
        OptionsStore.putString("CardBlock", String.valueOf(cardBlock));
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean warning) {
        OptionsStore.putString("customerBalanceNotEnoughWarning", warning ? "1" : "0");
    }

    public static void setFlowScanCheck(boolean flowScanCheck) {
        OptionsStore.putString("isFlowScanCheck", flowScanCheck ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo1(String ipInfo) {
        OptionsStore.putString("kitchen_printer_ip_info1", ipInfo);
    }

    public static void setMinDiscount(BigDecimal minDiscount) {
        OptionsStore.putString("MinDiscount", AmountUtils.toPlainStringOrZero(minDiscount));
    }

    public static void setPrintDayNo(String value) {
        OptionsStore.putString("PrintDayNo", value);
    }

    public static void setShowCheckHintTimes(int count) {
        OptionsStore.putString("ShowCheckHintTimes", Integer.toString(count));
    }

    public static void setTyroSimulatorConfiguration(boolean simulator) {
        OptionsStore.putString("tyroSimulatorConfiguration", simulator ? "1" : "0");
    }

    public static void setHysWeeBoPayWechatPayEnable(boolean enable) {
        OptionsStore.putString("hysWeeBoPayWechatPayEnable", enable ? "1" : "0");
    }

    public static boolean isApkDownloadSuccess() {
        return OptionsStore.getStringOrDefault("ApkDownloadSuccess", "1").equals("1");
    }

    public static int getEvvoVelTableSpanCount() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("evvoVelTableSpanCount", "5"));
    }

    public static String getFaceCameraDevice() {
        return OptionsStore.getStringOrDefault("FaceCameraDevice", "");
    }

    public static boolean isHysDiscountPay() {
        return OptionsStore.getStringOrDefault("hysDiscountPay", "0").equals("1");
    }

    public static boolean isLabelPrintDaySeq() {
        return OptionsStore.getStringOrDefault("lable_print_day_seq", "0").equals("1");
    }

    public static String getNextQueryStartTime() {
        return OptionsStore.getStringOrNull("nextQueryStartTime");
    }

    public static final boolean isPrintCheckout() {
        String value = OptionsStore.getStringOrDefault("printCheckout", "1");

        return Integer.parseInt(value) == 1;
    }

    public static boolean isScaleContinueMode() {
        return OptionsStore.getStringOrDefault("ScaleContinueMode", "0").equals("1");
    }

    public static boolean isShowAiQuickPop() {
        return OptionsStore.getStringOrDefault("ShowAiQuickPop", "1").equals("1");
    }

    public static boolean isTyroSurchargeAmountEnable() {
        return OptionsStore.getStringOrDefault("tyroSurchargeAmountEnable", "1").equals("1");
    }

    /**
     * Writes the same 11-entry default that getLabelPrintContentSetting falls back to.
     */
    public static void resetLabelPrintContentSetting() {
        OptionsStore.putString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }

    public static void setCardDataType(int cardDataType) {
        OptionsStore.putString("CardDataType", String.valueOf(cardDataType));
    }

    public static void setCustomerBirthdayNotification(boolean notify) {
        OptionsStore.putString("customerBirthdayNotification", notify ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo2(String ipInfo) {
        OptionsStore.putString("kitchen_printer_ip_info2", ipInfo);
    }

    public static void setScaleIpInfo(String ipInfo) {
        OptionsStore.putString("scaleIpInfo", ipInfo);
    }

    public static void setShowCustomerSet(boolean show) {
        OptionsStore.putString("showCustomerSet", show ? "1" : "0");
    }

    public static void setTyroSurchargeAmountEnable(boolean enable) {
        OptionsStore.putString("tyroSurchargeAmountEnable", enable ? "1" : "0");
    }

    public static void setWeeBoPayDbsMaxPayNow(boolean status) {
        OptionsStore.putString("weeBoPayDbsMaxPayNow", status ? "1" : "0");
    }

    public static boolean isAppendProductMergePrint() {
        return OptionsStore.getStringOrDefault("AppendProductMergePrint", "0").equals("1");
    }

    public static boolean isChineseStyleBaking() {
        return OptionsStore.getStringOrDefault("ChineseStyleBaking", "0").equals("1");
    }

    public static int getFaceIdentifyValue() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("faceIdentifyValue", "1"));
    }

    public static final boolean isHysExitStillPlayMusic() {
        String value = OptionsStore.getStringOrDefault("hysExitStillPlayMusic", "1");

        return Integer.parseInt(value) == 1;
    }

    public static boolean isLabelPrintDeliveryType() {
        return OptionsStore.getStringOrDefault("lable_printDeliveryType", "0").equals("1");
    }

    public static int getNotifyIntervalValue() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("notifyIntervalValue", "0"));
    }

    public static String getPrintDayNo() {
        return OptionsStore.getStringOrDefault("PrintDayNo", "0-1");
    }

    /**
     * The default is 1 only when AppConfig.deviceType is 7. clearScaleDigitType removes the key so
     * that this default applies again.
     */
    public static final int getScaleDigitType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("scaleDigitType", config.AppSettings.deviceType == 7 ? "1" : "0"));
    }

    public static boolean isShowCameraView() {
        return OptionsStore.getStringOrDefault("ShowCameraView", "1").equals("1");
    }

    public static int getUnPayChannelPayMethodCode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("unPayChannelPayMethodCode", "-1"));
    }

    /**
     * Stores the same device-based value that isShowSideCustomerConf uses as its default.
     */
    public static void resetShowSideCustomerConf() {
        setShowSideCustomerConf(!DeviceUtil.isAiDevice());
    }

    public static void setCardDevice(int cardDevice) {
        OptionsStore.putString("CardDevice", String.valueOf(cardDevice));
    }

    public static void setFnNeedWeight(boolean needWeight) {
        OptionsStore.putString("fnNeedWeight", needWeight ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo3(String ipInfo) {
        OptionsStore.putString("kitchen_printer_ip_info3", ipInfo);
    }

    /**
     * Stores the raw text unchecked. A non-numeric value makes getMinMarkNo fall back to 1.
     */
    public static void setMinMarkNoText(String minMarkNo) {
        OptionsStore.putString("minMarkNo", minMarkNo);
    }

    public static void setPrintLabelTurnEscPictures(boolean convert) {
        OptionsStore.putString("printLabelTurnEscPictures", convert ? "1" : "0");
    }

    public static void setShowGetHangByCamera(boolean show) {
        OptionsStore.putString("showGetHangeByCamara", show ? "1" : "0");
    }

    public static void setUnPayChannelPayMethodCode(Integer code) {
        OptionsStore.putString("unPayChannelPayMethodCode", code.toString());
    }

    public static void setWeeBoPayOcbcPayNow(boolean status) {
        OptionsStore.putString("weeBoPayOCBCPayNow", status ? "1" : "0");
    }

    public static SaveAppointmentNoData getSaveAppointmentNo() {
        String value = OptionsStore.getStringOrNull("saveAppointmentNo");
        if (!TextUtils.isEmpty(value)) {
            return JsonUtil.getGson().fromJson(value, SaveAppointmentNoData.class);
        }
        return null;
    }

    public static int getClearShoppingCarCurTimes() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ClearShoppingCarCurTimes", "0"));
    }

    public static String getFaceWidthPercentage() {
        return OptionsStore.getStringOrDefault("FaceWidthPercentage", "20%");
    }

    public static final boolean isHysNoDwdh() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("HysNoDWDH", "1")) == 1;
    }

    public static boolean isLabelPrintEndMsg() {
        return OptionsStore.getStringOrDefault("lable_print_end_msg", "1").equals("1");
    }

    public static final String getOldVersion() {
        return OptionsStore.getStringOrDefault("oldVersion", appVersion);
    }

    public static int getPrintReceiveReceiptsTimeDeliver() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("PrintReceiveReceiptsTimeDeliver", "1"));
    }

    public static int getScaleHotKeySetting() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ScaleHotKeySetting", "0"));
    }

    public static boolean isShowCustomerSet() {
        return OptionsStore.getStringOrDefault("showCustomerSet", "1").equals("1");
    }

    public static String getUniqueBarcode() {
        return OptionsStore.getStringOrDefault("uniqueBarcode", "");
    }

    public static void resetThresholdValue() {
        setThresholdValue(IndustryChecks.isFreshWeighing() ? "50" : "70");
    }

    /**
     * Same as setCardStart: empty input is stored as "0".
     */
    public static void setCardEnd(String cardEnd) {
        OptionsStore.putString("CardEnd", TextUtils.isEmpty(cardEnd) ? "0" : cardEnd);
    }

    public static void setDarkMode(boolean darkMode) {
        OptionsStore.putString("DarkMode", darkMode ? "1" : "0");
    }

    public static void setFreshAutoJump(boolean jump) {
        OptionsStore.putString("FreshAutoJump", jump ? "1" : "0");
    }

    public static void setMixPaymentPercentageDefinition(BigDecimal percentage) {
        OptionsStore.putString("MixPaymentPercentageDefinition", AmountUtils.toPlainStringOrZero(percentage));
    }

    public static void setPrintLogo(boolean print) {
        OptionsStore.putString("printLogo", print ? "1" : "0");
    }

    public static void setScaleUnit(int scaleUnit) {
        OptionsStore.putString("scaleUnit", String.valueOf(scaleUnit));
    }

    public static void setShowLastTicketInfo(boolean show) {
        OptionsStore.putString("show_last_ticket_info", show ? "1" : "0");
    }

    public static void setUniqueBarcode(String value) {
        OptionsStore.putString("uniqueBarcode", value);
    }

    public static boolean isSmsRechargeWarningDialog() {
        return OptionsStore.getStringOrDefault("SMSRechargeWarningDialog", "1").equals("1");
    }

    public static boolean isAppointmentOrderManualCb() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("appointment_order_manual_cb", "0")) == 1;
    }

    public static String getClearShoppingCarLockScreenPwd() {
        return OptionsStore.getStringOrDefault("ClearShoppingCarLockScreenPwd", "382460");
    }

    public static boolean isFirstCashierLogin() {
        return OptionsStore.getStringOrDefault("firstCashierLogin", "1").equals("1");
    }

    public static final boolean isHysNoInput() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("hysNoInput", "0")) == 1;
    }

    public static boolean isLabelPrintShelfLife() {
        return OptionsStore.getStringOrDefault("lable_print_shelf_life", "0").equals("1");
    }

    public static boolean isOneByOneKitchen() {
        return OptionsStore.getStringOrDefault("one_by_one_kitchen", "0").equals("1");
    }

    public static boolean isPrintLabelTurnEscPictures() {
        return OptionsStore.getStringOrDefault("printLabelTurnEscPictures", "0").equals("1");
    }

    public static String getScaleIpInfo() {
        return OptionsStore.getStringOrDefault("scaleIpInfo", "");
    }

    public static boolean isShowGetHangByCamera() {
        return OptionsStore.getStringOrDefault("showGetHangeByCamara", "0").equals("1");
    }

    public static boolean isUpdateStorePassword() {
        return OptionsStore.getStringOrDefault("updateStorePassword", "0").equals("1");
    }

    /**
     * Resets to the same device-derived default that getTicketTempInfo uses.
     */
    public static void resetTicketTempInfo() {
        OptionsStore.putString("tickettemp_info", getDefaultTicketTemplate());
    }

    public static void setCardEndSymbol(String cardEndSymbol) {
        OptionsStore.putString("CardEndSymbel", cardEndSymbol);
    }

    public static void setDatabaseCorrupted(boolean flag) {
        OptionsStore.putString("DatabaseCorrupted", flag ? "1" : "0");
    }

    public static void setFreshModelKey(int key) {
        OptionsStore.putString("FreshModelKey", String.valueOf(key));
    }

    public static final void setKoubeHexiaoSetting(boolean koubeHexiaoSetting) {
        OptionsStore.putString("koubeHexiaoSetting", koubeHexiaoSetting ? "1" : "0");
    }

    public static void setModelType(int modelType) {
        OptionsStore.putString("ModelType", String.valueOf(modelType));
    }

    public static void setPrintProducerReceipt(boolean print) {
        OptionsStore.putString("printProducerReceipt", print ? "1" : "0");
    }

    public static void setScaleUnitExchange(boolean isScaleUnitExchange) {
        OptionsStore.putString("scaleUnitExchange", isScaleUnitExchange ? "1" : "0");
    }

    public static void setUpdateStorePassword(boolean update) {
        OptionsStore.putString("updateStorePassword", update ? "1" : "0");
    }

    public static boolean isAppointmentRemarkRequire() {
        return OptionsStore.getStringOrDefault("appointmentRemarkRequire", "0").equals("1");
    }

    public static int getClearShoppingCarMaxTimes() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("ClearShoppingCarMaxTimes", "0"));
    }

    public static boolean isFirstEnterSetting() {
        return OptionsStore.getStringOrDefault("firstEnterSetting", "1").equals("1");
    }

    public static final boolean isHysShowDetail() {
        String value = OptionsStore.getStringOrDefault("hysShowDetail", "1");

        return Integer.parseInt(value) == 1;
    }

    public static String getLabelPrintTail() {
        return OptionsStore.getStringOrDefault("labelPrintTail", "");
    }

    public static boolean isOneByOneKitchen0() {
        return OptionsStore.getStringOrDefault("one_by_one_kitchen_0", "0").equals("1");
    }

    public static boolean isPrintLogo() {
        return OptionsStore.getStringOrDefault("printLogo", "1").equals("1");
    }

    /**
     * A built-in scale selects type 28 even on an H328802 device, which otherwise defaults to 11.
     */
    public static int getScaleType() {
        String defaultType = config.AppSettings.defaultScaleType;
        String scaleType = DeviceUtil.isH328802Device() ? "11" : defaultType;
        return Integer.parseInt(OptionsStore.getStringOrDefault("scale_type", DeviceUtil.isYicDevice() ? "28" : scaleType));
    }

    public static boolean isShowLastTicketInfo() {
        return OptionsStore.getStringOrDefault("show_last_ticket_info", "0").equals("1");
    }

    public static boolean isUploadMiRleInvoice() {
        return OptionsStore.getStringOrDefault("uploadMiRleInvoice", "0").equals("1");
    }

    /**
     * Overwrites any stored w58 value every time it is called. It is on only when sale info is
     * enabled and the app type is not Valririo.
     */
    public static void initW58() {
        OptionsStore.putString("w58", config.AppSettings.enableSaleInfo && !config.AppSettings.appType.equals("Valririo") ? "1" : "0");
    }

    public static void setCardKeyType(int cardKeyType) {
        OptionsStore.putString("CardKeyType", String.valueOf(cardKeyType));
    }

    public static void setFreshShowCount(String count) {
        OptionsStore.putString("FreshShowCount", count);
    }

    public static void setLabelBtAddr(String addr) {
        OptionsStore.putString("label_bt_addr", addr);
    }

    public static void setPrintReceiveReceipts(boolean print) {
        OptionsStore.putString("PrintReceiveReceipts", print ? "1" : "0");
    }

    public static void setScanCouponOrderSelectQuantity(boolean select) {
        OptionsStore.putString("ScanCouponOrderSelectQuantity", select ? "1" : "0");
    }

    public static void setShowReturnVisit(boolean show) {
        OptionsStore.putString("showReturnVisit", show ? "1" : "0");
    }

    public static void setUploadMiRleInvoice(boolean upload) {
        OptionsStore.putString("uploadMiRleInvoice", upload ? "1" : "0");
    }

    public static int getAppointmentTimeOutTime() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("AppointmentTimeOutTime", "30"));
    }

    public static boolean isClearShoppingCarWarnNotification() {
        return OptionsStore.getStringOrDefault("ClearShoppingCarWarnNotification", "0").equals("1");
    }

    @Nullable
    public static String getFirstLanguage() {
        return OptionsStore.getStringOrDefault("firstLanguage", null);
    }

    /**
     * Unless the start number is configured by hand, it comes from the brand-number rules. With
     * type-3 rules the rule's prefix always overrides the stored hysStartNum, choosing the POS
     * prefix when prefixType is 1. With type-1 rules the rule's prefix is used only when nothing
     * is stored and the rule's prefix status is 1.
     */
    public static final String getHysStartNum() {
        String startNum = OptionsStore.getStringOrDefault("hysStartNum", "");
        if (!isManualConfigStartNum() && config.AppSettings.useBrandNoRuleType3) {
            SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType3();
            if (syncUserBrandNoRule != null) {
                // getPrefixType and getPrefixStatus are unboxed here, so a rule with a null value
                // throws NullPointerException.
                if (syncUserBrandNoRule.getPrefixType().intValue() == 1) {
                    startNum = syncUserBrandNoRule.getPosPrefix();
                } else {
                    startNum = syncUserBrandNoRule.getPrefix();
                }
            }
        } else if (!isManualConfigStartNum() && TextUtils.isEmpty(startNum)) {
            SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().getRuleType1();
            if (syncUserBrandNoRule != null && syncUserBrandNoRule.getPrefixStatus().intValue() == 1) {
                startNum = syncUserBrandNoRule.getPrefix();
            }
        }

        // May return the empty string when no rule applies, and may return null when the rule's
        // prefix is null.
        return startNum;
    }

    public static int getLabelPrintType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("lable_print_type", "0"));
    }

    public static int getOnlinePayScanType() {
        // The camera count is queried and the result is discarded, so the call happens only for
        // its side effect. AppConfig.skipCameraCheck suppresses it.
        if (!config.AppSettings.skipCameraCheck) {
            Camera.getNumberOfCameras();
        }
        return Integer.parseInt(OptionsStore.getStringOrDefault("online_pay_scan_type", "1"));
    }

    public static boolean isPrintProducerReceipt() {
        return OptionsStore.getStringOrDefault("printProducerReceipt", "0").equals("1");
    }

    public static int getScaleUnit() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("scaleUnit", "0"));
    }

    public static boolean isShowReturnVisit() {
        return OptionsStore.getStringOrDefault("showReturnVisit", "0").equals("1");
    }

    public static boolean isUploadTaiwanInvoice() {
        return OptionsStore.getStringOrDefault("uploadTaiwanInvoice", "0").equals("1");
    }

    public static void setAdAtSelling(boolean adAtSelling) {
        OptionsStore.putString("ad_at_selling", adAtSelling ? "1" : "0");
    }

    public static void setCardPassword(String password) {
        OptionsStore.putString("CardPassword", password);
    }

    public static void setDefaultMarkNo(boolean isDefaultMarkNo) {
        OptionsStore.putString("default_markno", isDefaultMarkNo ? "1" : "0");
    }

    public static void setLabelBtEnable(boolean enable) {
        OptionsStore.putString("label_bt_enable", enable ? "1" : "0");
    }

    public static void setNeedTableCnt(boolean need) {
        OptionsStore.putString("need_table_cnt", need ? "1" : "0");
    }

    public static void setSmsRechargeWarningDialog(boolean show) {
        OptionsStore.putString("SMSRechargeWarningDialog", show ? "1" : "0");
    }

    public static void setUploadTaiwanInvoice(boolean upload) {
        OptionsStore.putString("uploadTaiwanInvoice", upload ? "1" : "0");
    }

    public static boolean isAppointmentUploadPicture() {
        return OptionsStore.getStringOrDefault("appointmentUploadPicture", "1").equals("1");
    }

    public static boolean isClearTable() {
        return OptionsStore.getStringOrDefault("clearTable", "0").equals("1");
    }

    public static boolean isFixedPriceFreeDiscount() {
        return OptionsStore.getStringOrDefault("fixedPriceFreeDiscount", "0").equals("1");
    }

    public static String getLabelPrinterIpInfo() {
        return OptionsStore.getStringOrDefault("label_printer_ip_info", "");
    }

    public static boolean isOnlinePayUseCamera() {
        return OptionsStore.getStringOrDefault("onlinePayUseCamera", "1").equals("1");
    }

    public static boolean isPrintReceiveReceipts() {
        return OptionsStore.getStringOrDefault("PrintReceiveReceipts", "0").equals("1");
    }

    public static boolean isScaleUnitExchange() {
        return "1".equals(OptionsStore.getStringOrDefault("scaleUnitExchange",
                !IndustryChecks.isAiWeighing() && !IndustryChecks.isFreshWeighing() && !"selfRetail".equals(config.AppSettings.appType) ? "0" : "1"));
    }

    public static int getShowScaleUnit() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("showScaleUnit", "0"));
    }

    public static String getUsbRfidProductName() {
        return OptionsStore.getStringOrDefault("UsbRfidProductName", "");
    }

    /**
     * Stored as local time in the pattern yyyy/MM/dd HH:mm, e.g. "2020/01/09 14:05".
     */
    public static void saveAccountLoginTime() {
        Date date = new Date();
        OptionsStore.putString("account_login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
    }

    public static void setCardRuleNewData(String data) {
        Logger2.debug("dbg---->CardRuleNewData set = " + data);
        OptionsStore.putString("CardRuleNewData", data);
    }

    /**
     * Only the product's barcode is kept, not the whole product.
     */
    public static void setDefaultWeighingProduct(Product product) {
        if (product == null) {
            OptionsStore.putString("defaultWeighingProduct", null);
        } else {
            OptionsStore.putString("defaultWeighingProduct", product.getSdkProduct().getBarcode());
        }
    }

    public static void setLabelCheckoutCombinePrintCb(boolean combine) {
        OptionsStore.putString("labelCheckoutCombinePrintCb", combine ? "1" : "0");
    }

    public static void setPrintSeparateProduct(boolean separate) {
        OptionsStore.putString("printSeparateProduct", separate ? "1" : "0");
    }

    public static void setShowScaleUnit(int unit) {
        OptionsStore.putString("showScaleUnit", String.valueOf(unit));
    }

    public static void saveSdkUsbInfo(SdkUsbInfo info) {
        if (info == null) {
            OptionsStore.putString("sdkUsbInfo", "");
        } else {
            OptionsStore.putString("sdkUsbInfo", JsonUtil.getGson().toJson(info));
        }
    }

    public static final void setDeliverGoodsType(int type) {
        OptionsStore.putString("deliverGoodsType", "" + type);
    }

    public static void setFunInfo(int funInfo) {
        OptionsStore.putString("fun_info", "" + funInfo);
    }

    public static void setLabelGap(int labelGap) {
        OptionsStore.putString("lable_gap", "" + labelGap);
    }

    public static final void setNetType(int netType) {
        OptionsStore.putString("netType", "" + netType);
    }

    public static void setSecondDspFrushTime(int time) {
        OptionsStore.putString("SecondDsp_frush_time", "" + time);
    }

    /**
     * A null array is ignored and the previous setting is kept.
     */
    public static void setLabelPrintContentSetting(boolean[] settings) {
        if (settings != null) {
            OptionsStore.putString("labelPrintContentSetting", gson.toJson(settings));
        }
    }

    public static void setNewWsPort(int newWsPort) {
        OptionsStore.putString("newWsPort", "" + newWsPort);
    }

    public static void setPrinterNumInfo(int printerNumInfo) {
        OptionsStore.putString("printer_num_info", "" + printerNumInfo);
    }

    public static void setSimilarNum(int similarNum) {
        OptionsStore.putString("SimilarNum", "" + similarNum);
    }

    public static void setPrinterPageSizePosition(int printerPageSizePosition) {
        OptionsStore.putString("printerPageSizePosition", "" + printerPageSizePosition);
    }

    public static void setNotifyIntervalValue(int value) {
        OptionsStore.putString("notifyIntervalValue", "" + value);
    }

    public static void setPrinterSpeedPosition(int printerSpeedPosition) {
        OptionsStore.putString("printerSpeedPosition", "" + printerSpeedPosition);
    }

    public static void setSmartLabelTemplateUid(long templateUid) {
        OptionsStore.putString("SmartLabelTemplateUid", "" + templateUid);
    }

    public static void setUseHostPrinter(int mode) {
        OptionsStore.putString("UseHostPrinter", "" + mode);
    }

    public static void saveAgentUser(@Nullable BelongerResponseModel responseModel) {
        OptionsStore.putString("AgentUser", responseModel == null ? null : gson.toJson(responseModel));
    }

    public static final void setOsVersion(int version) {
        OptionsStore.putString("osVersion", "" + version);
    }

    public static final void setCheckMode(int checkMode) {
        OptionsStore.putString("checkMode", "" + checkMode);
    }

    public static void setLabelPrintType(int labelPrintType) {
        OptionsStore.putString("lable_print_type", "" + labelPrintType);
    }

    /**
     * When never set, the mode defaults to the current RamStatic.priceLevel. getRetailFlowInMode,
     * getFlowOutMode and getCheckMode work the same way.
     */
    public static final int getOutboundMode() {
        // The fallback changes whenever RamStatic.priceLevel changes.
        return Integer.parseInt(OptionsStore.getStringOrDefault("outboundMode", "" + RamStatic.priceLevel));
    }

    public static void setLabelPrintingTemplateUid(long templateUid) {
        OptionsStore.putString("labelPrintingTemplateUid", "" + templateUid);
    }

    public static void setDspBaudrate(int baudrate) {
        OptionsStore.putString("dsp_baudrate", "" + baudrate);
    }

    public static void setOnlinePayScanType(int scanType) {
        OptionsStore.putString("online_pay_scan_type", "" + scanType);
    }

    public static void setLabelTextSpace(int space) {
        OptionsStore.putString("lable_text_space", "" + space);
    }

    public static int getRetailFlowInMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("retailFlowInMode", "" + RamStatic.priceLevel));
    }

    /**
     * When never set, the type is derived from the playPayVoice flag: 1 if it is on, otherwise 0.
     */
    public static int getPayVoiceType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("payVoiceType", isPlayPayVoice() ? "1" : "0"));
    }

    public static void setChinaUmsPayChannel(int chinaUmsPayChannel) {
        OptionsStore.putString("ChinaUmsPayChannel", "" + chinaUmsPayChannel);
    }

    public static void setLabelBaudrate(int baudrate) {
        OptionsStore.putString("lableBaudrate", "" + baudrate);
    }

    public static void setProductTemplateUid(long productTemplateUid) {
        OptionsStore.putString("productTemplateUid", "" + productTemplateUid);
    }

    public static BigDecimal getClerkRevolving() {
        // A stored value that BigDecimal cannot parse throws NumberFormatException. The default is
        // -1.
        return new BigDecimal(OptionsStore.getStringOrDefault("clerk_revolving", "-1"));
    }

    public static void setLabelHeight(int height) {
        OptionsStore.putString("lable_height", "" + height);
    }

    /**
     * The suffix is "_sell" in sell mode and empty otherwise.
     */
    public static String getSellSuffix() {
        return SellingManager.isSellingMode() ? "_sell" : "";
    }

    public static void setLabelLeftMargin(int margin) {
        OptionsStore.putString("lable_left_margin", "" + margin);
    }

    /**
     * Only positive ids are stored. A 0 or negative id leaves any previous value in place.
     */
    public static void setSyncUserId(int userId) {
        if (userId > 0) {
            OptionsStore.putString("sync_userId", "" + userId);
        }
    }

    public static void setSaveAppointmentNo(SaveAppointmentNoData data) {
        OptionsStore.putString("saveAppointmentNo", JsonUtil.getGson().toJson(data));
    }

    public static void setLabelTopMargin(int margin) {
        OptionsStore.putString("lable_top_margin", "" + margin);
    }

    public static void setLabelWidth(int width) {
        OptionsStore.putString("lable_width", "" + width);
    }

    public static void setVerficationMode(int verficationMode) {
        OptionsStore.putString("VerficationMode", "" + verficationMode);
    }

    public static void setEvvoVelPadMainMode(int value) {
        OptionsStore.putString("evvoVelPadMainMode", "" + value);
    }

    public static void setSelfRetailRfidMode(int rfidMode) {
        OptionsStore.putString("SelfRetailRFIDMode", "" + rfidMode);
    }

    public static void setAppointmentTimeOutTime(int time) {
        OptionsStore.putString("AppointmentTimeOutTime", "" + time);
    }

    public static void setEvvoVelTableSpanCount(int value) {
        OptionsStore.putString("evvoVelTableSpanCount", "" + value);
    }

    public static void setFaceIdentifyValue(int value) {
        OptionsStore.putString("faceIdentifyValue", "" + value);
    }

    public static void setKdsOriginalTargetDensityDpi(int kdsOriginalTargetDensityDpi) {
        OptionsStore.putString("kds_original_target_density_dpi", "" + kdsOriginalTargetDensityDpi);
    }

    public static void setReceiptMainLanguage(int language) {
        OptionsStore.putString("ReceiptMainLanguage", "" + language);
    }

    public static final void setOutboundMode(int outboundMode) {
        OptionsStore.putString("outboundMode", "" + outboundMode);
    }

    public static void setClearShoppingCarCurTimes(int times) {
        OptionsStore.putString("ClearShoppingCarCurTimes", "" + times);
    }

    public static void setSelfSaleIdentificationBoxType(int type) {
        OptionsStore.putString("SelfSaleIdentificationBoxType", "" + type);
    }

    public static void setPackageScaleType(int scaleType) {
        OptionsStore.putString("packageScaleType", "" + scaleType);
    }

    public static void setTablePrinterNumInfo(int tablePrinterNumInfo) {
        OptionsStore.putString("table_printer_num_info", "" + tablePrinterNumInfo);
    }

    /**
     * Returns null when nothing is stored or after clearLookWebOrderDialog.
     */
    public static WebOrderEvent getLookWebOrderDialog() {
        return (WebOrderEvent) JsonUtil.getGson()
                .fromJson(OptionsStore.getStringOrNull("LookWebOrderDialog"), new TypeToken<WebOrderEvent>() {
                }.getType());
    }

    public static void setClearShoppingCarMaxTimes(int value) {
        OptionsStore.putString("ClearShoppingCarMaxTimes", "" + value);
    }

    public static void setPackageLabelTemplateUid(long templateUid) {
        OptionsStore.putString("PackageLabelTemplateUid", "" + templateUid);
    }

    public static void setSelfSaleRecognitionMode(int recognitionMode) {
        OptionsStore.putString("SelfSaleRecognitionMode", "" + recognitionMode);
    }

    public static void setTablePrinterUseType(int type) {
        OptionsStore.putString("table_printer_use_type", "" + type);
    }

    public static void setWaitTime(int time) {
        OptionsStore.putString("wait_time", "" + time);
    }

    public static final int getFlowOutMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("FlowOutMode", "" + RamStatic.priceLevel));
    }

    public static void setPayVoiceType(int payVoiceType) {
        OptionsStore.putString("payVoiceType", "" + payVoiceType);
    }

    public static void saveSellCategoryList(List<SdkCategoryOption> sellCategoryList) {
        OptionsStore.putString("sellCategoryList", JsonUtil.getGson().toJson(sellCategoryList, new TypeToken<List<SdkCategoryOption>>() {
        }.getType()));
    }

    public static void saveSellScopeProductTagGroupList(List<SdkProductTagGroup> sellScopeProductTagGroupList) {
        OptionsStore.putString("SellScopeProductTagGroupList",
                JsonUtil.getGson().toJson(sellScopeProductTagGroupList, new TypeToken<List<SdkProductTagGroup>>() {
                }.getType()));
    }

    public static void setWebOrderAppointmentSpeechTimes(int times) {
        OptionsStore.putString("webOrderAppointmentSpeechTimes", "" + times);
    }

    public static void setBakeAppointmentPrintCnt(int cnt) {
        OptionsStore.putString("BakeAppointmentPrintCnt", "" + cnt);
    }

    public static void setBaudrate(int baudrate) {
        OptionsStore.putString("baudrate", "" + baudrate);
    }

    public static void setClientLastUploadCurrencyInfoDate(long currentTimeMillis) {
        OptionsStore.putString("ClientLastUploadCurrencyInfoDate", "" + currentTimeMillis);
    }

    public static void setIndustryCode(int industryCode) {
        OptionsStore.putString("industryCode", "" + industryCode);
    }

    public static void setInnerPrinterType(int type) {
        OptionsStore.putString("inner_printer_type", "" + type);
    }

    public static final void setRoundingTypePosition(int roundingTypePosition) {
        OptionsStore.putString("rounding_type_position", "" + roundingTypePosition);
    }

    /**
     * The default is on only when sale info is disabled and the app is not in kiosk mode.
     */
    private static String getDefaultSelfOrderReceiveSwitch() {
        if (!config.AppSettings.enableSaleInfo && !config.AppSettings.isKioskMode()) {
            return "1";
        }
        return "0";
    }

    public static void saveBelonger(@Nullable BelongerResponseModel responseModel) {
        OptionsStore.putString("belonger", responseModel == null ? null : gson.toJson(responseModel));
    }

    public static void setLockTimePosition(int lockTimePosition) {
        OptionsStore.putString("lockTimePosition", "" + lockTimePosition);
    }

    public static String getMatchingAlgorithm() {
        return OptionsStore.getStringOrDefault("MatchingAlgorithm", ManagerApp.getInstance().getString(StringIds.matching_algorithm_three));
    }

    public static void setMainBarMenuStyle(int mainBarMenuStyle) {
        OptionsStore.putString("mainBarMenuStyle", "" + mainBarMenuStyle);
    }

    public static void setTargetDensityDpi(int targetDensityDpi) {
        OptionsStore.putString("targetDensityDpi", "" + targetDensityDpi);
    }

    /**
     * Each kitchen printer connection id has its own key, e.g. id 3 uses
     * kitchen_printer_device_type_3.
     */
    public static int getKitchenPrinterDeviceType(long connectionId) {
        return Integer.parseInt(OptionsStore.getStringOrDefault("kitchen_printer_device_type_" + connectionId, "0"));
    }

    public static void setRetailFlowInMode(int retailFlowInMode) {
        OptionsStore.putString("retailFlowInMode", "" + retailFlowInMode);
    }

    public static void setRecognitionSpeedValue(int value) {
        OptionsStore.putString("RecognitionSpeedValue", "" + value);
    }

    public static void setServingTimeOutTime(int time) {
        OptionsStore.putString("ServingTimeOutTime", "" + time);
    }

    public static void setMainInterfaceStyle(int mainInterfaceStyle) {
        OptionsStore.putString("mainInterfaceStyle", "" + mainInterfaceStyle);
    }

    public static final void setShanSongDeliverGoodsType(int type) {
        OptionsStore.putString("shanSongDeliverGoodsType", "" + type);
    }

    public static void setThemeColor(int themeColor) {
        OptionsStore.putString("ThemeColor", "" + themeColor);
    }

    /**
     * Stores the current shift id as the mark number that getBysMarkNo reads and wraps.
     */
    public static void saveBysMarkNo() {
        OptionsStore.putString("bysMarkNo", "" + RamStatic.ticketTotal);
    }

    public static void setMainProductSelectType(int mainProductSelectType) {
        OptionsStore.putString("mainProductSelectType", "" + mainProductSelectType);
    }

    public static void setPriceLabelBlineHeight(int priceLabelBlineHeight) {
        OptionsStore.putString("PriceLabelBlineHeight", "" + priceLabelBlineHeight);
    }

    public static void setShelfLifeWarnDay(int shelfLifeWarnDay) {
        OptionsStore.putString("shelfLifeWarnDay", "" + shelfLifeWarnDay);
    }

    public static final int getCheckMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("checkMode", "" + RamStatic.priceLevel));
    }

    public static void setMainProductShowType(int showType) {
        OptionsStore.putString("mainProductShowType", "" + showType);
    }

    public static void setPriceLabelBlineMargin(int margin) {
        OptionsStore.putString("PriceLabelBlineMargin", "" + margin);
    }

    public static void setTicketSaveTimeValue(int ticketSaveTimeValue) {
        OptionsStore.putString("ticketSaveTimeValue", "" + ticketSaveTimeValue);
    }

    private static String getDefaultCheckNetPrinterByCmd() {
        return "1";
    }

    public static void saveCouponTabSort(List<String> tabSorts) {
        OptionsStore.putString("coupon_tab_sort", gson.toJson(tabSorts));
    }

    public static void setCurAreaUid(long uid) {
        OptionsStore.putString("curAreaUid", "" + uid);
    }

    public static void saveKdsBake(KdsBakeResult kdsBake) {
        OptionsStore.putString("kdsBake", JsonUtil.getGson().toJson(kdsBake));
    }

    public static void setShoppingCardStyle(int style) {
        OptionsStore.putString("shoppingCardStyle", "" + style);
    }

    public static void setCurTableUid(long uid) {
        OptionsStore.putString("curTableUid", "" + uid);
    }

    public static final void setFlowOutMode(int flowOutMode) {
        OptionsStore.putString("FlowOutMode", "" + flowOutMode);
    }

    public static void setCameraTargetHeight(int height) {
        OptionsStore.putString("CameraTargetHeight", "" + height);
    }

    public static final void setCurrencySymbolPosition(int position) {
        OptionsStore.putString("currency_symbol_position", "" + position);
    }

    public static void setPriceLabelTemplateUid(long templateUid) {
        OptionsStore.putString("priceLabelTemplateUid", "" + templateUid);
    }

    public static void setTvSameNumberSecondScan(int value) {
        OptionsStore.putString("tv_same_number_second_scan", "" + value);
    }

    public static void setCameraTargetWidth(int width) {
        OptionsStore.putString("CameraTargetWidth", "" + width);
    }

    public static void setCurrentClientSystemSettingPlanUid(long currentClientSystemSettingPlanUid) {
        OptionsStore.putString("CurrentClientSystemSettingPlanUid", "" + currentClientSystemSettingPlanUid);
    }

    public static void setMaxMarkNo(int maxMarkNo) {
        OptionsStore.putString("maxMarkNo", "" + maxMarkNo);
    }

    public static void setScaleBarcodeType(int scaleBarcodeType) {
        OptionsStore.putString("scaleBarcodeType", "" + scaleBarcodeType);
    }

    public static final void setScaleDigitType(int scaleType) {
        OptionsStore.putString("scaleDigitType", "" + scaleType);
    }

    public static void setScaleHotKeySetting(int scaleType) {
        OptionsStore.putString("ScaleHotKeySetting", "" + scaleType);
    }

    public static void setFlowSyncProductOrder(int flowSyncProductOrder) {
        OptionsStore.putString("flowSyncProductOrder", "" + flowSyncProductOrder);
    }

    public static void setMinMarkNo(int minMarkNo) {
        OptionsStore.putString("minMarkNo", "" + minMarkNo);
    }

    public static void setPrintReceiveReceiptsTimeDeliver(int printReceiveReceiptsTimeDeliver) {
        OptionsStore.putString("PrintReceiveReceiptsTimeDeliver", "" + printReceiveReceiptsTimeDeliver);
    }

    public static void setCustomerBirthdayRange(int customerBirthdayRange) {
        OptionsStore.putString("customerBirthdayRange", "" + customerBirthdayRange);
    }

    public static void setScaleType(int scaleType) {
        OptionsStore.putString("scale_type", "" + scaleType);
    }

    public static void setKitchenPrinterUseType(int printerUseType) {
        OptionsStore.putString("kitchen_printer_use_type", "" + printerUseType);
    }

    /**
     * The key is "ShowNewFunctionTip" followed by the given name, so each feature has its own
     * flag.
     */
    public static void setShowNewFunctionTip(String s, boolean isShown) {
        OptionsStore.putString("ShowNewFunctionTip" + s, isShown ? "1" : "0");
    }

    public static void saveDefaultHangMarkNo() {
        OptionsStore.putString("defaultHangMarkNo", "" + RamStatic.pendingCount);
    }

    public static void setMultiProductOneLabelTemplateUid(long templateUid) {
        OptionsStore.putString("MultiProductOneLabelTemplateUid", "" + templateUid);
    }

    public static void setFreshThresholdValue(float freshThresholdValue) {
        OptionsStore.putString("FreshThresholdValue", "" + freshThresholdValue);
    }

    public static void setPrintReceiveReceiptsTime(int printReceiveReceiptsTime) {
        OptionsStore.putString("PrintReceiveReceiptsTime", "" + printReceiveReceiptsTime);
    }

    public static void setScanType(int scanType) {
        OptionsStore.putString("scan_type", "" + scanType);
    }

    /**
     * When never set, the type is derived from the hysNoInput flag: 1 if it is on, otherwise 0.
     */
    public static final int getHysTableNoType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("HysTableNoType", isHysNoInput() ? "1" : "0"));
    }

    public static void setFrushTime(int time) {
        OptionsStore.putString("frush_time", "" + time);
    }

    public static final void setNeedSyncVersion(long version) {
        OptionsStore.putString("needSyncVersion", "" + version);
    }

    public static void setScannerType(int scannerType) {
        OptionsStore.putString("ScannerType", "" + scannerType);
    }

    public static boolean isEvvoVelOrderWaitCallSetting() {
        return OptionsStore.getStringOrDefault("EvvoVelOrderWaitCallSetting", "0").equals("1");
    }

    public static void setDeviceName(String deviceName) {
        OptionsStore.putString("deviceName", deviceName);
    }

    public static void setPrintQrcode(boolean value) {
        OptionsStore.putString("isPrintQrcode", value ? "1" : "0");
    }

    public static boolean isW58Receipt() {
        return OptionsStore.getStringOrDefault("w58", "0").equals("1");
    }

    public static boolean isAutoPrint() {
        return OptionsStore.getStringOrDefault("autoPrint", "1").equals("1");
    }

    public static void setAutoPrint(boolean autoPrint) {
        OptionsStore.putString("autoPrint", autoPrint ? "1" : "0");
    }

    public static boolean isAutoProcessReservation() {
        return OptionsStore.getStringOrDefault("autoProcessReservation", "0").equals("1");
    }

    public static void setAutoWeigh(boolean autoWeigh) {
        OptionsStore.putString("autoWeigh", autoWeigh ? "1" : "0");
    }

    public static void setBalanceWipe(boolean balanceWipe) {
        OptionsStore.putString("balanceWipe", balanceWipe ? "1" : "0");
    }

    public static int getBarcodeFormatIndex() {
        return getScaleBarcodeType();
    }

    public static void setBluetoothPrinterOpen(boolean bluetoothPrinterOpen) {
        OptionsStore.putString("bluetoothPrinterOpen", bluetoothPrinterOpen ? "1" : "0");
    }

    public static void setCardReaderEnabled(boolean cardReaderEnabled) {
        OptionsStore.putString("cardReaderEnabled", cardReaderEnabled ? "1" : "0");
    }

    public static void setCardReaderLength(int cardReaderLength) {
        OptionsStore.putString("cardReaderLength", String.valueOf(cardReaderLength));
    }

    public static void setCashDrawerEnabled(boolean cashDrawerEnabled) {
        OptionsStore.putString("cashDrawerEnabled", cashDrawerEnabled ? "1" : "0");
    }

    public static void setCashDrawerIndex(int cashDrawerIndex) {
        OptionsStore.putString("cashDrawerIndex", String.valueOf(cashDrawerIndex));
    }

    public static void setCashDrawerPin(int cashDrawerPin) {
        OptionsStore.putString("cashDrawerPin", String.valueOf(cashDrawerPin));
    }

    public static void setCashDrawerType(int cashDrawerType) {
        OptionsStore.putString("cashDrawerType", String.valueOf(cashDrawerType));
    }

    public static void setCloudUnifiedStudy(boolean cloudUnifiedStudy) {
        OptionsStore.putString("cloudUnifiedStudy", cloudUnifiedStudy ? "1" : "0");
    }

    public static String getConfig2801Value() {
        return OptionsStore.getStringOrDefault("config2801Value", "");
    }

    public static void setCustomerCheckEnabled(boolean customerCheckEnabled) {
        OptionsStore.putString("customerCheckEnabled", customerCheckEnabled ? "1" : "0");
    }

    public static void setDeviceModel(int deviceModel) {
        OptionsStore.putString("deviceModel", String.valueOf(deviceModel));
    }

    public static boolean isFaceEnabled() {
        return OptionsStore.getStringOrDefault("faceEnabled", "1").equals("1");
    }

    public static void setFaceRecognitionOn(boolean faceEnabled) {
        OptionsStore.putString("faceEnabled", faceEnabled ? "1" : "0");
    }

    public static void setFingerprintMode(int fingerprintMode) {
        OptionsStore.putString("fingerprintMode", String.valueOf(fingerprintMode));
    }

    public static boolean isInvoiceEnabled() {
        return OptionsStore.getStringOrDefault("invoiceEnabled", "0").equals("1");
    }

    public static void setKitchenLabelTemplateUid(long kitchenLabelTemplateUid) {
        OptionsStore.putString("kitchenLabelTemplateUid", String.valueOf(kitchenLabelTemplateUid));
    }

    public static boolean isKitchenPrint() {
        return OptionsStore.getStringOrDefault("kitchenPrint", "1").equals("1");
    }

    public static String getLastSyncTime() {
        return OptionsStore.getStringOrDefault("lastSyncTime", "");
    }

    public static void setLastSyncTime(String lastSyncTime) {
        OptionsStore.putString("lastSyncTime", lastSyncTime);
    }

    /** The idle-lock choice, as the general settings screen stores it. */
    public static int getLockScreenOption() {
        return getLockTimePosition();
    }

    public static void setMenuExpanded(String menu, boolean expanded) {
        OptionsStore.putString("menuExpanded_" + menu, expanded ? "1" : "0");
    }

    public static void setMixPaymentFlag(boolean mixPaymentEnabled) {
        OptionsStore.putString("mixPaymentEnabled", mixPaymentEnabled ? "1" : "0");
    }

    public static boolean isNewZenveFen() {
        return OptionsStore.getStringOrDefault("newZenveFen", "0").equals("1");
    }

    public static void setOpenCashDrawer(boolean openCashDrawer) {
        OptionsStore.putString("openCashDrawer", openCashDrawer ? "1" : "0");
    }

    public static boolean isOrderQueueEnabled() {
        return OptionsStore.getStringOrDefault("orderQueueEnabled", "0").equals("1");
    }

    /** False until initSettings has run on this install. */
    public static boolean isReady() {
        return OptionsStore.getStringOrDefault("settingsReady", "0").equals("1");
    }

    public static void initSettings() {
        OptionsStore.putString("settingsReady", "1");
    }

    public static String getPaperWidth() {
        return OptionsStore.getStringOrDefault("paperWidth", "58mm");
    }

    public static void setPaperSize(String paperWidth) {
        OptionsStore.putString("paperWidth", paperWidth);
    }

    public static void setPrintEnabled(boolean printEnabled) {
        OptionsStore.putString("printEnabled", printEnabled ? "1" : "0");
    }

    public static void setPrintKitchenReceipt(boolean printKitchenReceipt) {
        OptionsStore.putString("printKitchenReceipt", printKitchenReceipt ? "1" : "0");
    }

    public static int getPrintTimes(long printerUid) {
        return Integer.parseInt(OptionsStore.getStringOrDefault("print_times_" + printerUid, "1"));
    }

    public static void setPrinterType(int printerType) {
        OptionsStore.putString("printerType", String.valueOf(printerType));
    }

    public static void setQuickLogin(boolean quickLogin) {
        OptionsStore.putString("quickLogin", quickLogin ? "1" : "0");
    }

    public static void setReceiptPrintEnabled(boolean receiptPrintEnabled) {
        OptionsStore.putString("receiptPrintEnabled", receiptPrintEnabled ? "1" : "0");
    }

    public static int getReceiptPrintTimes() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("receiptPrintTimes", "0"));
    }

    public static int getRfidReaderType() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("SelfSaleIdentificationBoxType", "0"));
    }

    public static void setScanAutoAdd(int scanAutoAdd) {
        OptionsStore.putString("scanAutoAdd", String.valueOf(scanAutoAdd));
    }

    public static void setScanModeOfMode3(int scanModeOfMode3) {
        OptionsStore.putString("scanModeOfMode3", String.valueOf(scanModeOfMode3));
    }

    public static boolean isScheduledPrintEnabled() {
        return OptionsStore.getStringOrDefault("scheduledPrintEnabled", "0").equals("1");
    }

    public static boolean isShowHomeAd() {
        return OptionsStore.getStringOrDefault("showHomeAd", "1").equals("1");
    }

    public static boolean isShowHomeNotice() {
        return OptionsStore.getStringOrDefault("showHomeNotice", "1").equals("1");
    }

    public static void setShowPaySuccessDialog(boolean showPaySuccessDialog) {
        OptionsStore.putString("showPaySuccessDialog", showPaySuccessDialog ? "1" : "0");
    }

    public static boolean isSkipLowIncomeOrder() {
        return OptionsStore.getStringOrDefault("skipLowIncomeOrder", "0").equals("1");
    }

    public static void setStoreNotice(String storeNotice) {
        OptionsStore.putString("storeNotice", storeNotice);
    }

    public static String getStoreSlogan() {
        return OptionsStore.getStringOrDefault("storeSlogan", "");
    }

    public static void setSyncComplete(boolean syncComplete) {
        OptionsStore.putString("syncComplete", syncComplete ? "1" : "0");
    }

    public static int getTablePaperMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("tablePaperMode", "0"));
    }

    public static boolean isTakeoutEnabled() {
        return OptionsStore.getStringOrDefault("takeoutEnabled", "0").equals("1");
    }

    public static void setTakeoutEnabled(boolean takeoutEnabled) {
        OptionsStore.putString("takeoutEnabled", takeoutEnabled ? "1" : "0");
    }

    public static void setTakeoutChannels(String takeoutChannels) {
        OptionsStore.putString("takeoutChannels", takeoutChannels);
    }

    public static void setTakeoutLabelTemplateUid(long takeoutLabelTemplateUid) {
        OptionsStore.putString("takeoutLabelTemplateUid", String.valueOf(takeoutLabelTemplateUid));
    }

    public static void setThemeEnabled(boolean themeEnabled) {
        OptionsStore.putString("themeEnabled", themeEnabled ? "1" : "0");
    }

    public static String getUsbDevicePath() {
        return OptionsStore.getStringOrDefault("usbDevicePath", "");
    }

    public static void setUseBuiltInPrinter(boolean useBuiltInPrinter) {
        OptionsStore.putString("useBuiltInPrinter", useBuiltInPrinter ? "1" : "0");
    }

    public static void setUsePrinter(boolean usePrinter) {
        OptionsStore.putString("usePrinter", usePrinter ? "1" : "0");
    }

    public static int getWebOrderPrintMode() {
        return Integer.parseInt(OptionsStore.getStringOrDefault("webOrderPrintMode", "0"));
    }

    public static void setScaleModel(int scaleModel) {
        OptionsStore.putString("scaleModel", String.valueOf(scaleModel));
    }
}
