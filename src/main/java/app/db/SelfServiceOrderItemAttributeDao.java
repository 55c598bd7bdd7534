/*
 * Keeps the add-on attribute lines of self-service order items in selfServiceOrderItemAttribute,
 * keyed by an id the caller supplies rather than one the database assigns. insert writes one
 * SyncSelfServiceOrderItemAttribute, and query reads matching rows back into new objects by column
 * position. deleteByOrderItemId removes all attributes of one order item.
 */
package app.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 自助收银单的菜品加料信息表
 */
public class SelfServiceOrderItemAttributeDao {
    private static SelfServiceOrderItemAttributeDao instance;

    private SQLiteDatabase database;

    private SelfServiceOrderItemAttributeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static SelfServiceOrderItemAttributeDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemAttributeDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Takes the handle again. id is a plain INTEGER PRIMARY KEY, so the stored id is exactly
        // the value insert passes in.
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS selfServiceOrderItemAttribute("
                + "id INTEGER PRIMARY KEY,"
                + "productOrderItemId INTEGER,"
                + "productAttributeUid INTEGER,"
                + "attributeGroup VARCHAR(32),"
                + "attributeName VARCHAR(32),"
                + "attributeValue VARCHAR(32)"
                + ");"
        );
        return true;
    }


    /**
     * Returns the number of rows deleted, which is 0 when the order item has no attributes.
     */
    public synchronized int deleteByOrderItemId(int productOrderItemId) {
        return database.delete("selfServiceOrderItemAttribute", "productOrderItemId=?", new String[]{productOrderItemId + ""});
    }

    /**
     * Inserting an attribute whose id is already stored conflicts with the primary key, so the
     * same attribute cannot be saved twice unless it is deleted first, for example through
     * deleteByOrderItemId. Returns the result of SQLiteDatabase.insert.
     */
    public long insert(SyncSelfServiceOrderItemAttribute attribute) {
        ContentValues values = new ContentValues();
        values.put("id", attribute.getId());
        values.put("productOrderItemId", attribute.getProductOrderItemId());
        values.put("productAttributeUid", attribute.getProductAttributeUid());
        values.put("attributeGroup", attribute.getAttributeGroup());
        values.put("attributeName", attribute.getAttributeName());
        values.put("attributeValue", attribute.getAttributeValue());
        return database.insert("selfServiceOrderItemAttribute", null, values);
    }

    /**
     * 按照条件查询表
     *
     * @param condition 查询条件
     * @param args      查询条件参数
     * @return 对象列表
     */
    public ArrayList<SyncSelfServiceOrderItemAttribute> query(String condition, String[] args) {
        ArrayList<SyncSelfServiceOrderItemAttribute> attributes = new ArrayList<>();
        // A null condition returns every row, and no ordering is applied.
        Cursor c = database.query("selfServiceOrderItemAttribute", null, condition, args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Positions 0 to 5 follow createTable's column order; productAttributeUid
                    // alone is read as long.
                    int id = c.getInt(0);
                    int productOrderItemId = c.getInt(1);
                    long productAttributeUid = c.getLong(2);
                    String attributeGroup = c.getString(3);
                    String attributeName = c.getString(4);
                    String attributeValue = c.getString(5);
                    SyncSelfServiceOrderItemAttribute attribute = new SyncSelfServiceOrderItemAttribute();
                    attribute.setId(id);
                    attribute.setProductOrderItemId(productOrderItemId);
                    attribute.setProductAttributeUid(productAttributeUid);
                    attribute.setAttributeGroup(attributeGroup);
                    attribute.setAttributeName(attributeName);
                    attribute.setAttributeValue(attributeValue);
                    attributes.add(attribute);
                    c.moveToNext();
                }
            }

            c.close();
        }
        return attributes;
    }

}
