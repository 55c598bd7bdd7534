/*
 * Records how shopping cards are spent on tickets and reads those records back as ShoppingCardCost
 * objects. insertCost writes one usage, storing amount and balance as two-decimal text. queryCosts
 * maps the rows matching any caller-given where clause. A row is unique by card uid, ticket uid
 * and category uid, so one card can appear on a ticket once per category. getInstance lazily
 * builds one instance, and createTable refreshes the database handle and creates the table if it
 * is absent.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.ShoppingCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class ShoppingCardUsageDao {

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static ShoppingCardUsageDao instance;

    private ShoppingCardUsageDao() {

    }

    public static synchronized ShoppingCardUsageDao getInstance() {

        if (instance == null) {
            instance = new ShoppingCardUsageDao();
        }

        return instance;
    }

    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardusage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "amount DECIMAL(10,2)," +
                "ticketUid INTEGER," +
                "customerUid INTEGER," +
                "categoryUid INTEGER DEFAULT 0," +
                "balance DECIMAL(10,2)," +
                "startUseDateTime CHAR(19)," +
                "expireDateTime CHAR(19)," +
                "name VARCHAR(200) DEFAULT ''," +
                "UNIQUE(uid, ticketUid, categoryUid)" +
                ");");

        return true;
    }

    /**
     * Synchronized on the instance, so concurrent inserts run one at a time. A row that repeats an
     * existing uid, ticketUid and categoryUid breaks the unique constraint and is not added; the
     * insert's return value is not checked.
     */
    public synchronized void insertCost(ShoppingCardCost shoppingCardCost) {

        ContentValues values = new ContentValues();
        values.put("uid", shoppingCardCost.getUid());
        // Amount and balance are formatted to two decimals, matching the DECIMAL(10,2) columns,
        // before they are stored.
        values.put("amount", AmountUtils.formatTwoDecimals(shoppingCardCost.getAmount()));
        values.put("ticketUid", shoppingCardCost.getTicketUid());
        values.put("customerUid", shoppingCardCost.getCustomerUid());
        values.put("categoryUid", shoppingCardCost.getCategoryUid());
        values.put("balance", AmountUtils.formatTwoDecimals(shoppingCardCost.getBalance()));
        values.put("startUseDateTime", shoppingCardCost.getStartUseDateTime());
        values.put("expireDateTime", shoppingCardCost.getExpireDateTime());
        values.put("name", shoppingCardCost.getName());

        database.insert("shoppingcardusage", null, values);
    }

    public ArrayList<ShoppingCardCost> queryCosts(String searchKeywords, String[] values) {
        ArrayList<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
        Logger2.debug("GGG database = " + database + ", tbname = shoppingcardusage, searchKeywords = " + searchKeywords + ", values = " + values);
        // All columns are selected, so positions 1 to 9 follow the declared order from uid to
        // name.
        Cursor c = database.query("shoppingcardusage", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long uid = c.getLong(1);
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(c.getString(2));
                    long ticketUid = c.getLong(3);
                    long customerUid = c.getLong(4);
                    long categoryUid = c.getLong(5);
                    // Unlike amount, which always goes through parseDecimalOrZero, a SQL NULL
                    // balance stays null, so a missing balance can be told apart from a zero one.
                    BigDecimal balance = c.isNull(6) ? null : AmountUtils.parseDecimalOrZero(c.getString(6));
                    String startUseDateTime = c.getString(7);
                    String expireDateTime = c.getString(8);
                    String name = c.getString(9);

                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(uid);
                    shoppingCardCost.setAmount(amount);
                    shoppingCardCost.setTicketUid(ticketUid);
                    shoppingCardCost.setCustomerUid(customerUid);
                    shoppingCardCost.setCategoryUid(categoryUid);
                    shoppingCardCost.setBalance(balance);
                    shoppingCardCost.setStartUseDateTime(startUseDateTime);
                    shoppingCardCost.setExpireDateTime(expireDateTime);
                    shoppingCardCost.setName(name);

                    Logger2.debug("categoryUid = " + categoryUid);

                    shoppingCardCosts.add(shoppingCardCost);

                    c.moveToNext();
                }
            }
            c.close();
        }

        return shoppingCardCosts;
    }
}
