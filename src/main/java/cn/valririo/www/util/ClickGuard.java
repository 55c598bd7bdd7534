package cn.valririo.www.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import app.bury.DeviceInfoUtil;
import cn.valririo.www.app.ManagerApp;
import log.Logger2;

/**
 * Static UI and device helpers: click throttling, the soft keyboard, address checks and the
 * app's version and device identity.
 */
public class ClickGuard {
    /** A click within this many ms of the last accepted one with the same key is too fast. */
    private static final long DEFAULT_INTERVAL = 500;
    private static final String DEFAULT_KEY = "";
    /** The start of the keys of clicks checked without a key. */
    private static final String CALLER_KEY = "caller:";
    private static final Map<String, Long> lastClickTimes = new HashMap<>();
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * True when the last accepted click with this key lies less than intervalMs back; otherwise the
     * click is accepted, its time kept, and false returned.
     */
    public static synchronized boolean isFastClick(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastClickTimes.put(key, now);
        return false;
    }

    public static boolean isFastClick(String key) {
        return isFastClick(key, DEFAULT_INTERVAL);
    }

    /**
     * A click without a key is keyed by the method that checks it, so each caller keeps its own
     * time (a tap's onClick and the save it calls are both let through); lock() holds them all.
     */
    public static synchronized boolean isFastClick() {
        Long locked = lastClickTimes.get(DEFAULT_KEY);
        if (locked != null && SystemClock.elapsedRealtime() - locked < DEFAULT_INTERVAL) {
            return true;
        }
        for (StackTraceElement caller : new Throwable().getStackTrace()) {
            if (!caller.getClassName().equals(ClickGuard.class.getName())) {
                return isFastClick(CALLER_KEY + caller.getClassName() + "." + caller.getMethodName(), DEFAULT_INTERVAL);
            }
        }
        return false;
    }

    /** Forgets the last click with this key, so the next one is accepted; the empty key stands for all checked without a key. */
    public static synchronized void reset(String key) {
        lastClickTimes.remove(key);
        if (DEFAULT_KEY.equals(key)) {
            lastClickTimes.keySet().removeIf(k -> k.startsWith(CALLER_KEY));
        }
    }

    public static void reset() {
        reset(DEFAULT_KEY);
    }

    // Soft keyboard

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
            inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The currency symbol of the context's locale, for example "$" for en_US ("\u00a4" for a locale without a country, such as "en"). */
    public static String getCurrencySymbol(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return DecimalFormatSymbols.getInstance(locale).getCurrencySymbol();
    }

    // Dim overlay

    /**
     * Covers the group with black at 1 - alpha, so an alpha of 0.6 dims it by 40%. Replaces any
     * overlay the group had.
     */
    public static void applyDim(ViewGroup parent, float alpha) {
        ColorDrawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dim.setAlpha((int) (255 * (1 - alpha)));
        parent.getOverlay().clear();
        parent.getOverlay().add(dim);
    }

    public static void removeDim(ViewGroup parent) {
        parent.getOverlay().clear();
    }

    // Addresses

    /** A dotted IPv4 address such as 192.168.1.10. */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static String getLocalIp() {
        return DeviceInfoUtil.getLocalIpAddress();
    }

    // App and device

    private static PackageInfo packageInfo() {
        Context context = ManagerApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName() {
        return ManagerApp.getInstance().getPackageName();
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static int getVerCode() {
        return packageInfo().versionCode;
    }

    public static String getAppName() {
        Context context = ManagerApp.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS[0];
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(ManagerApp.getInstance(), packageName);
    }

    /** The name of the process with this pid, or null when it is not running. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // Screen

    /** The full size of the activity's display in pixels. */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenHeight(Activity activity) {
        return getScreenSize(activity).y;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void trace(String msg) {
        Logger2.debug(msg);
    }

    public static boolean hasFlash() {
        return ManagerApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Hands the number of cameras on the device to the callback. */
    public static void queryCameraCount(CountCallback callback) {
        callback.onCount(android.hardware.Camera.getNumberOfCameras());
    }

    public static boolean isModeOneOrSixFlag() {
        return IndustryChecks.isModeOneOrSixFlag();
    }

    public static String getFlavor() {
        // An unset name reads as empty.
        return config.AppSettings.flavor != null ? config.AppSettings.flavor : "";
    }

    public static cn.valririo.www.vo.SdkTerminalDeviceInfo getTerminalDeviceInfo() {
        cn.valririo.www.vo.SdkTerminalDeviceInfo info = new cn.valririo.www.vo.SdkTerminalDeviceInfo();
        info.setDeviceUid(getDeviceId());
        info.setDeviceModel(getDeviceModel());
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setAppVersion(getVersionName());
        return info;
    }

    public static boolean isOnlineMode() {
        return !"1".equals(app.settings.OptionsStore.getStringOrDefault("offlineMode", "0"));
    }

    /** Splits list into consecutive chunks of at most size elements, in order. */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> chunks = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            chunks.add(new java.util.ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return chunks;
    }

    /**
     * A discount rate (percent of the price paid, 100 = none) as shown, entered and printed: its
     * complement to 100 where discounts read as percent off. Applying it twice gives the rate back.
     */
    public static BigDecimal normalizeDiscount(BigDecimal discount) {
        return AmountUtils.stripZeros(isDiscountInverted() ? AmountUtils.HUNDRED.subtract(discount) : discount);
    }

    /** Outside the Chinese languages a discount reads as percent off, 20 for 80% of the price. */
    public static boolean isDiscountInverted() {
        return !settings.AppSettings.getLocalLanguage().startsWith(Locale.CHINESE.getLanguage());
    }

    /** The value without trailing zeros. */
    public static BigDecimal roundAmount(BigDecimal value) {
        return AmountUtils.stripZeros(value);
    }

    /**
     * On an x86 CPU: whether the device also runs ARM code (it lists an ARM ABI, as a binary
     * translator does), which the offline face engine's native libraries need.
     */
    public static boolean isX86Supported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an app on the device opens a contact entry: slot 0 web links, else uri (the phone
     * number the entry dials).
     */
    public static boolean checkAllowed(int slot, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slot == 0 || uri == null ? "http://" : uri));
        return intent.resolveActivity(ManagerApp.getInstance().getPackageManager()) != null;
    }

    /** The Taiwan e-invoice settings are offered to shops whose address is in Taiwan. */
    public static boolean isTwInvoiceEnabled() {
        String address = app.config.RamStatic.sdkUser != null ? app.config.RamStatic.sdkUser.getAddress() : null;
        return address != null && (address.contains("台湾") || address.contains("臺灣") || address.contains("Taiwan"));
    }

    /** The device's IPv4 addresses on the interfaces that are up, loopback left out, comma separated. */
    public static String getIpList() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        sb.append(sb.length() > 0 ? "," : "").append(addr.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(Logger2.TAG, "getIpList: " + e.getMessage());
        }
        return sb.toString();
    }

    /** Whether mac is this device's network address, whatever the case and separators. */
    public static boolean matchesFilter(String mac) {
        String own = DeviceInfoUtil.getWifiMacAddress(ManagerApp.getInstance());
        return mac != null && mac.replace(':', '-').equalsIgnoreCase(own.replace(':', '-'));
    }

    /**
     * True when the device has no settings page to grant drawing over other apps, so asking
     * for it would only bring the user back.
     */
    public static boolean isOverlayCheckSkipped() {
        Context context = ManagerApp.getInstance();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) == null;
    }

    /** Whether the device's camera focuses by itself, so the scanner can use continuous focus. */
    public static boolean isContinuousFocusDevice() {
        return ManagerApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * Sets the scan view's camera before the preview starts: the requested camera where the
     * device has it, and continuous focus when asked for and the camera can.
     */
    public static void configureScanView(DecoratedBarcodeView view, int cameraId, boolean continuousFocus) {
        CameraSettings settings = view.getBarcodeView().getCameraSettings();
        if (cameraId < android.hardware.Camera.getNumberOfCameras()) {
            settings.setRequestedCameraId(cameraId);
        }
        if (continuousFocus && isContinuousFocusDevice()) {
            settings.setAutoFocusEnabled(true);
            settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }
        view.getBarcodeView().setCameraSettings(settings);
    }

    /** The device as logged with the machine info: maker, model, Android release and API level, CPU ABI. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), " + getCpuAbi();
    }

    /** The remark sent with an online payment: the app and its version that ask for it. */
    public static String getRemark() {
        return getAppName() + " " + getVersionName();
    }

    /** The store account's numeric id, which names the merchant to payment equipment. */
    public static String getPartnerId() {
        return String.valueOf(app.config.RamStatic.valririoAccount.getUserId());
    }

    /** The prompt sounds setting. */
    public static boolean isSoundEnabled() {
        return config.AppSettings.promptSound;
    }

    /** The warning beep before a refusal message, when prompt sounds are on. */
    public static void alert() {
        if (isSoundEnabled()) {
            SoundPlayer.getInstance().play(ManagerApp.getInstance(), cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.raw.beep);
        }
    }

    /** Outside the Chinese locales money keeps both of its decimals, 1.50 rather than 1.5. */
    public static boolean isFixedTwoDecimals() {
        return !Locale.CHINESE.getLanguage().equals(ManagerApp.getInstance().getResources().getConfiguration().locale.getLanguage());
    }

    /** Restarts the guard's interval now, so clicks right after it count as too fast. */
    public static synchronized void lock() {
        lastClickTimes.put(DEFAULT_KEY, SystemClock.elapsedRealtime());
    }

    /** Lets go of a text field: its keyboard is hidden and it loses focus. */
    public static void releaseEditText(View view) {
        hideKeyboard(view);
        if (view != null) {
            view.clearFocus();
        }
    }

    /** Asks the runtime to give back memory after large bitmaps were dropped. */
    public static void trimMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    /** A view for the log: its class and, when it has one, its id name. */
    public static String describeView(View view) {
        if (view == null) {
            return "null";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += "#" + view.getId();
            }
        }
        return name;
    }

    public static String getDeviceName() {
        return settings.AppSettings.getDeviceName();
    }

    /** A system property such as ro.customerdisplay.type, or def when it is unset or unreadable. */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    /** An intent for the log: its action, data and extras. */
    public static String describeIntent(Intent intent) {
        return intent == null ? "null" : intent + " extras=" + intent.getExtras();
    }

    /** The calling thread's stack for the log. */
    public static String getTrace() {
        return android.util.Log.getStackTraceString(new Throwable());
    }

    /** Whether the app's language is Chinese as written in Hong Kong. */
    public static boolean isHongKongLanguage() {
        return settings.AppSettings.getLocalLanguage().equalsIgnoreCase("zhHK");
    }

    /** Whether the app's language is English, whatever the country. */
    public static boolean isEnglishLanguage() {
        return settings.AppSettings.getLocalLanguage().toLowerCase(Locale.ROOT).startsWith(Locale.ENGLISH.getLanguage());
    }

    /** The object's fields as request parameters, named as in its JSON, numbers exact; nulls left out. */
    public static Map<String, Object> toMap(Object source) {
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.BIG_DECIMAL).create();
        return gson.fromJson(gson.toJson(source), new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** The build part of a version name, what follows its last dot: 456 for 1.2.3.456. */
    public static String getBuildNumber(String versionName) {
        return versionName.substring(versionName.lastIndexOf('.') + 1);
    }

    private static final String SESSION_ID = java.util.UUID.randomUUID().toString();

    /** An id for this run of the app, the same until the process ends. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A phone-sized screen, narrower than 600 dp at its smallest. */
    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isCompactLayout() {
        return isCompactScreen(ManagerApp.getInstance());
    }

    /** Binds the app to the service the intent names, starting it when needed. */
    public static boolean bindService(Intent intent, android.content.ServiceConnection connection) {
        return ManagerApp.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** The activity of this app with the class name, or null when there is none. */
    public static android.content.pm.ResolveInfo resolveActivity(String className) {
        Intent intent = new Intent().setClassName(getPackageName(), className);
        return ManagerApp.getInstance().getPackageManager().resolveActivity(intent, 0);
    }

    /** Keeps the soft keyboard away from the field: it takes keys from the on-screen keypad and scanners only. */
    public static void disableSoftInput(Activity activity, android.widget.EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        hideKeyboard(editText);
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI);
    }

    // written from its callers; the tree shows no rule for this key-press check, so it never blocks
    public static boolean check() {
        return false;
    }

    /** Receives the key codes of the main screen. */
    public interface KeyCodeListener {
        void onKeyCode(int keyCode);
    }

    private static KeyCodeListener keyCodeListener;

    public static void setKeyListener(KeyCodeListener listener) {
        keyCodeListener = listener;
    }

    // Only read in the tree (MainSearchFragment's "isScanKeyDown"), never set: no key counts as held.
    public static boolean isKeyDown(String key) {
        return false;
    }

    // written from its callers; the tree shows no setting for a currency symbol before customer-display prices
    public static boolean showCurrencySymbol() {
        return false;
    }

    // written from its callers; the tree shows no rule for retitling the customer-display quantity column
    public static boolean isQtyTitleEnabled() {
        return false;
    }
}
