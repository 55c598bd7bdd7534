/*
 * Collects a new account's name, password, confirmation and phone, plus an industry picked from a
 * dropdown list, and on the confirm button validates them and sends a signed registration request
 * through the app's request queue. Submission has two steps: DomainConfigKt.loadAreaDomains runs
 * first for the account name, and its callback calls submitRegistration. The reply arrives on the
 * event bus in onHttpRespond and is matched by the tag stored through addHandlerTag. On success it
 * records that the app has registered, passes the entered values to the OnRegistListener and
 * leaves the screen, using accountText, passwordText, telText and industry to carry those values
 * from the click to the reply.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import com.squareup.otto.Subscribe;

import settings.AppSettings;



import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.sync2.DomainConfigKt;
import cn.valririo.www.util.DeviceIdUtil;

/**
 * Registration screen whose views are filled by ButterKnife in onCreateView; every clickable view
 * listed in the OnClick annotation goes through the single switch in onClick.
 */
public class Regist1Fragment extends BaseFragment {

    @BindView(R.id.account_et)
    FormEditText accountEt;
    @BindView(R.id.password_et)
    FormEditText passwordEt;
    @BindView(R.id.confirm_password_et)
    FormEditText confirmPasswordEt;
    @BindView(R.id.tel_et)
    FormEditText telEt;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    @BindView(R.id.service_tv)
    TextView serviceTv;
    @BindView(R.id.privacy_tv)
    TextView privacyTv;
    @BindView(R.id.agree_ll)
    LinearLayout agreeLl;
    @BindView(R.id.industry_tv)
    TextView industryTv;
    @BindView(R.id.account_clear_iv)
    ImageView account_clear_iv;
    @BindView(R.id.password_clear_iv)
    ImageView password_clear_iv;
    @BindView(R.id.confirm_password_clear_iv)
    ImageView confirm_password_clear_iv;
    @BindView(R.id.tel_clear_iv)
    ImageView tel_clear_iv;

    /**
     * Industry label read from industryTv at submit time, sent in the request and later passed to
     * the listener.
     */
    private String industry;

    /**
     * Replaced by a new popup on each showIndustryPopup call; onIndustryItemSelected dismisses
     * whichever popup is current.
     */
    private PopupWindow industryPopup;

    /**
     * Row labels shown in the popup, loaded from R.array.industry_versions in onCreateView; the
     * text written back to industryTv comes from industryNames at the same position.
     */
    private List<String> industryOptions;

    private OnRegistListener registListener;

    /**
     * Copies of the submitted inputs, kept so onHttpRespond can hand them to the listener once the
     * reply arrives asynchronously.
     */
    private String accountText;

    private String passwordText;

    private String telText;

    /**
     * Resolved from application string resources when the fragment object is constructed;
     * onIndustryItemSelected indexes it with the tapped popup position.
     */
    private final String[] industryNames = {
            ManagerApp.getInstance().getString(R.string.industry_select_retail),
            ManagerApp.getInstance().getString(R.string.industry_select_food),
            ManagerApp.getInstance().getString(R.string.industry_select_cloth),
            ManagerApp.getInstance().getString(R.string.industry_select_service),
            ManagerApp.getInstance().getString(R.string.industry_select_baby),
            ManagerApp.getInstance().getString(R.string.industry_select_pet),
            ManagerApp.getInstance().getString(R.string.industry_select_bake),
            ManagerApp.getInstance().getString(R.string.industry_select_fresh),
            ManagerApp.getInstance().getString(R.string.industry_select_hair)
    };

    /**
     * Position of the highlighted popup row; starting at 0 means the first row shows as active
     * before any choice is made.
     */
    private int selectedIndustryIndex = 0;

    public Regist1Fragment() {
        animType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to happen before the watchers below use the FormEditText fields; registerBus
        // subscribes this fragment so that onHttpRespond receives replies.
        rootView = inflater.inflate(R.layout.dialog_regist_1, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // Makes web addresses inside the two agreement texts tappable.
        Linkify.addLinks(serviceTv, Linkify.WEB_URLS);
        Linkify.addLinks(privacyTv, Linkify.WEB_URLS);

        industryOptions = Arrays.asList(ResourceUtil.getStringArray2(R.array.industry_versions));

        // All four inputs get the same watcher: the field's clear icon is VISIBLE while it holds
        // at least one character and GONE when it is empty, e.g. typing "a" shows it and deleting
        // back to nothing hides it.
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    account_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    account_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    password_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    password_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        confirmPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    confirm_password_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    confirm_password_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        telEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tel_clear_iv.setVisibility(View.VISIBLE);
                } else {
                    tel_clear_iv.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the base class teardown runs.
        ClickGuard.hideKeyboard(accountEt);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("accountEt open");
        // Posting puts the keyboard request on the view's message queue, so it runs after the
        // current resume work instead of during it.
        accountEt.post(this::focusAccountInput);
    }

    private void focusAccountInput() {
        Logger2.debug("accountEt open 222");
        ClickGuard.showKeyboard(accountEt);
    }

    @OnClick({R.id.confirm_btn, R.id.service_tv, R.id.privacy_tv, R.id.industry_ll,
            R.id.account_clear_iv, R.id.password_clear_iv, R.id.confirm_password_clear_iv, R.id.tel_clear_iv, R.id.close_ib})
    public void onClick(View view) {
        // Taps that ClickGuard judges too quick are dropped for every view handled here.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.confirm_btn:
                // every field is validated so that each one shows its own error
                boolean chk = true;
                chk &= accountEt.testValidity();
                chk &= passwordEt.testValidity();
                chk &= confirmPasswordEt.testValidity();
                chk &= telEt.testValidity();

                // The mismatch check runs whatever chk holds, so a mismatch stops submission even
                // when every field passed, e.g. "abc" against "abd" shows the toast and returns.
                String pass1 = passwordEt.getText().toString();
                String pass2 = confirmPasswordEt.getText().toString();

                if (!pass1.equals(pass2)) {
                    showToastRes(R.string.second_password_not_the_same);
                    return;
                }

                // TextView.length() is the length of its text, so an industry has to be chosen
                // from the popup before submitting.
                if (industryTv.length() == 0) {
                    showToastRes(R.string.select_industry_first);
                    return;
                }

                // Values are captured and submission starts only when all four validators passed.
                if (chk) {
                    accountText = accountEt.getText().toString();
                    passwordText = passwordEt.getText().toString();
                    telText = telEt.getText().toString();
                    industry = industryTv.getText().toString();

                    // the new account's area (its service host) comes from the dispatch, as at sign-in
                    DomainConfigKt.loadAreaDomains(accountText, (status, msg) -> {
                        // The callback does not look at status or msg, so registration is sent
                        // whatever the lookup reports; returning null satisfies the Kotlin Unit
                        // return type.
                        submitRegistration(accountText, passwordText, industry, telText);
                        return null;
                    });
                }

                break;
            case R.id.close_ib:
                // Leaves the screen through the activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.service_tv:
                // Default agreement page, replaced by the branded page that carries the app name,
                // company name and telephone as query parameters only when both branding values
                // are non-empty.
                String serviceUrl = "http://www.vendor.example/landing/agree/documentation/yhfwxy.html";
                if (!TextUtils.isEmpty(config.AppSettings.oemCompanyName) && !TextUtils.isEmpty(config.AppSettings.oemTelephone)) {
                    serviceUrl = "http://www.vendor.example/oem/agreement/yhfwxy.html?appName=" + ClickGuard.getAppName() + "&companyName=" + config.AppSettings.oemCompanyName + "&telephone=" + config.AppSettings.oemTelephone;
                }
                // A VIEW intent with the browsable category opens the page in a browser; when no
                // activity can handle it, the exception is caught and a toast is shown.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(serviceUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToastRes(R.string.device_cannot_find_browser);
                }
                break;
            case R.id.privacy_tv:
                // Same choice between the default page and the branded page as for the service
                // link.
                String privacyUrl = "http://www.vendor.example/landing/agree/documentation/ysq.html";
                if (!TextUtils.isEmpty(config.AppSettings.oemCompanyName) && !TextUtils.isEmpty(config.AppSettings.oemTelephone)) {
                    privacyUrl = "http://www.vendor.example/oem/agreement/ysqzc.html?appName=" + ClickGuard.getAppName() + "&companyName=" + config.AppSettings.oemCompanyName + "&telephone=" + config.AppSettings.oemTelephone;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(privacyUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToastRes(R.string.device_cannot_find_browser);
                }
                break;
            case R.id.industry_ll:
                // The popup is anchored below the password field.
                showIndustryPopup(passwordEt);
                break;
            case R.id.account_clear_iv:
                // Setting empty text fires the field's watcher, which then hides this clear icon.
                accountEt.setText("");
                break;
            case R.id.password_clear_iv:
                passwordEt.setText("");
                break;
            case R.id.confirm_password_clear_iv:
                confirmPasswordEt.setText("");
                break;
            case R.id.tel_clear_iv:
                telEt.setText("");
                break;
        }
    }

    private void showIndustryPopup(View parent) {
        // A fresh content view, adapter and popup are built every time the list is opened.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_industry_select, null);
        ListView listView = contentView.findViewById(R.id.industry_lv);
        CommonAdapter adapter = new CommonAdapter<String>(getActivity(), industryOptions, R.layout.adapter_pop_industry_select) {

            @Override
            public void convert(ViewHolder vh, String item, int position) {
                vh.setText(R.id.industry_tv, item);

                // Only the row whose position equals the stored selection is activated, e.g. a
                // selection of 2 highlights the third row.
                boolean show = selectedIndustryIndex == position;
                vh.setActivated(R.id.industry_ll, show);
            }
        };

        listView.setOnItemClickListener((parent1, view, position, id) -> onIndustryItemSelected(parent1, view, position, id));

        listView.setAdapter(adapter);

        // Width is fixed by dialog_width_mini and height wraps the list; a background drawable
        // together with outside touch lets a tap elsewhere close the popup.
        industryPopup = new CustomPopupWindow(contentView, getDimenPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
        industryPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        industryPopup.setOutsideTouchable(true);
        industryPopup.showAsDropDown(parent, 0, 0);
    }

    private void onIndustryItemSelected(AdapterView<?> parent1, View view, int position, long id) {
        // The index changes only for a different row, yet the label is rewritten and the popup
        // closed on every tap.
        if (selectedIndustryIndex != position) {
            selectedIndustryIndex = position;
        }
        industryTv.setText(industryNames[selectedIndustryIndex]);
        industryPopup.dismiss();
    }

    private void submitRegistration(String account, String pass, String industry, String phone) {
        // The fragment's tag plus this suffix identifies the reply among the bus events
        // onHttpRespond receives.
        String orderTag = tag + "registUser";
        String url = ApiConfig.URL_REGIST_USER;

        // The capacity of 4 is only an initial size; the map grows to hold every entry added
        // below.
        Map<String, String> queryParams = new HashMap<>(4);
        // The device serial is included only when IndustryChecks.isAiWeighing() returns true.
        if (IndustryChecks.isAiWeighing()) {
            queryParams.put("sn", DeviceIdUtil.getSerialNumber());
        }

        queryParams.put("account", account);
        queryParams.put("tel", phone);
        // The account name doubles as the company name, and email and address are fixed values.
        queryParams.put("company", account);
        queryParams.put("email", "regist@vendor.example");
        queryParams.put("industry", industry);

        queryParams.put("address", "示例省示例市示例区示例路");

        // The source is "android_pos_" followed by the configured app type, e.g. a type of X
        // yields "android_pos_X".
        String source = "android_pos_" + config.AppSettings.appType;
        queryParams.put("source", source);

        // Only the CryptoUtil2.md5 result of the password goes into the parameters; the typed
        // value stays in passwordText for the listener.
        String password = CryptoUtil2.md5(pass);
        queryParams.put("encryptPassword", password);

        // When isJd618() is true, the client device serial is added and the request goes to this
        // endpoint instead of URL_REGIST_USER.
        if (config.AppSettings.isJd618()) {
            queryParams.put("clientDeviceSn", ManagerApp.launchHelper.getSerialNumber());
            url = "https://partner-api.vendor.example/vendor-api/api/user/add/byClientDeviceSn";
        }

        // The JSON of the finished map is signed with the typed password, so the signature covers
        // every parameter set above, including any serials; entries added after this line would
        // not be covered.
        String body = JsonUtil.getGson().toJson(queryParams);

        ApiRequest order = new ApiRequest(url, queryParams, SdkVersion.class, orderTag, CryptoUtil2.sign(body, pass));
        ManagerApp.getRequestQueue().add(order);
        // The tag is registered so onHttpRespond accepts the matching reply, and that handler also
        // hides the loading indicator shown next.
        addHandlerTag(orderTag);
        showLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (handlerTags.contains(tag)) {
            hideLoading();

            if (apiRespondData.isSuccess()) {
                // The registered flag is saved before the listener runs, so the listener already
                // sees it set.
                AppSettings.setHasRegistered(true);
                if (registListener != null) {
                    registListener.onRegistSuccess(accountText, passwordText, telText, industry);
                }

                // Leaves the screen at once only while resumed; otherwise it just sets
                // activityStarted.
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }

            } else {
                // On failure the screen stays open and the combined server error text is shown.
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * With no listener set, a successful reply still saves the flag and closes the screen, but no
     * one receives the entered values.
     */
    public void setRegistListener(OnRegistListener registListener) {
        this.registListener = registListener;
    }

    public static Regist1Fragment newInstance() {
        return new Regist1Fragment();
    }

    public interface OnRegistListener {
        /**
         * Receives the values as typed, including the password before hashing and the chosen
         * industry label.
         */
        void onRegistSuccess(String account, String pass, String tel, String industry);
    }

}
