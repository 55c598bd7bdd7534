/*
 * Typed getters and setters over OptionsStore for KDS options. Every persisted value is a string:
 * numbers as decimal text parsed with Integer.parseInt on read, flags as "1" or "0", where only
 * the exact text "1" reads as true, and each getter gives a default when its key is absent. A few
 * members use other sources: the login cashier comes from RamStatic, three notification flags are
 * plain static fields, and getDishOverTimeMinutes mixes the cached KdsRuntimeState values with a
 * per-product JSON record.
 */
package app.settings;

import android.text.TextUtils;

import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.Date;

import config.AppSettings;
import app.config.RamStatic;

/**
 * KDS版本shardpreferences取值
 */
public class KdsSettings {

    /**
     * 设置出餐显示时间
     *
     * @param type 类型值
     */
    public static void setProcessStartTimeType(int type) {
        // Stored as decimal text, e.g. 2 becomes "2"; getProcessStartTimeType parses it back.
        OptionsStore.putString("ProcessStartTimeType", type + "");
    }


    /**
     * 获取出餐显示时间
     *
     * @return int类型的值
     */
    public static int getProcessStartTimeType() {
        // An absent key gives 1; stored text that is not an integer, such as an empty string,
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(OptionsStore.getString("ProcessStartTimeType", "1"));
    }

    /**
     * 设置菜品制作方式
     *
     * @param type 类型值
     */
    public static void setAiProduceType(int type) {
        OptionsStore.putString("AiProduceType", type + "");
    }

    /**
     * 获取菜品制作方式
     *
     * @return int类型的值
     */
    public static int getAiProduceType() {
        return Integer.parseInt(OptionsStore.getString("AiProduceType", "1"));
    }

    public static boolean isAiProducePreAutoComplete() {
        // Only "1" means on; any other stored text, including "true", reads as off.
        return OptionsStore.getString("AIProducePreAutoComplete", "0").equals("1");
    }


    public static void setAiProducePreAutoComplete(boolean isAiProducePreAutoComplete) {
        OptionsStore.putString("AIProducePreAutoComplete", isAiProducePreAutoComplete ? "1" : "0");
    }


    public static int getManualAiProduceType() {
        // Defaults to 1 when nothing is stored, like the other type getters here.
        return Integer.parseInt(OptionsStore.getString("ManualAiProduceType", "1"));
    }

    public static void setManualAiProduceType(int type) {
        OptionsStore.putString("ManualAiProduceType", type + "");
    }

    public static void setManualTransferDishStudy(boolean isManualTransferDishStudy) {
        OptionsStore.putString("IsManualTransferDishStudy", isManualTransferDishStudy ? "1" : "0");
    }

    /**
     * 是否手动转参与学习
     *
     * @return boolean
     */
    public static boolean isManualTransferDishStudy() {
        // Off by default; KdsRuntimeState.refresh also requires AiProduceType 1 before treating it
        // as on.
        return OptionsStore.getString("IsManualTransferDishStudy", "0").equals("1");
    }

    /**
     * 设置处理方式
     *
     * @param type 处理方式
     */
    public static void setProcessType(int type) {
        // KdsRuntimeState.processType keeps its old value until refresh runs again.
        OptionsStore.putString("processType", type + "");
    }

    /**
     * 获取处理方式
     *
     * @return int类型的值
     */
    public static int getProcessType() {
        // A non-integer stored value throws here and therefore also inside
        // KdsRuntimeState.refresh.
        return Integer.parseInt(OptionsStore.getString("processType", "1"));
    }

    /**
     * 设置显示类型
     *
     * @param type 类型值
     */
    public static void setDishShowType(int type) {
        OptionsStore.putString("DishShowType", type + "");
    }

    /**
     * 获取显示类型
     */
    public static int getDishShowType() {
        return Integer.parseInt(OptionsStore.getString("DishShowType", "1"));
    }

    /**
     * 设置完成类型
     *
     * @param type 类型值
     */
    public static void setDishFinishType(int type) {
        OptionsStore.putString("DishFinishType", type + "");
    }

    /**
     * 获得完成类型
     */
    public static int getDishFinishType() {
        return Integer.parseInt(OptionsStore.getString("DishFinishType", "1"));
    }

    /**
     * 登录收银员
     *
     * @return SdkCashier
     */
    public static SdkCashier getLoginCashier() {
        // Not persisted: the cashier is read from RamStatic.cashierData in memory, and this class
        // has no setter for it.
        return RamStatic.cashierData.getLoginCashier();
    }

    /**
     * 设置单据保存天数
     */
    public static void setOrderSaveDay(int orderSaveDay) {
        OptionsStore.putString("OrderSaveDay", orderSaveDay + "");
    }

    public static int getOrderSaveDay() {
        // Defaults to 3 days when unset.
        return Integer.parseInt(OptionsStore.getString("OrderSaveDay", "3"));
    }

    /**
     * 设置单据显示方式
     */
    public static void setOrderShowType(int type) {
        OptionsStore.putString("orderShowType", type + "");
    }

    /**
     * 由sharedperferences取单据显示方式的值
     *
     * @return 单据显示方式的值
     */
    public static int getOrderShowType() {
        return Integer.parseInt(OptionsStore.getString("orderShowType", "1"));
    }

    /**
     * 设置操作模式
     */
    public static void setOperateModel(String operateModel) {
        // Passing null removes the key, per SharedPreferences.Editor.putString, so the getter
        // falls back to its default.
        OptionsStore.putString("operate_model", operateModel);
    }

    public static String getOperateModelName() {
        // The default must match the initial value KdsRuntimeState.operateModel is compared against,
        // and the mode the screens run in by default (app.prefs.AppSettings.getOperateModel).
        return OptionsStore.getString("operate_model", "菜品模式");
    }

    /**
     * 设置控制设备IP
     *
     * @param controlDevIp 设备IP
     */
    public static void setControlDevIp(String controlDevIp) {
        OptionsStore.putString("ControlDevIp", controlDevIp);
    }

    public static String getControlDevIp() {
        // Empty string when no IP has been saved; the other IP and alias getters behave the same.
        return OptionsStore.getString("ControlDevIp", "");
    }

    /**
     * 设置上次检测的本机IP
     *
     * @param lastCheckLocalIp 设备IP
     */
    public static void setLastCheckLocalIp(String lastCheckLocalIp) {
        OptionsStore.putString("LastCheckLocalIp", lastCheckLocalIp);
    }

    public static String getLastCheckLocalIp() {
        return OptionsStore.getString("LastCheckLocalIp", "");
    }

    /**
     * 设置制作设备IP
     *
     * @param makeDevIp 设备IP
     */
    public static void setMakeDevIp(String makeDevIp) {
        OptionsStore.putString("MakeDevIp", makeDevIp);
    }

    public static String getMakeDevIp() {
        return OptionsStore.getString("MakeDevIp", "");
    }

    /**
     * 设置个推推送别名
     *
     * @param alias 别名
     */
    public static void setGeTuiPushAlias(String alias) {
        OptionsStore.putString("GeTuiPushAlias", alias);
    }

    public static String getGeTuiPushAlias() {
        return OptionsStore.getString("GeTuiPushAlias", "");
    }


    public static int getScaleType() {
        // This class has no setter for scale_type; the default is 0.
        return Integer.parseInt(OptionsStore.getString("scale_type", "0"));
    }

    public static boolean isNeedConfirmWhenScanCompleteProduct() {
        // Both scan-complete switches default to off.
        return OptionsStore.getString("needConfirmWhenScanCompleteProduct", "0").equals("1");
    }

    public static void setNeedConfirmWhenScanCompleteProduct(boolean needConfirmWhenScanCompleteProduct) {
        OptionsStore.putString("needConfirmWhenScanCompleteProduct", needConfirmWhenScanCompleteProduct ? "1" : "0");
    }

    public static boolean isNeedScanCompleteProduct() {
        return OptionsStore.getString("needScanCompleteProduct", "0").equals("1");
    }

    public static void setNeedScanCompleteProduct(boolean needScanCompleteProduct) {
        OptionsStore.putString("needScanCompleteProduct", needScanCompleteProduct ? "1" : "0");
    }

    public static boolean isWaitTimeCalculateByOrderDatetime() {
        return OptionsStore.getString("waitTimeCalculateByOrderDatetime", "0").equals("1");
    }

    public static void setWaitTimeCalculateByOrderDatetime(boolean waitTimeCalculateByOrderDatetime) {
        OptionsStore.putString("waitTimeCalculateByOrderDatetime", waitTimeCalculateByOrderDatetime ? "1" : "0");
    }

    public static boolean isTimeoutAlarm() {
        // Unlike most flags this defaults to on, because an absent key yields "1"; a stored empty
        // string takes the else branch and reads as off.
        String value = OptionsStore.getString("is_timeout_alarm", "1");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        } else {
            return false;
        }
    }

    public static void setTimeoutAlarm(boolean timeoutAlarm) {
        OptionsStore.putString("is_timeout_alarm", timeoutAlarm ? "1" : "0");
    }

    public static boolean isOrderCompleteBrightTvCall() {
        return OptionsStore.getString("OrderCompleteBrightTvCall", "0").equals("1");
    }

    public static boolean isOrderCompleteWxNotification() {
        return OptionsStore.getString("OrderCompleteWxNotification", "0").equals("1");
    }

    public static void setOrderCompleteBrightTvCall(boolean orderCompleteBrightTvCall) {
        OptionsStore.putString("OrderCompleteBrightTvCall", orderCompleteBrightTvCall ? "1" : "0");
    }

    public static void setOrderCompleteWxNotification(boolean orderCompleteWxNotification) {
        OptionsStore.putString("OrderCompleteWxNotification", orderCompleteWxNotification ? "1" : "0");
    }

    public static boolean isProductMergeInOrder() {
        return OptionsStore.getString("ProductMergeInOrder", "0").equals("1");
    }

    public static void setProductMergeInOrder(boolean isProductMergeInOrder) {
        OptionsStore.putString("ProductMergeInOrder", isProductMergeInOrder ? "1" : "0");
    }

    public static String getRunType() {
        return OptionsStore.getString("run_type", "");
    }

    public static int nextPrintCount() {
        // Returns the stored PrintCount plus one without saving the result, so repeated calls give
        // the same number until PrintCount changes; stored "4" gives 5, an absent key gives 1.
        return Integer.parseInt(OptionsStore.getString("PrintCount", "0")) + 1;
    }

    public static boolean isOrderCompleteTakeOutDinner() {
        return OptionsStore.getString("OrderCompleteTakeOutDinner", "0").equals("1");
    }

    public static void setOrderCompleteTakeOutDinner(boolean orderCompleteTakeOutDinner) {
        OptionsStore.putString("OrderCompleteTakeOutDinner", orderCompleteTakeOutDinner ? "1" : "0");
    }

    public static boolean isTakeOutDishPrint() {
        // Defaults to on when the key is absent.
        return OptionsStore.getString("TakeOutDishPrint", "1").equals("1");
    }

    public static void setTakeOutDishPrint(boolean takeOutDishPrint) {
        OptionsStore.putString("TakeOutDishPrint", takeOutDishPrint ? "1" : "0");
    }

    public static String getUniqueAppId() {
        return OptionsStore.getString("unique_app_id", "");
    }

    public static void setTimeoutMinute(String minute) {
        OptionsStore.putString("timeout_minute", minute);
    }

    public static String getKdsNumberNamePrefix() {
        return OptionsStore.getString("kds_number_name_prefix", "");
    }

    public static String getKdsLocalName() {
        return OptionsStore.getString("kds_local_name", "");
    }

    /**
     * 超时分钟数
     *
     * @return 超时时间
     */
    public static String getTimeoutMinute() {
        // The one-argument read returns null for an absent key; TextUtils.isEmpty treats null and
        // an empty string alike, both giving "20".
        String minute = OptionsStore.getString("timeout_minute");

        if (TextUtils.isEmpty(minute)) {
            return "20";
        } else {
            return minute;
        }
    }

    /**
     * 获取出餐订单的超时时间
     *
     * @return 超时时间
     */
    public static String getDishOverTimeMinutes(KitchenProductItem kitchenProductItem) {
        // Starts from the cached global timeout, which is the empty string until
        // KdsRuntimeState.refresh has run; that case ends as "20" below.
        String overTimeMinutes = KdsRuntimeState.timeoutMinute;
        // A per-product override applies only in KdsV2 mode and when the item carries a non-empty
        // KdsProcessProduct JSON string.
        if (AppSettings.isKdsV2Valririo() && kitchenProductItem != null && !TextUtils.isEmpty(kitchenProductItem.getKdsProcessProductStr())) {
            KdsProcessProduct kdsProcessProduct = JsonUtil.getGson().fromJson(kitchenProductItem.getKdsProcessProductStr(), KdsProcessProduct.class);
            if (kdsProcessProduct != null) {
                // Process type 1 reads the plate-dish time and type 2 the cook-dish time; any
                // other type keeps the global value.
                switch (KdsRuntimeState.processType) {
                    case 1:
                        // The override wins only if parseDecimalOrZero gives more than zero, and
                        // the original text is returned, not the parsed number. Example: type 2,
                        // cook time "15", global "20" gives "15"; cook time "0" keeps "20".
                        overTimeMinutes = AmountUtils.parseDecimalOrZero(kdsProcessProduct.getPlateDishOverTime())
                                .compareTo(BigDecimal.ZERO) > 0 ? kdsProcessProduct.getPlateDishOverTime() : overTimeMinutes;
                        break;
                    case 2:
                        overTimeMinutes = AmountUtils.parseDecimalOrZero(kdsProcessProduct.getCookDishOverTime())
                                .compareTo(BigDecimal.ZERO) > 0 ? kdsProcessProduct.getCookDishOverTime() : overTimeMinutes;
                        break;
                }
            }
        }
        // An empty result from either source becomes "20" minutes.
        if (TextUtils.isEmpty(overTimeMinutes)) {
            return "20";
        } else {
            return overTimeMinutes;
        }


    }

    public static boolean isChaseProductFrontShow() {
        String value = OptionsStore.getString("isChaseProductFrontShow", "0");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        } else {
            return false;
        }
    }

    /**
     * 获取屏幕缩放比例
     *
     * @return 比例
     */
    // written from its callers; the tree shows no setting for it: 0 = a category shows only its own dishes
    public static int getCategoryProductShowType() {
        // Returns 0 on every call without reading the store.
        return 0;
    }

    public static int getZoomValue() {
        // Defaults to 100 when unset.
        return Integer.parseInt(OptionsStore.getString("zoomValue", "100"));
    }

    /**
     * 设置屏幕缩放比例
     */
    public static void setZoomValue(int zoomValue) {
        OptionsStore.putString("zoomValue", zoomValue + "");
    }

    public static boolean isScaleCanLock() {
        return OptionsStore.getString("IsScaleCanLock", "0").equals("1");
    }

    public static void setScaleCanLock(boolean scaleCanLock) {
        OptionsStore.putString("IsScaleCanLock", scaleCanLock ? "1" : "0");
    }

    public static boolean isScaleValueKgToJin() {
        // This class has no setter for this key; off by default.
        return OptionsStore.getString("ScaleValueKgToJin", "0").equals("1");
    }

    public static boolean isPrintTextPlusIv() {
        String value = OptionsStore.getString("isPrintTextPlusIv", "0");
        if (StringUtil2.isNotEmpty(value)) {
            return value.equals("1");
        } else {
            return false;
        }
    }

    public static void setPrintTextPlusIv(boolean printTextPlusIv) {
        OptionsStore.putString("isPrintTextPlusIv", printTextPlusIv ? "1" : "0");
    }

    public static void setLastQueryCrossStorePrintInfoDateTime(String lastQueryCrossStorePrintInfoDateTime) {
        // 保存的最后一条跨区打印的单据的下单时间,下一次查询需要获取比这个时间还大的单据信息
        if (!TextUtils.isEmpty(lastQueryCrossStorePrintInfoDateTime)) {
            // The saved time is one second after the given one, converted both ways with
            // DateUtils; a null or empty input is stored unchanged.
            Date date = DateUtils.strToDate(lastQueryCrossStorePrintInfoDateTime);
            lastQueryCrossStorePrintInfoDateTime = DateUtils.dateToStr(new Date(date.getTime() + 1000L));
        }
        OptionsStore.putString("last_queryCrossStorePrintInfo_dateTime", lastQueryCrossStorePrintInfoDateTime);
    }

    /**
     * KDS switches for the TV call board and for finished self-run / platform orders; nothing in
     * the tree sets them yet, so they keep the plain default.
     */
    public static boolean pushKitchenOrderToTv, notifyZiyingOrder, notifyPlatformOrder;

    /**
     * Each of these three getters returns its static field, false unless some code assigns it;
     * nothing is persisted, so the values start over when the process restarts.
     */
    public static boolean isPushKitchenOrderToTv() {
        return pushKitchenOrderToTv;
    }

    public static boolean isNotifyZiyingOrder() {
        return notifyZiyingOrder;
    }

    public static boolean isNotifyPlatformOrder() {
        return notifyPlatformOrder;
    }
}
