/*
 * Implements the client API that apps use to talk to a BPaaS service over one shared IPC channel,
 * which is created lazily by the first init call and reconnected with growing delays after
 * failures or disconnects. Every request (init, start service, invoke, call, stop) is wrapped in
 * an IpcFuture whose listener turns the IPC response, failure or timeout into a callback, and is
 * either written at once or queued per appId until the channel connects. Apps are tracked in
 * mInitedApps, and an app is marked inited (notifying AppInitListeners once) on its first
 * successful init, start, call or stop. Start and invoke retry a limited number of times on
 * certain failures while the network is up.
 */
package com.alipay.iot.bpaas.api.service.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.iot.bpaas.api.BPaaSInitCallback;
import com.alipay.iot.bpaas.api.app.AppInfo;
import com.alipay.iot.bpaas.api.ipc.IpcChannel;
import com.alipay.iot.bpaas.api.ipc.IpcFuture;
import com.alipay.iot.bpaas.api.ipc.IpcListener;
import com.alipay.iot.bpaas.api.ipc.IpcResponse;
import com.alipay.iot.bpaas.api.ipc.impl.BPaaSIpcChannel;
import com.alipay.iot.bpaas.api.ipc.impl.CallIpcFuture;
import com.alipay.iot.bpaas.api.ipc.impl.InitIpcFuture;
import com.alipay.iot.bpaas.api.ipc.impl.InvokeIpcFuture;
import com.alipay.iot.bpaas.api.ipc.impl.IpcCaller;
import com.alipay.iot.bpaas.api.ipc.impl.StartServiceIpcFuture;
import com.alipay.iot.bpaas.api.ipc.impl.StopServiceIpcFuture;
import com.alipay.iot.bpaas.api.log.Log;
import com.alipay.iot.bpaas.api.log.Logger;
import com.alipay.iot.bpaas.api.service.BPaaSCallback;
import com.alipay.iot.bpaas.api.service.BPaaSResponse;
import com.alipay.iot.bpaas.api.service.IBPaaSApi;
import com.alipay.iot.bpaas.api.utils.BPaaSUtils;
import com.alipay.iot.bpaas.api.utils.ErrorDelayCounter;
import com.alipay.iot.bpaas.api.utils.largeChannel.LargeChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BPaaSApiImpl implements IBPaaSApi {
	public final static String TAG = BPaaSApiImpl.class.getSimpleName();
	/**
	 * What code of the single message type the handler uses to trigger a delayed reconnect of the
	 * channel.
	 */
	private static final int MSG_RECONNET = 1;
	private final Context mContext;
	/**
	 * Keyed by appId; every request except init is rejected with E69009 when its appId has no
	 * entry here, so init must run first for that appId.
	 */
	private final Map<String, AppInfo> mInitedApps = new ConcurrentHashMap<>();
	/**
	 * Stays null until the first init call, and is never cleared afterwards, so later calls reuse
	 * the same channel object.
	 */
	private BPaaSIpcChannel mBPaaSService;  // 服务通道，与 BPaaS 服务端通信
	private final List<AppInitListener> mAppInitedListeners = new CopyOnWriteArrayList<AppInitListener>();
	/**
	 * Supplies the reconnect delay in milliseconds, taken from these values as failures
	 * accumulate; onConnected resets it.
	 */
	private final ErrorDelayCounter mReconnectDelayCounter = new ErrorDelayCounter(200, 1000, 2000, 5000, 10000, 15000);
	/**
	 * Bound to the main looper, so reconnects run on the main thread; the same handler is also
	 * passed to every future this class creates.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_RECONNET) {
				Log.i(TAG, "reconnect MSG_START_INIT");
				// Guards against a reconnect message arriving before any channel exists.
				if (mBPaaSService != null) {
					mBPaaSService.connect();
				}
			}
		}
	};
	/**
	 * Registered on the channel when init creates it, and drives the reconnect loop for its whole
	 * lifetime.
	 */
	private final IpcListener mIpcListener = new IpcListener() {
		@Override
		public void onConnected(IpcChannel brpcChannel) {
			Log.i(TAG, "onConnected");
			// A successful connect cancels any reconnect still pending and restarts the backoff
			// from its first delay.
			mHandler.removeMessages(MSG_RECONNET);
			mReconnectDelayCounter.clearError();

			// Passes no future of its own, unlike the connected branch of init, which passes the
			// new init future.
			mBPaaSService.startInitRequest(null);

			// Only apps already marked inited have their queued requests released here; requests
			// for apps still waiting on init are left to the init result handler.
			List<String> initAppIdList = getInitedAppIdList();
			if (initAppIdList == null || initAppIdList.isEmpty()) {
				Log.i(TAG, "getInitedAppIdList empty");
				return;
			}
			Log.i(TAG, "getInitedAppIdList size:" + initAppIdList.size());
			for (String appId : initAppIdList) {
				mBPaaSService.handleWaitRequests(appId);
			}
		}

		@Override
		public void onConnectionFailed(IpcChannel brpcChannel) {
			// Each failure advances the counter before scheduling, so repeated failures wait
			// longer, starting from the 200 ms entry.
			int delay = mReconnectDelayCounter.incrementAndGetDelay();
			Log.i(TAG, "onConnectionFailed, count=" + mReconnectDelayCounter.getErrorCount());
			mHandler.sendEmptyMessageDelayed(MSG_RECONNET, delay);
		}

		@Override
		public void onDisconnected(IpcChannel brpcChannel) {
			// Handled exactly like a failed connect: the channel is reconnected after the next
			// backoff delay.
			int delay = mReconnectDelayCounter.incrementAndGetDelay();
			Log.i(TAG, "onDisconnected, count=" + mReconnectDelayCounter.getErrorCount());
			mHandler.sendEmptyMessageDelayed(MSG_RECONNET, delay);
		}
	};

	/**
	 * Returns null, not an empty list, when no app was ever registered; callers must handle both
	 * cases.
	 */
	private List<String> getInitedAppIdList() {
		if (mInitedApps.isEmpty()) {
			return null;
		}
		List<String> appIds = new ArrayList<>();
		// Copies the values first so the scan works on a fixed list while other threads may update
		// the map.
		List<AppInfo> infos = new ArrayList<>(mInitedApps.values());
		for (AppInfo info : infos) {
			if (info == null) {
				continue;
			}
			if (info.inited) {
				appIds.add(info.appId);
			}
		}
		return appIds;
	}

	/*
	 * 业务 BPaaS 服务初始化回调接口
	 */
	private void handleAppInited(AppInfo info) {
		// Does nothing for null or for an app already inited, so listeners hear of each AppInfo at
		// most once even though several success paths call this.
		if (info == null) {
			return;
		}
		if (info.inited) {
			return;
		}
		info.inited = true;
		// Iteration runs under the list lock, so add and remove calls wait until a dispatch has
		// finished.
		synchronized (mAppInitedListeners) {
			for (AppInitListener listener : mAppInitedListeners) {
				listener.onInited(info);
			}
		}
	}

	/**
	 * Builds a failure response with no result or extra data; with a null callback the error is
	 * only logged.
	 */
	private void handleException(int errCode, String subCode, BPaaSCallback callback) {
	    Log.i(TAG, "handleException code=" + errCode + ",subCode=" + subCode + ",callback=" + callback);
		if (callback != null) {
			callback.onResponse(new BPaaSResponse(errCode, subCode, null, null));
		}
	}

	/**
	 * Incremented once per startService, invoke and call, and used only to tag their log lines.
	 */
	private final AtomicInteger mIdCounter = new AtomicInteger();
	/**
	 * Holds at most one LargeChannel at a time; each "20001" event replaces it, and stopping the
	 * register service clears it.
	 */
	private LargeChannel largeChannel;

	public BPaaSApiImpl(Context context) {
		// The application context is kept so this long-lived object does not hold on to an
		// Activity.
		this.mContext = context.getApplicationContext();
	}


	/**
	 * Routes server events for start, invoke, call and stop requests. data must not be null,
	 * because a switch on a null String throws NullPointerException. "20001" opens a new
	 * LargeChannel that reads from extra, "20002" and "20003" are passed on as "10003" and
	 * "10004", and any other value is forwarded unchanged.
	 */
	private void handleLargeChannelWrap(String id, String data, Bundle extra, BPaaSCallback callback) {
		Log.i(TAG, "start handleLargeChannelWrap" + id + ",data=" + data + ",extra");
		switch (data) {
			case "20001":
				Log.i(TAG, "handleLargeChannelWrap init");
				// Both extra and callback are needed for the read; if either is missing the event
				// is only logged and no channel is created.
				if (extra != null && callback != null) {
					Log.i(TAG, "extra!=null && callback != null");
					largeChannel = new LargeChannel(id);
					largeChannel.read(extra, callback);
				} else {
					if (extra == null) {
						Log.i(TAG, "extra == null");
					}
					if (callback == null) {
						Log.i(TAG, "callback == null");
					}
				}
				break;
			case "20002":
				Log.i(TAG, "handleLargeChannelWrap SMILE_CAMERA_ERROR_MSG");
				if (callback != null) {
					callback.onEvent(id, "10003", extra);
				}
				break;
			case "20003":
				Log.i(TAG, "handleLargeChannelWrap SMILE_CAMERA_RELEASE");
				if (callback != null) {
					// Stops the channel but leaves the field set; only stopBPaaSService with the
					// register service code clears it.
					if (largeChannel != null) {
						largeChannel.stop();
					}
					callback.onEvent(id, "10004", extra);
				}
				break;
			default:
				Log.i(TAG, "handleLargeChannelWrap default");
				Log.i(TAG, "onEvent eventId=" + id + ",data=" + data + ",extra");
				if (callback != null) {
					callback.onEvent(id, data, extra);
				}
				break;
		}
	}

	/**
	 * The new appInfo always replaces the stored one, but keeps the old inited flag, so a repeated
	 * init of an already inited app does not notify listeners again.
	 */
	@Override
	public void init(final String appId, final AppInfo appInfo, final Bundle extInfo,
					  long timeoutSec, final BPaaSInitCallback callback) {
		AppInfo tempInfo = mInitedApps.get(appId);
		if (tempInfo != null) {
			appInfo.inited = tempInfo.inited;
		}
		mInitedApps.put(appId, appInfo);
		if (extInfo != null) {
			// The timestamp is only added when the caller passes an extInfo bundle; a null extInfo
			// is handed on as null.
			extInfo.putLong("bpaasStartTimestamp", System.currentTimeMillis());
		}
		final InitIpcFuture future = new InitIpcFuture(extInfo, timeoutSec, mHandler, callback,
				new IpcFuture.FutureListener<Void>() {
					// 响应返回
					@Override
					public void onResult(IpcFuture<Void> future) {
						IpcResponse response = future.getResult();
						if (response != null) {
							// 返回是否成功
							if (response.success) {
								// On success, requests queued for this appId are released before
								// the caller is told, and the app is marked inited last.
								if (mBPaaSService != null) {
									mBPaaSService.handleWaitRequests(appId);
								}
								if (callback != null) {
									callback.onSuccess();
								}
								handleAppInited(appInfo);
							} else {
								Log.e(TAG, "init fail, code=" + response.errCode + "; msg=" + response.subCode);
								if (callback != null) {
									callback.onFail(response.subCode);
								}
								if (mBPaaSService != null) {
									// Queued requests for this appId are failed with the server's
									// subCode, so they do not wait for their own timeouts.
									mBPaaSService.failWaitRequests(appId, response.subCode);
								}
							}
						} else { // 返回为空
							Log.e(TAG, "init fail response null");
							if (callback != null) {
								// A missing response is reported as E69006 to the init callback
								// and to every request queued for this appId.
								callback.onFail("E69006");
							}
							if (mBPaaSService != null) {
								mBPaaSService.failWaitRequests(appId, "E69006");
							}
						}
					}
					// 超时
					@Override 
					public void onTimeout(IpcFuture<Void> future) {
						Log.e(TAG, "init fail response timeout, count=" + mReconnectDelayCounter.getErrorCount());
						if (callback != null) {
							callback.onFail("E69007");
						}
						if (mBPaaSService != null) {
							// On timeout only the init wait entry is removed; requests queued for
							// the app are left in place.
							mBPaaSService.removeInitWaitRequest(appId);
						}
					}

					@Override
					public void onEvent(String id, String data, Bundle extra) {
					}
				});

		// The timer starts before any connect attempt, so time spent connecting counts against
		// timeoutSec.
		future.startTimeoutTimer();

		// Three cases: no channel yet (create it, register the reconnect listener, queue the init
		// and connect), channel idle and disconnected (queue and reconnect), or connected or
		// connecting (start the init request directly).
		if (mBPaaSService == null) {
			Log.i(TAG, "init channel:" + this);
			mBPaaSService = new BPaaSIpcChannel(mContext);
			mBPaaSService.addRpcListener(mIpcListener);
			mBPaaSService.addInitWaitRequest(appId, future);
			mBPaaSService.connect();
		} else if (!mBPaaSService.isConnected() && !mBPaaSService.isConnecting()) {
			Log.i(TAG, "init reconnect:" + this);
			mBPaaSService.addInitWaitRequest(appId, future);
			mBPaaSService.connect();
		} else {
			Log.i(TAG, "init start:" + this);
			mBPaaSService.startInitRequest(future);
		}
	}

	@Override
	public boolean isConnected() {
		return mBPaaSService != null && mBPaaSService.isConnected();
	}

	@Override
	public String getInitedAppId() {
		// Scans in ConcurrentHashMap order, which is unspecified, so with several inited apps any
		// one of them may be returned.
		if (mInitedApps.isEmpty()) {
			return null;
		}
		for (String appId : mInitedApps.keySet()) {
			AppInfo appInfo = mInitedApps.get(appId);
			if (appInfo == null) {
				continue;
			}
			if (appInfo.inited) {
				return appId;
			}
		}

		return null;
	}

	/**
	 * Returns the session id built from appId and serviceCode on success, or an empty string after
	 * reporting the failure to the callback.
	 */
	@Override
	public String startService(final String appId, final String serviceCode, final Bundle params, final BPaaSCallback callback) {
		final int id = mIdCounter.incrementAndGet();
		Log.i(TAG, "startService appId=" + appId + ",serviceId=" + serviceCode + ",params=" + params + ",id=" + id + ",callback=" + callback);
		final AppInfo appInfo = appId == null ? null : mInitedApps.get(appId);
		// The checks run in this order, so a null appId reports E69009 (not registered) rather
		// than E69003 (empty argument).
		if (appInfo == null) {
			Log.e(TAG, "startService fail, BPaaSService should init first");
			handleException(1001, "E69009", callback);
			return "";
		}

		if (mBPaaSService == null) {
			Log.e(TAG, "startService fail, BPaaSService not init, id=" + id);
			handleException(1001, "E69008", callback);
			return "";
		}

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serviceCode)) {
			Log.e(TAG, "startService fail, appId and serviceCode can not null!! id=" + id);
			handleException(1001, "E69003", callback);
			return "";
		}

		// A channel that is still connecting is accepted; write queues the request until it
		// connects.
		if (!mBPaaSService.isConnected() && !mBPaaSService.isConnecting()) {
			Log.e(TAG, "startService fail, BPaaSService not connected, id=" + id);
			handleException(1001, "E69010", callback);
			return "";
		}

		String sessionId = BPaaSUtils.sessionId(appId, serviceCode);
		Bundle extInfo = new Bundle();
		extInfo.putString("bpaasSessionId", sessionId);
		extInfo.putLong("bpaasStartTimestamp", System.currentTimeMillis());
		// putAll runs last, so keys in the app's own extInfo overwrite the session id or timestamp
		// if they share a name.
		extInfo.putAll(appInfo.extInfo);
		Bundle params2 = params;
		if (params2 == null) {
			params2 = new Bundle();
		}
		// A non-null params bundle from the caller is modified in place and gains this key.
		params2.putBundle("__bpaas_extInfo", extInfo);

		final StartServiceIpcFuture future = new StartServiceIpcFuture(appId, serviceCode, appInfo,
				params2, sessionId, mHandler, new IpcFuture.FutureListener<BPaaSResponse>() {
			@Override
			public void onEvent(String id, String data, Bundle extra) {
				Log.i(TAG, "onEvent eventId=" + id + ",data=" + data + ",extra");
				if (callback != null) {
					handleLargeChannelWrap(id, data, extra, callback);
				}
			}

			@Override
			public void onResult(IpcFuture<BPaaSResponse> ipcFuture) {
				// With a null callback the response is dropped, so neither a retry nor the inited
				// marking happens.
				if (callback == null) {
					return;
				}
				IpcResponse ipcResponse = ipcFuture.getResult();
				if (ipcResponse != null) {
					// 返回是否成功
					if (ipcResponse.success) {
						StartServiceIpcFuture future = (StartServiceIpcFuture) ipcFuture;
						BPaaSResponse response = (BPaaSResponse) ipcResponse.result;
						if (response != null) {
							Log.i(TAG, "startService response success, result code=" + response.getCode()
									+ "; subCode=" + response.getSubCode() + "; count=" + future.requestCount + "; id=" + id);
						} else {
							Log.i(TAG, "startService response success, result null");
						}
						// A retry reuses the same future after reset and sends it through write
						// again, which also restarts its timeout timer.
						if (needRetry(future, response)) {
							Log.d(TAG, "retry");
							future.reset();
							write(appId, future);
						} else {
							BPaaSResponse result = (BPaaSResponse) ipcResponse.result;
							callback.onResponse(result);
							// Only a final response marks the app inited; responses that lead to a
							// retry do not.
							handleAppInited(appInfo);
						}
					} else {
						Log.e(TAG, "startService fail, code=" + ipcResponse.errCode + "; subCode="
								+ ipcResponse.subCode + "; id=" + id);
						handleException(ipcResponse.errCode, ipcResponse.subCode, callback);
					}
				} else {
					Log.e(TAG, "startService fail response null, id=" + id);
					handleException(1001, "E69001", callback);
				}
			}

			@Override
			public void onTimeout(IpcFuture<BPaaSResponse> ipcFuture) {
				Log.e(TAG, "startService fail response timeout, id=" + id);
				if (callback == null) {
					return;
				}
				BPaaSResponse response = new BPaaSResponse(1001,
						"E69001", null, null);
				callback.onResponse(response);
			}
		});

		// The timeout value may be a String, Integer or Long. For example "5000" or 5000 gives
		// 5000. Any other type, or a string that fails to parse (the exception is caught), keeps
		// the 120000 default, and that default is still applied because the key is present.
		if (params != null && params.containsKey("__bpaas_ipc_timeout__")) { // 自定义超时时间进行修改
			long duration = 120000L;
			try {
				Object value = params.get("__bpaas_ipc_timeout__");

				if (value instanceof String) {
					duration = Long.parseLong((String) value);
				} else if (value instanceof Integer) {
					duration = (int) value;
				} else if (value instanceof Long) {
					duration = (long) value;
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
			future.setTimeoutDuration(duration);
			Log.i(TAG, "custom timeout " + duration);
		}

		write(appId, future);
		return sessionId;
	}

	/**
	 * Works like startService but sends a component call for an existing sessionId, which is
	 * passed in by the caller rather than created, and success does not mark the app inited.
	 */
	@Override
	public void invoke(final String appId, final String componentId, Map<String, Object> params,
					   String sessionId, final BPaaSCallback callback, boolean isInner) {
		final int id = mIdCounter.incrementAndGet();
		Log.i(TAG, "invoke appId=" + appId + ",componentId=" + componentId + ",params=" + params
				+ ",sessionId=" + sessionId + ",id=" + id + ",callback=" + callback + ",isInner=" + isInner);
		final AppInfo appInfo = appId == null ? null : mInitedApps.get(appId);
		if (appInfo == null) {
			Log.e(TAG, "startService fail, BPaaSService should init success first");
			handleException(1001, "E69009", callback);
			return;
		}

		if (mBPaaSService == null) {
			Log.e(TAG, "startService fail, BPaaSService not init, id=" + id);
			handleException(1001, "E69008", callback);
			return;
		}

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(componentId)) {
			Log.e(TAG, "startService fail, appId and serviceCode can not null!! id=" + id);
			handleException(1001, "E69003", callback);
			return;
		}

		if (!mBPaaSService.isConnected() && !mBPaaSService.isConnecting()) {
			Log.e(TAG, "startService fail, BPaaSService not connected, id=" + id);
			handleException(1001, "E69010", callback);
			return;
		}

		// The Map is turned into a new Bundle, so unlike startService the caller's params are not
		// changed.
		Bundle bundle = BPaaSUtils.map2Bundle(params);
		Bundle extInfo = new Bundle();
		extInfo.putString("bpaasSessionId", sessionId);
		// isInner is only passed to the server in extInfo; it does not change how this class
		// handles the request.
		extInfo.putBoolean("bpaasInnerInvoke", isInner);
		extInfo.putLong("bpaasStartTimestamp", System.currentTimeMillis());
		bundle.putBundle("__bpaas_extInfo", extInfo);

		final InvokeIpcFuture future = new InvokeIpcFuture(appId, componentId, appInfo,
				bundle, mHandler, new IpcFuture.FutureListener<BPaaSResponse>() {
			@Override
			public void onEvent(String id, String data, Bundle extra) {
				Log.i(TAG, "onEvent eventId=" + id + ",data=" + data + ",extra");
				if (callback != null) {
					handleLargeChannelWrap(id, data, extra, callback);
				}
			}

			@Override
			public void onResult(IpcFuture<BPaaSResponse> ipcFuture) {
				if (callback == null) {
					return;
				}
				IpcResponse ipcResponse = ipcFuture.getResult();
				if (ipcResponse != null) {
					// 返回是否成功
					if (ipcResponse.success) {
						InvokeIpcFuture future = (InvokeIpcFuture) ipcFuture;
						BPaaSResponse response = (BPaaSResponse) ipcResponse.result;
						if (response != null) {
							Log.i(TAG, "startService response success, result code=" + response.getCode()
									+ "; subCode=" + response.getSubCode() + "; count=" + future.requestCount + "; id=" + id);
						} else {
							Log.i(TAG, "startService response success, result null");
						}
						if (needRetry(future, response)) {
							Log.d(TAG, "retry");
							future.reset();
							write(appId, future);
						} else {
							callback.onResponse((BPaaSResponse) ipcResponse.result);
						}
					} else {
						Log.e(TAG, "startService fail, code=" + ipcResponse.errCode + "; subCode="
								+ ipcResponse.subCode + "; id=" + id);
						handleException(ipcResponse.errCode, ipcResponse.subCode, callback);
					}
				} else {
					Log.e(TAG, "startService fail response null, id=" + id);
					handleException(1001, "E69001", callback);
				}
			}

			@Override
			public void onTimeout(IpcFuture<BPaaSResponse> ipcFuture) {
				Log.e(TAG, "startService fail response timeout, id=" + id);
				if (callback == null) {
					return;
				}
				BPaaSResponse response = new BPaaSResponse(1001,
						"E69001", null, null);
				callback.onResponse(response);
			}
		});

		// The timeout override is read from the original Map, with the same String, Integer or
		// Long rules as in startService.
		if (params != null && params.containsKey("__bpaas_ipc_timeout__")) { // 自定义超时时间进行修改
			long duration = 120000L;
			try {
				Object value = params.get("__bpaas_ipc_timeout__");

				if (value instanceof String) {
					duration = Long.parseLong((String) value);
				} else if (value instanceof Integer) {
					duration = (int) value;
				} else if (value instanceof Long) {
					duration = (long) value;
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
			future.setTimeoutDuration(duration);
			Log.i(TAG, "custom timeout " + duration);
		}

		write(appId, future);
	}

	/**
	 * Retries when the future has not yet gone past MAX_RETRY_COUNT requests and the response is
	 * missing, or is code 1001 with subCode E69002 or E60002 while the network is up. For example,
	 * with requestCount 3 the answer is always false.
	 */
	private boolean needRetry(InvokeIpcFuture future, BPaaSResponse response) {
		if (future == null) {
			return false;
		}
		if (future.requestCount > MAX_RETRY_COUNT) {
			return false;
		}
		if (response == null) {
			return true;
		} else if (response.getCode() == 1001
				&& ("E69002".equals(response.getSubCode()) || "E60002".equals(response.getSubCode()))
				&& isNetWorkAvailable(mContext)) {
			return true;
		}
		return false;
	}

	/**
	 * With the > test, retries continue while requestCount is 0, 1 or 2.
	 */
	private static final int MAX_RETRY_COUNT = 2;

	@Override
	public void addIpcListener(IpcListener ipcListener) {
		if (mBPaaSService != null) {
			mBPaaSService.addRpcListener(ipcListener);
		}
	}

	/**
	 * Runs a caller-supplied IpcCaller over the channel. The checks are the same as in
	 * startService, but there is no retry. A successful Bundle result, even a null one, is wrapped
	 * as code 1000 with subCode E00000.
	 */
	@Override
	public void call(final String appId, final IpcCaller caller, Bundle params, final BPaaSCallback callback) {
		final int id = mIdCounter.incrementAndGet();
		Log.i(TAG, "call appId=" + appId + ",id=" + id + ",callback=" + callback);
		final AppInfo appInfo = appId == null ? null : mInitedApps.get(appId);
		if (appInfo == null) {
			Log.e(TAG, "call fail, BPaaSService should init first");
			handleException(1001, "E69009", callback);
			return;
		}
		if (mBPaaSService == null) {
			Log.e(TAG, "call fail, BPaaSService not init, id=" + id);
			handleException(1001, "E69008", callback);
			return;
		}
		if (TextUtils.isEmpty(appId)) {
			Log.e(TAG, "call fail, appId and serviceCode can not null!! id=" + id);
			handleException(1001, "E69003", callback);
			return;
		}
		if (!mBPaaSService.isConnected() && !mBPaaSService.isConnecting()) {
			Log.e(TAG, "call fail, BPaaSService not connected, id=" + id);
			handleException(1001, "E69010", callback);
			return;
		}

		CallIpcFuture future = new CallIpcFuture(caller, mHandler, new IpcFuture.FutureListener<Bundle>() {
			@Override
			public void onEvent(String id, String data, Bundle extra) {
				Log.i(TAG, "onEvent eventId=" + id + ",data=" + data + ",extra");
				if (callback != null) {
					handleLargeChannelWrap(id, data, extra, callback);
				}
			}

			@Override
			public void onResult(IpcFuture<Bundle> ipcFuture) {
				if (callback == null) {
					return;
				}
				IpcResponse ipcResponse = ipcFuture.getResult();
				if (ipcResponse != null) {
					// 返回是否成功
					if (ipcResponse.success) {
						Bundle result = (Bundle) ipcResponse.result;
						if (result != null) {
							Log.i(TAG, "call response success, result code=" + result);
						} else {
							Log.i(TAG, "call response success, result null");
						}
						BPaaSResponse response = new BPaaSResponse(1000, "E00000", result, null);
						callback.onResponse(response);
						handleAppInited(appInfo);
					} else {
						Log.e(TAG, "call fail, code=" + ipcResponse.errCode + "; subCode="
								+ ipcResponse.subCode + "; id=" + id);
						handleException(ipcResponse.errCode, ipcResponse.subCode, callback);
					}
				} else {
					Log.e(TAG, "call fail response null, id=" + id);
					handleException(1001, "E69001", callback);
				}
			}

			@Override
			public void onTimeout(IpcFuture<Bundle> ipcFuture) {
				Log.e(TAG, "call fail response timeout, id=" + id);
				if (callback == null) {
					return;
				}
				BPaaSResponse response = new BPaaSResponse(1001,
						"E69001", null, null);
				callback.onResponse(response);
			}
		});

		if (params != null && params.containsKey("__bpaas_ipc_timeout__")) {
			long duration = 120000L;
			try {
				Object value = params.get("__bpaas_ipc_timeout__");

				if (value instanceof String) {
					duration = Long.parseLong((String) value);
				} else if (value instanceof Integer) {
					duration = (int) value;
				} else if (value instanceof Long) {
					duration = (long) value;
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
			future.setTimeoutDuration(duration);
			Log.i(TAG, "custom timeout " + duration);
		}
		write(appId, future);
	}

	/**
	 * The single send path for start, invoke, call and stop. It does nothing when there is no
	 * channel yet or no future.
	 */
	private void write(String appId, IpcFuture future) {
		if (mBPaaSService == null) {
			return;
		}
		if (future == null) {
			return;
		}
		// The timer is started whether the request is sent now or queued, so queued requests also
		// time out.
		future.startTimeoutTimer();
		if (mBPaaSService.isConnected()) {
			mBPaaSService.write(future);
		} else {
			// Requests made while the channel is still connecting are queued under their appId
			// until the channel releases them.
			mBPaaSService.addWaitRequest(appId, future);
		}
	}

	@Override
	public void stopBPaaSService(final String sessionId, final String appId, final String serviceCode,
								  Bundle params, final BPaaSCallback callback) {
		Log.i(TAG, "stopBPaaSService appId=" + appId + ",serviceId=" + serviceCode
				+ ",params=" + params + ",callback=" + callback + ",sessionId=" + sessionId);
		// The large channel is stopped before any validation, so it is closed even if the stop
		// request itself is then rejected.
		if (TextUtils.equals(serviceCode, "BPaaSFaceSmileRegister2D")) {
			if (largeChannel != null) {
				largeChannel.stop();
				largeChannel = null;
			}
		}
		final AppInfo appInfo = appId == null ? null : mInitedApps.get(appId);
		if (appInfo == null) {
			Log.e(TAG, "stopBPaaSService fail, BPaaSService should init first");
			handleException(1001, "E69009", callback);
			return;
		}

		if (mBPaaSService == null) {
			Log.e(TAG, "stopBPaaSService fail, BPaaSService not init");
			this.handleException(1001, "E69008", callback);
			return;
		}

		if (!mBPaaSService.isConnected() && !mBPaaSService.isConnecting()) {
			Log.e(TAG, "stopBPaaSService fail, BPaaSService not connected");
			this.handleException(1001, "E69010", callback);
			return;
		}

		// 停止动作时，移除等待队列中的请求
		boolean removeRt = this.mBPaaSService.removeRequest(appId, sessionId);
		Log.e(TAG, "stopBPaaSService removeRt=" + removeRt);

		Bundle extInfo = new Bundle();
		extInfo.putString("bpaasSessionId", sessionId);
		extInfo.putLong("bpaasStartTimestamp", System.currentTimeMillis());

		// No custom timeout is read for stop; the future's own default applies.
		StopServiceIpcFuture future = new StopServiceIpcFuture(appId, serviceCode, params, extInfo, mHandler,
				new IpcFuture.FutureListener<BPaaSResponse>() {
			@Override
			public void onEvent(String id, String data, Bundle extra) {
				if (callback != null) {
					handleLargeChannelWrap(id, data, extra, callback);
				}
			}

			@Override
			public void onResult(IpcFuture<BPaaSResponse> ipcFuture) {
				if (callback == null) {
					return;
				}
				IpcResponse ipcResponse = ipcFuture.getResult();
				if (ipcResponse != null) {
					if (ipcResponse.success) {
						BPaaSResponse response = (BPaaSResponse) ipcResponse.result;
						if (response != null) {
							Log.i(TAG, "stopBPaaSService response success, result code=" + response.getCode()
									+ "; subCode=" + response.getSubCode());
						} else {
							Log.i(TAG, "stopBPaaSService response success, result null");
						}
						callback.onResponse((BPaaSResponse) ipcResponse.result);
						handleAppInited(appInfo);
					} else {
						Log.e(TAG, "stopBPaaSService fail, code=" + ipcResponse.errCode
								+ "; subCode=" + ipcResponse.subCode);
						handleException(ipcResponse.errCode, ipcResponse.subCode, callback);
					}
				} else {
					Log.e(TAG, "stopBPaaSService fail response null");
					BPaaSApiImpl.this.handleException(1001, "E69001", callback);
				}
			}

			@Override
			public void onTimeout(IpcFuture<BPaaSResponse> ipcFuture) {
				Log.e(TAG, "startService fail response timeout");
				if (callback == null) {
					return;
				}
				BPaaSResponse response = new BPaaSResponse(1001,
						"E69001", null, null);
				callback.onResponse(response);
			}
		});

		write(appId, future);
	}

	@Override
	public void addAppInitedListener(AppInitListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (mAppInitedListeners) {
			// The list is copy-on-write and also locked here, so a listener added while a dispatch
			// is running waits for it to finish.
			mAppInitedListeners.add(listener);
		}
	}

	@Override
	public void removeAppInitedListener(AppInitListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (mAppInitedListeners) {
			mAppInitedListeners.remove(listener);
		}
	}

	@SuppressLint("MissingPermission")
	private static boolean isNetWorkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same rule as the InvokeIpcFuture overload, but written with an early return: a code other
	 * than 1001 means no retry, and only subCode E69002 or E60002 with an active network allows
	 * one.
	 */
	private boolean needRetry(StartServiceIpcFuture pStartServiceFuture, BPaaSResponse response) {
		if (pStartServiceFuture == null) {
			return false;
		}

		if (pStartServiceFuture.requestCount > MAX_RETRY_COUNT) {
			return false;
		}

		if (response == null) {
			return true;
		} else if (response.getCode() != 1001) {
			return false;
		}

		String subCode = response.getSubCode();
		return ("E69002".equals(subCode)
				|| "E60002".equals(subCode))
				&& isNetWorkAvailable(mContext);
	}

	/**
	 * Static, so the logger applies to every instance through the shared Log class.
	 */
	public static void setLogger(Logger logger) {
		Log.setLogger(logger);
	}
}
