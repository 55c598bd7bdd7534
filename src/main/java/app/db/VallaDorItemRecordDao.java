/*
 * Stores item records in the vallaDorItemRecord table and reads them back with their attributes.
 * insertRecords wraps insertRecord calls in one transaction; queryRecords maps each row by column
 * position and then loads that record's attributes from VallaDorItemAttributeDao by uid. Decimal
 * amounts go in as text formatted by AmountUtils.formatDefault and come back through
 * AmountUtils.parseDecimalOrZero, and userId is written as 0 on every insert.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.VallaDorItemRecord;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * Data access for vallaDorItemRecord, holding item records of hung orders keyed by a unique uid.
 */
public class VallaDorItemRecordDao {
    private static VallaDorItemRecordDao instance;
    /**
     * Set in the constructor and again by createTable; insert, transaction and query calls all use
     * it.
     */
    private SQLiteDatabase database;

    private VallaDorItemRecordDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized VallaDorItemRecordDao getInstance() {
        if (instance == null) {
            instance = new VallaDorItemRecordDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The column order here is the order queryRecords reads by index, so columns must not be
        // reordered or inserted in the middle without changing that method. UNIQUE(uid) means a
        // second insert with an existing uid does not add a row.
        String sql = "CREATE TABLE IF NOT EXISTS vallaDorItemRecord (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`originItemUid` BIGINT(19) DEFAULT NULL," +
                "`userId` INT(10) NOT NULL DEFAULT '0'," +
                "`vallaDorUid` BIGINT(19) NOT NULL," +
                "`manualDiscount` DECIMAL(13,3) NOT NULL," +
                "`productUid` BIGINT(19) DEFAULT NULL," +
                "`barcode` VARCHAR(32) DEFAULT NULL," +
                "`currPrice` DECIMAL(13,5) NOT NULL," +
                "`quantity` DECIMAL(13,5) NOT NULL," +
                "`sort` INT(3) DEFAULT NULL," +
                "`remarks` VARCHAR(256) DEFAULT NULL," +
                "`totalAmount` DECIMAL(13,5) NOT NULL," +
                "`guiderUidList` VARCHAR(100) DEFAULT NULL," +
                "`groupUid` BIGINT(19) DEFAULT NULL," +
                "`flag` INT(2) NOT NULL DEFAULT '0'," +
                "`servingTime` DATETIME DEFAULT NULL," +
                "`datetime` DATETIME NOT NULL," +
                "`lastOperate` INT(2) NOT NULL DEFAULT '0'," +
                "`updateDateTime` DATETIME DEFAULT NULL," +
                "`updateCashierUid` BIGINT(19) DEFAULT NULL," +
                "`operateRemark` VARCHAR(256) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);

        return true;
    }


    /**
     * Maps every field to its column; the manual discount, price, quantity and total are stored as
     * formatted strings, and the row id returned by insert is discarded.
     */
    public synchronized void insertRecord(VallaDorItemRecord vallaDorItemRecord) {
        ContentValues cv = new ContentValues();

        cv.put("uid", vallaDorItemRecord.getUid());
        cv.put("originItemUid", vallaDorItemRecord.getOriginItemUid());
        // userId is fixed at 0 here, whatever the record holds, and queryRecords does not copy it
        // back.
        cv.put("userId", 0);
        cv.put("vallaDorUid", vallaDorItemRecord.getVallaDorUid());
        cv.put("manualDiscount", AmountUtils.formatDefault(vallaDorItemRecord.getManualDiscount()));
        cv.put("productUid", vallaDorItemRecord.getProductUid());
        cv.put("barcode", vallaDorItemRecord.getBarcode());
        cv.put("currPrice", AmountUtils.formatDefault(vallaDorItemRecord.getCurrPrice()));
        cv.put("quantity", AmountUtils.formatDefault(vallaDorItemRecord.getQuantity()));
        cv.put("sort", vallaDorItemRecord.getSort());
        cv.put("remarks", vallaDorItemRecord.getRemarks());
        cv.put("totalAmount", AmountUtils.formatDefault(vallaDorItemRecord.getTotalAmount()));
        cv.put("guiderUidList", vallaDorItemRecord.getGuiderUidList());
        cv.put("groupUid", vallaDorItemRecord.getGroupUid());
        cv.put("flag", vallaDorItemRecord.getFlag());
        cv.put("servingTime", vallaDorItemRecord.getServingTime());
        cv.put("datetime", vallaDorItemRecord.getDatetime());
        cv.put("lastOperate", vallaDorItemRecord.getLastOperate());
        cv.put("updateDateTime", vallaDorItemRecord.getUpdateDateTime());
        cv.put("updateCashierUid", vallaDorItemRecord.getUpdateCashierUid());
        cv.put("operateRemark", vallaDorItemRecord.getOperateRemark());

        database.insert("vallaDorItemRecord", null, cv);
    }

    /**
     * All inserts share one transaction. If any insertRecord call throws, setTransactionSuccessful
     * is skipped and endTransaction in finally rolls back the whole batch, so for three records a
     * failure on the second leaves none stored. An empty list commits nothing.
     */
    public void insertRecords(List<VallaDorItemRecord> vallaDorItemRecords) {
        database.beginTransaction();
        try {
            for (VallaDorItemRecord vallaDorItemRecord : vallaDorItemRecords) {
                insertRecord(vallaDorItemRecord);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the matching records, each with its attribute list filled, or an empty list when
     * there are none.
     */
    public ArrayList<VallaDorItemRecord> queryRecords(String searchKeywords, String[] values) {
        ArrayList<VallaDorItemRecord> vallaDorItemRecords = new ArrayList<>();

        Logger2.debug("GGG database = " + database + ", tbname = vallaDorItemRecord, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query("vallaDorItemRecord", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow createTable: index 0 is id and is skipped, then the 21
                    // columns from uid to operateRemark are read at indexes 1 to 21.
                    int i = 0;
                    // skip id
                    i++;
                    long uid = cursor.getLong(i++);
                    long originItemUid = cursor.getLong(i++);
                    // userId is read but not set on the record.
                    int userId = cursor.getInt(i++);
                    long vallaDorUid = cursor.getLong(i++);
                    String manualDiscountString = cursor.getString(i++);
                    long productUid = cursor.getLong(i++);
                    String barcode = cursor.getString(i++);
                    String currPriceString = cursor.getString(i++);
                    String quantityString = cursor.getString(i++);
                    int sort = cursor.getInt(i++);
                    String remarks = cursor.getString(i++);
                    String totalAmountString = cursor.getString(i++);
                    String guiderUidList = cursor.getString(i++);
                    long groupUid = cursor.getLong(i++);
                    int flag = cursor.getInt(i++);
                    String servingTime = cursor.getString(i++);
                    String datetime = cursor.getString(i++);
                    int lastOperate = cursor.getInt(i++);
                    String updateDateTime = cursor.getString(i++);
                    long updateCashierUid = cursor.getLong(i++);
                    // This is the last column, index 21, so the index is not advanced.
                    String operateRemark = cursor.getString(i);

                    // Each record triggers its own attribute query below, so N rows cost N + 1
                    // queries. The attributes are looked up by the record's uid, not its row id.
                    VallaDorItemRecord vallaDorItemRecord = new VallaDorItemRecord();
                    vallaDorItemRecord.setUid(uid);
                    vallaDorItemRecord.setOriginItemUid(originItemUid);
                    vallaDorItemRecord.setVallaDorUid(vallaDorUid);
                    // The stored decimal strings are turned back into BigDecimal values.
                    vallaDorItemRecord.setManualDiscount(AmountUtils.parseDecimalOrZero(manualDiscountString));
                    vallaDorItemRecord.setProductUid(productUid);
                    vallaDorItemRecord.setBarcode(barcode);
                    vallaDorItemRecord.setCurrPrice(AmountUtils.parseDecimalOrZero(currPriceString));
                    vallaDorItemRecord.setQuantity(AmountUtils.parseDecimalOrZero(quantityString));
                    vallaDorItemRecord.setSort(sort);
                    vallaDorItemRecord.setRemarks(remarks);
                    vallaDorItemRecord.setTotalAmount(AmountUtils.parseDecimalOrZero(totalAmountString));
                    vallaDorItemRecord.setGuiderUidList(guiderUidList);
                    vallaDorItemRecord.setGroupUid(groupUid);
                    vallaDorItemRecord.setFlag(flag);
                    vallaDorItemRecord.setServingTime(servingTime);
                    vallaDorItemRecord.setDatetime(datetime);
                    vallaDorItemRecord.setLastOperate(lastOperate);
                    vallaDorItemRecord.setUpdateDateTime(updateDateTime);
                    vallaDorItemRecord.setUpdateCashierUid(updateCashierUid);
                    vallaDorItemRecord.setOperateRemark(operateRemark);

                    // Attributes are linked by this record's uid through vallaDorItemUid.
                    vallaDorItemRecord.setAttrs(VallaDorItemAttributeDao.getInstance().query("vallaDorItemUid=?", new String[]{uid + ""}));

                    vallaDorItemRecords.add(vallaDorItemRecord);
                    cursor.moveToNext();
                }
            }

            // Closed once every row, with its attributes, has been built.
            cursor.close();
        }

        return vallaDorItemRecords;
    }
}
