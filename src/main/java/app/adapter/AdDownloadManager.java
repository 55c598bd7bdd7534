/*
 * Clears cached ad files and downloads the second-screen ads listed in RamStatic.secondScreenAds
 * as one parallel batch, reporting status to the caller's Handler as Message codes. startDownload
 * empties the ad and range-ad directories through StoragePaths.deleteAll and picks a target path
 * for each ad. It queues a task for each enabled ad with range type 0 or 2 whose file is missing,
 * then starts the queue. One shared listener counts each task that completes, fails or warns in
 * finishedCount, and sendStatus turns that count into a percentage until the batch is fully
 * counted, then sends code 6. A new batch starts only after the previous one is fully counted.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.log.ClientDisplayPusher;
import app.net.ApiConfig;
import app.settings.StoragePaths;
import app.config.RamStatic;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdDownloadManager {

    /**
     * Holds the tag values (ad uids) of tasks that ended in error, and is sent as obj of the final
     * code 6 message. It is null until the first batch with tasks starts. startDownload clears
     * this same list before a new batch, so the object carried by an earlier code 6 message is
     * emptied then.
     */
    private List<Long> failedTaskIds;

    public AdDownloadManager(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * Rebuilt by each startDownload call that gets past its guard; all tasks of a batch share its
     * one listener.
     */
    FileDownloadQueueSet queue;
    /**
     * Counts tasks that ended in completed, error or warn. A paused task does not increment it, so
     * it keeps isAllDone false.
     */
    private int finishedCount = 0;
    List<BaseDownloadTask> tasks = new ArrayList<>();

    /**
     * Receives every status Message: 5 before a batch starts, 1, 2 or 3 per finished task, 6 once
     * the batch is done, and 4 when nothing needs downloading and the caller asked for it.
     */
    @NonNull
    private final Handler handler;

    /**
     * Sends the given per-task code with percent progress in arg1, or code 6 once every task is
     * counted. Example: with 3 tasks and one completed, it sends what 1 and arg1 100*1/3 = 33. The
     * division only runs while finishedCount is below tasks.size(), so the size is never zero
     * there.
     */
    private void sendStatus(int statusCode) {
        Message message = Message.obtain();
        if (isAllDone()) {
            message.what = 6;
            message.obj = failedTaskIds;
        } else {
            message.what = statusCode;
            message.arg1 = 100 * finishedCount / tasks.size();
        }
        handler.sendMessage(message);
    }

    /**
     * emptyCallback asks for a code 4 message when no ad needs downloading.
     */
    public void startDownload(boolean emptyCallback) {
        // While a batch is still in flight it has fewer finished tasks than queued ones, so a
        // second call does nothing. Before any batch both counts are 0, so the first call passes.
        if (tasks.size() != finishedCount) {
            return;
        }
        finishedCount = 0;
        if (failedTaskIds != null) {
            failedTaskIds.clear();
        }
        if (tasks != null) {
            tasks.clear();
        }

        // Built on each call. Completed, error and warn each count their task once and report a
        // status; the other callbacks only log or do nothing.
        FileDownloadListener listener = new FileDownloadListener() {

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String eTag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger2.debug("queueTarget paused = " + task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int currentBytes, int totalBytes) {
                Logger2.debug("queueTarget progress task = " + task + ", soFarBytes = " + currentBytes + ", totalBytes = " + totalBytes);
            }

            @Override
            protected void pending(BaseDownloadTask task, int currentBytes, int totalBytes) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int current) {
                Logger2.debug("queueTarget retry = " + retryingTimes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger2.debug("queueTarget completed = " + task);
                finishedCount++;
                sendStatus(1);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger2.debug("queueTarget error = " + e);
                finishedCount++;
                // The tag is the ad uid set when the task was created. failedTaskIds is created
                // just before queue.start(), so the list exists by the time tasks run.
                failedTaskIds.add((Long) task.getTag());
                sendStatus(2);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger2.debug("queueTarget warn = " + task);
                finishedCount++;
                sendStatus(3);
            }
        };

        queue = new FileDownloadQueueSet(listener);

        tasks.clear();

        File adDir = new File(StoragePaths.adDir);
        File adRangeDir = new File(StoragePaths.adRangeDir);

        // Set when either deleteAll call returns true; both directories are processed regardless
        // of the first result.
        boolean clear = false;
        if (adDir.exists() && adDir.isDirectory()) {
            clear = StoragePaths.deleteAll(adDir.listFiles());
        }

        if (adRangeDir.exists() && adRangeDir.isDirectory()) {
            boolean clearRangeAd = StoragePaths.deleteAll(adRangeDir.listFiles());
            clear = clearRangeAd | clear;
        }

        // After a deletion reported true, display event 3 is posted on the bus and also pushed to
        // the client display.
        if (clear) {
            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(3);
            BusProvider.getInstance().post(clientDisplayEvent);
            ClientDisplayPusher.push(clientDisplayEvent);
        }

        List<SyncSecondScreenAD> secondScreenADs = RamStatic.secondScreenAds;
        if (secondScreenADs != null) {
            for (SyncSecondScreenAD ad : secondScreenADs) {
                String filePath = "";
                String fileUrl = ad.getFileUrl();
                // An adType 0 ad goes to the range-ad directory when rangeType is 2, and to the ad
                // directory otherwise. Any other adType goes to the media directory. The file name
                // comes from the file URL, and the download URL prefixes that URL with the image
                // host.
                if (ad.getAdType() == 0) {
                    if (ad.getRangeType() == 2) {
                        //区域广告
                        filePath = StoragePaths.adRangeDir + StringUtil2.getFileName(fileUrl);
                    } else {
                        filePath = StoragePaths.adDir + StringUtil2.getFileName(fileUrl);
                    }
                } else {
                    filePath = StoragePaths.mediaDir + StringUtil2.getFileName(fileUrl);
                }
                String url = ApiConfig.getImageHost() + fileUrl;
                Logger2.debug("startADDownload...url = " + url);
                Logger2.debug("startADDownload...path = " + filePath);
                File file = new File(filePath);
                // Only ads with enabled 1 and rangeType 0 or 2 are downloaded, and only when no
                // regular file is at the path. Any other ad has its file at that path deleted. The
                // media directory was not emptied above, so an enabled media ad whose file already
                // exists gets no task.
                if (ad.getEnabled() == 1 && (ad.getRangeType() == 0 || ad.getRangeType() == 2)) {
                    if (!file.exists() || file.isDirectory()) {
                        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                                .setPath(filePath)
                                .setTag(ad.getUid());
                        tasks.add(task);
                    }
                } else if (file.exists()) {
                    file.delete();
                }
            }
        }

        // Code 5 is sent before the queue starts, so the receiver sees the start before any
        // per-task code.
        if (ListUtil.isNotEmpty(tasks)) {

            {
                Message message = Message.obtain();
                message.what = 5;
                handler.sendMessage(message);
            }

            // Progress callbacks are turned off and each task retries once automatically.
            // downloadTogether runs the tasks in parallel rather than one after another.
            queue.disableCallbackProgressTimes();
            queue.setAutoRetryTimes(1);
            Logger2.debug("start download ads");
            FileDownloader.setup(ManagerApp.getInstance());
            queue.downloadTogether(tasks);
            // Created before start so the error callback has a list to add to; its initial
            // capacity is half the task count.
            failedTaskIds = new ArrayList<>(tasks.size() / 2);
            queue.start();
        } else {
            if (emptyCallback) {
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * True when every queued task has been counted. This includes the case 0 == 0, when no tasks
     * were queued.
     */
    public boolean isAllDone() {
        return finishedCount == tasks.size();
    }
}
