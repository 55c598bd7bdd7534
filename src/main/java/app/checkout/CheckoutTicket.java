/*
 * Builds a sales ticket from the current checkout, stores it in the local database, prints it and
 * uploads it to the ticket-add endpoint. A CheckoutTicket is created with the ticket uid, the
 * amounts and the payment list, and the setters then configure it. preSaveTicket or saveLocalOrder
 * call createTicket, which runs createTicketDataNew and createTicketItemByProduct over the
 * products and then reshapes the payment list. Shared state comes from RamStatic.saleManager, its
 * SellingData (customer, coupons, discount result) and the local DAOs. The printed, preSaved and
 * saved flags let printing, pre-saving and saving run at most once, and clearCurrentTicket deletes
 * the stored rows and gives back pass-product uses when a save or upload fails.
 */
package app.checkout;

import app.selling.SellingManager;
import app.selling.SellingData;
import app.selling.CouponHelper;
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
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.TicketNoDrawerPrint;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.hardware.printer.oject.SaleTicketPrinter;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo;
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
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PersonDebtSubject;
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
import cn.valririo.www.vo.SdkTicketAddItem;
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
import cn.valririo.www.vo.TicketPaymentContent;
import cn.valririo.www.vo.TicketUpdateItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import app.selling.TicketCommitCallback;
import app.selling.OrderSerial;
import app.hostclient.HostClient;

import app.order2.PendingOrderCheckoutHelper;
import app.order2.VallaDorCommandsKt;
import app.selfservice.PendingOrderConverter;
import app.selfservice.StockOccupationSync;

import app.guider.SaleGuiderConverter;

import app.net.ApiConfig;
import app.net.TaskExecutor;
import api.CouponApi;

import app.callback.ApiClient;
import app.callback.ApiCallback;
import app.callback.ResultCallback;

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

import app.weborder.WebOrderHelper;

import app.db.UsedCouponDao;
import app.db.StringPair;
import app.db.PassProductTable;
import app.db.CashierDao;
import app.db.CustomerPassProductDao;
import app.db.PaymentDao;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentTable;
import app.db.TicketDao;
import app.db.TicketExtTable;
import app.db.ProductReminderDao;
import app.db.PrepaidCardCostTable;
import app.db.PrintDayNoTable;
import app.db.CreateCouponDao;
import app.db.InvoiceUserSettingDao;
import app.db.CateDao;
import app.db.CustomerCache;


import app.prefs.VallaDorSync;
import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;
import app.settings.OperateLogger;
import app.prefs.TicketSyncUtil;

import printing.PrintRouter;

import app.log.SdkLogger;
import app.log.PrinterManager;
import app.log.ClientDisplayClient;
import app.log.HangSocketClient;
import app.log.TvMarkFun;

import app.rfid.ProductRfidUtils;
import app.rfid.EpcCache;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.product.area.ProductAreaRuleTable;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

import app.checkout.discount.PendingOrderMerger;
import devicereport.PendingOrderCache;
import app.checkout.discount.ShoppingCardKt;
import app.settings.OptionsStore;

/**
 * 结账票据处理辅助类
 */
public class CheckoutTicket {
    /**
     * Copy of the customer attached to the ticket. createTicket sets it from saleData.customer for
     * sales and setCustomerInfo sets it directly; clearCurrentTicket clears it. When it is null
     * the ticket gets a placeholder customer with uid 0.
     */
    private SdkCustomer sdkCustomer;
    private long pointExchangeRuleUid;
    private List<SdkRestaurantTable> restaurantTables;
    private int pointExchangeQuantity;
    /**
     * The ticket built by createTicket. It is null until preSaveTicket or saveLocalOrder runs, and
     * null again after clearCurrentTicket. Most save, print and upload helpers dereference it, so
     * they must run after createTicket.
     */
    private Ticket soldTicket;
    private Integer notNeedRewardPoint;
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    /**
     * Serial number of the ticket. createTicket or getTicketUpdateItem generate it through
     * OrderSerial only while it is still null, so a value given through setTicketSn is kept.
     * Payment rows inserted in saveLocalOrder are keyed by it.
     */
    private String ticketSn;
    @Nullable
    private List<UsePrepareCoupon> usePrepareCoupons;
    @Nullable
    private List<UsePrepareCouponV2> usePrepareCouponV2s;
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Discount detail rows written to the ticket. A non-empty list supplied through
     * setDiscountDetails stops createTicketDataNew from running its own discount analysis;
     * appointment details, when present, replace the list's contents.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * Free remark for the ticket. createTicketDataNew appends the suffix and the replenish tag to
     * this field in place, so each further build of the same instance appends them again.
     */
    private String remark;
    private BigDecimal presetAmount;
    private String webOrderNo;
    private List<SdkProductOrderPackage> productOrderPackages;
    private MutiCodeToCustomer travelCustomer;
    private long sellTicketUid;
    private String daySeq;
    private long ticketGroupUid;
    /**
     * Maps a product uid to the RFID EPCs sold for it; createTicketItemByProduct copies the
     * matching list onto each item.
     */
    private Map<Long, List<String>> rfidCardEpcMap;
    private Integer allProductHasRefund;
    private BigDecimal rounding;
    private String remarkSuffix;
    private List<Long> userTicketTagUids;
    private String ticketDatetime;
    private Integer isWholeTicketRefund;
    private String reservationTime;
    private String inStoreTime;
    private int melveRelType;
    private String warehouseUserName;
    private long warehouseUserId;
    private TicketUpdateItem ticketUpdateItem;
    /**
     * Ticket items, one per product, rebuilt by every createTicketDataNew. They are stored, merged
     * and printed together with soldTicket.
     */
    private List<SdkTicketItem> soldTicketItems;
    private String orderSource;
    private String externalOrderNo;
    private String localOrderNo;
    private boolean skipKitchenPrint;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private List<Long> vallaDorTempUids;
    private TicketExt ticketExt;
    private StringPair ticketExtPrintInfo;
    /**
     * Products being sold. createTicketDataNew replaces this field with its own list holding the
     * same products in the same order, and clearCurrentTicket empties it.
     */
    private List<Product> products;
    private List<SubsidyAmount> subsidyAmounts;
    private int pointExchangeRuleUserId;
    private boolean isRefund = false;
    private boolean specialRefund = false;
    private boolean isReversed = false;
    private boolean noPunchCoupon = false;
    private boolean isSubTicket = false;
    /**
     * The amount fields below all start from this ZERO instance. BigDecimal is immutable, so
     * sharing it is harmless and each field only changes by reassignment.
     */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal allDiscount = saleAmount;
    /**
     * Amount used as the base of the ticket's original amount; createTicketDataNew lowers it by
     * the group-buy coupon discount once that discount is non-zero.
     */
    private BigDecimal changePay = allDiscount;
    private BigDecimal chargeMoney = allDiscount;
    private BigDecimal customerBalanceAmount = allDiscount;
    private BigDecimal customerPoint = allDiscount;
    private BigDecimal customerPointCost = allDiscount;
    private BigDecimal passProductAmount = allDiscount;
    private BigDecimal appliedMoneyFromCustomerPoint = allDiscount;
    /**
     * Sum over point-exchange products of amount minus attribute surcharges; createTicketDataNew
     * subtracts it from the original amount.
     */
    private BigDecimal pointExchangeAmount = allDiscount;
    /**
     * Amount of saleData.extraPayment taken in the constructor; it is added to the original amount
     * of the ticket.
     */
    private BigDecimal presetPaymentAmount = allDiscount;
    /**
     * Starts at the NULL delivery type. It decides spendOutStore and takeout printing, and
     * updateAndPrint writes CURRENT onto the ticket in its place before kitchen printing when
     * kitchen orders are on.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    private String markNo = "0";
    private boolean needPrint = true;
    private boolean receiptOption = true;
    private boolean usedPassProduct = false;
    private boolean isHangReceipt = false;
    private boolean skipDiscount = false;
    private boolean presetFlag = false;
    private boolean checkoutFlag;
    private boolean cashierAllowed;
    private boolean refundEnd;
    private boolean inStoreOnly;
    private BigDecimal offsetAmount;
    private BigDecimal taxFeeOrign;
    private int selectedIndex;
    /**
     * Shopping-card cost rows for the ticket. createTicket replaces them with trimmed rows when a
     * code-2 payment has a positive amount and then stamps the customer and ticket uids on each
     * row.
     */
    private List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFeeOrign;
    private BigDecimal packageFee;
    /**
     * Reward points for the ticket. While null, createTicketDataNew computes them from the
     * discount result; a value set through setCustomerRewardPoint is kept as given.
     */
    private BigDecimal customerRewardPoint;
    /**
     * True once the sale uses a member-type payment (balance, pass product, shopping card, prepaid
     * card or points). saveLocalOrder then holds the ticket back from upload with sent state 12.
     */
    private boolean hasCustomerPay;
    private String selfServiceRemark;
    private String payPlatformOrderNo;
    /**
     * 1 marks a payment that was settled already: the ticket is stored with sent state 10,
     * saveCouponAndThirdPayments does its work, and updateAndPrint skips its body; 0 lets
     * updateAndPrint run.
     */
    private int payResultCode;
    private BigDecimal surchargeAmount;
    private boolean forceComplete;
    private int prePay;
    private List<PrepaidCardCost> prepaidCardCosts;
    private BigDecimal changeSave;
    private BigDecimal gratuity;
    private int nextConsumptionDays;
    /**
     * Together with hasCustomerPay, keeps saveLocalOrder from uploading at once; such tickets get
     * sent state 12 and are sent later through customerTicketsCommit.
     */
    private boolean isWaitDirectUpload;
    private boolean noEndCut;
    /**
     * Passed to PendingOrderMerger.mergePendingOrder as its split flag.
     */
    private boolean splitPendingCost;
    /**
     * When false, createTicket skips the pending-order merge and leaves the payment list as built.
     */
    private boolean applyPendingOrderCosts;
    /**
     * Decides whether successfully uploaded rows are pushed through
     * VallaDorSync.completeTicketPay.
     */
    private boolean pushAfterUpload;
    /**
     * The three pending-order lists are handed to PendingOrderCache just before the merge in
     * createTicket.
     */
    private List<PendingOrderCouponCost> pendingOrderCouponCosts;
    private List<PendingOrderThirdCouponInfo> pendingOrderThirdCouponInfos;
    private List<PendingOrderExtend> pendingOrderExtends;
    private Long rootTicketUid;
    private PromotionRuleDao promotionRuleDao;
    private BigDecimal itemsTotalAmount;
    private BigDecimal attributesAmount;
    /**
     * Printer jobs collected while the ticket is built, such as pass-product slips. createTicket
     * clears it first, updateAndPrint flushes it only when needPrint is true, and
     * clearCurrentTicket drops it.
     */
    private List<BaseTicketPrinter2> pendingPrintJobs;
    /**
     * Once-only guard for updateAndPrint; setPrinted can reset it.
     */
    private boolean printed;
    /**
     * Set by the first preSaveTicket so a second call reports an error; clearCurrentTicket does
     * not reset it.
     */
    private boolean preSaved;
    /**
     * Set by the first saveLocalOrder so later calls return at once; clearCurrentTicket clears it
     * so a failed ticket can be saved again.
     */
    private boolean saved;
    /**
     * Payments added after a pre-save; saveLocalOrder inserts them under ticketSn only on the
     * pre-saved path.
     */
    private ArrayList<SdkTicketPayment> extraPayments;
    /**
     * Captured from RamStatic at construction. setSaleData replaces only saleData, while several
     * helpers still read RamStatic.saleManager.sellingData directly.
     */
    private SellingManager saleManager;
    private SellingData saleData;
    /**
     * A deep copy of the logged-in cashier, so later login changes do not reach the ticket; its
     * auth list is emptied before the ticket is built.
     */
    private SdkCashier cashier;
    private SdkGuider guider;
    private List<SdkSaleGuider> saleGuiders;
    private int isSelfCashiering;
    private long ticketUid;
    /**
     * The caller's payment list, changed in place by createTicket (pass-product row, zero-row
     * removal, shopping-card split, merge), so the caller sees the final rows. It is null after
     * the no-argument constructor until setPayments or another constructor sets it.
     */
    private List<SdkTicketPayment> payments;

    /**
     * Fills defaults and reads the shared sale. saleManager and saleData come from RamStatic; the
     * cashier is a deep copy of the logged-in one or a uid-0 placeholder whose name and job number
     * are a resource string; a pending extra payment in saleData supplies presetPaymentAmount.
     * ticketUid stays 0 and payments stays null; the other constructors call this one first and
     * then set them.
     */
    public CheckoutTicket() {
        BigDecimal decimal = BigDecimal.ZERO;
        taxFee = decimal;
        serviceFee = decimal;
        coverChargeOrign = decimal;
        serviceFeeOrign = decimal;
        packageFee = decimal;
        customerRewardPoint = null;
        hasCustomerPay = false;
        selfServiceRemark = "";
        payPlatformOrderNo = "";
        payResultCode = 0;
        surchargeAmount = decimal;
        forceComplete = false;
        prePay = 0;
        prepaidCardCosts = new ArrayList<>();
        gratuity = changeSave = BigDecimal.ZERO;
        nextConsumptionDays = 0;
        isWaitDirectUpload = false;
        noEndCut = false;
        splitPendingCost = true;
        applyPendingOrderCosts = true;
        pushAfterUpload = true;
        pendingOrderCouponCosts = null;
        pendingOrderThirdCouponInfos = null;
        pendingOrderExtends = null;
        rootTicketUid = null;
        promotionRuleDao = PromotionRuleDao.getInstance();
        attributesAmount = itemsTotalAmount = BigDecimal.ZERO;
        pendingPrintJobs = new ArrayList<>(4);
        printed = false;
        preSaved = false;
        saved = false;
        extraPayments = new ArrayList<>(3);
        saleManager = RamStatic.saleManager;
        saleData = saleManager.sellingData;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            SdkCashier defaultCashier = cashier = new SdkCashier(0L);
            Context context = ManagerApp.getInstance();
            int nullStr = R.string.null_str;
            defaultCashier.setName(context.getString(nullStr));
            cashier.setJobNumber(ManagerApp.getInstance().getString(nullStr));
        }
        guider = new SdkGuider(0L);
        saleGuiders = new ArrayList<>();
        // Only the amount of the extra payment is taken here; the payment row itself is not added
        // to payments.
        SdkTicketPayment payment = saleData.extraPayment;
        if (payment != null) {
            presetPaymentAmount = payment.getAmount();
        }
        hasCustomerPay = false;
        isSelfCashiering = AppSettings.selfCashieringMode;
    }

    /**
     * Decides whether an order source needs an invoice. A non-empty source for which
     * WebOrderHelper.needCheckInvoiceSetting is false always gets true. An empty source, or one
     * that needs the check, is true only when the first stored invoice setting has invoiceEnable
     * equal to 1; with no stored setting the answer is false.
     */
    public static boolean needInvoice(String source) {
        boolean empty = TextUtils.isEmpty(source);
        boolean enabledValue = true;
        if (!empty && !WebOrderHelper.needCheckInvoiceSetting(source)) {
            return true;
        }
        List list = InvoiceUserSettingDao.getInstance().query(null, null);
        boolean hasSetting = ListUtil.isNotEmpty(list);
        boolean invoiceEnabled = false;
        if (hasSetting) {
            // Only the first setting row counts; a null flag reads as disabled.
            Integer invoiceEnable = ((SyncInvoiceUserSetting) list.get(0)).getInvoiceEnable();
            invoiceEnabled = invoiceEnable == null || invoiceEnable.intValue() != 1 ? false : enabledValue;
        }
        return invoiceEnabled;
    }

    /**
     * Adds one reminder built from the product's own SyncProductReminder: its cycle days, a next
     * time of now plus that many days through DateUtil.addToDate, remind type 0 and the reminder
     * id. Products without a reminder add nothing.
     */
    private void addProductReminder(Product product, List<SdkNextConsumptionReminder> list) {
        SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
        if (syncProductReminder != null) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = syncProductReminder.getCycleDays();
            String nextTime = DateUtil.addToDate(DateUtil.getNowDateTime(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(BigDecimal.valueOf(cycleDays));
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(syncProductReminder.getId().longValue());
            list.add(reminder);
        }
    }

    /**
     * 解析挂单的支付方式，可能是单个对象、数组或支付方式名称
     */
    @Nullable
    public static List<SdkTicketPayment> parseHangPayments(String methodName, BigDecimal amount) {
        Logger2.debug("dev", " ====vallador methorName ==", methodName);
        // A null method name yields null rather than an empty list, so callers must check for
        // both.
        if (methodName == null) {
            return null;
        }
        List<SdkTicketPayment> list = new ArrayList<>();
        // JsonUtil.getJsonType tells an object (0), an array (1) or plain text apart. Objects and
        // arrays are read as HangPaymentInfo and mapped through toTicketPayment, which takes the
        // amount from each entry and ignores the amount argument.
        int jsonType = JsonUtil.getJsonType(methodName);
        if (jsonType == 0) {
            list.add(toTicketPayment(JsonUtil.getGson().fromJson(methodName, HangPaymentInfo.class)));
        } else if (jsonType == 1) {
            Type type = new TypeToken<List<HangPaymentInfo>>() {}.getType();
            for (HangPaymentInfo info : (List<HangPaymentInfo>) (List) JsonUtil.getGson().fromJson(methodName, type)) {
                list.add(toTicketPayment(info));
            }
        } else {
            // Plain text is matched case-insensitively against a few method names, each mapped to
            // a fixed label and code; AliPay and FastAliPay share one mapping. Any other name is
            // kept as the label with code -20000. Only this branch uses the amount argument.
            SdkTicketPayment payment = new SdkTicketPayment();
            if (methodName.equalsIgnoreCase("Cash")) {
                payment.setPayMethod("\u8d27\u5230\u4ed8\u6b3e");
                payment.setPayMethodCode(6);
            } else if (methodName.equalsIgnoreCase("CustomerBalance")) {
                payment.setPayMethod("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
                payment.setPayMethodCode(7);
            } else if (!methodName.equalsIgnoreCase("AliPay") && !methodName.equalsIgnoreCase("FastAliPay")) {
                if (methodName.equalsIgnoreCase("Wxpay")) {
                    payment.setPayMethod("\u7f51\u5e97\u5fae\u4fe1");
                    payment.setPayMethodCode(17);
                } else {
                    payment.setPayMethod(methodName);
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
     * Copies the code, order numbers and amount from the hang payment, then picks the label from
     * the code. Codes 17, 6, 7 and 8 get fixed labels, -20000 gets a generic label, and other
     * codes use the configured method's display name and name, falling back to the same generic
     * label when PayMethodUtil finds nothing.
     */
    private static SdkTicketPayment toTicketPayment(HangPaymentInfo info) {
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
                            SdkCustomerPayMethod method = PayMethodUtil.findPayMethod(info.getPayMethodCode());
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
     * Rebuilds the coupon pay summary on soldTicket, but only when the sale has both customer
     * coupons and coupon lookup results. Items and totals of an existing summary are kept and the
     * new rows are appended to them, so this must run once per ticket; saveLocalOrder calls it
     * again only when no summary exists.
     */
    private void buildCashCouponPaySummary() {
        if (ListUtil.isNotEmpty(RamStatic.saleManager.sellingData.customerCoupons)
                && ListUtil.isNotEmpty(RamStatic.saleManager.sellingData.findCouponResults)) {
            CashCouponPaySummary cashCouponPaySummary = soldTicket.getCashCouponPaySummary();
            BigDecimal cashCouponTotalAmount = BigDecimal.ZERO;
            ArrayList<TicketCashCouponPayItem> list = new ArrayList<>(4);
            BigDecimal cashCouponUnUseTotalAmount;
            BigDecimal cashCouponUseTotalAmount;
            if (cashCouponPaySummary != null) {
                cashCouponTotalAmount = cashCouponPaySummary.getCashCouponTotalAmount();
                cashCouponUnUseTotalAmount = cashCouponPaySummary.getCashCouponUnUseTotalAmount();
                cashCouponUseTotalAmount = cashCouponPaySummary.getCashCouponUseTotalAmount();
                list.addAll(cashCouponPaySummary.getCashCouponPayItems());
            } else {
                cashCouponUnUseTotalAmount = cashCouponTotalAmount;
                cashCouponUseTotalAmount = cashCouponUnUseTotalAmount;
            }
            // A coupon found in the lookup results counts with its pay amount plus any platform
            // amount, added to both the total and the used total. With pay 30 and platform 5 the
            // item shows 35 and both totals grow by 35. A coupon not found adds an all-zero item
            // that changes no total.
            for (CustomerPromotionCoupon coupon : RamStatic.saleManager.sellingData.customerCoupons) {
                if (RamStatic.saleManager.sellingData.findCouponResults != null) {
                    CouponDetail detail = findCouponDetail(coupon.getCode());
                    String sourceType = null;
                    if (detail != null) {
                        BigDecimal payAmount = detail.getPayAmount();
                        if (detail.getPlatformAmount() != null) {
                            payAmount = payAmount.add(detail.getPlatformAmount());
                        }
                        if (coupon.getPromotionCoupon().getSimpleCodeInfo() != null) {
                            // sourceType stays null when the coupon has no simple code info;
                            // getSourceType must be non-null when the info exists.
                            sourceType = coupon.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                        }
                        list.add(new TicketCashCouponPayItem(payAmount, BigDecimal.ZERO, payAmount, sourceType,
                                coupon.getPromotionCoupon().getName(), coupon.getOriginalCouponNo(), payAmount));
                        cashCouponTotalAmount = cashCouponTotalAmount.add(payAmount);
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
            // Third-party coupon items add their par value to the total and their paid amount to
            // the used total; the unused total is never raised by either loop.
            List<ThirdCoupon.CouponItem> couponItems = RamStatic.saleManager.sellingData.thirdCouponItems;
            if (couponItems != null) {
                for (ThirdCoupon.CouponItem item : couponItems) {
                    list.add(new TicketCashCouponPayItem(item.getParValue(), BigDecimal.ZERO, item.getPayAmount(),
                            item.getCouponName(), item.getCouponName(), item.getCouponCode(), item.getPayableAmount()));
                    cashCouponTotalAmount = cashCouponTotalAmount.add(item.getParValue());
                    cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(item.getPayAmount());
                }
            }
            CashCouponPaySummary summary = new CashCouponPaySummary(cashCouponTotalAmount, cashCouponUnUseTotalAmount,
                    cashCouponUseTotalAmount, list);
            soldTicket.setCashCouponPaySummary(summary);
        }
    }

    /**
     * Takeout slips print only when the setting is on, for a takeout delivery type, and never for
     * hang receipts or sub tickets.
     */
    private boolean needTakeoutPrint() {
        return AppSettings.printTakeoutTicket && !isHangReceipt && !isSubTicket
                && SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType().equals(deliveryType);
    }

    /**
     * 按支付金额裁剪购物卡扣款明细
     */
    private List<ShoppingCardCost> trimShoppingCardCosts(List<ShoppingCardCost> list, BigDecimal limit) {
        // Clips the cost rows, in list order, so that together they do not exceed the limit,
        // changing the amounts of the kept rows in place. Costs 30 and 50 with limit 60 keep 30
        // and then 30 of the 50; a third row would be dropped. Null, non-positive rows and a null
        // or non-positive limit are skipped, leaving an empty list.
        List<ShoppingCardCost> result = new ArrayList<>();
        if (!ListUtil.isEmpty(list) && limit != null && limit.compareTo(BigDecimal.ZERO) > 0) {
            for (ShoppingCardCost cost : list) {
                if (cost != null && cost.getAmount() != null && cost.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    // The limit is used up once it reaches zero, so the remaining rows are left
                    // out.
                    if (limit.compareTo(BigDecimal.ZERO) <= 0) {
                        return result;
                    }
                    BigDecimal amount = cost.getAmount();
                    if (amount.compareTo(limit) > 0) {
                        amount = limit;
                    }
                    if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    cost.setAmount(amount);
                    result.add(cost);
                    limit = limit.subtract(amount);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Adds only positive, non-null amounts; an empty or null list gives ZERO.
     */
    private BigDecimal sumShoppingCardCosts(List<ShoppingCardCost> list) {
        BigDecimal total = BigDecimal.ZERO;
        if (ListUtil.isEmpty(list)) {
            return total;
        }
        for (ShoppingCardCost cost : list) {
            if (cost != null && cost.getAmount() != null && cost.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                total = total.add(cost.getAmount());
            }
        }
        return total;
    }

    /**
     * 服务端返回这些错误时，单据视为已上传成功
     */
    public static boolean isTicketPreOk(String message) {
        // A reply counts as an uploaded ticket when its error text contains any of the fixed
        // fragments checked below. The check is a substring match, so longer messages that embed
        // one of them also pass. Every match is logged; null or empty text returns false.
        if (!TextUtils.isEmpty(message) && (message.equals("") || message.contains("\u8ba2\u5355\u91cd\u590d")
                || message.contains("\u4f18\u60e0\u5238\u5931\u6548") || message.contains("\u4f18\u60e0\u5238\u5df2\u505c\u7528")
                || message.contains("\u4f18\u60e0\u5238\u53f7\u4e0d\u8db3")
                || message.contains("\u4f18\u60e0\u5238\u53f7\u5df2\u7ecf\u5b58\u5728"))) {
            SdkLogger.getInstance()
                    .info("\u5355\u636e\u6ee1\u8db3ticetPreOk\u6761\u4ef6\uff0c\u8ba4\u5b9a\u4e3a\u6210\u529f\u5355\u636e\uff1a"
                    + message);
            return true;
        }
        return false;
    }

    /**
     * Group-buy coupon discount over the products. When a payment's method is switched off for
     * coupon pay, the discounts are cleared from the payments and products and ZERO is returned.
     * Otherwise the consume-coupon list of the first coupon payment goes to CouponHelper; if that
     * is null, the V2 list of the first coupon payment goes to CouponDiscountUtil instead.
     */
    public static BigDecimal getCouponDiscountAmount(List<SdkTicketPayment> payments, List<Product> products) {
        if (!canApplyCouponDiscount(payments)) {
            CouponDiscountUtil.clearCouponDiscount(payments, products);
            return BigDecimal.ZERO;
        }
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        List<ThirdPartyConsumeResponseInfo> consumeCouponV2s;
        List<ConsumeCouponResponseDTO> consumeCoupons;
        // Stops at the first coupon payment; with none, consumeCoupons ends null and the V2 path
        // is taken with a null list as well.
        while (true) {
            boolean hasNext = iterator.hasNext();
            consumeCouponV2s = null;
            if (!hasNext) {
                consumeCoupons = null;
                break;
            }
            SdkTicketPayment payment = iterator.next();
            if (isCouponPayment(payment)) {
                consumeCoupons = payment.getConsumeCoupons();
                break;
            }
        }
        if (consumeCoupons != null) {
            return CouponHelper.applyTicketDiscounts(consumeCoupons, products);
        }
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCouponV2s = payment.getConsumeCouponV2s();
                break;
            }
        }
        return CouponDiscountUtil.applyConsumeCouponV2s(consumeCouponV2s, products);
    }

    /**
     * Rebuilds a Ticket from a stored upload row for reprinting or display. The cashier is the
     * first stored cashier with the row's cashier uid; the customer passed in becomes the ticket
     * customer and supplies its money and points, and the pay and change amounts start at zero.
     * Items are not copied, only header fields, payments and card cost lists.
     */
    public static Ticket toTicket(SdkTicketAdd ticketAdd, SdkCustomer customer) {
        SdkTicket sdkTicket = new SdkTicket(ticketAdd.getUid());
        List cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + ticketAdd.getCashierUid()});
        if (cashiers != null && !cashiers.isEmpty()) {
            sdkTicket.setSdkCashier((SdkCashier) cashiers.get(0));
        } else {
            SdkCustomer defaultCustomer = new SdkCustomer(0L);
            defaultCustomer.setUid(0L);
            defaultCustomer.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(defaultCustomer);
        }
        sdkTicket.setDatetime(ticketAdd.getDatetime());
        sdkTicket.setDiscount(ticketAdd.getDiscount());
        sdkTicket.setLocked(ticketAdd.getLocked());
        sdkTicket.setRefund(ticketAdd.getRefund());
        sdkTicket.setReversed(ticketAdd.getReversed());
        sdkTicket.setWebOrderNo(ticketAdd.getWebOrderNo());
        sdkTicket.setShippingFee(ticketAdd.getShippingFee());
        sdkTicket.setTotalAmount(ticketAdd.getTotalAmount());
        sdkTicket.setRounding(ticketAdd.getRounding());
        sdkTicket.setTotalProfit(ticketAdd.getTotalProfit());
        sdkTicket.setSn(ticketAdd.getSn());
        sdkTicket.setTaxFee(ticketAdd.getTaxFee());
        sdkTicket.setServiceFee(ticketAdd.getServiceFee());
        sdkTicket.setGratuity(ticketAdd.getGratuity());
        sdkTicket.setPeopleNum(ticketAdd.getPeopleNum());
        sdkTicket.setSpendOutStore(ticketAdd.getSpendOutStore());
        sdkTicket.setSdkCustomer(customer);
        BigDecimal zero;
        Ticket ticket = new Ticket(sdkTicket, zero = BigDecimal.ZERO, zero, customer.getMoney(),
                customer.getPoint(), 0, -999);
        ticket.setSaleGuiderList(ticketAdd.getSaleGuiderList());
        ticket.setRemark(ticketAdd.getRemark());
        ticket.setUserTicketTagUids(ticketAdd.getUserTicketTagUidList());
        ticket.setLocalOrderNo(ticketAdd.getLocalOrderNo());
        ticket.setSdkTicketpayments(ticketAdd.getSdkTicketpayments());
        ticket.setShoppingCardCostList(ticketAdd.getShoppingCardCostList());
        ticket.setPrepaidCardCostList(ticketAdd.getPrepaidCardCostList());
        return ticket;
    }

    /**
     * Adds one discount detail per prepared coupon of the first coupon payment, named after that
     * payment with a used count of 1. Nothing is added when no coupon payment exists or its
     * consume list is empty; discountDetails is created on demand.
     */
    private void addConsumeCouponDiscountDetails() {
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
     * Collects distinct product uids, skipping null products and those without an SdkProduct; an
     * empty input gives an empty list.
     */
    private static List<Long> getProductUids(List<Product> list) {
        ArrayList<Long> uids = new ArrayList<>();
        if (ListUtil.isEmpty(list)) {
            return uids;
        }
        for (Product product : list) {
            if (product != null && product.getSdkProduct() != null) {
                addProductUid(uids, product.getSdkProduct().getUid());
            }
        }
        return uids;
    }

    /**
     * V2 counterpart of addConsumeCouponDiscountDetails: each consume info of the first coupon
     * payment becomes a detail with the coupon's own name and the response's discount code as
     * activity type. The used count is the number of codes consumed, so a coupon redeemed with
     * three codes records 3.
     */
    private void addConsumeCouponV2DiscountDetails() {
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        SdkTicketPayment payment;
        List<ThirdPartyConsumeResponseInfo> list;
        while (true) {
            if (!iterator.hasNext()) {
                payment = null;
                list = null;
                break;
            }
            payment = iterator.next();
            if (isCouponPayment(payment)) {
                list = payment.getConsumeCouponV2s();
                break;
            }
        }
        if (payment != null && ListUtil.isNotEmpty(list)) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }
            for (ThirdPartyConsumeResponseInfo info : list) {
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo consumeInfo : info.getConsumeInfo()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean bean = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    bean.setActivityName(consumeInfo.getCouponName());
                    bean.setDiscountAmount(consumeInfo.getDiscountAmount());
                    bean.setActivityType(info.getDiscountCode());
                    bean.setUsedTimes(consumeInfo.getActualConsumeCodeList().size());
                    TicketDiscountDetailDto dto = new TicketDiscountDetailDto(bean);
                    discountDetails.add(dto);
                }
            }
        }
    }

    /**
     * Distinct product uids of an upload row's items; a null row or empty item list gives an empty
     * list.
     */
    private static List<Long> getTicketAddProductUids(SdkTicketAdd ticketAdd) {
        ArrayList<Long> uids = new ArrayList<>();
        if (ticketAdd != null && !ListUtil.isEmpty(ticketAdd.getTicketItems())) {
            for (SdkTicketAddItem item : ticketAdd.getTicketItems()) {
                if (item == null) {
                    continue;
                }
                addProductUid(uids, item.getProductUid());
            }
        }
        return uids;
    }

    /**
     * Distinct non-null product uids of the web order items, with the same exclusions as
     * addProductUid.
     */
    private static List<Long> getOrderItemProductUids(List<Item> list) {
        ArrayList<Long> uids = new ArrayList<>();
        if (ListUtil.isEmpty(list)) {
            return uids;
        }
        Iterator<Item> iterator = list.iterator();
        while (iterator.hasNext()) {
            ProductOrderItem item = iterator.next();
            if (item != null && item.getProductUid() != null) {
                addProductUid(uids, item.getProductUid());
            }
        }
        return uids;
    }

    /**
     * Treats method codes -600, -700 and -701 as credit payments; payments with a null code never
     * match.
     */
    private boolean isCreditPayment(SdkTicketPayment payment) {
        boolean credit = false;
        if (payment != null && payment.getPayMethodCode() != null) {
            int intValue = payment.getPayMethodCode();
            if (intValue == -600 || intValue == -700 || intValue == -701) {
                credit = true;
            }
        }
        return credit;
    }

    /**
     * For catering only, tells PendingOrderCheckoutHelper to replace the stock occupied under this
     * serial with these product uids. An empty serial or uid list does nothing.
     */
    private static void notifyProductUids(String sn, List<Long> list) {
        if (!IndustryUtils.isCatering()) {
            return;
        }
        if (!TextUtils.isEmpty(sn) && !ListUtil.isEmpty(list)) {
            new PendingOrderCheckoutHelper().replaceProductStockOccupation(list, sn);
        }
    }

    /**
     * Runs notifyProductUids for each uploaded row, using the row's serial and its item product
     * uids.
     */
    private static void notifyTicketAdds(List<SdkTicketAdd> list) {
        if (!IndustryUtils.isCatering()) {
            return;
        }
        if (ListUtil.isEmpty(list)) {
            return;
        }
        for (SdkTicketAdd ticketAdd : list) {
            notifyProductUids(ticketAdd.getSn(), getTicketAddProductUids(ticketAdd));
        }
    }

    /**
     * With the coupon pay switch on, any payment whose method code is switched on in CouponApi
     * blocks coupon discounts; with the switch off, or no payment matching, discounts apply.
     */
    public static boolean canApplyCouponDiscount(List<SdkTicketPayment> list) {
        if (AppSettings.couponPaySwitchEnable) {
            HashMap<Integer, Boolean> map = CouponApi.getPayMethodSwitches();
            for (SdkTicketPayment payment : list) {
                Boolean flag = map.get(payment.getPayMethodCode());
                if (flag != null && flag) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Catering-only stock notification for a web order, keyed by its order number.
     */
    private static void notifyProductOrder(ProductOrderAndItems items) {
        if (!IndustryUtils.isCatering()) {
            return;
        }
        if (items == null) {
            return;
        }
        notifyProductUids(items.getOrderNo(), getOrderItemProductUids(items.getOrderItems()));
    }

    /**
     * Forwards the uploaded ticket uid to the host client as a query notice, so other terminals
     * can look the ticket up. Only catering sales qualify: refund rows (refund 1) and other
     * industries are logged and skipped.
     */
    private static void forwardTicketUid(SdkTicketAdd ticketAdd) {
        if (ticketAdd == null) {
            SdkLogger.getInstance().warn("\u6536\u94f6\u53d1\u9001Forward\u5f02\u5e38: ticketAdd=null");
            return;
        }
        if (IndustryUtils.isCatering() && ticketAdd.getRefund() != 1) {
            ForwardBody body = new ForwardBody(NoticeType.QueryTicktUid.getValue(), ticketAdd.getUid());
            ForwardRequest request = new ForwardRequest(JsonUtil.getGson().toJson(body));
            HostClient.getInstance().forwardRequest(request);
            return;
        }
        SdkLogger.getInstance()
                .warn("\u6536\u94f6\u53d1\u9001Forward: \u975e\u4e2d\u9910\u884c\u4e1a\u6216\u8005\u9000\u8d27\u5355\u636e\u65e0\u9700\u53d1\u9001");
    }

    /**
     * 不分摊抹零时，去掉抹零优惠明细
     */
    private void removeRoundDiscountDetails(SdkTicket ticket) {
        // Rounding details are removed only when the discount context says rounding is not shared.
        // The other details keep their order, null entries are dropped, and an empty result is
        // stored as null.
        if (ticket != null) {
            SellingData data = saleData;
            if (data != null) {
                DiscountResult discountResult = data.discountResult;
                if (discountResult != null && discountResult.getDiscountContext() != null
                        && !saleData.discountResult.getDiscountContext().isShareRounding()) {
                    List<TicketDiscountDetailDto> details = ticket.getDiscountDetails();
                    if (ListUtil.isEmpty(details)) {
                        return;
                    }
                    List list = new ArrayList<>(details.size());
                    for (TicketDiscountDetailDto dto : details) {
                        if (dto == null) {
                            continue;
                        }
                        Integer activityType = dto.getActivityType();
                        if (activityType != null && activityType.intValue() == ActivityType.ROUND_DISCOUNT.getType()) {
                            continue;
                        }
                        list.add(dto);
                    }
                    ticket.setDiscountDetails(list.isEmpty() ? null : list);
                }
            }
        }
    }

    /**
     * One pass-product record per product carrying a promotion pass uid, holding its quantity and
     * amount. A null or empty input returns null, while products without such a uid give an empty
     * list.
     */
    public static List<PromotionPassProductData> getPromotionPassProductDatas(List<Product> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> datas = new ArrayList<>(list.size());
            for (Product product : list) {
                Logger2.debug("dev", ">>>>>> product promotionpassProductUid == " + product.getPromotionPassProductUid());
                if (product.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = product.getQty();
                    data.totalAmount = product.getAmount();
                    datas.add(data);
                }
            }
            return datas;
        }
        return null;
    }

    /**
     * Rewrites the stored payments of the given serial whose method code equals that of method,
     * giving them payMethod's API name, name and code.
     */
    public static void saveCustomerPayMethod(SdkCustomerPayMethod method, SdkCustomerPayMethod payMethod, String sn) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(payMethod.getApiName());
        payment.setName(payMethod.getName());
        payment.setPayMethodCode(payMethod.getCode());
        PaymentDao.getInstance().updatePayMethod(payment, sn, method.getCode().toString());
    }

    /**
     * Stores a generated coupon against soldTicket's uid and the current customer, or customer uid
     * 0 with no customer. A null coupon does nothing. sendState is 3 from preSaveTicket and 0
     * otherwise; soldTicket must already exist.
     */
    private void saveCreateCoupon(Coupon coupon, int sendState) {
        if (coupon != null) {
            SdkCreateCoupon createCoupon = new SdkCreateCoupon();
            createCoupon.setCode(coupon.getCode());
            createCoupon.setTicketUid(soldTicket.getSdkTicket().getUid());
            SdkCustomer customer = saleData.customer;
            createCoupon.setCustomerUid(customer == null ? 0L : customer.getUid());
            createCoupon.setPromotionCouponUid(coupon.getPromotionCoupon().getUid());
            createCoupon.setSendState(sendState);
            CreateCouponDao.getInstance().saveCoupon(createCoupon);
        }
    }

    /**
     * Runs only for settled payments (payResultCode 1): it saves the punch coupon and inserts the
     * third-party payment rows. updateAndPrint inserts the same rows only when payResultCode is 0,
     * so for a given result code only one of the two does.
     */
    private void saveCouponAndThirdPayments() {
        if (payResultCode == 1) {
            DiscountResult discountResult = saleData.discountResult;
            if (discountResult != null) {
                saveCreateCoupon(discountResult.getPunchCoupon(), 0);
            }
            List<SdkThirdPartyPayment> list = thirdPartyPayments;
            if (list != null && !list.isEmpty()) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(soldTicket.getSdkTicket().getSn());
                    // Refund rows keep whatever status they already carry; sales are marked with
                    // status 0.
                    if (!isRefund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentTable.getInstance().insert(payment);
                }
            }
        }
    }

    /**
     * Same records as getPromotionPassProductDatas, built from ticket items using their quantity
     * and total amount.
     */
    public static List<PromotionPassProductData> getPromotionPassProductDatasByItems(List<SdkTicketItem> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> datas = new ArrayList<>(list.size());
            for (SdkTicketItem item : list) {
                Logger2.debug("dev", ">>>>>> SdkTicketItem promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    datas.add(data);
                }
            }
            return datas;
        }
        return null;
    }

    /**
     * Same output as getPromotionPassProductDatasByItems; null or empty input gives null.
     */
    public static List<PromotionPassProductData> getItemPromotionPassProductDatas(List<SdkTicketItem> list) {
        if (ListUtil.isNotEmpty(list)) {
            List<PromotionPassProductData> datas = new ArrayList<>(list.size());
            for (SdkTicketItem item : list) {
                Logger2.debug("dev", ">>>>>> product promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    datas.add(data);
                }
            }
            return datas;
        }
        return null;
    }

    /**
     * Adds a uid only when it is non-null, not one fixed excluded value, and not already in the
     * list, so the list stays free of duplicates.
     */
    private static void addProductUid(List<Long> list, Long uid) {
        if (uid != null && uid.longValue() != 999912388869479999L && !list.contains(uid)) {
            list.add(uid);
        }
    }

    /**
     * For credit payments only, attaches who owes and how much. The name comes from the debt
     * subject, falling back to the ticket customer when empty. The arrears amount comes from the
     * debt subject, then from the customer, and defaults to ZERO. An existing payment content is
     * reused, so its other parts are kept.
     */
    private void fillCreditPaymentContent(SdkTicketPayment payment) {
        if (!isCreditPayment(payment)) {
            return;
        }
        TicketPaymentContent paymentContent = payment.getPaymentContent();
        if (paymentContent == null) {
            paymentContent = new TicketPaymentContent();
        }
        TicketPaymentContent.CreditPaymentContent content = new TicketPaymentContent.CreditPaymentContent();
        PersonDebtSubject debtSubject = saleData.personDebtSubject;
        BigDecimal amountInArrear = null;
        String name;
        if (debtSubject == null) {
            name = null;
        } else {
            name = debtSubject.getName();
        }
        if (TextUtils.isEmpty(name)) {
            SdkCustomer customer = sdkCustomer;
            if (customer != null) {
                name = customer.getName();
            }
        }
        if (debtSubject != null) {
            amountInArrear = debtSubject.getAmountInArrear();
        }
        if (amountInArrear == null) {
            SdkCustomer customer = sdkCustomer;
            if (customer != null) {
                amountInArrear = customer.getAmountInArrear();
            }
        }
        content.setCreditConsumerName(name);
        content.setUsedAmount(amountInArrear == null ? BigDecimal.ZERO : amountInArrear);
        paymentContent.setCreditPaymentContent(content);
        payment.setPaymentContent(paymentContent);
    }

    /**
     * Attaches next-consumption reminders to the item. Reminders already on the product are used
     * as they are. Otherwise they are built from the product's reminder cycles, then from the
     * cycles of its product reminder, and last from the product reminder itself.
     */
    private void fillNextConsumptionReminders(Product product, SdkTicketItem item) {
        List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
        if (ListUtil.isEmpty(nextConsumptionReminders)) {
            nextConsumptionReminders = new ArrayList<>();
            SdkProduct sdkProduct = product.getSdkProduct();
            ArrayList<SyncProductReminderCycle> syncProductReminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (ListUtil.isNotEmpty(syncProductReminderCycles)) {
                addReminderCycles(nextConsumptionReminders, syncProductReminderCycles);
            } else {
                SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
                if (syncProductReminder != null) {
                    List<SyncProductReminderCycle> reminderCycles = sdkProduct.getSyncProductReminderCycles(syncProductReminder.getUid());
                    if (ListUtil.isNotEmpty(reminderCycles)) {
                        addReminderCycles(nextConsumptionReminders, reminderCycles);
                    } else {
                        addProductReminder(product, nextConsumptionReminders);
                    }
                }
            }
        }
        for (SdkNextConsumptionReminder reminder : nextConsumptionReminders) {
            // Only reminders tied to a product reminder are scaled, and only when the quantity is
            // not exactly 1. Cycle-based reminders carry a null id and are never scaled.
            if (reminder.getProductReminderId() != null && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                Long productReminderId = reminder.getProductReminderId();
                List<SyncProductReminder> list = ProductReminderDao.getInstance().query("id=?", new String[]{"" + productReminderId});
                if (ListUtil.isNotEmpty(list)) {
                    SyncProductReminder productReminder = list.get(0);
                    Integer doubleCycleWithQuantity = productReminder.getDoubleCycleWithQuantity();
                    // Scaling needs doubling enabled on the stored reminder and an unchanged cycle
                    // length; otherwise the reminder's days are cleared and its next time keeps
                    // the single-cycle date.
                    if (doubleCycleWithQuantity == null || doubleCycleWithQuantity.intValue() == 0
                            || reminder.getCycleDays().intValue() != productReminder.getCycleDays()) {
                        reminder.setCycleDays(null);
                        continue;
                    }
                }
                // Days scale by quantity, cut to an int: 30 days at quantity 2.5 gives 75, and the
                // next time is recomputed from now. Every reminder leaves the loop with cycleDays
                // null; only the time carries the scaled period.
                Integer cycleDays = (int) (reminder.getCycleDays().intValue() * product.getQty().floatValue());
                reminder.setCycleDays(BigDecimal.valueOf(cycleDays));
                reminder.setNextconsumptiontime(DateUtil.addToDate(DateUtil.getNowDateTime(),
                        "yyyy-MM-dd HH:mm:ss", 5, cycleDays));
            }
            reminder.setCycleDays(null);
        }
        if (ListUtil.isNotEmpty(nextConsumptionReminders)) {
            item.setTicketItemNextConsumptionReminders(nextConsumptionReminders);
        } else {
            item.setTicketItemNextConsumptionReminders(null);
        }
    }

    /**
     * Adds one reminder per cycle, dated now plus the cycle's days. The product reminder id is
     * left null and the cycle id is set when present, which keeps these reminders out of the
     * quantity scaling.
     */
    private void addReminderCycles(List<SdkNextConsumptionReminder> list, List<SyncProductReminderCycle> cycles) {
        for (SyncProductReminderCycle cycle : cycles) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = cycle.getCycleDays();
            String nextTime = DateUtil.addToDate(DateUtil.getNowDateTime(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(BigDecimal.valueOf(cycleDays));
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(null);
            Integer cycleId = cycle.getId();
            if (cycleId != null) {
                reminder.setSyncProductReminderCycleId(cycleId.longValue());
            }
            list.add(reminder);
        }
    }

    /**
     * Uploads every stored row of this ticket that is in sent state 1, in one request. Before
     * sending, the rows are prepared by TicketSyncUtil, their push rounding is reset, and items
     * are stamped with the first enabled product area. The reply decides each row's sent state;
     * then a TicketUploadEvent with the uid-to-state map is posted.
     */
    public static void commitBackgroundRightNow(long ticketUid, Ticket ticket, ProductOrderAndItems productOrder, String sn,
            List<Product> products, boolean push) {
        SdkLogger.getInstance().log("TicketUtil commitBackgroundRightNow start ticketUid = " + ticketUid);
        Map<String, Object> map = new HashMap<>();
        List ticketAdds = TicketDao.getInstance().queryTicketAdds(ticketUid, 1);
        if (ListUtil.isNotEmpty(ticketAdds)) {
            TicketSyncUtil.prepareTickets(ticketAdds);
            // Push rounding is reset for sales, and for refunds only when the sale manager is in
            // mode 2.
            if (((SdkTicketAdd) ticketAdds.get(0)).getRefund() != 1
                    || ((SdkTicketAdd) ticketAdds.get(0)).getRefund() == 1 && RamStatic.saleManager.mode == 2) {
                for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                    ticketAdd.resetPushRounding();
                }
            }
            // Only the first enabled area rule is applied, and to every item of every row.
            List<SyncProductAreaRule> areaRules = ProductAreaRuleTable.instance.queryEnabledRules();
            if (ListUtil.isNotEmpty(areaRules)) {
                long areaUid = areaRules.get(0).getUid();
                Iterator iterator = ticketAdds.iterator();
                while (iterator.hasNext()) {
                    for (SdkTicketAddItem item : ((SdkTicketAdd) iterator.next()).getTicketItems()) {
                        item.setAreaUid(areaUid);
                    }
                }
            }
            map.put("tickets", ticketAdds);
            map.putAll(ApiConfig.commonParams);
            // 8 s timeout, 3 retries, no backoff growth.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(8000, 3, 0.0F);
            ApiClient.addRequestWithHeaders(ApiConfig.ticketAddUrl, null, ManagerApp.getInstance(), map, null, null, policy, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    SdkLogger.getInstance().log("TicketUtil commitBackgroundRightNow success ticketUid = " + ticketUid);
                    HashMap<Long, Integer> states = new HashMap<>(1);
                    if (data.isSuccess()) {
                        // Stock occupation is synced from the web order when one is given, else
                        // from the serial and products; with neither, nothing is synced.
                        if (productOrder != null) {
                            ArrayList productOrders = new ArrayList<>();
                            productOrders.add(productOrder);
                            StockOccupationSync.syncProductOrders(productOrders);
                            CheckoutTicket.notifyProductOrder(productOrder);
                        } else {
                            String orderSn = sn;
                            if (orderSn != null) {
                                List productList = products;
                                if (productList != null) {
                                    StockOccupationSync.INSTANCE.syncOrderOccupation(orderSn, productList);
                                    CheckoutTicket.notifyProductUids(sn, CheckoutTicket.getProductUids(products));
                                }
                            }
                        }
                        for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                            int state;
                            // Reversed rows get sent state 5 and others 0, with the upload count
                            // reset to 0.
                            if (ticketAdd.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateSentStateBySn(ticketAdd, state, 0);
                            states.put(ticketAdd.getUid(), state);
                            CheckoutTicket.forwardTicketUid(ticketAdd);
                            // The reply's data is read as a balance-use log. It is stored and
                            // copied onto the ticket only when its first entry belongs to this
                            // row; a parse failure is logged and does not stop the loop.
                            if (data.getResult() != null) {
                                try {
                                    CustomerBalanceUsedLogData logData = JsonUtil.getGson()
                                            .fromJson(data.getRawJson().get("data").toString(),
                                            CustomerBalanceUsedLogData.class);
                                    if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                            && logData.getCustomerBalanceUsedLogsBean()
                                            .get(0).getTicketUid() == ticketAdd.getUid()) {
                                        TicketDao.getInstance().saveBalanceUsedLog(logData.getCustomerBalanceUsedLogsBean()
                                                .get(0).getTicketUid(), data.getRawJson().get("data").toString());
                                        Ticket currentTicket = ticket;
                                        if (currentTicket != null) {
                                            currentTicket.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger2.debug("ticek/add: ", ex.getMessage());
                                }
                            }
                            if (push) {
                                VallaDorSync.completeTicketPay(ticketAdd);
                            }
                        }
                        // Only refunds with RFID enabled remove the products' EPCs from the
                        // sold-EPC cache.
                        if (AppSettings.useRfid && ((SdkTicketAdd) ticketAdds.get(0)).getRefund() == 1 && ListUtil.isNotEmpty(products)) {
                            List<String> epcs = new ArrayList<>();
                            for (Product product : products) {
                                if (product.getSdkProduct() != null) {
                                    epcs.addAll(ProductRfidUtils.getEpcsByProductUid(product.getSdkProduct().getUid()));
                                }
                            }
                            EpcCache.Companion.getInstance().removeEpcs(epcs);
                        }
                    } else if (CheckoutTicket.isTicketPreOk(data.getAllErrorMessage())) {
                        for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                            int state;
                            if (ticketAdd.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateSentStateBySn(ticketAdd, state, 0);
                            states.put(ticketAdd.getUid(), state);
                            CheckoutTicket.forwardTicketUid(ticketAdd);
                        }
                    } else {
                        // Any other reply marks rows with sent state 6 and counts one more upload
                        // attempt, leaving them for a later retry.
                        for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                            TicketDao.getInstance().updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                            states.put(ticketAdd.getUid(), 6);
                        }
                    }
                    TicketUploadEvent event = new TicketUploadEvent(states);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void error(ApiRespondData data) {
                    SdkLogger.getInstance().log("TicketUtil commitBackgroundRightNow error\uff1a " + data.getAllErrorMessage());
                    if (CheckoutTicket.isTicketPreOk(data.getAllErrorMessage())) {
                        for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                            int state = ticketAdd.getReversedFlag() ? 5 : 0;
                            TicketDao.getInstance().updateSentStateBySn(ticketAdd, state, 0);
                            CheckoutTicket.forwardTicketUid(ticketAdd);
                        }
                    } else {
                        for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                            TicketDao.getInstance().updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the upload of this ticket, syncing stock occupation first. With needDelay it waits
     * 500 ms on a TaskExecutor thread, and reads soldTicket, products and pushAfterUpload only
     * then, so changes made in that window are used.
     */
    private void commitBackground(boolean needDelay) {
        if (!needDelay) {
            StockOccupationSync.INSTANCE.syncOrderOccupation(soldTicket.getSdkTicket().getSn(), products);
            commitBackgroundRightNow(ticketUid, null, null, soldTicket.getSdkTicket().getSn(), products, pushAfterUpload);
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.getInstance().log("saveLocalOrder needDelay==true");
                    SystemClock.sleep(500L);
                    StockOccupationSync.INSTANCE.syncOrderOccupation(CheckoutTicket.this.soldTicket.getSdkTicket().getSn(), CheckoutTicket.this.products);
                    CheckoutTicket.commitBackgroundRightNow(CheckoutTicket.this.ticketUid, null, null,
                            CheckoutTicket.this.soldTicket.getSdkTicket().getSn(), CheckoutTicket.this.products,
                            CheckoutTicket.this.pushAfterUpload);
                }
            });
        }
    }

    /**
     * 同时包含在线支付和会员类支付时返回true
     */
    public static boolean hasOnlineAndCustomerPay(List<SdkTicketPayment> list) {
        // True only when the list holds an online payment and, on another row, a member-type
        // payment with code 2, -2003, 48 or 19. An online row is never counted as member-type, and
        // empty or null lists give false.
        boolean notEmpty = ListUtil.isNotEmpty(list);
        boolean trueValue = true;
        int hasOnlinePay;
        int hasCustomerPay;
        if (notEmpty) {
            hasOnlinePay = 0;
            hasCustomerPay = 0;
            for (SdkTicketPayment payment : list) {
                if (payment.isOnlinePay()) {
                    hasOnlinePay = 1;
                    continue;
                }
                if (payment.getPayMethodCode() != null && (payment.getPayMethodCode().intValue() == 2
                        || payment.getPayMethodCode().intValue() == -2003 || payment.getPayMethodCode().intValue() == 48
                        || payment.getPayMethodCode().intValue() == 19)) {
                    hasCustomerPay = 1;
                }
            }
        } else {
            hasOnlinePay = 0;
            hasCustomerPay = 0;
        }
        return hasOnlinePay == 0 || hasCustomerPay == 0 ? false : trueValue;
    }

    /**
     * Builds soldTicket and its items from the current sale and reshapes the payment list. The
     * serial is made once; sales take a clone of saleData.customer, and non-zero points mark
     * hasCustomerPay. createTicketDataNew builds the ticket; then pass-product and shopping-card
     * rows are added, credit content is filled, coupon summaries are set and the pending-order
     * costs are merged. It is synchronized so two threads do not build the same instance at once.
     */
    private synchronized void createTicket(boolean preSave) {
        if (ticketSn == null) {
            ticketSn = OrderSerial.generateOrderNo(forceComplete, orderSource, webOrderNo);
        }
        pendingPrintJobs.clear();
        if (!isRefund) {
            SdkCustomer loginCustomer = saleData.customer;
            if (loginCustomer != null) {
                try {
                    // A failed clone leaves sdkCustomer unchanged and only prints the stack trace.
                    sdkCustomer = loginCustomer.clone();
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
                if (customerPoint.compareTo(BigDecimal.ZERO) != 0 || customerPointCost.compareTo(BigDecimal.ZERO) != 0) {
                    hasCustomerPay = true;
                }
            }
        }
        // Adding ZERO gives a fresh value, so later changes to saleData do not alter this ticket's
        // amount.
        this.passProductAmount = saleData.passProductAmount.add(BigDecimal.ZERO);
        soldTicket = createTicketDataNew(preSave);
        SdkLogger.getInstance().debug("\u751f\u6210\u5355\u636e\uff1a", soldTicket);
        Logger2.info("DDDDD soldTicket.profit = " + soldTicket.getSdkTicket().getTotalProfit());
        boolean refund = isRefund;
        int shoppingCardIndex = -1;
        passProduct: {
            // Sales add a pass-product payment (code 4) when a pass product was used or the amount
            // is non-zero; refunds never add one.
            if (!refund) {
                if (!usedPassProduct) {
                    BigDecimal passAmount = this.passProductAmount;
                    if (passAmount == null || passAmount.compareTo(BigDecimal.ZERO) == 0) {
                        break passProduct;
                    }
                }
                // 次卡支付
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("\u6b21\u5361");
                payment.setName("\u6b21\u5361");
                payment.setPayMethodCode(4);
                payment.setAmount(this.passProductAmount);
                payments.add(payment);
                // Adding the pass-product row lets one zero-amount placeholder go: the first row
                // that is not code 4 and has amount 0 is removed, and only that one. Rows [cash 0]
                // plus pass 20 end as [pass 20].
                if (payments.size() > 1) {
                    int index = 0;
                    while (true) {
                        if (index < payments.size()) {
                            SdkTicketPayment existPayment = payments.get(index);
                            if (existPayment.getPayMethodCode().equals(4)
                                    || existPayment.getAmount().compareTo(BigDecimal.ZERO) != 0) {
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
        List<SdkTicketPayment> ticketPayments = new ArrayList<>();
        BigDecimal shoppingCardAmount = BigDecimal.ZERO;
        int shoppingCardSplit = 0;
        for (int i = 0; i < payments.size(); i++) {
            SdkTicketPayment payment = payments.get(i);
            // Every row gets credit content when it is a credit payment, and rows with code 2, 19
            // or -2003 mark the sale as member-paid.
            fillCreditPaymentContent(payment);
            ticketPayments.add(payment);
            if (payment.getPayMethodCode().intValue() == 2 || payment.getPayMethodCode().intValue() == 19
                    || payment.getPayMethodCode().intValue() == -2003) {
                hasCustomerPay = true;
            }
            if (!isRefund) {
                BigDecimal payAmount;
                // A positive code-2 payment is split into shopping-card costs unless shopping
                // cards are restricted for this industry. The costs from the discount result are
                // trimmed to the payment amount, and the index of the payment is remembered.
                if (AppSettings.restrictShoppingCard && !IndustryUtils.supportsShoppingCard() || payment.getPayMethodCode().intValue() != 2) {
                    payAmount = null;
                } else {
                    Logger2.info("xxxx sdkTicketPayment amount = " + payment.getAmount());
                    payAmount = payment.getAmount();
                    if (payAmount != null && payAmount.compareTo(BigDecimal.ZERO) > 0) {
                        shoppingCardAmount = AmountUtils.round2(sumShoppingCardCosts(shoppingCardCosts = trimShoppingCardCosts(
                                ShoppingCardKt.buildShoppingCardResult(saleData.discountResult).getShoppingCardCosts(), payAmount)));
                        Logger2.info("xxxx shoppingCardCostAmount(\u88c1\u526a\u540e) = " + shoppingCardAmount);
                        shoppingCardIndex = i;
                        shoppingCardSplit = 1;
                    }
                }
                // The cost rows get this customer and ticket; inside the split branch each cost is
                // capped to what is still left of the payment.
                List<ShoppingCardCost> costs = shoppingCardCosts;
                if (costs != null && sdkCustomer != null) {
                    for (ShoppingCardCost cost : costs) {
                        cost.setCustomerUid(sdkCustomer.getUid());
                        cost.setTicketUid(soldTicket.getSdkTicket().getUid());
                        if (payAmount != null) {
                            if (payAmount.compareTo(BigDecimal.ZERO) > 0 && cost.getAmount().compareTo(payAmount) > 0) {
                                cost.setAmount(payAmount);
                            }
                            payAmount = payAmount.subtract(cost.getAmount());
                        }
                    }
                }
            }
            // A coupon payment's own summary goes on the ticket; buildCashCouponPaySummary below
            // then appends the customer and third-party coupons to it.
            if (isCouponPayment(payment)) {
                soldTicket.setCashCouponPaySummary(payment.getCashCouponPaySummary());
            }
        }
        // The shopping-card amount is reset to the rounded sum of the final cost rows, and a
        // mismatch is logged.
        if (!isRefund && shoppingCardSplit != 0) {
            BigDecimal detailAmount = AmountUtils.round2(sumShoppingCardCosts(shoppingCardCosts));
            if (detailAmount.compareTo(shoppingCardAmount) != 0) {
                SdkLogger.getInstance()
                        .log("\u8d2d\u7269\u5361\u91d1\u989d\u4e0e\u660e\u7ec6\u4e0d\u4e00\u81f4\uff0c\u5df2\u4fee\u6b63\uff0cshoppingCardCostAmount="
                        + shoppingCardAmount + ", detailAmount=" + detailAmount);
                shoppingCardAmount = detailAmount;
            }
        }
        buildCashCouponPaySummary();
        soldTicket.setShoppingCardCostList(shoppingCardCosts);
        soldTicket.setPrepaidCardCostList(prepaidCardCosts);
        if (ListUtil.isNotEmpty(prepaidCardCosts)) {
            hasCustomerPay = true;
        }
        // The card amount becomes its own code-19 row. When it equals the split payment that
        // payment is removed, and when it is smaller the payment keeps the rest: a balance payment
        // of 100 with 60 of card costs ends as 40 plus a card row of 60. The same index works in
        // both lists because they were filled in step.
        if (!isRefund) {
            if (shoppingCardAmount.compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("\u8d2d\u7269\u5361");
                payment.setName("\u8d2d\u7269\u5361");
                payment.setPayMethodCode(19);
                payment.setAmount(shoppingCardAmount);
                Logger2.info("xxxx \u8d2d\u7269\u5361 = " + shoppingCardAmount);
                BigDecimal amount = payments.get(shoppingCardIndex).getAmount();
                if (shoppingCardAmount.compareTo(amount) == 0) {
                    payments.remove(shoppingCardIndex);
                    ticketPayments.remove(shoppingCardIndex);
                } else if (shoppingCardAmount.compareTo(amount) < 0) {
                    payments.get(shoppingCardIndex).setAmount(amount.subtract(shoppingCardAmount));
                }
                payments.add(payment);
                ticketPayments.add(payment);
            }
            // A code-2 payment above the customer's money is recorded as credit. Paying 100 with
            // 70 on account gives credit 30; a negative balance is not subtracted, so all 100
            // counts as credit.
            if (sdkCustomer != null) {
                for (SdkTicketPayment payment : ticketPayments) {
                    if (payment.getPayMethodCode().intValue() == 2) {
                        BigDecimal amount = payment.getAmount();
                        BigDecimal zero = BigDecimal.ZERO;
                        if (sdkCustomer.getMoney().compareTo(BigDecimal.ZERO) >= 0) {
                            amount = amount.subtract(sdkCustomer.getMoney());
                        }
                        Logger2.debug("dev", "==========creditAmount ==" + amount);
                        if (amount.compareTo(BigDecimal.ZERO) > 0) {
                            soldTicket.getSdkTicket().setCreditAmount(amount);
                        }
                    }
                }
            }
        }
        SdkLogger.getInstance().debug("hasCustomerPay:", hasCustomerPay, "--isWaitDirectUpload:", isWaitDirectUpload, "--payResultCode:", payResultCode);
        soldTicket.setSdkTicketpayments(ticketPayments);
        soldTicket.setProductOrderPackages(productOrderPackages);
        soldTicket.setTicketExt(ticketExt);
        // PendingOrderMerger works on ticketPayments. payments is then refilled from it, so both
        // lists hold the same rows afterwards.
        if (applyPendingOrderCosts) {
            PendingOrderCache.setPendingOrderExtends(pendingOrderExtends);
            PendingOrderCache.setCouponCosts(pendingOrderCouponCosts);
            PendingOrderCache.setThirdCouponInfos(pendingOrderThirdCouponInfos);
            PendingOrderMerger.mergePendingOrder(products, soldTicket, soldTicketItems, ticketPayments, splitPendingCost);
            payments.clear();
            payments.addAll(ticketPayments);
        }
    }

    /**
     * 根据购物车商品与支付方式生成单据
     */
    private synchronized Ticket createTicketDataNew(boolean preSave) {
        // Builds the ticket header and one item per product, and applies pass-product and
        // point-exchange effects. It returns null when the discount result has no basket items,
        // unless skipDiscount is set. Pass-product uses are written to the database here, not on
        // save, which is why clearCurrentTicket gives them back.
        Logger2.info("createTicketDataNew = " + saleAmount + ", entireDiscount = " + saleData.entireDiscount);
        if (!skipDiscount) {
            DiscountResult result = saleData.discountResult;
            if (result != null && result.getDiscountBasketItems().isEmpty()) {
                return null;
            }
        }
        soldTicketItems = new ArrayList<>();
        BigDecimal buyAmount = BigDecimal.ZERO;
        int size = payments.size();
        int i;
        // The first code-2 payment, if any, supplies the customer balance amount shown on the
        // ticket.
        findBalancePay: {
            if (size > 0) {
                for (i = 0; i < size; i++) {
                    SdkTicketPayment payment = payments.get(i);
                    if (payment != null && 2 == payment.getPayMethodCode().intValue()) {
                        break findBalancePay;
                    }
                }
            }
            i = -1;
        }
        if (i > -1) {
            this.customerBalanceAmount = payments.get(i).getAmount().add(BigDecimal.ZERO);
        }
        BigDecimal ticketDiscount = saleData.discount;
        this.attributesAmount = itemsTotalAmount = BigDecimal.ZERO;
        ticketDatetime = DateUtil.getNowDateTime();
        // A replenish date replaces the date part and keeps the time from the current stamp, from
        // the eleventh character on.
        if (!TextUtils.isEmpty(settings.AppSettings.getReplenishTicketDate())) {
            ticketDatetime = settings.AppSettings.getReplenishTicketDate() + ticketDatetime.substring(10);
        }
        List<Product> newProducts = new LinkedList<>();
        List<TicketCustomerPassProductCostPrint> passProductCostPrints = new ArrayList<>();
        BigDecimal couponDiscountAmount = getCouponDiscountAmount(payments, this.products);
        SdkLogger.getInstance().debug("tuangouCouponDiscountAmount\uff1a", couponDiscountAmount);
        Set itemUids = new HashSet<>();
        long groupBatchUid = 0L;
        // Pass-product and point-exchange effects apply only when a real customer (uid non-zero)
        // is attached.
        for (Product product : this.products) {
            SdkCustomer customer = sdkCustomer;
            if (customer != null && customer.getUid() != 0L) {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                if (discountTypes != null) {
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        usedPassProduct = true;
                        DiscountType type = DiscountType.PROMOTION_COMBO;
                        // Combo items of the same group batch that follow one another share one
                        // deduction: only the first is charged, and the rest get use time 0. The
                        // check compares with the previous product only, so the same batch split
                        // by other products is charged again.
                        if (discountTypes.contains(type) && groupBatchUid != 0L && groupBatchUid == product.getGroupBatchUId()) {
                            SdkCustomerPassProductCost sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost();
                            sdkCustomerPassProductCost.setUseTime(0);
                            product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                        } else {
                            groupBatchUid = product.getGroupBatchUId();
                            CustomerPassProductDao customerPassProductDao = CustomerPassProductDao.getInstance();
                            PassProductTable passProductDao = PassProductTable.getInstance();
                            List<SyncCustomerPassProduct> customerPassProducts = customerPassProductDao.query("uid=?",
                                    new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                            if (customerPassProducts != null && !customerPassProducts.isEmpty()) {
                                SyncCustomerPassProduct customerPassProduct = customerPassProducts.get(0);
                                int useTimes;
                                // A plain product uses its quantity, a combo uses its package
                                // quantity or 1. A sale takes the uses away and a refund gives
                                // them back, and the new count is written at once: 5 available,
                                // quantity 2 leaves 3.
                                if (!discountTypes.contains(type)) {
                                    useTimes = product.getQty().intValue();
                                } else {
                                    TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                    if (ticketItemPackage != null) {
                                        useTimes = ticketItemPackage.getQty().intValue();
                                    } else {
                                        useTimes = 1;
                                    }
                                }
                                int availableTimes = customerPassProduct.getAvailableTimes();
                                int remainTimes;
                                if (!isRefund) {
                                    remainTimes = availableTimes - useTimes;
                                } else {
                                    remainTimes = availableTimes + useTimes;
                                }
                                customerPassProduct.setAvailableTimes(remainTimes);
                                customerPassProductDao.updateProduct(customerPassProduct);
                                List passProducts = passProductDao.query("uid=?", new String[]{"" + customerPassProduct.getPassProductUid()});
                                if (passProducts != null && !passProducts.isEmpty()) {
                                    PassProduct passProduct = (PassProduct) passProducts.get(0);
                                    // Client mode carries the pass-product result on the ticket
                                    // for printing elsewhere. Otherwise a slip is queued only when
                                    // needPrint is true, printed later by updateAndPrint.
                                    if (AppSettings.isClientMode) {
                                        passProductCostPrints.add(new TicketCustomerPassProductCostPrint(passProduct, useTimes, remainTimes));
                                    } else if (needPrint) {
                                        SdkCashier jobCashier = RamStatic.cashierData.getLoginCashier() != null
                                                ? RamStatic.cashierData.getLoginCashier().deepCopy() : cashier;
                                        PassProductPrinter passProductPrint = new PassProductPrinter(jobCashier,
                                                sdkCustomer, passProduct, useTimes, remainTimes);
                                        pendingPrintJobs.add(passProductPrint);
                                    }
                                }
                            }
                        }
                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        // Point-exchange value is the product amount less its attribute
                        // surcharges. Amount 12 with one attribute worth 2 at quantity 3 adds 12 -
                        // 6 = 6.
                        BigDecimal attributeAmount = BigDecimal.ZERO;
                        List<SdkProductAttribute> tags = product.getTags();
                        if (tags != null && !tags.isEmpty()) {
                            for (SdkProductAttribute attribute : tags) {
                                attributeAmount = attributeAmount.add(new BigDecimal(attribute.getAttributeValue())
                                        .multiply(product.getQty()));
                            }
                        }
                        pointExchangeAmount = pointExchangeAmount.add(product.getAmount().subtract(attributeAmount));
                    }
                }
            }
            // Each product needs a hang item uid, which becomes the item's kitchen order item uid.
            if (product.getHangItemUid() == 0L) {
                product.setHangItemUid(AmountUtils.generateLongId());
            }
            newProducts.add(product);
            SdkTicketItem item = createTicketItemByProduct(product, AmountUtils.DISCOUNT_BASE);
            // Item uids must be unique within the ticket; a clash waits 10 ms, draws a new id and
            // writes it back to the product.
            if (!itemUids.add(item.getUid())) {
                SystemClock.sleep(10L);
                item.setUid(AmountUtils.generateLongId());
                SdkLogger.getInstance().debug("ticketItem uid\u91cd\u590d\uff0c\u91cd\u65b0\u521b\u5efa:", item.getUid());
                product.setTicketItemUid(item.getUid());
            }
            soldTicketItems.add(item);
            // Cost of goods uses the amount for no-code products and buy price times quantity for
            // the rest; it feeds total profit.
            if (product.getIsNoCode()) {
                buyAmount = buyAmount.add(product.getAmount());
            } else {
                buyAmount = buyAmount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }
        Logger2.info("soldTicketItems.size = " + soldTicketItems.size());
        this.products = newProducts;
        SdkTicket ticket = new SdkTicket(ticketUid);
        this.cashier.setSdkCashierAuths(new ArrayList<>());
        ticket.setSdkCashier(this.cashier);
        SdkCustomer customer = sdkCustomer;
        if (customer != null) {
            ticket.setSdkCustomer(customer);
        } else {
            Logger2.info("DDDDDD BBK8888");
            SdkCustomer defaultCustomer = new SdkCustomer(0L);
            defaultCustomer.setUid(0L);
            defaultCustomer.setCreatedDate("1970-01-01 00:00:00");
            ticket.setSdkCustomer(defaultCustomer);
        }
        ticket.setDatetime(ticketDatetime);
        ticket.setLocked(0);
        // Refund value: 3 for a special refund, 1 for a refund, 2 for a sale in combined mode, 0
        // otherwise.
        ticket.setRefund(isRefund ? this.specialRefund ? 3 : 1 : RamStatic.saleManager.isCombinedMode() ? 2 : 0);
        ticket.setIsWholeTicketRefund(isWholeTicketRefund);
        ticket.setAllProductHasRefund(allProductHasRefund);
        ticket.setReversed(isReversed ? 1 : 0);
        ticket.setWebOrderNo(webOrderNo);
        ticket.setShippingFee(shippingFee);
        ticket.setShippingFeeOrign(shippingFeeOrign);
        ticket.setPackageFee(packageFee);
        List<Product> currentProducts = this.products;
        if (currentProducts != null && !currentProducts.isEmpty()) {
            // Each hotpot-base product overwrites the ext data, so the last one in the list wins.
            for (Product product : this.products) {
                if (product.getIsHotpotBase()) {
                    SelfserviceExtData data = new SelfserviceExtData();
                    data.setIsHotpotBaseProduct(product.getIsHotpotBase());
                    data.setHotpotType(product.getHotpotType());
                    ticket.setSelfServiceOrderExtData(JsonUtil.getGson().toJson(data));
                }
            }
        }
        BigDecimal prepaidAmount = BigDecimal.ZERO;
        // Prepaid card costs count toward the original amount only outside client mode.
        if (!AppSettings.isClientMode) {
            List<PrepaidCardCost> costs = this.prepaidCardCosts;
            if (costs != null && !costs.isEmpty()) {
                for (PrepaidCardCost cost : this.prepaidCardCosts) {
                    prepaidAmount = prepaidAmount.add(cost.getAmount());
                }
            }
        }
        // Original amount = changePay + pass product + preset payment + prepaid - point exchange.
        // With 80, 20, 0, 0 and 10 that is 90; a group-buy coupon discount of 5 makes the
        // discounted amount 85, and final offsets of non-third-party discount groups are then
        // added to it.
        BigDecimal originalAmount = changePay.add(passProductAmount).add(presetPaymentAmount).add(prepaidAmount).subtract(pointExchangeAmount);
        BigDecimal discountedAmount = originalAmount.subtract(couponDiscountAmount);
        DiscountResult discountResult = saleData.discountResult;
        if (discountResult != null) {
            for (DiscountCompositeGroup group : discountResult.getTotalFinalOffset()) {
                if (group.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT) {
                    continue;
                }
                BigDecimal totalFinaOffsetMoney = group.getTotalFinaOffsetMoney();
                if (totalFinaOffsetMoney != null && totalFinaOffsetMoney.signum() != 0) {
                    discountedAmount = discountedAmount.add(totalFinaOffsetMoney);
                }
            }
        }
        // Third-party coupons raise the original amount by their par value and the discounted
        // amount by what was paid. The ticket discount is then discounted / original ×
        // DISCOUNT_BASE, to 9 decimals, rounded half-up. Par 50 paid 40, with
        // nothing else, gives 0.8 of DISCOUNT_BASE.
        List<ThirdCoupon.CouponItem> couponItems = saleData.thirdCouponItems;
        if (couponItems != null) {
            for (ThirdCoupon.CouponItem item : couponItems) {
                originalAmount = originalAmount.add(item.getParValue());
                discountedAmount = discountedAmount.add(item.getPayAmount());
            }
            if (originalAmount.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = discountedAmount.multiply(AmountUtils.DISCOUNT_BASE).divide(originalAmount, 9, BigDecimal.ROUND_HALF_UP);
            }
            ticket.setDiscountDetails(discountDetails);
        }
        // A group-buy coupon discount also lowers changePay and recomputes the ticket discount the
        // same way, over the same two amounts.
        if (couponDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            changePay = changePay.subtract(couponDiscountAmount);
            if (originalAmount.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = discountedAmount.multiply(AmountUtils.DISCOUNT_BASE).divide(originalAmount, 9, BigDecimal.ROUND_HALF_UP);
            }
        }
        Logger2.info("FFFFFFFF ticketDiscount = " + ticketDiscount);
        ticket.setDiscount(ticketDiscount);
        Logger2.info("FFFFFFFF amount = " + saleAmount + ", changePay = " + changePay);
        ticket.setRounding(rounding);
        ticket.setSdkTicketDeliveryType(deliveryType);
        ticket.setSn(ticketSn);
        ticket.setTaxFee(taxFee);
        ticket.setServiceFee(serviceFee);
        ticket.setCoverChargeOrign(coverChargeOrign);
        ticket.setServiceFeeOrign(serviceFeeOrign);
        ticket.setGratuity(this.gratuity);
        if (AppSettings.taxIncluded) {
            ticket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            ticket.setTaxFeeOrign(null);
        }
        SdkTicketDeliveryType type = deliveryType;
        // Spend-out-store is 1 for send and takeout delivery types and 0 for anything else,
        // including a null type.
        ticket.setSpendOutStore((type != null && type != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType() && (deliveryType
                == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType()
                || deliveryType == SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()) ? 1 : 0) != 0 ? 1 : 0);
        // People count is recorded only for hang receipts.
        if (saleManager.isHangReceipt || isHangReceipt) {
            ticket.setPeopleNum(saleData.peopleCount);
        }
        for (SdkTicketItem item : soldTicketItems) {
            item.setSdkTicket(ticket);
        }
        BigDecimal balanceAmount = this.customerBalanceAmount;
        BigDecimal paidAmount = BigDecimal.ZERO;
        BigDecimal totalPay;
        // Without payments the paid total is the sale amount. Otherwise it is the sum of payments
        // plus chargeMoney, and only the last payment with code -5012 or -506 is added to the
        // ticket total. Cash 50, a -506 row of 10 and change 5 give a total pay of 65 and a ticket
        // total of discounted + 10.
        if (ListUtil.isEmpty(payments)) {
            totalPay = saleAmount;
        } else {
            Iterator<SdkTicketPayment> iterator = payments.iterator();
            BigDecimal specialPayAmount = paidAmount;
            while (iterator.hasNext()) {
                SdkTicketPayment payment = iterator.next();
                paidAmount = paidAmount.add(payment.getAmount());
                if (payment.getPayMethodCode().intValue() != -5012 && payment.getPayMethodCode().intValue() != -506) {
                    continue;
                }
                specialPayAmount = payment.getAmount();
            }
            totalPay = paidAmount.add(chargeMoney);
            paidAmount = specialPayAmount;
        }
        BigDecimal totalAmount = discountedAmount.add(paidAmount);
        BigDecimal profit = totalAmount.subtract(buyAmount);
        // Profit drops positive tax (only when tax is not included), service fee, surcharge and
        // gratuity.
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
        BigDecimal gratuityAmount = this.gratuity;
        BigDecimal totalProfit = gratuityAmount != null && gratuityAmount.compareTo(BigDecimal.ZERO) > 0 ? profit.subtract(this.gratuity) : profit;
        ticket.setTotalAmount(totalAmount);
        ticket.setTotalProfit(totalProfit);
        // A web order without a customer takes the customer cached under its order number, and the
        // cache entries are deleted once used.
        if (!TextUtils.isEmpty(webOrderNo) && sdkCustomer == null) {
            List<TicketCustomer> ticketCustomers = CustomerCache.getInstance().searchData("sn=?", new String[]{webOrderNo});
            if (!ticketCustomers.isEmpty()) {
                SdkCustomer orderCustomer = ticketCustomers.get(0).getSdkCustomer();
                for (TicketCustomer ticketCustomer : ticketCustomers) {
                    CustomerCache.getInstance().deleteData(ticketCustomer);
                }
                ticket.setSdkCustomer(orderCustomer);
            }
        }
        // Pre-saved tickets get state 15, settled payments 10, and others 1, the state
        // commitBackgroundRightNow uploads.
        int sentState = payResultCode == 1 ? 10 : 1;
        int state = preSave ? 15 : sentState;
        Ticket newTicket = new Ticket(ticket, totalPay, chargeMoney, balanceAmount, customerPoint, state, -999);
        newTicket.setSdkRestaurantTables(restaurantTables);
        newTicket.setMarkNO(markNo);
        newTicket.setSdkGuider(guider);
        newTicket.setSaleGuiderList(saleGuiders);
        newTicket.setAlreadyCalculatePointToMoney(1);
        newTicket.setSellTicketUid(sellTicketUid);
        if (ticket.getSelfServiceOrderExtData() != null) {
            newTicket.setSelfServiceOrderExtData(ticket.getSelfServiceOrderExtData());
        }
        // Reward points are computed only when not given already. The payment list is written into
        // the discount context first, with coupon pay amounts filled in, since the points are read
        // from that context. notNeedRewardPoint 1 forces zero, and a missing result also gives
        // zero.
        if (!skipDiscount && customerRewardPoint == null) {
            DiscountResult rewardResult = saleData.discountResult;
            if (rewardResult != null) {
                DiscountContext discountContext = rewardResult.getDiscountContext();
                Map<Integer, BigDecimal> couponPayMap = CouponDiscountUtil.getCouponPayMap(saleData.customerCoupons);
                List<Paymethod> paymethods = new ArrayList<>(payments.size());
                for (SdkTicketPayment payment : payments) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payment.getPayMethodCode());
                    paymethod.setAmount(payment.getAmount());
                    CouponDiscountUtil.fillPaymethod(paymethod, couponPayMap);
                    paymethods.add(paymethod);
                }
                discountContext.setPaymethods(paymethods);
                customerRewardPoint = saleData.discountResult.getCustomerRewardPoint();
            }
            Logger2.debug("dev", "XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint != null) {
                Integer notNeedReward = notNeedRewardPoint;
                if (notNeedReward != null && notNeedReward.intValue() == 1) {
                    customerRewardPoint = BigDecimal.ZERO;
                }
            } else {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        newTicket.setCustomerRewardPoint(customerRewardPoint);
        newTicket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        Logger2.info("QQQQQ sdkTicketpayments set");
        // Suffix goes in parentheses and the replenish tag in brackets, both appended to the
        // remark field itself.
        if (StringUtil2.isNotEmpty(remarkSuffix)) {
            remark = (remark == null ? "" : remark) + "(" + remarkSuffix + ")";
        }
        if (!TextUtils.isEmpty(settings.AppSettings.getReplenishTicketDate())) {
            remark = (remark == null ? "" : remark) + "[" + ManagerApp.getInstance().getString(R.string.replenish_ticket_model_date, DateUtil.getNowDate()) + "]";
        }
        // App mode 4 puts the self-service text, plus the pay platform order number when present,
        // before any remark.
        if (AppSettings.appMode == 4) {
            String selfServiceText = ManagerApp.getInstance().getString(R.string.self_service) + selfServiceRemark;
            Logger2.debug("dev",
                    " \u5907\u6ce8\u5907\u6ce8\u5907\u6ce8\u5566\u5566\u5566\u5566 \uff1a\uff1a\uff1a\uff1a\uff1a" + selfServiceText);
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
        if (!TextUtils.isEmpty(orderSource)) {
            newTicket.setOrderSource(WebOrderHelper.getOrderSource(orderSource));
        }
        newTicket.setWebOriginalOrderSource(orderSource);
        newTicket.setIsHangReceipt(isHangReceipt ? 1 : 0);
        // Prepaid cost rows take this ticket's serial so they can be found and deleted by serial.
        List<PrepaidCardCost> costs = this.prepaidCardCosts;
        if (costs != null && !costs.isEmpty()) {
            for (PrepaidCardCost cost : this.prepaidCardCosts) {
                cost.setSn(ticket.getSn());
            }
            newTicket.setPrepaidCardCostList(this.prepaidCardCosts);
        }
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount amount : subsidyAmounts) {
                amount.setTicketUid(ticketUid);
                // Subsidies without their own time take the ticket time.
                if (StringUtil2.isEmpty(amount.getSubsidyDateTime())) {
                    amount.setSubsidyDateTime(ticketDatetime);
                }
            }
            newTicket.setSubsidyAmoutList(subsidyAmounts);
        }
        if (saleManager.hasAppointment) {
            Appointment appointment = saleData.appointment;
            if (appointment != null) {
                newTicket.setPickupType(appointment.getPickupType());
                String beginDateTime = saleData.appointment.getBeginDateTime();
                String endDateTime = saleData.appointment.getEndDateTime();
                // Reservation time is the first 16 characters of the begin and end stamps, joined
                // by a dash.
                if (!TextUtils.isEmpty(beginDateTime) && !TextUtils.isEmpty(endDateTime)) {
                    newTicket.setReservationTime(beginDateTime.substring(0, 16) + "-" + endDateTime.substring(0, 16));
                }
            }
        }
        newTicket.setVallaDorTempUids(vallaDorTempUids);
        newTicket.setTicketCustomerPassProductCostPrints(passProductCostPrints);
        // A positive day count adds a ticket-level reminder dated the ticket time plus those days,
        // using the final remark.
        if (nextConsumptionDays > 0) {
            SdkTicketNextConsumptionReminder reminder = new SdkTicketNextConsumptionReminder();
            reminder.setRemindType(0);
            reminder.setNextConsumptionTime(DateUtil.addDays(ticketDatetime, nextConsumptionDays));
            reminder.setRemark(newTicket.getRemark());
            ticket.setSdkTicketNextConsumptionReminder(reminder);
        }
        newTicket.setTicketExtPrintInfo(ticketExtPrintInfo);
        ticket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        ticket.setPointExchangeRuleUid(pointExchangeRuleUid);
        ticket.setPointExchangeQuantity(pointExchangeQuantity);
        // Discount details are analysed from the discount result only when none were supplied:
        // analysis rows, surcharge rows, and coupon details when coupons may discount. Supplied
        // details are written as they are.
        if (!skipDiscount && !ListUtil.isNotEmpty(discountDetails)) {
            DiscountResult analysisResult = saleData.discountResult;
            if (analysisResult != null) {
                if (analysisResult.getDiscountContext() != null) {
                    List<DiscountAnalysis> analyses = new DiscountAnalysor(saleData.discountResult.getDiscountContext(), saleData.discountResult).analyze();
                    PaymentDiscountCalculator.Companion.appendSurchargeAnalysis(analyses);
                    if (ListUtil.isNotEmpty(analyses)) {
                        discountDetails = TicketDiscountDetailDto.discountAnalysisConvert(analyses);
                    }
                }
                if (canApplyCouponDiscount(payments)) {
                    addConsumeCouponDiscountDetails();
                    addConsumeCouponV2DiscountDetails();
                }
                ticket.setDiscountDetails(discountDetails);
                ticket.setTotalOriginalMoneyWithTax(saleData.discountResult.getTotalOriginalMoney(null, null, null));
            }
        } else {
            ticket.setDiscountDetails(discountDetails);
        }
        Appointment appointment = saleData.appointment;
        // Appointment discount details replace whatever was built above.
        if (appointment != null && appointment.getDiscountDetailDTOs() != null) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>();
            }
            discountDetails.clear();
            discountDetails.addAll(saleData.appointment.getDiscountDetailDTOs());
            ticket.setDiscountDetails(discountDetails);
        }
        // Has to come after every assignment of discount details, so rounding details are dropped
        // from the final list.
        removeRoundDiscountDetails(ticket);
        newTicket.setNotNeedRewardPoint(notNeedRewardPoint);
        newTicket.setIsSelfCashiering(isSelfCashiering);
        newTicket.setUsePrepareCoupons(usePrepareCoupons);
        newTicket.setSelfServiceOrderId(selfServiceOrderId);
        newTicket.setSelfServiceOrderIds(selfServiceOrderIds);
        newTicket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        // Several appointments give all their uids; otherwise the single appointment, if any,
        // gives one.
        if (ListUtil.isNotEmpty(saleData.appointments)) {
            List<Long> appointmentUids = new ArrayList<>(saleData.appointments.size());
            for (Appointment item : saleData.appointments) {
                appointmentUids.add(Long.valueOf(item.getUid()));
            }
            newTicket.setAppointmentUids(appointmentUids);
        } else if (saleData.appointment != null) {
            List<Long> appointmentUids = new ArrayList<>(1);
            appointmentUids.add(Long.valueOf(saleData.appointment.getUid()));
            newTicket.setAppointmentUids(appointmentUids);
        }
        newTicket.setTravelCustomer(travelCustomer);
        newTicket.setDaySeq(daySeq);
        newTicket.setIsExchangeMode(RamStatic.saleManager.mode == 2 && cn.valririo.www.util.IndustryChecks.isRetailLike());
        newTicket.setTicketGroupUid(ticketGroupUid);
        // Only the first hang receipt's time is kept.
        String hangDatetime = saleManager.hangReceiptList.isEmpty() ? null : saleManager.hangReceiptList.get(0).getDatetime();
        if (StringUtil2.isNotEmpty(hangDatetime)) {
            newTicket.setHangDatetime(hangDatetime);
        }
        if (ListUtil.isNotEmpty(saleData.sdkRestaurantTables)) {
            newTicket.setTableQuantity(saleData.sdkRestaurantTables.size());
        }
        Long rootUid = this.rootTicketUid;
        if (rootUid != null) {
            newTicket.setRootTickUid(rootUid);
        }
        return newTicket;
    }

    /**
     * First coupon detail with this code across all lookup results, or null. findCouponResults
     * must be non-null; the only caller checks that first.
     */
    private CouponDetail findCouponDetail(String code) {
        for (FindCouponResult result : RamStatic.saleManager.sellingData.findCouponResults) {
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
     * Builds the update item once, with the ticket uid and serial, making the serial if none
     * exists yet; later calls return the same object.
     */
    public TicketUpdateItem getTicketUpdateItem() {
        if (ticketUpdateItem == null) {
            if (ticketSn == null) {
                ticketSn = OrderSerial.generateOrderNo(forceComplete, orderSource, webOrderNo);
            }
            ticketUpdateItem = new TicketUpdateItem(ticketUid, ticketSn);
        }
        return ticketUpdateItem;
    }

    /**
     * One used-coupon record per distinct coupon, matched through TicketUsedCoupon.equals, with
     * the count of repeats. The first occurrence sums the discount money of every basket composite
     * bound to that promotion coupon uid. It returns null without customer coupons and an empty
     * list when there is no discount result.
     */
    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        ArrayList<TicketUsedCoupon> list;
        if (ListUtil.isNotEmpty(saleData.customerCoupons)) {
            list = new ArrayList<>(saleData.customerCoupons.size());
            DiscountResult discountResult = saleData.discountResult;
            if (discountResult != null) {
                List<BasketItem> discountBasketItems = discountResult.getDiscountBasketItems();
                for (CustomerPromotionCoupon coupon : saleData.customerCoupons) {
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
                                List<DiscountComposite> composites = item.getDiscountComposites();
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
                    TicketUsedCoupon existCoupon = list.get(indexOf);
                    existCoupon.setCount(existCoupon.getCount() + 1);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Refunds never count as self-cashiering.
     */
    public void setRefund(boolean refund) {
        isRefund = refund;
        if (refund) {
            isSelfCashiering = 0;
        }
    }

    /**
     * Stores the ticket in pre-save state 15 before payment completes, then records the punch
     * coupon with send state 3, the used coupons and settled third-party payments. It runs once
     * per instance. A failed insert reports the error and undoes through clearCurrentTicket, whose
     * guard does not reset preSaved, so the instance cannot pre-save again.
     */
    public synchronized void preSaveTicket(ResultCallback callback) {
        if (preSaved) {
            callback.error(ManagerApp.getInstance().getString(R.string.can_not_pre_save));
            return;
        }
        preSaved = true;
        SdkLogger.getInstance().log("\u9884\u4fdd\u5b58\u8ba2\u5355 ticketUid = " + ticketUid);
        createTicket(true);
        if (!TicketSyncUtil.insertTicket(soldTicket, soldTicketItems, ticketExt)) {
            callback.error(ManagerApp.getInstance().getString(R.string.database_cannot_be_inserted));
            clearCurrentTicket();
            return;
        }
        DiscountResult discountResult = saleData.discountResult;
        if (discountResult != null) {
            saveCreateCoupon(discountResult.getPunchCoupon(), 3);
            ArrayList<TicketUsedCoupon> usedCoupons = getTicketUsedCoupons();
            soldTicket.setTicketUsedCoupons(usedCoupons);
            UsedCouponDao.getInstance().insertCoupons(usedCoupons);
        }
        saveCouponAndThirdPayments();
        callback.success();
    }

    /**
     * Records the sale and queues printing, once, and only while payResultCode is 0. It saves
     * receipt totals, updates stock, handles the punch coupon, inserts third-party payments and
     * cashier data, queues the receipt and takeout slips, then kitchen and label printing for
     * eligible tickets.
     */
    public void updateAndPrint() {
        SdkLogger.getInstance().log("\u6536\u94f6\u5b8c\u6210updateAndPrint:", printed, "--payResultCode:", payResultCode);
        if (!printed && payResultCode == 0) {
            SdkLogger.getInstance().log("\u6536\u94f6\u5b8c\u6210updateAndPrint");
            printed = true;
            BigDecimal change = changePay.add(BigDecimal.ZERO);
            if (AppSettings.isClientMode && ListUtil.isNotEmpty(prepaidCardCosts)) {
                BigDecimal prepaidAmount = BigDecimal.ZERO;
                for (PrepaidCardCost cost : prepaidCardCosts) {
                    prepaidAmount = prepaidAmount.add(cost.getAmount());
                }
                change.subtract(prepaidAmount);
            }
            BigDecimal totalAmount = soldTicket.getSdkTicket().getTotalAmount();
            BigDecimal ticketAmount = totalAmount == null ? BigDecimal.ZERO : totalAmount;
            if (ListUtil.isNotEmpty(payments)) {
                for (SdkTicketPayment payment : payments) {
                    // Null payment amounts become ZERO before the receipt totals are saved.
                    if (payment != null && payment.getAmount() == null) {
                        payment.setAmount(BigDecimal.ZERO);
                    }
                }
            }
            BigDecimal tax = taxFee;
            BigDecimal taxAmount = tax == null ? BigDecimal.ZERO : tax;
            BigDecimal service = serviceFee;
            BigDecimal serviceAmount = service == null ? BigDecimal.ZERO : service;
            BigDecimal surcharge = this.surchargeAmount;
            BigDecimal surchargeValue = surcharge == null ? BigDecimal.ZERO : surcharge;
            RamStatic.cashierData.saveReceiptData(false, isRefund, ticketAmount, payments, webOrderNo, taxAmount, serviceAmount,
                    getPromotionPassProductDatas(products), soldTicket.getSdkTicket().getUid(),
                    orderSource, surchargeValue, soldTicket.getSdkTicket().getCreditAmount());
            TicketSyncUtil.updateProductStock(products, !isRefund);
            DiscountResult discountResult;
            Coupon punchCoupon;
            // Sales that are not sub tickets and allow punch coupons hand the coupon to the
            // customer display when that setting is on; it is then left off the receipt. Otherwise
            // it is saved with send state 0 and printed.
            if (!isRefund && !noPunchCoupon && !this.isSubTicket && (discountResult = saleData.discountResult) != null) {
                punchCoupon = discountResult.getPunchCoupon();
                Logger2.info("GGGGGGG saveLocalOrder coupon = " + punchCoupon);
                if (punchCoupon != null) {
                    if (AppSettings.punchCouponToClientDisplay) {
                        RamStatic.CouponHolder info = RamStatic.couponHolder;
                        info.coupon = punchCoupon;
                        info.ticketUid = soldTicket.getSdkTicket().getUid();
                        RamStatic.CouponHolder sameInfo = RamStatic.couponHolder;
                        SdkCustomer customer = saleData.customer;
                        sameInfo.customerUid = customer == null ? 0L : customer.getUid();
                        ClientDisplayEvent event = new ClientDisplayEvent(12);
                        BusProvider.getInstance().post(event);
                        ClientDisplayClient.offerEvent(event);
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
            if (list != null && !list.isEmpty()) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(soldTicket.getSdkTicket().getSn());
                    if (!isRefund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentTable.getInstance().insert(payment);
                }
            }
            CashierData.saveCashierData();
            PrinterManager printJobManager = PrintConfig.printManager;
            SdkLogger.getInstance().log("\u662f\u5426\u9700\u8981\u6253\u5370 = " + needPrint);
            print: {
                // With printing off, a no-content job is queued only when some payment has code 1;
                // otherwise nothing prints at all.
                if (!needPrint) {
                    // 不打印小票时，现金支付仍需弹钱箱
                    Iterator<SdkTicketPayment> iterator = payments.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break print;
                        }
                    } while (iterator.next().getPayMethodCode().intValue() != 1);
                    printJobManager.addJob(NullPrinter.getInstance());
                } else {
                    // Slips collected while building, such as pass-product results, go first,
                    // before the receipt.
                    if (ListUtil.isNotEmpty(pendingPrintJobs)) {
                        for (BaseTicketPrinter2 printJob : pendingPrintJobs) {
                            printJobManager.addJob(printJob);
                        }
                        pendingPrintJobs.clear();
                    }
                    // Self-service category printing groups products by the printer uids listed on
                    // their categories, and sends each group to the matching user printer. A
                    // product in several categories or printers is printed on each; uids must be
                    // numeric, and uids without a known printer get no job.
                    if (AppSettings.appMode == 4 && OptionsStore.getStringOrDefault("selfServiceCatePrint", "0").equals("1")) {
                        CateDao cateDao = CateDao.getInstance();
                        Map map = new HashMap<>();
                        for (Product product : products) {
                            List cates = cateDao.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                            if (!cates.isEmpty()) {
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
                        for (Long printerUid : (Set<Long>) map.keySet()) {
                            List printerProducts = (List) map.get(printerUid);
                            if (printerProducts != null && !printerProducts.isEmpty()) {
                                for (LocalUserPrinter printer : PrintConfig.userPrinters) {
                                    if (printer.getUserPrinter().getUid() == printerUid.longValue()) {
                                        printJobManager.addJob(new TicketReceiptPrinter(soldTicket, printerProducts, 0, punchCoupon,
                                                printer.getUserPrinter().getName()));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if ("\u9488\u5f0f\u57fa\u7840\u6a21\u677f".equals(AppSettings.receiptTemplate)) {
                        printJobManager.addJob(new SaleTicketPrinter(soldTicket, products));
                    } else if (AppSettings.kitchenPrintMode == 2) {
                        VallaDorCommandsKt.printTicketBill(soldTicket, soldTicketItems, 0);
                    } else {
                        TicketReceiptPrinter receiptPrinter = new TicketReceiptPrinter(soldTicket, products, 0, punchCoupon);
                        receiptPrinter.setPrintOption(saleManager.receiptOption);
                        receiptPrinter.setReceiptOption(receiptOption);
                        receiptPrinter.needEndCut = !noEndCut;
                        printJobManager.addJob(receiptPrinter);
                    }
                }
            }
            if (needTakeoutPrint()) {
                printJobManager.addJob(new TicketNoDrawerPrint(soldTicket, products, punchCoupon));
            }
            // Hang receipts, sub-ticket sales and skipKitchenPrint stop here; refunds, reversals
            // and skip-discount tickets stop unless kitchen printing on refund is enabled.
            if (isHangReceipt) {
                return;
            }
            if ((isReversed || skipDiscount || isRefund) && !AppSettings.printKitchenOnRefund) {
                return;
            }
            if (skipKitchenPrint) {
                return;
            }
            int printType = getKitchenPrintType(isRefund, skipDiscount);
            int refundFlag = isRefund ? 1 : 0;
            boolean normalSale = isNormalSale(isReversed, skipDiscount, refundFlag != 0);
            if (this.isSubTicket && !isReversed && !isRefund) {
                return;
            }
            // With kitchen orders enabled, an unset delivery type is written as CURRENT before
            // printing. Print mode above 0 sends the pending order through the kitchen commands;
            // otherwise PrintRouter prints products, and labels only for normal sales.
            if (AppSettings.kitchenOrderEnable) {
                if (deliveryType == SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
                    soldTicket.getSdkTicket()
                            .setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                }
                if (AppSettings.kitchenPrintMode > 0) {
                    VallaDorCommandsKt.printKitchenOrder(new PendingOrderConverter().buildNewPendingOrderExtend(saleData, 0L, 0L), 0, 0, null, soldTicket.getMarkNO());
                    if (normalSale) {
                        VallaDorCommandsKt.printTicketLabel(soldTicket, soldTicketItems, false);
                    }
                } else {
                    PrintRouter.printProducts(soldTicket, products, printType, refundFlag, null);
                    if (normalSale) {
                        PrintRouter.printLabels(soldTicket, products, refundFlag);
                    }
                }
            } else {
                PrintRouter.printProducts(soldTicket, products, printType, refundFlag, null);
                if (normalSale) {
                    PrintRouter.printLabels(soldTicket, products, refundFlag);
                }
            }
            // The ticket is pushed to the TV mark screen.
            TvMarkFun.getInstance().saveAndPush(TvMarkVo.buildByTicket(soldTicket));
        }
    }

    /**
     * Records the online order numbers on this instance and on the first payment with this method
     * code, including its coupon fee. Only that payment goes into the update item, an empty list
     * when none matches. With no payments the update item is not touched.
     */
    public void updateOnlinePayResult(SdkOnlinePayResult result, int payMethodCode) {
        if (ticketUpdateItem == null) {
            ticketUpdateItem = getTicketUpdateItem();
        }
        externalOrderNo = result.getExternalOrderNo();
        localOrderNo = result.getLocalOrderNo();
        if (ListUtil.isNotEmpty(payments)) {
            ArrayList<SdkTicketPayment> updatePayments = new ArrayList<>(payments.size());
            for (SdkTicketPayment payment : payments) {
                Integer code = payment.getPayMethodCode();
                if (code == null || !code.equals(payMethodCode)) {
                    continue;
                }
                payment.setLocalOrderNo(result.getLocalOrderNo());
                payment.setExternalOrderNo(result.getExternalOrderNo());
                payment.setCouponFee(result.getCouponFee());
                updatePayments.add(payment);
                break;
            }
            ticketUpdateItem.setUpdateSdkTicketPayments(updatePayments);
            return;
        }
    }

    public synchronized void saveLocalOrder() {
        saveLocalOrder(false);
    }

    /**
     * Finishes the ticket, once per instance. Hang receipts are collected for deletion, and their
     * print day number is bound to this ticket. A pre-saved row is updated in place; otherwise the
     * ticket is built and inserted. Tickets without member pay are printed and uploaded;
     * member-paid or waiting ones get sent state 12 and only sync stock occupation.
     */
    public synchronized void saveLocalOrder(boolean needDelay) {
        if (saved) {
            return;
        }
        saved = true;
        List<Long> sameIds = new ArrayList<>();
        List<Long> hangUids = new ArrayList<>();
        if (ListUtil.isNotEmpty(RamStatic.saleManager.hangReceiptList)) {
            for (HangReceipt receipt : RamStatic.saleManager.hangReceiptList) {
                // sameIds and hangUids keep each value once, in first-seen order.
                if (!sameIds.contains(receipt.getSameId())) {
                    sameIds.add(Long.valueOf(receipt.getSameId()));
                }
                if (!hangUids.contains(receipt.getUid())) {
                    hangUids.add(Long.valueOf(receipt.getUid()));
                }
            }
        }
        PrintDayNoTable printDayNoDao = PrintDayNoTable.INSTANCE;
        List<PrintDayNo> printDayNos = printDayNoDao.getList(hangUids);
        if (ListUtil.isNotEmpty(printDayNos)) {
            PrintDayNo printDayNo = printDayNos.get(0);
            printDayNo.setTicketUid(ticketUid);
            printDayNoDao.update(printDayNo);
        }
        boolean preSavedExists = TicketDao.getInstance().exists(ticketUid, 15);
        // Practice mode deletes any pre-saved row and returns before the serial sequence is
        // advanced.
        if (saleManager.isPracticeMode()) {
            if (preSavedExists) {
                List<Ticket> tickets = TicketDao.getInstance().query("uid=?", new String[]{String.valueOf(ticketUid)});
                if (ListUtil.isNotEmpty(tickets)) {
                    TicketDao.getInstance().delete(tickets.get(0));
                }
            }
            return;
        }
        if (preSavedExists) {
            // The coupon summary is built on the existing soldTicket only when the pre-save left
            // none; soldTicket must have been built by preSaveTicket on this instance.
            if (soldTicket.getCashCouponPaySummary() == null) {
                buildCashCouponPaySummary();
            }
            if (ticketUpdateItem == null) {
                ticketUpdateItem = getTicketUpdateItem();
            }
            if (soldTicket.getCashCouponPaySummary() != null) {
                ticketUpdateItem.setCashCouponPaySummary(soldTicket.getCashCouponPaySummary());
            }
            // The update carries only order numbers, remark, force-complete and coupon summary;
            // the header built at pre-save time is kept.
            ticketUpdateItem.setLocalOrderNo(localOrderNo);
            ticketUpdateItem.setExternalOrderNo(externalOrderNo);
            ticketUpdateItem.setRemarksStr(remark);
            ticketUpdateItem.setForceComplete(forceComplete ? Integer.valueOf(1) : null);
            TicketDao.getInstance().updateTicket(ticketUpdateItem);
            if (!extraPayments.isEmpty()) {
                for (SdkTicketPayment payment : extraPayments) {
                    PaymentDao.getInstance().insertPayment(payment, ticketSn);
                }
            }
            SdkLogger.getInstance().log("\u9884\u4fdd\u5b58\u8ba2\u5355\u6b63\u5f0f\u63d0\u4ea4 saveLocalOrder ticketUid = " + ticketUid);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                // One app type holding a third-party order is stored with sent state 14 and
                // neither printed nor uploaded here.
                if ("liangpin".equals(AppSettings.appType) && saleData.thirdOrder != null) {
                    soldTicket.setSentState(14);
                    TicketDao.getInstance().updateState(ticketUid, 14, 0);
                    TicketSyncUtil.insertTicket(soldTicket, soldTicketItems, ticketExt);
                } else {
                    TicketDao.getInstance().updateState(ticketUid, 1, 0);
                    updateAndPrint();
                    saveCouponAndThirdPayments();
                    commitBackground(needDelay);
                }
            } else {
                soldTicket.setSentState(12);
                TicketDao.getInstance().updateState(ticketUid, 12, 0);
                StockOccupationSync.INSTANCE.syncOrderOccupation(soldTicket.getSdkTicket().getSn(), products);
            }
        } else {
            SdkLogger.getInstance().log("\u4fdd\u5b58\u8ba2\u5355 saveLocalOrder ticketUid = " + ticketUid);
            createTicket(false);
            ArrayList<TicketUsedCoupon> usedCoupons = getTicketUsedCoupons();
            soldTicket.setTicketUsedCoupons(usedCoupons);
            SdkLogger.getInstance().log("hasCustomerPay = " + hasCustomerPay + "isWaitDirectUpload = " + isWaitDirectUpload);
            UsedCouponDao.getInstance().insertCoupons(usedCoupons);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                if ("liangpin".equals(AppSettings.appType) && saleData.thirdOrder != null) {
                    soldTicket.setSentState(14);
                    TicketSyncUtil.insertTicket(soldTicket, soldTicketItems, ticketExt);
                } else {
                    TicketSyncUtil.insertTicket(soldTicket, soldTicketItems, ticketExt);
                    updateAndPrint();
                    saveCouponAndThirdPayments();
                    commitBackground(needDelay);
                }
            } else {
                // Member-paid tickets get sent state 12 unless payment already settled; a settled
                // result clears hasCustomerPay before the follow-up calls.
                if (payResultCode != 1) {
                    soldTicket.setSentState(12);
                }
                TicketSyncUtil.insertTicket(soldTicket, soldTicketItems, ticketExt);
                if (payResultCode == 1) {
                    hasCustomerPay = false;
                    updateAndPrint();
                    saveCouponAndThirdPayments();
                }
                StockOccupationSync.INSTANCE.syncOrderOccupation(soldTicket.getSdkTicket().getSn(), products);
            }
        }
        // The serial sequence advances only after a real save, so a practice sale reuses its
        // serial.
        OrderSerial.bumpSequence();
        OrderSerial.recoverSn("saveLocalOrder");
        // App mode 1 with a hang receipt sends a delete job for the collected same-ids, flagged to
        // skip kitchen printing.
        if (AppSettings.appMode == 1 && RamStatic.saleManager.isHangReceipt) {
            VallaDorDel del = new VallaDorDel();
            del.setIsNotKitchenPrint(true);
            del.setDeleteReceiptUids(sameIds);
            HangSocketClient.offerJob(del);
        }
    }

    /**
     * The first guider becomes the ticket's guider; the full list, even when empty, becomes the
     * sale guiders.
     */
    public void setGuiders(List<SdkGuider> list) {
        if (ListUtil.isNotEmpty(list)) {
            guider = list.get(0);
        }
        saleGuiders = SaleGuiderConverter.toSaleGuiders(list);
    }

    /**
     * Sets the member and the balance and point amounts used. A failed clone leaves sdkCustomer as
     * it was, and the amounts are set anyway.
     */
    public void setCustomerInfo(SdkCustomer customer, BigDecimal customerBalanceAmount, BigDecimal customerPoint,
            BigDecimal customerPointCost, BigDecimal appliedMoneyFromCustomerPoint) {
        try {
            sdkCustomer = customer.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        this.customerBalanceAmount = customerBalanceAmount;
        this.customerPoint = customerPoint;
        this.customerPointCost = customerPointCost;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
        Logger2.info("XXXXXXX222 customerPoint = " + customerPoint);
        Logger2.info("XXXXXXX222 appliedMoneyFromCustomerPoint = " + appliedMoneyFromCustomerPoint);
    }

    /**
     * Undoes a stored ticket. It gives back pass-product uses the same way createTicketDataNew
     * took them, deletes the ticket, payment, prepaid, ext and used-coupon rows, and logs the
     * state change. It does nothing while soldTicket is null.
     */
    public void clearCurrentTicket() {
        if (soldTicket != null) {
            SdkLogger logger = SdkLogger.getInstance();
            int hasOldOnlinePay = 1;
            logger.log("\u5220\u9664\u5f53\u524d\u8ba2\u5355 clearCurrentTicket ticketUid = " + soldTicket.getSdkTicket().getUid());
            SdkCustomer customer = sdkCustomer;
            int revertType;
            if (customer != null && customer.getUid() != 0L) {
                // 退回已扣减的次卡次数
                long groupBatchUid = 0L;
                for (Product product : products) {
                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        boolean combo = discountTypes.contains(DiscountType.PROMOTION_COMBO);
                        if (combo && groupBatchUid != 0L && groupBatchUid == product.getGroupBatchUId()) {
                            continue;
                        }
                        groupBatchUid = product.getGroupBatchUId();
                        CustomerPassProductDao customerPassProductDao = CustomerPassProductDao.getInstance();
                        List<SyncCustomerPassProduct> list = customerPassProductDao.query("uid=?",
                                new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                        if (ListUtil.isNotEmpty(list)) {
                            SyncCustomerPassProduct customerPassProduct = list.get(0);
                            // Uses are restored as they were deducted: added back on a sale, taken
                            // away on a refund.
                            int useTimes;
                            if (!combo) {
                                useTimes = product.getQty().intValue();
                            } else {
                                TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                useTimes = ticketItemPackage != null ? ticketItemPackage.getQty().intValue() : 1;
                            }
                            int availableTimes = customerPassProduct.getAvailableTimes();
                            customerPassProduct.setAvailableTimes(!isRefund ? availableTimes + useTimes : availableTimes - useTimes);
                            customerPassProductDao.updateProduct(customerPassProduct);
                        }
                    }
                }
                // The logged state is 9 for member tickets and 11 otherwise.
                revertType = 9;
            } else {
                revertType = 11;
            }
            pendingPrintJobs.clear();
            TicketDao.getInstance().delete(soldTicket);
            PaymentDao.getInstance().deleteBySn(soldTicket.getSdkTicket().getSn());
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                PrepaidCardCostTable.getInstance().deleteBySn(soldTicket.getSdkTicket().getSn());
            }
            TicketExtTable.getInstance().deleteByTicketUid(soldTicket.getSdkTicket().getUid());
            UsedCouponDao.getInstance().deleteByTicketUid(soldTicket.getSdkTicket().getUid());
            OperateLogger.logTicketState(soldTicket, revertType);
            // When a payment is an old-style online payment, the sale manager gets a new ticket
            // uid, parsed from the web order number or freshly generated, so the next ticket does
            // not reuse this one.
            Iterator<SdkTicketPayment> iterator = soldTicket.getSdkTicketpayments().iterator();
            do {
                if (!iterator.hasNext()) {
                    hasOldOnlinePay = 0;
                    break;
                }
            } while (!iterator.next().isOldOnlinePay());
            if (hasOldOnlinePay != 0) {
                if (!TextUtils.isEmpty(webOrderNo)) {
                    RamStatic.saleManager.ticketUid = WebOrderHelper.parseTicketUid(webOrderNo);
                } else {
                    RamStatic.saleManager.ticketUid = AmountUtils.generateLongId();
                }
            }
            // Resetting saved lets saveLocalOrder run again; products.clear empties the list the
            // caller may still hold.
            soldTicket = null;
            saved = false;
            sdkCustomer = null;
            products.clear();
            return;
        }
    }

    /**
     * Uploads the stored rows of this ticket in the given sent state and reports the result to the
     * callback. With no network or no rows the ticket is cleared and an error reported. Rows
     * judged uploaded get their state, forward their uid and save settled third-party payments;
     * failures mark mixed online and member payments as pre-saved (15) and clear the ticket.
     */
    public void commitTicket(TicketCommitCallback callback, int sentState, String tag) {
        if (!NetworkUtil.isNetworkConnected()) {
            clearCurrentTicket();
            callback.error("\u7f51\u7edc\u5f02\u5e38");
            SdkLogger.getInstance().log(tag, " \u7f51\u7edc\u5f02\u5e38\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        String url = ApiConfig.ticketAddUrl;
        Map<String, Object> map = new HashMap<>();
        List ticketAdds = TicketDao.getInstance().queryTicketAdds(this.ticketUid, sentState);
        if (ListUtil.isEmpty(ticketAdds)) {
            clearCurrentTicket();
            callback.error("\u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket");
            SdkLogger.getInstance().log(tag, " \u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        TicketSyncUtil.prepareTickets(ticketAdds);
        map.put("tickets", ticketAdds);
        map.putAll(ApiConfig.commonParams);
        // 15 s timeout, 7 retries, no backoff growth.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 7, 0.0F);
        ApiClient.addRequestWithHeaders(url, null, ManagerApp.getInstance(), map, null, null, policy, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                if (CheckoutTicket.isTicketPreOk(data.getAllErrorMessage())) {
                    for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                        TicketDao.getInstance().updateSentStateBySn(ticketAdd, 0, 0);
                        CheckoutTicket.forwardTicketUid(ticketAdd);
                    }
                    CheckoutTicket.this.saveCouponAndThirdPayments();
                    callback.success();
                } else {
                    if (CheckoutTicket.hasOnlineAndCustomerPay(CheckoutTicket.this.payments)) {
                        TicketDao.getInstance().updateState(CheckoutTicket.this.ticketUid, 15, 0);
                    }
                    CheckoutTicket.this.clearCurrentTicket();
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    callback.error(volleyErrorMessage);
                    SdkLogger.getInstance().log(tag, " ticketAdd\u51fa\u9519\uff0c\u6e05\u7a7a\u5355\u636e:", volleyErrorMessage);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                Integer errorCode = data.getErrorCode();
                int state = 1;
                // Error code 9010 also counts as success but keeps the rows in sent state 1, while
                // other successes write 0; both report success to the callback.
                if (errorCode != null && errorCode.intValue() == 9010 || data.isSuccess()
                        || CheckoutTicket.isTicketPreOk(data.getAllErrorMessage())) {
                    if (errorCode == null || errorCode.intValue() != 9010) {
                        state = 0;
                    }
                    for (SdkTicketAdd ticketAdd : (List<SdkTicketAdd>) ticketAdds) {
                        TicketDao.getInstance().updateSentStateBySn(ticketAdd, state, 0);
                        CheckoutTicket.forwardTicketUid(ticketAdd);
                        // Balance-use logs are stored only when their first entry belongs to the
                        // row, and a parse failure is logged without stopping the loop.
                        if (data.getResult() != null) {
                            try {
                                CustomerBalanceUsedLogData logData = JsonUtil.getGson()
                                        .fromJson(data.getRawJson().get("data").toString(),
                                        CustomerBalanceUsedLogData.class);
                                if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                        && logData.getCustomerBalanceUsedLogsBean()
                                        .get(0).getTicketUid() == ticketAdd.getUid()) {
                                    TicketDao.getInstance().saveBalanceUsedLog(logData.getCustomerBalanceUsedLogsBean()
                                            .get(0).getTicketUid(), data.getRawJson().get("data").toString());
                                    CheckoutTicket.this.soldTicket.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                }
                            } catch (Exception ex) {
                                Logger2.debug("ticek/add: ", ex.getMessage());
                            }
                        }
                        if (CheckoutTicket.this.pushAfterUpload) {
                            VallaDorSync.completeTicketPay(ticketAdd);
                        }
                    }
                    // Catering stock occupation is refreshed from the uploaded rows before the
                    // callback hears of success.
                    CheckoutTicket.notifyTicketAdds(ticketAdds);
                    CheckoutTicket.this.saveCouponAndThirdPayments();
                    callback.success();
                } else {
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    SdkLogger.getInstance().log(tag, " ticketAdd\u5931\u8d25:", volleyErrorMessage);
                    if (CheckoutTicket.hasOnlineAndCustomerPay(CheckoutTicket.this.payments)) {
                        TicketDao.getInstance().updateState(CheckoutTicket.this.ticketUid, 15, 0);
                    }
                    CheckoutTicket.this.clearCurrentTicket();
                    callback.error(volleyErrorMessage);
                }
            }
        });
    }

    /**
     * Builds one ticket item from a product and writes the new item uid back to the product. It
     * adds the product's attribute surcharges to attributesAmount and itemsTotalAmount, so the
     * instance totals grow with every call. Prices, discounts, promotion rule, guiders, reminders,
     * scene-marketing rules, serials, batches and RFID data are copied onto the item.
     */
    public SdkTicketItem createTicketItemByProduct(Product product, BigDecimal discount) {
        SdkProduct sdkProduct = product.getSdkProduct();
        long itemUid = AmountUtils.generateLongId();
        SdkTicketItem item = new SdkTicketItem(itemUid);
        product.setTicketItemUid(itemUid);
        if (product.getIsHotpotBase()) {
            SelfserviceExtData data = new SelfserviceExtData();
            data.setIsHotpotBaseProduct(product.getIsHotpotBase());
            data.setHotpotType(product.getHotpotType());
            item.setSelfServiceOrderExtData(JsonUtil.getGson().toJson(data));
        }
        item.setBuyPrice(sdkProduct.getBuyPrice());
        BigDecimal fullDiscount = AmountUtils.DISCOUNT_BASE;
        item.setCustomerDiscount(fullDiscount);
        item.setCustomerPrice(sdkProduct.getCustomerPrice());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        // Discount precedence: an item discount set on the product, then the promotion discount
        // for products that allow discounts; a discount-disabled product keeps its promotion
        // discount only when points are used, and otherwise gets DISCOUNT_BASE.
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
        BigDecimal amount = product.getAmount();
        BigDecimal attributeAmount = BigDecimal.ZERO;
        List<SdkProductAttribute> tags = product.getTags();
        List<SdkProductAttribute> attributes = new ArrayList<>();
        if (tags != null && !tags.isEmpty()) {
            // Each selected unit of an attribute becomes its own copy with quantity 1, and each
            // adds value times product quantity. An attribute worth 2, selected 3 times at product
            // quantity 2, gives 3 copies and adds 12.
            for (SdkProductAttribute attribute : tags) {
                for (int i = 0; i < attribute.getSelectedQty(); i++) {
                    SdkProductAttribute attributeCopy = attribute.deepCopy();
                    attributeCopy.setSelectedQty(1);
                    attributes.add(attributeCopy);
                    attributeAmount = attributeAmount.add(new BigDecimal(attribute.getAttributeValue()).multiply(product.getQty()));
                }
            }
        }
        this.attributesAmount = this.attributesAmount.add(attributeAmount);
        itemsTotalAmount = itemsTotalAmount.add(amount).add(attributeAmount);
        item.setTotalAmount(amount);
        product.setAmount(amount);
        BigDecimal buyAmount = sdkProduct.getBuyPrice().multiply(product.getQty());
        // Profit is amount less buy price times quantity; no-code products record zero profit.
        item.setTotalProfit(product.getIsNoCode() ? BigDecimal.ZERO : amount.subtract(buyAmount));
        long promotionUid = product.getPromotionUid();
        // A product without a promotion gets a uid-0 rule placeholder; an unknown promotion uid
        // leaves the rule unset.
        if (promotionUid != 0L) {
            ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.query("uid=?", new String[]{"" + promotionUid});
            if (!promotionRules.isEmpty()) {
                item.setSdkPromotionRule(promotionRules.get(0));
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
        // A price-change remark stamps the operation time and is appended to the remarks, and also
        // becomes the give reason.
        if (!StringUtil2.isEmpty(product.getChangePriceRemarks())) {
            item.setOperateDiscountDatetime(DateUtil.getNowDateTime());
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
        item.setSdkSaleGuiders(SaleGuiderConverter.toProductSaleGuiders(product.getSdkGuiders(), product));
        Logger2.info("manual commission trace [TicketUtil#createTicketItemByProduct] ticketItemUid=" + item.getUid()
                + ", saleGuiderList=" + JsonUtil.getGson().toJson(item.getSdkSaleGuiders()));
        item.setPackageUid(product.getPackageUid());
        // Reminders are filled only in sale mode 1 with reminders enabled and a customer present;
        // cycle products need only the first two.
        if (RamStatic.saleManager.mode == 1 && AppSettings.reminderEnabled() && sdkCustomer != null) {
            fillNextConsumptionReminders(product, item);
        }
        if (RamStatic.saleManager.mode == 1 && AppSettings.reminderEnabled()) {
            item.setSdkTicketCycleProduct(sdkProduct.getSdkTicketCycleProduct(ticketDatetime));
        }
        item.setMatchSceneMarketingRuleList(product.getMatchSceneMarketingRuleList());
        DiscountResult discountResult = saleData.discountResult;
        if (discountResult != null && discountResult.getDiscountOptimization() != null) {
            SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems = saleData.discountResult.getDiscountOptimization()
                    .getSceneMarketingRuleMatchedBasketItems();
            if (sceneMarketingRuleMatchedBasketItems != null) {
                // Every scene-marketing rule whose matched basket holds this product's uid is
                // added once, by equality on the rule record.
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
        if (StringUtil2.isNotEmpty(product.getProductSn())) {
            List<String> productSns = new ArrayList<>();
            productSns.add(product.getProductSn());
            item.setProductSns(productSns);
        }
        // A serial list replaces the single serial set just above.
        if (ListUtil.isNotEmpty(product.getProductSnList())) {
            List<String> productSns = new ArrayList<>();
            for (SyncProductSN sn : product.getProductSnList()) {
                productSns.add(sn.getSn());
                item.setProductSns(productSns);
            }
        }
        item.setProductExtPrice(product.getProductExtPrice());
        item.setOriginalTicketItemUid(product.getOriginalTicketItemUid());
        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCost> batchCosts = new ArrayList<>();
            // Only batches with a positive quantity become batch costs, and the quantity is stored
            // as the cost.
            for (SdkProductBatch batch : product.getProductBatches()) {
                if (batch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    ProductBatchCost cost = new ProductBatchCost();
                    cost.setBatchNo(batch.getProductBatch().getBatchNo());
                    cost.setBatchUid(batch.getProductBatch().getUid());
                    cost.setCost(batch.getQty());
                    cost.setProductUid(product.getSdkProduct().getUid());
                    batchCosts.add(cost);
                }
            }
            item.setBatchCosts(batchCosts);
        }
        item.setProductTraceAbilityCodes(product.getTraceCodeList());
        // Products created within the configured number of days are flagged as new, using the date
        // part of their creation stamp; a parse failure counts as 99999 days, so the flag stays
        // off.
        if (AppSettings.newlyProductDays > 0 && sdkProduct.getNewlyState() == 1 && sdkProduct.getCreatedDatetime() != null) {
            String createdDate = sdkProduct.getCreatedDatetime().substring(0, 10);
            int days;
            try {
                days = DateUtil.getDaysBetween(createdDate, DateUtil.getTodayDate());
            } catch (ParseException ex) {
                ex.printStackTrace();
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
            List<String> weighLogSns = new ArrayList<>();
            weighLogSns.add(product.getScaleBarCode());
            item.setTagWeighLogSns(weighLogSns);
        }
        Map<Long, List<String>> epcMap = rfidCardEpcMap;
        if (epcMap != null) {
            List<String> epcs = epcMap.get(product.getSdkProduct().getUid());
            if (ListUtil.isNotEmpty(epcs)) {
                item.setRfidCardEpcs(epcs);
            }
        }
        item.setCashierUid(product.getCashierUid());
        BigDecimal auxiliaryQuantity = product.getAuxiliaryQuantity();
        Long auxiliaryProductUnitUid = product.getAuxiliaryProductUnitUid();
        // An auxiliary quantity requires a non-null auxiliary unit uid; a zero unit uid skips the
        // record.
        if (auxiliaryQuantity != null && auxiliaryProductUnitUid.longValue() != 0L) {
            AuxiliaryUnitQuantity quantity = new AuxiliaryUnitQuantity();
            quantity.setAuxiliaryQuantity(auxiliaryQuantity);
            quantity.setAuxiliaryProductUnitUid(auxiliaryProductUnitUid);
            item.setAuxiliaryUnitQuantity(quantity);
        }
        return item;
    }

    /**
     * Uploads tickets left in sent state 12, the state saveLocalOrder writes for member-paid or
     * waiting tickets.
     */
    public void customerTicketsCommit(TicketCommitCallback callback) {
        commitTicket(callback, 12, "customerTicketsCommit");
    }

    /**
     * Sale with no separate discount or change: changePay starts equal to the amount, and the
     * other amounts stay ZERO.
     */
    public CheckoutTicket(long ticketUid, BigDecimal amount, List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        saleAmount = amount;
        changePay = amount;
        this.payments = payments;
        isSelfCashiering = AppSettings.selfCashieringMode;
        hasCustomerPay = false;
    }

    /**
     * Sale with all amounts given; chargeMoney is added to the paid total when payments exist.
     */
    public CheckoutTicket(long ticketUid, BigDecimal amount, BigDecimal allDiscount, BigDecimal changePay, BigDecimal chargeMoney,
            List<SdkTicketPayment> payments) {
        this();
        this.ticketUid = ticketUid;
        saleAmount = amount;
        this.allDiscount = allDiscount;
        this.changePay = changePay;
        this.chargeMoney = chargeMoney;
        this.payments = payments;
        Logger2.info("TicketUtil uid = " + ticketUid + ", amount = " + amount + ", allDiscount = " + allDiscount
                + ", changePay = " + changePay + ", chargeMoney = " + chargeMoney);
        isSelfCashiering = AppSettings.selfCashieringMode;
        hasCustomerPay = false;
    }

    /**
     * Normal sales print kitchen type 0; refunds and skip-discount tickets use a fixed different
     * type.
     */
    public static int getKitchenPrintType(boolean refund, boolean skipDiscount) {
        if (!refund && !skipDiscount) {
            return 0;
        }
        return -164133;
    }

    /**
     * Label printing runs only for normal sales.
     */
    public static boolean isNormalSale(boolean reversed, boolean skipDiscount, boolean refund) {
        return !reversed && !skipDiscount && !refund;
    }

    /**
     * Coupon payments and one scan payment type are treated alike for coupon summaries and
     * discounts.
     */
    public static boolean isCouponPayment(SdkTicketPayment payment) {
        return payment.isCoupon() || payment.isAbcJiaxingScan();
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setSkipDiscount(boolean skipDiscount) {
        this.skipDiscount = skipDiscount;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> list) {
        thirdPartyPayments = list;
    }

    public List<Long> getVallaDorTempUids() {
        return vallaDorTempUids;
    }

    public void setPresetFlag(boolean presetFlag) {
        this.presetFlag = presetFlag;
    }

    public void setCheckoutFlag(boolean checkoutFlag) {
        this.checkoutFlag = checkoutFlag;
    }

    public void setCashierAllowed(boolean cashierAllowed) {
        this.cashierAllowed = cashierAllowed;
    }

    public void setRefundEnd(boolean refundEnd) {
        this.refundEnd = refundEnd;
    }

    public void setInStoreOnly(boolean inStoreOnly) {
        this.inStoreOnly = inStoreOnly;
    }

    public void setOffsetAmount(BigDecimal offsetAmount) {
        this.offsetAmount = offsetAmount;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    /** The pay platform's order number (the third-party pay serial) shown on self-service tickets. */
    public void setThirdPaySn(String thirdPaySn) {
        // Prefixed into the self-service remark only in app mode 4.
        this.payPlatformOrderNo = thirdPaySn;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public boolean hasCustomerPay() {
        return hasCustomerPay;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public void setTicketExtPrintInfo(StringPair ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setSplitPendingCost(boolean splitPendingCost) {
        this.splitPendingCost = splitPendingCost;
    }

    public void setTravelCustomer(MutiCodeToCustomer customer) {
        travelCustomer = customer;
    }

    public List<SdkTicketPayment> getPayments() {
        return payments;
    }

    public void setApplyPendingOrderCosts(boolean applyPendingOrderCosts) {
        this.applyPendingOrderCosts = applyPendingOrderCosts;
    }

    public void setNoPunchCoupon(boolean noPunchCoupon) {
        this.noPunchCoupon = noPunchCoupon;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    /**
     * Defaults to true and decides whether uploaded rows are pushed through VallaDorSync.
     */
    public void setPushAfterUpload(boolean pushAfterUpload) {
        // Used after both background and callback uploads.
        this.pushAfterUpload = pushAfterUpload;
    }

    public void setUsePrepareCouponV2s(@Nullable List<UsePrepareCouponV2> list) {
        usePrepareCouponV2s = list;
    }

    public void setReceiptOption(boolean receiptOption) {
        this.receiptOption = receiptOption;
    }

    public void setUsePrepareCoupons(@Nullable List<UsePrepareCoupon> list) {
        usePrepareCoupons = list;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public Ticket getTicket() {
        return soldTicket;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setSpecialRefund(boolean specialRefund) {
        this.specialRefund = specialRefund;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setPresetAmount(BigDecimal presetAmount) {
        this.presetAmount = presetAmount;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setPendingOrderExtends(List<PendingOrderExtend> list) {
        pendingOrderExtends = list;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    /**
     * The list is changed in place by createTicket, so the caller's list holds the final payments.
     */
    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments;
    }

    public void setPendingOrderCouponCosts(List<PendingOrderCouponCost> list) {
        pendingOrderCouponCosts = list;
    }

    public void setPendingOrderThirdCouponInfos(List<PendingOrderThirdCouponInfo> list) {
        pendingOrderThirdCouponInfos = list;
    }

    public void addExtraPayment(SdkTicketPayment payment) {
        extraPayments.add(payment);
    }

    /**
     * Set before createTicket or getTicketUpdateItem to keep a known serial instead of generating
     * one.
     */
    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }

    /**
     * createTicketDataNew stamps this ticket's serial onto each row.
     */
    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> list) {
        productOrderPackages = list;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public void setRfidCardEpcMap(Map<Long, List<String>> map) {
        rfidCardEpcMap = map;
    }

    public void setRootTicketUid(Long rootTicketUid) {
        this.rootTicketUid = rootTicketUid;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSaleGuiders(List<SdkSaleGuider> saleGuiders) {
        this.saleGuiders = saleGuiders;
    }

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    /**
     * createTicketDataNew replaces this list with its own, and clearCurrentTicket clears whatever
     * list is held then.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setChangePay(BigDecimal changePay) {
        this.changePay = changePay;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> list) {
        restaurantTables = list;
    }

    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
    }

    /**
     * Clearing it lets saveLocalOrder run again on the same instance.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setChargeMoney(BigDecimal chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setDeliveryType(SdkTicketDeliveryType type) {
        deliveryType = type;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    /**
     * A non-null value stops createTicketDataNew from computing points from the discount result.
     */
    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setSelfServiceOrderIds(Set<Long> set) {
        selfServiceOrderIds = set;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> list) {
        selfServiceOrderSimpleInfos = list;
    }

    /**
     * A non-empty list stops createTicketDataNew from running its own discount analysis.
     */
    public void setDiscountDetails(List<TicketDiscountDetailDto> list) {
        discountDetails = list;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    /**
     * Only this instance's copy changes; RamStatic.saleManager.sellingData is still read by the
     * coupon helpers.
     */
    public void setSaleData(SellingData saleData) {
        this.saleData = saleData;
    }

    public void setForceComplete(boolean forceComplete) {
        this.forceComplete = forceComplete;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
        this.vallaDorTempUids = vallaDorTempUids;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setSkipKitchenPrint(boolean skipKitchenPrint) {
        this.skipKitchenPrint = skipKitchenPrint;
    }

    /**
     * createTicket replaces this list when a positive code-2 payment is split into card costs.
     */
    public void setShoppingCardCosts(List<ShoppingCardCost> list) {
        shoppingCardCosts = list;
    }

    /**
     * Setting it true holds the ticket back in saveLocalOrder; createTicket can still set it true
     * again, but never back to false.
     */
    public void setHasCustomerPay(boolean hasCustomerPay) {
        this.hasCustomerPay = hasCustomerPay;
    }

    public void setSubsidyAmounts(List<SubsidyAmount> subsidyAmounts) {
        this.subsidyAmounts = subsidyAmounts;
    }

    /**
     * Clearing it lets updateAndPrint run once more.
     */
    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setSubTicket(boolean subTicket) {
        this.isSubTicket = subTicket;
    }

    public BigDecimal getChangePay() {
        return changePay;
    }

    public void setHangReceipt(boolean hangReceipt) {
        isHangReceipt = hangReceipt;
    }

    /** The ticket settles a hang receipt (SellingManager.allowOrderPrint). */
    public void setAllowOrderPrint(boolean allowOrderPrint) {
        // Hang receipts skip kitchen printing and takeout slips and record a people count.
        setHangReceipt(allowOrderPrint);
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setRemarkSuffix(String remarkSuffix) {
        this.remarkSuffix = remarkSuffix;
    }

    public boolean isHasCustomerPay() {
        return hasCustomerPay();
    }

    /**
     * Alias of setCustomerInfo with the same argument order.
     */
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
     * Alias of setMarkNo; the value is the mark number printed on the ticket.
     */
    public void setSpendType(String markNo) {
        setMarkNo(markNo);
    }

    public void setMarkNO(String markNo) {
        setMarkNo(markNo);
    }

    public void setTableList(List<SdkRestaurantTable> list) {
        setRestaurantTables(list);
    }

    public void setRefundMode(boolean refund) {
        setRefund(refund);
    }

    public void setFlagNotPrint(boolean needPrint) {
        setNeedPrint(needPrint);
    }

    /**
     * Alias of setReversed.
     */
    public void setUpdated(boolean reversed) {
        setReversed(reversed);
    }

    /**
     * Alias of setHangReceipt.
     */
    public void setIsVallaDor(boolean hangReceipt) {
        setHangReceipt(hangReceipt);
    }

    public String getSn() {
        return getTicketSn();
    }

    public void setSn(String ticketSn) {
        setTicketSn(ticketSn);
    }

    public void setRfidCardEpcs(Map<Long, List<String>> map) {
        setRfidCardEpcMap(map);
    }

    public void preSave(ResultCallback callback) {
        preSaveTicket(callback);
    }

    public void setSellingData(SellingData data) {
        setSaleData(data);
    }

    public void setOnlinePayResult(SdkOnlinePayResult result, int payMethodCode) {
        updateOnlinePayResult(result, payMethodCode);
    }

    /**
     * Alias of needInvoice.
     */
    public static boolean isInvoiceEnabled(String orderSource) {
        return needInvoice(orderSource);
    }
}
