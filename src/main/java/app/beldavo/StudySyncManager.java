/*
 * Manages the learned pictures of the V4 recognizer obtained from AiRecognitionManager. It prunes
 * pictures whose barcode has no enabled product, feeds a list of remote pictures into offline
 * learning one by one, and zips and uploads the local learning folders as a cloud backup. It also
 * downloads a base device's backup and unpacks it into the recognizer. The deletion, learning and
 * listing methods do nothing or report an error when no recognizer is loaded. Static flags
 * isSyncing and isDownloading reject overlapping backups and downloads. A download resolves its
 * target through resolveSyncTarget, unzips, checks the model version file, calls synchronousData,
 * then prunes invalid pictures.
 */
package app.beldavo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.AppLogger;
import net.lingala.zip4j.exception.ZipException;
import app.callback.ApiCallback;
import app.callback.ResultCallback;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.mo.BeldaVoCmd;
import cn.valririo.www.mo.ParamV4;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceIdUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ZipUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiPictures;

import com.pospalai.bean.GetDeviceInfo;
import com.pospalai.bean.MoodelVersion;

import app.config.RamStatic;

import app.download.DownloadCallback;
import app.download.ModelDownloader;

import app.net.ExecutorPools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import log.Logger2;

import ai.model.StorageConfig;
import ai.model.UrlModel;

import cn.valririo.www.util.JsonUtil;

import ai.recognition.AiRecognitionManager;

import app.resources.StringIds;

import app.db.ProductDao;

import engine.CloudEngine;

import settings.AppSettings;

/**
 * 识别4.0 学习数据管理：学习图片的删除、下发学习、备份上传与下载同步。
 */
public class StudySyncManager {

  /**
   * Set on the calling thread before a backup is handed to the executor and cleared on each exit
   * of that work, including the upload callback; while true, backupStudyData rejects new calls.
   */
  private static boolean isSyncing;
  /**
   * Shared result of resolveSyncTarget: reset to the logged-in account's user and this device on
   * each call, then possibly replaced by the base device's owner inside the asynchronous response.
   */
  private static String targetUserId;
  private static String targetDeviceId;
  /**
   * Guards downloadAndExtractStudyData against overlapping runs; cleared on download failure, a
   * missing downloaded file, the end of extraction, a zip error or a target resolution error.
   */
  private static boolean isDownloading;

  /**
   * 删除商品已不存在(或未启用)的学习图片，返回删除成功的数量。
   */
  public static int deleteInvalidStudyImages() {
    Logger2.debug("ai---->checkUnableAndDelete");
    int successCount = 0;
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
      ArrayList<String> imageIds = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
      if (ListUtil.isNotEmpty(imageIds)) {
        List<String> invalidIds = new ArrayList<>();
        for (String imageId : imageIds) {
          if (!TextUtils.isEmpty(imageId)) {
            // imageId 格式为 barcode_序号
            int lastIndex = imageId.lastIndexOf('_');
            // Example: "6901234_3" gives lastIndex 7 and barcode "6901234"; "A_B_2" keeps "A_B";
            // an id that starts with '_' or has none is skipped and never deleted.
            if (lastIndex > 0) {
              String barcode = imageId.substring(0, lastIndex);
              // Only a product row with this barcode and enable = "1" keeps the image; a missing
              // or disabled product marks it invalid. Line breaks are stripped from the barcode
              // before the lookup.
              if (!ProductDao.getInstance().exists("barcode=? AND enable=?",
                  new String[]{AiRegisterManager.stripLineBreaks(barcode), "1"})) {
                invalidIds.add(imageId);
              }
            }
          }
        }
        if (ListUtil.isNotEmpty(invalidIds)) {
          Logger2.debug("ai---->无效图片总数：" + invalidIds.size());
          for (String imageId : invalidIds) {
            // The recognizer is read again on each iteration, so if it becomes null partway
            // through, the remaining ids are skipped.
            if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
              int ret = AiRecognitionManager.INSTANCE.getV4BaseRecognition().deleteCategory(imageId);
              // Return code 1 counts as deleted; any other code is only logged, so the returned
              // count can be lower than the number of invalid ids.
              if (ret == 1) {
                successCount++;
              }
              Logger2.debug("ai---->deleteStudyImage 删除图片：" + imageId + "  ret = " + ret);
            }
          }
        }
      }
    }
    // The log entry and toast appear only when something was deleted; zero deletions stay silent
    // and return 0.
    if (successCount > 0) {
      String toast = "已自动删除无效列表：" + successCount + "个";
      AppLogger.getInstance().logMessage(toast);
      BusProvider.getInstance().post(new ToastEvent(toast));
    }
    return successCount;
  }

  /**
   * 删除指定条码的全部学习图片，返回删除成功的数量。
   */
  public static int deleteStudyImagesByBarcode(String barcode) {
    int successCount = 0;
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
      ArrayList<String> imageIds = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
      if (ListUtil.isNotEmpty(imageIds)) {
        List<String> matchedIds = new ArrayList<>();
        for (String imageId : imageIds) {
          if (!TextUtils.isEmpty(imageId)) {
            int lastIndex = imageId.lastIndexOf('_');
            // Unlike deleteInvalidStudyImages, the argument is compared as given, without
            // stripping line breaks, and a null barcode matches nothing.
            if (lastIndex > 0 && imageId.substring(0, lastIndex).equals(barcode)) {
              matchedIds.add(imageId);
            }
          }
        }
        if (ListUtil.isNotEmpty(matchedIds)) {
          Logger2.debug("ai---->无效图片总数：" + matchedIds.size());
          for (String imageId : matchedIds) {
            if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
              int ret = AiRecognitionManager.INSTANCE.getV4BaseRecognition().deleteCategory(imageId);
              if (ret == 1) {
                successCount++;
              }
              AppLogger.getInstance().logMessage("自动删除学习列表：" + imageId + ",ret = " + ret);
            }
          }
        }
      }
    }
    if (successCount > 0) {
      String toast = "已自动删除无效列表：" + successCount + "个";
      AppLogger.getInstance().logMessage(toast);
      BusProvider.getInstance().post(new ToastEvent(toast));
    }
    return successCount;
  }

  /**
   * Deletes one image id: return code 1 calls success, any other code is turned into a message by
   * the recognizer, and a missing recognizer yields a fixed error text.
   */
  public static void deleteStudyImage(String imageId, ResultCallback callback) {
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
      int ret = AiRecognitionManager.INSTANCE.getV4BaseRecognition().deleteCategory(imageId);
      if (ret == 1) {
        Logger2.debug("ai---->deleteStudyImage 删除图片：" + imageId);
        callback.success();
      } else {
        callback.error(AiRecognitionManager.INSTANCE.getV4BaseRecognition().getErrorMessage(ret));
      }
    } else {
      callback.error("删除失败");
    }
  }

  /**
   * 逐条删除学习图片，以最后一条的返回码决定回调结果。
   */
  public static void deleteStudyImages(List<String> imageIds, ResultCallback callback) {
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
      // If the list is empty, no deletion replaces -999 and that value reaches getErrorMessage, so
      // an empty list always ends in error and never in success.
      int ret = -999;
      for (String imageId : imageIds) {
        ret = AiRecognitionManager.INSTANCE.getV4BaseRecognition().deleteCategory(imageId);
        Logger2.debug("ai---->deleteStudyImage 删除图片：" + imageId + "  ret = " + ret);
      }
      if (ret == 1) {
        callback.success();
      } else {
        callback.error(AiRecognitionManager.INSTANCE.getV4BaseRecognition().getErrorMessage(ret));
      }
    } else {
      callback.error("删除失败");
    }
  }

  /**
   * 构建下载URL
   */
  public static String buildDownloadUrl(String userId, String deviceId, StorageConfig storageConfig) {
    // The result joins base, segment, userId, deviceId and the temp zip name with separators. For
    // example, segment "s", user "7", device "d1" and zip "z.zip" give …/home/s/7/d1/z.zip where
    // the separator is '/'.
    String retailUrl = "https://files.example/home/"
        + storageConfig.getPathSegment() + File.separator;
    return retailUrl + userId + File.separator + deviceId + File.separator + storageConfig.getTempZipName();
  }

  /**
   * 解析同步来源，获取目标用户ID和设备ID
   *
   * @param ssOrigin 同步来源
   */
  public static void resolveSyncTarget(String ssOrigin, DeviceSyncCallback callback) {
    // Defaults are the logged-in account's user and this device. The current-device option returns
    // them directly, and the base-device option keeps them as its fallback.
    targetUserId = "" + RamStatic.valririoAccount.getUserId();
    targetDeviceId = DeviceIdUtil.getDeviceId();

    // The origin is compared with localized resource strings, so callers must pass the exact text
    // of one of the two; any other text reaches the error branch.
    if (ManagerApp.getInstance().getString(StringIds.sync_from_basedevice).equals(ssOrigin)) {

      AiDeviceService.getDeviceInfo(new ApiCallback() {
        @Override
        public void success(ApiRespondData data) {
          Logger2.debug("ai---->getDeviceInfo = " + data.getRaw());
          if (data.isSuccess()) {
            GetDeviceInfo getDeviceInfo = (GetDeviceInfo) data.getResult();
            if (getDeviceInfo != null) {
              // Base device data replaces the defaults only when the response succeeded and
              // carries a non-empty base device id; otherwise the defaults are reported.
              if (!TextUtils.isEmpty(getDeviceInfo.getBaseDeviceId())) {
                targetUserId = getDeviceInfo.getBaseDeviceUserId();
                targetDeviceId = getDeviceInfo.getBaseDeviceId();
              }
            }
          }
          Logger2.debug("ai---->targetUserId = " + getTargetUserId() + ",targetDevice= " + targetDeviceId);

          callback.onSuccess(getTargetUserId(), targetDeviceId);

        }

        @Override
        public void error(ApiRespondData data) {
          // A failed request is not passed on as an error: the caller still receives the default
          // user and device through onSuccess.
          callback.onSuccess(getTargetUserId(), targetDeviceId);
        }
      });

    } else if (ManagerApp.getInstance().getString(StringIds.sync_from_current).equals(ssOrigin)) {
      callback.onSuccess(targetUserId, targetDeviceId);
    } else {
      callback.error("未支持的同步方式：" + ssOrigin);
    }
  }

  /**
   * 递归下发学习列表：每次从列表头部取出一条，下载图片并下发学习后再处理下一条，
   * 列表为空时回调 success()。
   *
   * @param paramV4  待下发列表
   * @param callback 全部处理完成后回调
   */
  public static synchronized void uploadStudyImages(BeldaVoCmd cmd, List<ParamV4> paramV4, ResultCallback callback) {
    if (ListUtil.isNotEmpty(paramV4)) {
      // The list is consumed with remove(0), so it must be mutable and is empty by the time
      // success is called.
      final ParamV4 param = paramV4.remove(0);
      Logger2.debug("ai---->paramV4 = " + param.toString());
      // An entry is dropped without learning when no recognizer is loaded, the model type differs,
      // the url or barcode is empty, or no enabled product has the barcode; each skip recurses at
      // once on the same thread.
      if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
        uploadStudyImages(cmd, paramV4, callback);
        return;
      }
      // 只处理与当前识别模型类型一致的数据
      if (AiRecognitionManager.INSTANCE.getV4BaseRecognition().getModel() == null ||
          AiRecognitionManager.INSTANCE.getV4BaseRecognition().getModel().getModelType() != param.getModeltype()) {
        AppLogger.getInstance().logMessage("modelType不一致不处理");
        uploadStudyImages(cmd, paramV4, callback);
        return;
      }
      if (!TextUtils.isEmpty(param.getUrl()) && !TextUtils.isEmpty(param.getBarcode())) {
        String paramBarcode = AiRegisterManager.stripLineBreaks(param.getBarcode());
        // 商品不存在则跳过
        boolean exist = ProductDao.getInstance().exists("barcode=? AND enable=?", new String[]{paramBarcode, "1"});
        if (exist) {
          // 异步下载图片，完成后下发学习并处理下一条
          BitmapLoadTask loadFot = new BitmapLoadTask(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
              Logger2.debug("ai---->下载 完成");
              if (bitmap != null) {
                // The food-bake recognizer takes precedence; the fresh V4 recognizer is used only
                // when it is absent, and with neither loaded the image is not learned.
                if (AiRecognitionManager.INSTANCE.getFoodBakeRecognition() != null) {
                  // The whole bitmap is sent as one region labelled with the unstripped barcode;
                  // for a 640x480 image the bounds are {0, 0, 640, 480}.
                  ArrayList<int[]> bounds = new ArrayList<>(1);
                  ArrayList<String> barcodes = new ArrayList<>(1);
                  int[] area = new int[]{0, 0, bitmap.getWidth(), bitmap.getHeight()};
                  bounds.add(area);
                  barcodes.add(param.getBarcode());
                  // 下发学习
                  int b = AiRecognitionManager.INSTANCE.getFoodBakeRecognition().learnOffline(bitmap, bounds, barcodes);
                  AppLogger.getInstance().logMessage("下发学习：" + b);
                } else if (AiRecognitionManager.INSTANCE.getFreshV4Recognition() != null) {
                  int b = AiRecognitionManager.INSTANCE.getFreshV4Recognition().learnOffline(bitmap, param.getBarcode());
                  AppLogger.getInstance().logMessage("下发学习：" + b);
                }
              }
              uploadStudyImages(cmd, paramV4, callback);
              return null;
            }
          });
          loadFot.execute(param.getUrl());
        } else {
          uploadStudyImages(cmd, paramV4, callback);
        }
      } else {
        uploadStudyImages(cmd, paramV4, callback);
      }
    } else {
      // Reached once every entry has been taken from the list, so it fires only after the last
      // asynchronous load has finished.
      callback.success();
    }
  }

  /**
   * 备份本地学习数据：压缩后上传到云端。
   *
   * @param auto 是否为自动备份
   */
  public static void backupStudyData(final boolean auto, final StorageConfig storage, final ResultCallback callback) {
    // Checks run in order: missing storage, non-AI mode, a backup already running, then the
    // once-per-day rule for automatic runs. Each rejection reports an error without touching
    // isSyncing.
    if (storage == null) {
      callback.error("v4BaseMoodel为空");
      return;
    }
    if (!AiImageManager.isAnyAiMode()) {
      callback.error("非识别4.0");
      return;
    }
    if (isSyncing) {
      callback.error("正在上传中，请勿重复");
      return;
    }
    // 按天只自动备份一次
    if (auto) {
      // The date is stored after any successful upload, manual or automatic, so a manual backup
      // earlier today also blocks today's automatic one.
      String lastBackUpTime = AppSettings.getLastAutoBackUpTime();
      if (StringUtil2.isNotEmpty(lastBackUpTime)) {
        boolean same = DateUtil.isDateToday(lastBackUpTime);
        if (same) {
          Logger2.debug("ai---->每日只自动备份一次");
          callback.error("每日只自动备份一次");
          return;
        }
      }
    }

    // Setting the flag before submission means that a second call arriving before the worker
    // starts is already rejected.
    isSyncing = true;

    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
      @Override
      public void run() {
        try {
          String rootDir = storage.getRootDir();
          File imageDir = new File(rootDir + File.separator+storage.getPathSegment()
              + File.separator + storage.getImagesDirName());
          File dataDir = new File(rootDir + File.separator+storage.getPathSegment()
              + File.separator + storage.getDataDirName());
          // Every early return below clears isSyncing; otherwise the flag stays set until the
          // upload callback runs.
          if (!imageDir.exists()) {
            callback.error("无学习数据");
            isSyncing = false;
            return;
          }
          // The number of entries in the image directory is what the 20-entry threshold checks and
          // what is later reported as the device picture count.
          File[] files = imageDir.listFiles();
          if (files.length > 0) {
            if (auto) {
              // 自动备份时学习数量低于20不上传
              if (files.length < 20) {
                callback.error("学习数量低于20，不自动备份");
                AppLogger.getInstance().logMessage("学习数量低于20，不自动备份");
                isSyncing = false;
                return;
              }
            }

            AppLogger.getInstance().logMessage("4.0学习数据管理---->开始备份学习数据:" + files.length + "条数据");
            long s = System.currentTimeMillis();

            Logger2.debug("ai---->开始压缩");

            // 打包zip
            String zipName = storage.getTempZipName();
            String zipPath = storage.getRootDir() + File.separator + zipName;
            List<File> zipFiles = new ArrayList<>(2);
            zipFiles.add(dataDir);

            // 写入当前模型版本，下载时用于判断是否同模型
            String configPath = storage.getRootDir() + File.separator
                + storage.getPathSegment() + File.separator
                +storage.getModelConfigName();
            Logger2.debug("ai---->configPath = " + configPath);
            // The version file is written and zipped only when a model version is stored. Without
            // it, the archive carries no version file, and a later download treats the data as
            // coming from a different model.
            String currentVersionName = AppSettings.getRetailModelVersion();
            if (StringUtil2.isNotEmpty(currentVersionName)) {
              MoodelVersion moodelVersion = new MoodelVersion(currentVersionName);
              String jsonMoodelVersion = JsonUtil.getGson().toJson(moodelVersion);
              Logger2.debug("ai---->configPath  jsonMoodelVersion = " + jsonMoodelVersion);
              // The writer is closed in finally so the file content is on disk before the zip
              // reads it.
              BufferedWriter writer = new BufferedWriter(new FileWriter(configPath));
              try {
                writer.write(jsonMoodelVersion);
              } finally {
                writer.close();
              }
              zipFiles.add(new File(configPath));
            }

            // Any earlier archive at this path is removed first, so the new archive starts empty
            // instead of adding to the old entries.
            File oldZip = new File(zipPath);
            if (oldZip.exists()) {
              oldZip.delete();
            }
            // Archive order is the data directory, then the optional version file, then the image
            // directory added below.
            net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(zipPath);
            for (File f : zipFiles) {
              if (f.isDirectory()) zip.addFolder(f); else zip.addFile(f);
            }

            // 将图片文件夹加入压缩包
            zip.addFolder(imageDir);

            AppLogger.getInstance().logMessage("4.0学习数据管理---->压缩完成，耗时:" + (System.currentTimeMillis() - s));

            // savePath ends with a separator, so the cloud URL stored on success is the base, a
            // separator, savePath and the zip name joined directly.
            String savePath = buildBackupPath(storage);
            if (TextUtils.isEmpty(savePath)) {
              callback.error("保存路径不能为空");
              isSyncing = false;
              return;
            }
            AiImageManager.uploadFile(true, 300,
                zipName, savePath, zipPath, new AiImageManager.UploadCallback() {
                  @Override
                  public void onComplete(boolean success, String msg) {
                    AppLogger.getInstance().logMessage("4.0学习数据管理---->备份学习列表结果：" + success);
                    // The picture count, cloud URL and backup date are stored only on success; on
                    // failure the upload's message goes to the caller. isSyncing is cleared in
                    // both cases.
                    if (success) {
                      // 上传学习数量到服务器
                      AiDeviceService.updateDevicePictureCount(files.length, storage.getModelType());
                      // 保存云端地址
                      AiImageManager.setCloudBackupUrl("https://files.example" + File.separator + savePath + zipName);
                      AppSettings.setLastAutoBackUpTime(DateUtil.getTodayDate());
                      callback.success();
                    } else {
                      callback.error(msg);
                    }
                    isSyncing = false;
                  }


                  @Override
                  public void onProgress(long progress) {

                  }
                });

          } else {
            isSyncing = false;
            callback.error("无学习数据");
          }

        } catch (Exception e) {
          // Any exception while writing or compressing reports its text and clears isSyncing.
          // Callbacks from this worker run on the executor thread, not the caller's.
          e.printStackTrace();
          callback.error("操作失败：" + e.toString());
          isSyncing = false;

        }
      }
    });


  }

  static String getTargetUserId() {
    return targetUserId;
  }

  /**
   * Returns "/home/<segment>/<userId>/<serial>/"; the device part here is the serial number, while
   * buildDownloadUrl uses whatever device id its caller passes.
   */
  public static String buildBackupPath(StorageConfig storageConfig) {
    return "/home/" + storageConfig.getPathSegment() + File.separator
        + RamStatic.valririoAccount.getUserId()
        + File.separator
        + DeviceIdUtil.getSerialNumber() + File.separator;
  }

  // 下载基准设备的学习数据，在线程池中解压后同步到识别库
  public static void downloadAndExtractStudyData(final StorageConfig storage) {
    // Returns silently when storage is missing, AI mode is off or a download is already running;
    // once set, isDownloading stays true until one of the callbacks below clears it.
    if (storage == null) {
      return;
    }
    if(!AiImageManager.isAnyAiMode()) {
      return;
    }
    if (isDownloading) {
      return;
    }
    isDownloading = true;
    // Always resolves through the base-device option, which falls back to this account and device
    // when no base device is configured or the request fails.
    resolveSyncTarget(ManagerApp.getInstance().getString(StringIds.sync_from_basedevice),
        new DeviceSyncCallback() {
          @Override
          public void onSuccess(String targetUserId, String targetDeviceId) {

            ModelDownloader modelDownloader = new ModelDownloader();

            // The URL is built from the resolved ids, so it points at the archive stored under the
            // base device owner's user and device folders.
            String downloadUrl = buildDownloadUrl(targetUserId, targetDeviceId, storage);
            UrlModel urlModel = new UrlModel(ManagerApp.getInstance(), downloadUrl);

            modelDownloader.download(urlModel, new DownloadCallback() {
              @Override
              public void failure(@NonNull String msg) {
                AppLogger.getInstance().logMessage(urlModel.getUrl() + "4.0学习数据管理---->下载失败：" + msg);

                isDownloading = false;
              }

              @Override
              public void success() {
                Logger2.debug("ai---->下载成功:" + urlModel.getFilePath());
                // Extraction and synchronization run on the bounded executor, not on the thread
                // that delivered the download callback.
                File file = new File(urlModel.getFilePath());
                if (file.exists()) {
                  // 在线程池中解压
                  ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        AppLogger.getInstance().logMessage("4.0学习数据管理---->开始解压数据");
                        // 解压到临时文件夹
                        File outputDir = new File(
                            storage.getTempDirPath());
                        // isStudyListSameClientType must run after this unzip, because it reads
                        // and then deletes the version file extracted here.
                        ZipUtil.unzip(file, outputDir, true);
                        // 检验学习列表是否是同模型版本
                        boolean sameClientType = isStudyListSameClientType(storage);

                        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() != null) {

                          // The event is posted on the main handler after a 300 ms delay, without
                          // waiting for synchronousData to finish.
                          ManagerApp.getInstance().getMainHandler()
                              .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                  BusProvider.getInstance().post(new AiEvent(7));
                                }
                              }, 300L);
                          // 同步学习数据
                          AppLogger.getInstance().logMessage("4.0学习数据管理---->调用库接口：synchronousData 开始");
                          // The first argument is fixed to false; the second tells the recognizer
                          // whether the archive came from the same model version.
                          AiRecognitionManager.INSTANCE.getV4BaseRecognition().synchronousData(false, sameClientType);
                          AppLogger.getInstance().logMessage("4.0学习数据管理---->调用库接口：synchronousData 结束");
                          // 删除商品已不存在的学习图片
                          deleteInvalidStudyImages();
                        }
                        // The flag is cleared only after synchronization and cleanup, so a new
                        // download cannot start while the recognizer is being updated.
                        isDownloading = false;
                      } catch (ZipException e) {
                        // A zip error skips synchronization and pruning, and only clears the flag.
                        AppLogger.getInstance().logMessage("4.0学习数据管理---->解压失败：" + e.toString());

                        isDownloading = false;
                      }
                    }
                  });
                } else {
                  isDownloading = false;
                }
              }

              @Override
              public void updateProgress(int progress) {

              }
            });

          }

          @Override
          public void error(String msg) {
            isDownloading = false;
          }
        });

  }

  /**
   * 读取解压出的模型版本文件，判断是否与当前模型版本一致；读取后删除该文件。
   */
  public static boolean isStudyListSameClientType(StorageConfig storage) {
    // The path is <tempDir>/<configName>, the place where the backup's version file ends up after
    // extraction.
    File configFile = new File(storage.getTempDirPath() + File.separator
        + storage.getModelConfigName());
    boolean sameClientType = false;
    // A missing file or a null version gives false. The file is deleted in finally, so a second
    // call for the same extraction also returns false.
    if (configFile.exists()) {
      try {
        BufferedReader reader = new BufferedReader(new FileReader(configFile));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
          while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
          }
        } finally {
          reader.close();
        }
        Logger2.debug("ai----->isStudyListSameClientType = " + stringBuilder.toString());
        MoodelVersion cloudMoodelVersion = JsonUtil.fromJson(stringBuilder.toString(), MoodelVersion.class);
        if (cloudMoodelVersion != null) {
          if (cloudMoodelVersion.getVersion() != null) {
            // This is an exact string match with the stored retail model version; a null stored
            // version never matches.
            if (cloudMoodelVersion.getVersion().equals(AppSettings.getRetailModelVersion())) {
              // 与当前模型版本一致
              sameClientType = true;
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (configFile.exists()) {
          configFile.delete();
        }
      }
    }
    Logger2.debug("ai----->isStudyListSameClientType  sameClientType = " + sameClientType);
    return sameClientType;
  }

  /**
   * 按条码分组本地学习图片。
   *
   * @param filterBound 为 true 时跳过已有对应商品的条码
   */
  public static List<AiPictures> getAiPictureGroups(boolean filterBound) {
    // V4图像识别
    if (!AiImageManager.isAnyAiMode() || AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
      return null;
    }

    StorageConfig config = AiImageManager.getStorageConfig();
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
      return null;
    }
    ArrayList<String> imageIds = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
    String dirPath = config.getRootDir() +
          File.separator +
          config.getPathSegment() +
          File.separator
        + config.getImagesDirName();
    File cacheImageDir = new File(dirPath);
    if (ListUtil.isNotEmpty(imageIds)) {
      Logger2.debug("ai---->imageIds = " + imageIds.size());
      Map<String, List<String>> groupMap = new HashMap<>();
      for (String imageId : imageIds) {
        // Ids are grouped by the text before the last '_': "A_1", "A_2" and "B_1" give group A
        // with two ids and group B with one. Ids with no '_' after the first character are
        // dropped.
        int lastIndex = imageId.lastIndexOf('_');
        if (lastIndex > 0) {
          String barcode = imageId.substring(0, lastIndex);
          if (groupMap.containsKey(barcode)) {
            List<String> images = groupMap.get(barcode);
            images.add(imageId);
            groupMap.put(barcode, images);
          } else {
            List<String> images = new ArrayList<>(1);
            images.add(imageId);
            groupMap.put(barcode, images);
          }
        }
      }

      // Groups come out in HashMap iteration order, which is not stable between calls.
      List<AiPictures> aiPictureList = new ArrayList<>(groupMap.size());
      StringBuffer sb = new StringBuffer();
      for (Map.Entry<String, List<String>> entry : groupMap.entrySet()) {
        String barcode = entry.getKey();
        List<String> imageIdList = entry.getValue();
        SdkProduct sdkProduct = ProductDao.getInstance()
            .getByBarcode(AiRegisterManager.stripLineBreaks(barcode));
        // With filterBound true, only barcodes for which no product was found are kept; otherwise
        // the found product, or null, is attached to the group.
        if (filterBound && sdkProduct != null) {
          continue;
        }
        int imageCount = imageIdList.size();
        List<AiPictureDetail> imagePaths = new ArrayList<>(imageCount);
        for (String imageId : imageIdList) {
          // One StringBuffer is reused for every path, and setLength(0) clears it before each id
          // so paths do not run together.
          sb.setLength(0);
          sb.append(cacheImageDir.getAbsolutePath()).append(File.separator).append(imageId);
          String pictureUrl = sb.toString();
          AiPictureDetail detail = new AiPictureDetail(pictureUrl, imageId, 0L);
          imagePaths.add(detail);
        }
        AiPictures aiPictures = new AiPictures(barcode, imagePaths, sdkProduct, 0L);
        aiPictureList.add(aiPictures);
      }
      return aiPictureList;
    }
    return null;
  }

  public static List<AiPictureDetail> getStudyPictureDetails() {
    // Like getAiPictureGroups, this returns null when no recognizer is loaded.
    if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
      return null;
    }
    ArrayList<String> imageIds = AiRecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
    if (ListUtil.isNotEmpty(imageIds)) {
      List<AiPictureDetail> imagePaths = new ArrayList<>(imageIds.size());
      // Null is also returned when the id list is empty or the storage config is missing; this
      // method never returns an empty list.
      StorageConfig config = AiImageManager.getStorageConfig();
      if (config == null) {
        return null;
      }
      // 当前正在使用的学习图片目录
      String hashImgDir = config.getImagesPath();
      for (String imageId : imageIds) {
        // Unlike getAiPictureGroups, paths here come from config.getImagesPath() plus a separator
        // and the id, for example <imagesPath>/A_1.
        String pictureUrl = new StringBuffer().append(hashImgDir).append(File.separator).append(imageId).toString();
        AiPictureDetail detail = new AiPictureDetail(pictureUrl, imageId, 0L);
        imagePaths.add(detail);
      }
      return imagePaths;
    }
    return null;
  }


  /**
   * First sync of a cloud engine that has synced nothing yet: starts the cloud sync of the learned
   * pictures.
   */
  // written from its callers; the tree shows no rule for a product sync to a cloud engine
  public static void syncProducts(CloudEngine engine) {
    AiImageManager.startSync();
  }

}
