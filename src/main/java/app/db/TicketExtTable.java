/*
 * Stores extra per-ticket data, mostly invoice numbers and payment flags, one row per ticket uid.
 * It extends BaseTable, setting the table name in the constructor and the database handle in
 * createTable. saveTicketExt inserts every field of a TicketExt as a new row, and
 * deleteByTicketUid removes a ticket's row. queryByTicketUid reads the row back through
 * readTicketExt, which maps columns by position. Because ticketUid is unique, replacing a ticket's
 * data takes a delete before the new insert.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.TicketExt;

import com.tencent.wcdb.Cursor;

public class TicketExtTable extends BaseTable {
    private static TicketExtTable instance;

    private TicketExtTable() {
        tableName = "ticketExt";
    }

    public static TicketExtTable getInstance() {
        if (instance == null) {
            instance = new TicketExtTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // This column order fixes positions 1 to 20 used by readTicketExt, with id at 0; a new
        // column has to go at the end to keep those positions valid.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketExt (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +

                "ticketUid INTEGER," +
                "fjInvoiceNo VARCHAR(50)," +
                "twInvoiceNo VARCHAR(50)," +
                "twInvoiceSequenceNumber INT," +
                "twInvoicePeriod VARCHAR(50)," +
                "twInvoiceDatetime VARCHAR(50)," +
                "twInvoiceRandomNumber VARCHAR," +
                "twInvoiceEncryptData VARCHAR," +
                "twInvoiceBuyer VARCHAR," +
                "isTwInvoiceUploadSuccess INT," +
                "containWanYouPay INT," +
                "wanYouPayType VARCHAR," +
                "wanYouCustCardNo VARCHAR," +
                "miRleInvoiceNo VARCHAR(50)," +
                "twVehicleCode VARCHAR," +
                "reserve1 TEXT DEFAULT ''," +
                "reserve2 TEXT DEFAULT ''," +
                "state TINYINT(4) DEFAULT 0," +
                "myrInvoiceNo VARCHAR(50)," +  // 马来西亚--发票编号
                "myrInvoiceUuid VARCHAR(50)," +  // 马来西亚--发票UUID

                "UNIQUE(ticketUid)" +
                ");");

        return true;
    }

    public synchronized void deleteByTicketUid(long ticketUid) {
        // Removes every row for the ticket, which the unique ticketUid limits to at most one.
        db.delete("ticketExt", "ticketUid=?", new String[]{ticketUid + ""});
    }

    /**
     * A plain insert never overwrites: a second save for the same ticketUid is rejected by the
     * unique constraint instead of replacing the row.
     */
    public synchronized void saveTicketExt(TicketExt ticketExt) {
        ContentValues values = new ContentValues();
        values.put("ticketUid", ticketExt.getTicketUid());
        values.put("fjInvoiceNo", ticketExt.getFjInvoiceNo());
        values.put("twInvoiceNo", ticketExt.getTwInvoiceNo());
        values.put("twInvoiceSequenceNumber", ticketExt.getTwInvoiceSequenceNumber());
        values.put("twInvoicePeriod", ticketExt.getTwInvoicePeriod());
        values.put("twInvoiceDatetime", ticketExt.getTwInvoiceDatetime());
        values.put("twInvoiceRandomNumber", ticketExt.getTwInvoiceRandomNumber());
        values.put("twInvoiceEncryptData", ticketExt.getTwInvoiceEncryptData());
        values.put("twInvoiceBuyer", ticketExt.getTwInvoiceBuyer());
        values.put("isTwInvoiceUploadSuccess", ticketExt.getIsTwInvoiceUploadSuccess());
        values.put("containWanYouPay", ticketExt.getContainWanYouPay());
        values.put("wanYouPayType", ticketExt.getWanYouPayType());
        values.put("wanYouCustCardNo", ticketExt.getWanYouCustCardNo());
        values.put("miRleInvoiceNo", ticketExt.getMiRleInvoiceNo());
        values.put("twVehicleCode", ticketExt.getTwVehicleCode());
        // Each column is named in the insert, so a null getter value stores NULL; the DEFAULT ''
        // and DEFAULT 0 in the schema apply only when a column is left out.
        values.put("reserve1", ticketExt.getReserve1());
        values.put("reserve2", ticketExt.getReserve2());
        values.put("state", ticketExt.getState());
        values.put("myrInvoiceNo", ticketExt.getMyrInvoiceNo());
        values.put("myrInvoiceUuid", ticketExt.getMyrInvoiceUuid());
        db.insert("ticketExt", null, values);
    }

    /**
     * The cursor must sit on a row holding all columns in createTable order, as the null column
     * list in queryByTicketUid gives.
     */
    private TicketExt readTicketExt(Cursor cursor) {
        long ticketUid = cursor.getLong(1);
        String fjInvoiceNo = cursor.getString(2);
        String twInvoiceNo = cursor.getString(3);
        int twInvoiceSequenceNumber = cursor.getInt(4);
        String twInvoicePeriod = cursor.getString(5);
        String twInvoiceDatetime = cursor.getString(6);
        String twInvoiceRandomNumber = cursor.getString(7);
        String twInvoiceEncryptData = cursor.getString(8);
        String twInvoiceBuyer = cursor.getString(9);
        int isTwInvoiceUploadSuccess = cursor.getInt(10);
        int containWanYouPay = cursor.getInt(11);
        String wanYouPayType = cursor.getString(12);
        String wanYouCustCardNo = cursor.getString(13);
        String miRleInvoiceNo = cursor.getString(14);
        String twVehicleCode = cursor.getString(15);
        String reserve1 = cursor.getString(16);
        String reserve2 = cursor.getString(17);
        int state = cursor.getInt(18);
        // These two columns are tested for NULL before reading, so a missing invoice number or
        // UUID comes back as null.
        String myrInvoiceNo = cursor.isNull(19) ? null : cursor.getString(19);
        String myrInvoiceUuid = cursor.isNull(20) ? null : cursor.getString(20);

        TicketExt tet = new TicketExt();
        tet.setTicketUid(ticketUid);
        tet.setFjInvoiceNo(fjInvoiceNo);
        tet.setTwInvoiceNo(twInvoiceNo);
        tet.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
        tet.setTwInvoicePeriod(twInvoicePeriod);
        tet.setTwInvoiceDatetime(twInvoiceDatetime);
        tet.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
        tet.setTwInvoiceEncryptData(twInvoiceEncryptData);
        tet.setTwInvoiceBuyer(twInvoiceBuyer);
        tet.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
        tet.setContainWanYouPay(containWanYouPay);
        tet.setWanYouPayType(wanYouPayType);
        tet.setWanYouCustCardNo(wanYouCustCardNo);
        tet.setMiRleInvoiceNo(miRleInvoiceNo);
        tet.setTwVehicleCode(twVehicleCode);
        tet.setReserve1(reserve1);
        tet.setReserve2(reserve2);
        tet.setState(state);
        tet.setMyrInvoiceNo(myrInvoiceNo);
        tet.setMyrInvoiceUuid(myrInvoiceUuid);

        return tet;
    }

    public TicketExt queryByTicketUid(long ticketUid) {
        TicketExt ticketExt = null;

        // A null column list returns every column in table order, which readTicketExt needs.
        Cursor cursor = db.query("ticketExt", null, "ticketUid=?", new String[]{ticketUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The loop keeps the last row read; the unique ticketUid allows at most one row,
                // and with none the method returns null.
                while (!cursor.isAfterLast()) {
                    ticketExt = readTicketExt(cursor);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return ticketExt;
    }
}
