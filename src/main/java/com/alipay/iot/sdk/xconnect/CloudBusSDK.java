/*
 * Implements the client side of a device bus as one shared instance: each API call checks its
 * arguments on the caller's thread, posts the real work to the core's worker handler and returns a
 * status code at once, with the outcome delivered later through an ack callback. Outgoing requests
 * are packed into Bundles and sent through the core under a request id, and their callbacks wait
 * in mCallbackMap until handleBusAckToDevice finds, invokes and removes them. Incoming remote
 * requests enter through handleBusReqToDevice, which finds the target device in mXpDeviceManager
 * and hands the call to the listener registered for its service key, or replies with an error. All
 * API calls except deInitialize and getGatewayDevice refuse to work until initialize has set the
 * core's init flag, and most also need a gateway device. Timing points C1, T2, T3 and C4 are
 * stamped into message headers along the way, and C4 results are reported back as logToXp
 * messages.
 */
package com.alipay.iot.sdk.xconnect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.iot.sdk.xconnect.ack.BindAck;
import com.alipay.iot.sdk.xconnect.ack.CallbackWrapper;
import com.alipay.iot.sdk.xconnect.ack.CloudBusListener;
import com.alipay.iot.sdk.xconnect.ack.ConnectAck;
import com.alipay.iot.sdk.xconnect.ack.DeviceListAck;
import com.alipay.iot.sdk.xconnect.ack.DisconnectAck;
import com.alipay.iot.sdk.xconnect.ack.DiscoveryAck;
import com.alipay.iot.sdk.xconnect.ack.DiscoveryAckWrapper;
import com.alipay.iot.sdk.xconnect.ack.InitCallback;
import com.alipay.iot.sdk.xconnect.ack.IxpAck;
import com.alipay.iot.sdk.xconnect.ack.RegisterServiceAck;
import com.alipay.iot.sdk.xconnect.ack.RegisterServiceAckWrapper;
import com.alipay.iot.sdk.xconnect.ack.RemoteAck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only getApi creates an instance, so every caller shares one set of pending callbacks and known
 * devices.
 */
public class CloudBusSDK implements CloudBusApi {
    private static final String TAG = "CloudBusSDK";
    /**
     * Volatile, so the double-checked locking in getApi never hands another thread a partly built
     * instance.
     */
    private static volatile CloudBusSDK sInstance;

    private Context mContext;
    private CloudBusCore mBusCore;
    /**
     * Callbacks gathered by initialize and told the init outcome by initCallback. The list is
     * cleared only by deInitialize, so each later initCallback notifies all of them again.
     */
    private List<InitCallback> finishCallbackList = new ArrayList<>();
    /**
     * Pending requests keyed by request id. clientReqToServer adds an entry only after the send
     * succeeds. handleBusAckToDevice removes it on a reply, a timeout or removeClientReqId, and
     * clearCache and deInitialize drop them all.
     */
    private Map<Long, CallbackWrapper> mCallbackMap = new HashMap<>();
    /**
     * Devices known locally by xpId. initCallback(true) adds the gateway and a successful
     * discovery adds the found device. connect, disconnect, heartbeat, registerService,
     * unRegisterService, thisAckRemote and incoming requests all check this manager.
     */
    private XpDeviceManager mXpDeviceManager = new XpDeviceManager();

    /**
     * The core is fetched with the same context, so both share the context given to the first
     * getApi call.
     */
    private CloudBusSDK(Context context) {
        mContext = context;
        mBusCore = CloudBusCore.getInstance(mContext);
    }

    /**
     * CloudBusSDK getter
     */
    public static CloudBusApi getApi(final Context context) {
        // Only the first call builds the instance, so any context passed to later calls is
        // ignored.
        if (sInstance == null) {
            synchronized (CloudBusSDK.class) {
                if (sInstance == null) {
                    sInstance = new CloudBusSDK(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * CloudBusSDK API Implementations
     */
    @Override
    public ErrorCodeEnum initialize(final InitCallback callback, final String sign) {
        // A null callback is rejected before anything is posted, so no state changes in that case.
        if (callback == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }
        // The package name is read on the caller's thread and later handed to the core together
        // with the sign.
        final String pkgname = mContext.getPackageName();
        if (TextUtils.isEmpty(pkgname)) {
            return ErrorCodeEnum.DEVICE_SYSTEM_ERROR;
        }
        Log.d(TAG, "initialize: " + pkgname);

        // The init flag is set only when this runnable runs on the worker thread, so a call made
        // right after initialize returns may still get DEVICE_TYPE_SDK_NOT_INIT.
        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mBusCore.init = true;
                mBusCore.setCertificate(sign);
                mBusCore.setPkgName(pkgname);
                // Repeated initialize calls with the same callback register it only once.
                if (!finishCallbackList.contains(callback)) {
                    finishCallbackList.add(callback);
                }
                // If the core already has a gateway device, this callback is told success at once.
                // Otherwise it waits for initCallback.
                if (getGatewayDevice() != null) {
                    callback.initFinished(true);
                }
                //只有在sdk初始化以后，才进行rebind serviceManager
                mBusCore.serviceRebindHandle();
            }
        });

        // Success here only means the work was posted. The real init result arrives through the
        // callback.
        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 注册Service
     *
     * @param serviceListener
     * @param timeout
     * @param registerServiceAck
     * @return
     */
    @Override
    public ErrorCodeEnum registerService(String xpId, final XpService xpService, final CloudBusListener serviceListener, final int timeout, final RegisterServiceAck registerServiceAck) {

        // Argument checks return a code synchronously and call no ack. After the work is posted,
        // errors reach the caller only through registerServiceAck.fail.
        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (xpService == null || TextUtils.isEmpty(xpService.getServiceKey())) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (serviceListener == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (registerServiceAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        final XpDevice gatewayDevice = getGatewayDevice();
        if (gatewayDevice == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        // An empty xpId means the service is registered on the gateway device itself.
        if (TextUtils.isEmpty(xpId)) {
            xpId = gatewayDevice.getXpId();
        }
        final String finalXpId = xpId;
        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // An unknown device is reported through the ack, because the method has already
                // returned success by the time this runs.
                XpDevice xpDevice = mXpDeviceManager.getXpDevice(finalXpId);
                if (xpDevice == null) {
                    registerServiceAck.fail(ErrorCodeEnum.DEVICE_NOT_FOUND.getCode(), ErrorCodeEnum.DEVICE_NOT_FOUND.getMsg());
                    return;
                }
                Bundle serviceInfo = new Bundle();
                serviceInfo.putString("xpId", finalXpId);
                serviceInfo.putParcelable("serviceInfo", xpService);
                // The listener is attached from the wrapper's runnable, not here, so it is added
                // to the device only when the wrapper runs it after the server's reply.
                RegisterServiceAckWrapper registerServiceAckWrapper = new RegisterServiceAckWrapper(registerServiceAck, new Runnable() {
                    @Override
                    public void run() {
                        xpDevice.addServiceListener(xpService.getServiceKey(), serviceListener);
                    }
                });
                // If the send fails, no map entry exists and no reply will come, so the ack is
                // failed directly.
                ErrorCodeEnum errorCodeEnum = clientReqToServer("registerService", serviceInfo, timeout, registerServiceAckWrapper);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    registerServiceAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });
        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 添加设备
     *
     * @param xpDevice
     * @param timeout
     * @param discoveryAck
     * @return
     */
    @Override
    public ErrorCodeEnum discovery(final XpDevice xpDevice, final int timeout, final DiscoveryAck discoveryAck) {

        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (xpDevice == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        final String deviceType = xpDevice.getDeviceType();
        final String productKey = xpDevice.getProductKey();
        final String deviceName = xpDevice.getDeviceName();
        // All three identity fields must be non-empty; the order of these checks decides which
        // invalid-parameter case is hit first but all give the same code.
        if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (discoveryAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // A copy is sent to the server, while the caller's object is the one updated with
                // the returned xpId and stored in the device manager.
                XpDevice device = new XpDevice(xpDevice);
                Bundle bundle = new Bundle();
                bundle.putParcelable("xpDevice", device);
                DiscoveryAckWrapper discoveryAckWrapper = new DiscoveryAckWrapper(discoveryAck, new DiscoveryAckWrapper.IDiscoveryAckWrapperRunnable() {
                    @Override
                    public void run(Bundle data) {
                        String xpId = data.getString("xpId");
                        // The reply bundle carries the xpId assigned by the server. Storing the
                        // device here is what later lets connect and disconnect find it.
                        xpDevice.setXpId(xpId);
                        mXpDeviceManager.addXpDevice(xpDevice);
                    }
                });

                ErrorCodeEnum errorCodeEnum = clientReqToServer("discoveryDevice", bundle, timeout, discoveryAckWrapper);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    discoveryAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });

        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 查询设备列表
     *
     * @param serviceKey
     * @param timeout
     * @param deviceListAck
     * @return
     */
    @Override
    public ErrorCodeEnum queryDeviceList(final String serviceKey, final int timeout, final DeviceListAck deviceListAck) {

        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (TextUtils.isEmpty(serviceKey)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (deviceListAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle serviceKeyBundle = new Bundle();
                serviceKeyBundle.putString("serviceKey", serviceKey);
                // Unlike registerService and discovery, the caller's ack is used as is, with no
                // wrapper and no local state change on reply.
                ErrorCodeEnum errorCodeEnum = clientReqToServer("queryDeviceList", serviceKeyBundle, timeout, deviceListAck);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    deviceListAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });

        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 绑定策略
     *
     * @param xpId
     * @param timeout
     * @param bindAck
     * @return
     */
    @Override
    public ErrorCodeEnum bind(final String xpId, final int timeout, final BindAck bindAck) {

        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (TextUtils.isEmpty(xpId)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (bindAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle serviceInfo = new Bundle();
                serviceInfo.putString("xpId", xpId);
                // bind does not check the local device manager, so any non-empty xpId is sent to
                // the server.
                ErrorCodeEnum errorCodeEnum = clientReqToServer("bind", serviceInfo, timeout, bindAck);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    bindAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });
        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 注销Service
     *
     * @param xpId
     * @param xpService
     * @return
     */
    @Override
    public ErrorCodeEnum unRegisterService(String xpId, final XpService xpService) {
        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (xpService == null || TextUtils.isEmpty(xpService.getServiceKey())) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        final XpDevice gatewayDevice = getGatewayDevice();
        if (gatewayDevice == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        if (TextUtils.isEmpty(xpId)) {
            xpId = gatewayDevice.getXpId();
        }
        final String finalXpId = xpId;
        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // Unregistering on an unknown device is dropped silently; no ack exists to report
                // it.
                XpDevice xpDevice = mXpDeviceManager.getXpDevice(finalXpId);
                if (xpDevice == null) {
                    return;
                }
                // The local listener is removed before the server is told, so it stays removed
                // even if the send below fails.
                xpDevice.removeServiceListener(xpService.getServiceKey());
                Bundle serviceInfo = new Bundle();
                serviceInfo.putString("xpId", finalXpId);
                serviceInfo.putParcelable("serviceInfo", xpService);
                try {
                    // A fresh request id is used and no callback is stored, with timeout -1; any
                    // reply for this id is logged as not found in handleBusAckToDevice.
                    long l = mBusCore.getGlobalRequestId();
                    mBusCore.clientToServer("unRegisterService", serviceInfo, l, true, -1);
                } catch (Exception e) {
                    Log.e(TAG, "unRegisterService send to server fail!");
                }
            }
        });

        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 连接设备
     *
     * @param xpId
     * @param timeout
     * @param connectAck
     * @return
     */
    @Override
    public ErrorCodeEnum connect(final String xpId, final int timeout, final ConnectAck connectAck) {
        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (TextUtils.isEmpty(xpId)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (connectAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // The device must be known locally, either the gateway or one added by discovery,
                // before the request is sent.
                if (!mXpDeviceManager.contain(xpId)) {
                    connectAck.fail(ErrorCodeEnum.DEVICE_NOT_FOUND.getCode(), ErrorCodeEnum.DEVICE_NOT_FOUND.getMsg());
                    return;
                }
                Bundle serviceInfo = new Bundle();
                serviceInfo.putString("xpId", xpId);
                ErrorCodeEnum errorCodeEnum = clientReqToServer("connect", serviceInfo, timeout, connectAck);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    connectAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });
        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 断开连接
     *
     * @param xpId
     * @param timeout
     * @param disconnectAck
     * @return
     */
    @Override
    public ErrorCodeEnum disconnect(final String xpId, final int timeout, final DisconnectAck disconnectAck) {
        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (TextUtils.isEmpty(xpId)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (timeout <= 0) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (disconnectAck == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same local lookup as connect; an unknown xpId fails the ack with
                // DEVICE_NOT_FOUND instead of reaching the server.
                if (!mXpDeviceManager.contain(xpId)) {
                    disconnectAck.fail(ErrorCodeEnum.DEVICE_NOT_FOUND.getCode(), ErrorCodeEnum.DEVICE_NOT_FOUND.getMsg());
                    return;
                }
                Bundle serviceInfoBundle = new Bundle();
                serviceInfoBundle.putString("xpId", xpId);
                ErrorCodeEnum errorCodeEnum = clientReqToServer("disconnect", serviceInfoBundle, timeout, disconnectAck);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    disconnectAck.fail(errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });
        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 检测在线
     *
     * @param xpId
     * @return
     */
    @Override
    public ErrorCodeEnum heartbeat(final String xpId) {

        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (TextUtils.isEmpty(xpId)) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // Like unRegisterService this is fire-and-forget: unknown devices are skipped and
                // send errors are only logged.
                if (!mXpDeviceManager.contain(xpId)) {
                    return;
                }
                Bundle serviceInfo = new Bundle();
                serviceInfo.putString("xpId", xpId);
                try {
                    long globalRequestId = mBusCore.getGlobalRequestId();
                    mBusCore.clientToServer("heartbeat", serviceInfo, globalRequestId, true, -1);
                } catch (Exception e) {
                    Log.e(TAG, "heartbeat fail!");
                }
            }
        });

        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * DeInitialize sdk
     */
    @Override
    public void deInitialize() {
        // Posted like the other calls, so it runs after work already queued, and that work still
        // sees init as true.
        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mBusCore.init = false;
                mBusCore.unBindService();
                // Dropping pending callbacks means late replies for earlier requests are logged
                // and ignored.
                mCallbackMap.clear();
                mXpDeviceManager.clear();
                finishCallbackList.clear();
                mBusCore.setCertificate(null);
                mBusCore.setPkgName(null);
            }
        });
    }

    /**
     * Request Service
     * @param sourceXpId
     * @param targetXpId
     * @param serviceInfo
     * @param method
     * @param payload
     * @param userParam
     * @param timeout
     * @param remoteAck
     * @return
     */
    @Override
    public CloudBusResult reqService(final String sourceXpId, final String targetXpId, XpService serviceInfo, final String method, final String payload, final HashMap<String, String> userParam, final int timeout, final RemoteAck remoteAck) {

        if (!mBusCore.init) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT);
        }

        if (serviceInfo == null) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_INVALID_PARAM);
        }

        final String serviceKey = serviceInfo.getServiceKey();
        if (TextUtils.isEmpty(targetXpId) || TextUtils.isEmpty(serviceKey)
                || serviceInfo.getVersion() == null || TextUtils.isEmpty(method)) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_INVALID_PARAM);
        }

        if (timeout <= 0) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_INVALID_PARAM);
        }

        if (remoteAck == null) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_INVALID_PARAM);
        }

        final XpDevice gatewayDevice = getGatewayDevice();
        if (gatewayDevice == null) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_LOGIN_FAIL);
        }

        // An empty source id defaults to the gateway device, the same rule registerService uses.
        String sXpId = sourceXpId;
        if (TextUtils.isEmpty(sXpId)) {
            sXpId = gatewayDevice.getXpId();
        }
        // Headers hold the optional user params and the service version. For userParam {a=1} and
        // version 2 the JSON has keys userParam and serviceVersion, and handleBusReqToDevice on
        // the receiving side reads serviceVersion back as an integer.
        JSONObject jsonObject = new JSONObject();
        if (userParam != null) {
            jsonObject.put("userParam", userParam);
        }
        jsonObject.put("serviceVersion", serviceInfo.getVersion());
        final String headers = jsonObject.toJSONString();

        // The request id is taken on the caller's thread so it can be returned in the result.
        // clientReqToServer reuses this id for thisReqRemote rather than taking a new one, so
        // replies and the returned id match.
        final long requestIdFinal;
        try {
            requestIdFinal = mBusCore.getGlobalRequestId();
        } catch (Exception e) {
            return new CloudBusResult(ErrorCodeEnum.DEVICE_SYSTEM_ERROR);
        }

        final String finalSrcXpId = sXpId;
        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                XpMessage xpMessage = XpMessage.Builder()
                        .requestId(requestIdFinal)
                        .headers(headers)
                        .srcXpId(finalSrcXpId)
                        .dstXpId(targetXpId)
                        .serviceKey(serviceKey)
                        .method(method)
                        .payload(payload)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putParcelable("xpMessage", xpMessage);
                // Replies come back through handleBusAckToDevice with method remoteAckThis, or
                // timeoutAck, under requestIdFinal.
                ErrorCodeEnum errorCodeEnum = clientReqToServer("thisReqRemote", bundle, timeout, remoteAck);
                if (!errorCodeEnum.equals(ErrorCodeEnum.DEVICE_SUCCESS)) {
                    // A failed send gives the ack a context built from the message with switchId
                    // applied, the same treatment the timeout path gives its stored context.
                    XpContext xpContext = new XpContext(xpMessage);
                    xpContext.switchId();
                    remoteAck.fail(xpContext, errorCodeEnum.getCode(), errorCodeEnum.getMsg());
                }
            }
        });

        return new CloudBusResult(ErrorCodeEnum.DEVICE_SUCCESS, requestIdFinal);
    }

    /**
     * Response to Service
     * @param xpContext
     * @param result
     * @return
     */
    @Override
    public ErrorCodeEnum thisAckRemote(final XpContext xpContext, final String result) {
        if (!mBusCore.init) {
            return ErrorCodeEnum.DEVICE_TYPE_SDK_NOT_INIT;
        }

        if (xpContext == null) {
            return ErrorCodeEnum.DEVICE_INVALID_PARAM;
        }

        if (getGatewayDevice() == null) {
            return ErrorCodeEnum.DEVICE_LOGIN_FAIL;
        }

        mBusCore.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // The replying device is the request's destination, so a reply is sent only if
                // that device is known locally; otherwise it is dropped without notice.
                if (!mXpDeviceManager.contain(xpContext.getDstXpId())) {
                    return;
                }

                // 交换请求上下文的源和目标后发送回服务端
                XpMessage xpMessage = XpMessage.Builder()
                        .srcXpId(xpContext.getDstXpId())
                        .dstXpId(xpContext.getSrcXpId())
                        .headers(xpContext.getHeaders())
                        .serviceKey(xpContext.getServiceKey())
                        .method(xpContext.getMethod())
                        .payload(result)
                        .requestId(xpContext.getRequestId())
                        .success(true)
                        .errorCode(ErrorCodeEnum.DEVICE_SUCCESS.getCode())
                        .errorMsg(ErrorCodeEnum.DEVICE_SUCCESS.getMsg())
                        .build();
                // T3 marks the moment the reply leaves this side, pairing with the T2 stamp made
                // when the request arrived.
                xpMessage.setHeaders(XpPoint.setPoint(xpMessage.getHeaders(), "T3"));
                Bundle bundle = new Bundle();
                bundle.putParcelable("xpMessage", xpMessage);
                // The reply reuses the original request id so the requester's side can match it to
                // its pending callback.
                clientAckToServer("thisAckRemote", bundle, xpMessage.getRequestId());
            }
        });

        return ErrorCodeEnum.DEVICE_SUCCESS;
    }

    /**
     * 获取网关设备
     *
     * @return
     */
    @Override
    public XpDevice getGatewayDevice() {
        return mBusCore.getGatewayDevice();
    }

    /**
     * Receives the core's init outcome. On success the gateway is added to the device manager
     * first, so callbacks that then call registerService with an empty xpId find it.
     */
    void initCallback(boolean success) {
        if (success) {
            mXpDeviceManager.addXpDevice(getGatewayDevice());
        }
        // Every stored callback is told, including ones already told success by initialize when
        // the gateway was known then.
        for (InitCallback initCallback : finishCallbackList) {
            if (initCallback != null) {
                initCallback.initFinished(success);
            }
        }
    }

    /**
     * Returns null until getApi has run once.
     */
    static CloudBusSDK getInstance() {
        return sInstance;
    }

    void handleBusReqToDevice(String wrapMethod, Bundle bundle, long requestId) {
        if ("remoteReqThis".equals(wrapMethod)) {
            // The class loader must be set before getParcelable, or the bundle cannot rebuild the
            // XpMessage.
            bundle.setClassLoader(XpMessage.class.getClassLoader());
            XpMessage xpMessage = bundle.getParcelable("xpMessage");
            if (xpMessage == null) {
                Log.w(TAG, "handleBusReqToDevice: XpMessage is null. id: " + requestId);
                return;
            }
            // T2 is stamped before the context is built, so the context passed to the listener,
            // and later echoed by thisAckRemote, carries the stamp.
            xpMessage.setHeaders(XpPoint.setPoint(xpMessage.getHeaders(), "T2"));
            XpContext xpContext = new XpContext(xpMessage);
            XpDevice xpDevice = mXpDeviceManager.getXpDevice(xpMessage.getDstXpId());
            if (xpDevice == null) {
                innerErrorThisAckRemote(xpMessage, ErrorCodeEnum.DEVICE_NOT_FOUND);
                Log.w(TAG, "handleBusReqToDevice: device not found. id: " + requestId);
                return;
            }
            CloudBusListener cloudBusListener = null;
            // Listeners are looked up by service key on the destination device; an empty key
            // leaves the listener null and yields DEVICE_NOT_FOUND_SERVICE.
            if (!TextUtils.isEmpty(xpMessage.getServiceKey())) {
                cloudBusListener = (CloudBusListener) xpDevice.getServiceListener().get(xpMessage.getServiceKey());
            }

            if (cloudBusListener != null) {
                Integer serviceVersion = null;
                // serviceVersion comes from the headers written by reqService. Missing or
                // unparsable headers leave it null and the request is refused with
                // DEVICE_INVALID_PARAM.
                JSONObject jsonObject = JSON.parseObject(xpContext.getHeaders());
                if (jsonObject != null) {
                    serviceVersion = jsonObject.getInteger("serviceVersion");
                }
                if (serviceVersion != null) {
                    XpService xpService = new XpService(xpMessage.getServiceKey(), serviceVersion);
                    // On DEVICE_SUCCESS no reply is sent here, leaving it to a later thisAckRemote
                    // call with this context. Any other code, null included, sends an error reply
                    // at once.
                    ErrorCodeEnum errorCodeEnum = cloudBusListener.remoteReqThis(xpContext, xpService, xpMessage.getMethod(), xpMessage.getPayload());
                    if (!ErrorCodeEnum.DEVICE_SUCCESS.equals(errorCodeEnum)) {
                        innerErrorThisAckRemote(xpMessage, errorCodeEnum);
                    }
                } else {
                    innerErrorThisAckRemote(xpMessage, ErrorCodeEnum.DEVICE_INVALID_PARAM);
                }
            } else {
                innerErrorThisAckRemote(xpMessage, ErrorCodeEnum.DEVICE_NOT_FOUND_SERVICE);
            }
        } else {
            // Methods other than remoteReqThis are only logged; no reply is sent.
            Log.w(TAG, "handleBusReqToDevice: method err. id: " + requestId);
        }
    }

    void handleBusAckToDevice(String wrapMethod, Bundle bundle, long requestId) {
        // Ids not in the map, because they were already handled, cleared or never stored, are
        // logged and ignored.
        CallbackWrapper callbackWrapper = mCallbackMap.get(requestId);
        if (callbackWrapper == null) {
            Log.w(TAG, requestId + " no find. ");
            return;
        }
        final IxpAck iCallback = callbackWrapper.getICallback();
        // removeClientReqId drops the entry without calling the callback.
        if ("removeClientReqId".equals(wrapMethod)) {
            mCallbackMap.remove(requestId);
            Log.d(TAG, "handleBusAckToDevice: remove id: " + requestId);
            return;
        } else if ("timeoutAck".equals(wrapMethod)) {
            // Only thisReqRemote requests store a context, so for other requests the callback gets
            // a bundle holding a null context.
            XpContext xpContext = callbackWrapper.getXpContext();
            if (xpContext != null) {
                reportTimeLog(XpPoint.reportTimeLog(XpPoint.setPoint(XpPoint.setPoint(xpContext.getHeaders(), "C4", null, 0L, false, ErrorCodeEnum.DEVICE_RESP_TIMEOUT.getCode()), "C4+")), requestId);
                xpContext.switchId();
            }
            // A fresh bundle replaces the incoming one, so the callback sees only the context and
            // the DEVICE_RESP_TIMEOUT code.
            bundle = new Bundle();
            bundle.putParcelable("xpContext", xpContext);
            iCallback.ack(ErrorCodeEnum.DEVICE_RESP_TIMEOUT, bundle, requestId);
        } else {
            if ("remoteAckThis".equals(wrapMethod)) {
                bundle.setClassLoader(XpMessage.class.getClassLoader());
                XpMessage xpMessage = bundle.getParcelable("xpMessage");
                // Records the reply at C4 with its payload length and status. This assumes the
                // message is present; a missing payload counts as length zero.
                reportTimeLog(XpPoint.reportTimeLog(XpPoint.setPoint(XpPoint.setPoint(xpMessage.getHeaders(), "C4", null, (long) (xpMessage.getPayload() == null ? 0 : xpMessage.getPayload().length()), xpMessage.isSuccess(), xpMessage.getErrorCode()), "C4+")), requestId);
            }
            // Every other method, such as replies to bind or connect, is passed through with
            // DEVICE_SUCCESS and the server's bundle; any failure inside it is for the ack to
            // read.
            iCallback.ack(ErrorCodeEnum.DEVICE_SUCCESS, bundle, requestId);
        }
        // Removing after the callback means a second reply with the same id finds nothing and is
        // ignored.
        mCallbackMap.remove(requestId);
        Log.d(TAG, "remove id: " + requestId);
    }

    /**
     * Unlike deInitialize, this runs at once on the calling thread and keeps the init flag,
     * certificate and init callbacks.
     */
    void clearCache() {
        mCallbackMap.clear();
        mXpDeviceManager.clear();
    }

    private ErrorCodeEnum clientReqToServer(String wrapMethod, Bundle bundle, int timeout,IxpAck iCallback) {
        Long l = null;
        try {
            XpContext xpContext = null;
            // Only remote service requests carry their own id and a context; all other methods get
            // a fresh global id below.
            if ("thisReqRemote".equals(wrapMethod)) {
                XpMessage xpMessage = bundle.getParcelable("xpMessage");
                l = xpMessage.getRequestId();
                String p;
                if (!TextUtils.isEmpty(xpMessage.getServiceKey())) {
                    // The path names the target. Service key light and method on give
                    // toService.light.on, while an empty key gives just on.
                    p = "toService" + "." + xpMessage.getServiceKey() + "." + xpMessage.getMethod();
                } else {
                    p = xpMessage.getMethod();
                }
                // C1 records the timeout, both ids, the path, the payload length (0 when null) and
                // the request id before the message is sent.
                xpMessage.setHeaders(XpPoint.setPoint(xpMessage.getHeaders(), "C1", timeout, xpMessage.getSrcXpId(), xpMessage.getDstXpId(), p, (long) (xpMessage.getPayload() == null ? 0 : xpMessage.getPayload().length()), xpMessage.getRequestId()));
                bundle.putParcelable("xpMessage", xpMessage);
                xpContext = new XpContext(xpMessage);
            }
            // l stays null here unless the message supplied an id, so every non-remote request
            // takes a new global id.
            if (l == null) {
                l = mBusCore.getGlobalRequestId();
            }
            // The send comes before the callback is stored, so a send that throws leaves no entry
            // behind.
            mBusCore.clientToServer(wrapMethod, bundle, l, true, timeout);
            // The stored context is what the timeout path hands back to the caller.
            CallbackWrapper callbackWrapper = new CallbackWrapper(iCallback, xpContext);
            mCallbackMap.put(l, callbackWrapper);
            Log.d(TAG, "add id: " + l);
            return ErrorCodeEnum.DEVICE_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "clientReqToServer fail.");
            mCallbackMap.remove(l);
            return ErrorCodeEnum.DEVICE_SYSTEM_ERROR;
        }
    }

    private ErrorCodeEnum clientAckToServer(String wrapMethod, Bundle bundle, long timeStamp) {
        try {
            // Callers pass the request id as timeStamp. Sent with false and timeout -1, and no
            // callback is stored, so nothing waits for a reply to an ack.
            mBusCore.clientToServer(wrapMethod, bundle, timeStamp, false, -1);
            return ErrorCodeEnum.DEVICE_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "clientAckToServer fail. id: " + timeStamp);
            return ErrorCodeEnum.DEVICE_SYSTEM_ERROR;
        }
    }

    private ErrorCodeEnum innerErrorThisAckRemote(XpMessage xpMessage, ErrorCodeEnum errorCodeEnum) {
        String srcXpId = xpMessage.getSrcXpId();
        // The incoming message is reused in place with source and destination swapped. A request
        // from A to B becomes an error reply from B to A under the same request id.
        xpMessage.setSrcXpId(xpMessage.getDstXpId());
        xpMessage.setDstXpId(srcXpId);
        xpMessage.setSuccess(false);
        // A null code from a listener is reported as DEVICE_NO_HANDLER.
        if (errorCodeEnum == null) {
            errorCodeEnum = ErrorCodeEnum.DEVICE_NO_HANDLER;
        }
        xpMessage.setErrorCode(errorCodeEnum.getCode());
        xpMessage.setErrorMsg(errorCodeEnum.getMsg());
        // Error replies get the same T3 stamp as normal replies from thisAckRemote.
        xpMessage.setHeaders(XpPoint.setPoint(xpMessage.getHeaders(), "T3"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("xpMessage", xpMessage);
        return clientAckToServer("thisAckRemote", bundle, xpMessage.getRequestId());
    }

    private void reportTimeLog(String log, long requestId) {
        Bundle bundle = new Bundle();
        bundle.putString("reportTimeLog", log);
        try {
            // Timing logs reuse the request's id; a failed send is only logged and never reaches
            // the caller.
            mBusCore.clientToServer("logToXp", bundle, requestId, true, -1);
        } catch (Exception e) {
            Log.e(TAG, "heartbeat fail!");
        }
    }
}
