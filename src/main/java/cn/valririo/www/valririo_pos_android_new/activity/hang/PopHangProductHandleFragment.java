/*
 * Shows one line item of a held receipt in a popup, where the cashier can edit the unit price
 * after discount and the quantity, toggle the served state, send the item to be hurried, or
 * discard it with a reason. onCreateView reads the receipt and a deep copy of the product from the
 * arguments, fills the fields, and decides which rows are shown or enabled. onClick routes taps.
 * Price and quantity edits are gated by cashier permission flags or by an authorization dialog.
 * confirmModify turns the entered price into a manual discount against the sell price, checks the
 * limits, writes quantity, flag and amount, and passes the product to the callback. It then
 * updates the service state of the matching tables in RamStatic.restaurantAreas. Discarding goes
 * through requestDiscard, a warning dialog and showRemarkDialog, which returns the product with
 * quantity zero.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import app.config.RamStatic;
import app.db.CateDao;
import app.settings.HangReceiptManager;
import app.ui.ResourceUtil;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import log.Logger2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂单里的订单详情弹窗
 *
 */
public class PopHangProductHandleFragment extends BaseFragment {
    /**
     * Set in the constructor from a cashier permission check, and set to true after a successful
     * authorization. While true, quantity edits and discards skip the authorization dialog. In
     * posMode 3 or 4 it is cleared again on every such tap.
     */
    private boolean isDeleteAllowed;
    @BindView(R.id.amount_ll)
    LinearLayout amountLl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.discard_btn)
    Button discardBtn;
    @BindView(R.id.hurry_dv)
    View hurryDv;
    @BindView(R.id.hurry_iv)
    ImageView hurryIv;
    @BindView(R.id.hurry_ll)
    LinearLayout hurryLl;
    @BindView(R.id.hurry_tv)
    TextView hurryTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.price_after_discount_tv)
    TextView priceAfterDiscountTv;
    @BindView(R.id.qty_ll)
    LinearLayout qtyLl;
    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.state_dv)
    View stateDv;
    @BindView(R.id.state_iv)
    ImageView stateIv;
    @BindView(R.id.state_ll)
    LinearLayout stateLl;
    @BindView(R.id.state_tv)
    TextView stateTv;
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    /**
     * Replaced in onCreateView by deepCopy() of the argument. All edits in this popup go to that
     * object, and the callback receives that same object.
     */
    private Product product;
    private HangReceipt receipt;
    /**
     * Minimum allowed manual discount, compared on the same scale as AmountUtils.BASE_RATE. It
     * starts from the logged-in cashier, may be lowered in onCreateView, and is replaced by the
     * authorizing cashier's limit after the lowest-discount dialog. When null, the check is
     * skipped.
     */
    private Integer lowestDiscount;
    private String remark;
    /**
     * Computed once in the constructor. When true, a tap on the amount row opens the keypad
     * directly instead of the authorization dialog.
     */
    private boolean isAmountEditable;
    /**
     * True when the product uid equals a fixed uid. For such a product, price taps are ignored,
     * quantity uses keypad mode 1, and the hurry and state rows are hidden.
     */
    private boolean isSpecialProduct = false;
    /**
     * 折扣后单价
     */
    private BigDecimal priceAfterDiscountValue;
    private BigDecimal originalQty;
    private BigDecimal inputPrice;
    private BigDecimal inputQty;
    /**
     * A single keypad is shared by the price row and the quantity row. Whichever row opens first
     * creates it, and each later open retargets it and re-anchors it to that row.
     */
    private PopupNumberKeyboard keypad;
    /**
     * Receives the edited product after a confirmed change or a discard. If it is null, edits stay
     * on the local copy only.
     */
    private Function1<Product, Unit> callback;

    public void setCallback(Function1<Product, Unit> callback) {
        this.callback = callback;
    }

    /**
     * Both permission flags are read once, here. Later changes in cashier rights are not picked up
     * by an open popup.
     */
    public PopHangProductHandleFragment() {
        needBus = 1;
        isAmountEditable = RamStatic.hasCashierAuth(1356752322002306705L);
        isDeleteAllowed = RamStatic.hasCashierAuth(1383290484018525230L);
    }

    private void showPriceKeypad() {
        if (keypad == null) {
            // The constructor target is overwritten on the next line anyway, so a keypad first
            // created for quantity still works for price.
            keypad = new PopupNumberKeyboard(priceAfterDiscountTv);
        }
        keypad.setTarget(priceAfterDiscountTv);
        keypad.setMode(0);
        keypad.setContainer(amountLl);
        keypad.show();
    }

    private void showQtyKeypad() {
        if (keypad == null) {
            keypad = new PopupNumberKeyboard(qtyTv);
        }
        keypad.setTarget(qtyTv);
        // Special products edit quantity in keypad mode 1. All other products use mode 0, the same
        // mode the price keypad uses.
        if (isSpecialProduct) {
            keypad.setMode(1);
        } else {
            keypad.setMode(0);
        }
        keypad.setContainer(qtyLl);
        keypad.show();
    }

    @OnClick({R.id.close_ib, R.id.amount_ll, R.id.qty_ll, R.id.ok_btn, R.id.hurry_ll, R.id.discard_btn, R.id.state_ll, R.id.cancel_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amount_ll:
                if (isSpecialProduct) {
                    break;
                }

                // Clearing the flag on every tap in posMode 3 or 4 means those modes always ask
                // for authorization, even after an earlier success.
                if (AppSettings.posMode == 3 || AppSettings.posMode == 4) {
                    isAmountEditable = false;
                }

                if (isAmountEditable) {
                    showPriceKeypad();
                } else {
                    // Asks for the same permission id the constructor checked. Success sets the
                    // flag, so later taps open the keypad directly. Cancelling leaves everything
                    // unchanged.
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752322002306705L);
                    fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            isAmountEditable = true;
                            showPriceKeypad();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.show(PopHangProductHandleFragment.this);
                }
                break;

            case R.id.cancel_btn:
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;

            case R.id.discard_btn:
                // The same posMode reset applies to discarding, so requestDiscard shows the
                // authorization dialog first.
                if (AppSettings.posMode == 3 || AppSettings.posMode == 4) {
                    isDeleteAllowed = false;
                }

                requestDiscard();
                break;

            case R.id.hurry_ll:
                // 选中挂单单品, 改变状态为催菜
                List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
                Logger2.info("sdkRestaurantTables = " + sdkRestaurantTables);
                if (ListUtil.isNotEmpty(RamStatic.restaurantAreas) && ListUtil.isNotEmpty(sdkRestaurantTables)) {
                    for (SdkRestaurantTable table : sdkRestaurantTables) {
                        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                            for (SdkRestaurantTable t : area.getSdkRestaurantTables()) {
                                if (table.equals(t)) {
                                    t.setServiceState(3);
                                }
                            }
                        }
                    }
                }

                Logger2.info("sdkRestaurantTables = " + sdkRestaurantTables);

                // Flag 2 is the value the table scan in confirmModify looks for. The callback is
                // not invoked on this path; the product is only printed on a product-less clone of
                // the receipt with status 3, and then the popup closes.
                product.setFlag(2);
                HangReceipt singleProductReceipt = receipt.deepCloneWithoutProducts();
                ArrayList<Product> ps = new ArrayList<>();
                ps.add(product);
                singleProductReceipt.setProducts(ps);
                singleProductReceipt.setStatus(3);
                HangReceiptManager.printHangReceiptSimple(singleProductReceipt, false, false);
                getActivity().onBackPressed();
                break;

            case R.id.ok_btn:
                confirmModify();
                break;
            case R.id.qty_ll:
                // Items that belong to a combo (groupUid above zero) cannot have their quantity
                // changed. The tap ends with a toast.
                if (product.getGroupUid() > 0) {
                    showToastRes(R.string.combo_product_forbid_change_qty);
                    return;
                }

                // Quantity editing is gated by the delete permission, not by the amount
                // permission, and uses the same posMode reset.
                if (AppSettings.posMode == 3 || AppSettings.posMode == 4) {
                    isDeleteAllowed = false;
                }

                if (isDeleteAllowed) {
                    showQtyKeypad();
                } else {
                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1383290484018525230L);
                    authFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            isDeleteAllowed = true;
                            showQtyKeypad();
                            // Unlike the price path, this dialog is dismissed explicitly on both
                            // success and cancel.
                            authFragment.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel() {
                            authFragment.dismissAllowingStateLoss();
                        }
                    });
                    authFragment.show(this);
                }

                break;
            case R.id.state_ll:
                // Toggles stateIv between enabled (served) and disabled (not serving).
                // confirmModify reads this enabled state as flag 1 or 0.
                if (stateIv.isEnabled()) {
                    stateTv.setText(R.string.kitchenNotServing);
                    stateIv.setEnabled(false);
                } else {
                    stateIv.setEnabled(true);
                    stateTv.setText(R.string.kitchenServed);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validates the quantity and price text and recomputes the manual discount. Unless nothing
     * changed, it then writes quantity, flag and amount to the product, hands it to the callback
     * and refreshes the service state of this receipt's tables.
     */
    private void confirmModify() {
        String qtyText = qtyTv.getText().toString().trim();
        Logger2.info("QQQQQ qty = " + qtyText);
        if (StringUtil2.isEmpty(qtyText)) {
            showToastRes(R.string.input_null);
            return;
        }

        // Only the exact text "0" is rejected here.
        if (qtyText.equals("0")) {
            showToastRes(R.string.can_not_input_0);
            return;
        }
        inputQty = AmountUtils.parseDecimalOrZero(qtyText);

        String priceText = priceAfterDiscountTv.getText().toString().trim();
        if (StringUtil2.isEmpty(priceText)) {
            showToastRes(R.string.input_null);
            return;
        }

        if (priceText.equals("0")) {
            showToastRes(R.string.can_not_input_0);
            return;
        }
        inputPrice = AmountUtils.parseDecimalOrZero(priceText);

        String s = priceAfterDiscountTv.getText().toString().trim();
        Logger2.info("QQQQQ amount = " + s);
        if (StringUtil2.isEmpty(s)) {
            showToastRes(R.string.input_null);
            return;
        }

        String qtyV = qtyTv.getText().toString().trim();
        BigDecimal qty = new BigDecimal(qtyV);
        BigDecimal priceAfterDiscount = AmountUtils.parseDecimalOrZero(priceAfterDiscountTv.getText().toString().trim());
        BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
        BigDecimal manualDiscount = product.getManualDiscount();
        Logger2.info("0000 sellPrice = " + sellPrice);
        Logger2.info("0000 amount = " + product.getAmount());
        // The discount is recomputed only when the sell price is nonzero, the item is not in a
        // combo, and the entered price differs from the price recorded at open. Example: sell
        // price 20 and entered price 15 give 15 × BASE_RATE / 20, which is three quarters of
        // BASE_RATE, kept to 9 decimals with HALF_UP. Otherwise the product's existing manual
        // discount is used.
        if (sellPrice.compareTo(BigDecimal.ZERO) != 0
                && product.getGroupUid() == 0
                && priceAfterDiscount.compareTo(priceAfterDiscountValue) != 0) {
            manualDiscount = priceAfterDiscount.multiply(AmountUtils.BASE_RATE).divide(sellPrice, 9, RoundingMode.HALF_UP);
            Logger2.info("0000 manualDiscount = " + manualDiscount);
            Logger2.info("0000 selectProduct.getPromotionDiscount() = " + product.getPromotionDiscount());
        }

        // With limitModifyPrice on, any discount above BASE_RATE is refused. That is the case when
        // the entered price is above the sell price.
        if (AppSettings.limitModifyPrice && manualDiscount.compareTo(AmountUtils.BASE_RATE) > 0) {
            showToastRes(R.string.modify_price_limit);
            return;
        }

        // 验证最低折扣
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            String message = getString(R.string.lowest_discount_warning, "" + lowestDiscount, AmountUtils.formatDefault(manualDiscount));
            showToast(message);
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
            authDialogFragment.setAmount(manualDiscount);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    lowestDiscount = cashier.getLowestDiscount();
                    confirmModify();
                }

                @Override
                public void onCancel() {
                }
            });

            authDialogFragment.show(this);
            return;
        }

        Logger2.info("mamualDiscount = " + manualDiscount);
        // A discount equal to BASE_RATE clears the product's discount types. Any other value
        // replaces them with the single ITEM_MANUAL_DISCOUNT type.
        if (manualDiscount.compareTo(AmountUtils.BASE_RATE) != 0) {
            product.setManualDiscount(manualDiscount);
            List<DiscountType> discountTypes = new ArrayList<>(1);
            discountTypes.add(DiscountType.ITEM_MANUAL_DISCOUNT);
            product.setDiscountTypes(discountTypes);
        } else {
            product.setManualDiscount(AmountUtils.BASE_RATE);
            product.setDiscountTypes(new ArrayList<DiscountType>(0));
        }

        Logger2.info("000 PopProductHandleFragment.flag = " + product.getFlag());
        int flag = stateIv.isEnabled() ? 1 : 0;
        Logger2.info("111 PopProductHandleFragment.flag = " + flag);
        // The popup is closed before the no-change check, so an unchanged confirm still closes
        // without calling the callback. The manual discount and discount types written above stay
        // on the copy either way.
        getActivity().onBackPressed();

        if (qty.compareTo(product.getQty()) == 0 && priceAfterDiscount.compareTo(priceAfterDiscountValue) == 0
                && Integer.valueOf(flag).equals(product.getFlag())) {
            return;
        }

        // 选中挂单单品, 改变状态为提醒菜品部分上齐
        // 1.判断当前桌台下面的挂单是否包含了已上齐的订单 2. true则桌台状态为有部分订单上齐   false则桌台状态为无订单上齐
        boolean isATableHasServedProduct = false;

        // Time-based products keep their stored quantity, but the typed quantity is still used for
        // the amount below.
        if (!product.getSdkProduct().isTimeProduct()) {
            product.setQty(qty);
        }

        product.setFlag(flag);
        // The amount is the unit price after discount times the quantity, with no rounding here.
        // For example, 15 × 2 gives 30.
        product.setAmount(priceAfterDiscount.multiply(qty));
        if (callback != null) {
            callback.invoke(product);
        }

        //判断当前桌台有没有上齐的挂单

        List<SdkRestaurantTable> currentSdkRestaurantTables = receipt.getSdkRestaurantTables();
        Logger2.info("sdkRestaurantTables = " + currentSdkRestaurantTables);
        if (ListUtil.isNotEmpty(currentSdkRestaurantTables)) {
            a:
            for (SdkRestaurantTable sdkRestaurantTable : currentSdkRestaurantTables) {
                List<Long> hangReceiptUids = RamStatic.areaProductUids.get(sdkRestaurantTable.getUid());
                if (ListUtil.isNotEmpty(hangReceiptUids)) {
                    for (Long hangReceiptUid : hangReceiptUids) {
                        List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceiptUid);
                        if (ListUtil.isNotEmpty(hangReceipts)) {

                            for (HangReceipt hr : hangReceipts) {
                                List<Product> hangProductList = hr.getProducts();
                                if (ListUtil.isNotEmpty(hangProductList)) {
                                    // Inside this loop, product is the list element from
                                    // RamStatic, not the field being edited.
                                    for (Product product : hangProductList) {
                                        if (product.getFlag() != null && product.getFlag() == 2) {
                                            isATableHasServedProduct = true;
                                            break a;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each matching table in RamStatic.restaurantAreas gets state 3 if any flag-2 product was
        // found, and state 2 otherwise.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas) && ListUtil.isNotEmpty(currentSdkRestaurantTables)) {
            for (SdkRestaurantTable table : currentSdkRestaurantTables) {
                for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                    for (SdkRestaurantTable t : area.getSdkRestaurantTables()) {
                        if (table.equals(t)) {
                            t.setServiceState(isATableHasServedProduct ? 3 : 2);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_item_operation, container, false);
        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        // Arguments are required and must hold a HangReceipt under "selectReceipt" and a Product
        // under "selectProduct".
        receipt = (HangReceipt) arguments.getSerializable("selectReceipt");
        product = (Product) arguments.getSerializable("selectProduct");
        product = product.deepCopy();
        isSpecialProduct = product.getSdkProduct().getUid() == 999912388869479999L;
        // This scaled price (priceScale digits, HALF_EVEN) is the baseline that confirmModify
        // compares the entered price against. The text field below shows the unscaled price
        // through formatDefault.
        priceAfterDiscountValue = product.getPriceAfterDiscount().setScale(AppSettings.priceScale, RoundingMode.HALF_EVEN);
        originalQty = product.getQty();
        SdkProduct sdkProduct = product.getSdkProduct();
        title_rl.setTitleName(sdkProduct.getName());
        if (product.getSdkProduct().isTimeProduct()) {
            // Time-based products show a quantity computed from the receipt's datetime instead of
            // the stored quantity.
            qtyTv.setText(AmountUtils.formatDefault(product.getHangItemTimeQty(receipt.getDatetime())));
        } else {
            qtyTv.setText(AmountUtils.formatDefault(product.getQty()));
        }
        priceAfterDiscountTv.setText(AmountUtils.formatDefault(product.getPriceAfterDiscount()));

        Integer flag = product.getFlag();
        // A product already flagged 1 shows as served, and the state and hurry rows are disabled.
        // Any other flag, including null, shows not serving with both rows enabled.
        if (flag != null && flag == 1) {
            stateTv.setText(R.string.kitchenServed);
            stateIv.setEnabled(true);
            stateLl.setEnabled(false);
            stateTv.setEnabled(false);
            hurryLl.setEnabled(false);
        } else {
            stateTv.setText(R.string.kitchenNotServing);
            stateIv.setEnabled(false);
            stateLl.setEnabled(true);
            stateTv.setEnabled(true);
            hurryLl.setEnabled(true);
        }

        String attribute2 = sdkProduct.getAttribute2();
        String attribute3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();
        // The hurry row appears only when all of these hold: posMode is not 1; a dining table is
        // required or one of attribute2 to attribute4 equals "y" in any case; when a dining table
        // is required, CateDao has at least one row for the product; hangMode is 1; the receipt
        // flag is not 5; and the product is not the special one.
        if (AppSettings.posMode != 1
                && (AppSettings.requestDiningTable
                || (attribute2 != null && attribute2.equalsIgnoreCase("y"))
                || (attribute3 != null && attribute3.equalsIgnoreCase("y"))
                || (attribute4 != null && attribute4.equalsIgnoreCase("y")))
                && (!AppSettings.requestDiningTable || CateDao.getInstance().countRows("productUid=?", new String[]{sdkProduct.getUid() + ""}) != 0)
                && AppSettings.hangMode == 1
                && (receipt.getFlag() == null || receipt.getFlag() != 5)
                && sdkProduct.getUid() != 999912388869479999L) {
            hurryDv.setVisibility(View.VISIBLE);
            hurryLl.setVisibility(View.VISIBLE);
        } else {
            hurryDv.setVisibility(View.GONE);
            hurryLl.setVisibility(View.GONE);
        }

        // The state row is hidden when hangMode is not 1, when the receipt flag is 5, or for the
        // special product.
        if (AppSettings.hangMode != 1
                || (receipt.getFlag() != null && receipt.getFlag() == 5)
                || sdkProduct.getUid() == 999912388869479999L) {
            stateLl.setVisibility(View.GONE);
            stateDv.setVisibility(View.GONE);
        }

        qtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // If the cashier's limit is above the product's current discount, the limit is lowered to
        // that discount minus 0.5, truncated by intValue. For example, a current discount of 85
        // with a limit of 90 gives a limit of 84, so the existing discount passes the check. This
        // line also requires a logged-in cashier.
        BigDecimal discount = product.getManualDiscount();
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
            // 最低折扣大于当前折扣
            lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
        }

        // For time-based products, quantity taps are disabled and the state row becomes invisible.
        // The hurry row also becomes invisible, but only if it was visible; invisible rows still
        // keep their space in the layout.
        if (sdkProduct.isTimeProduct()) {
            qtyLl.setEnabled(false);
            stateLl.setVisibility(View.INVISIBLE);
            if (hurryLl.getVisibility() == View.VISIBLE) {
                hurryLl.setVisibility(View.INVISIBLE);
            }
        }

        // In hangMode 0, 2, 3 and 5 the discard button is labelled as delete. The action behind it
        // is the same.
        if (AppSettings.hangMode == 5
                || AppSettings.hangMode == 3
                || AppSettings.hangMode == 0
                || AppSettings.hangMode == 2) {
            discardBtn.setText(R.string.delete);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Entering a reason records it on the product, sets quantity to zero to mark the item
     * discarded, hands the product to the callback and closes the popup.
     */
    private void showRemarkDialog() {
        // The dialog starts with the reason entered last time, if any, because the remark field
        // keeps it.
        PopupRemark remarkDialog = PopupRemark.newInstance(remark);
        remarkDialog.setRemarkListener(new PopupRemark.RemarkListener() {
            @Override
            public void onRemark(String remark) {
                PopHangProductHandleFragment.this.remark = remark;
                product.setRemarks(remark);
                product.setQty(BigDecimal.ZERO);
                if (callback != null) {
                    callback.invoke(product);
                }
                getActivity().onBackPressed();
            }
        });
        remarkDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        // hangMode 1 gets a discard-specific hint. Every other mode gets the generic reason hint.
        if (AppSettings.hangMode == 1) {
            remarkDialog.setHintText(ResourceUtil.getStringRes(R.string.input_hang_product_discard_resason));
        } else {
            remarkDialog.setHintText(ResourceUtil.getStringRes(R.string.input_reason));
        }
        ((BaseActivity) getActivity()).addFragment(remarkDialog);
    }

    private void requestDiscard() {
        // Without permission, a successful authorization sets the flag and re-enters this method,
        // which then reaches the warning dialog. Cancelling dismisses the dialog and discards
        // nothing.
        if (!isDeleteAllowed) {
            Logger2.info("removeListItem");
            AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1383290484018525230L);
            authFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    isDeleteAllowed = true;
                    requestDiscard();
                }

                @Override
                public void onCancel() {
                    authFragment.dismissAllowingStateLoss();
                }
            });

            authFragment.show(this);
        } else {
            BaseDialogFragment dialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.hang_item_delete_hint);
            // Only onResult continues to the reason dialog. The confirmed and cancelled callbacks
            // do nothing here.
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    showRemarkDialog();
                }

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onCancelled() {

                }
            });

            dialogFragment.show(this);
        }
    }

    interface DiscardCallback {

    }
}
