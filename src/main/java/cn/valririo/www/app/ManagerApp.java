/*
 * Application base class that sets up shared state only in the app's main process: it loads build
 * options, opens the database, restores the saved account, then builds the Volley request queue,
 * image cache, network center, file downloader and X5 web setup. Static fields hold these objects
 * and global flags, so other code reaches them through the many static getters. onCreate fixes the
 * order: initData2 loads option.properties, then appBaseInit opens the database and restores the
 * account, and only then is the request queue created. The class also starts and stops the
 * background SystemService with its foreground notification, tracks foreground and background
 * switches from activity callbacks, and shows throttled custom toasts on the UI thread.
 */
package cn.valririo.www.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import ui.ActivityStack;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.multidex.MultiDexApplication;

import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.view.DecodeImageLoader;
import cn.valririo.www.view.MemoryLruCache;
import cn.valririo.www.view.toast.SafeToastContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import config.AppSettings;
import app.config.DeviceUtil;
import com.android.volley.toolbox.HurlStack;
import app.config.PermissionHelper;
import app.config.PrinterSetup;
import app.config.RamStatic;

import app.db.DatabaseHelper;
import db.DbSession;
import app.log.SettingsService;

import app.log.DisplayConfig;
import app.log.SdkLogger;

import app.settings.StoragePaths;

import app.settings.OptionsStore;

import speech.DefaultPosService;

import com.squareup.leakcanary.LeakCanary;

import com.liulishuo.filedownloader.FileDownloader;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import log.Logger2;

import cache.CacheCleaner;

import net.NetworkCenter;

import app.printer.PrinterBase;

import netconfig.NetworkConfig;

import flags.AppFlags;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

public abstract class ManagerApp extends MultiDexApplication {
    /**
     * Set only in onCreate, and only in the main process, so every static getter returns null
     * before that and in any other process.
     */
    protected static ManagerApp app;
    private static RequestQueue requestQueue;
    private static DecodeImageLoader imageLoader;
    private static MemoryLruCache memoryLruCache;
    /**
     * Replaced by the SOFTWARE key in loadOptionProperties; it becomes null if the properties file
     * lacks that key.
     */
    public static String software = "pad";

    public static String appId = "valririo-pos";
    public static PrinterBase launchHelper;
    public static int startFlags;
    /** Time (ms) the app started. */
    public static long launchTimeMillis;

    public static float scale = -1;
    public static int originalDpi;

    public static NetworkCenter httpManager;
    /** The ticket uploader SystemService runs (null when it runs none). */
    public static app.log.DataUploader dataUploader;
    /** Built-in scan head of the small handheld devices (one object; the names are the callers'). */
    public static final scanhead.ScanHead scanner = new scanhead.ScanHead(), inputHelper = scanner, scannerHelper = scanner;
    private static boolean exiting;

    /**
     * Cached notification: buildNotification reuses it once it exists, while
     * startForegroundNotification on Android O and later overwrites it each time.
     */
    private static Notification serviceNotification;
    public static long lastActiveTime;
    private String processName;
    public Activity currentActivity;
    private Toast toast;
    public final int sleepDelay = 500;

    /**
     * Created when the Application is constructed, which happens on the main thread, so it posts
     * to the main looper; getHandler and getMainHandler both return it.
     */
    private Handler handler = new Handler();

    /**
     * Throttle state for the two show*WithDuration methods: the same resource id or text as the
     * last request is dropped if the last toast appeared less than toastInterval (2000 ms) ago.
     */
    private int lastMessageRes = 0;
    private String lastMessage = "";
    private long lastToastTime = 0L;
    private final int toastInterval = 2000;

    /**
     * Reads the option.properties asset for product settings, while the endpoint URLs are fixed
     * values set here. Every assignment sits inside the try after load, so an IOException when
     * opening or reading leaves all of them, URLs included, unchanged and only logs the error.
     */
    private void loadOptionProperties() {
        try {
            InputStream inputStream = this.getAssets().open("option.properties");
            Properties properties = new Properties();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            properties.load(reader);

            // These two flags are copied from compile-time AppFlags, not from the properties file.
            AppSettings.releaseBuild = AppFlags.releaseBuild;
            AppSettings.queueMode = AppFlags.queueMode;

            ApiConfig.dispatchUrl = ("https://dispatch.vendor.example/");
            ApiConfig.serviceUrl = ("https://service.vendor.example/vendor-api/api/");
            ApiConfig.storeApiUrl = ("http://storeapi.vendor.example/");
            // The derived URLs must be built after serviceUrl. For example, baseUrl turns the
            // "…/vendor-api/api/" suffix into "…/vendor-api2/", so ticketAddUrl ends in
            // "…/vendor-api2/pos/v1/ticket/add".
            ApiConfig.URL_REGIST_USER = ApiConfig.serviceUrl + "user/add";
            ApiConfig.baseUrl = ApiConfig.serviceUrl.replace("vendor-api/api", "vendor-api2");
            ApiConfig.ticketAddUrl = ApiConfig.baseUrl + "pos/v1/ticket/add";
            DisplayConfig.address = ("ws.vendor.example");
            ApiConfig.storeImgUrl = ("http://storeimg.vendor.example/");
            ApiConfig.storesUrl = ("http://stores.vendor.example/");
            ApiConfig.companyUrl = ("http://company.vendor.example:28080/");
            ApiConfig.ttsUrl = "https://zd-tts.vendor.example/h5/index.html?userId=#{userId}&barcode=#{barcode}";

            Logger2.debugSwitch = AppFlags.debugSwitch;
            software = properties.getProperty("SOFTWARE");
            // One COMPANY value fills four settings; shopType later decides where toasts are
            // placed.
            AppSettings.shopType = AppSettings.appType = AppSettings.company = AppSettings.flavor = properties.getProperty("COMPANY");
            AppSettings.oemCompanyName = (properties.getProperty("OEM_COMPANY_NAME"));
            AppSettings.oemTel = (properties.getProperty("OEM_TEL"));
            AppSettings.oemEnabled = true;
            // When EDITION is absent, the current attributePackages value is kept as the default.
            AppSettings.attributePackages = properties.getProperty("EDITION", AppSettings.attributePackages);

            Logger2.info("D.DEBUG_SWITCH = " + Logger2.debugSwitch);
            Logger2.info("software = " + software);
            Logger2.info("AppConfig.company = " + AppSettings.shopType);

            // Reached only on success; on an exception the stream is not closed here.
            inputStream.close();
        } catch (IOException e) {
            Logger2.error(e);
        }

    }

    /**
     * Copies the pet_protocol asset into the data directory once, on a background thread. It
     * depends on StoragePaths.dataDir, which initData2 sets before onCreate calls this.
     */
    private void savePetProtocol() {
        final File petFile = new File(StoragePaths.dataDir + "/pet_protocol");
        if (!petFile.exists()) {
            Logger2.debug("dev", "savePetProtocolToSdcard========");
            new Thread(new Runnable() {
                public void run() {
                    FileOutputStream fileOutputStream = null;
                    InputStream is = null;
                    try {
                        fileOutputStream = new FileOutputStream(petFile);
                        is = getAssets().open("pet_protocol");
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial file is deleted so the exists() check fails on the next launch
                        // and the copy runs again.
                        petFile.delete();
                    } finally {
                        // Both streams are closed in finally whether or not the copy failed, each
                        // only if it was opened.
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }

                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }

                    }

                }
            }).start();
        }

    }

    /**
     * Only on API 25 (N_MR1) does it replace the view's private mContext field by reflection with
     * the given context. Other versions are left alone, and any reflection failure is printed and
     * ignored.
     */
    private void fixViewContext(@NonNull View view, @NonNull Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field mContext = View.class.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(view, context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void initImageLoader() {
        // The cast applies to maxMemory before the division. For example, a 268435456-byte heap
        // gives 268435456 / 12 = 22369621.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 12;
        memoryLruCache = new MemoryLruCache(cacheSize);
        // The loader takes whichever requestQueue is current at this call.
        imageLoader = new DecodeImageLoader(requestQueue, memoryLruCache);
        // Release builds decode bitmaps as ARGB_8888; other builds keep the loader's default
        // config.
        if (AppSettings.releaseBuild) {
            imageLoader.setDecodeConfig(Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Re-runs path setup and rebuilds the memory cache and image loader, replacing any built
     * earlier.
     */
    public void initStorage() {
        StoragePaths.init(app);
        initImageLoader();
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static ImageLoader imageLoader() {
        return imageLoader;
    }

    /**
     * All six of these instance getters return the same app field.
     */
    public static ManagerApp getInstance() {
        return app;
    }

    public static ManagerApp getApp() {
        return app;
    }

    public static ManagerApp getContext() {
        return app;
    }

    public static ManagerApp getAppContext() {
        return app;
    }

    public static ManagerApp getToaster() {
        return app;
    }

    public static ManagerApp getToastHelper() {
        return app;
    }

    public static MemoryLruCache getMemoryCache() {
        return memoryLruCache;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RequestQueue requestQueue() {
        return requestQueue;
    }

    /**
     * Does nothing until initData2 has created the queue.
     */
    public void cancelAll(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Volatile so other threads see false while appBaseInit runs and true only once it has
     * finished.
     */
    public static volatile boolean initialized;


    /**
     * The from value is only logged and passed on to DatabaseHelper.open. If any step throws,
     * initialized stays false.
     */
    public static void appBaseInit(int from) {
        initialized = false;
        SdkLogger.getInstance().debug("appBaseInit from = " + from);

        OptionsStore.init(app);
        // In queue mode the synced settings are initialized once, only when not already ready,
        // before the account is read from them.
        if (AppSettings.queueMode && !settings.AppSettings.isReady()) {
            settings.AppSettings.initSettings();
        }
        // May be null; restoreAccount checks for that before using it.
        RamStatic.valririoAccount = settings.AppSettings.getSyncAccount();
        OptionsStore.init(app);
        DatabaseHelper.init(app);

        // 打开数据库
        DatabaseHelper.open(from);

        // 打开数据管理器
        if (dataManager == null) {
            // dataManager is static, so repeated appBaseInit calls create and start it only once.
            dataManager = new DbSession();
            dataManager.start();
        }

        // The device (launchHelper) is closed while the account and printers are restored, then
        // reset and reopened. Both helpers do nothing when launchHelper is null.
        closeDatabase();
        restoreAccount();
        PrinterSetup.loadUsbPrinters();
        PrinterSetup.initPrinterConfig();
        reopenDatabase();

        initialized = true;
    }

    private static DbSession dataManager;

    /**
     * On Android O and later a channel is required. Its id and name are chosen here, and a fresh
     * notification is built and cached on every call; older versions reuse buildNotification's
     * cached one.
     */
    public static void startForegroundNotification(Service service) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "valririo";

            String CHANNEL_ONE_NAME = "星狐收银通知";

            // Queue mode is checked first, so the wholesale channel is used only when queue mode
            // is off.
            if (AppSettings.queueMode) {
                CHANNEL_ONE_ID = "queue";

                CHANNEL_ONE_NAME = "星狐排队通知";
            } else if (AppSettings.isNewWholesale) {
                CHANNEL_ONE_ID = "newWholesale";

                CHANNEL_ONE_NAME = "掌上批发通知";
            }

            int drawable = R.drawable.ic_launcher_tr;
            Intent notificationIntent = getInstance().getPackageManager().getLaunchIntentForPackage(getInstance().getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(getInstance(), 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager manager = (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so this
            // can run on every service start.
            manager.createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(getInstance(), CHANNEL_ONE_ID)
                    .setContentText("程序运行中")//此处写需要显示的内容
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(getInstance().getString(R.string.app_name))
                    .setSmallIcon(drawable)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();

            serviceNotification = notification;
            // The same notification id is used in both branches, so both paths post one ongoing
            // notification.
            service.startForeground(5789, serviceNotification);

        } else {
            service.startForeground(5789, buildNotification(service));
        }

    }

    /**
     * 关闭数据库操作管理器
     */
    private static void closeDatabase() {
        if (launchHelper != null) {
            launchHelper.close();
        }
    }

    /*
     * 退出应用程序
     */
    public static void exitApp() {
        // Order: mark exiting, stop networking, clean caches, stop the speech listener, then stop
        // the service. The process is killed here only when no SystemService instance exists or
        // stopping it throws.
        Logger2.info("exitApp now");
        exiting = true;
        httpManager.stop();
        CacheCleaner.clean();

        // Exact class comparison: a DefaultPosService instance is left running, while any other
        // listener class, subclasses included, is stopped and cleared.
        if (RamStatic.speechListener.getClass() != DefaultPosService.class) {
            RamStatic.speechListener.stop();
            RamStatic.speechListener.clear();
        }

        try {
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            } else {
                forceExit();
            }
        } catch (Exception e) {
            Logger2.error(e);
            forceExit();
        }

        // Not reached when forceExit runs, since System.exit does not return.
        RamStatic.appRunning = false;
    }

    /**
     * Closes the database and clears two RamStatic fields, then ends the process with status 0.
     */
    public static void forceExit() {
        DatabaseHelper.close();
        RamStatic.userOption = null;
        RamStatic.guiders = null;
        System.exit(0);
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return handler;
    }

    /**
     * Built once and cached; later calls return the cached notification even for a different
     * context. The large icon depends on queueMode.
     */
    public static Notification buildNotification(Context context) {
        if (serviceNotification == null) {
            final int id = AppSettings.queueMode ? R.drawable.icon_queue : R.mipmap.ic_launcher;

            Bitmap bm = BitmapFactory.decodeResource(getInstance().getResources(), id);

            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(getInstance().getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

            serviceNotification = new Notification.Builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("程序运行中")
                    .setLargeIcon(bm)
                    .setSmallIcon(R.drawable.ic_launcher_tr)
                    .setContentIntent(pendingIntent)
                    .build();


        }
        return serviceNotification;
    }

    public void initPushConfig() {
        // httpManager must already be assigned; onCreate does this before initData2 calls this
        // method.
        httpManager.init(this);
        NetworkConfig networkConfig = new NetworkConfig.Builder()
                .setRetry(true)
                .setTimeout(30000L)
                .build();
        // The 30-second timeout is set both in the config and directly on the network center.
        httpManager.setConfig(networkConfig);
        httpManager.setTimeout(30000L);
        httpManager.setRetryCount(15000);
        httpManager.setBatch(30, 1000L);
        // Follows Logger2.debugSwitch, which loadOptionProperties sets before this runs.
        httpManager.setDebug(Logger2.debugSwitch);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext());
        // Bugly reporting is enabled only in release builds. Other builds turn crash reporting off
        // through enableBugly(false).
        if (AppFlags.releaseBuild) {
            CrashReport.enableBugly(true);
        } else {
            CrashReport.enableBugly(false);
        }
    }


    /**
     * Sets up FileDownloader with 15-second connect and read timeouts and Proxy.NO_PROXY, so
     * downloads ignore any system proxy. FileDownloader expects this setup during
     * Application.onCreate.
     */
    private void initHttpClient() {
        FileDownloadUrlConnection.Creator options = new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .proxy(Proxy.NO_PROXY));

        FileDownloader
                .setupOnApplicationOnCreate(this)
                .connectionCreator(options)
                .commit();
    }

    private void initStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    /**
     * Runs only for a non-null account whose isCorrect() holds. The account goes into the shared
     * request parameters after settings, language and RAM data are loaded.
     */
    public static void restoreAccount() {
        if (RamStatic.valririoAccount != null
                && RamStatic.valririoAccount.isCorrect()) {
            AppSettings.loadSettings();
            RamStatic.loadLocalLanguage(getInstance());
            RamStatic.initRamData(false);
            // Overwrites any earlier account value stored under the "account" key.
            ApiConfig.commonParams.put("account", RamStatic.valririoAccount.getAccount());
        }
    }

    /**
     * 重新打开数据库操作管理器
     */
    private static void reopenDatabase() {
        if (launchHelper != null) {
            launchHelper.reset();
            launchHelper.open();
        }
    }

    /**
     * 启动所有服务
     */
    public void startAllService() {
        Logger2.info("startAllService");
        try {
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        // Polls every 100 ms on the calling thread, with no upper limit, until the old
        // SystemService instance is gone, so two instances never overlap.
        while (SystemService.getInstance() != null) {
            SystemClock.sleep(100);
        }

        // The service starts only with a valid account, but the SettingsService starts in every
        // case.
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {

            // Android O and later require startForegroundService; the started service must then
            // call startForeground, which startForegroundNotification does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, SystemService.class));
            } else {
                startService(new Intent(this, SystemService.class));
            }

        }

        SettingsService.getInstance().start();

        Logger2.info("startAllService end");
    }

    @TargetApi(24)
    public Context wrapLocale(Context context, Locale locale) {

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        return context.createConfigurationContext(configuration);
    }

    @TargetApi(17)
    public ContextWrapper wrapDensity(Context context, int densityDpi) {
        Logger2.info(" wrapDensityDpi  mConfiguration.densityDpi = " + densityDpi);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.densityDpi = densityDpi;
        context = context.createConfigurationContext(configuration);
        return new ContextWrapper(context);
    }

    /**
     * 弹出一个自定义持续时间的提示框
     *
     * @param resId    要显示的字符串资源ID
     * @param duration 持续时间
     */
    public void showResToastWithDuration(@StringRes int resId, int duration) {
        if (app == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (resId == lastMessageRes && now - lastToastTime < toastInterval) {
            return;
        }

        lastMessageRes = resId;
        // Clearing lastMessage means the next text toast is not compared against older text.
        lastMessage = "";
        postToastOnUi(getString(resId), duration);
    }

    /**
     * 弹出一个自定义持续时间的提示框
     *
     * @param strMessage 要显示的消息内容
     * @param duration   持续时间
     */
    public void showTextToastWithDuration(String strMessage, int duration) {
        // A null message is dropped before any throttle state changes.
        if (strMessage == null) {
            return;
        }
        if (app == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: "Saved" requested twice within 2 s is shown once.
        if (strMessage.equals(lastMessage) && now - lastToastTime < toastInterval) {
            return;
        }

        lastMessage = strMessage;
        // Resetting the id means a resource toast shown before this text toast can appear again
        // right away.
        lastMessageRes = 0;
        postToastOnUi(strMessage, duration);
    }

    /**
     * 弹出一个短暂提示框
     *
     * @param resId 要显示的字符串资源ID
     */
    public void showResToast(@StringRes int resId) {
        showResToastWithDuration(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出一个短暂提示框
     *
     * @param strMessage 要显示的消息内容
     */
    public void showTextToast(String strMessage) {
        showTextToastWithDuration(strMessage, Toast.LENGTH_SHORT);
    }

    /**
     * Each of these aliases forwards: string versions go through showTextToast, id versions
     * through showResToast, all with LENGTH_SHORT.
     */
    public void showToast(String strMessage) {
        showTextToast(strMessage);
    }

    public void showToast(@StringRes int resId) {
        showResToast(resId);
    }

    public void showToastRes(@StringRes int resId) {
        showResToast(resId);
    }

    public void showMessageRes(@StringRes int resId) {
        showResToast(resId);
    }

    public void showMessage(@StringRes int resId) {
        showResToast(resId);
    }

    public void showMessage(String strMessage) {
        showTextToast(strMessage);
    }

    public void showToastText(String strMessage) {
        showTextToast(strMessage);
    }

    public void showToastById(@StringRes int resId) {
        showResToast(resId);
    }

    public void showWarning(String strMessage) {
        showTextToast(strMessage);
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * In any process other than the main one it only calls super. In the main process it refreshes
     * the language code, currency symbol, promotion labels and loaded language before calling
     * super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.info("ManagerApp onConfigurationChanged newConfig = " + newConfig);
        processName = ClickGuard.getProcessName(this, android.os.Process.myPid());
        if (StringUtil2.isEmpty(processName) || !processName.equals(getPackageName())) {
            super.onConfigurationChanged(newConfig);
            return;
        }

        AppSettings.languageCode = settings.AppSettings.getLocalLanguage();

        int currencyIndex = settings.AppSettings.getCurrencySymbolPosition();
        // Index 0 takes the symbol from ClickGuard. Any other index picks that entry of
        // R.array.currency_symbol, so index 2 gives symbols[2]; the index must be below the array
        // length.
        if (currencyIndex == 0) {
            DeviceUtil.currencySymbol = ClickGuard.getCurrencySymbol(this);
        } else {
            String[] symbols = getResources().getStringArray(R.array.currency_symbol);
            DeviceUtil.currencySymbol = symbols[currencyIndex];
        }

        DeviceUtil.initPromotionLabels();
        RamStatic.loadLocalLanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Lets callers on any thread request a toast, because the toast and its view are created
     * inside the posted runnable.
     */
    private void postToastOnUi(final String strMessage, final int duration) {
        AsyncTaskHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastInternal(strMessage, duration);
            }
        });
    }

    /**
     * Cancels the previous toast so only one is visible, then builds a custom layout. setDuration
     * replaces the LENGTH_LONG given to makeText with the caller's duration.
     */
    private void showToastInternal(String strMessage, int duration) {
        lastToastTime = System.currentTimeMillis();

        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, strMessage, Toast.LENGTH_LONG);
        View layout = View.inflate(this, R.layout.toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.msg);
        textView.setText(strMessage);
        toast.setView(layout);
        toast.setDuration(duration);

        // The listed shop types, wholesale mode and web order sorting center the toast; all others
        // place it at the top, offset by the toast_margin_top resource.
        if (AppSettings.isNewWholesale||"siupo".equals(AppSettings.shopType) || "elc".equals(AppSettings.shopType) ||
                "tyro".equals(AppSettings.shopType) || AppSettings.isWebOrderSorting()
                || "abcpSelfRetail".equals(AppSettings.shopType) || "selfRetail".equals(AppSettings.shopType)
                || "guoquanSelfRetail".equals(AppSettings.shopType)
        ) {
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getResources()
                    .getInteger(R.integer.toast_margin_top));
        }

        // Effective only on API 25; on other versions fixViewContext leaves the view unchanged.
        fixViewContext(layout, new SafeToastContext(this, toast));
        toast.show();
    }

    @Override
    public void onCreate() {
        // Stamped before the process checks, so it is set in every process, including those that
        // return early below.
        launchTimeMillis = System.currentTimeMillis();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        processName = ClickGuard.getProcessName(this, android.os.Process.myPid());
        if (StringUtil2.isEmpty(processName) || !processName.equals(getPackageName())) {
            return;
        }
        SdkLogger.getInstance().debug("ManagerApp onCreate()");
        app = this;
        // launchHelper is used without a null check, so it must be assigned before onCreate runs.
        launchHelper.isReady();
        LeakCanary.install(this);
        // Posted to the main looper, so Bugly is initialized only after onCreate returns.
        handler.post(() -> initBuglyDelayed());

        // Must be assigned before initData2, whose initPushConfig call uses it.
        httpManager = NetworkCenter.getInstance();

        initHttpClient();
        // Depends on app being set just above, since StoragePaths.init and DatabaseHelper.init
        // receive it.
        initData2();
        savePetProtocol();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        initStrictMode();

        super.onCreate();

        launchHelper.flush();

        initX5Web();

        // In debug builds this policy replaces the one from initStrictMode: a leaked SQLite object
        // is logged and the process is then killed.
        if (Logger2.debugSwitch) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    // 检测SQLite Closable Object泄露
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }


    /**
     * Order: storage paths (exceptions only printed), options, appBaseInit(0), promotion labels,
     * the Volley queue with a HurlStack, then network setup.
     */
    public void initData2() {
        try {
            StoragePaths.init(app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SdkLogger.getInstance().debug("ManagerApp initData()");
        loadOptionProperties();

        appBaseInit(0);

        DeviceUtil.initPromotionLabels();

        HurlStack httpStack = new HurlStack();

        requestQueue = Volley.newRequestQueue(app, httpStack);
        // The image loader is built here only when WRITE_EXTERNAL_STORAGE is missing; otherwise it
        // stays null until initStorage builds it.
        if (PermissionHelper.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initImageLoader();
        }

        initPushConfig();
    }

    /**
     * Each call starts its own thread, which sleeps delayMs (returning at once for zero or
     * negative values) and adds the request only if the queue still exists.
     */
    public void addRequest(final ApiRequest baseRequest, final int delayMs) {
        if (requestQueue == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(delayMs);
                if (requestQueue != null) {
                    requestQueue.add(baseRequest);
                }
            }
        }).start();
    }

    /**
     * startedCount rises on each start and falls on each stop. Example: A starts (1, posts event
     * 0), B starts (2), A stops (1), B stops (0, posts event 1).
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // 已启动的Activity数量，用于判断前后台切换
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1) {
                // 后台切到前台
                BusProvider.getInstance().post(new ActivityLifeEvent(0));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Holds the most recently resumed activity.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                // 前台切到后台
                BusProvider.getInstance().post(new ActivityLifeEvent(1));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.removeActivity(activity);
        }
    };

    /**
     * X5 WEB环境初始化
     */
    private void initX5Web() {
        // These TBS settings are handed to QbSdk before initX5Environment is called below.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);


        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // Only logs whether the X5 view layer finished initializing; onCoreInitFinished
                // does nothing.
                Logger2.info("app", " onViewInitFinished is " + arg0);

            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        // x5內核初始化接口
        QbSdk.initX5Environment(ManagerApp.getInstance(), cb);

    }

    /**
     * Runs from the handler post in onCreate, so crash reporting starts after onCreate has
     * returned.
     */
    private void initBuglyDelayed() {
        initCrashReport();
    }
}
