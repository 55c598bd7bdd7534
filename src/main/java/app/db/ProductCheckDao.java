/*
 * Stores and reads stock-count records in the SQLite table product_check, one row per product,
 * sync uid, plan and participant. Each row holds a copy of the product's fields plus the counted
 * quantity, its unit, remarks and an RFID EPC list. Replacing writes go through saveCheck, which
 * deletes the matching row and then calls insertCheck, both under the singleton's lock. Reads turn
 * rows back into SdkProductCK objects through readProductCk and readProduct, which read most
 * columns by position. buildCheckQuery assembles the filtered query that countAndSumStock runs,
 * comparing system stock with the count converted through productUnitExchange, and
 * computeStockSummary totals the differences and their value, while two further methods query the
 * product table, leaving out products held in RamStatic.sdkClientContext.funProducts.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger2;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 产品盘点
 */
public class ProductCheckDao extends BaseTable {

    /**
     * Lazily created by getInstance; the private constructor stops other classes from creating
     * more instances, so every synchronized method here shares one lock.
     */
    private static ProductCheckDao instance;

    /**
     * Built once from the product-table filter by renaming the product. prefix to tp., giving "
     * AND (tp.noStock IS NULL OR tp.noStock == 0) " for queries that alias the product table as
     * tp.
     */
    private final String noStockFilter = " AND (product.noStock IS NULL OR product.noStock == 0) ".replace("product.", "tp.");

    /**
     * Column list for plain product_check selects: id is aliased to _id, the column name Android
     * cursor adapters require, and the recorded stock comes back as oldStock.
     */
    public static final String[] BASE_COLUMNS = new String[]{"planUid", "participantUid", "uid", "barcode", "name", "updateStock", "remarks", "productUnitUid", "productUnitName", "id _id", "attribute1", "attribute2", "stock AS oldStock", "attribute4"};
    /**
     * Expects product_check as pc, productUnitExchange as ex, productUnit as pu and a table
     * aliased sst in the caller's FROM clause. realStock converts the count to the base unit: with
     * no unit (NULL or 0) it is updateStock itself, otherwise updateStock times exchangeQuantity,
     * e.g. 2 with exchangeQuantity 12 gives 24; a missing exchange row makes it NULL.
     */
    public static final String[] JOIN_COLUMNS = new String[]{"planUid", "participantUid", "pc.uid", "barcode", "pc.name", "updateStock", "remarks", "pc.productUnitUid", "pc.productUnitName", "pc.id AS _id", "attribute1", "attribute2", "sst.newStock AS oldStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock", "pu.name AS baseUnitName"};
    /**
     * When the joined batch row has a productBatchNo, its takingStock, takingStockUnitUid and unit
     * name replace the product-level values; realStock multiplies by exchangeQuantity or by 1 when
     * no exchange row matched, so an unconverted unit keeps the count unscaled instead of NULL.
     * Needs aliases pc, bsi, pb, pu, pu2 and ex.
     */
    public static final String[] BATCH_COLUMNS = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN productBatchNo IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN pb.currentStock IS NOT NULL THEN pb.currentStock ELSE pc.stock END) AS oldStock", "((CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5", "rfidCardEpcs"};
    /**
     * Same shape as BATCH_COLUMNS, but oldStock comes from bsi.newStock with item.newStock as
     * fallback, and the unit name falls back to pc.productUnitName only when pu.name is NULL; the
     * caller's join must also supply an item alias.
     */
    public static final String[] BATCH_JOIN_COLUMNS = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN bsi.newStock IS NOT NULL THEN bsi.newStock ELSE item.newStock END) AS oldStock", "((CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5", "rfidCardEpcs"};

    /**
     * Used by readProduct to turn each row's categoryUid into an SdkCategory.
     */
    CategoryDao categoryDao;

    /**
     * Attaches per-batch stock-taking rows to a product_check row aliased pc; product, plan and
     * participant must all match, and as a LEFT JOIN it keeps products without batches, with bsi
     * columns NULL.
     */
    private String batchJoinSql = " LEFT JOIN StockTakingPlanProductBatchStockItem bsi ON (pc.uid=bsi.productUid AND pc.planUid=bsi.stockTakingPlanUid AND pc.participantUid=bsi.participantUid) ";
    /**
     * Refers to the bsi alias, so it must be appended after batchJoinSql; matches a batch row by
     * product uid and batch number.
     */
    private String batchPriceJoinSql = " LEFT JOIN productBatchForCheck pb ON (pc.uid=pb.productUid AND bsi.productBatchNo=pb.batchNo) ";
    /**
     * Written for a product_check alias tpc: ex picks the enabled base-unit exchange row and pu
     * its unit, ex2 the exchange row for the row's own counted unit, followed by batch items and
     * per-plan stock rows; all joins are LEFT so unmatched rows still appear.
     */
    private String unitJoinSql = " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid  LEFT JOIN productStocksCheck tpsc ON (tpc.planUid=tpsc.planUid AND tpc.uid=tpsc.productUid) ";

    /**
     * Takes the shared database handle at construction; createTable fetches it again before
     * building the schema.
     */
    private ProductCheckDao() {
        tableName = "product_check";
        categoryDao = CategoryDao.getInstance();
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 获取单例
     */
    public static synchronized ProductCheckDao getInstance() {
        // The method is synchronized, so two threads cannot both see null here and build separate
        // instances.
        if (instance == null) {
            instance = new ProductCheckDao();
        }

        return instance;
    }

    /**
     * 建表
     */
    @Override
    public boolean createTable() {
        // Every statement below uses IF NOT EXISTS, so running this against an existing schema
        // changes nothing.
        db = DatabaseHelper.getDatabase();
        // Columns keep this exact order because readProduct and readProductCk read indexes 0 to 43
        // by position; further columns belong at the end and should be read by name, as
        // rfidCardEpcs is. The UNIQUE key allows one row per syncUid, uid, planUid and
        // participantUid, though SQLite treats NULLs as distinct, so rows with a NULL planUid
        // never collide.
        db.execSQL("CREATE TABLE IF NOT EXISTS product_check (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT"
                + ",buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5)"
                + ",customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER"
                + ",isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER"
                + ",supplierUid INTEGER,syncUid INTEGER,updateStock TEXT,remarks TEXT,iscaseproduct INTEGER,productUnitUid INTEGER,productUnitName TEXT"
                + ",planUid BIGINT(19) DEFAULT NULL,participantUid BIGINT(19) DEFAULT NULL,attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT"
                + ",attribute9 TEXT,attribute10 TEXT,adjustType TINYINT DEFAULT 0,stockReset TINYINT DEFAULT 0,rfidCardEpcs TEXT DEFAULT NULL,UNIQUE(syncUid, uid, planUid, participantUid));");

        // These indexes cover the uid used by saveCheck's deletes and the barcode, name, pinyin
        // and attribute4 columns that buildKeywordFilter searches.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `product_check` (`uid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckBarcodeIdx` ON `product_check` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckNameIdx` ON `product_check` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckPinyinIdx` ON `product_check` (`pinyin`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckAttribute4Idx` ON `product_check` (`attribute4`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUpdateStockIdx` ON `product_check` (`updateStock`);");
        return false;
    }

    /**
     * 根据条件删除
     */
    public synchronized void deleteWhere(String where, String[] args) {
        // A null where clause makes SQLiteDatabase.delete remove every row; being synchronized, it
        // cannot interleave with saveCheck's delete-then-insert on this instance.
        db.delete(tableName, where, args);
    }


    // 查询不在已选商品列表中的商品
    public Cursor queryUnselectedProducts() {
        // Collects the uid of each product currently in RamStatic.sdkClientContext.funProducts,
        // which the query below leaves out.
        long[] productUids = new long[RamStatic.sdkClientContext.funProducts.size()];
        for (int i = 0; i < RamStatic.sdkClientContext.funProducts.size(); i++) {
            productUids[i] = RamStatic.sdkClientContext.funProducts.get(i).getSdkProduct().getUid();
        }

        // Joins the uids into a comma list: uids 7 and 9 give "7,9," and become "7,9" once the
        // trailing comma is dropped below.
        StringBuilder sb = new StringBuilder(4096);
        for (int i = 0, len = productUids.length; i < len; i++) {
            sb.append(productUids[i]).append(',');
        }

        Cursor cursor;
        // An empty list leaves sb empty, and the else branch then omits the NOT IN clause, so
        // every product passing the other filters comes back.
        if (sb.length() > 0) {

            sb.deleteCharAt(sb.length() - 1);

            // Returns enabled products outside category 0 (bound as the only argument), not
            // flagged noStock, not case products, with attribute9 NULL, empty, 0, 4 or 5, and not
            // in the list; quickTick is a constant 0 and uid doubles as _id. The caller owns and
            // closes the cursor.
            cursor = db.query("product",
                    new String[]{"product.*, 0 AS quickTick, product.uid _id"},
                    "product.categoryUid<>?" + " AND product.enable=1 "
                    + " AND (product.noStock IS NULL OR product.noStock == 0) "
                    + "  AND product.uid NOT IN (" + sb + ")"
                            + " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ",
                    new String[]{"0"},
                    null, null, null, null);
        } else {
            cursor = db.query("product",
                    new String[]{"product.*, 0 AS quickTick, product.uid _id"},
                    "product.categoryUid<>?" + " AND product.enable=1 "
            + " AND (product.noStock IS NULL OR product.noStock == 0) "
                    + "   AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ",
                    new String[]{"0"},
                    null, null, null, null);
        }

        return cursor;
    }

    /**
     * Sums product.stock over the same product set queryUnselectedProducts returns, rebuilding the
     * identical filter, with the same empty-list handling.
     */
    public BigDecimal getTotalStockValue() {
        long[] productUids = new long[RamStatic.sdkClientContext.funProducts.size()];
        for (int i = 0; i < RamStatic.sdkClientContext.funProducts.size(); i++) {
            productUids[i] = RamStatic.sdkClientContext.funProducts.get(i).getSdkProduct().getUid();
        }

        StringBuilder sb = new StringBuilder(4096);
        for (int i = 0, len = productUids.length; i < len; i++) {
            sb.append(productUids[i]).append(',');
        }

        String selection;
        if (sb.length() > 0) {

            sb.deleteCharAt(sb.length() - 1);

            selection = "product.categoryUid<>?" + " AND product.enable=1 "
                    + " AND (product.noStock IS NULL OR product.noStock == 0) "
                    + "  AND product.uid NOT IN (" + sb + ")"
                    + " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ";
        } else {
            selection = "product.categoryUid<>?" + " AND product.enable=1 "
                    + " AND (product.noStock IS NULL OR product.noStock == 0) "
                    + "   AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ";
        }

        BigDecimal totalStockValue = BigDecimal.ZERO;
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "product",
                    new String[]{"SUM(product.stock) AS totalStockValue"},
                    selection,
                    new String[]{"0"},
                    null,
                    null,
                    null,
                    null
            );
            // SUM over no matching rows yields one row holding NULL, so the null check keeps the
            // result at zero; the finally block closes the cursor even if the query or parsing
            // throws.
            if (cursor != null && cursor.moveToFirst()) {
                String sumStr = cursor.getString(0);
                if (sumStr != null) {
                    totalStockValue = AmountUtils.parseDecimalOrZero(sumStr);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return totalStockValue;
    }

    /**
     * 读取已盘点产品
     *
     * @param cursor 盘点游标
     * @return 已盘点产品
     */
    public SdkProductCK readProductCk(Cursor cursor) {
        // Expects a cursor on a row whose first 44 columns follow the createTable order, as a
        // SELECT * or leading pc.* gives; readProduct consumes the product fields before the count
        // fields are read here.
        SdkProduct sdkProduct = readProduct(cursor);

        long id = cursor.getLong(27);
        long syncUid = cursor.getLong(28);

        // The count is stored as TEXT by insertCheck and parsed back into a BigDecimal here.
        String updateStockStr = cursor.getString(29);
        Logger2.info("XXXXXX updateStockStr = " + updateStockStr);
        BigDecimal updateStock = AmountUtils.parseDecimalOrZero(updateStockStr);
        Logger2.info("XXXXXX updateStock = " + updateStock);
        String remarks = cursor.getString(30);
        // Unit uid and name describe the unit the count was entered in; the same name is set below
        // as both update unit name and product unit name.
        long productUnitUid = cursor.getLong(32);
        String productUnitName = cursor.getString(33);
        long planUid = cursor.getLong(34);
        long participantUid = cursor.getLong(35);
        int adjustType = cursor.getInt(42);
        int stockReset = cursor.getInt(43);
        List<String> rfidCardEpcs = new ArrayList<>();
        // rfidCardEpcs is found by name, so cursors that do not select it still work; a missing
        // column or NULL value leaves the empty list, matching insertCheck, which stores nothing
        // for an empty list.
        int rfidCardEpcsIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (rfidCardEpcsIndex != -1 && !cursor.isNull(rfidCardEpcsIndex)) {
            String rfidCardEpcsStr = cursor.getString(rfidCardEpcsIndex);
            // The anonymous TypeToken subclass keeps the List<String> element type that erasure
            // would otherwise hide from Gson.
            Type rfidCardEpcsType = new TypeToken<List<String>>() {
            }.getType();
            rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsStr, rfidCardEpcsType);
        }

        SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
        sdkProductCK.setUpdateStock(updateStock);
        sdkProductCK.setRemarks(remarks);
        sdkProductCK.setProductUnitUid(productUnitUid);
        sdkProductCK.setUpdateUnitName(productUnitName);
        sdkProductCK.setProductUnitName(productUnitName);
        sdkProductCK.setPlanUid(planUid);
        sdkProductCK.setParticipantUid(participantUid);
        sdkProductCK.setAdjustType(adjustType);
        sdkProductCK.setStockReset(stockReset);
        sdkProductCK.setRfidCardEpcs(rfidCardEpcs);

        return sdkProductCK;
    }

    /**
     * Returns {row count, sum of updateStock} for the filter buildCheckQuery builds, running it
     * twice: first with its full columns to count rows, then with a SUM. The sum uses quantities
     * as entered, not base units; rows holding 3 and 2.5 give {2, 5.5}.
     */
    public BigDecimal[] countAndSumStock(long syncUid, Long planUid, Long participantUid, int filterState, @Nullable String keyword) {
        BigDecimal[] values = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
        QueryParams queryParams = buildCheckQuery(syncUid, planUid, participantUid, filterState, keyword);

        Cursor cursor = queryParams.query(db);
        if (cursor != null) {
            values[0] = new BigDecimal(cursor.getCount());
            cursor.close();
        }

        // For every filterState except 2 the selection compares pc.stock with the realStock alias,
        // so the realStock expression must stay in the column list or the WHERE clause cannot
        // resolve it.
        if (filterState == 2) {
            queryParams.setColumns(new String[]{"SUM(updateStock) AS allStock"});
        } else {
            queryParams.setColumns(new String[]{"SUM(updateStock) AS allStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
        }
        Cursor sumCursor = queryParams.query(db);
        if (sumCursor != null) {
            if (sumCursor.moveToFirst()) {
                // Reading the sum by name keeps it independent of the extra realStock column.
                int sumIndex = sumCursor.getColumnIndex("allStock");
                if (sumIndex > -1) {
                    String sumStr = sumCursor.getString(sumIndex);
                    values[1] = AmountUtils.parseDecimalOrZero(sumStr);
                }
            }

            sumCursor.close();
        }

        return values;
    }

    /**
     * Rebuilds the SdkProduct part of a product_check row by createTable position; column 0 is the
     * row id, while the product uid passed to SdkProduct comes from column 25.
     */
    private SdkProduct readProduct(Cursor cursor) {
        long uid = cursor.getLong(0);
        long userId = cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);

        // buyPrice alone is read by name through CursorUtil; the other amounts are parsed from
        // their positions.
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

        // isPoint stays null when the column is NULL, keeping absence apart from 0; the other
        // flags read NULL as 0 through getInt.
        Integer isPoint = null;
        if (!cursor.isNull(18)) {
            isPoint = cursor.getInt(18);
        }
        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);

        String description = cursor.getString(21);
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);

        int isGift = cursor.getInt(24);
        long productUid = cursor.getLong(25);
        long categoryUid = cursor.getLong(26);

        int isCaseProduct = cursor.getInt(31);
        // Columns 36 to 41 are attribute5 to attribute10 and are copied back into the same
        // attributes below.
        String proructPictureDownLoadUrl = cursor.getString(36);
        String proructPictureDownHash = cursor.getString(37);
        String proructPictureDownExt = cursor.getString(38);
        String proructPictureLocalPath = cursor.getString(39);
        String proructPictureShowUrl = cursor.getString(40);
        String proructPictureShowNginxUrl = cursor.getString(41);

        // Looks up the category on every row; if none matches, DeviceUtil.getNoCategory() stands
        // in and is given the row's categoryUid so that uid is kept.
        List<SdkCategory> sdkCategories = categoryDao.querySdkCategories("uid=?", new String[]{categoryUid + ""});
        SdkCategory sdkCategory;
        if (sdkCategories.size() > 0) {
            sdkCategory = sdkCategories.get(0);
        } else {
            sdkCategory = DeviceUtil.getNoCategory();
            sdkCategory.setUid(categoryUid);
        }
        SdkProduct sdkProductUpdated = new SdkProduct(
                productUid,
                sdkCategory,
                null,
                null,
                name,
                barcode,
                buyPrice,
                sellPrice,
                stock,
                maxStock,
                minStock,
                pinyin,
                sellPrice2,
                customerPrice,
                productionDate,
                shelfLife,
                attribute1,
                attribute2,
                attribute3,
                attribute4,
                isPoint,
                isCustomerDiscount,
                isGift,
                description,
                enable,
                createdDatetime,
                updatedDatetime);
        sdkProductUpdated.setCategoryUid(categoryUid);
        sdkProductUpdated.setIsCaseProduct(isCaseProduct);
        sdkProductUpdated.setAttribute5(proructPictureDownLoadUrl);
        sdkProductUpdated.setAttribute6(proructPictureDownHash);
        sdkProductUpdated.setAttribute7(proructPictureDownExt);
        sdkProductUpdated.setAttribute8(proructPictureLocalPath);
        sdkProductUpdated.setAttribute9(proructPictureShowUrl);
        sdkProductUpdated.setAttribute10(proructPictureShowNginxUrl);

        return sdkProductUpdated;
    }

    // filterState: 2 不比较库存；0/1/3/4 按库存与换算后的盘点数量比较（=、<>、<、>）
    public QueryParams buildCheckQuery(long syncUid, Long planUid, Long participantUid, int filterState, @Nullable String keyword) {
        // Builds the query for one sync uid and either one plan and participant or rows with no
        // plan; bind values follow the order of the ? marks, syncUid first, then planUid and
        // participantUid.
        String[] whereValues;

        String whereSql;
        // A null or 0 planUid matches only rows whose planUid and participantUid are both NULL or
        // 0, and participantUid is then not bound.
        if (planUid == null || planUid == 0) {
            whereSql = " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";

            // -999 inverts the sync test: the selection becomes syncUid<>? bound to -1, returning
            // rows of every sync uid except -1.
            if (syncUid == -999) {
                whereValues = new String[]{"-1"};
            } else {
                whereValues = new String[]{syncUid + ""};
            }
        } else {
            whereSql = " AND planUid=? AND participantUid=? ";

            if (syncUid == -999) {
                whereValues = new String[]{"-1", planUid + "", participantUid + ""};
            } else {
                whereValues = new String[]{syncUid + "", planUid + "", participantUid + ""};
            }
        }

        // The keyword clause goes last and holds its value inline rather than as a bound argument,
        // so whereValues keeps its length.
        String keywordSql = buildKeywordFilter("pc", keyword);

        QueryParams queryParams = new QueryParams();
        // filterState 2 skips the unit join and returns realStock as NULL, so the column set still
        // has it.
        if (filterState == 2) {
            queryParams.setTable("product_check pc");
            queryParams.setColumns(new String[]{"pc.*, pc.uid _id, NULL AS realStock"});
            if (syncUid != -999) {
                queryParams.setSelection("syncUid=? " + whereSql + keywordSql);
            } else {
                queryParams.setSelection("syncUid<>? " + whereSql + keywordSql);
            }
            queryParams.setSelectionArgs(whereValues);
        } else {
            // Any filterState other than 1, 3 or 4 keeps "=", so unknown values behave like 0.
            String operator = "=";
            switch (filterState) {
                case 0:
                    break;
                case 1:
                    operator = "<>";
                    break;
                case 3:
                    operator = "<";
                    break;
                case 4:
                    operator = ">";
                    break;
            }

            // The join picks the exchange row for the unit the count was entered in. With stock 10
            // and updateStock 1 in a unit whose exchangeQuantity is 12, realStock is 12: filter 3
            // (stock < realStock) keeps the row and filter 0 drops it. With no exchange row,
            // realStock is NULL and every operator fails.
            queryParams.setTable("product_check pc LEFT JOIN " + "productUnitExchange ex" + " ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)");
            queryParams.setColumns(new String[]{"pc.*, pc.uid _id", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
            if (syncUid != -999) {
                queryParams.setSelection("syncUid=? " + whereSql + " AND pc.stock " + operator + " realStock" + keywordSql);
            } else {
                queryParams.setSelection("syncUid<>? " + whereSql + " AND pc.stock " + operator + " realStock" + keywordSql);
            }

            queryParams.setSelectionArgs(whereValues);
        }

        return queryParams;
    }

    /**
     * Returns an empty string for a null or empty keyword; otherwise an AND clause matching the
     * keyword anywhere in barcode, name, pinyin or attribute4 of the alias. The keyword passes
     * through ProductUtilKt.stripQuotesAndDollar and sits inline between % wildcards, e.g. alias
     * pc and keyword ab give " AND (pc.barcode LIKE '%ab%' OR ...".
     */
    private static String buildKeywordFilter(String tableAlias, String keyword) {
        if (keyword != null && keyword.length() > 0) {
            String likeValue = "'%" + ProductUtilKt.stripQuotesAndDollar(keyword) + "%'";
            return " AND (" + tableAlias + ".barcode LIKE " + likeValue
                    + " OR " + tableAlias + ".name LIKE " + likeValue
                    + " OR " + tableAlias + ".pinyin LIKE " + likeValue
                    + " OR " + tableAlias + ".attribute4 LIKE " + likeValue + ") ";
        }
        return "";
    }

    /**
     * Totals one plan and participant's records into nine values added in this order and read by
     * position: sale value of counted stock, rows over, rows under, overage value, shortage value
     * (zero or negative), system quantity, counted quantity, net quantity difference and net value
     * difference.
     */
    public ArrayList<BigDecimal> computeStockSummary(Long planUid, Long participantUid, boolean preferBuyPrice) {
        ArrayList<BigDecimal> result = new ArrayList<BigDecimal>();
        BigDecimal checkTotalCost = BigDecimal.ZERO;
        BigDecimal checkTotalSale = BigDecimal.ZERO;
        BigDecimal positiveCount = BigDecimal.ZERO;
        BigDecimal negativeCount = BigDecimal.ZERO;
        BigDecimal positiveCost = BigDecimal.ZERO;
        BigDecimal negativeCost = BigDecimal.ZERO;
        BigDecimal systemQty = BigDecimal.ZERO;
        BigDecimal countedQty = BigDecimal.ZERO;
        BigDecimal netDifference = BigDecimal.ZERO;
        List<SdkProductCK> checks = queryChecks(
                "planUid=? AND participantUid=?",
                new String[]{planUid + "", participantUid + ""});

        // Each record's count is converted with getBaseUnitQty and its unit uid before it is
        // compared with the product's system stock.
        for (SdkProductCK ck : checks) {
            SdkProduct product = ck.getSdkProduct();
            BigDecimal updateStock = ck.getUpdateStock();
            BigDecimal baseStock = product.getBaseUnitQty(updateStock, ck.getProductUnitUid());
            checkTotalSale = checkTotalSale.add(product.getSellPrice().multiply(baseStock));

            BigDecimal sysStock = product.getStock();
            BigDecimal stockDiff = baseStock.subtract(sysStock);
            // Differences are valued at buy price when preferBuyPrice is set, else sell price; the
            // sale total always uses sell price. System 10, counted 12, price 3 adds 1 over and 6
            // to overage; system 10, counted 7 adds 1 under and -9 to shortage; equal quantities
            // add to neither.
            BigDecimal priceForCalc = preferBuyPrice ? product.getBuyPrice() : product.getSellPrice();
            if (stockDiff.signum() > 0) {
                positiveCount = positiveCount.add(BigDecimal.ONE);
                positiveCost = positiveCost.add(stockDiff.multiply(priceForCalc));
            } else if (stockDiff.signum() < 0) {
                negativeCount = negativeCount.add(BigDecimal.ONE);
                negativeCost = negativeCost.add(stockDiff.multiply(priceForCalc));
            }

            BigDecimal checkBase = product.getBaseUnitQty(updateStock, ck.getProductUnitUid());
            systemQty = systemQty.add(sysStock);
            countedQty = countedQty.add(checkBase);
            // Summing every difference times its price makes this equal overage plus shortage
            // value.
            checkTotalCost = checkTotalCost.add(stockDiff.multiply(priceForCalc));
        }

        // Counted minus system across all records, equal to the sum of per-row differences; with
        // no records all nine values are zero.
        netDifference = countedQty.subtract(systemQty);
        result.add(checkTotalSale);
        result.add(positiveCount);
        result.add(negativeCount);
        result.add(positiveCost);
        result.add(negativeCost);
        result.add(systemQty);
        result.add(countedQty);
        result.add(netDifference);
        result.add(checkTotalCost);
        return result;
    }

    /**
     * Writes one row without deleting first; saveCheck deletes the matching row before calling
     * this, so the UNIQUE key is not hit, and on a conflict SQLiteDatabase.insert returns -1 and
     * writes nothing.
     */
    public synchronized void insertCheck(SdkProductCK sdkProductCK) {

        ContentValues cv = new ContentValues();
        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", AmountUtils.toPlainStringOrZero(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", AmountUtils.formatDefault(sdkProduct.getSellPrice()));
        cv.put("stock", AmountUtils.toPlainStringOrZero(sdkProduct.getStock()));
        cv.put("maxStock", AmountUtils.formatDefault(sdkProduct.getMaxStock()));
        cv.put("minStock", AmountUtils.formatDefault(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", AmountUtils.formatDefault(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", AmountUtils.formatDefault(sdkProduct.getCustomerPrice()));
        cv.put("productionDate", sdkProduct.getProductionDate());
        cv.put("shelfLife", sdkProduct.getShelfLife());
        cv.put("attribute1", sdkProduct.getAttribute1());
        cv.put("attribute2", sdkProduct.getAttribute2());
        cv.put("attribute3", sdkProduct.getAttribute3());
        cv.put("attribute4", sdkProduct.getAttribute4());
        cv.put("isPoint", sdkProduct.getIsPoint());
        cv.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        cv.put("enable", sdkProduct.getEnable());
        cv.put("description", sdkProduct.getDescription());
        cv.put("createdDatetime", sdkProduct.getCreatedDatetime());
        // updatedDatetime is set to the time of saving, while createdDatetime is copied from the
        // product.
        String nowStr = DateUtil.getNowDateTime();
        cv.put("updatedDatetime", nowStr);
        cv.put("isGift", sdkProduct.getIsGift());
        cv.put("uid", sdkProduct.getUid());
        // A missing category or supplier is stored as uid 0.
        cv.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid());
        cv.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        cv.put("syncUid", sdkProductCK.getSyncUid());

        // A null count leaves updateStock NULL in the row.
        if (sdkProductCK.getUpdateStock() != null) {
            cv.put("updateStock", AmountUtils.toPlainStringOrZero(sdkProductCK.getUpdateStock()));
        }

        cv.put("remarks", sdkProductCK.getRemarks());
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("productUnitUid", sdkProductCK.getProductUnitUid());
        cv.put("productUnitName", sdkProductCK.getProductUnitName());
        cv.put("planUid", sdkProductCK.getPlanUid());
        cv.put("participantUid", sdkProductCK.getParticipantUid());
        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());
        cv.put("adjustType", sdkProductCK.getAdjustType());
        cv.put("stockReset", sdkProductCK.getStockReset());
        // The EPC list is stored as a JSON array only when it has entries; otherwise the column
        // keeps its NULL default, which readProductCk reads back as an empty list.
        if (ListUtil.isNotEmpty(sdkProductCK.getRfidCardEpcs())) {
            cv.put("rfidCardEpcs", JsonUtil.getGson().toJson(sdkProductCK.getRfidCardEpcs()));
        }

        db.insert("product_check", null, cv);
    }

    /**
     * 新增或替换盘存
     *
     * @param product 产品
     */
    public synchronized void saveProduct(Product product, Long planUid, Long participantUid) {
        // Converts the product into a check record for this plan and participant and stores it
        // through saveCheck, replacing any earlier count for it.
        saveCheck(product.productConvert2Ck(planUid, participantUid));
    }

    /**
     * 新增或替换盘存
     *
     * @param sdkProductCK 产品盘点对象
     */
    public synchronized void saveCheck(SdkProductCK sdkProductCK) {
        // Deletes the matching row or rows and then inserts, both under this instance's lock, so
        // no other synchronized call on it runs in between.
        Long planUid = sdkProductCK.getPlanUid();
        Long participantUid = sdkProductCK.getParticipantUid();

        // Without a real plan (null, 0 or -1) the delete matches any row for this product uid
        // whose planUid is NULL or equals the given value, across every syncUid and participant.
        if (planUid == null || planUid == 0 || planUid == -1) {
            deleteWhere("(planUid=? OR planUid isnull) AND uid=? ", new String[]{sdkProductCK.getPlanUid() + "", sdkProductCK.getSdkProduct().getUid() + ""});
            insertCheck(sdkProductCK);
        } else {
            // With a plan, only the row with the same syncUid, plan, participant and product uid
            // goes, the same key as the table's UNIQUE constraint.
            deleteWhere("syncUid=? AND planUid=? AND participantUid=? AND uid=?", new String[]{sdkProductCK.getSyncUid() + "", planUid + "", participantUid + "", sdkProductCK.getSdkProduct().getUid() + ""});
            insertCheck(sdkProductCK);
        }

        // After every save, ProductSellAdjustDao.instance.deleteByProductAndBatch is called with
        // the product uid.
        ProductSellAdjustDao.instance.deleteByProductAndBatch(sdkProductCK.getSdkProduct().getUid());
    }

    /**
     * 根据条件分页查询盘点记录
     *
     * @param selection     查询条件
     * @param selectionArgs 查询值
     * @return 结果
     */
    public List<SdkProductCK> queryChecksPaged(String selection, String[] selectionArgs, long limit, long offset) {
        // SQLite reads the limit text "offset,limit" with the offset first, so offset 20 and limit
        // 10 give "20,10" and rows 21 to 30. With no order given, pages follow SQLite's return
        // order; null columns mean SELECT *, the positional layout readProductCk needs.
        List<SdkProductCK> sdkProductCKS = new LinkedList<SdkProductCK>();
        Cursor cursor = db.query("product_check", null, selection, selectionArgs, null, null, null, offset + "," + limit);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductCK sdkProductCK = readProductCk(cursor);
                    sdkProductCKS.add(sdkProductCK);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return sdkProductCKS;
    }

    public List<SdkProductCK> queryChecks(String selection, String[] selectionArgs) {
        // Reads one page of at most 100000 rows from offset 0, so larger result sets stop at that
        // count.
        return queryChecksPaged(selection, selectionArgs, 100000L, 0L);
    }
}
