/*
 * Persists SyncCustomerPassProduct records in the customerPassProduct table, one row per uid, with
 * indexes on passProductUid and customerUid. saveProduct calls insertProduct or updateProduct
 * depending on whether a row with that uid exists. updatePassProduct rewrites only uid,
 * availableTimes and expireDate from a PassProduct. Every read goes through queryProducts, which
 * rebuilds an entity from each cursor row; getByUid, query and queryPassProducts are thin front
 * ends to it. Dates are written as text and parsed back on read, and deleteByUid, insertProduct
 * and both update methods are synchronized on the single instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerPassProductDao extends BaseTable {
    private static CustomerPassProductDao instance;
    /**
     * Writes expireDate and validStartTime as yyyy-MM-dd HH:mm:ss text. That is the shape
     * Timestamp.valueOf parses back in queryProducts, so changing this pattern breaks those reads.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CustomerPassProductDao() {
        tableName = "customerPassProduct";
    }

    public static synchronized CustomerPassProductDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // 数据库
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // uid is UNIQUE, so each pass product appears at most once. buyPrice is declared with
        // three decimals, and all dates live in TEXT columns.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("customerPassProduct")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("chargeUserId INTEGER,")
                .append("customerUid INTEGER,")
                .append("passProductUid INTEGER,")
                .append("availableTimes INTEGER,")
                .append("buyDate TEXT,")
                .append("payMethod VARCHAR,")
                .append("buyPrice DECIMAL(10,3),")
                .append("expireDate TEXT,")
                .append("validStartTime TEXT,")
                .append("buyAvailableTimes INTEGER,")
                .append("UNIQUE(uid)")
                .append(");");

        db.execSQL(sql.toString());


        // These indexes serve WHERE clauses on passProductUid and customerUid. IF NOT EXISTS lets
        // createTable run again, as dropTable does, without failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS passProductUidIndex ON " +
                "customerPassProduct (passProductUid);");

        // 创建用户UId索引
        db.execSQL("CREATE INDEX IF NOT EXISTS customerUidIndex ON " +
                "customerPassProduct (customerUid);");


        return true;
    }

    /**
     * Removes the row for this uid; a uid with no row deletes nothing.
     */
    public synchronized void deleteByUid(long uid) {
        db.delete("customerPassProduct", "uid=?", new String[]{uid + ""});
    }

    /**
     * Overwrites the row whose uid matches with every field from the entity except userId, which
     * is not put and so keeps its stored value. A null date, price or buyAvailableTimes is written
     * as SQL NULL, and if no row has this uid nothing changes.
     */
    public synchronized void updateProduct(SyncCustomerPassProduct customerPassProduct) {
        ContentValues cv = new ContentValues();
        cv.put("uid", customerPassProduct.getUid());
        cv.put("chargeUserId", customerPassProduct.getChargeUserId());
        cv.put("customerUid", customerPassProduct.getCustomerUid());
        cv.put("passProductUid", customerPassProduct.getPassProductUid());
        cv.put("availableTimes", customerPassProduct.getAvailableTimes());
        cv.put("payMethod", customerPassProduct.getPayMethod());

        Date buyDate = customerPassProduct.getBuyDate();
        // buyDate uses DateUtil.formatDateTime while the other two dates use dateFormat.
        // queryProducts reads buyDate back through DateUtil.parseDateTime, so each write and read
        // pair must stay matched.
        cv.put("buyDate", (buyDate != null) ? DateUtil.formatDateTime(buyDate) : null);
        BigDecimal buyPrice = customerPassProduct.getBuyPrice();
        cv.put("buyPrice", buyPrice != null ? AmountUtils.formatDefault(buyPrice) : null);
        java.util.Date expireDate = customerPassProduct.getExpireDate();
        cv.put("expireDate", expireDate != null ? dateFormat.format(expireDate) : null);

        java.util.Date validStartTime = customerPassProduct.getValidStartTime();
        cv.put("validStartTime", validStartTime != null ? dateFormat.format(validStartTime) : null);

        Integer buyAvailableTimes = customerPassProduct.getBuyAvailableTimes();
        cv.put("buyAvailableTimes", buyAvailableTimes);

        db.update("customerPassProduct",
                cv,
                "uid=?",
                new String[]{
                        customerPassProduct.getUid() + ""
                });
    }

    /**
     * Only uid, availableTimes and expireDate are set, and all other columns keep their values.
     * The row is found by getCustomerPassProductUid, and uid is rewritten with that same value.
     * expireDate goes in exactly as PassProduct returns it, without dateFormat, so queryProducts
     * can only read it back if it is text that Timestamp.valueOf accepts.
     */
    public synchronized void updatePassProduct(PassProduct passProduct) {
        ContentValues cv = new ContentValues();
        cv.put("uid", passProduct.getCustomerPassProductUid());
        cv.put("availableTimes", passProduct.getAvailableTimes());
        cv.put("expireDate", passProduct.getExpireDate());

        db.update("customerPassProduct",
                cv,
                "uid=?",
                new String[]{
                        passProduct.getCustomerPassProductUid() + ""
                });
    }

    /**
     * uid is UNIQUE, so the list holds zero or one entity; null means no row has that uid.
     */
    public SyncCustomerPassProduct getByUid(long customerPassProductUid) {
        List<SyncCustomerPassProduct> customerPassProductList = queryProducts("uid=?", new String[]{customerPassProductUid + ""});
        if (ListUtil.isNotEmpty(customerPassProductList)) {
            return customerPassProductList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Adds a new row with the same fields updateProduct writes. userId is not put, so new rows get
     * NULL there. Because uid is UNIQUE, a second insert for a stored uid hits the constraint,
     * which is why saveProduct checks first.
     */
    public synchronized void insertProduct(SyncCustomerPassProduct customerPassProduct) {
        ContentValues cv = new ContentValues();
        cv.put("uid", customerPassProduct.getUid());
        cv.put("chargeUserId", customerPassProduct.getChargeUserId());
        cv.put("customerUid", customerPassProduct.getCustomerUid());
        cv.put("passProductUid", customerPassProduct.getPassProductUid());
        cv.put("availableTimes", customerPassProduct.getAvailableTimes());
        cv.put("payMethod", customerPassProduct.getPayMethod());

        Date buyDate = customerPassProduct.getBuyDate();
        cv.put("buyDate", (buyDate != null) ? DateUtil.formatDateTime(buyDate) : null);
        BigDecimal buyPrice = customerPassProduct.getBuyPrice();
        cv.put("buyPrice", buyPrice != null ? AmountUtils.formatDefault(buyPrice) : null);

        java.util.Date expireDate = customerPassProduct.getExpireDate();
        cv.put("expireDate", expireDate != null ? dateFormat.format(expireDate) : null);

        java.util.Date validStartTime = customerPassProduct.getValidStartTime();
        cv.put("validStartTime", validStartTime != null ? dateFormat.format(validStartTime) : null);

        cv.put("buyAvailableTimes", customerPassProduct.getBuyAvailableTimes());
        db.insert("customerPassProduct", null, cv);
    }


    /**
     * Upsert keyed on uid: hasRows looks for an existing row, and the entity is then inserted or
     * updated. Calling it twice with the same uid leaves one row holding the later values.
     */
    public void saveProduct(SyncCustomerPassProduct customerPassProduct) {
        if (!hasRows("uid=?", new String[]{customerPassProduct.getUid() + ""})) {
            insertProduct(customerPassProduct);
        } else {
            updateProduct(customerPassProduct);
        }
    }

    /**
     * Dropping the table also removes all its rows and both indexes. createTable then rebuilds an
     * empty table and the indexes.
     */
    public void dropTable() {
        String sql = "DROP TABLE IF EXISTS customerPassProduct";
        db.execSQL(sql);

        createTable();
    }

    /**
     * 根据条件 获取列表 (返回List 集合数据)
     */
    public List<SyncCustomerPassProduct> queryProducts(String searchKeywords, String[] values) {
        // Columns are read by position in CREATE TABLE order: id 0, uid 1, userId 2, chargeUserId
        // 3 and so on through buyAvailableTimes 12. Positions 0 and 2 are not read, so entities
        // from here carry no userId.
        ArrayList<SyncCustomerPassProduct> customerPassProduct_list = new ArrayList<SyncCustomerPassProduct>();
        Cursor cursor = db.query("customerPassProduct",
                null,
                searchKeywords,
                values,
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int chargeUserId = cursor.getInt(3);
                    long customerUid = cursor.getLong(4);
                    long passProductUid = cursor.getLong(5);
                    int availableTimes = cursor.getInt(6);
                    String buyTime = cursor.getString(7);

                    String payMethod = cursor.getString(8);

                    String buyPriceStr = cursor.getString(9);
                    // A NULL buyPrice stays null instead of being parsed, so the entity can tell a
                    // missing price apart from a price of zero.
                    BigDecimal buyPrice = buyPriceStr != null ? AmountUtils.parseDecimalOrZero(buyPriceStr) : null;

                    String expireDate = cursor.getString(10);
                    String validStartTime = cursor.getString(11);

                    // isNull is checked first, so a missing count becomes null rather than a
                    // number.
                    Integer buyAvailableTimes = cursor.isNull(12) ? null : cursor.getInt(12);

                    SyncCustomerPassProduct customerPassProduct = new SyncCustomerPassProduct();

                    customerPassProduct.setUid(uid);
                    customerPassProduct.setChargeUserId(chargeUserId);
                    customerPassProduct.setCustomerUid(customerUid);
                    customerPassProduct.setPassProductUid(passProductUid);
                    customerPassProduct.setAvailableTimes(availableTimes);
                    customerPassProduct.setPayMethod(payMethod);

                    customerPassProduct.setBuyPrice(buyPrice);
                    // A buyDate that DateUtil.parseDateTime cannot read is logged and skipped.
                    // buyDate is left unset while the rest of the row is still returned.
                    if (buyTime != null) {
                        try {
                            customerPassProduct.setBuyDate(DateUtil.parseDateTime(buyTime));
                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }

                    customerPassProduct.setBuyPrice(buyPrice);
                    // Unlike buyDate, these values go straight to Timestamp.valueOf with no catch.
                    // Text not in yyyy-mm-dd hh:mm:ss form throws IllegalArgumentException out of
                    // queryProducts.
                    if (expireDate != null) {
                        customerPassProduct.setExpireDate(Timestamp.valueOf(expireDate));
                    }

                    if (validStartTime != null) {
                        customerPassProduct.setValidStartTime(Timestamp.valueOf(validStartTime));
                    }

                    customerPassProduct.setBuyAvailableTimes(buyAvailableTimes);

                    customerPassProduct_list.add(customerPassProduct);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return customerPassProduct_list;
    }

    /**
     * query and queryPassProducts both return exactly what queryProducts returns for the same
     * arguments.
     */
    public List<SyncCustomerPassProduct> query(String searchKeywords, String[] values) {
        return queryProducts(searchKeywords, values);
    }

    public List<SyncCustomerPassProduct> queryPassProducts(String searchKeywords, String[] values) {
        return queryProducts(searchKeywords, values);
    }
}
