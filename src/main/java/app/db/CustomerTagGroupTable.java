/*
 * Holds customer tag groups (a name, a display order, a group type and a required flag) in a table
 * that is unique on uid, and returns them sorted for display. createTable assigns the db handle
 * used by queryTagGroups. That method maps its select-all cursor into SyncCustomerTagGroup objects
 * by column position.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import log.Logger2;

import java.util.ArrayList;

public class CustomerTagGroupTable extends BaseTable {

    private static CustomerTagGroupTable instance;

    public static synchronized CustomerTagGroupTable getInstance() {
        if (instance == null) {
            instance = new CustomerTagGroupTable();
        }
        return instance;
    }

    private CustomerTagGroupTable() {
        tableName = "customerTagGroup";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // UNIQUE(uid) keeps one row per group, while orderIndex, groupType and isRequired may be
        // left NULL.
        String updateTabStr = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(32),"
                + "orderIndex SMALLINT(4) DEFAULT NULL,"
                + "groupType SMALLINT(4) DEFAULT NULL,"
                + "isRequired INTEGER DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";

        db.execSQL(updateTabStr);

        return true;
    }

    public ArrayList<SyncCustomerTagGroup> queryTagGroups(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerTagGroup> rs = new ArrayList<SyncCustomerTagGroup>();

        Logger2.debug("GGG database = " + db + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);

        // IFNULL gives groups with no orderIndex the value 999999, so they sort after the ordered
        // ones. For example, orderIndex values 3, NULL and 1 come out as 1, 3, NULL.
        Cursor cur = db.query(tableName, null, searchKeywords, values, null, null, "IFNULL(orderIndex, 999999) ASC");

        if (cur != null) {
            if (cur.moveToFirst()) {
                int userId;
                long uid;
                String name;
                short orderIndex;
                short groupType;
                short isRequired;

                while (!cur.isAfterLast()) {
                    // The indexes follow the schema order of the select-all query, skipping id at
                    // index 0.
                    userId = cur.getInt(1);
                    uid = cur.getLong(2);
                    name = cur.getString(3);
                    orderIndex = cur.getShort(4);
                    groupType = cur.getShort(5);
                    isRequired = cur.getShort(6);

                    SyncCustomerTagGroup data = new SyncCustomerTagGroup();
                    data.setUserId(userId);
                    data.setUid(uid);
                    data.setName(name);
                    data.setOrderIndex(orderIndex);
                    data.setGroupType(groupType);
                    data.setIsRequired(isRequired);
                    rs.add(data);

                    cur.moveToNext();
                }
            }

            // The cursor is closed after mapping, and a null cursor gives an empty list.
            cur.close();
        }

        return rs;
    }
}
