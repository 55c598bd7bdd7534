/*
 * Stores refund requests for product orders in productOrderRefundRequest and reads them back as
 * SyncProductOrderRefundRequest objects. insertRequest writes a full row, and updateState changes
 * only the state of the row with a given uid. queryRequests passes its cursor to readRequests,
 * which maps the rows and closes the cursor. createTable refreshes the database handle that the
 * other methods use.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderRefundRequestTable {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static ProductOrderRefundRequestTable instance;

    private ProductOrderRefundRequestTable() {
    }

    public static ProductOrderRefundRequestTable getInstance() {

        if (instance == null) {
            instance = new ProductOrderRefundRequestTable();
        }

        return instance;
    }

    /**
     * Maps each row by column position, following the create order: 1 uid through 7
     * updateDateTime, with 0 id skipped. Takes ownership of the cursor and closes it. A null
     * cursor or one with no rows gives an empty list.
     */
    private List<SyncProductOrderRefundRequest> readRequests(Cursor cursor) {
        List<SyncProductOrderRefundRequest> requests = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    long productOrderId = cursor.getLong(2);
                    long productOrderUserId = cursor.getLong(3);
                    int state = cursor.getInt(4);
                    String comment = cursor.getString(5);
                    String createDateTime = cursor.getString(6);
                    String updateDateTime = cursor.getString(7);

                    SyncProductOrderRefundRequest sdkRequest = new SyncProductOrderRefundRequest();
                    sdkRequest.setUid(uid);
                    sdkRequest.setProductOrderId(productOrderId);
                    sdkRequest.setProductOrderUserId(productOrderUserId);
                    sdkRequest.setState(state);
                    sdkRequest.setComment(comment);
                    sdkRequest.setCreateDateTime(createDateTime);
                    sdkRequest.setUpdateDateTime(updateDateTime);
                    requests.add(sdkRequest);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return requests;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // UNIQUE(uid) allows one local row per request uid. productOrderId, productOrderUserId and
        // both datetimes are NOT NULL, so insertRequest has to supply them.
        sql.append("CREATE TABLE IF NOT EXISTS productOrderRefundRequest (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT")
                .append(",uid bigint(19)")
                .append(",productOrderId int(10) NOT NULL")
                .append(",productOrderUserId int(10) NOT NULL")
                //状态
                .append(",state smallint(1) NOT NULL DEFAULT '0'")
                //备注
                .append(",comment varchar(250) DEFAULT NULL")
                //创建时间
                .append(",createDateTime datetime NOT NULL")
                //更新时间
                .append(",updateDateTime datetime NOT NULL")
                .append(",UNIQUE(uid));");
        database.execSQL(sql.toString());

        return true;
    }

    /**
     * Writes only the state column, finding the row by uid. If no row matches, nothing happens.
     */
    synchronized public void updateState(SyncProductOrderRefundRequest sdkRequest) {
        ContentValues cv = new ContentValues();
        cv.put("state", sdkRequest.getState());
        database.update("productOrderRefundRequest", cv, "uid=?", new String[]{sdkRequest.getUid() + ""});
    }

    /**
     * Returns the value from database.insert, which is the new row id on success. A duplicate uid
     * violates UNIQUE(uid), and that row is not added.
     */
    public long insertRequest(SyncProductOrderRefundRequest sdkRequest) {
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkRequest.getUid());
        cv.put("productOrderId", sdkRequest.getProductOrderId());
        cv.put("productOrderUserId", sdkRequest.getProductOrderUserId());
        cv.put("state", sdkRequest.getState());
        cv.put("comment", sdkRequest.getComment());
        cv.put("createDateTime", sdkRequest.getCreateDateTime());
        cv.put("updateDateTime", sdkRequest.getUpdateDateTime());
        return database.insert("productOrderRefundRequest", null, cv);
    }

    public List<SyncProductOrderRefundRequest> queryRequests(String searchKeywords, String[] values) {
        // Rows are sorted newest first by createDateTime with a limit of "1", so the list holds at
        // most one request: the latest one matching the filter.
        Cursor cursor = database.query("productOrderRefundRequest", null, searchKeywords, values, null, null, "createDateTime desc", "1");
        return readRequests(cursor);
    }


}
