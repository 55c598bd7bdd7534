/*
 * Reads device identity and configuration from a device-manager service over protobuf IPC. Each
 * getter sends a named request, logs the response and returns its value. Reflection failures are
 * printed and produce null, or 0 for the device status. The configuration getters share
 * getConfigParam and differ only in the key they send. initialize stores the Context that
 * getBizItemId and disconnectMqtt later use, and finallize clears it. getBizItemId instead makes a
 * signed RPC through a proxy from IoTBioManager and reports failures as BizItemIdException.
 */
package com.alipay.iot.sdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.sdk.biorost.BioRpcConfig;
import com.alipay.iot.sdk.biorost.IoTBioManager;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.iot.sdk.utils.DetectionIotSystem;
import com.alipay.iot.service.proto.ConfigParam;
import com.alipay.iot.service.proto.GetApdidToken;
import com.alipay.iot.service.proto.GetBiztid;
import com.alipay.iot.service.proto.GetIotDid;
import com.alipay.iot.service.proto.GetSn;
import com.alipay.iot.service.proto.GetStatus;
import com.alipay.iot.service.proto.IotXdmDisconnectMqttPb;
import com.alipay.mobile.common.rpc.RpcException;

import showOperateTip.DistributionQueryRequest;

import java.lang.reflect.InvocationTargetException;

public class DeviceAPIImpl implements DeviceAPI {

    public static final String STATIC_BASE_INFO_ITEMID = "itemId";
    private static final String TAG = "Device API";
    private Context context;
    /**
     * Short keys sent in GetConfigParamReq; getConfigParam returns the service's value for
     * whichever key it is given.
     */
    private static final String CONFIG_PARAM_KEY_APPID = "apid";
    private static final String CONFIG_PARAM_KEY_SDK_VERSION = "apvn";
    private static final String CONFIG_PARAM_KEY_SUPPLIER_NO = "spno";
    private static final String CONFIG_PARAM_KEY_APP_ITEM_ID = "apii";
    private static final String CONFIG_PARAM_KEY_APP_REAL_ITEM_ID = "arii";

    /**
     * Uses NanoIpcCallWithPb with a request body, unlike the identity getters, which pass a null
     * request to IpcCallWithPb. A null response or any reflection exception yields null.
     */
    private String getConfigParam(String key) {
        try {
            ConfigParam.GetConfigParamReq req = ConfigParam.GetConfigParamReq.newBuilder().setKey(key).build();
            ConfigParam.GetConfigParamResp resp = APIManager.getInstance().getIpcClientAPI().
                    NanoIpcCallWithPb("xdevice_manager_get_config_param", req, ConfigParam.GetConfigParamResp.class, 2000);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getValue();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initialize(Context context, String appKey) {
        this.context = context;
    }

    @Override
    public void initialize(Context context, String appKey, InitFinishCallback initFinishCallback) {
        this.initialize(context, appKey);
        if (initFinishCallback != null)
            initFinishCallback.initFinished(true);
    }

    @Override
    public void finallize() {
        // Clearing the context means getBizItemId and disconnectMqtt receive a null context if
        // they are called after this.
        this.context = null;
    }

    @Override
    public String getDeviceId() {
        try {
            GetBiztid.XDeviceManagerGetBiztidResp resp = APIManager.getInstance().getIpcClientAPI().
                    IpcCallWithPb("xdevice_manager_get_biztid", null, GetBiztid.XDeviceManagerGetBiztidResp.class);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getProductKey() {
        return getConfigParam(CONFIG_PARAM_KEY_APPID);
    }

    @Override
    public String getDeviceSn() {
        try {
            GetSn.XDeviceManagerGetSnResp resp = APIManager.getInstance().getIpcClientAPI().
                    IpcCallWithPb("xdevice_manager_get_sn", null, GetSn.XDeviceManagerGetSnResp.class);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getSupplierId() {
        return getConfigParam(CONFIG_PARAM_KEY_SUPPLIER_NO);
    }

    @Override
    public String getItemId() {
        String itemId = getConfigParam(CONFIG_PARAM_KEY_APP_ITEM_ID);
        // For example, "A6088xyz" leads to a second lookup under "arii", and that result is
        // returned even when it is null; an empty or null first result is returned unchanged.
        if (!TextUtils.isEmpty(itemId) && itemId.startsWith("A6088")) {
            // items starting with A6088 use the real item id instead
            itemId = getConfigParam(CONFIG_PARAM_KEY_APP_REAL_ITEM_ID);
        }
        return itemId;
    }

    @Override
    public String getIoTSDKVersion() {
        return getConfigParam(CONFIG_PARAM_KEY_SDK_VERSION);
    }

    @Override
    public int getDeviceStatus() {
        try {
            GetStatus.XDeviceManagerGetStatusResp resp = APIManager.getInstance().getIpcClientAPI().
                    IpcCallWithPb("xdevice_manager_get_status", null, GetStatus.XDeviceManagerGetStatusResp.class);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // 0 stands for failure, so callers cannot tell a failed query from a status value of 0.
        return 0;
    }

    @Override
    public String getApdidToken() {
        try {
            GetApdidToken.XDeviceManagerGetApdidTokenResp resp = APIManager.getInstance().getIpcClientAPI().
                    IpcCallWithPb("xdevice_manager_get_apdidtoken", null, GetApdidToken.XDeviceManagerGetApdidTokenResp.class);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final int APP_DISTRIBUTION_TYPE_BASE_INFO = 10; //查询应用基础信息
    @Override
    public String getBizItemId() throws BizItemIdException {
        //请求第一步: 创建rpc所需的参数对象
        AlipayIoTLogger.e(TAG, "[BizItemId] rpc service getBizItemId ");
        DistributionQueryRequest.Builder builder = DistributionQueryRequest.newBuilder();
        builder.setType(APP_DISTRIBUTION_TYPE_BASE_INFO);
        DistributionQueryRequest request = builder.build();

        //请求第二步: 获取rpc服务对象,接口为pb接口
        DistributionQueryService distributionQueryService = IoTBioManager.getInstance().getRpcProxy(DistributionQueryService.class);
        if (distributionQueryService == null) {
            AlipayIoTLogger.e(TAG, "[BizItemId] rpc service create error");
            return null;
        }

        //请求第三步: 设置rpc接口的额外参数
        String authorPK = APIManager.getInstance().getDeviceAPI().getProductKey();
        if (TextUtils.isEmpty(authorPK)) {
            AlipayIoTLogger.e(TAG, "[BizItemId] rpc service authorPK empty");
            return null;
        }

        String env = BioRpcConfig.getInstance().getEnv(context);
        // Only the "dev" environment adds a routing header read from BioRpcConfig; every other
        // value, including null, sends empty strings.
        if ("dev".equals(env)) {
            String sofaRouter = BioRpcConfig.getInstance().getSofaRouter(context);
            AlipayIoTLogger.e(TAG, "[BizItemId]  sofagroup: " + sofaRouter);
            IoTBioManager.getInstance().setRequestHeaders(sofaRouter, "", authorPK, distributionQueryService);
        } else {
            IoTBioManager.getInstance().setRequestHeaders("", "", authorPK, distributionQueryService);
        }

        //请求第四步: 发起rpc请求
        AlipayIoTLogger.e(TAG, "[BizItemId]  getBizItemId doRequest: ");
        try {
            distributionQueryService.distributionAppQuery(request);
            AlipayIoTLogger.e(TAG, "[BizItemId]  rpc service response error");
            return null;
        } catch (RpcException exception) {
            //容错方式 -1请替换成其他错误码
            throw new BizItemIdException(exception.getCode(), exception.getMsg());
        } catch (Throwable exception) {
            // Anything other than an RpcException, including errors, is wrapped with code -1 and
            // the throwable's message.
            throw new BizItemIdException(-1, exception.getMessage());
        }
    }

    @Override
    public void disconnectMqtt() {
        try {
            // When the signature check fails, nothing is sent and the method returns without
            // reporting it.
            if (!DetectionIotSystem.hasValidQingtingSinagure(context)) {
                Log.d(TAG, "!DetectionIotSystem.hasValidQingtingSinagure(context)");
                return;
            }
            // The request carries only a dummy field of 0, because the call itself is the
            // instruction.
            IotXdmDisconnectMqttPb.XDeviceManagerDisconnectMqttReq req = IotXdmDisconnectMqttPb.XDeviceManagerDisconnectMqttReq.newBuilder().setDummy(0).build();
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("xdevice_manager_disconnect_mqtt", req, IotXdmDisconnectMqttPb.XDeviceManagerDisconnectMqttRes.class, 2000);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getIotDid() {
        try {
            GetIotDid.XDeviceManagerGetIotDidResp resp = APIManager.getInstance().getIpcClientAPI().
                    IpcCallWithPb("xdevice_manager_get_iotdid", null, GetIotDid.XDeviceManagerGetIotDidResp.class);
            if (resp != null) {
                Log.d(TAG, resp.toString());
                return resp.getRv();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
