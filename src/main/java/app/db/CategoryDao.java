/*
 * Stores and reads product categories in the local SQLite table category and turns them into
 * SdkCategoryOption objects for display. Rows come back through readCategories, which reads
 * columns by position in table order and closes each cursor. Each option builder then gives the
 * options the same fixed defaults, so values in the joined categoryOption table only filter and
 * order the rows and never fill option fields. Writes go through saveCategory, which picks insert
 * or update by uid, and deletion only sets enable to -1, so most readers filter on enable=1.
 * Instance queries use the db handle assigned in createTable, and several read shared state in
 * RamStatic and SellingManager to choose their filters.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import app.config.RamStatic;
import app.selling.SellingManager;

import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class CategoryDao extends BaseTable {

    /**
     * Used by the writes and the uid-list queries; the join queries spell out category literally,
     * so renaming the table means changing both.
     */
    private static final String TB_NAME = "category";

    /**
     * Private so callers go through getInstance; setting tableName gives the base class its table
     * before any inherited helper such as hasRows runs.
     */
    private CategoryDao() {
        tableName = TB_NAME;
    }

    private static volatile CategoryDao instance;

    /**
     * Double-checked lazy init. The field is volatile, so other threads see only a fully built
     * instance.
     */
    public static CategoryDao getInstance() {
        if (instance == null) {
            synchronized (CategoryDao.class) {
                if (instance == null) {
                    instance = new CategoryDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // In this class only createTable assigns db, so it must run before any query or write
        // method here.
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) lets saveCategory and the uid lookups treat uid as the row key, separate
        // from the autoincrement id that readCategory skips.
        db.execSQL("CREATE TABLE IF NOT EXISTS category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "parentUid INTEGER," +
                "categoryImageId INTEGER," +
                "name TEXT," +
                "enable INTEGER," +
                "categoryOrder INTEGER DEFAULT 0," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid));");
        // The name, parentUid and enable indexes back the parentUid and enable filters that the
        // tree queries apply.
        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryNameIds` ON `category` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryParentUidIds` ON `category` (`parentUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `categoryEnableIds` ON `category` (`enable`);");
        return true;
    }

    /**
     * Builds an option with fixed defaults: discount AmountUtils.HUNDRED, display name equal to
     * the category name, not hidden from client or e-shop, order -1, and categoryUid copied from
     * the category. Nothing is read from the categoryOption table.
     */
    @NonNull
    public static SdkCategoryOption toCategoryOption(SdkCategory category) {
        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(category);
        categoryOption.setDiscount(AmountUtils.HUNDRED);
        categoryOption.seteShopDisplayName(category.getName());
        categoryOption.setHideFromClient(false);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(false);
        categoryOption.setCategoryUid(category.getUid());
        return categoryOption;
    }

    /**
     * Reads by column position, so the cursor must list the category columns in table order: 0 id
     * (skipped), 1 userId, 2 uid, 3 parentUid, 4 categoryImageId, 5 name, 6 enable, 7
     * categoryOrder, 8 and 9 the datetimes. Queries selecting * or ctg.* meet this; any other
     * projection would shift every field.
     */
    public static SdkCategory readCategory(Cursor cursor) {
        int userId = cursor.getInt(1);
        long uid = cursor.getLong(2);
        long parentUid = cursor.getLong(3);
        // categoryImageId 读取后不使用
        cursor.getLong(4);
        String name = cursor.getString(5);
        int enable = cursor.getInt(6);
        int categoryOrder = cursor.getInt(7);
        String createdDatetime = cursor.getString(8);
        String updatedDatetime = cursor.getString(9);

        SdkCategory category = new SdkCategory(uid);
        category.setUserId(userId);
        category.setUid(uid);
        category.setParentUid(parentUid);
        category.setName(name);
        category.setEnable(enable);
        category.setCategoryOrder(categoryOrder);
        category.setCreatedDatetime(createdDatetime);
        category.setUpdatedDatetime(updatedDatetime);

        return category;
    }

    /**
     * Walks the cursor from first to last row and closes a non-null cursor afterwards, so callers
     * cannot reuse it; a null or empty cursor yields an empty list, never null.
     */
    public static List<SdkCategory> readCategories(Cursor cursor) {
        List<SdkCategory> result = new LinkedList<SdkCategory>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkCategory category = readCategory(cursor);
                    result.add(category);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Only the uid condition is passed, so disabled rows with enable 0 or -1 count as existing
     * too.
     */
    public boolean existsUid(long uid) {
        return hasRows("uid=?", new String[]{uid + ""});
    }

    /**
     * Rewrites every column of the row with this uid; userId, categoryImageId and categoryOrder
     * are always written as 0, dropping whatever the object holds. An unknown uid updates no row
     * and raises nothing.
     */
    public void updateCategory(SdkCategory sdkCategory) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", sdkCategory.getUid());
        cv.put("parentUid", sdkCategory.getParentUid());
        cv.put("categoryImageId", 0);
        cv.put("name", sdkCategory.getName());
        cv.put("enable", sdkCategory.getEnable());
        cv.put("categoryOrder", 0);
        cv.put("createdDatetime", sdkCategory.getCreatedDatetime());
        cv.put("updatedDatetime", sdkCategory.getUpdatedDatetime());
        db.update(TB_NAME, cv, "uid=?", new String[]{sdkCategory.getUid() + ""});
    }

    /**
     * Writes the same fixed zeros as updateCategory and returns the new row id; because uid is
     * UNIQUE, a repeated uid makes SQLiteDatabase.insert return -1 instead of adding a row.
     */
    public long insertCategory(SdkCategory category) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", category.getUid());
        cv.put("parentUid", category.getParentUid());
        cv.put("categoryImageId", 0);
        cv.put("name", category.getName());
        cv.put("enable", category.getEnable());
        cv.put("categoryOrder", 0);
        cv.put("createdDatetime", category.getCreatedDatetime());
        cv.put("updatedDatetime", category.getUpdatedDatetime());
        return db.insert(TB_NAME, null, cv);
    }

    /**
     * Sets the enable flag to -1. Calling this twice leaves the category disabled. An unknown uid
     * does nothing.
     */
    public void deleteSdkCategory(SyncCategory category) {
        // Limit 1 is enough because uid is UNIQUE; the lookup ignores enable, so an already
        // disabled row is matched as well.
        List<SdkCategory> delSdkCategories = queryCategories("uid=?", new String[]{category.getUid() + ""}, "1");
        Logger2.debug("XXXXXX delSdkCategories = " + delSdkCategories);
        if (delSdkCategories.size() == 0) {
            return;
        }
        SdkCategory delSdkCategory = delSdkCategories.get(0);
        // 存在即更新状态
        delSdkCategory.setEnable(-1);
        // Going through updateCategory also resets userId, categoryImageId and categoryOrder to 0;
        // the row stays, hidden by the enable=1 filters, while existsUid still finds it.
        updateCategory(delSdkCategory);
    }

    /**
     * Upsert by uid: inserts when no row carries it, otherwise overwrites through updateCategory,
     * which re-enables a soft-deleted row if the incoming enable is 1.
     */
    public void saveCategory(SdkCategory category) {
        if (!hasRows("uid=?", new String[]{category.getUid() + ""})) {
            insertCategory(category);
        } else {
            updateCategory(category);
        }
    }

    /**
     * Returns enabled roots, those with parentUid 0, ordered by the categoryOrder of the joined
     * categoryOption row; SQLite sorts NULL first in ascending order, so roots without an option
     * row lead. Unlike the child queries it applies no hideFromClient filter.
     */
    public List<SdkCategoryOption> getTopCategoryOptions() {
        String sql = "ctg.enable=1 AND ctg.parentUid=0";

        // The LEFT JOIN keeps categories that have no categoryOption row; only ctg columns are
        // projected so readCategory sees table order.
        Cursor cursor = db.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, sql, new String[]{}, null, null, "co.categoryOrder");
        List<SdkCategory> categories = readCategories(cursor);
        final int size = categories.size();
        List<SdkCategoryOption> result = new LinkedList<SdkCategoryOption>();
        for (int i = 0; i < size; i++) {
            SdkCategory sc = categories.get(i);
            if (sc != null) {
                SdkCategoryOption sdkCategoryOption = toCategoryOption(sc);
                result.add(sdkCategoryOption);
            }
        }

        return result;
    }

    /**
     * Returns enabled direct children of categoryUId. With inSelling, rows whose option marks them
     * hidden from the client are dropped, and a missing option row, which gives NULL, counts as
     * visible.
     */
    public List<SdkCategoryOption> getSubCategoryOptions(long categoryUId, boolean inSelling, boolean limitAuth) {
        String auth = "";
        if (inSelling) {
            auth = " AND (co.hideFromClient is null OR co.hideFromClient=0) ";
        }

        // limitAuth needs a logged-in cashier in RamStatic.cashierData; only when that cashier's
        // limitProductAuth is 1 are results cut to the categories listed for the cashier in
        // cashierproductauth, and any other value leaves them unrestricted.
        if (limitAuth) {
            Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                auth += " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        // Example: categoryUId 7 with inSelling true and no auth limit gives ctg.enable=1 AND
        // ctg.parentUid=? plus the hideFromClient clause, with 7 bound to the placeholder.
        String sql = "ctg.enable=1 AND ctg.parentUid=?" + auth;
        Cursor cursor = db.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, sql, new String[]{categoryUId + ""}, null, null, "co.categoryOrder");
        List<SdkCategory> categories = readCategories(cursor);
        final int size = categories.size();
        List<SdkCategoryOption> result = new LinkedList<SdkCategoryOption>();
        for (int i = 0; i < size; i++) {
            SdkCategory sc = categories.get(i);
            if (sc != null) {
                SdkCategoryOption sdkCategoryOption = toCategoryOption(sc);
                result.add(sdkCategoryOption);
            }
        }

        return result;
    }

    /**
     * 获取所有分类
     */
    public List<SdkCategoryOption> getAllCategoryOptions() {
        // Flattens the tree to three levels: each root is followed by all its children, then by
        // the children of each child in turn; deeper levels are left out. Example: root A with
        // children A1 and A2, each with one child, gives A, A1, A2, A1's child, A2's child. Roots
        // come unfiltered, while lower levels pass through the selling-mode filter of
        // getChildOptions.
        List<SdkCategoryOption> allOptions = new ArrayList<>();

        List<SdkCategoryOption> topOptions = instance.getTopCategoryOptions();
        for (SdkCategoryOption categoryOption : topOptions) {
            allOptions.add(categoryOption);
            List<SdkCategoryOption> secondOptions = instance.getChildOptions(categoryOption.getCategoryUid());
            if (ListUtil.isNotEmpty(secondOptions)) {
                allOptions.addAll(secondOptions);
                for (SdkCategoryOption secondOption : secondOptions) {
                    List<SdkCategoryOption> thirdlyOptions = instance.getChildOptions(secondOption.getCategoryUid());
                    if (ListUtil.isNotEmpty(thirdlyOptions)) {
                        allOptions.addAll(thirdlyOptions);
                    }
                }
            }
        }

        return allOptions;
    }

    /**
     * The hideFromClient filter follows SellingManager.isSellingMode() at call time, not an
     * argument, so the same uid can give different lists in and out of selling mode. No cashier
     * authorization is applied.
     */
    public List<SdkCategoryOption> getChildOptions(long uid) {
        String hideClientFilter = "";
        // 是否收银模式
        boolean cashierMode = SellingManager.isSellingMode();
        if (cashierMode) {
            // 隐藏 && 收银模式下 -> 不显示
            hideClientFilter = " AND (co.hideFromClient is null OR co.hideFromClient=0) ";
        }

        String sql = "ctg.enable=1 AND ctg.parentUid=?" + hideClientFilter;
        Cursor cursor = db.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid",
                new String[]{"ctg.*"}, sql, new String[]{uid + ""}, null, null, "co.categoryOrder");
        List<SdkCategory> categories = readCategories(cursor);
        final int size = categories.size();
        List<SdkCategoryOption> result = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            SdkCategory sc = categories.get(i);
            // No null check is needed since readCategory always returns an object.
            Logger2.debug("XXXXXX category 999 = " + sc.getName());
            SdkCategoryOption sdkCategoryOption = toCategoryOption(sc);
            result.add(sdkCategoryOption);
        }

        return result;
    }

    /**
     * Returns names of enabled categories whose uid is listed, in the database's row order rather
     * than input order; missing or disabled uids are left out, and duplicates in the input add no
     * extra names.
     */
    public List<String> getCategoryNames(List<Long> sdkCategoryUids) {
        StringBuilder sdkUid = new StringBuilder(64);
        for (long id : sdkCategoryUids) {
            sdkUid.append(id).append(",");
        }

        // Drops the trailing comma, e.g. [5, 8] builds 5,8 and the query ends with uid in (5,8);
        // the length check avoids deleting from an empty builder when the list is empty.
        if (sdkUid.length() > 0) {
            sdkUid.deleteCharAt(sdkUid.length() - 1);
        }
        String sql = "select name from category where uid in (" + sdkUid.toString() + ") and enable=1";
        Cursor cursor = db.rawQuery(sql, null);
        List<String> categoryNames = new ArrayList<String>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    categoryNames.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return categoryNames;
    }

    /**
     * Same uid list as getCategoryNames but returns full rows without an enable filter, so
     * soft-deleted categories come back too.
     */
    public List<SdkCategory> queryCategoriesByUids(List<Long> uids) {
        StringBuilder sdkUid = new StringBuilder(64);
        for (long id : uids) {
            sdkUid.append(id).append(",");
        }

        if (sdkUid.length() > 0) {
            sdkUid.deleteCharAt(sdkUid.length() - 1);
        }
        String sql = "select * from " + TB_NAME + " where uid in (" + sdkUid.toString() + ")";
        Cursor cursor = db.rawQuery(sql, null);
        return readCategories(cursor);
    }

    /**
     * Self-join from the child row ctg to its parent ctg2, returning the parent's columns whether
     * or not it is enabled. Returns null when categoryUid is unknown or is a root, since parentUid
     * 0 then matches no row unless some row has uid 0.
     */
    public SdkCategoryOption getParentOption(long categoryUid) {
        SdkCategoryOption co = null;
        Cursor cursor = db.query("category ctg inner join category ctg2 on ctg.parentUid=ctg2.uid",
                new String[]{"ctg2.*"}, "ctg.uid=?", new String[]{categoryUid + ""}, null, null, null);
        List<SdkCategory> sdkCategories = readCategories(cursor);
        if (sdkCategories.size() > 0) {
            SdkCategory sdkCategory = sdkCategories.get(0);
            // Fills the same defaults as toCategoryOption.
            co = new SdkCategoryOption();
            co.setSdkCategory(sdkCategory);
            co.setDiscount(AmountUtils.HUNDRED);
            co.seteShopDisplayName(sdkCategory.getName());
            co.setHideFromClient(false);
            co.setCategoryOrder(-1);
            co.setHideFromEShop(false);
            co.setCategoryUid(sdkCategory.getUid());
        }

        return co;
    }

    /**
     * Returns enabled root categories, choosing one of two candidate filters by
     * RamStatic.session.mode.
     */
    public List<SdkCategoryOption> getRootOptions(boolean inSelling, boolean limitAuth) {
        String auth = "";
        // 该模式下只显示含称重或条码秤商品的分类
        if (RamStatic.session.mode == 10) {
            // Groups enabled weighing or barcode-scale products by categoryUid and returns each
            // group's category row, so each category appears once.
            String sql = "SELECT c.* FROM product "
                    + "LEFT JOIN cate ON cate.productUid=product.uid "
                    + "LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid "
                    + "LEFT JOIN category c ON c.uid=product.categoryUid "
                    + "WHERE product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1) GROUP BY product.categoryUid";
            Cursor cursor = db.rawQuery(sql, null);
            List<SdkCategory> categories = readCategories(cursor);
            // 子分类需加入其根分类
            List<SdkCategory> makeCategories = new ArrayList<>();
            // Non-root categories are collected first and their roots appended in a second loop,
            // because adding to categories while iterating it would throw
            // ConcurrentModificationException.
            for (SdkCategory category : categories) {
                if (category.getParentUid() != 0) {
                    makeCategories.add(category);
                }
            }
            for (SdkCategory category : makeCategories) {
                // Example: a weighing product in C, whose parent B has root A, adds A; the final
                // query keeps only parentUid=0 rows, so A survives and B and C drop out.
                SdkCategory rootCategory = findRootCategory(category);
                if (rootCategory != null) {
                    categories.add(rootCategory);
                }
            }
            StringBuilder sdkUids = new StringBuilder();
            for (SdkCategory category : categories) {
                // Each uid is quoted, e.g. uids 3 and 9 build '3','9' once the trailing comma is
                // removed.
                sdkUids.append("'").append(category.getUid()).append("',");
            }
            if (sdkUids.length() > 0) {
                sdkUids.deleteCharAt(sdkUids.length() - 1);
            }
            auth = " AND ctg.uid IN (" + sdkUids.toString() + ")";
        } else {
            if (limitAuth) {
                Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
                // Whenever limitAuth is true the hideFromClient filter is turned off, even if
                // limitProductAuth is not 1 and no auth clause is added.
                inSelling = false;
                if (limitProductAuth != null && limitProductAuth == 1) {
                    auth = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
                }
            }
        }

        String sql = "ctg.enable=1 AND ctg.parentUid=0"
                + (inSelling ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ")
                + auth;

        // The product and subcategory LEFT JOINs repeat a root once per matching product or
        // enabled child; distinct ctg.* folds those copies back to one row per category, ordered
        // by co.categoryOrder.
        Cursor cursor = db.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid "
                + "LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1"
                + ") "
                + "LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1"
                + ")",
                new String[]{"distinct ctg.*"}, sql, null, null, null, "co.categoryOrder", null);
        List<SdkCategory> categories = readCategories(cursor);
        final int size = categories.size();
        List<SdkCategoryOption> result = new LinkedList<SdkCategoryOption>();
        for (int i = 0; i < size; i++) {
            SdkCategory sc = categories.get(i);
            if (sc != null) {
                SdkCategoryOption sdkCategoryOption = toCategoryOption(sc);
                result.add(sdkCategoryOption);
            }
        }

        return result;
    }

    /**
     * 获取分类可用的，有商品的或者有子分类的根根分类。
     *
     * @param inSelling 是否在收银使用
     */
    public List<SdkCategoryOption> getAvailableRootOptions(boolean inSelling, boolean limitAuth, long restaurantAreaUid) {
        // Same limitAuth handling as getRootOptions: inSelling is forced to false, and the
        // cashierproductauth restriction is added only when limitProductAuth is 1.
        String auth = "";
        if (limitAuth) {
            Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
            inSelling = false;
            if (limitProductAuth != null && limitProductAuth == 1) {
                auth = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        // Builds the same root query as the non-weighing path of getRootOptions; whether a root
        // has sellable content is decided afterwards in Java, not in this SQL.
        String sql = "ctg.enable=1"
                + " AND ctg.parentUid=0"
                + (inSelling ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ")
                + auth;

        Cursor cursor = db.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid "
                        + "LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1) "
                        + "LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1)",
                new String[]{"distinct ctg.*"}, sql, null, null, null, "co.categoryOrder", null);
        List<SdkCategory> categories = readCategories(cursor);
        final int size = categories.size();
        List<SdkCategoryOption> result = new LinkedList<>();
        if (size > 0) {
            // One call covers all roots for the restaurant area; a root whose uid is in the
            // returned list is kept without looking at its children.
            List<Long> productCategoryUids = ProductRestaurantLinkTable.instance.queryCategoryUids(categories, restaurantAreaUid);
            for (int i = 0; i < size; i++) {
                SdkCategory sc = categories.get(i);
                if (sc != null) {
                    // 判断当前分类是否含有启用商品
                    if (productCategoryUids.contains(sc.getUid())) {
                        result.add(toCategoryOption(sc));
                        // 判断是否拥有子分类
                    } else {
                        // Children come from RamStatic.customerCategoriesByUid, keyed by parent
                        // uid, so the map must be filled before this runs; only a non-empty entry
                        // opens the child path.
                        List<SdkCategoryOption> sdkCategoryOptions = RamStatic.customerCategoriesByUid.get(sc.getUid()); // 使用内存免去多次查表
                        if (ListUtil.isNotEmpty(sdkCategoryOptions)) {
                            // 判断是否拥有启用商品
                            boolean availableProductExists = hasAvailableOptions(sdkCategoryOptions, restaurantAreaUid);
                            if (availableProductExists) {
                                result.add(toCategoryOption(sc));
                            } else {
                                // 判断是否拥有进入下级内有启用商品
                                for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
                                    // Example: root A, child A1 without products, A1's child A1a
                                    // with products keeps A; the break stops after the first hit
                                    // so A is added once.
                                    List<SdkCategoryOption> subCategoryOptions = RamStatic.customerCategoriesByUid.get(sdkCategoryOption.getSdkCategory().getUid()); // 使用内存免去多次查表
                                    if (ListUtil.isNotEmpty(subCategoryOptions) && hasAvailableOptions(subCategoryOptions, restaurantAreaUid)) {
                                        result.add(toCategoryOption(sc));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    // 判断 分类 列表是否 有启用可售商品
    public boolean hasAvailableOptions(List<SdkCategoryOption> sdkCategoryOptions, long restaurantAreaUid) {
        // Collects the non-null categories and returns true when queryCategoryUids gives at least
        // one uid for the area, without saying which category matched.
        List<SdkCategory> categories = new ArrayList<>();
        for (SdkCategoryOption categoryOption : sdkCategoryOptions) {
            if (categoryOption.getSdkCategory() != null) {
                categories.add(categoryOption.getSdkCategory());
            }
        }
        List<Long> productCategoryUids = ProductRestaurantLinkTable.instance.queryCategoryUids(categories, restaurantAreaUid);
        return productCategoryUids.size() > 0;
    }

    /**
     * Like queryCategoriesByUids but wraps each row with toCategoryOption defaults; disabled
     * categories are included and output follows row order, not input order.
     */
    public List<SdkCategoryOption> getOptionsByUids(List<Long> sdkCategoryUids) {
        StringBuilder sdkUid = new StringBuilder(64);
        for (long id : sdkCategoryUids) {
            sdkUid.append(id).append(",");
        }

        if (sdkUid.length() > 0) {
            sdkUid.deleteCharAt(sdkUid.length() - 1);
        }

        String sql = "select * from " + TB_NAME + " where uid in (" + sdkUid.toString() + ")";
        Cursor cursor = db.rawQuery(sql, null);
        List<SdkCategory> categories = readCategories(cursor);

        ArrayList<SdkCategoryOption> sdkCategoriesOptions = new ArrayList<>(categories.size());
        for (SdkCategory category : categories) {
            SdkCategoryOption co = toCategoryOption(category);
            sdkCategoriesOptions.add(co);
        }

        return sdkCategoriesOptions;
    }

    /**
     * Climbs parentUid links, one query per level, until a row with parentUid 0 and returns that
     * root. A category that is already a root comes back unchanged; if any ancestor row is missing
     * the result is null, because category is cleared before the lookup result is checked.
     */
    private SdkCategory findRootCategory(SdkCategory category) {
        if (category.getParentUid() != 0) {
            List<SdkCategory> temp = queryCategories("uid=?", new String[]{category.getParentUid() + ""}, "1");
            category = null;
            if (ListUtil.isNotEmpty(temp)) {
                category = temp.get(0);
                if (category.getParentUid() != 0) {
                    return findRootCategory(category);
                }
            }
        }
        return category;
    }

    /**
     * Passing null columns selects every column in table order, which readCategory needs; limit is
     * an SQL LIMIT string such as 1, or null for no limit.
     */
    public List<SdkCategory> queryCategories(String searchKeywords, String[] values, String limit) {
        Cursor cursor = db.query(TB_NAME, null, searchKeywords, values, null, null, null, limit);
        return readCategories(cursor);
    }

    /**
     * Same as queryCategories with no row limit.
     */
    public List<SdkCategory> queryCategoriesWhere(String searchKeywords, String[] values) {
        return queryCategories(searchKeywords, values, null);
    }

    /**
     * Alias of queryCategoriesWhere; it and querySdkCategories give identical results for the same
     * arguments.
     */
    public List<SdkCategory> query(String searchKeywords, String[] values) {
        return queryCategoriesWhere(searchKeywords, values);
    }

    public List<SdkCategory> querySdkCategories(String searchKeywords, String[] values) {
        return queryCategoriesWhere(searchKeywords, values);
    }
}
