/*
 * Persists kitchen display settings as strings in OptionsStore, one key per setting, and reads
 * them back with a default when nothing is stored. Booleans are written as "1" or "0" and read as
 * true only for exactly "1", so any other stored text reads as false; integers are written by
 * string concatenation and parsed back with Integer.parseInt or Long.parseLong.
 * KdsRuntimeConfig.reloadSettings copies many of these values into static fields, and
 * getProductTimeoutMinute reads those cached fields rather than the store, so it reflects stored
 * changes only after a reload. getLoginCashier reads in-memory cashier data, and
 * getCategorySourceType and isSortByFinishTime return constants.
 */
package app.prefs;

import android.text.TextUtils;

import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.Date;

import app.config.RamStatic;
import app.settings.OptionsStore;

public class AppSettings {
    public static void setOperateModel(String operateModel) {
        OptionsStore.putValue("operate_model", operateModel);
    }

    /**
     * The default is the same text KdsRuntimeConfig.operateModel starts with, so the cached field
     * and this getter agree before any model has been saved.
     */
    public static String getOperateModel() {
        return OptionsStore.getValueOrDefault("operate_model", "菜品模式");
    }

    /**
     * TextUtils.isEmpty treats both a null result and an empty string as unset, so either one
     * yields "20".
     */
    public static String getTimeoutMinute() {
        String value = OptionsStore.getValue("timeout_minute");
        if (TextUtils.isEmpty(value)) {
            return "20";
        }
        return value;
    }

    public static void setTimeoutMinute(String minute) {
        OptionsStore.putValue("timeout_minute", minute);
    }

    // A positive per-product overtime replaces the global timeout on the plate (1) and cook (2) stations.
    public static String getProductTimeoutMinute(KitchenProductItem product) {
        // Starts from the cached global timeout, which is the empty string until
        // KdsRuntimeConfig.reloadSettings has run; that empty case falls through to "20" at the
        // end.
        String str = KdsRuntimeConfig.timeoutMinute;
        // All three conditions must hold: config.AppSettings.isKdsProcessMode() returns true, the
        // product is non-null and its process JSON is non-empty; otherwise the global value is
        // used unchanged.
        if (config.AppSettings.isKdsProcessMode() && null != product && !TextUtils.isEmpty(product.getKdsProcessProductStr())) {
            // The product's process settings are stored as a JSON string and parsed with Gson on
            // every call; malformed JSON makes fromJson throw out of this method.
            KdsProcessProduct kdsProductProcess = JsonUtil.getGson().fromJson(product.getKdsProcessProductStr(), KdsProcessProduct.class);
            if (kdsProductProcess != null) {
                // Only station types 1 and 2 have a per-product override; for processType 3 or 4
                // the global timeout is kept.
                if (KdsRuntimeConfig.processType ==1) {
                    // Example: with processType 1, a plate overtime of "12" compares above zero
                    // and "12" is returned; "0", a negative value or text that parseDecimalOrZero
                    // turns into zero leaves the global timeout in place.
                    if (AmountUtils.parseDecimalOrZero(kdsProductProcess.getPlateDishOverTime()).compareTo(BigDecimal.ZERO) > 0) {
                        str = kdsProductProcess.getPlateDishOverTime();
                    }
                } else if (KdsRuntimeConfig.processType== 2 && AmountUtils.parseDecimalOrZero(kdsProductProcess.getCookDishOverTime()).compareTo(BigDecimal.ZERO) > 0) {
                    // Station type 2 reads the cook overtime instead, under the same above-zero
                    // rule.
                    str = kdsProductProcess.getCookDishOverTime();
                }
            }
        }
        if (TextUtils.isEmpty(str)) {
            return "20";
        }
        // The text is returned as stored, with no check that it is a whole number.
        return str;
    }



    public static void setTimeoutAlarm(boolean open) {
        // true is written as "1" and false as "0"; every boolean setter in this class uses this
        // same encoding.
        OptionsStore.putValue("is_timeout_alarm", open ? "1" : "0");
    }

    public static boolean isTimeoutAlarm() {
        // Defaults to "1", so the alarm counts as on until switched off; a stored empty string
        // reads as off.
        String value = OptionsStore.getValueOrDefault("is_timeout_alarm", "1");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        }
        return false;
    }

    public static void setTimeoutLevel1Enabled(boolean enabled) {
        OptionsStore.putValue("timeout_level1_enabled", enabled ? "1" : "0");
    }

    public static boolean isTimeoutLevel1Enabled() {
        // Both timeout level flags default to enabled; only the exact string "1" counts as true.
        String value = OptionsStore.getValueOrDefault("timeout_level1_enabled", "1");
        return "1".equals(value);
    }

    /**
     * An unset or empty value yields "15", which matches the fallback
     * KdsRuntimeConfig.reloadSettings uses when the stored text is not a whole number.
     */
    public static String getTimeoutLevel1Minute() {
        String value = OptionsStore.getValue("timeout_level1_minute");
        if (TextUtils.isEmpty(value)) {
            return "15";
        }
        return value;
    }

    public static void setTimeoutLevel1Minute(String minute) {
        OptionsStore.putValue("timeout_level1_minute", minute);
    }

    public static void setTimeoutLevel2Enabled(boolean enabled) {
        OptionsStore.putValue("timeout_level2_enabled", enabled ? "1" : "0");
    }

    public static boolean isTimeoutLevel2Enabled() {
        String value = OptionsStore.getValueOrDefault("timeout_level2_enabled", "1");
        return "1".equals(value);
    }

    public static String getTimeoutLevel2Minute() {
        // An unset or empty value yields "25", matching the level-two fallback in
        // KdsRuntimeConfig.reloadSettings.
        String value = OptionsStore.getValue("timeout_level2_minute");
        if (TextUtils.isEmpty(value)) {
            return "25";
        }
        return value;
    }

    public static void setTimeoutLevel2Minute(String minute) {
        OptionsStore.putValue("timeout_level2_minute", minute);
    }


    public static void setAiProduceType(int aiProduceType) {
        // The int is stored as its decimal text by concatenating it with an empty string, e.g. 2
        // becomes "2".
        OptionsStore.putValue("AiProduceType", aiProduceType + "");
    }

    public static int getAiProduceType() {
        // Integer.parseInt throws NumberFormatException if the stored text is not a plain integer;
        // every int getter here built on a bare parseInt behaves the same way.
        return Integer.parseInt(OptionsStore.getValueOrDefault("AiProduceType", "1"));
    }

    public static void setDishShowType(int dishShowType) {
        OptionsStore.putValue("DishShowType", dishShowType + "");
    }

    public static int getDishShowType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("DishShowType", "1"));
    }

    public static void setDishFinishType(int dishFinishType) {
        OptionsStore.putValue("DishFinishType", dishFinishType + "");
    }

    public static int getDishFinishType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("DishFinishType", "1"));
    }

    public static void setOrderShowType(int orderShowType) {
        OptionsStore.putValue("orderShowType", orderShowType + "");
    }

    public static int getOrderShowType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("orderShowType", "1"));
    }

    public static void setZoomValue(int zoomValue) {
        OptionsStore.putValue("zoomValue", zoomValue + "");
    }

    // written from its callers (kitchen main screen); the tree shows no setting for these: 0 = the
    // server's process categories, and orders keep the database order
    public static int getCategorySourceType() {
        return 0;
    }

    public static boolean isSortByFinishTime() {
        return false;
    }

    public static int getZoomValue() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("zoomValue", "100"));
    }

    public static int getNextPrintCount() {
        // Returns the stored PrintCount plus one without writing it back, so repeated calls give
        // the same number; with nothing stored the result is 1.
        return Integer.parseInt(OptionsStore.getValueOrDefault("PrintCount", "0")) + 1;
    }

    public static boolean isChaseProductFrontShow() {
        String value = OptionsStore.getValueOrDefault("isChaseProductFrontShow", "0");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        }
        return false;
    }

    public static void setProcessType(int processType) {
        OptionsStore.putValue("processType", processType + "");
    }

    public static int getProcessType() {
        // Defaults to station type 1; reloadSettings caches the result in
        // KdsRuntimeConfig.processType, which getProductTimeoutMinute, getProcessCapacity and
        // getRoleLabel read.
        return Integer.parseInt(OptionsStore.getValueOrDefault("processType", "1"));
    }

    public static void setSelectedProcessUids(String processUids) {
        OptionsStore.putValue("selectedProcessUids", processUids);
    }

    public static String getSelectedProcessUids() {
        return OptionsStore.getValueOrDefault("selectedProcessUids", "");
    }

    public static void setSelectedStationUid(long stationUid) {
        OptionsStore.putValue("selectedStationUid", stationUid + "");
    }

    public static long getSelectedStationUid() {
        // Zero is returned when no station uid has been stored.
        return Long.parseLong(OptionsStore.getValueOrDefault("selectedStationUid", "0"));
    }

    public static void setIsManualTransferDishStudy(boolean isManualTransferDishStudy) {
        // KdsRuntimeConfig.reloadSettings enables automatic transfer only when this flag is "1"
        // and getAiProduceType() returns 1.
        OptionsStore.putValue("IsManualTransferDishStudy", isManualTransferDishStudy ? "1" : "0");
    }

    public static boolean isManualTransferDishStudy() {
        return OptionsStore.getValueOrDefault("IsManualTransferDishStudy", "0").equals("1");
    }

    public static void setIsScaleCanLock(boolean isScaleCanLock) {
        OptionsStore.putValue("IsScaleCanLock", isScaleCanLock ? "1" : "0");
    }

    public static boolean isScaleCanLock() {
        return OptionsStore.getValueOrDefault("IsScaleCanLock", "0").equals("1");
    }

    public static void setIsDengJiaoOperateLimit(boolean isDengJiaoOperateLimit) {
        OptionsStore.putValue("IsDengJiaoOperateLimit", isDengJiaoOperateLimit ? "1" : "0");
    }

    public static boolean isDengJiaoOperateLimit() {
        return OptionsStore.getValueOrDefault("IsDengJiaoOperateLimit", "0").equals("1");
    }

    public static void setIsPrintTextPlusIv(boolean isPrintTextPlusIv) {
        OptionsStore.putValue("isPrintTextPlusIv", isPrintTextPlusIv ? "1" : "0");
    }

    public static boolean isPrintTextPlusIv() {
        String value = OptionsStore.getValueOrDefault("isPrintTextPlusIv", "0");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        }
        return false;
    }

    public static void setManualAiProduceType(int manualAiProduceType) {
        OptionsStore.putValue("ManualAiProduceType", manualAiProduceType + "");
    }

    public static int getManualAiProduceType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("ManualAiProduceType", "1"));
    }

    public static void setProcessStartTimeType(int startTimeType) {
        OptionsStore.putValue("ProcessStartTimeType", startTimeType + "");
    }

    public static int getProcessStartTimeType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("ProcessStartTimeType", "1"));
    }

    public static void setScreenType(int screenType) {
        OptionsStore.putValue("screenType", screenType + "");
    }

    public static String getUniqueAppId() {
        return OptionsStore.getValueOrDefault("unique_app_id", "");
    }

    public static void setGeTuiPushAlias(String geTuiPushAlias) {
        OptionsStore.putValue("GeTuiPushAlias", geTuiPushAlias);
    }

    public static String getGeTuiPushAlias() {
        return OptionsStore.getValueOrDefault("GeTuiPushAlias", "");
    }

    public static void setWaitTimeCalculatedByOrderDatetime(boolean waitTimeCalculatedByOrderDatetime) {
        // The key is spelled waitTimeCalculateByOrderDatetime, without the "d" of the method name;
        // the getter uses the same spelling, so renaming either side alone would lose the stored
        // value.
        OptionsStore.putValue("waitTimeCalculateByOrderDatetime", waitTimeCalculatedByOrderDatetime ? "1" : "0");
    }

    public static boolean isWaitTimeCalculatedByOrderDatetime() {
        return OptionsStore.getValueOrDefault("waitTimeCalculateByOrderDatetime", "0").equals("1");
    }

    public static void setProductMergeInOrder(boolean productMergeInOrder) {
        // KdsRuntimeConfig.reloadSettings calls this with true whenever processType is 4,
        // overwriting any stored false.
        OptionsStore.putValue("ProductMergeInOrder", productMergeInOrder ? "1" : "0");
    }

    public static boolean isProductMergeInOrder() {
        return OptionsStore.getValueOrDefault("ProductMergeInOrder", "0").equals("1");
    }

    public static void setAIProducePreAutoComplete(boolean aIProducePreAutoComplete) {
        OptionsStore.putValue("AIProducePreAutoComplete", aIProducePreAutoComplete ? "1" : "0");
    }

    public static boolean isAIProducePreAutoComplete() {
        return OptionsStore.getValueOrDefault("AIProducePreAutoComplete", "0").equals("1");
    }

    public static void setTakeOutDishPrint(boolean isTakeOutDishPrint) {
        OptionsStore.putValue("TakeOutDishPrint", isTakeOutDishPrint ? "1" : "0");
    }

    public static boolean isTakeOutDishPrint() {
        // Defaults to "1", unlike most flags here, so takeout dish printing stays on until it is
        // switched off.
        return OptionsStore.getValueOrDefault("TakeOutDishPrint", "1").equals("1");
    }

    public static void setControlDevIp(String controlDevIp) {
        OptionsStore.putValue("ControlDevIp", controlDevIp);
    }

    public static String getControlDevIp() {
        return OptionsStore.getValueOrDefault("ControlDevIp", "");
    }

    public static void setMakeDevIp(String makeDevIp) {
        OptionsStore.putValue("MakeDevIp", makeDevIp);
    }

    public static String getMakeDevIp() {
        return OptionsStore.getValueOrDefault("MakeDevIp", "");
    }

    // written from its callers; the tree shows no rule for where the payment terminal's address is set (empty until stored)
    public static String getDestIp() {
        return OptionsStore.getValueOrDefault("DestIp", "");
    }

    public static String getDestPort() {
        return OptionsStore.getValueOrDefault("DestPort", "");
    }

    public static String getKdsLocalName() {
        return OptionsStore.getValueOrDefault("kds_local_name", "");
    }

    public static String getKdsNumberNamePrefix() {
        return OptionsStore.getValueOrDefault("kds_number_name_prefix", "");
    }

    public static void setOpenHostClientSetting(boolean openHostClientSetting) {
        OptionsStore.putValue("openHostClientSetting", openHostClientSetting ? "1" : "0");
    }

    public static boolean isOpenHostClientSetting() {
        return OptionsStore.getValueOrDefault("openHostClientSetting", "0").equals("1");
    }

    public static void setShowDishWhenPrecedingIncomplete(boolean showDishWhenPrecedingIncomplete) {
        OptionsStore.putValue("showDishWhenPrecedingIncomplete", showDishWhenPrecedingIncomplete ? "1" : "0");
    }

    public static boolean isShowDishWhenPrecedingIncomplete() {
        return "1".equals(OptionsStore.getValueOrDefault("showDishWhenPrecedingIncomplete", "0"));
    }

    public static void setCanClickCompleteWhenPrecedingIncomplete(boolean canClickCompleteWhenPrecedingIncomplete) {
        OptionsStore.putValue("canClickCompleteWhenPrecedingIncomplete", canClickCompleteWhenPrecedingIncomplete ? "1" : "0");
    }

    public static boolean isCanClickCompleteWhenPrecedingIncomplete() {
        return "1".equals(OptionsStore.getValueOrDefault("canClickCompleteWhenPrecedingIncomplete", "0"));
    }

    public static void setTheSameProductMerge(boolean theSameProductMerge) {
        // Cached in KdsRuntimeConfig.sameProductMerge on each reload.
        OptionsStore.putValue("theSameProductMerge", theSameProductMerge ? "1" : "0");
    }

    public static boolean isTheSameProductMerge() {
        return OptionsStore.getValueOrDefault("theSameProductMerge", "0").equals("1");
    }

    public static void setNeedScanCompleteProduct(boolean needScanCompleteProduct) {
        OptionsStore.putValue("needScanCompleteProduct", needScanCompleteProduct ? "1" : "0");
    }

    public static boolean isNeedScanCompleteProduct() {
        return OptionsStore.getValueOrDefault("needScanCompleteProduct", "0").equals("1");
    }

    public static void setNeedConfirmWhenScanCompleteProduct(boolean needConfirmWhenScanCompleteProduct) {
        OptionsStore.putValue("needConfirmWhenScanCompleteProduct", needConfirmWhenScanCompleteProduct ? "1" : "0");
    }

    public static boolean isNeedConfirmWhenScanCompleteProduct() {
        return OptionsStore.getValueOrDefault("needConfirmWhenScanCompleteProduct", "0").equals("1");
    }

    public static void setOrderSaveDay(int saveDay) {
        OptionsStore.putValue("OrderSaveDay", String.valueOf(saveDay));
    }

    public static int getOrderSaveDay() {
        // Defaults to 3, the same initial value as KdsRuntimeConfig.orderSaveDay.
        return Integer.parseInt(OptionsStore.getValueOrDefault("OrderSaveDay", "3"));
    }


    public static boolean isOrderCompleteBrightTvCall() {
        return OptionsStore.getValueOrDefault("OrderCompleteBrightTvCall", "0").equals("1");
    }

    public static void setOrderCompleteBrightTvCall(boolean isOrderCompleteBrightTvCall) {
        OptionsStore.putValue("OrderCompleteBrightTvCall", isOrderCompleteBrightTvCall ? "1" : "0");
    }

    public static boolean isOrderCompleteWxNotification() {
        return OptionsStore.getValueOrDefault("OrderCompleteWxNotification", "0").equals("1");
    }

    public static void setOrderCompleteWxNotification(boolean isOrderCompleteWxNotification) {
        OptionsStore.putValue("OrderCompleteWxNotification", isOrderCompleteWxNotification ? "1" : "0");
    }

    public static boolean isOrderCompleteTakeOutDinner() {
        return OptionsStore.getValueOrDefault("OrderCompleteTakeOutDinner", "0").equals("1");
    }

    public static void setOrderCompleteTakeOutDinner(boolean isOrderCompleteTakeOutDinner) {
        OptionsStore.putValue("OrderCompleteTakeOutDinner", isOrderCompleteTakeOutDinner ? "1" : "0");
    }



    public static boolean isOrderCompleteBrightTvFilterTakeOut() {
        return OptionsStore.getValueOrDefault("OrderCompleteBrightTvFilterTakeOut", "0").equals("1");
    }

    public static void setOrderCompleteBrightTvFilterTakeOut(boolean isOrderCompleteBrightTvFilterTakeOut) {
        OptionsStore.putValue("OrderCompleteBrightTvFilterTakeOut", isOrderCompleteBrightTvFilterTakeOut ? "1" : "0");
    }

    public static String getRunType() {
        return OptionsStore.getValueOrDefault("run_type", "");
    }

    public static boolean isScaleValueKgToJin() {
        return OptionsStore.getValueOrDefault("ScaleValueKgToJin", "0").equals("1");
    }

    public static int getScaleType() {
        return Integer.parseInt(OptionsStore.getValueOrDefault("scale_type", "0"));
    }

    public static void setV2EnablePartFinish(boolean v2EnablePartFinish) {
        OptionsStore.putValue("v2EnablePartFinish", v2EnablePartFinish ? "1" : "0");
    }

    public static boolean isV2EnablePartFinish() {
        return OptionsStore.getValueOrDefault("v2EnablePartFinish", "0").equals("1");
    }

    public static void setLanSyncRole(String lanSyncRole) {
        OptionsStore.putValue("LanSyncRole", lanSyncRole);
    }

    public static String getLanSyncRole() {
        // Defaults to the toString() text of LanSyncRole.NONE, so roles are stored and returned as
        // the enum constants' string form.
        return OptionsStore.getValueOrDefault("LanSyncRole", LanSyncRole.NONE.toString());
    }

    public static void setLanSyncHostIp(String lanSyncHostIp) {
        // Null is stored as an empty string, so getLanSyncHostIp then returns "".
        OptionsStore.putValue("LanSyncHostIp", lanSyncHostIp == null ? "" : lanSyncHostIp);
    }

    public static String getLanSyncHostIp() {
        return OptionsStore.getValueOrDefault("LanSyncHostIp", "");
    }

    public static void setLastCheckLocalIp(String lastCheckLocalIp) {
        OptionsStore.putValue("LastCheckLocalIp", lastCheckLocalIp);
    }

    public static String getLastCheckLocalIp() {
        return OptionsStore.getValueOrDefault("LastCheckLocalIp", "");
    }

    public static void setV2PickDishPrintLabel(boolean v2PickDishPrintLabel) {
        OptionsStore.putValue("v2_pick_dish_print_label", v2PickDishPrintLabel ? "1" : "0");
    }

    public static boolean isV2PickDishPrintLabel() {
        return OptionsStore.getValueOrDefault("v2_pick_dish_print_label", "0").equals("1");
    }

    public static void setPickDishPrintLabelTypeMask(int mask) {
        OptionsStore.putValue("v2_pick_dish_print_label_type_mask", "" + mask);
    }

    public static int getPickDishPrintLabelTypeMask() {
        // Unlike the bare parseInt getters, a non-numeric stored value is caught here and replaced
        // by 11, the same as the default.
        String v = OptionsStore.getValueOrDefault("v2_pick_dish_print_label_type_mask", "11");
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return 11;
        }
    }

    // True when any bit of typeCode is set in the stored label type mask.
    public static boolean hasPrintLabelType(int typeCode) {
        // Example with the default mask 11: hasPrintLabelType(1) gives 11 & 1 = 1, true, while
        // hasPrintLabelType(4) gives 11 & 4 = 0, false.
        return (typeCode & getPickDishPrintLabelTypeMask()) != 0;
    }

    public static void setFoodOrderSourceMode(int foodOrderSourceMode) {
        OptionsStore.putValue("FoodOrderSourceMode", foodOrderSourceMode + "");
    }

    public static int getFoodOrderSourceMode() {
        // Only 0 and 1 are accepted: unset or unparseable text and any other number, such as a
        // stored "2", all give 1.
        String value = OptionsStore.getValueOrDefault("FoodOrderSourceMode", "1");
        int iValue;
        try {
            iValue = Integer.parseInt(value);
        } catch (Exception e) {
            iValue = 1;
        }
        if (iValue == 0 || iValue == 1) {
            return iValue;
        }
        return 1;
    }

    public static void setMakeDevRejectTakeOut(boolean makeDevRejectTakeOut) {
        OptionsStore.putValue("make_dev_reject_take_out", makeDevRejectTakeOut ? "1" : "0");
    }

    public static boolean isMakeDevRejectTakeOut() {
        return "1".equals(OptionsStore.getValueOrDefault("make_dev_reject_take_out", "0"));
    }

    public static void setKdsV2ShowOrderTime(boolean showOrderTime) {
        // Cached in KdsRuntimeConfig.showOrderTime on each reload, as the subtotal flag below is
        // in showDishSubtotal.
        OptionsStore.putValue("kds_v2_show_order_time", showOrderTime ? "1" : "0");
    }

    public static boolean isKdsV2ShowOrderTime() {
        return "1".equals(OptionsStore.getValueOrDefault("kds_v2_show_order_time", "0"));
    }

    public static void setKdsV2ShowDishSubtotal(boolean showDishSubtotal) {
        OptionsStore.putValue("kds_v2_show_dish_subtotal", showDishSubtotal ? "1" : "0");
    }

    public static boolean isKdsV2ShowDishSubtotal() {
        return "1".equals(OptionsStore.getValueOrDefault("kds_v2_show_dish_subtotal", "0"));
    }

    public static SdkCashier getLoginCashier() {
        // Reads the in-memory cashier data rather than OptionsStore, so the result depends on
        // RamStatic.cashierData having been filled first.
        return RamStatic.cashierData.getLoginCashier();
    }

    // Stores the given time plus one second, so the next query starts after it.
    public static void setLastQueryCrossStorePrintInfoDateTime(String dateTime) {
        // Null or empty input skips the adjustment and is stored unchanged.
        if (!TextUtils.isEmpty(dateTime)) {
            Date date = DateUtils.strToDate(dateTime);
            // Parsing and formatting both go through DateUtils, so the stored text has the format
            // dateToStr produces.
            dateTime = DateUtils.dateToStr(new Date(date.getTime() + 1000));
        }
        OptionsStore.putValue("last_queryCrossStorePrintInfo_dateTime", dateTime);
    }
}
