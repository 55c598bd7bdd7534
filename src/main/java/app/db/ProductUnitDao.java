/*
 * Maps rows of the productUnit table to SyncProductUnit objects; each unit has a unique uid, a
 * name, an enable flag and an order position. Most lookups funnel into queryUnits, which sorts by
 * orderIndex. getEnabledUnits and getByUid are filters over it, while queryByUid runs its own
 * single-row query. createTable assigns the inherited db field that every query here uses.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

import java.util.ArrayList;

public class ProductUnitDao extends BaseTable {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ProductUnitDao instance;

    /**
     * The constructor is private so getInstance is the only way to obtain the DAO; tableName names
     * the table that BaseTable helpers such as hasRows work on.
     */
    private ProductUnitDao() {
        tableName = "productUnit";
    }

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two threads that both saw null from building two instances.
     */
    public static ProductUnitDao getInstance() {
        if (instance == null) {
            synchronized (ProductUnitDao.class) {
                if (instance == null) {
                    instance = new ProductUnitDao();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // 数据库
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("productUnit")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("uid INTEGER,")
                .append("name VARCHAR(32),")
                .append("enable INTEGER,")
                .append("orderIndex INTEGER,")
                .append("UNIQUE(uid)")
                .append(");");

        db.execSQL(sql.toString());

        return true;
    }

    public ArrayList<SyncProductUnit> getEnabledUnits() {
        // Matches only rows whose enable is stored as 1; any other value, including NULL, is left
        // out. Results come back in orderIndex order.
        return queryUnits("enable=?", new String[]{"1"});
    }

    /**
     * Goes through queryUnits, so it reads columns the same way listing does. uid is UNIQUE, so
     * the first element is the only match.
     */
    public SyncProductUnit getByUid(long uid) {
        ArrayList<SyncProductUnit> units = queryUnits("uid=?", new String[]{uid + ""});
        if (ListUtil.isNotEmpty(units)) {
            return units.get(0);
        } else {
            return null;
        }
    }


    /**
     * 通过    uid  查询 单位信息(返回对象类型)
     */
    public SyncProductUnit queryByUid(long uid) {
        SyncProductUnit productUnit = null;
        // The final "1" is the LIMIT, so at most one row is read. Unlike getByUid there is no
        // ORDER BY, and every column is read by position.
        Cursor cursor = db.query("productUnit", null, "uid=?", new String[]{uid + ""}, null, null, null, "1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int userId = cursor.getInt(1);
                long uuid = cursor.getLong(2);
                String name = cursor.getString(3);
                // getInt returns a primitive, so enable and orderIndex are boxed and never null,
                // even when the column holds NULL.
                Integer enable = cursor.getInt(4);
                Integer orderIndex = cursor.getInt(5);

                productUnit = new SyncProductUnit();

                productUnit.setUserId(userId);
                productUnit.setUid(uuid);
                productUnit.setName(name);
                productUnit.setEnable(enable);
                productUnit.setOrderIndex(orderIndex);
            }

            cursor.close();
        }

        return productUnit;
    }


    public ArrayList<SyncProductUnit> query(String searchKeywords, String[] values) {
        return queryUnits(searchKeywords, values);
    }

    /**
     * 根据条件 值 查询 单位信息(返回ArrayList集合)
     */
    public ArrayList<SyncProductUnit> queryUnits(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnit> productUnit_list = new ArrayList<SyncProductUnit>();
        Logger2.debug("GGG database = " + db + ", tbname = productUnit, searchKeywords = " + searchKeywords + ", values = " + values);
        // Rows are sorted by orderIndex ascending; a null searchKeywords returns every unit.
        Cursor cursor = db.query("productUnit", null, searchKeywords, values, null, null, "orderIndex ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);

                    // enable and orderIndex are looked up by name. The first three fields use
                    // fixed positions 1 to 3, which must keep matching the CREATE TABLE order.
                    Integer enable = cursor.getInt(cursor.getColumnIndex("enable"));
                    Integer orderIndex = cursor.getInt(cursor.getColumnIndex("orderIndex"));

                    SyncProductUnit productUnit = new SyncProductUnit();

                    productUnit.setUserId(userId);
                    productUnit.setUid(uid);
                    productUnit.setName(name);
                    productUnit.setEnable(enable);
                    productUnit.setOrderIndex(orderIndex);
                    productUnit_list.add(productUnit);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productUnit_list;
    }
}
