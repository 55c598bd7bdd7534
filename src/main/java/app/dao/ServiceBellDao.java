/*
 * Keeps table service-call records in the serviceBell table and reads them back as ServiceBell
 * objects. createTable creates the table and its tableStatusUid index if they are absent, and it
 * refreshes the shared handle. saveAll is the sync entry point: in one transaction it either
 * empties the table or deletes the listed uids, then upserts each incoming record. upsert updates
 * by uid and inserts only when no row matched. query reads columns at the positions set out in
 * createTable.
 */
package app.dao;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLogger;
import app.db.DatabaseHelper;

public class ServiceBellDao {
    /**
     * Captured when the singleton is built; createTable replaces it, and every other method uses
     * the latest handle.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private static ServiceBellDao instance = null;

    public synchronized static ServiceBellDao getInstance() {
        if (instance == null) {
            instance = new ServiceBellDao();
        }

        return instance;
    }

    private ServiceBellDao() {
    }

    public boolean createTable() {
        // Refreshes the handle, then creates the table only if absent; UNIQUE(uid, userId) rejects
        // a second row with the same pair, and id sits at column 0.
        db = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS serviceBell (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INT(11),")
                .append("uid INTEGER,")
                .append("tableStatusUid INTEGER,")
                .append("tableUid INTEGER,")
                .append("tableNo VARCHAR(128) DEFAULT NULL,")
                .append("serviceItems VARCHAR(250) DEFAULT NULL,")
                .append("syncDateTime TEXT,")
                .append("updatedDateTime TEXT,")
                .append("createdDateTime TEXT,")
                .append("UNIQUE(uid, userId)")
                .append(");");
        db.execSQL(builder.toString());

        StringBuilder idxBuilder = new StringBuilder();
        // Lets selections that filter on tableStatusUid use an index instead of scanning the
        // table.
        idxBuilder.append("CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `serviceBell` (`tableStatusUid`);");
        db.execSQL(idxBuilder.toString());
        return true;
    }

    /**
     * 保存多条服呼信息。初始同步时先清空旧数据，否则先删除指定uid的服呼信息，然后逐条更新或插入
     *
     * @param serviceBells 多条服呼信息
     * @return 某条服呼信息保存失败或报错时返回false，其余情况返回true
     */
    public boolean saveAll(boolean isInitSync, List<ServiceBell> serviceBells, List<Long> deleteUids) {
        try {
            // A false return skips setTransactionSuccessful, so endTransaction in finally rolls
            // back the clear or delete together with any upserts already done.
            db.beginTransaction();
            // On initial sync deleteUids is ignored, because the whole table is emptied first.
            if (isInitSync) {
                // getInstance returns this same object, so the clear runs on the same handle
                // inside the open transaction.
                getInstance().clear();
                if (ListUtil.isNotEmpty(serviceBells)) {
                    for (ServiceBell serviceBell : serviceBells) {
                        boolean upsert = upsert(serviceBell);
                        if (!upsert) {
                            return false;
                        }
                    }
                }
            } else {
                if (ListUtil.isNotEmpty(deleteUids)) {
                    // Its boolean result is ignored, so uids that match no row do not make the
                    // save fail.
                    deleteByUids(deleteUids);
                }
                if (ListUtil.isNotEmpty(serviceBells)) {
                    for (ServiceBell serviceBell : serviceBells) {
                        boolean upsert = upsert(serviceBell);
                        if (!upsert) {
                            return false;
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage("保存ServiceBell列表失败!", e.getMessage());
            // An exception also rolls back, so false is returned here, as the method's own comment
            // states.
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteByUids(List<Long> deleteUids) {
        // Uids are joined into the IN clause text; the method returns true only when at least one
        // row was removed.
        int i = db.delete("serviceBell", "uid IN (" + DatabaseHelper.joinIds(deleteUids) + ")", null);
        return i > 0;
    }

    private ContentValues toContentValues(ServiceBell part) {
        ContentValues values = new ContentValues();
        values.put("userId", part.getUserId());
        values.put("uid", part.getUid());
        values.put("tableStatusUid", part.getTableStatusUid());
        values.put("tableUid", part.getTableUid());
        values.put("tableNo", part.getTableNo());
        values.put("serviceItems", part.getServiceItems());
        values.put("syncDateTime", part.getSyncDateTime());
        values.put("updatedDateTime", part.getUpdatedDateTime());
        values.put("createdDateTime", part.getCreatedDateTime());
        return values;
    }

    public int update(ServiceBell serviceBell) {
        // Matches on uid alone, so userId plays no part in finding the row, even though the
        // uniqueness rule covers both columns.
        return db.update("serviceBell", toContentValues(serviceBell), "uid=?", new String[]{"" + serviceBell.getUid()});
    }

    public boolean upsert(ServiceBell serviceBell) {
        // A count above 0 means the row already existed and was overwritten; only when nothing
        // matched does it insert, and it returns false only if that insert returns -1.
        int count = update(serviceBell);
        if (count > 0) {
            return true;
        }

        long rs = insert(serviceBell);
        if (rs <= -1) {
            return false;
        }
        return true;
    }

    public List<ServiceBell> query(String selection, String[] whereArgs) {
        List<ServiceBell> serviceBells = new ArrayList<>();
        // Reads by column position in createTable's order, from userId at 1 to createdDateTime at
        // 9; column 0 is skipped, so id is never set on the returned objects.
        Cursor cursor = db.query("serviceBell", null, selection, whereArgs, null, null, null);
        if (cursor != null) {
            // An empty result leaves moveToFirst false, and an empty list is returned.
            if (cursor.moveToFirst()) {
                // 遍历查询返回的所有记录
                while (!cursor.isAfterLast()) {

                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long tableStatusUid = cursor.getLong(3);
                    long tableUid = cursor.getLong(4);
                    String tableNo = cursor.getString(5);
                    String serviceItems = cursor.getString(6);
                    String syncDateTime = cursor.getString(7);
                    String updatedDateTime = cursor.getString(8);
                    String createdDateTime = cursor.getString(9);

                    ServiceBell c = new ServiceBell();

                    c.setUserId(userId);
                    c.setUid(uid);
                    c.setTableStatusUid(tableStatusUid);
                    c.setTableUid(tableUid);
                    c.setTableNo(tableNo);
                    c.setServiceItems(serviceItems);
                    c.setSyncDateTime(syncDateTime);
                    c.setCreatedDateTime(createdDateTime);
                    c.setUpdatedDateTime(updatedDateTime);
                    serviceBells.add(c);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return serviceBells;
    }

    public void clear() {
        // Removes every row; when called from saveAll it runs inside that method's transaction, so
        // a later failure restores the rows.
        db.delete("serviceBell", null, null);
    }

    public long insert(ServiceBell serviceBell) {
        // Returns the new row id, or -1 on failure, which upsert treats as an unsuccessful save.
        return db.insert("serviceBell", null, toContentValues(serviceBell));
    }
}
