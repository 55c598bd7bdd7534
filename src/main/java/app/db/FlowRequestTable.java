/*
 * Stores product requests as header rows in flow_request, with their line items kept through
 * FlowRequestItemDao. insert writes the items and then the header, update swaps the stored items
 * for the current list and then rewrites the header, and replace only deletes. queryRequests reads
 * headers newest first and attaches items found either by the request's uid or by its
 * productRequestId. Every writer is synchronized on the one singleton, so the item and header
 * steps of one call are not interleaved with another writer.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.ListUtil;
import log.Logger2;

public class FlowRequestTable extends BaseTable {
    private static FlowRequestTable instance = null;

    private FlowRequestTable() {
        tableName = "flow_request";
    }

    public static synchronized FlowRequestTable getInstance() {
        if (instance == null) {
            instance = new FlowRequestTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // db and tableName come from BaseTable; the handle is refreshed here before the table is
        // created.
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,datetime TEXT,remarks TEXT,isSent INTEGER DEFAULT 1,userId INTEGER,specifiedDeliveryTime TEXT,specifiedArriveTime TEXT,productRequestId INTEGER DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

    public synchronized void replace(SdkProductRequest sdkProductRequest) {
        // Only removes data: the header row with this uid, then each item listed on the passed
        // object. Nothing is written back.
        db.delete(tableName, "uid=?", new String[]{sdkProductRequest.getUid() + ""});

        FlowRequestItemDao flowRequestItemDao = FlowRequestItemDao.getInstance();
        // Only items present in the object's list are deleted; stored items missing from that list
        // are left in place.
        for (SdkProductRequestItem item : sdkProductRequest.getSdkProductRequestItems()) {
            flowRequestItemDao.delete(sdkProductRequest, item);
        }
    }

    public synchronized void update(SdkProductRequest sdkProductRequest) {
        final FlowRequestItemDao flowRequestItemDao = FlowRequestItemDao.getInstance();
        // Stored items are looked up by requestUid so that items removed from the object are
        // deleted too, before the current list is inserted.
        final List<SdkProductRequestItem> flowRequestItems = flowRequestItemDao.query("requestUid = ?", new String[]{"" + sdkProductRequest.getUid()});
        for (SdkProductRequestItem tmpSdkProductRequestItem : flowRequestItems) {
            flowRequestItemDao.delete(sdkProductRequest, tmpSdkProductRequestItem);
        }

        for (SdkProductRequestItem item : sdkProductRequest.getSdkProductRequestItems()) {
            flowRequestItemDao.insert(sdkProductRequest, item);
        }

        // productRequestId is not written by update or insert. A new row keeps the NULL default,
        // and an updated row keeps its earlier value.
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkProductRequest.getUid());
        cv.put("datetime", sdkProductRequest.getDatetime());
        cv.put("remarks", sdkProductRequest.getRemarks());
        cv.put("isSent", sdkProductRequest.getIsSent());
        cv.put("userId", sdkProductRequest.getUserId());
        cv.put("specifiedDeliveryTime", sdkProductRequest.getSpecifiedDeliveryTime());
        cv.put("specifiedArriveTime", sdkProductRequest.getSpecifiedArriveTime());

        // If no row has this uid, the update changes nothing while the items above are still
        // replaced.
        db.update(tableName, cv, "uid=?", new String[]{String.valueOf(sdkProductRequest.getUid())});
    }

    public synchronized void insert(SdkProductRequest sdkProductRequest) {
        FlowRequestItemDao flowRequestItemDao = FlowRequestItemDao.getInstance();
        List<SdkProductRequestItem> sdkProductRequestItems = sdkProductRequest.getSdkProductRequestItems();
        Logger2.debug("sdkProductRequestItems = " + sdkProductRequestItems);

        // With an empty item list, neither items nor a header row are written, so a request
        // without items is never stored.
        if (ListUtil.isNotEmpty(sdkProductRequestItems)) {
            for (SdkProductRequestItem item : sdkProductRequestItems) {
                flowRequestItemDao.insert(sdkProductRequest, item);
            }

            ContentValues cv = new ContentValues();
            cv.put("uid", sdkProductRequest.getUid());
            cv.put("datetime", sdkProductRequest.getDatetime());
            cv.put("remarks", sdkProductRequest.getRemarks());
            cv.put("isSent", sdkProductRequest.getIsSent());
            cv.put("userId", sdkProductRequest.getUserId());
            cv.put("specifiedDeliveryTime", sdkProductRequest.getSpecifiedDeliveryTime());
            cv.put("specifiedArriveTime", sdkProductRequest.getSpecifiedArriveTime());

            // This runs after the items are written. If the UNIQUE(uid) constraint rejects a
            // duplicate header, the item rows inserted above remain.
            db.insert(tableName, null, cv);
        }
    }

    public ArrayList<SdkProductRequest> queryRequests(String searchKeywords, String[] values) {
        ArrayList<SdkProductRequest> sdkProductRequests = new ArrayList<SdkProductRequest>();

        // datetime is TEXT, so "newest first" holds only while the stored strings sort lexically
        // in time order.
        Cursor c = db.query(tableName, null, searchKeywords, values, null, null, "datetime DESC");

        if (c != null) {
            if (c.moveToFirst()) {
                List<SdkProductRequestItem> sdkProductRequestItems;
                FlowRequestItemDao flowRequestItemDao = FlowRequestItemDao.getInstance();
                SdkProductRequest tmpSdkProductRequest;
                long uid;
                long outFlowRequestId;
                String datetime;
                String remarks;
                int isSent;
                long userId;
                String specifiedDeliveryTime;
                String specifiedArriveTime;
                int idx;

                while (!c.isAfterLast()) {

                    // Column 0 (id) is skipped; indexes 1 to 7 follow the CREATE order from uid to
                    // specifiedArriveTime.
                    uid = c.getLong(1);
                    datetime = c.getString(2);
                    remarks = c.getString(3);
                    isSent = c.getInt(4);
                    userId = c.getLong(5);
                    specifiedDeliveryTime = c.getString(6);
                    specifiedArriveTime = c.getString(7);

                    // getColumnIndex returns -1 when the result has no productRequestId column,
                    // and getLong returns 0 for a NULL value. Either way outFlowRequestId stays 0.
                    idx = c.getColumnIndex("productRequestId");
                    outFlowRequestId = 0;
                    if (idx != -1) {
                        outFlowRequestId = c.getLong(idx);
                    }

                    tmpSdkProductRequest = new SdkProductRequest(uid, datetime, remarks, null, isSent);
                    // Items are fetched with requestUid equal to the request's own uid when
                    // outFlowRequestId is 0, and equal to productRequestId otherwise. For example,
                    // uid 5001 with productRequestId 0 queries requestUid 5001, while
                    // productRequestId 77 queries requestUid 77.
                    sdkProductRequestItems = outFlowRequestId == 0 ? flowRequestItemDao.query("requestUid = ?", new String[]{"" + uid}) : flowRequestItemDao.query("requestUid = ?", new String[]{"" + outFlowRequestId});
                    tmpSdkProductRequest.setSdkProductRequestItems(sdkProductRequestItems);
                    tmpSdkProductRequest.setUserId(userId);
                    tmpSdkProductRequest.setSpecifiedDeliveryTime(specifiedDeliveryTime);
                    tmpSdkProductRequest.setSpecifiedArriveTime(specifiedArriveTime);
                    tmpSdkProductRequest.setProductRequestId(outFlowRequestId);
                    sdkProductRequests.add(tmpSdkProductRequest);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return sdkProductRequests;
    }
}
