/*
 * Keeps one row of extra invoice and payment details per ticket in the ticketExt table, and maps
 * each row to and from a TicketExt object. Callers get one lazily created instance through
 * getInstance. The other methods use the db handle that createTable fetches from DatabaseHelper.
 * insertTicketExt writes every TicketExt field as a column, and both find methods rebuild objects
 * through readTicketExt. Because ticketUid is UNIQUE, a ticket has at most one row, so replacing
 * it takes deleteByTicketUid followed by insertTicketExt.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.mo.TicketExt;

import com.tencent.wcdb.Cursor;

public class TicketExtDao extends BaseTable {
    private static TicketExtDao instance;

    private TicketExtDao() {
        this.tableName = "ticketExt";
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one tableName and db handle.
     */
    public static TicketExtDao getInstance() {
        if (instance == null) instance = new TicketExtDao();
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless, but a table that already exists keeps its
        // old columns. A column added to this statement therefore does not reach tables created
        // earlier. The column order here is what readTicketExt's indexes depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketExt " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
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
                "myrInvoiceNo VARCHAR(50)," +
                "myrInvoiceUuid VARCHAR(50)," +
                "UNIQUE(ticketUid)" +
                ");");
        return true;
    }

    /**
     * Reads the cursor's current row by position, skipping index 0 (id): index 1 is ticketUid and
     * index 20 is myrInvoiceUuid, following the CREATE TABLE order. The query must therefore
     * return all columns in table order, as select * and a null column list do.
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

        String myrInvoiceNo = cursor.isNull(19) ? null : cursor.getString(19);
        String myrInvoiceUuid = cursor.isNull(20) ? null : cursor.getString(20);

        TicketExt ticketExt = new TicketExt();
        ticketExt.setTicketUid(ticketUid);
        ticketExt.setFjInvoiceNo(fjInvoiceNo);
        ticketExt.setTwInvoiceNo(twInvoiceNo);
        ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
        ticketExt.setTwInvoicePeriod(twInvoicePeriod);
        ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
        ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
        ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
        ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
        ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
        ticketExt.setContainWanYouPay(containWanYouPay);
        ticketExt.setWanYouPayType(wanYouPayType);
        ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
        ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
        ticketExt.setTwVehicleCode(twVehicleCode);
        ticketExt.setReserve1(reserve1);
        ticketExt.setReserve2(reserve2);
        ticketExt.setState(state);
        ticketExt.setMyrInvoiceNo(myrInvoiceNo);
        ticketExt.setMyrInvoiceUuid(myrInvoiceUuid);

        return ticketExt;
    }

    /**
     * Removes the ticket's row so a fresh one can be inserted. The uid is bound as a string
     * argument; for example, 42 becomes "42".
     */
    public synchronized void deleteByTicketUid(long uid) {
        db.delete(tableName, "ticketUid=?", new String[]{"" + uid});
    }

    /**
     * Writes every field as a new row, nulls included. If a row with the same ticketUid already
     * exists, UNIQUE(ticketUid) rejects this one and the stored row stays unchanged. Like
     * deleteByTicketUid, this method is synchronized on the instance; the find methods are not.
     */
    public synchronized void insertTicketExt(TicketExt ticketExt) {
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
        values.put("reserve1", ticketExt.getReserve1());
        values.put("reserve2", ticketExt.getReserve2());
        values.put("state", ticketExt.getState());
        values.put("myrInvoiceNo", ticketExt.getMyrInvoiceNo());
        values.put("myrInvoiceUuid", ticketExt.getMyrInvoiceUuid());

        db.insert(tableName, null, values);
    }

    /**
     * Returns null when no row matches. The loop keeps the last row it reads, and since ticketUid
     * is unique there is at most one.
     */
    public TicketExt findByTicketUid(long ticketUid) {
        Cursor cursor = db.query(tableName, null, "ticketUid=?", new String[]{"" + ticketUid},
                null, null, null);
        TicketExt ticketExt = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ticketExt = readTicketExt(cursor);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return ticketExt;
    }

    public TicketExt findLatestMiRleInvoice() {
        // twInvoiceDatetime is a VARCHAR, so DESC sorts by text comparison. The newest invoice
        // comes first only if the stored strings sort in time order. Rows whose miRleInvoiceNo is
        // null are excluded.
        Cursor cursor = db.rawQuery("select * from ticketExt where miRleInvoiceNo IS NOT NULL ORDER BY twInvoiceDatetime DESC LIMIT 1", null);
        TicketExt ticketExt = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                ticketExt = readTicketExt(cursor);
            }
            cursor.close();
        }
        return ticketExt;
    }
}
