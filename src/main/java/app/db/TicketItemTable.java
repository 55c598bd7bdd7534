/*
 * Stores the line items of orders in a local SQLite table through one shared instance, turning
 * SdkTicketItem and SdkTicketAddItem objects into ContentValues on write and back into objects on
 * read. Amounts are kept as formatted decimal text, and nested structures such as attributes,
 * guiders, batch costs and packages are kept as Gson JSON. createTable has to run first, because
 * it is the only place that sets the database handle that the queries and writes use. Every full
 * read goes through readTicketItem, which also pulls the owning ticket, product, promotion rule
 * and attributes from other DAOs and shares cachedTicket across rows. getTicketItemsForTicket nets
 * sold items against refunds and, when batch costing is enabled, attaches batch costs reduced by
 * refunded items, while the deposit methods lower or overwrite per-item deposit counts.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;
import cn.valririo.www.vo.TicketItemStandardPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.guider.SaleGuiderConverter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import config.AppSettings;
import app.log.SdkLogger;
import app.promotion.ProductAttributeUtils;
import log.Logger2;

/**
 * 订单项数据访问类
 */
public class TicketItemTable extends BaseTable {

    /**
     * Volatile, so a thread that reads it outside the synchronized block in getInstance sees a
     * fully constructed object, which the double-checked locking there relies on.
     */
    private static volatile TicketItemTable instance;
    /**
     * Assigned only in createTable, and the field is private, so createTable must run before any
     * method here that queries or writes; getBaseValues is the one public method that does not use
     * it.
     */
    private SQLiteDatabase database;
    /**
     * Holds the ticket of the last row read by readTicketItem, so consecutive rows of the same
     * ticket query the ticket table only once. queryTicketItems and getTicketItemsForTicket reset
     * it to null after each call.
     */
    SdkTicket cachedTicket = null;
    /**
     * One Gson from JsonUtil, used for most serialization here, while a few places fetch
     * JsonUtil.getGson() again. The readers parse exactly what the writers produce, so a format
     * change on one side needs the same change on the other.
     */
    private Gson gson = JsonUtil.getGson();

    /**
     * Private, so instances come only from getInstance; it sets tableName, the name the insert and
     * update calls pass to the database.
     */
    private TicketItemTable() {
        this.tableName = "ticketitem";
    }

    /**
     * The first null check skips locking once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static TicketItemTable getInstance() {
        if (instance == null) {
            synchronized (TicketItemTable.class) {
                if (instance == null) {
                    instance = new TicketItemTable();
                }
            }
        }
        return instance;
    }


    /**
     * Creates the table and its ticketUid index if they are missing. The first 34 columns, id
     * through saleGuiderList, must keep this order, because readTicketItem and searchAddItems read
     * them by fixed positions 0 to 33, while later columns are looked up by name. IF NOT EXISTS
     * leaves an existing table untouched, and the readers check getColumnIndex for each later
     * column and skip it when it reports -1.
     */
    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // guiderUid at position 15 is written by neither insert path and skipped by both readers,
        // yet it must stay in place to keep promotionRuleUid at 16 and uid at 17.
        StringBuilder createSql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
        .append(tableName)
        .append(" (")
        .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
        .append("userId INTEGER,")
        .append("name TEXT,")//产品名称
        .append("buyPrice TEXT,")//成本单价
        .append("sellPrice TEXT,")//售价
        .append("customerPrice TEXT,")//会员价
        .append("quantity TEXT,")//数量
        .append("discount TEXT,")//折扣
        .append("customerDiscount TEXT,")//会员折扣
        .append("isCustomerDiscount INTEGER,")//是否为会员折扣
        .append("datetime TEXT,")//订单时间
        .append("totalAmount TEXT,")//订单项的总金额
        .append("totalProfit TEXT,")//订单项的总利润
        .append("ticketUid INTEGER,")//订单uid
        .append("productUid INTEGER,")//产品uid
        .append("guiderUid INTEGER,")//导购员uid
        .append("promotionRuleUid INTEGER,")//促销规则uid
        .append("uid INTEGER,")//订单项uid
        .append("productAttribute1 TEXT,")//属性1名称
        .append("productAttribute2 TEXT,")//属性2名称
        .append("remarks TEXT,")//备注
        .append("tags TEXT,")//标签
        .append("discountTypes TEXT,")//附加折扣列表
        .append("passProductCost TEXT,")//计次产品使用情况
        .append("hasRefund INTEGER DEFAULT '0',")//是否有退款
        .append("kitchenOrderItemUid INTEGER,")//厨房单项uid
        .append("guiders TEXT,")//导购员
        .append("taxFee DECIMAL(10,5) DEFAULT '0',")//税费
        .append("disableMergeAndSplit INT(2) DEFAULT '0',")//是否禁止合并拆分
        .append("discountDetails TEXT,")//折扣详情
        .append("promotionPassProductUid INT(19) DEFAULT 0,")
        .append("serviceFee DECIMAL(10,5) DEFAULT '0',")//服务费
        .append("packageUid CHAR(256) DEFAULT NULL,")//套餐项的标记
        .append("saleGuiderList TEXT DEFAULT NULL,")//销售导购员列表
        .append("productionDate TEXT,")
        .append("shelfLife INTEGER,")
        .append("matchSceneMarketingRuleList TEXT DEFAULT NULL,")//营销规则matchSceneMarketingRuleList相关数据
        .append("ticketItemNextConsumptionReminder TEXT,")//订单项形式的下次消费提醒
        .append("productOrderItemId BIGINT(19) DEFAULT NULL,")//商品单项Uid
        .append("cycleProduct TEXT DEFAULT NULL,")//周期购活动商品
        .append("productSns TEXT DEFAULT NULL,")//商品sn
        .append("productExtPrice TEXT DEFAULT NULL,")//商品其他价格设置
        .append("originalTicketItemUid INT(19) DEFAULT 0,")//原始的ticketItemUid
        .append("depositQuantity DECIMAL(10,5) DEFAULT '0',")//扣点数量

        .append("batchCosts TEXT DEFAULT NULL,")//批次成本
        .append("ticketItemNextConsumptionReminders TEXT DEFAULT NULL,")//订单项形式的下次消费提醒列表

        .append("productPackageOption VARCHAR DEFAULT NULL,")//商品套餐选项

        .append("isNewly SMALLINT(4) DEFAULT '0',")//是否新商品
        .append("discountedSellPrice DECIMAL(10,5) DEFAULT NULL,")//折后单价
        .append("sellAmount DECIMAL(10,5) DEFAULT NULL,")//实际售卖金额

        .append("cartId VARCHAR(127) DEFAULT 0,")
        .append("diningMode SMALLINT(4) DEFAULT 0,")//就餐模式
        .append("productTraceAbilityCodes TEXT DEFAULT NULL,")//商品溯源数据
        .append("groupUid BIGINT(19) DEFAULT NULL,")//套餐分组uid
        .append("groupBatchUid BIGINT(19) DEFAULT NULL,")//套餐分组批次uid
        .append("package TEXT DEFAULT NULL,")//套餐数据
        .append("isNoCode INT(2) DEFAULT 0,")
        .append("takeAwayNum DECIMAL(10,5) DEFAULT '0',")//外带数量
        .append("tagWeighLogSns TEXT DEFAULT NULL,")//关联电子称重log
        .append("rfidCardEpcs TEXT DEFAULT NULL,")//关联rfid卡列表
        .append("giveReason TEXT,")//赠送备注
        .append("cashierUid BIGINT(19) DEFAULT NULL,")//收银员uid
        .append("operateDiscountDatetime TEXT DEFAULT NULL,")//操作员改价及赠送项 时间
        .append("selfServiceOrderExtData TEXT,")//扩展信息
        .append("standardPackage VARCHAR(512),")//标准套餐
        .append("auxiliaryUnitQuantity TEXT DEFAULT NULL,")
        .append("UNIQUE(uid));");

        // UNIQUE(uid) makes a second row with the same item uid fail, which insertTicketItems
        // reports as a failed insert.
        database.execSQL(createSql.toString());
        // The index serves the selections by ticketUid in getTicketItemsForTicket and
        // queryBatchCostItems and the joins on ticketUid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `ticketitemTicketUidIdx` ON `ticketitem` (`ticketUid`);");
        // Returns false whatever happened; a failing statement shows up as an exception from
        // execSQL rather than through this value.
        return false;
    }
    /**
     * Writes only the hasRefund flag of the row whose uid matches the item. The lookup before it
     * goes through queryTicketItems, which builds a full item with DAO queries for its ticket,
     * product and rule, only to learn whether the row exists; when it does not, nothing is
     * written. The flag is stored as "1" or "0", and readTicketItem turns exactly 1 back into
     * true.
     */
    public void updateRefundFlag(SdkTicketItem sdkTicketItem) {
        List<SdkTicketItem> sdkTicketItemList = queryTicketItems("uid=?", new String[]{sdkTicketItem.getUid() + ""});
        if (sdkTicketItemList.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");
        database.update(tableName, values, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
    }

    /**
     * Maps an item to the column values for an insert. The discount comes from the caller, so
     * insertTicketItems can substitute AmountUtils.DEFAULT_DISCOUNT when the item has none. The
     * item's ticket and product must be set, because their datetime and uids are read without a
     * null check. Optional parts are put only when present, so on insert their columns keep the
     * table default, mostly NULL, which the readers treat as absent.
     */
    @NonNull
    public ContentValues getBaseValues(SdkTicketItem sdkTicketItem, BigDecimal discount) {
        ContentValues args = new ContentValues();
        args.put("userId", 0);
        args.put("name", sdkTicketItem.getName());//产品名称
        args.put("buyPrice", AmountUtils.formatDefault(sdkTicketItem.getBuyPrice()));//成本单价
        args.put("sellPrice", AmountUtils.formatDefault(sdkTicketItem.getSellPrice()));//售价
        // Left out when null so the column stays NULL; both readers check isNull at position 5 and
        // then keep the customer price null instead of parsing it to zero.
        if (sdkTicketItem.getCustomerPrice() != null) {
            args.put("customerPrice", AmountUtils.formatDefault(sdkTicketItem.getCustomerPrice()));//会员价
        }
        args.put("quantity", AmountUtils.formatDefault(sdkTicketItem.getQuantity()));//数量
        args.put("discount", AmountUtils.formatDefault(discount));//折扣
        args.put("customerDiscount", AmountUtils.formatDefault(sdkTicketItem.getCustomerDiscount()));//会员折扣
        args.put("isCustomerDiscount", sdkTicketItem.getIsCustomerDiscount());//是否为会员折扣
        args.put("datetime", sdkTicketItem.getSdkTicket().getDatetime());//订单时间
        args.put("totalAmount", AmountUtils.formatDefault(sdkTicketItem.getTotalAmount()));//订单项的总金额
        args.put("totalProfit", AmountUtils.formatDefault(sdkTicketItem.getTotalProfit()));//订单项的总利润
        // ticketUid links the row to its ticket; the net query, queryBatchCostItems and the joins
        // in getAveragePrice and deductDepositQuantity all select by it.
        args.put("ticketUid", sdkTicketItem.getSdkTicket().getUid());//订单uid
        args.put("productUid", sdkTicketItem.getSdkProduct().getUid());//产品uid
        // 0 stands for no rule, and readTicketItem skips the rule lookup for 0, so such an item
        // comes back with a null rule.
        if (sdkTicketItem.getSdkPromotionRule() != null) {
            args.put("promotionRuleUid", sdkTicketItem.getSdkPromotionRule().getUid());//促销规则uid
        } else {
            args.put("promotionRuleUid", 0);
        }
        args.put("uid", sdkTicketItem.getUid());//订单项uid
        args.put("productAttribute1", sdkTicketItem.getProductAttribute1());//属性1名称
        args.put("productAttribute2", sdkTicketItem.getProductAttribute2());//属性2名称
        args.put("remarks", sdkTicketItem.getRemarks());//备注
        List<SdkProductAttribute> attributeList = sdkTicketItem.getSdkProductAttributes();
        // A missing list is written as "[]" rather than as the text null, so the loop in
        // readTicketItem over the parsed tags gets an empty list. tags is also a grouping key in
        // getTicketItemsForTicket, so a sale and its refund offset each other only when their
        // attribute JSON is identical text.
        args.put("tags", attributeList == null ? "[]" : gson.toJson(attributeList));//标签
        // Gson writes a null list as the text null, which readTicketItem parses back to null, and
        // writes an empty list as [].
        args.put("discountTypes", gson.toJson(sdkTicketItem.getDiscountTypes()));//附加折扣列表
        // Without a pass-product cost the column stays NULL, and readTicketItem, which parses the
        // column text directly, gets null for it.
        if (sdkTicketItem.getSdkCustomerPassProductCost() != null) {
            args.put("passProductCost", gson.toJson(sdkTicketItem.getSdkCustomerPassProductCost()));//计次产品使用情况
        }
        // Stored as the text "1" or "0" in an INTEGER column; SQLite's integer affinity converts
        // such text, so getInt at position 24 returns 1 or 0.
        args.put("hasRefund", sdkTicketItem.isHasRefund() ? "1" : "0");//是否有退款
        args.put("kitchenOrderItemUid", sdkTicketItem.getKitchenOrderItemUid());
        // The older guider list; searchAddItems drops entries with uid 0 when reading it back and
        // falls back to it when saleGuiderList is empty.
        args.put("guiders", JsonUtil.getGson().toJson(sdkTicketItem.getSdkGuiders()));//导购员
        // Tax and service fee go through formatMoney, unlike most amounts here, which use
        // formatDefault; the net query casts both to DECIMAL and sums them per group.
        args.put("taxFee", AmountUtils.formatMoney(sdkTicketItem.getTaxFee()));//税费
        args.put("serviceFee", AmountUtils.formatMoney(sdkTicketItem.getServiceFee()));//服务费
        args.put("disableMergeAndSplit", sdkTicketItem.getDisableMergeAndSplit());

        args.put("discountDetails", gson.toJson(sdkTicketItem.getDiscountDetails()));//折扣详情
        args.put("promotionPassProductUid", sdkTicketItem.getPromotionPassProductUid());
        args.put("packageUid", sdkTicketItem.getPackageUid());


        // Serialized once, so the logged text and the stored text are the same string.
        String sgl = gson.toJson(sdkTicketItem.getSdkSaleGuiders());
        Logger2.info("manual commission trace [TableTicketItem#getBaseValues] ticketItemUid="
                + sdkTicketItem.getUid() + ", saleGuiderList=" + sgl);
        args.put("saleGuiderList", sgl);

        args.put("productionDate", sdkTicketItem.getProductionDate());//商品的生产日期
        args.put("shelfLife", sdkTicketItem.getShelfLife());//商品的保质期


        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = sdkTicketItem.getMatchSceneMarketingRuleList();
        // Written only for a non-empty list, so an empty list leaves NULL, and the readers then
        // restore no rules instead of an empty list.
        if (ListUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            String rulesStr = gson.toJson(matchSceneMarketingRuleList);
            args.put("matchSceneMarketingRuleList", rulesStr);
        }

        SdkNextConsumptionReminder ticketItemNextConsumptionReminder = sdkTicketItem.getTicketItemNextConsumptionReminder();
        if (ticketItemNextConsumptionReminder != null) {
            args.put("ticketItemNextConsumptionReminder", gson.toJson(ticketItemNextConsumptionReminder));
        }

        args.put("productOrderItemId", sdkTicketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct = sdkTicketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            args.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        // Only a non-empty serial list is written. productSns is a GROUP BY key in
        // getTicketItemsForTicket, and SQL puts all NULLs of a key into one group, so items
        // without serials can still be netted against refunds without serials.
        if (ListUtil.isNotEmpty(sdkTicketItem.getProductSns())) {
            args.put("productSns", gson.toJson(sdkTicketItem.getProductSns()));
        }
        // Stored only when set; readTicketItem restores it only from non-empty text.
        if (sdkTicketItem.getProductExtPrice() != null) {
            args.put("productExtPrice", gson.toJson(sdkTicketItem.getProductExtPrice()));
        }
        args.put("originalTicketItemUid", sdkTicketItem.getOriginalTicketItemUid());//原始订单项uid
        // The deposit count starts at the item's value; deductDepositQuantity lowers it later, and
        // updateDepositQuantities overwrites it.
        args.put("depositQuantity", AmountUtils.formatDefault(sdkTicketItem.getDepositQuantity()));

        // Only a non-empty list is written, so items without batches keep NULL, and
        // queryBatchCostItems and queryRefundItems skip such rows.
        if (ListUtil.isNotEmpty(sdkTicketItem.getBatchCosts())) {
            args.put("batchCosts", gson.toJson(sdkTicketItem.getBatchCosts()));
        }

        // Always written, so a null list becomes the text null, which the readers parse back to
        // null.
        args.put("ticketItemNextConsumptionReminders", gson.toJson(sdkTicketItem.getTicketItemNextConsumptionReminders()));

        // The JSON is taken from the object that copy() returns, not from the item's own option
        // object.
        if (sdkTicketItem.getProductPackageOption() != null) {
            SdkProductPackageOption sdkProductPackageOption = sdkTicketItem.getProductPackageOption().copy();
            args.put("productPackageOption", gson.toJson(sdkProductPackageOption));
        }

        args.put("isNewly", sdkTicketItem.getIsNewlyProduct());

        // Always written; readTicketItem uses the stored value when the column is not NULL and
        // otherwise derives the price from totalAmount and quantity.
        args.put("discountedSellPrice", AmountUtils.formatDefault(sdkTicketItem.getDiscountedSellPrice()));

        // A null sell amount leaves NULL, which the net query keeps apart from zero: SUM skips
        // NULLs, so the summed lsa is NULL only when every row of a group is NULL.
        BigDecimal sellAmount = sdkTicketItem.getSellAmount();
        if (sellAmount != null) {
            args.put("sellAmount", AmountUtils.formatDefault(sellAmount));
        }

        args.put("cartId", sdkTicketItem.getCartId());
        args.put("diningMode", sdkTicketItem.getCaseProductDiningMode());

        // Trace codes are written only for a non-empty list; readTicketItem parses them whenever
        // the column text is not null.
        if (ListUtil.isNotEmpty(sdkTicketItem.getProductTraceAbilityCodes())) {
            args.put("productTraceAbilityCodes", gson.toJson(sdkTicketItem.getProductTraceAbilityCodes()));
        }

        args.put("groupUid", sdkTicketItem.getGroupUId());
        args.put("groupBatchUid", sdkTicketItem.getGroupBatchUId());
        // Always written, so an item with no package stores the text null, which readTicketItem
        // parses to a null package.
        args.put("package", gson.toJson(sdkTicketItem.getTicketItemPackage()));

        args.put("isNoCode", sdkTicketItem.getIsNoCode());

        // takeAwayNum is the only column here formatted with formatQuantity; readTicketItem parses
        // it back with parseDecimalOrZero.
        args.put("takeAwayNum", AmountUtils.formatQuantity(sdkTicketItem.getTakeAwayNum()));

        // tagWeighLogSns and rfidCardEpcs are always written, so an absent list becomes the text
        // null rather than NULL; the readers' isNull check passes for it, and Gson turns it back
        // into null.
        args.put("tagWeighLogSns", gson.toJson(sdkTicketItem.getTagWeighLogSns()));
        args.put("rfidCardEpcs", gson.toJson(sdkTicketItem.getRfidCardEpcs()));
        args.put("giveReason", sdkTicketItem.getGiveReason());
        args.put("cashierUid", sdkTicketItem.getCashierUid());
        // An empty operate time is not put, so the column stays NULL on insert instead of holding
        // an empty string.
        if (!StringUtil2.isEmpty(sdkTicketItem.getOperateDiscountDatetime())) {
            args.put("operateDiscountDatetime", sdkTicketItem.getOperateDiscountDatetime());
        }
        args.put("selfServiceOrderExtData", sdkTicketItem.getSelfServiceOrderExtData()); // Json格式
        // standardPackage and auxiliaryUnitQuantity are always written as JSON; readTicketItem
        // parses each one whenever its text is not null.
        args.put("standardPackage", gson.toJson(sdkTicketItem.getTicketItemStandardPackage()));

        args.put("auxiliaryUnitQuantity", gson.toJson(sdkTicketItem.getAuxiliaryUnitQuantity())); // 辅助单位数量


        return args;
    }


    /**
     * 根据订单的UID获取订单项的信息列表，已扣除退货部分
     */
    public synchronized List<SdkTicketItem> getTicketItemsForTicket(long uid) {

        // Each group from the query becomes one item whose quantity, total amount, profit, service
        // fee, tax fee and sell amount are replaced by the net sums, while its other fields come
        // from the grouped row that readTicketItem reads. The method is synchronized, as are the
        // other readers that go through readTicketItem, so the shared cachedTicket is not used by
        // two reads at once.
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        // The query nets every sold item against its refunds. Rows of this ticket count positive.
        // Rows of tickets whose sellTicketUid is this ticket and whose refund flag is 1 or 3 count
        // negative. Each sum is cast to text because the results are read with getString and
        // parsed as decimals. Groups are keyed by productUid, kitchenOrderItemUid, productSns and
        // tags, so a refund row offsets a sale row only when all four match. HAVING SUM(qty)>0
        // drops groups that were refunded in full. Example: selling 3 for a totalAmount of 30 and
        // refunding 1 for 10 gives lastQty 2 and lta 20; refunding all 3 removes the group.
        // Selecting * first keeps the table columns at the positions readTicketItem reads by
        // index, and the summed columns follow them.
        String sql = "SELECT " +
                "*, cast(SUM(qty) AS TEXT) AS lastQty," +
                " cast(SUM(ta) AS TEXT) AS lta," +
                " cast(SUM(tp) AS TEXT) AS ltp," +
                " cast(SUM(sf) AS TEXT) AS lsf," +
                " cast(SUM(tf) AS TEXT) AS ltf," +
                " cast(SUM(sa) AS TEXT) AS lsa " +
                "FROM " +
                "(" +
                "SELECT " +
                "*," +
                "(cast(quantity AS DECIMAL)) AS qty," +
                "(cast(totalAmount AS DECIMAL)) AS ta," +
                "(cast(totalProfit AS DECIMAL)) AS tp," +
                "(cast(serviceFee AS DECIMAL)) AS sf," +
                "(cast(taxFee AS DECIMAL)) AS tf," +
                "(cast(sellAmount AS DECIMAL)) AS sa " +
                "FROM ticketitem WHERE ticketUid=" + uid +
                " UNION " +
                "SELECT " +
                "ticketitem.*," +
                "(-cast(quantity AS DECIMAL)) AS qty," +
                "(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta," +
                "(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, " +
                "(-cast(ticketitem.serviceFee AS DECIMAL)) AS sf," +
                "(-cast(ticketitem.taxFee AS DECIMAL)) AS tf," +
                "(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa " +
                "FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid " +
                "WHERE (ticket.sellTicketUid=" + uid + " AND (ticket.refund=1 OR ticket.refund=3))" +
                ") GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0 ORDER BY id ASC";

        // For the two values of AppSettings.company checked here, the same union is wrapped in a
        // subquery ordered by id descending before grouping, and the outer query has no final
        // ORDER BY id ASC. The summed columns are computed the same way; only the ordering around
        // the grouping changes.
        if ("fuiou".equals(AppSettings.company) || "landiERP".equals(AppSettings.company)) {
            sql = "SELECT " +
                    "*, cast(SUM(qty) AS TEXT) AS lastQty," +
                    " cast(SUM(ta) AS TEXT) AS lta," +
                    " cast(SUM(tp) AS TEXT) AS ltp," +
                    " cast(SUM(sf) AS TEXT) AS lsf," +
                    " cast(SUM(tf) AS TEXT) AS ltf," +
                    " cast(SUM(sa) AS TEXT) AS lsa " +
                    "FROM " +
                    "(" +
                    "SELECT * FROM(" +
                    "SELECT " +
                    "*," +
                    "(cast(quantity AS DECIMAL)) AS qty," +
                    "(cast(totalAmount AS DECIMAL)) AS ta," +
                    "(cast(totalProfit AS DECIMAL)) AS tp," +
                    "(cast(serviceFee AS DECIMAL)) AS sf," +
                    "(cast(taxFee AS DECIMAL)) AS tf," +
                    "(cast(sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem WHERE ticketUid=" + uid +
                    " UNION " +
                    "SELECT " +
                    "ticketitem.*," +
                    "(-cast(quantity AS DECIMAL)) AS qty," +
                    "(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta," +
                    "(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, " +
                    "(-cast(ticketitem.serviceFee AS DECIMAL)) AS sf, " +
                    "(-cast(ticketitem.taxFee AS DECIMAL)) AS tf," +
                    "(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid " +
                    "WHERE (ticket.sellTicketUid=" + uid + " AND (ticket.refund=1 OR ticket.refund=3))" +
                    ") ORDER BY id desc" +
                    ") GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0";
        }

        // uid is a long written into the SQL text, so no selection arguments are passed.
        Cursor cursor = database.rawQuery(sql, null);
        // 原订单项扣除退货后剩余的批次成本
        HashMap<Long, List<ProductBatchCost>> toItemCostMap = getBatchCostMap(uid);

        // A null cursor or an empty result gives an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // readTicketItem fills the item from the table columns at their usual
                    // positions, which the leading * of the query keeps in place, and it also
                    // fetches the ticket, product and rule.
                    SdkTicketItem sdkTicketItem = readTicketItem(cursor);
                    // The net sums arrive as text from the casts in the query and are parsed with
                    // parseDecimalOrZero, so a NULL sum becomes zero.
                    BigDecimal quantityDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("lastQty")));
                    BigDecimal totalAmountDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("lta")));
                    BigDecimal totalProfitDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("ltp")));
                    BigDecimal serviceFeeDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("lsf")));
                    BigDecimal taxFeeDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("ltf")));
                    // Unlike the other sums, a NULL lsa, meaning no row in the group had a sell
                    // amount, stays null instead of becoming zero; the index check also allows a
                    // cursor without the column.
                    int sellAmountIndex = cursor.getColumnIndex("lsa");
                    BigDecimal sellAmountDecimal = null;
                    if (sellAmountIndex > -1 && !cursor.isNull(sellAmountIndex)) {
                        sellAmountDecimal = AmountUtils.parseDecimalOrZero(cursor.getString(sellAmountIndex));
                    }

                    // oldTotalAmount keeps the totalAmount of the single row that readTicketItem
                    // parsed, before the net value replaces it. Example: that row stored 30 and a
                    // refund of 10 exists, so oldTotalAmount is 30 and totalAmount becomes 20.
                    sdkTicketItem.setOldTotalAmount(sdkTicketItem.getTotalAmount());
                    sdkTicketItem.setQuantity(quantityDecimal);
                    sdkTicketItem.setTotalAmount(totalAmountDecimal);
                    sdkTicketItem.setTotalProfit(totalProfitDecimal);
                    sdkTicketItem.setServiceFee(serviceFeeDecimal);
                    sdkTicketItem.setTaxFee(taxFeeDecimal);
                    sdkTicketItem.setSellAmount(sellAmountDecimal);

                    // Applies only when batch costing produced a map and this item points to an
                    // original item. The lookup key is originalTicketItemUid, while the map keys
                    // are uids of this ticket's items; when no entry exists, get returns null and
                    // the item's batch costs become null.
                    if (toItemCostMap != null && sdkTicketItem.getOriginalTicketItemUid() != 0) {
                        List<ProductBatchCost> productBatchCosts = toItemCostMap.get(sdkTicketItem.getOriginalTicketItemUid());
                        sdkTicketItem.setBatchCosts(productBatchCosts);
                    }

                    int diningModeIndex = cursor.getColumnIndex("diningMode");
                    if (diningModeIndex > -1) {
                        sdkTicketItem.setCaseProductDiningMode(cursor.getInt(diningModeIndex));
                    }
                    sdkTicketItems.add(sdkTicketItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        cachedTicket = null;
        return sdkTicketItems;
    }

    /**
     * Computes, for the items of this ticket, the batch costs left after refunds. It returns null
     * when batch costing is disabled or when no item of the ticket has stored batch costs. Only
     * items that have at least one refund row get an entry, keyed by their uid, and the cost lists
     * in it are the objects read by queryBatchCostItems, changed in place.
     */
    private HashMap<Long, List<ProductBatchCost>> getBatchCostMap(long uid) {
        // 查询是否需要计算
        if (!AppSettings.batchCostEnabled) {
            return null;
        }

        List<SdkTicketItem> tis = queryBatchCostItems(uid);
        if (tis.size() > 0) {// 有正常项
            HashMap<Long, List<ProductBatchCost>> toItemCostMap = new HashMap<>();
            for (SdkTicketItem ti : tis) {
                // Items whose batch text parsed to null are left out of the map.
                if (ti.getBatchCosts() == null) {
                    continue;
                }
                // The refund rows are every row that points at this item through
                // originalTicketItemUid and has batch costs, whatever ticket it belongs to.
                List<SdkTicketItem> trTis = queryRefundItems(ti.getUid());
                if (trTis.size() > 0) {// 有退货项
                    // An Iterator is used so that remove() can drop a batch from the list while
                    // walking it.
                    Iterator<ProductBatchCost> cursor = ti.getBatchCosts().iterator();
                    while (cursor.hasNext()) {
                        ProductBatchCost pc = cursor.next();
                        for (SdkTicketItem trTi : trTis) {
                            List<ProductBatchCost> trPcs = trTi.getBatchCosts();
                            for (ProductBatchCost trPc : trPcs) {
                                // Batches match by batchNo, and every matching refund batch is
                                // subtracted in turn from the running cost. Example: a batch cost
                                // of 50 with two refunds of 20 each gives 50-20 = 30, then 30-20 =
                                // 10, so 10 remains.
                                if (pc.getBatchNo().equals(trPc.getBatchNo())) {
                                    BigDecimal prs = pc.getCost().subtract(trPc.getCost());
                                    // A remainder of zero or less removes the batch: 50 minus a
                                    // refund of 50 leaves 0, so the batch is dropped from the
                                    // list.
                                    if (prs.compareTo(BigDecimal.ZERO) > 0) {
                                        pc.setCost(prs);
                                    } else {
                                        cursor.remove();
                                    }
                                }
                            }
                        }
                    }
                    // The list put into the map is the item's own list after the reductions and
                    // removals above.
                    toItemCostMap.put(ti.getUid(), ti.getBatchCosts());
                }
            }
            // When items with batch costs exist but none of them has refund rows, the map is empty
            // rather than null.
            return toItemCostMap;
        }
        return null;
    }

    /**
     * 查询由指定原始订单项产生的、带批次成本的订单项
     */
    private List<SdkTicketItem> queryRefundItems(long originalTicketItemUid) {
        // Each result holds only uid, batch costs and the original uid, which is all
        // getBatchCostMap reads from it.
        List<SdkTicketItem> refundItems = new ArrayList<>();
        // The two projected columns fix the positions read below: batchCosts at 0 and uid at 1.
        Cursor cursor = database.query("ticketitem", new String[]{"batchCosts", "uid"}, "originalTicketItemUid=?",
                new String[]{originalTicketItemUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String batchCostsStr = cursor.getString(0);
                    // Rows whose batchCosts column is NULL are left out of the result.
                    if (batchCostsStr != null) {
                        // A TypeToken is needed because a plain class literal cannot carry the
                        // element type of a generic list to Gson.
                        Type classStrType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, classStrType);
                        long itemUid = cursor.getLong(1);
                        SdkTicketItem refundItem = new SdkTicketItem(itemUid);
                        refundItem.setBatchCosts(batchCosts);
                        refundItem.setOriginalTicketItemUid(originalTicketItemUid);
                        refundItems.add(refundItem);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return refundItems;
    }

    /**
     * 查询订单中带批次成本的订单项
     */
    private List<SdkTicketItem> queryBatchCostItems(long ticketUid) {
        // Same projection and parsing as queryRefundItems, selecting by ticket uid instead; rows
        // without batch costs are left out, so an empty list means no item of the ticket has batch
        // costs.
        List<SdkTicketItem> items = new ArrayList<>();
        Cursor cursor = database.query("ticketitem", new String[]{"batchCosts", "uid"}, "ticketUid=?",
                new String[]{ticketUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String batchCostsStr = cursor.getString(0);
                    if (batchCostsStr != null) {
                        Type classStrType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, classStrType);
                        long itemUid = cursor.getLong(1);
                        SdkTicketItem item = new SdkTicketItem(itemUid);
                        item.setBatchCosts(batchCosts);
                        items.add(item);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * 将订单加菜项写入数据库
     */
    public synchronized void insertAddItems(List<SdkTicketAddItem> addItems, long ticketUid, String ticketDatetime) {
        // A null or empty list does nothing. Each add item becomes a new row of the given ticket,
        // carrying the ticket datetime and a discount that falls back to
        // AmountUtils.DEFAULT_DISCOUNT when the item has none.
        if (ListUtil.isNotEmpty(addItems)) {
            BigDecimal defaultDiscount = AmountUtils.DEFAULT_DISCOUNT;
            for (SdkTicketAddItem sdkTicketAddItem : addItems) {
                BigDecimal discount = sdkTicketAddItem.getDiscount();
                if (discount == null) {
                    discount = defaultDiscount;
                }
                ContentValues addItemValues = toAddItemValues(sdkTicketAddItem, ticketUid, ticketDatetime, discount);
                // Rows are inserted one at a time without a transaction, so each row is stored
                // independently of the others.
                database.insert(tableName, null, addItemValues);
            }
        }
    }

    /**
     * 将加菜项转为values
     */
    private ContentValues toAddItemValues(SdkTicketAddItem sdkTicketAddItem, long ticketUid, String datetime, BigDecimal discount) {
        // Builds the row for an add item, mirroring getBaseValues but taking the ticket uid and
        // datetime from the arguments and generating a new item uid. Columns not put here, such as
        // guiders, taxFee, serviceFee and cartId, get their table defaults on insert.
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", sdkTicketAddItem.getName());
        values.put("buyPrice", AmountUtils.formatDefault(sdkTicketAddItem.getBuyPrice()));
        values.put("sellPrice", AmountUtils.formatDefault(sdkTicketAddItem.getSellPrice()));
        if (sdkTicketAddItem.getCustomerPrice() != null) {
            values.put("customerPrice", AmountUtils.formatDefault(sdkTicketAddItem.getCustomerPrice()));
        }
        values.put("quantity", AmountUtils.formatDefault(sdkTicketAddItem.getQuantity()));
        values.put("discount", AmountUtils.formatDefault(discount));
        values.put("customerDiscount", AmountUtils.formatDefault(sdkTicketAddItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", sdkTicketAddItem.getIsCustomerDiscount());
        values.put("datetime", datetime);
        values.put("totalAmount", AmountUtils.formatDefault(sdkTicketAddItem.getTotalAmount()));
        values.put("totalProfit", AmountUtils.formatDefault(sdkTicketAddItem.getTotalProfit()));
        values.put("ticketUid", ticketUid);
        values.put("productUid", sdkTicketAddItem.getProductUid());
        values.put("promotionRuleUid", sdkTicketAddItem.getPromotionRuleUid());
        // A fresh id on every call, so the same add item inserted twice gives two rows with
        // different uids.
        values.put("uid", AmountUtils.generateLongId());
        values.put("productAttribute1", sdkTicketAddItem.getProductAttribute1());
        values.put("productAttribute2", sdkTicketAddItem.getProductAttribute2());
        //备注
        if (sdkTicketAddItem.getRemark() != null) {
            // Only the remark text goes here; giveReason, cashierUid and the operate time from the
            // same remark object are written further down.
            values.put("remarks", sdkTicketAddItem.getRemark().getRemark());
        }

        List<SdkTicketAddItemAttribute> ticketItemAttributes = sdkTicketAddItem.getTicketItemAttributes();
        // Null or empty attributes are stored as "[]", matching getBaseValues, so readTicketItem
        // gets an empty list for them.
        if (ListUtil.isEmpty(ticketItemAttributes)) {
            values.put("tags", "[]");
        } else {
            // 计算各属性的已选数量
            for (SdkTicketAddItemAttribute ta : ticketItemAttributes) {
                // This changes the attribute objects in the caller's list: uid takes the product
                // attribute uid, and selectedQty is filled in below.
                ta.setUid(ta.getProductAttributeUid());
                // Above one, selectedQty is the int part of AmountUtils.divideScaled(attribute
                // quantity, item quantity); at or below one, it is the int part of the quantity
                // itself, so 1 gives 1 and 0.5 gives 0.
                if (ta.getQuantity() != null) {
                    if (ta.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                        ta.setSelectedQty(AmountUtils.divideScaled(ta.getQuantity(), sdkTicketAddItem.getQuantity()).intValue());
                    } else {
                        ta.setSelectedQty(ta.getQuantity().intValue());
                    }
                } else {
                    // A missing quantity counts as one selection, and the quantity itself is set
                    // to one as well.
                    ta.setQuantity(BigDecimal.ONE);
                    ta.setSelectedQty(1);
                }
            }
            values.put("tags", gson.toJson(ticketItemAttributes));
        }

        //折扣列表
        values.put("discountTypes", gson.toJson(sdkTicketAddItem.getDiscountTypes()));
        //是否有退款
        values.put("hasRefund", 0);
        values.put("discountDetails", gson.toJson(sdkTicketAddItem.getDiscountDetails()));
        values.put("promotionPassProductUid", sdkTicketAddItem.getPromotionPassProductUid());
        values.put("packageUid", sdkTicketAddItem.getPackageUid());

        // Serialized once, so the logged text and the stored text are the same string.
        String slg = gson.toJson(sdkTicketAddItem.getSdkSaleGuiders());
        Logger2.info("manual commission trace [TableTicketItem#getValues] ticketUid=" + ticketUid
                + ", productUid=" + sdkTicketAddItem.getProductUid() + ", saleGuiderList=" + slg);
        values.put("saleGuiderList", slg);

        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = sdkTicketAddItem.getMatchSceneMarketingRuleList();
        if (ListUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            String rulesStr = gson.toJson(matchSceneMarketingRuleList);
            values.put("matchSceneMarketingRuleList", rulesStr);
        }

        SdkNextConsumptionReminder ticketItemNextConsumptionReminder = sdkTicketAddItem.getTicketItemNextConsumptionReminder();
        if (ticketItemNextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(ticketItemNextConsumptionReminder));
        }

        values.put("productOrderItemId", sdkTicketAddItem.getProductOrderItemId());

        SdkTicketCycleProduct sdkTicketCycleProduct = sdkTicketAddItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }
        if (ListUtil.isNotEmpty(sdkTicketAddItem.getProductSns())) {
            values.put("productSns", gson.toJson(sdkTicketAddItem.getProductSns()));
        }

        if (ListUtil.isNotEmpty(sdkTicketAddItem.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(sdkTicketAddItem.getBatchCosts()));
        }

        values.put("ticketItemNextConsumptionReminders", gson.toJson(sdkTicketAddItem.getTicketItemNextConsumptionReminders()));
        values.put("isNewly", sdkTicketAddItem.getIsNewlyProduct());

        // A null sell amount leaves the column NULL, as in getBaseValues.
        BigDecimal sellAmount = sdkTicketAddItem.getSellAmount();
        if(sellAmount != null) {
            values.put("sellAmount", AmountUtils.formatDefault(sellAmount));
        }

        // Both uids are copied, so add items join the same kitchenOrderItemUid grouping in
        // getTicketItemsForTicket and the same originalTicketItemUid lookups in queryRefundItems.
        values.put("kitchenOrderItemUid", sdkTicketAddItem.getKitchenOrderItemUid());
        values.put("originalTicketItemUid", sdkTicketAddItem.getOriginalTicketItemUid());

        // Unlike getBaseValues, rfidCardEpcs is written here only for a non-empty list, so absent
        // lists stay NULL.
        if (ListUtil.isNotEmpty(sdkTicketAddItem.getRfidCardEpcs())) {
            values.put("rfidCardEpcs", gson.toJson(sdkTicketAddItem.getRfidCardEpcs()));
        }

        // Without a remark, giveReason, cashierUid and the operate time all stay NULL; the operate
        // time is written only when it is not null.
        if (sdkTicketAddItem.getRemark() != null) {
            values.put("giveReason", sdkTicketAddItem.getRemark().getGiveReason());
            values.put("cashierUid", sdkTicketAddItem.getRemark().getCashierUid());
            if (sdkTicketAddItem.getRemark().getOperateDiscountDatetime() != null) {
                values.put("operateDiscountDatetime", sdkTicketAddItem.getRemark().getOperateDiscountDatetime());
            }
        }
        values.put("selfServiceOrderExtData", sdkTicketAddItem.getSelfServiceOrderExtData()); // Json格式

        values.put("auxiliaryUnitQuantity", gson.toJson(sdkTicketAddItem.getAuxiliaryUnitQuantity())); // 辅助单位数量

        // The combo group is converted to a TicketItemPackage once, and the package JSON, group
        // uid and group batch uid all come from that one object; both returns give the same
        // values.
        if (sdkTicketAddItem.getItemComboGroup() != null) {
            TicketItemPackage ticketItemPackage = sdkTicketAddItem.getItemComboGroup().ticketItemComboGroup2TicketItemPackage();
            values.put("package", gson.toJson(ticketItemPackage));
            values.put("groupUid", ticketItemPackage.getPromotionComboGroupUId());
            values.put("groupBatchUid", ticketItemPackage.getGroupBatchUId());
            return values;
        }

        return values;
    }


    /**
     * 批量插入订单项，有插入失败时返回false
     */
    public synchronized boolean insertTicketItems(List<SdkTicketItem> sdkTicketItems) {
        // Each item is inserted separately, without a transaction, and a failed item does not stop
        // the loop. Example: with three items where the second reuses an existing uid, the first
        // and third are stored and false is returned. A null or empty list returns true.
        boolean result = true;
        if (ListUtil.isNotEmpty(sdkTicketItems)) {
            BigDecimal defaultDiscount = AmountUtils.DEFAULT_DISCOUNT;
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                BigDecimal discount = sdkTicketItem.getDiscount();
                if (discount == null) {
                    discount = defaultDiscount;
                }
                ContentValues values = getBaseValues(sdkTicketItem, discount);
                long insertResult = -1;
                try {
                    // CONFLICT_NONE applies no conflict resolution, so a duplicate uid fails on
                    // UNIQUE(uid); a thrown SQLException is logged and leaves insertResult at -1.
                    insertResult = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_NONE);
                } catch (SQLException sqlException) {
                    SdkLogger.getInstance().warn("TicketItem 插入异常：", sqlException);
                }

                // -1 covers both a thrown failure and an insert that reported failure, and either
                // one makes the whole call return false.
                if (insertResult == -1) {
                    SdkLogger.getInstance().warn("TicketItem 插入异常：", insertResult, "--uid:", sdkTicketItem.getUid());
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 查找订单加菜缓存数据
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] selectionArgs) {
        // Reads the rows matching the selection into add items. It uses the same fixed positions 1
        // to 33 as readTicketItem and then reads optional columns by name, but it builds each
        // object from the row alone, without looking up the ticket, product or rule. The remark
        // object is always set, even when all its parts are empty.
        List<SdkTicketAddItem> sdkTicketAddItems = new LinkedList<>();

        Cursor cursor = database.query(tableName, null, selection,
                selectionArgs, null, null, null);
        Logger2.info("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                while (cursor.isAfterLast() == false) {
                    long userId = cursor.getLong(1);
                    String productName = cursor.getString(2);
                    BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(5)) {
                        customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    }
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal customerDiscount = null;
                    // An empty stored customer discount gives null rather than zero.
                    if (!cursor.getString(8).equals("")) {
                        customerDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    }
                    int isCustomerDiscount = cursor.getInt(9);
                    String datatime = cursor.getString(10);
                    BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    long ticketUid = cursor.getLong(13);
                    long productUid = cursor.getLong(14);
                    // Positions follow readTicketItem: 15 is skipped, and 24, 25 and 28 are not
                    // read for add items.
                    long promotionRuleUid = cursor.getLong(16);
                    long uid = cursor.getLong(17);
                    String productAttribute1 = cursor.getString(18);
                    String productAttribute2 = cursor.getString(19);
                    String remarks = cursor.getString(20);
                    String attributeStr = cursor.getString(21);
                    String discountTypesStr = cursor.getString(22);
                    String passProductCostStr = cursor.getString(23);
                    String guiderStr = cursor.getString(26);
                    BigDecimal taxFee = AmountUtils.parseDecimalOrZero(cursor.getString(27));
                    String discountDetailsStr = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(31));
                    String packageUid = cursor.getString(32);
                    String saleGuiderListStr = cursor.getString(33);
                    // Columns after position 33 are found by name, so a table without one of them
                    // leaves the matching value null or zero.
                    int matchSceneMarketingRuleListIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    String matchSceneMarketingRuleListStr = null;
                    if (matchSceneMarketingRuleListIndex > -1) {
                        matchSceneMarketingRuleListStr = cursor.getString(matchSceneMarketingRuleListIndex);
                    }


                    // The single reminder is parsed only from non-empty text; otherwise it stays
                    // null.
                    int nextConsumptionReminderIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    SdkNextConsumptionReminder ticketItemNextConsumptionReminder = null;
                    if (nextConsumptionReminderIndex > -1) {
                        String nextConsumptionReminderStr = cursor.getString(nextConsumptionReminderIndex);
                        if (!TextUtils.isEmpty(nextConsumptionReminderStr)) {
                            Type nextConsumptionReminderType = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            ticketItemNextConsumptionReminder = gson.fromJson(nextConsumptionReminderStr, nextConsumptionReminderType);
                        }
                    }

                    int productOrderItemIdIndex = cursor.getColumnIndex("productOrderItemId");
                    long productOrderItemId = 0;
                    if (productOrderItemIdIndex > -1) {
                        productOrderItemId = cursor.getLong(productOrderItemIdIndex);
                    }

                    // The cycle product is parsed only when the column exists and is not NULL.
                    int ctColumnIndex = cursor.getColumnIndex("cycleProduct");
                    SdkTicketCycleProduct sdkTicketCycleProduct = null;
                    if (ctColumnIndex > -1 && !cursor.isNull(ctColumnIndex)) {
                        String str = cursor.getString(ctColumnIndex);
                        sdkTicketCycleProduct = gson.fromJson(str, SdkTicketCycleProduct.class);
                    }

                    int productSnsIndex = cursor.getColumnIndex("productSns");
                    String productSnsStr = null;
                    if (productSnsIndex > -1) {
                        productSnsStr = cursor.getString(productSnsIndex);
                    }

                    int batchCostsIndex = cursor.getColumnIndex("batchCosts");
                    String batchCostsStr = null;
                    if (batchCostsIndex > -1) {
                        batchCostsStr = cursor.getString(batchCostsIndex);
                    }

                    // 商品溯源数据
                    int productTraceAbilityCodeIndex = cursor.getColumnIndex("productTraceAbilityCodes");
                    String productTraceAbilityCodes = null;
                    if (productTraceAbilityCodeIndex > -1) {
                        productTraceAbilityCodes = cursor.getString(productTraceAbilityCodeIndex);
                    }
                    String giveReason = null;
                    int giveReasonIndex = cursor.getColumnIndex("giveReason");
                    if (giveReasonIndex > -1) {
                        giveReason = cursor.getString(giveReasonIndex);
                    }

                    Long cashierUid = null;
                    int cashierUidIndex = cursor.getColumnIndex("cashierUid");
                    if (cashierUidIndex > -1 && !cursor.isNull(cashierUidIndex)) {
                        cashierUid = cursor.getLong(cashierUidIndex);
                    }

                    String operateDiscountDatetime = null;
                    int operateDiscountDatetimeIndex = cursor.getColumnIndex("operateDiscountDatetime");
                    if (operateDiscountDatetimeIndex > -1 && !cursor.isNull(operateDiscountDatetimeIndex)) {
                        operateDiscountDatetime = cursor.getString(operateDiscountDatetimeIndex);
                    }

                    // Tags are stored as SdkProductAttribute JSON, and only group, name, value and
                    // uid are carried over, the uid becoming productAttributeUid; selectedQty is
                    // not restored.
                    List<SdkTicketAddItemAttribute> ticketAddItemAttributes = null;
                    if (attributeStr != null && !attributeStr.equals("")) {
                        Type classStrType = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> attributes = gson.fromJson(attributeStr, classStrType);
                        ticketAddItemAttributes = new ArrayList<>();
                        for (SdkProductAttribute item : attributes) {
                            SdkTicketAddItemAttribute ticketItemAttribute = new SdkTicketAddItemAttribute();
                            ticketItemAttribute.setAttributeGroup(item.getAttributeGroup());
                            ticketItemAttribute.setAttributeName(item.getAttributeName());
                            ticketItemAttribute.setAttributeValue(item.getAttributeValue());
                            ticketItemAttribute.setProductAttributeUid(item.getUid());
                            ticketAddItemAttributes.add(ticketItemAttribute);
                        }
                    }

                    List<String> discountTypes = null;
                    if (discountTypesStr != null && !discountTypesStr.equals("")) {
                        Type classStrType = new TypeToken<List<String>>() {
                        }.getType();
                        discountTypes = gson.fromJson(discountTypesStr, classStrType);
                    }

                    SdkCustomerPassProductCost customerPassProductCost = null;
                    if (passProductCostStr != null && !passProductCostStr.equals("")) {
                        customerPassProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
                        // A pass-product cost whose useTime is 0 is treated as no cost at all.
                        if (customerPassProductCost != null && customerPassProductCost.getUseTime() == 0) {
                            customerPassProductCost = null;
                        }
                    }

                    // The older guider list may be null or hold entries with uid 0, and those
                    // entries are removed here.
                    Gson guiderGson = JsonUtil.getGson();
                    java.lang.reflect.Type type = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> sdkGuiders = guiderGson.fromJson(guiderStr, type);
                    if (ListUtil.isNotEmpty(sdkGuiders)) {
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            // i steps back after a removal so the element that slid into position
                            // i is checked too. Example: uids [0, 0, 7] end as [7]; without the
                            // step back, the second 0 would be skipped.
                            if (sdkGuiders.get(i).getUid() == 0) {
                                sdkGuiders.remove(i);
                                i--;
                            }
                        }
                    }

                    // guiderList stays null when no guider with a non-zero uid is left.
                    Long[] guiderList = null;
                    if (ListUtil.isNotEmpty(sdkGuiders)) {
                        guiderList = new Long[sdkGuiders.size()];
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            guiderList[i] = sdkGuiders.get(i).getUid();
                        }
                    }

                    SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(buyPrice);
                    sdkTicketAddItem.setCustomerDiscount(customerDiscount);
                    sdkTicketAddItem.setCustomerPrice(customerPrice);
                    sdkTicketAddItem.setDiscount(discount);
                    sdkTicketAddItem.setIsCustomerDiscount(isCustomerDiscount);
                    sdkTicketAddItem.setName(productName);
                    sdkTicketAddItem.setProductAttribute1(productAttribute1);
                    sdkTicketAddItem.setProductAttribute2(productAttribute2);
                    sdkTicketAddItem.setProductUid(productUid);
                    sdkTicketAddItem.setPromotionRuleUid(promotionRuleUid);
                    sdkTicketAddItem.setQuantity(quantity);
                    sdkTicketAddItem.setSdkcustomerPassProductCost(customerPassProductCost);
                    sdkTicketAddItem.setSellPrice(sellPrice);
                    sdkTicketAddItem.setTicketItemAttributes(ticketAddItemAttributes);
                    sdkTicketAddItem.setTotalAmount(totalAmount);
                    sdkTicketAddItem.setTotalProfit(totalProfit);
                    sdkTicketAddItem.setGuiderUidList(guiderList);
                    sdkTicketAddItem.setPackageUid(packageUid);
                    sdkTicketAddItem.setDiscountTypes(discountTypes);

                    // The stored sale guider list is used when its text is non-empty; otherwise,
                    // sale guiders are derived from the remaining older guiders through
                    // SaleGuiderConverter.
                    if (StringUtil2.isNotEmpty(saleGuiderListStr)) {
                        java.lang.reflect.Type saleGuiderListType = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        List<SdkSaleGuider> saleGuiderList = gson.fromJson(saleGuiderListStr, saleGuiderListType);
                        sdkTicketAddItem.setSdkSaleGuiders(saleGuiderList);
                    } else if (ListUtil.isNotEmpty(sdkGuiders)) {
                        sdkTicketAddItem.setSdkSaleGuiders(SaleGuiderConverter.toSaleGuiders(sdkGuiders));
                    }

                    if (!TextUtils.isEmpty(discountDetailsStr)) {
                        Type type2 = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();
                        List<SdkDiscountDetail> sdkDiscountDetails = gson.fromJson(discountDetailsStr, type2);
                        sdkTicketAddItem.setDiscountDetails(sdkDiscountDetails);
                    }

                    sdkTicketAddItem.setPromotionPassProductUid(promotionPassProductUid);

                    if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
                        Type classStrType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, classStrType);
                        sdkTicketAddItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                    }

                    // The remark gathers the remark text, give reason, cashier uid and operate
                    // time, mirroring how toAddItemValues split it into columns.
                    TicketItemRemark ticketItemRemark = new TicketItemRemark();
                    if (!TextUtils.isEmpty(remarks)) {
                        ticketItemRemark.setRemark(remarks);
                    }
                    if (!TextUtils.isEmpty(giveReason)) {
                        ticketItemRemark.setGiveReason(giveReason);
                    }
                    ticketItemRemark.setCashierUid(cashierUid);
                    if (operateDiscountDatetime != null) {
                        ticketItemRemark.setOperateDiscountDatetime(operateDiscountDatetime);
                    }

                    sdkTicketAddItem.setRemark(ticketItemRemark);
                    sdkTicketAddItem.setTicketItemNextConsumptionReminder(ticketItemNextConsumptionReminder);
                    sdkTicketAddItem.setProductOrderItemId(productOrderItemId);

                    sdkTicketAddItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);

                    if (StringUtil2.isNotEmpty(productSnsStr)) {
                        java.lang.reflect.Type productSnsType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> productSns = gson.fromJson(productSnsStr, productSnsType);
                        sdkTicketAddItem.setProductSns(productSns);
                    }

                    if (batchCostsStr != null) {
                        Type classStrType = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, classStrType);
                        sdkTicketAddItem.setBatchCosts(batchCosts);
                    }

                    // Unlike the single reminder above, the list is parsed even when its text is
                    // NULL, and Gson then returns a null list.
                    nextConsumptionReminderIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (nextConsumptionReminderIndex > -1) {
                        String nextConsumptionReminderStr = cursor.getString(nextConsumptionReminderIndex);
                        Type nextConsumptionReminderType = new TypeToken<List<SdkNextConsumptionReminder>>() {
                        }.getType();
                        List<SdkNextConsumptionReminder> sdkNextConsumptionReminderList = gson.fromJson(nextConsumptionReminderStr, nextConsumptionReminderType);
                        sdkTicketAddItem.setTicketItemNextConsumptionReminders(sdkNextConsumptionReminderList);
                    }

                    int isNewlyProductIndex = cursor.getColumnIndex("isNewly");
                    int isNewlyProduct = 0;
                    if (isNewlyProductIndex > -1) {
                        isNewlyProduct = cursor.getInt(isNewlyProductIndex);
                    }
                    sdkTicketAddItem.setIsNewlyProduct(isNewlyProduct);

                    int sellAmountIndex = cursor.getColumnIndex("sellAmount");
                    if (sellAmountIndex > -1 && !cursor.isNull(sellAmountIndex)) {
                        sdkTicketAddItem.setSellAmount(AmountUtils.parseDecimalOrZero(cursor.getString(sellAmountIndex)));
                    }

                    int diningModeIndex = cursor.getColumnIndex("diningMode");
                    if (diningModeIndex > -1) {
                        sdkTicketAddItem.setDiningMode(cursor.getInt(diningModeIndex));
                    }

                    if (productTraceAbilityCodes != null) {
                        java.lang.reflect.Type pfType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> productTraceAbilityCodeList = gson.fromJson(productTraceAbilityCodes, pfType);
                        sdkTicketAddItem.setProductTraceAbilityCodes(productTraceAbilityCodeList);
                    }

                    int tagWeighLogSnsIndex = cursor.getColumnIndex("tagWeighLogSns");
                    if (tagWeighLogSnsIndex != -1 && !cursor.isNull(tagWeighLogSnsIndex)) {
                        String tagWeighLogSnsStr = cursor.getString(tagWeighLogSnsIndex);
                        java.lang.reflect.Type type3 = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> sns = JsonUtil.getGson().fromJson(tagWeighLogSnsStr, type3);
                        sdkTicketAddItem.setTagWeighLogSns(sns);
                    }

                    int rfidCardEpcsCursorIndex = cursor.getColumnIndex("rfidCardEpcs");
                    if (rfidCardEpcsCursorIndex != -1 && !cursor.isNull(rfidCardEpcsCursorIndex)) {
                        String rfidStr = cursor.getString(rfidCardEpcsCursorIndex);
                        java.lang.reflect.Type type3 = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> rfids = JsonUtil.getGson().fromJson(rfidStr, type3);
                        sdkTicketAddItem.setRfidCardEpcs(rfids);
                    }

                    int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
                    if (selfServiceOrderExtDataIndex != -1 && !cursor.isNull(selfServiceOrderExtDataIndex)) {
                        String selfServiceOrderExtDataStr = cursor.getString(selfServiceOrderExtDataIndex); // Json格式
                        sdkTicketAddItem.setSelfServiceOrderExtData(selfServiceOrderExtDataStr);
                    }

                    int auxiliaryUnitQuantityIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
                    if (auxiliaryUnitQuantityIndex != -1 && !cursor.isNull(auxiliaryUnitQuantityIndex)) {
                        String auxiliaryUnitQuantityStr = cursor.getString(auxiliaryUnitQuantityIndex);
                        AuxiliaryUnitQuantity auxiliaryUnitQuantity = JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr, AuxiliaryUnitQuantity.class);
                        sdkTicketAddItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
                    }

                    // The package is turned back into a combo group, the reverse of the conversion
                    // in toAddItemValues; a stored text null parses to null and is skipped.
                    int packageIndex = cursor.getColumnIndex("package");
                    if (packageIndex > -1 && !cursor.isNull(packageIndex)) {
                        String packageStr = cursor.getString(packageIndex);
                        TicketItemPackage ticketItemPackage = gson.fromJson(packageStr, TicketItemPackage.class);
                        if (ticketItemPackage != null) {
                            sdkTicketAddItem.setItemComboGroup(ticketItemPackage.ticketItemPackage2TicketItemComboGroup());
                        }
                    }

                    sdkTicketAddItems.add(sdkTicketAddItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        Logger2.info("searchAddDatas getSdkTicketAddItems.size = " + sdkTicketAddItems.size());
        return sdkTicketAddItems;

    }

    /**
     * Reads every row matching the selection, for example "uid=?" with one argument, each one
     * through readTicketItem in query order; a null selection reads the whole table. An empty
     * result gives an empty list, never null.
     */
    public synchronized List<SdkTicketItem> queryTicketItems(String selection, String[] selectionArgs) {
        List<SdkTicketItem> sdkTicketItems = new LinkedList<>();
        Cursor cursor = database.query(tableName, null, selection,
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                while (cursor.isAfterLast() == false) {
                    SdkTicketItem sdkTicketItem = readTicketItem(cursor);
                    sdkTicketItems.add(sdkTicketItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        cachedTicket = null;
        return sdkTicketItems;
    }

    /**
     * Builds a full item from the current cursor row. The cursor's first 34 columns must be the
     * table's own columns in table order, which a query of * or ticketitem.* gives, while later
     * columns are found by name and skipped when missing. Besides parsing the row, it queries the
     * ticket through cachedTicket, the product, the promotion rule and, for tags without an
     * original value, product attributes, so one call can run several database queries.
     */
    @NonNull
    private SdkTicketItem readTicketItem(Cursor cursor) {
        long userId = cursor.getLong(1);
        String productName = cursor.getString(2);
        BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(3));
        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(4));
        BigDecimal customerPrice = null;
        if (!cursor.isNull(5)) {
            customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(5));
        }
        BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
        BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(7));
        BigDecimal customerDiscount = null;
        // An empty stored customer discount gives null rather than zero.
        if (!cursor.getString(8).equals("")) {
            customerDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(8));
        }
        int isCustomerDiscount = cursor.getInt(9);
        String datatime = cursor.getString(10);
        BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11));
        BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(12));
        long ticketUid = cursor.getLong(13);
        long productUid = cursor.getLong(14);
        long promotionRuleUid = cursor.getLong(16);
        long uid = cursor.getLong(17);
        String productAttribute1 = cursor.getString(18);
        String productAttribute2 = cursor.getString(19);
        String remarks = cursor.getString(20);
        String attributeStr = cursor.getString(21);
        String discountTypesStr = cursor.getString(22);
        String passProductCostStr = cursor.getString(23);
        int hasRefund = cursor.getInt(24);
        long kitchenOrderItemUid = cursor.getLong(25);
        String guiderStr = cursor.getString(26);
        BigDecimal taxFee = AmountUtils.parseDecimalOrZero(cursor.getString(27));
        int disableMergeAndSplit = cursor.getInt(28);
        String discountDetailsStr = cursor.getString(29);
        long promotionPassProductUid = cursor.getLong(30);
        BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(31));
        String packageUid = cursor.getString(32);
        String saleGuiderListStr = cursor.getString(33);
        int productionDateColumnIndex = cursor.getColumnIndex("productionDate");
        String productionDate = null;
        if (productionDateColumnIndex > -1) {
            productionDate = cursor.getString(productionDateColumnIndex);
        }
        int shelfLifeColumnIndex = cursor.getColumnIndex("shelfLife");
        int shelfLife = 0;
        if (shelfLifeColumnIndex > -1) {
            shelfLife = cursor.getInt(shelfLifeColumnIndex);
        }
        int matchSceneMarketingRuleListIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
        String matchSceneMarketingRuleListStr = null;
        if (matchSceneMarketingRuleListIndex > -1) {
            matchSceneMarketingRuleListStr = cursor.getString(matchSceneMarketingRuleListIndex);
        }

        int productOrderItemIdIndex = cursor.getColumnIndex("productOrderItemId");
        long productOrderItemId = 0;
        if (productOrderItemIdIndex > -1) {
            productOrderItemId = cursor.getLong(productOrderItemIdIndex);
        }

        int ctColumnIndex = cursor.getColumnIndex("cycleProduct");
        SdkTicketCycleProduct sdkTicketCycleProduct = null;
        if (ctColumnIndex > -1 && !cursor.isNull(ctColumnIndex)) {
            String str = cursor.getString(ctColumnIndex);
            sdkTicketCycleProduct = gson.fromJson(str, SdkTicketCycleProduct.class);
        }

        int productSnsIndex = cursor.getColumnIndex("productSns");
        String productSnsStr = null;
        if (productSnsIndex > -1) {
            productSnsStr = cursor.getString(productSnsIndex);
        }

        int productExtPriceIndex = cursor.getColumnIndex("productExtPrice");
        String productExtPriceStr = null;
        if (productExtPriceIndex > -1) {
            productExtPriceStr = cursor.getString(productExtPriceIndex);
        }

        int originalTicketItemUidIndex = cursor.getColumnIndex("originalTicketItemUid");
        long originalTicketItemUid = 0;
        if (originalTicketItemUidIndex > -1) {
            originalTicketItemUid = cursor.getLong(originalTicketItemUidIndex);
        }

        // Defaults to zero when the cursor has no depositQuantity column.
        BigDecimal depositQuantity = BigDecimal.ZERO;
        int depositQuantityUidIndex = cursor.getColumnIndex("depositQuantity");
        if (depositQuantityUidIndex > -1) {
            depositQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(depositQuantityUidIndex));
        }

        String batchCostsStr = null;
        int batchCostsIndex = cursor.getColumnIndex("batchCosts");
        if (batchCostsIndex > -1) {
            batchCostsStr = cursor.getString(batchCostsIndex);
        }

        // 商品溯源数据
        String productTraceAbilityCodes = null;
        int productTraceAbilityCodeIndex = cursor.getColumnIndex("productTraceAbilityCodes");
        if (productTraceAbilityCodeIndex > -1) {
            productTraceAbilityCodes = cursor.getString(productTraceAbilityCodeIndex);
        }

        String productPackageOptionStr = null;

        int productPackageOptionIndex = cursor.getColumnIndex("productPackageOption");
        if (productPackageOptionIndex > -1) {
            productPackageOptionStr = cursor.getString(productPackageOptionIndex);
        }

        // The ticket is queried only when the row's ticketUid differs from the cached one.
        // Example: rows of tickets A, A, B take two queries, while A, B, A take three. A ticket
        // that is not found leaves the cache null, so the item gets a null ticket and the next row
        // queries again.
        if (cachedTicket == null || cachedTicket.getUid() != ticketUid) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
            if (ListUtil.isNotEmpty(tickets)) {
                cachedTicket = tickets.get(0).getSdkTicket();
            } else {
                cachedTicket = null;
            }
        }

        ProductDao productDao = ProductDao.getInstance();
        SdkProduct sdkProduct = productDao.searchOne("uid=?", new String[]{productUid + ""});

        // When ProductDao has no product with this uid, one is built from the row's name, prices,
        // customer-price flag and attributes, with an empty barcode and zero stock.
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(productUid);
            sdkProduct.setName(productName);
            sdkProduct.setBuyPrice(buyPrice);
            sdkProduct.setSellPrice(sellPrice);
            sdkProduct.setCustomerPrice(customerPrice);
            sdkProduct.setIsCustomerDiscount(isCustomerDiscount);
            sdkProduct.setAttribute1(productAttribute1);
            sdkProduct.setAttribute2(productAttribute2);
            sdkProduct.setBarcode("");
            sdkProduct.setStock(BigDecimal.ZERO);

        }

        // However the product was obtained, its sell price, production date and shelf life are set
        // from this row, which changes the object ProductDao returned.
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setProductionDate(productionDate);
        sdkProduct.setShelfLife(shelfLife);

        Type type = new TypeToken<List<SdkGuider>>() {
        }.getType();
        // The older guiders parse to null when the column text is NULL.
        List<SdkGuider> sdkGuiders = JsonUtil.getGson().fromJson(guiderStr, type);

        SdkPromotionRule sdkPromotionRule = null;
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        // A rule uid of 0 gives a null rule; a non-zero uid that no longer exists gives a new
        // SdkPromotionRule(0), so the item still holds a rule object.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
            if (sdkPromotionRules.size() > 0) {
                sdkPromotionRule = sdkPromotionRules.get(0);
            } else {
                sdkPromotionRule = new SdkPromotionRule(0);
            }
        }

        SdkTicketItem sdkTicketItem = new SdkTicketItem(uid, cachedTicket, sdkGuiders, sdkProduct, sdkPromotionRule, productName, buyPrice,
                sellPrice, customerPrice, quantity, discount, customerDiscount, totalAmount, totalProfit, isCustomerDiscount, productAttribute1, productAttribute2);
        sdkTicketItem.setRemarks(remarks);

        Type curAttributesType = new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType();
        // Tags must parse to a list, since the loop below has no null check; both insert paths
        // write "[]" when there are none.
        ArrayList<SdkProductAttribute> attributes = gson.fromJson(attributeStr, curAttributesType);

        for (SdkProductAttribute attribute : attributes) {
            // Each tag without an original value costs one ProductAttributeDao query; when that
            // attribute no longer exists, the tag's current value becomes its original value.
            if (StringUtil2.isEmpty(attribute.getOriginalAttributeValue())) {
                ArrayList<SdkProductAttribute> sdkProductAttributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{attribute.getUid() + ""});
                if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                    SdkProductAttribute sdkProductAttribute = sdkProductAttributes.get(0);
                    attribute.setOriginalAttributeValue(sdkProductAttribute.getOriginalAttributeValue());
                    attribute.setPackageUid(sdkProductAttribute.getPackageUid());
                } else {
                    attribute.setOriginalAttributeValue(attribute.getAttributeValue());
                }
            }
        }
        // The item gets the list that expandSelectedUnits returns, not the parsed list itself.
        List<SdkProductAttribute> curAttributes = ProductAttributeUtils.expandSelectedUnits(attributes);

        sdkTicketItem.setSdkProductAttributes(curAttributes);
        sdkTicketItem.setHasRefund(hasRefund == 1);

        if (discountTypesStr != null && !discountTypesStr.equals("")) {
            Type classStrType = new TypeToken<List<String>>() {
            }.getType();
            sdkTicketItem.setDiscountTypes(gson.fromJson(discountTypesStr, classStrType));
        }

        Logger2.info("passProductCostStr = " + passProductCostStr);
        // A NULL column parses to a null cost; unlike searchAddItems, a cost with useTime 0 is
        // kept here.
        sdkTicketItem.setSdkCustomerPassProductCost(gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class));
        sdkTicketItem.setKitchenOrderItemUid(kitchenOrderItemUid);
        sdkTicketItem.setTaxFee(taxFee);
        sdkTicketItem.setServiceFee(serviceFee);
        sdkTicketItem.setDisableMergeAndSplit(disableMergeAndSplit);
        if (!TextUtils.isEmpty(discountDetailsStr)) {
            Type type2 = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> sdkDiscountDetails = gson.fromJson(discountDetailsStr, type2);
            sdkTicketItem.setDiscountDetails(sdkDiscountDetails);
        }
        sdkTicketItem.setPromotionPassProductUid(promotionPassProductUid);
        sdkTicketItem.setPackageUid(packageUid);

        if (StringUtil2.isNotEmpty(saleGuiderListStr)) {
            java.lang.reflect.Type saleGuiderListType = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            List<SdkSaleGuider> saleGuiderList = gson.fromJson(saleGuiderListStr, saleGuiderListType);
            sdkTicketItem.setSdkSaleGuiders(saleGuiderList);
        }

        sdkTicketItem.setProductionDate(productionDate);
        sdkTicketItem.setShelfLife(shelfLife);

        if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
            Type classStrType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, classStrType);
            sdkTicketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        }

        sdkTicketItem.setProductOrderItemId(productOrderItemId);

        sdkTicketItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);

        if (StringUtil2.isNotEmpty(productSnsStr)) {
            java.lang.reflect.Type productSnsType = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> productSns = gson.fromJson(productSnsStr, productSnsType);
            sdkTicketItem.setProductSns(productSns);
        }

        if (!TextUtils.isEmpty(productExtPriceStr)) {
            ProductExtPrice productExtPrice = gson.fromJson(productExtPriceStr, ProductExtPrice.class);
            sdkTicketItem.setProductExtPrice(productExtPrice);
        }

        int nextConsumptionRemindersIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (nextConsumptionRemindersIndex > -1) {
            String nextConsumptionReminderStr = cursor.getString(nextConsumptionRemindersIndex);
            Type nextConsumptionReminderType = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            List<SdkNextConsumptionReminder> sdkNextConsumptionReminderList = gson.fromJson(nextConsumptionReminderStr, nextConsumptionReminderType);
            sdkTicketItem.setTicketItemNextConsumptionReminders(sdkNextConsumptionReminderList);
        }

        sdkTicketItem.setOriginalTicketItemUid(originalTicketItemUid);
        sdkTicketItem.setDepositQuantity(depositQuantity);

        if (batchCostsStr != null) {
            Type classStrType = new TypeToken<ArrayList<ProductBatchCost>>() {
            }.getType();
            List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, classStrType);
            sdkTicketItem.setBatchCosts(batchCosts);
        }

        if (productPackageOptionStr != null) {
            SdkProductPackageOption sdkProductPackageOption = gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class);
            sdkTicketItem.setProductPackageOption(sdkProductPackageOption);
        }

        int isNewlyProductIndex = cursor.getColumnIndex("isNewly");
        int isNewlyProduct = 0;
        if (isNewlyProductIndex > -1) {
            isNewlyProduct = cursor.getInt(isNewlyProductIndex);
        }
        sdkTicketItem.setIsNewlyProduct(isNewlyProduct);

        // A stored discounted price is used first; otherwise the price is totalAmount divided by
        // quantity to 5 places, rounding half up, so 10 over 3 gives 3.33333. A quantity of zero
        // or less gives zero without dividing.
        int discountedSellPriceIndex = cursor.getColumnIndex("discountedSellPrice");
        if (discountedSellPriceIndex > -1 && !cursor.isNull(discountedSellPriceIndex)) {
            BigDecimal discountedSellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(discountedSellPriceIndex));
            sdkTicketItem.setDiscountedSellPrice(discountedSellPrice);
        } else {
            if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                sdkTicketItem.setDiscountedSellPrice(totalAmount.divide(quantity, 5, BigDecimal.ROUND_HALF_UP));
            } else {
                sdkTicketItem.setDiscountedSellPrice(BigDecimal.ZERO);
            }
        }

        int sellAmountIndex = cursor.getColumnIndex("sellAmount");
        if (sellAmountIndex > -1 && !cursor.isNull(sellAmountIndex)) {
            sdkTicketItem.setSellAmount(AmountUtils.parseDecimalOrZero(cursor.getString(sellAmountIndex)));
        }

        int cartIdIndex = cursor.getColumnIndex("cartId");
        if (cartIdIndex > -1) {
            sdkTicketItem.setCartId(cursor.getString(cartIdIndex));
        }

        int diningModeIndex = cursor.getColumnIndex("diningMode");
        if(diningModeIndex > -1){
            sdkTicketItem.setCaseProductDiningMode(cursor.getInt(diningModeIndex));
        }

        if (productTraceAbilityCodes != null) {
            java.lang.reflect.Type pfType = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> productTraceAbilityCodeList = gson.fromJson(productTraceAbilityCodes, pfType);
            sdkTicketItem.setProductTraceAbilityCodes(productTraceAbilityCodeList);
        }

        // groupBatchUid and package are read whenever groupUid exists, because createTable adds
        // the three columns together; a package text of null parses to a null package.
        int groupUidIndex = cursor.getColumnIndex("groupUid");
        int groupBatchUidIndex = cursor.getColumnIndex("groupBatchUid");
        int packageIndex = cursor.getColumnIndex("package");
        if (groupUidIndex > -1) {
            long groupUid = cursor.getLong(groupUidIndex);
            long groupBatchUid = cursor.getLong(groupBatchUidIndex);
            String packageStr = cursor.getString(packageIndex);
            TicketItemPackage ticketItemPackage = null;
            if (packageStr != null) {
                ticketItemPackage = JsonUtil.getGson().fromJson(packageStr, TicketItemPackage.class);
            }
            sdkTicketItem.setGroupUId(groupUid);
            sdkTicketItem.setGroupBatchUId(groupBatchUid);
            sdkTicketItem.setTicketItemPackage(ticketItemPackage);
        }

        int noCodeCursorIndex = cursor.getColumnIndex("isNoCode");
        if (noCodeCursorIndex > -1) {
            sdkTicketItem.setIsNoCode(cursor.getInt(noCodeCursorIndex));
        }

        int takeAwayNumIndex = cursor.getColumnIndex("takeAwayNum");
        if (takeAwayNumIndex > -1) {
            sdkTicketItem.setTakeAwayNum(AmountUtils.parseDecimalOrZero(cursor.getString(takeAwayNumIndex)));
        }

        int tagWeighLogSnsIndex = cursor.getColumnIndex("tagWeighLogSns");
        if (tagWeighLogSnsIndex != -1 && !cursor.isNull(tagWeighLogSnsIndex)) {
            String tagWeighLogSnsStr = cursor.getString(tagWeighLogSnsIndex);
            java.lang.reflect.Type type3 = new TypeToken<List<String>>() {
            }.getType();
            List<String> sns = JsonUtil.getGson().fromJson(tagWeighLogSnsStr, type3);
            sdkTicketItem.setTagWeighLogSns(sns);
        }

        int rfidCardEpcsIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (rfidCardEpcsIndex != -1 && !cursor.isNull(rfidCardEpcsIndex)) {
            String rfidStr = cursor.getString(rfidCardEpcsIndex);
            java.lang.reflect.Type type3 = new TypeToken<List<String>>() {
            }.getType();
            List<String> rfids = JsonUtil.getGson().fromJson(rfidStr, type3);
            sdkTicketItem.setRfidCardEpcs(rfids);
        }

        int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataIndex != -1 && !cursor.isNull(selfServiceOrderExtDataIndex)) {
            String selfServiceOrderExtDataStr = cursor.getString(selfServiceOrderExtDataIndex); // Json格式
            sdkTicketItem.setSelfServiceOrderExtData(selfServiceOrderExtDataStr);
        }

        // The standard package is parsed whenever its text is not null; a NULL column sets it to
        // null.
        int standardPackageIndex = cursor.getColumnIndex("standardPackage");
        if (standardPackageIndex > -1) {
            String standardPackageStr = cursor.getString(standardPackageIndex);
            TicketItemStandardPackage ticketItemStandardPackage = null;
            if (standardPackageStr != null) {
                ticketItemStandardPackage = JsonUtil.getGson().fromJson(standardPackageStr, TicketItemStandardPackage.class);
            }
            sdkTicketItem.setTicketItemStandardPackage(ticketItemStandardPackage);
        }

        int auxiliaryUnitQuantityIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
        if (auxiliaryUnitQuantityIndex != -1 && !cursor.isNull(auxiliaryUnitQuantityIndex)) {
            String auxiliaryUnitQuantityStr = cursor.getString(auxiliaryUnitQuantityIndex);
            AuxiliaryUnitQuantity auxiliaryUnitQuantity = JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr, AuxiliaryUnitQuantity.class);
            sdkTicketItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
        }

        return sdkTicketItem;
    }

    /**
     * Returns the unit price of one item of the ticket with the given serial number and product:
     * totalAmount over quantity to 2 places, rounding half to even. Example: 4.25 over 2 is 2.125,
     * which rounds to 2.12. The result is null when no row matches, and with several matching
     * items, only the first row the query returns is used.
     */
    public BigDecimal getAveragePrice(String ticketSn, long productUid) {
        // The string holds two columns and is placed into the select list as written, so the
        // cursor has quantity at 0 and totalAmount at 1.
        String sql = "ti.quantity, ti.totalAmount";
        String table = "ticketitem ti left join ticket t on ti.ticketUid=t.uid";
        // The trailing "1" is the LIMIT, so at most one row comes back.
        Cursor cursor = database.query(table, new String[]{sql}, "t.sn=? and ti.productUid=?",
                new String[]{ticketSn + "", productUid + ""}, null, null, null, "1");

        BigDecimal averagePrice = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(0));
                BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(1));
                averagePrice = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }
            cursor.close();
        }
        return averagePrice;
    }

    /**
     * Spreads a deduction over the deposit counts of the ticket's items for this product in cursor
     * order, taking from each item with a positive count until the amount is used up. Example:
     * counts 3 and 5 with a deduction of 4: the first drops to 0, leaving 1 to deduct, and the
     * second drops to 4. If the counts add up to less than the deduction, each one becomes 0 and
     * the method returns without reporting the rest. Each row is updated separately, with no
     * transaction.
     */
    public void deductDepositQuantity(String ticketSn, long productUid, BigDecimal quantity) {
        String sql = "ti.uid, ti.depositQuantity";
        String table = "ticketitem ti left join ticket t on ti.ticketUid=t.uid";
        Cursor cursor = database.query(table, new String[]{sql}, "t.sn=? and ti.productUid=?",
                new String[]{ticketSn + "", productUid + ""}, null, null, null);

        long uid = 0;
        BigDecimal depositQuantity = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    uid = cursor.getLong(0);
                    depositQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(1));
                    // Rows with no deposit left are skipped, and so are all remaining rows once
                    // the deduction reaches zero.
                    if (depositQuantity.compareTo(BigDecimal.ZERO) > 0 && quantity.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal remaining;
                        // Strictly greater keeps a remainder; an equal count falls to the else
                        // branch, so a count of 3 against a deduction of 3 leaves 0 on the row and
                        // 0 still to deduct.
                        if (depositQuantity.compareTo(quantity) > 0) {
                            remaining = depositQuantity.subtract(quantity);
                            quantity = BigDecimal.ZERO;
                        } else {
                            remaining = BigDecimal.ZERO;
                            quantity = quantity.subtract(depositQuantity);
                        }

                        ContentValues values = new ContentValues();
                        values.put("depositQuantity", AmountUtils.formatDefault(remaining));
                        database.update(tableName, values, "uid=?", new String[]{uid + ""});

                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Writes each item's deposit count to its row by uid inside one transaction, so either all
     * updates commit or, if one throws, none of them do. An item whose uid matches no row updates
     * 0 rows, which is only logged.
     */
    public void updateDepositQuantities(List<SdkTicketItem> sdkTicketItems) {
        try {
            database.beginTransaction();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("depositQuantity", AmountUtils.formatDefault(sdkTicketItem.getDepositQuantity()));
                int result = database.update(tableName, contentValues, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
                Logger2.debug("trace", "row ===", result);
            }
            // Marked successful only after every update has run; endTransaction in the finally
            // block then commits, and it rolls back when an exception skipped this line.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Gives the same result as queryTicketItems for the same selection and arguments.
     */
    public List<SdkTicketItem> query(String selection, String[] selectionArgs) {
        return queryTicketItems(selection, selectionArgs);
    }
}
