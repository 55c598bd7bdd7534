/*
 * Prints on the device's own printer by calling a print manager class that is loaded and invoked
 * by reflection. When the model is not supported locally, the print data is sent over a POSLink
 * connection instead. Text goes through PrintDataConverter to a bitmap of the configured or
 * recommended width, and bitmaps go straight to printBitmap, which runs init, grey level, an
 * optional cut preset, the bitmap send and start in that order. Every print call wraps its work in
 * a task that holds the static printLock until the listener has fired, so two print jobs never
 * drive the printer at once. Exceptions from the reflected calls become result codes through
 * ERROR_CODE_MSG_MAP, and helpers pad bitmaps for alignment, draw signature point data and build
 * print strings with inline commands.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.poslink.POSLinkCreator;
import com.pax.poslink.print.PrintDataConverter;
import com.pax.poslink.print.PrintDataException;
import com.pax.poslink.r.TaskExecutor;
import com.pax.poslink.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class POSLinkPrinter {
    /**
     * Shared by every print task, queued or single: a task holds it from the start of its job
     * until its listener has been called.
     */
    private static final Object printLock = new Object();
    /**
     * Created lazily by getInstance; every later call returns this object whatever context is
     * passed.
     */
    private static POSLinkPrinter instance;
    /**
     * A single worker thread, so queued print tasks run one after another in the order they were
     * submitted; the thread name marks them in logs and thread dumps.
     */
    private ExecutorService printExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("POSLinkPrintThread");
            return thread;
        }
    });
    /**
     * Text render width in pixels. The initial 0, or any negative value, makes printText use
     * getRecommendWidth instead; bitmap alignment padding ignores this field.
     */
    private int printWidth;
    /**
     * Last level given to setGray; printBitmap sends it again after every prnInit, so each job
     * prints at this level.
     */
    private int greyLevel = GreyLevel.DEFAULT;
    private Context context;
    /**
     * Passed to PrintDataConverter when text is rendered; null until setTypeFace is called.
     */
    private Typeface typeface;

    /**
     * Models that get a full paper cut as their default cut mode; matched exactly against
     * Build.MODEL.
     */
    private static final List<String> cutJamModels = Arrays.asList("E500", "E800");

    /**
     * Private, so getInstance is the only way to build one, and it always passes the application
     * context.
     */
    private POSLinkPrinter(Context context) {
        this.context = context;
    }

    /**
     * Get a reference to POSLinkPrinter instance.
     *
     * @param context Context.
     * @return POSLinkPrinter instance.
     */
    public static synchronized POSLinkPrinter getInstance(Context context) {
        // Synchronized on the class, so two threads calling at once get the same object; the
        // application context is kept rather than the caller's, so the singleton holds no
        // Activity.
        if (instance == null) {
            instance = new POSLinkPrinter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Cuts the paper.
     *
     * @param cutMode 0: full paper cut, 1: partial paper cut.
     * @return the printer's result code, the printer exception code when the call failed,
     * or -1 when the failure could not be read.
     */
    public int cutPaper(int cutMode) {
        LogStaticWrapper.getLog().v("cutPaper:" + cutMode);
        int res;
        try {
            // Each printer call looks the print manager up again through loadPrintManager, then
            // finds the device method by name and invokes it.
            Object mInstance = loadPrintManager(context);
            Method method = mInstance.getClass().getMethod("prnCutPaper", int.class);
            res = (int) method.invoke(mInstance, cutMode);
            // A non-zero device result is only logged and is returned unchanged.
            if (res != 0) {
                LogStaticWrapper.getLog().e("cut paper fail:" + res);
            }
        } catch (Exception e) {
            // Method.invoke wraps the printer's own exception, so its exceptionCode field is read
            // from getCause(). If the cause is null or lacks that field, the inner catch leaves -1
            // as the result.
            res = -1;
            try {
                // The code is read as a signed byte, so negative keys such as -4 can match.
                // Example: a cause with exceptionCode -4 maps to "209910", and cutPaper returns
                // -4.
                byte exceptionCode = getExceptionCode(e.getCause());

                String message = "";
                if (ERROR_CODE_MSG_MAP.containsKey((int) exceptionCode)) {
                    message = ERROR_CODE_MSG_MAP.get((int) exceptionCode);
                } else {
                    LogStaticWrapper.getLog().e("CutPaper Error:" + exceptionCode);
                    message = "Cut paper error";
                }

                // Used only for the log line; the method returns the raw exception code, not this
                // text.
                String msg = ProcessResult.CODE_MSG_MAP.get(message);
                LogStaticWrapper.getLog().e("CutPaper Error:" + message + ", Error Message: " + msg);
                res = exceptionCode;
            } catch (Exception e1) {
                res = -1;
            }
        }
        return res;
    }

    /***
     * @return the printer status, see {@link PrinterStatus}; 0 when the status can't be read.
     */
    public int getStatus() {
        // prnStatus returns a Byte, and masking with 0xFF turns it into 0..255. Example: a raw
        // byte of -6 (0xFA) becomes 250, which is PrinterStatus.CUT_JAM_ERROR. Any reflection or
        // device failure returns 0.
        try {
            Object mInstance = loadPrintManager(context);
            Method method = mInstance.getClass().getMethod("prnStatus");
            Byte res = (Byte) method.invoke(mInstance);
            return res & 0xFF;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Prints a string with the default cut mode.
     *
     * @param string   the string to print
     * @param listener callback
     * @param isSingle true to print outside the print queue, default is queue
     */
    public void print(String string, PrintListener listener, boolean... isSingle) {
        // Passes a null CommSetting, so on a model without local printing the job fails with
        // "209900" instead of going through POSLink.
        print(string, (CommSetting) null, listener, isSingle);
    }

    /***
     * Set the printer gray level
     * @param level value:{@link GreyLevel#DEFAULT}, value:{@link GreyLevel#STANDARD}, value:{@link GreyLevel#TWO_LAYER_THERMAL}, value::{@link GreyLevel#HIGHER_TWO_LAYER_THERMAL}.
     */
    public void setGray(int level) {
        // The level is stored before the device call, so it is kept even when that call fails and
        // is sent again by the next printBitmap. Failures are only logged.
        greyLevel = level;
        LogStaticWrapper.getLog().v("Grey:" + level);
        try {
            Object mInstance = loadPrintManager(context);
            Method method = mInstance.getClass().getMethod("prnSetGray", int.class);
            method.invoke(mInstance, level);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /***
     * set the page size width; when not set, the recommended width of the model is used. {@link RecommendWidth}
     * @param width print paper width .
     */
    public void setPrintWidth(int width) {
        // There is no range check: a width below 100 only logs a warning, and zero or a negative
        // value makes text printing fall back to the recommended width.
        this.printWidth = width;
        LogStaticWrapper.getLog().v("PrintWidth:" + printWidth);
        if (width < 100) {
            Log.w("POSLinkPrinter", "your print width may be too small");
        }
    }

    /**
     * Used by printBitmap. It reads the exception code from the throwable, maps it through
     * ERROR_CODE_MSG_MAP and falls back to "Printer Error" for unknown codes. It throws when the
     * throwable has no public exceptionCode field, and a null throwable raises
     * NullPointerException; printBitmap reports both cases as an init failure.
     */
    private static String getPrintErrorMessage(Throwable e) throws NoSuchFieldException, IllegalAccessException {
        byte exceptionCode = getExceptionCode(e);
        String message = "";
        if (ERROR_CODE_MSG_MAP.containsKey((int) exceptionCode)) {
            message = ERROR_CODE_MSG_MAP.get((int) exceptionCode);
        } else {
            LogStaticWrapper.getLog().e("Print Error:" + exceptionCode);
            message = "Printer Error";
        }
        LogStaticWrapper.getLog().e("Print Error:" + message);
        return message;
    }

    /***
     * Prints a string with the default cut mode
     * @param string   the content to print
     * @param commSetting comm setting used when the device has no local printer
     * @param listener callback
     * @param isSingle true to print outside the print queue, default is queue
     */
    public void print(String string, CommSetting commSetting, PrintListener listener, boolean... isSingle) {
        // The cut mode comes from the device model, so the same call cuts on some models and not
        // on others.
        print(string, getDefaultCutMode(), commSetting, listener, isSingle);
    }

    /**
     * Returns full paper cut for the models in cutJamModels, otherwise no cut.
     */
    private int getDefaultCutMode() {
        int cutMode = CutMode.DO_NOT_CUT;
        // Exact, case-sensitive match; every other model, including variants of the listed names,
        // gets DO_NOT_CUT.
        if (cutJamModels.contains(Build.MODEL)) {
            cutMode = CutMode.FULL_PAPER_CUT;
        }
        return cutMode;
    }

    /**
     * Skips the CommSetting, so unsupported models report "209900".
     */
    public void print(String string, int cutMode, PrintListener listener, boolean... isSingle) {
        print(string, cutMode, null, listener, isSingle);
    }

    /***
     * Prints a string with the given cut mode
     * @param string   the content to print
     * @param cutMode  see {@link CutMode}
     * @param listener callback
     * @param isSingle true to print outside the print queue, default is queue
     */
    public void print(final String string, final int cutMode, CommSetting commSetting, final PrintListener listener, boolean... isSingle) {
        // The Handler is bound to the calling thread's Looper and only the POSLink path uses it,
        // to post its result back to that thread. Without a Looper, the result is delivered on the
        // print thread.
        boolean hasLooper = Looper.myLooper() != null;
        final Handler handler = hasLooper ? new Handler() : null;
        // Only the first varargs element is read. No argument or false queues the job on
        // printExecutor; true runs it on TaskExecutor, where it still waits for printLock, so it
        // skips the queue order but never runs alongside another job.
        boolean isQueuePrint = isSingle.length == 0 || !isSingle[0];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogStaticWrapper.getLog().v("pre lock: " + this);
                synchronized (printLock) {
                    LogStaticWrapper.getLog().v("acquire lock: " + this);
                    // The latch keeps printLock held until the listener has fired. On the local
                    // path the listener is called before printText returns; on the POSLink path it
                    // may be posted to the caller's Looper, and this thread then waits until that
                    // thread runs it.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    printText(string, cutMode, commSetting, new PrintListener() {
                        @Override
                        public void onError(ProcessResult e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                            // The countdown comes after the user callback, so the next job starts
                            // only once that callback has returned.
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            countDownLatch.countDown();
                        }
                    }, handler);
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        LogStaticWrapper.getLog().exceptionLog(e);
                        // An interrupt ends the wait early and releases the lock, possibly before
                        // a posted POSLink result is delivered; the interrupt flag is set again
                        // for the executor.
                        Thread.currentThread().interrupt();
                    }
                    // Both calls run while the lock is still held; it is released when the
                    // synchronized block exits.
                    notifyLockReleased();
                    printLock.notifyAll();
                }
            }
        };
        if (isQueuePrint) {
            printExecutor.execute(task);
        } else {
            TaskExecutor.getInstance().execute(task);
        }
    }

    /***
     * Print a string with the given cut mode
     * @param string   the content to print
     * @param cutMode  see {@link CutMode}
     * @param listener callback
     */
    private void printText(final String string, final int cutMode, final CommSetting commSetting, final PrintListener listener, Handler handler) {
        // Null or empty text fails at once with "209912" and never touches the printer.
        if (TextUtils.isEmpty(string)) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }
        LogStaticWrapper.getLog().v("formatPrintStr len:" + string.length() + "; cutMode:" + cutMode + "; Has commSetting:" + (commSetting != null) + " DeviceModel:" + Build.MODEL);
        // Local rendering wins whenever PrinterModelChecker accepts the device, even if a
        // CommSetting was given; POSLink is only the fallback.
        if (PrinterModelChecker.isSupported(context)) {
            // Example: with printWidth left at 0, on a model absent from the recommended-width map
            // whose name starts with "E", the text renders 576 pixels wide.
            int width = printWidth > 0 ? printWidth : getRecommendWidth();
            try {
                Bitmap bitmap = PrintDataConverter.convertPrintDataToBitmap(context, PrintDataConverter.parse(string), width, typeface);
                printBitmap(bitmap, cutMode, listener);
            } catch (PrintDataException | PrintDataConverter.BarcodeParser.BarcodeFormatException e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                listener.onError(new ProcessResult("209918"));
            }

        } else if (commSetting != null) {
            printByPosLink(string, commSetting, listener, handler);
        } else {
            listener.onError(new ProcessResult("209900"));
        }
    }

    /***
     * Prints a bitmap with the default cut mode
     *
     * @param bitmap   the bitmap
     * @param listener callback
     */
    public void print(Bitmap bitmap, PrintListener listener, boolean... isSingle) {
        print(bitmap, getDefaultCutMode(), listener, isSingle);
    }

    /**
     * The int argument here is an alignment, not a cut mode; the cut mode comes from the device
     * model.
     */
    public void print(Bitmap bitmap, PrintListener listener, int align, boolean... isSingle) {
        print(bitmap, getDefaultCutMode(), listener, align, isSingle);
    }

    /***
     * Prints a bitmap with the default cut mode
     *
     * @param bitmap   the bitmap
     * @param listener callback
     */
    public void print(Bitmap bitmap, PrintListener listener) {
        // Passes false explicitly, which queues the job just as passing nothing does.
        print(bitmap, getDefaultCutMode(), listener, false);
    }

    public void print(Bitmap bitmap, int cutMode, PrintListener listener, int align, boolean... isSingle) {
        // A null bitmap is rejected on the calling thread, before any padding, with "209912"; the
        // listener must be non-null on this path.
        if (bitmap == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }

        // Padding uses getRecommendWidth, not printWidth. Example: a 300-pixel bitmap with a width
        // of 404 is drawn at x = (404 - 300) / 2 = 52 for align 1, and at x = 104 for align 2. Any
        // other align value leaves the bitmap unchanged.
        switch (align) {
            case 0: //left alignment
                break;
            case 1: //center
                bitmap = padBitmapCenter(bitmap, getRecommendWidth());
                break;

            case 2: //right alignment
                bitmap = padBitmapRight(bitmap, getRecommendWidth());
                break;
            default:
                break;
        }

        print(bitmap, cutMode, listener, isSingle);
    }

    /***
     * Prints a bitmap with the given cut mode
     *
     * @param origin   the bitmap
     * @param cutMode  see {@link CutMode}
     * @param listener callback
     * @param isSingle true to print outside the print queue, default is queue
     */
    public synchronized void print(Bitmap origin, int cutMode, PrintListener listener, boolean... isSingle) {

        // The method is synchronized on the instance only while it builds and submits the task;
        // the printing itself is serialized by printLock inside the task.
        if (origin == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }

        final Bitmap bitmap = origin;
        // Same queue-or-single rule as in the text print method.
        boolean isQueuePrint = isSingle.length == 0 || !isSingle[0];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LogStaticWrapper.getLog().v("pre bitmap lock: " + this);
                synchronized (printLock) {
                    LogStaticWrapper.getLog().v("acquire bitmap lock: " + this);
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // printBitmap calls the listener before it returns, so the latch is already at
                    // zero when await runs.
                    printBitmap(bitmap, cutMode, new PrintListener() {
                        @Override
                        public void onError(ProcessResult e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            countDownLatch.countDown();
                        }
                    });
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        LogStaticWrapper.getLog().exceptionLog(e);
                        Thread.currentThread().interrupt();
                    }
                    notifyLockReleased();
                    printLock.notifyAll();
                }
            }
        };
        if (isQueuePrint) {
            printExecutor.execute(task);
        } else {
            TaskExecutor.getInstance().execute(task);
        }
    }

    /***
     * Prints the data through POSLink
     *
     * @param string   the print data
     * @param listener callback
     * @param commSetting comm setting of the POSLink connection
     */
    private void printByPosLink(String string, CommSetting commSetting, final PrintListener listener, Handler handler) {
        // Runs on the print thread and blocks in ProcessTrans until the POSLink transaction ends;
        // the request uses the PRINTER transaction type with the raw string as print data.
        ManageRequest request = new ManageRequest();
        request.TransType = request.ParseTransType("PRINTER");
        request.PrintData = string;
        final PosLink poslink = POSLinkCreator.createPoslink(context);
        poslink.ManageRequest = request;
        poslink.SetCommSetting(commSetting);
        final ProcessTransResult result = poslink.ProcessTrans();

        // Success needs both a transport result of OK and a ResultCode containing "000000". An OK
        // transport with no response reports result.Msg under the ERROR code name.
        Runnable uiTask = new Runnable() {
            @Override
            public void run() {
                if (result.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                    ManageResponse response = poslink.ManageResponse;
                    if (response != null && response.ResultCode.contains("000000")) {
                        listener.onSuccess();
                    } else {
                        listener.onError(new ProcessResult(ProcessTransResult.ProcessTransResultCode.ERROR.name(), response != null ? response.ResultTxt : result.Msg));
                    }
                } else {
                    listener.onError(new ProcessResult(result.Code.name(), result.Msg));
                }
            }
        };
        // Posting uses the Handler made in print, so the listener runs on the caller's Looper
        // thread whenever one exists.
        if (handler != null) {
            handler.post(uiTask);
        } else {
            uiTask.run();
        }
    }

    /**
     * Any failure counts as DO_NOT_CUT, which makes printBitmap skip the cut preset.
     */
    private int getCutMode() {
        try {
            Object instance = loadPrintManager(context);
            Method method = instance.getClass().getMethod("prnGetCutMode");
            return (int) method.invoke(instance);
        } catch (Exception e) {
            return CutMode.DO_NOT_CUT;
        }
    }

    /**
     * @param bitmap input bitmap to print
     * @param cutMode cut paper or not while print bitmap
     * @param listener callback
     */
    private void printBitmap(Bitmap bitmap, int cutMode, final PrintListener listener) {
        LogStaticWrapper.getLog().v("Start Print: w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight() + "; CutMode:" + cutMode);
        try {
            // The device calls run in this order: prnInit, the stored grey level, the optional cut
            // preset, the bitmap, then prnStart. setGray swallows its own errors, so a failed grey
            // setting does not stop the job.
            initPrinter();
            setGray(greyLevel);
            Object mInstance = loadPrintManager(context);
            Method method = mInstance.getClass().getMethod("prnBitmap", Bitmap.class);
            // The cut is preset before the bitmap is sent, and only when a cut is requested and
            // the device reports a cut mode other than DO_NOT_CUT. If that query fails, it counts
            // as DO_NOT_CUT and no cut is preset.
            if (cutMode != CutMode.DO_NOT_CUT && getCutMode() != CutMode.DO_NOT_CUT) {
                presetCutPaper(cutMode);
            }
            method.invoke(mInstance, bitmap);

            startPrinter();
            LogStaticWrapper.getLog().v("Print Success...");
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            // The device's exception arrives wrapped by Method.invoke, so getCause() holds it.
            // When no code can be read, for example when class loading fails and the cause is
            // null, the error is "Printer Init Fail".
            try {
                String errorMessage = getPrintErrorMessage(e.getCause());
                if (listener != null) {
                    listener.onError(new ProcessResult(errorMessage));
                }
            } catch (Exception e2) {
                e.printStackTrace();
                LogStaticWrapper.getLog().exceptionLog(e);
                if (listener != null) {
                    listener.onError(new ProcessResult("Printer Init", "Printer Init Fail"));
                }
            }
        }
    }

    /**
     * Reflective call to prnInit; any exception propagates to printBitmap.
     */
    private void initPrinter() throws Exception {
        Object instance = loadPrintManager(context);
        Method method = instance.getClass().getMethod("prnInit");
        method.invoke(instance);
    }

    private void startPrinter() throws Exception {
        Object instance = loadPrintManager(context);
        Method method = instance.getClass().getMethod("prnStart");
        method.invoke(instance);

        // Polls getStatus every 100 ms for up to 3000 ms and stops as soon as the status is not
        // BUSY; a failed status read returns 0, which also ends the wait. When the time runs out,
        // the method returns without error even if the printer is still busy.
        long current = System.currentTimeMillis();
        long timeout = 3000;
        while ((System.currentTimeMillis() - current) < timeout) {
            if (getStatus() != PrinterStatus.BUSY) {
                break;
            }
            SystemClock.sleep(100);
        }
    }

    /**
     * Passes the CutMode value to prnPresetCutPaper; it is called only from printBitmap, before
     * the bitmap is sent.
     */
    private void presetCutPaper(int cutMode) throws Exception {
        Object instance = loadPrintManager(context);
        Method method = instance.getClass().getMethod("prnPresetCutPaper", int.class);
        method.invoke(instance, cutMode);
    }

    /**
     * Loads the dex through NeptuneBase on every call, then calls the static getInstance with a
     * null receiver; every failure reaches the caller's catch as an exception.
     */
    private static Object loadPrintManager(Context context) throws Exception {
        ClassLoader classLoader = NeptuneBase.loadDex(context);
        Class<?> clazz = classLoader.loadClass("com.pax.api.PrintManager");
        Method method = clazz.getMethod("getInstance");
        return method.invoke(null);
    }

    /**
     * Centers the bitmap on a white, gray-scaled bitmap of the printer width.
     *
     * @param source      the source bitmap
     * @param printerWidth the args can get from fun getRecommendWidth()
     * @return the padded bitmap
     */
    static Bitmap padBitmapCenter(Bitmap source, int printerWidth) {
        // Start with a white bitmap.
        Bitmap result = Bitmap.createBitmap(printerWidth, source.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas is cleared to white and a white rectangle is then drawn over the whole area,
        // so the padding prints blank.
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawColor(Color.WHITE);

        // Saturation 0 turns every drawn color into grey, so the source is drawn in greyscale.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        paint.setColor(Color.WHITE);
        resultCanvas.drawRect(0, 0, printerWidth, source.getHeight(), paint);

        // Draw the image as a bitmap in the center of the final bitmap.
        paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // The result keeps the source's height. A source wider than printerWidth gives a negative
        // offset and is clipped on both sides, and integer division moves an odd leftover pixel to
        // the right side.
        resultCanvas.drawBitmap(source, (printerWidth - source.getWidth()) / 2, 0, paint);
        return result;
    }

    /**
     * Works like padBitmapCenter, except that the source's right edge lines up with printerWidth;
     * a wider source loses its left part. Example: a 300-pixel source at width 404 is drawn at x =
     * 104.
     */
    static Bitmap padBitmapRight(Bitmap source, int printerWidth) {
        // Start with a white bitmap.
        Bitmap result = Bitmap.createBitmap(printerWidth, source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawColor(Color.WHITE);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        paint.setColor(Color.WHITE);
        resultCanvas.drawRect(0, 0, printerWidth, source.getHeight(), paint);

        // Draw the image as a bitmap at the right edge of the final bitmap.
        paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        resultCanvas.drawBitmap(source, printerWidth - source.getWidth(), 0, paint);
        return result;

    }

    /***
     * @param base64 signature data, "x,y" points separated by '^'
     * @return the signature drawn on a bitmap, or null if the data is invalid
     */
    public static Bitmap convertSignDataToBitmap(String base64) {
        // Pieces come from splitting on '^', and both loops stop before the last piece.
        // String.split drops trailing empty pieces, so for "10,20^30,40^" only "10,20" is read,
        // and input with no '^' returns null.
        try {

            String[] str = base64.split("\\^");
            if (str.length <= 1) {
                LogStaticWrapper.getLog().e("Sign Data is Invalid.");
                return null;
            }

            String tempxy;
            List<Integer> sortY = new ArrayList(str.length);
            List<Integer> sortX = new ArrayList(str.length);

            // The first pass only collects bounds: points whose y equals 65535 and malformed
            // pieces are skipped silently.
            for (int i = 0; i < str.length - 1; i++) {
                try {
                    tempxy = str[i];
                    int index = tempxy.indexOf(",");
                    String xPoint = tempxy.substring(0, index);
                    String yPoint = tempxy.substring(index + 1);

                    if (Integer.parseInt(yPoint) != 65535) {
                        sortX.add(Integer.parseInt(xPoint));
                        sortY.add(Integer.parseInt(yPoint));
                    }
                } catch (Exception e) {
                }
            }
            // compute the size of the picture
            Collections.sort(sortY);
            Collections.sort(sortX);
            int xWidth;
            int yHeight;
            // When no point was usable, zeros are added so the lists are not empty, which gives a
            // 21 by 21 white bitmap.
            if (sortX.isEmpty()) {
                for (int i = 0; i < str.length - 1; i++) {
                    sortY.add(0);
                    sortX.add(0);
                }
            }
            int startX = Integer.parseInt(sortX.get(0).toString());
            int startY = Integer.parseInt(sortY.get(0).toString());
            // The size is the span plus 1 plus 20, and points are shifted by 10 minus the start
            // value, which leaves a 10-pixel margin on each side. Example: x values from 100 to
            // 300 give a width of 221, with x = 100 drawn at 10 and x = 300 at 210.
            xWidth = Integer.parseInt(sortX.get(sortX.size() - 1).toString()) - Integer.parseInt(sortX.get(0).toString()) + 1 + 20;
            yHeight = Integer.parseInt(sortY.get(sortY.size() - 1).toString()) - Integer.parseInt(sortY.get(0).toString()) + 1 + 20;
            Bitmap signBitmap = Bitmap.createBitmap(xWidth, yHeight, Bitmap.Config.ARGB_8888);
            signBitmap.eraseColor(Color.WHITE);
            Point prevPoint = new Point();
            Point nextPoint = new Point();
            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(2);
            Canvas mCanvas = new Canvas();
            mCanvas.setBitmap(signBitmap);

            // The second pass draws a segment from each piece to the next when neither has a y of
            // 65535, so no segment touches such a point and the drawing splits into separate
            // strokes. Unlike the first pass, a malformed piece here throws, and the whole method
            // returns null.
            for (int i = 1; i < str.length - 1; i++) {
                int index;
                String xPoint;
                String yPoint;
                String tempPrevPoint = str[i - 1];
                index = tempPrevPoint.indexOf(",");
                yPoint = tempPrevPoint.substring(index + 1);
                xPoint = tempPrevPoint.substring(0, index);
                if (Integer.parseInt(yPoint) != 65535) {
                    // min caps each shifted coordinate at 65535.
                    prevPoint.x = min(Integer.parseInt(xPoint) + 10 - startX, 65535);
                    prevPoint.y = min(Integer.parseInt(yPoint) + 10 - startY, 65535);
                    tempPrevPoint = str[i];
                    index = tempPrevPoint.indexOf(",");
                    yPoint = tempPrevPoint.substring(index + 1);
                    xPoint = tempPrevPoint.substring(0, index);
                    if (Integer.parseInt(yPoint) != 65535) {
                        nextPoint.x = min(Integer.parseInt(xPoint) + 10 - startX, 65535);
                        nextPoint.y = min(Integer.parseInt(yPoint) + 10 - startY, 65535);
                        mCanvas.drawLine(prevPoint.x, prevPoint.y, nextPoint.x, nextPoint.y, mPaint);
                    }
                }
            }
            mCanvas.save();
            mCanvas.restore();
            return signBitmap;
        } catch (Exception e) {
            LogStaticWrapper.getLog().e("Sign Data is Invalid.");
            return null;
        }
    }

    /**
     * Reads a public field named exceptionCode from the throwable's runtime class. It throws
     * NoSuchFieldException when there is no such field and NullPointerException when the throwable
     * is null.
     */
    private static byte getExceptionCode(Throwable e) throws NoSuchFieldException, IllegalAccessException {
        Field field = e.getClass().getField("exceptionCode");
        return field.getByte(e);
    }

    private static int min(int x, int y) {
        return x > y ? y : x;
    }

    private void notifyLockReleased() {
        LogStaticWrapper.getLog().v("notify lock");
    }

    /**
     * Looks up the exact model first. An unlisted model starting with "E" gets
     * E700_RECOMMEND_WIDTH (576), and any other gets A920_RECOMMEND_WIDTH (404).
     */
    public int getRecommendWidth() {
        Integer width = RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(Build.MODEL);
        return width == null ? (Build.MODEL.startsWith("E") ? RecommendWidth.E700_RECOMMEND_WIDTH : RecommendWidth.A920_RECOMMEND_WIDTH) : width;
    }

    /**
     * printText reads the field when its task runs, so the new typeface also applies to text jobs
     * that are queued but not yet started.
     */
    public void setTypeFace(Typeface tf) {
        this.typeface = tf;
    }

    /**
     * Inside the print tasks the listener is wrapped, so a null listener is skipped there; the
     * bitmap paths that reject a null bitmap call it directly.
     */
    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult e);
    }

    /**
     * Values passed to prnPresetCutPaper and prnCutPaper; DO_NOT_CUT also means printBitmap sets
     * no preset.
     */
    public interface CutMode {
        int FULL_PAPER_CUT = 0;    //full paper cut
        int PARTIAL_PAPER_CUT = 1;    //partial paper cut
        int DO_NOT_CUT = -1;    //no cut
    }

    /**
     * Compared with getStatus, which masks the byte to 0..255, so the constants above 127 can
     * match.
     */
    public interface PrinterStatus {
        int SUCCESS = 0;           //success.                                  0x00
        int BUSY = 1;              //printer is busy.                          0x01
        int OUT_OF_PAPER = 2;      //out of paper                              0x02
        int PRINT_DATA_PACKET_ERROR = 3;//the format of print data packet erron0x03
        int MALFUNCTIONS = 4;      //printer malfunctions                      0x04
        int OVER_HEATS = 8;        //printer over heats                        0x08
        int VOLTAGE_IS_TOO_LOW = 9;//printer voltage is too low                0x09
        int UNFINISHED = 240;      //printing is unfinished                    0xF0
        int CUT_JAM_ERROR = 250;   //cut jam error(only support:E500, E800)    OxFA
        int COVER_OPEN_ERROR = 251;//cover open error(only suppont: E500, E800, 5K600, SK800)  OxFB
        int NOT_INSTALLED_FONT_LIBRARY = 252;
        int DATA_PACKAGE_IS_TOO_LONG = 254;//data package is too long  0xFE
    }

    /**
     * DEFAULT and HIGHER_TWO_LAYER_THERMAL share the value 4. setGray passes any int through, so
     * the percentage bounds are not checked there.
     */
    public interface GreyLevel {
        int DEFAULT = 4;                //Default grey level
        int STANDARD = 1;               //Print the content in Standard mode
        int TWO_LAYER_THERMAL = 3;      //Print the contenet in two-tier thermal mode
        int HIGHER_TWO_LAYER_THERMAL = 4;  //Print the contenet in higher two-tier thermal mode
        int HIGHEST_PERCENTAGE = 500;   //highest grey level, shown in percentage
        int LOWEST_PERCENTAGE = 50;     //lowest grey level, shown in percentage
    }

    /**
     * Widths in pixels, keyed by exact Build.MODEL in MODEL_MAP_RECOMMEND_WIDTH; getRecommendWidth
     * falls back for models not in the map.
     */
    public interface RecommendWidth {
        int A920_RECOMMEND_WIDTH = 404;
        int A920Pro_RECOMMEND_WIDTH = 404;
        int A920MAX_RECOMMEND_WIDTH = 404;
        int A930_RECOMMEND_WIDTH = 404;
        int E500_RECOMMEND_WIDTH = 576;
        int E600_RECOMMEND_WIDTH = 404;
        int E700_RECOMMEND_WIDTH = 576;
        int E800_RECOMMEND_WIDTH = 576;
        int A80_RECOMMEND_WIDTH = 404;
        int A800_RECOMMEND_WIDTH = 404;
        int SK600_RECOMMEND_WIDTH = 576;
        int SK700_RECOMMEND_WIDTH = 576;
        int SK800_RECOMMEND_WIDTH = 576;

        Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<String, Integer>() {
            {
                this.put("A920", A920_RECOMMEND_WIDTH);
                this.put("A920Pro", A920Pro_RECOMMEND_WIDTH);
                this.put("A920MAX", A920MAX_RECOMMEND_WIDTH);
                this.put("A930", A930_RECOMMEND_WIDTH);
                this.put("E500", E500_RECOMMEND_WIDTH);
                this.put("E600", E600_RECOMMEND_WIDTH);
                this.put("E700", E700_RECOMMEND_WIDTH);
                this.put("E800", E800_RECOMMEND_WIDTH);
                this.put("A80", A80_RECOMMEND_WIDTH);
                this.put("SK600", SK600_RECOMMEND_WIDTH);
                this.put("SK700", SK700_RECOMMEND_WIDTH);
                this.put("SK800", SK800_RECOMMEND_WIDTH);
                this.put("A800", A800_RECOMMEND_WIDTH);
            }
        };

    }

    /**
     * Maps the code read from a printer exception to the result-code string given to
     * ProcessResult. cutPaper and getPrintErrorMessage fall back to a generic message for unknown
     * codes, and negative keys can match because the code is read as a signed byte.
     */
    public static final Map<Integer, String> ERROR_CODE_MSG_MAP = new HashMap<Integer, String>(16) {{
        this.put(0, "000000");
        this.put(1, "209903");
        this.put(2, "209904");
        this.put(3, "209905");
        this.put(4, "209906");
        this.put(8, "209907");
        this.put(9, "209908");
        this.put(97, "209915");
        this.put(21, "209916");
        this.put(16, "209917");
        this.put(-16, "209909");
        this.put(-4, "209910");
        this.put(-2, "209911");
        this.put(-5, "209913");
        this.put(-6, "209914");
        this.put(99, "200099");
        this.put(98, "200098");
        this.put(101, "200101");
        this.put(100, "200100");
        this.put(102, "200102");

    }};
    /**
     * Readable text for each PrinterStatus value, keyed by the same numbers that getStatus
     * returns.
     */
    public static final Map<Integer, String> STATU_CODE_MSG_MAP = new HashMap<Integer, String>() {
        {
            this.put(PrinterStatus.SUCCESS, "Success");
            this.put(PrinterStatus.BUSY, "Printer is busy");
            this.put(PrinterStatus.OUT_OF_PAPER, "Out of paper");
            this.put(PrinterStatus.PRINT_DATA_PACKET_ERROR, "The format of print data packet erron");
            this.put(PrinterStatus.MALFUNCTIONS, "Printer malfunctions");
            this.put(PrinterStatus.OVER_HEATS, "Printer over heats");
            this.put(PrinterStatus.VOLTAGE_IS_TOO_LOW, "Printer voltage is too low");
            this.put(PrinterStatus.UNFINISHED, "Printing is unfinished");
            this.put(PrinterStatus.CUT_JAM_ERROR, "Cut jam error(only support:E500, E800)");
            this.put(PrinterStatus.COVER_OPEN_ERROR, "Cover open error(only suppont: E500, E800, 5K600, SK800)");
            this.put(PrinterStatus.NOT_INSTALLED_FONT_LIBRARY, "The printer has not installed font library");
            this.put(PrinterStatus.DATA_PACKAGE_IS_TOO_LONG, "Data package is too long");

        }
    };
    /**
     * Exact Build.MODEL names listed as supporting printing.
     */
    public static final List<String> SUPPORT_PRINT_DEVICE_MODEL = Arrays.asList("A920", "A920Pro", "A920MAX", "A930", "A80", "E500", "E600", "E700", "E800",
            "SK600", "SK700", "SK800");

    /**
     * Builds print strings by appending plain text and inline commands, each a backslash followed
     * by a code; build returns the accumulated string for print(String, ...). Each add method
     * returns this, so calls can be chained.
     */
    public static class PrintDataFormatter {
        private StringBuilder content = new StringBuilder();

        public PrintDataFormatter() {
        }

        /**
         * A null str appends the text "null", as StringBuilder does.
         */
        public PrintDataFormatter(String str) {
            content.append(str);
        }

        public PrintDataFormatter addBigFont() {
            // The Java literal "\\3" appends two characters, a backslash and '3'.
            content.append("\\3");
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            content.append("\\C");
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            this.content.append(content);
            return this;
        }

        public PrintDataFormatter addDate() {
            content.append("\\$Date");
            return this;
        }

        public PrintDataFormatter addDisclaimer() {
            content.append("\\$Disclaimer");
            return this;
        }

        public PrintDataFormatter addHeader() {
            content.append("\\$Header");
            return this;
        }

        /**
         * Appends the inverse print command.
         *
         * @return this formatter
         */
        public PrintDataFormatter addInvert() {
            content.append("\\I");
            return this;
        }

        public PrintDataFormatter addLeftAlign() {
            content.append("\\L");
            return this;
        }

        public PrintDataFormatter addLineSeparator() {
            content.append("\n");
            return this;
        }

        public PrintDataFormatter addNormalFont() {
            content.append("\\2");
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            content.append("\\R");
            return this;
        }

        public PrintDataFormatter addSN() {
            content.append("\\$SN#");
            return this;
        }

        public PrintDataFormatter addSmallFont() {
            content.append("\\1");
            return this;
        }

        public PrintDataFormatter addTime() {
            content.append("\\$Time");
            return this;
        }

        public PrintDataFormatter addTrailer() {
            content.append("\\$Trailer");
            return this;
        }

        public String build() {
            return content.toString();
        }

        /**
         * Empties the buffer so the formatter can be reused.
         */
        public void clear() {
            content.delete(0, content.length());
        }

        /**
         * Replaces the whole content; a null argument appends the text "null".
         */
        public void set(String content) {
            clear();
            this.content.append(content);
        }

        /**
         * Appends the marker, then x, y, the barcode length and the data, separated by commas.
         * Example: addBarcode(10, 20, "1234") adds \$BARD,10,20,4,1234. A null barcode throws
         * NullPointerException at length().
         */
        public PrintDataFormatter addBarcode(int x, int y, String barcode) {
            content.append("\\$BARD");
            content.append(",").append(x).append(",").append(y).append(",")
                    .append(barcode.length()).append(",").append(barcode);
            return this;
        }
    }
}
