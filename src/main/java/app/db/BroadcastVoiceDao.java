/*
 * Creates the broadcastvoice table through a lazily created singleton that holds the database
 * handle.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class BroadcastVoiceDao {

    private static BroadcastVoiceDao instance;
    private SQLiteDatabase database;

    private BroadcastVoiceDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized BroadcastVoiceDao getInstance() {
        if (instance == null) {
            instance = new BroadcastVoiceDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Takes the current handle from DatabaseHelper before running the statement.
        database = DatabaseHelper.getDatabase();

        // UNIQUE(voiceId) allows at most one row per voiceId, so a second insert with the same
        // voiceId is rejected.
        String sql = "CREATE TABLE IF NOT EXISTS broadcastvoice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "voiceId INTEGER," +
                "addTime TEXT," +
                "content TEXT," +
                "isSelect INTEGER," +
                "type INT(1)," +
                "UNIQUE(voiceId)" +
                ");";

        database.execSQL(sql);

        return true;
    }
}
