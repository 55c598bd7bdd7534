/*
 * Turns a finished checkout into a stored, printed and uploaded sale ticket. The caller builds an
 * instance with the ticket uid, amounts and payment list, fills extra fields through the setters,
 * and then calls preSave, saveLocalOrder or commitTicket. createTicket and createTicketData read
 * the products, the payments and the shared selling state in RamStatic.sellingMrg.sellingData to
 * build one Ticket, one SdkTicketItem per product and the final payment list. saveLocalOrder
 * either commits a ticket already stored in state 15 by preSave or builds and saves a new one,
 * then prints through updateAndPrint and uploads through uploadTicket or leaves the upload to
 * commitTicket. The flags preSaved, saved and printed stop a second pre-save, save or print on the
 * same instance, and clearCurrentTicket deletes the local records again and resets saved.
 */
package app.selling;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.DotMatrixReceiptJob;
import cn.valririo.www.hardware.printer.oject.PassProductReceiptJob;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.ReceiptJob;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CouponDetail;
import cn.valririo.www.mo.CustomerBalanceUsedLogData;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.VallaDorDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductOrderDiscountInfo;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.PrintDayNo;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SelfserviceExtData;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCashCouponPayItem;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import card.ShoppingCardCalculator;
import card.TicketAdjuster;

import app.net.ApiConfig;
import app.net.ExecutorPools;

import config.AppSettings;
import app.config.RamStatic;

import data.NetworkState;
import data.TicketOperationLog;
import data.TicketSaver;

import app.sale.SaleGuiderUtil;

import app.hostclient.HostClient;

import kds.KdsOrderBuilder;
import kds.KdsPrinter;
import kds.OrderStateSync;

import kitchen.KitchenPrinter;

import log.Logger2;

import order.OrderUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import rfid.ProductCodes;
import rfid.RfidCache;

import app.db.CashierDao;
import app.db.CateDao;
import app.db.CreateCouponDao;
import app.db.CustomerPassProductDao;
import app.db.InvoiceUserSettingDao;
import app.db.PaymentDao;
import app.db.PassProductTable;
import app.db.PrepaidCardCostTable;
import app.db.PrintDayNoTable;
import app.db.ProductReminderDao;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketDao;
import app.db.CustomerCache;
import app.db.TicketExtTable;
import app.db.UsedCouponDao;
import app.db.StringPair;

import service.ClientDisplay;
import service.HangClient;
import app.log.SdkLogger;
import app.log.PrinterManager;
import service.TvMarkClient;
import app.config.PrintConfig;
import app.settings.OptionsStore;

/**
 * Holds the inputs of one checkout, plus the Ticket built from them. Most fields are filled
 * through setters before a save, and createTicketData reads them while building; a few fields,
 * such as ticket, ticketItems, products and changePay, are rewritten by the build itself.
 */
public class CheckoutTicket {
    private SdkCustomer customer;
    private long pointExchangeRuleUid;
    private List<SdkRestaurantTable> restaurantTables;
    private int pointExchangeQuantity;
    private Ticket ticket;
    private Integer notNeedRewardPoint;
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    /**
     * Ticket serial number. createTicket draws one from TicketHelper.createSn only while this is
     * still null, so a value given through setSn is kept. It is also the key that
     * clearCurrentTicket uses to delete payments and prepaid card costs.
     */
    private String sn;
    /**
     * Passed to the Ticket unchanged in createTicketData and may stay null.
     */
    @Nullable
    private List<UsePrepareCoupon> usePrepareCoupons;
    /**
     * Discount lines written onto the SdkTicket. For imported tickets the list set from outside is
     * used as it is. For other sales createTicketData replaces it with the converted discount
     * analysis when that analysis is non-empty, and then addCouponDiscountDetails appends the
     * prepared coupon lines to it.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * Inserted with the ticket sn by saveThirdPartyPayments when payResultCode is 1, or by
     * updateAndPrint when payResultCode is 0. For a given payResultCode only one of the two paths
     * inserts them.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    private BigDecimal otherAmount;
    private String remark;
    private List<SdkProductOrderPackage> productOrderPackages;
    private String webOrderNo;
    private MutiCodeToCustomer travelCustomer;
    private String daySeq;
    private long sellTicketUid;
    private long ticketGroupUid;
    /**
     * Keyed by product uid. createTicketItem copies a non-empty list onto the item of the matching
     * product.
     */
    private Map<Long, List<String>> rfidCardEpcs;
    private Integer allProductHasRefund;
    private BigDecimal rounding;
    private String datetime;
    private String orderRemarkExtra;
    private List<Long> userTicketTagUids;
    /**
     * The payment that setOnlinePayResult matched by pay method code. saveLocalOrder inserts it
     * through PaymentDao only when it commits a ticket that was pre-saved.
     */
    private SdkTicketPayment onlinePayment;
    private Integer wholeTicketRefund;
    private String reservationTime;
    private String inStoreTime;
    private int melveRelType;
    private String warehouseUserName;
    private long warehouseUserId;
    /**
     * Rebuilt from scratch on every createTicketData call, one item per product in product order,
     * and saved together with the ticket.
     */
    private List<SdkTicketItem> ticketItems;
    private String webOrderSource;
    private String externalOrderNo;
    private String localOrderNo;
    private boolean skipKitchenPrint;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private List<Long> vallaDorTempUids;
    private TicketExt ticketExt;
    private StringPair ticketExtPrintInfo;
    /**
     * createTicketData replaces this list with a new LinkedList that holds the same product
     * objects in the same order. clearCurrentTicket empties that list.
     */
    private List<Product> products;
    private List<SubsidyAmount> subsidyAmounts;
    private int pointExchangeRuleUserId;
    private boolean isRefund = false;
    private boolean isExchangeRefund = false;
    private boolean isReversed = false;
    private boolean skipPunchCoupon = false;
    private boolean isOnlineOrder = false;
    /**
     * amount and the BigDecimal fields below it all start out as the same zero instance. Every
     * later step assigns a new value instead of changing the instance, because BigDecimal is
     * immutable.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal allDiscount = amount;
    /**
     * Base of the ticket totals in createTicketData. That method subtracts the group-buy coupon
     * discount from this field itself, so the reduced value remains after the build.
     */
    private BigDecimal changePay = allDiscount;
    private BigDecimal chargeMoney = allDiscount;
    private BigDecimal customerMoney = allDiscount;
    private BigDecimal customerPoint = allDiscount;
    private BigDecimal usedPoint = allDiscount;
    /**
     * Copied from sellingData.passProductAmount at the start of createTicket. A non-zero value
     * adds a pass card payment there and also counts towards originalTotal.
     */
    private BigDecimal passProductAmount = allDiscount;
    private BigDecimal appliedMoneyFromCustomerPoint = allDiscount;
    /**
     * Summed over point-exchange products in createTicketData and subtracted from originalTotal.
     */
    private BigDecimal pointExchangeAmount = allDiscount;
    /**
     * Taken from sellingData.extraPayment in the constructor and stays zero when there is none.
     */
    private BigDecimal extraPaymentAmount = allDiscount;
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    /**
     * Passed to the Ticket as markNO. KDS orders read it back through ticket.getMarkNO().
     */
    private String markNO = "0";
    /**
     * When false, updateAndPrint queues no receipt, and only a NullPrinter job is queued if a
     * payment with code 1 exists. Pass product receipt jobs are also not queued in
     * createTicketData.
     */
    private boolean needPrint = true;
    private boolean printDetail = true;
    private boolean usedPassProduct = false;
    private boolean isHangReceipt = false;
    private boolean isImported = false;
    private boolean isSplitOrder = false;
    /**
     * Replaced by the ShoppingCardCalculator result when a code 2 payment with a positive amount
     * exists. Each cost is then stamped with the customer and ticket uid and attached to the
     * ticket.
     */
    private List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFeeOrign;
    private BigDecimal packageFee;
    /**
     * Null means not yet known. createTicketData fills it from the discount result for
     * non-imported tickets, and a value set through setCustomerRewardPoint skips that step.
     */
    private BigDecimal customerRewardPoint;
    private boolean hasCustomerPay;
    private String selfServiceRemark;
    private String payPlatformOrderNo;
    /**
     * Chooses between two flows. With 1, createTicketData gives sent state 10 and
     * saveThirdPartyPayments does its work. With 0, updateAndPrint prints, updates stock and
     * inserts the third-party payments.
     */
    private int payResultCode;
    private BigDecimal surchargeAmount;
    private boolean isOnlineSn;
    private int prePay;
    private List<PrepaidCardCost> prepaidCardCosts;
    private BigDecimal changeSave;
    private BigDecimal gratuity;
    private int nextConsumptionDays;
    /**
     * Together with hasCustomerPay, this decides in saveLocalOrder whether the ticket is printed
     * and uploaded at once or is only stored in state 12.
     */
    private boolean isWaitDirectUpload;
    private boolean noEndCut;
    /**
     * strictAdjust and needAdjust both default to true. createTicket then runs
     * TicketAdjuster.adjust with the strict flag.
     */
    private boolean strictAdjust;
    private boolean needAdjust;
    private PromotionRuleDao promotionRuleTable;
    /**
     * Reset to zero at the start of every createTicketData. createTicketItem then adds each item
     * amount plus its attribute amount to itemAmountSum, and the attribute part alone to
     * attributeAmountSum.
     */
    private BigDecimal itemAmountSum;
    private BigDecimal attributeAmountSum;
    /**
     * Pass product receipt jobs collected while the ticket is built. updateAndPrint hands them to
     * PrinterManager before the main receipt and then clears the list. createTicket and
     * clearCurrentTicket drop any leftover jobs.
     */
    private List<BaseTicketJob> pendingPrintJobs;
    /**
     * printed, preSaved and saved each let updateAndPrint, preSave and saveLocalOrder run only
     * once per instance. clearCurrentTicket resets only saved.
     */
    private boolean printed;
    private boolean preSaved;
    private boolean saved;
    /**
     * Captured from RamStatic when the instance is built. setSellingData can swap sellingData, but
     * sellingMrg keeps pointing at the global manager.
     */
    private SellingManager sellingMrg;
    private SellingData sellingData;
    private SdkCashier cashier;
    private SdkGuider guider;
    private List<SdkSaleGuider> saleGuiders;
    private int isSelfCashiering;
    private long ticketUid;
    /**
     * Must be set, through a constructor or setPayments, before a ticket is built. indexOfPayment
     * and createTicket call size() and iterate it without a null check.
     */
    private List<SdkTicketPayment> payments;

    /**
     * Sets the defaults that every constructor starts from. The cashier is a deep copy of the
     * logged-in cashier, so later changes such as clearing its auths do not reach the login
     * session. Without a login, a placeholder cashier with uid 0 gets the null_str text as its
     * name and job number.
     */
    public CheckoutTicket() {
        BigDecimal zero = BigDecimal.ZERO;
        taxFee = zero;
        serviceFee = zero;
        coverChargeOrign = zero;
        serviceFeeOrign = zero;
        packageFee = zero;
        customerRewardPoint = null;
        hasCustomerPay = false;
        selfServiceRemark = "";
        payPlatformOrderNo = "";
        payResultCode = 0;
        surchargeAmount = zero;
        isOnlineSn = false;
        prePay = 0;
        prepaidCardCosts = new ArrayList<>();
        gratuity = changeSave = BigDecimal.ZERO;
        nextConsumptionDays = 0;
        isWaitDirectUpload = false;
        noEndCut = false;
        strictAdjust = true;
        needAdjust = true;
        // Used by createTicketItem to look up the promotion rule of each product by uid.
        promotionRuleTable = PromotionRuleDao.getInstance();
        attributeAmountSum = itemAmountSum = BigDecimal.ZERO;
        // A small capacity is enough, since only pass product receipt jobs are queued here.
        pendingPrintJobs = new ArrayList<>(4);
        printed = false;
        preSaved = false;
        saved = false;
        sellingMrg = RamStatic.sellingMrg;
        sellingData = sellingMrg.sellingData;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            SdkCashier defaultCashier = cashier = new SdkCashier(0L);
            Context context = ManagerApp.getContext();
            int nullStr = R.string.null_str;
            defaultCashier.setName(context.getString(nullStr));
            cashier.setJobNumber(ManagerApp.getContext().getString(nullStr));
        }
        guider = new SdkGuider(0L);
        saleGuiders = new ArrayList<>();
        // Only a non-null extra payment changes extraPaymentAmount from zero.
        SdkTicketPayment extraPayment = sellingData.extraPayment;
        if (extraPayment != null) {
            extraPaymentAmount = extraPayment.getAmount();
        }
        hasCustomerPay = false;
        // Refund tickets are set back to 0 later by setRefund(true).
        isSelfCashiering = AppSettings.selfCashiering;
    }

    /**
     * Walks the payments until isCouponPayment matches. It then hands that payment's consumed
     * coupons, together with the products, to GroupBuyCouponUtil.getDiscountAmount and returns at
     * once, so only the first coupon payment counts. With no coupon payment it passes null coupons
     * to the same call.
     */
    private BigDecimal getGroupBuyCouponDiscount() {
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        while (true) {
            List<ConsumeCouponResponseDTO> consumeCoupons;
            if (iterator.hasNext()) {
                SdkTicketPayment payment = iterator.next();
                if (!isCouponPayment(payment)) {
                    continue;
                }
                consumeCoupons = payment.getConsumeCoupons();
            } else {
                consumeCoupons = null;
            }
            return GroupBuyCouponUtil.getDiscountAmount(consumeCoupons, products);
        }
    }

    /**
     * Finds the first coupon payment in the same way. When it has consumed coupons, one discount
     * detail is appended per prepared coupon response, named after the payment, with the
     * response's discount amount and a use count of 1. Example: one consumed coupon with two
     * prepared responses of 5 and 3 adds two lines, of 5 and 3. It runs after createTicketData has
     * rebuilt discountDetails, so these lines follow the analysis lines.
     */
    private void addCouponDiscountDetails() {
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        SdkTicketPayment payment;
        List<ConsumeCouponResponseDTO> list;
        while (true) {
            if (!iterator.hasNext()) {
                payment = null;
                list = null;
                break;
            }
            payment = iterator.next();
            if (isCouponPayment(payment)) {
                list = payment.getConsumeCoupons();
                break;
            }
        }
        if (payment != null && ListUtil.isNotEmpty(list)) {
            // Created here when the analysis gave no list and no list was set from outside.
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }
            Iterator<ConsumeCouponResponseDTO> couponIterator = list.iterator();
            while (couponIterator.hasNext()) {
                for (PrepareCouponResponseDTO dto : couponIterator.next().getPrepareCouponResponseDTOs()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean bean = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    bean.setActivityName(payment.getName());
                    bean.setDiscountAmount(dto.getDiscountAmount());
                    bean.setUsedTimes(1);
                    TicketDiscountDetailDto detailDto = new TicketDiscountDetailDto(bean);
                    discountDetails.add(detailDto);
                }
            }
        }
    }

    /**
     * Returns the position of the first payment whose type matches entry number index of
     * RamStatic.payTypes, or -1 when none matches or the list is empty. createTicketData asks for
     * entry 1 and copies that payment's amount into customerMoney.
     */
    private int indexOfPayment(int index) {
        int size = payments.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (payments.get(i).sameType(RamStatic.payTypes.get(index))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rewrites the surcharge part of the discount analysis. Any SURCHARGE_FEE entry is taken out
     * of the list. Then, per pay method of the discount context, either one PROMOTION_COMBO line
     * per method with a surcharge rule is added from sellingData.surchargeAmounts, or the removed
     * entry is renamed after the pay method and put back as PROMOTION_COMBO. Runs only when the
     * list is non-empty.
     */
    private void addSurchargeAnalysis(List<DiscountAnalysis> list) {
        List<Paymethod> paymethods = sellingData.discountResult.getDiscountContext().getPaymethods();
        if (paymethods == null || ListUtil.isEmpty(paymethods) && paymethods.size() > 1) {
            return;
        }
        if (ListUtil.isNotEmpty(list)) {
            int surchargeIndex = -1;
            // The loop does not stop at a match, so when several entries qualify, the last one is
            // the one removed.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getActivityType() == ActivityType.SURCHARGE_FEE) {
                    surchargeIndex = i;
                }
            }
            DiscountAnalysis analysis;
            if (surchargeIndex >= 0) {
                analysis = list.remove(surchargeIndex);
            } else {
                analysis = null;
            }
            for (Paymethod paymethod : paymethods) {
                // Per-method amounts win whenever sellingData holds any and the selling manager
                // reports a surcharge pay method among these methods. In that case the removed
                // generic entry is not put back for this pay method.
                if (!sellingData.surchargeAmounts.isEmpty() && RamStatic.sellingMrg.hasSurchargePayMethod(paymethods)) {
                    for (Long payMethodCode : sellingData.surchargeAmounts.keySet()) {
                        SdkCustomerPayMethod method = RamStatic.getPayMethod(payMethodCode.intValue());
                        // The method must have a surcharge promotion rule and must be the pay
                        // method currently looked at. The line is then named after that rule, and
                        // the rule uid and user id are carried over.
                        if (method != null && method.getSurchargePromotionRule() != null
                                && paymethod.getCode() == method.getCode().intValue()) {
                            BigDecimal surcharge = sellingData.surchargeAmounts.get(payMethodCode);
                            // A missing or zero amount adds no line.
                            if (surcharge != null && surcharge.compareTo(BigDecimal.ZERO) != 0) {
                                DiscountAnalysis surchargeAnalysis = new DiscountAnalysis();
                                surchargeAnalysis.setActivityName(method.getSurchargePromotionRule().getName());
                                surchargeAnalysis.setActivityType(ActivityType.PROMOTION_COMBO);
                                surchargeAnalysis.setUsedTimes(1);
                                surchargeAnalysis.setDiscountAmount(surcharge);
                                surchargeAnalysis.setRuleUid(method.getSurchargePromotionRuleUid());
                                surchargeAnalysis.setRuleUserId(method.getSurchargePromotionRuleUserId());
                                list.add(surchargeAnalysis);
                            }
                        }
                    }
                    continue;
                }
                if (analysis != null) {
                    SdkCustomerPayMethod method = RamStatic.getPayMethod(paymethod.getCode());
                    // The suffix depends on the sign of the method's surcharge. A positive
                    // surcharge picks the first fixed text, zero or negative picks the second.
                    String suffix = method.getSurcharge().compareTo(BigDecimal.ZERO) > 0 ? "\u9644\u52a0\u8d39"
                            : "\u6298\u6263";
                    analysis.setActivityName(method.getDisplayName() + suffix);
                    analysis.setActivityType(ActivityType.PROMOTION_COMBO);
                    list.add(analysis);
                }
            }
        }
    }

    /**
     * Builds one entry per product whose promotion pass product uid is non-zero, carrying that
     * product's quantity and amount. Returns null for a null or empty list, and an empty list when
     * no product qualifies. updateAndPrint passes the result to saveReceiptData.
     */
    public static List<PromotionPassProductData> toPromotionPassProductData(List<Product> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> result = new ArrayList<>(list.size());
            for (Product product : list) {
                Logger2.debug("dev", ">>>>>> product promotionpassProductUid == " + product.getPromotionPassProductUid());
                if (product.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = product.getQty();
                    data.totalAmount = product.getAmount();
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Stores a coupon produced by this sale, with the ticket uid, the logged-in member's uid (0
     * without a member), the promotion coupon uid and the given send state. preSave passes 3,
     * while saveThirdPartyPayments and updateAndPrint pass 0. A null coupon stores nothing, and
     * ticket must already be built.
     */
    private void saveCreateCoupon(Coupon coupon, int sendState) {
        if (coupon != null) {
            SdkCreateCoupon createCoupon = new SdkCreateCoupon();
            createCoupon.setCode(coupon.getCode());
            createCoupon.setTicketUid(ticket.getSdkTicket().getUid());
            SdkCustomer loginMember = sellingData.customer;
            createCoupon.setCustomerUid(loginMember == null ? 0L : loginMember.getUid());
            createCoupon.setPromotionCouponUid(coupon.getPromotionCoupon().getUid());
            createCoupon.setSendState(sendState);
            CreateCouponDao.getInstance().saveCoupon(createCoupon);
        }
    }

    /**
     * Does its work only when payResultCode is 1. It stores the punch coupon of the discount
     * result with send state 0, then inserts every third-party payment stamped with the ticket sn.
     * The status is reset to 0 except on refunds, so refund rows keep the status they were given.
     */
    private void saveThirdPartyPayments() {
        if (payResultCode == 1) {
            DiscountResult discountResult = sellingData.discountResult;
            if (discountResult != null) {
                saveCreateCoupon(discountResult.getPunchCoupon(), 0);
            }
            List<SdkThirdPartyPayment> list = thirdPartyPayments;
            if (list != null && list.size() > 0) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(ticket.getSdkTicket().getSn());
                    if (!isRefund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insert(payment);
                }
            }
        }
    }

    /**
     * Same selection as toPromotionPassProductData, read from ticket items. It yields null for a
     * null or empty list, and quantity and total amount for each item with a non-zero promotion
     * pass product uid.
     */
    public static List<PromotionPassProductData> buildPassProductData(List<SdkTicketItem> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> result = new ArrayList<>(list.size());
            for (SdkTicketItem item : list) {
                Logger2.debug("dev", ">>>>>> SdkTicketItem promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Gives the same result as buildPassProductData for the same input; only the debug log text
     * differs.
     */
    public static List<PromotionPassProductData> buildItemPassProductData(List<SdkTicketItem> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> result = new ArrayList<>(list.size());
            for (SdkTicketItem item : list) {
                Logger2.debug("dev", ">>>>>> product promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Fills the item's next-consumption reminders. A product with no reminders of its own gets
     * them from its reminder cycles, else from the cycles of its product reminder, else a single
     * reminder from the product reminder itself. Reminders with a product reminder id may then be
     * scaled by quantity. The item gets the list, or null when it is empty.
     */
    private void addNextConsumptionReminders(Product product, SdkTicketItem item) {
        List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
        if (ListUtil.isEmpty(nextConsumptionReminders)) {
            nextConsumptionReminders = new ArrayList<>();
            SdkProduct sdkProduct = product.getSdkProduct();
            ArrayList<SyncProductReminderCycle> syncProductReminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (ListUtil.isNotEmpty(syncProductReminderCycles)) {
                addCycleReminders(nextConsumptionReminders, syncProductReminderCycles);
            } else {
                SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
                if (syncProductReminder != null) {
                    List<SyncProductReminderCycle> reminderCycles = sdkProduct.getSyncProductReminderCycles(syncProductReminder.getUid());
                    if (ListUtil.isNotEmpty(reminderCycles)) {
                        addCycleReminders(nextConsumptionReminders, reminderCycles);
                    } else {
                        addProductReminder(product, nextConsumptionReminders);
                    }
                }
            }
        }
        for (SdkNextConsumptionReminder reminder : nextConsumptionReminders) {
            // Only reminders carrying a product reminder id are scaled, and only when the quantity
            // is not exactly 1. Cycle-built reminders have a null id and keep their computed time.
            if (reminder.getProductReminderId() != null && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                Long productReminderId = reminder.getProductReminderId();
                List<SyncProductReminder> list = ProductReminderDao.getInstance().query("id=?", new String[]{"" + productReminderId});
                if (ListUtil.isNotEmpty(list)) {
                    SyncProductReminder productReminder = list.get(0);
                    Integer doubleCycleWithQuantity = productReminder.getDoubleCycleWithQuantity();
                    // Scaling needs the stored reminder to have doubling switched on and the same
                    // cycle length. Otherwise the cycle days are cleared and the next time stays
                    // unscaled. When no stored reminder is found, scaling goes ahead.
                    if (doubleCycleWithQuantity == null || doubleCycleWithQuantity.intValue() == 0
                            || reminder.getCycleDays().intValue() != productReminder.getCycleDays()) {
                        reminder.setCycleDays(null);
                        continue;
                    }
                }
                // the cycle grows with the bought quantity
                Integer cycleDays = (int) (reminder.getCycleDays().intValue() * product.getQty().floatValue());
                reminder.setCycleDays(cycleDays);
                reminder.setNextconsumptiontime(DateUtil.addToDate(DateUtil.getNowDateTime(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays));
            }
            // Runs for every reminder, scaled ones included, so the cycle length never reaches the
            // item and only the computed time is kept.
            reminder.setCycleDays(null);
        }
        if (ListUtil.isNotEmpty(nextConsumptionReminders)) {
            item.setTicketItemNextConsumptionReminders(nextConsumptionReminders);
        } else {
            item.setTicketItemNextConsumptionReminders(null);
        }
    }

    /**
     * Adds one reminder per cycle, due cycleDays from now. The product reminder id is null, so
     * these reminders are never scaled, and the cycle id is kept when present.
     */
    private void addCycleReminders(List<SdkNextConsumptionReminder> list, List<SyncProductReminderCycle> cycles) {
        for (SyncProductReminderCycle cycle : cycles) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = cycle.getCycleDays();
            String nextTime = DateUtil.addToDate(DateUtil.getNowDateTime(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(null);
            Integer id = cycle.getId();
            if (id != null) {
                reminder.setSyncProductReminderCycleId(id.longValue());
            }
            list.add(reminder);
        }
    }

    /**
     * Uploads the stored ticket rows for ticketUid, queried with state argument 1, to the
     * ticket-add API and records the result on each row. Nothing is sent when no row is found. The
     * Volley policy allows 8000 ms per attempt, one retry and no backoff growth. productOrder, sn
     * and products decide which order is marked complete, and ticket, when given, receives the
     * balance log.
     */
    public static void uploadTicket(long ticketUid, Ticket ticket, ProductOrderAndItems productOrder, String sn, List<Product> products) {
        Map<String, Object> map = new HashMap<>();
        List ticketAdds = TicketDao.getInstance().queryTicketAdds(ticketUid, 1);
        if (ListUtil.isNotEmpty(ticketAdds)) {
            TicketSaver.prepareUpload(ticketAdds);
            // The rows keep their push rounding only when the first row is a refund (refund 1) and
            // the selling mode is not 2. In every other case the rounding is reset on all rows
            // before sending.
            if (((SdkTicketAdd) ticketAdds.get(0)).getRefund() != 1
                    || ((SdkTicketAdd) ticketAdds.get(0)).getRefund() == 1 && RamStatic.sellingMrg.mode == 2) {
                for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                    add.resetPushRounding();
                }
            }
            map.put("tickets", ticketAdds);
            map.putAll(ApiConfig.commonParams);
            DefaultRetryPolicy policy = new DefaultRetryPolicy(8000, 1, 0.0F);
            ApiClient.post(ApiConfig.ticketAddUrl, null, ManagerApp.getContext(), map, null, null, policy, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    // Upload state per ticket uid, posted on the event bus once the response has
                    // been handled.
                    HashMap<Long, Integer> states = new HashMap<>(1);
                    if (data.isSuccess()) {
                        // A web product order is completed as a whole. Without one, the order is
                        // completed by sn, and only when both sn and products are present.
                        if (productOrder != null) {
                            ArrayList list = new ArrayList<>();
                            list.add(productOrder);
                            OrderStateSync.completeOrders(list);
                        } else {
                            String orderSn = sn;
                            if (orderSn != null) {
                                List list = products;
                                if (list != null) {
                                    OrderStateSync.completeOrder(orderSn, list);
                                }
                            }
                        }
                        for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                            int state;
                            // Accepted rows get state 5 when reversed and 0 otherwise, with the
                            // upload count set back to 0.
                            if (add.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateUploadState(add, state, 0);
                            states.put(add.getUid(), state);
                            // The balance usage log is parsed from the data node of the raw JSON.
                            // It is stored only when its first entry belongs to this row's uid,
                            // and it is copied onto ticket when one was given. A parse failure is
                            // only logged and does not change the upload state.
                            if (data.getResult() != null) {
                                try {
                                    CustomerBalanceUsedLogData logData = JsonUtil.getInstance()
                                            .fromJson(data.getRawJson().get("data").toString(),
                                            CustomerBalanceUsedLogData.class);
                                    if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                            && ((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                            .get(0)).getTicketUid() == add.getUid()) {
                                        TicketDao.getInstance().updateBalanceUsedLog(((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                                .get(0)).getTicketUid(), data.getRawJson().get("data").toString());
                                        Ticket target = ticket;
                                        if (target != null) {
                                            target.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.debug("ticek/add: ", e.getMessage());
                                }
                            }
                        }
                        // After a refund, with syncRefundProductCodes on, the codes of every
                        // refunded product are removed from the product code cache and refreshed
                        // in the RFID cache.
                        if (AppSettings.syncRefundProductCodes && ((SdkTicketAdd) ticketAdds.get(0)).getRefund() == 1 && ListUtil.isNotEmpty(products)) {
                            List<String> codes = new ArrayList<>();
                            for (Product product : products) {
                                if (product.getSdkProduct() != null) {
                                    codes.addAll(ProductCodes.getCodes(product.getSdkProduct().getUid()));
                                }
                            }
                            RamStatic.productCodeCache.remove(codes);
                            RfidCache.Companion.getInstance().update(codes);
                        }
                    } else if (CheckoutTicket.isIgnorableError(data.getAllErrorMessage())) {
                        for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                            int state;
                            if (add.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateUploadState(add, state, 0);
                            states.put(add.getUid(), state);
                        }
                    } else {
                        // Any other failure marks the rows with state 6 and raises their upload
                        // count by one.
                        for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                            TicketDao.getInstance().updateUploadState(add, 6, add.getUploadCount() + 1);
                            states.put(add.getUid(), 6);
                        }
                    }
                    // Only the success callback posts the event. The error callback below updates
                    // the rows without telling listeners.
                    TicketUploadEvent event = new TicketUploadEvent(states);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void error(ApiRespondData data) {
                    // Same rules as the response path: an ignorable message gives state 5 or 0,
                    // and anything else gives state 6 with the count raised.
                    if (CheckoutTicket.isIgnorableError(data.getAllErrorMessage())) {
                        for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                            int state = add.getReversedFlag() ? 5 : 0;
                            TicketDao.getInstance().updateUploadState(add, state, 0);
                        }
                    } else {
                        for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                            TicketDao.getInstance().updateUploadState(add, 6, add.getUploadCount() + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Completes the order by sn and uploads the ticket, either at once on the calling thread or on
     * an executor thread after a 500 ms sleep. No Ticket object is passed to uploadTicket, so the
     * balance log returned by the server reaches only the database row.
     */
    private void completeAndUpload(boolean needDelay) {
        if (!needDelay) {
            OrderStateSync.completeOrder(ticket.getSdkTicket().getSn(), products);
            uploadTicket(ticketUid, null, null, ticket.getSdkTicket().getSn(), products);
        } else {
            ExecutorPools.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.getInstance().info("saveLocalOrder needDelay==true");
                    SystemClock.sleep(500L);
                    OrderStateSync.completeOrder(CheckoutTicket.this.ticket.getSdkTicket().getSn(), CheckoutTicket.this.products);
                    CheckoutTicket.uploadTicket(CheckoutTicket.this.ticketUid, null, null, CheckoutTicket.this.ticket.getSdkTicket().getSn(), CheckoutTicket.this.products);
                }
            });
        }
    }

    /**
     * Builds ticket and its final payment list. In order: it ensures an sn, drops leftover print
     * jobs, clones the logged-in member for sales, builds the ticket data, adds a pass card
     * payment, splits balance payments into shopping card parts, records any credit amount, and
     * attaches the payments, packages and ext data. TicketAdjuster may then adjust the result. It
     * is synchronized with the other build and save methods of this instance.
     */
    private synchronized void createTicket(boolean preSave) {
        if (sn == null) {
            sn = TicketHelper.createSn(isOnlineSn, webOrderSource, webOrderNo);
        }
        // createTicketData queues pass product print jobs, so jobs left from an earlier build on
        // this instance would otherwise be printed twice.
        pendingPrintJobs.clear();
        if (!isRefund) {
            SdkCustomer loginMember = sellingData.customer;
            if (loginMember != null) {
                try {
                    // If cloning fails, customer keeps its earlier value, for example the one set
                    // through setCustomerInfo.
                    customer = (SdkCustomer) loginMember.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Any point use or point credit counts as a customer payment. Such a ticket is
                // then kept in state 12 by saveLocalOrder instead of being uploaded at once.
                if (customerPoint.compareTo(BigDecimal.ZERO) != 0 || usedPoint.compareTo(BigDecimal.ZERO) != 0) {
                    hasCustomerPay = true;
                }
            }
        }
        // The sum with zero gives a value equal to the selling data amount.
        // sellingData.passProductAmount must be non-null here.
        this.passProductAmount = sellingData.passProductAmount.add(BigDecimal.ZERO);
        ticket = createTicketData(preSave);
        SdkLogger.getInstance().info("\u751f\u6210\u5355\u636e\uff1a", ticket);
        Logger2.info("DDDDD soldTicket.profit = " + ticket.getSdkTicket().getTotalProfit());
        boolean refund = isRefund;
        int shoppingCardIndex = -1;
        // Sales get a pass card payment with code 4 for passProductAmount when createTicketData
        // found a pass product use or the amount is non-zero. Refunds never get one.
        addPassCardPayment: {
            if (!refund) {
                if (!usedPassProduct) {
                    BigDecimal passAmount = this.passProductAmount;
                    if (passAmount == null || passAmount.compareTo(BigDecimal.ZERO) == 0) {
                        break addPassCardPayment;
                    }
                }
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("\u6b21\u5361");
                payment.setName("\u6b21\u5361");
                payment.setPayMethodCode(4);
                payment.setAmount(this.passProductAmount);
                payments.add(payment);
                if (payments.size() > 1) {
                    // drop the first zero-amount payment that is not the pass card
                    int index = 0;
                    // Example: payments of cash 0, card 30 and the new pass card 20 lose the zero
                    // cash entry. Only the first such entry is removed.
                    while (true) {
                        if (index < payments.size()) {
                            SdkTicketPayment current = payments.get(index);
                            if (current.getPayMethodCode().equals(4)
                                    || current.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                index++;
                                continue;
                            }
                        } else {
                            index = -1;
                        }
                        if (index > -1) {
                            payments.remove(index);
                        }
                        break;
                    }
                }
                hasCustomerPay = true;
            }
        }
        // A copy in payment order that becomes the ticket's payment list. It shares indices with
        // payments until the shopping card step below, which keeps shoppingCardIndex valid in both
        // lists.
        List<SdkTicketPayment> list = new ArrayList<>();
        BigDecimal shoppingCardAmount = BigDecimal.ZERO;
        for (int i = 0; i < payments.size(); i++) {
            SdkTicketPayment payment = payments.get(i);
            list.add(payment);
            // Codes 2, 19 and -2003 mark the ticket as paid from the customer's account.
            if (payment.getPayMethodCode().intValue() == 2 || payment.getPayMethodCode().intValue() == 19
                    || payment.getPayMethodCode().intValue() == -2003) {
                hasCustomerPay = true;
            }
            if (!isRefund) {
                BigDecimal balancePay;
                // The shopping card split runs only for code 2 payments, and it is skipped when
                // shopping cards need authorisation while the feature is off. For every other
                // payment balancePay stays null, so the costs are stamped below but not capped.
                if (AppSettings.shoppingCardNeedAuth && !FeatureUtil.isShoppingCardEnabled() || payment.getPayMethodCode().intValue() != 2) {
                    balancePay = null;
                } else {
                    Logger2.info("xxxx sdkTicketPayment amount = " + payment.getAmount());
                    balancePay = payment.getAmount();
                    if (balancePay.compareTo(BigDecimal.ZERO) > 0) {
                        ShoppingCardResult result = ShoppingCardCalculator.calculate(sellingData.discountResult);
                        shoppingCardAmount = AmountUtils.nullToZero(result.getShoppingCardCostAmount());
                        // The card part never exceeds the balance payment. Example: the calculator
                        // offers 120 against a payment of 100, so 100 is used.
                        if (shoppingCardAmount.compareTo(balancePay) > 0) {
                            shoppingCardAmount = balancePay;
                        }
                        // With several positive code 2 payments, the last one seen sets the costs
                        // and the index.
                        shoppingCardCosts = result.getShoppingCardCosts();
                        shoppingCardIndex = i;
                    }
                }
                List<ShoppingCardCost> costs = shoppingCardCosts;
                if (costs != null && customer != null) {
                    for (ShoppingCardCost cost : costs) {
                        cost.setCustomerUid(customer.getUid());
                        cost.setTicketUid(ticket.getSdkTicket().getUid());
                        if (balancePay != null) {
                            // Each cost is capped at what is left of the balance payment. Example:
                            // a payment of 100 and costs of 60 and 70 give 60 and then 40, leaving
                            // 0. Once nothing is left, the remaining costs stay uncapped.
                            if (balancePay.compareTo(BigDecimal.ZERO) > 0 && cost.getAmount().compareTo(balancePay) > 0) {
                                cost.setAmount(balancePay);
                            }
                            balancePay = balancePay.subtract(cost.getAmount());
                        }
                    }
                }
            }
            // A coupon payment brings its own summary. buildCashCouponPaySummary then starts from
            // it and may replace it.
            if (isCouponPayment(payment)) {
                ticket.setCashCouponPaySummary(payment.getCashCouponPaySummary());
            }
        }
        buildCashCouponPaySummary();
        ticket.setShoppingCardCostList(shoppingCardCosts);
        ticket.setPrepaidCardCostList(prepaidCardCosts);
        if (ListUtil.isNotEmpty(prepaidCardCosts)) {
            hasCustomerPay = true;
        }
        if (!isRefund) {
            // The card part becomes its own payment with code 19. Example: a balance payment of
            // 100 with 60 on cards becomes balance 40 and card 60. With 100 on cards, the balance
            // payment is removed from both lists.
            if (shoppingCardAmount.compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("\u8d2d\u7269\u5361");
                payment.setName("\u8d2d\u7269\u5361");
                payment.setPayMethodCode(19);
                payment.setAmount(shoppingCardAmount);
                Logger2.info("xxxx \u8d2d\u7269\u5361 = " + shoppingCardAmount);
                BigDecimal balanceAmount = payments.get(shoppingCardIndex).getAmount();
                if (shoppingCardAmount.compareTo(balanceAmount) == 0) {
                    payments.remove(shoppingCardIndex);
                    list.remove(shoppingCardIndex);
                } else if (shoppingCardAmount.compareTo(balanceAmount) < 0) {
                    payments.get(shoppingCardIndex).setAmount(balanceAmount.subtract(shoppingCardAmount));
                }
                payments.add(payment);
                list.add(payment);
            }
            // For each code 2 payment, the part above the member's non-negative balance is stored
            // as creditAmount, and only when positive. Example: paying 120 with a balance of 100
            // records 20. A negative balance leaves the whole amount as credit.
            if (customer != null) {
                for (SdkTicketPayment payment : list) {
                    if (payment.getPayMethodCode().intValue() == 2) {
                        BigDecimal creditAmount = payment.getAmount();
                        BigDecimal zero = BigDecimal.ZERO;
                        if (customer.getMoney().compareTo(BigDecimal.ZERO) >= 0) {
                            creditAmount = creditAmount.subtract(customer.getMoney());
                        }
                        Logger2.debug("dev", "==========creditAmount ==" + creditAmount);
                        if (creditAmount.compareTo(BigDecimal.ZERO) > 0) {
                            ticket.getSdkTicket().setCreditAmount(creditAmount);
                        }
                    }
                }
            }
        }
        SdkLogger.getInstance().info("hasCustomerPay:", hasCustomerPay, "--isWaitDirectUpload:", isWaitDirectUpload, "--payResultCode:", payResultCode);
        ticket.setSdkTicketpayments(list);
        ticket.setProductOrderPackages(productOrderPackages);
        ticket.setTicketExt(ticketExt);
        // Runs after the payment list is final, so the adjuster sees the same payments that are
        // saved.
        if (needAdjust) {
            TicketAdjuster.adjust(products, ticket, ticketItems, list, strictAdjust);
        }
    }

    /**
     * Builds the Ticket from products, payments and selling data without saving it. It returns
     * null for a non-imported sale whose discount result has no basket items. For each product it
     * updates the customer's pass product counts, collects pass product print data, sums
     * point-exchange amounts, creates a ticket item and adds the cost. It then derives the totals,
     * discount rate, profit and sent state, and copies many fields onto SdkTicket and Ticket.
     */
    private synchronized Ticket createTicketData(boolean preSave) {
        Logger2.info("createTicketDataNew = " + this.amount + ", entireDiscount = " + sellingData.entireDiscount);
        if (!isImported) {
            DiscountResult discountResult = sellingData.discountResult;
            if (discountResult != null && discountResult.getDiscountBasketItems().size() == 0) {
                return null;
            }
        }
        ticketItems = new ArrayList<>();
        BigDecimal totalCost = BigDecimal.ZERO;
        // customerMoney becomes the amount of the payment matching payment type entry 1, when one
        // exists; otherwise the value from setCustomerInfo stays. The Ticket is built with this
        // value as its balance.
        int balanceIndex = indexOfPayment(1);
        if (balanceIndex > -1) {
            this.customerMoney = payments.get(balanceIndex).getAmount().add(BigDecimal.ZERO);
        }
        BigDecimal ticketDiscount = sellingData.entireDiscount;
        attributeAmountSum = itemAmountSum = BigDecimal.ZERO;
        datetime = DateUtil.getNowDateTime();
        // In replenish mode, the first ten characters of the current date-time are replaced by the
        // configured date, and the time of day is kept.
        if (!TextUtils.isEmpty(settings.AppSettings.getReplenishTicketDate())) {
            datetime = settings.AppSettings.getReplenishTicketDate() + datetime.substring(10);
        }
        List<Product> newProducts = new LinkedList<>();
        List<TicketCustomerPassProductCostPrint> passProductPrints = new ArrayList<>();
        BigDecimal groupBuyDiscount = getGroupBuyCouponDiscount();
        SdkLogger.getInstance().info("tuangouCouponDiscountAmount\uff1a", groupBuyDiscount);
        // Collects item uids to catch two items that received the same generated id.
        Set itemUids = new HashSet<>();
        long lastGroupBatchUid = 0L;
        for (Product product : this.products) {
            SdkCustomer currentCustomer = customer;
            if (currentCustomer != null && currentCustomer.getUid() != 0L) {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                if (discountTypes != null) {
                    // Pass product use is handled only for a member with a non-zero uid. A product
                    // with both pass product and point-exchange types counts only as a pass
                    // product, because of the else-if.
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        usedPassProduct = true;
                        DiscountType comboType = DiscountType.PROMOTION_COMBO;
                        if (discountTypes.contains(comboType) && lastGroupBatchUid != 0L && lastGroupBatchUid == product.getGroupBatchUId()) {
                            // the combo's pass card use is counted once per group batch
                            SdkCustomerPassProductCost sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost();
                            sdkCustomerPassProductCost.setUseTime(0);
                            product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                        } else {
                            // A new group batch or a non-combo product: the customer's pass
                            // product is looked up, and used times is the quantity (or the package
                            // quantity, or 1, for combos). Available times goes down for sales and
                            // up for refunds and is written to the local table right away, before
                            // the ticket is saved. clearCurrentTicket puts the counts back.
                            // Example: 10 left and quantity 2 gives 8 on a sale and 12 on a
                            // refund.
                            lastGroupBatchUid = product.getGroupBatchUId();
                            CustomerPassProductDao customerPassProductTable = CustomerPassProductDao.getInstance();
                            PassProductTable passProductTable = PassProductTable.getInstance();
                            List<SyncCustomerPassProduct> customerPassProducts = customerPassProductTable.query("uid=?",
                                    new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                            if (customerPassProducts != null && customerPassProducts.size() > 0) {
                                SyncCustomerPassProduct customerPassProduct = customerPassProducts.get(0);
                                int usedTimes;
                                if (!discountTypes.contains(comboType)) {
                                    usedTimes = product.getQty().intValue();
                                } else {
                                    TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                    if (ticketItemPackage != null) {
                                        usedTimes = ticketItemPackage.getQty().intValue();
                                    } else {
                                        usedTimes = 1;
                                    }
                                }
                                int availableTimes = customerPassProduct.getAvailableTimes();
                                int remainTimes;
                                if (!isRefund) {
                                    remainTimes = availableTimes - usedTimes;
                                } else {
                                    remainTimes = availableTimes + usedTimes;
                                }
                                customerPassProduct.setAvailableTimes(remainTimes);
                                customerPassProductTable.updateProduct(customerPassProduct);
                                List passProducts = passProductTable.query("uid=?", new String[]{"" + customerPassProduct.getPassProductUid()});
                                if (passProducts != null && passProducts.size() > 0) {
                                    PassProduct passProduct = (PassProduct) passProducts.get(0);
                                    // With merged printing the use goes into the ticket's print
                                    // data. Otherwise, if printing is on, a separate pass product
                                    // receipt is queued for updateAndPrint.
                                    if (AppSettings.mergePassProductPrint) {
                                        passProductPrints.add(new TicketCustomerPassProductCostPrint(passProduct, usedTimes, remainTimes));
                                    } else if (needPrint) {
                                        SdkCashier jobCashier = RamStatic.cashierData.getLoginCashier() != null
                                                ? RamStatic.cashierData.getLoginCashier().deepCopy() : cashier;
                                        PassProductReceiptJob passProductJob = new PassProductReceiptJob(jobCashier, customer, passProduct, usedTimes,
                                                remainTimes);
                                        pendingPrintJobs.add(passProductJob);
                                    }
                                }
                            }
                        }
                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        // The point-exchange amount excludes the attribute extras. Example: amount
                        // 30, one attribute worth 5 and quantity 2 adds 30 - 10 = 20.
                        BigDecimal attributeAmount = BigDecimal.ZERO;
                        List<SdkProductAttribute> tags = product.getTags();
                        if (tags != null && tags.size() > 0) {
                            for (SdkProductAttribute attribute : tags) {
                                attributeAmount = attributeAmount.add(new BigDecimal(attribute.getAttributeValue())
                                        .multiply(product.getQty()));
                            }
                        }
                        pointExchangeAmount = pointExchangeAmount.add(product.getAmount().subtract(attributeAmount));
                    }
                }
            }
            // The hang item uid is later copied onto the item as its kitchen order item uid, so
            // every product is given one before its item is built.
            if (product.getHangItemUid() == 0L) {
                product.setHangItemUid(AmountUtils.generateLongId());
            }
            newProducts.add(product);
            // The default discount of 100 is the same full-discount value that createTicketItem
            // falls back to.
            SdkTicketItem item = createTicketItem(product, AmountUtils.HUNDRED);
            // On a duplicate uid the method sleeps 10 ms before drawing a new id, and writes the
            // new uid back to the product so the two stay linked.
            if (!itemUids.add(item.getUid())) {
                SystemClock.sleep(10L);
                item.setUid(AmountUtils.generateLongId());
                SdkLogger.getInstance().info("ticketItem uid\u91cd\u590d\uff0c\u91cd\u65b0\u521b\u5efa:", item.getUid());
                product.setTicketItemUid(item.getUid());
            }
            ticketItems.add(item);
            // Products without a code count their sale amount as cost, so their profit is zero.
            // Coded products cost buy price times quantity.
            if (product.getIsNoCode()) {
                totalCost = totalCost.add(product.getAmount());
            } else {
                totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }
        Logger2.info("soldTicketItems.size = " + ticketItems.size());
        this.products = newProducts;
        SdkTicket sdkTicket = new SdkTicket(ticketUid);
        // The auths are cleared on this instance's cashier object before it is attached to the
        // ticket.
        this.cashier.setSdkCashierAuths(new ArrayList<>());
        sdkTicket.setSdkCashier(this.cashier);
        SdkCustomer currentCustomer = customer;
        if (currentCustomer != null) {
            sdkTicket.setSdkCustomer(currentCustomer);
        } else {
            Logger2.info("DDDDDD BBK8888");
            // A ticket without a member gets a placeholder customer with uid 0 and a fixed epoch
            // creation time.
            SdkCustomer emptyCustomer = new SdkCustomer(0L);
            emptyCustomer.setUid(0L);
            emptyCustomer.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(emptyCustomer);
        }
        sdkTicket.setDatetime(datetime);
        sdkTicket.setLocked(0);
        // Refund code: 3 for an exchange refund, 1 for another refund, 2 for a sale while the app
        // is in return mode, and 0 otherwise.
        sdkTicket.setRefund(isRefund ? isExchangeRefund ? 3 : 1 : RamStatic.isReturnMode() ? 2 : 0);
        sdkTicket.setIsWholeTicketRefund(wholeTicketRefund);
        sdkTicket.setAllProductHasRefund(allProductHasRefund);
        sdkTicket.setReversed(isReversed ? 1 : 0);
        sdkTicket.setWebOrderNo(webOrderNo);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);
        sdkTicket.setPackageFee(packageFee);
        List<Product> soldProducts = this.products;
        if (soldProducts != null && !soldProducts.isEmpty()) {
            for (Product product : this.products) {
                // Each hotpot base product overwrites the ext data, so the last such product in
                // the list is the one stored.
                if (product.getIsHotpotBase()) {
                    SelfserviceExtData data = new SelfserviceExtData();
                    data.setIsHotpotBaseProduct(product.getIsHotpotBase());
                    data.setHotpotType(product.getHotpotType());
                    sdkTicket.setSelfServiceOrderExtData(JsonUtil.getInstance().toJson(data));
                }
            }
        }
        BigDecimal prepaidAmount = BigDecimal.ZERO;
        // Prepaid card amounts count towards the total only when pass product printing is not
        // merged.
        if (!AppSettings.mergePassProductPrint) {
            List<PrepaidCardCost> costs = this.prepaidCardCosts;
            if (costs != null && costs.size() > 0) {
                for (PrepaidCardCost cost : this.prepaidCardCosts) {
                    prepaidAmount = prepaidAmount.add(cost.getAmount());
                }
            }
        }
        // Example: changePay 80, passProductAmount 20, no extra or prepaid amounts and no point
        // exchange give 100. A group-buy discount of 10 makes actualTotal 90, before any financial
        // offset is added.
        BigDecimal originalTotal = changePay.add(this.passProductAmount).add(extraPaymentAmount).add(prepaidAmount).subtract(pointExchangeAmount);
        BigDecimal actualTotal = originalTotal.subtract(groupBuyDiscount);
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            BigDecimal totalFinaOffsetMoney = discountResult.getTotalFinaOffsetMoney();
            if (totalFinaOffsetMoney != null) {
                actualTotal = actualTotal.add(totalFinaOffsetMoney);
            }
        }
        List<ThirdCoupon.CouponItem> thirdCouponItems = sellingData.thirdCouponItems;
        // Each third-party coupon adds its face value to originalTotal and its paid amount to
        // actualTotal. The ticket discount is then actual times 100 over original, to nine places
        // with rounding mode 4 (BigDecimal.ROUND_HALF_UP). Example: 150 and 120 give 80.000000000.
        if (thirdCouponItems != null) {
            for (ThirdCoupon.CouponItem item : thirdCouponItems) {
                originalTotal = originalTotal.add(item.getParValue());
                actualTotal = actualTotal.add(item.getPayAmount());
            }
            if (originalTotal.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = actualTotal.multiply(AmountUtils.HUNDRED).divide(originalTotal, 9, 4);
            }
            sdkTicket.setDiscountDetails(discountDetails);
        }
        // A group-buy discount lowers changePay itself and recomputes the discount. Example: 100
        // and 90 give 90.000000000. A zero originalTotal keeps the selling data discount, which
        // avoids dividing by zero.
        if (groupBuyDiscount.compareTo(BigDecimal.ZERO) != 0) {
            changePay = changePay.subtract(groupBuyDiscount);
            if (originalTotal.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = actualTotal.multiply(AmountUtils.HUNDRED).divide(originalTotal, 9, 4);
            }
        }
        Logger2.info("FFFFFFFF ticketDiscount = " + ticketDiscount);
        sdkTicket.setDiscount(ticketDiscount);
        Logger2.info("FFFFFFFF amount = " + this.amount + ", changePay = " + changePay);
        sdkTicket.setRounding(rounding);
        sdkTicket.setSdkTicketDeliveryType(deliveryType);
        sdkTicket.setSn(sn);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setCoverChargeOrign(coverChargeOrign);
        sdkTicket.setServiceFeeOrign(serviceFeeOrign);
        sdkTicket.setGratuity(this.gratuity);
        if (AppSettings.taxIncluded) {
            sdkTicket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            sdkTicket.setTaxFeeOrign(null);
        }
        SdkTicketDeliveryType type = deliveryType;
        // spendOutStore is 1 for SEND or TAKE delivery and 0 for any other type, including the
        // NULL type and null.
        sdkTicket.setSpendOutStore((type != null && type != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType() && (deliveryType
                == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType()
                || deliveryType == SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()) ? 1 : 0) != 0 ? 1 : 0);
        // The people count is copied only for hang receipts, whether the flag comes from the
        // manager or from this instance.
        if (sellingMrg.isHangReceipt || isHangReceipt) {
            sdkTicket.setPeopleNum(sellingData.peopleCount);
        }
        for (SdkTicketItem item : ticketItems) {
            item.setSdkTicket(sdkTicket);
        }
        BigDecimal balance = this.customerMoney;
        BigDecimal paymentSum = BigDecimal.ZERO;
        BigDecimal totalPaid;
        // With no payments, the amount paid is the ticket amount. Otherwise it is the payment sum
        // plus chargeMoney. Example: payments of 50 and 30 with chargeMoney 20 give 100.
        if (ListUtil.isEmpty(payments)) {
            totalPaid = this.amount;
        } else {
            Iterator<SdkTicketPayment> iterator = payments.iterator();
            BigDecimal specialPayAmount = paymentSum;
            while (iterator.hasNext()) {
                SdkTicketPayment payment = iterator.next();
                paymentSum = paymentSum.add(payment.getAmount());
                // paymentSum is reused for the amount of the last payment with code -5012 or -506,
                // or zero when there is none. That amount is added to actualTotal to give
                // totalAmount.
                if (payment.getPayMethodCode().intValue() != -5012 && payment.getPayMethodCode().intValue() != -506) {
                    continue;
                }
                specialPayAmount = payment.getAmount();
            }
            totalPaid = paymentSum.add(chargeMoney);
            paymentSum = specialPayAmount;
        }
        BigDecimal totalAmount = actualTotal.add(paymentSum);
        // Profit is totalAmount minus cost, minus each positive fee: tax (only when prices exclude
        // tax), service fee, surcharge and gratuity. Example: total 100, cost 60 and service fee 5
        // give 35.
        BigDecimal profit = totalAmount.subtract(totalCost);
        if (!AppSettings.taxIncluded) {
            BigDecimal tax = taxFee;
            if (tax != null && tax.compareTo(BigDecimal.ZERO) > 0) {
                profit = profit.subtract(taxFee);
            }
        }
        BigDecimal service = serviceFee;
        if (service != null && service.compareTo(BigDecimal.ZERO) > 0) {
            profit = profit.subtract(serviceFee);
        }
        BigDecimal surcharge = this.surchargeAmount;
        if (surcharge != null && surcharge.compareTo(BigDecimal.ZERO) > 0) {
            profit = profit.subtract(this.surchargeAmount);
        }
        BigDecimal tip = this.gratuity;
        BigDecimal totalProfit = tip != null && tip.compareTo(BigDecimal.ZERO) > 0 ? profit.subtract(this.gratuity) : profit;
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setTotalProfit(totalProfit);
        // For a web order without a member, the customer cached under the order number is used,
        // and every cached entry for that number is deleted.
        if (!TextUtils.isEmpty(webOrderNo) && customer == null) {
            List<TicketCustomer> ticketCustomers = CustomerCache.getInstance().searchData("sn=?", new String[]{webOrderNo});
            if (ticketCustomers.size() > 0) {
                SdkCustomer sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
                for (TicketCustomer ticketCustomer : ticketCustomers) {
                    CustomerCache.getInstance().deleteData(ticketCustomer);
                }
                sdkTicket.setSdkCustomer(sdkCustomer);
            }
        }
        // Sent state: 15 for a pre-save, otherwise 10 when payResultCode is 1 and 1 in other
        // cases. saveLocalOrder later recognises state 15 as a pre-saved ticket.
        int defaultState = payResultCode == 1 ? 10 : 1;
        int sentState = preSave ? 15 : defaultState;
        Ticket newTicket = new Ticket(sdkTicket, totalPaid, chargeMoney, balance, customerPoint, sentState, -999);
        newTicket.setSdkRestaurantTables(restaurantTables);
        newTicket.setMarkNO(markNO);
        newTicket.setSdkGuider(guider);
        newTicket.setSaleGuiderList(saleGuiders);
        newTicket.setAlreadyCalculatePointToMoney(1);
        newTicket.setSellTicketUid(sellTicketUid);
        if (sdkTicket.getSelfServiceOrderExtData() != null) {
            newTicket.setSelfServiceOrderExtData(sdkTicket.getSelfServiceOrderExtData());
        }
        // Reward points are derived only once and only for non-imported tickets. Missing points,
        // or notNeedRewardPoint set to 1, give zero.
        if (!isImported && customerRewardPoint == null) {
            DiscountResult result = sellingData.discountResult;
            if (result != null) {
                customerRewardPoint = result.getCustomerRewardPoint();
            }
            Logger2.debug("dev", "XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint != null) {
                Integer noRewardPoint = notNeedRewardPoint;
                if (noRewardPoint != null && noRewardPoint.intValue() == 1) {
                    customerRewardPoint = BigDecimal.ZERO;
                }
            } else {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        newTicket.setCustomerRewardPoint(customerRewardPoint);
        newTicket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        Logger2.info("QQQQQ sdkTicketpayments set");
        // The extra remark is appended to the remark field itself in parentheses. The replenish
        // mark and, for industry type 4, the self-service prefix are added after it.
        if (StringUtil2.isNotEmpty(orderRemarkExtra)) {
            remark = remark + "(" + orderRemarkExtra + ")";
        }
        if (!TextUtils.isEmpty(settings.AppSettings.getReplenishTicketDate())) {
            remark = (remark == null ? "" : remark) + "[" + ManagerApp.getContext().getString(R.string.replenish_ticket_model_date, DateUtil.getTodayDate()) + "]";
        }
        if (AppSettings.industryType == 4) {
            String selfServiceText = ManagerApp.getContext().getString(R.string.self_service) + selfServiceRemark;
            Logger2.debug("dev",
                    " \u5907\u6ce8\u5907\u6ce8\u5907\u6ce8\u5566\u5566\u5566\u5566 \uff1a\uff1a\uff1a\uff1a\uff1a" + selfServiceText);
            // A pay platform order number is added in parentheses after the self-service text, and
            // the ordinary remark follows.
            if (!StringUtil2.isEmpty(payPlatformOrderNo)) {
                selfServiceText = selfServiceText + "(\u652f\u4ed8\u5e73\u53f0\u5355\u53f7:" + payPlatformOrderNo + ")";
            }
            newTicket.setRemark(StringUtil2.isNotEmpty(remark) ? selfServiceText + remark : selfServiceText);
        } else {
            newTicket.setRemark(remark);
        }
        newTicket.setUserTicketTagUids(userTicketTagUids);
        newTicket.setSurchargeAmount(this.surchargeAmount);
        newTicket.setReservationTime(reservationTime);
        newTicket.setInStoreTime(inStoreTime);
        newTicket.setPrePay(prePay);
        newTicket.setWarehouseUserName(warehouseUserName);
        newTicket.setMelveRelType(melveRelType);
        newTicket.setWarehouseUserId(warehouseUserId);
        newTicket.setChangeSave(changeSave);
        newTicket.setExternalOrderNo(externalOrderNo);
        newTicket.setLocalOrderNo(localOrderNo);
        if (!TextUtils.isEmpty(webOrderSource)) {
            newTicket.setOrderSource(OrderUtil.getOrderSource(webOrderSource));
        }
        newTicket.setWebOriginalOrderSource(webOrderSource);
        newTicket.setIsHangReceipt(isHangReceipt ? 1 : 0);
        List<PrepaidCardCost> costs = this.prepaidCardCosts;
        if (costs != null && costs.size() > 0) {
            for (PrepaidCardCost cost : this.prepaidCardCosts) {
                cost.setSn(sdkTicket.getSn());
            }
            newTicket.setPrepaidCardCostList(this.prepaidCardCosts);
        }
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                subsidyAmount.setTicketUid(ticketUid);
                if (StringUtil2.isEmpty(subsidyAmount.getSubsidyDateTime())) {
                    subsidyAmount.setSubsidyDateTime(datetime);
                }
            }
            newTicket.setSubsidyAmoutList(subsidyAmounts);
        }
        // A stored appointment overrides the reservation time set earlier with the first 16
        // characters of its begin and end times, joined by a dash. Both times must be present.
        if (sellingMrg.hasAppointment) {
            Appointment appointment = sellingData.appointment;
            if (appointment != null) {
                newTicket.setPickupType(appointment.getPickupType());
                String beginDateTime = sellingData.appointment.getBeginDateTime();
                String endDateTime = sellingData.appointment.getEndDateTime();
                if (!TextUtils.isEmpty(beginDateTime) && !TextUtils.isEmpty(endDateTime)) {
                    newTicket.setReservationTime(beginDateTime.substring(0, 16) + "-" + endDateTime.substring(0, 16));
                }
            }
        }
        newTicket.setVallaDorTempUids(vallaDorTempUids);
        newTicket.setTicketCustomerPassProductCostPrints(passProductPrints);
        // Next visit reminder: the ticket date-time plus the given number of days, with the ticket
        // remark.
        if (nextConsumptionDays > 0) {
            SdkTicketNextConsumptionReminder reminder = new SdkTicketNextConsumptionReminder();
            reminder.setRemindType(0);
            reminder.setNextConsumptionTime(DateUtil.addDays(datetime, nextConsumptionDays));
            reminder.setRemark(newTicket.getRemark());
            sdkTicket.setSdkTicketNextConsumptionReminder(reminder);
        }
        newTicket.setTicketExtPrintInfo(ticketExtPrintInfo);
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
        // Imported tickets keep the details set from outside. Other sales rebuild them from the
        // discount analysis, with the surcharge rewrite, and then append the coupon lines.
        if (isImported) {
            sdkTicket.setDiscountDetails(discountDetails);
        } else {
            DiscountResult result = sellingData.discountResult;
            if (result != null) {
                if (result.getDiscountContext() != null) {
                    List<DiscountAnalysis> analyses = new DiscountAnalysor(sellingData.discountResult.getDiscountContext(), sellingData.discountResult).analyze();
                    addSurchargeAnalysis(analyses);
                    if (ListUtil.isNotEmpty(analyses)) {
                        discountDetails = TicketDiscountDetailDto.discountAnalysisConvert(analyses);
                    }
                }
                addCouponDiscountDetails();
                sdkTicket.setDiscountDetails(discountDetails);
                sdkTicket.setTotalOriginalMoneyWithTax(sellingData.discountResult.getTotalOriginalMoney(null, null, null));
            }
        }
        newTicket.setNotNeedRewardPoint(notNeedRewardPoint);
        newTicket.setIsSelfCashiering(isSelfCashiering);
        newTicket.setUsePrepareCoupons(usePrepareCoupons);
        newTicket.setSelfServiceOrderId(selfServiceOrderId);
        newTicket.setSelfServiceOrderIds(selfServiceOrderIds);
        newTicket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        // The appointment uids come from the list of appointments, or else from the single
        // appointment. Exchange mode is set only when the selling mode is 2 and the exchange
        // feature is on.
        boolean exchangeFlag;
        if (ListUtil.isNotEmpty(sellingData.appointments)) {
            List<Long> appointmentUids = new ArrayList<>(sellingData.appointments.size());
            for (Appointment appointment : sellingData.appointments) {
                appointmentUids.add(Long.valueOf(appointment.getUid()));
            }
            newTicket.setAppointmentUids(appointmentUids);
            exchangeFlag = true;
        } else if (sellingData.appointment != null) {
            exchangeFlag = true;
            List<Long> appointmentUids = new ArrayList<>(1);
            appointmentUids.add(Long.valueOf(sellingData.appointment.getUid()));
            newTicket.setAppointmentUids(appointmentUids);
        } else {
            exchangeFlag = true;
        }
        newTicket.setTravelCustomer(travelCustomer);
        newTicket.setDaySeq(daySeq);
        newTicket.setIsExchangeMode(RamStatic.sellingMrg.mode != 2 || !FeatureUtil.isExchangeModeEnabled() ? false : exchangeFlag);
        newTicket.setTicketGroupUid(ticketGroupUid);
        // The hang date-time is the open-table time of the first pending order.
        if (ListUtil.isNotEmpty(sellingData.pendingOrders)) {
            newTicket.setHangDatetime(DateUtil.formatDateTime(sellingData.pendingOrders.get(0).getOpenTableTime()));
        }
        if (ListUtil.isNotEmpty(sellingData.sdkRestaurantTables)) {
            newTicket.setTableQuantity(sellingData.sdkRestaurantTables.size());
        }
        return newTicket;
    }

    /**
     * Returns true for a non-empty message that contains one of several fixed phrases.
     * uploadTicket and commitTicket treat such server errors as an accepted upload. A null or
     * empty message gives false.
     */
    public static boolean isIgnorableError(String message) {
        return !TextUtils.isEmpty(message) && (message.equals("") || message.contains("\u8ba2\u5355\u91cd\u590d")
                || message.contains("\u4f18\u60e0\u5238\u5931\u6548") || message.contains("\u4f18\u60e0\u5238\u5df2\u505c\u7528")
                || message.contains("\u4f18\u60e0\u5238\u53f7\u4e0d\u8db3")
                || message.contains("\u4f18\u60e0\u5238\u53f7\u5df2\u7ecf\u5b58\u5728"));
    }

    /**
     * Rebuilds a Ticket from a stored ticket-add row for use outside a checkout. The cashier comes
     * from the local table. customer must be non-null, since its money and points become the
     * Ticket's balance and points. Paid and change amounts are zero and the sent state is 0.
     */
    public static Ticket toTicket(SdkTicketAdd add, SdkCustomer customer) {
        SdkTicket sdkTicket = new SdkTicket(add.getUid());
        List cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + add.getCashierUid()});
        if (cashiers != null && cashiers.size() > 0) {
            sdkTicket.setSdkCashier((SdkCashier) cashiers.get(0));
        } else {
            // The placeholder customer set here when no cashier is found is always replaced by the
            // given customer a few lines below.
            SdkCustomer emptyCustomer = new SdkCustomer(0L);
            emptyCustomer.setUid(0L);
            emptyCustomer.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(emptyCustomer);
        }
        sdkTicket.setDatetime(add.getDatetime());
        sdkTicket.setDiscount(add.getDiscount());
        sdkTicket.setLocked(add.getLocked());
        sdkTicket.setRefund(add.getRefund());
        sdkTicket.setReversed(add.getReversed());
        sdkTicket.setWebOrderNo(add.getWebOrderNo());
        sdkTicket.setShippingFee(add.getShippingFee());
        sdkTicket.setTotalAmount(add.getTotalAmount());
        sdkTicket.setRounding(add.getRounding());
        sdkTicket.setTotalProfit(add.getTotalProfit());
        sdkTicket.setSn(add.getSn());
        sdkTicket.setTaxFee(add.getTaxFee());
        sdkTicket.setServiceFee(add.getServiceFee());
        sdkTicket.setGratuity(add.getGratuity());
        sdkTicket.setPeopleNum(add.getPeopleNum());
        sdkTicket.setSpendOutStore(add.getSpendOutStore());
        sdkTicket.setSdkCustomer(customer);
        BigDecimal zero;
        Ticket ticket = new Ticket(sdkTicket, zero = BigDecimal.ZERO, zero, customer.getMoney(),
                customer.getPoint(), 0, -999);
        ticket.setSaleGuiderList(add.getSaleGuiderList());
        ticket.setRemark(add.getRemark());
        ticket.setUserTicketTagUids(add.getUserTicketTagUidList());
        ticket.setLocalOrderNo(add.getLocalOrderNo());
        ticket.setSdkTicketpayments(add.getSdkTicketpayments());
        ticket.setShoppingCardCostList(add.getShoppingCardCostList());
        ticket.setPrepaidCardCostList(add.getPrepaidCardCostList());
        return ticket;
    }

    /**
     * Returns the first coupon detail, across all stored find results, whose code equals the given
     * one, or null. findCouponResults must be non-null, and every detail must have a code.
     */
    private CouponDetail findCouponDetail(String code) {
        for (FindCouponResult result : RamStatic.sellingMrg.sellingData.findCouponResults) {
            CouponDetail[] couponDetails = result.getCouponDetails();
            if (couponDetails != null && couponDetails.length > 0) {
                for (CouponDetail detail : couponDetails) {
                    if (detail.getCode().equals(code)) {
                        return detail;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A non-empty order source that OrderUtil does not list as an invoice source gives false right
     * away. Otherwise the result is true only when the first stored invoice setting has
     * invoiceEnable set to 1, and false when there are no settings.
     */
    public static boolean isInvoiceEnabled(String orderSource) {
        boolean empty = TextUtils.isEmpty(orderSource);
        boolean enabled = false;
        if (!empty && !OrderUtil.isInvoiceSource(orderSource)) {
            return false;
        }
        List settings = InvoiceUserSettingDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(settings)) {
            Integer invoiceEnable = ((SyncInvoiceUserSetting) settings.get(0)).getInvoiceEnable();
            if (invoiceEnable != null && invoiceEnable.intValue() == 1) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Rebuilds the ticket's cash coupon summary when there are both customer coupons and coupon
     * lookup results. It starts from the summary already on the ticket, or from zeros. Each
     * customer coupon found by code adds an item of its pay amount plus any platform amount, and
     * that sum also goes into the total and used amounts; a coupon not found adds a zero item.
     * Third-party coupons add their face value to the total and their paid amount to the used
     * amount.
     */
    private void buildCashCouponPaySummary() {
        if (ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.customerCoupons) && ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.findCouponResults)) {
            CashCouponPaySummary cashCouponPaySummary = ticket.getCashCouponPaySummary();
            BigDecimal totalAmount = BigDecimal.ZERO;
            ArrayList<TicketCashCouponPayItem> list = new ArrayList<>(4);
            BigDecimal cashCouponUnUseTotalAmount;
            BigDecimal cashCouponUseTotalAmount;
            if (cashCouponPaySummary != null) {
                totalAmount = cashCouponPaySummary.getCashCouponTotalAmount();
                cashCouponUnUseTotalAmount = cashCouponPaySummary.getCashCouponUnUseTotalAmount();
                cashCouponUseTotalAmount = cashCouponPaySummary.getCashCouponUseTotalAmount();
                list.addAll(cashCouponPaySummary.getCashCouponPayItems());
            } else {
                cashCouponUnUseTotalAmount = totalAmount;
                cashCouponUseTotalAmount = cashCouponUnUseTotalAmount;
            }
            for (CustomerPromotionCoupon coupon : RamStatic.sellingMrg.sellingData.customerCoupons) {
                if (RamStatic.sellingMrg.sellingData.findCouponResults != null) {
                    CouponDetail detail = findCouponDetail(coupon.getCode());
                    String sourceType = null;
                    if (detail != null) {
                        // Example: pay amount 20 and platform amount 5 give an item of 25, and
                        // raise the total and used sums by 25 each.
                        BigDecimal payAmount = detail.getPayAmount();
                        if (detail.getPlatformAmount() != null) {
                            payAmount = payAmount.add(detail.getPlatformAmount());
                        }
                        if (coupon.getPromotionCoupon().getSimpleCodeInfo() != null) {
                            sourceType = coupon.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                        }
                        list.add(new TicketCashCouponPayItem(payAmount, BigDecimal.ZERO, payAmount, sourceType,
                                coupon.getPromotionCoupon().getName(), coupon.getOriginalCouponNo(), payAmount));
                        totalAmount = totalAmount.add(payAmount);
                        cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(payAmount);
                        continue;
                    }
                    if (coupon.getPromotionCoupon().getSimpleCodeInfo() != null) {
                        sourceType = coupon.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                    }
                    BigDecimal zero;
                    list.add(new TicketCashCouponPayItem(zero = BigDecimal.ZERO, zero, zero, sourceType,
                            coupon.getPromotionCoupon().getName(), coupon.getOriginalCouponCode(), BigDecimal.ZERO));
                }
            }
            List<ThirdCoupon.CouponItem> thirdCouponItems = RamStatic.sellingMrg.sellingData.thirdCouponItems;
            if (thirdCouponItems != null) {
                for (ThirdCoupon.CouponItem item : thirdCouponItems) {
                    list.add(new TicketCashCouponPayItem(item.getParValue(), BigDecimal.ZERO, item.getPayAmount(),
                            item.getCouponName(), item.getCouponName(), item.getCouponCode(), item.getPayableAmount()));
                    totalAmount = totalAmount.add(item.getParValue());
                    cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(item.getPayAmount());
                }
            }
            // The unused total is carried over from the starting summary unchanged, since no step
            // above adds to it.
            CashCouponPaySummary summary = new CashCouponPaySummary(totalAmount, cashCouponUnUseTotalAmount,
                    cashCouponUseTotalAmount, list);
            ticket.setCashCouponPaySummary(summary);
        }
    }

    /**
     * Adds a single reminder due cycleDays from now. It carries the product reminder id, so
     * addNextConsumptionReminders may scale it by quantity.
     */
    private void addProductReminder(Product product, List<SdkNextConsumptionReminder> list) {
        SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
        if (syncProductReminder != null) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = syncProductReminder.getCycleDays();
            String nextTime = DateUtil.addToDate(DateUtil.getNowDateTime(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(syncProductReminder.getId().longValue());
            list.add(reminder);
        }
    }

    /**
     * Turns the stored payment text of a hang receipt into payments. A JSON object gives one
     * payment and a JSON array gives one per element, each through toPayment and with its own
     * amount. Any other text is a method name compared ignoring case: four known names get a fixed
     * label and code 6, 7, 8 or 17 (two names share 8), and an unknown name is kept as the label
     * with code -20000. Only that last case uses amount, and null text gives null.
     */
    @Nullable
    public static List<SdkTicketPayment> parseHangPayments(String payMethodName, BigDecimal amount) {
        Logger2.debug("dev", " ====vallador methorName ==", payMethodName);
        if (payMethodName == null) {
            return null;
        }
        List<SdkTicketPayment> list = new ArrayList<>();
        int jsonType = JsonUtil.getJsonType(payMethodName);
        if (jsonType == 0) {
            list.add(toPayment(JsonUtil.getInstance().fromJson(payMethodName, HangPaymentInfo.class)));
        } else if (jsonType == 1) {
            Type listType = new TypeToken<List<HangPaymentInfo>>() {}.getType();
            for (HangPaymentInfo info : (List<HangPaymentInfo>) (List) JsonUtil.getInstance().fromJson(payMethodName, listType)) {
                list.add(toPayment(info));
            }
        } else {
            SdkTicketPayment payment = new SdkTicketPayment();
            if (payMethodName.equalsIgnoreCase("Cash")) {
                payment.setPayMethod("\u8d27\u5230\u4ed8\u6b3e");
                payment.setPayMethodCode(6);
            } else if (payMethodName.equalsIgnoreCase("CustomerBalance")) {
                payment.setPayMethod("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
                payment.setPayMethodCode(7);
            } else if (!payMethodName.equalsIgnoreCase("AliPay") && !payMethodName.equalsIgnoreCase("FastAliPay")) {
                if (payMethodName.equalsIgnoreCase("Wxpay")) {
                    payment.setPayMethod("\u7f51\u5e97\u5fae\u4fe1");
                    payment.setPayMethodCode(17);
                } else {
                    payment.setPayMethod(payMethodName);
                    payment.setPayMethodCode(-20000);
                }
            } else {
                payment.setPayMethod("\u7f51\u5e97\u652f\u4ed8\u5b9d");
                payment.setPayMethodCode(8);
            }
            payment.setAmount(amount);
            list.add(payment);
        }
        return list;
    }

    /**
     * Copies the code, order numbers and amount. The label is fixed for codes -20000, 17, 6, 7 and
     * 8, the same labels parseHangPayments uses. Other codes take the display name and name from
     * PayMethodUtil, and fall back to the same label as -20000 when the code is unknown.
     */
    private static SdkTicketPayment toPayment(HangPaymentInfo info) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(info.getPayMethodCode());
        payment.setLocalOrderNo(info.getLocalOrderNo());
        payment.setAmount(info.getPayAmount());
        payment.setExternalOrderNo(info.getExternalOrderNo());
        int payMethodCode = info.getPayMethodCode();
        if (payMethodCode != -20000) {
            if (payMethodCode != 17) {
                if (payMethodCode != 6) {
                    if (payMethodCode != 7) {
                        if (payMethodCode != 8) {
                            SdkCustomerPayMethod method = PayMethodUtil.findByCode(info.getPayMethodCode());
                            if (method == null) {
                                payment.setPayMethod("\u5728\u7ebf\u652f\u4ed8");
                            } else {
                                payment.setPayMethod(method.getDisplayName());
                                payment.setName(method.getName());
                            }
                        } else {
                            payment.setPayMethod("\u7f51\u5e97\u652f\u4ed8\u5b9d");
                        }
                    } else {
                        payment.setPayMethod("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
                    }
                } else {
                    payment.setPayMethod("\u8d27\u5230\u4ed8\u6b3e");
                }
            } else {
                payment.setPayMethod("\u7f51\u5e97\u5fae\u4fe1");
            }
        } else {
            payment.setPayMethod("\u5728\u7ebf\u652f\u4ed8");
        }
        return payment;
    }

    /**
     * Stores the ticket in state 15 before payment is confirmed, once per instance; a second call
     * reports an error. If the ticket cannot be saved, the error is reported and
     * clearCurrentTicket undoes the local changes, including the pass product counts. Otherwise
     * the punch coupon is stored with send state 3, the used coupons and third-party payments are
     * saved, and success is reported. Nothing is printed or uploaded until saveLocalOrder commits
     * the ticket.
     */
    public synchronized void preSave(ResultCallback callback) {
        if (preSaved) {
            callback.error(ManagerApp.getContext().getString(R.string.can_not_pre_save));
            return;
        }
        preSaved = true;
        SdkLogger.getInstance().info("\u9884\u4fdd\u5b58\u8ba2\u5355 ticketUid = " + ticketUid);
        createTicket(true);
        if (!TicketSaver.saveTicket(ticket, ticketItems, ticketExt)) {
            callback.error(ManagerApp.getContext().getString(R.string.database_cannot_be_inserted));
            clearCurrentTicket();
            return;
        }
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            saveCreateCoupon(discountResult.getPunchCoupon(), 3);
            ArrayList<TicketUsedCoupon> usedCoupons = getUsedCoupons();
            ticket.setTicketUsedCoupons(usedCoupons);
            UsedCouponDao.getInstance().insertCoupons(usedCoupons);
        }
        saveThirdPartyPayments();
        callback.success();
    }

    /**
     * The first guider becomes the main guider. The sale guider list is built from the whole list,
     * even when it is empty.
     */
    public void setGuiders(List<SdkGuider> list) {
        if (ListUtil.isNotEmpty(list)) {
            guider = list.get(0);
        }
        saleGuiders = SaleGuiderUtil.toSaleGuiders(list);
    }

    public synchronized void saveLocalOrder() {
        saveLocalOrder(false);
    }

    /**
     * Saves the checkout once per instance; later calls return at once until setSaved(false) or
     * clearCurrentTicket. A ticket found in state 15 is committed, and any other ticket is built
     * and saved now. Tickets without customer payment are printed and uploaded at once. Tickets
     * with customer payment stay in state 12, where customerTicketsCommit picks them up. In the
     * end the selling state is reset.
     */
    public synchronized void saveLocalOrder(boolean needDelay) {
        if (this.saved) {
            return;
        }
        this.saved = true;
        List<Long> sameIds = new ArrayList<>();
        List<Long> receiptUids = new ArrayList<>();
        if (ListUtil.isNotEmpty(RamStatic.sellingMrg.hangReceiptList)) {
            for (HangReceipt receipt : RamStatic.sellingMrg.hangReceiptList) {
                // Same ids and uids of the hang receipts being checked out, each kept once. The
                // same ids are used for the delete request sent at the end.
                if (!sameIds.contains(receipt.getSameId())) {
                    sameIds.add(Long.valueOf(receipt.getSameId()));
                }
                if (!receiptUids.contains(receipt.getUid())) {
                    receiptUids.add(Long.valueOf(receipt.getUid()));
                }
            }
        }
        PrintDayNoTable printDayNoTable = PrintDayNoTable.INSTANCE;
        List<PrintDayNo> printDayNos = printDayNoTable.getList(receiptUids);
        // The first print day number found for these hang receipts is moved to this ticket.
        if (ListUtil.isNotEmpty(printDayNos)) {
            PrintDayNo no = printDayNos.get(0);
            no.setTicketUid(ticketUid);
            printDayNoTable.update(no);
        }
        // a ticket in state 15 was pre-saved and is now committed
        if (TicketDao.getInstance().exists(ticketUid, 15)) {
            // preSave already built the summary through createTicket, so only a commit on an
            // instance that did not pre-save builds it here.
            if (!preSaved) {
                buildCashCouponPaySummary();
            }
            if (ticket.getCashCouponPaySummary() != null) {
                TicketDao.getInstance().updateCashCouponPaySummary(ticketUid, ticket.getCashCouponPaySummary());
            }
            if (localOrderNo != null || externalOrderNo != null || !TextUtils.isEmpty(remark)) {
                TicketDao.getInstance().updateOrderInfo(ticketUid, localOrderNo, externalOrderNo, remark);
            }
            if (onlinePayment != null) {
                PaymentDao.getInstance().insertPayment(onlinePayment, sn);
            }
            SdkLogger.getInstance().info("\u9884\u4fdd\u5b58\u8ba2\u5355\u6b63\u5f0f\u63d0\u4ea4 saveLocalOrder ticketUid = " + ticketUid);
            // Without customer payment and without waiting for a direct upload, a ticket is
            // printed and uploaded now. The one exception is a specific build flavor with a
            // third-party order, which only stores state 14. Every other case stores state 12 and
            // only marks the order complete.
            if (!hasCustomerPay && !isWaitDirectUpload) {
                if (AppSettings.flavor.equals("liangpin") && sellingData.thirdOrder != null) {
                    ticket.setSentState(14);
                    TicketDao.getInstance().updateSentState(ticketUid, 14, 0);
                    TicketSaver.saveTicket(ticket, ticketItems, ticketExt);
                } else {
                    TicketDao.getInstance().updateSentState(ticketUid, 1, 0);
                    updateAndPrint();
                    saveThirdPartyPayments();
                    completeAndUpload(needDelay);
                }
            } else {
                ticket.setSentState(12);
                TicketDao.getInstance().updateSentState(ticketUid, 12, 0);
                OrderStateSync.completeOrder(ticket.getSdkTicket().getSn(), products);
            }
        } else {
            SdkLogger.getInstance().info("\u4fdd\u5b58\u8ba2\u5355 saveLocalOrder ticketUid = " + ticketUid);
            // The ticket is built in normal mode here, so createTicketData gives sent state 10 or
            // 1 rather than 15.
            createTicket(false);
            ArrayList<TicketUsedCoupon> usedCoupons = getUsedCoupons();
            ticket.setTicketUsedCoupons(usedCoupons);
            SdkLogger.getInstance().info("hasCustomerPay = " + hasCustomerPay + "isWaitDirectUpload = " + isWaitDirectUpload);
            UsedCouponDao.getInstance().insertCoupons(usedCoupons);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                if (AppSettings.flavor.equals("liangpin") && sellingData.thirdOrder != null) {
                    ticket.setSentState(14);
                    TicketSaver.saveTicket(ticket, ticketItems, ticketExt);
                } else {
                    TicketSaver.saveTicket(ticket, ticketItems, ticketExt);
                    updateAndPrint();
                    saveThirdPartyPayments();
                    completeAndUpload(needDelay);
                }
            } else {
                // With payResultCode 1 the state 10 from createTicketData is kept. updateAndPrint
                // only works when payResultCode is 0, so here the third-party payments and the
                // punch coupon come from saveThirdPartyPayments.
                if (payResultCode != 1) {
                    ticket.setSentState(12);
                }
                TicketSaver.saveTicket(ticket, ticketItems, ticketExt);
                if (payResultCode == 1) {
                    hasCustomerPay = false;
                    updateAndPrint();
                    saveThirdPartyPayments();
                }
                OrderStateSync.completeOrder(ticket.getSdkTicket().getSn(), products);
            }
        }
        // Listeners are told about the save, and the shared selling state is reset, on every path,
        // including the ones that only stored state 12 or 14.
        TicketHelper.notifyTicketSaved();
        TicketHelper.resetSellingState();
        // For industry type 1 with a hang receipt, the merged hang receipts are deleted through
        // HangClient, marked as not needing a kitchen print.
        if (AppSettings.industryType == 1 && RamStatic.sellingMrg.isHangReceipt) {
            VallaDorDel del = new VallaDorDel();
            del.setIsNotKitchenPrint(true);
            del.setDeleteReceiptUids(sameIds);
            HangClient.send(del);
        }
    }

    /**
     * Keeps a clone of the member together with the money and point figures for the ticket.
     * customer must be non-null; if cloning fails, the previous customer stays. customerPoint also
     * decides the item discount of products that disable discounts, and any point use marks the
     * ticket as paid by the customer in createTicket.
     */
    public void setCustomerInfo(SdkCustomer customer, BigDecimal customerMoney, BigDecimal customerPoint, BigDecimal usedPoint, BigDecimal appliedMoneyFromCustomerPoint) {
        try {
            this.customer = (SdkCustomer) customer.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.customerMoney = customerMoney;
        this.customerPoint = customerPoint;
        this.usedPoint = usedPoint;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
        Logger2.info("XXXXXXX222 customerPoint = " + customerPoint);
        Logger2.info("XXXXXXX222 appliedMoneyFromCustomerPoint = " + appliedMoneyFromCustomerPoint);
    }

    /**
     * Undoes a built or saved ticket; without a ticket it does nothing. It gives back pass product
     * uses (quantity added on sales, subtracted on refunds), drops queued prints, and deletes the
     * ticket, payments, prepaid card costs, ext data and used coupons. It then logs operation 9
     * and resets ticket, saved, customer and the product list.
     */
    public void clearCurrentTicket() {
        if (ticket != null) {
            SdkLogger logger = SdkLogger.getInstance();
            int hasOldOnlinePay = 1;
            logger.logText("\u5220\u9664\u5f53\u524d\u8ba2\u5355 clearCurrentTicket ticketUid = " + ticket.getSdkTicket().getUid());
            SdkCustomer currentCustomer = customer;
            if (currentCustomer != null && currentCustomer.getUid() != 0L) {
                for (Product product : products) {
                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        CustomerPassProductDao customerPassProductTable = CustomerPassProductDao.getInstance();
                        List<SyncCustomerPassProduct> list = customerPassProductTable.query("uid=?",
                                new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                        if (ListUtil.isNotEmpty(list)) {
                            SyncCustomerPassProduct customerPassProduct = list.get(0);
                            int usedTimes = product.getQty().intValue();
                            int availableTimes = customerPassProduct.getAvailableTimes();
                            customerPassProduct.setAvailableTimes(!isRefund ? availableTimes + usedTimes : availableTimes - usedTimes);
                            customerPassProductTable.updateProduct(customerPassProduct);
                        }
                    }
                }
            }
            pendingPrintJobs.clear();
            TicketDao.getInstance().delete(ticket);
            PaymentDao.getInstance().deleteBySn(ticket.getSdkTicket().getSn());
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                PrepaidCardCostTable.getInstance().deleteBySn(ticket.getSdkTicket().getSn());
            }
            TicketExtTable.getInstance().deleteByTicketUid(ticket.getSdkTicket().getUid());
            UsedCouponDao.getInstance().deleteByTicketUid(ticket.getSdkTicket().getUid());
            TicketOperationLog.log(ticket, 9);
            Iterator<SdkTicketPayment> iterator = ticket.getSdkTicketpayments().iterator();
            // Stops at the first payment flagged as an old online payment. Only then does the
            // selling manager get a new ticket uid: the one derived from the web order number, or
            // a freshly generated id.
            do {
                if (!iterator.hasNext()) {
                    hasOldOnlinePay = 0;
                    break;
                }
            } while (!iterator.next().isOldOnlinePay());
            if (hasOldOnlinePay != 0) {
                if (!TextUtils.isEmpty(webOrderNo)) {
                    RamStatic.sellingMrg.ticketUid = OrderUtil.toOrderUid(webOrderNo);
                } else {
                    RamStatic.sellingMrg.ticketUid = AmountUtils.generateLongId();
                }
            }
            ticket = null;
            saved = false;
            customer = null;
            products.clear();
        }
    }

    /**
     * Uploads the stored rows in the given sent state and reports through callback. Without a
     * network, or with no matching rows, the local ticket is cleared and an error is reported
     * before any request is made. The request allows 15000 ms per attempt, 7 retries and no
     * backoff growth. Any failure that isIgnorableError does not accept also clears the local
     * ticket, so the sale must be rung up again.
     */
    public void commitTicket(TicketCommitCallback callback, int sentState, String tag) {
        if (!NetworkState.isConnected()) {
            clearCurrentTicket();
            callback.error("\u7f51\u7edc\u5f02\u5e38");
            SdkLogger.getInstance().info(tag, " \u7f51\u7edc\u5f02\u5e38\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        String url = ApiConfig.ticketAddUrl;
        Map<String, Object> map = new HashMap<>();
        List ticketAdds = TicketDao.getInstance().queryTicketAdds(this.ticketUid, sentState);
        if (ListUtil.isEmpty(ticketAdds)) {
            clearCurrentTicket();
            callback.error("\u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket");
            SdkLogger.getInstance().info(tag, " \u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        TicketSaver.prepareUpload(ticketAdds);
        map.put("tickets", ticketAdds);
        map.putAll(ApiConfig.commonParams);
        DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 7, 0.0F);
        ApiClient.post(url, null, ManagerApp.getContext(), map, null, null, policy, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                // An ignorable failure counts as uploaded: rows get state 0, third-party payments
                // are saved and success is reported.
                if (CheckoutTicket.isIgnorableError(data.getAllErrorMessage())) {
                    for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                        TicketDao.getInstance().updateUploadState(add, 0, 0);
                    }
                    CheckoutTicket.this.saveThirdPartyPayments();
                    callback.success();
                } else {
                    CheckoutTicket.this.clearCurrentTicket();
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    callback.error(volleyErrorMessage);
                    SdkLogger.getInstance().info(tag, " ticketAdd\u51fa\u9519\uff0c\u6e05\u7a7a\u5355\u636e:", volleyErrorMessage);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                Integer errorCode = data.getErrorCode();
                int state = 1;
                // A response is accepted when it succeeded, when its error is ignorable, or when
                // it carries error code 9010. Code 9010 leaves the rows in state 1, and the other
                // cases set state 0.
                if (errorCode != null && errorCode.intValue() == 9010 || data.isSuccess()
                        || CheckoutTicket.isIgnorableError(data.getAllErrorMessage())) {
                    if (errorCode == null || errorCode.intValue() != 9010) {
                        state = 0;
                    }
                    for (SdkTicketAdd add : (List<SdkTicketAdd>) ticketAdds) {
                        TicketDao.getInstance().updateUploadState(add, state, 0);
                        if (data.getResult() != null) {
                            try {
                                CustomerBalanceUsedLogData logData = JsonUtil.getInstance()
                                        .fromJson(data.getRawJson().get("data").toString(),
                                        CustomerBalanceUsedLogData.class);
                                if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                        && ((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                        .get(0)).getTicketUid() == add.getUid()) {
                                    TicketDao.getInstance().updateBalanceUsedLog(((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                            .get(0)).getTicketUid(), data.getRawJson().get("data").toString());
                                    CheckoutTicket.this.ticket.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                }
                            } catch (Exception e) {
                                Logger2.debug("ticek/add: ", e.getMessage());
                            }
                        }
                    }
                    CheckoutTicket.this.saveThirdPartyPayments();
                    callback.success();
                } else {
                    CheckoutTicket.this.clearCurrentTicket();
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    callback.error(volleyErrorMessage);
                    SdkLogger.getInstance().info(tag, " ticketAdd\u5931\u8d25\uff0c\u6e05\u7a7a\u5355\u636e:", volleyErrorMessage);
                }
            }
        });
    }

    /**
     * Builds the ticket item for one product and writes the new item uid back to the product. The
     * discount is the product's own item discount when set; otherwise the promotion discount,
     * unless the product disables discounts. Such products keep 100 unless customer points are
     * positive. Attributes are expanded to one copy per selected unit, and the item and attribute
     * sums of this instance grow. product.getDiscountTypes() must be non-null, since it is
     * iterated without a check.
     */
    public SdkTicketItem createTicketItem(Product product, BigDecimal defaultDiscount) {
        SdkProduct sdkProduct = product.getSdkProduct();
        long itemUid = AmountUtils.generateLongId();
        SdkTicketItem item = new SdkTicketItem(itemUid);
        product.setTicketItemUid(itemUid);
        if (product.getIsHotpotBase()) {
            SelfserviceExtData data = new SelfserviceExtData();
            data.setIsHotpotBaseProduct(product.getIsHotpotBase());
            data.setHotpotType(product.getHotpotType());
            item.setSelfServiceOrderExtData(JsonUtil.getInstance().toJson(data));
        }
        item.setBuyPrice(sdkProduct.getBuyPrice());
        BigDecimal fullDiscount = AmountUtils.HUNDRED;
        item.setCustomerDiscount(fullDiscount);
        item.setCustomerPrice(sdkProduct.getCustomerPrice());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        if (product.getTickeItemDiscount() != null) {
            item.setDiscount(product.getTickeItemDiscount());
        } else if (!product.getSdkProduct().isDisableDiscountProduct()) {
            item.setDiscount(product.getPromotionDiscount());
        } else {
            BigDecimal point = this.customerPoint;
            if (point != null && point.compareTo(BigDecimal.ZERO) > 0) {
                item.setDiscount(product.getPromotionDiscount());
            } else {
                item.setDiscount(fullDiscount);
            }
        }
        item.setIsCustomerDiscount(sdkProduct.getIsCustomerDiscount());
        item.setName(sdkProduct.getName());
        item.setSdkProduct(sdkProduct);
        item.setSellPrice(sdkProduct.getSellPrice());
        BigDecimal itemAmount = product.getAmount();
        BigDecimal attributeAmount = BigDecimal.ZERO;
        List<SdkProductAttribute> tags = product.getTags();
        List<SdkProductAttribute> attributes = new ArrayList<>();
        if (tags != null && tags.size() > 0) {
            for (SdkProductAttribute attribute : tags) {
                // Each selected unit adds its value times the product quantity. Example: value 2,
                // three selected and quantity 2 give three copies of one unit each and an
                // attribute amount of 12.
                for (int i = 0; i < attribute.getSelectedQty(); i++) {
                    SdkProductAttribute attributeCopy = attribute.deepCopy();
                    attributeCopy.setSelectedQty(1);
                    attributes.add(attributeCopy);
                    attributeAmount = attributeAmount.add(new BigDecimal(attribute.getAttributeValue()).multiply(product.getQty()));
                }
            }
        }
        attributeAmountSum = attributeAmountSum.add(attributeAmount);
        itemAmountSum = itemAmountSum.add(itemAmount).add(attributeAmount);
        item.setTotalAmount(itemAmount);
        product.setAmount(itemAmount);
        BigDecimal cost = sdkProduct.getBuyPrice().multiply(product.getQty());
        // No-code products get zero profit. Others get amount minus buy price times quantity.
        item.setTotalProfit(product.getIsNoCode() ? BigDecimal.ZERO : itemAmount.subtract(cost));
        long promotionUid = product.getPromotionUid();
        // A promotion uid of 0 gets an empty rule with uid 0. A uid with no stored rule leaves the
        // item's rule unset.
        if (promotionUid != 0L) {
            ArrayList<SdkPromotionRule> rules = promotionRuleTable.query("uid=?", new String[]{"" + promotionUid});
            if (rules.size() > 0) {
                item.setSdkPromotionRule(rules.get(0));
            }
        } else {
            item.setSdkPromotionRule(new SdkPromotionRule(0L));
        }
        item.setQuantity(product.getQty());
        item.setProductAttribute1(sdkProduct.getAttribute1());
        item.setProductAttribute2(sdkProduct.getAttribute2());
        item.setRemarks(product.getRemarks());
        item.setGiveReason(product.getGiftReason());
        item.setSdkProductAttributes(attributes);
        item.setProductPackageOption(product.getPackageOption());
        // A price change stamps the operation time, appends its remark after "; ", and also
        // becomes the give reason, replacing the gift reason set above.
        if (!StringUtil2.isEmpty(product.getChangePriceRemarks())) {
            item.setOperateDiscountDatetime(DateUtil.getCurrentDateTime());
            if (!StringUtil2.isEmpty(item.getRemarks())) {
                item.setRemarks(item.getRemarks() + "; " + product.getChangePriceRemarks());
            } else {
                item.setRemarks(product.getChangePriceRemarks());
            }
            item.setGiveReason(product.getChangePriceRemarks());
        }
        List<String> discountTypeNames = new ArrayList<>();
        for (DiscountType type : discountTypes) {
            if (type != null) {
                discountTypeNames.add(type.name());
            }
        }
        item.setDiscountTypes(discountTypeNames);
        item.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());
        item.setKitchenOrderItemUid(product.getHangItemUid());
        item.setTaxFee(product.getTaxFee());
        item.setServiceFee(product.getServiceFee());
        item.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        item.setDiscountDetails(product.getDiscountDetails());
        item.setPromotionPassProductUid(product.getPromotionPassProductUid());
        item.setProductionDate(sdkProduct.getProductionDate());
        item.setShelfLife(sdkProduct.getShelfLife());
        item.setSdkSaleGuiders(SaleGuiderUtil.toItemSaleGuiders(product.getSdkGuiders(), product));
        item.setPackageUid(product.getPackageUid());
        // Reminders and cycle products are added only in selling mode 1 for service industries.
        // Reminders also need a member.
        if (RamStatic.sellingMrg.mode == 1 && AppSettings.isServiceIndustry() && customer != null) {
            addNextConsumptionReminders(product, item);
        }
        if (RamStatic.sellingMrg.mode == 1 && AppSettings.isServiceIndustry()) {
            item.setSdkTicketCycleProduct(sdkProduct.getSdkTicketCycleProduct(datetime));
        }
        item.setMatchSceneMarketingRuleList(product.getMatchSceneMarketingRuleList());
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null && discountResult.getDiscountOptimization() != null) {
            SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems = sellingData.discountResult.getDiscountOptimization()
                    .getSceneMarketingRuleMatchedBasketItems();
            if (sceneMarketingRuleMatchedBasketItems != null) {
                // Every scene marketing rule whose matched basket items include this product uid
                // is added once, unless the list already holds an equal rule.
                for (SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem resultItem : sceneMarketingRuleMatchedBasketItems.getItems()) {
                    for (BasketItem basketItem : resultItem.getBasketItems()) {
                        if (basketItem.getProductUid() == sdkProduct.getUid()) {
                            MatchSceneMarketingRule rule = new MatchSceneMarketingRule();
                            rule.setRuleUid(resultItem.getSceneMarketingRule().getUid());
                            rule.setRuleUserId(resultItem.getSceneMarketingRule().getUserId());
                            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = item.getMatchSceneMarketingRuleList();
                            if (matchSceneMarketingRuleList == null) {
                                matchSceneMarketingRuleList = new ArrayList<>(4);
                                item.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                            }
                            if (!matchSceneMarketingRuleList.contains(rule)) {
                                matchSceneMarketingRuleList.add(rule);
                            }
                        }
                    }
                }
            }
        }
        item.setProductOrderItemId(product.getProductOrderItemId());
        // A single product sn is set first. A non-empty sn list then replaces it with all of its
        // sns.
        if (StringUtil2.isNotEmpty(product.getProductSn())) {
            List<String> productSns = new ArrayList<>();
            productSns.add(product.getProductSn());
            item.setProductSns(productSns);
        }
        if (ListUtil.isNotEmpty(product.getProductSnList())) {
            List<String> productSns = new ArrayList<>();
            for (SyncProductSN productSn : product.getProductSnList()) {
                productSns.add(productSn.getSn());
                item.setProductSns(productSns);
            }
        }
        item.setProductExtPrice(product.getProductExtPrice());
        item.setOriginalTicketItemUid(product.getOriginalTicketItemUid());
        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCost> batchCosts = new ArrayList<>();
            for (SdkProductBatch batch : product.getProductBatches()) {
                // Only batches with a positive quantity become batch costs, and the quantity is
                // stored as the cost.
                if (batch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    ProductBatchCost batchCost = new ProductBatchCost();
                    batchCost.setBatchNo(batch.getProductBatch().getBatchNo());
                    batchCost.setBatchUid(batch.getProductBatch().getUid());
                    batchCost.setCost(batch.getQty());
                    batchCost.setProductUid(product.getSdkProduct().getUid());
                    batchCosts.add(batchCost);
                }
            }
            item.setBatchCosts(batchCosts);
        }
        item.setProductTraceAbilityCodes(product.getTraceCodeList());
        // A product is flagged as newly added when it was created no more than newlyProductDays
        // days ago. If the date cannot be parsed, the fallback of 99999 days keeps the flag off.
        if (AppSettings.newlyProductDays > 0 && sdkProduct.getNewlyState() == 1 && sdkProduct.getCreatedDatetime() != null) {
            String createdDate = sdkProduct.getCreatedDatetime().substring(0, 10);
            int days;
            try {
                days = DateUtil.getDaysBetween(createdDate, DateUtil.getTodayDate());
            } catch (ParseException e) {
                e.printStackTrace();
                days = 99999;
            }
            if (days <= AppSettings.newlyProductDays) {
                item.setIsNewlyProduct(1);
            }
        }
        item.setDiscountedSellPrice(product.getDiscountedSellPrice());
        item.setSellAmount(product.getSellAmount());
        item.setCaseProductDiningMode(product.getSdkProduct().getCaseProductDiningMode());
        item.setGroupUId(product.getGroupUid());
        item.setGroupBatchUId(product.getGroupBatchUId());
        item.setTicketItemPackage(product.getTicketItemPackage());
        item.setTicketItemStandardPackage(product.getTicketItemStandardPackage());
        item.setIsNoCode(product.getIsNoCode() ? 1 : 0);
        if (!TextUtils.isEmpty(product.getScaleBarCode())) {
            List<String> weighSns = new ArrayList<>();
            weighSns.add(product.getScaleBarCode());
            item.setTagWeighLogSns(weighSns);
        }
        Map<Long, List<String>> epcMap = rfidCardEpcs;
        if (epcMap != null) {
            List<String> epcs = epcMap.get(product.getSdkProduct().getUid());
            if (ListUtil.isNotEmpty(epcs)) {
                item.setRfidCardEpcs(epcs);
            }
        }
        item.setCashierUid(product.getCashierUid());
        return item;
    }

    /**
     * Uploads the rows left in state 12, the state saveLocalOrder gives tickets that carry
     * customer payment.
     */
    public void customerTicketsCommit(TicketCommitCallback callback) {
        commitTicket(callback, 12, "customerTicketsCommit");
    }

    /**
     * Finishes a sale once per instance, and only when payResultCode is 0. It saves the cashier
     * receipt data, updates stock, handles the punch coupon, inserts the third-party payments and
     * queues the receipts. Then, unless one of several early returns applies, it sends the kitchen
     * or KDS orders and the TV mark.
     */
    public void updateAndPrint() {
        SdkLogger.getInstance().info("\u6536\u94f6\u5b8c\u6210updateAndPrint:", printed, "--payResultCode:", payResultCode);
        if (!printed && payResultCode == 0) {
            SdkLogger.getInstance().info("\u6536\u94f6\u5b8c\u6210updateAndPrint");
            printed = true;
            BigDecimal receiptChange = changePay.add(BigDecimal.ZERO);
            if (AppSettings.mergePassProductPrint && ListUtil.isNotEmpty(prepaidCardCosts)) {
                BigDecimal prepaidAmount = BigDecimal.ZERO;
                for (PrepaidCardCost cost : prepaidCardCosts) {
                    prepaidAmount = prepaidAmount.add(cost.getAmount());
                }
                receiptChange.subtract(prepaidAmount);
            }
            BigDecimal totalAmount = ticket.getSdkTicket().getTotalAmount();
            RamStatic.cashierData.saveReceiptData(false, isRefund, totalAmount, payments, webOrderNo, taxFee, serviceFee, toPromotionPassProductData(products), ticket.getSdkTicket().getUid(), webOrderSource, surchargeAmount);
            // The stock flag is true for sales and false for refunds.
            TicketSaver.updateStock(products, !isRefund);
            DiscountResult discountResult;
            Coupon punchCoupon;
            // The punch coupon is handled only for sales that are not online orders, not skipped
            // and have a discount result. When it is shown on the client display, it is handed
            // over there and the receipt prints no coupon. Otherwise it is stored with send state
            // 0 and printed on the receipt.
            if (!isRefund && !skipPunchCoupon && !this.isOnlineOrder && (discountResult = sellingData.discountResult) != null) {
                punchCoupon = discountResult.getPunchCoupon();
                Logger2.info("GGGGGGG saveLocalOrder coupon = " + punchCoupon);
                if (punchCoupon != null) {
                    if (AppSettings.showCouponOnClientDisplay) {
                        RamStatic.PunchCouponInfo couponInfo = RamStatic.punchCouponInfo;
                        couponInfo.coupon = punchCoupon;
                        couponInfo.ticketUid = ticket.getSdkTicket().getUid();
                        RamStatic.PunchCouponInfo sameCouponInfo = RamStatic.punchCouponInfo;
                        SdkCustomer loginMember = sellingData.customer;
                        sameCouponInfo.customerUid = loginMember == null ? 0L : loginMember.getUid();
                        ClientDisplayEvent event = new ClientDisplayEvent(12);
                        BusProvider.getInstance().post(event);
                        ClientDisplay.post(event);
                        punchCoupon = null;
                    } else {
                        saveCreateCoupon(punchCoupon, 0);
                    }
                    Logger2.info("GGGGGGG has coupon");
                }
            } else {
                punchCoupon = null;
            }
            List<SdkThirdPartyPayment> list = thirdPartyPayments;
            if (list != null && list.size() > 0) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(ticket.getSdkTicket().getSn());
                    if (!isRefund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insert(payment);
                }
            }
            CashierData.saveCashierData();
            PrinterManager printerManager = PrinterManager.getInstance();
            SdkLogger.getInstance().info("\u662f\u5426\u9700\u8981\u6253\u5370 = " + needPrint);
            printReceipt: {
                if (!needPrint) {
                    // without a receipt the cash drawer still opens for cash payments
                    Iterator<SdkTicketPayment> iterator = payments.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break printReceipt;
                        }
                    } while (iterator.next().getPayMethodCode().intValue() != 1);
                    printerManager.addJob(NullPrinter.getInstance());
                } else {
                    // Queued pass product receipts are printed before the main receipt and then
                    // cleared, so a second run prints them once only.
                    if (ListUtil.isNotEmpty(pendingPrintJobs)) {
                        for (BaseTicketJob job : pendingPrintJobs) {
                            printerManager.addJob(job);
                        }
                        pendingPrintJobs.clear();
                    }
                    // Industry type 4 with category printing on sends one receipt per category
                    // printer, listing only that printer's products. Each comma-separated printer
                    // uid must parse as a long. A product linked to several printers appears on
                    // each.
                    if (AppSettings.industryType == 4 && OptionsStore.getStringOrDefault("catePrintEnabled", "0").equals("1")) {
                        CateDao cateTable = CateDao.getInstance();
                        Map map = new HashMap<>();
                        for (Product product : products) {
                            List cates = cateTable.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                            if (cates.size() > 0) {
                                for (SyncCate cate : (List<SyncCate>) cates) {
                                    String printerUids = cate.getPrinterUids();
                                    if (printerUids != null && !printerUids.equals("")) {
                                        String[] uids = printerUids.split(",");
                                        for (String uid : uids) {
                                            Long printerUid = Long.parseLong(uid);
                                            List printerProducts = (List) map.get(printerUid);
                                            if (printerProducts == null) {
                                                printerProducts = new ArrayList<>(5);
                                            }
                                            printerProducts.add(product);
                                            map.put(printerUid, printerProducts);
                                        }
                                    }
                                }
                            }
                        }
                        // Printer uids not found in PrintConfig.userPrinters get no job.
                        for (Long printerUid : (Set<Long>) map.keySet()) {
                            List printerProducts = (List) map.get(printerUid);
                            if (printerProducts != null && printerProducts.size() != 0) {
                                for (LocalUserPrinter printer : PrintConfig.userPrinters) {
                                    if (printer.getSyncUserPrinter().getUid() == printerUid.longValue()) {
                                        printerManager.addJob(new ReceiptJob(ticket, printerProducts, 0, punchCoupon, printer.getSyncUserPrinter().getName()));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if ("\u9488\u5f0f\u57fa\u7840\u6a21\u677f".equals(AppSettings.ticketTemplateName)) {
                        printerManager.addJob(new DotMatrixReceiptJob(ticket, products));
                    } else if (AppSettings.kdsVersion == 2) {
                        KdsPrinter.printTicket(ticket, ticketItems, 0);
                    } else {
                        ReceiptJob receiptJob = new ReceiptJob(ticket, products, 0, punchCoupon);
                        receiptJob.setReceiptOption(sellingMrg.receiptOption);
                        receiptJob.setPrintDetail(printDetail);
                        receiptJob.needEndCut = !noEndCut;
                        printerManager.addJob(receiptJob);
                    }
                }
            }
            // Hang receipts, and reversed, imported or refund tickets (unless
            // kitchenPrintForRefund is on), skip the kitchen step. So do tickets with
            // skipKitchenPrint.
            if (isHangReceipt) {
                return;
            }
            boolean reversed = isReversed;
            if ((reversed || isImported || isRefund) && !AppSettings.kitchenPrintForRefund) {
                return;
            }
            if (skipKitchenPrint) {
                return;
            }
            // Refunds pass a fixed negative kitchen flag and refund flag 1; sales pass 0 for both.
            int refundFlag = isRefund ? 1 : 0;
            int kitchenFlag;
            if (refundFlag != 0) {
                kitchenFlag = -164133;
            } else {
                kitchenFlag = 0;
            }
            // Online sales skip kitchen printing; online tickets reach the kitchen only when
            // reversed or refunded.
            if (this.isOnlineOrder && !reversed && refundFlag == 0) {
                return;
            }
            // On a host client, a ticket without a delivery type is marked CURRENT before KDS or
            // kitchen output. Afterwards a query notice with the ticket uid is forwarded to the
            // host.
            if (AppSettings.isHostClient) {
                if (deliveryType == SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
                    ticket.getSdkTicket()
                            .setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                }
                if (AppSettings.kdsVersion > 0) {
                    KdsPrinter.sendOrder(new KdsOrderBuilder().build(sellingData, 0L, 0L), 0, 0, null, ticket.getMarkNO());
                    KdsPrinter.sendItems(ticket, ticketItems, false);
                } else {
                    KitchenPrinter.printKitchen(ticket, products, kitchenFlag, refundFlag, null);
                    KitchenPrinter.printLabels(ticket, products, refundFlag);
                }
                ForwardBody body = new ForwardBody(NoticeType.QueryTicktUid.getValue(), ticket.getSdkTicket().getUid());
                ForwardRequest request = new ForwardRequest(JsonUtil.getInstance().toJson(body));
                HostClient.getInstance().forwardRequest(request);
            } else {
                KitchenPrinter.printKitchen(ticket, products, kitchenFlag, refundFlag, null);
                KitchenPrinter.printLabels(ticket, products, refundFlag);
            }
            TvMarkClient.getInstance().send(TvMarkVo.buildByTicket(ticket));
        }
    }

    /**
     * Stores the order numbers from the online pay result. The first payment whose code equals
     * payMethodCode receives the numbers and the coupon fee and becomes onlinePayment. When no
     * payment matches, nothing besides the order numbers changes.
     */
    public void setOnlinePayResult(SdkOnlinePayResult result, int payMethodCode) {
        externalOrderNo = result.getExternalOrderNo();
        localOrderNo = result.getLocalOrderNo();
        if (ListUtil.isNotEmpty(payments)) {
            Iterator<SdkTicketPayment> iterator = payments.iterator();
            SdkTicketPayment payment;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                payment = iterator.next();
            } while (payment.getPayMethodCode() == null || !payment.getPayMethodCode().equals(payMethodCode));
            payment.setLocalOrderNo(result.getLocalOrderNo());
            payment.setExternalOrderNo(result.getExternalOrderNo());
            payment.setCouponFee(result.getCouponFee());
            onlinePayment = payment;
        }
    }

    /**
     * Refund tickets are never marked as self-cashiering, whatever the setting.
     */
    public void setRefund(boolean refund) {
        isRefund = refund;
        if (refund) {
            isSelfCashiering = 0;
        }
    }

    /**
     * Groups the customer's coupons into used-coupon rows for this ticket. It returns null without
     * customer coupons and an empty list without a discount result. Coupons equal under
     * TicketUsedCoupon.equals share one row, whose count goes up. The first of them sets the name
     * and the total discount, summed over every basket item's composites for that promotion coupon
     * uid. Example: two coupons of the same promotion coupon give one row with count 2.
     */
    public ArrayList<TicketUsedCoupon> getUsedCoupons() {
        ArrayList<TicketUsedCoupon> list;
        if (ListUtil.isNotEmpty(sellingData.customerCoupons)) {
            list = new ArrayList<>(sellingData.customerCoupons.size());
            DiscountResult discountResult = sellingData.discountResult;
            if (discountResult != null) {
                List<BasketItem> discountBasketItems = discountResult.getDiscountBasketItems();
                for (CustomerPromotionCoupon coupon : sellingData.customerCoupons) {
                    TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                    usedCoupon.setUid(coupon.getPromotionCouponUid());
                    usedCoupon.setTicketUid(ticketUid);
                    usedCoupon.setType(coupon.getType());
                    int indexOf = list.indexOf(usedCoupon);
                    if (indexOf == -1) {
                        usedCoupon.setName(coupon.getPromotionCoupon().getName());
                        usedCoupon.setCount(1);
                        BigDecimal totalDiscount = BigDecimal.ZERO;
                        if (ListUtil.isNotEmpty(discountBasketItems)) {
                            for (BasketItem item : discountBasketItems) {
                                List<DiscountComposite> composites = item.groupDiscountComposites();
                                if (ListUtil.isNotEmpty(composites)) {
                                    for (DiscountComposite composite : composites) {
                                        Long promotionCouponUid = composite.getPromotionCouponUid();
                                        if (promotionCouponUid != null
                                                && promotionCouponUid.longValue() == coupon.getPromotionCouponUid()) {
                                            totalDiscount = totalDiscount.add(composite.getDiscountMoney());
                                        }
                                    }
                                }
                            }
                        }
                        usedCoupon.setTotalDiscountPrice(totalDiscount);
                        list.add(usedCoupon);
                        continue;
                    }
                    TicketUsedCoupon existing = list.get(indexOf);
                    existing.setCount(existing.getCount() + 1);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * changePay starts equal to amount, and allDiscount and chargeMoney stay zero.
     */
    public CheckoutTicket(long ticketUid, BigDecimal amount, List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        this.amount = amount;
        changePay = amount;
        this.payments = payments;
        isSelfCashiering = AppSettings.selfCashiering;
        hasCustomerPay = false;
    }

    /**
     * Takes every amount explicitly. changePay is the base of the ticket totals and chargeMoney is
     * added to the amount paid.
     */
    public CheckoutTicket(long ticketUid, BigDecimal amount, BigDecimal allDiscount, BigDecimal changePay, BigDecimal chargeMoney, List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.allDiscount = allDiscount;
        this.changePay = changePay;
        this.chargeMoney = chargeMoney;
        this.payments = payments;
        Logger2.info("TicketUtil uid = " + ticketUid + ", amount = " + amount + ", allDiscount = " + allDiscount + ", changePay = " + changePay
                + ", chargeMoney = " + chargeMoney);
        isSelfCashiering = AppSettings.selfCashiering;
        hasCustomerPay = false;
    }

    /**
     * Both coupon payments and the scan payment kind count as coupon payments for the group-buy
     * discount, the coupon discount lines and the cash coupon summary.
     */
    private boolean isCouponPayment(SdkTicketPayment payment) {
        return payment.isCoupon() || payment.isAbcJiaxingScan();
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setNextConsumptionDays(int nextConsumptionDays) {
        this.nextConsumptionDays = nextConsumptionDays;
    }

    public void setReversed(boolean reversed) {
        isReversed = reversed;
    }

    public void setRfidCardEpcs(Map<Long, List<String>> map) {
        rfidCardEpcs = map;
    }

    public void setRounding(BigDecimal decimal) {
        rounding = decimal;
    }

    public void setSaleGuiders(List<SdkSaleGuider> guiders) {
        saleGuiders = guiders;
    }

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> list) {
        restaurantTables = list;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setGuider(SdkGuider sdkGuider) {
        guider = sdkGuider;
    }

    public void setDeliveryType(SdkTicketDeliveryType type) {
        deliveryType = type;
    }

    public void setAllProductHasRefund(Integer integer) {
        allProductHasRefund = integer;
    }

    public void setSelfServiceOrderId(Long id) {
        selfServiceOrderId = id;
    }

    /**
     * Base of the ticket totals. Any group-buy discount is subtracted from it during the next
     * createTicketData.
     */
    public void setChangePay(BigDecimal changePay) {
        this.changePay = changePay;
    }

    public void setSelfServiceOrderIds(Set<Long> set) {
        selfServiceOrderIds = set;
    }

    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> list) {
        selfServiceOrderSimpleInfos = list;
    }

    public void setChargeMoney(BigDecimal chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public void setSellTicketUid(long uid) {
        sellTicketUid = uid;
    }

    public void setCoverChargeOrign(BigDecimal decimal) {
        coverChargeOrign = decimal;
    }

    /**
     * Replaces the selling data read by the build and print steps. sellingMrg stays the global
     * manager.
     */
    public void setSellingData(SellingData data) {
        sellingData = data;
    }

    public void setServiceFee(BigDecimal decimal) {
        serviceFee = decimal;
    }

    /**
     * A non-null value is used as it is, because createTicketData derives points only while this
     * is null.
     */
    public void setCustomerRewardPoint(BigDecimal decimal) {
        customerRewardPoint = decimal;
    }

    public void setServiceFeeOrign(BigDecimal decimal) {
        serviceFeeOrign = decimal;
    }

    public void setDaySeq(String seq) {
        daySeq = seq;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    /**
     * Used unchanged for imported tickets. For other sales it may be replaced by the discount
     * analysis before coupon lines are appended.
     */
    public void setDiscountDetails(List<TicketDiscountDetailDto> list) {
        discountDetails = list;
    }

    /**
     * Replaced by the calculator result whenever a positive code 2 payment is present during
     * createTicket.
     */
    public void setShoppingCardCosts(List<ShoppingCardCost> list) {
        shoppingCardCosts = list;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setSubsidyAmounts(List<SubsidyAmount> subsidyAmounts) {
        this.subsidyAmounts = subsidyAmounts;
    }

    public void setOnlineSn(boolean onlineSn) {
        this.isOnlineSn = onlineSn;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setOnlineOrder(boolean onlineOrder) {
        this.isOnlineOrder = onlineOrder;
    }

    public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
        this.vallaDorTempUids = vallaDorTempUids;
    }

    public void setTaxFee(BigDecimal decimal) {
        taxFee = decimal;
    }

    public void setSkipKitchenPrint(boolean skipKitchenPrint) {
        this.skipKitchenPrint = skipKitchenPrint;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> list) {
        thirdPartyPayments = list;
    }

    /**
     * createTicket may set it back to true, for example for point use, card payments or a pass
     * card payment.
     */
    public void setHasCustomerPay(boolean hasPay) {
        hasCustomerPay = hasPay;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    /**
     * Setting true stops updateAndPrint from doing anything further on this instance.
     */
    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setTicketExtPrintInfo(StringPair ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setTicketGroupUid(long uid) {
        ticketGroupUid = uid;
    }

    public void setHangReceipt(boolean hangReceipt) {
        isHangReceipt = hangReceipt;
    }

    public void setTicketUid(long uid) {
        ticketUid = uid;
    }

    /**
     * Imported tickets skip the empty-basket check, the reward point derivation and the discount
     * analysis, and never reach the kitchen unless kitchenPrintForRefund is on.
     */
    public void setImported(boolean imported) {
        isImported = imported;
    }

    public void setTravelCustomer(MutiCodeToCustomer customer) {
        travelCustomer = customer;
    }

    public void setSplitOrder(boolean splitOrder) {
        isSplitOrder = splitOrder;
    }

    public void setSkipPunchCoupon(boolean skipPunchCoupon) {
        this.skipPunchCoupon = skipPunchCoupon;
    }

    public void setWholeTicketRefund(Integer wholeRefund) {
        wholeTicketRefund = wholeRefund;
    }

    public void setUsePrepareCoupons(@Nullable List<UsePrepareCoupon> list) {
        usePrepareCoupons = list;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setMarkNO(String markNo) {
        markNO = markNo;
    }

    public void setWebOrderNo(String orderNo) {
        webOrderNo = orderNo;
    }

    /**
     * When false, createTicket leaves the ticket and payments as built, without TicketAdjuster.
     */
    public void setNeedAdjust(boolean needAdjust) {
        this.needAdjust = needAdjust;
    }

    public void setExchangeRefund(boolean exchangeRefund) {
        this.isExchangeRefund = exchangeRefund;
    }

    /**
     * Passed to TicketAdjuster.adjust while needAdjust is on.
     */
    public void setStrictAdjust(boolean strictAdjust) {
        this.strictAdjust = strictAdjust;
    }

    public void setPrintDetail(boolean printDetail) {
        this.printDetail = printDetail;
    }

    /**
     * When false, the ticket gets no receipt, only a NullPrinter job if a payment with code 1
     * exists, and no separate pass product receipts.
     */
    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setNotNeedRewardPoint(Integer integer) {
        notNeedRewardPoint = integer;
    }

    public boolean hasCustomerPay() {
        return hasCustomerPay;
    }

    /* The names the payment screens call these under. */
    public boolean isHasCustomerPay() {
        return hasCustomerPay();
    }

    public void setCustomerPoints(SdkCustomer customer, BigDecimal customerMoney, BigDecimal customerPoint, BigDecimal usedPoint, BigDecimal appliedMoneyFromCustomerPoint) {
        setCustomerInfo(customer, customerMoney, customerPoint, usedPoint, appliedMoneyFromCustomerPoint);
    }

    public void commitCustomerTickets(TicketCommitCallback callback) {
        customerTicketsCommit(callback);
    }

    public void finishPaymentAndPrint() {
        updateAndPrint();
    }

    public void saveOrder() {
        saveLocalOrder();
    }

    /**
     * Stored as markNO.
     */
    public void setSpendType(String markNo) {
        setMarkNO(markNo);
    }

    public void setTableList(List<SdkRestaurantTable> list) {
        setRestaurantTables(list);
    }

    public void setRefundMode(boolean refund) {
        setRefund(refund);
    }

    /**
     * The value is stored unchanged as needPrint, so true keeps printing on.
     */
    public void setFlagNotPrint(boolean needPrint) {
        setNeedPrint(needPrint);
    }

    public void setWebOrderSource(String source) {
        webOrderSource = source;
    }

    public void setOtherAmount(BigDecimal decimal) {
        otherAmount = decimal;
    }

    public String getSn() {
        return sn;
    }

    public void setPackageFee(BigDecimal decimal) {
        packageFee = decimal;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * 1 and 0 select the two save flows described at the payResultCode field. Other values disable
     * both the third-party payment save and the printing.
     */
    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    /**
     * Must be non-null before a ticket is built, since the build methods iterate this list and add
     * to it.
     */
    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments;
    }

    public Ticket getTicket() {
        return ticket;
    }

    /**
     * Kept by createTicket, which draws a new sn only while this is null.
     */
    public void setSn(String ticketSn) {
        sn = ticketSn;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    /**
     * The list gets the ticket sn during createTicketData, and clearCurrentTicket deletes the
     * stored costs by that sn.
     */
    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> list) {
        productOrderPackages = list;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    /**
     * createTicketData appends the extra remark and the replenish mark to this field itself.
     */
    public void setRemark(String text) {
        remark = text;
    }
}
