/*
 * Connects callers to a separate network service over an Android bound-service binder, encoding
 * each command and text pair as a CommandMessage protobuf for publish, RPC and topic
 * subscriptions. initialize starts a worker HandlerThread and a reconnect loop that binds whenever
 * the service package resolves, plus a package broadcast receiver that restarts the loop when the
 * service appears. Subscription bookkeeping (topic to callback lists, and the set of topics
 * subscribed remotely) is changed on the worker thread, and incoming messages are posted there
 * before being decoded and fanned out. After each new connection, all known topics are subscribed
 * again; finallize tears everything down in reverse.
 */
package com.alipay.iot.sdk.network;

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

import proto.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BussinessNetworkImpl implements BussinessNetworkAPI {
    private static final String TAG = "BussinessNetworkImpl";

    private Context context;
    private HandlerThread workerThread = null;
    private Handler mWorkerHandler = null;
    /**
     * Local fan-out table keyed by topic; a callback registered twice for one topic is stored
     * twice and so is called twice per message.
     */
    private HashMap<String, List<IBussinessNetworkSubscribeCallback>> mapSubscribeCallback = new HashMap<>();
    /**
     * Topics already sent to the remote service; reSubscribe replays them after a reconnect.
     */
    private Set<String> setTopic = new HashSet<>();

    /**
     * Null whenever no binder is held; publish, sendRpc and subscribe all test it first.
     */
    private INetworkInterface networkInterface;
    boolean netServiceExist = false;
    private BroadcastReceiver broadcastReceiver = null;

    @Override
    public void finallize() {
        // Stopping the reconnect loop first keeps it from binding again after the unbind below.
        mWorkerHandler.removeCallbacks(reconnectTask);

        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        try {
            // Android throws IllegalArgumentException when the connection was never bound, so the
            // failure is only logged.
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        }

        networkInterface = null;

        workerThread.quitSafely();
        workerThread = null;

        // Clearing the set means a later connection has no topics to replay; the callback map is
        // left as it is.
        setTopic.clear();
    }

    @Override
    public void initialize(Context context, String appId) {
        this.context = context;
        workerThread = new HandlerThread("BussinessNetworkImplThread");
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper());

        // Sets netServiceExist before the receiver is registered, so its first broadcast compares
        // against a real baseline.
        checkServiceExist();
        observePackageChanged();

        // Starts the loop at once: the first bind attempt runs now, and then every 10 seconds.
        mWorkerHandler.post(reconnectTask);
    }

    private void bindNetworkService() {
        // Already connected: the loop keeps calling this, and the early return makes those calls
        // no-ops.
        if (networkInterface != null) {
            return;
        }

        if (!checkServiceExist())
            return;

        Log.d(TAG, "bindNetworkService");
        Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service.network");
        intent.setPackage("com.alipay.iot.service");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The return value of bindService is not checked; success shows up only as a later
            // onServiceConnected call.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private boolean checkServiceExist() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.alipay.iot.service.network");
        intent.setPackage("com.alipay.iot.service");
        List<ResolveInfo> ris = pm.queryIntentServices(intent, 131072);
        // True only when at least one service matches both the action and the package.
        netServiceExist = (ris != null) && !ris.isEmpty();
        Log.d(TAG, "service exist = " + netServiceExist);
        return netServiceExist;
    }

    private void observePackageChanged() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean old = netServiceExist;
                checkServiceExist();
                // Only an absent to present change restarts the loop, with removeCallbacks first
                // so two self-rescheduling chains never run at once; other package events just
                // refresh the flag.
                if (!old && netServiceExist) {
                    mWorkerHandler.removeCallbacks(reconnectTask);
                    mWorkerHandler.post(reconnectTask);
                }
            }
        };
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    IMqttSubscribeCallback.Stub subscribeCallback = new IMqttSubscribeCallback.Stub() {
        @Override
        public void onReceivedessage(String topic, byte[] message) throws RemoteException {
            // Arrives on a binder thread; posting to the worker keeps every read of
            // mapSubscribeCallback on the thread that writes it.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<IBussinessNetworkSubscribeCallback> callbackList = mapSubscribeCallback.get(topic);
                    // Messages on a topic with no local callbacks are dropped before they are
                    // parsed.
                    if (callbackList == null)
                        return;

                    try {
                        CommandMessage commandMessage = CommandMessage.parseFrom(message);
                        if (commandMessage == null)
                            return;

                        for (IBussinessNetworkSubscribeCallback cb : callbackList) {
                            // Each callback receives the decoded cmd and content, in the order the
                            // callbacks were registered.
                            cb.onReceivedMessage(commandMessage.getCmd(), commandMessage.getContent());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public boolean publish(String topic, int cmd, String content) {
        if (networkInterface == null) {
            // Not connected: re-posting runs a bind attempt right away rather than waiting for the
            // next 10 second tick, and the message is not queued.
            mWorkerHandler.removeCallbacks(reconnectTask);
            mWorkerHandler.post(reconnectTask);
            return false;
        }

        byte[] byteMsg = CommandMessage.newBuilder()
                .setCmd(cmd)
                .setContent(content)
                .build().toByteArray();

        try {
            // Passes 0 and null as the extra arguments; a RemoteException falls through to return
            // false.
            return networkInterface.publish(topic, 0, byteMsg, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String sendRpc(String topic, int cmd, String content) {
        // Same immediate reconnect as in publish; the caller gets null and must retry.
        if (networkInterface == null) {
            mWorkerHandler.removeCallbacks(reconnectTask);
            mWorkerHandler.post(reconnectTask);
            return null;
        }

        byte[] byteMsg = CommandMessage.newBuilder()
                .setCmd(cmd)
                .setContent(content)
                .build().toByteArray();

        byte[] byteRet = null;

        try {
            byteRet = networkInterface.sendRpc(topic, byteMsg, null);
            CommandMessage commandMessage = CommandMessage.parseFrom(byteRet);
            if (commandMessage == null)
                return null;

            // Only the content field of the reply is returned; its cmd is discarded.
            return commandMessage.getContent();
        } catch (RemoteException | InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean subscribe(String topic, IBussinessNetworkSubscribeCallback callback) {
        // Unlike publish, a missing connection here does not trigger a reconnect.
        if (networkInterface == null) {
            return false;
        }

        if (TextUtils.isEmpty(topic)) {
            return false;
        }

        // Returns true before registration happens; the real work runs later on the worker thread.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IBussinessNetworkSubscribeCallback> callbackList = mapSubscribeCallback.get(topic);
                if (callbackList == null) {
                    callbackList = new ArrayList<>();
                    mapSubscribeCallback.put(topic, callbackList);
                }

                callbackList.add(callback);

                // The remote subscribe is sent once per topic, and later callbacks for that topic
                // are only added to the local list.
                if (!setTopic.contains(topic)) {
                    setTopic.add(topic);
                    // The topic is still recorded, so reSubscribe sends it once a connection
                    // arrives.
                    if (networkInterface == null) {
                        return;
                    }

                    try {
                        networkInterface.subscribe(topic, 1, subscribeCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            final INetworkInterface connected = INetworkInterface.Stub.asInterface(service);
            // Replays every topic in setTopic on each new connection, on the worker thread.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    networkInterface = connected;
                    reSubscribe();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            // Set directly on the main thread, then rebinding is attempted at once if the package
            // still resolves.
            networkInterface = null;
            bindNetworkService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "IoT SDK Service died.");
        }
    };

    // Reschedules itself every 10 seconds and tries to bind while not connected
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            mWorkerHandler.postDelayed(reconnectTask, 1000*10);
            bindNetworkService();
        }
    };

    private void reSubscribe() {
        if (networkInterface == null) {
            return;
        }

        try {
            // A RemoteException ends the loop, so topics after the failing one wait for the next
            // connection.
            for (String topic : setTopic) {
                networkInterface.subscribe(topic, 1, subscribeCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(Context context, String appId, InitFinishCallback callback) {
        initialize(context, appId);
        if (callback != null) {
            // Reports success right away, before any binding has finished; networkInterface may
            // still be null.
            callback.initFinished(true);
        }
    }
}
