/*
 * Stores case product items in the caseproductitem table, each row linking a case product uid to
 * an item product uid with a decimal quantity, unit uids, dining mode and ingredient type. A
 * lazily created single instance sets the inherited tableName, and createTable assigns the
 * inherited db handle that the other methods use. save chooses between insert and update by
 * checking whether the uid already has a row, and queryByProduct narrows query to one case
 * product. query decodes rows by fixed column position and turns the stored quantity text back
 * into a BigDecimal.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemDao extends BaseTable {

    private static CaseProductItemDao instance;

    private CaseProductItemDao() {
        tableName = "caseproductitem";
    }

    public static synchronized CaseProductItemDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per item uid. caseItemProductQuantity is declared
        // decimal(10,5), but it is written from AmountUtils output and read back as a string.
        db.execSQL("CREATE TABLE IF NOT EXISTS caseproductitem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,caseProductUid INTEGER,caseItemProductUid INTEGER,caseItemProductQuantity decimal(10,5),caseItemProductUnitUid INTEGER,caseProductUnitUid INTEGER,diningMode INTEGER,ingredientType INTEGER,UNIQUE(uid));");

        return true;
    }

    public synchronized void delete(SdkCaseProductItem sdkCaseProductItem) {
        // Deletes by uid only; other items of the same case product stay.
        db.delete("caseproductitem", "uid=?", new String[]{sdkCaseProductItem.getUid() + ""});
    }

    public synchronized void update(SdkCaseProductItem sdkCaseProductItem) {
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkCaseProductItem.getUid());
        cv.put("caseProductUid", sdkCaseProductItem.getCaseProductUid());
        cv.put("caseItemProductUid", sdkCaseProductItem.getCaseItemProductUid());
        // query later parses whatever is stored here with new BigDecimal, so the stored form must
        // be a plain numeric string.
        cv.put("caseItemProductQuantity", AmountUtils.formatDefault(sdkCaseProductItem.getCaseItemProductQuantity()));
        cv.put("caseItemProductUnitUid", sdkCaseProductItem.getCaseItemProductUnitUid());
        cv.put("caseProductUnitUid", sdkCaseProductItem.getCaseProductUnitUid());
        cv.put("diningMode", sdkCaseProductItem.getDiningMode());
        cv.put("ingredientType", sdkCaseProductItem.getIngredientType());
        // uid is written again but equals the where argument, so the key stays the same; a uid
        // with no row updates nothing.
        db.update("caseproductitem", cv, "uid=?", new String[]{sdkCaseProductItem.getUid() + ""});
    }

    public List<SdkCaseProductItem> queryByProduct(SdkProduct sdkProduct) {
        // Collects all items whose caseProductUid matches the product's uid. The result is an
        // empty list when there are none.
        return query("caseProductUid=?", new String[]{sdkProduct.getUid() + ""});
    }

    public synchronized void insert(SdkCaseProductItem sdkCaseProductItem) {
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkCaseProductItem.getUid());
        cv.put("caseProductUid", sdkCaseProductItem.getCaseProductUid());
        cv.put("caseItemProductUid", sdkCaseProductItem.getCaseItemProductUid());
        cv.put("caseItemProductQuantity", AmountUtils.formatDefault(sdkCaseProductItem.getCaseItemProductQuantity()));
        cv.put("caseItemProductUnitUid", sdkCaseProductItem.getCaseItemProductUnitUid());
        cv.put("caseProductUnitUid", sdkCaseProductItem.getCaseProductUnitUid());
        cv.put("diningMode", sdkCaseProductItem.getDiningMode());
        cv.put("ingredientType", sdkCaseProductItem.getIngredientType());

        // userId is not written and stays NULL. A second insert of an existing uid conflicts with
        // UNIQUE(uid), which save avoids by checking first.
        db.insert("caseproductitem", null, cv);
    }

    /**
     * Upsert by uid. The check and the write run in one synchronized block, so concurrent saves
     * of the same uid do not both insert.
     */
    public synchronized void save(SdkCaseProductItem sdkCaseProductItem) {
        // hasRows with the same uid=? clause picks the branch: no row leads to insert, otherwise
        // update.
        if (!hasRows("uid=?", new String[]{sdkCaseProductItem.getUid() + ""})) {
            insert(sdkCaseProductItem);
        } else {
            update(sdkCaseProductItem);
        }
    }


    public ArrayList<SdkCaseProductItem> query(String where, String[] whereArgs) {
        ArrayList<SdkCaseProductItem> sdkCaseProductItems = new ArrayList<>();

        // A null where returns all rows. No order is given, so rows come back in whatever order
        // SQLite yields.
        Cursor cursor = db.query("caseproductitem", null, where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions skip id (0) and userId (1), so uid starts at 2, following the
                    // CREATE TABLE column order.
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseItemProductUid = cursor.getLong(4);
                    // A NULL quantity column would give a null string here and make the BigDecimal
                    // constructor throw.
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(5));
                    long caseItemProductUnitUid = cursor.getLong(6);
                    long caseProductUnitUid = cursor.getLong(7);
                    int diningMode = cursor.getInt(8);

                    int ingredientType = 0;
                    // ingredientType is looked up by name rather than by position, and stays 0
                    // when the cursor has no such column.
                    int index = cursor.getColumnIndex("ingredientType");
                    if (index > -1) {
                        ingredientType = cursor.getInt(index);
                    }

                    SdkCaseProductItem sdkCaseProductItem = new SdkCaseProductItem();
                    sdkCaseProductItem.setUid(uid);
                    sdkCaseProductItem.setCaseProductUid(caseProductUid);
                    sdkCaseProductItem.setCaseItemProductUid(caseItemProductUid);
                    sdkCaseProductItem.setCaseItemProductQuantity(caseItemProductQuantity);
                    sdkCaseProductItem.setCaseItemProductUnitUid(caseItemProductUnitUid);
                    sdkCaseProductItem.setCaseProductUnitUid(caseProductUnitUid);
                    sdkCaseProductItem.setDiningMode(diningMode);
                    sdkCaseProductItem.setIngredientType(ingredientType);
                    sdkCaseProductItems.add(sdkCaseProductItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // An empty or null cursor yields an empty list, never null.
        return sdkCaseProductItems;
    }

}
