/*
 * Declares the operations for cloud and USB printers: listing device names, finding printers and
 * jobs from a URL with arguments, connecting, describing a USB device, registering a print history
 * listener, printing and cancelling jobs, and releasing resources.
 */
package app.log;

import android.hardware.usb.UsbDevice;

import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudPrinterAdapter {
    public abstract List<String> listDeviceNames();

    public abstract void release();

    public abstract void connect(SdkCloudPrinter printer);

    public abstract ArrayList<SdkCloudPrinter> findCloudPrinters(String url, String[] args);

    public abstract List<SdkPrinterJob> findJobs(String url, String[] args);

    public abstract String describeUsbDevice(UsbDevice device);

    public abstract void registerListener(PrintHistoryItem item);

    public abstract void print(SdkPrinterJob job);

    public abstract void cancelJob(SdkPrinterJob job);
}
