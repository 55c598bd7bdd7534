/*
 * Builds and sends this device's requests to the backend's Callback endpoints: check-in logging,
 * client status notices, device info and list, historical detect modes, model version, device name
 * and learned-picture count. Each request starts from a copy of ApiConfig.defaultParams plus
 * account or device fields, and goes out through ApiClient.addRequest or addRequestWithRetry with
 * the class the response should be parsed into, or null. filterDetectModes runs on the result of
 * getHistoryCheckInDetectModes. initAiServices sends the check-in and loads configuration at once,
 * and schedules log cleanup, sync and a backup or mapping upload 15 seconds later.
 */
package app.beldavo;

import android.text.TextUtils;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.log.AppLogger;
import app.resources.AttrIds;
import app.resources.StringIds;
import settings.AppSettings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import com.pospalai.bean.AiDeviceInfo;
import com.pospalai.bean.GetCloudVersion;
import com.pospalai.bean.GetDeviceInfo;

import app.net.ApiConfig;
import app.net.ExecutorPools;
import app.callback.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import app.db.AiCalculateRodsDao;
import app.db.AiFreshMappingDao;
import app.db.AiOperateLogTable;
import app.db.FreshMappingCache;

import ai.model.ModelDescriptor;
import ai.model.StorageConfig;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DeviceIdUtil;

public class AiDeviceService {
    /**
     * Set to today's date each time saveCheckInLog proceeds, before the request is sent, so it is
     * set even if the request fails; it stays null until the first check-in in the process.
     */
    public static String checkInToken = null;

    /**
     * filterDetectModes calls this from each of its response paths, with either the filtered array
     * or the caller's original array.
     */
    public interface DetectModesCallback {
        void onFiltered(String[] strArr);
    }

    /**
     * Does nothing in close mode; otherwise sends one check-in describing account, model, device,
     * network and cashier, and only logs the reply.
     */
    public static void saveCheckInLog() {
        if (!AiImageManager.isCloseMode()) {
            checkInToken = DateUtil.getTodayDate();
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/SaveCheckInLog");
            // The copy keeps the per-request keys added below out of the shared
            // ApiConfig.defaultParams map.
            Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
            params.put("account", RamStatic.valririoAccount.getAccount());
            // modelType and modelVersion are sent only when a recognizer descriptor is returned,
            // and modelVersion only when the retail model version is non-empty.
            ModelDescriptor modelDescriptor = AiImageManager.createRecognizer(ManagerApp.getInstance());
            if (modelDescriptor != null) {
                params.put("modelType", modelDescriptor.getVersion());
                String version = AppSettings.getRetailModelVersion();
                if (!TextUtils.isEmpty(version)) {
                    Logger2.info("jcs----->" + "version = " + version);
                    params.put("modelVersion", version);
                }
            }
            params.put("dateTime", DateUtil.getNowDateTime());
            params.put("edition", RamStatic.appUserAgent());
            // The detectMode sent is whatever config.AppSettings.wxQueueUrl holds now;
            // initAiServices overwrites it with the recognition mode when the serial-number check
            // fails.
            params.put("detectMode", config.AppSettings.wxQueueUrl);
            params.put("deviceId", ClickGuard.getDeviceId());
            params.put("sn", DeviceIdUtil.getSerialNumber());
            params.put("clientIp", ClickGuard.getLocalIp());


            // Passed as the request's numeric argument to ApiClient.addRequest; its value is always 0.
            int i = 0;
            // modelUpdateTime is left out entirely when the stored time is empty.
            String modelUpdateTime2 = AiCalculateRodsDao.getInstance().getRknnLastModifiedTime2();
            if (StringUtil2.isNotEmpty(modelUpdateTime2)) {
                params.put("modelUpdateTime", modelUpdateTime2);
            }

            // Both null checks are needed, since no cashier may be logged in yet; without one the
            // key is omitted.
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                params.put("cashierJobNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
            }
            if (AiImageManager.isCalcRodsFreshMode() || AiImageManager.isTfliteMode()) {
                // The first true check wins in the order one, two, three, and 0 is sent when none
                // holds; for example, if both two and three were reported true, 2 is sent. The key
                // is sent only in calc-rods fresh or tflite mode.
                params.put("matchingAlgorithm", AiImageManager.isMatchingAlgorithmOne() ? 1 : AiImageManager.isMatchingAlgorithmTwo() ? 2 : AiImageManager.isMatchingAlgorithmThree() ? 3 : 0);
            }

            // No response class is given, so nothing is parsed; failures are also written to
            // AppLogger with the network error message.
            ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, i, new ApiCallback() {
                @Override
                public void success(ApiRespondData respond) {
                    Logger2.info("jcs---->" + "saveCheckInLog = " + respond.getRaw());
                }

                @Override
                public void error(ApiRespondData respond) {
                    Logger2.info("jcs---->" + "saveCheckInLog = " + respond.getRaw());
                    AppLogger.getInstance().logMessage("签到失败 " + "SaveCheckInLog = " + respond.getVolleyErrorMessage());
                }

            });


        }
    }

    /**
     * Reports a status and message for one uid, identified by userId rather than account, using
     * the default retry policy; the outcome is only logged.
     */
    public static void notifyClient(final String uid, final int status, final String message) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/ValririoClientNotify");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("userId", RamStatic.valririoAccount.getUserId());
        params.put("uid", uid);
        params.put("status", status);
        params.put("message", message);

        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                AppLogger.getInstance().logMessage("aitools=======clientNotify isSuccess=", respond.isSuccess());
            }

            @Override
            public void error(ApiRespondData respond) {
                AppLogger.getInstance().logMessage("aitools=======clientNotify失败，uid = ", uid);
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * Adds nothing over notifyClient; reportResult below is identical.
     */
    public static void reportStatus(String uid, int status, String message) {
        notifyClient(uid, status, message);
    }

    public static void reportResult(String uid, int status, String message) {
        notifyClient(uid, status, message);
    }

    /**
     * Removes abandoned recognition modes from detectModes unless the account has checked in with
     * them before. Example: detectModes [A,B,C], abandoned [B,C], history [C] gives unable list
     * [B] and result [A,C]; with an empty history the result is [A]. A failed or unsuccessful
     * request returns detectModes unchanged.
     */
    public static void filterDetectModes(final String[] detectModes, final DetectModesCallback callback) {
        final String[] abandonedModes = ManagerApp.getInstance().getResources().getStringArray(AttrIds.abandoned_recognition_mode);
        getHistoryCheckInDetectModes(new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                if (respond.isSuccess()) {
                    // The cast holds because getHistoryCheckInDetectModes asks for String[].class.
                    String[] tempUnableModes = (String[]) respond.getResult();
                    List<String> unableRodsList = new ArrayList(abandonedModes.length);
                    for (String unableModes : abandonedModes) {
                        unableRodsList.add(unableModes);
                    }
                    List<String> detectModesList = new ArrayList(detectModes.length);
                    for (String mode : detectModes) {
                        detectModesList.add(mode);
                    }
                    if (tempUnableModes == null || tempUnableModes.length <= 0) {
                        // With no history, every abandoned mode is removed; removeAll drops all
                        // copies of each.
                        detectModesList.removeAll(unableRodsList);
                    } else {
                        // Abandoned modes that were used historically stay available
                        for (String uab : abandonedModes) {
                            for (String mode2 : tempUnableModes) {
                                if (uab.equals(mode2)) {
                                    // remove(Object) drops only the first matching entry, and the
                                    // break stops after the first history match.
                                    unableRodsList.remove(mode2);
                                    break;
                                }
                            }
                        }
                        // When every abandoned mode appears in the history, the list is empty and
                        // detectModes is passed on whole.
                        if (ListUtil.isNotEmpty(unableRodsList)) {
                            detectModesList.removeAll(unableRodsList);
                        }
                    }
                    callback.onFiltered(detectModesList.toArray(new String[0]));
                    return;
                }
                callback.onFiltered(detectModes);
            }

            @Override
            public void error(ApiRespondData respond) {
                callback.onFiltered(detectModes);
            }
        });
    }

    /**
     * The reply is parsed as GetDeviceInfo and handed straight to the caller's callback; modelType
     * is added only when a recognizer descriptor exists.
     */
    public static void getDeviceInfo(ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/GetDeviceInfo");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("deviceId", ClickGuard.getDeviceId());
        ModelDescriptor modelDescriptor = AiImageManager.createRecognizer(ManagerApp.getInstance());
        if (modelDescriptor != null) {
            params.put("modelType", modelDescriptor.getVersion());
        }
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, GetDeviceInfo.class, 0, callback);
    }

    public static void getDeviceList(ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/GetDeviceList");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        // The reply is parsed as an AiDeviceInfo array for the whole account.
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, AiDeviceInfo[].class, 0, callback);
    }

    /**
     * includeChild is always true, and this request uses the default retry policy, unlike
     * getDeviceInfo.
     */
    public static void getHistoryCheckInDetectModes(ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/GetHistoryCheckInDetectModeList");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("includeChild", Boolean.valueOf(true));
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, String[].class, 0, callback, ApiRequest.defaultRetryPolicy());
    }

    public static void getAiModelVersion(int modelType, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/GetAiModelVersion");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("modelType", Integer.valueOf(modelType));
        boolean isV4UseGpu = AppSettings.isV4UseGpu();
        Logger2.info("jcs---->useGpu = " + isV4UseGpu);
        // clientType is 3 when the V4 GPU setting is on, otherwise 1.
        params.put("clientType", Integer.valueOf(isV4UseGpu ? 3 : 1));
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, GetCloudVersion.class, 0, callback);
    }

    /**
     * Runs only in special mode. Order: product config, serial-number check, check-in, optional
     * fresh-mapping reload, store AI config, then delayed maintenance.
     */
    public static void initAiServices() {
        if (AiImageManager.isSpecialMode()) {
            AiImageManager.loadProductConfig();
            AiImageManager.checkSerialNumberLimit(new AiImageManager.CheckSnCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    if (!success) {
                        // On a failed serial check the mode falls back to local Android on AI
                        // devices and to close otherwise, and the value is copied into wxQueueUrl
                        // so later check-ins send it.
                        AppSettings.setRecognitionModeValue(ManagerApp.getInstance().getString(DeviceUtil.isAiDevice() ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
                        config.AppSettings.wxQueueUrl = AppSettings.getRecognitionModeValue();
                    }
                }
            });
            saveCheckInLog();
            if (AiImageManager.isWeightSupportedMode()) {
                // The fresh-mapping cache is reloaded only when the mode supports weight and
                // matching algorithm two is active.
                if (AiImageManager.isMatchingAlgorithmTwo()) {
                    FreshMappingCache.getInstance().reloadAsync();
                }
            }

            AiImageSync.loadStoreAiConfig(null);

            // Deferred maintenance: purge old logs, start syncing, then back up study data or upload mappings
            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            AiOperateLogTable.getInstance().deleteOldData();
                            AiImageManager.startSync();
                            if (AiImageManager.isAnyAiMode()) {
                                StorageConfig config = AiImageManager.getStorageConfig();
                                if (config != null) {
                                    // The backup result is ignored; both callback methods are
                                    // empty.
                                    StudySyncManager.backupStudyData(true, config, new ResultCallback() {
                                        @Override
                                        public void error(String message) {
                                        }

                                        @Override
                                        public void success() {
                                        }
                                    });
                                }
                            } else {
                                // Outside any AI mode, mappings are uploaded forced, with type 0,
                                // the lowercased account and no callback.
                                uploadMappings(true, 0, RamStatic.valririoAccount.getAccount().toLowerCase(), null);
                            }
                        }
                    });
                }
            }, 15000L);


        }
    }

    /**
     * Only renames this device (by deviceId); the raw reply goes to the caller's callback.
     */
    public static void updateDeviceName(String deviceName, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/UpdateDeviceName");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("deviceId", ClickGuard.getDeviceId());
        params.put("deviceName", deviceName);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, callback);
    }

    /**
     * The count is logged locally before sending, and the reply is only logged.
     */
    public static void updateDevicePictureCount(int pictureCount, int modelType) {
        AppLogger.getInstance().logMessage("记录学习数量：" + pictureCount);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/UpdateDevicePictureCount");
        Map<String, Object> params = new HashMap(ApiConfig.defaultParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("deviceId", ClickGuard.getDeviceId());
        params.put("pictureCount", Integer.valueOf(pictureCount));
        params.put("modelType", Integer.valueOf(modelType));
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                Logger2.info("jcs---->" + respond.getRaw());
                AppLogger.getInstance().logMessage("调用记录学习数量接口 成功 ：" + respond.isSuccess());
            }

            @Override
            public void error(ApiRespondData respond) {
                AppLogger.getInstance().logMessage("调用记录学习数量接口 失败：" + respond.getVolleyErrorMessage());
            }
        });
    }

    /**
     * The store is chosen when the task runs on the bounded executor, not when this is called:
     * FreshMappingCache for algorithm two, AiFreshMappingDao otherwise.
     */
    public static void uploadMappings(final boolean clientForce, final int mappingType, final String account, final AiImageManager.UploadCallback uploadCallback) {
        Logger2.info("jcs---->" + "uploadMappings account = " + account);
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AiImageManager.isMatchingAlgorithmTwo()) {
                    FreshMappingCache.getInstance().uploadMappings(mappingType, account, uploadCallback);

                } else {
                    AiFreshMappingDao.getInstance().uploadMappings(mappingType, account, uploadCallback);
                }
            }
        });
    }
}
