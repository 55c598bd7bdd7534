/*
 * Describes one cashier-to-permission link as a serializable value object, and holds the catalogue
 * of permission ids as long constants with a lazily built table that turns an id into its display
 * name. getAuthDescription builds the shared id-to-name map on its first call through
 * initializeAuthMap and afterwards only reads it. Ids the map lacks get a generated label instead.
 * isReverseAuth picks out a fixed set of ids, most of them named FORBID. The instance part pairs a
 * SdkCashier with a SdkAuth, plus an int enable flag and two timestamp strings, exposed through
 * plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances carry per-link data, while every id constant and the name table are static, so lookups
 * need no instance; serialization covers only the six instance fields, because static state is
 * never written to the stream.
 */
public class SdkCashierAuth implements Serializable {
    /**
     * Fixed stream version, so serialized instances keep reading back after compatible edits to
     * the class; changing the number makes earlier serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3367716821390403931L;

    /**
     * Shared lookup table, null until the first getAuthDescription call. volatile lets the
     * unlocked null check in that method see the fully built map that initializeAuthMap publishes.
     * transient has no effect on a static field.
     */
    private static transient volatile Map<Long, String> authIdToNameMap;

    /**
     * Sentinel id, the only negative constant here; it has its own map entry, so its description
     * comes from the table and not from the fallback label.
     */
    public static final transient long AUTHID_NONE = -1;
    /**
     * Ids are compared by value only, so two constants holding the same number are interchangeable
     * everywhere: a map entry or an isReverseAuth match for one applies to the other.
     */
    public static final transient long AUTHID_CHINESE_FOOD_RFID_BINDING = 1717039793204994245L;
    public static final transient long AUTHID_FORBID_MANUAL_EXCHANGE = 1546936201905271241L;
    public static final transient long AUTHID_NEGATIVE_REVERSE = 1546936769524765052L;
    public static final transient long AUTHID_OPEN_DRAWN = 1356752315528154852L;
    public static final transient long AUTHID_MODIFY_PRODUCT_PRICE = 1356752322002306705L;
    public static final transient long AUTHID_MODIFY_PRODUCT_DST = 1356752328991462543L;
    public static final transient long AUTHID_MODIFY_RECEIPT_PRICE = 1356752337446494220L;
    public static final transient long AUTHID_MODIFY_RECEIPT_DST = 1356752344715408820L;
    public static final transient long AUTHID_MODE_WHOLESALE = 1356752375023624497L;
    public static final transient long AUTHID_LOCK_SCREEN = 1356752382464682543L;
    public static final transient long AUTHID_FLOW_IN = 1356752396878970742L;
    public static final transient long AUTHID_FLOW_OUT = 1369620170904171735L;
    public static final transient long AUTHID_FLOW_REQUEST = 1393235742745002815L;
    public static final transient long AUTHID_FLOW_IN_COMMIT = 1393235742745002816L;
    public static final transient long AUTHID_WEIGHT_REFUND = 1670220230626213788L;
    public static final transient long AUTHID_WEB_ORDER_REFUND = 1670120230626213777L;
    /**
     * Shares its value with AUTHID_DISCARD further down, so the second put under this key in
     * initializeAuthMap decides the name that getAuthDescription returns for both constants.
     */
    public static final transient long AUTHID_ACCOUNT_EXCHANGE = 1369619075620445801L;
    /**
     * These four ids are small consecutive values, unlike the long ones around them; lookups and
     * comparisons treat them no differently.
     */
    public static final transient long AUTHID_SYSTEM_SETTING = 222220L;
    public static final transient long AUTHID_CHECKOUT = 222221L;
    public static final transient long AUTHID_LOWEST_DISCOUNT = 222222L;
    public static final transient long AUTHID_LOWEST_PRICE = 222223L;
    public static final transient long AUTHID_PRODUCT_RETURN = 1382324675028800625L;
    public static final transient long AUTHID_PRODUCT_RETURN_MODE = 1744250207960727621L;
    public static final transient long AUTHID_UDPDATE_PRODUCT = 1393235727077015344L;
    public static final transient long AUTHID_STOCK_CHECK = 1393235705915497972L;
    public static final transient long AUTHID_KDS_V2_AI_TRANSFER_STUDY = 1758007930786364764L;
    public static final transient long AUTHID_REPRINT_RECEIPT = 1369619075620792870L;
    public static final transient long AUTHID_CUSTOMER_EDIT = 1369619075620716937L;
    public static final transient long AUTHID_FREE_DISCOUNT = 1629167536291338275L;
    public static final transient long AUTHID_FORBID_DISCARD = 1401955886445701772L;
    public static final transient long AUTHID_FORBID_PRODUCT_GIFT = 1473430314500210927L;
    public static final transient long AUTHID_FORBID_CUSTOMER_ADD = 1369619075620716938L;
    /**
     * Same value as AUTHID_FORBID_DAILY_STATEMENT, so isReverseAuth returns true for it even
     * though it is not named there, and the two puts for the pair store identical text.
     */
    public static final transient long AUTHID_FORBID_STORE_DAILY = 1356752338915953766L;
    public static final transient long AUTHID_CHECK_CHAIN_STOCK = 1369619075620859455L;
    public static final transient long AUTHID_CHECK_WHOLE_STORE_TICKET = 1724379787087484077L;

    public static final transient long AUTHID_AUDIT = 1369619075620180713L;
    public static final transient long AUTHID_CARD2CA_RECHARGE = 1546936744130384099L;
    /**
     * This id and the three after it, along with AUTHID_BUSINESS_PERIOD_SALE_STATISTICS,
     * AUTHID_ALLOW_ADD_TEMP_DISH, AUTHID_CHECK_ORDER_HISTORY,
     * AUTHID_CUSTOMER_PRIVILEGE_CARD_USAGE_LOG and AUTHID_GIFT_PACKAGE_REVERSE, get no put in
     * initializeAuthMap, so getAuthDescription returns the generated label for these nine.
     */
    public static final transient long AUTHID_ESTIMATE_PRODUCT_STOCK_LOG = 1765851613923874329L;
    public static final transient long AUTHID_PROMOTION_GROUP_STATISTICS = 1765851608922387233L;
    public static final transient long AUTHID_ZHENG_CAN_PRODUCT_SALE = 1765851604924239783L;
    public static final transient long AUTHID_REAL_TIME_BUSINESS_SUMMARY = 1765851439923874387L;

    /**
     * Equal to AUTHID_ACCOUNT_EXCHANGE; it is never put under its own name, yet a lookup with it
     * finds the entry stored for that shared value.
     */
    public static final transient long AUTHID_DISCARD = 1369619075620445801L;
    public static final transient long AUTHID_CHECK_NOT_COMMIT = 1473430314500210940L;
    public static final transient long AUTHID_BUSINESS_PERIOD_SALE_STATISTICS = 1765851585923887397L;

    public static final transient long AUTHID_REQUEST_DISCARD = 1618890087942351499L;
    public static final transient long AUTHID_CONFIRM_DISCARD = 1618890091548638272L;


    public static final transient long AUTHID_RECEIPT_REVERSE = 160004469954579202L;
    public static final transient long AUTHID_RECEIPT_REVERSE_AND_REUSE = 146312116024161518L;
    public static final transient long AUTHID_RECHARGE_INVAILD = 1618890091953060318L;
    public static final transient long AUTHID_REFUND_PASS_PRODUCT = 1369619075620298463L;
    public static final transient long AUTHID_DEL_HANGE_RECEIPT = 1383290484018525230L;
    public static final transient long AUTHID_DEL_RECEIPT = 1377242648924369935L;
    public static final transient long AUTHID_CUSTOMER_RECHARGE = 1376285462371437378L;
    public static final transient long AUTHID_HANG_ORDER_ITEM_RETURN = 1708658137864599448L;
    public static final transient long AUTHID_HANDOVER_DEATIL = 1369619075620681065L;
    public static final transient long AUTHID_CHECK_HISTORY = 1369619075620456481L;
    public static final transient long AUTHID_SHOW_PRODUCT_BUYPRICE = 1376879633495704861L;
    public static final transient long AUTHID_SHOW_OUT_PRICE = 1487215197754462327L;
    /**
     * AUTHID_REMOVE_FROM_CART below holds the same value, so the pair share one map entry, and its
     * name is whichever of the two was put last.
     */
    public static final transient long AUTHID_DELETE_PRODUCT = 1533391464052506157L;
    public static final transient long AUTHID_REMOVE_FROM_CART = 1533391464052506157L;
    public static final transient long AUTHID_NO_CARD_SEARCH = 1369619075620577562L;
    public static final transient long AUTHID_SORTING_FLOW_OUT = 1657263112514416332L;
    public static final transient long AUTHID_PRE_ORDER_CANCELLATION = 1387886773785860014L;
    public static final transient long AUTHID_WEB_ORDER_CANCELLATION = 1487628314963362472L;
    public static final transient long AUTHID_DISABLE_PRODUCT = 1625045733895762729L;
    public static final transient long AUTHID_FORBID_DAILY_STATEMENT = 1356752338915953766L;
    public static final transient long AUTHID_DEL_MUL_SORTING_LOG = 1657202402261722779L;
    public static final transient long AUTHID_FORBID_NO_CODE = 1369635735297559806L;
    public static final transient long AUTHID_FLOW_OUT_REFUND_OUT = 1592378149779266915L;
    public static final transient long AUTHID_WEB_ORDER_AFTER_SALE = 1599132058682344916L;
    public static final transient long AUTHID_FORBID_INPUT_PREPAID_CARD = 1356752201808131018L;
    public static final transient long AUTHID_EDIT_GIFT_MONEY = 1597596779113425240L;
    public static final transient long AUTHID_EDIT_FLOW_OUT = 1620465769038747898L;
    public static final transient long AUTHID_ADJUST_PRODUCT_PRICE = 1623053330421410274L;
    public static final transient long AUTHID_FORBID_ZERO_CHECK = 1604401832022021415L;
    public static final transient long AUTHID_FORCE_COMPLETE_ORDER = 1688714267188261259L;
    public static final transient long AUTHID_FORBID_EDIT_CUSTOMER_CATEGORY = 1565232655475777109L;
    public static final transient long AUTHID_AUDIT_CHECK = 1604401832021562101L;
    public static final transient long AUTHID_COMMIT_CHECK = 1604401588414652841L;
    public static final transient long AUTHID_FLOW_IN_REJECT = 1599639415973965160L;
    public static final transient long AUTHID_EDIT_FLOW_PRICE = 1350603183915852799L;
    public static final transient long AUTHID_EDIT_PRODUCT_STOCK = 1369619075620503731L;
    public static final transient long AUTHID_CONFIRM_FLOW_OUT = 1718891192022030901L;
    public static final transient long AUTHID_BAKERY_KITCHEN = 1647939552085708757L;
    public static final transient long AUTHID_BLIND_HANDOVER = 1382324675028873891L;
    public static final transient long AUTHID_SELF_CHECKOUT = 1673520230524111477L;

    public static final transient long AUTHID_UPDATE_CUSTOMER_PASSWORD = 1726726486186448645L;
    public static final transient long AUTHID_MYSTORE_SUPER_ACCOUNT = 202507020001L;

    public static final transient long AUTHID_ALLOW_ADD_TEMP_DISH = 1767082916286779723L;
    public static final transient long AUTHID_CHECK_ORDER_HISTORY = 1764928172031837873L;
    public static final transient long AUTHID_CHINESE_FOOD_APPOINTMENT = 1723534211490607649L;
    public static final transient long AUTHID_CUSTOMER_PRIVILEGE_CARD_USAGE_LOG = 1765851618923328743L;
    public static final transient long AUTHID_EDIT_PARTNER = 1635845133418500281L;
    public static final transient long AUTHID_EDIT_PRODUCT_ATTRIBUTE = 1313235202412258899L;
    public static final transient long AUTHID_ENTER_YUN = 1369619075620833381L;
    public static final transient long AUTHID_EXTEND_PASS_PRODUCT = 1359303148917950927L;
    public static final transient long AUTHID_FORBID_HAND_ORDER = 1721804323489124745L;
    public static final transient long AUTHID_GIFT_PACKAGE_REVERSE = 1008658202412261234L;
    public static final transient long AUTHID_LOCK_TAI = 1724741289235589481L;
    public static final transient long AUTHID_OUTBOUND = 1818881192022051101L;
    public static final transient long AUTHID_PRODUCE_NEGATIVE_INPUT = 1356752338915774807L;
    public static final transient long AUTHID_STANDARD_PACKAGE = 1719911092641785068L;
    public static final transient long AUTHID_V1_SORTING_RE_PRINT = 1723107543561459505L;
    public static final transient long AUTHID_VIEW_PRODUCT = 1729131265476450664L;
    public static final transient long AUTHID_VIEW_PRODUCT_ATTRIBUTE = 1303235202412257888L;

    /**
     * The first twenty-two warehouse job ids here rise in steps of one;
     * AUTHID_WAREHOUSE_JOB_CUSTOMERS_VISIT breaks the run. All twenty-three have a map entry.
     */
    public static final transient long AUTHID_WAREHOUSE_JOB_PURCHASE = 1743150784765100001L;
    public static final transient long AUTHID_WAREHOUSE_JOB_NEW_ARRIVAL = 1743150784765100002L;
    public static final transient long AUTHID_WAREHOUSE_JOB_PICKING = 1743150784765100003L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SOW_PICKING = 1743150784765100004L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_ORDER = 1743150784765100005L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_RETURNS = 1743150784765100006L;
    public static final transient long AUTHID_WAREHOUSE_JOB_STORE_SALES = 1743150784765100007L;
    public static final transient long AUTHID_WAREHOUSE_JOB_STORE_RETURNS = 1743150784765100008L;
    public static final transient long AUTHID_WAREHOUSE_JOB_RECEIVE_MATERIAL = 1743150784765100009L;
    public static final transient long AUTHID_WAREHOUSE_JOB_RETURNS_MATERIAL = 1743150784765100010L;
    public static final transient long AUTHID_WAREHOUSE_JOB_PURCHASE_WEB = 1743150784765100011L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_ORDER_WEB = 1743150784765100012L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_ORDER_HISTORY = 1743150784765100013L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_RETURNS_WEB = 1743150784765100014L;
    public static final transient long AUTHID_WAREHOUSE_JOB_SALES_RETURNS_HISTORY = 1743150784765100015L;
    public static final transient long AUTHID_WAREHOUSE_JOB_ORDER_COLLECTION = 1743150784765100016L;
    public static final transient long AUTHID_WAREHOUSE_JOB_ADD_PRODUCT = 1743150784765100017L;
    public static final transient long AUTHID_WAREHOUSE_JOB_ADD_CUSTOMER = 1743150784765100018L;
    public static final transient long AUTHID_WAREHOUSE_JOB_WAYBILL = 1743150784765100019L;
    public static final transient long AUTHID_WAREHOUSE_JOB_PURCHASE_HISTORY = 1743150784765100020L;
    public static final transient long AUTHID_WAREHOUSE_JOB_EDIT_PRODUCT = 1743150784765100021L;
    public static final transient long AUTHID_WAREHOUSE_JOB_PURCHASE_RETURN = 1743150784765100022L;
    public static final transient long AUTHID_WAREHOUSE_JOB_CUSTOMERS_VISIT = 1751442182705122356L;

    /**
     * Returns the display name for an id, or the label 权限id(<id>) when the map has none; for
     * example, an id of 5 gives 权限id(5). The map is built at most once. After that, each call is
     * one HashMap read with no locking, and the map is not modified after it is published.
     */
    public static String getAuthDescription(long authId) {
        // First check, without the lock: once the field is set, callers skip synchronization
        // entirely.
        if (authIdToNameMap == null) {
            // Class-level lock, so concurrent first callers pass through one at a time.
            synchronized (SdkCashierAuth.class) {
                // Second check inside the lock: a thread that waited while another built the map
                // finds the field set and does not rebuild it.
                if (authIdToNameMap == null) {
                    initializeAuthMap();
                }
            }
        }

        // authId is autoboxed to a Long key, and HashMap matches by value, so any constant with an
        // equal number finds the same entry.
        String authName = authIdToNameMap.get(authId);
        // Every put stores a string literal, so null here only means the id has no entry.
        if (authName != null) {
            return authName;
        }

        // Unknown ids still produce readable text, so callers never receive null from this method.
        return "权限id(" + authId + ")";
    }

    /**
     * Called only from getAuthDescription, under the class lock. It fills a local map that shadows
     * the static field and assigns the field only at the end, so no reader sees a half-filled
     * table. A put whose key is already present replaces the earlier name.
     */
    private static void initializeAuthMap() {
        Map<Long, String> authIdToNameMap = new HashMap<>();
        // Because AUTHID_NONE is mapped, -1 resolves to a name rather than to 权限id(-1).
        authIdToNameMap.put(AUTHID_NONE, "是收银员就可以");

        authIdToNameMap.put(AUTHID_OPEN_DRAWN, "弹出钱箱");
        authIdToNameMap.put(AUTHID_MODIFY_PRODUCT_PRICE, "修改单品价格");
        authIdToNameMap.put(AUTHID_MODIFY_PRODUCT_DST, "修改单品折扣");
        authIdToNameMap.put(AUTHID_MODIFY_RECEIPT_PRICE, "修改整单价格");
        authIdToNameMap.put(AUTHID_MODIFY_RECEIPT_DST, "修改整单折扣");
        authIdToNameMap.put(AUTHID_MODE_WHOLESALE, "批发模式");
        authIdToNameMap.put(AUTHID_LOCK_SCREEN, "前台全屏锁屏");
        authIdToNameMap.put(AUTHID_FLOW_IN, "确定进货");
        authIdToNameMap.put(AUTHID_FLOW_IN_COMMIT, "提交进货");
        authIdToNameMap.put(AUTHID_FLOW_OUT, "前台调货");
        authIdToNameMap.put(AUTHID_FLOW_REQUEST, "前台订货");
        authIdToNameMap.put(AUTHID_PRODUCT_RETURN, "前台退货");
        authIdToNameMap.put(AUTHID_PRODUCT_RETURN_MODE, "新增退货模式");
        authIdToNameMap.put(AUTHID_CUSTOMER_RECHARGE, "前台充值");
        authIdToNameMap.put(AUTHID_DEL_HANGE_RECEIPT, "删除挂单单据");
        authIdToNameMap.put(AUTHID_HANG_ORDER_ITEM_RETURN, "桌台挂单退菜");
        authIdToNameMap.put(AUTHID_DEL_RECEIPT, "反结账");
        authIdToNameMap.put(AUTHID_RECEIPT_REVERSE, "直接反结账");
        authIdToNameMap.put(AUTHID_RECEIPT_REVERSE_AND_REUSE, "作废并复用");
        authIdToNameMap.put(AUTHID_RECHARGE_INVAILD, "充值作废");
        authIdToNameMap.put(AUTHID_HANDOVER_DEATIL, "查看交接班明细");
        authIdToNameMap.put(AUTHID_ACCOUNT_EXCHANGE, "更换账号");
        authIdToNameMap.put(AUTHID_STOCK_CHECK, "库存盘点");
        authIdToNameMap.put(AUTHID_AUDIT_CHECK,"提交盘点");
        authIdToNameMap.put(AUTHID_COMMIT_CHECK,"确认盘点");
        authIdToNameMap.put(AUTHID_REPRINT_RECEIPT, "补打单据");
        authIdToNameMap.put(AUTHID_UDPDATE_PRODUCT, "修改商品");
        authIdToNameMap.put(AUTHID_REFUND_PASS_PRODUCT, "退回次卡");
        authIdToNameMap.put(AUTHID_CHECK_HISTORY, "明盘(显示库存)");
        authIdToNameMap.put(AUTHID_SHOW_PRODUCT_BUYPRICE, "显示商品进货价和利润");
        authIdToNameMap.put(AUTHID_SHOW_OUT_PRICE,"查看调货价");
        // same id as AUTHID_ACCOUNT_EXCHANGE, so this name replaces the one above
        authIdToNameMap.put(AUTHID_ACCOUNT_EXCHANGE, "报损");
        authIdToNameMap.put(AUTHID_ENTER_YUN, "不进入云后台");
        authIdToNameMap.put(AUTHID_CUSTOMER_EDIT, "会员编辑");
        authIdToNameMap.put(AUTHID_FORBID_NO_CODE, "禁止无码收银");
        authIdToNameMap.put(AUTHID_NO_CARD_SEARCH, "无卡查询会员");
        authIdToNameMap.put(AUTHID_FORBID_STORE_DAILY, "禁止日结");
        authIdToNameMap.put(AUTHID_FORBID_DISCARD, "禁止报损");
        authIdToNameMap.put(AUTHID_FORBID_PRODUCT_GIFT, "禁止赠送商品");
        authIdToNameMap.put(AUTHID_FORBID_MANUAL_EXCHANGE, "禁止手动兑换积分");
        authIdToNameMap.put(AUTHID_FORBID_CUSTOMER_ADD, "禁止新增会员");
        authIdToNameMap.put(AUTHID_EDIT_FLOW_PRICE, "编辑货流价");
        authIdToNameMap.put(AUTHID_SYSTEM_SETTING, "系统管理");
        authIdToNameMap.put(AUTHID_CHECKOUT, "允许收银");
        authIdToNameMap.put(AUTHID_BLIND_HANDOVER, "盲交");
        authIdToNameMap.put(AUTHID_LOWEST_DISCOUNT, "最低折扣");
        authIdToNameMap.put(AUTHID_LOWEST_PRICE, "最大让利");
        authIdToNameMap.put(AUTHID_CHECK_NOT_COMMIT, "禁止提交盘点数据");
        authIdToNameMap.put(AUTHID_AUDIT, "收银员审核订单权限");
        authIdToNameMap.put(AUTHID_CHECK_CHAIN_STOCK, "查看连锁库存");
        authIdToNameMap.put(AUTHID_EDIT_PRODUCT_STOCK, "修改商品库存");
        authIdToNameMap.put(AUTHID_CARD2CA_RECHARGE, "卡对卡充值");
        authIdToNameMap.put(AUTHID_NEGATIVE_REVERSE, "负数反向充值");
        authIdToNameMap.put(AUTHID_EXTEND_PASS_PRODUCT, "次卡延期");
        authIdToNameMap.put(AUTHID_FORBID_EDIT_CUSTOMER_CATEGORY, "禁止编辑会员等级");
        authIdToNameMap.put(AUTHID_FLOW_OUT_REFUND_OUT, "前台调拨退货");
        authIdToNameMap.put(AUTHID_WEB_ORDER_AFTER_SALE, "网单售后中心");
        authIdToNameMap.put(AUTHID_FORBID_INPUT_PREPAID_CARD, "禁止手输预付卡号");
        authIdToNameMap.put(AUTHID_EDIT_GIFT_MONEY, "编辑赠送金额");
        authIdToNameMap.put(AUTHID_EDIT_FLOW_OUT, "编辑调货单权限");
        authIdToNameMap.put(AUTHID_ADJUST_PRODUCT_PRICE, "快速调价");
        authIdToNameMap.put(AUTHID_REQUEST_DISCARD, "提交报损");
        authIdToNameMap.put(AUTHID_CONFIRM_DISCARD, "确认报损");
        authIdToNameMap.put(AUTHID_DELETE_PRODUCT, "删除商品");
        authIdToNameMap.put(AUTHID_PRODUCE_NEGATIVE_INPUT, "生产制作负数录入");
        authIdToNameMap.put(AUTHID_EDIT_PARTNER, "合伙人编辑");
        authIdToNameMap.put(AUTHID_FORBID_ZERO_CHECK, "禁止置零盘点");
        authIdToNameMap.put(AUTHID_OUTBOUND, "出库");
        authIdToNameMap.put(AUTHID_CONFIRM_FLOW_OUT, "确认出货");
        authIdToNameMap.put(AUTHID_BAKERY_KITCHEN, "云杉现烤间");
        authIdToNameMap.put(AUTHID_SELF_CHECKOUT, "自助收银");
        // same id as AUTHID_DELETE_PRODUCT, so this name replaces the one above
        authIdToNameMap.put(AUTHID_REMOVE_FROM_CART, "购物车删减商品");
        authIdToNameMap.put(AUTHID_SORTING_FLOW_OUT, "分拣配货出库");

        authIdToNameMap.put(AUTHID_DISABLE_PRODUCT, "启用禁用商品");
        authIdToNameMap.put(AUTHID_PRE_ORDER_CANCELLATION, "预订单作废");
        authIdToNameMap.put(AUTHID_WEB_ORDER_CANCELLATION, "网单作废");
        authIdToNameMap.put(AUTHID_WEIGHT_REFUND, "网单称重退差");
        authIdToNameMap.put(AUTHID_WEB_ORDER_REFUND, "网单退货");
        // Same key as the AUTHID_FORBID_STORE_DAILY put above, with the same text, so the map
        // keeps a single unchanged entry.
        authIdToNameMap.put(AUTHID_FORBID_DAILY_STATEMENT, "禁止日结");
        authIdToNameMap.put(AUTHID_DEL_MUL_SORTING_LOG, "删除分拣记录权限");
        authIdToNameMap.put(AUTHID_CHINESE_FOOD_RFID_BINDING, "餐盘绑定");
        authIdToNameMap.put(AUTHID_FORBID_HAND_ORDER, "禁止挂单");
        authIdToNameMap.put(AUTHID_CHINESE_FOOD_APPOINTMENT, "正餐预订");
        authIdToNameMap.put(AUTHID_UPDATE_CUSTOMER_PASSWORD, "修改会员密码");
        authIdToNameMap.put(AUTHID_STANDARD_PACKAGE, "按餐标排菜");
        authIdToNameMap.put(AUTHID_LOCK_TAI, "锁台权限");
        authIdToNameMap.put(AUTHID_VIEW_PRODUCT, "查看商品");
        authIdToNameMap.put(AUTHID_VIEW_PRODUCT_ATTRIBUTE, "查看商品属性");
        authIdToNameMap.put(AUTHID_EDIT_PRODUCT_ATTRIBUTE, "编辑商品属性");
        authIdToNameMap.put(AUTHID_FLOW_IN_REJECT, "拒绝进货");
        authIdToNameMap.put(AUTHID_FORCE_COMPLETE_ORDER, "强制完成收银单据");
        authIdToNameMap.put(AUTHID_FREE_DISCOUNT, "免单");
        authIdToNameMap.put(AUTHID_V1_SORTING_RE_PRINT, "V1分拣补打标签");
        authIdToNameMap.put(AUTHID_KDS_V2_AI_TRANSFER_STUDY, "轻餐KDS传菜AI学习权限");
        authIdToNameMap.put(AUTHID_CHECK_WHOLE_STORE_TICKET, "全店单据查询");

        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_PURCHASE, "仓库采购订单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_PURCHASE_RETURN, "采购退货");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_NEW_ARRIVAL, "商品上架");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_PICKING, "摘果拣货单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SOW_PICKING, "播种拣货单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_ORDER, "大客户销售订单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_RETURNS, "大客户销售退货单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_STORE_SALES, "门店强配单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_STORE_RETURNS, "门店退货单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_RECEIVE_MATERIAL, "领料申请");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_RETURNS_MATERIAL, "退料申请");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_PURCHASE_WEB, "业务采购订单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_ORDER_WEB, "销售订单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_ORDER_HISTORY, "销售订单历史");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_RETURNS_WEB, "销售退货单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_SALES_RETURNS_HISTORY, "销售退货单历史");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_ORDER_COLLECTION, "账单收款");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_ADD_PRODUCT, "新增商品");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_ADD_CUSTOMER, "新增客户");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_WAYBILL, "配送运单");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_PURCHASE_HISTORY, "采购订单历史");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_EDIT_PRODUCT, "商品资料");
        authIdToNameMap.put(AUTHID_WAREHOUSE_JOB_CUSTOMERS_VISIT, "客户拜访");
        authIdToNameMap.put(AUTHID_MYSTORE_SUPER_ACCOUNT, "我的店铺账号超级权限");
        // The single write to the volatile field publishes the finished map to every later
        // getAuthDescription call.
        SdkCashierAuth.authIdToNameMap = authIdToNameMap;
    }

    /**
     * Returns true for exactly the ten ids tested, and also for AUTHID_FORBID_STORE_DAILY, which
     * shares a tested value. Each comparison unboxes authId, so a null argument throws
     * NullPointerException at the first test. For example, AUTHID_FLOW_IN_REJECT reaches the last
     * test and returns true, while AUTHID_FLOW_IN fails all ten and returns false.
     */
    public static boolean isReverseAuth(Long authId) {
        // Nine of these ten have map names beginning with 禁止; AUTHID_FORBID_MANUAL_EXCHANGE and
        // AUTHID_FORBID_INPUT_PREPAID_CARD also have such names but are not tested, so they return
        // false.
        return authId == AUTHID_FORBID_NO_CODE ||
                authId == AUTHID_FORBID_DAILY_STATEMENT ||
                authId == AUTHID_FORBID_DISCARD ||
                authId == AUTHID_FORBID_PRODUCT_GIFT ||
                authId == AUTHID_FORBID_CUSTOMER_ADD ||
                authId == AUTHID_CHECK_NOT_COMMIT ||
                authId == AUTHID_FORBID_ZERO_CHECK ||
                authId == AUTHID_FORBID_EDIT_CUSTOMER_CATEGORY ||
                authId == AUTHID_FORBID_HAND_ORDER ||
                authId == AUTHID_FLOW_IN_REJECT;
    }


    private long uid; //sdkCashierAuth 唯一标识id
    /**
     * Cashier side of the link; null after the single-argument constructor until setSdkCashier is
     * called.
     */
    private SdkCashier sdkCashier;
    /**
     * Permission side of the link; likewise null until it is set, and nothing here checks that it
     * matches any AUTHID constant.
     */
    private SdkAuth sdkAuth;
    /**
     * Stored as given, with no range check; no other member of the class reads it.
     */
    private int enable;
    /**
     * Timestamps are kept as raw strings, with no parsing or format check in this class.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Builds a link with only its id; both object references stay null, and enable stays 0 until
     * the setters fill them.
     */
    public SdkCashierAuth(long uid) {
        this.uid = uid;
    }

    /**
     * Stores every argument exactly as passed, with no null or value checks.
     */
    public SdkCashierAuth(long uid, SdkCashier sdkCashier, SdkAuth sdkAuth, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkAuth = sdkAuth;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public SdkAuth getSdkAuth() {
        return sdkAuth;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /**
     * Any int is accepted, and nothing else in the class changes as a result.
     */
    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setSdkAuth(SdkAuth sdkAuth) {
        this.sdkAuth = sdkAuth;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    /**
     * Changing the uid leaves the cashier and permission references as they are; the static lookup
     * members never use instance fields.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
