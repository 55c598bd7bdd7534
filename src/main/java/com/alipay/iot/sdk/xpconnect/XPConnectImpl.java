/*
 * Bridges the XPConnect API to a separate service over the IPC channel cmdXpIpc, wrapping each
 * request as a GeneralMessage whose cmd picks the operation and whose content is JSON. Queries and
 * publishes are blocking IPC calls on the caller's thread that read a JSON reply and fall back to
 * null or false on any failure. Downstream messages arrive through one IPC subscription made in
 * initialize and are dispatched to callbacks held in two maps keyed by method. A HandlerThread
 * created in initialize serializes subscription changes, the activation callback setter and a
 * self-rescheduling activation check, so initialize must run before any of those.
 */
package com.alipay.iot.sdk.xpconnect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alipay.iot.sdk.APIManager;
import com.alipay.iot.sdk.InitFinishCallback;
import com.alipay.iot.sdk.ipc.IpcSubscribeCallback;
import com.alipay.iot.service.proto.General;
import com.google.protobuf.s_2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XPConnectImpl implements XPConnectAPI {
    private static final String TAG = "xpconnect";
    /**
     * Timeout passed to every NanoIpcCallWithPb call here; whether a late call yields a null reply
     * or throws, the method returns its fallback value.
     */
    private static final int NANO_IPC_CALL_TIMEOUT = 1000;
    /**
     * Values for the cmd field that select the service-side operation; all four requests travel
     * over the same channel.
     */
    private static final int CMD_GET_DEVICE_ACTIVATION = 1;
    private static final int CMD_PUBLISH = 2;
    private static final int CMD_GET_PK = 3;
    private static final int CMD_PUBLISH_EX = 4;
    /**
     * cmd value that marks an incoming GeneralMessage as a downstream message to dispatch; any
     * other cmd on the channel is ignored.
     */
    private static final int CMD_ON_MESSAGE = 100;
    /**
     * Period of the activation check; the first check runs this long after initialize, so about 10
     * s pass before the callback can fire.
     */
    private static final int DEVICE_ACTIVATION_CHECK_INTERVAL = 10000; // unit: ms
    /**
     * Created in initialize and quit in finallize; the handler below runs each posted task on this
     * single thread, in post order.
     */
    private HandlerThread mWorkerThread = null;
    private Handler mWorkerHandler = null;
    /**
     * Read and written only on the worker thread, because the setter posts its write there and the
     * checker runs there, so no lock guards it.
     */
    private IDeviceActivationStateCallback deviceActivationStateCallback = null;
    /**
     * Channel name shared by the downstream subscription and all request calls.
     */
    private static final String CMD_XP_IPC = "cmdXpIpc";
    /**
     * These maps are written on the worker thread but read on the IPC delivery thread; every
     * access locks the map itself.
     */
    private HashMap<String, List<ISubscribeCallback>> mapSubscribeCallback = new HashMap<>();
    private HashMap<String, List<ISubscribeCallbackEx>> mapSubscribeCallbackEx = new HashMap<>();

    /**
     * Registers one listener on the channel for the object's lifetime; a registration error is
     * only logged, and downstream dispatch then never happens.
     */
    private void subscribeAllMessage() {
        // 订阅 xp-connect 消息转发
        try {
            APIManager.getInstance().getIpcClientAPI().SubscribeIpcMsg(CMD_XP_IPC,
                    new IpcSubscribeCallback() {
                        @Override
                        public void onRecvSubscribeIpcMsg(String method, s_2 msg) {
                            // The subscription is registered with GeneralMessage.class, so the
                            // payload is cast to that type.
                            General.GeneralMessage msgData = (General.GeneralMessage)msg;
                            if ((null != msgData) && (CMD_ON_MESSAGE == msgData.getCmd())) {
                                try {
                                    if ((null != msgData) && (!TextUtils.isEmpty(msgData.getContent()))) {
                                        JSONObject json = new JSONObject(msgData.getContent());
                                        DownMessage downMessage = new DownMessage();
                                        // Content must hold all three keys, because getString
                                        // throws JSONException when one is missing; the whole
                                        // message is then logged and dropped, and no callback of
                                        // either kind runs.
                                        downMessage.method = json.getString("method");
                                        downMessage.body = json.getString("body");
                                        downMessage.evertything = json.getString("evertything");
                                        List<ISubscribeCallback> callbacks;
                                        // Copy the list under the lock and call back outside it,
                                        // so slow callbacks don't block the worker thread's map
                                        // updates and a concurrent add or remove can't disturb the
                                        // iteration.
                                        synchronized (mapSubscribeCallback) {
                                            callbacks = mapSubscribeCallback.get(downMessage.method);
                                            if (null != callbacks) {
                                                callbacks = new ArrayList<>(callbacks);
                                            }
                                        }
                                        // String callbacks run for every message, even one that
                                        // carries only binary content; a method with no entry, or
                                        // whose list was emptied by unsubscribe, calls nothing.
                                        if (null != callbacks) {
                                            for (ISubscribeCallback cb : callbacks) {
                                                cb.onMessage(downMessage.method, downMessage.body);
                                            }
                                        }
                                        // Binary callbacks fire only when Base64 content is
                                        // present, and they are looked up by the message's method.
                                        // A subTopic given to the ISubscribeCallbackEx overload
                                        // must therefore equal that method to receive anything.
                                        if (!TextUtils.isEmpty(downMessage.evertything)) {
                                            byte[] everything = Base64.decode(downMessage.evertything, Base64.DEFAULT);
                                            List<ISubscribeCallbackEx> callbackExes;
                                            synchronized (mapSubscribeCallbackEx) {
                                                callbackExes = mapSubscribeCallbackEx.get(downMessage.method);
                                                if (null != callbackExes) {
                                                    callbackExes = new ArrayList<>(callbackExes);
                                                }
                                            }
                                            // Returning ends only this delivery; the string
                                            // callbacks above have already run.
                                            if (null == callbackExes) {
                                                return;
                                            }
                                            for (ISubscribeCallbackEx cb2 : callbackExes) {
                                                cb2.onMessage(everything);
                                            }
                                        }
                                    }
                                } catch (JSONException ex) {
                                    Log.e(TAG, ex.getMessage());
                                }
                            }
                        }
                    },
                    General.GeneralMessage.class);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void finallize() {
        // quitSafely lets tasks that are already due finish but drops future delayed ones, so the
        // pending activation check never runs. mWorkerHandler is kept, and tasks posted to its
        // quit looper later are not run.
        if (null != mWorkerThread)
            mWorkerThread.quitSafely();
        mWorkerThread = null;
    }

    @Override
    public void initialize(Context context, String accessKeyId) {
        // start worker thread
        mWorkerThread = new HandlerThread("XPConnectWorkerClientThread");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
        // Listening starts right away, but messages that arrive before any callback is registered
        // find empty maps and are dropped.
        subscribeAllMessage();
        periodCheckDeviceActivationState();
    }

    @Override
    public String getProductKey() {
        try {
            // Sends an empty JSON object and blocks the calling thread, up to the IPC timeout,
            // waiting for a reply whose content holds productKey.
            General.GeneralMessage msg = General.GeneralMessage.newBuilder().setCmd(CMD_GET_PK).setContent("{}").build();
            General.GeneralMessage rspMsg = (General.GeneralMessage)APIManager.getInstance().getIpcClientAPI().
                    NanoIpcCallWithPb(CMD_XP_IPC, msg, General.GeneralMessage.class, NANO_IPC_CALL_TIMEOUT);
            if ((null != rspMsg)) {
                Log.e(TAG, rspMsg.getContent());
                // There are three outcomes: empty reply content gives an empty string; a null
                // reply or any exception, including a missing productKey, gives null; otherwise
                // the key's value is returned.
                if (TextUtils.isEmpty(rspMsg.getContent()))
                    return "";
                JSONObject json = new JSONObject(rspMsg.getContent());
                return json.getString("productKey");
            }
        } catch (NoSuchMethodException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch(IllegalAccessException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isActivated() {
        try {
            General.GeneralMessage msg = General.GeneralMessage.newBuilder().setCmd(CMD_GET_DEVICE_ACTIVATION).setContent("{}").build();
            General.GeneralMessage rspMsg = (General.GeneralMessage)APIManager.getInstance().getIpcClientAPI().
                    NanoIpcCallWithPb(CMD_XP_IPC, msg, General.GeneralMessage.class, NANO_IPC_CALL_TIMEOUT);
            if ((null != rspMsg)) {
                // Empty content, a null reply, a missing or non-boolean isActivated, and any
                // exception all return false, so false does not tell "not activated" apart from
                // "unknown".
                if (TextUtils.isEmpty((rspMsg.getContent())))
                    return false;
                JSONObject json = new JSONObject(rspMsg.getContent());
                Boolean result = json.getBoolean("isActivated");
                return (null != result) ? result : false;
            }
        } catch (NoSuchMethodException e){
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e){
            Log.e(TAG, e.getMessage());
        } catch(IllegalAccessException e){
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean publish(final String method, final String body,
                           final long sessionId, final String header) {
        try {
            // Example request content: method "a", body "b", sessionId 7 and header "" serialize
            // to {"method":"a","body":"b","sessionId":7,"header":""}.
            JSONObject json = new JSONObject();
            json.put("method", method);
            json.put("body", body);
            json.put("sessionId", sessionId);
            json.put("header", header);

            General.GeneralMessage msg = General.GeneralMessage.newBuilder().setCmd(CMD_PUBLISH).setContent(json.toString()).build();
            General.GeneralMessage rspMsg = (General.GeneralMessage)APIManager.getInstance().getIpcClientAPI().
                    NanoIpcCallWithPb(CMD_XP_IPC, msg, General.GeneralMessage.class, NANO_IPC_CALL_TIMEOUT);
            if ((null != rspMsg)) {
                Log.e(TAG, rspMsg.getContent());
                // Success needs a reply whose content carries result true; an empty or null reply,
                // a missing result, or any exception yields false, after blocking the caller until
                // the reply or the timeout.
                if (TextUtils.isEmpty((rspMsg.getContent())))
                    return false;
                json = new JSONObject(rspMsg.getContent());
                Boolean result = json.getBoolean("result");
                return (null != result) ? result : false;
            }
        } catch (NoSuchMethodException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch(IllegalAccessException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void subscribe(final String method, final ISubscribeCallback callback) {
        // Registration is posted, not immediate, so a message that arrives before the worker runs
        // this task is not delivered to the new callback. Subscribing the same callback twice
        // makes it fire twice per message.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mapSubscribeCallback) {
                    List<ISubscribeCallback> callbacks = mapSubscribeCallback.get(method);
                    if (null == callbacks) {
                        callbacks = new ArrayList<>();
                        mapSubscribeCallback.put(method, callbacks);
                    }
                    callbacks.add(callback);
                }
            }
        });
    }

    @Override
    public void unsubscribe(final String method, final ISubscribeCallback callback) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mapSubscribeCallback) {
                    List<ISubscribeCallback> callbacks = mapSubscribeCallback.get(method);
                    if (null == callbacks) {
                        return;
                    }
                    // ArrayList.remove drops only the first equal entry, so one unsubscribe undoes
                    // one subscribe; an emptied list stays in the map.
                    callbacks.remove(callback);
                }
            }
        });
    }

    @Override
    public void subscribe(final String subTopic, final ISubscribeCallbackEx callback) {
        // Same asynchronous registration as the string overload, but into the binary map keyed by
        // subTopic.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mapSubscribeCallbackEx) {
                    List<ISubscribeCallbackEx> callbacks = mapSubscribeCallbackEx.get(subTopic);
                    if (null == callbacks) {
                        callbacks = new ArrayList<>();
                        mapSubscribeCallbackEx.put(subTopic, callbacks);
                    }
                    callbacks.add(callback);
                }
            }
        });
    }

    @Override
    public void unsubscribe(final String subTopic, final ISubscribeCallbackEx callback) {
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mapSubscribeCallbackEx) {
                    List<ISubscribeCallbackEx> callbacks = mapSubscribeCallbackEx.get(subTopic);
                    if (null == callbacks) {
                        return;
                    }
                    // Removes one registration; an unknown subTopic or callback leaves the map
                    // unchanged.
                    callbacks.remove(callback);
                }
            }
        });
    }

    private Runnable deviceActivationStateChecker = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the next check is already queued before the blocking
            // isActivated call; runs therefore start about 10000 ms apart, not 10000 ms after the
            // previous call ends.
            periodCheckDeviceActivationState();
            // notify user the current activation state
            boolean isDeviceActivated = isActivated();
            // The callback runs on the worker thread after every check, whether or not the state
            // changed; with a null callback, checks continue without notifying anyone.
            if (null != deviceActivationStateCallback) {
                deviceActivationStateCallback.onDeviceActivationState(isDeviceActivated);
            }
        }
    };

    @Override
    public void initialize(Context context, String unionProductKey, InitFinishCallback initFinishCallback) {
        // initFinished receives true without checking the IPC subscription, whose failures are
        // only logged inside initialize.
        initialize(context, unionProductKey);
        if (null != initFinishCallback) {
            initFinishCallback.initFinished(true);
        }
    }

    @Override
    public boolean publish(byte[] everything) {
        try {
            JSONObject json = new JSONObject();
            // everything body should encoded with base64
            String everything64 = Base64.encodeToString(everything, Base64.DEFAULT);
            json.put("everything", everything64);

            // A separate cmd marks this binary publish; its reply is read the same way and must
            // carry result true.
            General.GeneralMessage msg = General.GeneralMessage.newBuilder().setCmd(CMD_PUBLISH_EX).setContent(json.toString()).build();
            General.GeneralMessage rspMsg = (General.GeneralMessage)APIManager.getInstance().getIpcClientAPI().
                    NanoIpcCallWithPb(CMD_XP_IPC, msg, General.GeneralMessage.class, NANO_IPC_CALL_TIMEOUT);
            if ((null != rspMsg)) {
                Log.e(TAG, rspMsg.getContent());
                if (TextUtils.isEmpty((rspMsg.getContent())))
                    return false;
                json = new JSONObject(rspMsg.getContent());
                Boolean result = json.getBoolean("result");
                return (null != result) ? result : false;
            }
        } catch (NoSuchMethodException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch(IllegalAccessException e){
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    private void periodCheckDeviceActivationState() {
        // Queues one run of the checker, which calls this method again on each run; the resulting
        // loop stops only when the worker thread quits.
        mWorkerHandler.postDelayed(deviceActivationStateChecker, DEVICE_ACTIVATION_CHECK_INTERVAL);
    }

    @Override
    public void setDeviceActivationStateCallback(final IDeviceActivationStateCallback callback) {
        // The assignment is posted so the field is only touched on the worker thread; a check that
        // is already running may still notify the previous callback, and passing null stops
        // notifications.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                deviceActivationStateCallback = callback;
            }
        });

    }
}
