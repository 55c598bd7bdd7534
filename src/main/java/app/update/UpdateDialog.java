/*
 * Shows an update notice and, after confirmation or at once when the version info asks for an
 * unattended update, downloads an APK on a background thread and hands it to the system installer.
 * The constructor binds views and listeners, and startDownload switches the buttons into cancel
 * mode and starts a DownloadThread. The thread streams the file into the public Downloads
 * directory and posts progress (what 11) and completion (what 10) messages to the handler. The
 * handler updates the bar or calls installApk on the thread that built the dialog. The
 * AtomicBoolean cancelled carries a cancel from the UI to the running download, and apkDirectory
 * is written by the thread before installApk reads it.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.resources.StringIds;

import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import log.Logger2;

/**
 * 版本更新
 */
public class UpdateDialog extends Dialog {

    /**
     * 显示更新内容信息
     */
    private TextView noticeText;

    /**
     * 显示进度条
     */
    private LinearLayout progressLayout;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 显示进度信息
     */
    private TextView percentText;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * 显示标题
     */
    private TextView titleText;

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * Shared with DownloadThread, which checks it after writing each chunk; cancelUpdate sets it
     * to end the loop and have the partial file deleted.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * 版本信息（含Apk下载地址）
     */
    private SdkVersion versionInfo;

    /**
     * Apk文件名称
     */
    private String apkFileName = null;
    /**
     * Filled in by DownloadThread once the connection is open, and read by installApk together
     * with apkFileName.
     */
    private String apkDirectory;

    /**
     * 标记是否正在下载Apk
     */
    private boolean downloading = false;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the dialog; messages posted from DownloadThread are handled there, where the
     * views may be touched.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11: {
                    // 显示下载进度
                    progressBar.setProgress(msg.arg1);
                    // arg1 is already a whole percentage worked out by DownloadThread, so 25 is
                    // shown as "25%".
                    percentText.setText(msg.arg1 + "%");
                    break;
                }
                case 10: {
                    // 下载完成后安装Apk文件
                    installApk();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 显示更新对话框
     */
    public UpdateDialog(Context context, int theme, SdkVersion versionInfo) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.version_check_dialog);

        noticeText = findViewById(R.id.version_notice_tv);
        progressLayout = findViewById(R.id.ll_progress);
        progressBar = findViewById(R.id.pb_progress);
        percentText = findViewById(R.id.tv_percent);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        titleText=findViewById(R.id.title_tv);
        this.versionInfo = versionInfo;
        this.context = context;

        // Title and notice keep the layout's own text when the version info leaves them empty.
        if (StringUtil2.isNotEmpty(versionInfo.getTitle()))
            titleText.setText(versionInfo.getTitle());

        // 绑定更新信息
        if (!StringUtil2.isEmpty(versionInfo.getNews())) {
            noticeText.setText(versionInfo.getNews());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate();
            }
        });

        if (!TextUtils.isEmpty(versionInfo.getOkBtnTv())) {
            okButton.setText(versionInfo.getOkBtnTv());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After startDownload the button carries the cancel label, so a second tap aborts
                // the download instead of starting another thread.
                if (downloading) {
                    cancelUpdate();
                } else {
                    // A non-cancelable dialog ignores back presses and outside touches while
                    // downloading, so only the relabelled button can stop it.
                    setCancelable(false);
                    startDownload();
                }
            }
        });
        // An unattended update starts downloading from inside the constructor, before the dialog
        // is shown and without a tap.
        if (versionInfo.isUpdateWithoutConfirmation()) {
            setCancelable(false);
            startDownload();
        }
    }

    /**
     * Does not stop the thread directly: the flag makes DownloadThread leave its loop after the
     * current chunk and delete the partial file. With no download running, this only dismisses the
     * dialog.
     */
    private void cancelUpdate() {
        cancelled.set(true);
        progressBar.setProgress(0);
        this.dismiss();
    }

    /**
     * 安装Apk文件
     */
    private void installApk() {
        try {
            File apkFile = new File(apkDirectory, apkFileName);
            // A missing file returns before the dismiss at the end, so the dialog stays on screen.
            if (!apkFile.exists()) return;
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException, which the catch below only prints.
            Uri apkUri = FileProvider.getUriForFile(getContext(), context.getPackageName() + ".fileProvider",
                    apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            //给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 向Context标记正在启动一个Activity实例
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after a successful launch and after a caught failure, so the dialog closes
        // either way.
        this.dismiss();
    }

    /**
     * 开始Apk下载
     */
    public void startDownload() {
        progressLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setText(context.getResources().getString(StringIds.cancel));
        // The name is fixed, so every download writes to the same file in Downloads and replaces
        // the previous one.
        apkFileName = "update_tillpoint" + ".apk";
        // 标记正在下载Apk文件
        downloading = true;

        // 创建线程，通过HttpURLConnection下载文件
        Thread downLoadThread = new DownloadThread(versionInfo.getUrl(), apkFileName);
        downLoadThread.start();
    }

    /**
     * Downloads one URL into one named file with HttpURLConnection's default GET, and reaches the
     * dialog only through the handler, the cancelled flag and apkDirectory.
     */
    private class DownloadThread extends Thread {
        private String url;
        private String fileName;

        public DownloadThread(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            if (cancelled != null) {
                // Clears a cancel left over from an earlier attempt so the new download is not
                // stopped at its first chunk.
                cancelled.set(false);
            }
            InputStream inputStream = null;
            FileOutputStream fos = null;
            File apkFile = null;
            try {
                if (url == null) {
                    return;
                }
                // This local URL shadows the String field of the same name; this.url still reads
                // the field.
                URL url = new URL(this.url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // -1 when the server sends no length, in which case every progress message carries
                // 0.
                int contentLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                // 获取下载路径，创建指向地址的文件
                File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (storageDirectory == null || !storageDirectory.exists()) {
                    storageDirectory.mkdirs();
                }

                // 保存文件路径
                apkDirectory = storageDirectory.getAbsolutePath();
                apkFile = new File(storageDirectory, fileName);
                // 如果APK文件存在则删除，重新从网络下载并安装
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                // 开始构建APK文件
                apkFile = new File(storageDirectory, fileName);

                fos = new FileOutputStream(apkFile);
                byte[] bufferByte = new byte[512];

                int count = 0;
                int length;

                while (true) {
                    length = inputStream.read(bufferByte);
                    // Only end of stream queues the install message, 600 ms ahead; leaving through
                    // the cancel check below never sends it.
                    if (length <= 0) {
                        // 读取完毕，延时通知安装
                        handler.sendEmptyMessageDelayed(10, 600);
                        break;
                    }
                    count += length;
                    // 发送消息通知下载进度
                    Message message = handler.obtainMessage(11);
                    // Example: contentLength 2048 and count 512 give (512/2048)*100 = 25; the
                    // float cast keeps integer division from yielding 0 until the last chunk.
                    message.arg1 = contentLength > 0 ? (int) (((float) count / contentLength) * 100) : 0;
                    handler.sendMessage(message);

                    // 将缓冲域写入文件
                    fos.write(bufferByte, 0, length);
                    fos.flush();
                    // Checked only after a chunk has been written, so a cancel takes effect at the
                    // next chunk boundary and does not interrupt a blocked read.
                    if (cancelled.get()) {
                        break;
                    }
                }
                boolean complete = !cancelled.get();
                try {
                    fos.close();
                } catch (Exception e) {
                }
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
                if (!complete) {
                    apkFile.delete();
                }
            } catch (MalformedURLException e) {
                // A malformed URL fails in new URL before anything is opened, so the cleanup below
                // finds both streams and apkFile still null.
                Logger2.info("MyLog ---------- dlgNoticeText : downloadApkThread : run : MalformedURLException : " + e);

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                    }
                }
                if (apkFile != null) {
                    apkFile.delete();
                }

            } catch (IOException e) {
                // Covers failures while connecting, reading, writing or creating the file; the
                // partial file is deleted and the handler gets no further message.
                Logger2.info("MyLog ---------- dlgNoticeText : downloadApkThread : run : IOException : " + e);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                    }
                }
                if (apkFile != null) {
                    apkFile.delete();
                }
            } catch (Throwable e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                    }
                }
                if (apkFile != null) {
                    apkFile.delete();
                }
                // This compiles without a throws clause because the checked exceptions of the try
                // block are caught above, so only unchecked throwables arrive here, and they end
                // the thread after cleanup.
                throw e;
            }
        }
    }
}
