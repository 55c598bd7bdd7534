/*
 * A camera panel for collecting product images to label. init binds the views, registers on the
 * event bus, starts the camera and refreshes the image count. A collect tap reads a camera frame;
 * an accepted frame is stored and collectPending is set. A later AiEvent of type 3 saves it to the
 * label folder and passes it to AiImageManager.saveMarkedImage. Other taps start or cancel an
 * image download or open the labeling fragments, and lifecycle events stop or restart the camera.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;

import com.serenegiant.usb.widget.UVCCameraTextureView;

import com.squareup.otto.Subscribe;

import app.beldavo.AiImageManager;
import app.aimodel.ModelUpdateHelper;
import camera.ProductCameraHelper;
import app.config.RamStatic;
import app.net.ExecutorPools;
import log.Logger2;

import java.io.File;
import java.util.List;

public class AiMultiCollectView extends RelativeLayout {

    private BaseActivity activity;
    /**
     * Written by onBitmapCaptured and read later on a background thread by the type-3 AiEvent
     * handler.
     */
    private Bitmap capturedBitmap;
    private CaptureListener listener;

    /**
     * onCaptured is called on the UI thread, just after the capture sound is started.
     */
    public interface CaptureListener {
        void onCaptured();
    }

    @BindView(R.id.aicloud_top_rl)
    RelativeLayout aicloudTopRl;
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;
    @BindView(R.id.identify_product_iv)
    ImageView identifyProductIv;
    @BindView(R.id.identify_product_tv)
    TextView identifyProductTv;
    @BindView(R.id.aicollect_ll)
    LinearLayout aicollectLl;
    @BindView(R.id.download_ll)
    LinearLayout downloadLl;
    @BindView(R.id.label_ll)
    LinearLayout labelLl;
    @BindView(R.id.label_num_tv)
    TextView labelNumTv;
    @BindView(R.id.download_tv)
    TextView downloadTv;
    @BindView(R.id.single_label_tv)
    TextView singleLabelTv;
    @BindView(R.id.collect_num_tv)
    TextView collectNumTv;

    /**
     * Works with attemptCount when frames are read without a model update. The first frame makes
     * the count 1, which is not above 1, so only a toast is shown. The next frame makes it 2,
     * which opens the warning dialog and resets the count to 0.
     */
    private static final int MAX_RETRY = 1;

    /**
     * Set when a frame is accepted. It is cleared by the type-3 AiEvent handler and by each new
     * collect tap, so one capture is saved at most once.
     */
    public boolean collectPending = false;
    private int attemptCount = 0;

    public AiMultiCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets collectPending, then posts the sound and the listener call to the UI thread, then
     * stores the bitmap for the save step.
     */
    private void onBitmapCaptured(final android.graphics.Bitmap bmp) {
        collectPending = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeechPlayer.playShortMedia(activity, "audio/shoot_ok.mp3");
                listener.onCaptured();
            }
        });
        capturedBitmap = bmp;
    }

    public void onDetach() {
        stopCamera();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Must run before any other method, because activity and listener stay null until it sets
     * them. The view argument is the layout root the fields are bound from; this object receives
     * them.
     */
    public void init(BaseActivity activity, AiMultiCollectView view, CaptureListener listener) {
        ButterKnife.bind(this, view);
        BusProvider.getInstance().register(this);
        this.activity = activity;
        this.listener = listener;
        startCamera();
        refreshLabelCount();
    }

    /**
     * Releases the camera at once, then starts it again 100 ms later through a post on
     * aicloudTopRl. Repeated calls each release the camera and schedule another start.
     */
    public void startCamera() {
        stopCamera();
        aicloudTopRl.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProductCameraHelper cameraHelper = ProductCameraHelper.INSTANCE;
                cameraHelper.startCamera(activity, cameraView);
                cameraHelper.setCompareEnabled(true);
            }
        }, 100);
    }

    /**
     * A frame is accepted at once while a model update is flagged. Otherwise the first attempt
     * only prompts for the tray, and later attempts ask through a dialog. A null frame restarts
     * the camera.
     */
    public void startAiDetect() {
        Logger2.debug("AiCollectView....startAiDetect--->true");
        final android.graphics.Bitmap bmp = ProductCameraHelper.INSTANCE.getFrameBitmap();
        if (bmp != null) {
            Logger2.debug("AiCollectView....getBitmap--->true");
            attemptCount++;
            // The static update flag is used up here: it is cleared, the counter is reset and the
            // frame is accepted.
            if (ModelUpdateHelper.isUpdating) {
                attemptCount = 0;
                ModelUpdateHelper.isUpdating = false;
                onBitmapCaptured(bmp);
            } else if (attemptCount > MAX_RETRY) {
                attemptCount = 0;
                WarningDialogFragment fragment = WarningDialogFragment.withMessage(
                        "为了保证采集足够多有效图片，请放入商品后再收银");
                fragment.setCancelText("非识别商品");
                fragment.setOkText("知道了");
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    // Setting the count to 1 makes the next collect attempt reach 2 and go
                    // straight to the dialog again.
                    public void onResult(Intent data) {
                        attemptCount = 1;
                    }

                    // Confirming the dialog accepts the frame that was read before it opened.
                    public void onConfirmed() {
                        onBitmapCaptured(bmp);
                    }

                    public void onCancelled() {
                    }
                });
                fragment.showInActivity(activity);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast("请先放入托盘");
                        SpeechPlayer.playShortMedia(activity, "audio/tray_put_in_please.mp3");
                    }
                });
            }
        } else {
            // No frame was available, so the camera is restarted and nothing is captured.
            startCamera();
        }
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent activityLifeEvent) {
        // Type 1 releases the camera; type 0 restarts it unless the helper already reports it
        // running.
        if (activityLifeEvent.getType() == 1) {
            stopCamera();
        } else if (activityLifeEvent.getType() == 0) {
            if (ProductCameraHelper.INSTANCE.isRunning()) return;
            startCamera();
        }
    }

    @Subscribe
    public void onAiEvent(AiEvent aiEvent) {
        // The flag is cleared before the save is queued, so repeated type-3 events save a capture
        // only once.
        if (aiEvent.getType() == 3 && collectPending) {
            collectPending = false;
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // With no products in the session nothing is saved, and because the flag is
                    // already cleared the capture is dropped.
                    if (RamStatic.session.sellingData.products.size() > 0) {
                        String name = AiImageManager.buildFileNameFromProducts(RamStatic.session.sellingData.products);
                        // For example, account "ABC" gives "/images/collect/abc/" followed by
                        // today's compact date and a trailing slash.
                        String cloudDir = "/images/collect/" + RamStatic.valririoAccount.getAccount().toLowerCase() + "/" + DateUtil.getTodayCompactDate() + "/";

                        String localDir = AiImageManager.labelPath;
                        // mkdir creates only the last folder level, so the parent of labelPath
                        // must already exist.
                        if (!new File(localDir).exists()) {
                            new File(localDir).mkdir();
                        }
                        // The same product-based name is used for the local file and for the
                        // marked upload.
                        String path = localDir + File.separator + name;
                        Logger2.debug("dev---->localPath = " + path);
                        AiImageManager.saveBitmap(capturedBitmap, path);
                        AiImageManager.saveMarkedImage(name, cloudDir, capturedBitmap, true);
                        refreshLabelCount();
                    }
                }
            });
        }
    }

    @OnClick({R.id.aicollect_ll, R.id.single_label_tv, R.id.download_ll, R.id.label_ll})
    public void onViewClicked(View view) {
        // ClickGuard drops fast repeated taps, on top of the debouncing that the bindings add.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.aicollect_ll:
                // The tap does nothing while the helper reports the camera running. Otherwise any
                // pending capture is dropped and a new frame is read.
                if (ProductCameraHelper.INSTANCE.isRunning()) return;
                collectPending = false;
                startAiDetect();
                break;
            case R.id.download_ll:
                // While the button shows the prepare text, taps are ignored, so a second fetch
                // cannot start during preparation.
                if (activity.getString(R.string.ailabel_prepare).equalsIgnoreCase(downloadTv.getText().toString())) {
                    return;
                }
                // cancel() returning true means a fetch was active and this tap stopped it.
                // Otherwise a new listener is set and a new fetch starts.
                if (ImageDownloader.getInstance().cancel()) {
                    activity.showToast(activity.getString(R.string.ailabel_cancel));
                } else {
                    downloadTv.setText(activity.getString(R.string.ailabel_prepare));
                    ImageDownloader.getInstance().setListener(new ImageDownloader.DownloadListener() {
                        @Override
                        public void onProgress(final String text) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTv.setText(text);
                                }
                            });
                        }

                        @Override
                        public void onFinished(final int result) {
                            // Every result resets the button text and refreshes the count. Result
                            // 0 also shows the no-file toast and 2 the error toast; other values
                            // show nothing more.
                            ImageDownloader.getInstance().cancel();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTv.setText(activity.getString(R.string.ailabel_download_task));
                                    refreshLabelCount();
                                    if (result == 0) {
                                        activity.showToast(activity.getString(R.string.ailabel_nofile));
                                    } else if (result == 2) {
                                        activity.showToast(activity.getString(R.string.ailabel_download_error));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNetworkUnavailable() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTv.setText(activity.getString(R.string.ailabel_download_task));
                                    activity.showToast(activity.getString(R.string.net_error_warning));
                                }
                            });
                        }

                        @Override
                        public void onStorageUnavailable() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTv.setText(activity.getString(R.string.ailabel_download_task));
                                    activity.showToast(activity.getString(R.string.ailabel_lack_space));
                                }
                            });
                        }
                    });
                    ImageDownloader.getInstance().startFetch();
                }
                break;
            case R.id.label_ll:
                // The label page opens on labelPath, and the count is refreshed whenever it
                // returns a result.
                BaseFragment fragment = AiLabelPageFragment.newInstance(AiImageManager.labelPath);
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        refreshLabelCount();
                    }
                });
                activity.pushFragment(fragment, false);
                break;
            case R.id.single_label_tv:
                AiLabelImageFragment singleFragment = new AiLabelImageFragment();
                activity.pushFragment(singleFragment, false);
                break;
        }
    }

    private void stopCamera() {
        ProductCameraHelper.INSTANCE.release();
    }

    /**
     * Lists the JPG files off the UI thread, then posts the count to both text views. A null or
     * empty list shows 0.
     */
    public void refreshLabelCount() {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List fileList = FileUtils2.listJpgFiles(AiImageManager.labelPath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ListUtil.isNotEmpty(fileList)) {
                            labelNumTv.setText(activity.getResources().getString(R.string.ailabel_notice, "" + fileList.size()));
                            collectNumTv.setText(activity.getResources().getString(R.string.collect_num, "" + fileList.size()));
                        } else {
                            labelNumTv.setText(activity.getResources().getString(R.string.ailabel_notice, "" + 0));
                            collectNumTv.setText(activity.getResources().getString(R.string.collect_num, "" + 0));
                        }
                    }
                });
            }
        });
    }
}
