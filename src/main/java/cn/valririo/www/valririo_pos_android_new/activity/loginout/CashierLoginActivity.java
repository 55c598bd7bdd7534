/*
 * Runs the cashier sign-in screen: a job number plus either a password or an SMS code is matched
 * against enabled rows of the local cashier table, and a match lets login continue.
 * initOnFirstFocus starts background requests for dealer, agent, store-domain and user data, which
 * store their results in settings or static memory. With a network, a matched cashier leads to
 * user, child-store and commission queries; without one, the locally stored user is used for an
 * offline login. The fields cashierUid, cashierPassword and cashierLoginType are set only by
 * fillCashierByJobNumber, so the SMS path and the login-mode checks depend on that lookup having
 * run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ai.update.AiModelUpdater;

import evdemex.EvdeMexHelper;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CurrencySync;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.SoftKeyboardStateHelper;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;


import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.UserDao;

import flags.AppFlags;

import hardware.secondary_display.PresentationService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import log.Logger2;

import app.log.AppLogger;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import org.json.JSONException;

import app.jalsazo.CustomerApi;
import app.jalsazo.VipService;

import app.resources.FlagConstants;

import settings.AppSettings;
import settings.LoginStateHolder;
import app.settings.NetworkUtil;
import app.settings.OperateLogger;
import app.settings.OptionsStore;

import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

/**
 * Builds on BaseLoginActivity, which holds the job number and password through
 * setJobNumber/getJobNumber2 and setPassword/getPassword2, and supplies checkComponentsAndLogin
 * and the loading UI. This class overrides the hooks onLoginReady, onPrepare, onLoginFailed,
 * onUserLoaded and onAppInit.
 */
public class CashierLoginActivity extends BaseLoginActivity {
    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.account_tv)
    FormEditText accountTv;
    @BindView(R.id.account_clear_iv)
    ImageView accountClearIv;
    @BindView(R.id.password_tv)
    FormEditText passwordTv;
    @BindView(R.id.password_clear_iv)
    ImageView passwordClearIv;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.industry_sp)
    Spinner industrySp;
    @BindView(R.id.login_company_tv)
    TextView login_company_tv;
    @BindView(R.id.login_account_tv)
    TextView loginAccountTv;
    @BindView(R.id.login_cashier_phone)
    TextView login_cashier_phone;
    @BindView(R.id.contact_customer_service_ll)
    LinearLayout contact_customer_service_ll;
    @BindView(R.id.ll_verify_code)
    LinearLayout ll_verify_code;
    @BindView(R.id.verifyCodeTv)
    TextView verifyCodeTv;
    @BindView(R.id.send_verify_code)
    TextView send_verify_code;
    @BindView(R.id.LoginTypeTv)
    TextView LoginTypeTv;
    @BindView(R.id.ll_password)
    LinearLayout ll_password;

    private IndustryAdapter industryAdapter;

    /**
     * Set in onSoftKeyboardOpened to the top margin that puts loginLl just above the keyboard, and
     * read again on close to decide whether to animate back. The starting value 20 only counts if
     * a close arrives before any open.
     */
    private int keyboardTopMargin = 20;

    private SoftKeyboardStateHelper keyboardStateHelper;

    /**
     * Time of the first click in the current version-tap window; 0 means no window is open yet.
     */
    private long lastVersionClickTime;

    /**
     * Taps inside the current 10-second window; reaching exactly 5 starts an account re-check.
     */
    private int versionClickCount = 0;

    /**
     * A new id is generated on each send and passed back when the code is checked, so the check
     * refers to the code sent last.
     */
    private long verifyRequestId;
    /**
     * Taken from the cashier lookup; in code-login mode it is used as the local password, because
     * the password field is hidden then.
     */
    private String cashierPassword;
    /**
     * Stays null until fillCashierByJobNumber runs, and is set to 0 when no enabled cashier
     * matches.
     */
    private Long cashierUid;

    /**
     * Grays out and disables the send link while the 60-second countdown runs;
     * enableSendCodeButton undoes this when the countdown finishes.
     */
    private void disableSendCodeButton() {
        send_verify_code.setTextColor(ResourceUtil.getColorCompat(R.color.gray03));
        send_verify_code.setEnabled(false);
    }

    /**
     * A transport error during the code check only shows a toast; the entered code stays in place
     * so the cashier can retry.
     */
    private void onVerifyCodeError(VolleyError error) {
        showToastRes(R.string.sms_code_verify_fail);
    }

    /**
     * Queues the domain request with the shared common params. Only a success listener is
     * attached, so saveStoreDomain runs only for responses that reach it.
     */
    private void requestStoreDomain() {
        String url = ApiConfig.baseUrl + "pos/v1/user/queryStoreWebSizeFullDomain";
        ApiRequest request = new ApiRequest(url, ApiConfig.commonParams, null, "pos/v1/user/queryStoreWebSizeFullDomain");

        // 直接用lambda处理请求回调
        request.setSuccessListener((Response.Listener<ApiRespondData>) data -> saveStoreDomain(data));

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Reads data.domain from the raw JSON and saves it. An unsuccessful response returns early,
     * and a missing key throws JSONException, which is printed; in both cases the saved domain is
     * left as it was.
     */
    private static void saveStoreDomain(ApiRespondData data) {
        if (!data.isSuccess()) {
            return;
        }
        try {
            Logger2.info("chllll raw>>>", data.getRaw());
            String domain = data.getRawJson().getJSONObject("data").getString("domain");
            Logger2.info("chllll domain>>>", domain);
            AppSettings.setStoreWebSizeFullDomain(domain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean initOnFirstFocus() {
        if (AppSettings.isUpdateStorePassword()) {
            ActivityLauncher.startUpdateStorePassword(this);
            return false;
        }
        // These requests are queued asynchronously, so the order of these lines does not set the
        // order in which their responses arrive.
        requestBelongerInfo();//获取经销商信息
        requestAgentUser();//获取代理商客服信息

        VipService.refreshDefaultAiAd();

        queryUserInfo();

        requestStoreDomain();

        CurrencySync.updateCurrencyIfStale(DeviceUtil.currencySymbol);

        // Demo auto-login runs only when a saved demo account equals the current account and the
        // source is not 1. Both fields get the same default string, and the login click still goes
        // through onClick's fast-click and loading guards.
        String demoAccount = AppSettings.getDemoAccount();
        if (!TextUtils.isEmpty(demoAccount) && demoAccount.equals(RamStatic.valririoAccount.getAccount()) && getFromSource() != 1) {
            accountTv.setText(getString(R.string.default_cashier_account));
            passwordTv.setText(getString(R.string.default_cashier_account));
            onClick(loginBtn);
        }

        return super.initOnFirstFocus();
    }

    private boolean accountFocused = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashier_login;
    }

    /**
     * Created during activity construction, so its messages run on the thread that built the
     * activity. Only what == 111 is handled, and onAppInit posts that message to start autoLogin.
     */
    Handler autoLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                autoLogin();
            }
        }
    };

    //  --------------------------验证码登录--------------------------------------------------------------

    /**
     * 0:收银员仅支持密码登录 1:密码和验证码登录都支持 2:收银员仅支持验证码登录
     **/
    private int cashierLoginType = 0;
    /**
     * Current mode shown on screen: 0 means password entry and 1 means SMS-code entry, as read by
     * onClick and updateLoginTypeView.
     */
    private int loginType = 0;

    @OnClick({R.id.login_btn, R.id.account_clear_iv, R.id.password_clear_iv, R.id.send_verify_code, R.id.contact_customer_service_ll, R.id.manager_ll, R.id.history_handover_ll, R.id.LoginTypeTv})
    public void onClick(View view) {
        if (ClickGuard.isFastClick() || isLoadingShown()) {
            return;
        }

        switch (view.getId()) {
            case R.id.send_verify_code:
                // The cashier lookup runs again first, so cashierUid matches the job number
                // currently typed before the code is requested.
                fillCashierByJobNumber();
                sendVerifyCode();
                break;
            // Switching is allowed only toward a mode the cashier supports. With cashierLoginType
            // 1 it always switches. With 2 it switches from 0 to 1 but not back. With 0 it
            // switches from 1 to 0 but not from 0 to 1.
            case R.id.LoginTypeTv:
                // 当前收银员支持另一种登录方式时，切换登录方式
                if (cashierLoginType == 1 || (loginType == 0 && cashierLoginType != 0)
                        || (loginType == 1 && cashierLoginType != 2)) {
                    loginType = loginType == 0 ? 1 : 0;
                } else {
                    break;
                }
                // Both inputs are cleared so that a value typed in one mode is not carried into
                // the other.
                passwordTv.setText("");
                verifyCodeTv.setText("");
                updateLoginTypeView(loginType);
                break;
            case R.id.account_clear_iv:
                accountTv.setText("");
                accountTv.requestFocus();
                // The phone tail shown belonged to the previous job number, so it is cleared along
                // with the account.
                login_cashier_phone.setText("");
                break;
            case R.id.password_clear_iv:
                passwordTv.setText("");
                passwordTv.requestFocus();
                break;
            case R.id.login_btn:
                if (!NetworkUtil.isNetworkAvailable()) {
                    // Offline, code login is refused because checking the code needs the server.
                    // Password login goes straight to the local table check in onLoginReady.
                    if (loginType == 1) {
                        showToastRes(R.string.net_error_warning);
                        return;
                    }
                    onLoginReady();
                    return;
                } else {
                    //验证码登录
                    if (loginType == 1) {
                        String verifyCode = verifyCodeTv.getText().toString();
                        if (TextUtils.isEmpty(verifyCode)) {
                            showToastRes(R.string.login_check_verify_code_tip);
                        } else {
                            // The server checks the code against verifyRequestId and cashierUid
                            // from the last send and lookup. On success, handleLoginRespond
                            // continues into the same component check used by password login.
                            CustomerApi.checkCashierConsumeSmsValidateCode(verifyRequestId, verifyCode, cashierUid)
                                    .setSuccessListener(data -> handleLoginRespond(data)).setErrorListener(error -> onVerifyCodeError(error));
                        }
                    } else {
                        //密码登录
                        if (cashierLoginType == 2) {
                            showToastRes(R.string.current_cashier_no_support_login_type);
                            return;
                        }
                        checkComponentsAndLogin();
                    }
                }
                break;
            case R.id.contact_customer_service_ll:
                CustomerServiceFragment.Companion.newInstance().showInActivity(activity);
                break;
            case R.id.manager_ll:
                addFragment(CommWebFragment.newInstance(getString(R.string.web_site), getString(R.string.title_valririo_web)));
                break;
            case R.id.history_handover_ll:
                addFragment(HistoryHandoverFragment.newInstance());
                break;
        }
    }

    /**
     * Success moves on to checkComponentsAndLogin; otherwise every error message in the response
     * is shown as one toast.
     */
    private void handleLoginRespond(ApiRespondData data) {
        if (data.isSuccess()) {
            checkComponentsAndLogin();
        } else {
            showToast(data.getAllErrorMessage());
        }
    }

    /**
     * Counts local lookup misses during this activity's life; from the second miss onward, the
     * database-corruption flag is checked.
     */
    private int loginFailCount = 0;

    private LoginStateHolder loginState = new LoginStateHolder();

    /**
     * 本地校验工号和密码，通过后登录
     *
     * @see #checkComponentsAndLogin()
     */
    @Override
    public void onLoginReady() {
        // The job number is trimmed, and the password comes from the lookup in code mode or from
        // the trimmed field in password mode. The query needs an exact match on job number and
        // password with enable "1", so a disabled cashier fails the same way as a wrong password.
        setJobNumber(accountTv.getText().toString().trim());
        String password = loginType == 1 ? cashierPassword : passwordTv.getText().toString().trim();
        setPassword(password);
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query(
                "jobNumber=? AND password=? AND enable=?",
                new String[]{getJobNumber2(), getPassword2(), "1"});
        // If several rows match, the first one is used.
        if (sdkCashiers.size() > 0) {
            onPrepare();
            SdkCashier sdkCashier = sdkCashiers.get(0);
            // 检测后台厨房用户
            if ("bakeryKitchen".equals(config.AppSettings.appType) && !sdkCashier.hasAuth(1647939552085708757L)) {
                showToastRes(R.string.not_bakery_kitchen_auth);
                return;
            }
            setLoginCashier(sdkCashiers.get(0));

            // Network availability is checked again here, because onLoginReady is also reached
            // directly from the offline branch of onClick.
            if (!NetworkUtil.isNetworkAvailable()) {
                offlineLogin();
                return;
            }

            // The online path shows loading and issues three queries whose responses are handled
            // outside this method.
            showLoadingDefault();
            queryUserInfo();
            queryChildStore();
            queryCommisionDistributed();
        } else {
            // 没有找到对应的收银员，账号密码错误
            dismissLoading();

            showToastRes(R.string.cashier_login_error);
            passwordTv.requestFocus();
            loginFailCount++;

            // 失败两次及以上时检查数据库是否损坏
            if (loginFailCount >= 2 && AppSettings.isDatabaseCorrupted()) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.the_system_data_is_corrupted));
                dialogFragment.setOkText(getString(R.string.relogin_account));
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                    }

                    @Override
                    public void onResult(Intent data) {
                        AppSettings.setDatabaseCorrupted(false);
                        AppLogger.getInstance().logMessage("数据库损坏，注销重登");
                        AppSettings.clearSyncAccount();
                        DatabaseHelper.deleteDatabaseFile();
                        stopService(new Intent(CashierLoginActivity.this, PresentationService.class));
                        ManagerApp.exitApp();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                dialogFragment.showInActivity(this);
            }
        }
    }

    /**
     * 离线分支：无网络时尝试用本地用户登录
     *
     * @see #onLoginReady()
     */
    private void offlineLogin() {
        // A null user means no local user is stored, so offline login is refused and the keyboard
        // is shown again for new input.
        RamStatic.sdkUser = UserDao.instance.getUser();
        if (RamStatic.sdkUser != null) {
            // The child-store flag is forced off because queryChildStore runs only on the online
            // path.
            AppSettings.setChildStore(false);

            showToastRes(R.string.cashier_offline_login_success);
            // Continues into the handover step with false after the success toast.
            handleHandover(false);

            OperateLogger.logCashierOperation("离线登录成功");
        } else {
            showToast(getString(R.string.net_error_warning));

            ClickGuard.showKeyboard(accountTv);
        }
    }

    /**
     * 隐藏账号输入框的软键盘
     */
    @Override
    public void onPrepare() {
        ClickGuard.hideKeyboard(accountTv);
    }

    private long pendingRequestId = -1;

    /**
     * Looks up the configured auto-login job number among enabled cashiers, fills both fields with
     * the stored job number and password, and clicks login. When no cashier matches, a dialog
     * opens, and its onResult callback calls autoLogin again, so it keeps rechecking; onCancelled
     * leaves manual input.
     */
    private void autoLogin() {
        String defaultCashierNum = AppSettings.getAutoLoginJobNumber();
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("jobNumber=? AND enable=?", new String[]{defaultCashierNum, "1"});
        if (sdkCashiers != null && sdkCashiers.size() > 0 && sdkCashiers.get(0) != null) {
            SdkCashier sdkCashier = sdkCashiers.get(0);
            accountTv.setText(sdkCashier.getJobNumber());
            passwordTv.setText(sdkCashier.getPassword());
            onClick(loginBtn);
        } else {
            WarningDialogFragment dialog = WarningDialogFragment.withMessage(getString(R.string.auto_login_notice, defaultCashierNum));
            dialog.setOkText(getString(R.string.has_added));
            dialog.setCancelText(getString(R.string.choose_hand_input));
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed() {
                }

                @Override
                public void onResult(Intent data) {
                    autoLogin();
                }

                @Override
                public void onCancelled() {
                }
            });
            dialog.showInActivity(this);
        }
    }

    /**
     * Otto delivers on the posting thread, so the type-1 warning is moved to the UI thread. Every
     * other type stops the device service through the application.
     */
    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent event) {
        if (event.getType() == 1) {
            CashierLoginActivity.this.runOnUiThread(this::showSessionExpired);
        } else {
            ((ValririoApp) getApplication()).stopDeviceService();
        }
    }

    private void showSessionExpired() {
        showWarning("连接主机失败：登录过期，需要重启软件");
    }

    /**
     * The self-service app types log in automatically through the handler: with 500 ms delay when
     * initd is true, at once otherwise. When the flag is set instead, the fields are only filled
     * from the enabled cashier with the fixed job number, with no login click.
     */
    @Override
    public void onAppInit(boolean initd) {
        if ("selfSale".equals(config.AppSettings.appType) ||
                "zspotSelfSale".equals(config.AppSettings.appType) ||
                "cloudDutyTV".equals(config.AppSettings.appType)
        ) {
            if (initd) {
                autoLoginHandler.sendEmptyMessageDelayed(111, 500);
            } else {
                autoLoginHandler.sendEmptyMessage(111);
            }
        } else if (FlagConstants.disabled) {
            ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("jobNumber=? AND enable=?", new String[]{"1001", "1"});
            if (sdkCashiers.size() > 0) {
                accountTv.setText(sdkCashiers.get(0).getJobNumber());
                // The cursor is moved to the end of the filled job number.
                accountTv.setSelection(accountTv.length());
                passwordTv.setText(sdkCashiers.get(0).getPassword());
            }
        }
    }

    /**
     * Needs a non-empty job number. A fresh request id is made, the code is requested with
     * cashierUid, and a 60-second countdown ticks every second. For example, a tick at 59999 ms
     * left shows 59. If no enabled cashier matched, cashierUid is 0 at this point.
     */
    private void sendVerifyCode() {
        if (TextUtils.isEmpty(accountTv.getText().toString())) {
            showToastRes(R.string.cashier_login_job_number_warning);
        } else {
            verifyRequestId = AmountUtils.generateLongId();
            CustomerApi.sendSignInSmsCode(verifyRequestId, cashierUid)
                    .setSuccessListener(data -> onSendCodeResponse(data)).setErrorListener(error -> onSendCodeError(error));
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    send_verify_code.setText(getString(R.string.login_send_verify_code_timer, "" + millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    enableSendCodeButton();
                    send_verify_code.setText(getString(R.string.login_send_verify_code));
                    // onFinish is also called directly from the failure handlers below, so
                    // cancel() stops the remaining ticks in that case.
                    cancel();
                }
            }.start();

            // The link is disabled after the timer starts; a failure response calls onFinish to
            // enable it again early.
            disableSendCodeButton();
        }
    }

    /**
     * Any failure ends the countdown at once, so the cashier can request a new code without
     * waiting 60 seconds.
     */
    private void onSendCodeResponse(ApiRespondData data) {
        if (data.isSuccess()) {
            showToastRes(R.string.sent_sms_code);
        } else {
            showToast(data.getAllErrorMessage());
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }
        }
    }

    private void onSendCodeError(VolleyError error) {
        showToastRes(R.string.get_sms_code_fail);
        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }
    }

    private void enableSendCodeButton() {
        send_verify_code.setTextColor(ResourceUtil.getColorCompat(R.color.password_login_send_verify_code));
        send_verify_code.setEnabled(true);
    }

    /**
     * Replaced on each send; onDestroy cancels only the latest one, which is the only one still
     * able to tick after an early finish.
     */
    private CountDownTimer countDownTimer;

    private void requestAgentUser() {
        String agentUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Store/GetAgentUser");
        // The common params are copied into a new map, so later changes to params do not reach
        // ApiConfig.commonParams.
        HashMap params = new HashMap<>(ApiConfig.commonParams);

        ApiRequest agentRequest = new ApiRequest<>(agentUrl, params, BelongerResponseModel.class, "");

        agentRequest.setSuccessListener((Response.Listener<ApiRespondData<BelongerResponseModel>>) data -> handleAgentUser(data));

        ManagerApp.getRequestQueue().add(agentRequest);
    }

    /**
     * The agent user is saved only on success; a failed response leaves the stored value
     * unchanged.
     */
    private static void handleAgentUser(ApiRespondData data) {
        Logger2.debug("getAgentUser = " + data.getRaw());
        if (data.isSuccess()) {
            AppSettings.saveAgentUser((BelongerResponseModel) data.getResult());
        }
    }

    /**
     * A failed response stores null as the belonger, while a transport error leaves the previous
     * value in place. Both paths refresh the agent status.
     */
    private void requestBelongerInfo() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Store/GetBelongerInfo");
        HashMap params = new HashMap<>(ApiConfig.commonParams);

        ApiRequest getBelongerRequest = new ApiRequest<>(url, params, BelongerResponseModel.class, "");

        // 成功：存belonger到内存/设置
        getBelongerRequest.setSuccessListener(new Response.Listener<ApiRespondData<BelongerResponseModel>>() {
            @Override
            public void onResponse(ApiRespondData<BelongerResponseModel> data) {
                Logger2.debug("getBelonger = " + data.getRaw());
                if (data.isSuccess()) {
                    RamStatic.belongerResponse = data.getResult();
                } else {
                    RamStatic.belongerResponse = null;
                }
                AppSettings.saveBelonger(RamStatic.belongerResponse);
                BaseActivity.refreshAgentStatus();
            }
        });

        getBelongerRequest.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseActivity.refreshAgentStatus();
            }
        });
        ManagerApp.getRequestQueue().add(getBelongerRequest);
    }

    /**
     * 按输入的工号查找收银员，显示手机号尾号并记录其密码、uid和登录方式
     */
    private void fillCashierByJobNumber() {
        // The raw field text is used without trimming, unlike onLoginReady, so surrounding spaces
        // can make this lookup miss.
        String jobNumber = accountTv.getText().toString();
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("jobNumber=? AND enable=?", new String[]{jobNumber, "1"});
        login_cashier_phone.setText("");
        if (ListUtil.isNotEmpty(sdkCashiers)) {
            SdkCashier sdkCashier = sdkCashiers.get(0);
            String cashierPhone = sdkCashier.getTel();
            // At least four characters are needed to show the tail. For example, "0123456" shows
            // "3456", while a three-character number shows nothing.
            if (cashierPhone != null && cashierPhone.length() > 3) {
                login_cashier_phone.setText(getString(R.string.login_cashier_phone,
                        cashierPhone.substring(cashierPhone.length() - 4)));
            }
            this.cashierPassword = sdkCashier.getPassword();
            this.cashierUid = sdkCashier.getUid();
            // Sets which login modes this cashier allows, 0, 1 or 2, as described above.
            this.cashierLoginType = sdkCashier.getClientLoginType();
        } else {
            this.cashierPassword = "";
            this.cashierUid = 0L;
            this.cashierLoginType = 0;
            // updateLoginTypeView below resets this visibility from loginType, so in code mode the
            // row is shown again, only empty.
            login_cashier_phone.setVisibility(View.GONE);
        }
        // loginType itself is not changed here. If the cashier supports only the other mode, the
        // switch link is shown so they can move to it.
        updateLoginTypeView(loginType);
    }

    /**
     * The switch link is shown when both modes are allowed, and also when the current mode is not
     * allowed: type 0 with cashierLoginType 2, or type 1 with 0. The phone-tail row is visible
     * only in code mode.
     */
    private void updateLoginTypeView(int type) {
        LoginTypeTv.setVisibility(cashierLoginType == 1 ? View.VISIBLE : View.GONE);
        if (type == 0) {
            // 密码登录
            ll_password.setVisibility(View.VISIBLE);
            ll_verify_code.setVisibility(View.GONE);
            LoginTypeTv.setText(getString(R.string.login_type_verify_code));
            if (cashierLoginType == 2) {
                LoginTypeTv.setVisibility(View.VISIBLE);
            }
        } else {
            ll_password.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.VISIBLE);
            LoginTypeTv.setText(getString(R.string.login_type_password));
            if (cashierLoginType == 0) {
                LoginTypeTv.setVisibility(View.VISIBLE);
            }
        }
        login_cashier_phone.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    //  --------------------------验证码登录--------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvdeMexHelper.initInProgress = false;
        AiModelUpdater.checkEnabled = true;
        Logger2.info("资源文件夹:" + getString(R.string.res_folder_name));
        if (AppFlags.hideCustomerService) {
            contact_customer_service_ll.setVisibility(View.GONE);
        }
        // For source 0, credentials come from intent extras. If both are empty and job-number
        // auto-login is on, the last saved cashier is used. Only when both values exist are the
        // fields filled and a database update flagged.
        if (getFromSource() == 0) {
            setJobNumber(getIntent().getStringExtra("cashier"));
            setPassword(getIntent().getStringExtra("cashierPassword"));

            if (TextUtils.isEmpty(getJobNumber2()) && TextUtils.isEmpty(getPassword2())
                    && AppSettings.isJobNumberAutoLogin()) {
                SdkCashier sdkCashier = AppSettings.getLastSdkCashier();
                if (sdkCashier != null) {
                    setJobNumber(sdkCashier.getJobNumber());
                    setPassword(sdkCashier.getPassword());
                }
            }

            if (!TextUtils.isEmpty(getJobNumber2()) && !TextUtils.isEmpty(getPassword2())) {
                accountTv.setText(getJobNumber2());
                passwordTv.setText(getPassword2());

                setNeedDatabaseUpdate(true);
            }
        }

        BaseActivity.refreshAgentStatus();
        onUserLoaded();
        // The product is cleared first, so a product from an earlier session is not kept when the
        // saved barcode is empty or no longer matches. The first matching product is then added
        // with quantity one.
        RamStatic.session.weightAutoAddProduct = null;
        String autoQuickBarcode = AppSettings.getWeightAutoAddProductBarcode();
        if (!TextUtils.isEmpty(autoQuickBarcode)) {
            List<SdkProduct> sdkProducts = ProductDao.getInstance().queryByBarcode(autoQuickBarcode);
            if (sdkProducts.size() > 0) {
                RamStatic.session.weightAutoAddProduct = new Product(sdkProducts.get(0), BigDecimal.ONE);
            }
        }
        AppLogger.getInstance().logMessage(tag, "进入平板工号登录页面（onCreate）");

        //当账号获得焦点之后，输入工号查询一下此收银员是否有联系方式
        accountTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //失去焦点的时候再去查询是否有联系方式
                if (hasFocus) {
                    accountFocused = true;
                } else {
                    if (accountFocused && !accountTv.getText().toString().isEmpty()) {
                        Logger2.debug("accountTv = " + accountTv.getText().toString());
                        fillCashierByJobNumber();
                    }
                    accountFocused = false;
                }
            }
        });
        // With the start values loginType 0 and cashierLoginType 0, this shows the password row
        // and hides the switch link.
        updateLoginTypeView(loginType);
    }

    @Override
    public void initViews() {
        setupVersionClickListener();
        bindInputWatchers();
        setupKeyboardListener();
        setupIndustrySpinner();
        loadBackgroundImage();
        // In main mode, outside the special label mode, the account field shows the default-login
        // hint as its error text.
        if (getMainModeEnabled() && !config.AppSettings.isSpecialLabelMode()) {
            accountTv.setError(ResourceUtil.getStringRes(R.string.cashier_default_login));
        }
        versionTv.setText(getString(R.string.cashier_login_version) + ": " + ClickGuard.getVersionName());
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops ticks from reaching views after destroy.
        // keyboardStateHelper is expected to have been created by setupKeyboardListener in
        // initViews.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        keyboardStateHelper.destroy();
        super.onDestroy();
    }

    private void setupVersionClickListener() {
        versionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is measured from the first tap, not the last. For example, taps at 0,
                // 2, 4, 6 and 8 seconds reach 5 and trigger the re-check. A tap at 11 seconds
                // starts a new window with the count at 0, and that tap itself is not counted.
                // Further taps in a window past five do not trigger again.
                if (lastVersionClickTime != 0 && System.currentTimeMillis() - lastVersionClickTime > 10000) {
                    lastVersionClickTime = System.currentTimeMillis();
                    versionClickCount = 0;
                } else {
                    if (lastVersionClickTime == 0) {
                        lastVersionClickTime = System.currentTimeMillis();
                    }
                    versionClickCount++;

                    // 连续点击版本号5次，重新校验账号
                    if (versionClickCount == 5) {
                        // The offline-pending flag is set before the account login request is
                        // sent.
                        setOfflinePending(true);
                        Logger2.debug("chl", "relogin!!!!");
                        requestAccountLogin();
                    }

                }

                Logger2.debug("chl", "count====" + versionClickCount);
            }
        });
    }

    @Override
    public void onLoginFailed() {
        ClickGuard.showKeyboard(accountTv);
    }

    /**
     * 显示当前账号和公司名
     */
    @Override
    public void onUserLoaded() {
        // The company is shown only when a local user has been loaded; otherwise the previous text
        // stays.
        loginAccountTv.setText(RamStatic.valririoAccount.getAccount());
        if (RamStatic.sdkUser != null) {
            login_company_tv.setText("(" + RamStatic.sdkUser.getCompany() + ")");
        }
    }

    /**
     * Each watcher sets the login button from its own pair only, so the field edited last decides.
     * In code mode the password field was cleared on switch, so editing the account after the code
     * disables the button until the code field is edited again.
     */
    private void bindInputWatchers() {
        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row layout steady when the clear icon
                    // hides.
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && passwordTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        passwordTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordClearIv.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        verifyCodeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        passwordTv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events count, and a fast-click check filters repeats. performClick
                // then passes through onClick's own guards.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !ClickGuard.isFastClick()) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        loginBtn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setupKeyboardListener() {
        keyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger2.debug("keyboardHeightInPx = " + keyboardHeightInPx);
                int rlHeight = loginLl.getHeight();
                Logger2.debug("rlHeight = " + rlHeight);
                int windowHeight = ClickGuard.getScreenSize(CashierLoginActivity.this).y;
                Logger2.debug("windowHeight = " + windowHeight);
                // Example: window height 800, keyboard 300 and panel 400 give 800 - 300 - 400 - 25
                // = 75. If that is below login_img_top, the panel's top margin is animated from
                // that dimension to 75 over 100 ms. The result can be negative when the panel is
                // taller than the free space.
                keyboardTopMargin = windowHeight - keyboardHeightInPx - rlHeight - 25;
                if (keyboardTopMargin < getDimenPx(R.dimen.login_img_top)) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginLl.getLayoutParams();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(getDimenPx(R.dimen.login_img_top), keyboardTopMargin);
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Logger2.debug("animation.getAnimatedValue() = " + animation.getAnimatedValue());
                            params.topMargin = (Integer) animation.getAnimatedValue();
                            loginLl.setLayoutParams(params);
                        }
                    });
                    valueAnimator.start();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger2.debug("onSoftKeyboardClosed");
                // The same comparison as on open decides whether to move back, animating from the
                // current margin to login_img_top. When the panel never moved, nothing is
                // animated.
                if (keyboardTopMargin < getDimenPx(R.dimen.login_img_top)) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginLl.getLayoutParams();
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, getDimenPx(R.dimen.login_img_top));
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Logger2.debug("animation.getAnimatedValue() = " + animation.getAnimatedValue());
                            params.topMargin = (Integer) animation.getAnimatedValue();
                            loginLl.setLayoutParams(params);
                        }
                    });
                    valueAnimator.start();
                }
            }

            @Override
            public void onSoftKeyboardFoucusChanged(View oldFocus, View newFocus) {
                Logger2.debug("oldFocus = " + oldFocus + ", newFocus = " + newFocus);
            }
        });
    }

    private void setupIndustrySpinner() {
        // These app types hide the industry picker. The others show it with posMode as the
        // starting selection.
        if ("toocool".equals(config.AppSettings.appType)
                || "bakeryKitchen".equals(config.AppSettings.appType)
                || config.AppSettings.isKdsV2Process()
                || config.AppSettings.isKdsV2Valririo()) {
            industrySp.setVisibility(View.GONE);
        } else {
            industryAdapter = new IndustryAdapter();
            industrySp.setAdapter(industryAdapter);
            industrySp.setSelection(config.AppSettings.posMode);
            industrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The guard ignores a selection equal to the current mode, such as the
                    // callback that setSelection can trigger, so settings are reset only on a real
                    // change. A change resets fun info and posType. Outside catering, it also
                    // clears the two menu options keyed with the sell suffix.
                    if (getMainModeType() != position) {
                        setMainModeType(position);
                        AppSettings.setFunInfo(0);
                        config.AppSettings.posType = 0;
                        industryAdapter.notifyDataSetChanged();

                        if (!IndustryChecks.isCateringIndustry()) {
                            OptionsStore.putString("mainBarMenuStyle", null);
                            OptionsStore.putString("mainBarMenus" + AppSettings.getSellSuffix(), null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void loadBackgroundImage() {
        String bgPath = null;
        if (ListUtil.isNotEmpty(RamStatic.secondScreenAds)) {
            for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                // The first ad with type 0 and title "bg", in any letter case, supplies the
                // background path; later matches are ignored.
                if (ad.getAdType() == 0 && ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("bg")) {
                    bgPath = ad.getFileUrl();
                    break;
                }
            }
        }

        // A remote background is loaded from the image host plus the path, falling back to the
        // default image on error. With no path, only the default image is set.
        if (!StringUtil2.isEmpty(bgPath)) {
            bgIv.setErrorImageResId(R.drawable.default_bg);
            String url = ApiConfig.getImageHost() + bgPath;
            bgIv.setImageUrl(url, ManagerApp.getImageLoader());
        } else {
            bgIv.setDefaultImageResId(R.drawable.default_bg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // RESULT_OK for 112230 stops the presentation service and exits the app. RESULT_OK for
            // 6021 reruns initOnFirstFocus. Any other result is ignored.
            case 112230:
                if (resultCode == RESULT_OK) {
                    stopService(new Intent(this, PresentationService.class));
                    ManagerApp.exitApp();
                }
                break;
            case 6021:
                if (resultCode == RESULT_OK) {
                    initOnFirstFocus();
                }
                break;
            default:
        }
    }

    @Override
    @Subscribe
    public void onProgress(ProgressEvent event) {
        super.onProgress(event);
    }

    @Override
    @Subscribe
    public void onHttpRespond(ApiRespondData<?> httpRespond) {
        super.onHttpRespond(httpRespond);
    }

    @Override
    @Subscribe
    public void onServiceInitedOK(InitEvent initEvent) {
        super.onServiceInitedOK(initEvent);
    }


    /**
     * Only type-3 events are stored, together with the current time. A locally sent event does not
     * overwrite one already stored, while any non-local event always replaces it.
     */
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        Logger2.debug("onWebOrderEvent");
        if (event.getType() == 3) {
            if (AppSettings.getLookWebOrderDialog() == null || !event.isLocalSend()) {
                AppSettings.setLookWebOrderDialog(event, System.currentTimeMillis());
            }
        }
    }

    /**
     * Lists the industry version names from a string array. An item's position is used as the main
     * mode type in onItemSelected, so the array order must match the mode numbers.
     */
    class IndustryAdapter extends BaseAdapter {

        private String[] industryVersions;

        IndustryAdapter() {
            industryVersions = getResources().getStringArray(R.array.industry_versions);
        }

        @Override
        public int getCount() {
            return industryVersions.length;
        }

        @Override
        public Object getItem(int position) {
            return industryVersions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only the text is rebound for the new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_login_spinner, parent, false);
            }

            TextView industryTv = convertView.findViewById(R.id.industry_tv);
            industryTv.setText(industryVersions[position]);

            return convertView;
        }
    }
}
