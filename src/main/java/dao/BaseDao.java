package dao;

import android.content.Context;

import cn.valririo.www.vo.SdkSupplier;

/**
 * Settings queries the settings screen runs again after it clears the caches.
 */
public class BaseDao {

    // written from its callers; no table in the tree stores the SDK settings row, so the query
    // finds none (RamStatic.sdkSettings is never read)
    public static SdkSupplier querySdkSettings() {
        return null;
    }

    private static Context appContext;
    private static String appName;
    private static String appVersion;
    private static String[] deviceInfo;

    /** Keeps the app context, name and version the face-pay bridge starts with. */
    public static void init(Context context, String name, String version) {
        appContext = context.getApplicationContext();
        appName = name;
        appVersion = version;
    }

    /** Keeps the device's serial number and the four further device fields. */
    public static void setDeviceInfo(String serial, String info1, String info2, String info3, String info4) {
        deviceInfo = new String[]{serial, info1, info2, info3, info4};
    }
}
