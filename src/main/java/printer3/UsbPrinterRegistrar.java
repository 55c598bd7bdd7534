/*
 * Registers the app's printers with the PrinterManager singleton in one pass run by
 * registerCustomerPrinter: the InnerPrinter singleton, a serial label printer, network printers
 * whose addresses pass ClickGuard.isValidIp, and USB printers matched from RamStatic.usbInfos.
 * Only after all of these are added is the manager refreshed and started. USB matching rescans the
 * UsbManager device list for each saved entry and registers only devices the app already holds
 * permission for.
 */
package printer3;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import app.config.RamStatic;
import app.config.RamStatic;
import log.Logger2;
import app.log.PrinterManager;
import app.printer2.BasePrinter;
import printer2.SerialPrinter;
import printer2.UsbCpclPrinter;
import printer2.UsbEscPrinter;
import app.printer2.UsbPrinter;
import printer2.UsbTscPrinter;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UsbPrinterRegistrar {
    /**
     * Permission is checked here but never requested; without it nothing is registered, and
     * returning false lets the caller keep searching.
     */
    private static boolean tryOpenDevice(SdkUsbInfo info, UsbManager usbManager, UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            createAndRegisterPrinter(info, device, false);
            Logger2.info("XXXXXX devId = " + device.getProductId());
            return true;
        }
        return false;
    }

    private static void scanUsbPrinters() {
        for (SdkUsbInfo info : RamStatic.usbInfos) {
            Logger2.info("vid=" + info.getVendorId() + ", pid = " + info.getProductId());
            Logger2.info("ptype=" + info.getProtocolType() + ", name = " + info.getDeviceName());
            // Only entries of type 1 or 2 are matched against attached devices; entries of any
            // other type are skipped.
            if (info.getType() == 2 || info.getType() == 1) {
                connectMatchingDevice(info);
            }
        }
    }

    public static void registerCustomerPrinter() {
        Logger2.info("XXXXXX registCustomerPrinter start");
        BasePrinter innerPrinter = InnerPrinter.getInstance();
        if (innerPrinter != null) {
            // A device answering on the inner port with label grid off leads to addPrinter;
            // otherwise addPrinterIfAbsent is used, so the inner printer is handed to the manager
            // either way.
            if (innerPrinter.getDeviceName() != null && !RamStatic.enableLabelGrid) {
                Logger2.info("XXXXXX registCustomerPrinters：" + innerPrinter.getDeviceName());
                PrinterManager.getInstance().addPrinter(innerPrinter);
            } else {
                PrinterManager.getInstance().addPrinterIfAbsent(innerPrinter);
            }
        }

        registerSerialPrinter();
        // An address that fails ClickGuard.isValidIp adds no printer for that setting.
        if (ClickGuard.isValidIp(AppSettings.getPrinterIpInfo())) {
            PrinterManager.getInstance().addPrinter(new printing.NetworkPrinter(0));
        }
        if (ClickGuard.isValidIp(AppSettings.getLabelPrinterIpInfo())) {
            PrinterManager.getInstance().addPrinter(new printing.LabelNetPrinter());
        }
        // the kitchen printers the settings give a network address
        for (cn.valririo.www.mo.LocalUserPrinter kitchen : app.config.PrintConfig.userPrinters) {
            if (ClickGuard.isValidIp(kitchen.getIp())) {
                PrinterManager.getInstance().addPrinter(new app.printer2.KitchenNetPrinter(kitchen.getSyncUserPrinter().getUid()));
            }
        }
        // refreshPrinters and startPrinters run only after every add above.
        scanUsbPrinters();
        PrinterManager.getInstance().refreshPrinters();
        PrinterManager.getInstance().startPrinters();
    }

    public static void createAndRegisterPrinter(SdkUsbInfo info, UsbDevice usbDevice, boolean isbindPrinter) {
        BasePrinter printer;
        // Extra type 0 gives UsbEscPrinter for protocol 0 and UsbCpclPrinter for any other
        // protocol; a non-zero extra type gives UsbPrinter for protocol 0 and UsbTscPrinter
        // otherwise.
        if (info.getExtraType() == 0) {
            if (info.getProtocolType() == 0) {
                printer = new UsbEscPrinter(ManagerApp.getInstance(), usbDevice);
            } else {
                printer = new UsbCpclPrinter(ManagerApp.getInstance(), usbDevice);
            }
        } else {
            if (info.getProtocolType() == 0) {
                printer = new UsbPrinter(ManagerApp.getInstance(), usbDevice);
            } else {
                printer = new UsbTscPrinter(ManagerApp.getInstance(), usbDevice);
            }
        }
        PrinterManager.getInstance().addPrinter(printer);
        // The scan path passes false, so scanned printers are registered but initPrinter is not
        // called for them.
        if (isbindPrinter) {
            PrinterManager.getInstance().initPrinter(printer, true);
        }
    }

    private static void connectMatchingDevice(SdkUsbInfo info) {
        Logger2.info("XXXXXX saveUsbInfo.type = " + info.getProtocolType());
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> iterator = deviceList.keySet();
        List<UsbDevice> usbDevices = new ArrayList();
        Iterator deviceIterator = iterator.iterator();

        while (deviceIterator.hasNext()) {
            String devId = (String) deviceIterator.next();
            usbDevices.add(deviceList.get(devId));
        }
        deviceIterator = usbDevices.iterator();
        List<UsbDevice> connectDevices = new ArrayList();
        while (true) {
            UsbDevice usbDevice;
            if (!deviceIterator.hasNext()) {
                if (ListUtil.isNotEmpty(connectDevices)) {
                    tryOpenDevice(info, usbManager, connectDevices.get(0));
                }
                return;
            }

            usbDevice = (UsbDevice) deviceIterator.next();
            Logger2.info("XXXXXX usbDevice = " + usbDevice.getDeviceName());
            // The first device that both matches the entry and has permission is registered, and
            // the loop breaks; a match without permission is passed over. If no device qualifies,
            // the loop ends when the iterator runs out, with nothing registered.
            if (info.isSameDevice(usbDevice) && tryOpenDevice(info, usbManager, usbDevice)) {
                break;
            }
        }
    }

    private static void registerSerialPrinter() {
        SerialPrinter printer = new SerialPrinter();
        printer.setPortName(AppSettings.getSerialLabelPrinterPort());
        // Only register the serial printer when a device was found on the port
        if (printer.getDeviceName() != null) {
            PrinterManager.getInstance().addPrinter(printer);
            // closePrinter runs on both branches, so the probe is closed whether or not it was
            // registered; a registered one is closed right after being added.
            printer.closePrinter();
        } else {
            printer.closePrinter();
        }
    }
}
