package app.log;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.os.ParcelUuid;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.RamStatic;
import app.net.ExecutorPools;
import app.printer2.BasePrinter;
import app.printer2.NetworkPrinter;
import app.printer2.PrintTaskEntry;
import app.printer2.UsbPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.LabelTestPrint;
import cn.valririo.www.hardware.printer.oject.TextTestPrint;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import log.Logger2;

/**
 * Keeps the registered printers and hands each job to every printer that registered its
 * (job class, index) pair (BasePrinter.submitJob); a worker thread drains the printers' queues.
 */
public class PrinterManager implements ClientService, Runnable {
    /** Serial port profile, the service Bluetooth receipt printers offer. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static PrinterManager instance;

    private final List<BasePrinter> printers = new CopyOnWriteArrayList<>();
    /** Printers that holdPrinter added itself; only these are removed again on release. */
    private final Set<BasePrinter> heldPrinters = Collections.newSetFromMap(new IdentityHashMap<BasePrinter, Boolean>());
    private volatile boolean running;

    public static synchronized PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    @Override
    public synchronized void start() {
        if (!running) {
            running = true;
            new Thread(this, "PrinterManager").start();
            // the printers are then registered by the screen on show (type 0, as the app callback posts it, on the main thread)
            InitEvent initEvent = new InitEvent();
            initEvent.setType(0);
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(initEvent));
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            for (BasePrinter printer : printers) {
                if (!printer.isPaused() && !printer.getPrintQueue().isEmpty()) {
                    try {
                        printer.processQueue();
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            }
            SystemClock.sleep(100L);
        }
    }

    public List<BasePrinter> getPrinters() {
        return printers;
    }

    /** Adds the printer, replacing an equal one (same device name). */
    public void addPrinter(BasePrinter printer) {
        printers.remove(printer);
        printers.add(printer);
    }

    /** The built-in printer comes here without a device name when no device answered: it is then matched by itself, not by name. */
    public void addPrinterIfAbsent(BasePrinter printer) {
        for (BasePrinter registered : printers) {
            if (registered == printer || printer.getDeviceName() != null && printer.equals(registered)) {
                return;
            }
        }
        printers.add(printer);
    }

    public void removePrinter(BasePrinter printer) {
        printers.remove(printer);
    }

    /** Removes the USB printers of the device the stored info describes. */
    public void removePrinter(SdkUsbInfo info) {
        for (BasePrinter printer : printers) {
            if (printer instanceof UsbPrinter && info.isSameDevice(((UsbPrinter) printer).getUsbDevice())) {
                printers.remove(printer);
            }
        }
    }

    /** Keeps a printer in the queue loop while a caller works with it (a test print). */
    public void holdPrinter(BasePrinter printer) {
        synchronized (heldPrinters) {
            for (BasePrinter registered : printers) {
                if (registered == printer || printer.getDeviceName() != null && printer.equals(registered)) {
                    return;
                }
            }
            printers.add(printer);
            heldPrinters.add(printer);
        }
    }

    public void releasePrinter(BasePrinter printer) {
        synchronized (heldPrinters) {
            if (heldPrinters.remove(printer)) {
                printers.remove(printer);
            }
        }
    }

    /** Connects the printer, which registers the job types it prints. */
    public void initPrinter(BasePrinter printer, boolean clearJobs) {
        if (clearJobs) {
            printer.clearJobs();
        }
        printer.connect();
    }

    public void refreshPrinters() {
        for (BasePrinter printer : printers) {
            initPrinter(printer, true);
        }
    }

    public void startPrinters() {
        start();
    }

    public boolean isTaskEnabled(PrintTaskEntry entry) {
        for (BasePrinter printer : printers) {
            if (printer.getJobs().contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPrinter(Class<? extends BaseTicketJob> jobClass, long index) {
        return isTaskEnabled(new PrintTaskEntry(jobClass, index));
    }

    /** True while a printer still has jobs queued. */
    public boolean isPrinting() {
        for (BasePrinter printer : printers) {
            if (!printer.getPrintQueue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void addJobForPrinter(BaseTicketJob job, long index) {
        Logger2.debug("PrinterManager addJob " + job + ", index = " + index);
        for (BasePrinter printer : printers) {
            printer.submitJob(job, index);
        }
    }

    public void addJob(BaseTicketJob job) {
        addJobForPrinter(job, job.getIndex());
    }

    public void print(BaseTicketJob job) {
        addJob(job);
    }

    public void addPrintJob(BaseTicketJob job) {
        addJob(job);
    }

    public void addPrintJob(BaseTicketJob job, long index) {
        addJobForPrinter(job, index);
    }

    public void enqueue(BaseTicketJob job) {
        addJob(job);
    }

    public void post(BaseTicketJob job) {
        addJob(job);
    }

    public void submitTask(BaseTicketJob job) {
        addJob(job);
    }

    public void setPrinter(BaseTicketJob job) {
        addJob(job);
    }

    public void submitTaskToPrinter(BaseTicketJob job, long index) {
        addJobForPrinter(job, index);
    }

    public void printReceipt(BaseTicketJob job) {
        addJob(job);
    }

    public void printReceipt(BaseTicketJob job, long index) {
        addJobForPrinter(job, index);
    }

    public void openCashDrawer() {
        addJob(NullPrinter.getInstance());
    }

    /** The Bluetooth link is gone: the shared socket is dropped so the next print connects again. */
    public void onBluetoothDisconnected() {
        BluetoothSocket socket = RamStatic.bluetoothSocket;
        RamStatic.bluetoothSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
    }

    /** Prints a test page on the network printer at ip (type 1: label printer); posts device 0, type 13. */
    public void testPrint(final String ip, final int type) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NetworkPrinter printer = new NetworkPrinter(0) {
                    {
                        ipAddress = ip;
                    }
                };
                postTestResult(ip, printTest(printer, type));
                printer.closePrinter();
            }
        });
    }

    /** The same test on a USB printer. */
    public void testPrint(final UsbDevice device, final int type) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UsbPrinter printer = new UsbPrinter(ManagerApp.getInstance(), device);
                postTestResult(device.getDeviceName(), printer.initPrinter() && printTest(printer, type));
                printer.closePrinter();
            }
        });
    }

    private static boolean printTest(BasePrinter printer, int type) {
        BaseTicketJob job = type == 1 ? new LabelTestPrint() : new TextTestPrint();
        try {
            printer.setCurrentJob(job);
            return printer.printJob(job);
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
    }

    public void testNetPrinter(String ip, int type) {
        testPrint(ip, type);
    }

    /** Sends a test line over RFCOMM to the Bluetooth printer at mac; posts device 0, type 13. */
    public void testBluetoothPrinter(final String mac, int type) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean printed = false;
                BluetoothSocket socket = null;
                try {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                    socket = device.createRfcommSocketToServiceRecord(getServiceUuid(device));
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    out.write(new byte[]{27, 64});
                    out.write((ManagerApp.getInstance().getString(R.string.printer_test) + "\n\n\n").getBytes("GB18030"));
                    out.flush();
                    printed = true;
                } catch (Exception e) {
                    Logger2.error(e);
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                postTestResult(mac, printed);
            }
        });
    }

    private static void postTestResult(String name, boolean printed) {
        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setType(13);
        event.status = printed ? 0 : 1;
        event.setDeviceName(name);
        event.setShowName(name);
        BusProvider.getInstance().post(event);
    }

    /** The device's advertised serial service, else the standard serial port profile. */
    public static UUID getServiceUuid(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                if (SPP_UUID.equals(uuid.getUuid())) {
                    return SPP_UUID;
                }
            }
            if (uuids.length > 0) {
                return uuids[0].getUuid();
            }
        }
        return SPP_UUID;
    }

    /** Dots per line: 12 dots per character (384 on 32-character paper, 576 on 48). */
    public static int getPrintWidth(BasePrinter printer) {
        return printer.getMaxLineLen() * 12;
    }

    /** Text drawn as a bitmap the width of the paper; align 0 left, 1 centre, 2 right. */
    public static Bitmap buildTextImage(String text, int align, BasePrinter printer) {
        int width = getPrintWidth(printer);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            float x = align == 1 ? (width - lineWidth) / 2 : align == 2 ? width - lineWidth : 0;
            canvas.drawText(lines[i], Math.max(0, x), i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }

    /** Two values on one 384-dot line: the first on the left, the second on the right. */
    public static Bitmap buildTagBitmap(String first, String second) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap(384, (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(first, 0, -metrics.ascent, paint);
        canvas.drawText(second, Math.max(0, 384 - paint.measureText(second)), -metrics.ascent, paint);
        return bitmap;
    }
}
