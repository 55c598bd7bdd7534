/*
 * Client side of OTA updates, which talks to a separate service in two ways: protobuf requests
 * through the IPC client from APIManager, and a FOTA Binder interface fetched from a worker.
 * initialize subscribes to two update topics. register sends a package's settings and keeps them
 * in mRegisterInfoMap, so the reconnect methods can send them again after resubscribing. Incoming
 * update messages go to the per-package callback or the global callback, and their answer goes
 * back as a perform or install request. Package-taking IPC setters are checked by registerInLegal
 * first, while the auto-download, auto-install and process-notification calls act only for two
 * hard-coded package names.
 */
package com.alipay.iot.sdk.ota;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alipay.iot.api.fota.FOTAManagerInterface;
import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.sdk.firmware.bean.FirmwareReportInfo;
import com.alipay.iot.sdk.ipc.IpcClientAPI;
import com.alipay.iot.sdk.ipc.IpcSubscribeCallback;
import com.alipay.iot.service.IWorker2ServiceInterface;
import com.alipay.iot.service.proto.OtaPb;
import com.google.protobuf.s_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OTAAPIImpl implements OTAAPI {
    private static final String TAG ="OTAUpdate API";
    /**
     * Timeout passed to every NanoIpcCallWithPb call in this class; its unit is whatever that
     * client expects.
     */
    private static final int NANO_IPC_CALL_TIMEOUT = 500;
    private Context mContext;
    private String mPackageName;
    private String mIsvId;
    private String mVersionName;
    /**
     * Shared by all packages: the latest value from setNotifyUpdate is copied into each later
     * register request, including the ones reconnect sends again.
     */
    private boolean mNotifyUpdate =false;
    private OTAUpdateCallback mCallback;
    /**
     * Number of attempts reconnect(IWorker2ServiceInterface) makes to fetch the FOTA binder, 500
     * ms apart.
     */
    private static final int MAX_RECONNECT_COUNT = 10;
    /**
     * Stays null until connectFotaBinderInterface succeeds. While it is null, the binder-backed
     * methods return -102 or false, or just return.
     */
    private FOTAManagerInterface mFOTAManagerInterface = null;

    private OTAGlobalUpdateCallback mGlobalCallback;
    /**
     * Process-notification listeners by package. They are kept even without a binder so that
     * reconnect(worker) can register them again.
     */
    private Map<String, OTAUpdateInfoHandleListener> mOtaUpdateHandleListener = new ConcurrentHashMap<>();
    /**
     * Download listeners by package, stored before the binder call is made.
     */
    private Map<String, OTAUpdateDownloadListener> mOtaDownloadListener = new ConcurrentHashMap<>();
    /**
     * Registrations by package name. A second register for the same package replaces the first,
     * and both reconnect methods send again whatever is here.
     */
    private Map<String,RegisterInfo>mRegisterInfoMap=new ConcurrentHashMap<>();
    /**
     * Handles the rpcOTAUpdateReady topic, but only for packages with an entry and a callback
     * here; other messages are ignored. An update with a download URL goes to
     * handleUpdateBeforeDownload and then asks the service to perform it. Otherwise handleUpdate
     * picks the install type that is sent back.
     */
    private IpcSubscribeCallback mUpdateReadyCallback = new IpcSubscribeCallback() {
        @Override
        public void onRecvSubscribeIpcMsg(String topic, s_2 msg) {
            // The topic is subscribed with OtaPb.UpdateInfo.class, so the incoming message is cast
            // to that type.
            OtaPb.UpdateInfo info = (OtaPb.UpdateInfo) msg;
            UpdateInfo updateInfo = new UpdateInfo(info);
            Log.d(TAG, " update info package: " + updateInfo.packageName);
            RegisterInfo registerInfo = mRegisterInfoMap.get(updateInfo.packageName);
            if(registerInfo != null && registerInfo.callback != null) {
                if(updateInfo.downloadUrl != null ){
                    registerInfo.callback.handleUpdateBeforeDownload(updateInfo);
                    performUpdate(registerInfo.packageName);
                }else{
                    OTAInstallType type = registerInfo.callback.handleUpdate(updateInfo);
                    installUpdate(registerInfo.packageName,type);
                }
            }
        }
    };

    /**
     * Handles rpcOTAUpdateNotify, which may name any package. The global callback's install type
     * is sent back, but installUpdate drops it unless registerInLegal accepts that package.
     * Nothing happens until registerOtaGlobalNotification sets a callback.
     */
    private IpcSubscribeCallback mGlobalUpdateCallback = new IpcSubscribeCallback() {
        @Override
        public void onRecvSubscribeIpcMsg(String topic, s_2 msg) {
            OtaPb.UpdateInfo info = (OtaPb.UpdateInfo) msg;
            UpdateInfo updateInfo = new UpdateInfo(info);
            Log.d(TAG, "global update info package: " + updateInfo.packageName);
            if(mGlobalCallback != null) {
                OTAInstallType type = mGlobalCallback.onOtaUpdateChanged(updateInfo);
                installUpdate(updateInfo.packageName,type);
            }
        }
    };

    @Override
    public void initialize(Context context, String isvID, InitFinishCallback initFinishCallback) {
        initialize(context, isvID);
        // Once initialize returns, the callback is told true; a failed version lookup inside it is
        // only printed and does not change that.
        if (initFinishCallback !=null)
            initFinishCallback.initFinished(true);

    }

    @Override
    public void finallize() {
        // Unsubscribes both topics and drops the registrations, so reconnect has nothing to send
        // again. The listener maps and the binder are left as they are.
        mRegisterInfoMap.clear();
        APIManager.getInstance().getIpcClientAPI().UnsubscribeIpcMsg("rpcOTAUpdateReady");
        APIManager.getInstance().getIpcClientAPI().UnsubscribeIpcMsg("rpcOTAUpdateNotify");
    }

    @Override
    public void initialize(Context context, String isvID) {
        mContext = context;
        mIsvId = isvID;

        // Own package name, used by registerInLegal and by the calls that take no package
        // argument.
        mPackageName = context.getPackageName();

        // Subscribing happens before the version lookup, whose failure is caught and only leaves
        // mVersionName null.
        APIManager.getInstance().getIpcClientAPI().SubscribeIpcMsg("rpcOTAUpdateReady", mUpdateReadyCallback, OtaPb.UpdateInfo.class);
        APIManager.getInstance().getIpcClientAPI().SubscribeIpcMsg("rpcOTAUpdateNotify", mGlobalUpdateCallback, OtaPb.UpdateInfo.class);

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mPackageName, 0);
            mVersionName = pi.versionName;
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setDownloadDir(String packageName,String downloadDir) {
        // Like the other package setters, this silently does nothing for a package that
        // registerInLegal rejects. The service result is ignored.
        if (!registerInLegal(packageName))
            return;
        try {
            IpcClientAPI ipcClientAPI = APIManager.getInstance().getIpcClientAPI();
            OtaPb.SetDownloadDirReq req = OtaPb.SetDownloadDirReq.newBuilder().setDownloadDir(downloadDir).setPackageName(packageName).build();
            ipcClientAPI.NanoIpcCallWithPb("rpcOTASetDownloadDir", req, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public int register(String packageName,String appId, String curVersion, String extra, boolean autoUpdate, String downloadDir, OTAUpdateCallback callback) {
        // Returns -1 for a rejected package or any exception; otherwise it returns the service's
        // result.
        if (!registerInLegal(packageName))
            return -1;
        try {
            // A null extra or downloadDir becomes an empty string. A null appId or curVersion
            // makes the protobuf setter throw, which ends in -1 with nothing stored.
            // setHandleUpdate is true only when a callback is given.
            OtaPb.RegisterReq request = OtaPb.RegisterReq.newBuilder().setAppid(appId).
                    setPackageName(packageName).setExtra(extra==null? "":extra).
                    setDownloadDir(downloadDir!=null? downloadDir: "").
                    setAutoUpdate(autoUpdate).setNotifyUpdate(mNotifyUpdate).
                    setHandleUpdate(callback!=null).setVersion(curVersion).build();
            // whitelisted system processes register forcibly
            String currentPackage = !TextUtils.isEmpty(mPackageName) ? mPackageName : mContext.getPackageName();
            OtaPb.BaseResp response;
            // The whitelist is checked against this process's own package, not the packageName
            // argument.
            if (isInWhiteListProcess(currentPackage)) {
                response = (OtaPb.BaseResp) APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTAForceRegister", request, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT );
            } else {
                response = (OtaPb.BaseResp) APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTARegister", request, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT );
            }
            // Recorded only after the call returns, whatever result it carries, so reconnect sends
            // it again. A call that throws leaves any earlier entry in place.
            RegisterInfo registerInfo = new RegisterInfo(packageName, appId, curVersion, extra, autoUpdate, downloadDir,  callback);
            mRegisterInfoMap.put(packageName,registerInfo);
            return response.getResult();
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return -1;
    }
    /**
     * Accepts only this process's own package, unless this process is one of the two whitelisted
     * packages, which may act for any non-null package. For example, an app a.b passing c.d is
     * refused, while a whitelisted process passing c.d is accepted.
     */
    private boolean registerInLegal(String packageName){
        if (packageName ==null)
            return false;
        if (packageName.equals(mPackageName)){
            return true;
        }
        if (isInWhiteListProcess(mPackageName)){
            return true;
        }
        return false;
    }

    @Override
    public int unregister(String packageName,String appId) {
        if (!registerInLegal(packageName))
            return -1;
        try {
            OtaPb.UnregisterReq request = OtaPb.UnregisterReq.newBuilder().setAppid(appId).setPackageName(packageName).build();
            OtaPb.BaseResp response = (OtaPb.BaseResp) APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTAUnregister", request, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
            // The loop finds the entry whose packageName matches, which is the key it was stored
            // under, and removes it after the service call. A call that throws keeps the entry.
            String key = null;
            for (RegisterInfo value : mRegisterInfoMap.values()) {
                if (value.packageName.equals(packageName)) {
                    key = value.packageName;
                    break; // 遍历找到第一个目标值就可以结束循环了
                }
            }
            if (key != null) {
                mRegisterInfoMap.remove(key);
            }
            return response.getResult();
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return -1;
    }

    @Override
    public void checkUpdate() {
        try {
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTACheckUpdate", OtaPb.BaseReq.newBuilder().setPackageName(mPackageName).build(), OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public int checkOtaExecuteUpdate() {
        try {
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcCheckExecuteUpdate", OtaPb.BaseReq.newBuilder().setPackageName(mPackageName).build(), OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    @Override
    public void installUpdate() {
        try {
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcInstallUpdate", OtaPb.BaseReq.newBuilder().setPackageName(mPackageName).build(), OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void installUpdate(String packageName,OTAInstallType type) {
        if (!registerInLegal(packageName))
            return;
        try {
            if(type == null){
                type = OTAInstallType.AUTO;
            }
            // The Java enum is mapped by ordinal, so its constants must stay in the same order as
            // the OtaPb numbers. A number with no protobuf constant makes forNumber return null,
            // the builder then throws, and the request is never sent.
            OtaPb.OTAInstallType installType = OtaPb.OTAInstallType.forNumber(type.ordinal());
            OtaPb.InstallUpdateReq req = OtaPb.InstallUpdateReq.newBuilder().setPackageName(packageName).setInstallType(installType).build();
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTAInstallUpdate", req, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setAutoUpdate(String packageName,boolean autoUpdate) {
        if (!registerInLegal(packageName))
            return;
        try {
            IpcClientAPI ipcClientAPI = APIManager.getInstance().getIpcClientAPI();
            OtaPb.SetAutoUpdateReq req = OtaPb.SetAutoUpdateReq.newBuilder().setAutoUpdate(autoUpdate).setPackageName(packageName).build();
            ipcClientAPI.NanoIpcCallWithPb("rpcOTASetAutoUpdate", req, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void setNotifyUpdate(String packageName,boolean notifyUpdate) {
        if (!registerInLegal(packageName))
            return;
        try {
            IpcClientAPI ipcClientAPI = APIManager.getInstance().getIpcClientAPI();
            // Stored before the request is sent, so it applies to later register calls even if
            // this request fails.
            this.mNotifyUpdate = notifyUpdate;
            OtaPb.SetNotifyUpdateReq req = OtaPb.SetNotifyUpdateReq.newBuilder().setNotifyUpdate(notifyUpdate).setPackageName(packageName).build();
            ipcClientAPI.NanoIpcCallWithPb("rpcOTASetNotifyUpdate", req, OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }
    @Override
    public void registerOtaGlobalNotification(OTAGlobalUpdateCallback globalCallback){
        // Replaces any earlier global callback, then turns global notification on in the service.
        // Passing null still sends the request but stops local dispatch.
        this.mGlobalCallback = globalCallback;
        Log.i(TAG, "registerOtaGlobalNotification ");
        setGlobalUpdateNotify();
    }
    @Override
    public void sendFirmwareOtaStatus(FirmwareReportInfo firmwareReportInfo){
        try {
            IpcClientAPI ipcClientAPI = APIManager.getInstance().getIpcClientAPI();
            OtaPb.SendFirmwareStatusReq.Builder builder = OtaPb.SendFirmwareStatusReq.newBuilder()
                    .setTaskId(firmwareReportInfo.getTaskId())
                    .setFirmwareId(firmwareReportInfo.getFirmwareId())
                    .setFromVersion(firmwareReportInfo.getFromVersion())
                    .setToVersion(firmwareReportInfo.getToVersion())
                    .setStartTimestamp(firmwareReportInfo.getStartTimestamp())
                    .setStatus(firmwareReportInfo.getStatus());
            ipcClientAPI.NanoIpcCallWithPb("rpcOTASendFirmwareStatus", builder.build(), OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Always sends true; nothing in this class turns global notification off.
     */
    private void setGlobalUpdateNotify(){
        try {
            Log.i(TAG, "setGlobalUpdateNotify ");
            IpcClientAPI ipcClientAPI = APIManager.getInstance().getIpcClientAPI();
            OtaPb.SetGlobalNotify baseReq= OtaPb.SetGlobalNotify.newBuilder().setGlobalNotify(true).build();
            ipcClientAPI.NanoIpcCallWithPb("rpcOTASetGlobalNotify",baseReq, OtaPb.BaseReq.class, NANO_IPC_CALL_TIMEOUT);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called only from the update-ready callback, with a package that has a registration, so no
     * registerInLegal check is made here.
     */
    private void performUpdate(String packageName) {
        try {
            APIManager.getInstance().getIpcClientAPI().NanoIpcCallWithPb("rpcOTAPerformUpdate", OtaPb.BaseReq.newBuilder().setPackageName(packageName).build(), OtaPb.BaseResp.class, NANO_IPC_CALL_TIMEOUT);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fetches the FOTA Binder from the worker by the id 1010 and wraps it, returning true only if
     * a non-null interface comes back. If the query throws, it returns false and the field keeps
     * its earlier value.
     */
    private boolean connectFotaBinderInterface(IWorker2ServiceInterface worker) {
        try {
            Log.i(TAG, "connectOtaUpdater");
            mFOTAManagerInterface = FOTAManagerInterface.Stub.asInterface(worker.queryBinder(1010));
            return mFOTAManagerInterface!= null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends every stored registration again through register, which re-puts the same key. The
     * ConcurrentHashMap iterator tolerates those puts. Topics and the binder are not touched here.
     */
    public void reconnect() {
        if (mRegisterInfoMap != null && !mRegisterInfoMap.isEmpty()) {
            for (RegisterInfo value : mRegisterInfoMap.values()) {
                register(value.packageName,value.appid, value.version, value.extra, value.autoUpdate, value.downloadDir, value.callback);
            }
        }
    }

    public void reconnect(IWorker2ServiceInterface worker) {
        try{
            // Steps run in order: resubscribe, send the registrations again, fetch the binder,
            // then re-register the process listeners, which need the binder.
            APIManager.getInstance().getIpcClientAPI().SubscribeIpcMsg("rpcOTAUpdateReady", mUpdateReadyCallback, OtaPb.UpdateInfo.class);
            APIManager.getInstance().getIpcClientAPI().SubscribeIpcMsg("rpcOTAUpdateNotify", mGlobalUpdateCallback, OtaPb.UpdateInfo.class);
            if (mRegisterInfoMap != null && !mRegisterInfoMap.isEmpty()) {
                for (RegisterInfo value : mRegisterInfoMap.values()) {
                    register(value.packageName,value.appid, value.version, value.extra, value.autoUpdate, value.downloadDir, value.callback);
                }
            }

            // Up to 10 tries with a 500 ms sleep after each failure, so at most 5 seconds of
            // sleeping on the calling thread. For example, a binder found on the third try costs 1
            // second.
            for (int i = 0; i < MAX_RECONNECT_COUNT; i++) {
                if( connectFotaBinderInterface(worker)){
                    Log.i(TAG, "reconnect success. FOTAManagerInterface" );
                    break;
                }
                Thread.sleep(500);
            }
            // If the binder is still null, these calls only store the listener again; packages
            // outside the whitelist are skipped.
            if(!mOtaUpdateHandleListener.isEmpty()){
                for (Map.Entry<String, OTAUpdateInfoHandleListener> entry : mOtaUpdateHandleListener.entrySet()) {
                    String packageName = entry.getKey();
                    OTAUpdateInfoHandleListener listener = entry.getValue();
                    registerOtaProcessNotification(packageName,listener);
                }
            }
        } catch (Throwable t) {
            // An interrupt during the sleep restores the thread's interrupt flag and skips the
            // remaining steps, including listener re-registration.
            if (t instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e(TAG, "reconnect failed", t);
        }
    }
    @Override
    public int setOtaAutoDownload(@NonNull String packageName,boolean autoDownload) {
        try {
            // The whitelist check applies to the packageName argument; a null one throws inside
            // the try and ends in -101.
            if (isInWhiteListProcess(packageName)) {
                Log.i(TAG, "setOtaAutoDownload autoDownload= "+autoDownload);
                if (mFOTAManagerInterface == null) {
                    return -102;
                }
                mFOTAManagerInterface.setOtaAutoDownload(packageName, autoDownload);
                Log.e(TAG, "setOtaAutoDownload binder end");
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // -101 comes back after a failed binder call, and also for a package that is not
        // whitelisted. -102 means there is no binder yet.
        return -101;
    }

    @Override
    public boolean isOtaAutoDownload() {
        try {
            if (mFOTAManagerInterface == null) {
                return false;
            }
            return mFOTAManagerInterface.getOtaAutoDownload();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int setOtaAutoInstall(@NonNull String packageName, boolean autoInstall) {
        try {
            if (isInWhiteListProcess(packageName)) {
                Log.i(TAG, "setOtaAutoInstall autoInstall= "+autoInstall);
                if (mFOTAManagerInterface == null) {
                    return -102;
                }
                Log.e(TAG, "setOtaAutoInstall binder end");
                return mFOTAManagerInterface.setOtaAutoInstall(packageName, autoInstall);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -101;
    }
    @Override
    public boolean isOtaAutoInstall() {
        try {
            if (mFOTAManagerInterface == null) {
                return false;
            }
            return mFOTAManagerInterface.getOtaAutoInstall();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void registerOtaProcessNotification(@NonNull String packageName,OTAUpdateInfoHandleListener listener) {
        try {
            if (isInWhiteListProcess(packageName)) {
                Log.e(TAG, "registerOtaProcessNotification binder start");
                mOtaUpdateHandleListener.put(packageName, listener);
                if (mFOTAManagerInterface == null) {
                    return;
                }
                mFOTAManagerInterface.registerOtaProcessNotification(packageName, listener);
                Log.e(TAG, "registerOtaProcessNotification binder end");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterOtaProcessNotification(@NonNull String packageName) {
        if (mFOTAManagerInterface == null) {
            return;
        }
        try {
            Log.e(TAG, "unregisterOtaProcessNotification binder start");
            mFOTAManagerInterface.unregisterOtaProcessNotification(packageName);
            if(mOtaUpdateHandleListener.containsKey(packageName)){
                mOtaUpdateHandleListener.remove(packageName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int startFotaAppDownload(@NonNull String packageName,@NonNull String url,@NonNull String appId){
        try{
            if(mOtaUpdateHandleListener.isEmpty()){
                return -101;
            }
            if(!mOtaUpdateHandleListener.containsKey(packageName)){
                return -1;
            }
            if (mFOTAManagerInterface == null) {
                return -102;
            }
            return mFOTAManagerInterface.startFotaAppDownload(url,appId);
        }catch (RemoteException e){
            e.printStackTrace();
            return -101;
        }
    }

    @Override
    public int registerOtaDownloadListener(String packageName,OTAUpdateDownloadListener listener){
        try {
            mOtaDownloadListener.put(packageName, listener);
            if (mFOTAManagerInterface == null) {
                return -102;
            }
            return mFOTAManagerInterface.registerOtaDownloadListener(packageName,mPackageName, listener);
        }catch (Exception e){
            e.printStackTrace();
            return -101;
        }
    }

    @Override
    public int unregisterOtaDownloadListener(String packageName) {
        try {
            if (mFOTAManagerInterface == null) {
                return -102;
            }
            int res =  mFOTAManagerInterface.unregisterOtaDownloadListener(packageName,mPackageName);
            // The local listener is dropped only when the service reports 0. A non-zero res is
            // returned to the caller.
            if(res == 0 && mOtaDownloadListener.containsKey(packageName)){
                mOtaDownloadListener.remove(packageName);
            }
            if (res != 0) {
                return res;
            }
        }catch (Exception e){
            e.printStackTrace();
            return -101;
        }
        return 0;
    }

    /**
     * Exact match against two hard-coded package names; a null argument throws
     * NullPointerException.
     */
    private boolean isInWhiteListProcess(String processName) {
        return processName
                .equals("com.alipay.iot.osupdate") || processName
                .equals("com.alipay.iot.appcenter");
    }

    /**
     * Returns null until a binder has been connected.
     */
    public FOTAManagerInterface getFOTAInterface(){
        return mFOTAManagerInterface;
    }
}
