/*
 * Keeps a queue of device commands in the learnedListManagement table and works through it one
 * command at a time. syncNext takes a row with status 0, parses its JSON into a BeldaVoCmd and
 * dispatches on the command name to StudySyncManager operations. Each handled command ends in
 * finishSyncCmd, which sets its status to 1, clears the syncing flag and calls syncNext again, so
 * the queue drains until no status-0 row remains. The syncing flag keeps runs from overlapping
 * across caller, executor and callback threads.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import ai.recognition.AiRecognitionManager;
import app.beldavo.AiDeviceService;
import app.beldavo.AiImageManager;
import app.beldavo.StudySyncManager;
import app.callback.ResultCallback;
import cn.valririo.www.util.JsonUtil;
import app.log.AppLogger;
import app.net.ExecutorPools;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ParamV4;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LearnedListDao {
    private static LearnedListDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private LearnedListDao() {
    }

    /**
     * True when some other row already set to status 1 has JSON containing url as text. Example:
     * url "a.jpg" matches any such row whose json holds that substring. The row whose uid equals
     * excludeUid is ignored, so the current command never matches itself.
     */
    private boolean existsWithUrl(String excludeUid, String url) {
        return DatabaseHelper.countRows("learnedListManagement", "uid !=? AND status ==? AND json LIKE ?", new String[]{excludeUid, "1", "%" + url + "%"}) > 0L;
    }

    public static synchronized LearnedListDao getInstance() {
        if (instance == null) {
            instance = new LearnedListDao();
        }

        return instance;
    }

    /**
     * Set while one command is in progress. It is volatile because executor and callback threads
     * clear it while syncNext reads it under its own lock.
     */
    public volatile boolean syncing = false;

    /**
     * The row is marked 1 before the flag is cleared, so the following syncNext cannot pick the
     * same row again.
     */
    private void finishSyncCmd(BeldaVoCmd syncCmd) {
        updateStatus(syncCmd.uid, 1);
        syncing = false;
        syncNext();
    }

    public synchronized void syncNext() {

        // A second call during an active run returns at once; the running chain picks up new rows
        // through finishSyncCmd.
        if (syncing) {
            return;
        }
        syncing = true;

        // Without a recognition instance nothing runs and the flag is reset, so a later call can
        // try again.
        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Limit "1" with no ORDER BY, so the row taken is whichever status-0 row the
                    // query yields first.
                    ArrayList<LearnedListManagement> learnedList = LearnedListDao.getInstance().query("status=?", new String[]{"0"}, "1");
                    if (ListUtil.isNotEmpty(learnedList)) {
                        LearnedListManagement listManagement = learnedList.get(0);
                        BeldaVoCmd syncCmd = JsonUtil.parse(listManagement.getJson(), BeldaVoCmd.class);
                        // A row whose JSON does not parse clears the flag without updating the
                        // row.
                        if (syncCmd != null) {
                            AppLogger.getInstance().logMessage("执行：" + JsonUtil.getGson().toJson(syncCmd));
                            if ("get_study_list".equals(syncCmd.getCmd()) || "get_train_data".equals(syncCmd.getCmd())) {
                                // Status 10 is reported before the backup starts, then 20 on
                                // success or 30 with the error message; either way the row is
                                // finished.
                                AiDeviceService.reportStatus(syncCmd.getUid(), 10, "");
                                StudySyncManager.backupStudyData(false, AiImageManager.getDefaultConfig(), new ResultCallback() {
                                    @Override
                                    public void error(String msg) {
                                        AiDeviceService.reportStatus(syncCmd.getUid(), 30, msg);
                                        finishSyncCmd(syncCmd);
                                    }

                                    @Override
                                    public void success() {
                                        AiDeviceService.reportStatus(syncCmd.getUid(), 20, "");
                                        finishSyncCmd(syncCmd);
                                    }
                                });
                            } else if ("update_study_list".equals(syncCmd.getCmd())) {
                                // Runs on this worker thread, and the row is finished right after
                                // it returns.
                                StudySyncManager.downloadAndExtractStudyData(AiImageManager.getDefaultConfig());
                                finishSyncCmd(syncCmd);
                            } else if ("del_train_data".equals(syncCmd.getCmd())) {
                                // Success and failure both finish the row, so a failed delete does
                                // not stop the queue.
                                StudySyncManager.deleteStudyImages(syncCmd.getParam(), new ResultCallback() {
                                    @Override
                                    public void error(String msg) {
                                        finishSyncCmd(syncCmd);
                                    }

                                    @Override
                                    public void success() {
                                        finishSyncCmd(syncCmd);
                                    }
                                });
                            } else if ("add_train_data".equals(syncCmd.getCmd())) {
                                // Drops entries whose url already appears in a finished row, so
                                // the same image is not uploaded again; entries with a null url
                                // are kept.
                                List<ParamV4> paramV4List = syncCmd.getParamV4();
                                if (ListUtil.isNotEmpty(paramV4List)) {
                                    List<ParamV4> removedList = new ArrayList<>(paramV4List.size());
                                    for (ParamV4 paramV4 : paramV4List) {
                                        if (paramV4.getUrl() != null) {
                                            if (existsWithUrl(syncCmd.getUid(), paramV4.getUrl())) {
                                                AppLogger.getInstance().logMessage("本地已经新增过此图片,不再处理：" + paramV4.getUrl());
                                                removedList.add(paramV4);
                                            }
                                        }

                                    }
                                    if (ListUtil.isNotEmpty(removedList)) {
                                        // Removes entries from the list getParamV4 returned, and
                                        // that same list is what uploadStudyImages receives.
                                        paramV4List.removeAll(removedList);
                                    }
                                }

                                // If there were no entries, or every entry was dropped, the row is
                                // finished without an upload.
                                if (ListUtil.isNotEmpty(paramV4List)) {
                                    StudySyncManager.uploadStudyImages(syncCmd, paramV4List, new ResultCallback() {
                                        @Override
                                        public void error(String msg) {
                                            finishSyncCmd(syncCmd);
                                        }

                                        @Override
                                        public void success() {
                                            finishSyncCmd(syncCmd);
                                        }
                                    });
                                } else {
                                    finishSyncCmd(syncCmd);
                                }
                            } else {
                                AppLogger.getInstance().logMessage("当前客户端版本未兼容该指令：" + syncCmd.getCmd());
                                // Unknown commands are logged and still marked done; otherwise the
                                // flag would stay set and no later row would run.
                                finishSyncCmd(syncCmd);
                            }
                        } else {
                            syncing = false;
                        }
                    } else {
                        // No pending rows, so the chain stops here until syncNext is called again.
                        syncing = false;
                    }
                }
            });

        } else {
            syncing = false;
        }
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid has no UNIQUE constraint, so the same command uid may be stored more than once.
        database.execSQL("CREATE TABLE IF NOT EXISTS learnedListManagement (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "msgType TEXT,"
                + "json TEXT,"
                + "status INTEGER,"
                + "receiveTime TEXT);");
        return true;
    }

    /**
     * A null message is ignored. receiveTime is today's date text from DateUtil, which queryRecent
     * compares against.
     */
    public synchronized void insert(NotifyMessage msg, String uid, int status) {
        if (msg != null) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("msgType", msg.MessageType);
            values.put("json", msg.MessageContent);
            values.put("status", status);
            values.put("receiveTime", DateUtil.getTodayDate());
            database.insert("learnedListManagement", null, values);
        }
    }

    /**
     * searchKeywords and values form the WHERE clause, and a null limit means no limit. Columns 1
     * to 5 are read by position in createTable order, and uid and status are turned into strings
     * on the model.
     */
    public ArrayList<LearnedListManagement> query(String searchKeywords, String[] values, String limit) {
        ArrayList<LearnedListManagement> listManagements = new ArrayList<>();
        Cursor cursor = database.query("learnedListManagement", null, searchKeywords, values, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int uid = cursor.getInt(1);
                    String msgType = cursor.getString(2);
                    String json = cursor.getString(3);
                    int status = cursor.getInt(4);
                    String receiveTime = cursor.getString(5);

                    LearnedListManagement listManagement = new LearnedListManagement();
                    listManagement.setUid(uid + "");
                    listManagement.setMsgType(msgType);
                    listManagement.setJson(json);
                    listManagement.setStatus(status + "");
                    listManagement.setReceiveTime(receiveTime);
                    listManagements.add(listManagement);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return listManagements;
    }

    /**
     * 查询最近7天内接收且尚未处理的数据
     */
    public ArrayList<LearnedListManagement> queryRecent() {
        // receiveTime is compared as text against the string for seven days ago, so this holds
        // only when both strings share the same sortable format.
        String searchTime = DateUtil.getDateStringAfterDays(-7);
        return getInstance().query("status=? AND receiveTime>?", new String[]{"0", searchTime}, null);
    }

    /**
     * An empty uid is skipped; otherwise every row with that uid gets the new status, because uid
     * is not unique.
     */
    public synchronized void updateStatus(String uid, int status) {
        if (StringUtil2.isNotEmpty(uid)) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("status", status);
            database.update("learnedListManagement", values, "uid=?", new String[]{uid});
        }
    }
}
