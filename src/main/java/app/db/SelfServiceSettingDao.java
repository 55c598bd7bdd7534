/*
 * Creates the selfServiceSetting table and reads its rows into SyncSelfServiceSetting objects. The
 * shared instance keeps the database handle taken at construction and refreshed by createTable.
 * query walks the cursor and copies each column into a new setting.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceSetting;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;

/**
 * @see SyncSelfServiceSetting
 */
public class SelfServiceSettingDao {
    private SQLiteDatabase database;

    private static SelfServiceSettingDao instance;

    private SelfServiceSettingDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static SelfServiceSettingDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceSettingDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // uid is the INTEGER PRIMARY KEY, so it is the row key itself and there is no separate id
        // column. This shifts the positions that query reads down by one compared with tables that
        // start with id.
        String sql1 = "CREATE TABLE IF NOT EXISTS selfServiceSetting("
                + "uid INTEGER PRIMARY KEY,"
                + "serviceMode INT,"
                + "orderMode INT,"
                + "payMode INT,"
                + "seatsPrice DECIMAL(10,5),"
                + "payMethodOptionJson TEXT,"
                + "originOrderNumber INT,"
                + "autoClearAndCashier SMALLINT(2),"
                + "autoCashierAndPrint SMALLINT(2)"
                + ");";
        database.execSQL(sql1);
        return true;
    }

    public ArrayList<SyncSelfServiceSetting> query(String searchKeywords, String[] values) {
        ArrayList<SyncSelfServiceSetting> resList = new ArrayList<>();

        Cursor cursor = database.query("selfServiceSetting", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    // The three mode columns are read with getShort to match the setters, so the
                    // stored INT values are narrowed to short.
                    short serviceMode = cursor.getShort(1);
                    short orderMode = cursor.getShort(2);
                    short payMode = cursor.getShort(3);
                    // seatsPrice is read as text and parsed by AmountUtils.parseDecimalOrZero
                    // rather than read as a number.
                    BigDecimal seatsPrice = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    // The payment option JSON is kept as the raw string; this class does not parse
                    // it.
                    String payMethodOptionJson = cursor.getString(5);
                    int originOrderNumber = cursor.getInt(6);
                    // The two SMALLINT flags are handed over as ints, exactly as stored.
                    int autoClearAndCashier = cursor.getInt(7);
                    int autoCashierAndPrint = cursor.getInt(8);

                    SyncSelfServiceSetting setting = new SyncSelfServiceSetting();
                    setting.setUid(uid);
                    setting.setServiceMode(serviceMode);
                    setting.setOrderMode(orderMode);
                    setting.setPayMode(payMode);
                    setting.setSeatsPrice(seatsPrice);
                    setting.setPayMethodOptionJson(payMethodOptionJson);
                    setting.setOriginOrderNumber(originOrderNumber);
                    setting.setAutoClearAndCashier(autoClearAndCashier);
                    setting.setAutoCashierAndPrint(autoCashierAndPrint);
                    resList.add(setting);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return resList;
    }
}
