/*
 * Keeps product attribute records in the productAttr table, one row per uid, behind a single
 * shared instance. Writes go through save, which chooses update or insert by whether a row with
 * that uid already exists. fillMissingFields can first copy a stored attributeCode, packageUid and
 * sortValue into an incoming record whose own values are empty. Every read goes through query,
 * which orders rows by sortValue with unset values last and maps columns by position back into
 * SdkProductAttribute objects.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeDao extends BaseTable {
    private static ProductAttributeDao instance = null;

    private ProductAttributeDao() {
        tableName = "productAttr";
    }

    public static synchronized ProductAttributeDao getInstance() {
        if (instance == null)
            instance = new ProductAttributeDao();

        return instance;
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) allows one row per uid. sortValue and fixedPrice may be NULL, and query
        // turns those into 9999999 and null respectively.
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productAttr ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "attributeGroup TEXT,"
                + "attributeName TEXT,"
                + "attributeValue TEXT,"
                + "packageUid INTEGER,"
                + "isDefault INT(2) DEFAULT 0,"
                + "sortValue INTEGER,"
                + "limitForSell INT DEFAULT 1,"
                + "fixedPrice TINYINT(2) DEFAULT NULL,"
                + "attributeCode VARCHAR(32) DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    public synchronized void delete(SdkProductAttribute productAttr) {
        db.delete("productAttr", "uid=?", new String[]{productAttr.getUid() + ""});
    }

    /**
     * Overwrites every column of the row matching the uid; nothing is added when no row matches.
     */
    public synchronized void update(SdkProductAttribute productAttr) {
        ContentValues values = new ContentValues();

        values.put("uid", productAttr.getUid());
        values.put("attributeGroup", productAttr.getAttributeGroup());
        values.put("attributeName", productAttr.getAttributeName());
        values.put("attributeValue", productAttr.getAttributeValue());
        values.put("packageUid", productAttr.getPackageUid());
        values.put("isDefault", productAttr.getIsDefault());
        values.put("sortValue", productAttr.getSortValue());
        values.put("limitForSell", productAttr.getLimitForSell());
        values.put("fixedPrice", productAttr.getFixedPrice());
        values.put("attributeCode", productAttr.getAttributeCode());

        db.update("productAttr", values, "uid=?", new String[]{productAttr.getUid() + ""});
    }

    /**
     * Same column mapping as update; the UNIQUE(uid) constraint rejects a uid that already has a
     * row.
     */
    public synchronized void insert(SdkProductAttribute productAttr) {
        ContentValues values = new ContentValues();

        values.put("uid", productAttr.getUid());
        values.put("attributeGroup", productAttr.getAttributeGroup());
        values.put("attributeName", productAttr.getAttributeName());
        values.put("attributeValue", productAttr.getAttributeValue());
        values.put("packageUid", productAttr.getPackageUid());
        values.put("isDefault", productAttr.getIsDefault());
        values.put("sortValue", productAttr.getSortValue());
        values.put("limitForSell", productAttr.getLimitForSell());
        values.put("fixedPrice", productAttr.getFixedPrice());
        values.put("attributeCode", productAttr.getAttributeCode());

        db.insert("productAttr", null, values);
    }

    /**
     * hasRows picks the branch, so an existing uid is updated in place and a new one is inserted.
     */
    public void save(SdkProductAttribute productAttr) {
        if (hasRows("uid=?", new String[]{productAttr.getUid() + ""}))
            update(productAttr);
        else
            insert(productAttr);
    }

    /**
     * 用本地已存的同 uid 记录补全 attributeCode、packageUid 和 sortValue
     */
    public void fillMissingFields(SdkProductAttribute productAttr) {
        // uid is unique, so at most one row matches and only the first result is read. Null counts
        // as missing for attributeCode, and 0 for packageUid and sortValue. A stored NULL
        // sortValue is read back as 9999999, so an incoming sortValue of 0 would then become
        // 9999999.
        List<SdkProductAttribute> attrList = query("uid=?", new String[]{productAttr.getUid() + ""});

        if (ListUtil.isNotEmpty(attrList)) {
            SdkProductAttribute oldAttr = attrList.get(0);
            if (productAttr.getAttributeCode() == null) productAttr.setAttributeCode(oldAttr.getAttributeCode());
            if (productAttr.getPackageUid() == 0) productAttr.setPackageUid(oldAttr.getPackageUid());
            if (productAttr.getSortValue() == 0) productAttr.setSortValue(oldAttr.getSortValue());
        }
    }

    public ArrayList<SdkProductAttribute> query(String searchKeywords,
                                                String[] values) {
        ArrayList<SdkProductAttribute> productAttributes = new ArrayList<>();
        // Rows without a sortValue are ordered as if it were 9999999, so they follow any record
        // with a smaller value.
        Cursor cursor = db.query("productAttr", null, searchKeywords,
                values, null, null, "IFNULL(sortValue, 9999999)");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow createTable's column order with id at 0 skipped: uid at 1
                    // through attributeCode at 10.
                    long uid = cursor.getLong(1);
                    String attributeGroup = cursor.getString(2);
                    String attributeName = cursor.getString(3);
                    String attributeValue = cursor.getString(4);
                    long packageUid = cursor.getLong(5);
                    int isDefault = cursor.getInt(6);
                    // A NULL sortValue becomes the same 9999999 used for ordering, so the loaded
                    // value matches the sort key.
                    int sortValue = cursor.isNull(7) ? 9999999 : cursor.getInt(7);
                    int limitForSell = cursor.getInt(8);
                    // fixedPrice keeps NULL as null rather than 0, unlike the other numeric
                    // columns.
                    Integer fixedPrice = cursor.isNull(9) ? null : cursor.getInt(9);
                    String attributeCode = cursor.getString(10);

                    SdkProductAttribute productAttr = new SdkProductAttribute();
                    productAttr.setUid(uid);
                    productAttr.setAttributeGroup(attributeGroup);
                    productAttr.setAttributeName(attributeName);
                    productAttr.setAttributeValue(attributeValue);
                    productAttr.setPackageUid(packageUid);
                    productAttr.setIsDefault(isDefault);
                    productAttr.setSortValue(sortValue);
                    productAttr.setLimitForSell(limitForSell);
                    // The original value starts equal to attributeValue as loaded from the row.
                    productAttr.setOriginalAttributeValue(attributeValue);
                    productAttr.setFixedPrice(fixedPrice);
                    productAttr.setAttributeCode(attributeCode);

                    productAttributes.add(productAttr);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productAttributes;
    }

    /**
     * queryAttributes, searchData and queryItems each pass their arguments to query unchanged.
     */
    public ArrayList<SdkProductAttribute> queryAttributes(String searchKeywords, String[] values) {
        return query(searchKeywords, values);
    }

    public ArrayList<SdkProductAttribute> searchData(String searchKeywords, String[] values) {
        return query(searchKeywords, values);
    }

    public ArrayList<SdkProductAttribute> queryItems(String searchKeywords, String[] values) {
        return query(searchKeywords, values);
    }
}
