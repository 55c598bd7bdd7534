package settings;

/**
 * 本机设备偏好。
 */
public class DevicePrefs {
    // Only read (MainActivity.handleKdsCode gates the call-number scan code on it); nothing in the
    // tree sets it, so it keeps the plain default.
    public static boolean huacaiKds;

    public static boolean isHuacaiKds() {
        return huacaiKds;
    }
}
