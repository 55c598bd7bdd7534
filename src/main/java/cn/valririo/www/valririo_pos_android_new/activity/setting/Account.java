/*
 * Account settings page: it shows the logged-in account and offers a throttled data refresh, a
 * manual full sync, a debug-log upload and logout. A manual sync shows a loading dialog tagged
 * "syncing" and runs the sync on a worker thread; onProgress then posts LoadingEvents with that
 * same tag. Logout must pass pending-data checks and a permission check, then a confirmation, and
 * then submits a handover whose tag onHttpRespond watches. On success, tokens, the database,
 * caches and files are wiped, and resetCache is set so that the next InitEvent of type 6 resets
 * settings and finishes the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;
import com.squareup.otto.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.vo.SdkCashier;

import app.beldavo.AiImageManager;

import app.net.TaskExecutor;

import cache.CacheCleaner;

import app.config.RamStatic;
import config.AppSettings;

import app.db.CreateCouponDao;
import app.db.DatabaseHelper;
import app.db.XmsmkTicketDao;
import app.db.TableHandover;

import java.io.File;
import java.math.BigDecimal;

import log.Logger2;

import app.log.SdkLogger;

import app.settings.StoragePaths;

import app.settings.NetworkUtil;

import app.valririo.ui.CashierHandoverApi;

import speech.DefaultPosService;

import app.sync2.SyncHelper;

/**
 * 账号管理
 */
public class Account extends SettingFragment {
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.about_ll)
    LinearLayout aboutLl;
    @BindView(R.id.sync)
    Button sync;
    @BindView(R.id.data_sync)
    Button data_sync;
    @BindView(R.id.data_upload)
    Button data_upload;
    @BindView(R.id.logout)
    Button logout;

    //上传日志中
    private boolean netProcessing = false;
    /**
     * Created each time a manual sync is confirmed; its "syncing" tag matches the LoadingEvents
     * posted from onProgress.
     */
    private LoadingDialog loadingDialog;

    /**
     * Back is consumed while the inherited loadingShown flag is true.
     */
    @Override
    public boolean handleBackPressed() {
        return loadingShown;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_account, container, false);
        ButterKnife.bind(this, rootView);
        // Registering on the bus is what lets the @Subscribe methods below receive ProgressEvent,
        // InitEvent and ApiRespondData.
        registerBus();

        // Assumes RamStatic.valririoAccount is already set; the label is the string resource
        // followed by the account value.
        accountTv.setText(getString(R.string.current_account_str) + RamStatic.valririoAccount.getAccount());

        return rootView;
    }


    @OnClick({R.id.logout, R.id.sync, R.id.data_sync, R.id.data_upload, R.id.about_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_upload:
                if (netProcessing) {
                    return;
                }

                netProcessing = true;
                showToast("日志上传中...");
                SyncHelper.getInstance().uploadAllDebugData();
                netProcessing = false;

                break;

            case R.id.sync:
                // Without a SystemService instance the refresh click is ignored, with no toast.
                if (SystemService.getInstance() == null) {
                    return;
                }

                // Both values are in seconds, so 300 is a five-minute throttle: a last sync at
                // 10:00:00 and a click at 10:04:59 give 299 and only the "too soon" toast, while a
                // click at 10:05:00 gives 300 and starts the refresh.
                long lastSync = DateUtil.parseSeconds(settings.AppSettings.getLastSyncTime()); //上次同步时间
                long now = System.currentTimeMillis() / 1000; //当前时间

                if (now - lastSync >= 300) {
                    SystemService.getInstance().refreshLocalData();
                    // The time is stored right after triggering the refresh, so the throttle
                    // counts from this click.
                    settings.AppSettings.setLastSyncTime(DateUtil.getNowDateTime());
                    showToastRes(R.string.start_sync);
                } else {
                    showToastRes(R.string.query_sync_time_less);
                }

                break;

            case R.id.data_sync:
                // Only onResult starts a sync; the confirmed and cancelled callbacks do nothing.
                BaseDialogFragment popManualSync = new PopManualSync();
                popManualSync.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        if (ClickGuard.isFastClick("PopManualSync")) { //是否快速点击操作
                            return;
                        }

                        // The network check comes before the loading dialog, so an offline device
                        // gets a toast and no dialog is left open.
                        if (!NetworkUtil.isNetworkConnected()) {
                            showToastRes(R.string.net_error_warning);
                            return;
                        }
                        loadingDialog = LoadingDialog.newInstance("syncing", getString(R.string.start_sync));
                        loadingDialog.showInActivity((BaseActivity) getActivity());
                        // prepareSync and then startSync run on a new thread to keep the database
                        // work off the UI thread; the outcome is handled in onProgress, not here.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseHelper.prepareSync();
                                DatabaseHelper.startSync();
                            }
                        }).start();
                    }

                    @Override
                    public void onConfirmed() {
                        //取消关闭dialog
                    }

                    @Override
                    public void onCancelled() {
                        //取消关闭dialog
                    }
                });
                popManualSync.showInFragment(this);

                break;

            case R.id.about_ll:
                break;

            case R.id.logout:
                // Each check below returns with a toast. Logout goes ahead only when unsent
                // tickets, coupons with sendState 0, handovers with status 0, hung receipts and
                // unsent offline tickets are all zero.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (!NetworkUtil.isNetworkConnected()) {
                    NetWarningDialogFragment.newInstance().showInFragment(this);

                    return;
                }

                // Pending state is refreshed first so that the unsent-ticket count is current.
                DatabaseHelper.refreshPending();
                if (DatabaseHelper.getUnsentTicketCount() > 0) {
                    showToast(getString(R.string.account_logout_error));

                    return;
                }

                if (CreateCouponDao.getInstance().queryCoupons("sendState=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));

                    return;
                }

                if (TableHandover.getInstance().queryHandovers("status=?", new String[]{"0"}).size() > 0) {
                    showToast(getString(R.string.account_logout_error));

                    return;
                }

                if (RamStatic.hangReceipts.size() > 0) {
                    showToast(getString(R.string.account_logout_hang_error));

                    return;
                }

                if (XmsmkTicketDao.getInstance().countUnsent() > 0) {
                    showToast(getString(R.string.contain_xmsmk_offline_ticket));

                    return;
                }

                // A cashier who holds this permission id goes straight to confirmation. Otherwise
                // AuthDialogFragment asks for a cashier holding the same id, and cancelling it
                // abandons the logout.
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620445801L)) {
                    confirmLogout();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620445801L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authCashier) {
                            confirmLogout();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInFragment(Account.this);
                }

                break;

            default:
        }
    }

    /**
     * Only onResult of the warning dialog goes on. The handover closes the shift from the login
     * time to now, using the current cashier's handover number, uid and revolving amount.
     */
    private void confirmLogout() {
        BaseDialogFragment warningDialogFragment =
                WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.comfirm_account_logout);
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                CashierData cashierData = RamStatic.cashierData;
                // The end time is taken when the dialog is confirmed, not when the logout button
                // was pressed.
                final String endDateTime = DateUtil.getNowDateTime();

                doHandover(
                        cashierData.getHandoverNumber(),
                        cashierData.getLoginCashier().getUid(),
                        cashierData.getRevolvingAmount(),
                        cashierData.getLoginDatetime(),
                        endDateTime
                );
            }

            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }
        });
        warningDialogFragment.showInFragment(this);
    }


    /**
     * The loading overlay is shown before the upload. The upload and the watched response share the
     * same tag.
     */
    private void doHandover(String pinKey, long userId, BigDecimal amount, String loginDateTime, String endDateTime) {
        showLoading();

        String logPath = tagPrefix + "handover";

        CashierHandoverApi.Companion.submitHandover(pinKey, userId, amount, loginDateTime, endDateTime, logPath);

        // Added after the submit call; onHttpRespond drops responses whose tag is not in
        // requestTags, so this registration is what lets the handover reply through.
        addHandlerTag(logPath);
    }

    /**
     * Nothing on this page is edited, so there is nothing to persist.
     */
    @Override
    public void saveSettings() {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 重置缓存中的数据，清除数据库
     */
    private void resetAccountState() {
        // The sync token and sync account are cleared first, then in-memory device events, the
        // database and the login time; only after that does clearAccountInfo wipe caches and
        // files.
        settings.AppSettings.saveSyncTocken(null);

        // 清除session等缓存
        settings.AppSettings.clearSyncAccount();

        RamStatic.deviceEvents.clear();

        DatabaseHelper.clearAll();

        RamStatic.cashierData.setLoginDatetime("");

        clearAccountInfo();
    }

    /**
     * Set only by clearAccountInfo. Until then onInitEvent ignores every InitEvent, so
     * reinitialisation happens only after a logout wipe.
     */
    private boolean resetCache = false;

    private void clearAccountInfo() {
        Logger2.info("清除账号信息中……");
        resetCache = true;

        // This second overlay is hidden only in onInitEvent; the handover overlay was already
        // hidden in onHttpRespond.
        showLoadingText(getString(R.string.account_clearing));

        // Cache clearing, directory deletion and stopping services run on TaskExecutor, off the UI
        // thread; only stopping the speech listener is posted back to the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheCleaner.clear();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getClass() compares exact classes, so only a listener that is exactly
                        // DefaultPosService keeps running, and subclasses of it are stopped too.
                        if (RamStatic.speechListener.getClass() != DefaultPosService.class) {
                            RamStatic.speechListener.stop();
                        }
                    }
                });


                FileUtils2.deleteDirectory(new File(AiImageManager.modelPicturePath));
                FileUtils2.deleteDirectory(new File(AiImageManager.localCachePath));
                FileUtils2.deleteDirectory(new File(AiImageManager.collectPath));
                FileUtils2.deleteDirectory(new File(StoragePaths.rootPath));

                // stopServices runs last, after the three AI image folders and the storage root
                // have been deleted.
                AppSettings.stopServices();
            }
        });
    }

    @Subscribe
    public void onProgress(final ProgressEvent progressEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only 100 and -1 act, and any other value is just logged. For 100 a "syncing"
                // LoadingEvent is posted with status 1 and a 2000 ms delay, the sync is finished
                // and the failed flag cleared. For -1 status 2 is posted without a delay and the
                // sync is marked failed. Both branches clear syncEntities.
                int progress = progressEvent.getProgress();
                Logger2.info("XXXXXX progress = " + progressEvent.getProgress());
                if (progress == 100) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag("syncing");
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(getString(R.string.sync_success));
                    loadingEvent.setDelayTime(2 * 1000);

                    BusProvider.getInstance().post(loadingEvent);
                    DatabaseHelper.finishSync();
                    DatabaseHelper.setSyncFailed(false);
                    DatabaseHelper.syncEntities.clear();
                } else if (progress == -1) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag("syncing");
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(getString(R.string.sync_fail));
                    BusProvider.getInstance().post(loadingEvent);
                    DatabaseHelper.setSyncFailed(true);
                    DatabaseHelper.syncEntities.clear();
                }
            }
        });
    }

    @Subscribe
    public void onInitEvent(InitEvent event) {
        // Both conditions are needed: resetCache limits this to a logout wipe, and only type 6
        // events trigger it.
        if (resetCache && event.getType() == 6) {
            SdkLogger.getInstance().debug(tagPrefix + "onInitEvent");
            // Settings and the cashier ticket are reset before settings are reloaded and the
            // database is reset; appBaseInit(1) runs last, on the fresh state.
            AppSettings.resetAllSettings();
            RamStatic.resetCashierTicket();

            AppSettings.reloadSettings();
            DatabaseHelper.reset();

            ManagerApp.appBaseInit(1);

            Logger2.info("清除账号信息完成");
            final BaseActivity activity = (BaseActivity) getActivity();
            // If the fragment is already detached, there is no activity to finish and the loading
            // overlay is not hidden here.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The caller receives result code -12345 when this activity finishes.
                        activity.setResult(-12345);
                        activity.finish();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        // Responses whose tag is not in requestTags belong to other requests and are ignored.
        if (!requestTags.contains(tag)) { //如果上述不包括这些tag则直接返回
            return;
        }

        // Loading is hidden for both outcomes. A failure shows all error messages in a toast and
        // leaves the account and its data untouched.
        hideLoading();

        if (apiRespondData.isSuccess()) {
            resetAccountState();
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }
}
