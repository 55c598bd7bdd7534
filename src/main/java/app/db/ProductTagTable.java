/*
 * Stores product tags in producttag and reads them back as SdkProductTag objects. Every read goes
 * through queryTags, which hands its cursor to parseTags. findNamedTag and queryTagsByGroups then
 * filter that result by a name from the string resources or by tag group.
 */
package app.db;

import android.database.Cursor;

import app.resources.StringIds;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import log.Logger2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品标签
 */
public class ProductTagTable {

    private static ProductTagTable instance;

    private SQLiteDatabase db;

    private ProductTagTable() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Column 0, the autoincrement id, is skipped, and positions 1 to 5 must match the column order
     * in createTable. The cursor is closed here, and a null or empty cursor gives an empty list.
     */
    private ArrayList<SdkProductTag> parseTags(Cursor cursor) {
        ArrayList<SdkProductTag> productTags = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    long groupUid = cursor.getLong(5);
                    productTags.add(new SdkProductTag(userId, uid, name, orderIndex, groupUid));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productTags;

    }

    public static synchronized ProductTagTable getInstance() {
        if (instance == null) {
            instance = new ProductTagTable();
        }

        return instance;
    }

    public boolean createTable() {
        // uid is unique, so a second tag with the same uid cannot be inserted beside the first;
        // groupUid links a tag to its tag group.
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "producttag" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid LONG," +
                "name TEXT," +
                //排序
                "orderIndex INTEGER," +
                "groupUid BIGINT(19)," +
                "UNIQUE(uid)" + ");";
        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

    /**
     * 按资源中固定的标签名查找标签
     */
    public SdkProductTag findNamedTag() {
        // The name comes from the app's string resources, so the match depends on the text for the
        // current locale.
        String tagName = ManagerApp.getInstance().getString(StringIds.photo_count);
        ArrayList<SdkProductTag> sdkProductTagArrayList = queryTags("name=?", new String[]{tagName});
        if (ListUtil.isNotEmpty(sdkProductTagArrayList)) {
            for (SdkProductTag tag : sdkProductTagArrayList) {
                // Checks the name again in Java and returns the first match, or null when no tag
                // has that name.
                if (tag != null && tag.getName() != null && tag.getName().equals(tagName)) {
                    Logger2.debug("jcs---->tag = " + tag.getName());
                    return tag;
                }
            }
        }

        return null;
    }

    /**
     * Loads every tag once, then appends each group's tags in the order the groups are given, so
     * the result is ordered by group. A group listed twice adds its tags twice, and an empty group
     * list gives an empty result.
     */
    public List<SdkProductTag> queryTagsByGroups(List<SdkProductTagGroup> tagGroups) {
        List<SdkProductTag> tags = queryTags(null, null);

        List<SdkProductTag> resultList = new ArrayList<>();

        if (ListUtil.isNotEmpty(tagGroups)) {
            for (SdkProductTagGroup tagGroup : tagGroups) {
                for (SdkProductTag tag : tags) {
                    if (tagGroup.getUid() == tag.getGroupUid()) {
                        resultList.add(tag);
                    }
                }
            }
        }

        return resultList;
    }

    public ArrayList<SdkProductTag> queryTags(String selection, String[] selectionArgs) {
        // A null selection returns all tags. There is no ORDER BY, so rows come in whatever order
        // the database returns.
        return parseTags(db.query("producttag", null, selection, selectionArgs, null, null, null));
    }
}
