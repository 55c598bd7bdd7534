/*
 * Declares the SDK contract for over-the-air updates: methods that configure, register for, check,
 * download and install application or firmware update packages, plus the callback types and the
 * UpdateInfo data holder they exchange. Update details reach callers as UpdateInfo objects, which
 * the second constructor builds from a protobuf OtaPb.UpdateInfo message. OTAUpdateCallback and
 * OTAGlobalUpdateCallback both answer with an OTAInstallType, the same enum that
 * installUpdate(appId, installType) takes. Every method carries an IoTTargetApi annotation naming
 * the minimum service version it belongs to.
 */
package com.alipay.iot.sdk.ota;

import androidx.annotation.NonNull;

import com.alipay.iot.api.fota.IDownloadStateListener;
import com.alipay.iot.api.pojo.DownloadResult;
import com.alipay.iot.sdk.IoTAPI;
import com.alipay.iot.sdk.firmware.bean.FirmwareReportInfo;
import com.alipay.iot.sdk.internal.annotation.IoTTargetApi;
import com.alipay.iot.service.proto.OtaPb;

/**
 * The annotations group the methods by version: 2.2.3 for per-app settings, registration and
 * install, 2.9.0 for the global notification and execute calls, 3.3.2 for download and process
 * listeners, and 3.5.1 for tinyOTA download and install switches.
 */
public interface OTAAPI extends IoTAPI {

    /**
     * 固件升级主动设置安装方式
     */
    enum OTAInstallType {
        SYSTEM_INTENT,
        PM_COMMAND,
        PACKAGE_MANAGER,
        AUTO,
        MANUAL
    }

    @IoTTargetApi(minServiceVersion = "2.2.3")
    void setDownloadDir(String appId, String downloadDir);

    @IoTTargetApi(minServiceVersion = "2.2.3")
    void setNotifyUpdate(String appId, boolean notify);

    @IoTTargetApi(minServiceVersion = "2.2.3")
    void setAutoUpdate(String appId, boolean auto);

    /**
     * Returns an int status rather than throwing. The appId and appType given here are the same
     * pair unregister takes, so pass identical values to remove this registration.
     */
    @IoTTargetApi(minServiceVersion = "2.2.3")
    int register(String appId, String appVersion, String appType, String deviceModel, boolean doDownload, String subAppInfo, OTAUpdateCallback dCallback);

    @IoTTargetApi(minServiceVersion = "2.2.3")
    int unregister(String appId, String appType);

    @IoTTargetApi(minServiceVersion = "2.2.3")
    void checkUpdate();

    /**
     * 安装更新包
     *
     * @param appId appId
     * @param installType 安装方式，通过OTAInstallType参数指定
     */
    @IoTTargetApi(minServiceVersion = "2.2.3")
    void installUpdate(String appId, OTAInstallType installType);

    @IoTTargetApi(minServiceVersion = "2.2.3")
    void sendFirmwareOtaStatus(FirmwareReportInfo firmwareReportInfo);

    /**
     * Re-declares onDownloadStateChanged as abstract, so a concrete subclass must implement it
     * before it can be passed to registerOtaDownloadListener. Unregistering needs only the appId,
     * so one listener is held per appId at this API level.
     */
    abstract static class OTAUpdateDownloadListener extends IDownloadStateListener.Stub {
        @Override
        public abstract void onDownloadStateChanged(DownloadResult downloadResult);
    }

    /**
     * 3.3.2版本支持动态配置需要升级目标应用的下载进度通知接口
     */
    @IoTTargetApi(minServiceVersion = "3.3.2")
    int registerOtaDownloadListener(String appId, OTAUpdateDownloadListener listener);

    /**
     * 移除升级包下载监听器
     */
    @IoTTargetApi(minServiceVersion = "3.3.2")
    int unregisterOtaDownloadListener(String appId);


    /**
     * 设置升级包通知用户的回调
     */
    @IoTTargetApi(minServiceVersion = "3.3.2")
    void registerOtaProcessNotification(@NonNull String appId, OTAUpdateInfoHandleListener callback);

    @IoTTargetApi(minServiceVersion = "3.3.2")
    void unregisterOtaProcessNotification(@NonNull String appId);

    /**
     * packageSize is passed as a String here, unlike the long packageSize in UpdateInfo, so
     * convert before calling.
     */
    @IoTTargetApi(minServiceVersion = "3.5.1")
    int startFotaAppDownload(@NonNull String fotaAppId, @NonNull String packageSize,
                             @NonNull String packagePath);

    @IoTTargetApi(minServiceVersion = "3.5.1")
    boolean isOtaAutoDownload();

    /**
     * 设置tinyOTA升级包自动下载
     *
     * @param fotaAppId    FotaApp的AppId
     * @param autoDownload 具体微应用是否自动下载
     */
    @IoTTargetApi(minServiceVersion = "3.5.1")
    int setOtaAutoDownload(@NonNull String fotaAppId, boolean autoDownload);

    @IoTTargetApi(minServiceVersion = "3.5.1")
    boolean isOtaAutoInstall();

    /**
     * 设置tinyOTA升级包自动安装
     *
     * @param fotaAppId   FotaApp的AppId
     * @param autoInstall 具体微应用是否自动安装
     */
    @IoTTargetApi(minServiceVersion = "3.5.1")
    int setOtaAutoInstall(@NonNull String fotaAppId, boolean autoInstall);

    @IoTTargetApi(minServiceVersion = "2.9.0")
    void registerOtaGlobalNotification(OTAGlobalUpdateCallback callback);

    @IoTTargetApi(minServiceVersion = "2.9.0")
    int checkOtaExecuteUpdate();

    /**
     * This no-argument overload takes neither appId nor OTAInstallType, unlike the two-argument
     * installUpdate.
     */
    @IoTTargetApi(minServiceVersion = "2.9.0")
    void installUpdate();

    /**
     * handleUpdate lets the app pick the install method by its return value, while
     * handleUpdateBeforeDownload returns nothing and only observes the package before its
     * download.
     */
    interface OTAUpdateCallback {
        // 通过返回的OTAInstallType类型设置安装方式
        OTAInstallType handleUpdate(UpdateInfo updateInfo);

        // 下载升级包之前回调
        void handleUpdateBeforeDownload(UpdateInfo updateInfo);
    }

    interface OTAGlobalUpdateCallback {
        OTAInstallType onOtaUpdateChanged(UpdateInfo updateInfo);
    }

    /**
     * A mutable holder with public fields. The no-argument constructor leaves strings null, the
     * boolean false and numbers zero until the caller sets them.
     */
    class UpdateInfo {
        public String packageName;
        public String version;
        public String storePath; // 升级包下载路径
        public String digest;
        public String signature;
        public String decryptKey;
        public boolean reset;
        public int silentType;
        public int performMode;
        public String tipsTitle;
        public String tipsText;
        public String taskId;
        public long startTimestamp;
        public long packageSize;
        public String downloadUrl;
        public int upgradeTiming;
        public String otaInfoType; // 升级包类型
        public String runtime;
        public long offset;         //已下载文件偏移大小，用于断点续传
        public String headerKeyValues;  //下载http的头部信息

        public UpdateInfo() {
        }

        /**
         * Prints all twenty fields in declaration order; keep this list in step when a field is
         * added.
         */
        @Override
        public String toString() {
            return "UpdateInfo[" +
                    "packageName: " + packageName +
                    ",version: " + version +
                    ",storePath: " + storePath +
                    ",digest: " + digest +
                    ",signature: " + signature +
                    ",decryptKey: " + decryptKey +
                    ",reset: " + reset +
                    ",silentType: " + silentType +
                    ",performMode: " + performMode +
                    ",tipsTitle: " + tipsTitle +
                    ",tipsText: " + tipsText +
                    ",taskId: " + taskId +
                    ",startTimestamp: " + startTimestamp +
                    ",packageSize: " + packageSize +
                    ",downloadUrl: " + downloadUrl +
                    ",upgradeTiming: " + upgradeTiming +
                    ",otaInfoType: " + otaInfoType +
                    ",runtime: " + runtime +
                    ",offset: " + offset +
                    ",headerKeyValues: " + headerKeyValues +
                    "]";
        }

        /**
         * Copies the message field by field. reset arrives as a number and becomes true for any
         * nonzero value, so 0 gives false while 1 or 2 give true.
         */
        public UpdateInfo(OtaPb.UpdateInfo updateInfo) {
            this.packageName = updateInfo.getPackageName();
            this.version = updateInfo.getVersion();
            this.storePath = updateInfo.getStorePath();
            this.digest = updateInfo.getDigest();
            this.signature = updateInfo.getSignature();
            this.decryptKey = updateInfo.getDecryptKey();
            this.reset = updateInfo.getReset() != 0;
            this.silentType = updateInfo.getSilentType();
            this.performMode = updateInfo.getPerformMode();
            this.tipsTitle = updateInfo.getTipsTitle();
            this.tipsText = updateInfo.getTipsText();
            this.taskId = updateInfo.getTaskId();
            this.startTimestamp = updateInfo.getStartTimestamp();
            this.packageSize = updateInfo.getPackageSize();
            this.downloadUrl = updateInfo.getDownloadUrl();
            // Protobuf string getters return an empty string for an unset field, so an empty
            // downloadUrl becomes null here and consumers need only test for null; for example ""
            // becomes null and any non-empty URL is kept. No other string field gets this
            // treatment.
            if (this.downloadUrl != null && this.downloadUrl.length() == 0) {
                this.downloadUrl = null;
            }
            // upgradeTiming is filled from the message's getUpgradingTime getter.
            this.upgradeTiming = updateInfo.getUpgradingTime();
            this.otaInfoType = updateInfo.getOtaInfoType();
            this.runtime = updateInfo.getRuntime();
            this.offset = updateInfo.getOffset();
            this.headerKeyValues = updateInfo.getHeaderKeyValues();
        }
    }
}
