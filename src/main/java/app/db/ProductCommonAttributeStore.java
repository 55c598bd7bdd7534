/*
 * Keeps one row of extra settings per product in productcommonattribute and reads them back.
 * createTable builds the table, with productUid unique and an index on pluCode, and assigns the
 * inherited db handle that the other methods use. Two flag checks each read a single column for
 * one product, and deleteByProductUid removes a product's row. queryAttributes turns matching rows
 * into SyncProductCommonAttribute objects, and when a timed product has no stored minimum charge
 * it derives one from the product's sell price via ProductDao.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class ProductCommonAttributeStore extends BaseTable {

    /**
     * Sets the inherited tableName to the same literal that every query below names directly.
     */
    private ProductCommonAttributeStore() {
        tableName = "productcommonattribute";
    }

    private static ProductCommonAttributeStore instance;

    /**
     * synchronized, so concurrent first calls still build only one instance.
     */
    public synchronized static ProductCommonAttributeStore getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeStore();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // queryAttributes reads most columns by position, so a new column must go after
        // limitMinSellPrice or every index there shifts. IF NOT EXISTS makes the call repeatable,
        // but it leaves an existing table's columns unchanged.
        String sql = "CREATE TABLE IF NOT EXISTS " + "productcommonattribute" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "commissionType INT(2) NULL DEFAULT NULL," +
                "commissionValue DECIMAL(10,2) NULL DEFAULT NULL," +
                "rewardPoint DECIMAL(10,2) NULL DEFAULT NULL," +
                "canAppointed INT(2) NULL DEFAULT NULL," +
                "isTiming INT(2) NULL DEFAULT NULL," +
                "minutesForSalePrice INT(10) NULL DEFAULT NULL," +
                "atLeastMinutes INT(10) NULL DEFAULT NULL," +
                "enableBatch INT(2) NULL DEFAULT NULL," +
                "stockDeductionType INT(2) NULL DEFAULT NULL," +
                "rewardPointType DECIMAL(10,2) NULL DEFAULT NULL," +
                "brandUid BIGINT(19) NULL DEFAULT NULL," +
                "pluCode VARCHAR(16) DEFAULT NULL," +
                "enableSN SMALLINT(2) DEFAULT NULL," +
                "isBarcodeScale SMALLINT(2) DEFAULT NULL," +
                "stockPosition VARCHAR(64) DEFAULT NULL," +
                "atLeastAmount DECIMAL(10,2) DEFAULT NULL," +
                "minutesForFree INT(10) DEFAULT NULL," +
                "discardPriceType INT(4) DEFAULT 0," +
                "weight DECIMAL(10,5) DEFAULT NULL," +
                "weightUnit SMALLINT(2) DEFAULT NULL," +
                "isNewly SMALLINT(4) NULL DEFAULT NULL," +
                "enableTraceabilityCode SMALLINT(2) DEFAULT NULL," +
                "isPacking SMALLINT(4) DEFAULT NULL," +
                "ifNeedMake SMALLINT(4) DEFAULT NULL," +
                "isWeighRefund SMALLINT(4) DEFAULT NULL," +
                "specProductOrder INT(10) NULL DEFAULT NULL," +
                "referGrossRate DECIMAL(5,2) NULL DEFAULT NULL," +
                "stepSellQuantity DECIMAL(11,3) NULL DEFAULT NULL," +
                "maxSellQuantity DECIMAL(11,3) NULL DEFAULT NULL," +
                "rShopDisplayName VARCHAR(255) NULL DEFAULT NULL," +
                "stockPositionObj VARCHAR(64) DEFAULT NULL," +
                "allowMelveRelOutReturn SMALLINT(4) DEFAULT NULL," +
                "limitMinSellPrice DECIMAL(10,2) NULL DEFAULT NULL," +
                "UNIQUE(productUid)" +
                ");";

        db.execSQL(sql);
        // Speeds up queries that filter on pluCode. IF NOT EXISTS keeps repeat calls harmless.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcommonattributePluCodeIds` ON `productcommonattribute` (`pluCode`);");

        return true;
    }

    /**
     * 根据商品uid删除对应的属性
     *
     * @param productUid
     */
    public synchronized void deleteByProductUid(long productUid) {
        // UNIQUE(productUid) means this removes at most one row, and an unknown uid removes
        // nothing.
        db.delete("productcommonattribute", "productUid=?", new String[]{productUid + ""});
    }

    public boolean isEnableBatch(long productUid) {
        // Limit "1" fetches at most one row. The result is true only when the stored value is
        // exactly 1. A missing row, a NULL value or any other number such as 0 or 2 gives false.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableBatch"},
                "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer enableBatch = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    enableBatch = cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return enableBatch != null && enableBatch == 1;
    }

    public boolean isEnableTraceabilityCode(long productUid) {
        // Same rule as isEnableBatch: only a stored 1 counts as enabled.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableTraceabilityCode"},
                "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer enableTraceabilityCode = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    enableTraceabilityCode = cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return enableTraceabilityCode != null && enableTraceabilityCode == 1;
    }


    public ArrayList<SyncProductCommonAttribute> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SyncProductCommonAttribute> list = new ArrayList<>();

        Logger2.info("GGG database = " + db + ", tbname = " + "productcommonattribute" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list selects every column in table order, which the positional reads below
        // depend on. A null selection returns all rows, in no requested order, and an empty result
        // gives an empty list.
        Cursor cursor = db.query("productcommonattribute", null, searchKeywords, values, null, null,  null);
        if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // Indexes follow createTable, with id at 0. Columns 3, 4, 6 and 11
                        // (commissionType, commissionValue, canAppointed, stockDeductionType) are
                        // never read here. userId, productUid, isTiming, minutesForSalePrice,
                        // atLeastMinutes and brandUid are read without a null check.
                        int userId = cursor.getInt(1);
                        long productUid = cursor.getLong(2);
                        // DECIMAL values are read as strings and parsed by
                        // AmountUtils.parseDecimalOrZero. The isNull check keeps a missing value
                        // as null rather than passing it to the parser.
                        BigDecimal rewardPoint = cursor.isNull(5) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(5));
                        int isTiming = cursor.getInt(7);
                        int minutesForSalePrice = cursor.getInt(8);
                        int atLeastMinutes = cursor.getInt(9);
                        Integer enableBatch = cursor.isNull(10) ? null : cursor.getInt(10);
                        BigDecimal rewardPointType = cursor.isNull(12) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(12));
                        long brandUid = cursor.getLong(13);
                        String pluCode = cursor.getString(14);
                        Integer enableSN = cursor.isNull(15) ? null : cursor.getInt(15);
                        Integer isBarcodeScale = cursor.isNull(16) ? null : cursor.getInt(16);
                        String stockPosition = cursor.isNull(17) ? null : cursor.getString(17);
                        BigDecimal atLeastAmount = cursor.isNull(18) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(18));
                        // A stored zero is treated as no minimum, so a timed product can use the
                        // derived value below. compareTo ignores scale, so a zero of any scale
                        // is cleared here.
                        if (!cursor.isNull(18) && atLeastAmount.compareTo(BigDecimal.ZERO) == 0) {
                            atLeastAmount = null;
                        }
                        // Only timed products with no stored minimum, or a zero one, get a derived
                        // value. The price per minute is sellPrice divided by minutesForSalePrice,
                        // rounded half-even to 9 places, and the minimum is that price times
                        // atLeastMinutes. For example, sellPrice 30, minutesForSalePrice 60 and
                        // atLeastMinutes 90 give 0.500000000 per minute and 45.000000000 overall.
                        if (atLeastAmount == null && isTiming == 1) {
                            SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(productUid);
                            // The zero check avoids an ArithmeticException from dividing by zero.
                            // If the product is not found or minutesForSalePrice is 0,
                            // atLeastAmount stays null. The lookup runs once for each qualifying
                            // row.
                            if (sdkProduct != null && minutesForSalePrice != 0) {
                                BigDecimal salePrice = sdkProduct.getSellPrice();
                                BigDecimal pricePer = salePrice.divide(new BigDecimal(minutesForSalePrice), 9, BigDecimal.ROUND_HALF_EVEN);
                                atLeastAmount = new BigDecimal(atLeastMinutes).multiply(pricePer);
                            }
                        }

                        // Unlike the nullable fields above, a NULL minutesForFree or
                        // discardPriceType becomes 0, which matches discardPriceType's column
                        // default.
                        int minutesForFree = cursor.isNull(19) ? 0 : cursor.getInt(19);
                        short discardPriceType = cursor.isNull(20) ? 0 : cursor.getShort(20);
                        BigDecimal weight = cursor.isNull(21) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(21));
                        Integer weightUnit = cursor.isNull(22) ? null : cursor.getInt(22);
                        // These two columns sit at the end of the table and are read by name
                        // through CursorUtil instead of by position.
                        Integer allowMelveRelOutReturn = CursorUtil.getInteger(cursor, "allowMelveRelOutReturn");
                        BigDecimal limitMinSellPrice = CursorUtil.getBigDecimal(cursor, "limitMinSellPrice");

                        SyncProductCommonAttribute attribute = new SyncProductCommonAttribute();
                        attribute.setUserId(userId);
                        attribute.setProductUid(productUid);
                        attribute.setRewardPoint(rewardPoint);
                        attribute.setIsTiming(isTiming);
                        attribute.setMinutesForSalePrice(minutesForSalePrice);
                        attribute.setAtLeastMinutes(atLeastMinutes);
                        attribute.setEnableBatch(enableBatch);
                        attribute.setRewardPointType(rewardPointType);
                        attribute.setBrandUid(brandUid);
                        attribute.setPluCode(pluCode);
                        attribute.setEnableSN(enableSN);
                        attribute.setStockPosition(stockPosition);
                        attribute.setAtLeastAmount(atLeastAmount);
                        attribute.setMinutesForFree(minutesForFree);
                        attribute.setDiscardPriceType(discardPriceType);
                        attribute.setIsBarcodeScale(isBarcodeScale);
                        attribute.setWeight(weight);
                        attribute.setWeightUnit(weightUnit);
                        // isNewly and enableTraceabilityCode are read with getInt and no null
                        // check, unlike the optional fields that follow.
                        attribute.setIsNewly(cursor.getInt(23));
                        attribute.setEnableTraceabilityCode(cursor.getInt(24));
                        // Columns 25 to 33 are set only when non-null, so a NULL leaves whatever
                        // value the new attribute object already holds.
                        if (!cursor.isNull(25)) {
                            attribute.setIsPacking(cursor.getInt(25));
                        }
                        if (!cursor.isNull(26)) {
                            attribute.setIfNeedMake(cursor.getInt(26));
                        }
                        if (!cursor.isNull(27)) {
                            attribute.setIsWeighRefund(cursor.getInt(27));
                        }
                        if (!cursor.isNull(28)) {
                            attribute.setSpecProductOrder(cursor.getInt(28));
                        }
                        if (!cursor.isNull(29)) {
                            attribute.setReferGrossRate(AmountUtils.parseDecimalOrZero(cursor.getString(29)));
                        }
                        if (!cursor.isNull(30)) {
                            attribute.setStepSellQuantity(AmountUtils.parseDecimalOrZero(cursor.getString(30)));
                        }
                        if (!cursor.isNull(31)) {
                            attribute.setMaxSellQuantity(AmountUtils.parseDecimalOrZero(cursor.getString(31)));
                        }
                        if (!cursor.isNull(32)) {
                            attribute.setRShopDisplayName(cursor.getString(32));
                        }
                        if (!cursor.isNull(33)) {
                            attribute.setStockPositionObj(cursor.getString(33));
                        }
                        attribute.setAllowMelveRelOutReturn(allowMelveRelOutReturn);
                        attribute.setLimitMinSellPrice(limitMinSellPrice);

                        list.add(attribute);
                        // Advancing last lets the isAfterLast check end the loop after the final
                        // row.
                        cursor.moveToNext();
                    }
                }
            // Reached after the loop whether or not any row matched.
            cursor.close();
        }

        return list;
    }
}
