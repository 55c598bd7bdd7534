/*
 * Persists payment method switches (method name, unique method code, enabled flag, display name
 * and channel) and reads them back in two shapes. querySwitches maps rows to
 * SdkTicketPaymentSwitch in query order. queryCustomerPayMethods maps rows to
 * SdkCustomerPayMethod, fills a localized display name for three known codes and returns the list
 * in ascending id order. Both queries use the handle that createTable refreshes from
 * DatabaseHelper, and both cope with a table that lacks showName or payChannel. getInstance uses
 * double-checked locking on the volatile field.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPaymentSwitch;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

import log.Logger2;
import app.resources.StringIds;

public class PaymentSwitchDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static volatile PaymentSwitchDao instance;

    private PaymentSwitchDao() {

    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static PaymentSwitchDao getInstance() {

        if (instance == null) {
            synchronized (PaymentSwitchDao.class) {
                if (instance == null) {
                    instance = new PaymentSwitchDao();
                }
            }
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS paymentswitch ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "payMethod TEXT,"
                + "payMethodCode INTEGER DEFAULT 0,"
                + "enable INTEGER DEFAULT 1,"
                + "showName VARCHAR(256) DEFAULT NULL,"
                + "payChannel VARCHAR(64) DEFAULT NULL,"
                + "UNIQUE(payMethodCode)"
                + ");");

        return true;
    }

    public ArrayList<SdkTicketPaymentSwitch> querySwitches(String searchKeywords, String[] values) {

        ArrayList<SdkTicketPaymentSwitch> ticketPaymentSwitchs = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = paymentswitch, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor c = database.query("paymentswitch", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Columns 1 to 3 (payMethod, payMethodCode, enable) are read by position and
                    // depend on the declared column order; the two later columns are looked up by
                    // name.
                    String payMethod = c.getString(1);
                    int payMethodCode = c.getInt(2);
                    int enable = c.getInt(3);
                    // getColumnIndex returns -1 when the column is absent, and the value then
                    // stays null instead of the read failing.
                    int showNameColIndex = c.getColumnIndex("showName");
                    String showName = showNameColIndex > -1 ? c.getString(showNameColIndex) : null;
                    int payChannelColIndex = c.getColumnIndex("payChannel");
                    String payChannel = payChannelColIndex > -1 ? c.getString(payChannelColIndex) : null;

                    SdkTicketPaymentSwitch stps = new SdkTicketPaymentSwitch();
                    stps.setPayMethod(payMethod);
                    stps.setPayMethodCode(payMethodCode);
                    stps.setEnable(enable);
                    stps.setShowName(showName);
                    stps.setPayChannel(payChannel);

                    ticketPaymentSwitchs.add(stps);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return ticketPaymentSwitchs;
    }

    public ArrayList<SdkCustomerPayMethod> queryCustomerPayMethods(String searchKeywords, String[] values) {

        ArrayList<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList<>();

        // Grouping by payMethodCode gives one row per code, sorted by id descending; the reverse
        // at the end turns this into ascending id order.
        Cursor c = database.query("paymentswitch", null, searchKeywords, values, "payMethodCode", null, "id DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String payMethod = c.getString(1);
                    int payMethodCode = c.getInt(2);
                    int enable = c.getInt(3);
                    int showNameColIndex = c.getColumnIndex("showName");
                    String showName = showNameColIndex > -1 ? c.getString(showNameColIndex) : null;
                    int payChannelColIndex = c.getColumnIndex("payChannel");
                    String payChannel = payChannelColIndex > -1 ? c.getString(payChannelColIndex) : null;

                    SdkCustomerPayMethod scpm = new SdkCustomerPayMethod();
                    scpm.setName(payMethod);
                    scpm.setCode(payMethodCode);
                    scpm.setEnable(enable);

                    // Codes 11, 13 and 12 get the alipay, wxpay and jdpay string ids. Any other
                    // code keeps the default id, which the check below compares with 0.
                    if (payMethodCode == 11) {
                        scpm.setDisplayNameId(StringIds.alipay);
                    } else if (payMethodCode == 13) {
                        scpm.setDisplayNameId(StringIds.wxpay);
                    } else if (payMethodCode == 12) {
                        scpm.setDisplayNameId(StringIds.jdpay);
                    }

                    // 没有显示名称时使用本地化的支付方式名称
                    if (payMethodCode == 11
                            || payMethodCode == 13
                            || payMethodCode == 12) {

                        // A stored showName wins; only a null one is replaced. For example, code
                        // 13 with no showName gets the app's string for StringIds.wxpay.
                        if ((showName == null) && scpm.getDisplayNameId() != 0) {
                            showName = ManagerApp.getInstance().getString(scpm.getDisplayNameId());
                        }
                    }

                    scpm.setShowName(showName);

                    scpm.setPayChannel(payChannel);

                    sdkCustomerPayMethods.add(scpm);

                    c.moveToNext();
                }
            }

            c.close();
        }

        // For example, rows with ids 5, 3 and 1 come back from the query in that order and are
        // returned as 1, 3, 5.
        Collections.reverse(sdkCustomerPayMethods);

        return sdkCustomerPayMethods;
    }
}
