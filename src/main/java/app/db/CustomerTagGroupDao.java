/*
 * Keeps customer tag groups in a table unique on uid and reads them back as SyncCustomerTagGroup
 * objects sorted by orderIndex. The singleton fixes the table name, createTable creates the table
 * on the handle from DatabaseHelper, and queryTagGroups runs a filtered query and maps each row by
 * column position.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import log.Logger2;

import java.util.ArrayList;

public class CustomerTagGroupDao extends BaseTable {

    private static CustomerTagGroupDao instance;

    /**
     * Sets the inherited table name used by createTable and queryTagGroups.
     */
    private CustomerTagGroupDao() {
        tableName = "customerTagGroup";
    }

    /**
     * Synchronized lazy creation so all callers share one instance.
     */
    public static synchronized CustomerTagGroupDao getInstance() {
        if (instance == null) {
            instance = new CustomerTagGroupDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER " +
                "PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER,uid INTEGER," +
                "name VARCHAR(32)," +
                "orderIndex SMALLINT(4) DEFAULT NULL," +
                "groupType SMALLINT(4) DEFAULT NULL," +
                "isRequired INTEGER DEFAULT NULL," +
                "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    /**
     * 查询CustomerTagGroup数据库
     *
     * @param searchKeywords sql部分查询条件
     * @param values         "like ?" 或者是 "=?"是的查询条件
     * @return CustomerTagGroup数据集合
     */
    public ArrayList<SyncCustomerTagGroup> queryTagGroups(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerTagGroup> result = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // IFNULL maps a missing orderIndex to 999999, so unordered groups come last. For example,
        // indexes 2, null, 1 come out as 1, 2, null.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, "IFNULL(orderIndex, 999999) ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 1 to 6 follow the column order of createTable, with id at 0
                    // skipped, so a change to the CREATE statement must be mirrored here.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    short orderIndex = cursor.getShort(4);
                    short groupType = cursor.getShort(5);
                    // isRequired is declared INTEGER in the table but read as a short.
                    short isRequired = cursor.getShort(6);

                    SyncCustomerTagGroup customerTagGroup = new SyncCustomerTagGroup();
                    customerTagGroup.setUserId(userId);
                    customerTagGroup.setUid(uid);
                    customerTagGroup.setName(name);
                    customerTagGroup.setOrderIndex(orderIndex);
                    customerTagGroup.setGroupType(groupType);
                    customerTagGroup.setIsRequired(isRequired);

                    result.add(customerTagGroup);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
