/*
 * Runs the dialog that redeems uses of a customer's pass product through the shared selling
 * session in RamStatic.session. onCreateView reads the customer, the list position and the checked
 * pass product from the arguments, works out how many uses are allowed, and confirms on its own
 * when the pass is tied to a promotion rule. Confirming checks the count, the stock or the combo
 * rule, may ask for the customer password, and then asks the server for the current remaining
 * times. The reply arrives on the Otto bus and starts either combo selection or a direct product
 * sale. A type-19 RefreshEvent saves a CheckoutTicket from the session's products, and a
 * LoadingEvent on the "waitPay" tag either finishes the redemption or rolls the session back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.ComboNavigator;
import app.adapter.CustomerNavigator;
import app.jalsazo.CustomerApi;
import app.config.RamStatic;
import app.db.CustomerPassProductDao;
import app.db.ProductDao;
import app.db.PromotionComboDao;
import app.db.PromotionComboGroupDao;
import app.log.AppLogger;
import app.checkout.CheckoutTicket;
import app.selling.PaymentCallback;
import app.selling.SellingManager;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import log.Logger2;

public class PopPassProductUseFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.use_time_tv)
    TextView useTimeTv;
    @BindView(R.id.subtract_ib)
    ImageButton subtractIb;
    @BindView(R.id.add_ib)
    ImageButton addIb;
    @BindView(R.id.remainder_time_tv)
    TextView remainderTimeTv;
    @BindView(R.id.guider_tv)
    TextView guider_tv;
    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;
    @BindView(R.id.guider_ll)
    LinearLayout guider_ll;
    @BindView(R.id.single_pass_product_ll)
    LinearLayout single_pass_product_ll;
    @BindView(R.id.single_pass_product_dv)
    View single_pass_product_dv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.print_cb)
    CheckBox print_cb;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Index of this pass in the caller's list; it is passed back unchanged through
     * UseCallback.onUsed.
     */
    private int position;
    private CheckedPassProduct checkedPassProduct;
    private PassProduct passProduct;
    /**
     * Upper limit for the chosen count. Usage limit type 0 uses the pass's own remaining times;
     * any other type uses the period limit minus the uses already counted since the period began,
     * e.g. a limit of 3 with 1 used gives 2.
     */
    private int availableTimes;
    /**
     * Count chosen with the add and subtract buttons. It is read again from useTimeTv before each
     * change, so the text view holds the real value.
     */
    private int useTimes = 1;
    /**
     * Combo group and combos found for the pass's promotion rule when the user confirms.
     * startComboPayment needs both, and onDestroyView clears them.
     */
    private SdkPromotionComboGroup comboGroup;
    private List<SdkPromotionCombo> combos;
    private LoadingDialog loadingDialog;
    private SdkCustomer customer;
    private SdkProduct singleProduct;
    /**
     * Products given through setProducts. When the list is not empty they are redeemed directly
     * instead of through a combo, and their quantities add up to the use count.
     */
    private List<Product> products;
    /**
     * Set when combo selection returns OK, so the next type-19 RefreshEvent checks that the pass
     * discount was really applied before a ticket is saved.
     */
    private boolean payPending = false;
    /**
     * Built in showResults. onLoadingEvent calls into it when the callback code is 1, so it must
     * exist before that event arrives.
     */
    private CheckoutTicket checkout;
    private PopupNumberKeyboard keyHandler;

    /**
     * Gets the list position and the remaining count once a redemption completes.
     */
    private UseCallback useListener;

    public PopPassProductUseFragment() {
        this.animType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pass_product_use, container, false);
        ButterKnife.bind(this, rootView);
        // Registered before any request is sent, so the bus handlers below get the replies.
        // completeUse unregisters it.
        registerBus();
        Bundle args = getArguments();

        // Keys match those written by newInstance; the pass product object drives every later
        // decision.
        customer = (SdkCustomer) args.getSerializable("customer");
        position = args.getInt("position");
        checkedPassProduct = (CheckedPassProduct) args.getSerializable("usePassProduct");
        passProduct = checkedPassProduct.getPassProduct();
        // Type 0 takes the pass's remaining count as it is. Other types cap the count by the
        // period limit minus the uses counted so far, so a pass can have times left and still
        // allow none in this period.
        if (passProduct.getUsageLimitType() == 0) {
            availableTimes = passProduct.getAvailableTimes();

        } else {
            availableTimes = passProduct.getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
        }

        // a customer with a password must enter it when pay authorization is on
        if (RamStatic.userOption.getCustomerPayAuth() == 1) {
            if (customer != null && !StringUtil2.isEmpty(customer.getPassword())) {
                passwordRequired = true;
            }
        }

        title_rl.setTitleName(passProduct.getDescription());

        // Only a timeLimitable that is not null and not 1 shows the "not limited" text. A null
        // value falls through and shows availableTimes.
        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable() != 1) {
            remainderTimeTv.setText(ResourceUtil.getStringRes(R.string.not_limit_times));

        } else {
            remainderTimeTv.setText(getString(R.string.pass_product_use_remain_str, "" + availableTimes));
        }

        // A productUid of 0 means the pass is not bound to one product, so the single-product row
        // and its divider are hidden.
        if (passProduct.getProductUid() == 0) {
            single_pass_product_ll.setVisibility(View.GONE);
            single_pass_product_dv.setVisibility(View.GONE);
        }

        // Posted so focus is requested after the view is attached, letting the root view take key
        // input.
        rootView.post(() -> focusRoot());

        // Passes tied to a promotion rule skip the visible dialog. The view is hidden and the OK
        // path is posted to run on its own. ClickGuard is reset first so the fast-click check on
        // ok_btn does not drop this automatic click.
        if (passProduct.getPromotionRuleUid() != 0) {
            rootView.setVisibility(View.GONE);

            ClickGuard.reset();
            okBtn.post(this::confirmUse);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // In these industry modes the guider row is labelled as employee.
        if (IndustryChecks.isModeThreeOrEight()) {
            guiderStrTv.setText(R.string.employee);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the combo lookup so that a new view starts without a group from an earlier
        // confirm.
        comboGroup = null;
        combos = null;
        super.onDestroyView();
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        final String tag = apiRespondData.getTag();
        if (!handlerTags.contains(tag)) {
            return;
        }

        Logger2.debug("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "getPassProduct")) {
                SyncCustomerPassProduct[] syncCustomerPassProducts = (SyncCustomerPassProduct[]) apiRespondData.getResult();
                for (SyncCustomerPassProduct syncCustomerPassProduct : syncCustomerPassProducts) {
                    if (syncCustomerPassProduct.getUid() == passProduct.getCustomerPassProductUid()) {
                        // Compares the count about to be used with the server's fresh remaining
                        // times. For example, 3 requested with 2 left shows the shortage, saves
                        // every returned pass locally, updates this pass to 2, posts CustomerEvent
                        // type 5 and closes the dialog.
                        int useProductCount = getUseCount();
                        if (useProductCount > syncCustomerPassProduct.getAvailableTimes()) {
                            hideLoading();
                            showToast(getString(R.string.pass_product_lack, syncCustomerPassProduct.getAvailableTimes()));

                            for (SyncCustomerPassProduct ppp : syncCustomerPassProducts) {
                                CustomerPassProductDao.getInstance().saveProduct(ppp);
                            }

                            List<PassProduct> passProductsWithNew = CustomerApi.convertToPassProducts(syncCustomerPassProducts);
                            CustomerApi.sortPassProducts(passProductsWithNew);

                            passProduct.setAvailableTimes(syncCustomerPassProduct.getAvailableTimes());
                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(5);
                            BusProvider.getInstance().post(customerEvent);

                            handleBackPressed();
                        } else {
                            // With enough times, the server count is stored locally and payment
                            // starts only while the fragment is resumed. The combo path is taken
                            // when the pass has no product uid and no products were given;
                            // otherwise the product path is taken.
                            passProduct.setAvailableTimes(syncCustomerPassProduct.getAvailableTimes());
                            CustomerPassProductDao.getInstance().updatePassProduct(passProduct);
                            hideLoading();
                            if (resumed) {
                                if (passProduct.getProductUid() == 0 && !ListUtil.isNotEmpty(products)) {
                                    startComboPayment();
                                } else {
                                    startProductPayment();
                                }
                            }
                        }

                        // Stops at the first matching uid, so duplicate entries after it are
                        // ignored.
                        break;
                    }
                }

                // Also runs when no returned pass matches, so the loading message is dismissed in
                // that case too.
                hideLoading();
            }
        } else {
            // On any failed reply for a registered tag the loading message is closed; only the
            // pass query shows the server's error text.
            hideLoading();
            if (tag.equals(this.tag + "getPassProduct")) {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    @OnClick({R.id.add_ib, R.id.subtract_ib, R.id.ok_btn, R.id.cancel_btn, R.id.root_ll, R.id.guider_ll, R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_ib:
                // An empty text counts as 0. The count then goes up by one only while it is below
                // availableTimes, e.g. with availableTimes 2 a text of "2" stays "2".
                String useTime = useTimeTv.getText().toString();
                if (StringUtil2.isEmpty(useTime)) {
                    useTimes = 0;
                } else {
                    useTimes = Integer.parseInt(useTime);
                }

                if (useTimes < availableTimes) {
                    useTimes++;
                    useTimeTv.setText("" + useTimes);
                }
                break;
            case R.id.subtract_ib:
                useTime = useTimeTv.getText().toString();
                if (StringUtil2.isEmpty(useTime)) {
                    useTimes = 0;
                } else {
                    useTimes = Integer.parseInt(useTime);
                }

                // The button never lowers the count below 1. An empty text sets useTimes to 0 but
                // leaves the view unchanged, because setText runs only when the count changes.
                if (useTimes > 1) {
                    useTimes--;
                    useTimeTv.setText("" + useTimes);
                }
                break;

            case R.id.ok_btn:
                // This keyed guard drops rapid repeat confirms. The automatic confirm from
                // onCreateView resets the guard first.
                if (ClickGuard.isFastClick("PopPassProductUseFragment.ok_btn")) {
                    return;
                }

                // While the session's delayed recalculation is running, confirming is refused with
                // a retry toast and the flag is logged.
                if (SellingManager.delayedRecalcRunning) {
                    showToast("正在计算中，请重试");

                    AppLogger.getInstance().logMessage(tag, "点击确认，isCalculating = ", SellingManager.delayedRecalcRunning);
                    return;
                }

                useTime = useTimeTv.getText().toString();

                if (StringUtil2.isEmpty(useTime)) {
                    showToastRes(R.string.input_null);
                    return;
                }

                // A count of 0 is rejected as nothing selected. Above availableTimes, type-0
                // passes get a plain quantity error. Period-limited passes get a message built
                // from the period, its limit, the uses so far and the remaining count.
                int timesNeedUse = Integer.parseInt(useTime);
                if (timesNeedUse == 0) {
                    showToastRes(R.string.not_select_product);
                    return;
                } else if (timesNeedUse > availableTimes) {
                    if (passProduct.getUsageLimitType() == 0) {
                        showToastRes(R.string.qty_error);
                    } else {
                        StringBuilder message = new StringBuilder(32);
                        message.append("超过使用次数：");
                        // Types 1, 2 and 3 name a daily, weekly and monthly limit. Any other type
                        // adds no period word.
                        switch (passProduct.getUsageLimitType()) {
                            case 1:
                                message.append("每日限制使用");
                                break;
                            case 2:
                                message.append("每星期限制使用");
                                break;
                            case 3:
                                message.append("每月限制使用");
                                break;
                        }

                        message.append(passProduct.getUsageLimitTimes()).append("次")
                                .append("，已经使用").append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次")
                                .append("，剩余").append(availableTimes).append("次");
                        showToast(message.toString());
                    }

                    return;
                }

                // A product-bound pass needs its product in the local product table and enough
                // session stock for the whole count. For example, using 3 times needs stock for 3
                // units.
                if (passProduct.getProductUid() != 0) {
                    singleProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{"" + passProduct.getProductUid()});
                    if (singleProduct == null) {
                        showToast(getString(R.string.pass_product_not_found));
                        return;
                    }

                    if (!RamStatic.session.hasEnoughStock(singleProduct, new BigDecimal(timesNeedUse))) {
                        showToast(getString(R.string.stock_not_enough_outbound));
                        return;
                    }
                } else {
                    // Without given products, the pass's promotion rule must lead to a combo group
                    // with combos. The rule must be enabled, inside its start and end datetimes
                    // and inside its cron schedule, and every combo product must exist and be
                    // enabled. Each failure shows a toast and closes the dialog.
                    if (!ListUtil.isNotEmpty(products)) {
                        Long promotionRuleUid = passProduct.getPromotionRuleUid();
                        List<SdkPromotionComboGroup> comboGroups = PromotionComboGroupDao.getInstance().queryComboList("promotionRuleUid=?", new String[]{String.valueOf(promotionRuleUid)});
                        if (ListUtil.isNotEmpty(comboGroups)) {
                            List<SdkPromotionCombo> comboList = PromotionComboDao.getInstance().query("promotionRuleUid=?", new String[]{promotionRuleUid + ""});
                            Logger2.debug("combos.size = " + comboList.size());
                            if (comboList.size() == 0) {
                                showToastRes(R.string.combo_product_not_exist);
                                getActivity().onBackPressed();
                                return;
                            }

                            SdkPromotionRule promotionRule = comboGroups.get(0).getSdkPromotionRule();
                            if (promotionRule == null) {
                                showToastRes(R.string.combo_product_not_exist);
                                getActivity().onBackPressed();
                                return;
                            }

                            if (promotionRule.getEnable() == 0) {
                                showToastRes(R.string.combo_disable);
                                getActivity().onBackPressed();
                                return;
                            }

                            String startDatetime = promotionRule.getStartDatetime();
                            String endDatetime = promotionRule.getEndDatetime();
                            String now = DateUtil.getNowDateTime();
                            // The datetimes are compared as strings, which follows time order only
                            // when the rule and DateUtil.getNowDateTime use the same fixed-width
                            // format. A null bound leaves that side open.
                            if ((startDatetime != null && startDatetime.compareTo(now) > 0)
                                    || (endDatetime != null && endDatetime.compareTo(now) < 0)) {
                                showToastRes(R.string.combo_expired);
                                getActivity().onBackPressed();
                                return;
                            }

                            // 检查当前时间 在不在时段内
                            if (!PromotionUtils.canUseRuleAtTheTime(new Date(), promotionRule.getCronExpression(), promotionRule.getExcludeDateTime())) {
                                showToastRes(R.string.combo_not_in_time);
                                getActivity().onBackPressed();
                                return;
                            }

                            for (SdkPromotionCombo combo : comboList) {
                                if (combo.getSdkProduct() == null || combo.getSdkProduct().getEnable() == 0) {
                                    showToastRes(R.string.combo_can_not_use);
                                    getActivity().onBackPressed();
                                    return;
                                }
                            }

                            // Only the first group found is used, and its rule is the one checked
                            // above.
                            comboGroup = comboGroups.get(0
                            );
                            combos = comboList;
                        }

                        // comboGroup can still hold a group from an earlier confirm in this
                        // fragment. The dialog closes only when no group was ever set.
                        if (comboGroup == null) {
                            showToastRes(R.string.combo_product_not_exist);
                            getActivity().onBackPressed();
                            return;
                        }
                    }
                }

                // When a password is needed, the server refresh waits for the password dialog.
                // Confirming clears the flag so a later confirm does not ask again. Cancelling
                // closes only promotion-rule passes, whose dialog is hidden, and it restores the
                // selling state first.
                if (passwordRequired) {
                    CustomerPasswordDialogFragment.PasswordCallback callback = new CustomerPasswordDialogFragment.PasswordCallback() {
                        @Override
                        public void onConfirm() {
                            passwordRequired = false;
                            refreshPassProduct();
                        }

                        @Override
                        public void onCancel() {
                            if (passProduct.getPromotionRuleUid() != 0) {
                                rootLl.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RamStatic.session.restoreSellingState();
                                        getActivity().onBackPressed();
                                    }
                                });
                            }
                        }
                    };

                    CustomerNavigator.showCustomerPasswordDialog((BaseActivity) getActivity(), customer, callback);
                } else {
                    refreshPassProduct();

                }
                break;
            // A tap on the background sends Enter to an open number keyboard; otherwise it acts
            // like the OK button.
            case R.id.root_ll:
                if (keyHandler != null && keyHandler.isShowing()) {
                    keyHandler.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(okBtn);
                }
                break;
            case R.id.guider_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Opens the guider picker with the guiders already chosen for this pass. The
                // picker's result is stored back on the checked pass, which the payment paths copy
                // onto the sold products.
                PopupGuiderSelector guiderSelector = PopupGuiderSelector.newInstance(checkedPassProduct.getSdkGuiders(), false);
                guiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> selectedGuiders) {
                        checkedPassProduct.setSdkGuiders(selectedGuiders);
                        StringBuilder stringBuilder = new StringBuilder(32);

                        // A first guider with uid 0 counts as no selection. Otherwise the names
                        // are joined with ", " and the last two characters are cut, e.g. "A, B, "
                        // becomes "A, B".
                        if (ListUtil.isNotEmpty(selectedGuiders) && selectedGuiders.get(0).getUid() != 0) {
                            for (SdkGuider sg : selectedGuiders) {
                                stringBuilder.append(sg.getName()).append(", ");
                            }

                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

                            guider_tv.setActivated(true);
                            guider_tv.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            stringBuilder.append(getString(R.string.null_str));
                            guider_tv.setTypeface(Typeface.DEFAULT);
                            guider_tv.setActivated(false);
                        }

                        guider_tv.setText(stringBuilder);
                    }
                });

                ((BaseActivity) getActivity()).addFragment(guiderSelector);
                break;
            case R.id.cancel_btn:
                // Cancel and close both leave through the activity's back handling, without
                // touching the selling session.
                getActivity().onBackPressed();
                break;
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Returns the count this redemption uses: the typed count for a product-bound pass, the sum of
     * the given products' whole quantities, or 1 for a combo. For example, products with qty 2 and
     * 1.5 give 3, because intValue drops the fraction of each.
     */
    private int getUseCount() {
        int useProductCount;
        if (passProduct.getProductUid() != 0) {
            useProductCount = Integer.parseInt(useTimeTv.getText().toString());
        } else {
            if (ListUtil.isNotEmpty(products)) {
                useProductCount = 0;

                for (Product product : products) {
                    useProductCount += product.getQty().intValue();
                }
            } else {
                useProductCount = 1;
            }
        }
        return useProductCount;
    }

    /**
     * Shows the loading text and asks the server for the customer's pass times under a tag unique
     * to this fragment. Adding the tag lets onHttpResponse accept the reply.
     */
    private void refreshPassProduct() {
        showLoadingMessageRes(R.string.refresh_pass_product);
        String tag = this.tag + "getPassProduct";
        CustomerApi.queryCardTimes(this.customer.getUid(), tag);
        addHandlerTag(tag);
    }

    private void startComboPayment() {
        // The current selling state is saved before the session switches to pass-product mode with
        // this customer and pass, so every exit path can call restoreSellingState.
        RamStatic.session.saveSellingState();

        RamStatic.session.sellingData.passProductMode = 1;
        RamStatic.session.sellingData.customer = customer;
        RamStatic.session.addCustomerCoupon(passProduct.getCustomerPassProductUid());

        // Opens combo selection with the group's name, combos, price and image; its result goes to
        // onComboPaymentResult.
        new ComboNavigator((BaseActivity) getActivity()).showComboSelect(comboGroup.getComboName(), combos, comboGroup.getComboPrice(), comboGroup.getComboPrice(), comboGroup.getDefaultImagePath(),
                (result, data) -> onComboPaymentResult(result, data)
        );
    }

    /**
     * OK sets payPending and shows the waitPay loading dialog, which ends the flow through
     * onLoadingEvent. Cancel restores the saved selling state and closes. Any other result code
     * does nothing.
     */
    private void onComboPaymentResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            payPending = true;
            loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
            loadingDialog.showInFragment(this);
        } else if (result == Activity.RESULT_CANCELED) {
            RamStatic.session.restoreSellingState();
            getActivity().onBackPressed();
        }
    }

    /**
     * Uses the same session setup as the combo path, but the waitPay dialog opens first. A
     * product-bound pass adds one Product with the typed quantity; otherwise the given products
     * get the chosen guiders and are added together.
     */
    private void startProductPayment() {
        loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
        loadingDialog.showInFragment(this);
        RamStatic.session.saveSellingState();
        RamStatic.session.sellingData.passProductMode = 1;
        RamStatic.session.sellingData.customer = customer;
        RamStatic.session.addCustomerCoupon(passProduct.getCustomerPassProductUid());

        if (singleProduct != null) {
            int saleQty = Integer.parseInt(useTimeTv.getText().toString());
            Product product = new Product(singleProduct, new BigDecimal(saleQty));
            product.setSdkGuiders(checkedPassProduct.getSdkGuiders());
            RamStatic.session.addProduct(product);
        } else {
            if (ListUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    product.setSdkGuiders(checkedPassProduct.getSdkGuiders());
                }
            }

            RamStatic.session.addProductsToSelling(products);
        }
    }

    /**
     * Unregisters first so later bus posts do not reach a finished redemption. The count reported
     * is the stored available times minus the count used, e.g. 5 before and 2 used gives 3.
     * Period-limited passes also add the used count to their period tally.
     */
    private void completeUse() {
        unregisterBus();

        int beforeUseTimes = passProduct.getAvailableTimes();
        int productUseCount = getUseCount();

        if (useListener != null) {
            useListener.onUsed(position, beforeUseTimes - productUseCount);
        }
        RamStatic.session.clearPassProductList();
        RamStatic.session.restoreSellingState();

        if (passProduct.getUsageLimitType() != 0) {
            checkedPassProduct.setUseTimesFromCountStartTime(checkedPassProduct.getUseTimesFromCountStartTime() + productUseCount);
        }

        // Goes back only while resumed. Otherwise activityStarted is set.
        if (resumed) {
            getActivity().onBackPressed();
        } else {
            activityStarted = true;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().equals(this.tag + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                checkout.setNotNeedRewardPoint(0);
                checkout.finishPaymentAndPrint();
                completeUse();
            } else if (event.getCallBackCode() == 2) {
                RamStatic.session.clearPassProductList();
                RamStatic.session.restoreSellingState();
                getActivity().onBackPressed();
            }
        }
    }

    @Subscribe
    public void showResults(RefreshEvent event) {
        if (event.getType() == 19) {
            List<Product> sellingProducts = RamStatic.session.sellingData.products;
            if (ListUtil.isNotEmpty(sellingProducts)) {
                List<Product> p = new ArrayList<>();
                boolean passProductUsed = false;
                for (Product product : sellingProducts) {
                    p.add(product.deepCopy());

                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        passProductUsed = true;
                    }
                }

                // Only after a combo payment: if no product got the pass discount, a status-2
                // waitPay event is posted, or a warning is shown when there is no dialog, and no
                // ticket is saved.
                if (payPending) {
                    payPending = false;

                    if (!passProductUsed) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag + "waitPay");
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(getString(R.string.use_combo_pass_product_fail));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            showWarning(getString(R.string.use_combo_pass_product_fail));
                        }
                        return;
                    }
                }

                // Each save gets a new ticket uid. The amount, tax, service fee and rounding come
                // from the session's current discount result, and printing follows the checkbox.
                RamStatic.session.ticketUid = AmountUtils.generateLongId();
                BigDecimal totalAmount = RamStatic.session.sellingData.amount;
                checkout = new CheckoutTicket(RamStatic.session.ticketUid, totalAmount, new ArrayList<SdkTicketPayment>());
                checkout.setProducts(p);

                AppLogger.getInstance().logMessage(tag, "保存单据， 商品数量=", p.size());
                checkout.setCustomerPoints(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                checkout.setNeedPrint(print_cb.isChecked());
                checkout.setTaxFee(RamStatic.session.sellingData.discountResult.getTaxFee());
                checkout.setServiceFee(RamStatic.session.sellingData.discountResult.getServiceFee());
                checkout.setRounding(RamStatic.session.sellingData.discountResult.getRounding());
                checkout.saveOrder();
                // Customer tickets are sent only when the ticket has a customer payment. In both
                // callbacks the waitPay event is posted on the UI thread while resumed, and only
                // if the dialog still exists; when not resumed it is kept in pendingBusEvent.
                if (checkout.isHasCustomerPay()) {
                    checkout.commitCustomerTickets(new PaymentCallback() {
                        @Override
                        public void error(String errorMessage) {
                            final LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(PopPassProductUseFragment.this.tag + "waitPay");
                            if (loadingDialog != null) {
                                loadingEvent.setStatus(2);
                                loadingEvent.setMsg(getString(R.string.use_pass_product_fail));

                                if (resumed) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null) {
                                                BusProvider.getInstance().post(loadingEvent);
                                            }
                                        }
                                    });
                                } else {
                                    pendingBusEvent = loadingEvent;
                                }
                            }
                        }

                        @Override
                        public void success() {
                            final LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(PopPassProductUseFragment.this.tag + "waitPay");
                            if (loadingDialog != null) {
                                loadingEvent.setStatus(1);
                                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pass_product_success));

                                if (resumed) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null) {
                                                BusProvider.getInstance().post(loadingEvent);
                                            }
                                        }
                                    });
                                } else {
                                    checkout.finishPaymentAndPrint();
                                    pendingBusEvent = loadingEvent;
                                }
                            } else {
                                checkout.finishPaymentAndPrint();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Set in onCreateView when customer pay authorization is on and the customer has a password.
     * It is cleared once the password dialog confirms.
     */
    private boolean passwordRequired = false;

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.isShowing()) {
            if (keyHandler.handleKeyCode(keyCode)) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().onBackPressed();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_EQUALS
                || keyCode == KeyEvent.KEYCODE_PLUS
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
            onClick(addIb);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MINUS
                || keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            onClick(subtractIb);
            return true;
        } else {
            return super.handleKeyDown(keyCode, event);
        }
    }

    /**
     * Runs the OK click path. onCreateView posts it for promotion-rule passes.
     */
    private void confirmUse() {
        onClick(okBtn);
    }

    public void setUseListener(UseCallback useListener) {
        this.useListener = useListener;
    }

    /**
     * Stores the customer, position and checked pass under the keys that onCreateView reads back.
     */
    public static PopPassProductUseFragment newInstance(SdkCustomer customer, int position, CheckedPassProduct checkedPassProduct) {
        PopPassProductUseFragment popPassProductUseFragment = new PopPassProductUseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putInt("position", position);
        bundle.putSerializable("usePassProduct", checkedPassProduct);
        popPassProductUseFragment.setArguments(bundle);

        return popPassProductUseFragment;
    }

    private void focusRoot() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * Takes effect only if it is called before confirming. A non-empty list skips the combo lookup
     * and sets the use count from the quantities.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Receives the list position and the remaining count after a completed redemption.
     */
    public interface UseCallback {
        public void onUsed(int position, int remainAvaliableCount);
    }
}
