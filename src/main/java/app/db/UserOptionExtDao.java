/*
 * Creates the UserOptionExt table of per-user printer template and balance-wipe settings and reads
 * its rows back as SyncUserOptionExt objects. The lazily created singleton keeps one WCDB handle,
 * set in the constructor and again in createTable. queryUserOptions runs a whole-row query, reads
 * the first fifteen columns by fixed position and the last two by name, then copies each value
 * into a new entity through its setters.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class UserOptionExtDao {

    private SQLiteDatabase db;
    /**
     * One shared instance, built on the first getInstance call and reused afterwards.
     */
    private static UserOptionExtDao instance;

    public static synchronized UserOptionExtDao getInstance() {
        if (null == instance) {
            instance = new UserOptionExtDao();
        }

        return instance;
    }

    private UserOptionExtDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Template columns come in plain, 80 and 110 variants, except pre-ticket, which has plain
        // and 80 only; manualBalanceWipeMode is stored as text while balanceWipeHalveMode is an
        // integer.
        String sql = "CREATE TABLE IF NOT EXISTS UserOptionExt (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "selectedPreTicketPrinterTemplate INTEGER," +
                "preTicketPrinterTemplate VARCHAR(2048)," +
                "preTicketPrinterTemplate80 VARCHAR(2048)," +
                "selectedDeliveryPrinterTemplate INTEGER," +
                "deliveryPrinterTemplate VARCHAR(2048)," +
                "deliveryPrinterTemplate80 VARCHAR(2048)," +
                "deliveryPrinterTemplate110 VARCHAR(2048)," +
                "reservePrinterTemplate VARCHAR(2048)," +
                "reservePrinterTemplate80 VARCHAR(2048)," +
                "reservePrinterTemplate110 VARCHAR(2048)," +
                "allocationPrinterTemplate VARCHAR(2048)," +
                "allocationPrinterTemplate80 VARCHAR(2048)," +
                "allocationPrinterTemplate110 VARCHAR(2048)," +
                "manualBalanceWipeMode VARCHAR(2048)," +
                "balanceWipeHalveMode INTEGER," +
                "UNIQUE(id));";

        db.execSQL(sql);
        return true;
    }

    /**
     * selection and selectionArgs form the WHERE clause of the query; a null selection returns
     * every row, and an empty list comes back when nothing matches or the cursor is null.
     */
    public List<SyncUserOptionExt> queryUserOptions(String selection, String[] selectionArgs) {
        List<SyncUserOptionExt> list = new LinkedList<>();
        Cursor cursor = db.query("UserOptionExt", null, selection, selectionArgs, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 14 follow the column order in createTable, so adding or
                    // moving a column before allocationPrinterTemplate110 would shift every later
                    // read.
                    Integer id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    Integer selectedPreTicketPrinterTemplate = cursor.getInt(2);
                    String preTicketPrinterTemplate = cursor.getString(3);
                    String preTicketPrinterTemplate80 = cursor.getString(4);
                    Integer selectedDeliveryPrinterTemplate = cursor.getInt(5);
                    String deliveryPrinterTemplate = cursor.getString(6);
                    String deliveryPrinterTemplate80 = cursor.getString(7);
                    String deliveryPrinterTemplate110 = cursor.getString(8);
                    String reservePrinterTemplate = cursor.getString(9);
                    String reservePrinterTemplate80 = cursor.getString(10);
                    String reservePrinterTemplate110 = cursor.getString(11);
                    String allocationPrinterTemplate = cursor.getString(12);
                    String allocationPrinterTemplate80 = cursor.getString(13);
                    String allocationPrinterTemplate110 = cursor.getString(14);
                    // These two are looked up by name and fall back to an empty string and 0 when
                    // the result has no such column, so rows from a table lacking them still load.
                    String manualBalanceWipeMode = cursor.getColumnIndex("manualBalanceWipeMode") > -1 ? cursor.getString(cursor.getColumnIndex("manualBalanceWipeMode")) : "";
                    int balanceWipeHalveMode = cursor.getColumnIndex("balanceWipeHalveMode") > -1 ? cursor.getInt(cursor.getColumnIndex("balanceWipeHalveMode")) : 0;

                    // Each row becomes a new entity, so the returned list holds one object per
                    // matching row in cursor order.
                    SyncUserOptionExt syncUserOptionExt = new SyncUserOptionExt();
                    syncUserOptionExt.setId(id);
                    syncUserOptionExt.setUserId(userId);
                    syncUserOptionExt.setSelectedPreTicketPrinterTemplate(selectedPreTicketPrinterTemplate);
                    syncUserOptionExt.setPreTicketPrinterTemplate(preTicketPrinterTemplate);
                    syncUserOptionExt.setPreTicketPrinterTemplate80(preTicketPrinterTemplate80);
                    syncUserOptionExt.setSelectedDeliveryPrinterTemplate(selectedDeliveryPrinterTemplate);
                    syncUserOptionExt.setDeliveryPrinterTemplate(deliveryPrinterTemplate);
                    syncUserOptionExt.setDeliveryPrinterTemplate80(deliveryPrinterTemplate80);
                    syncUserOptionExt.setDeliveryPrinterTemplate110(deliveryPrinterTemplate110);
                    syncUserOptionExt.setReservePrinterTemplate(reservePrinterTemplate);
                    syncUserOptionExt.setReservePrinterTemplate80(reservePrinterTemplate80);
                    syncUserOptionExt.setReservePrinterTemplate110(reservePrinterTemplate110);
                    syncUserOptionExt.setAllocationPrinterTemplate(allocationPrinterTemplate);
                    syncUserOptionExt.setAllocationPrinterTemplate80(allocationPrinterTemplate80);
                    syncUserOptionExt.setAllocationPrinterTemplate110(allocationPrinterTemplate110);
                    syncUserOptionExt.setManualBalanceWipeMode(manualBalanceWipeMode);
                    syncUserOptionExt.setBalanceWipeHalveMode(balanceWipeHalveMode);

                    list.add(syncUserOptionExt);
                    // Advancing before the next isAfterLast check is what ends the loop after the
                    // last row.
                    cursor.moveToNext();
                }
            }

            // Closed after the loop, including when the query matched no rows.
            cursor.close();
        }

        return list;
    }
}
