/*
 * Stores user ticket tags in the userTicketTag table and reads them back as SyncUserTicketTag
 * objects. Callers get one lazily created instance through getInstance. queryTags uses the db
 * handle that createTable fetches from DatabaseHelper.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.util.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class UserTicketTagDao extends BaseTable {

    private UserTicketTagDao() {
        this.tableName = "userTicketTag";
    }

    private static UserTicketTagDao instance;

    public static UserTicketTagDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per tag uid, and this column order fixes the indexes that
        // queryTags reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS userTicketTag(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name TEXT," +
                "enable INTEGER," +
                "datetime TEXT," +
                "groupUid INTEGER," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * Passes selection and selectionArgs straight to the query, so a null selection returns every
     * row. The result is an empty list, never null, when nothing matches. Columns are read by
     * position, userId at 1 through groupUid at 6, and the datetime text is passed to
     * DateUtil.parseDateTime.
     */
    public List<SyncUserTicketTag> queryTags(String selection, String[] selectionArgs) {
        List<SyncUserTicketTag> tags = new LinkedList<>();

        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int enable = cursor.getInt(4);
                    String datetime = cursor.getString(5);
                    long groupUid = cursor.getLong(6);

                    SyncUserTicketTag tag = new SyncUserTicketTag();
                    tag.setUserId(userId);
                    tag.setUid(uid);
                    tag.setName(name);
                    tag.setEnable(enable);
                    tag.setDatetime(DateUtil.parseDateTime(datetime));
                    tag.setGroupUid(groupUid);

                    tags.add(tag);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return tags;
    }
}
