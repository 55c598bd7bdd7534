/*
 * Keeps product_ck rows, each holding a copy of a product's fields plus the values an SdkProductCK
 * carries alongside it (syncUid, update stock, actual and gift quantities, remarks, unit and
 * area), and rebuilds SdkProductCK objects from them. One shared instance is reached through
 * getInstance, and createTable assigns the db field that the other methods use. save picks update
 * or insert by matching syncUid and barcode. insert also replaces the product's images in
 * ProductImageDao. query turns each row back into an SdkProduct, with its category looked up
 * through CategoryDao.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.DeviceUtil;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class ProductCkDao extends BaseTable {
    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls still share one object.
     */
    private static ProductCkDao instance;

    public static synchronized ProductCkDao getInstance() {
        if (instance == null) {
            instance = new ProductCkDao();
        }
        return instance;
    }

    private ProductCkDao() {
        // The table name used by update, delete and query; it must stay equal to the name
        // hard-coded in createTable's SQL.
        tableName = "product_ck";
    }

    @Override
    public boolean createTable() {
        // The database handle is fetched again on each call, and the statements below all run on
        // it.
        db = DatabaseHelper.getDatabase();
        // The column order here is the order query reads by index, so a new column must go at the
        // end or every index in query shifts. UNIQUE(syncUid, uid) allows one row per product uid
        // per syncUid, while save and update match rows by syncUid and barcode, which are not the
        // key. Under SQLite type affinity the decimal(10,5) columns take NUMERIC affinity, so the
        // numeric text written by insert and update may be stored as INTEGER or REAL, and query
        // reads it back through getString.
        db.execSQL("CREATE TABLE IF NOT EXISTS product_ck (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),"
                + "minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,"
                + "shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,"
                + "isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,"
                + "createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,"
                + "supplierUid INTEGER,syncUid INTEGER,"
                + "updateStock TEXT,remarks TEXT,iscaseproduct INTEGER,updateUnitName TEXT,varianceConfirmation INTEGER DEFAULT NULL,actualQuantity TEXT,productUnitUid INTEGER,"
                + "giftQuantity TEXT,actualGiftQuantity TEXT,attribute5 TEXT,"
                + "attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,productRequestOrderNumber TEXT,"
                + "melveRelOrderNo TEXT,productAreaUid INTEGER,productAreaName TEXT,UNIQUE(syncUid, uid));");
        // These indexes cover columns that selections filter on: uid, syncUid, barcode, name,
        // pinyin, attribute4 and updateStock.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkUidIdx` ON `product_ck` (`uid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkSyncUidIdx` ON `product_ck` (`syncUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkBarcodeIdx` ON `product_ck` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkNameIdx` ON `product_ck` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkPinyinIdx` ON `product_ck` (`pinyin`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkAttribute4Idx` ON `product_ck` (`attribute4`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkUpdateStockIdx` ON `product_ck` (`updateStock`);");
        // The result is false on every path, whether or not the table already existed.
        return false;
    }

    /**
     * Overwrites every column of the rows whose syncUid and barcode match this entry. If no row
     * matches, nothing is written and no row is added, so new entries go through save or insert.
     * The product's images are not touched here.
     */
    public synchronized void update(SdkProductCK sdkProductCK) {
        ContentValues values = new ContentValues();
        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
        // userId is always written as 0.
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        // Amounts are stored as text produced by AmountUtils. query rebuilds most of them with new
        // BigDecimal, so each stored value must read back as a decimal string.
        values.put("buyPrice", AmountUtils.toPlainStringOrZero(sdkProduct.getBuyPrice()));
        values.put("sellPrice", AmountUtils.formatDefault(sdkProduct.getSellPrice()));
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
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        // Without a category object, the product's own categoryUid is stored. For example, no
        // SdkCategory and getCategoryUid() returning 12 stores 12.
        values.put("categoryUid", sdkCategory == null ? sdkProduct.getCategoryUid() : sdkCategory.getUid());
        // supplierUid is 0 when there is no supplier; query does not restore a supplier object
        // from it.
        values.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        values.put("syncUid", sdkProductCK.getSyncUid());
        values.put("updateStock", AmountUtils.formatDefault(sdkProductCK.getUpdateStock()));
        values.put("remarks", sdkProductCK.getRemarks());
        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        values.put("updateUnitName", sdkProductCK.getUpdateUnitName());
        // A null varianceConfirmation leaves the column NULL, and query turns NULL back into null
        // instead of 0.
        values.put("varianceConfirmation", sdkProductCK.getVarianceConfirmation());
        values.put("actualQuantity", AmountUtils.toPlainStringOrZero(sdkProductCK.getActualQuantity()));
        values.put("productUnitUid", sdkProductCK.getProductUnitUid());
        values.put("giftQuantity", AmountUtils.formatDefault(sdkProductCK.getGiftQuantity()));
        values.put("actualGiftQuantity", AmountUtils.toPlainStringOrZero(sdkProductCK.getActualGiftQuantity()));
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        values.put("productRequestOrderNumber", sdkProductCK.getProductRequestOrderNumber());
        values.put("melveRelOrderNo", sdkProductCK.getMelveRelOrderNo());
        values.put("productAreaUid", sdkProductCK.getProductAreaUid());
        values.put("productAreaName", sdkProductCK.getProductAreaName());
        // syncUid is bound as its decimal text, for example 7 becomes "7". Every row with that
        // syncUid and barcode is rewritten, including its uid column.
        db.update(tableName, values, "syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});
    }

    /**
     * Changes only actualQuantity on the rows matching syncUid and barcode, and leaves every other
     * column as it was.
     */
    public void updateActualQuantity(SdkProductCK sdkProductCK) {
        ContentValues values = new ContentValues();
        values.put("actualQuantity", AmountUtils.toPlainStringOrZero(sdkProductCK.getActualQuantity()));
        db.update(tableName, values, "syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()});
    }

    /**
     * Adds a new row for the entry, then replaces the product's images, but only when the row was
     * actually added.
     */
    public synchronized void insert(SdkProductCK sdkProductCK) {
        ContentValues values = new ContentValues();
        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
        values.put("userId", 0);
        values.put("name", sdkProduct.getName());
        values.put("barcode", sdkProduct.getBarcode());
        values.put("buyPrice", AmountUtils.toPlainStringOrZero(sdkProduct.getBuyPrice()));
        values.put("sellPrice", AmountUtils.formatDefault(sdkProduct.getSellPrice()));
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
        // Without a category object this stores 0, whereas update stores the product's categoryUid
        // in that case. For example, getCategoryUid() returning 12 gives 0 here and 12 after
        // update.
        values.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid());
        values.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        values.put("syncUid", sdkProductCK.getSyncUid());
        values.put("updateStock", AmountUtils.formatDefault(sdkProductCK.getUpdateStock()));
        values.put("remarks", sdkProductCK.getRemarks());

        values.put("iscaseproduct", sdkProduct.getIsCaseProduct());

        values.put("updateUnitName", sdkProductCK.getUpdateUnitName());
        values.put("varianceConfirmation", sdkProductCK.getVarianceConfirmation());
        values.put("actualQuantity", AmountUtils.toPlainStringOrZero(sdkProductCK.getActualQuantity()));
        values.put("productUnitUid", sdkProductCK.getProductUnitUid());
        values.put("giftQuantity", AmountUtils.formatDefault(sdkProductCK.getGiftQuantity()));
        values.put("actualGiftQuantity", AmountUtils.toPlainStringOrZero(sdkProductCK.getActualGiftQuantity()));
        values.put("attribute5", sdkProduct.getAttribute5());
        values.put("attribute6", sdkProduct.getAttribute6());
        values.put("attribute7", sdkProduct.getAttribute7());
        values.put("attribute8", sdkProduct.getAttribute8());
        values.put("attribute9", sdkProduct.getAttribute9());
        values.put("attribute10", sdkProduct.getAttribute10());
        values.put("productRequestOrderNumber", sdkProductCK.getProductRequestOrderNumber());
        values.put("melveRelOrderNo", sdkProductCK.getMelveRelOrderNo());
        values.put("productAreaUid", sdkProductCK.getProductAreaUid());
        values.put("productAreaName", sdkProductCK.getProductAreaName());

        // The unique key is (syncUid, uid). A second barcode for a uid already present under the
        // same syncUid therefore hits that constraint instead of adding a row, and the stored
        // images are then left as they are.
        if (db.insert(tableName, null, values) == -1) {
            return;
        }

        // Replace the stored images of this product with the ones it carries now
        ProductImageDao productImageCache = ProductImageDao.getInstance();
        // Images are looked up by productUid alone, not by syncUid. Rows of the same product under
        // other syncUids therefore share these images, and this replacement affects them too.
        List<SdkProductImage> sdkProductImages = productImageCache.queryImages("productUid=?", new String[]{sdkProduct.getUid() + ""});
        for (SdkProductImage sdkProductImage : sdkProductImages) {
            productImageCache.deleteByUid(sdkProductImage);
        }
        // When the product carries a null or empty list, its old images are still deleted and none
        // are added back.
        sdkProductImages = sdkProduct.getSdkProductImages();
        Logger2.info("QQQQQQQ sdkProductImages = " + sdkProductImages);
        if (sdkProductImages != null && sdkProductImages.size() > 0) {
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                sdkProductImage.setSdkProduct(sdkProduct);
                productImageCache.insertImage(sdkProductImage);
            }
        }
    }

    /**
     * Deletes the rows matching the where clause; whereArgs fill its ? placeholders in order.
     */
    public synchronized void delete(String where, String[] whereArgs) {
        // With a null where, every row of product_ck is deleted.
        db.delete(tableName, where, whereArgs);
    }

    /**
     * Decides between update and insert using exists on syncUid and barcode. For example, syncUid
     * 7 with barcode "A" already stored goes to update. Barcode "B" goes to insert, and insert
     * adds nothing if a row under syncUid 7 already holds the same uid. The nested update and
     * insert calls take the same monitor again, which Java's reentrant locks allow.
     */
    public synchronized void save(SdkProductCK sdkProductCK) {
        if (exists("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "", sdkProductCK.getSdkProduct().getBarcode()})) {
            update(sdkProductCK);
        } else {
            insert(sdkProductCK);
        }
    }

    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> sdkProductCKs = new LinkedList<>();

        // Reads all columns in table order, sorted by id, which with AUTOINCREMENT follows
        // insertion order. A null selection returns every row.
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, "id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao categoryDao = CategoryDao.getInstance();
                do {
                    // Indices follow the column order created in createTable: id is 0 and userId
                    // is 1. Both are read here but not passed on to the objects built below.
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // buyPrice is read by column name through CursorUtil. The other amounts are
                    // read by index with new BigDecimal, which throws NumberFormatException on
                    // non-numeric text and NullPointerException on a NULL column.
                    BigDecimal buyPrice = CursorUtil.getBigDecimal(cursor, "buyPrice");
                    BigDecimal sellPrice = new BigDecimal(cursor.getString(5));
                    BigDecimal stock = new BigDecimal(cursor.getString(6));
                    BigDecimal maxStock = new BigDecimal(cursor.getString(7));
                    BigDecimal minStock = new BigDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = new BigDecimal(cursor.getString(10));
                    BigDecimal customerPrice = new BigDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    long syncUid = cursor.getLong(28);
                    String updateStockStr = cursor.getString(29);
                    BigDecimal updateStock = new BigDecimal(updateStockStr);
                    String remarks = cursor.getString(30);
                    int isCaseProduct = cursor.getInt(31);
                    String updateUnitName = cursor.getString(32);
                    // The isNull check keeps a NULL column distinct from 0.
                    Integer varianceConfirmation = cursor.isNull(33) ? null : cursor.getInt(33);
                    String actualQuantityStr = cursor.getString(34);
                    long productUnitUid = cursor.getLong(35);
                    String giftQuantityStr = cursor.getString(36);
                    BigDecimal giftQuantity = new BigDecimal(giftQuantityStr);
                    String actualGiftQuantityStr = cursor.getString(37);
                    BigDecimal actualGiftQuantity = new BigDecimal(actualGiftQuantityStr);
                    BigDecimal actualQuantity = new BigDecimal(actualQuantityStr);
                    String attribute5 = cursor.getString(38);
                    String attribute6 = cursor.getString(39);
                    String attribute7 = cursor.getString(40);
                    String attribute8 = cursor.getString(41);
                    String attribute9 = cursor.getString(42);
                    String attribute10 = cursor.getString(43);
                    String productRequestOrderNumber = cursor.getString(44);
                    String melveRelOrderNo = cursor.getString(45);
                    long productAreaUid = cursor.getLong(46);
                    String productAreaName = cursor.getString(47);

                    // One CategoryDao lookup runs for each row, using that row's categoryUid.
                    List<SdkCategory> sdkCategories = categoryDao.query("uid=?", new String[]{categoryUid + ""});
                    SdkCategory sdkCategory;
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        sdkCategory = DeviceUtil.getNoCategory();
                        sdkCategory.setUid(categoryUid);
                    }

                    // No supplier is passed and no images are loaded here; the images stay in
                    // ProductImageDao.
                    SdkProduct sdkProduct = new SdkProduct(uid, sdkCategory, null, null, name, barcode,
                            buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice,
                            productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4,
                            isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
                    sdkProduct.getProductCommonAttribute();
                    // The stored categoryUid is set explicitly, so it is kept even when the
                    // category came from the fallback.
                    sdkProduct.setCategoryUid(categoryUid);
                    sdkProduct.setIsCaseProduct(isCaseProduct);
                    sdkProduct.setAttribute5(attribute5);
                    sdkProduct.setAttribute6(attribute6);
                    sdkProduct.setAttribute7(attribute7);
                    sdkProduct.setAttribute8(attribute8);
                    sdkProduct.setAttribute9(attribute9);
                    sdkProduct.setAttribute10(attribute10);

                    // The entry is built from the product and its syncUid, and the per-entry
                    // columns are then copied in through setters.
                    SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
                    sdkProductCK.setUpdateStock(updateStock);
                    sdkProductCK.setRemarks(remarks);
                    sdkProductCK.setUpdateUnitName(updateUnitName);
                    sdkProductCK.setVarianceConfirmation(varianceConfirmation);
                    sdkProductCK.setActualQuantity(actualQuantity);
                    sdkProductCK.setGiftQuantity(giftQuantity);
                    sdkProductCK.setActualGiftQuantity(actualGiftQuantity);
                    sdkProductCK.setProductUnitUid(productUnitUid);
                    sdkProductCK.setProductRequestOrderNumber(productRequestOrderNumber);
                    sdkProductCK.setMelveRelOrderNo(melveRelOrderNo);
                    sdkProductCK.setProductAreaUid(productAreaUid);
                    sdkProductCK.setProductAreaName(productAreaName);
                    sdkProductCKs.add(sdkProductCK);
                } while (cursor.moveToNext());
            }

            // The cursor is closed only after all rows have been read.
            cursor.close();
        }

        return sdkProductCKs;
    }

    /**
     * Returns exactly what query returns for the same arguments.
     */
    public List<SdkProductCK> queryProducts(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
