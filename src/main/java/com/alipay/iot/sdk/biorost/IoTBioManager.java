/*
 * Single entry point that prepares the transport layer and exposes its RPC and MQTT operations.
 * init keeps the application context, loads the transport library and hands the context to the
 * environment utilities. activeLiteRpc and activeLiteMqtt activate the two channels. The remaining
 * methods are thin delegations to the RPC service factory, the MQTT service factory and
 * MqttSubscribeService.
 */
package com.alipay.iot.sdk.biorost;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostActivateInfo;
import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostActivateService;
import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostActivateServiceFactory;
import com.alipay.android.iot.iotsdk.transport.bifrost.api.BifrostLoadLibraryFactory;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttActivateInfo;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttMessageCallback;
import com.alipay.android.iot.iotsdk.transport.mqtt.api.MqttServiceFactory;
import com.alipay.bifrost.BifrostEnvUtils;
import com.alipay.iot.sdk.biorost.mqtt.MqttSubscribeService;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.service.common.MpaasRpcServiceFactory;

public class IoTBioManager {
    private static final String TAG = "IoTBioManager";
    private static IoTBioManager sInstance = null;

    private Context mContext;

    public static IoTBioManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new IoTBioManager();
        return sInstance;
    }

    public synchronized void init(Context context) {
        // Storing the application context rather than the caller's avoids holding a short-lived
        // Activity or Service for the lifetime of this singleton.
        mContext = context.getApplicationContext();
        // 加载 bifrost 库
        BifrostLoadLibraryFactory.getInstance().loadLibrary();
        BifrostEnvUtils.setContext(mContext);
        TransportEnvUtil.setContext(mContext);
    }

    /**
     * 激活 bifrost rpc 通道
     */
    public synchronized boolean activeLiteRpc(BifrostActivateInfo activateInfo) {
        BifrostActivateService rpcServiceV2 = BifrostActivateServiceFactory.getInstance();

        boolean active = false;
        // Any exception during activation is logged and reported as false, the same as a failed
        // activation. activeLiteMqtt below has no such guard, so its exceptions reach the caller.
        try {
            active = rpcServiceV2.activate(activateInfo);
            AlipayIoTLogger.d(TAG, "activateBifrost activated = " + active);
        } catch (Exception e) {
            AlipayIoTLogger.e(TAG, "activateBifrost:" + e);
        }
        return active;
    }

    public synchronized boolean activeLiteMqtt(MqttActivateInfo activateInfo) {
        return MqttServiceFactory.getInstance().activate(activateInfo);
    }

    public void setRequestHeaders(String requestLabel, String requestUIDLabel, String type, Object rpcContext) {
        // 支持向 rpcContext 中设置请求参数
        RpcInvokeContext requestContext = MpaasRpcServiceFactory.getInstance().getRpcInvokeContext(rpcContext);
        // The group and uid headers are added only when their labels are non-empty, while
        // auth-product-key is always added, even when type is null or empty.
        if (!TextUtils.isEmpty(requestLabel)) {
            requestContext.addRequestHeader("sofa-group-name", requestLabel);
        }
        if (!TextUtils.isEmpty(requestUIDLabel)) {
            requestContext.addRequestHeader("x-iot-ldc-uid", requestUIDLabel);
        }

        requestContext.addRequestHeader("auth-product-key", type);
    }

    public <T> T getRpcProxy(Class<T> clazz) {
        T proxyService = (T) MpaasRpcServiceFactory.getInstance().getRpcProxy(clazz);
        return proxyService;
    }

    public boolean isMqttConnected() {
        return MqttServiceFactory.getInstance().isMqttConnOk();
    }

    public void subscribeMqttMsg(String topic, MqttMessageCallback<?> subscribeCallback) {
        // Subscriptions go through MqttSubscribeService, which always uses QoS 0 and marks the
        // topic as a pattern topic.
        MqttSubscribeService.getInstance().subscribeTopic(topic, subscribeCallback);
    }
}
