/*
 * Keeps a local copy of customer records in the customer table and turns rows back into
 * TicketCustomer objects. One shared instance holds the database handle; createTable must run
 * before the other methods touch the table. insertData and updateData flatten a TicketCustomer and
 * its SdkCustomer into one row keyed by sn, and deleteData removes rows by the same key.
 * searchData and queryCustomers rebuild customers by reading columns by position, so those reads
 * depend on the column order declared in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class CustomerCache {

    /**
     * Taken from DatabaseHelper when the instance is built and taken again in createTable; every
     * other method uses whatever handle is stored here at the time.
     */
    private SQLiteDatabase db;
    private static CustomerCache instance;

    /**
     * Lazily builds the single instance; the method is synchronized, so two threads calling it at
     * once still end up sharing one object.
     */
    public static synchronized CustomerCache getInstance() {
        if (instance == null) {
            instance = new CustomerCache();
        }
        return instance;
    }

    private CustomerCache() {
        db = DatabaseHelper.getDatabase();

    }

    /**
     * Re-reads the database handle before creating the table, so a handle taken in the constructor
     * is replaced by the current one. Returns true once the table and index are
     * created.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS customer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "number TEXT," +
                "name TEXT," +
                "point TEXT," +
                "discount TEXT," +
                "money TEXT," +
                "tel TEXT," +
                "birthday TEXT," +
                "qq TEXT," +
                "email TEXT," +
                "remarks TEXT," +
                "createdDate TEXT," +
                "credit INTEGER," +
                "enable IINTEGER," +
                "account TEXT," +
                "password TEXT," +
                "active INTEGER DEFAULT 0," +
                "uid INTEGER," +
                "customerCategoryUid INTEGER," +
                "sn TEXT," +
                "expiryDate TEXT DEFAULT ''," +
                "sdkCustomerCategory TEXT DEFAULT NULL," +
                "subsidyBalance decimal(10,2) DEFAULT 0," +
                "address TEXT" +
                ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS `customerSnIdx` ON `customer` (`sn`);");

        return true;
    }

    /**
     * Matches on sn only. The sn column is indexed but not unique, so every row with that sn is
     * removed.
     */
    public synchronized void deleteData(TicketCustomer data) {
        db.delete("customer", "sn=?", new String[]{data.getSn() + ""});
    }

    /**
     * Overwrites every column except id with the current state of the customer, matching rows by
     * sn; a row with no matching sn is not created, so new customers must go through insertData.
     */
    public synchronized void updateData(TicketCustomer data) {
        Logger2.debug("KKKKKK TableCustomer editData = " + data.getSn());

        SdkCustomer cus = data.getSdkCustomer();
        BigDecimal customerDiscount = new BigDecimal(100);
        // The stored discount comes from the category when a category with a nonzero uid is
        // attached, and from the customer otherwise. Example: a category with uid 5 and discount
        // 90 stores 90 even when the customer's own discount is 95, while a category with uid 0
        // falls back to the customer's 95.
        SdkCustomerCategory customerCategory = cus.getSdkCustomerCategory();
        if (customerCategory != null && customerCategory.getUid() != 0) {
            customerDiscount = customerCategory.getDiscount();
        } else {
            customerDiscount = cus.getDiscount();
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("number", cus.getNumber());
        cv.put("name", cus.getName());
        // Amounts are written as text through AmountUtils.formatDefault, and searchData reads them
        // back with new BigDecimal, so this column must hold numeric text.
        cv.put("point", AmountUtils.formatDefault(cus.getPoint()));
        cv.put("discount", AmountUtils.formatDefault(customerDiscount));
        cv.put("money", AmountUtils.formatDefault(cus.getMoney()));
        cv.put("tel", cus.getTel());
        cv.put("birthday", cus.getBirthday());
        cv.put("qq", cus.getQq());
        cv.put("email", cus.getEmail());
        cv.put("remarks", cus.getRemarks());
        cv.put("createdDate", cus.getCreatedDate());
        cv.put("credit", cus.getCredit());
        cv.put("enable", cus.getEnable());
        cv.put("account", cus.getAccount());
        cv.put("password", cus.getPassword());
        cv.put("active", Integer.valueOf(cus.getActive()));
        cv.put("uid", cus.getUid());
        // With no category the uid is stored as 0 rather than NULL, so a reader cannot tell a
        // missing category from one whose uid is 0.
        cv.put("customerCategoryUid", customerCategory != null ? customerCategory.getUid() : 0);
        cv.put("sn", data.getSn());
        cv.put("expiryDate", cus.getExpiryDate());
        // The whole category is kept as Gson JSON so searchData can rebuild it with the same Gson
        // instance; with no category the column holds NULL.
        cv.put("sdkCustomerCategory", customerCategory != null ? JsonUtil.getGson().toJson(customerCategory) : null);
        cv.put("subsidyBalance", AmountUtils.formatDefault(cus.getSubsidyBalance()));
        cv.put("address", cus.getAddress());

        // Update and delete take no snapshot of their own; any row sharing this sn gets the same
        // values.
        db.update("customer", cv, "sn=?", new String[]{data.getSn() + ""});
    }

    /**
     * Adds a new row built the same way as in updateData, using the same rule for the discount. It
     * does not check sn first, so calling it twice for one customer leaves two rows with that sn.
     */
    public synchronized void insertData(TicketCustomer ticketCustomer) {
        Logger2.debug("KKKKKK TableCustomer insertData = " + ticketCustomer.getSn());
        SdkCustomer customer = ticketCustomer.getSdkCustomer();
        // Starts at 100 and is replaced by the category discount or the customer discount by the
        // same rule as in updateData.
        BigDecimal customerDiscount = new BigDecimal(100);
        if (customer != null) {
            SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
            if (customerCategory != null && customerCategory.getUid() != 0) {
                customerDiscount = customerCategory.getDiscount();
            } else {
                customerDiscount = customer.getDiscount();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("number", customer.getNumber());
        cv.put("name", customer.getName());
        cv.put("point", AmountUtils.formatDefault(customer.getPoint()));
        cv.put("discount", AmountUtils.formatDefault(customerDiscount));
        cv.put("money", AmountUtils.formatDefault(customer.getMoney()));
        cv.put("tel", customer.getTel());
        cv.put("birthday", customer.getBirthday());
        cv.put("qq", customer.getQq());
        cv.put("email", customer.getEmail());
        cv.put("remarks", customer.getRemarks());
        cv.put("createdDate", customer.getCreatedDate());
        cv.put("credit", customer.getCredit());
        cv.put("enable", customer.getEnable());
        cv.put("account", customer.getAccount());
        cv.put("password", customer.getPassword());
        cv.put("active", Integer.valueOf(customer.getActive()));
        cv.put("uid", customer.getUid());
        SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
        cv.put("customerCategoryUid", sdkCustomerCategory != null ? sdkCustomerCategory.getUid() : 0);
        cv.put("sn", ticketCustomer.getSn());
        cv.put("expiryDate", customer.getExpiryDate());
        cv.put("sdkCustomerCategory", sdkCustomerCategory != null ? JsonUtil.getGson().toJson(sdkCustomerCategory) : null);
        cv.put("subsidyBalance", AmountUtils.formatDefault(customer.getSubsidyBalance()));
        cv.put("address", customer.getAddress());

        // The id column is AUTOINCREMENT and is not put into the values, so the database assigns
        // it.
        db.insert("customer", null, cv);
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound in order to values, and a
     * null clause selects every row. Each row becomes one TicketCustomer, in the order the cursor
     * returns them; no ORDER BY is given. Unlike the write methods, this method is not
     * synchronized.
     */
    public List<TicketCustomer> searchData(String searchKeywords, String[] values) {
        Logger2.debug("KKKKKK TableCustomer searchKeywords = " + searchKeywords);
        List<TicketCustomer> getMembers = new LinkedList<>();
        // A null column list returns every column in table order, which is what the fixed indexes
        // below rely on: 0 is id, 1 is userId, and so on up to 24 for address.
        Cursor c = db.query("customer", null, searchKeywords, values, null, null, null);
        if (c != null) {
            Logger2.debug("KKKKK TableCustomer cursor != null");
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long userId = c.getLong(1);
                    String number = c.getString(2);
                    String name = c.getString(3);
                    // new BigDecimal throws on NULL or non-numeric text, so point, discount, money
                    // and subsidyBalance must hold the formatted amounts written by insertData or
                    // updateData.
                    BigDecimal point = new BigDecimal(c.getString(4));
                    BigDecimal discount = new BigDecimal(c.getString(5));
                    BigDecimal money = new BigDecimal(c.getString(6));
                    String tel = c.getString(7);
                    String birthday = c.getString(8);
                    String qq = c.getString(9);
                    String email = c.getString(10);
                    String remarks = c.getString(11);
                    String createdDate = c.getString(12);
                    int credit = c.getInt(13);
                    int enable = c.getInt(14);
                    String account = c.getString(15);
                    String password = c.getString(16);
                    int active = c.getInt(17);
                    long uid = c.getLong(18);
                    long customerCategoryUid = c.getLong(19);
                    String sn = c.getString(20);
                    String expiryDate = c.getString(21);
                    // The category JSON is parsed back only when it is non-empty, so rows written
                    // with no category leave the SdkCustomer's category unset.
                    String sdkCustomerCategoryValue = c.getString(22);
                    BigDecimal subsidyBalance = new BigDecimal(c.getString(23));
                    String address = c.getString(24);

                    SdkCustomer cus = new SdkCustomer(0);
                    cus.setNumber(number);
                    cus.setName(name);
                    cus.setPoint(point);
                    cus.setDiscount(discount);
                    cus.setMoney(money);
                    cus.setTel(tel);
                    cus.setBirthday(birthday);
                    cus.setQq(qq);
                    cus.setEmail(email);
                    cus.setRemarks(remarks);
                    cus.setCreatedDate(createdDate);
                    cus.setCredit(credit);
                    cus.setEnable(enable);
                    cus.setAccount(account);
                    cus.setPassword(password);
                    // The column holds an int, and the cast keeps only its low byte to fit the
                    // byte setter; the values written through Integer.valueOf(getActive()) fit
                    // that range.
                    cus.setActive((byte) active);
                    cus.setUid(uid);
                    cus.setCustomerCategoryUid(customerCategoryUid);
                    cus.setExpiryDate(expiryDate);
                    cus.setAddress(address);
                    if (!StringUtil2.isEmpty(sdkCustomerCategoryValue)) {
                        cus.setSdkCustomerCategory(JsonUtil.getGson().fromJson(sdkCustomerCategoryValue, SdkCustomerCategory.class));
                    }
                    cus.setSubsidyBalance(subsidyBalance);
                    // sn is passed to the TicketCustomer rather than the SdkCustomer, mirroring
                    // how the write methods take it from the TicketCustomer.
                    TicketCustomer ticketCustomer = new TicketCustomer(cus, sn);
                    getMembers.add(ticketCustomer);
                    c.moveToNext();
                }
            }
            // The cursor is closed only on this path; an exception thrown while a row is being
            // read leaves it open.
            c.close();
        }

        Logger2.debug("DDDDD TableCustomer getMembers.size = " + getMembers.size());

        return getMembers;
    }

    /**
     * Gives the same result as searchData under a second name.
     */
    public List<TicketCustomer> queryCustomers(String searchKeywords, String[] values) {
        return searchData(searchKeywords, values);
    }
}
