/*
 * Persists third-party payment records keyed by sn and payUid, with two reserve fields, a status
 * and print info stored as JSON. insert and update build the same column set and serialize
 * extPrintInfo with JsonUtil. query reverses this: it decodes columns by position and parses the
 * JSON back only when it is non-empty. Writes are synchronized on the instance; reads are not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.util.JsonUtil;
import log.Logger2;

import java.util.ArrayList;

public class ThirdPartyPaymentTable {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ThirdPartyPaymentTable instance;
    private SQLiteDatabase database;

    private ThirdPartyPaymentTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static ThirdPartyPaymentTable getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyPaymentTable.class) {
                if (instance == null) {
                    instance = new ThirdPartyPaymentTable();
                }
            }
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key spans sn, payUid and both reserves, so one sn and payUid can hold several
        // rows that differ in reserves. The reserves and extPrintInfo default to empty text, and
        // status defaults to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS thirdPartyPayment ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sn TEXT,"
                + "payUid TEXT,"
                + "reserve1 TEXT DEFAULT '',"
                + "reserve2 TEXT DEFAULT '',"
                + "status INTEGER DEFAULT '0',"
                + "extPrintInfo TEXT DEFAULT '',UNIQUE(sn, payUid, reserve1, reserve2));");
        return true;
    }

    /**
     * Matches on sn and payUid. The matching row gets the payment's reserves, status and
     * extPrintInfo. If no row has that sn and payUid, nothing changes.
     */
    public synchronized void update(SdkThirdPartyPayment payment) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("sn", payment.getSn());
        updateValues.put("payUid", payment.getPayUid());
        updateValues.put("reserve1", payment.getReserve1());
        updateValues.put("reserve2", payment.getReserve2());
        updateValues.put("status", payment.getStatus());
        updateValues.put("extPrintInfo", JsonUtil.getInstance().toJson(payment.getExtPrintInfo()));
        // In SQL, = never matches NULL, so a null payUid needs IS NULL. Every row with that sn and
        // payUid is updated, whatever its reserves hold.
        if (payment.getPayUid() == null) {
            database.update("thirdPartyPayment", updateValues, "sn=? AND payUid IS NULL", new String[]{payment.getSn()});
        } else {
            database.update("thirdPartyPayment", updateValues, "sn=? AND payUid=?", new String[]{payment.getSn(), payment.getPayUid()});
        }
    }

    public synchronized void insert(SdkThirdPartyPayment payment) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("sn", payment.getSn());
        updateValues.put("payUid", payment.getPayUid());
        updateValues.put("reserve1", payment.getReserve1());
        updateValues.put("reserve2", payment.getReserve2());
        updateValues.put("status", payment.getStatus());
        updateValues.put("extPrintInfo", JsonUtil.getInstance().toJson(payment.getExtPrintInfo()));
        // A plain insert, so a row that repeats an existing unique key is not added.
        database.insert("thirdPartyPayment", null, updateValues);
    }

    public ArrayList<SdkThirdPartyPayment> query(String searchKeywords, String[] values) {
        ArrayList<SdkThirdPartyPayment> result = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = thirdPartyPayment"
                + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("thirdPartyPayment", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 1–6 follow the CREATE TABLE column order; the id at position 0 is
                    // skipped.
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
                    // Empty or null text leaves extPrintInfo unset on the payment.
                    if (!TextUtils.isEmpty(extPrintInfo)) {
                        payment.setExtPrintInfo(JsonUtil.getInstance().fromJson(extPrintInfo, SdkThirdPartyPayment.ExtPrintInfo.class));
                    }
                    result.add(payment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }
}
