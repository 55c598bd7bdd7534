/*
 * Stores cashier shift handover records in a SQLite table named handover and rebuilds them as
 * SdkHandover objects. One shared instance holds the database handle. createTable builds the
 * schema. insertHandover and insertHandoverFor add a row with the cashier's identity and dates.
 * updateCashierData and updateStatus later overwrite that row's totals and status by id. Every
 * read goes through readHandovers, which maps columns onto an SdkHandover and, when the cashier
 * still exists, onto a CashierData with the stored totals and JSON payment lists, so the write and
 * read paths must stay in step column by column.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.RamStatic;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.util.CryptoUtil2;

import log.Logger2;

public class TableHandover {
    /**
     * Handle taken from DatabaseHelper when the singleton is built. createTable fetches it again,
     * and every other method uses whatever handle is held here at the moment of the call.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();
    /**
     * Lazily created shared instance. Because getInstance is synchronized, concurrent first calls
     * still create only one object and therefore share one db field.
     */
    private static TableHandover instance = null;

    /**
     * Private so that all callers go through getInstance and share the same handle and the same
     * lock for the synchronized writers.
     */
    private TableHandover() {
    }

    /**
     * Creates the instance on first use. Later calls return the same object regardless of whether
     * createTable has run yet.
     */
    public static synchronized TableHandover getInstance() {
        if (instance == null) {
            instance = new TableHandover();
        }
        return instance;
    }

    public boolean createTable() {
        // Re-reads the database handle, then creates the table only if it does not exist. An
        // existing table therefore keeps its old column set, and columns added to this statement
        // never reach it. The method returns true whenever execSQL returns; an SQL error surfaces
        // as an exception instead.
        db = DatabaseHelper.getDatabase();
        // Column order matters: readHandovers reads the first 32 columns by position (id at 0
        // through rechargePayments at 31, with status at 26). New columns must be appended after
        // grossGiftAmount, and existing ones must not move. Columns without a DEFAULT start as
        // NULL after insertHandoverFor, and list columns start as the JSON text '[]'.
        String sql = "CREATE TABLE IF NOT EXISTS handover ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "cashierUid INT(19),"
                + "jobNumber VARCHAR(100),"
                + "password VARCHAR(100),"
                + "startDatetime CHAR(19),"
                + "endDatetime CHAR(19),"
                + "revolvingAmount DECIMAL(10,4),"
                + "action TINYINT(1),"
                + "oddNum INTEGER DEFAULT 0,"
                + "saleAmount DECIMAL(10,4),"
                + "cashAmount DECIMAL(10,4),"
                + "uniomAmount DECIMAL(10,4),"
                + "customerAmount DECIMAL(10,4),"
                + "chargeAmount DECIMAL(10,4),"
                + "chargeCashAmount DECIMAL(10,4),"
                + "chargeUnionAmount DECIMAL(10,4),"
                + "chargeAlipayAmount DECIMAL(10,4),"
                + "onlinePayAmount DECIMAL(10,4),"
                + "customerPayments VARCHAR(1024) DEFAULT '[]',"
                + "giftAmount DECIMAL(10,4),"
                + "backAmount DECIMAL(10,4),"
                + "passProductAmount DECIMAL(10,4),"
                + "buyPassProductCashAmount DECIMAL(10,4),"
                + "buyPassProductUnionAmount DECIMAL(10,4),"
                + "creditAmount DECIMAL(10,4)," //赊账支付
                + "koolpayAmount DECIMAL(10,4)," //第三方支付总额
                + "status INT(2) DEFAULT '0'," //状态
                + "promotionSummaries VARCHAR(2048) DEFAULT '[]'," //促销统计
                + "backOddNum INTEGER DEFAULT 0,"
                + "netOddNum INTEGER DEFAULT 0,"
                + "chargeWxPayAmount DECIMAL(10,4)," //充值微信支付
                + "rechargePayments VARCHAR(1024) DEFAULT '[]'," //会员充值支付详情
                + "buyPassProductPayments VARCHAR(1024) DEFAULT '[]'," //购买会员卡支付详情
                + "taxAmount DECIMAL(10,4) DEFAULT '0'," //税收
                + "serviceAmount DECIMAL(10,4) DEFAULT '0'," //服务费
                + "takeOutOrderAmount DECIMAL(10,4)," //外卖单数金额
                + "realAmount DECIMAL(10,4)," //实收
                + "isBlindHandover INTEGER(1) DEFAULT 0," // 是否为盲抄交班
                + "incomeExpenseAmount TEXT," // 收支金额情况
                + "promotionPassProductData TEXT," // 活动数据
                + "prepayPayments VARCHAR(1024) DEFAULT '[]'," //预约收款
                + "prepayTotalAmount TEXT," // 预约下单总额
                + "customerReturnAmount DECIMAL(10,4)," //会员退卡返还
                + "prepaidCardPayments VARCHAR(1024) DEFAULT '[]'," //购买储值卡方式详情
                + "buyGiftPackagePayments VARCHAR(1024) DEFAULT '[]'," //购买礼包方式详情
                + "delOddNum INTEGER DEFAULT 0," //删除交易统计
                + "delSaleAmount DECIMAL(10,4) DEFAULT '0'," //删除交易金额
                + "customerUpgradePayments VARCHAR(1024) DEFAULT '[]'," //会员升级支付方式详情
                + "buyCouponPayments VARCHAR(1024) DEFAULT '[]'," //购买券支付方式详情
                + "receivableAmount DECIMAL(10,4) DEFAULT '0'," //本班次应收金额
                + " surchargeAmount DECIMAL(10,4) DEFAULT '0'," //本班次服务费
                + "handoverNumber TEXT," //交班编号
                + "incomeExpenseNum INTEGER DEFAULT 0," //本班次收入支出笔数
                + "changeSaveAmount DECIMAL(10,4) DEFAULT '0'," //本班次找零钱包金额
                + "changeSaveNum INTEGER DEFAULT 0," //本班次找零钱包笔数
                + "invalidChargeAmount DECIMAL(10,4) DEFAULT '0'," //本班次作废充值金额
                + "invalidGiftAmount INTEGER DEFAULT 0," //本班次作废充赠金额
                + "giftNum INTEGER DEFAULT 0," //本班次充赠笔数
                + "invalidChargeNum INTEGER DEFAULT 0," //作废充值笔数
                + "invalidGiftNum INTEGER DEFAULT 0," //作废充赠笔数
                + "creditNum INTEGER DEFAULT 0," //本班次赊账笔数
                + "chargeDebtMoney DECIMAL(10,4) DEFAULT '0'," //本班次会员充值还款
                + "chargeDebtNum INTEGER DEFAULT 0," //本班次会员充值还款次数
                + "customerReturnNum INTEGER DEFAULT 0," //本班次会员退卡次数
                + "customerReturnCardPayments VARCHAR(1024) DEFAULT '[]'," //会退卡方式
                + "customerReturnGiftAmount DECIMAL(10,4) DEFAULT '0'," //本班次会员退卡赠金
                + "customerReturnGiftNum INTEGER DEFAULT 0," //本班次会员退卡赠金数量
                + "invalidCustomerReturnAmount DECIMAL(10,4) DEFAULT '0'," // 作废会退卡金额
                + "invalidCustomerReturnGiftAmount DECIMAL(10,4) DEFAULT '0'," // 作废会退卡赠正金额
                + "invalidCustomerReturnNum INTEGER DEFAULT 0," // 作废会退卡次数
                + "invalidCustomerReturnGiftNum INTEGER DEFAULT 0," // 作废会退卡赠正次数
                + "invalidChangeSaveAmount DECIMAL(10,4) DEFAULT '0'," // 作废找零金额
                + "invalidChangeSaveNum INTEGER DEFAULT 0," // 作废找零笔数
                + "grossChargeAmount DECIMAL(10,4) DEFAULT '0'," // 充值毛额
                + "grossChargeNum INTEGER DEFAULT 0," // 充值毛笔数
                + "grossGiftAmount DECIMAL(10,4) DEFAULT '0'" // 充赠毛额
                + ");";
        db.execSQL(sql);
        return true;
    }

    /**
     * 更新交班相关内容
     */
    public synchronized void updateCashierData(long id, CashierData cashierData) {
        // Overwrites the shift totals of row id with the values held in cashierData. Identity,
        // date, action and status columns are left as they were. Amounts are turned into strings
        // and lists into Gson JSON, the forms readHandovers parses back. The method is
        // synchronized on the shared instance together with the other writers.
        Logger2.info("editCashierData id = " + id);
        ContentValues values = new ContentValues();

        // Amounts go through AmountUtils.formatDefault here and come back through
        // AmountUtils.parseDecimalOrZero in readHandovers, so both must agree on the text format.
        values.put("revolvingAmount", AmountUtils.formatDefault(cashierData.getRevolvingAmount()));
        values.put("oddNum", cashierData.getOddNum());
        values.put("saleAmount", AmountUtils.formatDefault(cashierData.getSaleAmount()));
        values.put("chargeAmount", AmountUtils.formatDefault(cashierData.getChargeAmount()));
        values.put("grossChargeAmount", AmountUtils.formatDefault(cashierData.getGrossChargeAmount()));
        values.put("grossChargeNum", cashierData.getGrossChargeNum());
        values.put("grossGiftAmount", AmountUtils.formatDefault(cashierData.getGrossGiftAmount()));
        values.put("chargeCashAmount", AmountUtils.formatDefault(cashierData.getChargeCashAmount()));
        values.put("chargeUnionAmount", AmountUtils.formatDefault(cashierData.getChargeUnionAmount()));
        values.put("chargeAlipayAmount", AmountUtils.formatDefault(cashierData.getChargeAlipayAmount()));
        values.put("onlinePayAmount", AmountUtils.formatDefault(cashierData.getOnlinePayAmount()));
        // The customerPayments column carries getCashierTicketPayments, and readHandovers restores
        // it with setCashierTicketPayments; the column and property names differ.
        values.put("customerPayments", JsonUtil.getGson().toJson(cashierData.getCashierTicketPayments()));
        values.put("giftAmount", AmountUtils.formatDefault(cashierData.getGiftAmount()));
        values.put("backAmount", AmountUtils.formatDefault(cashierData.getBackAmount()));
        values.put("buyPassProductCashAmount", AmountUtils.formatDefault(cashierData.getBuyPassProductCashAmount()));
        values.put("creditAmount", AmountUtils.formatDefault(cashierData.getCreditAmount()));
        // The koolpayAmount column holds the third-party payment total and is read back into
        // setThirdPartyPaymentAmount.
        values.put("koolpayAmount", AmountUtils.formatDefault(cashierData.getThirdPartyPaymentAmount()));
        values.put("promotionSummaries", JsonUtil.getGson().toJson(cashierData.getPromotionSummaries()));
        // Counts are stored as plain integers without formatting; readHandovers reads them with
        // getInt.
        values.put("backOddNum", cashierData.getBackOddNum());
        values.put("netOddNum", cashierData.getNetOddNum());
        values.put("chargeWxPayAmount", AmountUtils.formatDefault(cashierData.getChargeWxPayAmount()));
        values.put("rechargePayments", JsonUtil.getGson().toJson(cashierData.getRechargePayments()));
        values.put("buyPassProductPayments", JsonUtil.getGson().toJson(cashierData.getBuyPassProductPayments()));
        values.put("taxAmount", AmountUtils.formatDefault(cashierData.getTaxAmount()));
        values.put("serviceAmount", AmountUtils.formatDefault(cashierData.getServiceAmount()));
        values.put("takeOutOrderAmount", AmountUtils.formatDefault(cashierData.getTakeOutOrderAmount()));
        // realAmount is filled from getRealCash and restored by setRealCash.
        values.put("realAmount", AmountUtils.formatDefault(cashierData.getRealCash()));
        // Stored as 1 or 0. readHandovers treats only 1 as true, so any other stored value reads
        // back as false.
        values.put("isBlindHandover", cashierData.isBlindHandover() ? 1 : 0);
        values.put("incomeExpenseAmount", AmountUtils.formatDefault(cashierData.getIncomeExpenseAmount()));
        // Serialized as a single JSON object, not a list. On read, a null result is replaced with
        // an empty PromotionPassProductData.
        values.put("promotionPassProductData", JsonUtil.getGson().toJson(cashierData.getPromotionPassProductData()));
        values.put("prepayPayments", JsonUtil.getGson().toJson(cashierData.getPrepayPayments()));
        values.put("prepayTotalAmount", AmountUtils.formatDefault(cashierData.getPrepayTotalAmount()));
        values.put("customerReturnAmount", AmountUtils.formatDefault(cashierData.getCustomerReturnAmount()));
        values.put("prepaidCardPayments", JsonUtil.getGson().toJson(cashierData.getPrepaidCardPayments()));
        values.put("buyGiftPackagePayments", JsonUtil.getGson().toJson(cashierData.getBuyGiftPackagePayments()));
        // delOddNum and delSaleAmount are read back by column name, so their position in the
        // schema does not matter.
        values.put("delOddNum", cashierData.getDelOddNum());
        values.put("delSaleAmount", AmountUtils.formatDefault(cashierData.getDelSaleAmount()));
        values.put("customerUpgradePayments", JsonUtil.getGson().toJson(cashierData.getCustomerUpgradePayments()));
        values.put("buyCouponPayments", JsonUtil.getGson().toJson(cashierData.getBuyCouponPayments()));
        values.put("receivableAmount", AmountUtils.formatDefault(cashierData.getReceivableAmount()));
        values.put("surchargeAmount", AmountUtils.formatDefault(cashierData.getSurchargeAmount()));
        // Overwrites the handover number that insertHandoverFor took from the session when the row
        // was created.
        values.put("handoverNumber", cashierData.getHandoverNumber());
        values.put("incomeExpenseNum", cashierData.getIncomeExpenseNum());
        values.put("changeSaveAmount", AmountUtils.formatDefault(cashierData.getChangeSaveAmount()));
        values.put("changeSaveNum", cashierData.getChangeSaveNum());
        values.put("invalidChangeSaveAmount", AmountUtils.formatDefault(cashierData.getInvalidChangeSaveAmount()));
        values.put("invalidChangeSaveNum", cashierData.getInvalidChangeSaveNum());
        values.put("invalidChargeAmount", AmountUtils.formatDefault(cashierData.getInvalidChargeAmount()));
        values.put("invalidGiftAmount", AmountUtils.formatDefault(cashierData.getInvalidGiftAmount()));
        values.put("giftNum", cashierData.getGiftNum());
        values.put("invalidChargeNum", cashierData.getInvalidChargeNum());
        values.put("invalidGiftNum", cashierData.getInvalidGiftNum());
        values.put("creditNum", cashierData.getCreditNum());
        values.put("chargeDebtMoney", AmountUtils.formatDefault(cashierData.getChargeDebtMoney()));
        values.put("chargeDebtNum", cashierData.getChargeDebtNum());
        values.put("customerReturnNum", cashierData.getCustomerReturnNum());
        values.put("customerReturnGiftAmount", AmountUtils.formatDefault(cashierData.getCustomerReturnGiftAmount()));
        values.put("customerReturnGiftNum", cashierData.getCustomerReturnGiftNum());
        values.put("invalidCustomerReturnAmount", AmountUtils.formatDefault(cashierData.getInvalidCustomerReturnAmount()));
        values.put("invalidCustomerReturnGiftAmount", AmountUtils.formatDefault(cashierData.getInvalidCustomerReturnGiftAmount()));
        values.put("invalidCustomerReturnNum", cashierData.getInvalidCustomerReturnNum());
        values.put("invalidCustomerReturnGiftNum", cashierData.getInvalidCustomerReturnGiftNum());
        values.put("customerReturnCardPayments", JsonUtil.getGson().toJson(cashierData.getCustomerReturnCardPayments()));

        // The count of updated rows is ignored, so an id that matches no row changes nothing and
        // reports nothing.
        db.update("handover", values, "id=?", new String[]{"" + id});
    }

    /**
     * 更新交班表中的某条数据的状态
     */
    public synchronized void updateStatus(long id, int status) {
        // Changes only the status column of row id, and a missing id updates nothing.
        // readHandovers returns this value for every row from position 26, even when no
        // CashierData is built.
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("handover", values, "id=?", new String[]{"" + id});
    }

    /**
     * 获取最后一次交班的时间
     */
    public String getLastEndDatetime() {
        String endDatetime = null;
        // Considers only rows with action 1 and takes the one with the highest id, so "last" means
        // most recently inserted, not the latest end time. Returns null when no such row exists.
        // Rows inserted with action 0 have an empty endDatetime and never match.
        Cursor cursor = db.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                endDatetime = cursor.getString(0);
            }
            cursor.close();
        }
        return endDatetime;
    }

    /**
     * 获取最后一次交班的时间
     */
    public String getLastEndDatetimeAgain() {
        String endDatetime = null;
        // Same query and result as getLastEndDatetime. Both read only the first row of an
        // unlimited, id-descending query and close the cursor afterwards.
        Cursor cursor = db.query("handover", new String[]{"endDatetime"}, "action=?", new String[]{"1"}, null, null, "id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                endDatetime = cursor.getString(0);
            }
            cursor.close();
        }
        return endDatetime;
    }

    /**
     * 获取某个收银员最近的一次交班记录
     */
    public SdkHandover getLatestByCashier(long cashierUid) {
        // The limit of "1" together with id DESC fetches only the newest row for this cashier.
        // readHandovers turns it into at most one SdkHandover, and that object carries a
        // CashierData only if the cashier still exists in CashierDao.
        Cursor cursor = db.query("handover", null, "cashierUid=?", new String[]{"" + cashierUid}, null, null, "id DESC", "1");
        List<SdkHandover> sdkHandoverList = readHandovers(cursor);
        // No matching row gives an empty list, and null is returned.
        if (sdkHandoverList.size() > 0) {
            return sdkHandoverList.get(0);
        }

        return null;
    }


    /**
     * 新增交班表中的一条数据
     */
    public synchronized long insertHandover(int action, String logoutDatetime) {
        // Delegates with the cashier currently logged in according to RamStatic.cashierData, which
        // must already be populated.
        return insertHandoverFor(action, logoutDatetime, RamStatic.cashierData.getLoginCashier());
    }

    /**
     * 为指定的收银员添加一条交班表中的一条数据
     */
    public synchronized long insertHandoverFor(int action, String logoutDatetime, SdkCashier loginCashier) {
        // Creates the initial row for a shift. Only the handover number, cashier identity, dates,
        // revolvingAmount and action are written here; every other column takes its schema
        // default. The totals arrive later through updateCashierData, keyed by the returned id.
        Logger2.info("KKKK TableHandover insertData action = " + action);
        long id = -1;
        ContentValues values = new ContentValues();

        // The handover number, and further down the login time and revolving amount, come from the
        // global RamStatic.cashierData rather than from loginCashier. A caller passing another
        // cashier still gets the current session's values for these.
        values.put("handoverNumber", RamStatic.cashierData.getHandoverNumber());

        //收银员信息
        values.put("cashierUid", loginCashier.getUid());
        values.put("jobNumber", loginCashier.getJobNumber());
        try {
            // Stores the password Base64-encoded via CryptoUtil2, and stores the raw password if
            // encoding throws. readHandovers mirrors this: it decodes, and keeps the stored text
            // when decoding fails.
            values.put("password", CryptoUtil2.base64Encode(loginCashier.getPassword()));
        } catch (Exception e) {
            Logger2.error(e);
            values.put("password", loginCashier.getPassword());
        }
        // With action 0, the passed datetime becomes the start and endDatetime is an empty string.
        // Any other action takes the start from the session's login time and uses the passed
        // datetime as the end. For a value t, action 0 gives start=t and end="", while action 1
        // gives start=login time and end=t.
        if (action == 0) {
            values.put("startDatetime", logoutDatetime);
            values.put("endDatetime", "");
        } else {
            //登录信息
            values.put("startDatetime", RamStatic.cashierData.getLoginDatetime());
            //登出信息
            values.put("endDatetime", logoutDatetime);
        }

        values.put("revolvingAmount", AmountUtils.formatDefault(RamStatic.cashierData.getRevolvingAmount()));
        values.put("action", action);

        // The value from db.insert (the new row id) is returned unchanged. Callers pass it to
        // updateCashierData and updateStatus.
        id = db.insert("handover", null, values);

        return id;
    }

    public List<SdkHandover> queryHandovers(String selection, String[] selectionArgs) {
        // Selection and its arguments go straight into the query, so callers write the WHERE
        // clause with column names from createTable; a null selection returns all rows. Results
        // are ordered by newest id first.
        Cursor cursor = db.query("handover", null, selection, selectionArgs, null, null, "id DESC");

        return readHandovers(cursor);
    }

    /**
     * 解析支付详情，并按当前支付方式同步显示名称
     */
    private List<CashierTicketPayment> parsePayments(String json, Type type) {
        // Deserializes a JSON list of payments. For each payment, it copies displayNameId and
        // showName from the first entry in RamStatic.sdkPayMethods with an equal code, so
        // displayed names follow the current payment-method setup. Payments whose code matches no
        // current method keep their stored names. The list is changed in place and returned, and
        // the default '[]' yields an empty list with no lookups.
        List<CashierTicketPayment> cashierTicketPayments = JsonUtil.getGson().fromJson(json, type);
        for (CashierTicketPayment cashierTicketPayment : cashierTicketPayments) {
            SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
            for (SdkCustomerPayMethod sdkCustomerPayMethod2 : RamStatic.sdkPayMethods) {
                // equals is called on the stored method's code, so each stored payment needs a pay
                // method with a non-null code.
                if (sdkCustomerPayMethod.getCode().equals(sdkCustomerPayMethod2.getCode())) {
                    sdkCustomerPayMethod.setDisplayNameId(sdkCustomerPayMethod2.getDisplayNameId());
                    sdkCustomerPayMethod.setShowName(sdkCustomerPayMethod2.getShowName());
                    // Stops at the first match, so if codes repeat in sdkPayMethods the earliest
                    // entry supplies the names.
                    break;
                }
            }
        }
        return cashierTicketPayments;
    }

    private List<SdkHandover> readHandovers(Cursor cursor) {
        // Walks every row of the cursor and closes it at the end. A null cursor or a result with
        // no rows gives an empty list. Rows are appended in cursor order, so the caller's ORDER BY
        // is preserved.
        List<SdkHandover> sdkHandoverList = new LinkedList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // Columns 0 to 7 are read by position, relying on the order in createTable.
                    // These fields are filled for every row.
                    long id = cursor.getLong(0);
                    Logger2.info("id = " + id);
                    long cashierUid = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);
                    String password = cursor.getString(3);
                    try {
                        // Reverses the Base64 encoding from insertHandoverFor. On failure, the
                        // text as stored is kept as the password.
                        password = CryptoUtil2.base64Decode(password);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                    String startDatetime = cursor.getString(4);
                    String endDatetime = cursor.getString(5);
                    // Parsed for every row and also copied into CashierData when one is built.
                    BigDecimal revolvingAmount = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    int action = cursor.getInt(7);


                    SdkHandover sdkHandover = new SdkHandover();
                    sdkHandover.setId(id);
                    sdkHandover.setCashierUid(cashierUid);
                    sdkHandover.setJobNumber(jobNumber);
                    sdkHandover.setPassword(password);
                    sdkHandover.setStartDatetime(startDatetime);
                    sdkHandover.setEndDatetime(endDatetime);
                    sdkHandover.setRevolvingAmount(revolvingAmount);
                    sdkHandover.setAction(action);

                    // Looks up the row's cashier with one CashierDao query per row. Only when the
                    // cashier exists is a CashierData built and attached; otherwise the
                    // SdkHandover carries the base fields and status only.
                    List<SdkCashier> cashierList = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
                    if (cashierList.size() > 0) {

                        // Positions 8 to 31 are still read by index. From buyPassProductPayments
                        // onward, columns are found by name with getColumnIndex.
                        int oddNum = cursor.getInt(8);
                        String saleAmount = cursor.getString(9);
                        String chargeAmount = cursor.getString(13);
                        String chargeCashAmount = cursor.getString(14);
                        String chargeUnionAmount = cursor.getString(15);
                        String chargeAlipayAmount = cursor.getString(16);
                        String onlinePayAmount = cursor.getString(17);
                        String customerPayments = cursor.getString(18);
                        String giftAmount = cursor.getString(19);
                        String backAmount = cursor.getString(20);
                        String buyPassProductCashAmount = cursor.getString(22);
                        cursor.getString(23);
                        String creditAmount = cursor.getString(24);//赊账支付
                        String koolpayAmount = cursor.getString(25);
                        String promotionSummaries = cursor.getString(27);
                        int backOddNum = cursor.getInt(28);
                        int netOddNum = cursor.getInt(29);
                        String chargeWxPayAmount = cursor.getString(30);//微信充值
                        String rechargePayments = cursor.getString(31);
                        String buyPassProductPayments = cursor.getString(cursor.getColumnIndex("buyPassProductPayments"));
                        String taxAmount = cursor.getString(cursor.getColumnIndex("taxAmount"));
                        String serviceAmount = cursor.getString(cursor.getColumnIndex("serviceAmount"));
                        String takeOutOrderAmount = cursor.getString(cursor.getColumnIndex("takeOutOrderAmount"));
                        String realAmount = cursor.getString(cursor.getColumnIndex("realAmount"));
                        // Read as an int and compared with 1 below, matching the 1/0 written by
                        // updateCashierData.
                        int isBlindHandover = cursor.getInt(cursor.getColumnIndex("isBlindHandover"));
                        String incomeExpenseAmount = cursor.getString(cursor.getColumnIndex("incomeExpenseAmount"));
                        String promotionPassProductData = cursor.getString(cursor.getColumnIndex("promotionPassProductData"));
                        String prepayPayments = cursor.getString(cursor.getColumnIndex("prepayPayments"));
                        String prepayTotalAmount = cursor.getString(cursor.getColumnIndex("prepayTotalAmount"));
                        String customerReturnAmount = cursor.getString(cursor.getColumnIndex("customerReturnAmount"));
                        String prepaidCardPayments = cursor.getString(cursor.getColumnIndex("prepaidCardPayments"));
                        String buyGiftPackagePayments = cursor.getString(cursor.getColumnIndex("buyGiftPackagePayments"));
                        int delOddNum = cursor.getInt(cursor.getColumnIndex("delOddNum"));
                        String delSaleAmount = cursor.getString(cursor.getColumnIndex("delSaleAmount"));
                        String customerUpgradePayments = cursor.getString(cursor.getColumnIndex("customerUpgradePayments"));
                        String buyCouponPayments = cursor.getString(cursor.getColumnIndex("buyCouponPayments"));
                        String surchargeAmount = cursor.getString(cursor.getColumnIndex("surchargeAmount"));
                        String handoverNumber = cursor.getString(cursor.getColumnIndex("handoverNumber"));
                        int incomeExpenseNum = cursor.getInt(cursor.getColumnIndex("incomeExpenseNum"));
                        BigDecimal changeSaveAmount = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("changeSaveAmount")));
                        int changeSaveNum = cursor.getInt(cursor.getColumnIndex("changeSaveNum"));
                        // These ints hold column positions, not values. getColumnIndex gives -1
                        // when the table has no such column, and in that case the matching setter
                        // below is skipped so CashierData keeps its own value.
                        int invalidChangeSaveAmount = cursor.getColumnIndex("invalidChangeSaveAmount");
                        int invalidChangeSaveNum = cursor.getColumnIndex("invalidChangeSaveNum");
                        BigDecimal invalidChargeAmount = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("invalidChargeAmount")));
                        BigDecimal invalidGiftAmount = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("invalidGiftAmount")));
                        int giftNum = cursor.getInt(cursor.getColumnIndex("giftNum"));
                        int invalidChargeNum = cursor.getInt(cursor.getColumnIndex("invalidChargeNum"));
                        int invalidGiftNum = cursor.getInt(cursor.getColumnIndex("invalidGiftNum"));
                        int creditNum = cursor.getInt(cursor.getColumnIndex("creditNum"));
                        BigDecimal chargeDebtMoney = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("chargeDebtMoney")));
                        int chargeDebtNum = cursor.getInt(cursor.getColumnIndex("chargeDebtNum"));
                        int customerReturnNum = cursor.getInt(cursor.getColumnIndex("customerReturnNum"));
                        String customerReturnCardPayments = cursor.getString(cursor.getColumnIndex("customerReturnCardPayments"));
                        // Same position-holding convention, covering the return-card gift and
                        // invalid-return columns and the three gross charge columns.
                        int customerReturnGiftAmount = cursor.getColumnIndex("customerReturnGiftAmount");
                        int customerReturnGiftNum = cursor.getColumnIndex("customerReturnGiftNum");
                        int invalidCustomerReturnAmount = cursor.getColumnIndex("invalidCustomerReturnAmount");
                        int invalidCustomerReturnGiftAmount = cursor.getColumnIndex("invalidCustomerReturnGiftAmount");
                        int invalidCustomerReturnNum = cursor.getColumnIndex("invalidCustomerReturnNum");
                        int invalidCustomerReturnGiftNum = cursor.getColumnIndex("invalidCustomerReturnGiftNum");
                        int grossChargeAmount = cursor.getColumnIndex("grossChargeAmount");
                        int grossChargeNum = cursor.getColumnIndex("grossChargeNum");
                        int grossGiftAmount = cursor.getColumnIndex("grossGiftAmount");

                        // The CashierData starts from the first cashier that matched the uid and
                        // then receives every stored total.
                        CashierData cashierData = new CashierData(cashierList.get(0));
                        cashierData.setOddNum(oddNum);
                        cashierData.setSaleAmount(AmountUtils.parseDecimalOrZero(saleAmount));
                        cashierData.setChargeAmount(AmountUtils.parseDecimalOrZero(chargeAmount));
                        // grossChargeAmount and grossChargeNum are set only when their columns
                        // exist.
                        if (grossChargeAmount != -1) {
                            cashierData.setGrossChargeAmount(AmountUtils.parseDecimalOrZero(cursor.getString(grossChargeAmount)));
                        }
                        if (grossChargeNum != -1) {
                            cashierData.setGrossChargeNum(cursor.getInt(grossChargeNum));
                        }
                        // When the grossGiftAmount column is missing, the value is derived as
                        // giftAmount minus invalidGiftAmount. For example, a stored giftAmount of
                        // 50 and an invalidGiftAmount of 10 give 40.
                        if (grossGiftAmount != -1) {
                            cashierData.setGrossGiftAmount(AmountUtils.parseDecimalOrZero(cursor.getString(grossGiftAmount)));
                        } else {
                            // 设置默认充赠毛额
                            cashierData.setGrossGiftAmount(AmountUtils.parseDecimalOrZero(giftAmount).subtract(invalidGiftAmount));
                        }
                        cashierData.setChargeCashAmount(AmountUtils.parseDecimalOrZero(chargeCashAmount));
                        cashierData.setChargeUnionAmount(AmountUtils.parseDecimalOrZero(chargeUnionAmount));
                        cashierData.setChargeAlipayAmount(AmountUtils.parseDecimalOrZero(chargeAlipayAmount));
                        cashierData.setOnlinePayAmount(AmountUtils.parseDecimalOrZero(onlinePayAmount));

                        // This List<CashierTicketPayment> type serves the customer, recharge and
                        // pass-product columns. Each list goes through parsePayments so its
                        // display names are refreshed.
                        Type type = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        cashierData.setCashierTicketPayments(parsePayments(customerPayments, type));
                        cashierData.setRechargePayments(parsePayments(rechargePayments, type));
                        cashierData.setBuyPassProductPayments(parsePayments(buyPassProductPayments, type));

                        cashierData.setGiftAmount(AmountUtils.parseDecimalOrZero(giftAmount));
                        cashierData.setBackAmount(AmountUtils.parseDecimalOrZero(backAmount));
                        cashierData.setBuyPassProductCashAmount(AmountUtils.parseDecimalOrZero(buyPassProductCashAmount));
                        //添加赊账支付
                        cashierData.setCreditAmount(AmountUtils.parseDecimalOrZero(creditAmount));
                        cashierData.setThirdPartyPaymentAmount(AmountUtils.parseDecimalOrZero(koolpayAmount));
                        // The CashierData login and logout times come from startDatetime and
                        // endDatetime, so a row inserted with action 0 gives an empty logout time.
                        cashierData.setLoginDatetime(startDatetime);
                        cashierData.setLogoutDatetime(endDatetime);

                        Type promotionSummariesType = new TypeToken<List<PromotionSummary>>() {
                        }.getType();
                        // Parsed directly with Gson, without the name refresh of parsePayments,
                        // because these entries are PromotionSummary objects rather than payments.
                        List<PromotionSummary> promotionSummaryList =
                                JsonUtil.getGson().fromJson(promotionSummaries, promotionSummariesType);
                        cashierData.setPromotionSummaries(promotionSummaryList);

                        cashierData.setRevolvingAmount(revolvingAmount);

                        cashierData.setBackOddNum(backOddNum);
                        // Both counts come from fixed positions 28 and 29.
                        cashierData.setNetOddNum(netOddNum);
                        cashierData.setChargeWxPayAmount(AmountUtils.parseDecimalOrZero(chargeWxPayAmount));

                        cashierData.setTaxAmount(AmountUtils.parseDecimalOrZero(taxAmount));
                        cashierData.setServiceAmount(AmountUtils.parseDecimalOrZero(serviceAmount));
                        cashierData.setTakeOutOrderAmount(AmountUtils.parseDecimalOrZero(takeOutOrderAmount));

                        cashierData.setRealCash(AmountUtils.parseDecimalOrZero(realAmount));
                        cashierData.setBlindHandover(isBlindHandover == 1 ? true : false);
                        cashierData.setIncomeExpenseAmount(AmountUtils.parseDecimalOrZero(incomeExpenseAmount));
                        // Gson yields null for a NULL column, so an empty PromotionPassProductData
                        // is substituted to keep the field set.
                        PromotionPassProductData promotionPassProductData1 = JsonUtil.getGson().fromJson(promotionPassProductData, PromotionPassProductData.class);
                        if (promotionPassProductData1 == null) {
                            promotionPassProductData1 = new PromotionPassProductData();
                        }
                        cashierData.setPromotionPassProductData(promotionPassProductData1);
                        List<CashierTicketPayment> prepayTicketPayments = parsePayments(prepayPayments, new TypeToken<List<CashierTicketPayment>>() {
                        }.getType());
                        cashierData.setPrepayPayments(prepayTicketPayments);
                        // Amount columns stored as TEXT in the schema are parsed the same way as
                        // the DECIMAL ones.
                        cashierData.setPrepayTotalAmount(AmountUtils.parseDecimalOrZero(prepayTotalAmount));
                        cashierData.setCustomerReturnAmount(AmountUtils.parseDecimalOrZero(customerReturnAmount));
                        // One payments type is reused for the remaining JSON payment columns, each
                        // again refreshed through parsePayments.
                        Type paymentsType = new TypeToken<List<CashierTicketPayment>>() {
                        }.getType();
                        List<CashierTicketPayment> prepaidCardTicketPayments = parsePayments(prepaidCardPayments, paymentsType);
                        cashierData.setPrepaidCardPayments(prepaidCardTicketPayments);
                        List<CashierTicketPayment> buyGiftPackageTicketPayments = parsePayments(buyGiftPackagePayments, paymentsType);
                        cashierData.setBuyGiftPackagePayments(buyGiftPackageTicketPayments);
                        cashierData.setDelOddNum(delOddNum);
                        cashierData.setDelSaleAmount(AmountUtils.parseDecimalOrZero(delSaleAmount));
                        List<CashierTicketPayment> cashierTicketPaymentList = parsePayments(customerUpgradePayments, paymentsType);
                        cashierData.setCustomerUpgradePayments(cashierTicketPaymentList);
                        cashierData.setBuyCouponPayments(parsePayments(buyCouponPayments, paymentsType));
                        // receivableAmount is looked up by name here and set only when the column
                        // exists.
                        int receivableAmount = cursor.getColumnIndex("receivableAmount");
                        if (receivableAmount != -1) {
                            cashierData.setReceivableAmount(AmountUtils.parseDecimalOrZero(cursor.getString(receivableAmount)));
                        }
                        // surchargeAmount was resolved by name earlier; its column name in the
                        // schema carries a leading space in the statement text, which SQLite
                        // ignores.
                        cashierData.setSurchargeAmount(AmountUtils.parseDecimalOrZero(surchargeAmount));
                        cashierData.setHandoverNumber(handoverNumber);
                        cashierData.setIncomeExpenseNum(incomeExpenseNum);
                        cashierData.setChangeSaveAmount(changeSaveAmount);
                        cashierData.setChangeSaveNum(changeSaveNum);

                        //作废找零金额及笔数
                        if (invalidChangeSaveAmount != -1) {
                            // Uses the position fetched earlier; it is skipped when the column is
                            // absent.
                            cashierData.setInvalidChangeSaveAmount(AmountUtils.parseDecimalOrZero(cursor.getString(invalidChangeSaveAmount)));
                        }
                        if (invalidChangeSaveNum != -1) {
                            cashierData.setInvalidChangeSaveNum(cursor.getInt(invalidChangeSaveNum));
                        }

                        // These values were parsed or read before the CashierData was created and
                        // are copied over without column checks.
                        cashierData.setInvalidChargeAmount(invalidChargeAmount);
                        cashierData.setInvalidGiftAmount(invalidGiftAmount);
                        cashierData.setGiftNum(giftNum);
                        cashierData.setInvalidChargeNum(invalidChargeNum);
                        cashierData.setInvalidGiftNum(invalidGiftNum);
                        cashierData.setCreditNum(creditNum);
                        cashierData.setChargeDebtMoney(chargeDebtMoney);
                        cashierData.setChargeDebtNum(chargeDebtNum);
                        cashierData.setCustomerReturnNum(customerReturnNum);

                        //退卡赠金
                        if (customerReturnGiftAmount != -1) {
                            // The return-gift and invalid-return fields use positions fetched
                            // earlier. A -1 means the column is absent, and the CashierData value
                            // is left untouched.
                            cashierData.setCustomerReturnGiftAmount(AmountUtils.parseDecimalOrZero(cursor.getString(customerReturnGiftAmount)));
                        }
                        if (customerReturnGiftNum != -1) {
                            cashierData.setCustomerReturnGiftNum(cursor.getInt(customerReturnGiftNum));
                        }

                        //作废退卡金额
                        if (invalidCustomerReturnAmount != -1) {
                            cashierData.setInvalidCustomerReturnAmount(AmountUtils.parseDecimalOrZero(cursor.getString(invalidCustomerReturnAmount)));
                        }

                        //作废退卡赠送金额
                        if (invalidCustomerReturnGiftAmount != -1) {
                            cashierData.setInvalidCustomerReturnGiftAmount(AmountUtils.parseDecimalOrZero(cursor.getString(invalidCustomerReturnGiftAmount)));
                        }

                        //作废退卡笔数
                        if (invalidCustomerReturnNum != -1) {
                            cashierData.setInvalidCustomerReturnNum(cursor.getInt(invalidCustomerReturnNum));
                        }

                        //作废退卡赠送笔数
                        if (invalidCustomerReturnGiftNum != -1) {
                            cashierData.setInvalidCustomerReturnGiftNum(cursor.getInt(invalidCustomerReturnGiftNum));
                        }
                        // This is the last payment list restored; its JSON was read by column name
                        // before CashierData was built.
                        cashierData.setCustomerReturnCardPayments(parsePayments(customerReturnCardPayments, paymentsType));

                        // Attached only inside the cashier-exists branch, so SdkHandover objects
                        // for unknown cashiers never receive a CashierData here.
                        sdkHandover.setCashierData(cashierData);
                    }

                    // Status is read for every row from position 26, outside the cashier branch.
                    int status = cursor.getInt(26);
                    sdkHandover.setStatus(status);

                    sdkHandoverList.add(sdkHandover);
                    // Advances to the next row; the loop ends once the cursor moves past the last
                    // row.
                    cursor.moveToNext();
                }
            }
            // Closed after all rows are read, whether or not any row existed.
            cursor.close();

        }
        return sdkHandoverList;
    }

    public List<SdkHandover> query(String selection, String[] selectionArgs) {
        // Delegates to queryHandovers with the same selection, returning newest-first handovers.
        return queryHandovers(selection, selectionArgs);
    }
}
