/*
 * Describes a USB device as ids, names and type codes, and matches that record against a live
 * Android UsbDevice. isSameDevice builds on isSameDeviceWithoutSerial and adds a serial-number
 * check only when a serial was saved. The class is Serializable, so a record can be written out by
 * Java serialization and read back later.
 */
package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import java.io.Serializable;
import java.util.Objects;

public class SdkUsbInfo implements Serializable {

    /**
     * Fixed stream version: changing it makes records serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int protocolType;
    private int vendorId;
    private int productId;
    private int type;
    private String deviceName;
    private int extraType;
    private String productName;
    private String vendorName;
    /**
     * The constructor does not take this, so it stays null until setSerialNumber is called, and
     * while it is null or zero length isSameDevice ignores serials.
     */
    private String serialNumber;

    public SdkUsbInfo() {
    }

    /**
     * The arguments are positional, and protocolType, type and extraType are all ints that follow
     * deviceName, so swapping two of them still compiles and silently stores the wrong codes.
     */
    public SdkUsbInfo(int vendorId, int productId, String deviceName, int protocolType, int type, int extraType, String vendorName, String productName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceName = deviceName;
        this.protocolType = protocolType;
        this.type = type;
        this.extraType = extraType;
        this.vendorName = vendorName;
        this.productName = productName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Same vendor id and product id; the vendor and product names are compared where this record holds them.
     */
    public boolean isSameDeviceWithoutSerial(UsbDevice usbDevice) {
        // A null device or a differing numeric id fails before any name is read, so the name
        // getters run only on a device whose ids already match.
        if (usbDevice == null || usbDevice.getVendorId() != vendorId || usbDevice.getProductId() != productId) {
            return false;
        }
        // A null saved vendor name skips this check, while a saved name compared with a device
        // reporting null gives false through equals.
        if (vendorName != null && !vendorName.equals(usbDevice.getManufacturerName())) {
            return false;
        }
        return productName == null || productName.equals(usbDevice.getProductName());
    }

    /**
     * As isSameDeviceWithoutSerial, and a saved serial number must equal the device's (unreadable without permission).
     */
    public boolean isSameDevice(UsbDevice usbDevice) {
        if (!isSameDeviceWithoutSerial(usbDevice)) {
            return false;
        }
        // With no saved serial, null or zero length, the id and name match is enough and the
        // device serial is never read.
        if (TextUtils.isEmpty(serialNumber)) {
            return true;
        }
        String deviceSerial;
        // Reading the serial can throw SecurityException when the app has no permission for the
        // device. That case is treated as no serial, so a record saved with serial "A1" then fails
        // to match instead of throwing.
        try {
            deviceSerial = usbDevice.getSerialNumber();
        } catch (SecurityException e) {
            deviceSerial = null;
        }
        return Objects.equals(serialNumber, deviceSerial);
    }
}
