/*
 * Static helpers around the recognition model and its study list. downloadModel fetches a
 * study-list zip through a download dialog, unpacks it on a background executor, then resyncs
 * recognition data. checkModelUpdate asks whether a newer model exists and, when forced or
 * confirmed by the user, calls updateModel, which downloads the model, unzips it, and then either
 * restarts the app (an already installed model) or initializes recognition in place (first
 * install). UI changes are posted with runOnUiThread, while unzipping and re-registration run on
 * the common executor; pickResolution, estimateUpdateTime and captureView are standalone helpers
 * for camera setup, user prompts and view snapshots.
 */
package app.aimodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.beldavo.AiImageManager;
import app.beldavo.AiRegisterManager;
import app.beldavo.StudySyncManager;
import app.beldavo.SyncResultListener;
import app.callback.ResultCallback;
import app.config.RamStatic;
import app.db.AiCalculateRodsDao;
import app.db.AiImageCloudDao;
import app.db.LearnedListDao;
import app.download.DownloadCallback;
import app.flags.ModelDownloadDialog;
import flags.ModelProgressDialog;
import app.net.ExecutorPools;
import settings.AppSettings;
import app.settings.StoragePaths;
import app.thread.ModelStatePrefs;

import ai.model.ModelDescriptor;
import ai.model.RetailModel;
import ai.model.StorageConfig;
import ai.recognition.AiRecognitionManager;
import ai.recognition.CommonAiListener;
import ai.update.AiModelUpdater;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ai.AiCalculateRods;

import com.serenegiant.usb.Size;

import net.lingala.zip4j.exception.ZipException;

import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ZipUtil;

public class ModelUpdateHelper {
    public static boolean isUpdating = false;


    /**
     * 获取View的截图
     */
    public static Bitmap captureView(View v) {
        // Uses the view's current laid-out size; a view not yet measured has width or height 0,
        // and Bitmap.createBitmap throws for zero dimensions.
        int Width = v.getWidth();
        int Height = v.getHeight();
        Logger2.debug("dev---->image width = " + Width + "  image height = " + Height);
        Bitmap bmp = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * The download dialog fetches a single file, the zip named by config, into the download
     * directory; onReady then unpacks it into config's temp directory.
     */
    public static void downloadModel(
            BaseActivity activity, String cloudUrl, String id,
            boolean onlyStudyList, StorageConfig config, ResultCallback callback) {

        String remoteUrl = StudySyncManager.buildDownloadUrl(cloudUrl, id, config);
        String zipName = config.getTempZipName();
        List<AiModelFile> fileList = new ArrayList<>(1);
        fileList.add(new AiModelFile(remoteUrl, zipName, null));
        new ModelDownloadDialog(activity, fileList, true,
                R.style.TransParentDialogStyle, new AiModelUpdater.UpdateCallback() {
            @Override
            public void onReady() {
                // The path is built by plain string concatenation, so StoragePaths.downloadPath
                // must already end with a separator.
                File zipFlle = new File(StoragePaths.downloadPath + zipName);
                if (zipFlle.exists()) {
                    // Posted to the UI thread so the loading indicator works whichever thread
                    // invokes onReady.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoadingRes(R.string.data_processing_please_wait);
                        }
                    });
                    // Unzipping and data sync run on a worker thread to keep the UI responsive.
                    ExecutorPools.getCommonExecutor().execute(
                            new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File dir = new File(config.getTempDirPath());
                                ZipUtil.unzip(zipFlle, dir, true);
                                boolean isSameClientType = StudySyncManager.isStudyListSameClientType(config);
                                // callback.success fires before synchronousData and the image
                                // cleanup, so the caller hears of success while the sync is still
                                // running on this worker thread.
                                callback.success();
                                AiRecognitionManager.INSTANCE.getV4BaseRecognition().synchronousData(onlyStudyList, isSameClientType);
                                StudySyncManager.deleteInvalidStudyImages();
                            } catch (ZipException e) {
                                e.printStackTrace();
                                callback.error("解压失败：" + e.toString());
                            }
                        }
                    });
                } else {
                    callback.error(
                            "找不到下载文件");
                }
            }

            @Override
            public void onSuccess(String name) {

            }

            @Override
            public void error(String message) {
                // Any download error containing "FileNotFound" is replaced by a message telling
                // the user the study list was not found and must be backed up first.
                if (message.contains("FileNotFound")) {
                    message = "未找到学习列表，请先备份";
                }
                callback.error(message);
            }
        }).show();
    }

    /**
     * Keeps only sizes whose float aspect ratio exactly equals the default width/height, then
     * picks the one whose width is nearest the target width; on a tie the earlier size wins.
     * Returns null for an empty list or when no size matches. Example with default 1280x720 and
     * target width 1280: from 1920x1080, 1280x720 and 640x480, the 4:3 size is skipped, 1920 is
     * off by 640, 1280 is off by 0, so 1280x720 is returned.
     */
    public static Size pickResolution(List<Size> sizes) {
        Size nearSize = null;
        if (ListUtil.isNotEmpty(sizes)) {
            Logger2.debug("dev---->getResolutionSize = " + "default = " + AiImageManager.defaultWidth + "*" + AiImageManager.defaultHeight);
            float defaultScale = (float) AiImageManager.defaultWidth / AiImageManager.defaultHeight;
            int defaultResolutionWidth = AppSettings.getCameraTargetWidth();
            // A stored target width of 0 means none is set; the fallback string resource must
            // parse as an integer or parseInt throws.
            if (defaultResolutionWidth == 0) {
                defaultResolutionWidth = Integer.parseInt(ManagerApp.getInstance().getString(R.string.default_resolution_width));
            }
            Logger2.debug("dev---->getResolutionSize = " + "defaultResolutionWidth = " + defaultResolutionWidth);
            //寻找与目标尺寸的分辨率最接近的相机分辨率
            for (Size size : sizes) {
                Logger2.debug("dev---->getResolutionSize = " + size);
                float scale = (float) size.width / (float) size.height;
                if (defaultScale != scale) {
                    continue;
                }
                if (nearSize == null) {
                    nearSize = size;
                } else if (Math.abs(defaultResolutionWidth - size.width) < Math.abs(defaultResolutionWidth - nearSize.width)) {
                    nearSize = size;
                }
            }
        }
        if (nearSize != null) {
            Log.e("使用分辨率:", nearSize.width + "*" + nearSize.height);
        }
        Logger2.debug("dev---->getResolutionSize  nearSize = " + nearSize);
        return nearSize;
    }

    /**
     * Estimates 80 ms per learned image plus a fixed 30 s. Example: 100 images give 8000 ms, so 8
     * + 30 = 38 s, shown in seconds; 500 images give 40 + 30 = 70 s, shown as 1 minute because the
     * division truncates. Up to 62 images stay below 35 s and return an empty string. The text
     * starts with a Chinese comma because it is appended into the ai_update_notice message.
     */
    public static String estimateUpdateTime() {
        String to = "";
        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
            List<?> list = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
            if (list != null && list.size() > 0) {
                float millisecond = list.size() * 80;
                int second = (int) (millisecond / 1000.0f) + 30;
                Logger2.debug("dev---->millisecond = " + millisecond + "  second = " + second);
                if (second < 35) {
                    to = ""; //少于35秒时不提示耗时
                } else if (second < 60) {
                    to = "，本次更新预计耗时：" + second + "秒";
                } else {
                    int min = second / 60;
                    to = "，本次更新预计耗时：" + min + "分钟";
                }
            }
        }
        return to;
    }

    /**
     * 下载模型，解压后初始化识别
     */
    public static void updateModel(
            BaseActivity activity, ModelDescriptor modelDescriptor,
            boolean showingResult, ResultCallback listener) {
        // Wraps the caller's listener: the listener is notified first, then the UI thread hides
        // the loading indicator and shows a result dialog only if the activity is still active.
        ResultCallback callbackWrapped = new ResultCallback() {
            @Override
            public void success() {
                if (listener != null) {
                    listener.success();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        if (!showingResult) {
                            return;
                        }
                        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
                            List<?> imageIds = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
                            // The study data download is started before the isActive check, so it
                            // runs even when the activity is no longer active.
                            if (ListUtil.hasItems(imageIds)) {
                                StudySyncManager.downloadAndExtractStudyData(AiImageManager.getStorageConfig());
                            }
                        }
                        if (!activity.isActive()) {
                            return;
                        }
                        WarningDialogFragment.withMessageRes(R.string.successful_operation)
                                .showInActivity(activity);
                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                if (listener != null) {
                    listener.error(errorMessage);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        if (!activity.isActive()) {
                            return;
                        }
                        WarningDialogFragment.withMessage(errorMessage).showInActivity(activity);
                    }
                });
            }
        };
        // The whole flow starts on the UI thread, which must own the loading indicator and the
        // progress dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                ModelProgressDialog dialog = new ModelProgressDialog(activity, modelDescriptor, R.style.TransParentDialogStyle, new DownloadCallback() {
                    @Override
                    public void success() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoadingRes(R.string.initializing_please_wait);
                            }
                        });
                        // Decided before unzipping: if the model is a StorageConfig whose lib
                        // directory already exists, this counts as an update that needs an app
                        // restart; otherwise it is a first install that is initialized in place.
                        boolean update;
                        if (modelDescriptor instanceof StorageConfig) {
                            File destDir = new File(((StorageConfig) modelDescriptor).getLibPath());
                            update = destDir.exists();
                        } else {
                            update = false;
                        }
                        AiImageManager.unzipModel(modelDescriptor, new ResultCallback() {
                            @Override
                            public void success() {
                                if (update) {
                                    ModelStatePrefs.INSTANCE.setUpdateModelState(ManagerApp.getInstance(), true);
                                    // The last-modified time is saved only when non-empty;
                                    // RamStatic.valririoAccount must be set at this point or
                                    // getUserId fails.
                                    if (StringUtil2.hasText(modelDescriptor.getLastModified())) {
                                        AiCalculateRods rods = new AiCalculateRods();
                                        rods.setUserId(RamStatic.valririoAccount.getUserId());
                                        rods.setRknnLastModifiedTime(modelDescriptor.getLastModified());
                                        AiCalculateRodsDao.getInstance().saveRods(rods);
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each dialog outcome restarts the app; with cancel
                                            // hidden and the dialog not cancelable, the user's
                                            // only path forward is the restart.
                                            WarningDialogFragment dialog = WarningDialogFragment.withMessageRes(R.string.update_complete_restart);
                                            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                                                @Override
                                                public void onCancelled() {
                                                    activity.restartApp();
                                                }

                                                @Override
                                                public void onConfirmed() {
                                                    activity.restartApp();
                                                }

                                                @Override
                                                public void onResult(@Nullable Intent data) {
                                                    activity.restartApp();
                                                }
                                            });
                                            dialog.setHideCancel(true);
                                            dialog.setCancelable(false);
                                            dialog.showInActivity(activity);
                                        }
                                    });
                                } else {
                                    AiRecognitionManager.INSTANCE.initialize(activity, modelDescriptor, true, new CommonAiListener() {
                                        @Override
                                        public void success() {
                                            if (StringUtil2.hasText(modelDescriptor.getLastModified())) {
                                                AiCalculateRods rods = new AiCalculateRods();
                                                rods.setUserId(RamStatic.valririoAccount.getUserId());
                                                rods.setRknnLastModifiedTime(modelDescriptor.getLastModified());
                                                AiCalculateRodsDao.getInstance().saveRods(rods);
                                            }
                                            // For a RetailModel, all cloud images are
                                            // re-registered and verified on the common executor;
                                            // success is reported right after scheduling, without
                                            // waiting for that work.
                                            if (modelDescriptor instanceof RetailModel) {
                                                ExecutorPools.getCommonExecutor().execute(
                                                        new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AiImageCloudDao.getInstance().reregisterAll();
                                                        AiRegisterManager.verifyQuietly();
                                                    }
                                                });
                                            }
                                            callbackWrapped.success();
                                        }

                                        @Override
                                        public void error(@Nullable String message) {
                                            callbackWrapped.error(message);
                                        }

                                        @Override
                                        public void onModelReady(@NonNull ModelDescriptor descriptor) {
                                            // onModelReady is reported as a failure, with the
                                            // message "moodelNotExist" passed on as it stands.
                                            callbackWrapped.error("moodelNotExist");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(String msg) {
                                callbackWrapped.error(msg);
                            }

                        });
                    }

                    @Override
                    public void updateProgress(int progress) {
                    }

                    @Override
                    public void failure(@NonNull String msg) {
                        callbackWrapped.error(msg);
                    }
                });
                // The cancel control is hidden, so once started the download runs until success or
                // failure.
                dialog.setCancelVisible(false);
                dialog.setTitle(ManagerApp.getInstance().getString(R.string.model_downloading_please_wait));
                dialog.show();
            }
        });
    }

    /**
     * No update continues the learned-list sync with syncNext; a forced update starts immediately
     * without asking. A non-forced update shows a notice with the time estimate only if the
     * activity is active, and nothing else happens when it is not.
     */
    public static void checkModelUpdate(BaseActivity activity,
                                        StorageConfig modelDescriptor) {
        AiImageManager.checkModelUpdate(modelDescriptor.getVersion(),
                new SyncResultListener() {
                    @Override
                    public void onResult(boolean hasUpdate, boolean forced) {
                        if (!hasUpdate) {
                            LearnedListDao.getInstance().syncNext();
                            return;
                        }
                        if (forced) {
                            updateModel(activity, modelDescriptor,
                                    true, null);
                        } else if (activity.isActive()) {
                            String appendMessage = estimateUpdateTime();
                            BaseDialogFragment dialog = WarningDialogFragment.withMessage(
                                    activity.getString(R.string.ai_update_notice, appendMessage));
                            dialog.setListener(
                                    new BaseDialogFragment.DialogCallback() {
                                        // Cancelling or confirming does nothing; only onResult
                                        // starts the update.
                                        @Override
                                        public void onCancelled() {
                                        }

                                        @Override
                                        public void onConfirmed() {

                                        }

                                        @Override
                                        public void onResult(@Nullable Intent data) {
                                            updateModel(activity, modelDescriptor,
                                                    true, null);
                                        }
                                    });
                            dialog.showInActivity(activity);
                        }
                    }
                });
    }
}
