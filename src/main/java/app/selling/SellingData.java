/*
 * A plain mutable holder for one sale, with only public fields and two getters. Both getters
 * return the live products list. Lists start empty, and a number of amounts start at zero. Other
 * objects, some amounts, and boxed values start null. Nothing copies on assignment, so lists put
 * here are shared with whoever passed them. For example, SelfServiceOrderHelper can put one list
 * in both products and originalProducts. Code that reads a field without a default must allow for
 * null.
 */
package app.selling;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.valririo.www.fjInvoice.VSDCApiProxy;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.QuerySelfServiceOrderPagesResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.TaiwanReplyResult;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.ServiceFeeItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import java.util.Map;

/**
 * The data of the sale being built at the till: basket lines, customer, coupons and cards, tables,
 * guider and the amounts the checkout engine computed for them. SellingManager holds the current one.
 */
public class SellingData {

    /**
     * For self-service orders, the same customer is stored here and handed to the discount engine
     * for unpaid orders. The other SdkCustomer fields are separate references, null until set.
     */
    public SdkCustomer customer;
    public SdkCustomer defaultCustomer;
    public SdkCustomer lockedCustomer;
    public SdkCustomer sideCustomer;
    public SdkCustomer lastCustomer;
    public SdkCustomer newCustomer;
    public OuterCustomer outerCustomer;
    public TaiwanReplyResult.BookeInvNumberResult bookingResult;
    public MiRleInvoiceNumberResult miRleInvoiceNumberResult;
    /**
     * The field starts as an empty list. buildSellingData replaces the reference rather than
     * filling this list, so a reference held from before no longer points at the sale's lines.
     */
    public List<Product> products = new ArrayList<>() ;

    /**
     * The sale's own list is returned, not a copy, so changes made through it change the basket.
     */
    public List<Product> getResultPlus() {
        return products;
    }

    /**
     * For a paid self-service order this is the same object as products. For an unpaid one it is
     * the promotion result's list.
     */
    public List<Product> originalProducts = new ArrayList<>() ;
    /**
     * saleProducts, negativeProducts and tempProducts each start as a separate empty list, so
     * adding to one does not touch the others.
     */
    public List<Product> saleProducts = new ArrayList<>() ;
    public List<Product> negativeProducts = new ArrayList<>() ;
    public List<Product> tempProducts = new ArrayList<>() ;
    /** The sale's lines, which the combo screen adds its products to. */
    public List<Product> getAddedProducts() {
        return products;
    }

    public List<Product> pendingComboProducts = new ArrayList<>() ;
    public List<Product> passProducts = new ArrayList<>() ;
    public Product lastSelectedProduct;
    public Product scaleProduct;
    public Product weighingProduct;
    /**
     * Primitive flags and counts start at false or zero, and need no null checks.
     */
    public boolean locked;
    /**
     * BigDecimal fields without an initializer, like this one, are null until set and need a check
     * before arithmetic. Those initialized to ZERO can be added to directly.
     */
    public BigDecimal refundAmount;
    public String guestName;
    public BigDecimal prepayAmount;
    public SdkRestaurantTable restaurantTable;
    /**
     * For self-service orders, this is set only when the order is unpaid, and stays null for a
     * paid one.
     */
    public DiscountResult discountResult;
    public DiscountResult originResult;
    public DiscountResult exchangeDiscountResult;
    public DiscountResult secondDiscountResult;
    /**
     * For self-service orders this holds the paid sum when paid, and the promotion result's amount
     * when unpaid.
     */
    public BigDecimal amount = BigDecimal.ZERO ;
    public BigDecimal saleAmount = BigDecimal.ZERO ;
    public BigDecimal backAmount = BigDecimal.ZERO ;
    public BigDecimal savedAmount = BigDecimal.ZERO ;
    public BigDecimal negativeAmount = BigDecimal.ZERO ;
    /**
     * This is the sum of the lines' quantities, filled by buildSellingData. For example, 2 plus
     * 0.5 gives 2.5.
     */
    public BigDecimal totalQty = BigDecimal.ZERO ;
    public BigDecimal savedQty = BigDecimal.ZERO ;
    public BigDecimal paidAmount = BigDecimal.ZERO ;
    public BigDecimal extraAmount = BigDecimal.ZERO ;
    /**
     * Unlike the other amounts, this one starts at 100, not zero.
     */
    public BigDecimal discount = BigDecimal.valueOf(100) ;
    public BigDecimal refundDiscount;
    public BigDecimal manualDiscount;
    public BigDecimal discountAmount = BigDecimal.ZERO ;
    public BigDecimal entireDiscount;
    public BigDecimal entirePrice;
    public BigDecimal customerDiscount;
    public boolean customerPriceEnabled;
    public boolean freeDiscount;
    public BigDecimal surcharge = BigDecimal.ZERO ;
    /**
     * The map starts empty and holds one amount per Long key, so storing under an existing key
     * replaces the earlier amount.
     */
    public Map<Long, BigDecimal> surchargeAmounts = new HashMap<>() ;
    public BigDecimal tipFee = BigDecimal.ZERO ;
    public BigDecimal tipFeeRate = BigDecimal.ZERO ;
    public String remark;
    public String checkRemark;
    public String markNo;
    public String showName;
    public String name;
    /**
     * hangSelfServiceOrder uses only the first table here. The default empty list makes that call
     * throw.
     */
    public List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>() ;
    /**
     * This is set from the order's people count first. A table already seated can then replace it
     * with its own status's count.
     */
    public int peopleCount;
    public boolean isDishesPrepare;
    public SdkGuider guider;
    public int diningMode;
    /**
     * This is the only int here with a non-zero default: it starts at -1.
     */
    public int passProductMode = -1 ;
    public List<CustomerPromotionCoupon> customerCoupons;
    /** The attached customer's recent consume statistics (visits, amount), shown beside the sale. */
    public cn.valririo.www.mo.ConsumeStatistics consumeStatistics;
    public List<CustomerCoupon> coupons;
    public List<CustomerCoupon> appliedCoupons;
    /**
     * This list starts empty, while coupons and the other coupon lists above it start null.
     */
    public List<SdkPromotionCoupon> promotionCoupons = new ArrayList<>() ;
    public List<FindCouponResult> findCouponResults;
    public List<ThirdCoupon.CouponItem> thirdCouponItems;
    public PrepareCoupon prepareCoupon;
    public List<UsePrepareCoupon> usePrepareCoupons;
    /** The last V2 coupon calculation (no sn) and consume answers of the sale; only set (nothing in the tree reads them). */
    public cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo couponV2CalculateInfo, couponV2ConsumeInfo;
    public List<CheckedPassProduct> checkedPassProducts;
    public List<CheckedPassProduct> immediatelyPassProducts;
    /**
     * This starts as an empty list of Long uids, so it can be filled without a null check.
     */
    public List<Long> expectedPassProductUids = new ArrayList<>() ;
    public ShoppingCard shoppingCard;
    public List<ShoppingCard> shoppingCards;
    public List<SdkShoppingCard> sdkShoppingCards;
    public List<SdkShoppingCard> usedShoppingCards;
    public List<CustomerPrivilegeCard> privilegeCards;
    public List<CustomerPrivilegeCardDto> privilegeCardDtos;
    public List<CustomerPrivilegeLimit> privilegeLimits;
    public VSDCApiProxy.GetTaxAuthResponse taxAuthResponse;
    public BigDecimal payPoint = BigDecimal.ZERO ;
    public BigDecimal pointAmount = BigDecimal.ZERO ;
    public int customerPointMode;
    public long pointExchangeUid;
    public long pointExchangeSubUid;
    public boolean pointExchangeRuleEnabled;
    public boolean pointExchangeMoney;
    public String usePointEx;
    public String usePassProductOption;
    public BigDecimal passProductAmount = BigDecimal.ZERO ;
    public CustomerDiscountTimeDto customerDiscountTime;
    public UsePromotionRuleDiscountTime[] discountTimes;
    /**
     * This starts as a new non-null instance, unlike the other rule and result objects.
     */
    public ExpectedMatchingRule expectedRule = new ExpectedMatchingRule() ;
    public List<BasketSnapshot> expectPromotions;
    public List<BasketSnapshot> comboGroups;
    public List<SdkPromotionCombo> promotionCombos;
    // Only read (BaseBouquetMakingDiyActivity, combo display mode 7), never set: plain default.
    public SdkPromotionCombo defaultCombo;
    /**
     * All three pay-method lists start empty.
     */
    public List<Paymethod> payMethods = new ArrayList<>() ;
    public List<Paymethod> extraPaymethods = new ArrayList<>() ;
    public List<Paymethod> wipePayMethods = new ArrayList<>() ;
    public BigDecimal fixedPayAmount;
    public SdkTicketPayment extraPayment;
    public SdkTicketPayment prepayPayment;
    public Appointment appointment;
    public List<Appointment> appointments;
    public BigDecimal scaleWeight;
    public ScaleBarcodeSearchResult scaleBarcodeResult;
    public List<CustomerTagMapping> customerTagMappings;
    public List<CustomerPets> pets;
    public List<CustomerBaby> babies;
    public PersonDebtSubject personDebtSubject;
    public SdkTicketAdd historyTicket;
    // Only reset (DepositReplaceHelper, before a deposit-exchange ticket is saved), never read: plain field.
    public Object pendingTicket;
    public Object thirdOrder;
    public List<Product> pendingItems = new ArrayList<>() ;
    public List<PendingOrder> pendingOrders;
    public int exProductState;
    public boolean needExProductConfirm;
    public int passProductState;
    public String splitMark;
    public boolean specialOrder;
    public long openTableCashierUid;
    public long groupUid;
    public int amountSign;
    public int qtySign;
    public int payCount;
    public int deliveryMode;
    public int usePointFlag;
    public BigDecimal couponDiscount;
    public BigDecimal passProductCost;
    public BigDecimal pendingCouponDiscount;
    public CustomerPromotionCoupon selectedCoupon;
    public boolean allowExceedDiscount;
    public boolean pointApplied;
    public String org;
    public String thirdPaySn;
    public BigDecimal customerPoints;
    /**
     * Ticket payments start as an empty list, and the reward point starts at zero.
     */
    public List<SdkTicketPayment> ticketPayments = new ArrayList<>() ;
    public BigDecimal customerRewardPoint = BigDecimal.ZERO;
    public long ticketGroupUid;
    /**
     * For self-service orders, this is set only when the order is paid, from the same list that
     * decided the paid path.
     */
    public List<SyncSelfServiceOrderPayInfo> payInfos;
    /**
     * The order is stored for both paid and unpaid self-service orders.
     */
    public SyncSelfServiceOrder selfServiceOrder;
    public List<ServiceFeeItem> serviceFeeItems;
    public BigDecimal restAmount;
    public BigDecimal repaymentAmount;
    public BigDecimal appointDiscount;
    public boolean splitEnabled;
    public boolean discountChanged;
    public BigDecimal proportion;
    public String extraInfo;
    public BigDecimal customerDeposit;
    public SdkCustomerPayMethod customerPayMethod;
    public String ticketNote;
    public int itemCount;
    public boolean customerSelected;
    public SdkCustomer pendingCustomer;
    public String guiderCode;
    public BigDecimal cashAmount;
    public BigDecimal couponTotal;
    public BigDecimal prepaidAmount;
    public BigDecimal cashDiscount;
    public BigDecimal roundedAmount;
    public boolean skipPointExchange;
    public boolean ticketSaveFlag;
    /**
     * This is boxed, so it starts null, and unboxing it before it is set throws.
     */
    public Long tableUid;
    public PrepareCoupon preparedCouponInfo;
    /** Only ever cleared (set to null or a new empty list) by the screens; nothing reads them. */
    public Object customerRef;
    public Object customerGroup;
    public List<Object> attachedList;
    public Object pendingCouponUse;
    public String couponCode;
    public Object selectedPass;
    public Object selectedTag;
    public Object customerUsage;
    public Object customerDiscounts;
    public Object customerCategories;
    public Object customerTags;
    public Object customerLevel;
    public Object pendingCoupon;
    public Object appliedPasses;
    /** Only read (nothing in the tree fills them): plain empty lists. */
    public List<Object> appliedDiscounts = new ArrayList<>() ;
    public List<Object> appliedPromotions = new ArrayList<>() ;
    public List<Object> selectedItems = new ArrayList<>() ;
    /** Only set (nothing in the tree reads it). */
    public List<cn.valririo.www.mo.PromotionCouponCodeUseByAppointmentLog> couponLogs;
    public boolean resetFlag;
    public BigDecimal defaultAmount;
    /** Only tested for null (nothing in the tree fills it). */
    public Object cachedPackages;
    /** The B2C e-invoice settings of the sale; only read (nothing in the tree sets a type), so they stay empty. */
    public final InvoiceConfig invoiceConfig = new InvoiceConfig();

    public static class InvoiceConfig {
        /**
         * This starts null.
         */
        public String einvtype;
    }
    /**
     * Unlike the lists with defaults above, this starts null.
     */
    public List<PendingDeduction> pendingRequests;

    /** A deduction still pending on the appointment being settled. */
    public static class PendingDeduction {
        /**
         * This starts null until a deduction amount is set.
         */
        public BigDecimal deductionAmount;
    }

}
