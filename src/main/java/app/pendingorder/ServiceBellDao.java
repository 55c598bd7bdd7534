/*
 * Keeps service bell records in a local serviceBell table, turning ServiceBell objects into rows
 * and back. One shared instance holds the writable database from DatabaseHelper, and createTable
 * must run first. replaceAll is the sync entry point: inside one transaction it either wipes the
 * table and reloads it, or deletes the listed uids and upserts the rest. save upserts by uid
 * (update first, insert if nothing matched), and query reads rows back by column position.
 */
package app.pendingorder;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import app.log.SdkLogger;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务铃DAO
 */
public class ServiceBellDao {

    private static ServiceBellDao instance;
    private SQLiteDatabase database;

    private ServiceBellDao() {
        database = DatabaseHelper.getWritableDatabase();
    }

    public synchronized static ServiceBellDao getInstance() {
        if (instance == null) {
            instance = new ServiceBellDao();
        }

        return instance;
    }

    /**
     * 恢复所有在线服务铃单据的本地化对象
     */
    public boolean replaceAll(boolean isFullSync, List<ServiceBell> newServiceBells, List<Long> needDeletedTableStatusUids) {
        try {
            database.beginTransaction();

            if (isFullSync) {
                // Goes through the singleton, which is this object, because the private
                // constructor is only called by getInstance; the delete therefore runs on the same
                // database inside the open transaction.
                ServiceBellDao.getInstance().deleteAll();
                if (ListUtil.isNotEmpty(newServiceBells)) {
                    for (ServiceBell serviceBell : newServiceBells) {
                        if (!save(serviceBell)) {
                            // Returning here skips setTransactionSuccessful, so the finally
                            // block's endTransaction undoes the deleteAll.
                            return false;
                        }
                    }
                }
            } else {
                if (ListUtil.isNotEmpty(needDeletedTableStatusUids)) {
                    deleteByUids(needDeletedTableStatusUids);
                }

                if (ListUtil.isNotEmpty(newServiceBells)) {
                    for (ServiceBell serviceBell : newServiceBells) {
                        if (!save(serviceBell)) {
                            return false;
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

            SdkLogger.getInstance().debug("保存ServiceBell列表失败!", e.getMessage());
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }


    public boolean createTable() {
        database = DatabaseHelper.getWritableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS serviceBell (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(11)," +
                "uid INTEGER," +
                "tableStatusUid INTEGER," +
                "tableUid INTEGER," +
                "tableNo VARCHAR(128) DEFAULT NULL," +
                "serviceItems VARCHAR(250) DEFAULT NULL," +
                "syncDateTime TEXT," +
                "updatedDateTime TEXT," +
                "createdDateTime TEXT," +
                "UNIQUE(uid, userId));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `serviceBell_tableStatusUidIdx` ON `serviceBell` (`tableStatusUid`);");

        return true;
    }

    /**
     * The ids are joined into an IN list that is part of the SQL, with no bound arguments. Returns
     * true only if at least one row was deleted.
     */
    public boolean deleteByUids(List<Long> orderOnlineUids) {
        String selection = "uid IN (" + DatabaseHelper.joinIds(orderOnlineUids) + ")";
        int count = database.delete("serviceBell", selection, null);

        return count > 0;
    }

    public int update(ServiceBell serviceBell) {
        ContentValues localOrderPaymentContentValues = toContentValues(serviceBell);
        // Matches on uid alone, so a row with that uid is overwritten even when its userId
        // differs.
        return database.update("serviceBell", localOrderPaymentContentValues, "uid=?", new String[]{serviceBell.getUid() + ""});
    }

    /**
     * Inserts only when update matched no row. An insert result of -1, such as a clash with
     * UNIQUE(uid, userId), makes this return false.
     */
    public boolean save(ServiceBell serviceBell) {
        int update = update(serviceBell);
        if (update > 0) {
            return true;
        }

        long insert = insert(serviceBell);
        if (insert <= -1) {
            return false;
        }

        return true;
    }

    public List<ServiceBell> query(String selection, String[] selectionArgs) {
        List<ServiceBell> localServiceBells = new ArrayList<>();
        Cursor cursor = database.query("serviceBell", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // idx starts at 0 and is incremented before each read, so the first read is
                    // column 1 (userId) and column 0 (id) is skipped. The objects returned
                    // therefore never have an id set. Reads follow the CREATE TABLE column order
                    // up to column 9, createdDateTime.
                    int idx = 0;
                    int userId = cursor.getInt(++idx);
                    long uid = cursor.getLong(++idx);
                    long tableStatusUid = cursor.getLong(++idx);
                    long tableUid = cursor.getLong(++idx);
                    String tableNo = cursor.getString(++idx);
                    String serviceItems = cursor.getString(++idx);
                    String syncDateTime = cursor.getString(++idx);
                    String updatedDateTime = cursor.getString(++idx);
                    String createdDateTime = cursor.getString(++idx);

                    ServiceBell serviceBell = new ServiceBell();
                    serviceBell.setUserId(userId);
                    serviceBell.setUid(uid);
                    serviceBell.setTableStatusUid(tableStatusUid);
                    serviceBell.setTableUid(tableUid);
                    serviceBell.setTableNo(tableNo);
                    serviceBell.setServiceItems(serviceItems);
                    serviceBell.setSyncDateTime(syncDateTime);
                    serviceBell.setCreatedDateTime(createdDateTime);
                    serviceBell.setUpdatedDateTime(updatedDateTime);

                    localServiceBells.add(serviceBell);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return localServiceBells;
    }

    public void deleteAll() {
        database.delete("serviceBell", null, null);
    }

    private ContentValues toContentValues(ServiceBell serviceBell) {
        ContentValues contentValues = new ContentValues();
        // The id column is left out, so inserts take an AUTOINCREMENT id and updates keep the
        // existing one.
        contentValues.put("userId", serviceBell.getUserId());

        contentValues.put("uid", serviceBell.getUid());
        contentValues.put("tableStatusUid", serviceBell.getTableStatusUid());
        contentValues.put("tableUid", serviceBell.getTableUid());
        contentValues.put("tableNo", serviceBell.getTableNo());
        contentValues.put("serviceItems", serviceBell.getServiceItems());
        contentValues.put("syncDateTime", serviceBell.getSyncDateTime());
        contentValues.put("updatedDateTime", serviceBell.getUpdatedDateTime());
        contentValues.put("createdDateTime", serviceBell.getCreatedDateTime());

        return contentValues;
    }

    public long insert(ServiceBell serviceBell) {
        ContentValues cv = toContentValues(serviceBell);
        return database.insert("serviceBell", null, cv);
    }

}
