/*
 * Caches synthesized speech files by their text in the local Speechsynthesis table and caps the
 * cache at maxCount rows. save inserts a row; once the count passes the cap, it schedules a
 * background task that removes the least used rows and their files. findByText looks up one cached
 * entry, and incrementUseCount raises its counter so that often used entries are picked last for
 * removal. The instance monitor guards both the writes and the removal task.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkSpeechsynthesis;

import com.tencent.wcdb.database.SQLiteDatabase;

import app.net.ExecutorPools;

import log.Logger2;

import app.settings.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeechsynthesisDao {
    private static volatile SpeechsynthesisDao instance;
    private SQLiteDatabase database;
    /**
     * Row cap for the cache; removal trims the table back down to this number.
     */
    private int maxCount = 2000;

    private SpeechsynthesisDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Double-checked lock; the instance field is volatile.
     */
    public static SpeechsynthesisDao getInstance() {
        if (instance == null) {
            synchronized (SpeechsynthesisDao.class) {
                if (instance == null) {
                    instance = new SpeechsynthesisDao();
                }
            }

        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(txt) keeps one row per text, so a second save of the same text conflicts instead
        // of adding a row.
        String createSql = "CREATE TABLE IF NOT EXISTS Speechsynthesis (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "txt TEXT," +
                "fileName TEXT," +
                "updateTime TEXT," +
                "useCount INTEGER," +
                "UNIQUE(txt)" +
                ");";

        database = DatabaseHelper.getDatabase();
        database.execSQL(createSql);
        return true;
    }

    public synchronized void deleteWhere(String where, String[] whereArgs) {
        database.delete("Speechsynthesis", where, whereArgs);
    }

    public long count() {
        // Counts every row, because both the selection and its arguments are null.
        return DatabaseHelper.countRows("Speechsynthesis", null, null);
    }

    public synchronized void save(final SdkSpeechsynthesis speechsynthesis) {
        ContentValues cv = new ContentValues();
        cv.put("txt", speechsynthesis.getTxt());
        cv.put("fileName", speechsynthesis.getFileName());
        // updateTime holds the current epoch milliseconds, not a formatted date.
        cv.put("updateTime", System.currentTimeMillis());
        cv.put("useCount", speechsynthesis.getUseCount());
        database.insert("Speechsynthesis", null, cv);
        Logger2.debug("spk----->数据库插入成功 : " + speechsynthesis.getTxt());

        // Counted after the insert, so removal starts with the insert that takes the table to 2001
        // rows.
        final long count = count();
        if (count > maxCount) {
            // Runs on another thread, which cannot enter the monitor until save returns and
            // releases it.
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //删除 useCount 最不经常使用的文件
                    synchronized (SpeechsynthesisDao.this) {
                        // Checked again under the lock because an earlier task may already have
                        // trimmed the table.
                        long current = count();
                        if (current <= maxCount) {
                            return;
                        }
                        // Example: 2003 rows give a limit of 3, so the three rows with the lowest
                        // useCount are deleted; rows with equal counts come in whatever order
                        // SQLite returns them.
                        String limit = "" + (current-maxCount);
                        List<SdkSpeechsynthesis> spList = query(null, null, "useCount ASC", limit);
                        if (ListUtil.isNotEmpty(spList)) {
                            for (SdkSpeechsynthesis sp : spList) {
                                Logger2.debug("spk---->删除：" + sp.getTxt());
                                deleteWhere("txt=?", new String[]{sp.getTxt()});
                                //删除 语音文件
                                File file = new File(StoragePaths.speechPath + sp.getFileName());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public SdkSpeechsynthesis findByText(String text) {
        // UNIQUE(txt) means at most one row matches, so the ordering only decides which row comes
        // first. The method returns null when no row matches.
        Cursor c = database.query("Speechsynthesis", null, "txt=?", new String[]{text}, null, null, "updateTime DESC");
        SdkSpeechsynthesis speechsynthesis = null;
        if (c != null) {
            if (c.moveToFirst()) {
                if (!c.isAfterLast()) {
                    String txt = c.getString(1);
                    String fileName = c.getString(2);
                    String updateTime = c.getString(3);
                    int useCount = c.getInt(4);
                    speechsynthesis = new SdkSpeechsynthesis(txt, fileName, updateTime, useCount);
                }
            }
            c.close();
        }

        return speechsynthesis;
    }

    public List<SdkSpeechsynthesis> query(String where, String[] args, String orderBy, String limit) {
        List<SdkSpeechsynthesis> spList = new ArrayList<>();
        // The reads below assume every column in table order: index 0 is id, then txt, fileName,
        // updateTime and useCount.
        Cursor c = database.query("Speechsynthesis", null, where, args, null, null, orderBy, limit);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String txt = c.getString(1);
                    String fileName = c.getString(2);
                    String updateTime = c.getString(3);
                    int useCount = c.getInt(4);
                    spList.add(new SdkSpeechsynthesis(txt, fileName, updateTime, useCount));
                    c.moveToNext();
                }
            }
            c.close();
        }

        return spList;
    }

    public synchronized void incrementUseCount(SdkSpeechsynthesis sp) {
        ContentValues cv = new ContentValues();
        // The new value comes from the passed object, not from the stored row: a useCount of 4
        // stores 5, whatever the row holds.
        cv.put("useCount", sp.getUseCount() + 1);
        database.update("Speechsynthesis", cv, "txt=?", new String[]{sp.getTxt()});
        Logger2.debug("spk----->更新使用次数 : " + sp.getTxt());
    }
}
