/*
 * Stores prepaid card rules in a local SQLite table and reads them back as SdkPrepaidCardRule
 * objects. A single shared instance gets its database handle from DatabaseHelper when it is built.
 * createTable fetches that handle again before it runs the DDL. queryRules then reads rows by
 * column position, so its index order must follow the column order in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardRuleDao {

    private static PrepaidCardRuleDao instance;

    /**
     * Synchronized, so two threads calling this at the same time cannot each build a separate
     * instance.
     */
    public static synchronized PrepaidCardRuleDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    private PrepaidCardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        // Fetches the handle again here, so the table is created on whatever database
        // DatabaseHelper returns now, not the one held at construction.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardrule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "cardAmount decimal(10,5),"
                + "depositAmount decimal(10,5),"
                + "sellPrice decimal(10,5),"
                + "beginDateTime TEXT,"
                + "endDateTime TEXT,"
                + "enable INTEGER DEFAULT 1,"
                + "datetime TEXT,"
                + "enjoyCustomerDiscount TINYINT(1) DEFAULT NULL,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    /**
     * querySentence and queryArgs are a WHERE clause with ? placeholders and their values. A null
     * clause selects every row. The list is never null: no match, or a null cursor, gives an empty
     * list.
     */
    public ArrayList<SdkPrepaidCardRule> queryRules(String querySentence, String[] queryArgs) {
        ArrayList<SdkPrepaidCardRule> result = new ArrayList<>();

        Cursor cursor = database.query("prepaidcardrule", null, querySentence, queryArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Passing null columns returns every column in table order, so index 0 is id
                    // and reading starts at 1 to skip it.
                    int k = 1;
                    int userId = cursor.getInt(k++);
                    long uid = cursor.getLong(k++);
                    String name = cursor.getString(k++);
                    // The decimal columns are read as strings and turned into BigDecimal by
                    // AmountUtils.parseDecimalOrZero.
                    BigDecimal cardAmount = AmountUtils.parseDecimalOrZero(cursor.getString(k++));
                    BigDecimal depositAmount = AmountUtils.parseDecimalOrZero(cursor.getString(k++));
                    BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(k++));
                    String beginDateTime = cursor.getString(k++);
                    String endDateTime = cursor.getString(k++);
                    int enable = cursor.getInt(k++);
                    String datetime = cursor.getString(k++);
                    int enjoyCustomerDiscount = cursor.getInt(k++);

                    SdkPrepaidCardRule rule = new SdkPrepaidCardRule();
                    rule.setUserId(userId);
                    rule.setUid(uid);
                    rule.setName(name);
                    rule.setCardAmount(cardAmount);
                    rule.setDepositAmount(depositAmount);
                    rule.setSellPrice(sellPrice);
                    rule.setBeginDateTime(beginDateTime);
                    rule.setEndDateTime(endDateTime);
                    rule.setEnable(enable);
                    rule.setDatetime(datetime);
                    // Only a stored 1 gives true. A 0, or any other value, gives false.
                    rule.setEnjoyCustomerDiscount(enjoyCustomerDiscount == 1);

                    result.add(rule);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
