/*
 * Records third-party payment rows in thirdPartyPayment, keyed by sn together with payUid and two
 * reserve fields. insert adds a full row, update rewrites the rows found by sn, and query reads
 * rows back. Both writes serialize the ext print info to JSON, and query parses it back when
 * present. The instance is created lazily under a class lock and then keeps its database handle,
 * which createTable refreshes.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.util.JsonUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

/**
 * 第三方支付订单数据库工具类
 */
public class ThirdPartyPaymentDao {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object, so a
     * thread that sees a non-null instance without locking also sees its database field set.
     */
    private static volatile ThirdPartyPaymentDao instance = null;
    private SQLiteDatabase database;

    private ThirdPartyPaymentDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ThirdPartyPaymentDao getInstance() {
        if (instance == null) {
            synchronized(ThirdPartyPaymentDao.class) {
                if (instance == null) {
                    instance = new ThirdPartyPaymentDao();
                }
            }
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The unique key spans four columns, so rows with the same sn can coexist when payUid or a
        // reserve value differs. status defaults to 0 and the text columns to empty strings when a
        // column is omitted from an insert.
        String sql1 = "CREATE TABLE IF NOT EXISTS thirdPartyPayment (id INTEGER PRIMARY KEY AUTOINCREMENT,sn TEXT,payUid TEXT,reserve1 TEXT DEFAULT '',reserve2 TEXT DEFAULT '',status INTEGER DEFAULT '0',extPrintInfo TEXT DEFAULT '',UNIQUE(sn, payUid, reserve1, reserve2));";

        database.execSQL(sql1);
        return true;
    }

    /**
     * 修改支付信息
     *
     * @param payment 支付信息
     */
    public synchronized void update(SdkThirdPartyPayment payment) {
        ContentValues cv = new ContentValues();
        cv.put("sn", payment.getSn());
        cv.put("payUid", payment.getPayUid());
        cv.put("reserve1", payment.getReserve1());
        cv.put("reserve2", payment.getReserve2());
        cv.put("status", payment.getStatus());
        cv.put("extPrintInfo", JsonUtil.getInstance().toJson(payment.getExtPrintInfo()));

        // Matches on sn alone, so every row sharing that sn receives the same payUid, reserve
        // values, status and print info; if no row has that sn, nothing is written.
        database.update("thirdPartyPayment", cv, "sn=?", new String[]{payment.getSn()});
    }

    /**
     * 保存完整的支付信息
     *
     * @param payment 支付信息
     */
    public synchronized void insert(SdkThirdPartyPayment payment) {
        ContentValues cv = new ContentValues();
        cv.put("sn", payment.getSn());
        cv.put("payUid", payment.getPayUid());
        cv.put("reserve1", payment.getReserve1());
        cv.put("reserve2", payment.getReserve2());
        cv.put("status", payment.getStatus());
        cv.put("extPrintInfo", JsonUtil.getInstance().toJson(payment.getExtPrintInfo()));
        database.insert("thirdPartyPayment", null, cv);
    }

    /**
     * 查询支付信息
     *
     * @param searchKeywords 查询语句
     * @param values         查询字段
     * @return list
     */
    public ArrayList<SdkThirdPartyPayment> query(String searchKeywords, String[] values) {
        ArrayList<SdkThirdPartyPayment> resList = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = " + "thirdPartyPayment" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // All columns return in table order, so reads start at position 1 after the unread id.
        Cursor cursor = database.query("thirdPartyPayment", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String sn = cursor.getString(1);
                    String payUid = cursor.getString(2);
                    String reserve1 = cursor.getString(3);
                    String reserve2 = cursor.getString(4);
                    int status = cursor.getInt(5);
                    String extPrintInfo = cursor.getString(6);

                    SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
                    payment.setSn(sn);
                    payment.setPayUid(payUid);
                    payment.setReserve1(reserve1);
                    payment.setReserve2(reserve2);
                    payment.setStatus(status);

                    // An empty or NULL extPrintInfo, such as the column's default '', leaves the
                    // payment's print info unset instead of being handed to the JSON parser.
                    if (!TextUtils.isEmpty(extPrintInfo)) {
                        payment.setExtPrintInfo(JsonUtil.getInstance().fromJson(extPrintInfo, SdkThirdPartyPayment.ExtPrintInfo.class));
                    }
                    resList.add(payment);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return resList;
    }
}
