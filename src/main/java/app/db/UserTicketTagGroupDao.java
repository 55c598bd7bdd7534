/*
 * Holds ticket tag groups in the userTicketTagGroup table, one row per uid, and reads them back as
 * SyncUserTicketTagGroup objects in orderIndex order. The singleton takes its handle from
 * DatabaseHelper when it is built and again in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserTicketTagGroupDao {
    private static UserTicketTagGroupDao instance;
    private SQLiteDatabase database;

    private UserTicketTagGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized UserTicketTagGroupDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagGroupDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // groupType defaults to 1, while isRequired and orderIndex may be NULL; name must always
        // be given.
        String ssb = "CREATE TABLE IF NOT EXISTS userTicketTagGroup ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(255) NOT NULL,"
                + "groupType INT(2) DEFAULT 1,"
                + "isRequired INT(2) DEFAULT NULL,"
                + "orderIndex INT DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(ssb);

        return true;
    }

    public ArrayList<SyncUserTicketTagGroup> queryGroups(String searchKeywords, String[] values) {
        ArrayList<SyncUserTicketTagGroup> list = new ArrayList<>();
        // Rows are sorted by orderIndex ascending, and SQLite places rows with a NULL orderIndex
        // before all numbered ones.
        Cursor c = database.query("userTicketTagGroup", null, searchKeywords, values, null, null, "orderIndex");

        if (c != null) {
            if (c.moveToFirst()) {

                while (!c.isAfterLast()) {
                    // Columns are read by position in createTable's order, skipping the id at
                    // index 0.
                    Integer userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String name = c.getString(3);
                    short groupType = c.getShort(4);
                    short isRequired = c.getShort(5);
                    short orderIndex = c.getShort(6);
                    SyncUserTicketTagGroup instance = new SyncUserTicketTagGroup();
                    instance.setUserId(userId);
                    instance.setUid(uid);
                    instance.setName(name);
                    instance.setGroupType(groupType);
                    instance.setIsRequired(isRequired);
                    instance.setOrderIndex(orderIndex);
                    list.add(instance);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return list;
    }

}
