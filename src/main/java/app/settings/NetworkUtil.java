/*
 * Reports the device's network connectivity for display and for yes/no checks. getNetworkState
 * sorts the active connection into an integer code. getNetworkStatusText turns that code into a
 * user message, and isNetworkConnected and its aliases turn it into a boolean. getNetworkDetails
 * builds a multi-line diagnostic string from ConnectivityManager, and on older API levels it uses
 * getLocalIpAddress instead. Every call reads fresh state through ManagerApp.getInstance(), and
 * nothing is cached between calls.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import config.AppSettings;
import app.resources.StringIds;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class NetworkUtil {
    /**
     * Maps the getNetworkState code to a message and adds the last six characters of the device id
     * in brackets. Code 1 always reaches the final "connecting to host" message. Code 2 also
     * reaches it when the voice assistant is enabled.
     */
    public static String getNetworkStatusText() {
        int netState = getNetworkState();
        // hostNumber查看
        String cpuId = ClickGuard.getDeviceId();
        // The device id must have at least six characters, or substring throws
        // StringIndexOutOfBoundsException.
        String subString = cpuId.substring(cpuId.length() - 6);
        String hostNumber = "【" + subString + "】";
        // Code -1 means there is no application instance, and it is shown the same way as a lost
        // connection.
        if (netState == 0 || netState == -1) {
            return "网络连接已断开，请检查网络." + hostNumber;
        } else if (netState == 4 || netState == 3) {
            return "网络切换中，请检查网络." + hostNumber;
        } else if (netState == 2 && !AppSettings.enableVoiceAssistant) {
            return "未连接到局域网，请检查局域网连接，重连后可继续该桌台点餐." + hostNumber;
        } else {
            return "正在连接主机, 请耐心等待." + hostNumber;
        }
    }

    /**
     * Each section ends with a newline, but the two "no connection" fallbacks and the
     * null-link-properties fallback do not. On API 23 and above, routes, domains, addresses and
     * DNS servers come from the active Network's LinkProperties. Below that, only the first IPv4
     * address is given.
     */
    public static String getNetworkDetails() {
        // 返回网络详细信息，比如有网的话是有线网还是wifi，获取IP地址
        // 获取网络类型 WiFi or Internet
        // 获取WiFi信息
        // 获取IP地址
        StringBuilder stringBuilder = new StringBuilder(512);
        Context ctx = ManagerApp.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // If this query throws, the exception is printed and info stays null, so the result
        // reports no active network.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            // network type 网络类型
            stringBuilder.append("网络类型: ");
            stringBuilder.append(info.getTypeName());
            stringBuilder.append("\n");
            // wifi info
            int type = info.getType();
            // WiFi connection info is added only for the WiFi type; Ethernet and mobile skip it.
            if (type == (ConnectivityManager.TYPE_WIFI)) {
                WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                stringBuilder.append("WiFi信息: ");
                stringBuilder.append(wifiInfo.toString());
                stringBuilder.append("\n");
            }
            // getActiveNetwork and getLinkProperties need API 23, so older devices take the
            // interface-scan branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                // This is queried separately from info and can come back null, so it gets its own
                // check.
                if (activeNetwork != null) {
                    LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
                    if (linkProperties != null) {
                        stringBuilder.append("routes: ");
                        stringBuilder.append(linkProperties.getRoutes());
                        stringBuilder.append("\n");
                        stringBuilder.append("domains: ");
                        stringBuilder.append(linkProperties.getDomains());
                        stringBuilder.append("\n");
                        // ip address
                        stringBuilder.append("IP地址: ");
                        stringBuilder.append(linkProperties.getLinkAddresses());
                        stringBuilder.append("\n");
                        // dns address
                        stringBuilder.append("DNS地址: ");
                        stringBuilder.append(linkProperties.getDnsServers());
                        stringBuilder.append("\n");
                    } else {
                        stringBuilder.append("连接属性=null");
                    }
                } else {
                    stringBuilder.append("没有活跃的网络连接");
                }
            } else {
                stringBuilder.append("IP地址: ");
                stringBuilder.append(getLocalIpAddress(true));
                stringBuilder.append("\n");
            }
        } else {
            stringBuilder.append("没有活跃的网络连接");
        }
        return stringBuilder.toString();
    }

    /**
     * Walks up interfaces in enumeration order and returns the first non-loopback address of the
     * requested family. It returns null if there is no match or a SocketException occurs. For
     * IPv6, any %zone suffix is dropped and the text is upper-cased, so "fe80::1%wlan0" becomes
     * "FE80::1".
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress();

                        // IPv6 text always contains a colon and dotted IPv4 text never does.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (SocketException se) {
            se.printStackTrace();
        }
        return null;
    }

    /**
     * @return 0 网络不可用。
     * 1 WiFi/以太网网络可用。
     * 2 数据网络可用。
     * 3 WiFi/以太网网络切换中。
     * 4 数据网络切换中。
     * -1 ManagerApp不存在。
     */
    public static int getNetworkState() {
        // Both type branches use the same rule. Available and not CONNECTING gives the connected
        // code, CONNECTING gives the switching code, and anything else gives 0. For example,
        // mobile that is available but CONNECTING returns 4, and WiFi that is unavailable and
        // DISCONNECTED returns 0.
        int netWorkState;
        Context context = ManagerApp.getInstance();
        if (context == null) {
            // 说明App已经退出
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // An exception here leaves info null, which yields code 0.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            netWorkState = 0;
        } else {
            int nType = info.getType();
            // Ethernet shares WiFi's codes 1 and 3, and every other type falls into the data
            // branch with codes 2 and 4.
            if (nType == ConnectivityManager.TYPE_WIFI || nType == ConnectivityManager.TYPE_ETHERNET) {
                if (info.isAvailable() && info.getState() != NetworkInfo.State.CONNECTING) {
                    netWorkState = 1;
                } else {
                    if (info.getState() == NetworkInfo.State.CONNECTING) {
                        netWorkState = 3;
                    } else {
                        netWorkState = 0;
                    }
                }
            } else {
                if (info.isAvailable() && info.getState() != NetworkInfo.State.CONNECTING) {
                    netWorkState = 2;
                } else {
                    if (info.getState() == NetworkInfo.State.CONNECTING) {
                        netWorkState = 4;
                    } else {
                        netWorkState = 0;
                    }
                }
            }
        }
        return netWorkState;
    }

    /**
     * Returns true at the first MAC accepted by ClickGuard.matchesFilter. An empty list returns
     * false, and a null list throws NullPointerException.
     */
    public static boolean anyMatchesFilter(List<String> queryMacs) {
        for (String mac : queryMacs) {
            if (ClickGuard.matchesFilter(mac)) {
                return true;
            }
        }
        return false;
    }

    public static void openNetworkSettings(Context context) {
        try {
            Intent networkIntent = new Intent();
            // Opens the general system settings screen. If startActivity throws, the exception is
            // printed and the set_network_manual string is shown as a toast.
            networkIntent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(networkIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ManagerApp.getInstance().showToast(R.string.set_network_manual);
        }
    }

    /**
     * Only codes 1 and 2 count as connected. Switching codes 3 and 4, no network 0, and no
     * application -1 all return false.
     */
    public static boolean isNetworkConnected() {
        int networkState = NetworkUtil.getNetworkState();
        return networkState == 1 || networkState == 2;
    }

    /**
     * isNetworkAvailable, isConnected, isAvailable and isOnline all delegate unchanged to
     * isNetworkConnected.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isAvailable() {
        return isNetworkConnected();
    }

    public static boolean isOnline() {
        return isNetworkConnected();
    }
}
