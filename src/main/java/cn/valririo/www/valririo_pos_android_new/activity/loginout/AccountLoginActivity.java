/*
 * Runs the account-and-password login screen and the registration flow that can feed it. Text
 * watchers enable the login button only while both fields hold text. A tap on it, or Enter in the
 * password field, checks the network and pushes an AccountLoadingFragment with the credentials.
 * Registration goes either to a web page or to Regist1Fragment, whose result is stored in the
 * fields below before loadAreaDomains runs; success opens Regist2Fragment, whose callback fills
 * the form and logs in. Demo accounts from onActivityResult and RegisiterEvent bus events also
 * fill the form, and the form is raised while the soft keyboard is open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppSettings;
import app.settings.NetworkUtil;
import app.sync2.DomainConfigKt;
import app.ui.ActivityLauncher;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.otto.RegisiterEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.SoftKeyboardStateHelper;

import com.andreabaccega.widget.FormEditText;

import kotlin.Unit;

import log.Logger2;

public class AccountLoginActivity extends BaseActivity {

    @BindView(R.id.account_tv)
    FormEditText accountTv;
    @BindView(R.id.password_tv)
    FormEditText passwordTv;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.regist_tv)
    TextView registTv;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.account_clear_iv)
    ImageView accountClearIv;
    @BindView(R.id.password_clear_iv)
    ImageView passwordClearIv;
    @BindView(R.id.account_cashier_login_ll)
    LinearLayout accountCashierLoginLl;

    /**
     * Values from the last login attempt or registration step; queryRegisterStatus reads password,
     * registerCode and registerPhone from here when it builds Regist2Fragment.
     */
    private String account;
    private String password;
    private String registerPhone;
    private String registerCode;

    /**
     * Top margin in pixels for loginLl while the keyboard is open; the 20 is overwritten before it
     * is ever read.
     */
    private int loginTopMargin = 20;

    /**
     * Created on the first window focus and destroyed in onDestroy; it stays null if the activity
     * never gained focus.
     */
    private SoftKeyboardStateHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        ButterKnife.bind(this);

        registerBus();

        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the icon's space, so the row does not change width when the
                // field empties.
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                // Checks the other field's current length, so the button state is correct
                // whichever field changed last; the password watcher mirrors this.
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

        // On key-down only, Enter, D-pad centre and numpad Enter submit through
        // loginBtn.performClick, so they follow the same onClick path as a tap. Key-up and other
        // keys return false and the field handles them normally.
        passwordTv.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !ClickGuard.isFastClick()) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    loginBtn.performClick();
                    return true;
                }
            }
            return false;
        });

        // The forgot-password text gets a handler only in special label mode, and it opens a fixed
        // web page in an external viewer.
        if (AppSettings.isSpecialLabelMode()) {
            findViewById(R.id.get_password_tv).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://beta.vendor.example/Account/ForgetPassword"));
                startActivity(intent);
            });
        }

        // When both checks hold, the cashier-login switch is hidden and registration opens at
        // once, before any login.
        if (AppSettings.isJd618() && !settings.AppSettings.hasRegistered()) {
            accountCashierLoginLl.setVisibility(View.GONE);
            showRegisterFragment();
        }

        versionTv.setText(getString(R.string.cashier_login_version) + ": " + ClickGuard.getVersionName());
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The listener is attached before the base first-focus handling runs.
        setupKeyboardListener();
        return super.initOnFirstFocus();
    }

    private void setupKeyboardListener() {
        keyboardHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger2.debug("keyboardHeightInPx = " + keyboardHeightInPx);
                final int rlHeight = loginLl.getHeight();
                Logger2.debug("rlHeight = " + rlHeight);
                final int windowHeight = ClickGuard.getScreenSize(AccountLoginActivity.this).y;
                Logger2.debug("windowHeight = " + windowHeight);
                // This is the room left above the keyboard for the form, less 25 px. With a 1920
                // px window, an 800 px keyboard and a 900 px form it gives 1920 - 800 - 900 - 25 =
                // 195.
                loginTopMargin = windowHeight - keyboardHeightInPx - rlHeight - 25;
                // The form moves only when that margin is below the normal login_img_top margin,
                // animating from the normal value to the new one over 100 ms; if the form already
                // fits, nothing changes.
                if (loginTopMargin < getDimenPx(R.dimen.login_img_top)) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginLl.getLayoutParams();
                    final ValueAnimator valueAnimator = ValueAnimator.ofInt(getDimenPx(R.dimen.login_img_top), loginTopMargin);
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(animation -> {
                        Logger2.debug("animation.getAnimatedValue() = " + animation.getAnimatedValue());
                        // Each frame writes the margin and reassigns the params so that the layout
                        // is requested again.
                        layoutParams.topMargin = (int) animation.getAnimatedValue();
                        loginLl.setLayoutParams(layoutParams);
                    });
                    valueAnimator.start();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger2.debug("onSoftKeyboardClosed");
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginLl.getLayoutParams();

                // Closing always animates from the current margin back to login_img_top, so it is
                // harmless even when opening did not move the form.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, getDimenPx(R.dimen.login_img_top));
                Logger2.debug("layoutParams.topMargin = " + layoutParams.topMargin);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(animation -> {
                    Logger2.debug("animation.getAnimatedValue() = " + animation.getAnimatedValue());
                    layoutParams.topMargin = (int) animation.getAnimatedValue();
                    loginLl.setLayoutParams(layoutParams);
                });
                valueAnimator.start();
            }

            @Override
            public void onSoftKeyboardFoucusChanged(View oldFocus, View newFocus) {
                Logger2.debug("oldFocus = " + oldFocus + ", newFocus = " + newFocus);
            }
        });
    }

    @OnClick({R.id.login_btn, R.id.regist_tv, R.id.try_tv, R.id.account_clear_iv, R.id.contact_customer_service_ll, R.id.password_clear_iv, R.id.account_cashier_login_ll})
    public void onClick(View v) {
        // isLoadingShown(), together with the fast-click guard, drops every click on this screen.
        if (ClickGuard.isFastClick() || isLoadingShown()) {
            return;
        }

        switch (v.getId()) {
            // Hides the keyboard, opens AccountLoginQuickActivity and finishes this screen.
            case R.id.account_cashier_login_ll:
                ClickGuard.hideKeyboard(passwordTv);
                Intent intent = new Intent(context, AccountLoginQuickActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.password_clear_iv:
                // Clearing a field fires its watcher, which hides the clear icon and disables
                // login; focus then returns to the emptied field.
                passwordTv.setText("");
                passwordTv.requestFocus();
                break;
            case R.id.account_clear_iv:
                accountTv.setText("");
                accountTv.requestFocus();
                break;
            case R.id.try_tv:
                // Opens the industry selector in experience mode through ActivityLauncher.
                Intent intent2 = new Intent(this, IndustrySelectorActivity.class);
                intent2.putExtra("ExperienceMode", true);
                ActivityLauncher.launchIntentWithRequest08(this, intent2);
                break;
            case R.id.contact_customer_service_ll:
                CustomerServiceFragment.Companion.newInstance().showInActivity(context);
                break;
            case R.id.login_btn:
                if (!ClickGuard.isFastClick() || !isLoadingShown()) {
                    attemptLogin();
                }
                break;
            case R.id.regist_tv:
                // registerUrl stays null except for the aibao app type, so every other type falls
                // to the native registration fragments.
                String registerUrl = null;
                boolean withSuccessButtonWebView = true;
                if (AppSettings.appType.equals("aibao")) {
                    registerUrl = "https://brand.vendor.example/account/register?fromAndroid=true";
                    withSuccessButtonWebView = false;
                }
                if (StringUtil2.isNotEmpty(registerUrl)) {
                    // Appends with "&" when the URL already has a query string, otherwise with
                    // "?".
                    registerUrl += (registerUrl.contains("?") ? "&" : "?") + "type=app&userAgent=android&edition=" + ClickGuard.getVersionName();
                    // For aibao the base URL already has a query, so the suffix is joined with &
                    // and the page is shown with withSuccessButtonWebView false.
                    CommWebFragment commWebFragment = CommWebFragment.newInstance(registerUrl, getString(R.string.account_login_regist), withSuccessButtonWebView);
                    addFragment(commWebFragment);
                } else {
                    showRegisterFragment();
                }
                break;
        }
    }

    private void attemptLogin() {
        // Without a network only the warning dialog is shown; the fields are not read and nothing
        // is pushed.
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showInActivity(AccountLoginActivity.this);
        } else {
            // The account is trimmed but the password is kept exactly as typed; both are stored in
            // the fields before they are passed to the loading fragment.
            account = accountTv.getText().toString().trim();
            password = passwordTv.getText().toString();
            ClickGuard.hideKeyboard(accountTv);
            AccountLoadingFragment fragment = AccountLoadingFragment.newInstance(account, password);
            pushFragment(fragment);
        }
    }

    /**
     * 显示注册Fragment
     */
    private void showRegisterFragment() {
        Regist1Fragment fragment = Regist1Fragment.newInstance();
        // When the first registration step finishes, its four values are stored and the domain
        // lookup starts.
        fragment.setRegistListener((account1, password1, registerCode1, registerPhone1) -> {
            saveRegisterInfo(account1, password1, registerCode1, registerPhone1);
        });
        addFragment(fragment);
    }

    /**
     * 保存注册信息和查询注册状态
     */
    private void saveRegisterInfo(String account, String password, String registerCode, String registerPhone) {
        AccountLoginActivity.this.account = account;
        AccountLoginActivity.this.password = password;
        AccountLoginActivity.this.registerCode = registerCode;
        AccountLoginActivity.this.registerPhone = registerPhone;
        queryRegisterStatus(account);
    }

    /**
     * Status 0 moves on to the second registration step. Any other status shows msg, or a generic
     * sync error when msg is empty, and then calls onBackPressed, which exits the app if no
     * fragment is showing.
     */
    private void queryRegisterStatus(final String account) {
        DomainConfigKt.loadAreaDomains(account, (status, msg) -> {
            if (status == 0) {
                // Only account comes from the argument; password, registerCode and registerPhone
                // are read from the fields set by saveRegisterInfo.
                Regist2Fragment fragment = Regist2Fragment.newInstance(account, password, registerCode, registerPhone);
                fragment.setListener((account1, password1) -> {
                    fillAccount(account1, password1);
                });
                addFragment(fragment);
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToastRes(R.string.http_error_sync);
                }
                onBackPressed();
            }
            // The Kotlin callback type returns Unit, so the Java lambda must return a value and
            // returns null as that Unit.
            return (Unit) null;
        });
    }

    /**
     * 填写账号密码
     */
    private void fillAccount(String account, String password) {
        // Fills the form and logs in directly, so onClick's fast-click and loading checks are not
        // applied here.
        accountTv.setText(account);
        passwordTv.setText(password);
        attemptLogin();
    }

    /**
     * 测试账号选择
     */
    private void fillDemoAccount(DemoAccount demoAccount) {
        String demo_account = demoAccount.getAccount();
        String demo_password = demoAccount.getPassword();

        // If either value is empty, an error toast is shown and the form is left untouched.
        if (TextUtils.isEmpty(demo_account) || TextUtils.isEmpty(demo_password)) {
            showToast("测试账号出错，请联系我们客服解决");
        } else {
            accountTv.setText(demo_account);
            passwordTv.setText(demo_password);
            // Goes through onClick, so the fast-click guard and isLoadingShown() can still drop this
            // automatic login.
            onClick(loginBtn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only this request code is handled; results for other codes go no further than super.
            case 6008:
                if (resultCode == Activity.RESULT_OK) {
                    // 选择测试账号
                    final DemoAccount demoAccount = (DemoAccount) data.getSerializableExtra("demoAccount");
                    fillDemoAccount(demoAccount);
                }
                break;
        }
    }

    @Subscribe
    public void onRegisterSuccess(final RegisiterEvent event) {
        // Otto delivers events on the posting thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(() -> fillRegisteredAccount(event));
    }

    /**
     * 注册成功填充账号
     */
    private void fillRegisteredAccount(RegisiterEvent event) {
        final String accountStr = event.getAccount();
        Logger2.debug("dev", "onRegisterSuccess ======== " + accountStr);
        accountTv.setText(accountStr);
        final String password = event.getPassword();
        // The account text is always replaced, but an empty password leaves the typed password in
        // place.
        if (!TextUtils.isEmpty(password)) {
            passwordTv.setText(password);
        }
    }

    @Override
    protected void onDestroy() {
        // keyboardHelper is still null when the window never gained focus before destruction.
        if (keyboardHelper != null) {
            keyboardHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back with no fragment on top calls ManagerApp.exitApp and skips the normal back
        // handling; otherwise the base class handles the back step.
        if (currentFragment == null) {
            ManagerApp.exitApp();
            return;
        }
        super.onBackPressed();
    }
}
