/*
 * Shared base for the app's screens. In onCreate it picks a theme from app settings and the
 * current theme's themeName attribute, and attachBaseContext wraps the context with density and
 * locale overrides. It keeps one full-screen loading popup whose shown flag stops repeat calls.
 * Fragments are pushed through startFragment, and currentFragment is kept in step by a back-stack
 * listener and by onBackPressed, which first lets the top fragment consume the key. onResume and
 * onPause start and stop the scan and magnetic card managers, and request tags, bus registration
 * and the back-stack listener are released once, from onPause when finishing or from onDestroy.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import app.callback.ResultCallback;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.card.MagcardManager;
import app.card.ScanManager;

import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;


import app.config.DeviceUtil;
import app.config.RamStatic;

import device.DeviceInfo;

import settings.AppSettings;
import app.settings.OperateLogger;

import hardware.my_printer.UsbPrinterFinderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.AppLogger;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so shared by every screen: each constructor resets it to Locale.getDefault(), and
     * onConfigurationChanged replaces it when a new configuration brings a different locale.
     */
    protected static Locale currentLocale;
    /**
     * Cached by refreshAgentStatus and read by getHelpHint and showHelp; it stays false until
     * refreshAgentStatus has run at least once.
     */
    private static boolean agentUser;
    /**
     * Read here only by warnDuplicateActivity to decide whether a toast accompanies the logged
     * warning; nothing in this class assigns it.
     */
    protected static boolean debugEnabled;

    /**
     * 为了方便调用，内部持有Activity的引用。
     */
    protected BaseActivity activityInstance;

    /**
     * Returns null until onCreate has set logTag.
     */
    public String getLogTag() {
        return logTag;
    }

    /**
     * Set in onCreate to the class's simple name plus "-", so for a class named OrderActivity it
     * is "OrderActivity-". It prefixes the log lines. It stays null when onCreate returns early on
     * restored state.
     */
    public String logTag;
    /** logTag under the name the request code uses as tag prefix. */
    public String tagPrefix;
    /**
     * tag, TAG and requestTagPrefix all receive the same string as logTag in onCreate.
     */
    protected String tag;
    protected String TAG;
    protected String requestTagPrefix;
    /** activityInstance, resumed and handlerTags under the names subclasses use. */
    protected BaseActivity activity;
    protected BaseActivity baseActivity;
    protected BaseActivity context;
    /**
     * Written together with isForeground in onResume and onPause, but isActive() reads resumed,
     * not this field.
     */
    protected boolean isActive;
    public boolean isForeground;
    public boolean isActive() {
        return resumed;
    }
    /**
     * True from onResume until onPause. Through isActive() it decides whether showLoadingInView
     * shows the popup now or takes the delayed-retry path.
     */
    protected boolean resumed;
    @Nullable
    public UsbPrinterFinderDialog printerFinderDialog;
    public boolean isLoadingShown() {
        return loadingShown;
    }
    /** True while the loading popup or a dialog this activity owns (net warning, printer finder) shows. */
    public boolean hasShowingDialog() {
        return loadingShown || (netWarningDialog != null && netWarningDialog.isShown())
                || (printerFinderDialog != null && printerFinderDialog.isShown());
    }
    /**
     * Stops showLoadingInView from stacking popups; only hideLoading clears it.
     */
    protected boolean loadingShown;
    /**
     * Marks that the single delayed retry has already fired. If the screen is still inactive when
     * the retry runs, the flag ends the chain instead of posting another retry.
     */
    private boolean loadingPosted;
    /**
     * Requires both resumed and not finishing; callbacks that can arrive after the user has left
     * check it before touching the UI.
     */
    public boolean canShowUi() {
        return isActive() && !isFinishing();
    }
    /**
     * Points into the reused popup layout, so updateLoadingText can change the message without
     * rebuilding the popup.
     */
    private TextView loadingText;
    public BaseFragment currentFragment;
    /**
     * Kept as a field so releaseResources removes the same instance that onCreate registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private NetWarningDialogFragment netWarningDialog;

    /**
     * Built lazily by the first showLoadingInView call and reused after that.
     */
    private PopupWindow loadingPopup;
    protected boolean defaultEnabled = true;
    /**
     * Request tags registered through addHandlerTag; releaseResources cancels each one in the
     * request queue and then clears the list.
     */
    protected List<String> handlerTags = new ArrayList<>(4);
    /**
     * This line and the next four are aliases of the same list object, so adding through any of
     * them adds to handlerTags, and clearing handlerTags empties them all.
     */
    protected List<String> requestTags = handlerTags;
    protected List<String> pendingTags = handlerTags;
    protected List<String> tags = handlerTags;
    protected List<String> respondTags = handlerTags;
    protected List<String> handledTags = handlerTags;

    /**
     * Starts true, and startFragment sets it false when it pushes a new fragment; nothing in this
     * class sets it back to true.
     */
    public boolean fragmentStarting = true;

    protected int pendingCount = 0;
    /**
     * 界面激活时是否获取读卡优先权
     */
    protected boolean cardReaderEnabled = false;
    protected int cardReaderMode = 0;

    /**
     * 是否全屏显示
     */
    protected boolean fullScreen = false;

    /**
     * 加载中是否拦截返回键，界面未激活时是否延迟重试显示加载框
     */
    protected boolean loadingCancelable = false;

    /**
     * 是否从保存的状态中被重建
     */
    protected boolean restoredFromBundle;
    /**
     * Lets registerBus register only once and lets releaseResources unregister only what was
     * registered.
     */
    private boolean busRegistered;
    /**
     * releaseResources runs from onPause when the activity is finishing and again from onDestroy;
     * this flag limits its body to the first call.
     */
    private boolean destroyHandled;
    /**
     * Ensures initOnFirstFocus runs only for the first window focus gain of this instance.
     */
    protected boolean initialFocusDone;
    /** Set by a screen once its views are set up in onCreate. */
    protected boolean initialized;
    /** Set by a screen that closes in onCreate because its data is missing. */
    protected boolean abnormalExit;
    /** Set in onCreate, before setContentView, by a screen shown as a popup over its caller. */
    protected boolean popupStyle;
    protected boolean isMainPage;
    /**
     * When true, onResume starts and onPause stops both the scan manager and the magnetic card
     * manager.
     */
    protected boolean needsCardRead; // 需要读取卡的标记
    /**
     * Records whether stopCardRead or startCardRead was called last.
     */
    protected boolean cardReadStopped;
    /** Time of the last accepted scan/card input; screens drop input that follows it too closely. */
    protected long lastInputTime;
    protected long createdAt;

    /**
     * Android constructs the activity before calling attachBaseContext, so refreshing
     * targetDensityDpi here makes the latest saved density available to the density wrap there.
     */
    public BaseActivity() {
        currentLocale = Locale.getDefault();
        RamStatic.targetDensityDpi = AppSettings.getTargetDensityDpi();
        /**默认是没有从bundle中还原的*/
        restoredFromBundle = false;
        busRegistered = false;
        destroyHandled = false;
        /**activity第一次获取焦点是否被 handle 了*/
        initialFocusDone = false;
        /**是否需要读取卡标记*/
        needsCardRead = false;
        cardReadStopped = false;
        createdAt = 0;
    }

    /**
     * synchronized together with destroyHandled makes this run once per instance, whichever of
     * onPause or onDestroy calls it first.
     */
    private synchronized void releaseResources() {
        if (destroyHandled) {
            return;
        }
        destroyHandled = true;
        log.Logger2.info(logTag + " realOnDestroy");
        // After removal, back-stack changes during teardown no longer update currentFragment.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        // Cancels every outstanding request tagged by this screen, so responses don't reach a
        // screen that is going away.
        for (String tag : handlerTags) {
            log.Logger2.debug("tag = " + tag);
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        handlerTags.clear();
        // 把这地方解注册,把一些订阅了bus但没有解注册的activity干掉
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * Maps the theme's themeName to the scale style variant, using the night variants when
     * enableStrictLogin is set. A null name counts as "app". An unknown name leaves the manifest
     * theme in place. Example: themeName "PopSetting" with enableStrictLogin false gives
     * AppTheme_scale_Transparent_PopSetting.
     */
    private void applyScaleTheme() {
        // Read from the theme currently applied, which is the manifest theme because this runs
        // before any setTheme here.
        String themeName = getThemeName();
        if (config.AppSettings.enableStrictLogin) {
            if (themeName == null || themeName.equals("app")) {
                setTheme(R.style.AppTheme_night_scale);
            } else if (themeName.equals("Transparent")) {
                setTheme(R.style.AppTheme_night_scale_Transparent);
            } else if (themeName.equals("PopSetting")) {
                setTheme(R.style.AppTheme_night_scale_Transparent_PopSetting);
            } else if (themeName.equals("NoBg")) {
                setTheme(R.style.AppTheme_night_scale_Transparent_NoBg);
            }
        } else {
            if (themeName == null || themeName.equals("app")) {
                setTheme(R.style.AppTheme_scale);
            } else if (themeName.equals("Transparent")) {
                setTheme(R.style.AppTheme_scale_Transparent);
            } else if (themeName.equals("PopSetting")) {
                setTheme(R.style.AppTheme_scale_Transparent_PopSetting);
            } else if (themeName.equals("NoBg")) {
                setTheme(R.style.AppTheme_scale_Transparent_NoBg);
            }
        }
    }

    /**
     * Picks one palette for themeColor values 0, 1, 2, 3 and 8888, then the variant for themeName
     * and the night set when enableStrictLogin is on. Example: themeColor 2, enableStrictLogin
     * false and themeName null give AppTheme_02. Any other value reaches default and keeps the
     * manifest theme.
     */
    private void applyThemeColor() {
        String themeName = getThemeName();
        log.Logger2.debug("AppConfig.themeColor = " + config.AppSettings.themeColor + ", themeName = " + themeName);
        switch (config.AppSettings.themeColor) {
            case 0:
                if (config.AppSettings.enableStrictLogin) {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_night_00);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_night_00_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_night_00_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_night_00_Transparent_NoBg);
                    }
                } else {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_00);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_00_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_00_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_00_Transparent_NoBg);
                    }
                }
                break;
            case 1:
                if (config.AppSettings.enableStrictLogin) {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_night_01);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_night_01_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_night_01_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_night_01_Transparent_NoBg);
                    }
                } else {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_01);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_01_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_01_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_01_Transparent_NoBg);
                    }
                }
                break;
            case 2:
                if (config.AppSettings.enableStrictLogin) {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_night_02);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_night_02_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_night_02_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_night_02_Transparent_NoBg);
                    }
                } else {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_02);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_02_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_02_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_02_Transparent_NoBg);
                    }
                }
                break;
            case 3:
                if (config.AppSettings.enableStrictLogin) {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_night_03);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_night_03_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_night_03_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_night_03_Transparent_NoBg);
                    }
                } else {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_03);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_03_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_03_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_03_Transparent_NoBg);
                    }
                }
                break;
            case 8888:
                if (config.AppSettings.enableStrictLogin) {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_night_8888);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_night_8888_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_night_8888_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_night_8888_Transparent_NoBg);
                    }
                } else {
                    if (themeName == null || themeName.equals("app")) {
                        setTheme(R.style.AppTheme_8888);
                    } else if (themeName.equals("Transparent")) {
                        setTheme(R.style.AppTheme_8888_Transparent);
                    } else if (themeName.equals("PopSetting")) {
                        setTheme(R.style.AppTheme_8888_Transparent_PopSetting);
                    } else if (themeName.equals("NoBg")) {
                        setTheme(R.style.AppTheme_8888_Transparent_NoBg);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when belongerResponse exists, marks an agent user and has a non-empty agent phone.
     * The result is cached, so call this again whenever belongerResponse changes.
     */
    public static void refreshAgentStatus() {
        agentUser = RamStatic.belongerResponse != null
                && RamStatic.belongerResponse.isAgentUser() && StringUtil2.isNotEmpty(RamStatic.belongerResponse.getAgentTel());
    }

    /**
     * 返回帮助提示，代理商用户且存在代理商电话时提示代理商电话
     */
    public static String getHelpHint() {
        String hint;
        // The agentUser branch reads belongerResponse without a null check, relying on agentUser
        // having been computed while it was present.
        if (agentUser) {
            // Formats help_hint_ph with the agent phone and the about_tel_num string; otherwise
            // the plain help_hint is used.
            hint = ResourceUtil.getFormattedString(R.string.help_hint_ph, RamStatic.belongerResponse.getAgentTel(),
                    ResourceUtil.getStringRes(R.string.about_tel_num));
        } else {
            hint = ResourceUtil.getStringRes(R.string.help_hint);
        }
        return hint;
    }

    /**
     * Setting loadingPosted before retrying means a still-inactive screen ends the retry chain
     * instead of posting another.
     */
    private void showLoadingDelayed(String loadingStr, View rootView) {
        loadingPosted = true;
        showLoadingInView(loadingStr, rootView);
    }

    /**
     * The toast appears only when debugEnabled is set, but the warning with the class name and the
     * current milliseconds is always logged.
     */
    protected void warnDuplicateActivity(String className) {
        if (debugEnabled) {
            ManagerApp.getInstance().showTextToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a" + className);
        }
        OperateLogger.logWarning("\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a" + className + "\uff0c\u65f6\u95f4=" + System.currentTimeMillis());
    }

    /**
     * Idempotent: a second call is ignored while busRegistered is true.
     */
    protected void registerBus() {
        if (!busRegistered) {
            busRegistered = true;
            BusProvider.getInstance().register(this);
        }
    }

    public void showHelp() {
        // Long toast when the hint carries the agent phone, short otherwise.
        int duration = agentUser ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        showToastDuration(getHelpHint(), duration);
    }

    /**
     * Returns RESULT_CANCELED to the caller started for a result, then closes.
     */
    protected void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The dialog cannot be dismissed by Back or an outside touch, and its cancel button is hidden.
     * Cancel or a result leads to finishAllActivities and an app restart, while onConfirmed does
     * nothing here.
     */
    protected void showFatalWarning(String message) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(message);
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                finishAllActivities();
            }

            @Override
            public void onConfirmed() {
            }

            @Override
            public void onResult(@Nullable Intent intent) {
                finishAllActivities();
            }
        });
        warningDialogFragment.setHideCancel(true);
        warningDialogFragment.setCancelable(false);
        warningDialogFragment.showInActivity(this);
    }

    public void logAndShowLoading(String loadingStr) {
        log.Logger2.debug("isFinishing = " + this.isFinishing() + ", isLoading = " + loadingShown + ", isActive = " + isActive());
        showLoadingMessage(loadingStr);
    }

    /**
     * A null rootView falls back to the window's decor view through showLoadingMessage.
     */
    public void showLoadingAt(String loadingStr, View rootView) {
        if (rootView == null) {
            showLoadingMessage(loadingStr);
        } else {
            showLoadingInView(loadingStr, rootView);
        }
    }

    /**
     * The flag is set before showing, so if the screen is inactive a cancelable call gets one
     * retry after 120 ms, and while shown it swallows Back.
     */
    public void showLoadingCancelable(String loadingStr, boolean cancelable) {
        loadingCancelable = cancelable;
        log.Logger2.debug("isFinishing = " + this.isFinishing() + ", isLoading = " + loadingShown + ", isActive = " + isActive());
        showLoadingMessage(loadingStr);
    }

    /**
     * Besides setting the flag, this immediately shows the loading popup with the default text.
     */
    public void setLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
        showLoadingRes(R.string.loading);
    }

    /**
     * 提示网络警告
     */
    public synchronized void showNetWarning() {
        // Calls repeated within ClickGuard's window for the "showNetWarning" key are dropped.
        if (ClickGuard.isFastClick("showNetWarning")) {
            return;
        }

        // A new dialog is built only when none exists or the previous one is no longer shown, so
        // warnings don't stack.
        if (netWarningDialog == null || !netWarningDialog.isShown()) {
            netWarningDialog = NetWarningDialogFragment.newInstance();
            netWarningDialog.showInActivity(this);
        }
    }

    /**
     * Skips the call while finishing or while already showing. When inactive it may defer, and
     * otherwise it builds or reuses the popup, shows it over rootView's window and marks
     * loadingShown.
     */
    public void showLoadingInView(String loadingStr, View rootView) {
        log.Logger2.debug("showSystemLoading isActive = " + isActive() + ", isLoading = " + loadingShown
                + ", loadingStr = " + loadingStr + ", rootView = " + rootView);
        // 当activity已处于finishing或者已经展示指示器时自动拦截
        if (isFinishing() || loadingShown) {
            return;
        }

        // Trace: inactive, loadingPosted false and cancelable true post showLoadingDelayed 120 ms
        // later. That call sets loadingPosted; if still inactive it hits the else branch, resets
        // the flag and stops.
        if (!isActive()) {
            if (!loadingPosted && loadingCancelable) {
                AsyncTaskHelper.postDelayed(() -> showLoadingDelayed(loadingStr, rootView), 120L);
            } else {
                loadingPosted = false;
            }
            return;
        }

        // Reaching here means the screen is active, so any pending retry state is dropped.
        loadingPosted = false;

        PopupWindow popupWindow = loadingPopup;
        if (popupWindow == null) {
            View loadingLayout = View.inflate(this, R.layout.pop_loading, null);

            loadingText = (TextView) loadingLayout.findViewById(R.id.load_str);
            loadingText.setText(loadingStr);

            popupWindow = new CustomPopupWindow(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            View loadingLayout = popupWindow.getContentView();
            // A View can have only one parent, so the content is detached from the container left
            // by the previous show before being shown again.
            if (loadingLayout.getParent() != null) {
                ((ViewGroup) loadingLayout.getParent()).removeAllViews();
            }
            loadingText = (TextView) loadingLayout.findViewById(R.id.load_str);
            loadingText.setText(loadingStr);
        }
        loadingPopup = popupWindow;

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        if (canShowUi()) {
            // The popup is MATCH_PARENT in both directions and sits at the top with zero offsets,
            // so it covers rootView's whole window.
            popupWindow.showAtLocation(rootView, Gravity.TOP,
                    0, 0);
        }
        log.Logger2.debug("showSystemLoading end");
        // Set after the show so the early-return guard at the top blocks further calls until
        // hideLoading.
        loadingShown = true;
    }

    /**
     * Clears cardReadStopped and starts both the scan manager and the magnetic card manager.
     */
    protected void startCardRead() {
        cardReadStopped = false;
        log.Logger2.debug(logTag + " startCardRead");
        ScanManager.getInstance().start();
        MagcardManager.getInstance().start();
    }

    /**
     * Pushes fragment into viewId as a back-stack entry. A null fragment is logged and ignored,
     * and re-pushing the current instance does nothing. The fragment's class name is its tag.
     */
    public void startFragment(BaseFragment fragment, @IdRes int viewId, boolean addVisible) {
        log.Logger2.debug(logTag + " startFragment fragment = " + fragment);
        if (fragment == null) {
            OperateLogger.logWarning("Activity\u542f\u52a8\u7684fragment=null");
            return;
        }
        if (currentFragment != fragment) {
            fragmentStarting = false;

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Only later pushes are animated; the first fragment on an empty back stack appears
            // without animation.
            if (manager.getBackStackEntryCount() > 0) {
                // 有返回栈
                if (fragment.animType == 0) {
                    // animType 0 and 1 also set pop animations for Back. Types 2, 3 and 4 set only
                    // enter and exit, and any other value keeps the default transition.
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
                            R.anim.push_right_in, R.anim.push_left_out);
                } else if (fragment.animType == 1) {
                    transaction.setCustomAnimations(R.anim.slide_bottom_to_top, R.anim.slide_bottom_out_top,
                            R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom);
                } else if (fragment.animType == 2) {
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
                } else if (fragment.animType == 4) {
                    transaction.setCustomAnimations(R.anim.slide_in_for_right,
                            R.anim.slide_out_to_right);
                } else if (fragment.animType == 3) {
                    transaction.setCustomAnimations(R.anim.slide_bottom_to_top,
                            R.anim.slide_bottom_out_top);
                }
            } else {
                // 没有返回栈，不使用动画
                transaction.setCustomAnimations(0, 0, 0, 0);
            }

            // add rather than replace keeps the earlier fragment's view alive underneath; it is
            // hidden only when addVisible is true.
            transaction.add(viewId, fragment, fragment.getClass().getName());
            if (currentFragment != null && addVisible) {
                transaction.hide(currentFragment);
            }
            // A null entry name; each push is popped one at a time by Back.
            transaction.addToBackStack(null);
            // Commits even after state is saved. A restored activity never rebuilds this stack
            // anyway, since onCreate restarts the app whenever saved state exists.
            transaction.commitAllowingStateLoss();
            // Set before the transaction executes. The back-stack listener later re-reads the
            // fragment in content_ll, so pushes into other containers can be replaced by that
            // lookup.
            currentFragment = fragment;
            fragment.onPushIn();
        }
        log.Logger2.debug(logTag + " startFragment end");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A targetDensityDpi of -1 means no density override. From Android 7 on, the locale from
        // RamStatic is applied on top.
        Context context = newBase;

        if (RamStatic.targetDensityDpi != -1) {
            log.Logger2.debug("attachBaseContext targetDensityDpi = " + RamStatic.targetDensityDpi);
            context = ManagerApp.getInstance().wrapDensity(context, RamStatic.targetDensityDpi);
        }

        // android7+修改地区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = ManagerApp.getInstance().wrapLocale(context, RamStatic.currentLocale());
        }

        Configuration configuration = context.getResources().getConfiguration();
        // Any override configuration AppCompat applies later is overwritten with the wrapped
        // context's configuration, so the density and locale set above are what the activity
        // keeps.
        super.attachBaseContext(new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfig) {
                if (overrideConfig != null) {
                    overrideConfig.setTo(configuration);
                }
                super.applyOverrideConfiguration(overrideConfig);
            }
        });

        // Recomputed on every activity attach, so a changed setting applies from the next opened
        // screen. Position 0 derives the symbol through ClickGuard, and any other value indexes
        // R.array.currency_symbol, for example 2 gives its third entry.
        int cssp = AppSettings.getCurrencySymbolPosition();

        if (cssp == 0) {
            DeviceUtil.currencySymbol = ClickGuard.getCurrencySymbol(ManagerApp.getInstance());
        } else {
            DeviceUtil.currencySymbol = ManagerApp.getInstance().getResources().getStringArray(R.array.currency_symbol)[cssp];
        }
    }

    /**
     * Marks reading as stopped and stops both managers; onPause calls it when needsCardRead is
     * set.
     */
    protected void stopCardRead() {
        log.Logger2.debug(logTag + " stopCardRead");
        cardReadStopped = true;
        ScanManager.getInstance().stop();
        MagcardManager.getInstance().stop();
    }

    /**
     * Ignored while finishing or inactive. When no popup is shown yet, it shows one carrying the
     * new text.
     */
    public void updateLoadingText(String loadingStr) {
        if (!isFinishing() && isActive()) {
            if (loadingShown && loadingText != null) {
                loadingText.setText(loadingStr);
            } else {
                // 当指示器未展示时，自动展示后再改变文字内容
                logAndShowLoading(loadingStr);
            }
        }
    }

    public final int getDimenPx(@DimenRes int id) {
        return ResourceUtil.getDimenPx(this, id);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Keys reaching this activity are logged before being passed on.
        log.Logger2.debug(logTag, "-dispatchKeyEvent = ", ev);

        // Numpad Enter and D-pad center become KEYCODE_ENTER, keeping the times, action, repeat
        // count and meta state, so Enter handlers react to them too. Other event fields are not
        // carried into the new event.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
                || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            //Enter KEYCODE_NUMPAD_ENTER 按键号为160
            ev = new KeyEvent(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
                    KeyEvent.KEYCODE_ENTER, ev.getRepeatCount(), ev.getMetaState());
        }

        return super.dispatchKeyEvent(ev);
    }

    /**
     * Null or empty tags are skipped, and duplicates are kept.
     */
    public void addHandlerTag(String tag) {
        if (!StringUtil2.isEmpty(tag)) {
            handlerTags.add(tag);
        }
    }

    /**
     * Returns the live list, so changes made by callers affect what releaseResources cancels.
     */
    public List<String> getHandlerTags() {
        return handlerTags;
    }

    public void setWindowDim(float dim) {
        ViewGroup localView = (ViewGroup) getWindow().getDecorView().getRootView();
        // Anything above 0.99 counts as full brightness and removes the dim, while for example 0.5
        // applies a half dim to the decor root.
        if (dim > 0.99f) {
            ClickGuard.removeDim(localView);
        } else {
            ClickGuard.applyDim(localView, dim);
        }
    }

    /**
     * Also resets loadingCancelable so Back works again. loadingShown is cleared even when
     * finishing skipped the dismiss.
     */
    public void hideLoading() {
        loadingCancelable = false;
        if (loadingPopup != null && loadingShown && !isFinishing()) {
            loadingPopup.dismiss();
        }
        loadingShown = false;
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected View hideSystemUi() {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        View view = getWindow().getDecorView();
        // 全面屏设备，或永久菜单键和返回键都不存在时才做处理
        if (DeviceInfo.fullScreenDevice || !hasMenuKey && !hasBackKey) {
            // Sticky immersive mode: swiping brings the bars back only briefly. onResume reapplies
            // it for fullScreen screens.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            view.setSystemUiVisibility(uiOptions);
        }
        return view;
    }

    public void finishAllActivities() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The package to match is read from the top activity of the first running task.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String pkg = cn.getPackageName();
        List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : infos) {
            if (info.topActivity.getPackageName().equals(pkg)) {
                try {
                    Class activityClass = Class.forName(info.topActivity.getClassName());
                    // This builds a new instance by reflection and finishes that new object, not
                    // the running activity. The running screens are finished through ActivityStack
                    // below, before restartApp().
                    Activity a = (Activity) activityClass.newInstance();
                    a.finish();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        // Finishes the screens tracked by ActivityStack, then restartApp finishes this one and
        // opens WelcomeActivity.
        ui.ActivityStack.finishAll(this);
        restartApp();
    }

    /**
     * Overload with a View parameter, so layouts can bind a back button directly through onClick.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        log.Logger2.debug(logTag + " onBackPressed currentFragment = " + currentFragment);
        // While a blocking loading popup shows, Back is swallowed entirely.
        if (loadingCancelable && loadingShown) {
            return;
        }

        if (currentFragment == null) {
            super.onBackPressed();
        } else {
            // The top fragment gets the key first, and true from it ends handling.
            if (currentFragment.handleBackPressed()) {
                return;
            }

            FragmentManager manager = getSupportFragmentManager();
            int stackCount = manager.getBackStackEntryCount();
            log.Logger2.debug(logTag + "backStackEntryCount = " + stackCount);
            if (stackCount == 0) {
                super.onBackPressed();
            } else {
                // popBackStackImmediate runs synchronously, so the lookup below already sees the
                // state after the pop. The back-stack listener also fires and recomputes the same
                // field.
                boolean popResult = manager.popBackStackImmediate();
                log.Logger2.debug(logTag + " popResult = " + popResult);
                currentFragment = (BaseFragment) manager.findFragmentById(R.id.content_ll);
                log.Logger2.debug(logTag + " onBackPressed222 currentFragment = " + currentFragment);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log.Logger2.debug(logTag + " onConfigurationChanged = " + newConfig);
        super.onConfigurationChanged(newConfig);
        // Builds whose appType is landi, landiERP or chinaums skip locale tracking unless the
        // device model contains "landi".
        if ((config.AppSettings.appType.equals("landi")
                || config.AppSettings.appType.equals("landiERP")
                || config.AppSettings.appType.equals("chinaums"))
                && !Build.MODEL.toLowerCase().contains("landi")) {
            return;
        }

        if (!newConfig.locale.equals(currentLocale)) {
            currentLocale = newConfig.locale;
        }
    }

    /**
     * Calls super first, then any saved state causes restartApp and an early return. In that case
     * tags, the back-stack listener and the theme are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        log.Logger2.debug(this + " onCreate savedInstanceState = " + savedInstanceState);
        if (savedInstanceState != null) {
            restoredFromBundle = true;
            restartApp();
            return;
        }
        activityInstance = this;
        activity = baseActivity = context = this;
        // Every tag alias below receives this same string.
        logTag = getClass().getSimpleName() + "-";
        tagPrefix = tag = TAG = requestTagPrefix = logTag;
        AppLogger.getInstance().logMessage(logTag + " onCreate");
        backStackListener = createBackStackListener();
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The scale themes are used for the KeyScale app type, or for fresh weighing with
        // queueDisplayMode 1; otherwise the palette from themeColor applies. setTheme runs after
        // super.onCreate but before subclasses inflate their layouts.
        if ((config.AppSettings.appType.equals("KeyScale"))
                || (IndustryChecks.isFreshWeighing()
                && config.AppSettings.queueDisplayMode == 1)) {
            applyScaleTheme();
        } else {
            applyThemeColor();
        }
        log.Logger2.info(logTag + " onCreate");
    }

    @Override
    protected void onDestroy() {
        // Does nothing if onPause already released resources for a finishing activity.
        releaseResources();
        super.onDestroy();
        // The self-references are cleared after super.onDestroy.
        activityInstance = null;
        activity = baseActivity = context = null;
        AppLogger.getInstance().logMessage(logTag + " onDestroy");
        log.Logger2.info(logTag + " onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        log.Logger2.debug(logTag + " onKeyDown = " + event);
        // The top fragment sees the key first and can consume it.
        if (currentFragment != null && currentFragment.handleKeyDown(keyCode, event)) {
            return true;
        }

        // Back is consumed while a blocking loading popup shows, matching onBackPressed.
        if (loadingCancelable && loadingShown && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // A null event is not passed to super and reports the key as unhandled.
        if (event != null) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before anything else, so from now on isActive() is false and loading requests
        // take the deferred path.
        resumed = false;
        isActive = isForeground = false;

        // 需要读取卡时停止卡读取
        if (needsCardRead) {
            stopCardRead();
        }

        // 放弃卡读取优先权
        if (cardReaderEnabled) {
            MagcardManager.getInstance().stop();
        }
        lifecycle.BusRegistry.onPause(this);

        log.Logger2.info(logTag + " onPause");
        log.Logger2.info(logTag + " isFinishing==" + isFinishing());

        // A finishing screen cancels its requests and leaves the bus here rather than waiting for
        // onDestroy, which can come later.
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the active flags first, then full-screen flags, card readers and the
        // bus.
        resumed = true;
        isActive = isForeground = true;

        if (fullScreen) {
            hideSystemUi();
        }

        if (needsCardRead) {
            startCardRead();
        }

        /*********** 获取卡读取优先权 **************/
        if (cardReaderEnabled) {
            MagcardManager.getInstance().start();
        }
        lifecycle.BusRegistry.onResume(this);
        // The resume hook is skipped for WelcomeActivity.
        if (getClass() != WelcomeActivity.class) {
            onAppResumed(this, ManagerApp.getInstance());
        }
        log.Logger2.info(logTag + " onResume");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        log.Logger2.debug(logTag + " onResumeFragments");
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key on any screen is reported to the application through markActive.
        ManagerApp.getInstance().markActive();
        super.onUserInteraction();
    }

    /**
     * @param hasFocus true 获取了窗口焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 当获取了焦点时，且未经历过初始化
        if (hasFocus && !initialFocusDone) {
            initialFocusDone = true;
            initOnFirstFocus();
        }
    }

    /**
     * 获取当前主题名称，如果存在
     */
    @Nullable
    public String getThemeName() {
        // Resolves themeName with resolveRefs true and returns its text, or null when the
        // attribute is missing or not a string.
        TypedValue value = new TypedValue();
        Resources.Theme theme = getTheme();
        try {
            theme.resolveAttribute(R.attr.themeName, value, true);
            if (value.string != null) {
                return value.string.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开二维码界面
     */
    public void openQrCode(final int codeType) {
        // Opening is skipped when the top fragment is already a QrCodeFragment.
        if (currentFragment != null && currentFragment.getClass() == QrCodeFragment.class) {
            return;
        }
        ResourceUtil.checkCamera(this, new ResultCallback() {
            @Override
            public void success() {
                // The camera check may complete after the user has left, so the UI state is
                // checked again. The scanner is added over the current page without hiding it, and
                // errors are ignored.
                if (canShowUi()) {
                    BaseFragment f = QrCodeFragment.newInstance(codeType);
                    addFragment(f);
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * Logged as an error because it runs when the system recreated the screen. It finishes this
     * activity and opens WelcomeActivity.
     */
    public void restartApp() {
        AppLogger.getInstance().logError("onKillBySystem -> restartApp");
        finish();
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    /**
     * Static and empty here; a subclass that declares the same method hides it rather than
     * overriding it, so onResume still calls this one.
     */
    public static void onAppResumed(Activity activity, Application application) {
    }

    /**
     * On every back-stack change it first calls onPopBack on the old current fragment if that
     * fragment is inactive, then re-reads currentFragment from content_ll. Example: after pushing
     * A and B the count is 2; Back pops B, the count is 1, A is found and resumeCurrentFragment
     * runs. A count of 0 leaves null.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (currentFragment != null && !currentFragment.isActive()) {
                    currentFragment.onPopBack();
                }
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    int count = manager.getBackStackEntryCount();
                    log.Logger2.debug(logTag + " backStackEntryCount = " + count);
                    if (count > 0) {
                        currentFragment = (BaseFragment) manager.findFragmentById(
                                R.id.content_ll);
                        if (currentFragment != null) {
                            currentFragment.resumeCurrentFragment();
                        }
                    } else {
                        currentFragment = null;
                    }
                    log.Logger2.debug(logTag + " onBackStackChanged333 currentFragment = "
                            + currentFragment);
                }
            }
        };
    }

    public void pushFragmentTo(BaseFragment fragment, @IdRes int viewId) {
        // Pushes into viewId and hides the previous fragment.
        startFragment(fragment, viewId, true);
    }

    public void showToastRes(@StringRes int resId) {
        showToastResDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showLoadingResIn(@StringRes int resId, View rootView) {
        showLoadingInView(getString(resId), rootView);
    }

    public void showLoadingRes(@StringRes int resId) {
        showLoadingMessage(getString(resId));
    }

    public void showLoadingDefault() {
        showLoadingRes(R.string.loading);
    }

    protected boolean initOnFirstFocus() {
        return true;
    }

    public void onHelpClick(View view) {
        showHelp();
    }

    public void showToast(String message) {
        showToastDuration(message, Toast.LENGTH_SHORT);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showToastResDuration(@StringRes int resId, int duration) {
        ManagerApp.getInstance().showResToastWithDuration(resId, duration);
    }

    /**
     * Uses the decor view as the anchor, so the popup spans the whole window.
     */
    public void showLoadingMessage(String loadingStr) {
        showLoadingInView(loadingStr, getWindow().getDecorView());
    }

    public void showToastDuration(String message, int duration) {
        ManagerApp.getInstance().showTextToastWithDuration(message, duration);
    }

    /**
     * 入返回栈,并自动切换动画
     */
    public void pushFragment(BaseFragment fragment, boolean addVisible) {
        /** addVisible 为 true 时隐藏上一页 */
        startFragment(fragment, R.id.content_ll, addVisible);
    }

    /**
     * The default hides the previous page.
     */
    public void pushFragment(BaseFragment fragment) {
        pushFragment(fragment, true);
    }

    /**
     * 不会隐藏原界面,在原界面上添加
     */
    public void addFragment(BaseFragment fragment) {
        // Pushes into content_ll like pushFragment, but leaves the previous page visible
        // underneath.
        pushFragment(fragment, false);
    }

    public void addFragmentTo(BaseFragment fragment, @IdRes int viewId) {
        // Adds into viewId without hiding the previous fragment.
        startFragment(fragment, viewId, false);
    }

    public void showLoading(View rootView) {
        showLoadingResIn(R.string.loading, rootView);
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void goBack() {
        // Goes through onBackPressed, so the loading and fragment rules apply here too.
        onBackPressed();
    }

    public void closeActivity() {
        finish();
    }

    public BaseFragment getTopFragment() {
        // Null when no fragment has been pushed or the back stack is empty.
        return currentFragment;
    }

    public void showWarningRes(@StringRes int resId) {
        showWarning(getString(resId));
    }

    /**
     * Only the cancel button is hidden. Unlike showFatalWarning, the dialog keeps its default
     * cancelability and has no listener.
     */
    public void showWarning(String message) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(message);
        warningDialogFragment.setHideCancel(true);
        warningDialogFragment.showInActivity(this);
    }

    public String getTag() {
        return tag;
    }

    /** Dims the window behind a popup (1f restores it). */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole window, content included, from 0 (transparent) to 1
        // (opaque).
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Run by screens right after setContentView: registers the screen on the event bus for its
     * @Subscribe handlers (releaseResources unregisters it).
     */
    protected void initWindow() {
        // registerBus ignores repeated calls, so calling this more than once is harmless.
        registerBus();
    }
}
