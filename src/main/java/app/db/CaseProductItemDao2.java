/*
 * Keeps offline case-product item requests in the local table caseProductItemForOffline, using one
 * lazily created instance that holds a database handle from DatabaseHelper. createTable builds the
 * table if it is missing and refreshes that handle. saveIfAbsent and deleteForProduct both start
 * with queryRequests filtered by caseItemProductUid and only write when that lookup allows it. All
 * three data methods are synchronized on the instance, so one check-then-write cannot interleave
 * with another through this object.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkCaseProductRequest;

import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemDao2 {

    /**
     * Set by the constructor and replaced by each createTable call with a fresh handle from
     * DatabaseHelper.
     */
    private SQLiteDatabase database;
    private static CaseProductItemDao2 instance;

    public static CaseProductItemDao2 getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao2();
        }

        return instance;
    }

    private CaseProductItemDao2() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(unPackUid) lets only one row hold a given unPackUid. Column positions here are
        // the fixed indexes read back in queryRequests.
        database.execSQL("CREATE TABLE IF NOT EXISTS caseProductItemForOffline(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "unPackUid INTEGER," +
                "caseProductItemRuleUId INTEGER," +
                "caseItemProductUid INTEGER," +
                "atLeastNeedCaseItemProductStock decimal(10,5)," +
                "createTime TEXT," +
                "operateType VARCHAR(64)," +
                "operateUid INTEGER DEFAULT NULL," +
                "UNIQUE(unPackUid));");
        return false;
    }

    public synchronized void deleteForProduct(SdkCaseProductRequest caseProductRequest) {
        // The lookup only decides whether a delete happens at all. When no row matches, it returns
        // before touching the table.
        List<SdkCaseProductRequest> items = queryRequests("caseItemProductUid=?", new String[]{caseProductRequest.getCaseItemProductUid() + ""});
        if (items.size() == 0) {
            return;
        }
        // Removes every row with this caseItemProductUid, not only the at most 50 that the lookup
        // returned.
        database.delete("caseProductItemForOffline", "caseItemProductUid=?", new String[]{caseProductRequest.getCaseItemProductUid() + ""});
    }

    public synchronized void saveIfAbsent(SdkCaseProductRequest caseProductRequest) {
        // Presence is judged by caseItemProductUid, not unPackUid. For example, if a row with
        // caseItemProductUid 7 exists, a new request for 7 with a different unPackUid is skipped.
        List<SdkCaseProductRequest> items = queryRequests("caseItemProductUid=?", new String[]{caseProductRequest.getCaseItemProductUid() + ""});

        if (items.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("unPackUid", caseProductRequest.getUnPackUid());
        cv.put("caseProductItemRuleUId", caseProductRequest.getCaseProductItemRuleUId());
        cv.put("caseItemProductUid", caseProductRequest.getCaseItemProductUid());
        // Stock is stored as the text from formatQuantity, and queryRequests rebuilds it with new
        // BigDecimal on that text.
        cv.put("atLeastNeedCaseItemProductStock", AmountUtils.formatQuantity(caseProductRequest.getAtLeastNeedCaseItemProductStock()));
        cv.put("createTime", caseProductRequest.getCreateTime());
        cv.put("operateType", caseProductRequest.getOperateType());
        cv.put("operateUid", caseProductRequest.getOperateUid());

        database.insert("caseProductItemForOffline", null, cv);
    }

    public synchronized List<SdkCaseProductRequest> queryRequests(String sel, String[] selArgs) {
        List<SdkCaseProductRequest> requests = new ArrayList<>();
        // The last argument limits the result to at most 50 rows.
        Cursor cursor = database.query("caseProductItemForOffline", null, sel, selArgs, null, null, null, "50");
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true, so the loop body never runs and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Index 0 is the autoincrement id and is skipped. Indexes 1 to 7 follow the CREATE
                // TABLE column order.
                long unPackUid = cursor.getLong(1);
                long caseProductItemRuleUId = cursor.getLong(2);
                long caseItemProductUid = cursor.getLong(3);
                // A NULL in this column gives getString null, and the BigDecimal constructor then
                // throws.
                BigDecimal atLeastNeedCaseItemProductStock = new BigDecimal(cursor.getString(4));
                String createTime = cursor.getString(5);
                String operateType = cursor.getString(6);
                // A NULL operateUid comes back from getLong as 0.
                long operateUid = cursor.getLong(7);

                SdkCaseProductRequest caseProductRequest = new SdkCaseProductRequest();
                caseProductRequest.setUnPackUid(unPackUid);
                caseProductRequest.setCaseProductItemRuleUId(caseProductItemRuleUId);
                caseProductRequest.setCaseItemProductUid(caseItemProductUid);
                caseProductRequest.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);
                caseProductRequest.setCreateTime(createTime);
                caseProductRequest.setOperateType(operateType);
                caseProductRequest.setOperateUid(operateUid);
                requests.add(caseProductRequest);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return requests;
    }
}
