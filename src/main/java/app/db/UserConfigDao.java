/*
 * Keeps configuration values in the userconfig table, one row per pair of userId and
 * configTypeNumber. save checks for that pair with hasRows and then calls insert or update. Reads
 * go through queryConfigs, and getByType narrows it to one config type. save, insert and update
 * are synchronized on the single instance from getInstance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.util.ListUtil;

import java.util.LinkedList;
import java.util.List;

public class UserConfigDao extends BaseTable {
    private static UserConfigDao instance;

    private UserConfigDao() {
        tableName = "userconfig";
    }

    public static synchronized UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // 数据库
        db = DatabaseHelper.getDatabase();

        StringBuilder sql = new StringBuilder();
        // UNIQUE(userId, configTypeNumber) lets each user hold one value per config type.
        // configValue is NOT NULL, so a config with a null value cannot be stored.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("userconfig")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("configTypeNumber INT(5) NOT NULL,")
                .append("configValue")
                .append(" VARCHAR(50) NOT NULL,UNIQUE(")
                .append("userId").append(", ")
                .append("configTypeNumber")
                .append("));");

        db.execSQL(sql.toString());

        return true;
    }

    /**
     * The row is chosen by the same userId and configTypeNumber being written, so only configValue
     * can actually change. If no row matches, nothing is updated.
     */
    public synchronized void update(SyncUserConfig userConfig) {
        ContentValues cv = new ContentValues();
        cv.put("userId", userConfig.getUserId());
        cv.put("configTypeNumber", userConfig.getConfigTypeNumber());
        cv.put("configValue", userConfig.getConfigValue());
        db.update("userconfig", cv, "userId=? AND configTypeNumber=?", new String[]{userConfig.getUserId() + "", userConfig.getConfigTypeNumber() + ""});
    }

    public synchronized void insert(SyncUserConfig userConfig) {
        ContentValues cv = new ContentValues();
        cv.put("userId", userConfig.getUserId());
        cv.put("configTypeNumber", userConfig.getConfigTypeNumber());
        cv.put("configValue", userConfig.getConfigValue());
        db.insert("userconfig", null, cv);
    }

    /**
     * save, insert and update all lock this instance, and Java monitors are reentrant. So the
     * existence check and the write that follows run without another save on this DAO between
     * them. Example: saving value A and then B for user 1, type 5 leaves one row holding B.
     */
    public synchronized void save(SyncUserConfig userConfig) {
        if (!hasRows("userId=? AND configTypeNumber=?", new String[]{userConfig.getUserId() + "", userConfig.getConfigTypeNumber() + ""})) {
            insert(userConfig);
        } else {
            update(userConfig);
        }
    }

    /**
     * Filters on configTypeNumber alone. If several users have a row of that type, the first row
     * the unordered query returns is used; null means no row has that type.
     */
    public SyncUserConfig getByType(int type) {
        List<SyncUserConfig> userConfigs = queryConfigs("configTypeNumber=?", new String[]{type + ""});
        if (ListUtil.isNotEmpty(userConfigs)) {
            return userConfigs.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据条件 获取列表 (返回List集合)
     */
    public List<SyncUserConfig> queryConfigs(String searchKeywords, String[] values) {
        // Columns are read by position: userId at 1, configTypeNumber at 2 and configValue at 3,
        // skipping id at 0. userId is boxed from getInt, so it is never null.
        List<SyncUserConfig> userConfig_list = new LinkedList<SyncUserConfig>();
        Cursor cursor = db.query("userconfig", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Integer userId = cursor.getInt(1);
                    int configTypeNumber = cursor.getInt(2);
                    String configValue = cursor.getString(3);

                    SyncUserConfig userConfig = new SyncUserConfig();

                    userConfig.setUserId(userId);
                    userConfig.setConfigTypeNumber(configTypeNumber);
                    userConfig.setConfigValue(configValue);
                    userConfig_list.add(userConfig);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return userConfig_list;
    }
}
