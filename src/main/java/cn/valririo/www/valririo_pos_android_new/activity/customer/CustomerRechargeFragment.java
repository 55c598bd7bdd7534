/*
 * Runs the screen where a cashier tops up a customer's balance, or refunds it when a return-card
 * amount is passed in. Typed amounts re-query charge rules from the local database, and picking a
 * rule fills in the amounts and narrows the pay methods. The confirm button routes by pay code to
 * one of several flows: server validation, a payment device, a third-party or KPay flow, a
 * scanner, or checkAuthAndPay, which opens PayActivity or posts the recharge. Results return
 * through onActivityResult and through tag-matched Otto responses in onHttpRespond. After success,
 * commitRecharge updates totals and prints, and a success dialog closes the screen. Fields like
 * selectedRule, selectedPayMethod and rechargeUid carry state between these steps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;
import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.RechargeReceipt;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

import com.android.volley.Request;

import app.callback.ResultCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ticket.RechargeRuleDescriber;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.log.SdkLogger;

import app.weborder.CustomerApi;

import app.adyen.PaymentEquipmentLauncher;

import app.db.CustomPayMethodAssignCashierDao;
import app.db.ChargeRuleDao;
import app.db.ChargeRuleGiftItemDao;
import app.db.DatabaseHelper;
import app.db.InvoiceUserSettingDao;
import app.db.CustomPayMethodTable;
import app.db.ShoppingCardRuleDao;

import app.response.EvmeFenUtils;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import hostBroadcaster.PayMethodConfig;

import app.ui.ResourceUtil;

import log.Logger2;

import flags.AppFlags;

/**
 * 会员充值页面
 */
public class CustomerRechargeFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;

    @BindView(R.id.tittle_dv)
    View tittleDv;

    @BindView(R.id.symbol_1_tv)
    TextView symbol1Tv;

    @BindView(R.id.recharge_ll)
    LinearLayout rechargeLl;

    @BindView(R.id.recharge_tv)
    AppCompatTextView rechargeTv;

    @BindView(R.id.symbol_2_tv)
    TextView symbol2Tv;

    @BindView(R.id.gift_tv)
    AppCompatTextView giftTv;

    @BindView(R.id.gift_ll)
    LinearLayout giftLl;

    @BindView(R.id.category_tv)
    TextView categoryTv;

    @BindView(R.id.info_ll)
    LinearLayout infoLl;

    @BindView(R.id.recharge_title_tv)
    TextView rechargeTitleTv;

    @BindView(R.id.info_tv)
    TextView infoTv;

    @BindView(R.id.remark_tv)
    TextView remarkTv;

    @BindView(R.id.price_tv)
    TextView priceTv;

    @BindView(R.id.normal_ll)
    LinearLayout normalLl;

    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;

    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;

    @BindView(R.id.regular_ll)
    LinearLayout regularLl;

    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;

    @BindView(R.id.help_tv)
    TextView helpTv;

    @BindView(R.id.guider_tv)
    TextView guiderTv;

    @BindView(R.id.choose_regular_tv)
    TextView chooseRegularTv;

    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;

    /**
     * The rule list is bound to the pass_product_list layout id. Its visibility only switches
     * between VISIBLE and INVISIBLE, never GONE, so its space in the layout is kept while it is
     * hidden.
     */
    @BindView(R.id.pass_product_list)
    ListView rechargeRuleList;

    @BindView(R.id.pass_product_ll)
    LinearLayout rechargeRuleListLl;

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.action_3_tv)
    TextView action3Tv;

    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Three print controls are bound here. printTv only changes its wording in refund mode.
     * printCheckBox writes printReceipt through initPrintOptions. printCb is only set to checked
     * in the first posted run of onCreateView.
     */
    @BindView(R.id.checkbox_tv)
    TextView printTv;

    @BindView(R.id.printCheckBox)
    ValririoCircleCheckBox printCheckBox;

    @BindView(R.id.checkbox)
    CheckBox printCb;

    @BindView(R.id.content_ll)
    FrameLayout contentLl;

    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;

    /**
     * A single number keyboard serves both the recharge field and the gift field. It is created on
     * first use and pointed at the other field later with setTargetView. Input mode 2 is applied
     * only at creation, so the cashier authority checked on first use decides the mode for the
     * life of the fragment.
     */
    private PopupNumberKeyboard keyboard;

    /**
     * 支付方式列表
     */
    private final List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);

    /**
     * Read from the "sdkCustomer" argument in onCreateView. Its uid is used for the request, the
     * rule category lookup, card fetches and the customer re-query, and its balance is printed on
     * the receipt.
     */
    private SdkCustomer customer;

    /**
     * Stays null until the guider selector returns. It can then hold several guiders, or be empty
     * when the cashier clears the choice. buildRechargeParams reads it differently depending on
     * the multi-guider setting.
     */
    private List<SdkGuider> guiders;

    /**
     * 程序设置金额时，不触发文本变化监听
     */
    private boolean suppressWatcher = false;

    /**
     * Parsed from the optional "sellAmount" argument, so plain recharge and refund instances get
     * zero. When it is above zero, rule queries also accept rules whose ruleType is not 0, and a
     * type 1 rule makes searchOrFinish re-fetch the customer.
     */
    private BigDecimal sellAmount;
    /**
     * Cards passed in by newInstanceWithCards. commitRecharge puts them on the receipt when no
     * card fetch is needed; when cards are fetched, the fetched list is used instead.
     */
    private List<SdkShoppingCard> shoppingCards;
    /**
     * 充值规则列表
     */
    private List<ChargeRule> chargeRules;

    /**
     * Rebuilt each time the rule list is re-queried with results. The amount watcher only clears
     * its selection when it is non-null, that is, after the first query has run.
     */
    private ChargeRuleAdapter chargeRuleAdapter;
    /**
     * 被顾客选中的规则
     */
    private ChargeRule selectedRule;

    /**
     * Set in submitRecharge from the adapter's first selected position. Later steps may replace it
     * with a merged group method, or with the method named in a device payment result, restored by
     * restorePayMethod.
     */
    private SdkCustomerPayMethod selectedPayMethod;
    /**
     * 充值金额
     */
    private String rechargeAmountStr = null;
    /**
     * 在线支付Code
     */
    private String onlinePayCode = null;

    /**
     * Refreshed on every buildRechargeParams call. The receipt therefore carries the time of the
     * last parameter build, which is the recharge post rather than the earlier validation.
     */
    private String datetimeStr = null;

    private RechargePayMethodAdapter payMethodAdapter;
    /**
     * A new id is generated on every submit and shared by the validation, the recharge post, the
     * device, KPay and PayActivity requests of that attempt. It is replaced after a PayActivity
     * result other than RESULT_OK and before a device retry, so a retried payment is not tied to
     * the earlier id.
     */
    private long rechargeUid;
    /**
     * 用于支付方式权限校验的收银员
     */
    private SdkCashier cashier = RamStatic.cashierData.getLoginCashier().deepCopy();

    /**
     * Read from the user options. When it equals 1, pay code 1 is refused in the picker and
     * skipped by auto-selection, and the gift field stays disabled.
     */
    private Integer rechargeToHeadquarter;
    /**
     * The pay method list of the selected rule, passed to RamStatic.availableMethodsByCodes. It is
     * reset to "" when the rule is deselected or either amount is edited, and each reset rebuilds
     * the pay method list.
     */
    private String rulePayMethods;

    /**
     * Non-null switches the screen to refund mode. That changes the labels, sends rechargeType 1,
     * prints operation type 1, adds the amount to the debt totals, drops the guider requirement
     * and shows the refund success text.
     */
    private String returnCardAmount;

    /**
     * Read with getInt and a default of 0, so instances built without "isTakeCard" send 0 as
     * isTakeCard.
     */
    private Integer takeCardFlag;
    /**
     * 备注
     */
    private String remark;

    /**
     * Defaults to true and can be switched by printCheckBox or by the more-operations popup. When
     * it is false and the payment used code 1, commitRecharge still queues a NullPrinter job.
     */
    private boolean printReceipt = true;
    /**
     * Once onCreateView finds no SDK client, this flag makes every later onCreateView return null
     * without inflating.
     */
    private boolean skipCreateView;

    /**
     * initPrintOptions forces this to false unless both invoice settings equal 1. Unchecking the
     * receipt box in the popup clears it as well.
     */
    private boolean printInvoiceBarcode = true;

    /**
     * Used for pay codes that have an EvmeFenUtils pay config. When no config is found it returns
     * without showing loading or any message. On success the amount is recomputed and the flow
     * continues through startPayWithMerge to the recharge post.
     */
    private void startThirdPartyRecharge(BigDecimal amount) {
        ThirdPartyDrivePayConfig payConfig = EvmeFenUtils.getPayConfig(selectedPayMethod.getCode());
        if (payConfig == null) {
            return;
        }

        showLoadingCancelable(true);

        EvmeFenUtils.startPay(amount, rechargeUid, payConfig, new ResultCallback() {
            @Override
            public void error(String errorMessage) {
                hideLoading();

                // An empty error message falls back to the generic online-pay failure text, so the
                // toast is never blank.
                if (TextUtils.isEmpty(errorMessage)) {
                    showToastRes(R.string.online_pay_fail);
                }
                else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void success() {
                hideLoading();

                showToastRes(R.string.pay_success);

                // In rule-only mode with no rule selected, rechargeAmountStr keeps the value it
                // was given on the confirm click.
                if (AppSettings.rechargeByRuleOnly) {
                    if (selectedRule != null) {
                        rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                    }
                }
                else {
                    rechargeAmountStr = rechargeTv.getText().toString();
                }

                // checkAuthAndPay reads the onlinePayCode field, not its parameter, when it builds
                // a PaymentPayRequest. Clearing the field keeps a code scanned earlier from being
                // reused.
                onlinePayCode = null;
                startPayWithMerge(rechargeAmountStr, null);
            }
        });
    }

    /**
     * Only a rule with ruleType 1, used while a sell amount above zero was passed in, triggers a
     * customer re-query. Its reply under "searchCustomers" posts the fresh customer and then shows
     * the dialog. Example: with sellAmount 0, or with no rule, the success dialog is shown at
     * once.
     */
    private void searchOrFinish() {
        if (sellAmount.compareTo(BigDecimal.ZERO) > 0 && selectedRule != null && selectedRule.getRuleType() != null && selectedRule.getRuleType() == 1) {
            showLoading();
            CustomerApi.queryCustomerByUidRetry(String.valueOf(customer.getUid()), fragmentTag + "searchCustomers");
            // The tag must be registered here, because onHttpRespond drops any response whose tag
            // is not in requestTags.
            addHandlerTag(fragmentTag + "searchCustomers");
        }
        else {
            showSuccessDialog();
        }
    }

    /**
     * Builds a fragment for plain recharge when returnCardAmount is null and for refund otherwise.
     * The argument keys must match the ones onCreateView reads.
     */
    public static CustomerRechargeFragment newInstance(SdkCustomer customer, String returnCardAmount) {
        CustomerRechargeFragment fragment = new CustomerRechargeFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        args.putString("returnCardAmount", returnCardAmount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also passes the amount string that becomes sellAmount, which widens
     * the rule query and can trigger the customer re-query after success.
     */
    public static CustomerRechargeFragment newInstanceWithSellAmount(SdkCustomer customer, String returnCardAmount, String sellAmount) {
        CustomerRechargeFragment fragment = new CustomerRechargeFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        args.putString("returnCardAmount", returnCardAmount);
        args.putString("sellAmount", sellAmount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves returnCardAmount unset, so the screen opens in recharge mode. The card list is stored
     * through a Serializable cast, so the list passed in must be serializable.
     */
    public static CustomerRechargeFragment newInstanceWithCards(SdkCustomer customer, List<SdkShoppingCard> shoppingCards, Integer isTakeCard) {
        CustomerRechargeFragment fragment = new CustomerRechargeFragment();

        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", customer);
        args.putSerializable("shoppingCard", (Serializable) shoppingCards);
        args.putSerializable("isTakeCard", isTakeCard);

        fragment.setArguments(args);

        return fragment;
    }

    @OnClick({
            R.id.recharge_ll,
            R.id.gift_ll,
            R.id.remark_ll,
            R.id.guider_ll,
            R.id.ok_btn,
            R.id.action_3_tv,
            R.id.back_tv,
            R.id.help_tv
    })
    public void onClick(View view) {
        // Inactive fragments and rapid repeat taps are ignored for every button, so one tap cannot
        // start two submits.
        if (!isActive() || ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.gift_ll:
                // Editing the gift amount needs a cashier authority. Without it an authorisation
                // dialog is shown, and on success the keyboard opens the same way as in the direct
                // path below. Cancelling does nothing.
                if (!RamStatic.hasCashierAuth(1597596779113425240L)) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1597596779113425240L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authCashier) {
                            if (keyboard == null) {
                                keyboard = new PopupNumberKeyboard(giftTv);
                                if (RamStatic.hasCashierAuth(1546936769524765052L)) {
                                    keyboard.setInputMode(2);
                                }
                            }
                            else {
                                keyboard.setTargetView(giftTv);
                            }

                            keyboard.setAnchorView(giftLl);
                            keyboard.show();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInFragment(this);
                    return;
                }

                // onCreateView and the rule click disable giftLl in some states, and a disabled
                // view does not deliver this click.
                if (keyboard == null) {
                    keyboard = new PopupNumberKeyboard(giftTv);
                    if (RamStatic.hasCashierAuth(1546936769524765052L)) {
                        keyboard.setInputMode(2);
                    }
                }
                else {
                    keyboard.setTargetView(giftTv);
                }

                keyboard.setAnchorView(giftLl);
                keyboard.show();
                break;
            case R.id.recharge_ll:
                // The recharge field needs no authority. Typing here fires the amount watcher,
                // which clears the gift, re-queries rules and resets any rule pay method filter.
                if (keyboard == null) {
                    keyboard = new PopupNumberKeyboard(rechargeTv);

                    if (RamStatic.hasCashierAuth(1546936769524765052L)) {
                        keyboard.setInputMode(2);
                    }
                }
                else {
                    keyboard.setTargetView(rechargeTv);
                }

                keyboard.setAnchorView(rechargeLl);
                keyboard.show();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            case R.id.guider_ll:
                // The selector gets a copy of the current guiders, so its edits reach this
                // fragment only through the listener. Single selection is enforced when
                // multi-guider mode is off.
                List<SdkGuider> guiderList = new ArrayList<>(1);
                if (ListUtil.isNotEmpty(guiders)) {
                    guiderList.addAll(guiders);
                }
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiderList, !AppSettings.multiGuiderEnabled);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> guiders) {
                        CustomerRechargeFragment.this.guiders = guiders;
                        if (ListUtil.isNotEmpty(guiders)) {
                            StringBuilder sb = new StringBuilder(32);
                            for (SdkGuider guider : guiders) {
                                // Each guider is appended as "name(jobNumber), " and the trailing
                                // comma and space are then deleted. Example: guiders A with job 01
                                // and B with job 02 produce "A(01), B(02)".
                                sb.append(guider.getName()).append("(").append(guider.getJobNumber()).append(")").append(',').append(" ");
                            }

                            sb.delete(sb.length() - 2, sb.length());

                            guiderTv.setText(sb.toString());
                        }
                        else {
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
                break;
            case R.id.ok_btn:
                // In rule-only mode the amount comes only from the selected rule. With no rule it
                // is null, which parses to zero, so submitRecharge asks for an amount once a pay
                // method is chosen.
                if (AppSettings.rechargeByRuleOnly) {
                    if (selectedRule != null) {
                        rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                    }
                    else {
                        rechargeAmountStr = null;
                    }
                }
                else {
                    rechargeAmountStr = rechargeTv.getText().toString();
                }

                // The guider requirement applies only in recharge mode; refunds skip it.
                if (returnCardAmount == null && AppSettings.rechargeRequireGuider && ListUtil.isEmpty(guiders)) {
                    showToastRes(R.string.customer_recharge_need_select_guider);
                    break;
                }

                submitRecharge(rechargeAmountStr);
                break;
            case R.id.remark_ll:
                PopupRemark popupRemark = PopupRemark.newInstance(remark);
                // The remark is capped at 8 characters. updateRemark stores it for the request and
                // the receipt.
                popupRemark.setMaxLength(8);
                popupRemark.setRemarkListener((s) -> updateRemark(s));
                ((BaseActivity) getActivity()).addFragment(popupRemark);
                break;
            case R.id.action_3_tv:
                showMoreOperationPopup();
                break;
            case R.id.back_tv:
                // Leaving this way reports result code 1, unlike the RESULT_OK sent after a
                // successful recharge.
                getActivity().onBackPressed();
                dispatchActivityResult(1, null);
                break;
        }
    }

    /**
     * 充值或退款提交
     */
    private void submitRecharge(String rechargeAmountStr) {
        // Only the first selected position is used. The pay method check comes before the amount
        // check, so with neither set the pay method message is shown.
        List<Integer> selectedList = payMethodAdapter.getSelectedPositions();
        if (ListUtil.isEmpty(selectedList)) {
            showToastRes(R.string.select_payment_method_first);
            return;
        }

        Integer selectedMethodIndex = selectedList.get(0);
        selectedPayMethod = payMethods.get(selectedMethodIndex);

        // A new uid is drawn before the amount check, so a rejected attempt still uses up an id.
        // Any later step of this attempt reuses it.
        rechargeUid = AmountUtils.generateLongId();

        BigDecimal rechargeMoney = AmountUtils.parseDecimalOrZero(rechargeAmountStr);
        // Only exactly zero is rejected. A negative typed amount passes, and the amount watcher
        // has already put the pay method adapter into its negative state.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.please_input_recharge_money);
            return;
        }

        Integer payCode = selectedPayMethod.getCode();

        // The branches are checked in order, so a code that matches several of them takes the
        // first. Code 1, which the logs call cash, is always validated by the server first. The
        // handled-code list with the third-party flag needs validation only when a rule is
        // selected, and otherwise goes straight to the payment device.
        if (payCode == 1) {
            SdkLogger.getInstance().log(fragmentTag, "现金支付触发充值规则校验，payCode=" + payCode + ", ruleUid=" + (selectedRule == null ? 0L : selectedRule.getUid()) + ", rechargeStr=" + rechargeAmountStr + ", uid=" + rechargeUid);
            validateRecharge(rechargeAmountStr);
        }
        else if (RamStatic.excludedPayCodes.contains(payCode) && RamStatic.shouldUseMethod(AppFlags.HAS_THIRD_PARTY_PAY, selectedPayMethod)) {
            if (selectedRule != null) {
                SdkLogger.getInstance().log(fragmentTag, "三方支付触发充值规则校验，payCode=" + payCode + ", ruleUid=" + selectedRule.getUid() + ", rechargeStr=" + rechargeAmountStr + ", uid=" + rechargeUid);
                validateRecharge(rechargeAmountStr);
            }
            else {
                SdkLogger.getInstance().log(fragmentTag, "三方支付无需充值规则校验，直接发起支付，payCode=" + payCode + ", rechargeStr=" + rechargeAmountStr + ", uid=" + rechargeUid);
                PaymentEquipmentLauncher.startPayFromFragment(getActivity(), this, "" + rechargeUid, rechargeMoney, selectedPayMethod, null, null, null, null);
            }
        }
        else if (EvmeFenUtils.hasPayConfig(payCode)) {
            startThirdPartyRecharge(rechargeMoney);
        }
        else if (PayMethodConfig.INSTANCE.isKPayCode(payCode)) {
            // KPay codes that need a scanned code open the scanner under request 12356. The
            // scanned code then reaches startKPay from onActivityResult.
            if (PayMethodConfig.INSTANCE.needsScanCode(payCode)) {
                Intent waitOnlinePayScannerIntent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
                startActivityForResult(waitOnlinePayScannerIntent, 12356);
            }
            else {
                startKPay(null, rechargeMoney);
            }
        }
        else {
            startPayWithMerge(rechargeAmountStr, null);
        }
    }

    /**
     * An online method, other than face pay, that has no scanned code first opens the scanner. The
     * scanner result re-enters this method with the code. Group pay methods are then resolved into
     * a merged method before the authority check. A merge error only shows a toast and stops the
     * flow.
     */
    private void startPayWithMerge(String rechargeAmountStr, String onlinePayCode) {
        if (selectedPayMethod.isOnlinePayExcludeFacePay() && StringUtil2.isEmpty(onlinePayCode)) {
            Intent waitOnlinePayScannerIntent = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
            startActivityForResult(waitOnlinePayScannerIntent, 12356);
            return;
        }

        if (selectedPayMethod.isGroupPay()) {
            RamStatic.fetchMergedPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                @Override
                public void success(SdkCustomerPayMethod customerPayMethod) {
                    selectedPayMethod = customerPayMethod;
                    checkAuthAndPay(rechargeAmountStr, selectedPayMethod);
                }

                @Override
                public void error(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
        else {
            checkAuthAndPay(rechargeAmountStr, selectedPayMethod);
        }
    }

    /**
     * If the current cashier may not use this pay code, an authorisation dialog is shown. On
     * success the authoriser becomes the cashier and the check runs again, so the authoriser must
     * also be allowed or the dialog returns. Allowed methods go either to PayActivity for online
     * pay or to the recharge post.
     */
    private void checkAuthAndPay(String rechargeAmountStr, SdkCustomerPayMethod payMethod) {
        if (!CustomPayMethodAssignCashierDao.INSTANCE.isCashierAllowed(payMethod.getCode(), cashier)) {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L, getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()), getString(R.string.the_way_cashier_payment_auth));
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier authCashier) {
                    cashier = authCashier;
                    checkAuthAndPay(rechargeAmountStr, payMethod);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.showInFragment(this);
            return;
        }

        Map<String, Object> rechargeParams = buildRechargeParams(rechargeAmountStr, payMethod.getCode());

        // The online path does not post the recharge itself. The recharge parameters ride along as
        // JSON extra data, and on RESULT_OK under request 6030 the flow goes straight to card
        // loading.
        if (payMethod.isOnlinePayExcludeFacePay()) {
            SdkLogger.getInstance().log(fragmentTag, "startOnlinePay onlinePayCode = " + onlinePayCode);
            Intent payIntent = new Intent(getContext(), PayActivity.class);

            String jobNumber = null;
            if (cashier != null) {
                jobNumber = cashier.getJobNumber();
            }
            // The payment body is prefixed with the company name, or with the lowercased account
            // when the company is empty. Example: account "Shop01" with no company gives "shop01 "
            // plus the recharge label. With no SDK user there is no prefix.
            String body = getString(R.string.customer_recharge);
            SdkUser sdkUser = RamStatic.sdkUser;
            if (sdkUser != null) {
                if (TextUtils.isEmpty(sdkUser.getCompany())) {
                    body = RamStatic.sdkUser.getAccount().toLowerCase(Locale.ROOT) + " " + body;
                }
                else {
                    body = RamStatic.sdkUser.getCompany() + " " + body;
                }
            }

            PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, payMethod, rechargeUid, AmountUtils.parseDecimalOrZero(rechargeAmountStr), null, jobNumber);
            paymentPayRequest.setExtraData(JsonUtil.getGson().toJson(rechargeParams));
            paymentPayRequest.setBusinessType("customerrecharge");
            paymentPayRequest.setBody(body);
            paymentPayRequest.setAllowForceCheckout(false);

            payIntent.putExtra("paymentPayRequest", paymentPayRequest);
            startActivityForResult(payIntent, 6030);
        }
        else {
            // The reply under the "customerRecharge" tag is handled in onHttpRespond. Success
            // continues to card loading and commitRecharge, and failure shows a warning. The long
            // retry policy applies only to this post, not to validation.
            showLoadingText(ResourceUtil.getStringRes(R.string.customer_recharge));
            String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");
            Logger2.info("DDDDDD url = " + url);
            String tag = fragmentTag + "customerRecharge";
            SdkLogger.getInstance().log("会员充值auth/pad/customer/recharge/ ：" + JsonUtil.getGson().toJson(rechargeParams));
            Request apiRequest = new ApiRequest<>(url, rechargeParams, null, tag);
            apiRequest.setRetryPolicy(ApiRequest.longRetryPolicy());
            ManagerApp.getRequestQueue().add(apiRequest);
            addHandlerTag(tag);
        }
    }

    /**
     * Starts from a copy of the common API parameters, so the shared map is not altered. Without a
     * rule, the gift money is the typed gift text and no gift point is sent. With a rule, both
     * come from the rule. Empty values are left out, the rule uid is 0 without a rule, and code 13
     * sends a fixed pay method label instead of its API name.
     */
    private Map<String, Object> buildRechargeParams(String rechargeAmountStr, Integer payCode) {
        Map<String, Object> rechargeParams = new HashMap<>(ApiConfig.commonParams);

        String giftMoneyStr = selectedRule == null ? giftTv.getText().toString() : AmountUtils.formatDefault(selectedRule.getGiftAmount());
        String giftPointStr = selectedRule == null ? "" : AmountUtils.formatDefault(selectedRule.getGiftPoint());
        String payMethodStr = selectedPayMethod.getApiName();
        if (selectedPayMethod.getCode() == 13) {
            payMethodStr = "微信";
        }

        // The timestamp is refreshed on each build. The validation call and the later post
        // therefore send different datetimes, and the receipt uses the later one.
        datetimeStr = DateUtil.getNowDateTime();
        rechargeParams.put("customerUid", customer.getUid());
        rechargeParams.put("rechargeMoney", rechargeAmountStr);
        rechargeParams.put("allowCustomGiftMoneyClient", 1);
        if (!TextUtils.isEmpty(giftMoneyStr)) {
            rechargeParams.put("giftMoney", giftMoneyStr);
        }
        if (!TextUtils.isEmpty(giftPointStr)) {
            rechargeParams.put("giftPoint", giftPointStr);
        }
        rechargeParams.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        rechargeParams.put("payMethod", payMethodStr);
        rechargeParams.put("datetime", datetimeStr);
        rechargeParams.put("chargeRuleUid", selectedRule == null ? 0L : selectedRule.getUid());
        rechargeParams.put("uid", rechargeUid);
        rechargeParams.put("payMethodCode", payCode);
        rechargeParams.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        rechargeParams.put("isTakeCard", takeCardFlag);

        // In multi-guider mode each guider becomes a sale guider of type RANDOM with one
        // commission entry sourced from customer recharge. When there are no guiders the key is
        // still sent, with a null value.
        if (AppSettings.multiGuiderEnabled) {
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if (ListUtil.isNotEmpty(guiders)) {
                sdkSaleGuiders = new ArrayList<>(guiders.size());

                for (SdkGuider guider : guiders) {
                    SdkSaleGuider saleGuider = new SdkSaleGuider();
                    saleGuider.setGuiderUid(guider.getUid());
                    saleGuider.setGuiderName(guider.getName());
                    saleGuider.setGuiderJobNumber(guider.getJobNumber());
                    saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    saleGuider.setAppendMode(0);
                    SdkSchemeCommission schemeCommission = new SdkSchemeCommission();
                    schemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    schemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());
                    ArrayList<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(schemeCommission);
                    saleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);
                    sdkSaleGuiders.add(saleGuider);
                }
            }
            rechargeParams.put("saleGuiderList", sdkSaleGuiders);
        }
        else if (ListUtil.isNotEmpty(guiders)) {
            // With multi-guider mode off, only the first guider's uid is sent, even if the list
            // holds more.
            rechargeParams.put("guiderUid", guiders.get(0).getUid());
        }

        if (returnCardAmount == null) {
            rechargeParams.put("rechargeType", 0);
        }
        else {
            rechargeParams.put("rechargeType", 1);
        }
        if (!TextUtils.isEmpty(remark)) {
            rechargeParams.put("remark", remark);
        }
        return rechargeParams;
    }

    /**
     * 根据充值和赠送金额获取充值规则
     */
    private List<ChargeRule> queryChargeRules(boolean isAuto, BigDecimal rechargeMoney, BigDecimal giftMoney) {
        List<ChargeRule> rules = new ArrayList<>();
        if (AmountUtils.isZero(giftMoney)) {
            ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();
            SdkCustomerCategory category = customer.getSdkCustomerCategory();
            StringBuffer stringBuffer = new StringBuffer(128);
            // 处理适用会员分类的情况
            long categoryUid = 0;
            // The category uid comes from the category object when present, otherwise from
            // customerCategoryUid, and stays 0 for customers with neither.
            if (category != null) {
                categoryUid = customer.getSdkCustomerCategory().getUid();
            }
            else if (customer.getCustomerCategoryUid() != 0L) {
                categoryUid = customer.getCustomerCategoryUid();
            }
            // A rule with no category link applies when its own customerCategoryUid is 0 or
            // matches the customer's category. A rule with links applies only through a matching
            // link row. GROUP BY cr.uid collapses the duplicate rows the join produces for rules
            // with several links.
            String queryWhereCategory = " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=" + categoryUid + ")) OR (crcc.ruleUid IS NOT NULL AND newCtgUid=" + categoryUid + "))";
            // With rule-only mode or a zero amount, every currently valid rule is listed whatever
            // its requireAmount. The first screen therefore shows all rules.
            // written from its callers; the tree shows no rule for the order of the rules, so they are listed as stored
            if (isAuto || rechargeMoney.compareTo(BigDecimal.ZERO) == 0) {
                stringBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ")
                        .append("chargerule").append(" cr")
                        .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")
                        .append(" WHERE (expiredDate IS NULL OR expiredDate>='").append(DateUtil.getNowDateTime()).append("')")
                        .append(" AND (startDate IS NULL OR startDate<='").append(DateUtil.getNowDateTime()).append("')")
                        .append(" AND cr.enable=1").append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")
                        .append(sellAmount.compareTo(BigDecimal.ZERO) > 0 ? "" : " AND (cr.ruleType IS NULL OR cr.ruleType=0)")
                        .append(queryWhereCategory)
                        .append(" GROUP BY cr.uid")
                        .append(" ORDER BY cr.id");
            }
            else {
                // This branch adds only the requireAmount limit. Example: with 100 typed, rules
                // requiring 50 and 100 are listed and one requiring 200 is not.
                String rechargeMoneyStr = AmountUtils.formatDefault(rechargeMoney);
                stringBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ")
                        .append("chargerule").append(" cr")
                        .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")
                        .append(" WHERE (expiredDate IS NULL OR expiredDate>='").append(DateUtil.getNowDateTime()).append("')")
                        .append(" AND (startDate IS NULL OR startDate<='").append(DateUtil.getNowDateTime()).append("')")
                        .append(" AND cr.requireAmount<=").append(rechargeMoneyStr)
                        .append(" AND cr.enable=1").append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")
                        .append(sellAmount.compareTo(BigDecimal.ZERO) > 0 ? "" : " AND (cr.ruleType IS NULL OR cr.ruleType=0)")
                        .append(queryWhereCategory)
                        .append(" GROUP BY cr.uid")
                        .append(" ORDER BY cr.id");
            }
            Logger2.info("sql = " + stringBuffer);
            Cursor cursor = DatabaseHelper.getDatabase().rawQuery(stringBuffer.toString(), null);
            rules = chargeRuleDao.fromCursor(cursor);
        }

        // 过滤当前时间不可用的充值规则
        if (ListUtil.isNotEmpty(rules)) {
            List<ChargeRule> canUseRules = new ArrayList<>();
            Date currentDateTime = DateUtil.getNowDate();
            for (ChargeRule rule : rules) {
                // A rule is kept only if PromotionUtils accepts its cron expression at the current
                // time. The original list object is cleared and refilled rather than replaced.
                if (PromotionUtils.canUseRuleAtTheTime(currentDateTime, rule.getCronExpression(), null, null)) {
                    canUseRules.add(rule);
                }
            }
            rules.clear();
            rules.addAll(canUseRules);
        }

        return rules;
    }

    private void refreshPayMethods() {
        // The shared list is refilled in place, because the item decoration set in onCreateView
        // holds the same list object.
        payMethods.clear();
        RamStatic.availableMethodsByCodes(BigDecimal.ONE, payMethods, rulePayMethods, 7);

        // 充值不提供code为2的支付方式
        SdkCustomerPayMethod excludedMethod = new SdkCustomerPayMethod();
        excludedMethod.setCode(2);
        // The probe carries only code 2, so indexOf finds the entry through SdkCustomerPayMethod's
        // equals, and only the first match is removed.
        int excludedIndex = payMethods.indexOf(excludedMethod);
        if (excludedIndex >= 0) {
            payMethods.remove(excludedIndex);
        }

        // A new adapter is built on every refresh, so any earlier pay method selection is dropped.
        // Auto-selection is posted so that it runs after the RecyclerView has laid out its view
        // holders.
        payMethodAdapter = new RechargePayMethodAdapter(payMethods, new RechargePayMethodAdapter.PayMethodSelectListener() {
            @Override
            public boolean onItemClick(int position) {
                // Returning false vetoes the tap. With recharge to headquarters, code 1 is
                // refused. With recharge to the top user, codes 1 and 3 and any code present in
                // CustomPayMethodTable are refused, each with a toast naming the method.
                if (rechargeToHeadquarter != null && rechargeToHeadquarter == 1 && payMethods.get(position).getCode() == 1) {
                    SdkLogger.getInstance().log(fragmentTag, "onItemClick,customerRechargeToHeadquarter = 1", ",payMethodName = " + payMethods.get(position).getName(), ", code=", payMethods.get(position).getCode());
                    showToastRes(R.string.customer_recharge_to_head_quarter_can_not_cash);
                    return false;
                }
                if (AppSettings.customerRechargeToTopUser) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(position);
                    String displayName = sdkCustomerPayMethod.getName();
                    Integer payCode = sdkCustomerPayMethod.getCode();
                    // With recharge to the top user on, codes 1 and 3 and any code stored in
                    // CustomPayMethodTable are refused.
                    boolean sdkThirdPartyPayMethodExists = (payCode == 3 || payCode == 1 || CustomPayMethodTable.getInstance().countRows("code=?", new String[]{"" + sdkCustomerPayMethod.getCode()}) > 0);
                    if (sdkThirdPartyPayMethodExists) {
                        String message = getString(R.string.customer_recharge_to_top_user_hint, displayName);
                        showToast(message);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean onItemSelected(int position) {
                SdkLogger.getInstance().log(fragmentTag, "afterItemClick payMethodName = " + payMethods.get(position).getName() + ", code=", payMethods.get(position).getCode());
                return true;
            }
        });
        payMethodRv.setAdapter(payMethodAdapter);
        rootView.post(() -> autoSelectPayMethod());
    }

    /**
     * Applies the same rules as onItemClick and selects the first allowed method by clicking its
     * item view, so the adapter's normal click path runs. If no method qualifies, nothing is
     * selected and the confirm button asks for a pay method.
     */
    private void autoSelectPayMethod() {
        if (rechargeToHeadquarter != null && rechargeToHeadquarter == 1) {
            for (int i = 0; i < payMethods.size(); i++) {
                if (payMethods.get(i).getCode() != 1) {
                    payMethodRv.findViewHolderForAdapterPosition(i).itemView.performClick();
                    break;
                }
            }
        }
        else if (AppSettings.customerRechargeToTopUser) {
            for (int i = 0; i < payMethods.size(); i++) {
                Integer payCode = payMethods.get(i).getCode();
                boolean selectable = (payCode != 1 && payCode != 3 && CustomPayMethodTable.getInstance().countRows("code=?", new String[]{"" + payCode}) == 0L);
                if (selectable) {
                    payMethodRv.findViewHolderForAdapterPosition(i).itemView.performClick();
                    break;
                }
            }

        }
        else if (payMethods.size() > 0) {
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
    }

    private void updateRemark(String remark) {
        this.remark = remark;
        remarkTv.setText(remark);
    }

    /**
     * Unchecking the receipt box also unchecks the invoice box, whose own listener then clears
     * printInvoiceBarcode. Checking the receipt box again does not re-check it.
     */
    private void onPrintReceiptToggled(CheckBox secondCheckBox, CompoundButton buttonView, boolean isChecked) {
        printReceipt = isChecked;
        if (!isChecked) {
            secondCheckBox.setChecked(false);
        }
    }

    private void onInvoiceBarcodeToggled(CompoundButton buttonView, boolean isChecked) {
        printInvoiceBarcode = isChecked;
    }

    /**
     * Fresh cards are fetched only when the rule gives gift type 1, or gift type 4 with at least
     * one gift item of type 1. Otherwise the recharge is committed at once with the cards passed
     * in, and the flow moves to searchOrFinish. The fetch reply continues in onHttpRespond.
     */
    private void loadShoppingCardsOrSearch() {
        boolean autoSearch = false;

        if (selectedRule != null) {
            if (selectedRule.getGiftType() == 4) {
                List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + selectedRule.getUid()});
                for (int i = 0; i < giftItems.size(); i++) {
                    if (giftItems.get(i).getGiftType() == 1) {
                        autoSearch = true;
                    }
                }
            }
            else if (selectedRule.getGiftType() == 1) {
                autoSearch = true;
            }
        }

        if (autoSearch) {
            showLoading();
            String tag = fragmentTag + "getShoppingCard";
            CustomerApi.queryCustomerShoppingCardsDefault(customer.getUid(), tag);
            addHandlerTag(tag);
        }
        else {
            commitRecharge(shoppingCards);
            searchOrFinish();
        }
    }

    /**
     * Runs only after the recharge is accepted. Without a rule, the gift is the typed value. For
     * gift type 4 it is the amount of the last type 0 gift item, because the loop keeps
     * overwriting. Example: items of type 0 with 10, type 1, and type 0 with 20 give 20, and no
     * type 0 item gives zero. Any other gift type uses the rule's gift amount.
     */
    private void commitRecharge(List<SdkShoppingCard> shoppingCards) {
        BigDecimal rechargeMoney = AmountUtils.parseDecimalOrZero(rechargeAmountStr);
        BigDecimal giftMoney = BigDecimal.ZERO;
        if (selectedRule == null) {
            giftMoney = AmountUtils.parseDecimalOrZero(giftTv.getText().toString());
        }
        else {
            if (selectedRule.getGiftType() == 4) {
                List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + selectedRule.getUid()});
                for (int i = 0; i < giftItems.size(); i++) {
                    if (giftItems.get(i).getGiftType() == 0) {
                        giftMoney = giftItems.get(i).getGiftAmount();
                    }
                }
            }
            else {
                giftMoney = selectedRule.getGiftAmount();
            }
        }
        boolean isRefundAction = returnCardAmount != null;
        // A refund is also added to the debt totals.
        RamStatic.cashierData.chargeCustomerMoney(rechargeMoney, giftMoney, selectedPayMethod);

        if (isRefundAction) {
            RamStatic.cashierData.chargeCustomerDebtMoney(rechargeMoney);
        }

        if (printReceipt) {
            // The balance printed is the one held by the customer object from the arguments, which
            // is not updated in this fragment.
            RechargeReceipt rechargeReceipt = new RechargeReceipt(RamStatic.cashierData, customer, customer.getMoney(), rechargeMoney, giftMoney, datetimeStr, printInvoiceBarcode, rechargeUid);

            rechargeReceipt.setGuiders(guiders);
            rechargeReceipt.setChargeRule(selectedRule);
            rechargeReceipt.setShoppingCards(shoppingCards);
            rechargeReceipt.setPayType(selectedPayMethod.getDisplayName());
            if (returnCardAmount == null) {
                rechargeReceipt.setOperationType(0);
            }
            else {
                rechargeReceipt.setOperationType(1);
            }
            rechargeReceipt.setRemark(remark);

            PrintConfig.printManager.addJob(rechargeReceipt);
        }
        else {
            if (selectedPayMethod.getCode() == 1) {
                NullPrinter drawerKickReceipt = NullPrinter.getInstance();
                PrintConfig.printManager.addJob(drawerKickReceipt);
            }
        }

        // The amount is recomputed by the same rule as the confirm click. In rule-only mode with
        // no rule it stays null and parses to zero before callThirdPay.
        String chargeRequireAmount = null;
        if (AppSettings.rechargeByRuleOnly) {
            if (selectedRule != null) {
                chargeRequireAmount = AmountUtils.formatDefault(selectedRule.getRequireAmount());
            }
        }
        else {
            chargeRequireAmount = rechargeTv.getText().toString();
        }
        CustomerApi.callThirdPay(AmountUtils.parseDecimalOrZero(chargeRequireAmount), selectedPayMethod, rechargeUid, "会员充值");
    }

    /**
     * 会员充值/退款成功之后的Activity退出处理
     */
    private void onRechargeSuccessBack() {
        // The back press is skipped when the fragment is detached, but the result and bus events
        // below are still sent.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
        else {
            SdkLogger.getInstance().log("CustomerRechargeFragment rechargeSuccessBack skipped onBackPressed: activity is null");
        }
        dispatchActivityResult(Activity.RESULT_OK, null);
        // Event type 3 is always posted after success. Type 16 follows only for rules with gift
        // type 5.
        CustomerEvent event = new CustomerEvent();
        event.setType(3);
        BusProvider.getInstance().post(event);
        if (selectedRule != null && selectedRule.getGiftType() == 5) {
            CustomerEvent event1 = new CustomerEvent();
            event1.setType(16);
            BusProvider.getInstance().post(event1);
        }
    }

    /**
     * Validation sends the same parameters as the real post, including rechargeUid. The reply
     * under "chargeValidate" either goes on to startPayWithMerge for code 1 or opens the payment
     * device for other codes.
     */
    private void validateRecharge(String rechargeAmountStr) {
        showLoading();
        String tag = fragmentTag + "chargeValidate";
        Map<String, Object> rechargeParams = buildRechargeParams(rechargeAmountStr, selectedPayMethod.getCode());
        String url = ApiConfig.buildUrl("auth/pad/customer/recharge/validate");
        SdkLogger.getInstance().log(fragmentTag, "请求充值规则校验 auth/pad/customer/recharge/validate：" + JsonUtil.getGson().toJson(rechargeParams));
        Request apiRequest = new ApiRequest<>(url, rechargeParams, null, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);
    }

    /**
     * The amount and the uid string go to KPayActivity, and the scanned code is null for KPay
     * codes that need no scan. The result returns under request code 6037.
     */
    private void startKPay(String onlinePayCode, BigDecimal rechargeWithGiftMoney) {
        KPayRequest request = new KPayRequest(selectedPayMethod, rechargeWithGiftMoney, rechargeUid + "");
        request.setOnlinePayCode(onlinePayCode);
        Intent intent = new Intent(getContext(), KPayActivity.class);
        intent.putExtra("KPayRequest", request);
        startActivityForResult(intent, 6037);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkLogger.getInstance().log(fragmentTag + "onActivityResult requestCode:" + requestCode + ",resultCode = " + resultCode);
        // Scanner results other than RESULT_OK are ignored. On success the amount is recomputed
        // and the scanned code is stored in the field that checkAuthAndPay reads. Scan-code KPay
        // methods then start KPay with it; others re-enter startPayWithMerge, which skips the
        // scanner because a code is now present.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            if (AppSettings.rechargeByRuleOnly) {
                if (selectedRule != null) {
                    rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                }
            }
            else {
                rechargeAmountStr = rechargeTv.getText().toString();
            }

            onlinePayCode = data.getStringExtra("code");
            if (PayMethodConfig.INSTANCE.needsScanCode(selectedPayMethod.getCode())) {
                BigDecimal rechargeWithGiftAmount = AmountUtils.parseDecimalOrZero(rechargeAmountStr);
                startKPay(onlinePayCode, rechargeWithGiftAmount);
            }
            else {
                startPayWithMerge(rechargeAmountStr, onlinePayCode);
            }
        }
        else if (requestCode == 6030) {
            SdkLogger.getInstance().log(fragmentTag + "PayActivity 回调:" + resultCode);
            // A result other than RESULT_OK gets a new uid, so a retry is not taken for the
            // abandoned payment.
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the flow moves to card loading and commitRecharge without posting
                // to the recharge endpoint from this screen.
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                loadShoppingCardsOrSearch();
            }
            else {
                rechargeUid = AmountUtils.generateLongId();
            }
        }
        else if (requestCode == 16841) {
            Logger2.info("resultCode = " + resultCode);
            // A payment device result is read from "payResultData". Result code 0 restores the pay
            // method named in "pay_type" and continues to the recharge post. Result code 1 on one
            // configured device brand asks the cashier what to do. Any other code shows its
            // message or the generic failure text.
            PaymentResult result = data == null ? null : (PaymentResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                if (result.getResultCode() == 0) {
                    showToastRes(R.string.pay_success);
                    if (AppSettings.rechargeByRuleOnly) {
                        if (selectedRule != null) {
                            rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                        }
                    }
                    else {
                        rechargeAmountStr = rechargeTv.getText().toString();
                    }

                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    restorePayMethod(sdkTicketPayment);
                    onlinePayCode = null;
                    startPayWithMerge(rechargeAmountStr, null);
                }
                else if (result.getResultCode() == 1 && AppSettings.deviceBrand.equals("centerm")) {
                    final PaymentResult paymentResult = result;
                    // The dialog is posted to okBtn so it is shown after onActivityResult has
                    // returned.
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage(getString(R.string.pay_success), paymentResult.getMessage());
                            warningDialogFragment.setOkText(getString(R.string.continue_buy_product));
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent intent) {
                                    // This retry draws a new uid and passes the payUid of the
                                    // first third-party payment in the earlier result to the
                                    // payment device.
                                    rechargeUid = AmountUtils.generateLongId();
                                    String payUid = paymentResult.getThirdPartyPayments().get(0).getPayUid();
                                    BigDecimal rechargeWithGiftAmount = AmountUtils.parseDecimalOrZero(rechargeAmountStr);
                                    PaymentEquipmentLauncher.startPayFromFragment(getActivity(), CustomerRechargeFragment.this, "" + rechargeUid, rechargeWithGiftAmount, selectedPayMethod, null, null, null, payUid);
                                }

                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onConfirmed() {
                                    // This path completes the recharge the same way as result code
                                    // 0: amount, restored pay method, cleared scanned code, then
                                    // startPayWithMerge.
                                    if (AppSettings.rechargeByRuleOnly) {
                                        if (selectedRule != null) {
                                            rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                                        }
                                    }
                                    else {
                                        rechargeAmountStr = rechargeTv.getText().toString();
                                    }
                                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    restorePayMethod(sdkTicketPayment);
                                    onlinePayCode = null;
                                    startPayWithMerge(rechargeAmountStr, null);
                                }
                            });
                            warningDialogFragment.showInFragment(CustomerRechargeFragment.this);
                        }
                    });
                }
                else {
                    String errorMsg = result.getMessage();
                    if (errorMsg != null) {
                        showToast(errorMsg);
                    }
                    else {
                        showToastRes(R.string.pay_fail);
                    }
                }
            }
            else if (result != null) {
                String errorMsg = result.getMessage();
                showToast(errorMsg);
            }
        }
        else if (requestCode == 6037) {
            SdkLogger.getInstance().log(fragmentTag + "KPayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // Unlike the other branches, the rule's required amount is also used when custom
                // recharge gifts are not allowed. Example: rule-only off, custom gift off and a
                // rule selected give the rule's requireAmount instead of the typed text. KPay
                // results other than RESULT_OK are ignored.
                if (AppSettings.rechargeByRuleOnly || !AppSettings.allowCustomRechargeGift) {
                    if (selectedRule != null) {
                        rechargeAmountStr = AmountUtils.formatDefault(selectedRule.getRequireAmount());
                    }
                }
                else {
                    rechargeAmountStr = rechargeTv.getText().toString();
                }
                onlinePayCode = null;
                startPayWithMerge(rechargeAmountStr, null);
            }
        }
    }

    /**
     * Takes the first method in RamStatic.sdkPayMethods whose code matches. A null payment or no
     * match leaves selectedPayMethod unchanged.
     */
    private void restorePayMethod(SdkTicketPayment sdkTicketPayment) {
        // 还原原来的支付方式
        if (sdkTicketPayment != null) {
            int selectedPayCode = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (selectedPayCode == payMethod.getCode()) {
                    selectedPayMethod = payMethod;
                    Logger2.debug("chl", " sdkCustomerPayMethod name = " + selectedPayMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * A new view is inflated on each open and initialised from the current fields, so the
     * checkboxes show the last choices. The x offset aligns the popup's right edge with action3Tv.
     * Example: a 300 px button and a 520 px popup give x = -220.
     */
    private void showMoreOperationPopup() {
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        View opeView = getLayoutInflater().inflate(R.layout.layout_more_operation, null);
        CheckBox printCb = (CheckBox) opeView.findViewById(R.id.print_receipt_cb);
        CheckBox invoiceCb = (CheckBox) opeView.findViewById(R.id.print_invoice_barcode_cb);
        printCb.setChecked(printReceipt);
        printCb.setOnCheckedChangeListener((buttonView, isChecked) -> onPrintReceiptToggled(invoiceCb, buttonView, isChecked));
        invoiceCb.setChecked(printInvoiceBarcode);
        invoiceCb.setOnCheckedChangeListener((buttonView, isChecked) -> onInvoiceBarcodeToggled(buttonView, isChecked));
        int width = ResourceUtil.dipToPixels(260);

        popupWindow.setContentView(opeView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);

        int x = action3Tv.getWidth() - width;
        popupWindow.showAsDropDown(action3Tv, x, 0);
    }

    /**
     * 初始化打印设置
     */
    private void initPrintOptions() {
        boolean isShowCheckPrintForCustomerRecharge = false;
        boolean isPrintWaybillForCustomerRecharge = false;
        // Only the first invoice setting row is read. Settings (1, not 1) hide printCheckBox and
        // show the more-operations popup with barcode printing off. Settings (1, 1) keep
        // printCheckBox and barcode printing. If the first setting is not 1, barcode printing is
        // turned off and printCheckBox stays.
        ArrayList<SyncInvoiceUserSetting> syncInvoiceUserSettingList = InvoiceUserSettingDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(syncInvoiceUserSettingList)) {
            SyncInvoiceUserSetting syncInvoiceUserSetting = syncInvoiceUserSettingList.get(0);
            isShowCheckPrintForCustomerRecharge = syncInvoiceUserSetting != null && syncInvoiceUserSetting.getClientCustomerRechargeInvoiceSetting() != null && syncInvoiceUserSetting.getClientCustomerRechargeInvoiceSetting() == 1;
            isPrintWaybillForCustomerRecharge = syncInvoiceUserSetting != null && syncInvoiceUserSetting.getRechargePrintType() != null && syncInvoiceUserSetting.getRechargePrintType() == 1;
        }
        if (isShowCheckPrintForCustomerRecharge && !isPrintWaybillForCustomerRecharge) {
            printCheckBox.setVisibility(View.GONE);
            action3Tv.setText(getString(R.string.more_operation));
            action3Tv.setVisibility(View.VISIBLE);
        }

        if (!isShowCheckPrintForCustomerRecharge || !isPrintWaybillForCustomerRecharge) {
            printInvoiceBarcode = false;
        }

        printCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPrintCheckboxToggled(buttonView, isChecked));
    }

    private void onPrintCheckboxToggled(CompoundButton buttonView, boolean isChecked) {
        printReceipt = isChecked;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view, and later onCreateView calls keep
        // doing so once skipCreateView is set.
        if (skipCreateView) {
            return null;
        }

        if (RamStatic.isSdkClientNull()) {
            skipCreateView = true;
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_customer_recharge, container, false);
        ButterKnife.bind(this, rootView);

        // The bus is registered before any request is sent, so onHttpRespond can receive every
        // tagged reply.
        registerBus();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        shoppingCards = (List<SdkShoppingCard>) getArguments().getSerializable("shoppingCard");
        returnCardAmount = getArguments().getString("returnCardAmount");
        takeCardFlag = getArguments().getInt("isTakeCard", 0);
        sellAmount = AmountUtils.parseDecimalOrZero(getArguments().getString("sellAmount"));

        rechargeToHeadquarter = RamStatic.userOption.getCustomerRechargeToHeadquarter();

        if ((rechargeToHeadquarter != null && rechargeToHeadquarter == 1) || !AppSettings.allowCustomRechargeGift) {
            giftLl.setEnabled(false);
        }

        symbol1Tv.setText(DeviceUtil.currencySymbol);
        symbol2Tv.setText(DeviceUtil.currencySymbol);
        currencySymbolTv.setText(DeviceUtil.currencySymbol);

        if (returnCardAmount != null) {
            // The refund amount is set before the text watchers are added below, so it does not
            // clear the gift or re-query rules.
            rechargeTv.setText(returnCardAmount);

            rechargeTitleTv.setText(R.string.payment_amount);
            backTv.setText(getString(R.string.customer_refund_str));
            printTv.setText(getString(R.string.customer_print_after_refund));
            okBtn.setText(getString(R.string.comfirm_refund));
        }

        if (AppSettings.rechargeByRuleOnly) {
            normalLl.setVisibility(View.GONE);
            regularLl.setVisibility(View.VISIBLE);
        }
        else {
            regularLl.setVisibility(View.GONE);
            normalLl.setVisibility(View.VISIBLE);
        }

        if (IndustryUtils.isModeThreeOrEight()) {
            guiderStrTv.setText(R.string.employee);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(layoutManager);
        // The decoration receives the payMethods list itself, which refreshPayMethods refills in
        // place.
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));
        refreshPayMethods();

        rechargeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive()) {
                    return;
                }

                // suppressWatcher is set only while a rule click fills the fields, so those writes
                // do not undo the selection that caused them.
                if (suppressWatcher) {
                    return;
                }

                // 赠送金额清空
                giftTv.setText("0");

                // 隐藏赠送金额旁边的分类文本
                if (categoryTv.getVisibility() == View.VISIBLE) {
                    categoryTv.setVisibility(View.GONE);
                }

                if (chargeRuleAdapter != null) {
                    selectedRule = null;
                    chargeRuleAdapter.clearSelection();
                }

                String rechargeMoneyStr = rechargeTv.getText().toString();
                BigDecimal rechargeMoney = AmountUtils.parseDecimalOrZero(rechargeMoneyStr);
                // In rule-only mode the typed amount is ignored and every currently valid rule is
                // listed.
                boolean isAuto = AppSettings.rechargeByRuleOnly;
                chargeRules = queryChargeRules(isAuto, rechargeMoney, BigDecimal.ZERO);
                int recommendRulesCount = chargeRules.size();
                if (recommendRulesCount > 0) {
                    selectedRule = null;
                    chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                    rechargeRuleList.setAdapter(chargeRuleAdapter);
                    if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                        rechargeRuleListLl.setVisibility(View.VISIBLE);
                        rechargeRuleDv.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    selectedRule = null;
                    if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                        rechargeRuleList.setAdapter((ChargeRuleAdapter) null);
                        rechargeRuleListLl.setVisibility(View.INVISIBLE);
                        rechargeRuleDv.setVisibility(View.INVISIBLE);
                    }
                }
                // Any rule pay method filter is dropped here, because editing the amount clears
                // the selected rule.
                if (!TextUtils.isEmpty(rulePayMethods)) {
                    rulePayMethods = "";
                    refreshPayMethods();
                }
                // A negative typed amount switches the pay method adapter to its negative state.
                payMethodAdapter.setNegative(rechargeMoney.compareTo(BigDecimal.ZERO) < 0);
            }
        });

        giftTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive()) {
                    return;
                }

                if (suppressWatcher) {
                    return;
                }

                String giftMoneyStr = giftTv.getText().toString();
                BigDecimal giftMoney = AmountUtils.parseDecimalOrZero(giftMoneyStr);

                Logger2.info("giftMoneyStr = " + giftMoneyStr);
                Logger2.info("giftMoney = " + giftMoney);

                // Only a zero gift re-queries rules, using the typed recharge amount. Any other
                // gift hides the list and clears the rule, since a custom gift and a charge rule
                // are not combined.
                if (giftMoney.compareTo(BigDecimal.ZERO) == 0) {
                    String rechargeMoneyStr = rechargeTv.getText().toString();
                    BigDecimal rechargeMoney = AmountUtils.parseDecimalOrZero(rechargeMoneyStr);
                    boolean isAuto = AppSettings.rechargeByRuleOnly;
                    chargeRules = queryChargeRules(isAuto, rechargeMoney, giftMoney);
                    int recommendRulesCount = chargeRules.size();
                    if (recommendRulesCount > 0) {
                        selectedRule = null;
                        chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                        rechargeRuleList.setAdapter(chargeRuleAdapter);
                        if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                            rechargeRuleListLl.setVisibility(View.VISIBLE);
                            rechargeRuleDv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        selectedRule = null;
                        if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                            rechargeRuleList.setAdapter((ChargeRuleAdapter) null);
                            rechargeRuleListLl.setVisibility(View.INVISIBLE);
                            rechargeRuleDv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                else {
                    selectedRule = null;
                    if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                        rechargeRuleList.setAdapter((ChargeRuleAdapter) null);
                        rechargeRuleListLl.setVisibility(View.INVISIBLE);
                        rechargeRuleDv.setVisibility(View.INVISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(rulePayMethods)) {
                    rulePayMethods = "";
                    refreshPayMethods();
                }
            }
        });

        rechargeRuleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRule = chargeRules.get(position);

                // toggleSelection reports whether the tapped rule is now selected. Tapping the
                // selected rule again deselects it.
                boolean enabled = chargeRuleAdapter.toggleSelection(selectedRule);
                if (AppSettings.rechargeByRuleOnly) {
                    if (enabled) {
                        priceTv.setText(AmountUtils.formatDefault(selectedRule.getRequireAmount()));
                        infoTv.setText(RechargeRuleDescriber.describeRule(selectedRule));
                        infoLl.setVisibility(View.VISIBLE);
                    }
                    else {
                        infoLl.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    if (enabled) {
                        // Both fields are filled with the watchers suppressed. The gift field is
                        // locked while the rule is selected, and the rule's gift card rule name,
                        // if any, is shown in brackets.
                        suppressWatcher = true;
                        rechargeTv.setText(AmountUtils.formatDefault(selectedRule.getRequireAmount()));
                        giftTv.setText(AmountUtils.formatDefault(selectedRule.getGiftAmount()));
                        if (StringUtil2.isEmpty(selectedRule.getGiftShoppingCardRuleName())) {
                            categoryTv.setText("");
                            categoryTv.setVisibility(View.GONE);
                        }
                        else {
                            String displayName = "[" + selectedRule.getGiftShoppingCardRuleName() + "]";
                            categoryTv.setText(displayName);
                            categoryTv.setVisibility(View.VISIBLE);
                        }

                        giftLl.setEnabled(false);
                    }
                    else {
                        // suppressWatcher is false here, so these writes run both watchers, which
                        // rebuild the rule list for amount zero and reset any rule pay method
                        // filter.
                        rechargeTv.setText("0");
                        giftTv.setText("0");

                        giftLl.setEnabled(true);
                        categoryTv.setVisibility(View.GONE);
                    }

                    // Deselecting a rule unlocks the gift field only when headquarter recharge and
                    // the custom-gift setting allow it.
                    if ((rechargeToHeadquarter != null && rechargeToHeadquarter == 1) || !AppSettings.allowCustomRechargeGift) {
                        giftLl.setEnabled(false);
                    }

                    suppressWatcher = false;

                }

                if (!enabled) {
                    selectedRule = null;
                    rulePayMethods = "";
                }
                else {
                    rulePayMethods = selectedRule.getPaymethods();
                }
                // The pay methods are rebuilt for the chosen rule's methods, or for all methods
                // after deselection. The rebuild clears the selection and runs auto-selection
                // again.
                refreshPayMethods();
            }
        });

        // Posted to run after layout. The first query uses zero amounts, which lists every
        // currently valid rule for the customer's category. An empty list in rule-only mode is
        // reported through chooseRegularTv.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);

                boolean isAuto = AppSettings.rechargeByRuleOnly;
                chargeRules = queryChargeRules(isAuto, BigDecimal.ZERO, BigDecimal.ZERO);
                chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                rechargeRuleList.setAdapter(chargeRuleAdapter);

                // 自动充值方案时若列表为空 提示没有可使用方案
                if (isAuto && ListUtil.isEmpty(chargeRules)) {
                    chooseRegularTv.setText(R.string.no_recharge_rules);
                }
                if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                    rechargeRuleListLl.setVisibility(View.VISIBLE);
                    rechargeRuleDv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Print options are set up last, after the views are bound and the arguments are read.
        initPrintOptions();

        return rootView;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only replies whose tag this fragment registered with addHandlerTag are handled. Replies
        // for other screens on the shared bus are dropped.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.equals(fragmentTag + "chargeValidate")) {
            hideLoading();

            if (apiRespondData.isSuccess()) {
                SdkLogger.getInstance().log(fragmentTag, "充值规则校验成功，payCode=" + (selectedPayMethod != null ? selectedPayMethod.getCode() : "null") + ", ruleUid=" + (selectedRule != null ? selectedRule.getUid() : 0L) + ", rechargeStr=" + rechargeAmountStr + ", uid=" + rechargeUid);

                // After validation, code 1 continues to startPayWithMerge and the recharge post.
                // Any other code opens the payment device, whose result comes back through
                // onActivityResult.
                if (selectedPayMethod != null && selectedPayMethod.getCode() == 1) {
                    SdkLogger.getInstance().log(fragmentTag, "充值规则校验后继续现金充值提交流程");
                    startPayWithMerge(rechargeAmountStr, null);
                }
                else {
                    SdkLogger.getInstance().log(fragmentTag, "充值规则校验后继续三方支付流程");
                    PaymentEquipmentLauncher.startPayFromFragment(getActivity(), this, "" + rechargeUid, AmountUtils.parseDecimalOrZero(rechargeAmountStr), selectedPayMethod, null, null, null, null);
                }
            }
            else {
                SdkLogger.getInstance().log(fragmentTag, "充值规则校验失败，payCode=" + (selectedPayMethod != null ? selectedPayMethod.getCode() : "null") + ", ruleUid=" + (selectedRule != null ? selectedRule.getUid() : 0L) + ", msg=" + apiRespondData.getAllErrorMessage());
                showToast(apiRespondData.getAllErrorMessage());
            }

            return;
        }

        if (tag.equals(fragmentTag + "customerRecharge")) {
            hideLoading();

            if (apiRespondData.isSuccess()) {
                loadShoppingCardsOrSearch();
            }
            else {
                SdkLogger.getInstance().log("充值失败：" + apiRespondData.getAllErrorMessage());
                String errorMsg = getString(R.string.http_error_recharge_customer) + "：" + apiRespondData.getAllErrorMessage();
                showWarning(errorMsg);
            }

            return;
        }

        // For the remaining tags, a failure shows the recharge error warning and stops here.
        if (!apiRespondData.isSuccess()) {
            String errorMsg = getString(R.string.http_error_recharge_customer) + "：" + apiRespondData.getAllErrorMessage();
            SdkLogger.getInstance().log(tag + errorMsg);
            showWarning(errorMsg);
            return;
        }

        hideLoading();

        if (tag.contains("getShoppingCard")) {
            SdkShoppingCard[] shoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
            List<SdkShoppingCard> sdkShoppingCards;
            // Only cards whose shopping card rule exists and is enabled in the local database are
            // kept. The kept cards are sorted before they go to the receipt and into the type 6
            // event.
            if (shoppingCards == null || shoppingCards.length <= 0) {
                sdkShoppingCards = new ArrayList<>(0);
            }
            else {
                sdkShoppingCards = new ArrayList<>(shoppingCards.length);
                ShoppingCardRuleDao shoppingCardRuleDao = ShoppingCardRuleDao.getInstance();
                for (SdkShoppingCard shoppingCard : shoppingCards) {
                    if (shoppingCardRuleDao.query("uid=? AND enable=1", new String[]{"" + shoppingCard.getShoppingCardRuleUid()}).size() > 0) {
                        sdkShoppingCards.add(shoppingCard);
                    }
                }
            }

            // 卡片列表排序
            CustomerApi.sortShoppingCards(sdkShoppingCards);
            commitRecharge(sdkShoppingCards);

            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(6);
            customerEvent.setSdkCustomer(customer);
            customerEvent.setSdkShoppingCards(sdkShoppingCards);
            BusProvider.getInstance().post(customerEvent);

            searchOrFinish();
        }
        else if (tag.equals(fragmentTag + "searchCustomers")) {
            // The success dialog is shown even when no customer comes back. Event type 7 is posted
            // only when a customer is returned.
            SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
            if (sdkCustomer != null) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(7);
                customerEvent.setSdkCustomer(sdkCustomer);
                BusProvider.getInstance().post(customerEvent);
            }
            showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        // The dialog is posted to rootView, and it also hides any loading left by the customer or
        // card queries. Confirm, result and cancel all lead to onRechargeSuccessBack, so any way
        // of closing the dialog leaves the screen with RESULT_OK.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                int messageRes;
                if (returnCardAmount != null) {
                    messageRes = R.string.customer_refund_success;
                }
                else {
                    messageRes = R.string.customer_recharge_success;
                }
                WarningDialogFragment fragment = WarningDialogFragment.withMessage(getString(messageRes));
                fragment.setHideCancel(true);
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        onRechargeSuccessBack();
                    }

                    @Override
                    public void onCancelled() {
                        onRechargeSuccessBack();
                    }

                    @Override
                    public void onConfirmed() {
                        onRechargeSuccessBack();
                    }
                });
                fragment.showInFragment(CustomerRechargeFragment.this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
