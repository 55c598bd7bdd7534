/*
 * Records the coupons applied to each ticket in the usedCoupon table and reads them back as
 * TicketUsedCoupon objects, either raw or summed per coupon over a time range. Both query methods
 * map cursor rows through readCoupon, so each projection has to list its columns in the table's
 * order. The constructor opens the database and createTable fetches it again before creating the
 * table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UsedCouponDao {
    private static UsedCouponDao instance;
    private SQLiteDatabase db;
    private String tableName = "usedCoupon";

    private UsedCouponDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized UsedCouponDao getInstance() {
        if (instance == null) {
            instance = new UsedCouponDao();
        }

        return instance;
    }

    /**
     * 创建相关的表
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid, ticketUid, type) lets a coupon appear once per ticket for each type; type is
        // 0 when not supplied.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid BIGINT(19)," +
                        "ticketUid BIGINT(19)," +
                        "name TEXT," +
                        "count INT," +
                        "totalDiscountPrice DECIMAL(10,5)," +
                        "type INT DEFAULT '0'," +
                        "UNIQUE(uid, ticketUid, type)" +
                        ");"
        );
        return true;
    }

    public synchronized void deleteByTicketUid(long ticketUid) {
        db.delete(tableName, "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * Joins usedCoupon to the ticket table and keeps tickets whose datetime lies between the two
     * bounds, inclusive. It then groups by coupon uid, summing count and totalDiscountPrice.
     * ticketUid is selected as NULL since a group can span several tickets, and name and type come
     * from one row of each group. The projection keeps readCoupon's order: 0 id, 1 uid, 2
     * ticketUid, 3 name, 4 count sum, 5 discount sum, 6 type.
     */
    public ArrayList<TicketUsedCoupon> queryCouponSummaries(String dateTimeStart, String dateTimeEnd) {
        ArrayList<TicketUsedCoupon> datas = new ArrayList<>();
        Cursor cursor = db.query(
                tableName + " uc JOIN ticket t ON uc.ticketUid=t.uid",
                new String[]{"uc.id", "uc.uid", "NULL AS ticketUid", "name", "SUM(count)", "SUM(totalDiscountPrice)", "type"},
                "t.datetime>=? AND t.datetime<=?",
                new String[]{dateTimeStart, dateTimeEnd},
                "uc.uid", null, null);
        if (cursor == null) {
            return datas;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                TicketUsedCoupon coupon = readCoupon(cursor);
                datas.add(coupon);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return datas;
    }

    /**
     * One ContentValues is reused across the loop, which works because every key is put again for
     * each coupon before the insert. A null or empty list inserts nothing.
     */
    public synchronized void insertCoupons(List<TicketUsedCoupon> coupons) {
        if (ListUtil.isNotEmpty(coupons)) {
            ContentValues cv = new ContentValues();
            for (TicketUsedCoupon coupon : coupons) {
                cv.put("uid", coupon.getUid());
                cv.put("ticketUid", coupon.getTicketUid());
                cv.put("name", coupon.getName());
                cv.put("count", coupon.getCount());
                cv.put("totalDiscountPrice", AmountUtils.formatDefault(coupon.getTotalDiscountPrice()));
                cv.put("type", coupon.getType());
                db.insert(tableName, null, cv);
            }
        }
    }

    public ArrayList<TicketUsedCoupon> queryCoupons(String searchKeywords, String[] keywordsValues) {
        ArrayList<TicketUsedCoupon> datas = new ArrayList<>();
        Cursor cursor = db.query(tableName, null, searchKeywords, keywordsValues, null, null, null);
        if (cursor == null) {
            return datas;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                TicketUsedCoupon coupon = readCoupon(cursor);
                datas.add(coupon);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return datas;
    }

    /**
     * Reads the current cursor row by index, skipping index 0, and parses the discount text with
     * AmountUtils.
     */
    private TicketUsedCoupon readCoupon(Cursor cursor) {
        long couponUid = cursor.getLong(1);
        long ticketUid = cursor.getLong(2);
        String name = cursor.getString(3);
        int count = cursor.getInt(4);
        String totalDiscountPrice = cursor.getString(5);
        int type = cursor.getInt(6);

        TicketUsedCoupon coupon = new TicketUsedCoupon();
        coupon.setUid(couponUid);
        coupon.setTicketUid(ticketUid);
        coupon.setName(name);
        coupon.setCount(count);
        coupon.setTotalDiscountPrice(AmountUtils.parseDecimalOrZero(totalDiscountPrice));
        coupon.setType(type);
        return coupon;
    }
}
