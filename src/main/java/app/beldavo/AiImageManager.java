package app.beldavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ai.model.BakeCheckModel;
import ai.model.CheckModel;
import ai.model.FlowersModel;
import ai.model.FreshModel;
import ai.model.ModelConfig;
import ai.model.ModelDescriptor;
import ai.model.ModelDownloadInfo;
import ai.model.PlateModel;
import ai.model.RetailModel;
import ai.model.SnackModel;
import ai.model.StorageConfig;
import app.ai.parse.CalcRodsUsbClient;
import app.callback.ResultCallback;
import app.config.RamStatic;
import app.download.CommonChangeListener;
import app.jalsazo.CustomerApi;
import app.jalsazo.VipService;
import app.log.AppLogger;
import app.net.ExecutorPools;
import app.settings.OptionsStore;
import app.settings.StoragePaths;
import camera.ProductCameraHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceIdUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ZipUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.ProductIdentificationConfig;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.FoodBakeAiResult;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiMarkXml;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiUploadImage;
import app.db.AiUploadImageDao;
import log.Logger2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;
import com.upyun.library.utils.UpYunUtils;

/**
 * The AI image hub: which recognition mode is on (the saved recognition mode value), the model
 * of that mode, the local image folders, and the image uploads and downloads of the AI screens.
 */
public class AiImageManager {

    public interface UploadCallback {
        void onProgress(long progress);

        void onComplete(boolean success, String msg);
    }

    public interface CheckSnCallback {
        /** On failure message is the terminal's serial number. */
        void onResult(boolean success, String message);
    }

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aiImages";
    private static final String FILES_HOST = "https://files.example";

    /** Learned product pictures, one file per image id. */
    public static String modelPicturePath = ROOT + "/modelPictures";
    public static String localCachePath = ROOT + "/cache";
    /** Collected pictures with their label files. */
    public static String labelPath = ROOT + "/label";
    public static String newLabelPath = ROOT + "/newLabel";
    public static String collectPath = ROOT + "/collect";
    public static String photoResizePath = ROOT + "/photoResize.jpg";

    public static int defaultWidth = AppSettings.getCameraTargetWidthOrDefault("1280");
    public static int defaultHeight = AppSettings.getCameraTargetHeight("720");

    /** Whether the AI advert is shown (set from the ShowAiAd setting and the AI service state). */
    public static boolean fileLock;

    private static ProductIdentificationConfig productConfig;
    private static final Set<String> todayMenuBarcodes = new HashSet<>();
    private static final Set<String> todayNotSellBarcodes = new HashSet<>();

    // ---------------------------------------------------------------- modes

    private static boolean isMode(int... modeResIds) {
        String mode = AppSettings.getRecognitionModeValue();
        for (int resId : modeResIds) {
            if (ManagerApp.getInstance().getString(resId).equals(mode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCloseMode() {
        return isMode(R.string.recognition_mode_close);
    }

    public static boolean isRetailMode() {
        return isMode(R.string.recognition_mode_retial);
    }

    public static boolean isTfliteMode() {
        return isMode(R.string.recognition_mode_tflite);
    }

    public static boolean isCalcRods1Mode() {
        return isMode(R.string.recognition_mode_calculate_rods_1);
    }

    public static boolean isCalcRods2Mode() {
        return isMode(R.string.recognition_mode_calculate_rods_2);
    }

    public static boolean isCalcRodsFreshMode() {
        return isMode(R.string.recognition_mode_calculate_rods_fresh_2);
    }

    public static boolean isCalcRodsMode() {
        return isCalcRods1Mode() || isCalcRods2Mode() || isCalcRodsFreshMode();
    }

    public static boolean isFreshMode() {
        return isMode(R.string.recognition_mode_fresh_v4);
    }

    public static boolean isSnackMode() {
        return isMode(R.string.recognition_mode_snack_v4);
    }

    public static boolean isCheckMode() {
        return isMode(R.string.recognition_mode_check_v4);
    }

    public static boolean isFlowersMode() {
        return isMode(R.string.recognition_mode_flowers_v1);
    }

    public static boolean isQuickCollectMode() {
        return isMode(R.string.recognition_mode_quick_collect);
    }

    /** The box-detecting modes (bakery, dishes, plates), licensed per terminal. */
    public static boolean isSpecialMode() {
        return isMode(R.string.recognition_mode_bake_v4, R.string.recognition_mode_dishes_v4, R.string.recognition_mode_plate_v4);
    }

    /** The modes run by an on-device v4 model with its own study (learned) list. */
    public static boolean isAnyAiMode() {
        return getStorageConfig() != null;
    }

    /** The modes of weighed fresh goods. */
    public static boolean isWeightSupportedMode() {
        return isRetailMode() || isTfliteMode() || isFreshMode() || isCalcRodsFreshMode()
                || isMode(R.string.recognition_mode_fresh_v3);
    }

    public static boolean isCollectPictureEnabled() {
        return isQuickCollectMode() || isMode(R.string.recognition_mode_natural_collect);
    }

    public static boolean isMatchingAlgorithmOne() {
        return AppSettings.getMatchingAlgorithm().equals(ManagerApp.getInstance().getString(R.string.matching_algorithm_one));
    }

    public static boolean isMatchingAlgorithmTwo() {
        return AppSettings.getMatchingAlgorithm().equals(ManagerApp.getInstance().getString(R.string.matching_algorithm_two));
    }

    public static boolean isMatchingAlgorithmThree() {
        return AppSettings.getMatchingAlgorithm().equals(ManagerApp.getInstance().getString(R.string.matching_algorithm_three));
    }

    /** Confidence (0..100) a result needs to be taken. */
    public static float getThreshold() {
        return AppSettings.getThresholdValue();
    }

    /** The camera is free while product recognition does not hold it. */
    public static boolean isCameraFree() {
        return !ProductCameraHelper.INSTANCE.isRunning();
    }

    /** Image recognition is restricted once no recognition uses are left. */
    public static boolean isRestricted() {
        return AppSettings.getImageRecognitionRemainingTimes() <= 0;
    }

    public static void onFaceSearch() {
        AppSettings.setImageRecognitionRemainingTimes(AppSettings.getImageRecognitionRemainingTimes() - 1);
    }

    public static void postAiEvent(int type) {
        BusProvider.getInstance().post(new AiEvent(type));
    }

    public static void setAiEventMode(int type) {
        postAiEvent(type);
    }

    // ---------------------------------------------------------------- models

    /** The v4 model of the current mode, or null when the mode has none. */
    public static StorageConfig getStorageConfig() {
        Context context = ManagerApp.getInstance();
        if (isFreshMode()) {
            return new FreshModel(context);
        } else if (isSnackMode()) {
            return new SnackModel(context);
        } else if (isCheckMode()) {
            return new CheckModel(context);
        } else if (isMode(R.string.recognition_mode_bake_check_v4)) {
            return new BakeCheckModel(context);
        } else if (isFlowersMode()) {
            return new FlowersModel(context);
        } else if (isMode(R.string.recognition_mode_plate_v4)) {
            return new PlateModel(context);
        } else if (isMode(R.string.recognition_mode_bake_v4, R.string.recognition_mode_dishes_v4)) {
            final String segment = isMode(R.string.recognition_mode_bake_v4) ? "bake_v4" : "dishes_v4";
            StorageConfig config = new StorageConfig(context) {
                @Override
                public String getPathSegment() {
                    return segment;
                }
            };
            config.setTitle(AppSettings.getRecognitionModeValue());
            config.setFileName(segment + ".zip");
            return config;
        }
        return null;
    }

    public static StorageConfig getRecognitionModel() {
        return getStorageConfig();
    }

    public static StorageConfig getDefaultConfig() {
        return getStorageConfig();
    }

    /** The model of the current mode (v4, retail, fresh v3 or counting), or null. */
    public static ModelDescriptor createRecognizer(Context context) {
        if (isRetailMode()) {
            return new RetailModel(OptionsStore.getStringOrDefault("libPath", ""), context);
        } else if (isMode(R.string.recognition_mode_fresh_v3)) {
            return new ModelDownloadInfo(context);
        } else if (isMode(R.string.recognition_mode_count)) {
            return new ModelConfig(context);
        }
        return getStorageConfig();
    }

    /** The AI service type of a recognition mode, as the vip service knows it. */
    public static String getRecognitionTypeCode(String recognitionMode) {
        Context context = ManagerApp.getInstance();
        if (context.getString(R.string.recognition_mode_bake_v4).equals(recognitionMode)
                || context.getString(R.string.recognition_mode_bake_check_v4).equals(recognitionMode)
                || context.getString(R.string.recognition_mode_bake_produced_v4).equals(recognitionMode)) {
            return "1400";
        } else if (context.getString(R.string.recognition_mode_dishes_v4).equals(recognitionMode)
                || context.getString(R.string.recognition_mode_plate_v4).equals(recognitionMode)
                || context.getString(R.string.recognition_mode_snack_v4).equals(recognitionMode)) {
            return "2001";
        }
        return "2002";
    }

    /**
     * Whether this terminal holds the AI service of the current mode; the binding is looked up
     * through the vip service. A failure reports the terminal's serial number.
     */
    public static void checkSerialNumberLimit(final CheckSnCallback callback) {
        final String sn = DeviceIdUtil.getSerialNumber();
        VipService.checkDeviceBinding(getRecognitionTypeCode(AppSettings.getRecognitionModeValue()), new VipService.ServiceStatusCallback() {
            @Override
            public void onExpired(String message) {
                callback.onResult(false, sn);
            }

            @Override
            public void onExpiringSoon(String message) {
                callback.onResult(true, message);
            }

            @Override
            public void onNormal() {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Checks the current model's archive on the model host; an update is never forced.
     */
    public static void checkModelUpdate(int modelType, final SyncResultListener listener) {
        StorageConfig config = getStorageConfig();
        if (config == null || config.getModelType() != modelType) {
            listener.onResult(false, false);
            return;
        }
        config.checkModelUpdate(new CommonChangeListener() {
            @Override
            public void onCommonChanged(boolean changed) {
                listener.onResult(changed, false);
            }
        });
    }

    /**
     * Unpacks a downloaded model archive beside itself (the folder named like the archive) and
     * moves its native library to where the model loads it from.
     */
    public static void unzipModel(final ModelDescriptor model, final ResultCallback callback) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File zip = new File(model.getLocalPath());
                if (!zip.exists()) {
                    callback.error("moodelNotExist");
                    return;
                }
                File dir = new File(model.getLocalPath().replace(".zip", ""));
                try {
                    ZipUtil.unzip(zip, dir, true);
                } catch (Exception e) {
                    callback.error(e.getMessage());
                    return;
                }
                String libPath = model instanceof StorageConfig ? ((StorageConfig) model).getLibPath()
                        : model instanceof RetailModel ? ((RetailModel) model).getLibPath() : null;
                if (libPath != null) {
                    File lib = new File(dir, new File(libPath).getName());
                    new File(libPath).getParentFile().mkdirs();
                    if (lib.exists() && !lib.renameTo(new File(libPath))) {
                        callback.error("move " + lib.getName() + " failed");
                        return;
                    }
                }
                callback.success();
            }
        });
    }

    /** The stored product identification config, or null when none is stored. */
    public static ProductIdentificationConfig loadProductConfig() {
        productConfig = JsonUtil.fromJson(OptionsStore.getStringOrDefault("ProductIdentificationConfig", ""), ProductIdentificationConfig.class);
        return productConfig;
    }

    public static void loadCloudConfig() {
        loadProductConfig();
    }

    public static boolean hasCloudConfig() {
        return productConfig != null && productConfig.getIsOpen() == 1;
    }

    // ---------------------------------------------------------------- today's menu

    private static void loadDatedBarcodes(String value, Set<String> into) {
        into.clear();
        if (StringUtil2.hasText(value)) {
            String[] parts = value.split(",");
            if (DateUtil.getTodayCompactDate().equals(parts[0])) {
                for (int i = 1; i < parts.length; i++) {
                    if (parts[i].length() > 0) {
                        into.add(parts[i]);
                    }
                }
            }
        }
    }

    /** Today's menu is stored as "date,barcode,barcode,"; it counts only on its own day. */
    public static void loadTodayMenuBarcodes() {
        loadDatedBarcodes(AppSettings.getTodayMenuValue(), todayMenuBarcodes);
    }

    public static void loadTodayNoteSells() {
        loadDatedBarcodes(AppSettings.getTodayNotSell(), todayNotSellBarcodes);
    }

    /** Candidates on today's menu go first, keeping their order. */
    public static void moveNoteSellToFront(List<AiProduct> products) {
        List<AiProduct> onMenu = new ArrayList<>();
        for (AiProduct product : products) {
            if (todayMenuBarcodes.contains(product.getCategory())) {
                onMenu.add(product);
            }
        }
        products.removeAll(onMenu);
        products.addAll(0, onMenu);
    }

    /** Candidates not sold today are left out. */
    public static List<AiProduct> filterNoteSells(List<AiProduct> products) {
        List<AiProduct> kept = new ArrayList<>(products.size());
        for (AiProduct product : products) {
            if (!todayNotSellBarcodes.contains(product.getCategory())) {
                kept.add(product);
            }
        }
        return kept;
    }

    /** The mark of a recognition result, saved as JSON with its operate log. */
    // written from its callers; the tree shows no field of the mark
    public static AiMarkXml buildMarkXml(FoodBakeAiResult result) {
        return new AiMarkXml();
    }

    // ---------------------------------------------------------------- geometry and files

    /** The identify area (saved as fractions "left;top;right;bottom") in a view of this size. */
    public static Rect computePreviewRect(int width, int height) {
        String param = AppSettings.getIdentifyAreaParam();
        if (!StringUtil2.hasText(param)) {
            return null;
        }
        String[] p = param.split(";");
        if (p.length < 4) {
            return null;
        }
        return new Rect((int) (Float.parseFloat(p[0]) * width), (int) (Float.parseFloat(p[1]) * height),
                (int) (Float.parseFloat(p[2]) * width), (int) (Float.parseFloat(p[3]) * height));
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return ImagePathUtil.saveBitmap(bitmap, path);
    }

    /** A picture name from the barcodes of the products sold, e.g. "6901,6902_1700000000000.jpg". */
    public static String buildFileNameFromProducts(List<? extends cn.valririo.www.mo.Product> products) {
        StringBuilder sb = new StringBuilder();
        for (cn.valririo.www.mo.Product product : products) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(product.getSdkProduct().getBarcode());
        }
        return sb.append("_").append(System.currentTimeMillis()).append(".jpg").toString();
    }

    /** Saves the picture in the label folder and, when asked, uploads it to the remote folder. */
    public static void saveMarkedImage(String name, String remoteDir, Bitmap bitmap, boolean upload) {
        String path = labelPath + File.separator + name;
        if (saveBitmap(bitmap, path) && upload) {
            uploadFileWithAuth(path, new File(path).getName(), remoteDir, null);
        }
    }

    /**
     * Cuts the box of a result out of the picture, saves it and uploads it to the removed (or
     * replaced) pictures of today; returns the remote path.
     */
    public static String cropAndUploadReplacement(Bitmap bitmap, String barcode, boolean removed, AiDetectResult result) {
        AiLocation location = result.getLocation();
        Rect rect = new Rect((int) location.getX(), (int) location.getY(), (int) location.getRight(), (int) location.getBottom());
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        String name = barcode + "_" + System.currentTimeMillis() + ".jpg";
        String remoteDir = (removed ? "/images/delete/" : "/images/replace/") + RamStatic.valririoAccount.getAccount().toLowerCase()
                + File.separator + DateUtil.getTodayCompactDate() + File.separator;
        saveMarkedImage(name, remoteDir, ImagePathUtil.cropBitmap(rect, bitmap), true);
        return remoteDir + name;
    }

    /**
     * Saves a recognized picture and, unless withoutMarks, a label file of the boxes kept and
     * removed (barcode and box per object), then uploads both to the remote folder.
     */
    public static void saveAndMarkImage(Bitmap bitmap, boolean withoutMarks, String fileName, String remoteDir,
                                        List<AiDetectResult> results, List<AiDetectResult> deleteResults,
                                        String markName, UploadCallback callback) {
        String path = labelPath + File.separator + fileName;
        if (!saveBitmap(bitmap, path)) {
            notifyResult(callback, false, "save " + fileName + " failed");
            return;
        }
        uploadFileWithAuth(path, fileName, remoteDir, callback);
        if (withoutMarks) {
            return;
        }
        StringBuilder xml = new StringBuilder("<annotation><filename>").append(fileName).append("</filename>")
                .append("<size><width>").append(bitmap.getWidth()).append("</width><height>")
                .append(bitmap.getHeight()).append("</height></size>");
        appendObjects(xml, results, false);
        appendObjects(xml, deleteResults, true);
        xml.append("</annotation>");
        String name = markName != null ? markName : fileName.replace(".jpg", ".xml");
        String xmlPath = labelPath + File.separator + name;
        try (FileOutputStream out = new FileOutputStream(xmlPath)) {
            out.write(xml.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Logger2.debug("ai---->save mark failed " + e);
            return;
        }
        uploadFileWithAuth(xmlPath, name, remoteDir, null);
    }

    private static void appendObjects(StringBuilder xml, List<AiDetectResult> results, boolean deleted) {
        if (results == null) {
            return;
        }
        for (AiDetectResult result : results) {
            AiLocation l = result.getLocation();
            String name = result.getAiProducts() == null || result.getAiProducts().isEmpty() ? "" : result.getAiProducts().get(0).getCategory();
            xml.append("<object><name>").append(name).append("</name><deleted>").append(deleted ? 1 : 0)
                    .append("</deleted><bndbox><xmin>").append((int) l.getX()).append("</xmin><ymin>").append((int) l.getY())
                    .append("</ymin><xmax>").append((int) l.getRight()).append("</xmax><ymax>").append((int) l.getBottom())
                    .append("</ymax></bndbox></object>");
        }
    }

    // ---------------------------------------------------------------- uploads

    public static void notifyResult(UploadCallback callback, boolean success, String msg) {
        if (callback != null) {
            callback.onComplete(success, msg);
        }
    }

    /**
     * Resumable upload of a local file to remoteDir/fileName: authorization first, then the file
     * in parts; the local file is deleted afterwards when deleteAfter is set.
     */
    public static void uploadZipFile(boolean deleteAfter, int timeoutSeconds, String fileName, String remoteDir,
                                     String localPath, UploadCallback callback) {
        File file = new File(localPath);
        if (!file.exists()) {
            notifyResult(callback, false, localPath + " not found");
            return;
        }
        CustomerApi.uploadImageToUpyun(fileName, UpYunUtils.md5Hex(file), remoteDir,
                new ResumeUploadCallback(timeoutSeconds, callback, file, deleteAfter, localPath));
    }

    public static void uploadFile(boolean deleteAfter, int timeoutSeconds, String fileName, String remoteDir,
                                  String localPath, UploadCallback callback) {
        uploadZipFile(deleteAfter, timeoutSeconds, fileName, remoteDir, localPath, callback);
    }

    public static void uploadLog(String fileName, String localPath, String remoteDir, UploadCallback callback) {
        uploadZipFile(false, 300, fileName, remoteDir, localPath, callback);
    }

    /**
     * Direct upload of a local file, kept as a pending upload record until the server takes it;
     * the local file is deleted once it is up.
     */
    public static void uploadFileWithAuth(String localPath, String fileName, String remoteDir, UploadCallback callback) {
        File file = new File(localPath);
        if (!file.exists()) {
            notifyResult(callback, false, localPath + " not found");
            return;
        }
        AiUploadImage record = AiUploadImageDao.getInstance().addImage(fileName, remoteDir);
        CustomerApi.uploadImageToUpyun(fileName, UpYunUtils.md5Hex(file), remoteDir, new AuthUploadCallback(file, record, callback));
    }

    public static void handleUploadResult(boolean success, AiUploadImage record, UploadCallback callback) {
        if (success) {
            AiUploadImageDao.getInstance().deleteImage(record);
        } else {
            AiUploadImageDao.getInstance().incrementUploadCount(record);
        }
        notifyResult(callback, success, success ? null : record.getFileName());
    }

    /** Saves the frame in the cache folder and uploads it (the cached file is deleted after). */
    public static void uploadBitmap(String fileName, String remoteDir, Bitmap bitmap, UploadCallback callback) {
        String path = localCachePath + File.separator + fileName;
        if (!saveBitmap(bitmap, path)) {
            notifyResult(callback, false, "save " + fileName + " failed");
            return;
        }
        uploadZipFile(true, 60, fileName, remoteDir, path, callback);
    }

    /** Uploads a customer's face picture and returns the address it will have on the file host. */
    public static String getFaceImageUrl(Bitmap bitmap, String customerUid) {
        String name = customerUid + ".jpg";
        String remoteDir = "/faceImage/" + RamStatic.valririoAccount.getAccount().toLowerCase() + "/";
        String path = localCachePath + File.separator + name;
        if (saveBitmap(bitmap, path)) {
            uploadFileWithAuth(path, name, remoteDir, null);
        }
        return FILES_HOST + remoteDir + name;
    }

    /** Records where the last study data backup was put. */
    public static void setCloudBackupUrl(String url) {
        OptionsStore.putString("CloudBackupUrl", url);
    }

    /** Backs the study data up once a day. */
    public static void autoBackup() {
        StorageConfig config = getStorageConfig();
        if (config == null || DateUtil.getTodayDate().equals(AppSettings.getLastAutoBackUpTime())) {
            return;
        }
        StudySyncManager.backupStudyData(true, config, new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
                AppLogger.getInstance().logMessage("ai---->auto backup failed " + message);
            }
        });
    }

    // ---------------------------------------------------------------- downloads

    /** Fetches url into localPath on a worker thread. */
    public static void downloadImage(final String localPath, final String url, final ResultCallback callback) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.error("download failed: " + response.code());
                        return;
                    }
                    File file = new File(localPath);
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    callback.success();
                } catch (IOException e) {
                    new File(localPath).delete();
                    callback.error(e.toString());
                }
            }
        });
    }

    /** Makes sure a learned picture of the cloud list is on disk, fetching it when missing. */
    public static void ensureCloudImage(AiImageCloud image, ResultCallback callback) {
        String localPath = modelPicturePath + File.separator + image.getImageId();
        if (new File(localPath).exists()) {
            callback.success();
            return;
        }
        downloadImage(localPath, FILES_HOST + "/aistudyproductimage/" + image.getCollectUserId() + File.separator + image.getImageId(), callback);
    }

    /** Unpacks the picture pack read from the calculating stick into the learned pictures. */
    public static void unzipAiImages(final CalcRodsUsbClient.ResponseCallback callback) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File zip = new File(StoragePaths.rootPath + "aiImages.zip");
                try {
                    ZipUtil.unzip(zip, new File(modelPicturePath), true);
                    callback.success(null);
                } catch (Exception e) {
                    callback.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Packs pictures (paths, or image ids of the learned pictures) and registers them on the
     * calculating stick in one go; outside the calculating-stick modes nothing is to register.
     */
    public static void zipAndRegister(List<String> pictures, final ResultCallback callback) {
        if (pictures == null || pictures.isEmpty() || !isCalcRodsMode()) {
            callback.success();
            return;
        }
        List<String> paths = new ArrayList<>(pictures.size());
        for (String picture : pictures) {
            File file = new File(picture);
            paths.add(file.exists() ? picture : modelPicturePath + File.separator + picture);
        }
        String zipPath = StoragePaths.rootPath + "register.zip";
        if (!ZipUtil.compressZip(paths, zipPath, null)) {
            callback.error("zip failed");
            return;
        }
        CalcRodsUsbClient.getInstance().batchRegister(new File(zipPath), new CalcRodsUsbClient.ResponseCallback() {
            @Override
            public void success(cn.valririo.www.vo.ai.AiRespondData data) {
                callback.success();
            }

            @Override
            public void error(String error) {
                callback.error(error);
            }
        });
    }

    /** Cloud command "get_train_data": packs the learned pictures and uploads them. */
    public static void zipAndUploadLocalImages(final String uid) {
        List<File> files = FileUtils2.listFiles(modelPicturePath);
        List<String> paths = new ArrayList<>(files.size());
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        String zipPath = StoragePaths.rootPath + "aiImages.zip";
        if (paths.isEmpty() || !ZipUtil.compressZip(paths, zipPath, null)) {
            AiDeviceService.notifyClient(uid, 30, "no pictures");
            return;
        }
        AiDeviceService.notifyClient(uid, 10, "");
        uploadZipFile(true, 180, "aiImages.zip", "/calculateRodsPictures/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator,
                zipPath, new UploadCallback() {
                    @Override
                    public void onProgress(long progress) {
                    }

                    @Override
                    public void onComplete(boolean success, String msg) {
                        AiDeviceService.notifyClient(uid, success ? 20 : 30, success ? "" : msg);
                    }
                });
    }

    /** Cloud command "del_train_data": deletes the learned pictures of the given image ids. */
    public static void deleteCalcRodsProducts(String uid, List<String> imageIds) {
        if (imageIds != null) {
            for (String imageId : imageIds) {
                FileUtils2.deleteFile(modelPicturePath + File.separator + imageId);
                if (isCalcRodsMode()) {
                    CalcRodsUsbClient.getInstance().delete(imageId, null);
                }
            }
        }
        AiDeviceService.notifyClient(uid, 20, "");
    }

    /**
     * Cloud command "add_train_data": downloads the listed pictures one after another (each url's
     * last part is its image id), then registers the downloaded ones.
     */
    public static void downloadImagesRecursive(final BeldaVoCmd cmd, final List<String> urls, final List<String> done) {
        if (urls == null || urls.isEmpty()) {
            zipAndRegister(done, new ResultCallback() {
                @Override
                public void success() {
                    AiDeviceService.notifyClient(cmd.getUid(), 20, "");
                }

                @Override
                public void error(String message) {
                    AiDeviceService.notifyClient(cmd.getUid(), 30, message);
                }
            });
            return;
        }
        final String url = urls.remove(0);
        final String localPath = modelPicturePath + File.separator + url.substring(url.lastIndexOf('/') + 1);
        downloadImage(localPath, url, new ResultCallback() {
            @Override
            public void success() {
                done.add(localPath);
                downloadImagesRecursive(cmd, urls, done);
            }

            @Override
            public void error(String message) {
                downloadImagesRecursive(cmd, urls, done);
            }
        });
    }

    /** Starts the cloud sync of the learned pictures. */
    public static void startSync() {
        AiImageSync.startSync(new ResultCallback() {
            @Override
            public void success() {
                postAiEvent(4);
            }

            @Override
            public void error(String message) {
                AppLogger.getInstance().logMessage("ai---->sync failed " + message);
            }
        });
    }
}
