/*
 * Stores orders in the socketorder table and reads them back as SocketOrder objects. queryOrders
 * runs a caller-supplied WHERE clause and hands the cursor to readOrders. readOrders rebuilds an
 * SdkSocketOrder from each row and wraps it with the stored savedSn and state. createTable assigns
 * the inherited db field that queryOrders uses, and it indexes the customer number, phone, name,
 * datetime and reservation time columns.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import log.Logger2;

import java.util.LinkedList;
import java.util.List;

public class SocketOrderDao extends BaseTable {
    private static SocketOrderDao instance;

    private SocketOrderDao() {
        tableName = "socketorder";
    }

    public static synchronized SocketOrderDao getInstance() {
        if (instance == null) {
            instance = new SocketOrderDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // 数据库
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // discount defaults to 100, deliveryType to 0 and reservationTime to an empty string, so
        // rows inserted without them still read back with those values.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("socketorder")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("datetime TEXT,")
                .append("customerNumber TEXT,")
                .append("customerName TEXT,")
                .append("customerTel TEXT,")
                .append("customerAddress TEXT,")
                .append("discount decimal(10,5) DEFAULT 100,")
                .append("totalAmount decimal(10,5),")
                .append("totalProfit decimal(10,5),")
                .append("totalQuantity decimal(10,5),")
                // orderNo
                .append("orderNo TEXT,")
                .append("savedSn TEXT,")
                .append("state INTEGER,")
                .append("paymentMethod TEXT,")
                .append("comment TEXT,")
                .append("deliveryType INTEGER DEFAULT 0,")
                .append("reservationTime CHAR(19) DEFAULT '',")
                .append("UNIQUE(id)")
                .append(");");
        db.execSQL(sql.toString());

        // Five single-column indexes serve filters on customer number, phone, name, order datetime
        // and reservation time. IF NOT EXISTS lets createTable run again without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerNumberIds` ON `socketorder` (`customerNumber`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerTelIds` ON `socketorder` (`customerTel`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderCustomerNameIds` ON `socketorder` (`customerName`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderDatetimeIds` ON `socketorder` (`datetime`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `socketOrderReservationTimeIds` ON `socketorder` (`reservationTime`);");

        return true;
    }


    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values. No ORDER BY is
     * given, so rows come back in whatever order SQLite returns them.
     */
    public List<SocketOrder> queryOrders(String searchKeywords, String[] values) {
        Cursor cursor = db.query("socketorder", null, searchKeywords, values, null, null, null);
        return readOrders(cursor);
    }


    /**
     * Columns are read by position and must follow the CREATE TABLE order, from id at 0 through
     * reservationTime at 17. discount, totalAmount, totalProfit and totalQuantity are taken as
     * strings and passed on as text. The cursor is closed after reading, and a null cursor or an
     * empty result gives an empty list.
     */
    private List<SocketOrder> readOrders(Cursor cursor) {
        List<SocketOrder> orders = new LinkedList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SocketOrderItemDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String customerNumber = cursor.getString(3);

                    String customerName = cursor.getString(4);
                    String customerTel = cursor.getString(5);
                    String customerAddress = cursor.getString(6);
                    String discount = cursor.getString(7);
                    String totalAmount = cursor.getString(8);
                    String totalProfit = cursor.getString(9);
                    String totalQuantity = cursor.getString(10);

                    String orderNo = cursor.getString(11);

                    String savedSn = cursor.getString(12);
                    int orderState = cursor.getInt(13);
                    String paymentMethod = cursor.getString(14);
                    String comment = cursor.getString(15);
                    int deliveryType = cursor.getInt(16);
                    String reservationTime = cursor.getString(17);

                    Logger2.debug("KKKKK orderNo = " + orderNo);
                    // The row id, not the uid column, becomes the order's id, and the seventh
                    // argument is passed as null. deliveryType and reservationTime are not
                    // constructor parameters, so they are set right after.
                    SdkSocketOrder sdkSocketOrder = new SdkSocketOrder(id, datetime, customerNumber, customerName, customerTel, customerAddress, null, discount, totalAmount, totalProfit, totalQuantity, orderNo, paymentMethod, comment);
                    sdkSocketOrder.setDeliveryType(deliveryType);
                    sdkSocketOrder.setReservationTime(reservationTime);
                    // savedSn and state are kept on the SocketOrder wrapper, not on the
                    // SdkSocketOrder.
                    SocketOrder socketOrder = new SocketOrder(sdkSocketOrder, savedSn, orderState);
                    orders.add(socketOrder);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return orders;
    }

}
