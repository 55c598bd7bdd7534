/*
 * Holds process-wide static copies of kitchen display settings so display code can read them
 * without going to OptionsStore. reloadSettings refreshes most fields from AppSettings and has to
 * run before the cached values reflect the store; until then timeoutMinute is empty, which
 * AppSettings.getProductTimeoutMinute turns into "20". processType drives getProcessCapacity and
 * getRoleLabel.
 */
package app.prefs;

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMoExtCallback;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExtCallback;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductSplitExtCallback;

public class KdsRuntimeConfig {
    public static String operateModel = "菜品模式";
    public static int dishShowType = 1;
    public static int orderShowType = 1;
    public static boolean waitTimeCalculatedByOrderDatetime = false;
    public static boolean timeoutAlarm = false;
    public static int orderSaveDay = 3;
    public static String timeoutMinute = "";
    public static boolean timeoutLevel1Enabled = true;
    public static long timeoutLevel1Minute = 15;
    public static boolean timeoutLevel2Enabled = true;
    public static long timeoutLevel2Minute = 25;
    public static boolean autoTransferDishEnabled = false;
    public static boolean chaseProductFrontShow = true;
    public static boolean showOrderTime = false;
    public static boolean showDishSubtotal = false;
    public static boolean sameProductMerge = false;

    public static int processType = 1;



    public static boolean isHostMode = false;

    public static void reloadSettings() {
        // processType is loaded first because the processType == 4 check further down depends on
        // it.
        processType = AppSettings.getProcessType();
        operateModel = AppSettings.getOperateModel();
        dishShowType = AppSettings.getDishShowType();
        orderShowType = AppSettings.getOrderShowType();
        waitTimeCalculatedByOrderDatetime = AppSettings.isWaitTimeCalculatedByOrderDatetime();
        timeoutAlarm = AppSettings.isTimeoutAlarm();
        timeoutMinute = AppSettings.getTimeoutMinute();
        timeoutLevel1Enabled = AppSettings.isTimeoutLevel1Enabled();
        // A stored level minute that is not a whole number falls back to 15 here, and to 25 for
        // level two, instead of throwing.
        try {
            timeoutLevel1Minute = Long.parseLong(AppSettings.getTimeoutLevel1Minute());
        } catch (Throwable tr){
            timeoutLevel1Minute = 15;
        }
        timeoutLevel2Enabled = AppSettings.isTimeoutLevel2Enabled();
        try {
            timeoutLevel2Minute = Long.parseLong(AppSettings.getTimeoutLevel2Minute());
        } catch (Throwable tr){
            timeoutLevel2Minute = 25;
        }
        // Automatic transfer needs both the stored manual-transfer flag and AI produce type 1.
        autoTransferDishEnabled = AppSettings.isManualTransferDishStudy() && AppSettings.getAiProduceType() == 1;
        showOrderTime = AppSettings.isKdsV2ShowOrderTime();
        showDishSubtotal = AppSettings.isKdsV2ShowDishSubtotal();
        // This writes to OptionsStore, not only to the cache: a type-4 station stores
        // ProductMergeInOrder as true on every reload.
        if (processType == 4) {
            AppSettings.setProductMergeInOrder(true);
        }
        isHostMode = config.AppSettings.isKdsFoodMode();

        sameProductMerge = AppSettings.isTheSameProductMerge();
    }



    /**
     * Maps processType 1 to 0, 2 to 2, 3 to 4 and 4 to 10; any other value also gives 0.
     */
    public static int getProcessCapacity() {
        int capacity = 0;
        if (KdsRuntimeConfig.processType == 1) {
            capacity = 0;
        } else if (KdsRuntimeConfig.processType== 2) {
            capacity = 2;
        } else if (KdsRuntimeConfig.processType== 3) {
            capacity = 4;
        } else if (KdsRuntimeConfig.processType== 4) {
            capacity = 10;
        }
        return capacity;
    }

    /**
     * An unknown processType leaves only the prefix "KDS-".
     */
    public static String getRoleLabel() {
        String name = "KDS-";
        if (processType == 1) {
            name += "配菜";
        } else if (processType == 2) {
            name += "制作";
        } else if (processType == 3) {
            name += "传菜";
        } else if (processType == 4) {
            name += "控菜";
        }
        return name;
    }

    /**
     * These callbacks have no initializer, so they stay null until other code assigns them.
     */
    public static KitchenOrderMoExtCallback orderExtCallback;
    public static KitchenProductItemExtCallback productItemExtCallback;
    public static KitchenProductSplitExtCallback productSplitExtCallback;


}
