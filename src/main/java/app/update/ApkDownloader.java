/*
 * Downloads an APK through the system DownloadManager, polls its state every half second on the
 * main looper, and can open the installer for the finished file. download cancels any earlier
 * download, picks the folder and file name, enqueues the request and starts polling. pollRunnable
 * reports progress, then success, to the listener and stops on failure or success; cancel stops
 * polling and removes an active download. downloadId of -1 means nothing is active, while apkFile
 * stays set so install can find the last file.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;

import log.Logger2;

/**
 * 通过系统 DownloadManager 下载 Apk，轮询进度，完成后可安装。
 */
public class ApkDownloader {

    public interface DownloadListener {
        void onProgress(int currentByte, int totalByte);

        void success();
    }

    private static final long POLL_MILLIS = 500L;

    private final Context context;
    /**
     * Bound to the main looper, so polling and every listener callback run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private int downloadType;
    private long downloadId = -1L;
    private File apkFile;

    public ApkDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 0: 应用更新包，1: 其它工具包（文件名前缀不同，互不覆盖）
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * @param dir 下载目录：绝对路径，或公共下载目录下的子目录名
     */
    public void download(String url, String version, String title, String dir) {
        // Cancelling first keeps only one download and one polling loop active per instance.
        cancel();
        // A dir of "/sdcard/pkg" is used as given, "pkg" becomes the public Downloads folder's
        // "pkg" subfolder, and null means the Downloads folder itself.
        File folder = dir != null && dir.startsWith("/") ? new File(dir)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dir == null ? "" : dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // With version "2.1", type 1 gives "tool_2.1.apk" and any other type gives
        // "update_2.1.apk".
        apkFile = new File(folder, (downloadType == 1 ? "tool_" : "update_") + version + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(version);
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what polling queries and cancel removes.
        downloadId = manager.enqueue(request);
        Logger2.debug("ApkDownloader download id = " + downloadId + ", url = " + url);
        handler.postDelayed(pollRunnable, POLL_MILLIS);
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops a run already posted after cancel or the end of a download.
            if (downloadId == -1L) {
                return;
            }
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            // These defaults make a missing row, such as for a removed download, end polling as a
            // failure.
            int status = DownloadManager.STATUS_FAILED;
            int current = 0;
            int total = 0;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    current = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // On failure polling stops and the id is cleared; the listener is not told.
            if (status == DownloadManager.STATUS_FAILED) {
                Logger2.debug("ApkDownloader download failed, id = " + downloadId);
                downloadId = -1L;
                return;
            }
            // DownloadManager reports total size as -1 until it is known, so progress is sent only
            // once a size exists, including on the final successful poll.
            if (listener != null && total > 0) {
                listener.onProgress(current, total);
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Clearing the id before success means a later cancel does not call remove, which
                // would delete the finished file.
                downloadId = -1L;
                if (listener != null) {
                    listener.success();
                }
                return;
            }
            // Pending, running and paused states all poll again.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    public void cancel() {
        handler.removeCallbacks(pollRunnable);
        if (downloadId != -1L) {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager.remove stops the download and deletes its partial file.
            manager.remove(downloadId);
            downloadId = -1L;
        }
    }

    public void install() {
        // Does nothing before a download has produced a file.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        try {
            // The authority, package name plus ".fileProvider", must match the FileProvider
            // declared in the manifest or this throws.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // The installer needs read permission on the content URI to open the package.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A new task is required because the application context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
