/*
 * Persists parked orders and drives their upload. insertReceipt splits a HangReceipt into item
 * rows and tag attribute rows and writes them through the sibling DAOs. It then writes the order
 * row with status 0 and schedules a background upload of that uid. queryRecords rebuilds
 * VallaDorRecord objects, each with its items loaded by vallaDorUid. Status 1 marks an order as
 * done: uploads skip such rows, deleteUploadedReceipts removes only these, and resetUploadCount
 * leaves them alone.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.VallaDorItemAttributeRecord;
import cn.valririo.www.vo.VallaDorItemRecord;
import cn.valririo.www.vo.VallaDorRecord;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.log.DataUploader;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores parked orders in vallaDorRecord. Their items and item attributes go to sibling tables,
 * and the uploader is started after each insert.
 */
public class VallaDorRecordDao extends BaseTable {

    private static volatile VallaDorRecordDao instance;

    private VallaDorRecordDao() {
        // Set for BaseTable; the SQL here still names the table directly.
        tableName = "vallaDorRecord";
    }

    /**
     * Double-checked locking. The field is volatile, so the outer check sees only a fully built
     * instance.
     */
    public static VallaDorRecordDao getInstance() {
        if (instance == null) {
            synchronized (VallaDorRecordDao.class) {
                if (instance == null) {
                    instance = new VallaDorRecordDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // Refreshes the inherited handle so the methods below use the database that is current
        // when the table is created; an existing table is left untouched.
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS vallaDorRecord ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL DEFAULT '0',"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`cashierUid` BIGINT(19) DEFAULT NULL,"
                + "`discount` DECIMAL(13,5) DEFAULT NULL,"
                + "`datetime` DATETIME NOT NULL,"
                + "`customerNumber` VARCHAR(32) DEFAULT NULL,"
                + "`areaUid` BIGINT(19) DEFAULT NULL,"
                + "`tableUid` BIGINT(19) DEFAULT NULL,"
                + "`peopleQty` INT(5) DEFAULT NULL,"
                + "`totalAmount` DECIMAL(13,5) NOT NULL,"
                + "`remark` VARCHAR(256) DEFAULT NULL,"
                + "`flag` INT(2) NOT NULL DEFAULT '0',"
                + "`payFlag` INT(2) DEFAULT NULL,"
                + "`lastOperate` INT(2) NOT NULL DEFAULT '0',"
                + "`updateDateTime` DATETIME DEFAULT NULL,"
                + "`updateCashierUid` BIGINT(19) DEFAULT NULL,"
                + "`operateRemark` VARCHAR(256) DEFAULT NULL,"
                + "`markNo` BIGINT(19) DEFAULT NULL,`status` INT(4)," +
                "`uploadCount` INT DEFAULT 0," +
                "UNIQUE(uid));");
        return true;
    }

    /**
     * Only rows whose status is 1 are deleted, so a listed receipt that is still waiting for
     * upload stays. Example: uids 11 and 22 give "status = ? AND uid IN (?,?)" with the arguments
     * 1, 11, 22.
     */
    public synchronized void deleteUploadedReceipts(List<HangReceipt> hangReceipts) {
        if (ListUtil.isEmpty(hangReceipts)) {
            // An empty list returns before any SQL is built, which also keeps the IN list from
            // being empty.
            return;
        }
        StringBuilder uidSb = new StringBuilder(128);
        List<String> values = new ArrayList<>(hangReceipts.size() + 1);
        // The status argument comes first because its placeholder comes before the IN list; the
        // capacity of size plus one leaves room for it.
        values.add(1 + "");
        for (HangReceipt hangReceipt : hangReceipts) {
            uidSb.append("?").append(",");
            values.add(hangReceipt.getUid() + "");
        }

        if (uidSb.length() > 0) {
            // Drops the trailing comma left by the loop.
            uidSb.deleteCharAt(uidSb.length() - 1);

            // one placeholder per uid
            String sql = "status = ? AND uid IN (" + uidSb + ")";

            db.delete("vallaDorRecord", sql, values.toArray(new String[0]));
        }

    }

    /**
     * Removes the order row and its attribute rows keyed by vallaDorUid. Rows in the item table
     * are not touched here.
     */
    public synchronized void deleteByUid(long uid) {
        String sql = "uid=?";
        String[] values = new String[]{uid + ""};
        db.delete("vallaDorRecord", sql, values);
        db.delete("vallaDorItemAttribute", "vallaDorUid=?", values);
    }

    public synchronized void insertReceipt(HangReceipt hangReceipt) {
        // The receipt's product list must not be null; an empty list writes no item or attribute
        // rows but still writes the order.
        List<Product> products = hangReceipt.getProducts();
        List<VallaDorItemRecord> items = new ArrayList<>(products.size());
        List<VallaDorItemAttributeRecord> attributeRecords = new ArrayList<>(products.size());

        VallaDorItemRecord item;
        Product product;
        List<SdkProductAttribute> tags;

        for (int i = 0; i < products.size(); i++) {
            product = products.get(i);

            // Each item record gets the loop index and the receipt datetime, so two products get
            // indexes 0 and 1 in list order.
            item = new VallaDorItemRecord(product, i, hangReceipt.getDatetime());
            items.add(item);

            tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                for (SdkProductAttribute tag : tags) {
                    // One attribute row per tag, linked to the order and the item through the
                    // product's own hang receipt uid and item uid.
                    attributeRecords.add(new VallaDorItemAttributeRecord(tag, product.getHangReceiptUid(), product.getHangItemUid()));
                }
            }
        }

        // Items and attributes are written through their own DAOs before the order row is
        // inserted.
        VallaDorItemRecordDao.getInstance().insertRecords(items);
        VallaDorItemAttributeDao.getInstance().insertAll(attributeRecords);

        ContentValues cv = new ContentValues();
        cv.put("uid", hangReceipt.getUid());
        cv.put("cashierUid", hangReceipt.getCashierUid());
        // The discount is always stored as the string 100, whatever the receipt holds.
        cv.put("discount", "100");
        cv.put("datetime", hangReceipt.getDatetime());
        cv.put("customerNumber", hangReceipt.getSdkCustomer() == null ? null : hangReceipt.getSdkCustomer().getNumber());

        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        if (ListUtil.isNotEmpty(tables)) {
            // Only the first table is kept; with no tables, areaUid and tableUid are left out and
            // stay NULL.
            SdkRestaurantTable table = tables.get(0);
            cv.put("areaUid", table.getRestaurantAreaUid());
            cv.put("tableUid", table.getUid());
        }

        cv.put("peopleQty", hangReceipt.getCnt());
        // totalAmount goes in as text formatted by AmountUtils.
        cv.put("totalAmount", AmountUtils.formatDefault(hangReceipt.getAmount()));
        cv.put("remark", hangReceipt.getRemark());
        cv.put("flag", 0);
        cv.put("payFlag", 0);
        cv.put("lastOperate", 0);
        cv.put("updateDateTime", hangReceipt.getDatetime());
        cv.put("updateCashierUid", hangReceipt.getCashierUid());
        cv.put("operateRemark", (String) null);
        cv.put("markNo", hangReceipt.getSameId());
        // New orders start at status 0, so uploadReceipt, which skips status 1, picks them up;
        // uploadCount is not set and takes the column default of 0.
        cv.put("status", 0);

        db.insert("vallaDorRecord", null, cv);

        uploadReceipt(hangReceipt.getUid());
    }

    public void resetUploadCount() {
        ContentValues values = new ContentValues();
        values.put("uploadCount", 0);
        // Sets the counter to 0 on each order whose status is not 1 and whose counter is not
        // already 0; finished orders keep theirs.
        String whereClause = "status<>? AND uploadCount<>0";
        String[] whereArgs = {1 + ""};
        db.update("vallaDorRecord", values, whereClause, whereArgs);
    }

    public ArrayList<VallaDorRecord> queryRecords(String searchKeywords,
                                                   String[] values,
                                                   String orderBy) {
        ArrayList<VallaDorRecord> recordList = new ArrayList<>();

        Logger2.debug("GGG database = " + db + ", tbname = vallaDorRecord, searchKeywords = " + searchKeywords + ", values = " + values);
        // All columns are selected, so the indexes below follow the column order of createTable;
        // index 19, status, is not read.
        Cursor cursor = db.query("vallaDorRecord", null, searchKeywords, values, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long cashierUid = cursor.getLong(3);
                    String discount = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    String customerNumber = cursor.getString(6);
                    long areaUid = cursor.getLong(7);
                    long tableUid = cursor.getLong(8);
                    int peopleQty = cursor.getInt(9);
                    String totalAmount = cursor.getString(10);
                    String remark = cursor.getString(11);
                    int flag = cursor.getInt(12);
                    int payFlag = cursor.getInt(13);
                    int lastOperate = cursor.getInt(14);
                    String updateDateTime = cursor.getString(15);
                    long updateCashierUid = cursor.getLong(16);
                    String operateRemark = cursor.getString(17);
                    long markNo = cursor.getLong(18);
                    // uploadCount sits at index 20, after status at 19.
                    int uploadCount = cursor.getInt(20);

                    VallaDorRecord vallaDorRecord = new VallaDorRecord();
                    vallaDorRecord.setUid(uid);
                    vallaDorRecord.setCashierUid(cashierUid);
                    vallaDorRecord.setDiscount(AmountUtils.parseDecimalOrZero(discount));
                    vallaDorRecord.setDatetime(datetime);
                    vallaDorRecord.setCustomerNumber(customerNumber);
                    vallaDorRecord.setAreaUid(areaUid);
                    vallaDorRecord.setTableUid(tableUid);
                    vallaDorRecord.setPeopleQty(peopleQty);
                    vallaDorRecord.setTotalAmount(AmountUtils.parseDecimalOrZero(totalAmount));
                    vallaDorRecord.setRemark(remark);
                    vallaDorRecord.setFlag(flag);
                    vallaDorRecord.setPayFlag(payFlag);
                    vallaDorRecord.setLastOperate(lastOperate);
                    vallaDorRecord.setUpdateDateTime(updateDateTime);
                    vallaDorRecord.setUpdateCashierUid(updateCashierUid);
                    vallaDorRecord.setOperateRemark(operateRemark);
                    vallaDorRecord.setMarkNo(markNo);
                    // One extra query per order row loads its items by vallaDorUid.
                    List<VallaDorItemRecord> orderItemRecords = VallaDorItemRecordDao.getInstance().queryRecords(
                            "vallaDorUid=?",
                            new String[]{uid + ""}
                    );
                    vallaDorRecord.setItems(orderItemRecords);
                    vallaDorRecord.setUploadCount(uploadCount);

                    recordList.add(vallaDorRecord);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return recordList;
    }

    public synchronized void updateStatus(long uid, int status) {
        // Any status change made through this method also sets uploadCount back to 0.
        updateStatusAndUploadCount(uid, status, 0);
    }


    /**
     * The uid must already exist; otherwise no row matches and nothing changes.
     */
    public synchronized void updateStatusAndUploadCount(long uid, int status, int uploadCount) {
        ContentValues cv = new ContentValues();

        // Writing uid back gives it the same value it is matched on, so the key does not change.
        cv.put("uid", uid);
        cv.put("status", status);
        cv.put("uploadCount", uploadCount);

        String where = "uid=?";
        String[] values = new String[]{uid + ""};
        db.update("vallaDorRecord", cv, where, values);
    }

    /**
     * Returns at once; the upload runs later.
     */
    public void uploadReceipt(final long uid) {

        // The work runs through AsyncTaskHelper, away from the calling thread; onPostExecute does
        // nothing with the result.
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                // Reads the order again, with its items, only while its status is not 1, so an
                // order already marked done is not uploaded again; a uid with no row uploads
                // nothing.
                String searchKeywords = "status<>? AND uid=?";
                String[] values = new String[]{1 + "", String.valueOf(uid)};
                ArrayList<VallaDorRecord> vallaDorRecords = VallaDorRecordDao.getInstance().queryRecords(searchKeywords, values, null);
                if (ListUtil.isNotEmpty(vallaDorRecords)) {
                    for (VallaDorRecord vallaDorRecord : vallaDorRecords) {
                        DataUploader.uploadVallaDorRecord(vallaDorRecord);
                    }
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {

            }
        });

    }

}
