/*
 * Creates and reads the socketorderitem table through one lazily created instance. query turns
 * each row into an SdkSocketOrderItem. Most amounts pass through as the stored strings, while the
 * customer discount and customer price become a BigDecimal or null. The orderItemAttributes column
 * is decoded from JSON into a list of SdkProductAttribute, which ProductUtilKt.reloadAttributes
 * processes before it is attached to the item.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ProductUtilKt;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 长连接订单明细表
 */
public class SocketOrderItemDao {
    private static SocketOrderItemDao instance;
    private SQLiteDatabase database;

    private SocketOrderItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized SocketOrderItemDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order fixes the indexes that query reads, from id at 0 to orderItemAttributes at
        // 15. query treats only a stored 1 in isCustomerDiscount and isCustomerPoint as true.
        String sql = "CREATE TABLE IF NOT EXISTS socketorderitem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productName TEXT,"
                + "productBarcode TEXT,"
                + "productQuantity decimal(10,5),"
                + "productPrice decimal(10,5),"
                + "productDiscount decimal(10,5),"
                + "productTotalAmount decimal(10,5),"
                + "productTotalProfit decimal(10,5),"
                + "orderId INTEGER,"
                + "isCustomerDiscount INTEGER,"
                + "customerDiscount decimal(10,5),"
                + "customerPrice decimal(10,5),"
                + "promotionRuleUid INTEGER,"
                + "isCustomerPoint INTEGER,"
                + "comment TEXT,"
                + "orderItemAttributes TEXT"
                + ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * Not synchronized. Null s and ss return every row, and no ordering is requested.
     */
    public List<SdkSocketOrderItem> query(String s, String[] ss) {
        List<SdkSocketOrderItem> result = new LinkedList<>();
        Cursor cursor = database.query("socketorderitem", null,
                s,
                ss,
                null, null, null);

        if (cursor == null) {
            return result;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(0);
                String productName = cursor.getString(1);
                String productBarcode = cursor.getString(2);
                String productQuantity = cursor.getString(3);
                String productPrice = cursor.getString(4);
                String productDiscount = cursor.getString(5);
                String productTotalAmount = cursor.getString(6);
                String productTotalProfit = cursor.getString(7);
                long orderId = cursor.getLong(8);
                // Only a stored 1 counts as true; 0 or any other number reads as false.
                // isCustomerPoint below follows the same rule.
                boolean isCustomerDiscount = cursor.getInt(9) == 1;
                String customerDiscountStr = cursor.getString(10);
                BigDecimal customerDiscount = null;
                // An empty string leaves customerDiscount null. Any other text is parsed by new
                // BigDecimal, so 0.95 gives 0.95 and non-numeric text throws
                // NumberFormatException.
                if (!customerDiscountStr.equals("")) {
                    customerDiscount = new BigDecimal(customerDiscountStr);
                }
                // When present, the customer price is parsed into customerPrice.
                String customerPriceStr = cursor.getString(11);
                BigDecimal customerPrice = null;
                if (!customerPriceStr.equals("")) {
                    customerPrice = new BigDecimal(customerPriceStr);
                }
                long promotionRuleUid = cursor.getLong(12);
                boolean isCustomerPoint = cursor.getInt(13) == 1;
                String comment = cursor.getString(14);

                // Amounts are passed on as the strings read from the table. The argument after
                // customerDiscount is the customer price.
                SdkSocketOrderItem orderItem = new SdkSocketOrderItem(productName, productBarcode, productPrice, productQuantity,
                        productDiscount, productTotalAmount, productTotalProfit, isCustomerDiscount, customerDiscount, customerPrice, promotionRuleUid,
                        isCustomerPoint, comment);

                String attributes = cursor.getString(15);
                List<SdkProductAttribute> sdkProductAttributes = null;
                // JSON is decoded only when the column holds non-empty text. Otherwise
                // sdkProductAttributes stays null, and null is what reloadAttributes receives and
                // the item stores.
                if (attributes != null && !attributes.equals("")) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<SdkProductAttribute>, so Gson builds SdkProductAttribute elements
                    // rather than generic maps.
                    Type type = new TypeToken<List<SdkProductAttribute>>() {
                    }.getType();
                    sdkProductAttributes = JsonUtil.getGson().fromJson(attributes, type);
                }
                ProductUtilKt.reloadAttributes(sdkProductAttributes);
                orderItem.setSdkProductAttributes(sdkProductAttributes);

                result.add(orderItem);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }

}
