/*
 * Lets a cashier choose quantities to return from a saved sale, pays the money back through the
 * sale's payment route or as cash, and records a refund ticket. onCreate loads the sale's lines
 * and splits its payments into a main one and an extra one. The list adapter edits refundQtys and
 * refundAmounts, which share their index with items, and each edit recomputes the total through
 * calcRefundAmount(true). Confirming runs an optional server check, the remark dialog and
 * showRefundPaymentDialog, which sends a reversal request, launches payment equipment, or falls
 * back to cash or a plain confirmation. Replies come back by tag to onHttpResponse; successful
 * paths then go through proceedRefund, customer lookup and startInvoiceRefund, and end in
 * calcRefundAmount(false), which builds, saves and commits the CheckoutTicket.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import adyen.AdyenRequests;
import app.response.EvmeFenUtils;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.TaskExecutor;
import flags.AppFlags;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import app.checkout.CheckoutTicket;
import app.selling.TicketCommitCallback;
import app.selling.SellingManager;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.InvoiceService;
import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MiRleInvoiceData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.wanyou.WanYouTicketSyncData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;
import cn.valririo.www.vo.UnionPayResult;
import cn.valririo.www.vo.WanYouSyncData;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CustomerPassProductDao;
import app.db.DatabaseHelper;
import app.db.StringPair;
import app.db.ProductBatchDao;
import app.db.ProductOrderPackageDao;
import app.db.SentItemDao;
import app.db.TakeoutOrderDao;
import app.db.TicketGratuityRuleTable;
import app.db.TicketItemTable;
import app.db.UnionPayResultTable;
import app.db.WanYouSyncDataTable;
import com.squareup.otto.Subscribe;
import invoice.InvoiceHelper;
import app.log.SdkLogger;
import log.Logger2;
import ordercenter.AppGlobals;
import hostBroadcaster.PayMethodConfig;
import app.weborder.CustomerApi;
import app.weborder.PaymentApi;
import app.weborder.RefundApi;
import app.ui.ResourceUtil;
import invoice3.InvoiceHttpClient;
import invoice3.InvoiceUploader;
import app.adyen.PaymentEquipmentLauncher;
import upload.ServiceHelper;
import sync.WanYouOrderExecutor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

public class RefundProductActivity extends BaseActivity {

    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.product_ls)
    ListView productLs;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    /**
     * The sale being refunded, read from the "ticket" intent extra in onCreate; its SdkTicket,
     * payments and stored lines feed every calculation and request below.
     */
    Ticket ticket;
    /**
     * Set in onCreate: when a local takeout order exists it comes from that order (webOrderNo,
     * else orderNo) only if payType is 2, otherwise it stays null; without a local order it is the
     * ticket's web order number. It is used for package lookups and as the web order number in
     * reversal requests.
     */
    private String webOrderNo = null;
    /**
     * Lines of the original sale from TicketItemTable; refundQtys and refundAmounts hold one entry
     * per line at the same index, so the three lists must keep the same size and order.
     */
    private List<SdkTicketItem> items;
    // 购买的总数
    private BigDecimal totalQty = BigDecimal.ZERO;

    /**
     * Read from the "surplus" intent extra; onCreate calls toString on it, so the extra must be
     * present. A cash refund of the sale's whole quantity pays this value, rounded, instead of the
     * computed amount.
     */
    private BigDecimal surplusAmount = BigDecimal.ZERO;
    /**
     * One popup keyboard shared by every row; it is created on first use and afterwards only
     * pointed at the tapped TextView.
     */
    private PopupNumberKeyboard numberKeyboard;
    // 退单备注
    private String remark = "";
    /**
     * Per-line refund amount shown in the list and summed in saveWanYouRefund; calcRefundAmount
     * does not read it and prorates from refundQtys instead, so subtotal keyboard edits change
     * only the display and the sync record.
     */
    private List<BigDecimal> refundAmounts;
    /**
     * Per-line quantity to return: zero by default, or the full line quantity when
     * wholeTicketRefundOnly is set. A line takes part in a refund only when its entry is above
     * zero.
     */
    private List<BigDecimal> refundQtys;
    /**
     * Filled from a successful equipment refund result in onActivityResult and copied onto the
     * refund ticket.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Set when the sale was paid through the web order path, so its payment must be reversed
     * before the order-center goods refund is sent. A successful reversal reply or proceedRefund
     * consumes it once; a failed reversal reply clears it.
     */
    private boolean pendingWebRefund = false;
    private String pendingWebOrderNo = null;

    /**
     * True only after the cashier accepts the cash-back dialog; it switches calcRefundAmount to
     * cash rounding and to a newly built cash payment. Pressing the ok button resets it to false.
     */
    private boolean isCashRefund;
    private SdkTicket sdkTicket;
    private SdkCustomer customer;
    /**
     * The sale's main payment: each entry whose code is neither -5012 nor -506 overwrites it in
     * onCreate, so the last such entry wins.
     */
    private SdkTicketPayment payment;
    /**
     * The payment with code -5012 or -506; when present it also receives the prorated surcharge as
     * a second refund payment.
     */
    private SdkTicketPayment extraPayment;// 附加支付（按比例退还）
    private LoadingDialog loadingDialog;
    /**
     * Built and saved by calcRefundAmount(false); onLoadingEvent uses it to update and print once
     * a customer payment commit reports success.
     */
    private CheckoutTicket refundTicket;
    /**
     * Batch allocations keyed by sale item uid, created lazily by loadBatches and rewritten by
     * applyBatchQty as quantities change; calcRefundAmount reads it when attaching batches to
     * returned products.
     */
    private HashMap<Long, List<SdkProductBatch>> batchesByItemUid;
    /**
     * Local takeout order matching the ticket's web order number, or null; it supplies package
     * rows, order source, day sequence and the web-pay decision.
     */
    private ProductOrderAndItems orderAndItems;

    /**
     * Rewritten on every calcRefundAmount call as the surcharge share of the refunded goods; code
     * that adds it to a refund amount must call calcRefundAmount first so the value matches the
     * current quantities.
     */
    BigDecimal surchargeBack = BigDecimal.ZERO;

    /**
     * Needs payment and orderAndItems, both set in onCreate, so it must not run before onCreate
     * finishes.
     */
    private boolean isWebPay() {
        return AppGlobals.isWebOrderPay(orderAndItems, payment.getPayMethodCode(), payment.getName());
    }

    /**
     * Sends the goods refund to the order center with one entry per line whose refund quantity is
     * above zero. The url string is also registered with addHandlerTag, and onHttpResponse matches
     * the refundGoodsForPos reply to continue with proceedRefund.
     */
    private void submitWebRefund(String orderNo) {
        SdkLogger.getInstance().log(tag, " 订单中心-网单商品退款");
        String url = tag + "orderService/refundGoodsForPos";
        List<ClientRefundProductOrderItemInfoDTO> refundList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (refundQtys.get(i).compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketItem ticketItem = items.get(i);
                BigDecimal productAmount = ticketItem.getTotalAmount();
                // For a line tied to a product order item the amount sent is the sum over all
                // lines with the same productOrderItemId, refunded or not: two lines with id 7
                // totalling 12 and 8 each send 20. Other lines send their own total.
                if (ticketItem.getProductOrderItemId() > 0) {
                    productAmount = BigDecimal.ZERO;
                    for (SdkTicketItem ti : items) {
                        if (ticketItem.getProductOrderItemId() == ti.getProductOrderItemId()) {
                            productAmount = productAmount.add(ti.getTotalAmount());
                        }
                    }
                }
                refundList.add(new ClientRefundProductOrderItemInfoDTO(ticketItem.getSdkProduct().getUid(), ticketItem.getSdkProduct().getName(),
                        refundQtys.get(i), productAmount));
            }
        }
        RefundApi.refundGoods(orderNo, refundList, url);
        addHandlerTag(url);
        showLoadingRes(R.string.refunding);
    }

    /**
     * Applies the checks that can block a refund, then opens the remark dialog whose onRefund
     * picks the next step.
     */
    private void startRefundConfirm() {
        // When a sync record exists for this ticket and its containWanYouPay is 1, only a full
        // return of every line is allowed; one line returning less than its quantity shows a
        // warning and stops here.
        if (AppSettings.shopType.equals("Wanyouhaima")
                && WanYouSyncDataTable.getInstance().countByTicketUid(ticket.getSdkTicket().getUid()) > 0) {
            List<WanYouSyncData> wanYouSyncList = WanYouSyncDataTable.getInstance()
                    .query("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
            if (wanYouSyncList.size() > 0) {
                if (wanYouSyncList.get(0).getContainWanYouPay() == 1) {
                    boolean allRefund = true;
                    for (int i = 0; i < items.size(); i++) {
                        SdkTicketItem item = items.get(i);
                        BigDecimal refundQty = refundQtys.get(i);
                        if (item.getQuantity().compareTo(refundQty) != 0) {
                            allRefund = false;
                            break;
                        }
                    }
                    if (!allRefund) {
                        WarningDialogFragment.withMessage(getString(R.string.wanyou_paymethod_refund_error)).showInActivity(this);
                        return;
                    }
                }
            }
        }
        // A sale with any shopping card cost cannot be refunded on this screen.
        if (ListUtil.isNotEmpty(ticket.getShoppingCardCostList())) {
            showToastRes(R.string.can_no_support_shopping_card_refund);
            return;
        }
        ReverseTicketDialogFragment mReverseTicketFragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.ReverseTicketCallback() {

            @Override
            public void onConfirm(String reverseRemark, Boolean cancelCashTicket) {
                // This callback only logs; all refund work happens in onRefund.
                Logger2.info("refund reuse");
            }

            @Override
            public void onRefund(String reverseRemark, Boolean cancelCashTicket) {
                SdkLogger.getInstance().log(tag, " 填写备注弹窗点击确定退款");
                // The remark is copied onto each refund item later in calcRefundAmount.
                remark = reverseRemark;
                Logger2.info("refund direct");
                String orderNo = ticket.getSdkTicket().getWebOrderNo();
                // The order-center route needs orderCenterRefund on, a web order number and a
                // payment that is not isAdyenPay. If the sale also went through the web path, the
                // payment is reversed first and the goods refund waits in the pending fields;
                // otherwise the goods refund is sent at once. Every other sale goes to the payment
                // dialog.
                if (AppSettings.orderCenterRefund && !TextUtils.isEmpty(orderNo) && !payment.isAdyenPay()) {
                    if (isWebPay()) {
                        pendingWebRefund = true;
                        pendingWebOrderNo = orderNo;
                        showRefundPaymentDialog();
                    } else {
                        submitWebRefund(orderNo);
                    }
                } else {
                    showRefundPaymentDialog();
                }
            }

            @Override
            public void onClose() {
            }
        });

        mReverseTicketFragment.setRefund(true);
        mReverseTicketFragment.showInActivity(RefundProductActivity.this);
    }

    /**
     * Computes the refund total from refundQtys, prorating each line, package fees, tax, service
     * fee, rounding and surcharge. With onlyAmount true it returns after the amount, but it still
     * marks source items as refunded and rewrites surchargeBack. With false it builds the
     * CheckoutTicket, saves it and either commits a customer payment or finishes the activity. It
     * is synchronized because it is reached from UI callbacks and from replies handled on other
     * paths.
     */
    private synchronized BigDecimal calcRefundAmount(boolean onlyAmount) {
        List<SdkTicketItem> refundItems = new ArrayList<>();
        BigDecimal wqTotal = BigDecimal.ZERO;
        int itemCount = items.size();
        BigDecimal tpfRefund = BigDecimal.ZERO;
        List<SdkProductOrderPackage> pkgList = new ArrayList<>();
        BigDecimal passProductAmount = BigDecimal.ZERO;
        BigDecimal refundProfit = BigDecimal.ZERO;
        BigDecimal orderTotal = BigDecimal.ZERO;
        // Each line with a positive refund quantity is cloned, prorated and collected; the clone
        // is what goes onto the refund ticket, while the source line only gets its refund flag.
        for (int i = 0; i < itemCount; i++) {
            SdkTicketItem item = items.get(i);
            // orderTotal sums old totals of every line, refunded or not, and is used only to scale
            // the amount for isLandiErpPayMethod and isFuiouPayMethod payments.
            orderTotal = orderTotal.add(item.getOldTotalAmount());
            BigDecimal quantity = refundQtys.get(i);
            if (quantity != null && quantity.compareTo(BigDecimal.ZERO) > 0) {
                item.setHasRefund(true);
                try {
                    SdkTicketItem refundItem = (SdkTicketItem) item.clone();
                    BigDecimal oldQty = item.getQuantity();
                    BigDecimal totalAmount = item.getTotalAmount();
                    BigDecimal totalProfit = item.getTotalProfit();
                    BigDecimal taxFee = item.getTaxFee();
                    BigDecimal serviceFee = item.getServiceFee();
                    BigDecimal sellAmount = item.getSellAmount();
                    refundItem.setOldQty(oldQty);
                    // A partial return scales each money field by returned over original quantity
                    // at nine decimals: 3 units totalling 30.00 with 2 returned give 30 × 2 / 3 =
                    // 20.000000000. A full return keeps the original values unchanged.
                    if (oldQty.compareTo(quantity) != 0) {
                        refundItem.setQuantity(quantity);
                        totalAmount = totalAmount.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        totalProfit = totalProfit.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                            taxFee = taxFee.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                            serviceFee = serviceFee.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                        if (sellAmount != null && sellAmount.compareTo(BigDecimal.ZERO) != 0) {
                            sellAmount = sellAmount.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                    // Package fees: the first order item whose product uid matches gives the
                    // package uid, and the first stored package row for webOrderNo and that uid is
                    // prorated the same way, added to tpfRefund and attached to the ticket. The
                    // package object is changed in place.
                    if (orderAndItems != null) {
                        Long packageUid = null;
                        List<Item> itemList = orderAndItems.getOrderItems();
                        for (ProductOrderItem pil : itemList) {
                            if (pil.getProductUid().longValue() == item.getSdkProduct().getUid()) {
                                packageUid = pil.getProductPackageUid();
                                break;
                            }
                        }
                        if (packageUid != null) {
                            ArrayList<SdkProductOrderPackage> list = ProductOrderPackageDao.INSTANCE.
                                    queryPackages("orderNo=? AND packageUid=?", new String[]{webOrderNo, packageUid + ""});
                            if (ListUtil.isNotEmpty(list)) {
                                SdkProductOrderPackage pkg = list.get(0);
                                if (oldQty.compareTo(quantity) != 0) {
                                    BigDecimal amount = pkg.getProductTotalAmount();
                                    amount = amount.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);

                                    pkg.setProductQuantity(quantity);
                                    pkg.setProductTotalAmount(amount);
                                    pkg.setProductTotalProfit(amount);
                                }
                                tpfRefund = tpfRefund.add(pkg.getProductTotalAmount());
                                pkgList.add(pkg);
                            }
                        }
                    }

                    refundItem.setTotalAmount(totalAmount);
                    refundItem.setTotalProfit(totalProfit);
                    refundItem.setTaxFee(taxFee);
                    refundItem.setServiceFee(serviceFee);
                    refundItem.setSellAmount(sellAmount);
                    refundItem.setRemarks(remark);
                    wqTotal = wqTotal.add(refundItem.getTotalAmount());
                    refundProfit = refundProfit.add(refundItem.getTotalProfit());
                    refundItems.add(refundItem);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // itemsAmount is the goods plus package fees being returned; it is the numerator of every
        // proportional share below.
        BigDecimal itemsAmount = wqTotal.add(tpfRefund);
        refundProfit.add(tpfRefund);

        SdkTicket sdkTicket = this.ticket.getSdkTicket();
        BigDecimal total = sdkTicket.getTotalAmount();
        BigDecimal tax = sdkTicket.getTaxFee();
        BigDecimal service = sdkTicket.getServiceFee();
        BigDecimal surchargeAmount = ticket.getSurchargeAmount();
        BigDecimal gratuity = sdkTicket.getGratuity();
        // The stored rounding is negated so that subtracting it from the sale total removes it.
        BigDecimal rounding = sdkTicket.getRounding().negate();
        BigDecimal backRounding = BigDecimal.ZERO;
        BigDecimal taxTotal = BigDecimal.ZERO;
        BigDecimal serviceTotal = BigDecimal.ZERO;
        surchargeBack = BigDecimal.ZERO;
        BigDecimal customerRewardPoint = this.ticket.getCustomerRewardPoint();
        BigDecimal rewardTotal = BigDecimal.ZERO;
        BigDecimal pointAmountTotal = BigDecimal.ZERO;
        // total is reduced to the goods part of the sale: tax only when prices exclude tax, the
        // service fee, rounding, the surcharge only when an extraPayment exists, and gratuity only
        // while a gratuity rule is enabled.
        if (!AppSettings.taxIncluded && AmountUtils.isNonZero(tax)) {
            total = total.subtract(tax); //删除单据总额中的税金
        }
        if (AmountUtils.isNonZero(service)) {
            total = total.subtract(service); //删除单据总额中的服务费
        }
        if (AmountUtils.isNonZero(rounding)) {
            total = total.subtract(rounding);
        }
        if (AmountUtils.isNonZero(surchargeAmount) && extraPayment != null) {
            total = total.subtract(surchargeAmount);
        }
        if (TicketGratuityRuleTable.INSTANCE.hasEnabledRule() && AmountUtils.isNonZero(gratuity)) {
            total = total.subtract(gratuity);
        }
        // Shares are computed only for a positive goods base, which also keeps the divisions below
        // from dividing by zero; otherwise tax, service, rounding and surcharge shares all stay
        // zero.
        if (total.compareTo(BigDecimal.ZERO) > 0) {
            if (tax != null && tax.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem ti : refundItems) {
                    taxTotal = taxTotal.add(ti.getTaxFee());
                }
            }
            if (service != null && service.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem ti : refundItems) {
                    serviceTotal = serviceTotal.add(ti.getServiceFee());
                }
            }

            BigDecimal salesTaxRate = RamStatic.userOption.getTaxFeeRate();
            BigDecimal salesTaxFee = BigDecimal.ZERO;
            // 销项税额计算
            if (AppSettings.serviceFeeTaxEnabled && serviceTotal != null
                    && serviceTotal.compareTo(BigDecimal.ZERO) != 0
                    && salesTaxRate != null
                    && salesTaxRate.compareTo(BigDecimal.ZERO) != 0) {

                // 服务费*销项税税率
                salesTaxFee = serviceTotal.multiply(salesTaxRate).divide(AmountUtils.RATE_BASE,
                        5, RoundingMode.HALF_EVEN);
            }
            // With service fee tax enabled, tax on the returned service fee (serviceTotal times
            // the rate over RATE_BASE, five decimals, half-even) is added to the returned tax.
            taxTotal = taxTotal.add(salesTaxFee);

            if (AmountUtils.isNonZero(rounding)) {
                // Rounding is returned in proportion to the goods refunded: negated rounding 0.03
                // on a goods base of 99.97 with 50.00 returned gives 0.03 × 50 / 99.97 = 0.01500.
                backRounding = rounding.multiply(itemsAmount).divide(total, 5, BigDecimal.ROUND_HALF_UP);
            }
            if (AmountUtils.isNonZero(surchargeAmount)) {// 按比例计算附加费
                // Surcharge share: a surcharge of 5.00 on a goods base of 100.00 with 50.00
                // returned gives 2.50000; the payment dialog also reads this field.
                surchargeBack = surchargeAmount.multiply(itemsAmount).divide(total, 5, BigDecimal.ROUND_HALF_UP);
            }
        }
        Logger2.info("rounding = " + rounding + ",backRounding = " + backRounding);
        // The refund total starts from goods and packages, adds returned tax only when prices
        // exclude tax, and adds the returned service fee.
        BigDecimal totalAmount = itemsAmount;
        if (!AppSettings.taxIncluded && AmountUtils.isNonZero(taxTotal)) {
            totalAmount = totalAmount.add(taxTotal);
        }
        if (AmountUtils.isNonZero(serviceTotal)) {
            totalAmount = totalAmount.add(serviceTotal);
        }
        // The proportional rounding is added only for payments other than code 1 and only when not
        // refunding as cash; cash refunds recompute their own rounding below.
        if (AmountUtils.isNonZero(backRounding) && payment.getPayMethodCode() != 1 && !isCashRefund) {
            totalAmount = totalAmount.add(backRounding);
        }
        // These two payment kinds refund the same fraction of what the sale actually charged: 45
        // returned of an order total of 90 on a ticket total of 80 gives 0.50000 × 80 = 40. For
        // isFuiouPayMethod the result is raised to at least ONE_HUNDREDTH.
        if (PaymentApi.isLandiErpPayMethod(payment.getPayMethodCode()) || PaymentApi.isFuiouPayMethod(payment.getPayMethodCode())) {
            totalAmount = totalAmount.divide(orderTotal, 5, RoundingMode.HALF_UP).multiply(sdkTicket.getTotalAmount());
            if (PaymentApi.isFuiouPayMethod(payment.getPayMethodCode()) && totalAmount.compareTo(AmountUtils.ONE_HUNDREDTH) < 0) {
                totalAmount = AmountUtils.ONE_HUNDREDTH;
            }
        }

        // 现金退款时按现金取整
        if (payment.getPayMethodCode() == 1 || isCashRefund) {
            // 判断整个单据是否全部退款
            BigDecimal resultQty = BigDecimal.ZERO;//数量
            // Cash refunds: when the returned quantities add up to the sale's whole quantity the
            // surplus is paid, otherwise the computed total; either goes through applyRounding.
            for (int i = 0; i < items.size(); i++) {
                resultQty = resultQty.add(refundQtys.get(i));
            }
            if (resultQty.compareTo(this.totalQty) == 0) {
                totalAmount = AmountUtils.applyRounding(this.surplusAmount);
            } else {
                totalAmount = AmountUtils.applyRounding(totalAmount);
            }
            // backRounding becomes the cash rounding difference and is kept only when it lowers
            // the refund: if rounding turns 10.03 into 10.00 it is -0.03, if it turns it into
            // 10.05 it is reset to zero.
            backRounding = totalAmount.subtract(itemsAmount);
            if (backRounding.compareTo(BigDecimal.ZERO) > 0) {
                backRounding = BigDecimal.ZERO;
            }
        }

        // Preview calls stop here; everything after saves a ticket and ends the activity or starts
        // a payment commit.
        if (onlyAmount) {
            return totalAmount;
        }

        SdkTicketPayment tp;
        // A cash refund gets a new payment with code 1; otherwise the sale's first payment object
        // is reused and its amount overwritten with the refund total.
        if (isCashRefund) {
            tp = new SdkTicketPayment();
            tp.setPayMethod(getString(R.string.pay_type_cash));
            tp.setName("现金");
            tp.setPayMethodCode(1);
        } else {
            tp = ticket.getSdkTicketpayments().get(0);
        }
        tp.setAmount(totalAmount);
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(tp);
        // The extra payment is added with the surcharge share only when that share is above zero.
        if (extraPayment != null && surchargeBack.compareTo(BigDecimal.ZERO) > 0) {
            extraPayment.setAmount(surchargeBack);
            payments.add(extraPayment);
        }

        BigDecimal changeForRefund = BigDecimal.ZERO;
        String payMethod = tp.getPayMethod();
        // changeForRefund is the refund amount, except that the two literal pay-method names
        // compared here pass zero.
        if (!"次卡".equals(payMethod) && !"赊账".equals(payMethod)) {
            changeForRefund = tp.getAmount();
        }

        // 处理折扣包信息
        List<TicketDiscountDetailDto> ticketDiscountDetailList = sdkTicket.getDiscountDetails();
        // The sale's discount summaries are zeroed and then rebuilt from the returned items only;
        // summaries left at zero times are removed after the loop.
        if (ListUtil.isNotEmpty(ticketDiscountDetailList)) {
            for (TicketDiscountDetailDto dto : ticketDiscountDetailList) {
                dto.setDiscountTimes(0);
                dto.setDiscountTotalAmount(BigDecimal.ZERO);
            }
        }

        // Per-category totals of returned items, keyed by category uid; filled only for sales with
        // a customer.
        Map<Long, BigDecimal> categoryAmountMap = new HashMap<>(10);// <商品类别,类别合计>


        for (SdkTicketItem item : refundItems) {
            item.setHasRefund(true);
            // The refund flag is written to the stored sale item for each returned line.
            TicketItemTable.getInstance().updateRefundFlag(item);
            //包装打折包的信息
            if (ListUtil.isNotEmpty(ticketDiscountDetailList) && ListUtil.isNotEmpty(item.getDiscountDetails())) {
                for (SdkDiscountDetail detail : item.getDiscountDetails()) {
                    BigDecimal discountAmount = detail.getDiscountAmount();
                    if (discountAmount != null) {
                        // Per-unit discount and credential amounts are multiplied by the clone's
                        // quantity, which is the returned quantity. A detail counts toward a
                        // summary only when its discountType names an ActivityType constant.
                        discountAmount = discountAmount.multiply(item.getQuantity());
                        detail.setDiscountTotalAmount(discountAmount);
                        //凭证总额
                        BigDecimal credentialAmounts = detail.getCredentialAmount();
                        if (credentialAmounts != null) {
                            BigDecimal credentialTotalAmounts = credentialAmounts.multiply(item.getQuantity());
                            detail.setCredentialTotalAmount(credentialTotalAmounts);
                        }

                        String discountType = detail.getDiscountType();
                        int activityType = -1;
                        //判断该商品对应的是哪一种营销活动
                        for (ActivityType activityType_1 : ActivityType.values()) {
                            if (activityType_1.name().equals(discountType)) {
                                activityType = activityType_1.getType();
                                break;
                            }
                        }
                        //如果有营销活动类型
                        if (activityType != -1) {
                            // The first summary with the matching activity type takes the amount
                            // and one more time; details whose type matches no summary are
                            // ignored.
                            TicketDiscountDetailDto checkoutInfo = null;
                            for (TicketDiscountDetailDto dto : ticketDiscountDetailList) {
                                if (dto.getActivityType() == activityType) {
                                    checkoutInfo = dto;
                                    break;
                                }
                            }
                            if (checkoutInfo != null) {
                                checkoutInfo.setDiscountTotalAmount(checkoutInfo.getDiscountTotalAmount().add(discountAmount));
                                checkoutInfo.setDiscountTimes(checkoutInfo.getDiscountTimes() + 1);
                            }
                        }
                    }
                }
            }
            //更新退款商品次数
            if (customer != null && customer.getUid() != 0) {
                // Pass product usage and category totals are tracked only when the sale has a
                // customer with a nonzero uid.
                CustomerPassProductDao passProductTable = CustomerPassProductDao.getInstance();
                List<String> discountTypes = item.getDiscountTypes();
                // Lines discounted by a customer pass product add to passProductAmount and get a
                // fresh cost record whose use time is the returned quantity cut to an int, so 2.0
                // returned gives 2.
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    passProductAmount = passProductAmount.add(item.getTotalAmount());
                    List<SyncCustomerPassProduct> passProductList = passProductTable.queryPassProducts("uid=?", new String[]{item.getSdkCustomerPassProductCost().getUid() + ""});
                    if (ListUtil.isNotEmpty(passProductList)) {
                        SyncCustomerPassProduct passProduct = passProductList.get(0);
                        SdkCustomerPassProductCost productCost = new SdkCustomerPassProductCost();
                        productCost.setUid(passProduct.getUid());
                        productCost.setUseTime(item.getQuantity().intValue());
                        Logger2.info("SdkCustomerPassProductCost = " + productCost.getUseTime());
                        item.setSdkCustomerPassProductCost(productCost);
                    }
                }
                // 统计该小票商品类别总额
                SdkProduct product = item.getSdkProduct();
                // A missing or zero category uid falls back to the product's SdkCategory; a line
                // with neither is left out of the map.
                Long categoryUid = product.getCategoryUid();
                if (categoryUid == null || categoryUid == 0) {
                    if (product.getSdkCategory() == null) {
                        categoryUid = 0L;
                    } else {
                        categoryUid = product.getSdkCategory().getUid();
                    }
                }
                if (categoryUid != null && categoryUid != 0) {
                    BigDecimal ctgAmount = categoryAmountMap.get(categoryUid);
                    if (ctgAmount == null) {
                        ctgAmount = item.getTotalAmount();
                    } else {
                        ctgAmount = ctgAmount.add(item.getTotalAmount());
                    }

                    Logger2.info("XXXXXX categoryUid = " + categoryUid + ", ctgAmount = " + ctgAmount);
                    categoryAmountMap.put(categoryUid, ctgAmount);
                }
            }
            //统计获取积分的金额(商品可由会员获得积分)
            if (customerRewardPoint != null && customerRewardPoint.compareTo(BigDecimal.ZERO) > 0) {
                // Points are counted back only when the sale earned points and the product's
                // isPoint is null or 1.
                Integer rewardPoint = item.getSdkProduct().getIsPoint();
                if ((rewardPoint == null) || rewardPoint == 1) {
                    rewardTotal = rewardTotal.add(item.getTotalAmount());
                }
            }
        }

        if (ListUtil.isNotEmpty(ticketDiscountDetailList)) {
            int size = ticketDiscountDetailList.size();
            //去掉零
            for (int i = (size - 1); i >= 0; i--) {
                // Walking from the end lets remove(i) run without shifting entries that are still
                // to be checked.
                TicketDiscountDetailDto dto = ticketDiscountDetailList.get(i);
                if (dto.getDiscountTimes() == 0) {
                    ticketDiscountDetailList.remove(i);
                }
            }
        }
        BigDecimal usePoint = BigDecimal.ZERO;
        // Points are taken back in proportion: 20.00 of point-eligible goods returned, with 100.00
        // eligible on the whole sale and 50 points earned, gives 20 × 50 / 100 = 10. The sale's
        // eligible total is read fresh from the item table.
        if (rewardTotal.compareTo(BigDecimal.ZERO) > 0) {
            List<SdkTicketItem> tmpItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{"" + sdkTicket.getUid()});
            for (SdkTicketItem item : tmpItems) {
                Integer rewardPoint = item.getSdkProduct().getIsPoint();
                if (rewardPoint == null || rewardPoint == 1) {
                    pointAmountTotal = pointAmountTotal.add(item.getTotalAmount());
                }
            }
            // 按比率计算赠送会员积分
            usePoint = rewardTotal.multiply(customerRewardPoint).divide(pointAmountTotal, 9, BigDecimal.ROUND_HALF_UP);
        }
        // The pass product amount is handed over through the global selling data before the ticket
        // is built.
        RamStatic.sdkClientContext.sellingData.passProductAmount = passProductAmount;
        // The refund ticket uses the uid generated in onCreate, or the one regenerated after a
        // failed equipment refund.
        refundTicket = new CheckoutTicket(RamStatic.sdkClientContext.ticketUid, changeForRefund, payments);
        refundTicket.setNeedPrint(true);
        refundTicket.setMarkNo(ticket.getMarkNO());
        refundTicket.setDaySeq(ticket.getDaySeq());

        // 餐台交易
        refundTicket.setRestaurantTables(ticket.getSdkRestaurantTables());
        refundTicket.setDeliveryType(sdkTicket.getSdkTicketDeliveryType());
        //源单
        refundTicket.setSellTicketUid(sdkTicket.getUid());

        refundTicket.setTaxFee(taxTotal);
        refundTicket.setServiceFee(serviceTotal);
        refundTicket.setSurchargeAmount(surchargeBack);
        refundTicket.setCustomerRewardPoint(usePoint);

        // Rounding is stored negated again, back to the sign convention of the sale's own
        // rounding.
        if (backRounding != null) {
            refundTicket.setRounding(backRounding.negate());
        }
        // The customer is attached with all amounts zero.
        if (customer != null && customer.getUid() != 0) {
            refundTicket.setCustomerInfo(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        BigDecimal returnProductQty = BigDecimal.ZERO;
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem ti : refundItems) {
            Product product = SellingManager.ticketItemToProduct(ti);
            returnProductQty = returnProductQty.add(product.getQty());

            // Products point to the first sale line: a clone that already carries an
            // originalTicketItemUid keeps it, otherwise its own uid is used. Each product then
            // gets a new uid.
            if (ti.getOriginalTicketItemUid() != 0) {
                product.setOriginalTicketItemUid(ti.getOriginalTicketItemUid());
            } else {
                product.setOriginalTicketItemUid(ti.getUid());
            }
            product.setUid(AmountUtils.generateLongId());
            // Lines with more than one unit take the allocation that applyBatchQty cached, once
            // the cache exists; other lines with batch costs get their loaded batches with the
            // first one set to quantity one.
            if (batchesByItemUid != null && ti.getOldQty().compareTo(BigDecimal.ONE) > 0) {
                product.setProductBatches(batchesByItemUid.get(ti.getUid()));
            } else {
                if (ListUtil.isNotEmpty(ti.getBatchCosts())) {
                    List<SdkProductBatch> batches = loadBatches(ti);
                    if (ListUtil.isNotEmpty(batches)) {
                        batches.get(0).setQty(BigDecimal.ONE);
                    }
                    product.setProductBatches(batches);
                }
            }

            product.setIsNoCode(ti.getIsNoCode() == 1);
            products.add(product);
        }
        refundTicket.setProducts(products);
        SdkLogger.getInstance().log(tag, "保存单据，商品数量=", products.size());

        refundTicket.setRefundMode(true);//退货
        // A sale whose refund field is 2 marks the refund ticket as special.
        refundTicket.setSpecialRefund(sdkTicket.getRefund() == 2);
        // Discounts are not recalculated on the refund ticket; the rebuilt summaries are set
        // explicitly below.
        refundTicket.setSkipDiscount(true);
        refundTicket.setRemark(ticket.getRemark());
        refundTicket.setGuider(ticket.getSdkGuider());
        refundTicket.setSaleGuiders(ticket.getSaleGuiderList());
        refundTicket.setThirdPartyPayments(thirdPartyPayments); //第三方支付列表
        // 清掉之前计算的积分
        ticket.setCustomerPoint(null);
        // The sale's order source is used unless a local web order exists, whose source then
        // replaces it.
        refundTicket.setOrderSource(ticket.getOrderSource());
        if (orderAndItems != null) {
            refundTicket.setOrderSource(orderAndItems.getOrderSource());
        }

        refundTicket.setWebOrderNo(sdkTicket.getWebOrderNo());
        refundTicket.setTicketExt(ticket.getTicketExt());
        refundTicket.setTicketExtPrintInfo(ticket.getTicketExtPrintInfo());
        refundTicket.setNotNeedRewardPoint(ticket.getNotNeedRewardPoint());
        refundTicket.setDiscountDetails(ticketDiscountDetailList);
        refundTicket.setPresetAmount(sdkTicket.getOriginalTotalAmount());
        refundTicket.setLocalOrderNo(ticket.getLocalOrderNo());
        refundTicket.setPackageFee(tpfRefund);
        refundTicket.setProductOrderPackages(pkgList);

        //是否整单退款
        refundTicket.setIsWholeTicketRefund(AppSettings.wholeTicketRefundOnly ? 1 : 0);
        //标识是否所有商品已退
        refundTicket.setAllProductHasRefund(AppSettings.wholeTicketRefundOnly ? 1 : 0);
        // The all-products flag comes from comparing returned quantity with sale quantity,
        // replacing the preset value from the line above.
        if (returnProductQty.compareTo(totalQty) == 0) {
            refundTicket.setAllProductHasRefund(1);
        } else {
            refundTicket.setAllProductHasRefund(0);
        }

        //计算是否已完全退款
        long allCount = DatabaseHelper.count("ticket", "sellTicketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
        // It counts as a whole-ticket refund only when no earlier ticket has this sale as its
        // sellTicketUid and every unit is returned now.
        if (allCount < 1 && returnProductQty.compareTo(totalQty) == 0) {
            refundTicket.setIsWholeTicketRefund(1);
        } else {
            refundTicket.setIsWholeTicketRefund(0);
        }

        refundTicket.setTicketGroupUid(ticket.getTicketGroupUid());

        // Gratuity is refunded only in whole-ticket-only mode with an enabled rule and a nonzero
        // gratuity.
        if (TicketGratuityRuleTable.INSTANCE.hasEnabledRule() && AmountUtils.isNonZero(gratuity) && AppSettings.wholeTicketRefundOnly) {
            refundTicket.setGratuity(gratuity);
        }

        //保存单据
        refundTicket.setRootTicketUid(ticket.getSdkTicket().getUid());
        // The refund ticket is saved before any customer payment is committed, so it exists even
        // if that commit fails.
        refundTicket.saveOrder();

        syncPayments(payments, ticket.getSdkTicket().getSn());
        // With a customer payment part, a waitPay loading dialog opens and the commit result is
        // posted as a LoadingEvent on the main thread, status 1 on success and 2 on error. Without
        // one the activity ends at once with RESULT_OK.
        if (refundTicket.isHasCustomerPay()) {
            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
            loadingDialog.showInActivity(RefundProductActivity.this);
            refundTicket.commitCustomerTickets(new TicketCommitCallback() {
                @Override
                public void error(String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent event = new LoadingEvent();
                                event.setTag(tag + "waitPay");
                                event.setStatus(2);
                                event.setMsg(ResourceUtil.getStringRes(R.string.pay_fail));
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });
                }

                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent event = new LoadingEvent();
                                event.setTag(tag + "waitPay");
                                event.setStatus(1);
                                event.setMsg(ResourceUtil.getStringRes(R.string.pay_success));
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });
                }
            });
        } else {
            setResult(RESULT_OK);
            finish();
        }

        return totalAmount;
    }

    /**
     * Asks the server whether this refund is allowed, using the whole-refund endpoint when
     * returned quantity equals sale quantity. Objects.equals uses BigDecimal.equals, which also
     * compares scale, so 3 and 3.0 pick the partial endpoint. Only a successful reply whose result
     * is true continues to startRefundConfirm; every failure hides the loading view and shows a
     * message.
     */
    private void checkPartRefundValid() {
        showLoadingDefault();
        //校验验证
        BigDecimal resultQty = BigDecimal.ZERO;
        for (BigDecimal refundQty : refundQtys) {
            resultQty = resultQty.add(refundQty);
        }

        String api;
        if (Objects.equals(resultQty, totalQty)) {
            //全单
            api = "ticketRefund/refund/valid";
        } else {
            //部分
            api = "ticketRefund/partRefund/valid";
        }

        String valid = ApiConfig.buildUrl(ApiConfig.baseUrl, api);

        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("uid", ticket.getSdkTicket().getUid());

        ApiRequest validPartRefundProductRequest = new ApiRequest<>(valid, params, null, null);
        ManagerApp.getRequestQueue().add(validPartRefundProductRequest);
        validPartRefundProductRequest.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData apiRespondData) {
                hideLoading();
                if (!apiRespondData.isSuccess() || apiRespondData.getResult() == null || !((boolean) apiRespondData.getResult())) {
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    startRefundConfirm();
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showToastRes(R.string.net_error_warning);
            }
        });
    }

    /**
     * The ticket's local order number wins; the payment's is used only when the ticket has none,
     * and the result can still be empty.
     */
    private String getLocalOrderNoOf(SdkTicketPayment payment) {
        String localOrderNo = ticket.getLocalOrderNo();
        if (TextUtils.isEmpty(localOrderNo) && payment != null) {
            localOrderNo = payment.getLocalOrderNo();
        }
        return localOrderNo;
    }

    /**
     * Runs the invoice or sync step for the first matching case, in this order: fj invoice
     * service, an uploaded Tw invoice, a sync record for this ticket, a sent invoice. Every
     * branch, success or failure, ends in calcRefundAmount(false), so the refund ticket is saved
     * even when the invoice step fails.
     */
    private void startInvoiceRefund() {
        TicketExt ticketExt = ticket.getTicketExt();
        if (InvoiceService.isFjValririo()) {
            showLoadingMessage("Tax refund");
            // The upload receives prorated refund lines from buildRefundItems, not the full sale
            // lines.
            List<SdkTicketItem> items = buildRefundItems();
            InvoiceService.uploadRefundInvoice(ticket, items,
                    new VSDCApiProxy.ProxyCallback() {
                        @Override
                        public void success(final Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    VSDCApiProxy.InvoiceBodyResponse body = (VSDCApiProxy.InvoiceBodyResponse) result;
                                    // On a "Success" message the journal and verification url
                                    // become print info and the returned invoice number a new
                                    // TicketExt; both replace the sale's values, which the refund
                                    // ticket then copies.
                                    if ("Success".equals(body.Messages)) {
                                        showToast("Tax refund successful!");
                                        StringPair payerSettings = new StringPair();
                                        payerSettings.setFirst(body.Journal);
                                        payerSettings.setSecond(body.VerificationUrl);
                                        TicketExt ticketExt = new TicketExt();
                                        ticketExt.setFjInvoiceNo(body.IN);
                                        ticket.setTicketExtPrintInfo(payerSettings);
                                        ticket.setTicketExt(ticketExt);
                                    } else {
                                        showToast("Tax refund fail!");
                                    }
                                    calcRefundAmount(false);
                                }
                            });
                        }

                        @Override
                        public void failed(final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if (TextUtils.isEmpty(e.getMessage())) {
                                        showToast("Tax refund fail!");
                                    } else {
                                        showToast(e.getMessage());
                                    }
                                    calcRefundAmount(false);
                                }
                            });
                        }
                    }
            );
        } else if (ticketExt != null && ticketExt.getTwInvoiceNo() != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            //台湾营业版本
            showLoadingMessage("上傳作廢發票...");
            // The cancel call runs on TaskExecutor, and both callbacks switch back to the UI
            // thread before touching views or saving.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InvoiceUploader.cancelInvoice(ticket, new InvoiceHttpClient.Callback2() {
                        @Override
                        public void success(final Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    TaiwanReplyResult.Reply body = (TaiwanReplyResult.Reply) result;
                                    showToast(body.message);
                                    calcRefundAmount(false);
                                }
                            });
                        }

                        @Override
                        public void failed(final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if (TextUtils.isEmpty(e.getMessage())) {
                                        showToast("作廢失敗");
                                    } else {
                                        showToast(e.getMessage());
                                    }
                                    calcRefundAmount(false);
                                }
                            });
                        }
                    });
                }
            });
        } else if (AppSettings.shopType.equals("Wanyouhaima")
                && WanYouSyncDataTable.getInstance().countByTicketUid(ticket.getSdkTicket().getUid()) > 0) {
            // Only the first stored sync record for the ticket is used.
            List<WanYouSyncData> wanYouSyncList = WanYouSyncDataTable.getInstance()
                    .query("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
            saveWanYouRefund(wanYouSyncList.get(0), sdkTicket);
            calcRefundAmount(false);
        } else if (InvoiceHelper.isInvoiceEnabled() && ticketExt != null
                && SentItemDao.getInstance().count("ticketUid=?", new String[]{"" + ticketExt.getTicketUid()}) > 0) {
            // A reversing invoice record is stored and queued for upload before the ticket is
            // saved.
            MiRleInvoiceData miRleInvoiceData = SentItemDao.getInstance().queryByTicketUid(ticketExt.getTicketUid());
            saveInvoiceReverse(miRleInvoiceData);
            calcRefundAmount(false);
        } else {
            calcRefundAmount(false);
        }
    }

    /**
     * The reply comes back tagged searchCustomers and is handled in onHttpResponse, which
     * continues with startInvoiceRefund.
     */
    private void searchCustomers(SdkCustomer customer) {
        showLoadingDefault();
        String searchCustomersTag = tag + "searchCustomers";
        CustomerApi.queryCustomerByUidRetry(customer.getUid() + "", searchCustomersTag);
        addHandlerTag(searchCustomersTag);
    }

    /**
     * Confirmation for payments without an original-route refund; the text shows the payment's
     * display name and the current subtotal text, and confirming calls proceedRefund with the
     * payment kept.
     */
    private void showSecondConfirm() {
        String paymethodname = PayMethodUtil.getPayMethodDisplayName(payment);
        String content = paymethodname + " " + getString(R.string.order_refund) + " " + subtotalTv.getText().toString();
        BaseDialogFragment dialogFragment = SimpleWarningDialogFragment.newInstance(content);

        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                SdkLogger.getInstance().log(tag, " 退款页面二次确认弹窗点击确定退款");
                proceedRefund();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });
        dialogFragment.showInActivity(this);
    }

    /**
     * Shows the rounded amount; accepting sets isCashRefund before proceedRefund so the saved
     * ticket is a cash refund with cash rounding.
     */
    final void showCashBack(BigDecimal finalTotalAmount) {
        SdkLogger.getInstance().log(tag, " 点击我退现金");
        String str = getString(R.string.refund_product_back_remind, DeviceUtil.currencySymbol + AmountUtils.applyRounding(finalTotalAmount));
        final SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(str);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                isCashRefund = true;
                proceedRefund();
            }

            @Override
            public void onCancelled() {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirmed() {
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Builds and queues the refund sync record for a sale that has a WanYouSyncData entry.
     */
    private void saveWanYouRefund(WanYouSyncData wanYouSyncData, SdkTicket mSdkTicket) {
        WanYouTicketSyncData body = new WanYouTicketSyncData();
        boolean allRefund = true;
        for (int i = 0; i < items.size(); i++) {
            SdkTicketItem item = items.get(i);
            BigDecimal refundQty = refundQtys.get(i);
            if (item.getQuantity().compareTo(refundQty) != 0) {
                allRefund = false;
                break;
            }
        }
        // Type "2" with the sale's uid is used when every line is fully returned; otherwise type
        // "3" with the refund ticket uid.
        if (allRefund) {
            body.setType("2");
            body.setOrderId(mSdkTicket.getUid() + "");
        } else {
            body.setType("3");
            body.setOrderId(RamStatic.sdkClientContext.ticketUid + "");
        }
        // The pay amount sums refundAmounts, which follow both quantity edits and subtotal
        // keyboard edits.
        BigDecimal refundAmount = BigDecimal.ZERO;
        for (BigDecimal rAmount : refundAmounts) {
            refundAmount = refundAmount.add(rAmount);
        }
        body.setShopNo(AppSettings.wanYouConfig.getShopNo());
        body.setTradeAmount(AmountUtils.formatDefault(ticket.getSdkTicket().getTotalOriginalMoneyWithTax()));
        body.setPayType(wanYouSyncData.getWanYouPayType());
        body.setPayAmount(AmountUtils.formatDefault(refundAmount));
        body.setTradeTime(DateUtil.getNowDateTime());
        if (!TextUtils.isEmpty(wanYouSyncData.getWanYouCustCardNo())) {
            WanYouTicketSyncData.CustInfo custInfo = new WanYouTicketSyncData.CustInfo();
            custInfo.setCustCardNo(wanYouSyncData.getWanYouCustCardNo());
            body.setCustInfo(custInfo);
        }
        ArrayList<WanYouTicketSyncData.TradeDetail> details = new ArrayList<>();
        body.setDetails(details);
        for (int i = 0; i < items.size(); i++) {
            if (refundQtys.get(i).signum() > 0) {
                SdkTicketItem item = items.get(i);
                WanYouTicketSyncData.TradeDetail detail = new WanYouTicketSyncData.TradeDetail();
                detail.setSkuId(item.getSdkProduct().getUid() + "");
                detail.setSkuName(item.getSdkProduct().getName());
                SdkCategory category = item.getSdkProduct().getSdkCategory();
                if (category != null)
                    detail.setCategory(category.getName());
                detail.setNum(AmountUtils.formatDefault(refundQtys.get(i)));
                SdkProductUnit unit = item.getSdkProduct().getBaseUnit();
                if (unit != null)
                    detail.setUnit(unit.getSyncProductUnit().getName());
                // Unit price is line total over line quantity at nine decimals, half-even: 30.00
                // over 3 gives 10.
                detail.setPrice(AmountUtils.formatDefault(item.getTotalAmount().divide(item.getQuantity(), 9, BigDecimal.ROUND_HALF_EVEN)));
                detail.setTotal(AmountUtils.formatDefault(refundAmounts.get(i)));
                details.add(detail);
            }
        }
        String refundBody = JsonUtil.getGson().toJson(body);
        Logger2.info("refundBody---->" + refundBody);
        WanYouSyncData wanYouSyncData_r = new WanYouSyncData();
        wanYouSyncData_r.setUid(AmountUtils.generateLongId());
        wanYouSyncData_r.setTicketUid(RamStatic.sdkClientContext.ticketUid);
        wanYouSyncData_r.setCreatedDatetime(DateUtil.getNowDateTime());
        wanYouSyncData_r.setReverseJson(refundBody);

        // The record is stored with sentState 4 and then handed to the executor queue.
        wanYouSyncData_r.setSentState(4);
        WanYouSyncDataTable.getInstance().insertData(wanYouSyncData_r);
        WanYouOrderExecutor.getInstance().enqueue(wanYouSyncData_r);
    }

    /**
     * Sums refund quantities and takes the amount from calcRefundAmount(true); the call repeats
     * once per line with the same result, refreshing surchargeBack each time. With no lines the
     * amount stays zero.
     */
    private void refreshTotals() {
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            qty = qty.add(refundQtys.get(i));
            amount = calcRefundAmount(true);
        }
        qtyTv.setText(" " + qty + " ");
        Objects.toString(payment.getPayMethodCode().intValue() == 1 ? AmountUtils.applyRounding(amount) : AmountUtils.formatDefault(amount));

        subtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount));
    }

    /**
     * Creates payment equipment only when there is at least one payment.
     */
    private void syncPayments(List<SdkTicketPayment> payments, String ticketNo) {
        if (ListUtil.isEmpty(payments)) {
            return;
        }

        ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance());
    }

    /**
     * A pending goods refund takes priority and is consumed once; otherwise a sale with a customer
     * first reloads the customer, and others go straight to startInvoiceRefund.
     */
    final void proceedRefund() {
        if (pendingWebRefund && !TextUtils.isEmpty(pendingWebOrderNo)) {
            String orderNo = pendingWebOrderNo;
            pendingWebRefund = false;
            pendingWebOrderNo = null;
            submitWebRefund(orderNo);
            return;
        }
        if (customer != null && customer.getUid() != 0) {
            searchCustomers(customer);
        } else {
            startInvoiceRefund();
        }
    }

    /**
     * Computes the amount first, which also refreshes surchargeBack, then picks the first matching
     * payment route. For codes -600, -700 and -701 the secondary button reads cancel and does
     * nothing; for other codes it reads cash and opens the cash-back dialog.
     */
    private void showRefundPaymentDialog() {
        BigDecimal rAmount = calcRefundAmount(true);
        int payMethodCode = payment.getPayMethodCode().intValue();
        boolean needCancel = isOnlinePayCode(payMethodCode);
        String display = PayMethodUtil.getPayMethodDisplayName(payment);
        if (payment.isAdyenPay()) {
            String cancelOrRefund = cancelOrCashLabel(needCancel);
            String content = getString(R.string.refund_product_back_paymeth, display);
            SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(content);
            dialog.setSecondaryText(cancelOrRefund);
            dialog.setConfirmText(getString(R.string.refund_product_ok));
            dialog.setClosable(false);
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SdkLogger.getInstance().log(tag, " 点击了原路返回-> " + display);
                    String url = tag + "adyen/transaction/refundPayment";
                    String ticketNo = sdkTicket.getUid() + "";
                    if (orderAndItems != null) {
                        ticketNo = orderAndItems.getOrderNo();
                    }
                    // For code -1633 the amount sent is the refund plus the surcharge share, keyed
                    // by the payment's local order number when present, otherwise by the order
                    // number or ticket uid.
                    if (payMethodCode == -1633) {
                        String orderNumber = !TextUtils.isEmpty(payment.getLocalOrderNo()) ? payment.getLocalOrderNo() : ticketNo;
                        showLoadingDefault();
                        BigDecimal amount = rAmount.add(surchargeBack);
                        if (!TextUtils.isEmpty(payment.getLocalOrderNo())) {
                            ticketNo = payment.getLocalOrderNo();
                        }
                        AdyenRequests.INSTANCE.refundPayment(ticketNo, amount, url);
                        addHandlerTag(url);
                    } else {
                        // Other isAdyenPay payments need adyenSetting. The amount is null when
                        // every unit is returned, such as 5 of 5, and refund plus surcharge share
                        // for a partial return.
                        if (TextUtils.isEmpty(AppSettings.adyenSetting)) {
                            showToastRes(R.string.set_adyen_setting_warning);
                            return;
                        }
                        showLoadingDefault();
                        BigDecimal paQty = BigDecimal.ZERO;
                        for (int i = 0; i < items.size(); i++) {
                            paQty = paQty.add(refundQtys.get(i));
                        }
                        BigDecimal amountTmp = null;
                        if (paQty.compareTo(totalQty) != 0) {
                            amountTmp = rAmount.add(surchargeBack);
                        }
                        AdyenRequests.INSTANCE.refund(ticketNo, RamStatic.sdkClientContext.ticketUid + "",
                                amountTmp, url);
                        addHandlerTag(url);
                    }
                }

                @Override
                public void onCancelled() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmed() {
                    cancelRefundOrCash(needCancel, rAmount);
                }

                private Unit onAdyenError(String s10) {
                    showToast(s10);
                    return null;
                }
            });
            dialog.showInActivity(this);
        } else if (EvmeFenUtils.isUnionPayErrorCode(payment.getPayMethodCode())) {
            // Code -3222 offers only cash or cancel; its confirm button opens the cash-back
            // dialog.
            boolean isCashRefund = payment.getPayMethodCode() == -3222;
            String content = isCashRefund ? getString(R.string.refund_product_back_cash, display) : getString(R.string.refund_product_back_paymeth,
                    display);
            String leftTxt = isCashRefund ? getString(R.string.refund_product_cash) : getString(R.string.refund_product_ok);
            String rightTxt = isCashRefund ? getString(R.string.cancel) : cancelOrCashLabel(needCancel);
            final SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(content);
            dialog.setSecondaryText(rightTxt);
            dialog.setConfirmText(leftTxt);
            dialog.setClosable(false);
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    if (isCashRefund) {
                        showCashBack(rAmount);
                    } else {
                        // The original-route refund needs a pay config for the code and a stored
                        // pay result for the current user and this ticket; only the first result
                        // is used.
                        if (EvmeFenUtils.getPayConfig(payment.getPayMethodCode()) == null) {
                            return;
                        }
                        SdkLogger.getInstance().log(tag, " 点击了原路返回-> " + display);

                        SdkTicket sdkTicket = ticket.getSdkTicket();
                        List<UnionPayResult> uprs = UnionPayResultTable.INSTANCE.queryPayResults("userId=? AND ticketUid=?",
                                new String[]{String.valueOf(RamStatic.valririoAccount.getUserId()), String.valueOf(sdkTicket.getUid())});

                        if (ListUtil.isEmpty(uprs)) {
                            showToast("查不到支付单据");
                            return;
                        }

                        UnionPayResult upr = uprs.get(0);
                        BigDecimal amount = rAmount.add(surchargeBack);
                        showLoadingDefault();
                        String url = tag + "adyen/transaction/refundPayment";
                        EvmeFenUtils.createRefundRequest(amount, upr, url);
                        addHandlerTag(url);
                    }
                }

                @Override
                public void onCancelled() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmed() {
                    if (!isCashRefund) {
                        cancelRefundOrCash(needCancel, rAmount);
                    }
                }
            });

            dialog.showInActivity(this);
        } else if (PayMethodConfig.INSTANCE.supportsCode(payment.getPayMethodCode())) {
            SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(getString(R.string.refund_product_back_paymeth,
                    display));
            fragment.setSecondaryText(getString(R.string.refund_product_cash));
            fragment.setConfirmText(getString(R.string.refund_product_ok));
            fragment.setClosable(false);
            // Button handling for this route is done by RefundWarningListener with the amount,
            // display name and dialog.
            fragment.setListener(new RefundWarningListener(RefundProductActivity.this, rAmount, display, fragment));
            fragment.showInActivity(this);
        } else if (payment.isOldOnlinePay()) {
            String cancelOrRefund = cancelOrCashLabel(needCancel);
            String content = getString(R.string.refund_product_back_paymeth, display);
            final SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(content);
            fragment.setSecondaryText(cancelOrRefund);
            fragment.setConfirmText(getString(R.string.refund_product_ok));
            fragment.setClosable(false);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SdkLogger.getInstance().log(tag, " 点击了原路返回-> " + display);
                    // A zero amount skips the reversal request and goes straight to proceedRefund.
                    if (rAmount.compareTo(BigDecimal.ZERO) == 0) {
                        proceedRefund();
                        return;
                    }
                    String url = tag + "orderReverse";
                    ProductOrderRefundExtra extra = ProductOrderRefundExtra.buildProductOrderRefundExtra(orderAndItems,
                            RamStatic.sdkClientContext.ticketUid, ProductOrderTradeType.REFUND);
                    String localOrderNo = getLocalOrderNoOf(payment);
                    // With a local order number on a web-paid sale the request is keyed by it
                    // alone and webOrderNo is sent as null.
                    boolean isUseLocalOrderNo = !TextUtils.isEmpty(localOrderNo) && isWebPay();
                    RefundApi.refundSdkPayment(localOrderNo, isUseLocalOrderNo ? null : webOrderNo, sdkTicket.getUid(), payment, rAmount, url, extra);

                    addHandlerTag(url);
                    showLoadingDefault();
                }

                @Override
                public void onCancelled() {
                    fragment.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmed() {
                    cancelRefundOrCash(needCancel, rAmount);
                }
            });

            fragment.showInActivity(this);
        } else if (payment.isGeneralOpenPay() || payment.isGeneralFacePay()) {
            String cancelOrRefund = cancelOrCashLabel(needCancel);
            String content = getString(R.string.refund_product_back_paymeth, display);
            final int finalPayMethodCode = payMethodCode;
            final SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(content);
            fragment.setSecondaryText(cancelOrRefund);
            fragment.setConfirmText(getString(R.string.refund_product_ok));
            fragment.setClosable(false);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SdkLogger.getInstance().log(tag, " 点击了原路返回-> " + display);
                    if (rAmount.compareTo(BigDecimal.ZERO) == 0) {
                        proceedRefund();
                        return;
                    }
                    ProductOrderRefundExtra extra = ProductOrderRefundExtra.buildProductOrderRefundExtra(orderAndItems,
                            RamStatic.sdkClientContext.ticketUid, ProductOrderTradeType.REFUND);
                    String url = tag + "generalPayReverse";
                    // 通过localOrderNo退款(订单中心)
                    String localOrderNo = getLocalOrderNoOf(payment);
                    boolean isUseLocalOrderNo = !TextUtils.isEmpty(localOrderNo) && isWebPay();
                    // A pending goods refund also sends webOrderNo as null, in addition to the
                    // local-order-number case.
                    RefundApi.refundByPaymentType(localOrderNo, pendingWebRefund || isUseLocalOrderNo ? null : webOrderNo, sdkTicket.getUid(), finalPayMethodCode,
                            rAmount, url, extra);
                    addHandlerTag(url);
                    showLoadingDefault();
                }

                @Override
                public void onCancelled() {
                    fragment.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmed() {
                    cancelRefundOrCash(needCancel, rAmount);
                }
            });
            fragment.showInActivity(this);
        } else if (RamStatic.excludedPayCodes.contains(payMethodCode) && (rAmount.compareTo(BigDecimal.ZERO) > 0 || "landiERP".equals(AppSettings.shopType))
        && RamStatic.shouldUseMethod(AppFlags.HAS_THIRD_PARTY_PAY, RamStatic.findPayMethodByCode(payMethodCode))) {
            // Used for excluded pay codes with a positive amount or a landiERP shop type, when the
            // third-party pay flag is enabled for that method; the equipment reports back through
            // onActivityResult.
            String cancelOrRefund = cancelOrCashLabel(needCancel);
            String content = getString(R.string.refund_product_back_paymeth, display);
            final int finalPayMethodCode = payMethodCode;

            SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(content);
            dialog.setSecondaryText(cancelOrRefund);
            dialog.setConfirmText(getString(R.string.refund_product_ok));
            dialog.setClosable(false);
            dialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SdkLogger.getInstance().log(tag, " 点击了原路返回-> " + display);
                    // The equipment refund is keyed by the sale's serial number and the refund
                    // ticket uid.
                    PaymentEquipmentLauncher.startRefund(RefundProductActivity.this, sdkTicket.getSn(), RamStatic.sdkClientContext.ticketUid, rAmount, finalPayMethodCode);
                }

                @Override
                public void onCancelled() {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirmed() {
                    cancelRefundOrCash(needCancel, rAmount);
                }
            });
            dialog.showInActivity(this);
        } else {
            // Any payment not matched above gets the plain second confirmation.
            showSecondConfirm(); //退款二次确认弹窗
        }
    }

    //加载批次
    private List<SdkProductBatch> loadBatches(SdkTicketItem item) {
        // Batches are cached per item uid, so each is loaded only once. Fresh batches get
        // originalQty from the cost and quantity zero; cost rows whose batch uid is not found are
        // skipped.
        List<ProductBatchCost> batchCosts = item.getBatchCosts();
        List<SdkProductBatch> batches = null;
        if (batchesByItemUid == null) {
            batchesByItemUid = new HashMap<>();
        } else {
            batches = batchesByItemUid.get(item.getUid());
        }

        if (batches == null) {
            batches = new ArrayList<>();
            SdkProductBatch batch;
            for (ProductBatchCost cost : batchCosts) {
                List<SdkProductBatch> loaded = ProductBatchDao.getInstance()
                        .querySdkProductBatches("uid=?", new String[]{cost.getBatchUid() + ""});
                if (loaded.size() > 0) {
                    batch = loaded.get(0);
                    batch.setOriginalQty(cost.getCost());
                    batch.setQty(BigDecimal.ZERO);
                    batches.add(batch);
                }
            }
            batchesByItemUid.put(item.getUid(), batches);
        }

        return batches;
    }

    /**
     * Same proration as calcRefundAmount without sell amount, packages or remark; used for the fj
     * invoice upload, and it also marks source lines as refunded.
     */
    private List<SdkTicketItem> buildRefundItems() {
        List<SdkTicketItem> refundItems = new ArrayList<>();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            SdkTicketItem item = items.get(i);
            BigDecimal quantity = refundQtys.get(i);
            if (quantity != null && quantity.compareTo(BigDecimal.ZERO) > 0) {
                item.setHasRefund(true);
                try {
                    SdkTicketItem refundItem = (SdkTicketItem) item.clone();
                    BigDecimal oldQty = item.getQuantity();
                    BigDecimal totalAmount = item.getTotalAmount();
                    BigDecimal totalProfit = item.getTotalProfit();
                    BigDecimal taxFee = item.getTaxFee();
                    BigDecimal serviceFee = item.getServiceFee();
                    refundItem.setOldQty(oldQty);
                    if (oldQty.compareTo(quantity) != 0) {
                        refundItem.setQuantity(quantity);
                        totalAmount = totalAmount.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        totalProfit = totalProfit.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                            taxFee = taxFee.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                            serviceFee = serviceFee.multiply(quantity).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                    }

                    refundItem.setTotalAmount(totalAmount);
                    refundItem.setTotalProfit(totalProfit);
                    refundItem.setTaxFee(taxFee);
                    refundItem.setServiceFee(serviceFee);
                    refundItems.add(refundItem);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return refundItems;
    }

    /**
     * Replies under these tags are payment reversals; onHttpResponse clears the pending goods
     * refund on their failure and releases it on their success.
     */
    private boolean isReverseTag(String tag) {
        return tag.contains("orderReverse")
                || tag.contains("generalPayReverse")
                || tag.contains("adyen/transaction/refundPayment");
    }

    private void setResultAndFinish() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Posted from onCreate so the list is set after layout; it also fills the totals once.
     */
    private void bindAdapter() {
        ProductAdapter2 adapter = new ProductAdapter2();
        productLs.setAdapter(adapter);
        refreshTotals();
    }

    /**
     * The reversing record gets a new uid, the refund ticket uid, the original invoice number,
     * period and datetime, status 4, and the original buyer.
     */
    private void saveInvoiceReverse(MiRleInvoiceData miRleInvoiceData) {
        MiRleInvoiceData rInvoiceData = new MiRleInvoiceData(AmountUtils.generateLongId(), RamStatic.sdkClientContext.ticketUid,
                miRleInvoiceData.getInvoiceNo(), miRleInvoiceData.getInvoicePeriod(), null, miRleInvoiceData.getInvoiceDatetime(),
                4);
        rInvoiceData.setReverseInvoiceInfo(InvoiceHelper.buildInvalidJson(miRleInvoiceData));
        rInvoiceData.setInvoiceBuyer(miRleInvoiceData.getInvoiceBuyer());
        rInvoiceData.setCreatedDatetime(DateUtil.getNowDateTime());
        SentItemDao.getInstance().insert(rInvoiceData);
        ServiceHelper.getInstance().upload(rInvoiceData);
    }

    /**
     * Handles the equipment refund result under request code 16841, carrying a PaymentResult in
     * the payResultData extra. Success keeps its third-party payments and proceeds; failure
     * regenerates the refund ticket uid so a retry does not reuse it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 16841 && intent != null) {
            PaymentResult paymentResult = (PaymentResult) intent.getSerializableExtra("payResultData");
            if (resultCode == RESULT_OK) {
                thirdPartyPayments = paymentResult.getThirdPartyPayments();
                showToastRes(R.string.refund_success);
                proceedRefund();
            } else {
                RamStatic.sdkClientContext.ticketUid = AmountUtils.generateLongId();
                final String errorMsg = paymentResult.getErrorMessage();
                // Only the centerm shop type gets a retry dialog, posted to the view queue; other
                // shops just see the error message.
                if (AppSettings.shopType.equals("centerm")) {
                    funLl.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment fragment = WarningDialogFragment.withMessage(errorMsg);
                            fragment.setCancelText(getString(R.string.finish_refund_product));
                            fragment.setOkText(getString(R.string.continue_refund_product));
                            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent data) {// 继续退款
                                    // Retrying recalculates the amount and relaunches the
                                    // equipment with the new ticket uid.
                                    BigDecimal amount = calcRefundAmount(true);
                                    int payMethodCode = payment.getPayMethodCode();
                                    PaymentEquipmentLauncher.startRefund(RefundProductActivity.this, sdkTicket.getSn(), RamStatic.sdkClientContext.ticketUid, amount, payMethodCode);
                                }

                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onConfirmed() {
                                    // This button proceeds with the refund without a payment
                                    // reversal.
                                    proceedRefund();
                                }
                            });
                            fragment.showInActivity(RefundProductActivity.this.baseActivity);
                        }
                    });

                } else
                    showToast(errorMsg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a loading view is shown, so an in-flight refund cannot be left
        // half done.
        if (loadingShown && !isFinishing()) {
            return;
        }

        super.onBackPressed();
    }

    @OnClick({R.id.back_tv, R.id.help_tv, R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.cancel_btn:
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.ok_btn:
                //按了确认
                isCashRefund = false;
                // At least one line must return a quantity above zero, otherwise an empty-refund
                // message is shown.
                boolean hasReturnList = false;
                for (BigDecimal ref : refundQtys) {
                    if (ref != null && ref.compareTo(BigDecimal.ZERO) > 0) {
                        hasReturnList = true;
                        break;
                    }
                }
                if (!hasReturnList) {//退空单
                    showToastRes(R.string.return_null_error);
                } else {
                    SdkLogger.getInstance().log(tag, " 退款页面点击退款");
                    // With refundValidEnabled the server check runs first and calls
                    // startRefundConfirm itself on success.
                    if (AppSettings.refundValidEnabled) {
                        checkPartRefundValid();
                    } else {
                        startRefundConfirm(); //判断是否能退款,再弹出退款确认
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_product);
        ButterKnife.bind(this);
        initWindow();

        //设置 uid 作为退货的主单据号
        RamStatic.sdkClientContext.ticketUid = AmountUtils.generateLongId();

        // The sale, the surplus and the stored lines are loaded before any view logic depends on
        // them.
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        surplusAmount = (BigDecimal) getIntent().getSerializableExtra("surplus");
        Logger2.info("!!==" + surplusAmount.toString());
        items = TicketItemTable.getInstance().getTicketItemsForTicket(ticket.getSdkTicket().getUid());

        sdkTicket = ticket.getSdkTicket();
        customer = ticket.getSdkTicket().getSdkCustomer();
        // Payments are split by code: -5012 and -506 go to extraPayment, all others to payment,
        // the last one winning.
        for (SdkTicketPayment ticketPayment : ticket.getSdkTicketpayments()) {
            if (ticketPayment.getPayMethodCode() != -5012 && ticketPayment.getPayMethodCode() != -506) {
                payment = ticketPayment;
            } else {
                extraPayment = ticketPayment;
            }
        }

        numberTv.setText(ResourceUtil.getStringRes(R.string.order_num) + ": " + ticket.getSdkTicket().getSn());

        refundQtys = new ArrayList<>(items.size());
        refundAmounts = new ArrayList<>(items.size());
        // 初始化退货数量
        for (int i = 0; i < items.size(); i++) {
            SdkTicketItem item = items.get(i);
            // totalQty is the sale's whole quantity, the reference for all full-refund checks.
            totalQty = totalQty.add(item.getQuantity());

            //整单退款时默认全部退
            if (!AppSettings.wholeTicketRefundOnly) {
                refundQtys.add(BigDecimal.ZERO);
                refundAmounts.add(BigDecimal.ZERO);
            } else {
                refundQtys.add(item.getQuantity());
                refundAmounts.add(item.getTotalAmount());
            }
        }

        // The lists are built before this check; an empty sale shows a message and closes before
        // the adapter is bound.
        if (ListUtil.isEmpty(items)) {
            showToastRes(R.string.no_refund_products);
            finish();
            return;
        }
        // 异步绑定
        productLs.post(() -> RefundProductActivity.this.bindAdapter());
        // A local takeout order, when found, also copies its source, delivery type and day
        // sequence onto the ticket.
        orderAndItems = TakeoutOrderDao.getInstance().getByOrderNo(sdkTicket.getWebOrderNo());

        if (orderAndItems != null) {
            ticket.setWebOriginalOrderSource(orderAndItems.getOrderSource());
            ticket.setWebOriginalDeliveryType(orderAndItems.getDeliveryType());
            ticket.setDaySeq(orderAndItems.getDaySeq());
        }
        if (orderAndItems != null) {
            // Only payType 2 sets webOrderNo from the local order; other pay types leave it null.
            if (orderAndItems.getPayType() == 2) {
                webOrderNo = orderAndItems.getWebOrderNo();
                if (webOrderNo == null) {
                    webOrderNo = orderAndItems.getOrderNo();
                }
            }
        } else {
            webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        }
        if (AppSettings.wholeTicketRefundOnly) {
            titleRl.setPageName(R.string.refund_wholde_ticket);
        }
    }

    /**
     * Only replies whose tag was registered by this activity are handled.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData resp) {
        String tag = resp.getTag();

        if (!requestTags.contains(tag)) {
            return;
        }

        // A reply counts as failed only when it is not successful and EvmeFenUtils.isPaySuccess
        // does not accept its raw payload.
        if (!resp.isSuccess() && !EvmeFenUtils.isPaySuccess(resp.getRaw())) {
            if (isReverseTag(tag)) {
                pendingWebRefund = false;
                pendingWebOrderNo = null;
            }
            hideLoading();
            // Server errors show their messages; network errors show a dialog in the foreground
            // and a toast otherwise.
            if (resp.getVolleyError() == null) {
                showToast(resp.getAllErrorMessage());
            } else {
                if (isForeground) {
                    NetWarningDialogFragment.newInstance().showInActivity(RefundProductActivity.this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        } else {
            // The customer is replaced by the fetched one, or null when none comes back, before
            // the invoice step runs.
            if (tag.equals(this.tag + "searchCustomers")) {
                customer = null;
                SdkCustomer c = (SdkCustomer) resp.getResult();
                if (c != null)
                    customer = c;

                startInvoiceRefund();
            } else if (isReverseTag(tag)) {
                Logger2.info("payReverse....ok...");
                // After a successful reversal the pending goods refund is sent first; its own
                // reply then calls proceedRefund.
                if (pendingWebRefund && !TextUtils.isEmpty(pendingWebOrderNo)) {
                    String orderNo = pendingWebOrderNo;
                    pendingWebRefund = false;
                    pendingWebOrderNo = null;
                    submitWebRefund(orderNo);
                    return;
                }
                showToastRes(R.string.refund_success);
                proceedRefund();
            } else if (tag.contains(this.tag + "orderService/refundGoodsForPos")) {
                proceedRefund();
            }
        }
    }

    /**
     * 支付等待弹窗的结果回调
     *
     * @param event 回调事件
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 for waitPay updates and prints the refund ticket, then finishes with
        // RESULT_OK; code 2 finishes with RESULT_CANCELED.
        if (event.getTag().equals(tag + "waitPay") && event.getCallBackCode() == 1
                && refundTicket != null) {
            refundTicket.updateAndPrint();
            finishOnUiThread();
        } else if (event.getTag().equals(tag + "waitPay") && event.getCallBackCode() == 2) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishOnUiThread() {
        this.runOnUiThread(() -> RefundProductActivity.this.setResultAndFinish());
    }

    private String cancelOrCashLabel(boolean isOnline) {
        return getString(isOnline ? R.string.cancel : R.string.refund_product_cash);
    }

    /**
     * For online codes nothing happens here; other codes open the cash-back dialog with the same
     * amount.
     */
    private void cancelRefundOrCash(boolean isOnline, BigDecimal rAmount) {
        if (!isOnline) {
            showCashBack(rAmount);
        }
    }

    /**
     * These three codes get a cancel label on the secondary button instead of cash.
     */
    private boolean isOnlinePayCode(int payMethodCode) {
        return payMethodCode == -600 || payMethodCode == -700 || payMethodCode == -701;
    }

    /**
     * Row adapter for the sale lines; each row's buttons carry a position tag and a type tag that
     * the shared click listener reads.
     */
    class ProductAdapter2 extends BaseAdapter {
        /**
         * Type tag for the subtotal field; -1, 1 and 0 mark minus, plus and the quantity field.
         */
        final int fixedType = 2;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In whole-ticket-only mode no row can be edited.
                if (AppSettings.wholeTicketRefundOnly) {
                    showToastRes(R.string.only_whole_refund);
                    return;
                }

                Object tagPosition = v.getTag(R.id.tag_position);
                if (tagPosition == null) {
                    return;
                }
                final Integer position = (Integer) tagPosition;

                Object tagType = v.getTag(R.id.tag_type);
                if (tagType == null) {
                    return;
                }

                final SdkTicketItem item = items.get(position);

                Integer type = (Integer) tagType;
                // Types 0 and 2 open the shared keyboard, and the edit is applied when it is
                // dismissed.
                if (type == 0) {
                    if (numberKeyboard == null) {
                        numberKeyboard = new PopupNumberKeyboard((TextView) v);
                    } else {
                        numberKeyboard.setInputView((TextView) v);
                    }

                    numberKeyboard.setDismissListener(() -> applyQtyFromKeyboard(v, position, item));
                    numberKeyboard.show();
                    return;
                } else if (type == fixedType) {//金额键盘
                    if (numberKeyboard == null) {
                        numberKeyboard = new PopupNumberKeyboard((TextView) v);
                    } else {
                        numberKeyboard.setInputView((TextView) v);
                    }
                    numberKeyboard.setDismissListener(() -> applySubtotalFromKeyboard(v, position, item));
                    numberKeyboard.show();
                    return;
                }
                BigDecimal qty = refundQtys.get(position);
                // Minus lowers by one only when at least one is set, so the quantity never goes
                // below zero this way.
                if (type == -1) {
                    if (qty.compareTo(BigDecimal.ONE) >= 0) {
                        qty = qty.subtract(BigDecimal.ONE);
                        setRefundQty(item, position, qty);
                    }
                } else if (type == 1) {
                    // Plus raises by one only while at most quantity minus one: quantity 3 allows
                    // 2 to 3 but not 3 to 4, and quantity 2.5 allows 1.5 to 2.5.
                    if (qty.compareTo(item.getQuantity().subtract(BigDecimal.ONE)) <= 0) {
                        qty = qty.add(BigDecimal.ONE);
                        setRefundQty(item, position, qty);
                    }
                }
                Logger2.info("ProduceAdapter position = " + position + ", qty = " + qty);
                notifyDataSetChanged();
                refreshTotals();
            }

            // Only refundAmounts changes here; a line with a zero sell price always gets zero.
            private void applySubtotalFromKeyboard(View v, Integer position, SdkTicketItem item) {
                String subTotal = ((TextView) v).getText().toString();
                Logger2.info("TYPE_SUBTOTAL keyboard position = " + position);
                Logger2.info("TYPE_SUBTOTAL keyboard subtotalStr = " + subTotal);
                BigDecimal sub = AmountUtils.parseDecimalOrZero(subTotal);
                if (item.getSellPrice().compareTo(BigDecimal.ZERO) != 0) {//必须保证单价不为0

                    refundAmounts.set(position, sub);
                } else {
                    refundAmounts.set(position, BigDecimal.ZERO);
                }
                refreshTotals();
                notifyDataSetChanged();
            }

            // Keyboard quantities go through setRefundQty, so they are capped at the line quantity
            // and prorated.
            private void applyQtyFromKeyboard(View v, Integer position, SdkTicketItem item) {
                String qtyStr = ((TextView) v).getText().toString();
                Logger2.info("TYPE_QTY keyboard position = " + position);
                Logger2.info("TYPE_QTY keyboard qtyStr = " + qtyStr);
                Logger2.info("TYPE_QTY keyboard getQuantity = " + item.getQuantity());
                BigDecimal qty = AmountUtils.parseDecimalOrZero(qtyStr);
                setRefundQty(item, position, qty);

                refreshTotals();
                notifyDataSetChanged();
            }
        };

        /**
         * Spreads the returned quantity over batches in order: batches of 2 and 3 with 4 returned
         * get 2 and 2. Single-unit lines and lines without batch costs are skipped.
         */
        private void applyBatchQty(SdkTicketItem item, int position, BigDecimal qty) {
            if (item.getQuantity().compareTo(BigDecimal.ONE) <= 0
                    || !ListUtil.isNotEmpty(item.getBatchCosts())) {
                return;
            }

            List<SdkProductBatch> batches = loadBatches(item);
            BigDecimal left = qty.add(BigDecimal.ZERO);
            for (SdkProductBatch batch : batches) {
                BigDecimal costQty = batch.getOriginalQty();
                if (left.compareTo(costQty) > 0) {
                    batch.setQty(batch.getOriginalQty());
                    left = left.subtract(costQty);
                } else if (left.compareTo(costQty) <= 0) {
                    batch.setQty(left);
                    break;
                }
            }

            batchesByItemUid.put(item.getUid(), batches);
        }

        /**
         * Below the line quantity the amount is prorated: 1 of 4 units totalling 40 gives 10. At
         * or above it, the full quantity and total are stored, so entering 5 gives 4 and 40.
         */
        private void setRefundQty(SdkTicketItem item, int position, BigDecimal qty) {
            BigDecimal oldTotal = item.getTotalAmount();
            if (qty.compareTo(item.getQuantity()) < 0) {
                refundQtys.set(position, qty);
                BigDecimal total;
                total = oldTotal.multiply(qty).divide(item.getQuantity(), 9, RoundingMode.HALF_UP);
                refundAmounts.set(position, total);
            } else {
                refundQtys.set(position, item.getQuantity());
                refundAmounts.set(position, oldTotal);
            }

            applyBatchQty(item, position, refundQtys.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_return_product, null);
            }
            ProductAdapter2.ProductViewHolder holder = (ProductAdapter2.ProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductAdapter2.ProductViewHolder(convertView);
            }

            // A holder whose bound position differs is rebound, which resets tags and listeners
            // for the new line.
            if (holder.boundPosition != position) {
                holder.bindRow(position);
            }

            // Quantity and subtotal are refreshed on every call because they change without
            // rebinding.
            holder.qtyText.setText(refundQtys.get(position).toPlainString());
            holder.subtotalText.setEnabled(false);
            holder.subtotalText.setText(AmountUtils.formatPlain(refundAmounts.get(position), "0", 3));

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ProductViewHolder {

            /**
             * Starts at -1 so a new holder is always bound the first time.
             */
            int boundPosition = -1;

            TextView nameTv;
            TextView originalSubtotalTv;
            TextView originalQtyTv;
            ImageButton subtractIb;
            AppCompatTextView qtyText;
            ImageButton addIb;
            TextView subtotalText;
            TextView remarkTv;
            PredicateLayout tagLayout;
            RelativeLayout qtyLayout;
            LinearLayout subtotalLayout;

            ProductViewHolder(View convertView) {
                nameTv = convertView.findViewById(R.id.name_tv);
                originalSubtotalTv = convertView.findViewById(R.id.original_subtotal_tv);
                originalQtyTv = convertView.findViewById(R.id.original_qty_tv);
                subtractIb = convertView.findViewById(R.id.subtract_ib);
                qtyText = convertView.findViewById(R.id.qty_tv);
                addIb = convertView.findViewById(R.id.add_ib);
                subtotalText = convertView.findViewById(R.id.subtotal_tv);
                remarkTv = convertView.findViewById(R.id.remark_tv);
                tagLayout = convertView.findViewById(R.id.tag_pl);
                qtyLayout = convertView.findViewById(R.id.qty_rl);
                subtotalLayout = convertView.findViewById(R.id.subtotal_ll);
            }

            /**
             * Shows the line name with attribute6 in brackets when present, the original quantity
             * and subtotal, and tags every control with its position and type.
             */
            void bindRow(int position) {
                SdkTicketItem item = items.get(position);
                SdkProduct product = item.getSdkProduct();
                item.getBatchCosts();
                StringBuilder sb = new StringBuilder(item.getName());
                if (!TextUtils.isEmpty(product.getAttribute6())) {
                    sb.append("(").append(product.getAttribute6()).append(")");
                }

                nameTv.setText(sb.toString());
                originalQtyTv.setText(FormatUtil.formatQty(item.getQuantity()));
                subtractIb.setTag(R.id.tag_position, position);
                subtractIb.setTag(R.id.tag_type, -1);
                subtractIb.setOnClickListener(clickListener);
                addIb.setTag(R.id.tag_position, position);
                addIb.setTag(R.id.tag_type, 1);
                addIb.setOnClickListener(clickListener);
                qtyText.setTag(R.id.tag_position, position);
                qtyText.setTag(R.id.tag_type, 0);
                qtyText.setOnClickListener(clickListener);
                subtotalText.setTag(R.id.tag_position, position);
                subtotalText.setTag(R.id.tag_type, fixedType);
                subtotalText.setOnClickListener(clickListener);

                TicketTagHelper.Companion.fillTags(tagLayout, RefundProductActivity.this.baseActivity, item);

                // tax is zero, so the displayed subtotal equals the line's total amount.
                BigDecimal tax = BigDecimal.ZERO.multiply(item.getQuantity());
                BigDecimal displaySum = item.getTotalAmount().add(tax);

                originalSubtotalTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(displaySum));

                boundPosition = position;
            }
        }
    }
}
