/*
 * Records a single store cash income or expense entry and submits it to the server. The user picks
 * expense or income, enters an amount on a popup keypad, and chooses a project from the enabled
 * styles in CashIncomeExpenseStyleTable. The user also chooses a pay method from a fixed
 * cash/bank-card pair followed by RamStatic.oemPayMethods(), and can add a copy count and a
 * remark. Confirming signs the amount, stores a snapshot of the entry in fields, queues an
 * addRecord request under a fragment-specific tag, and shows a loading dialog with that tag. The
 * Otto bus then delivers the response to onHttpRespond, which posts a LoadingEvent, prints
 * receipts, writes a local record and updates the cashier's total. onLoadingEvent closes the
 * screen once the matching event comes back with callback code 1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashIncomeReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.RamStatic;

import app.db.CashIncomeExpenseStyleTable;
import app.db.CashIncomeExpenseRecordDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import log.Logger2;

import app.log.PrinterManager;

/**
 * 收支FTagment
 *
 */
public class PopCashIncomeExpenseFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleRl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.expense_indicator)
    View expenseIndicator;

    @BindView(R.id.income_indicator)
    View incomeIndicator;
    @BindView(R.id.money_tv)
    AppCompatTextView moneyTv;
    @BindView(R.id.project_tv)
    TextView projectTv;
    @BindView(R.id.print_tv)
    EditText printTv;
    @BindView(R.id.remark_tv)
    EditText remarkTv;
    @BindView(R.id.expense_tv)
    TextView expenseTv;
    @BindView(R.id.income_tv)
    TextView incomeTv;
    @BindView(R.id.payment_ll)
    LinearLayout paymentLl;
    @BindView(R.id.payment_tv)
    TextView paymentTv;

    /**
     * Amount entered on the keypad, written only when the keypad closes. It stays null until the
     * keypad is first used, and confirmRecord treats null the same as zero. The sign for expenses
     * is applied later, not here.
     */
    private BigDecimal money;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The bus must be registered before any request is sent, so that onHttpRespond and
        // onLoadingEvent receive events. The view starts in expense mode, matching the default of
        // isExpense.
        rootView = inflater.inflate(R.layout.fragment_income_expense, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        setExpenseMode(true);
        moneyTv.setSelected(true);

        // Only styles whose enable column is "1" can be picked. If there are none, the project
        // label shows a placeholder and the project row does nothing when tapped.
        styleList = CashIncomeExpenseStyleTable.getInstance()
                .queryStyles("enable=?", new String[]{"1"});

        if (styleList.size() == 0) {
            projectTv.setText(R.string.cash_income_expense_none);
        }

        initPaymentView();

        return rootView;
    }

    /**
     * Cancel and close share one branch that hides the keyboard and backs out. A click on print_tv
     * is also routed here but has no case, so it falls to default.
     */
    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.print_tv, R.id.expense_tv, R.id.income_tv, R.id.ll_project, R.id.payment_ll, R.id.ll_money_tv, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                ClickGuard.hideKeyboard(view);

                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // Drops taps that come too quickly after the previous one, so a double tap does
                // not queue two addRecord requests.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                confirmRecord();

                break;
            case R.id.expense_tv:
                // The indicator views and the isExpense flag are set together, because
                // confirmRecord reads only the flag to decide the sign.
                setExpenseMode(true);
                isExpense = true;
                break;
            case R.id.income_tv:
                setExpenseMode(false);
                isExpense = false;
                break;
            case R.id.ll_money_tv:
                showAmountKeypad(moneyTv);

                break;
            case R.id.ll_project:
                // The selector starts from the current selectedStyle. If it returns null,
                // selectedStyle is cleared but the label keeps its previous text.
                if (ListUtil.isNotEmpty(styleList)) {
                    PopCashIncomeExpenseStyleSelector popCashIncomeExpenseStyleSelector = PopCashIncomeExpenseStyleSelector.newInstance(selectedStyle, ResourceUtil.getStringRes(R.string.project));
                    popCashIncomeExpenseStyleSelector.setListener(new PopCashIncomeExpenseStyleSelector.OnStyleSelectedListener() {
                        @Override
                        public void onStyleSelected(SdkSyncIncomeExpenseStyle style) {
                            selectedStyle = style;
                            if (selectedStyle != null) {
                                projectTv.setText(selectedStyle.getContent());
                            }
                        }
                    });
                    addContent(popCashIncomeExpenseStyleSelector);
                }
                break;
            case R.id.payment_ll:
                // paymentNames is built by loadPayMethods. The callback only stores the chosen
                // index and updates the label.
                if (paymentNames != null && paymentNames.length > 0) {
                    PopCashIncomePayMethodSelector selector = PopCashIncomePayMethodSelector.newInstance(getString(R.string.pay_meth), paymentNames, selectedPayIndex);
                    selector.setListener(this::selectPayMethod);
                    addContent(selector);
                }

                break;
            default:
                break;
        }
    }

    private LoadingDialog loadingDialog;
    /**
     * Receipt copy count, rewritten from the print field on every confirm.
     */
    private int copyCount = 1;
    private boolean isExpense = true;

    private PopupNumberKeyboard amountKeypad;
    private List<SdkSyncIncomeExpenseStyle> styleList;
    private SdkSyncIncomeExpenseStyle selectedStyle;

    /**
     * Set to true by initPaymentView. When false, confirmRecord falls back to pay code 1 with the
     * cash label.
     */
    private boolean usePayMethod = false;
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /**
     * Index into both payMethods and paymentNames, which loadPayMethods fills in the same order. 0
     * is the built-in cash entry.
     */
    private int selectedPayIndex = 0;
    private String[] paymentNames;

    /**
     * Checks the input and builds the signed amount, cashier, copy count and pay method, then
     * hands off to addCashRecord. For example, 25.00 in expense mode becomes -25.00, while in
     * income mode it stays 25.00.
     */
    private void confirmRecord() {
        // An amount that is unset or numerically zero (compareTo ignores scale, so 0.00 counts
        // too) shows a toast and sends nothing.
        if (money == null || money.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.input_cash);
            return;
        }

        // Expenses are sent as negative amounts
        BigDecimal recordAmount = money;
        if (isExpense) {
            recordAmount = BigDecimal.ZERO.subtract(money);
        }

        SdkCashier sdkCashier = RamStatic.cashierData.getLoginCashier();
        // Without a logged-in cashier it returns silently, with no toast and no request.
        if (sdkCashier == null) {
            return;
        }

        String remark = remarkTv.getText().toString();
        // An empty print field means 0 copies, so no receipt is printed. Any other text is parsed
        // as an int.
        if (TextUtils.isEmpty(printTv.getText())) {
            copyCount = 0;
        } else {
            copyCount = Integer.parseInt(printTv.getText().toString());
        }

        int payCode = 1;
        String payName = getString(R.string.cash);
        // Uses the code and display name of the entry at selectedPayIndex.
        if (usePayMethod) {
            SdkCustomerPayMethod method = payMethods.get(selectedPayIndex);
            payCode = method.getCode();
            payName = method.getName();
        }

        addCashRecord(sdkCashier.getUid(), recordAmount, selectedStyle, remark, copyCount, payCode, payName);
    }

    /**
     * Snapshot of the submitted entry, written by addCashRecord and read by onHttpRespond when the
     * asynchronous response arrives. Receipts and the local record therefore use exactly what was
     * sent.
     */
    private String recordTime;
    private String projectContent;
    private BigDecimal amount;
    private String remark;
    private int printCount;
    private String payMethodName;
    private long styleUid;

    /**
     * amount is already signed here. A null style is sent with typeUid 0 and printed with an empty
     * project name.
     */
    private void addCashRecord(long cashierUid, BigDecimal amount, SdkSyncIncomeExpenseStyle style, String remark, int printCount, int payCode, String payName) {
        recordTime = DateUtil.getNowDateTime();
        this.amount = amount;
        if (style != null) {
            projectContent = style.getContent();
            styleUid = style.getUid();
        } else {
            projectContent = "";
            styleUid = 0;
        }
        this.remark = remark == null ? "" : remark;
        this.printCount = printCount;
        payMethodName = payName;

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/incomeExpenses/addRecord");
        // Copies commonParams into a new map, so the per-request entries do not change the shared
        // map.
        HashMap<String, Object> mapParams = new HashMap<>(ApiConfig.commonParams);
        mapParams.put("cashierUid", cashierUid);
        mapParams.put("amount", amount);
        mapParams.put("datetime", recordTime);
        mapParams.put("remark", this.remark);
        mapParams.put("payMethodCode", payCode);
        mapParams.put("typeUid", styleUid);
        // The tag combines the fragment's tag with a fixed suffix and is registered through
        // addHandlerTag, so onHttpRespond ignores other responses. The loading dialog gets the
        // same tag that the LoadingEvents posted later carry.
        String tag = this.tag + "add_cash_record";
        ApiRequest apiRequest = new ApiRequest(url, mapParams, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.cash_income_expense_requesting));
        loadingDialog.showInFragment(PopCashIncomeExpenseFragment.this);
    }

    /**
     * The bus delivers every ApiRespondData to this method, so the handlerTags check drops
     * responses to requests this fragment did not register.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger2.debug("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        if (!handlerTags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (respondTag.equals(tag + "add_cash_record")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                // Status 1 carries the success message for the loading dialog. Status 2, further
                // down, carries the server's error messages.
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.store_income_expense_success));
                BusProvider.getInstance().post(loadingEvent);

                // Prints printCount identical receipts from the snapshot fields. For an expense
                // the printed amount is negative.
                if (printCount > 0) {
                    for (int i = 0; i < printCount; i++) {
                        CashIncomeReceipt cashIncomeReceipt = new CashIncomeReceipt(recordTime, projectContent, amount, remark, payMethodName);
                        PrinterManager.getInstance().print(cashIncomeReceipt);
                    }
                }

                // The cashier uid is read again at response time, not taken from the request.
                // amount is the signed value.
                CashIncomeExpenseRecord incomeExpenseRecord = new CashIncomeExpenseRecord(RamStatic.cashierData.getLoginCashier().getUid(),
                        amount, 1, recordTime, remark, styleUid);
                CashIncomeExpenseRecordDao.getInstance().insert(incomeExpenseRecord);

                // Passes the signed amount, so an expense is given to saveIncomeExpenseAmount as a
                // negative value.
                RamStatic.cashierData.saveIncomeExpenseAmount(amount);
            }
        } else {
            // A failure without a VolleyError goes through a status-2 LoadingEvent. A VolleyError
            // dismisses the dialog directly and shows a network warning dialog if the fragment is
            // resumed, or a toast otherwise.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(PopCashIncomeExpenseFragment.this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * Any tag containing the add_cash_record suffix matches. The screen is left only when the
     * callback code is 1 and the fragment is resumed.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().contains("add_cash_record") && event.getCallBackCode() == 1) {
            if (resumed) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Updates only the activated states and indicator visibility. Callers set isExpense
     * themselves.
     */
    private void setExpenseMode(boolean isExpense) {
        if (isExpense) {
            expenseTv.setActivated(true);
            expenseIndicator.setVisibility(View.VISIBLE);
            incomeTv.setActivated(false);
            incomeIndicator.setVisibility(View.GONE);
        } else {
            expenseTv.setActivated(false);
            expenseIndicator.setVisibility(View.GONE);
            incomeTv.setActivated(true);
            incomeIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always enables pay-method selection, builds the lists, and shows the payment row with the
     * entry at selectedPayIndex (initially 0, cash). It must run after loadPayMethods has filled
     * paymentNames.
     */
    private void initPaymentView() {
        usePayMethod = true;
        loadPayMethods();
        titleRl.setTitleName(ResourceUtil.getStringRes(R.string.store_income_expense));
        paymentLl.setVisibility(View.VISIBLE);
        paymentTv.setText(paymentNames[selectedPayIndex]);
    }

    /**
     * Builds cash (code 1) and bank card (code 3) first, then appends RamStatic.oemPayMethods().
     * With two extra methods, payMethods and paymentNames each hold 4 entries, with cash at index
     * 0. payMethods is appended to and never cleared here.
     */
    private void loadPayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();

        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setName(getString(R.string.cash));
        cash.setDisplayNameId(R.string.pay_type_cash);
        cash.setApiName(getString(R.string.cash));
        cash.setCode(1);
        cash.setEnable(1);
        cash.setUseForRecharge(1);
        cash.setShowInClient(1);
        list.add(cash);

        SdkCustomerPayMethod bankCard = new SdkCustomerPayMethod();
        bankCard.setName(getString(R.string.bank_card));
        bankCard.setDisplayNameId(R.string.pay_type_uion);
        bankCard.setApiName(getString(R.string.bank_card));
        bankCard.setCode(3);
        bankCard.setEnable(1);
        bankCard.setUseForRecharge(1);
        bankCard.setShowInClient(1);
        list.add(bankCard);

        List<SdkCustomerPayMethod> ttposPayMethods = RamStatic.oemPayMethods();
        payMethods.addAll(list);
        payMethods.addAll(ttposPayMethods);

        paymentNames = new String[payMethods.size()];

        for (byte i = 0; i < payMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = payMethods.get(i);
            paymentNames[i] = payMethod.getName();
        }
    }

    private void selectPayMethod(int position) {
        selectedPayIndex = position;
        paymentTv.setText(paymentNames[position]);
    }

    /**
     * The keypad is created once and reattached to the anchor on each call. When it closes, the
     * anchor text is parsed into money, and empty text gives zero, which confirmRecord then
     * rejects.
     */
    private void showAmountKeypad(final TextView anchor) {
        if (amountKeypad == null) {
            amountKeypad = new PopupNumberKeyboard(anchor);
        }

        amountKeypad.attach(anchor);
        amountKeypad.setInputType(0);
        amountKeypad.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
                String number = anchor.getText().toString();
                Logger2.debug("chl", number);
                if (!TextUtils.isEmpty(number)) {
                    money = AmountUtils.parseDecimalOrZero(number);
                } else {
                    money = BigDecimal.ZERO;
                }
            }
        });
        amountKeypad.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
