/*
 * Keeps a local record of coupon codes created for customers and tickets, with a send state for
 * each. saveCoupon adds or updates a row by code and, while sendState is 0, posts the coupon to
 * the auth/promotioncouponcode/add/ endpoint. The response becomes a new sendState, which is
 * handed to DataUploader.handleCouponResult. cursorToCoupons turns query rows into SdkCreateCoupon
 * objects for queryCoupons and queryCouponsOrdered. The db handle is assigned in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.util.ClickGuard;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.log.AppLogger;
import app.log.DataUploader;
import app.net.ApiConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CreateCouponTable extends BaseTable {
    private static CreateCouponTable instance;

    public static synchronized CreateCouponTable getInstance() {
        if (instance == null) {
            instance = new CreateCouponTable();
        }
        return instance;
    }

    private CreateCouponTable() {
        tableName = "createCoupon";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // sendState and sendCnt default to 0, so a row inserted without them reads back 0, which
        // is the sendState value that saveCoupon posts to the server.
        String updateTabStr = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT not null,"
                + "customerUid INTEGER,"
                + "ticketUid INTEGER,"
                + "promotionCouponUid INTEGER,"
                + "sendState INTEGER default 0,"
                + "sendCnt TINYINT default 0);";

        db.execSQL(updateTabStr);

        return false;
    }

    // 更新优惠券信息
    public void updateCoupon(SdkCreateCoupon coupon) {
        ContentValues values = new ContentValues();
        values.put("code", coupon.getCode());
        values.put("customerUid", coupon.getCustomerUid());
        values.put("ticketUid", coupon.getTicketUid());
        values.put("promotionCouponUid", coupon.getPromotionCouponUid());
        values.put("sendState", coupon.getSendState());
        values.put("sendCnt", coupon.getSendCnt());

        // Rows are matched on code alone. A null code is bound as the string "null" because of the
        // string concatenation.
        String whereSql = "code=?";
        String[] whereArgs = new String[]{"" + coupon.getCode()};
        db.update(tableName, values, whereSql, whereArgs);
    }

    /**
     * Column indexes assume the full schema order of a select-all query (1 is code through 6,
     * sendCnt), so a projected cursor would be misread. The cursor is closed here, and a null
     * cursor yields an empty list.
     */
    public List<SdkCreateCoupon> cursorToCoupons(Cursor cur) {
        List<SdkCreateCoupon> rs = new LinkedList<SdkCreateCoupon>();
        if (cur != null) {
            if (cur.moveToFirst()) {
                String code;
                long customerUid;
                long ticketUid;
                long promotionCouponUid;
                int sendState;
                short sendCnt;

                while (!cur.isAfterLast()) {
                    code = cur.getString(1);
                    customerUid = cur.getLong(2);
                    ticketUid = cur.getLong(3);
                    promotionCouponUid = cur.getLong(4);
                    sendState = cur.getInt(5);
                    sendCnt = cur.getShort(6);

                    SdkCreateCoupon coupon = new SdkCreateCoupon();
                    coupon.setCode(code);
                    coupon.setCustomerUid(customerUid);
                    coupon.setTicketUid(ticketUid);
                    coupon.setPromotionCouponUid(promotionCouponUid);
                    coupon.setSendState(sendState);
                    coupon.setSendCnt(sendCnt);
                    rs.add(coupon);

                    cur.moveToNext();
                }
            }

            cur.close();
        }

        return rs;
    }

    // 添加优惠券
    public void saveCoupon(final SdkCreateCoupon coupon) {
        // 如果之前存在该优惠券，更新，否则新增
        String where = "code=?";
        String[] values = new String[]{"" + coupon.getCode()};
        // An existing code is overwritten with every field including sendCnt. A new code is
        // inserted without sendCnt, so it takes the column default of 0.
        if (hasRows(where, values)) {
            updateCoupon(coupon);
        } else {
            ContentValues addValues = new ContentValues();
            addValues.put("code", coupon.getCode());
            addValues.put("customerUid", coupon.getCustomerUid());
            addValues.put("ticketUid", coupon.getTicketUid());
            addValues.put("promotionCouponUid", coupon.getPromotionCouponUid());
            addValues.put("sendState", coupon.getSendState());

            db.insert(tableName, null, addValues);
        }

        // Only a coupon with sendState 0 is posted. The local save above happens first, so the row
        // exists whatever the request's outcome.
        if (coupon.getSendState() == 0) {
            final String url = ApiConfig.buildUrl("auth/promotioncouponcode/add/");
            AppLogger.getInstance().logMessage("优惠券提交:" + url);
            Map<String, Object> parameters = new HashMap<>();
            parameters.putAll(ClickGuard.toMap(coupon));
            // commonParams are added after the coupon fields, so any key present in both maps
            // takes the common value.
            parameters.putAll(ApiConfig.commonParams);
            AppLogger.getInstance().logMessage("优惠券提交:" + parameters);
            ApiClient.addRequest(url, ManagerApp.getInstance(), parameters, null, null, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    // A response that arrives but reports failure is handled like a transport
                    // error. Its messages go through parseUploadError to choose the stored
                    // sendState in place of 1.
                    int sendState = apiRespondData.isSuccess() ? 1 : DataUploader.parseUploadError(url, apiRespondData.getAllErrorMessage());
                    DataUploader.handleCouponResult(coupon, sendState);
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    int sendState = DataUploader.parseUploadError(url, apiRespondData.getAllErrorMessage());
                    DataUploader.handleCouponResult(coupon, sendState);
                }
            });
        }
    }

    /**
     * seachKeywords is a where clause whose ? placeholders are bound from values. orderBy may be
     * null for no ordering, and the final null means no row limit.
     */
    public List<SdkCreateCoupon> queryCouponsOrdered(String seachKeywords, String[] values, String orderBy) {
        Cursor cur = db.query(tableName, null, seachKeywords, values, null, null, orderBy, null);
        return cursorToCoupons(cur);
    }

    public List<SdkCreateCoupon> queryCoupons(String seachKeywords, String[] values) {
        return queryCouponsOrdered(seachKeywords, values, null);
    }
}
