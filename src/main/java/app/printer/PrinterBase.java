/*
 * Base printer class whose methods are defaults for subclasses to override. Lifecycle methods and
 * activity hooks do nothing, and most queries return null, false, "0" or an empty array.
 * getUsbDeviceList and isSupported throw NullPointerException, so a subclass must override them
 * before they are called. Each instance keeps a pay-method list, a USB device list, a default tag
 * and the serial number read at construction. The static table lists known USB printers for all
 * instances to share.
 */
package app.printer;

import android.app.Activity;
import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PaymentBase;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

import connector.PrinterConnector;
import app.resources.FlagConstants;
import app.resources.IntegerRes;
import cn.valririo.www.util.DeviceIdUtil;

public class PrinterBase {
    /**
     * Some entries repeat the same first two numbers under different names (1155/22304, 1137/85,
     * 4070/33054). A lookup on those two numbers alone can therefore match more than one entry.
     */
    public static final SdkUsbInfo[] knownUsbPrinters = new SdkUsbInfo[]{
            new SdkUsbInfo(1155, 22304, "JDD-0602-TL54U", 0, 2, 0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(1155, 22304, "SP-POS587U", 0, 2, 0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(1137, 85, "GP-3150TIN", 1, 2, 0, "ZHU HAI SUNCSW Receipt Printer Co.,Ltd.", "Gprinter USB Printer"),
            // 佳博 GP-3120TI
            new SdkUsbInfo(1137, 85, "GP-3120TI", 1, 2, 0, "Zhuhai Howbest Label Printer Co.,Ltd.", "Gprinter USB Printer Printer Co.,Ltd."),
            new SdkUsbInfo(17224, 21892, "HTP58B", 0, 2, 0, null, "HTP58B Printer "),
            new SdkUsbInfo(4070, 33054, "Receipt Printer", 0, 2, 0, "GigaDevice", "GD32 USB Printer in FS Mode"),
            new SdkUsbInfo(4070, 33054, "RP80USE", 0, 2, 0, null, "\u001cNX"),
            new SdkUsbInfo(1137, 80, "Elite", 0, 2, 0, null, null),
            new SdkUsbInfo(26985, 4, "恒讯", 0, 2, 0, null, null),
            new SdkUsbInfo(3034, 33106, "德沃", 0, 2, 0, null, null),
            new SdkUsbInfo(10473, 649, "微领地", 0, 2, 0, null, null),
            new SdkUsbInfo(26728, 512, "恒讯", 0, 2, 0, null, null),
            new SdkUsbInfo(1305, 8211, "升腾", 0, 2, 0, null, null),
            new SdkUsbInfo(1046, 30016, "中科英泰", 0, 2, 0, null, null),
            new SdkUsbInfo(1155, 30016, "中科英泰2", 0, 2, 0, null, null),
    };
    /**
     * getPayMethods returns this list itself, so callers share and can change it.
     */
    protected List<SdkCustomerPayMethod> payMethods = new ArrayList<>(4);
    /**
     * 设备列表
     */
    protected List<SdkUsbInfo> usbPrinters = new ArrayList<>();
    /**
     * 设备编号
     */
    private String serialNumber = DeviceIdUtil.getSerialNumber();
    /**
     * 默认标记语
     */
    protected String defaultTag = FlagConstants.emptyTag;

    public void open() {
        // Empty by default.
    }

    public void close() {
        // Empty by default.
    }

    public void reset() {
        // Empty by default.
    }

    public PrinterConnector getConnector() {
        return null;
    }

    public boolean isReady() {
        return false;
    }

    public void flush() {
        // Empty by default.
    }

    public PaymentBase createPaymentEquipment(Context activity) {
        return null;
    }

    public SdkUsbInfo[] getSupportedUsbDevices() {
        // Returns an empty array rather than null, so callers can loop over it directly.
        return new SdkUsbInfo[0];
    }

    public void printTicket(TicketExt ext) {
        // Empty by default.
    }

    public void release() {
        // Empty by default.
    }

    public List<SdkUsbInfo> getUsbDeviceList() {
        // "throw null" raises a NullPointerException.
        throw null;
    }

    public List<SdkCustomerPayMethod> getPayMethods() {
        return payMethods;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPrinterWidth() {
        // The unit is appended to the integer resource. For example, a value of 58 gives "58mm".
        return ManagerApp.getInstance().getResources().getInteger(IntegerRes.default_printer_width) + "mm";
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    public String getDeviceId() {
        return serialNumber;
    }

    public String getDefaultStatus() {
        return "0";
    }

    public boolean isSupported() {
        throw null;
    }

    public void onSetup() {
        // Empty by default.
    }

    public void onActivityResume(Activity activity) {
        // Empty by default.
    }

    public void onActivityPause() {
        // Empty by default.
    }

    public void disconnect() {

    }

    public void bindActivity(Activity keyboardListenActivity) {

    }
}
