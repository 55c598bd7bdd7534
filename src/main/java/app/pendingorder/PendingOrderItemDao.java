/*
 * Persists pending-order line items in the local pendingOrderItem table and rebuilds them from it.
 * One shared instance holds a writable database handle, and every method on it needs createTable
 * to have run so that the table, its later-added columns and its index exist. Writes pass through
 * toContentValues, which turns amounts into strings from AmountUtils and nested objects into Gson
 * JSON. queryItems reverses that by reading each column at a fixed position and re-resolving
 * product attributes through ProductAttributeDao. getTableDishesStatus adds up one order's rows
 * into served and total quantities.
 */
package app.pendingorder;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import app.db.ProductAttributeDao;
import app.promotion.ProductAttributeUtils;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton. Every method uses the same db handle, so callers share one connection
 * to the table.
 */
public class PendingOrderItemDao {

    /**
     * Created on the first getInstance call and never reset.
     */
    private static PendingOrderItemDao instance;
    /**
     * Taken in the constructor and taken again in createTable. All reads and writes in this class
     * go through it.
     */
    private SQLiteDatabase db;

    private PendingOrderItemDao() {
        db = DatabaseHelper.getWritableDatabase();
    }

    /**
     * Maps an item to column values for both insert and update. The keys must match the column
     * names in createTable exactly, including the capitalised PromotionComboGroupRuleUid. The
     * isPackBox and kdsItemUid columns are never written here.
     */
    private ContentValues toContentValues(PendingOrderItem pendingOrderItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", pendingOrderItem.getUserId());
        contentValues.put("uid", pendingOrderItem.getUid());
        contentValues.put("pendingOrderUid", pendingOrderItem.getPendingOrderUid());
        contentValues.put("productUid", pendingOrderItem.getProductUid());
        // ContentValues stores a boolean as 1 or 0 in SQLite, which is why queryItems compares
        // this column to 1.
        contentValues.put("isNullCodeProduct", pendingOrderItem.isNullCodeProduct());
        // Amounts are stored as strings from AmountUtils, not as doubles. Later, queryItems reads
        // some of these columns back as doubles and others as strings.
        contentValues.put("buyPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getBuyPrice()));
        contentValues.put("systemPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getSystemPrice()));
        contentValues.put("sellPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getSellPrice()));
        // The nullable amounts are put only when set. On insert a missing key leaves the column
        // NULL. On update the column keeps the value it already had, because update writes only
        // the keys that are present. queryItems turns those NULL columns back into null through
        // its isNull checks.
        if (pendingOrderItem.getPromotionalPrice() != null) {
            contentValues.put("promotionalPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPromotionalPrice()));
        }
        if (pendingOrderItem.getCustomerPrice() != null) {
            contentValues.put("customerPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getCustomerPrice()));
        }
        if (pendingOrderItem.getCustomerDiscount() != null) {
            contentValues.put("customerDiscount", AmountUtils.toPlainStringOrZero(pendingOrderItem.getCustomerDiscount()));
        }
        if (pendingOrderItem.getManualDiscount() != null) {
            contentValues.put("manualDiscount", AmountUtils.toPlainStringOrZero(pendingOrderItem.getManualDiscount()));
        }
        if (pendingOrderItem.getPromotionDiscount() != null) {
            contentValues.put("promotionDiscount", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPromotionDiscount()));
        }
        contentValues.put("productAttributeSubtotal", AmountUtils.toPlainStringOrZero(pendingOrderItem.getProductAttributeSubtotal()));
        contentValues.put("discountedProductAttributeSubtotal", AmountUtils.toPlainStringOrZero(pendingOrderItem.getDiscountedProductAttributeSubtotal()));
        contentValues.put("quantity", AmountUtils.toPlainStringOrZero(pendingOrderItem.getQuantity()));
        contentValues.put("sellPriceWithoutTax", AmountUtils.toPlainStringOrZero(pendingOrderItem.getSellPriceWithoutTax()));
        contentValues.put("taxFee", AmountUtils.toPlainStringOrZero(pendingOrderItem.getTaxFee()));
        contentValues.put("promotionComboGroupBatchNo", pendingOrderItem.getPromotionComboGroupBatchNo());
        contentValues.put("promotionComboGroupUid", pendingOrderItem.getPromotionComboGroupUid());
        contentValues.put("promotionComboGroupQuantity", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPromotionComboGroupQuantity()));
        contentValues.put("promotionComboGroupName", pendingOrderItem.getPromotionComboGroupName());
        contentValues.put("promotionComboGroupSystemPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPromotionComboGroupSystemPrice()));
        contentValues.put("promotionComboGroupSellPrice", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPromotionComboGroupSellPrice()));
        contentValues.put("PromotionComboGroupRuleUid", pendingOrderItem.getPromotionComboGroupRuleUid());
        contentValues.put("productName", pendingOrderItem.getProductName());
        contentValues.put("barcode", pendingOrderItem.getBarcode());
        contentValues.put("scanBarcode", pendingOrderItem.getScanBarcode());
        contentValues.put("totalProfit", AmountUtils.toPlainStringOrZero(pendingOrderItem.getTotalProfit()));
        contentValues.put("subTotal", AmountUtils.toPlainStringOrZero(pendingOrderItem.getSubTotal()));
        contentValues.put("giveReason", pendingOrderItem.getGiveReason());
        contentValues.put("orderBatchUid", pendingOrderItem.getOrderBatchUid());
        // Gson serialises a null object as the text "null". That text passes the != null check in
        // queryItems, and fromJson turns it back into null, so the round trip keeps null values.
        contentValues.put("orderBatch", JsonUtil.getGson().toJson(pendingOrderItem.getOrderBatch()));
        contentValues.put("productAttributes", JsonUtil.getGson().toJson(pendingOrderItem.getProductAttributes()));
        contentValues.put("guiders", pendingOrderItem.getGuiders());
        contentValues.put("discountDetails", pendingOrderItem.getDiscountDetails());
        // A missing status is stored as Normal, so the dishesStatus column is always filled by
        // this class and getTableDishesStatus never sees a NULL from these writes.
        if (pendingOrderItem.getDishesStatus() != null) {
            contentValues.put("dishesStatus", pendingOrderItem.getDishesStatus().getStatus());
        } else {
            contentValues.put("dishesStatus", DishesStatus.Normal.getStatus());
        }
        contentValues.put("createdDateTime", pendingOrderItem.getCreatedDateTime());
        contentValues.put("updatedDateTime", pendingOrderItem.getUpdatedDateTime());
        contentValues.put("remark", pendingOrderItem.getRemark());
        contentValues.put("isWaitWeigh", pendingOrderItem.getIsWaitWeigh());
        contentValues.put("thirdCouponInfoUid", pendingOrderItem.getThirdCouponInfoUid());
        contentValues.put("additionalInfo", JsonUtil.getGson().toJson(pendingOrderItem.getAdditionalInfo()));
        contentValues.put("standardPackage", pendingOrderItem.getStandardPackage());
        // Booleans are written as 1 or 0 integers, and queryItems treats only 1 as true.
        contentValues.put("isHotpotBaseProduct", pendingOrderItem.getIsHotpotBaseProduct() ? 1 : 0);
        contentValues.put("hotpotType", pendingOrderItem.getHotpotType());
        contentValues.put("customerPassProductUid", pendingOrderItem.getCustomerPassProductUid());
        // As with the amounts above, a null here leaves the column untouched on update and NULL on
        // insert. queryItems keeps such NULLs as null.
        if (pendingOrderItem.getPassProductUseTime() != null)
            contentValues.put("passProductUseTime", AmountUtils.toPlainStringOrZero(pendingOrderItem.getPassProductUseTime()));
        if (pendingOrderItem.getAuxiliaryQuantity() != null)
            contentValues.put("auxiliaryUnitQuantity", AmountUtils.toPlainStringOrZero(pendingOrderItem.getAuxiliaryQuantity()));
        contentValues.put("auxiliaryProductUnitUid", pendingOrderItem.getAuxiliaryProductUnitUid());
        contentValues.put("isPacked", pendingOrderItem.isPacked() ? 1 : 0);
        return contentValues;
    }

    /**
     * Synchronized so that concurrent first callers cannot each build their own instance. After
     * that, every caller gets the same object.
     */
    public synchronized static PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }

        return instance;
    }

    /**
     * Creates the table if it is absent, then brings an existing table up to date. Column order
     * matters, because queryItems reads columns 0 to 51 by position. Always returns true; a
     * failing execSQL throws rather than returning false.
     */
    public boolean createTable() {
        db = DatabaseHelper.getWritableDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "pendingOrderUid INTEGER NOT NULL," +
                "productUid INTEGER," +
                "isNullCodeProduct TINYINT(1)," +
                "buyPrice DECIMAL," +
                "systemPrice DECIMAL," +
                "sellPrice DECIMAL," +
                "promotionalPrice DECIMAL," +
                "customerPrice DECIMAL," +
                "customerDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "productAttributeSubtotal DECIMAL," +
                "discountedProductAttributeSubtotal DECIMAL," +
                "quantity DECIMAL(10,4)," +
                "sellPriceWithoutTax DECIMAL," +
                "taxFee DECIMAL," +
                "promotionComboGroupBatchNo VARCHAR(50)," +
                "promotionComboGroupUid INTEGER," +
                "promotionComboGroupQuantity DECIMAL(10,4)," +
                "promotionComboGroupName VARCHAR (50)," +
                "promotionComboGroupSystemPrice DECIMAL," +
                "promotionComboGroupSellPrice DECIMAL," +
                "PromotionComboGroupRuleUid INTEGER," +
                "productName VARCHAR(50)," +
                "barcode VARCHAR(50)," +
                "scanBarcode VARCHAR(50) DEFAULT NULL," +
                "totalProfit DECIMAL," +
                "subTotal DECIMAL," +
                "giveReason VARCHAR(200) DEFAULT NULL," +
                "orderBatchUid INTEGER," +
                "orderBatch TEXT," +
                "productAttributes TEXT," +
                "guiders TEXT," +
                "discountDetails TEXT," +
                "dishesStatus SMALLINT(6)," +
                "createdDateTime TEXT," +
                "updatedDateTime TEXT," +
                "remark VARCHAR," +
                "kdsItemUid INTEGER," +
                "isWaitWeigh SMALLINT(4)," +
                "thirdCouponInfoUid INTEGER," +
                "additionalInfo VARCHAR," +
                "standardPackage VARCHAR(500)," +
                "isHotpotBaseProduct INTEGER," +
                "hotpotType TEXT," +
                "customerPassProductUid INTEGER NULL," +
                "passProductUseTime DECIMAL(10,4) NULL," +
                "auxiliaryUnitQuantity DECIMAL(10,4) DEFAULT NULL," +
                "auxiliaryProductUnitUid BIGINT(20) DEFAULT NULL," +
                "isPackBox TINYINT(1)," +
                "isPacked TINYINT(1)," +
                "UNIQUE(uid, userId));";

        db.execSQL(sql);

        // CREATE TABLE IF NOT EXISTS does nothing to a table that already exists, so these
        // addColumn calls are how older tables gain the two packing columns. Those columns are
        // appended last, after auxiliaryProductUnitUid, which matches their position in a freshly
        // created table.
        DatabaseHelper.addColumn("pendingOrderItem", "isPackBox", "TINYINT(1)", "'0'");
        DatabaseHelper.addColumn("pendingOrderItem", "isPacked", "TINYINT(1)", "'0'");
        // The index on pendingOrderUid serves the per-order filters in deleteByPendingOrderUid and
        // getTableDishesStatus.
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderItem_pendingOrderUidIdx` ON `pendingOrderItem` (`pendingOrderUid`);");
        return true;
    }

    /**
     * Replaces all rows of one order with the given list: it deletes every row for
     * pendingOrderUid, then inserts each item in order. It stops at the first insert that returns
     * -1, for example a duplicate (uid, userId), and returns false. Rows inserted before that
     * point stay, and the deleted rows are not restored. An empty list simply clears the order and
     * returns true.
     */
    public boolean deleteByPendingOrderUid(long pendingOrderUid, List<PendingOrderItem> pendingOrderItems) {
        db.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{"" + pendingOrderUid});

        for (PendingOrderItem item : pendingOrderItems) {
            if (insert(item) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Matches on uid alone, although the unique key is (uid, userId). Returns the number of rows
     * changed, which save uses to decide whether to insert instead.
     */
    public int update(PendingOrderItem pendingOrderItem) {
        return db.update("pendingOrderItem", toContentValues(pendingOrderItem), "uid=?", new String[]{"" + pendingOrderItem.getUid()});
    }


    /**
     * Adds up quantities over one order's rows. Rows marked ServeOfFood count as served, and the
     * result becomes ServeOfFood once every counted quantity is served. With no matching rows,
     * moveToFirst fails and the result stays Normal with zero totals.
     */
    public TableDishesStatus getTableDishesStatus(long pendingOrderUid) {
        BigDecimal dishedTotalQty = BigDecimal.ZERO;
        BigDecimal dishedServedQty = BigDecimal.ZERO;
        TableDishesStatus tableDishesStatus = new TableDishesStatus(DishesStatus.Normal, dishedTotalQty, dishedServedQty);

        // The left join keeps items that have no cate row. For those, isWeighing is NULL, getInt
        // reads it as 0, and the item counts as not weighed. Rows with either of the two excluded
        // productUid values take no part in the totals.
        String statusSql = "select poi.quantity, poi.dishesStatus, poi.promotionComboGroupQuantity, cate.isWeighing" +
                " from pendingOrderItem poi left join cate on poi.productUid=cate.productUid" +
                " where poi.pendingOrderUid=? AND poi.productUid<>? AND poi.productUid<>?";

        // The order uid and both excluded product uids are bound as string arguments, in the same
        // order as the three placeholders.
        Cursor statusCursor = db.rawQuery(statusSql, new String[]{pendingOrderUid + "", "999912388869479999", "88881238886947888"});
        if (statusCursor != null) {
            if (statusCursor.moveToFirst()) {
                while (!statusCursor.isAfterLast()) {
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(statusCursor.getString(0));
                    int dishesStatus = statusCursor.getInt(1);
                    BigDecimal promotionComboGroupQuantity = AmountUtils.parseDecimalOrZero(statusCursor.getString(2));
                    boolean isWeighing = statusCursor.getInt(3) == 1;
                    // A weighed item's quantity is a weight, so it counts as its
                    // promotionComboGroupQuantity when that is positive, and as one unit
                    // otherwise. Example: a weighed row with quantity 0.75 and combo quantity 0
                    // adds 1 to the total, not 0.75.
                    if (isWeighing) {
                        quantity = promotionComboGroupQuantity.compareTo(BigDecimal.ZERO) > 0 ? promotionComboGroupQuantity : BigDecimal.ONE;
                    }

                    dishedTotalQty = dishedTotalQty.add(quantity);
                    // Example: rows of 2 served, 1 normal, and a weighed 0.75 served give total 4
                    // and served 3, so the status stays Normal. Once the normal row is served,
                    // both become 4.
                    if (dishesStatus == DishesStatus.ServeOfFood.getStatus()) {
                        dishedServedQty = dishedServedQty.add(quantity);
                    }
                    statusCursor.moveToNext();
                }

                tableDishesStatus.setDishedTotalQty(dishedTotalQty);
                tableDishesStatus.setDishedServedQty(dishedServedQty);

                // compareTo ignores scale, so a total of 4.0 and a served count of 4 still count
                // as equal.
                if (dishedTotalQty.compareTo(dishedServedQty) == 0) {
                    tableDishesStatus.setDishesStatus(DishesStatus.ServeOfFood);
                }
            }
            statusCursor.close();
        }
        return tableDishesStatus;
    }

    /**
     * Inserts each item in order and stops at the first failure, returning false. Earlier inserts
     * are kept. insert returns -1 on failure, so this <= -1 test works the same as the == -1 test
     * in deleteByPendingOrderUid.
     */
    public boolean insertAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem item : pendingOrderItems) {
            if (insert(item) <= -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Upsert keyed on uid: it tries update first, and inserts only when no row matched. An insert
     * that fails on the (uid, userId) unique constraint returns -1, so the result is false.
     */
    public boolean save(PendingOrderItem pendingOrderItem) {
        int result = update(pendingOrderItem);
        if (result > 0) {
            return true;
        }
        if (insert(pendingOrderItem) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Saves items one by one and stops at the first failed save. Items saved before it remain
     * written.
     */
    public boolean saveAll(List<PendingOrderItem> pendingOrderItems) {
        for (PendingOrderItem item : pendingOrderItems) {
            if (!save(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first row whose uid matches, or null when there is none. Rows with the same uid
     * under different userIds are not told apart.
     */
    public PendingOrderItem getByUid(long uid) {
        List<PendingOrderItem> pendingOrderItems = queryItems("uid=?", new String[]{"" + uid});
        if (pendingOrderItems.size() > 0) {
            return pendingOrderItems.get(0);
        }
        return null;
    }


    /**
     * Builds items from every row matching a WHERE clause with ? arguments; a null selection
     * returns the whole table. The result is never null and is empty when nothing matches or the
     * cursor is null.
     */
    public ArrayList<PendingOrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderItem> result = new ArrayList<>();
        // A null projection selects every column in table order. That is why the reads below can
        // use fixed indexes 0 to 51, which must follow the column order in createTable.
        Cursor cursor = db.query("pendingOrderItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    int isNullCodeProduct = cursor.getInt(5);
                    // getDouble reads a NULL column as 0.0, so these non-nullable amounts never
                    // come back as null. Text such as "12.50" stored by toContentValues is
                    // converted to a double here.
                    BigDecimal buyPrice = AmountUtils.fromDouble(cursor.getDouble(6));
                    BigDecimal systemPrice = AmountUtils.fromDouble(cursor.getDouble(7));
                    BigDecimal sellPrice = AmountUtils.fromDouble(cursor.getDouble(8));
                    // The isNull checks keep NULL distinct from zero for the amounts that
                    // toContentValues writes only when set.
                    BigDecimal promotionalPrice = cursor.isNull(9) ? null : AmountUtils.fromDouble(cursor.getDouble(9));
                    BigDecimal customerPrice = cursor.isNull(10) ? null : AmountUtils.fromDouble(cursor.getDouble(10));
                    // Discounts and quantities are read as strings and parsed, not read through
                    // getDouble.
                    BigDecimal customerDiscount = cursor.isNull(11) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    BigDecimal manualDiscount = cursor.isNull(12) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    BigDecimal promotionDiscount = cursor.isNull(13) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(13));
                    BigDecimal productAttributeSubtotal = AmountUtils.fromDouble(cursor.getDouble(14));
                    BigDecimal discountedProductAttributeSubtotal = AmountUtils.fromDouble(cursor.getDouble(15));
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(16));
                    BigDecimal sellPriceWithoutTax = AmountUtils.fromDouble(cursor.getDouble(17));
                    BigDecimal taxFee = AmountUtils.fromDouble(cursor.getDouble(18));
                    String promotionComboGroupBatchNo = cursor.getString(19);
                    long promotionComboGroupUid = cursor.getLong(20);
                    BigDecimal promotionComboGroupQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(21));
                    String promotionComboGroupName = cursor.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = AmountUtils.fromDouble(cursor.getDouble(23));
                    BigDecimal promotionComboGroupSellPrice = AmountUtils.fromDouble(cursor.getDouble(24));
                    long promotionComboGroupRuleUid = cursor.getLong(25);
                    String productName = cursor.getString(26);
                    String barcode = cursor.getString(27);
                    String scanBarcode = cursor.getString(28);
                    BigDecimal totalProfit = AmountUtils.fromDouble(cursor.getDouble(29));
                    BigDecimal subTotal = AmountUtils.fromDouble(cursor.getDouble(30));
                    String giveReason = cursor.getString(31);
                    long orderBatchUid = cursor.getLong(32);
                    String orderBatchJson = cursor.getString(33);
                    String productAttributesJson = cursor.getString(34);
                    String guiders = cursor.isNull(35) ? null : cursor.getString(35);
                    String discountDetails = cursor.getString(36);
                    int dishesStatus = cursor.getInt(37);
                    String createdDateTime = cursor.getString(38);
                    String updatedDateTime = cursor.getString(39);
                    String remark = cursor.getString(40);
                    long kdsItemUid = cursor.getLong(41);
                    int isWaitWeigh = cursor.getInt(42);
                    long thirdCouponInfoUid = cursor.getLong(43);
                    String additionalInfoJson = cursor.getString(44);
                    String standardPackage = cursor.getString(45);
                    int isHotpotBaseProduct = cursor.getInt(46);
                    String hotpotType = cursor.getString(47);
                    Long customerPassProductUid = cursor.isNull(48) ? null : cursor.getLong(48);
                    BigDecimal passProductUseTime = cursor.isNull(49) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(49));
                    BigDecimal auxiliaryQuantity = cursor.isNull(50) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(50));
                    long auxiliaryProductUnitUid = cursor.getLong(51);
                    // isPacked is found by name instead of by position. A missing column or a NULL
                    // value counts as not packed.
                    int isPackedCol = cursor.getColumnIndex("isPacked");
                    boolean isPacked = false;
                    if (isPackedCol >= 0 && !cursor.isNull(isPackedCol)) {
                        isPacked = cursor.getInt(isPackedCol) == 1;
                    }

                    PendingOrderItem pendingOrderItem = new PendingOrderItem();
                    pendingOrderItem.setId(id);
                    pendingOrderItem.setUid(uid);
                    pendingOrderItem.setUserId(userId);
                    pendingOrderItem.setPendingOrderUid(pendingOrderUid);
                    pendingOrderItem.setProductUid(productUid);
                    pendingOrderItem.setNullCodeProduct(isNullCodeProduct == 1 ? true : false);
                    pendingOrderItem.setBuyPrice(buyPrice);
                    pendingOrderItem.setSystemPrice(systemPrice);
                    pendingOrderItem.setSellPrice(sellPrice);
                    pendingOrderItem.setPromotionalPrice(promotionalPrice);
                    pendingOrderItem.setCustomerPrice(customerPrice);
                    pendingOrderItem.setCustomerDiscount(customerDiscount);
                    pendingOrderItem.setManualDiscount(manualDiscount);
                    pendingOrderItem.setPromotionDiscount(promotionDiscount);
                    pendingOrderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                    pendingOrderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                    pendingOrderItem.setQuantity(quantity);
                    pendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                    pendingOrderItem.setTaxFee(taxFee);
                    pendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                    pendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                    pendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                    pendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                    pendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                    pendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                    pendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                    pendingOrderItem.setProductName(productName);
                    pendingOrderItem.setBarcode(barcode);
                    pendingOrderItem.setScanBarcode(scanBarcode);
                    pendingOrderItem.setTotalProfit(totalProfit);
                    pendingOrderItem.setSubTotal(subTotal);
                    pendingOrderItem.setGiveReason(giveReason);
                    pendingOrderItem.setOrderBatchUid(orderBatchUid);
                    // The orderBatch and additionalInfo JSON columns are parsed only when the
                    // column is not NULL. The stored text "null" parses to null.
                    if (orderBatchJson != null) {
                        pendingOrderItem.setOrderBatch(JsonUtil.getGson().fromJson(orderBatchJson, OrderBatch.class));
                    }

                    // Rebuilds the attribute list from JSON, then updates each entry from the
                    // current ProductAttributeDao record with the same uid. The list is then
                    // passed to ProductAttributeUtils.mergeSdkProductAttributes, and the item
                    // keeps the result. This runs one extra query per attribute per row.
                    if (productAttributesJson != null) {
                        Type type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();

                        List<SdkProductAttribute> productAttributes = JsonUtil.getGson().fromJson(productAttributesJson, type);
                        if (productAttributes != null) {
                            for (int i = 0; i < productAttributes.size(); i++) {
                                SdkProductAttribute temSdkProductAttribute = productAttributes.get(i);
                                // When no current record exists for the uid,
                                // originalAttributeValue is left as it was parsed from JSON.
                                List<SdkProductAttribute> tempProductAttributes = ProductAttributeDao
                                        .getInstance().queryItems("uid=?", new String[]{"" + temSdkProductAttribute.getUid()});
                                if (tempProductAttributes.size() > 0) {
                                    SdkProductAttribute tmpProductAttribute = tempProductAttributes.get(0);
                                    temSdkProductAttribute.setOriginalAttributeValue(tmpProductAttribute.getAttributeValue());
                                }
                                // selectedQty is the quantity cut down to an int, so 2.7 becomes
                                // 2. A null quantity leaves selectedQty unchanged.
                                BigDecimal qty = temSdkProductAttribute.getQuantity();
                                if (qty != null) {
                                    temSdkProductAttribute.setSelectedQty(qty.intValue());
                                }
                            }
                        }

                        // If Gson yields a null list, the null is still passed to
                        // mergeSdkProductAttributes.
                        pendingOrderItem.setProductAttributes(ProductAttributeUtils.mergeSdkProductAttributes(productAttributes));
                    }

                    pendingOrderItem.setGuiders(guiders);
                    pendingOrderItem.setDiscountDetails(discountDetails);
                    // Converts the stored integer back through DishesStatus.getDishesStatus.
                    // toContentValues wrote the integer from getStatus(), with Normal when no
                    // status was set.
                    pendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishesStatus));
                    pendingOrderItem.setCreatedDateTime(createdDateTime);
                    pendingOrderItem.setUpdatedDateTime(updatedDateTime);
                    pendingOrderItem.setRemark(remark);
                    pendingOrderItem.setIsWaitWeigh(isWaitWeigh);
                    pendingOrderItem.setThirdCouponInfoUid(thirdCouponInfoUid);
                    if (additionalInfoJson != null) {
                        pendingOrderItem.setAdditionalInfo(JsonUtil.getGson().fromJson(additionalInfoJson, PendingOrderItemAdditionalInfo.class));
                    }
                    pendingOrderItem.setStandardPackage(standardPackage);
                    pendingOrderItem.setIsHotpotBaseProduct(isHotpotBaseProduct == 1);
                    pendingOrderItem.setHotpotType(hotpotType);
                    pendingOrderItem.setCustomerPassProductUid(customerPassProductUid);
                    pendingOrderItem.setPassProductUseTime(passProductUseTime);
                    pendingOrderItem.setAuxiliaryQuantity(auxiliaryQuantity);
                    pendingOrderItem.setAuxiliaryProductUnitUid(auxiliaryProductUnitUid);
                    pendingOrderItem.setPacked(isPacked);
                    result.add(pendingOrderItem);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return result;
    }


    /**
     * Removes every row in the table, for all users and orders.
     */
    public void deleteAll() {
        db.delete("pendingOrderItem", null, null);
    }


    /**
     * Passes the clause straight to delete, so a null selection removes every row, the same as
     * deleteAll.
     */
    public void deleteWhere(String selection, String[] selectionArgs) {
        db.delete("pendingOrderItem", selection, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate (uid,
     * userId). The callers above depend on that -1.
     */
    public long insert(PendingOrderItem pendingOrderItem) {
        return db.insert("pendingOrderItem", null, toContentValues(pendingOrderItem));
    }
}
