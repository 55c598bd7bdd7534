/*
 * Reads per-user interface configuration rows from the apiconfig table into SyncApiConfig objects.
 * The private constructor sets the table name, and getInstance hands out one shared instance.
 * createTable opens the database and creates the table. Within this class that is the only place
 * db is assigned, so createTable has to run before any query.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncApiConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * 接口配置表
 */
public class ApiConfigDao extends BaseTable {

    private static ApiConfigDao mInstance;

    /**
     * 无参数的构造方法
     */
    private ApiConfigDao() {
        tableName = "apiconfig";
    }

    /**
     * 返回唯一实例
     */
    public static synchronized ApiConfigDao getInstance() {
        if (mInstance == null) {
            mInstance = new ApiConfigDao();
        }
        return mInstance;
    }

    /**
     * 创建相关的表
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(userId, typeNumber) allows one configuration per type for each user. The column
        // order here fixes the cursor indexes used in queryConfigs.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId INTEGER," +
                        "typeNumber INT(10) NOT NULL," +
                        "customJson VARCHAR(1024) DEFAULT NULL," +
                        "UNIQUE(userId, typeNumber)" +
                        ");"
        );
        return true;
    }

    public List<SyncApiConfig> queryConfigs(String searchKeywords, String[] keywordsValues) {
        List<SyncApiConfig> resultList = new LinkedList<>();
        Cursor cursor = db.query(tableName, null, searchKeywords, keywordsValues, null, null, null);
        if (cursor == null) {
            return resultList;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Indexes follow the CREATE TABLE order: index 0 is the autoincrement id and is
                // skipped, then come userId, typeNumber and customJson.
                Integer userId = cursor.getInt(1);
                int typeNumber = cursor.getInt(2);
                String customJson = cursor.getString(3);

                SyncApiConfig apiConfig = new SyncApiConfig();
                apiConfig.setUserId(userId);
                apiConfig.setTypeNumber(typeNumber);
                apiConfig.setCustomJson(customJson);

                resultList.add(apiConfig);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return resultList;
    }

    /**
     * Alias of queryConfigs, taking the same selection and arguments.
     */
    public List<SyncApiConfig> query(String searchKeywords, String[] keywordsValues) {
        return queryConfigs(searchKeywords, keywordsValues);
    }
}
