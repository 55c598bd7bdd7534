/*
 * Stores created coupon codes in the createCoupon table and posts unsent ones to the server.
 * saveCoupon first checks the inherited exists on the code, then updates or inserts the row. When
 * sendState is 0 it posts the coupon's fields merged with the common API parameters and passes
 * every outcome to DataUploader.handleCouponResult. Reads go through query, queryCoupons or
 * queryCouponsWithLimit, which all end in parseCoupons, and that method maps cursor columns by
 * position.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.net.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.util.ClickGuard;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.log.DataUploader;
import app.log.SdkLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CreateCouponDao extends BaseTable {

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CreateCouponDao getInstance() {
        if (_instance == null) {
            _instance = new CreateCouponDao();
        }
        return _instance;
    }

    private CreateCouponDao() {
        // Sets the inherited table name that exists, update, insert and query below all use.
        tableName = "createCoupon";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS createCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "code TEXT not null,"
                + "customerUid INTEGER,"
                + "ticketUid INTEGER," // 消费单号
                + "promotionCouponUid INTEGER," // 创建优惠券id
                + "sendState INTEGER default 0,"
                + "sendCnt TINYINT default 0"
                + ");";
        database.execSQL(sql);

        return false;
    }

    /**
     * Overwrites every column, including sendCnt, of rows whose code matches. When no row has that
     * code nothing is written, which is why saveCoupon checks exists first.
     */
    public void updateCoupon(SdkCreateCoupon createCoupon) {
        ContentValues cv = new ContentValues();
        cv.put("code", createCoupon.getCode());
        cv.put("customerUid", createCoupon.getCustomerUid());
        cv.put("ticketUid", createCoupon.getTicketUid());
        cv.put("promotionCouponUid", createCoupon.getPromotionCouponUid());
        cv.put("sendState", createCoupon.getSendState());
        cv.put("sendCnt", createCoupon.getSendCnt());
        database.update(tableName, cv, "code=?", new String[]{createCoupon.getCode() + ""});
    }

    /**
     * Reads columns 1 to 6 by position and skips id at 0, so they must stay in createTable's
     * order. A null cursor or no rows gives an empty list, and a non-null cursor is always closed.
     */
    public List<SdkCreateCoupon> parseCoupons(Cursor cursor) {
        List<SdkCreateCoupon> createCoupons = new LinkedList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String code = cursor.getString(1);
                    long customerUid = cursor.getLong(2);
                    long ticketUid = cursor.getLong(3);
                    long promotionCouponUid = cursor.getLong(4);
                    int sendState = cursor.getInt(5);
                    short sendCnt = cursor.getShort(6);

                    SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                    sdkCreateCoupon.setCode(code);
                    sdkCreateCoupon.setCustomerUid(customerUid);
                    sdkCreateCoupon.setTicketUid(ticketUid);
                    sdkCreateCoupon.setPromotionCouponUid(promotionCouponUid);
                    sdkCreateCoupon.setSendState(sendState);
                    sdkCreateCoupon.setSendCnt(sendCnt);
                    createCoupons.add(sdkCreateCoupon);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return createCoupons;
    }

    public void saveCoupon(final SdkCreateCoupon createCoupon) {
        //如果存在更新状态
        boolean isExist = exists("code=?", new String[]{createCoupon.getCode() + ""});
        if (isExist) {
            updateCoupon(createCoupon);
        } else {
            //如果不存在插入新数据
            ContentValues cv = new ContentValues();
            cv.put("code", createCoupon.getCode());
            cv.put("customerUid", createCoupon.getCustomerUid());
            cv.put("ticketUid", createCoupon.getTicketUid());
            cv.put("promotionCouponUid", createCoupon.getPromotionCouponUid());
            cv.put("sendState", createCoupon.getSendState());
            database.insert(tableName, null, cv);
        }

        // Only unsent coupons are posted. Saving one whose sendState is nonzero just writes it
        // locally.
        if (createCoupon.getSendState() == 0) {
            String url = ApiConfig.buildUrl("auth/promotioncouponcode/add/");
            SdkLogger.getInstance().debug("优惠券提交:" + url);

            final Map<String, Object> params = new HashMap<>();
            params.putAll(ClickGuard.toMap(createCoupon));
            // Added after the coupon fields, so on a shared key the common value overwrites the
            // coupon's.
            params.putAll(ApiConfig.commonParams);
            SdkLogger.getInstance().debug("优惠券提交:" + params);
            // Both callbacks end in handleCouponResult. A successful response passes 1, while a
            // failed response or a request error passes the code that parseUploadError derives
            // from the error messages.
            ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, null, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    int alertMsg = 1;
                    if (!apiRespondData.isSuccess()) {
                        alertMsg = DataUploader.parseUploadError(url, apiRespondData.getAllErrorMessage());
                    }

                    DataUploader.handleCouponResult(createCoupon, alertMsg);
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    int alertMsg = DataUploader.parseUploadError(url, apiRespondData.getAllErrorMessage());

                    DataUploader.handleCouponResult(createCoupon, alertMsg);
                }
            });
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? marks are bound from values. A null clause selects
     * every row and a null limit returns all matches. The null column list fetches every column,
     * so parseCoupons can read by position.
     */
    public List<SdkCreateCoupon> queryCouponsWithLimit(String searchKeywords, String[] values, String limit) {
        return parseCoupons(database.query(tableName, null, searchKeywords, values, null, null, null, limit));
    }

    public List<SdkCreateCoupon> queryCoupons(String searchKeywords, String[] values) {
        return queryCouponsWithLimit(searchKeywords, values, null);
    }

    private static CreateCouponDao _instance = null;

    public List<SdkCreateCoupon> query(String searchKeywords, String[] values) {
        return queryCoupons(searchKeywords, values);
    }
}
