/*
 * Keeps consumption records of prepaid cards in the local prepaidcardcost table. createTable must
 * run first. insert adds one record, deleteBySn removes every record of an order number, and query
 * rebuilds PrepaidCardCost objects from rows in the column order that createTable sets. Amounts go
 * in and out as decimal strings, not floating point numbers.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 时间卡 或 储值卡 或 次卡  消耗记录表
 */

public class PrepaidCardCostDao {
    private static PrepaidCardCostDao instance;

    private SQLiteDatabase database;

    private PrepaidCardCostDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrepaidCardCostDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostDao();
        }

        return instance;
    }

    public boolean createTable() {
        // UNIQUE(sn, uid) allows one record per order number and uid pair, so a second insert of
        // the same pair conflicts instead of adding a row.
        String createSql = "CREATE TABLE IF NOT EXISTS prepaidcardcost (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "amount DECIMAL(10,9)," +
                "sn TEXT," +
                "cardNumber TEXT," +
                "balance DECIMAL(10,9)," +
                "UNIQUE(sn, uid)" +
                ");";

        database = DatabaseHelper.getDatabase();
        database.execSQL(createSql);
        return true;
    }

    public synchronized void deleteBySn(String orderNo) {
        // Removes every row whose sn equals the given number, whatever its uid.
        database.delete("prepaidcardcost", "sn=?", new String[]{orderNo});
    }

    /**
     * 插入 时间卡信息 或 储值卡 或 次卡
     *
     * @param prepaidCardCost 消耗信息
     */
    public synchronized void insert(PrepaidCardCost prepaidCardCost) {
        ContentValues values = new ContentValues();
        values.put("uid", prepaidCardCost.getUid());
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+2 is stored as 100. The
        // amount must not be null, because it is dereferenced here.
        values.put("amount", prepaidCardCost.getAmount().toPlainString());
        values.put("sn", prepaidCardCost.getSn());
        values.put("cardNumber", prepaidCardCost.getCardNumber());
        // A missing balance is stored as an empty string rather than NULL.
        values.put("balance", prepaidCardCost.getBalance() == null ? "" : prepaidCardCost.getBalance().toPlainString());
        database.insert("prepaidcardcost", null, values);
    }

    /**
     * 查询 时间卡或档次卡 消费 记录
     *
     * @param searchKeywords 查询的sql条件语句
     * @param values         查询参数，用于替换查询sql中的占位符，占位符最终会替换成哪个参数需要严格检查
     * @return 数据列表
     */
    public ArrayList<PrepaidCardCost> query(String searchKeywords, String[] values) {
        ArrayList<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = prepaidcardcost, searchKeywords = " + searchKeywords + ", values = " + values);
        // Null columns select every column in table order, which the positional reads below rely
        // on.
        Cursor c = database.query("prepaidcardcost", null, searchKeywords, values, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // id 0
                    long uid = c.getLong(1);
                    // Both decimals are parsed from stored strings, which for balance includes the
                    // empty string that insert writes when the balance is missing.
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(c.getString(2));
                    String sn = c.getString(3);
                    String cardNumber = c.getString(4);
                    BigDecimal balance = AmountUtils.parseDecimalOrZero(c.getString(5));

                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(uid);
                    prepaidCardCost.setAmount(amount);
                    prepaidCardCost.setSn(sn);
                    prepaidCardCost.setCardNumber(cardNumber);
                    prepaidCardCost.setBalance(balance);
                    prepaidCardCosts.add(prepaidCardCost);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return prepaidCardCosts;
    }
}
