/*
 * Receives camera preview frames from a remote ISmile2PayService through shared memory, as one
 * process-wide instance. register asks the service to start the camera and maps the descriptor it
 * returns as a memory file. That file holds a status byte followed by one frame. A worker
 * HandlerThread polls the status byte every 20 ms; on STATUS_WRITTEN it moves the byte to READING
 * and then IDLE, copying the frame into the callback's buffer for previewFrame. unregister
 * releases the camera, stops the worker, closes the memory file and clears the callback, so a
 * later register can succeed.
 */
package com.alipay.zoloz.smile2pay.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.MemoryFile;
import android.os.RemoteException;
import android.system.OsConstants;

import com.alipay.zoloz.smile2pay.ISmile2PayService;
import com.alipay.zoloz.smile2pay.logger.Log;
import com.alipay.zoloz.smile2pay.verify.Smile2PayResponse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.pqpo.plocklib.PLock;

public class ZolozCamera {

    private static final String TAG = "Camera";

    /**
     * Values of the status byte at offset 0 of the memory file; status() turns them into names.
     */
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_WRITTEN = 1;
    public static final int STATUS_WRITING = 2;
    public static final int STATUS_READING = 3;

    /**
     * The mapping must be writable as well as readable because this side rewrites the status byte.
     */
    private static final int PROT_READ = OsConstants.PROT_READ;
    private static final int PROT_WRITE = OsConstants.PROT_WRITE;

    private ISmile2PayService mSmile2PayService;
    private HandlerThread mWorkerThread;
    private Handler mWorkerThreadHandler;

    /**
     * Holds length+1 bytes and is null whenever no registration is active, which makes the poll
     * and writeMemFileStatus do nothing.
     */
    private MemoryFile mMemoryFile;
    /**
     * Stays null unless initZolozCamera found the storage permission granted; every use checks for
     * null first.
     */
    private PLock mPLockMem = null;

    /**
     * Non-null marks an active registration, so register refuses a second one until unregister or
     * a failed register clears it.
     */
    private CameraPreviewCallback mPreviewCallback;

    private static ZolozCamera sInstance = new ZolozCamera();

    private Context mContext = null;

    /**
     * A single instance is posted and later removed by identity, which lets removeCallbacks in
     * unregister find the pending post.
     */
    private PreviewRunnable mPreviewRunnable = new PreviewRunnable();

    private ZolozCamera() {

    }

    public synchronized static ZolozCamera getInstance() {
        return sInstance;
    }

    /**
     * Creates the PLock on a hidden file at the external storage root only when
     * WRITE_EXTERNAL_STORAGE is granted; otherwise the poll runs without the PLock calls.
     */
    public void initZolozCamera(Context context) {
        mContext = context;
        boolean permissionGranted = mContext.getPackageManager()
            .checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                mContext.getPackageName())
            == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {
            File sdCard = Environment.getExternalStorageDirectory();
            String fileName = ".plock-smile";
            String lockFile = sdCard.getAbsolutePath() + File.separator
                    + fileName;
            mPLockMem = new PLock(lockFile);
            PLock.b(mPLockMem);
            Log.d(TAG, getClass().getSimpleName() + ".initZolozCamera() : mPLockMem=" + mPLockMem+",lockFile = "+lockFile);
        } 
    }

    /**
     * A null callback returns silently; other failures reach previewCallback.error with -1
     * (already registered), -2 (null service or any thrown error) or the service's own nonzero
     * code.
     */
    public void register(int cameraId, Map<String, Object> extras, ISmile2PayService smile2PayService, CameraPreviewCallback previewCallback) {
        Log.d(TAG, getClass().getSimpleName() + ".register() : smile2PayService=" + smile2PayService + ", previewCallback=" + previewCallback);
        if (null == previewCallback) {
            return;
        }
        // The class-level lock is the same one unregister takes, so setup and teardown cannot
        // interleave.
        synchronized (ZolozCamera.class) {
            if (null != mPreviewCallback) {
                previewCallback.error(-1, "null != mPreviewCallback", null);
                return;
            }
            if (null == smile2PayService) {
                previewCallback.error(-2, "null == smile2PayService", null);
                return;
            }
            this.mSmile2PayService = smile2PayService;
            this.mPreviewCallback = previewCallback;

            int code;
            CameraParams cameraParams = new CameraParams();
            try {
                code = mSmile2PayService.initCamera2(cameraId, extras, cameraParams,
                        new ICameraCallback.Stub() {
                            @Override
                            public void onCameraError(int code, String reason, Bundle extra) throws RemoteException {
                                if (null != mPreviewCallback) {
                                    Map<String, Object> map = null;
                                    if (null != extra) {
                                        // The loader is set before get() so values whose classes
                                        // come from the response's loader can be unmarshalled.
                                        extra.setClassLoader(Smile2PayResponse.class.getClassLoader());
                                        map = new HashMap<String, Object>(extra.size());
                                        Set<String> keySet = extra.keySet();
                                        if (!keySet.isEmpty()) {
                                            Object value;
                                            for (String key : keySet) {
                                                if (null != (value = extra.get(key))) {
                                                    map.put(key, value);
                                                }
                                            }
                                        }
                                    }
                                    mPreviewCallback.error(code, reason, map);
                                }
                            }
                        });

                Log.d(TAG, "cameraParams=" + cameraParams + ", code=" + code);

                if (0 != code) {
                    // Clearing the fields before reporting lets the caller register again from
                    // inside its error handler.
                    releaseFailedRegister();
                    previewCallback.error(code, "initCamera failed", null);
                    return;
                } else {
                    // For 640x480 in format 0 this is 640*480*3/2 = 460800 bytes; an unknown
                    // format yields -1, and new byte[-1] then throws, so the outer catch reports
                    // -2.
                    int length = length(cameraParams.getWidth(), cameraParams.getHeight(),
                            cameraParams.getFrameFormat());

                    Log.d(TAG, "length=" + length);

                    // One extra byte for the status flag that precedes the frame.
                    mMemoryFile = MemoryFileHelper.openMemoryFile(cameraParams.getParcelFileDescriptor(),
                            length + 1, PROT_READ | PROT_WRITE);

                    try {
                        // A failure here is only logged; registration carries on.
                        mMemoryFile.allowPurging(false);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }

                    // Starts the handshake from IDLE before the first poll.
                    writeMemFileStatus(STATUS_IDLE);

                    // The buffer is exactly one frame and is refilled on every frame, so
                    // previewFrame receives the same array each time.
                    previewCallback.mByteBuffer = new byte[length];

                    previewCallback.cameraInit(cameraParams, null);
                }
            } catch (Throwable t) {
                Log.w(TAG, t);
                releaseFailedRegister();
                previewCallback.error(-2, android.util.Log.getStackTraceString(t), null);
                return;
            }

            // Created only when absent; unregister nulls it, so each register after an unregister
            // starts a new thread.
            if (null == mWorkerThread) {
                mWorkerThread = new HandlerThread("zoloz_ashmem_camera");
                mWorkerThread.setDaemon(true);
                mWorkerThread.setPriority(Thread.MAX_PRIORITY);
                mWorkerThread.start();
                mWorkerThreadHandler = new Handler(mWorkerThread.getLooper());
            }
            mWorkerThreadHandler.post(mPreviewRunnable);
        }
    }

    public void unregister() {
        Log.d(TAG, getClass().getSimpleName() + ".unregister()");
        CameraPreviewCallback previewCallback = mPreviewCallback;
        if (null != previewCallback) {
            unregister(previewCallback);
        }
    }

    /**
     * Each call opens a fresh stream, so the byte lands at offset 0, the status byte; write(int)
     * keeps only the low 8 bits. Returns false when no memory file is open or the write throws.
     */
    public boolean writeMemFileStatus(int status) {
        MemoryFile memf = mMemoryFile;
        if (null == memf) {
            return false;
        }

        OutputStream outputMemf = null;
        try {
            outputMemf = memf.getOutputStream();
            outputMemf.write(status);
            outputMemf.flush();

        } catch (Throwable t) {
            Log.w(TAG, t);

            return false;
        } finally {
            try {
                if (null != outputMemf) {
                    outputMemf.close();
                }
            } catch (Throwable throwable) {
                Log.w(TAG, throwable);
            }
        }
        return true;
    }

    /**
     * Only the currently registered callback can tear down; any other object is ignored without
     * notice.
     */
    public void unregister(CameraPreviewCallback previewCallback) {
        Log.d(TAG, getClass().getSimpleName() + ".unregister() : previewCallback=" + previewCallback);
        if (null == previewCallback) {
            return;
        }
        synchronized (ZolozCamera.class) {
            if (null == mPreviewCallback) {
                Log.w(TAG, "IllegalState : null == mPreviewCallback, already unregister before ???");
                return;
            }
            if (mPreviewCallback != previewCallback) {
                return;
            }

            try {

                ISmile2PayService smile2PayService;
                if (null != (smile2PayService = mSmile2PayService)) {
                    // A failure here is only logged; the teardown in finally runs either way.
                    int code = smile2PayService.releaseCamera(-1, null);
                    Log.d(TAG, "Smile2PayService2.releaseCamera(-1, null) : code=" + code);
                }

            } catch (Throwable t) {
                Log.w(TAG, t);
            } finally {

                if (null != mWorkerThreadHandler) {
                    // Both steps stop the polling loop: the pending post is dropped, and run()
                    // reposts only while mWorkerThreadHandler is non-null.
                    mWorkerThreadHandler.removeCallbacks(mPreviewRunnable);
                    mWorkerThreadHandler = null;
                }

                if (null != mWorkerThread) {
                    // quitSafely lets messages that are already due finish before the looper ends.
                    mWorkerThread.quitSafely();
                    Log.d(TAG, "mWorkerThread.quitSafely()");
                    try {
                        // Waits for any in-flight poll on another thread to finish before the
                        // callback's buffer is cleared below.
                        if (Thread.currentThread() != mWorkerThread) {
                            mWorkerThread.join();
                        }

                    } catch (InterruptedException e) {
                        Log.w(TAG, e);
                    }
                    mWorkerThread = null;
                }

                // Closed only after the worker has stopped, so no poll is still reading the
                // region.
                closeMemoryFile();

                if (null != mPreviewCallback) {
                    mPreviewCallback.mByteBuffer = null;
                    // The identity check above makes the argument the same object as
                    // mPreviewCallback.
                    previewCallback.cameraRelease(null);
                    mPreviewCallback = null;
                }

                mSmile2PayService = null;
            }
        }
    }

    private void closeMemoryFile() {
        if (null != mMemoryFile) {
            mMemoryFile.close();
            mMemoryFile = null;
        }
    }

    /**
     * Undoes a partial register: fields are nulled first so mPreviewCallback no longer blocks the
     * next register, then the camera is released and the memory file closed.
     */
    private void releaseFailedRegister() {
        ISmile2PayService smile2PayService = mSmile2PayService;
        mSmile2PayService = null;
        mPreviewCallback = null;
        try {
            if (null != smile2PayService) {
                smile2PayService.releaseCamera(-1, null);
            }
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
        closeMemoryFile();
    }

    // Frame buffer size in bytes for the given frame format, -1 if unknown.
    private static int length(int width, int height, int frameFormat) {
        // -1 marks an unknown format.
        int length = -1;
        switch (frameFormat) {
            case 0:

                length = width * height * 3 / 2;

                break;
            case 3:

                // For 640x480 in format 3: 640*480*4 = 1228800 bytes.
                length = width * height * 4;

                break;
            case 4:

                length = width * height * 3;

                break;
            default:
                break;
        }
        return length;
    }

    /**
     * Any value other than the four known codes, including -1, maps to "STATUS_INVALID".
     */
    public static String status(int status) {
        switch (status) {
            case STATUS_IDLE:
                return "STATUS_IDLE";
            case STATUS_READING:
                return "STATUS_READING";
            case STATUS_WRITING:
                return "STATUS_WRITING";
            case STATUS_WRITTEN:
                return "STATUS_WRITTEN";

            default:
                return "STATUS_INVALID";
        }
    }

    /**
     * One poll pass over the shared status byte, rescheduling itself after each pass whether or
     * not a frame was read.
     */
    class PreviewRunnable implements Runnable {

        static final int DELAY_MILLIS = 20;

        @Override
        public void run() {
            if (null != mMemoryFile) {

                if (null != mPLockMem) {
                    // Called before the reads, paired with c() after them; both are skipped when
                    // mPLockMem is null.
                    mPLockMem.a();
                }
                // Stays -1 if the stream cannot be opened or read, which the check below treats as
                // no frame.
                int status = -1;
                InputStream inputMemf = null;
                try {
                    inputMemf = mMemoryFile.getInputStream();
                    status = inputMemf.read();
                } catch (Throwable t) {
                    Log.w(TAG, t);

                } finally {
                    try {
                        if (null != inputMemf) {
                            inputMemf.close();
                        }
                    } catch (Throwable throwable) {
                        Log.w(TAG, throwable);
                    }
                }

                // Only STATUS_WRITTEN starts a read; any other status leaves the byte untouched.
                if (STATUS_WRITTEN == status) {

                    // Claims the frame, then re-reads the byte below to confirm it still says
                    // READING before copying.
                    writeMemFileStatus(STATUS_READING);

                    boolean callback = true;
                    int count = 0;
                    int statusR = STATUS_INVALID;


                    try {
                        inputMemf = mMemoryFile.getInputStream();

                        // If the byte changed between the write and this read, nothing is copied
                        // and the byte is left as found.
                        statusR = inputMemf.read();
                        if (null == mPreviewCallback) {
                            Log.w(TAG, "IllegalState: null == mPreviewCallback");
                        } else {
                            if (STATUS_READING == statusR) {
                                // The stream has already consumed the status byte, so the frame is
                                // copied from offset 1; count is what was actually read, or -1 at
                                // end of data.
                                count = inputMemf.read(mPreviewCallback.mByteBuffer, 0, mPreviewCallback.mByteBuffer.length);
                            } else {
                                callback = false;
                                Log.i(TAG, "read: status == " + status(statusR) + ", callback=" + callback + ", count=" + count);
                            }
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, t);

                    } finally {
                        try {
                            if (null != inputMemf) {
                                inputMemf.close();
                            }
                        } catch (Throwable throwable) {
                            Log.w(TAG, throwable);
                        }
                    }

                    // Still true when the copy threw or the callback was null; then count is 0 and
                    // the callback, if present, gets error -4.
                    if (callback) {

                        // Written before previewFrame runs, so the buffer may be reused while the
                        // consumer is still reading it.
                        writeMemFileStatus(STATUS_IDLE);

                        if (null != mPreviewCallback) {
                            if (count > 0) {
                                mPreviewCallback.previewFrame(mPreviewCallback.mByteBuffer);
                            } else {
                                mPreviewCallback.error(-4, "read camera data count = " + count, null);
                            }
                        }
                    }
                }

                if (null != mPLockMem) {
                    mPLockMem.c();
                }
            }

            // Read once into a local so a concurrent unregister cannot null it between the check
            // and the post.
            Handler handler = mWorkerThreadHandler;
            if (null != handler) {
                // Polling runs at most about 50 times a second, since each pass waits 20 ms plus
                // its own running time.
                handler.postDelayed(this, DELAY_MILLIS);
            }
        }
    }
}
