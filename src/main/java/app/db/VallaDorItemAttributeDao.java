/*
 * Keeps attribute rows for items in a local SQLite table, using the table name and db handle it
 * inherits from BaseTable. The single shared instance sets tableName in its constructor.
 * createTable loads db and creates the table, and both must happen before insert, insertAll or
 * query runs. insertAll puts a whole list inside one transaction through insert. query maps rows
 * back to records by column position, so its reads depend on the column order set in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.VallaDorItemAttributeRecord;

import java.util.ArrayList;
import java.util.List;

public class VallaDorItemAttributeDao extends BaseTable {

    private static VallaDorItemAttributeDao instance;

    /**
     * Synchronized, so two threads calling this at the same time cannot each build a separate
     * instance.
     */
    public static synchronized VallaDorItemAttributeDao getInstance() {
        if (instance == null) {
            instance = new VallaDorItemAttributeDao();
        }

        return instance;
    }

    private VallaDorItemAttributeDao() {
        tableName = "vallaDorItemAttribute";
    }

    @Override
    public boolean createTable() {
        // Sets the inherited db handle that insert, insertAll and query use, so createTable has to
        // run before any of them.
        db = DatabaseHelper.getDatabase();

        // UNIQUE(vallaDorItemUid, attributeUid) makes a second insert of the same pair fail
        // rather than add a duplicate row.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` int(10) NOT NULL DEFAULT '0',"
                + "`vallaDorUid` BIGINT(19) NOT NULL,"
                + "`vallaDorItemUid` BIGINT(19) NOT NULL,"
                + "`attributeUid` BIGINT(19) NOT NULL,"
                + "`attributeGroup` VARCHAR(50) NOT NULL,"
                + "`attributeName` VARCHAR(255) NOT NULL,"
                + "`attributeValue` VARCHAR(255) DEFAULT NULL,"
                + "`packageUid` BIGINT(19) DEFAULT NULL,"
                + "`sortValue` VARCHAR(32) DEFAULT NULL,"
                + "UNIQUE(vallaDorItemUid, attributeUid));";

        db.execSQL(sql);

        return true;
    }

    /**
     * userId is always written as 0, whatever the record holds. Synchronized on the shared
     * instance, so two threads cannot build and insert rows at the same time.
     */
    public synchronized void insert(VallaDorItemAttributeRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("vallaDorUid", record.getVallaDorUid());
        cv.put("vallaDorItemUid", record.getVallaDorItemUid());
        cv.put("attributeUid", record.getAttributeUid());
        cv.put("attributeGroup", record.getAttributeGroup());
        cv.put("attributeName", record.getAttributeName());
        cv.put("attributeValue", record.getAttributeValue());
        cv.put("packageUid", record.getPackageUid());
        cv.put("sortValue", record.getSortValue());

        // The row id or failure code that insert returns is ignored here.
        db.insert(tableName, null, cv);
    }

    /**
     * All inserts share one transaction, so they are committed together. If a call throws before
     * setTransactionSuccessful, the finally block ends the transaction without marking it
     * successful and it is rolled back. For example, if the third of five records throws, none of
     * the five rows is kept. An empty list commits an empty transaction.
     */
    public void insertAll(List<VallaDorItemAttributeRecord> records) {
        db.beginTransaction();
        try {
            for (VallaDorItemAttributeRecord record : records) {
                insert(record);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * querySentence is a WHERE clause with ? placeholders filled from queryArgs, and null selects
     * all rows. The list is never null and is empty when nothing matches.
     */
    public ArrayList<VallaDorItemAttributeRecord> query(String querySentence, String[] queryArgs) {
        ArrayList<VallaDorItemAttributeRecord> result = new ArrayList<>();

        Cursor cursor = db.query(tableName, null, querySentence, queryArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Null columns return every column in table order, so 0 is id and reading
                    // starts at 1. The reads below must keep the same order as the columns in
                    // createTable.
                    int idx = 1;
                    int userId = cursor.getInt(idx++);
                    long vallaDorUid = cursor.getLong(idx++);
                    long vallaDorItemUid = cursor.getLong(idx++);
                    long attributeUid = cursor.getLong(idx++);
                    String attributeGroup = cursor.getString(idx++);
                    String attributeName = cursor.getString(idx++);
                    String attributeValue = cursor.getString(idx++);
                    long packageUid = cursor.getLong(idx++);
                    String sortValue = cursor.getString(idx++);

                    VallaDorItemAttributeRecord record = new VallaDorItemAttributeRecord();
                    record.setVallaDorUid(vallaDorUid);
                    record.setVallaDorItemUid(vallaDorItemUid);
                    record.setAttributeUid(attributeUid);
                    record.setAttributeGroup(attributeGroup);
                    record.setAttributeName(attributeName);
                    record.setAttributeValue(attributeValue);
                    record.setPackageUid(packageUid);
                    record.setSortValue(sortValue);

                    result.add(record);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
