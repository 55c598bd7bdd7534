/*
 * Runs the screen where a cashier pays to move a customer to another membership level or to renew
 * the current one. onCreateView reads the arguments, fills the pay-method strip and requests the
 * level list. The OK button leads through startPay to one of several payment routes, and every
 * route ends in checkAndPay, which sends the upgrade request. Server replies arrive on the Otto
 * bus in onHttpRespond and are matched by tag against handlerTags, so each request must register
 * its tag with addHandlerTag. Loading-dialog callbacks arrive in onLoadingEvent and drive
 * cancellation and the exit from the screen. The fields payMethod, category, paymentUid,
 * onlinePayCode and autoPay are shared across these steps and are rewritten as a payment is
 * retried or resumed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;
import com.squareup.otto.Subscribe;

import app.callback.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import app.config.RamStatic;
import app.db.AutoUpgradeRuleDao;
import app.db.CustomPayMethodAssignCashierDao;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.adyen.PaymentEquipmentLauncher;
import flags.AppFlags;
import app.valririo.ui.OnlinePayKt;
import app.response.EvmeFenUtils;
import app.selling.SellingData;
import app.ui.ResourceUtil;
import log.Logger2;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.hardware.printer.oject.MemberUpgradeReceipt;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerUpgrade;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkAutoUpgradeRule;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Views are injected by ButterKnife in onCreateView, so none of the bound fields may be used
 * before that call.
 */
public class CustomerUpgradeFragment extends BaseFragment {
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.pass_product_list)
    ListView upgradeList;
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.checkbox_tv)
    TextView printTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.pass_product_ll)
    LinearLayout rechargeRuleListLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.pay_member_expire_date_tv)
    TextView payMethodExpireDateTv;

    /**
     * The first selected position of this adapter decides which entry of payMethods startPay
     * charges with.
     */
    private RechargePayMethodAdapter payMethodAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Filled in place by RamStatic.getRechargePayMethods; cleared first so that rebuilding the
     * view does not append the same methods twice.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);
    /**
     * The same list object is handed to CategoryAdapter, so the level filtering in onHttpRespond
     * must happen before the adapter is built.
     */
    private List<SdkCustomerCategory> categories = new ArrayList<>();
    private SdkCustomer customer;
    /**
     * The level tapped in the list; it stays null until the user taps a row, and the OK button
     * refuses to pay while it is null.
     */
    private SdkCustomerCategory category;
    /**
     * Set in startPay, then possibly replaced by the merged group method in payByMethod or by the
     * ticket's method after an equipment payment; finishPayment and the response handler read
     * whatever value it holds last.
     */
    private SdkCustomerPayMethod payMethod;
    /**
     * A new id is made for each startPay, after a failed upgrade response, on cancel callback 1
     * and before a retry on the equipment, so a retried payment never reuses an old id.
     */
    private long paymentUid;
    /**
     * 1 switches the screen to renewal texts and keeps the customer's current level in the list; 0
     * removes that level.
     */
    private int type = 0;
    /**
     * When true, a successful upgrade re-fetches the customer from the server before leaving the
     * screen.
     */
    private boolean needRefresh = false;
    private LoadingDialog loadingDialog;
    private List<SdkGuider> selectedGuiders;
    /**
     * Holds the code scanned in the scanner activity; it is handed to handleFragmentPayResult and
     * reset to null for payments that need no scan.
     */
    private String onlinePayCode = null;
    /**
     * Starts as a copy of the login cashier and is replaced by the cashier who passes
     * authorization in checkAndPay; its job number is sent as cashierNumber.
     */
    private SdkCashier cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    /**
     * When false, checkAndPay sends the request without opening a new loading dialog; only
     * resumeOnlinePay sets it false.
     */
    private boolean autoPay = true;

    /**
     * Passed as a Kotlin callback to handleFragmentPayResult; it re-sends the payment with the
     * given code inside the dialog that is already showing, and returns Unit to satisfy the Kotlin
     * function type.
     */
    private kotlin.Unit resumeOnlinePay(String code) {
        autoPay = false;
        payByMethod(code);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Success callback for the zero-price flow; it does the same as the non-zero-price success
     * branch in onHttpRespond, but always under the upgrade tag.
     */
    private kotlin.Unit finishUpgrade() {
        finishPayment();
        int successMsgId = (type == 1) ? R.string.customer_renew_success : R.string.customer_upgrade_success;
        OnlinePayKt.showFragmentSuccess(CustomerUpgradeFragment.this,
                tag + "upgradeCustomerCategory",
                successMsgId);
        return kotlin.Unit.INSTANCE;
    }

    public CustomerUpgradeFragment() {
    }

    /**
     * The three values are read back in onCreateView under the same keys; pass type 1 for a
     * renewal.
     */
    public static CustomerUpgradeFragment newInstance(SdkCustomer sdkCustomer, int type, boolean needRefresh) {
        CustomerUpgradeFragment fragment = new CustomerUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", sdkCustomer);
        bundle.putInt("type", type);
        bundle.putBoolean("needRefresh", needRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.back_tv, R.id.guider_ll, R.id.help_tv, R.id.ok_btn})
    public void onClick(View view) {
        // Clicks are dropped when isActive reports false or when ClickGuard flags a fast repeat.
        if (!isActive()) {
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.guider_ll:
                // The popup gets a separate copy, so the current selection is only changed through
                // the listener below.
                List<SdkGuider> initialSelected = new ArrayList<>(1);
                if (ListUtil.isNotEmpty(selectedGuiders)) {
                    initialSelected.addAll(selectedGuiders);
                }
                final PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(initialSelected, true);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        // The listener stores the popup's list as-is, including an empty one,
                        // which clears the label.
                        selectedGuiders = guiders;
                        if (ListUtil.isNotEmpty(selectedGuiders)) {
                            // Each guider adds "name(jobNumber), ". For example, A with 01 and B
                            // with 02 give "A(01), B(02), ", and the delete below trims this to
                            // "A(01), B(02)".
                            StringBuilder sb = new StringBuilder(16 * 2);
                            for (SdkGuider guider : guiders) {
                                sb.append(guider.getName());
                                sb.append("(");
                                sb.append(guider.getJobNumber());
                                sb.append(")");
                                sb.append(',');
                                sb.append(" ");
                            }
                            // Removes the trailing ", " separator; each entry adds at least four
                            // characters, so the cut never runs past the start.
                            sb.delete(sb.length() - 2, sb.length());
                            guiderTv.setText(sb.toString());
                        } else {
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            case R.id.ok_btn:
                if (category == null) {
                    showToastRes(R.string.please_select_customer_level);
                    return;
                }

                SdkCustomerCategory currentCustomerCategory = customer.getSdkCustomerCategory();
                if (currentCustomerCategory != null) {
                    // compareTo returns -1 when the current level's discount is numerically
                    // smaller than the chosen level's, for example 90 against 95. In that case a
                    // warning dialog is shown, and only its onResult goes on to startPay.
                    if (currentCustomerCategory.getDiscount().compareTo(category.getDiscount()) == -1) {
                        BaseDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.current_discount_better));
                        dialogFragment.showInActivity((MainActivity) getActivity());
                        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirmed() {
                            }

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onResult(Intent extras) {
                                startPay();
                            }
                        });
                        // Returns here so that payment starts only from the dialog and not a
                        // second time below.
                        return;
                    }
                }
                startPay();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bus is registered before any request is sent, so the category response cannot arrive
        // before this fragment is subscribed.
        rootView = inflater.inflate(R.layout.fragment_customer_update, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        type = getArguments().getInt("type");
        needRefresh = getArguments().getBoolean("needRefresh");
        // Renewal mode only swaps the title, button and print-label texts; the payment flow is the
        // same.
        if (type == 1) {// 续费
            backTv.setText(R.string.customer_pay_to_renew);
            okBtn.setText(R.string.customer_confirm_renew);
            printTv.setText(R.string.customer_renew_print_after_renew);
        }


        // The pay methods are laid out as a horizontal strip.
        LinearLayoutManager payMethodRvLayoutManager = new LinearLayoutManager(getActivity());
        payMethodRvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(payMethodRvLayoutManager);

        payMethods.clear();
        RamStatic.getRechargePayMethods(BigDecimal.ONE, payMethods, true);
        // Both callbacks return true, so every selection and click is accepted; the chosen
        // position is read from the adapter later, in startPay.
        payMethodAdapter = new RechargePayMethodAdapter(payMethods, new RechargePayMethodAdapter.PayMethodSelectListener() {
            @Override
            public boolean onItemSelected(int payMethodPos) {
                return true;
            }

            @Override
            public boolean onItemClick(int payMethodPos) {
                return true;
            }
        });
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));

        // A tap stores the level and tells the adapter, which redraws to mark it as activated.
        upgradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                category = categories.get(position);
                categoryAdapter.setSelectedCategory(category);
            }
        });

        // The list stays empty until the category response sets the adapter in onHttpRespond.
        loadCustomerCategories();

        // Posted so the RecyclerView has laid out its first item before it is clicked; the click
        // selects the first pay method by default through the adapter's own handling.
        rootView.post(() -> clickFirstPayMethod());

        return rootView;
    }

    /**
     * Runs only when EvmeFenUtils has a config for the method's code; without one, the method
     * returns without showing anything.
     */
    private void payByThirdParty(BigDecimal amount) {
        ThirdPartyDrivePayConfig payConfig = EvmeFenUtils.getPayConfig(payMethod.getCode());
        if (payConfig != null) {
            showLoadingCancelable(true);
            EvmeFenUtils.startPay(amount, paymentUid, payConfig, new ResultCallback() {
                @Override
                public void error(final String info) {
                    hideLoading();
                    if (TextUtils.isEmpty(info)) {
                        showToastRes(R.string.online_pay_fail);
                    } else {
                        showToast(info);
                    }
                }

                // After the external payment succeeds, the upgrade itself is sent through
                // payByMethod with no scan code and with the loading dialog enabled.
                @Override
                public void success() {
                    hideLoading();
                    showToastRes(R.string.pay_success);
                    onlinePayCode = null;
                    autoPay = true;
                    payByMethod(null);
                }
            });
        }
    }

    /**
     * The cancel reply comes back under the onlinePayCancel tag, which onLoadingEvent registers
     * right after calling this method.
     */
    private void cancelOnlinePay() {

        if (AppSettings.enableZeroPrice) {
            OnlinePayApi.cancelPaymentRequest(null, paymentUid, payMethod.getCode(), tag);
        } else {
            OnlinePayApi.cancelOnlinePay(paymentUid, null, tag);
        }
    }

    /**
     * The loading message is hidden when the reply for this tag arrives, whether it is a success
     * or a business error.
     */
    private void loadCustomerCategories() {
        showLoadingMessageRes(R.string.get_customer_category);
        // The tag is the fragment tag plus a suffix; onHttpRespond matches it with contains.
        String tagGetCustomerCategories = tag + "getCustomerCategories";
        CustomerApi.queryCustomerCategories(tagGetCustomerCategories);
        addHandlerTag(tagGetCustomerCategories);
    }

    @NonNull
    private CustomerUpgrade buildUpgradeRequest() {
        CustomerUpgrade customerUpgrade = new CustomerUpgrade();
        customerUpgrade.setUid(AmountUtils.generateLongId());
        customerUpgrade.setCustomerUid(customer.getUid());
        final BigDecimal purchaseAmount = category.getPurchaseAmountOrZero();
        customerUpgrade.setUpgradePayAmount(purchaseAmount);
        customerUpgrade.setPayMethodCode(payMethod.getCode());
        customerUpgrade.setDatetime(cn.valririo.www.util.DateUtil.getCurrentDateTime());
        customerUpgrade.setCustomerCategoryUid(category.getUid());
        customerUpgrade.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        if (ListUtil.isNotEmpty(selectedGuiders)) {
            SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
            sdkSaleGuider.setGuiderUid(selectedGuiders.get(0).getUid());
            sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
            sdkSaleGuider.setAppendMode(0);
            customerUpgrade.setGuider(sdkSaleGuider);
        }
        return customerUpgrade;
    }

    /**
     * If the current cashier may not use this method, an authorization dialog opens. On success it
     * stores the verified cashier and calls this method again, so the check is repeated with that
     * cashier; cancelling drops the payment.
     */
    private void checkAndPay(SdkCustomerPayMethod payMethod, final String payCode) {
        boolean isAssign = CustomPayMethodAssignCashierDao.INSTANCE.isCashierAllowed(payMethod.getCode(), cashier);
        if (!isAssign) {
            String msg = getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName());
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstanceWithMsg(-1L, msg, getString(R.string.the_way_cashier_payment_auth));
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier verifiedCashier) {
                    cashier = verifiedCashier;
                    checkAndPay(payMethod, payCode);
                }
                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.showInFragment(CustomerUpgradeFragment.this);
            return;
        }

        String tagUpgradeCustomerCategory;
        Integer payMethodCode = payMethod.getCode();
        tagUpgradeCustomerCategory = tag + "upgradeCustomerCategory";
        // The default params are copied, so adding the DTO does not change the shared map.
        Map<String, Object> parameters = new HashMap<>(ApiConfig.defaultParams);
        parameters.put("payUpGradeCategoryDto", buildUpgradeRequest());
        // Codes 11 and 13, and general open-pay methods, go through the online-pay endpoints, with
        // the upgrade DTO sent as JSON extra data. All other methods post the DTO straight to
        // CustomerApi.payUpgradeCategory.
        if (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay()) {
            // special payment method
            if (AppSettings.enableZeroPrice) {
                String extraJson = JsonUtil.getInstance()
                        .toJson(parameters);
                DefaultRetryPolicy retryPolicy = ApiRequest.payRetryPolicy();
                OnlinePayApi.onlinePay(paymentUid, payCode, category.getPurchaseAmountOrZero(),
                        payMethodCode, null, "customerupgradecategory", extraJson, null, tagUpgradeCustomerCategory, retryPolicy);
            } else {
                String payName = payMethod.getName();
                String comPayApi = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                Logger2.info("DDDDDD url = " + comPayApi);
                Map<String, Object> paramMap2 = new HashMap<>(ApiConfig.defaultParams);
                // The payment id is sent as a string.
                String paymentId = "" + paymentUid;
                paramMap2.put("totalAmount", category.getPurchaseAmountOrZero());
                paramMap2.put("paymentId", paymentId);
                paramMap2.put("paymethod", payName);
                paramMap2.put("code", payCode);
                paramMap2.put("extraData", JsonUtil.getInstance().toJson(parameters));
                paramMap2.put("businessType", "customerupgradecategory");
                SdkCashier cashier = this.cashier;
                if (cashier != null) {
                    paramMap2.put("cashierNumber", cashier.getJobNumber());
                }
                paramMap2.put("remark", ClickGuard.getRemark());
                // The hand-built request carries the upgrade tag, so its reply reaches
                // onHttpRespond like the other routes.
                Request request = new ApiRequest<>(comPayApi, paramMap2, null, tagUpgradeCustomerCategory);
                request.setRetryPolicy(ApiRequest.payRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }
        } else {
            // other payment method
            CustomerApi.payUpgradeCategory(buildUpgradeRequest(), tagUpgradeCustomerCategory);
        }
        // The tag is registered on every route; without it, onHttpRespond would drop the reply.
        addHandlerTag(tagUpgradeCustomerCategory);

        // On the resume path autoPay is false, so no second dialog is stacked on the one already
        // showing.
        if (autoPay) {
            showLoadingDialog(payMethodCode,payMethod,tagUpgradeCustomerCategory);
        }
    }

    /**
     * Finds the pay method whose code matches the ticket's code in RamStatic.sdkPayMethods. When
     * the ticket is null or no code matches, payMethod is left unchanged.
     */
    private void updatePayMethodFromTicket(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int code = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                if (code == sdkCustomerPayMethod.getCode()) {
                    payMethod = sdkCustomerPayMethod;

                    Logger2.debug("dev", " sdkCustomerPayMethod name = " + payMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * Clicks the first item view, so the adapter's own selection logic marks it instead of the
     * selection being set directly.
     */
    private void clickFirstPayMethod() {
        if (payMethodRv != null) {
            View vh = payMethodRv.findViewHolderForAdapterPosition(0)
                    .itemView;
            vh.performClick();
        }
    }

    /**
     * Picks one of three routes. Codes in excludedPayCodes go to the payment equipment when the
     * build has third-party pay. Codes that EvmeFenUtils.isUnionPayErrorCode accepts go to
     * payByThirdParty. All others go to payByMethod with no scan code.
     */
    private void startPay() {
        // Uses the first selected position of the adapter as an index into payMethods.
        payMethod = payMethods.get(payMethodAdapter.getSelectedPositions().get(0));
        paymentUid = AmountUtils.generateLongId();
        final BigDecimal payAmount = category.getPurchaseAmountOrZero();

        Integer payMethodCode = payMethod.getCode();
        if (RamStatic.excludedPayCodes.contains(payMethodCode) && AppFlags.HAS_THIRD_PARTY_PAY) {
            PaymentEquipmentLauncher.startPayFromFragment(getActivity(), this, paymentUid + "", payAmount, payMethod, null, null, null, null);
        } else if (EvmeFenUtils.isUnionPayErrorCode(payMethod.getCode())) {
            payByThirdParty(payAmount);
        } else {
            onlinePayCode = null;
            autoPay = true;
            payByMethod(null);
        }
    }

    /**
     * QR-type methods, meaning codes 11 or 13 or general open pay, use dialog style 1 and all
     * others style 0. The cancel path passes code 1 and a null method, which gives style 0.
     */
    private void showLoadingDialog(int payMethodCode,SdkCustomerPayMethod payMethod,String tagUpgradeCustomerCategory) {
        boolean isQrPayment = (payMethodCode == 11 || payMethodCode == 13 || (payMethod != null && payMethod.isGeneralOpenPay()));
        int style = isQrPayment ? 1 : 0;
        loadingDialog = LoadingDialog.newInstance(tagUpgradeCustomerCategory,
                ResourceUtil.getStringRes(R.string.customer_upgrade),
                style, 10);
        loadingDialog.showInFragment(CustomerUpgradeFragment.this);
    }

    /**
     * An online method other than face pay that has no code yet opens the scanner, whose result
     * comes back under request code 12356 with the code. A group-pay method first fetches the
     * merged method for the code and replaces payMethod before sending. Any other method is sent
     * directly.
     */
    private void payByMethod(String payCode) {
        if (payMethod.isOnlinePayExcludeFacePay() && StringUtil2.isEmpty(payCode)) {
            startActivityForResult(new Intent(getActivity(), WaitOnlinePayScannerActivity.class), 12356);
        } else if (payMethod.isGroupPay()) {
            RamStatic.fetchMergedPayMethod(payCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                @Override
                public void success(SdkCustomerPayMethod result) {
                    payMethod = result;
                    checkAndPay(payMethod, payCode);
                }

                @Override
                public void error(String msg) {
                    showToast(msg);
                }
            });
        } else {
            checkAndPay(payMethod, payCode);
        }
    }

    /**
     * Called on every success path: the direct reply, finishUpgrade and cancel callback 4. It
     * updates the cashier's running data, queues a receipt or a NullPrinter job, and reports the
     * payment through CustomerApi.payByThirdParty.
     */
    private void finishPayment() {
        RamStatic.cashierData.updateCustomer(category.getPurchaseAmountOrZero(), payMethod);

        // The receipt is built with the login cashier and the type, so renewals and upgrades print
        // with their own type.
        if (printCb.isChecked()) {
            MemberUpgradeReceipt memberUpgradeReceipt = new MemberUpgradeReceipt(type, RamStatic.cashierData.getLoginCashier(), customer, category);
            memberUpgradeReceipt.setRechargeType(payMethod.getDisplayName());
            PrinterManager.getInstance()
                    .addJob(memberUpgradeReceipt);
        } else {
            // dummy printer
            if (payMethod.getCode() == 1) {
                NullPrinter nullPrinter = NullPrinter.getInstance();
                PrinterManager.getInstance()
                        .addJob(nullPrinter);
            }
        }

        CustomerApi.payByThirdParty(category.getPurchaseAmountOrZero(), payMethod, paymentUid, "会员付费升级");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK scan continues; the scanned code is kept in onlinePayCode so that
        // handleFragmentPayResult receives it later.
        if (requestCode == 12356) {
            if (resultCode == Activity.RESULT_OK) {
                String payCode = data.getStringExtra("code");
                onlinePayCode = payCode;
                autoPay = true;
                payByMethod(payCode);
            }
        } else if (requestCode == 16841) {
            Logger2.info("resultCode = " + resultCode);
            ThirdPayResult payResult = data == null ? null : (ThirdPayResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                // A count of 0 counts as success: the ticket's method replaces payMethod and the
                // upgrade request is sent.
                if (payResult.getCount() == 0) {

                    showToastRes(R.string.pay_success);
                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");

                    updatePayMethodFromTicket(sdkTicketPayment);
                    //支付成功
                    onlinePayCode = null;
                    autoPay = true;
                    payByMethod(null);

                } else {
                    String errInfo = payResult.getCode();
                    // A count of 1 on that app type shows a choice. Cancel, labelled as pay
                    // success, sends the upgrade as paid. OK restarts the equipment payment with a
                    // new uid and passes the first payment's pay uid as payNo.
                    if (payResult.getCount() == 1 && AppSettings.appType.equals("centerm")) {
                        okBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(payResult.getCode());
                                dialogFragment.setCancelText(getString(R.string.pay_success));
                                dialogFragment.setOkText(getString(R.string.continue_buy_product));
                                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirmed() {
                                    }

                                    @Override
                                    public void onCancelled() {
                                        SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                        updatePayMethodFromTicket(sdkTicketPayment);
                                        //支付成功
                                        onlinePayCode = null;
                                        autoPay = true;
                                        payByMethod(null);
                                    }

                                    @Override
                                    public void onResult(Intent extras) {
                                        paymentUid = AmountUtils.generateLongId();
                                        List<SdkThirdPartyPayment> thirdPartyPayments = payResult.getPayments();
                                        String payNo = thirdPartyPayments.get(0).getPayUid();

                                        final BigDecimal payAmount = category.getPurchaseAmountOrZero();
                                        PaymentEquipmentLauncher.startPayFromFragment(getActivity(), CustomerUpgradeFragment.this, paymentUid + "",
                                                payAmount, payMethod, null, null, null, payNo);
                                    }
                                });
                                dialogFragment.showInFragment(CustomerUpgradeFragment.this);
                            }
                        });
                    } else {
                        // For any other count, the error code from the result is shown, or a
                        // generic failure text when it is null.
                        if (errInfo == null) {
                            showToastRes(R.string.pay_fail);
                        } else {
                            showToast(errInfo);
                        }
                    }
                }

            } else if (payResult != null) {
                showToast(payResult.getCode());
            }
        }
    }

    /**
     * Keeps a reference to the fragment's list rather than a copy, and marks the selected row by
     * object identity.
     */
    class CategoryAdapter extends BaseAdapter {
        private SdkCustomerCategory selectedCategory;
        private List<SdkCustomerCategory> categories;

        public CategoryAdapter(List<SdkCustomerCategory> categories) {
            this.categories = categories;
        }

        public void setSelectedCategory(SdkCustomerCategory selectedCategory) {
            this.selectedCategory = selectedCategory;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row, and keeps its view holder in the row's tag.
            if (null == convertView) {
                Context context = parent.getContext();
                convertView = View.inflate(context, R.layout.item_customer_update, null);
            }
            CategoryViewHolder viewHolder = (CategoryViewHolder) convertView.getTag();
            if (null == viewHolder) {
                viewHolder = new CategoryViewHolder(convertView);
            }

            SdkCustomerCategory category = categories.get(position);
            // The holder starts with uid -1, so a new holder is always bound. A recycled row that
            // already shows the same level skips rebinding, which also skips the rule query in
            // bind.
            if (viewHolder.uid != category.getUid()) {
                viewHolder.bind(category);
                convertView.setTag(viewHolder);
            }

            // Identity works because the selected level comes from the same list the rows come
            // from.
            if (selectedCategory != null && selectedCategory == category) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's text views together with the uid of the level last bound into them.
     */
    class CategoryViewHolder {
        private final TextView levelTv;
        private final TextView discountTv;
        private final TextView priceTv;
        private final TextView expireDateTv;
        private long uid = -1;

        CategoryViewHolder(View rootView) {
            this.levelTv = (TextView) rootView.findViewById(R.id.level_tv);
            this.discountTv = (TextView) rootView.findViewById(R.id.discount_tv);
            this.priceTv = (TextView) rootView.findViewById(R.id.price_tv);
            this.expireDateTv = (TextView) rootView.findViewById(R.id.expire_date_tv);
        }

        void bind(SdkCustomerCategory customerCategory) {
            levelTv.setText(customerCategory.getName());
            // A null discount shows "100" and a null purchase amount shows "0".
            if (customerCategory.getDiscount() != null) {
                discountTv.setText(customerCategory.getDiscount().toPlainString());
            } else {
                discountTv.setText("100");
            }
            if (customerCategory.getPurchaseAmount() != null) {
                priceTv.setText(customerCategory.getPurchaseAmount().toPlainString());
            } else {
                priceTv.setText("0");
            }
            uid = customerCategory.getUid();

            // Reads the auto-upgrade rules for this level from the local database. The first
            // rule's days fill the reminder text; without rules or days, the null_str resource is
            // shown.
            List<SdkAutoUpgradeRule> autoUpgradeRules = AutoUpgradeRuleDao.getInstance().queryRules("categoryUid=?", new String[]{customerCategory.getUid() + ""});
            if (ListUtil.isNotEmpty(autoUpgradeRules) && autoUpgradeRules.get(0).getDays() != null) {
                expireDateTv.setText(getString(R.string.reminder_day, autoUpgradeRules.get(0).getDays()));
            } else {
                expireDateTv.setText(getString(R.string.null_str));
            }
        }
    }

    /**
     * Replies whose tag was never registered are ignored. The cancel tag is matched exactly, and
     * the other tags are matched with contains.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!handlerTags.contains(tag)) {
            return;
        }
        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "onlinePayCancel")) {
                // Only the cancel tag is removed here; the other tags stay registered.
                handlerTags.remove(tag);
                // In zero-price mode, the shared Kotlin handler decides from the cancel reply
                // whether to resume with the code or to finish the upgrade.
                if (AppSettings.enableZeroPrice) {
                    OnlinePayKt.handleFragmentPayResult(CustomerUpgradeFragment.this,
                            apiRespondData,
                            tag,
                            1,
                            onlinePayCode,
                            payCode -> resumeOnlinePay(payCode),
                            () -> {
                                return finishUpgrade();
                            });
                } else {
                    // Otherwise a LoadingEvent is built: status 3 with an already-paid text when
                    // isPayed is true, and status 1 with an already-cancelled text in all other
                    // cases. Its tag is only set while loadingDialog exists.
                    SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                    Logger2.info("cancelResult = " + cancelResult);
                    LoadingEvent loadingEvent = new LoadingEvent();
                    if (cancelResult != null) {
                        if (cancelResult.isPayed()) {
                            if (loadingDialog != null) {
                                loadingEvent.setTag(tag);
                                loadingEvent.setStatus(3);
                                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_success_already));
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingEvent.setTag(tag);
                                loadingEvent.setStatus(1);
                                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_cancel_already));
                            }
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                        }
                    }

                    // While the fragment is not resumed, the event is kept in pendingBusEvent
                    // instead of being posted.
                    if (resumed) {
                        BusProvider.getInstance()
                                .post(loadingEvent);
                    } else {
                        pendingBusEvent = loadingEvent;
                    }
                }
            } else if (tag.contains(this.tag + "getCustomerCategories")) {
                hideLoading();
                // Levels with payUpgrade other than 1 are removed. In upgrade mode (type 0) the
                // customer's current level is removed by uid. For example, a customer at level uid
                // 5 loses level 5 from the list when type is 0, but keeps it when type is 1.
                SdkCustomerCategory[] sdkCustomerCategories = (SdkCustomerCategory[]) apiRespondData.getResult();
                List<SdkCustomerCategory> list = Arrays.asList(sdkCustomerCategories);
                // categories is cleared first, so a second response does not add the same levels
                // again.
                categories.clear();
                categories.addAll(list);

                Iterator<SdkCustomerCategory> iterator = categories.iterator();
                while (iterator.hasNext()) {
                    SdkCustomerCategory category = iterator.next();
                    // 排除未开通升级的等级
                    if (category.getPayUpgrade() != 1 || (type == 0 && customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() == category.getUid())) {
                        iterator.remove();
                    }
                }
                // A new adapter is built for each reply, over the filtered list.
                categoryAdapter = new CategoryAdapter(categories);
                upgradeList.setAdapter(categoryAdapter);
            } else if (tag.contains(this.tag + "upgradeCustomerCategory")) {
                // Zero-price QR-type payments are resolved by the shared handler with mode 0.
                // Every other success counts the upgrade as paid right away.
                Integer payMethodCode = payMethod.getCode();
                if (AppSettings.enableZeroPrice && (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay())) {
                    OnlinePayKt.handleFragmentPayResult(CustomerUpgradeFragment.this,
                            apiRespondData,
                            tag,
                            0,
                            onlinePayCode,
                            payCode -> resumeOnlinePay(payCode),
                            () -> {
                                return finishUpgrade();
                            });
                } else {

                    finishPayment();
                    int successMsgId = (type == 1) ? R.string.customer_renew_success : R.string.customer_upgrade_success;
                    OnlinePayKt.showFragmentSuccess(CustomerUpgradeFragment.this,
                            tag,
                            successMsgId);

                }
            } else if (tag.equals(this.tag + "searchCustomers")) {
                // The refreshed customer replaces the selling customer only when a customer is
                // already set, and a CustomerEvent of type 7 announces it.
                hideLoading();
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();

                SellingData sellingData = RamStatic.session.sellingData;
                if (sellingData.customer != null) {
                    sellingData.customer = sdkCustomer;

                    CustomerEvent customerEvent = new CustomerEvent();
                    customerEvent.setType(7);
                    customerEvent.setSdkCustomer(sdkCustomer);
                    BusProvider.getInstance()
                            .post(customerEvent);
                }

                // While not resumed, the exit is recorded in activityStarted instead of popping
                // the screen.
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            }

        } else {
            // Network failures close both the loading message and the dialog, then warn by dialog
            // when resumed or by toast otherwise. The return skips the tag-specific handling.
            if (apiRespondData.getVolleyError() != null) {
                hideLoading();
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (resumed) {
                    BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onResult(Intent extras) {

                        }
                    });
                    dialogFragment.showInFragment(CustomerUpgradeFragment.this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
                return;
            }

            if (tag.contains(this.tag + "getCustomerCategories")) {
                hideLoading();
            } else if (tag.contains(this.tag + "upgradeCustomerCategory")) {
                // A failed upgrade gets a new paymentUid, so the next attempt does not reuse the
                // failed id.
                paymentUid = AmountUtils.generateLongId();
                OnlinePayKt.showFragmentError(CustomerUpgradeFragment.this, tag, apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Handles callbacks from the loading dialogs, keyed by the tag each dialog was created with.
     */
    @Subscribe
    public void onLoadingEvent(final LoadingEvent loadingEvent) {
        String loadingEventTag = loadingEvent.getTag();
        // Matches any tag containing the upgrade suffix, including the one posted by cancel
        // callback 4.
        if (loadingEventTag.contains("upgradeCustomerCategory")) {
            // Callback 1 either re-fetches the customer when needRefresh is set, or leaves the
            // screen and then posts a CustomerEvent of type 14.
            if (loadingEvent.getCallBackCode() == 1) {
                if (needRefresh) {
                    showLoading();
                    CustomerApi.queryCustomerByUidSync(customer.getUid() + "", tag + "searchCustomers");
                    addHandlerTag(tag + "searchCustomers");
                    // This return also skips the actionCode check below.
                    return;
                } else {
                    if (resumed) {
                        getActivity().onBackPressed();
                    } else {
                        activityStarted = true;
                    }
                    CustomerEvent customerEvent = new CustomerEvent();
                    customerEvent.setType(14);
                    BusProvider.getInstance()
                            .post(customerEvent);
                }
            }
            // Action 1 replaces the dialog with a cancel dialog, then sends the cancel request and
            // registers its tag.
            if (loadingEvent.getActionCode() == 1) {
                loadingDialog = LoadingDialog.newWithTagMessage(tag + "onlinePayCancel", ResourceUtil.getStringRes(R.string.cancel));
                loadingDialog.showInFragment(CustomerUpgradeFragment.this);
                cancelOnlinePay();
                addHandlerTag(tag + "onlinePayCancel");
            }
        } else if (loadingEventTag.equals(tag + "onlinePayCancel")) {
            Logger2.info("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            int callBackCode = loadingEvent.getCallBackCode();
            // Callback 1 makes a new paymentUid for the next attempt; callback 2 does nothing.
            if (callBackCode == 1) {
                paymentUid = AmountUtils.generateLongId();
            } else if (callBackCode == 2) {

            } else if (callBackCode == 4) {
                if (resumed) {
                    showLoadingDialog(1, null, tag + "upgradeCustomerCategory");
                    finishPayment();
                    LoadingEvent loading = new LoadingEvent();
                    loading.setTag(tag + "upgradeCustomerCategory");
                    loading.setStatus(1);
                    loading.setType(0);
                    String msg = ResourceUtil.getStringRes(R.string.customer_upgrade_success);
                    if (type == 1) {
                        msg = ResourceUtil.getStringRes(R.string.customer_renew_success);
                    }
                    loading.setMsg(msg);
                    BusProvider.getInstance()
                            .post(loading);
                } else {
                    pendingBusEvent = loadingEvent;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
