/*
 * Creates the invoiceusersetting table, one row per uid with 26 columns, and reads rows back as
 * SyncInvoiceUserSetting objects. The singleton keeps one SQLiteDatabase handle, which createTable
 * refreshes from DatabaseHelper and queryInvoiceSettings queries. Only a subset of the columns is
 * copied into each object, located by fixed position. The query alias query simply forwards to
 * queryInvoiceSettings.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 发票配置表
 */
public class InvoiceUserSettingDao {

    //create database or open database
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    /**
     * Synchronized lazy creation so all callers share one instance.
     */
    public static synchronized InvoiceUserSettingDao getInstance() {
        if (_instance == null) {
            _instance = new InvoiceUserSettingDao();
        }

        return _instance;
    }

    private InvoiceUserSettingDao() {
    }

    public boolean createTable() {
        // Fetches the handle from DatabaseHelper again at call time, replacing the one read when
        // the field was initialized.
        db = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS invoiceusersetting (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "uid INTEGER,"
                + "taxpayerName VARCHAR(64)," // 纳税人抬头
                + "taxpayerNumber VARCHAR(128)," // 纳税人识别号
                + "companyAddress VARCHAR(256)," // 单位注册地址
                + "depositBank VARCHAR(128)," // 开户银行
                + "bankAccount VARCHAR(128)," // 开户账户
                + "contactTel VARCHAR(32)," // 单位电话
                + "invoicePlatform VARCHAR(64)," // 开票平台
                + "authorizationCode VARCHAR(128)," // 授权码
                + "applyInvoiceLimitDay INT(10)," // 订单开票时限
                + "KPY VARCHAR(128)," //开票员
                + "FHR VARCHAR(128)," //复核人
                + "SKY VARCHAR(128)," //收款人
                + "invoiceEnable INT(10)," // 电子发票是否开启
                + "miniAppInvoiceEnable INT(4)," // 小程序发票是否开启
                + "invoiceContentType VARCHAR(128)," // 发票内容模式
                + "notAllowPaymethodCode VARCHAR(128)," // 不允许开票的支付方式
                + "showTicketSn INT(10)," // 是否显示小票号
                + "placeOrderPrintType INT(4)," // 下单打印类型
                + "thirdOrderInvoiceEnable INT(4)," // 线上订单开票开关
                + "thirdOrderInoviceAmount INT(4),"
                + "customerRechargeInvoiceSetting INT(4)," // 会员充值开票设置
                + "clientCustomerRechargeInvoiceSetting INT(4)," // 前台会员充值开票
                + "rechargePrintType INT(4),"
                + "UNIQUE(uid)"
                + ");";
        db.execSQL(sql);

        return true;
    }

    public ArrayList<SyncInvoiceUserSetting> queryInvoiceSettings(String searchKeywords, String[] values) {
        ArrayList<SyncInvoiceUserSetting> result = new ArrayList<>();
        // Uses the literal table name with every column and no ORDER BY, so rows come back in
        // SQLite's own order. searchKeywords and values form the WHERE clause and its bound
        // arguments.
        Cursor cursor = db.query("invoiceusersetting", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes count the columns of createTable from id at 0, so invoiceEnable, the
                    // sixteenth column, is 15. CREATE TABLE IF NOT EXISTS leaves an existing table
                    // alone, so adding or reordering columns there changes the layout only for new
                    // databases, while these indexes apply to both.
                    Integer id = cursor.getInt(0);
                    Integer userId = cursor.getInt(1);
                    Long uid = cursor.getLong(2);
                    Integer invoiceEnable = cursor.getInt(15);
                    String notAllowPaymethodCode = cursor.getString(18);
                    Integer placeOrderPrintType = cursor.getInt(20);
                    Integer thirdOrderInvoiceEnable = cursor.getInt(21);
                    Integer thirdOrderInoviceAmount = cursor.getInt(22);
                    Integer clientCustomerRechargeInvoiceSetting = cursor.getInt(24);
                    Integer rechargePrintType = cursor.getInt(25);
                    // Only ten of the 26 columns are copied. The taxpayer, bank and other settings
                    // keep whatever the new object holds by default.
                    SyncInvoiceUserSetting syncInvoiceUserSetting = new SyncInvoiceUserSetting();
                    syncInvoiceUserSetting.setId(id);
                    syncInvoiceUserSetting.setUserId(userId);
                    syncInvoiceUserSetting.setUid(uid);
                    syncInvoiceUserSetting.setInvoiceEnable(invoiceEnable);
                    syncInvoiceUserSetting.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    syncInvoiceUserSetting.setPlaceOrderPrintType(placeOrderPrintType);
                    syncInvoiceUserSetting.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    syncInvoiceUserSetting.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);
                    syncInvoiceUserSetting.setClientCustomerRechargeInvoiceSetting(clientCustomerRechargeInvoiceSetting);
                    syncInvoiceUserSetting.setRechargePrintType(rechargePrintType);
                    result.add(syncInvoiceUserSetting);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    private static InvoiceUserSettingDao _instance = null;

    /**
     * Same result as queryInvoiceSettings under a shorter name.
     */
    public ArrayList<SyncInvoiceUserSetting> query(String searchKeywords, String[] values) {
        return queryInvoiceSettings(searchKeywords, values);
    }
}
