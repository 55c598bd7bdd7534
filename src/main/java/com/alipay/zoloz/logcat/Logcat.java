/*
 * A process-wide singleton that, on debuggable builds, binds to an external logcat service and
 * asks it to dump logs when a registered code is handled. Call createInstance once, then
 * getInstance. The constructor checks the debuggable flag, stores the codes and starts binding.
 * handleZCode filters by code, rebinds if needed, and waits up to 2 seconds on a latch. The
 * ServiceConnection callbacks release that latch. Finally it sends the code in a Bundle through
 * the one-way dump. Callbacks and callers on other threads share logcatService, mServiceBinding
 * and the latch, hence the volatile and atomic fields.
 */
package com.alipay.zoloz.logcat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.zoloz.smile2pay.logger.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Logcat implements ServiceConnection {

    /**
     * The Bundle key under which the code is sent to the service.
     */
    public static final String KEY_Z_CODE = "zCode";

    static final String TAG = "Logcat";

    /**
     * The codes that trigger a dump. This set is filled only on debuggable builds, so it stays
     * empty otherwise.
     */
    private final HashSet<String> zCodes = new HashSet<String>();

    private final boolean isDebuggable;
    /**
     * Set by onServiceConnected and cleared by every other callback.
     */
    private volatile ILogcatService logcatService;
    /**
     * True from the start of bindService until a callback arrives or the bind fails. While true,
     * handleZCode does not start a second bind.
     */
    private final AtomicBoolean mServiceBinding = new AtomicBoolean(false);
    /**
     * A fresh count-1 latch for each bind attempt. The first callback, or a failed bind, releases
     * it and nulls it.
     */
    private volatile CountDownLatch mServiceCountDownLatch = null;

    private static Logcat sInstance;

    private final Context context;

    private Logcat(Context context, String... zCodes) {
        // This runs before the debuggable check, so empty codes are rejected on every build.
        if (zCodes == null || zCodes.length == 0) {
            throw new IllegalArgumentException("new Logcat(), zCodes=" + Arrays.toString(zCodes)
                    + ", it can't be empty.");
        }

        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    packageName,
                    0
            );
        } catch (Throwable throwable) {
            throw new RuntimeException(
                    "Failed to getPackageInfo(" +
                            packageName +
                            ", 0)",
                    throwable);
        }

        // When the flag is clear, the instance is inert: no codes are kept, no bind starts, and
        // handleZCode returns at once.
        isDebuggable = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Log.d(TAG, "new Logcat() : zCodes=[" + TextUtils.join(",", this.zCodes) + "], isDebuggable=" + isDebuggable);

        this.context = context;

        if (!isDebuggable) {
            return;
        }

        this.zCodes.addAll(Arrays.asList(zCodes));

        bindService(context);
    }

    private void bindService(Context context) {
        final Intent intent = new Intent();
        intent.setAction("com.alipay.zoloz.smile.LOGCAT");
        intent.setPackage("com.alipay.zoloz.smile");

        // The flag and latch are set before bindService, so a callback arriving at any point can
        // find and release them.
        mServiceBinding.set(true);
        mServiceCountDownLatch = new CountDownLatch(1);

        boolean binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindService(LogcatService) : return=" + binding);
        // A false return means no callback will come. Releasing the latch now keeps waiters from
        // blocking the full 2 seconds.
        if (!binding) {
            mServiceBinding.set(false);
            mServiceCountDownLatch.countDown();
            mServiceCountDownLatch = null;
        }
    }

    public static void createInstance(Context context, String... zCodes) {
        // The class lock makes creation happen once. A second call throws instead of replacing the
        // instance.
        synchronized (Logcat.class) {
            if (null != sInstance) {
                throw new IllegalStateException(
                        "null != sInstance, createInstance() can be called only once.");
            }
            sInstance = new Logcat(context, zCodes);
        }
    }

    /**
     * 必须先调用{@link #createInstance(Context, String...)}初始化实例
     *
     * @return 实例{@link Logcat}
     */
    public static Logcat getInstance() {
        synchronized (Logcat.class) {
            // Before createInstance this returns null, so callers must check the result.
            if (null == sInstance) {
                Log.w(TAG, "null==sInstance : should call createInstance(String...) firstly.");
            }
            return sInstance;
        }
    }

    public void handleZCode(final String zCode) {
        if (!isDebuggable) {
            Log.d(TAG, "handleZCode(" + zCode + "), isDebuggable=false, return.");
            return;
        }

        // Matching is by exact string against the registered codes.
        if (!zCodes.contains(zCode)) {
            Log.d(
                    TAG,
                    "handleZCode(): zCodes[" + TextUtils.join(",", zCodes) + "].contains("
                            + zCode
                            + ")=false, return.");
            return;
        }

        // There is no connection yet, either because a bind is in progress or because the service
        // was lost.
        if (null == logcatService) {
            boolean binding = mServiceBinding.get();
            Log.w(TAG,
                    "handleZCode("
                            + zCode
                            + "), null == logcatService, binding="
                            + binding
                            + ", mServiceCountDownLatch="
                            + mServiceCountDownLatch);

            // Checking the flag under the lock stops two concurrent callers from both starting a
            // bind.
            synchronized (this) {
                if (!mServiceBinding.get()) {
                    bindService(context);
                }
            }

            //判断是否主线程
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // ServiceConnection callbacks are delivered on the main thread, so waiting here
                // would block the very callback that releases the latch. The wait moves to a new
                // thread instead.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long cost = System.currentTimeMillis();
                        try {
                            // The result of await is not checked. A timeout and a failure callback
                            // look the same, so logcatService is tested next.
                            mServiceCountDownLatch.await(2, TimeUnit.SECONDS);
                        } catch (Throwable throwable) {
                            Log.w(TAG, throwable);
                        } finally {
                            Log.i(
                                    TAG, "mServiceCountDownLatch.await(2S) cost "
                                            + (System.currentTimeMillis() - cost) + " ms.");
                        }

                        if (null == logcatService) {
                            Log.e(TAG, "handleZCode(" + zCode + "), null == logcatService, return.");
                            return;
                        }

                        try {
                            final Bundle bundle = new Bundle();
                            bundle.putString(KEY_Z_CODE, zCode);
                            logcatService.dump(bundle);
                        } catch (Throwable throwable) {
                            Log.w(TAG, throwable);
                        }
                    }
                }, "ServiceCountDownLatch");
                thread.start();
                // Returning here stops the main thread from also running the direct dump below.
                return;

            } else {
                // Off the main thread it waits inline while the main thread is free to deliver the
                // callback.
                long cost = System.currentTimeMillis();
                try {
                    mServiceCountDownLatch.await(2, TimeUnit.SECONDS);
                } catch (Throwable throwable) {
                    Log.w(TAG, throwable);
                } finally {
                    Log.i(
                            TAG, "mServiceCountDownLatch.await(2S) cost "
                                    + (System.currentTimeMillis() - cost) + " ms.");
                }

                if (null == logcatService) {
                    Log.e(TAG, "handleZCode(" + zCode + "), null == logcatService, return.");
                    return;
                }
            }
        }

        // Reached when already connected, or after a successful wait off the main thread.
        try {
            final Bundle bundle = new Bundle();
            bundle.putString(KEY_Z_CODE, zCode);
            // The one-way call returns without waiting. Binder errors are caught and logged.
            logcatService.dump(bundle);
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        Log.e(TAG, "onBindingDied() : name=" + name + ", mServiceCountDownLatch="
                + mServiceCountDownLatch);
        // Clearing the service and the flag lets the next handleZCode rebind.
        logcatService = null;

        mServiceBinding.set(false);

        if (null != mServiceCountDownLatch) {
            mServiceCountDownLatch.countDown();
            mServiceCountDownLatch = null;
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.e(TAG, "onNullBinding() : name=" + name + ", mServiceCountDownLatch="
                + mServiceCountDownLatch);
        // The service returned a null binder, so there is nothing to call. The next handleZCode
        // tries binding again.
        logcatService = null;

        mServiceBinding.set(false);

        if (null != mServiceCountDownLatch) {
            mServiceCountDownLatch.countDown();
            mServiceCountDownLatch = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.w(TAG, "onServiceConnected() : name=" + name + ", mServiceCountDownLatch="
                + mServiceCountDownLatch);
        // Across processes this yields a Proxy over the remote binder.
        logcatService = ILogcatService.Stub.asInterface(service);

        // Clearing the flag lets a rebind happen after a later disconnection.
        mServiceBinding.set(false);

        // The latch may already be gone, released by a failed bind or an earlier callback, hence
        // the null check.
        if (null != mServiceCountDownLatch) {
            mServiceCountDownLatch.countDown();
            mServiceCountDownLatch = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w(TAG, "onServiceDisconnected() : name=" + name + ", mServiceCountDownLatch="
                + mServiceCountDownLatch);
        // The service process was lost. Clearing these lets the next handleZCode bind again.
        logcatService = null;

        mServiceBinding.set(false);

        if (null != mServiceCountDownLatch) {
            mServiceCountDownLatch.countDown();
            mServiceCountDownLatch = null;
        }
    }

}
