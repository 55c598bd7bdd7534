/*
 * Checks whether a newer AI model exists for the logged-in account and starts the download chain
 * when one does. In calc-rods-2 mode it only replays the recently learned command lists through
 * SyncHelper. Otherwise a background task reads the server file's Last-Modified header and
 * compares it with the time stored for the user in AiCalculateRods; a missing row or a different
 * time triggers startDownload. From there, ModelDownloadTask gathers file metadata,
 * ModelDownloadDialogTask shows the dialog, ModelDownloadListener pushes files to the USB client,
 * and ModelFetchListener stores the new times. The static updating flag blocks a second download
 * until one of those steps clears it.
 */
package ai.update;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import app.db.AiCalculateRodsDao;
import app.db.LearnedListDao;
import cn.valririo.www.util.JsonUtil;
import app.net.ExecutorPools;
import app.sync2.SyncHelper;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiCalculateRods;
import log.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AiModelUpdater {

    /**
     * Cleared before the first server check runs, so later calls skip the check unless other code
     * sets it back to true.
     */
    public static boolean checkEnabled = true;
    /**
     * Set by startDownload and cleared by the download chain when it finishes or fails; while
     * true, new downloads are refused.
     */
    public static boolean updating;

    public interface UpdateCallback {

        void onReady();

        void error(String error);

        void onSuccess(String success);

    }

    /**
     * 模型更新
     */
    public static void checkAndUpdate(final BaseActivity activity, UpdateCallback callback) {
        // This mode never contacts the model server; each stored JSON is parsed into a BeldaVoCmd,
        // and entries that fail to parse (null) are skipped.
        if (AiImageManager.isCalcRods2Mode()) {
            ArrayList<LearnedListManagement> learnedListList = LearnedListDao.getInstance().queryRecent();
            if (ListUtil.isNotEmpty(learnedListList)) {
                for (LearnedListManagement listManagement : learnedListList) {
                    String learnedList = listManagement.getJson();
                    BeldaVoCmd cmd = JsonUtil.fromJson(learnedList, BeldaVoCmd.class);
                    if (cmd != null) {
                        SyncHelper.getInstance().dispatchAiCmd(cmd);
                    }
                }
            }
            return;
        }
        if (checkEnabled) {
            checkEnabled = false;
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without a cached account the URL cannot be built, so the callback gets
                        // an error instead.
                        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.getAccount() != null) {
                            String account = RamStatic.valririoAccount.getAccount().toLowerCase();
                            boolean needServerUpdate = false;
                            String filePath = null;
                            int modelType = 1;
                            // Only calc-rods-1 mode (type 1, the rknn file) and fresh mode (type
                            // 4, model.zip) have a server file to check here.
                            if (AiImageManager.isCalcRods1Mode()) {
                                filePath = "https://files.store.example/models/" + account + File.separator + "frozen_inference_graph.rknn";
                                modelType = 1;
                            } else if (AiImageManager.isCalcRodsFreshMode()) {
                                filePath = "https://models.store.example/fresh_models/" + account + File.separator + "model.zip";
                                modelType = 4;
                            }
                            // In any other mode filePath stays null and the check ends silently,
                            // with checkEnabled already false.
                            if (!StringUtil2.isNotEmpty(filePath)) {
                                return;
                            }

                            Logger2.info("ai---->filePath = " + filePath);
                            URL url = new URL(filePath);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            // Only the header is read; the connection is closed right after, and
                            // the file body is fetched later by the download step.
                            String lastModifiedTime = urlConnection.getHeaderField("Last-Modified");
                            urlConnection.disconnect();
                            String rknnModifiedTime = DateUtil.parseHttpDate(lastModifiedTime);
                            Logger2.info("ai---->rknnModifiedTime = " + rknnModifiedTime);
                            List<AiCalculateRods> rodsList = AiCalculateRodsDao.getInstance().queryRods("userId=?", new String[]{RamStatic.valririoAccount.getUserId() + ""});
                            // First run for this user: a row with a null time is saved and the
                            // download is forced; the real time is written only after a successful
                            // update.
                            if (ListUtil.isEmpty(rodsList)) {
                                Logger2.info("ai--->第一次插入数据库calculateRods");
                                //本地没有记录时直接创建并更新
                                AiCalculateRods rods = new AiCalculateRods();
                                rods.setUserId(RamStatic.valririoAccount.getUserId());
                                rods.setRknnLastModifiedTime(null);
                                AiCalculateRodsDao.getInstance().saveRods(rods);
                                needServerUpdate = true;
                            } else {
                                AiCalculateRods rods = rodsList.get(0);
                                Logger2.info("ai--->server rknnTime = " + rknnModifiedTime + "  local rknnTime = " + rods.getRknnLastModifiedTime());
                                // A missing server time never triggers an update for an existing
                                // row.
                                if (rknnModifiedTime != null && needsUpdate(rknnModifiedTime, rods.getRknnLastModifiedTime())) {
                                    //服务器文件上次修改时间与本地不相等才需要更新
                                    needServerUpdate = true;
                                }
                            }
                            if (needServerUpdate) {
                                startDownload(activity, account, modelType, callback);
                            }
                        } else {
                            callback.error("账号缓存获取异常，请重启软件尝试");
                        }
                    } catch (IOException e) {
                        // Network failures are only printed; the callback receives no error.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns true when no local time is recorded, otherwise whenever the two strings differ. This
     * is text equality, not a date ordering, so an older server time also counts as an update; for
     * example, identical strings give false.
     */
    private static boolean needsUpdate(String serverModifiedTime, String localModifiedTime) {
        if (StringUtil2.isEmpty(localModifiedTime)) {
            Logger2.info("ai---->本地没有时间记录则需要更新");
            return true;
        }
        return !localModifiedTime.equals(serverModifiedTime);
    }

    /**
     * Performs one header request per call; ModelDownloadTask calls it once for each file it lists
     * and handles the IOException.
     */
    public static String fetchLastModified(String filePath) throws IOException {
        Logger2.info("ai---->getFileLastModifiedTime...filePath = " + filePath);
        URL url = new URL(filePath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        String lastModifiedTime = conn.getHeaderField("Last-Modified");
        conn.disconnect();
        lastModifiedTime = DateUtil.parseHttpDate(lastModifiedTime);
        Logger2.info("ai---->getFileLastModifiedTime...lastModifiedTime = " + lastModifiedTime);
        return lastModifiedTime;
    }

    /**
     * Callers should be prepared for the error path when a download is already running; the task
     * itself runs on the bounded executor.
     */
    public static void startDownload(BaseActivity activity, String account, int modelType, UpdateCallback callback) {
        if (!updating) {
            updating = true;
            ExecutorPools.getBoundedExecutor().execute(new ModelDownloadTask(modelType, account, activity, callback));
        } else {
            callback.error("请勿重复更新");
        }
    }
}
