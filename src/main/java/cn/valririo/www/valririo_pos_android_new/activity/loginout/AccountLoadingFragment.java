/*
 * Carries an account from login to a synced device in three steps, each started only when the
 * previous one succeeds. loadDomains runs first, then signIn in the quick or password form chosen
 * by the newInstance overload. Last comes a background full sync, whose progress comes back as
 * ProgressEvent on the bus. The bar shows 10 after the domains, 20 after sign-in, then the sync's
 * own values; 100 finishes the sync and opens the next login screen. A -1 or any failed step goes
 * through onFailed, and replies arriving once the fragment is inactive are dropped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.callback.ApiRequest;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.net.ApiConfig;
import app.net.ExecutorPools;
import app.net.SyncRunner;
import app.sync2.DomainConfigKt;
import app.ui.LoginNavigator;
import butterknife.ButterKnife;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import kotlin.Unit;
import log.Logger2;
import settings.AppSettings;

/**
 * 账号加载进度页面：加载区域域名、登录账号、全量同步数据，完成后进入收银员登录。
 * 账号密码登录（newInstance(account, password)）或收银员快捷登录（工号 + 密码或短信验证码）。
 */
public class AccountLoadingFragment extends BaseFragment {
    WebView webView;
    ProgressBar progressBar;
    TextView percentTv;
    TextView loadingTv;

    /**
     * Read back from the arguments in onCreateView. Keys the chosen newInstance did not set stay
     * null, such as password in quick login or cashier and verifyCode in the password form, and
     * loginTime stays 0.
     */
    private String account;
    private String password;
    private String cashier;
    private String cashierPassword;
    private String verifyCode;
    /** Back does not leave the page while the account loads; only a failure closes it. */
    private boolean loading = true;
    private long loginTime;
    /**
     * Decides the sign-in endpoint and request body, where the stored password comes from, and
     * which cashier screen opens at the end.
     */
    private boolean quickLogin;
    /**
     * Built by onSignIn and captured by startSync.
     */
    private ValririoAccount valririoAccount;

    public static AccountLoadingFragment newInstance(String account, String password) {
        AccountLoadingFragment fragment = new AccountLoadingFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("password", password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setting quickLogin is what routes signIn to the cashier endpoint; loginTime is sent there as
     * sendValidateCodeEventUid.
     */
    public static AccountLoadingFragment newInstance(String account, String cashier, String cashierPassword, long loginTime, String verifyCode) {
        AccountLoadingFragment fragment = new AccountLoadingFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("cashier", cashier);
        args.putString("cashierPassword", cashierPassword);
        args.putLong("loginTime", loginTime);
        args.putString("verifyCode", verifyCode);
        args.putBoolean("quickLogin", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_loading, container, false);
        ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        account = args.getString("account");
        password = args.getString("password");
        cashier = args.getString("cashier");
        cashierPassword = args.getString("cashierPassword");
        verifyCode = args.getString("verifyCode");
        loginTime = args.getLong("loginTime");
        // Defaults to false, so arguments from the two-argument newInstance take the password
        // flow.
        quickLogin = args.getBoolean("quickLogin", false);

        // onProgress is the only way the sync reaches this page, so the bus must be registered
        // before startSync can run.
        registerBus();
        setProgress(0);
        loadDomains();
        return rootView;
    }

    /**
     * The same number fills the bar, the percent label and the argument of the synchronizing
     * string.
     */
    private void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentTv.setText(progress + "%");
        loadingTv.setText(getString(R.string.data_synchronizing, String.valueOf(progress)));
    }

    /**
     * 第一步：按账号加载区域域名，之后的请求都走该区域的域名。
     */
    private void loadDomains() {
        // Code 0 moves on to sign-in; any other code fails, with the generic sync message when the
        // server gave none.
        DomainConfigKt.loadAreaDomains(account, (code, message) -> {
            if (!isActive()) {
                return Unit.INSTANCE;
            }
            if (code == 0) {
                setProgress(10);
                signIn();
            } else {
                onFailed(TextUtils.isEmpty(message) ? getString(R.string.http_error_sync) : message);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 第二步：登录账号，取得 token 和 userId。
     */
    private void signIn() {
        ApiRequest request;
        // The same tag is given to the request and to addHandlerTag.
        String requestTag = tag + (quickLogin ? "quickSignIn" : "signin");
        if (quickLogin) {
            // Quick login starts from a copy of commonParams and sends the JSON of the whole map
            // through CryptoUtil2.sign.
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "cashier/quickSignIn");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("account", account);
            params.put("cashierJobNumber", cashier);
            params.put("cashierPassword", cashierPassword);
            params.put("sendValidateCodeEventUid", loginTime);
            params.put("validateCode", verifyCode);
            params.put("terminalType", 200);
            params.put("clientDeviceUid", ClickGuard.getDeviceId());
            request = new ApiRequest(url, params, null, requestTag, CryptoUtil2.sign(JsonUtil.getGson().toJson(params)));
        } else {
            // The password form sends only three keys and no common params. The password is not
            // among them: it is passed with the JSON to CryptoUtil2.encrypt.
            String url = ApiConfig.buildUrl("auth/user/signin/");
            Map<String, Object> params = new HashMap<>(3);
            params.put("account", account);
            params.put("terminalType", 200);
            params.put("clientDeviceUid", ClickGuard.getDeviceId());
            request = new ApiRequest(url, params, null, requestTag, CryptoUtil2.encrypt(JsonUtil.getGson().toJson(params), password));
        }
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        request.setSuccessListener(data -> onSignIn((ApiRespondData) data))
                .setErrorListener(error -> onFailed(ApiRespondData.getVolleyErrorString(error)));
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(requestTag);
    }

    private void onSignIn(ApiRespondData data) {
        if (!isActive()) {
            return;
        }
        if (!data.isSuccess()) {
            String message = data.getAllErrorMessage();
            onFailed(TextUtils.isEmpty(message) ? getString(R.string.http_error_account_login) : message);
            return;
        }
        try {
            // The token arrives as a JSON string and is parsed a second time into ValririoTocken.
            // A missing token throws, which lands in the catch as a login error, while a missing
            // userId just gives 0.
            JSONObject json = new JSONObject(data.getRaw());
            ValririoTocken token = JsonUtil.getGson().fromJson(json.getString("token"), ValririoTocken.class);
            valririoAccount = new ValririoAccount();
            valririoAccount.setAccount(account);
            // 快捷登录不输入账号密码，由服务端返回
            valririoAccount.setPassword(quickLogin ? json.optString("password", null) : password);
            valririoAccount.setUserId(json.optInt("userId"));
            valririoAccount.setIsMaster(json.optBoolean("isMaster", false));
            valririoAccount.setValririoTocken(token);
        } catch (Exception e) {
            Logger2.error(e);
            onFailed(getString(R.string.http_error_account_login));
            return;
        }

        // The account is saved and put into commonParams before the sync starts, so the sync's
        // requests carry it.
        AppSettings.saveSyncAccount(valririoAccount);
        RamStatic.valririoAccount = valririoAccount;
        ApiConfig.commonParams.put("account", account);
        setProgress(20);
        startSync();
    }

    /**
     * 第三步：全量同步数据，进度由 ProgressEvent 返回（20~100，-1 为失败）。
     */
    private void startSync() {
        // The sync runs on the bounded executor, off the UI thread, and prepareSync must come
        // before SyncRunner.startSync.
        final ValririoAccount syncAccount = valririoAccount;
        ExecutorPools.getBoundedExecutor().execute(() -> {
            DatabaseHelper.prepareSync();
            SyncRunner.startSync(syncAccount, false, null);
        });
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {
        // Events may arrive on any thread and after detach, so the check is made here and again on
        // the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (!isActive()) {
                return;
            }
            int progress = event.getProgress();
            // The failure is recorded in DatabaseHelper before the page closes.
            if (progress == -1) {
                DatabaseHelper.setSyncFailed(true);
                onFailed(getString(R.string.http_error_sync));
            } else if (progress == 100) {
                // Order matters here: the sync is finished before the account is restored and the
                // printers are set up, and only then does the next screen open.
                setProgress(100);
                DatabaseHelper.finishSync();
                ManagerApp.restoreAccount();
                PrinterSetup.initPrinterConfig();
                enterCashierLogin();
            } else {
                setProgress(progress);
            }
        });
    }

    private void enterCashierLogin() {
        BaseActivity activity = (BaseActivity) getActivity();
        // A posMode of -1 sends both login kinds to the industry selector first. Quick login
        // passes its cashier credentials on to CashierLoginActivity.
        if (config.AppSettings.posMode == -1) {
            startActivity(new Intent(activity, IndustrySelectorActivity.class));
        } else if (quickLogin) {
            Intent intent = new Intent(activity, CashierLoginActivity.class);
            intent.putExtra("cashier", cashier);
            intent.putExtra("cashierPassword", cashierPassword);
            startActivity(intent);
        } else {
            LoginNavigator.Companion.startCashierLogin(activity);
        }
        // The host activity is finished so that Back cannot return to this page.
        activity.finish();
    }

    private void onFailed(String message) {
        // The failure is logged even when the page is no longer active and nothing else is done.
        Logger2.info(tag + " account login failed: " + message);
        if (!isActive()) {
            return;
        }
        showToast(message);
        // Cleared before onBackPressed so that handleBackPressed lets this one Back through.
        loading = false;
        getActivity().onBackPressed();
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true while loading swallows Back.
        return loading || super.handleBackPressed();
    }
}
