/*
 * Creates the user option extension table, which holds printer template selections and template
 * texts for pre-ticket, delivery, reserve and allocation printing, plus two balance-wipe settings.
 * query maps each row to a SyncUserOptionExt. It reads the first fifteen columns by position, so
 * they must stay in CREATE TABLE order, and reads the two balance-wipe columns by name with
 * fallbacks.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class UserOptionExtTable {
    private static UserOptionExtTable instance;
    private SQLiteDatabase database;

    public static synchronized UserOptionExtTable getInstance() {
        if (instance == null) {
            instance = new UserOptionExtTable();
        }

        return instance;
    }

    /**
     * Handle from DatabaseHelper; createTable fetches it again before creating the table.
     */
    private UserOptionExtTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The template columns are declared VARCHAR(2048), but SQLite does not enforce that
        // length.
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOptionExt ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "selectedPreTicketPrinterTemplate INTEGER,"
                + "preTicketPrinterTemplate VARCHAR(2048),"
                + "preTicketPrinterTemplate80 VARCHAR(2048),"
                + "selectedDeliveryPrinterTemplate INTEGER,"
                + "deliveryPrinterTemplate VARCHAR(2048),"
                + "deliveryPrinterTemplate80 VARCHAR(2048),"
                + "deliveryPrinterTemplate110 VARCHAR(2048),"
                + "reservePrinterTemplate VARCHAR(2048),"
                + "reservePrinterTemplate80 VARCHAR(2048),"
                + "reservePrinterTemplate110 VARCHAR(2048),"
                + "allocationPrinterTemplate VARCHAR(2048),"
                + "allocationPrinterTemplate80 VARCHAR(2048),"
                + "allocationPrinterTemplate110 VARCHAR(2048),"
                + "manualBalanceWipeMode VARCHAR(2048),"
                + "balanceWipeHalveMode INTEGER,"
                + "UNIQUE(id));");

        return true;
    }

    /**
     * Returns an empty list when nothing matches; the where clause and arguments pass straight to
     * the database.
     */
    public List<SyncUserOptionExt> query(String searchKeywords, String[] values) {
        List<SyncUserOptionExt> result = new LinkedList<>();

        Cursor cursor = database.query("UserOptionExt", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // getInt results are boxed into Integer, so id and both selected-template
                    // fields are never null in the result.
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
                    // Looked up by name: a cursor without the column gives "" for
                    // manualBalanceWipeMode and 0 for balanceWipeHalveMode.
                    String manualBalanceWipeMode = (cursor.getColumnIndex("manualBalanceWipeMode") > -1) ? cursor.getString(cursor.getColumnIndex("manualBalanceWipeMode")) : "";
                    int balanceWipeHalveMode = (cursor.getColumnIndex("balanceWipeHalveMode") > -1) ? cursor.getInt(cursor.getColumnIndex("balanceWipeHalveMode")) : 0;

                    SyncUserOptionExt userOptionExt = new SyncUserOptionExt();
                    userOptionExt.setId(id);
                    userOptionExt.setUserId(userId);
                    userOptionExt.setSelectedPreTicketPrinterTemplate(selectedPreTicketPrinterTemplate);
                    userOptionExt.setPreTicketPrinterTemplate(preTicketPrinterTemplate);
                    userOptionExt.setPreTicketPrinterTemplate80(preTicketPrinterTemplate80);
                    userOptionExt.setSelectedDeliveryPrinterTemplate(selectedDeliveryPrinterTemplate);
                    userOptionExt.setDeliveryPrinterTemplate(deliveryPrinterTemplate);
                    userOptionExt.setDeliveryPrinterTemplate80(deliveryPrinterTemplate80);
                    userOptionExt.setDeliveryPrinterTemplate110(deliveryPrinterTemplate110);
                    userOptionExt.setReservePrinterTemplate(reservePrinterTemplate);
                    userOptionExt.setReservePrinterTemplate80(reservePrinterTemplate80);
                    userOptionExt.setReservePrinterTemplate110(reservePrinterTemplate110);
                    userOptionExt.setAllocationPrinterTemplate(allocationPrinterTemplate);
                    userOptionExt.setAllocationPrinterTemplate80(allocationPrinterTemplate80);
                    userOptionExt.setAllocationPrinterTemplate110(allocationPrinterTemplate110);
                    userOptionExt.setManualBalanceWipeMode(manualBalanceWipeMode);
                    userOptionExt.setBalanceWipeHalveMode(balanceWipeHalveMode);

                    result.add(userOptionExt);
                    // Advancing before the next isAfterLast check ends the loop after the last
                    // row; the cursor is closed once all rows are read.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
