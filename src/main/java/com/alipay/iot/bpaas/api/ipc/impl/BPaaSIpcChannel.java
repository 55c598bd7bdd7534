package com.alipay.iot.bpaas.api.ipc.impl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.alipay.iot.bpaas.api.IBPaaSService2;
import com.alipay.iot.bpaas.api.asynctask.ThreadCreatorFactory;
import com.alipay.iot.bpaas.api.ipc.IpcChannel;
import com.alipay.iot.bpaas.api.ipc.IpcFuture;
import com.alipay.iot.bpaas.api.ipc.IpcListener;
import com.alipay.iot.bpaas.api.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 触点互联通道
 *
 * @see #mIpcHandler 执行IPC任务
 * @see #mHandler 用于处理延迟任务，如启动IPC任务，以及监听器回调
 *
 */
public class BPaaSIpcChannel implements IpcChannel {

    private static final String TAG = "BPaaSIpcChannel";

    private static String BPAAS_PACKAGE = "com.alipay.zoloz.smile"; // 默认值，可修改

    private static final int MSG_EXECUTE = 1;

    private static final int MSG_CONNECT_TIMEOUT = 2;

    /**
     * 连接超时，10秒
     */
    private static final int DEFAULT_SERVICE_CONNECT_TIMEOUT = 10 * 1000;

    /**
     * 全局上下文
     */
    private final Context mContext;

    /**
     * 通道监听器
     */
    private final List<IpcListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * IPC等待队列
     */
    private final Queue<IpcFuture<?>> mWriteQueue = new ConcurrentLinkedQueue<>();

    /**
     * 记录已经执行的IPC请求
     */
    private final List<IpcFuture<?>> mRunningTasks = new ArrayList<>();

    /**
     * 按应用（appid）维度，每个应用IPC请求排队执行
     */
    private final Map<String, List<IpcFuture<?>>> mWaitingRequest = new ConcurrentHashMap<>();

    /**
     * 按应用维度，记录正在初始化的应用请求
     */
    private final Map<String, IpcFuture<?>> mInitWaitingRequest = new ConcurrentHashMap<>();

    private IpcReceiver mIpcReceiver;
    private IBPaaSService2 mBPaaSService;
    private ServiceConnection mConnection;
    private IBinder mIpcBinder;
    private IBinder.DeathRecipient mDeathRecipient;
    private boolean isConnecting = false;
    // 是否执行中
    private volatile boolean mExecuting;
    // 调用IPC方法用的线程
    private Handler mIpcHandler;
    // 当前通道是否已经停止
    private boolean isStop;
    // 用于控制同步超时和状态回调
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXECUTE: {
                    doExecute();
                    break;
                }

                case MSG_CONNECT_TIMEOUT:
                    // 连接超时
                    doConnectTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    private long startConnectTime;
    private BroadcastReceiver mPackageEventReceiver = null;

    /**
     * 发送请求回调，用于清理已经结束的任务
     */
    private final IpcFuture.SendCallback mSendCallback = new IpcFuture.SendCallback() {
        @Override
        public void onResponse(IpcFuture<?> request) {
            synchronized (mRunningTasks) {
                mRunningTasks.remove(request);
            }
        }
    };

    public BPaaSIpcChannel(Context context) {
        mContext = context;
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                Log.i(TAG, "binderDied");
                // Guarded by the service field so a death reported after disconnect() has already
                // run, for example from onServiceDisconnected, does not notify listeners twice.
                if (null != mBPaaSService) {
                    disconnect();
                    notifyDisconnect();
                }
            }
        };

        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
                Log.i(TAG, "onServiceConnected, useTime:" + (SystemClock.elapsedRealtime() - startConnectTime) + "; isStop=" + isStop);
                // 移除连接超时
                mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                // 尽快执行消息
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (isStop) {
                            try {
                                mContext.unbindService(mConnection);
                            } catch (Exception e) {
                                Log.e(TAG, "unbind error", e);
                            }
                            return;
                        }
                        try {
                            // 更新sdk版本号
                            BPaaSSdkVersion.updateVersion(mContext, BPAAS_PACKAGE);
                            // The binder must be stored before linkToDeath, which reads mIpcBinder
                            // and silently does nothing while it is null.
                            mBPaaSService = IBPaaSService2.Stub.asInterface(iBinder);
                            mIpcBinder = iBinder;
                            linkToDeath();
                            isConnecting = false;
                            // 如果服务端支持Caller回调，则连接时会注册通道回调，
                            // 通道获取到独立的IPC请求会通过通道统一分发给接收方
                            if (BPaaSSdkVersion.isSupportCaller()) {
                                if (mIpcReceiver == null) {
                                    // 创建接收回调
                                    mIpcReceiver = new IpcReceiver();
                                }
                                // 告知服务端通道注册成功
                                IpcCaller.Builder.create(CallType.TYPE_REQUEST, "connect")
                                        // 监听服务端返回用
                                        .put("__receiver__", mIpcReceiver.asBinder())
                                        .build()
                                        .sendWithoutThrow(mBPaaSService);
                            }
                            // 通知监听器通道连接成功
                            notifyConnected();
                            // 继续执行下一个消息，如果有的话
                            next();
                        } catch (Throwable t) {
                            Log.e(TAG, "onServiceConnected error", t);
                            disconnect();
                            notifyConnectionFailed("E69014");
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i(TAG, "onServiceDisconnected, liveTime:" + (SystemClock.elapsedRealtime() - startConnectTime) + "; isStop=" + isStop);
                // 移除连接超时
                mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                isConnecting = false;
                // The system may report a disconnect for a binding that never delivered a service;
                // in that case there is nothing to reset and listeners are not told.
                if (mBPaaSService != null) {
                    // 恢复初始状态
                    disconnect();
                    // 通知监听器当前通道已断开连接
                    notifyDisconnect();
                }
            }
        };
    }

    @Override
    public void addInitWaitRequest(String appId, IpcFuture<?> request) {
        Log.i(TAG, "addInitWaitRequest: appId=" + appId + "; " + this);
        synchronized (mInitWaitingRequest) {
            mInitWaitingRequest.put(appId, request);
        }
    }

    /**
     * Fails everything this channel holds: running requests, all per-app waiting lists and
     * init-waiting requests, each with code 1001 and the given subCode. Requests still in
     * mWriteQueue are not touched.
     */
    private void clearTasks(String subCode) {
        Log.i(TAG, "clearTasks subCode=" + subCode);
        // 清理掉未完成的任务
        synchronized (mRunningTasks) {
            Log.i(TAG, "clearTasks mRunningTasks:" + mRunningTasks.size());
            if (!mRunningTasks.isEmpty()) {
                Iterator<IpcFuture<?>> iterator = mRunningTasks.iterator();
                while (iterator.hasNext()) {
                    IpcFuture<?> task = iterator.next();
                    if (task != null) {
                        // 标记任务失败
                        task.fail(1001, subCode);
                    }
                    // 移除
                    iterator.remove();
                }
            }
        }
        // 处理按应用维度缓存的请求
        synchronized (mWaitingRequest) {
            Log.i(TAG, "clearTasks mWaitingRequest:" + mWaitingRequest.size());
            if (!mWaitingRequest.isEmpty()) {
                // Lists are emptied, not removed, so the per-app entries stay in the map for later
                // addWaitRequest calls.
                for (String appId : mWaitingRequest.keySet()) {
                    // 标记任务失败
                    failWaitRequests(appId, subCode);
                }
            }
        }
        // 处理未初始化的请求
        synchronized (mInitWaitingRequest) {
            Log.i(TAG, "clearTasks mInitWaitingRequest:" + mInitWaitingRequest.size());
            if (!mInitWaitingRequest.isEmpty()) {
                Iterator<IpcFuture<?>> iterator = mInitWaitingRequest.values().iterator();
                while (iterator.hasNext()) {
                    IpcFuture<?> task = iterator.next();
                    if (task != null) {
                        // 标记任务失败
                        task.fail(1001, subCode);
                    }
                    // 移除
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void addRpcListener(IpcListener listener) {
        // 监听器防止重复添加
        if (null != listener && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void addWaitRequest(String appId, IpcFuture<?> request) {
        // The map lock only guards finding or creating the per-app list; the list itself is then
        // locked separately, so adds for different apps do not block each other.
        List<IpcFuture<?>> waitingRequests;
        synchronized (mWaitingRequest) {
            // App（appId）维度维护一个等待队列
            waitingRequests = mWaitingRequest.get(appId);
            if (waitingRequests == null) {
                waitingRequests = new ArrayList<>();
                mWaitingRequest.put(appId, waitingRequests);
            }
        }

        synchronized (waitingRequests){
            waitingRequests.add(request);
        }

        Log.i(TAG, "addWaitRequest appId=" + appId + "; size=" + waitingRequests.size() + "; " + this);
    }

    @Override
    public void connect() {
        if (isStop) {
            Log.w(TAG, "start connect fail, channel stop");
            return;
        }

        if (isConnecting) {
            Log.w(TAG, "start connect fail, connecting");
            return;
        }

        // The IPC thread is created lazily and cleared by stop(); since isStop is never reset
        // here, a stopped channel never recreates it.
        if (mIpcHandler == null) {
            // 创建IPC线程Handler
            mIpcHandler = ThreadCreatorFactory.getThreadCreator().createIpcThreadHandler(TAG);
            if (mIpcHandler == null) {
                // 双保险，如果实在无法连接，则通知通道失败
                notifyConnectionFailed("E69014");
                return;
            }
        }
        // IPC已经连接并且Handler有效
        if (mBPaaSService != null) {
            Log.w(TAG, "start connect fail, already connected");
            return;
        }

        Log.i(TAG, "start connect:" + this);
        startConnectTime = SystemClock.elapsedRealtime();
        isConnecting = true;

        // 注册触点服务的安装事件
        registerPackageEvent();
        // 连接超时
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        // The timeout only fails pending work and notifies listeners; it does not unbind, so a
        // late onServiceConnected can still complete the connection.
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, DEFAULT_SERVICE_CONNECT_TIMEOUT);
        // 连接ZolozService触点服务
        try {
            // 启动触点服务
            Intent intent = new Intent("com.alipay.iot.bpaas.api.BPaaSService2");
            intent.setPackage(BPAAS_PACKAGE);
            // The service is started explicitly before binding so it can outlive this binding; a
            // null component means the package or action could not be resolved, reported as
            // E69015.
            ComponentName componentName = mContext.startService(intent);
            Log.i(TAG, "startService componentName=" + componentName);
            if (componentName == null) {
                mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                isConnecting = false;
                notifyConnectionFailed("E69015");
                return;
            }
        } catch (Throwable t) {
            Log.e(TAG, "startService error", t);
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
            isConnecting = false;
            notifyConnectionFailed("E69017");
            return;
        }
        // 监听触点服务连接成功
        try {
            Intent intent = new Intent("com.alipay.iot.bpaas.api.BPaaSService2");
            // 限定包名
            intent.setPackage(BPAAS_PACKAGE);
            // BIND_AUTO_CREATE keeps the service alive while bound; a false result means no
            // callback will follow, so the timeout is cancelled here rather than left to fire.
            boolean result = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                Log.w(TAG, "connect result fail");
                mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                isConnecting = false;
                notifyConnectionFailed("E69014");
            }
        } catch (Exception e) {
            Log.e(TAG, "connect error", e);
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
            isConnecting = false;
            notifyConnectionFailed("E69014");
        }
    }

    /**
     * 注册触点服务事件
     */
    private synchronized void registerPackageEvent() {
        if (mPackageEventReceiver != null) {
            // only once
            return;
        }

        mPackageEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) return;
                String packageName = null;
                String dataString = intent.getDataString();
                if (dataString != null) {
                    // Package broadcasts carry data like "package:<name>"; stripping the scheme
                    // yields the bare package name to compare against BPAAS_PACKAGE.
                    packageName = dataString.replace("package:", "");
                }
                if (BPAAS_PACKAGE != null && BPAAS_PACKAGE.equals(packageName)) {
                    // 触点服务安装后台
                    Log.i(TAG, "bpaas package event " + intent.getAction());
                    // Installing or replacing the service package retries the connection;
                    // connect() returns early if the channel is stopped, already connecting or
                    // connected.
                    connect();
                }
            }
        };

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            mContext.registerReceiver(mPackageEventReceiver, intentFilter);
            Log.i(TAG, "registerPackageEvent");
        } catch (Throwable t) {
            // Reset on failure so a later connect() tries registering again instead of assuming
            // the receiver is in place.
            mPackageEventReceiver = null;
            Log.e(TAG, "registerPackageEvent error", t);
        }
    }

    @Override
    public boolean isConnected() {
        // Both are needed to run a request: the service to call and the thread that calls it.
        return mBPaaSService != null && mIpcHandler != null;
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Order matters: the death link is removed while mIpcBinder is still set, and unbind happens
     * only if a service was obtained, because unbinding a connection that was never bound throws.
     */
    private void disconnect() {
        Log.i(TAG, "disconnect");
        isConnecting = false;

        unlinkToDeath();

        mIpcBinder = null;
        if (null != mBPaaSService) {
            try {
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                Log.e(TAG, "disconnect error", e);
            }
        }

        mBPaaSService = null;
        // 清理任务队列
        clearTasks("E69013");
    }

    /**
     * 获取定制的线程执行IPC任务
     */
    private void doExecute() {
        // 服务未连接
        if (!isConnected()) {
            Log.i(TAG, "doExecute ignore, not connect");
            // 服务未连接时调用connect方式
            connect();
            return;
        }

        // 队列为空
        if (mWriteQueue.isEmpty()) {
            Log.i(TAG, "doExecute ignore, no tasks");
            return;
        }

        // 任务执行中
        if (mExecuting) {
            Log.i(TAG, "doExecute ignore, executing");
            return;
        }

        // Only one request is in flight at a time: mExecuting is set before the post and cleared
        // on the IPC thread after send returns or throws, and every path that clears it calls
        // next() or disconnects, so the queue keeps draining one item per round.
        final IpcFuture<?> request = mWriteQueue.poll();
        if (request == null) {
            Log.i(TAG, "doExecute fail, request is null");
            // The queue was emptied between the isEmpty check and poll, so this just schedules
            // another pass.
            next();
            return;
        }

        // IPC任务线程有效
        if (mIpcHandler != null) {
            // Set on the main thread before posting so a second MSG_EXECUTE arriving while the IPC
            // thread is still inside send() is rejected by the mExecuting check above rather than
            // starting a parallel send.
            mExecuting = true;
            Log.i(TAG, "start doExecute");
            // 放入执行列表，收到应答后会从列表中移除
            synchronized (mRunningTasks) {
                mRunningTasks.add(request);
            }
            // 执行任务
            mIpcHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 开始执行调用
                        request.send(mBPaaSService, mSendCallback);
                        mExecuting = false;
                        Log.i(TAG, "doExecute success");
                        next();
                    } catch (Throwable t) {
                        Log.e(TAG, "ipc startService error", t);
                        // 调用失败，移除任务
                        synchronized (mRunningTasks) {
                            mRunningTasks.remove(request);
                        }

                        mExecuting = false;
                        // A payload that is too large fails only this request and the channel
                        // stays usable, so the queue continues; any other failure is treated as a
                        // broken connection.
                        if (t instanceof TransactionTooLargeException) {
                            // IPC通信内容超过限制
                            request.fail(1001, "E69011");
                            next();
                        } else {
                            // Disconnecting here fails every running, waiting and init-waiting
                            // request with E69013 before listeners hear E69014, so none of them is
                            // left pending across a reconnect.
                            request.fail(1001, "E69012");
                            // 断开连接，重连
                            disconnect();
                            // 通知监听器连接失败
                            notifyConnectionFailed("E69014");
                        }
                    }
                }
            });
        } else {
            Log.i(TAG, "doExecute fail, ipc handler is null");
        }
    }

    /**
     * Clears only the connecting flag; the pending request lists are failed through
     * notifyConnectionFailed.
     */
    private void doConnectTimeout() {
        Log.i(TAG, "connect timeout");
        isConnecting = false;
        notifyConnectionFailed("E69014");
    }

    private void linkToDeath() {
        if (null != mIpcBinder) {
            try {
                mIpcBinder.linkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                Log.e(TAG, "linkToDeath error", e);
            }
        }
    }

    /**
     * At most one MSG_EXECUTE is ever pending, so repeated writes collapse into a single pass of
     * doExecute on the main thread.
     */
    private void next() {
        if (!mHandler.hasMessages(MSG_EXECUTE)) {
            mHandler.sendEmptyMessage(MSG_EXECUTE);
        } else {
            Log.i(TAG, "has msg, ignore");
        }
    }

    /**
     * Pending work is failed synchronously before listeners are called, so by the time
     * onConnectionFailed runs no request from this channel is still waiting.
     */
    private void notifyConnectionFailed(final String subCode) {
        // 清理未完成的任务
        clearTasks(subCode);

        // 尽快回调给用户
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IpcListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    IpcListener listener = iterator.next();
                    if (listener != null) {
                        listener.onConnectionFailed(BPaaSIpcChannel.this);
                    }
                }
            }
        });
    }

    private void notifyConnected() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IpcListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    IpcListener listener = iterator.next();
                    if (listener != null) {
                        listener.onConnected(BPaaSIpcChannel.this);
                    }
                }
            }
        });
    }

    private void notifyDisconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<IpcListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    IpcListener listener = iterator.next();
                    if (listener != null) {
                        listener.onDisconnected(BPaaSIpcChannel.this);
                    }
                }
            }
        });
    }

    @Override
    public void failWaitRequests(String appId, String subCode) {
        List<IpcFuture<?>> requests;
        synchronized (mWaitingRequest) {
            requests = mWaitingRequest.get(appId);
        }
        // Logs "null" for the size when the app has no list.
        Log.i(TAG, "failWaitRequests appId=" + appId + ", subCode=" + subCode + "; size=" + (requests == null ? null : requests.size()) + "; " + this);
        if (requests == null) return;

        synchronized (requests) {
            if (requests.isEmpty()) return;
            // 标记任务失败
            Iterator<IpcFuture<?>> iterator = requests.iterator();
            while (iterator.hasNext()) {
                IpcFuture<?> request = iterator.next();
                if (request != null) {
                    // 标记任务失败
                    request.fail(1001, subCode);
                }
                // 清理任务
                iterator.remove();
            }
        }
    }

    @Override
    public void handleWaitRequests(String appId) {
        List<IpcFuture<?>> requests;
        synchronized (mWaitingRequest) {
            requests = mWaitingRequest.get(appId);
        }
        Log.i(TAG, "handleWaitRequests appId=" + appId + "; size=" + (requests == null ? null : requests.size()) + "; " + this);
        // 没有需要处理的排队任务
        if (requests == null) return;

        // Requests already completed, for example failed or reset, are dropped instead of resent;
        // every entry is removed whether or not it was written.
        synchronized (requests) {
            if (requests.isEmpty()) return;

            Iterator<IpcFuture<?>> iterator = requests.iterator();
            while (iterator.hasNext()) {
                IpcFuture<?> request = iterator.next();
                if (request != null) {
                    if (!request.isDone()) {
                        // 发送到写入队列排队执行
                        write(request);
                    } else {
                        Log.i(TAG, "handle waiting job ignore, already done");
                    }
                }
                // 移除任务
                iterator.remove();
            }
        }
    }

    @Override
    public void removeInitWaitRequest(String appId) {
        Log.i(TAG, "removeInitWaitRequest: appId=" + appId + "; " + this);
        synchronized (mInitWaitingRequest) {
            mInitWaitingRequest.remove(appId);
        }
    }

    @Override
    public boolean removeRequest(String appId, String sessionId) {
        Log.i(TAG, "removeRequest: appId=" + appId + "; sessionId=" + sessionId + "; " + this);
        if (TextUtils.isEmpty(sessionId)) return false;
        // appId可能为空
        if (TextUtils.isEmpty(appId)) return false;

        boolean success = false;
        // 首先从执行列表查询，如果任务还在运行中，则取消掉；如果任务已经返回，则无需处理
        synchronized (mRunningTasks) {
            Log.i(TAG, "removeRequest: mRunningTasks=" + mRunningTasks.size());
            if (!mRunningTasks.isEmpty()) {
                Iterator<IpcFuture<?>> iterator = mRunningTasks.iterator();
                while (iterator.hasNext()) {
                    IpcFuture<?> request = iterator.next();
                    if (request != null && TextUtils.equals(request.getSessionId(), sessionId)) {
                        // 清理掉任务
                        request.reset();
                        // 从执行列表移除
                        iterator.remove();
                        success = true;
                        break;
                    }
                }
            }
        }
        // 如果不是执行中的任务，则看是否是排队任务
        if (!success) {
            synchronized (mWaitingRequest) {
                Log.i(TAG, "removeRequest mWaitingRequest=" + mWaitingRequest.size());
                List<IpcFuture<?>> requests = mWaitingRequest.get(appId);
                if (requests != null) {
                    synchronized (requests) {
                        Iterator<IpcFuture<?>> iterator = requests.iterator();
                        while (iterator.hasNext()) {
                            IpcFuture<?> request = iterator.next();
                            if (TextUtils.equals(sessionId, request.getSessionId())) {
                                // 清理掉任务
                                request.reset();
                                // 从等待队列移除
                                iterator.remove();
                                success = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return success;
    }

    @Override
    public void removeRpcListener(IpcListener listener) {
        if (null != listener) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void removeWaitRequest(String appId) {
        Log.i(TAG, "removeWaitRequest appId=" + appId + "; " + this);
        // Drops the list without failing its requests; callers that need a failure must call
        // failWaitRequests first.
        synchronized (mWaitingRequest) {
            mWaitingRequest.remove(appId);
        }
    }

    @Override
    public void startInitRequest(IpcFuture<?> request) {
        Log.i(TAG, "startInitRequest request=" + request + "; " + this);
        // 执行当前任务
        if (request != null) {
            write(request);
        }
        // 处理初始化时排队的请求任务
        synchronized (mInitWaitingRequest) {
            if (mInitWaitingRequest.isEmpty()) return;
            Log.i(TAG, "startInitRequest cache size=" + mInitWaitingRequest.size());
            Iterator<IpcFuture<?>> iterator = mInitWaitingRequest.values().iterator();
            while (iterator.hasNext()) {
                IpcFuture<?> waiting = iterator.next();
                if (waiting != null) {
                    if (!waiting.isDone()) {
                        // 发送到写入队列排队执行
                        write(waiting);
                    } else {
                        Log.i(TAG, "handle waiting job ignore, already done");
                    }
                }
                // 移除任务
                iterator.remove();
            }
        }
    }

    @Override
    public void stop() {
        // Set first so write() and connect() reject new work while teardown runs; there is no path
        // that clears it again.
        this.isStop = true;
        Log.i(TAG, "stop connect:" + this);
        // 释放IPC线程
        ThreadCreatorFactory.getThreadCreator().quitIpcThreadHandler();
        mIpcHandler = null;
        // 停止连接
        if (isConnecting && null == mBPaaSService) {
            try {
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                Log.e(TAG, "unbind error", e);
            }
        }
        isConnecting = false;
        disconnect();
        mExecuting = false;
        // 取消注册触点服务事件
        unregisterPackageEvent();
    }

    /**
     * 取消注册
     */
    private synchronized void unregisterPackageEvent() {
        if (mPackageEventReceiver == null) return;
        try {
            mContext.unregisterReceiver(mPackageEventReceiver);
            Log.i(TAG, "unregisterPackageEvent");
        } catch (Throwable t) {
            Log.e(TAG, "unregisterPackageEvent error", t);
        }
        mPackageEventReceiver = null;
    }

    private void unlinkToDeath() {
        if (null != mIpcBinder) {
            try {
                mIpcBinder.unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                Log.e(TAG, "unlinkToDeath error", e);
            }
        }
    }

    @Override
    public void write(IpcFuture<?> request) {
        // After stop(), requests are dropped with only a log line and never completed or failed.
        if (isStop) {
            Log.w(TAG, "write ignore , already stop");
            return;
        }
        if (request == null) {
            Log.w(TAG, "write ignore , request is null");
            return;
        }
        // 加入发送队列
        mWriteQueue.offer(request);
        // 触发下一个消息（如果有的话）
        next();
    }
}
