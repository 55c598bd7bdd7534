/*
 * Sells a shopping card to one customer by recording a recharge against a charge rule the cashier
 * picks. The charge rules come from the local database and are filtered by the customer's
 * category. The cashier also picks a pay method, guiders and a print option, then submits to
 * either a plain recharge endpoint or an online-pay endpoint. Server answers arrive on the Otto
 * bus in onHttpRespond and are matched by tags made of the fragment tag plus "customerRecharge",
 * "getShoppingCard" or "onlinePayCancel", each registered with addHandlerTag. A successful
 * recharge triggers a card query, whose answer updates local cashier totals, queues printing and
 * shows success. Scanner and some terminal returns come back through onActivityResult and re-enter
 * payWithCode, while paymentId is shared across all paths and regenerated after a rule change, a
 * failed answer or a cancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import app.callback.ResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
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
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.adyen.PayEntry;
import app.adyen.PaymentEquipmentLauncher;

import app.response.EvmeFenUtils;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.ChargeRuleDao;
import app.db.ChargeRuleGiftItemDao;
import app.db.CustomPayMethodAssignCashierDao;
import app.db.DatabaseHelper;
import app.db.ShoppingCardRuleDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.ui.ResourceUtil;

import app.log.AppLogger;
import app.log.PrinterManager;

import log.Logger2;

import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;

import app.valririo.ui.OnlinePayKt;

import app.ticket.RechargeRuleDescriber;

import flags.AppFlags;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * 购买购物卡
 */
public class BuyShoppingCardFragment extends BaseFragment {
    /*
     *    充值用
     */
    @BindView(R.id.pass_product_ll)
    LinearLayout shoppingCardListLl;
    /**
     * Label of the guider row; onCreateView switches its text to the employee string when
     * IndustryChecks.isModeThreeOrEight() holds.
     */
    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;
    /**
     * Shows the selected guiders as "name(jobNumber)" entries joined by ", ", or an empty string
     * when the selection is empty.
     */
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    /**
     * Checked by default in the runnable posted from onCreateView; when checked at the time cards
     * are returned, a RechargeReceiptJob is queued.
     */
    @BindView(R.id.checkbox)
    CheckBox printCb;
    /**
     * Stays hidden until the first rule click, which fills infoTv with the RechargeRuleDescriber
     * text and shows this row.
     */
    @BindView(R.id.info_ll)
    LinearLayout infoLl;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    /**
     * Lists the charge rules loaded by queryChargeRules; its item clicks set selectedChargeRule
     * and rebuild the pay methods.
     */
    @BindView(R.id.pass_product_list)
    ListView rechargeRuleList;
    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;
    /**
     * Shows the required amount of the rule clicked last, formatted with
     * AmountUtils.formatDefault.
     */
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    /*
     *    通用 (title)
     */
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    /**
     * Routes taps to submitRecharge and also serves as the view whose post() defers the
     * terminal-result dialog in onActivityResult.
     */
    @BindView(R.id.ok_btn)
    Button okBtn;
    /**
     * Read from the "sdkCustomer" argument in onCreateView; its uid and category feed the rule
     * query, the recharge request and every card query.
     */
    private SdkCustomer customer;

    /**
     * Null until the selector returns; each selection replaces the whole list. doRecharge sends
     * either every entry as saleGuiderList or only the first uid.
     */
    private List<SdkGuider> guiders;
    /**
     *    充值规则
     */
    private List<ChargeRule> chargeRules;
    /**
     * Set on every rule click, even one that deselects the rule in the adapter; submitRecharge
     * does nothing but toast while it is null.
     */
    private ChargeRule selectedChargeRule;
    /**
     * 支付方式适配器
     */
    private PayMethodAdapter payMethodAdapter;
    /**
     * 可选的支付方式
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * 选中的支付方式
     */
    private SdkCustomerPayMethod selectedPayMethod;
    /**
     * 扫码得到的付款码
     */
    @Nullable
    private String pendingCode;
    /**
     * Decides whether doRecharge opens a loading dialog; retryPayWithCode sets it false so a retry
     * opens no second dialog, while the other entry points set it true first.
     */
    private boolean showLoading;
    /**
     * Stamped in doRecharge and sent as "datetime", then printed on the receipt, so request and
     * receipt carry the same time.
     */
    private String rechargeDatetime;
    /**
     * Holds the dialog made by showRechargeLoading or the cancel dialog from onLoadingEvent; the
     * cancel-result branch fills its LoadingEvent only while this is non-null.
     */
    private LoadingDialog loadingDialog;
    private Integer customerRechargeToHeadquarter = RamStatic.userOption.getCustomerRechargeToHeadquarter();
    /**
     * 当前收银员
     */
    private SdkCashier cashier;

    /**
     * Cards from the latest getShoppingCard answer, kept only when their rule is enabled locally
     * and then sorted; passed to the receipt and to the type 6 CustomerEvent.
     */
    private List<SdkShoppingCard> shoppingCards;

    /**
     * Null at first, empty after a rule is deselected, or the rule's getPaymethods() value;
     * RamStatic.getCheckoutPayMethods uses it to narrow the pay method list.
     */
    private String payMethodFilter;
    /**
     * Created in the runnable posted from onCreateView; its toggleSelection result tells whether a
     * clicked rule is now selected.
     */
    private ChargeRuleAdapter chargeRuleAdapter;
    /**
     * Zero until the first rule click. It is sent as the recharge "uid", as the online-pay and
     * cancel id and as the terminal order id, and is renewed after failures and cancels so each
     * attempt gets a new one.
     */
    private long paymentId;

    /**
     * 已选的支付项
     */
    private ArrayList<PayEntry> payMethodItems = new ArrayList<>(1);

    /**
     * Takes a deepCopy of the login cashier, so when doRecharge swaps in an authorising cashier
     * only this field changes, not the one held by RamStatic.cashierData.
     */
    public BuyShoppingCardFragment() {
        payMethods = new ArrayList<>(10);
        showLoading = true;
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Handles two request codes. 12356 carries a scanned "code". 16841 carries a ThirdPayResult
     * under "payResultData" and, on success, a SdkTicketPayment under "pay_type".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            // The scan is kept in pendingCode so OnlinePayKt retry callbacks see it; with a
            // non-empty code payWithCode skips the scanner and goes straight on to doRecharge.
            pendingCode = data.getStringExtra("code");
            showLoading = true;
            payWithCode(pendingCode);
        } else if (requestCode == 16841) {
            Logger2.debug("resultCode = " + resultCode);
            final ThirdPayResult result = data == null ? null : (ThirdPayResult) data.getSerializableExtra("payResultData");
            if (resultCode == Activity.RESULT_OK) {
                // A count of 0 is treated as paid: the pay method becomes the one the result
                // reports, and the recharge is recorded with no code.
                if (result.getCount() == 0) {
                    showToastRes(R.string.pay_success);
                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    restorePayMethod(sdkTicketPayment);
                    pendingCode = null;
                    showLoading = true;
                    payWithCode(null);
                } else if (result.getCount() == 1 && AppSettings.appType.equals("centerm")) {
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            final WarningDialogFragment fragment = WarningDialogFragment.withMessage(result.getCode());
                            fragment.setCancelText(getString(R.string.pay_success));
                            fragment.setOkText(getString(R.string.continue_buy_product));
                            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirmed() {
                                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    restorePayMethod(sdkTicketPayment);
                                    pendingCode = null;
                                    showLoading = true;
                                    payWithCode(null);
                                }

                                @Override
                                public void onResult(Intent data) {
                                    // A new paymentId keeps the restarted terminal attempt from
                                    // reusing the id of the earlier one.
                                    paymentId = AmountUtils.generateLongId();
                                    final String payUid = result.getPayments().get(0).getPayUid();

                                    PaymentEquipmentLauncher.startPayFromFragment(getActivity(),
                                            BuyShoppingCardFragment.this,
                                            paymentId + "",
                                            selectedChargeRule.getRequireAmount(),
                                            selectedPayMethod,
                                            null,
                                            null,
                                            null,
                                            payUid);
                                }

                                @Override
                                public void onCancelled() {
                                }
                            });
                            fragment.showInFragment(BuyShoppingCardFragment.this);
                        }
                    });
                } else {
                    // Any other count shows the result's code text, or the generic failure string
                    // when that text is null.
                    String msg = result.getCode();
                    if (msg != null) {
                        showToast(msg);
                    } else {
                        showToastRes(R.string.pay_fail);
                    }
                }
            } else if (result != null) {
                // A non-OK return shows the code text only when a ThirdPayResult was delivered.
                showToast(result.getCode());
            }
        }
    }

    /**
     * 还原成功的支付方式
     */
    private void restorePayMethod(SdkTicketPayment sdkTicketPayment) {
        // Leaves selectedPayMethod unchanged when the payment is null or its code matches no entry
        // in RamStatic.sdkPayMethods; the first match wins.
        if (sdkTicketPayment != null) {
            int code = sdkTicketPayment.getPayMethodCode();

            for (SdkCustomerPayMethod rPayMethod : RamStatic.sdkPayMethods) {
                if (code == rPayMethod.getCode()) {
                    selectedPayMethod = rPayMethod;
                    break;
                }
            }
        }
    }

    @OnClick({R.id.guider_ll, R.id.back_tv, R.id.print_tv, R.id.ok_btn})
    public void onClick(View view) {
        // Taps are dropped while the fragment is inactive or when ClickGuard.isFastClick() reports
        // a repeat, so a quick double tap on ok_btn does not reach submitRecharge twice.
        if (!isActive() || ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.guider_ll:
                // Copying into a fresh list gives the selector a non-null list even before any
                // guider was chosen.
                final List<SdkGuider> tmpGuiders = new ArrayList<>(1);
                if (ListUtil.isNotEmpty(guiders)) {
                    tmpGuiders.addAll(guiders);
                }
                // The flag passed is the inverse of AppSettings.enableWeightCheck, the same
                // setting that makes doRecharge send either every guider or only the first.
                final PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(tmpGuiders, !AppSettings.enableWeightCheck);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        BuyShoppingCardFragment.this.guiders = guiders;

                        if (ListUtil.isNotEmpty(guiders)) {
                            StringBuilder sb = new StringBuilder(32);
                            for (SdkGuider g : guiders) {
                                sb.append(g.getName());
                                sb.append("(");
                                sb.append(g.getJobNumber());
                                sb.append(")");
                                sb.append(',');
                                sb.append(" ");
                            }

                            // Removes the trailing ", " left by the loop; for example A(01) and
                            // B(02) become "A(01), B(02)". The list is non-empty here, so there
                            // are always two characters to remove.
                            sb.delete(sb.length() - 2, sb.length());
                            guiderTv.setText(sb.toString());
                        } else {
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);

                break;
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.print_tv:
                // Tapping the print label toggles the checkbox as if it were tapped.
                printCb.performClick();
                break;
            case R.id.ok_btn:
                submitRecharge();

                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_shopping_card, container, false);
        ButterKnife.bind(this, rootView);
        // Registering before any request is sent lets onHttpRespond and onLoadingEvent receive
        // every answer this fragment later asks for.
        registerBus();
        Bundle bundle = getArguments();
        // newInstance stores the customer here; queryChargeRules and every card query dereference
        // it.
        customer = (SdkCustomer) bundle.getSerializable("sdkCustomer");
        currencySymbolTv.setText(DeviceUtil.currencySymbol);

        // 充值规则点击事件
        rechargeRuleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a rule generates a new paymentId, and the pay methods are rebuilt. They
                // are limited to the rule's own methods while the rule is selected (tapping it
                // again deselects it). An empty filter means no restriction.
                selectedChargeRule = chargeRules.get(position);
                // Price and description update on every click, including a click that deselects
                // the rule.
                priceTv.setText(AmountUtils.formatDefault(selectedChargeRule.getRequireAmount()));
                infoTv.setText(RechargeRuleDescriber.describeRule(selectedChargeRule));
                infoLl.setVisibility(View.VISIBLE);

                boolean useSpecifiedPayMethod = chargeRuleAdapter.toggleSelection(selectedChargeRule);
                paymentId = AmountUtils.generateLongId();
                if (!useSpecifiedPayMethod) {
                    payMethodFilter = "";
                } else {
                    payMethodFilter = selectedChargeRule.getPaymethods();
                }
                initPayMethods();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(layoutManager);
        // initPayMethods clears and refills this same payMethods list object instead of assigning
        // a new one.
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));
        initPayMethods();

        if (IndustryChecks.isModeThreeOrEight()) {
            guiderStrTv.setText(R.string.employee);
        }

        // Deferred until the view is laid out, so chargeRules stays null until this runs; rule
        // clicks cannot arrive earlier because the list has no adapter before this.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);

                chargeRules = queryChargeRules();
                chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList);
                rechargeRuleList.setAdapter(chargeRuleAdapter);
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the pay method list and a new adapter whenever the filter changes.
     * RamStatic.getCheckoutPayMethods fills the list using amount ONE and the current
     * payMethodFilter. payMethodItems is reset to one placeholder entry (the NULL method, zero
     * amount, index -1), given to the adapter as its selection, and submitRecharge reads entry 0
     * as the chosen method.
     */
    private void initPayMethods() {
        payMethods.clear();
        RamStatic.getCheckoutPayMethods(BigDecimal.ONE, payMethods, true, payMethodFilter);

        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemSelectListener() {
            @Override
            public boolean onItemClick(int position) {
                // Both callbacks return true, so any row may be clicked and selected.
                return true;
            }

            @Override
            public boolean canSelectItem(int position) {
                return true;
            }
        });
        // 默认选中项
        payMethodItems.clear();
        payMethodItems.add(new PayEntry(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1));
        payMethodAdapter.setSelectedItems(payMethodItems);
        payMethodRv.setAdapter(payMethodAdapter);
        // Posted so the RecyclerView has bound row 0 before the simulated click;
        // selectFirstPayMethod returns quietly if it has not.
        rootView.post(this::selectFirstPayMethod);
    }

    /**
     * 查询所有符合条件的充值规则
     */
    private List<ChargeRule> queryChargeRules() {
        List<ChargeRule> chargeRules = new ArrayList<>();
        ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();
        SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
        StringBuffer sb = new StringBuffer(128);
        // The default ")" only closes the parenthesis opened after "AND", giving
        // "(cr.customerCategoryUid=0)" for a customer with no category.
        String categorySql = ")";

        // A category object wins over the plain uid field; a uid of 0 counts as no category.
        if (sdkCustomerCategory != null) {
            categorySql = " OR cr.customerCategoryUid=" + customer.getSdkCustomerCategory().getUid() + ")";
        } else if (customer.getCustomerCategoryUid() != 0) {
            categorySql = " OR cr.customerCategoryUid=" + customer.getCustomerCategoryUid() + ")";
        }

        sb.append("SELECT cr.* FROM ");
        sb.append("chargerule");
        sb.append(" cr");
        sb.append(" WHERE (expiredDate IS NULL OR expiredDate>='");
        // The dates are compared as text, so the stored values and getNowDateTime() must share one
        // sortable format.
        sb.append(DateUtil.getNowDateTime());
        sb.append("')");

        sb.append(" AND (startDate IS NULL OR startDate<='");
        sb.append(DateUtil.getNowDateTime());
        sb.append("')");

        sb.append(" AND cr.enable=1");
        sb.append(" AND cr.chargeType=1");
        sb.append(" AND (cr.customerCategoryUid=0");
        sb.append(categorySql);
        sb.append(" ORDER BY requireAmount DESC");
        Logger2.debug("sql = " + sb);

        Cursor cursor = DatabaseHelper.getDatabase().rawQuery(sb.toString(), null);
        chargeRules = chargeRuleDao.fromCursor(cursor);
        return chargeRules;
    }

    private void selectFirstPayMethod() {
        // Clicking the row's view lets the adapter's own click handling do the selection, exactly
        // as a user tap would.
        RecyclerView.ViewHolder holder = payMethodRv.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        View itemView = holder.itemView;
        itemView.performClick();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        // Every ApiRespondData on the bus reaches this method; only tags this fragment registered
        // through addHandlerTag are handled.
        if (!handlerTags.contains(respondTag)) {
            return;
        }

        if (!apiRespondData.isSuccess()) {
            // A transport error closes the loading UI and shows a network dialog when resumed, or
            // a toast otherwise; business errors fall through to the branch below.
            if (apiRespondData.getVolleyError() != null) {
                hideLoading();
                loadingDialog.dismissAllowingStateLoss();
                if (this.resumed) {
                    BaseDialogFragment fragment = NetWarningDialogFragment.newInstance();
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onConfirmed() {
                        }
                    });
                    fragment.showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
                return;
            }

            // Errors from the card query are reported under the customerRecharge tag, the same tag
            // showRechargeLoading gives its dialog, so OnlinePayKt.showFragmentError can address
            // that dialog.
            String showTag = respondTag;
            if (respondTag.contains("getShoppingCard")) {
                showTag = tag + "customerRecharge";
            }
            // A new paymentId after any failure means the next attempt sends a fresh uid.
            paymentId = AmountUtils.generateLongId();
            OnlinePayKt.showFragmentError(this, showTag, apiRespondData.getAllErrorMessage());
            return;
        }

        if (respondTag.contains("customerRecharge")) {
            Integer payMethodCode = selectedPayMethod.getCode();
            // With enableZeroPrice and codes 11, 13 or general open pay, OnlinePayKt handles the
            // answer in mode 0. It may retry with a new code or refresh the cards instead of the
            // fixed card query below.
            if (AppSettings.enableZeroPrice && (payMethodCode == 11 || payMethodCode == 13 || selectedPayMethod.isGeneralOpenPay())) {
                BuyShoppingCardFragment fragment = this;
                OnlinePayKt.handleFragmentPayResult(
                        this,
                        apiRespondData,
                        respondTag,
                        0,
                        pendingCode,
                        code -> fragment.retryPayWithCode(code),
                        () -> fragment.refreshShoppingCards()
                );
                return;
            }
            // A recharge answer is followed by a card query, whose answer drives the totals,
            // receipt and success steps.
            String tag = this.tag + "getShoppingCard";
            CustomerApi.queryShoppingCards(customer.getUid(), tag);
            addHandlerTag(tag);
        } else if (respondTag.contains("getShoppingCard")) {
            hideLoading();

            // A null or empty result gives an empty list, so sorting and printing still get a
            // list.
            SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
            if (sdkShoppingCards == null || sdkShoppingCards.length <= 0) {
                this.shoppingCards = new ArrayList<>(0);
            } else {
                this.shoppingCards = new ArrayList<>(sdkShoppingCards.length);
                // 只保留规则仍启用的购物卡
                ShoppingCardRuleDao cardRuleDao = ShoppingCardRuleDao.getInstance();
                for (SdkShoppingCard sc : sdkShoppingCards) {
                    // A card is kept only when ShoppingCardRuleDao finds an enabled rule with its
                    // rule uid; a card whose rule has enable=0 or is missing locally is dropped.
                    if (cardRuleDao.queryRules("uid=? AND enable=1", new String[]{sc.getShoppingCardRuleUid() + ""}).size() > 0) {
                        shoppingCards.add(sc);
                    }
                }
            }

            //把卡排序一下
            CustomerApi.sortShoppingCards(shoppingCards);

            BigDecimal requireAmount = selectedChargeRule.getRequireAmount();

            //礼金根据规则计算
            BigDecimal giftAmount = BigDecimal.ZERO;
            // For gift type 4 the gift items are read, and the last item with gift type 0 sets the
            // amount. Items [type 0 with 10, type 1, type 0 with 20] give 20, and no type 0 item
            // leaves zero.
            if (selectedChargeRule.getGiftType().intValue() == 4) {
                List<SyncChargeRuleGiftItem> items = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{selectedChargeRule.getUid() + ""});
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getGiftType().intValue() == 0) {
                        giftAmount = items.get(i).getGiftAmount();
                    }
                }
            } else {
                giftAmount = selectedChargeRule.getGiftAmount();
            }

            // Records the paid amount, gift and pay method in the shared RamStatic.cashierData.
            RamStatic.cashierData.chargeCustomerMoney(
                    requireAmount,
                    giftAmount,
                    selectedPayMethod
            );

            // The receipt gets the same rechargeDatetime that doRecharge sent, along with guiders,
            // rule, cards and pay method name.
            if (printCb.isChecked()) {
                RechargeReceiptJob printerJob = new RechargeReceiptJob(RamStatic.cashierData, customer,
                        customer.getMoney(), requireAmount, giftAmount, rechargeDatetime);
                printerJob.setGuiders(guiders);
                printerJob.setChargeRule(selectedChargeRule);
                printerJob.setShoppingCards(shoppingCards);
                printerJob.setPaymentType(selectedPayMethod.getDisplayName());
                PrinterManager.getInstance().addJob(printerJob);
            } else if (selectedPayMethod.getCode() == 1) {
                NullPrinter nullPrinter = NullPrinter.getInstance();
                PrinterManager.getInstance().addJob(nullPrinter);
            }

            CustomerApi.payByThirdParty(selectedChargeRule.getRequireAmount(), selectedPayMethod, paymentId, "购物卡购买");

            // Success is shown under the customerRecharge tag; the dialog's later callback code 1
            // in onLoadingEvent posts the customer event and leaves the screen.
            OnlinePayKt.showFragmentSuccess(this, tag + "customerRecharge", R.string.customer_recharge_success);

            // 礼品类型为5时发送顾客事件
            if (selectedChargeRule != null && selectedChargeRule.getGiftType() == 5) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(16);
                BusProvider.getInstance().post(customerEvent);
            }
        } else if (respondTag.equals(tag + "onlinePayCancel")) {
            // Removing the tag means later answers with it are ignored, since the handled-tag
            // check drops them.
            handlerTags.remove(respondTag);
            // With enableZeroPrice, OnlinePayKt handles the cancel answer in mode 1 with the same
            // retry and refresh callbacks.
            if (AppSettings.enableZeroPrice) {
                BuyShoppingCardFragment fragment = this;
                OnlinePayKt.handleFragmentPayResult(
                        this,
                        apiRespondData,
                        respondTag,
                        1,
                        pendingCode,
                        code -> fragment.retryPayWithCode(code),
                        () -> fragment.refreshShoppingCards()
                );
                return;
            }
            final SdkOnlinePayCancelResult result = (SdkOnlinePayCancelResult) apiRespondData.getResult();
            Logger2.debug("cancelResult = " + result);
            final LoadingEvent event = new LoadingEvent();
            if (result != null) {
                AppLogger.getInstance().logMessage(tag, "取消支付的结果：", JsonUtil.getInstance().toJson(result));
                // A payment that went through despite the cancel gives status 3 with the
                // already-paid text; otherwise status 1 with the cancelled text. Tag, status and
                // text are set only while a loading dialog exists.
                if (result.isPayed()) {
                    if (loadingDialog != null) {
                        event.setTag(respondTag);
                        event.setStatus(3);
                        event.setMsg(ResourceUtil.getStringRes(R.string.pay_success_already));
                    }
                } else {
                    if (loadingDialog != null) {
                        event.setTag(respondTag);
                        event.setStatus(1);
                        event.setMsg(ResourceUtil.getStringRes(R.string.pay_cancel_already));
                    }
                }
            } else {
                AppLogger.getInstance().logMessage(tag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                if (loadingDialog != null) {
                    event.setTag(respondTag);
                    event.setStatus(1);
                    event.setMsg(getString(R.string.pay_cancel_already));
                }
            }

            // When paused, the event is kept in pendingBusEvent instead of being posted now.
            if (resumed) {
                BusProvider.getInstance().post(event);
            } else {
                pendingBusEvent = event;
            }
        }
    }

    /**
     * 使用付款码重新发起支付
     */
    private Unit retryPayWithCode(String code) {
        showLoading = false;
        payWithCode(code);
        return Unit.INSTANCE;
    }

    /**
     * 重新查询顾客的购物卡
     */
    private Unit refreshShoppingCards() {
        String tag = this.tag + "getShoppingCard";
        CustomerApi.queryShoppingCards(customer.getUid(), tag);
        addHandlerTag(tag);
        return Unit.INSTANCE;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // Events come from loading dialogs tagged with customerRecharge or onlinePayCancel.
        String tag = loadingEvent.getTag();
        if (tag.contains("customerRecharge")) {
            // Callback code 1 posts a type 6 CustomerEvent with the customer and cards, then goes
            // back when resumed, or sets activityStarted otherwise.
            if (loadingEvent.getCallBackCode() == 1) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(6);
                customerEvent.setSdkCustomer(customer);
                customerEvent.setSdkShoppingCards(shoppingCards);
                BusProvider.getInstance().post(customerEvent);
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            }
            // Action code 1 cancels queued requests tagged customerRecharge, opens a cancel
            // dialog, sends the cancel and registers its tag so onHttpRespond handles the answer.
            if (loadingEvent.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(this.tag + "customerRecharge");

                loadingDialog = LoadingDialog.newWithTagMessage(this.tag + "onlinePayCancel", ResourceUtil.getStringRes(R.string.cancel));
                loadingDialog.showInFragment(this);
                cancelOnlinePay();
                addHandlerTag(this.tag + "onlinePayCancel");
            }
        } else if (tag.equals(this.tag + "onlinePayCancel")) {
            Logger2.debug("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            int callBackCode = loadingEvent.getCallBackCode();
            // Callback code 1 renews paymentId so a new attempt does not reuse the cancelled id;
            // code 2 does nothing.
            if (callBackCode == 1) {
                paymentId = AmountUtils.generateLongId();
            } else if (callBackCode == 2) {
            } else if (callBackCode == 4) {
                // Callback code 4 reopens a loading dialog (status 1 gives style 0) and queries
                // the cards, continuing as the success path does; when paused, the event is kept
                // in pendingBusEvent.
                if (resumed) {
                    showRechargeLoading(1, null);

                    String cardsTag = this.tag + "getShoppingCard";
                    CustomerApi.queryShoppingCards(customer.getUid(), cardsTag);
                    addHandlerTag(cardsTag);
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

    /**
     * Stores the customer under "sdkCustomer", the key onCreateView reads.
     */
    public static final BuyShoppingCardFragment newInstance(SdkCustomer customer) {
        BuyShoppingCardFragment fragment = new BuyShoppingCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires a selected rule and takes the pay method from payMethodItems entry 0. Codes in
     * RamStatic.excludedPayCodes go to the payment terminal when AppFlags.HAS_THIRD_PARTY_PAY is
     * set, and codes accepted by EvmeFenUtils.isUnionPayErrorCode go to payByThirdParty. All
     * others go to payWithCode with no code.
     */
    private void submitRecharge() {
        if (selectedChargeRule != null) {
            selectedPayMethod = payMethodItems.get(0).getPayMethod();
            final Integer code = selectedPayMethod.getCode();
            if (RamStatic.excludedPayCodes.contains(code) && AppFlags.HAS_THIRD_PARTY_PAY) {
                PaymentEquipmentLauncher.startPayFromFragment(getActivity(),
                        BuyShoppingCardFragment.this,
                        paymentId + "",
                        selectedChargeRule.getRequireAmount(),
                        selectedPayMethod,
                        null,
                        null,
                        null,
                        null);

                return;
            } else if (EvmeFenUtils.isUnionPayErrorCode(selectedPayMethod.getCode())) {
                payByThirdParty(selectedChargeRule.getRequireAmount());
                return;
            }


            // Clearing pendingCode keeps a code from an earlier scan out of this attempt.
            pendingCode = null;
            showLoading = true;
            payWithCode(pendingCode);
        } else {
            showToastRes(R.string.select_shopping_card_first);
        }
    }

    /**
     * An online method other than face pay with no code opens the scanner and returns false; the
     * scan returns through request 12356 and calls here again with the code. A group pay method is
     * first resolved with the code by RamStatic.fetchMergedPayMethod, and the result replaces
     * selectedPayMethod before doRecharge; a failed merge only toasts.
     */
    private boolean payWithCode(String code) {
        if (selectedPayMethod.isOnlinePayExcludeFacePay() && StringUtil2.isEmpty(code)) {
            Intent intent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
            startActivityForResult(intent, 12356);
            return false;
        } else {
            if (selectedPayMethod.isGroupPay()) {
                RamStatic.fetchMergedPayMethod(code, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                    @Override
                    public void success(SdkCustomerPayMethod groupPayMethod) {
                        selectedPayMethod = groupPayMethod;

                        doRecharge(selectedPayMethod, code);
                    }

                    @Override
                    public void error(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            } else {
                doRecharge(selectedPayMethod, code);
            }

            return true;
        }
    }

    private void doRecharge(final SdkCustomerPayMethod payMethod, final String code) {
        // When the cashier may not use this method, an auth dialog asks another cashier. Verifying
        // swaps the cashier and calls this method again, so the check repeats with the new
        // cashier; cancelling drops the attempt.
        if (!CustomPayMethodAssignCashierDao.INSTANCE.isCashierAllowed(payMethod.getCode(), cashier)) {
            final AuthDialogFragment fragment = AuthDialogFragment.newInstanceWithMsg(-1L, getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()), getString(R.string.the_way_cashier_payment_auth));
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier sdkCashier) {
                    cashier = sdkCashier;
                    doRecharge(payMethod, code);
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.showInFragment(this);
            return;
        }

        final int payMethodCode = payMethod.getCode();
        String tag = this.tag + "customerRecharge";
        // The parameters start as a new HashMap copied from ApiConfig.commonParams, so the puts
        // below leave the shared map untouched.
        HashMap<String, Object> create = new HashMap<String, Object>(ApiConfig.commonParams);
        String rechargeMoneyStr = AmountUtils.formatDefault(selectedChargeRule.getRequireAmount());
        String rechargeGiftStr = AmountUtils.formatDefault(selectedChargeRule.getGiftAmount());

        String payMethodName = payMethod.getApiName();
        // Code 13 sends a fixed pay method name instead of getApiName().
        if (payMethod.getCode() == 13) {
            payMethodName = "微信";
        }

        // The timestamp is kept in a field because the receipt printed after the card query must
        // show this same value.
        rechargeDatetime = DateUtil.getNowDateTime();
        create.put("customerUid", customer.getUid());
        create.put("rechargeMoney", rechargeMoneyStr);
        create.put("giftMoney", rechargeGiftStr);
        create.put("cashierUid", cashier.getUid());
        create.put("payMethod", payMethodName);
        create.put("datetime", rechargeDatetime);
        create.put("chargeRuleUid", selectedChargeRule == null ? 0L : selectedChargeRule.getUid());
        create.put("uid", paymentId);
        create.put("payMethodCode", payMethodCode);
        create.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        // With enableWeightCheck every guider is sent as a RANDOM sale guider carrying one
        // SHOPPINGCARD_RECHARGE commission entry, or null when none are chosen; otherwise only the
        // first guider's uid is sent.
        if (AppSettings.enableWeightCheck) {
            List<SdkSaleGuider> sdkSaleGuiders = null;

            if (ListUtil.isNotEmpty(guiders)) {
                sdkSaleGuiders = new ArrayList<>(guiders.size());
                for (SdkGuider g : guiders) {
                    SdkSaleGuider sg = new SdkSaleGuider();
                    sg.setGuiderUid(g.getUid());
                    sg.setGuiderName(g.getName());
                    sg.setGuiderJobNumber(g.getJobNumber());
                    sg.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sg.setAppendMode(0);
                    SdkSchemeCommission commission = new SdkSchemeCommission();
                    commission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    commission.setCommissionRuleSourceType(CommissionRuleSourceType.SHOPPINGCARD_RECHARGE.toString());
                    ArrayList<SdkSchemeCommission> commissions = new ArrayList<>(1);
                    commissions.add(commission);
                    sg.setSdkSchemeCommissions(commissions);
                    sdkSaleGuiders.add(sg);
                }
            }

            create.put("saleGuiderList", sdkSaleGuiders);
        } else if (ListUtil.isNotEmpty(guiders)) {
            create.put("guiderUid", guiders.get(0).getUid());
        }

        // Codes 11, 13 and general open pay go through online payment, with the recharge
        // parameters carried as JSON extraData; all other methods use the plain recharge endpoint.
        if (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay()) {
            if (AppSettings.enableZeroPrice) {
                final String extraData = JsonUtil.getInstance().toJson(create);
                DefaultRetryPolicy retryPolicy = ApiRequest.payRetryPolicy();
                // The order name is prefixed with the company, or with the lowercased account when
                // the company is empty; account "ShopA" gives "shopa " followed by the recharge
                // title.
                String orderName = getString(R.string.customer_recharge);
                SdkUser sdkUser = RamStatic.sdkUser;
                if (sdkUser != null) {
                    if (TextUtils.isEmpty(sdkUser.getCompany())) {
                        orderName = RamStatic.sdkUser.getAccount().toLowerCase() + " " + orderName;
                    } else {
                        orderName = RamStatic.sdkUser.getCompany() + " " + orderName;
                    }
                }
                OnlinePayApi.onlinePay(
                        paymentId,
                        code,
                        AmountUtils.parseDecimalOrZero(rechargeMoneyStr),
                        payMethodCode,
                        null,
                        "customerrecharge",
                        extraData,
                        orderName,
                        tag,
                        retryPolicy
                );
            } else {
                String payMethodName2 = payMethod.getName();
                // Without enableZeroPrice the scan-client endpoint is posted directly, using
                // getName() rather than the API name and adding the cashier job number when a
                // cashier is set.
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                Logger2.debug("DDDDDD url = " + url);
                HashMap<String, Object> paramMap = new HashMap<>(ApiConfig.commonParams);
                String paymentIdStr = paymentId + "";
                paramMap.put("totalAmount", rechargeMoneyStr);
                paramMap.put("paymentId", paymentIdStr);
                paramMap.put("paymethod", payMethodName2);
                paramMap.put("code", code);
                paramMap.put("extraData", JsonUtil.getInstance().toJson(create));
                paramMap.put("businessType", "customerrecharge");
                if (cashier != null) {
                    paramMap.put("cashierNumber", cashier.getJobNumber());
                }
                paramMap.put("remark", ClickGuard.getRemark());

                Request request = new ApiRequest<>(url, paramMap, null, tag);

                request.setRetryPolicy(ApiRequest.payRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }
        } else {
            String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");
            Logger2.debug("DDDDDD url = " + url);
            Request request = new ApiRequest<>(url, create, null, tag);

            request.setRetryPolicy(ApiRequest.payRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
        }

        // The tag is registered after the request is queued; the answer is delivered on the bus,
        // so onHttpRespond still matches it.
        addHandlerTag(tag);
        if (showLoading) {
            showRechargeLoading(payMethodCode, payMethod);
        }
    }

    /**
     * Does nothing when EvmeFenUtils has no config for the method. On success the recharge is
     * recorded with no code; on error the callback's text, or the generic online-pay failure
     * string when empty, is shown.
     */
    private void payByThirdParty(BigDecimal requireAmount) {
        final ThirdPartyDrivePayConfig payConfig = EvmeFenUtils.getPayConfig(selectedPayMethod.getCode());
        if (payConfig == null) {
            return;
        }

        showLoadingCancelable(true);
        EvmeFenUtils.startPay(requireAmount, paymentId, payConfig, new ResultCallback() {
            @Override
            public void error(String error) {
                hideLoading();
                if (TextUtils.isEmpty(error)) {
                    showToastRes(R.string.online_pay_fail);
                } else {
                    showToast(error);
                }
            }

            @Override
            public void success() {
                hideLoading();
                showToastRes(R.string.pay_success);
                pendingCode = null;
                showLoading = true;
                payWithCode(null);
            }
        });
    }

    /**
     * Called from onLoadingEvent after the in-flight recharge request is cancelled; the answer
     * reaches onHttpRespond under the onlinePayCancel tag registered right after this call.
     */
    private void cancelOnlinePay() {
        if (AppSettings.enableZeroPrice) {
            // When enableZeroPrice is set, the cancel goes through the request API, which needs
            // the method code. Both paths use the current paymentId and pass the plain fragment
            // tag; the API adds the onlinePayCancel suffix to it.
            OnlinePayApi.cancelPaymentRequest(null, paymentId, selectedPayMethod.getCode(), tag);
        } else {
            OnlinePayApi.cancelOnlinePay(paymentId, null, tag);
        }
    }

    /**
     * Style 1 is used for codes 11 and 13 and for general open pay, style 0 otherwise. The
     * dialog's customerRecharge tag sends its LoadingEvents to the first branch of onLoadingEvent.
     */
    private void showRechargeLoading(int status, SdkCustomerPayMethod sdkPayMethod) {
        int style = 0;
        if (status == 11 || status == 13 || (sdkPayMethod != null && sdkPayMethod.isGeneralOpenPay())) {
            style = 1;
        }

        loadingDialog = LoadingDialog.newInstance(tag + "customerRecharge", ResourceUtil.getStringRes(R.string.customer_recharge), style, 10);
        loadingDialog.showInFragment(this);
    }
}
