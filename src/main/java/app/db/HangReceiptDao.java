/*
 * Stores HangReceipt records in the SQLite table vallaDor, one header row per uid, while product
 * lines go through VallaDorItemDao and the attached customer goes through CustomerCache, keyed by
 * the receipt uid. On write, the table list is flattened into a comma-joined uid string, nested
 * objects become Gson JSON, and amounts are formatted by AmountUtils. queryReceipts reverses this
 * and rebuilds products, customer, tables and area names, dropping rows whose tables cannot be
 * resolved. initCache and reloadCache load type 0 receipts into static RamStatic fields and index
 * them by table uid and by sameId. Every method uses the inherited db field, which createTable
 * fills from DatabaseHelper.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.selling.BasketSnapshot;
import config.AppSettings;
import app.config.RamStatic;
import app.guider.SaleGuiderConverter;
import app.log.SdkLogger;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.reflect.TypeToken;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HangReceiptDao extends BaseTable {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still
     * produce a single instance.
     */
    private static HangReceiptDao instance;
    /**
     * Holds the customer rows tied to receipts; they are written with the receipt uid as key and
     * read back with sn equal to that uid.
     */
    CustomerCache customerManager;
    /**
     * Writes the product lines of a receipt when it is inserted; queryReceipts fetches its own
     * instance for reads.
     */
    VallaDorItemDao itemDao;


    private HangReceiptDao() {
        this.customerManager = CustomerCache.getInstance();
        this.itemDao = VallaDorItemDao.getInstance();
        // Sets the inherited table name used by most statements here; the item table name
        // vallaDorItem is written out literally in the deletes.
        tableName = "vallaDor";
    }

    public static synchronized HangReceiptDao getInstance() {
        if (instance == null) {
            instance = new HangReceiptDao();
        }
        return instance;
    }


    /**
     * IF NOT EXISTS lets this run on every start without touching existing data. UNIQUE(uid) makes
     * insertOrThrow fail on a repeated uid. queryReceipts reads the first 22 columns by position,
     * so that column order has to stay as declared here; columns after showName are read by name.
     * The defaults give amounts 0, tableUids '' and discount 100.
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS vallaDor (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,datetime TEXT,markNO TEXT,customerUid INTEGER,tableUids TEXT default '',cnt INTEGER default 0,amount decimal(10,5) default 0,sameId INTEGER default 0,flag TINYINT(2) default 0,servingTime CHAR(19),cashierUid INTEGER DEFAULT 0,remark VARCHAR(256),CID VARCHAR(64) DEFAULT NULL,edition VARCHAR(64) DEFAULT NULL,expectedPromotionRuleMap TEXT DEFAULT NULL,sdkGuider TEXT,taxFee decimal(10,5) default 0,serviceFee decimal(10,5) default 0,expectedPromotions TEXT DEFAULT NULL,webOrderNo VARCHAR(64),showName TEXT,appointmentUid INTEGER,paymentInfo VARCHAR(256),payFlag INT DEFAULT 0,customerPromotionInfo TEXT,discount decimal(10,5) default 100,saleGuiderList TEXT DEFAULT NULL,originalOrderUid INTEGER,selfServiceOrderId INTEGER,expectedRule TEXT,type SMALLINT(2) DEFAULT 0,selfServiceOrderNo VARCHAR(64) DEFAULT NULL,UNIQUE(uid));");
        return true;
    }


    /**
     * Removes only the header row; vallaDorItem rows for this uid stay. deleteWithItems removes
     * both.
     */
    public synchronized void deleteByUid(HangReceipt receipt) {
        db.delete(tableName, "uid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Removes the header row and then every vallaDorItem row whose hangReceiptUid equals this
     * receipt's uid, as two separate deletes.
     */
    public void deleteWithItems(HangReceipt receipt) {
        db.delete(tableName, "uid=?", new String[]{"" + receipt.getUid()});

        db.delete("vallaDorItem", "hangReceiptUid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Deletes every header row that shares this receipt's sameId, so grouped receipts go together,
     * but item rows are matched only on this receipt's own uid.
     */
    public synchronized void deleteBySameId(HangReceipt receipt) {
        db.delete(tableName, "sameId=?", new String[]{"" + receipt.getSameId()});

        db.delete("vallaDorItem", "hangReceiptUid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Writes the customer through customerManager.updateData first, then overwrites every header
     * column of the row with this uid. Product lines are left untouched. If no row has the uid,
     * the update changes nothing and nothing is inserted.
     */
    public synchronized void updateReceipt(HangReceipt receipt) {
        SdkCustomer customer = receipt.getSdkCustomer();

        if (customer != null) {
            TicketCustomer tc = new TicketCustomer(customer, "" + receipt.getUid());

            customerManager.updateData(tc);
        }

        ContentValues values = new ContentValues();
        values.put("uid", receipt.getUid());
        values.put("datetime", receipt.getDatetime());
        values.put("markNO", receipt.getMarkNO());
        // 0 stands for no customer; queryReceipts skips the customer lookup when it reads 0.
        values.put("customerUid", customer == null ? 0 : customer.getUid());

        List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();
        // Joins table uids with commas and then drops the trailing one; for example, tables 12 and
        // 15 build "12,15," and are stored as "12,15". A null or empty list stores "", which
        // queryReceipts treats as a receipt without tables.
        if (tables != null && tables.size() > 0) {
            StringBuffer tableUids = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                tableUids.append(table.getUid());
                tableUids.append(",");
            }
            tableUids.deleteCharAt(tableUids.length() - 1);
            values.put("tableUids", tableUids.toString());
        } else {
            values.put("tableUids", "");
        }


        values.put("cnt", receipt.getCnt());
        values.put("amount", AmountUtils.formatAmount(receipt.getAmount()));
        values.put("sameId", receipt.getSameId());
        values.put("flag", receipt.getFlag());
        values.put("servingTime", receipt.getServingTime());
        values.put("cashierUid", receipt.getCashierUid());
        values.put("remark", receipt.getRemark());
        values.put("CID", receipt.getCID());
        values.put("edition", receipt.getEdition());
        // Always stored blank; queryReceipts reads column 15 and discards it.
        values.put("expectedPromotionRuleMap", "");
        // Object fields are kept as Gson JSON text and parsed back to the same types in
        // queryReceipts.
        values.put("sdkGuider", JsonUtil.getGson().toJson(receipt.getSdkGuider()));
        values.put("taxFee", AmountUtils.formatAmount(receipt.getTaxFee()));
        values.put("serviceFee", AmountUtils.formatAmount(receipt.getServiceFee()));
        values.put("expectedPromotions", JsonUtil.getGson().toJson(receipt.getExpectPromotions()));
        values.put("webOrderNo", receipt.getWebOrderNo());
        values.put("showName", receipt.getShowName());
        values.put("appointmentUid", receipt.getAppointmentUid());
        values.put("paymentInfo", receipt.getPaymentInfo());
        values.put("payFlag", receipt.getPayFlag());

        values.put("customerPromotionInfo", JsonUtil.getGson().toJson(receipt.getCustomerPromotionInfo()));
        // The discount is formatted with formatDefault. On read, an unparsable value falls back to
        // AmountUtils.DEFAULT_DISCOUNT.
        values.put("discount", AmountUtils.formatDefault(receipt.getDiscount()));
        values.put("saleGuiderList", JsonUtil.getGson().toJson(receipt.getSaleGuiderList()));

        values.put("originalOrderUid", receipt.getOriginalOrderUid());
        values.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
        values.put("expectedRule", JsonUtil.getGson().toJson(receipt.getExpectedRule()));
        values.put("type", receipt.getType());
        values.put("selfServiceOrderNo",receipt.getSelfOrderNo());

        db.update(tableName, values, "uid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Rewrites only cnt for this uid and leaves every other column as it is.
     */
    public synchronized void updateCnt(HangReceipt receipt) {
        ContentValues values = new ContentValues();
        values.put("cnt", receipt.getCnt());
        db.update(tableName, values, "uid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Rewrites only flag for this uid.
     */
    public synchronized void updateFlag(HangReceipt receipt) {
        ContentValues values = new ContentValues();
        values.put("flag", receipt.getFlag());
        db.update(tableName, values, "uid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Returns the number of rows SQLite reports as updated, which is 0 when no row has this uid.
     * The result is logged together with the uid.
     */
    public synchronized int updatePayInfo(long hangReceiptUid, String paymentInfo, int payFlag) {
        ContentValues values = new ContentValues();
        values.put("payFlag", payFlag);
        values.put("paymentInfo", paymentInfo);
        int result = db.update(tableName, values, "uid=?", new String[]{"" + hangReceiptUid});
        SdkLogger.getInstance().info("更新自助单线上支付,vallaDorUid：", hangReceiptUid, ", 更新结果：", result);

        return result;
    }

    /**
     * Builds the same comma-joined table string as updateReceipt and rewrites only that column,
     * for example after a receipt is moved to other tables.
     */
    public synchronized void updateTableUids(HangReceipt receipt) {
        ContentValues values = new ContentValues();
        List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();

        if (tables != null && tables.size() > 0) {
            StringBuffer tableUids = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                tableUids.append(table.getUid());
                tableUids.append(",");
            }
            tableUids.deleteCharAt(tableUids.length() - 1);
            values.put("tableUids", tableUids.toString());
        } else {
            values.put("tableUids", "");
        }

        db.update(tableName, values, "uid=?", new String[]{"" + receipt.getUid()});
    }


    /**
     * Loads only type 0 receipts into RamStatic.hangReceipts and resets both index maps to empty.
     * reloadCache is what fills those maps.
     */
    public void initCache() {
        RamStatic.hangReceipts = getInstance().queryReceipts("type=?", new String[]{"0"});

        RamStatic.areaProductUids = new HashMap<Long, List<Long>>();
        RamStatic.hangReceiptsByUid = new LinkedHashMap<Long, List<HangReceipt>>();
    }

    /**
     * Builds all three structures in local variables and assigns them to RamStatic only at the
     * end, then calls refreshTableStates. When AppSettings.syncMode is not 0, the query block is
     * skipped and all three fields become empty.
     */
    public void reloadCache() {
        Map<Long, List<Long>> areaProductUids = new LinkedHashMap<Long, List<Long>>();
        Map<Long, List<HangReceipt>> hangReceiptsByUid = new LinkedHashMap<Long, List<HangReceipt>>();
        List<HangReceipt> hangReceipts = new LinkedList<HangReceipt>();

        if (AppSettings.syncMode == 0) {
            hangReceipts = queryReceipts("type=?", new String[]{"0"});

            List<String> tableUidsStrs = new LinkedList<String>();
            List<Long> sameIds = new LinkedList<Long>();
            // Reads the distinct tableUids strings from every row, including types other than 0;
            // each string is then matched against the loaded type 0 receipts only.
            Cursor cursor = db.query(true, "vallaDor", new String[]{"tableUids"}, null, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String tableUidsStr = cursor.getString(0);
                        tableUidsStrs.add(tableUidsStr);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }

            for (String tableUidsStr : tableUidsStrs) {
                if (tableUidsStr != null && !tableUidsStr.equals("")) {
                    String[] tableUids_ = tableUidsStr.split(",");
                    for (String s : tableUids_) {
                        // 查询结果未被使用
                        RestaurantTableDao.getInstance().queryTables("uid=?", new String[]{s}).size();
                    }

                    Logger2.info("tableUidsStr = " + tableUidsStr);
                    LinkedList<Long> getSameIds;
                    // Indexes table uid to the distinct sameIds of receipts whose stored tableUids
                    // string equals this one exactly. For example, sameId 7 on "3,5" gives 3 ->
                    // [7] and 5 -> [7]; a later sameId 9 on "5" turns 5 into [7, 9].
                    for (HangReceipt hangReceipt : hangReceipts) {
                        if (tableUidsStr.equals(hangReceipt.getTableUids())) {
                            if (tableUidsStr.contains(",")) {
                                String[] ss_ = tableUidsStr.split(",");
                                for (String s : ss_) {
                                    // parseLong throws NumberFormatException for a non-numeric
                                    // piece; strings written by this class contain only numbers
                                    // and commas.
                                    long uid = Long.parseLong(s);
                                    getSameIds = (LinkedList<Long>) areaProductUids.get(uid);

                                    if (getSameIds == null) {
                                        getSameIds = new LinkedList<Long>();
                                        getSameIds.add(hangReceipt.getSameId());
                                        areaProductUids.put(uid, getSameIds);
                                    } else if (!getSameIds.contains(hangReceipt.getSameId())) {
                                        getSameIds.add(hangReceipt.getSameId());
                                    }
                                }
                            } else {
                                long uid = Long.parseLong(tableUidsStr);
                                getSameIds = (LinkedList<Long>) areaProductUids.get(uid);
                                Logger2.info("getSameIds = " + getSameIds);
                                if (getSameIds == null) {
                                    getSameIds = new LinkedList<Long>();
                                    getSameIds.add(hangReceipt.getSameId());
                                    areaProductUids.put(uid, getSameIds);
                                } else if (!getSameIds.contains(hangReceipt.getSameId())) {
                                    getSameIds.add(hangReceipt.getSameId());
                                }
                            }
                        }
                        // This check runs for each receipt inside the loop over distinct non-empty
                        // table strings, so a receipt without products can be logged once for each
                        // such string.
                        if (ListUtil.isEmpty(hangReceipt.getProducts())) {
                            OperateLogger.saveLog("数据库挂单" + hangReceipt.toString() + "商品为空", "3001", null, "");
                        }
                    }
                }
            }

            // Distinct sameIds across all rows, in the order the query returns them; the
            // LinkedHashMap keeps that order as the key order of the index.
            Cursor cursor1 = db.query(true, tableName, new String[]{"sameId"}, null, null, null, null, null, null);
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    while (!cursor1.isAfterLast()) {
                        long sameId = cursor1.getLong(0);
                        sameIds.add(sameId);
                        cursor1.moveToNext();
                    }
                }

                cursor1.close();
            }



            LinkedList<HangReceipt> getHangReceipts;
            // Groups receipts by sameId in their loaded order. Every distinct sameId is checked
            // against every receipt, so the work grows with the product of the two counts. sameIds
            // found only on rows of other types never get a key.
            for (Long sameId : sameIds) {
                Logger2.info("OOXX sameId = " + sameId);
                for (HangReceipt hangReceipt : hangReceipts) {
                    if (sameId.equals(hangReceipt.getSameId())) {
                        Logger2.info("EQEQ sameId = " + sameId);
                        getHangReceipts = (LinkedList<HangReceipt>) hangReceiptsByUid.get(sameId);
                        Logger2.info("getHangReceipts = " + getHangReceipts);
                        if (getHangReceipts == null) {
                            getHangReceipts = new LinkedList<HangReceipt>();
                            getHangReceipts.add(hangReceipt);
                            hangReceiptsByUid.put(sameId, getHangReceipts);
                        } else {
                            getHangReceipts.add(hangReceipt);
                        }
                    }
                }
            }
        }
        RamStatic.hangReceipts = hangReceipts;
        RamStatic.areaProductUids = areaProductUids;
        RamStatic.hangReceiptsByUid = hangReceiptsByUid;

        HangReceiptManager.refreshTableStates();
    }


    /**
     * Looks up the uid in the header table only; it is false when no row matches or the cursor is
     * null.
     */
    public boolean exists(long uid) {
        boolean exist = false;
        Cursor cursor = db.query(tableName, null, "uid=?", new String[]{"" + uid}, null, null, null);

        if (cursor != null) {
            exist = cursor.getCount() > 0;

            cursor.close();
        }

        return exist;
    }


    /**
     * Writes the header row, then the product lines through itemDao, then the customer row.
     * insertOrThrow throws on a uid that already exists, before any items or customer are written.
     */
    public synchronized void insertReceipt(HangReceipt receipt) {
        ContentValues values = new ContentValues();
        values.put("uid", receipt.getUid());
        values.put("datetime", receipt.getDatetime());
        values.put("markNO", receipt.getMarkNO());
        SdkCustomer customer = receipt.getSdkCustomer();
        values.put("customerUid", customer == null ? 0 : customer.getUid());
        List<SdkRestaurantTable> tables = receipt.getSdkRestaurantTables();

        if (tables != null && tables.size() > 0) {
            StringBuffer tableUids = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                tableUids.append(table.getUid());
                tableUids.append(",");
            }
            tableUids.deleteCharAt(tableUids.length() - 1);
            values.put("tableUids", tableUids.toString());
        } else {
            values.put("tableUids", "");
        }

        values.put("cnt", receipt.getCnt());
        values.put("amount", AmountUtils.formatAmount(receipt.getAmount()));
        values.put("sameId", receipt.getSameId());
        values.put("flag", receipt.getFlag());
        values.put("servingTime", receipt.getServingTime());
        values.put("cashierUid", receipt.getCashierUid());
        values.put("remark", receipt.getRemark());
        values.put("CID", receipt.getCID());
        values.put("edition", receipt.getEdition());
        values.put("expectedPromotionRuleMap", "");
        values.put("sdkGuider", JsonUtil.getGson().toJson(receipt.getSdkGuider()));
        values.put("taxFee", AmountUtils.formatAmount(receipt.getTaxFee()));
        values.put("serviceFee", AmountUtils.formatAmount(receipt.getServiceFee()));
        values.put("expectedPromotions", JsonUtil.getGson().toJson(receipt.getExpectPromotions()));
        values.put("webOrderNo", receipt.getWebOrderNo());
        values.put("showName", receipt.getShowName());
        values.put("appointmentUid", receipt.getAppointmentUid());
        values.put("paymentInfo", receipt.getPaymentInfo());
        values.put("payFlag", receipt.getPayFlag());
        values.put("customerPromotionInfo", JsonUtil.getGson().toJson(receipt.getCustomerPromotionInfo()));
        values.put("discount", AmountUtils.formatDefault(receipt.getDiscount()));
        values.put("saleGuiderList", JsonUtil.getGson().toJson(receipt.getSaleGuiderList()));

        values.put("originalOrderUid", receipt.getOriginalOrderUid());
        values.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
        values.put("expectedRule", JsonUtil.getGson().toJson(receipt.getExpectedRule()));
        values.put("type", receipt.getType());
        values.put("selfServiceOrderNo",receipt.getSelfOrderNo());

        // Unlike update, insertOrThrow raises SQLException on a failure instead of returning -1,
        // which stops the later steps.
        db.insertOrThrow(tableName, null, values);

        itemDao.insertReceiptProducts(receipt);


        if (customer != null) {
            CustomerCache.getInstance().insertData(new TicketCustomer(customer, "" + receipt.getUid()));
        }
    }


    /**
     * Goes through queryReceipts, so the same rules for skipping rows with unresolved tables apply
     * here.
     */
    public List<HangReceipt> findByAppointmentUid(long appointmentUid) {
        return queryReceipts("appointmentUid=?", new String[]{appointmentUid + ""});
    }


    /**
     * Builds one HangReceipt per matching row, with its products, first matching customer and
     * resolved tables. A row is skipped when one of its table uids has no table, when the first
     * table's area is not in RamStatic.restaurantAreas, or when a type 0 row has no tables while
     * any area exists. Returns an empty list when nothing matches.
     */
    public List<HangReceipt> queryReceipts(String selection, String[] selectionArgs) {
        List<HangReceipt> hangReceipts = new LinkedList<HangReceipt>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        HangReceipt hangReceipt = null;

        VallaDorItemDao itemDao = VallaDorItemDao.getInstance();
        SdkCustomer customer;
        List<Product> items;
        RestaurantTableDao tableManager;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Column 0 is the autoincrement id; it is read but not kept.
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String markNO = cursor.getString(3);
                    long customerUid = cursor.getLong(4);

                    String tableUrStr = cursor.getString(5);
                    Logger2.info("tableUidStrs = " + tableUrStr);

                    int cnt = cursor.getInt(6);
                    // The amount, tax and service fee columns have numeric defaults, so these
                    // BigDecimal constructors get a stored value and not null.
                    BigDecimal amount = new BigDecimal(cursor.getString(7));
                    long sameId_ = cursor.getLong(8);
                    int flag = cursor.getInt(9);
                    String servingTime = cursor.getString(10);
                    long cashierUid = cursor.getLong(11);

                    String remark = cursor.getString(12);
                    String cid = cursor.getString(13);
                    String edition = cursor.getString(14);
                    cursor.getString(15);

                    String sdkGuiderStr = cursor.getString(16);
                    SdkGuider sdkGuider = null;

                    BigDecimal taxfee = new BigDecimal(cursor.getString(17));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(18));
                    String expectedPromotionsStr = cursor.getString(19);
                    String webOrderNo = cursor.getString(20);
                    String showName = cursor.getString(21);
                    long appointmentUid = cursor.getLong(cursor.getColumnIndex("appointmentUid"));
                    String paymentInfo = cursor.getString(cursor.getColumnIndex("paymentInfo"));
                    int payFlag = cursor.getInt(cursor.getColumnIndex("payFlag"));
                    String customerPromotionInfoStr = cursor.getString(cursor.getColumnIndex("customerPromotionInfo"));
                    String discountStr = cursor.getString(cursor.getColumnIndex("discount"));
                    String saleGuiderListStr = cursor.getString(cursor.getColumnIndex("saleGuiderList"));

                    long originalOrderUid = cursor.getLong(cursor.getColumnIndex("originalOrderUid"));
                    //自助单
                    long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));
                    String expectedRuleStr = cursor.getString(cursor.getColumnIndex("expectedRule"));
                    //订单类型
                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    String selfOrderNo = cursor.getString(cursor.getColumnIndex("selfServiceOrderNo"));
                    if (StringUtil2.isNotEmpty(sdkGuiderStr)) {
                        sdkGuider = JsonUtil.getGson()
                                .fromJson(sdkGuiderStr, SdkGuider.class);
                    }

                    List<BasketSnapshot> expectedPromotions = JsonUtil.getGson()
                            .fromJson(expectedPromotionsStr, new TypeToken<List<BasketSnapshot>>() {
                            }.getType());

                    items = itemDao
                            .queryProducts("hangReceiptUid=?", new String[]{"" + uid});

                    // The customer is looked up by sn equal to the receipt uid, not by
                    // customerUid, and only when customerUid is not 0; the first result's
                    // SdkCustomer is used, otherwise null.
                    List<TicketCustomer> ticketCustomers = null;
                    if (customerUid != 0) {
                        ticketCustomers = customerManager.queryCustomers("sn=?", new String[]{"" + uid});
                    }

                    customer = null;
                    tableManager = RestaurantTableDao.getInstance();
                    List<SdkRestaurantTable> tables = new LinkedList();
                    SdkRestaurantArea selectArea = null;
                    if (!tableUrStr.equals("")) {
                        Logger2.info("XXXXXXXX");
                        // Resolves each table uid in order. A uid with no table row clears
                        // selectArea and ends the loop, which later drops the receipt. The area is
                        // chosen once, from the first table's restaurantAreaUid; when several
                        // areas match, the last one wins. Later tables get that area's names too,
                        // so for "3,5" with table 3 in area A, both tables carry A's names.
                        String[] ss = tableUrStr.split(",");
                        for (String s2 : ss) {
                            Logger2.info("tableUid = " + s2);
                            List<SdkRestaurantTable> sdkRestaurantTables2 = tableManager.queryTables("uid = ?", new String[]{s2});
                            if (sdkRestaurantTables2.size() == 0) {
                                selectArea = null;
                                break;
                            }
                            if (selectArea == null) {
                                for (SdkRestaurantArea sdkRestaurantArea : RamStatic.restaurantAreas) {
                                    if (sdkRestaurantArea.getUid() == sdkRestaurantTables2.get(0).getRestaurantAreaUid()) {
                                        selectArea = sdkRestaurantArea;
                                    }
                                }
                            }

                            Logger2.info("XXXXXX selectArea = " + selectArea);
                            if (selectArea != null) {
                                for (SdkRestaurantTable sdkRestaurantTable_ : sdkRestaurantTables2) {
                                    sdkRestaurantTable_.setRestaurantAreaName(selectArea.getName());
                                    sdkRestaurantTable_.setAreaSeatingFeeName(selectArea.getSeatingFeeName());
                                }
                            } else {
                                break;
                            }

                            if (sdkRestaurantTables2.size() > 0) {
                                tables.addAll(sdkRestaurantTables2);
                            }
                        }

                        //桌台或区域找不到时跳过该挂单
                        if (selectArea == null) {
                            // The cursor must be advanced before continue; without it the while
                            // loop would read the same row forever.
                            cursor.moveToNext();
                            continue;
                        }
                    } else if (type == 0) {
                        //存在桌台区域时，不显示没有桌台号的桌台挂单
                        List<SdkRestaurantArea> sdkRestaurantAreas = RamStatic.restaurantAreas;
                        if (sdkRestaurantAreas != null && !sdkRestaurantAreas.isEmpty()) {
                            cursor.moveToNext();
                            continue;
                        }
                    }

                    // A missing promotion info stays null, while a missing expected rule becomes
                    // an empty ExpectedMatchingRule, so callers always get a non-null rule.
                    CustomerPromotionInfo customerPromotionInfo = null;
                    if (customerPromotionInfoStr != null) {
                        customerPromotionInfo = JsonUtil.getGson().fromJson(customerPromotionInfoStr, CustomerPromotionInfo.class);
                    }

                    ExpectedMatchingRule expectedMatchingRule;
                    if (expectedRuleStr != null){
                        expectedMatchingRule = JsonUtil.getGson().fromJson(expectedRuleStr, ExpectedMatchingRule.class);
                    }else{
                        expectedMatchingRule = new ExpectedMatchingRule();
                    }

                    hangReceipt = new HangReceipt(uid, datetime, markNO, items,
                            (ticketCustomers != null) && (ticketCustomers.size() != 0) ? ticketCustomers.get(0).getSdkCustomer() : customer,
                            tables);
                    hangReceipt.setCnt(cnt);
                    hangReceipt.setAmount(amount);
                    hangReceipt.setSameId(sameId_);
                    hangReceipt.setTableUids(tableUrStr);
                    hangReceipt.setFlag(flag);
                    hangReceipt.setServingTime(servingTime);
                    hangReceipt.setCashierUid(cashierUid);
                    hangReceipt.setRemark(remark);
                    hangReceipt.setCID(cid);
                    hangReceipt.setEdition(edition);
                    hangReceipt.setExpectPromotions(expectedPromotions);
                    hangReceipt.setSdkGuider(sdkGuider);
                    hangReceipt.setTaxFee(taxfee);
                    hangReceipt.setServiceFee(serviceFee);
                    hangReceipt.setWebOrderNo(webOrderNo);
                    hangReceipt.setShowName(showName);
                    hangReceipt.setAppointmentUid(appointmentUid);
                    hangReceipt.setPaymentInfo(paymentInfo);
                    hangReceipt.setPayFlag(payFlag);
                    hangReceipt.setCustomerPromotionInfo(customerPromotionInfo);
                    hangReceipt.setDiscount(AmountUtils.parseDecimal(discountStr, AmountUtils.DEFAULT_DISCOUNT));

                    // An empty saleGuiderList column leaves whatever default HangReceipt has
                    // instead of setting a parsed list.
                    if (StringUtil2.isNotEmpty(saleGuiderListStr)) {
                        List<SdkSaleGuider> saleGuiderList = JsonUtil.getGson()
                                .fromJson(saleGuiderListStr, new TypeToken<ArrayList<SdkSaleGuider>>() {
                                }.getType());
                        hangReceipt.setSaleGuiderList(saleGuiderList);
                    }
                    hangReceipt.setOriginalOrderUid(originalOrderUid);
                    //自助单
                    hangReceipt.setSelfServiceOrderId(selfServiceOrderId);
                    hangReceipt.setExpectedRule(expectedMatchingRule);
                    hangReceipt.setType(type);
                    hangReceipt.setSelfOrderNo(selfOrderNo);
                    // Only one self-service order number is stored per row, so the rebuilt list
                    // holds at most that one entry.
                    if (!TextUtils.isEmpty(selfOrderNo)){
                        hangReceipt.setSelfOrderNos(new ArrayList<>());
                        hangReceipt.getSelfOrderNos().add(selfOrderNo);
                    }

                    hangReceipts.add(hangReceipt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return hangReceipts;
    }


    /**
     * Converts each stored legacy sdkGuider JSON into a saleGuiderList through SaleGuiderConverter
     * and clears sdkGuider, so a rerun skips rows already converted. It overwrites any existing
     * saleGuiderList on those rows. insertReceipt and updateReceipt still write sdkGuider, so rows
     * saved later with a guider are converted again on the next run.
     */
    public void migrateSdkGuider() {
        Cursor cursor = db.query(tableName, new String[]{"uid", "sdkGuider"}, "sdkGuider IS NOT NULL", null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    String sdkGuiderStr = cursor.getString(1);
                    SdkGuider sdkGuider = null;

                    if (StringUtil2.isNotEmpty(sdkGuiderStr)) {
                        sdkGuider = JsonUtil.getGson()
                                .fromJson(sdkGuiderStr, SdkGuider.class);
                    }

                    if (sdkGuider != null) {
                        ArrayList<SdkSaleGuider> sdkSaleGuiders = SaleGuiderConverter.toSaleGuiders(sdkGuider);

                        ContentValues cv = new ContentValues();
                        // The cast picks ContentValues.put(String, String); a bare null would be
                        // ambiguous among the put overloads. The put stores SQL NULL, which the IS
                        // NOT NULL filter then excludes.
                        cv.put("sdkGuider", (String) null);
                        cv.put("saleGuiderList", JsonUtil.getGson().toJson(sdkSaleGuiders));
                        db.update(tableName, cv, "uid=?", new String[]{"" + uid});
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    /**
     * Writes the amount passed in, not the receipt's own amount; only the receipt's uid is used.
     */
    public void updateAmount(HangReceipt receipt, BigDecimal amount){
        ContentValues values = new ContentValues();
        values.put("amount", AmountUtils.formatAmount(amount));
        db.update(tableName, values, "uid=?", new String[]{"" + receipt.getUid()});
    }

    /**
     * Same as queryReceipts, with the same row-skipping rules.
     */
    public List<HangReceipt> query(String selection, String[] selectionArgs) {
        return queryReceipts(selection, selectionArgs);
    }
}
