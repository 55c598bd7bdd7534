/*
 * Keeps face-recognition settings and state in static fields and routes work to the configured
 * platform. faceDetectInit loads the config on a background executor. For platform 3 it then calls
 * ValririoCalculateRodsFaceApi.updateFaceDb and for platform 2 it starts the offline API.
 * Otherwise it fetches share user ids and pages through the remote group list. searchFaces checks
 * the open flag, platform and stored remaining-use count before calling the platform-1 search, and
 * every refusal posts a toast event and calls the listener's error method. group_ids and offset
 * are shared between threads and changed under the class lock.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;
import android.os.Build;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import app.beldavo.AiImageManager;
import app.log.AppLogger;
import app.config.RamStatic;
import app.resources.StringIds;
import settings.AppSettings;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceTencent.GroupListResponse;
import cn.valririo.www.http.faceTencent.TencentFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.RecognitionRemainingTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.FaceRecognitionLog;

import app.net.ApiConfig;
import app.net.ExecutorPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import cn.valririo.www.util.JsonUtil;

import app.db.ApiConfigDao;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class FaceController {
    /**
     * Null until initConfig parses a config row; every isX check returns false while it is null.
     */
    public static FaceConfigModel faceConfigModel;
    /**
     * Replaced by a new list on each faceGroupSwitch; page results compare list identity to drop
     * pages from an older switch.
     */
    public static List<String> group_ids;
    /**
     * Overwritten by initConfig with the config's threshold.
     */
    public static float DEFAULT_THRESHOLD = 90.0F;
    public static int TARGET_HEIGHT = 600;
    public static int TARGET_WIDTH = 800;
    /**
     * Fraction, not percent: initFaceWidthPercentage turns "25%" into 0.25.
     */
    public static double THRESHOLD_CAPTURE_WIDTH_DIV = 0.2d;
    public static int DETECT_PHOTO_CNT = 3;
    public static int MARGIN_MIN_DIV = 8;
    public static int MARGIN_HEIGHT_MIN_DIV = 10;
    /**
     * Paging position in the remote group list; starts at 0 and grows by 1000 per page kept.
     */
    private static int offset;
    /**
     * When non-empty, the decimal text of each id is a group-id prefix to keep; otherwise the
     * current user's id is the only prefix.
     */
    private static List<Integer> shareUserIds;

    /**
     * Posts one recognition log; a customerUid of "0" is logged with result code 0, any other with
     * 1. On success the reply's remaining-use count is saved to settings, and errors are only
     * logged.
     */
    private static void addCustomerImageRecognition(final String customerUid, String url) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/imageRecognition/addCustomerImageRecognition");
        Map<String, Object> hashMap = new HashMap(ApiConfig.baseParams);
        List<FaceRecognitionLog> faceRecognitionLogs = new ArrayList(1);
        FaceRecognitionLog faceRecognitionLog = new FaceRecognitionLog();
        faceRecognitionLog.setCustomerUid(customerUid);
        faceRecognitionLog.setResultCode("0".equals(customerUid) ? 0 : 1);
        faceRecognitionLog.setDatetime(DateUtil.getNowDateTime());
        faceRecognitionLog.setUserId(RamStatic.userOption.getUserId().intValue());
        faceRecognitionLog.setUid(AmountUtils.generateLongId());
        faceRecognitionLog.setImageUrl(url);
        faceRecognitionLogs.add(faceRecognitionLog);
        hashMap.put("logs", faceRecognitionLogs);
        ApiClient.addRequest(requestUrl, ManagerApp.getContext(), hashMap, RecognitionRemainingTime.class, null, new ApiCallback() {
            public void success(ApiRespondData apiRespond) {
                RecognitionRemainingTime recognitionRemainingTime = (RecognitionRemainingTime) apiRespond.getResult();
                if (recognitionRemainingTime != null) {
                    AppSettings.setImageRecognitionRemainingTimes(recognitionRemainingTime.getImageRecognitionRemainingTimes());
                    Logger2.debug("addCustomerImageRecognition....response = " + recognitionRemainingTime.getImageRecognitionRemainingTimes());
                }
            }

            public void error(ApiRespondData apiRespond) {
                Logger2.debug("addCustomerImageRecognition....response = " + apiRespond.getRaw());
            }
        });
    }

    /**
     * Gets an image URL for the bitmap and customer from AiImageManager, then posts the log with
     * it.
     */
    public static void addCustomerImageRecognition(Bitmap bitmap, String customerUid) {
        addCustomerImageRecognition(customerUid, AiImageManager.getFaceImageUrl(bitmap, customerUid));
    }

    /**
     * Holding the class lock, resets paging and swaps in a new list before fetching the first
     * page. Any page still in flight from an earlier run then finds a different list and is
     * dropped.
     */
    public static void faceGroupSwitch() {
        synchronized (FaceController.class) {
            offset = 0;
            group_ids = new ArrayList();
            getFaceGroups();
        }
    }

    public static void getFaceGroups() {
        if (faceConfigModel != null) {
            // Only platform 1 has a group list; other platforms do nothing here.
            if (faceConfigModel.getFacePlatform() == 1) {
                // Captured before the async call so the reply can tell whether a switch happened
                // meanwhile.
                final List<String> requestIds = group_ids;
                TencentFaceApi.getGroupList(offset, faceConfigModel, new ApiCallback() {
                    public void success(ApiRespondData apiRespondData) {
                        final GroupListResponse groupListResponse = JsonUtil.parseObject(apiRespondData.getRaw(), "Response", GroupListResponse.class);
                        if (groupListResponse != null && ListUtil.isNotEmpty(groupListResponse.GroupInfos)) {
                            // Filtering runs on the common executor rather than in the callback
                            // itself.
                            ExecutorPools.getCommonExecutor().execute(new Runnable() {
                                public void run() {
                                    List<String> groupIds = new ArrayList();
                                    if (ListUtil.isNotEmpty(FaceController.shareUserIds)) {
                                        for (GroupListResponse.GroupInfo group : groupListResponse.GroupInfos) {
                                            for (Integer shareUserId : FaceController.shareUserIds) {
                                                // Prefix test on the id text: share id 12 keeps a
                                                // group id starting with "12"; break stops a group
                                                // being added twice when several ids match.
                                                if (group.GroupId.startsWith("" + shareUserId.intValue())) {
                                                    Logger2.debug("face---->group_id=" + group.GroupId);
                                                    groupIds.add(group.GroupId);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        String prefix = "" + RamStatic.userOption.getUserId();
                                        for (GroupListResponse.GroupInfo item : groupListResponse.GroupInfos) {
                                            String groupId = item.GroupId;
                                            if (groupId.startsWith(prefix)) {
                                                Logger2.debug("face---->group_id=" + groupId);
                                                groupIds.add(groupId);
                                            }
                                        }
                                    }
                                    // Checks identity and appends under the lock so a concurrent
                                    // faceGroupSwitch cannot mix old and new results.
                                    synchronized (FaceController.class) {
                                        if (requestIds != FaceController.group_ids) {
                                            return;
                                        }
                                        FaceController.group_ids.addAll(groupIds);
                                        FaceController.offset = FaceController.offset + 1000;
                                        // Another page is requested while GroupNum exceeds offset.
                                        // With GroupNum 2500, pages at 0, 1000 and 2000 are
                                        // fetched, then offset 3000 stops it. A reply with no
                                        // groups, a failed parse or an error also ends paging,
                                        // since no further call is made.
                                        if (groupListResponse.GroupNum != null && groupListResponse.GroupNum.intValue() > FaceController.offset) {
                                            FaceController.getFaceGroups();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    public void error(ApiRespondData apiRespondData) {
                    }
                });
            }
        }
    }

    /**
     * Uses the first stored API config with typeNumber 1001. If none exists or its JSON is empty,
     * faceConfigModel keeps its earlier value rather than being cleared.
     */
    public static void initConfig() {
        List<SyncApiConfig> apiConfigs = ApiConfigDao.getInstance().query("typeNumber=?", new String[]{"1001"});
        if (ListUtil.isNotEmpty(apiConfigs)) {
            String customJson = apiConfigs.get(0).getCustomJson();
            if (StringUtil2.isNotEmpty(customJson)) {
                faceConfigModel = JsonUtil.getGson().fromJson(customJson, FaceConfigModel.class);
                if (faceConfigModel != null) {
                    DEFAULT_THRESHOLD = faceConfigModel.getDefaultThreshold();
                    Logger2.debug("face---->IsOpen= " + faceConfigModel.getIsOpen() + "FacePlatform= " + faceConfigModel.getFacePlatform());
                }
            }
        }
    }

    /**
     * Example: a setting of "25%" becomes 25.0 / 100 = 0.25. Any exception while reading or
     * parsing leaves the previous value in place.
     */
    public static void initFaceWidthPercentage() {
        try {
            THRESHOLD_CAPTURE_WIDTH_DIV = Double.parseDouble(AppSettings.getFaceWidthPercentage().replace("%", "")) / 100.0d;
            Logger2.debug("face---->THRESHOLD_CAPTURE_WIDTH_DIV = " + THRESHOLD_CAPTURE_WIDTH_DIV);
            AppLogger.getInstance().logMessage("FaceWidthPercentage = " + THRESHOLD_CAPTURE_WIDTH_DIV);
        } catch (Exception ignored) {
        }
    }

    /**
     * True only for an open config on platform 3 when AiImageManager reports no restriction.
     */
    public static boolean isCalculateRodsFace() {
        return isSupportFace() && faceConfigModel.getFacePlatform() == 3 && !AiImageManager.isRestricted();
    }

    /**
     * Register types 1 and 2 both count as client registration.
     */
    public static boolean isClientRegisterFace() {
        return isSupportFace() && (faceConfigModel.getRegisterType() == 1 || faceConfigModel.getRegisterType() == 2);
    }

    /**
     * Fetches the share user ids, then restarts group paging. On a transport error paging restarts
     * with the previous shareUserIds; a reply that is not a success changes nothing and starts no
     * paging.
     */
    public static void queryCustomerShareUserIds() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerShareUserIds");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        ApiClient.addRequest(url, ManagerApp.getContext(), params, null, null, new ApiCallback() {
            public void success(ApiRespondData apiRespond) {
                if (apiRespond.isSuccess()) {
                    Logger2.debug("face----->" + apiRespond.getRaw());
                    FaceController.shareUserIds = JsonUtil.parseList(apiRespond.getRaw(), "data", Integer.class);
                    FaceController.faceGroupSwitch();
                }
            }

            public void error(ApiRespondData apiRespond) {
                Logger2.debug("face----->" + apiRespond.getRaw());
                FaceController.faceGroupSwitch();
            }
        });
    }

    /**
     * Checks run in a fixed order: service closed, platform 3, remaining count, then platform.
     * Each refusal posts a ToastEvent and passes the listener a new response with status error and
     * the same message. Only platform 1 with a positive count reaches the remote search, which
     * then owns the listener.
     */
    public static void searchFaces(String base64, Bitmap bitmap, final ApiCallback listener) {
        if (!isSupportFace()) {
            String errorMsg = ManagerApp.getContext().getString(StringIds.face_service_shut_down);
            ToastEvent toastEvent = new ToastEvent();
            toastEvent.setErrorMsg(errorMsg);
            BusProvider.getInstance().post(toastEvent);
            final ApiRespondData respond = new ApiRespondData();
            respond.setStatus("error");
            respond.setMessage(errorMsg);
            listener.error(respond);
        } else if (faceConfigModel.getFacePlatform() == 3) {
            ToastEvent toastEvent2 = new ToastEvent();
            toastEvent2.setErrorMsg("不支持计算棒人脸识别");
            BusProvider.getInstance().post(toastEvent2);
            final ApiRespondData respond2 = new ApiRespondData();
            respond2.setStatus("error");
            respond2.setMessage("不支持计算棒人脸识别");
            listener.error(respond2);
        } else if (AppSettings.getImageRecognitionRemainingTimes() > 0) {
            // Called once the count is positive but before the platform is checked, so it also
            // runs when the platform turns out to be unsupported.
            AiImageManager.onFaceSearch();
            if (faceConfigModel.getFacePlatform() == 1) {
                TencentFaceApi.searchFaces(base64, bitmap, faceConfigModel, listener);
                return;
            }
            ToastEvent toastEvent3 = new ToastEvent();
            toastEvent3.setErrorMsg("不支持的人脸识别模式");
            BusProvider.getInstance().post(toastEvent3);
            final ApiRespondData respond3 = new ApiRespondData();
            respond3.setStatus("error");
            respond3.setMessage("不支持的人脸识别模式");
            listener.error(respond3);
        } else {
            // With the count at 0 or below, a refresh of the stored count is requested alongside
            // the refusal.
            searchRecognitionRemainingTime();
            String errorMsg2 = ManagerApp.getContext().getString(R.string.recognition_times_have_run_out);
            ToastEvent event = new ToastEvent();
            event.setErrorMsg(errorMsg2);
            BusProvider.getInstance().post(event);
            final ApiRespondData respond4 = new ApiRespondData();
            respond4.setStatus("error");
            respond4.setMessage(errorMsg2);
            listener.error(respond4);
        }
    }

    /**
     * Sends only the base parameters, with no logs, to the same endpoint as the log upload, and
     * stores any returned remaining-use count in settings.
     */
    public static void searchRecognitionRemainingTime() {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/imageRecognition/addCustomerImageRecognition");
        ApiClient.addRequest(requestUrl, ManagerApp.getContext(), new HashMap(ApiConfig.baseParams), RecognitionRemainingTime.class, null, new ApiCallback() {
            public void success(ApiRespondData apiRespond) {
                RecognitionRemainingTime data = (RecognitionRemainingTime) apiRespond.getResult();
                if (data != null) {
                    AppSettings.setImageRecognitionRemainingTimes(data.getImageRecognitionRemainingTimes());
                    Logger2.debug("addCustomerImageRecognition....response = " + data.getImageRecognitionRemainingTimes());
                }
            }

            public void error(ApiRespondData apiRespond) {
                Logger2.debug("addCustomerImageRecognition....response = " + apiRespond.getRaw());
            }
        });
    }

    public static void faceDetectInit() {
        ExecutorPools.getCommonExecutor().execute(new Runnable() {
            public void run() {
                // On an x86 CPU ABI the setup runs only when ClickGuard allows it. Otherwise a
                // toast is shown, and only if a typeNumber 1001 config row exists.
                if (!Build.CPU_ABI.contains("x86") || ClickGuard.isX86Supported()) {
                    FaceController.initConfig();
                    if (FaceController.faceConfigModel != null) {
                        // Checked in priority order. A config that exists but is not open fails
                        // both checks and still reaches queryCustomerShareUserIds.
                        if (FaceController.isCalculateRodsFace()) {
                            ValririoCalculateRodsFaceApi.updateFaceDb();
                        } else if (FaceController.isValririoOfflineFace()) {
                            ValririoOfflineFaceApi.INSTANCE.init(ManagerApp.getContext());
                        } else {
                            FaceController.queryCustomerShareUserIds();
                        }
                    }
                } else if (ListUtil.isNotEmpty(ApiConfigDao.getInstance().query("typeNumber=?", new String[]{"1001"}))) {
                    ToastEvent event = new ToastEvent();
                    event.setErrorMsg(ManagerApp.getContext().getString(StringIds.cpu_not_support));
                    BusProvider.getInstance().post(event);
                }
            }
        });
    }

    public static boolean isValririoOfflineFace() {
        return isSupportFace() && faceConfigModel.getFacePlatform() == 2;
    }

    /**
     * Open means getIsOpen() equals exactly 1.
     */
    public static boolean isSupportFace() {
        return faceConfigModel != null && faceConfigModel.getIsOpen() == 1;
    }
}
