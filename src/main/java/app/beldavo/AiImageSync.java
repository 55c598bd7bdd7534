/*
 * Keeps product-learning images in step across the server, a local image cache, the database of
 * cloud image records and the recognizer, which is either a USB calculation device or a retail
 * model. startSync guards against re-entry and creates the model picture folder. It then requests
 * pages of image records starting from the stored last query time: the 50-row batch path in retail
 * mode, with the retail recognizer marked busy, and the 20-row path otherwise. The registration
 * methods crop a bitmap to a box, save it as JPEG, upload the file and then report it to the
 * server. Most list methods take the head of a mutable list and recurse from each callback, so the
 * caller's list is consumed as they run.
 */
package app.beldavo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import com.pospalai.AIRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ai.parse.CalcRodsUsbClient;
import app.callback.ApiClient;
import app.callback.ApiCallback;
import app.callback.ResultCallback;

import app.config.RamStatic;
import app.db.AiImageCloudDao;
import app.db.ProductDao;
import app.log.AppLogger;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ExecutorPools;
import settings.AppSettings;
import ai.recognition.AiRecognitionManager;
import log.Logger2;

/**
 * Has only static members, so the flags below are shared by every caller in the process.
 */
public class AiImageSync {
    /**
     * Set under syncLock when a sync starts, but cleared without the lock in the response
     * callbacks; volatile makes that reset visible to the next startSync check on another thread.
     */
    public static volatile boolean syncing;
    // Own lock for syncing, so the check does not wait on the class lock downloadCloudImages holds.
    private static final Object syncLock = new Object();
    /**
     * Set by registerModifiedImage and registerProductFeature before their work and cleared on
     * each completion path of their save and upload chain; while it is true, both methods return
     * at once, so the request is dropped, not queued.
     */
    private static boolean registering;
    /**
     * Copied from the retail-feature-local setting at the start of a retail sync; when true,
     * extractFeatures extracts a feature locally even for records that already carry one.
     */
    private static boolean needFeature;

    /**
     * Requests one 20-row page of image records for the current account; the lastQueryTime
     * parameter is left out when it is empty.
     */
    static void fetchAiImagePage(int pageIndex, String lastQueryTime, ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> p = new HashMap<>(ApiConfig.commonParams);
        p.put("account", RamStatic.valririoAccount.getAccount());
        p.put("pageIndex", pageIndex);
        p.put("pageSize", 20);
        if (StringUtil2.isNotEmpty(lastQueryTime)) p.put("lastQueryTime", lastQueryTime);
        // The response, parsed as AiImageResponse, goes to RowsResponseListener together with the
        // same lastQueryTime and callback; the request uses the default retry policy.
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), p, AiImageResponse.class, 0, new RowsResponseListener(lastQueryTime, callback), ApiRequest.defaultRetryPolicy());
    }

    /**
     * This is a re-entry guard, checked and set under syncLock. syncing is reset in every
     * callback path, so a callback that never fires blocks later syncs until restart.
     */
    public static void startSync(final ResultCallback callback) {
        // Checking and setting syncing in one synchronized block stops two threads from both
        // seeing false and starting parallel syncs.
        synchronized (syncLock) {
            if (syncing) {
                // A refused caller gets an error at once, on its own thread; the running sync
                // keeps its own callback.
                callback.error("正在同步中");
                return;
            }
            syncing = true;
        }
        // The rest runs on the bounded executor, so startSync returns before any request is sent.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // mkdir creates only the last path element, so if the parent folder is missing,
                // this directory is not created and no error is raised here.
                File t = new File(AiImageManager.modelPicturePath);
                if (!t.exists()) t.mkdir();
                // This stored value is sent with the first page request; when it is empty, that
                // request carries no lastQueryTime.
                String lastQueryTime = AiImageCloudDao.getInstance().getLastQueryTime();
                // Retail mode needs the retail recognizer and its AIRecognizer before any request
                // is made; other modes go straight to the 20-row page request with no recognizer
                // check.
                if (AiImageManager.isRetailMode()) {
                    AiRecognitionManager manager = AiRecognitionManager.INSTANCE;
                    if (manager.getRetailRecognition() != null && manager.getRetailRecognition().getAIRecognizer() != null) {
                        // The recognizer stays busy for the whole sync and is released in both
                        // callbacks below; if neither callback fires, it stays busy.
                        manager.getRetailRecognition().setBusy(true);
                        // needFeature is read once per sync, so a setting change during a sync
                        // takes effect with the next one.
                        needFeature = AppSettings.isRetailFeatureLocal();
                        fetchAiImageBatch(1, lastQueryTime, new ResultCallback() {
                            @Override
                            public void error(String error) {
                                BusProvider.getInstance().post(new ToastEvent(error));
                                // syncing is cleared before the caller's callback runs, so that
                                // callback may start a new sync itself, as registerPictureList and
                                // resyncAfterFailure do.
                                syncing = false;
                                AiRecognitionManager manager = AiRecognitionManager.INSTANCE;
                                manager.getRetailRecognition().setBusy(false);
                                callback.error(error);
                            }

                            @Override
                            public void success() {
                                syncing = false;
                                BusProvider.getInstance().post("学习列表同步成功");
                                AiRecognitionManager manager = AiRecognitionManager.INSTANCE;
                                manager.getRetailRecognition().setBusy(false);
                                callback.success();
                            }
                        });
                    } else {
                        // No request is made on this path, so syncing must be cleared here;
                        // otherwise every later sync would be refused.
                        syncing = false;
                        callback.error("未初始化，请尝试重启");
                        Logger2.debug("sync---->模型未初始化，无法处理数据同步");
                    }
                } else {
                    // The non-retail path uses 20-row pages and neither touches the recognizer nor
                    // sets needFeature.
                    fetchAiImagePage(1, lastQueryTime, new ResultCallback() {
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

    /**
     * Builds the same request as fetchAiImagePage, but with 50 rows per page and PageSyncListener
     * as the handler; only the retail branch of startSync uses it.
     */
    static void fetchAiImageBatch(int pageIndex, String lastQueryTime, ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadAiImages");
        Map<String, Object> p = new HashMap<>(ApiConfig.commonParams);
        p.put("account", RamStatic.valririoAccount.getAccount());
        p.put("pageIndex", pageIndex);
        p.put("pageSize", 50);
        if (StringUtil2.isNotEmpty(lastQueryTime)) p.put("lastQueryTime", lastQueryTime);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), p, AiImageResponse.class, 0, new PageSyncListener(lastQueryTime, callback), ApiRequest.defaultRetryPolicy());
    }

    /**
     * Reads the store's AI config and stores the cloud-management flag twice: in the in-memory
     * config.AppSettings field and through AppSettings.setAiManagementCloud. callback may be null.
     */
    public static void loadStoreAiConfig(final ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/LoadStoreAiConfig");
        Map<String, Object> p = new HashMap<>(ApiConfig.commonParams);
        p.put("account", RamStatic.valririoAccount.getAccount());
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), p, SyncUserConfig.class, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                AppLogger.getInstance().logMessage("接口访问失败：pos/v1/Product/LoadStoreAiConfig" + data.getVolleyErrorMessage());
                if (callback != null) {
                    callback.error(data.getVolleyErrorMessage());
                }
            }

            @Override
            public void success(ApiRespondData data) {
                Logger2.debug("sync---->loadStoreAiConfig = " + data.getRaw());
                // When the response is not a success, the flag keeps its old value, but the
                // callback still gets success.
                if (data.isSuccess()) {
                    SyncUserConfig userConfig = (SyncUserConfig) data.getResult();
                    // Cloud management turns on only for config type 20001 with value "1"; a null
                    // result, another type or any other value, such as "0" or "true", turns it
                    // off.
                    if (userConfig != null && userConfig.getConfigTypeNumber() == 20001 && "1".equals(userConfig.getConfigValue())) {
                        config.AppSettings.aiManagementCloud = true;
                        AppLogger.getInstance().logMessage("总部账号配置开启云端统一学习管理");
                        AppSettings.setAiManagementCloud(true);
                    } else {
                        config.AppSettings.aiManagementCloud = false;
                        AppSettings.setAiManagementCloud(false);
                    }
                    Logger2.debug("sync---->aiManagementCloud = " + config.AppSettings.aiManagementCloud);
                }
                if (callback != null) {
                    callback.success();
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Works only in calc-rods-2 mode with a non-null bitmap. It crops the detected box, and for
     * the modify_result operate type it saves and uploads the crop, then reports it with operate
     * type "2" and no feature. result must be non-null, because its location is read before the
     * background task starts.
     */
    public static void registerModifiedImage(final SdkProduct product, final Bitmap bitmap, final AiDetectResult result, final String operateType) {
        if (AiImageManager.isCalcRods2Mode() && bitmap != null) {
            if (registering) return;
            registering = true;
            // The location is read on the calling thread, but the bitmap is cropped later on the
            // executor thread.
            final AiLocation location = result.getLocation();
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Clamps the box to the bitmap: left and top are raised to 0, and right and
                    // bottom are lowered to the width and height. The int casts truncate toward
                    // zero, so for a 640x480 bitmap a box of (-12.4, 30.9, 700, 500) becomes
                    // Rect(0, 30, 640, 480).
                    int x = (int) location.getX();
                    if (x < 0) x = 0;
                    int y = (int) location.getY();
                    if (y < 0) y = 0;
                    int right = (int) location.getRight();
                    if (right > w) right = w;
                    int bottom = (int) location.getBottom();
                    if (bottom > h) bottom = h;
                    Logger2.debug("sync----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
                    Bitmap b = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), bitmap);
                    if (operateType == "modify_result") {
                        // A fresh image id is made on each call, so repeated registrations of the
                        // same barcode create separate images.
                        final String imageId = AiImageSync.buildImageId(product.getBarcode());
                        Logger2.debug("sync----->本地生成imageId = " + imageId);
                        AiImageSync.saveAndUploadImage(imageId, b, new ResultCallback() {
                            @Override
                            public void error(String e) {
                                registering = false;
                            }

                            @Override
                            public void success() {
                                // The server is told about the image only after the file upload
                                // succeeded; operate type "2" is sent, and the null feature means
                                // no feature parameter.
                                AiImageSync.uploadAiImage(imageId, "2", null, new ResultCallback() {
                                    @Override
                                    public void error(String e) {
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
                        // Other operate types crop the image but register nothing, so the flag is
                        // released here.
                        registering = false;
                    }
                }
            });
        }
    }

    /**
     * Handles one picture per call: it removes the first entry, crops that area from sourceBitmap,
     * and saves and uploads it, handing the remaining list to PictureUploadCallback. When the list
     * is empty, a sync is started, and resultCallback gets success even if that sync fails or is
     * refused because one is already running.
     */
    public static void registerPictureList(final List<AiRegisterPicture> list, final Bitmap sourceBitmap, final ResultCallback resultCallback) {
        if (ListUtil.isEmpty(list)) {
            startSync(new ResultCallback() {
                @Override
                public void error(String e) {
                    resultCallback.success();
                }

                @Override
                public void success() {
                    resultCallback.success();
                }
            });
        } else {
            // Removing the head shrinks the caller's list; the entry just removed travels on to
            // PictureUploadCallback as rp.
            AiRegisterPicture rp = list.remove(0);
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            // Same clamping as in registerModifiedImage, here against sourceBitmap, which is read
            // on the calling thread.
            int x = (int) rp.getX();
            if (x < 0) x = 0;
            int y = (int) rp.getY();
            if (y < 0) y = 0;
            int right = (int) rp.getRight();
            if (right > w) right = w;
            int bottom = (int) rp.getBottom();
            if (bottom > h) bottom = h;
            Logger2.debug("sync----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);
            Bitmap b = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), sourceBitmap);
            // The picture value is used unchanged as the image id, so it must contain '&', or
            // saveAndUploadImage rejects it.
            final String imageId = rp.getPicture();
            saveAndUploadImage(imageId, b, new PictureUploadCallback(imageId, list, sourceBitmap, resultCallback, rp));
        }
    }

    /**
     * Reports an uploaded image to the server. The barcode sent is the part of imageId before the
     * first '&', so "6901&abc-17.jpg" gives "6901"; an id with no '&' is sent whole as its own
     * barcode. feature is added only when it is non-empty.
     */
    public static void uploadAiImage(String imageId, String operateType, String feature, final ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/AiImageUpload");
        Map<String, Object> p = new HashMap<>(ApiConfig.commonParams);
        p.put("account", RamStatic.valririoAccount.getAccount());
        p.put("barcode", imageId.split("&")[0]);
        p.put("imageId", imageId);
        if (StringUtil2.isNotEmpty(feature)) p.put("feature", feature);
        p.put("operateType", operateType);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), p, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                Logger2.debug("sync---->registerPictureDataCloud 成功");
                // Success is forwarded without checking data.isSuccess(), unlike
                // deleteStoreAiImage, so any response that reaches this handler counts as success.
                callback.success();
            }

            @Override
            public void error(ApiRespondData data) {
                callback.error(data.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Extracts a feature from the whole bitmap with the retail AIRecognizer on the calling thread,
     * then saves and uploads the bitmap under a new image id, and finally reports it with operate
     * type "2" and the Base64 feature.
     */
    public static void registerProductFeature(final SdkProduct product, final Bitmap bitmap) {
        if (registering) return;
        registering = true;
        AiRecognitionManager manager = AiRecognitionManager.INSTANCE;
        // registering was already set to true before this early return, so it is cleared again
        // when the recognizer or bitmap is missing.
        if (manager.getRetailRecognition() == null || manager.getRetailRecognition().getAIRecognizer() == null || bitmap == null) {
            registering = false;
            return;
        }
        // The buffer is sized by the recognizer; extractFeature fills it and returns a status code
        // that is compared with AIRecognizer.SUCCESS.
        byte[] f = new byte[manager.getRetailRecognition().getAIRecognizer().getByteFeatureLength()];
        int result = manager.getRetailRecognition().getAIRecognizer().extractFeature(bitmap, f);
        // When extraction does not return SUCCESS, registering is reset so later calls to this
        // method and to registerModifiedImage are not blocked.
        if (result == AIRecognizer.SUCCESS) {
            // NO_WRAP keeps line breaks out of the Base64 text sent as a request parameter.
            final String feature = Base64.encodeToString(f, Base64.NO_WRAP);
            final String imageId = AiImageSync.buildImageId(product.getBarcode());
            AiImageSync.saveAndUploadImage(imageId, bitmap, new ResultCallback() {
                @Override
                public void error(String e) {
                    registering = false;
                }

                @Override
                public void success() {
                    AiImageSync.uploadAiImage(imageId, "2", feature, new ResultCallback() {
                        @Override
                        public void error(String e) {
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

    /**
     * Writes bitmap as a JPEG at quality 90 into the local cache, named by imageId, then uploads
     * that file with uploadZipFile. An id that is null or has no '&' is refused, and any file with
     * that name is deleted first. If the upload fails or an exception is thrown, the local file is
     * removed before the caller gets an error.
     */
    public static void saveAndUploadImage(final String imageId, Bitmap bitmap, final ResultCallback resultCallback) {
        final String imageFilePath = AiImageManager.localCachePath + File.separator + imageId;
        final File f = new File(imageFilePath);
        if (imageId == null || !imageId.contains("&")) {
            if (f.exists()) f.delete();
            resultCallback.error("注册失败，名称错误");
        } else {
            try {
                // mkdir creates only the last folder level; if its parent is missing, opening the
                // stream below throws and lands in the catch.
                if (!new File(AiImageManager.localCachePath).exists()) {
                    new File(AiImageManager.localCachePath).mkdir();
                }
                // If compress or close throws, the partial file is deleted by the catch block
                // below. The stream is closed on that path as well.
                FileOutputStream fos = new FileOutputStream(imageFilePath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } finally {
                    fos.close();
                }
                Logger2.debug("sync---->图片本地保存成功" + imageId);
                // The remote folder is built from the current user's id; downloadCloudImages reads
                // from the same folder layout, using the collecting user's id.
                AiImageManager.uploadZipFile(false, 15, imageId, "/aistudyproductimage/" + RamStatic.valririoAccount.getUserId() + File.separator, imageFilePath, new AiImageManager.UploadCallback() {
                    @Override
                    public void onProgress(long percent) {
                    }

                    @Override
                    public void onComplete(boolean success, String error) {
                        if (success) {
                            resultCallback.success();
                        } else {
                            if (f.exists()) f.delete();
                            resultCallback.error("注册失败：" + error);
                        }
                    }
                });
            } catch (Exception e) {
                if (f.exists()) f.delete();
                resultCallback.error("注册失败：" + e.toString());
            }
        }
    }

    /**
     * Uploads every file in the model picture folder one after another through
     * registerLocalImages. A missing folder, a path that is not a folder and an empty folder all
     * give the same error; listFiles returns the files in no guaranteed order.
     */
    public static void loadLocalImages(final ResultCallback callback) {
        File localPicPath = new File(AiImageManager.modelPicturePath);
        if (localPicPath.exists() && localPicPath.isDirectory()) {
            File[] files = localPicPath.listFiles();
            if (files != null && files.length > 0) {
                List<File> list = new ArrayList<>(files.length);
                Collections.addAll(list, files);
                registerLocalImages(list, callback);
            } else {
                callback.error("无本地学习列表");
                Logger2.debug("sync--->本地无数据");
            }
        } else {
            callback.error("无本地学习列表");
            Logger2.debug("sync--->本地无数据");
        }
    }

    /**
     * Takes the first file, decodes it and uploads it under its own file name, handing the rest of
     * the list to StepTwoCallback. A file that fails to decode gives a null bitmap, which
     * saveAndUploadImage turns into an error; a file name without '&' is refused there too.
     */
    static void registerLocalImages(final List<File> list, final ResultCallback callback) {
        if (ListUtil.isNotEmpty(list)) {
            File f = list.remove(0);
            final String name = f.getName();
            Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
            saveAndUploadImage(name, b, new StepTwoCallback(name, list, callback));
        } else {
            callback.success();
        }
    }

    /**
     * Gets the paths that exist locally once downloadCloudImages has worked through its whole
     * list.
     */
    public interface SyncCallback {

        void onFinish(List<String> localList);
    }

    /**
     * For each record, a deleted one is removed from the device, and from the database when that
     * succeeds; any other is downloaded into the model picture folder unless it is already there.
     * The paths of files that were already present or were just downloaded go into localList,
     * which is handed to Listener once the list is empty. A failed delete or download just moves
     * on. Being static synchronized, a continuation arriving from a callback on another thread
     * waits for the class lock.
     */
    static synchronized void downloadCloudImages(final List<AiImageCloud> list, final List<String> localList, final SyncCallback Listener) {
        if (ListUtil.isNotEmpty(list)) {
            AiImageCloud cloudImage = list.remove(0);
            if (cloudImage.getIsDelete() == 1) {
                deleteCalcBarcodeData(cloudImage.getImageId(), new ResultCallback() {
                    @Override
                    public void error(String e) {
                        downloadCloudImages(list, localList, Listener);
                    }

                    @Override
                    public void success() {
                        downloadCloudImages(list, localList, Listener);
                    }
                });
            } else {
                // The only check is whether the file exists: a file with the same id is reused
                // without comparing its content.
                final String localPath = AiImageManager.modelPicturePath + File.separator + cloudImage.getImageId();
                if (!new File(AiImageManager.modelPicturePath).exists()) {
                    new File(AiImageManager.modelPicturePath).mkdir();
                }
                if (new File(localPath).exists()) {
                    Logger2.debug("sync---->本地已存在无需下载");
                    localList.add(localPath);
                    downloadCloudImages(list, localList, Listener);
                } else {
                    // The URL joins the collecting user's id and the image id, matching the folder
                    // layout saveAndUploadImage uploads into.
                    String imgUrl = "https://files.example/aistudyproductimage/" + cloudImage.getCollectUserId() + File.separator + cloudImage.getImageId();
                    Logger2.debug("sync---->本地不存在 需下载 imgUrl = " + imgUrl);
                    AiImageManager.downloadImage(localPath, imgUrl, new ResultCallback() {
                        @Override
                        public void success() {
                            localList.add(localPath);
                            downloadCloudImages(list, localList, Listener);
                        }

                        @Override
                        public void error(String e) {
                            downloadCloudImages(list, localList, Listener);
                        }
                    });
                }
            }
        } else {
            Listener.onFinish(localList);
        }
    }

    /**
     * Works through the records one by one. Deleted ones are removed from the database. Ones that
     * need a feature, because needFeature is set or they have none, are handled only if an enabled
     * product has that barcode. Records that already carry a feature while needFeature is false
     * are saved unchanged. callback gets success once the list is empty.
     */
    static void extractFeatures(List<AiImageCloud> list, ResultCallback callback) {
        if (ListUtil.isNotEmpty(list)) {
            AiImageCloud cloudImage = list.remove(0);
            if (cloudImage.getIsDelete() == 1) {
                AiImageCloudDao.getInstance().deleteByImageId(cloudImage.getImageId());
                extractFeatures(list, callback);
            } else if (needFeature || StringUtil2.isEmpty(cloudImage.getFeature())) {
                // Records whose barcode has no enabled local product are skipped and not stored at
                // all.
                if (ProductDao.getInstance().exists("barcode=? AND enable=?", new String[]{cloudImage.getBarcode(), "1"})) {
                    Logger2.debug("sync---->本地提取特征值");
                    AiImageManager.ensureCloudImage(cloudImage, new ResultCallback() {
                        @Override
                        public void success() {
                            // After ensureCloudImage reports success, the file is decoded from the
                            // model picture folder under the image id; a missing or unreadable
                            // file gives null, and the record is skipped.
                            Bitmap bm = BitmapFactory.decodeFile(AiImageManager.modelPicturePath + File.separator + cloudImage.getImageId());
                            if (bm != null) {
                                AiRecognitionManager manager = AiRecognitionManager.INSTANCE;
                                byte[] feature = new byte[manager.getRetailRecognition().getByteFeatureLength()];
                                int result = manager.getRetailRecognition().extractFeature(bm, feature);
                                Logger2.debug("sync---->currentThread 特征值提取结果 = " + result);
                                // Only a successful extraction saves the record, now carrying its
                                // Base64 feature; a failed extraction leaves it unsaved, and the
                                // walk continues either way.
                                if (result == AIRecognizer.SUCCESS) {
                                    String f = Base64.encodeToString(feature, Base64.NO_WRAP);
                                    cloudImage.setFeature(f);
                                    AiImageCloudDao.getInstance().save(cloudImage);
                                }
                            }
                            extractFeatures(list, callback);
                        }

                        @Override
                        public void error(String e) {
                            extractFeatures(list, callback);
                        }
                    });
                } else {
                    Logger2.debug("sync---->本地不存在该商品，不处理 = " + cloudImage.getBarcode());
                    extractFeatures(list, callback);
                }
            } else {
                Logger2.debug("sync---->特征值已经存在");
                AiImageCloudDao.getInstance().save(cloudImage);
                extractFeatures(list, callback);
            }
        } else {
            callback.success();
        }
    }

    /**
     * Deletes each id from the device in list order, ignoring failures, and then reports success;
     * on each successful delete, deleteCalcBarcodeData also removes the database record.
     */
    private static void deleteCloudImages(final List<String> list, final ResultCallback callback) {
        if (ListUtil.isNotEmpty(list)) {
            String imageId = list.remove(0);
            deleteCalcBarcodeData(imageId, new ResultCallback() {
                @Override
                public void error(String e) {
                    deleteCloudImages(list, callback);
                }

                @Override
                public void success() {
                    deleteCloudImages(list, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * Removes each listed picture from the device and then always ends in an error. A failed
     * delete's message replaces msg from then on, so with msg "timeout", a second entry failing
     * with "busy" and a third succeeding, the final error carries "busy" after the fixed prefix.
     */
    static void rollbackRegistration(final List<AiRegisterPicture> list, final String msg, final ResultCallback callback) {
        Logger2.debug("sync---->接口失败，删除计算棒已注册数据");
        if (ListUtil.isNotEmpty(list)) {
            AiRegisterPicture rp = list.remove(0);
            deleteCalcBarcodeData(rp.getPicture(), new ResultCallback() {
                @Override
                public void error(String e) {
                    rollbackRegistration(list, e, callback);
                }

                @Override
                public void success() {
                    rollbackRegistration(list, msg, callback);
                }
            });
        } else {
            callback.error("学习失败：" + msg);
        }
    }

    /**
     * Asks the server to delete the image. Only when data.isSuccess() is the database record
     * removed and, if deleteLocal is set, the device entry deleted; that device delete then
     * decides the callback's result. A response that is not a success reports
     * getVolleyErrorMessage as the error.
     */
    public static void deleteStoreAiImage(final String imageId, final boolean deleteLocal, final ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Product/DelStoreAiImage");
        Map<String, Object> p = new HashMap<>(ApiConfig.commonParams);
        p.put("account", RamStatic.valririoAccount.getAccount());
        p.put("imageId", imageId);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), p, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                AppLogger.getInstance().logMessage("pos/v1/Product/DelStoreAiImage", "，失败：", data.getVolleyErrorMessage());
                callback.error(data.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    AiImageCloudDao.getInstance().deleteByImageId(imageId);
                    if (deleteLocal) {
                        deleteCalcBarcodeData(imageId, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.error(data.getVolleyErrorMessage());
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Deletes the ids one at a time in list order, going on past each failure, and reports success
     * once the list is empty, whatever the single results were.
     */
    public static void deleteStoreAiImages(final List<String> list, final boolean deleteLocal, final ResultCallback callback) {
        if (ListUtil.isNotEmpty(list)) {
            String imageId = list.remove(0);
            deleteStoreAiImage(imageId, deleteLocal, new ResultCallback() {
                @Override
                public void error(String e) {
                    deleteStoreAiImages(list, deleteLocal, callback);
                }

                @Override
                public void success() {
                    deleteStoreAiImages(list, deleteLocal, callback);
                }
            });
        } else {
            callback.success();
        }
    }

    /**
     * 保存检测框内的截图
     */
    private static void saveDetectedCrop(Bitmap source, AiDetectResult result, String barCode, String imageId) {
        // A null source is ignored without a report; result must be non-null, because its location
        // is read next.
        if (source == null) {
            return;
        }
        AiLocation location = result.getLocation();
        int w = source.getWidth();
        int h = source.getHeight();
        int x = (int) location.getX();
        if (x < 0) x = 0;
        int y = (int) location.getY();
        if (y < 0) y = 0;
        int right = (int) location.getRight();
        if (right > w) right = w;
        int bottom = (int) location.getBottom();
        if (bottom > h) bottom = h;
        Logger2.debug("sync----> x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);
        // Same clamping as in registerModifiedImage, with the crop then stored through
        // saveMarkedImage under barCode and imageId.
        Bitmap cropped = ImagePathUtil.cropBitmap(new Rect(x, y, right, bottom), source);
        AiImageManager.saveMarkedImage(barCode, imageId, cropped, true);
    }

    /**
     * Starts a sync and passes on its outcome unchanged. reconcileImages uses it on every path
     * that finishes; if a sync is already running, the refusal reaches the caller as an error.
     */
    private static void resyncAfterFailure(final ResultCallback callback) {
        AiImageSync.startSync(new ResultCallback() {
            @Override
            public void error(String e) {
                callback.error(e);
            }

            @Override
            public void success() {
                callback.success();
            }
        });
    }

    /**
     * Compares reportedIds with the image ids in the database, working on the executor. Reported
     * ids with no local record are deleted from the device. Local ids that were not reported are
     * downloaded and passed to zipAndRegister. A sync then runs. A null or empty array skips the
     * comparison, calls deleteByCondition on the DAO and only syncs.
     */
    public static void reconcileImages(final String[] reportedIds, final ResultCallback callback) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (reportedIds == null || reportedIds.length <= 0) {
                    // 传入列表为空，清空本地记录
                    AiImageCloudDao.getInstance().deleteByCondition(null, null);
                    resyncAfterFailure(callback);
                    return;
                }

                List<String> serverIds = new ArrayList<>(reportedIds.length);
                Collections.addAll(serverIds, reportedIds);

                // 双向对比，寻找不一致的数据
                List<AiImage> localImages = AiImageCloudDao.getInstance().queryAiImages(null, null, null, null);
                List<String> needToDownload = new ArrayList<>();      // 本地有，传入列表没有 (下载)
                List<String> needToDelete = new ArrayList<>();        // 传入列表有，本地没有 (删除)

                // 遍历传入 ID，看本地是否存在
                for (String serverId : serverIds) {
                    boolean existInLocal = false;
                    if (ListUtil.isNotEmpty(localImages)) {
                        for (AiImage localImg : localImages) {
                            if (localImg.getImageId().equals(serverId)) {
                                existInLocal = true;
                                break;
                            }
                        }
                    }
                    if (!existInLocal) {
                        needToDelete.add(serverId);
                    }
                }

                // 遍历本地 ID，看传入列表是否存在
                if (ListUtil.isNotEmpty(localImages)) {
                    for (AiImage localImg : localImages) {
                        boolean existInServer = false;
                        if (ListUtil.isNotEmpty(serverIds)) {
                            for (String serverId : serverIds) {
                                if (localImg.getImageId().equals(serverId)) {
                                    existInServer = true;
                                    break;
                                }
                            }
                        }
                        if (!existInServer) {
                            needToDownload.add(localImg.getImageId());
                        }
                    }
                }

                // 如果两边都一致，直接拉取最新数据收尾
                if (!ListUtil.isNotEmpty(needToDownload) && !ListUtil.isNotEmpty(needToDelete)) {
                    AiImageSync.resyncAfterFailure(callback);
                    return;
                }

                // 定义后续执行的连锁回调 (自动补全/清理)
                ResultCallback finish = new ResultCallback() {
                    @Override
                    public void success() {
                        if (ListUtil.isNotEmpty(needToDownload)) {
                            // The ids are looked up again, so only those that still have a record
                            // are downloaded; if none remain, the code falls through to a plain
                            // sync.
                            List<AiImageCloud> downloadList = AiImageCloudDao.getInstance().queryByImageIds(needToDownload);
                            if (ListUtil.isNotEmpty(downloadList)) {
                                // The new list's capacity matches the record count;
                                // downloadCloudImages fills it with the paths of files that ended
                                // up on disk.
                                AiImageSync.downloadCloudImages(downloadList, new ArrayList<String>(downloadList.size()), new SyncCallback() {
                                    @Override
                                    public void onFinish(List<String> localList) {
                                        // Whatever zipAndRegister reports, a sync follows, and the
                                        // caller's result is that sync's result.
                                        AiImageManager.zipAndRegister(localList, new ResultCallback() {
                                            @Override
                                            public void error(String e) {
                                                AiImageSync.resyncAfterFailure(callback);
                                            }

                                            @Override
                                            public void success() {
                                                AiImageSync.resyncAfterFailure(callback);
                                            }
                                        });
                                    }
                                });
                                // The return stops the fall-through sync below from running a
                                // second time while the download chain is still pending.
                                return;
                            }
                        }
                        // 无需下载或下载名单为空，直接拉取最新
                        AiImageSync.resyncAfterFailure(callback);
                    }

                    @Override
                    public void error(String e) {

                    }
                };

                // 执行删除操作（从计算棒和本地记录中删除）
                if (ListUtil.isNotEmpty(needToDelete)) {
                    Logger2.debug("sync---->计算棒需要删除的商品总数： = " + needToDelete.size());
                    // Delete failures do not stop the reconciliation; both outcomes go on into
                    // finish.
                    AiImageSync.deleteCloudImages(needToDelete, new ResultCallback() {
                        @Override
                        public void success() {
                            finish.success();
                        }

                        @Override
                        public void error(String e) {
                            finish.success();
                        }
                    });
                } else {
                    finish.success();
                }
            }
        });
    }

    /**
     * Joins the barcode, '&', 28 characters from AmountUtils.randomAlphanumeric, '-', the user id
     * and ".jpg"; barcode "6901" with user id 17 gives "6901&" followed by 28 characters and
     * "-17.jpg". The '&' is what saveAndUploadImage requires and what uploadAiImage splits on, so
     * a barcode that contains '&' is cut short there.
     */
    public static String buildImageId(String barCode) {
        return barCode + "&" + AmountUtils.randomAlphanumeric(28) +
                "-" + RamStatic.valririoAccount.getUserId() + ".jpg";
    }

    /**
     * 后台保存检测截图
     */
    public static void saveCropAsync(final String barCode, final String imageId, final Bitmap source,
                                     final AiDetectResult result) {
        // The crop is made when the task runs, so source and result are read on the executor
        // thread, not at the time of the call.
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                saveDetectedCrop(source, result, barCode, imageId);
            }
        });
    }

    /**
     * Deletes the entry from the USB device through CalcRodsUsbClient; the database record is
     * removed only when the device delete succeeds, so a failed delete leaves the record in place.
     */
    private static void deleteCalcBarcodeData(final String imageId, final ResultCallback callback) {
        CalcRodsUsbClient.getInstance().delete(imageId, new CalcRodsUsbClient.ResponseCallback() {
            @Override
            public void success(AiRespondData respondData) {
                Logger2.debug("sync---->成功 删除计算棒已注册数据：" + imageId);
                AiImageCloudDao.getInstance().deleteByImageId(imageId);
                callback.success();
            }

            @Override
            public void error(String msg) {
                Logger2.debug("sync---->失败 删除计算棒已注册数据：" + imageId);
                callback.error(msg);
            }
        });
    }
}
