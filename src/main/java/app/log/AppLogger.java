/*
 * Queues log text from callers and writes it on one background thread to a per-day file in
 * StoragePaths.logDir. Every public log method goes through appendLog, which truncates, timestamps
 * and queues an SdkLog. run takes each entry, passes level-1 entries (and level-0 ones when
 * AppSettings.enableVoiceNotify is set) to LogDao, then appends every entry to the file. Nothing
 * is written until start launches the worker, and stop ends it; getInstance returns the one shared
 * instance.
 */
package app.log;

import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkLog;

import config.AppSettings;
import app.settings.NetworkUtil;
import app.settings.StoragePaths;
import app.db.LogDao;
import log.Logger2;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

public class AppLogger implements ClientService, Runnable {

    private volatile boolean running = true;
    private volatile Thread worker;
    private LinkedBlockingQueue<SdkLog> logQueue = new LinkedBlockingQueue<>();
    File logFile;
    String logFileName;
    private int cleanCounter = 0;

    private void trimOldLogFiles() {
        // The scan runs only when the counter is 0, which happens on the first writeLogToFile call
        // and then on every 101st, e.g. calls 1, 102 and 203.
        if (cleanCounter == 0) {
            File f = new File(StoragePaths.logDir);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Sorts ascending by modification time, oldest first; returning the
                            // sign avoids casting the long difference to int, which could
                            // overflow.
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff > 0) {
                                return 1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    // Keeps the newest AppSettings.maxLogFileCount files in the log directory, as
                    // SdkLogger does; the oldest beyond that count are deleted after sorting by
                    // modification time ascending.
                    if (files.length > AppSettings.maxLogFileCount) {
                        // E.g. 12 files with a limit of 10 gives size 2, which deletes files[0]
                        // and files[1], the two oldest.
                        int size = files.length - AppSettings.maxLogFileCount;
                        for (int j = 0; j < size; j++) {
                            files[j].delete();
                        }
                    }
                }
            }
        }
        cleanCounter++;
        if (cleanCounter > 100) {
            cleanCounter = 0;
        }
    }

    /**
     * The error methods pass level 1 and the info and message methods pass level 0; run uses the
     * level to decide what reaches LogDao.
     */
    private void appendLog(int level, boolean needPossibleSubString, Object... objs) {
        StringBuilder sb = new StringBuilder(1024);
        for (Object obj : objs) {
            String txt = String.valueOf(obj);
            sb.append(txt);
        }

        String logData = sb.toString();
        // Only the limited variants cut the text to its first 2048 characters; the Unlimited
        // methods pass false and keep it whole.
        if (needPossibleSubString && logData.length() > 2048) {
            logData = logData.substring(0, 2048);
        }

        SdkLog sdkLog = new SdkLog(logData, level);
        sdkLog.setTime(DateUtil.getNowMillisString());
        // The queue is unbounded, so offer does not block the caller; the entry waits there for
        // the worker thread.
        logQueue.offer(sdkLog);

        // 显示到控制台
        Logger2.debug("LogFun>>>>", logData);
    }


    public void logDeviceEvent(DeviceEvent deviceEvent, int deviceStatus) {
        getInstance().logMessage("设备事件：" + deviceEvent + "，上一次状态码：" + deviceStatus);

        if (deviceEvent.getDevice() == 5) {
            getInstance().logMessage(NetworkUtil.getNetworkDetails());
        }
    }

    public void logStackTrace() {
        StringBuilder sb = new StringBuilder();

        Throwable throwable = new Throwable();

        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            // Only frames whose class name contains "valririo" are kept, so the trace leaves out
            // platform and library frames.
            if (stackTraceElement.getClassName() != null && stackTraceElement.getClassName().contains("valririo")) {
                sb.append(" |----" + stackTraceElement.toString() + "\n");
            }
        }

        logMessage(sb.toString());
    }

    /**
     * Synchronized so that concurrent calls cannot interleave their appends or race on the
     * file-switching fields.
     */
    public synchronized void writeLogToFile(SdkLog log) {
        String data = log.getTime() + ":  " + log.getLogData() + "\r\n";

        trimOldLogFiles();

        boolean switchLog = false;
        // The file name is today's date plus "-out", so a change of date makes the next write
        // start a new file.
        String tday = DateUtil.getTodayDate() + "-out";
        if (!tday.equals(logFileName)) {
            logFileName = tday;
            switchLog = true;
        }
        // The File is also rebuilt when the current one no longer exists, for example after
        // trimOldLogFiles deleted it.
        if (logFile == null || switchLog || !logFile.exists()) {
            logFile = new File(StoragePaths.logDir + "/" + logFileName);

        }
        // Mode "rw" creates the file if it is missing, and seeking to its length makes each write
        // an append; on an exception the trace is printed and that entry is lost.
        try (RandomAccessFile raf = new RandomAccessFile(logFile, "rw");) {
            raf.seek(raf.length());
            raf.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSdkPayResponse(String content) {
        logInfoUnlimited("SDK支付返回：" + content);
    }

    @Override
    public void run() {
        SdkLog log = null;
        // Comparing with worker makes an older thread exit once start has replaced it with a new
        // one.
        while (running && Thread.currentThread() == worker) {
            try {
                log = logQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // After an interrupt the loop re-checks running, so stop ends the thread, while
                // any other interrupt just goes back to waiting.
                log = null;
            }
            if (log != null) {
                if (log.getLevel() == 1) {
                    forwardLog(log);
                } else if (log.getLevel() == 0) {
                    if (AppSettings.enableVoiceNotify) {
                        forwardLog(log);
                    }
                }
                writeLogToFile(log);
            }
        }
    }

    @Override
    public void start() {
        running = true;
        Thread th = new Thread(this);
        // worker is set before the thread starts so that run's identity check passes from its
        // first pass.
        worker = th;
        th.start();
    }

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return InstanceHolder.instance;
    }


    private void forwardLog(SdkLog log) {
        LogDao.instance.insertLog(log);
    }

    private static class InstanceHolder {
        private static final AppLogger instance = new AppLogger();


    }

    public void logError(Object... objs) {
        appendLog(1, true, objs);
    }

    public void logErrorUnlimited(Object... objs) {
        appendLog(1, false, objs);
    }

    public void logInfo(Object... objs) {
        appendLog(0, true, objs);
    }

    public void logInfoUnlimited(Object... objs) {
        appendLog(0, false, objs);
    }

    public void logMessage(Object... objs) {
        appendLog(0, true, objs);
    }

    @Override
    public void stop() {
        // Clearing running and interrupting the thread wakes take(), so the thread exits without
        // waiting for another entry.
        running = false;
        Thread th = worker;
        if (th != null) {
            th.interrupt();
        }
    }
}
