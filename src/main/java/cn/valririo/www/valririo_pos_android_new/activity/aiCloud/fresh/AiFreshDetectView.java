/*
 * Runs product recognition at the weighing counter: it keeps a USB camera preview open, grabs a
 * frame when the scale settles or the user taps, and sends it to the current AI engine. Results
 * are turned into an ordered barcode list, either through learned mappings, similarity matching or
 * the raw names, depending on the mode. That list is queried against the local product table, and
 * the cursor is handed to ResultCallback. When a product is chosen, an AiWeightEvent makes the
 * view save a mapping or feature, log the choice and upload the captured image. Scale, lifecycle
 * and sync events arrive through the Otto bus and drive the same flow. Callers must call init
 * first, then resume and destroy to follow the host screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;
import com.squareup.otto.Subscribe;

import camera.PreviewCallback;
import camera.ProductCameraHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import aiservice.AppSession;
import aiservice.AiRequestCallback;
import aiservice.AiEngineCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import download.DownloadCallback;

import app.net.TaskExecutor;

import app.db.AiFreshLogDao;
import app.db.AiFreshMappingDao;
import app.db.ProductDao;
import app.db.FreshMappingCache;

import config.AppSettings;
import app.config.RamStatic;

import app.settings.StoragePaths;


import app.weborder.VipServiceManager;

import app.beldavo.AiRegisterManager;
import app.beldavo.AiImageSync;
import beldavo.AiManager;
import app.beldavo.StudySyncManager;

import app.log.SdkLogger;

import log.Logger2;

import state.AiDetectState;

import helper.AiViewHelper;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.AiWeightEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDataLoadingView;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.ai.AiFreshLog;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.ai.SimilarityData;

import com.pospalai.bean.AiFreshTwoResult;
import com.pospalai.bean.request.FreshAiRequest;
import com.pospalai.bean.response.BaseAiResponse;
import com.pospalai.bean.response.FreshAiResponse;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import engine.EngineLoader;
import engine.AiEngine;
import engine.OfflineEngine;
import engine.CloudEngine;

import app.ui.ResourceUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import app.settings.OptionsStore;

/**
 * Detection state is held in instance fields and read from background tasks, engine callbacks and
 * the main-thread handler, so the flags below decide which of these paths may act.
 */
public class AiFreshDetectView extends RelativeLayout {
    /**
     * Side length in pixels of the square preview ImageView; in offline mode the frame is drawn
     * into it and cropped from it before detection.
     */
    public static int previewSize = 280;
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;
    @BindView(R.id.camera_view_rl)
    RelativeLayout camera_view_rl;
    @BindView(R.id.content_rl)
    RelativeLayout content_rl;
    @BindView(R.id.empty_show_ll)
    LinearLayout emptyShowLl;
    @BindView(R.id.empty_show_tv)
    TextView empty_show_tv;
    ImageView previewImage;
    @BindView(R.id.result_name_tv)
    TextView resultNameTv;
    /**
     * 每个匹配结果保留15个
     */
    private int MapCount = 15;
    /**
     * Dialog for the permission warning; it is non-null only while it is shown, which stops a
     * second warning from stacking on top of it.
     */
    private WarningDialogFragment warningDialog;
    /**
     * currentWeight is the last scale reading, and stableWeight is the reading that last started a
     * detection in stable-scale mode (scaleMode 2).
     */
    private BigDecimal stableWeight = BigDecimal.ZERO, currentWeight = BigDecimal.ZERO;
    /**
     * True while one detection is in flight. Every exit path of doAiDetect and requestDetect sets
     * it back to false, so at most one request runs at a time.
     */
    private boolean detecting = false;
    /**
     * 是否停止识别
     */
    private boolean stopDetecting = false;
    /**
     * Set by checkAiAuth: true in flowers mode, or on a success or warning result from the service
     * check; false on a failure.
     */
    public boolean aiReady = false;
    private BaseActivity activity;
    private AiDataLoadingView loadingView;
    /**
     * 用于统计和上传
     */
    private AiFreshLog freshLog = new AiFreshLog();
    /**
     * 结果映射信息
     */
    private ArrayList<AiFreshMapping> mappings = new ArrayList<>(MapCount);
    /**
     * Mappings for the top three names queried without the score filter; they fill barcodes after
     * the thresholded mappings list.
     */
    private ArrayList<AiFreshMapping> mappings2 = new ArrayList<>(MapCount);
    /**
     * Barcode to the recognition result that led to it, filled by putResultMapping and read when a
     * chosen product's mapping is saved.
     */
    private Map<String, AiFreshTwoResult> result = new HashMap<>();
    private ResultCallback resultCallback;
    /**
     * 恢复时需要重新启动预览
     */
    boolean isNeedRefresh = false;
    /**
     * Latest engine response. saveUploadMapping falls back to it when the chosen product carries
     * no response of its own.
     */
    private FreshAiResponse mLastResponse;
    /**
     * 第一次识别结果,需要刷新
     */
    private boolean isNeedRefresh_first = true;
    /**
     * 重量条件
     */
    private boolean isNeedWeight = true;
    /**
     * Created when the view is constructed, so posted runnables run on that (UI) thread; it is
     * used to hop back from background callbacks.
     */
    private android.os.Handler mHandler = new android.os.Handler();
    /**
     * True while the app is in the background; onScaleEvent ignores readings while it is set.
     */
    private boolean isOnSwitch = false;
    /**
     * Text of the names returned by the engine, shown after the detect_result label when
     * showResultName is on.
     */
    private StringBuilder resultStringBuilder = new StringBuilder();

    public AiFreshDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * barcodes collects the quoted IN list, barcodes_filter collects the single quoted comma
     * string used for ordering, and resultBuilder collects the matched product names for the log;
     * all three are emptied at the start of each response.
     */
    private StringBuilder barcodes = new StringBuilder();
    private StringBuilder barcodes_filter = new StringBuilder();
    private StringBuilder resultBuilder = new StringBuilder();

    /**
     * Compares two lists by element order. If either list is null or empty it returns false, so an
     * empty result is never treated as unchanged and always reaches onEmpty.
     */
    private boolean isSame(List<String> lastlist, List<String> list) {
        if (!ListUtil.isNotEmpty(lastlist) || !ListUtil.isNotEmpty(list) || lastlist.size() != list.size()) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (!lastlist.get(i).equals(list.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks an engine: an existing one is loaded directly. In offline mode with none present, the
     * model is downloaded first, the outcome is stored as "1" or "0" under offlineEngineState, and
     * the loader is loaded whether or not the download succeeded. Otherwise the session engine is
     * cleared.
     */
    private void initDetectEngine() {
        SdkLogger.getInstance().debug("initDetectEngine");
        AiEngine aiEngine = AiManager.getEngine(ManagerApp.getInstance());
        if (aiEngine != null) {
            loadEngine(aiEngine);
        } else if (AiManager.isOfflineMode()) {
            // 离线版本未下载
            final EngineLoader engineLoader = new EngineLoader(getContext(), EngineLoader.INSTANCE.getModelName(), StoragePaths.modelDir);
            engineLoader.download(OptionsStore.getStringOrDefault("offlineEngineKey", ""), RamStatic.valririoAccount.getAccount().toLowerCase(Locale.ROOT), new DownloadCallback() {
                @Override
                public void onResult(boolean success) {
                    //更新初始化状态
                    OptionsStore.putString("offlineEngineState", String.valueOf(success ? 1 : 0));
                    loadEngine(engineLoader);
                }
            });
        } else {
            AppSession.ServiceState.clearEngine();
        }
    }

    /**
     * Starts the engine through AppSession. After a successful start, an offline engine reloads
     * the mapping cache in the background and verifies registration. A cloud engine, only while
     * the activity is in the foreground, syncs products on first use (no synced data yet) or syncs
     * cloud data otherwise.
     */
    private void loadEngine(final AiEngine engine) {

        AiEngineCallback callback = new AiEngineCallback() {
            @Override
            public void success() {
                if (engine instanceof OfflineEngine) {
                    FreshMappingCache.getInstance().reloadAsync();
                    AiRegisterManager.verifyQuietly();
                } else if (engine instanceof CloudEngine && activity.isForeground) {
                    if (AppSession.ServiceState.getSyncManager() != null) {
                        if (ListUtil.isEmpty(AppSession.ServiceState.getSyncManager().getSyncedData())) {
                            //未同步过数据，需要同步商品数据
                            StudySyncManager.syncProducts((CloudEngine) engine);
                        } else {
                            //调用公有云同步
                            AiViewHelper.syncCloudData(activity, (CloudEngine) engine);
                        }
                    }
                }
            }

            @Override
            public void onEngineUnavailable(@NonNull AiEngine engine) {
                AiViewHelper.showEngineUnavailable(activity, engine, true, null);
            }

            @Override
            public void error(@Nullable final String error) {
                //请求异常直接提示
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast(error);
                    }
                });
            }
        };
        AppSession.ServiceState.initEngine(getContext(), engine, true, callback);
    }


    /**
     * Synchronized together with the uploading flag: while one upload task runs, further chosen
     * products are dropped, not queued. A null product only resets the statistics log.
     */
    private synchronized void saveUploadMapping(Product product) {

        if (product == null) {
            freshLog.resetAllData();
            return;
        }

        if (uploading) {
            return;
        }
        uploading = true;
        // 当前本地商品
        final Product finalProduct = product;
        // A product without its own response takes a deep copy of the last response, and
        // mLastResponse is cleared so the same frame is not attached to a later product.
        if (finalProduct.getFreshAiResponse() == null && mLastResponse != null) {
            finalProduct.setFreshAiResponse(mLastResponse.deepCopy());
            mLastResponse = null;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FreshAiResponse response = finalProduct.getFreshAiResponse();
                // A recycled bitmap means this frame was already uploaded and freed, so the task
                // stops and releases the flag.
                if (response == null || response.getBitmap().isRecycled()) {
                    uploading = false;
                    return;
                }
                saveProductMapping(finalProduct);

                Logger2.info("fresh---->上传图片");
                // The file name is barcode plus compact milliseconds, e.g. "6901_<millis>.jpg".
                // The folder is "/images/scan/" when getDetectResultClick() is 1 and
                // "/images/modified/" otherwise, followed by the lower-cased account and today's
                // compact date.
                String name = finalProduct.getSdkProduct().getBarcode() + "_" + DateUtil.getCompactMillis() + ".jpg";
                String url = freshLog.getDetectResultClick() == 1 ? "/images/scan/" : "/images/modified/";
                url = url + RamStatic.valririoAccount.getAccount().toLowerCase(Locale.ROOT) + File.separator + DateUtil.getTodayCompactDate() + File.separator;
                //点击结果信息
                freshLog.setSelectResult(finalProduct.getSdkProduct().getBarcode());
                freshLog.setPictureId(name);
                freshLog.setUid(AmountUtils.generateLongId());

                freshLog.setDetectResult(response.getResults());
                freshLog.setRecommendResult(response.getRecommendLog());

                //保存点击统计
                AiFreshLogDao.getInstance().insert(freshLog);

                // In custom library mode, a choice whose click value is not 1 registers the image
                // as a feature of the chosen product, logged as pending review.
                if (AiManager.isCustomLibraryMode()) {
                    if (freshLog.getDetectResultClick() != 1) {
                        Logger2.info("fresh---->进入待审核");
                        AiImageSync.registerProductFeature(finalProduct.getSdkProduct(), response.getBitmap());
                    }
                }
                //重置上传数据
                freshLog.resetAllData();
                AiManager.uploadBitmap(name, url, response.getBitmap(), null);
                // The bitmap is recycled after the upload call, which is also what makes a repeat
                // task for the same response stop at the isRecycled check.
                if (!response.getBitmap().isRecycled()) {
                    response.getBitmap().recycle();
                }
                uploading = false;
            }
        });
    }

    /**
     * Learned-mapping ranking. The parameter barcodes is the caller's List, which shadows the
     * StringBuilder field of the same name, and it is filled in place and returned. Priority
     * order: the thresholded mappings of the top name, then the fallbacks, then the unfiltered
     * mappings of the top three. Duplicates are skipped, and filling stops at aiShowCount.
     */
    private List<String> getOldTypeResult(List<String> barcodes, List<AiFreshTwoResult> results) {
        // Shared result state is rebuilt for each response, so mappings from an earlier frame
        // never leak into this ranking.
        result.clear();
        mappings.clear();
        mappings2.clear();
        if (ListUtil.isNotEmpty(results)) {
            //只记录前3名
            int count = 0;
            for (AiFreshTwoResult item : results) {
                // count runs 0, 1 and 2, so only the first three names go into the display text,
                // each followed by "、".
                if (count <= 2) {
                    resultStringBuilder.append(item.getName() + "、");
                    count++;
                } else {
                    break;
                }
            }

            AiFreshTwoResult topResult = results.get(0);
            // Example: with a threshold of 80, a top score of 85 queries up to MapCount mappings
            // for that name with a score of at least 80, and a top score of 70 skips this query.
            if (topResult.getScore() >= AppSettings.freshThresholdValue) {
                //第一名的结果大于指定阈值的时候搜索
                addMappings(AiFreshMappingDao.getInstance().queryMappings(
                        "userId=? and detectResult=? and score>=?",
                        new String[]{"" + RamStatic.valririoAccount.getUserId(), topResult.getName(), "" + AppSettings.freshThresholdValue},
                        MapCount + ""), topResult);
            }
            //第一名未找到时，先找自身点击次数最多的商品，再找前三
            if (ListUtil.isEmpty(mappings) && results.size() > 1) {
                //自身点击次数最多的商品
                addMappings(AiFreshMappingDao.getInstance().queryMappings(
                        "userId=? and detectResult=?",
                        new String[]{"" + RamStatic.valririoAccount.getUserId(), topResult.getName()},
                        "1"), topResult);
                //前三
                for (int i = 0; i < results.size() && i <= 2; i++) {
                    // At most the top three names are tried (i is 0 to 2), and the loop stops once
                    // mappings reaches MapCount.
                    AiFreshTwoResult item = results.get(i);
                    addMappings(AiFreshMappingDao.getInstance().queryMappings(
                            "userId=? and detectResult=? and score>=?",
                            new String[]{"" + RamStatic.valririoAccount.getUserId(), item.getName(), "" + AppSettings.freshThresholdValue},
                            MapCount + ""), item);
                    if (mappings.size() >= MapCount) {
                        break;
                    }
                }
            }
            //前三不限匹配度
            for (int i = 0; i < results.size() && i <= 2; i++) {
                AiFreshTwoResult item = results.get(i);
                // No score filter here, so weakly scored past choices still rank, but after every
                // thresholded mapping.
                ArrayList<AiFreshMapping> itemMappings = AiFreshMappingDao.getInstance().queryMappings(
                        "userId=? and detectResult=?",
                        new String[]{"" + RamStatic.valririoAccount.getUserId(), item.getName()},
                        MapCount + "");
                if (ListUtil.isNotEmpty(itemMappings)) {
                    mappings2.addAll(itemMappings);
                    putResultMapping(itemMappings, item);
                }
                if (mappings2.size() >= MapCount) {
                    break;
                }
            }
            //放至barcodes中
            if (ListUtil.isNotEmpty(mappings)) {
                for (AiFreshMapping aiFreshMapping : mappings) {
                    // Duplicates are skipped and counted once, e.g. two mappings that both point
                    // to barcode 6901 add 6901 only once.
                    if (!barcodes.contains(aiFreshMapping.getClickResult())) {
                        barcodes.add(aiFreshMapping.getClickResult());
                        if (barcodes.size() >= AppSettings.aiShowCount) {
                            break;
                        }
                    }
                }
            }
            if (ListUtil.isNotEmpty(mappings2)) {
                for (AiFreshMapping mapping : mappings2) {
                    if (!barcodes.contains(mapping.getClickResult())) {
                        barcodes.add(mapping.getClickResult());
                        if (barcodes.size() >= AppSettings.aiShowCount) {
                            break;
                        }
                    }
                }
            }
        }
        return barcodes;
    }

    /**
     * Adds a query result to mappings and records which recognition result produced each barcode.
     * Empty or null lists are ignored.
     */
    private void addMappings(ArrayList<AiFreshMapping> list, AiFreshTwoResult item) {
        if (ListUtil.isNotEmpty(list)) {
            mappings.addAll(list);
            putResultMapping(list, item);
        }
    }

    /**
     * 记录商品对应的识别结果，已有的不覆盖
     */
    private void putResultMapping(ArrayList<AiFreshMapping> list, AiFreshTwoResult item) {
        // The first result recorded for a barcode wins. Because higher-priority queries run first,
        // the saved mapping later uses the strongest source name.
        if (ListUtil.isNotEmpty(list)) {
            for (AiFreshMapping aiFreshMapping : list) {
                if (!result.containsKey(aiFreshMapping.getClickResult())) {
                    result.put(aiFreshMapping.getClickResult(), item);
                }
            }
        }
    }

    /**
     * Similarity ranking. Every returned name goes into the display text, and the cache's similar
     * products are added in their returned order into the caller's list (again shadowing the
     * field), with duplicates skipped. The method returns as soon as aiShowCount barcodes are
     * collected.
     */
    private List<String> getResult(List<String> barcodes, List<AiFreshTwoResult> results) {
        if (ListUtil.isNotEmpty(results)) {
            for (AiFreshTwoResult item : results) {
                resultStringBuilder.append(item.getName() + "、");
            }

            List<SimilarityData> lists = FreshMappingCache.getInstance().matchSimilar(results);
            if (ListUtil.isNotEmpty(lists)) {
                for (SimilarityData data : lists) {
                    //放至barcodes中
                    if (!barcodes.contains(data.recommend)) {
                        barcodes.add(data.recommend);
                        if (barcodes.size() >= AppSettings.aiShowCount) {
                            return barcodes;
                        }
                    }
                }
            }
        }
        return barcodes;
    }


    /**
     * Shows the sync progress view only while the sync manager reports syncing and no progress
     * view exists yet, so repeated sync events do not stack views. Both outcomes run on the main
     * thread, remove the view and null loadingView so a later sync can show it again.
     */
    private synchronized void checkDataSync() {
        Logger2.info("fresh---->recognition_v4_datasync_check");
        if (AppSession.ServiceState.getSyncManager() != null && AppSession.ServiceState.getSyncManager().isSyncing()
                && loadingView == null) {
            Logger2.info("fresh---->recognition_v4_datasync_check  show");
            content_rl.setVisibility(VISIBLE);
            content_rl.removeAllViews();
            //显示进度
            loadingView = (AiDataLoadingView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ai_progress_weight, null);
            loadingView.start(loadingView, new app.callback.ResultCallback() {
                @Override
                public void error(final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info("fresh---->recognition_v4_datasync_check  失败：" + errorMsg);
                            activity.showToast(errorMsg);
                            content_rl.removeAllViews();
                            content_rl.setVisibility(GONE);
                            loadingView.stop();
                            loadingView = null;
                        }
                    });
                }

                @Override
                public void success() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info("fresh---->recognition_v4_datasync_check  同步成功");
                            activity.showToastRes(R.string.sync_success);
                            content_rl.removeAllViews();
                            content_rl.setVisibility(GONE);
                            //同步结束
                            AppSession.ServiceState.getSyncManager().setSyncing(false);
                            loadingView.stop();
                            loadingView = null;
                        }
                    });
                }
            });
            content_rl.addView(loadingView);
        }
    }

    /**
     * Opens the camera unless the helper already runs it; scheduled through switchChange so quick
     * restarts collapse into one open.
     */
    private Runnable startAiDetect = new Runnable() {
        @Override
        public void run() {
            if (ProductCameraHelper.INSTANCE.isRunning()) {
                return;
            }
            ProductCameraHelper.INSTANCE.openCamera(activity, cameraView, new PreviewCallback() {
                @Override
                public void onSupportedSize(@NonNull List<Size> sizes) {

                }

                @Override
                public void onStartPreview() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Applies the stored camera visibility once frames start, posted
                            // because the callback may arrive off the main thread.
                            setCameraViewVisible(AppSettings.cameraViewVisible);
                        }
                    });
                }

                @Override
                public void onPreviewFrame(@NonNull byte[] bitmap, @NonNull Size size) {

                }

                @Override
                public void onError(@NonNull String err) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast(err);
                        }
                    });
                }

                @Override
                public void onPreviewStopped() {

                }
            });
        }
    };

    /**
     * Cancels a pending camera start before releasing, so a scheduled open cannot reopen the
     * camera just after release.
     */
    private void stopDetectTask() {
        if (mHandler != null && startAiDetect != null) {
            mHandler.removeCallbacks(startAiDetect);
        }
        ProductCameraHelper.INSTANCE.release();
    }

    /**
     * Flowers mode needs no service check. Otherwise the result arrives asynchronously: failure
     * blocks detection and closes any open warning, while a warning still allows detection but
     * shows one dialog that clears the field on any close.
     */
    private void checkAiAuth() {
        if (AiManager.isFlowersMode()) {
            aiReady = true;
        } else {
            // 检测权限
            VipServiceManager.checkVipType("2002", new VipServiceManager.Callback2() {
                @Override
                public void OnFail(final String describe) {
                    aiReady = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast(describe);
                            if (warningDialog != null && warningDialog.isShown()) {
                                warningDialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                }

                @Override
                public void OnSuccess() {
                    aiReady = true;
                    Logger2.info("fresh---->成功");
                }

                @Override
                public void OnWarning(final String description) {
                    aiReady = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (warningDialog == null) {
                                warningDialog = WarningDialogFragment.withMessage(description);
                                warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onCancelled() {
                                        warningDialog = null;
                                    }

                                    @Override
                                    public void onConfirmed() {
                                        warningDialog = null;
                                    }

                                    @Override
                                    public void onResult(@Nullable Intent result) {
                                        warningDialog = null;
                                    }
                                });
                                warningDialog.showInActivity(activity);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores what the user's choice teaches the engine, by mode. Custom library does nothing here
     * because its registration happens in saveUploadMapping. Clothing and face modes add a
     * feature, and tobacco mode adds an image. Other modes act only when saveAiMapping is on:
     * similarity mode records a hit in the cache, and any other mode saves a detectResult to
     * barcode mapping to the DAO.
     */
    private void saveProductMapping(Product finalProduct) {
        if (AiManager.isCustomLibraryMode()) {
            return;
        }
        if (AiManager.isClothingMode() || AiManager.isFaceLibraryMode()) {
            if (finalProduct.getFreshAiResponse() != null) {
                AppSession.ServiceState.getClothingLibrary().addFeature(finalProduct.getFreshAiResponse().getBitmap(), finalProduct.getSdkProduct().getBarcode());
            }
        } else if (AiManager.isTobaccoMode()) {
            if (finalProduct.getFreshAiResponse() != null) {
                AppSession.ServiceState.getTobaccoLibrary().addImage(finalProduct.getFreshAiResponse().getBitmap(), finalProduct.getSdkProduct().getBarcode());
            }
        } else {
            if (AppSettings.saveAiMapping) {
                if (AiManager.isSimilarityMode()) {
                    if (finalProduct.getFreshAiResponse() == null) {
                        finalProduct.setFreshAiResponse(mLastResponse);
                    }

                    FreshMappingCache.getInstance().recordHit(finalProduct);
                } else {
                    //保存映射
                    if (finalProduct.getFreshAiResponse() != null) {
                        // Prefers the recognition result that led to this barcode in the ranking;
                        // if the product was not among the ranked ones, it falls back to the top
                        // result of the response.
                        AiFreshTwoResult result = this.result.get(finalProduct.getSdkProduct().getBarcode());
                        if (result == null && ListUtil.isNotEmpty(finalProduct.getFreshAiResponse().getResults())) {
                            result = finalProduct.getFreshAiResponse().getResults().get(0);
                        }
                        //这里在内存的映射表里找到的就映射到result中，找不到就用第一个
                        if (result != null) {
                            AiFreshMapping mapping = new AiFreshMapping();
                            mapping.setDetectResult(result.getName());
                            mapping.setScore(result.getScore());
                            mapping.setClickResult(finalProduct.getSdkProduct().getBarcode());
                            mapping.setClickResultName(finalProduct.getSdkProduct().getName());
                            AiFreshMappingDao.getInstance().saveMapping(mapping);
                        }
                    } else {
                        //用上一次识别结果保存映射
                        if (mLastResponse != null && ListUtil.isNotEmpty(mLastResponse.getResults())) {
                            AiFreshTwoResult result = this.result.get(finalProduct.getSdkProduct().getBarcode());
                            if (result == null) {
                                result = mLastResponse.getResults().get(0);
                            }
                            AiFreshMapping mapping = new AiFreshMapping();
                            mapping.setDetectResult(result.getName());
                            mapping.setClickResult(finalProduct.getSdkProduct().getBarcode());
                            mapping.setClickResultName(finalProduct.getSdkProduct().getName());
                            mapping.setScore(result.getScore());

                            AiFreshMappingDao.getInstance().saveMapping(mapping);
                        }

                    }
                }
            }
        }
    }

    /**
     * mDestroyed is set first so that in-flight detection responses and sync events see it and
     * stop; the bus is unregistered last.
     */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacks(startAiDetect);
        if (cameraView != null) {
            cameraView.onPause();
        }
        stopDetectTask();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * isNeedRefresh is set by AiEvent type 9; the flag is cleared before the restart so one event
     * gives one restart.
     */
    public void resume() {
        checkDataSync();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            //直接重新启动检测
            switchChange();
        }
    }

    public void onRefreshClick() {
        // Ignores taps within 3000 ms of the last one under the "refresh_ll" key.
        if (ClickGuard.isFastClick("refresh_ll", 3000)) {
            return;
        }
        //第一次识别
        isNeedRefresh_first = true;
        resultCallback.onRefresh();

        doAiDetect();
    }

    public void onSettingChanged(String settingName) {
        // Only the "ybsxai" setting turns on the recognized-name text; no value here turns it back
        // off.
        if ("ybsxai".equalsIgnoreCase(settingName)) {
            showResultName = true;
            refreshResultName(false);
        }
    }

    /**
     * view is the layout passed to ButterKnife, so the bound fields exist only after this call.
     * The camera start is delayed by switchChange, while engine loading and the permission check
     * start right away.
     */
    public void init(BaseActivity activity, AiFreshDetectView view, ResultCallback resultCallback) {
        ButterKnife.bind(this, view);
        BusProvider.getInstance().register(this);
        //鲜花识别摄像头放大显示
        if (AiManager.isFlowersMode()) {
            Logger2.info("fresh----->鲜花识别，摄像头改大");
            // Flowers mode enlarges the camera container to the flowers dimensions and sets its
            // own hint text.
            ViewGroup.LayoutParams params = camera_view_rl.getLayoutParams();
            params.width = ResourceUtil.getDimenPx(activity, R.dimen.flowers_camera_view_width);
            params.height = ResourceUtil.getDimenPx(activity, R.dimen.flowers_camera_view_height);
            camera_view_rl.setLayoutParams(params);
            empty_show_tv.setText("请对准鲜花然后点击识别按钮");
        }
        AiDetectState.paused = false;
        this.activity = activity;
        this.resultCallback = resultCallback;
        // Added to this layout and kept invisible, so it has a measured width for cropping without
        // being seen.
        previewImage = new ImageView(activity);
        previewImage.setLayoutParams(new LayoutParams(previewSize, previewSize));
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setVisibility(INVISIBLE);
        addView(previewImage);
        switchChange();
        initDetectEngine();
        checkAiAuth();
    }

    /**
     * 开始一次识别
     */
    public void doAiDetect() {
        // Skipped while detection is stopped by the caller, paused, the mapping cache is
        // reloading, or the camera helper reports running.
        if (stopDetecting || ProductCameraHelper.INSTANCE.isRunning() || AiDetectState.paused || FreshMappingCache.getInstance().reloading) {
            return;
        }
        if (!isOnMainPage()) {
            return;
        }
        if (!AiManager.isAiDetectEnabled()) {
            return;
        }
        Logger2.info("fresh---->startAiDetect   AppConfig.freshThresholdValue = " + AppSettings.freshThresholdValue);

        // Without permission each trigger only re-runs the check, so detection starts again on a
        // later trigger once aiReady is true.
        if (!aiReady) {
            //显示暂无权限，并且检测一次
            checkAiAuth();
            return;
        }

        if (!detecting) {
            detecting = true;

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Resets the timing base so the first logTiming call measures frame capture
                    // time.
                    lastTime = System.currentTimeMillis();

                    //结果初始化
                    refreshResultName(true);

                    Bitmap bitmap = ProductCameraHelper.INSTANCE.getFrameBitmap();
                    if (bitmap != null) {
                        logTiming("开始识别");
                        final FreshAiRequest request = new FreshAiRequest();
                        request.setShowCount(AppSettings.aiShowCount);
                        if (AiManager.isOfflineMode()) {
                            //离线模式
                            if (previewImage.getWidth() <= 0) {
                                detecting = false;
                                return;
                            }
                            final Bitmap finalBitMap = bitmap;
                            // Offline frames are drawn into previewImage on the UI thread and
                            // cropped from it, and the request is then sent from the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    previewImage.setImageBitmap(finalBitMap);
                                    request.setBitmap(AiViewHelper.cropBitmap(previewImage));
                                    requestDetect(request);
                                }
                            });
                        } else {
                            request.setBitmap(bitmap);
                            requestDetect(request);
                        }
                    } else {
                        //未获取到Bitmap，重新启动预览
                        SdkLogger.getInstance().debug("获取不到bitmap startDetectCamera");
                        // A missing frame restarts the preview through the delayed start, and
                        // detecting is released so the next trigger can try again.
                        switchChange();
                        detecting = false;
                    }
                }
            });
        }
    }

    /**
     * Reinitializes only when a configured algorithm exists and its name differs from the running
     * engine's name.
     */
    public void checkEngineChanged() {
        //算法切换
        if (AppSettings.aiAlgorithm != null && AppSession.ServiceState.getEngine() != null && !AppSettings.aiAlgorithm.equals(AppSession.ServiceState.getEngine().getName())) {
            initDetectEngine();
        }
    }

    volatile long lastTime = System.currentTimeMillis();

    /**
     * Logs the milliseconds since the previous mark and then moves the mark, so successive calls
     * give per-step durations.
     */
    public synchronized void logTiming(String info) {
        Logger2.info("fresh---->" + info + " 耗时：" + (System.currentTimeMillis() - lastTime));
        lastTime = System.currentTimeMillis();
    }

    /**
     * 软件切换至前台/后台事件。
     */
    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent event) {
        // Type 1 means background: scale events are ignored and the camera is released. Type 0
        // means foreground: the delayed camera start runs again.
        if (event.getType() == 1) {
            //切换至后台
            isOnSwitch = true;
            SdkLogger.getInstance().debug("软件切换到后台");
            stopDetectTask();
        } else if (event.getType() == 0) {
            //切换至前台
            isOnSwitch = false;
            SdkLogger.getInstance().debug("软件切换回前台");
            switchChange();

        }
    }

    /**
     * 数据同步事件
     */
    @Subscribe
    public void onAiEvent(AiEvent event) {
        // Type 7 re-checks the sync progress on the main thread unless destroyed; type 9 only
        // marks a restart for the next resume.
        if (event.getType() == 7) {
            //同步状态修改
            if (mDestroyed) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkDataSync();
                }
            });
        } else if (event.getType() == 9) {
            isNeedRefresh = true;
        }
    }

    /**
     * 上传事件
     */
    @Subscribe
    public void onAiPictureUploadEvent(AiWeightEvent event) {
        if (event.getType() == 0) {
            Product product = event.getProduct();
            if (product != null) {
                //重量为空不上传
                if (!(BigDecimal.ZERO.compareTo(currentWeight) >= 0) || AiManager.isFlowersMode()) {
                    saveUploadMapping(product);
                }
            }
        }
    }

    private boolean mDestroyed = false;

    @Subscribe
    public void onScaleEvent(ScaleEvent event) {

        // Readings are ignored after destroy and while the app is in the background.
        if (!mDestroyed && !isOnSwitch) {

            BigDecimal weight = event.getWeight();
            if (weight == null) {
                return;
            }

            // A change to a weight below minWeight means the item was removed: the next result is
            // forced, the name text is cleared and the list is emptied.
            if (weight.compareTo(currentWeight) != 0 && (weight.compareTo(AppSettings.minWeight) < 0)) {
                isNeedRefresh_first = true;
                //刷新无称重的提醒
                refreshResultName(true);
                resultCallback.onEmpty();
            }
            // Stable mode triggers on two equal readings in a row. Example with minWeight 0.02 and
            // stableWeight 0: 0.50 twice gives a difference of at least 0.02, so stableWeight
            // becomes 0.50 and detection runs. Then 0.51 twice gives a difference of 0.01, so
            // nothing happens.
            if (2 == AppSettings.scaleMode) {
                if (weight.compareTo(currentWeight) == 0) {
                    if (weight.compareTo(AppSettings.minWeight) < 0) {
                        stableWeight = weight;
                    } else {
                        if ((weight.subtract(stableWeight).abs().compareTo(AppSettings.minWeight) >= 0)) {
                            stableWeight = weight;
                            doAiDetect();
                        }

                    }
                }

            } else {
                // Edge mode triggers once per crossing: a reading below minWeight arms
                // isNeedWeight, and the first reading at or above it fires detection and disarms
                // the flag.
                if (weight.compareTo(AppSettings.minWeight) < 0) {
                    // 一旦有秤读出了小于最小值重量，下一次秤读数需要大于门限值，才执行
                    isNeedWeight = true;

                } else if (weight.compareTo(AppSettings.minWeight) >= 0) {
                    if (isNeedWeight) {
                        isNeedWeight = false;
                        doAiDetect();
                    }
                }
            }

            // Updated last, because the checks above compare the new reading with the previous
            // one.
            currentWeight = weight;
        }
    }

    @OnClick({R.id.camera_view_rl, R.id.refresh_ll})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.camera_view_rl || id == R.id.refresh_ll) {
            onRefreshClick();
        }
    }

    public void setCameraViewVisible(boolean isVisible) {
        // INVISIBLE keeps the view's layout space, unlike GONE, so the layout does not shift when
        // the preview is hidden.
        cameraView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        AppSettings.cameraViewVisible = isVisible;

        settings.AppSettings.setShowCameraView(isVisible);
    }

    /**
     * Turns an engine response into the barcode list for the current mode and queries products
     * only when that list changed, or when a refresh was forced. Every path sets detecting to
     * false.
     */
    private void requestDetect(FreshAiRequest request) {
        AppSession.ServiceState.detect(request, new AiRequestCallback() {
            @Override
            public void onResponse(@NonNull BaseAiResponse response) {
                if (mDestroyed) {
                    detecting = false;
                    return;
                }
                if (!isOnMainPage()) {
                    detecting = false;
                    return;
                }
                logTiming("detect");
                Logger2.info("aisdk---->recognize success");
                // A response that is not a FreshAiResponse is dropped and the detecting flag
                // released.
                if (!(response instanceof FreshAiResponse)) {
                    Logger2.info("aisdk---->recognize success but response type is invalid");
                    detecting = false;
                    return;
                }
                FreshAiResponse reponse = (FreshAiResponse) response;
                if (reponse == null) {
                    Logger2.info("aisdk---->recognize success but response is null");
                    detecting = false;
                    return;
                }

                //用于上传记录时取，上传时切换回重置
                mLastResponse = reponse;

                List<AiFreshTwoResult> results = reponse.getResults();
                //结果初始化
                resultStringBuilder.setLength(0);

                //拼接查询sql
                barcodes.setLength(0);
                barcodes_filter.setLength(0);
                resultBuilder.setLength(0);
                // Ordered barcodes (or names) to show, capped at aiShowCount by the ranking
                // helpers in cloud and offline modes.
                List<String> filterlhot = new ArrayList<>(AppSettings.aiShowCount);

                if (ListUtil.isNotEmpty(results)) {
                    if (AiManager.isCloudMode() || AiManager.isOfflineMode()) {
                        if (AiManager.isSimilarityMode()) {
                            //同款推荐
                            getResult(filterlhot, results);
                        } else {
                            getOldTypeResult(filterlhot, results);
                        }
                        logTiming("匹配");
                    } else if (AiManager.isCustomLibraryMode()) {
                        // The first result is always kept and later ones only at or above the
                        // threshold. Example with a threshold of 80: A at 60, B at 90, C at 50
                        // gives [A, B].
                        for (AiFreshTwoResult result : results) {
                            resultStringBuilder.append(result.getName() + "_" + result.getScore() + "、");
                            if (filterlhot.size() > 0 && result.getScore() < AppSettings.freshThresholdValue) {
                                continue;
                            }
                            if (!filterlhot.contains(result.getName())) {
                                filterlhot.add(result.getName());
                            }
                        }
                    } else if (AiManager.isClothingMode() || AiManager.isTobaccoMode() || AiManager.isFaceLibraryMode()) {
                        // Results with empty names are logged in the text but left out of the
                        // list, and they are also removed from the response's own result list,
                        // which is later used to save mappings.
                        List<AiFreshTwoResult> noNameList = null;
                        for (AiFreshTwoResult result : results) {
                            resultStringBuilder.append(result.getName() + "_" + result.getScore() + "、");
                            if (TextUtils.isEmpty(result.getName())) {
                                if (noNameList == null) {
                                    noNameList = new ArrayList<>(4);
                                }
                                noNameList.add(result);
                                continue;
                            }
                            if (!filterlhot.contains(result.getName())) {
                                filterlhot.add(result.getName());
                            }
                        }
                        if (noNameList != null) {
                            results.removeAll(noNameList);
                        }
                    }
                }
                refreshResultName(false);

                //判断两次结果是否一致
                if (isNeedRefresh_first || !isSame(lastResultList, filterlhot)) {

                    isNeedRefresh_first = false;
                    lastResultList = new ArrayList(filterlhot);
                    if (ListUtil.isNotEmpty(filterlhot)) {
                        // Example: [6901, 6902] gives an IN list of '6901','6902' and an order
                        // string of '6901,6902'. Single quotes inside values are doubled so they
                        // stay inside the SQL literal.
                        barcodes_filter.append(("'"));
                        for (String item : filterlhot) {
                            //转义单引号
                            String safeItem = item == null ? null : item.replace("'", "''");
                            barcodes.append("'").append(safeItem).append("',");
                            barcodes_filter.append(safeItem).append(",");
                        }

                        if (barcodes_filter.length() > 0) {
                            barcodes_filter.deleteCharAt(barcodes_filter.length() - 1);
                        }
                        barcodes_filter.append(("'"));

                        //商品添加到列表
                        if (barcodes.length() > 0) {
                            barcodes.deleteCharAt(barcodes.length() - 1);
                        }
                        String barcode = "product.barcode IN (" + barcodes + ") AND ";
                        // INSTR returns each barcode's position in the order string, so rows come
                        // back in ranking order.
                        String orderBy = "INSTR(" + barcodes_filter + ",product.barcode)";
                        Logger2.info("fresh---->common Barcode = " + barcode);
                        Logger2.info("fresh---->common orderBy = " + orderBy);
                        Cursor cursor = ProductDao.getInstance().queryCursorWithSort("", 0, barcode,
                                orderBy, 0, RamStatic.sdkClientContext.mode);
                        String name;
                        if (cursor != null && cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                // Column 2 of the product query is read as the name for the
                                // recommend log.
                                name = cursor.getString(2);
                                Logger2.info("fresh---->common   name = " + name);
                                resultBuilder.append(name).append("，");
                                cursor.moveToNext();
                            }
                            if (resultBuilder.length() > 0) {
                                resultBuilder.deleteCharAt(resultBuilder.length() - 1);
                            }
                            //采集推荐结果至日志
                            reponse.setRecommendLog(resultBuilder.toString());
                            // Rewinds after the log pass so the callback reads from the first row;
                            // a null cursor is passed on to onMatched as is.
                            cursor.moveToFirst();
                        }
                        resultCallback.onMatched(cursor, reponse);
                        logTiming("UI更新");
                    } else {
                        resultCallback.onEmpty();
                    }
                    detecting = false;
                } else {
                    Logger2.info("fresh---->两次结果一致不刷新");
                    detecting = false;
                }
            }

            @Override
            public void error(@Nullable final String error) {
                // Released before the toast so a new trigger can retry at once.
                detecting = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showToast(error);
                    }
                });
            }
        });
    }

    private boolean showResultName = false;

    /**
     * Does nothing unless showResultName is on. The update is posted to the main thread, and with
     * clear the accumulated names are emptied there, just before the label is redrawn.
     */
    private void refreshResultName(boolean clear) {
        if (showResultName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (clear) {
                        resultStringBuilder.setLength(0);
                    }
                    resultNameTv.setText(activity.getString(R.string.detect_result) + resultStringBuilder.toString());
                }
            });
        }
    }

    /**
     * Drops any pending start and schedules a new one 550 ms later, so a burst of calls opens the
     * camera only once.
     */
    public void switchChange() {
        //延迟启动摄像头预览
        mHandler.removeCallbacks(startAiDetect);
        mHandler.postDelayed(startAiDetect, 550);
    }

    /**
     * 上一次识别结果
     */
    private List<String> lastResultList = new ArrayList<>(AppSettings.aiShowCount);
    /**
     * 是否正在上传
     */
    private boolean uploading = false;

    public void setEmptyVisibility(int visible) {
        emptyShowLl.setVisibility(visible);
    }

    /**
     * Receives results on the thread where the response is handled: onMatched with the product
     * cursor and the response, onEmpty when nothing should be listed, and onRefresh before a
     * manual refresh.
     */
    public interface ResultCallback {

        void onMatched(Cursor cursor, FreshAiResponse response);

        void onEmpty();

        void onRefresh();
    }


    /**
     * 判断当前是否在主页，若不在主页则不刷新
     *
     * @return true 在主页    false 不在主页
     */
    private boolean isOnMainPage() {
        // A null current activity or fragment counts as being on the main page; only a known
        // non-main screen blocks detection.
        if (ManagerApp.getInstance().currentActivity != null) {
            if (!(ManagerApp.getInstance().currentActivity instanceof MainActivity)) {
                Logger2.info("当前Activity = " + ManagerApp.getInstance().currentActivity);
                return false;
            }
        }
        if (activity != null) {
            if (activity.currentFragment != null) {
                if (!(activity.currentFragment instanceof MainSellFragment)) {
                    Logger2.info("当前Fragment " + activity.currentFragment);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the live log object that saveUploadMapping fills and resets, not a copy.
     */
    public AiFreshLog getAiFreshLog() {
        return freshLog;
    }

    /**
     * While true, doAiDetect returns at once; the camera keeps running.
     */
    public void setStopDetecting(boolean stopDetecting) {
        this.stopDetecting = stopDetecting;
    }

    /** The keyword typed in the weighing search (kept; the tree shows no use of it here). */
    private String keyword;

    /**
     * Only stores the value in the keyword field.
     */
    public void updateKeyword(String keyword) {
        this.keyword = keyword;
    }

}
