/*
 * Keeps one row per user in tableAiCalculateRods with two last-modified time strings, one for the
 * rknn model and one for code, and turns the signed-in user's row into display labels. Each reader
 * looks up the row by the userId of RamStatic.valririoAccount and uses only the first result,
 * which UNIQUE(userId) makes the only one. saveRods is the writer: it updates an existing row with
 * whichever times are non-empty, or inserts a new row. createTable creates the table and re-reads
 * the database handle that queryRods and saveRods use.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import settings.AppSettings;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiCalculateRods;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AiCalculateRodsDao {

    private static AiCalculateRodsDao instance;
    private SQLiteDatabase database;

    private AiCalculateRodsDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AiCalculateRodsDao getInstance() {
        if (instance == null) {
            instance = new AiCalculateRodsDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle so this and later calls use the database that DatabaseHelper returns
        // at table-creation time, not only the one taken at construction.
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS tableAiCalculateRods (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "rknnLastModifiedTime TEXT," +
                "codeLastModifiedTime TEXT," +
                "UNIQUE(userId)" +
                ");";

        database.execSQL(sql);

        return true;
    }


    /**
     * Gives "(code@T)" for a stored code time T, and a single space when the user has no row or
     * the time is null.
     */
    public String getCodeInfoText() {
        List<AiCalculateRods> aiCalculateRods = queryRods("userId=?", new String[]{String.valueOf(RamStatic.valririoAccount.getUserId())});
        if (ListUtil.isNotEmpty(aiCalculateRods)) {
            String codeLastModifiedTime = aiCalculateRods.get(0).getCodeLastModifiedTime();
            if (codeLastModifiedTime != null) {
                return "(code@" + codeLastModifiedTime + ")";
            }
        }
        return " ";
    }

    /**
     * Unlike getRknnInfoText, a missing row yields "(model@Not updated)" instead of a space, and
     * an existing row is formatted whatever its rknn time holds.
     */
    public String getModelInfoText() {
        List<AiCalculateRods> aiCalculateRods = queryRods("userId=?", new String[]{String.valueOf(RamStatic.valririoAccount.getUserId())});
        if (ListUtil.isNotEmpty(aiCalculateRods)) {
            // The version suffix is added only in an AI mode: with retail model version 3 the
            // result is "(model@T) V3", otherwise just "(model@T)".
            String modelVersion = AiImageManager.isAnyAiMode() ? " V" + AppSettings.getRetailModelVersion() : "";
            return "(model@" + aiCalculateRods.get(0).getRknnLastModifiedTime() + ")" + modelVersion;
        }
        return "(model@Not updated)";
    }

    public String getRknnInfoText() {
        List<AiCalculateRods> aiCalculateRods = queryRods("userId=?", new String[]{String.valueOf(RamStatic.valririoAccount.getUserId())});
        if (ListUtil.isNotEmpty(aiCalculateRods)) {
            String rknnLastModifiedTime = aiCalculateRods.get(0).getRknnLastModifiedTime();
            if (rknnLastModifiedTime != null) {
                String modelVersion = AiImageManager.isAnyAiMode() ? " V" + AppSettings.getRetailModelVersion() : "";
                return "(model@" + rknnLastModifiedTime + ")" + modelVersion;
            }
        }
        return " ";
    }

    /**
     * Returns the raw rknn time, or an empty string rather than null when there is no row or no
     * time, so callers can use the result directly.
     */
    public String getRknnLastModifiedTime2() {
        List<AiCalculateRods> aiCalculateRods = queryRods("userId=?", new String[]{String.valueOf(RamStatic.valririoAccount.getUserId())});
        if (ListUtil.isNotEmpty(aiCalculateRods) && aiCalculateRods.get(0).getRknnLastModifiedTime() != null) {
            return aiCalculateRods.get(0).getRknnLastModifiedTime();
        }
        return "";
    }

    public synchronized void saveRods(AiCalculateRods aiCalculateRods) {
        // The existence check and the write that follows both run under this method's lock, so two
        // saveRods calls on the singleton cannot both insert for one user.
        List<AiCalculateRods> aiCalculateRodsExists = queryRods("userId=?", new String[]{String.valueOf(aiCalculateRods.getUserId())});
        if (ListUtil.isNotEmpty(aiCalculateRodsExists)) {

            ContentValues cv = new ContentValues();

            // Only non-empty times overwrite, so saving an object that carries just a new code
            // time keeps the stored rknn time.
            if (StringUtil2.isNotEmpty(aiCalculateRods.getRknnLastModifiedTime())) {
                cv.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());
            }

            if (StringUtil2.isNotEmpty(aiCalculateRods.getCodeLastModifiedTime())) {
                cv.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());
            }

            // When both times are empty nothing is written, and the existing row stays as it was.
            if (cv.size() > 0) {
                database.update("tableAiCalculateRods", cv, "userId=?", new String[]{String.valueOf(aiCalculateRods.getUserId())});
            }
        } else {
            ContentValues cv = new ContentValues();

            cv.put("userId", aiCalculateRods.getUserId());
            // A new row stores both times as given, including null or empty values.
            cv.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());
            cv.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());

            database.insert("tableAiCalculateRods", null, cv);
        }
    }

    public List<AiCalculateRods> queryRods(String searchKeywords, String[] values) {
        List<AiCalculateRods> aiCalculateRodss = new ArrayList<>();

        // Columns are read by position below, in the order createTable declares them: id, userId,
        // rknnLastModifiedTime, codeLastModifiedTime. A schema change must keep that order. With
        // no match the returned list is empty, not null.
        Cursor cursor = database.query("tableAiCalculateRods", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    int i = 0;
                    // skip id
                    i++;
                    int userId = cursor.getInt(i++);
                    String rknnLastModifiedTime = cursor.getString(i++);
                    String codeLastModifiedTime = cursor.getString(i++);

                    AiCalculateRods aiCalculateRods = new AiCalculateRods();

                    aiCalculateRods.setUserId(userId);
                    aiCalculateRods.setRknnLastModifiedTime(rknnLastModifiedTime);
                    aiCalculateRods.setCodeLastModifiedTime(codeLastModifiedTime);

                    aiCalculateRodss.add(aiCalculateRods);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return aiCalculateRodss;
    }


}
