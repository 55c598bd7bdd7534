/*
 * Stores product attribute packages in the productAttributePackage table and reads them back as
 * SyncProductAttributePackage objects. createTable sets the shared db handle, and queryList then
 * reads rows in sort order by column position, so the column order in createTable must stay in
 * step with the indexes in queryList.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.ArrayList;

public class ProductAttributePackageTable extends BaseTable {
    private static ProductAttributePackageTable instance;

    private ProductAttributePackageTable() {
        tableName = "productAttributePackage";
    }

    /**
     * Lazily builds the one instance, which sets tableName; db is only assigned in createTable.
     */
    public static synchronized ProductAttributePackageTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackageTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productAttributePackage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "packageName VARCHAR(255) NOT NULL," +
                "packageType INT(2) DEFAULT 1," +
                "sortValue INT DEFAULT NULL," +
                "enjoyDiscount INT(2) DEFAULT NULL," +
                "packageDisplayName VARCHAR(255) DEFAULT NULL," +
                "remark VARCHAR(255) DEFAULT NULL," +
                "maxTastes INT DEFAULT 1," +
                "minTastes INT DEFAULT 0," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound to values. Rows are ordered
     * by sortValue with NULL treated as 9999999, so packages without a sort value come last.
     * Example: sort values 2, NULL and 1 come back as 1, 2, then the NULL one.
     */
    public ArrayList<SyncProductAttributePackage> queryList(String searchKeywords, String[] values) {
        ArrayList<SyncProductAttributePackage> ret = new ArrayList<SyncProductAttributePackage>();

        Cursor c = db.query("productAttributePackage", null, searchKeywords, values, null, null, "IFNULL(sortValue, 9999999)");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Integer userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String packageName = c.getString(3);
                    int packageType = c.getInt(4);
                    // Mirrors the ORDER BY, so a missing sort value reads as "9999999" and the
                    // object's sort value matches its position in the list.
                    String sortValue = c.isNull(5)? "9999999" : c.getString(5);
                    // enjoyDiscount has no default, so NULL reads back as 0 through getInt.
                    int enjoyDiscount = c.getInt(6);
                    String packageDisplayName = c.getString(7);
                    String remark = c.getString(8);
                    int maxTastes = c.getInt(9);
                    int minTastes = c.getInt(10);

                    SyncProductAttributePackage syncProductAttributePackage = new SyncProductAttributePackage();
                    syncProductAttributePackage.setUserId(userId);
                    syncProductAttributePackage.setUid(uid);
                    syncProductAttributePackage.setPackageName(packageName);
                    syncProductAttributePackage.setPackageType(packageType);
                    syncProductAttributePackage.setSortValue(sortValue);
                    syncProductAttributePackage.setEnjoyDiscount(enjoyDiscount);
                    syncProductAttributePackage.setPackageDisplayName(packageDisplayName);
                    syncProductAttributePackage.setRemark(remark);
                    syncProductAttributePackage.setMaxTastes(maxTastes);
                    syncProductAttributePackage.setMinTastes(minTastes);
                    ret.add(syncProductAttributePackage);
                    c.moveToNext();

                }
            }
            c.close();
        }

        return ret;
    }

}
