/*
 * Creates the supplier table and its indexes, and reads suppliers back as SdkSupplier objects.
 * findByUid runs query with a uid condition and takes the first row. query maps every cursor row
 * through positional column reads.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SupplierDao {

    private SQLiteDatabase db;

    private static SupplierDao instance;

    private SupplierDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static SupplierDao getInstance() {
        if (instance == null) {
            instance = new SupplierDao();
        }

        return instance;
    }

    /**
     * UNIQUE(uid) allows each uid at most once, which lets findByUid treat the first match as the
     * only one.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS supplier(id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,linkman TEXT,gender TEXT,tel TEXT,email TEXT,address TEXT,remarks TEXT,enable INTEGER DEFAULT 1,createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(uid));";
        db.execSQL(sql);

        // the "()" placeholder is filled with the indexed columns
        sql = "CREATE INDEX IF NOT EXISTS `supplierEnableIds` ON `supplier` ();";
        sql = sql.replace("()", "(`enable`)");
        db.execSQL(sql);

        // This two-column index starts with enable, so filters on enable alone or on enable
        // together with name can both use it.
        sql = "CREATE INDEX IF NOT EXISTS `supplierEnableNameIds` ON `supplier` ();";
        sql = sql.replace("()", "(`enable`, `name`)");
        db.execSQL(sql);
        return true;
    }

    /**
     * Returns null when no supplier has this uid.
     */
    public SdkSupplier findByUid(long uid) {
        SdkSupplier sdkSupplier = null;
        List<SdkSupplier> sdkSuppliers = query("uid=?", new String[]{uid + ""});
        if (sdkSuppliers.size() > 0) {
            sdkSupplier = sdkSuppliers.get(0);
        }
        return sdkSupplier;
    }

    /**
     * A null cond returns all suppliers, and no match gives an empty list.
     */
    public List<SdkSupplier> query(String cond, String[] selectionArgs) {
        List<SdkSupplier> sdkSuppliers = new ArrayList<SdkSupplier>();
        Cursor cursor = db.query("supplier", null, cond, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at index 1 to skip the id column. The reads follow
                    // createTable's column order, so new columns must only be appended.
                    int k = 1;
                    long uid = cursor.getLong(k++);
                    String name = cursor.getString(k++);
                    String linkman = cursor.getString(k++);
                    String gender = cursor.getString(k++);
                    String tel = cursor.getString(k++);
                    String email = cursor.getString(k++);
                    String address = cursor.getString(k++);
                    String remarks = cursor.getString(k++);
                    // enable is read as an int; the table sets it to 1 when an insert leaves it
                    // out.
                    int enable = cursor.getInt(k++);
                    String createdDatetime = cursor.getString(k++);
                    String updatedDatetime = cursor.getString(k++);

                    SdkSupplier sdkSupplier = new SdkSupplier(uid);
                    sdkSupplier.setName(name);
                    sdkSupplier.setLinkman(linkman);
                    sdkSupplier.setGender(gender);
                    sdkSupplier.setEmail(email);
                    sdkSupplier.setAddress(address);
                    sdkSupplier.setRemarks(remarks);
                    sdkSupplier.setEnable(enable);
                    sdkSupplier.setCreatedDatetime(createdDatetime);
                    sdkSupplier.setUpdatedDatetime(updatedDatetime);
                    sdkSuppliers.add(sdkSupplier);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkSuppliers;
    }

    public List<SdkSupplier> querySuppliers(String cond, String[] selectionArgs) {
        return query(cond, selectionArgs);
    }
}
