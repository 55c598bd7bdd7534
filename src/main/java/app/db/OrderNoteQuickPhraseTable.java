/*
 * Keeps the orderNoteQuickPhrases table of note quick phrases, one row per uid, and reads rows
 * back as SyncOrderNoteQuickPhrases objects. createTable fetches the database handle into the
 * inherited db field and creates the table if it does not exist. queryQuickPhrases reads every
 * column by position through that field.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注快捷语
 */
public class OrderNoteQuickPhraseTable extends BaseTable {
    private static OrderNoteQuickPhraseTable instance;

    private OrderNoteQuickPhraseTable() {
        super();
        // Sets the inherited tableName that both the CREATE and the query statements use.
        tableName = "orderNoteQuickPhrases";
    }

    public static OrderNoteQuickPhraseTable getInstance() {
        if (instance == null) {
            instance = new OrderNoteQuickPhraseTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // Every column except userId is NOT NULL, so an insert must supply uid, contentType,
        // content and createdDatetime. CHAR(19) matches a date-time text of nineteen characters.
        String command = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10)," +
                "`uid` BIGINT(19) NOT NULL," +
                "`contentType` INT(10) NOT NULL," +
                "`content` VARCHAR(256) NOT NULL," +
                "`createdDatetime` CHAR(19) NOT NULL," +
                "UNIQUE(uid));";
        db.execSQL(command);

        return true;
    }

    /**
     * Returns an ArrayList of matching rows in the order the query gives them, empty when nothing
     * matches.
     */
    public List<SyncOrderNoteQuickPhrases> queryQuickPhrases(String selection, String[] selectionArgs) {
        List<SyncOrderNoteQuickPhrases> result = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id;
                int userId;
                long uid;
                int contentType;
                String content;
                String createdDatetime;
                // 循环遍历结果集
                while (!cursor.isAfterLast()) {
                    // Indices 0 to 5 follow the CREATE TABLE order, and this method reads id as
                    // well.
                    id = cursor.getInt(0);
                    userId = cursor.getInt(1);
                    uid = cursor.getLong(2);
                    contentType = cursor.getInt(3);
                    content = cursor.getString(4);
                    createdDatetime = cursor.getString(5);

                    SyncOrderNoteQuickPhrases syncOrderNoteQuickPhrases = new SyncOrderNoteQuickPhrases();
                    syncOrderNoteQuickPhrases.setId(id);
                    syncOrderNoteQuickPhrases.setUid(uid);
                    syncOrderNoteQuickPhrases.setUserId(userId);
                    syncOrderNoteQuickPhrases.setContent(content);
                    syncOrderNoteQuickPhrases.setContentType(contentType);
                    syncOrderNoteQuickPhrases.setCreatedDatetime(createdDatetime);

                    result.add(syncOrderNoteQuickPhrases);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

}
