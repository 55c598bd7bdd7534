/*
 * Drives the account page of the settings screen. It binds the views, fills in contact, version
 * and device details, and routes each button to logout, sync, backup, restore, log upload or host
 * setup. Logout is a chain: guard checks and authorization, a confirmation dialog, then a handover
 * request whose tagged reply comes back on the event bus. After that, local data is wiped on a
 * worker thread, and a later init event resets the app and closes the activity. Manual sync runs
 * on its own thread and reports progress events that drive a loading dialog tagged "syncing".
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.StringUtil2;
import com.alipay.iot.util.SystemTools;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.BackupUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.MarketUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.ui.ResourceUtil;
import ui.StatusBarStyler;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.TaskExecutor;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import app.valririo.ui.CashierHandoverApi;

import config.AppSettings;
import app.config.RamStatic;


import app.settings.StoragePaths;
import app.settings.NetworkUtil;

import app.hostclient.HostClient;

import app.log.SdkLogger;

import app.weborder.VipServiceManager;

import app.sync2.SyncHelper;

import app.db.DatabaseHelper;
import app.db.TableHandover;
import app.db.CreateCouponDao;

import app.beldavo.AiImageManager;

import cache.CacheCleaner;

import speech.DefaultPosService;

import app.update.UpdateDialog;

import log.Logger2;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AccountNew extends SettingFragment {
    private int retryCount = 0;
    private long lastActionTime;
    private boolean agentUser;
    /**
     * Holds the last update dialog so a user-started version check cannot open a second one while
     * the first is still showing.
     */
    UpdateDialog versionDialog;
    /**
     * Set before the debug-data upload starts and cleared on the worker thread when the upload
     * returns. While it is true, further taps on the upload button are ignored.
     */
    private boolean logUploading = false;

    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.website_tv)
    TextView websiteTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_tv2)
    TextView tel_tv2;
    @BindView(R.id.logout_tv)
    TextView logout_tv;
    @BindView(R.id.sync_tv)
    TextView sync_tv;
    @BindView(R.id.data_backup_tv)
    TextView data_backup_tv;
    @BindView(R.id.restore_backup_tv)
    TextView restore_backup_tv;
    @BindView(R.id.restore_default_tv)
    TextView restore_default_tv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.logo_iv)
    ImageView logo_iv;
    @BindView(R.id.dv)
    View dv;
    @BindView(R.id.company_name_tv)
    TextView company_name_tv;
    @BindView(R.id.company_type_tv)
    TextView company_type_tv;
    @BindView(R.id.qq_ll)
    LinearLayout qqLl;
    @BindView(R.id.about_ll)
    LinearLayout aboutLl;
    @BindView(R.id.website_ll)
    LinearLayout websiteLl;
    @BindView(R.id.little_wechar_code_ll)
    LinearLayout littleWecharCodeLl;
    @BindView(R.id.check_for_update)
    Button check_for_update;
    @BindView(R.id.introduce_tv)
    TextView introduce_tv;
    @BindView(R.id.data_sync_tv)
    TextView data_sync_tv;
    /**
     * 中控的数据同步
     */
    @BindView(R.id.host_data_sync_tv)
    TextView host_data_sync_tv;
    /**
     * 中控的ip地址切换
     */
    @BindView(R.id.host_server_change_tv)
    TextView host_server_change_tv;
    @BindView(R.id.filings_info_tv)
    TextView filings_info_tv;
    @BindView(R.id.suggestion_tv)
    TextView suggestion_tv;
    @BindView(R.id.suggestion_ll)
    LinearLayout suggestion_ll;
    @BindView(R.id.start_on_boot_cb)
    CheckBox startOnBootCb;
    @BindView(R.id.device_info_upload_btn)
    TextView deviceInfoUploadBtn;
    @BindView(R.id.data_upload_btn)
    TextView data_upload_btn;
    @BindView(R.id.device_number_tv)
    TextView deviceNumberTv;

    /**
     * Becomes true only after the account wipe has started. onInitEvent acts only while it is set,
     * so init events at other times leave the app alone.
     */
    private boolean clearingAccount = false;
    /**
     * Created fresh for each manual sync with tag "syncing", the same tag postLoadingEvent puts on
     * its events. It is dismissed when progress 666 arrives.
     */
    private LoadingDialog loadingDialog;
    /**
     * Keeps the outcome of the last sync between events, because the 666 event carries no outcome
     * of its own and must pick the success or failure toast from here.
     */
    boolean syncSucceeded = false;
    /**
     * One handler for every listed id. ButterKnife wires it during ButterKnife.bind in
     * onCreateView, and the switch picks the action by view id. Ids without a case do nothing.
     */
    @OnClick({R.id.sync_tv, R.id.data_backup_tv, R.id.restore_backup_tv, R.id.restore_default_tv, R.id.logout_tv, R.id.data_sync_tv, R.id.host_data_sync_tv, R.id.host_server_change_tv, R.id.data_upload_btn, 2131361852})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout_tv:
                // Logout checks run in a fixed order and stop at the first failure: a rapid repeat
                // tap, no network, unsent tickets, unsent coupons, open handovers, held receipts.
                // Only after all of them pass is authorization considered.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    NetWarningDialogFragment.newInstance().showInFragment(this);
                    return;
                }
                // Runs before getUnsentTicketCount so the count is read after the refresh.
                DatabaseHelper.refreshPending();
                if (DatabaseHelper.getUnsentTicketCount() > 0) {
                    showToast(getString(R.string.account_logout_error));
                    return;
                }
                // Only whether the result list is non-empty matters. Any coupon with sendState "0"
                // blocks logout with the same message used for tickets.
                if (CreateCouponDao.getInstance().query("sendState=?", new String[]{"0"}).size() > 0) {
                    //存在未发送的优惠券
                    showToast(getString(R.string.account_logout_error));
                    return;
                }
                if (TableHandover.getInstance().query("status=?", new String[]{"0"}).size() > 0) {
                    //存在交班单
                    showToast(getString(R.string.account_logout_error));
                    return;
                }

                // Held receipts are checked in the in-memory RamStatic list, not the database. A
                // null list counts as none.
                if (RamStatic.hangReceipts != null && !RamStatic.hangReceipts.isEmpty()) {
                    showToast(getString(R.string.account_logout_hang_error));
                    return;
                }


                // A cashier who already holds this permission goes straight to the confirmation.
                // Otherwise an auth dialog asks for it; success continues to logout(), and
                // cancelling leaves the user on this page.
                if (RamStatic.hasCashierAuth(1369619075620445801L)) {
                    logout();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620445801L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            logout();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            case R.id.sync_tv:
                // Refresh is offered only when the service instance exists; otherwise the tap does
                // nothing.
                if (SystemService.getInstance() != null) {
                    // settings.AppSettings is written fully qualified and is a different class
                    // from the imported config.AppSettings. The stored last-sync text is parsed to
                    // epoch seconds so it can be compared with the clock.
                    long lastSynctime = DateUtil.parseSeconds(settings.AppSettings.getLastSyncTime());
                    // Throttles refresh to once per 300 seconds. Example: last sync stored at
                    // 10:00:00 and a tap at 10:03:00 gives 180 < 300, so the toast is shown and
                    // nothing starts.
                    if (System.currentTimeMillis() / 1000 - lastSynctime < 5 * 60) {
                        showToastRes(R.string.query_sync_time_less);
                        return;
                    }
                    // The new time is stored right after the refresh is requested, so the throttle
                    // counts from the request, not from completion.
                    SystemService.getInstance().refreshLocalData();
                    settings.AppSettings.setLastSyncTime(DateUtil.getNowDateTime());
                    showToastRes(R.string.start_sync);
                }
                break;
            case R.id.data_backup_tv:
                // Both backups run on the UI thread, one after the other. The product backup runs
                // only if the full backup succeeded, and each failure has its own toast.
                showToastRes(R.string.backup_ing);
                if (!BackupUtil.backupAll()) {
                    showToastRes(R.string.backup_fail);
                    return;
                }
                if (!BackupUtil.backupZenveFenProducts()) {
                    showToastRes(R.string.backup_qucik_product_fail);
                    return;
                }

                showToastRes(R.string.backup_success);
                break;
            case R.id.data_sync_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The sync itself starts only from the dialog's result callback; cancel and
                // confirm do nothing.
                PopManualSync popManualSync = new PopManualSync();
                popManualSync.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        // A second fast-click guard keyed by "PopManualSync", so dialog results
                        // are throttled apart from the button tap above.
                        if (ClickGuard.isFastClick("PopManualSync")) {
                            return;
                        }
                        if (!NetworkUtil.isNetworkConnected()) {
                            showToastRes(R.string.net_error_warning);
                            return;
                        }
                        // The "syncing" tag links this dialog to the LoadingEvents that
                        // postLoadingEvent sends from onProgress.
                        loadingDialog = LoadingDialog.newInstance("syncing", getString(R.string.start_sync));
                        loadingDialog.showInActivity((BaseActivity) getActivity());
                        // Sync runs off the UI thread. Its result comes back only as ProgressEvent
                        // posts, which onProgress handles.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Marked incomplete before starting; onProgress sets it back to
                                // true on progress 100 or -1.
                                settings.AppSettings.setSyncComplete(false);

                                if (DatabaseHelper.prepareSync()) {
                                    DatabaseHelper.startSync();
                                } else {
                                    // When preparation fails, no sync runs. Posting -1 sends the
                                    // page through the same failure path as a failed sync.
                                    ProgressEvent progressEvent = new ProgressEvent();
                                    progressEvent.setProgress(-1);
                                    BusProvider.getInstance().post(progressEvent);
                                }

                            }
                        }).start();

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                popManualSync.showInFragment(this);
                break;
            case R.id.host_data_sync_tv:
                // Both host buttons only open their own dialogs. setupViews makes them visible
                // only in the food edition.
                PopHostDataSettingFragment popHostDataSettingFragment = new PopHostDataSettingFragment();
                popHostDataSettingFragment.showInFragment(this);
                break;
            case R.id.host_server_change_tv:
                PopHostServerChangeFragment popHostServerChangeFragment = new PopHostServerChangeFragment();
                popHostServerChangeFragment.showInFragment(this);
                break;
            case R.id.data_upload_btn:
                if (logUploading) {
                    return;
                }

                // Set before the loading text appears so a second tap during the upload returns at
                // the check above.
                logUploading = true;

                showLoadingMessageRes(R.string.log_upload_ing);

                // The upload runs on TaskExecutor. The loading view is hidden on the UI thread
                // only if the fragment is still active, so no UI is touched after it has gone.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SyncHelper.getInstance().uploadAllDebugData();
                        logUploading = false;

                        if (isActive()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.restore_default_tv:
                // After confirmation, the kept preferences are reloaded and a success toast is
                // shown; cancel leaves everything as it was.
                BaseDialogFragment warningDialogFragmentDefault = WarningDialogFragment.withMessageRes(R.string.restore_default_warning);
                warningDialogFragmentDefault.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        BackupUtil.reloadKeptPrefs();
                        showToastRes(R.string.restore_default_success);
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                warningDialogFragmentDefault.showInFragment(this);
                break;
            case R.id.restore_backup_tv:
                // With no backup file, only a toast appears. Otherwise, after confirmation, all
                // data is restored first and the product backup is cleared afterwards.
                if (BackupUtil.hasBackupFile()) {
                    BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.restore_backup_warning);
                    warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            BackupUtil.restoreAll();
                            BackupUtil.clearZenveFenProducts();
                            showToastRes(R.string.restore_success);
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onConfirmed() {

                        }
                    });
                    warningDialogFragment.showInFragment(this);
                } else {
                    showToastRes(R.string.restore_backup_not_found);
                }
                break;
        }
    }

    /**
     * Last step before the handover. On confirm it reads the current shift from
     * RamStatic.cashierData and submits a handover ending now. The rest of logout continues in
     * onHttpRespond when the tagged reply arrives.
     */
    private void logout() {
        BaseDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.confirm_account_logout);
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                CashierData cashierData = RamStatic.cashierData;
                // The end time is taken at the moment of confirmation, not when the logout button
                // was tapped.
                String endTime = DateUtil.getNowDateTime();
                doHandover(cashierData.getHandoverNumber(), cashierData.getLoginCashier().getUid(), cashierData.getRevolvingAmount(), cashierData.getLoginDatetime(), endTime);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {
            }
        });
        warningDialogFragment.showInFragment(this);
    }

    /**
     * When fromUser is false the check is silent, showing nothing except a loading indicator. When
     * it is true, each outcome gets a toast or the update dialog. With no network it returns
     * without any request or message.
     */
    private void checkVersion(boolean fromUser) {
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }

        // Sized 4 for the two entries it holds.
        Map<String, String> urlParams = new HashMap<>(4);
        // Edition is "android_pos_pad_" plus the shop type; a shop type of "x" gives
        // "android_pos_pad_x".
        urlParams.put("edition", "android_pos_pad" + "_" + AppSettings.shopType);
        urlParams.put("clientVersion", ClickGuard.getVersionName());

        // Loading is shown even for the silent startup check, and both callbacks hide it before
        // anything else.
        showLoading();
        ApiClient.addRequest(ApiConfig.buildUrl("version/get/"), getActivity(), urlParams, SdkVersion.class, null,
                new ApiCallback() {
                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        hideLoading();
                        if (fromUser) {
                            showToast(getString(R.string.version_new_error));
                        }
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        hideLoading();
                        if (apiRespondData.isSuccess()) {
                            SdkVersion sdkVersion = (SdkVersion) apiRespondData.getResult();
                            // A null result with a success flag is treated as "no version data"
                            // rather than as an error.
                            if (sdkVersion != null) {
                                // Versions are compared part by part as numbers.
                                if (SystemTools.versionCompare(sdkVersion.getNumber(), ClickGuard.getVersionName()) > 0) {
                                    //有新版本

                                    if (fromUser) {
                                        // Only a strictly newer server version reaches here. An
                                        // equal or older one gives the already-latest toast when
                                        // user-started, and a silent check shows no dialog at all.
                                        if (versionDialog != null && versionDialog.isShowing()) {
                                            return;
                                        }

                                        // Stored in versionDialog so the guard above can see
                                        // whether it is still showing.
                                        versionDialog = new UpdateDialog(getActivity(), R.style.TransParentDialogStyle, sdkVersion);
                                        versionDialog.show();
                                    }
                                } else if (fromUser) {
                                    showToastRes(R.string.version_new_already);
                                }
                            } else if (fromUser) {
                                showToastRes(R.string.version_new_null);
                            }

                        } else if (fromUser) {
                            showToast(getString(R.string.version_new_error));
                        }
                    }
                });
    }

    /**
     * Shows loading and submits the handover under tag tagPrefix + "handover". addHandlerTag
     * registers that tag, and onHttpRespond acts only on replies whose tag is in requestTags.
     */
    private void doHandover(String handoverNumber, long cashierUid, BigDecimal revolvingAmount, String startTime, String endTime) {
        showLoading();
        String tag = tagPrefix + "handover";
        CashierHandoverApi.Companion.submitHandover(handoverNumber, cashierUid, revolvingAmount, startTime, endTime, tag);
        addHandlerTag(tag);
    }

    private void uploadDeviceInfo() {
        showLoadingMessageRes(R.string.aicollect_uploading);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/saveDeviceSnAndName");//sn码和设备名上传
        // Copying baseParams into a new map keeps the three device fields out of the shared map.
        Map<String, Object> urlParams = new HashMap<>(ApiConfig.baseParams);
        // Sends the device id, serial number and model name.
        urlParams.put("deviceUid", ClickGuard.getDeviceId());
        urlParams.put("deviceSn", ManagerApp.launchHelper.getSerialNumber());
        urlParams.put("deviceName", Build.MODEL);

        ApiRequest request = new ApiRequest<>(url, urlParams, null, "pos/v1/CSSProductArea/AddStockTransfer");
        ManagerApp.getRequestQueue().add(request);//加入volley

        // Success goes to onDeviceInfoUploaded and errors go to onDeviceInfoUploadError; both hide
        // the loading message.
        request.setSuccessListener((Response.Listener<ApiRespondData>) data -> onDeviceInfoUploaded(data))
                .setErrorListener(error -> onDeviceInfoUploadError(error));
    }
    //设备信息上传处理
    private void onDeviceInfoUploaded(ApiRespondData data) {
        hideLoading();

        // A reply can arrive with a failure flag; its combined error messages are then shown
        // instead of the success toast.
        if (data.isSuccess()) {
            showToastRes(R.string.aicollect_upload_success);
        } else {
            showToast(data.getAllErrorMessage());
        }
    }
    //设备信息上传错误处理
    private void onDeviceInfoUploadError(VolleyError error) {
        Logger2.info("error = " + error.getMessage());

        hideLoading();

        // The error is logged first, then turned into display text by ApiRespondData and shown as
        // a toast.
        String msg = ApiRespondData.getVolleyErrorString(error);
        showToast(msg);
    }
    //发送数据同步的加载状态事件
    private void postLoadingEvent(int what, String message, int delay) {
        // onProgress posts status 5 with each percentage, 1 with a 2000 delay on reaching 100, and
        // 2 on -1. Every event carries tag "syncing".
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag("syncing");
        loadingEvent.setStatus(what);
        loadingEvent.setMsg(message);
        loadingEvent.setDelayTime(delay);
        BusProvider.getInstance().post(loadingEvent);
    }

    /**
     * 点击网址
     *
     * @param v view
     */
    private void openWebsite(View v) {
        String webSiteUrl = websiteTv.getText().toString();
        if (webSiteUrl.endsWith("/")) {
            webSiteUrl = webSiteUrl.substring(0, webSiteUrl.length() - 1);
        }

        if (!webSiteUrl.startsWith("http")) {
            webSiteUrl = "http://" + webSiteUrl;
        }

        StringBuilder sb = new StringBuilder(webSiteUrl);
        // After the prefix step this startsWith test holds for every URL, so only an existing
        // isGoToCloud parameter stops the append.
        if (webSiteUrl.startsWith("http") && !webSiteUrl.contains("isGoToCloud")) {
            if (webSiteUrl.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("isGoToCloud=true");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(sb.toString());
        intent.setData(content_url);
        requireActivity().startActivity(intent);
    }
    //设备信息上传点击
    private void onDeviceInfoUploadClick(View view) {
        // Guards against rapid repeat taps before the upload starts.
        if (ClickGuard.isFastClick()) {
            return;
        }
        uploadDeviceInfo();
    }
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only requests registered by this fragment count; replies to anyone else's request leave
        // the page untouched.
        if (!requestTags.contains(tag)) {
            return;
        }

        hideLoading();

        // Success means the handover was accepted, so the account is cleared. Failure shows the
        // server messages and keeps the account logged in.
        if (apiRespondData.isSuccess()) {//tag对应，成功清除账号信息
            clearAccountData();
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    private void clearAccountData() {//退出账号清理
        // Clears the sync token and sync account, pending device events, the database and the
        // login time, then starts the file and service cleanup.
        settings.AppSettings.saveSyncTocken(null);
        settings.AppSettings.clearSyncAccount();
        RamStatic.deviceEvents.clear();

        DatabaseHelper.clearAll();

        RamStatic.cashierData.setLoginDatetime("");

        clearAccountInfo();
    }
    private void clearAccountInfo() {
        Logger2.info("清除账号信息中……");
        // Set before the worker starts so an init event arriving during cleanup is acted on by
        // onInitEvent.
        clearingAccount = true;
        showLoadingText(getString(R.string.exiting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cache cleaning and directory deletion run off the UI thread.
                CacheCleaner.clean();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the speech listener is posted to the UI thread and skipped when
                        // the listener is exactly DefaultPosService.
                        if (RamStatic.speechListener.getClass() != DefaultPosService.class) {
                            RamStatic.speechListener.stop();
                        }
                    }
                });
                // Removes the image model, label and collect folders and the app cache directory.
                // Services are stopped only after all of them are gone.
                FileUtils2.deleteDirectory(new File(AiImageManager.modelPicturePath));
                FileUtils2.deleteDirectory(new File(AiImageManager.labelPath));
                FileUtils2.deleteDirectory(new File(AiImageManager.collectPath));
                FileUtils2.deleteDirectory(new File(StoragePaths.cacheDir));
                AppSettings.stopServices();
            }
        }).start();
    }

    //初始化各控件的显示内容和点击事件
    protected void setupViews() {
        final String tel2Num = getString(R.string.about_tel_num2);
        // The second phone row appears only when its string resource is not empty; otherwise it
        // stays as the layout left it.
        if (StringUtil2.isNotEmpty(tel2Num)) {
            tel_tv2.setText(tel2Num);
            tel_tv2.setVisibility(View.VISIBLE);
        }

        // This tel: URL is both the dial target and the value passed to ClickGuard.checkAllowed
        // with codes 1 and 2.
        final String telUrl = "tel:" + ResourceUtil.getStringRes(R.string.about_tel_num);
        // All phone, agent and filing-info listeners below are attached only when checkAllowed
        // returns true for code 1; otherwise those rows do not respond to taps.
        if (ClickGuard.checkAllowed(1, telUrl)) {
            telTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.call_fail);
                    }

                }
            });

            if (StringUtil2.isNotEmpty(tel2Num)) {
                tel_tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel2Num));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastRes(R.string.call_fail);
                        }

                    }
                });
            }

            // The agent's number is dialled from the suggestion row only for agent users with a
            // non-empty agent phone. agentUser is false when belongerResponse is null, so the
            // getter is never reached through a null.
            if (agentUser && StringUtil2.isNotEmpty(RamStatic.belongerResponse.getAgentTel())) {
                suggestion_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + RamStatic.belongerResponse.getAgentTel()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastRes(R.string.call_fail);
                        }

                    }
                });
            }

            // Opens the filing info page in a browser. A failure to start it reuses the call_fail
            // toast.
            filings_info_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.call_fail);
                    }

                }
            });
        }

        // Gated by code 2. A failure to open the chat link is only printed, with no toast.
        if (ClickGuard.checkAllowed(2, telUrl)) {
            qqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web&web_src=b.qq.com"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        // The current version is shown at once, and a silent check runs; it can only ever show the
        // loading indicator.
        versionTv.setText(getString(R.string.version_number) + ClickGuard.getVersionName());
        checkVersion(false);
        check_for_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the auto_update resource is false, tapping sends the user to the app market
                // instead of checking the server.
                if (!getResources().getBoolean(R.bool.auto_update)) {
                    showToastRes(R.string.update_in_app_market);
                    MarketUtils.openAppMarket(getContext());
                    return;
                }

                checkVersion(true);
            }
        });

        // The chat row is hidden when its number resource is empty.
        if (StringUtil2.isEmpty(getString(R.string.about_qq_num))) {
            qqLl.setVisibility(View.GONE);
        }

        // && binds tighter than ||: the divider and mini program block are hidden for agent users,
        // or when the shop type is not "Valririo" and the device is not in self-help weighing.
        if (!"Valririo".equals(AppSettings.shopType) && !IndustryUtils.isSelfHelpWeighing() || agentUser) {
            dv.setVisibility(View.GONE);
            littleWecharCodeLl.setVisibility(View.GONE);
        }

        // Agent users see the agent's name and phone instead of the defaults, and the chat row is
        // always hidden for them.
        if (agentUser) {
            company_type_tv.setText(R.string.local_after_sales_service);
            company_name_tv.setText(RamStatic.belongerResponse.getAgentName());
            company_name_tv.setVisibility(View.VISIBLE);

            telTv.setText(RamStatic.belongerResponse.getAgentTel());
            qqLl.setVisibility(View.GONE);

            String url = RamStatic.belongerResponse.getUrl();
            // The website row is hidden for that one shop type or when the agent has no URL;
            // otherwise it shows the agent URL.
            if ("euroSiyo".equals(AppSettings.shopType) || StringUtil2.isEmpty(url)) {
                websiteLl.setVisibility(View.GONE);

            } else {
                websiteTv.setText(url);
                websiteLl.setVisibility(View.VISIBLE);
            }
        } else {
            if ("euroSiyo".equals(AppSettings.shopType)) {
                websiteLl.setVisibility(View.GONE);
            } else {
                websiteLl.setVisibility(View.VISIBLE);
            }
        }
        // The website click is wired only when checkAllowed passes for code 0.
        if (ClickGuard.checkAllowed(0, null)) {
            websiteTv.setOnClickListener(this::openWebsite);
        }
        if (VipServiceManager.isVip709Active()) {
            introduce_tv.setText(R.string.app_name_business);
        }

        // The checkbox starts from the stored value, and saveSettings writes it back.
        startOnBootCb.setChecked(settings.AppSettings.isStartOnBooted());
        //设备编号显示
        StringBuilder stringBuilder = new StringBuilder();
        String deviceUid = ClickGuard.getDeviceId();
        // Mode seven shows the whole device id. Any other mode masks the middle and expects at
        // least six characters. Example: "ABCDEF1234567890" is shown as "ABCDEF****567890".
        if (IndustryUtils.isModeSeven()) {
            stringBuilder.append(getString(R.string.current_device_number));
            stringBuilder.append(deviceUid);
        } else {
            stringBuilder.append(getString(R.string.current_device_number));
            stringBuilder.append(deviceUid.substring(0, 6));
            stringBuilder.append("****");
            stringBuilder.append(deviceUid.substring(deviceUid.length() - 6));
        }
        deviceNumberTv.setText(stringBuilder.toString());
        // Host data sync is shown only in the food edition, and host server change only when a
        // HostClient instance also exists.
        if (AppSettings.isFoodEdition()) {
            //餐饮使用该功能
            host_data_sync_tv.setVisibility(View.VISIBLE);
            if (HostClient.getInstance() != null){
                host_server_change_tv.setVisibility(View.VISIBLE);
            }

        }
        filings_info_tv.setText(R.string.icp_number);
        deviceInfoUploadBtn.setOnClickListener(this::onDeviceInfoUploadClick);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before any view field is used. registerBus runs before setupViews so
        // bus replies to requests made from this page reach its subscribers.
        rootView = inflater.inflate(R.layout.fragment_setting_account_new, container, false);
        ButterKnife.bind(this, rootView);

        registerBus();
        accountTv.setText(getString(R.string.current_account_str) + RamStatic.valririoAccount.getAccount());
        // Computed before setupViews, which reads agentUser to choose the agent layout. A null
        // belongerResponse gives false.
        agentUser = RamStatic.belongerResponse != null && RamStatic.belongerResponse.isAgentUser();

        setupViews();

        // Only for this shop type, the status bar takes the theme's main colour with light mode
        // applied to the root view.
        if ("cloudDutyTV".equals(AppSettings.shopType)) {
            StatusBarStyler statusBarStyler = StatusBarStyler.INSTANCE;
            statusBarStyler.setStatusBarColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.mainColor));
            statusBarStyler.setLightMode(true);
            statusBarStyler.apply((ViewGroup) rootView);
        }
        return rootView;
    }
    @Override
    public boolean handleBackPressed() {
        // Reports whether the loading overlay is up, so back handling depends on loadingShown
        // alone.
        return loadingShown;
    }

    @Override
    public void saveSettings() {
        // Only the start-on-boot choice is saved here; every other action on this page takes
        // effect immediately.
        settings.AppSettings.setStartOnBooted(startOnBootCb.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onInitEvent(InitEvent initEvent) {
        if (clearingAccount && initEvent.getType() == 6) {
            SdkLogger.getInstance().debug(tagPrefix + "onInitEvent");
            // Acts only after the account wipe has begun and only for init type 6. All queued
            // handler callbacks are dropped first, so none of them run against the reset state.
            ManagerApp.getInstance().getHandler().removeCallbacksAndMessages(null);

            // The order is: reset settings, reset cashier tickets, reload settings, reset the
            // database, then re-run base init with 1.
            AppSettings.resetAllSettings();
            RamStatic.resetCashierTicket();
            AppSettings.reloadSettings();
            DatabaseHelper.reset();
            ManagerApp.appBaseInit(1);

            Logger2.info("清除账号信息完成");
            // The activity may already be detached, in which case the loading view and finish
            // steps are skipped.
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Result code -12345 is set before finish so the activity that started
                        // this one receives it.
                        activity.setResult(-12345);
                        activity.finish();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        // Progress may be posted from the sync thread, so the handling is moved onto the UI thread
        // through a view post.
        aboutLl.post(new Runnable() {
            @Override
            public void run() {
                // Events arriving after the fragment is no longer active are dropped.
                if (!isActive()) {
                    return;
                }
                int progress = event.getProgress();

                Logger2.info("XXXXXX progress = " + event.getProgress());
                // Every event, including 100, 666 and -1, first posts a running message with its
                // number and "%". For progress 40, that is data_synchronizing formatted with 40
                // followed by "%".
                postLoadingEvent(5, getString(R.string.data_synchronizing, progress) + "%", 0);
                if (progress == 100) {
                    // Reaching 100 finishes the sync, clears the failure flag and the entity list,
                    // and shows success for 2000 ms.
                    syncSucceeded = true;
                    settings.AppSettings.setSyncComplete(true);
                    DatabaseHelper.finishSync();
                    DatabaseHelper.setSyncFailed(false);
                    DatabaseHelper.syncEntities.clear();
                    postLoadingEvent(1, getString(R.string.sync_success), 2000);
                } else if (progress == 666) {
                    // 666 closes out the sync: it shows the toast chosen by syncSucceeded and
                    // dismisses the dialog. If the dialog was never created, a debug line is
                    // logged instead.
                    showToastRes(syncSucceeded ? R.string.sync_success : R.string.sync_fail);

                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    } else {
                        SdkLogger.getInstance().debug("数据同步：" + syncSucceeded + ", loadingDialog==null");
                    }
                } else if (progress == -1) {
                    // -1 marks the sync as finished but failed, clears the entity list, and posts
                    // failure status 2.
                    syncSucceeded = false;
                    settings.AppSettings.setSyncComplete(true);
                    DatabaseHelper.setSyncFailed(true);
                    DatabaseHelper.syncEntities.clear();
                    postLoadingEvent(2, getString(R.string.sync_fail), 0);
                }
            }
        });
    }
}
