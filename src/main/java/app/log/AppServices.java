/*
 * Declares the print-settings hooks an app subclass must implement for the printing code, plus
 * static slots holding shared helper objects. The slots belong to the class, not to any instance,
 * so one assignment serves every reader. printerManagerRunning is an atomic flag that starts false
 * and can be tested and set across threads.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.printer2.BasePrinter;
import app.printer2.PrintTaskEntry;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.BleDeviceExt;

/**
 * What the app supplies to the printing code: the print settings hooks below (PrinterSetup
 * registers one instance as PrintConfig.services) and the shared callback objects.
 */
public abstract class AppServices {
    /**
     * Each static slot is null until something assigns it, so a reader that runs earlier gets
     * null.
     */
    public static CloudPrinterAdapter printerStore;
    public static HexFormatter appCallback;
    public static BitmapSaver fileStore;
    public static ImageEncoder imageEncoder;
    public static Logger logger;
    public static BitmapSource barcodeSource;
    // 打印管理线程是否在运行
    public static final AtomicBoolean printerManagerRunning = new AtomicBoolean(false);

    public abstract List<PrintTaskEntry> getPrintTypeFilters(int printMode, int type, int labelPrinterSize, long businessType);

    public abstract ArrayList<String> getTicketFooter(PrintUtil printUtil, boolean shortPrint);

    public abstract ArrayList<String> getTicketHeader(PrintUtil printUtil);

    public abstract List<PrintTaskEntry> getPrinterTypeFilters(BasePrinter printer, long printerUid, int type);

    public abstract int getPrintTimes(long printerUid);

    public abstract String formatText(String text);

    public abstract void deleteBleDevice(BleDeviceExt bleDevice);

    public abstract ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean isVersion3);
}
