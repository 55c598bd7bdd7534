/*
 * Drives a Bluetooth receipt printer as a process-wide singleton, turning formatted text into a
 * bitmap and printing bitmaps in left, center or right alignment. Each public print call checks
 * its input, the address and the Bluetooth adapter on the caller's thread and reports problems
 * through the listener. It then queues a job on a single worker thread that connects if needed,
 * resets the printer, prints, feeds, optionally cuts, and maps printer errors to six-digit result
 * codes. The static comm link is shared with extPrinter, which does all its sending and receiving
 * through the listener built in createCommListener. setMacAddress must supply a valid address
 * before printing succeeds.
 */
package com.pax.poslink.peripheries;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.extprinter.entity.BitmapLine;
import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.exception.CommException;
import com.pax.gl.extprinter.exception.PrintException;
import com.pax.gl.extprinter.impl.GLExtPrinter;
import com.pax.gl.extprinter.inf.ICommListener;
import com.pax.gl.extprinter.inf.IExtPrinter;
import com.pax.poslink.print.PrintDataConverter;
import com.pax.poslink.print.PrintDataException;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class POSLinkBluetoothPrinter {
    private static IComm comm;
    private static IExtPrinter extPrinter;
    /*
    Maps printer return codes to six-digit result codes.
    */
    private static final Map<Integer, String> errorMessages = new HashMap<Integer, String>(11) {{
        // 0 is what printBitmapLine returns on success; getPrintErrorMessage and doPrintBitmap
        // treat the mapped "000000" as the success marker.
        put(0, "000000");
        put(-2, "209912");
        put(-6, "209905");
        put(-4, "209909");
        put(-5, "209904");
        put(-10, "209903");
        put(-11, "209910");
        put(-7, "209907");
        put(-9, "209908");
        put(-3, "209911");
        put(-1, "199999");
        // Keys 1 to 3 come only from mapCommErrorCode, so a send failure (-2 from onSend) is
        // looked up as 2 and gives "201002", not the -2 entry.
        put(1, "201001");            //Bluetooth communication error
        put(2,"201002");             //Bluetooth send error
        put(3,"201003");             //Bluetooth receive error
    }};
    private POSLinkBluetoothPrinter(Context context) {
        mContext = context;
        // Runs while mac is still unset, so setMacAddress is what later binds the link to a real
        // printer.
        comm = PaxGLComm.getInstance(context.getApplicationContext()).createBt(mac);
        // If the printer library class cannot be loaded, extPrinter stays null; doPrintBitmap and
        // setGray check for this and report it instead of printing.
        Object object = findExtPrinterClass();
        if(object != null)
        {
            // 383 is the same width used when text is rendered and when bitmaps are aligned, so
            // every bitmap sent matches the printer's line width.
            extPrinter = GLExtPrinter.createEscPosPrinter(createCommListener(), 383);
        }
    }

    /**
     * Returns the loaded Class object, or null when the class is absent; the stack trace is
     * printed and the constructor skips creating the printer.
     */
    private Object findExtPrinterClass(){
        Object object;
        ClassLoader pathClassLoader = Thread.currentThread().getContextClassLoader();
        try{
            object = pathClassLoader.loadClass("com.pax.gl.extprinter.impl.GLExtPrinter");
        }catch (ClassNotFoundException classNotFoundException){
            classNotFoundException.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Keeps only the application context, so the singleton does not hold on to an Activity; later
     * calls reuse the first instance and ignore their context.
     */
    public  static synchronized POSLinkBluetoothPrinter getInstance(final Context context) {
        if(instance == null){
            instance = new POSLinkBluetoothPrinter(context.getApplicationContext());
        }
        return instance;
    }


    private static POSLinkBluetoothPrinter instance;

    private String mac;

    private Context mContext;

    /**
     * Has exactly one thread, so print, cut, feed and gray jobs run one at a time in the order
     * they were queued; the name is how cutPaper and feedPaper tell they are already on it.
     */
    private ExecutorService printExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName("POSLinkPrintThread");
            return thread;
        }
    });

    private Typeface typeface;

    /**
     * Runs on printExecutor after any queued print jobs and waits for the result; a call from a
     * print listener, already on printExecutor, runs at once. Returns 0 on success and -1 on
     * connect or printer failure.
     */
    public int cutPaper(final int cutMode) {
        // Submitting to this one-thread executor from its own thread and waiting on get() would
        // block forever, because the waiting job occupies the only thread; such calls run directly
        // instead.
        if ("POSLinkPrintThread".equals(Thread.currentThread().getName())) {
            return doCutPaper(cutMode);
        }
        try {
            return printExecutor.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return doCutPaper(cutMode);
                }
            }).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag the wait cleared, so the caller can still see it; the
            // method then returns -1.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private int doCutPaper(final int cutMode) {
        LogStaticWrapper.getLog().v("cutPaper:" + cutMode);
        try {
            // Passes no listener, so a failed connect is only logged here and surfaces to the
            // caller as -1.
            boolean isSuccess = connectIfNeeded(null);
            if (!isSuccess) {
                LogStaticWrapper.getLog().e("cut paper fail:");
                return -1;
            }
            extPrinter.cutPaper(cutMode);
            LogStaticWrapper.getLog().e("cut paper success:");
            return 0;
        } catch (CommException e) {
            e.printStackTrace();
        } catch (PrintException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public void disconnectPrinter() {
        try {
            // Acts only on a connected link; cancelling the pending receive before disconnecting
            // keeps a read in progress from holding the link open.
            if (comm != null && Objects.equals(IComm.EConnectStatus.CONNECTED, comm.getConnectStatus())) {
                LogStaticWrapper.getLog().v("Disconnect BlueToothPrinter...");
                comm.cancelRecv();
                comm.disconnect();
            }
        } catch (com.pax.gl.commhelper.exception.CommException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * Called from printBitmapLine on the print thread; failures here are only logged, so the print
     * still counts as a success. A call from another thread runs on printExecutor after any queued
     * print jobs and waits for them.
     */
    public void feedPaper(final int h) {
        // Resubmits itself so the nested call runs on the print thread, takes the direct path
        // below, and the caller waits until it finishes.
        if (!"POSLinkPrintThread".equals(Thread.currentThread().getName())) {
            try {
                printExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        feedPaper(h);
                    }
                }).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return;
        }
        LogStaticWrapper.getLog().v("feedPaper:"+ h);
        try {
            boolean isSuccess = connectIfNeeded(null);
            if (!isSuccess) {
                LogStaticWrapper.getLog().e("feed paper fail:");
                return;
            }
            extPrinter.feedPaper(h);
            LogStaticWrapper.getLog().v("feed paper success");
        } catch (CommException e) {
            e.printStackTrace();
        } catch (PrintException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses cutMode -1, so the paper is never cut.
     */
    public void print(String text, POSLinkPrinter.PrintListener listener) {
        print(text, -1, listener);
    }

    /**
     * Set the gray level of the printer.
     * @param grey
     */
    public void setGray(final int grey) {
        LogStaticWrapper.getLog().v("Grey:"+ grey);
        // Queued without waiting: the call returns at once and the level is applied only after
        // earlier jobs finish; failures are only logged.
        printExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSuccess = connectIfNeeded(null);
                    if (!isSuccess) {
                        LogStaticWrapper.getLog().e("setGray fail: Bluetooth connection failed");
                        return;
                    }
                    if(extPrinter == null){
                        LogStaticWrapper.getLog().e("setGray fail: Please add the GLExtPrinter library.");
                        return;
                    }
                    extPrinter.setGrayLevel(grey);
                } catch (CommException e) {
                    e.printStackTrace();
                    LogStaticWrapper.getLog().exceptionLog(e);
                } catch (PrintException e) {
                    e.printStackTrace();
                    LogStaticWrapper.getLog().exceptionLog(e);
                }
            }

        });
    }



    public POSLinkBluetoothPrinter setMacAddress(final String mac) {
        // An empty address, or the one already set, leaves the current link and connection
        // untouched.
        if (TextUtils.isEmpty(mac) || mac.equals(this.mac)) {
            return this;
        }

        // Closes the old link before comm is replaced, since the static field is the only
        // reference to it.
        disconnectPrinter();

        this.mac = mac;
        // The new link starts unconnected; the next job connects it through connectIfNeeded.
        // Returns this so calls can be chained.
        comm = PaxGLComm.getInstance(mContext.getApplicationContext()).createBt(mac);

        return this;
    }

    private ICommListener createCommListener() {
        ICommListener listener = new ICommListener() {
            @Override
            public byte[] onRecv(int i) throws CommException {
                // Reads one byte per call whatever length is requested; a receive failure becomes
                // printer error -3, which mapCommErrorCode turns into 3, giving "201003".
                if (comm != null) {
                    try {
                        return comm.recv(1);
                    } catch (com.pax.gl.commhelper.exception.CommException e1) {
                        e1.printStackTrace();
                        throw new CommException(-3);
                    }
                }
                // With no link, an empty array is returned and nothing is read.
                return new byte[0];
            }

            @Override
            public void onSend(byte[] bytes) throws CommException {
                if (comm != null) {
                    try {
                        comm.send(bytes);
                    } catch (com.pax.gl.commhelper.exception.CommException e1) {
                        e1.printStackTrace();
                        // Becomes 2 after mapCommErrorCode, so the listener gets "201002".
                        throw new CommException(-2);
                    }
                }
            }

            @Override
            public void onReset() {
                comm.reset();
            }
        };
        return listener;
    }

    /**
     *
     * @param text the formatted print string
     * @param cutMode CutMode：
     *                -1 no cut
     *                0 or 1 is passed to cutPaper after printing
     */
    public void print(final String text, final int cutMode, final POSLinkPrinter.PrintListener listener) {
        // The checks run in order on the caller's thread, and each one stops at the first failure
        // with a single onError call, before anything is queued.
        if(TextUtils.isEmpty(text)) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }
        if(comm == null) {
            listener.onError(new ProcessResult("209912", ": Please set mac address!"));
            return;
        }

        if(!BluetoothAdapter.checkBluetoothAddress(this.mac)) {
            listener.onError(new ProcessResult("209912", this.mac+" is not a valid Bluetooth address"));
            return;
        }

        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            listener.onError(new ProcessResult("201001", "Bluetooth is not available!"));
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            listener.onError(new ProcessResult("201001", "Please turn on Bluetooth!"));
            return;
        }

        printExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Connects on the print thread; on failure connectIfNeeded has already sent
                // "201001" to the listener, so the job just stops.
                boolean isSuccess = connectIfNeeded(listener);
                if (!isSuccess) return;
                LogStaticWrapper.getLog().v("formatPrintStr len:" + text.length() + "; cutMode:" + cutMode
                        + " MacAddress:" + mac);
                try {
                    // Renders with the typeface from setTypeFace as it stands when the job runs,
                    // not when print was called.
                    Bitmap bitmap = PrintDataConverter
                            .convertPrintDataToBitmap(mContext, PrintDataConverter.parse(text), 383, typeface);
                    doPrintBitmap(bitmap, cutMode, listener);
                } catch (PrintDataException | PrintDataConverter.BarcodeParser.BarcodeFormatException e) {
                    LogStaticWrapper.getLog().exceptionLog(e);
                    // A malformed print string or barcode is reported as "209918"; nothing is sent
                    // to the printer.
                    listener.onError(new ProcessResult("209918"));
                }
            }
        });
    }

    private String getPrintErrorMessage(int ret) {
        String error_message = "Printer Error";
        // A code not in the table leaves "Printer Error", which becomes the result code; for
        // example a return of -8 is logged and reported as "Printer Error".
        if (errorMessages.containsKey(ret)) {
            error_message = errorMessages.get(ret);
        }else{
            LogStaticWrapper.getLog().e("Print Error:" + ret);
        }
        if (!("000000").equals(error_message)) {
            LogStaticWrapper.getLog().e("Print Error:" + error_message);
        }
        return error_message;
    }

    /**
     * Runs only on the print thread after a successful connect; the outcome reaches the listener
     * exactly once, through onSuccess or onError.
     */
    private void doPrintBitmap(Bitmap bitmap, int cutMode, POSLinkPrinter.PrintListener listener) {
        String message;
        if(extPrinter == null){
            listener.onError(new ProcessResult("201001", "Please add the GLExtPrinter library"));
            return;
        }
        LogStaticWrapper.getLog().v("Start Print: w=" + bitmap.getWidth() + ", h="
                + bitmap.getHeight() + "; CutMode:" + cutMode
                + " MacAddress:" + mac);
        // Reset failures are ignored here; if the link is really down, the print call below fails
        // and reports it.
        resetPrinter();
        int ret = printBitmapLine(bitmap);
        message = getPrintErrorMessage(ret);
        if (("000000").equals(message)) {
            LogStaticWrapper.getLog().v("Print Success...");
            // Only 0 and 1 trigger a cut; any other value, such as 2, prints without cutting. The
            // cut result is not checked, so onSuccess follows even if the cut fails.
            if (cutMode == -1) {
                //nothing
            } else if (cutMode == 0) {
                doCutPaper(cutMode);
            } else if (cutMode == 1) {
                doCutPaper(cutMode);
            }
            listener.onSuccess();
        } else {
            listener.onError(new ProcessResult(message));
        }
    }

    /**
     * Left-aligned with no cut, the same as align 0.
     */
    public void print(Bitmap bitmap, POSLinkPrinter.PrintListener listener) {
        print(bitmap, -1, listener, 0);
    }

    public void print(Bitmap bitmap, POSLinkPrinter.PrintListener listener,int align) {
        print(bitmap, -1, listener,align);
    }

    public void print(Bitmap bitmap, int cutMode, final POSLinkPrinter.PrintListener listener,int align){
        if(bitmap == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }
        // 2 right-aligns and 1 centers within the 383 width; 0 and any other value send the bitmap
        // unchanged.
        switch (align){
            case 2:
                bitmap = POSLinkPrinter.rightAlignBitmap(bitmap, 383);
                break;
            case 1:
                bitmap = POSLinkPrinter.centerBitmap(bitmap, 383);
                break;
            case 0:
            default:
                break;
        }
        print(bitmap,cutMode,listener);
    }

    private boolean connectIfNeeded(POSLinkPrinter.PrintListener listener) {
        // Only connects when the link is not already connected, so queued jobs reuse one
        // connection.
        if (!Objects.equals(IComm.EConnectStatus.CONNECTED, comm.getConnectStatus())) {

            try {
                LogStaticWrapper.getLog().v("Connect BlueToothPrinter...");
                comm.reset();
                // Timeout in milliseconds: 10 * 1000 gives ten seconds for the connect attempt.
                comm.setConnectTimeout(10 * 1000);
                comm.connect();
                LogStaticWrapper.getLog().v("Connect Success...");
            } catch (com.pax.gl.commhelper.exception.CommException e) {
                // Internal callers pass null, so their failures are only logged.
                if (listener != null) listener.onError(new ProcessResult("201001"));
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @param bitmap the bitmap to print
     * @param cutMode CutMode：
     *                -1 no cut
     *                0 or 1 is passed to cutPaper after printing
     */
    public void print(final Bitmap bitmap, final int cutMode, final POSLinkPrinter.PrintListener listener) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Bitmap calls use the same checks and order as text printing, but test the bitmap first;
        // all failures are reported synchronously.
        if(bitmap == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }
        if(comm == null) {
            listener.onError(new ProcessResult("209912", ": Please set mac address!"));
            return;
        }

        if(!BluetoothAdapter.checkBluetoothAddress(this.mac)) {
            listener.onError(new ProcessResult("209912", this.mac+" is not a valid Bluetooth address"));
            return;
        }
        if (mBluetoothAdapter == null) {
            listener.onError(new ProcessResult("201001", "Bluetooth is not available!"));
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            listener.onError(new ProcessResult("201001", "Please turn on Bluetooth!"));
            return;
        }

        printExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean isSuccess = connectIfNeeded(listener);
                if (!isSuccess) return;
                doPrintBitmap(bitmap, cutMode, listener);
            }
        });
    }

    private int printBitmapLine(Bitmap value) {
        try {
            extPrinter.print(new BitmapLine(value, EAlign.LEFT));
            // Runs directly because this is already the print thread, and feedPaper swallows its
            // own errors, so a failed feed still counts as success.
            feedPaper(175);
        } catch (CommException e) {
            // Link errors are translated into the small positive codes of the table; printer
            // errors keep their own negative codes.
            return mapCommErrorCode(e.getErrCode());
        } catch (PrintException e2) {
            return e2.getErrCode();
        }
        return 0;
    }

    /**
     * Maps -3 to 3, -2 to 2 and -1 to 1; any other code, for example -7, becomes -1 and is
     * reported as "199999".
     */
    private int mapCommErrorCode(int error) {
        if (error == -3) {
            return 3;
        } else if (error == -2) {
            return 2;
        } else if (error != -1) {
            return -1;
        }
        return 1;
    }

    private void resetPrinter() {
        try {
            extPrinter.reset();
        } catch (CommException e) {
        } catch (PrintException e2) {
        }
    }

    /**
     * Read by each later text print job when it renders; bitmap printing does not use it.
     */
    public void setTypeFace(Typeface type){
        typeface = type;
    }

}
