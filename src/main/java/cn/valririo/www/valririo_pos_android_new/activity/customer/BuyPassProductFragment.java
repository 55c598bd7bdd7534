/*
 * Sells a pass product to the customer passed in the arguments: it lists the pass products that
 * may be shown, lets the cashier pick one, a pay method, an optional guider and whether to print,
 * and then runs the payment. Submitting goes either to a payment device, which returns through
 * onActivityResult, or to startPayment, which may open a scanner for a code, resolve a group
 * method, check the cashier's right to the method and send the purchase by one of three request
 * routes. Replies come back on the event bus to onHttpRespond, which acts only on tags recorded
 * with addHandlerTag. On success the purchase is saved locally, the customer's pass products are
 * queried and validated, and a LoadingEvent with callback code 1 posts the checked list and closes
 * the screen. The current attempt lives in shared fields (tradeUid, payMethod,
 * selectedPassProduct, onlinePayCode, showLoadingDialog), and tradeUid is replaced whenever an
 * attempt has to start over.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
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
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.DefaultRetryPolicy;

import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import app.product.OnlinePayResultHandler;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.weborder.CustomerApi;
import app.weborder.PaymentApi;

import app.adyen.PayEntry;
import app.adyen.PaymentEquipmentLauncher;

import app.db.CustomPayMethodAssignCashierDao;
import app.db.CustomerPassProductDao;
import app.db.ProductDao;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.log.SdkLogger;

import log.Logger2;

import flags.AppFlags;

/**
 * 购买次卡
 */
public class BuyPassProductFragment extends BaseFragment {

    /**
     * Fields marked BindView are set by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.pass_product_list)
    ListView passProductList;

    /**
     * Customer the pass product is bought for, read from the "sdkCustomer" argument; its uid goes
     * into the purchase params, the local record and the refresh query.
     */
    private SdkCustomer customer;
    private PassProductAdapter passProductAdapter;

    @BindView(R.id.pass_product_ll)
    LinearLayout passProductLl;
    @BindView(R.id.info_ll)
    LinearLayout infoLl;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Pass products that pass the filter in onCreateView; list positions index straight into it,
     * both in the adapter and in the click listener.
     */
    private List<PassProduct> displayPassProducts;

    /**
     * Customer pass products returned by the refresh after a purchase, matched and sorted, waiting
     * to be turned into checked entries once validation replies.
     */
    private List<PassProduct> pendingPassProducts;
    /**
     * Refreshed pass products with their can-use value; posted in the CustomerEvent when the
     * purchase finishes and null until a refresh has succeeded.
     */
    private List<CheckedPassProduct> checkedPassProducts;

    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    /**
     * Set only by a click on an enabled, unexpired row; while it is null submitPayment only shows
     * a toast.
     */
    private PassProduct selectedPassProduct;
    /**
     * Id of the current purchase attempt, sent as uid and paymentId and used to cancel; a new one
     * is generated on each selection, on a server error, after cancel code 1 and before a device
     * payment is relaunched.
     */
    private long tradeUid;

    private PayMethodAdapter payMethodAdapter;
    /**
     * Pay methods shown in the horizontal list, filled by RamStatic.availableMethods in
     * onCreateView.
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * Starts with one entry built from SdkCustomerPayMethod.NULL(); submitPayment reads the pay
     * method of its first entry, so the list must never be empty.
     */
    private ArrayList<PayEntry> selectedPayMethods = new ArrayList<>(1);
    /**
     * Code returned by the scanner activity, passed to the pay-result handler so it can resume
     * with it; reset to null for payments that need no scan.
     */
    private String onlinePayCode;
    /**
     * Starts as the result of deepCopy on the logged-in cashier and is replaced by the cashier who
     * authorizes a method the current one may not use; its uid and job number go into the request.
     */
    private SdkCashier cashier;

    /**
     * Most recent loading dialog; showPayLoading and the cancel path in onLoadingEvent each
     * replace it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Pay method of the current attempt, taken from selectedPayMethods in submitPayment and
     * possibly replaced by a merged group method or by the method named in a device ticket.
     */
    private SdkCustomerPayMethod payMethod;
    /**
     * Controls whether payWithMethod opens the loading dialog; resumeOnlinePay clears it so a
     * resumed online payment opens no new dialog.
     */
    private boolean showLoadingDialog;
    /**
     * When set, onDestroyView posts a type 5 CustomerEvent carrying the customer.
     */
    private boolean shouldNotifyCustomer;
    /**
     * Guider chosen in the selector; at most one is kept, its uid is sent (0 when none) and it is
     * added to the printed receipt.
     */
    private SdkGuider guider;
    /**
     * Ticked after the first layout; saveBuyPassProduct reads it to decide between printing a
     * receipt and the code 1 drawer job.
     */
    @BindView(R.id.checkbox)
    CheckBox printCb;

    /**
     * Sets defaults before any view exists: an empty pay method list with room for ten, no scanned
     * code, the deepCopy of the logged-in cashier and loading shown.
     */
    public BuyPassProductFragment() {
        payMethods = new ArrayList<>(10);
        onlinePayCode = null;
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        showLoadingDialog = true;
    }

    /**
     * Inflates and binds the views, registers on the bus, filters the pass products to show, wires
     * the row click that selects a product and sets up the pay method list with its single
     * selection entry.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_pass_product, container, false);
        ButterKnife.bind(this, rootView);
        // Registration lets onLoadingEvent and onHttpRespond receive bus posts, and it happens
        // before any request can be sent.
        registerBus();

        // Arguments must be present and hold the customer, or this line throws.
        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        displayPassProducts = new ArrayList<>(RamStatic.passProducts.size());
        // A product is shown only if the client context does not hide it, it is enabled, and it
        // either has no shop flag, has the flag set to 1, or has a promotion rule. Example: enable
        // 1, showInRshop 0, promotionRuleUid 0 is skipped; the same with promotionRuleUid 7 is
        // shown.
        for (PassProduct passProduct : RamStatic.passProducts) {
            if (RamStatic.sdkClientContext.isPassProductHidden(passProduct)) {
                continue;
            }

            if (passProduct.getEnable() == 1
                    && (passProduct.getShowInRshop() == null || passProduct.getShowInRshop() == 1
                    || passProduct.getPromotionRuleUid() != 0)) {
                displayPassProducts.add(passProduct);
            }
        }
        currencySymbolTv.setText(DeviceUtil.currencySymbol);

        passProductList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into displayPassProducts because the adapter serves
                // that same list.
                PassProduct clickedPassProduct = displayPassProducts.get(position);

                String expireDate = clickedPassProduct.getExpireDate();
                Timestamp limitEndDateTime = clickedPassProduct.getLimitEndDateTime();
                String limitEndDate = limitEndDateTime != null ? DateUtil.formatTimestamp(limitEndDateTime) : null;

                // Clicks on disabled rows do nothing; bind sets enable to 0 when a row's product
                // can't be shown, so such rows can't be picked.
                if (clickedPassProduct.getEnable() == 1) {
                    // Plain string comparison. It orders correctly only when expireDate and the
                    // formatted limit end use the same layout as getNowDateTime. An empty
                    // or null date skips its check.
                    if ((!StringUtil2.isEmpty(expireDate) && DateUtil.getNowDateTime().compareTo(expireDate) > 0)
                            || (!StringUtil2.isEmpty(limitEndDate) && DateUtil.getNowDateTime().compareTo(limitEndDate) > 0)) {
                        showToastRes(R.string.pass_product_expired);
                    } else {
                        // Selecting shows the price and the name with its actual total times in
                        // the info bar, which becomes visible.
                        selectedPassProduct = clickedPassProduct;
                        priceTv.setText(AmountUtils.formatMoney(selectedPassProduct.getPrice()));

                        StringBuilder stringBuilder = new StringBuilder(32);
                        stringBuilder.append(selectedPassProduct.getProductName())
                                .append("  ").append(selectedPassProduct.getActualTotalTimes() + ResourceUtil.getStringRes(R.string.unit_ci));
                        infoTv.setText(stringBuilder.toString());
                        infoLl.setVisibility(View.VISIBLE);

                        // Highlights the clicked row and redraws the list.
                        passProductAdapter.setActivatedPosition(position);

                        // Each selection starts a fresh attempt, so a later payment is not sent
                        // under an earlier trade id.
                        tradeUid = AmountUtils.generateLongId();
                    }
                }
            }
        });

        passProductAdapter = new PassProductAdapter();
        passProductList.setAdapter(passProductAdapter);


        LinearLayoutManager numberLayoutManager = new LinearLayoutManager(getActivity());
        numberLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        payMethodRv.setLayoutManager(numberLayoutManager);
        payMethods.clear();
        // Fills payMethods through RamStatic.availableMethods with an amount of one.
        RamStatic.availableMethods(BigDecimal.ONE, payMethods, 1);
        // The listener accepts every click and every selection, so any listed method can be
        // chosen.
        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemSelectListener() {
            @Override
            public boolean onItemClick(int position) {
                return true;
            }

            @Override
            public boolean canSelectItem(int position) {
                return true;
            }
        });

        // Seeds the single selection entry; without it, the get(0) in submitPayment would throw on
        // an empty list.
        selectedPayMethods.add(new PayEntry(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1));
        payMethodAdapter.setSelectedItems(selectedPayMethods);
        payMethodRv.setAdapter(payMethodAdapter);
        // The decoration gets the same list the adapter shows.
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));

        // Posted so it runs after the RecyclerView has laid out its holders. It ticks printing by
        // default and selects the first pay method, if there is one.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);
                // The holder is null when the list has no items or has not laid out that row, in
                // which case no method is picked.
                RecyclerView.ViewHolder holder = payMethodRv.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    holder.itemView.performClick();
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }


    /**
     * Adapter over displayPassProducts that marks one row as activated; row texts come from
     * PassProductViewHolder.bind.
     */
    class PassProductAdapter extends BaseAdapter {

        /**
         * -1 means no row is activated.
         */
        private int activatedPosition = -1;

        /**
         * Redraws the list so only the new position shows as activated.
         */
        public void setActivatedPosition(int activatedPosition) {
            this.activatedPosition = activatedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return displayPassProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return displayPassProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_buy_pass_product, null);
            }

            // The holder lives in the row tag, so a reused row keeps its view lookups.
            PassProductViewHolder holder = (PassProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new PassProductViewHolder(convertView);
            }

            PassProduct passProduct = displayPassProducts.get(position);
            // Rebinds only when the row shows a different product object, compared by identity; a
            // new holder has no bound product, so it is always bound and then tagged here.
            if (holder.boundProduct == null || holder.boundProduct != passProduct) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            // Only the activated position is drawn activated, which clears the state on recycled
            // rows.
            if (activatedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        /**
         * Caches a row's four text views and the product last bound into them.
         */
        class PassProductViewHolder {
            PassProduct boundProduct;

            TextView nameTv;
            TextView detailTv;
            TextView useTimeTv;
            TextView priceTv;

            PassProductViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                detailTv = (TextView) view.findViewById(R.id.detail_tv);
                useTimeTv = (TextView) view.findViewById(R.id.use_time_tv);
                priceTv = (TextView) view.findViewById(R.id.price_tv);
            }

            /**
             * Fills the row and also writes enable on the product, 1 when it can be shown and 0
             * when not, which the click listener reads. Rows with a product uid need that product
             * in ProductDao; rows without one need a product name.
             */
            void bind(int position) {

                PassProduct passProduct = displayPassProducts.get(position);
                boundProduct = passProduct;

                nameTv.setText(passProduct.getDescription());

                // A nonzero product uid means a linked product that must exist locally.
                if (passProduct.getProductUid() != 0) {
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{passProduct.getProductUid() + ""});
                    Logger2.info("XXXXXX passProduct.getProductUid() = " + passProduct.getProductUid());
                    Logger2.info("XXXXXX sdkProduct = " + sdkProduct);
                    if (sdkProduct != null) {
                        detailTv.setText(sdkProduct.getName());
                        // Clearing the paint flags removes a strike-through left from an earlier
                        // binding of a reused row.
                        detailTv.getPaint().setFlags(0);

                        // Times are shown unless timeLimitable is set and not 1, which shows the
                        // unlimited text; null counts as limited. Example: 0 shows the unlimited
                        // text, null or 1 shows actualTotalTimes.
                        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable() != 1) {
                            useTimeTv.setText(ResourceUtil.getStringRes(R.string.not_limit_times));
                        } else {
                            useTimeTv.setText(passProduct.getActualTotalTimes() + "");
                        }

                        priceTv.setText(DeviceUtil.currencySymbol + passProduct.getPrice().toPlainString());
                        passProduct.setEnable(1);
                    } else {
                        detailTv.setText(R.string.product_not_exist);
                        // A missing product is struck through and its times and price are blanked.
                        detailTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        useTimeTv.setText("");
                        priceTv.setText("");
                        passProduct.setEnable(0);
                    }
                } else {
                    // Without a product uid the row relies on the pass product's own name.
                    String productName = passProduct.getProductName();
                    if (productName != null) {
                        detailTv.setText(productName);
                        detailTv.getPaint().setFlags(0);

                        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable() != 1) {
                            useTimeTv.setText(ResourceUtil.getStringRes(R.string.not_limit_times));
                        } else {
                            useTimeTv.setText(passProduct.getActualTotalTimes() + "");
                        }

                        priceTv.setText(DeviceUtil.currencySymbol + passProduct.getPrice().toPlainString());
                        passProduct.setEnable(1);
                    } else {
                        detailTv.setText(R.string.product_not_exist);
                        detailTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        useTimeTv.setText("");
                        priceTv.setText("");
                        passProduct.setEnable(0);
                    }
                }
            }
        }
    }

    /**
     * Handles two returns: request code 12356 from the scanner activity, which supplies the code
     * to pay with, and request code 16841, which carries a PaymentResult and the ticket payment
     * used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Paying again with the scanned code lets startPayment skip the scanner this time.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            onlinePayCode = data.getStringExtra("code");
            showLoadingDialog = true;
            startPayment(onlinePayCode);
        } else if (requestCode == 16841) {
            Logger2.info("resultCode = " + resultCode);
            // The result is read only when data is present.
            PaymentResult result = data == null ? null : (PaymentResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                // Status 0 is treated as success: the pay method is taken from the ticket and the
                // purchase is sent with no code.
                if (result.getStatus() == 0) {
                    showToastRes(R.string.pay_success);
                    selectPayMethodByTicket((SdkTicketPayment) data.getSerializableExtra("pay_type"));
                    onlinePayCode = null;
                    showLoadingDialog = true;
                    startPayment(null);
                } else if (result.getStatus() == 1 && AppSettings.shopType.equals("centerm")) {
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(result.getMessage());
                            warningDialogFragment.setCancelText(getString(R.string.pay_success));
                            warningDialogFragment.setOkText(getString(R.string.continue_buy_product));
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onConfirmed() {
                                    SdkTicketPayment ticketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    selectPayMethodByTicket(ticketPayment);
                                    onlinePayCode = null;
                                    showLoadingDialog = true;
                                    startPayment(null);
                                }

                                @Override
                                public void onResult(Intent extras) {
                                    // A new trade id keeps the relaunched payment apart from the
                                    // earlier one.
                                    tradeUid = AmountUtils.generateLongId();

                                    // The first third-party payment's pay uid is passed as the
                                    // token for the relaunch.
                                    String thirdToken = result.getThirdPartyPayments().get(0).getPayUid();
                                    PaymentEquipmentLauncher.startPayFromFragment(
                                            getActivity(),
                                            BuyPassProductFragment.this,
                                            tradeUid + "",
                                            selectedPassProduct.getPrice(),
                                            payMethod,
                                            null,
                                            null,
                                            null,
                                            thirdToken);
                                }
                            });
                            warningDialogFragment.showInFragment(BuyPassProductFragment.this);

                        }
                    });
                } else {
                    // Any other status shows its message, or a generic failure when it has none.
                    String errorMessage = result.getMessage();
                    if (errorMessage != null) {
                        showToast(errorMessage);
                    } else {
                        showToastRes(R.string.pay_fail);
                    }
                }
            } else if (result != null) {
                // A result that is not OK still shows the message when a PaymentResult came back.
                showToast(result.getMessage());
            }
        }
    }

    /**
     * Routes the three clickable views: ok submits, back leaves the screen, guider opens the
     * selector.
     */
    @OnClick({R.id.back_tv, R.id.guider_ll, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                submitPayment();
                break;
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.guider_ll:
                List<SdkGuider> guiders = new ArrayList<>(1);
                // The current guider, if any, is handed to the selector.
                if (guider != null) {
                    guiders.add(guider);
                }

                PopupGuiderSelector guiderSelector = PopupGuiderSelector.newInstance(guiders, true);
                guiderSelector.setOnGuiderSelectedListener(new cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> selectedGuiders) {
                        // Only the first selected guider is kept and an empty selection clears it.
                        // Example: name X with job number 07 shows X(07).
                        if (ListUtil.isNotEmpty(selectedGuiders)) {
                            guider = selectedGuiders.get(0);
                            StringBuilder guiderInfoSb = new StringBuilder(16).append(guider.getName()).append("(")
                                    .append(guider.getJobNumber()).append(")");
                            guiderTv.setText(guiderInfoSb.toString());
                        } else {
                            guider = null;
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(guiderSelector);
                break;
        }
    }

    /**
     * Starts a purchase for the selected product: methods in the excluded code set that the
     * third-party flag allows go to the payment device and come back through onActivityResult;
     * every other method goes straight to startPayment with no code.
     */
    private void submitPayment() {
        if (selectedPassProduct != null) {
            // Only the first entry is used, so each purchase has one pay method.
            final PayEntry payItem = selectedPayMethods.get(0);
            payMethod = payItem.getPayMethod();
            Integer payMethodCode = payMethod.getCode();
            if (RamStatic.excludedPayCodes.contains(payMethodCode)
                    && RamStatic.shouldUseMethod(AppFlags.HAS_THIRD_PARTY_PAY, payMethod)) {
                PaymentEquipmentLauncher.startPayFromFragment(
                        getActivity(),
                        this,
                        tradeUid + "",
                        selectedPassProduct.getPrice(),
                        payMethod,
                        null,
                        null,
                        null,
                        null);
                // Returns so no server request is sent until the device reports back.
                return;
            }

            onlinePayCode = null;
            showLoadingDialog = true;
            startPayment(null);
        } else {
            showToastRes(R.string.select_pass_product_first);
        }
    }


    /**
     * An online method other than face pay with no code first opens the scanner, which comes back
     * here through onActivityResult with the code. A group pay method is first resolved to a
     * merged method, which replaces payMethod before paying; if that fails, the message is shown
     * and nothing is sent.
     */
    private void startPayment(String code) {
        if (payMethod.isOnlinePayExcludeFacePay() && StringUtil2.isEmpty(code)) {
            startActivityForResult(new Intent(getActivity(), WaitOnlinePayScannerActivity.class), 12356);
        } else {

            if (payMethod.isGroupPay()) {
                RamStatic.fetchMergedPayMethod(code, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                    @Override
                    public void success(SdkCustomerPayMethod sdkCustomerPayMethod) {
                        payMethod = sdkCustomerPayMethod;
                        payWithMethod(payMethod, code);
                    }

                    @Override
                    public void error(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            } else {
                payWithMethod(payMethod, code);
            }
        }
    }

    /**
     * If the cashier may not use the method, asks another cashier to authorize it and calls itself
     * again with the same arguments once verified; cancelling sends nothing. Otherwise builds the
     * purchase params, sends them by one of three routes, records the tag and may show the loading
     * dialog.
     */
    private void payWithMethod(SdkCustomerPayMethod customerPayMethod, String code) {
        if (!CustomPayMethodAssignCashierDao.INSTANCE.isCashierAllowed(customerPayMethod.getCode(), cashier)) {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L, getString(R.string.current_cashier_not_allow_payment, customerPayMethod.getDisplayName()),
                    getString(R.string.the_way_cashier_payment_auth));
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier sdkCashier) {
                    cashier = sdkCashier;
                    payWithMethod(customerPayMethod, code);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.showInFragment(BuyPassProductFragment.this);
        } else {
            int payMethodCode = customerPayMethod.getCode();
            // Params start as a new map from the base params, so each request carries those plus
            // the purchase fields.
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            String payMethodApiName = customerPayMethod.getApiName();

            // Code 13 is sent with a fixed API name instead of the method's own.
            if (payMethodCode == 13) {
                payMethodApiName = "微信";
            }
            params.put("uid", tradeUid);
            params.put("customerUid", customer.getUid());
            params.put("passProductUid", selectedPassProduct.getUid());
            params.put("cashierUid", cashier.getUid());
            params.put("payMethod", payMethodApiName);
            params.put("guiderUid", guider != null ? guider.getUid() : 0L);
            params.put("payMethodCode", payMethodCode);

            // Every purchase request uses this tag; onHttpRespond and onLoadingEvent match on its
            // "buyPassProduct" part.
            String tag = fragmentTag + "buyPassProduct";

            DefaultRetryPolicy retryPolicy;
            // Codes 11, 12 and 13 and general open pay use an online payment route with the
            // purchase params packed as JSON business data; any other method calls the buy
            // endpoint directly.
            if (payMethodCode == 11
                    || payMethodCode == 13
                    || payMethodCode == 12
                    || customerPayMethod.isGeneralOpenPay()) {
                // The new pay API takes the trade id, code, amount and method code with the JSON
                // data.
                if (AppSettings.useNewPayApi) {
                    String type = "passproductpurchase";
                    String data = JsonUtil.getGson().toJson(params);
                    BigDecimal amount = selectedPassProduct.getPrice();
                    retryPolicy = ApiRequest.payRetryPolicy();
                    PaymentApi.onlinePay(
                            tradeUid,
                            code,
                            amount,
                            payMethodCode,
                            null,
                            type,
                            data,
                            null,
                            tag,
                            retryPolicy
                    );
                } else {
                    // The older unified endpoint gets the amount, the trade id as paymentId, the
                    // code and the JSON as extraData.
                    String payMethodForPay = payMethodApiName;
                    String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                    Map<String, Object> payParams = new HashMap<>(ApiConfig.baseParams);
                    BigDecimal totalAmount = selectedPassProduct.getPrice();
                    String paymentId = tradeUid + "";

                    payParams.put("totalAmount", totalAmount);
                    payParams.put("paymentId", paymentId);

                    // General open pay is sent under its name instead of its API name.
                    if (customerPayMethod.isGeneralOpenPay()) {
                        payMethodForPay = customerPayMethod.getName();
                    }

                    payParams.put("paymethod", payMethodForPay);
                    payParams.put("code", code);

                    String extraData = JsonUtil.getGson().toJson(params);

                    payParams.put("extraData", extraData);
                    String businessType = "passproductpurchase";
                    payParams.put("businessType", businessType);
                    if (cashier != null) {
                        payParams.put("cashierNumber", cashier.getJobNumber());
                    }
                    payParams.put("remark", ClickGuard.getRemark());

                    ApiRequest<Object> request = new ApiRequest<>(url, payParams, null, tag);
                    retryPolicy = ApiRequest.payRetryPolicy();
                    request.setRetryPolicy(retryPolicy);
                    ManagerApp.getRequestQueue().add(request);
                }
            } else {
                // Direct purchase uses the default retry policy; the payment routes use the pay
                // retry policy.
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passproduct/buyPassProduct");
                ApiRequest<Object> request = new ApiRequest<>(url, params, null, tag);
                retryPolicy = ApiRequest.defaultRetryPolicy();
                request.setRetryPolicy(retryPolicy);
                ManagerApp.getRequestQueue().add(request);
            }
            // Without the tag in requestTags, onHttpRespond drops the reply.
            addHandlerTag(tag);

            // Skipped when resuming an online payment, which already has a dialog from the first
            // call.
            if (showLoadingDialog) {
                showPayLoading(payMethodCode, customerPayMethod);
            }
        }
    }

    /**
     * Flag is 1 for codes 11 and 13 or general open pay and 0 otherwise; a null method only uses
     * the code. The dialog carries the purchase tag.
     */
    private void showPayLoading(int payMethodCode, SdkCustomerPayMethod payMethod) {
        int flag;
        if (payMethodCode == 11
                || payMethodCode == 13
                || (payMethod != null && payMethod.isGeneralOpenPay())) {
            flag = 1;
        } else {
            flag = 0;
        }

        loadingDialog = LoadingDialog.newInstance(fragmentTag + "buyPassProduct", ResourceUtil.getStringRes(R.string.buy_pass_product), flag,
                10);
        loadingDialog.showInFragment(this);
    }

    /**
     * Type 5 is also the event type posted when the purchase finishes, there with the pass
     * products instead of the customer.
     */
    @Override
    public void onDestroyView() {
        // 刷新会员卡信息
        if (shouldNotifyCustomer) {
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(5);
            customerEvent.setSdkCustomer(customer);
            BusProvider.getInstance().post(customerEvent);
        }

        super.onDestroyView();
    }

    /**
     * Replaces payMethod with the first entry in RamStatic.sdkPayMethods whose code matches the
     * ticket; a null ticket or no match leaves it unchanged.
     */
    private void selectPayMethodByTicket(SdkTicketPayment ticketPayment) {
        if (ticketPayment != null) {
            int payMethodCode = ticketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod customerPayMethod : RamStatic.sdkPayMethods) {
                if (payMethodCode == customerPayMethod.getCode()) {
                    payMethod = customerPayMethod;
                    break;
                }
            }
        }
    }

    /**
     * Reacts to events carrying this screen's tags. Under the purchase tag, callback code 1
     * finishes and action code 1 cancels. Under the cancel tag, code 1 starts a new trade id and
     * code 4 reloads the customer's pass products, or keeps the event when the screen is not
     * resumed.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String eventTag = event.getTag();

        // Callback code 1 means the purchase finished. The refreshed pass products are posted,
        // then the screen closes, or closes later through activityStarted if it is not resumed.
        if (eventTag.contains("buyPassProduct")) {
            if (event.getCallBackCode() == 1) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(5);
                customerEvent.setPassProducts(checkedPassProducts);
                BusProvider.getInstance().post(customerEvent);

                hideLoading();
                if (resumed) {
                    getActivity().onBackPressed();
                } else {
                    activityStarted = true;
                }
            }
            // Action code 1 drops queued purchase requests, opens a cancel dialog and asks the
            // payment API to cancel this trade; the tag recorded below is the one onHttpRespond
            // handles for the cancel reply.
            if (event.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(fragmentTag + "buyPassProduct");

                loadingDialog = LoadingDialog.newWithTagMessage(fragmentTag + "onlinePayCancel",
                        ResourceUtil.getStringRes(R.string.cancel));
                loadingDialog.showInFragment(this);
                cancelPayment();
                addHandlerTag(fragmentTag + "onlinePayCancel");
            }
        } else if (eventTag.equals(fragmentTag + "onlinePayCancel")) {
            Logger2.info("TAG_ONLINE_PAY_CANCEL = " + event);
            int code = event.getCallBackCode();
            if (code == 1) {
                // A new trade id so the next attempt is not sent under the cancelled one.
                tradeUid = AmountUtils.generateLongId();
            } else if (code == 2) {
            } else if (code == 4) {
                // Code 4 shows a loading dialog and queries the customer's pass products; the
                // reply goes through the getPassProduct branch of onHttpRespond.
                if (resumed) {
                    showPayLoading(1, null);
                    String tag = fragmentTag + "getPassProduct";
                    CustomerApi.queryCardAvailableTimesDefault(customer.getUid(), tag);
                    addHandlerTag(tag);
                } else {
                    pendingBusEvent = event;
                }
            }
        }
    }

    /**
     * Cancels the online payment for the current tradeUid through the new or the old payment API,
     * depending on the setting; the new API also needs payMethod's code.
     */
    private void cancelPayment() {
        if (AppSettings.useNewPayApi) {
            String providerApp = null;
            Integer payMethodCode = payMethod.getCode();
            PaymentApi.cancelPaymentByOrderNoAsync(providerApp, tradeUid, payMethodCode, fragmentTag);
        } else {
            PaymentApi.cancelOnlinePay(tradeUid, null, fragmentTag);
        }
    }

    /**
     * Given to the pay-result handler to continue with a code; calls startPayment again with no
     * new loading dialog, and returns Unit for the Kotlin callback.
     */
    private Unit resumeOnlinePay(String code) {
        showLoadingDialog = false;
        startPayment(code);
        return Unit.INSTANCE;
    }

    /**
     * Given to the pay-result handler for a completed payment: saves the purchase locally, then
     * queries the customer's pass products just like the direct success branch of onHttpRespond.
     */
    private Unit reloadPassProducts() {
        shouldNotifyCustomer = false;
        saveBuyPassProduct();
        String fetchTag = fragmentTag + "getPassProduct";
        CustomerApi.queryCardAvailableTimesDefault(customer.getUid(), fetchTag);
        addHandlerTag(fetchTag);
        return Unit.INSTANCE;
    }

    /**
     * Handles replies only for tags this screen recorded. Errors show a network dialog or the
     * server message under the purchase tag. Success on the purchase tag saves and refreshes, the
     * refresh saves and validates the customer's pass products, validation fills
     * checkedPassProducts, and cancel replies go to the handler or become a LoadingEvent.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        if (!apiRespondData.isSuccess()) {
            // A network error hides loading and shows a dialog, or a toast when the screen is not
            // resumed.
            if (apiRespondData.getVolleyError() != null) {
                hideLoading();
                loadingDialog.dismissAllowingStateLoss();
                if (resumed) {
                    NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                    netWarningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onConfirmed() {
                        }

                        @Override
                        public void onResult(Intent extras) {
                        }
                    });
                    netWarningDialogFragment.showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            } else {
                // Refresh and validation errors are reported under the purchase tag.
                if (tag.contains("getPassProduct")) {
                    tag = fragmentTag + "buyPassProduct";
                } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    tag = fragmentTag + "buyPassProduct";
                }
                // Any server error gets a new trade id, so the next attempt is not sent under the
                // failed one.
                tradeUid = AmountUtils.generateLongId();
                OnlinePayResultHandler.showFragmentError(this, tag, apiRespondData.getAllErrorMessage());
            }
            return;
        }

        if (tag.contains("buyPassProduct")) {
            Integer payMethodCode = payMethod.getCode();
            // With the new API, codes 11 and 13 and general open pay return a pay status the
            // handler resolves, calling resumeOnlinePay to continue with a code or
            // reloadPassProducts once paid.
            if (AppSettings.useNewPayApi
                    && ((payMethodCode == 11
                    || payMethodCode == 13
                    || payMethod.isGeneralOpenPay())
            )) {
                BuyPassProductFragment self = this;
                OnlinePayResultHandler.handleFragmentPayResult(
                        this, apiRespondData, tag, 0, onlinePayCode,
                        code -> self.resumeOnlinePay(code),
                        () -> self.reloadPassProducts()
                );
            } else {
                // For the other routes a successful reply counts as a completed purchase: it is
                // saved locally and the customer's pass products are queried.
                shouldNotifyCustomer = false;
                saveBuyPassProduct();
                String fetchTag = fragmentTag + "getPassProduct";
                CustomerApi.queryCardAvailableTimesDefault(customer.getUid(), fetchTag);
                addHandlerTag(fetchTag);
            }
        } else if (tag.contains("getPassProduct")) {
            SyncCustomerPassProduct[] syncCustomerPassProducts = (SyncCustomerPassProduct[]) apiRespondData.getResult();
            // Each returned pass product is stored locally before matching.
            for (SyncCustomerPassProduct syncPassProduct : syncCustomerPassProducts) {
                CustomerPassProductDao.getInstance().saveProduct(syncPassProduct);
            }

            pendingPassProducts = CustomerApi.matchPassProducts(syncCustomerPassProducts);
            CustomerApi.sortPassProducts(pendingPassProducts);

            // A new checked list replaces any earlier one, sized to the matched products.
            checkedPassProducts = new ArrayList<>(pendingPassProducts.size());

            ArrayList<Long> productUids = CustomerApi.collectPassProductUids(pendingPassProducts);
            // When any product uids are collected, validation runs and its reply fills the checked
            // list; otherwise each product is marked usable and success is shown at once.
            if (ListUtil.isNotEmpty(productUids)) {
                CustomerApi.validateCustomerPassProduct(fragmentTag, customer.getUid(), productUids);
                addHandlerTag(fragmentTag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
            } else {
                for (PassProduct passProduct : pendingPassProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    checkedPassProduct.setCanUse(1);
                    checkedPassProducts.add(checkedPassProduct);
                }

                OnlinePayResultHandler.showFragmentStatus(this, fragmentTag + "buyPassProduct", R.string.buy_pass_product_success);
            }
        } else if (tag.equals(fragmentTag + "onlinePayCancel")) {
            // The cancel tag is removed so a repeated reply is ignored.
            requestTags.remove(tag);

            if (AppSettings.useNewPayApi) {
                BuyPassProductFragment self = this;
                OnlinePayResultHandler.handleFragmentPayResult(
                        this, apiRespondData, tag, 1, onlinePayCode,
                        code -> self.resumeOnlinePay(code),
                        () -> self.reloadPassProducts()
                );
            } else {
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                Logger2.info("cancelResult = " + cancelResult);
                LoadingEvent loadingEvent = new LoadingEvent();
                if (cancelResult != null) {
                    SdkLogger.getInstance().debug(fragmentTag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult));
                    // A payment that went through before the cancel is still saved and reported as
                    // already paid with status 3; otherwise status 1 reports it cancelled, and a
                    // null result counts as cancelled.
                    if (cancelResult.isPayed()) {
                        saveBuyPassProduct();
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
                    SdkLogger.getInstance().debug(fragmentTag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    if (loadingDialog != null) {
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                    }
                }
                // When inactive, the event is kept in pendingBusEvent.
                if (resumed) {
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    pendingBusEvent = loadingEvent;
                }
            }
        } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
            ValidateCustomerPassProduct[] validates = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
            // Each pending product gets one checked entry, in the sorted order.
            for (PassProduct passProduct : pendingPassProducts) {
                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                checkedPassProduct.setPassProduct(passProduct);
                // Usage limit type 0 needs no validation, so the product is usable; otherwise
                // canUse and the count start data come from the validation entry with the same
                // customer pass product uid, and with no match they stay unset.
                if (passProduct.getUsageLimitType() != 0) {
                    for (ValidateCustomerPassProduct validate : validates) {
                        if (validate.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                            checkedPassProduct.setCanUse(validate.getCanUse());
                            checkedPassProduct.setCountStartTime(validate.getCountStartTime());
                            checkedPassProduct.setUseTimesFromCountStartTime(validate.getUseTimesFromCountStartTime());
                            break;
                        }
                    }
                } else {
                    checkedPassProduct.setCanUse(1);
                }
                checkedPassProducts.add(checkedPassProduct);
            }
            // Success is shown under the purchase tag only after every product is checked.
            OnlinePayResultHandler.showFragmentStatus(this, fragmentTag + "buyPassProduct", R.string.buy_pass_product_success);
        }
    }

    /**
     * Saves the purchase locally with tradeUid as its uid and the product's times as available
     * times, adds the amount to the cashier totals, queues either a receipt or the code 1 drawer
     * job, then reports the payment through callThirdPay.
     */
    private void saveBuyPassProduct() {
        SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
        syncCustomerPassProduct.setUid(tradeUid);
        syncCustomerPassProduct.setAvailableTimes(selectedPassProduct.getTimes());
        syncCustomerPassProduct.setPassProductUid(selectedPassProduct.getUid());
        syncCustomerPassProduct.setCustomerUid(customer.getUid());
        syncCustomerPassProduct.setChargeUserId(0);
        // The login cashier is recorded here, not the authorizing cashier held in the cashier
        // field.
        syncCustomerPassProduct.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        syncCustomerPassProduct.setBuyDate(Timestamp.valueOf(DateUtil.getCurrentDateTime()));
        syncCustomerPassProduct.setPayMethod(payMethod.getName());

        CustomerPassProductDao.getInstance().saveProduct(syncCustomerPassProduct);

        RamStatic.cashierData.buyPassProduct(selectedPassProduct.getPrice(), payMethod);
        if (printCb.isChecked()) {
            // The receipt shows the method's display name; this local name hides the field, so the
            // field is reached through this.
            String payMethod = this.payMethod.getDisplayName();
            PassProductPrinter designAndPrintTask = new PassProductPrinter(RamStatic.cashierData, customer, selectedPassProduct, payMethod);
            ArrayList<SdkGuider> guiders = new ArrayList<>(1);
            if (guider != null) {
                guiders.add(guider);
            }
            designAndPrintTask.setGuiders(guiders);
            PrintConfig.printManager.addJob(designAndPrintTask);
        } else {
            // With printing off, only pay method code 1 queues the NullPrinter job held in
            // drawerOpenTask.
            if (payMethod.getCode() == 1) {
                NullPrinter drawerOpenTask = NullPrinter.getInstance();
                PrintConfig.printManager.addJob(drawerOpenTask);
            }
        }
        CustomerApi.callThirdPay(selectedPassProduct.getPrice(), this.payMethod, tradeUid, "次卡购买");
    }
}
