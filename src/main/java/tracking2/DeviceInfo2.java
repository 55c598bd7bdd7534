package tracking2;

import android.content.Context;
import android.os.Build;

import codec.StringCodec;
import util.DeviceUtils;

/**
 * Device part of an upload record; fields are filled by collect and serialized by Gson through the
 * Tracker.
 */
public class DeviceInfo2 extends TrackingRecord {
    private String imei;
    private String imsi;
    private String serialNumber;
    private String osVersion;
    private String macAddress;
    private String bluetoothAddress;
    private String model;
    private String appName;
    private String ipAddress;
    private String sdkKey;
    private String networkType;
    private String wifiMacAddress;
    private String brand;

    /**
     * These three values are fixed per record and never changed by the shown code.
     */
    private String protocolVersion = "1.1.0.0";
    private String formatVersion = "1.0.0";
    private String osName = "Android";
    public String sdkName;
    public String sdkVersion;

    /**
     * Static, so every instance shares the id from the last collect call.
     */
    private static String deviceId;

    public void collect(Context context) {
        imei = DeviceUtils.getImei(context);
        imsi = DeviceUtils.getImsi(context);
        osVersion = DeviceUtils.getOsVersion();
        macAddress = DeviceUtils.getMacAddress(context);
        model = Build.MODEL;
        brand = DeviceUtils.getBrand();
        networkType = DeviceUtils.getNetworkType(context);
        ipAddress = DeviceUtils.getIpAddress(context);
        appName = DeviceUtils.getAppName(context);
        sdkKey = StringCodec.decode("9%58/yz");
        wifiMacAddress = DeviceUtils.getWifiMacAddress(context);
        // The wifi MAC is passed in here, so it must be collected on the line before.
        bluetoothAddress = DeviceUtils.getBluetoothAddress(context, wifiMacAddress);
        deviceId = DeviceUtils.getDeviceId(context);
    }

    /**
     * Returns null until collect has run at least once.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
