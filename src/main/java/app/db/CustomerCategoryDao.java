/*
 * Singleton access to the local customercategory table. createTable defines the schema,
 * replaceCustomerCategories swaps the whole table for a new array inside one transaction, and
 * queryCustomerCategories reads filtered rows back as sync entities. Amounts are stored as text
 * formatted by AmountUtils and parsed back to BigDecimal on read, so writing and reading both
 * depend on the same column layout. The handle captured in the constructor is fetched again
 * whenever createTable runs.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomerCategoryDao {
    /**
     * Handle used by every method here; createTable replaces it with a freshly fetched one.
     */
    private SQLiteDatabase db;
    private static CustomerCategoryDao instance;

    private CustomerCategoryDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized CustomerCategoryDao getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The table has no UNIQUE constraint, so replaceCustomerCategories avoids duplicates by
        // deleting every row before inserting, not by handling conflicts.
        String strCus = "CREATE TABLE IF NOT EXISTS customercategory (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "discount VARCHAR(16) DEFAULT NULL," +
                "uid BIGINT(19)," +
                "enable INT(2)," +
                "isPoint INT(2)," +
                "defaultImagePath VARCHAR(255)," +
                "payUpgrade SMALLINT(2) DEFAULT NULL," +
                "purchaseAmount DECIMAL(10,2)" +
                ");";

        db.execSQL(strCus);
        return true;
    }

    public void replaceCustomerCategories(SdkCustomerCategory[] categorys) {
        // Clears all rows before inserting, in one transaction. A failure partway through keeps
        // the previous categories, and an empty array leaves the table empty.
        db.beginTransaction();
        try {
        db.delete("customercategory", null, null);
        for (SdkCustomerCategory customercategory : categorys) {

            ContentValues args = new ContentValues();
            args.put("name", customercategory.getName());
            args.put("discount", AmountUtils.formatTwoDecimals(customercategory.getDiscount()));
            args.put("uid", customercategory.getUid());
            args.put("enable", customercategory.getEnable());
            args.put("isPoint", customercategory.getIsPoint());
            args.put("defaultImagePath", customercategory.getDefaultImagePath());
            args.put("payUpgrade", customercategory.getPayUpgrade());
            args.put("purchaseAmount", AmountUtils.formatTwoDecimals(customercategory.getPurchaseAmount()));

            // insert reports failure as -1. Returning here skips setTransactionSuccessful, and
            // that is what makes endTransaction in the finally block roll back instead of commit.
            if (db.insert("customercategory", null, args) == -1) {
                return;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * where and args are passed straight through as selection and selectionArgs, so null for both
     * returns every row. The column list is null (all columns), so the indices below follow the
     * CREATE TABLE order, with id at index 0 left unread.
     */
    public ArrayList<SyncCustomercategory> queryCustomerCategories(String where, String[] args) {
        ArrayList<SyncCustomercategory> result = new ArrayList<SyncCustomercategory>();
        Cursor cursor = db.query("customercategory", null, where, args, null, null, null);
        // When nothing matches or the cursor is null, the method returns an empty list rather than
        // null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    String name = cursor.getString(2);
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    long uid = cursor.getLong(4);
                    int enable = cursor.getInt(5);
                    int isPoint = cursor.getInt(6);
                    String defaultImagePath = cursor.getString(7);
                    int payUpgrade = cursor.getInt(8);
                    BigDecimal purchaseAmount = AmountUtils.parseDecimalOrZero(cursor.getString(9));

                    SyncCustomercategory customercategory = new SyncCustomercategory();
                    customercategory.setUserId(userId);
                    customercategory.setName(name);
                    customercategory.setDiscount(discount);
                    customercategory.setUid(uid);
                    customercategory.setEnable(enable);
                    customercategory.setIsPoint(isPoint);
                    customercategory.setDefaultImagePath(defaultImagePath);
                    customercategory.setPayUpgrade(payUpgrade);
                    customercategory.setPurchaseAmount(purchaseAmount);

                    result.add(customercategory);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

}
