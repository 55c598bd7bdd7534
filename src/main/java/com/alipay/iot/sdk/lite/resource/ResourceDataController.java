/*
 * Fetches resource-delivery data from a remote query service and hands it to registered callbacks,
 * either after an MQTT push or when a caller pulls it. `initial` must run first because it sets
 * the context and the bio manager that every query uses. `activeLiteBio` must run before
 * `registerResourceDeliveryNotification`, which reads the stored activation info to decide whether
 * to subscribe to the push topic. Each query runs on a shared pool; `processResDeliveryResponse`
 * filters the returned entries and groups them by actuator app id into `resourceCallbackInfoMap`,
 * which `callbackGetResource` then reads to answer either the push callbacks or a pull callback.
 * Delivery states go back to the server as MQTT publishes, and trace events go to the collection
 * API tagged with a session id that is renewed on each push.
 */
package com.alipay.iot.sdk.lite.resource;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttPublishInfoBuilder;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttReceivedMessageInfo;
import com.alipay.android.iot.iotsdk.transport.schema.ResDeliverNotify;
import com.alipay.android.iot.iotsdk.transport.schema.ResDeliverStateReport;
import com.alipay.android.iot.iotsdk.transport.schema.ResourceDeliverQuery;
import com.alipay.iot.api.pojo.ResourceBaseInfo;
import com.alipay.iot.api.pojo.ResourceEventInfo;
import com.alipay.iot.dcpc.network.rpc.service.ResDeliverQueryService;
import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.biorost.BioRpcConfig;
import com.alipay.iot.sdk.biorost.IoTBioManager;
import com.alipay.iot.sdk.biorost.mqtt.MqttPublishService;
import com.alipay.iot.sdk.biorost.mqtt.MqttSubscribeService;
import com.alipay.iot.sdk.coll.Pair;
import com.alipay.iot.sdk.lite.LiteActivateInfo;
import com.alipay.iot.sdk.resource.GetResourceCallback;
import com.alipay.iot.sdk.resource.ResourceDeliveryCallback;
import com.alipay.iot.sdk.resource.ResourceExtraGetter;
import com.alipay.iot.sdk.resource.ResourceExtraInfo;
import com.alipay.iot.sdk.resource.ResourceRequestInfo;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.iot.sdk.utils.SystemUtils;
import com.alipay.iot.util.SystemTools;
import com.alipay.mobile.common.rpc.RpcException;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 资源管理中间对象
 */
public class ResourceDataController {

    /**
     * Set by activeLiteBio; registerResourceDeliveryNotification dereferences it, so calling that
     * method before activeLiteBio fails with a NullPointerException.
     */
    private LiteActivateInfo mLiteActivateInfo;
    /**
     * Static, so all instances share these six threads; RPC queries and async state publishes both
     * run here, and more than six pending jobs wait in the queue.
     */
    private static ExecutorService mCachedThreadPool = Executors.newFixedThreadPool(6);

    // 资源管理下发回调
    private Map<String, ResourceDeliveryCallback> mResourceNotifyCallback = new ConcurrentHashMap<String, ResourceDeliveryCallback>();
    // 资源管理主动拉取结果回调
    private Map<String, GetResourceCallback> mGetResourceHandleCallback = new HashMap<String, GetResourceCallback>();
    //用户传递的数据
    private Map<String, ResourceExtraGetter> mResourceGetterCallback = new HashMap<String, ResourceExtraGetter>();
    //处理完了结果
    private Map<String, List<ResourceBaseInfo>> resourceCallbackInfoMap = new ConcurrentHashMap<String, List<ResourceBaseInfo>>();
    /**
     * Static and empty until initial assigns it, so trace reports made before initial carry an
     * empty report type.
     */
    public static String RESOURCE_REPORT_TYPE = "";

    private static final String TRACE_EVENT_PUSH = "rm_push";
    private static final String TRACE_EVENT_SYNC_START = "rm_rpc_start";
    private static final String TRACE_EVENT_TYPE_SYNC_ERROR = "rm_rpc_failed";
    private static final String TRACE_EVENT_RM_DATA_PROCESS = "rm_process";
    private static final String TRACE_EVENT_RM_DATA_CALLBACK = "rm_callback";
    /**
     * Taken from IoTBioManager.getInstance() in initial; used for activation, the RPC proxy and
     * its request headers.
     */
    private IoTBioManager mBioManager;

    /**
     * Session id appended to every trace event; empty until the first getUUID call, then replaced
     * on each MQTT push by refreshUUID.
     */
    private String mRandomID = "";

    /**
     * Down topic subscribed in subscribeMqtt; the up topic below is used for every state publish,
     * and the two %s slots are passed unfilled to the MQTT services.
     */
    private static final String RES_DELIVERY_MESSAGE_DOWN_TOPIC =
            "%s/%s/resdeliver/notify";

    private static final String RES_DELIVERY_EVENT_UP_TOPIC =
            "%s/%s/resdeliver/up";

    /**
     * Application context from initial; used to read the environment config, installed package
     * versions and this app's package name.
     */
    private Context mContext;



    /**
     * Appends one ResourceBaseInfo to the list for actuatorAppId inside deviceRpcResults, creating
     * the list on first use; e.g. two tasks for appid "A" and one for "B" give {A=[t1,t2],
     * B=[t3]}.
     */
    private void buildDeviceResourceInfo(String actuatorAppId, String taskId, int taskType,
                                         ResourceDeliverQuery.ResourceRpcInfo resourceRpcInfo,
                                         Map<String, List<ResourceBaseInfo>> deviceRpcResults) {
        List<ResourceBaseInfo> deviceRpcResult = deviceRpcResults.get(actuatorAppId);
        if (deviceRpcResult == null) {
            deviceRpcResult = new CopyOnWriteArrayList<ResourceBaseInfo>();
        }
        // A list that is still empty here is new (lists in the map always hold at least one
        // entry), so only then is it stored in the map; later entries are appended to the list
        // already mapped.
        if (deviceRpcResult.isEmpty()) {
            deviceRpcResult.add(createDeviceResourceInfo(taskId, taskType, resourceRpcInfo));
            deviceRpcResults.put(actuatorAppId, deviceRpcResult);
        } else {
            deviceRpcResult.add(createDeviceResourceInfo(taskId, taskType, resourceRpcInfo));
        }
    }

    /**
     * Maps the caller's event stage to a DeliverState; a stateType with no matching case is
     * reported as UNKNOWN. The message is sent with QoS 0.
     */
    private MqttPublishInfoBuilder<ResDeliverStateReport.ResDeliverStateEventReport> buildResEventReportInfo(ResourceEventInfo eventInfo) {
        MqttPublishInfoBuilder<ResDeliverStateReport.ResDeliverStateEventReport> msgBuilder = new MqttPublishInfoBuilder<>();
        ResDeliverStateReport.DeliverState state = ResDeliverStateReport.DeliverState.UNKNOWN;
        switch (eventInfo.stateType) {
            case RES_PREPARE:
                state = ResDeliverStateReport.DeliverState.TOUCH_ACTUATOR;
                break;
            case RES_DOWNLOADING:
                state = ResDeliverStateReport.DeliverState.DOWNLOADING;
                break;
            case RES_DOWNLOADED:
                state = ResDeliverStateReport.DeliverState.DOWNLOADED;
                break;
            case RES_VERIFYING:
                state = ResDeliverStateReport.DeliverState.CHECKING;
                break;
            case RES_VERIFIED:
                state = ResDeliverStateReport.DeliverState.CHECKED;
                break;
            case RES_INSTALLING:
                state = ResDeliverStateReport.DeliverState.INSTALLING;
                break;
            case RES_INSTALLED:
                state = ResDeliverStateReport.DeliverState.INSTALLED;
                break;
            default:
                break;
        }
        // Task id, status, flag and message are copied unchanged from the event; only the state is
        // translated.
        ResDeliverStateReport.ResDeliverStateEventReport report = ResDeliverStateReport.ResDeliverStateEventReport.newBuilder()
                .setDeliverState(state).setTaskId(eventInfo.taskId).setStatus(eventInfo.status).setFlag(eventInfo.flag)
                .setMsg(eventInfo.message).build();
        msgBuilder.setPayload(report);
        msgBuilder.setQos(0);
        AlipayIoTLogger.e(TAG," buildResEventReportInfo -> " + state.toString());
        return msgBuilder;
    }


    /**
     * Replaces the whole shared result map with this response's grouping, so results from an
     * earlier query for other app ids are dropped. The local map is cleared afterwards, but the
     * lists it pointed to now live on in resourceCallbackInfoMap. Returns false only if one of
     * these map calls throws.
     */
    private boolean buildResourceCallbackInfo(Map<String, List<ResourceBaseInfo>> deviceRpcResults) {
        try {
            resourceCallbackInfoMap.clear();
            resourceCallbackInfoMap.putAll(deviceRpcResults);
            deviceRpcResults.clear();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Turns each Bundle key into a ResourceExtraInfo pair; returns null for a null Bundle and an
     * empty list for an empty one.
     */
    private List<ResourceExtraInfo> buildResourceInfoExtra(Bundle extraData) {
        if (extraData != null) {
            Set<String> keySet = extraData.keySet();
            List<ResourceExtraInfo> infoExtras = new ArrayList<ResourceExtraInfo>();
            for (String key : keySet) {
                // Bundle.getString yields null for a key whose value is not a String, so such
                // entries keep their key with a null value.
                String value = extraData.getString(key);
                ResourceExtraInfo extraInfo = new ResourceExtraInfo(key, value);
                infoExtras.add(extraInfo);
            }
            return infoExtras;
        }
        return null;
    }

    /**
     * A non-empty timestamp together with an empty cookie marks a push-triggered query; every
     * other combination is treated as a pull and answered through answerGetResource with string as
     * the app id.
     */
    private void callbackGetResource(String timestamp, String string, boolean isSucc) {
        if (!TextUtils.isEmpty(timestamp) && TextUtils.isEmpty(string)) { // MQTT push 触下，是android callback，可以不用string
            // On the push path a failed query notifies no one, and neither does a query made while
            // no delivery callback is registered.
            if (mResourceNotifyCallback.isEmpty()) return;
            if (!isSucc) return;
            Iterator<String> iter = mResourceNotifyCallback.keySet().iterator();
                while (iter.hasNext()) {
                String next = iter.next();
                // Delivery callbacks are keyed by the same strings as the grouped results, so a
                // registered key with no matching actuator app id in the last response receives a
                // null list.
                List<ResourceBaseInfo> resourceBaseInfos = resourceCallbackInfoMap.get(next);
                ResourceDeliveryCallback deliveryCallback = mResourceNotifyCallback.get(next);
                if (deliveryCallback != null) {
                    deliveryCallback.onResourceDelivery(next, resourceBaseInfos);
                }
            }
            traceEventReport(TRACE_EVENT_RM_DATA_CALLBACK, "action", "rm_put_callback", "timestamp", timestamp, "callbackCookie", string, "result", "success");
        } else {
            // Pull path: an app id with no grouped data is answered with a new empty list rather
            // than null; e.g. a timestamp "" and appid "A" failure goes here with isSucc false.
            List<ResourceBaseInfo> list = resourceCallbackInfoMap.get(string) != null ? resourceCallbackInfoMap.get(string) : new ArrayList<ResourceBaseInfo>();
            answerGetResource(string, isSucc, list);
            traceEventReport(TRACE_EVENT_RM_DATA_CALLBACK, "action", "rm_get_callback", "timestamp", timestamp, "callbackCookie", string, "result", String.valueOf(isSucc));
        }
    }

    /**
     * Empties the stored lists but keeps their keys: an empty appId clears every list, otherwise
     * only that app id's list.
     */
    private void clearDataCallbackMap(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Iterator<Map.Entry<String, List<ResourceBaseInfo>>> iter = resourceCallbackInfoMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<ResourceBaseInfo>> entry = iter.next();
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    entry.getValue().clear();
                }
            }
        } else {
            List<ResourceBaseInfo> dataInfos = resourceCallbackInfoMap.get(appId);
            if (dataInfos != null && !dataInfos.isEmpty()) {
                dataInfos.clear();
            }
        }
    }

    /**
     * Copies the resource fields of one delivery entry, adding the task id and task type that come
     * from the enclosing entry; the digest signature is stored as signature.
     */
    private ResourceBaseInfo createDeviceResourceInfo(String taskId, int taskType, ResourceDeliverQuery.ResourceRpcInfo resourceRpcInfo) {
        ResourceBaseInfo info = new ResourceBaseInfo();
        info.taskId = taskId;
        info.operationType = taskType;
        info.identify = resourceRpcInfo.getIdentify();
        info.name = resourceRpcInfo.getName();
        info.version = resourceRpcInfo.getVersion();
        info.type = resourceRpcInfo.getType();
        info.downloadUrl = resourceRpcInfo.getDownloadUrl();
        info.packageSize = resourceRpcInfo.getPackageSize();
        info.digest = resourceRpcInfo.getDigest();
        info.signature = resourceRpcInfo.getDigestSign();
        info.extraInfo = resourceRpcInfo.getExtInfo();
        return info;
    }

    /**
     * Hashes the input with SHA-1 and writes each byte as two lowercase hex digits, giving 40
     * characters; if the algorithm is unavailable the result is an empty string. The input is
     * encoded with the platform default charset.
     */
    private static final String getMD5String(String str) {
        Formatter formatter = new Formatter();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(str.getBytes());
            for (byte b : bytes) {
                formatter.format("%02x", b);
            }
        } catch (NoSuchAlgorithmException e) {
            AlipayIoTLogger.e(TAG, e.toString());
        }

        return formatter.toString();
    }

    /**
     * Reads android.os.SystemProperties.get through reflection, as that class is not part of the
     * public SDK; any failure (class, method or invocation) is logged and defaultValue returned.
     */
    private String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            AlipayIoTLogger.d(TAG, "get system property failed: " + e.getMessage(), e);
        }

        return defaultValue;
    }

    /**
     * Creates the session id lazily on first use; after that it changes only when refreshUUID
     * runs.
     */
    private String getUUID() {
        if (TextUtils.isEmpty(mRandomID)) {
            refreshUUID();
        }

        return this.mRandomID;
    }

    /**
     * Accepts exactly one package name, the one compared below; null or any other name is
     * rejected.
     */
    private boolean isPackageAvailable(String packageName) {

        if (packageName == null || !packageName.equals("com.alipay.zoloz.smile")) {
            return false;
        }

        return true;
    }
    /**
     * Only the platform value "1" passes; null or any other value fails.
     */
    private boolean isPlatformVerify(String platform) {
        return "1".equals(platform);
    }
    /**
     * Filters the delivery entries of a query response and stores the survivors, grouped by
     * actuator app id, in resourceCallbackInfoMap. Each rejected entry produces a trace event
     * naming the check that failed, and each accepted one also triggers a RESOURCE_CHECK state
     * publish.
     */
    private void processResDeliveryResponse(String cookie, ResourceDeliverQuery.ResourceDeliverQueryResponse response) {
        AlipayIoTLogger.e(TAG, "  processResDeliveryResponse: ");
        String traceId = response.getTraceId();
        // An empty response empties the lists of all previous results but does not replace the
        // map, so the later callback sees empty lists for keys it already had.
        if (response.getDeliverInfoCount() == 0) {
            traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "data", "callbackCookie", cookie, "traceId", traceId, "result", "empty");
            clearDataCallbackMap("");
        } else {
            AlipayIoTLogger.i(TAG, "  processResDeliveryResponse: " + response.getDeliverInfoCount());
            Map<String, List<ResourceBaseInfo>> deviceRpcResults = new HashMap<String, List<ResourceBaseInfo>>();
            // 生成对应的DeviceRpcInfo
            List<ResourceDeliverQuery.ResDeliveRpcInfo> deviceRpcInfos = response.getDeliverInfoList();
            for (ResourceDeliverQuery.ResDeliveRpcInfo deviceRpcInfo : deviceRpcInfos) {
                AlipayIoTLogger.i(TAG, "deviceRpcInfo: " + deviceRpcInfo.toString());
                String taskId = deviceRpcInfo.getTaskId();
                int taskType = deviceRpcInfo.getTaskType();
                ResourceDeliverQuery.ActuatorRpcInfo actuatorRpcInfo = deviceRpcInfo.getActuatorInfo();
                AlipayIoTLogger.i(TAG, "platform: " + actuatorRpcInfo.getPlatform());
                // Checks run in this order, and the first failure skips the entry: platform,
                // non-empty package name, non-empty version, accepted package, installed version,
                // then resource info present.
                if (!isPlatformVerify(actuatorRpcInfo.getPlatform())) {
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "platform", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "notMatch");
                    continue;
                }
                AlipayIoTLogger.i(TAG, "packageName: " + actuatorRpcInfo.getPackageName());
                if (TextUtils.isEmpty(actuatorRpcInfo.getPackageName())) {
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "actuatorPackage", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "empty");
                    continue;
                }
                AlipayIoTLogger.i(TAG, "version: " + actuatorRpcInfo.getVersion());
                if (TextUtils.isEmpty(actuatorRpcInfo.getVersion())) {
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "actuatorVersion", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "empty");
                    continue;
                }
                if (!isPackageAvailable(actuatorRpcInfo.getPackageName())) {
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "actuatorPackage", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "actuatorNotMatch");
                    continue;
                }
                //版本判断
                String currentVersion = SystemUtils.getVersionNameFromPackage(mContext, actuatorRpcInfo.getPackageName());
                AlipayIoTLogger.i(TAG, "currentVersion: " + currentVersion);
                // The entry is kept only when the installed actuator version compared with the
                // required version gives zero or more; otherwise it is traced as a downgrade and
                // skipped.
                if (SystemTools.versionCompare(currentVersion, actuatorRpcInfo.getVersion()) >= 0) {
                    String actuatorAppId = actuatorRpcInfo.getAppid();
                    AlipayIoTLogger.i(TAG, "actuatorAppId: " + actuatorRpcInfo.getAppid());
                    ResourceDeliverQuery.ResourceRpcInfo resourceRpcInfo = deviceRpcInfo.getResInfo();
                    if (resourceRpcInfo == null) {
                        traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "resourceInfo", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "empty");
                        continue;
                    }
                    AlipayIoTLogger.i(TAG, "resourceRpcInfo: " + resourceRpcInfo.getName());
                    // Published on the current pool thread before grouping, so the server learns
                    // of each passed check even if building the callback map later fails.
                    publishResDeliveryMessageReport(ResDeliverStateReport.DeliverState.RESOURCE_CHECK, 0, 0, deviceRpcInfo.getTaskId(), "Resource check success");
                    //组装
                    buildDeviceResourceInfo(actuatorAppId, deviceRpcInfo.getTaskId(), deviceRpcInfo.getTaskType(), resourceRpcInfo, deviceRpcResults);
                    AlipayIoTLogger.i(TAG, "resourceRpcInfo: " + resourceRpcInfo.getName());
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "callbackCookie", cookie, "content", "finished", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "success");
                } else {
                    traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataVerify", "traceId", traceId, "callbackCookie", cookie, "content", "actuatorVersion", "taskId", taskId, "taskType", String.valueOf(taskType), "result", "downgrade");
                }
            }
            //更新一份资源的 Map
            boolean buildResult = buildResourceCallbackInfo(deviceRpcResults);
            // Logs the size of the shared map after the swap; it counts actuator app ids, not
            // resources, e.g. three resources for one app id give 1.
            AlipayIoTLogger.i(TAG, "build callback data: "+ resourceCallbackInfoMap.size());
            traceEventReport(TRACE_EVENT_RM_DATA_PROCESS, "action", "dataCallbackCopy", "callbackCookie", cookie, "content", "finished", "dataSize", String.valueOf(resourceCallbackInfoMap.size()), "result", buildResult ? "success" : "failed");
        }

    }

    /**
     * Queues the publish on the shared pool so the caller returns at once; the publish result is
     * only logged, and it is not passed back to the caller.
     */
    private void publishResDeliveryEventReport(ResourceEventInfo resourceEventInfo) {
        AlipayIoTLogger.e(TAG," publishResDeliveryEventReport -> "+resourceEventInfo.stateType);
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AlipayIoTLogger.e(TAG, " publishResDeliveryEventReport start -> ");
                String sofaGroup = "";
                // Only in the "dev" environment is a routing group attached; in every other
                // environment the group stays empty.
                if ("dev".equals(BioRpcConfig.getInstance().getEnv(mContext))) {
                    sofaGroup = BioRpcConfig.getInstance().getSofaRouter(mContext);
                }
                String printResult = MqttPublishService.getInstance().publicMessageWithResult(RES_DELIVERY_EVENT_UP_TOPIC, sofaGroup, buildResEventReportInfo(resourceEventInfo)).toString();
                AlipayIoTLogger.e(TAG," publishResDeliveryEventReport -> "+printResult);
            }
        });
    }

    /**
     * Builds and sends a state report on the calling thread with QoS 0; the send result is not
     * checked.
     */
    private void publishResDeliveryMessageReport(ResDeliverStateReport.DeliverState state, int status, int flag, String taskId, String msg) {
        MqttPublishInfoBuilder<ResDeliverStateReport.ResDeliverStateEventReport> msgBuilder = new MqttPublishInfoBuilder<>();
        ResDeliverStateReport.ResDeliverStateEventReport report = ResDeliverStateReport.ResDeliverStateEventReport.newBuilder()
                .setDeliverState(state).setTaskId(taskId).setStatus(status).setFlag(flag).setMsg(msg).build();
        msgBuilder.setPayload(report);
        msgBuilder.setQos(0);
        String sofaGroup = "";
        if ("dev".equals(BioRpcConfig.getInstance().getEnv(mContext))) {
            sofaGroup = BioRpcConfig.getInstance().getSofaRouter(mContext);
        }
        MqttPublishService.getInstance().publicMessage(RES_DELIVERY_EVENT_UP_TOPIC, sofaGroup, msgBuilder);
    }

    /**
     * Queries the delivery service on the pool thread and then answers through
     * callbackGetResource. A push calls it with an empty appid and the push timestamp, a plain
     * pull with the appid and an empty timestamp. Every failure path answers with isSucc false.
     */
    private void resourceCommonQuery(final String appid, final String timestamp) {
        String sdkVersion = "";
        // Prefers the SDK version reported by the device API and falls back to the installed
        // version of the service package when that is empty.
        if (!TextUtils.isEmpty(APIManager.getInstance().getDeviceAPI().getIoTSDKVersion())) {
            sdkVersion = APIManager.getInstance().getDeviceAPI().getIoTSDKVersion();
        } else {
            sdkVersion = SystemUtils.getVersionFromPackage(mContext, "com.alipay.iot.service");
        }
        final String authPk = APIManager.getInstance().getDeviceAPI().getProductKey();
        // The app's own package name selects which registered extras getter supplies request
        // extras, so only a getter stored under this package name is consulted.
        final String targetId = mContext.getPackageName();

        final String sdkVersionTemp = sdkVersion ;

        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AlipayIoTLogger.i(TAG, "  sdkVersion=" + sdkVersionTemp + ", productKey=" + authPk+", timestamp="+timestamp);
                    final ResourceDeliverQuery.ResourceDeliverQueryRequest.Builder builder = ResourceDeliverQuery.ResourceDeliverQueryRequest.newBuilder();
                    builder.setOsType("android");
                    builder.setOsVersion(getBuildVersionRelease());
                    builder.setSdkVersion(sdkVersionTemp);
                    builder.setTimestamp(timestamp);
                    // Each Bundle entry becomes one ExtraInfo, inserted at its position in the
                    // list built from the Bundle.
                    if (mResourceGetterCallback != null && mResourceGetterCallback.get(targetId) != null) {
                        Bundle bundle = mResourceGetterCallback.get(targetId).getExtras();
                        if (bundle != null) {
                            AlipayIoTLogger.e(TAG, "  extraData: " + bundle.toString());
                            List<ResourceExtraInfo> mResourceInfoExtras = buildResourceInfoExtra(bundle);
                            if (mResourceInfoExtras != null && !mResourceInfoExtras.isEmpty()) {
                                for (int index = 0; index < mResourceInfoExtras.size(); index++) {
                                    ResourceDeliverQuery.ExtraInfo extraInfo = ResourceDeliverQuery.ExtraInfo.newBuilder().setKey(mResourceInfoExtras.get(index).getKey()).setValue(mResourceInfoExtras.get(index).getValue()).build();
                                    builder.addExtras(index, extraInfo);
                                }
                            }
                        }
                    }
                    final ResourceDeliverQuery.ResourceDeliverQueryRequest request = builder.build();
                    // A missing proxy ends the query as a failure before any request is sent.
                    ResDeliverQueryService rpcProxy = mBioManager.getRpcProxy(ResDeliverQueryService.class);
                    if (rpcProxy == null) {
                        AlipayIoTLogger.e(TAG, "rpc service create error");
                        callbackGetResource(timestamp, appid, false);
                        return;
                    }
                    String sofaGroup = "";
                    AlipayIoTLogger.e(TAG, "  authPk: " + authPk);
                    // Headers are always set: a routing group read from config in "dev", an empty
                    // group otherwise, with the product key in both cases.
                    if ("dev".equals(BioRpcConfig.getInstance().getEnv(mContext))) {
                        sofaGroup = BioRpcConfig.getInstance().getSofaRouter(mContext);
                        AlipayIoTLogger.e(TAG, "  sofagroup: " + sofaGroup);
                        mBioManager.setRequestHeaders(sofaGroup, "", authPk, rpcProxy);
                    } else {
                        sofaGroup = "";
                        mBioManager.setRequestHeaders(sofaGroup, "", authPk, rpcProxy);
                    }
                    AlipayIoTLogger.e(TAG, "  doRequest: " );
                    final ResourceDeliverQuery.ResourceDeliverQueryResponse response = rpcProxy.resDeliverQueryV1(request);
                    AlipayIoTLogger.e(TAG, "  doRequest: " + response);
                    // A null response and a non-zero code count alike as failures and take the
                    // same callback path.
                    if (response == null) {
                        callbackGetResource(timestamp, appid, false);
                        return;
                    }
                    if (response.getCode() != 0) {
                        callbackGetResource(timestamp, appid, false);
                        return;
                    }
                    // 处理response返回
                    processResDeliveryResponse(appid, response);
                    // The response must be processed first, because callbackGetResource reads the
                    // map that processing fills.
                    callbackGetResource(timestamp, appid, true);
                } catch (RpcException e) {
                    AlipayIoTLogger.e(TAG, "  rpcException: " + e.toString());
                    callbackGetResource(timestamp, appid, false);
                } catch (Throwable e) {
                    AlipayIoTLogger.e(TAG, "  resourceCommonQuery main exception ");
                    // Any other error, including one from the processing step, is reported as a
                    // failure so the caller is still answered.
                    callbackGetResource(timestamp, appid, false);
                }
            }
        });
    }


    /**
     * Pull with explicit resource identifiers: each non-null request adds an identify/version pair
     * and its extras, then the response is processed and the pull callback of appid is answered
     * directly.
     */
    private void resourceQueryWithExtra(final String appid, final List<ResourceRequestInfo> requestInfos) {
        String sdkVersion = "";
        if (!TextUtils.isEmpty(APIManager.getInstance().getDeviceAPI().getIoTSDKVersion())) {
            sdkVersion = APIManager.getInstance().getDeviceAPI().getIoTSDKVersion();
        } else {
            sdkVersion = SystemUtils.getVersionFromPackage(mContext, "com.alipay.iot.service");
        }
        final String authPk = APIManager.getInstance().getDeviceAPI().getProductKey();

        final String sdkVersionTemp = sdkVersion ;

        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AlipayIoTLogger.i(TAG, "  sdkVersion=" + sdkVersionTemp + ", productKey=" + authPk);
                    final ResourceDeliverQuery.ResourceDeliverQueryRequest.Builder builder = ResourceDeliverQuery.ResourceDeliverQueryRequest.newBuilder();
                    builder.setOsType("android");
                    builder.setOsVersion(getBuildVersionRelease());
                    builder.setSdkVersion(sdkVersionTemp);
                    // Empty timestamp, so the failure passed to callbackGetResource below takes
                    // its pull branch.
                    builder.setTimestamp("");
                    //res
                    if (requestInfos != null && !requestInfos.isEmpty()) {
                        for (int index = 0; index < requestInfos.size(); index++) {
                            // Null entries are skipped, while entries after them are still sent.
                            if (requestInfos.get(index) == null) {
                                continue;
                            }
                            builder.addResInfos(ResourceDeliverQuery.ResInfo.newBuilder().setIdentify(requestInfos.get(index).identify).setVersion(requestInfos.get(index).version).build());
                            Bundle bundle = requestInfos.get(index).getResourceExtra();
                            if (bundle != null) {
                                List<ResourceExtraInfo> mResourceInfoExtras = buildResourceInfoExtra(bundle);
                                if (mResourceInfoExtras != null && !mResourceInfoExtras.isEmpty()) {
                                    // Extra positions restart at zero for each request, so each
                                    // request's extras are inserted from the front of the
                                    // request's extras list.
                                    for (int extraIndex = 0; extraIndex < mResourceInfoExtras.size(); extraIndex++) {
                                        ResourceDeliverQuery.ExtraInfo extraInfo = ResourceDeliverQuery.ExtraInfo.newBuilder().setKey(mResourceInfoExtras.get(extraIndex).getKey()).setValue(mResourceInfoExtras.get(extraIndex).getValue()).build();
                                        builder.addExtras(extraIndex, extraInfo);
                                    }
                                }
                            }
                        }
                    }
                    final ResourceDeliverQuery.ResourceDeliverQueryRequest request = builder.build();
                    ResDeliverQueryService rpcProxy = mBioManager.getRpcProxy(ResDeliverQueryService.class);
                    if (rpcProxy == null) {
                        AlipayIoTLogger.e(TAG, "rpc service create error");
                        callbackGetResource("", appid, false);
                        return;
                    }
                    String sofaGroup = "";
                    AlipayIoTLogger.e(TAG, "  authPk: " + authPk);
                    if ("dev".equals(BioRpcConfig.getInstance().getEnv(mContext))) {
                        sofaGroup = BioRpcConfig.getInstance().getSofaRouter(mContext);
                        AlipayIoTLogger.e(TAG, "  sofagroup: " + sofaGroup);
                        mBioManager.setRequestHeaders(sofaGroup, "", authPk, rpcProxy);
                    } else {
                        sofaGroup = "";
                        mBioManager.setRequestHeaders(sofaGroup, "", authPk, rpcProxy);
                    }
                    AlipayIoTLogger.e(TAG, "  doRequest: ");
                    final ResourceDeliverQuery.ResourceDeliverQueryResponse response = rpcProxy.resDeliverQueryV1(request);
                    AlipayIoTLogger.e(TAG, "  doRequest: " + response);
                    // With an empty timestamp this goes through callbackGetResource's pull branch,
                    // answering appid with failure and an empty list.
                    if (response == null) {
                        callbackGetResource("", appid, false);
                    } else if (response.getCode() != 0) {
                        // A non-zero code is answered directly and traced as an RPC failure
                        // carrying the code.
                        answerGetResource(appid, false, new ArrayList<ResourceBaseInfo>());
                        traceEventReport(TRACE_EVENT_TYPE_SYNC_ERROR, "action", "rpc_response", "timestamp", "", "result", String.valueOf(response.getCode()));
                    } else {
                        // 处理response返回
                        processResDeliveryResponse(appid, response);
                        // The app id given by the caller is used as the lookup key into the map
                        // that processing grouped by actuator app id; no match yields an empty
                        // list below.
                        AlipayIoTLogger.e(TAG, "  do callback: " + resourceCallbackInfoMap.get(appid));
                        List<ResourceBaseInfo> list = resourceCallbackInfoMap.get(appid) != null ? resourceCallbackInfoMap.get(appid) : new ArrayList<ResourceBaseInfo>();
                        answerGetResource(appid, true, list);
                        traceEventReport(TRACE_EVENT_RM_DATA_CALLBACK, "action", "rm_get_callback", "timestamp", "", "callbackCookie", appid, "result", "success");
                    }
                } catch (RpcException e) {
                    AlipayIoTLogger.e(TAG, "  rpcException: " + e.toString());
                    answerGetResource(appid, false, new ArrayList<ResourceBaseInfo>());
                } catch (Throwable e) {
                    AlipayIoTLogger.e(TAG, "  resourceCommonQuery main exception ");
                    answerGetResource(appid, false, new ArrayList<ResourceBaseInfo>());
                }
            }
        });
    }
    /**
     * Subscribes to the down topic; each notification starts a push query, reports
     * TOUCH_DISPATCHER to the server, renews the session id and traces the push. Every call to
     * this method subscribes again.
     */
    private void subscribeMqtt() {
        AlipayIoTLogger.i(TAG, " subscribeMqtt  ");
        IoTBioManager.getInstance().subscribeMqttMsg(RES_DELIVERY_MESSAGE_DOWN_TOPIC, new MqttSubscribeService.ResDeliverNotifyCallback() {
            @Override
            public void onReceivedessage(MqttReceivedMessageInfo<ResDeliverNotify.ResDeliverNotification> mqttReceivedMessageInfo) {
                ResDeliverNotify.ResDeliverNotification resDeliverNotification = mqttReceivedMessageInfo.getMessage();
                String logTag = " onPush traceId: ";
                AlipayIoTLogger.i(TAG, logTag);
                // A notification without a message payload is ignored, with no query or report.
                if (resDeliverNotification == null) {
                    return;
                }
                String traceId = resDeliverNotification.getTraceId();
                String timestamp = resDeliverNotification.getTimestamp();
                AlipayIoTLogger.i(TAG, logTag + traceId);
                AlipayIoTLogger.i(TAG, " onPush timestamp: " + timestamp);
                //MQTT推送后主动获取
                resourceCommonQuery("", timestamp);
                // The query above only queues work on the pool, so this state report is sent on
                // the MQTT thread right away, usually before the query finishes.
                String msg = "IoTSDK-Lite got message to prepare";
                publishResDeliveryMessageReport(ResDeliverStateReport.DeliverState.TOUCH_DISPATCHER, 0, 0, "", msg);
                // Renewed after the query is queued, so the push trace below and later events
                // share the new session id.
                refreshUUID();
                traceEventReport(TRACE_EVENT_PUSH, "action", "on_push", "traceId", traceId, "timestamp", timestamp, "result", "success");
            }
        });
    }

    /**
     * Takes alternating key/value strings and reports them with a trailing sessionId pair; e.g.
     * ("action","on_push","traceId",t) becomes three pairs. An empty or odd-length argument list
     * is dropped, and report errors are swallowed.
     */
    private void traceEventReport(String eventType, String... pairs) {
        AlipayIoTLogger.d(TAG, "eventType:" + eventType + ", pairs:" + Arrays.toString(pairs));
        if (pairs.length <= 0) {
            return;
        }

        // A dangling key without a value drops the whole event rather than reporting a partial
        // pair list.
        if (pairs.length % 2 != 0) {
            return; // 输入参数错误
        }

        try {
            List<Pair> pairList = new ArrayList<Pair>();
            for (int idx = 0; idx < pairs.length; idx = idx + 2) {
                Pair pair = new Pair();
                pair.key = pairs[idx];
                // A null value is reported as an empty string instead of failing the event.
                pair.value = Objects.toString(pairs[idx + 1], "");
                pairList.add(pair);
            }

            Pair pair = new Pair();
            pair.key = "sessionId";
            pair.value = getUUID();
            pairList.add(pair);

            // Uses RESOURCE_REPORT_TYPE, which holds its real value only after initial.
            APIManager.getInstance().getCollectionAPI().report(RESOURCE_REPORT_TYPE, eventType,
                    pairList.toArray(new Pair[]{}));
        } catch (Exception e) {
        }
    }

    private static final String TAG = "Lite_Resource";

    /**
     * Stores the info, then activates the RPC and MQTT channels unless lite activation is already
     * enabled. Returns false when either activation info is missing or either activation fails.
     */
    public boolean activeLiteBio(LiteActivateInfo info) {
        this.mLiteActivateInfo = info;
        // Already enabled: returns true without touching the bio manager.
        if (info.isLiteActiveEnabled()) {
            return true;
        }
        if (info.getBifrostActivateInfo() == null) {
            return false;
        }
        if (info.getMqttActivateInfo() == null) {
            return false;
        }
        // Both activations are attempted before the results are checked, so MQTT is still
        // activated when RPC activation fails.
        boolean activeLiteRpcResult = mBioManager.activeLiteRpc(info.getBifrostActivateInfo());
        boolean activeLiteMqttResult = mBioManager.activeLiteMqtt(info.getMqttActivateInfo());
        if (!activeLiteRpcResult || !activeLiteMqttResult) {
            return false;
        }
        return true;
    }


    /** Answers the pull callback of appid, unless the pull was cancelled meanwhile. */
    private void answerGetResource(String appid, boolean isSucc, List<ResourceBaseInfo> list) {
        GetResourceCallback getCallback = mGetResourceHandleCallback.get(appid);
        // The callback stays registered after it is answered, so a later pull for the same appid
        // replaces it and any further answer reaches the newest one.
        if (getCallback != null) {
            getCallback.onGetResource(isSucc, list);
        }
    }

    /**
     * Removal is keyed only by appid; a query already queued then finds no callback and answers
     * nobody. Always returns 0.
     */
    public int cancelGetResource(String appid, GetResourceCallback callback) {
        if (mGetResourceHandleCallback.get(appid) != null) {
            mGetResourceHandleCallback.remove(appid);
        }
        return 0;
    }

    /**
     * Prefers the vendor build-version system property and falls back to the Android release
     * string when that property is empty or unreadable.
     */
    public String getBuildVersionRelease() {
        String buildVersion = getSystemProperty("ro.alipayiot.build.version", "");
        if (TextUtils.isEmpty(buildVersion)) {
            return Build.VERSION.RELEASE;
        }
        return buildVersion;
    }

    //此方法固定主动拉取
    public int getResource(String appid, GetResourceCallback callback) {
        // Registering before the query is queued ensures the callback exists when the pool thread
        // answers; a second pull for the same appid replaces the first callback. Always returns 0.
        mGetResourceHandleCallback.put(appid, callback);
        //获取
        resourceCommonQuery(appid, "");
        return 0;
    }

    /**
     * Must run before any other public method: it supplies the context, the report type and the
     * bio manager they use.
     */
    public void initial(Context context) {
        this.mContext = context;
        RESOURCE_REPORT_TYPE = "IoT_Lite_Resource_Report";
        mBioManager = IoTBioManager.getInstance();
    }

    /**
     * Stores the delivery callback under getterKey and the extras getter under notificationKey,
     * and subscribes to pushes when lite activation is enabled or MQTT activation info exists.
     * Always returns 0.
     */
    public int registerResourceDeliveryNotification(String getterKey, String notificationKey, ResourceExtraGetter getter, ResourceDeliveryCallback callback) {
        // Requires activeLiteBio to have run first; each qualifying call subscribes again.
        if (mLiteActivateInfo.isLiteActiveEnabled() || mLiteActivateInfo.getMqttActivateInfo() != null)  {
            subscribeMqtt();
        }
        mResourceNotifyCallback.put(getterKey, callback);
        mResourceGetterCallback.put(notificationKey, getter);
        return 0;
    }

    /**
     * Removes each entry only if present; missing keys are ignored and the result is always 0.
     */
    public int unregisterResourceDeliveryNotification(String getterKey, String notificationKey) {

        if (mResourceNotifyCallback.get(getterKey) != null) {
            mResourceNotifyCallback.remove(getterKey);
        }
        if (mResourceGetterCallback.get(notificationKey) != null) {
            mResourceGetterCallback.remove(notificationKey);
        }

        return 0;
    }

    /**
     * Registers the callback for appid, then runs the identifier-based query; isMetaData is not
     * passed on. Always returns 0.
     */
    public int getResource(String appid, List<ResourceRequestInfo> resInfos, boolean isMetaData, GetResourceCallback callback) {
        mGetResourceHandleCallback.put(appid, callback);
        resourceQueryWithExtra(appid, resInfos);
        return 0;
    }
    /**
     * Hashes a random UUID joined with the current time in milliseconds, giving a 40-character hex
     * id, or an empty string if the hash algorithm is unavailable.
     */
    private static String generateUUID() {
        return getMD5String(UUID.randomUUID().toString() + System.currentTimeMillis());
    }
    private void refreshUUID() {
        this.mRandomID = generateUUID();
    }
    /**
     * Returns immediately; the state is translated and published later on the shared pool.
     */
    public void reportResourceEventState(@NonNull ResourceEventInfo resourceEventInfo) {
        publishResDeliveryEventReport(resourceEventInfo);
    }
}
