/*
 * Acts as the process-wide SDK entry point: it sets up the native layer, checks the device
 * environment, binds to the remote IoT service and hands out the API objects it owns. initialize
 * prepares native state and submits authorRunnable to a worker. When the checks pass, that
 * runnable posts MSG_RUN_SDK_INIT to messageHandler on the main thread, which initializes the API
 * objects and binds the service. onServiceConnected stores the binder pool and general interface,
 * picks the IPC transport and starts initialialRunnable, which waits for a device ID, reconnects
 * APIs according to the remote SDK version and posts the result to InitFinishCallback. Failed or
 * lost bindings are retried every second, and deinitialize stops the wait loop, unbinds and
 * finalizes the APIs.
 */
package com.alipay.iot.sdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.iot.sdk.apiv2.IoTSDKApiV2;
import com.alipay.iot.sdk.apiv2.IoTSDKApiV2Impl;
import com.alipay.iot.sdk.app.AppAPI;
import com.alipay.iot.sdk.app.AppAPIImpl;
import com.alipay.iot.sdk.app.TinyAppAPI;
import com.alipay.iot.sdk.app.TinyAppAPIImpl;
import com.alipay.iot.sdk.appconfig.AppConfigAPI;
import com.alipay.iot.sdk.appconfig.AppConfigAPIImpl;
import com.alipay.iot.sdk.appdistribution.AppDistributionAPI;
import com.alipay.iot.sdk.appdistribution.AppDistributionAPIImpl;
import com.alipay.iot.sdk.bussiness.BizNetworkAPI;
import com.alipay.iot.sdk.bussiness.BizNetworkImpl;
import com.alipay.iot.sdk.bussiness.IoTKitAPI;
import com.alipay.iot.sdk.bussiness.IoTKitAPIImpl;
import com.alipay.iot.sdk.coll.CollectionAPI;
import com.alipay.iot.sdk.coll.CollectionAPIImpl;
import com.alipay.iot.sdk.config.ConfigAPI;
import com.alipay.iot.sdk.config.ConfigAPIImpl;
import com.alipay.iot.sdk.datadriver.DataDriverAPI;
import com.alipay.iot.sdk.datadriver.DataDriverAPIImpl;
import com.alipay.iot.sdk.device.DeviceAPI;
import com.alipay.iot.sdk.device.DeviceAPIImpl;
import com.alipay.iot.sdk.event.ISDKEventReporter;
import com.alipay.iot.sdk.executor.SDKThreadConfig;
import com.alipay.iot.sdk.firmware.FirmwareAPI;
import com.alipay.iot.sdk.firmware.FirmwareAPIImpl;
import com.alipay.iot.sdk.inspect.InspectAPI;
import com.alipay.iot.sdk.inspect.InspectAPIImpl;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.sdk.ipc.IpcClientAPIImpl;
import com.alipay.iot.sdk.ipc.IpcClientAPIImplBinder;
import com.alipay.iot.sdk.message.MessageAPI;
import com.alipay.iot.sdk.message.MessageAPIImpl;
import com.alipay.iot.sdk.newofflinepay.NewOfflinePayAPI;
import com.alipay.iot.sdk.newofflinepay.NewOfflinePayAPIImpl;
import com.alipay.iot.sdk.offlinepay.OfflinePayAPI;
import com.alipay.iot.sdk.offlinepay.OfflinePayAPIImpl;
import com.alipay.iot.sdk.ota.OTAAPI;
import com.alipay.iot.sdk.ota.OTAAPIImpl;
import com.alipay.iot.sdk.payment.PaymentAPI;
import com.alipay.iot.sdk.payment.PaymentAPIImpl;
import com.alipay.iot.sdk.resource.ResourceAPI;
import com.alipay.iot.sdk.resource.ResourceAPIImpl;
import com.alipay.iot.sdk.security.SecurityAPI;
import com.alipay.iot.sdk.security.SecurityAPIImpl;
import com.alipay.iot.sdk.security.SecurityLevelAPI;
import com.alipay.iot.sdk.security.SecurityLevelAPIImpl;
import com.alipay.iot.sdk.utility.UtilityAPI;
import com.alipay.iot.sdk.utility.UtilityAPIImpl;
import com.alipay.iot.sdk.utils.AccessUtils;
import com.alipay.iot.sdk.utils.AlipayIoTLogger;
import com.alipay.iot.sdk.utils.DetectionIotSystem;
import com.alipay.iot.sdk.utils.ErrorCode;
import com.alipay.iot.sdk.utils.FileUtils;
import com.alipay.iot.sdk.utils.SdkUtils;
import com.alipay.iot.sdk.utils.SystemUtils;
import com.alipay.iot.sdk.voice.VoiceAPI;
import com.alipay.iot.sdk.voice.VoiceAPIImpl;
import com.alipay.iot.sdk.xpconnect.XPConnectAPI;
import com.alipay.iot.sdk.xpconnect.XPConnectImpl;
import com.alipay.iot.service.IWorker2ServiceInterface;
import com.alipay.iot.service.general.IGeneralInterface;
import com.alipay.iot.util.SystemTools;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK管理中心。管理和初始化AIDL和接口类。
 */
public class APIManager {
    private static final String TAG = APIManager.class.getSimpleName();
    private static final String mServiceName = "com.alipay.iot.service.shell.SdkService";

    /**
     * Bound to the main looper at construction, so init results reach InitFinishCallback on the
     * main thread whatever thread calls initialize.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by startDetection and never cleared, so it records that environment detection has
     * already been submitted once in this process.
     */
    private Future<?> mFuture;
    /**
     * Also serves as the initialized marker: non-null from initialize until deinitialize, and
     * initialize returns early while it is set.
     */
    private Context context;
    private String isVid;
    /**
     * Invoked at most once: whichever path reports a result nulls the field right after calling
     * it, so a reconnect that reruns initialRunnable reports nothing further.
     */
    InitFinishCallback finishCallback;
    private ISDKEventReporter eventReporter;

    private Runnable mDeathCallback; // 记录client是否向我们注册了监听

    private IWorker2ServiceInterface mBinderPoolInterface; // 远程binder通讯端，用于获取其他interface
    private IGeneralInterface generalInterface; // general服务的interface，提供公共接口

    private Map<Class, IoTAPI> dynamicAPI = new HashMap<>();

    private int detectionFailedTryCount = 0;
    private static final int MAX_TRY_COUNT = 3;

    /**
     * 启动初始化过程。
     */
    public void initialize(Context context, String isvId, InitFinishCallback callback)
        throws APIInitException {
        // A second call while already initialized changes nothing and never invokes the new
        // callback. Set the event reporter before calling this if the initializeStart event should
        // be recorded.
        Log.d(TAG, "initialize context = " + context);
        if (context == null || TextUtils.isEmpty(isvId)) {
            throw new APIInitException("context or isvId is null");
        }
        if (this.context != null) {
            if (!isvId.equals(this.isVid)) {
                AlipayIoTLogger.e(TAG, "initialize multi times with different isvId " + this.isVid + "=>" + isvId);
            }
            // 如果之前已经初始化过，不再重复初始化
            return;
        }
        // These three fields are stored before any native or detection work, because
        // authorRunnable, messageHandler and startSdkService read them later from other threads.
        this.context = context;
        this.isVid = isvId;
        this.finishCallback = callback;

        FileUtils.copyConfigFiles(SystemUtils.getAlipayRoot(context));
        // Native failures here do not abort initialization. An UnsatisfiedLinkError triggers one
        // more loadLibrary and a retry, and any failure of that retry is only logged.
        try{
            Log.d(TAG, "initialize nativeInitEnv");
            nativeInitEnv(SystemUtils.getAlipayRoot(context), SystemUtils.getRuntimeRoot(context), SystemUtils.getLoggerRoot(), getClientInfo(context));
            // Sits after the native call, so if the first nativeInitEnv throws, initializeStart is
            // not reported even when the retry succeeds.
            if (eventReporter != null) {
                eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "initializeStart"));
            }
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "initialize UnsatisfiedLinkError");
            try{
                printLog("Init Env IoTSdkClientJni start to reload");
                System.loadLibrary("IoTSdkClientJni");
                nativeInitEnv(SystemUtils.getAlipayRoot(context), SystemUtils.getRuntimeRoot(context),
                    SystemUtils.getLoggerRoot(), getClientInfo(context));
            }catch (Throwable exception) {
                printLog("Init Env IoTSdkClientJni load failed error msg: " + exception.getMessage());
                Log.d(TAG, "Init Env IoTSdkClientJni load failed error msg: " + exception.getMessage());
            }
        }
        // Follows the same one-retry pattern as nativeInitEnv, passing the stored isv id and the
        // device serial number.
        try {
            Log.d(TAG, "initialize nativeInitSdk");
            nativeInitSdk(isVid,SystemUtils.getSerialNumber());
        }catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "initialize nativeInitSdk UnsatisfiedLinkError");
            try{
                printLog("Init Sdk IoTSdkClientJni start to reload");
                System.loadLibrary("IoTSdkClientJni");
                nativeInitSdk(isVid,SystemUtils.getSerialNumber());
            }catch (Throwable exception) {
                printLog("Init Sdk IoTSdkClientJni load failed error msg: " + exception.getMessage());
                Log.d(TAG, "Init Sdk IoTSdkClientJni load failed error msg: " + exception.getMessage());
            }
        }

        // Maps the integer from SystemUtils by enum ordinal: 0 gives LOW, 1 gives MIDDLE, and any
        // other value, including 2, falls back to LOW.
        if (DetectionLevel.LOW.ordinal() == SystemUtils.getDetectionLevel()){
            this.level = DetectionLevel.LOW;
        } else if (DetectionLevel.MIDDLE.ordinal() == SystemUtils.getDetectionLevel()) {
            this.level = DetectionLevel.MIDDLE;
        } else {
            this.level = DetectionLevel.LOW;
        }

        // Because mFuture is never reset, only the first initialize in the process runs detection.
        // A later initialize after deinitialize goes straight to startSdkService.
        if (mFuture == null) {
            Log.d(TAG, "initialize startDetection");
            startDetection(2);
        } else {
            Log.d(TAG, "initialize startSdkService");
            startSdkService();
        }

    }

    /**
     * 连接IoT service
     */
    public void launchSDKAndroidService() throws APIInitException {
        // An existing binder pool means a live connection, so a bind is only attempted while
        // disconnected. onServiceDisconnected clears the pool so that rebinding can happen.
        if (mBinderPoolInterface != null) {
            AlipayIoTLogger.i(TAG, "iot service is already connected.");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service");
        intent.setPackage("com.alipay.iot.service");
        // bindService returning false means nothing was bound, so a retry is scheduled one second
        // later through serviceRebindHandle, and this repeats until a bind succeeds.
        if (!context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            serviceRebindHandle();
        }
    }

    /**
     * 显示错误提示
     */
    public void showErrorToast(String message) {
        // Pending toast messages are removed first, so only the latest message still in the queue
        // is shown. The handler runs on the main looper, so any thread may call this.
        messageHandler.removeMessages(MSG_SHOW_ERROR_T);
        messageHandler.obtainMessage(MSG_SHOW_ERROR_T, message).sendToTarget();
    }

    /**
     * 注册监听IoTSDK是否被杀
     */
    public void registerDeathRecipient(Runnable deathCallback) {
        // Only one callback is kept; a later registration replaces the earlier one, and
        // deinitialize clears it.
        mDeathCallback = deathCallback;
    }

    /**
     * 反初始化SDK
     */
    public void deinitialize() throws InterruptedException {
        // Returns at once if initialize never ran or the SDK is already deinitialized.
        if(context == null) {
            return;
        }
        // Setting the volatile flag makes initialRunnable leave its polling loop at the next
        // iteration. The join waits at most one second and only covers the fallback thread, not
        // work submitted to the SDKThreadConfig executor.
        existThread = true;
        if(thread != null) {
            thread.join(1000);
            thread = null;
        }
        finishCallback = null;
        mDeathCallback = null;
        // unbindService throws IllegalArgumentException when nothing is bound, for example when
        // every bind attempt failed, so that case is logged and teardown continues.
        try {
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            AlipayIoTLogger.i(TAG, "iot service is not bound.");
        }
        mBinderPoolInterface = null;

        // Each API object is finalized before the native SDK is shut down. ipc is whichever
        // implementation redirectIPCIfNeeded left in place.
        payment.finallize();
        ipc.finallize();
        inspect.finallize();
        device.finallize();
        app.finallize();
        utility.finallize();
        voice.finallize();
        config.finallize();
        firmwareOta.finallize();
        appConfig.finallize();
        tinyAppAPI.finallize();
        appDistributionAPI.finallize();
        messageAPI.finallize();
        xpConnectAPI.finallize();
        bizNetworkAPI.finallize();
        ioTKitAPI.finallize();
        resourceAPI.finallize();
        ioTSDKApiV2.finallize();
        nativeUninitSdk();
        // Clearing context reopens initialize for a later call. Detection is skipped that time
        // because mFuture stays set.
        context = null;
    }

    /**
     * 获取SDK版本号
     */
    public String getVersion() {
        // This fixed string is also placed in the client info handed to nativeInitEnv by
        // getClientInfo.
        return "6.0.6.360006008";
    }

    /**
     * SDK是否已激活
     */
    public boolean getIsActivated() {
        // True once initialialRunnable has seen a non-empty device ID; reset to false when the
        // service disconnects.
        return isActivated;
    }

    /**
     * 设置事件汇报钩子
     */
    public void setSDKEventReporter(ISDKEventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    /**
     * 获取绑定其他SDK的interface
     */
    private IWorker2ServiceInterface getBinderInterface() {
        return mBinderPoolInterface;
    }

    /**
     * 置为无检测模式
     */
    private void setIoTNoDetection() {
        // With the static flag set, authorRunnable skips DetectionIotSystem.startDetection and
        // judges the base result 0 instead.
        sIoTNoDetection = true;
        DetectionIotSystem.getInstance().setSDKEnvCheckStatus(0);
    }

    /**
     * 判断IoT上层应用是否已经安装
     */
    public boolean isIoTSDKEnvReady(Context context) {
        // Only a return value of 0 from ifInstallIotService counts as ready; every other code
        // means not ready.
        return DetectionIotSystem.getInstance().ifInstallIotService(context) == 0;
    }

    /**
     * 配置IoT上层检查App的等级，当前为空实现
     */
    public void setDetectionLevel(DetectionLevel level) {
    }

    /**
     * Ordinals matter: initialize compares them against the integer from
     * SystemUtils.getDetectionLevel.
     */
    public enum DetectionLevel {
        LOW,

        MIDDLE,

        HIGH
    }

    /**
     * Static, so it applies to the single APIManager instance and persists across deinitialize and
     * initialize.
     */
    private static boolean sIoTNoDetection = false;

    // Handler, thread message define
    private static final int SHOW_ALERT_DIALOG = 1;
    private static final int SHOW_AUTHOR_DIALOG = 2;
    private static final int MSG_RUN_SDK_INIT = 3;
    /**
     * MSG_SHOW_ERROR_T carries the toast text as a String in obj, and SHOW_ALERT_DIALOG carries an
     * Integer error code. messageHandler casts obj accordingly.
     */
    private static final int MSG_SHOW_ERROR_T = 4;
    private static final int MSG_DETECTION_CORRECT = 5;
    private int detectionResultTimes = 3;


    /**
     * 新API的入口
     */
    public IpcClientAPI getIpcClientAPI() {
        // The returned object can change once the service connects, because redirectIPCIfNeeded
        // may finalize the Binder implementation and replace it with the socket one. Fetch it
        // again after initialization instead of keeping an early reference.
        return ipc;
    }

    public InspectAPI getInspectAPI() {
        return inspect;
    }

    public SecurityAPI getSecurityApi() {
        return security;
    }

    public UtilityAPI getUtilityAPI() {
        return utility;
    }

    /**
     * Null until onServiceConnected obtains the general binder, and set back to null on
     * disconnect.
     */
    public IGeneralInterface getGeneralInterface() {
        return generalInterface;
    }

    public DeviceAPI getDeviceAPI() {
        return device;
    }

    public CollectionAPI getCollectionAPI() {
        return collection;
    }

    public ISDKEventReporter getEventReporter() {
        return eventReporter;
    }

    public OfflinePayAPI getOfflinePayAPI() {
        return offlinePay;
    }

    public NewOfflinePayAPI getNewOfflinePayAPI() {
        return newOfflinePay;
    }

    public AppAPI getAppAPI() {
        return app;
    }

    public ConfigAPI getConfigAPI() {
        return config;
    }

    public OTAAPI getOtaAPI() {
        return ota;
    }

    public VoiceAPI getVoiceAPI() {
        return voice;
    }

    public PaymentAPI getPaymentAPI() {
        return payment;
    }

    /**@deprecated 过期方法，始终返回FirmwareAPI */
    @Deprecated
    public FirmwareAPI getDynamicAPI(Class<FirmwareAPI> classAPI) {
        // Any non-null class argument yields the same FirmwareAPI object that getFirmwareAPI
        // returns.
        if (classAPI == null) {
            return null;
        }

        return firmwareOta;
    }

    public FirmwareAPI getFirmwareAPI() {
        return firmwareOta;
    }

    public AppConfigAPI getAppConfigAPI() {
        return appConfig;
    }

    public DataDriverAPI getDataDriverAPI() {
        return dataDriver;
    }

    public TinyAppAPI getTinyAppAPI() {
        return tinyAppAPI;
    }

    public AppDistributionAPI getAppDistributionAPI() {
        return appDistributionAPI;
    }

    public MessageAPI getMessageAPI() {
        return messageAPI;
    }

    public XPConnectAPI getXpConnectAPI() {
        return xpConnectAPI;
    }

    public BizNetworkAPI getBizNetworkAPI() {
        return bizNetworkAPI;
    }

    public IoTKitAPI getIoTKitAPI() {
        return ioTKitAPI;
    }

    public ResourceAPI getResourceAPI() {
        return resourceAPI;
    }

    public IoTSDKApiV2 getIoTSDKApiV2(){
        return ioTSDKApiV2;
    }

    /***安全级别***/
    public SecurityLevelAPI getSecurityLevelAPI() {
        return securityLevelAPI;
    }

    public void mdapReport(String area, String tag, String data) {
        // Calls the native method directly; if the library failed to load, the
        // UnsatisfiedLinkError reaches the caller.
        nativeMdapReport(area, tag, data);
    }

    private void printLog(String msg) {
        // Writes through the BioLog class by reflection when it is present at runtime. If it is
        // missing or the call fails, the Exception is swallowed and the message is lost.
        try {
            Class clazz = Class.forName("com.alipay.mobile.security.bio.utils.BioLog");
            Method method = clazz.getMethod("e", String.class, String.class);
            method.invoke(null, "IOTSDK", msg);
        } catch (Exception e) {

        }
    }

    private void sdkInitialize(Context context, String isvId){
        // The order matches the finallize order in deinitialize. collection, security, dataDriver,
        // securityLevelAPI, offlinePay and newOfflinePay are not initialized here.
        try{
            Log.d(TAG, "sdkInitialize start");
            payment.initialize(context, isvId);
            ipc.initialize(context, isvId);
            inspect.initialize(context, isvId);
            device.initialize(context, isvId);
            app.initialize(context, isvId);
            utility.initialize(context, isvId);
            ota.initialize(context, isvId);
            voice.initialize(context, isvId);
            config.initialize(context, isvId);
            firmwareOta.initialize(context, isvId);
            appConfig.initialize(context, isvId);
            tinyAppAPI.initialize(context, isvId);
            appDistributionAPI.initialize(context, isvId);
            messageAPI.initialize(context, isvId);
            xpConnectAPI.initialize(context, isvId);
            bizNetworkAPI.initialize(context,isvId);
            ioTKitAPI.initialize(context, isvId);
            resourceAPI.initialize(context, isvId);
            ioTSDKApiV2.initialize(context,isvId);
            Log.d(TAG, "sdkInitialize end");
        } catch (UnsatisfiedLinkError e) {
            // After reloading the library, only ota, config, appConfig, tinyAppAPI,
            // appDistributionAPI and resourceAPI are initialized again. Objects already
            // initialized before the error are not initialized a second time.
            try{
                printLog("sdkInitialize IoTSdkClientJni start to reload");
                System.loadLibrary("IoTSdkClientJni");

                ota.initialize(context, isvId);
                config.initialize(context, isvId);
                appConfig.initialize(context, isvId);
                tinyAppAPI.initialize(context, isvId);
                appDistributionAPI.initialize(context, isvId);
                resourceAPI.initialize(context, isvId);

            }catch (Throwable exception) {
                printLog("sdkInitialize IoTSdkClientJni load failed error msg: " + exception.getMessage());
            }
        }

    }

    private void startSdkService() throws APIInitException {
        // API objects are initialized before the bind is requested, so they are set up by the time
        // onServiceConnected runs reconnect on some of them.
        Log.d(TAG, "startSdkService");
        sdkInitialize(context, isVid);
        launchSDKAndroidService();
    }

    /**
     * 按SDK环境需求，进行检测的详细方法，以及根据错误类型，显示对应的检测弹窗
     */
    private void startDetection(int msg) {
        // Uses the executor service with key 1004 when SDKThreadConfig supplies an executor, and
        // the private single-thread pool otherwise. Storing the Future is what makes later
        // initialize calls skip detection.
        if(SDKThreadConfig.getSdkThreadExecutor() != null){
            mFuture = SDKThreadConfig.getSdkThreadExecutor().getExecuteService(1004).submit(authorRunnable);
        }else {
            mFuture = mSingleThreadPool.submit(authorRunnable);
        }
    }

    /**
     * 获取设备ID，先从DeviceAPI获取，失败时从general服务获取
     */
    private String getDeviceId() {
        // Prefers the local DeviceAPI and falls back to the general interface only when that gives
        // null or empty. Any exception is printed and the value obtained so far, possibly null, is
        // returned.
        String deviceID = null;
        try {
            if(device != null){
                deviceID = device.getDeviceId();
            }
            // TextUtils.isEmpty already covers null, so this test is true for null and for "".
            if ((deviceID == null || TextUtils.isEmpty(deviceID)) && generalInterface != null) {
                deviceID = generalInterface.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    private boolean isOnline() {
        // Status 1 from either source means online. DeviceAPI is asked first, and the general
        // interface is consulted only when DeviceAPI is null or reports a status other than 1.
        try {
            if(device != null){
                int tmp = device.getDeviceStatus();
                if (tmp == 1) {
                    return true;
                }
            }

            if (generalInterface != null) {
                int tmp = generalInterface.getDeviceStatus();
                if (tmp == 1) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    private String getIoTSDKVersion() {
        // Same fallback order as getDeviceId, but only RemoteException is caught here. A null
        // result makes initialialRunnable take its oldest-version branch.
        String versionInfo = null;
        try {
            if(device != null){
                versionInfo = device.getIoTSDKVersion();
            }

            if ((versionInfo == null || TextUtils.isEmpty(versionInfo)) && generalInterface != null) {
                versionInfo = generalInterface.getIoTSDKVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    /**
     * 监听IoTSDK是否被杀
     */
    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // binderDied runs on a binder thread, not the main thread, so the registered Runnable
            // must not assume it is on the UI thread.
            AlipayIoTLogger.i(TAG, "IoT SDK Service died.");

            if (mDeathCallback != null) {
                mDeathCallback.run();
            }
        }
    };

    /**
     * 连接IoT服务的连接器
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // On connect, the service binder is wrapped as the binder pool and the general binder is
        // looked up by name. The IPC transport is then settled and the activation wait starts in
        // the background.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AlipayIoTLogger.i(TAG, "IoT SDK Service connected.");
            mBinderPoolInterface = IWorker2ServiceInterface.Stub.asInterface(service);
            try {
                AlipayIoTLogger.i(TAG, "isServiceInitSuccess? " + mBinderPoolInterface.isServiceInitSuccess());

                // Any RemoteException from the lookup or the status query jumps to the catch, so
                // linkToDeath below is skipped and no death callback is registered for that
                // connection.
                IBinder generalBinder = mBinderPoolInterface.queryBinderByName(General_Serive_Name);
                AlipayIoTLogger.i(TAG, "generalBinder " + generalBinder);

                generalInterface = IGeneralInterface.Stub.asInterface(generalBinder);
                AlipayIoTLogger.i(TAG, "generalInterface " + generalInterface);

                service.linkToDeath(mDeathRecipient, 0 /* 保留字段 */);
                if (eventReporter != null) {
                    eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "serviceConnected"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                AlipayIoTLogger.i(TAG, "register linkToDeath listener failed. " + e.getMessage());
            }
            // Runs after the binder pool is stored and before the activation wait starts, so the
            // transport is settled before initialialRunnable reconnects APIs.
            redirectIPCIfNeeded();

            // The flag is cleared here because deinitialize may have set it during an earlier
            // connection, and the new polling loop would otherwise exit at once.
            existThread = false;
            // Uses the executor service with key 1003 when available. Otherwise it starts a plain
            // thread and keeps it in the thread field so that deinitialize can join it.
            if(SDKThreadConfig.getSdkThreadExecutor() != null){
                SDKThreadConfig.getSdkThreadExecutor().getExecuteService(1003).submit(initialRunnable);
            }else {
                thread = new Thread(initialRunnable);
                thread.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // All connection state is dropped and isActivated is reset before scheduling a rebind.
            // The next onServiceConnected reruns the activation wait.
            mBinderPoolInterface = null;
            generalInterface = null;
            isActivated = false;
            AlipayIoTLogger.i(TAG, "IoT SDK Service disconnected.");
            serviceRebindHandle();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Only logs and reports the event; unlike onServiceDisconnected, it schedules no
            // rebind.
            Log.e(TAG, "IoT SDK Service died.");
            if (eventReporter != null) {
                eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "serviceDied"));
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e(TAG, "IoT SDK Service not existing.");
        }
    };

    private void redirectIPCIfNeeded() {
        // type stays "" when ipc is neither of the two implementations; that empty value is what
        // the ipcSelection event then reports.
        try {
            String type = "";
            // When the remote side lacks Binder-based common IPC, the Binder client is finallized
            // before the socket client takes its place, so the old object is not left in use.
            if (ipc instanceof IpcClientAPIImplBinder) {
                if (((IpcClientAPIImplBinder) ipc).isCommonIPCBinderSupport()) {
                    // 远端支持Binder的CommonIPC，保留ipc引用
                    AlipayIoTLogger.i(TAG, "ipc confirmed. Binder");
                    type = "Binder";
                } else {
                    // 无法连接，使用默认的socket
                    ipc.finallize();
                    ipc = new IpcClientAPIImpl();
                    type = "Socket";
                }
            } else if (ipc instanceof IpcClientAPIImpl) {
                // 测试Socket连通性
                if (((IpcClientAPIImpl) ipc).isIpcConnected()) {
                    AlipayIoTLogger.i(TAG, "ipc confirmed.Socket");
                }
                // Socket is reported whether or not the connectivity test passes; the test only
                // affects logging.
                type = "Socket";
            }
            if (eventReporter != null) {
                eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "ipcSelection", "type", type));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (eventReporter != null) {
                eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "ipcSelection", "type", "Error"));
            }
        }
    }

    /* initial runnable: waits for device activation, reconnects the APIs and reports the result */
    Runnable initialRunnable = new Runnable() {
        // Polls up to 60 times with a 4000 ms sleep between tries, so the longest wait is 60 ×
        // 4000 ms = 240 seconds before giving up with isActivated false.
        @Override
        public void run() {
            for (int i = 0; i < 60; i++) {
                try {
                    // Checked before each device-ID query so that deinitialize can stop the loop
                    // within one sleep interval.
                    if(existThread){
                        break;
                    }
                    String deviceID = getDeviceId();
                    if (!TextUtils.isEmpty(deviceID)) {
                        isActivated = true;
                        break;
                    }

                    // An interrupt only ends the current sleep early. The catch logs it and the
                    // loop continues with the next try.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    printLog(e.getMessage());
                }
            }

            // The remote version selects which APIs are reconnected. An empty version skips every
            // version-gated branch and falls to the final else.
            String sdkVersion = getIoTSDKVersion();
            Log.i(TAG, "sdkVersion " + sdkVersion + " , build_type: release");

            // In the band [4.4.0, 6.0.0) the security level API is reconnected with the binder
            // pool, in addition to the branches below.
            if (!TextUtils.isEmpty(sdkVersion) && SystemTools.versionCompare(sdkVersion, "4.4.0") >= 0
                    && SystemTools.versionCompare(sdkVersion,"6.0.0") < 0) {
                ((SecurityLevelAPIImpl) securityLevelAPI).reconnect(mBinderPoolInterface);
            }

            // Bands, checked top-down: at or above 3.7.0 reconnects appDistribution, ota, resource
            // (below 6.0.0 only) and the V2 API. [3.4.1, 3.7.0) reconnects only appDistribution
            // and ota with the pool. [2.7.1, 3.4.1) uses ota's no-argument reconnect. Anything
            // lower or empty re-registers the tiny-app API.
            if(!TextUtils.isEmpty(sdkVersion) && SystemTools.versionCompare(sdkVersion, "3.7.0") >= 0){
                ((AppDistributionAPIImpl) appDistributionAPI).reconnect(mBinderPoolInterface);
                ((OTAAPIImpl)ota).reconnect(mBinderPoolInterface);

                if(SystemTools.versionCompare(sdkVersion,"6.0.0") < 0) {
                    ((ResourceAPIImpl) resourceAPI).reconnect(mBinderPoolInterface);
                }

                (( IoTSDKApiV2Impl ) ioTSDKApiV2).reconnect();
            }else if(!TextUtils.isEmpty(sdkVersion) && SystemTools.versionCompare(sdkVersion,"3.4.1") >= 0){
                ((AppDistributionAPIImpl) appDistributionAPI).reconnect(mBinderPoolInterface);
                ((OTAAPIImpl)ota).reconnect(mBinderPoolInterface);
            }else if(!TextUtils.isEmpty(sdkVersion) && SystemTools.versionCompare(sdkVersion,"2.7.1") >= 0){
                ((OTAAPIImpl)ota).reconnect();
                ((AppDistributionAPIImpl)appDistributionAPI).reconnect(mBinderPoolInterface);
            }else{
                ((OTAAPIImpl)ota).reconnect();
                ((TinyAppAPIImpl) tinyAppAPI).registerReconnect();
            }

            AlipayIoTLogger.i(TAG, "sdk init finished, result = " + isActivated);
            AlipayIoTLogger.i(TAG, "sdk init finished, deviceid = " + getDeviceId());
            // The flag is copied into a final local so that the posted Runnable reports the value
            // as it is now, even if a disconnect resets isActivated before the main thread runs
            // it.
            final boolean result = isActivated;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check and reset on the main thread make the callback fire at most
                    // once, even if messageHandler already reported a failure.
                    if (finishCallback != null) {
                        finishCallback.initFinished(result);
                        finishCallback = null;
                    }
                }
            });

            if (eventReporter != null) {
                eventReporter.behavior("iotsdkClientEvent", SdkUtils.stringValues2Map("action", "initialFinished", "result", String.valueOf(isActivated)));
            }
        }
    };
    /**
     * 单线程线程池，异步执行环境检测
     */
    private ExecutorService mSingleThreadPool = new ThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.AbortPolicy());
    /**
     *重连服务定时器线程池
     */
    private ScheduledExecutorService mRebindThreadPool = Executors.newScheduledThreadPool(1);

    /**
     * 重连service回调函数
     */
    Runnable rebindRunnable = new Runnable() {
        // Scheduled by serviceRebindHandle; each run either binds or schedules itself again, so
        // retries continue every second until a bind is accepted.
        @Override
        public void run() {
            bindServiceRetry();
        }
    };

    private void bindServiceRetry(){
        // The same explicit intent as launchSDKAndroidService. Unlike that method, it binds
        // without first checking mBinderPoolInterface.
        Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service");
        intent.setPackage("com.alipay.iot.service");
        try {
            // With the socket transport, a bind is only attempted once a device ID is available,
            // and the return value of bindService is ignored. Otherwise a false return schedules
            // another try.
            if(ipc instanceof IpcClientAPIImpl){
                if(!TextUtils.isEmpty(getDeviceId())){
                    context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }else{
                    serviceRebindHandle();
                }
            }else{
                if (!context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                    serviceRebindHandle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlipayIoTLogger.e(TAG, "startService failed: " + e.getMessage());
            serviceRebindHandle();
        }
    }

    private void serviceRebindHandle(){
        // Uses the scheduled service with key 1003 from SDKThreadConfig when available, and the
        // private single-thread scheduler otherwise. The delay is always 1000 ms.
        if(SDKThreadConfig.getSdkThreadExecutor() != null){
            SDKThreadConfig.getSdkThreadExecutor().getScheduledExecutorService(1003).schedule(rebindRunnable, 1000, TimeUnit.MILLISECONDS);
        }else {
            mRebindThreadPool.schedule(rebindRunnable, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class. That is also
     * when the main-looper Handlers and all API objects are constructed.
     */
    private static class SingletonInstance {
        private static final APIManager INSTANCE = new APIManager();
    }

    public static class APIInitException extends Exception {
        public APIInitException(String message) {
            super(message);
        }
    }

    private APIManager() {}

    public static synchronized APIManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private boolean isActivated = false;

    /**
     * Last detection code reported by authorRunnable. Starting at 0 means a base result of 0 is
     * never reported.
     */
    private int detectionResult = 0;
    volatile boolean existThread = false;
    /**
     * Set only when no SDKThreadConfig executor exists; deinitialize joins it and then nulls it.
     */
    Thread thread;

    private void showAlertDialog(int type, String alertMsg) {
        try {
            // A message that arrives while the dialog is already showing is dropped, along with
            // its text. Any failure falls back to a short Toast of the same text.
            if (!alertDialog.isShowing()) {
                // TYPE1 gives a "关闭" button that only dismisses. Every other type gives "确定",
                // which opens the accessibility settings through AccessUtils.
                if (type == ALTER_DIALOG_TYPE1) {
                    if (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setText("关闭");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                    } else {
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                    }
                } else {
                    if (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setText("确定");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AccessUtils.configAccessibility(context);
                            }
                        });
                    } else {
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AccessUtils.configAccessibility(context);
                            }
                        });
                    }
                }
                // The single dialog instance is reused, so the message and button set here replace
                // whatever an earlier call left.
                alertDialog.setMessage(alertMsg);
                alertDialog.show();
            }
        } catch (Exception e) {
            AlipayIoTLogger.e(TAG, "Alert dialog error msg " + alertMsg);
            Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private AlertDialog alertDialog = null;
    /**
     * Runs on the main looper because it creates dialogs and toasts and calls startSdkService,
     * which binds the service.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Log.d(TAG, "recv msg = " + msg.toString() + ", type = " + msg.what);
                // The system-alert dialog is built lazily from the stored context before any
                // message is dispatched. Any exception here or in the switch is caught below and
                // logged, so that message is not acted on.
                if (alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("").setMessage("IoT SDK");
                    alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // 设置dialog为系统弹窗
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                switch (msg.what) {
                    case SHOW_ALERT_DIALOG:
                        // obj must be an Integer error code; it is turned into text by
                        // ErrorCode.getReadableErrorMessage.
                        int errorCode = (Integer) msg.obj;
                        showAlertDialog(ALTER_DIALOG_TYPE1, ErrorCode.getReadableErrorMessage(errorCode));
                        break;

                    case SHOW_AUTHOR_DIALOG:
                        showAlertDialog(ALTER_DIALOG_TYPE2, "辅助功能授权");
                        break;
                    // The step that finally starts the SDK. If it throws APIInitException, the
                    // callback is told false through mHandler, on the main thread.
                    case MSG_RUN_SDK_INIT:
                        try {
                            startSdkService();
                        } catch (APIInitException e) {
                            Log.d(TAG, "APIInitException = " + e.toString());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finishCallback != null) {
                                        finishCallback.initFinished(false);
                                        finishCallback = null;
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                        break;
                    case MSG_SHOW_ERROR_T:
                        String showMsg = (String) msg.obj;
                        Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }

            }catch (Exception e){
                AlipayIoTLogger.e(TAG," Create dialog error " + e.getMessage());
            }
        }
    };
    private static final int ALTER_DIALOG_TYPE1 = 1;
    private static final int ALTER_DIALOG_TYPE2 = 2;

    private static final String General_Serive_Name = "general";

    /**
     * Assigned by initialize from SystemUtils.getDetectionLevel. authorRunnable passes LOW to the
     * detector regardless.
     */
    private DetectionLevel level;

    /**
     * Runs the environment check off the main thread. Depending on the result, it either asks for
     * MSG_RUN_SDK_INIT at once, keeps asking for accessibility authorization, or posts nothing.
     */
    Runnable authorRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "initialize startDetection SHOW_AUTHOR_DIALOG");
            DetectionIotSystem detectionIotSystem = DetectionIotSystem.getInstance();
            int detectionResultBase = 0;
            if (!sIoTNoDetection) {
                detectionResultBase = detectionIotSystem.startDetection(context, DetectionLevel.LOW);
            }
            // This branch is taken when the detector says authorization is needed. Every other
            // result goes to runSDKInit, and if that also returns false, no message is sent and
            // the callback is not invoked from here.
            if (detectionIotSystem.ifNeedAuthorityConfirm(detectionResultBase)) {
                Log.d(TAG, "if (detectionIotSystem.ifNeedAuthorityConfirm(detectionResultBase)) ");
                boolean isAccessibilityEnabled = AccessUtils.isAccessibilityEnabled(context, "AIInstallService");
                if(isAccessibilityEnabled){
                    Log.d(TAG, "hh.sendEmptyMessage(MSG_RUN_SDK_INIT);");
                    messageHandler.sendEmptyMessage(MSG_RUN_SDK_INIT);
                }
                // Blocks this worker until the AIInstallService accessibility service is enabled.
                // It shows the authorization dialog and then re-checks once per 60000 ms sleep;
                // exceptions are printed and the loop continues.
                while (!isAccessibilityEnabled) {
                    Log.d(TAG, "!isAccessibilityEnabled");
                    try {
                        // Reports only when the code differs from the last one reported. For
                        // example, a base of 5 is reported on the first pass, stored in
                        // detectionResult, and not reported again on later passes.
                        if (detectionResultBase != detectionResult) {
                            String totalMsg = ErrorCode.DetectionErrorCode.message(detectionResultBase);
                            nativeMdapReport("c_detection", "detection_error", DetectionIotSystem
                                    .getInstance().buildMessage(context, String.valueOf(detectionResultBase), totalMsg));
                        }
                        detectionResult = detectionResultBase;

                        isAccessibilityEnabled = AccessUtils.isAccessibilityEnabled(context, "AIInstallService");
                        AlipayIoTLogger.d(TAG, "isAccessibilityEnabled: " + isAccessibilityEnabled);
                        if (isAccessibilityEnabled){
                            messageHandler.sendEmptyMessage(MSG_RUN_SDK_INIT);
                        }else{
                            messageHandler.sendEmptyMessage(SHOW_AUTHOR_DIALOG);
                            Thread.sleep(60000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Exception e = " + e.toString());
                    }
                }
            }else if (detectionIotSystem.runSDKInit(detectionResultBase)) {
                // detectionResultTimes is reset to 3 before the init request is posted to the main
                // thread.
                detectionResultTimes = 3;
                messageHandler.sendEmptyMessage(MSG_RUN_SDK_INIT);
                Log.d(TAG, "hh.sendEmptyMessage(MSG_RUN_SDK_INIT);");
            }
        }
    };

    // 类加载时加载IoTSdkClientJni库
    static {
        String tag = TAG;
        try {
            System.loadLibrary("IoTSdkClientJni");
            tag = APIManager.class.getSimpleName();
            Log.d(tag, "load library");
        }
        catch (UnsatisfiedLinkError e) {
            // A load failure is only logged. Native calls then throw UnsatisfiedLinkError, which
            // initialize and sdkInitialize answer with another loadLibrary attempt.
            e.printStackTrace();
            Log.e(TAG, "load library failed!");
        }
    }
    /**
     * Starts as the Binder client. redirectIPCIfNeeded may finallize it and replace it with
     * IpcClientAPIImpl once the service connects.
     */
    private IpcClientAPI ipc = new IpcClientAPIImplBinder();
    private InspectAPI inspect = new InspectAPIImpl();
    private DeviceAPI device = new DeviceAPIImpl();
    private AppAPI app = new AppAPIImpl();
    private CollectionAPI collection = new CollectionAPIImpl();
    private SecurityAPI security = new SecurityAPIImpl();
    private UtilityAPI utility = new UtilityAPIImpl();
    private OTAAPI ota = new OTAAPIImpl();
    private VoiceAPI voice = new VoiceAPIImpl();
    private ConfigAPI config = new ConfigAPIImpl();
    private FirmwareAPI firmwareOta = new FirmwareAPIImpl();
    private AppConfigAPI appConfig = new AppConfigAPIImpl();
    private DataDriverAPI dataDriver = new DataDriverAPIImpl();
    private TinyAppAPI tinyAppAPI = new TinyAppAPIImpl();
    private AppDistributionAPI appDistributionAPI = new AppDistributionAPIImpl();
    private MessageAPI messageAPI = new MessageAPIImpl();
    private XPConnectAPI xpConnectAPI = new XPConnectImpl();
    private BizNetworkAPI bizNetworkAPI = new BizNetworkImpl();
    private IoTKitAPI ioTKitAPI = new IoTKitAPIImpl();
    private ResourceAPI resourceAPI = new ResourceAPIImpl();
    /**
     * initialialRunnable casts ioTSDKApiV2, securityLevelAPI, ota, resourceAPI, appDistributionAPI
     * and tinyAppAPI to these concrete classes. Those fields are never reassigned here, so the
     * casts hold.
     */
    private IoTSDKApiV2 ioTSDKApiV2 = new IoTSDKApiV2Impl();
    // 安全级别
    private SecurityLevelAPI securityLevelAPI = new SecurityLevelAPIImpl();
    private NewOfflinePayAPI newOfflinePay = new NewOfflinePayAPIImpl();
    // 支付能力
    private PaymentAPI payment = new PaymentAPIImpl();
    // 离线支付能力
    private OfflinePayAPI offlinePay = new OfflinePayAPIImpl();

    /**
     * native方法
     * */
    private native void nativeInitEnv(String alipayRoot, String runtimeRoot, String loggerRoot,String clientInfo);
    private native void nativeInitSdk(String vid,String userId);
    private native void nativeUninitSdk();
    private native void nativeMdapReport(String area, String tag, String data);

    /**
     * Joins the package name and SDK version with '^'. For package com.example.app this gives
     * "ClientName=com.example.app^ClientVersion=6.0.6.360006008".
     */
    private String getClientInfo(Context context) {
        return "ClientName=" + context.getApplicationContext().getPackageName()
                + "^ClientVersion=" + getVersion();
    }
}
