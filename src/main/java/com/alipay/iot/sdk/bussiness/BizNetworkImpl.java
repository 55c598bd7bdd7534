/*
 * Routes topic subscriptions and incoming command messages between callers and a remote network
 * service reached through a binder interface. subscribe records each callback under its topic and
 * asks the service to subscribe only the first time a topic is seen. Messages from the service are
 * posted to the worker handler, reduced to the bare topic, parsed as a CommandMessage and handed
 * to every callback for that topic. When the service connects, every recorded topic is subscribed
 * again. A package-change receiver and a self-repeating reconnect task drive rebinding.
 */
package com.alipay.iot.sdk.bussiness;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.service.network.IMqttSubscribeCallback;
import com.alipay.iot.service.network.INetworkInterface;
import com.google.protobuf.InvalidProtocolBufferException;

import showOperateTip.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BizNetworkImpl implements BizNetworkAPI {
    private static final String TAG = "BizNetworkImpl";
    private static final String NETWORK_WHITE_LIST = "IoTAlipayNetwork";

    private Context context;
    private HandlerThread workerThread = null;
    private Handler mWorkerHandler = null;
    private HashMap<String, List<IBizNetworkSubscribeCallback>> mapSubscribeCallback = new HashMap<String, List<IBizNetworkSubscribeCallback>>();
    private Set<String> setTopic = new HashSet<String>();

    private boolean netServiceExist = false;
    /**
     * Asks the PackageManager for services that handle the network action inside the service
     * package, and stores the answer in netServiceExist as well as returning it.
     */
    private boolean checkServiceExist() {
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service.network");
        intent.setPackage("com.alipay.iot.service");
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, PackageManager.MATCH_ALL);
        netServiceExist = !(list == null || list.isEmpty());
        Log.d(TAG, "service exist = " + netServiceExist);
        return netServiceExist;
    }

    private void observePackageChanged() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the change from absent to present restarts reconnection, so ordinary
                // package updates while the service is present do nothing here.
                boolean serviceExistLast = netServiceExist;
                checkServiceExist();
                if (!serviceExistLast && netServiceExist) {
                    // restart the reconnect schedule, which repeats every 10s
                    mWorkerHandler.removeCallbacks(reconnectTask);
                    mWorkerHandler.post(reconnectTask);
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void initialize(Context context, String appKey) {
    }

    @Override
    public void initialize(Context context, String appKey, InitFinishCallback initFinishCallback) {
        this.initialize(context, appKey);
        if (initFinishCallback != null)
            initFinishCallback.initFinished(true);
    }

    @Override
    public void finallize() {
    }

    @Override
    public String sendRpc(String methodName, int timeout, String params) {
        return null;
    }

    @Override
    public boolean publish(String topic, int qos, String message) {
        return false;
    }

    @Override
    public boolean subscribe(final String topic, final IBizNetworkSubscribeCallback callback) {
        // Returns false when the service is not connected or the topic is null or empty; true only
        // means the work was queued on the worker handler, not that the remote subscribe
        // succeeded.
        if (networkInterface == null)
            return false;
        if (TextUtils.isEmpty(topic))
            return false;

        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map is keyed by the bare topic that callers pass, which is the same key the
                // message handler derives from the full remote topic.
                List<IBizNetworkSubscribeCallback> listCallback = mapSubscribeCallback.get(topic);
                if (listCallback == null) {
                    listCallback = new ArrayList<IBizNetworkSubscribeCallback>();
                    mapSubscribeCallback.put(topic, listCallback);
                }
                // The list is not deduplicated, so registering the same callback twice delivers
                // each message to it twice.
                listCallback.add(callback);
                // The topic goes into setTopic before the remote call, so if that call fails or
                // the interface is gone, reSubscribe sends it again on the next connection.
                if (!setTopic.contains(topic)) {
                    setTopic.add(topic);
                    try {
                        if (networkInterface == null)
                            return;
                        // The topic is appended to the literal "%s/%s/" prefix here, with no
                        // formatting applied.
                        networkInterface.subscribe("%s/%s/" + topic, 1, subscribeCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    private INetworkInterface networkInterface;
    /**
     * Runs on a binder thread, so the work is posted to the worker handler, where the callback map
     * is also updated.
     */
    IMqttSubscribeCallback.Stub subscribeCallback = new IMqttSubscribeCallback.Stub() {
        @Override
        public void onReceivedessage(final String topic, final byte[] bytes) throws RemoteException {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "topic is : " + topic);
                    String subTopic = null;
                    // Only topics with this prefix are reduced; for any other topic subTopic stays
                    // null, the map lookup finds nothing because subscribe rejects empty topics,
                    // and the message is dropped.
                    if (topic.startsWith("IoTSvcStd_A")) {
                        // Two path segments are removed: "IoTSvcStd_Ax/dev1/cmd" becomes
                        // "dev1/cmd" and then "cmd". If a '/' is missing, indexOf gives -1, so
                        // substring(0) keeps the string unchanged.
                        subTopic = topic.substring(topic.indexOf('/') + 1);
                        subTopic = subTopic.substring(subTopic.indexOf('/') + 1);
                    }
                    List<IBizNetworkSubscribeCallback> listCallback = mapSubscribeCallback.get(subTopic);
                    if (listCallback == null)
                        return;
                    try {
                        // A payload that fails to parse is logged and no callback runs.
                        CommandMessage commandMessage = CommandMessage.parseFrom(bytes);
                        for (IBizNetworkSubscribeCallback callback : listCallback) {
                            callback.onReceivedMessage(commandMessage.getCmd(), commandMessage.getContent());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            networkInterface = INetworkInterface.Stub.asInterface(service);
            // reSubscribe reads setTopic, so it is posted to the same handler that changes that
            // set.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    reSubscribe();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Unbinding has to come before the interface is cleared, because unbindNetworkService
            // returns early when networkInterface is null.
            unbindNetworkService();
            networkInterface = null;
            bindNetworkService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "IoT SDK Service died.");
        }
    };

    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before binding, so retries continue even if
            // bindNetworkService throws.
            mWorkerHandler.postDelayed(reconnectTask, 10 * 1000);
            bindNetworkService();
        }
    };

    private void bindNetworkService() {
        Log.i(TAG, "bindNetworkService begin");
    }

    /**
     * Replays every recorded topic with the shared callback; a RemoteException stops the loop, so
     * topics after the failing one are not sent again.
     */
    private void reSubscribe() {
        if (networkInterface == null)
            return;
        try {
            for (String temp : setTopic) {
                networkInterface.subscribe("%s/%s/" + temp, 1, subscribeCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unbindNetworkService() {
        if (networkInterface == null) {
            return;
        }
        // Also refreshes netServiceExist; unbindService is not called when the service package no
        // longer resolves.
        if (!checkServiceExist())
            return;
        context.unbindService(mServiceConnection);
    }
}
