/*
 * Stores, per user, how often and how confidently an AI detection result has been matched to the
 * item the operator actually clicked. Everything lives in one SQLite table keyed by user,
 * detection result and clicked result. saveMapping and recordHit fold each new click into the
 * stored row and keep a running average of scores. mergeMapping combines an imported row with the
 * local one by halving the sums. All three first look up the existing row through queryMappings,
 * and uploadMappings writes every row to a JSON file that AiImageManager then uploads. All work
 * goes through one lazily created instance and its single database handle.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonWriter;

import app.beldavo.AiImageManager;
import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import app.resources.StringIds;
import app.settings.StoragePaths;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiFreshMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * AI智能识称的映射表
 */

public class AiFreshMappingDao {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AiFreshMappingDao instance;

    /**
     * Handle used by every query and write here; the constructor captures it and createTable
     * fetches it again.
     */
    private SQLiteDatabase database;

    private AiFreshMappingDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance with
     * its own handle.
     */
    public synchronized static AiFreshMappingDao getInstance() {
        if (instance == null) {
            instance = new AiFreshMappingDao();
        }
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so repeated calls leave an existing table and its rows
     * untouched. The handle is re-fetched first so later work uses the current database. The
     * UNIQUE triple is the same key that every lookup and update below matches on.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS aiFreshMapping (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,detectResult TEXT,clickResultName TEXT,clickResult TEXT,clickCount INT(11),hitCount INT(11),updateTime TEXT,score decimal(10,5),UNIQUE(userId,detectResult,clickResult));";
        database.execSQL(sql);

        // 创建索引
        sql = "CREATE INDEX IF NOT EXISTS `aiFreshMappingIdx` ON `aiFreshMapping` (`userId`,`detectResult`);";
        database.execSQL(sql);

        // Adds score as a third key column after user and detection result, so rows for one
        // detection result can be read from the index in score order.
        sql = "CREATE INDEX IF NOT EXISTS `aiFreshMappingScoreIdx` ON `aiFreshMapping` (`userId`,`detectResult`,`score`);";
        database.execSQL(sql);
        return true;
    }

    /**
     * 删除数据库中指定的映射数据
     */
    public synchronized void deleteMapping(String detectResult, String clickResult) {
        Logger2.debug("dbg---->删除映射:detectResult = " + detectResult + "  clickResult = " + clickResult);
        // The condition has no userId term, so this pair is deleted for every user stored in the
        // table.
        String condition = "detectResult=? and clickResult=?";
        String[] conditionArgs = {detectResult, clickResult};
        database.delete("aiFreshMapping", condition, conditionArgs);
    }


    /**
     * 删除所有的映射表数据
     */
    public synchronized void deleteAllMappings() {
        // A null where clause removes every row of every user; the table itself remains.
        database.delete("aiFreshMapping", null, null);
    }

    /**
     * 增加一个映射数据到映射表
     */
    public synchronized void saveMapping(AiFreshMapping mapping) {
        // 开关为0时，得分小于0.1直接忽略掉
        if (isScoreTooLow(mapping.getScore())) {
            Logger2.debug("dbg---->得分太低忽落掉" + mapping.getScore());
            return;
        }
        // Reached only when the score passes the threshold. The score is unboxed to float for that
        // check, so a mapping with a null score throws before anything is written.
        ContentValues contentValues = new ContentValues();
        // The user id comes from the logged-in account in RamStatic, so this must run after an
        // account is set; the same id, as a string, forms the lookup key below.
        contentValues.put("userId", RamStatic.valririoAccount.getUserId());
        contentValues.put("detectResult", mapping.getDetectResult());
        contentValues.put("clickResultName", mapping.getClickResultName());
        contentValues.put("clickResult", mapping.getClickResult());
        contentValues.put("updateTime", DateUtil.getNowDateTime());
        // These three terms are exactly the table's UNIQUE key, so the lookup finds at most one
        // row and the update touches only that row.
        String updateSql = "userId=? and detectResult=? and clickResult=?";
        String[] updateArgs = {RamStatic.valririoAccount.getUserId() + "",
                mapping.getDetectResult(),
                mapping.getClickResult()};

        // A null or empty result means the pair is new and takes the insert branch.
        ArrayList<AiFreshMapping> aiFreshMappings = queryMappings(updateSql, updateArgs, "1");
        if (ListUtil.isNotEmpty(aiFreshMappings)) {
            // The new click is counted on top of the stored count. The same stored count is the
            // weight used for the old score below.
            contentValues.put("clickCount", aiFreshMappings.get(0).getClickCount() + 1);
            // 平均的算法为新的得分等于（（原得分*原总点次）+得分）/（原总点次+1）
            if (aiFreshMappings.get(0).getScore() != null) {
                // Example: a stored score of 0.8 after 3 clicks plus a new 0.4 gives (0.8*3 + 0.4)
                // / 4 = 0.7, written together with clickCount 4.
                float newScore = (aiFreshMappings.get(0).getScore() * aiFreshMappings.get(0).getClickCount() +
                        mapping.getScore()) / (aiFreshMappings.get(0).getClickCount() + 1);
                Logger2.debug("dbg----->update newScore = " + newScore +
                        "   oldSocre = " + aiFreshMappings.get(0).getScore() +
                        "   clickCount = " + aiFreshMappings.get(0).getClickCount());
                contentValues.put("score", newScore);
            }
            // When the stored score is null, no score key was added, so the update leaves the
            // score column as it is and changes only the count, names and time.
            database.update("aiFreshMapping", contentValues, updateSql, updateArgs);
        } else {
            // A new pair starts with one click, no hits, and the incoming score as its average.
            contentValues.put("score", mapping.getScore());
            contentValues.put("clickCount", 1);
            contentValues.put("hitCount", 0);
            Logger2.debug("dbg-----> insert score = " + mapping.getScore());
            database.insert("aiFreshMapping", null, contentValues);
        }
    }

    /**
     * 根据绑定关系查询映射列表
     */
    public synchronized ArrayList<AiFreshMapping> queryMappings(String condition, String[] args, String limit) {
        // Stays null unless the cursor has at least one row, so callers get null rather than an
        // empty list when nothing matches.
        ArrayList<AiFreshMapping> mappings = null;
        // Null columns selects every column in table order, which the positional reads below rely
        // on. Rows come most-clicked first, and ties are broken by hits.
        Cursor cursor = database.query("aiFreshMapping",
                null,
                condition,
                args,
                null,
                null,
                "clickCount DESC,hitCount DESC", limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mappings = new ArrayList<AiFreshMapping>();

                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id, so reading starts at 1 and follows the
                    // CREATE TABLE order up to score at 8. Adding or reordering columns shifts
                    // every index.
                    int n = 1;
                    int userId = cursor.getInt(n++);
                    String detectResult = cursor.getString(n++);
                    String clickResultName = cursor.getString(n++);
                    String clickResult = cursor.getString(n++);
                    int clickCount = cursor.getInt(n++);
                    int hitCount = cursor.getInt(n++);
                    String updateTime = cursor.getString(n++);
                    // Score is read as text and parsed only when non-empty. Otherwise the
                    // mapping's score stays unset, which saveMapping and recordHit treat as no
                    // stored score.
                    String score = cursor.getString(n++);

                    AiFreshMapping mapping = new AiFreshMapping();
                    mapping.setDetectResult(detectResult);
                    mapping.setClickResultName(clickResultName);
                    mapping.setClickResult(clickResult);
                    mapping.setClickCount(clickCount);
                    mapping.setHitCount(hitCount);
                    mapping.setUpdateTime(updateTime);

                    if (StringUtil2.isNotEmpty(score)) {
                        mapping.setScore(Float.valueOf(score));
                    }

                    mappings.add(mapping);
                    cursor.moveToNext();
                }
            }

            // Closed on both the empty and the non-empty path.
            cursor.close();
        }

        return mappings;
    }


    /**
     * 更新导入的映射关系
     * 如果本地已有该映射关系，点次、命中次数和得分取平均
     * 如果没有该映射关系，就新增一个
     */
    public synchronized void mergeMapping(AiFreshMapping mapping) {
        // The values start as the imported row verbatim, which is what an insert stores for a new
        // pair. For an existing pair the counts and time are overwritten below.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", RamStatic.valririoAccount.getUserId());
        contentValues.put("detectResult", mapping.getDetectResult());
        contentValues.put("clickResultName", mapping.getClickResultName());
        contentValues.put("clickResult", mapping.getClickResult());
        contentValues.put("clickCount", mapping.getClickCount());
        contentValues.put("hitCount", mapping.getHitCount());
        contentValues.put("updateTime", mapping.getUpdateTime());
        contentValues.put("score", mapping.getScore());

        String updateSql = "userId=? and detectResult=? and clickResult=?";
        String[] updateArgs = {RamStatic.valririoAccount.getUserId() + "",
                mapping.getDetectResult(),
                mapping.getClickResult()};

        ArrayList<AiFreshMapping> aiFreshMappings = queryMappings(updateSql, updateArgs, "1");
        if (ListUtil.isNotEmpty(aiFreshMappings)) {
            // 存在该识别商品的时候，1.点次相加除以2，2.命中次数相加除以2，3.修改时间改回当前，4.得分相加除以2，没得分的作为0分算
            contentValues.put("clickCount", (aiFreshMappings.get(0).getClickCount() + mapping.getClickCount()) / 2);

            // Counts are averaged with integer division, so odd sums round down. For example,
            // stored hits 3 and imported hits 2 give 2, and clicks 5 and 2 give 3.
            contentValues.put("hitCount", (aiFreshMappings.get(0).getHitCount() + mapping.getHitCount()) / 2);
            contentValues.put("updateTime", DateUtil.getNowDateTime());

            // 只有导入的映射有得分时才更新得分
            if (mapping.getScore() != null) {
                Float oldScore = aiFreshMappings.get(0).getScore();
                // A plain mean of the two scores, with a missing stored score counted as 0. For
                // example, an imported 0.9 with no stored score gives 0.45.
                contentValues.put("score", (mapping.getScore() + (oldScore == null ? 0f : oldScore)) / 2);
            }
            database.update("aiFreshMapping", contentValues, updateSql, updateArgs);
        } else {
            // A new pair keeps the imported counts, update time and score unchanged.
            database.insert("aiFreshMapping", null, contentValues);
        }

    }

    /**
     * 操作一次应用的次数,命中次数
     */
    public synchronized void recordHit(AiFreshMapping mapping) {

        // 开关为0时，得分小于0.1直接忽略掉

        if (isScoreTooLow(mapping.getScore())) {
            Logger2.debug("dbg---->得分太低忽落掉" + mapping.getScore());
            return;
        }

        // Only the time, the counts and the score are set, so the stored names are kept.
        ContentValues contentValues = new ContentValues();
        contentValues.put("updateTime", DateUtil.getNowDateTime());
        String condition = "userId=? and detectResult=? and clickResult=?";
        String[] args = {RamStatic.valririoAccount.getUserId() + "",
                mapping.getDetectResult(),
                mapping.getClickResult()};


        //平均的算法为新的得分等于《（原得分*原总点次）+得分）/（原总点次+1）
        ArrayList<AiFreshMapping> aiFreshMappings = queryMappings(condition, args, "1");
        // A hit is recorded only for a pair already in the table; when no row exists, nothing is
        // written.
        if (ListUtil.isNotEmpty(aiFreshMappings)) {
            // Both counters rise by one. Example: stored hits 2, clicks 5 and score 0.6, with a
            // new score of 0.9, become hits 3, clicks 6 and (0.6*5 + 0.9) / 6 = 0.65.
            contentValues.put("hitCount", aiFreshMappings.get(0).getHitCount() + 1);
            contentValues.put("clickCount", aiFreshMappings.get(0).getClickCount() + 1);
            if (aiFreshMappings.get(0).getScore() != null) {
                float newScore = (aiFreshMappings.get(0).getScore() * aiFreshMappings.get(0).getClickCount() +
                        mapping.getScore()) / (aiFreshMappings.get(0).getClickCount() + 1);
                Logger2.debug("dbg----->newScore = " + newScore +
                        "   oldSocre = " + aiFreshMappings.get(0).getScore() +
                        "   clickCount = " + aiFreshMappings.get(0).getClickCount());
                contentValues.put("score", newScore);
            }
            database.update("aiFreshMapping", contentValues, condition, args);
        }
    }

    /**
     * 生成映射记录文件并上传
     */
    public void uploadMappings(int mode, String account, AiImageManager.UploadCallback callback) {
        Logger2.debug("dbg---->uploadMappings 匹配算法1.0 account = " + account);

        // With no condition, the query returns every row of every user, not only the logged-in
        // account's, in the same order as queryMappings.
        String condition = null;
        String[] args = null;

        Cursor cursor = database.query("aiFreshMapping", null, condition, args, null, null,
                "clickCount DESC,hitCount DESC", "");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                FileOutputStream fos = null;
                try {
                    // Fixed path under StoragePaths.rootPath; the same path is handed to the
                    // uploader and deleted once it reports back.
                    final String localPath = StoragePaths.rootPath + "localMapping.txt";
                    final File localMappingFile = new File(localPath);

                    fos = new FileOutputStream(localMappingFile);
                    // Writes UTF-8 JSON: a single array holding one object per row.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "utf-8");
                    JsonWriter jsonWriter = new JsonWriter(outputStreamWriter);
                    jsonWriter.beginArray();
                    while (!cursor.isAfterLast()) {
                        jsonWriter.beginObject();
                        // Positional reads run from index 2 (detectResult) to 8 (score), skipping
                        // id and userId. Score is emitted as a string, or as JSON null when the
                        // column is NULL.
                        jsonWriter.name("detectResult").value(cursor.getString(2));
                        jsonWriter.name("clickResultName").value(cursor.getString(3));
                        jsonWriter.name("clickResult").value(cursor.getString(4));
                        jsonWriter.name("clickCount").value(cursor.getInt(5));
                        jsonWriter.name("hitCount").value(cursor.getInt(6));
                        jsonWriter.name("updateTime").value(cursor.getString(7));
                        jsonWriter.name("score").value(cursor.getString(8));

                        jsonWriter.endObject();
                        cursor.moveToNext();
                    }
                    jsonWriter.endArray();
                    jsonWriter.close();

                    outputStreamWriter.close();
                    fos.close();
                    // The cursor is closed before the upload starts, because everything the upload
                    // needs is now in the file.
                    cursor.close();

                    // The remote folder is the lower-cased account under the mapping root. Mode 0
                    // adds this device's id as a further level, for example account ShopA gives
                    // /home/fresh_mapping/shopa/<deviceId>; any other mode writes straight into
                    // the account folder.
                    String savePath = "/home/fresh_mapping/" + account.toLowerCase();

                    if (mode == 0) {
                        savePath += File.separator + ClickGuard.getDeviceId();
                    }

                    Logger2.debug("dbg---->savePath = " + savePath);

                    // The outcome reaches the caller only through this inner callback's
                    // onComplete; progress reports are dropped.
                    AiImageManager.uploadZipFile(false,
                            180,
                            "localMapping.txt",
                            savePath,
                            localPath,
                            new AiImageManager.UploadCallback() {
                                @Override
                                public void onProgress(long bytesRead) {

                                }

                                @Override
                                public void onComplete(boolean isSuccess, String errMsg) {
                                    // 不管如何都删除该文件
                                    FileUtils2.deleteFile(localPath);

                                    // The callback may be null; the result is then discarded after
                                    // the local file is removed.
                                    if (callback != null) {
                                        callback.onComplete(isSuccess,
                                                errMsg);
                                    }
                                }
                            });

                } catch (IOException e) {
                    // The file stream opened before the failure is closed here, along with the
                    // cursor.
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    cursor.close();
                    // A write failure is reported as false with the exception text, and no upload
                    // is attempted.
                    if (callback != null) {
                        callback.onComplete(false, e.toString());
                    }
                }
            } else {
                // An empty table closes the cursor and reports failure with the no_mapping_list
                // message, without creating any file.
                cursor.close();
                if (callback != null) {
                    callback.onComplete(false, ManagerApp.getInstance().getString(StringIds.no_mapping_list));
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete(false, ManagerApp.getInstance().getString(StringIds.no_mapping_list));
            }
        }
    }

    /**
     * The threshold applies only when AppSettings.shopOrderLimit is 0: then 0.05 is too low and
     * 0.1 is not. Any other setting accepts every score.
     */
    private boolean isScoreTooLow(float score) {
        if (AppSettings.shopOrderLimit == 0) {
            if (score < 0.1f) {
                return true;
            }
            return false;
        }

        return false;
    }
}
