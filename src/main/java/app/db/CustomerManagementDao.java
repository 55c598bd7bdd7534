/*
 * Creates the customermanagement table and reads its rows back as SyncCustomerManagement objects.
 * getInstance builds one shared instance that holds the database handle. createTable re-reads that
 * handle before running its DDL, so the table should be created before queryCustomers is called.
 * Columns are read by position, so the index list in queryCustomers must follow the column order
 * in the CREATE statement.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class CustomerManagementDao {

    private static CustomerManagementDao instance;
    private SQLiteDatabase database;

    private CustomerManagementDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * This is a lazy singleton, and synchronized keeps two threads from each building an instance.
     * The handle is captured once in the constructor and refreshed only by createTable.
     */
    public static synchronized CustomerManagementDao getInstance() {
        if (instance == null) {
            instance = new CustomerManagementDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Every column except id and userId defaults to NULL. queryCustomers reads indices 1 to 13
        // in exactly this order.
        String sql = "CREATE TABLE IF NOT EXISTS customermanagement (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),membershipCardImagePath VARCHAR(255) DEFAULT NULL,promotionCouponUidForFresher INTEGER DEFAULT NULL,promotionCouponUidForTicketComment INTEGER DEFAULT NULL,rewardPointForFresher INT(10) DEFAULT NULL,defaultCategoryUidForFresher INTEGER DEFAULT NULL,rewardPointForReferrer INT(10) DEFAULT NULL,rewardCouponUidForReferrer INTEGER DEFAULT NULL,customerDayType INT DEFAULT NULL,customerDay INT(2) DEFAULT NULL,customerDayPointMultiple DECIMAL(10,2) DEFAULT NULL,defaultCategoryUidForClient INTEGER DEFAULT NULL,customerDays VARCHAR(255) DEFAULT NULL);";
        database.execSQL(sql);
        return true;
    }

    /**
     * The caller's selection and arguments go straight to query. A null selection returns every
     * row in no set order. The method returns an empty list, never null, when there are no rows or
     * the cursor is null.
     */
    public ArrayList<SyncCustomerManagement> queryCustomers(String searchKeywords, String[] values){
        ArrayList<SyncCustomerManagement> customerManagements = new ArrayList<>();

        Logger2.info("GGG database = " + database + ", tbname = customermanagement" + ", searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("customermanagement", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0, the id column, is skipped, so the objects carry no row id. On an
                    // SQLite cursor, a NULL column read with getInt or getLong comes back as 0. So
                    // a missing coupon or category uid cannot be told apart from 0 here.
                    int userId = cursor.getInt(1);
                    String membershipCardImagePath = cursor.getString(2);
                    long promotionCouponUidForFresher = cursor.getLong(3);
                    long promotionCouponUidForTicketComment = cursor.getLong(4);
                    int rewardPointForFresher = cursor.getInt(5);
                    long defaultCategoryUidForFresher = cursor.getLong(6);
                    int rewardPointForReferrer = cursor.getInt(7);
                    long rewardCouponUidForReferrer = cursor.getLong(8);
                    int customerDayType = cursor.getInt(9);
                    int customerDay = cursor.getInt(10);
                    // The DECIMAL column is read as a string and turned into a BigDecimal through
                    // AmountUtils, which avoids floating-point rounding.
                    BigDecimal customerDayPointMultiple = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    long defaultCategoryUidForClient = cursor.getLong(12);
                    String customerDays = cursor.getString(13);

                    SyncCustomerManagement customerManagement = new SyncCustomerManagement();
                    customerManagement.setUserId(userId);
                    customerManagement.setMembershipCardImagePath(membershipCardImagePath);
                    customerManagement.setPromotionCouponUidForFresher(promotionCouponUidForFresher);
                    customerManagement.setPromotionCouponUidForTicketComment(promotionCouponUidForTicketComment);
                    customerManagement.setRewardPointForFresher(rewardPointForFresher);
                    customerManagement.setDefaultCategoryUidForFresher(defaultCategoryUidForFresher);
                    customerManagement.setRewardPointForReferrer(rewardPointForReferrer);
                    customerManagement.setRewardCouponUidForReferrer(rewardCouponUidForReferrer);
                    customerManagement.setCustomerDay(customerDay);
                    customerManagement.setCustomerDayPointMultiple(customerDayPointMultiple);
                    customerManagement.setDefaultCategoryUidForClient(defaultCategoryUidForClient);
                    customerManagement.setCustomerDayType(customerDayType);
                    customerManagement.setCustomerDays(customerDays);

                    customerManagements.add(customerManagement);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed only after the loop has copied every row into plain objects.
            // The returned list does not depend on the cursor.
            cursor.close();
        }

        return customerManagements;
    }
}
