/*
 * Shows a non-cancelable dialog that downloads a list of model files one after another, each on
 * its own DownloadThread. A finished file advances currentIndex and starts the next one. After the
 * last file the dialog dismisses and the caller's onReady runs, while an error dismisses and
 * forwards the message. Threads post percent values to a Handler that updates the progress bar,
 * and they share the cancelled flag with the cancel button.
 */
package app.flags;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ai.update.AiModelUpdater.UpdateCallback;
import app.settings.StoragePaths;
import log.Logger2;

import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModelDownloadDialog extends Dialog implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView titleText;
    private TextView cancelText;
    private LinearLayout cancelLayout;

    private Context context;
    private List<AiModelFile> files;

    // 取消标记
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private UpdateCallback callback;

    /**
     * Index into files of the download in progress; only the inner onReady advances it.
     */
    private int currentIndex = 0;


    /**
     * Created without an explicit Looper, so messages run on the thread that builds the dialog.
     * The message with what 11 carries the percent in arg1.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                titleText.setText("下载中...");
                progressBar.setProgress(msg.arg1);
                percentText.setText(msg.arg1 + "%");
            }
        }
    };


    @Override
    public void onClick(View v) {
        // 取消下载
        if (v.getId() == R.id.cancel_tv) {
            // Fast repeated taps are ignored, so a double tap does not send the cancel error
            // twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            // The running thread sees this flag after its next written chunk and returns without
            // calling either callback, so the error below is the only report of a cancel.
            cancelled.set(true);
            if (callback != null) {
                callback.error("手动取消");
            }
            dismiss();
        }
    }

    public ModelDownloadDialog(Context context, List<AiModelFile> files, boolean autoStart, int themeResId, UpdateCallback callback) {
        super(context, themeResId);
        setContentView(R.layout.dialog_model_download);
        this.context = context;
        this.callback = callback;

        progressBar = findViewById(R.id.pb_progress);
        percentText = findViewById(R.id.tv_percent);
        titleText = findViewById(R.id.title_tv);
        cancelLayout = findViewById(R.id.cancel_ll);
        cancelText = findViewById(R.id.cancel_tv);

        cancelText.setOnClickListener(this);
        // The back key and outside taps cannot close the dialog; the cancel text is the only user
        // exit.
        setCancelable(false);

        this.files = files;
        if (autoStart) {
            // With autoStart the first download begins at once, so files must hold at least one
            // entry or get throws.
            downloadFile(files.get(currentIndex));
        }
    }

    private void downloadFile(AiModelFile file) {
        // These callbacks run on the download thread. DownloadThread calls only onReady and error,
        // so onSuccess stays empty.
        DownloadThread download = new DownloadThread(file, new UpdateCallback() {
            @Override
            public void onReady() {
                currentIndex++;
                if (currentIndex < files.size()) {
                    downloadFile(files.get(currentIndex));
                } else {
                    dismiss();
                    callback.onReady();
                }
            }

            @Override
            public void onSuccess(String version) {

            }

            @Override
            public void error(String message) {
                dismiss();
                callback.error(message);
            }
        });
        download.start();
    }

    /**
     * 文件下载线程
     */
    private class DownloadThread extends Thread {
        // 下载url
        private String url;
        private String fileName;
        // 保存文件位置
        private String saveDir = StoragePaths.modelDir;
        private UpdateCallback callback;

        public DownloadThread(AiModelFile file, UpdateCallback callback) {
            this.url = file.getFilePath();
            this.fileName = file.getFileName();
            this.callback = callback;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Logger2.debug("dev---->下载url = " + url);
                // 增加随机参数
                url += "?random=" + System.currentTimeMillis();
                Logger2.debug("dev---->增加随机参数 下载url = " + url);

                URL _url = new URL(url);
                URLConnection conn = _url.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) conn;
                httpConnection.connect();
                // The length is -1 when the server sends none, so the percent below stays at 0.
                int total = httpConnection.getContentLength();
                //创建输入流
                is = httpConnection.getInputStream();
                //判断文件目录是否存在
                if (saveDir != null) {
                    Logger2.debug("dev---->m_folder = " + saveDir);
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        // mkdir creates only the last directory level. If a parent is missing, the
                        // folder is not created and the FileOutputStream below throws into the
                        // catch.
                        dir.mkdir();
                    }

                    //创建文件
                    File file = new File(saveDir, fileName);
                    if (file.exists()) {
                        // An older copy is deleted first, so the saved file holds only this
                        // download.
                        file.delete();
                    }
                    file = new File(saveDir, fileName);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    int progress = 0;
                    while ((len = is.read(buffer)) > 0) {
                        progress += len;
                        Message message = handler.obtainMessage(11);
                        // Percent of bytes read so far, truncated: 2048 of 10000 bytes gives
                        // 20.48, stored as 20.
                        int p = total > 0 ? (int) ((float) progress / total * 100) : 0;
                        message.arg1 = p;
                        handler.sendMessage(message);
                        // 写入到文件
                        fos.write(buffer, 0, len);
                        // Each chunk is flushed before the cancel check, so a cancelled download
                        // leaves the bytes read so far on disk.
                        fos.flush();
                        if (cancelled.get()) {
                            return;
                        }
                    }
                    // Reached only when saveDir is set and the stream has ended. This hands
                    // control to downloadFile's callback, which starts the next file.
                    callback.onReady();
                }
            } catch (Exception e) {
                Logger2.debug("MyLog ---------- dlgNoticeText : downloadThread : run : IOException : " + e);
                // 错误原因返回给上层
                String msg = e.toString();
                if (StringUtil2.isNotEmpty(msg)) {
                    msg = msg.replace("https://downloads.example/", "");
                }
                callback.error(msg);
            } finally {
                // Close failures are swallowed so that both streams get a close attempt and no
                // second callback fires.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setCancelVisible(boolean visible) {
        cancelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
