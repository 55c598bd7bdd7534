/*
 * Singleton on BaseTable over the sentInvoice table. insert stores an invoice with sentState left
 * at its default of 0, markSent sets sentState to 1 by uid, and count and queryByTicketUid read
 * rows back. createTable assigns db from DatabaseHelper and the other methods use that handle, so
 * it must run first. Writes are synchronized on the class object; reads are not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.MiRleInvoiceData;

/**
 * The invoices sent for tickets (MiRleInvoiceData rows), with their upload state:
 * sentState 0 waiting, 1 accepted by the invoice service.
 */
public class SentItemDao extends BaseTable {
    private static SentItemDao instance;

    /**
     * tableName is set here because createTable and every query build on it.
     */
    private SentItemDao() {
        tableName = "sentInvoice";
    }

    synchronized public static SentItemDao getInstance() {
        if (instance == null) {
            instance = new SentItemDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per invoice uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",uid INTEGER"
                + ",ticketUid INTEGER"
                + ",invoiceNo TEXT"
                + ",invoicePeriod TEXT"
                + ",ticketSn TEXT"
                + ",invoiceDatetime TEXT"
                + ",invoiceType INTEGER"
                + ",invoiceBuyer TEXT"
                + ",reverseInvoiceInfo TEXT"
                + ",createdDatetime TEXT"
                + ",sentState INTEGER DEFAULT 0"
                + ",UNIQUE(uid));");
        return true;
    }

    /**
     * ticketUid is filled from getClientUid, and sentState is not put, so the column default of 0
     * applies; the row id returned by db.insert is not checked.
     */
    synchronized public void insert(MiRleInvoiceData data) {
        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("ticketUid", data.getClientUid());
        values.put("invoiceNo", data.getInvoiceNo());
        values.put("invoicePeriod", data.getInvoicePeriod());
        values.put("ticketSn", data.getTicketSn());
        values.put("invoiceDatetime", data.getInvoiceDatetime());
        values.put("invoiceType", data.getInvoiceType());
        values.put("invoiceBuyer", data.getInvoiceBuyer());
        values.put("reverseInvoiceInfo", data.getReverseInvoiceInfo());
        values.put("createdDatetime", data.getCreatedDatetime());
        db.insert(tableName, null, values);
    }

    /**
     * Only the id column is fetched because just the row count is needed; a null cursor counts as
     * 0.
     */
    public int count(String where, String[] args) {
        Cursor cursor = db.query(tableName, new String[]{"id"}, where, args, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The first invoice sent for the ticket, or null. */
    public MiRleInvoiceData queryByTicketUid(long ticketUid) {
        // Ordering by id with a limit of "1" picks the earliest inserted row for the ticket.
        Cursor cursor = db.query(tableName, null, "ticketUid=?", new String[]{String.valueOf(ticketUid)}, null, null, "id", "1");
        if (cursor == null) {
            return null;
        }
        MiRleInvoiceData data = null;
        if (cursor.moveToFirst()) {
            // Columns are found by name because all columns were selected; sentState is not read
            // back into the result.
            data = new MiRleInvoiceData(cursor.getLong(cursor.getColumnIndex("uid")),
                    cursor.getLong(cursor.getColumnIndex("ticketUid")),
                    cursor.getString(cursor.getColumnIndex("invoiceNo")),
                    cursor.getString(cursor.getColumnIndex("invoicePeriod")),
                    cursor.getString(cursor.getColumnIndex("ticketSn")),
                    cursor.getString(cursor.getColumnIndex("invoiceDatetime")),
                    cursor.getInt(cursor.getColumnIndex("invoiceType")));
            data.setInvoiceBuyer(cursor.getString(cursor.getColumnIndex("invoiceBuyer")));
            data.setReverseInvoiceInfo(cursor.getString(cursor.getColumnIndex("reverseInvoiceInfo")));
            data.setCreatedDatetime(cursor.getString(cursor.getColumnIndex("createdDatetime")));
        }
        cursor.close();
        return data;
    }

    /** Marks the invoice accepted by the invoice service. */
    synchronized public void markSent(long uid) {
        ContentValues values = new ContentValues();
        values.put("sentState", 1);
        // Matches by uid; an unknown uid updates no row and reports nothing.
        db.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)});
    }
}
