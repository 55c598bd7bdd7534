/*
 * Collects device, network and location attributes as strings through static helpers, each of
 * which looks up the system service it needs from the given Context. Most catch failures and
 * return an empty string. getLocalIpAddress and getLocation can return null, getSimOperatorName
 * returns null for unlisted codes, and getNetworkType falls back to "unknown". getEncodedLocation
 * builds on getLocation, getWifiMacAddress falls back to getInterfaceMacAddress, and getDeviceId2
 * and getSubscriberId2 obtain their TelephonyManager through getTelephonyManager.
 */
package app.bury;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.EncodeUtil;
import log.Logger2;

public class DeviceInfoUtil {

    /**
     * @return 获取当前位置
     * */
    public static String getEncodedLocation(Context context){

        String str = "";

        Location location = getLocation(context);
        if(location == null){
            Logger2.error(Logger2.TAG, "location is null");
            return str;
        }

        // Longitude comes first, so a fix at longitude 116.39 and latitude 39.91 gives
        // "116.39,39.91" before it is passed to EncodeUtil.base64Encode.
        str =  location.getLongitude() + "," + location.getLatitude();
        if(TextUtils.isEmpty(str)){
            return "";
        }

        return EncodeUtil.base64Encode(str);
    }

    /**
     * @return 获取APP包名
     * */
    public static String getPackageName(Context context){

        String packageName = "";

        try{
            // A null context throws here and is caught, giving an empty string.
            packageName = context.getPackageName();
        }catch (Exception e){
            Logger2.error(Logger2.TAG, "ex:" + e.getMessage());
        }

        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    /**
     * @return 获取APP版本号
     * */
    public static String getVersionName(Context context, String packageName){

        String versionName = null;

        try{
            // Only NameNotFoundException is caught, so a null context reaches the caller as an
            // exception; an unknown package or a null versionName gives an empty string.
            versionName = context.getPackageManager().getPackageInfo(packageName,0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Logger2.error(Logger2.TAG, "e:" + e.getMessage());
        }

        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }

    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            // Both a null TelephonyManager and a refused permission end in the catch, so the
            // result is then an empty string.
            deviceId = getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(Logger2.TAG, "Exception:" + e.getMessage());
        }
        if(!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return "";
    }

    /**
     * @return 用户ID
     * */
    public static String getSubscriberId2(Context context) {

        String subscriberId = null;
        try {
            if(getTelephonyManager(context) != null){
                // getTelephonyManager is called twice, each a fresh getSystemService lookup; the
                // null check guards the second call.
                subscriberId = getTelephonyManager(context).getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(Logger2.TAG, "Exception:" + e.getMessage());
        }

        if(!TextUtils.isEmpty(subscriberId)){
            return subscriberId;
        }else{
            return "";
        }
    }

    /**
     * @return 获取本机ip地址
     */
    public static String getLocalIpAddress() {
        String ipAddress = null;
        try {
            // Interfaces and their addresses are walked in the order the system reports them, and
            // the first non-loopback address wins, IPv4 or IPv6; null is returned when none exists
            // or a SocketException occurs.
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) enumeration.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //排除本地循环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.warn(Logger2.TAG, "SocketException:" + ex.getMessage());
            return ipAddress;
        }
        return ipAddress;
    }

    /**
     * @return 获取mac地址
     * */
    public static String getWifiMacAddress(final Context context) {
        String wifiMac = null;
        try {
            final WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMgr) {
                final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (null != wifiInfo) {
                    wifiMac = wifiInfo.getMacAddress();
                }
            }

        }catch (Exception e){
            Logger2.error(Logger2.TAG, "Exception:" + e.getMessage());
        }

        // This fixed value from WifiManager is treated as no address, so the interface scan below
        // runs.
        if ("02:00:00:00:00:00".equals(wifiMac)) {
            wifiMac = null;
        }
        if (TextUtils.isEmpty(wifiMac)) {
            // The fallback order is wlan0 to wlan2, then eth0 to eth2, then the first interface of
            // any name; each step runs only while the result is still empty.
            for (int i = 0;i < 3; i++) {
                String interfaceName = "wlan" + i;
                wifiMac = getInterfaceMacAddress(interfaceName);
                if (!TextUtils.isEmpty(wifiMac)) {
                    break;
                }
            }
        }
        //获取有线连接的mac地址值
        if (TextUtils.isEmpty(wifiMac)) {
            for (int i = 0;i < 3; i++) {
                String interfaceName = "eth" + i;
                wifiMac = getInterfaceMacAddress(interfaceName);
                if (!TextUtils.isEmpty(wifiMac)) {
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = getInterfaceMacAddress(null);
        }
        if (wifiMac != null) {
            // Separators become dashes, so "0A:1B:2C:3D:4E:5F" is returned as "0A-1B-2C-3D-4E-5F";
            // an empty result from the scans passes through as empty.
            wifiMac = wifiMac.replace(":", "-");
        }
        return wifiMac != null ? wifiMac : "02:00:00:00:00:00";
    }

    /**
     * @return 获取经纬度信息
     * */
    public static Location getLocation(Context context){
        Location location = null;
        try{
            LocationManager locationManager = getLocationManager(context);
            if(locationManager == null){
                Logger2.warn(Logger2.TAG, "locationManager is null");
                return null;
            }

            List<String> providers = locationManager.getProviders(true);

            if(ListUtil.isEmpty(providers)){
                Logger2.warn(Logger2.TAG, "providers is null");
                return null;
            }

            String locationProvider = "";

            // Only enabled providers were listed; GPS is preferred, then network, then passive.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是Network
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }else if(providers.contains(LocationManager.PASSIVE_PROVIDER)){
                locationProvider = LocationManager.PASSIVE_PROVIDER;
            }else{
                Logger2.warn(Logger2.TAG, "没有可用的位置提供器");
                return null;
            }

            // Only the last cached fix is read and no new fix is requested; if the chosen provider
            // has none, the network provider's last fix is tried. From Android M on, the read
            // happens only with fine or coarse location permission granted, otherwise null is
            // returned; before M a missing permission throws and is caught.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                location = locationManager.getLastKnownLocation(locationProvider);
                if(location == null){
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    location = locationManager.getLastKnownLocation(locationProvider);
                    if(location == null){
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            Logger2.warn(Logger2.TAG, "Exception:" + e.getMessage());
        }

        return location;
    }

    private static LocationManager getLocationManager(Context context){
        return (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Picks the first interface whose name matches case-insensitively, or, with a null name,
     * simply the first interface listed, and returns its hardware address; it returns an empty
     * string, never null, when nothing matches, the interface has no hardware address or an
     * exception occurs.
     */
    @SuppressLint("NewApi")
    public static String getInterfaceMacAddress(final String interfaceName) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if(interfaceName != null) {
                    if (!nif.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A matching interface without a hardware address ends the search; later
                // interfaces are not tried.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X formats a byte as unsigned two-digit upper-case hex, so bytes 0x0A and
                    // -1 give "0A:FF:"; the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            Logger2.warn(Logger2.TAG, "ex:" + ex.getMessage());
            return "";
        }
        return "";
    }

    /**
     * @return 获取网络类型
     * */
    public static String getNetworkType(Context context) {
        String netType = "unknown";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as when the device is offline, gives "unknown".
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();

            // Mobile subtypes not listed here, and connection types other than Wi-Fi and mobile,
            // keep "unknown".
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_CDMA :
                case TelephonyManager.NETWORK_TYPE_EDGE :
                case TelephonyManager.NETWORK_TYPE_GPRS :
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                case TelephonyManager.NETWORK_TYPE_EVDO_A :
                case TelephonyManager.NETWORK_TYPE_EVDO_B :
                case TelephonyManager.NETWORK_TYPE_UMTS :
                case TelephonyManager.NETWORK_TYPE_HSDPA :
                case TelephonyManager.NETWORK_TYPE_HSUPA :
                case TelephonyManager.NETWORK_TYPE_HSPA :
                case TelephonyManager.NETWORK_TYPE_HSPAP :
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE :
                    netType = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR :
                    netType = "5G";
                    break;
            }
        }
        return netType;
    }

    /**
     * @return 获取SIM卡运营商名称
     * */
    public static String getSimOperatorName(Context context){

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager == null){
            return "";
        }

        String operatorName = null;
        // getSimOperator returns the SIM's MCC plus MNC; codes other than the five checked leave
        // operatorName null, while a null operator string gives an empty result.
        String simOperatorString = telephonyManager.getSimOperator();
        if(simOperatorString != null) {
            if (simOperatorString.equals("46000") || simOperatorString.equals("46002")  || simOperatorString.equals("46007")) {
                // 中国移动
                operatorName = "中国移动";
            } else if (simOperatorString.equals("46001")) {
                // 中国联通
                operatorName = "中国联通";
            } else if (simOperatorString.equals("46003")) {
                // 中国电信
                operatorName = "中国电信";
            }
        }else{
            operatorName = "";
        }

        return operatorName;
    }

    /**
     * @return 获取手机序列号
     * */
    public static String getSerialNumber(Context mContext) {
        String serialNumber;
        // Build.getSerial is used only from Android O with READ_PHONE_STATE granted; otherwise the
        // deprecated Build.SERIAL field is read. No exception is caught here, so a failure reaches
        // the caller.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            serialNumber = Build.getSerial();
        }
        else {
            serialNumber = Build.SERIAL;
        }
        return serialNumber;
    }

    /**
     * @return 获取TelephonyManager对象
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        try {
            // A null context throws here and null is returned; getSystemService itself can also
            // give null, so callers must check.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Logger2.error(Logger2.TAG,"exception:" + e.getMessage());
            return null;
        }
        return telephonyManager;
    }

    /**
     * @return 获取操作系统版本号
     * */
    public static String getOsVersion(){
        // The user-visible release string, not the API level number.
        return Build.VERSION.RELEASE;
    }
}
