/*
 * Connects to the IoT Kit service in another package through an Android bound service and forwards
 * its bind, unbind and trade events to one app listener. startIoTKit checks that the service is
 * installed and binds to it; once connected, this object registers itself as the remote callback,
 * and onIoTKitEvent turns each event and its Bundle into an IoTKitEvent and a string map.
 * stopIoTKit deregisters, unbinds and clears the connection. initialize must run first, since both
 * binding and the package lookup use the stored Context.
 */
package com.alipay.iot.sdk.bussiness;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.iot.iotkit.IIoTKitCallback;
import com.alipay.iot.iotkit.IIoTKitInterface;
import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.sdk.datadriver.DataDriverAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclassing the callback stub lets this object itself be passed to the remote service in
 * bindXPConnection, so the service calls onIoTKitEvent on it.
 */
public class IoTKitAPIImpl extends IIoTKitCallback.Stub implements IoTKitAPI {

    private static final String TAG = IoTKitAPIImpl.class.getSimpleName();
    /**
     * Non-null only while connected; bindNetworkService refuses to bind while it is set, and
     * unbindNetworkService does nothing while it is null.
     */
    private IIoTKitInterface mIIoTKitInterface = null;
    private IoTKitEventListener mEventListener = null;
    private Context mContext = null;
    /**
     * Caches only a positive lookup; a false result is looked up again on the next check.
     */
    boolean serviceExist = false;


    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "onServiceConnected");
            // The binder becomes the typed remote interface, and registering this instance on it
            // is what starts event delivery.
            mIIoTKitInterface = IIoTKitInterface.Stub.asInterface(service);
            if (mIIoTKitInterface != null){
                try {
                    mIIoTKitInterface.bindXPConnection(IoTKitAPIImpl.this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "bindXPConnection with exception : " + e.getLocalizedMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Unbinding has to come before the field is cleared, because unbindNetworkService
            // skips its work when it is null; the field must then be cleared before rebinding,
            // because bindNetworkService refuses while it is set.
            unbindNetworkService();
            mIIoTKitInterface= null;
            bindNetworkService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "IoT SDK Service died.");
        }
    };

    private boolean bindNetworkService() {
        Log.i(TAG, "bindNetworkService begin");
        // A second startIoTKit on a live connection therefore returns false and keeps the earlier
        // listener.
        if (mIIoTKitInterface != null) {
            return false;
        }
        if (!checkServiceExist()) {
            return false;
        }
        Log.d(TAG, "bindNetworkService");
        final Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service.kitservice");
        intent.setPackage("com.alipay.iot.kit");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The connection arrives later in onServiceConnected; true here means only that a bind
            // was requested, even if bindService threw.
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }

        Log.i(TAG, "bindNetworkService end");
        return true;
    }

    private boolean checkServiceExist() {
        boolean service_exist =  false;
        try{
            PackageManager pm = mContext.getPackageManager();

            if (pm == null) {
                Log.e(TAG, "pm null, can't detect service existence");
                return false;
            }
            if (serviceExist == true) {
                Log.d(TAG, "service has exist");
                return true;
            }

            Intent it = new Intent();
            it.setAction("com.alipay.iot.service.kitservice");
            it.setPackage("com.alipay.iot.kit");
            List<ResolveInfo> services = pm.queryIntentServices(it, PackageManager.MATCH_ALL);
            // The service counts as present when at least one service in the kit package handles
            // the action; any exception leaves the result false.
            serviceExist = (services != null && !services.isEmpty());
            Log.d(TAG, "service exist = "+ serviceExist);
            service_exist = serviceExist;
        }catch (Throwable th){
            Log.e(TAG, "checkServiceExist failed", th);
        }
        return service_exist;
    }

    private void unbindNetworkService() {
        if (mIIoTKitInterface == null) {
            return;
        }
        if (!checkServiceExist()) {
            return;
        }
        mContext.unbindService(mServiceConnection);
    }

    @Override
    public void initialize(Context context, String secret) {
        mContext = context;
    }

    @Override
    public void finallize() {

    }

    @Override
    public void onIoTKitEvent(String event, Bundle params) throws RemoteException {
        // Reading the field once into a local keeps a stopIoTKit on another thread from clearing
        // it between the null check and the call.
        IoTKitEventListener eventListener = mEventListener;
        if(eventListener == null){
            Log.i(TAG, "onIoTKitEvent interface is null");
            return;
        }

        Map<String, String> map = new HashMap<>();
        Log.d(TAG, "onIoTKitEvent is : " + event +", params is : " + (params != null?params.toString():""));
        // Bind and unbind events pass an empty map; any other event name is ignored.
        if(event.equals("com.alipay.iot.bind")){
            eventListener.onKitEvent(IoTKitEvent.IOT_KIT_EVENT_BIND, map);
        } else if (event.equals("com.alipay.iot.unbind")) {
            eventListener.onKitEvent(IoTKitEvent.IOT_KIT_EVENT_UNBIND, map);
        } else if (event.equals("com.alipay.iot.trade")) {
            String amount = params.getString("amount");
            String tradeId = params.getString("trade_id");
            String suffix = params.getString("suffix");
            String voiceCategory = params.getString("voice_category");
            String timestamp = params.getString("timestamp");
            String timeout = params.getString("timeout");

            Integer moneySwitch = (Integer)params.get("money_switch");
            Integer mergeSwitch = (Integer)params.get("merge_switch");
            Integer discountTag = (Integer)params.get("discount_tag");
            Integer speed = (Integer)params.get("speed");

            // The string fields are always put in the map, defaulting to an empty string, while
            // the integer fields below are added only when the Bundle holds them; for example, a
            // Bundle with amount "12.50" and speed 2 yields amount "12.50", speed "2", and empty
            // trade_id, suffix, voice_category, timestamp and timeout.
            map.put("amount", amount != null ? amount : "");
            map.put("trade_id", tradeId != null ? tradeId : "");
            map.put("suffix", suffix != null ? suffix : "");
            map.put("voice_category", voiceCategory != null ? voiceCategory : "");
            map.put("timestamp", timestamp != null ? timestamp : "");
            map.put("timeout", timeout != null ? timeout : "");

            if (moneySwitch != null) {
                map.put("money_switch", moneySwitch.toString());
            }

            if (mergeSwitch != null) {
                map.put("merge_switch", mergeSwitch.toString());
            }

            if (discountTag != null) {
                map.put("discount_tag", discountTag.toString());
            }

            if (speed != null) {
                map.put("speed", speed.toString());
            }
            // A non-empty trade ID is reported to the data driver before the listener sees the
            // event.
            if (!TextUtils.isEmpty(tradeId)) {
                Log.d(TAG, "dataDriverReportTransaction");
                APIManager.getInstance().getDataDriverAPI().dataDriverReportTransaction(
                        DataDriverAPI.TransactionDataType.TransactionDataTypeTradeId,
                        tradeId
                );
            }
            eventListener.onKitEvent(IoTKitEvent.IOT_KIT_EVENT_TRACE, map);
        }
    }

    @Override
    public boolean startIoTKit(IoTKitEventListener listener) {
        if(!bindNetworkService())
            return false;
        mEventListener = listener;
        return true;
    }

    @Override
    public void stopIoTKit() {
        // The listener is cleared first so no further events reach the app, and the callback is
        // deregistered while the remote interface is still usable.
        mEventListener = null;
        if (mIIoTKitInterface != null) {
            try {
                mIIoTKitInterface.unbindXPConnection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindNetworkService();
        // Clearing the interface last lets unbindNetworkService see the live connection and lets a
        // later startIoTKit bind again.
        mIIoTKitInterface = null;
    }

    @Override
    public void initialize(Context context, String secret, InitFinishCallback callback) {
        initialize(context, secret);
        // Initialization does no asynchronous work, so the callback is told of success at once.
        if (callback != null) {
            callback.initFinished(true);
        }
    }
}
