/*
 * A shared downloader that runs on one background thread: it lists the account's remote directory
 * on UpYun, keeps subfolders whose names have 8 characters, and reverses their order. It then
 * queues each .jpg that has no remote .xml or .discard file of the same base name and no local
 * file of the same name. downloadNext works through that queue, reporting progress through
 * DownloadListener. folders, downloadFiles and totalCount are set in sequence by startFetch,
 * buildDownloadQueue and downloadNext, and a cancel flag is checked before each file.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import app.beldavo.AiImageManager;
import app.config.RamStatic;
import app.settings.NetworkUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

import com.upyun.library.common.UpConfig;
import com.upyun.library.common.UpException;
import com.upyun.library.common.UpYun;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDownloader {

    UpYun client;
    Thread thread;
    private List<UpYun.FolderItem> folders;

    private List<String> downloadFiles;// 待下载文件列表

    /**
     * Set when the singleton is built and recomputed at the start of each fetch, so the current
     * account is used.
     */
    private String remoteDir = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase();//私有服务器路径

    private List<File> localFiles;

    private DownloadListener listener;

    /**
     * Fixed when the queue is built; progress is (totalCount - remaining) / totalCount.
     */
    private int totalCount;//总的下载张数，用于计算下载进度

    private boolean cancelled = false;

    private static ImageDownloader instance;

    /**
     * The single instance holds the client and all queue state for every caller.
     */
    public static ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    private ImageDownloader() {
        client = new UpYun("example-bucket", UpConfig.OPERATER, "");
    }

    /**
     * Set this before startFetch; every callback except onProgress is called without a null check.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onNetworkUnavailable();

        void onStorageUnavailable();

        void onProgress(String progress);//下载进度

        /**
         * 0 when nothing is queued or a listing fails with UpException; 1 after the queue has been
         * worked through or when a fetch is cancelled.
         */
        void onFinished(int result); //下载结束
    }

    public void startFetch() {
        // A new fetch starts only when no earlier fetch thread is still running; cancel keeps the
        // thread field, so a new fetch is refused until the cancelled one has ended.
        if (thread != null && thread.isAlive()) {
            return;
        }
        cancelled = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteDir = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase();

                    List<UpYun.FolderItem> folderList = client.readDir(remoteDir);
                    folders = new ArrayList<>(folderList.size());

                    // 过滤出文件夹并且名称为8个字符
                    for (UpYun.FolderItem folderItem : folderList) {
                        if ("Folder".equalsIgnoreCase(folderItem.type)) {
                            if (folderItem.name != null && folderItem.name.length() == 8) {
                                folders.add(folderItem);
                            }
                        }
                    }
                    if (folders == null) {
                        Logger2.debug("'" + remoteDir + "'目录下没有文件。");
                    } else {
                        // Reverses the order readDir returned, so folders are queued and
                        // downloaded in the opposite order.
                        Collections.reverse(folders);
                        for (int i = 0; i < folders.size(); i++) {
                            Logger2.debug(folders.get(i));
                        }
                        Logger2.debug("'" + remoteDir + "'目录总共有 " + folders.size() + " 个文件。");
                    }

                    if (ListUtil.isNotEmpty(folders)) {
                        buildDownloadQueue();
                    } else {
                        listener.onFinished(0);
                    }
                } catch (IOException e) {
                    // A failed root listing ends the run: IOException is reported as no network,
                    // and UpException as onFinished(0).
                    e.printStackTrace();
                    listener.onNetworkUnavailable();
                } catch (UpException e) {
                    e.printStackTrace();
                    listener.onFinished(0);
                } finally {
                    Logger2.debug("所有下载完成");
                }
            }
        });
        thread.start();
    }

    /**
     * 收集需要下载的jpg文件：远程没有对应xml/discard文件且本地不存在
     */
    public void buildDownloadQueue() {
        // Needs folders filled by startFetch and runs on that thread. A subfolder whose listing
        // fails is skipped. Within a subfolder, names ending in .xml or .discard mark their .jpg
        // twin as handled: a.xml and b.discard exclude a.jpg and b.jpg.
        if (!NetworkUtil.isNetworkAvailable()) {
            listener.onNetworkUnavailable();
            return;
        }
        localFiles = FileUtils2.listFiles(AiImageManager.labelPath);

        List<UpYun.FolderItem> files;
        downloadFiles = new ArrayList<>();

        for (UpYun.FolderItem folder : folders) {
            // 读取失败时files为null
            try {
                files = client.readDir(remoteDir + File.separator + folder.name);
            } catch (IOException e) {
                files = null;
                e.printStackTrace();
            } catch (UpException e) {
                files = null;
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(files)) {
                List<String> xmlSave = new ArrayList<>();// 接收放到xml对应的jpg名字
                // 首先获取jpg列表(放到xml对应的jpg不用存了)
                for (UpYun.FolderItem item : files) {
                    Logger2.debug(item);
                    if (item.name != null && (item.name.endsWith(".xml") || item.name.endsWith(".discard"))) {
                        //把对应的jpg名字取出来保存
                        String xmlJpg = item.name.replace(".xml",".jpg").replace(".discard",".jpg");
                        if (!xmlSave.contains(xmlJpg)){
                            xmlSave.add(xmlJpg);
                        }
                    }
                }
                // 二次过滤jpg名字列表
                for (UpYun.FolderItem file : files) {
                    if (file.name != null) {
                        // 过滤出图片: 如果是jpg的话,并且xml里面没有同名jpg,再排除本地已存在的文件,即获得需要下载的文件
                        if (file.name.endsWith(".jpg") && !xmlSave.contains(file.name)) {
                            // Local files live in one flat directory checked by name only, so the
                            // same jpg name in two folders is queued twice and both downloads go
                            // to one local path.
                            File fl = new File(AiImageManager.labelPath + File.separator + file.name);
                            if (!fl.exists()) {
                                // 对文件夹和文件进行配对, 格式: 文件夹名称&&文件名
                                String downloadName = folder.name + "&&" + file.name;
                                Logger2.debug("jcs----->downloadFile:" + downloadName);
                                downloadFiles.add(downloadName);
                            }
                        }
                    }
                }
            }
        }
        totalCount = downloadFiles.size();
        Logger2.debug("下载任务数量" + totalCount);
        if (totalCount > 0) {
            downloadNext(AiImageManager.labelPath, false);
        } else {
            listener.onFinished(0);
        }
    }

    /**
     * Checks the network, the cancel flag and storage, in that order, before each file. Lost
     * network or storage stops the run with that callback and no onFinished, while cancelling ends
     * with onFinished(1).
     */
    private void downloadNext(String path, boolean download) {
        if (!NetworkUtil.isNetworkAvailable()) {
            listener.onNetworkUnavailable();
            return;
        }
        if (cancelled) {
            listener.onFinished(1);
            return;
        }

        if (!FileUtils2.isStorageAvailable()) {
            listener.onStorageUnavailable();
            return;
        }


        if (ListUtil.isNotEmpty(downloadFiles)) {
            // Progress is reported before the head of the queue is fetched: with totalCount 10 and
            // 4 left, this is 60 and the text is 6/10. The first call reports 0/10, the last
            // reports 9/10, and the empty queue then gives onFinished(1).
            int downloadProgress = (totalCount - downloadFiles.size()) * 100 / totalCount;
            Logger2.debug("下载进度=" + downloadProgress);
            if (listener != null) {
                listener.onProgress((totalCount - downloadFiles.size()) + "/" + totalCount);
            }

            String localPath = null;
            String netPath = null;
            // buildDownloadQueue passes false, so queued entries are split on &&. With true, an
            // entry is a path and the local name keeps its last slash, so a/b/c.jpg becomes path +
            // /c.jpg; an entry with no slash is dropped.
            if (download) {
                String downloadFile = downloadFiles.get(0);
                if (downloadFile.contains("/")) {
                    localPath = path + downloadFile.substring(downloadFile.lastIndexOf("/"), downloadFile.length());
                    netPath = downloadFiles.get(0);
                }
            } else {
                String[] localNamePair = downloadFiles.get(0).split("&&");
                String fileName = localNamePair[1];
                String folderName = localNamePair[0];
                Logger2.debug("folderName=" + folderName + "....fileName=" + fileName);
                localPath = path + File.separator + fileName;
                netPath = remoteDir + File.separator + folderName + File.separator + fileName;
            }

            if (localPath != null && netPath != null) {
                Logger2.debug("jcs---->localPath=" + localPath + ",upyunPath=" + netPath);
                File dir = new File(path);
                if (!dir.exists()) {
                    // mkdir creates only the last directory level, so the parent of path must
                    // already exist.
                    dir.mkdir();
                }
                File result = new File(localPath);
                try {
                    boolean downloadOk = client.readFile(netPath, result);
                    // Each call handles the head of the queue and recurses, so the stack depth
                    // grows with the number of files. A false result is dropped like a failed
                    // transfer, so the rest of the queue still runs.
                    downloadFiles.remove(downloadFiles.get(0));
                    downloadNext(path, download);
                    // This log runs only after the recursive call returns, so each result is
                    // logged after all later files, in reverse queue order.
                    Logger2.debug(netPath + " 下载" + resultText(downloadOk) + "，保存到 " + result.getAbsolutePath());
                } catch (IOException e) {
                    downloadFiles.remove(downloadFiles.get(0));
                    downloadNext(path, download);
                    e.printStackTrace();
                } catch (UpException e) {
                    downloadFiles.remove(downloadFiles.get(0));
                    downloadNext(path, download);
                    e.printStackTrace();
                }

            } else {
                downloadFiles.remove(downloadFiles.get(0));
                downloadNext(path, download);
            }

        } else {
            listener.onFinished(1);
        }
    }

    private String resultText(boolean isSuccess) {
        return isSuccess ? " 成功" : " 失败";
    }

    /**
     * Sets the flag and interrupts the thread; downloadNext reads the flag before each file, so
     * the flag does not stop a transfer already under way. Returns false when no fetch thread is
     * alive.
     */
    public boolean cancel() {
        if (thread != null && thread.isAlive()) {
            cancelled = true;
            thread.interrupt();
            return true;
        }
        return false;
    }
}
