/*
 * Lets a cashier look up unactivated prepaid cards by number, collect them into a selection and
 * sell the whole selection in one batch through a chosen payment method. Card numbers come from
 * the keyword field, a camera scan, bus input events or a USB card reader. queryCard checks each
 * number against the server and the local rule table before adding the card to cardList and
 * selectedCards. confirmBuy starts payment through external payment equipment, the EvmeFenUtils
 * online-pay helper or doPay, which may merge a group method and then hands off to payWithMethod.
 * Results come back through onActivityResult or the bus handler onHttpRespond, and both end in
 * onPaySuccess, which records the sale, prints and leaves the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.prepaidCard;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.card.UsbCardReaderManager;
import app.db.CustomPayMethodAssignCashierDao;
import app.db.PrepaidCardRuleDao;
import app.adyen.PayEntry;
import app.adyen.PaymentEquipmentLauncher;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.response.EvmeFenUtils;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.ui.ResourceUtil;
import com.squareup.otto.Subscribe;
import flags.AppFlags;
import log.Logger2;
import app.jalsazo.CustomerApi;
import cn.valririo.www.util.JsonUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.PrepaidCardReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.PrepaidCardInfo;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields used below such as rootView, tag, handlerTags, needsCardRead and cardReadStopped are not
 * declared in this class and come from BaseFragment, as do helpers like showLoading, showToast and
 * registerBus.
 */
public class PrepaidCardFragment extends BaseFragment {
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.scan_mode_ib)
    ImageButton scanModeIb;
    @BindView(R.id.prepaid_card_list)
    ListView prepaidCardList;
    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.card_number_tv)
    TextView cardNumberTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.prepaid_card_ll)
    LinearLayout prepaidCardLl;
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.back_tv)
    TextView backTv;

    /**
     * Order id shared by every payment path: the equipment launcher, EvmeFenUtils.startPay and
     * CustomerApi.payByThirdParty. It is regenerated at each confirmation, again in
     * payWithMethod's online branch and again on a centerm retry, so those calls may see different
     * values.
     */
    private long payTimestamp;
    private final String searchTimerTag = "timer-search";
    /**
     * Guider picked in the popup selector; its uid goes into the request as guiderUid, with 0 when
     * none is chosen, and it is also printed on the receipt.
     */
    private SdkGuider guider;

    private PayMethodAdapter payMethodAdapter;
    /**
     * Method in use for the current purchase. confirmBuy sets it from the first selected item, a
     * group merge or updatePayMethod may replace it, and onHttpRespond and printReceipt read it
     * later.
     */
    private SdkCustomerPayMethod payMethod;
    /**
     * Cards chosen for purchase, always a subset of cardList; membership is tested by object
     * identity in the adapter and by equals in the list click handler.
     */
    private List<PrepaidCard> selectedCards = new ArrayList<>();
    /**
     * Selection list shared with PayMethodAdapter; onCreateView seeds it with one NULL entry, and
     * confirmBuy reads only index 0.
     */
    private ArrayList<PayEntry> payMethodItems = new ArrayList<>(1);
    /**
     * Methods shown in the horizontal list; when it is empty confirmBuy refuses to proceed.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);
    /**
     * Code returned by WaitOnlinePayScannerActivity; every path that calls doPay(null) clears it
     * first.
     */
    private String authCode = null;
    /**
     * True when the cashier holds the given authority; keyboard input on the keyword field is then
     * switched off.
     */
    private boolean isScanMode = false;
    /**
     * Card reader started in onCreateView and stopped in onDestroyView; input it delivers is
     * handled in onKeyboardEvent.
     */
    private UsbCardReaderManager searchTimer;
    /**
     * Time in milliseconds of the last accepted type-1 input event, used to drop repeats that
     * arrive within 500 ms.
     */
    private long lastInputTime = 0;
    /**
     * Rebuilt and reattached each time queryCard adds a card.
     */
    PrepaidCardAdapter cardAdapter;
    /**
     * Cards found so far, newest first, because queryCard inserts at index 0.
     */
    List<PrepaidCard> cardList = new ArrayList<>();
    /**
     * Shown only for the direct batch-activation request and dismissed in onHttpRespond on either
     * outcome.
     */
    private LoadingDialog loadingDialog;
    /**
     * Cashier whose uid is sent with the purchase; an authorization dialog can swap it for another
     * verified cashier for the rest of this fragment's life.
     */
    private SdkCashier cashier;

    /**
     * If no pay config exists for the method's code, this returns without a toast and leaves the
     * purchase unstarted. Otherwise it runs the online payment for the given amount and, on
     * success, continues into doPay(null) so the cards are activated on the server.
     */
    private void payOnline(BigDecimal balance) {
        ThirdPartyDrivePayConfig thirdPartyDrivePayConfig = EvmeFenUtils.getPayConfig(payMethod.getCode());
        if (thirdPartyDrivePayConfig == null) {
            return;
        }

        showLoadingCancelable(true);
        EvmeFenUtils.startPay(balance, payTimestamp, thirdPartyDrivePayConfig, new ResultCallback() {
            @Override
            public void error(String code) {
                PrepaidCardFragment.this.hideLoading();
                // An empty error code falls back to the generic failure string; any other code is
                // shown to the user as it is.
                if (TextUtils.isEmpty(code)) {
                    showToastRes(R.string.online_pay_fail);
                } else {
                    showToast(code);
                }
            }

            @Override
            public void success() {
                PrepaidCardFragment.this.hideLoading();
                showToastRes(R.string.pay_success);
                // Clears any earlier scanned code so doPay does not mix it with this completed
                // payment.
                PrepaidCardFragment.this.authCode = null;
                doPay(null);
            }
        });
    }


    /**
     * Three routes lead from here. An online method without a code first opens the scanner under
     * request 12356, and onActivityResult calls back in with the scanned code. A group method is
     * first resolved into its merged method, and anything else goes straight to payWithMethod.
     */
    private void doPay(String onlinePayCode) {
        // Once a scanned code is present this check passes, which stops the scanner loop.
        if (payMethod.isOnlinePayExcludeFacePay() && StringUtil2.isEmpty(onlinePayCode)) {
            Intent intent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
            startActivityForResult(intent, 12356);
            return;
        }
        // On a merge error only a toast is shown and the purchase stops. On success the merged
        // method replaces payMethod, so later steps such as printing use the merged method.
        if (payMethod.isGroupPay()) {
            RamStatic.fetchMergedPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                @Override
                public void success(SdkCustomerPayMethod sdkCustomerPayMethod) {
                    payMethod = sdkCustomerPayMethod;
                    payWithMethod(payMethod, onlinePayCode);
                }

                @Override
                public void error(String msg) {
                    PrepaidCardFragment.this.showToast(msg);
                }
            });
        } else {
            payWithMethod(payMethod, onlinePayCode);
        }
    }

    /**
     * Permission is checked first; if the cashier is not allowed, an auth dialog is shown, and a
     * verified cashier replaces the current one before this method runs again with the same
     * arguments. Cancelling drops the purchase. After that the request map is built, and the
     * method either goes to PayActivity for online payment or posts the batch activation directly.
     */
    private void  payWithMethod(final SdkCustomerPayMethod method, String onlinePayCode) {
        //检查当前收银员是否有支付权限
        if (!CustomPayMethodAssignCashierDao.INSTANCE.isCashierAllowed(method.getCode(), cashier)) {
            AuthDialogFragment dialog = AuthDialogFragment.newInstanceWithMsg(-1L,
                    getString(R.string.current_cashier_not_allow_payment, method.getDisplayName()), getString(R.string.the_way_cashier_payment_auth));
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier verifiedCashier) {
                    cashier = verifiedCashier;
                    payWithMethod(method, onlinePayCode);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.showInFragment(this);
            return;
        }
        // The real code is always sent as payMethodRealCode, while payMethodCode carries the API
        // name except for code 13.
        Integer realPayCode = method.getCode();
        // Starts from a copy of the shared common parameters so the puts below do not change
        // ApiConfig.commonParams.
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);

        long guiderUid = guider != null ? guider.getUid() : 0L;
        String payMethodCode = method.getApiName();
        if (realPayCode == 13) {
            payMethodCode = "微信";
        }
        List<PrepaidCardInfo> activateCardInfos = new ArrayList<>();
        // Each selected card gets a fresh long id, its uid and its rule's sell price, so three
        // selected cards produce three entries.
        for (PrepaidCard card : selectedCards) {
            PrepaidCardInfo info = new PrepaidCardInfo(AmountUtils.generateLongId(), card.getUid(), card.getSdkPrepaidCardRule().getSellPrice());
            activateCardInfos.add(info);
        }
        data.put("activateCardInfos", activateCardInfos);
        data.put("cashierUid", cashier.getUid());
        data.put("payMethodCode", payMethodCode);
        data.put("guiderUid", guiderUid);
        data.put("payMethodRealCode", realPayCode);
        // The online branch does not post the request itself: the whole map is sent to PayActivity
        // as JSON extra data under the batchactivatecard business type. The result returns under
        // request 6030.
        if (method.isOnlinePayExcludeFacePay()) {
            AppLogger.getInstance().logMessage(tag, "startOnlinePay onlinePayCode = " + onlinePayCode);
            //跳转到pay界面
            Intent intent = new Intent(getContext(), PayActivity.class);
            String jobNumber = cashier != null ? cashier.getJobNumber() : null;
            // A new id is made here, so the online order does not reuse the id set in confirmBuy.
            payTimestamp = AmountUtils.generateLongId();
            PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, method, payTimestamp, getTotalPrice(), null,
                    jobNumber);
            paymentPayRequest.setExtraData(JsonUtil.getGson().toJson(data));
            paymentPayRequest.setBusinessType("batchactivatecard");
            paymentPayRequest.setAllowForceCheckout(false);
            intent.putExtra("paymentPayRequest", paymentPayRequest);
            startActivityForResult(intent, 6030);
        } else {
            // This local tag hides the field tag. The buyPrepaidCard suffix is what onHttpRespond
            // looks for to recognize this response.
            String tag = this.tag + "buyPrepaidCard";
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.buy_prepaid_card));
            loadingDialog.showInFragment(this);

            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/batchActivateCard");
            Logger2.debug("dev", "other url = " + url);
            ApiRequest request = new ApiRequest(url, data, null, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            // Registering the tag lets onHttpRespond pick this response off the bus; responses
            // under other tags are ignored there.
            addHandlerTag(tag);
            ManagerApp.getRequestQueue().add(request);
        }
    }


    /**
     * Maps the payment returned by the equipment to the first method in RamStatic.sdkPayMethods
     * with the same code. A null payment or no match leaves payMethod as it was.
     */
    private void updatePayMethod(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int payMethodCode = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                if (payMethodCode == sdkCustomerPayMethod.getCode()) {
                    payMethod = sdkCustomerPayMethod;
                    Logger2.debug("dev", " sdkCustomerPayMethod name = " + payMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * Sums sell prices over the current selection and skips cards without a rule, so an empty
     * selection gives zero. Two cards at 50 and 30 give 80. The sum is recomputed on each call, so
     * it always follows the latest selection.
     */
    private BigDecimal getTotalPrice() {
        BigDecimal amount = BigDecimal.ZERO;
        for (PrepaidCard selectedCard : selectedCards) {
            SdkPrepaidCardRule rule = selectedCard.getSdkPrepaidCardRule();
            if (rule != null) {
                amount = amount.add(rule.getSellPrice());
            }
        }
        return amount;
    }

    /**
     * The order is to record the payment in cashier data, print, notify CustomerApi and then show
     * the success dialog. Each dialog outcome calls onBackPressed, so the fragment closes however
     * the dialog ends. printReceipt reads the payMethod field, not this parameter.
     */
    private void onPaySuccess(SdkCustomerPayMethod payMethod) {
        RamStatic.cashierData.savePrepaidCardPayments(payMethod, getTotalPrice());
        printReceipt();
        CustomerApi.payByThirdParty(getTotalPrice(), payMethod, payTimestamp, "预付卡购买");
        showWarningDialog(getString(R.string.buy_prepaid_card_success), true, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                requireActivity().onBackPressed();
            }

            @Override
            public void onConfirmed() {
                requireActivity().onBackPressed();
            }

            @Override
            public void onCancelled() {
                requireActivity().onBackPressed();
            }
        });
    }

    /**
     * Guards first: no methods loaded, or no card selected, each ends with a toast. The
     * confirmation message shows the count and the formatted total, for example "2" and the
     * currency symbol followed by 80 for two cards selling at 50 and 30. Only onResult starts
     * payment; the other two callbacks do nothing.
     */
    private void confirmBuy() {
        if (payMethods.size() == 0) {
            showToastRes(R.string.payment_null_toast);
            return;
        }
        if (ListUtil.isNotEmpty(selectedCards)) {
            String message = getString(R.string.prepaidcard_confirm_msg, "" + selectedCards.size(), DeviceUtil.currencySymbol + AmountUtils.formatDefault(getTotalPrice()));
            WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessage(getString(R.string.prepaidcard_confirm_again), message);
            dialog.setOkText(getString(R.string.pay_and_buy));
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    // A fresh order id is made for each confirmation, so a second attempt after a
                    // failure never reuses the first id.
                    payTimestamp = AmountUtils.generateLongId();
                    payMethod = payMethodItems.get(0).getPayMethod();
                    Integer realPayCode = payMethod.getCode();
                    // these codes are paid on the external payment equipment when it is enabled
                    if (realPayCode == 3 || RamStatic.excludedPayCodes.contains(realPayCode)) {
                        // When the flag is off, these codes fall through to the online-pay check
                        // and doPay like any other method.
                        if (AppFlags.HAS_THIRD_PARTY_PAY) {
                            PaymentEquipmentLauncher.startPayFromFragment(getActivity(), PrepaidCardFragment.this, payTimestamp + "", getTotalPrice(), payMethod,
                                    null, null, null, null);
                            return;
                        }
                    }
                    // A true result sends the total through payOnline; every other code continues
                    // with doPay(null) and no scanned code.
                    if (EvmeFenUtils.isUnionPayErrorCode(realPayCode)) {
                        payOnline(getTotalPrice());
                    } else {
                        doPay(null);
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                }
            });
            dialog.showInFragment(this);
        } else {
            showToastRes(R.string.pls_choose_prepaid_card);
        }
    }

    /**
     * With the box checked, a receipt listing the selected cards, the method's display name and
     * the guider is printed. With it unchecked, NullPrinter is sent to the printer only for method
     * code 1, and nothing is printed for other codes.
     */
    private void printReceipt() {
        if (printCb.isChecked()) {
            String payMethodStr = payMethod.getDisplayName();
            PrepaidCardReceipt receipt = new PrepaidCardReceipt(RamStatic.cashierData, selectedCards, payMethodStr);
            receipt.setGuider(guider);
            PrinterManager.getInstance().print(receipt);
        } else {
            if (payMethod.getCode() == 1) {
                NullPrinter printer = NullPrinter.getInstance();
                PrinterManager.getInstance().print(printer);
            }
        }
    }


    public static final PrepaidCardFragment newInstance() {
        return new PrepaidCardFragment();
    }

    /**
     * The cashier is taken from RamStatic.cashierData through deepCopy when the fragment is
     * constructed, not when its view is built.
     */
    public PrepaidCardFragment() {
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Each click id calls one action; print_tv goes through performClick so the checkbox toggles
     * as if it had been tapped.
     */
    @OnClick({R.id.scan_mode_ib, R.id.search_btn, R.id.clear_ib, R.id.back_tv, R.id.ok_tv, R.id.guider_ll,R.id.print_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_mode_ib:
                // The QR fragment is added only if permission is granted and the fragment is still
                // active; a refusal does nothing.
                ResourceUtil.checkCamera((BaseActivity) getActivity(), new ResultCallback() {
                    @Override
                    public void success() {
                        if (isActive()) {
                            QrCodeFragment qrCodeFragment = QrCodeFragment.newInstance(3);
                            addContent(qrCodeFragment);
                        }
                    }


                    @Override
                    public void error(String msg) {

                    }
                });

                break;
            case R.id.search_btn:
                searchCard();
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                keywordEt.requestFocus();
                break;
            case R.id.back_tv:
                requireActivity().onBackPressed();
                break;
            case R.id.guider_ll:
                // The popup opens with the current guider preselected. The listener keeps only the
                // first guider returned, and an empty result clears the guider and its label.
                List<SdkGuider> selectedGuiders = new ArrayList<>(1);
                if (null != guider) {
                    selectedGuiders.add(guider);
                }
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(selectedGuiders, true);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        if (ListUtil.isNotEmpty(guiders)) {
                            guider = guiders.get(0);
                            StringBuilder guiderText = new StringBuilder(16);
                            // The label reads as name followed by the job number in brackets, such
                            // as Ann(007).
                            guiderText.append(guider.getName()).append("(").append(guider.getJobNumber()).append(")");
                            guiderTv.setText(guiderText.toString());
                        } else {
                            guider = null;
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
                break;
            case R.id.ok_ll:
                confirmBuy();
                break;
            case R.id.ok_tv:
                confirmBuy();
                break;
            case R.id.print_tv:
                printCb.performClick();
                break;

        }
    }


    /**
     * Binding and bus registration come before the list setup; registration lets onHttpRespond and
     * onKeyboardEvent receive events. Pay methods are loaded for an amount of one, and the adapter
     * callbacks always allow selection.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_prepaid_card, container, false);
        ButterKnife.bind(PrepaidCardFragment.this, rootView);
        registerBus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(layoutManager);
        payMethods.clear();
        RamStatic.getRechargePayMethods(BigDecimal.ONE, payMethods, false);
        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemSelectListener() {
            @Override
            public boolean canSelectItem(int position) {
                return true;
            }

            @Override
            public boolean onItemClick(int position) {
                return true;
            }
        });
        // Seeding one NULL entry means payMethodItems.get(0) exists in confirmBuy even before a
        // method is tapped.
        payMethodItems.add(new PayEntry(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1));
        payMethodAdapter.setSelectedItems(payMethodItems);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));
        amountTv.setText(DeviceUtil.currencySymbol + "0");
        cardNumberTv.setText("0");

        // Posting defers this until after layout, so the view holder for position 0 exists when it
        // is clicked. The print box starts checked and the first pay method starts selected.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);

                if (payMethods.size() > 0) {
                    payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
                } else {
                    showToastRes(R.string.payment_null_toast);
                }
            }
        });
        // Turns on the base fragment's card-read handling; the reader started below feeds
        // onKeyboardEvent.
        needsCardRead = true;
        searchTimer = new UsbCardReaderManager();
        searchTimer.startRead2();
        // TYPE_NULL keeps the soft keyboard from opening, so text reaches the field only from the
        // reader, the scanner or setText.
        isScanMode = RamStatic.hasCashierAuth(1356752201808131018L);
        if (isScanMode) {
            keywordEt.setInputType(InputType.TYPE_NULL);
        }
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL covers an Enter key from a hardware keyboard or reader, so scanned
                // input ending in Enter also searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    searchCard();
                    return true;
                }
                return false;
            }
        });
        // Tapping a row toggles it in and out of the selection; the total and count are refreshed,
        // and notifyDataSetChanged redraws each row's activated state.
        prepaidCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PrepaidCard card = cardList.get(position);
                if (selectedCards.contains(card)) {
                    selectedCards.remove(card);
                } else {
                    selectedCards.add(card);
                }
                amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(getTotalPrice()));
                cardNumberTv.setText("" + selectedCards.size());
                cardAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    /**
     * Three request codes are handled: 12356 from the scanner, 6030 from PayActivity and 16841,
     * which carries a ThirdPayResult under payResultData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned code is stored and passed to doPay; because it is no longer empty, doPay
        // goes on past the scanner step.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            String authCode = data.getStringExtra("code");
            this.authCode = authCode;
            doPay(authCode);

        } else if (requestCode == 6030) {
            // Only RESULT_OK counts; the method is read back from the request inside the response,
            // not from the payMethod field.
            AppLogger.getInstance().logMessage(tag + "PayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                SdkCustomerPayMethod payMethod = paymentPayResponse.getPaymentPayRequest().getPayMethod();
                onPaySuccess(payMethod);
            }
        }

        // This check is not part of the else-if chain above, so 16841 is tested after the first
        // two codes.
        if (requestCode == 16841) {
            Logger2.info("resultCode = " + resultCode);
            // A null intent gives a null result here; only a non-null result produces a message in
            // the non-OK branch.
            ThirdPayResult payResult = data == null ? null : (ThirdPayResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                // A count of 0 maps the returned pay_type to a local method, clears the scanned
                // code and goes through doPay to activate the cards.
                if (payResult.getCount() == 0) { // 支付成功
                    showToastRes(R.string.pay_success);
                    SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    updatePayMethod(payment);
                    this.authCode = null;
                    doPay(null);
                } else if (payResult.getCount() == 1 && AppSettings.appType.equals("centerm")) {
                    // With a count of 1 on the centerm app type, a dialog is posted through okTv
                    // so it opens after this callback returns. It offers either starting the
                    // equipment payment again or going ahead as on success.
                    okTv.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment dialog = WarningDialogFragment.withMessage(payResult.getCode());
                            dialog.setCancelText(getString(R.string.pay_success));
                            dialog.setOkText(getString(R.string.continue_buy_product));
                            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent data) {

                                    // The retry uses a new order id and passes the payUid of the
                                    // first returned payment.
                                    payTimestamp = AmountUtils.generateLongId();
                                    String payUid = payResult.getPayments().get(0).getPayUid();
                                    PaymentEquipmentLauncher.startPayFromFragment(getActivity(), PrepaidCardFragment.this, payTimestamp + "", getTotalPrice(), payMethod,
                                            null, null, null, payUid);
                                }

                                @Override
                                public void onConfirmed() {
                                    // Reads the same pay_type extra as the success path and
                                    // continues with doPay.
                                    SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    updatePayMethod(payment);
                                    PrepaidCardFragment.this.authCode = null;
                                    doPay(null);
                                }

                                @Override
                                public void onCancelled() {

                                }
                            });
                            dialog.showInFragment(PrepaidCardFragment.this);
                        }
                    });
                } else {
                    // Other counts show the result's code when present, or else the generic
                    // failure text.
                    String errorMsg = payResult.getCode();
                    if (errorMsg != null) {
                        showToast(errorMsg);
                    } else {
                        showToastRes(R.string.pay_fail);
                    }
                }
            } else if (payResult != null) {
                // A cancelled or failed result shows whatever code the result carries.
                showToast(payResult.getCode());
            }
        }
    }

    /**
     * Pending requests for the activity are cancelled, the keyboard is hidden and the reader is
     * stopped before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        ApiClient.cancelRequests(getActivity());
        ClickGuard.hideKeyboard(keywordEt);

        if (searchTimer != null) {
            searchTimer.stopRead();
        }
        super.onDestroyView();
    }

    /**
     * Receives every bus response and logs its raw body. A success under a buyPrepaidCard tag
     * dismisses the loading dialog and runs onPaySuccess with the current payMethod. Any failure
     * under a registered tag shows all its error messages.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger2.info("PrepaidCardFragment....raw=" + apiRespondData.getRaw());

        // Only tags registered by this fragment hide the loading and are acted on.
        if (handlerTags.contains(tag)) {
            hideLoading();
            if (apiRespondData.isSuccess()) {
                if (tag.contains("buyPrepaidCard")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    onPaySuccess(payMethod);
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                showWarning(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Looks up one card number on the server and adds the card only if every check passes: it must
     * not already be active, not disabled, have an enabled local rule, not be expired and not
     * already be listed. The request is made under request code 111.
     */
    private void queryCard(String cardNo) {
        showLoading();
        // Cancelling first means only the latest lookup can add a card.
        ApiClient.cancelRequests(getActivity());
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCard");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("number", cardNo);
        ApiClient.addRequest(url, getActivity(), map, null, 111, new ApiCallback() {
            @Override
            public void success(ApiRespondData responseData) {
                PrepaidCardFragment.this.hideLoading();
                if (!responseData.isSuccess()) {
                    showToast(responseData.getAllErrorMessage());
                    return;
                }
                if (responseData.getRaw() != null) {
                    // Only the data field is parsed; a null card leads to the cannot-find toast.
                    PrepaidCard card = JsonUtil.parseField(responseData.getRaw(), "data", PrepaidCard.class);
                    if (card != null) {
                        Logger2.info("PrepaidCardFragment...." + card.toString());
                        // enable equal to 1 means the card is already active, and status 1 means
                        // it is disabled; either one stops the add.
                        if (card.getEnable() == 1) {
                            showToast(getString(R.string.prepaid_card_is_active));
                            return;
                        }
                        if (card.getStatus() != null && card.getStatus() == 1) {
                            showToastRes(R.string.prepare_card_disabled);
                            return;
                        }


                        // The rule is read from the local table by the card's rule uid; a missing
                        // rule or an enable of -1 rejects the card.
                        ArrayList<SdkPrepaidCardRule> rules = PrepaidCardRuleDao.getInstance().queryRules("uid=?", new String[]{card.getRuleUid() + ""});
                        if (rules == null || rules.size() <= 0) {
                            showToastRes(R.string.prepaid_card_rule_disable);
                            return;
                        }
                        if (rules.get(0).getEnable() == -1) {
                            showToastRes(R.string.prepaid_card_rule_disable);
                            return;
                        }
                        card.setSdkPrepaidCardRule(rules.get(0));
                        String endDate = card.getSdkPrepaidCardRule().getEndDateTime();
                        String today = DateUtil.getCurrentTimeOfDay();
                        // An empty end date means no expiry; otherwise today must come before the
                        // end date, so a card whose end date has passed shows the expired toast.
                        if (TextUtils.isEmpty(endDate) || DateUtil.isBefore(today, endDate)) {
                            // Duplicates are matched by card number, so the same card scanned
                            // twice shows a toast and is not added again.
                            if (cardList.size() > 0) {
                                for (PrepaidCard card1 : cardList) {
                                    if (card1.getCardNumber().equals(card.getCardNumber())) {
                                        showToast(getString(R.string.card_already_in_list));
                                        return;
                                    }
                                }
                            }
                            // A new card goes to the top of the list and is selected at once, so
                            // the total and count shown include it right away.
                            cardList.add(0, card);
                            selectedCards.add(card);
                            amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(getTotalPrice()));
                            cardNumberTv.setText(selectedCards.size() + "");
                            // A fresh adapter is attached on each add instead of notifying the old
                            // one.
                            cardAdapter = new PrepaidCardAdapter();
                            prepaidCardList.setAdapter(cardAdapter);
                        } else {
                            showToast(getString(R.string.prepaid_card_expired));
                            return;
                        }
                    } else {
                        showToast(getString(R.string.prepaid_card_can_not_find));
                    }
                }
                // Focus goes back to the field for the next scan; the early returns above skip
                // this step.
                keywordEt.requestFocus();
            }

            // Transport errors only hide the loading indicator; no message is shown.
            @Override
            public void error(ApiRespondData responseData) {
                PrepaidCardFragment.this.hideLoading();
            }
        });
    }

    /**
     * Searches only non-empty text, and the caret moves to the end of the field before the lookup
     * starts.
     */
    private void searchCard() {
        String keyword = keywordEt.getText().toString();
        if (keyword != null && keyword.length() > 0) {
            // Quotes and line breaks are removed before the lookup, so reader input such as 12'34
            // followed by a newline is queried as 1234.
            keyword = keyword.replace("'", "").replace("\"", "")
                    .replace("\n", "").replace("\r", "");
            // This length check reads the field itself, not the cleaned keyword.
            if (keywordEt.length() > 0) {
                keywordEt.setSelection(keywordEt.length());
                queryCard(keyword);
                ClickGuard.hideKeyboard(keywordEt);
            }
        }
    }

    /**
     * Refocusing on resume lets reader input land in the keyword field.
     */
    @Override
    public void onResume() {
        super.onResume();
        keywordEt.requestFocus();
    }

    /**
     * Two event types are handled and the rest are ignored.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        switch (event.getType()) {
            // Type 7 with result type 3 puts the delivered number in the field and searches, but
            // only while this fragment is visible.
            case 7:
                if (event.getResultType() == 3) {
                    if (this.isVisible()) {
                        String cardNumber = event.getData();
                        keywordEt.setText(cardNumber);
                        searchCard();
                    }
                }
                break;
            // Type 1 events are skipped while card reading is stopped in the base fragment.
            case 1:
                if (!cardReadStopped) {
                    // The time is updated only for accepted events: inputs at 1000, 1300 and 1600
                    // ms lead to the first and the third being taken (600 ms apart), while the
                    // second is dropped.
                    if (System.currentTimeMillis() - lastInputTime < 500) {
                        return;
                    }
                    lastInputTime = System.currentTimeMillis();
                    final String text = event.getData();
                    if (text == null || text.equals("")) {
                        return;
                    }
                    // A value equal to the text already in the field is dropped, so one card read
                    // twice does not start a second lookup.
                    if (keywordEt.getText().toString().equals(text)) {
                        return;
                    }

                    // Posting to rootView changes the field and searches on the UI thread.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            keywordEt.setText(text);
                            if (keywordEt.length() > 0) {
                                searchCard();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner adapter that reads the fragment's cardList and selectedCards directly, so it reflects
     * every change to those lists on its next redraw.
     */
    class PrepaidCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an id changes when a new card is inserted above it.
            return position;
        }

        /**
         * Rows are reused through the view tag, and a row is rebound only when its holder shows a
         * different card. The activated state is recalculated on every call by identity against
         * selectedCards, so a selection toggle needs only a redraw.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_prepaid_card, null);
            }
            CardViewHolder holder = (CardViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new CardViewHolder(convertView);
            }
            PrepaidCard card = cardList.get(position);
            // A reused row already showing this same card skips bind and keeps its text.
            if ((holder.card != null && holder.card != card) || holder.card == null) {
                holder.bind(position);
                convertView.setTag(holder);
            }
            boolean isActive = false;
            for (PrepaidCard card1 : selectedCards) {
                if (card1 == card) {
                    isActive = true;
                }
            }
            holder.stateIv.setActivated(isActive);
            return convertView;
        }

        /**
         * Holds the row's views and the card last bound to them, so getView can tell when a reused
         * row needs new text.
         */
        class CardViewHolder {
            ImageView stateIv;
            TextView cardNumberTv;
            TextView expiryDateTv;
            TextView faceValueTv;
            TextView sellPriceTv;

            /**
             * Card last bound to this row; getView compares it by reference.
             */
            PrepaidCard card;

            CardViewHolder(View view) {
                stateIv = view.findViewById(R.id.state_iv);
                cardNumberTv = view.findViewById(R.id.card_number_tv);
                expiryDateTv = view.findViewById(R.id.expiry_date_tv);
                faceValueTv = view.findViewById(R.id.face_value_tv);
                sellPriceTv = view.findViewById(R.id.sellprice_tv);
            }

            /**
             * Fills the row from the card's rule; when a card has no rule, the date and price
             * views keep whatever they showed before.
             */
            void bind(final int position) {
                card = cardList.get(position);
                cardNumberTv.setText(card.getCardNumber());
                if (card.getSdkPrepaidCardRule() != null) {
                    String beginDate = card.getSdkPrepaidCardRule().getBeginDateTime();
                    String endDate = card.getSdkPrepaidCardRule().getEndDateTime();
                    String date = "";
                    // A begin value longer than 10 characters, such as a date with a time, keeps
                    // only its first 10; anything shorter or null shows the same-day text.
                    if (beginDate != null && beginDate.length() > 10) {
                        date += beginDate.substring(0, 10);
                    } else {
                        date += getString(R.string.same_day);
                    }
                    // The end value is cut the same way and appended after the to text; a short or
                    // null end shows the effective text.
                    if (endDate != null && endDate.length() > 10) {
                        endDate = endDate.substring(0, 10);
                        date += getString(R.string.prepaid_card_to) + endDate;
                    } else {
                        date += getString(R.string.effective);
                    }
                    expiryDateTv.setText(date);
                    // Face value comes from the rule's card amount and sell price from its sell
                    // price, both prefixed with the currency symbol.
                    faceValueTv.setText(DeviceUtil.currencySymbol + card.getSdkPrepaidCardRule().getCardAmount());
                    sellPriceTv.setText(DeviceUtil.currencySymbol + card.getSdkPrepaidCardRule().getSellPrice());
                }
            }
        }

    }

}
