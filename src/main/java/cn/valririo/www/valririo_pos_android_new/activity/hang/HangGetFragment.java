/*
 * Shows one held order's hang receipts as an expandable list with a price breakdown, and runs the
 * actions on them: add items, discount, print, delete, split, merge, wake up and checkout. The
 * receipts of one order are gathered from the shared RamStatic caches, by sameId when restaurant
 * areas exist and by mark number otherwise. Their lines are loaded into
 * RamStatic.session.sellingData. A paid order is drawn at once. An unpaid one is drawn by
 * refrushResult when a RefreshEvent of type 19 arrives, and clicks are ignored through isUpdating
 * until then. The master device (posType 0) changes memory and the item DAO directly. Other
 * devices send jobs through HangSocketClient; their replies come back as HangEvents and are passed
 * on as LoadingEvents.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.jalsazo.CustomerApi;

import app.settings.VallaDorManager;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.callback.ApiCallback;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.VallaDorDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfVallaDorTemp;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TableInputConfigVo;

import app.log.AppLogger;
import app.log.HangSocketClient;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.db.CustomerCache;
import app.db.VallaDorItemDao;
import app.db.HangReceiptDao;

import app.sale.SaleGuiderUtil;

import hang.ui.HangProductMenu;
import hang.ui.HangReceiptUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import log.Logger2;

import com.squareup.otto.Subscribe;

import app.ui.ResourceUtil;

import app.checkout.CheckoutTicket;
import app.selling.DiscountCalculator;
import app.selling.SellingData;

import app.order2.StockOccupationSyncer;

/**
 * 挂单明细
 */
public class HangGetFragment extends BaseFragment {

    @BindView(R.id.del_btn)
    Button delBtn;
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.discount_btn)
    Button discount_btn;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.add_btn)
    Button addBtn;
    @BindView(R.id.checkout_btn)
    Button checkoutBtn;
    @BindView(R.id.title_right_rl)
    ValririoTitleBar title_right_rl;
    @BindView(R.id.hang_order_els)
    ExpandableListView vallaDorEls;
    @BindView(R.id.back_tv)
    TextView numberTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.customer_ll)
    LinearLayout customerLl;
    @BindView(R.id.customer_tv)
    TextView customerTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.remark_arrow_iv)
    AppCompatImageView remark_arrow_iv;
    @BindView(R.id.customer_arrow_iv)
    AppCompatImageView customer_arrow_iv;
    @BindView(R.id.split_btn)
    Button splitBtn;
    @BindView(R.id.split_cancel_btn)
    Button splitCancelBtn;
    @BindView(R.id.split_confirm_btn)
    Button splitConfirmBtn;
    @BindView(R.id.merge_btn)
    Button merge_btn;
    @BindView(R.id.state_tv)
    TextView stateTv;
    @BindView(R.id.customer_iv)
    ImageView customer_iv;
    @BindView(R.id.remark_iv)
    ImageView remark_iv;
    @BindView(R.id.price_info_tv)
    TextView price_info_tv;
    @BindView(R.id.subtotal_info_tv)
    TextView subtotal_info_tv;
    @BindView(R.id.help_tv)
    TextView helpTv;

    /**
     * Receipts of the order on screen, filled by loadSameIdReceipts. Group positions in the list
     * view index into this list. With restaurant areas it is the same list object held in
     * RamStatic.hangReceiptsByUid, so a remove through this field also changes the shared map.
     * Without areas it is a new LinkedList of the receipts that share the mark number.
     */
    private List<HangReceipt> hangReceipts;
    /**
     * Receipt chosen by the caller or by selectReceipt. Its sameId or mark number picks the group
     * that is loaded. Discount, checkout, delete and split act on it, and the remark, table and
     * self-service details written to a saved ticket are read from it.
     */
    private HangReceipt selectedHangReceipt;
    /**
     * Target of a merge. mergeHangOrders appends every moved product to this receipt and reads it
     * without a null check, so the caller must call setMainReceipt before the merge button is
     * confirmed.
     */
    private HangReceipt mainReceipt;
    /**
     * Deep copy of the product being changed through the operation popup, holding the quantity
     * that is left. refreshModifiedProduct writes it back into the list. refrushResult uses its
     * quantity to restore the promoted product and clears it after a type 19 refresh.
     */
    private Product editingProduct;
    private VallaDorAdapter adapter;
    /**
     * Reason typed for a deletion. It is kept until the log call that consumes it and is then set
     * to null. On a client the item remark is stored here before the socket request, so it is
     * logged when the reply is processed.
     */
    private String pendingRemark;
    /**
     * Kind of change waiting for the next type 19 refresh. 1 is set when the master lowers a
     * line's quantity, 2 when a product discount changes the amount while the manual discount
     * compares equal, and 0 by a gift. refrushResult maps 1 to product status 2 and 2 to status 6,
     * then resets it to 0.
     */
    private int pendingModifyType = 0;
    /**
     * Group and child of the last tapped line. refreshModifiedProduct later replaces or removes
     * the product at this position, so the position must still be valid when a client's modify
     * reply comes back.
     */
    private int selectedGroupPos;
    private int selectedChildPos;
    private SdkCustomer customer;
    /**
     * Remarks of all shown receipts joined with commas by updateRemarkText. The remark row opens
     * its popup only when this buffer is not empty.
     */
    private StringBuffer remarkBuffer = new StringBuffer(64);
    /**
     * Built in onCreateView. The master's print popup reports the chosen print type through it,
     * and the type is passed straight to processHangAction.
     */
    private RePrintPopup.RePrintSelectListener printListener;
    private LoadingDialog loadingDialog;
    private HangListener callback;

    private boolean splitMode = false;
    /**
     * Chosen list positions. In split mode they mark the lines to split off. Outside split mode
     * the list holds only the last tapped line so the adapter can highlight it. contains and
     * remove match entries through ProductPosition.equals.
     */
    private List<ProductPosition> splitSelections = new ArrayList<>();
    /**
     * Read once, when the fragment is constructed. A later change of AppSettings.posType does not
     * change which branch (direct changes or socket jobs) this fragment uses.
     */
    private boolean isMasterDevice = AppSettings.posType == 0;
    /**
     * Source tag given by the caller, -1 until set. updateMergeButton shows the merge button only
     * when this is above 0 and the app type is "tyro".
     */
    private int hangSource = -1;
    /**
     * Permission flag, seeded from the cashier's rights. Each authorization dialog that succeeds
     * sets it to true for the life of the fragment, so later deletions and operations skip the
     * dialog. onCreateView forces it to false on posType 3 and 4.
     */
    private boolean hasDeleteAuth = RamStatic.hasCashierAuth(1383290484018525230L);
    /**
     * Set on the first pass through directSaveTicket's save part, so a second call (a repeat tap
     * or a late coupon reply) cannot save the same paid order twice.
     */
    private boolean isSaveTicket = false;
    /**
     * True while the view is being rebuilt. onClick ignores every button while it is set, and the
     * master's onHangEvent skips refreshes. It starts true so nothing can be clicked before the
     * first load completes.
     */
    private boolean isUpdating = true;
    private String currencySymbol;

    /**
     * HangEvents that arrive while the fragment is not resumed. onResume replays them in arrival
     * order.
     */
    private ArrayList<HangEvent> pendingHangEvents = new ArrayList<>(4);
    /**
     * Set when a master refresh rebuilds this order because of a remote change. The
     * product-handling popup, if visible, is then closed with a warning.
     */
    private boolean hangChanged = false;

    private PopHangProductHandleFragment popProductHandleFragment;

    /**
     * Totals worked out by calculateDiscountAmounts and handed to the order discount popup. The
     * discount button refuses when the non-discountable part equals the original amount.
     */
    private BigDecimal cannotDiscountAmount;
    private BigDecimal canDiscountAmount;
    private BigDecimal originalAmount = BigDecimal.ZERO;

    public HangGetFragment() {
        animType = -1;
    }

    /**
     * The receipt travels in the fragment arguments under "hangReceipt" and is read back in
     * onCreateView, so the fragment can be created without other setup.
     */
    public static final HangGetFragment newInstance(HangReceipt hangReceipt) {
        HangGetFragment fragment = new HangGetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hangReceipt", hangReceipt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Draws the header, the price line and the list from RamStatic.session.sellingData, not from
     * the receipts, so the session must already hold figures for hangReceipts. A null
     * promotionResult means no fees are shown. With restaurant areas it also writes the order
     * total and people count onto the cached area tables, and it may leave the screen through
     * showHangNotChanged.
     */
    private void showHangInfo(HangReceiptManager.PromotionResult promotionResult) {
        SellingData data = RamStatic.session.sellingData;
        BigDecimal amount = data.amount;
        List<Product> products = data.products;

        BigDecimal qty = BigDecimal.ZERO;
        for (Product p : products) {
            Logger2.info("product = " + p.getSdkProduct().getName() + ", price = " + p.getAmount());
            // Time-billed products count by the quantity derived from the receipt's datetime, not
            // by their stored quantity, so the item count in the subtotal matches what is billed.
            if (p.getSdkProduct().isTimeProduct()) {
                qty = qty.add(p.getHangItemTimeQty(selectedHangReceipt.getDatetime()));
                continue;
            }
            qty = qty.add(p.getQty());
        }

        // 带区域餐桌的挂单都放在sameIdMap维护
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            // Writes the current list back under the selected sameId first, so the table total
            // loop below sees the same receipts that are drawn.
            RamStatic.hangReceiptsByUid.put(selectedHangReceipt.getSameId(), hangReceipts);
            List<SdkRestaurantTable> sdkRestaurantTables = selectedHangReceipt.getSdkRestaurantTables();
            // With areas, each receipt is assumed to carry at least one table. The first table
            // decides the area and the sameIds looked up.
            SdkRestaurantTable selectTable = sdkRestaurantTables.get(0);

            // areaProductUids maps a table uid to the sameIds of the orders at that table. If none
            // is left, the order has gone from the table, and showHangNotChanged leaves the screen
            // before anything is drawn.
            List<Long> sameIds = RamStatic.areaProductUids.get(selectTable.getUid());
            if (ListUtil.isEmpty(sameIds)) {
                showHangNotChanged();
                return;
            }
            // Table total equals this order's session amount plus the stored amounts of the other
            // orders at the table. This order's own receipts are skipped because its amount is
            // already counted. Example: this order 50 with another order of receipts 20 and 10
            // gives 80.
            BigDecimal totalAmount = amount.add(BigDecimal.ZERO);
            for (Long sameId : sameIds) {
                for (HangReceipt hangReceipt : RamStatic.hangReceiptsByUid.get(sameId)) {
                    if (hangReceipt.getSameId() != selectedHangReceipt.getSameId()) {
                        totalAmount = totalAmount.add(hangReceipt.getAmount());
                    }
                }
            }
            SdkRestaurantArea area = null;
            for (SdkRestaurantArea a : RamStatic.restaurantAreas) {
                if (a.getUid() == selectTable.getRestaurantAreaUid()) {
                    area = a;
                    break;
                }
            }

            if (area != null) {
                List<SdkRestaurantTable> areaTables = area.getSdkRestaurantTables();

                // One table takes both the total and the people count. For joined tables each
                // matching area table gets the same whole total, and the people count is left
                // untouched.
                if (sdkRestaurantTables.size() == 1) {
                    for (SdkRestaurantTable t2 : areaTables) {
                        if (t2.getUid() == selectTable.getUid()) {
                            t2.setAmount(totalAmount);
                            t2.setCnt(selectedHangReceipt.getCnt());
                            break;
                        }
                    }
                } else {
                    for (SdkRestaurantTable t1 : sdkRestaurantTables) {
                        for (SdkRestaurantTable t2 : areaTables) {
                            if (t2.getUid() == t1.getUid()) {
                                t2.setAmount(totalAmount);
                                break;
                            }
                        }
                    }
                }
            }

            // Header reads "Area -- T1,T2(showName)". The trailing comma is cut off, and the show
            // name is added only when it is not empty.
            List<SdkRestaurantTable> tables = selectedHangReceipt.getSdkRestaurantTables();
            StringBuffer sb = new StringBuffer(32);
            sb.append(tables.get(0).getRestaurantAreaName())
                    .append(" -- ");
            for (SdkRestaurantTable t : tables) {
                sb.append(t.getName())
                        .append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (!TextUtils.isEmpty(selectedHangReceipt.getShowName())) {
                sb.append("(")
                        .append(selectedHangReceipt.getShowName())
                        .append(")");
            }
            numberTv.setText(ResourceUtil.getStringRes(R.string.hang_type_table) + ": " + sb.toString());
        } else {
            numberTv.setText(ResourceUtil.getStringRes(R.string.paihao_str) + ": " + selectedHangReceipt.getMarkNO());
        }

        updateCustomerInfo();
        updateRemarkText();
        // Benefit equals original amount minus payable amount, then exclusive tax and service fee
        // are added back because the payable amount already contains them. Example: original 100,
        // payable 103, exclusive tax 8, service 5 gives 100 - 103 + 8 + 5 = 10, shown as "100 +
        // tax 8 + service 5 - benefit 10 = 103".
        BigDecimal discountAmount = originalAmount.subtract(amount);

        StringBuilder priceStr = new StringBuilder(64);
        priceStr.append(getString(R.string.subtotal_info, products.size(), AmountUtils.formatDefault(qty)))
                .append(", ")
                .append(getString(R.string.original_price))
                .append(AmountUtils.formatAmount(originalAmount));

        BigDecimal taxFee = BigDecimal.ZERO;
        BigDecimal serviceFee;
        // With no promotion result (the paid path) serviceFee takes taxFee's zero, so neither fee
        // term is appended.
        if (promotionResult != null) {
            taxFee = promotionResult.getTaxFee();
            serviceFee = promotionResult.getServiceFee();
        } else {
            serviceFee = taxFee;
        }
        // Comparing after rounding to the configured scale hides fees that would print as zero.
        // Included tax only adds a note, because it is already inside the original prices and does
        // not change the benefit.
        if (taxFee != null && AmountUtils.roundToSettingScale(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            if (AppSettings.taxIncluded) {
                priceStr.append("(")
                        .append(getString(R.string.product_include_tax))
                        .append(AmountUtils.formatAmount(taxFee))
                        .append(")");
            } else {
                priceStr.append(" + ")
                        .append(getString(R.string.tax)).append(AmountUtils.formatAmount(taxFee));
                discountAmount = discountAmount.add(taxFee);
            }
        }
        if (serviceFee != null && AmountUtils.roundToSettingScale(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            priceStr.append(" + ")
                    .append(getString(R.string.service_fee)).append(AmountUtils.formatAmount(serviceFee));
            discountAmount = discountAmount.add(serviceFee);
        }
        // The benefit term appears only when it is non-zero at the display scale, so a full-price
        // order reads "original = payable".
        if (AmountUtils.roundToSettingScale(discountAmount).compareTo(BigDecimal.ZERO) != 0) {
            priceStr.append(" - ").append(getString(R.string.benefit_str))
                    .append(AmountUtils.formatAmount(discountAmount));
        }

        priceStr.append(" = ")
                .append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(amount));
        infoTv.setText(priceStr.toString());

        // Paid orders show the amount as already paid, others as still to pay. The figure is the
        // same session amount either way.
        if (isPaid(selectedHangReceipt)) {
            amountTv.setText(ResourceUtil.getStringRes(R.string.flow_in_has_pay) + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(amount));
        } else {
            amountTv.setText(ResourceUtil.getStringRes(R.string.have_to_pay) + ": " + DeviceUtil.currencySymbol + AmountUtils.formatAmount(amount));
        }

        // A new adapter is built on each draw. Every group is expanded, and the group click
        // listener returns true so the user cannot collapse a receipt.
        adapter = new VallaDorAdapter(hangReceipts);
        vallaDorEls.setAdapter(adapter);
        int groupCount = vallaDorEls.getCount();
        for (int i = 0; i < groupCount; i++) {
            vallaDorEls.expandGroup(i);
        }

        vallaDorEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Callbacks to the host. onRemoveHang runs after the master removes an order; removeReceipt
     * and removeAreaReceipt clear the view when it returns false. onDeleteStart runs before a
     * client sends its delete request.
     */
    public interface HangListener {
        boolean onRemoveHang(HangReceipt hangReceipt);

        void onDeleteStart();
    }

    /**
     * Position of a line, by receipt index and product index within hangReceipts. Two positions
     * are equal when both indices match, which is what List.contains and remove on splitSelections
     * rely on.
     */
    static class ProductPosition {
        int groupPosition;
        int childPosition;

        public ProductPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public boolean equals(Object obj) {
            ProductPosition pp = (ProductPosition) obj;
            return groupPosition == pp.groupPosition
                    && childPosition == pp.childPosition;
        }
    }

    /**
     * Shares the fragment lock with onHangEvent. Selections are cleared before redrawing because
     * their indices belong to the previously shown receipt.
     */
    public synchronized void selectReceipt(HangReceipt hangReceipt, int hangSource) {
        this.selectedHangReceipt = hangReceipt;
        this.hangSource = hangSource;
        splitSelections.clear();
        updateReceiptView(selectedHangReceipt);
        updateSplitButton();
    }

    /**
     * Any non-zero payFlag counts as paid. Payment notices store the pay method code there, so a
     * code of 0 would read as unpaid.
     */
    public boolean isPaid(HangReceipt hangReceipt) {
        return hangReceipt != null && hangReceipt.getPayFlag() != 0;
    }

    /**
     * Posted to the list view so the clear runs on the UI thread after anything already queued
     * there.
     */
    public void clearReceiptView() {
        vallaDorEls.post(new Runnable() {
            @Override
            public void run() {
                updateReceiptView(null);
            }
        });
    }

    /**
     * Null disables all actions and empties the view. Otherwise it sets the buttons by flag and
     * device type, then loads the order. A paid order is drawn at once from the stored amounts. An
     * unpaid order goes through caculateCombinedResults, and isUpdating stays true until
     * refrushResult's posted runnable clears it.
     */
    private void updateReceiptView(HangReceipt hangReceipt) {
        isUpdating = true;
        if (hangReceipt == null) {
            delBtn.setEnabled(false);
            printBtn.setEnabled(false);
            discount_btn.setEnabled(false);
            addBtn.setEnabled(false);
            checkoutBtn.setEnabled(false);
            splitBtn.setEnabled(false);
            merge_btn.setEnabled(false);

            vallaDorEls.setAdapter((ExpandableListAdapter) null);
            numberTv.setText("");
            infoTv.setText("");
            amountTv.setText("");

            customerTv.setText("");
            customerLl.setSelected(false);
            customer_arrow_iv.setVisibility(View.INVISIBLE);

            remarkTv.setText("");
            remarkLl.setSelected(false);
            remark_arrow_iv.setVisibility(View.INVISIBLE);
            isUpdating = false;
            checkoutBtn.setText(R.string.order_checkout);
        } else {
            Logger2.info("selectedHangReceipt = " + hangReceipt);
            Logger2.info("selectedHangReceipt.getSameId = " + hangReceipt.getSameId());

            // Flag 5 turns checkout into the wake-up action, which posType 1 may not use. Other
            // receipts check out normally, and on posType 1 only when minorCheckoutEnabled is on.
            if (hangReceipt.getFlag() != null && hangReceipt.getFlag() == 5) {
                checkoutBtn.setText(R.string.hang_wake_up);
                checkoutBtn.setEnabled(AppSettings.posType != 1);
            } else {
                checkoutBtn.setText(R.string.order_checkout);
                if (AppSettings.posType == 1) {
                    checkoutBtn.setEnabled(AppSettings.minorCheckoutEnabled);
                } else {
                    checkoutBtn.setEnabled(true);
                }
            }

            // posType 3 and 4 can neither print nor discount from here.
            if (AppSettings.posType != 3 && AppSettings.posType != 4) {
                printBtn.setEnabled(true);
                discount_btn.setEnabled(true);
            } else {
                printBtn.setEnabled(false);
                discount_btn.setEnabled(false);
            }

            // The member comes from the selected receipt first. caculateCombinedResults may
            // replace it with a later receipt's member.
            customer = hangReceipt.getSdkCustomer();

            delBtn.setEnabled(true);
            addBtn.setEnabled(true);
            splitBtn.setEnabled(true);
            merge_btn.setEnabled(true);

            // A paid order is not recalculated. The total is the sum of the stored receipt
            // amounts; for example 30 and 45.5 give 75.5. The products are still loaded so the
            // list and the discount figures are filled.
            if (isPaid(hangReceipt)) {
                loadSameIdReceipts(hangReceipt);
                SellingData data = RamStatic.session.sellingData;
                data.customer = customer;
                List<Product> products = collectProducts();
                data.originalProducts = products;
                data.products = products;

                BigDecimal x = BigDecimal.ZERO;
                for (HangReceipt item : hangReceipts) {
                    x = x.add(item.getAmount());
                }
                data.amount = x;

                calculateDiscountAmounts();
                showHangInfo(null);

                isUpdating = false;
            } else {
                caculateCombinedResults(hangReceipt);
            }
        }
    }

    /**
     * With restaurant areas the receipts are taken by sameId from the shared map, which may give
     * null. Otherwise every receipt whose mark number matches ignoring case is collected, so "a12"
     * and "A12" group together, and a null mark number matches only null.
     */
    private void loadSameIdReceipts(HangReceipt hangReceipt) {
        // 有区域餐桌时按sameId取同一订单的挂单，否则按牌号取
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            Logger2.info("ManagerComm.sameIdMap = " + RamStatic.hangReceiptsByUid);
            hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
        } else {
            hangReceipts = new LinkedList<>();
            final String markNO = hangReceipt.getMarkNO();
            for (HangReceipt receipt : RamStatic.hangReceipts) {
                if (markNO == null ? receipt.getMarkNO() == null : markNO.equalsIgnoreCase(receipt.getMarkNO())) {
                    hangReceipts.add(receipt);
                }
            }
        }

        Logger2.info("sameIdHangReceipts 000 = " + hangReceipts);
    }

    /**
     * Loads the order's receipts into the session and starts a recalculation. It returns false,
     * after showHangNotChanged, when no receipt is left. It shows loading, and the result is drawn
     * by refrushResult, not by this method.
     */
    private boolean caculateCombinedResults(HangReceipt hangReceipt) {
        isUpdating = true;

        showLoading();

        Logger2.info("caculateCombinedResults");
        Logger2.info("firstHangReceipt.getSameId = " + hangReceipt.getSameId());

        loadSameIdReceipts(hangReceipt);
        if (ListUtil.isEmpty(hangReceipts)) {
            showHangNotChanged();
            return false;
        }

        // Redraws the adapter still bound to the view before the session is rebuilt, so it
        // reflects the list as it stands.
        BaseExpandableListAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }

        // Promotions are reset and then added back receipt by receipt, so only the promotions of
        // this order's receipts are requested.
        RamStatic.session.sellingData.expectPromotions = new ArrayList<>(1);
        String maxHangDatetime = null;
        for (HangReceipt h : hangReceipts) {
            // 会员取最后一张挂单的会员
            if (h.getSdkCustomer() != null) {
                // Among the receipts that carry a member, the one with the greatest datetime
                // string wins. This relies on datetimes that sort as text. Example: a member on
                // the receipt at 10:00 and another on the one at 11:30 gives the 11:30 member.
                if (maxHangDatetime == null
                        || maxHangDatetime.compareTo(h.getDatetime()) < 0) {
                    hangReceipt.setSdkCustomer(h.getSdkCustomer());
                    customer = h.getSdkCustomer();
                    maxHangDatetime = h.getDatetime();
                }
            }

            Logger2.info("000 getExpectPromotions = " + h.getExpectPromotions());
            HangReceiptManager.addExpectPromotions(h);
        }

        // Points, pass-product and coupon choices are copied only from the selected receipt. They
        // are left as they were when it has none.
        CustomerPromotionInfo customerPromotionInfo = hangReceipt.getCustomerPromotionInfo();
        if (customerPromotionInfo != null) {
            RamStatic.session.sellingData.payPoint = customerPromotionInfo.getPayPoint();
            RamStatic.session.sellingData.usePointEx = customerPromotionInfo.getUsePointEx();
            RamStatic.session.sellingData.usePassProductOption = customerPromotionInfo.getUsePassProductOption();
            RamStatic.session.sellingData.expectedPassProductUids = customerPromotionInfo.getExpectedCustomerPassProductUids();
            RamStatic.session.sellingData.promotionCoupons = customerPromotionInfo.getPromotionCoupons();
        }

        Logger2.info("hangReceipts = " + hangReceipts);

        Logger2.info("expectPromotions = " + RamStatic.session.sellingData.expectPromotions);

        if (ListUtil.isNotEmpty(hangReceipts)) {
            // refreshCustomerDiscount runs after the customer is set, so member prices apply to
            // the lines collected next.
            RamStatic.session.sellingData.customer = customer;
            RamStatic.session.refreshCustomerDiscount();
            RamStatic.session.sellingData.originalProducts = collectProducts();
            // the recalculation prices the sale's lines (products), as for a paid order above
            RamStatic.session.sellingData.products = new ArrayList<>(RamStatic.session.sellingData.originalProducts);

            // Discount figures are taken from the collected lines before recalculation. The
            // non-discountable service fee part therefore uses the session's previous
            // discountResult.
            calculateDiscountAmounts();
            // The order discount and the expected rule are read from the first receipt of the
            // order.
            RamStatic.session.sellingData.discount = hangReceipts.get(0).getDiscount();
            RamStatic.session.sellingData.expectedRule = hangReceipts.get(0).getExpectedRule();
            RamStatic.session.recalculate();

            return true;
        }
        return false;
    }

    /**
     * Gathers the lines of every receipt into one list, tagging each with its receipt uid, its
     * pass-product uid, its time quantity from the receipt's datetime and its merge/split flag.
     * The same product objects are added, not copies, so these settings stay on the receipts' own
     * lines.
     */
    private List<Product> collectProducts() {
        List<Product> products = new ArrayList<>(8);
        for (HangReceipt hangReceipt : hangReceipts) {
            String datetime = hangReceipt.getDatetime();
            Logger2.info("XXXXXXX hangReceipt = " + datetime);
            for (Product product : hangReceipt.getProducts()) {
                Logger2.info("XXXXXXX product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount()
                        + ", discountTypes = " + product.getDiscountTypes() + ", manualDiscount = "
                        + product.getManualDiscount() + ", flag = " + product.getFlag());
                product.setHangReceiptUid(hangReceipt.getUid());
                product.setPromotionPassProductUid(RamStatic.session.findPassProductUid(product.getSdkProduct().getUid()));
                product.updateTimeQty(datetime);
                product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Splits the original amount into what an order discount may and may not touch. Example:
     * original 100, a discount-disabled product of 20, a non-discounted tag worth 2 on quantity 3
     * and automatic discounts of 5. Non-discountable is 20 + 6 = 26 and discountable is 100 - 26 -
     * 5 = 69.
     */
    public void calculateDiscountAmounts() {
        Logger2.info("KKKKK caculateAmountAboutDiscount");
        BigDecimal autoDiscountAmount = BigDecimal.ZERO;
        originalAmount = autoDiscountAmount;
        cannotDiscountAmount = autoDiscountAmount;
        canDiscountAmount = autoDiscountAmount;

        for (Product p : RamStatic.session.sellingData.originalProducts) {
            // A discount-disabled product counts fully as non-discountable unless a customer
            // pass-product discount applies to it. In that case only its tag surcharges are
            // checked.
            if (!p.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
                    && p.getSdkProduct().isDisableDiscountProduct()) {
                Logger2.info("KKKKKK product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
                if (p.getAmount() != null) {
                    cannotDiscountAmount = cannotDiscountAmount.add(p.getAmount());
                }
            } else {
                // 不享受折扣的标签加价计入不可折扣部分
                List<SdkProductAttribute> tags = p.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute tag : tags) {
                        BigDecimal tagPrice = AmountUtils.parseDecimalOrZero(tag.getAttributeValue());
                        // Tags with a zero price or that take part in discounts are skipped. Each
                        // remaining surcharge is multiplied by the line quantity.
                        if (tagPrice.compareTo(BigDecimal.ZERO) == 0 || tag.enjoyDiscount()) {
                            continue;
                        }
                        allTagPrice = allTagPrice.add(tagPrice.multiply(p.getQty()));
                    }
                    Logger2.info("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
            }
            // Discount details reduce the discountable base, except entries of type
            // ENTIRE_DISCOUNT.
            List<SdkDiscountDetail> discountDetails = p.getDiscountDetails();
            if (ListUtil.isNotEmpty(discountDetails)) {
                for (SdkDiscountDetail item : discountDetails) {
                    if (!item.getDiscountType().equals("ENTIRE_DISCOUNT")) {
                        autoDiscountAmount = autoDiscountAmount.add(item.getDiscountAmount());
                    }
                }
            }
            originalAmount = originalAmount.add(p.getOriginalAmount());
        }
        // When the service fee may not be discounted, the service fee and its tax from the last
        // discountResult join the non-discountable part. This is skipped if no discount has been
        // run.
        if (!AppSettings.serviceFeeDiscountable) {
            DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
            if (discountResult != null) {
                cannotDiscountAmount = cannotDiscountAmount.add(discountResult.getServiceFee())
                        .add(RamStatic.session.sellingData.discountResult.getServiceTaxFee());
            }
        }

        canDiscountAmount = originalAmount.subtract(cannotDiscountAmount).subtract(autoDiscountAmount);
        Logger2.info("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
    }

    /**
     * Applies a finished quantity change held in editingProduct to the receipt at the last tapped
     * group. At quantity zero the line is removed and logged with pendingRemark; otherwise it
     * replaces the product at the tapped child. It does nothing when no edit is pending.
     */
    private void refreshModifiedProduct() {
        if (editingProduct != null) {
            HangReceipt hangReceipt = hangReceipts.get(selectedGroupPos);
            if (editingProduct.getQty().signum() == 0) {
                hangReceipt.getProducts().remove(editingProduct);
                ArrayList<Product> products = new ArrayList<>(1);
                products.add(editingProduct);
                OperateLogger.logRemoveHangItemsWithReason(selectedHangReceipt, products, pendingRemark);
                pendingRemark = null;
            } else {
                hangReceipt.getProducts().set(selectedChildPos, editingProduct);
            }
            updateReceiptView(selectedHangReceipt);
        }
    }

    public void refreshAdapter() {
        BaseExpandableListAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every action button goes through here. A fast repeat tap, or a tap while the view is
     * rebuilding, is dropped before the switch.
     */
    @OnClick({R.id.add_btn, R.id.checkout_btn, R.id.customer_ll, R.id.del_btn, R.id.discount_btn, R.id.edit_btn,
            R.id.help_tv, R.id.merge_btn, R.id.print_btn, R.id.remark_ll, R.id.split_btn, R.id.split_cancel_btn,
            R.id.split_confirm_btn})
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (isUpdating) {
            return;
        }

        switch (v.getId()) {
            case R.id.add_btn:
                if (selectedHangReceipt != null) {
                    // 已支付则不允许操作
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    }

                    // Leaves the bus before posting the sale event and finishing, so later events
                    // do not reach a fragment that is closing.
                    unregisterBus();

                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(1);
                    BusProvider.getInstance().post(saleEvent);

                    List<SdkRestaurantTable> sdkRestaurantTables = selectedHangReceipt.getSdkRestaurantTables();
                    if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                        // The receipt's show name is copied onto its first table so it travels
                        // with the table to the caller.
                        sdkRestaurantTables.get(0).setShowName(selectedHangReceipt.getShowName());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("addHangReceipt", selectedHangReceipt);

                    // Hands the receipt back to the calling activity with result 9871 and the
                    // extra "addHangReceipt", and closes this screen.
                    getActivity().setResult(9871, intent);
                    getActivity().finish();
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.discount_btn:
                if (selectedHangReceipt != null) {
                    // Only the master opens the order discount; on other devices the button does
                    // nothing. Example: original 40 with all 40 non-discountable is refused with a
                    // message.
                    if (isMasterDevice) {
                        if (cannotDiscountAmount.compareTo(originalAmount) == 0) {
                            showToastRes(R.string.hang_can_not_discount);
                            break;
                        }
                        showDiscount();
                    }
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.print_btn:
                if (selectedHangReceipt != null) {
                    // The master picks a print type from the popup. Other devices send the merged
                    // order straight to the printer as action 0.
                    if (isMasterDevice) {
                        new RePrintPopup(getActivity(), printListener).showAbove(printBtn);
                    } else {
                        processHangAction(0);
                    }
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.del_btn:
                if (selectedHangReceipt != null) {
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    }
                    authAndDeleteHang();
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.edit_btn:
                // Cashiers whose authFrontend is 1 skip the authorization dialog.
                if (RamStatic.cashierData.getLoginCashier().getAuthFrontend() == 1) {
                    proceedCheckout(true);
                } else {
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(222221L);
                    dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            proceedCheckout(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialogFragment.showInFragment(this);
                }
                break;

            case R.id.checkout_btn:
                if (selectedHangReceipt != null) {
                    // Wake-up flow: after the warning is answered the flag is reset to 0, action 4
                    // sets status 11, syncs and prints to the kitchen, and the new flag is saved.
                    if (selectedHangReceipt.getFlag() != null && selectedHangReceipt.getFlag() == 5) {
                        BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(
                                R.string.hang_wake_up_warning);
                        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(Intent intent) {
                                selectedHangReceipt.setFlag(0);
                                processHangAction(4);
                                HangReceiptDao.getInstance().updateFlag(selectedHangReceipt);
                                checkoutBtn.setText(R.string.order_checkout);
                            }

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onConfirmed() {
                            }
                        });
                        warningDialogFragment.showInFragment(this);
                    } else if (isPaid(selectedHangReceipt)) {
                        // A paid order goes to checkout at once, without authorization, and ends
                        // in directSaveTicket through goToPay.
                        proceedCheckout(false);
                    } else if (RamStatic.cashierData.getLoginCashier().getAuthFrontend() == 1) {
                        // posMode 7 skips the confirmation and checks out without editing. Other
                        // modes ask first in confirmCheckout.
                        if (AppSettings.posMode == 7) {
                            goToPay(false);
                        } else {
                            confirmCheckout();
                        }
                    } else {
                        AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(222221L);
                        dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                if (AppSettings.posMode == 7) {
                                    goToPay(false);
                                } else {
                                    confirmCheckout();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialogFragment.showInFragment(this);
                    }
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.customer_ll:
                if (customer != null) {
                    showCustomerPopup();
                }
                break;
            case R.id.remark_ll:
                if (remarkBuffer.length() > 0) {
                    showRemarkPopup();
                }
                break;
            case R.id.help_tv:
                startActivity(new Intent(getActivity(), HangSettingActivity.class));
                break;
            case R.id.split_btn:
                if (selectedHangReceipt != null) {
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    }

                    // Reopening split mode drops earlier picks, including the single line
                    // highlighted outside split mode.
                    if (!splitSelections.isEmpty()) {
                        splitSelections.clear();
                        adapter.setSelectedPositions(splitSelections);
                    }

                    setSplitMode(true);
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.split_confirm_btn:
                if (selectedHangReceipt != null) {
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    }

                    if (splitSelections.isEmpty()) {
                        return;
                    }
                    // With restaurant areas, the "tyro" app type splits without asking for a guest
                    // name. Every other case asks first.
                    if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                        if (AppSettings.appType.equals("tyro")) {
                            splitVallaDor(null);
                        } else {
                            showGuestNameInput();
                        }
                    } else {
                        showGuestNameInput();
                    }
                } else {
                    showToastRes(R.string.not_select_hang);
                }
                break;
            case R.id.split_cancel_btn:
                splitSelections.clear();
                adapter.setSelectedPositions(splitSelections);

                setSplitMode(false);
                break;
            case R.id.merge_btn:
                // The merge runs from onResult, after the user accepts the warning.
                BaseDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(
                        R.string.merge_splited_hang_order_warning);
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onConfirmed() {
                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        mergeHangOrders();
                    }
                });
                warningDialogFragment.showInFragment(this);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order discount dialog when the cashier holds the discount permission, or after
     * another cashier verifies it in the authorization dialog.
     */
    public void showDiscount() {
        if (!RamStatic.hasCashierAuth(1356752344715408820L)) {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1356752344715408820L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    showDiscountDialog();
                }

                @Override
                public void onCancel() {
                }
            });
            dialogFragment.showInFragment(this);
        } else {
            showDiscountDialog();
        }
    }

    /**
     * Same gate as showDiscount, with the product discount permission constant, and then the
     * product discount popup.
     */
    private void authAndDiscountProduct(Product product, int groupPosition, int childPosition) {
        if (RamStatic.hasCashierAuth(1356752322002306705L)) {
            showProductDiscount(product, groupPosition, childPosition);
        } else {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1356752322002306705L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    showProductDiscount(product, groupPosition, childPosition);
                }

                @Override
                public void onCancel() {
                }
            });
            dialogFragment.showInFragment(this);
        }
    }

    /**
     * Guards the quantity operation with the same permission as deletion. A successful
     * verification keeps hasDeleteAuth true, so later operations open directly.
     */
    private void authAndShowOperation(Product product, int groupPosition, int childPosition) {
        Logger2.info("delete hasDelAuth = " + hasDeleteAuth);

        if (!hasDeleteAuth) {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1383290484018525230L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    dialogFragment.dismiss();
                    hasDeleteAuth = true;
                    showProductOperation(product, groupPosition, childPosition);
                }

                @Override
                public void onCancel() {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.showInFragment(this);
            return;
        }
        showProductOperation(product, groupPosition, childPosition);
    }

    /**
     * Used in onCreateView so no action can start before updateReceiptView sets the buttons for
     * the loaded receipt.
     */
    private void disableButtons() {
        this.delBtn.setEnabled(false);
        this.printBtn.setEnabled(false);
        this.discount_btn.setEnabled(false);
        this.addBtn.setEnabled(false);
        this.checkoutBtn.setEnabled(false);
        this.splitBtn.setEnabled(false);
        this.merge_btn.setEnabled(false);
    }

    /**
     * Merges all of the order's receipts, and their products, into one receipt before acting.
     * Index 0 sends the self order to print, 1 syncs status 8, 2 prints the kitchen ticket with
     * status 8, 3 prints the checkout bill from the session, and 4 (wake-up) sets status 11, syncs
     * and prints to the kitchen.
     */
    private void processHangAction(int index) {
        HangReceipt hangReceipt = HangReceiptManager.mergeHangReceipts(hangReceipts);
        hangReceipt.setProducts(HangReceiptUtil.mergeProducts(hangReceipt.getProducts()));
        switch (index) {
            case 0:
                HangReceiptManager.sendSelfOrderToPrinter(hangReceipt, null, false);
                break;
            case 1:
                hangReceipt.setStatus(8);
                HangReceiptManager.syncHangReceiptStatus(hangReceipt);
                break;
            case 2:
                hangReceipt.setStatus(8);
                HangReceiptManager.printKitchen(hangReceipt);
                break;
            case 3:
                HangReceiptManager.printCheckout(hangReceipt, RamStatic.session.sellingData);
                break;
            case 4:
                hangReceipt.setStatus(11);
                HangReceiptManager.syncHangReceiptStatus(hangReceipt);
                HangReceiptManager.printKitchen(hangReceipt);
                break;
        }
    }

    /**
     * Asks before checking out. onConfirmed leads to editing, through the deletion authorization
     * when it is missing. onResult goes to payment without editing, and on that path
     * session.ticketUid is not renewed.
     */
    private void confirmCheckout() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.hint, R.string.hang_order_checkout_warn);
        warningDialogFragment.setCancelText(getString(R.string.edit_again));
        warningDialogFragment.setOkText(getString(R.string.checkout_now));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                if (!hasDeleteAuth) {
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1383290484018525230L);
                    dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            dialogFragment.dismiss();
                            hasDeleteAuth = true;
                            proceedCheckout(true);
                        }

                        @Override
                        public void onCancel() {
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.showInFragment(HangGetFragment.this);
                } else {
                    proceedCheckout(true);
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(Intent data) {
                goToPay(false);
            }
        });
        warningDialogFragment.showInFragment(this);
    }

    // 确认结算
    public void proceedCheckout(boolean editVallaDor) {
        // A new ticket uid is generated for each checkout attempt before moving on.
        RamStatic.session.ticketUid = AmountUtils.generateLongId();
        goToPay(editVallaDor);
    }

    /**
     * Checks out the order. A repeat within 2 seconds is dropped. A paid order is saved at once
     * through directSaveTicket. For a member with a non-zero uid the member is fetched again from
     * the server first, and a network or server error stops the checkout with a message.
     */
    private void goToPay(final boolean editVallaDor) {
        if (ClickGuard.isFastClick("go2Pay", 2000)) {
            AppLogger.getInstance().logMessage(tag + "重复点击go2Pay");
            return;
        }

        if (isPaid(selectedHangReceipt)) {
            directSaveTicket();
        } else if (customer != null && customer.getUid() != 0L) {
            showLoading();

            CustomerApi.queryCustomerByUid(
                    requireActivity(),
                    "" + customer.getUid(),
                    new ApiCallback() {
                        @Override
                        public void error(ApiRespondData apiRespondError) {
                            hideLoading();
                            showToastRes(R.string.net_error_warning);
                        }

                        @Override
                        public void success(ApiRespondData respondData) {
                            hideLoading();

                            if (respondData.isSuccess()) {
                                SdkCustomer sdkCustomer = (SdkCustomer) respondData.getResult();
                                if (sdkCustomer != null) {
                                    customer = sdkCustomer;
                                }

                                // The fresh member is cached against the selected receipt's uid
                                // and set on the first receipt and on the session, so checkout
                                // uses current member data.
                                TicketCustomer ticketCustomer = new TicketCustomer(customer, "" + selectedHangReceipt.getUid());
                                CustomerCache.getInstance().updateData(ticketCustomer);
                                hangReceipts.get(0).setSdkCustomer(customer);
                                RamStatic.session.sellingData.customer = customer;

                                finishVallaDor(editVallaDor);
                            } else {
                                showToast(respondData.getAllErrorMessage());
                            }
                        }
                    }
            );
        } else {
            finishVallaDor(editVallaDor);
        }
    }

    /**
     * Leaves for the till. It restores the hang state of the receipts, hands them to the session,
     * and for "tyro" with several orders at one table also passes the first table. 9869 is the
     * result for editing and 9870 for paying.
     */
    private void finishVallaDor(boolean editVallaDor) {
        unregisterBus();

        HangReceiptManager.restoreHangState(hangReceipts);
        // the till checks out the order's receipts as the table board hands them on
        RamStatic.session.hangReceiptList = hangReceipts;

        if (AppSettings.appType.equals("tyro")
                && ListUtil.isNotEmpty(RamStatic.restaurantAreas)
                && HangReceiptUtil.hasMultipleOrders(
                selectedHangReceipt.getSdkRestaurantTables().get(0).getUid())) {
            RamStatic.session.sellingData.restaurantTable = selectedHangReceipt.getSdkRestaurantTables().get(0);
        }

        if (editVallaDor) {
            getActivity().setResult(9869);
            getActivity().finish();
        } else {
            AppLogger.getInstance().logMessage(tag, " 挂单跳收银");
            getActivity().setResult(9870);
            getActivity().finish();
        }
    }

    /**
     * Saves a paid order as a ticket without the till. Stored coupons are used one at a time: each
     * reply comes back through onHttpRespond, which removes the used coupon and calls again until
     * none is left. Only then is the ticket built from the merged receipt and summed payments,
     * saved, and the order deleted.
     */
    private void directSaveTicket() {
        // 先逐张使用电子券，全部用完后再保存单据
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            showLoading();
            CustomerApi.useCoupon(RamStatic.session.sellingData.customerCoupons.get(0), tag + "use-coupon");
            addHandlerTag(tag + "use-coupon");
            return;
        }
        // A second pass after a save has started is only logged.
        if (isSaveTicket) {
            AppLogger.getInstance().logMessage(tag + "directSaveTicket isSaveTicket = " + isSaveTicket);
            return;
        }
        isSaveTicket = true;

        unregisterBus();

        RamStatic.session.checkoutFlag = true;
        RamStatic.session.sellingData.remark = selectedHangReceipt.getRemark();

        // The merged receipt replaces the session's receipt list, so the saved ticket sees one
        // receipt for the whole order.
        HangReceipt hangReceipt = HangReceiptManager.mergeHangReceipts(hangReceipts);
        RamStatic.session.hangReceiptList = new ArrayList<>();
        RamStatic.session.hangReceiptList.add(hangReceipt);
        RamStatic.session.sellingData.discount = selectedHangReceipt.getDiscount();
        RamStatic.session.sellingData.expectedRule = selectedHangReceipt.getExpectedRule();
        List<SdkSaleGuider> saleGuiderList = hangReceipt.getSaleGuiderList();
        if (ListUtil.isNotEmpty(saleGuiderList)) {
            RamStatic.session.sellingData.guider = SaleGuiderUtil.findGuiderByUid(saleGuiderList.get(0));
        }

        // 支付单累加
        List<SdkTicketPayment> payments = new ArrayList<>(hangReceipts.size());
        String localOrderNo = null;
        for (HangReceipt item : hangReceipts) {
            // Payments are parsed from each receipt's stored payment info against that receipt's
            // amount. Receipts with nothing to parse are skipped.
            List<SdkTicketPayment> itemPayments = CheckoutTicket.parseHangPayments(item.getPaymentInfo(), item.getAmount());
            if (itemPayments == null) {
                continue;
            }
            for (SdkTicketPayment newItem : itemPayments) {
                boolean found = false;
                for (SdkTicketPayment oldItem : payments) {
                    // Payments with the same method code are combined. The amount is added unless
                    // the earlier entry has a local order number equal to the new one, which keeps
                    // one payment recorded on several receipts from counting twice. Example: cash
                    // 10 and cash 15 give one cash 25.
                    if (oldItem.getPayMethodCode().equals(newItem.getPayMethodCode())) {
                        if (oldItem.getLocalOrderNo() == null
                                || !oldItem.getLocalOrderNo().equals(newItem.getLocalOrderNo())) {
                            oldItem.setAmount(oldItem.getAmount().add(newItem.getAmount()));
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    payments.add(newItem);
                }

                // The last non-empty local order number seen becomes the ticket's number.
                if (StringUtil2.hasText(newItem.getLocalOrderNo())) {
                    localOrderNo = newItem.getLocalOrderNo();
                }
            }
        }

        CheckoutTicket checkoutTicket = new CheckoutTicket(
                RamStatic.session.ticketUid,
                RamStatic.session.sellingData.amount,
                payments
        );
        checkoutTicket.setLocalOrderNo(localOrderNo);
        checkoutTicket.setTableList(selectedHangReceipt.getSdkRestaurantTables());

        // The ticket gets deep copies, so its lines are independent of the receipt products, which
        // are deleted at the end.
        List<Product> copies = new ArrayList<>();
        for (Product product : hangReceipt.getProducts()) {
            copies.add(product.deepCopy());
        }
        checkoutTicket.setProducts(copies);

        AppLogger.getInstance().logMessage(tag, "已支付挂单收银， 商品数量：" + copies.size());

        checkoutTicket.setAllowOrderPrint(true);
        checkoutTicket.setInStoreTime(selectedHangReceipt.getDatetime());
        checkoutTicket.setVallaDorTempUids(VallaDorManager.collectOrderUids(hangReceipts));

        if (ListUtil.isNotEmpty(selectedHangReceipt.getSdkRestaurantTables())) {
            // Spend type is the first table's number, or the mark number when the receipt has no
            // tables.
            checkoutTicket.setSpendType(selectedHangReceipt.getSdkRestaurantTables().get(0).getNumber());
        } else {
            checkoutTicket.setSpendType(selectedHangReceipt.getMarkNO());
        }
        checkoutTicket.setSelfServiceOrderId(selectedHangReceipt.getSelfServiceOrderId());
        // For a multi-receipt order every receipt with a self order number contributes its
        // self-service id, with duplicates collapsed by the set, and an id/number pair. A single
        // receipt contributes only its own.
        if (hangReceipts != null && hangReceipts.size() > 1) {
            Set<Long> selfServiceOrderIds = new HashSet<>(hangReceipts.size());
            List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos = new ArrayList<>(hangReceipts.size());
            for (HangReceipt hr : hangReceipts) {
                if (TextUtils.isEmpty(hr.getSelfOrderNo())) {
                    continue;
                }
                selfServiceOrderIds.add(hr.getSelfServiceOrderId());
                selfServiceOrderSimpleInfos.add(new SelfServiceOrderSimpleInfo(hr.getSelfServiceOrderId(), hr.getSelfOrderNo()));
            }
            checkoutTicket.setSelfServiceOrderIds(selfServiceOrderIds);
            checkoutTicket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        } else {
            Set<Long> currentSelfServiceOrderIds = new HashSet<>(1);
            List<SelfServiceOrderSimpleInfo> currentSelfServiceOrderSimpleInfos = new ArrayList<>(1);
            if (!TextUtils.isEmpty(selectedHangReceipt.getSelfOrderNo())) {
                currentSelfServiceOrderIds.add(selectedHangReceipt.getSelfServiceOrderId());
                currentSelfServiceOrderSimpleInfos.add(new SelfServiceOrderSimpleInfo(selectedHangReceipt.getSelfServiceOrderId(), selectedHangReceipt.getSelfOrderNo()));
            }
            checkoutTicket.setSelfServiceOrderIds(currentSelfServiceOrderIds);
            checkoutTicket.setSelfServiceOrderSimpleInfos(currentSelfServiceOrderSimpleInfos);
        }

        checkoutTicket.saveOrder();

        HangReceiptManager.flushPendingHangs();

        showToastRes(R.string.hang_order_has_paied);

        getActivity().setResult(9874);
        getActivity().finish();

        // The delete still runs after finish, because finish only schedules the activity to close.
        VallaDorManager.deleteHangOrders(hangReceipts);
    }

    /**
     * Opens the order discount popup. When no discount is set it starts from AmountUtils.HUNDRED,
     * with the amounts from calculateDiscountAmounts. The chosen discount is stored on the
     * selected receipt and the order is recalculated.
     */
    private void showDiscountDialog() {
        BigDecimal lastDiscount = selectedHangReceipt.getDiscount();
        PopHangEntireDiscount popHangEntireDiscount = PopHangEntireDiscount.newInstance(
                lastDiscount == null ? AmountUtils.HUNDRED : lastDiscount,
                originalAmount,
                cannotDiscountAmount,
                canDiscountAmount
        );

        popHangEntireDiscount.setResultListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                BigDecimal discount = (BigDecimal) data.getSerializableExtra("discount");
                selectedHangReceipt.setDiscount(discount);
                caculateCombinedResults(selectedHangReceipt);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });

        ((BaseActivity) getActivity()).addFragment(popHangEntireDiscount);
    }

    /**
     * Opens the product discount popup for one line. The returned product replaces the line in
     * memory and in the item table. When the amount changed while the manual discount compares
     * equal, the change is marked as type 2 for the next refresh.
     */
    private void showProductDiscount(Product p, final int groupPosition, final int childPosition) {
        PopHangProductDiscount popHangProductDiscount = PopHangProductDiscount.Companion.newInstance(p, groupPosition, childPosition);
        popHangProductDiscount.setCallback(new Function1<Product, Unit>() {
            @Override
            public Unit invoke(Product product) {
                HangReceipt hangReceipt = hangReceipts.get(groupPosition);
                if (p.getAmount().compareTo(product.getAmount()) != 0
                        && AmountUtils.isEqualDecimal(p.getManualDiscount(), product.getManualDiscount(), AmountUtils.HUNDRED)) {
                    pendingModifyType = 2;
                }
                hangReceipt.getProducts().set(childPosition, product);
                VallaDorItemDao.getInstance().updateItem(hangReceipt.getUid(), product);
                updateReceiptView(selectedHangReceipt);
                return null;
            }
        });
        ((BaseActivity) getActivity()).addFragment(popHangProductDiscount);
    }

    /**
     * Gifts part or all of a line. If the gift quantity equals the line quantity the original line
     * is deleted; otherwise it is reduced. Example: quantity 3 with 1 gifted leaves 2 and adds a
     * new line of 1 that points back through giftProductUid. The new line is stored, drawn and
     * logged with change type 4.
     */
    private void showProductGift(
            final Product productClicked, final int groupPosition, final int childPosition) {
        PopHangProductOperationInput operationInput = PopHangProductOperationInput.Companion.newInstance(productClicked, groupPosition, childPosition, 1);
        operationInput.setCallback(new Function1<Product, Unit>() {
            @Override
            public Unit invoke(Product newProduct) {
                HangReceipt hangReceipt = hangReceipts.get(groupPosition);
                pendingModifyType = 0;
                if (newProduct.getQty().compareTo(productClicked.getQty()) == 0) {
                    VallaDorItemDao.getInstance().deleteItem(hangReceipt, productClicked);
                    hangReceipt.getProducts().remove(childPosition);
                } else {
                    productClicked.setQty(productClicked.getQty().subtract(newProduct.getQty()));
                    hangReceipt.getProducts().set(childPosition, productClicked);
                    VallaDorItemDao.getInstance().updateItem(hangReceipt.getUid(), productClicked);
                }
                newProduct.setGiftProductUid(productClicked.getUid());
                newProduct.setManualGift(Boolean.TRUE);
                hangReceipt.getProducts().add(newProduct);
                VallaDorItemDao.getInstance().insertItem(newProduct);
                updateReceiptView(selectedHangReceipt);
                ArrayList<Product> products = new ArrayList<>(1);
                products.add(newProduct);
                OperateLogger.logHangReceiptChange(4, hangReceipt, products, null, null, null, null, newProduct.getRemarks());
                return null;
            }
        });
        ((BaseActivity) getActivity()).addFragment(operationInput);
    }

    /**
     * The popup returns the quantity to take off the line. The master removes the line when the
     * whole quantity goes, or otherwise lowers it, stores it, redraws and uploads stock occupation
     * for the part taken off. A client lowers the quantity locally and sends the new quantity to
     * the master.
     */
    private void showProductOperation(
            final Product productClicked, final int groupPosition, final int childPosition
    ) {
        PopHangProductOperationInput operationInput = PopHangProductOperationInput.Companion.newInstance(productClicked, groupPosition, childPosition, -1);
        operationInput.setCallback(new Function1<Product, Unit>() {
            @Override
            public Unit invoke(Product newProduct) {
                editingProduct = newProduct.deepCopy();
                if (AppSettings.posType == 0) {
                    // 主机直接操作
                    if (productClicked.getQty().compareTo(newProduct.getQty()) == 0) {
                        // Taking the full quantity goes through removeListItem, which also handles
                        // the receipt's last line and group links.
                        Logger2.info("不做了数量=0");
                        removeListItem(groupPosition, childPosition, newProduct.getRemarks());
                    } else {
                        Logger2.info("数量 = " + editingProduct.getQty());
                        HangReceipt hangReceipt = hangReceipts.get(groupPosition);
                        pendingModifyType = 1;
                        // Example: line quantity 5 with 2 taken off leaves 3. editingProduct also
                        // holds 3, so the next refresh restores that quantity.
                        productClicked.setQty(productClicked.getQty().subtract(newProduct.getQty()));
                        editingProduct.setQty(productClicked.getQty());
                        hangReceipt.getProducts().set(childPosition, productClicked);
                        VallaDorItemDao.getInstance().updateItem(hangReceipt.getUid(), productClicked);
                        updateReceiptView(selectedHangReceipt);

                        List<Product> products = new ArrayList<>(1);
                        products.add(newProduct);
                        StockOccupationSyncer.uploadHangReceiptOccupations(hangReceipt, products);
                    }
                } else {
                    loadingDialog = LoadingDialog.newWithTagMessage(
                            "modifyProduct",
                            ResourceUtil.getStringRes(R.string.hang_product_mdf_ing)
                    );
                    loadingDialog.showInFragment(HangGetFragment.this);

                    // The client lowers the quantity before the reply. The master's answer comes
                    // back as a HangEvent of type 4, which becomes a "modifyProduct" LoadingEvent
                    // and then refreshModifiedProduct.
                    productClicked.setQty(productClicked.getQty().subtract(newProduct.getQty()));
                    Logger2.info("FUN_CLIENT refreshProduct.getQty() = " + productClicked.getQty());

                    editingProduct.setQty(productClicked.getQty());
                    // 分机修改数量，通过socket请求主机修改
                    List<SocketHangItemChange> socketHangItemChanges = new ArrayList<>(1);
                    SocketHangItemChange socketHangItemChange = new SocketHangItemChange();
                    socketHangItemChange.setVallaDorUid(productClicked.getHangReceiptUid());
                    socketHangItemChange.setVallaDorItemUid(productClicked.getHangItemUid());
                    // The manual discount is folded into the unit price and discount 100 is sent.
                    // Example: sell price 20 with discount 80 gives 16. Dividing by 100 always
                    // ends, so no rounding mode is needed.
                    BigDecimal itemPrice = productClicked.getSdkProduct().getSellPrice();
                    BigDecimal productDiscount = productClicked.getManualDiscount();
                    if (productDiscount != null
                            && productDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
                        itemPrice = itemPrice.multiply(productDiscount).divide(AmountUtils.HUNDRED);
                    }
                    socketHangItemChange.setPrice(itemPrice);
                    socketHangItemChange.setDiscount(AmountUtils.HUNDRED);
                    socketHangItemChange.setQuantity(productClicked.getQty());
                    socketHangItemChanges.add(socketHangItemChange);

                    HangItemChange hangItemChange = new HangItemChange();
                    hangItemChange.setSocketHangItemChanges(socketHangItemChanges);

                    pendingRemark = productClicked.getRemarks();

                    HangSocketClient.offerJob(hangItemChange);
                }
                return null;
            }
        });
        ((BaseActivity) getActivity()).addFragment(operationInput);
    }

    /**
     * Shows the split button when splitting is enabled and the device is the master or posType 1,
     * and then sets the merge button. It never hides them; onSettingEvent does that.
     */
    private void updateSplitButton() {
        if (settings.AppSettings.isHangSplit() && (isMasterDevice || AppSettings.posType == 1)) {
            splitBtn.setVisibility(View.VISIBLE);
            updateMergeButton();
        }
    }

    /**
     * Without the permission, a successful verification goes straight to the reason input and
     * skips the warning. With it, the warning is shown first and its result opens the reason
     * input.
     */
    private void authAndDeleteHang() {
        Logger2.info("delete hasDelAuth = " + hasDeleteAuth);

        if (!hasDeleteAuth) {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1383290484018525230L);
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    dialogFragment.dismiss();
                    hasDeleteAuth = true;
                    showRemarkInput();
                }

                @Override
                public void onCancel() {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.showInFragment(this);
            return;
        }

        Logger2.info("WarningDialogFragment selectHangReceipt = " + selectedHangReceipt);
        BaseDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning,
                R.string.hang_item_delete_hint);
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                Logger2.info("setDialogCallBack doPositiveClick");
                showRemarkInput();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });
        warningDialogFragment.showInFragment(this);
    }

    /**
     * Asks for the deletion reason, prefilled with any pending one. The entered reason is kept in
     * pendingRemark before removeVallaDor runs.
     */
    private void showRemarkInput() {
        PopupRemark popupRemark = PopupRemark.newInstance(pendingRemark);
        popupRemark.setRemarkListener(new PopupRemark.RemarkListener() {
            @Override
            public void onRemark(String remark) {
                pendingRemark = remark;
                removeVallaDor();
            }
        });
        popupRemark.setTagMode(4);
        if (AppSettings.posMode == 1) {
            popupRemark.setHintText(ResourceUtil.getStringRes(R.string.input_hang_product_discard_resason));
        } else {
            popupRemark.setHintText(ResourceUtil.getStringRes(R.string.input_reason));
        }
        ((BaseActivity) getActivity()).addFragment(popupRemark);
    }

    /**
     * 删除餐单
     */
    private void removeVallaDor() {
        // The master prints the merged order with status 1 and removes the selected receipt from
        // memory, by sameId when areas exist. It deletes the rows by sameId, logs the reason,
        // deletes the order and its self order numbers, and reports through the callback. posType
        // 1 and 3 only send a delete job for the sameId and wait for the reply.
        if (isMasterDevice) {
            showLoading();

            HangReceipt mergedHangReceipt = HangReceiptManager.mergeHangReceipts(hangReceipts);
            mergedHangReceipt.setStatus(1);
            HangReceiptManager.printHangReceiptSimple(mergedHangReceipt, false, false);

            List<HangReceipt> removeList = new ArrayList<>();
            removeList.add(selectedHangReceipt);

            if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
                HangReceiptManager.removeSameIdReceipts(removeList);
            } else {
                HangReceiptManager.removeHangReceipts(removeList, true);
            }
            HangReceiptDao.getInstance().deleteBySameId(selectedHangReceipt);

            OperateLogger.logDeleteHangWithReason(selectedHangReceipt, pendingRemark);
            pendingRemark = null;

            VallaDorManager.deleteHangOrders(hangReceipts);
            HangReceiptManager.deleteSelfOrderNos(hangReceipts);

            hideLoading();

            Logger2.info("onRemoveHang.result = " + callback.onRemoveHang(selectedHangReceipt));
        } else if (AppSettings.posType == 1 || AppSettings.posType == 3) {
            // 分机向主机发起删除请求
            if (callback != null) {
                callback.onDeleteStart();
            }

            VallaDorDel vallaDorDel = new VallaDorDel();
            vallaDorDel.setIsNotKitchenPrint(false);

            List<Long> hangReceiptUids = new ArrayList<>(1);
            hangReceiptUids.add(selectedHangReceipt.getSameId());
            vallaDorDel.setDeleteReceiptUids(hangReceiptUids);

            HangSocketClient.offerJob(vallaDorDel);
        }
    }

    /**
     * Moves the order's products into mainReceipt: from all receipts with its sameId when areas
     * exist, or from the selected receipt only. The source is removed (master) or a delete job is
     * sent (client). mainReceipt is then priced with calculator type 1 and synced by the master,
     * or sent to the master as a type 9 ticket.
     */
    private void mergeHangOrders() {
        List<Product> allProducts = new ArrayList<>();

        if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
            for (HangReceipt hangReceipt : RamStatic.hangReceiptsByUid.get(selectedHangReceipt.getSameId())) {
                allProducts.addAll(hangReceipt.getProducts());
            }
        } else {
            allProducts.addAll(selectedHangReceipt.getProducts());
        }
        if (isMasterDevice) {
            showLoading();

            List<HangReceipt> removeList = new ArrayList<>();
            removeList.add(selectedHangReceipt);

            if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
                HangReceiptManager.removeSameIdReceipts(removeList);
            } else {
                HangReceiptManager.removeHangReceipts(removeList, true);
            }
            HangReceiptDao.getInstance().deleteBySameId(selectedHangReceipt);
        } else {
            loadingDialog = LoadingDialog.newWithTagMessage(
                    "clientMergeVallaDor",
                    ResourceUtil.getStringRes(R.string.client_merge_hang_order)
            );
            loadingDialog.showInFragment(this);

            VallaDorDel vallaDorDel = new VallaDorDel();
            vallaDorDel.setIsNotKitchenPrint(true);

            List<Long> hangReceiptUids = new ArrayList<>(1);
            hangReceiptUids.add(selectedHangReceipt.getSameId());
            vallaDorDel.setDeleteReceiptUids(hangReceiptUids);

            HangSocketClient.offerJob(vallaDorDel);
        }
        List<Product> mainProducts = mainReceipt.getProducts();
        for (Product product : allProducts) {
            product.setHangReceiptUid(mainReceipt.getUid());
        }
        mainProducts.addAll(allProducts);
        HangReceiptManager.PromotionResult promotionResult = HangReceiptManager.buildPromotionResult(
                DiscountCalculator.forType(1).calculateSimple(mainProducts, customer, false), mainProducts);
        // The master's stock sync receives the promoted products and amount. It then reports the
        // source receipt as removed, which lets the host drop it from its list.
        if (isMasterDevice) {
            // 主机合并操作
            HangReceiptManager.syncHangStock(mainReceipt, promotionResult.getProducts(), promotionResult.getAmount());
            hideLoading();
            callback.onRemoveHang(selectedHangReceipt);
        } else {
            // The client updates mainReceipt itself before sending. The version type tells the
            // master whether the order is keyed by table or by mark number.
            mainReceipt.setAmount(promotionResult.getAmount());
            mainReceipt.setProducts(promotionResult.getProducts());

            // 分机合并操作
            SocketVallaDor vallaDor;
            if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
                vallaDor = HangReceiptManager.toSocketVallaDor(mainReceipt, HangJob.VERSIONTYPE_TABLE);
            } else {
                vallaDor = HangReceiptManager.toSocketVallaDor(mainReceipt, HangJob.VERSIONTYPE_PAIHAO);
            }

            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
            hangTicket.setType(9);
            hangTicket.setSdkSocketOrder(vallaDor);
            HangSocketClient.offerJob(hangTicket);
        }
    }

    /**
     * Asks for a guest name before splitting. With restaurant areas an empty name is accepted.
     * Without them a name is required, because it becomes the new receipt's mark number.
     */
    private void showGuestNameInput() {
        CommInputDialog dialog = new CommInputDialog();
        dialog.setTitle(getString(R.string.guest_name));
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                String name = null;
                if (data != null) {
                    name = data.getStringExtra("input_result");
                }

                if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                    splitVallaDor(name);
                } else if (!TextUtils.isEmpty(name)) {
                    splitVallaDor(name);
                } else {
                    showToast(getString(R.string.enter_guest_name));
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
    }

    /**
     * Split mode hides the normal action buttons and shows only cancel and confirm. Leaving it
     * restores them, and the merge button again follows updateMergeButton.
     */
    private void setSplitMode(boolean open) {
        if (open) {
            splitMode = true;
            delBtn.setVisibility(View.GONE);
            printBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            checkoutBtn.setVisibility(View.GONE);
            splitBtn.setVisibility(View.GONE);
            merge_btn.setVisibility(View.GONE);

            splitCancelBtn.setVisibility(View.VISIBLE);
            splitConfirmBtn.setVisibility(View.VISIBLE);
        } else {
            splitMode = false;
            delBtn.setVisibility(View.VISIBLE);
            printBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
            checkoutBtn.setVisibility(View.VISIBLE);
            splitBtn.setVisibility(View.VISIBLE);
            updateMergeButton();

            splitCancelBtn.setVisibility(View.GONE);
            splitConfirmBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Merge is offered only for a positive hang source and the "tyro" app type.
     */
    private void updateMergeButton() {
        if (hangSource > 0 && AppSettings.appType.equals("tyro")) {
            merge_btn.setVisibility(View.VISIBLE);
        } else {
            merge_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the chosen lines into a new receipt. Choosing every line is refused, because it would
     * leave an empty receipt. The lines leave their receipts, and any group they belong to is
     * broken up. They are priced with calculator type 1 and the member, and a new receipt is
     * created at the same tables or under a numbered mark.
     */
    private void splitVallaDor(String desc) {
        int totalCount = 0;
        for (HangReceipt hangReceipt : hangReceipts) {
            totalCount += hangReceipt.getProducts().size();
        }
        // Example: two receipts of 3 and 2 lines with 5 positions chosen is refused. Choosing 4
        // goes ahead.
        if (totalCount == splitSelections.size()) {
            // 整单拆分至少会产生一个空单
            hideLoading();
            showToast(getString(R.string.split_hang_warning));
            return;
        }

        if (isMasterDevice) {
            showLoading();
        } else {
            loadingDialog = LoadingDialog.newWithTagMessage(
                    "clientSplitVallaDor",
                    ResourceUtil.getStringRes(R.string.client_split_hang_order)
            );
            loadingDialog.showInFragment(this);
        }

        List<Product> chosenProducts = new ArrayList<>();
        Map<HangReceipt, List<Product>> hangReceipt2Products = new HashMap<>();
        for (int i = 0; i < splitSelections.size(); i++) {
            int hangPosition = splitSelections.get(i).groupPosition;
            int productPosition = splitSelections.get(i).childPosition;

            HangReceipt hangReceipt = hangReceipts.get(hangPosition);
            Product product = hangReceipt.getProducts().get(productPosition);

            // 拆出的商品解除组合关系
            if (product.getGroupUid() > 0L) {
                // Every line of the same group batch is ungrouped, not only the chosen one, so no
                // group is left with members in two receipts.
                long batchUid = product.getGroupBatchUId();
                for (Product item : hangReceipt.getProducts()) {
                    if (batchUid == item.getGroupBatchUId()) {
                        item.setGroupUid(0L);
                        item.setGroupBatchUId(0L);
                    }
                }
            }

            chosenProducts.add(product);
            List<Product> fromHangReceipt = hangReceipt2Products.get(hangReceipt);
            if (fromHangReceipt == null) {
                List<Product> newList = new ArrayList<>();
                newList.add(product);
                hangReceipt2Products.put(hangReceipt, newList);
            } else {
                fromHangReceipt.add(product);
            }

            // The master deletes chosen items from the item table inside the loop. The in-memory
            // lists are updated per receipt below, after all positions are read, so indices stay
            // valid while reading.
            if (isMasterDevice) {
                VallaDorItemDao.getInstance().deleteItem(hangReceipt, product);
            }
        }

        boolean hasAreaTables = ListUtil.isNotEmpty(RamStatic.restaurantAreas);
        for (HangReceipt hangReceipt : hangReceipt2Products.keySet()) {
            List<Product> currentChosenProducts = hangReceipt2Products.get(hangReceipt);

            // When a receipt gives up all its lines: the master with areas recalculates its
            // amounts, the master without areas removes it, and a client sends the change to the
            // master. Receipts that give up only some lines lose them in memory on the master, or
            // send the change from a client.
            if (hangReceipt.getProducts().size() == currentChosenProducts.size()) {
                if (isMasterDevice) {
                    if (hasAreaTables) {
                        HangReceiptManager.updateHangReceiptAmounts(hangReceipt, false, false);
                        continue;
                    }
                    List<HangReceipt> singleList = new ArrayList<>();
                    singleList.add(hangReceipt);
                    HangReceiptManager.removeHangReceipts(singleList, false);
                    continue;
                }
                HangReceiptManager.splitHangChanges(currentChosenProducts, selectedHangReceipt.getUid());
                continue;
            }
            if (isMasterDevice) {
                for (Product product : currentChosenProducts) {
                    hangReceipt.getProducts().remove(product);
                }
                continue;
            }
            HangReceiptManager.splitHangChanges(currentChosenProducts, selectedHangReceipt.getUid());
        }

        // The new mark is desc followed by a counter. The counter starts at 1 and goes up by one
        // for each receipt whose mark equals desc, or starts with it and ends with ")". Example:
        // existing "A" and "A(2)" give "A(3)".
        int markNoCnt = 1;
        DiscountResult discountResult = DiscountCalculator.forType(1).calculateSimple(chosenProducts, customer, false);
        HangReceiptManager.PromotionResult promotionResult = HangReceiptManager.buildPromotionResult(discountResult, chosenProducts);

        SellingData data = new SellingData();
        data.discountResult = discountResult;
        data.products = promotionResult.getProducts();
        data.amount = promotionResult.getAmount();
        data.customer = customer;
        data.sdkRestaurantTables = selectedHangReceipt.getSdkRestaurantTables();

        TableInputConfigVo vo = new TableInputConfigVo.Builder()
                .remark(selectedHangReceipt.getRemark())
                .peopleCnt(selectedHangReceipt.getCnt())
                .build();
        if (hasAreaTables) {
            if (!TextUtils.isEmpty(desc)) {
                data.guestName = desc;
            }
            HangReceiptManager.splitVallaDorAction("0", data, selectedHangReceipt.getCnt(), data.sdkRestaurantTables, vo, selectedHangReceipt.getUid());
        } else {
            for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                if (hangReceipt.getMarkNO().equalsIgnoreCase(desc)
                        || hangReceipt.getMarkNO().startsWith(desc) && hangReceipt.getMarkNO().endsWith(")")) {
                    markNoCnt++;
                }
            }
            HangReceiptManager.splitVallaDorAction(markNoCnt > 0 ? desc + "(" + markNoCnt + ")" : desc,
                    data, 0, null, vo, selectedHangReceipt.getUid());
        }

        OperateLogger.logSplitVallaDor(selectedHangReceipt, chosenProducts);

        // Only the master refreshes here. Clients wait for the socket reply, which arrives as a
        // LoadingEvent tagged "clientSplitVallaDor" and is handled in onLoadingEvent.
        if (isMasterDevice) {
            splitSelections.clear();
            updateReceiptView(selectedHangReceipt);
            setSplitMode(false);
            hideLoading();

            if (getActivity() instanceof HangGetActivity) {
                ((HangGetActivity) getActivity()).refreshReceiptList();
            }
        }
    }

    @Subscribe
    public synchronized void onHangEvent(final HangEvent event) {
        Logger2.info("HangGetFragment onHangEvent = " + event.getType()
                + "," + event.getResult());

        // The handler is synchronized, but the work runs later on the UI thread, so the lock
        // covers only the posting. A finished or inactive fragment ignores the event, and a
        // fragment that is not resumed queues it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null
                        || getActivity().isFinishing()
                        || !isActive()) {
                    return;
                }

                if (!resumed) {
                    pendingHangEvents.add(event);
                    return;
                }

                int type = event.getType();
                int result = event.getResult();

                // A successful type 8 event is a payment notice. It only stores the payment info
                // and pay code on the selected receipt when the uids match, and relabels the
                // amount as paid.
                if (result == 112233 && type == 8) {
                    // 来自另一台的支付通知，只更新付款信息
                    HangPaymentInfo hangPaymentInfo = event.getHangPaymentInfo();
                    long vallaDorUid = hangPaymentInfo.getVallaDorUid();
                    String paymentInfoJsonStr = event.getMsg();
                    if (selectedHangReceipt != null && vallaDorUid == selectedHangReceipt.getUid()) {
                        selectedHangReceipt.setPaymentInfo(paymentInfoJsonStr);
                        selectedHangReceipt.setPayFlag(hangPaymentInfo.getPayMethodCode());
                        amountTv.setText(ResourceUtil.getStringRes(R.string.flow_in_has_pay) + ": " + DeviceUtil.currencySymbol
                                + AmountUtils.formatAmount(RamStatic.session.sellingData.amount));
                    }
                    AppLogger.getInstance().logError("HangGetFragment收到线上支付通知：", paymentInfoJsonStr);
                    return;
                }

                // On the master a successful type 2, 3 or 4 event rebuilds this order when it
                // matches by sameId with areas, or by receipt uid without. It is skipped while a
                // rebuild is already running.
                if (isMasterDevice && result == 112233) {
                    if ((type == 2 || type == 4 || type == 3) && selectedHangReceipt != null && !isUpdating) {
                        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                            if (selectedHangReceipt.getSameId() == event.getSameId()) {
                                Logger2.info("HangGetFragment onHangEvent 111");
                                adapter.notifyDataSetChanged();
                                caculateCombinedResults(selectedHangReceipt);
                                hangChanged = true;
                            }
                        } else {
                            Logger2.info("HangGetFragment onHangEvent getVallaDorUid = " + event.getVallaDorUid());
                            Logger2.info("HangGetFragment selectHangReceipt getUid = " + selectedHangReceipt.getUid());
                            if (selectedHangReceipt.getUid() == event.getVallaDorUid()) {
                                adapter.notifyDataSetChanged();
                                caculateCombinedResults(selectedHangReceipt);
                                hangChanged = true;
                            }
                        }
                    }

                    // If the order changed while the product popup is visible, the user is warned
                    // and taken back.
                    if (hangChanged && popProductHandleFragment != null && popProductHandleFragment.isVisible()) {
                        hangChanged = false;
                        showToastRes(R.string.hang_order_has_changed);
                        getActivity().onBackPressed();
                    }
                } else {
                    Logger2.info("HangGetFragment onHangEvent 333");
                    // Clients, and the master for failed events, turn replies into LoadingEvents
                    // whose tags match the open loading dialogs and onLoadingEvent. Status 1
                    // carries a success text and status 2 the event's message. Type 5 only logs
                    // the deletion with its pending reason.
                    boolean success = event.getResult() == 112233;
                    if (type == 4) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("modifyProduct");
                        loadingEvent.setStatus(success ? 1 : 2);
                        loadingEvent.setMsg(success ? getString(R.string.mdf_product_qty_success)
                                : event.getMsg());
                        BusProvider.getInstance().post(loadingEvent);
                    }

                    if (type == 3) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("serviceProduct");
                        loadingEvent.setStatus(success ? 1 : 2);
                        loadingEvent.setMsg(success ? getString(R.string.kitchenServed)
                                : event.getMsg());
                        BusProvider.getInstance().post(loadingEvent);
                    }

                    if (type == 5) {
                        OperateLogger.logDeleteHangWithReason(selectedHangReceipt, pendingRemark);
                        pendingRemark = null;
                    }

                    if (type == 0) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("clientSplitVallaDor");
                        loadingEvent.setStatus(success ? 1 : 2);
                        loadingEvent.setMsg(success ? ResourceUtil.getStringRes(R.string.client_split_hang_order_success)
                                : event.getMsg());
                        BusProvider.getInstance().post(loadingEvent);
                        return;
                    }

                    if (type == 9) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("clientMergeVallaDor");
                        loadingEvent.setStatus(success ? 1 : 2);
                        loadingEvent.setMsg(success ? ResourceUtil.getStringRes(R.string.client_merge_hang_order_success)
                                : event.getMsg());
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }
        });
    }

    @Subscribe
    public void refrushResult(RefreshEvent event) {
        Logger2.info("HangGetFragment refrushResult");
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Type 19 draws the recalculated order. If the recalculation returned no lines while some
        // receipt still has products, it logs the mismatch and reloads the order instead of
        // drawing an empty one.
        if (event.getType() == 19) {
            if (selectedHangReceipt == null) {
                return;
            }

            SellingData data = RamStatic.session.sellingData;
            BigDecimal amount = data.amount;
            List<Product> promotionProducts = data.products;
            Logger2.info("amount = " + amount);
            Logger2.info("sameIdHangReceipts = " + hangReceipts);

            if (checkEmptyProducts(promotionProducts)) {
                updateReceiptView(selectedHangReceipt);
                return;
            }

            HangReceiptManager.PromotionResult promotionResult = new HangReceiptManager.PromotionResult();
            promotionResult.setProducts(promotionProducts);
            promotionResult.setAmount(amount);
            DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
            if (discountResult != null) {
                promotionResult.setTaxFee(discountResult.getTaxFee());
                promotionResult.setServiceFee(RamStatic.session.sellingData.discountResult.getServiceFee());
            } else {
                promotionResult.setTaxFee(BigDecimal.ZERO);
                promotionResult.setServiceFee(BigDecimal.ZERO);
            }
            BigDecimal productQty = null;
            Product p = null;
            if (ListUtil.isNotEmpty(hangReceipts)) {
                List<HangReceipt> tempHangReceipts = new ArrayList<>();
                tempHangReceipts.addAll(hangReceipts);

                // Every receipt takes the selected receipt's people count before the promotion
                // results are spread over them.
                for (HangReceipt hangReceipt : hangReceipts) {
                    hangReceipt.setCnt(selectedHangReceipt.getCnt());
                }

                if (editingProduct != null) {
                    productQty = editingProduct.getQty();
                }

                // Spreads the promoted lines and amount over the receipts and returns the product
                // matching editingProduct. That product's quantity is set back to the edited
                // quantity read before the call.
                p = HangReceiptManager.applyPromotionToReceipts(tempHangReceipts, editingProduct, promotionResult);
                if (p != null) {
                    p.setQty(productQty);
                }
            }
            logEmptyProducts(promotionProducts);
            showHangInfo(promotionResult);

            // Exact class checks, so only these two host activities are told to refresh their
            // lists.
            if (getActivity().getClass() == HangGetActivity.class) {
                ((HangGetActivity) getActivity()).notifyAdapterChanged();
            }

            if (getActivity().getClass() == HangTableGetActivity.class) {
                ((HangTableGetActivity) getActivity()).refreshHangAdapter();
            }

            // The pending change from a quantity edit (1) or a discount (2) is recorded as product
            // status 2 or 6, once, and the marker is reset.
            if (p != null) {
                if (pendingModifyType == 1) {
                    HangReceiptManager.updateHangProductStatus(selectedHangReceipt, p, 2);
                } else if (pendingModifyType == 2) {
                    HangReceiptManager.updateHangProductStatus(selectedHangReceipt, p, 6);
                }
            }

            pendingModifyType = 0;
        }

        // Runs for every refresh type once the view has updated. After an edit the master merges
        // the selected order. Otherwise an online upload may start and keep the loading shown. In
        // all cases clicks are enabled again here.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (editingProduct != null) {
                    if (isMasterDevice && selectedHangReceipt != null) {
                        VallaDorManager.mergeVallaDor(selectedHangReceipt);
                    }
                    if (event.getType() == 19) {
                        editingProduct = null;
                    }
                    hideLoading();
                } else if (!saveVallaDorOnline()) {
                    hideLoading();
                }
                isUpdating = false;
            }
        });
    }

    /**
     * True only when the recalculated list is empty while some receipt still holds products. A
     * truly empty order returns false and is drawn as is.
     */
    private boolean checkEmptyProducts(List<Product> products) {
        if (products.isEmpty()) {
            boolean hasHangProducts = false;
            if (ListUtil.isNotEmpty(hangReceipts)) {
                for (HangReceipt receipt : hangReceipts) {
                    if (ListUtil.isNotEmpty(receipt.getProducts())) {
                        hasHangProducts = true;
                        break;
                    }
                }
            }
            if (hasHangProducts) {
                logEmptyProducts(products);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a diagnostic log only when some receipt has no products. It lists the empty receipt
     * uids, the recalculated lines and the item table rows stored for the selected receipt, and
     * saves it under code "3001".
     */
    private void logEmptyProducts(List<Product> products) {
        StringBuilder sb = new StringBuilder(128);
        for (HangReceipt receipt : hangReceipts) {
            if (ListUtil.isEmpty(receipt.getProducts())) {
                sb.append(receipt.getUid())
                        .append(',');
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            if (isMasterDevice) {
                sb.insert(
                        0,
                        "主机" + getActivity().toString() + " - HangGetFragment刷新挂单["
                );
            } else {
                sb.insert(
                        0,
                        "分机" + getActivity().toString() + " - HangGetFragment刷新挂单["
                );
            }
            sb.append("]单据商品为空，");
            if (ListUtil.isNotEmpty(products)) {
                sb.append("促销跑出商品：[");
                for (Product product : products) {
                    sb.append(product.getSdkProduct().getName())
                            .append("，receiptUid=")
                            .append(product.getHangReceiptUid())
                            .append("，itemUid=")
                            .append(product.getHangItemUid())
                            .append(',');
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append(']');
            } else {
                sb.append("促销跑出商品：[null]");
            }

            List<Product> itemProducts = VallaDorItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{"" + selectedHangReceipt.getUid()});
            if (ListUtil.isNotEmpty(itemProducts)) {
                sb.append("，vallaDorItem表商品：[");
                for (Product product : itemProducts) {
                    sb.append(product.getSdkProduct().getName())
                            .append("，receiptUid=")
                            .append(product.getHangReceiptUid())
                            .append("，itemUid=")
                            .append(product.getHangItemUid())
                            .append(',');
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append(']');
            } else {
                sb.append("，vallaDorItem表商品：[null]");
            }

            OperateLogger.saveLog(sb.toString(), "3001", null, "");
        }
    }

    /**
     * On the master with online payment and restaurant areas, each receipt of an unpaid order is
     * uploaded, and the loading stays until onHttpRespond handles the tagged reply. It returns
     * false, so the caller hides loading, when nothing is uploaded or the order is missing from
     * the map.
     */
    private boolean saveVallaDorOnline() {
        if (isMasterDevice && AppSettings.hangOnlinePayEnabled && ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            if (selectedHangReceipt != null && !isPaid(selectedHangReceipt)) {
                long sameId = selectedHangReceipt.getSameId();
                List<HangReceipt> receipts = RamStatic.hangReceiptsByUid.get(sameId);
                if (ListUtil.isEmpty(receipts)) {
                    AppLogger.getInstance().logError("sameIdMap找不到对应单据：" + sameId + ", hangReceipt="
                            + selectedHangReceipt);
                    return false;
                }
                showLoading();
                for (HangReceipt receipt : receipts) {
                    VallaDorManager.uploadVallaDor(receipt, tag + "saveVallaDor");
                }
                addHandlerTag(tag + "saveVallaDor");
                return true;
            }
        }
        return false;
    }

    /**
     * Must be set before a delete, merge or last-line removal, since those paths call the
     * listener.
     */
    public void setCallback(HangListener callback) {
        this.callback = callback;
    }

    public void setMainReceipt(HangReceipt mainReceipt) {
        this.mainReceipt = mainReceipt;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        // Callback code 1 after a modify or serve applies the pending edit. After a client split
        // or merge it leaves split mode and asks the host activity to reload.
        if (event.getCallBackCode() == 1) {
            if (!tag.contains("modifyProduct") && !tag.contains("serviceProduct")) {
                if ((tag.contains("clientSplitVallaDor") || tag.contains("clientMergeVallaDor"))
                        && getActivity() instanceof HangGetActivity) {
                    setSplitMode(false);
                    ((HangGetActivity) getActivity()).requestHangRefresh();
                }
            } else {
                refreshModifiedProduct();
            }
        } else if (event.getCallBackCode() == 2) {
            if (!tag.contains("modifyProduct") && !tag.contains("serviceProduct")) {
                tag.contains("clientSplitVallaDor");
            } else {
                // Callback code 2 after a modify or serve still applies the edit when receipts
                // remain. When none remain the host is reset, or closed if it already has a table
                // selected.
                if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                    Map<Long, List<HangReceipt>> hangReceiptMap = RamStatic.hangReceiptsByUid;
                    if (hangReceiptMap != null && hangReceiptMap.size() > 0) {
                        refreshModifiedProduct();
                        return;
                    }
                } else if (ListUtil.isNotEmpty(RamStatic.hangReceipts)) {
                    refreshModifiedProduct();
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof HangGetActivity) {
                    HangGetActivity hangGetActivity = (HangGetActivity) activity;
                    if (hangGetActivity.getSelectedTable() == null) {
                        hangGetActivity.initOnFirstFocus();
                    } else {
                        hangGetActivity.finishWithResult();
                    }
                } else if (activity instanceof HangTableGetActivity) {
                    ((HangTableGetActivity) activity).initOnFirstFocus();
                }
            }
        }
    }

    /**
     * Shows the member's name, card number, level (or a placeholder when there is none) and phone
     * in a popup as wide as the member row, shifted up by 8 pixels, that closes on an outside
     * touch.
     */
    private void showCustomerPopup() {
        View view = View.inflate(getActivity(), R.layout.pop_show_customer, null);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView numberTv = (TextView) view.findViewById(R.id.card_number_tv);
        TextView levelTv = (TextView) view.findViewById(R.id.level_tv);
        TextView phoneTv = (TextView) view.findViewById(R.id.tel_tv);
        View editDv = view.findViewById(R.id.edit_dv);
        View extLl = view.findViewById(R.id.ext_ll);
        editDv.setVisibility(View.GONE);
        extLl.setVisibility(View.GONE);

        nameTv.setText(customer.getName());
        numberTv.setText(customer.getNumber());
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        if (customerCategory != null) {
            levelTv.setText(customerCategory.getName());
        } else {
            levelTv.setText(R.string.null_str);
        }
        phoneTv.setText(customer.getTel());

        PopupWindow window = new CustomPopupWindow(getActivity());
        window.setWidth(customerLl.getWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.showAsDropDown(customerLl, 0, -8);
    }

    /**
     * A member with uid 0 is treated as no member.
     */
    private void updateCustomerInfo() {
        if (customer != null && customer.getUid() != 0L) {
            this.customerTv.setText(customer.getName() + "/" + customer.getNumber());
            customerLl.setSelected(true);
            customer_arrow_iv.setVisibility(View.VISIBLE);
        } else {
            this.customerTv.setText(R.string.not_logged_member);
            customerLl.setSelected(false);
            customer_arrow_iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins the non-blank remarks of every shown receipt with commas. Example: "no ice", blank and
     * "to go" give "no ice,to go". With none, the row shows the unremarked text and cannot be
     * opened.
     */
    public void updateRemarkText() {
        remarkBuffer.setLength(0);
        for (HangReceipt hangReceipt : hangReceipts) {
            String remarkStr = hangReceipt.getRemark();
            if (!StringUtil2.isBlank(remarkStr)) {
                remarkBuffer.append(remarkStr)
                        .append(",");
            }
        }
        if (remarkBuffer.length() > 0) {
            remarkBuffer.deleteCharAt(remarkBuffer.length() - 1);
            this.remarkTv.setText(remarkBuffer.toString());
            remarkLl.setSelected(true);
            remark_arrow_iv.setVisibility(View.VISIBLE);
        } else {
            this.remarkTv.setText(R.string.unremarked);
            remarkLl.setSelected(false);
            remark_arrow_iv.setVisibility(View.INVISIBLE);
        }
    }

    private void showRemarkPopup() {
        View view = View.inflate(getActivity(), R.layout.pop_show_remark, null);
        TextView remarkTv = (TextView) view.findViewById(R.id.remark_tv);
        View editDv = view.findViewById(R.id.edit_dv);
        Button editBtn = (Button) view.findViewById(R.id.edit_btn);
        editDv.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);

        remarkTv.setText(this.remarkBuffer.toString());

        PopupWindow window = new CustomPopupWindow(getActivity());
        window.setWidth(remarkLl.getWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.showAsDropDown(remarkLl, 0, -8);
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setHangSource(int hangSource) {
        this.hangSource = hangSource;
    }

    /**
     * Binds views and joins the bus first, disables actions, reads the receipt argument and sets
     * listeners before the first updateReceiptView. Buttons are then shown or hidden by device
     * type and mode: posMode 7 swaps the discount button for the edit button on the master.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("HangGetFragment onCreateView");

        rootView = inflater.inflate(R.layout.fragment_hang_get_new, container, false);
        ButterKnife.bind(this, rootView);

        Logger2.info("HangGetFragment onCreateView 222");
        registerBus();

        disableButtons();

        if (AppSettings.posType == 3) {
            checkoutBtn.setVisibility(View.INVISIBLE);
        }

        selectedHangReceipt = (HangReceipt) getArguments().getSerializable("hangReceipt");

        Logger2.info("HangGetFragment selectHangReceipt = " + selectedHangReceipt);
        if (AppSettings.posType == 3 || AppSettings.posType == 4) {
            hasDeleteAuth = false;
        }

        title_right_rl.findViewById(R.id.action_1_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HangSettingActivity.class);
                startActivity(intent);
            }
        });

        // In split mode a tap toggles the line's selection. Otherwise served lines (flag 1) are
        // refused, the tapped line is highlighted, and normal lines open the product menu. Menu
        // index 2 opens the product discount, 3 the gift popup and 4 the quantity operation.
        vallaDorEls.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger2.info("onChildClick groupPosition = " + groupPosition + ", childPosition = " + childPosition);
                selectedGroupPos = groupPosition;
                selectedChildPos = childPosition;

                Product p = hangReceipts.get(groupPosition).getProducts().get(childPosition);
                if (splitMode) {
                    // The line with this product uid cannot be split off. Outside split mode it
                    // opens the people count input instead of the product menu.
                    if (p.getSdkProduct().getUid() != 999912388869479999L) {
                        ProductPosition pp = new ProductPosition(groupPosition, childPosition);
                        if (splitSelections.contains(pp)) {
                            splitSelections.remove(pp);
                        } else {
                            splitSelections.add(pp);
                        }
                        adapter.setSelectedPositions(splitSelections);
                    }
                } else {
                    Integer flag = p.getFlag();
                    if (flag != null && flag == 1) {
                        showToastRes(R.string.hang_item_served);
                        return true;
                    }
                    ProductPosition pp = new ProductPosition(groupPosition, childPosition);
                    splitSelections.clear();
                    splitSelections.add(pp);
                    adapter.setSelectedPositions(splitSelections);

                    if (p.getSdkProduct().getUid() != 999912388869479999L) {
                        new HangProductMenu(
                                (BaseActivity) getActivity(),
                                p,
                                selectedHangReceipt,
                                new Function1<Integer, Unit>() {
                                    @Override
                                    public Unit invoke(@NonNull Integer index) {
                                        Logger2.info("PopupProductHandler callback:" + index);
                                        int selectedType = index;
                                        if (selectedType == 0 || selectedType == 1) {
                                            adapter.notifyDataSetChanged();
                                        } else if (selectedType == 2) {
                                            authAndDiscountProduct(p, groupPosition, childPosition);
                                        } else if (selectedType == 3) {
                                            showProductGift(p, groupPosition, childPosition);
                                        } else if (selectedType == 4) {
                                            authAndShowOperation(p, groupPosition, childPosition);
                                        }
                                        return null;
                                    }
                                })
                                .show(v);
                        return true;
                    }
                    showPeopleNumInput(groupPosition, p.getQty().intValue());
                    hangChanged = false;
                }

                return true;
            }
        });
        updateReceiptView(selectedHangReceipt);
        if (AppSettings.posMode != 1) {
            stateTv.setVisibility(View.GONE);
        }

        printListener = new RePrintPopup.RePrintSelectListener() {
            @Override
            public void onPrintTypeSelected(int type) {
                processHangAction(type);
            }
        };

        if (AppSettings.posMode == 5) {
            printBtn.setVisibility(View.INVISIBLE);
        } else {
            printBtn.setVisibility(View.VISIBLE);
        }
        updateSplitButton();
        if (AppSettings.posMode == 7) {
            discount_btn.setVisibility(View.GONE);
            if (isMasterDevice) {
                edit_btn.setVisibility(View.VISIBLE);
            } else {
                edit_btn.setVisibility(View.GONE);
            }
        } else {
            edit_btn.setVisibility(View.GONE);
            if (isMasterDevice) {
                discount_btn.setVisibility(View.VISIBLE);
            } else {
                discount_btn.setVisibility(View.GONE);
            }
        }

        currencySymbol = DeviceUtil.currencySymbol;

        price_info_tv.setText(getString(R.string.price_with_unit, currencySymbol));
        subtotal_info_tv.setText(getString(R.string.subtotal_with_unit, currencySymbol));
        vallaDorEls.setChildDivider(
                ResourceUtil.getDrawableCompat(
                        getActivity(), R.drawable.gen_divider)
        );
        return rootView;
    }

    /**
     * The new count becomes the quantity of the special line and the receipt's count. Both are
     * stored and the order is redrawn. Only the first matching line is changed.
     */
    private void showPeopleNumInput(final int groupPosition, int peopleCnt) {
        PopHangPeopleNumInput input = PopHangPeopleNumInput.Companion.newInstance(peopleCnt);
        input.setCallback(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer newCnt) {
                HangReceipt hangReceipt = hangReceipts.get(groupPosition);
                for (Product product2Modify : hangReceipt.getProducts()) {
                    if (product2Modify.getSdkProduct().getUid() == 999912388869479999L) {
                        product2Modify.setQty(new BigDecimal(newCnt.intValue()));
                        VallaDorItemDao.getInstance().updateItem(hangReceipt.getUid(), product2Modify);
                        hangReceipt.setCnt(newCnt);
                        break;
                    }
                }
                updateReceiptView(selectedHangReceipt);
                return null;
            }
        });
        ((BaseActivity) getActivity()).addFragment(input);
    }

    /**
     * Removes one line after checking both indices, and shows a message otherwise. When it is the
     * receipt's last line, the whole receipt is removed through removeAreaReceipt or
     * removeReceipt. Otherwise its group is broken up, it gets status 5, and it is deleted from
     * the table and the list. Stock occupation is uploaded for what left.
     */
    public void removeListItem(int groupPosition, int childPosition, String remarks) {
        Logger2.info("removeListItem");
        if (groupPosition >= 0 && groupPosition < hangReceipts.size() &&
                childPosition >= 0 && childPosition < hangReceipts.get(groupPosition).getProducts().size()) {
            HangReceipt hangReceipt = hangReceipts.get(groupPosition);

            if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                if (hangReceipt.getProducts().size() == 1) {
                    Logger2.info("del item.size = 1");
                    List<HangReceipt> list = new ArrayList<>();
                    list.add(hangReceipt);
                    VallaDorManager.deleteHangOrders(list);
                    removeAreaReceipt(hangReceipt);
                    StockOccupationSyncer.uploadHangReceiptOccupations(hangReceipt, hangReceipt.getProducts());
                } else {
                    Logger2.info("del item.size > 1");
                    Product deleteProduct = hangReceipt.getProducts().get(childPosition);

                    if (deleteProduct.getGroupUid() > 0L) {
                        long batchUid = deleteProduct.getGroupBatchUId();
                        for (Product item : hangReceipt.getProducts()) {
                            if (batchUid == item.getGroupBatchUId()) {
                                item.setGroupUid(0L);
                                item.setGroupBatchUId(0L);
                            }
                        }
                    }

                    HangReceiptManager.updateHangProductStatus(hangReceipt, deleteProduct, 5);
                    VallaDorItemDao.getInstance().deleteItem(hangReceipt, deleteProduct);
                    hangReceipts.get(groupPosition).getProducts().remove(deleteProduct);

                    adapter.notifyDataSetChanged();
                    updateReceiptView(selectedHangReceipt);
                    List<Product> products = new ArrayList<>(1);
                    products.add(deleteProduct);
                    StockOccupationSyncer.uploadHangReceiptOccupations(hangReceipt, products);
                }
            } else if (hangReceipt.getProducts().size() == 1) {
                removeReceipt(hangReceipt);
                StockOccupationSyncer.uploadHangReceiptOccupations(hangReceipt, hangReceipt.getProducts());
            } else {
                Product deleteProduct = hangReceipt.getProducts().get(childPosition);

                if (deleteProduct.getGroupUid() > 0L) {
                    long batchUid = deleteProduct.getGroupBatchUId();
                    for (Product item : hangReceipt.getProducts()) {
                        if (batchUid == item.getGroupBatchUId()) {
                            item.setGroupUid(0L);
                            item.setGroupBatchUId(0L);
                        }
                    }
                }

                HangReceiptManager.updateHangProductStatus(hangReceipt, deleteProduct, 5);
                VallaDorItemDao.getInstance().deleteItem(hangReceipt, deleteProduct);
                hangReceipts.get(groupPosition).getProducts().remove(deleteProduct);

                adapter.notifyDataSetChanged();
                updateReceiptView(selectedHangReceipt);
                List<Product> products = new ArrayList<>(1);
                products.add(deleteProduct);
                StockOccupationSyncer.uploadHangReceiptOccupations(hangReceipt, products);
            }
            // 操作日志带备注
            ArrayList<Product> products = new ArrayList<>(1);
            // The log records editingProduct with the given remarks, so the operation popup must
            // have set it before this call.
            products.add(editingProduct);
            OperateLogger.logRemoveHangItemsWithReason(selectedHangReceipt, products, remarks);
            return;
        }
        showToastRes(R.string.not_select_product);
    }

    /**
     * When it is the order's only receipt, it is printed with status 5, removed, and the host is
     * told; if the host declines, the view is cleared. Otherwise it is printed with status 4,
     * removed from memory and the list, and the first remaining receipt is shown.
     */
    private void removeReceipt(HangReceipt hangReceipt) {
        if (hangReceipts.size() == 1) {
            Logger2.info("del item no add");
            hangReceipt.setStatus(5);
            HangReceiptManager.printHangReceiptSimple(hangReceipt, false, false);

            List<HangReceipt> removeList = new ArrayList<>();
            removeList.add(hangReceipt);
            HangReceiptManager.removeHangReceipts(removeList, true);

            if (!callback.onRemoveHang(selectedHangReceipt)) {
                updateReceiptView(null);
            }

            OperateLogger.logDeleteHang(hangReceipt);
        } else {
            Logger2.info("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptManager.printHangReceiptSimple(hangReceipt, false, false);

            List<HangReceipt> removeList = new ArrayList<>();
            removeList.add(hangReceipt);
            HangReceiptManager.removeHangReceipts(removeList, false);

            hangReceipts.remove(hangReceipt);
            adapter.notifyDataSetChanged();
            adapter.showDelProduct(-1, -1);
            updateReceiptView(hangReceipts.get(0));
        }
    }

    /**
     * Same as removeReceipt for area orders. The only receipt is removed by sameId with status 4.
     * A receipt among several also prints the table ticket, and it leaves only this fragment's
     * list, which is the same list as the shared map entry.
     */
    private void removeAreaReceipt(HangReceipt hangReceipt) {
        if (hangReceipts.size() == 1) {
            Logger2.info("del item no add");
            hangReceipt.setStatus(4);
            HangReceiptManager.printHangReceiptSimple(hangReceipt, false, false);

            List<HangReceipt> removeList = new ArrayList<>();
            removeList.add(hangReceipt);
            HangReceiptManager.removeSameIdReceipts(removeList);

            if (!callback.onRemoveHang(selectedHangReceipt)) {
                updateReceiptView(null);
            }

            OperateLogger.logDeleteHang(hangReceipt);
        } else {
            Logger2.info("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptManager.printHangReceiptSimple(hangReceipt, false, false);
            HangReceiptManager.printHangReceiptTable(hangReceipt, false);

            hangReceipts.remove(hangReceipt);
            adapter.notifyDataSetChanged();
            adapter.showDelProduct(-1, -1);
            updateReceiptView(hangReceipts.get(0));
        }
    }

    /**
     * Warns that the order changed, then closes HangGetActivity with its result or resets
     * HangTableGetActivity.
     */
    private void showHangNotChanged() {
        showToastRes(R.string.hang_order_has_changed);
        FragmentActivity activity = getActivity();
        if (activity instanceof HangGetActivity) {
            ((HangGetActivity) activity).finishWithResult();
        } else if (activity instanceof HangTableGetActivity) {
            ((HangTableGetActivity) activity).initOnFirstFocus();
        }
    }

    /**
     * Handles only replies whose tags were registered through addHandlerTag. A saveVallaDor reply
     * with an order number is turned into payment info, stored as the receipt's paid state and
     * shown. A coupon reply removes the used coupon and either uses the next one or saves the
     * ticket; on failure it shows the error and stops.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();

        Logger2.info(" respondTag = " + respondTag);
        if (!handlerTags.contains(respondTag)) {
            return;
        }

        Logger2.info("data.isSuccess() = " + apiRespondData.isSuccess());
        hideLoading();

        if (respondTag.equalsIgnoreCase(tag + "saveVallaDor")) {
            SelfVallaDorTemp vallaDorTemp = (SelfVallaDorTemp) apiRespondData.getResult();
            if (vallaDorTemp != null
                    && !TextUtils.isEmpty(vallaDorTemp.getOrderNo())) {

                HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
                hangPaymentInfo.setUserId(vallaDorTemp.getUserId());
                hangPaymentInfo.setVallaDorUid(vallaDorTemp.getUid());
                hangPaymentInfo.setLocalOrderNo(vallaDorTemp.getOrderNo());
                hangPaymentInfo.setPayAmount(vallaDorTemp.getPayAmount());
                hangPaymentInfo.setPayTime(vallaDorTemp.getPayTime());
                hangPaymentInfo.setPayMethodCode(vallaDorTemp.getPayMethodCode());
                String paymentInfoJsonStr = JsonUtil.getGson().toJson(hangPaymentInfo);

                HangReceiptManager.updatePayStatus(vallaDorTemp.getUid(), paymentInfoJsonStr, hangPaymentInfo.getPayMethodCode());
                selectedHangReceipt.setPaymentInfo(paymentInfoJsonStr);
                selectedHangReceipt.setPayFlag(hangPaymentInfo.getPayMethodCode());
                amountTv.setText(ResourceUtil.getStringRes(R.string.flow_in_has_pay) + ": " + DeviceUtil.currencySymbol
                        + AmountUtils.formatAmount(RamStatic.session.sellingData.amount));
            }
        } else if (respondTag.equalsIgnoreCase(tag + "use-coupon")) {
            if (!apiRespondData.isSuccess()) {
                showToast(apiRespondData.getAllErrorMessage());
                return;
            }
            if (RamStatic.session.sellingData.customerCoupons.size() > 0) {
                RamStatic.session.sellingData.customerCoupons.remove(0);
            }
            if (RamStatic.session.sellingData.customerCoupons.size() > 0) {
                showLoading();
                CustomerApi.useCoupon(RamStatic.session.sellingData.customerCoupons.get(0), tag + "use-coupon");
            } else {
                directSaveTicket();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ListUtil.isNotEmpty(pendingHangEvents)) {
            // The queue is copied and cleared at once, so events that arrive during the replay are
            // queued again rather than lost. The replay is posted so it runs after resume has
            // finished.
            final List<HangEvent> queuedEvents = new ArrayList<>(pendingHangEvents);
            vallaDorEls.post(new Runnable() {
                @Override
                public void run() {
                    for (HangEvent hangEvent : queuedEvents) {
                        onHangEvent(hangEvent);
                    }
                }
            });
            pendingHangEvents.clear();
        }
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        // Type 34 applies a change of the split setting at once. Turning it off also leaves split
        // mode and drops the selections.
        if (event.getType() == 34) {
            if (settings.AppSettings.isHangSplit()) {
                if (splitBtn.getVisibility() == View.GONE && !splitMode) {
                    splitBtn.setVisibility(View.VISIBLE);
                    updateMergeButton();
                }
            } else {
                if (splitBtn.getVisibility() == View.VISIBLE) {
                    splitBtn.setVisibility(View.GONE);
                    merge_btn.setVisibility(View.GONE);
                }
                if (splitMode) {
                    splitSelections.clear();
                    adapter.setSelectedPositions(splitSelections);
                    setSplitMode(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("HangGetFragment-->" + this + " onDestroyView");
    }

    @Override
    public boolean handleBackPressed() {
        // Back presses are swallowed while a loading dialog is shown, so the screen cannot close
        // in the middle of an operation.
        if (loadingShown) {
            return true;
        }
        return super.handleBackPressed();
    }
}
