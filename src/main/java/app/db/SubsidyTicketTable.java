/*
 * Records the subsidy amount that each subsidy rule gave to a ticket, one row per ticketUid and
 * subsidyRuleUid pair. saveSubsidyAmount inserts a row with the amount as a plain decimal string.
 * querySubsidyAmounts reads rows back by column position into SubsidyAmount objects. The singleton
 * takes its database handle in the constructor and takes it again in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SubsidyAmount;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;

/**
 * 补贴-小票
 *
 */
public class SubsidyTicketTable {

    private static SubsidyTicketTable instance;
    private SQLiteDatabase database;

    public synchronized static SubsidyTicketTable getInstance() {
        if (instance == null) {
            instance = new SubsidyTicketTable();
        }

        return instance;
    }

    private SubsidyTicketTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        // UNIQUE(ticketUid, subsidyRuleUid) rejects a second save for the same ticket and rule;
        // saveSubsidyAmount does not check the insert's result.
        builder.append("CREATE TABLE IF NOT EXISTS subsidyticket")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("ticketUid TEXT,")
                .append("subsidyRuleUid BIGINT(19),")
                .append("subsidyRuleUserId INTEGER,")
                .append("subsidyAmount DECIMAL(10,2),")
                .append("subsidyRuleType INT,")
                .append("subsidyDateTime TEXT,")
                .append("UNIQUE(ticketUid,subsidyRuleUid)")
                .append(");");

        database.execSQL(builder.toString());

        return true;

    }

    public synchronized void saveSubsidyAmount(SubsidyAmount subsidyAmount) {
        ContentValues values = new ContentValues();
        values.put("ticketUid", subsidyAmount.getTicketUid());
        values.put("subsidyRuleUid", subsidyAmount.getSubsidyRuleUid());
        values.put("subsidyRuleUserId", subsidyAmount.getSubsidyRuleUserId());
        // toPlainString writes a value such as 5E+1 as "50"; getSubsidyAmount must be non-null.
        values.put("subsidyAmount", subsidyAmount.getSubsidyAmount().toPlainString());
        values.put("subsidyRuleType", subsidyAmount.getSubsidyRuleType());
        values.put("subsidyDateTime", subsidyAmount.getSubsidyDateTime());

        database.insert("subsidyticket", null, values);
    }

    public ArrayList<SubsidyAmount> querySubsidyAmounts(String searchKeywords, String[] values) {
        ArrayList<SubsidyAmount> list = new ArrayList<>();

        Cursor cursor = database.query("subsidyticket", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // ticketUid is declared TEXT but read with getLong, and SQLite converts
                    // numeric text such as "1024" to 1024.
                    long ticketUid = cursor.getLong(1);
                    long subsidyRuleUid = cursor.getLong(2);
                    int subsidyRuleUserId = cursor.getInt(3);
                    // The amount is read as text and parsed, matching the plain string written by
                    // saveSubsidyAmount.
                    BigDecimal subsidyAmount = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    // The rule type is read as a short to match setSubsidyRuleType.
                    short subsidyRuleType = cursor.getShort(5);
                    String subsidyDateTime = cursor.getString(6);

                    SubsidyAmount subsidyAmount1 = new SubsidyAmount();
                    subsidyAmount1.setTicketUid(ticketUid);
                    subsidyAmount1.setSubsidyRuleUid(subsidyRuleUid);
                    subsidyAmount1.setSubsidyRuleUserId(subsidyRuleUserId);
                    subsidyAmount1.setSubsidyAmount(subsidyAmount);
                    subsidyAmount1.setSubsidyRuleType(subsidyRuleType);
                    subsidyAmount1.setSubsidyDateTime(subsidyDateTime);

                    list.add(subsidyAmount1);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Returns an empty list, not null, when nothing matches or the cursor is null.
        return list;
    }

}
