/*
 * Creates and reads a local WCDB table that stores, per uid, a point exchange amount, an amount to
 * exchange, an exchange mode and an optional maximum percentage. A lazily created singleton takes
 * the shared database from DatabaseHelper, and createTable fetches it again before issuing CREATE
 * TABLE IF NOT EXISTS. queryExchangeAmounts turns each matching row into a
 * SyncCustomerPointExchangeAmount, reading columns by position in the order the CREATE statement
 * declares them.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

public class CustomerPointExchangeAmountTable {

    private static CustomerPointExchangeAmountTable instance = null;
    private SQLiteDatabase database;

    private CustomerPointExchangeAmountTable() {
        this.database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeAmountTable getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeAmountTable();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle taken in the constructor is replaced here, so later queries use whichever
        // database DatabaseHelper returned most recently.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeAmount " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),uid INTEGER,pointExchangeAmount DECIMAL(10,2) NOT NULL,amountToExchange DECIMAL(10,2) NOT NULL,amountExchangeMode TINYINT(2) DEFAULT 0,maxPercentage DECIMAL(10,2) DEFAULT NULL," +
                "UNIQUE(uid));");
        return true;
    }

    public List<SyncCustomerPointExchangeAmount> queryExchangeAmounts(String searchKeywords, String[] values) {
        List<SyncCustomerPointExchangeAmount> promotionCoupons = new ArrayList<>();
        Logger2.debug("GGG database = " + database + ", tbname = CustomerPointExchangeAmount, searchKeywords = " + searchKeywords + ", values = " + values);
        // Passing null columns selects every column, so the cursor indexes below follow the table
        // order: 0 id, 1 userId, 2 uid, 3 pointExchangeAmount, 4 amountToExchange, 5
        // amountExchangeMode, 6 maxPercentage. A null selection returns all rows.
        Cursor c = database.query("CustomerPointExchangeAmount", null, searchKeywords, values, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    // The DECIMAL values are read as strings and converted through AmountUtils
                    // rather than read as doubles.
                    BigDecimal pointExchangeAmount = AmountUtils.parseDecimalOrZero(c.getString(3));
                    BigDecimal amountToExchange = AmountUtils.parseDecimalOrZero(c.getString(4));

                    // getInt would turn a SQL NULL into 0, so the isNull check keeps a missing
                    // mode as null and distinct from mode 0.
                    Integer amountExchangeMode = c.isNull(5) ? null : c.getInt(5);

                    String maxPercentageStr = c.isNull(6) ? null : c.getString(6);

                    SyncCustomerPointExchangeAmount exchangeAmount = new SyncCustomerPointExchangeAmount();
                    exchangeAmount.setUserId(userId);
                    exchangeAmount.setUid(uid);
                    exchangeAmount.setPointExchangeAmount(pointExchangeAmount);
                    exchangeAmount.setAmountToExchange(amountToExchange);
                    exchangeAmount.setAmountExchangeMode(amountExchangeMode);
                    // Unlike the mode, a NULL percentage does not stay null on the object; it goes
                    // through the same parser as the two amounts.
                    exchangeAmount.setMaxPercentage(AmountUtils.parseDecimalOrZero(maxPercentageStr));

                    promotionCoupons.add(exchangeAmount);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return promotionCoupons;
    }
}
