/*
 * Wraps a remote Android service, reached through a fixed intent action and package, behind
 * asynchronous client calls for face detection and verification, feature-database management,
 * queries, general calls, camera and scan registration, and an embedded booth view. Most public
 * entry points post their work to one private HandlerThread. When no binder is held, that runnable
 * calls bindService, which blocks the worker until the connection callback releases a latch or
 * TIMEOUT expires, and then queues the matching do* step. Pending detect and verify callbacks sit
 * in zimId-keyed maps so that handleException can fail them all on a service error or disconnect.
 * After a disconnect the service is bound again when a connect callback, event listeners or a
 * remembered detect request still need it.
 */
package com.alipay.zoloz.smile2pay.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.zoloz.scan2pay.ScanCallback;
import com.alipay.zoloz.scan2pay.ZolozScan;
import com.alipay.zoloz.smile2pay.ISmile2PayService;
import com.alipay.zoloz.smile2pay.MetaInfoCallback;
import com.alipay.zoloz.smile2pay.QueryCallback;
import com.alipay.zoloz.smile2pay.ZolozConnectCallback;
import com.alipay.zoloz.smile2pay.booth.BoothCallback;
import com.alipay.zoloz.smile2pay.booth.BoothMetaInfoCallback;
import com.alipay.zoloz.smile2pay.booth.BoothView;
import com.alipay.zoloz.smile2pay.booth.IBoothCallback;
import com.alipay.zoloz.smile2pay.camera.CameraPreviewCallback;
import com.alipay.zoloz.smile2pay.camera.ZolozCamera;
import com.alipay.zoloz.smile2pay.detect.DetectCallback;
import com.alipay.zoloz.smile2pay.detect.FaceAttr;
import com.alipay.zoloz.smile2pay.detect.IDetectCallback;
import com.alipay.zoloz.smile2pay.event.SmileEventCallback;
import com.alipay.zoloz.smile2pay.event.SmileEventCallbackStub;
import com.alipay.zoloz.smile2pay.feature.FeatureCallback;
import com.alipay.zoloz.smile2pay.feature.FeatureListInfo;
import com.alipay.zoloz.smile2pay.feature.ZolozFeature;
import com.alipay.zoloz.smile2pay.general.GeneralCallback;
import com.alipay.zoloz.smile2pay.general.GeneralResponse;
import com.alipay.zoloz.smile2pay.general.IGeneralCallback;
import com.alipay.zoloz.smile2pay.logger.Log;
import com.alipay.zoloz.smile2pay.logger.Logger;
import com.alipay.zoloz.smile2pay.query.IQueryCallback;
import com.alipay.zoloz.smile2pay.verify.IVerifyCallback;
import com.alipay.zoloz.smile2pay.verify.Smile2PayResponse;
import com.alipay.zoloz.smile2pay.verify.VerifyCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZolozImpl {

    private static final String TAG                        = "Zoloz";

    /**
     * Package and action placed on the bind Intent. setPackage limits resolution to a service
     * inside that one package, so the binding never falls through to another app exposing the same
     * action.
     */
    private static final String SMILE2PAY_PACKAGE          = "com.alipay.zoloz.smile";
    private static final String SMILE2PAY_ACTION           = "com.alipay.zoloz.smile2pay.Smile2PayService";

    /**
     * Fixed map keys used by the entry points that take no zimId. Detect-family keys go into
     * mDetectCallbacks and verify-family keys into mVerifyCallbacks, so that handleException can
     * find the callback when the service fails.
     */
    private static final String ZIM_ID_LOCAL_DETECT        = "zim_id_local_detect";

    private static final String ZIM_ID_LOCAL_VERIFY        = "zim_id_local_verify";

    private static final String ZIM_ID_SPEEDY_VERIFY       = "zim_id_speedy_verify";

    /**
     * The feature keys keep a FeatureCallback in mVerifyCallbacks only for the length of the
     * remote call. The finally block of each do*Feature method removes them again, so they guard
     * against a disconnect during the call and nothing longer.
     */
    private static final String ZIM_ID_INSERT_FEATURE      = "zim_id_insert_feature";

    private static final String ZIM_ID_LOAD_FEATURE        = "zim_id_load_feature";

    private static final String ZIM_ID_RELEASE_FEATURE     = "zim_id_release_feature";

    private static final String ZIM_ID_REMOVE_FEATURE      = "zim_id_remove_feature";

    private static final String ZIM_ID_SET_FEATURE_ORDER   = "zim_id_set_feature_order";

    /**
     * Number of seconds bindService waits on the connection latch. After a timeout the worker
     * carries on, and the queued do* step finds mSmileToPayService still null and reports an error
     * code through its callback.
     */
    private static final int    TIMEOUT                    = 15;

    /**
     * Application context, so holding this object or binding through it never keeps an Activity
     * alive. ZolozScan and ZolozCamera are initialised from it as well.
     */
    private final Context       mContext;

    /**
     * Handler on the single "zoloz_instance" worker thread. Every binding and most remote calls
     * run here one after another, which is why entry points post rather than call directly.
     */
    private final Handler       mHandler;

    /**
     * Main-thread handler. It is used only to add the BoothView to the caller's view hierarchy,
     * since view changes must happen on the UI thread.
     */
    private final Handler       mMainHandler;

    /**
     * Binder proxy set in onServiceConnected and cleared by unbindService and
     * onServiceDisconnected. Every path treats null as "not bound" and either binds or reports an
     * error code.
     */
    private ISmile2PayService   mSmileToPayService;

    /**
     * Merchant info last stored by setMerchantInfo. It is sent to the service's install() on each
     * fresh connection and on install() calls made while already bound.
     */
    private Map<String, Object> mExtInfo                   = new HashMap<>();

    /**
     * Connection object of the latest bind attempt. Each attempt creates a new one with its own
     * one-shot latch.
     */
    private ZolozServiceConnection mServiceConnection;

    /**
     * Pending verify and feature callbacks keyed by zimId or by a fixed key. Verify and feature
     * calls clear mDetectCallbacks when they start, and detect calls clear this map, so only one
     * family is pending at a time.
     */
    private Map<String, VerifyCallback> mVerifyCallbacks   = new ConcurrentHashMap<>();

    /**
     * Pending detect callbacks keyed by zimId. Entries leave this map only through handleException
     * or through the clear() done when a verify or feature call starts.
     */
    private Map<String, DetectCallback> mDetectCallbacks   = new ConcurrentHashMap<>();

    /**
     * Listener registry handed to the service's register() on each connection. While it is
     * non-empty, a disconnect triggers an automatic rebind.
     */
    private final SmileEventCallbackStub mSmileEventCallback = new SmileEventCallbackStub();

    /**
     * Told onConnect(true, name) after each connection and onConnect(false, name) after each
     * disconnect. Its mere presence is enough to make onServiceDisconnected rebind.
     */
    private ZolozConnectCallback mConnectCallback;

    /**
     * Together with mLastVerifyCallback, holds the retry state used by processResponseForXpaas
     * when a verify runs with ignoreManyCall. It stores the response whose subCode marked a retry.
     */
    private Smile2PayResponse    mFailedResponse;

    /**
     * Callback of the verify whose response marked a retry. The next non-retry response is sent to
     * it instead of to the callback that produced that response.
     */
    private VerifyCallback       mLastVerifyCallback;

    /**
     * Last detect request whose config had only_detect_entry set to Boolean true. It is replayed
     * after every new connection and forgotten when a command with commandCode 0 runs.
     */
    private LastDetectEntity     lastDetectEntity;

    /**
     * Created on the first scan registration and reused after that. It works independently of the
     * service binding.
     */
    private ZolozScan            mZolozScan;

    /**
     * Single slot for the outstanding query. A newer query overwrites it, and the first success or
     * error that arrives is delivered to whatever callback is stored then, after which the slot is
     * cleared.
     */
    private QueryCallback mQueryCallback;

    /**
     * Cached booth meta-info JSON. It is stored only when the JSON has both "sn" and "bizTid", so
     * a cache hit never needs a remote call.
     */
    private String boothMetaInfo;

    /**
     * Single slot shared by call() and cancel(). Events are forwarded to it repeatedly, and the
     * first response clears it.
     */
    private GeneralCallback mGeneralCallback;

    /**
     * Callback of the booth currently shown. boothInvoke reports connection errors to it, and
     * boothDestroy releases and clears it.
     */
    private BoothCallback mBoothCallback;

    /**
     * Starts the worker thread as a daemon, so it never keeps the process's VM from exiting. It
     * runs at maximum priority because detection callbacks and service calls queue on it.
     */
    public ZolozImpl(Context context) {
        mContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("zoloz_instance");
        handlerThread.setDaemon(true);
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        Log.w(TAG, "new ZolozImpl() : HandlerThread(zoloz_instance).start()");
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static, so the logger applies process-wide through the shared Log wrapper, not to this
     * instance alone.
     */
    public static void setLogger(Logger logger) {
        Log.setLogger(logger);
    }

    /**
     * Every feature operation follows the same order on the worker: clear pending detect
     * callbacks, park this callback under its fixed key so a disconnect during the call can fail
     * it, then bind if needed. After a fresh bind the operation is posted rather than run inline,
     * so it queues behind the install and listener registration that onServiceConnected placed at
     * the front of the queue.
     */
    public void insertFeature(final String db, final FeatureListInfo faceFeatureList,
                              final FeatureCallback callback) {
        Log.i(TAG, "insertFeature() begin, databaseName=" + db);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "insertFeature() in worker thread begin, databaseName=" + db
                      + ", mSmileToPayService=" + mSmileToPayService);
                mDetectCallbacks.clear();
                // FeatureCallback is passed where VerifyCallback is expected, so feature callbacks
                // share the verify map and receive the same 1001 failure response from
                // handleException.
                mVerifyCallbacks.put(ZIM_ID_INSERT_FEATURE, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        // bindService has returned by this point, either connected or timed out.
                        // Posting the step puts it after the front-of-queue setup from
                        // onServiceConnected, and a timeout shows up as a null service inside
                        // doInsertFeature.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doInsertFeature(db, faceFeatureList, callback);
                            }
                        });
                    } else {
                        doInsertFeature(db, faceFeatureList, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Same bind-then-post pattern as insertFeature, using ZIM_ID_LOAD_FEATURE and
     * ZolozFeature.loadFeature. Any throwable on the worker becomes FEATURE_ERROR.
     */
    public void loadFeature(final String db, final FeatureListInfo faceFeatureList,
                            final FeatureCallback callback) {
        Log.i(TAG, "loadFeature() begin, databaseName=" + db);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadFeature() in worker thread begin, databaseName=" + db
                      + ", mSmileToPayService=" + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_LOAD_FEATURE, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doLoadFeature(db, faceFeatureList, callback);
                            }
                        });
                    } else {
                        doLoadFeature(db, faceFeatureList, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Same pattern with ZIM_ID_REMOVE_FEATURE. The face id list goes to ZolozFeature.removeFeature
     * unchanged, so an empty or null list is whatever that call makes of it.
     */
    public void removeFeature(final String db, final List<String> faceIds,
                              final FeatureCallback callback) {
        Log.i(TAG, "insertFeature() begin, databaseName=" + db);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "insertFeature() in worker thread begin, databaseName=" + db
                           + ", mSmileToPayService=" + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_REMOVE_FEATURE, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doRemoveFeature(db, faceIds, callback);
                            }
                        });
                    } else {
                        doRemoveFeature(db, faceIds, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Same pattern with ZIM_ID_RELEASE_FEATURE, passing only the database name to
     * ZolozFeature.releaseFeature.
     */
    public void releaseFeature(final String db, final FeatureCallback callback) {
        Log.i(TAG, "releaseFeature() begin, databaseName=" + db);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "releaseFeature() in worker thread begin, databaseName=" + db
                           + ", mSmileToPayService=" + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_RELEASE_FEATURE, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doReleaseFeature(db, callback);
                            }
                        });
                    } else {
                        doReleaseFeature(db, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Same pattern with ZIM_ID_SET_FEATURE_ORDER. The ordered database names go unchanged to
     * ZolozFeature.setFeatureOrder, and no database name is logged.
     */
    public void setFeatureOrder(final List<String> faceDbOrder, final FeatureCallback callback) {
        Log.i(TAG, "insertFeature() begin");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "insertFeature() in worker thread begin, mSmileToPayService="
                           + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_SET_FEATURE_ORDER, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doSetFeatureOrder(faceDbOrder, callback);
                            }
                        });
                    } else {
                        doSetFeatureOrder(faceDbOrder, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Sends a raw command map to the service. No callback belongs to a command, so a failure here
     * calls handleException with both callbacks null, which fails every pending detect and verify
     * callback instead.
     */
    public void command(final Map<String, Object> config) {
        Log.i(TAG, "command() begin, params="
                    + (null == config ? "null" : TextUtils.join(",", config.entrySet()))
                    + ", mSmileToPayService=" + mSmileToPayService);
        // The joined parameter string is built once on the caller's thread so the worker's log
        // line does not have to iterate a map the caller may still be changing.
        final String p = (null == config ? "null" : TextUtils.join(",", config.entrySet()));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "command() in worker thread begin, params=" + p + ", mSmileToPayService="
                           + mSmileToPayService);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doCommand(config);
                            }
                        });
                    } else {
                        doCommand(config);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, null, null);
                }
            }
        });
    }

    /**
     * Asynchronous query. Results come back through the single mQueryCallback slot, and a
     * throwable on the worker is reported straight to queryCallback as onError(-1, the
     * connection-error message).
     */
    public void query(final int queryType, final Map<String, Object> params,
                      final QueryCallback queryCallback) {
        Log.i(TAG, "query() begin, action=" + queryType
                + " params:" + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "query() in worker thread begin");
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doQuery(queryType, params, queryCallback);
                            }
                        });
                    } else {
                        doQuery(queryType, params, queryCallback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    if (null != queryCallback) {
                        queryCallback.onError(-1, "smile服务连接异常");
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and never binds. It returns null when no binding exists yet or
     * the remote call throws RemoteException. For example, calling it before any asynchronous call
     * has connected returns null.
     */
    public Map querySync(Map params) {
        Log.i(TAG, "querySync(), params:"
             + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );

        if (null == mSmileToPayService) {
            return null;
        } else {
            try {
                return mSmileToPayService.querySync(params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * General-purpose remote call. A throwable on the worker is turned into a GeneralResponse with
     * success false and SMILE_APP_ERROR, delivered directly to the passed callback rather than
     * through mGeneralCallback.
     */
    public void call(final int callType, final Map<String, Object> config,
                     final GeneralCallback callback) {
        Log.i(TAG, "call() begin, type=" + callType
             + " params:" + (null == config ? null : TextUtils.join(",", config.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "call() in worker thread begin");
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doCall(callType, config, callback);
                            }
                        });
                    } else {
                        doCall(callType, config, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleFailedCall(ZCodeConstants.SMILE_APP_ERROR, callback);
                }
            }
        });
    }

    /**
     * Mirror of call() that invokes the service's cancel(). It stores its callback in the same
     * mGeneralCallback slot, so the next response from either remote operation goes to the
     * callback stored most recently.
     */
    public void cancel(final int callType, final Map<String, Object> config,
                     final GeneralCallback callback) {
        Log.i(TAG, "cancel() begin, type=" + callType
                   + " params:" + (null == config ? null : TextUtils.join(",", config.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "cancel() in worker thread begin");
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doCancel(callType, config, callback);
                            }
                        });
                    } else {
                        doCancel(callType, config, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleFailedCall(ZCodeConstants.SMILE_APP_ERROR, callback);
                }
            }
        });
    }

    /**
     * Stores the callback in the single query slot before the remote call, so the stub's results,
     * which may arrive on a binder thread and not on mHandler, can find it through
     * handleSuccessQuery and handleFailedQuery.
     */
    private void doQuery(int type, Map<String, Object> config, QueryCallback callback) {
        Log.i(TAG, "doQuery() begin");
        if (null == mSmileToPayService && null != callback) {
            callback.onError(-1, "smile服务连接异常");
        } else {
            try {
                mQueryCallback = callback;

                mSmileToPayService.query(type, config, new IQueryCallback.Stub() {
                    @Override
                    public void onError(int code, String message) throws RemoteException {
                        handleFailedQuery(code, message);
                    }

                    @Override
                    public void onQuery(Map data) throws RemoteException {
                        handleSuccessQuery(data);
                    }
                });

            } catch (Exception e) {
                Log.w(TAG, e);
                handleFailedQuery(-1, "smile服务连接异常");
            }
        }
    }

    /**
     * Delivers once and then empties the slot, so a repeated onQuery or a later onError from the
     * service finds nothing and is dropped. The log prints the result size, or -1 for a null map.
     */
    private void handleSuccessQuery(Map params) {
        Log.i(TAG, "handleSuccessQuery()...result:" + (null == params ? -1 : params.size()));
        if (null != mQueryCallback) {
            mQueryCallback.onQuery(params);
            mQueryCallback = null;
        }
    }

    /**
     * Same one-shot delivery as handleSuccessQuery, carrying the service's own code and message
     * through unchanged.
     */
    private void handleFailedQuery(int code, String message) {
        Log.i(TAG, "handleFailedQuery()...code:" + code + " message:" + message);
        if (null != mQueryCallback) {
            mQueryCallback.onError(code, message);
            mQueryCallback = null;
        }
    }

    /**
     * onEvent forwards every event to mGeneralCallback without clearing it, while onResponse goes
     * through handleSuccessCall, which clears it. A caller can therefore receive any number of
     * events followed by one final response.
     */
    private void doCall(int callType, Map<String, Object> config, GeneralCallback callback) {
        Log.i(TAG, "doCall() begin");
        if (null == mSmileToPayService && null != callback) {
            handleFailedCall(ZCodeConstants.SMILE_APP_ERROR, callback);
        } else {
            try {
                mGeneralCallback = callback;
                mSmileToPayService.call(callType, config, new IGeneralCallback.Stub() {
                    @Override
                    public void onResponse(GeneralResponse response) throws RemoteException {
                        handleSuccessCall(response);
                    }

                    @Override
                    public void onEvent(Map event) throws RemoteException {
                        if (null != mGeneralCallback) {
                            mGeneralCallback.onEvent(event);
                        }
                    }
                });

            } catch (Exception e) {
                Log.w(TAG, e);
                handleFailedCall(ZCodeConstants.VERIFY_ERROR, callback);
            }
        }
    }

    /**
     * Same stub wiring as doCall, so a cancel's events and final response arrive through the same
     * mGeneralCallback slot.
     */
    private void doCancel(int callType, Map<String, Object> config, GeneralCallback callback) {
        Log.i(TAG, "doCall() begin");
        if (null == mSmileToPayService && null != callback) {
            handleFailedCall(ZCodeConstants.SMILE_APP_ERROR, callback);
        } else {
            try {
                mGeneralCallback = callback;
                mSmileToPayService.cancel(callType, config, new IGeneralCallback.Stub() {
                    @Override
                    public void onResponse(GeneralResponse response) throws RemoteException {
                        handleSuccessCall(response);
                    }

                    @Override
                    public void onEvent(Map event) throws RemoteException {
                        if (null != mGeneralCallback) {
                            mGeneralCallback.onEvent(event);
                        }
                    }
                });

            } catch (Exception e) {
                Log.w(TAG, e);
                handleFailedCall(ZCodeConstants.VERIFY_ERROR, callback);
            }
        }
    }

    /**
     * One-shot: the first response empties the slot, so later responses and events from that stub
     * are not delivered.
     */
    private void handleSuccessCall(GeneralResponse response) {
        if (null != mGeneralCallback) {
            mGeneralCallback.response(response);
            mGeneralCallback = null;
        }
    }

    /**
     * Builds the failure response from ZCodeConstants.getMessage(subCode). It goes only to the
     * callback passed in, leaving mGeneralCallback as it was. A null callback makes this a no-op.
     */
    private void handleFailedCall(String subCode, GeneralCallback callback) {
        String subMsg = ZCodeConstants.getMessage(subCode);
        if (null != callback) {
            callback.response(new GeneralResponse(false, subCode, subMsg, null));
        }
    }

    /**
     * Stores the merchant info first. On a fresh bind, onServiceConnected then sends mExtInfo
     * through install() itself; when already bound, install is called here directly. A null
     * extInfo keeps the previously stored info.
     */
    public void install(final Map<String, Object> extInfo) {
        Log.d(TAG, "Zoloz.install() : extInfo=" + extInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setMerchantInfo(extInfo);
                if (null == mSmileToPayService) {
                    bindService();
                } else {
                    try {
                        mSmileToPayService.install(mExtInfo);
                    } catch (RemoteException e) {
                        Log.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Local detect under the fixed ZIM_ID_LOCAL_DETECT key with verifyMode 1. Starting a detect
     * clears every pending verify and feature callback without notifying them.
     */
    public void detect(final Map<String, Object> config, final DetectCallback callback) {
        final String p = (null == config ? "null" : TextUtils.join(",", config.keySet()));
        Log.i(TAG, "detect(Local) begin, params=" + p);
        // A null config is replaced by a fresh map. A non-null one is the caller's own map, and
        // verifyMode is written into it on the caller's thread before the post.
        final Map<String, Object> extInfo = (null == config ? new HashMap<String, Object>() : config);
        extInfo.put("verifyMode", 1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "detect(Local) in worker thread begin, params=" + p
                           + ", mSmileToPayService=" + mSmileToPayService);
                mVerifyCallbacks.clear();
                mDetectCallbacks.put(ZIM_ID_LOCAL_DETECT, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doDetect(ZIM_ID_LOCAL_DETECT, extInfo, callback);
                            }
                        });
                    } else {
                        doDetect(ZIM_ID_LOCAL_DETECT, extInfo, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, callback, null);
                }
            }
        });
    }

    /**
     * Local verify under ZIM_ID_LOCAL_VERIFY with verifyMode 1, written into the caller's map when
     * one is given. It clears pending detect callbacks before registering this one.
     */
    public void verify(final Map<String, Object> config, final VerifyCallback callback) {
        Log.i(TAG, "verify(Local) begin, params="
                   + (null == config ? "null" : TextUtils.join(",", config.keySet())));
        final Map<String, Object> extInfo = (null == config ? new HashMap<String, Object>() : config);
        extInfo.put("verifyMode", 1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "verify(Local) in worker thread begin:  mSmileToPayService="
                           + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_LOCAL_VERIFY, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doVerify(ZIM_ID_LOCAL_VERIFY, extInfo, callback);
                            }
                        });
                    } else {
                        doVerify(ZIM_ID_LOCAL_VERIFY, extInfo, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Verify variant under ZIM_ID_SPEEDY_VERIFY. Instead of setting verifyMode it writes zimMode
     * "lite" into the config, then goes through the same doVerify path as the other verifies.
     */
    public void speedyVerify(final Map<String, Object> config, final VerifyCallback callback) {
        Log.i(TAG, "speedyVerify() begin, params="
              + (null == config ? "null" : TextUtils.join(",", config.entrySet())));
        final Map<String, Object> extInfo = (null == config ? new HashMap<String, Object>() : config);
        extInfo.put("zimMode", "lite");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "speedyVerify() in worker thread begin:  mSmileToPayService="
                           + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(ZIM_ID_SPEEDY_VERIFY, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doVerify(ZIM_ID_SPEEDY_VERIFY, extInfo, callback);
                            }
                        });
                    } else {
                        doVerify(ZIM_ID_SPEEDY_VERIFY, extInfo, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * The config is also stored as merchant info on the worker, so a bind triggered here installs
     * with this config. A throwable escaping the worker step is reported as onMetaInfo(null,
     * {subCode: GET_METAINFO_ERROR2, subMsg}).
     */
    public void getMetaInfo(final Map<String, Object> config,
                            final MetaInfoCallback getMetaInfoCallback) {
        Log.i(TAG, "getMetaInfo() begin, params="
                   + (null == config ? "null" : TextUtils.join(",", config.entrySet())));
        final String p = (null == config ? "null" : TextUtils.join(",", config.entrySet()));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setMerchantInfo(config);
                Log.i(TAG, "getMetaInfo() in worker thread begin, params=" + p
                           + ", mSmileToPayService=" + mSmileToPayService);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doGetMetaInfo(config, getMetaInfoCallback);
                            }
                        });
                    } else {
                        doGetMetaInfo(config, getMetaInfoCallback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    Map<String, Object> err = new HashMap<>(2);
                    err.put("subCode", ZCodeConstants.GET_METAINFO_ERROR2);
                    err.put("subMsg", ZCodeConstants.getMessage(ZCodeConstants.GET_METAINFO_ERROR2));
                    try {
                        getMetaInfoCallback.onMetaInfo(null, err);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
            }
        });
    }

    /**
     * With a null or empty zimId nothing is detected. The call becomes command({commandCode: 0}),
     * which forgets lastDetectEntity, and the callback is neither stored nor invoked. For example,
     * detect("", null, cb) sends only that command.
     */
    public void detect(final String zimId, final Map<String, Object> config,
                       final DetectCallback callback) {
        final String p = (null == config ? "null" : TextUtils.join(",", config.keySet()));
        Log.i(TAG, "detect() begin, zimId=" + zimId + ", params=" + p);

        if (TextUtils.isEmpty(zimId)) {
            Map<String, Object> cameraConfig = config;
            if (null == cameraConfig) {
                cameraConfig = new HashMap<>();
            }

            cameraConfig.put("commandCode", 0);
            command(cameraConfig);

            return;
        }

        // The zimId variants use verifyMode 0, unlike the local ones that use 1. As with the local
        // detect, a caller-supplied map is changed in place.
        final Map<String, Object> extInfo = null == config ? new HashMap<String, Object>() : config;
        extInfo.put("verifyMode", 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "detect() in worker thread begin, zimId=" + zimId + ", params=" + p
                           + ", mSmileToPayService=" + mSmileToPayService);
                mVerifyCallbacks.clear();
                mDetectCallbacks.put(zimId, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doDetect(zimId, extInfo, callback);
                            }
                        });
                    } else {
                        doDetect(zimId, extInfo, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, callback, null);
                }
            }
        });
    }

    /**
     * Verify for a caller-supplied zimId. The callback is stored under that zimId, so a second
     * verify with the same zimId replaces the first entry in mVerifyCallbacks.
     */
    public void verify(final String zimId, final Map<String, Object> config,
                       final VerifyCallback callback) {
        final String p = (null == config ? "null" : TextUtils.join(",", config.keySet()));
        Log.i(TAG, "verify() begin, zimId=" + zimId + ", params=" + p);
        final Map<String, Object> extInfo = null == config ? new HashMap<String, Object>() : config;
        extInfo.put("verifyMode", 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "verify() in worker thread begin, zimId=" + zimId + ", params=" + p
                           + ", mSmileToPayService=" + mSmileToPayService);
                mDetectCallbacks.clear();
                mVerifyCallbacks.put(zimId, callback);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doVerify(zimId, extInfo, callback);
                            }
                        });
                    } else {
                        doVerify(zimId, extInfo, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    handleException(ZCodeConstants.SMILE_APP_ERROR, null, callback);
                }
            }
        });
    }

    /**
     * Always throws, directing callers to the overload that also takes a config map.
     */
    @Deprecated
    public void register(final int frameType, CameraPreviewCallback cameraPreviewCallback) {
        throw new RuntimeException(
            "Please call register(int, Map<String, Object>, CameraPreviewCallback) instead.");
    }

    /**
     * Runs on the caller's thread and does not need the service binding; the camera singleton
     * handles removal.
     */
    public void unregister(CameraPreviewCallback cameraPreviewCallback) {
        ZolozCamera.getInstance().unregister(cameraPreviewCallback);
    }

       /**
        * Registers a camera preview callback once the service is bound. A throwable on the worker,
        * including one from doRegister, is reported as error(-2, the exception message, null).
        */
       public void register(final int frameType, final Map<String, Object> config,
                         final CameraPreviewCallback cameraPreviewCallback) {
        Log.i(TAG, "register() begin, frameType=" + frameType);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "register() in worker thread begin, frameType=" + frameType);
                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doRegister(frameType, config, cameraPreviewCallback);
                            }
                        });
                    } else {
                        doRegister(frameType, config, cameraPreviewCallback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    cameraPreviewCallback.error(-2, e.getMessage(), null);
                }
            }
        });
    }

    /**
     * Removes the listener at once on the caller's thread. If listeners remain and no binding
     * exists, a bind is scheduled so that onServiceConnected can hand the registry to the service.
     */
    public boolean unregister(final SmileEventCallback callback) {
        boolean ret = mSmileEventCallback.unregister(callback);
        if (!mSmileEventCallback.isEmpty() && null == mSmileToPayService) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindService();
                }
            });
        }
        return ret;
    }

    /**
     * Schedules a bind whenever none exists, whatever the registry returned. When already bound,
     * no service call is made here, because the service was given mSmileEventCallback itself at
     * connect time.
     */
    public boolean register(final SmileEventCallback callback) {
        boolean ret = mSmileEventCallback.register(callback);
        if (null == mSmileToPayService) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindService();
                }
            });
        }
        return ret;
    }

    /**
     * Scan registration runs on the caller's thread and does not involve the bound service. The
     * ZolozScan is created lazily from the application context.
     */
    public void register(Map<String, Object> configParams, ScanCallback scanCallback) {
        if (null == mZolozScan) {
            mZolozScan = new ZolozScan(mContext);
        }
        mZolozScan.register(configParams, scanCallback);
    }

    /**
     * A call made before any scan registration finds no ZolozScan and does nothing.
     */
    public void unregister(ScanCallback scanCallback) {
        if (null != mZolozScan) {
            mZolozScan.unregister(scanCallback);
        }
    }

    /**
     * Synchronous, on the calling thread. It returns null when unbound or when the remote call
     * throws, and logs the face id with the result either way.
     */
    private Bitmap getAvatarByFaceId(int faceId) {
        Bitmap avatar = null;
        if (null == mSmileToPayService) {
            Log.e(TAG, "getAvatarByFaceId() : null == mSmileToPayService");
        } else {
            try {
                avatar = mSmileToPayService.getAvatarByFaceId(faceId);
            } catch (Throwable e) {
                Log.w(TAG, e);

                // Only these two exception types are treated as a broken binding. The connection
                // is dropped so the next posted call rebinds; other throwables leave the binding
                // in place.
                if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                    unbindService();
                }
            }
        }
        Log.d(TAG, "getAvatarByFaceId() faceId=" + faceId + ", avatar=" + avatar);
        return avatar;
    }

    /**
     * Arguments are checked on the caller's thread. A null callback throws, while a missing view
     * or layout params, empty params or an unusable contentData is reported as error(1, …) and
     * nothing is posted. For example, params {contentData: 5} fails the String check.
     */
    public void boothCreate(final ViewGroup rootView,
                            final ViewGroup.LayoutParams layoutParams,
                            final Map<String, Object> params,
                            final BoothCallback callback) {
        Log.i(TAG, "boothCreate() begin, layoutParams=" + layoutParams
                   + " params:"
                   + (null == params ? null : TextUtils.join(",", params.entrySet())));
        if (null == callback) {
            throw new RuntimeException("BoothCallback is essential, can't be null.");
        } else if (null == rootView) {
            callback.error(1, "ViewGroup rootView is essential, can't be null.");
            return;
        } else if (null == layoutParams) {
            callback.error(1, "ViewGroup.LayoutParams layoutParams is essential, can't be null.");
            return;
        } else if (null == params || params.isEmpty()) {
            callback.error(1, "contentData is essential, can't be empty: params=" + (params != null ? "[]" : null));
        } else {
            // contentData must be a non-empty String. A null value or one whose toString() is
            // empty is rejected first, then any non-String type.
            Object contentData = params.get("contentData");
            if (null == contentData || TextUtils.isEmpty(contentData.toString())) {
                callback.error(1, "contentData is essential, can't be empty.");
            } else if (!(contentData instanceof String)) {
                callback.error(1, "contentData should be 'java.lang.String' Type.");
            } else {
                // The host app's package name is added to the caller's params map itself before it
                // is sent to the service.
                params.put("packageName", rootView.getContext().getPackageName());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "boothCreate() in worker thread begin");
                        try {
                            if (null == mSmileToPayService) {
                                // Queued at the front before binding. onServiceConnected later
                                // puts its install runnable at the front as well, so install runs
                                // first, then doBoothCreate, and both run ahead of anything else
                                // already waiting.
                                mHandler.postAtFrontOfQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        doBoothCreate(rootView, layoutParams, params, callback);
                                    }
                                });
                                bindService();
                            } else {
                                doBoothCreate(rootView, layoutParams, params, callback);
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, e);
                            callback.error(-1, "smile服务连接异常: "
                                               + android.util.Log.getStackTraceString(e));
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the callback so that later booth commands and connection errors reach it, then sends
     * command 0 with a stub that routes the service's errors and events to mBoothCallback. The
     * BoothView is then built and attached on the main thread.
     */
    private void doBoothCreate(final ViewGroup rootView,
                               final ViewGroup.LayoutParams layoutParams,
                               Map<String, Object> params,
                               final BoothCallback callback) {
        Log.i(TAG, "doBoothCreate() begin");
        mBoothCallback = callback;
        // command code 0 creates the booth on the service side
        boothInvoke(0, params, new IBoothCallback.Stub() {
            @Override
            public void onError(int code, String message, Bundle extInfo) throws RemoteException {
                if (null != mBoothCallback) {
                    mBoothCallback.error(code, message);
                }
            }

            @Override
            public void onEvent(int event, Bundle extInfo) throws RemoteException {
                if (null != mBoothCallback) {
                    mBoothCallback.error(event, null);
                }
            }
        });
        // Front of the main queue, so the view is attached as soon as the main thread is free. The
        // BoothView is handed to the callback before it is added to rootView.
        mMainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                BoothView boothView = new BoothView(rootView.getContext(), ZolozImpl.this);
                callback.setBoothView(boothView);
                rootView.addView(boothView, layoutParams);
            }
        });
    }

    /**
     * Public and synchronous on the calling thread. Call sites send 0 from doBoothCreate, 1 from
     * boothResume, 2 from boothPause and 3 from boothDestroy. Failures go to mBoothCallback, not
     * to the stub passed in, which may be null.
     */
    public void boothInvoke(int boothCommandCode,
                            Map<String, Object> commandExtInfo,
                            IBoothCallback.Stub callback) {
        if (null == mSmileToPayService) {
            if (null != mBoothCallback) {
                mBoothCallback.error(-1, "smile服务连接异常");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("commandCode", boothCommandCode);
            // The map's entries are merged after commandCode is set, so a "commandCode" key in the
            // map overwrites it. For example, boothCommandCode 1 with map {commandCode: 5} sends
            // 5.
            if (null != commandExtInfo && !commandExtInfo.isEmpty()) {
                Bundle extInfoBundle = Converter.mapToBundle(commandExtInfo);
                bundle.putAll(extInfoBundle);
            }

            Log.i(TAG, "mSmileToPayService.boothInvoke() begin : boothCommandCode="
                       + BoothView.commandCode(boothCommandCode) + ", bundle="
                       + bundle);

            try {
                mSmileToPayService.boothInvoke(bundle, callback);
            } catch (Exception e) {
                Log.w(TAG, e);
                if (null != mBoothCallback) {
                    mBoothCallback.error(-1, "smile服务连接异常: "
                                             + android.util.Log.getStackTraceString(e));
                }
            }
        }
    }

    public void boothDestroy(final Map<String, Object> params) {
        Log.i(TAG, "boothDestroy() begin, params:"
                + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "boothDestroy() in worker thread begin");

                try {
                    if (null == mSmileToPayService) {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                // When unbound, bindService runs first and this runnable runs
                                // right after it from the front of the queue. A failed bind makes
                                // boothInvoke report through mBoothCallback, and the callback is
                                // still released.
                                boothInvoke(3, params, null);

                                if (null == mBoothCallback) {
                                    Log.w(TAG, "null == mBoothCallback  1.");
                                } else {
                                    mBoothCallback.release();
                                    mBoothCallback = null;
                                }
                            }
                        });
                        bindService();

                    } else {
                        // After command 3, the callback is released and dropped, so later
                        // connection errors from boothInvoke have no booth callback to report to.
                        boothInvoke(3, params, null);

                        if (null == mBoothCallback) {
                            Log.w(TAG, "null == mBoothCallback  2.");
                        } else {
                            mBoothCallback.release();
                            mBoothCallback = null;
                        }
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    // On a throwable the callback receives an error with the stack trace and is
                    // cleared without release() being called.
                    if (null == mBoothCallback) {
                        Log.w(TAG, "null == mBoothCallback  3.");
                    } else {
                        mBoothCallback.error(-1, "smile服务连接异常: "
                                                 + android.util.Log.getStackTraceString(e));
                        mBoothCallback = null;
                    }
                }
            }
        });
    }

    /**
     * Sends booth command 1. As in boothDestroy, when unbound it is queued at the front before
     * binding so it runs right after the connection setup.
     */
    public void boothResume(final Map<String, Object> params) {
        Log.i(TAG, "boothResume() begin, params:"
                   + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "boothResume() in worker thread begin");
                try {
                    if (null == mSmileToPayService) {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                boothInvoke(1, params, null);
                            }
                        });
                        bindService();
                    } else {
                        boothInvoke(1, params, null);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    if (null != mBoothCallback) {
                        mBoothCallback.error(-1, "smile服务连接异常: "
                                                 + android.util.Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * Sends booth command 2, following the same bind ordering as boothResume.
     */
    public void boothPause(final Map<String, Object> params) {
        Log.i(TAG, "boothPause() begin, params:"
                   + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "boothPause() in worker thread begin");
                try {
                    if (null == mSmileToPayService) {
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                boothInvoke(2, params, null);
                            }
                        });
                        bindService();
                    } else {
                        boothInvoke(2, params, null);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    if (null != mBoothCallback) {
                        mBoothCallback.error(-1, "smile服务连接异常: "
                                                 + android.util.Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * Answers from the cache when the cached string parses as JSON with both "sn" and "bizTid".
     * Otherwise the cache is dropped and the info is fetched again. For example, a cached
     * {"sn":"a"} without bizTid leads to a remote fetch.
     */
    public void getBoothMetaInfo(final Map<String, Object> params,
                                 final BoothMetaInfoCallback callback) {
        Log.i(TAG, "getBoothMetaInfo() begin, params:"
                   + (null == params ? null : TextUtils.join(",", params.entrySet()))
        );
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getBoothMetaInfo() in worker thread begin");

                if (!TextUtils.isEmpty(boothMetaInfo)) {
                    try {
                        JSONObject metaInfoJson = new JSONObject(boothMetaInfo);
                        if (metaInfoJson.has("sn") && metaInfoJson.has("bizTid")) {
                            callback.metaInfo(boothMetaInfo, null);
                            return;
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, e);
                    }
                }

                // Cleared before fetching, so a failed fetch never leaves stale or partial info
                // for the next call.
                boothMetaInfo = null;

                try {
                    if (null == mSmileToPayService) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doGetBoothMetaInfo(params, callback);
                            }
                        });
                    } else {
                        doGetBoothMetaInfo(params, callback);
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    if (null != callback) {
                        callback.error(-1, "smile服务连接异常: "
                                           + android.util.Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * Error code -1 means the remote call failed and code 3 means the service returned null or its
     * reply could not be parsed or extended. On success, appName and appVersion from SdkInfo are
     * added before the JSON is delivered.
     */
    private void doGetBoothMetaInfo(Map<String, Object> params, BoothMetaInfoCallback callback) {
        Log.i(TAG, "doGetBoothMetaInfo() begin");
        String metaInfo = null;
        if (null == mSmileToPayService && null != callback) {
            callback.error(-1, "smile服务连接异常");
        } else {
            try {
                metaInfo = mSmileToPayService.getBoothMetaInfo(Converter.mapToBundle(params));
                Log.i(TAG, "doGetBoothMetaInfo() end: boothMetaInfo=" + metaInfo);
            } catch (Exception e) {
                Log.w(TAG, e);
                if (null != callback) {
                    callback.error(-1, "smile服务连接异常: "
                                       + android.util.Log.getStackTraceString(e));
                }
                return;
            }

            SdkInfo sdkInfo = SdkInfo.getInstance(mContext);
            JSONObject metaInfoJson = null;

            try {
                // A null reply from the service is reported as error 3 and is not cached.
                if (null == metaInfo) {
                    if (null != callback) {
                        callback.error(3, "null == boothMetaInfo");
                    }
                    return;
                }

                metaInfoJson = new JSONObject(metaInfo);
                metaInfoJson.put("appName", sdkInfo.getAppPackageName());
                metaInfoJson.put("appVersion", sdkInfo.getAppVersionCode());
            } catch (Throwable e) {
                Log.w(TAG, e);
                if (null != callback) {
                    callback.error(3, android.util.Log.getStackTraceString(e));
                }
                return;
            }

            if (null != callback) {
                callback.metaInfo(metaInfoJson.toString(), null);
            }

            // Caching happens after delivery and only when both keys are present, which is the
            // same rule the cache check in getBoothMetaInfo relies on.
            if (metaInfoJson.has("sn") && metaInfoJson.has("bizTid")) {
                boothMetaInfo = metaInfoJson.toString();
            }
        }
    }

    /**
     * Not posted to the worker. The stored callback is read by the connection callbacks and
     * decides whether a disconnect rebinds.
     */
    public void setConnectCallback(ZolozConnectCallback connectCallback) {
        Log.i(TAG, "setConnectCallback: connectCallback=" + connectCallback);
        mConnectCallback = connectCallback;
    }

    /**
     * Each half works alone. With a null callback, every pending callback in that map is failed
     * and removed, and one that throws is logged and still removed. With a given callback, only
     * the entry holding that exact instance is removed, and that callback is notified even if it
     * was never in the map.
     */
    private void handleException(String subCode, DetectCallback retryCallback,
            VerifyCallback verifyCallback) {
        String subMsg = ZCodeConstants.getMessage(subCode);
        // Example: onServiceDisconnected passes (DISCONNECT_ERROR, null, null), so every pending
        // detect callback gets error(DISCONNECT_ERROR, message) and every verify or feature
        // callback gets a 1001 response.
        if (null == retryCallback) {//拿不到调用detect时的zimId
            if (!mDetectCallbacks.isEmpty()) {
                Iterator<Map.Entry<String, DetectCallback>> iterator = mDetectCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DetectCallback> next = iterator.next();
                    String zimId = next.getKey();
                    DetectCallback verifyCallback1 = next.getValue();
                    try {
                        verifyCallback1.error(subCode, subMsg);
                    } catch (Throwable t) {
                        Log.w(TAG, "zimId=" + zimId + ", DetectCallback=" + verifyCallback1, t);
                    } finally {
                        iterator.remove();
                    }
                }
                mDetectCallbacks.clear();
            }
        } else {
            if (!mDetectCallbacks.isEmpty()) {
                Iterator<Map.Entry<String, DetectCallback>> iterator = mDetectCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DetectCallback> next = iterator.next();
                    // Matched by identity, not equals(), because several entries under different
                    // zimIds may hold different callbacks and only this one is being failed.
                    if (next.getValue() == retryCallback) {
                        iterator.remove();
                        break;
                    }
                }
            }

            retryCallback.error(subCode, subMsg);
        }

        // Verify-side failures are always a Smile2PayResponse with code 1001 carrying the same
        // subCode and message. One response object is shared by all callbacks failed in this loop.
        if (null == verifyCallback) {//拿不到调用verify时的zimId
            if (!mVerifyCallbacks.isEmpty()) {
                Smile2PayResponse response = new Smile2PayResponse(1001,
                        null,
                        subCode,
                        subMsg,
                        null, null);
                Iterator<Map.Entry<String, VerifyCallback>> iterator = mVerifyCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, VerifyCallback> next = iterator.next();
                    String zimId = next.getKey();
                    VerifyCallback verifyCallback1 = next.getValue();
                    try {
                        verifyCallback1.response(response);
                    } catch (Throwable t) {
                        Log.w(TAG, "zimId=" + zimId + ", DetectCallback=" + verifyCallback1, t);
                    } finally {
                        iterator.remove();
                    }
                }
                mVerifyCallbacks.clear();
            }
        } else {
            Smile2PayResponse response = new Smile2PayResponse(1001,
                    null,
                    subCode,
                    subMsg,
                    null, null);
            if (!mVerifyCallbacks.isEmpty()) {
                Iterator<Map.Entry<String, VerifyCallback>> iterator = mVerifyCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, VerifyCallback> next = iterator.next();
                    if (next.getValue() == verifyCallback) {
                        iterator.remove();
                        break;
                    }
                }
            }

            verifyCallback.response(response);
        }
    }

    /**
     * Used when a verify runs with ignoreManyCall. Example: verifies A (zimId a) and B (zimId b)
     * are pending. A's reply has a retry subCode, so A and its reply are remembered and nobody is
     * told. When B's reply succeeds, A receives B's reply, B gets onError("b", A's reply), and the
     * map is emptied.
     */
    private void processResponseForXpaas(String zimId, VerifyCallback callback, Smile2PayResponse response) {
        String xpassSubCode = "";
        if (null != response) {
            xpassSubCode = response.getSubCode();
        }

        // A null response gives an empty subCode, which is never a retry, so it is delivered at
        // once.
        if (isRetry(xpassSubCode)) {
            mLastVerifyCallback = callback;
            mFailedResponse = response;
        } else {
            // With no earlier retry, the reply goes to the callback that produced it, and only its
            // own zimId entry is removed.
            if (null == mLastVerifyCallback) {
                callback.response(response);
                mVerifyCallbacks.remove(zimId);
            } else {
                // The final reply is given to the callback that first hit a retry. Every other
                // pending verify callback is told through onError with the remembered failed
                // response, and none of them receives the final reply.
                mLastVerifyCallback.response(response);

                Iterator<Map.Entry<String, VerifyCallback>> iterator = mVerifyCallbacks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, VerifyCallback> next = iterator.next();
                    VerifyCallback innerCallback = next.getValue();
                    if (mLastVerifyCallback != innerCallback && null != innerCallback) {
                        innerCallback.onError(next.getKey(), mFailedResponse);
                    }
                }
                mVerifyCallbacks.clear();
            }

            mLastVerifyCallback = null;
            mFailedResponse = null;
        }
    }

    /**
     * Substring match: any subCode containing "Z1063" counts as a retry, not only one equal to it.
     */
    private boolean isRetry(String xpassSubCode) {
        return xpassSubCode.contains("Z1063");
    }

    /**
     * The stub forwards each of the five service events to the caller's callback unchanged, on
     * whatever thread the binder delivers them. The detect map entry is not removed when detection
     * finishes; only handleException or a later verify or feature call removes it.
     */
    private void doDetect(String zimId, Map<String, Object> config, final DetectCallback callback) {
        Log.i(TAG, "doDetect() begin, zimId=" + zimId
                   + ", params=" + (null == config ? "null" : TextUtils.join(",", config.keySet()))
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.SMILE_APP_ERROR, callback, null);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                final String zimId1 = zimId;
                final DetectCallback detectCallback = callback;
                mSmileToPayService.detect(zimId1, config, new IDetectCallback.Stub() {
                    @Override
                    public void onError(String code, String msg, Bundle data) throws RemoteException {
                        detectCallback.error(code, msg);
                    }

                    @Override
                    public void onFaceDetect(boolean code, boolean msg, Bundle data) {
                        detectCallback.faceDetect(code, msg, data);
                    }

                    @Override
                    public void onFaceTrack(List<FaceAttr> faceAttrs, Bundle data) throws RemoteException {
                        detectCallback.faceTrack(faceAttrs, data);
                    }

                    @Override
                    public void onFaceVerify(Smile2PayResponse response) throws RemoteException {
                        detectCallback.faceVerify(response);
                    }

                    @Override
                    public void onTriggerEvent(int eventName, boolean isSuccess, Bundle data) throws RemoteException {
                        detectCallback.triggerEvent(eventName, isSuccess, data);
                    }
                });
                // Only a real Boolean true marks the request for replay. For example,
                // only_detect_entry "true" as a String is ignored.
                boolean lastDetect = false;
                if (null != config) {
                    Object obj = config.get("only_detect_entry");
                    if (obj instanceof Boolean) {
                        lastDetect = (boolean) obj;
                    }
                }
                if (lastDetect) {
                    if (null == lastDetectEntity) {
                        lastDetectEntity = new LastDetectEntity();
                    }
                    lastDetectEntity.zimId = zimId;
                    // The config is copied so that later changes to the caller's map do not alter
                    // the request replayed after a reconnect. It is saved only after
                    // service.detect returned without throwing.
                    lastDetectEntity.params = new HashMap<>(config.size());
                    lastDetectEntity.params.putAll(config);
                    lastDetectEntity.detectCallback = callback;
                }
            } catch (Throwable tr) {
                Log.w(TAG, tr);
                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                // The failure goes to this detect's callback alone, which is also removed from the
                // detect map if present.
                handleException(ZCodeConstants.SMILE_SERVICE_ERROR, callback, null);
            } finally {
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doDetect() end, zimId=" + zimId + ", cost " + cost + " ms.");
            }
        }
    }

    /**
     * Replaces rather than merges. Previous info {a: 1} followed by {b: 2} leaves only {b: 2}. A
     * null argument keeps the previous info untouched.
     */
    private void setMerchantInfo(Map<String, Object> extInfo) {
        Log.d(TAG, "setMerchantInfo() info=["
                   + (extInfo == null ? "null" : TextUtils.join(",", extInfo.entrySet())) + "]"
                   + ", mExtInfo=["
                   + (mExtInfo == null ? "null" : TextUtils.join(",", mExtInfo.entrySet())) + "]"
        );
        if (extInfo != null) {
            mExtInfo.clear();
            mExtInfo.putAll(extInfo);
        }
    }

    /**
     * Three outcomes: unbound gives SMILE_SERVICE_ERROR, a null or empty reply (which includes a
     * remote call that threw) gives GET_METAINFO_ERROR, and anything else is passed on as the meta
     * info string. Exceptions thrown by the callback itself are logged and swallowed.
     */
    private void doGetMetaInfo(Map<String, Object> config, MetaInfoCallback getMetaInfoCallback) {
        Log.i(TAG, "doGetMetaInfo() begin, params="
                + (null == config ? "null" : TextUtils.join(",", config.entrySet()))
                + ", mSmileToPayService=" + mSmileToPayService);
        String result = null;
        if (null == mSmileToPayService) {
            Map<String, Object> err = new HashMap<>(2);
            err.put("subCode", ZCodeConstants.SMILE_SERVICE_ERROR);
            err.put("subMsg", ZCodeConstants.getMessage(ZCodeConstants.SMILE_SERVICE_ERROR));
            try {
                getMetaInfoCallback.onMetaInfo(null, err);
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            String metaInfo = null;
            try {
                metaInfo = mSmileToPayService.getMetaInfo(config);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                // A broken binding is dropped, but the metaInfo stays null, so the caller still
                // receives GET_METAINFO_ERROR below.
                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
            } finally {
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doGetMetaInfo() end, cost " + cost + " ms. metaInfo=" + metaInfo);
            }

            result = metaInfo;
            if (TextUtils.isEmpty(result)) {
                Map<String, Object> err = new HashMap<>(2);
                err.put("subCode", ZCodeConstants.GET_METAINFO_ERROR);
                err.put("subMsg", ZCodeConstants.getMessage(ZCodeConstants.GET_METAINFO_ERROR));
                try {
                    getMetaInfoCallback.onMetaInfo(null, err);
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            } else {
                try {
                    getMetaInfoCallback.onMetaInfo(result, null);
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        }
    }

    /**
     * Must run on the worker thread, never the main thread. The connection callbacks arrive on the
     * main thread, so waiting there would block until TIMEOUT with nothing able to release the
     * latch. It returns after a connect, a disconnect or the timeout.
     */
    private void bindService() {
        if (null != mSmileToPayService) {
            Log.i(TAG, "bindService : already bind");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(SMILE2PAY_ACTION);
        intent.setPackage(SMILE2PAY_PACKAGE);
        // A leftover connection, for example from a bind that timed out, is unregistered first, so
        // the context holds at most one connection from this object at a time.
        if (null != mServiceConnection) {
            unbindService();
        }
        mServiceConnection = new ZolozServiceConnection();
        boolean ret = false;
        try {
            Log.i(TAG, "bindService : begin");
            ret = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService : ret = " + ret);
            if (ret) {
                Log.d(TAG,
                      "serviceConnection.countDownLatch.await(5, TimeUnit.SECONDS) begin.");
                // The latch is released by either onServiceConnected or onServiceDisconnected, so
                // the wait ends early in both cases. An interrupt lands in the catch below and is
                // only logged.
                mServiceConnection.countDownLatch.await(TIMEOUT, TimeUnit.SECONDS);
                Log.d(TAG, "serviceConnection.countDownLatch.await(5, TimeUnit.SECONDS) end. mSmileToPayService=" + mSmileToPayService);
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
        // Only a refused bind is undone here. A bind that was accepted but timed out keeps its
        // connection, so the service may still connect later and run the setup in
        // onServiceConnected.
        if (!ret) {
            unbindService();
        }
    }

    /**
     * Both fields are nulled in finally, even when the context throws, for example for a
     * connection it no longer has registered. Afterwards every entry point sees "unbound" and
     * rebinds on its next call.
     */
    private void unbindService() {
        Log.e(TAG, "mContext.unbindService() serviceConnection=" + mServiceConnection);
        try {
            if (null != mServiceConnection) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (Throwable e) {
            Log.w(TAG, "", e);
        } finally {
            mServiceConnection = null;
            mSmileToPayService = null;
        }
    }

    /**
     * Hands the live binder and the callback to the ZolozFeature singleton. The finally block
     * removes the fixed key whether the call succeeded or threw, so the map entry only covers the
     * time the call is running.
     */
    private void doInsertFeature(String db, FeatureListInfo faceFeatureList,
                                 FeatureCallback callback) {
        Log.i(TAG, "doInsertFeature() begin, databaseName=" + db
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                ZolozFeature.getInstance().insertFeature(mSmileToPayService, db, faceFeatureList, callback);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
            } finally {
                mVerifyCallbacks.remove(ZIM_ID_INSERT_FEATURE);
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doInsertFeature() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * Same structure as doInsertFeature, delegating to ZolozFeature.loadFeature and clearing
     * ZIM_ID_LOAD_FEATURE afterwards.
     */
    private void doLoadFeature(String db, FeatureListInfo faceFeatureList,
                               FeatureCallback callback) {
        Log.i(TAG, "doLoadFeature() begin, databaseName=" + db
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                ZolozFeature.getInstance().loadFeature(mSmileToPayService, db, faceFeatureList, callback);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
            } finally {
                mVerifyCallbacks.remove(ZIM_ID_LOAD_FEATURE);
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doLoadFeature() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * Same structure, delegating to ZolozFeature.removeFeature and clearing ZIM_ID_REMOVE_FEATURE
     * afterwards.
     */
    private void doRemoveFeature(String db, List<String> faceIds, FeatureCallback callback) {
        Log.i(TAG, "doRemoveFeature() begin, databaseName=" + db
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                ZolozFeature.getInstance().removeFeature(mSmileToPayService, db, faceIds, callback);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
            } finally {
                mVerifyCallbacks.remove(ZIM_ID_REMOVE_FEATURE);
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doRemoveFeature() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * Same structure, delegating to ZolozFeature.releaseFeature and clearing
     * ZIM_ID_RELEASE_FEATURE afterwards.
     */
    private void doReleaseFeature(String db, FeatureCallback callback) {
        Log.i(TAG, "doReleaseFeature() begin, databaseName=" + db
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                ZolozFeature.getInstance().releaseFeature(mSmileToPayService, db, callback);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
            } finally {
                mVerifyCallbacks.remove(ZIM_ID_RELEASE_FEATURE);
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doReleaseFeature() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * Same structure, delegating to ZolozFeature.setFeatureOrder and clearing
     * ZIM_ID_SET_FEATURE_ORDER afterwards.
     */
    private void doSetFeatureOrder(List<String> orderList, FeatureCallback callback) {
        Log.i(TAG, "doSetFeatureOrder() begin, mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                ZolozFeature.getInstance().setFeatureOrder(mSmileToPayService, orderList, callback);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.FEATURE_ERROR, null, callback);
            } finally {
                mVerifyCallbacks.remove(ZIM_ID_SET_FEATURE_ORDER);
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doSetFeatureOrder() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * Has no try block of its own. Anything the camera singleton throws propagates to the catch in
     * register(), which reports error(-2, message, null). The camera is initialised with the
     * application context on every registration.
     */
    private void doRegister(int frameType, Map<String, Object> config,
                            CameraPreviewCallback cameraPreviewCallback) {
        Log.i(TAG, "doRegister() begin, frameType=" + frameType);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            cameraPreviewCallback.error(-2, "null == mSmileToPayService", null);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            ZolozCamera zolozCamera = ZolozCamera.getInstance();
            zolozCamera.initZolozCamera(mContext);
            zolozCamera.register(frameType, config, mSmileToPayService, cameraPreviewCallback);

            long endTimeStamp = System.currentTimeMillis();
            long cost = endTimeStamp - beginTimeStamp;

            Log.i(TAG, "doRegister() end, cost " + cost + " ms.");
        }
    }

    private void doCommand(Map<String, Object> config) {
        Log.i(TAG, "doCommand() begin, params="
                   + (null == config ? "null" : TextUtils.join(",", config.entrySet()))
                   + ", mSmileToPayService=" + mSmileToPayService);

        // commandCode is read through toString() and parsed, so both Integer 0 and String "0"
        // reset the entry. A value that does not parse, such as "zero", is logged and leaves the
        // entry in place.
        boolean resetEntry = false;
        if (null != config) {
            Object obj = config.get("commandCode");
            if (null != obj) {
                try {
                    int commandCode = Integer.parseInt(obj.toString());
                    if (0 == commandCode) {
                        resetEntry = true;
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        }

        // command code 0 drops the remembered detect entry
        if (resetEntry) {
            lastDetectEntity = null;
        }

        // The reset above has already happened even if the command cannot be sent. Being unbound
        // fails all pending callbacks, since a command carries none of its own.
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.SMILE_APP_ERROR, null, null);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                mSmileToPayService.command(config);
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.SMILE_SERVICE_ERROR, null, null);
            } finally {
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doCommand() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * With ignoreManyCall false or absent, the reply goes straight to the callback, its zimId
     * entry is removed and any remembered retry callback is forgotten. A non-Boolean
     * ignoreManyCall value throws inside the try and ends as VERIFY_ERROR for this callback.
     */
    private void doVerify(String zimId, Map<String, Object> config, final VerifyCallback callback) {
        Log.i(TAG, "doVerify() begin, zimId=" + zimId
                   + ", params=" + (null == config ? "null" : TextUtils.join(",", config.keySet()))
                   + ", mSmileToPayService=" + mSmileToPayService);
        if (null == mSmileToPayService) {
            Log.w(TAG, new IllegalStateException("null == mSmileToPayService"));
            handleException(ZCodeConstants.SMILE_APP_ERROR, null, callback);
        } else {
            long beginTimeStamp = System.currentTimeMillis();
            try {
                final String zimId1 = zimId;
                final boolean ignoreManyCall = null != config && config.containsKey("ignoreManyCall")
                        ? ((Boolean) config.get("ignoreManyCall")).booleanValue() : false;
                mSmileToPayService.verify(zimId1, config, new IVerifyCallback.Stub() {
                    @Override
                    public void onResponse(Smile2PayResponse parcelResponse) {
                        if (ignoreManyCall) {
                            processResponseForXpaas(zimId1, callback, parcelResponse);
                        } else {
                            callback.response(parcelResponse);
                            mVerifyCallbacks.remove(zimId1);
                            mLastVerifyCallback = null;
                        }
                    }
                });
            } catch (Throwable tr) {
                Log.w(TAG, tr);

                if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(ZCodeConstants.VERIFY_ERROR, null, callback);
                mLastVerifyCallback = null;
            } finally {
                long endTimeStamp = System.currentTimeMillis();
                long cost = endTimeStamp - beginTimeStamp;
                Log.i(TAG, "doVerify() end, cost " + cost + " ms.");
            }
        }
    }

    /**
     * True when this code is running inside the service's own package. In that case
     * onServiceConnected skips the install, listener registration and detect replay.
     */
    private boolean isZolozApk() {
        return TextUtils.equals("com.alipay.zoloz.smile", mContext.getPackageName());
    }

    /**
     * One instance per bind attempt. Its one-shot latch lets bindService wake on either a connect
     * or a disconnect, whichever comes first.
     */
    private class ZolozServiceConnection implements ServiceConnection {

        CountDownLatch countDownLatch = new CountDownLatch(1);

        /**
         * Delivered on the main thread while the worker is waiting in bindService. The setup
         * runnable is queued at the front of the worker before the latch is released, so it runs
         * before the do* step that the waking entry point posts to the back.
         */
        @Override
        public void onServiceConnected(final ComponentName name, IBinder service) {
            Log.w(TAG, getClass().getSimpleName() + ".onServiceConnected() : name=" + name
                       + ", service=" + service);
            mSmileToPayService = ISmile2PayService.Stub.asInterface(service);
            if (!isZolozApk()) {
                // Order within the setup: install the merchant info, register the listener
                // registry, then replay the remembered detect. A broken binding during install
                // stops the rest, while other install failures still let registration continue.
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "mSmileToPayService.install(mExtInfo) : mExtInfo="
                                       + mExtInfo);
                            mSmileToPayService.install(mExtInfo);
                        } catch (Throwable tr) {
                            Log.e(TAG, "Failed to call Smile2PayService.install()", tr);

                            if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                                unbindService();
                                return;
                            }
                        }

                        try {
                            mSmileToPayService.register(mSmileEventCallback);
                        } catch (Throwable tr) {
                            Log.e(TAG,
                                  "Failed to call Smile2PayService.register(ISmileEventCallback)",
                                  tr);

                            if (tr instanceof DeadObjectException || tr instanceof TransactionTooLargeException) {
                                unbindService();
                            }
                        }

                        // Replays the remembered request with its original callback. doDetect
                        // saves it again under the same flag, so it is replayed after each later
                        // reconnect too.
                        if (null != lastDetectEntity) {
                            Log.d(TAG, "doDetect() : lastDetectEntity=" + lastDetectEntity);
                            doDetect(lastDetectEntity.zimId, lastDetectEntity.params, lastDetectEntity.detectCallback);
                        }
                    }
                });
            }
            Log.d(TAG, "countDownLatch.countDown() 1");
            // Released before the connect callback runs, so the waiting worker is not held up by
            // client code.
            countDownLatch.countDown();

            if (null != mConnectCallback) {
                mConnectCallback.onConnect(true, name);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, getClass().getSimpleName() + ".onServiceDisconnected() : name=" + name);
            Log.e(TAG, "mContext.unbindService(this)");
            try {
                // The connection is unregistered and the fields cleared right away. The latch is
                // counted down in case a bindService is still waiting on this connection.
                mContext.unbindService(this);
            } catch (Throwable e) {
                Log.w(TAG, "", e);
            } finally {
                Log.d(TAG, "countDownLatch.countDown() 2");
                countDownLatch.countDown();
                mServiceConnection = null;
                mSmileToPayService = null;
            }

            // Every pending detect, verify and feature callback is failed with DISCONNECT_ERROR,
            // because none of their remote calls can now complete.
            handleException(ZCodeConstants.DISCONNECT_ERROR, null, null);

            boolean keepAlive = false;
            if (null != mConnectCallback) {
                keepAlive = true;
                mConnectCallback.onConnect(false, name);
            }

            if (!mSmileEventCallback.isEmpty()) {
                keepAlive = true;
            }

            if (null != lastDetectEntity) {
                keepAlive = true;
            }

            Log.d(TAG, "keepAlive=" + keepAlive);
            // Rebinds only if something still depends on the service: a connect callback,
            // registered event listeners or a remembered detect request. For example, with none of
            // the three, the service stays unbound until the next API call binds it.
            if (keepAlive) {
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        bindService();
                    }
                });
            }
        }
    }
}
