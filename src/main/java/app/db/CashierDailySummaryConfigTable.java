/*
 * Defines the cashierdailysummaryconfig table, which holds one row per userId with server-side and
 * client-side business hours and enable flags. queryConfigs reads the matching rows back as
 * SyncCashierdailysummaryconfig objects. The singleton sets the inherited tableName in its
 * constructor. Within this class, the inherited database field is assigned only in createTable,
 * and queryConfigs uses the handle that call stored.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCashierdailysummaryconfig;

import java.util.LinkedList;
import java.util.List;

public class CashierDailySummaryConfigTable extends BaseTable {
    private static CashierDailySummaryConfigTable instance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static CashierDailySummaryConfigTable getInstance() {
        if (instance == null) {
            instance = new CashierDailySummaryConfigTable();
        }

        return instance;
    }

    private CashierDailySummaryConfigTable() {
        // This one name is used by both createTable and queryConfigs.
        tableName = "cashierdailysummaryconfig";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        // UNIQUE(userId) allows one config per user. clientEnable defaults to 0, so an insert that
        // leaves it out still satisfies NOT NULL; enable has no default and must be supplied.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER NOT NULL,")
                .append("businessBeginTime VARCHAR(32) DEFAULT NULL,")
                .append("businessEndTime VARCHAR(32) DEFAULT NULL,")
                .append("enable INTEGER NOT NULL,")
                .append("clientBusinessBeginTime VARCHAR(32) DEFAULT NULL,")
                .append("clientBusinessEndTime VARCHAR(32) DEFAULT NULL,")
                .append("notOpenTimes VARCHAR(256) DEFAULT NULL,")
                .append("clientEnable INTEGER NOT NULL DEFAULT 0,")
                .append("UNIQUE(userId)")
                .append(");");


        database.execSQL(builder.toString());

        return true;
    }

    public List<SyncCashierdailysummaryconfig> queryConfigs(String searchKeywords, String[] values) {
        List<SyncCashierdailysummaryconfig> list = new LinkedList<>();

        // No ordering is given, so the list follows whatever order SQLite returns the rows in.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position 0 to 8, in the order createTable declares them;
                    // adding or moving a column means updating these indexes.
                    long id = cursor.getLong(0);
                    int userId = cursor.getInt(1);
                    String businessBeginTime = cursor.getString(2);
                    String businessEndTime = cursor.getString(3);
                    int enable = cursor.getInt(4);
                    String clientBusinessBeginTime = cursor.getString(5);
                    String clientBusinessEndTime = cursor.getString(6);
                    // The time and notOpenTimes columns default to NULL, and for them getString
                    // yields null rather than an empty string.
                    String notOpenTimes = cursor.getString(7);
                    int clientEnable = cursor.getInt(8);

                    SyncCashierdailysummaryconfig cashierdailysummaryconfig = new SyncCashierdailysummaryconfig();
                    cashierdailysummaryconfig.setId(id);
                    cashierdailysummaryconfig.setUserId(userId);
                    cashierdailysummaryconfig.setBusinessBeginTime(businessBeginTime);
                    cashierdailysummaryconfig.setBusinessEndTime(businessEndTime);
                    cashierdailysummaryconfig.setEnable(enable);
                    cashierdailysummaryconfig.setClientBusinessBeginTime(clientBusinessBeginTime);
                    cashierdailysummaryconfig.setClientBusinessEndTime(clientBusinessEndTime);
                    cashierdailysummaryconfig.setNotOpenTimes(notOpenTimes);
                    cashierdailysummaryconfig.setClientEnable(clientEnable);

                    list.add(cashierdailysummaryconfig);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // A LinkedList is returned; it is empty when nothing matches or the cursor is null.
        return list;
    }

}
