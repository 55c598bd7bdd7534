/*
 * Lets the user pick a business industry before logging in or, in a trial flow, pick a demo
 * account for that industry. In normal mode a tap stores the industry settings and opens
 * CashierLoginActivity, and back is refused until an industry is chosen. When the screen is
 * started with the ExperienceMode extra, its content stays hidden until a notice dialog is
 * accepted. Accepting the notice triggers a request for demo accounts, whose response arrives on
 * the event bus in onHttpRespond and fills demoAccounts. A later industry tap filters those
 * accounts, shows a selector, and returns the chosen account to the caller as the activity result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;



import com.squareup.otto.Subscribe;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustrySelectorActivity extends BaseActivity {

    @BindView(R.id.retail_version_ll)
    LinearLayout retailVersionLl;
    @BindView(R.id.food_version_ll)
    LinearLayout foodVersionLl;
    @BindView(R.id.clothing_version_ll)
    LinearLayout clothingVersionLl;
    @BindView(R.id.service_version_ll)
    LinearLayout serviceVersionLl;
    @BindView(R.id.maternal_supply_version_ll)
    LinearLayout maternalSupplyVersionLl;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.industry_ll)
    LinearLayout industryLl;
    /**
     * Null until a successful demo-account response arrives; selectIndustry reads it in experience
     * mode.
     */
    private DemoAccount[] demoAccounts;
    public boolean experienceMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_selector);
        ButterKnife.bind(this);
        // Registers for bus events so that onHttpRespond receives request results.
        registerBus();
        versionTv.setText(getString(R.string.cashier_login_version) + ": " + ClickGuard.getVersionName());
        experienceMode = getIntent().getBooleanExtra("ExperienceMode", false);
        // In experience mode the content stays hidden until the notice dialog's result makes it
        // visible again.
        if (experienceMode) {
            versionTv.setVisibility(View.INVISIBLE);
            titleTv.setVisibility(View.INVISIBLE);
            industryLl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Only experience mode shows the notice: accepting it loads demo accounts and reveals the
        // content, and cancelling it finishes.
        if (experienceMode) {
            BaseDialogFragment fragment = AttentionDialogFragment.newInstance();
            fragment.showInActivity(this);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent result) {
                    //获取demo 账号列表
                    requestDemoAccounts();
                    versionTv.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.VISIBLE);
                    industryLl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onCancelled() {
                    activity.finish();
                }
            });
        }
        return super.initOnFirstFocus();
    }

    private void requestDemoAccounts() {
        showLoadingDefault();
        // Copies the shared common parameters, so this request's map can change without altering
        // ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The tag joins this screen's prefix with tryAccountTag; addHandlerTag records it so that
        // onHttpRespond accepts the matching response.
        String tag = this.tagPrefix + tryAccountTag;
        // asked before any account exists: on the dispatch host, with no token to sign with
        ApiRequest request = new ApiRequest(ApiConfig.buildUrl(ApiConfig.dispatchUrl, "pos-api2/posClient/queryDemoAccount"), params, DemoAccount[].class, tag, (String) null);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(tag);
    }

    @Override
    public void onBackPressed() {
        // Without experience mode the user must choose an industry before leaving; in experience
        // mode back simply closes the screen.
        if (!experienceMode)
            showToastRes(R.string.select_industry_first);
        else
            finish();
    }

    @OnClick({R.id.retail_version_ll, R.id.food_version_ll, R.id.clothing_version_ll, R.id.service_version_ll, R.id.maternal_supply_version_ll, R.id.pet_version_ll, R.id.bake_version_ll, R.id.fresh_version_ll, R.id.leisure_version_ll})
    public void onClick(View view) {
        // Each panel maps to an industry code from 0 to 8 and to a name that must equal
        // DemoAccount.getIndustry for the demo filter, e.g. the food panel gives code 1 and
        // Catering.
        switch (view.getId()) {
            case R.id.retail_version_ll:
                selectIndustry(0, "Retail");
                break;
            case R.id.food_version_ll:
                selectIndustry(1, "Catering");
                break;
            case R.id.clothing_version_ll:
                selectIndustry(2, "Apparel");
                break;
            case R.id.service_version_ll:
                selectIndustry(3, "LifeService");
                break;
            case R.id.maternal_supply_version_ll:
                selectIndustry(4, "MotherAndBaby");
                break;
            case R.id.pet_version_ll:
                selectIndustry(5, "Pet");
                break;
            case R.id.bake_version_ll:
                selectIndustry(6, "Baking");
                break;
            case R.id.fresh_version_ll:
                selectIndustry(7, "Fresh");
                break;
            case R.id.leisure_version_ll:
                selectIndustry(8, "Leisure");
                break;
            default:
                break;
        }

    }

    private void selectIndustry(int industryCode, String industry) {
        // The code is stored first and then read back for posMode, so both settings classes hold
        // the same value.
        AppSettings.setIndustryCode(industryCode);
        config.AppSettings.posMode = AppSettings.getIndustryCode();
        // Decimal places are the scale digit type plus two, e.g. a type of 1 gives 3.
        config.AppSettings.decimalPlaces = AppSettings.getScaleDigitType() + 2;
        config.AppSettings.enableDeviceLock = false;
        AppSettings.setScaleContinueMode(false);
        if (!experienceMode) {
            startActivity(new Intent(IndustrySelectorActivity.this, CashierLoginActivity.class));
            finish();
        } else {
            // Null when the demo-account response has not arrived yet or did not succeed.
            if (demoAccounts == null) {
                showToastRes(R.string.fail_to_get_demo_account);
                return;
            }
            ArrayList<DemoAccount> demoAccountList = new ArrayList<>();
            // Keeps only the accounts whose industry string equals the chosen one; the comparison
            // is case-sensitive.
            for (DemoAccount demoAccount : demoAccounts) {
                if (industry.equals(demoAccount.getIndustry())) {
                    demoAccountList.add(demoAccount);
                }
            }
            if (demoAccountList.size() == 0) {
                showToastRes(R.string.no_fit_demo_account);
                return;
            }
            BaseDialogFragment fragment = DemoAccountSelectorFragment.Companion.newInstance(demoAccountList);
            fragment.showInActivity(this);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent result) {
                    // The selector reports the picked index; the account at that index is returned
                    // to the caller under demoAccount, and its account is saved in settings.
                    int position = result.getIntExtra("position", -1);
                    DemoAccount demoAccount = demoAccountList.get(position);
                    Intent data = new Intent();
                    data.putExtra("demoAccount", demoAccount);
                    AppSettings.setDemoAccount(demoAccount.getAccount());
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onCancelled() {

                }
            });

        }
    }

    /**
     * Set by an instance initializer, so it has its value before onCreate and requestDemoAccounts
     * use it.
     */
    private String tryAccountTag = "product-getTryAccount";

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Ignores responses to requests this screen did not register.
        if (!requestTags.contains(tag))
            return;
        // Uses contains rather than equals because the stored tag starts with tagPrefix.
        if (tag.contains(tryAccountTag)) {
            // Loading is hidden on failure too; a failed response leaves demoAccounts unchanged.
            hideLoading();
            if (apiRespondData.isSuccess()) {
                demoAccounts = (DemoAccount[]) apiRespondData.getResult();
            }
        }
    }

}
