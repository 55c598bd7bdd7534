/*
 * Packs log files, the app database and a shared-preferences file into zip files in an upload
 * directory, then posts those zips to the server one by one on a background thread. Archiving has
 * to happen first, because the upload step only reads the upload directory. uploadState is shared
 * between requestUpload and the worker: 0 means idle, 1 means uploading, and 2 means uploading
 * with another run requested. Both read and write it under the class lock, so a request that
 * arrives during a run causes exactly one rerun.
 */
package app.upload;

import android.os.Build;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;

import app.settings.NetworkUtil;
import app.settings.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

import config.AppSettings;
import app.config.RamStatic;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import app.net.ApiConfig;
import app.net.ExecutorPools;

import log.Logger2;

public class LogUploader {

    //0:没有回传；1:正在回传；2:正在回传但是需要重新回传
    private static volatile int uploadState = 0;

    /**
     * Builds the zip name from the account, the last six characters of the device id, app type,
     * device model, SDK level and release. The source is skipped silently if the upload directory
     * is not writable or the file does not exist, and any exception is printed and swallowed.
     */
    public static void archiveLogFile(String filePath) {
        try {

            File sd = new File(StoragePaths.uploadDir);

            // 目录不可写时不打包
            if (!sd.canWrite()) {
                return;
            }

            final StringBuilder zipFilenameStringBuilder = new StringBuilder(64);
            String token = ClickGuard.getDeviceId();
            zipFilenameStringBuilder.append(RamStatic.valririoAccount.getAccount())
                    .append("-")
                    .append(token.substring(token.length() - 6))
                    .append("-").append(AppSettings.appType)
                    .append("-").append(Build.MODEL)
                    .append("-").append(Build.VERSION.SDK_INT)
                    .append("-").append(Build.VERSION.RELEASE);

            String zipPreFileName = zipFilenameStringBuilder.toString();
            // Spaces are dropped and dots become dashes in the prefix only, so a release of "9.0"
            // appears as "9-0".
            zipPreFileName = zipPreFileName.replace(" ", "");
            zipPreFileName = zipPreFileName.replace(".", "-");

            Logger2.debug("sd = " + sd);
            Logger2.debug("currentFilePath = " + filePath);

            File currentFile = new File(filePath);
            String zipExtension = "";
            // The suffix marks the source kind: ".db" gives "-db" and ".xml" gives "-xml". Any
            // other file keeps its own name, so "app.log" gives "...-app.log-log.zip", because the
            // dot replacement was applied to the prefix only.
            if (filePath.endsWith(".db")) {
                zipExtension = "-db";
            } else if (filePath.endsWith(".xml")) {
                zipExtension = "-xml";
            } else {
                zipExtension = "-" + currentFile.getName() + "-log";
            }

            if (currentFile.exists()) {
                Logger2.debug("currentFile.exists");
                String zipFilename = zipPreFileName + zipExtension + ".zip";
                Logger2.debug("zipFilename == ", zipFilename);
                File zipFile = new File(sd, zipFilename);
                StoragePaths.zip(filePath, zipFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Archives every entry of the main log folder and then of the secondary folder; a folder that
     * is missing or is not a directory is skipped.
     */
    public final static void archiveAllLogs() {
        File mainLogFolder = new File(StoragePaths.logDir);

        if (mainLogFolder.exists() && mainLogFolder.isDirectory()) {
            File[] files = mainLogFolder.listFiles();
            for (File tempLogFile : files) {
                archiveLogFile(tempLogFile.getAbsolutePath());
            }
        }


        File secondaryLogFolder = new File(StoragePaths.secondaryLogDir);
        if (secondaryLogFolder.exists() && secondaryLogFolder.isDirectory()) {
            File[] files = secondaryLogFolder.listFiles();
            for (File tempLogFile : files) {
                archiveLogFile(tempLogFile.getAbsolutePath());
            }
        }
    }

    /**
     * Posts one file with account and client form fields. Returns true only when the JSON reply
     * has status "success"; a path with no slash, a failed status or any exception gives false.
     */
    private static boolean uploadLogFile(String logFile) {
        try {
            Logger2.debug("FFFFF ManagerLog logFile = " + logFile);
            final String preUrl = ApiConfig.baseUrl;
            final String host = ApiConfig.buildUrl(preUrl, "pos/v1/Log/SendFile");

            int lastSlashIndex = logFile.lastIndexOf("/");
            if (lastSlashIndex != -1) {

                Hashtable params = new Hashtable();
                params.put("versionNumber", ClickGuard.getVersionName());
                String clientType = "android-phone-pos-new";
                final String appType = ManagerApp.software;
                // The software name is mapped to a client type, and any unmatched name keeps the
                // phone-pos default.
                if (appType.equalsIgnoreCase("pad-pos-new")) {
                    clientType = "android-pad-pos-new";
                } else if (appType.equalsIgnoreCase("phone-queue-new")) {
                    clientType = "android-phone-queue-new";
                }
                params.put("clientType", clientType);
                params.put("fileType", "0");
                params.put("account", RamStatic.valririoAccount.getAccount());
                params.put("password", RamStatic.valririoAccount.getPassword());

                // A ".log" name is sent as ".txt", and the form field is the name without ".txt".
                // A zip such as "x-db.zip" is unchanged and used as both field and filename.
                String filename = logFile.substring(lastSlashIndex + 1);
                if (filename.endsWith(".log")) {
                    filename = filename.replace(".log", ".txt");
                }

                MultipartUploader multipartUploader = new MultipartUploader(host,
                        params, filename.replace(".txt", ""), filename, "text", logFile);
                // This call blocks until the whole response is read and throws on failure; the
                // catches below turn that into false.
                byte[] result = multipartUploader.upload();
                String resultString = new String(result);
                JSONObject respondJ = new JSONObject(resultString);
                String status = respondJ.getString("status");
                Logger2.debug("httpUploadImg end, respondJ = " + respondJ);
                if (status != null && status.equals("success")) {
                    Logger2.debug("FFFFF ManagerLog ok");
                    return true;
                }
            }
        } catch (ConnectTimeoutException e) {
            Logger2.error(e);
        } catch (SocketTimeoutException e) {
            Logger2.error(e);
        } catch (IOException e) {
            Logger2.error(e);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Idle starts a run. Running is marked 2 so the worker reruns. A state of 2 is left as it is,
     * so many requests during one run collapse into a single rerun.
     */
    public final synchronized static void requestUpload() {
        if (uploadState == 0) {
            uploadPendingLogs();
        } else if (uploadState == 1) {
            uploadState = 2;
        }
    }

    /**
     * Listing, sorting and the network check run on the caller's thread. A missing or empty
     * directory or no network returns before the state changes, so it stays 0 and later requests
     * can still start.
     */
    public static void uploadPendingLogs() {
        Logger2.debug("XXXXXX uploadLogs start");
        File sd = new File(StoragePaths.uploadDir);

        if (!sd.exists() || !sd.isDirectory()) {
            return;
        }

        final File[] crashFiles = sd.listFiles();
        Logger2.debug("XXXXXX uploadLogs crashFiles = " + crashFiles.length);
        if (crashFiles.length == 0) {
            return;
        }

        // 排序，最近的日志放在前面
        Arrays.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });


        // 没有网络时不上传
        if (!NetworkUtil.isNetworkAvailable()) {
            Logger2.debug("XXXXXX uploadLogs no net");
            return;
        }

        // Set before the task is queued, so requests arriving during the run mark it 2 instead of
        // starting a second worker.
        uploadState = 1;
        // 在后台线程上传
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // 每次最多上传40个文件
                int totalSize = 0;
                for (File crashFile : crashFiles) {
                    Logger2.debug("XXXXXX uploadLogs file = " + crashFile);
                    // The counter rises before the test, so files 1 to 40 are handled and the 41st
                    // stops the loop. Skipped oversized files also count toward the 40.
                    if (++totalSize > 40) {
                        break;
                    }

                    // 超大文件无视
                    if (crashFile.length() > 1024 * 1024 * 20) {
                        continue;
                    }

                    // Up to three attempts per file, with a one-second sleep after every failure
                    // including the last, so a file that always fails costs about three seconds.
                    int errorTime = 3;
                    while (errorTime > 0) {
                        boolean isOk = uploadLogFile(crashFile.getAbsolutePath());
                        if (isOk) {
                            Logger2.debug("FFFFF ManagerLog okok");
                            // Uploaded database archives stay on disk; every other uploaded file
                            // is deleted.
                            if (!crashFile.getName().contains("-db")) {
                                crashFile.delete();
                            }
                            break;
                        } else {
                            Logger2.debug("FFFFF ManagerLog error");
                            errorTime -= 1;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 如果在上传过程中收到了新的数据上传请求，则人为把数据停下
                    if (uploadState == 2) {
                        break;
                    }
                }

                boolean again;
                // The read and reset share the lock used by the static synchronized requestUpload,
                // so no request can be lost between them.
                synchronized (LogUploader.class) {
                    again = uploadState == 2;
                    uploadState = 0;
                }
                if (again) {
                    // The state is 0 here, so this starts a fresh listing and a new background
                    // task.
                    requestUpload(); // 再次执行数据上传
                }
            }
        });
    }

    /**
     * The database file sits beside the app's files directory and is zipped with the "-db" suffix,
     * which keeps it after upload.
     */
    public final static void archiveDatabase() {
        String dbFilePath = ManagerApp.getInstance().getFilesDir().getParentFile().getPath() + "/databases/ValririoNew.db";
        archiveLogFile(dbFilePath);
    }

    /**
     * The preferences file gets the "-xml" suffix, so it is deleted after a successful upload.
     */
    public final static void archiveSharedPrefs() {
        String sharedPrefsFilePath = ManagerApp.getInstance().getFilesDir().getParentFile().getPath() + "/shared_prefs/valririo.options.xml";
        archiveLogFile(sharedPrefsFilePath);
    }

}
