/*
 * Shows progress while an image directory, located through the storage config, empties. start
 * counts the files once as a baseline. A background loop then recounts them and posts the share
 * that has gone, as a percentage, to a main-thread handler. The handler calls the callback's
 * success when the directory is empty or gone. A missing config reports an error, and a baseline
 * of zero reports success at once. stop ends the loop and makes the handler ignore queued
 * messages.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import app.callback.ResultCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.beldavo.AiImageManager;

import ai.model.StorageConfig;

import app.net.ExecutorPools;

import log.Logger2;

import java.io.File;

public class AiDataLoadingView  extends LinearLayout {
	@BindView(R.id.tv_percent)
	TextView tv_percent;
	@BindView(R.id.progressbar)
	ProgressBar progressbar;
	/**
	 * Message codes: progressWhat carries an intermediate percentage, doneWhat the final 100 that
	 * also reports success.
	 */
	private final int doneWhat = 1;
	private final int progressWhat = 0;
	File imagesDir;
	/**
	 * The baseline file count from start, used as the divisor for every later percentage.
	 */
	private int totalCount = 0;
	private ResultCallback listener;
	StorageConfig modelConfig;
	public AiDataLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(AiDataLoadingView dataLoadingView, ResultCallback resultCallback) {
		ButterKnife.bind(this, dataLoadingView);
		this.listener = resultCallback;
		modelConfig = AiImageManager.getStorageConfig();
		if(modelConfig == null) {
			listener.error("未兼容的识别模式");
			return;
		}
		imagesDir = new File(modelConfig.getTempDirPath() + File.separator + modelConfig.getImagesDirName());
		if (imagesDir.exists()) {
			// Counted once here; if the directory does not exist, totalCount stays 0 and start
			// returns with success.
			totalCount = imagesDir.listFiles().length; // 一次性获取图片数量
		}
		if (totalCount <= 0) {
			listener.success();
			return;
		}
		progressbar.setProgress(0);
		Logger2.debug("imagesPath = " + imagesDir);
		// Bound to the main looper so the worker thread's messages update the views on the UI
		// thread.
		progressHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(@NonNull Message msg) {
				super.handleMessage(msg);
				// After stop, queued messages are dropped, so success is not reported once loading
				// has ended.
				if(!loading){
					return;
				}
				Logger2.debug("dev----->msg.arg1 = " + msg.arg1);
				if (msg.what == progressWhat) {
					tv_percent.setText(msg.arg1 + "%");
					progressbar.setProgress(msg.arg1);
					Logger2.debug("dev----->setProgress ");
				} else {
					tv_percent.setText(msg.arg1 + "%");
					progressbar.setProgress(msg.arg1);
					listener.success();
				}
			}
		};
		ExecutorPools.getBoundedExecutor().execute(new Runnable() {
			@Override
			public void run() {
				while (loading) { // 轮询图片数量
					if (imagesDir.exists()) {
						File[] files = imagesDir.listFiles();
						if (files != null && files.length > 0) {
							int count = files.length;
							Logger2.debug("dev----->count = " + count);
							Message msg = progressHandler.obtainMessage(progressWhat);
							// Worked example: baseline 200 with 50 files left gives 150, and 150 /
							// 200 * 100 = 75%. The float avoids integer division rounding to 0,
							// and any growth above the baseline is clamped to 0%.
							float res = totalCount - count;
							if(res < 0)
								res = 0;
							msg.arg1 = (int) (res / totalCount * 100);
							progressHandler.sendMessage(msg);
							// The poll interval grows with the files left: over 5000 waits 10 s,
							// over 3000 waits 8 s, over 2000 waits 6 s, over 500 waits 3 s,
							// otherwise 1 s.
							if(count > 5000){
								SystemClock.sleep(10000);
							}else if(count > 3000){
								SystemClock.sleep(8000);
							}else if(count > 2000){
								SystemClock.sleep(6000);
							}else if(count > 500){
								SystemClock.sleep(3000);
							}else {
								SystemClock.sleep(1000);
							}
						} else {
							// A null or empty listing counts as finished: 100% is posted and the
							// loop ends.
							Message output = progressHandler.obtainMessage(doneWhat);
							output.arg1 = 100;
							progressHandler.sendMessage(output);
							break;
						}
					} else {
						Message msg = progressHandler.obtainMessage(doneWhat);
						msg.arg1 = 100;
						progressHandler.sendMessage(msg);
						break;
					}
				}
			}
		});
	}

	private Handler progressHandler;
	/**
	 * volatile so that the worker loop sees the stop() call made on another thread.
	 */
	private volatile boolean loading = true;
	public void stop(){
		this.loading = false;
	}
}
