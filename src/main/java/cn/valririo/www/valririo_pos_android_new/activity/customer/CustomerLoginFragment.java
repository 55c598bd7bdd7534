/*
 * Runs the member lookup screen of the point-of-sale app. Text reaches the input box from an
 * on-screen keypad, hardware key bursts, scanner bus events, an external QR page or a card-tap
 * reader. searchInput cleans that text and sends a tagged request, and onHttpResponse accepts only
 * replies whose tag is in handlerTags before filling the list. A list with exactly one result is
 * clicked automatically. handleCustomerClick rejects disabled, expired or lost cards, then either
 * passes the customer to customerSelectListener or opens its detail page, depending on fromType. A
 * member-card QR can also go to the customer display, with polling until a customer number comes
 * back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;
import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.OutQrcodeScanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.EncodeUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.KeyInputHelper;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.SoftKeyboardStateHelper;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkWxCustomerQrCode;

import com.android.volley.ClientError;
import com.android.volley.TimeoutError;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import app.net.ApiConfig;

import appconfig.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.EvdeMexHelper;

import app.config.RamStatic;
import config.AppSettings;
import app.config.DeviceUtil;

import app.ui.ResourceUtil;

import log.Logger2;

import app.log.ClientDisplayClient;
import app.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.weborder.CustomerApi;

import speech.DefaultPosService;


import app.settings.NetworkUtil;

import checkout.CheckoutChecker;
import app.settings.OptionsStore;

/**
 * fromType comes from the "from" argument. It decides what choosing a customer does: 3 and 6 hand
 * the customer to the listener and forbid the already selected uid, 5 skips the enable and expiry
 * checks, and 7 hides the choose control and changes the detail page.
 */
public class CustomerLoginFragment extends BaseFragment {
    /**
     * Watches the window for soft keyboard open and close events; it is released in onDestroyView.
     */
    private SoftKeyboardStateHelper softKeyboardHelper;
    /**
     * Becomes true when keys arrive less than 100 ms apart or when a scanner event fills the box,
     * and false after manual keypad input. openCustomerDetail passes it on as the auto-pay flag,
     * and onDestroyView copies it into RamStatic.
     */
    public boolean fastInputMode;

    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.customer_dv)
    View customer_dv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.search_ib)
    ImageButton searchIb;
    @BindView(R.id.forbid_no_card_search_customer_tv)
    TextView forbidNoCardSearchCustomerTv;
    @BindView(R.id.forbid_no_card_search_customer_dv)
    View forbidNoCardSearchCustomerDv;
    @BindView(R.id.customer_ls)
    ListView customerLs;
    @BindView(R.id.recent_customer_tv)
    AppCompatTextView recent_customer_tv;
    @BindView(R.id.content_ll)
    FrameLayout keyboardLl;
    @BindView(R.id.scan_mode_ib)
    ImageButton scanModeIb;

    /**
     * Added as a child into content_ll, the same container that keyboardLl hides once results are
     * listed.
     */
    private NumberKeyboardFragment numberKeyboardFragment;
    /**
     * Holds the rows the current adapter shows, and row clicks index into it, so it must stay the
     * adapter's list. Searches replace it and the clear button empties it.
     */
    private List<SdkCustomer> customers;
    /**
     * Reports keyboard height to updateScanModeVisibility. It is started in onCreateView and
     * stopped in onDestroyView.
     */
    private CheckoutChecker keyboardMonitor;
    /**
     * Static, so every instance shares it. A value of 0 means no earlier key is on record, and the
     * search action resets it to 0 so the next burst does not compare against a stale time.
     */
    private static long lastKeyTimeMillis = 0;
    private static long fastKeyIntervalMillis = 100;
    private CustomerListAdapter customerAdapter;
    private String lastInput = "";
    private CustomerSelectListener customerSelectListener;
    /**
     * Defaults to 0 when no "from" argument is given; it is read in onCreateView before tag is
     * built.
     */
    private int fromType = 0;
    /**
     * The box's own input type, saved before it is forced to TYPE_NULL. Only the SYSTEM_KEYBOARD
     * key puts it back.
     */
    private int originalInputType = 0;
    /**
     * Stays 0 unless newInstanceFromUid supplied it. Modes 3 and 6 refuse to pick a customer with
     * this uid.
     */
    private long selectedCustomerUid = 0;

    /**
     * Set from a cashier authority check and customerMode. When false, the box gets no system
     * keyboard, a notice is shown and slow keypad input is refused.
     */
    private boolean cardSearchEnabled = false;
    // written from its callers; the tree shows no rule that sets these locks
    private boolean isLocked;
    private boolean scanLocked;
    private boolean inputReady;

    /**
     * Times each ACTION_DOWN against the previous one. For example, keys at 1000 ms and 1050 ms
     * give a delta of 50, below 100, so fastInputMode becomes true; a key at 1300 ms gives 250 and
     * sets it back to false.
     */
    private View.OnKeyListener inputKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long curKeyTime = System.currentTimeMillis();
                if (lastKeyTimeMillis == 0) {
                    lastKeyTimeMillis = curKeyTime;
                } else {
                    long delta = curKeyTime - lastKeyTimeMillis;
                    if (delta < fastKeyIntervalMillis) {
                        fastInputMode = true;
                    } else {
                        fastInputMode = false;
                    }
                    lastKeyTimeMillis = curKeyTime;
                }

                // KeyInputHelper decides whether the key is consumed, given cardSearchEnabled. Its
                // onAction callback starts a search and clears the key timer.
                return KeyInputHelper.handleKey(cardSearchEnabled, inputEt, keyCode, event, new KeyInputHelper.KeyCallback() {
                    @Override
                    public void onAction() {
                        SdkLogger.getInstance().debug(tag + "inputOnKeyListener onAction");
                        searchInput();
                        lastKeyTimeMillis = 0;
                    }
                });
            }

            // Key-up and other actions are not consumed, so the EditText still handles them.
            return false;
        }
    };
    /**
     * Time of the last scanner event accepted by onKeyboardEvent; it enforces a 500 ms gap between
     * scans.
     */
    private long lastScanTimeMillis = 0;

    /**
     * Receives the chosen customer in modes 3, 5 and 6. In modes 6 and 7 it also receives a
     * customer just created in the add screen.
     */
    public interface CustomerSelectListener {
        void onCustomerSelected(SdkCustomer sdkCustomer);
    }

    public static CustomerLoginFragment newInstance() {
        return new CustomerLoginFragment();
    }

    /**
     * The "from" value is read back in onCreateView. selectedCustomerUid is left absent, so
     * getLong returns 0.
     */
    public static CustomerLoginFragment newInstanceFrom(int fromType) {
        CustomerLoginFragment fragment = new CustomerLoginFragment();
        Bundle args = new Bundle();
        args.putInt("from", fromType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when a customer is already chosen, so modes 3 and 6 can block choosing that same uid
     * again.
     */
    public static CustomerLoginFragment newInstanceFromUid(int fromType, long customerUid) {
        CustomerLoginFragment fragment = new CustomerLoginFragment();
        Bundle args = new Bundle();
        args.putInt("from", fromType);
        args.putLong("selectedCustomerUid", customerUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class reports the fragment was rebuilt from saved state, no view is made
        // and none of the setup below runs.
        if (restoredFromBundle) {
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_customer_search, container, false);
        ButterKnife.bind(this, rootView);

        // Registers this fragment on the bus, which the @Subscribe methods below need in order to
        // receive events.
        registerBus();

        if (getArguments() != null) {
            fromType = getArguments().getInt("from");
            selectedCustomerUid = getArguments().getLong("selectedCustomerUid");
        }

        // Every request token starts with this prefix. For example, from 3 gives
        // "CustomerLoginFragment-3searchCustomers", so onHttpResponse matches replies by this
        // exact string.
        tag = getClass().getSimpleName() + "-" + fromType;
        inputEt.setOnKeyListener(inputKeyListener);

        // Both conditions must hold: the cashier has this authority and customerMode is not 4.
        cardSearchEnabled = RamStatic.hasCashierAuth(1369619075620577562L) && AppSettings.customerMode != 4;

        // Cleared at start; onDestroyView writes back this instance's final fastInputMode.
        RamStatic.lastFastInputMode = false;
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the clear button only while the box holds text, and hides it again once the
            // text is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (clearIb.getVisibility() == View.INVISIBLE) {
                        clearIb.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clearIb.getVisibility() == View.VISIBLE) {
                        clearIb.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The clicked position indexes customers directly. The performItemClick(null, 0, 0) calls
        // below also arrive here, with isPick false.
        customerLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.info("customerLs onItemClick");
                SdkCustomer customer = customers.get(position);
                handleCustomerClick(customer, false);
            }
        });

        numberKeyboardFragment = new NumberKeyboardFragment();
        getChildFragmentManager().beginTransaction().add(R.id.content_ll, numberKeyboardFragment).commit();

        // Without card search, the box is made input-free at once and the notice views are shown.
        // The recent-customer hint is offered only when card search is allowed.
        if (cardSearchEnabled) {
            showRecentCustomer();
        } else {
            inputEt.setInputType(InputType.TYPE_NULL);

            forbidNoCardSearchCustomerTv.setVisibility(View.VISIBLE);
            forbidNoCardSearchCustomerDv.setVisibility(View.VISIBLE);
        }

        // 微信会员
        if ((AppSettings.customDisplayOn || RamStatic.speechListener.getClass() != DefaultPosService.class) && wxCustomerQrCode == null && OptionsStore.getStringOrDefault("memberCardEnabled", "0").equals("1")) {
            // Sent only when a customer display or a non-default speech service is present, no QR
            // is held yet, and the "memberCardEnabled" option is "1". The token is registered so
            // the reply passes the handlerTags filter.
            app.jalsazo.CustomerApi.requestMemberCard(tag, System.currentTimeMillis());
            addHandlerTag(tag + "REQUEST_FOR_MEMBER_CARD");
        }

        inputReady = true;

        // The type must be saved before the next line changes it, or SYSTEM_KEYBOARD would restore
        // TYPE_NULL.
        originalInputType = inputEt.getInputType();
        // With TYPE_NULL the system soft keyboard stays closed on focus. Text still arrives
        // through setText from the keypad and scanner paths.
        inputEt.setInputType(InputType.TYPE_NULL);

        softKeyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
        // When the soft keyboard closes while the fragment is resumed, the box returns to
        // TYPE_NULL. The next focus then stays keyboard-free until SYSTEM_KEYBOARD is pressed
        // again.
        softKeyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger2.info("onSoftKeyboardOpened keyboardHeightInPx = " + keyboardHeightInPx);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger2.info("onSoftKeyboardClosed");
                if (resumed && inputEt != null) {
                    inputEt.setInputType(InputType.TYPE_NULL);
                }
            }

            @Override
            public void onSoftKeyboardFoucusChanged(View oldFoucus, View newFoucus) {
                Logger2.info("onSoftKeyboardFoucusChanged");
            }
        });

        keyboardMonitor = new CheckoutChecker(getActivity().getWindow().getDecorView());
        keyboardMonitor.start();

        // Focus is requested 200 ms after creation, with the cursor moved to the end. isActive()
        // skips this if the fragment is gone by then.
        final int DEFAULT_DELAY_SHOWSOTKEYBOARD = 200;
        customerLs.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputEt.requestFocus();
                            if (inputEt.length() > 0) {
                                inputEt.setSelection(inputEt.length());
                            }
                        }
                    });
                }
            }
        }, DEFAULT_DELAY_SHOWSOTKEYBOARD);

        // Keyboard height drives whether the scan button is shown; see updateScanModeVisibility.
        keyboardMonitor.setListener(keyboardHeight -> updateScanModeVisibility(keyboardHeight));
        // Starts card-tap reading only when a tap setting exists.
        checkAlipayLogin();

        return rootView;
    }

    /**
     * resultCode is ignored. The returned "code" extra replaces the box text and is searched at
     * once.
     */
    private void onOutQrcodeScanResult(int resultCode, Intent data) {
        String barcode = data.getStringExtra("code");
        SdkLogger.getInstance().debug(tag + "OutQrcodeScanFragment barcode = " + barcode);
        inputEt.setText(barcode);

        searchInput();
    }

    /**
     * The button shows when an external scanner page exists, or when scan mode is off and a
     * keyboard is up. For example, with no external scanner, scanModeEnabled false and height 0,
     * it is set to GONE.
     */
    private void updateScanModeVisibility(int keyboardHeight) {
        if (!isActive()) {
            return;
        }

        // Calls made after the view is gone return earlier, at the isActive() check.
        boolean isEnableShowOutScanQrcode = DeviceUtil.isOutQrcodeScanEnabled() || (!AppConfig.scanModeEnabled && keyboardHeight > 0);
        if (isEnableShowOutScanQrcode) {
            scanModeIb.setVisibility(View.VISIBLE);
        } else {
            scanModeIb.setVisibility(View.GONE);
        }
    }

    /**
     * After 100 ms, asks the tap reader for a card. A non-empty alipayuid is looked up on the
     * server and takes priority; otherwise a non-empty cardcode is typed into the box and searched
     * like keyed input.
     */
    private void checkAlipayLogin() {
        if (AppSettings.alipayNfcMemberSetting == null) {
            return;
        }

        final int DEFAULT_DELAY_TIME = 100;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    EvdeMexHelper.openCard(new EvdeMexHelper.OpenCardCallback() {
                        @Override
                        public void onSuccess3(String alipayuid, String cardcode) {
                            if (!isActive()) {
                                SdkLogger.getInstance().debug(tag + "碰一碰 isActive() = " + isActive());

                                return;
                            }

                            if (!TextUtils.isEmpty(alipayuid)) {
                                // The loading view goes up and member-card polling is cancelled,
                                // with its display QR removed, before the lookup starts.
                                showLoading();
                                resetPendingRequests();

                                SdkLogger.getInstance().debug("碰一下登录获取到alipayUid = " + alipayuid);
                                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByAliUserId");
                                // Starts from a copy of the default parameters and adds the user
                                // id and template id; needFullInfo is 1.
                                Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
                                params.put("aliUserId", alipayuid);
                                params.put("templateId", AppSettings.alipayNfcMemberSetting.getTemplateId());
                                params.put("needFullInfo", 1);
                                // This request replies through its own callback, not the bus, so
                                // its tag needs no entry in handlerTags.
                                ApiClient.addRequest(url, ManagerApp.getInstance(), params, SdkCustomer.class, null, new ApiCallback() {
                                    @Override
                                    public void success(ApiRespondData apiRespondData) {
                                        // An inactive fragment returns before hideLoading, so no
                                        // view is touched after teardown.
                                        if (!isActive()) {
                                            return;
                                        }
                                        hideLoading();
                                        if (apiRespondData.isSuccess()) {
                                            SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                                            if (customer != null) {
                                                SdkLogger.getInstance().debug(tag + "碰一下会员登录成功 customerUid:" + customer.getUid() + ",name = " + customer.getName());

                                                // A found customer goes through showSingleCustomer,
                                                // which clicks its row as if picked from a list.
                                                showSingleCustomer(customer);
                                            } else {
                                                SdkLogger.getInstance().debug(tag + "碰一下会员登录查询会员失败：" + getString(R.string.search_no_customers));

                                                showWarning(getString(R.string.search_no_customers));
                                            }
                                        } else {
                                            SdkLogger.getInstance().debug(tag + apiRespondData.getAllErrorMessage());

                                            showToast(apiRespondData.getAllErrorMessage());
                                        }
                                    }

                                    @Override
                                    public void error(ApiRespondData apiRespondData) {
                                        if (!isActive()) {
                                            return;
                                        }
                                        hideLoading();
                                        SdkLogger.getInstance().debug(tag + apiRespondData.getAllErrorMessage());

                                        showToast(apiRespondData.getAllErrorMessage());
                                    }
                                });
                            } else if (!TextUtils.isEmpty(cardcode)) {
                                SdkLogger.getInstance().debug(tag + "碰一下登录获取到cardCode = " + cardcode);

                                inputEt.setText(cardcode);
                                searchInput();
                            }
                        }

                        @Override
                        public void error(String errorInfo) {
                            if (isActive()) {
                                showWarning(errorInfo);
                            }
                            SdkLogger.getInstance().debug(errorInfo);
                        }
                    });
                }
            }
        }, DEFAULT_DELAY_TIME);
    }

    /**
     * Reads the previous order's customer from the shared selling data, puts its number in the
     * box, hides the hint and searches as if it had been typed.
     */
    private void onRecentCustomerClick(View view) {
        SdkLogger.getInstance().debug(tag + "点击选中上一单会员：" + RamStatic.sdkClientContext.sellingData.lastCustomer.getNumber());

        inputEt.setText(RamStatic.sdkClientContext.sellingData.lastCustomer.getNumber());
        recent_customer_tv.setVisibility(View.GONE);
        customer_dv.setVisibility(View.GONE);
        searchInput();
    }

    /**
     * Checks run in a fixed order: disabled, expired, then lost. The first failure warns and
     * stops, and fromType 5 skips the first two. Only a customer that passes all checks reaches
     * the fromType branch.
     */
    private void handleCustomerClick(SdkCustomer customer, boolean isPick) {
        if (fromType != 5 && customer.getEnable() == 0) {
            showWarning(getString(R.string.customer_disable));
            return;
        }

        String expiryDate = customer.getExpiryDate();
        // Compared as strings, so expiryDate must share the format of DateUtil2.getTodayDate(). A
        // date equal to today still counts as valid.
        if (fromType != 5 && !StringUtil2.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getTodayDate()) < 0) {
            showWarning(getString(R.string.customer_expired));
            return;
        }

        // A null isLoss counts as not lost; only the value 1 blocks the customer.
        if (customer.getIsLoss() != null && customer.getIsLoss().intValue() == 1) {
            showWarning(getString(R.string.error_customer_card_lost));
            return;
        }

        // In modes 3 and 6, the page closes only after the listener has received the customer.
        // With no listener set, nothing happens and the page stays open.
        if (fromType == 3 || fromType == 6) {
            if (customer.getUid() == selectedCustomerUid) {
                showWarning(getString(R.string.can_not_select_same_customer));
            } else {
                if (customerSelectListener != null) {
                    customerSelectListener.onCustomerSelected(customer);
                    getActivity().onBackPressed();
                }
            }
        } else if (fromType == 5) {
            // Mode 5 closes the page first and then notifies the listener, if there is one.
            getActivity().onBackPressed();
            if (customerSelectListener != null) {
                customerSelectListener.onCustomerSelected(customer);
            }
        } else {
            // isPick is true when the row's choose control was used, and false for plain row
            // clicks, including the automatic one.
            openCustomerDetail(customer, isPick);

            Logger2.info("customerLs go2CustomerDetail");
        }
    }

    /**
     * Only detaches the adapter and hides the divider; callers clear customers themselves.
     */
    private void clearCustomerList() {
        customerLs.setAdapter(null);
        customer_dv.setVisibility(View.GONE);
    }

    /**
     * Builds a one-row list and hides the keypad. It re-enables the box that searchInput disabled,
     * then clicks row 0 so the customer is handled straight away.
     */
    private void showSingleCustomer(final SdkCustomer customer) {
        ClickGuard.hideKeyboard(inputEt);
        inputEt.setEnabled(true);

        recent_customer_tv.setVisibility(View.GONE);
        customers = new ArrayList<>(1);
        customers.add(customer);
        customerAdapter = new CustomerListAdapter(getActivity(), customers);
        customerAdapter.setChooseHidden(fromType == 7);
        customerAdapter.setOnCustomerClickListener(customer1 -> onCustomerPicked(customer1));
        customerLs.setAdapter(customerAdapter);
        customerLs.setVisibility(View.VISIBLE);
        customer_dv.setVisibility(View.VISIBLE);
        keyboardLl.setVisibility(View.GONE);
        hideLoading();
        // A null view with position 0 runs the item listener, which reads customers.get(0).
        customerLs.performItemClick(null, 0, 0);
    }

    /**
     * Only mode 1 posts the type-10 customer event; all other modes do nothing here.
     */
    private void postCustomerTypeEvent() {
        if (fromType == 1) {
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(10);
            BusProvider.getInstance().post(customerEvent);
        }
    }

    @OnClick({R.id.back_tv, R.id.help_tv, R.id.search_ib, R.id.clear_ib, R.id.input_et, R.id.add_btn, R.id.scan_mode_ib})
    public void onClick(View view) {
        // Taps are dropped while a fast-click guard is active or isLocked is set.
        if (ClickGuard.isFastClick() || isLocked) {
            return;
        }

        switch (view.getId()) {
            case R.id.add_btn:
                // Needs customer permission first. If hasCashierAuth returns true for this id, an
                // auth dialog must succeed before the add screen opens; otherwise the screen opens
                // directly.
                if (!AppSettings.hasCustomerAuth) {
                    showWarning(getString(R.string.has_no_auth));
                    return;
                }

                if (RamStatic.hasCashierAuth(1369619075620716938L)) {
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369619075620716938L);
                    fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            startCustomerAdd();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.show(this);
                } else {
                    startCustomerAdd();
                }
                break;
            case R.id.search_ib:
                // Runs through onKeyboardEvent as an "OK" key of type 4, so the same rules apply
                // there. With card search off and fastInputMode false, this shows a warning
                // instead of searching.
                if (!StringUtil2.isEmpty(inputEt.getText().toString())) {
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    inputEvent.setType(4);
                    onKeyboardEvent(inputEvent);
                }
                break;
            case R.id.clear_ib:
                // Resets everything to the starting state: empty box, empty list, recent-customer
                // hint where allowed, and the keypad shown.
                inputEt.setText("");
                if (customers != null) {
                    customers.clear();
                }
                clearCustomerList();
                showRecentCustomer();
                keyboardLl.setVisibility(View.VISIBLE);
                break;
            case R.id.back_tv:
                // The mode-1 event is posted and the keyboard hidden before the page closes.
                postCustomerTypeEvent();
                ClickGuard.hideKeyboard(inputEt);
                ((BaseActivity) getActivity()).onBackPressed();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            case R.id.input_et:
                // The keypad is shown even when card search is off; that only adds a toast.
                if (!cardSearchEnabled) {
                    ManagerApp.getInstance().showTextToast(ManagerApp.getInstance().getString(R.string.forbid_no_card_input));
                }
                keyboardLl.setVisibility(View.VISIBLE);
                break;
            case R.id.scan_mode_ib:
                // An external scanner page sends its result back to onOutQrcodeScanResult.
                // Otherwise the search QR page is pushed with 7.
                if (DeviceUtil.isOutQrcodeScanEnabled()) {
                    BaseFragment fragment = OutQrcodeScanFragment.Companion.create();
                    fragment.setResultListener((resultCode, data) -> onOutQrcodeScanResult(resultCode, data));
                    ((BaseActivity) getActivity()).pushFragment(fragment);
                } else {
                    SearchQrCodeFragment searchQrCodeFragment = SearchQrCodeFragment.newInstance(7);
                    ((BaseActivity) getActivity()).pushFragment(searchQrCodeFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offered when a search finds no one. Only onResult acts, and it uses the same auth gate as
     * the add button; confirm and cancel do nothing.
     */
    private void showAddCustomerDialog() {
        WarningDialogFragment fragment = WarningDialogFragment.withMessage(getString(R.string.can_not_find_customer));
        fragment.setOkText(getString(R.string.add_customer));
        fragment.setCancelText(getString(R.string.cancel));
        fragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent argument) {
                if (RamStatic.hasCashierAuth(1369619075620716938L)) {
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369619075620716938L);
                    fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            startCustomerAdd();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(CustomerLoginFragment.this);
                } else {
                    startCustomerAdd();
                }
            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onCancelled() {

            }
        });
        fragment.show(CustomerLoginFragment.this);
    }

    /**
     * Called by a row's choose control, so the customer is handled with isPick true.
     */
    private void onCustomerPicked(SdkCustomer customer) {
        handleCustomerClick(customer, true);
    }

    private void showRecentCustomer() {
        // 母婴行业则按上一单优先
        if ((IndustryUtils.isBabyCareIndustry() || AppSettings.recentCustomerFlag == 1) && RamStatic.sdkClientContext.sellingData.lastCustomer != null) {
            // The hint shows the last customer's name; tapping it searches by that customer's
            // number.
            recent_customer_tv.setVisibility(View.VISIBLE);
            customer_dv.setVisibility(View.VISIBLE);

            recent_customer_tv.setText(String.format(getString(R.string.last_order_customer), RamStatic.sdkClientContext.sellingData.lastCustomer.getName()));
            recent_customer_tv.setOnClickListener(view -> onRecentCustomerClick(view));
        }
    }

    /**
     * Searches for the box text after a run of checks. It stops on a repeated call within the
     * click guard, on no network, on empty text, or on a dynamic code equal to the last one. It
     * then decodes a possible encoded id, and picks a QR validation or a direct search based on
     * length.
     */
    private void searchInput() {
        if (ClickGuard.isFastClick("searchInput")) {
            return;
        }

        // Every search first cancels member-card polling and removes its QR from the customer
        // display.
        resetPendingRequests();

        if (!NetworkUtil.isNetworkConnected()) {
            NetWarningDialogFragment.newInstance().show(this);
            return;
        }

        String inputStr = inputEt.getText().toString();
        Logger2.info("inputStr = " + inputStr);
        if (inputStr == null || inputStr.equals("")) {
            showWarning(getString(R.string.input_before_search));
            return;
        } else if (AmountUtils.isDynamicCode(inputStr)) {
            if (RamStatic.versionName != null && RamStatic.versionName.equals(inputStr)) {
                showWarningDismissable(getString(R.string.please_refresh_customer_dynamic_code), true);
                return;
            }

            RamStatic.versionName = inputStr;
        }

        if (this.customers != null) {
            this.customers.clear();
        }

        this.clearCustomerList();
        // When the decoded text starts with "<userId>_" and splits into exactly two parts, the
        // second part replaces the input. For example, user 42 and "42_1001" give "1001".
        // "42_10_01" splits into three parts, so the original input is kept.
        String decodeStr = EncodeUtil.base64Decode(inputStr);
        Logger2.debug("tester decodeStr ====", decodeStr);
        if (!TextUtils.isEmpty(decodeStr) && decodeStr.startsWith(RamStatic.sdkUser.getId() + "_")) {
            String[] splits = decodeStr.split("_");
            if (splits.length == 2) {
                inputStr = splits[1];
            }
        }

        Logger2.debug("tester inputStr ====", inputStr);

        SdkLogger.getInstance().debug(tag + "inputStr = " + inputStr);

        //二维码扫出来的数据比较长
        final int CUSTOMER_UUID_LENGTH = 32;
        // Text longer than 32 characters is validated as a QR code first, and the server's reply
        // string is then searched in onHttpResponse. For example, 33 characters take this branch
        // and 32 go straight to search.
        if (inputStr.length() > CUSTOMER_UUID_LENGTH) {
            showLoading();
            String token = tag + "validateCustomer";
            CustomerApi.validateCustomerByQRCode(inputStr, token);

            addHandlerTag(token);
        } else {

            // The processed text is written back so the box shows what was actually searched.
            inputEt.setText(inputStr);
            inputEt.setSelection(inputEt.length());
            showLoading();
            // The box stays disabled until a reply arrives. showSingleCustomer, the
            // searchCustomers success path or the failure branch enables it again.
            inputEt.setEnabled(false);
            // numberSearchMode switches to a by-number lookup that returns one customer instead of
            // a list.
            if (!AppSettings.numberSearchMode) {
                String token = tag + "searchCustomers";
                CustomerApi.searchCustomers(inputStr, token);

                addHandlerTag(token);
            } else {
                String token = tag + "searchCustomerByNumber";
                CustomerApi.searchCustomerByNumber(inputStr, token);

                addHandlerTag(token);
            }
        }
    }

    /**
     * The current box text goes to the add screen as customerTel. Request code 12348 is matched in
     * onActivityResult, and nothing happens when the fragment is detached.
     */
    public void startCustomerAdd() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CustomerAddActivity.class);
            intent.putExtra("customerTel", inputEt.getText().toString());
            startActivityForResult(intent, 12348);
        }
    }

    /**
     * fastInputMode becomes the detail page's auto-pay-on-resume flag and isPick its
     * choose-on-resume flag. The third argument is true only in mode 7.
     */
    public void openCustomerDetail(SdkCustomer customer, boolean isPick) {
        CustomerDetailFragment fragment = CustomerDetailFragment.newInstanceWithOptions(customer, false, fromType == 7);
        fragment.setAutoPayOnResume(fastInputMode);
        fragment.setChooseOnResume(isPick);
        ((BaseActivity) getActivity()).pushFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the add screen is handled, and this page is closed first.
        if (requestCode == 12348 && resultCode == Activity.RESULT_OK) {
            getActivity().onBackPressed();
            // Modes 6 and 7 pass the newly created customer from the shared selling data to the
            // listener, then clear that slot. Without a listener the slot keeps its value.
            if (fromType == 6 || fromType == 7) {
                if (customerSelectListener != null) {
                    customerSelectListener.onCustomerSelected(RamStatic.sdkClientContext.sellingData.newCustomer);
                    RamStatic.sdkClientContext.sellingData.newCustomer = null;
                }
            } else {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(0);
                // Mode 2 leaves loginByCustomerAdd false. onCustomerEvent treats a type-0 event
                // without that flag as a request to close the page.
                if (fromType != 2) {
                    customerEvent.setLoginByCustomerAdd(true);
                }
                BusProvider.getInstance().post(customerEvent);
            }
        }
    }

    public void setCustomerSelectListener(CustomerSelectListener customerSelectListener) {
        this.customerSelectListener = customerSelectListener;
    }

    /**
     * Once a QR is held, onCreateView does not request another for this instance.
     */
    private SdkWxCustomerQrCode wxCustomerQrCode;

    /**
     * Lets hideWxQrCode send its hide event only once for each QR shown.
     */
    private boolean wxQrCodeShown;

    /**
     * Posts display event 14 to both the bus and the display client, then clears the shown flag;
     * repeat calls do nothing.
     */
    public void hideWxQrCode() {
        if (wxQrCodeShown) {
            ClientDisplayEvent event = new ClientDisplayEvent(14);
            BusProvider.getInstance().post(event);
            ClientDisplayClient.offerEvent(event);
            wxQrCodeShown = false;
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // Replies whose tag was never registered through addHandlerTag are ignored, including
        // those meant for another instance with a different fromType.
        if (!handlerTags.contains(apiRespondData.getTag())) {
            return;
        }

        SdkLogger.getInstance().debug(tag, "onHttpRespond: " + apiRespondData.getRaw());
        if (apiRespondData.isSuccess()) {
            // A validated QR gives back a plain string. It is searched with a new searchCustomers
            // request, whose reply arrives in a later call.
            if (apiRespondData.getTag().equals(tag + "validateCustomer")) {
                String processedInputStr = (String) apiRespondData.getResult();
                String token = tag + "searchCustomers";
                CustomerApi.searchCustomers(processedInputStr, token);
                addHandlerTag(token);
            }

            if (apiRespondData.getTag().equals(tag + "searchCustomers")) {
                // Hiding the keyboard and enabling the box wait 20 ms, and are skipped if the
                // fragment is no longer active.
                final int DELAYED_TIME = 20;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            ClickGuard.hideKeyboard(inputEt);
                            inputEt.setEnabled(true);
                        }
                    }
                }, DELAYED_TIME);

                SdkCustomerSearch cs = (SdkCustomerSearch) apiRespondData.getResult();
                if (cs == null) {
                    hideLoading();
                    showWarning(getString(R.string.search_no_customers));
                } else {

                    customers = cs.getSdkCustomers();
                    // No results: without customer permission only a warning shows. With
                    // permission, modes 3 and 4 warn and every other mode offers the add dialog,
                    // but only while the fragment is attached.
                    if (customers == null || customers.size() == 0) {
                        hideLoading();
                        if (!AppSettings.hasCustomerAuth) {
                            showWarning(getString(R.string.search_no_customers));
                            return;
                        }

                        if (isAdded()) {
                            int customerMode = AppSettings.customerMode;
                            boolean flag = customerMode == 4 || customerMode == 3;
                            if (!flag) {
                                showAddCustomerDialog();
                            } else {
                                showWarning(getString(R.string.search_no_customers));
                            }
                        }
                    } else {
                        if (ListUtil.isNotEmpty(customers)) {
                            // Sorts by getEnable in descending order, so a customer with 1 comes
                            // before one with 0. Collections.sort is stable, so the server's order
                            // holds among equal values.
                            Collections.sort(customers, new Comparator<SdkCustomer>() {
                                @Override
                                public int compare(SdkCustomer o1, SdkCustomer o2) {
                                    return o2.getEnable() - o1.getEnable();
                                }
                            });

                            recent_customer_tv.setVisibility(View.GONE);
                            customerAdapter = new CustomerListAdapter(getActivity(), customers);
                            customerAdapter.setChooseHidden(fromType == 7);
                            customerAdapter.setOnCustomerClickListener(new CustomerListAdapter.OnCustomerClickListener() {
                                @Override
                                public void onSelected(SdkCustomer module) {
                                    handleCustomerClick(module, true);
                                }
                            });

                            customerLs.setAdapter(customerAdapter);
                            customerLs.setVisibility(View.VISIBLE);
                            customer_dv.setVisibility(View.VISIBLE);
                            keyboardLl.setVisibility(View.GONE);
                        } else {
                            clearCustomerList();
                        }
                        hideLoading();

                        // Exactly one result is clicked automatically, with isPick false; two or
                        // more wait for the user.
                        if (customers.size() == 1) {
                            customerLs.performItemClick(null, 0, 0);
                        }
                    }
                }
            } else

                if (apiRespondData.getTag().equals(tag + "searchCustomerByNumber")) {
                    // The by-number lookup returns a single customer, shown through
                    // showSingleCustomer.
                    SdkCustomer singleCustomer = (SdkCustomer) apiRespondData.getResult();
                    if (singleCustomer == null) {
                        hideLoading();
                        showWarning(getString(R.string.search_no_customers));
                    } else {

                        showSingleCustomer(singleCustomer);
                    }
                } else if (apiRespondData.getTag().endsWith("getCustomerFullInfo")) {
                    SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                    if (sdkCustomer != null) {
                        customers = new ArrayList<>(1);
                        customers.add(sdkCustomer);
                        customerAdapter = new CustomerListAdapter(getActivity(), customers);
                        customerAdapter.setChooseHidden(fromType == 7);
                        customerLs.setAdapter(customerAdapter);
                        customerLs.setVisibility(View.VISIBLE);
                        customer_dv.setVisibility(View.VISIBLE);
                        keyboardLl.setVisibility(View.GONE);

                        customerLs.performItemClick(null, 0, 0);
                    }
                } else if (apiRespondData.getTag().equals(tag + "REQUEST_FOR_MEMBER_CARD")) {
                    Logger2.info("REQUEST_FOR_MEMBER_CARD: " + apiRespondData.getRaw());

                    // A QR result is posted as display event 13 and marked shown. The retry
                    // counter is reset before the first wait request is sent.
                    wxCustomerQrCode = (SdkWxCustomerQrCode) apiRespondData.getResult();
                    Logger2.info("wxCustomerQrCode = " + wxCustomerQrCode);
                    if (wxCustomerQrCode != null) {
                        ClientDisplayEvent event = new ClientDisplayEvent(13);
                        CDQrCodeData qrCodeData = new CDQrCodeData();
                        qrCodeData.setPaymethod("微信会员");
                        qrCodeData.setQrCodeData(wxCustomerQrCode.getQrCode());
                        event.setCDQrCodeData(qrCodeData);
                        BusProvider.getInstance().post(event);

                        wxQrCodeShown = true;

                        wxQrRetryCount = 0;
                        CustomerApi.waitForShowingCard(tag, wxCustomerQrCode.getToken());
                        addHandlerTag(tag + "WAIT_FOR_SHOWING_CARD");
                    }
                } else if (apiRespondData.getTag().equals(tag + "WAIT_FOR_SHOWING_CARD")) {
                    Logger2.info("WAIT_FOR_SHOWING_CARD: " + apiRespondData.getRaw());
                    // The QR comes off the display as soon as any wait reply succeeds, even before
                    // the customer number is read.
                    hideWxQrCode();

                    try {
                        // The number is read from result.customerNumber in the raw JSON, then
                        // typed into the box and searched. A missing key throws JSONException,
                        // which is only printed.
                        JSONObject raw = apiRespondData.getRawJson();
                        Logger2.info("rawJson = " + raw);
                        if (raw != null) {
                            JSONObject result = raw.getJSONObject("result");
                            Logger2.info("result = " + result);
                            if (result != null) {
                                String customerNumber = result.getString("customerNumber");
                                Logger2.info("customerNumber = " + customerNumber);
                                if (!TextUtils.isEmpty(customerNumber)) {
                                    inputEt.setText(customerNumber);
                                    searchInput();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        } else {
            // Every failed reply hides the loading view and enables the box again, whatever its
            // tag.
            hideLoading();
            inputEt.setEnabled(true);
            // With no transport error, the failure is a server message. A member-card failure is
            // only logged, and other tags show the message.
            if (apiRespondData.getVolleyError() == null) {
                String errorMsg = apiRespondData.getAllErrorMessage();
                if (apiRespondData.getTag().equals(tag + "REQUEST_FOR_MEMBER_CARD")) {
                    Logger2.info("REQUEST_FOR_MEMBER_CARD: " + apiRespondData.getRaw());
                } else if (apiRespondData.getTag().equals(tag + "WAIT_FOR_SHOWING_CARD")) {
                    Logger2.info("WAIT_FOR_SHOWING_CARD: " + apiRespondData.getRaw());
                    // Only this exact waiting message is retried. The counter starts at 0 and
                    // rises before the check, so failures 1 to 5 each send a new request and the
                    // sixth hides the QR, for at most six requests in all.
                    if (errorMsg.equals("等待绑定会员卡")) {
                        wxQrRetryCount++;

                        if (wxQrRetryCount < 6) {
                            CustomerApi.waitForShowingCard(tag, wxCustomerQrCode.getToken());
                            addHandlerTag(tag + "WAIT_FOR_SHOWING_CARD");
                        } else {
                            hideWxQrCode();
                        }

                    } else {
                        hideWxQrCode();
                    }
                } else {
                    showWarning(errorMsg);
                }
            } else {
                // A 404 on the member-card request returns quietly, without the network dialog.
                if (apiRespondData.getTag().equals(tag + "REQUEST_FOR_MEMBER_CARD")
                        && apiRespondData.getVolleyError() instanceof ClientError
                        && apiRespondData.getVolleyError().networkResponse != null
                        && apiRespondData.getVolleyError().networkResponse.statusCode == 404) {
                    return;
                }

                // Wait timeouts share the same counter. A retry returns early; an exhausted
                // counter or any other error hides the QR and falls through to the network
                // warning.
                if (apiRespondData.getTag().equals(tag + "WAIT_FOR_SHOWING_CARD")) {
                    if (apiRespondData.getVolleyError() instanceof TimeoutError) {
                        wxQrRetryCount++;
                        if (wxQrRetryCount < 6) {
                            CustomerApi.waitForShowingCard(tag, wxCustomerQrCode.getToken());
                            addHandlerTag(tag + "WAIT_FOR_SHOWING_CARD");

                            return;
                        }
                    }
                    hideWxQrCode();
                }

                // The dialog needs an attached fragment; otherwise a plain warning is shown.
                if (isAdded()) {
                    NetWarningDialogFragment fragment = NetWarningDialogFragment.newInstance();
                    fragment.show(this);
                } else {
                    showWarning(getString(R.string.net_error_warning));
                }
            }
        }
    }

    /**
     * Counts failed waits for the current QR; it is reset to 0 when a new QR arrives.
     */
    private int wxQrRetryCount = 0;

    /**
     * Cancels queued requests that carry either member-card tag on the shared request queue.
     */
    public void cancelMemberCardRequests() {
        ManagerApp.getRequestQueue().cancelAll(tag + "REQUEST_FOR_MEMBER_CARD");
        ManagerApp.getRequestQueue().cancelAll(tag + "WAIT_FOR_SHOWING_CARD");
    }

    /**
     * Run before every search, tap lookup and back press, so a poll reply cannot race a new
     * lookup.
     */
    private void resetPendingRequests() {
        cancelMemberCardRequests();
        hideWxQrCode();
    }

    @Override
    public boolean handleBackPressed() {
        // Polling is stopped first. When no new customer is pending, a type-2 event is posted,
        // plus the mode-1 type-10 event.
        resetPendingRequests();
        if (RamStatic.sdkClientContext.sellingData.newCustomer == null) {
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(2);
            BusProvider.getInstance().post(customerEvent);

            postCustomerTypeEvent();
        }

        return false;
    }

    @Override
    public void onPopBack() {
        super.onPopBack();
        // Called on a search being popped too: its box, being removed, would keep the keys.
        if (!isActive()) {
            return;
        }
        inputEt.requestFocus();
        if (inputEt.length() > 0) {
            inputEt.setSelection(inputEt.length());
        }
    }

    @Subscribe
    public void onKeyboardEvent(final InputEvent inputEvent) {
        // Events that arrive while the fragment is paused or detached are dropped, so only the
        // visible instance acts.
        if (!resumed || !isAdded()) {
            return;
        }

        SdkLogger.getInstance().debug(tag + inputEvent.toString());
        final String data = inputEvent.getData();
        int type = inputEvent.getType();
        int resultType = inputEvent.getResultType();

        // Types 0, 1 and 5 carry scanned text. The text must be non-empty and differ from the box,
        // at least 500 ms must have passed, and scanning must not be locked. For example, scans at
        // 0 and 300 ms keep only the first.
        if (type == 1 || type == 5 || type == 0) {
            if (!scanLocked) {
                long curTime = System.currentTimeMillis();
                long delta = curTime - lastScanTimeMillis;
                final int DEFAULT_DELTA_INTRVAL = 500; //毫秒
                if (delta >= DEFAULT_DELTA_INTRVAL) {
                    // The time is stamped before the data checks, so a rejected scan still starts
                    // a new 500 ms window.
                    lastScanTimeMillis = System.currentTimeMillis();
                    if (data != null && !data.equals("") && !inputEt.getText().toString().equals(data)) {
                        // The text is set in a later UI pass and fastInputMode is forced true, so
                        // the detail page opened from this search can pay automatically.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                fastInputMode = true;
                                inputEt.setText(data);
                                if (inputEt.length() > 0) {
                                    inputEt.setSelection(inputEt.length());
                                    searchInput();
                                }
                            }
                        });
                    }
                }
            }
        } else if (type == 8) {
            // The data is a customer uid. Its reply comes back under the getCustomerFullInfo tag
            // and is listed and clicked.
            String token = tag + "getCustomerFullInfo";
            CustomerApi.queryCustomerByUidRetry(inputEvent.getData(), token);
            addHandlerTag(token);
        } else if (type == 7 && resultType == 7) {
            if (!isLocked) {
                inputEt.setText(data);
                searchInput();
            }
        } else if (data != null) {
            // A slow type-4 key press is refused when card search is off. A fast burst, as a
            // scanner acting as a keyboard produces, still gets through.
            if (type == 4 && !cardSearchEnabled && !fastInputMode) {
                showWarning(getString(R.string.forbid_no_card_input));
                return;
            }

            String inputStr = inputEt.getText().toString();
            Logger2.info("inputEt = " + inputStr);

            // DEL removes the last character; an empty box is left unchanged.
            if (data.equals("DEL")) {
                if (inputStr.length() > 0) {
                    inputStr = inputStr.substring(0, inputStr.length() - 1);
                    inputEt.setText(inputStr);
                    if (inputEt.length() > 0) {
                        inputEt.setSelection(inputEt.length());
                    }
                    fastInputMode = false;
                }
            } else if (data.equals("SYSTEM_KEYBOARD")) {
                // Restores the saved input type and selects all, so typing replaces the text. When
                // the keyboard closes, the listener sets TYPE_NULL again.
                inputEt.setInputType(originalInputType);

                inputEt.selectAll();
                ClickGuard.showKeyboard(inputEt);
            } else if (data.equals("OK")) {
                // A manual OK clears fastInputMode, so the detail page does not auto-pay.
                fastInputMode = false;
                searchInput();
            } else {
                // Any other data is appended, so "12" plus "3" gives "123", and fastInputMode is
                // cleared.
                inputStr += data;
                inputEt.setText(inputStr);
                if (inputEt.length() > 0) {
                    inputEt.setSelection(inputEt.length());
                }
                fastInputMode = false;
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // A type-0 event without the add flag closes this page.
        if (customerEvent.getType() == 0 && !customerEvent.isLoginByCustomerAdd()) {
            getActivity().onBackPressed();
        } else if (customerEvent.getType() == 7) {
            Logger2.info("TYPE_REFRUSH sdkCustomers = " + customers);
            if (ListUtil.isNotEmpty(customers)) {
                SdkCustomer sdkCustomer = customerEvent.getSdkCustomer();

                Logger2.info("sdkCustomer.uid = " + sdkCustomer.getUid());
                for (int i = 0; i < customers.size(); i++) {
                    SdkCustomer checkCustomer = customers.get(i);
                    Logger2.info("checkCustomer.uid = " + checkCustomer.getUid());

                    if (checkCustomer.equals(sdkCustomer)) {
                        Logger2.info("sdkCustomer.money = " + sdkCustomer.getMoney());
                        customers.set(i, sdkCustomer);
                        customerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Saves fastInputMode globally and turns the tap device from the open-card page back to the
        // cashier page; a late open-card callback is dropped by its isActive() check.
        softKeyboardHelper.destroy();
        RamStatic.lastFastInputMode = fastInputMode;
        // Stops the monitor started in onCreateView; updateScanModeVisibility would return early
        // anyway once the fragment is inactive.
        keyboardMonitor.stop();
        EvdeMexHelper.openCashier();
        super.onDestroyView();
    }
}
