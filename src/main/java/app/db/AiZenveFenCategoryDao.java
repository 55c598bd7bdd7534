/*
 * Stores category rows in the aiZenveFenCategory table, one per uid, through a single shared
 * instance. createTable builds the table and refreshes the database handle taken at construction.
 * save inserts a row only after query confirms the uid is absent, and query maps every matching
 * row back to a model. clear and deleteByUid remove rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.AiZenveFenCategory;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Ai快收分类dao
 */
public class AiZenveFenCategoryDao {
    private static AiZenveFenCategoryDao instance = null;
    /**
     * Taken from DatabaseHelper when the singleton is built, and taken again by each createTable
     * call, so later operations use whichever handle was current at that time.
     */
    private SQLiteDatabase database;

    private AiZenveFenCategoryDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static AiZenveFenCategoryDao getInstance() {
        if (instance == null) {
            instance = new AiZenveFenCategoryDao();
        }
        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) lets the table hold at most one row per uid, which is the same rule save
        // checks before inserting.
        String sql0 = "CREATE TABLE IF NOT EXISTS aiZenveFenCategory (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,categoryOrder INTEGER DEFAULT 0,UNIQUE(uid));";
        database.execSQL(sql0);
        return true;
    }

    public synchronized void clear() {
        database.delete("aiZenveFenCategory", null, null);
    }

    public synchronized void deleteByUid(String uid) {
        database.delete("aiZenveFenCategory", "uid=?", new String[]{uid + ""});
    }

    /**
     * 添加
     */
    public synchronized void save(AiZenveFenCategory model) {
        // Inserts only when no row with this uid exists yet; a stored uid is left as it is.
        List<AiZenveFenCategory> list = query("uid=?", new String[]{model.getUid() + ""});
        if (ListUtil.isNotEmpty(list)) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", model.getUid());
        cv.put("name", model.getName());
        cv.put("categoryOrder", model.getCategoryOrder());
        database.insert("aiZenveFenCategory", null, cv);
    }

    /**
     * Reads columns by position, which works because the query selects all columns and they come
     * in createTable order: id at 0 (skipped), uid at 1, name at 2, categoryOrder at 3. A null
     * condition returns every row, and no match yields an empty list rather than null.
     */
    public List<AiZenveFenCategory> query(String condition, String[] parameters) {
        List<AiZenveFenCategory> result = new ArrayList<>();

        Cursor cursor = database.query("aiZenveFenCategory", null, condition, parameters, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    int categoryOrder = cursor.getInt(3);

                    AiZenveFenCategory model = new AiZenveFenCategory();
                    model.setUid(uid);
                    model.setName(name);
                    model.setCategoryOrder(categoryOrder);

                    result.add(model);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
