/*
 * Keeps the invoiceusersetting table of invoice and merchant settings, one row per uid, and reads
 * a part of each row back as SyncInvoiceUserSetting objects. createTable fetches the database
 * handle again and creates the table if it does not exist. queryUserSettings then reads columns by
 * fixed position through that handle.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 电子发票/收银商户管理信息
 */
public class InvoiceUserSettingTable {
    /**
     * Set in the constructor and set again by createTable; queryUserSettings uses whichever handle
     * was fetched last.
     */
    private SQLiteDatabase database;
    private static InvoiceUserSettingTable instance;

    private InvoiceUserSettingTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static InvoiceUserSettingTable getInstance() {
        if (instance == null) {
            instance = new InvoiceUserSettingTable();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS leaves an existing table's columns unchanged, so a new column here does not
     * reach databases that already exist.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) gives each settings uid a single row. The column positions defined here are
        // the fixed indices read by queryUserSettings.
        String createCategoryTable = "CREATE TABLE IF NOT EXISTS invoiceusersetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INTEGER," +
                "taxpayerName VARCHAR(64)," +
                "taxpayerNumber VARCHAR(128)," +
                "companyAddress VARCHAR(256)," +
                "depositBank VARCHAR(128)," +
                "bankAccount VARCHAR(128)," +
                "contactTel VARCHAR(32)," +
                "invoicePlatform VARCHAR(64)," +
                "authorizationCode VARCHAR(128)," +
                "applyInvoiceLimitDay INT(10)," +
                "KPY VARCHAR(128)," +
                "FHR VARCHAR(128)," +
                "SKY VARCHAR(128)," +
                "invoiceEnable INT(10)," +
                "miniAppInvoiceEnable INT(4)," +
                "invoiceContentType VARCHAR(128)," +
                "notAllowPaymethodCode VARCHAR(128)," +
                "showTicketSn INT(10)," +
                "placeOrderPrintType INT(4)," +
                "thirdOrderInvoiceEnable INT(4)," +
                "thirdOrderInoviceAmount INT(4)," +
                "customerRechargeInvoiceSetting INT(4)," +
                "clientCustomerRechargeInvoiceSetting INT(4)," +
                "rechargePrintType INT(4)," +
                "UNIQUE(uid));";

        database.execSQL(createCategoryTable);
        return true;
    }

    /**
     * Passes the selection and its arguments to query and returns an empty list, not null, when
     * nothing matches.
     */
    public ArrayList<SyncInvoiceUserSetting> queryUserSettings(String selection, String[] selectionArgs) {
        ArrayList<SyncInvoiceUserSetting> result = new ArrayList<>();
        Cursor cursor = database.query("invoiceusersetting", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // These are boxed types, but each is filled from getInt or getLong, which return
                // primitives, so a value set on the entity is never null.
                Integer id;
                Integer userId;
                Long uid;
                Integer invoiceEnable;
                Integer placeOrderPrintType;
                Integer thirdOrderInvoiceEnable;
                Integer thirdOrderInoviceAmount;
                Integer clientCustomerRechargeInvoiceSetting;
                String notAllowPaymethodCode;
                Integer rechargePrintType;
                // 循环遍历结果集
                while (!cursor.isAfterLast()) {
                    // Indices follow the CREATE TABLE order: 15 is invoiceEnable, 18
                    // notAllowPaymethodCode, and 20 to 25 the print and recharge settings. The
                    // taxpayer, bank, contact and platform columns (3 to 14) and columns 16, 17,
                    // 19 and 23 are not read, so those fields are never set on the returned
                    // entity.
                    id = cursor.getInt(0);
                    userId = cursor.getInt(1);
                    uid = cursor.getLong(2);
                    invoiceEnable = cursor.getInt(15);
                    notAllowPaymethodCode = cursor.getString(18);
                    placeOrderPrintType = cursor.getInt(20);
                    thirdOrderInvoiceEnable = cursor.getInt(21);
                    thirdOrderInoviceAmount = cursor.getInt(22);
                    clientCustomerRechargeInvoiceSetting = cursor.getInt(24);
                    rechargePrintType = cursor.getInt(25);

                    SyncInvoiceUserSetting userSetting = new SyncInvoiceUserSetting();
                    userSetting.setId(id);
                    userSetting.setUserId(userId);
                    userSetting.setUid(uid);
                    userSetting.setInvoiceEnable(invoiceEnable);
                    userSetting.setNotAllowPaymethodCode(notAllowPaymethodCode);
                    userSetting.setPlaceOrderPrintType(placeOrderPrintType);
                    userSetting.setThirdOrderInvoiceEnable(thirdOrderInvoiceEnable);
                    userSetting.setThirdOrderInoviceAmount(thirdOrderInoviceAmount);
                    userSetting.setClientCustomerRechargeInvoiceSetting(clientCustomerRechargeInvoiceSetting);
                    userSetting.setRechargePrintType(rechargePrintType);

                    result.add(userSetting);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed after the last row has been turned into an entity.
            cursor.close();
        }
        return result;
    }
}
