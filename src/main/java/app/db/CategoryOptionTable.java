/*
 * Stores one option row per category (discount, shop display name, visibility flags and sort
 * order) in the categoryOption table and rebuilds SdkCategoryOption objects from those rows.
 * createTable assigns the shared db handle that every other method uses, so it has to run first.
 * saveOption handles writes: it checks whether a row exists for the category's uid and then calls
 * insertOption or updateOption. queryOptions reads rows back and joins each one to its SdkCategory
 * with a separate CategoryDao lookup.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CategoryOptionTable extends BaseTable {
    private static volatile CategoryOptionTable instance;

    private CategoryOptionTable() {
        tableName = "categoryOption";
    }

    /**
     * Double-checked locking on a volatile field: other threads see instance only after its
     * construction completes.
     */
    public static CategoryOptionTable getInstance() {
        if (instance == null) {
            synchronized (CategoryOptionTable.class) {
                if (instance == null) {
                    instance = new CategoryOptionTable();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // This column order fixes the cursor indexes read in queryOptions: 0 id, 1 sdkCategoryUid,
        // 2 discount, 3 eShopDisplayName, 4 hideFromEShop, 5 categoryOrder, 6 hideFromClient.
        // UNIQUE(sdkCategoryUid) allows one row per category.
        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("sdkCategoryUid INTEGER,")
                .append("discount TEXT,")
                .append("eShopDisplayName TEXT,")
                .append("hideFromEShop INTEGER,")
                .append("categoryOrder INTEGER DEFAULT 0,")
                .append("hideFromClient INTEGER DEFAULT 0,")
                .append("UNIQUE(sdkCategoryUid));")
                ;

        db.execSQL(sql.toString());

        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryOrderIdx` ON `categoryOption` (`categoryOrder`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `hideFromClientIdx` ON `categoryOption` (`hideFromClient`);");

        return true;
    }

    /**
     * Rewrites every column of the row whose sdkCategoryUid matches the option's category. If no
     * row matches, nothing changes and nothing is inserted. getSdkCategory() is dereferenced, so
     * it must not be null.
     */
    public synchronized void updateOption(SdkCategoryOption sdkCategoryOption) {
        ContentValues insertCv = new ContentValues();
        insertCv.put("sdkCategoryUid", sdkCategoryOption.getSdkCategory().getUid());
        // The "100" passed here is the same value queryOptions falls back to when the stored
        // discount is null or empty.
        insertCv.put("discount", AmountUtils.formatDecimal(sdkCategoryOption.getDiscount(), "100"));
        insertCv.put("eShopDisplayName", sdkCategoryOption.geteShopDisplayName());
        insertCv.put("hideFromEShop", sdkCategoryOption.getHideFromEShop());

        insertCv.put("categoryOrder", sdkCategoryOption.getCategoryOrder());
        insertCv.put("hideFromClient", sdkCategoryOption.getHideFromClient());

        db.update(tableName, insertCv, "sdkCategoryUid=?", new String[]{sdkCategoryOption.getSdkCategory().getUid() + ""});
    }

    /**
     * Adds a new row. Because of UNIQUE(sdkCategoryUid), SQLite rejects a second row for the same
     * category, so later writes for that category belong in updateOption or saveOption.
     */
    public synchronized void insertOption(SdkCategoryOption sdkCategoryOption) {
        ContentValues insertCv = new ContentValues();
        insertCv.put("sdkCategoryUid", sdkCategoryOption.getSdkCategory().getUid());
        insertCv.put("discount", AmountUtils.formatDecimal(sdkCategoryOption.getDiscount(), "100"));
        insertCv.put("eShopDisplayName", sdkCategoryOption.geteShopDisplayName());
        insertCv.put("hideFromEShop", sdkCategoryOption.getHideFromEShop());

        insertCv.put("categoryOrder", sdkCategoryOption.getCategoryOrder());
        insertCv.put("hideFromClient", sdkCategoryOption.getHideFromClient());

        db.insert(tableName, null, insertCv);
    }

    /**
     * Insert-or-update keyed on the category uid. Insert and update lock the same instance, and
     * Java locks are reentrant, so the existence check and the write run under one held lock.
     */
    public synchronized void saveOption(SdkCategoryOption sdkCategoryOption) {
        if (!hasRows("sdkCategoryUid=?", new String[]{sdkCategoryOption.getSdkCategory().getUid() + ""})) {
            insertOption(sdkCategoryOption);
        } else {
            updateOption(sdkCategoryOption);
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound from values, and a null
     * clause returns every row. The method returns an empty list when nothing matches or the
     * cursor is null, and it closes the cursor it opens.
     */
    public List<SdkCategoryOption> queryOptions(String searchKeywords, String[] values) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();

        Cursor cursor = db.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao categoryDao = CategoryDao.getInstance();

                while (!cursor.isAfterLast()) {
                    long sdkCategoryUid = cursor.getLong(1);
                    String discount = cursor.getString(2);
                    String eShopDislpayName = cursor.getString(3);
                    int hideFromEShop = cursor.getInt(4);
                    int categoryOrder = cursor.getInt(5);
                    int hideFromClient = cursor.getInt(6);

                    // Example: a row saved without a discount reads back as BigDecimal 100. Any
                    // other text must parse as a number, or new BigDecimal throws
                    // NumberFormatException.
                    if (discount == null || discount.equals("")) {
                        discount = "100";
                    }

                    SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
                    sdkCategoryOption.setDiscount(new BigDecimal(discount));
                    sdkCategoryOption.seteShopDisplayName(eShopDislpayName);
                    // Only the stored value 1 maps to true; 0 or any other number gives false.
                    sdkCategoryOption.setHideFromEShop(hideFromEShop == 1);
                    sdkCategoryOption.setCategoryOrder(categoryOrder);
                    sdkCategoryOption.setHideFromClient(hideFromClient == 1);

                    // Runs one category query for each option row, and only the first match is
                    // used.
                    List<SdkCategory> sdkCategories = categoryDao.queryCategoriesWhere("uid=?", new String[]{sdkCategoryUid + ""});
                    SdkCategory sdkCategory = null;
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    }

                    sdkCategoryOption.setSdkCategory(sdkCategory);
                    // If the referenced category no longer exists, the option keeps a null
                    // category and categoryUid 0 and still stays in the result.
                    if (sdkCategory != null) {
                        sdkCategoryOption.setCategoryUid(sdkCategory.getUid());
                    } else {
                        sdkCategoryOption.setCategoryUid(0);
                    }

                    categoryOptions.add(sdkCategoryOption);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return categoryOptions;
    }
}
