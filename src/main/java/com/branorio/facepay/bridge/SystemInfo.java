/*
 * Collects device, SIM, network, screen and location details into static fields and serves them
 * through static getters. init must run first: it fills the fields, reads the MAC address and
 * local IPv4 address, starts location updates and passes the serial to BaseDao. Longitude and
 * latitude keep changing afterwards as the registered listener receives fixes, while the other
 * values stay as they were read at init. channel, bizSource and logLevel come only from their
 * setters.
 */
package com.branorio.facepay.bridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import dao.BaseDao;

public class SystemInfo {

    private static String androidId; // 安卓的ID
    private static String imsi; // sim卡里存储的标示
    private static String simSerialNumber;
    private static String macAdress; // MAC地址
    private static String ip;
    private static String longitude; // 经度
    private static String latitude; // 纬度
    private static String serial; // 序列号
    private static String deviceId; // 设备ID

    private static String model; // 型号
    private static String product; // 产品
    private static String packageName; // 包名
    private static String channel; // 渠道
    private static String bizSource; // 业务来源
    private static String clientVersion; // 客户端版本号
    private static int logLevel = -1; // 日志级别

    private static int screenWidth; // 屏幕像素-宽度
    private static int screenHeight; // 屏幕像素-高度

    /**
     * Application context saved by init, so it does not hold the caller's Activity; null until
     * init runs.
     */
    public static Context sAppContext;
    private static ConnectivityManager connectivityManager;
    /**
     * The listener that getLocaton registered last, kept so a later call can unregister it before
     * it registers a new one.
     */
    private static LocationListener sLocationListener;

    /**
     * Walks every interface and its addresses and returns the first IPv4 address that is not
     * loopback, in the order the system enumerates them; returns null when there is none or the
     * enumeration throws.
     */
    private static String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces();
            while (mEnumeration.hasMoreElements()) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Longitude and latitude are set from a cached fix when one exists, otherwise they stay null
     * until the listener gets a fix. Returns without registering if neither GPS nor network is enabled, or if no
     * location permission is granted. Exceptions are printed and swallowed.
     */
    public static void getLocaton(@NonNull Context context) {
        try {
            // Each update overwrites both static fields with decimal strings built from the
            // Location.
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Called when a new location is found.
                    longitude = String.valueOf(location.getLongitude());
                    latitude = String.valueOf(location.getLatitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            };

            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // 获取所有可用的位置提供器
            List<String> providers = locationManager.getProviders(true);
            String bestProvider;
            // GPS is preferred whenever both GPS and network are enabled; when only other
            // providers are enabled the method returns early.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                // 如果是GPS
                bestProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // 如果是Network
                bestProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                return;
            }
            //noinspection MissingPermission
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = locationManager.getLastKnownLocation(bestProvider);
            // If the chosen provider has no cached fix, the GPS cache is tried as well, but only
            // while GPS is enabled.
            if (location == null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    //noinspection MissingPermission
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
            if (location != null) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
            }
            // Unregistering the previous listener keeps repeated calls from stacking up
            // registrations that would all write the same fields.
            if (sLocationListener != null) {
                locationManager.removeUpdates(sLocationListener);
            }
            // When no cached fix was found at all, updates are requested from the network provider
            // instead of bestProvider.
            sLocationListener = locationListener;
            // 以最小间隔3000 ms、1米请求位置更新
            locationManager.requestLocationUpdates(
                    location == null ? LocationManager.NETWORK_PROVIDER : bestProvider, 3000, 1, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MAC with dashes, e.g. interface bytes 0A 1B 2C 3D 4E 5F become
     * "0A-1B-2C-3D-4E-5F"; when nothing is found it returns the fixed colon-separated default
     * unchanged.
     */
    private static String getMacAddress(@NonNull Context context) {
        String macAddress = null;
        // WifiManager is only consulted below API 23; on newer versions the code goes straight to
        // the interface scan.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        macAddress = info.getMacAddress();
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        // An empty result and the fixed default string both count as a failed read and trigger the
        // interface scan.
        if ((TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress))) {
            // 通过WifiManager获取mac地址失败,则通过NetworkInterface获取,优先使用wlan网卡
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                String wlanMac = null;
                String otherMac = null;
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes == null) {
                        continue;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : bytes) {
                        // Each byte becomes two uppercase hex digits and a colon, with negative
                        // bytes shown unsigned, e.g. byte -1 gives "FF:"; this leaves one extra
                        // trailing colon, which is removed below.
                        mac.append(String.format("%02X:", b));
                    }

                    // An empty hardware address produces an empty builder and is skipped.
                    if (mac.length() > 0) {
                        //去掉最后一个冒号
                        mac.deleteCharAt(mac.length() - 1);

                        // Only the first interface whose name starts with wlan is kept as wlanMac;
                        // any later interface, including a second wlan one, fills otherMac only
                        // while otherMac is still empty.
                        if (networkInterface.getName().startsWith("wlan") && TextUtils.isEmpty(wlanMac)) {
                            wlanMac = mac.toString();
                        } else if (TextUtils.isEmpty(otherMac)) {
                            otherMac = mac.toString();
                        }
                    }
                }
                // The wlan address wins; otherwise otherMac is used, and it can be null when no
                // interface had a hardware address.
                if (!TextUtils.isEmpty(wlanMac)) {
                    macAddress = wlanMac;
                } else {
                    macAddress = otherMac;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return !TextUtils.isEmpty(macAddress) ? macAddress.replace(":", "-") : "02:00:00:00:00:00";
    }

    /**
     * Must run before any getter is used; the permissions granted to the context decide which
     * phone fields get filled.
     */
    public static void init(@NonNull Context context) {
        sAppContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // noinspection MissingPermission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            simSerialNumber = telephonyManager.getSimSerialNumber();
            imsi = telephonyManager.getSubscriberId();
            deviceId = telephonyManager.getDeviceId();
        }
        model = android.os.Build.MODEL;
        product = android.os.Build.PRODUCT;

        // 序列号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }

        // packageName has to be set here, because the version lookup below uses it.
        packageName = context.getPackageName();

        // android_id
        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 客户端版本号
        try {
            // On NameNotFoundException clientVersion stays null.
            clientVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 屏幕宽高
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel sizes come from the display metrics at the moment init runs, so they follow the
        // orientation at that time.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        macAdress = getMacAddress(context);
        // Location is gathered asynchronously, so longitude and latitude can still be null when
        // init returns.
        getLocaton(context);
        ip = getLocalIPAddress();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        BaseDao.init(context, "JDPayFaceApp", "1.5.2.0");
        // This runs after serial is assigned above, because getSerial returns the stored field;
        // the other four device values are passed as empty strings.
        BaseDao.setDeviceInfo(getSerial(), "", "", "", "");
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getBizSource() {
        return bizSource;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getImsi() {
        return imsi;
    }

    /**
     * The address is captured once at init; later network changes are not reflected.
     */
    public static String getIp() {
        return ip;
    }

    /**
     * Null until a cached or live fix has arrived.
     */
    public static String getLatitude() {
        return latitude;
    }

    /**
     * Stays -1 until setLogLevel receives a parsable number.
     */
    public static int getLogLevel() {
        return logLevel;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getMacAdress() {
        return macAdress;
    }

    public static String getModel() {
        return model;
    }

    /**
     * Read directly from Build, so it works even before init; it is the API level as a string,
     * e.g. "29".
     */
    public static String getOsVersion() {
        return Build.VERSION.SDK;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getProduct() {
        return product;
    }

    public static final String PROTOCOL_VERSION = "2.0";

    // SDK版本号
    public static String getSDKVersion() {
        // This is the same literal that init passes to BaseDao.init, so keep the two in step.
        return "1.5.2.0";
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static String getSerial() {
        return serial;
    }

    public static String getSimSerialNumber() {
        return simSerialNumber;
    }

    public static void setBizSource(String bizSource) {
        SystemInfo.bizSource = bizSource;
    }

    public static void setChannel(String channel) {
        SystemInfo.channel = channel;
    }

    /**
     * Non-numeric input, including null, makes Integer.valueOf throw NumberFormatException; the
     * exception is swallowed and the previous level stays, e.g. "3" sets 3 while "debug" leaves
     * -1.
     */
    public static void setLogLevel(String logLevel) {
        try {
            SystemInfo.logLevel = Integer.valueOf(logLevel);
        } catch (NumberFormatException e) {
        }
    }
}
