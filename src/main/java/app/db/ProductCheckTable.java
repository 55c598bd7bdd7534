/*
 * Persists stock-taking (inventory check) records in the SQLite table product_check and reads them
 * back as SdkProductCK objects wrapping an SdkProduct. Writes go through saveCheck, which deletes
 * any row with the same product and plan keys before insertCheck adds the new one. Reads either
 * map full rows by fixed column position (queryChecks, toProductCheck, toSdkProduct) or build
 * filtered, joined queries (buildCheckQuery) that getStockSummary runs for counts and sums.
 * calculateSummary folds the rows of one plan and participant into nine price and quantity totals.
 * A single lazily created instance shares one database handle and a category lookup.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.reflect.TypeToken;

import app.config.DeviceUtil;
import app.config.RamStatic;

import log.Logger2;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductCheckTable extends BaseTable {


    /**
     * Creates the single instance on first call; the method is synchronized so two threads cannot
     * each build one.
     */
    public static synchronized ProductCheckTable getInstance() {
        if (instance == null) {
            instance = new ProductCheckTable();
        }
        return instance;
    }

    /**
     * Resolves a stored categoryUid back to an SdkCategory when a row is turned into an SdkProduct
     * in toSdkProduct.
     */
    CategoryDao categoryRepository;

    /**
     * Private so instances come only from getInstance; it fixes the table name and takes the
     * shared database handle.
     */
    private ProductCheckTable() {
        this.tableName = "product_check";
        categoryRepository = CategoryDao.getInstance();

        db = DatabaseHelper.getDatabase();
    }


    @Override
    public boolean createTable() {
        // The handle is fetched again so the DDL runs on the current database; every statement
        // uses IF NOT EXISTS, so calling this again is harmless. The UNIQUE key is (syncUid, uid,
        // planUid, participantUid). The indexes cover uid, plus the four columns keywordClause
        // searches with LIKE and updateStock.
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS product_check (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,syncUid INTEGER,updateStock TEXT,remarks TEXT,iscaseproduct INTEGER,productUnitUid INTEGER,productUnitName TEXT,planUid BIGINT(19) DEFAULT NULL,participantUid BIGINT(19) DEFAULT NULL,attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,adjustType TINYINT DEFAULT 0,stockReset TINYINT DEFAULT 0,rfidCardEpcs TEXT DEFAULT NULL,UNIQUE(syncUid, uid, planUid, participantUid));";
        db.execSQL(sql);
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `product_check` (`uid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckBarcodeIdx` ON `product_check` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckNameIdx` ON `product_check` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckPinyinIdx` ON `product_check` (`pinyin`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckAttribute4Idx` ON `product_check` (`attribute4`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUpdateStockIdx` ON `product_check` (`updateStock`);");
        return false;
    }


    /**
     * Synchronized like the write methods, so a delete cannot interleave with saveCheck's
     * delete-then-insert on the same instance.
     */
    public synchronized void deleteWhere(String where, String[] whereArgs) {
        db.delete("product_check", where, whereArgs);
    }


    /**
     * The query sums stock with no GROUP BY, so it returns one aggregate row; only that first
     * row's totalStock column is read.
     */
    public BigDecimal getTotalStock() {
        BigDecimal allStock = BigDecimal.ZERO;
        Cursor cursor = queryAvailableProducts();

        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                int index = cursor.getColumnIndex("totalStock");
                if (index != -1) {
                    allStock = allStock.add(AmountUtils.parseDecimalOrZero(cursor.getString(index)));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return allStock;
    }

    /**
     * Builds the filter for sellable products from the product table. It excludes every uid held
     * in RamStatic.session.funProducts, category uid 0 (bound as the single argument), disabled
     * and noStock products, and case products. attribute9 must be 4, 5, 0, empty or NULL.
     */
    public Cursor queryAvailableProducts() {
        long[] uids = new long[RamStatic.session.funProducts.size()];
        for (int i = 0; i < RamStatic.session.funProducts.size(); i++) {
            uids[i] = RamStatic.session.funProducts.get(i).getSdkProduct().getUid();
        }

        // Joins the uids as a comma list, for example 11 and 12 become "11,12". The trailing comma
        // is removed below before the list goes into NOT IN.
        StringBuilder exceptionProductUids = new StringBuilder(4 * 1024);
        for (long uid : uids) {
            exceptionProductUids.append(uid);
            exceptionProductUids.append(',');
        }
        // An empty session list leaves the builder empty, so the else branch runs the same query
        // without the NOT IN clause.
        if (exceptionProductUids.length() > 0) {
            exceptionProductUids.deleteCharAt(exceptionProductUids.length() - 1);

            String selection = "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0)  "
                    + " AND product.uid NOT IN ("
                    + exceptionProductUids
                    + ") AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ";
            Cursor cursor = db.query("product",
                    new String[]{"product.*, 0 AS quickTick, product.uid _id,SUM(product.stock) AS totalStock"},
                    selection,
                    new String[]{"0"},
                    null, null, null, null);
            return cursor;
        } else {
            String selection = "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                    + "   AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "
                    + " AND (product.attribute9=4 OR product.attribute9=5 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') ";
            Cursor cursor = db.query("product",
                    new String[]{"product.*, 0 AS quickTick, product.uid _id,SUM(product.stock) AS totalStock"},
                    selection,
                    new String[]{"0"},
                    null, null, null, null);
            return cursor;
        }
    }


    /**
     * Reads positions fixed by the CREATE TABLE column order, so the cursor must be a full-row
     * query of product_check, as queryChecks makes. Columns 0 to 26 and 31 to 41 go to
     * toSdkProduct. This method then reads 28 syncUid, 29 updateStock, 30 remarks, 32
     * productUnitUid, 33 productUnitName, 34 planUid, 35 participantUid, 42 adjustType and 43
     * stockReset.
     */
    public SdkProductCK toProductCheck(Cursor cursor) {
        SdkProduct sdkProduct = toSdkProduct(cursor);
        // Each ++base advances before the read, so starting at 26 the first getLong reads column
        // 27.
        int base = 26;
        long userId = cursor.getLong(++base);
        long syncUid = cursor.getLong(++base);
        String updateStockStr = cursor.getString(++base);
        Logger2.debug("XXXXXX updateStockStr = " + updateStockStr);
        BigDecimal updateStock = AmountUtils.parseDecimalOrZero(updateStockStr);
        Logger2.debug("XXXXXX updateStock = " + updateStock);
        String remarks = cursor.getString(++base);
        // Steps over column 31, iscaseproduct, which toSdkProduct has already read.
        ++base;
        long productUnitUid = cursor.getLong(++base);
        String productUnitName = cursor.getString(++base);
        long planUid = cursor.getLong(++base);
        long participantUid = cursor.getLong(++base);
        // Jumps past attribute5 to attribute10 (36 to 41) so the next pre-increment lands on
        // adjustType at 42.
        base = 41;
        int adjustType = cursor.getInt(++base);
        int stockReset = cursor.getInt(++base);
        List<String> rfidCardEpcs = new ArrayList<>();
        // rfidCardEpcs is found by name and decoded from a JSON string array; a missing column or
        // a NULL value leaves the empty list.
        int rfidCardEpcsColumnIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (rfidCardEpcsColumnIndex != -1 && !cursor.isNull(rfidCardEpcsColumnIndex)) {
            String rfidCardEpcsStr = cursor.getString(rfidCardEpcsColumnIndex);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsStr, type);
        }

        SdkProductCK ck = new SdkProductCK(sdkProduct, syncUid);
        ck.setUpdateStock(updateStock);
        ck.setRemarks(remarks);
        ck.setProductUnitUid(productUnitUid);
        // The stored unit name fills both the update unit name and the product unit name of the
        // check.
        ck.setUpdateUnitName(productUnitName);
        ck.setProductUnitName(productUnitName);
        ck.setPlanUid(planUid);
        ck.setParticipantUid(participantUid);

        ck.setAdjustType(adjustType);
        ck.setStockReset(stockReset);
        ck.setRfidCardEpcs(rfidCardEpcs);

        return ck;
    }


    /**
     * Returns two values: index 0 is the number of rows matching buildCheckQuery, and index 1 is
     * the sum of updateStock over the same filter. Both start at zero, so a null cursor or an
     * empty sum row leaves zero.
     */
    public BigDecimal[] getStockSummary(long syncUid, Long planUid, Long participantUid, int tab, @Nullable String search) {
        BigDecimal[] result = new BigDecimal[2];
        result[0] = result[1] = BigDecimal.ZERO;

        QueryParams query = buildCheckQuery(syncUid, planUid, participantUid, tab, search);
        Cursor cursor = query.query(db);
        if (cursor != null) {
            result[0] = new BigDecimal(cursor.getCount());
            cursor.close();
        }

        // Reuses the same table, selection and arguments, and swaps only the projection so the
        // second pass returns one aggregate row.
        query.setColumns(new String[]{"SUM(updateStock) AS allStock"});
        cursor = query.query(db);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("allStock");
                if (index > -1) {
                    result[1] = AmountUtils.parseDecimalOrZero(cursor.getString(index));
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Builds the shared filter for one sync uid and either one plan/participant pair or, when
     * planUid is null or 0, rows with no plan. Each selectionArgs array lists its values in
     * placeholder order: syncUid first, then planUid and participantUid when a plan is given.
     */
    public QueryParams buildCheckQuery(long syncUid, Long planUid, Long participantUid, int tab, @Nullable String search) {
        String sPlanUid = null;
        String sParticipantUid = null;
        String selection = null;
        String[] selectionArgs = null;
        // a syncUid of -999 selects every record whose syncUid is not -1
        if (planUid != null && planUid != 0) {
            selection = " AND planUid=? AND participantUid=? ";
            sPlanUid = "" + planUid;
            sParticipantUid = "" + participantUid;
            if (syncUid == -999L) {
                selectionArgs = new String[]{"-1", sPlanUid, sParticipantUid};
            } else {
                selectionArgs = new String[]{"" + syncUid, sPlanUid, sParticipantUid};
            }
        } else {
            selection = " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";
            if (syncUid == -999L) {
                selectionArgs = new String[]{"-1"};
            } else {
                selectionArgs = new String[]{"" + syncUid};
            }
        }

        // Replaces search with a ready-made AND clause on the pc alias, or an empty string, so it
        // can be appended unconditionally below.
        search = keywordClause("pc", search);

        QueryParams queryParams = new QueryParams();
        // Tab 2 lists all matching check rows with no stock comparison, so realStock is only a
        // NULL placeholder column.
        if (tab == 2) {
            queryParams.setTable("product_check pc");
            queryParams.setColumns(new String[]{"pc.*, pc.uid _id, NULL AS realStock"});
            if (syncUid != -999L) {
                queryParams.setSelection("syncUid=? " + selection + search);
            } else {
                queryParams.setSelection("syncUid<>? " + selection + search);
            }
            queryParams.setSelectionArgs(selectionArgs);
        } else {
            // Tab 0 keeps rows whose stock equals the counted quantity, tab 1 those that differ,
            // tab 3 those below it and tab 4 those above it. Any other tab value falls back to
            // equality.
            String compareStr = "=";
            if (tab == 0) {
                compareStr = "=";
            } else if (tab == 1) {
                compareStr = "<>";
            } else if (tab == 3) {
                compareStr = "<";
            } else if (tab == 4) {
                compareStr = ">";
            }

            // The join finds the exchange row for the unit the count was entered in. For example,
            // 3 counted in a unit with exchangeQuantity 12 gives a realStock of 36 base units.
            // With no unit, realStock is updateStock itself. A unit without a matching exchange
            // row gives NULL, which no comparison tab matches.
            String table = "product_check pc LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)";
            queryParams.setTable(table);
            queryParams.setColumns(new String[]{"pc.*, pc.uid _id",
                    "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
            if (syncUid != -999L) {
                // Example: syncUid 5, planUid 7, participantUid 9, tab 3 gives "syncUid=?  AND
                // planUid=? AND participantUid=?  AND pc.stock < realStock" with the arguments 5,
                // 7 and 9.
                queryParams.setSelection("syncUid=? " + selection + " AND pc.stock " + compareStr + " realStock" + search);
            } else {
                queryParams.setSelection("syncUid<>? " + selection + " AND pc.stock " + compareStr + " realStock" + search);
            }
            queryParams.setSelectionArgs(selectionArgs);
        }

        return queryParams;
    }


    /**
     * Loads every check of the plan and participant and returns nine totals in this order. They
     * are: sell-price value of counted stock; counts of items that went up and that went down; the
     * up and down amounts; old stock total; counted stock total; their difference; and the net
     * change amount. isProfit prices changes at buy price instead of sell price.
     */
    public ArrayList<BigDecimal> calculateSummary(Long planUid, Long participantUid, boolean isProfit) {
        ArrayList<BigDecimal> summaryList = new ArrayList<>();
        BigDecimal stockSummary = BigDecimal.ZERO;
        BigDecimal updateMoreCount = BigDecimal.ZERO;
        BigDecimal updateLessCount = BigDecimal.ZERO;
        BigDecimal updateMoreAmount = BigDecimal.ZERO;
        BigDecimal updateLessAmount = BigDecimal.ZERO;
        BigDecimal oldStockSummary = BigDecimal.ZERO;
        BigDecimal updateStockSummary2 = BigDecimal.ZERO;
        BigDecimal changeProfitSummary = BigDecimal.ZERO;

        String selection = "planUid=? AND participantUid=?";
        String[] selectionArgs = new String[]{"" + planUid, "" + participantUid};
        List<SdkProductCK> productCheckList = queryAllChecks(selection, selectionArgs);
        for (SdkProductCK ck : productCheckList) {
            SdkProduct product = ck.getSdkProduct();
            BigDecimal updateStock = ck.getUpdateStock();
            // The counted quantity is converted through the product's getBaseUnitQty with the
            // check's unit uid, so it can be compared with stock.
            BigDecimal realUpdateStock = product.getBaseUnitQty(updateStock, ck.getProductUnitUid());
            stockSummary = stockSummary.add(product.getSellPrice().multiply(realUpdateStock));
            BigDecimal oldStock = product.getStock();

            // Example: counted 10, stock 7, price 2 gives changeStock 3. That adds 1 to the "more"
            // count and 6 to the "more" amount. A negative change adds a negative amount to the
            // "less" total, and zero changes only the non-count totals.
            BigDecimal changeStock = realUpdateStock.subtract(oldStock);
            BigDecimal oldPrice = isProfit ? product.getBuyPrice() : product.getSellPrice();

            if (changeStock.signum() > 0) {
                updateMoreCount = updateMoreCount.add(BigDecimal.ONE);
                updateMoreAmount = updateMoreAmount.add(changeStock.multiply(oldPrice));
            } else if (changeStock.signum() < 0) {
                updateLessCount = updateLessCount.add(BigDecimal.ONE);
                updateLessAmount = updateLessAmount.add(changeStock.multiply(oldPrice));
            }
            BigDecimal updateStock2 = product.getBaseUnitQty(updateStock, ck.getProductUnitUid());
            oldStockSummary = oldStockSummary.add(oldStock);
            updateStockSummary2 = updateStockSummary2.add(updateStock2);
            // Adds every signed change, so this total equals the "more" amount plus the "less"
            // amount.
            changeProfitSummary = changeProfitSummary.add(changeStock.multiply(oldPrice));
        }

        // Counted total minus old total, for example 25 counted against 21 old gives 4.
        BigDecimal changeStockSummary2 = updateStockSummary2.subtract(oldStockSummary);
        summaryList.add(stockSummary);
        summaryList.add(updateMoreCount);
        summaryList.add(updateLessCount);
        summaryList.add(updateMoreAmount);
        summaryList.add(updateLessAmount);
        summaryList.add(oldStockSummary);
        summaryList.add(updateStockSummary2);
        summaryList.add(changeStockSummary2);
        summaryList.add(changeProfitSummary);
        return summaryList;
    }


    /**
     * Copies the product snapshot and check fields into one new row; id is left to AUTOINCREMENT.
     * userId is always 0, and updatedDatetime is the current time, not the product's own. A
     * missing category or supplier is stored as 0.
     */
    public synchronized void insertCheck(SdkProductCK ck) {
        ContentValues cv = new ContentValues();
        SdkProduct sdkProduct = ck.getSdkProduct();

        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", AmountUtils.formatDefault(sdkProduct.getBuyPrice()));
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
        cv.put("updatedDatetime", DateUtil.getNowDateTime());
        cv.put("isGift", sdkProduct.getIsGift());
        cv.put("uid", sdkProduct.getUid());
        cv.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid());
        cv.put("supplierUid", sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getUid() : 0L);
        cv.put("syncUid", ck.getSyncUid());
        // A null updateStock leaves the column NULL; toProductCheck later parses it back with
        // parseDecimalOrZero.
        if (ck.getUpdateStock() != null) {
            cv.put("updateStock", AmountUtils.toPlainStringOrZero(ck.getUpdateStock()));
        }
        cv.put("remarks", ck.getRemarks());
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("productUnitUid", ck.getProductUnitUid());
        cv.put("productUnitName", ck.getProductUnitName());
        cv.put("planUid", ck.getPlanUid());
        cv.put("participantUid", ck.getParticipantUid());
        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());
        cv.put("adjustType", ck.getAdjustType());
        cv.put("stockReset", ck.getStockReset());
        // EPCs are stored as a JSON array only when the list has entries, otherwise the column
        // keeps its NULL default.
        if (ListUtil.isNotEmpty(ck.getRfidCardEpcs())) {
            cv.put("rfidCardEpcs", JsonUtil.getGson().toJson(ck.getRfidCardEpcs()));
        }

        db.insert("product_check", null, cv);
    }

    /**
     * Converts the Product into a check for the given plan and participant, then stores it through
     * saveCheck. Both methods lock the same instance, which Java allows to re-enter.
     */
    public synchronized void saveFromProduct(Product product, Long planUid, Long participantUid) {
        SdkProductCK ck = product.productConvert2Ck(planUid, participantUid);
        saveCheck(ck);
    }


    /**
     * Acts as an upsert: it removes the rows this check replaces and then inserts it, which keeps
     * the UNIQUE key free for the new row. Afterwards it deletes the ProductSellAdjustTable
     * entries for the same product uid.
     */
    public synchronized void saveCheck(SdkProductCK ck) {
        String where = null;
        String[] whereArgs = null;

        Long planUid = ck.getPlanUid();
        Long participantUid = ck.getParticipantUid();
        // Without a real plan (null, 0 or -1), rows match on product uid and a planUid equal to
        // the check's or NULL, whatever their syncUid. For example planUid 0 and uid 88 bind "0"
        // and "88".
        if (planUid == null || planUid == 0 || planUid == -1) {
            where = "(planUid=? OR planUid isnull) AND uid=? ";
            whereArgs = new String[]{"" + ck.getPlanUid(), "" + ck.getSdkProduct().getUid()};
        } else {
            where = "syncUid=? AND planUid=? AND participantUid=? AND uid=?";
            whereArgs = new String[]{"" + ck.getSyncUid(), "" + planUid, "" + participantUid, "" + ck.getSdkProduct().getUid()};
        }

        deleteWhere(where, whereArgs);

        insertCheck(ck);

        ProductSellAdjustTable.INSTANCE.deleteByProductUid(ck.getSdkProduct().getUid());
    }


    /**
     * Selects all columns, so they arrive in table order as toProductCheck requires. The SQLite
     * limit "offset,count" skips offset rows and returns at most limit; offset 20 and limit 10
     * give "20,10", rows 21 to 30. A null cursor or no match yields an empty list.
     */
    public List<SdkProductCK> queryChecks(String selection, String[] selectionArgs, long limit, long offset) {
        List<SdkProductCK> productCheckList = new LinkedList<>();
        Cursor cursor = db.query("product_check", null, selection, selectionArgs, null, null, null, offset + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    productCheckList.add(toProductCheck(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productCheckList;
    }


    /**
     * Reads from the first row with a cap of 100000 rows.
     */
    public List<SdkProductCK> queryAllChecks(String selection, String[] selectionArgs) {
        return queryChecks(selection, selectionArgs, 100000L, 0L);
    }


    /**
     * Maps columns 0 to 26, 31 and 36 to 41 by position. Column 2, name, is held in productCode
     * and passed where the SdkProduct constructor takes it. A NULL isPoint stays null instead of
     * 0.
     */
    private SdkProduct toSdkProduct(Cursor cursor) {
        int base = -1;
        base++;
        // Columns 0 (id) and 1 (userId) are read without keeping the values.
        cursor.getLong(base);
        ++base;
        cursor.getLong(base);

        base++;
        String productCode = cursor.getString(base);

        base++;
        String barcode = cursor.getString(base);

        base++;
        String buyPriceStr = cursor.getString(base);
        BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(buyPriceStr);

        base++;
        String sellPriceStr = cursor.getString(base);
        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(sellPriceStr);

        base++;
        String stockStr = cursor.getString(base);
        BigDecimal stock = AmountUtils.parseDecimalOrZero(stockStr);

        base++;
        String maxStockStr = cursor.getString(base);
        BigDecimal maxStock = AmountUtils.parseDecimalOrZero(maxStockStr);

        base++;
        String minStockStr = cursor.getString(base);
        BigDecimal minStock = AmountUtils.parseDecimalOrZero(minStockStr);

        base++;
        String pinyin = cursor.getString(base);

        base++;
        String sellPrice2 = cursor.getString(base);
        BigDecimal sellPrice2Dec = AmountUtils.parseDecimalOrZero(sellPrice2);

        base++;
        String customerPrice = cursor.getString(base);
        BigDecimal customerPriceDec = AmountUtils.parseDecimalOrZero(customerPrice);

        base++;
        String productionDate = cursor.getString(base);

        base++;
        int shelfLife = cursor.getInt(base);

        base++;
        String attribute1 = cursor.getString(base);

        base++;
        String attribute2 = cursor.getString(base);

        base++;
        String attribute3 = cursor.getString(base);

        base++;
        String attribute4 = cursor.getString(base);

        base++;
        Integer isPoint = null;
        if (!cursor.isNull(base)) {
            isPoint = cursor.getInt(base);
        }

        base++;
        int isCustomerDiscount = cursor.getInt(base);

        base++;
        int enable = cursor.getInt(base);

        base++;
        String description = cursor.getString(base);

        base++;
        String createdDatetime = cursor.getString(base);
        base++;
        String updatedDatetime = cursor.getString(base);
        base++;
        int isGift = cursor.getInt(base);
        base++;
        long uid = cursor.getLong(base);


        base++;
        long categoryUid = cursor.getLong(base);

        // Skips supplierUid through remarks (27 to 30), which toProductCheck handles, and reads
        // iscaseproduct at 31.
        base = 31;
        int isCaseProduct = cursor.getInt(base);

        // Pre-increment from 35 makes attribute5 column 36, after the unit, plan and participant
        // columns that toProductCheck reads.
        base = 35;
        base++;
        String attribute5 = cursor.getString(base);

        base++;
        String attribute6 = cursor.getString(base);

        base++;
        String attribute7 = cursor.getString(base);

        base++;
        String attribute8 = cursor.getString(base);

        base++;
        String attribute9 = cursor.getString(base);

        base++;
        String attribute10 = cursor.getString(base);

        // The first category with the stored uid is used. When none exists, the placeholder from
        // DeviceUtil.getNoCategory is given the stored uid, so the product keeps its category uid.
        List<SdkCategory> sdkCategories = categoryRepository.queryCategoriesWhere("uid=?", new String[]{categoryUid + ""});
        SdkCategory sdkCategory;
        if (sdkCategories.size() > 0) {
            sdkCategory = sdkCategories.get(0);
        } else {
            sdkCategory = DeviceUtil.getNoCategory();
            sdkCategory.setUid(categoryUid);
        }
        SdkProduct product = new SdkProduct(uid, sdkCategory, null, null, productCode, barcode, buyPrice,
                sellPrice, stock, maxStock, minStock,
                pinyin, sellPrice2Dec, customerPriceDec,
                productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4,
                isPoint, isCustomerDiscount, isGift,
                description, enable, createdDatetime, updatedDatetime);

        product.setCategoryUid(categoryUid);
        product.setIsCaseProduct(isCaseProduct);

        product.setAttribute5(attribute5);
        product.setAttribute6(attribute6);
        product.setAttribute7(attribute7);
        product.setAttribute8(attribute8);
        product.setAttribute9(attribute9);
        product.setAttribute10(attribute10);
        return product;
    }

    /**
     * Returns an AND clause matching the keyword anywhere in barcode, name, pinyin or attribute4
     * under the given alias, or "" for a null or empty keyword. The keyword is passed through
     * stripQuotesAndDollar and placed in the SQL text rather than bound. For example "cola" with
     * "pc" gives " AND (pc.barcode LIKE '%cola%' OR pc.name LIKE '%cola%' ...".
     */
    private static String keywordClause(String tablePrefix, @Nullable String search) {
        if (search != null && search.length() > 0) {
            search = "'%" + ProductUtilKt.stripQuotesAndDollar(search) + "%'";
            String alias = tablePrefix + ".";
            return " AND (" + alias + "barcode LIKE " + search + " OR " + alias + "name LIKE " + search + " OR " + alias + "pinyin LIKE " + search + " OR " + alias + "attribute4 LIKE " + search + ") ";
        }
        return "";
    }

    private static ProductCheckTable instance;
    /**
     * Projection over product_check without aliases; the row id is exposed as _id and the stored
     * product stock as oldStock.
     */
    public static final String[] BASIC_COLUMNS = new String[]{"planUid", "participantUid", "uid", "barcode", "name", "updateStock", "remarks", "productUnitUid", "productUnitName", "id _id", "attribute1", "attribute2", "stock AS oldStock", "attribute4"};
    /**
     * Expects the aliases pc, sst, ex and pu in the FROM clause. oldStock comes from sst.newStock,
     * and realStock converts updateStock into base units the same way buildCheckQuery does.
     */
    public static final String[] EXCHANGE_COLUMNS = new String[]{"planUid", "participantUid", "pc.uid", "barcode", "pc.name", "updateStock", "remarks", "pc.productUnitUid", "pc.productUnitName", "pc.id AS _id", "attribute1", "attribute2", "sst.newStock AS oldStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock", "pu.name AS baseUnitName"};
    /**
     * When a batch number is present, batch counting values replace the check row's quantity and
     * unit, and the batch's currentStock replaces the old stock. A NULL exchangeQuantity counts as
     * 1, so realStock is never NULL through a missing exchange row alone.
     */
    public static final String[] BATCH_COLUMNS = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN productBatchNo IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN pb.currentStock IS NOT NULL THEN pb.currentStock ELSE pc.stock END) AS oldStock", "((CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5", "rfidCardEpcs"};
    /**
     * Same batch handling as BATCH_COLUMNS, but old stock comes from the batch item's or the item
     * alias's newStock, and the unit name falls back to the check row's.
     */
    public static final String[] BATCH_STOCK_COLUMNS = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN bsi.newStock IS NOT NULL THEN bsi.newStock ELSE item.newStock END) AS oldStock", "((CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5", "rfidCardEpcs"};
    /**
     * Reuses the product noStock filter for the alias tp, giving " AND (tp.noStock IS NULL OR
     * tp.noStock == 0) ".
     */
    private final String noStockClause = " AND (product.noStock IS NULL OR product.noStock == 0) ".replace("product.", "tp.");
    /**
     * Matches batch stock-taking items on product, plan and participant, giving the bsi alias that
     * the batch column sets read.
     */
    private String batchJoinSql = " LEFT JOIN StockTakingPlanProductBatchStockItem bsi ON (pc.uid=bsi.productUid AND pc.planUid=bsi.stockTakingPlanUid AND pc.participantUid=bsi.participantUid) ";
    /**
     * References bsi, so it only works appended after batchJoinSql.
     */
    private String batchStockJoinSql = " LEFT JOIN productBatchForCheck pb ON (pc.uid=pb.productUid AND bsi.productBatchNo=pb.batchNo) ";
    /**
     * Joins on the alias tpc: the enabled base unit (ex, pu), the exchange for the counted unit
     * (ex2), batch items (pbi) and per-plan stock checks (tpsc).
     */
    private String exchangeJoinSql = " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid  LEFT JOIN productStocksCheck tpsc ON (tpc.planUid=tpsc.planUid AND tpc.uid=tpsc.productUid) ";

}
