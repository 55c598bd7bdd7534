/*
 * Hosts the settings screen: a left menu whose entries are filtered by shop type, business type,
 * mode and feature flags, and a content area where the chosen entry's SettingFragment pages are
 * stacked. A static launch time lets only one instance stay open at a time. Menu clicks swap the
 * page. A back press pops a nested page; from a top-level page it saves that page, rebuilds the
 * runtime services through shutdownServices on a worker thread, and then finishes with RESULT_OK.
 * The first focus jumps to the entry named by the "target" intent extra.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import hardware.scale.ScaleFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.BackupUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;

import hardware.secondary_display.PresentationService;

import app.callback.ResultCallback;

import listener.ThemeChangeListener;

import me.grantland.widget.AutofitTextView;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.log.SdkLogger;
import app.beldavo.AiImageManager;
import cache.CacheCleaner;
import dao.BaseDao;
import log.Logger2;
import speech.DefaultPosService;
import app.ui.ResourceUtil;
import app.settings.OptionsStore;

/**
 * SettingActivity是系统设置界面的活动。
 *
 */
public class SettingActivity extends BaseActivity implements ThemeChangeListener {

    @BindView(R.id.menu_ll)
    LinearLayout menuLl;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.menu_list)
    ListView menuList;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.return_tv)
    TextView returnTv;
    @BindView(R.id.title_tv)
    AutofitTextView titleTv;
    @BindView(R.id.bluetooth_tv)
    TextView bluetoothEnter;
    @BindView(R.id.back_tv)
    TextView backTv;

    /**
     * Value of the "target" intent extra (0 when absent); initOnFirstFocus maps it to the menu
     * entry opened first.
     */
    private int targetMenu;

    /**
     * Shared by all instances and non-zero while a settings screen is open, so onCreate of a
     * second instance finishes at once; reset in onDestroy by the owning instance and in
     * exitWithResult.
     */
    private static long launchTime;
    /**
     * True only in the instance that set launchTime, so a duplicate that finishes right away does
     * not clear the marker held by the open screen.
     */
    private boolean ownsLaunch;
    /**
     * Menu strings from the chosen resource array; list rows match its positions, and getView may
     * rewrite the label printer entry in place.
     */
    protected String[] menuTitles;

    /**
     * Page on top of the content area; it is set on each push and re-read after pops, and is null
     * before any page is shown.
     */
    protected SettingFragment currentFragment;
    /**
     * Display mode, copied from AppSettings.settingMode in onCreate; it is passed to some pages
     * and decides between the ad and second-display entries, where 4 shows ads.
     */
    private int mode = 0;
    /**
     * 是否允许用户打开网站。
     */
    private boolean webEnabled = !RamStatic.hasCashierAuth(1369619075620833381L);
    private SettingMenuAdapter menuAdapter;

    public SettingActivity() {
        // Sets the static BaseActivity.debugEnabled flag; nothing in this class resets it when the
        // screen closes.
        BaseActivity.debugEnabled = true;
    }

    /**
     * Row of the page currently shown; it is -1 until the first menu click, and while it is -1 the
     * item listener skips its fast-click guard.
     */
    protected int selectedIndex = -1;

    /**
     * Clicks the row at index, or row 0 when index is negative, so a title missing from menuTitles
     * (indexOfMenu gives -1) still opens the first entry.
     */
    private void performMenuClick(int index) {
        if (index > -1) {
            menuList.performItemClick(null, index, 0);
        } else {
            menuList.performItemClick(null, 0, 0);
        }
    }

    /**
     * Reinitialises runtime state on a new thread. It reloads the sync account, and when one
     * exists it re-inits the app, reopens the scale, recomputes rounding, restarts services
     * including the customer display, clears caches, reloads SDK settings and restarts a
     * non-default speech listener on the main thread. After a 456 ms pause it calls success
     * whether or not an account was found, and error is never invoked here. The callback runs on
     * the worker thread, so callers must post UI work themselves.
     */
    public static void shutdownServices(final ResultCallback resultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RamStatic.valririoAccount = settings.AppSettings.getSyncAccount();
                if (RamStatic.valririoAccount != null) {
                    ManagerApp.appBaseInit(1);

                    // 关闭底层
                    if (RamStatic.electronicScale != null) {
                        // The old driver's port is closed and the reference cleared before a new
                        // driver is created, so the old and new drivers do not hold the port
                        // together.
                        RamStatic.electronicScale.closePort();
                        RamStatic.electronicScale = null;
                    }

                    // ScaleFactory may return null; electronicScale then stays null and no port is
                    // opened.
                    BaseScaleDriver scale = ScaleFactory.createScale();
                    RamStatic.electronicScale = scale;
                    if (scale != null) {
                        scale.openPort();
                    }

                    RamStatic.initRounding(RamStatic.userOption);

                    ManagerApp.getInstance().startAllService();

                    // Stopping before starting means an already running display service is
                    // restarted rather than left as is.
                    ManagerApp.getInstance().stopService(new Intent(ManagerApp.getInstance(), PresentationService.class));
                    ManagerApp.getInstance().startService(new Intent(ManagerApp.getInstance(), PresentationService.class));

                    //清空一些缓存信息
                    CacheCleaner.clear();

                    RamStatic.sdkSettings = BaseDao.querySdkSettings();

                    // The speech listener restart is posted to the main handler instead of running
                    // on this worker thread.
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a listener whose class is not DefaultPosService is stopped,
                            // re-inited and started again; the default one is left untouched.
                            if (RamStatic.speechListener.getClass() != DefaultPosService.class) {
                                RamStatic.speechListener.stop();
                                RamStatic.speechListener.init();
                                RamStatic.speechListener.start();
                            }
                        }
                    });
                }

                Logger2.info("######");
                SystemClock.sleep(456);
                resultCallback.success();
            }
        }).start();
    }

    /**
     * Supplies the menu rows. Hidden entries come back as an empty placeholder view rather than
     * being removed, so every position still equals an index into menuTitles.
     */
    class SettingMenuAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;

        SettingMenuAdapter() {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return menuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and a new row is inflated only when none is given.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.system_menu_tv, parent, false);
            }

            String item = menuTitles[position];

            // The kitchen printer row shows only when isModeOneOrSixAlt2 is true, or when
            // businessType is 0 and kitchenEnabled is set.
            if (item.equals(getString(R.string.menu_kitchen_printer)) && !IndustryUtils.isModeOneOrSixAlt2()
                    && (AppSettings.businessType != 0 || !AppSettings.kitchenEnabled)) {
                return createEmptyView(parent);
            }

            // The ad entry and the second-display entry below use opposite conditions. Mode 4 or a
            // selfSale or zspotSelfSale shop shows ads and hides the second display; every other
            // case does the reverse.
            if (item.equals(getString(R.string.menu_ad))) {
                if (mode != 4 && !"selfSale".equals(AppSettings.shopType) && !"zspotSelfSale".equals(AppSettings.shopType)) {
                    return createEmptyView(parent);
                }
            }

            if (item.equals(getString(R.string.menu_second_dsp))) {
                if (mode == 4 || "selfSale".equals(AppSettings.shopType) || "zspotSelfSale".equals(AppSettings.shopType)) {
                    return createEmptyView(parent);
                }
            }

            if (item.equals(getString(R.string.menu_web)) && !webEnabled) {
                return createEmptyView(parent);
            }

            // Shown only for the four self-service shop types, or when
            // DeviceUtil.isSupported().
            if (item.equals(getString(R.string.advanced_settings))) {
                if (!AppSettings.shopType.equals("selfSale")
                        && !AppSettings.shopType.equals("zspotSelfSale")
                        && !AppSettings.shopType.equals("selfSaleClothing")
                        && !AppSettings.shopType.equals("aiSelfCheckout")
                        && !DeviceUtil.isSupported()) {
                    return createEmptyView(parent);
                }
            }

            // The AI entry shows only while AiImageManager reports an AI mode.
            if (item.equals(getString(R.string.menu_ai)) && !AiImageManager.isAnyAiMode()) {
                return createEmptyView(parent);
            }

            // For business types 7, 0 and 4 the label printer title is replaced inside menuTitles
            // itself, so later lookups see the price label title. The click handler accepts both
            // titles for this reason.
            if (item.equals(getString(R.string.menu_label_printer))) {
                if (AppSettings.businessType == 7
                        || AppSettings.businessType == 0
                        || AppSettings.businessType == 4) {
                    menuTitles[position] = getString(R.string.menu_price_label_printer);
                }
            }

            // A recycled row may be a placeholder from createEmptyView; when its id is null_view a
            // real row is inflated so the lookups below find the menu row's views.
            if (convertView.getId() == R.id.null_view) {
                convertView = layoutInflater.inflate(R.layout.system_menu_tv, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.menu_tv)).setText(menuTitles[position]);
            // Highlights only the row equal to selectedIndex, so the highlight moves on each
            // refresh.
            convertView.setActivated(selectedIndex == position);

            // The new-feature badge shows on the general entry while newFunctionMark is empty and
            // is hidden on every other row, so a recycled view does not carry it over.
            if (item.equals(getString(R.string.menu_gen)) && TextUtils.isEmpty(AppSettings.newFunctionMark)) {
                convertView.findViewById(R.id.new_function_tv).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.new_function_tv).setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Linear search by exact string; returns the first matching index, or -1 when there is none.
     */
    private int indexOfMenu(String menu) {
        for (int i = 0; i < menuTitles.length; i++) {
            if (menuTitles[i].equals(menu)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Refreshes the list because the ad and second-display rules read mode. Before onCreate the
     * adapter is null, so only the field is set, and onCreate then overwrites it from
     * AppSettings.settingMode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Help and the Bluetooth shortcut share one slot, and exactly one of them is visible.
     */
    public void setHelpVisible(boolean visible) {
        if (visible) {
            helpTv.setVisibility(View.VISIBLE);
            bluetoothEnter.setVisibility(View.GONE);
        } else {
            helpTv.setVisibility(View.GONE);
            bluetoothEnter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void exitWithResult(int resultCode) {
        // Clearing the static marker lets the next settings screen open even while this one is
        // still being destroyed.
        launchTime = 0;
        setResult(-12346);
        finish();
    }

    @Override
    public void pushFragment(BaseFragment nextFragment, boolean replace) {
        super.pushFragment(nextFragment, replace);
        currentFragment = (SettingFragment) nextFragment;
    }

    /**
     * A checkInput result of true means the page rejected its input, and the screen stays as is.
     * With one back-stack entry the page is top level: it saves, the services are rebuilt behind a
     * loading view, and the activity finishes with RESULT_OK once shutdownServices reports
     * success. With more entries one page is popped, and the title and return button are restored.
     * Printer pages then refresh their Bluetooth state.
     */
    @Override
    public void onBackPressed() {
        // Rapid repeats are ignored, so a double tap does not pop two pages or start the shutdown
        // twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Help comes back on every back press, replacing the Bluetooth shortcut set by
        // setHelpVisible(false).
        setHelpVisible(true);

        Logger2.info("SettingActivity onBackPressed = " + currentFragment);

        if (currentFragment == null || !currentFragment.checkInput()) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackEntryCount = fm.getBackStackEntryCount();
            Logger2.info("SettingActivity backStackEntryCount = " + backStackEntryCount);
            if (backStackEntryCount == 1) {
                currentFragment.saveSettings();
                // the page stores what it keeps in memory before the restart below reloads it
                currentFragment.notifyClose();
                showLoadingDefault();
                shutdownServices(new ResultCallback() {
                    @Override
                    public void success() {
                        // success arrives on the worker thread, so hiding the loading view and
                        // finishing are posted to the UI thread; error only logs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String errorMsg) {
                        SdkLogger.getInstance().warn(logTag + errorMsg);
                    }
                });
            } else {
                // Pops synchronously, so the container already shows the previous page when it is
                // read back on the next line.
                fm.popBackStackImmediate();
                currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
                if (currentFragment != null) {
                    // At depth 0 or 1 the page is the menu entry's own, so the title goes back to
                    // that entry and the return button hides; deeper pages get onBackStackPopped
                    // instead.
                    if (fm.getBackStackEntryCount() <= 1) {
                        titleTv.setText(menuTitles[selectedIndex]);
                        returnTv.setVisibility(View.GONE);
                    } else {
                        currentFragment.onBackStackPopped();
                    }
                } else {
                    if (selectedIndex > -1) {
                        titleTv.setText(menuTitles[selectedIndex]);
                    }

                    returnTv.setVisibility(View.GONE);
                }
            }
        }

        // Runs after every back press that passed the fast-click guard, including one blocked by
        // checkInput.
        if (currentFragment != null) {
            if (currentFragment instanceof ReceiptPrinter) {
                ((ReceiptPrinter) currentFragment).refreshBluetoothState();
            } else if (currentFragment instanceof LabelSettingFragment) {
                LabelSettingFragment labelSettingFragment = (LabelSettingFragment) currentFragment;
                labelSettingFragment.refreshBluetoothStatus();
            }
        }
    }

    @OnClick({R.id.back_tv, R.id.return_tv, R.id.bluetooth_tv, R.id.help_tv})
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // return_tv and back_tv both go through onBackPressed, so they get the same input check
        // and shutdown flow.
        switch (view.getId()) {
            case R.id.return_tv:
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.bluetooth_tv:
                try {
                    // Opens the system Bluetooth settings; a failure to start it, such as an
                    // ActivityNotFoundException, is only printed.
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            default:
                break;
        }
    }

    // written from its callers; the tree shows no rule for the already-open notice: it is logged
    private void notifyAlreadyOpen(String screenName) {
        Logger2.info(screenName + " already open");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Another settings screen is open, so this one closes before inflating anything and leaves
        // ownsLaunch false; its onDestroy therefore keeps the marker.
        if (SettingActivity.launchTime != 0) {
            // 已有设置界面打开时直接关闭
            notifyAlreadyOpen(getClass().getSimpleName());
            finish();
            return;
        }

        SettingActivity.launchTime = SystemClock.currentThreadTimeMillis();
        ownsLaunch = true;

        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // "target" defaults to 0, which opens the first entry.
        targetMenu = intent.getIntExtra("target", 0);

        mode = AppSettings.settingMode;

        // OEM builds use their own menu array, a cloudDutyTV shop uses another, and every other
        // case uses the standard one.
        if (AppSettings.oemEnabled) {
            menuTitles = getResources().getStringArray(R.array.oem_setting_menu);
        } else {
            if ("cloudDutyTV".equals(AppSettings.shopType)) {
                menuTitles = getResources().getStringArray(R.array.cloud_duty_tv_setting_menu);
            } else {
                menuTitles = getResources().getStringArray(R.array.setting_menu);
            }
        }

        menuAdapter = new SettingMenuAdapter();
        menuList.setAdapter(menuAdapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isActive) {
                    return;
                }

                // The fast-click guard applies only once an entry is selected, so the first click,
                // issued by initOnFirstFocus, always goes through.
                if (!(selectedIndex == -1 || !ClickGuard.isFastClick())) {
                    return;
                }
                Logger2.info("menuList position = " + position);
                // Clicking the current entry does nothing, so its page is not rebuilt.
                if (selectedIndex != position) {
                    // The redraw it requests runs after this handler returns, by which time
                    // selectedIndex holds the new position and that row is highlighted.
                    menuAdapter.notifyDataSetChanged();
                    String menu = menuTitles[position];
                    titleTv.setText(menu);

                    //切换时移除所有的Fragment
                    if (currentFragment != null) {
                        FragmentManager fm = getSupportFragmentManager();
                        // Re-read from the container so that onBackPressed checks and pops the
                        // page that is actually on top.
                        currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
                        Logger2.info("fm.getBackStackEntryCount() = " + fm.getBackStackEntryCount());
                        // With two entries, onBackPressed pops the nested page and the
                        // popBackStackImmediate below removes the menu page, leaving the container
                        // empty for the new one.
                        if (fm.getBackStackEntryCount() > 1) {
                            onBackPressed();
                        }

                        fm.popBackStackImmediate();
                    }


                    // The title string picks the page, and pages that take the mode receive it
                    // before being added.
                    if (menu.equals(getString(R.string.menu_gen))) {
                        General general = new General();
                        general.setMode(mode);
                        addFragment(general);
                    } else if (menu.equals(getString(R.string.menu_theme))) {
                        Theme theme = new Theme();
                        addFragment(theme);
                    } else if (menu.equals(getString(R.string.menu_fun))) {
                        Fun fun = new Fun();
                        addFragment(fun);
                    } else if (menu.equals(getString(R.string.menu_receipt_printer))) {
                        ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                        receiptPrinter.setMode(mode);
                        addFragment(receiptPrinter);
                    } else if (menu.equals(getString(R.string.menu_kitchen_printer))) {
                        // The food edition uses KitchenPrinterV2; other editions use
                        // KitchenPrinter, which takes the mode through setDisplayMode.
                        if (AppSettings.isFoodEdition()) {
                            KitchenPrinterV2 kitchenPrinterV2 = new KitchenPrinterV2();
                            kitchenPrinterV2.setMode(mode);
                            addFragment(kitchenPrinterV2);
                        } else {
                            KitchenPrinter kitchenPrinter = new KitchenPrinter();
                            kitchenPrinter.setDisplayMode(mode);
                            addFragment(kitchenPrinter);
                        }
                    } else if (menu.equals(getString(R.string.menu_label_printer)) || menu.equals(getString(R.string.menu_price_label_printer))) {
                        LabelPrinterNew labelPrinterNew = new LabelPrinterNew();
                        addFragment(labelPrinterNew);
                    } else if (menu.equals(getString(R.string.menu_order_info))) {
                        Order order = new Order();
                        addFragment(order);
                    } else if (menu.equals(getString(R.string.menu_device))) {
                        Devices devices = new Devices();
                        addFragment(devices);
                    } else if (menu.equals(getString(R.string.menu_ad))) {
                        // The ad page is MainAD for selfSale and zspotSelfSale shops and AD for
                        // the rest; getView shows the AD case only in mode 4.
                        if ("selfSale".equals(AppSettings.shopType) || "zspotSelfSale".equals(AppSettings.shopType)) {
                            MainAD mainAD = new MainAD();
                            addFragment(mainAD);
                        } else {
                            AD ad = new AD();
                            addFragment(ad);
                        }
                    } else if (menu.equals(getString(R.string.menu_second_dsp))) {
                        SecondDsp secondDsp = new SecondDsp();
                        addFragment(secondDsp);
                    } else if (menu.equals(getString(R.string.menu_account))) {
                        Account account = new Account();
                        addFragment(account);
                    } else if (menu.equals(getString(R.string.menu_web))) {
                        // The web entry pushes a blank page and hands the link to a browser.
                        openWebsite();
                    } else if (menu.equals(getString(R.string.menu_about))) {
                        About about = new About();
                        addFragment(about);
                    } else if (menu.equals(getString(R.string.advanced_settings))) {
                        AdvanceSettingNew advanceSetting = new AdvanceSettingNew();
                        addFragment(advanceSetting);
                    } else if (menu.equals(getString(R.string.menu_ai))) {
                        AI ai = new AI();
                        addFragment(ai);
                    } else if (menu.equals(getString(R.string.menu_account_and_about)))   {
                        AccountNew accountNew = new AccountNew();
                        addFragment(accountNew);
                    }

                    // Recorded even when no branch matched the title.
                    selectedIndex = position;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the instance that claimed the marker clears it.
        if (ownsLaunch) {
            SettingActivity.launchTime = 0;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pending-restore flag is consumed before the backup check, so the prompt shows at
        // most once per flag, even when no backup file exists.
        if (OptionsStore.getStringOrDefault("restorePending", "0").equals("1")) {
            OptionsStore.putString("restorePending", "0");
            if (BackupUtil.hasBackupFile()) {
                BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.restore_backup_warning);
                // Only onResult acts: it calls restoreAll, then clearBackup, then toasts success.
                // Cancel and confirm do nothing.
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        BackupUtil.restoreAll();
                        BackupUtil.clearBackup();
                        showToastRes(R.string.restore_success);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });

                dialogFragment.showInActivity(SettingActivity.this);
            }
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // 1001 opens the row at position 2 for self-help weighing, or at 4 otherwise, chosen by
        // position rather than by title. 1002 and -12347 look up their entry by title and fall
        // back to row 0. Any other value opens row 0. This first click always passes the
        // fast-click guard because selectedIndex is still -1.
        if (targetMenu == 1001) {
            if (IndustryUtils.isSelfHelpWeighing()) {
                menuList.performItemClick(null, 2, 0);
            } else {
                menuList.performItemClick(null, 4, 0);
            }
        } else if (targetMenu == 1002) {
            performMenuClick(indexOfMenu(getString(R.string.menu_theme)));
        } else if (targetMenu == -12347) {
            performMenuClick(indexOfMenu(getString(R.string.menu_account_and_about)));
        } else {
            menuList.performItemClick(null, 0, 0);
        }

        return super.initOnFirstFocus();
    }

    private void openWebsite() {
        try {
            // The blank page fills the content area, so the selected website row shows an empty
            // page.
            BlankFragment blankFragment = new BlankFragment();
            addFragment(blankFragment);

            String url = getString(R.string.web_site);
            if (!url.startsWith("http://")) {
                url = "http://" + url;
            }
            if (RamStatic.belongerResponse != null && RamStatic.belongerResponse.isAgentUser()) {
                url = url + "?foragent=true";
            }

            StringBuilder linkPath = new StringBuilder(url);

            // A link that already carries isGoToCloud is left unchanged.
            if (url.startsWith("http") && !url.contains("isGoToCloud")) {
                if (url.contains("?")) {
                    linkPath.append("&");
                } else {
                    linkPath.append("?");
                }

                linkPath.append("isGoToCloud=true");
            }

            Uri uri = Uri.parse(linkPath.toString());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.open_web_error));
        }
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }


    public void showReturnButton() {
        returnTv.setVisibility(View.VISIBLE);
    }

    /**
     * Reruns the visibility and title rules in getView after a page changes settings they read.
     */
    public void refreshMenu() {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Placeholder row that getView returns for hidden entries.
     */
    public View createEmptyView(ViewGroup parent) {
        return View.inflate(parent.getContext(), R.layout.null_item, null);
    }

    /**
     * Overrides Activity.setTitle so string-resource titles go to the custom title view instead of
     * the window title.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleTv.setText(titleId);
    }
}
