/*
 * Reads and writes the product table of the local SQLite store: it creates the table and its
 * indexes, looks products up by uid, barcode or trace code, updates stock and prices, and builds
 * the search, category, brand, tag, scale and stock-taking queries used when selling. Most queries
 * are assembled as SQL text from shared filter fragments, and the filter builders return text
 * ending in "AND " so that buildSearchQuery or searchWithFilter can append the keyword clause
 * right after it. Results come back either as open cursors that the caller reads and closes, or as
 * SdkProduct lists built by readAllProducts, which reads the product columns by position and
 * closes the cursor. Many clauses depend on global state in AppSettings, RamStatic and
 * SellingManager, so the same call can yield different SQL as that state changes. Sorting relies
 * on the aliases lp, ps, pb, po and pa, which every column builder here adds.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.ScaleDeviceSetting;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger2;
import mode.ModeConfig;

import app.log.SdkLogger;
import app.selling.SellingManager;

/**
 * Data access object for the product table. tableName is set in the constructor, and queries run
 * through the database field inherited from BaseTable, which createTable assigns.
 */
public class ProductDao extends BaseTable {
    /**
     * Kept volatile so that, under the double-checked locking in getInstance, another thread never
     * sees a reference to a partly built DAO.
     */
    private volatile static ProductDao instance;
    /**
     * Column name used as the default ORDER BY for single-table lookups. defaultSortOrder copies
     * its value once, when the class is initialised, so a later change to this public field does
     * not reach defaultSortOrder.
     */
    public static String createdColumn = "createdDatetime";
    /**
     * Fallback sort order. Rows are sorted by productoption.productOrder through the po alias, and
     * a missing order counts as 9999999, so those rows fall after every ordered product; ties are
     * then broken by creation time. It needs a SELECT that defines po and a join to productoption,
     * as getSimpleColumns and getBaseColumns provide.
     */
    public static String defaultSortOrder = "IFNULL(po,9999999), " + ProductDao.createdColumn;
    /**
     * Join fragment for stock taking. The subquery keeps one row per product among the enabled
     * rows of productBatchForCheck, carrying one of that product's batch numbers, and attaches it
     * only when pca.enableBatch=1. The FROM clause must already join productcommonattribute as pca
     * before this fragment, as queryStockTakingCursor does.
     */
    private String batchJoinClause = " LEFT JOIN (SELECT productUid AS batchProductUid, batchNo FROM productBatchForCheck WHERE enabled=1 GROUP BY batchProductUid) ON (pca.enableBatch=1 AND product.uid=batchProductUid) ";

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each building an instance.
     */
    public static ProductDao getInstance() {
        if (instance == null) {
            synchronized (ProductDao.class) {
                if (instance == null) {
                    instance = new ProductDao();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the DAO; the single-table queries
     * below read tableName.
     */
    private ProductDao() {
        tableName = "product";
    }

    /**
     * Creates the product table and its indexes. Every statement uses IF NOT EXISTS, so the method
     * can run on each start and leaves existing rows as they are; by the same rule, a column added
     * to this statement is not added to a table that already exists. It returns true whenever no
     * execSQL call throws.
     */
    @Override
    public boolean createTable() {
        // Assigns the inherited database field, which the other methods of this DAO query through.
        database = DatabaseHelper.getDatabase();

        // The column order here fixes the positions that readSdkProduct and searchOne read by
        // index: id is 0, uid 25, categoryUid 26, noStock 31 and attribute10 37. Inserting or
        // reordering a column shifts every later index. UNIQUE(uid) allows at most one row per
        // uid.
        String CREATE = "CREATE TABLE IF NOT EXISTS product (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "productOrder INTEGER default 9999999," +
                "iscaseproduct INTEGER default 0," +
                "quickTick INTEGER default 0," +
                "noStock INTEGER default 0," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "UNIQUE(uid));";

        database.execSQL(CREATE);

        // Single-column indexes on the columns that the WHERE clauses below look up or filter on;
        // like the table, each is created only when absent.
        String INDEX = "CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `product` (`categoryUid`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `nameIdx` ON `product` (`name`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `barcodeIdx` ON `product` (`barcode`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `pinyinIdx` ON `product` (`pinyin`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `productEnableIdx` ON `product` (`enable`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `attribute4Idx` ON `product` (`attribute4`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `attribute5Idx` ON `product` (`attribute5`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `attribute8Idx` ON `product` (`attribute8`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `attribute9Idx` ON `product` (`attribute9`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `isCaseProductIdx` ON `product` (`iscaseproduct`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `noStockIdx` ON `product` (`noStock`);";
        database.execSQL(INDEX);
        // Composite index matching the count and listing filters, which test categoryUid, enable,
        // iscaseproduct and noStock together.
        INDEX = "CREATE INDEX IF NOT EXISTS `checkProductIdx` ON `product` (`categoryUid`,`enable`,`iscaseproduct`,`noStock`);";
        database.execSQL(INDEX);
        INDEX = "CREATE INDEX IF NOT EXISTS `checkBrandProductIdx` ON `product` (`uid`,`enable`,`iscaseproduct`);";
        database.execSQL(INDEX);

        return true;
    }

    /**
     * Returns the stored stock of the product with this uid, parsed from the column text; disabled
     * rows count. A missing row or a null cursor yields zero, so the result cannot tell a missing
     * product from one with no stock.
     */
    public BigDecimal getStockByUid(long uid) {
        Cursor cursor = database.query(tableName, new String[]{"stock"}, "uid=?", new String[]{uid + ""}, null, null, null);
        BigDecimal stock = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stock = AmountUtils.parseDecimalOrZero(cursor.getString(0));
            }
            cursor.close();
        }
        return stock;
    }

    /**
     * Counts rows whose barcode equals the argument ignoring case, disabled rows included. barcode
     * must not be null, because toLowerCase is called on it.
     */
    public boolean existsBarcode(String barcode) {
        long result = DatabaseHelper.count(tableName, "LOWER(barcode)=?", new String[]{barcode.toLowerCase()});
        return result > 0;
    }

    /**
     * Returns the first product whose barcode matches ignoring case, or null. With includeDisabled
     * false only enable=1 rows count, and the SQL limit of one row means readAllProducts builds at
     * most one product.
     */
    @Nullable
    public SdkProduct findByBarcode(String barcode, boolean includeDisabled) {
        String where = includeDisabled ? "LOWER(barcode)=?" : "enable=1 AND LOWER(barcode)=?";
        Cursor cursor = database.query(tableName, null, where, new String[]{barcode.toLowerCase()}, null, null, null, "1");
        List<SdkProduct> products = readAllProducts(cursor, false);
        return products.size() > 0 ? products.get(0) : null;
    }

    /**
     * Barcode lookup over enabled products only.
     */
    @Nullable
    public SdkProduct findByBarcodeSimple(String barcode) {
        return findByBarcode(barcode, false);
    }

    /**
     * Looks a product up by traceability code through queryByTraceCode, reads only the first row
     * and closes the cursor here. Returns null when no enabled product has that code.
     */
    public SdkProduct findFirstByCode(String code) {
        Cursor cursor = queryByTraceCode(code);
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkProduct = readSimple(cursor);
            }
            cursor.close();
        }
        return sdkProduct;
    }

    /**
     * Returns the product with this uid, enabled or not, or null. UNIQUE(uid) allows one match at
     * most, so the ordering and the limit only bound the read.
     */
    public SdkProduct findByUid(long uid) {
        Cursor productCursor = database.query(tableName, null, "product.uid=?", new String[]{uid + ""}, null, null, createdColumn, "1");
        List<SdkProduct> products = readAllProducts(productCursor, false);
        if (products.size() > 0) {
            return products.get(0);
        }
        return null;
    }

    /**
     * Like findByUid but for enabled products only, joined to category and productoption. Because
     * product is the leftmost table its columns come first in each row, so the positional reads in
     * readSdkProduct still land on product fields. A product with several productoption rows gives
     * several rows, and only the first is kept.
     */
    public SdkProduct findByUidJoined(long uid) {
        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ", null, "product.enable=1 AND product.uid=?", new String[]{uid + ""}, null, null, createdColumn, "1");
        List<SdkProduct> products = readAllProducts(cursor, false);
        if (products.size() > 0) {
            return products.get(0);
        }
        return null;
    }

    /**
     * Finds one product for a caller-supplied WHERE clause and arguments. It reads the row field
     * by field and, unlike readSdkProduct, resolves the full category through CategoryDao. Returns
     * null when nothing matches or the cursor is null.
     */
    @Nullable
    public SdkProduct searchOne(String where, String[] args) {
        Cursor cursor = database.query(tableName, null, where, args, null, null, createdColumn, "1");
        Logger2.info("searchOneData cursor = " + cursor);

        SdkProduct product1 = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao categoryDao = CategoryDao.getInstance();
                // Only one row is read: the query is limited to one and no loop follows, so the
                // moveToNext below just advances past that row.
                if (!cursor.isAfterLast()) {
                    cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // buyPrice is read by column name through CursorUtil, while the other fields
                    // are read by position in the CREATE TABLE order.
                    BigDecimal buyPrice = CursorUtil.getBigDecimal(cursor, "buyPrice");
                    BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    BigDecimal stock = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal maxStock = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal minStock = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = AmountUtils.parseDecimalOrZero(cursor.getString(10));
                    BigDecimal customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    // isPoint stays null when the column is SQL NULL, so callers can tell an unset
                    // flag from 0.
                    Integer isPoint = null;
                    if (!cursor.isNull(18)) {
                        isPoint = cursor.getInt(18);
                    }
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    // A NULL description becomes an empty string, so the product never carries
                    // null there.
                    String description = cursor.getString(21) == null ? "" : cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    cursor.getInt(28);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);
                    int noStock = cursor.getInt(31);
                    String attribute5 = cursor.getString(32);
                    String attribute6 = cursor.getString(33);
                    String attribute7 = cursor.getString(34);
                    String attribute8 = cursor.getString(35);
                    String attribute9 = cursor.getString(36);
                    String attribute10 = cursor.getString(37);

                    SdkCategory sdkCategory;
                    Logger2.info("searchOneData name = " + name);

                    // Looks up the category by uid and uses the first match.
                    List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{"" + categoryUid});

                    Logger2.info("searchOneData sdkCategories.size = " + sdkCategories.size());

                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        // With no matching category row, the product gets the category object from
                        // DeviceUtil.getNoCategory(), with its uid overwritten by the stored
                        // categoryUid so the link is kept.
                        sdkCategory = DeviceUtil.getNoCategory();
                        sdkCategory.setUid(categoryUid);
                    }

                    // Only the supplier uid is known here, so the supplier object carries nothing
                    // else. A uid of 0 still produces an object, whereas readSdkProduct leaves the
                    // supplier null for 0.
                    SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);

                    SdkProduct product = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin,
                            sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
                    product.setCategoryUid(categoryUid);
                    product.setIsCaseProduct(isCaseProduct);
                    product.setQuickTick(quickTick);
                    product.setNoStock(noStock);
                    product.setAttribute5(attribute5);
                    product.setAttribute6(attribute6);
                    product.setAttribute7(attribute7);
                    product.setAttribute8(attribute8);
                    product.setAttribute9(attribute9);
                    product.setAttribute10(attribute10);

                    product1 = product;

                    cursor.moveToNext();
                }
            } else {
                Logger2.info("searchOneData cursor.getCount() = 0");
            }
            cursor.close();
        } else {
            Logger2.info("searchOneData cursor = null");
        }
        return product1;
    }

    /**
     * Cursor over enabled products mapped to this tag. It drops products hidden from the e-shop
     * and products tied to a pass promotion that is disabled or has showInRShop=0. Rows are
     * grouped by attribute5 when it is set, else by the barcode prefix up to and including the
     * first dash when prebarcode is positive, else per product, so the MIN, MAX and COUNT columns
     * of getBaseColumns summarise each group. Sorting follows getTagSortOrder; when that returns
     * null, database.query applies no ORDER BY.
     */
    public Cursor queryByTag(long tagUid) {
        String orderBy = getTagSortOrder();
        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                new String[]{getBaseColumns()},
                "product.enable=1 AND producttagmapping.productTagUid = " + tagUid
                        + " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, orderBy);
    }

    /**
     * Returns enabled products whose uid is in the list. Each uid is quoted and comma-joined, so
     * [3, 7] gives IN ('3','7'). Category and productoption are joined, but readSdkProduct reads
     * only the product columns.
     */
    public List<SdkProduct> queryByUids(List<Long> productUids) {
        StringBuilder uids = new StringBuilder();
        for (long productUid : productUids) {
            uids.append("'").append(productUid).append("',");
        }
        if (uids.length() > 0) {
            uids.deleteCharAt(uids.length() - 1);
        }

        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ", null, "product.enable=1 AND product.uid IN (" + uids + ")", null, null, null, createdColumn);
        return readAllProducts(cursor, false);
    }

    /**
     * Enabled products, newest first. limit is passed straight to the query, so null means no
     * limit.
     */
    public List<SdkProduct> queryEnabledByCreated(String limit) {
        Cursor cursor = database.query(tableName, null, "enable=1", null, null, null, "createdDatetime DESC", limit);
        return readAllProducts(cursor, false);
    }

    /**
     * Inserts one product row built from the SdkProduct; a product with uid 0 is never written.
     * With saveImage true, the stored images for the uid are replaced by the product's current
     * image list, so an empty or null list leaves the product with no images.
     */
    public void insertProduct(SdkProduct sdkProduct, int searchType, boolean saveImage) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        // Logs the action and the product identifiers to SdkLogger before the row is built.
        logProductAction(sdkProduct, "insertData", searchType);

        ContentValues values = new ContentValues();

        // userId is always written as 0.
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        Logger2.info("KKKKK barcode = " + sdkProduct.getBarcode());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", AmountUtils.formatDefault(sdkProduct.getBuyPrice()));
        // sellPrice is stored from getShowSellPrice(), not getSellPrice(). checkSellPriceWrite
        // only logs when the two differ and does not change what is stored.
        checkSellPriceWrite(sdkProduct, "insertData");
        values.put("sellPrice", AmountUtils.formatDefault(sdkProduct.getShowSellPrice()));
        values.put("stock", AmountUtils.formatDefault(sdkProduct.getStock()));
        values.put("maxStock", AmountUtils.formatDefault(sdkProduct.getMaxStock()));
        values.put("minStock", AmountUtils.formatDefault(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", AmountUtils.formatDefault(sdkProduct.getSellPrice2()));
        values.put("customerPrice", AmountUtils.formatDefault(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("uid", sdkProduct.getUid());
        // The uid of the category object, when there is one, takes precedence over the plain
        // categoryUid field.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        // A product without a supplier object is stored with supplierUid 0, which readSdkProduct
        // reads back as a null supplier.
        values.put("supplierUid", sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getUid() : 0L);
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());

        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        // uid is UNIQUE, so inserting a uid that already exists makes SQLiteDatabase.insert return
        // -1 and add no row. saveProduct checks for the row first and sends such products to
        // updateProduct instead.
        database.insert(tableName, null, values);

        // Image handling runs after the insert call, whatever that call returned.
        if (saveImage) {
            ProductImageDao productImageCache = ProductImageDao.getInstance();
            String where = "productUid=?";
            String[] whereArgs = new String[]{sdkProduct.getUid() + ""};
            List<SdkProductImage> productImages = productImageCache.queryImages(where, whereArgs);
            // 清除已保存的图片
            for (SdkProductImage sdkProductImageProduct : productImages) {
                productImageCache.deleteByUid(sdkProductImageProduct);
            }
            //如果有新添加的图片
            List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            Logger2.info("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    // Each image is given this product as its owner before ProductImageDao inserts
                    // it.
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageCache.insertImage(sdkProductImage);
                }
            }
        }
    }

    /**
     * Insert with image replacement turned on.
     */
    public void insertProductDefault(SdkProduct element, int searchType) {
        insertProduct(element, searchType, true);
    }

    /**
     * Inserts the whole array inside one transaction, so all rows are committed together. A null
     * or empty array does nothing and opens no transaction.
     */
    public void insertProducts(SdkProduct[] products, int searchType, boolean saveImage) {
        if (products != null && products.length != 0) {
            database.beginTransaction();
            for (SdkProduct product : products) {
                insertProduct(product, searchType, saveImage);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Rewrites every stored field of an existing product except uid and id. searchType 0 matches
     * the row by uid and 1 by exact, case-sensitive barcode; any other value writes no row. With
     * saveUpdate true the product's images are inserted on top of those already stored, since
     * nothing is deleted here, unlike in insertProduct.
     */
    public void updateProduct(SdkProduct sdkProduct, int searchType, boolean saveUpdate) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        logProductAction(sdkProduct, "editData", searchType);

        ContentValues values = new ContentValues();

        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", AmountUtils.formatDefault(sdkProduct.getBuyPrice()));
        checkSellPriceWrite(sdkProduct, "editData");
        values.put("sellPrice", AmountUtils.formatDefault(sdkProduct.getShowSellPrice()));
        values.put("stock", AmountUtils.formatDefault(sdkProduct.getStock()));
        values.put("maxStock", AmountUtils.formatDefault(sdkProduct.getMaxStock()));
        values.put("minStock", AmountUtils.formatDefault(sdkProduct.getMinStock()));
        values.put("pinyin", sdkProduct.getPinyin());
        values.put("sellPrice2", AmountUtils.formatDefault(sdkProduct.getSellPrice2()));
        values.put("customerPrice", AmountUtils.formatDefault(sdkProduct.getCustomerPrice()));
        values.put("productionDate", sdkProduct.getProductionDate());
        values.put("shelfLife", sdkProduct.getShelfLife());
        values.put("attribute1", sdkProduct.getAttribute1());
        values.put("attribute2", sdkProduct.getAttribute2());
        values.put("attribute3", sdkProduct.getAttribute3());
        values.put("attribute4", sdkProduct.getAttribute4());
        values.put("isPoint", sdkProduct.getIsPoint());
        values.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        values.put("enable", sdkProduct.getEnable());
        values.put("description", sdkProduct.getDescription());
        values.put("createdDatetime", sdkProduct.getCreatedDatetime());
        values.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        values.put("isGift", sdkProduct.getIsGift());
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getUid() : 0L);
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("quickTick", sdkProduct.getQuickTick());
        values.put("noStock", sdkProduct.getNoStock());

        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());

        Logger2.info("FFFFFF222 getIsCaseProduct = " + sdkProduct.getIsCaseProduct());

        if (searchType == 0) {
            Logger2.info("DDDDDD SEARCH_TYPE_UID = " + sdkProduct.getUid());
            database.update(tableName, values, "uid=?", new String[]{sdkProduct.getUid() + ""});
        } else if (searchType == 1) {
            Logger2.info("DDDDDD SEARCH_TYPE_BARCODE = " + sdkProduct.getBarcode());
            // With searchType 1, every row that shares the barcode is overwritten with this
            // product's values.
            database.update(tableName, values, "barcode=?", new String[]{sdkProduct.getBarcode()});
        }

        if (saveUpdate) {
            ProductImageDao productImageCache = ProductImageDao.getInstance();
            //如果有新添加的图片
            List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            Logger2.info("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageCache.insertImage(sdkProductImage);
                }
            }
        }
    }

    /**
     * Upserts by uid. An existing row is updated by uid with images added; otherwise the product
     * is inserted with its images replaced. A uid of 0 is ignored.
     */
    public void saveProduct(SdkProduct product) {
        if (product.getUid() == 0) {
            return;
        }
        boolean isExists = exists("uid=?", new String[]{"" + product.getUid()});
        if (isExists) {
            updateProduct(product, 0, true);
        } else {
            insertProductDefault(product, 0);
        }
    }

    /**
     * Update without any image handling.
     */
    public void updateProductDefault(SdkProduct element, int searchType) {
        updateProduct(element, searchType, false);
    }

    /**
     * Overwrites only the stock column of the row with this uid and returns the number of rows
     * changed, which is 0 when the uid is absent.
     */
    public int updateStock(long uid, BigDecimal stock) {
        ContentValues values = new ContentValues();
        values.put("stock", AmountUtils.formatDefault(stock));
        return database.update(tableName, values, "uid=?", new String[]{"" + uid});
    }

    /**
     * Writes the stock from the response and, only when the response carries one, the buy price; a
     * null buy price leaves the stored value as it was.
     */
    public int updateCaseProductStock(SdkCaseProductResponse response) {
        ContentValues values = new ContentValues();
        values.put("stock", AmountUtils.formatDefault(response.getStock()));
        if (response.getBuyPrice() != null) {
            values.put("buyPrice", AmountUtils.formatDefault(response.getBuyPrice()));
        }
        return database.update(tableName, values, "uid=?", new String[]{"" + response.getProductUid()});
    }

    /**
     * Writes each stock entry by product uid inside one transaction. The finally block always ends
     * the transaction, so a failure before setTransactionSuccessful rolls back every entry of the
     * batch. A list that ListUtil reports as empty does nothing.
     */
    public void updateStocks(List<ProductStock> stocks) {
        if (ListUtil.isNotEmpty(stocks)) {
            try {
                database.beginTransaction();
                for (ProductStock stock : stocks) {
                    ContentValues values = new ContentValues();
                    values.put("stock", AmountUtils.formatDefault(stock.getStock()));
                    database.update(tableName, values, "uid=?", new String[]{"" + stock.getProductUid()});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Counts enabled products for a category. Whether case products count depends on
     * SellingManager.hideCaseProduct for the current client mode. The value -999 counts across
     * categories through countAll, which drops categoryUid 0 but keeps no-stock products; any
     * other uid goes through countInCategory, which drops no-stock products.
     */
    public long countForCategory(long categoryUid) {
        boolean includeCase = !SellingManager.hideCaseProduct(RamStatic.sdkClientContext.mode);
        if (categoryUid == -999L) {
            return countAll(includeCase);
        }
        return countInCategory(categoryUid, includeCase, false);
    }

    /**
     * Counts every enabled product with a non-zero categoryUid, keeping no-stock products and
     * skipping the attribute9 filter.
     */
    public long countAll(boolean includeCase) {
        return countWithFlags(includeCase, false);
    }

    /**
     * Count with both the no-stock filter and the attribute9 filter turned off.
     */
    public long countWithFlags(boolean includeCase, boolean includeUncategorized) {
        return countProducts(includeCase, includeUncategorized, true, true);
    }

    /**
     * Builds the count condition from four flags. includeUncategorized false drops categoryUid 0,
     * includeCase false drops case products, includeNoStock false drops no-stock products, and
     * skipAttribute false keeps only rows whose attribute9 is 4, 5, 0, empty or NULL. For example,
     * countProducts(false, false, true, true) gives enable=1, categoryUid <> 0 and the
     * case-product clause only.
     */
    public long countProducts(boolean includeCase, boolean includeUncategorized, boolean includeNoStock, boolean skipAttribute) {
        String where = "enable=1"
                + (includeUncategorized ? "" : " AND categoryUid <> 0")
                + (includeCase ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (includeNoStock ? "" : " AND (product.noStock IS NULL OR product.noStock == 0) ")
                + (!skipAttribute ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "");
        return DatabaseHelper.count(tableName, where, null);
    }

    /**
     * Counts every enabled product in one category, case and no-stock products included.
     */
    public long countAllInCategory(long categoryUid) {
        return countInCategory(categoryUid, true, true);
    }

    /**
     * Counts enabled products in the category, with optional case and no-stock filters. The uid is
     * bound as an argument rather than concatenated into the text.
     */
    public long countInCategory(long categoryUid, boolean includeCase, boolean includeNoStock) {
        String where = "enable=1 AND categoryUid=?"
                + (includeCase ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (includeNoStock ? "" : " AND (product.noStock=0 OR product.noStock IS NULL) ");
        return DatabaseHelper.count(tableName, where, new String[]{"" + categoryUid});
    }

    /**
     * Fetches only attribute1 to attribute6 of an enabled product. The returned object holds the
     * uid and those six fields and nothing else, or is null when the product is absent or
     * disabled.
     */
    public SdkProduct queryAttributesByUid(long uid) {
        String[] columns = new String[]{"attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "attribute6"};
        Cursor cursor = database.query(tableName, columns, "product.enable=1 AND product.uid=?", new String[]{uid + ""}, null, null, createdColumn, "1");
        SdkProduct sdkProduct = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkProduct = new SdkProduct(uid);
                sdkProduct.setAttribute1(cursor.getString(0));
                sdkProduct.setAttribute2(cursor.getString(1));
                sdkProduct.setAttribute3(cursor.getString(2));
                sdkProduct.setAttribute4(cursor.getString(3));
                sdkProduct.setAttribute5(cursor.getString(4));
                sdkProduct.setAttribute6(cursor.getString(5));
            }
            cursor.close();
        }
        return sdkProduct;
    }

    /**
     * True when a row with this uid has isGift=1; disabled rows count.
     */
    public boolean isGift(long uid) {
        boolean result = false;
        Cursor cursor = database.query(tableName, new String[]{"uid"}, "uid=? and isGift=?", new String[]{"" + uid, "1"}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Enabled products whose barcode matches ignoring case, limited to one row, so the list holds
     * at most one product.
     */
    public List<SdkProduct> queryByBarcode(String barcode) {
        return readAllProducts(database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null, "product.enable=1 AND LOWER(product.barcode)=?", new String[]{barcode.toLowerCase()}, null, null, createdColumn,
                "1"), false);
    }

    /**
     * Same match as queryByBarcode without the limit: all enabled rows sharing the barcode, in
     * creation order.
     */
    public List<SdkProduct> getByBarcodeSorted(String barcode) {
        return readAllProducts(database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null, "product.enable=1 AND LOWER(product.barcode)=?", new String[]{barcode.toLowerCase()}, null, null, createdColumn), false);
    }

    /**
     * Returns the customer price of an enabled product, or null when the product is absent or
     * disabled or its customerPrice text is empty. getSellPrice, by contrast, returns zero in
     * those cases.
     */
    public BigDecimal getCustomerPrice(long uid) {
        Cursor cursor = database.query(tableName, new String[]{"customerPrice"}, "product.enable=1 AND product.uid=?", new String[]{"" + uid}, null, null,
                createdColumn, "1");
        BigDecimal customerPrice = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(0));
            }
            cursor.close();
        }
        return customerPrice;
    }

    /**
     * Returns the parsed sellPrice of an enabled product, or zero when none is found.
     */
    public BigDecimal getSellPrice(long uid) {
        Cursor cursor = database.query(tableName, new String[]{"sellPrice"}, "product.enable=1 AND product.uid=?",
                new String[]{"" + uid}, null, null, null, "1");
        BigDecimal sellPrice = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(0));
            }
            cursor.close();
        }
        return sellPrice;
    }

    /**
     * Cursor over enabled products, optionally without case products. With a non-empty brand list
     * only products whose productcommonattribute.brandUid is in the list are returned, and
     * brandUid is added as a column, which readSdkProduct picks up. With no brands the whole
     * enabled catalogue is returned. Both branches sort by getSortOrder(null).
     */
    public Cursor queryByBrandIds(boolean includeCase, List<Long> brandUids) {
        if (ListUtil.isNotEmpty(brandUids)) {
            StringBuilder sBrandUids = quotedIdList(brandUids);
            String cols = getSimpleColumns() + ", productcommonattribute.brandUid";
            String where = "productcommonattribute.brandUid IN (" + sBrandUids + ") AND product.enable=1 "
                    + ((!includeCase) ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "");
            return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                    new String[]{cols}, where, new String[0], null, null, getSortOrder(null));
        }
        String where = "product.enable=1 " + ((!includeCase) ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "");
        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getSimpleColumns()}, where, new String[0], null, null, getSortOrder(null));
    }

    /**
     * Enabled products of the given brands, with brandUid attached. Unlike queryByBrandIds there
     * is no separate branch for an empty list, and case products are not filtered out.
     */
    public List<SdkProduct> queryByBrandList(List<Long> brandUids) {
        StringBuilder sBrandUids = quotedIdList(brandUids);
        String cols = getSimpleColumns() + ", productcommonattribute.brandUid";
        String where = "productcommonattribute.brandUid IN (" + sBrandUids + ") AND product.enable=1 ";
        return readAllProducts(database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                new String[]{cols}, where, new String[0], null, null, getSortOrder(null)), false);
    }

    /**
     * Reads the products of the given categories through buildCategoryQuery with full columns.
     */
    public List<SdkProduct> queryByCategories(int sellingType, boolean excludeNoStock, long... categoryUids) {
        Cursor cursor = buildCategoryQuery(sellingType, excludeNoStock, categoryUids, false);
        return readAllProducts(cursor, true);
    }

    /**
     * Search cursor over one category, or over the whole catalogue when categoryUid is -999. Each
     * filter string ends in AND so that buildSearchQuery, reached through queryCursorWithFilter,
     * can append the keyword clause right after it.
     */
    public Cursor queryCategoryProductCursor(String keyword, int searchMode, long categoryUid, int sellingType) {
        if (categoryUid == -999L) {
            // For the whole catalogue in a selling type, the filter also requires an enabled
            // category that is not hidden from the client, and leaves out products whose pass
            // promotion is disabled or hidden.
            String where = SellingManager.isSellingType(sellingType)
                    ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0))  AND product.enable=1  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) AND "
                    : " product.enable=1 AND ";
            return queryCursorWithFilter(keyword, searchMode, where, 0, sellingType);
        }
        String where = "product.enable=1 ";
        if (RamStatic.sdkClientContext.mode == 3) {
            where += "  ";
        }
        // In selling mode the pass-promotion exclusion is added here; the category uid is then
        // concatenated into the text.
        if (SellingManager.isSellingMode()) {
            where += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        }
        where += " AND product.categoryUid=" + categoryUid + " AND ";
        return queryCursorWithFilter(keyword, searchMode, where, 0, sellingType);
    }

    /**
     * Search cursor over enabled products in enabled categories. In selling mode the category must
     * also not be hidden from the client, and promotion-excluded products are dropped.
     * exactBarcode is passed on, so that search mode 4 can match on the barcode alone.
     */
    public Cursor queryCategoryCursor(String keyword, int searchMode, int sellingType, boolean exactBarcode) {
        String where = "";
        if (SellingManager.isSellingMode()) {
            where += " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)) ";
        } else {
            where += "category.enable=1 ";
        }
        where += " AND product.enable=1 ";
        if (RamStatic.sdkClientContext.mode == 3) {
            where += "  ";
        }
        if (SellingManager.isSellingMode()) {
            where += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        }
        where += "AND ";

        // The returned cursor has already been moved to its first row.
        return queryRawSearchCursor(keyword, searchMode, where, 0, sellingType, exactBarcode);
    }

    /**
     * Search cursor for when hidden products may be shown. Without AppSettings.showHiddenProducts
     * it runs one search with its own ORDER BY and LIMIT. With it, a second search in exact mode
     * 10 that ignores the client-hide flag is joined to the normal search with UNION; grouping and
     * ordering are then applied once to the combined rows, and the limit to the whole result.
     */
    public Cursor searchIncludeHidden(String keyword, boolean excludeNoStock, int searchMode, int sellingType, long tableUid, boolean showHidden, boolean weighingOnly, int limit) {
        String filter = buildStockFilter(excludeNoStock, showHidden);
        String sortOrder = getSortOrder(keyword);
        // In bakery tag mode the sort comes from getTagSortOrder instead of the configured sort.
        String orderBy = ModeConfig.instance.isEnabled() && AppSettings.cashierTagEnabled && SellingManager.isSellingType(sellingType) && IndustryUtils.isBakery()
                ? getTagSortOrder() : sortOrder;

        // In union mode the inner queries must carry neither ORDER BY nor LIMIT, because the outer
        // query applies both to the combined rows.
        boolean useUnionSearch = AppSettings.showHiddenProducts;
        String externalSort = !useUnionSearch ? orderBy : null;
        int unionLimit = useUnionSearch ? 0 : limit;

        String firstQuery = buildSearchWithLimit(weighingOnly, keyword, searchMode, filter, externalSort, unionLimit, sellingType, tableUid);

        if (AppSettings.showHiddenProducts) {
            // Mode 10 matches barcode, name or pinyin exactly, so products hidden from the client
            // are added only on an exact match.
            String secondQuery = buildSearchWithLimit(weighingOnly, keyword, 10, buildStockFilter(excludeNoStock, true), externalSort, unionLimit, sellingType, tableUid);
            // replace removes the group-by only where an inner query contains exactly this text,
            // character for character; only then is grouping applied once, outside the union.
            String groupBy;
            if (!SellingManager.isSellingMode()) {
                groupBy = " GROUP BY _id";
            } else {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }

            // UNION keeps one copy of identical rows, and the outer GROUP BY then merges rows that
            // share a group key.
            String query = "SELECT * FROM (" + secondQuery.replace(groupBy, "") + " UNION " + firstQuery.replace(groupBy, "") + ")" + groupBy;
            firstQuery = query + " ORDER BY " + orderBy + (limit != 0 ? " LIMIT " + limit : "");
        }
        Logger2.info("searchDatasIncludeHiddenProduct sql = " + firstQuery);
        // Runs on DatabaseHelper.getDatabase() directly; the caller owns the cursor and must close
        // it.
        return DatabaseHelper.getDatabase().rawQuery(firstQuery, null);
    }

    /**
     * Builds a category listing query for the given category uids, which are quoted and
     * comma-joined. Outside a selling type, timed products (isTiming=1) are left out; inside one,
     * products hidden from the e-shop are left out instead. excludeNoStock drops no-stock
     * products, and device mode 4 also drops products hidden from self-service unless the grouped
     * query path is taken.
     */
    public Cursor buildCategoryQuery(int sellingType, boolean excludeNoStock, long[] categoryUids, boolean idOnly) {
        StringBuilder categoryString = new StringBuilder(64);
        for (long uid : categoryUids) {
            categoryString.append("'").append(uid).append("',");
        }

        if (categoryString.length() > 0) {
            categoryString.deleteCharAt(categoryString.length() - 1);
        }

        String orderBy = getSortOrder(null);
        boolean eshopMode = SellingManager.isSellingType(sellingType);
        // product.* comes first so that readSdkProduct's positional reads work; lp, ps, pb, po and
        // pa are the names getSortOrder sorts by.
        String[] cols = new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
        String limit;
        // idOnly narrows the columns to product.uid plus the sort aliases and caps the result at
        // one row.
        if (idOnly) {
            cols = new String[]{"product.uid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
            limit = "1";
        } else {
            limit = null;
        }
        String noStockClause = " AND (product.noStock=0 OR product.noStock is null)";
        String eshopClause = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) ";
        String attributeJoin = " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        String timingClause = " AND (isTiming IS NULL OR isTiming=0) ";
        // The grouped path uses an inner JOIN on productcommonattribute, so products without a row
        // there are not listed. The other path adds that table as a LEFT JOIN, and only outside
        // selling types, where the isTiming filter is applied.
        if (AppSettings.useGroupQuery) {
            String joined = "product LEFT JOIN productoption ON product.uid=productoption.productUid JOIN productcommonattribute ON product.uid=productcommonattribute.productUid";
            String where = "product.categoryUid IN (" + categoryString + ") AND product.enable=1"
                    + (!eshopMode ? timingClause : eshopClause)
                    + (!excludeNoStock ? "" : noStockClause);
            return database.query(joined, cols, where, new String[0], null, null, orderBy, limit);
        }
        String joined = "product LEFT JOIN productoption ON product.uid=productoption.productUid" + (eshopMode ? "" : attributeJoin);
        String where;
        if (AppSettings.deviceMode != 4) {
            where = "product.categoryUid IN (" + categoryString + ") AND product.enable=1"
                    + (!eshopMode ? timingClause : eshopClause)
                    + (!excludeNoStock ? "" : noStockClause);
        } else {
            where = "product.categoryUid IN (" + categoryString + ") AND product.enable=1"
                    + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (!eshopMode ? timingClause : eshopClause)
                    + (!excludeNoStock ? "" : noStockClause);
        }
        return database.query(joined, cols, where, new String[0], null, null, orderBy, limit);
    }

    /**
     * Search cursor over one category, or over all categories for -999, with the no-stock and
     * hidden rules of buildStockFilter. When hidden products may be shown, an exact mode-10 search
     * that ignores the client-hide flag is added with UNION and rows are regrouped by _id; that
     * outer query has no ORDER BY of its own.
     */
    public Cursor queryCategorySearch(String keyword, int searchMode, long categoryUid, boolean excludeNoStock, int sellingType, boolean exactBarcode) {
        // The category clause ends in AND so that it fits between the stock filter and the keyword
        // clause.
        String where = categoryUid != -999L ? "product.categoryUid=" + categoryUid + " AND " : "";

        String sql = buildSearchWithFlag(keyword, searchMode, buildStockFilter(excludeNoStock, AppSettings.showHiddenProducts) + where, getSortOrder(keyword), 0, sellingType, exactBarcode);
        if (AppSettings.showHiddenProducts) {
            String compareSql = buildSearchWithFlag(keyword, 10, buildStockFilter(excludeNoStock, true) + where, getSortOrder(keyword), 0, sellingType, exactBarcode);
            sql = "SELECT * FROM (SELECT * FROM (" + compareSql + ") UNION SELECT * FROM (" + sql + ")) GROUP BY _id";
        }
        Logger2.info("sql = " + sql);
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    /**
     * Product-list search over enabled products only; no-stock products are kept unless the client
     * context hides them.
     */
    public List<SdkProduct> searchProducts(String keyword, int searchMode, int limit, int sellingType) {
        return searchProductList(keyword, false, searchMode, limit, sellingType, true);
    }

    /**
     * Finds separable products whose name, pinyin or barcode contains the keyword. An empty or
     * null keyword returns an empty list without running a query.
     */
    public List<SdkProduct> searchSeparable(String keyword) {
        ArrayList<SdkProduct> sdkProductList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return sdkProductList;
        }
        String pattern = "'%" + DatabaseHelper.escape(keyword) + "%'";
        String sql = "SELECT p.* FROM separableproduct sp LEFT JOIN product p ON sp.productUid = p.uid WHERE LOWER(p.name) LIKE "
                + pattern + " OR LOWER(p.pinyin) LIKE " + pattern + " OR LOWER(p.barcode) LIKE " + pattern;
        return readAllProducts(database.rawQuery(sql, null), false);
    }

    /**
     * Builds the filter with buildSelectFilter and hands it to searchWithFilter, which places it
     * directly after WHERE.
     */
    public List<SdkProduct> searchProductList(String keyword, boolean excludeNoStock, int searchMode, int limit, int sellingType, boolean enabledOnly) {
        String where = buildSelectFilter(excludeNoStock, AppSettings.showHiddenProducts, enabledOnly);
        return searchWithFilter(keyword, searchMode, where, limit, sellingType);
    }

    /**
     * Same shape as buildStockFilter, with a choice over disabled rows: enabledOnly false accepts
     * enable values 1, 0 and NULL, which still excludes rows set to -1 by the toggle methods. The
     * result ends in AND and must be followed by a search clause.
     */
    private String buildSelectFilter(boolean excludeNoStock, boolean showHidden, boolean enabledOnly) {
        String sql = enabledOnly ? "product.enable=1 " :
                " (product.enable=1 OR product.enable=0 OR product.enable is null) ";

        boolean sellingMode = SellingManager.isSellingMode();
        if (sellingMode) {
            sql += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
            if (!showHidden) {
                sql += "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ";
            }
        }
        sql += "AND ";

        // No-stock products are dropped when the caller asks, or when the client context hides
        // them globally.
        if (excludeNoStock || RamStatic.sdkClientContext.hideNoStock()) {
            sql += "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return sql;
    }

    /**
     * Search cursor over enabled products that need no preparation (ifNeedMake NULL or 0). The ca
     * alias it tests is the productcommonattribute join that buildSearchQuery always adds.
     */
    public Cursor queryNoMakeSearchCursor(String keyword, boolean excludeNoStock, int searchMode, int limit, int sellingType) {
        String sql = "product.enable=1  AND (ca.ifNeedMake is null OR ca.ifNeedMake=0) ";
        if (SellingManager.isSellingMode()) {
            sql += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
            if (!AppSettings.showHiddenProducts) {
                sql += "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ";
            }
        }
        sql += "AND ";
        if (excludeNoStock || RamStatic.sdkClientContext.hideNoStock()) {
            sql += "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return queryCursorWithFilter(keyword, searchMode, sql, limit, sellingType);
    }

    /**
     * Lists enabled products with canAppointed=1 whose barcode, name or pinyin contains the
     * keyword (attribute4 too in attribute-code or multi mode), or whose extra barcode equals it
     * ignoring case. skipKeyword or an empty keyword lists every such product. Values are bound as
     * arguments, so whereArgs must keep the same count and order as the question marks: four, or
     * five in attribute mode.
     */
    public List<SdkProduct> searchByKeyword(String keyword, boolean skipKeyword) {
        String extBarcodeClause = "(select productUid from productextbarcodes where LOWER(extBarcode)=?)";
        String queryString = "product.enable=1 AND ";
        String[] whereArgs = null;
        if (StringUtil2.isNotEmpty(keyword)) {
            String pattern = "%" + DatabaseHelper.escape(keyword) + "%";
            if (!skipKeyword) {
                if (!AppSettings.attributeCodeMode && !IndustryUtils.isModeMultiple()) {
                    queryString = "product.enable=1 AND (LOWER(product.barcode) LIKE ? OR LOWER(product.name) LIKE ? OR LOWER(product.pinyin) LIKE ? OR product.uid in "
                            + extBarcodeClause + ") AND ";
                    whereArgs = new String[]{pattern, pattern, pattern, keyword.toLowerCase()};
                } else {
                    queryString = "product.enable=1 AND (LOWER(product.barcode) LIKE ? OR LOWER(product.name) LIKE ? OR LOWER(product.pinyin) LIKE ? OR LOWER(product.attribute4) LIKE ? OR product.uid in "
                            + extBarcodeClause + ") AND ";
                    whereArgs = new String[]{pattern, pattern, pattern, pattern, keyword.toLowerCase()};
                }
            }
        }
        // The inner JOIN on productcommonattribute means a product without a row there never
        // matches.
        queryString += "productcommonattribute.canAppointed=1";
        Cursor dataCursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid JOIN productcommonattribute ON product.uid=productcommonattribute.productUid"
                , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"}
                , queryString
                , whereArgs
                , null, null, createdColumn);
        return readAllProducts(dataCursor, false);
    }

    /**
     * Builds the search SQL with the keyword-aware sort order and runs it, returning a cursor
     * already on its first row; the caller must close it.
     */
    public Cursor queryRawSearchCursor(String keyword, int searchMode, String filter, int limit, int sellingType, boolean exactBarcode) {
        String sql = buildSearchWithFlag(keyword, searchMode, filter, getSortOrder(keyword), limit, sellingType, exactBarcode);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Search SQL with grouping allowed and no restaurant-table restriction.
     */
    private String buildSearchWithFlag(String keyword, int searchMode, String filter, String orderBy, int limit, int sellingType, boolean exactBarcode) {
        return buildSearchQuery(false, keyword, searchMode, filter, orderBy, limit, sellingType, true, 0L, exactBarcode);
    }

    /**
     * Search cursor without exact-barcode narrowing.
     */
    public Cursor queryCursorWithFilter(String keyword, int searchMode, String filter, int limit, int sellingType) {
        return queryRawSearchCursor(keyword, searchMode, filter, limit, sellingType, false);
    }

    /**
     * Search cursor with the standard stock filter; hidden products are shown only when
     * AppSettings allows it.
     */
    public Cursor queryCursorByKeyword(String keyword, boolean excludeNoStock, int searchMode, int limit, int sellingType) {
        String where = buildStockFilter(excludeNoStock, AppSettings.showHiddenProducts);
        return queryCursorWithFilter(keyword, searchMode, where, limit, sellingType);
    }

    /**
     * Cursor over enabled products listed in noBarcodeProduct, matched by barcode through an inner
     * join and sorted by its showOrder. E-shop-hidden and promotion-excluded products are dropped,
     * and rows are grouped as in queryByTag.
     */
    public Cursor queryNoBarcodeProducts() {
        return database.query("product INNER JOIN noBarcodeProduct nbp ON product.barcode=nbp.barcode LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getBaseColumns()},
                "product.enable=1 AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, "nbp.showOrder ASC");
    }

    /**
     * Up to 100 enabled products with a non-zero category. Timed products are dropped outside
     * selling types, and self-service-hidden products on device mode 4. The 0 is bound as the only
     * argument.
     */
    public List<SdkProduct> queryOrderedList(int sellingType) {
        boolean eshopMode = SellingManager.isSellingType(sellingType);
        String timingClause = " AND (isTiming IS NULL OR isTiming=0) ";
        String attributeJoin = " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        String table = "product LEFT JOIN productoption ON product.uid=productoption.productUid" + (eshopMode ? "" : attributeJoin);
        String where;
        if (AppSettings.deviceMode != 4) {
            where = "product.categoryUid<>? AND product.enable=1 " + (eshopMode ? "" : timingClause);
        } else {
            where = "product.categoryUid<>? AND product.enable=1 AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (eshopMode ? "" : timingClause);
        }

        Cursor cursor = database.query(table, new String[]{getSimpleColumns()}, where, new String[]{"0"}, null, null, getSortOrder(null), "100");
        return readAllProducts(cursor, true);
    }

    /**
     * Turns each enabled pass-promotion row into a Product whose shown minimum and maximum price
     * both equal its sell price, with no category, no further variants and the pass product uid
     * attached. Rows for which readSdkProduct returns null are skipped, and the cursor is closed
     * at the end.
     */
    public List<Product> queryPromotionProducts() {
        List<Product> products = new ArrayList<>();
        Cursor cursor = queryPassPromotionCursor();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = getInstance().readSdkProduct(cursor, false);
                    // queryPassPromotionCursor selects passProductUid by name, so this column is
                    // always present in that cursor.
                    long passProductUid = cursor.getLong(cursor.getColumnIndex("passProductUid"));
                    if (sdkProduct != null) {
                        sdkProduct.setSdkCategory(null);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);

                        BigDecimal sellPrice = sdkProduct.getSellPrice();
                        product.setShowMinPrice(sellPrice);
                        product.setShowMaxPrice(sellPrice);
                        product.setShowBarcode(sdkProduct.getBarcode());
                        product.setHasMore(false);
                        product.setPromotionPassProductUid(passProductUid);
                        products.add(product);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Selects products in enabled promotions whose pass product is shown in the R shop, or has no
     * such setting, and has not passed its end time. The end time is compared as text against
     * DateUtil.getNowDateTime(), so the comparison holds only while both use the same layout.
     * product.* leads the column list so that positional reads work.
     */
    public Cursor queryPassPromotionCursor() {
        String sql = "select product.*, product.uid _id, product.sellPrice lowPrice, product.sellPrice highPrice, passProductPromotion.passProductUid from "
                + "passProductPromotion INNER JOIN passproduct ON passProductPromotion.passProductUid=passproduct.uid INNER JOIN product ON product.uid=passProductPromotion.productUid "
                + "where passProductPromotion.enable=1 AND (passproduct.showInRshop IS NULL OR passproduct.showInRshop=1) AND product.enable=1 AND (passproduct.limitEndDateTime IS NULL OR passproduct.limitEndDateTime>'" + DateUtil.getNowDateTime() + "')";
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    /**
     * Returns the pass products linked through passProductPromotion to any of the given product
     * uids. A null or empty list returns null rather than an empty list. A pass product with
     * several matching promotion rows appears once per row.
     */
    public List<PassProduct> queryPassProducts(List<Long> productUids) {
        if (productUids == null || productUids.size() == 0) {
            return null;
        }

        StringBuilder productUidString = new StringBuilder(64);
        if (productUids.size() > 0) {
            for (long uid : productUids) {
                productUidString.append("'").append(uid).append("',");
            }
            if (productUidString.length() > 0) {
                productUidString.deleteCharAt(productUidString.length() - 1);
            }
        }

        List<PassProduct> passProducts = new ArrayList<>();
        String select = "select pp.uid, pp.productUid, pp.enable, pp.showInEshop, pp.showInRShop from passproduct pp INNER JOIN passProductPromotion ppp ON pp.uid = ppp.passProductUid WHERE ppp.productUid IN (" + productUidString + ")";
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(select, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long productUid = cursor.getLong(1);
                    int enable = cursor.getInt(2);
                    int showInEShop = cursor.getInt(3);
                    int showInRshop = cursor.getInt(4);

                    PassProduct passProduct = new PassProduct();
                    passProduct.setUid(id);
                    passProduct.setProductUid(productUid);
                    passProduct.setEnable(enable);
                    passProduct.setShowInEshop(showInEShop);
                    passProduct.setShowInRshop(showInRshop);
                    passProducts.add(passProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return passProducts;
    }

    /**
     * Lists products with stock above zero, a production date and a positive shelf life that are
     * within warnDays of expiry or past it. The SQL computes diff as today minus the expiry date
     * in days and sorts by it ascending, so products with more time left come first; the Java
     * check then applies the warning window. The inner join on category leaves out products whose
     * category row is absent.
     */
    public List<SdkProduct> queryExpiringProducts(int warnDays) {
        List<SdkProduct> products = new ArrayList<>();
        Cursor cursor0 = database.rawQuery("SELECT product.*,category.*, (JULIANDAY(DATE('now')) - JULIANDAY(DATE(product.productionDate,'+' ||  product.shelfLife  || ' day'))) as  diff FROM product JOIN category ON product.categoryUid=category.uid WHERE product.productionDate IS NOT NULL AND product.productionDate != '' AND product.shelfLife IS NOT NULL AND product.shelfLife > 0 AND product.stock > 0 ORDER BY diff", null);
        if (cursor0 != null) {
            if (cursor0.moveToFirst()) {
                while (!cursor0.isAfterLast()) {
                    cursor0.getString(cursor0.getColumnIndex("name"));

                    String productionDate = cursor0.getString(cursor0.getColumnIndex("productionDate"));
                    int shelfLife = cursor0.getInt(cursor0.getColumnIndex("shelfLife"));

                    // Example of the window: a product made on day 0 with shelfLife 30 and
                    // warnDays 7 is kept from day 23 onward. The check runs in milliseconds
                    // against the device clock.
                    if (!TextUtils.isEmpty(productionDate) && DateUtil.parseDateToMillis(productionDate) + shelfLife * 86400 * 1000L
                            - warnDays * 86400 * 1000L <= System.currentTimeMillis()) {
                        // readSimple reads the product columns by position; product.* is listed
                        // before category.*, so those columns come first.
                        products.add(readSimple(cursor0));
                    }
                    cursor0.moveToNext();
                }
            }
            cursor0.close();
        }
        return products;
    }

    /**
     * Cursor over enabled products flagged ifNeedMake=1 in productcommonattribute, with the e-shop
     * and promotion exclusions in selling mode. It is sorted by getSortOrder(null) and not
     * grouped.
     */
    public Cursor queryNeedMakeCursor() {
        String where = "product.enable=1 AND ca.ifNeedMake=1"
                + (SellingManager.isSellingMode()
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                : "");
        return database.query("product LEFT JOIN productcommonattribute ca ON product.uid=ca.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getSimpleColumns()}, where, new String[0], null, null, getSortOrder(null));
    }

    /**
     * Like queryNeedMakeCursor, restricted to the given categories, which are bound as arguments
     * with one question mark per uid: [2, 9] gives IN (?,?) with the arguments "2" and "9".
     */
    public Cursor getNeedMakeCursorByCategory(List<Long> categoryUids) {
        StringBuilder marks = new StringBuilder();
        String[] args = new String[categoryUids.size()];
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(categoryUids.get(i));
        }
        String where = "product.categoryUid IN (" + marks + ") AND product.enable=1 AND ca.ifNeedMake=1"
                + (SellingManager.isSellingMode()
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                : "");
        return database.query("product LEFT JOIN productcommonattribute ca ON product.uid=ca.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{getSimpleColumns()}, where, args, null, null, getSortOrder(null));
    }

    /**
     * Up to 100 products whose stock is at or below minStock, among rows with enable 1 or NULL, no
     * no-stock flag and a matching category. SQLite gives decimal(10,5) columns NUMERIC affinity,
     * so stored values that look numeric are compared as numbers.
     */
    public List<SdkProduct> queryLowStock() {
        Cursor cursor = database.rawQuery("SELECT product.* FROM product JOIN category ON product.categoryUid=category.uid WHERE product.stock <= product.minStock AND (product.enable IS NULL OR product.enable == 1) AND (product.noStock IS NULL OR product.noStock == 0) limit 100", null);
        return readAllProducts(cursor, false);
    }

    /**
     * Lists scale products for the given categories and device: enabled, with a non-empty PLU
     * code, and with a barcode of exactly 5 or 7 characters depending on
     * AppSettings.isShortScaleBarcode(). readProduct maps pluCode, isCounting, the hot key and
     * hkPluCode onto each Product. An empty category list returns an empty list without running a
     * query.
     */
    public List<Product> queryScaleProducts(List<SdkCategoryOption> categorys, long hardwareDeviceUid) {
        List<Product> products = new ArrayList<>();
        if (ListUtil.isEmpty(categorys)) {
            return products;
        }
        StringBuilder sb = new StringBuilder(256);
        for (SdkCategoryOption categoryOption : categorys) {
            sb.append("'").append(categoryOption.getSdkCategory().getUid()).append("',");
        }
        sb.deleteCharAt(sb.length() - 1);
        String where = AppSettings.isShortScaleBarcode() ? "length(p.barcode)=5 " : "length(p.barcode)=7 ";

        // The device uid is part of the hot-key join condition, not of the WHERE, so products
        // without a hot key on this device still appear, with NULL key and hkPluCode.
        Cursor cursor = database.query("product p LEFT JOIN productcommonattribute pca ON p.uid=pca.productUid LEFT JOIN cate c ON p.uid=c.productUid LEFT JOIN scaleDeviceHotKey hk ON (p.uid=hk.productUid AND hk.deviceUid="
                        + hardwareDeviceUid + ") "
                , new String[]{"p.*", "pca.pluCode", "c.isCounting", "hk.key", "hk.pluCode hkPluCode"}
                , where + "AND pca.pluCode IS NOT NULL AND pca.pluCode != '' AND p.enable=1 AND p.categoryUid IN(" + sb.toString() + ")", null, null, null
                , "p.barcode");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Product product = readProduct(cursor);
                    // 只保留数字 PLU 码的商品
                    try {
                        // A PLU code that does not parse as a long drops the product: "00125" is
                        // kept, while "A125" is skipped after its stack trace is printed.
                        Long.parseLong(product.getPluCode());
                        products.add(product);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Collects the category uids configured for the scale device from each setting's
     * comma-separated list and delegates to the list version. Every piece must parse as a long;
     * otherwise Long.parseLong throws and the call fails.
     */
    public List<Product> queryScaleProducts(long hardwareDeviceUid) {
        List<Long> categoryUids = new ArrayList<>();
        for (ScaleDeviceSetting setting : ScaleDeviceSettingDao.getInstance().querySettings("uid=?", new String[]{hardwareDeviceUid + ""})) {
            if (!TextUtils.isEmpty(setting.getCategories())) {
                for (String categoryUid : setting.getCategories().split(",")) {
                    categoryUids.add(Long.parseLong(categoryUid));
                }
            }
        }
        return queryScaleProducts(CategoryDao.getInstance().getOptionsByUids(categoryUids), hardwareDeviceUid);
    }

    /**
     * Lists enabled products that have a hot key on the given device, sorted by barcode. Testing
     * hk.deviceUid in the WHERE makes the hot-key LEFT JOIN act as an inner join, so only products
     * with a key on this device are returned. hk.pluCode is exposed as pluCode and no hkPluCode
     * column is selected, so no Product is marked as transferred.
     */
    public List<Product> queryHotKeyProducts(long hardwareDeviceUid) {
        List<Product> products = new ArrayList<>();

        Cursor cursor = database.query("product p LEFT JOIN cate c ON p.uid=c.productUid LEFT JOIN scaleDeviceHotKey hk ON p.uid=hk.productUid "
                , new String[]{"p.*", "hk.pluCode", "c.isCounting", "hk.key"}
                , "p.enable=1 AND hk.deviceUid=" + hardwareDeviceUid, null, null, null
                , "p.barcode");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Product product = readProduct(cursor);
                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Enabled products whose cate row has sellState=1. Only p.* is selected, so the product
     * columns come first.
     */
    public List<SdkProduct> queryCateSellable() {
        String sql = "SELECT p.* FROM cate ca LEFT JOIN product p ON ca.productUid = p.uid WHERE p.enable=1 AND ca.sellState=1";
        Cursor cursor = database.rawQuery(sql, null);
        return readAllProducts(cursor, false);
    }

    /**
     * Column list for stock-taking queries: the product columns, the _id alias, low and high
     * prices cast to text from the price column chosen by industry, stock-check fields from the
     * tpc alias, and the sort aliases. withNewStock and withoutBatchNo turn those columns into
     * NULL, and stockTable chooses both the stock column and the source of the base-unit name. For
     * example, buildSelectColumns(true, false, "psc") selects newStock, batchNo, pu.name AS
     * baseUnitName and psc.stock.
     */
    public static String buildSelectColumns(boolean withNewStock, boolean withoutBatchNo, String stockTable) {
        return "product.*,product.uid _id,"
                + buildCastPriceColumn() + " " + "lowPrice"
                + ", " + buildCastPriceColumn() + " " + "highPrice" + ", " + "updateStock" + ", " + "remarks" + ", tpc." + "productUnitUid" + ", "
                + "productUnitName" + ", tpc." + "planUid" + " AS planUid, " + "participantUid" + ", "
                + (withNewStock ? "newStock" : "NULL AS newStock") + ", "
                + (withoutBatchNo ? "NULL AS " : "") + "batchNo" + ", "
                + (stockTable.equals("sctp") ? "sctp.unitName" : "pu.name") + " AS baseUnitName, "
                + stockTable + ".stock, tpc." + "stockReset"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    /**
     * Supplies the prebarcode column used by the grouping expressions. With barcode prefixes
     * enabled it is the 1-based position of the first dash, or 0 when there is none: "6901-2"
     * gives 5, and SUBSTR(barcode, 1, 5) groups it under "6901-". With prefixes disabled it is
     * NULL, and no row is grouped by prefix.
     */
    public static String getPrebarcodeColumn() {
        if (AppSettings.barcodePrefixEnabled) {
            return "INSTR(product.barcode, '-') prebarcode";
        }
        return "NULL AS prebarcode";
    }

    /**
     * Stock-taking columns with batchNo kept.
     */
    public String buildColumns(boolean withNewStock, String stockTable) {
        return buildSelectColumns(withNewStock, false, stockTable);
    }

    /**
     * Search SQL without exact-barcode narrowing, with grouping allowed.
     */
    private String buildSimpleSearch(String keyword, int searchMode, String filter, String orderBy, int limit, int sellingType) {
        return buildSearchQuery(false, keyword, searchMode, filter, orderBy, limit, sellingType, true, 0L, false);
    }

    /**
     * Runs the search with a sort order chosen by the caller; the returned cursor is already on
     * its first row.
     */
    public Cursor queryCursorWithSort(String keyword, int searchMode, String filter, String orderBy, int limit, int sellingType) {
        String sql = buildSimpleSearch(keyword, searchMode, filter, orderBy, limit, sellingType);
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Search SQL that can be limited to weighed products and to one restaurant table.
     */
    private String buildSearchWithLimit(boolean weighingOnly, String keyword, int searchMode, String filter, String orderBy, int limit, int sellingType, long tableUid) {
        return buildSearchQuery(weighingOnly, keyword, searchMode, filter, orderBy, limit, sellingType, true, tableUid, false);
    }

    /**
     * Category search without exact-barcode narrowing.
     */
    public Cursor queryCategoryCursorSimple(String keyword, int searchMode, int sellingType) {
        return queryCategoryCursor(keyword, searchMode, sellingType, false);
    }

    /**
     * Base filter for keyword searches. It keeps enabled products; in selling mode it also drops
     * promotion-excluded products and, unless showHidden is set, products in categories hidden
     * from the client. No-stock products are dropped when asked for or when the client context
     * hides them. The text always ends in AND; outside selling mode with no stock rule it is
     * "product.enable=1 AND ". The categoryOption condition needs the categoryOption join that
     * buildSearchQuery and searchWithFilter add.
     */
    public String buildStockFilter(boolean excludeNoStock, boolean showHidden) {
        String sql = "product.enable=1 ";
        if (SellingManager.isSellingMode()) {
            sql += " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
            if (!showHidden) {
                sql += "  AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) ";
            }
        }
        sql += "AND ";
        if (excludeNoStock || RamStatic.sdkClientContext.hideNoStock()) {
            sql += "(product.noStock=0 OR product.noStock is null) AND ";
        }
        return sql;
    }

    /**
     * Reads every row into a Product through readProduct. Unlike readAllProducts it does not close
     * the cursor, so the caller still owns it.
     */
    public List<Product> readProductList(Cursor cursor) {
        List<Product> products = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                products.add(readProduct(cursor));
                cursor.moveToNext();
            }
        }
        return products;
    }

    /**
     * Reads the current row without moving the cursor; toProduct fills in the optional columns.
     */
    public Product readProduct(Cursor cursor) {
        SdkProduct sdkProduct = readSdkProduct(cursor, true);
        return toProduct(cursor, sdkProduct, RamStatic.productStockUnit(sdkProduct));
    }

    public Product readProductWithPrice(Cursor cursor, BigDecimal price) {
        return toProduct(cursor, readSdkProduct(cursor, true), price);
    }

    /**
     * Wraps the SdkProduct in a Product and copies each optional column only when the cursor has
     * it, since getColumnIndex returns -1 for absent columns. This lets one mapper serve the
     * simple, grouped, promotion and scale queries.
     */
    private Product toProduct(Cursor cursor, SdkProduct sdkProduct, BigDecimal price) {
        Product product = new Product(sdkProduct, price);

        int showLowerPriceColmnIndex = cursor.getColumnIndex("lowPrice");
        if (showLowerPriceColmnIndex > -1) {
            product.setShowMinPrice(AmountUtils.parseDecimalOrZero(cursor.getString(showLowerPriceColmnIndex)));
        }

        int showHigherPriceColmnIndex = cursor.getColumnIndex("highPrice");
        if (showHigherPriceColmnIndex > -1) {
            product.setShowMaxPrice(AmountUtils.parseDecimalOrZero(cursor.getString(showHigherPriceColmnIndex)));
        }

        // itemCnt exists only with getBaseColumns. A count above one means the grouped row stands
        // for several products, for example two barcodes sharing the prefix "6901-".
        int itemCntIndex = cursor.getColumnIndex("itemCnt");
        if (itemCntIndex > -1) {
            product.setHasMore(cursor.getInt(itemCntIndex) > 1);
        }

        int passProductUidIndex = cursor.getColumnIndex("passProductUid");
        if (passProductUidIndex > -1) {
            long passProductUid = cursor.getLong(passProductUidIndex);
            product.setPromotionPassProductUid(passProductUid);
        }

        int indexPluCode = cursor.getColumnIndex("pluCode");
        int indexIsCounting = cursor.getColumnIndex("isCounting");
        int indexKey = cursor.getColumnIndex("key");
        int hkPluCodeIndex = cursor.getColumnIndex("hkPluCode");

        if (indexPluCode > -1) {
            String pluCode = cursor.getString(indexPluCode);
            product.setPluCode(pluCode);
        }
        if (indexIsCounting > -1) {
            int isCounting = cursor.getInt(indexIsCounting);
            product.setIsCounting(isCounting);
        }
        if (indexKey > -1) {
            int key = cursor.getInt(indexKey);
            product.setHotKey(key);
        }

        // Only queryScaleProducts selects hkPluCode; a non-null value means the device's hot key
        // carries its own PLU code.
        if (hkPluCodeIndex > -1 && cursor.getString(hkPluCodeIndex) != null) {
            product.setTransfer(true);
        }

        // The shown barcode is attribute5 when that is set, otherwise the barcode cut after its
        // first dash, otherwise the whole barcode: "6901-2" shows as "6901-". The barcode must not
        // be null when attribute5 is empty, because contains is called on it.
        String barcode = sdkProduct.getBarcode();
        if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
            product.setShowBarcode(sdkProduct.getAttribute5());
        } else if (barcode.contains("-")) {
            product.setShowBarcode(barcode.substring(0, barcode.indexOf("-") + 1));
        } else {
            product.setShowBarcode(barcode);
        }

        return product;
    }

    /**
     * Cursor over enabled products of the given categories and one brand, grouped as in
     * queryByTag, without e-shop-hidden or promotion-excluded products, with at most limit rows
     * and ca.isNewly added to the columns. On device mode 4 self-service-hidden products are also
     * dropped, and the sort is defaultSortOrder instead of the configured sort.
     */
    public Cursor queryByBrand(List<Long> categoryUids, Long brandUid, int limit) {
        StringBuilder stringBuilder = quotedIdList(categoryUids);

        String sortOrder;
        String where;
        if (AppSettings.deviceMode != 4) {
            sortOrder = getSortOrder(null);
            where = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            sortOrder = defaultSortOrder;
            where = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0))  AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)";
        }

        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid",
                new String[]{getBaseColumns() + ", ca.isNewly"},
                "product.categoryUid IN (" + stringBuilder + ") AND product.enable=1 AND ca.brandUid = " + brandUid + " " + where,
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, sortOrder, "" + limit);
    }

    /**
     * Same as queryByBrand without the brand condition.
     */
    public Cursor queryByCategoriesLimited(List<Long> categoryUids, int limit) {
        StringBuilder stringBuilder = quotedIdList(categoryUids);

        String sortOrder;
        String where;
        if (AppSettings.deviceMode != 4) {
            sortOrder = getSortOrder(null);
            where = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            sortOrder = defaultSortOrder;
            where = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0))  AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)";
        }

        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid",
                new String[]{getBaseColumns() + ", ca.isNewly"},
                "product.categoryUid IN (" + stringBuilder + ") AND product.enable=1 " + where, new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, sortOrder, "" + limit);
    }

    /**
     * Cursor over enabled products in the categories. With a non-empty brand list only those
     * brands are kept, brandUid is added as a column and rows are sorted by creation time;
     * otherwise rows are sorted by getSortOrder(null). No case, stock or visibility filters apply.
     */
    public Cursor queryByCategoryAndBrand(List<Long> categories, List<Long> brands) {
        StringBuilder categoryStringBuilder = quotedIdList(categories);
        Cursor cursor;
        if (ListUtil.isNotEmpty(brands)) {
            StringBuilder brandStringBuilder = quotedIdList(brands);
            String cols = getSimpleColumns() + ", productcommonattribute.brandUid";
            cursor = database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid",
                    new String[]{cols}, "product.categoryUid IN (" + categoryStringBuilder + ") AND productcommonattribute.brandUid IN (" + brandStringBuilder + ") AND product.enable=1", new String[0], null, null, createdColumn);
        } else {
            cursor = database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getSimpleColumns()}, "product.categoryUid IN (" + categoryStringBuilder + ") AND product.enable=1", new String[0], null, null, getSortOrder(null));
        }
        return cursor;
    }

    /**
     * Writes only the stock for the product's uid; like updateStock, but without returning the row
     * count.
     */
    public void updateStockOnly(SdkProduct sdkProduct) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("stock", AmountUtils.formatDefault(sdkProduct.getStock()));
        database.update(tableName, contentValues, "uid=?", new String[]{"" + sdkProduct.getUid()});
    }

    /**
     * Cursor over enabled products carrying the tag whose uid is the category's parent uid. It
     * applies the e-shop and promotion exclusions and queryByTag's grouping, and sorts by
     * getSortOrder(null).
     */
    public Cursor queryByTagOption(SdkCategoryOption sdkCategoryOption) {
        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid",
                new String[]{getBaseColumns()},
                "product.enable=1 AND producttagmapping.productTagUid = " + sdkCategoryOption.getSdkCategory().getParentUid()
                        + " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ",
                new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, getSortOrder(null));
    }

    /**
     * Cursor over enabled products created after the given date text, optionally limited to
     * brands, newest first with id breaking ties. The comparison is on text, so date must use the
     * same layout as createdDatetime.
     */
    public Cursor queryNewProducts(String date, List<Long> uids) {
        Cursor cursor;
        if (ListUtil.isNotEmpty(uids)) {
            StringBuilder stringBuilder = quotedIdList(uids);
            String cols = getSimpleColumns() + ", productcommonattribute.brandUid";
            cursor = database.query("product LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid LEFT JOIN productoption ON product.uid=productoption.productUid",
                    new String[]{cols}, "product.enable=1 AND product.createdDatetime>? AND productcommonattribute.brandUid IN (" + stringBuilder + ")", new String[]{date}, null, null, "product.createdDatetime desc, product.id desc", null);
        } else {
            cursor = database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getSimpleColumns()}, "product.enable=1 AND product.createdDatetime>?", new String[]{date}, null, null, "createdDatetime desc, id desc", null);
        }
        return cursor;
    }

    /**
     * Products matching a condition supplied by the caller, oldest first; the where text is used
     * as given.
     */
    public List<SdkProduct> queryByCreatedAsc(String where, String[] whereArgs) {
        Cursor cursor = database.query(tableName, null, where, whereArgs, null, null, "createdDatetime ASC");
        return readAllProducts(cursor, false);
    }

    /**
     * Enabled products whose barcode equals one in the list, matched exactly and case-sensitively,
     * with one bound argument per barcode.
     */
    public List<SdkProduct> queryByBarcodes(List<String> barcodes) {
        StringBuilder builder = new StringBuilder(64);
        String[] barcodeArgs = new String[barcodes.size()];
        int index = 0;
        for (String barcode : barcodes) {
            builder.append("?,");
            barcodeArgs[index++] = barcode;
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return readAllProducts(database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getSimpleColumns()},
                "product.barcode IN (" + builder + ") AND product.enable=1 ", barcodeArgs, null, null, getSortOrder(null)), false);
    }

    /**
     * Cursor over enabled products with a traceability code equal to code ignoring case; code must
     * not be null. A product with several matching codes yields one row per code.
     */
    public Cursor queryByTraceCode(String code) {
        return database.query(
                "product LEFT JOIN productTraceAbilityCode ptac ON product.uid=ptac.productUid LEFT JOIN productoption ON product.uid=productoption.productUid"
                , new String[]{getSimpleColumns()}
                , "LOWER(ptac.code)=? AND product.enable=1"
                , new String[]{code.toLowerCase()}
                , null
                , null
                , null
        );
    }

    /**
     * Reads every row of the cursor with readSdkProduct and then closes it; a null or empty cursor
     * gives an empty list. Each row must start with the product table's columns in CREATE TABLE
     * order.
     */
    public List<SdkProduct> readAllProducts(Cursor cursor, boolean lightweight) {
        List<SdkProduct> sdkProducts = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = readSdkProduct(cursor, lightweight);
                    sdkProducts.add(sdkProduct);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkProducts;
    }

    /**
     * Builds an SdkProduct from the current row by column position, so the result is right only
     * when the row begins with product.*. The category object is left null and only categoryUid is
     * set; the cursor is not moved.
     */
    public SdkProduct readSdkProduct(Cursor cursor, boolean lightweight) {
        // Index 0 is the table's own autoincrement id, kept through setId.
        long productDbId = cursor.getLong(0);
        cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
        // Prices are read as doubles here, while searchOne parses the text of the same columns.
        BigDecimal buyPrice = AmountUtils.fromDouble(cursor.getDouble(4));
        BigDecimal sellPrice = AmountUtils.fromDouble(cursor.getDouble(5));
        BigDecimal stock = AmountUtils.parseDecimalOrZero(cursor.getString(6));
        // maxStock and minStock stay null for SQL NULL, while stock, sellPrice2 and customerPrice
        // fall back to zero through parseDecimalOrZero.
        BigDecimal maxStock = !cursor.isNull(7) ? AmountUtils.parseDecimalOrZero(cursor.getString(7)) : null;
        BigDecimal minStock = !cursor.isNull(8) ? AmountUtils.parseDecimalOrZero(cursor.getString(8)) : null;
        String pinyin = cursor.getString(9);
        BigDecimal sellPrice2 = AmountUtils.parseDecimalOrZero(cursor.getString(10));
        BigDecimal customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(11));
        String productionDate = cursor.getString(12);
        int shelfLife = cursor.getInt(13);
        String attribute1 = cursor.getString(14);
        String attribute2 = cursor.getString(15);
        String attribute3 = cursor.getString(16);
        String attribute4 = cursor.getString(17);
        Integer isPoint = !cursor.isNull(18) ? Integer.valueOf(cursor.getInt(18)) : null;
        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);
        String description = cursor.getString(21) == null ? "" : cursor.getString(21);
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);
        long uid = cursor.getLong(25);
        long categoryUid = cursor.getLong(26);
        long supplierUid = cursor.getLong(27);
        cursor.getInt(28);
        int isCaseProduct = cursor.getInt(29);
        int quickTick = cursor.getInt(30);
        int noStock = cursor.getInt(31);
        String attribute5 = cursor.getString(32);
        String attribute6 = cursor.getString(33);
        String attribute7 = cursor.getString(34);
        String attribute8 = cursor.getString(35);
        String attribute9 = cursor.getString(36);
        String attribute10 = cursor.getString(37);

        // brandUid is present only when the query selects it, as the brand queries do; otherwise
        // getColumnIndex returns -1 and the brand stays null. Position 0 always holds id, so the >
        // 0 test never excludes a real brand column.
        Long brandUid = cursor.getColumnIndex("brandUid") > 0
                ? Long.valueOf(cursor.getLong(cursor.getColumnIndex("brandUid"))) : null;

        // A supplierUid of 0 gives no supplier object, matching what insertProduct writes for a
        // product without a supplier.
        SdkSupplier sdkSupplier = supplierUid != 0L ? new SdkSupplier(supplierUid) : null;
        SdkProduct sdkProduct = new SdkProduct(uid, null, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock,
                minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4,
                isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
        sdkProduct.setId(productDbId);
        sdkProduct.setCategoryUid(categoryUid);
        sdkProduct.setIsCaseProduct(isCaseProduct);
        sdkProduct.setQuickTick(quickTick);
        sdkProduct.setNoStock(noStock);
        sdkProduct.setAttribute5(attribute5);
        sdkProduct.setAttribute6(attribute6);
        sdkProduct.setAttribute7(attribute7);
        sdkProduct.setAttribute8(attribute8);
        sdkProduct.setAttribute9(attribute9);
        sdkProduct.setAttribute10(attribute10);
        sdkProduct.setBrandUid(brandUid);
        return sdkProduct;
    }

    /**
     * Reads the row the cursor is on, without moving it, and then closes the cursor. The caller
     * must have positioned it first, as queryRawSearchCursor does.
     */
    public SdkProduct readAndClose(Cursor cursor, boolean lightweight) {
        SdkProduct sdkProduct = readSdkProduct(cursor, lightweight);

        // 关闭光标
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return sdkProduct;
    }

    /**
     * Cursor over enabled products in the categories, without e-shop-hidden or promotion-excluded
     * products, sorted by getSortOrder(null) and not grouped.
     */
    public Cursor queryCategoryCursorByIds(List<Long> categoryIds) {
        StringBuilder stringBuilder = quotedIdList(categoryIds);
        String orderBy = getSortOrder(null);
        String where = "product.categoryUid IN (" + stringBuilder
                + ") AND product.enable=1  AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid", new String[]{getSimpleColumns()}, where, new String[0], null, null, orderBy);
    }

    /**
     * Cursor over enabled products in the categories that are bound to no restaurant table or to
     * one of tableUids. It applies the e-shop and promotion exclusions, groups as in queryByTag
     * and returns at most 500 rows. hideForClientPad also drops products hidden by a client-pad
     * rule with entityType 0.
     */
    public Cursor queryRestaurantProducts(List<Long> categoryIds, List<Long> tableUids, boolean hideForClientPad) {
        StringBuilder builder = quotedIdList(categoryIds);
        String where = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";

        if (hideForClientPad) {
            where += " AND product.uid NOT IN (SELECT cpord.entityKey FROM clientpadorderuledetail cpord WHERE cpord.entityType=0 AND cpord.hideFromClientPad=1) ";
        }

        return database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid LEFT JOIN clientpadorderuledetail cpord ON cpord.entityKey=product.uid",
                new String[]{getBaseColumns() + ", ca.isNewly"},
                "product.categoryUid IN (" + builder
                        + ") AND product.enable=1 AND (rt.tableUid IS NULL OR rt.tableUid IN (" + DatabaseHelper.joinIds(tableUids) + ")) " + where,
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, getSortOrder(null), "500");
    }

    /**
     * Cursor over enabled products in the categories that are weighed or sold by barcode scale.
     * The inner join on cate means products without a cate row never appear. Selling mode adds the
     * e-shop and promotion exclusions, and rows are grouped as in queryByTag.
     */
    public Cursor queryWeighingCursor(List<Long> categoryIds) {
        StringBuilder builder = quotedIdList(categoryIds);
        String where = "product.categoryUid IN (" + builder
                + ") AND product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1)"
                + (SellingManager.isSellingMode()
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                : "");
        return database.query("product INNER JOIN cate cate  ON cate.productUid=product.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid",
                new String[]{getBaseColumns()}, where, new String[0],
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null, getSortOrder(null));
    }

    /**
     * Stock cursor limited to enabled products.
     */
    public Cursor queryEnabledStockCursor(List<Long> categoryIds) {
        return queryStockCursor(categoryIds, true);
    }

    /**
     * Cursor over products in the categories for stock views; enabledOnly false also accepts
     * enable 0 and NULL. Outside device mode 4, case products and attribute9 values are filtered
     * according to the client mode; on device mode 4 those filters give way to the self-service
     * hide flag.
     */
    public Cursor queryStockCursor(List<Long> categoryIds, boolean enabledOnly) {
        StringBuilder categoryString = quotedIdList(categoryIds);
        String where = enabledOnly ? "product.enable=1 " : " (product.enable=1 OR product.enable=0 OR product.enable is null) ";

        SyncUser syncUser = RamStatic.syncUser;
        Integer isReturnOut = null;
        if (syncUser != null) {
            isReturnOut = syncUser.getIsReturnOut();
        }
        // Return-out rules apply only in client mode 4 when the synced user has isReturnOut 1. In
        // that case productcommonattribute is joined as pca, and products with
        // allowMelveRelOutReturn 0 are dropped.
        boolean returnOut = RamStatic.sdkClientContext.mode == 4 && isReturnOut != null && isReturnOut.intValue() == 1;

        String returnOutClause = " AND (pca.allowMelveRelOutReturn IS NULL OR pca.allowMelveRelOutReturn=1) ";
        String returnOutJoin = " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid ";
        String table = "product LEFT JOIN productoption ON product.uid=productoption.productUid" + (!returnOut ? "" : returnOutJoin);
        Cursor cursor;
        if (AppSettings.deviceMode != 4) {
            boolean hideCase = SellingManager.hideCaseProduct(RamStatic.sdkClientContext.mode);
            boolean attributeFilter = needsAttributeFilter(RamStatic.sdkClientContext.mode);
            String sql = "product.categoryUid IN (" + categoryString + ") AND " + where
                    + (hideCase ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                    + (attributeFilter ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                    + (!returnOut ? "" : returnOutClause);
            cursor = database.query(table, new String[]{getSimpleColumns()}, sql, new String[0], null, null, getSortOrder(null));
        } else {
            String sql = "product.categoryUid IN (" + categoryString + ") AND " + where
                    + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (!returnOut ? "" : returnOutClause);
            cursor = database.query(table, new String[]{getSimpleColumns()}, sql, new String[0], null, null, getSortOrder(null));
        }
        return cursor;
    }

    /**
     * Builds the subquery of product uids matched through extra barcodes. It compares
     * LOWER(extBarcode) with the keyword text exactly, unless the selling type is 1, the keyword
     * is non-empty, the industry allows partial extra-barcode matching and exact search is not
     * forced; then it uses the LIKE pattern. The keyword is spliced into the SQL as text, and both
     * callers pass it already run through DatabaseHelper.escape.
     */
    @NonNull
    private static String buildExtBarcodeClause(String keyword, int sellingType, String likePattern) {
        String exactClause = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + keyword + "')";
        return sellingType == 1 && !TextUtils.isEmpty(keyword)
                && (IndustryUtils.matchesExtBarcodePartially() || IndustryUtils.searchesExtBarcodePartially())
                && !AppSettings.exactExtBarcodeSearch
                ? "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode) LIKE " + likePattern + ")"
                : exactClause;
    }

    /**
     * Builds the full keyword-search SQL that the cursor and union searches run. The fixed joins
     * add category, productoption, passProductPromotion, categoryOption and productcommonattribute
     * as ca, so filter and search clauses may refer to any of them. Global settings decide the
     * visibility clauses, cashier category rights, tag restrictions and grouping. filter must end
     * in AND, because the keyword clause is appended right after it.
     */
    private String buildSearchQuery(boolean weighingOnly, String keyword, int searchMode, String filter, String orderBy, int limit, int sellingType, boolean allowGrouping, long tableUid, boolean exactBarcode) {
        // The keyword is escaped once, and that result is reused in every quoted literal and LIKE
        // pattern below.
        String escaped = DatabaseHelper.escape(keyword);
        String likePattern = "'%" + escaped + "%'";

        String linked = buildExtBarcodeClause(escaped, sellingType, likePattern);

        String displayNameClause = "";
        // In industry mode one the R-shop display name can match as well, but only search mode 0
        // appends this clause.
        if (IndustryUtils.isModeOne()) {
            displayNameClause = " OR LOWER(ca.rShopDisplayName) LIKE " + likePattern;
        }

        // Search modes: 0 is a contains match on barcode, name, pinyin (lp) and extra barcodes,
        // plus attribute4 in attribute-code or multi mode; 1 covers barcode and extra barcodes; 2
        // name only; 4 exact barcode plus name and pinyin contains, or exact barcode only with
        // exactBarcode; 14 exact barcode; 5 exact attribute5 or attribute4; 6 and 12 attribute5
        // with attribute8=1; 7 name, pinyin, attribute4, extra barcode and brand name; 8 and 11
        // extra barcode, exact or contains; 9 uid; 10 exact barcode, name or pinyin. Any other
        // mode adds no keyword condition.
        String searchClause;
        if (searchMode == 0) {
            if (!AppSettings.attributeCodeMode && !IndustryUtils.isModeMultiple()) {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                        + " OR product.uid in " + linked + displayNameClause + ")";
            } else {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                        + " OR LOWER(product.attribute4) LIKE " + likePattern + " OR product.uid in " + linked + displayNameClause + ")";
            }
        } else if (searchMode == 1) {
            if (!AppSettings.attributeCodeMode && !IndustryUtils.isModeMultiple()) {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR product.uid in " + linked + ")";
            } else {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.attribute4) LIKE " + likePattern
                        + " OR product.uid in " + linked + ")";
            }
        } else if (searchMode == 2) {
            searchClause = "LOWER(product.name) LIKE " + likePattern;
        } else if (searchMode == 4) {
            if (exactBarcode) {
                searchClause = "(LOWER(product.barcode)='" + escaped + "' OR product.uid in " + linked + ")";
            } else {
                searchClause = "(LOWER(product.barcode) ='" + escaped + "' OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                        + " OR product.uid in " + linked + ")";
            }
        } else if (searchMode == 14) {
            searchClause = "(LOWER(product.barcode)='" + escaped + "' OR product.uid in " + linked + ")";
        } else if (searchMode == 5) {
            searchClause = "(LOWER(product.attribute5) = '" + escaped + "' OR LOWER(product.attribute4) = '" + escaped + "')";
        } else if (searchMode == 6) {
            searchClause = "LOWER(product.attribute5) = '" + escaped + "' AND product.attribute8=1";
        } else if (searchMode == 7) {
            searchClause = "(LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern + " OR LOWER(product.attribute4) LIKE " + likePattern
                    + " OR LOWER(productextbarcodes.extBarcode) LIKE " + likePattern + " OR productBrand.name LIKE " + likePattern + ")";
        } else if (searchMode == 8) {
            // Modes 8 and 11 test productextbarcodes columns directly, and the grouping branch
            // below always adds that join for them.
            searchClause = "LOWER(productextbarcodes.extBarcode) ='" + escaped + "'";
        } else if (searchMode == 11) {
            searchClause = "LOWER(productextbarcodes.extBarcode) LIKE " + likePattern;
        } else if (searchMode == 9) {
            // Mode 9 compares uid with the keyword as a quoted literal. The INTEGER affinity of
            // uid converts numeric text, so '42' matches uid 42.
            searchClause = "product.uid = '" + escaped + "'";
        } else if (searchMode == 10) {
            searchClause = "(LOWER(product.barcode)='" + escaped + "' OR LOWER(product.name)='" + escaped + "' OR LOWER(pinyin)='" + escaped
                    + "')";
        } else if (searchMode == 12) {
            searchClause = "LOWER(product.attribute5) LIKE " + likePattern + " AND product.attribute8=1";
        } else {
            searchClause = "";
        }

        // On device mode 4, products hidden from self-service are left out.
        String selfServiceClause = AppSettings.deviceMode == 4
                ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) " : "";

        String groupBy = "";
        String extBarcodeJoin = "";
        String brandJoin = "";
        // Grouping applies when it is allowed and either the group-query setting is on, the mode
        // is 8, 11 or 12, or attribute-code mode is on for selling type 9, selling type 4 or
        // kitchen mode. Grouping also brings in the extra-barcode join, which can yield one row
        // per extra barcode until the GROUP BY merges them.
        if (allowGrouping && (AppSettings.useGroupQuery || searchMode == 8 || searchMode == 11 || searchMode == 12
                || AppSettings.attributeCodeMode && (sellingType == 9 || sellingType == 4 || SellingManager.isKitchenMode()))) {
            // For selling type 9 in attribute-code mode only attribute5 groups rows; otherwise the
            // dash prefix from prebarcode groups them too, as in queryByTag.
            if (AppSettings.attributeCodeMode && sellingType == 9) {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 ELSE _id END";
            } else {
                groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
            }
            extBarcodeJoin = "LEFT JOIN productextbarcodes ON product.uid=productextbarcodes.productUid ";
            if (searchMode == 7) {
                // The brand row is found through a correlated subquery on productcommonattribute,
                // so that mode 7 can match productBrand.name.
                brandJoin = "LEFT JOIN productBrand ON productBrand.uid=(select productcommonattribute.brandUid FROM productcommonattribute WHERE product.uid=productcommonattribute.productUid) ";
            }
        }

        String tableClause = "";
        String tableJoin = "";
        // A non-zero tableUid keeps products with no table binding or bound to that table.
        if (tableUid != 0L) {
            tableClause = " AND (rt.tableUid IS NULL OR rt.tableUid=" + tableUid + ") ";
            tableJoin = " LEFT JOIN productRestaurantTable rt ON rt.productUid=product.uid ";
        }

        boolean eshopMode = SellingManager.isSellingType(sellingType);
        boolean hideCase = SellingManager.hideCaseProduct(sellingType);

        // Cashier product rights apply for selling types 9, 4, 12 and 16 when the logged-in
        // cashier has limitProductAuth 1: only categories listed for that cashier in
        // cashierproductauth remain. With no logged-in cashier, or for any other selling type,
        // nothing is restricted.
        Integer limitProductAuth = null;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
        }
        // 收银员商品权限
        String cashierClause;
        if (sellingType != 9 && sellingType != 4 && sellingType != 12 && sellingType != 16
                || limitProductAuth == null || limitProductAuth.intValue() != 1) {
            cashierClause = "";
        } else {
            cashierClause = " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid ="
                    + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
        }

        boolean attributeFilter = needsAttributeFilter(sellingType);

        // Per-row columns from getSimpleColumns are the default. The aggregate columns from
        // getBaseColumns are used when the group-query setting is on, or in kitchen mode with
        // search mode 0 and a GROUP BY. Those aggregates need a GROUP BY; without one, MIN, MAX
        // and COUNT fold the whole result into a single row.
        String columns = (!AppSettings.useGroupQuery && (!SellingManager.isKitchenMode() || searchMode != 0 || groupBy.isEmpty()) ? getSimpleColumns() : getBaseColumns()) + ",ca.isNewly";

        // Selling type 15 keeps only products that have traceability codes enabled.
        String traceClause = sellingType == 15 ? "AND (ca.enableTraceabilityCode=1)" : "";

        // weighingOnly adds an inner join on cate, keeping only products marked as weighed.
        String weighingJoin = weighingOnly ? "INNER JOIN cate ct ON (product.uid = ct.productUid AND (ct.isWeighing = 1))" : "";

        String tagClause = "";
        String tagJoin = "";
        // In bakery tag mode only products in the tag group whose name equals the literal in this
        // clause are listed. The tag join also supplies productTagOrder, which getTagSortOrder's
        // fourth option sorts by.
        if (ModeConfig.instance.isEnabled() && AppSettings.cashierTagEnabled && SellingManager.isSellingType(sellingType) && IndustryUtils.isBakery()) {
            tagClause = " AND product.uid IN (SELECT ptm.productUid FROM producttagmapping ptm LEFT JOIN producttag pt ON ptm.productTagUid=pt.uid LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='\u6536\u94f6\u6807\u7b7e') ";
            tagJoin = "LEFT JOIN producttagmapping ON product.uid=producttagmapping.productUid ";
        } else if (sellingType == 1) {
            Integer tagDisplayMode = AppSettings.tagDisplayMode;
            if (tagDisplayMode != null && tagDisplayMode.intValue() == 2) {
                StringBuilder tags = new StringBuilder(64);
                for (SdkCategoryOption sdkCategoryOption : RamStatic.customerCategories) {
                    tags.append("'").append(sdkCategoryOption.getSdkCategory().getParentUid()).append("',");
                }
                if (tags.length() > 0) {
                    tags.deleteCharAt(tags.length() - 1);
                    tagClause = " AND product.uid IN (SELECT ptm.productUid FROM producttagmapping ptm WHERE ptm.productTagUid IN ("
                            + tags.toString() + ")) ";
                    if (groupBy.isEmpty()) {
                        groupBy = " GROUP BY product.uid ";
                    }
                    tagJoin = "LEFT JOIN producttagmapping ON product.uid=producttagmapping.productUid ";
                }
            }
        }

        SyncUser syncUser = RamStatic.syncUser;
        Integer isReturnOut = null;
        if (syncUser != null) {
            isReturnOut = syncUser.getIsReturnOut();
        }
        // Same return-out rule as in queryStockCursor, tested on the ca alias.
        String returnOutClause = RamStatic.sdkClientContext.mode == 4 && isReturnOut != null && isReturnOut.intValue() == 1
                ? " AND (ca.allowMelveRelOutReturn IS NULL OR ca.allowMelveRelOutReturn=1) " : "";

        // Assembly order: columns, joins, fixed visibility clauses, then "AND " + filter +
        // searchClause, then grouping, ORDER BY and LIMIT. With filter "product.enable=1 AND " and
        // mode 2, the tail reads AND product.enable=1 AND LOWER(product.name) LIKE followed by the
        // quoted pattern. A null orderBy omits the ORDER BY, and a zero limit omits the LIMIT.
        return "select " + columns + ",passProductPromotion.passProductUid "
                + (tagJoin.isEmpty() ? "" : ",producttagmapping.productTagOrder AS productTagOrder ")
                + "from product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid LEFT JOIN "
                + "productcommonattribute" + " ca ON ca.productUid=product.uid " + weighingJoin + tagJoin
                + extBarcodeJoin + brandJoin + tableJoin + "WHERE product.enable=1 "
                + (eshopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                + (hideCase ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "") + cashierClause
                + (attributeFilter
                ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                : "") + selfServiceClause + traceClause + tableClause + tagClause + returnOutClause + "AND " + filter + searchClause
                + groupBy + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit == 0 ? "" : " LIMIT " + limit);
    }

    /**
     * Product-list search that, unlike buildSearchQuery, starts its WHERE with filter itself.
     * filter must therefore begin with the enable condition and end in AND, as buildSelectFilter's
     * output does. Modes 0, 1, 2, 4, 9 and 14 mean what they mean in buildSearchQuery, mode 5
     * checks attribute5 only, and mode 13 matches the stock position. Results are read with
     * readAllProducts.
     */
    public List<SdkProduct> searchWithFilter(String keyword, int searchMode, String filter, int limit, int sellingType) {
        String escaped = DatabaseHelper.escape(keyword);
        String likePattern = "'%" + escaped + "%'";
        String linked = buildExtBarcodeClause(escaped, sellingType, likePattern);
        boolean attributeSearch = AppSettings.attributeCodeMode || IndustryUtils.isModeMultiple();
        String searchClause;
        if (searchMode == 0) {
            if (!attributeSearch) {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                        + " OR product.uid in " + linked + ")";
            } else {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                        + " OR LOWER(product.attribute4) LIKE " + likePattern + " OR product.uid in " + linked + ")";
            }
        } else if (searchMode == 1) {
            if (!attributeSearch) {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR product.uid in " + linked + ")";
            } else {
                searchClause = "(LOWER(product.barcode) LIKE " + likePattern + " OR LOWER(product.attribute4) LIKE " + likePattern
                        + " OR product.uid in " + linked + ")";
            }
        } else if (searchMode == 2) {
            searchClause = "LOWER(product.name) LIKE " + likePattern;
        } else if (searchMode == 4) {
            searchClause = "(LOWER(product.barcode) ='" + escaped + "' OR LOWER(product.name) LIKE " + likePattern + " OR lp LIKE " + likePattern
                    + " OR product.uid in " + linked + ")";
        } else if (searchMode == 14) {
            searchClause = "(LOWER(product.barcode) ='" + escaped + "' OR product.uid in " + linked + ")";
        } else if (searchMode == 5) {
            searchClause = "LOWER(product.attribute5) = '" + escaped + "'";
        } else if (searchMode == 9) {
            searchClause = "product.uid = '" + escaped + "'";
        } else if (searchMode == 13) {
            // Mode 13 tests pca.stockPosition, which is why the productcommonattribute join below
            // is also added for this mode.
            searchClause = "LOWER(pca.stockPosition) LIKE " + likePattern;
        } else {
            searchClause = null;
        }
        String selfServiceClause = AppSettings.deviceMode == 4 ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) "
                : "";
        boolean eshopMode = SellingManager.isSellingType(sellingType);
        boolean hideCase = SellingManager.hideCaseProduct(sellingType);
        Integer limitProductAuth = null;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
        }
        String cashierClause = sellingType != 9 && sellingType != 4 && sellingType != 12 && sellingType != 16 || limitProductAuth == null
                || limitProductAuth.intValue() != 1 ? ""
                : " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid ="
                + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
        boolean attributeFilter = needsAttributeFilter(sellingType);
        SyncUser syncUser = RamStatic.syncUser;
        Integer isReturnOut = syncUser != null ? syncUser.getIsReturnOut() : null;
        boolean returnOut = RamStatic.sdkClientContext.mode == 4 && isReturnOut != null && isReturnOut.intValue() == 1;
        String orderBy = getSortOrder(keyword);
        // product.* comes before category.*, so readAllProducts' positional reads see product
        // columns; the categoryOption join serves the client-hide condition that buildSelectFilter
        // may add.
        String sql = "select product.*,category.*,passProductPromotion.passProductUid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa from product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid "
                + (!returnOut && searchMode != 13 ? "" : "LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid ")
                + "WHERE " + filter + searchClause
                + (eshopMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                + (hideCase ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "") + cashierClause
                + (attributeFilter
                ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                : "")
                + (returnOut ? " AND (pca.allowMelveRelOutReturn IS NULL OR pca.allowMelveRelOutReturn=1) " : "")
                + selfServiceClause + (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit != 0 ? " LIMIT " + limit : "");
        return readAllProducts(DatabaseHelper.getDatabase().rawQuery(sql, null), false);
    }

    /**
     * Collects the uids of every descendant category depth-first, in the order getChildOptions
     * returns them, with each child followed by its own descendants. With A over B and C, and B
     * over D, the result for A is [B, D, C]. A leaf returns an empty list.
     */
    public List<Long> getChildCategoryUids(long uid) {
        List<Long> result = new ArrayList<>();
        for (SdkCategoryOption sdkCategoryOption : CategoryDao.getInstance().getChildOptions(uid)) {
            long childUid = sdkCategoryOption.getSdkCategory().getUid();
            result.add(Long.valueOf(childUid));
            result.addAll(getChildCategoryUids(childUid));
        }
        return result;
    }

    /**
     * Stock-taking cursor without the only-stocked restriction.
     */
    public Cursor queryStockTakingProducts(Long planUid, Long participantUid, boolean withSummary, List<Long> categoryUids) {
        return queryStockTakingCursor(planUid, participantUid, withSummary, categoryUids, false);
    }

    /**
     * Cursor for stock taking: enabled products of the categories joined to their check row for
     * one plan and participant (or to rows with no plan, when planUid is null or 0), plus optional
     * summary rows, the batch number, the base unit and the checked stock. Case products are
     * hidden according to the client mode, except when planUid is -1, and the attribute9 filter
     * also follows the client mode.
     */
    public Cursor queryStockTakingCursor(Long planUid, Long participantUid, boolean withSummary, List<Long> categoryUids, boolean onlyStocked) {
        StringBuilder categoryString = quotedIdList(categoryUids);

        // For planUid 12 and participantUid 3 the join adds AND tpc.planUid=12 AND
        // participantUid=3; otherwise only check rows with no plan and no participant are joined.
        String planString = planUid != null && planUid.longValue() != 0L
                ? "AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid
                : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";

        String stockTakingStr = withSummary ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String where = buildStockCheckClause(withSummary, onlyStocked);

        boolean hideCase = SellingManager.hideCaseProduct(RamStatic.sdkClientContext.mode);
        if (planUid != null && planUid.longValue() == -1L) {
            hideCase = false;
        }

        boolean attributeFilter = needsAttributeFilter(RamStatic.sdkClientContext.mode);

        // No-stock products are listed only when fresh weighing checks all stock or the
        // check-no-stock setting is on; otherwise they are dropped.
        boolean excludeNoStock = !(IndustryUtils.isFreshWeighing() && RamStatic.sdkClientContext.checkAllStock || AppSettings.checkNoStockProducts);

        // The joins are ordered so that each alias exists before it is used: pca before
        // batchJoinClause, ex before pu, and psc last for the stock column chosen in buildColumns.
        String table = "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planString + ")" + stockTakingStr + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid" + batchJoinClause
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        String[] cols = new String[]{buildColumns(withSummary, "psc")};
        String sql = "product.categoryUid IN (" + categoryString + ") AND product.enable=1 "
                + (excludeNoStock ? " AND (product.noStock IS NULL OR product.noStock == 0) " : "")
                + (hideCase ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + (attributeFilter
                ? " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                : "")
                + where + "  ";

        return database.query(table, cols, sql, new String[0], null, null, getSortOrder(null));
    }

    /**
     * With onlyStocked, keeps products that have positive stock or already have a check row, or a
     * summary row when the summary table is joined; tempSummaryStockTaking is referenced only when
     * withSummary adds that join. Without onlyStocked it returns an empty string.
     */
    private String buildStockCheckClause(boolean withSummary, boolean onlyStocked) {
        String where = "";
        if (onlyStocked) {
            if (withSummary) {
                where = "AND (product.stock > 0 OR tpc.stock IS NOT NULL OR tempSummaryStockTaking.productUid IS NOT NULL)";
            } else {
                where = "AND (product.stock > 0 OR tpc.stock IS NOT NULL)";
            }
        }
        return where;
    }

    /**
     * Cursor over enabled products in the categories that need no preparation. It applies the
     * selling-mode exclusions, groups as in queryByTag and returns at most 500 rows.
     */
    public Cursor queryMakeCursor(List<Long> ids) {
        StringBuilder sql = quotedIdList(ids);

        String where = "product.categoryUid IN (" + sql + ") AND product.enable=1 AND (ca.ifNeedMake is null OR ca.ifNeedMake=0) "
                + (SellingManager.isSellingMode()
                ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0)  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                : "");
        String table = "product LEFT JOIN productcommonattribute ca ON product.uid=ca.productUid LEFT JOIN productoption ON product.uid=productoption.productUid";
        String[] columns = new String[]{getBaseColumns() + ", ca.isNewly"};
        String groupBy = "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END";
        String sortOrder = getSortOrder(null);

        return database.query(table, columns, where, new String[]{}, groupBy, null, sortOrder, "500");
    }

    /**
     * Returns one page of enabled products selected by uid list, by category list, by both joined
     * with UNION, or all of them when both lists are empty; both lists must be non-null. Question
     * marks are filled in the order they were appended, uids before categories, and args follows
     * that order. An offset of 20 with a limit of 10 returns rows 21 to 30 of the inner result. No
     * ORDER BY is given, so page boundaries follow the order SQLite produces.
     */
    public List<SdkProduct> queryPage(int offset, int limit, List<Long> productUids, List<Long> categoryUids) {
        StringBuffer buffer = new StringBuffer("select t.* from (");
        List<String> args = new ArrayList<>();
        if (productUids.isEmpty() && categoryUids.isEmpty()) {
            appendBaseSelect(buffer, args);
        } else if (!productUids.isEmpty() && !categoryUids.isEmpty()) {
            appendUidFilter(buffer, args, productUids);
            buffer.append(" UNION ");
            appendCategoryFilter(buffer, args, categoryUids);
        } else if (!productUids.isEmpty()) {
            appendUidFilter(buffer, args, productUids);
        } else {
            appendCategoryFilter(buffer, args, categoryUids);
        }
        buffer.append(") t limit " + limit + " offset " + offset);
        return readAllProducts(database.rawQuery(buffer.toString(), args.toArray(new String[args.size()])), false);
    }

    /**
     * Appends the base select and a category IN list with one question mark and one argument per
     * uid.
     */
    private void appendCategoryFilter(StringBuffer buffer, List<String> args, List<Long> categoryUids) {
        appendBaseSelect(buffer, args);
        buffer.append(" and p.categoryUid in (");
        for (int i = 0, size = categoryUids.size(); i < size; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append("?");
            args.add(categoryUids.get(i).toString());
        }
        buffer.append(")");
    }

    /**
     * Appends the base select and a uid IN list with one question mark and one argument per uid.
     */
    private void appendUidFilter(StringBuffer buffer, List<String> args, List<Long> productUids) {
        appendBaseSelect(buffer, args);
        buffer.append(" and p.uid in (");
        for (int i = 0, size = productUids.size(); i < size; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append("?");
            args.add(productUids.get(i).toString());
        }
        buffer.append(")");
    }

    /**
     * Starts a select of all product columns for enabled products; the conditions appended after
     * it begin with "and".
     */
    private void appendBaseSelect(StringBuffer buffer, List<String> args) {
        buffer.append("select p.* from product p where p.enable=1 ");
    }

    /**
     * Reads the products with the given uids whatever their enable value. Timed products are
     * dropped outside selling types, and self-service-hidden ones on device mode 4. Rows are
     * sorted by getSortOrder(null), not in list order.
     */
    public List<SdkProduct> queryByIdsOrdered(int sellingType, List<Long> uids) {
        StringBuilder uidString = quotedIdList(uids);

        boolean eshopMode = SellingManager.isSellingType(sellingType);
        String timingClause = " AND (isTiming IS NULL OR isTiming=0) ";
        String table = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
        if (!eshopMode) {
            table += " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        }
        String where;
        if (AppSettings.deviceMode != 4) {
            where = "product.uid IN (" + uidString + ")" + (eshopMode ? "" : timingClause);
        } else {
            where = "product.uid IN (" + uidString + ")"
                    + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (eshopMode ? "" : timingClause);
        }

        Cursor cursor = database.query(table, new String[]{getSimpleColumns()}, where, new String[0], null, null, getSortOrder(null));
        return readAllProducts(cursor, true);
    }

    /**
     * Price column for the aggregate low and high prices: sellPrice2 in the
     * fresh-supermarket-smart industry, sellPrice otherwise.
     */
    private static String getPriceColumn() {
        return IndustryUtils.isFreshSupermarketSmart() ? "product.sellPrice2" : "product.sellPrice";
    }

    /**
     * Same price column choice, cast to text for the per-row low and high prices.
     */
    private static String buildCastPriceColumn() {
        return "CAST(" + (IndustryUtils.isFreshSupermarketSmart() ? "product.sellPrice2" : "product.sellPrice") + " AS TEXT)";
    }

    /**
     * Flips a product between enabled and -1: any value other than -1 becomes -1, and -1 becomes
     * 1, so a row with enable 0 goes to -1, not to 1. The row is rewritten by uid without touching
     * images. A uid of 0, or a uid with no row, does nothing.
     */
    public void toggleEnableById(long productUid) {
        if (productUid == 0) {
            return;
        }
        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + productUid});
        if (sdkProducts.size() == 0) {
            return;
        }
        SdkProduct sdkProduct = sdkProducts.get(0);
        sdkProduct.setEnable(sdkProduct.getEnable() != -1 ? -1 : 1);
        updateProductDefault(sdkProduct, 0);
    }

    /**
     * Same toggle for the product's uid. The stored row, not the object passed in, supplies the
     * other fields, and searchType is not passed on, so the write always matches by uid.
     */
    public void toggleEnableProduct(SdkProduct sdkProduct, int searchType) {
        if (sdkProduct.getUid() == 0) {
            return;
        }
        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (sdkProducts.size() == 0) {
            return;
        }
        SdkProduct product = sdkProducts.get(0);
        product.setEnable(product.getEnable() != -1 ? -1 : 1);
        updateProductDefault(product, 0);
    }

    /**
     * Products for a condition supplied by the caller, in creation order; disabled rows are
     * included unless the condition excludes them.
     */
    public List<SdkProduct> queryProducts(String where, String[] whereArgs) {
        return readAllProducts(database.query(tableName, null, where, whereArgs, null, null, createdColumn), false);
    }

    public List<SdkProduct> queryProductsOrdered(String where, String[] whereArgs, String orderBy) {
        return readAllProducts(database.query(tableName, null, where, whereArgs, null, null, orderBy), false);
    }

    /**
     * limit is passed as text, or null for no limit.
     */
    public List<SdkProduct> queryProductsLimited(String where, String[] whereArgs, String orderBy, String limit) {
        return readAllProducts(database.query(tableName, null, where, whereArgs, null, null, orderBy, limit), false);
    }

    /**
     * Returns the enabled product only when its category is enabled too. The category test in the
     * WHERE turns the LEFT JOIN into a requirement, so a product with no category row is not
     * returned.
     */
    public SdkProduct findEnabledByUid(long productUid) {
        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ", null,
                "category.enable=1 AND product.enable=1 AND product.uid=?", new String[]{"" + productUid}, null, null, createdColumn, "1");
        List<SdkProduct> sdkProducts = readAllProducts(cursor, false);
        if (sdkProducts.size() > 0) {
            return sdkProducts.get(0);
        }

        return null;
    }

    // The other names callers use for the lookups above.
    public SdkProduct searchOneDataByUid(long uid) {
        // Reads through searchOne, which resolves the full category object, unlike findByUid.
        return searchOne("uid=?", new String[]{"" + uid});
    }

    /**
     * Enabled-only barcode lookup.
     */
    public SdkProduct getByBarcode(String barcode) {
        return findByBarcodeSimple(barcode);
    }

    /**
     * Products of one customer pass product, in item order. The LEFT JOIN means an item whose
     * product row is absent still yields a row.
     */
    public List<SdkProduct> queryCustomerPassProducts(long customerPassProductUid) {
        String table = "customerPassProductItem cpi LEFT JOIN product ON cpi.productUid = product.uid";
        Cursor cursor = database.query(
                table,
                new String[]{"product.*"},
                "cpi.customerPassProductUid=?"
                , new String[]{"" + customerPassProductUid}
                , null
                , null
                , "cpi.id"
        );

        return readAllProducts(cursor, false);
    }

    /**
     * The opposite of existsBarcode: true when no row, enabled or not, has this barcode ignoring
     * case.
     */
    public boolean isBarcodeUnused(String barcode) {
        boolean result = true;
        Cursor c = database.query(tableName, new String[]{"barcode"}, "LOWER(barcode)=?",
                new String[]{barcode.toLowerCase()}, null, null, createdColumn, "1");
        if (c != null) {
            if (c.getCount() > 0) {
                result = false;
            }
            c.close();
        }
        return result;
    }

    /**
     * Reloads the stock of the wrapped SdkProduct from the table; a product that is no longer
     * stored gets zero.
     */
    public void refreshStock(Product product) {
        product.getSdkProduct().setStock(getStockByUid(product.getSdkProduct().getUid()));
    }

    public void refreshStockSdk(SdkProduct sdkProduct) {
        sdkProduct.setStock(getStockByUid(sdkProduct.getUid()));
    }

    /**
     * Recent-products cursor: the search SQL with an empty keyword in mode 0, the stock filter
     * with hidden products left out, and the default sort, capped at limit (0 for no limit).
     * Unlike queryRawSearchCursor, the cursor is not moved to its first row.
     */
    public Cursor queryRecentCursor(int sellingType, int limit) {
        String sql = buildSimpleSearch("", 0, buildStockFilter(false, false), getSortOrder(null), limit, sellingType);
        return DatabaseHelper.getDatabase().rawQuery(sql, null);
    }

    /**
     * Reads the current row by position without closing the cursor.
     */
    public SdkProduct readSimple(Cursor cursor) {
        return readSdkProduct(cursor, true);
    }

    /**
     * True when at least one row matches the caller's condition; disabled rows count unless the
     * condition excludes them.
     */
    public boolean existsWith(String where, String[] params) {
        boolean result = false;
        Cursor cursor = database.query(tableName, null, where,
                params, null, null, createdColumn, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Turns AppSettings.sortType into an ORDER BY over the aliases lp, ps, pb, po and pa, so the
     * query must select them. Type 1 sorts by attribute4, or attribute5 when that is null; 3 by
     * sell price; 4 by barcode; any other value by defaultSortOrder. Type 2 sorts by lowercased
     * pinyin, or, with a keyword, puts exact pinyin matches first, then pinyin starting with the
     * keyword, then the rest, with ties broken by pinyin.
     */
    public String getSortOrder(@Nullable String keyword) {
        String sortOrder;
        switch (AppSettings.sortType) {
            case 1:
                sortOrder = "pa";
                break;
            case 2:
                if (keyword == null) {
                    sortOrder = "lp";
                } else {
                    String escapedKeyword = DatabaseHelper.escape(keyword);
                    // For keyword pg, lp "pg" ranks 0, "pgs" ranks 1 and "apg" ranks 2; the
                    // escaped keyword is spliced in as a literal.
                    sortOrder = "(CASE WHEN lp='" + escapedKeyword + "' THEN 0 WHEN INSTR(lp,'" + escapedKeyword + "')=1 THEN 1 ELSE 2 END),pinyin";
                }
                break;
            case 3:
                sortOrder = "ps";
                break;
            case 4:
                sortOrder = "pb";
                break;
            default:
                sortOrder = defaultSortOrder;
                break;
        }
        return sortOrder;
    }

    /**
     * Turns AppSettings.tagSortType into an ascending sort on attribute4 ignoring case, pinyin,
     * sell price or tag order. Any other value gives null, which database.query treats as no ORDER
     * BY. Option 4 refers to productTagOrder, which buildSearchQuery selects when its tag join is
     * active.
     */
    @Nullable
    private static String getTagSortOrder() {
        String sortOrder;
        switch (String.valueOf(AppSettings.tagSortType)) {
            case "1":
                sortOrder = "LOWER(attribute4) asc";
                break;
            case "2":
                sortOrder = "lp asc";
                break;
            case "3":
                sortOrder = "ps asc";
                break;
            case "4":
                sortOrder = "productTagOrder asc";
                break;
            default:
                sortOrder = null;
                break;
        }
        return sortOrder;
    }

    /**
     * Selling types whose listings keep only attribute9 values 4, 5, 0, empty or NULL.
     */
    private boolean needsAttributeFilter(int sellingType) {
        return sellingType == 14 || sellingType == 9 || sellingType == 3 || sellingType == 7;
    }

    /**
     * Quotes and comma-joins ids for SQL IN lists: [5, 12] gives '5','12', and an empty list gives
     * an empty string. A null element throws when it is unboxed.
     */
    private StringBuilder quotedIdList(List<Long> ids) {
        StringBuilder builder = new StringBuilder(64);
        for (Long id : ids) {
            long value = id;
            builder.append("'").append(value).append("',");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder;
    }

    /**
     * Writes the action, searchType, name, barcode and uid to SdkLogger; a null product logs
     * nothing.
     */
    private void logProductAction(SdkProduct sdkProduct, String action, int searchType) {
        if (sdkProduct == null) {
            return;
        }
        SdkLogger.getInstance()
                .log("TableProduct\uff1aaction=", action, ", searchType=", searchType, ", name=", sdkProduct.getName(), ", barcode=",
                        sdkProduct.getBarcode(), ", uid=", sdkProduct.getUid());
    }

    /**
     * Logs, without changing anything, when the price about to be stored (getShowSellPrice)
     * differs in value from getSellPrice. compareTo ignores scale, so 5.0 and 5.00 count as equal.
     * If either price is null the check is skipped. The log entry includes the wholesale settings
     * and the calling frames from getCallerTrace.
     */
    private void checkSellPriceWrite(SdkProduct sdkProduct, String action) {
        if (sdkProduct == null) {
            return;
        }
        BigDecimal showSellPrice = sdkProduct.getShowSellPrice();
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        if (showSellPrice != null && sellPrice != null && showSellPrice.compareTo(sellPrice) != 0) {
            SdkLogger.getInstance()
                    .log("\u5546\u54c1\u552e\u4ef7\u5199\u5e93\u4fdd\u62a4\uff1aaction=", action, ", name=", sdkProduct.getName(),
                            ", barcode=", sdkProduct.getBarcode(), ", uid=", sdkProduct.getUid(), ", showSellPrice=", showSellPrice,
                            ", sellPrice2=", sdkProduct.getSellPrice2(), ", getSellPrice=", sellPrice, ", isWholeSaleMode=",
                            settings.AppSettings.isWholeSaleMode(), ", showWholesalePrice=", RamStatic.isFeatureEnabled(), ", caller=", getCallerTrace());
        }
    }

    // 取调用栈中本类以外的前 6 个应用帧，用于售价写库日志
    private String getCallerTrace() {
        StringBuilder builder = new StringBuilder(256);
        // The Throwable is created only to capture the current stack. The class-name test below
        // skips frames from ProductDao itself, including this method and the write that called it,
        // and the output takes the form Class.method:line <- Class.method:line.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        int count = 0;
        for (StackTraceElement element : stackTrace) {
            // A frame counts only if its class name contains the package fragment tested here and
            // is not this class.
            if (element != null && element.getClassName() != null && element.getClassName().contains("valririo")
                    && !ProductDao.class.getName().equals(element.getClassName())) {
                if (count > 0) {
                    builder.append(" <- ");
                }
                builder.append(element.getClassName());
                builder.append(".");
                builder.append(element.getMethodName());
                builder.append(":");
                builder.append(element.getLineNumber());
                if (++count >= 6) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * Per-row column list: product.* first for positional reads, the uid again as _id, prebarcode
     * for grouping, low and high prices both equal to the row's own price as text, and the sort
     * aliases. It refers to productoption, so the query must join that table.
     */
    public String getSimpleColumns() {
        return "product.*,product.uid AS _id," + getPrebarcodeColumn() + "," + buildCastPriceColumn() + " lowPrice, " + buildCastPriceColumn()
                + " highPrice,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    /**
     * Grouped column list: like getSimpleColumns, except that low and high price are MIN and MAX
     * over the group and itemCnt counts its rows, which toProduct turns into hasMore. It must be
     * paired with a GROUP BY. With dash-prefix grouping, "6901-1" priced 3 and "6901-2" priced 5
     * give lowPrice 3, highPrice 5 and itemCnt 2.
     */
    public String getBaseColumns() {
        return "product.*,product.uid AS _id," + getPrebarcodeColumn() + ",MIN(" + getPriceColumn() + ") lowPrice, MAX(" + getPriceColumn()
                + ") highPrice, COUNT(1) itemCnt,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

}
