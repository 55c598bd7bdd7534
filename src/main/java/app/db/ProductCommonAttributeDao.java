/*
 * Reads per-product common attributes from productcommonattribute, a table that
 * ProductCommonAttributeStore creates when createTable is called. Two flag lookups read one column
 * of the first row for a product uid, and any value other than a stored 1 counts as off.
 * queryAttributes maps each matching row into a sync entity, turning nullable columns into null or
 * into a default. For timed products it also fills in a missing minimum charge from the product's
 * enabled sell price. The db handle and tableName come from BaseTable, and createTable sets db.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCommonAttributeDao extends BaseTable {

    private static ProductCommonAttributeDao instance;

    private ProductCommonAttributeDao() {
        // Set for BaseTable; the queries below still spell out the table name.
        tableName = "productcommonattribute";
    }

    public synchronized static ProductCommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // Sets the inherited handle before delegating, so the lookups in this class use the
        // current database.
        db = DatabaseHelper.getDatabase();
        return ProductCommonAttributeStore.getInstance().createTable();
    }

    /**
     * Removes every attribute row for the product; if no row matches, nothing happens.
     */
    public synchronized void deleteByProductUid(long productUid) {
        db.delete("productcommonattribute", "productUid=?", new String[]{productUid + ""});
    }

    public boolean isEnableBatch(long uid) {
        // The final "1" is the row limit, so only the first row is read if several rows share a
        // productUid; no row, or a NULL column, makes the result false.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableBatch"}, "productUid=?",
                new String[]{uid + ""}, null, null, null, "1");
        Integer enableBatch = null;

        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Boxed so that a NULL column stays distinct from 0 until the final check.
                enableBatch = cursor.getInt(0);
            }
            cursor.close();
        }

        return enableBatch != null && enableBatch == 1;
    }

    /**
     * 是否使用追溯码管理该商品
     *
     * @param uid 商品uid
     * @return true：使用；false：不使用
     */
    public boolean isEnableTraceabilityCode(long uid) {
        // Follows the same pattern as isEnableBatch: one row at most, and a missing row, a NULL or
        // any value other than 1 counts as not using the code.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableTraceabilityCode"}, "productUid=?",
                new String[]{uid + ""}, null, null, null, "1");
        Integer enableTraceabilityCode = null;

        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                enableTraceabilityCode = cursor.getInt(0);
            }
            cursor.close();
        }

        return enableTraceabilityCode != null && enableTraceabilityCode == 1;
    }

    /**
     * searchKeywords is a SQL where clause with ? placeholders, and values binds them in order;
     * passing null for both returns every row.
     */
    public ArrayList<cn.garravan.valririo.sync.entity.SyncProductCommonAttribute> queryAttributes(String searchKeywords,
                                                                                              String[] values) {
        ArrayList<cn.garravan.valririo.sync.entity.SyncProductCommonAttribute> productCommonAttributes = new ArrayList<>();

        Logger2.debug("GGG database = " + db + ", tbname = productcommonattribute, searchKeywords = " + searchKeywords + ", values = " + values);
        // Null columns selects all columns, so the indexes below follow the table's column order;
        // indexes 3, 4, 6 and 11 are not read.
        Cursor cursor = db.query("productcommonattribute", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal rewardPoint = null;
                    // A NULL reward point stays null instead of becoming zero.
                    if (!cursor.isNull(5)) {
                        rewardPoint = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    }
                    // isTiming, minutesForSalePrice and atLeastMinutes are read without NULL
                    // checks; they feed the derived minimum amount further down.
                    int isTiming = cursor.getInt(7);
                    int minutesForSalePrice = cursor.getInt(8);
                    int atLeastMinutes = cursor.getInt(9);
                    Integer enableBatch = null;
                    if (!cursor.isNull(10)) {
                        enableBatch = cursor.getInt(10);
                    }

                    // The reward point type is parsed as a decimal, like rewardPoint, and stays
                    // null when the column is NULL.
                    BigDecimal rewardPointType = null;
                    if (!cursor.isNull(12)) {
                        rewardPointType = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    }

                    // brandUid and pluCode are read as they are; only the columns guarded by
                    // isNull keep NULL apart from a value.
                    long brandUid = cursor.getLong(13);

                    String pluCode = cursor.getString(14);
                    Integer enableSN = null;
                    if (!cursor.isNull(15)) {
                        enableSN = cursor.getInt(15);
                    }
                    Integer isBarcodeScale = null;
                    if (!cursor.isNull(16)) {
                        isBarcodeScale = cursor.getInt(16);
                    }
                    String stockPosition = null;
                    if (!cursor.isNull(17)) {
                        stockPosition = cursor.getString(17);
                    }
                    BigDecimal atLeastAmount = null;

                    // a stored zero counts as unset
                    if (!cursor.isNull(18)) {
                        atLeastAmount = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                        // compareTo ignores scale, so "0.00" parsed with scale 2 is cleared
                        // as well as a zero with scale 0.
                        if (atLeastAmount.compareTo(BigDecimal.ZERO) == 0) {
                            atLeastAmount = null;
                        }
                    }

                    // Only timed products without a usable stored amount get a derived one; a
                    // product that is not timed keeps null.
                    if (atLeastAmount == null && isTiming == 1) {
                        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(productUid);
                        // The zero check avoids dividing by zero, and a missing enabled product
                        // also leaves the amount null. Example: sellPrice 30, minutesForSalePrice
                        // 60 and atLeastMinutes 90 give 30/60 = 0.500000000 at nine places, and
                        // times 90 that is 45.000000000.
                        if (sdkProduct != null && minutesForSalePrice != 0) {
                            atLeastAmount = new BigDecimal(atLeastMinutes)
                                    .multiply(
                                            sdkProduct.getSellPrice()
                                                    .divide(new BigDecimal(minutesForSalePrice), 9, BigDecimal.ROUND_HALF_EVEN)
                                    );
                        }
                    }

                    // A NULL free-minutes value becomes 0, as discardPriceType does below, rather
                    // than null.
                    int minutesForFree = !cursor.isNull(19) ? cursor.getInt(19) : 0;

                    short discardPriceType = 0;
                    if (!cursor.isNull(20)) {
                        discardPriceType = cursor.getShort(20);
                    }

                    BigDecimal weight = null;
                    // weight and weightUnit stay null when the column is NULL, so callers can tell
                    // unset apart from zero.
                    if (!cursor.isNull(21)) {
                        weight = AmountUtils.parseDecimalOrZero(cursor.getString(21));
                    }

                    Integer weightUnit = null;
                    if (!cursor.isNull(22)) {
                        weightUnit = cursor.getInt(22);
                    }

                    cn.garravan.valririo.sync.entity.SyncProductCommonAttribute productCommonAttribute = new cn.garravan.valririo.sync.entity.SyncProductCommonAttribute();
                    productCommonAttribute.setUserId(userId);
                    productCommonAttribute.setProductUid(productUid);
                    productCommonAttribute.setRewardPoint(rewardPoint);
                    productCommonAttribute.setIsTiming(isTiming);
                    productCommonAttribute.setMinutesForSalePrice(minutesForSalePrice);
                    productCommonAttribute.setAtLeastMinutes(atLeastMinutes);
                    productCommonAttribute.setEnableBatch(enableBatch);
                    productCommonAttribute.setRewardPointType(rewardPointType);
                    productCommonAttribute.setBrandUid(brandUid);
                    productCommonAttribute.setPluCode(pluCode);
                    productCommonAttribute.setEnableSN(enableSN);
                    productCommonAttribute.setStockPosition(stockPosition);
                    productCommonAttribute.setAtLeastAmount(atLeastAmount);
                    productCommonAttribute.setMinutesForFree(minutesForFree);
                    productCommonAttribute.setDiscardPriceType(discardPriceType);
                    productCommonAttribute.setIsBarcodeScale(isBarcodeScale);
                    productCommonAttribute.setWeight(weight);
                    productCommonAttribute.setWeightUnit(weightUnit);
                    // These two are read without a NULL check and are always set, while columns 25
                    // to 33 below are set only when not NULL, so otherwise the entity keeps its
                    // own default.
                    productCommonAttribute.setIsNewly(cursor.getInt(23));
                    productCommonAttribute.setEnableTraceabilityCode(cursor.getInt(24));

                    if (!cursor.isNull(25)) {
                        int isPacking = cursor.getInt(25);
                        productCommonAttribute.setIsPacking(isPacking);
                    }

                    if (!cursor.isNull(26)) {
                        int ifNeedMake = cursor.getInt(26);
                        productCommonAttribute.setIfNeedMake(ifNeedMake);
                    }

                    if (!cursor.isNull(27)) {
                        int isWeighRefund = cursor.getInt(27);
                        productCommonAttribute.setIsWeighRefund(isWeighRefund);
                    }

                    if (!cursor.isNull(28)) {
                        int specProductOrder = cursor.getInt(28);
                        productCommonAttribute.setSpecProductOrder(specProductOrder);
                    }

                    if (!cursor.isNull(29)) {
                        BigDecimal referGrossRate = AmountUtils.parseDecimalOrZero(cursor.getString(29));
                        productCommonAttribute.setReferGrossRate(referGrossRate);
                    }

                    if (!cursor.isNull(30)) {
                        BigDecimal stepSellQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(30));
                        productCommonAttribute.setStepSellQuantity(stepSellQuantity);
                    }

                    if (!cursor.isNull(31)) {
                        BigDecimal maxSellQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(31));
                        productCommonAttribute.setMaxSellQuantity(maxSellQuantity);
                    }

                    if (!cursor.isNull(32)) {
                        String rshopDisplayName = cursor.getString(32);
                        // The display name and the stock position text are copied as stored when
                        // not NULL.
                        productCommonAttribute.setRShopDisplayName(rshopDisplayName);
                    }

                    if (!cursor.isNull(33)) {
                        String pos = cursor.getString(33);
                        productCommonAttribute.setStockPositionObj(pos);
                    }

                    // One entity per row; an empty result or a null cursor gives an empty list.
                    productCommonAttributes.add(productCommonAttribute);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productCommonAttributes;
    }
}
