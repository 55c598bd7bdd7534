/*
 * Stores guider records in the SQLite table "guider", where uid is the unique column used to find,
 * update and delete rows. One shared instance comes from getInstance. createTable opens the
 * database into db and creates the table, and the other methods then read and write through that
 * db. saveGuider chooses between insertGuider and updateGuider depending on whether a row with the
 * guider's uid already exists. toggleEnable reads the stored row back, flips its enable value and
 * writes it through updateGuider, and both query methods turn rows into SdkGuider objects with
 * cursorToGuider.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

public class GuiderDao extends BaseTable {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each build one.
     */
    private static GuiderDao instance;

    private GuiderDao() {
        // tableName is inherited from BaseTable; the statements below still name "guider"
        // directly.
        tableName = "guider";
    }

    public static synchronized GuiderDao getInstance() {
        if (instance == null) {
            instance = new GuiderDao();
        }
        return instance;
    }

    /**
     * 创建表，表名为“guider”
     */
    @Override
    public boolean createTable() {
        // This class assigns db only here, before the writes and queries below use it.
        db = DatabaseHelper.getDatabase();
        // The column order fixes the indices cursorToGuider reads: id 0, userId 1, jobNumber 2,
        // name 3, tel 4, createdDatetime 5, updatedDatetime 6, enable 7, uid 8. enable defaults to
        // 1 when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS guider (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,jobNumber TEXT,name TEXT,tel TEXT,createdDatetime TEXT,updatedDatetime TEXT,enable INTEGER DEFAULT 1,uid INTEGER,UNIQUE(uid));");

        return true;
    }

    /**
     * 切换启用/停用
     *
     * @param guider
     */
    public synchronized void delete(SdkGuider guider) {
        // Removes the row with this uid; the uid is turned into a string so it can be bound as the
        // selection argument.
        db.delete("guider", "uid=?", new String[]{guider.getUid() + ""});
    }

    public synchronized void toggleEnable(SdkGuider guider) {
        // Reloads the stored row instead of using the passed object's fields, so only the
        // argument's uid matters; if no row matches, nothing changes.
        List<SdkGuider> guiders = queryGuiders("uid=?", new String[]{guider.getUid() + ""});
        if (guiders.size() == 0) {
            return;
        }

        SdkGuider g = guiders.get(0);
        // A stored -1 becomes 1, and any other value, such as 1 or 0, becomes -1.
        g.setEnable(g.getEnable() == -1 ? 1 : -1);

        updateGuider(g);
    }

    /**
     * 更新表中的导购。
     *
     * @param guider
     */
    public synchronized void updateGuider(SdkGuider guider) {
        ContentValues values = new ContentValues();
        // userId is always written as 0, whatever the guider holds.
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());

        // Matches by uid, and uid is written back unchanged, so the key stays the same while every
        // other column is overwritten.
        db.update("guider", values, "uid=?", new String[]{guider.getUid() + ""});
    }

    /**
     * 将导购插入表格。
     *
     * @param guider
     */
    public synchronized void insertGuider(SdkGuider guider) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());

        // Uses the same column set as updateGuider; because uid is UNIQUE, saveGuider checks for
        // an existing uid first and updates in that case.
        db.insert("guider", null, values);
    }

    /**
     * 保存导购，不存在则插入，否则更新
     *
     * @param guider
     */
    public void saveGuider(SdkGuider guider) {
        // hasRows comes from BaseTable; this check and the write it selects are separate calls,
        // and only the write methods are synchronized.
        if (!hasRows("uid=?", new String[]{guider.getUid() + ""})) {
            insertGuider(guider);
        } else {
            updateGuider(guider);
        }
    }

    /**
     * 按uid查询导购信息
     *
     * @param uids
     */
    public List<SdkGuider> queryByUids(List<Long> uids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (long uid : uids) {
            // Each uid is quoted and followed by a comma, e.g. uids 5 and 7 give "'5','7',".
            stringBuilder.append("'" + uid + "',");
        }

        // Drops the trailing comma, giving "'5','7'"; the length check stops deleteCharAt from
        // being called with -1 when the list is empty.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        // 查询SQL
        String selection = "uid IN (" + stringBuilder + ")";
        // No selection arguments are passed, because the values are already inside the selection
        // text.
        return queryGuiders(selection, null);
    }

    /**
     * 将符合搜索条件的导购放入arraylist中。
     */
    public ArrayList<SdkGuider> queryGuiders(String selection, String[] selectionArgs) {
        ArrayList<SdkGuider> guiderArrayList = new ArrayList<>();
        // Null columns select every column in table order, which cursorToGuider's fixed indices
        // rely on.
        Cursor cursor = db.query("guider", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            // moveToFirst returns false on an empty result, leaving the list empty; the
            // isAfterLast check ends the loop once moveToNext passes the last row.
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }
                    SdkGuider sdkGuider = cursorToGuider(cursor);
                    guiderArrayList.add(sdkGuider);

                    cursor.moveToNext();
                } while (true);
            }

            // The cursor is closed here after reading, so callers receive only the built list.
            cursor.close();
        }

        return guiderArrayList;
    }

    /**
     * 按搜索结果查询标签内的导购
     */
    public ArrayList<SdkGuider> queryGuidersByTag(String searchWhere, String[] selectArgs) {
        ArrayList<SdkGuider> guiders = new ArrayList<>();

        // Joins tags to guiders through the mapping table; projecting only "guider.*" keeps the
        // guider columns in table order, so cursorToGuider's indices still line up, while
        // searchWhere may still test tag or mapping columns.
        Cursor cursor = db.query("guidertag INNER JOIN guidertagmapping " +
                "ON guidertag.uid=guidertagmapping.guiderTagUid " +
                "INNER JOIN guider " +
                "ON guider.uid =guidertagmapping.guiderUid", new String[]{"guider.*"}, searchWhere, selectArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    SdkGuider sdkGuider = cursorToGuider(cursor);
                    guiders.add(sdkGuider);

                    cursor.moveToNext();
                } while (true);
            }

            cursor.close();
        }

        return guiders;
    }

    /**
     * 将光标转移到SdkGuider对象中。
     */
    private SdkGuider cursorToGuider(Cursor cursor) {
        // Index 0 (id) is not read, and userId is read but not copied into the result.
        @SuppressWarnings("unused") int userId = cursor.getInt(1);
        String jobNumber = cursor.getString(2);
        String name = cursor.getString(3);
        String tel = cursor.getString(4);
        String createdDatetime = cursor.getString(5);
        String updatedDatetime = cursor.getString(6);
        int enable = cursor.getInt(7);
        long uid = cursor.getLong(8);

        // uid is passed through the constructor, and the other fields are set afterwards.
        SdkGuider sdkGuider = new SdkGuider(uid);
        sdkGuider.setName(name);
        sdkGuider.setJobNumber(jobNumber);
        sdkGuider.setEnable(enable);
        sdkGuider.setTel(tel);
        sdkGuider.setCreatedDatetime(createdDatetime);
        sdkGuider.setUpdatedDatetime(updatedDatetime);

        return sdkGuider;
    }

    public ArrayList<SdkGuider> query(String selection, String[] selectionArgs) {
        // Delegates unchanged to queryGuiders.
        return queryGuiders(selection, selectionArgs);
    }
}
