/*
 * Stores and reads operation log detail rows in the clientoperatedetaillog table through one
 * lazily created instance. insert flattens a ClientOperateDetailLog into ContentValues and writes
 * its three amounts as strings from AmountUtils.formatDefault. query reads rows back by column
 * position and turns those strings into BigDecimal with AmountUtils.parseDecimalOrZero. The
 * database handle is taken from DatabaseHelper in the constructor and again in createTable. insert
 * and query are synchronized on the shared instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ClientOperateDetailLog;

import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 操作日志详情
 */
public class ClientOperateDetailLogDao {
    private static ClientOperateDetailLogDao instance;
    private SQLiteDatabase database;

    private ClientOperateDetailLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ClientOperateDetailLogDao getInstance() {
        if (instance == null) {
            instance = new ClientOperateDetailLogDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order here fixes the positions query reads: id is 0, then uid at 1 through
        // guiderName at 12, so adding or reordering columns must be matched in query. UNIQUE(uid)
        // makes an insert with an existing uid fail instead of adding a duplicate row.
        String sql = "CREATE TABLE IF NOT EXISTS clientoperatedetaillog ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid LONG,"
                + "clientOperateLogUid LONG,"
                + "customerUid LONG,"
                + "productUid LONG,"
                + "quantity decimal(10,5),"
                + "color TEXT,"
                + "size TEXT,"
                + "unitUid LONG,"
                + "flavorName TEXT,"
                + "flavorAmount decimal(10,5),"
                + "totalAmount decimal(10,5),"
                + "guiderName TEXT,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

    public synchronized void insert(ClientOperateDetailLog clientOperateDetailLog) {
        ContentValues cv = new ContentValues();
        cv.put("uid", clientOperateDetailLog.getUid());
        cv.put("clientOperateLogUid", clientOperateDetailLog.getClientOperateLogUid());
        cv.put("customerUid", clientOperateDetailLog.getCustomerUid());
        cv.put("productUid", clientOperateDetailLog.getProductUid());
        // quantity, flavorAmount and totalAmount go through AmountUtils.formatDefault before
        // storage, and query reverses this with parseDecimalOrZero, so the two formats must stay
        // compatible.
        cv.put("quantity", AmountUtils.formatDefault(clientOperateDetailLog.getQuantity()));
        cv.put("color", clientOperateDetailLog.getColor());
        cv.put("size", clientOperateDetailLog.getSize());
        cv.put("unitUid", clientOperateDetailLog.getUnitUid());
        cv.put("flavorName", clientOperateDetailLog.getFlavorName());
        cv.put("flavorAmount", AmountUtils.formatDefault(clientOperateDetailLog.getFlavorAmount()));
        cv.put("totalAmount", AmountUtils.formatDefault(clientOperateDetailLog.getTotalAmount()));
        cv.put("guiderName", clientOperateDetailLog.getGuiderName());

        // No conflict algorithm is given, so a row whose uid already exists is not added and the
        // stored row keeps its old values.
        database.insert("clientoperatedetaillog", null, cv);
    }

    /**
     * s and ss are a raw selection and its arguments; passing null for both returns every row. No
     * ordering is requested, so rows come back in the database's own order.
     */
    public synchronized ArrayList<ClientOperateDetailLog> query(String s, String[] ss) {
        ArrayList<ClientOperateDetailLog> result = new ArrayList<>();

        Cursor cursor = database.query("clientoperatedetaillog", null,
                s,
                ss,
                null, null, null, null);

        // A null cursor yields an empty list rather than an exception.
        if (cursor == null) {
            return result;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Reading starts at index 1 and skips the auto-increment id at 0; every index
                // depends on the column order in createTable.
                long uid = cursor.getLong(1);
                long clientOperateLogUid = cursor.getLong(2);
                long customerUid = cursor.getLong(3);
                long productUid = cursor.getLong(4);
                // Amounts are read as text and converted by AmountUtils.parseDecimalOrZero,
                // matching how insert wrote them.
                BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                String color = cursor.getString(6);
                String size = cursor.getString(7);
                long unitUid = cursor.getLong(8);
                String flavorName = cursor.getString(9);
                BigDecimal flavorAmount = AmountUtils.parseDecimalOrZero(cursor.getString(10));
                BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                String guiderName = cursor.getString(12);

                ClientOperateDetailLog clientOperateDetailLog = new ClientOperateDetailLog();
                clientOperateDetailLog.setUid(uid);
                clientOperateDetailLog.setClientOperateLogUid(clientOperateLogUid);
                clientOperateDetailLog.setCustomerUid(customerUid);
                clientOperateDetailLog.setProductUid(productUid);
                clientOperateDetailLog.setQuantity(quantity);
                clientOperateDetailLog.setColor(color);
                clientOperateDetailLog.setSize(size);
                clientOperateDetailLog.setUnitUid(unitUid);
                clientOperateDetailLog.setFlavorName(flavorName);
                clientOperateDetailLog.setFlavorAmount(flavorAmount);
                clientOperateDetailLog.setTotalAmount(totalAmount);
                clientOperateDetailLog.setGuiderName(guiderName);

                result.add(clientOperateDetailLog);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }
}
