/*
 * Stores the subsidy amounts applied to tickets in the subsidyticket table and reads them back as
 * SubsidyAmount objects. Each ticket can hold one row per subsidy rule. Amounts are written as
 * plain decimal text and parsed back into BigDecimal. Inserts lock the singleton, while queries do
 * not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SubsidyAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubsidyTicketDb {
    private static SubsidyTicketDb instance;
    private SQLiteDatabase database;

    /**
     * Lazily builds the one shared instance under a class lock.
     */
    public static synchronized SubsidyTicketDb getInstance() {
        if (instance == null) {
            instance = new SubsidyTicketDb();
        }
        return instance;
    }

    private SubsidyTicketDb() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(ticketUid,subsidyRuleUid) permits one subsidy per rule on a ticket, so a second
        // insert for the same pair is rejected by the constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS subsidyticket (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticketUid TEXT," +
                "subsidyRuleUid BIGINT(19)," +
                "subsidyRuleUserId INTEGER," +
                "subsidyAmount DECIMAL(10,2)," +
                "subsidyRuleType INT," +
                "subsidyDateTime TEXT," +
                "UNIQUE(ticketUid,subsidyRuleUid)" +
                ");");
        return true;
    }

    public synchronized void insertAmount(SubsidyAmount amount) {
        ContentValues values = new ContentValues();
        values.put("ticketUid", amount.getTicketUid());
        values.put("subsidyRuleUid", amount.getSubsidyRuleUid());
        values.put("subsidyRuleUserId", amount.getSubsidyRuleUserId());
        // toPlainString keeps exponent notation out of the stored text, for example a BigDecimal
        // of 1E+2 is stored as "100"; the amount must not be null or this call throws.
        values.put("subsidyAmount", amount.getSubsidyAmount().toPlainString());
        values.put("subsidyRuleType", amount.getSubsidyRuleType());
        values.put("subsidyDateTime", amount.getSubsidyDateTime());

        database.insert("subsidyticket", null, values);
    }

    /**
     * Every column is selected and mapped by position 1 to 6, with the id at 0 skipped;
     * searchKeywords is a WHERE clause whose ? marks are filled from values.
     */
    public ArrayList<SubsidyAmount> queryAmounts(String searchKeywords, String[] values) {
        ArrayList<SubsidyAmount> subsidyAmounts = new ArrayList<>();
        Cursor cursor = database.query("subsidyticket", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long ticketUid = cursor.getLong(1);
                    long subsidyRuleUid = cursor.getLong(2);
                    int subsidyRuleUserId = cursor.getInt(3);
                    // Text that cannot be parsed as a decimal becomes zero instead of failing the
                    // whole query.
                    BigDecimal subsidyAmountBig = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    short subsidyRuleType = cursor.getShort(5);
                    String subsidyDateTime = cursor.getString(6);

                    SubsidyAmount subsidyAmount = new SubsidyAmount();
                    subsidyAmount.setTicketUid(ticketUid);
                    subsidyAmount.setSubsidyRuleUid(subsidyRuleUid);
                    subsidyAmount.setSubsidyRuleUserId(subsidyRuleUserId);
                    subsidyAmount.setSubsidyAmount(subsidyAmountBig);
                    subsidyAmount.setSubsidyRuleType(subsidyRuleType);
                    subsidyAmount.setSubsidyDateTime(subsidyDateTime);

                    subsidyAmounts.add(subsidyAmount);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed after the rows are copied, and the list stays empty when
            // nothing matches.
            cursor.close();
        }
        return subsidyAmounts;
    }
}
