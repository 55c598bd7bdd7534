/*
 * Builds text labels for USB devices, compares devices and tells printers from other devices.
 * getDeviceIdentify builds a label from the product and vendor ids plus the names, and
 * isVidPidString recognises such labels by the same pidPrefix and vidPrefix. isSameUsbDevice
 * compares two devices field by field. isUsbPrinter checks a device's interfaces and class against
 * the printer code in LibUsbClassCode, which also maps raw class numbers back to constants.
 */
package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.text.TextUtils;

import java.util.Objects;

public class UsbUtils {

    /**
     * Both prefixes are public and mutable. getDeviceIdentify writes them and isVidPidString looks
     * for them, so changing one affects both.
     */
    public static String vidPrefix = "vid=";
    public static String pidPrefix = "pid=";

    /**
     * Example: product 2, vendor 1, maker name M, no product name, on API 22 or later gives
     * "(pid=2,vid=1)_M"; the pid part always comes first.
     */
    public static String getDeviceIdentify(UsbDevice usbDevice) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(pidPrefix).append(usbDevice.getProductId()).append(",");
        builder.append(vidPrefix).append(usbDevice.getVendorId());
        builder.append(")");
        // The check is strictly above LOLLIPOP, so names are added only from API 22 up. Empty or
        // null names are skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(usbDevice.getManufacturerName())) {
                builder.append("_").append(usbDevice.getManufacturerName());
            }
            if (!TextUtils.isEmpty(usbDevice.getProductName())) {
                builder.append("_").append(usbDevice.getProductName());
            }
        }
        log.Logger2.debug("getUsbDeviceIdentify = " + builder.toString());
        return builder.toString();
    }

    /**
     * Returns false if either device is null. Names are compared with Objects.equals, so two null
     * names count as equal.
     */
    public static boolean isSameUsbDevice(UsbDevice usbDevice1, UsbDevice usbDevice2) {
        boolean result = false;
        if (usbDevice1 != null && usbDevice2 != null) {
            result = usbDevice1.getVendorId() == usbDevice2.getVendorId()
                    && usbDevice1.getProductId() == usbDevice2.getProductId()
                    && Objects.equals(usbDevice1.getManufacturerName(), usbDevice2.getManufacturerName())
                    && Objects.equals(usbDevice1.getProductName(), usbDevice2.getProductName());
        }
        log.Logger2.debug("dev---->isSameUsbDevice = " + result);
        return result;
    }

    /**
     * 当前USB设备 是不是打印机
     */
    public static boolean isUsbPrinter(UsbDevice usbDevice) {
        // 产品id和厂商id均为5455的设备直接视为打印机
        if (usbDevice.getProductId() == 5455 && usbDevice.getVendorId() == 5455){
            return true;
        }
        // usbDevice must be non-null. The checks run in order: the fixed id pair above, then any
        // interface whose class is the printer code, then the device class, and the first match
        // wins. A device whose own class is 0 (per interface) can only match in the loop.
        if (usbDevice.getInterfaceCount() > 0) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                UsbInterface usbInterface = usbDevice.getInterface(i);
                if (usbInterface != null) {
                    if (usbInterface.getInterfaceClass() == LibUsbClassCode.LIBUSB_CLASS_PRINTER.getValue()) {
                        log.Logger2.debug("dev---->" + "(" + usbDevice.getProductId() + "," + usbDevice.getVendorId() + ") 是usb打印机");
                        return true;
                    }

                }
            }
        }
        if (usbDevice.getDeviceClass() == LibUsbClassCode.LIBUSB_CLASS_PRINTER.getValue()) {
            log.Logger2.debug("dev---->" + "(" + usbDevice.getProductId() + "," + usbDevice.getVendorId() + ") 是usb打印机。");
            return true;
        }

        log.Logger2.debug("dev---->" + "(" + usbDevice.getProductId() + "," + usbDevice.getVendorId() + ") 不是usb打印机");
        return false;
    }

    /**
     * True only when the name holds both prefixes, in any order, as labels from getDeviceIdentify
     * do. A null name gives false.
     */
    public static boolean isVidPidString(String usbName) {
        if (usbName != null && usbName.contains(pidPrefix) && usbName.contains(vidPrefix)){
            return true;
        }
        return false;
    }

    // Usb设备的类型
    // @formatter:off
    public  enum LibUsbClassCode {
        /**
         * Each constant carries a USB class number. The numbering has gaps, such as 4 and 12.
         */
        LIBUSB_CLASS_PER_INTERFACE       (0),
        LIBUSB_CLASS_AUDIO               (1),
        LIBUSB_CLASS_COMM                (2),
        LIBUSB_CLASS_HID                 (3),
        LIBUSB_CLASS_PHYSICAL            (5),
        LIBUSB_CLASS_IMAGE               (6),
        LIBUSB_CLASS_PRINTER             (7),
        LIBUSB_CLASS_MASS_STORAGE        (8),
        LIBUSB_CLASS_HUB                 (9),
        LIBUSB_CLASS_DATA                (10),
        LIBUSB_CLASS_SMART_CARD          (11),
        LIBUSB_CLASS_CONTENT_SECURITY    (13),
        LIBUSB_CLASS_VIDEO               (14),
        LIBUSB_CLASS_PERSONAL_HEALTHCARE (15),
        LIBUSB_AUDIO_VIDEO_DEVICES       (16),
        LIBUSB_BILLBOARD_DEVICE          (17),
        LIBUSB_USB_TYPE_C_BRIDGE_DEVICE  (18),
        LIBUSB_CLASS_1808_NPU            (24),
        LIBUSB_CLASS_DIAGNOSTIC_DEVICE   (220),
        LIBUSB_CLASS_WIRELESS            (224),
        LIBUSB_MISCELLANEOUS             (239),
        LIBUSB_CLASS_APPLICATION         (254),
        LIBUSB_CLASS_VENDOR_SPEC         (255);

        /**
         * The raw class number that getValue returns and that isUsbPrinter compares against.
         */
        private int value;

        LibUsbClassCode(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a raw class number to its constant with a switch. A number without a case, such as
         * 4, throws a RuntimeException instead of returning null.
         */
        public static LibUsbClassCode getCode(final int value) {
            switch (value) {
                case 0:   return LIBUSB_CLASS_PER_INTERFACE;
                case 1:   return LIBUSB_CLASS_AUDIO;
                case 2:   return LIBUSB_CLASS_COMM;
                case 3:   return LIBUSB_CLASS_HID;
                case 5:   return LIBUSB_CLASS_PHYSICAL;
                case 6:   return LIBUSB_CLASS_IMAGE;
                case 7:   return LIBUSB_CLASS_PRINTER;
                case 8:   return LIBUSB_CLASS_MASS_STORAGE;
                case 9:   return LIBUSB_CLASS_HUB;
                case 10:  return LIBUSB_CLASS_DATA;
                case 11:  return LIBUSB_CLASS_SMART_CARD;
                case 13:  return LIBUSB_CLASS_CONTENT_SECURITY;
                case 14:  return LIBUSB_CLASS_VIDEO;
                case 15:  return LIBUSB_CLASS_PERSONAL_HEALTHCARE;
                case 16:  return LIBUSB_AUDIO_VIDEO_DEVICES;
                case 17:  return LIBUSB_BILLBOARD_DEVICE;
                case 18:  return LIBUSB_USB_TYPE_C_BRIDGE_DEVICE;
                case 24:  return LIBUSB_CLASS_1808_NPU;
                case 220: return LIBUSB_CLASS_DIAGNOSTIC_DEVICE;
                case 224: return LIBUSB_CLASS_WIRELESS;
                case 239: return LIBUSB_MISCELLANEOUS;
                case 254: return LIBUSB_CLASS_APPLICATION;
                case 255: return LIBUSB_CLASS_VENDOR_SPEC;
                default:
                    throw new RuntimeException(String.format("Error: Converting value %d to LibUSBClassCode", value));
            }
        }
    }
}
