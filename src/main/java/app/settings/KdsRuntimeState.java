/*
 * Holds in static fields a copy of KDS options read through KdsSettings, so callers read them
 * without going to the preferences store; refresh reloads them, and until it runs the fields keep
 * the initial values below.
 */
package app.settings;

/**
 * kds相关的偏好参数
 */
public class KdsRuntimeState {
    // 加工类型
    public static int processType = 1;
    public static String operateModel = "菜品模式";
    // 菜品显示模式
    public static int dishShowType = 1;
    // 单据视图
    public static int orderShowType = 1;
    // 是按照来单时间还是切单时间算
    public static boolean waitTimeByOrderDatetime;
    // 是否开启超时提醒
    public static boolean isTimeoutAlarm;
    // 超时时间
    public static String timeoutMinute = "";
    // 是否手动转参与学习
    public static boolean isManualAiDishStudy;
    /**
     * refresh does not assign this field.
     */
    public static boolean isDefaultEnabled = true;

    /**
     * 刷新相关数据
     */
    public static void refresh() {
        processType = KdsSettings.getProcessType();
        operateModel = KdsSettings.getOperateModelName();
        dishShowType = KdsSettings.getDishShowType();
        orderShowType = KdsSettings.getOrderShowType();
        waitTimeByOrderDatetime = KdsSettings.isWaitTimeCalculateByOrderDatetime();
        isTimeoutAlarm = KdsSettings.isTimeoutAlarm();
        timeoutMinute = KdsSettings.getTimeoutMinute();
        // True only when the manual switch is on and AiProduceType is 1.
        isManualAiDishStudy = KdsSettings.isManualTransferDishStudy() && KdsSettings.getAiProduceType() == 1;
        // Process type 4 also writes ProductMergeInOrder as on in the store; this method never
        // turns it back off.
        if (processType == 4) {
            KdsSettings.setProductMergeInOrder(true);
        }
    }
}
