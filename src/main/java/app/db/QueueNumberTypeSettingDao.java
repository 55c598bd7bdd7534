/*
 * Keeps one shared instance that names the queuenumbertypesetting table and creates it, if absent,
 * on the database that DatabaseHelper supplies; db and tableName are fields inherited from
 * BaseTable.
 */
package app.db;

public class QueueNumberTypeSettingDao extends BaseTable {

    private static QueueNumberTypeSettingDao instance;

    private QueueNumberTypeSettingDao() {
        this.tableName = "queuenumbertypesetting";
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized QueueNumberTypeSettingDao getInstance() {
        if (instance == null) {
            instance = new QueueNumberTypeSettingDao();
        }

        return instance;
    }

    /**
     * 创建表
     *
     * @return true
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // IF NOT EXISTS lets this run on every start without error, and UNIQUE(uid) rejects a
        // second row with the same uid.
        String sql = "CREATE TABLE IF NOT EXISTS queuenumbertypesetting (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT," +
                "uid INT," +
                "minPeopleNumber INTEGER," +
                "maxPeopleNumber INTEGER," +
                "maxTableCount INTEGER," +
                "tablePrefix TEXT," +
                "projectName TEXT," +
                "projectTime INT," +
                "type INT(1)," +
                "UNIQUE(uid)"
                + ");";
        db.execSQL(sql);

        // Reached only after execSQL returns, so true carries no failure information.
        return true;
    }

}
