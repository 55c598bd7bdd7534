/*
 * Gives each table subclass a database handle from DatabaseHelper and shared operations on
 * tableName: clearing, counting, existence checks, and a migration that rebuilds the table through
 * the subclass's createTable() while keeping old rows. Subclasses must set tableName before
 * calling these methods.
 */
package app.db;

import androidx.annotation.Nullable;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Base class for database tables.
 */
public abstract class BaseTable {

    protected String tableName;
    protected SQLiteDatabase db;
    /**
     * Holds the same handle as db; the constructor assigns both together.
     */
    protected SQLiteDatabase database;

    public BaseTable() {
        database = db = DatabaseHelper.getDatabase();
    }

    /**
     * Creates the table if it does not exist.
     */
    abstract public boolean createTable();


    /**
     * Recreates the table and copies the rows back from its backup.
     */
    public void migrateTable() {
        if (DatabaseHelper.tableExists(tableName)) {
            //基准表改名
            DatabaseHelper.renameToBackup(tableName);
            //基准表重建
            createTable();

            // Column names come from the backup, so each one must also exist in the recreated
            // table or the INSERT fails.
            if (DatabaseHelper.tableExists(tableName + "_backup")) {
                String[] columns = DatabaseHelper.getColumnNames(tableName + "_backup");
                StringBuilder nameSbd = new StringBuilder(256);
                for (String name : columns) {
                    nameSbd.append(name).append(',');
                }
                if (nameSbd.length() > 0) {
                    // Drops the trailing comma; columns id and name give "id,name" for both column
                    // lists.
                    nameSbd.deleteCharAt(nameSbd.length() - 1);
                    String sql = "INSERT INTO " + tableName + "(" + nameSbd +
                            ") SELECT " + nameSbd + " FROM " + tableName + "_backup";
                    DatabaseHelper.getDatabase().execSQL(sql);
                } else {
                    nameSbd.delete(0, nameSbd.length());
                }
            }

            // Runs whether or not rows were copied, so the backup never outlives the migration.
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }

    }

    public void clearTable() {
        // A null where clause deletes every row.
        db.delete(tableName, null, null);
    }

    public long countRows(String where, @Nullable String[] whereArgs) {
        return DatabaseHelper.countRows(tableName, where, whereArgs);
    }


    public String getTableName() {
        return tableName;
    }

    public boolean hasRows(String where, @Nullable String[] whereArgs) {
        // True when at least one row matches where.
        return countRows(where, whereArgs) > 0;
    }

    public boolean exists(String where, @Nullable String[] whereArgs) {
        return hasRows(where, whereArgs);
    }

}
