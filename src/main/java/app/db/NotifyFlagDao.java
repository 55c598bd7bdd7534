/*
 * Keeps one row per message type in the notifyFlag table, holding the last id and last time
 * recorded for that type. createTable must run first, since it is the only place db is assigned,
 * and every query, save and delete reads that field. Reads go through toNotifyFlags, which maps
 * cursor columns by position, and queryByTypes pads its result with placeholder flags for
 * requested types that have no row. Writes use replace keyed on messageType, so saving a type
 * again overwrites its row.
 */
package app.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.notification.NotifyFlag;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyFlagDao {

    private SQLiteDatabase db;
    /**
     * Lazily created single instance; getInstance is the only way to obtain it because the
     * constructor is private.
     */
    private static NotifyFlagDao instance;

    private NotifyFlagDao() {
    }

    public static NotifyFlagDao getInstance() {
        if (instance == null) {
            instance = new NotifyFlagDao();
        }

        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {

        db = DatabaseHelper.getDatabase();

        // messageType is the primary key, so the replace in save overwrites the existing row for a
        // type instead of adding a second one. The column order here is the order toNotifyFlags
        // reads by position.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "notifyFlag"
                + " (messageType INTEGER PRIMARY KEY NOT NULL"
                + ",lastId BIGINT(19) NOT NULL"
                + ",lastTime TEXT"
                + ",UNIQUE(messageType));");
        return true;
    }

    /**
     * 查询
     *
     * @return 标志位
     */
    public List<NotifyFlag> queryByTypes(int[] messageTypes) {
        String sql;
        // The ids are integers appended straight into the SQL, e.g. {3, 5} gives "select * from
        // notifyFlag where messageType in (3, 5)"; a null or empty array reads every row instead.
        if (messageTypes != null && messageTypes.length != 0) {
            StringBuilder sb = new StringBuilder(256);
            sb.append("select * from ").append("notifyFlag").append(" where messageType in (");

            for (int i = 0; i < messageTypes.length; i++) {
                if (i == 0) {
                    sb.append(messageTypes[i]);
                } else {
                    sb.append(", ").append(messageTypes[i]);
                }
            }
            sb.append(")");

            sql = sb.toString();
        } else {
            sql = "select * from " + "notifyFlag";
        }

        List<NotifyFlag> notifyFlags = toNotifyFlags(db.rawQuery(sql, null));

        // 添加入参中没有的通知标记位
        if (messageTypes != null && messageTypes.length > 0) {
            // Each requested type without a row gets a placeholder with lastId -1 and a null
            // lastTime. A repeated type, e.g. {3, 3} with no row for 3, gets one placeholder only,
            // because the second pass finds the first placeholder already in the list.
            for (int messageType : messageTypes) {
                boolean exist = false;
                NotifyFlag notifyFlag;
                for (int k = 0; k < notifyFlags.size(); k++) {
                    notifyFlag = notifyFlags.get(k);
                    if (notifyFlag.getMessageType() == messageType) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    notifyFlag = new NotifyFlag();
                    notifyFlag.setMessageType(messageType);
                    notifyFlag.setLastId(-1);
                    notifyFlag.setLastTime(null);
                    notifyFlags.add(notifyFlag);
                }
            }
        }

        return notifyFlags;
    }

    /**
     * 查询
     *
     * @param selection     选择字段
     * @param selectionArgs 选择参数
     * @return 标志位
     */
    public List<NotifyFlag> query(String selection, String[] selectionArgs) {

        Cursor cursor = db.query("notifyFlag", null, selection, selectionArgs, null, null, null);

        return toNotifyFlags(cursor);
    }

    /**
     * 将游标转换为标志位
     *
     * @return 标志位
     */
    private List<NotifyFlag> toNotifyFlags(Cursor cursor) {

        // Columns are read by index 0, 1 and 2, which matches select * only while the table keeps
        // the column order from createTable. A null cursor yields an empty list, and the cursor is
        // closed once all rows are read.
        ArrayList<NotifyFlag> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int c = 0;

                    int messageType = cursor.getInt(c++);
                    long lastId = cursor.getLong(c++);
                    String lastTime = cursor.getString(c++);

                    NotifyFlag notifyFlag = new NotifyFlag();

                    notifyFlag.setMessageType(messageType);
                    notifyFlag.setLastId(lastId);
                    notifyFlag.setLastTime(lastTime);

                    result.add(notifyFlag);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * @param notifyFlag 更新标志位数据
     */
    public synchronized void save(NotifyFlag notifyFlag) {
        ContentValues values = new ContentValues();

        values.put("messageType", notifyFlag.getMessageType());
        values.put("lastId", notifyFlag.getLastId());
        values.put("lastTime", notifyFlag.getLastTime());

        // replace deletes any row with the same messageType and inserts this one, so it acts as an
        // insert-or-overwrite.
        db.replace("notifyFlag", null, values);
    }

    /**
     * 保存全部
     */
    public void saveAll(List<NotifyFlag> notifyFlags) {
        NotifyFlag notifyFlag;
        for (int i = 0; i < notifyFlags.size(); i++) {
            notifyFlag = notifyFlags.get(i);

            // An empty or null lastTime is set to the current time on the caller's own object
            // before saving, so the passed list is changed too. Each item is saved by its own
            // statement, not in one transaction.
            if (TextUtils.isEmpty(notifyFlag.getLastTime())) {
                notifyFlag.setLastTime(DateUtil.getNowDateTime());
            }

            save(notifyFlag);
        }
    }

    public void deleteAll() {
        db.delete("notifyFlag", null, null);
    }
}
