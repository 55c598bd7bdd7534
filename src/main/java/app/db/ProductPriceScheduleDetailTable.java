/*
 * Holds the product lines of price-adjustment schedules in productpricescheduledetail and lists
 * the recent ones for display. queryScheduleDetails joins each line to its product and its
 * schedule, then maps the joined columns by position into ProductPriceScheduleDetailVo objects.
 */
package app.db;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ProductPriceScheduleDetailVo;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品调价时间表体
 */
public class ProductPriceScheduleDetailTable {

    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static ProductPriceScheduleDetailTable instance;

    private SQLiteDatabase db;

    private ProductPriceScheduleDetailTable() {
        db = DatabaseHelper.getDatabase();
    }

    public static ProductPriceScheduleDetailTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDetailTable();
        }

        return instance;
    }

    /**
     * Prices are stored as DECIMAL(10,5) and read back as text that is parsed into BigDecimal.
     * ruleUid links a line to a productpriceschedule row and productUid to a product row, as the
     * join in queryScheduleDetails uses them.
     */
    public boolean createTable() {
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "productpricescheduledetail" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ruleUid INTEGER," +
                "ruleUserId INTEGER," +
                "productUid INTEGER," +
                "oldSellPrice DECIMAL(10,5)," +
                "presetPrice DECIMAL(10,5)," +
                "sellPrice2 DECIMAL(10,5)," +
                "customerPrice DECIMAL(10,5)" + ");";
        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

    public ArrayList<ProductPriceScheduleDetailVo> queryScheduleDetails() {
        ArrayList<ProductPriceScheduleDetailVo> sdkProductPriceScheduleDetails = new ArrayList<>();

        // The date is compared as text, so the filter works as a time range only if executionTime
        // and the value DateUtil.getDateTimeAfterDays(-7) returns share one fixed-width format.
        // The condition on ps also drops lines with no matching schedule, because a NULL
        // executionTime fails the comparison. Lines without a product are kept, with a null name
        // and barcode. Newest lines come first.
        String sqlForQuery = "select p.name,p.barcode,psd.oldSellPrice,psd.presetPrice,ps.executionTime from productpricescheduledetail psd" +
                " left join product p on psd.productUid = p.uid" +
                " left join productpriceschedule ps on psd.ruleUid = ps.uid" +
                " where ps.executionTime >= '" + DateUtil.getDateTimeAfterDays(-7) + "'" +
                " order by psd.id desc";

        Cursor cursor = db.rawQuery(sqlForQuery, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indices 0 to 4 follow the order of the select list, not the table's column
                    // order.
                    String name = cursor.getString(0);
                    String barcode = cursor.getString(1);
                    BigDecimal oldSellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(2));
                    BigDecimal presetPrice = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    String executionTime = cursor.getString(4);

                    ProductPriceScheduleDetailVo scheduleDetail = new ProductPriceScheduleDetailVo();
                    scheduleDetail.setProductName(name);
                    scheduleDetail.setProductBarcode(barcode);
                    scheduleDetail.setOldSellPrice(oldSellPrice);
                    scheduleDetail.setPresetPrice(presetPrice);
                    scheduleDetail.setExecutionTime(executionTime);

                    sdkProductPriceScheduleDetails.add(scheduleDetail);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkProductPriceScheduleDetails;
    }

}
