/*
 * Keeps learned product images in step between the cloud and this device in both directions.
 * Downward, syncAiImages pages through the cloud image list. In retail mode it goes
 * fetchCloudImageBatch → CloudPageCallback → CloudPageRunnable → extractCloudFeatures, and
 * CloudPageSyncCallback asks for the next page. Otherwise it goes fetchCloudImagePage →
 * CloudFirstPageCallback → downloadCloudImages → AiManager.zipAndRegister, and
 * CloudFeatureSyncCallback saves the rows and pages forward. Upward, crops and local files are
 * written under localCachePath, uploaded as files, then recorded with uploadRegisterPicture. The
 * static flags syncing and registering gate re-entry, and the list-walking methods remove the head
 * of the list they are given and recurse from callbacks, so they empty the caller's list.
 */
package beldavo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import ai.recognition.AiRecognitionManager;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.AIRecognizer;

import app.net.TaskExecutor;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppSettings;
import app.config.RamStatic;

import app.db.AiImageCloudDao;
import app.db.ProductDao;



import app.log.SdkLogger;

import log.Logger2;

import app.ai.parse.CalcRodsUsbClient;

import app.net.ApiConfig;
import app.callback.ApiRequest;

/**
 * 本地学习图片 ↔ 云端注册同步（下行：云端→本地，上行：本地→云端）。
 */
public class AiImageSync {

    /**
     * Set only by syncAiImages and cleared by its init-failure branch or its completion callbacks;
     * while true, every syncAiImages call, including those made by reconcileAiImages,
     * registerPicturesSequentially and syncThenNotify, fails at once with an error.
     */
    public static volatile boolean syncing;
    // Own lock for syncing, so the check does not wait on the class lock downloadCloudImages holds.
    private static final Object syncLock = new Object();

    // written from its callers; the tree shows no sync step that reports to this listener
    public static ResultCallback callback;

    /**
     * Replaces the single shared listener, so the most recent caller wins.
     */
    public static void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }
    /**
     * Read from settings at the start of each retail sync; when true, extractCloudFeatures
     * recomputes features locally even for rows that already carry a cloud feature.
     */
    private static boolean useLocalFeature;

    /**
     * Shared by cropAndRegisterDetected and registerProductFeature: a call made while it is true
     * returns without doing anything, so every exit path of their chains must clear it or all
     * later registrations are skipped.
     */
    private static boolean registering;

    //*********************************************************************************************下行：拉取云端注册列表到本地***************************************************************************************

    /**
     * 从云端分页拉取学习图片列表，本地提取特征值并存储。
     *
     * @param lastQueryTime 上次查询时间
     * @param callback      完成回调
     */
    static void fetchCloudImageBatch(final int pageIndex, final String lastQueryTime, final ResultCallback callback) {
        // Retail paging request with 50 rows per page; pageIndex starts at 1 from syncAiImages and
        // grows by one in CloudPageSyncCallback.
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 50);
        // lastQueryTime is sent only when non-empty, so a run with no stored query time omits the
        // parameter.
        if (StringUtil2.isNotEmpty(lastQueryTime)) {
            map.put("lastQueryTime", lastQueryTime);
        }

        // CloudPageCallback carries lastQueryTime and the run's callback so every later page uses
        // the same query time and ends at the same listener.
        ApiClient.addRequestWithRetry(urlString, ManagerApp.getInstance(), map,
                AiImageResponse.class, 0, new CloudPageCallback(lastQueryTime, callback),
                ApiRequest.defaultRetryPolicy());
    }

    /**
     * 从云端分页拉取学习图片列表，下载并本地存储。
     *
     * @param callback 完成回调
     */
    public static void syncAiImages(final app.callback.ResultCallback callback) {
        // Check and set happen under one lock so two concurrent callers cannot both see syncing
        // false and start two runs.
        synchronized (syncLock) {
            if (syncing) {
                callback.error("正在同步中");
                return;
            }

            syncing = true;
        }
        // All file, database and network work is handed to TaskExecutor; the caller returns right
        // after the flag is set.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Downloads in downloadCloudImages and extractCloudFeatures write into this
                // directory; mkdir creates only the last path level.
                File tFile = new File(AiManager.modelPicturePath);
                if (!tFile.exists()) {
                    tFile.mkdir();
                }

                // Read once and passed to every page of this run, so rows saved during the run do
                // not change the query of later pages.
                String lastQueryTime = AiImageCloudDao.getInstance().getLastQueryTime();
                if (AiManager.isRetailMode()) {
                    // Feature extraction needs the recognizer, so without it the run stops here;
                    // syncing is cleared by hand because no callback will run on this path.
                    if (AiRecognitionManager.INSTANCE.getRetailRecognition() == null || AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer() == null) {
                        syncing = false;
                        callback.error("未初始化，请尝试重启");
                        Logger2.info("jcs---->模型未初始化，无法处理数据同步");
                        return;
                    }
                    // Marks the recognizer busy for the whole paging loop; both callback branches
                    // below clear it before notifying the caller.
                    AiRecognitionManager.INSTANCE.getRetailRecognition().setBusy(true);
                    // Reads from settings.AppSettings, a different class from the imported
                    // config.AppSettings.
                    useLocalFeature = settings.AppSettings.isRetailFeatureLocal();
                    fetchCloudImageBatch(1, lastQueryTime, new app.callback.ResultCallback() {
                        @Override
                        public void error(String error) {
                            BusProvider.getInstance().post(new ToastEvent(error));
                            syncing = false;
                            AiRecognitionManager.INSTANCE.getRetailRecognition().setBusy(false);
                            callback.error(error);
                        }

                        @Override
                        public void success() {
                            syncing = false;
                            // Success posts a plain String to the bus, while failure posts a
                            // ToastEvent.
                            BusProvider.getInstance().post("学习列表同步成功");
                            AiRecognitionManager.INSTANCE.getRetailRecognition().setBusy(false);
                            callback.success();
                        }
                    });
                } else {
                    // Non-retail path: 20 rows per page, with images downloaded and handed to
                    // zipAndRegister instead of feature extraction.
                    fetchCloudImagePage(1, lastQueryTime, new app.callback.ResultCallback() {
                        @Override
                        public void error(String error) {
                            BusProvider.getInstance().post(new ToastEvent(error));
                            syncing = false;
                            callback.error(error);
                        }

                        @Override
                        public void success() {
                            syncing = false;
                            BusProvider.getInstance().post("学习列表同步成功");
                            callback.success();
                        }
                    });
                }
            }
        });
    }

    //*********************************************************************************************注册与上传***************************************************************************************

    /**
     * 查询总部账号是否开启云端统一学习管理
     */
    public static void loadStoreAiConfig(final app.callback.ResultCallback callback) {
        // Sets the unified-study flag both in memory (config.AppSettings) and persisted
        // (settings.AppSettings), then reports to the optional callback.
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadStoreAiConfig");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", RamStatic.valririoAccount.getAccount());

        ApiClient.addRequestWithRetry(urlString, ManagerApp.getInstance(), map,
                SyncUserConfig.class, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        Logger2.info("jcs---->loadStoreAiConfig = " + apiRespondData.getRaw());
                        // When the response is not marked successful, both flags keep their old
                        // values, yet the callback below still gets success.
                        if (apiRespondData.isSuccess()) {
                            SyncUserConfig syncUserConfig = (SyncUserConfig) apiRespondData.getResult();
                            // The flag turns on only for config type 20001 with value "1"; a null
                            // result, another type or any other value such as "0" turns it off.
                            if (syncUserConfig != null && syncUserConfig.getConfigTypeNumber() == 20001 && "1".equals(syncUserConfig.getConfigValue())) {
                                AppSettings.cloudUnifiedStudy = true;
                                SdkLogger.getInstance().debug("总部账号配置开启云端统一学习管理");
                                settings.AppSettings.setCloudUnifiedStudy(true);
                            } else {
                                AppSettings.cloudUnifiedStudy = false;
                                settings.AppSettings.setCloudUnifiedStudy(false);
                            }
                            Logger2.info("jcs---->aiManagementCloud = " + AppSettings.cloudUnifiedStudy);
                        }
                        // callback may be null.
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        // On network failure the flags are left unchanged and the error message is
                        // forwarded.
                        SdkLogger.getInstance().debug("接口访问失败：pos/v1/Product/LoadStoreAiConfig" + apiRespondData.getVolleyErrorMessage());
                        if (callback != null) {
                            callback.error(apiRespondData.getVolleyErrorMessage());
                        }
                    }
                }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * 裁剪检测区域，修改识别结果时注册到云端
     */
    public static void cropAndRegisterDetected(final SdkProduct product, final Bitmap bitmap, final AiDetectResult detectResult, String source) {
        // Works only in calc-rods-2 mode with a bitmap; returning before registering is set leaves
        // the flag untouched.
        if (!AiManager.isCalcRods2Mode() || bitmap == null) {
            return;
        }
        if (registering) {
            return;
        }
        registering = true;

        // The location is read on the calling thread, before the background task starts.
        final AiLocation aiLocation = detectResult.getLocation();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Clamps the box into the bitmap: x and y are floored at 0, and right and bottom
                // are capped at the bitmap size. For a 640×480 bitmap and a box (-5, 10, 700,
                // 300), the crop rect is (0, 10, 640, 300).
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int x = (int) aiLocation.getX();
                x = x < 0 ? 0 : x;
                int y = (int) aiLocation.getY();
                y = y < 0 ? 0 : y;
                int right = (int) aiLocation.getRight();
                right = right <= bitmapWidth ? right : bitmapWidth;
                int bottom = (int) aiLocation.getBottom();
                bottom = bottom <= bitmapHeight ? bottom : bitmapHeight;
                Logger2.info("jcs----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                Bitmap croppedBitmap = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), bitmap);
                // Only the "modify_result" source is saved and uploaded; any other source releases
                // the registering flag at once.
                if (source == "modify_result") {
                    // A fresh id is generated, so a repeated correction for the same barcode
                    // creates a new image rather than overwriting one.
                    final String imageId = buildImageId(product.getBarcode());
                    Logger2.info("jcs----->本地生成imageId = " + imageId);
                    saveAndRegisterImage(imageId, croppedBitmap, new app.callback.ResultCallback() {
                        @Override
                        public void error(String error) {
                            registering = false;
                        }

                        @Override
                        public void success() {
                            // The cloud record is written only after the file upload succeeded,
                            // with operateType "2" and no feature; every outcome releases
                            // registering.
                            uploadRegisterPicture(imageId, "2", null, new app.callback.ResultCallback() {
                                @Override
                                public void error(String error) {
                                    registering = false;
                                }

                                @Override
                                public void success() {
                                    registering = false;
                                }
                            });
                        }
                    });
                } else {
                    registering = false;
                }
            }
        });
    }

    /**
     * 依次裁剪并注册计算棒识别出的图片，全部完成后同步学习列表
     */
    public static void registerPicturesSequentially(final List<AiRegisterPicture> aiRegisterPictures,
                                                    final Bitmap originalBitmap, final app.callback.ResultCallback callback) {
        // Base case, reached with an empty list or after the last picture: runs a full list sync
        // and reports success even if that sync fails or another sync is already running.
        if (ListUtil.isEmpty(aiRegisterPictures)) {
            syncAiImages(new app.callback.ResultCallback() {
                @Override
                public void error(String errorMsg) {
                    callback.success();
                }

                @Override
                public void success() {
                    callback.success();
                }
            });
            return;
        }
        // Removes the head from the caller's list; the callbacks pass the shortened list back in,
        // which drives the iteration.
        AiRegisterPicture aiRegisterPicture = aiRegisterPictures.remove(0);
        // Same clamping as cropAndRegisterDetected, applied to the original bitmap for each
        // picture.
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        int x = (int) aiRegisterPicture.getX();
        x = x < 0 ? 0 : x;
        int y = (int) aiRegisterPicture.getY();
        y = y < 0 ? 0 : y;
        int right = (int) aiRegisterPicture.getRight();
        right = right <= bitmapWidth ? right : bitmapWidth;
        int bottom = (int) aiRegisterPicture.getBottom();
        bottom = bottom <= bitmapHeight ? bottom : bitmapHeight;
        Logger2.info("jcs----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);
        Bitmap croppedBitmap = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), originalBitmap);
        // The picture name becomes the image id as-is, so it must contain "&", otherwise
        // saveAndRegisterImage fails and PictureRegisterCallback starts the rollback.
        String pictureName = aiRegisterPicture.getPicture();
        saveAndRegisterImage(pictureName, croppedBitmap,
                new PictureRegisterCallback(pictureName, aiRegisterPictures, originalBitmap, callback, aiRegisterPicture));
    }

    /**
     * 上传注册图片到云端。
     */
    public static void uploadRegisterPicture(String imageId, String operateType, String feature, final app.callback.ResultCallback callback) {
        // Records an image in the cloud list; it is called after the file itself has been uploaded
        // by saveAndRegisterImage.
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/AiImageUpload");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", RamStatic.valririoAccount.getAccount());
        // The barcode is the part of the id before the first "&". For "6901234&Xy…-7.jpg" it is
        // "6901234"; an id without "&" is sent whole.
        map.put("barcode", imageId.split("&")[0]);
        map.put("imageId", imageId);
        // The feature is omitted when null or empty, as the local-file and crop paths pass null.
        if (StringUtil2.isNotEmpty(feature)) {
            map.put("feature", feature);
        }
        map.put("operateType", operateType);

        ApiClient.addRequestWithRetry(urlString, ManagerApp.getInstance(), map,
                null, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        Logger2.info("jcs---->registerPictureDataCloud 成功");
                        // Success is reported as soon as the request returns, without inspecting
                        // the response body.
                        callback.success();
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        callback.error(apiRespondData.getVolleyErrorMessage());
                    }
                }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * 提取特征值并上传到云端
     */
    public static void registerProductFeature(final SdkProduct product, final Bitmap croppedBitmap) {
        // Extraction below runs on the calling thread; only the save, upload and cloud record are
        // asynchronous.
        if (registering) {
            return;
        }
        registering = true;
        // Leaving early must clear registering again, because it was already set on the line
        // above.
        if (AiRecognitionManager.INSTANCE.getRetailRecognition() == null || AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer() == null || croppedBitmap == null) {
            registering = false;
            return;
        }
        // The buffer is sized by the recognizer's own feature length and filled by extractFeature.
        byte[] featureBytes = new byte[AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer().getByteFeatureLength()];
        int featureResult = AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer().extractFeature(croppedBitmap, featureBytes);
        // Any result other than AIRecognizer.SUCCESS aborts silently.
        if (featureResult != AIRecognizer.SUCCESS) {
            registering = false;
            return;
        }
        // 特征值
        final String feature = Base64.encodeToString(featureBytes, Base64.NO_WRAP);
        // Uses the same id format as cropAndRegisterDetected, so uploadRegisterPicture can split
        // the barcode back out.
        final String imageId = buildImageId(product.getBarcode());
        saveAndRegisterImage(imageId, croppedBitmap, new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                registering = false;
            }

            @Override
            public void success() {
                uploadRegisterPicture(imageId, "2", feature, new ResultCallback() {

                    @Override
                    public void error(String error) {
                        registering = false;
                    }

                    @Override
                    public void success() {
                        registering = false;
                    }
                });
            }
        });
    }

    //*********************************************************************************************辅助方法***************************************************************************************

    /**
     * 保存 Bitmap 到本地目录，并上传到云端存储，回调处理完成后的结果
     */
    public static void saveAndRegisterImage(String imageId, Bitmap croppedBitmap, final app.callback.ResultCallback callback) {
        // The file name is the image id itself, so the id also decides where the JPEG lands.
        String imagePath = AiManager.localCachePath + File.separator + imageId;
        final File file = new File(imagePath);
        // Rejects ids that resolve outside localCachePath, for example through ".." segments or
        // separators. This happens before anything is written or deleted.
        if (imageId != null && !isInsideDir(AiManager.localCachePath, file)) {
            callback.error("注册失败，名称错误");
            return;
        }
        // Ids without "&" are refused because uploadRegisterPicture takes the barcode from the
        // text before "&"; a file already at that path is removed first.
        if (imageId == null || !imageId.contains("&")) {
            if (file.exists()) {
                file.delete();
            }
            callback.error("注册失败，名称错误");
            return;
        }
        try {
            File tFile = new File(AiManager.localCachePath);
            if (!tFile.exists()) {
                tFile.mkdir();
            }
            // JPEG at quality 90; the finally block closes the stream even when compress throws,
            // and the catch below then deletes the partial file.
            FileOutputStream outputStream = new FileOutputStream(imagePath);
            try {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                outputStream.close();
            }
            // 图片本地保存成功，上传到云端
            Logger2.info("jcs---->" + ("图片本地保存成功" + imageId));
            String imgName = imageId;
            // The remote folder is keyed by the current user id, matching the path
            // downloadCloudImages reads from, which is keyed by the collecting user's id.
            String imgPath = "/aistudyproductimage/" + RamStatic.valririoAccount.getUserId() + File.separator;
            AiManager.uploadZipFile(false, 15, imgName, imgPath, imagePath, new AiManager.UploadCallback() {

                @Override
                public void onProgress(long progress) {

                }

                // On failure the local copy is deleted, so a file kept under localCachePath has
                // always been uploaded.
                @Override
                public void onComplete(boolean success, String error) {
                    if (success) {
                        callback.success();
                    } else {
                        if (file.exists()) {
                            file.delete();
                        }
                        callback.error("注册失败：" + error);
                    }
                }
            });
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            callback.error("注册失败：" + e.toString());
        }
    }

    /**
     * 上传本地图片到云端，进行云端注册
     */
    public static void registerLocalImages(final ResultCallback callback) {
        // Reads from modelPicturePath, not localCachePath; each file is decoded and re-saved under
        // localCachePath by saveAndRegisterImage.
        File tFile = new File(AiManager.modelPicturePath);
        if (!(tFile.exists() && tFile.isDirectory())) {
            callback.error("无本地学习列表");
            Logger2.info("jcs--->本地无数据");
            return;
        }
        // listFiles returns null when the path cannot be listed, which is handled the same as an
        // empty folder.
        File[] files = tFile.listFiles();
        if (files == null || files.length <= 0) {
            callback.error("无本地学习列表");
            Logger2.info("jcs--->本地无数据");
            return;
        }
        // A mutable copy is needed because registerNextLocalFile removes entries as it goes.
        List<File> fileLists = new ArrayList<>(files.length);
        Collections.addAll(fileLists, files);
        registerNextLocalFile(fileLists, callback);
    }

    //*********************************************************************************************云端标记与本地不一致同步***************************************************************************************

    static void registerNextLocalFile(final List<File> fileLists, final ResultCallback callback) {
        // Ends only with success: a failure on one file moves on to the next, through
        // LocalUploadCallback and LocalUploadNextCallback.
        if (ListUtil.isNotEmpty(fileLists)) {
            final File file = fileLists.remove(0);
            final String imageId = file.getName();
            // 获取文件路径
            String filePath = file.getAbsolutePath();

            // decodeFile yields null for an unreadable file; compress then throws inside
            // saveAndRegisterImage, and the file is skipped through its error path.
            Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
            saveAndRegisterImage(imageId, originalBitmap, new LocalUploadCallback(imageId, fileLists, callback));
        } else {
            callback.success();
        }
    }

    /**
     * Compares the given ids with the local cloud table. Ids that are given but not in the table
     * are deleted through deleteCloudImage, and table ids that are not given are downloaded and
     * registered. A list sync always follows. For given {A, B} and a table {B, C}, A is deleted
     * and C is downloaded.
     */
    public static void reconcileAiImages(final String[] imageIds, final ResultCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Null or empty input deletes table rows with no condition, then syncs.
                if (imageIds == null || imageIds.length <= 0) {
                    AiImageCloudDao.getInstance().deleteByCondition(null, null);
                    syncThenNotify(callback);
                    return;
                }

                List<String> cloudImages = new ArrayList<>(imageIds.length);
                Collections.addAll(cloudImages, imageIds);

                // Matching uses nested loops, so the cost grows with the product of the two list
                // sizes.
                List<AiImage> aiImages = AiImageCloudDao.getInstance().queryAiImages(null, null, null, null);

                final List<String> deleteImages = new ArrayList<>();
                final List<String> downloadImages = new ArrayList<>();

                // 检测删除
                for(String imageId : cloudImages) {
                    boolean existd = false;
                    if (ListUtil.isNotEmpty(aiImages)) {
                        for(AiImage aiImage : aiImages) {
                            if (aiImage.getImageId().equals(imageId)) {
                                existd = true;
                                break;
                            }
                        }
                    }
                    if (!existd) {
                        deleteImages.add(imageId);
                    }
                }

                // 检测下载
                if (ListUtil.isNotEmpty(aiImages)) {
                    for(AiImage aiImage : aiImages) {
                        boolean existd = false;
                        if (ListUtil.isNotEmpty(cloudImages)) {
                            for(String imageId : cloudImages) {
                                if (aiImage.getImageId().equals(imageId)) {
                                    existd = true;
                                    break;
                                }
                            }
                        }
                        if (!existd) {
                            downloadImages.add(aiImage.getImageId());
                        }
                    }
                }

                // Nothing differs, so only the list sync runs.
                if (!ListUtil.isNotEmpty(deleteImages) && !ListUtil.isNotEmpty(downloadImages)) {
                    syncThenNotify(callback);
                    return;
                }

                // Second stage, run after deletions finish; its error method is never called here,
                // because both deletion outcomes call success.
                final app.callback.ResultCallback finish = new app.callback.ResultCallback() {
                    @Override
                    public void error(String errorMsg) {

                    }

                    @Override
                    public void success() {
                        if (ListUtil.isNotEmpty(downloadImages)) {
                            // Only rows still stored for the missing ids can be downloaded; when
                            // none are found, the code falls through to a plain sync.
                            List<AiImageCloud> cloudImages = AiImageCloudDao.getInstance().queryByImageIds(downloadImages);
                            if (ListUtil.isNotEmpty(cloudImages)) {
                                // downloadCloudImages also deletes rows flagged isDelete instead
                                // of adding their paths.
                                downloadCloudImages(cloudImages, new ArrayList<>(cloudImages.size()), new PathListCallback() {
                                    @Override
                                    public void onPathsReady(List<String> paths) {
                                        // The sync runs whether the registration succeeded or
                                        // failed.
                                        AiManager.zipAndRegister(paths, new ResultCallback() {
                                            @Override
                                            public void error(String error) {
                                                syncThenNotify(callback);
                                            }

                                            @Override
                                            public void success() {
                                                syncThenNotify(callback);
                                            }
                                        });
                                    }
                                });
                                return;
                            }
                        }
                        syncThenNotify(callback);
                    }
                };

                // 先执行删除，后执行下载同步
                if (ListUtil.isNotEmpty(deleteImages)) {
                    Logger2.info("jcs---->" + ("计算棒需要删除的商品总数：" + " = " + deleteImages.size()));
                    // Deletion errors are ignored: both outcomes continue to the download stage.
                    deleteCloudImages(deleteImages, new ResultCallback() {
                        @Override
                        public void error(String errorMsg) {
                            finish.success();
                        }

                        @Override
                        public void success() {
                            finish.success();
                        }
                    });
                } else {
                    finish.success();
                }
            }
        });
    }

    //*********************************************************************************************网络拉取与下载***************************************************************************************

    public static String buildImageId(String barcode) {
        // Builds barcode&<28 random alphanumerics>-<userId>.jpg. The "&" is what
        // saveAndRegisterImage requires and uploadRegisterPicture splits on, and the ".jpg"
        // matches the JPEG written there.
        return barcode + "&" + AmountUtils.randomAlphanumeric(28) + "-" + RamStatic.valririoAccount.getUserId() + ".jpg";
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps a sibling such as /data/cache2/x from passing for base /data/cache. The base directory
     * itself does not count as inside, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 异步裁剪图片（后台线程）
     *
     * @param originBitmap 原图
     * @param imageName    保存图片名称
     * @param detectResult 检测结果
     */
    public static void saveCroppedImageAsync(final String savePath, final String imageName, final Bitmap originBitmap,
                                             final AiDetectResult detectResult) {
        // Crops and saves on TaskExecutor; nothing is uploaded or recorded.
        TaskExecutor.getInstance().execute(() -> saveCroppedImage(originBitmap, detectResult, savePath, imageName));
    }

    private static void saveCroppedImage(Bitmap bitmap, AiDetectResult detectResult, String savePath, String imageName) {
        // A null bitmap is ignored; detectResult is assumed to be non-null.
        if (bitmap == null) {
            return;
        }
        AiLocation aiLocation = detectResult.getLocation();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Same box clamping as cropAndRegisterDetected.
        int x = (int) aiLocation.getX();
        x = x < 0 ? 0 : x;
        int y = (int) aiLocation.getY();
        y = y < 0 ? 0 : y;
        int right = (int) aiLocation.getRight();
        right = right <= bitmapWidth ? right : bitmapWidth;
        int bottom = (int) aiLocation.getBottom();
        bottom = bottom <= bitmapHeight ? bottom : bitmapHeight;
        Logger2.info("jcs----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
        Bitmap croppedBitmap = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), bitmap);
        AiManager.saveBitmap(croppedBitmap, savePath + File.separator + imageName);
    }

    /**
     * Walks the rows one at a time and collects the local path of each image that is present, then
     * calls done once. For rows [A isDelete=1, B already on disk, C downloaded, D download
     * failed], done receives [B, C]. The class lock covers a single call; steps continued from
     * asynchronous callbacks take it again.
     */
    static synchronized void downloadCloudImages(final List<AiImageCloud> cloudImages,
                                    final List<String> localPathList, final PathListCallback done) {
        if (!ListUtil.isNotEmpty(cloudImages)) {
            done.onPathsReady(localPathList);
            return;
        }
        // Removes from the caller's list, which is why CloudFirstPageCallback keeps a copy.
        final AiImageCloud tSdkItemCloud = cloudImages.remove(0);
        /* isDelete 为 1 时删除计算棒已注册数据 */
        if (tSdkItemCloud.getIsDelete() == 1) {
            deleteCloudImage(tSdkItemCloud.getImageId(), new app.callback.ResultCallback() {
                @Override
                public void error(String error) {
                    downloadCloudImages(cloudImages, localPathList, done);
                }

                @Override
                public void success() {
                    downloadCloudImages(cloudImages, localPathList, done);
                }
            });
            return;
        }
        String imgName = tSdkItemCloud.getImageId();
        String tRoot = AiManager.modelPicturePath;
        String path = tRoot + File.separator + imgName;
        File tFile = new File(tRoot);
        if (!tFile.exists()) {
            tFile.mkdir();
        }
        tFile = new File(path);
        // Ids that resolve outside modelPicturePath are skipped, not downloaded.
        if (!isInsideDir(tRoot, tFile)) {
            Logger2.info("jcs---->图片名称无效，跳过 = " + imgName);
            downloadCloudImages(cloudImages, localPathList, done);
            return;
        }
        // 判断图片是否已经存在
        if (!tFile.exists()) {
            // The remote location is keyed by the collecting user's id, matching the folder
            // saveAndRegisterImage uploads to.
            String imgUrl = "https://custfile.example/aistudyproductimage/" + tSdkItemCloud.getCollectUserId() + File.separator + tSdkItemCloud.getImageId();
            Logger2.info("jcs---->本地不存在 需下载 imgUrl = " + imgUrl);
            AiManager.downloadImage(path, imgUrl, new app.callback.ResultCallback() {
                @Override
                public void success() {
                    localPathList.add(path);
                    downloadCloudImages(cloudImages, localPathList, done);
                }

                @Override
                public void error(String error) {
                    // 下载失败跳过不影响后续下载队列
                    downloadCloudImages(cloudImages, localPathList, done);
                }
            });
        } else {
            // A file already on disk is reused without checking its content.
            Logger2.info("jcs---->" + ("本地已存在无需下载"));
            localPathList.add(path);
            downloadCloudImages(cloudImages, localPathList, done);
        }
    }

    /**
     * Walks the rows one at a time and always ends with success; a failed image download or
     * extraction only skips that row. It assumes the retail recognizer exists, which syncAiImages
     * checks before starting.
     */
    static void extractCloudFeatures(final List<AiImageCloud> cloudImages, final app.callback.ResultCallback callback) {
        if (!ListUtil.isNotEmpty(cloudImages)) {
            callback.success();
            return;
        }
        final AiImageCloud aiImageCloud = cloudImages.remove(0);
        // Rows marked deleted are removed from the local table, and nothing is downloaded for
        // them.
        if (aiImageCloud.getIsDelete() == 1) {
            AiImageCloudDao.getInstance().deleteByImageId(aiImageCloud.getImageId());
            // 处理下一个
            extractCloudFeatures(cloudImages, callback);
            return;
        }

        // A cloud feature is kept as-is unless local extraction is forced by useLocalFeature.
        if (!useLocalFeature && StringUtil2.isEmpty(aiImageCloud.getFeature()) == false) {
            Logger2.info("jcs---->" + ("特征值已经存在"));
            AiImageCloudDao.getInstance().save(aiImageCloud);
            // 处理下一个
            extractCloudFeatures(cloudImages, callback);
            return;
        }

        // Rows for barcodes with no enabled local product are skipped without being saved.
        boolean productExist = ProductDao.getInstance().existsWith("barcode=? AND enable=?",
                new String[]{aiImageCloud.getBarcode(), "1"});
        if (!productExist) {
            Logger2.info("jcs---->" + ("本地不存在该商品，不处理 = " + aiImageCloud.getBarcode()));
            extractCloudFeatures(cloudImages, callback);
            return;
        }

        Logger2.info("jcs---->" + ("本地提取特征值"));
        AiManager.ensureCloudImage(aiImageCloud, new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                extractCloudFeatures(cloudImages, callback);
            }

            @Override
            public void success() {
                String imagePath = AiManager.modelPicturePath + File.separator + aiImageCloud.getImageId();
                // The path is checked against the base directory before decoding; an id that
                // escapes it yields no bitmap, and the row is left unsaved.
                Bitmap bitmap = isInsideDir(AiManager.modelPicturePath, new File(imagePath))
                        ? BitmapFactory.decodeFile(imagePath) : null;
                if (bitmap != null) {
                    byte[] featureBytes = new byte[AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer().getByteFeatureLength()];
                    int code = AiRecognitionManager.INSTANCE.getRetailRecognition().getAIRecognizer().extractFeature(bitmap, featureBytes);
                    Logger2.info("jcs---->" + ("currentThread 特征值提取结果 = " + code));
                    // A row is saved only when extraction succeeds, so rows that fail stay out of
                    // the table.
                    if (code == AIRecognizer.SUCCESS) {
                        // NO_WRAP keeps the stored string free of line breaks.
                        String feature = Base64.encodeToString(featureBytes, Base64.NO_WRAP);
                        aiImageCloud.setFeature(feature);
                        // 记录特征值
                        AiImageCloudDao.getInstance().save(aiImageCloud);
                    }
                }
                // 处理下一个
                extractCloudFeatures(cloudImages, callback);
            }
        });
    }

    /**
     * 同步学习列表，完成后通过回调通知
     *
     * @param callback 回调
     */
    private static void syncThenNotify(final app.callback.ResultCallback callback) {
        // Forwards both outcomes of a full sync to the caller, so a sync already in progress shows
        // up as an error.
        syncAiImages(new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                callback.error(error);
            }

            @Override
            public void success() {
                callback.success();
            }
        });
    }

    //*********************************************************************************************接口回调***************************************************************************************

    /**
     * 删除计算棒已注册数据，成功后删除本地记录
     */
    private static void deleteCloudImage(final String imageId, final app.callback.ResultCallback callback) {
        // Removes a registration from the device over USB; the local table row is dropped only
        // when the device confirms, so a failed delete keeps the row.
        CalcRodsUsbClient.getInstance().delete(imageId, new CalcRodsUsbClient.ResponseCallback() {

            @Override
            public void error(String error) {
                Logger2.info("jcs---->失败 删除计算棒已注册数据：" + imageId);
                callback.error(error);
            }

            @Override
            public void success(AiRespondData aiRespondData) {
                Logger2.info("jcs---->成功 删除计算棒已注册数据：" + imageId);
                AiImageCloudDao.getInstance().deleteByImageId(imageId);
                callback.success();
            }
        });
    }

    /**
     * Consumes the list one id at a time; failures are skipped and the end is always success.
     */
    private static void deleteCloudImages(final List<String> deleteImages, final app.callback.ResultCallback callback) {
        if (!ListUtil.isNotEmpty(deleteImages)) {
            callback.success();
            return;
        }

        String imageId = deleteImages.remove(0);
        deleteCloudImage(imageId, new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                deleteCloudImages(deleteImages, callback);
            }

            @Override
            public void success() {
                deleteCloudImages(deleteImages, callback);
            }
        });
    }

    /**
     * Rollback after a failed registration: deletes each picture left in the list from the device,
     * then always reports an error. The message is the latest delete failure if one occurred,
     * otherwise the original error; for example, if the second of three deletes fails with "e2",
     * the report carries "e2".
     */
    static void deleteRegisteredPictures(final List<AiRegisterPicture> aiRegisterPictures,
                                                 final String errorMsg, final app.callback.ResultCallback callback) {
        Logger2.info("jcs---->" + ("接口失败，删除计算棒已注册数据"));
        if (!ListUtil.isNotEmpty(aiRegisterPictures)) {
            callback.error("学习失败：" + errorMsg);
            return;
        }
        AiRegisterPicture sdkItemCloud = aiRegisterPictures.remove(0);
        deleteCloudImage(sdkItemCloud.getPicture(), new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                deleteRegisteredPictures(aiRegisterPictures, error, callback);
            }

            @Override
            public void success() {
                deleteRegisteredPictures(aiRegisterPictures, errorMsg, callback);
            }
        });
    }

    /**
     * Non-retail paging request with 20 rows per page; every page, not only page 1, is handled by
     * CloudFirstPageCallback.
     */
    static void fetchCloudImagePage(final int pageIndex, final String lastQueryTime, final app.callback.ResultCallback callback) {
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", 20);
        if (StringUtil2.isNotEmpty(lastQueryTime)) {
            map.put("lastQueryTime", lastQueryTime);
        }

        ApiClient.addRequestWithRetry(urlString, ManagerApp.getInstance(), map,
                AiImageResponse.class, 0, new CloudFirstPageCallback(lastQueryTime, callback),
                ApiRequest.defaultRetryPolicy());
    }

    /**
     * 删除门店学习图片
     */
    public static void deleteStoreAiImage(final String imageId, final boolean deleteLocal, final app.callback.ResultCallback callback) {
        // Deletes the image on the server first; only when the server marks success is the local
        // row removed, and when deleteLocal is set, the device registration as well.
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/DelStoreAiImage");
        Map<String, Object> map = new HashMap<>(ApiConfig.defaultParams);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("imageId", imageId);

        ApiClient.addRequestWithRetry(urlString, ManagerApp.getInstance(), map, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    AiImageCloudDao.getInstance().deleteByImageId(imageId);
                    if (deleteLocal) {
                        // With deleteLocal, the device delete decides the final outcome and
                        // removes the table row again on success.
                        deleteCloudImage(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                SdkLogger.getInstance().debug("pos/v1/Product/DelStoreAiImage", "，失败：", apiRespondData.getVolleyErrorMessage());
                callback.error(apiRespondData.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Consumes the caller's list one id at a time; individual failures are skipped and the end is
     * always success.
     */
    public static void deleteStoreAiImages(final List<String> imageIds, final boolean deleteLocal, final app.callback.ResultCallback callback) {
        if (!ListUtil.isNotEmpty(imageIds)) {
            callback.success();
            return;
        }

        String imageId = imageIds.remove(0);
        deleteStoreAiImage(imageId, deleteLocal, new app.callback.ResultCallback() {
            @Override
            public void error(String error) {
                deleteStoreAiImages(imageIds, deleteLocal, callback);
            }

            @Override
            public void success() {
                deleteStoreAiImages(imageIds, deleteLocal, callback);
            }
        });
    }

    /**
     * Receives the local paths gathered by downloadCloudImages, in the order of the rows.
     */
    public interface PathListCallback {
        void onPathsReady(List<String> paths);
    }
}
