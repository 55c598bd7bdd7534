/*
 * Reads product reminders from the productreminder table into SyncProductReminder objects.
 * queryReminders and query take a caller's selection. findByProductUid finds a reminder for a
 * product either by the reminder's own productUid column or through the productreminderproduct
 * mapping table. Every path turns rows into objects with cursorToReminders, which also closes the
 * cursor, and one shared instance comes from getInstance.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductReminder;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductReminderDao {

    private static ProductReminderDao instance;
    /**
     * Taken when the instance is created and taken again by createTable.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private ProductReminderDao() {

    }

    public static synchronized ProductReminderDao getInstance() {
        if (instance == null) {
            instance = new ProductReminderDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The column order gives the indices read in cursorToReminders, from id at 0 to
        // doubleCycleWithQuantity at 11; uid is unique and required.
        db.execSQL("CREATE TABLE IF NOT EXISTS productreminder (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19) NOT NULL," +
                "productUid INTEGER," +
                "cycleDays INTEGER," +
                "smsNotice INTEGER default 0," +
                "smsContent TEXT," +
                "wxNotice INTEGER default 0," +
                "wxContent TEXT," +
                "datetime TEXT," +
                "enable INTEGER," +
                "doubleCycleWithQuantity TINYINT(2)," +
                "UNIQUE(uid));");
        return true;
    }

    public List<SyncProductReminder> queryReminders(String selection, String[] selectArgs) {
        Cursor cursor = db.query("productreminder", null, selection, selectArgs, null, null, null);
        return cursorToReminders(cursor);
    }

    /**
     * Returns an empty list for a null cursor or an empty result; otherwise it reads every row and
     * closes the cursor.
     */
    private List<SyncProductReminder> cursorToReminders(Cursor cursor) {
        List<SyncProductReminder> reminderList = new ArrayList<>();
        if (cursor == null) {
            return reminderList;
        }
        if (cursor.moveToFirst()) {
            do {
                if (cursor.isAfterLast()) {
                    break;
                }

                int id = cursor.getInt(0);
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                long productUid = cursor.getLong(3);
                int cycleDays = cursor.getInt(4);
                int smsNotice = cursor.getInt(5);
                String smsContent = cursor.getString(6);
                int wxNotice = cursor.getInt(7);
                String wxContent = cursor.getString(8);
                String datetime = cursor.getString(9);
                int enable = cursor.getInt(10);
                // Only this column keeps SQL NULL as null; the other integer columns are read with
                // getInt directly.
                Integer doubleCycleWithQuantity = cursor.isNull(11) ? null : cursor.getInt(11);


                SyncProductReminder reminder = new SyncProductReminder();
                reminder.setId(id);
                reminder.setUserId(userId);
                reminder.setUid(uid);
                reminder.setProductUid(productUid);
                reminder.setCycleDays(cycleDays);
                reminder.setSmsNotice(smsNotice);
                reminder.setSmsContent(smsContent);
                reminder.setWxNotice(wxNotice);
                reminder.setWxContent(wxContent);
                // The stored datetime text is converted by DateUtil.parseDateTime before it is
                // set.
                reminder.setDatetime(DateUtil.parseDateTime(datetime));
                reminder.setEnable(enable);
                reminder.setDoubleCycleWithQuantity(doubleCycleWithQuantity);
                reminderList.add(reminder);
                cursor.moveToNext();
            } while (true);
        }

        cursor.close();
        return reminderList;
    }

    public SyncProductReminder findByProductUid(long productUid) {
        // productUid is a long, so only a number enters the SQL. For example, 42 gives "... WHERE
        // `productUid`= 42 OR uid IN (SELECT productReminderUid FROM productreminderproduct WHERE
        // `productUid`=42)".
        String sql = "SELECT * from productreminder WHERE `productUid`= " + productUid +
                " OR uid IN (" +
                "SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=" + productUid + ")";
        List<SyncProductReminder> syncProductReminders = cursorToReminders(db.rawQuery(sql, null));
        // The query has no ORDER BY, so when several rows match, it does not fix which one comes
        // first; with no match the method returns null.
        if (ListUtil.isNotEmpty(syncProductReminders)) {
            return syncProductReminders.get(0);
        }
        return null;
    }

    public List<SyncProductReminder> query(String selection, String[] selectArgs) {
        // Delegates unchanged to queryReminders.
        return queryReminders(selection, selectArgs);
    }
}
