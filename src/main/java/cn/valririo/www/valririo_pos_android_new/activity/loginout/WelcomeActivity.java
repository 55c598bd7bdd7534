/*
 * Runs the app's startup screen. It shows either a cached promotional splash or a plain
 * background, and onResume walks through runtime, overlay and system-settings permissions before
 * starting the launch flow once. The launch flow computes a display density, may fetch splash
 * data, signs a remembered account in and may check for an app update; the server results come
 * back as tagged responses on the event bus into onHttpRespond. After the update step,
 * continueToMain waits out a minimum delay and asks for USB permission on configured devices.
 * go2Next2 then opens the login, industry or cashier screen and finishes this activity. Progress
 * is tracked in boolean fields on the instance and in the shared RamStatic and settings classes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.ActivityLauncher;
import app.ui.LoginNavigator;
import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lifecycle.BusRegistry;

import app.config.DeviceUtil;
import app.config.PermissionHelper;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import log.Logger2;
import com.squareup.otto.Subscribe;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.log.AppLogger;
import settings.AppSettings;
import app.settings.StoragePaths;
import app.sync2.DomainConfigKt;
import app.update.ApkDownloader;
import usbprinter.UsbDeviceChecker;
import usbprinter.UsbPermissionReceiver;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.PermissionsActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment;
import cn.valririo.www.service.ClosingService;
import cn.valririo.www.util.ClickGuard;
import com.alipay.iot.util.SystemTools;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;
import cn.valririo.www.vo.ClientSplashScreen;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.tencent.bugly.crashreport.CrashReport;

import hardware.secondary_display.PresentationService;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fully qualified config.AppSettings, which supplies app type, POS mode and scale port, is a
 * different class from the imported AppSettings, whose accessors hold splash, sync, push time and
 * density values.
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Page opened when the splash image is tapped. It is set from the stored web URL in
     * isWithinSplashPeriod or from a matching screen in the splash response; while it is empty, a
     * tap does nothing.
     */
    private String splashUrl;
    private ApkDownloader updateManager;
    /**
     * Milliseconds the splash image stays up before go2NextRunnable fires.
     */
    private int splashDelayMillis = 2000;

    @BindView(R.id.logo_iv)
    NetworkImageView logoIv;

    @BindView(R.id.bg_iv)
    ImageView bgIv;

    /**
     * Measuring view whose laid-out width is the left reference width in adjustDensityDpi, so it
     * is read only inside a posted runnable, after layout.
     */
    @BindView(R.id.measure_left_v)
    View measure_left_v;

    /**
     * Time the version request was sent. It stays 0 when no version check runs, so continueToMain
     * then sees a huge elapsed time and proceeds at once.
     */
    private long startTime;

    /**
     * Whether this instance should run the startup at all. When it is false, onCreate finishes the
     * activity and onResume returns before doing anything.
     */
    private boolean isTaskRoot;
    /**
     * Device whose USB permission request is outstanding; the receiver callback compares the
     * reported device against it to decide whether to scan again.
     */
    private UsbDevice usbDevice;
    private UsbPermissionReceiver usbPermissionReceiver;

    /**
     * Runtime permissions the onResume gate requires. The instance initializer below adds audio
     * recording only for the two self-sale app types.
     */
    String[] permissions;

    {
        if ("selfSale".equals(config.AppSettings.appType) || "zspotSelfSale".equals(config.AppSettings.appType)) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA
            };
        }
    }

    /**
     * False when the app type demands a specific device manufacturer and the device does not
     * match. Then onResume stops early and initOnFirstFocus shows an exit-only dialog for the
     * affected types.
     */
    private boolean isPosCompatible = true;

    //横向比例在以下区间范围，DPI按此处提供的进行设置。
    public static final int[] DENSITY_DPI_LEVELS = new int[]{160, 240, 260, 280, 300, 320, 340, 360, 400, 420, 480, 560, 640};

    /**
     * Sets up the storage paths. Any exception is only printed, so startup continues even if the
     * setup failed.
     */
    private void initEnvironment() {
        try {
            StoragePaths.init(ManagerApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted with splashDelayMillis when the splash is shown. On that path this is what leaves the
     * screen, because checkUsbDevices and its receiver callback skip go2Next2 while showSplash is
     * true.
     */
    private Runnable go2NextRunnable = new Runnable() {
        @Override
        public void run() {
            go2Next2();
        }
    };

    /**
     * Requests USB permission for at most one device per pass, then returns and waits for the
     * permission broadcast. A reply for the pending device starts a fresh pass. Example: two
     * configured printers both lack permission; pass one asks for the first, its grant runs pass
     * two, which asks for the second, and pass three finds nothing missing and moves on.
     */
    private void checkUsbDevices() {
        List<SdkUsbInfo> usbDeviceNames = new ArrayList<>();
        if (RamStatic.usbInfos != null) {
            usbDeviceNames.addAll(RamStatic.usbInfos);
        }

        // The configured scale port joins the check only when it is written as a VID/PID string.
        // Any other form skips the serial-driver search below.
        boolean isUsbSerialPortReady = UsbUtils.isVidPidString(config.AppSettings.scalePort);

        // With no configured USB entries and no serial scale, there is nothing to ask for. On the
        // splash path the delayed runnable does the navigation instead.
        if (usbDeviceNames.size() == 0 && !isUsbSerialPortReady) {
            if (!showSplash) {
                go2Next2();
            }
            return;
        }

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();

        // Drops the receiver left from an earlier pass before registering a new one, so repeated
        // passes do not stack receivers. unregisterUsbReceiver catches the exception thrown when a
        // receiver was already removed.
        unregisterUsbReceiver();
        Function1<UsbDevice, Unit> callback = new Function1<UsbDevice, Unit>() {
            @Override
            public Unit invoke(UsbDevice usbDevice) {
                Logger2.debug(tag + " invoke mUsbDevice = " + WelcomeActivity.this.usbDevice + ", usbDevice = " + usbDevice);
                // A reply for the device that was requested triggers a rescan for the next device
                // lacking permission. A reply for any other device ends the waiting and moves on.
                if (UsbUtils.isSameUsbDevice(usbDevice, WelcomeActivity.this.usbDevice)) {
                    Logger2.debug(tag + " invoke usbDevice = isSameUsbDevice true");
                    checkUsbDevices();
                } else {
                    if (!showSplash) {
                        go2Next2();
                    }
                }
                // The Kotlin Function1 expects a Unit result; returning null is accepted from
                // Java.
                return null;
            }
        };
        usbPermissionReceiver = new UsbPermissionReceiver(callback, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.valririo.www.action.USB_PERMISSION");
        registerReceiver(usbPermissionReceiver, filter);
        // Configured entries form the outer loop and attached devices the inner one. The first
        // attached device that matches a configured printer and lacks permission is requested, and
        // the method returns.
        for (SdkUsbInfo usbDeviceName : usbDeviceNames) {
            for (String key : usbDevices.keySet()) {
                UsbDevice usbDevice = usbDevices.get(key);
                Logger2.debug("usbDevices = " + usbDevice);
                boolean useUsbDevice = false;

                useUsbDevice = UsbDeviceChecker.INSTANCE.matchesPrinter(usbDevice, usbDeviceName);
                if (useUsbDevice && !usbManager.hasPermission(usbDevice)) {
                    this.usbDevice = usbDevice;
                    UsbDeviceChecker.INSTANCE.requestUsbPermission(this.usbDevice);
                    return;
                }
            }
        }

        // Looks among the USB serial drivers for the one whose device identifier equals the
        // configured scale port. If none matches, or the match already has permission, control
        // falls through.
        if (isUsbSerialPortReady) {
            List<UsbSerialDriver> allDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
            UsbDevice usbDevice = null;
            if (ListUtil.isNotEmpty(allDrivers)) {
                for (UsbSerialDriver usbSerialDriver : allDrivers) {
                    UsbDevice usbDevice2 = usbSerialDriver.getDevice();
                    if (UsbUtils.getDeviceIdentify(usbDevice2).equals(config.AppSettings.scalePort)) {
                        usbDevice = usbDevice2;
                        break;
                    }
                }
            }
            if (usbDevice != null && !usbManager.hasPermission(usbDevice)) {
                this.usbDevice = usbDevice;
                UsbDeviceChecker.INSTANCE.requestUsbPermission(this.usbDevice);
                return;
            }
        }

        // Reached only when every matched device already has permission.
        if (!showSplash) {
            go2Next2();
        }
    }

    /**
     * Picks the next screen from the saved account and sync state, then finishes this activity. A
     * missing or invalid account leads to a flavor-dependent web screen or to account login. A
     * valid account is first checked for an interrupted data sync, then goes to industry selection
     * or cashier login.
     */
    private void go2Next2() {
        AppLogger.getInstance().logMessage(tag + " go2Next()");
        if (RamStatic.valririoAccount == null || !RamStatic.valririoAccount.isCorrect()) {
            // Flavors are matched by substring, so a flavor containing both markers takes the
            // first branch.
            if (ClickGuard.getFlavor().contains("showScreen")) {
                ActivityLauncher.startShowScreen(WelcomeActivity.this, "https://cms.shopvendor.example/bms/farmersScreen/login.html");
            } else if (ClickGuard.getFlavor().contains("interactScreen")) {
                ActivityLauncher.startShowScreen(WelcomeActivity.this, "http://cms.shopvendor.example/bms/interactive/#/login?redirect=%2FmarketIntro");
            } else {
                Intent intent = new Intent(WelcomeActivity.this, AccountLoginActivity.class);
                startActivity(intent);
            }
        } else {
            // After an interrupted sync, the restore runs on a background daemon thread, marks the
            // sync as successful, and re-enters go2Next2 on the UI thread. The return keeps this
            // activity open until then. On re-entry the flag is set, so the flow continues to
            // routing.
            if (!AppSettings.isSyncDataSuccess()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastRes(R.string.restored_data);

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseHelper.restoreInterruptedSync();
                                AppSettings.setSyncDataSuccess(true);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        go2Next2();
                                    }
                                });
                            }
                        });
                        thread.setDaemon(true);
                        thread.start();
                    }
                });
                return;
            }

            // Tags crash reports and the event bus with the account name before the main flow
            // starts.
            CrashReport.setUserId(RamStatic.valririoAccount.getAccount());
            BusRegistry.setAccount(RamStatic.valririoAccount.getAccount());

            if (config.AppSettings.posMode == -1) {
                Intent intent = new Intent(WelcomeActivity.this, IndustrySelectorActivity.class);
                startActivity(intent);
            } else {
                LoginNavigator.Companion.startCashierLogin(WelcomeActivity.this.activity);
            }
        }

        // Reached on every path except the interrupted-sync return above, which finishes later
        // from its re-entry.
        WelcomeActivity.this.finish();
    }

    /**
     * True when onCreate chose the cached splash layout. It holds back direct navigation from the
     * USB check so that only the delayed runnable navigates.
     */
    private boolean showSplash = false;

    /**
     * Picks the layout and sets one-time process state. The launch work itself waits for onResume,
     * once the permissions are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialized = true;

        ClickGuard.getScreenSize(this);

        // A launch carrying a true "relogin" extra runs even when this is not the task root; any
        // other instance that is not the root finishes immediately.
        isTaskRoot = WelcomeActivity.this.isTaskRoot();
        if (getIntent().getBooleanExtra("relogin", false)) {
            isTaskRoot = true;
        }

        if (!isTaskRoot) {
            finish();
            return;
        }

        // The assignment stores the splash decision in showSplash and picks the layout in the same
        // step.
        if (showSplash = isWithinSplashPeriod()) {
            // 在有效期内显示欢迎页，否则走旧流程
            setContentView(R.layout.activity_welcome);
            ButterKnife.bind(this);

            logoIv.setImageUrl(AppSettings.getSplashUrl(), ManagerApp.getImageLoader());
            // The default and error images are the bundled background, so a slow or failed
            // download of the cached URL still shows a full screen.
            logoIv.setDefaultImageResId(R.drawable.welcome_bg);
            logoIv.setErrorImageResId(R.drawable.welcome_bg);
            // Starts the fixed-delay timer for navigation on the splash path. It runs
            // independently of the sign-in and update steps that onResume starts.
            logoIv.postDelayed(go2NextRunnable, splashDelayMillis);
        } else {
            setContentView(R.layout.activity_welcome_old);
            ButterKnife.bind(this);

            // POS mode 6 on an AI device swaps in a different background image for the plain
            // layout.
            if (config.AppSettings.posMode == 6 && DeviceUtil.isAiDevice()) {
                bgIv.setImageResource(R.drawable.welcome_bg_bake);
            }
        }

        registerBus();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Logger2.debug("dm density = " + dm.density + ", densityDpi = " + dm.densityDpi + ", heightPixels = " + dm.heightPixels + ", widthPixels = " + dm.widthPixels + ", scaledDensity = " + dm.scaledDensity + ", xdpi = " + dm.xdpi + ", ydpi = " + dm.ydpi);

        // Computed once here; onResume and initOnFirstFocus both read it.
        isPosCompatible = isManufacturerAllowed();

        // With no usable presentation display, the overlay step counts as done, so onResume never
        // asks for overlay permission.
        if (!isPresentationDisplayAvailable()) {
            overlayChecked = true;
        }

        RamStatic.loggedOutFlag = true;

        startService(new Intent(WelcomeActivity.this, ClosingService.class));

        // Unless the stored push time equals the sentinel string, printerOnline becomes true when
        // more than 7 days separate the push time from now. For example, 10 days gives true and 3
        // days gives false. A ParseException is rethrown unchecked and aborts onCreate.
        String pushDatetime = AppSettings.getPushDatetime();
        if (pushDatetime.compareTo("3099-01-01 00:00:00") != 0) {
            try {
                RamStatic.printerOnline = DateUtil.getDaysBetweenDateTime(pushDatetime, DateUtil.getNowDateTime()) > 7;
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        AppLogger.getInstance().logMessage(tag, " onCreate。。。。");
    }

    /**
     * Removing the pending runnable stops go2Next2 from running after the activity is gone. The
     * USB receiver is released as well.
     */
    @Override
    protected void onDestroy() {
        if (logoIv != null) {
            logoIv.removeCallbacks(go2NextRunnable);
        }
        unregisterUsbReceiver();
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        if (!tags.contains(apiRespondData.getTag())) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        AppLogger.getInstance().logMessage(" onHttpRespond = " + apiRespondData.getTag());
        if (apiRespondData.getTag().equals(tag + "update")) {
            // A failed version request does not block startup; it continues as if no update
            // existed.
            if (!apiRespondData.isSuccess()) {
                continueToMain();
            } else {
                final SdkVersion version = (SdkVersion) apiRespondData.getResult();
                // The dialog appears only when the server's version number compares above the
                // installed version name; otherwise startup continues.
                if (SystemTools.versionCompare(version.getNumber(), ClickGuard.getVersionName()) > 0) {
                    BaseDialogFragment dialogFragment = UpdateDialog.newInstance(version);
                    // onResult starts the download. onConfirmed exits the app when quiet is 1 and
                    // otherwise continues startup. onCancelled does nothing, so startup does not
                    // continue from that callback.
                    dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            startUpdateDownload(version);
                        }

                        @Override
                        public void onConfirmed() {
                            if (version.getQuiet() == 1) {
                                ManagerApp.exitApp();
                            } else {
                                continueToMain();
                            }
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    dialogFragment.showInActivity(WelcomeActivity.this);
                } else {
                    continueToMain();
                }
            }
        }

        if (apiRespondData.getTag().equals(tag + "login")) {
            // The raw body carries "token", a JSON string that Gson turns into ValririoTocken, and
            // an integer "userId". Both are stored in settings and on the in-memory account. A
            // JSONException is only printed, and the flow still goes on to the update check.
            if (apiRespondData.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(apiRespondData.getRaw());
                    String token = jsonObject.getString("token");
                    int userId = jsonObject.getInt("userId");
                    ValririoTocken valririoTocken = JsonUtil.getGson().fromJson(token, ValririoTocken.class);
                    Logger2.debug("chl", "login get accesstoken");
                    Logger2.debug("chl", "login get refreshtoken");

                    AppSettings.saveSyncTocken(valririoTocken);
                    AppSettings.setSyncUserId(userId);

                    RamStatic.valririoAccount.setUserId(userId);
                    RamStatic.valririoAccount.setValririoTocken(valririoTocken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                checkUpdateOrContinue();
            } else {
                String message = apiRespondData.getAllErrorMessage();
                String warning = ResourceUtil.getStringRes(R.string.update_token_fail);
                // Falls back to the generic token-failure text when the server gave no message.
                if (message == null) {
                    message = warning;
                }

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(ResourceUtil.getStringRes(R.string.warning), message);
                warningDialogFragment.setCancelText(getString(R.string.exit_app));
                warningDialogFragment.setOkText(getString(R.string.retry));
                warningDialogFragment.ignoreLegacyFlag(false);

                // onResult retries the sign-in, which sends a new tagged login request.
                // onConfirmed shows a toast and exits the app.
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        loginDevice();
                    }

                    @Override
                    public void onConfirmed() {
                        showToastRes(R.string.exit_app);
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onCancelled() {


                    }
                });
                warningDialogFragment.showInActivity(WelcomeActivity.this);

            }
        }

        // The first pass takes the first pad edition that is active now and whose ratio equals
        // this screen's; it sets the tap target, caches the screen and stops. Only if none
        // matches, the second pass caches every active pad edition with ratio 1.78, so the last
        // one wins and the tap target is unchanged. Example: a 2560x1600 screen gives 1.60; with
        // only "pad_1920*1080" active, that 1.78 entry is cached.
        if (apiRespondData.getTag().equals(tag + "splash")) {
            if (apiRespondData.isSuccess()) {
                if (apiRespondData.getResult() != null) {
                    List<ClientSplashScreen> screens = Arrays.asList((ClientSplashScreen[]) apiRespondData.getResult());
                    for (ClientSplashScreen screen : screens) {
                        if (screen.getEdition().contains("pad")) {
                            Date date = new Date();
                            if (date.getTime() >= screen.getStartDateTime().getTime() && date.getTime() <= screen.getEndDateTime().getTime()) {
                                // Comparing doubles for equality works here because both sides are
                                // rounded to two decimals the same way through BigDecimal.
                                if (getScreenScale() == parseEditionScale(screen.getEdition())) {
                                    splashUrl = screen.getUrl();
                                    cacheSplashScreen(screen);
                                    return;
                                }
                            }
                        }
                    }

                    for (ClientSplashScreen screen : screens) {
                        if (screen.getEdition().contains("pad")) {
                            Date date = new Date();
                            if (date.getTime() >= screen.getStartDateTime().getTime() && date.getTime() <= screen.getEndDateTime().getTime()) {
                                if (parseEditionScale(screen.getEdition()) == 1.78) {
                                    cacheSplashScreen(screen);
                                }
                            }
                        }
                    }

                } else {
                    // An empty result resets the stored window to 0..0, so isWithinSplashPeriod
                    // returns false from then on, since the current time is past 0.
                    AppSettings.setSplashStartTime(0L);
                    AppSettings.setSplashEndTime(0L);
                }
            } else {
                Logger2.debug("xxx ----->splash status error");
            }
        }
    }

    /**
     * Stores the tap URL, image URL and time window, then prefetches the image through the shared
     * ImageLoader so a later launch can show it; the outcome is only logged.
     */
    private void cacheSplashScreen(ClientSplashScreen screen) {
        AppSettings.setSplashWebUrl(screen.getUrl());
        AppSettings.setSplashUrl(screen.getImageUrl());
        AppSettings.setSplashStartTime(screen.getStartDateTime().getTime());
        AppSettings.setSplashEndTime(screen.getEndDateTime().getTime());

        ManagerApp.getImageLoader().get(screen.getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Logger2.debug("xxx splash success--->");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.debug("xxx splash error--->" + error.getMessage());
            }
        });
    }

    /**
     * Chooses a target density and records the original density and screen ratio on ManagerApp.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void adjustDensityDpi() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = WelcomeActivity.this.getWindowManager();
        manager.getDefaultDisplay().getMetrics(metrics);
        Logger2.debug("metrics = ", metrics);

        // Screen ratio is width over height, e.g. 1920x1080 gives about 1.78.
        ManagerApp.originalDpi = metrics.densityDpi;
        Point screenSize = ClickGuard.getScreenSize(WelcomeActivity.this);
        ManagerApp.scale = screenSize.x * 1.0f / screenSize.y;
        Logger2.debug("ManagerApp.originalDpi = ", ManagerApp.originalDpi);
        Logger2.debug("ManagerApp.scale = ", ManagerApp.scale);

        Logger2.debug("RamStatic.targetDensityDpi = ", RamStatic.targetDensityDpi);
        // Any value other than -1 means a density was already chosen, and nothing is recomputed.
        if (RamStatic.targetDensityDpi != -1) {
            return;
        }

        //部分功能已经固定好DPI，无需手动调整
        if (config.AppSettings.appType.equals("posin")
                || config.AppSettings.appType.equals("lakala")
                || config.AppSettings.appType.equals("landi")
                || config.AppSettings.appType.equals("landiERP")
                || config.AppSettings.appType.equals("landiPosLink")
                || config.AppSettings.appType.equals("sunmi")
                || config.AppSettings.appType.equals("sunmiSx")
                || config.AppSettings.isSpecialLabelMode()
                || config.AppSettings.isKdsV2Process()
                || config.AppSettings.isKdsV2Valririo()) {
            // The app types and modes listed above do not measure here. This branch calls the
            // launch helper and stores whatever RamStatic.targetDensityDpi holds afterwards.
            Logger2.debug("jcs---->走口味DPI");
            ManagerApp.launchHelper.isReady();
            AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);
        } else {
            if ((config.AppSettings.appType.equals("selfSale") || config.AppSettings.appType.equals("zspotSelfSale")) && Build.MODEL.contains("rk3399")) {
                Logger2.debug("jcs---->走口味DPI");
                ManagerApp.launchHelper.isReady();
                AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);
            } else {
                if (DeviceUtil.isAiDevice() && ("T1D11-SCAN".equals(Build.MODEL) || "T1D10-SCAN".equals(Build.MODEL))) {
                    //T1D11-SCAN，T1D10-SCAN:固定DPI为130
                    RamStatic.targetDensityDpi = 130;
                    AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);
                    return;
                }

                Logger2.debug("jcs---->自适应DPI");

                // The right width is what remains of the screen beside the measuring view. Its
                // ratio to the left width is compared with a standard that depends on the screen
                // ratio: above 2.1 gives 3.2, above 1.77 gives 3.0, above 1.5 gives 2.8, otherwise
                // 2.11.
                int leftSpaceWidth = measure_left_v.getWidth();
                int rightSpaceWidth = screenSize.x - leftSpaceWidth;

                float ratio = 1.0f * rightSpaceWidth / leftSpaceWidth;

                Logger2.debug("leftSpaceWidth = ", leftSpaceWidth, ", rightSpaceWidth = ", rightSpaceWidth, ", ratio = ", ratio);
                Logger2.debug("mConfiguration.densityDpi = ", metrics.densityDpi);

                float ratioStandard = 2.11f; //默认比例标准值
                if (ManagerApp.scale > 2.1f) {
                    ratioStandard = 3.2f;
                } else if (ManagerApp.scale > 1.77f) {
                    ratioStandard = 3.00f;
                } else if (ManagerApp.scale > 1.5f) {
                    ratioStandard = 2.80f;
                }

                //DPI 适配极限值.
                if (Math.abs(ratio - ratioStandard) > 0.3f) {
                    //比例差距过大后，要用适配方法（用比例标准值计算出DPI）.
                    int requestDensityDp = (int) (screenSize.x * ManagerApp.originalDpi / ((ratioStandard + 1) * leftSpaceWidth));
                    // Example: 1920x1080 (ratio about 1.78, standard 3.0), original 160 dpi and a
                    // left width of 300 give right 1620 and ratio 5.4, off by 2.4. The requested
                    // density is 1920*160/(4*300) = 256.
                    Logger2.debug("requestDensityDp = ", requestDensityDp);

                    // With ascending levels, the distance shrinks until the nearest level and then
                    // grows. For 256: 160 is 96 away, 240 is 16, 260 is 4, and 280 is 24, which
                    // stops the loop, so 260 is chosen.
                    int minAbs = 99999;
                    int abs;
                    for (int i : DENSITY_DPI_LEVELS) {
                        abs = Math.abs(requestDensityDp - i);
                        Logger2.debug("i = ", i, ", abs = ", abs);
                        if (abs >= minAbs) {
                            break;
                        } else {
                            minAbs = abs;
                            RamStatic.targetDensityDpi = i;
                        }
                    }
                    Logger2.debug("saveTargetDensityDpi = ", RamStatic.targetDensityDpi);
                    AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);

                } else {
                    //比例相近直接用原来的 densityDpi
                    Logger2.debug("setDensityDpi densityDpi = ", RamStatic.targetDensityDpi);
                    // When the measured ratio is within 0.3 of the standard, the system density is
                    // kept as the target.
                    RamStatic.targetDensityDpi = metrics.densityDpi;
                    AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);
                }
            }
        }
    }

    /**
     * True for two app types by exact match and two more by substring. It gates both the splash
     * display and the splash fetch.
     */
    private boolean isSpecialBrand() {
        return "Valririo".equals(config.AppSettings.appType) || "landi".equals(config.AppSettings.appType) || config.AppSettings.appType.contains("sunmi") || config.AppSettings.appType.contains("tyro");
    }

    /**
     * Downloads the new APK while a progress dialog is shown, and installs it when the download
     * succeeds.
     */
    private void startUpdateDownload(final SdkVersion version) {
        updateManager = new ApkDownloader(this);
        String url = version.getUrl();

        final UpdateDialogFragment progressDialog = UpdateDialogFragment.newInstance();
        progressDialog.showInActivity(this.activity);
        updateManager.setDownloadListener(new ApkDownloader.DownloadListener() {

            @Override
            public void onProgress(int completedFileSize, int totalFileSize) {
                // The long multiplication avoids int overflow: a 30,000,000-byte file times 100
                // exceeds the int range. For example, 15,000,000 of 30,000,000 gives 50.
                long progress = completedFileSize * 100L / totalFileSize;
                Logger2.debug("下载进度>>>>>" + progress + "%");
                progressDialog.setProgress((int) progress);
                // The dialog closes at 100 percent, before success triggers installation.
                if (progress == 100) {
                    progressDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void success() {
                updateManager.install();
            }
        });
        updateManager.download(url, version.getNumber(), ClickGuard.getAppName() + version.getNews(), ClickGuard.getAppName());
    }

    private void unregisterUsbReceiver() {
        if (usbPermissionReceiver != null) {
            try {
                unregisterReceiver(usbPermissionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posting defers the density calculation until the measuring view has been laid out, so it
     * runs after this method, and startLaunchFlow, have returned.
     */
    private void initAfterLayout() {
        measure_left_v.post(new Runnable() {
            @Override
            public void run() {
                adjustDensityDpi();
            }
        });

        initEnvironment();
        ManagerApp.launchHelper.open();

        startLaunchFlow();
    }

    /**
     * The auto_update boolean resource decides whether a version check runs before continuing.
     */
    private void checkUpdateOrContinue() {
        if (getResources().getBoolean(R.bool.auto_update)) {
            checkVersion();
        } else {
            continueToMain();
        }
    }

    /**
     * Keeps the startup visible for at least 3000 ms after the version request. Example: a reply
     * 1200 ms after sending sleeps 1800 ms on a new thread and then runs the USB check from that
     * thread. A reply after 3500 ms, or no version check at all (startTime still 0), runs it
     * immediately.
     */
    private void continueToMain() {
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 3000) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000 - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    checkUsbDevices();
                }
            }).start();
        } else {
            checkUsbDevices();
        }
    }

    /**
     * True only when storage write permission is held, the app type qualifies, a cached image URL
     * exists, and now lies inside the stored window, ends included. It also sets splashUrl as a
     * side effect. Stored times that are not numeric make parseLong throw.
     */
    private boolean isWithinSplashPeriod() {
        if (!PermissionHelper.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isSpecialBrand()) {
            Date date = new Date();
            long startTime = Long.parseLong(AppSettings.getSplashStartTime());
            long endTime = Long.parseLong(AppSettings.getSplashEndTime());

            splashUrl = AppSettings.getSplashWebUrl();

            return !TextUtils.isEmpty(AppSettings.getSplashUrl()) && date.getTime() >= startTime && date.getTime() <= endTime;
        }

        return false;
    }

    /**
     * Reads the width between the first "_" and the "*" and the height after it, then divides the
     * larger by the smaller and rounds to two decimals, so orientation does not matter.
     * "pad_1920*1080" and "pad_1080*1920" both give 1.78. Other shapes make the parsing throw.
     */
    private double parseEditionScale(String edition) {
        int start = edition.indexOf("_");
        int center = edition.indexOf("*");
        int width = Integer.parseInt(edition.substring(start + 1, center));
        int height = Integer.parseInt(edition.substring(center + 1));

        double finalScale = 0;
        if (height > width) {
            finalScale = new BigDecimal((float) height / width).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            finalScale = new BigDecimal((float) width / height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        Logger2.info("apiScale===" + finalScale);
        return finalScale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private double getScreenScale() {

        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

        double finalScale = 0;

        int width = realMetrics.widthPixels;
        int height = realMetrics.heightPixels;
        if (width > height) {
            finalScale = new BigDecimal((float) width / height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            finalScale = new BigDecimal((float) height / width).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        Logger2.info("scale===" + finalScale);
        return finalScale;
    }

    /**
     * Asks for the list of splash screens with the common parameters. The tagged reply is handled
     * in onHttpRespond.
     */
    private void fetchSplash() {
        String url = ApiConfig.splashScreenUrl;
        Map params = ApiConfig.commonParams;
        ApiRequest splashRequest = new ApiRequest(url, params,
                ClientSplashScreen[].class,
                tag + "splash", (String) null
        );

        ManagerApp.getRequestQueue().add(splashRequest);
        addHandlerTag(tag + "splash");
    }

    /**
     * 登录设备
     */
    private void loginDevice() {

        String url = ApiConfig.buildUrl("auth/user/signin/");

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickGuard.getDeviceId());

        String subTag = tag + "login";
        String authPlaintext = JsonUtil.getGson().toJson(params);
        String psw = RamStatic.valririoAccount.getPassword();
        String auth = CryptoUtil2.encrypt(authPlaintext, psw);

        ApiRequest loginRequest = new ApiRequest(url, params, null, subTag, auth);
        ManagerApp.getRequestQueue().add(loginRequest);
        Logger2.debug("xxxx checkLogin end");
        addHandlerTag(subTag);
    }

    private void checkVersion() {
        Map<String, Object> params = new HashMap<>(4);
        // Upper-cases the first letter by char arithmetic: 'k' minus 'a' plus 'A' is 'K', giving
        // android_pos_pad_KdsV2Valririo. This only works when the first letter is lowercase.
        char[] chars = "kdsV2Valririo".toCharArray();
        chars[0] = (char) (chars[0] - 'a' + 'A');
        String edition = "android_pos_pad_" + String.valueOf(chars);
        Logger2.debug("xxxx-->edition=====" + edition);
        params.put("edition", edition);
        params.put("clientVersion", ClickGuard.getVersionName());

        ApiRequest versionRequest = new ApiRequest(ApiConfig.buildUrl("version/get/"), params, SdkVersion.class, tag + "update", (String) null);
        versionRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(versionRequest);

        // Marks the start of the minimum display delay that continueToMain enforces.
        startTime = System.currentTimeMillis();
        addHandlerTag(tag + "update");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isPresentationDisplayAvailable() {
        // Get the Default Presentation Display
        MediaRouter router = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter.RouteInfo presentationRoute = router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        Display presentationDisplay = null;
        if (presentationRoute != null) {
            try {
                presentationDisplay = presentationRoute.getPresentationDisplay();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (presentationDisplay == null || !presentationDisplay.isValid()) {
            return false;
        }

        int type = 0;
        try {
            Method getTypeMethod = presentationDisplay.getClass().getMethod("getType");
            getTypeMethod.setAccessible(true);
            type = (int) getTypeMethod.invoke(presentationDisplay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("presentationDisplay.type = " + type);
        // 类型 5 为虚拟显示屏
        return type != 5;
    }

    /**
     * When the device is incompatible, the dialogs for the affected app types hide the cancel
     * button, and each of their callbacks stops PresentationService and exits the app. The method
     * returns true in both branches.
     */
    @Override
    protected boolean initOnFirstFocus() {
        if (!isPosCompatible) {
            if (config.AppSettings.appType.equals("posin")
                    || config.AppSettings.appType.equals("royalchicken")
                    || config.AppSettings.appType.equals("epos")) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(
                        R.string.posin_version_confirm
                );
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onConfirmed() {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onCancelled() {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }
                });
                warningDialogFragment.showInActivity(this);
            }

            if (config.AppSettings.appType.equals("koolpos")) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(
                        R.string.koolpos_version_confirm
                );
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onConfirmed() {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onCancelled() {
                        stopService(new Intent(WelcomeActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }
                });
                warningDialogFragment.showInActivity(this);
            }

            return true;
        } else {

            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 112230 always exits the app; 12358 exits only when the result code is 1.
        if (112230 == requestCode) {
            stopService(new Intent(this, PresentationService.class));
            ManagerApp.exitApp();
        } else if (requestCode == 12358) {
            if (resultCode == 1) {
                finish();
                ManagerApp.exitApp();
            }
        } else if (requestCode == 101) {
            overlayChecked = true;
            // Settings.canDrawOverlays exists from API 23. On older versions overlayGranted keeps
            // the value onResume gave it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!Settings.canDrawOverlays(this)) {
                    RamStatic.overlayGranted = false;
                } else {
                    Logger2.debug("chl", "canDrawOverlays!!");
                    RamStatic.overlayGranted = true;
                }
            }
        } else if (requestCode == 102) {
            passwordChecked = true;
            // Only once the write-settings permission is granted, and only for that app type, is
            // the system show_password setting set to 0.
            if (!PermissionHelper.needsWriteSettingsPermission(this)) {
                if (config.AppSettings.appType.equals("posin")) {
                    Logger2.debug("chl", "输入密码不显示明文再隐藏!!!!");
                    Settings.System.putInt(ManagerApp.getInstance().getContentResolver(), "show_password", 0);
                }
            }
        }
    }

    /**
     * For the listed app types, the device manufacturer must equal the expected name, ignoring
     * case. A null manufacturer also fails. For example, a matching type on a device from another
     * maker returns false. All other app types pass.
     */
    private boolean isManufacturerAllowed() {
        if (config.AppSettings.appType.equals("posin")
                || config.AppSettings.appType.equals("royalchicken")
                || config.AppSettings.appType.equals("epos")) {

            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                return false;
            } else {
                if (!manufacturer.equalsIgnoreCase("posin")) {
                    return false;
                }
            }
        }

        if (config.AppSettings.appType.equals("koolpos")) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                return false;
            } else {
                if (!manufacturer.equalsIgnoreCase("koolpos")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * needPermissionRequest blocks a second permission screen and triggers storage setup once the
     * permissions arrive. overlayChecked and passwordChecked stop repeat requests after one round
     * trip. startupDone ensures initAfterLayout runs only once.
     */
    private boolean needPermissionRequest;
    private boolean overlayChecked;
    private boolean passwordChecked;
    private boolean startupDone;

    /**
     * A remembered, valid account loads its area domains first and then takes the sign-in path.
     * Without one, startup goes straight to the update check.
     */
    private void startLaunchFlow() {
        startupDone = true;
        if (isSpecialBrand()) {
            fetchSplash();
        }

        if (RamStatic.valririoAccount == null || !RamStatic.valririoAccount.isCorrect()) {
            checkUpdateOrContinue();
        } else {
            loginWithAccount(RamStatic.valririoAccount.getAccount());
        }
    }

    /**
     * Tapping the splash opens its web page. Cancelling the timer keeps go2Next2 from opening a
     * second screen, and this activity then finishes.
     */
    @OnClick({R.id.logo_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logo_iv:
                if (TextUtils.isEmpty(splashUrl)) {
                    return;
                }
                Intent intent = new Intent(WelcomeActivity.this, SplashWebActivity.class);
                intent.putExtra("url", splashUrl);
                startActivity(intent);
                logoIv.removeCallbacks(go2NextRunnable);
                finish();
                break;
        }
    }

    /**
     * Checks in order: runtime permissions, then overlay, then write-settings for one app type,
     * then startup. Each return from a settings screen resumes the activity and re-runs the check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isTaskRoot) {
            return;
        }

        if (!isPosCompatible) {
            return;
        }

        RamStatic.overlayGranted = !PermissionHelper.needsOverlayPermission(this);
        Logger2.debug("chl", "lackAlert >> " + RamStatic.overlayGranted);
        Logger2.debug("WelcomeActivity enterFullScreenMode");

        if (PermissionHelper.lacksAnyPermission(permissions)) {
            Logger2.debug("lacksPermissions");
            if (!needPermissionRequest) {
                // Set before launching, so further resumes while permissions are still missing do
                // not open the permission screen again.
                needPermissionRequest = true;

                PermissionsActivity.launch(
                        this,
                        getString(R.string.request_permission_msg),
                        permissions
                );
            }
        } else if (!RamStatic.overlayGranted && !overlayChecked) {
            PermissionHelper.requestOverlayPermission(this);
        } else if (config.AppSettings.appType.equals("posin") && PermissionHelper.needsWriteSettingsPermission(this) && !passwordChecked) {
            PermissionHelper.requestWriteSettingsPermission(this);
        } else {
            Logger2.debug("hasPermissions");
            // The first resume after the permissions are granted initializes storage and creates
            // the root folder. The app restarts if that folder is still not accessible; otherwise
            // startup begins.
            if (needPermissionRequest) {
                final ManagerApp posApp = ManagerApp.getInstance();
                posApp.initStorage();
                needPermissionRequest = false;
                File file = new File(StoragePaths.rootPath);
                file.deleteOnExit();
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (!StoragePaths.isAccessible(StoragePaths.rootPath)) {
                    restartApp();
                } else {
                    if (!startupDone) {
                        initAfterLayout();
                    }
                }


            } else {
                if (!startupDone) {
                    initAfterLayout();
                }
            }
        }
    }

    /**
     * The domain loader calls back with a code and a message; those are passed to onLoginResult.
     */
    private void loginWithAccount(String account) {
        DomainConfigKt.loadAreaDomains(
                account,
                (code, message) -> this.onLoginResult(code, message)
        );
    }

    /**
     * The code and message are not used. A missing token, or a database upgrade in progress,
     * forces a fresh device sign-in; otherwise startup goes on to the update check. null serves as
     * Kotlin's Unit.
     */
    private Unit onLoginResult(Integer code, String message) {
        if (RamStatic.valririoAccount.getValririoTocken() == null
                || DatabaseHelper.upgradeInProgress) {
            loginDevice();
            if (DatabaseHelper.upgradeInProgress) {
                AppLogger.getInstance().logError("版本升级，重新signIn");
            }
        } else {
            checkUpdateOrContinue();
        }
        return null;
    }
}
