/*
 * Stores incoming study-sync commands in the learnedListManagement table and runs them one at a
 * time. saveMessage inserts a command's JSON with a status. processPendingCommand takes one row
 * with status 0 on a TaskExecutor thread, parses it as a BeldaVoCmd and hands it to
 * StudySyncManager. finishCommand then writes 1 on the success path or -1 on the error path and
 * starts the next round. The shared volatile syncing flag marks a command in flight, so a call
 * made while one runs returns at once, and the chain ends when no status 0 row is found.
 * queryMessages reads columns by position, so it depends on the column order set in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.net.TaskExecutor;
import app.log.SdkLogger;
import beldavo.AiManager;
import app.beldavo.AiDeviceService;
import app.beldavo.StudySyncManager;
import app.callback.ResultCallback;
import ai.recognition.AiRecognitionManager;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.mo.AiStudyLog;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ParamV4;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能识物学习结果数据表管理
 *
 */
public class LearnedListManager {
    private static LearnedListManager instance;
    /**
     * Taken from DatabaseHelper at construction and taken again in createTable.
     */
    private SQLiteDatabase database;
    /**
     * True while a command is being run. It is set under the lock in processPendingCommand and
     * cleared from worker or callback threads when a command ends or nothing is pending.
     */
    public volatile boolean syncing = false;

    private LearnedListManager() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Counts rows of other uids with status 1 whose stored JSON contains the url as a substring
     * (LIKE %url%). A url already handled by an earlier finished command therefore counts as
     * learned, while the current command's own row is left out by its uid.
     */
    private boolean hasLearnedUrl(String uid, String url) {
        //此处只查询非当前uid的消息
        return DatabaseHelper.countRows("learnedListManagement", "uid !=? AND status ==? AND json LIKE ?",
                new String[]{uid, "1", "%" + url + "%"}) > 0;
    }

    public static synchronized LearnedListManager getInstance() {
        if (instance == null) {
            instance = new LearnedListManager();
        }
        return instance;
    }

    /**
     * Records the final status for the command's row, releases the flag and then looks for the
     * next pending row. Clearing syncing first is what lets the nested processPendingCommand call
     * pass its guard.
     */
    private void finishCommand(final BeldaVoCmd beldaVoCmd, final int status) {
        updateStatus(beldaVoCmd.uid, status);
        syncing = false;
        processPendingCommand();
    }

    /**
     * Returns at once if a command is already running. Otherwise it sets syncing and, only when a
     * base recognition object is present, loads one status 0 row off the calling thread. Every
     * branch below ends in finishCommand or an explicit reset of syncing, which either keeps the
     * chain moving or stops it.
     */
    public synchronized void processPendingCommand() {
        if (syncing) {
            return;
        }
        syncing = true;

        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The limit "1" fetches a single pending row. No ordering is passed to the
                    // query, so SQLite decides which pending row comes back.
                    final ArrayList<LearnedListManagement> pendingMessages = LearnedListManager.getInstance().queryMessages("status=?", new String[]{"0"}, "1");
                    // Nothing is pending, so the flag is released and the chain stops here.
                    if (!ListUtil.isNotEmpty(pendingMessages)) {
                        syncing = false;
                        return;
                    }

                    // A row whose JSON does not parse yields null and goes to the final else
                    // branch, which marks it -1 so it is not picked again.
                    final BeldaVoCmd beldaVoCmd = JsonUtil.fromJson(pendingMessages.get(0).getJson(), BeldaVoCmd.class);
                    if (beldaVoCmd != null) {
                        SdkLogger.getInstance().debug("执行：" + JsonUtil.getGson().toJson(beldaVoCmd));
                        if ("get_study_list".equals(beldaVoCmd.getCmd()) || "get_train_data".equals(beldaVoCmd.getCmd())) {
                            // The codes 10, then 20 on success or 30 with the error message, are
                            // reported against the command uid around the backup.
                            AiDeviceService.reportStatus(beldaVoCmd.getUid(), 10, "");
                            StudySyncManager.backupStudyData(false, AiManager.getDefaultConfig(), new ResultCallback() {
                                @Override
                                public void success() {
                                    AiDeviceService.reportStatus(beldaVoCmd.getUid(), 20, "");
                                    finishCommand(beldaVoCmd, 1);
                                }

                                @Override
                                public void error(String message) {
                                    AiDeviceService.reportStatus(beldaVoCmd.getUid(), 30, message);
                                    finishCommand(beldaVoCmd, -1);
                                }
                            });
                        } else if ("update_study_list".equals(beldaVoCmd.getCmd())) {
                            // Marked done right away. The result of downloadAndExtractStudyData is not
                            // awaited.
                            StudySyncManager.downloadAndExtractStudyData(AiManager.getDefaultConfig());
                            finishCommand(beldaVoCmd, 1);
                        } else if ("del_train_data".equals(beldaVoCmd.getCmd())) { //删除学习记录
                            // Each parameter is URL-decoded and, when it starts with http, cut to
                            // its last path segment; for example, a decoded value ending in
                            // /img/42.jpg becomes 42.jpg. That name is looked up as a pictureName
                            // in the study log. The matching imageId is used if one is found;
                            // otherwise the name itself is sent for deletion.
                            List<String> param = beldaVoCmd.getParam();
                            if (ListUtil.isNotEmpty(param)) {
                                final List<String> imageIds = new ArrayList<>(param.size());
                                String decodeParam;
                                for (String p : param) {
                                    try {
                                        decodeParam = URLDecoder.decode(p, "UTF-8");
                                    } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                                        decodeParam = p;
                                    }

                                    if (decodeParam.startsWith("http") && decodeParam.contains("/")) {
                                        decodeParam = decodeParam.substring(decodeParam.lastIndexOf('/') + 1);
                                    }

                                    ArrayList<AiStudyLog> aiStudyLogs = AiStudyLogDao.getInstance()
                                            .queryStudyLogs("pictureName=?", new String[]{decodeParam}, "1");
                                    if (ListUtil.isNotEmpty(aiStudyLogs)) {
                                        imageIds.add(aiStudyLogs.get(0).imageId);
                                    } else {
                                        imageIds.add(decodeParam);
                                    }
                                }

                                StudySyncManager.deleteStudyImages(imageIds, new ResultCallback() {
                                    @Override
                                    public void success() {
                                        finishCommand(beldaVoCmd, 1);
                                    }

                                    @Override
                                    public void error(String message) {
                                        finishCommand(beldaVoCmd, -1);
                                    }
                                });
                            } else {
                                // An empty or missing parameter list fails the command without
                                // calling the sync manager.
                                finishCommand(beldaVoCmd, -1);
                            }
                        } else if ("add_train_data".equals(beldaVoCmd.getCmd())) { //接收添加学习记录
                            // Entries with a null url are not checked and stay in the list. Only
                            // urls that hasLearnedUrl reports as known are removed.
                            List<ParamV4> paramV4 = beldaVoCmd.getParamV4();
                            if (ListUtil.isNotEmpty(paramV4)) {
                                //跳过本地已经处理过的图片
                                List<ParamV4> duplicateRemove = new ArrayList<>(paramV4.size());
                                for (ParamV4 p : paramV4) {
                                    if (p.getUrl() == null) {
                                        continue;
                                    }

                                    if (hasLearnedUrl(beldaVoCmd.getUid(), p.getUrl())) {
                                        SdkLogger.getInstance().debug("本地已经新增过此图片,不再处理：" + p.getUrl());
                                        duplicateRemove.add(p);
                                    }
                                }

                                if (ListUtil.isNotEmpty(duplicateRemove)) {
                                    // Changes the list held by the parsed command, which is also
                                    // passed to uploadStudyImages.
                                    paramV4.removeAll(duplicateRemove);
                                }
                            }

                            // If every url was a duplicate, the list is now empty and the command
                            // is marked -1 instead of being uploaded.
                            if (ListUtil.isNotEmpty(paramV4)) {
                                StudySyncManager.uploadStudyImages(beldaVoCmd, paramV4, new ResultCallback() {
                                    @Override
                                    public void success() {
                                        finishCommand(beldaVoCmd, 1);
                                    }

                                    @Override
                                    public void error(String message) {
                                        SdkLogger.getInstance().debug("downloadAndLearnPictures 错误：" + message);
                                        finishCommand(beldaVoCmd, -1);
                                    }
                                });
                            } else {
                                finishCommand(beldaVoCmd, -1);
                            }
                        } else {
                            // Command names not handled above are logged and marked -1 so the
                            // queue moves on.
                            SdkLogger.getInstance().debug("当前客户端版本未兼容该指令：" + beldaVoCmd.getCmd());
                            finishCommand(beldaVoCmd, -1);
                        }
                    } else {
                        // An unparseable row is marked -1 by its stored uid. The flag is then
                        // cleared and the next row is tried, the same steps finishCommand takes.
                        updateStatus(pendingMessages.get(0).getUid(), -1);
                        syncing = false;
                        processPendingCommand();
                    }
                }
            });
        } else { //未登录
            // With no base recognition object, nothing is run and the flag is released. Pending
            // rows stay at status 0 until a later call.
            syncing = false;
        }
    }

    /**
     * The column order id, uid, msgType, json, status, receiveTime must stay as it is, because
     * queryMessages reads indexes 1 to 5 by position.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String create_sql = "CREATE TABLE IF NOT EXISTS learnedListManagement ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "msgType TEXT,"
                + "json TEXT,"
                + "status INTEGER,"
                + "receiveTime TEXT"
                + ");";
        database.execSQL(create_sql);

        return true;
    }

    /**
     * 保存消息
     */
    public synchronized void saveMessage(final NotifyMessage notifyMessage, String uid, int status) {
        // A null message is ignored and nothing is inserted.
        if (notifyMessage == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("msgType", notifyMessage.MessageType);
        cv.put("json", notifyMessage.MessageContent);
        // Rows saved with status 0 are the ones that processPendingCommand and queryRecentUnsynced
        // pick up.
        cv.put("status", status);
        // Stored as the text from DateUtil.getNowDateTime, which queryRecentUnsynced compares as a
        // string.
        cv.put("receiveTime", DateUtil.getNowDateTime());

        database.insert("learnedListManagement", null, cv);
    }

    /**
     * 查询消息
     */
    public ArrayList<LearnedListManagement> queryMessages(String searchKeywords, String[] values, String limit) {
        // Returns an empty list, never null, when no row matches. The integer status is turned
        // into a string for the model.
        ArrayList<LearnedListManagement> messageManagements = new ArrayList<>();
        Cursor cursor = database.query("learnedListManagement", null, searchKeywords, values, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id, which is not copied into the result.
                    String uid = cursor.getString(1);
                    String msgType = cursor.getString(2);
                    String json = cursor.getString(3);
                    int status = cursor.getInt(4);
                    String receiveTime = cursor.getString(5);

                    LearnedListManagement messageManagement = new LearnedListManagement();
                    messageManagement.setUid(uid);
                    messageManagement.setMsgType(msgType);
                    messageManagement.setJson(json);
                    messageManagement.setStatus("" + status);
                    messageManagement.setReceiveTime(receiveTime);
                    messageManagements.add(messageManagement);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return messageManagements;
    }

    /**
     * 查询最近7天的未处理消息
     */
    public ArrayList<LearnedListManagement> queryRecentUnsynced() {
        // The cutoff is seven days back. receiveTime>? is a text comparison, so it follows time
        // order only while DateUtil writes both values in the same sortable format. No limit is
        // passed, so every match is returned.
        String receiveTime = DateUtil.getDateTimeAfterDays(-7);
        String searchKeywords = "status=? AND receiveTime>?";
        return LearnedListManager.getInstance().queryMessages(searchKeywords, new String[]{"0", receiveTime}, null);
    }

    /**
     * 更新消息状态
     */
    public synchronized void updateStatus(String uid, int status) {
        // An empty uid changes nothing. Otherwise every row with that uid gets the new status.
        if (StringUtil2.isNotEmpty(uid)) {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("status", status);
            database.update("learnedListManagement", cv, "uid=?", new String[]{uid});
        }
    }
}
