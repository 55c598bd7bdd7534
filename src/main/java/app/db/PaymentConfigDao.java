/*
 * Stores payment method settings in the paymentConfig table, one row per unique code with enable
 * and order values, and reads them back sorted. Writes go through synchronized methods on a lazily
 * created single instance. insertAll batches single inserts in one transaction, and clear removes
 * every row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkPaymentConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class PaymentConfigDao {
    private static PaymentConfigDao instance;
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PaymentConfigDao() {
    }

    public static synchronized PaymentConfigDao getInstance() {
        if (instance == null) {
            instance = new PaymentConfigDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(code) means inserting a code that is already present conflicts, so a full reload
        // needs clear first.
        database.execSQL("CREATE TABLE IF NOT EXISTS paymentConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code INTEGER NOT NULL,"
                + "enable INT DEFAULT 1,"
                + "reorder INT DEFAULT 9999,UNIQUE(code));");
        return true;
    }

    /**
     * 清空表数据
     **/
    public synchronized void clear() {
        database.delete("paymentConfig", null, null);
    }

    /**
     * One transaction around all the inserts commits them together; an empty list commits an empty
     * transaction.
     */
    public synchronized void insertAll(List<SdkPaymentConfig> paymentConfigList) {
        database.beginTransaction();
        for (SdkPaymentConfig user : paymentConfigList) {
            insert(user);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 新增付款配置
     **/
    public synchronized void insert(SdkPaymentConfig payment) {
        ContentValues values = new ContentValues();
        values.put("code", payment.getCode());
        values.put("enable", payment.getEnable());
        // The model's order value is stored in the reorder column.
        values.put("reorder", payment.getOrder());
        database.insert("paymentConfig", null, values);
    }

    /**
     * 查询付款配置
     **/
    public ArrayList<SdkPaymentConfig> query(String searchKeywords, String[] values) {
        ArrayList<SdkPaymentConfig> people = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = paymentConfig, searchKeywords = " + searchKeywords + ", values = " + values);
        // Sorted by enable, then reorder, both ascending. Example: rows with enable/reorder 1/2,
        // 0/5 and 0/1 come back as 0/1, 0/5, 1/2.
        Cursor cursor = database.query("paymentConfig", null, searchKeywords, values, null, null, "enable ASC, reorder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 1 to 3 follow createTable order: code, enable, reorder.
                    int code = cursor.getInt(1);
                    int enable = cursor.getInt(2);
                    int order = cursor.getInt(3);

                    SdkPaymentConfig payment = new SdkPaymentConfig();
                    payment.setCode(code);
                    payment.setEnable(enable);
                    payment.setOrder(order);

                    people.add(payment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return people;
    }
}
