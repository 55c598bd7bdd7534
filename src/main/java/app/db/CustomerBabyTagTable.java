/*
 * Manages the customerbabytag table and turns its rows into SyncCustomerBabyTag objects. queryTags
 * is the general reader. getTagsForGroup builds on it: from a group's enabled tags it picks the
 * ones that a customer's tag mappings point to. The database handle is captured at construction
 * and replaced when createTable runs.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag;
import cn.valririo.www.mo.CustomerBabyTagMapping;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CustomerBabyTagTable {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static CustomerBabyTagTable instance;

    private CustomerBabyTagTable() {
    }

    public static CustomerBabyTagTable getInstance() {
        if (instance == null) {
            instance = new CustomerBabyTagTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String tableName = "customerbabytag";

        StringBuilder sql = new StringBuilder();

        // The cursor indexes in queryTags follow this order: 0 id (not read), then 1 uid through 9
        // updateDateTime. Reorder or insert columns only together with changes to that reader.
        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",uid INTEGER")
                .append(",userId INTEGER")
                .append(",groupUid INTEGER")
                .append(",name TEXT")
                .append(",orderIndex INTEGER")
                .append(",createdUserId INTEGER")
                .append(",enable INTEGER")
                .append(",createDateTime TEXT")
                .append(",updateDateTime TEXT")
                .append(",UNIQUE(uid));");

        database.execSQL(sql.toString());

        return true;
    }

    /**
     * The result follows the order of the mappings, not of the tags. For each mapping, the first
     * enabled tag of groupUid with the same uid is added and the inner loop stops. A mapping to a
     * disabled tag, a tag of another group or an unknown uid adds nothing, and two mappings to the
     * same tag add it twice. Example: mappings [7, 3] and tags [3, 5, 7] give [7, 3].
     */
    public ArrayList<SyncCustomerBabyTag> getTagsForGroup(List<CustomerBabyTagMapping> customerBabyTagMappings, int groupUid) {
        ArrayList<SyncCustomerBabyTag> result = new ArrayList<>();
        // This query runs even when the mapping list is then found empty. enable is matched
        // against the text "1".
        List<SyncCustomerBabyTag> customerBabyTags = queryTags("enable=? and groupUid=?", new String[]{"1", groupUid + ""});
        if (ListUtil.isNotEmpty(customerBabyTagMappings)) {
            for (CustomerBabyTagMapping customerBabyTagMapping : customerBabyTagMappings) {
                for (SyncCustomerBabyTag customerBabyTag : customerBabyTags) {
                    if (customerBabyTagMapping.getCustomerBabyTagUid() == customerBabyTag.getUid()) {
                        result.add(customerBabyTag);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and a null clause
     * selects every row. The cursor is closed before the method returns, and an empty list comes
     * back when nothing matches.
     */
    public ArrayList<SyncCustomerBabyTag> queryTags(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerBabyTag> result = new ArrayList<>();

        Cursor cursor = database.query("customerbabytag", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long groupUid = cursor.getLong(3);
                    String name = cursor.getString(4);
                    short orderIndex = cursor.getShort(5);
                    int createdUserId = cursor.getInt(6);
                    int enable = cursor.getInt(7);
                    String createDateTime = cursor.getString(8);
                    String updateDateTime = cursor.getString(9);

                    SyncCustomerBabyTag syncCustomerBabyTag = new SyncCustomerBabyTag();
                    syncCustomerBabyTag.setUid(uid);
                    syncCustomerBabyTag.setUserId(userId);
                    syncCustomerBabyTag.setGroupUid(groupUid);
                    syncCustomerBabyTag.setName(name);
                    syncCustomerBabyTag.setOrderIndex(orderIndex);
                    syncCustomerBabyTag.setCreatedUserId(createdUserId);
                    syncCustomerBabyTag.setEnable(enable);
                    syncCustomerBabyTag.setCreateDateTime(createDateTime);
                    syncCustomerBabyTag.setUpdateDateTime(updateDateTime);
                    result.add(syncCustomerBabyTag);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
