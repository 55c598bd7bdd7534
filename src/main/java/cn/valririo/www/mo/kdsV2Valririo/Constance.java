/*
 * Holds the program's shared constants: string and int codes grouped into nested classes by topic,
 * plus a long flat list of top-level message codes, order type labels, run types and UI limits.
 * The topics include client device types, V2 workflow processes and make states, action codes,
 * sell-out options, display settings, channel names and order sources. The only behaviour is
 * getV2ActionStateDesc, which turns a V2ActionState code into a bracketed Chinese label. All
 * values are compile-time constants and are copied into the classes that read them, so every user
 * must be recompiled after a value changes or it keeps the old one.
 */
package cn.valririo.www.mo.kdsV2Valririo;

public class Constance {
    /**
     * Declared without static, these nested classes are inner classes, but their members are
     * compile-time constants, which Java allows there, so they are read as
     * Constance.V2ClientDeviceType.POS with no Constance instance.
     */
    public class V2ClientDeviceType {
        public static final String POS = "POS"; // POS
        public static final String PRODUCTION_SCREEN = "PRODUCTION_SCREEN"; // 备菜屏客户端
        public static final String TRANSFER_SCREEN = "TRANSFER_SCREEN"; // 取菜屏客户端
        public static final String CONTROL_SCREEN = "CONTROL_SCREEN"; // 控菜屏客户端
        public static final String SERVING_SCREEN = "SERVING_SCREEN"; // 叫号屏客户端
    }

    public class V2ProcessType {
        public static final int PICK_PROCESS = 1; // 取菜流程
        public static final int MAKE_PROCESS = 2; // 等待制作流程
        public static final int TRANSFER_PROCESS = 3; // 等待领取流程
        public static final int CONTROL_PROCESS = 4; // 控菜流程
    }

    public class V2SellOutOptType {
        public static final int SELL_OUT = 1; // 售罄
        public static final int RECOVER = 2; // 恢复供应
    }

    public class V2SellOutSource {
        public static final int KDS = 1; // KDS
        public static final int POS = 2; // POS
        public static final int PHONE_POS = 3; // 手机POS
    }

    public class V2DishShowType {
        public static final int ORDER_TYPE = 1; // 按订单类型展示
        public static final int CATEGORY = 2; // 按菜品类别展示
    }

    public class V2DishFinishType {
        public static final int BATCH_ALL = 1; // 菜品全部OK
        public static final int INPUT_QTY = 2; // 选择数量OK
        public static final int BY_ONE = 3; // 单张OK
    }

    public class V2ShowZoomType {
        public static final int ZOOM_100 = 100; // 菜品界面缩放比例 100%
        public static final int ZOOM_110 = 110; // 菜品界面缩放比例 110%
        public static final int ZOOM_120 = 120; // 菜品界面缩放比例 120%
        public static final int ZOOM_130 = 130; // 菜品界面缩放比例 130%
    }

    public class V2DishShowCategoryType {
        public static final int PRODUCT_CATEGORY = 0; // 按菜品自带类别展示
        public static final int CUSTOM_CATEGORY = 1; // 按自定义类别展示
    }

    public class V2OrderShowType {
        public static final int COMMON = 1; // 通用版
        public static final int ORDER_TYPE = 2; // 按单展示
    }

    public class V2AIRecognizeResultStatus {
        public static final int STANDARD = 1; // AI识别成功
        public static final int UN_STANDARD = -1; // AI识别失败或无AI识别功能
    }

    public class V2ActionAfterRecognizeType {
        public static final int RE_RECOGNIZE = 1; // 重新识别
        public static final int GO_TO_TRANSFER = 2; // 转送菜口
        public static final int PRE_PRODUCE_FORCE = 3; // 提前制作
        public static final int PRE_PRODUCE_SUCCESS = 4; // 提前制作成功
        public static final int PRE_PRODUCE_CANCEL = 5; // 撤销提前制作
    }

    public class V2AiProduceType {
        public static final int AT_ONCE = 1; //即刻制作
        public static final int PRE = 2; //提前制作
        public static final int MANUAL_SWITCH = 3; //人工切换
    }

    public class V2ProcessStartTimeType {
        public static final int BY_DATETIME = 1;
        public static final int BY_JIAO_QI_DATATIME = 2;
    }

    public class V2ActionState {
        public static final int ACTION_PICK_DISH_FINISH = 1; //配菜完成
        public static final int ACTION_PICK_DISH_BACK = 2; //配菜撤回
        public static final int ACTION_PICK_DISH_FINISH_UPDATE = 3; //更新操作（催菜、追加）
        public static final int ACTION_PICK_DISH_FINISH_DEL = 4; //菜品作废
        public static final int ACTION_LINK_TEST = 5; //连接测试
        public static final int ACTION_HEART_BEAT = 6; //连接心跳

        public static final int ACTION_CONTROL_TRANSFER_DISH_FINISH = 21; //控菜 - 菜品传菜完成
        public static final int ACTION_CONTROL_TRANSFER_DISH_BACK = 22; //控菜 - 菜品传菜撤回
        public static final int ACTION_CONTROL_TRANSFER_ORDER_FINISH = 23; //控菜 - 整单传菜完成
        public static final int ACTION_CONTROL_TRANSFER_ORDER_BACK = 24; //控菜 - 整单传菜撤回
    }

    /**
     * Codes 0 to 5 rise with each stage of the pick, make and transfer path, e.g. MAKE_DISH 2
     * comes after PICK_DISH_FINISH 1; the control states start at 10, apart from that run.
     */
    public class V2ProductMakeState {
        public static final int PICK_DISH = 0;//取餐中
        public static final int PICK_DISH_FINISH = 1;//等待制作
        public static final int MAKE_DISH = 2;//制作中
        public static final int MAKE_DISH_FINISH = 3;//等待取餐
        public static final int TRANSFER_DISH = 4;//送餐中
        public static final int TRANSFER_DISH_FINISH = 5;//完成
        public static final int CONTROL_DISH = 10;
        public static final int CONTROL_DISH_TRANSFER_FINISH = 11;//完成
    }

    /**
     * 菜品制作操作进度
     */
    public class ProductOrderKdsState {
        /**
         * Progress codes leave gaps (0, 5, 10, 11, 15); CALL_FOR_MEAL 11 sits between COMPLETE 10
         * and PICK_UP 15, so the values still rise in the order listed.
         */
        public static final int NEW = 0;
        public static final int COOKING = 5;
        public static final int COMPLETE = 10;
        public static final int CALL_FOR_MEAL = 11;//叫号
        public static final int PICK_UP = 15;//已取餐
    }

    /**
     * Channel names are lowercase string keys; KOI holds "custom-koi", which differs from its
     * constant name, so trace it by that value.
     */
    public static class ChannelName {
        public static final String BAKE = "bake";
        public static final String PROCESS = "process";
        public static final String KOI = "custom-koi";
        public static final String SWEET7 = "sweet7";
        public static final String COMMON = "common";
        public static final String BATCHING = "batching";
        public static final String KDS_V2 = "kds_v2";
    }

    public static class DateOffSetStr {
        // 0代表今天，1代表明天，2代表后天
        public static final int TODAY_STR = 0;
        public static final int TOMORROW_STR = 1;
        public static final int AFTER_TOMORROW_STR = 2;
    }

    /**
     * Looks up a V2ActionState code in a switch, which compiles because every case label is a
     * compile-time int constant. Each listed code sets its label and breaks, e.g. 23 gives "[控菜 -
     * 整单传菜完成]". Any other int, such as 7 or a negative value, reaches default, so the method never
     * returns null.
     */
    public static String getV2ActionStateDesc(int actionState) {

        String actionDesc = "";
        switch (actionState) {
            case V2ActionState.ACTION_PICK_DISH_FINISH:
                actionDesc = "[配菜完成]";
                break;
            case V2ActionState.ACTION_PICK_DISH_BACK:
                actionDesc = "[配菜撤回]";
                break;
            case V2ActionState.ACTION_PICK_DISH_FINISH_UPDATE:
                actionDesc = "[更细操作（催菜、追加）]";
                break;
            case V2ActionState.ACTION_PICK_DISH_FINISH_DEL:
                actionDesc = "[菜品作废]";
                break;
            case V2ActionState.ACTION_LINK_TEST:
                actionDesc = "[连接测试]";
                break;
            case V2ActionState.ACTION_HEART_BEAT:
                actionDesc = "[连接心跳]";
                break;
            case V2ActionState.ACTION_CONTROL_TRANSFER_DISH_FINISH:
                actionDesc = "[控菜 - 菜品传菜完成]";
                break;
            case V2ActionState.ACTION_CONTROL_TRANSFER_DISH_BACK:
                actionDesc = "[控菜 - 菜品传菜撤回]";
                break;
            case V2ActionState.ACTION_CONTROL_TRANSFER_ORDER_FINISH:
                actionDesc = "[控菜 - 整单传菜完成]";
                break;
            case V2ActionState.ACTION_CONTROL_TRANSFER_ORDER_BACK:
                actionDesc = "[控菜 - 整单传菜撤回]";
                break;
            // Also catches any V2ActionState constant added later until a matching case is written
            // above.
            default:
                actionDesc = "[未知V2ActionState]";

        }
        return actionDesc;
    }

    public static final int REQUEST_CODE = 2001;
    public static final int RESULT_OPERA_MODEL_CODE = 2002;
    public static final String ORDER_TYPE_PLATFORM_TAKE_OUT = "平台外卖";
    public static final String ORDER_TYPE_ORDER_TO_THE_STORE = "预约到店";
    public static final String ORDER_TYPE_TAKE_OUT = "外带";
    public static final String ORDER_TYPE_FOR_HERE = "堂食";
    public static final String WEB_OTRDER = "外卖/网单";
    public static final String ORDER_TYPE_OUTSIDE = "外送";
    public static final String ORDER_TYPE_SELF_HELP = "自助点餐";
    public static final String ORDER_TYPE_WEB_TAKE_SELF = "自提网单";
    public static final String ORDER_TYPE_WEB_TAKE_OUT = "外卖网单";
    public static final String ORDER_TYPE_WEB_ORDER = "预约网单";
    public static final String DEVICE_TYPE_LABLE = "lable";
    public static final String DEVICE_TYPE_POS = "pos";
    /**
     * String forms of the int flags ENABLE 1 and DISENABLE 0 declared below: "1" for enabled, "0"
     * for disabled.
     */
    public static final String ENABLE_STR = "1";
    public static final String DISABLED_STR = "0";
    public static final String socketOrder = "socketOrder";
    public static final String socketProduct = "socketProduct";
    public static final String socketProductCombine = "socketProductCombine";
    // 订单类型
    public static final int ORDER_TYPE_FOR_STORE = 901;
    public static final int ORDER_TYPE_FOR_TAKE_OUT = 902;
    public static final int ORDER_TYPE_FOR_ALL = 903;
    public static final int ORDER_TYPE_FOR_ORDER_TO_THE_STORE = 904;
    public static final int ENABLE = 1;
    public static final int DISENABLE = 0;
    /**
     * Three run types are ASCII codes, but runTypeMenu holds a Chinese phrase, so comparisons
     * against it need those exact characters.
     */
    public static final String runTypeKds = "KDS";//KDS
    public static final String runTypeAds = "ADS";//广告机
    public static final String runTypeTv = "TV";
    public static final String runTypeMenu = "电子菜牌";//电子菜牌
    /**
     * 一、操作新订单
     */
    // 播放语音
    public static final int MSG_VOICE_WARN = 1006;
    public static final int MSG_VOICE_WARN_FOR_ORDER_CHANGE = 10061;
    // 新订单加入
    public static final int MSG_NEW_KITCHEN_ORDER = 6601;
    // 判断是否存在该订单
    public static final int MSG_KITCHENORDER_ISEXIST = 1007;
    //免接单操作
    public static final int MSG_INIT_OPERATE_MODEL = 10021;
    /**
     * 二、操作标签打印
     */
    // label打印
    public static final int MSG_LABEL_PRINT = 1008;
    //查看label打印结果
    public static final int MSG_DIALOG = 10022;
    public static final int MSG_TEST_CALL = 1003;
    public static final int COMMON_VERSION = 0;
    public static final int TANFDU_VERSION = 1;
    public static final int NAIXUE_VERSION = 2;
    public static final int MENJIN_VERSION = 3;
    /**
     * Plain limits placed among the message codes: a quantity threshold of 20 and at most 5
     * product columns per category.
     */
    public static final int PRODUCT_FINISH_BY_QTY_LIMIT = 20;
    public static final int MAX_CATEGORY_SHOW_PRODUCT_COLUMNS = 5;
    /**
     * 三、接收推送的消息
     */
    // 开始接收
    public static final int MSG_START_RECEIVE_SERVICE = 1001;
    // 刷新化列表
    public static final int MSG_REFRESH_GRID = 1002;
    /**
     * 四、广播接收到叫号信息
     */
    // 已叫号的删除
    public static final int MSG_REMOVE_CALL_POP = 1005;
    /**
     * 五、更新操作
     */
    public static final int MSG_START_UPDATE = 1004;
    //初始化厨房信息
    public static final int MSG_ISEXIST_COOLECT = 10071;
    /**
     * Codes in 8881–8883, 88882–88883 and 99991–99994 form small feature groups, each taking the
     * next number in its range, e.g. MSG_WARN_TOAST 99994 follows MSG_HANDLE_KITCHEN_DATA 99993.
     */
    public static final int MSG_WARN_HIT = 99992; //提示信息  长
    //更新口袋KDS
    public static final int MSG_SYNC_KDS_SHARE_ORDER_OPERA = 9999;
    public static final int MSG_SYNC_KDS_SHARE_PRODUCT_OPERA = 8888;
    public static final int MSG_APPOINTMENT_RECEIVE = 8883; //预约马上开始
    public static final int MSG_QUEUING_NUMBER_ADD = 8881; //排队号增加
    public static final int MSG_QUEUING_NUMBER_DEL = 8882; //排队号删除
    public static final int MSG_MAKE_DEV_DEL_HIT = 99991; //剔除重复电脑
    //===kds 二维码连接事件===//
    public static final int MSG_KDS_MAKE_DEV_LINK_SUCCESS = 88882; //成功
    public static final int MSG_KDS_MAKE_DEV_LINK_ERROR = 88883; //失败
    public static final int MSG_HANDLE_KITCHEN_DATA = 99993; //处理厨房信息
    public static final int MSG_WARN_TOAST = 99994; //提示信息  长
    public static final int MSG_REFRESH_WAIT_TIME = 1011;

    /**
     * RECEIVE_SUCCESS and RECEIVE_Fail hold camel-case forms of their names, but RECEIVE_Error
     * holds "executeError", so matching by value must use that text.
     */
    public static final String TEST_SUCCESS_STR = "测试连接成功";
    public static final String RECEIVE_SUCCESS = "receiveSuccess";
    public static final String RECEIVE_Fail = "receiveFail";
    public static final String RECEIVE_Error = "executeError";
    public static final long animationDuration = 300;
    public static final int orderHeightDefault = 470;
    public static final int orderHeightOffSet = 300;
    public static final int MSG_LOAD_VIEW_START = 1009;
    public static final int MSG_LOAD_VIEW_FINISH = 1010;
    public static final int MSG_REFRESH_QUERY_CROSS_STORE_PRINT_INFOS = 2011;

    //刷新订单状态
    public static final int MSG_REFRESH_ORDER_PRODUCT_STATE = 1012;

    //------------------------TV start-------------------

    public static final int MSG_TV_SHOW_CALL = 1013;
    public static final int MSG_TV_PLAY_AD = 1014;
    public static final int MSG_NUMBER_SCROLL = 1015;


    //叫号开始 操作类型
    public static final int TV_OPERATE_CALLED = 1241;
    //叫号结束操作
    public static final int TV_OPERATE_FINISH = 2324;

    //修改字体大小
    public static final int TVOPERATE_ALTER_TEXT_SIZE = 3324;

    /**
     * CookMin and CookMax form a lower and upper bound pair, 0 and 18000; nothing in this class
     * enforces them.
     */
    public static final int COOK_STATE_INIT = 0;
    public static final int COOK_STATE_WAIT = 15;
    public static final int COOK_STATE_FINISH = 16;
    public static final int CookMin = 0;
    public static final int CookMax = 18000;
//------------------------TV end-------------------

    public static final int historyMaxCount = 100;
    public static final int latelyCount = 10;
    public static final int latelyMaxCount = 10;
    public static final int latelyOrderOnePageCount = 5;
    public static final int screenWidthOffset = 20;
    public static final int MSG_VERIFY_EXPIRE_DATE = 10023;//验证过期时间
    public static final int MSG_SHORT_ROLL_POLING = 10111;
    /**
     * Keypad codes 100 to 104 continue further down with num_set_zero 105 and num_set_stock 106,
     * so a new key code would take 107.
     */
    public static final int num_ok = 100;
    public static final int num_del = 101;
    public static final int num_dot = 102;
    public static final int num_scale = 103;
    public static final int num_clear = 104;
    public static final int RING_FOR_NEW_TASK = 80;
    public static final int RING_FOR_ORDER_CHANGE = 81;
    public static final String TEMP_IMAGE_FILE_NAME = "tempImage.png";
    //translate : 支持多语言
    public static final String LANGUAGE_ZH = "zh"; // langChinese 中文
    public static final String LANGUAGE_EN = "en"; // langEnglishUS 英语
    public static final int MEN_JIN_OPEN = 6661;
    public static final int GET_ORDER_KDS_STATE = 7771;
    public static final int NO_PARENT_PRODUCT = 0;
    public static final int IS_PARENT_PRODUCT = 1;
    public static final int ORDER_COUNT_BE_SHOW_LOAD = 10;
    public static final int num_set_zero = 105;
    public static final int num_set_stock = 106;
    public static final long CUSTOMER_CATEGORY_OTHER_UID = -9999;

    public static class TangduVersion {
        public static final int KOI_THE = 0;
        public static final int KOI_PLUS = 1;
        public static final int KOI_8Bot = 2;
        public static final int KOI_CAFE = 3;
    }

    /**
     * Most values equal their constant names, but JDDJ_WAIMAI holds "JDDJ_MIAOSONG", ZIYING_MINAPP
     * holds "ZIYING_MINIAPP" and OPEN_API holds "openApi", so compare through the constants rather
     * than by retyping a name.
     */
    public class OrderSource {     //订单来源
        public static final String ZIYING_WAIMAI = "ZIYING_WAIMAI";
        public static final String MEITUAN_WAIMAI = "MEITUAN_WAIMAI";
        public static final String ELEME_WAIMAI = "ELEME_WAIMAI";
        public static final String BAIDU_WAIMAI = "BAIDU_WAIMAI";
        public static final String TANGSHI = "TANGSHI";
        public static final String KOUBEI_WAIMAI = "KOUBEI_WAIMAI";
        public static final String JDDJ_WAIMAI = "JDDJ_MIAOSONG";
        public static final String ZIYING_MINAPP = "ZIYING_MINIAPP";
        public static final String ZIYING_WHOLESALE = "ZIYING_WHOLESALE";
        public static final String ZIYING_WHOLESALE_WEB = "ZIYING_WHOLESALE_WEB";
        public static final String ZIYING_WHOLESALE_VALET = "ZIYING_WHOLESALE_VALET";
        public static final String ELEBE_WAIMAI = "ELEBE_WAIMAI";//餓了么新零售
        public static final String OPEN_API = "openApi";
    }

    /**
     * Each prefix is one Chinese character followed by a hyphen, e.g. MEITUAN is "美-".
     */
    public class PlatformTakeOutTypeHit {     //外卖
        public static final String ELEMA = "饿-";
        public static final String MEITUAN = "美-";
        public static final String JDDJ = "京-";
        public static final String BAIDU = "百-";
    }

    /**
     * 微信小程序排号叫号消息状态
     */
    public class WxMealNoticeTypeIndex {
        /**
         * NULL is the int 0, not a Java null, so an int field left at its default already reads as
         * NULL.
         */
        public static final int NULL = 0;
        public static final int IN_CALL = 1;
        public static final int IN_FINISH = 2;
    }

    public class PrintTestMsg {
        public static final String ANDROID = "打印机测试成功";
        public static final String PC = "打印测试页";
        //测试连接
        public static final String PC_LINK = "测试连接";
    }

    /**
     * 标签打印信息的来源
     */
    public class KitchenOrderPrintInfoSource {
        /**
         * The two sources are not consecutive: FROM_CLOUD is 2 and FROM_POS is 11.
         */
        public static final int FROM_CLOUD = 2;
        public static final int FROM_POS = 11;
    }

    public static final long DISHE_MENU_UID = 80808080;
    /**
     * Passed to String.split this acts as a regex, but a comma has no special meaning there, so it
     * splits on literal commas.
     */
    public static final String split = ",";
    public static final String FoodModel = "菜品模式";
    public static final String OrderModel = "整单模式";
}
