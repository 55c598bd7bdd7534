/*
 * Records what each prepaid card paid toward a sale serial number (sn) in the prepaidcardcost
 * table. saveCost inserts a row with its amounts written as plain decimal strings. queryCosts
 * reads rows back and parses those strings with AmountUtils.parseDecimalOrZero. deleteBySn removes
 * every row for one sn. The singleton takes its database handle in the constructor and takes it
 * again in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

/**
 * 储值卡支取明细
 *
 */
public class PrepaidCardCostTable {
    private static PrepaidCardCostTable instance;
    private SQLiteDatabase database;

    public synchronized static PrepaidCardCostTable getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostTable();
        }

        return instance;

    }

    private PrepaidCardCostTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        // UNIQUE(sn, uid) rejects a second insert for the same sn and uid; saveCost does not check
        // the insert's result.
        builder.append("CREATE TABLE IF NOT EXISTS prepaidcardcost")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("amount DECIMAL(10,9),")
                .append("sn TEXT,")
                .append("cardNumber TEXT,")
                .append("balance DECIMAL(10,9),")
                .append("UNIQUE(sn, uid)")
                .append(");");

        database.execSQL(builder.toString());
        return true;
    }

    public synchronized void deleteBySn(String sn) {
        // Deletes every row with this sn, whatever its uid.
        database.delete("prepaidcardcost", "sn=?", new String[]{sn});
    }

    /*
    保存支付信息
     */
    public synchronized void saveCost(PrepaidCardCost prepaidCardCost) {
        ContentValues values = new ContentValues();
        values.put("uid", prepaidCardCost.getUid());
        // toPlainString avoids exponent notation, so a value of 1E+2 is stored as "100". getAmount
        // must be non-null here.
        values.put("amount", prepaidCardCost.getAmount().toPlainString());
        values.put("sn", prepaidCardCost.getSn());
        values.put("cardNumber", prepaidCardCost.getCardNumber());
        // Unlike amount, a null balance is accepted and stored as an empty string, which
        // queryCosts later passes to parseDecimalOrZero.
        values.put("balance", prepaidCardCost.getBalance() == null ? "" : prepaidCardCost.getBalance().toPlainString());

        database.insert("prepaidcardcost", null, values);
    }

    public ArrayList<PrepaidCardCost> queryCosts(String searchKeywords, String[] values) {
        ArrayList<PrepaidCardCost> list = new ArrayList<>();

        Logger2.info("GGG database = " + database + ", tbname = prepaidcardcost" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("prepaidcardcost", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 (id) is skipped, and the positions follow the order declared in
                    // createTable.
                    long uid = cursor.getLong(1);
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(cursor.getString(2));
                    String sn = cursor.getString(3);
                    String cardNumber = cursor.getString(4);
                    BigDecimal balance = AmountUtils.parseDecimalOrZero(cursor.getString(5));

                    PrepaidCardCost cost = new PrepaidCardCost();
                    cost.setUid(uid);
                    cost.setAmount(amount);
                    cost.setSn(sn);
                    cost.setCardNumber(cardNumber);
                    cost.setBalance(balance);
                    list.add(cost);

                    cursor.moveToNext();
                }
            }

            // Returns an empty list, not null, when nothing matches.
            cursor.close();
        }

        return list;
    }
}
