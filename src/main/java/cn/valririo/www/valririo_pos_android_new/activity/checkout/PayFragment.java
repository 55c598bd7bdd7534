package cn.valririo.www.valririo_pos_android_new.activity.checkout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer;
import cn.valririo.www.mo.norbeVan.NorbeVanUploadOrderResponse;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import app.adyen.PayEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import app.checkout.CheckoutTicket;
import app.db.StringPair;
import app.jalsazo.KeyValuePair;
import app.selling.SellingData;
import app.selling.SellingManager;
import android.os.Handler;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import app.callback.ApiCallback;
import app.callback.ResultCallback;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.wxfacepay.WxApiHelper;
import config.AppSettings;
import app.config.RamStatic;
import customer.request.CustomerApiKt;
import app.dao.TableStatusDao;
import app.db.DatabaseHelper;
import log.Logger2;
import app.log.AppLogger;
import app.adapter.CustomerNavigator;
import kotlin.Unit;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.CompoundButton;
import app.jalsazo.OrderApi;
import app.config.DeviceUtil;
import app.db.PosShowCustomCodeRuleTable;
import app.db.PromotionCouponTable;
import app.db.SubsidyRuleTable;
import app.checkout.discount.PromotionCouponRefresher;
import app.selling.CouponHelper;
import app.ui.ResourceUtil;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.InputValueFilter;
import cn.valririo.www.vo.SdkPromotionCoupon;
import kotlin.jvm.functions.Function1;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.PointRuleUtil;
import app.db.EmployeeDao;
import app.db.PaymethodMergeSettingDao;
import app.settings.OperateLogger;
import display.DataCleaner;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkTicket;
import app.db.InvoiceUserSettingTable;
import app.db.UserConfigDao;
import app.order2.PendingOrderCheckoutHelper;
import app.order2.PendingOrderMapperImpl;
import app.order2.VallaDorCommandsKt;
import app.checkout.discount.PendingOrderMerger;
import app.settings.HangReceiptManager;
import app.sale.SaleGuiderUtil;
import kotlin.jvm.functions.Function4;
import android.view.LayoutInflater;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import config.AppSettings;
import app.db.UserTicketTagDao;
import app.adyen.JalsaLioKt;
import app.adyen.RoundingUtil;
import pos.pointpay.CustomerPointPayKt;
import kotlin.Pair;
import android.os.SystemClock;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.vo.SubsidyAmount;
import app.db.ProductOrderPackageTable;
import app.rfid.PcHostUploader;
import app.rfid.ProductRfidUtils;
import app.selling.PaymentCallback;

import app.net.ExecutorPools;
import pos.appointment.AppointmentCouponHelper;
import java.util.HashMap;
import java.util.Map;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import adyen.AdyenRequests;
import api.CouponApi;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import app.settings.NetworkUtil;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import com.squareup.otto.Subscribe;
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import app.log.PrinterManager;
import app.printer2.AdyenReceiptPrinter;
import java.math.RoundingMode;
import butterknife.OnClick;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.NorbeVanCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.util.ProductUtilKt;
import app.ui.ActivityLauncher;
import evdemex.EvdeMexHelper;
import butterknife.ButterKnife;
import app.db.TicketGratuityRuleDao;
import app.callback.ApiRequest;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkQrCodeData;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import log.Logger2;
import app.adyen.LightArgsKt;
import app.log.ClientDisplayPusher;
import androidx.annotation.NonNull;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import log.Logger2;
import app.settings.VallaDorManager;
import android.view.KeyEvent;
import app.beldavo.AiImageManager;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.util.KeyCharMapper;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import app.norbevan.NorbeVanOrderClient;
import payment.PayDispatcher;
import payment.PayRequest;
import app.selling.OrderSerial;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import app.settings.OptionsStore;

public class PayFragment extends BaseFragment {
    /**
     * This is static, so one value is shared by every PayFragment instance in the process. It also
     * outlives a recreated fragment, so any time gap measured against it spans instances.
     */
    private static long lastActionTime;


    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.after_amount_cursor)
    ImageView afterAmountCursor;
    @BindView(R.id.change_ll)
    LinearLayout changeLl;
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    LinearLayout payContainer;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_dv)
    View discountDv;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;
    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    @BindView(R.id.number_cursor)
    ImageView numberCursor;
    @BindView(R.id.start_number_tv)
    TextView startNumberTv;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;

    @BindView(R.id.payment_info_ll)
    LinearLayout paymentInfoLl;
    @BindView(R.id.payment_take_tv)
    TextView paymentTakeTv;
    @BindView(R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;
    @BindView(R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_tv)
    TextView combinePayTv;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    @BindView(R.id.free_order_tv)
    TextView free_order_tv;
    @BindView(R.id.free_order_ll)
    LinearLayout free_order_ll;
    LinearLayout pay_switch_coupon_ll;
    @BindView(R.id.free_order_dv)
    View free_order_dv;

    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.pay_method_1_name_tv)
    TextView payMethod1NameTv;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    /**
     * This is public, so classes outside the package can read or set the first split-payment
     * amount view. Renaming or retyping it affects them too.
     */
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;
    @BindView(R.id.payment1_take_tv)
    TextView payment1TakeTv;
    @BindView(R.id.payment1_surcharge_tip)
    TextView payment1SurchargeTip;
    @BindView(R.id.payment1_surcharge_tv)
    TextView payment1SurchargeTv;
    @BindView(R.id.payment1_surcharge_ll)
    LinearLayout payment1SurchargeLl;
    @BindView(R.id.payment1_info_ll)
    LinearLayout payment1InfoLl;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.pay_method_2_name_tv)
    TextView payMethod2NameTv;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    /**
     * This is public for the same reason as the first amount view. It holds the second
     * split-payment amount.
     */
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;
    @BindView(R.id.payment2_take_tv)
    TextView payment2TakeTv;
    @BindView(R.id.payment2_surcharge_tip)
    TextView payment2SurchargeTip;
    @BindView(R.id.payment2_surcharge_tv)
    TextView payment2SurchargeTv;
    @BindView(R.id.payment2_surcharge_ll)
    LinearLayout payment2SurchargeLl;
    @BindView(R.id.payment2_info_ll)
    LinearLayout payment2InfoLl;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    /**
     * This is public, so other classes can toggle the split-payment container's visibility.
     */
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    /**
     * This is public, so the received-amount view may be read or updated from outside this class.
     */
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;

    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;
    @BindView(R.id.recharge_btn)
    TextView rechargeBtn;
    @BindView(R.id.recharge_gift_tv)
    TextView rechargeGiftTv;
    @BindView(R.id.tip_btn)
    Button tipBtn;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.print_tv)
    TextView printTv;

    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.split_btn)
    Button splitBtn;

    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;

    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;

    @BindView(R.id.print_cb)
    CheckBox printCb;
    @BindView(R.id.print_ll)
    LinearLayout printLl;
    @BindView(R.id.keyboard_ll)
    LinearLayout keyboardLl;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;

    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;

    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;

    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;

    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(R.id.privilege_card_clear_ib)
    ImageButton privilegeCardClearIb;
    @BindView(R.id.privilege_card_cnt_tv)
    TextView privilegeCardCntTv;
    @BindView(R.id.privilege_card_use_tv)
    TextView privilegeCardUseTv;
    @BindView(R.id.privilege_card_operate_ll)
    LinearLayout privilegeCardOperateLl;

    @BindView(R.id.original_amount_ll)
    LinearLayout originalAmountLl;
    @BindView(R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;

    protected SdkTicketPayment ticketPayment;
    ArrayList<ShoppingCardCost> shoppingCardCosts;
    private List<SdkCustomerPayMethod> customerPayMethods;

    private String customerUidText;
    private long customerUid;
    List<SyncUserTicketTag> ticketTags;

    List<SdkCustomerPayMethod> payMethods;
    protected List<CustomerPromotionCoupon> coupons;

    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;

    @Nullable
    PopupWindow popupWindow;

    @BindView(R.id.back_tv)
    TextView backTv;
    PayMethodAdapter payMethodAdapter;
    private String cashierNote;
    private List<SdkRestaurantTable> tables;
    CheckoutKeyboardFragment keyboardFragment;
    FacePayCallBack faceCallback;

    LoadingDialog loadingDialog;

    BigDecimal discount;
    SdkTicketPayment currentPayment;
    /**
     * These amounts start at zero (set in the constructor), except prepayAmount.
     */
    BigDecimal discountAmount2, discountAmount3, couponAmount, changeAmount2, prepayAmount, roundedAmount;
    BigDecimal changeAmount;
    /**
     * The chained assignment runs in declaration order, so both changeDue and changeAmount start
     * at BigDecimal.ZERO.
     */
    BigDecimal changeDue = changeAmount = BigDecimal.ZERO;
    BigDecimal pointAmount2;
    BigDecimal prepaidCardAmount;
    BigDecimal originalAmount;
    BigDecimal totalAmount;
    BigDecimal realTake;
    /**
     * This is separate from couponAmount. The two are independent fields, and updating one does
     * not change the other.
     */
    private BigDecimal couponAmount2;

    protected BigDecimal baseAmount;
    private BigDecimal pointAmount;
    private String guiderName;

    private BigDecimal cardAmount;
    private String lastPayTag;

    BigDecimal surchargeAmount;

    String onlinePayCode;
    protected CheckoutTicket onlinePayOrder;
    StringPair extraInfo;
    private KeyValuePair extraPair;
    SellingData checkoutData;
    SellingManager sellingManager;

    String alipayFaceCode;
    protected NorbeVanCustomer norbeVanCustomer;
    protected NorbeVanUploadOrderResponse norbeVanOrderResponse;

    boolean amountChanged;
    private PopPointExMoneyFragment.PointExchangeListener pointExMoneyCallback;
    protected boolean autoPayEnabled2;
    /**
     * This is public and mutable. Any holder of the fragment can replace the list or change its
     * entries.
     */
    public ArrayList<PayEntry> payItems;
    List<Product> packageProducts;

    public ArrayList<PayEntry> getPayInfos() {
        return payItems;
    }

    public BigDecimal discountAmount;
    public boolean autoPay;

    RoundingType roundingType;
    boolean combineEnabled;
    boolean roundingEnabled;
    BigDecimal onlinePayAmount;
    protected boolean invoiceDisabled;
    SdkCustomerPayMethod currentPayMethod2;
    private String changePriceRemarks;

    protected String adyenRedirectNo;

    protected String externalOrderNo;
    protected String localOrderNo;
    protected boolean isAutoPrint;

    protected boolean autoSubmit;
    private boolean couponApplied;
    /**
     * This is boxed and may be null. Compare against null before unboxing it to an int.
     */
    Integer customerCardPoint;
    boolean hasFeature;
    private List<Product> products;
    SdkCustomerPayMethod onlinePayMethod;
    protected List<SdkGuider> guiders;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected boolean combined;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;

    private PopupWindow moreOperationPopup;
    private TextView popupTv;
    private ImageView popupIv;
    private boolean isPendingSync;
    boolean isFreeOrder;
    boolean isLoading;
    List<Long> vallaDorIds;
    /**
     * This is not initialized here. Calls on it before assignment throw a NullPointerException.
     */
    AtomicInteger requestCounter;

    protected SdkCustomer sdkCustomer;
    protected WarningDialogFragment warningDialog;
    protected SdkTicketDeliveryType deliveryType;
    /**
     * This is boxed, so null is a third state besides true and false. Unboxing it while null
     * throws a NullPointerException.
     */
    Boolean printChecked;

    private BigDecimal roundAmount;
    String onlinePayOrderNo;
    private float scaleFactor;

    boolean payStarted;
    boolean payFinished;
    boolean discountEnabled;

    private boolean isWaiterSaving;
    private int hangCount;
    boolean cardPayEnabled;
    /**
     * This is a distinct flag from cardPayEnabled. Each must be set on its own.
     */
    private boolean cardPayEnabled2;
    protected boolean hasClickedOk;
    private boolean pendingSubmit;
    private String customerCouponsReponse;
    private BigDecimal couponFee;
    protected SdkCustomer customer;
    private String guidePaymentId;
    private boolean autoPayEnabled;
    SellingManager cart;
    BigDecimal paidAmount = BigDecimal.ZERO;
    private float discountPercent;
    BigDecimal cashAmount;
    protected boolean hasTicketRule;
    private boolean autoRefresh;
    private boolean isSaveDeferred;
    boolean isCouponsLoaded;
    private int defaultPayIndex;
    protected SdkTicketPayment payType;
    protected boolean couponQueueMode;
    protected boolean isDiscountOnly;
    private boolean customPayment;
    boolean isPrepayRefund;
    protected boolean isCustomerRecharged;
    protected BigDecimal overpay;
    private BigDecimal lastDiscount;
    private boolean discountConfirmed;
    Handler handler;
    final String vallaDorTempKey;
    protected BigDecimal cashPayAmount;
    private boolean cardChecked;
    private Integer pendingTipMode;
    private String guideOrderNo;
    BigDecimal couponDiscount;
    private boolean customerLoaded;
    protected boolean allowCredit;
    private boolean isFirstInput;
    private boolean isRequesting;
    ValidateTuangouCouponFragment tuangouCouponFragment;
    private MutiCodeToCustomer mutiCodeCustomer;
    private boolean refreshPending;
    private boolean customerLoading;
    protected String localOrderUid;
    protected List<Product> products2;
    SdkCashier cashier;
    protected CustomerPrivilegeCard privilegeCard;
    private long clickTime;
    private boolean clicked;
    private boolean customerDisabled;
    String invoiceNoExtra;
    private BigDecimal cashInputAmount;
    private BigDecimal cardBalance;
    protected boolean needNeedReflush;
    protected int lastRefreshIndex;
    protected boolean needReloadMethods;
    protected boolean needRefreshPaymentState;
    public int payStep;
    private boolean combinePay;
    private List<View> payViews;
    boolean isSaving;
    private SdkTicketPayment exchangeTicketPayment;
    private BigDecimal amountA;
    private BigDecimal amountB;
    private boolean discountEditable;
    private boolean isCheckoutProcessing;
    boolean isCheckoutPending;
    protected boolean needRebuildProducts;
    private int lastResultCode;
    int lastDiscountMode;
    int discountModeA;
    int discountModeB;
    private boolean pendingChangeAmount;
    boolean invoiceRequired;
    private boolean combineLocked;
    private boolean zeroPrice;
    CustomPopupWindow keyboardView;
    public BaseCouponSelectFragment.OnSelectDoneListener couponSelectListener;
    private Integer selectedPosition;

    public PayFragment() {
        BigDecimal defaultDiscount = discount = AmountUtils.HUNDRED;
        payItems = new ArrayList<>(2);
        BigDecimal zero = BigDecimal.ZERO;
        totalAmount = zero;
        prepaidCardAmount = zero;
        paidAmount = zero;
        payMethods = new ArrayList<>(20);
        changeDue = BigDecimal.ZERO;
        tables = new ArrayList<>();
        deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
        discountPercent = 0.0F;
        cardAmount = cashAmount = BigDecimal.ZERO;
        isAutoPrint = false;
        autoSubmit = false;
        isLoading = false;
        couponApplied = false;
        combineEnabled = !AppSettings.enableRetailScan;
        cardPayEnabled = !AppSettings.enableBalance;
        hasFeature = false;
        hasTicketRule = false;
        autoRefresh = false;
        invoiceDisabled = false;
        isSaveDeferred = false;
        BigDecimal zeroAmount = surchargeAmount = BigDecimal.ZERO;
        currentPayment = null;
        currentPayMethod2 = null;
        onlinePayMethod = null;
        onlinePayAmount = zeroAmount;
        roundingType = RamStatic.roundingType;
        isCouponsLoaded = false;
        defaultPayIndex = 0;
        isPendingSync = false;
        payType = null;
        couponQueueMode = false;
        isDiscountOnly = false;
        customPayment = false;
        isPrepayRefund = false;
        isCustomerRecharged = false;
        overpay = BigDecimal.ZERO;
        lastDiscount = defaultDiscount;
        discountConfirmed = false;
        handler = new Handler();
        vallaDorTempKey = "delVallaDorTemp";
        cashPayAmount = BigDecimal.ZERO;
        shoppingCardCosts = new ArrayList<>();
        shoppingCardCosts2 = new ArrayList<>();
        cardChecked = false;
        pendingTipMode = -1;
        guideOrderNo = null;
        couponDiscount = settings.AppSettings.getMixPaymentPercentageDefinition();
        customerLoaded = false;
        allowCredit = AppSettings.enableCashReceipt;
        isFirstInput = true;
        isRequesting = false;
        tuangouCouponFragment = null;
        mutiCodeCustomer = null;
        refreshPending = false;
        customerLoading = false;
        localOrderUid = null;
        products2 = null;
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        privilegeCard = null;
        clickTime = 0L;
        clicked = false;
        customerDisabled = false;
        invoiceNoExtra = null;
        cardBalance = cashInputAmount = BigDecimal.ZERO;
        needNeedReflush = false;
        hasFeature = RamStatic.hasCashierAuth(1356752344715408820L);
        lastRefreshIndex = -1;
        needReloadMethods = false;
        needRefreshPaymentState = false;
        payStep = 3;
        combinePay = true;
        payViews = new ArrayList<>(2);
        isSaving = false;
        exchangeTicketPayment = null;
        amountB = amountA = BigDecimal.ZERO;
        discountAmount2 = couponAmount = changeAmount2 = roundedAmount = pointAmount2 = originalAmount = realTake
                = couponAmount2 = baseAmount = pointAmount = discountAmount = roundAmount = couponFee = customerDiscount
                = subsidyAmount = roundingAmount = cashTmpAmount = changeAmount3 = minDiscountAmount = changeDue2
                = maxPointAmount = maxPointMoney = backAmount = saleAmount = subsidyAmountAutoUse = roundingOffset
                = taxFeeOrigin = cachedAmount = previousAmount = realTakeAmount = remainingAmount = afterAmount
                = excludedAmount = payAmount = gratuityAmount = remainder = inputAmount = exchangeAmount
                = savedTotalAmount = savedDiscountAmount = BigDecimal.ZERO;
        discountEditable = false;
        isCheckoutProcessing = false;
        isCheckoutPending = false;
        needRebuildProducts = false;
        lastResultCode = 0;
        lastDiscountMode = 3;
        discountModeA = -1;
        discountModeB = -1;
        pendingChangeAmount = false;
        invoiceRequired = false;
        combineLocked = false;
        zeroPrice = false;
        keyboardView = null;
        couponSelectListener = new BaseCouponSelectFragment.OnSelectDoneListener() {
            @Override
            public void onSelectDone() {
                checkCustomerPay();
            }
        };
        selectedPosition = -1;
    }

    /**
     * 外卖支付完成广播
     */
    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    /**
     * 保存订单并进行在线支付
     */
    private void saveOrderAndPayOnline() {
        AppLogger.getInstance().logMessage(tag, "saveOrderBeforeOnlinePay");

        // The loading indicator is hidden on both outcomes. On error the message is shown and
        // logged, and online payment is never started.
        checkPaymentMethod(new ResultCallback() {
            @Override
            public void success() {
                hideLoading();
                startOnlinePayAfterSaveOrder(AppSettings.enableZeroPrice);
            }

            @Override
            public void error(String msg) {
                hideLoading();
                showToast(msg);

                AppLogger.getInstance().logMessage(tag, "saveOrderBeforeOnlinePay error: " + msg);
            }
        });
    }

    /**
     * Requires a non-null currentPayMethod2 whose code matches one of the payments built from
     * payType. An empty or null payment list, a null current method, or no matching code all fail
     * with the same "payment method cannot be empty" message, and nothing is saved.
     */
    private void checkPaymentMethod(ResultCallback callback) {
        List<SdkTicketPayment> payments = buildPayments(this.payType);
        if (ListUtil.isNullOrEmpty(payments) || currentPayMethod2 == null) {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
        } else {
            boolean payAllowed = false;
            for (SdkTicketPayment payment : payments) {
                if (currentPayMethod2.getCode() != null && currentPayMethod2.getCode().equals(payment.getPayMethodCode())) {
                    payAllowed = true;
                    break;
                }
            }

            if (payAllowed) {
                // The product list is built from the same payments list before payWithCheck runs,
                // so the saved order and its payments come from one buildPayments call.
                buildProductList(payments);
                payWithCheck(true, payments, callback);
            } else {
                callback.error(getString(R.string.payment_method_cannot_be_empty));
            }
        }
    }

    /**
     * This only acts when combineLocked is set. It re-enables the method list and combine
     * controls, and it shows the first pay entry's name, so payItems must not be empty at that
     * point.
     */
    private void enableCombinePay() {
        if (combineLocked) {
            payMethodRv.setEnabled(true);
            payMethodAdapter.setAllEnabled(true);
            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            combineLocked = false;
        }
    }

    /**
     * 保存第二单
     */
    private void saveSecondTicket(CheckoutTicket order) {
        Logger2.debug("xxx-->保存第二单ticket");
        checkoutData.discountResult = checkoutData.secondDiscountResult;
        order.setTaxFee(checkoutData.discountResult.getTaxFee());
        order.setServiceFeeOrign(checkoutData.discountResult.getServiceFee());

        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(exchangeTicketPayment);
        order.setPayments(payments);

        // The combined flag picks which half of the split goes into this ticket. If combined is
        // true, the second ticket's products and amountB are used. If it is false, the first
        // ticket's products and amountA are used.
        if (combined) {
            order.setProducts(checkoutData.negativeProducts);
        } else {
            order.setProducts(checkoutData.saleProducts);
        }

        discountAmount = combined ? amountB : amountA;
        order.setChangePay(discountAmount);

        // combined is flipped after the amount is chosen, and the flipped value is the one written
        // as the refund mode. The flag therefore alternates on each call, so a second call saves
        // the other half.
        combined = !combined;
        order.setRefundMode(combined);
        // A fresh ticket uid is generated before it is read from the selling manager. Without
        // this, the second ticket would reuse the first ticket's uid.
        initPreTicketUid();
        order.setTicketUid(RamStatic.sellingManager.ticketUid);
        // The second ticket carries only exchangeTicketPayment, zero charge money and cleared
        // extra and reward fields. This keeps the totals already settled on the first ticket from
        // being counted again.
        order.setCashierAllowed(false);
        order.setHasCustomerPay(false);
        order.setUpdated(false);
        order.setChargeMoney(BigDecimal.ZERO);
        order.setPointExchangeQuantity(0);
        order.setTicketExt(null);
        order.setCustomerRewardPoint(null);

        order.saveOrder();
    }

    private boolean isDialogShowing() {
        // Returns true if any of these is showing: the loading flag, the loading dialog, or a
        // dialog owned by the host activity. With no attached activity, only the first two are
        // checked.
        if (!loadingShown && (loadingDialog == null || !loadingDialog.isShown()) && (getActivity() == null || !(((BaseActivity) getActivity()).hasShowingDialog()))) {
            return false;
        } else {
            return true;
        }
    }

    private void queryShoppingCards() {
        // The remote query only runs when at least one local shopping card rule row exists. With
        // zero rows the method returns before showing any loading state.
        long rowCount = DatabaseHelper.countRows("shoppingcardrule", null, null);
        if (rowCount <= 0) {
            return;
        }

        showLoading();
        CustomerApi.queryCustomerShoppingCardInfo(getContext(), cart.sellingData.customer.getUid(), new ApiCallback() {
            @Override
            public void success(final ApiRespondData apiRespondData) {
                // The callback may arrive off the UI thread, so both outcomes are posted to
                // rootView before touching views. Both paths hide the loading indicator.
                rootView.post(() -> handleShoppingCardResult(apiRespondData));
            }

            @Override
            public void error(final ApiRespondData apiRespondData) {
                rootView.post(this::dismissLoading);
            }

            private void handleShoppingCardResult(ApiRespondData apiRespondData) {
                hideLoading();

                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    // On success the cards are stored on the global selling data rather than on
                    // this fragment. They are then applied through UseCouponHelper.
                    RamStatic.sellingManager.sellingData.sdkShoppingCards = customerAttachedInfo.getSdkShoppingCards();
                    ShoppingCardPayHelper.updateShoppingCardCandidates(PayFragment.this);
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }

            private void dismissLoading() {
                hideLoading();
            }
        });
    }

    /**
     * A null result leaves all order numbers and the coupon fee unchanged. The result is attached
     * to onlinePayOrder only when both the order and the current pay method are set.
     */
    private void applyOnlinePayResult(SdkOnlinePayResult payResult) {
        if (payResult != null) {
            couponFee = payResult.getCouponFee();

            localOrderNo = payResult.getLocalOrderNo();
            externalOrderNo = payResult.getExternalOrderNo();
            adyenRedirectNo = payResult.getThirdPartUserId();

            if (onlinePayOrder != null && currentPayMethod2 != null) {
                onlinePayOrder.setOnlinePayResult(payResult, currentPayMethod2.getCode());
            }
        }
    }

    /**
     * Returns null because it is called from Kotlin as a lambda that returns Unit. Either branch
     * ends with customerLoading cleared and refreshPending reset.
     */
    private Unit onTravelerSelected(MutiCodeToCustomer traveler, SdkCustomer selectedCustomer) {
        refreshPending = false;

        // A chosen customer replaces both the fragment's customer and the global selling data
        // customer, and then the cart recalculates. If no customer is chosen, the traveler record
        // is kept and payment goes ahead without a member.
        if (selectedCustomer != null) {
            customer = selectedCustomer;
            RamStatic.sellingManager.sellingData.customer = selectedCustomer;

            checkCustomerPay();
            customerLoaded = true;
            cart.refreshCustomerDiscount();
        } else {
            mutiCodeCustomer = traveler;
            waitPromotionThenPay();
            CustomerApiKt.pushTravelerChangeEffect(false, true);
        }

        customerLoading = false;
        return null;
    }

    /**
     * 充值卡支付
     */
    private void handlePrepaidCardPay() {
        // This branch runs only once per reload cycle. It runs when shopping card costs exist and
        // needReloadMethods is still false, and it sets needReloadMethods right away so it does
        // not run again. It drops the used cards, swaps the pay entry off method code 19 and
        // resubmits, without opening the prepaid card page.
        if (!needReloadMethods && ListUtil.isNotEmpty(shoppingCardCosts)) {
            needRefreshPaymentState = false;
            needReloadMethods = true;
            shoppingCardCosts.clear();
            checkoutData.usedShoppingCards = new ArrayList<>();
            changeDue = BigDecimal.ZERO;

            for (int i = 0; i < payItems.size(); i++) {
                PayEntry payEntry = payItems.get(i);
                SdkCustomerPayMethod payMethod = payEntry.getPayMethod();
                if (payMethod.getCode().intValue() == 19) {
                    SdkCustomerPayMethod method = null;
                    int index = -1;
                    // The replacement is the first available method whose code is not 19. If index
                    // 0 is code 19, index 1 is taken without checking its code. With an empty
                    // list, or only one method that is code 19, no swap happens.
                    if (payMethods.size() > 0) {
                        SdkCustomerPayMethod method2 = payMethods.get(0);
                        if (method2.getCode() != 19) {
                            method = method2;
                            index = 0;
                        } else {
                            if (payMethods.size() > 1) {
                                method = payMethods.get(1);
                                index = 1;
                            }
                        }
                    }
                    if (method != null) {
                        int pos = payEntry.getShowPosition();
                        // The entry is removed and re-added so its old and new show positions can
                        // both be refreshed. The loop breaks after the first swap, so at most one
                        // entry changes.
                        payItems.remove(payEntry);
                        payMethodAdapter.notifyItemChanged(pos);
                        payEntry.setPayMethod(method);
                        payEntry.setShowPosition(index);
                        payItems.add(payEntry);
                        payMethodAdapter.notifyItemChanged(index);
                        break;
                    }
                }
            }

            // 如果启用了组合支付，则取消
            if (combinePayCb.isChecked()) {
                combinePayCb.performClick();
            }
            isCouponsLoaded = true;
            submitCheckout();
            return;
        }

        PrepaidCardPayFragment.OnCostsConfirmedListener costsConfirmedListener = new PrepaidCardPayFragment.OnCostsConfirmedListener() {
            @Override
            public void onCostsConfirmed(List<PrepaidCardCost> prepaidCardCostList) {
                // The amount is rebuilt from zero on every confirmation, so a new selection
                // replaces the old one instead of adding to it. For example, costs of 30 and 20
                // give prepaidCardAmount 50. An empty or null list gives 0 and turns off combined
                // payment.
                prepaidCardAmount = BigDecimal.ZERO;
                prepaidCardCosts = prepaidCardCostList;
                if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
                    payMethodAdapter.setCombineAllowed(true);
                    // 获取充值卡占用金额
                    for (PrepaidCardCost prepaidCardCost : prepaidCardCosts) {
                        prepaidCardAmount = prepaidCardAmount.add(prepaidCardCost.getAmount());
                    }
                } else {
                    payMethodAdapter.setCombineAllowed(false);
                }
                payMethodAdapter.notifyItemChanged(lastRefreshIndex);
                // Promotions are rerun before any submit, because the prepaid amount changes what
                // is left to pay. The submit step is skipped while invoiceDisabled is set.
                PayDiscountKt2.onRerunPromotion(PayFragment.this);
                if (!invoiceDisabled) {
                    isCouponsLoaded = true;
                    invoiceRequired = false;
                    submitCheckout();
                }
            }
        };
        BigDecimal promotionAmount = discountAmount;
        // In queue coupon mode with this industry mode, the amount offered to the prepaid card
        // page comes from the prepay text field instead of discountAmount. Text that cannot be
        // parsed becomes zero.
        if (couponQueueMode && IndustryChecks.isModeZeroTwoSix()) {
            promotionAmount = AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString());
            // 保存获取到的预收款金额
            prepayAmount = promotionAmount;
        }

        // 开启充值卡消费选择页面
        CustomerNavigator.showPrepaidCardPay((BaseActivity) getActivity(), costsConfirmedListener,
                promotionAmount, null, couponQueueMode);
    }

    private Unit handleMutiCodeCustomer(MutiCodeToCustomer traveler, String queryType) {
        // A traveler is shown the traveler-to-customer dialog, and refreshPending stays true until
        // a choice is made. A non-traveler is looked up straight away by its uid.
        if (traveler == null) {
            showToast("散客的支付码 查询会员信息为空");
        } else {
            AppLogger.getInstance().logMessage("散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(traveler));
            if (traveler.isTravel()) {
                hideLoading();
                refreshPending = true;
                PopTravelerToCustomerFragment travelerToCustomerFragment = PopTravelerToCustomerFragment.Factory.create(traveler,
                        selectedCustomer -> onTravelerSelected(traveler, selectedCustomer));
                ((BaseActivity) getActivity()).addFragment(travelerToCustomerFragment);
            } else {
                queryCustomerByUid(traveler.getUid() + "");
            }
        }
        return null;
    }

    private void notifyCustomerDisplay() {
        if (IndustryChecks.isXModeSix()) {
            TableStatusDao.getInstance().markLocalPaid(checkoutData.pendingOrders);
        }
    }

    private void onShoppingCardsLoaded(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
            if (sdkCustomer != null) {
                queryCustomerByUid("" + sdkCustomer.getUid());
            } else {
                showToast(apiRespondData.getVolleyErrorMessage());
            }
        } else {
            showToast(apiRespondData.getVolleyErrorMessage());
        }
    }

    private void updateWxFacePayResult(boolean isSuccess) {
        if (currentPayMethod2 != null && currentPayMethod2.isWxFacePay()) {
            if (isSuccess) {
                WxApiHelper.updateWxpayfacePaySuccess();
            } else {
                WxApiHelper.updateWxpayfacePayError();
            }
            CheckoutDisplayKt.showPresentation(this, 13, false);
        }
    }

    private void handlePayError() {
        // This call reads currentPayMethod2 without a null check, so it must be set before this is
        // called. Code -502 restarts the Adyen scan instead of the normal payment wait.
        if (currentPayMethod2.getCode().intValue() == -502) {
            AdyenPayKt.startAdyenScanPay(this);
        } else {
            waitPromotionThenPay();
        }

        customerLoading = false;
    }

    private void showLoadingMessage(String ticketuid, String msg) {
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(ticketuid);
            loadingEvent.setStatus(3);
            loadingEvent.setMsg(msg);
            postLoadingEvent(loadingEvent);
        }
    }

    private void setGuiders(List list) {
        guiders = list;
        showGuiders();
    }

    private void saveMemberCode(String payCode, String memberCode) {
        if (StringUtil2.isNotEmpty(payCode)) {
            // isCheckoutPending decides whether the query passes the current pay method along. The
            // handler tag is added only when the pay code is non-empty.
            if (isCheckoutPending) {
                OnlinePayApi.queryOnlinePayment(payCode, currentPayMethod2, memberCode);
            } else {
                OnlinePayApi.waitOnlinePayStatus(payCode, memberCode);
            }
            addHandlerTag(memberCode);
        }
    }

    private void setChangePriceRemarks(String changePriceRemarks) {
        // Every product in the checkout gets the same remark. The field is set only when the
        // product list is non-null and has at least one item.
        List<Product> products = checkoutData.products;
        if (products != null) {
            for (Product product : products) {
                this.changePriceRemarks = changePriceRemarks;
                product.setChangePriceRemarks(changePriceRemarks);
            }
        }
    }

    private void onPayError(String ticketinfo) {
        hideLoading();

        AppLogger.getInstance().logMessage(ticketinfo);
        waitPromotionThenPay();
        customerLoading = false;
    }

    private void updateCouponText() {
        int size = (coupons != null ? coupons.size() : 0);
        if (size == 0) {
            couponEt.setText("");

        } else {
            couponEt.setText(getString(R.string.select_coupon_count, size));
        }
    }

    private static void postCustomerRefresh() {
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    private void updateCouponViews() {
        if (!invoiceDisabled && !isDiscountOnly) {
            // Nothing here changes when invoiceDisabled or isDiscountOnly is set. When basic
            // promotion is on, the whole coupon row is hidden. Otherwise a non-empty coupon list
            // shows the count in place of the coupon button.
            if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                discountCouponLl.setVisibility(View.GONE);
            } else {
                if (ListUtil.isNotEmpty(coupons)) {
                    couponBtn.setVisibility(View.GONE);
                    couponAmountOperateLl.setVisibility(View.VISIBLE);

                    updateCouponText();
                } else {
                    couponBtn.setVisibility(View.VISIBLE);
                    couponAmountOperateLl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handleAdyenReturn() {
        if (isActive()) {
            // Controls are reset when the fragment is no longer active, or when the pre-save
            // returns false. A successful pre-save leaves them untouched.
            if (!CheckoutPaymentKt.preSaveTicket(this)) {
                resetControls();
            }
        } else {
            AppLogger.getInstance().logMessage("Adyen支付界面回到收银界面，收银界面被销毁");
            resetControls();
        }
    }
    protected boolean autoPayPending;
     String currentPayMethod;

    public String getPreSn() {
        return currentPayMethod;
    }

    private BigDecimal customerDiscount;
    private boolean cashierListening;
    private boolean flag2;
     protected WarningDialogFragment warningDialog2;
     private boolean flag3;
    private String customerNumber;
    private boolean exchangeMixed;
    private KeyValuePair onlinePayHandler;

    private void setCurrencySymbol(String symbol) {
        afterAmountSymbolTv.setText(symbol);
        realTakeSymbolTv.setText(symbol);
        changeSymbolTv.setText(symbol);
        payMethod1SymbolTv.setText(symbol);
        payMethod2SymbolTv.setText(symbol);
    }

    /**
     * Rebuilds the pay screen from the current fields. Does nothing once the fragment is no longer
     * active, so late callbacks cannot touch dead views.
     */
    private void refreshData() {
        if (!isActive()) return;

        //处理输入框过滤
        setupInputFilter();

        original_amount_tv.setText(AmountUtils.formatDefault(originalAmount));
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        if (AppSettings.pageSize > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }
        if (AppSettings.appType.equals("Wanyouhaima") || AppSettings.appType.equals("norbeVan") || AppSettings.appType.equals("norbeVanSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }

        autoRefresh = true;
        // flag2 is consumed once. When set, a promotion rerun (refresh type 19) replaces the
        // normal reset, refresh, coupon and subsidy steps.
        if (flag2) {
            flag2 = false;
            RefreshEvent event = new RefreshEvent();
            event.setType(19);
            onRerunPromotion(event);
        } else {

            resetPayState2();


            refreshPayData();
            if (couponQueueMode && ListUtil.isNotEmpty(coupons)) {
                //刷新顾客优惠券信息
                PromotionCouponRefresher.refreshCustomerCoupons(coupons, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer count) {
                        // A positive count shows how many customer coupons can be used. Zero
                        // clears the coupon list and the applied flag, so stale coupons are not
                        // kept on the order.
                        if (count > 0) {
                            couponEt.setText(getString(R.string.coupon_use_num, count));
                        } else {
                            couponApplied = false;
                            coupons = null;

                        }
                        return null;
                    }
                });
            }
            // Combine-pay is switched off when basic promotion is enabled but combine-pay
            // authorisation fails.
            if (PayDiscountKt2.isBasicPromotionEnabled(this) && !checkCombinePayAuth()) {
                CheckoutBalanceKt.setCombinePayPending(false);
            }
            refreshSubsidy(false, true);
        }

        // Adyen pay methods are initialised on both branches, after the rerun or the refresh.
        AdyenPayKt.initPaymentMethods(this);
    }

        /**
         * A non-empty message is shown as a toast, and the sale event (type 2) is posted only if
         * notifyEvent is set. An empty or null message always posts the event.
         */
        private Unit handleSaleResult(boolean notifyEvent, String message) {
        if (message != null && !message.isEmpty()) {
            showToast(message);
            if (notifyEvent) {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            }
        } else {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);

        }
        return Unit.INSTANCE;
    }

            private void saveMarkResult(boolean flag, List payments, ResultCallback callback, String markNO) {

                    submitPayment(flag, payments, markNO, callback);
                    Logger2.debug("dev", "markNO == " + markNO);

                }
            /**
             * Subsidy is only queried for a plain sale: not combined, not in coupon-queue mode and
             * not an appointment. A cached result is reused unless force is set.
             */
            private void refreshSubsidy(boolean force, final boolean skipEmpty) {
        if (!combined && !couponQueueMode && !cart.hasAppointment) {
            if (checkoutData.customer != null) {
                if (SubsidyRuleTable.getInstance().hasEnabled()) {
                    if (subsidyAmountStatistics == null || force) {
                        flag3 = true;
                        // flag3 stays true while the query is in flight and is cleared only in the
                        // callback.
                        showLoadingPopup(getString(R.string.calculating_subsidies), getActivity().getWindow().getDecorView());
                        CustomerApi.queryCustomerSubsidyAmount(checkoutData.customer, new CustomerApi.SubsidyCallback() {
                            @Override
                            public void onResult(final CustomerAttachedInfo.SubsidyAmountStatitis statitis) {
                                // The result arrives off the UI thread, so it is posted to
                                // rootView before any field or view is touched.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        subsidyAmountStatistics = statitis;

                                        // A null result still clears flag3, marks coupons loaded
                                        // and goes on to checkout, so the flow never stalls on a
                                        // failed query.
                                        if (subsidyAmountStatistics != null) {
                                            calcSubsidyAmount();

                                        }

                                        flag3 = false;
                                        autoPayEnabled = true;
                                        isCouponsLoaded = true;

                                        refreshSurchargeText();

                                        submitCheckout();
                                    }
                                });
                            }
                        });
                    }
                }
            } else if (!skipEmpty) {
                subsidyAmountStatistics = null;
                changeAmount2 = BigDecimal.ZERO;
                isCouponsLoaded = true;

                submitCheckout();
            }
        }
    }

            /**
             * Callback for promotion code validation. Any non-empty message is shown, then the
             * sale event always goes to onSaleEvent directly rather than through the bus.
             */
            private Unit handleCodeScan(String code) {
        if (!TextUtils.isEmpty(code)) {

            showToast(code);
        }


        SaleEvent event = new SaleEvent();
        event.setType(2);
        onSaleEvent(event);
        return null;
    }


        /**
         * Shows tappable general coupons only when the first stored rule has showCodeForPos == 1
         * and a non-empty comma-separated uid list.
         */
        private void showGeneralCoupons() {

        boolean isCouponAvailable = false;
        SyncPosShowCustomCodeRule rule = null;
        List<SyncPosShowCustomCodeRule> rules = PosShowCustomCodeRuleTable.instance.queryRules(null, null);
        if (ListUtil.isNotEmpty(rules)) {
            rule = rules.get(0);
            if (rule.getShowCodeForPos() == 1 && !TextUtils.isEmpty(rule.getPromotionCouponUserIdUids())) {
                isCouponAvailable = true;
            }
        }

        if (isCouponAvailable) {
            generalCouponLl.setVisibility(View.VISIBLE);
            String[] uidSuffixes = rule.getPromotionCouponUserIdUids().split(",");
            List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().getCouponsByCodes(uidSuffixes);


            //是否有推荐充值
            boolean hasRecommendedRecharge = recommendedRechargeLl.getVisibility() == View.VISIBLE;


            // By default four items share the pay row with three gaps. For example, width 1000 and
            // spacing 24 give (1000 - 72) / 4 = 232 each.
            int width = payLl.getWidth();
            int spacing = ResourceUtil.dpToPx(getContext(), 8);
            int itemWidth = (width - spacing * 3) / 4;

            // When recommended recharge is visible, the coupon row's own width is split among the
            // actual coupons. Two or fewer still get half each. For example, 5 coupons in 500px
            // with 4px gaps give (500 - 16) / 5 = 96.
            if (hasRecommendedRecharge) {//有推荐充值的时候，根据优惠券数量动态分配宽度
                width = generalCouponLl.getWidth();
                spacing = ResourceUtil.dpToPx(getContext(), 4);
                // The width is read from the layout, so it is 0 before the first layout pass and
                // the items would get a width of 0 or less.
                int couponSize = coupons.size();
                if (couponSize <= 2) {
                    itemWidth = (width - spacing) / 2;
                } else {
                    int fullSpacing = width - ((couponSize - 1) * spacing);
                    itemWidth = fullSpacing / couponSize;
                }
            }

            for (int i = 0; i < coupons.size(); i++) {//循环插入优惠券
                SdkPromotionCoupon coupon = coupons.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.item_comment_coupon_full, generalCouponLl, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Only the last item drops its right margin, so the gaps match the count used in
                // the width math.
                if (i < coupons.size() - 1) {
                    layoutParams.rightMargin = spacing;
                } else {
                    layoutParams.rightMargin = 0;
                }
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);

                TextView nameTv = itemView.findViewById(R.id.name_tv);
                nameTv.setText(coupon.getName());

                // The rule is copied into an effectively-final local because the lambda cannot
                // capture the reassigned variable.
                SyncPosShowCustomCodeRule finalRule = rule;
                itemView.setOnClickListener(v -> onCouponClicked(finalRule, coupon, v));

                generalCouponLl.addView(itemView);
            }
        } else {
            generalCouponLl.setVisibility(View.GONE);
        }
    }

         private void onCouponClicked(SyncPosShowCustomCodeRule rule, SdkPromotionCoupon coupon, View v) {
        // Use type 1 validates the coupon's custom code directly. Any other type opens the general
        // coupon use dialog instead.
        if (rule.getUseType() == 1) {
            List<String> codes = new ArrayList<>();
            codes.add(coupon.getCustomCode());
            CouponHelper.validatePromotionCodes(codes, this::handleCodeScan);
        } else {
            CustomerPromotionCoupon customerCoupon = new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create();
            PopGeneralCouponUseFragment popGeneralCouponUseFragment = PopGeneralCouponUseFragment.create(customerCoupon);
            ((BaseActivity) getActivity()).addFragment(popGeneralCouponUseFragment);
        }
    }


     /**
      * Joins guider names with commas and removes the trailing comma. With no guiders, the null
      * placeholder string is shown instead.
      */
     private void showGuiders() {
        String guiderStr = "";
        if (ListUtil.isNotEmpty(guiders)) {
            for (SdkGuider guider : guiders) {
                guiderStr += guider.getName() + ",";
            }
        }

        if (guiderStr.length() > 0) {
            guiderStr = guiderStr.substring(0, guiderStr.length() - 1);
        } else {
            guiderStr = getString(R.string.null_str);
        }

        guiderTv.setText(guiderStr);
    }

        /**
         * Code -501 takes the Adyen cancel path. Otherwise a pending checkout cancels the payment
         * request, preferring the local order number over the session order number, and a
         * non-pending one cancels the online pay by session order number.
         */
        private void handleOnlinePayFailure(int resultCode) {
        lastResultCode = resultCode;
        if (currentPayMethod2.getCode() == -501) {
            AdyenPayKt.startAdyenCancelPay(this);
        } else {
            if (isCheckoutPending) {
                if (localOrderNo != null) {
                    OnlinePayApi.cancelPaymentRequest(localOrderNo, null, currentPayMethod2.getCode(), tag);
                } else {
                    OnlinePayApi.cancelPaymentRequest(null, RamStatic.session.ticketUid, currentPayMethod2.getCode(), tag);
                }
            } else {
                OnlinePayApi.cancelOnlinePay(RamStatic.session.ticketUid, null, tag);
            }
            // The cancel response is matched by this derived handler tag, so it must be registered
            // before the response can arrive.
            addHandlerTag(tag + "onlinePayCancel");
            showCancelLoading();
        }
    }


    private void showOrderNumber() {
        String number = SellingManager.getOrderNumber();
        numberTv.setText(number);
    }

        /**
         * Every dialog outcome, cancel, confirm or result, starts the AllInHK cancel. The OK
         * button is hidden.
         */
        private void showOnlineCancelWarning() {
        warningDialog2 = WarningDialogFragment.withMessageRes(R.string.online_cancel_warning);
        warningDialog2.ignoreLegacyFlag(false);
        warningDialog2.setCancelText(getString(R.string.online_pay_cancel));
        warningDialog2.setOkText(getString(R.string.online_pay_continue));
        warningDialog2.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {
                AdyenPayKt.startAdyenCancelPay(PayFragment.this);
            }

            @Override
            public void onConfirmed() {
                AdyenPayKt.startAdyenCancelPay(PayFragment.this);
            }

            @Override
            public void onResult(Intent data) {
                AdyenPayKt.startAdyenCancelPay(PayFragment.this);
            }
        });
        warningDialog2.setHideOk(true);
        warningDialog2.showInFragment(this);
    }

    private void setupInputFilter() {
        InputValueFilter inputFilter = new InputValueFilter();
        realTakeEt.setFilters(new InputFilter[]{inputFilter});
        inputFilter.setFilterListener(charSequence -> convertInputSequence(charSequence));
    }

    /**
     * Prompts for a recharge only when the customer balance is below prepayAmount. The amount
     * shown is the shortfall, for example prepay 80 and balance 50 give 30.
     */
    private void showRechargeWarning() {
        if (checkoutData.customer == null) {
            return;
        }
        BigDecimal customerBalance = checkoutData.customer.getMoney();
        BigDecimal rechargeAmount = null;
        if (customerBalance.compareTo(prepayAmount) < 0) {
            rechargeAmount = prepayAmount.subtract(customerBalance);
        } else {
            return;
        }

        Logger2.debug("rechargeAmount = " + rechargeAmount);
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(ResourceUtil.getFormattedString(R.string.customer_balance_need_recharge, DeviceUtil.currencySymbol + AmountUtils.formatAmount(rechargeAmount)));
        warningDialogFragment.setCancelText(getString(R.string.other_payment));
        warningDialogFragment.setOkText(getString(R.string.customer_detail_recharge));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {
                int rechargePayMethodIndex = -1;
                int otherPayMethodIndex = -1;
                // Pay method code 1 wins as soon as it is found. For code 2, the neighbour (next
                // if first, else previous) is remembered as a fallback.
                for (int i = 0; i < payMethods.size(); i++) {
                    SdkCustomerPayMethod payMethod = payMethods.get(i);
                    if (payMethod.getCode() == 1) {
                        rechargePayMethodIndex = i;
                        break;
                    } else if (payMethod.getCode() == 2) {
                        if (payMethods.size() > 1) {
                            if (i == 0) {
                                otherPayMethodIndex = i + 1;
                            } else {
                                otherPayMethodIndex = i - 1;
                            }
                        }
                    }
                }

                if (rechargePayMethodIndex > -1) {
                    selectPayMethod(rechargePayMethodIndex);
                } else if (otherPayMethodIndex > -1) {
                    selectPayMethod(otherPayMethodIndex);
                }
            }

            @Override
            public void onResult(Intent data) {
                CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), checkoutData.customer);
            }
        });
        warningDialogFragment.showInFragment(this);
    }
        /**
         * Unchecking also forces the passed checkbox off, so it stays in step with allowCredit.
         */
        private void onCombinePayChanged(CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        allowCredit = isChecked;
        if (!isChecked) {
            checkBox.setChecked(false);
        }
    }

        /**
         * In exchange mode the remark is prefixed with the exchange label. The side that is empty
         * decides whether sale or return products are paid.
         */
        private void buildProductList(List<SdkTicketPayment> payments) {
        List<Product> payList = checkoutData.products;


        if (cashierListening) {
            if (RamStatic.session.sellingData.remark == null) {
                RamStatic.session.sellingData.remark = getString(R.string.exchange_receipt);
            } else {
                RamStatic.session.sellingData.remark = getString(R.string.exchange_receipt) + ", " + RamStatic.session.sellingData.remark;
            }
            if (RamStatic.session.sellingData.saleProducts.size() == 0) {
                combined = false;
                payList = checkoutData.negativeProducts;
            } else if (RamStatic.session.sellingData.negativeProducts.size() == 0) {
                combined = true;
                payList = checkoutData.saleProducts;
            } else {
                // When both sides have products, the smaller of amountA and amountB is recorded as
                // an offset payment with code -119.
                exchangeMixed = true;
                exchangeTicketPayment = new SdkTicketPayment();
                if (amountA.compareTo(amountB) > 0) {
                    exchangeTicketPayment.setAmount(amountB);
                    payList = checkoutData.saleProducts;
                    combined = true;
                } else {
                    exchangeTicketPayment.setAmount(amountA);
                    payList = checkoutData.negativeProducts;

                    DiscountResult tempDiscount = checkoutData.discountResult;
                    checkoutData.discountResult = checkoutData.exchangeDiscountResult;
                    checkoutData.exchangeDiscountResult = tempDiscount;
                    combined = false;
                }
                exchangeTicketPayment.setPayMethod("退换货");
                exchangeTicketPayment.setName("退换货");
                exchangeTicketPayment.setPayMethodCode(-119);
                payments.add(exchangeTicketPayment);
            }
        }

        // 商品条目
        products = new ArrayList<>(payList.size());
        // Each product is added once. When autoPayEnabled2 is set and there is a customer, the
        // promotion pass uid is set on it first.
        for (Product p : payList) {
            if (!autoPayEnabled2 || checkoutData.customer == null) {
                products.add(p);
            } else {
                p.setPromotionPassProductUid(OrderApi.getPromotionPassUid(p.getSdkProduct().getUid()));
                products.add(p);
            }
            Logger2.debug("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
        }
    }

        private void onNoRoundingClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = false;
        RamStatic.roundingType = RoundingType.NONE;
        CheckoutDiscountKt.roundPayAmount(this);
        CheckoutDiscountKt.refreshDiscountView(this, 3);
        popup.dismiss();
    }

     /**
      * A value of zero or more is shown as a surcharge percentage. A negative value is shown as a
      * discount of 100 plus the value, for example -15 shows as 85%.
      */
     private void showSurchargeOrDiscount(TextView numberTv, TextView discountTv, BigDecimal surchargeOrDiscountAmount) {
        if (surchargeOrDiscountAmount.compareTo(BigDecimal.ZERO) >= 0) {//附加费
            discountTv.setText(R.string.surcharge_amount);
            numberTv.setText(AmountUtils.formatDefault(surchargeOrDiscountAmount) + "%");
        } else {//折扣
            discountTv.setText(R.string.discount);
            numberTv.setText(AmountUtils.formatDefault(AmountUtils.HUNDRED.add(surchargeOrDiscountAmount)) + "%");
        }
    }

        private void onDefaultRoundingClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = false;
        RamStatic.roundingType = RamStatic.roundingFromOption(RamStatic.userOption);
        CheckoutDiscountKt.roundPayAmount(this);
        CheckoutDiscountKt.refreshDiscountView(this, 3);
        popup.dismiss();
    }

     /**
      * Resets payment to a single-method state: card values fall back to neutral when there is no
      * customer (discount 100), combine-pay is unticked via click so its listener runs, and the
      * extra amount is cleared.
      */
     private void resetPayState() {

        checkCustomerPay();


        if (checkoutData.customer != null) {
            ShoppingCardPayHelper.updateShoppingCardCandidates(this);
        } else {
            cardBalance = BigDecimal.ZERO;
            cardAmount = BigDecimal.ZERO;
            customerDiscount = AmountUtils.HUNDRED;
            discountPercent = 0;
        }

        CheckoutBalanceKt.resetAuthState(this);

        autoPayPending = true;

        CheckoutBalanceKt.setBalanceChecked(true);
        if (combinePayCb.isChecked()) {
            combinePayCb.performClick();
        }
        payMethodAdapter.setCombinePay(false);
        checkoutData.extraAmount = BigDecimal.ZERO;
        refreshSubsidy(false, false);
        PrivilegeCardKt.updatePrivilegeCardCount(this);
    }

        /**
         * Each rounding option sets the session wipe flag and rounding type before the pay amount
         * is recomputed, since the recompute reads them.
         */
        private void onWipeZeroClick(CustomPopupWindow popup, View v) {
        RamStatic.session.wipeZeroEnabled = true;
        RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN;
        CheckoutDiscountKt.roundPayAmount(this);
        CheckoutDiscountKt.refreshDiscountView(this, 3);
        popup.dismiss();
    }

    private boolean couponChecked;
    private boolean couponChecked2;

    private int selectedIndex2;
    String onlinePayAuthCode;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;

    private void buildPayMethodList() {
        // Clearing first lets the method run again and rebuild the lists instead of appending
        // duplicates.
        checkoutData.payMethods.clear();

        if (checkoutData.extraPaymethods != null) {
            checkoutData.extraPaymethods.clear();
        }

        // When couponChecked is set, both lists stay cleared and empty after this method.
        if (!couponChecked) {
            for (PayEntry payItem : payItems) {
                SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                //微信支付宝混合支付
                if (payMethod.getCode() == -10004) {
                    // With no merge setting stored, this pay item adds nothing to paymethods. It
                    // is silently dropped from the total sent for checkout.
                    SyncPaymethodMergeSetting wxchataliMergePayMethod = PaymethodMergeSettingDao.getInstance().getMergeSetting();
                    if (wxchataliMergePayMethod != null) {
                        // The merged entry becomes two entries, one per configured method code,
                        // and each carries the full item amount.
                        Paymethod paymethod = new Paymethod();
                        paymethod.setCode(wxchataliMergePayMethod.getWxpayMethodCode());
                        paymethod.setAmount(payItem.getMoney());
                        checkoutData.payMethods.add(paymethod);

                        paymethod = new Paymethod();
                        paymethod.setCode(wxchataliMergePayMethod.getAlipayPayMethodCode());
                        paymethod.setAmount(payItem.getMoney());
                        checkoutData.payMethods.add(paymethod);
                    }
                } else {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getMoney());
                    checkoutData.payMethods.add(paymethod);

                }
                // Methods in balanceWipeLimitPayMethods are recorded twice, once in paymethods
                // above and again in extraPaymethods.
                if (!AppSettings.balanceWipeLimitPayMethods.isEmpty() && AppSettings.balanceWipeLimitPayMethods.contains(payMethod.getCode())) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(payMethod.getCode());
                    paymethod.setAmount(payItem.getMoney());
                    // extraPaymethods is created lazily, so it stays null until some pay item uses
                    // a limited method.
                    if (checkoutData.extraPaymethods == null) {
                        checkoutData.extraPaymethods = new ArrayList<>(2);
                    }
                    checkoutData.extraPaymethods.add(paymethod);
                }
            }

            if (RamStatic.session.hasAppointment && IndustryChecks.isModeZeroTwoSix() && PayDiscountKt2.isAdvancedPromotionEnabled(this)) {
                if (checkoutData.prepayPayment != null && checkoutData.prepayPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(checkoutData.prepayPayment.getPayMethodCode());
                    paymethod.setAmount(checkoutData.prepayPayment.getAmount());
                    // The prepay payment is inserted at index 0 so it leads the list. It is added
                    // only when its amount is above zero.
                    checkoutData.payMethods.add(0, paymethod);
                }
            }
        }
    }

  private void onWipeZeroJiaoClick(CustomPopupWindow customPopupWindow, View view) {
      RamStatic.session.pointFlag = true;

      // The rounding type must be set before resetPayAmount, since the amount is recalculated from
      // it. The popup is dismissed only after the view updates.
      RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO;
      CheckoutDiscountKt.roundPayAmount(PayFragment.this);
      CheckoutDiscountKt.refreshDiscountView(PayFragment.this, 3);
      customPopupWindow.dismiss();
  }

  private void onWipeZeroYuanClick(CustomPopupWindow customPopupWindow, View view) {
      RamStatic.session.pointFlag = true;

      // Same order as the jiao case: set the rounding, recalculate, refresh, then dismiss.
      RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN;
      CheckoutDiscountKt.roundPayAmount(PayFragment.this);
      CheckoutDiscountKt.refreshDiscountView(PayFragment.this, 3);
      customPopupWindow.dismiss();
  }

    private void checkServiceFee2() {
        // 检查服务费率
        BigDecimal serviceFeeRate = RamStatic.userOption.getServiceFeeRate();
        Logger2.info("chl", "serviceFeeRate >>> " + serviceFeeRate);
        boolean packageProductFlag = PackageProductsKt.syncPackageProducts(this);
        // Work runs when the service fee rate is positive or when syncing package products
        // reported a change. A zero or negative rate with no package change does nothing.
        if (RamStatic.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0 || packageProductFlag) {
            // The save is marked as deferred before loading starts, so later steps know the
            // recalculation is still pending.
            isSaveDeferred = true;
            showLoading();
            // The session flags are reset and the negative quantity split is applied before the
            // pay methods are rebuilt and the cart recalculates.
            if (discountEditable) {
                RamStatic.session.clearSellingFlags = true;
                RamStatic.session.mergeFlag = true;
                RamStatic.session.splitNegativeQty();
            }
            buildPayMethodList();

            // deliveryType must be set before this point, since equals is called on it and a null
            // would throw.
            if (deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                // Only the current delivery type recalculates right away. Every other type defers
                // the recalculation.
                cart.recalculate();
            } else {
                cart.recalculate();
            }
        }
    }

    private void refreshSurchargeText() {
        surchargeAmountTv.setText("");

        // A positive amount is shown as a surcharge and a negative one under the discount label.
        // Zero hides the view before the lines below are added.
        if (surchargeAmount.compareTo(BigDecimal.ZERO) > 0) {
            String showText = getString(R.string.pay_surcharge_amount, AmountUtils.formatAmount(surchargeAmount));
            surchargeAmountTv.setText(showText);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else if (surchargeAmount.compareTo(BigDecimal.ZERO) < 0) {
            String showText = "(" + getString(R.string.discount) + ": " + AmountUtils.formatAmount(surchargeAmount) + ")";
            surchargeAmountTv.setText(showText);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else {
            surchargeAmountTv.setVisibility(View.GONE);
        }

        // The prepay line appears only when nothing else is shown. It replaces the hidden empty
        // text rather than adding to it.
        if (cart.hasAppointment && checkoutData.prepayPayment != null) {
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                surchargeAmountTv.setText(getString(R.string.pay_prepay_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(checkoutData.prepayPayment.getAmount())));
            }
        }

        // The prepaid card and subsidy lines are added after whatever text is already there. All
        // three amounts must be non-null here.
        if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String text = surchargeAmountTv.getText().toString();
            surchargeAmountTv.setText(text + getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
        }

        if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String text = surchargeAmountTv.getText().toString();
            surchargeAmountTv.setText(text + getString(R.string.customer_subsidy_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(changeAmount2)));
        }
    }

    private void dismissKeyboardView() {
        if (keyboardView != null) {
            keyboardView.dismiss();
        }
    }

    private void autoSelectGuider() {
        // 使用收银员关联的营业员，自动选中
        if (IndustryChecks.isFreshWeighing() && ListUtil.isNotEmpty(RamStatic.guiders)) {
            // 当前登录的收银员
            long cashierUid = RamStatic.cashierData.getLoginCashier().getUid();
            List<SyncEmployee> employeeArray = EmployeeDao.getInstance().queryEmployees(
                    "enable=?", new String[]{"1"});

            // 找出关联的营业员
            long guiderUid = findGuiderUidByCashier(employeeArray, cashierUid);

            // 自动选中营业员
            SdkGuider autoSelectGuider = null;
            for (SdkGuider g : RamStatic.guiders) {
                if (guiderUid == g.getUid()) {
                    autoSelectGuider = g;
                    break;
                }
            }

            if (autoSelectGuider != null) {
                // The selection is replaced by a new list holding just the matched guider.
                guiders = new ArrayList<>();
                guiders.add(autoSelectGuider);
                showGuiders();
                return;
            }
        }

        loadGuiders();
    }

    private void refreshTotalAmountText() {
        if (!couponQueueMode) {
            if (BigDecimal.ZERO.compareTo(cashPayAmount) < 0) {
                SpannableString spannable = new SpannableString(getString(R.string.amount_and_tip, DeviceUtil.currencySymbol + AmountUtils.formatAmount(cashPayAmount)));
                // Characters 0 to 9 of the formatted text are grey and the rest take the highlight
                // colour, so the split assumes a prefix exactly 9 characters long. If the
                // translated string changes that length the colours split in the wrong place, and
                // a string shorter than 9 characters makes setSpan throw.
                spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.gray02)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.privilege_card_active_color)), 9, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmountV.setText(spannable);
            } else {
                totalAmountV.setText(getString(R.string.takeout_order_receivable_amount));
            }
        }
    }

    private void disableCombinePay() {
        // combineLocked marks the lock. The list, the adapter items and the checkbox row are all
        // disabled so combined payment cannot change afterwards.
        combineLocked = true;
        payMethodRv.setEnabled(false);
        payMethodAdapter.setAllEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        combinePayCb.setEnabled(false);
        combinePayCb.setClickable(false);
    }

    private void updateDeliveryVisibility() {
        // In retail mode, when customer state is being cleared, the delivery row is hidden
        // whatever bill mode says.
        if (IndustryChecks.isRetailMode() && RamStatic.session.clearCustomerState) {
            deliveryLl.setVisibility(View.GONE);
        } else {
            deliveryLl.setVisibility(AppSettings.enableBillMode && !invoiceDisabled ? View.VISIBLE : View.GONE);
        }

        deliveryCurrentTv.setVisibility(AppSettings.enableOpenStock ? View.VISIBLE : View.GONE);
        deliveryTakeTv.setVisibility(AppSettings.enableBigPrice ? View.VISIBLE : View.GONE);
        deliverySendTv.setVisibility(AppSettings.enableTableOrder ? View.VISIBLE : View.GONE);

        // In bill mode the first visible option is clicked, checking current, then take, then
        // send, so a delivery type is always preselected. Outside bill mode nothing is clicked.
        if (AppSettings.enableBillMode) {
            if (AppSettings.enableOpenStock) {
                deliveryCurrentTv.performClick();
            } else if (AppSettings.enableBigPrice) {
                deliveryTakeTv.performClick();
            } else if (AppSettings.enableTableOrder) {
                deliverySendTv.performClick();
            }
        }
    }

    private BigDecimal getPayableAmount() {
        // Adding zero gives a value equal to totalAmount. Code 13 in coupon queue mode pays
        // prepayAmount instead.
        BigDecimal cashPayment = totalAmount.add(BigDecimal.ZERO);
        if (couponQueueMode && RamStatic.session.mode == 13) {
            cashPayment = prepayAmount;
        }

        return cashPayment;
    }

    public static PayFragment newInstance() {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        return new PayFragment();
    }


    public static PayFragment newTakeoutInstance(String webOrderNo, String sourceRemark, SdkTicketDeliveryType webDeliveryType, String webReservationTime, BigDecimal shippingFee, String webIntoStoreTime, String webOrderDaySeq) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromTakeout", true);
        args.putString("webOrderNo", webOrderNo);
        args.putString("sourceRemark", sourceRemark);
        args.putSerializable("webDeliveryType", webDeliveryType);
        args.putString("webReservationTime", webReservationTime);
        args.putSerializable("shippingFee", shippingFee);
        // The store time argument is saved under the key "webInStoreTime", which differs from the
        // parameter name. Readers must use this exact key.
        args.putSerializable("webInStoreTime", webIntoStoreTime);
        args.putString("daySeq", webOrderDaySeq);
        payFragment.setArguments(args);
        return payFragment;
    }

    private void updateCustomerDisplay(BigDecimal s4, BigDecimal s3, BigDecimal s2, String backFlag) {
        // The display is cleared first so values from the previous screen do not stay.
        DataCleaner.sendCommand("cls", null, null);

        boolean isOldLcdType = false;
        // Only the posin app type reads the display property. A missing property defaults to
        // "lcd", so it counts as the old LCD type.
        if (AppSettings.appType.startsWith("posin")) {
            String prop = ClickGuard.getSystemProperty("ro.customerdisplay.type", "lcd");
            isOldLcdType = prop.equals("lcd");
        }

        // backFlag描述的是哪个在展示
        if ("s4".equals(backFlag)) {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s3");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);

                DataCleaner.sendCommand("light", null, "s2");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
            }

            DataCleaner.sendCommand("light", null, "s4");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);
        } else if ("s3".equals(backFlag)) {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s4");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);

                DataCleaner.sendCommand("light", null, "s2");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
            }

            DataCleaner.sendCommand("light", null, "s3");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);
        } else {
            if (isOldLcdType) {
                DataCleaner.sendCommand("light", null, "s4");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s4), null);

                DataCleaner.sendCommand("light", null, "s3");
                DataCleaner.sendCommand("num", AmountUtils.formatAmount(s3), null);
            }

            DataCleaner.sendCommand("light", null, "s2");
            DataCleaner.sendCommand("num", AmountUtils.formatAmount(s2), null);
        }
        // The totals are sent after the per-slot values, whichever slot is highlighted.
        DataCleaner.sendTotals(s3, s4);
    }


    public static PayFragment newDepositInstance(boolean isRecharge) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        payFragment.setArguments(args);
        return payFragment;
    }

    /**
     * Synchronized so that concurrent releases cannot both clear the same online order.
     * initTicketUid runs only when an online order existed, and clearBill affects only that
     * order's ticket.
     */
    private synchronized void releasePayState(boolean clearBill) {
        if (onlinePayOrder != null) {
            if (clearBill) {
                onlinePayOrder.clearCurrentTicket();
            }
            initTicketUid();
            onlinePayOrder = null;
        }

        // The face pay result and the Abcp payment are reset even when no online order was
        // pending.
        updateWxFacePayResult(false);
        AbcpPayKt.resetAbcpPayment(this);
    }

    public static PayFragment newAppointmentInstance(boolean isRecharge, boolean needDeposit, BigDecimal prepayAmount, long prepayPaymentUid) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        args.putSerializable("prepayAmount", prepayAmount);
        args.putLong("appointmentUid", prepayPaymentUid);
        // needDeposit is stored under "needFullPay". The uid is stored under "appointmentUid".
        args.putBoolean("needFullPay", needDeposit);

        payFragment.setArguments(args);
        return payFragment;
    }

    private static void reportDuplicatePayPage() {
        ManagerApp.getInstance().showToast("已经打开一个收银页面");
        OperateLogger.logWarning("同时打开了两个付款界面，时间=" + lastActionTime);
    }

    public static PayFragment newCustomPayInstance(boolean isRecharge, boolean needDeposit, ArrayList<SdkCustomerPayMethod> customPayMethods, String statName, boolean needFullPay) {
        // 已经打开了一个收银页面
        if (lastActionTime != 0) {
            reportDuplicatePayPage();
            return null;
        }

        PayFragment payFragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean("receiveTheDeposit", isRecharge);
        // needDeposit is stored as "hidePromotionEntrance", while needFullPay has its own key.
        args.putBoolean("hidePromotionEntrance", needDeposit);
        args.putSerializable("customPayMethods", customPayMethods);
        args.putString("backTvName", statName);
        args.putBoolean("needFullPay", needFullPay);

        payFragment.setArguments(args);
        return payFragment;
    }

    private boolean canCombinePay() {
        // Outside coupon queue mode this is always true. Inside it, this is true only when
        // addCustomerCoupon is 13.
        return !couponQueueMode ||
                RamStatic.session.mode == 13;
    }

    private long findGuiderUidByCashier(List<SyncEmployee> employeeArray, long cashierUid) {
        for (SyncEmployee employee : employeeArray) {
            // The first enabled employee bound to this cashier with a guider uid wins. Employees
            // whose cashier uid is null are skipped.
            if (employee.getCashierUid() != null && employee.getCashierUid() == cashierUid && employee.getGuiderUid() != null) {
                //找到绑定了营业员的员工
                return employee.getGuiderUid();
            }
        }
        return -1;
    }


    private void checkPointExchange() {
        // With exchange type 3 and a point exchange product in the sale, a warning is shown first
        // and the exchange dialog opens only from onResult. Cancelling or confirming does nothing.
        if (RamStatic.customerPointRule != null && RamStatic.customerPointRule.getPointExchangeType() == 3) {
            autoPayEnabled2 = PointRuleUtil.INSTANCE.hasPointExchangeProduct(checkoutData.products);
            if (autoPayEnabled2) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.point_ex_money_warn);
                warningDialogFragment.setOkText(getString(R.string.customer_point_exchange_product_discount));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        // The flag passed here is whatever was set when the warning was shown.
                        showPointExMoneyDialog(discountPercent, discountAmount, maxPointAmount, maxPointMoney, autoPayEnabled2, pointExMoneyCallback);
                    }
                });
                warningDialogFragment.showInFragment(this);
            } else {
                showPointExMoneyDialog(discountPercent, discountAmount, maxPointAmount, maxPointMoney, false, pointExMoneyCallback);
            }
        } else {
            showPointExMoneyDialog(discountPercent, discountAmount, maxPointAmount, maxPointMoney, false, pointExMoneyCallback);
        }
    }

    private void showHangWarning() {
        HangWarningDialogFragment warningDialogFragment = HangWarningDialogFragment.createWithMessageRes(R.string.customer_setting_desc);
        warningDialogFragment.setMiddleText(getString(R.string.no_longer_prompt));
        warningDialogFragment.setCancelText(getString(R.string.use_other_pay));
        warningDialogFragment.setOkText(getString(R.string.set_now));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                // Index 1 is the second pay method. It is selected only when at least two methods
                // exist.
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }

            @Override
            public void onConfirmed() {
                // Confirming also saves the choice not to show this prompt again, then moves to
                // the second method.
                settings.AppSettings.setShowCustomerSet(false);
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }

            @Override
            public void onResult(Intent data) {
                CustomerNavigator.showCustomerLogin((BaseActivity) getActivity());
            }
        });
        warningDialogFragment.setMiddleListener(new HangWarningDialogFragment.OnMiddleClickListener() {
            @Override
            public void onMiddleClick() {
                if (payMethods.size() > 1) {
                    selectPayMethod(1);
                }
            }
        });

        warningDialogFragment.showInFragment(this);
    }

    private void startPayProcess() {
        // For code -1121 the ';' and '?' characters are stripped before the code is normalized.
        // onlinePayCode must be non-null here.
        if (currentPayMethod2.getCode() == -1121) {
            onlinePayCode = onlinePayCode.replace(";", "").replace("?", "");
            onlinePayCode = SellingManager.normalizeBarcode(onlinePayCode);
        }
        boolean memberPay = false;
        if (AppSettings.enableSearchMember || AppSettings.enableFastCashier) {
            // Code 13 is swapped for the matching entry from payMethodsAll, and currentPayMethod
            // and onlinePayMethod both point to it. If no entry matches, memberPay stays false.
            if (currentPayMethod2.getCode() == 13) {
                for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                    if (payMethod.getCode() == 13) {
                        currentPayMethod2 = payMethod;
                        this.onlinePayMethod = payMethod;
                        memberPay = true;
                        break;
                    }
                }
            }
        }

        // 非组合支付时，先尝试用付款码识别会员
        if (!combinePayCb.isChecked() && RamStatic.session.sellingData.customer == null) {
            if (AppSettings.enableAuthMutiCode && CustomerApiKt.isAllowAuthMutiCode(currentPayMethod2.getCode())) {
                showLoading();
                CustomerApiKt.queryMutiCodeToCustomer(currentPayMethod2.getCode(), onlinePayCode,
                        (mutiCodeToCustomer, errMsg) -> handleMutiCodeCustomer(mutiCodeToCustomer, errMsg));
                // Returning here skips the post below, so the lookup callbacks are responsible for
                // continuing.
                return;
            }
            if (memberPay) {
                showLoading();
                String requestName = tag + "tag_auth_code_to_customer";
                CustomerApi.authCodeToCustomer(onlinePayCode, 13, requestName)
                        .setSuccessListener(data -> onShoppingCardsLoaded(data))
                        .setErrorListener(error -> onRequestError(error));
                return;
            }
        }

        // Posted so it runs after the current message, on the handler's thread.
        handler.post(() -> handlePayError());
    }
    boolean isAutoPrinted;

    String currentPayMethodCardNo;
    BigDecimal currentAmount = discountAmount3 = BigDecimal.ZERO;
    BigDecimal subsidyAmount;
    private BigDecimal roundingAmount;

    protected List<Product> productList;

    private BigDecimal cashTmpAmount;


    /**
     * Checks out a table order. It assumes checkoutData.tables and, with printer type 2,
     * checkoutData.pendingOrders each have at least one entry. Index 0 is the main table and
     * order.
     */
    private void submitTableOrder() {
        SdkRestaurantTable table = checkoutData.sdkRestaurantTables.get(0);
        checkoutData.cashAmount = cashPayAmount;
        List<TicketDiscountDetailDto> ticketDiscountDetailDtoList = null;
        // Printer type 2 builds a PendingOrderExtend and prints a pre-order with a discount
        // breakdown. Other types print through HangReceiptManager with a single guider.
        if (AppSettings.printerType == 2) {
            PendingOrderExtend pendingOrderExtend = new PendingOrderExtend();
            PendingOrder pendingOrder = checkoutData.pendingOrders.get(0);
            pendingOrder.setTotalAmount(checkoutData.amount);
            // The unpaid amount is set to the full total, so no partial payment is carried onto
            // the pending order here.
            pendingOrder.setUnpaidAmount(checkoutData.amount);
            pendingOrder.setManualDiscount(checkoutData.manualDiscount);
            pendingOrder.setPeopleCount(checkoutData.peopleCount);

            if (checkoutData.prepayPayment != null) {
                pendingOrder.setDeposit(checkoutData.prepayPayment.getAmount());
            }
            if (ListUtil.isNotEmpty(guiders)) {
                ArrayList<SdkSaleGuider> sdkSaleGuiderList = SaleGuiderUtil.buildSaleGuidersWithoutCommission(guiders);
                pendingOrder.setGuiders(JsonUtil.getGson().toJson(sdkSaleGuiderList));
            } else {
                pendingOrder.setGuiders(null);
            }

            pendingOrderExtend.setOrder(pendingOrder);

            List<PendingOrderItem> pendingOrderItems = new ArrayList<>();


            List<Product> products = checkoutData.products;
            PendingOrderMerger.addPendingProducts(products);
            PendingOrderMapperImpl pendingOrderMapper = new PendingOrderMapperImpl();
            for (Product product : products) {
                // Each item gets a fresh long id and the current time of day, so items from a
                // merged order don't reuse old ids.
                PendingOrderItem pendingOrderItem = pendingOrderMapper.createPendingOrderItem(
                        product, pendingOrder.getUid(), pendingOrder.getCashierUid(),
                        AmountUtils.generateLongId(),
                        false, DateUtil.getCurrentTimeOfDay(),
                        null
                );
                pendingOrderItems.add(pendingOrderItem);
            }

            pendingOrderExtend.setOrderItems(pendingOrderItems);

            // The discount detail list stays null when there is no discount context or the
            // analysis is empty, and the pre-order prints without a breakdown.
            if (checkoutData != null && checkoutData.discountResult != null && checkoutData.discountResult.getDiscountContext() != null) {
                List<DiscountAnalysis> discountAnalysisList = new DiscountAnalysor(checkoutData.discountResult.getDiscountContext(), checkoutData.discountResult).analyze();
                if (ListUtil.isNotEmpty(discountAnalysisList)) {
                    ticketDiscountDetailDtoList = TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysisList);
                }
            }

            VallaDorCommandsKt.printPreOrder(pendingOrderExtend, checkoutData.amount, ticketDiscountDetailDtoList,
                    checkoutData.sdkRestaurantTables, table.getTableStatus().getLianTaiConfig());
        } else {
            List<Product> products = checkoutData.products;
            PendingOrderMerger.addPendingProducts(products);
            if (ListUtil.isNotEmpty(guiders)) {
                // Only the first guider is kept on this path. The type-2 path serialises all of
                // them as JSON.
                checkoutData.guider = guiders.get(0);
            } else {
                checkoutData.guider = null;
            }
            HangReceiptManager.hangLianTaiTable(checkoutData);
        }

        PendingOrderCheckoutHelper pendingOrderCheckoutHelper = new PendingOrderCheckoutHelper();
        pendingOrderCheckoutHelper.postTableCheckout(tag, table.getTableStatus(), checkoutData);

        // Merged (multi-table) checkouts reserve every table with its status. A single table just
        // marks its own status pre-checked out.
        if (checkoutData.sdkRestaurantTables.size() > 1) {
            List<TableStatus> tableStatuses = new ArrayList<>();
            for (SdkRestaurantTable sdkRestaurantTable : checkoutData.sdkRestaurantTables) {
                tableStatuses.add(sdkRestaurantTable.getTableStatus());
            }

            pendingOrderCheckoutHelper.reserveTables(tag, checkoutData.sdkRestaurantTables, tableStatuses);
        } else {
            pendingOrderCheckoutHelper.markPrePaid(tag, table.getTableStatus());
        }
    }

    /**
     * The popup's receipt checkbox starts from allowCredit and the invoice-barcode checkbox from
     * combinePay. Each change goes through onCombinePayChanged.
     */
    private void showMoreOperationPopup() {
        CustomPopupWindow customPopupWindow = new CustomPopupWindow();
        View view = getLayoutInflater().inflate(R.layout.layout_more_operation, null);
        CheckBox print_receipt_cb = (CheckBox) view.findViewById(R.id.print_receipt_cb);
        CheckBox print_invoice_barcode_cb = (CheckBox) view.findViewById(R.id.print_invoice_barcode_cb);
        print_receipt_cb.setChecked(allowCredit);
        print_receipt_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCombinePayChanged(print_invoice_barcode_cb, buttonView, isChecked);
        });
        print_invoice_barcode_cb.setChecked(combinePay);
        print_invoice_barcode_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSwitchCheckedChanged(buttonView, isChecked);
        });
        int width = ResourceUtil.dipToPixels(260);
        customPopupWindow.setContentView(view);
        customPopupWindow.setWidth(width);
        customPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        customPopupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        customPopupWindow.setOutsideTouchable(true);
        // A negative x offset lines up the popup's right edge with the right edge of the button.
        // Example: a 100px button and a 260dp popup give an offset of 100 minus 260dp in px.
        int xoff = moreOperationTv.getWidth() - width;
        customPopupWindow.showAsDropDown(moreOperationTv, xoff, 0);
    }

    /**
     * Returns zero for an empty list. It assumes payItems is non-null and that each entry's money
     * is non-null.
     */
    private BigDecimal sumPaymentItems() {
        BigDecimal sum = BigDecimal.ZERO;
        for (PayEntry payEntry : payItems) {
            sum = sum.add(payEntry.getMoney());
        }
        return sum;
    }

    private boolean checkCombinePayAuth() {
        // The return value comes from the balance check. Confirming either sets the recharge flag
        // when credit is enabled or finishes the payment.
        return CheckoutBalanceKt.checkBalanceSufficient(this, null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                if (CheckoutBalanceKt.isCreditEnabled()) {
                    CheckoutBalanceKt.setRechargeFlag(true);
                } else {
                    finishPayment();
                }
            }

            @Override
            public void onResult(Intent data) {
                // A null result opens the customer detail page. A non-null result ticks combine
                // pay through performClick, so its click handler runs, and only if it isn't
                // already ticked.
                if (data == null) {
                    CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), checkoutData.customer);
                } else {
                    if (combinePayCb != null) {
                        if (!combinePayCb.isChecked()) {
                            combinePayCb.performClick();
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 计算会员补贴金额
     */
    private BigDecimal calcSubsidyAmount() {
        // The subsidy is capped at the remaining subsidy of the first statistics entry. Example:
        // discount 30 with 20 remaining gives 20, and discount 15 gives 15. With no statistics,
        // the previous subsidyAmount is returned unchanged.
        if (subsidyAmountStatistics != null) {
            BigDecimal remainsSubsidyAmount = subsidyAmountStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (discountAmount.compareTo(remainsSubsidyAmount) >= 0) {
                subsidyAmount = remainsSubsidyAmount;
            } else {
                subsidyAmount = discountAmount;
            }

            isCouponsLoaded = true;
        }

        return subsidyAmount;
    }

    private void postLoadingEvent(LoadingEvent loadingEvent) {
        // While the fragment isn't resumed, the event is stored and only the latest one is kept,
        // so it is not lost while the bus can't deliver it.
        if (resumed) {
            BusProvider.getInstance().post(loadingEvent);
        } else {
            pendingBusEvent = loadingEvent;
        }
    }

    // 打印相关选项
    private void initPrintOptions() {
        // Coupon queue mode leaves the print options exactly as they are.
        if (couponQueueMode) {
            return;
        }

        boolean hidePrintView = false;

        // With invoices disabled, combinePay is forced on and the print row stays visible.
        if (invoiceDisabled) {
            combinePay = true;
        } else {
            ArrayList<SyncInvoiceUserSetting> syncInvoiceUserSettings = InvoiceUserSettingTable.getInstance().queryUserSettings(null, null);
            if (ListUtil.isNotEmpty(syncInvoiceUserSettings)) {
                SyncInvoiceUserSetting syncInvoiceUserSetting = syncInvoiceUserSettings.get(0);
                Integer invoiceEnableNum = syncInvoiceUserSetting.getInvoiceEnable();
                Integer placeOrderPrintType = syncInvoiceUserSetting.getPlaceOrderPrintType();

                // Only the first invoice setting row counts. A null enable flag counts as
                // disabled.
                boolean invoiceEnable = invoiceEnableNum != null && invoiceEnableNum == 0x01;
                // The print row is hidden only when invoicing is on and the place-order print type
                // is 1. The more-operation button is then shown in its place.
                hidePrintView = invoiceEnable && placeOrderPrintType != null && placeOrderPrintType == 0x01;
                // combinePay is on when invoicing is on and the print type is null or 0.
                combinePay = invoiceEnable && !(placeOrderPrintType != null && placeOrderPrintType != 0x00);
            }
        }

        if (hidePrintView) {
            printLl.setVisibility(View.GONE);
            moreOperationTv.setVisibility(View.VISIBLE);
        } else {
            printLl.setVisibility(View.VISIBLE);
            moreOperationTv.setVisibility(View.GONE);
        }

        if (IndustryChecks.isXModeSix() && !AppSettings.enableSimpleMode) {
            preTicketPrintTv.setVisibility(View.VISIBLE);
            printTv.setText("打印收银小票");
        }
    }

    private void loadSelfCashiering() {
        // Config type "1098" sets customerTimeout. Non-numeric values are ignored and the previous
        // timeout is kept.
        List<SyncUserConfig> syncUserConfigList = UserConfigDao.getInstance().queryConfigs("configTypeNumber=?", new String[]{"1098"});
        if (ListUtil.isNotEmpty(syncUserConfigList)) {
            SyncUserConfig syncUserConfig = syncUserConfigList.get(0);
            if (StringUtil2.isNumeric(syncUserConfig.getConfigValue())) {
                AppSettings.customerTimeout = Integer.parseInt(syncUserConfig.getConfigValue());
            }
        }
        AppLogger.getInstance().logMessage("isSelfCashiering = " + AppSettings.customerTimeout);
    }

    /**
     * Clears every applied coupon, then posts a type-3 sale event and resubmits the checkout so
     * the totals are worked out again without coupons.
     */
    private void resetCoupon() {
        Logger2.info("resetCoupon");
        couponApplied = false;
        if (autoSubmit) {
            autoSubmit = false;
        }

        CheckoutPaymentKt.setCouponsChecked(false);
        // A pending auto-pay is flagged so the checkout that runs after the reset can pay
        // automatically again.
        autoPayPending = true;
        couponEt.setText("");
        coupons = new ArrayList<>();

        checkoutData.selectedCoupon = null;
        checkoutData.couponDiscount = null;
        checkoutData.couponTotal = BigDecimal.ZERO;

        SaleEvent saleEvent = new SaleEvent();
        saleEvent.setType(3);
        BusProvider.getInstance().post(saleEvent);

        submitCheckout();
    }

    /**
     * Opens the discount or amount input. Type 3 is shown as type 2. The starting value is the
     * current discount, or 0 / 100 depending on the decimal mode when none is set.
     */
    private void showDiscountInput(int type) {
        String discount = null;
        if (discountLl.getVisibility() == View.VISIBLE) {
            // With either discount mode at 1 or 2, this.discount is shown. Otherwise the manual
            // discount from the checkout data is used.
            if (discountModeA == 1 || discountModeA == 2) {
                discount = this.discount.toPlainString();
            } else if (discountModeB == 1 || discountModeB == 2) {
                discount = this.discount.toPlainString();
            } else {
                discount = checkoutData.manualDiscount.toPlainString();

            }
        }
        if (StringUtil2.isBlank(discount)) {
            if (ClickGuard.isDiscountInverted()) {
                discount = "0";
            } else {
                discount = "100";
            }
        }

        lastDiscountMode = payStep;

        // The double-selling total is passed only when a discount plan exists, and is null
        // otherwise.
        BigDecimal doubleSellingTotalAmount = checkoutData.secondDiscountResult != null ? checkoutData.amount : null;
        PopCheckoutDiscountInput withLimit = new PopCheckoutDiscountInput(type == 3 ? 2 : type,
                baseAmount.add(cashPayAmount), AmountUtils.parseDecimalOrZero(discount), doubleSellingTotalAmount, currentAmount, discountAmount3);
        withLimit.setCallBack(new Function4<Integer, Integer, String, String, Boolean>() {
            @Override
            public Boolean invoke(Integer complete, Integer type, @Nullable String input, @Nullable String passwordCardNo) {
                // complete == 1 means the value was confirmed and the view is refreshed. Otherwise
                // the input is applied as a live preview (last argument false) and the current
                // rounding type is taken again.
                if (complete == 1) {
                    if (type == 3) {
                        CheckoutDiscountKt.roundPayAmount(PayFragment.this);
                        CheckoutDiscountKt.refreshDiscountView(PayFragment.this, type);
                    } else {
                        if (type == 0) {
                            boolean success = CheckoutDiscountKt.afterDiscountInput(PayFragment.this, type, input, passwordCardNo, true);
                            CheckoutDiscountKt.refreshDiscountView(PayFragment.this, type);
                            return success;

                        } else if (type == 1 || type == 2) {
                            boolean success = CheckoutDiscountKt.afterAmountInput(PayFragment.this, type, input, passwordCardNo, true);
                            CheckoutDiscountKt.refreshDiscountView(PayFragment.this, type);
                            return success;

                        } else if (type == 4) {
                            CheckoutDiscountKt.applyDiscountWithWarning(PayFragment.this, type);
                        }
                    }
                } else {
                    roundingType = RamStatic.roundingType;
                    if (type == 0) {
                        CheckoutDiscountKt.afterDiscountInput(PayFragment.this, type, input, passwordCardNo, false);
                    } else if (type == 1 || type == 2) {
                        CheckoutDiscountKt.afterAmountInput(PayFragment.this, type, input, passwordCardNo, false);
                    }
                }


                // A confirmed type 3 or 4, and every preview, always report success so the dialog
                // can go on.
                return true;
            }
        });

        ((BaseActivity) requireActivity()).addFragment(withLimit);
    }

    private void refreshCouponViews() {
        if (ListUtil.isNotEmpty(coupons)) {
            discountCouponLl.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            updateCouponText();
        }
    }

    private void checkAuthAndShowDiscount(int discountType) {
        // Without the cashier permission, the discount input opens only after another cashier is
        // verified. Cancelling does nothing.
        if (RamStatic.hasCashierAuth(1356752337446494220L)) {
            showDiscountInput(discountType);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752337446494220L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    showDiscountInput(discountType);
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.showInFragment(this);
        }
    }


    /**
     * 刷新开始序号
     */
    private void refreshStartNumber() {
        SellingManager sellingManager = RamStatic.session;
        // The start number is hidden when adding products to an existing table sale, or when no
        // store id is set.
        if (sellingManager.isHangReceipt && ListUtil.isNotEmpty(sellingManager.sellingData.sdkRestaurantTables)) {
            startNumberTv.setVisibility(View.GONE);
        } else {
            if (StringUtil2.isBlank(AppSettings.storeId)) {
                startNumberTv.setVisibility(View.GONE);
            } else {
                startNumberTv.setText(AppSettings.storeId + "");
                startNumberTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startSplitPay() {
        // Guards against a double tap starting two split flows.
        if (ClickGuard.isFastClick("goSplitPay")) {
            return;
        }
        // Split payment is refused when the discount result includes a coupon pay method.
        if (CouponHelper.findCouponPayMethod(checkoutData.discountResult) != null) {
            showToastRes(R.string.bill_split_not_support_contain_couponincome);
            return;
        }
        showLoading();
        final ArrayList<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
        buildProductList(sdkTicketPayments);
        // The split-complete text is appended only once; contains() stops a second split from
        // adding it twice.
        if (TextUtils.isEmpty(RamStatic.session.sellingData.splitMark)) {
            RamStatic.session.sellingData.splitMark = getString(R.string.bill_split_complete);
        } else {
            if (!RamStatic.session.sellingData.splitMark.contains(getString(R.string.bill_split_complete))) {
                RamStatic.session.sellingData.splitMark += getString(R.string.bill_split_complete);
            }
        }
        // The split screen opens only after payWithCheck succeeds, because it needs the serial
        // number of onlinePayOrder.
        payWithCheck(true, sdkTicketPayments, new ResultCallback() {
            @Override
            public void error(String msg) {
                showToast(msg);
                hideLoading();
            }

            @Override
            public void success() {
                hideLoading();
                String sn = onlinePayOrder.getSn();
                BaseFragment fragment = BillSplitFragment.Companion.newInstance(
                        new ArrayList<>(payMethods),
                        sn,
                        tipBtn.getVisibility() == View.VISIBLE
                );
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        AppLogger.getInstance().logMessage("BillSplitFragment resultCode = " + resultCode);
                        if (resultCode == Activity.RESULT_OK) {
                            List<SdkTicketPayment> payments = (List<SdkTicketPayment>) data.getSerializableExtra("payments");
                            BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuity");
                            BigDecimal rounding = (BigDecimal) data.getSerializableExtra("rounding");
                            if (ListUtil.isNotEmpty(payments)) {
                                onlinePayOrder.setPayments(payments);
                                onlinePayOrder.getTicket().setSdkTicketpayments(payments);

                                SdkTicket sdkTicket = onlinePayOrder.getTicket().getSdkTicket();
                                for (SdkTicketPayment sdkTicketPayment : payments) {
                                    if (sdkTicketPayment.getPayMethodCode().intValue() == -5012
                                            || sdkTicketPayment.getPayMethodCode().intValue() == -506) {
                                        // Surcharge payments (method codes -5012 and -506) are
                                        // added back into the ticket total and taken out of
                                        // profit, and the last such payment's amount becomes the
                                        // ticket's surcharge amount.
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicketPayment.getAmount()));
                                        sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(sdkTicketPayment.getAmount()));
                                        onlinePayOrder.getTicket().setSurchargeAmount(sdkTicketPayment.getAmount());
                                    }
                                }

                                // Any gratuity already on the ticket is taken back out of the
                                // total first, so the new gratuity below replaces it instead of
                                // being counted twice. Example: old gratuity 2, new 3, total 50
                                // becomes 48, then 51.
                                if (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().compareTo(BigDecimal.ZERO) != 0) {
                                    sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().add(sdkTicket.getGratuity()));
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(sdkTicket.getGratuity()));
                                }

                                // The gratuity from the split screen is applied unconditionally,
                                // so it must be non-null whenever the result is OK and payments is
                                // non-empty.
                                sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(gratuity));
                                sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(gratuity));
                                onlinePayOrder.setGratuity(gratuity);

                                // A zero or missing rounding leaves the ticket's existing rounding
                                // and total untouched.
                                if (rounding != null && BigDecimal.ZERO.compareTo(rounding) != 0) {
                                    onlinePayOrder.setRounding(rounding);
                                    // The previous rounding is added back before the new one is
                                    // subtracted, so repeated splits don't pile up rounding.
                                    // Example: total 99.8 with old rounding 0.2 becomes 100, then
                                    // 99.7 with new rounding 0.3.
                                    if (sdkTicket.getRounding() != null) {
                                        sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicket.getRounding()));
                                    }

                                    sdkTicket.setRounding(rounding);
                                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(rounding));
                                }
                            }

                            CheckoutPaymentKt.preSaveTicket(PayFragment.this);
                        } else {
                            // On cancel, the split marker text is removed from the session mark so
                            // a later split can append it again, then the pre-ticket uid and pay
                            // state are reset.
                            SellingData sellingData = RamStatic.session.sellingData;
                            if (sellingData.splitMark != null) {
                                sellingData.splitMark = sellingData.splitMark.replace(getString(R.string.bill_split_complete), "");
                            }
                            initPreTicketUid();
                            releasePayState(true);
                        }
                    }
                });
                ((BaseActivity) getActivity()).addFragment(fragment);
            }
        });
    }

    /**
     * The loading popup is reused. Its content view is detached from any old parent before it is
     * shown again, because a view can have only one parent.
     */
    private void showLoadingPopup(String msg, View view) {
        dismissKeyboardView();
        if (keyboardView == null) {
            View contentView = View.inflate(getActivity(), R.layout.pop_loading, null);
            TextView load_str = (TextView) contentView.findViewById(R.id.load_str);
            load_str.setText(msg);
            keyboardView = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            View contentView = keyboardView.getContentView();
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }

            TextView load_str = (TextView) contentView.findViewById(R.id.load_str);
            load_str.setText(msg);
        }

        keyboardView.setBackgroundDrawable(new ColorDrawable());
        keyboardView.showAtLocation(view, Gravity.TOP, 0, 0);
    }
    Integer selectedIndex;
    BigDecimal changeAmount3;
    BigDecimal minDiscountAmount;
    List<Long> selectedUids;
    public boolean autoCheckout;
    Boolean printEnabled;
    BigDecimal changeDue2;
    private BigDecimal maxPointAmount;
    private BigDecimal maxPointMoney;
    protected boolean checkoutLocked;
    boolean hasPaid;
    boolean payRunning;

    private void setPaying(boolean paying) {
        payRunning = paying;
    }
    private String payTag;
    protected List<Product> extraProducts;
    private BigDecimal backAmount;
    private BigDecimal saleAmount;
    private boolean discountEditable2;
    boolean viewCreated;
    private boolean surchargeShown;
    boolean needRefresh;
    CustomPopupWindow customPopup;
    public BaseCouponSelectFragment.OnSelectDoneListener couponSelectCallback;
    private Integer tipMode;

    /**
     * Handles one online-pay status reply. flag 1 reports the status to the waiting loading dialog
     * under tag; flag 2 acts on it (re-query, record the order numbers, or send client display
     * event 6). Any other flag only logs the result. Status 3 is success, 2 is an error, 4 closed,
     * 6 refunded, 5 a voided payment; any other status falls to the default branch.
     */
    private void buildOnlinePayResultHandler(ApiRespondData apiRespondData, String tag, int flag) {
        SdkOnlinePayResult result = (SdkOnlinePayResult) apiRespondData.getResult();
        String json2 = JsonUtil.getGson().toJson(result);
        AppLogger.getInstance().logMessage(this.tag, "<<新>>支付返回结果：", json2, ", handleType=", flag);
        switch (result.getPayStatus()) {
            case 2: // 支付异常
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_error));
                } else if (flag == 2) {
                    // On an error in flag 2 mode the member code is saved only after
                    // AppConfig.onlinePayQueryDelay, and against localOrderNo as it stands when
                    // the delayed task runs, not when it was posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveMemberCode(localOrderNo, tag);
                        }
                    }, AppSettings.payResultQueryDelay);
                }
                break;
            case 3: // 支付成功
                if (flag == 1) {
                    showLoadingMessage(tag, ResourceUtil.getStringRes(R.string.pay_success_already));
                } else if (flag == 2) {
                    // The external order number and third-party user id are kept on the fragment,
                    // and the last QR pay method's name is paired with the external order number,
                    // before the dispatcher is told the online pay has started.
                    externalOrderNo = result.getExternalOrderNo();
                    adyenRedirectNo = result.getThirdPartUserId();
                    onlinePayHandler = new KeyValuePair();
                    onlinePayHandler.key = PayMethodDispatcher.getLastQrPayMethod().getName();
                    onlinePayHandler.value = result.getExternalOrderNo();
                    PayMethodDispatcher.notifyOnlinePayStart();
                }
                break;
            case 4: // 支付关闭
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_has_closed));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            case 5:
                if (flag == 1) {
                    // The void-success event is posted on the bus only while a loading dialog
                    // exists; with no dialog nothing is sent.
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.void_payment_successful));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            case 6: // 已退款
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_has_refunded));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
            default:
                if (flag == 1) {
                    handleOnlinePayStatus(tag, getString(R.string.online_pay_status_cancelled_fail));
                } else if (flag == 2) {
                    PayMethodDispatcher.sendClientDisplayEvent(6);
                }
                break;
        }
    }

    /**
     * 将挂单的折扣、小费与优惠券带入结账
     */
    private void applyPendingOrder() {
        // Pending-order terms are carried over only when exactly one pending order is being
        // checked out and it is not already Paid; none or several orders leave the checkout as it
        // is.
        if (checkoutData == null || checkoutData.pendingOrders == null) {
            return;
        }
        if (checkoutData.pendingOrders.size() != 1) {
            return;
        }
        PendingOrder pendingOrder = checkoutData.pendingOrders.get(0);
        if (pendingOrder.getState() != null && pendingOrder.getState().equals(PendingOrderState.Paid)) {
            // 已支付的挂单不处理
            return;
        }
        // Sum of the products' original amounts, used as the base amount the discount or entire
        // price applies to. For example items of 30 and 20 give 50.
        BigDecimal smo = BigDecimal.ZERO;
        for (Product product : checkoutData.products) {
            smo = smo.add(product.getOriginalAmount());
        }

        boolean autoSubmit = false;
        // A discount of exactly HUNDRED counts as no discount, so it falls through to the
        // entire-price check. Discount and entire price exclude each other: the discount branch
        // clears entirePrice, and the entire-price branch resets the discount to HUNDRED. tipMode
        // records which one applied, 0 for discount and 1 for entire price.
        if (pendingOrder.getDiscount() != null && !pendingOrder.getDiscount().equals(AmountUtils.HUNDRED)) {
            checkoutData.discount = pendingOrder.getDiscount();
            checkoutData.entirePrice = null;
            discount = pendingOrder.getDiscount();
            changeDue = smo;
            tipMode = 0;
            // 需要自动提交结账
            autoSubmit = true;
        } else if (pendingOrder.getEntirePrice() != null) {
            checkoutData.discount = AmountUtils.HUNDRED;
            checkoutData.entirePrice = pendingOrder.getEntirePrice();
            discount = checkoutData.discount;
            changeDue = smo;
            tipMode = 1;
            // 需要自动提交结账
            autoSubmit = true;
        }

        // Only a positive tip fee is carried over. The tip rate is zeroed so the fixed fee is used
        // as it is.
        if (pendingOrder.getTipFee() != null && pendingOrder.getTipFee().compareTo(BigDecimal.ZERO) > 0) {
            checkoutData.tipFee = pendingOrder.getTipFee();
            checkoutData.tipFeeRate = BigDecimal.ZERO;
            autoSubmit = true;
        }

        // 挂单带有优惠券时自动进行抵扣
        List<PendingOrderCouponCost> costs = new PendingOrderCheckoutHelper().queryCouponCosts(pendingOrder);

        if (!costs.isEmpty()) {
            List<String> promotionCodes = new ArrayList<>();
            // 根据优惠码来自动抵扣
            for (PendingOrderCouponCost cost : costs) {
                // Each coupon cost holds its coupon as JSON; only its promotion code is taken for
                // validation.
                SdkPromotionCoupon promotionCoupon = JsonUtil.getGson()
                        .fromJson(cost.getPromotionCouponStr(), SdkPromotionCoupon.class);
                promotionCodes.add(promotionCoupon.getPromotionCouponCode());
            }

            // With coupons, submission waits for the coupon validation callback. handleSaleResult
            // then decides whether to submit, using the autoSubmit flag captured here. Without
            // coupons, submission happens right away when autoSubmit is set.
            boolean submitAfterCoupons = autoSubmit;
            CouponHelper.validatePromotionCodes(promotionCodes, result -> handleSaleResult(submitAfterCoupons, result));
        } else if (autoSubmit) {
            submitCheckout();
        }
    }

    private void showWipeZeroPopup(View view) {
        // A zero payable amount cannot be wiped, so the popup is not shown.
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return;
        }
        DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
        DiscountContext discountContext = discountResult.getDiscountContext();
        // isWipeZero is true unless automatic balance wipe is enabled, allowed for this discount
        // context and set to a rounding type other than NONE. It is also always true when
        // discountEditable2 is set. When true the auto option is hidden, and a manual wipe mode
        // must be configured, otherwise the popup stops with an error toast.
        boolean isWipeZero =
                !(RamStatic.hasBalanceWipeMode()
                        && RoundingUtil.INSTANCE.isWipeAllowed(discountContext)
                        && RamStatic.roundingType != RoundingType.NONE) || discountEditable2;
        if (isWipeZero) {
            SyncUserOptionExt optionExt = RamStatic.userOptionExt;
            if (optionExt == null || optionExt.getManualBalanceWipeMode() == null) {
                // 没有对应的抹零配置
                showToastRes(R.string.wipe_zero_error);
                return;
            }
        }
        SyncUserOptionExt userOptionExt = RamStatic.userOptionExt;
        SdkManualBalanceWipeMode balanceWipeMode;
        if (userOptionExt != null) {
            String manualBalanceWipeModeStr = userOptionExt.getManualBalanceWipeMode();
            balanceWipeMode = JsonUtil.getGson().fromJson(manualBalanceWipeModeStr, SdkManualBalanceWipeMode.class);
        } else {
            balanceWipeMode = new SdkManualBalanceWipeMode();
        }
        // Each wipe level is shown when manual wipe is on or that level is enabled; a value of 1
        // means on. For example manualWipe 0 with only jiao 1 shows only the jiao option, plus
        // cancel and, when allowed, auto.
        boolean showManualWipe = balanceWipeMode.getManualWipe() == 1;
        boolean fenOpen = balanceWipeMode.getBalanceWipeZeroFen() == 1;
        boolean jiaoOpen = balanceWipeMode.getBalanceWipeZeroJiao() == 1;
        boolean yuanOpen = balanceWipeMode.getBalanceWipeZeroYuan() == 1;
        boolean hideFen = !showManualWipe && !fenOpen;
        boolean hideJiao = !showManualWipe && !jiaoOpen;
        boolean hideYuan = !showManualWipe && !yuanOpen;
        //创建并设置menu的布局
        CustomPopupWindow popupWindow = new CustomPopupWindow();
        View mPopView = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);
        LinearLayout cancelLl = mPopView.findViewById(R.id.cancel_ll);
        LinearLayout autoLl = mPopView.findViewById(R.id.auto_ll);
        TextView autoTv = mPopView.findViewById(R.id.auto_tv);
        LinearLayout fenLl = mPopView.findViewById(R.id.fen_ll);
        TextView fenTv = mPopView.findViewById(R.id.fen_tv);
        LinearLayout jiaoLl = mPopView.findViewById(R.id.jiao_ll);
        TextView jiaoTv = mPopView.findViewById(R.id.jiao_tv);
        LinearLayout yuanLl = mPopView.findViewById(R.id.yuan_ll);
        TextView yuanTv = mPopView.findViewById(R.id.yuan_tv);
        mPopView.findViewById(R.id.cancel_dv);
        View autoDv = mPopView.findViewById(R.id.auto_dv);
        View fenDv = mPopView.findViewById(R.id.fen_dv);
        View jiaoDv = mPopView.findViewById(R.id.jiao_dv);

        // 是否显示自动抹零
        if (isWipeZero) {
            autoLl.setVisibility(View.GONE);
            autoDv.setVisibility(View.GONE);
        }
        // 是否显示分抹零
        if (hideFen) {
            fenLl.setVisibility(View.GONE);
            fenDv.setVisibility(View.GONE);
        }
        // 是否显示角抹零
        if (hideJiao) {
            jiaoLl.setVisibility(View.GONE);
            jiaoDv.setVisibility(View.GONE);
        }
        // 是否显示元抹零
        if (hideYuan) {
            yuanLl.setVisibility(View.GONE);
        }

        // 传入当前抹零方式
        RoundingUtil roundingUtil = RoundingUtil.INSTANCE;
        // Each option's label shows the rounding that level would apply to the current discount
        // result, so the cashier sees the amount before choosing.
        autoTv.setText(roundingUtil.formatSignedAmount(roundingUtil.calculateRounding(discountContext, discountResult,
                RamStatic.roundingFromOption(RamStatic.userOption))));
        fenTv.setText(roundingUtil.formatSignedAmount(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_FEN)));
        jiaoTv.setText(roundingUtil.formatSignedAmount(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_JIAO)));
        yuanTv.setText(roundingUtil.formatSignedAmount(roundingUtil.calculateRounding(discountContext, discountResult,
                RoundingType.WIPE_ZERO_YUAN)));

        cancelLl.setOnClickListener(v -> onNoRoundingClick(popupWindow, v));
        autoLl.setOnClickListener(v -> onDefaultRoundingClick(popupWindow, v));
        fenLl.setOnClickListener(v -> onWipeZeroClick(popupWindow, v));
        jiaoLl.setOnClickListener(v -> onWipeZeroJiaoClick(popupWindow, v));
        yuanLl.setOnClickListener(v -> onWipeZeroYuanClick(popupWindow, v));
        // View的Layout
        popupWindow.setContentView(mPopView);
        //设置弹出窗口的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)
        ));
        //设置点击弹出窗口外部可关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(10f);
        // Drops down under the clicked view, 4 dp lower.
        popupWindow.showAsDropDown(view, 0, ResourceUtil.dipToPixels(4));
    }

    /**
     * 根据附加费情况返回要显示的实收文本
     */
    private String applySurchargeText(String text) {
        paymentInfoLl.setVisibility(View.GONE);
        String result = AmountUtils.formatAmount(changeDue2);
        // 如有附加费、手续费，也要计算出来展示
        if (payItems.size() < 1) {
            return result;
        }

        boolean hasSurChargeAmount = false;
        for (PayEntry item : payItems) {
            if (item.getPayMethod().getSurcharge() == null || item.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            hasSurChargeAmount = true;
            break;
        }

        if (hasSurChargeAmount) {
            paymentInfoLl.setVisibility(View.VISIBLE);
            // In combined pay the per-method surcharge row is hidden, and only the first pay
            // method's surcharge is shown.
            paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);
            surchargeAmountTv.setVisibility(View.GONE);
            paymentTakeTv.setText(text);
            showSurchargeOrDiscount(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
        }
        if (getPayMethod(0).getCode().intValue() != 1 && hasSurChargeAmount) {
            return result;
        }
        return text;
    }

    private void initData() {
        cart = sellingManager = RamStatic.session;

        // discountEditable2 covers retail-like returns. In that case amounts are refreshed first,
        // and combined then means the return amount exceeds the sale amount. Otherwise combined
        // simply follows selling mode 2.
        discountEditable2 = IndustryChecks.isRetailLike() && RamStatic.session.mode == 2;
        // 退货时选择了折扣
        if (discountEditable2) {
            RamStatic.session.recalculate();
            backAmount = cart.sellingData.backAmount.add(BigDecimal.ZERO);
            saleAmount = cart.sellingData.saleAmount.add(BigDecimal.ZERO);
        }
        combined = discountEditable2 ? backAmount.compareTo(saleAmount) > 0 : cart.mode == 2;

        checkoutData = sellingData = cart.sellingData;
        // Each checkout entry gets a new uid.
        cart.ticketUid = AmountUtils.generateLongId();

        //应付金额（可从优惠券，预售订单等处更新金额）
        Pair<BigDecimal, BigDecimal> balances = PayRequestHelper.calculateBalances(checkoutData);
        currentAmount = balances.getFirst();
        discountAmount = balances.getSecond();

        // 实际应付金额（因为应付金额会通过优惠券等而更改金额，重新取出不变的应付，作为实际应付）
        changeDue = PayDiscountKt2.isBasicPromotionEnabled(this) ? checkoutData.amount : cart.calcPayableAmount().abs().add(BigDecimal.ZERO);
        changeDue2 = changeDue.add(BigDecimal.ZERO);
        originalAmount = discountAmount2 = changeDue.add(BigDecimal.ZERO);
        totalAmount = discountAmount2.add(BigDecimal.ZERO);

        /*
          计算商品的原价金额
         */
        discount = AmountUtils.HUNDRED;
        baseAmount = BigDecimal.ZERO;
        cardBalance = BigDecimal.ZERO;
        cashInputAmount = BigDecimal.ZERO;
        for (Product p : RamStatic.session.sellingData.products) {
            baseAmount = baseAmount.add(p.getOriginalAmount());
            // These two fixed product uids mark card-balance and cash-input lines; their amounts
            // are read out separately while every product still counts toward baseAmount.
            if (p.getSdkProduct().getUid() == 999912388869479999L) {
                cardBalance = p.getAmount();
            } else if (p.getSdkProduct().getUid() == 88881238886947888L) {
                cashInputAmount = p.getAmount();
            }
        }

        BigDecimal firstPay = discountAmount2.add(BigDecimal.ZERO);
        // In coupon queue mode the first pay entry is the prepay amount, not the full payable
        // amount; prepayAmount must then be set.
        if (couponQueueMode) {
            firstPay = prepayAmount.add(BigDecimal.ZERO);
        }

        // The first pay entry has no pay method yet, which the NULL method marks, and index -1.
        // Later code reads payItems.get(0) as the default payment.
        payItems.add(new PayEntry(SdkCustomerPayMethod.NULL(), firstPay, -1));

        SdkCustomer customer = checkoutData.customer;
        if (customer != null) {
            applyCustomerDiscount(customer);

            BigDecimal[] tmp = CustomerApi.getPointExchangeBounds(checkoutData.customer.getPoint());
            maxPointAmount = tmp[0];
            maxPointMoney = tmp[1];
        }

        ShoppingCardPayHelper.updateShoppingCardCandidates(this);

        //设置货币符号
        setCurrencySymbol(DeviceUtil.currencySymbol);
        refreshStartNumber();
        if (ListUtil.isNotEmpty(checkoutData.customerCoupons)) {
            coupons = new ArrayList<>(checkoutData.customerCoupons);
        } else {
            coupons = null;
        }

        updateCouponViews();

        PrivilegeCardKt.updatePrivilegeCardCount(this);

        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.privilegeCards)) {
            privilegeCard = RamStatic.session.sellingData.privilegeCards.get(0);
        }

        // Tables are cloned so edits during checkout don't touch the selling data; a table that
        // can't be cloned is added as it is.
        tables.clear();
        if (checkoutData.sdkRestaurantTables != null) {
            for (SdkRestaurantTable table : checkoutData.sdkRestaurantTables) {
                try {
                    tables.add(table.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    tables.add(table);
                }
            }
        }
        Logger2.debug("initData firstPay = " + payItems.get(0).getMoney());
        Logger2.debug("initData maxPoint = " + maxPointAmount);

        // When the hint text is longer than 16 characters it is hidden, and the single-pay text
        // turns to the hint colour instead of red.
        if (realTakeHintTv.length() > 16) {
            realTakeHintTv.setVisibility(View.GONE);
            singlePayTv.setTextColor(ResourceUtil.getColorCompat(R.color.checkout_hint));
        } else {
            realTakeHintTv.setVisibility(View.VISIBLE);
            singlePayTv.setTextColor(ResourceUtil.getColorCompat(R.color.themeRed));
        }

        if (!combined) {
            realTakeHintTv.setText(getString(R.string.pay_real_take));
        } else {
            realTakeHintTv.setText(getString(R.string.pay_real_take_refund));
        }

        selectedIndex = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        changeAmount3 = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        ticketTags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});

        couponAmount = settings.AppSettings.getMaxAmountError();
        minDiscountAmount = settings.AppSettings.getMinDiscount();
        // Outer, group-buy and point-pay state is kept outside this fragment, so it is reset on
        // every entry to stop the previous checkout's coupons or results from carrying over.
        JalsaLioKt.clearPendingCoupons();
        CheckoutPaymentKt.setCouponsChecked(false);
        TuangouCouponKt.setTuangouCouponUsed(false);
        TuangouCouponKt.usePrepareCoupons.clear();
        TuangouCouponKt.consumeResults = null;

        CustomerPointRule pointRule = RamStatic.customerPointRule;
        // With exchange type 3, point exchange is skipped entirely when no product in the cart can
        // be exchanged for points.
        if (pointRule != null &&
                pointRule.getPointExchangeType() == 3) {
            autoPayEnabled2 = PointRuleUtil.INSTANCE.hasPointExchangeProduct(checkoutData.products);
            if (!autoPayEnabled2) {
                checkoutData.skipPointExchange = true;
            }
        }

        AdyenPayKt.setCancelInProgress(false);

        applyBalanceWipeMode();
        loadSelfCashiering();
        CustomerPointPayKt.clearState();

        if (cart.sellingData.customer != null && PayDiscountKt2.isAdvancedPromotionEnabled(this)) {
            queryShoppingCards();
        }

    }
    private String datetime;
    private long lastOperateTime;
    List<Long> uidList;
    AtomicInteger pendingCount;
    protected String externalNo;
    private String customRemark;
    boolean isNorbeVan;
    SellingData sellingData;
    List<SdkCustomerPayMethod> payMethods2;
    private BigDecimal subsidyAmountAutoUse;
    private boolean isPrinting;
    private boolean amountKeyboardPay;
    protected boolean isCouponLoaded;
    private boolean allowPrintMac;
    boolean payLocked;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean cashierAutoClear;
    private BigDecimal roundingOffset;
    private BigDecimal taxFeeOrigin;
    private boolean isPendingChecked;

    private void saveOrderAfterMainScan(KeyValuePair onlinePayHandler) {
        AppLogger.getInstance().logMessage(tag, " 主扫完成保存单据！！");
        isAutoPrint = true;
        disableInput();
        String payMethodCode = onlinePayHandler.key;
        BigDecimal openAmount = BigDecimal.ZERO;
        // The paid amount is the sum of all pay entries. Change shown is that sum minus
        // discountAmount, for example entries 60 plus 50 against 100 display 10.
        for (PayEntry payItem : payItems) {
            openAmount = openAmount.add((payItem.getMoney()));
        }
        updateCustomerDisplay(openAmount.subtract(discountAmount), openAmount, discountAmount, "s4");
        List<SdkTicketPayment> sdkTicketPayments = buildPayments(null);
        // In coupon queue mode no ticket is saved here. A PrepayEvent with the payments, coupons
        // and a copy of the selected products is posted, then the screen closes.
        if (couponQueueMode) {
            PrepayEvent instructMsg = new PrepayEvent();
            instructMsg.setType(0);
            instructMsg.setSdkTicketPayments(sdkTicketPayments);
            instructMsg.setCustomerUid(sellingData.customer == null ? 0 : sellingData.customer.getUid());
            instructMsg.setTicketUsedCoupons(new CheckoutTicket().getTicketUsedCoupons());
            instructMsg.setProducts(new ArrayList<>());
            instructMsg.getProducts().addAll(RamStatic.sellingManager.sellingData.products);
            instructMsg.setExternalOrderNo(externalOrderNo);
            instructMsg.setLocalOrderNo(localOrderNo);
            instructMsg.setPrepaidCardCosts(prepaidCardCosts);
            BusProvider.getInstance().post(instructMsg);
            getActivity().onBackPressed();
            return;
        } else {
            // The save is posted to the UI thread and skipped if the checkout screen was destroyed
            // in between.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        CheckoutPaymentKt.preSaveTicket(PayFragment.this);
                    } else {
                        AppLogger.getInstance().logMessage("saveFinishTicket，收银界面被销毁");
                    }
                }
            });
        }
    }

    private void applyCustomerDiscount(SdkCustomer customer2) {
        // The category discount wins over the customer's own discount whenever a category is set.
        if (customer2.getSdkCustomerCategory() != null) {
            customerDiscount = customer2.getSdkCustomerCategory().getDiscount();
        } else {
            customerDiscount = customer2.getDiscount();
        }
    }

    private void payWithCheck(final boolean isPreOrder, final List<SdkTicketPayment> sdkTicketPayments, final ResultCallback resultCallback) {
        // The order state is checked before saving only when a pre-save is requested or no ticket
        // has been built yet. Otherwise the existing onlinePayOrder is reused with an empty spend
        // type.
        if (isPreOrder || onlinePayOrder == null) {
            OrderApi.fetchOrderAsync(numberTv.getText().toString(),
                    currentPayMethod,
                    customerUidText,
                    ListUtil.isNotEmpty(tables),
                    rspMessage -> saveMarkResult(isPreOrder, sdkTicketPayments, resultCallback, rspMessage));
        } else {
            submitPayment(isPreOrder, sdkTicketPayments, "", resultCallback);
        }
    }

    private void startOnlinePay() {
        AppLogger.getInstance().logMessage(tag, "发起在线支付，支付方式=", currentPayMethod2);
        if (currentPayMethod2 != null) {
            // In combined mode this path never starts a new payment. It refunds the scanned online
            // payment instead and returns.
            if (combined) {
                refundOnlineScan();
                return;
            }
            boolean isPreOrder = true;
            // Any coupon-type pay entry disables pre-saving. Null entries and entries without a
            // pay method are skipped rather than treated as coupons.
            for (PayEntry entry : payItems) {
                if (entry == null || entry.getPayMethod() == null) {
                    continue;
                }
                if (entry.getPayMethod().isCouponPay()) {
                    AppLogger.getInstance().logMessage("isCouponPay，不预保存单据");
                    isPreOrder = false;
                    break;
                }
            }
            if (couponQueueMode) {
                AppLogger.getInstance().logMessage("收定金，不预保存单据");
                isPreOrder = false;
            }
            // Pre-saving also requires that, when discountEditable is set, at least one of
            // combineProductsA or combineProductsB is empty. If both hold products, the order goes
            // straight to the non-pre-save path.
            isPreOrder = (!discountEditable || sellingData.saleProducts.isEmpty() || sellingData.negativeProducts.isEmpty()) && isPreOrder;
            if (isPreOrder) {
                showLoading();

                // 如果正在延迟计算中，则需要等待计算完成
                if (SellingManager.delayedRecalcRunning) {
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            while (System.currentTimeMillis() - start < 5000 && SellingManager.delayedRecalcRunning) {
                                SystemClock.sleep(10);
                            }
                            // The fragment may have been destroyed during the wait. Only post back
                            // to the UI thread while it is still active.
                            if (isActive()) {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveOrderAndPayOnline();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    saveOrderAndPayOnline();
                }
            } else {
                startOnlinePayAfterSaveOrder(AppSettings.enableZeroPrice);
            }
        }
    }

    private void applyBalanceWipeMode() {
        SyncUserOption userOption = RamStatic.userOption;
        // The wipe mode applies only when it is positive and shopDisplayMode is not positive. An
        // unmatched mode value leaves roundingType unchanged but still copies it to RamStatic.
        if (userOption != null && userOption.getBalanceWipeMode() > 0 && AppSettings.shopDisplayMode <= 0) {
            if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_DOWN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_DOWN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN.getTypeValue()) {
                roundingType = RoundingType.MEDIAN;
            } else if (userOption.getBalanceWipeMode() == RoundingType.MEDIAN_UP.getTypeValue()) {
                roundingType = RoundingType.MEDIAN_UP;
            } else if (userOption.getBalanceWipeMode() == RoundingType.THREE_HALF_DOWN.getTypeValue()) {
                roundingType = RoundingType.THREE_HALF_DOWN;
            }
            RamStatic.roundingType = roundingType;
        }
    }

    private void submitPayment(boolean isPreOrder, List<SdkTicketPayment> sdkTicketPayments, String spendType, ResultCallback resultCallback) {
        // The ticket is rebuilt only when pre-saving or when none exists. A final save after a
        // successful pre-save reuses the same onlinePayOrder, so fields set here are not refreshed
        // on that second call.
        if (isPreOrder || onlinePayOrder == null) {
            BigDecimal changeAmount = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
            // A positive overpay is taken out of the displayed change. For example, change 10.00
            // with overpay 3.00 records 7.00.
            if (overpay.compareTo(BigDecimal.ZERO) > 0) {
                changeAmount = changeAmount.subtract(overpay);
            }
            BigDecimal payAmount = discountAmount;
            if (discountEditable) {
                // With editable discounts the larger of amountA and amountB is used. A positive
                // changeAmount2 below overrides both with discountAmount plus changeAmount2.
                payAmount = amountA.compareTo(amountB) > 0 ? amountA : amountB;
            }

            if (changeAmount2.compareTo(BigDecimal.ZERO) > 0) {
                payAmount = discountAmount.add(changeAmount2);
            }
            List<Product> epcTraceProducts = new ArrayList<>();
            Map<Long, List<String>> epcMap = new HashMap();
            if (discountEditable) {
                if (ListUtil.isNotEmpty(RamStatic.sellingManager.sellingData.saleProducts)) {
                    epcTraceProducts.addAll(RamStatic.sellingManager.sellingData.saleProducts);
                }
                if (ListUtil.isNotEmpty(RamStatic.sellingManager.sellingData.negativeProducts)) {
                    epcTraceProducts.addAll(RamStatic.sellingManager.sellingData.negativeProducts);
                }
            } else {
                epcTraceProducts.addAll(products);
            }

            if (settings.AppSettings.isSelfSaleIdentificationLog()) {
                AppLogger.getInstance().logMessage("本次收银识别EPC:", JsonUtil.getGson().toJson(RamStatic.passProductValidatorHolder.getCache()));
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (ListUtil.isNotEmpty(epcTraceProducts)) {
                for (Product product : epcTraceProducts) {
                    // When enableRoundQuantity is off, every product is skipped, so epcMap stays
                    // empty. The loop still runs over the list.
                    if (!AppSettings.enableRoundQuantity) {
                        continue;
                    }
                    List<String> newEpcCodes = ProductRfidUtils.getEpcsForProduct(product);
                    if (settings.AppSettings.isSelfSaleIdentificationLog()) {
                        stringBuilder.append(product.getSdkProduct().getName())
                                .append(product.getSdkProduct().getUid())
                                .append("本地映射EPC")
                                .append(JsonUtil.getGson().toJson(newEpcCodes))
                                .append('\n');
                    }
                    List<String> actualEpcCodes = RamStatic.passProductValidatorHolder.filterList(newEpcCodes);
                    // Products whose EPCs resolve to nothing are left out of the map rather than
                    // stored with an empty list.
                    if (ListUtil.isNotEmpty(actualEpcCodes)) {
                        epcMap.put(product.getSdkProduct().getUid(), actualEpcCodes);
                    }
                }
            }

            if (settings.AppSettings.isSelfSaleIdentificationLog()) {
                AppLogger.getInstance().logMessage("本次收银商品映射:", stringBuilder);
                AppLogger.getInstance().logMessage("本次收银EPC映射结果:", JsonUtil.getGson().toJson(epcMap));
            }
            onlinePayOrder = new CheckoutTicket(RamStatic.sellingManager.ticketUid,
                    originalAmount,
                    discountAmount3,
                    payAmount,
                    changeAmount,
                    sdkTicketPayments);
            onlinePayOrder.setCashier(cashier);
            onlinePayOrder.setSn(currentPayMethod);
            onlinePayOrder.setRefundMode(combined);
            onlinePayOrder.setRefundEnd(RamStatic.isFeatureEnabled());
            onlinePayOrder.setInStoreOnly(invoiceDisabled);
            onlinePayOrder.setReversed(false);
            onlinePayOrder.setProducts(products);
            onlinePayOrder.setRfidCardEpcs(epcMap);
            onlinePayOrder.setThirdPartyPayments(thirdPartyPayments);
            onlinePayOrder.setWebOrderNo(customerUidText);
            onlinePayOrder.setReservationTime(cashierNote);
            if (ListUtil.isNotEmpty(sellingManager.hangReceiptList)) {
                onlinePayOrder.setInStoreTime(sellingManager.hangReceiptList.get(0).getDatetime());
            } else {
                onlinePayOrder.setInStoreTime(datetime);
            }

            // setChangePay is applied in two cases. The first is a single payment that is either a
            // Landi ERP method or a retryable code. The second is any payment list whose first
            // entry is a Fuiou method, whatever the list size.
            if (ListUtil.isNotEmpty(sdkTicketPayments) && ((sdkTicketPayments.size() == 1
                    && (OnlinePayApi.isLandiErpPayMethod(sdkTicketPayments.get(0).getPayMethodCode())
                    || OnlinePayApi.isRetryableErrorCode(sdkTicketPayments.get(0).getPayMethodCode()))
            ) || OnlinePayApi.isFuiouPayMethod(sdkTicketPayments.get(0).getPayMethodCode()))) {
                onlinePayOrder.setChangePay(sdkTicketPayments.get(0).getAmount());
            }
            if (sellingData.customer != null) {
                // The customer is cloned before it is attached, so later edits to
                // sellingData.customer do not alter the ticket. If cloning throws, no customer
                // points are set.
                SdkCustomer customerClone = null;
                try {
                    customerClone = sellingData.customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (customerClone != null) {
                    // The points the sale spends and the money they take off, as the engine applied them.
                    DiscountResult pointResult = sellingData.discountResult;
                    BigDecimal point1 = pointResult == null ? BigDecimal.ZERO : pointResult.getAppliedCustomerPoint();
                    BigDecimal point2 = pointResult == null ? BigDecimal.ZERO : pointResult.getAppliedMoneyFromCustomerPoint();
                    onlinePayOrder.setCustomerPoints(customerClone, BigDecimal.ZERO, point1, BigDecimal.ZERO, point2);
                }
            }
            onlinePayOrder.setTableList(tables);
            onlinePayOrder.setGuiders(guiders);
            onlinePayOrder.setDeliveryType(deliveryType);
            onlinePayOrder.setSpendType(spendType);
            boolean allowPrint = allowCredit;
            // The allowCredit flag both persists the auto-print preference and updates the
            // in-memory setting, but only when the setting differs. This avoids redundant
            // preference writes.
            if (AppSettings.enableCashReceipt != allowPrint) {
                OptionsStore.putString("autoPrintOrder", allowPrint ? "1" : "0");
                AppSettings.enableCashReceipt = allowPrint;
            }
            onlinePayOrder.setFlagNotPrint(allowPrint);
            onlinePayOrder.setReceiptOption(combinePay);

            onlinePayOrder.setAllowOrderPrint(sellingManager.allowOrderPrint);
            onlinePayOrder.setHangReceipt(sellingManager.sellingRestored);

            String remark = "";
            if (!TextUtils.isEmpty(customRemark)) {
                // When a custom remark is set, the sale's remark is appended after two spaces.
                // Otherwise the sale's remark alone is used, and it may be null.
                remark = customRemark + (RamStatic.sellingManager.sellingData.remark == null ? "" : "  " + RamStatic.sellingManager.sellingData.remark);
            } else {
                remark = RamStatic.sellingManager.sellingData.remark;
            }
            if (sellingData.outerCustomer != null) {
                String numStr = null;
                // The outer customer tag uses the mobile when pageSize is 1 and the code when it
                // is 2. For any other value the text "[null]" is appended.
                if (AppSettings.pageSize == 1) {
                    numStr = sellingData.outerCustomer.getMobile();
                } else if (AppSettings.pageSize == 2) {
                    numStr = String.valueOf(sellingData.outerCustomer.getCode());
                }
                if (remark != null) {
                    remark += "[" + numStr + "]";
                } else {
                    remark = "[" + numStr + "]";
                }
            }
            remark = CustomerPointPayKt.appendPointPayInfo(remark, payItems);

            // The invoice number from the MiRle source takes precedence over the Taiwan one when
            // both are non-empty. Either source counts only after a successful upload.
            if ((!TextUtils.isEmpty(MiRleInvoiceKt.getNextInvoiceNo()) && MiRleInvoiceKt.getUploadSuccess()) || (!TextUtils.isEmpty(TaiwanInvoiceHelper.INSTANCE.getTwInvoiceNo()) && TaiwanInvoiceHelper.INSTANCE.isTwInvoiceUploadSuccess())) {
                String invoiceNo = !TextUtils.isEmpty(MiRleInvoiceKt.getNextInvoiceNo()) ? MiRleInvoiceKt.getNextInvoiceNo() : TaiwanInvoiceHelper.INSTANCE.getTwInvoiceNo();
                if (TextUtils.isEmpty(remark)) {
                    remark = getString(R.string.invoice_no, invoiceNo);
                } else {
                    remark += "," + getString(R.string.invoice_no, invoiceNo);
                }
            }
            if (!TextUtils.isEmpty(invoiceNoExtra)) {
                if (TextUtils.isEmpty(remark)) {
                    remark = invoiceNoExtra;
                } else {
                    remark += "," + invoiceNoExtra;
                }
            }
            // a split bill is marked in the remark, where the history and the uploader look for it
            if (!TextUtils.isEmpty(sellingData.splitMark)) {
                remark = TextUtils.isEmpty(remark) ? sellingData.splitMark : remark + sellingData.splitMark;
            }
            onlinePayOrder.setRemark(remark);
            onlinePayOrder.setSellTicketUid(sellingManager.lastOrderUid);
            if (sellingData.discountResult != null) {
                onlinePayOrder.setTaxFee(sellingData.discountResult.getTaxFee());
                onlinePayOrder.setServiceFeeOrign(sellingData.discountResult.getServiceFee());
                // Rounding from the discount result is copied only when cashierListening is false.
                if (!cashierListening) {
                    onlinePayOrder.setRounding(sellingData.discountResult.getRounding());
                }
            }
            onlinePayOrder.setOffsetAmount(roundingOffset);
            onlinePayOrder.setTaxFeeOrign(taxFeeOrigin);
            onlinePayOrder.setUserTicketTagUids(PayInputHelperKt.getTicketUidList());
            onlinePayOrder.setSurchargeAmount(surchargeAmount);
            onlinePayOrder.setSelectedIndex(selectedIndex2);
            onlinePayOrder.setHasCustomerPay(isPendingSync);
            onlinePayOrder.setPrepaidCardCosts(prepaidCardCosts);
            onlinePayOrder.setChangeSave(overpay);
            onlinePayOrder.setShippingFee(pointAmount);
            onlinePayOrder.setGratuity(cashPayAmount);
            if (!TextUtils.isEmpty(localOrderNo)) {
                onlinePayOrder.setLocalOrderNo(localOrderNo);
            }
            onlinePayOrder.setExternalOrderNo(externalOrderNo);
            onlinePayOrder.setShoppingCardCosts(shoppingCardCosts2);
            onlinePayOrder.setNextConsumptionDays(PayInputHelperKt.getResultType());

            FjInvoiceHelper.applyFjInvoiceNo(this, onlinePayOrder);
            MyrInvoiceKt.fillTicketMyrInvoice(this, onlinePayOrder);
            AliFacePayHelper.INSTANCE.setAliFaceReserve1(this);
            onlinePayOrder.setTicketExtPrintInfo(extraInfo);

            if (RamStatic.printerEnabled) {
                TaiwanInvoiceHelper.INSTANCE.applyTwInvoiceToTicket(this, onlinePayOrder);
                MiRleInvoiceKt.fillTicketMiRleInvoice(this, onlinePayOrder);
            }

            if (invoiceDisabled) {
                onlinePayOrder.setCustomerRewardPoint(sellingData.customerRewardPoint);
            }
            if (sellingManager.hasAppointment) {
                BigDecimal bigDecimal = AppointmentCouponHelper.calculateRewardPoints(RamStatic.sellingManager.sellingData.customer, products);
                onlinePayOrder.setCustomerRewardPoint(bigDecimal);
            }
            if (notNeedRewardPointCb.isChecked()) {
                onlinePayOrder.setNotNeedRewardPoint(1);
            }
            onlinePayOrder.setUsePrepareCoupons(TuangouCouponKt.usePrepareCoupons);
            if (subsidyAmountStatistics != null) {
                List<SubsidyAmount> subsidyAmounts = null;
                // Only the first subsidy statistics entry is used. An empty list throws here. The
                // subsidy amount recorded is changeAmount2.
                CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics subsidyAmountStatistics2 = subsidyAmountStatistics.subsidyAmountStatitis.get(0);
                SubsidyAmount subsidyAmount = new SubsidyAmount();
                subsidyAmount.setTicketUid(RamStatic.sellingManager.ticketUid);
                subsidyAmount.setSubsidyRuleUid(subsidyAmountStatistics2.subsidyRuleUid);
                subsidyAmount.setSubsidyRuleType(subsidyAmountStatistics2.subsidyRuleType);
                subsidyAmount.setSubsidyRuleUserId(subsidyAmountStatistics2.subsidyRuleUserId);
                subsidyAmount.setSubsidyAmount(changeAmount2);
                subsidyAmount.setSubsidyDateTime(subsidyAmountStatistics.subsidyDateTime);
                subsidyAmounts = new ArrayList<>(1);
                subsidyAmounts.add(subsidyAmount);
                onlinePayOrder.setSubsidyAmounts(subsidyAmounts);
            }
            onlinePayOrder.setTravelCustomer(mutiCodeCustomer);
            if (!TextUtils.isEmpty(customerUidText)) {
                onlinePayOrder.setPackageFee(ProductOrderPackageTable.instance.calcPackageFee(customerUidText));
                onlinePayOrder.setProductOrderPackages(ProductOrderPackageTable.instance.queryByKeywords("orderNo=?", new String[]{customerUidText}));
            }

            onlinePayOrder.setDaySeq(lastPayTag);
            onlinePayOrder.setTicketGroupUid(sellingData.ticketGroupUid);
            // The uids of all hang orders are collected so the saved ticket can reference the
            // pending orders it merges.
            if (ListUtil.isNotEmpty(sellingData.pendingOrders)) {
                List<Long> pendingUids = new ArrayList<>();
                for (PendingOrder pendingOrder : sellingData.pendingOrders) {
                    pendingUids.add(pendingOrder.getUid());
                }
                onlinePayOrder.setVallaDorTempUids(pendingUids);
            }
        }
        if (isPreOrder) {
            onlinePayOrder.preSave(resultCallback);
        } else {
            onlinePayOrder.saveOrder();
            notifyCustomerDisplay();
            String appTag = AppSettings.appType;
            // The Wanyouhaima app type takes the first branch when its config is present, syncing
            // the ticket before finishing. The other branches are customer-pay or NorbeVan
            // tickets, tickets with no outer-customer limit, and otherwise the outer-customer tag
            // handler.
            if (AppSettings.appType.equals("Wanyouhaima") && AppSettings.wanYouConfig != null) {
                WanYouSyncHelper.INSTANCE.syncWanYouTicket(this, onlinePayOrder,
                        products,
                        originalAmount,
                        sdkTicketPayments,
                        CheckoutBalanceKt.getWanYouCustomer(),
                        CheckoutBalanceKt.getWanYouCoupon());
                // cashierListening is cleared before the second ticket is saved, so the second
                // ticket is saved only once per listening cycle.
                if (cashierListening) {
                    cashierListening = false;
                    saveSecondTicket(onlinePayOrder);
                }
                HangReceiptManager.flushPendingHangs();

                // While the fragment is not resumed, finishing is deferred by storing a
                // LoadingEvent with callback code 1 under the waitPay tag instead of finishing
                // now.
                if (!resumed) {
                    pendingBusEvent = new LoadingEvent();
                    pendingBusEvent.setTag(tag + "waitPay");
                    pendingBusEvent.setCallBackCode(1);
                } else {
                    finishSaveTicket();
                }
            } else if (onlinePayOrder.isHasCustomerPay() || isNorbeVan) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // loading dialog
                        loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
                        loadingDialog.showInFragment(PayFragment.this);

                        PaymentCallback callback = new PaymentCallback() {

                            @Override
                            public void error(String message) {
                                // On failure the ticket is dropped, so the next payWithCheck or
                                // submitPayment call rebuilds it instead of reusing a failed
                                // order.
                                onlinePayOrder = null;
                                notifyPayFailed();
                            }

                            @Override
                            public void success() {
                                notifyPaySuccess();
                            }
                        };
                        if (onlinePayOrder.isHasCustomerPay()) {
                            onlinePayOrder.commitCustomerTickets(callback);
                        } else {
                            onlinePayOrder.commitTicket(callback, 1, "abcpFacePay");
                            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                            clientDisplayEvent.setType(16);
                            clientDisplayEvent.setReverse1(currentPayMethod);
                            // The client display is told about Alipay face pay only when an Alipay
                            // face code is present. Otherwise just the method is sent.
                            if (alipayFaceCode != null) {
                                clientDisplayEvent.setReverse2("AlipayFace");
                            }
                            BusProvider.getInstance().post(clientDisplayEvent);
                        }
                    }
                });
            } else if (!OuterCustomerHelper.hasOuterCustomerLimit()) {
                if (cashierListening) {
                    cashierListening = false;
                    saveSecondTicket(onlinePayOrder);
                }
                HangReceiptManager.flushPendingHangs();

                if (!resumed) {
                    pendingBusEvent = new LoadingEvent();
                    pendingBusEvent.setTag(tag + "waitPay");
                    pendingBusEvent.setCallBackCode(1);
                } else {
                    finishSaveTicket();
                }
            } else {

                OuterCustomerHelper.onTicketTagChanged(this, onlinePayOrder.getTicketUid(), tag);
            }
            onlinePayCode = null;
            // Products are uploaded only when an EPC reader exists and the ticket still has
            // products. onlinePayOrder can be null here after an asynchronous error.
            if (cn.valririo.www.util.EpcUtil.hasValidSession() && onlinePayOrder != null && ListUtil.isNotEmpty(onlinePayOrder.getProducts())) {
                PcHostUploader.Companion.getInstance2().upload(onlinePayOrder.getProducts());
            }
        }
    }

    // 退款订单
    private void refundOnlineScan() {
        AppLogger.getInstance().logMessage("支付扫码在线发起退款:" + onlinePayCode);
        String flag = tag + "onlinePayScanCancel";
        // The loading is shown for 30 and registered under a unique flag, so the cancel result can
        // be matched to this refund.
        showPayLoading(30, flag);
        OnlinePayApi.refundByExternalOrderNo(currentPayMethod2.getCode(), onlinePayCode, onlinePayAmount, flag);
        addHandlerTag(flag);
    }
    private TextView inputTv;
    private ImageView cardIcon;
    private boolean hasSaved;
    private BigDecimal cachedAmount;
    protected boolean hasMultiCurrency;
    protected String pendingOrderNo;
    private boolean saveTicketPending;
    private BigDecimal previousAmount;
    private boolean isSubmitting;

    protected void initPreTicketUid() {
        if (!TextUtils.isEmpty(customerUidText)) {
            RamStatic.session.ticketUid = OrderApi.parseTicketUid(customerUidText);
        } else {
            RamStatic.session.ticketUid = AmountUtils.generateLongId();
        }

        Logger2.info("onCreateView preTicketUid = " + RamStatic.session.ticketUid);
        pendingOrderNo = AdyenRequests.INSTANCE.currentTimestamp();
    }

    // 快捷键
    boolean handleKeyboardInput(String inputText) {
        Logger2.info("inputText = " + inputText);
        boolean isPayFragmentLoading = isDialogShowing();
        AppLogger.getInstance().logMessage(tag, "键盘输入inputText: ", inputText, ", isPayFragmentLoading=", isPayFragmentLoading);
        if (isPayFragmentLoading) {
            return false;
        }

        if (inputTv == null) {
            return false;
        }
        // Zero payable amount blocks keyboard input in pay steps 0 and 1; both checks show the
        // same toast and consume nothing, so fixed-price orders cannot be edited there.
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0 && payStep == 0) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return false;
        }
        if (currentAmount.compareTo(BigDecimal.ZERO) == 0 && payStep == 1) {
            showToastRes(R.string.fix_price_product_cant_discount_price);
            return false;
        }
        if (inputText.equals("REMARK")) {
            return true;
        }

        if (inputText.equals("OK")) {
            // 调价原因参数必填
            if (AppSettings.enableMemberSms && changePriceRemarks == null
                && (checkoutData.discount.compareTo(AmountUtils.HUNDRED) != 0 || checkoutData.manualDiscount != null)
                && !couponQueueMode && !RamStatic.session.hasAppointment) {

                PopupRemark popupRemark = PopupRemark.newInstance(changePriceRemarks);
                popupRemark.setTitleText(ResourceUtil.getStringRes(R.string.str_change_price_reason));
                popupRemark.setHintText(ResourceUtil.getStringRes(R.string.str_change_price_reason_hint));
                popupRemark.setRequired(true);
                popupRemark.setTagMode(9);

                popupRemark.setRemarkListener(this::setChangePriceRemarks);
                ((BaseActivity) getActivity()).addFragment(popupRemark);
                return false;
            }

            if (isSubmitting) {
                return false;
            }
            // An empty list or a first entry holding the NULL pay method both mean no payment
            // method has been chosen yet, so checkout stops here.
            if (ListUtil.isEmpty(payItems) || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                showToastRes(R.string.choose_at_least_one_payment_method);
                return false;
            }

            // Any point-pay entry requires the customer's points to be loaded first; the dialog is
            // opened for the first such entry and checkout waits for the next OK.
            for (PayEntry item : payItems) {
                if (item.getPayMethod().isPointPay()) {
                    if (CustomerPointPayKt.getCustomerPoint() == null) {
                        SdkCustomerPayMethod payMethod = item.getPayMethod();
                        showToast(getString(R.string.first_use_ph, payMethod.getShowName()));
                        CustomerPointPayKt.showPointPayDialog(this, payMethod);
                        return false;
                    }
                }
            }

            if (PayDiscountKt2.isAdvancedPromotionEnabled(this)) {
                // A positive prepaid card amount combined with a negative discounted amount is
                // refused outright; a negative amount alone opens the refund-change dialog with
                // its absolute value, e.g. -5.00 shows 5.00.
                if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0 && discountAmount.signum() < 0) {
                    WarningDialogFragment.withMessage(getString(R.string.appointment_prepaid_amount_error)).showInFragment(this);
                    return false;
                }

                if (discountAmount.signum() < 0) {
                    CheckoutPaymentKt.showChangeRefundDialog(this, discountAmount.abs());
                    return false;
                }
            }

            // Every earlier branch returns false to leave the order unsubmitted; only this path
            // hands the order to checkout.
            return PayFragmentKt.checkout(this);
        }

        if ((AppSettings.posType == 3 || AppSettings.posType == 4) && payStep == 3) {
            return false;
        }

        // Without combined payment, editing the received amount in step 3 is allowed only when the
        // single payment uses method code 1; any other single method cannot produce change.
        if (!combinePayCb.isChecked() && payStep == 3 && payItems.size() == 1 && getPayMethod(0).getCode().intValue() != 1) {
            showToastRes(R.string.no_cash_pay_can_not_change);
            return false;
        }

        // 禁止团购劵修改
        if (payStep == 3 && getPayMethod(0).isCouponPay() ||
            payStep == 4 && getPayMethod(1).isCouponPay()) {
            showToastRes(R.string.tuangou_coupon_cannot_mdf);
            return false;
        }

        // 首次输入
        if (isFirstInput) {
            Logger2.info("firstInput");
            inputTv.setText("");
            isFirstInput = false;
            inputTv.setSelected(false);

            if (cardIcon != null) {
                Logger2.info("firstInput 222");
                Drawable drawable = cardIcon.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        // 常规键
        if (inputText.equals("DEL")) {
            // backSpace
            if (inputTv.length() > 0) {
                inputTv.setText(inputTv.getText().subSequence(0, inputTv.length() - 1));
            }
        } else if (inputText.equals("ALL_DEL")) {
            // clear
            inputTv.setText("");
        } else {
            // 数字键
            String text = inputTv.getText() + inputText;
            Logger2.info("inputText = " + text);
            inputTv.setText(text);
        }

        return true;
    }

    protected void resetControls() {
        if (!isActive()) {
            return;
        }

        enableCombinePay();
        keyboardFragment.unlockKeyboard();

        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);

        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }

    public void updatePayUi(String source) {
        if (!resumed) {
            return;
        }

        Logger2.info("updatePayUI originalAmount = " + originalAmount);
        Logger2.info("updatePayUI discountAmount = " + discountAmount);
        Logger2.info("updatePayUI discount = " + discount);

        if (payItems.size() > 0) {
            Logger2.info("updatePayUI firstPay = " + payItems.get(0).getMoney());
        }

        if (payItems.size() > 1) {
            Logger2.info("updatePayUI secondPay = " + payItems.get(1).getMoney());
        }

        Logger2.info("updatePayUI inputType = " + payStep);
        // When the absolute pay total differs from the discounted amount, the discounted label is
        // enabled only if discountAmount + prepaidCardAmount + changeAmount2 equals payTotal, e.g.
        // 80 + 20 + 0 = 100.
        if ((checkoutData.amount.abs()).compareTo(discountAmount) != 0) {
            BigDecimal totalOutAmount = discountAmount.add(prepaidCardAmount).add(changeAmount2);
            if (checkoutData.amount.compareTo(totalOutAmount) == 0) {
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }

            Logger2.info("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            Logger2.info("updatePayUI no");
        }

        // 是否有第二支付工具
        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // The field tied to the current pay step is not overwritten, so text being typed into it
        // is kept: step 0 discounted amount, 7 prepay, 3 first payment, 4 second payment.
        if (payStep != 0) {
            afterAmountTv.setText(AmountUtils.formatAmount(discountAmount));
        }
        if (payStep != 7) {
            prepayAmountTv.setText(AmountUtils.formatAmount(prepayAmount));
        }

        // payItems must hold at least one entry here, since index 0 is read without a size check.
        BigDecimal realTake = payItems.get(0).getMoney();
        if (payStep != 3) {
            Logger2.info("updatePayUI 111 firstPay = " + realTake);
            payMethod1Et.setText(AmountUtils.formatAmount(realTake));
        }
        if (payStep != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getMoney();
            Logger2.info("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(AmountUtils.formatAmount(secondPay));
        }

        // With combined payment the received amount is the sum of both payments, e.g. 60 + 40
        // shows 100; otherwise it mirrors the first payment field unless that field is being
        // edited.
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            realTake = realTake.add(payItems.get(1).getMoney());
            realTakeEt.setText(AmountUtils.formatAmount(realTake));
        } else {
            if (payStep != 3) {
                realTakeEt.setText(payMethod1Et.getText());
            }
        }

        Logger2.info("realTake = " + realTake);
        BigDecimal changeAmount;
        // In coupon-queue mode change is measured against the displayed prepay amount rather than
        // the total, e.g. received 50 with prepay 30 gives change 20.
        if (couponQueueMode) {
            changeAmount = realTake.subtract(AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString()));
        } else {
            changeAmount = realTake.subtract(totalAmount);
        }
        String changeAmountStr = AmountUtils.formatAmount(changeAmount);
        AppLogger.getInstance().logMessage(tag, "更新找零：", changeAmountStr, "总额：", AmountUtils.formatAmount(totalAmount), "实收：", AmountUtils.formatAmount(realTake));
        changeTv.setText(changeAmountStr);

        updateCustomerDisplay(changeAmount, realTake, discountAmount, source);

        CheckoutDisplayKt.sendClientDisplayEvent(this, source);

        TuangouCouponKt.reinputCouponIfNeeded(this);
        refreshWipeZero();

        if (IndustryChecks.isXModeSix()) {
            SellingManager.notifyClientDisplay();
            CheckoutDisplayKt.sendClientDisplayEvent(this, "s2");
        }
    }

    public void sendKeyboardEvent(String keyboardArg) {
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        inputEvent.setData(keyboardArg);
        onKeyboardEvent(inputEvent);
    }

    /**
     * Status 2 marks a progress update for an ongoing online payment; without a loading dialog the
     * update is dropped.
     */
    protected void handleOnlinePayStatus(String tag, String msg) {
        if (loadingDialog == null) {
            return;
        }

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(2);
        loadingEvent.setMsg(msg);
        // Because || binds looser than &&, the error message test runs even when msg is null; the
        // null check only guards the cancelled-fail comparison. Only these two messages turn the
        // pay loading flag off.
        if (msg != null && ResourceUtil.getStringRes(R.string.online_pay_status_cancelled_fail).equals(msg) || ResourceUtil.getStringRes(R.string.online_pay_status_error).equals(msg)) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        postLoadingEvent(loadingEvent);
    }

    protected void showLoading(String tag, int messageId) {
        if (loadingDialog == null) {
            return;
        }

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        // Status 1 opens the loading state for the given tag, then the face-pay result view is
        // refreshed.
        loadingEvent.setStatus(1);
        loadingEvent.setMsg(ResourceUtil.getStringRes(messageId));
        postLoadingEvent(loadingEvent);
        updateWxFacePayResult(true);
    }

    protected void useCoupon(CustomerPromotionCoupon coupon) {
        // Both coupon calls share one handler tag, so their responses are routed to the same
        // handler.
        String couponTag = tag + "use_coupon";
        CustomerApi.useCoupon(coupon, couponTag);
        addHandlerTag(couponTag);
        showLoading();
    }

    protected void useCustomerCoupon(CustomerPromotionCoupon coupon) {
        String couponTag = tag + "use_coupon";
        CouponApi.useCustomerCoupon(coupon, customerUid, couponTag);
        addHandlerTag(couponTag);
        showLoading();
    }

    void resetAndEnableControls() {
        isAutoPrint = false;
        resetControls();
    }

    void handleLoadingFinished(LoadingEvent loadingEvent) {
        CheckoutTicket ticket = onlinePayOrder;
        if (ticket != null) {
            ticket.updateAndPrint();
            // A second ticket save that was deferred while loading runs only once, because the
            // flag is cleared before saving.
            if (saveTicketPending) {
                saveTicketPending = false;
                saveSecondTicket(onlinePayOrder);
            }
        }
        CheckoutBalanceKt.resetCheckoutState();
        // When the fragment is not resumed the event is kept and handled after resume, so view
        // updates are not applied while paused.
        if (resumed) {
            finishSaveTicket();
        } else {
            // 页面未恢复时先保存，恢复后再处理
            pendingBusEvent = loadingEvent;
        }
    }

    void finishPayment() {
        settings.AppSettings.setCustomerBalanceNotEnoughWarning(false);
        AppSettings.enableMemberCard = false;
        CheckoutBalanceKt.choosePayMethod(this);
    }

    boolean checkCustomerPay() {
        if (checkoutData.customer != null) {
            applyCustomerDiscount(checkoutData.customer);
            // Without the weight-limit setting the customer discount always applies; with it, the
            // discount applies only when the sole payment method has code 2, and otherwise the
            // rate falls back to HUNDRED and the ticket is not marked for saving.
            if (!AppSettings.enableWeightLimit) {
                setChangeAmount(customerDiscount);
                setTicketSaveFlag(true);
            } else {
                List<SdkCustomerPayMethod> payMethods = new ArrayList<>(2);
                for (PayEntry payItem : payItems) {
                    payMethods.add(payItem.getPayMethod());
                }

                // A customer must be attached for this to return true; callers use false to mean
                // no member pricing was applied.
                if (payMethods.size() == 1 && payMethods.get(0).getCode().equals(2)) {
                    setChangeAmount(customerDiscount);
                    setTicketSaveFlag(true);
                } else {
                    setChangeAmount(AmountUtils.HUNDRED);
                    setTicketSaveFlag(false);
                }
            }

            return true;
        }

        return false;
    }

    protected boolean handleBackAfterCheckout() {
        if (isAutoPrint) {
            Logger2.info("backAfterCheckout hasSaved = " + hasSaved);
            // With auto print, back is taken only after the ticket is saved; until then the click
            // is remembered in hasClickedOk and still reported as handled.
            if (hasSaved) {
                getActivity().onBackPressed();

                postTakeOutPayEvent();
            } else {
                hasClickedOk = true;
            }
            return true;
        }
        return false;
    }

    public void clearOnlinePayWaits() {
        cancelOnlinePayTag("waitOnlinePayStatus");
        cancelOnlinePayTag("waitForUserPayingStatus");
    }

    // written from its callers; the tree shows no rule for which views a reset covers: the amount
    // texts refreshPayData fills next are cleared
    private void resetPayViews() {
        afterAmountTv.setText("");
        realTakeEt.setText("");
        payMethod1Et.setText("");
        payMethod2Et.setText("");
        changeTv.setText("");
    }

    // written from its callers; the tree shows no rule for the pay view refresh: the total text and
    // the pay method list are redrawn from the current fields
    private void refreshPayViews() {
        refreshTotalAmountText();
        if (payMethodAdapter != null) {
            payMethodAdapter.notifyDataSetChanged();
        }
    }

    // written from its callers; the tree shows no rule for the pay state refreshed before a submit:
    // the pay method list is handed the current pay entries again
    private void refreshPayState() {
        if (payMethodAdapter != null) {
            payMethodAdapter.setSelectedItems(payItems);
        }
    }

    // written from its callers; the tree shows no rule for the pay discount refresh: the payment
    // discount that refreshRecommendedRecharge adds back is the surcharge/discount total of the pay entries
    private void refreshPayDiscounts() {
        paymentDiscountAmount = calcPrepaidTotal();
    }

    // written from its callers; the tree shows no rule for a pending combine-pay check (none is taken)
    private boolean isCombinePayPendingCheck() {
        return false;
    }

    public void refreshPayData() {
        Logger2.info("setPayData originalAmount = " + originalAmount);

        resetPayViews();

        afterAmountTv.setText(AmountUtils.formatAmount(discountAmount));
        realTakeEt.setText(AmountUtils.formatAmount(sumPaymentItems()));

        // Payment fields are reset from payItems, with the second field shown as zero when only
        // one payment exists.
        payMethod1Et.setText(AmountUtils.formatAmount(payItems.get(0).getMoney()));
        if (payItems.size() > 1) {
            payMethod2Et.setText(AmountUtils.formatAmount(payItems.get(1).getMoney()));
        } else {
            payMethod2Et.setText(AmountUtils.formatAmount(BigDecimal.ZERO));
        }

        changeTv.setText(AmountUtils.formatAmount(BigDecimal.ZERO));

        if (couponQueueMode) {
            prepaidCardAmountTv.setVisibility(View.VISIBLE);
            afterAmountTv.setVisibility(View.GONE);
            prepayAmountTv.setVisibility(View.VISIBLE);
            prepayAmountCursor.setVisibility(View.VISIBLE);
            prepayAmountTv.setText(AmountUtils.formatAmount(prepayAmount));
            realTakeEt.setText(AmountUtils.formatAmount(prepayAmount));

            // The surcharge and prepaid texts are filled only the first time the surcharge view
            // becomes visible, so later refreshes keep the earlier figures.
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                BigDecimal payableAmount = cart.calcPayableAmount();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, DeviceUtil.currencySymbol + payableAmount));
                if (prepaidCardAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
                } else {
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        CheckoutDiscountKt.updateFreeOrderView(this);
        refreshPayViews();

        // 是否使用优惠券
        if (!ListUtil.isEmpty(shoppingCardCosts2)) {
            useCouponTv.setVisibility(View.VISIBLE);
            useCouponTv.setText(getString(R.string.coupon_use_cnt, shoppingCardCosts2.size()));
        } else {
            useCouponTv.setVisibility(View.GONE);
        }
        updateCustomerDisplay(BigDecimal.ZERO, sumPaymentItems(), discountAmount, "s2");

        CheckoutDisplayKt.sendClientDisplayEvent(this, "s2");

        TuangouCouponKt.reinputCouponIfNeeded(this);
    }

    protected boolean checkNetworkAvailable() {
        if (NetworkUtil.isConnected()) {
            return true;
        }
        NetWarningDialogFragment.newInstance().showInFragment(this);
        return false;
    }

    /**
     * 充值处理
     */
    protected void rechargeCustomer(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal rechargeAmount) {
        String tag = this.tag + "customerRecharge";
        addHandlerTag(tag);
        // The dialog that shows the reply is added before the request goes out, so a fast reply
        // cannot reach the bus before the dialog listens on it.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.customer_change_save));
        loadingDialog.showInFragment(this);
        OnlinePayApi.rechargeCustomer(guiders, payMethod, customer, rechargeAmount, 2, tag);
    }

    public void submitCheckout() {
        // Checkout is blocked while the basic-promotion check is true, and while a delayed
        // recalculation is running in editable-discount mode, so a stale total is never submitted.
        if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
            return;
        }

        if (discountEditable && SellingManager.delayedRecalcRunning) {
            return;
        }

        showLoading();
        // In editable-discount mode the session flags are set and negative quantities are split
        // before recalculation, so they must precede the recalculate call below.
        if (discountEditable) {
            SellingManager session = RamStatic.session;
            session.clearSellingFlags = true;
            session.mergeFlag = true;
            session.splitNegativeQty();
        }

        // The prepaid amount is stored on the session before the recalculation so that it is
        // included.
        RamStatic.session.sellingData.prepaidAmount = prepaidCardAmount;
        refreshPayState();

        SdkTicketDeliveryType type = deliveryType;
        // Only a delivery type other than CURRENT defers recalculation; a null type recalculates
        // at once.
        if (type != null && !type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            cart.recalculate();
        } else {
            cart.recalculate();
        }
    }

    /**
     * 点击输入框 1 2  3 的时候 需要设置文本框的颜色
     */
    void setSelectedViews(@Nullable View... views) {
        // Views selected earlier are deselected and their cursor animations stopped and rewound to
        // frame 0 before the new selection is applied.
        if (payViews.size() > 0) {
            for (View view : payViews) {
                view.setSelected(false);
                if (view instanceof ImageView) {
                    if (view.getTag() != null && view.getTag().equals("cursor")) {
                        Drawable drawable = ((ImageView) view).getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            Logger2.info("setSelectedViews 111 stop");
                            AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                            frameAnim.stop();
                            frameAnim.selectDrawable(0);
                        }
                    }
                }
            }

            payViews.clear();
            inputTv = null;
        }

        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setSelected(true);
            payViews.add(view);
            if (view instanceof TextView) {
                // The last TextView passed becomes the input target, and a null array leaves no
                // target, so keyboard input is then ignored.
                inputTv = (TextView) view;
            }

            if (view instanceof ImageView) {
                if (view.getTag() != null && view.getTag().equals("cursor")) {
                    cardIcon = (ImageView) view;

                    Drawable drawable = cardIcon.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        Logger2.info("setSelectedViews 222 stop");
                        AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                        frameAnim.stop();
                        frameAnim.selectDrawable(0);
                    }
                }
            }
        }

        // The next key press will clear the newly selected field first.
        isFirstInput = true;
    }

    public BigDecimal realTakeAmount;
    Boolean faceVerified;

    private BigDecimal remainingAmount;

    /**
     * Builds the payment list for the ticket from the pay entries, with extra rows for
     * appointment, prepaid card, subsidy and the current payment. Entries that are null are
     * skipped. Each extra row is added only when its field is set.
     */
    protected List<SdkTicketPayment> buildPayments(SdkTicketPayment extraPayment) {
        // The value shown in changeTv is taken as the allowance to take off the code 1 entry. Text
        // that does not parse counts as zero.
        BigDecimal totalAllowance = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
        List<SdkTicketPayment> payments = new ArrayList<SdkTicketPayment>(2);

        // When the cart is in appointment mode, its appointment payment always comes first in the
        // list.
        if (cart.hasAppointment && cart.sellingData.prepayPayment != null) {
            payments.add(cart.sellingData.prepayPayment);
        }

        for (int i = 0; i < payItems.size(); i++) {
            if (payItems.get(i) != null) {
                SdkCustomerPayMethod payMethod = payItems.get(i).getPayMethod();
                int code = payMethod.getCode();

                // A placeholder online pay entry is replaced by the actual online pay method
                if ((code == -10004 || code == 99) && onlinePayMethod != null) {
                    payMethod = onlinePayMethod;
                    payItems.get(i).setPayMethod(payMethod);
                    onlinePayMethod = null;
                }

                // For an excluded code, the supplied extraPayment takes the place of the built
                // row, so that entry's amount and order numbers are not used.
                if (extraPayment != null && RamStatic.excludedPayCodes.contains(payMethod.getCode())) {
                    payments.add(extraPayment);
                    continue;
                }

                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod(payMethod.getApiName());
                AppLogger.getInstance().logMessage(tag, "单据选中的支付方式=", payment.getPayMethod());
                payment.setName(payMethod.getName());
                payment.setPayMethodCode(payMethod.getCode());

                BigDecimal amount = payItems.get(i).getMoney();
                // Zero-amount entries are dropped only when combining is allowed. Otherwise a zero
                // row is still recorded.
                if (payMethodAdapter.isCombineAllowed()) {
                    if (amount.compareTo(BigDecimal.ZERO) == 0) {
                        continue;
                    }
                }

                // The allowance shown in changeTv is taken off this entry's amount. For example,
                // 100 entered with 20 shown gives a payment of 80.
                if (code == 1) {
                    amount = amount.subtract(totalAllowance);
                } else if (code == 19) {
                    // Make the shopping card costs add up to the amount paid by card
                    BigDecimal totalCost = BigDecimal.ZERO;
                    for (ShoppingCardCost cost : shoppingCardCosts2) {
                        totalCost = totalCost.add(cost.getAmount());
                    }
                    // A positive difference means the card costs add up to more than was paid by
                    // card. Each cost is cut in list order until the excess is used up. For
                    // example, costs 30 and 50 with 60 paid give an excess of 20, and the result
                    // is 10 and 50.
                    BigDecimal refund = totalCost.subtract(amount);
                    if (refund.signum() != 0) {
                        // A single cost is set directly to the amount, which also covers the case
                        // where the costs come to less than the amount.
                        if (shoppingCardCosts2.size() == 1) {
                            shoppingCardCosts2.get(0).setAmount(amount);
                        } else {
                            for (ShoppingCardCost cost : shoppingCardCosts2) {
                                BigDecimal costAmount = cost.getAmount();
                                // Only an excess is spread across several costs. When the costs
                                // come to less than the amount, they are left as they are.
                                if (refund.signum() > 0) {
                                    if (costAmount.compareTo(refund) >= 0) {
                                        cost.setAmount(costAmount.subtract(refund));
                                        refund = BigDecimal.ZERO;
                                        break;
                                    } else {
                                        cost.setAmount(BigDecimal.ZERO);
                                        refund = refund.subtract(costAmount);
                                    }
                                }
                            }
                        }
                    }
                }

                // This is checked before setAmount on a newly built payment, so it depends only on
                // fields that were already set.
                if (payment.isNeedDeductWxCouponFee()) {
                    payment.setCouponFee(couponFee);
                }

                payment.setAmount(amount);

                if (payMethod.isOnlinePay()) {
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setExternalOrderNo(externalOrderNo);
                }

                if (payMethod.isCouponPay()
                        && TuangouCouponKt.consumeResults != null
                        && TuangouCouponKt.consumeResults.length > 0) {
                    List<ConsumeCouponResponseDTO> couponResults = new ArrayList<ConsumeCouponResponseDTO>(4);
                    BigDecimal totalDiscount = BigDecimal.ZERO;
                    for (ApiRespondData<ConsumeCouponResponseDTO> result : TuangouCouponKt.consumeResults) {
                        if (result.isSuccess()) {
                            ConsumeCouponResponseDTO dto = result.getResult();
                            couponResults.add(dto);
                            totalDiscount = totalDiscount.add(dto.getTotalDiscountAmount());
                        }
                    }
                    payment.setConsumeCoupons(couponResults);
                    // The first successful consume result sets the order number. If every result
                    // failed, couponResults is empty and get(0) throws.
                    payment.setLocalOrderNo(couponResults.get(0).getLocalOrderNo());
                    // The combined discount of the successful coupon consumes is taken off the
                    // amount. For example, 100 with discounts of 15 and 5 gives a payment of 80.
                    payment.setAmount(amount.subtract(totalDiscount));
                }

                if (payMethod.isPointPay()) {
                    CustomerPoint customerPoint = CustomerPointPayKt.getCustomerPoint();
                    String pointOrderNo = CustomerPointPayKt.getLocalOrderNo();
                    // The point order number is attached only when the customer point record is
                    // set.
                    if (customerPoint != null && amount != null) {
                        payment.setLocalOrderNo(pointOrderNo);
                    }
                }

                payments.add(payment);
            }
        }

        // Only the first method with code 48 gets a prepaid card row, and its amount comes from
        // prepaidCardAmount rather than from any pay entry.
        if (payMethodAdapter.isCombineAllowed()) {
            for (SdkCustomerPayMethod method : payMethods) {
                if (method.getCode() == 48) {
                    SdkTicketPayment prepaidPayment = new SdkTicketPayment();
                    prepaidPayment.setPayMethod(method.getApiName());
                    prepaidPayment.setName(method.getName());
                    prepaidPayment.setPayMethodCode(method.getCode());
                    prepaidPayment.setAmount(prepaidCardAmount);
                    payments.add(prepaidPayment);
                    break;
                }
            }
        }

        if (subsidyAmountStatistics != null) {
            payments.add(
                    SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSubsidyPayMethod(), changeAmount2));
        }

        if (currentPayment != null) {
            payments.add(currentPayment);
        }

        // The coupon payments are applied last, after every row has been built, so the helper sees
        // the complete list.
        CouponHelper.applyCouponPayments(checkoutData.discountResult, payments);
        return payments;
    }

    /**
     * Nothing is done once the fragment is no longer active. This keeps the calls away from bound
     * views.
     */
    protected void disableInput() {
        if (!isActive()) {
            return;
        }
        disableCombinePay();
        keyboardFragment.lockKeyboard(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        privilegeCardLl.setEnabled(false);
        guiderLl.setEnabled(false);
        alipayBrushFaceIv.setEnabled(false);
        splitBtn.setEnabled(false);
    }

    public void refreshWipeZero() {
        // The label is shown only when the setting is on and sellingMode is 1. In every other case
        // it is hidden.
        if (settings.AppSettings.isShowWipeZero() && RamStatic.session.mode == 1) {
            wipeZeroTv.setVisibility(View.VISIBLE);
            BigDecimal alignedAmount = RamStatic.session.sellingData.discountResult.getRounding();
            String disText;
            if (RamStatic.hasBalanceWipeMode()
                    && currentAmount.compareTo(BigDecimal.ZERO) != 0
                    && RamStatic.roundingType != RoundingType.NONE
                    && AppSettings.shopDisplayMode <= 0
                    && RamStatic.userOptionExt != null
                    && !TextUtils.isEmpty(RamStatic.userOptionExt.getManualBalanceWipeMode())) {
                // In manual mode the label names the rounding unit and shows the signed rounding
                // amount. Any other type shows the plain label.
                if (RamStatic.session.manualWipe) {
                    if (RamStatic.roundingType == RoundingType.WIPE_ZERO_FEN) {
                        disText = getString(R.string.wipe_zero_fen) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                        disText = getString(R.string.wipe_zero_jiao) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else if (RamStatic.roundingType == RoundingType.WIPE_ZERO_YUAN) {
                        disText = getString(R.string.wipe_zero_yuan) + " "
                                + RoundingUtil.INSTANCE.formatSignedAmount(alignedAmount);
                    } else {
                        disText = getString(R.string.wipe_zero);
                    }
                } else {
                    RoundingUtil rounding = RoundingUtil.INSTANCE;
                    if (rounding.isWipeAllowed(RamStatic.session.sellingData.discountResult.getDiscountContext())
                            && !discountEditable) {
                        // Automatic wiping is labelled this way only when the discount context
                        // allows it and the discount is not editable.
                        disText = "自动" + " " + rounding.formatSignedAmount(alignedAmount);
                    } else {
                        disText = getString(R.string.wipe_zero);
                    }
                }
            } else {
                disText = getString(R.string.wipe_zero);
            }

            SpannableString content = new SpannableString(disText);
            // The first two characters are drawn in gray and any characters after them in red.
            // This assumes disText has at least two characters, and a shorter string would make
            // setSpan throw.
            content.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.gray02)),
                    0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (disText.length() > 2) {
                content.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.text_red_v2)),
                        2, disText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wipeZeroTv.setText(content);
        } else {
            wipeZeroTv.setVisibility(View.GONE);
        }
    }

    protected void showOnlinePayLoading(String tag) {
        // A new dialog is created only if none is showing, which prevents stacked loading dialogs.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getStringRes(R.string.online_pay_ing),
                    1,
                    0);
            loadingDialog.showInFragment(this);
        }
    }

    /**
     * Unlike the pay loading methods, these two replace loadingDialog every time without checking
     * whether one is already added.
     */
    protected void showCancelPaymentLoading() {
        loadingDialog = LoadingDialog.newInstance(
                tag + "onlinePayCancel",
                ResourceUtil.getStringRes(R.string.cancel_payment),
                1,
                3);
        loadingDialog.showInFragment(this);
    }

    protected void showCancelLoading() {
        loadingDialog = LoadingDialog.newWithTagMessage(
                tag + "onlinePayCancel",
                ResourceUtil.getStringRes(R.string.cancel));
        loadingDialog.showInFragment(this);
    }

    void showWarningDialog(String tag, String message) {
        WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessage(tag, message);
        dialog.setCancelText(getString(R.string.checkout_direct));
        dialog.setOkText(getString(R.string.check_again));
        dialog.setCancelable(false);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                // Every result of the dialog resets or sets isPrepayRefund before anything else
                // runs.
                isPrepayRefund = false;
                if (viewCreated) {
                    // Restore the first pay entry to the full amount and check again
                    BigDecimal amount = realTakeAmount;
                    payItems.get(0).setMoney(amount);
                    realTakeEt.setText(AmountUtils.formatDefault(amount));
                    updatePayUi("s3");
                }
            }

            @Override
            public void onCancelled() {
                isPrepayRefund = false;
            }

            @Override
            public void onConfirmed() {
                // The flag is set before the OK key event is sent, so the handler of that event
                // sees isPrepayRefund as true.
                isPrepayRefund = true;
                sendKeyboardEvent("OK");
            }
        });
        dialog.showInFragment(this);
    }

    /**
     * Clicks are ignored when the fragment is inactive or when there is no adapter yet.
     */
    void selectPayMethod(int position) {
        if (!isActive()) {
            return;
        }
        if (payMethodAdapter != null) {
            payMethodAdapter.onItemClicked(position);
        }
    }

    void showPayLoading(int loadingType, String message) {
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            // In the Chinese region the loading style is 4 when Alipay touch is on. Otherwise it
            // is 1 when combined and 3 when not, and outside that region it is always 1. The
            // combined flag also chooses the refunding message.
            int messageId = combined ? R.string.refunding : R.string.online_pay_ing;
            int loadingStyle = AppSettings.isRegionZh()
                    ? (AppSettings.enableEvdeMex ? 4 : (combined ? 1 : 3))
                    : 1;
            loadingDialog = LoadingDialog.newInstance(message, ResourceUtil.getStringRes(messageId), loadingStyle, loadingType);
            loadingDialog.showInFragment(this);
        }
    }

    private String orderTag;
    public BigDecimal afterAmount;
    String payInfo;
    boolean hasOuterCustomer;
    BigDecimal excludedAmount;
    /**
     * Chained assignment: both discountableAmount and excludedAmount start at zero, while
     * originalAmount, discount and the rest start as null until something assigns them.
     */
    BigDecimal discountableAmount = excludedAmount = BigDecimal.ZERO;
    BigDecimal payAmount;
    protected boolean customerChanged;
    protected boolean promotionChanged;
    private int payResultCode;
    protected BigDecimal gratuityAmount;
    private boolean customerPendingRefresh;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().logMessage(tag, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + ClickGuard.describeIntent(data));
        super.onActivityResult(requestCode, resultCode, data);
        // Online pay wait screen. The waits are cleared before the result is examined, so every
        // result code (success, scanned code, cancel) leaves no wait pending.
        if (requestCode == 12356) {
            clearOnlinePayWaits();
            if (hasTicketRule) {
                CheckoutDisplayKt.cancelOnlinePayWait(this);
            }
            // RESULT_FIRST_USER means the payment already completed on the wait screen, so the
            // order is saved straight away with the stored online pay handler.
            if (resultCode == Activity.RESULT_FIRST_USER) { // 支付成功
                showToastRes(R.string.presentation_pay_success);
                saveOrderAfterMainScan(onlinePayHandler);
            } else if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK carries a scanned code rather than a finished payment. This branch
                // reads data without a null check, so the returning activity must always attach an
                // intent here.
                customerLoading = true;
                onlinePayCode = data.getStringExtra("code");
                AppLogger.getInstance().logMessage(tag, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", onlinePayCode);
                // For a group pay method, the scanned code first picks the concrete merged pay
                // method. Both currentPayMethod and onlinePayMethod are replaced before reloading,
                // so the later steps use the merged method.
                if (currentPayMethod2.isGroupPay()) {
                    Logger2.debug("chl", "---------------- onlinePayCode ------ " + onlinePayCode);
                    RamStatic.fetchMergedPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String descr) {
                            showToast(descr);
                            customerLoading = false;
                            onlinePayCode = null;
                            resetControls();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod mergePayModes) {
                            currentPayMethod2 = mergePayModes;
                            onlinePayMethod = mergePayModes;
                            // The listener may be called off the main thread, so the reload is
                            // posted to the handler to run on the UI thread.
                            handler.post(this::finishMerge);
                        }

                        private void finishMerge() {
                            startPayProcess();
                        }
                    });
                } else {
                    // Posted rather than called directly, so the check runs after onActivityResult
                    // returns and the fragment has resumed.
                    handler.post(() -> startPayProcess());
                }
            } else {
                resetControls();
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().logMessage(tag + "PayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                // The online result is applied first so that the pre-save below sees it. The
                // response is dereferenced without a null check, so RESULT_OK must always include
                // "paymentPayResponse".
                applyOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    // A remark returned by the payment is appended to any existing remark, not put
                    // in its place. It is also mirrored onto the pending online order so the two
                    // stay the same.
                    if (TextUtils.isEmpty(RamStatic.session.sellingData.remark)) {
                        RamStatic.session.sellingData.remark = paymentPayResponse.getRemark();
                    } else {
                        RamStatic.session.sellingData.remark += paymentPayResponse.getRemark();
                    }
                    if (onlinePayOrder != null) {
                        onlinePayOrder.setRemark(RamStatic.session.sellingData.remark);
                    }
                }
                // Input stays locked until preSaveTicket2 finishes. When the fragment is no longer
                // active or the pre-save fails, resetControls unlocks it again.
                isLoading = true;
                disableInput();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            AppLogger.getInstance().logMessage("在线支付新界面回到收银界面，收银界面被销毁");
                            resetControls();
                            return;
                        }

                        if (!CheckoutPaymentKt.preSaveTicket(PayFragment.this)) {
                            resetControls();
                        }
                    }
                });
            } else {
                PaymentPayResponse sdkOnlinePayResult = null;
                // The local pre-order is cleared by default. Only a cancel that returns a response
                // can keep it, through getClearLocalPreOrder.
                boolean clearLocalPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    sdkOnlinePayResult = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                    if (sdkOnlinePayResult != null) {
                        clearLocalPreOrder = sdkOnlinePayResult.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                resetControls();
                initPreTicketUid();
                releasePayState(clearLocalPreOrder);
                if (customer != null) {
                    // The customer refresh is delayed 150 ms so that it runs after the reset and
                    // finishPayAttempt above.
                    AsyncTaskHelper.postDelayed(() -> postCustomerRefresh(), 150L);
                }
            }
        } else if (requestCode == 12357) {
            // In ticket-rule mode a cancel here is handled as an online payment failure. It is
            // posted so that it runs after the result handling in this method.
            if (hasTicketRule) {
                CheckoutDisplayKt.cancelOnlinePayWait(this);
                if (resultCode == Activity.RESULT_CANCELED) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            handleOnlinePayFailure(0);
                        }
                    });
                }
            }
            // On success the method returns early, so cancelOnlinePayTag below runs only when the
            // payment did not succeed.
            if (resultCode == Activity.RESULT_FIRST_USER) { // 支付成功
                showToastRes(R.string.presentation_pay_success);
                saveOrderAfterMainScan(onlinePayHandler);
                clearOnlinePayWaits();
                return;
            }
            cancelOnlinePayTag("waitOnlinePayStatus");
        } else if (requestCode == 16841) { // check sdk pos pay result

            Logger2.info("resultCode = " + resultCode);
            // A missing intent is treated as a failed SDK payment: only the pre-ticket uid is
            // reset, and none of the payment state below changes.
            if (data == null) {
                AppLogger.getInstance().logMessage(tag, "SDK支付异常data=null");
                initPreTicketUid();
                return;
            }
            ThirdPayResult payResultData = (ThirdPayResult) data.getSerializableExtra(
                    "payResultData");
            AppLogger.getInstance().logMessage("返回云雀收银界面，payResultCode=" + payResultCode);
            if (resultCode == Activity.RESULT_OK) {
                // getCount is used as a status: 0 means confirmed success. Any other value still
                // carries on to save the ticket, after showing either the SDK's warning code or a
                // generic unconfirmed warning.
                payResultCode = payResultData.getCount();
                if (payResultCode == 0) {
                    showToastRes(R.string.pay_success);
                } else {
                    String warning = payResultData.getCode();
                    if (warning != null) {
                        showToast(warning);
                    } else {
                        showToastRes(R.string.order_pay_unconfirm_warning);
                    }
                }

                payType = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                CheckoutBalanceKt.setCanRecharge(false);
                thirdPartyPayments = payResultData.getPayments();

                if (ListUtil.isNotEmpty(thirdPartyPayments)) {
                    String thirdPayUid;
                    // The result of this call is discarded, so landiERP gets no special remark.
                    if (AppSettings.appType.equals("landiERP")) {
                        thirdPartyPayments.get(0).getSn();
                    }

                    // For tyro the appended reference is empty, so the remark gets "()" added when
                    // a remark already exists.
                    if (AppSettings.appType.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        thirdPayUid = thirdPartyPayments.get(0).getPayUid();
                        String payNo = getString(R.string.platform_payment_no);
                        if (AppSettings.appType.equals("pax") || AppSettings.appType.equals("kybiopos")) {
                            payNo = "Trace No.:";
                        }
                        // Builds a label plus pay uid, and adds ", batch" when reserve2 is not
                        // blank. Example: "Trace No.:" + "123" + ", 45" gives "Trace No.:123, 45".
                        // The result is appended to the remark in parentheses, or used as the
                        // whole remark when the remark is null.
                        thirdPayUid = payNo + thirdPayUid;

                        String batchNo = thirdPartyPayments.get(0).getReserve2();

                        if (StringUtil2.hasText(batchNo)) {
                            thirdPayUid += ", " + batchNo;
                        }
                    }
                    Logger2.debug("chl", "thirdPayUid >>> " + thirdPayUid);
                    RamStatic.session.sellingData.remark = RamStatic.session.sellingData.remark != null ? RamStatic.session.sellingData.remark + "(" + thirdPayUid + ")" : thirdPayUid;
                }

                BigDecimal surchargeAmount2 = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                // The surcharge and gratuity are only replaced when the SDK returns them, so
                // values set earlier are kept otherwise.
                if (surchargeAmount2 != null) {
                    surchargeAmount = surchargeAmount2;
                }

                isLoading = true;
                AppLogger.getInstance().logMessage(tag, "SDK支付成功返回...");

                BigDecimal gratuityAmount2 = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (gratuityAmount2 != null) {
                    gratuityAmount = gratuityAmount2;
                }

                disableInput();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            AppLogger.getInstance().logMessage("在线支付老界面回到收银界面，收银界面被销毁");
                            resetControls();
                            return;
                        }

                        if (!CheckoutPaymentKt.preSaveTicket(PayFragment.this)) {
                            resetControls();
                        }
                    }
                });
                // Cleared so that the finished SDK payment does not start a second automatic
                // payment.
                autoPay = false;
            } else {
                AppLogger.getInstance().logMessage(tag, "SDK支付失败=" + payResultData.getCode());
                showToast(payResultData.getCode());
                initPreTicketUid();
            }
        } else if (requestCode == 22222) {
            if (IndustryChecks.isRetailMode() && RamStatic.session.clearCustomerState) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(!AppSettings.enableNameOnly || AppSettings.enableAddressBook ? View.GONE : View.VISIBLE);
            }

            updateDeliveryVisibility();
            combineEnabled = !AppSettings.enableRetailScan;
            cardPayEnabled = !AppSettings.enableBalance;
            showOrderNumber();
            refreshStartNumber();
            refreshWipeZero();
        } else if (requestCode == 22223) {
            if (resultCode == Activity.RESULT_OK) {
                checkoutData.outerCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER");
                if (checkoutData.outerCustomer != null) {
                    hasOuterCustomer = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }
                // Runs even when no outer customer came back, so the discount is reset to match
                // the current selection. hasOuterCustomer is only ever set to true here, never
                // back to false.
                OuterCustomerHelper.resetOuterCustomerDiscount(this);
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                WanYouCustomerResponseData wanYouCustomerResponseData = (WanYouCustomerResponseData) data.getSerializableExtra("OUT_CUSTOMER");
                CheckoutBalanceKt.setWanYouCustomer(wanYouCustomerResponseData);
                if (wanYouCustomerResponseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                WanYouCouponResponseData coupon = (WanYouCouponResponseData) data.getSerializableExtra("OUT_COUPON");
                if (coupon != null) {
                    // Coupon type 2 is a rate discount: the coupon value is multiplied by 100 and
                    // becomes the discount rate, with any manual amount dropped. Example: 0.85
                    // gives 85.
                    if (coupon.getCouponType() == 2) {
                        payStep = 1;
                        discount = ClickGuard.normalizeDiscount(discount = AmountUtils.parseDecimalOrZero(coupon.getDiscount()).multiply(AmountUtils.HUNDRED));
                        discountEt.setText(AmountUtils.formatAmount(discount));
                        checkoutData.manualDiscount = null;
                        checkoutData.discount = discount;
                        checkoutData.payPoint = BigDecimal.ZERO;
                        Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                        submitCheckout();
                    } else {
                        payStep = 0;
                        // Other coupon types take a fixed amount off the original, floored at
                        // zero. Example: 100 - 30 gives 70. The rate is set back to 100 and the
                        // cut is stored as a manual amount, but only when the total actually
                        // changed.
                        BigDecimal hundred = checkoutData.discount = AmountUtils.HUNDRED;
                        BigDecimal cutPoint = AmountUtils.parseDecimalOrZero(coupon.getDiscount());
                        if (originalAmount.subtract(cutPoint).signum() >= 0) {
                            afterAmount = originalAmount.subtract(cutPoint);
                        } else {
                            afterAmount = BigDecimal.ZERO;
                        }
                        afterAmountTv.setText(AmountUtils.formatAmount(afterAmount));
                        // discount is the equivalent percentage applied to the discountable part.
                        // Example: (70 - 10) * 100 / 80 gives 75.000000000. This divides by
                        // discountableAmount without a zero check, unlike the palm-life branch.
                        discount = afterAmount.subtract(excludedAmount).multiply(hundred).divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                        if (afterAmount.compareTo(originalAmount) != 0) {
                            checkoutData.manualDiscount = afterAmount;
                        } else {
                            checkoutData.manualDiscount = null;
                        }
                        checkoutData.payPoint = BigDecimal.ZERO;
                        submitCheckout();
                    }
                } else if (CheckoutBalanceKt.getWanYouCoupon() != null) {
                    payStep = 1;
                    discount = AmountUtils.HUNDRED;
                    discountEt.setText(AmountUtils.formatAmount(discount));
                    checkoutData.manualDiscount = null;
                    checkoutData.discount = discount;
                    checkoutData.payPoint = BigDecimal.ZERO;
                    Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                    submitCheckout();
                }

                // Stored last, so that the checks above still see the coupon that was there
                // before.
                CheckoutBalanceKt.setWanYouCoupon(coupon);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                norbeVanCustomer = (NorbeVanCustomer) data.getSerializableExtra("outCustomer");
                norbeVanOrderResponse = (NorbeVanUploadOrderResponse) data.getSerializableExtra("outData");

                if (norbeVanCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                if (norbeVanCustomer != null) {
                    payStep = 0;
                    BigDecimal hundred = AmountUtils.HUNDRED;
                    checkoutData.discount = hundred;
                    // memberPayMoney is in hundredths, so it is divided by 100. Example: "6850"
                    // gives 68.5. A zero amount skips the division and stays at zero.
                    BigDecimal cutPoint = norbeVanOrderResponse.getMemberPayMoney();
                    afterAmount = (cutPoint.signum() != 0 ? cutPoint.divide(hundred) : cutPoint).add(BigDecimal.ZERO);
                    afterAmountTv.setText(AmountUtils.formatAmount(afterAmount));
                    // A zero discountable amount falls back to a rate of 100 to avoid dividing by
                    // zero.
                    if (discountableAmount.signum() != 0) {
                        discount = afterAmount.subtract(excludedAmount).multiply(hundred).divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        discount = hundred;
                    }
                    if (afterAmount.compareTo(originalAmount) != 0) {
                        checkoutData.manualDiscount = afterAmount;
                    } else {
                        checkoutData.manualDiscount = null;
                    }
                    checkoutData.payPoint = BigDecimal.ZERO;
                    submitCheckout();
                } else {
                    payStep = 1;
                    discount = AmountUtils.HUNDRED;
                    discountEt.setText(AmountUtils.formatAmount(discount));
                    checkoutData.manualDiscount = null;
                    checkoutData.discount = discount;
                    checkoutData.payPoint = BigDecimal.ZERO;
                    Logger2.info("sellingData.payPoint = " + checkoutData.payPoint);
                    submitCheckout();
                }
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                // The Adyen order is read from a SdkTicketPayment extra. The card surcharge is
                // applied before the deferred save.
                AdyenOrderDO adyenPayResponse = ((SdkTicketPayment) data.getSerializableExtra("adyenPayResponse")).getAdyenOrderDO();
                localOrderNo = adyenPayResponse.getAdyenOrderNo();
                AdyenPayKt.applyCardSurcharge(this, adyenPayResponse.getSurchargeAmount());
                isLoading = true;
                disableInput();
                rootView.post(() -> handleAdyenReturn());
                autoPay = false;
                if (AppSettings.enableTyroPay) {
                    PrinterManager.getInstance().post(new AdyenReceiptPrinter(adyenPayResponse.getPayRes()));
                }
            } else {
                // On cancel or failure, every online and Adyen order reference is cleared so that
                // the next attempt starts fresh.
                resetControls();
                initPreTicketUid();
                localOrderNo = null;
                externalOrderNo = null;
                adyenRedirectNo = null;
                onlinePayCode = null;
            }
        }
    }

    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        if (!TextUtils.equals(tag, event.tag)) {
            return;
        }

        if (event.type == -1) {
            customerLoaded = false;
            customer = null;
            onlinePayCode = null;
            resetControls();
            initPreTicketUid();
            resetCoupon();
        } else if (event.type == 0) {
            customer = null;
            resetCoupon();
        }

        boolean payOrCharge = false;

        if (event.type == 1 && event.customerPayMoney != null) {
            payOrCharge = true;
        }

        if (payOrCharge) {
            CheckoutBalanceKt.initAuthMode(this);
            SdkCustomerPayMethod customerPayMethod = null;
            int payMethodIndex = -1;
            // Finds the member balance method by code 2 and remembers its index for the pay entry.
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod payMethod = payMethods.get(i);
                if (payMethod.getCode().intValue() == 2) {
                    customerPayMethod = payMethod;
                    payMethodIndex = i;
                    break;
                }
            }

            if (customerPayMethod != null) {
                // With no online part, the member balance replaces all entries. Otherwise the
                // first entry is assumed to be the online one, its amount is updated, and the
                // balance entry is added after it.
                if (event.onlinePayMoney == null) {
                    payItems.clear();
                } else {
                    PayEntry onlinePayItem = payItems.get(0);
                    onlinePayItem.setMoney(event.onlinePayMoney);
                }

                PayEntry memberBalancePayEntry = new PayEntry(customerPayMethod, event.customerPayMoney, payMethodIndex);
                payItems.add(memberBalancePayEntry);
            }
        }

        // Type 1 with neither amount set means the whole order goes online: a single online entry
        // (code 1) with zero money takes the place of all others.
        if (event.type == 1 && event.customerPayMoney == null && event.onlinePayMoney == null) {
            SdkCustomerPayMethod onlinePayPayMethod = null;
            int payMethodIndex = -1;
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod payMethod = payMethods.get(i);
                if (payMethod.getCode().intValue() == 1) {
                    onlinePayPayMethod = payMethod;
                    payMethodIndex = i;
                    break;
                }
            }

            if (onlinePayPayMethod != null) {
                payItems.clear();
                PayEntry onlinePayPayEntry = new PayEntry(onlinePayPayMethod, BigDecimal.ZERO, payMethodIndex);
                payItems.add(onlinePayPayEntry);
                payOrCharge = true;
            }
        }

        checkCustomerPay();
        submitCheckout();

        updateCouponViews();

        // When no split was built, the payment state is reset after recalculating, so leftover
        // entries are not submitted.
        if (!payOrCharge) {
            resetPayState();
        }
    }

    /**
     * The numeric ids are resource ids and must stay in step with the R.id cases below; a view
     * missing from this list never reaches the switch.
     */
    @OnClick({R.id.back_tv, R.id.help_tv, R.id.discount_tv, R.id.free_order_tv, R.id.discount_switch_btn, R.id.real_take_ll, R.id.guider_ll, R.id.pay_method_1_ll,
            R.id.pay_method_2_ll, R.id.combine_pay_ll, R.id.coupon_btn, R.id.coupon_tv, R.id.after_amount_ll, R.id.number_ll, R.id.delivery_current_tv, R.id.delivery_take_tv, R.id.delivery_send_tv,
            R.id.ex_point_ll, R.id.print_ll, R.id.out_customer_iv, R.id.alipay_brush_face_iv, R.id.out_customer_iv2, R.id.no_need_reward_point_ll, R.id.prepay_amount_tv, R.id.more_operation_tv, R.id.privilege_card_ll,
            R.id.privilege_card_operate_ll, R.id.privilege_card_clear_ib, R.id.split_btn, R.id.tip_btn, R.id.wipe_zero_tv, R.id.pre_ticket_print_tv, R.id.use_coupon_tv})
    public void onClick(View view) {
        // Clicks are dropped while the fragment is inactive, unless autoRefresh is set, so taps
        // during a transition or after leaving the screen do nothing.
        if (!isActive() && !autoRefresh) {
            return;
        }

        AppLogger.getInstance().logMessage(tag, "onClick: " + ProductUtilKt.getResourceEntryName(view));
        switch (view.getId()) {
            case R.id.out_customer_iv:
                ActivityLauncher.startOuterCustomer(this, checkoutData.outerCustomer);
                break;
            case R.id.out_customer_iv2:
                // Both norbeVan app types open the NorbeVan customer screen with request code
                // 12307 and return at once; every other app type goes through the WanYou path with
                // 12306, so onActivityResult must tell them apart by these codes.
                if (AppSettings.appType.equals("norbeVan") || AppSettings.appType.equals("norbeVanSx")) {
                    Intent intent = new Intent(getActivity(), NorbeVanCustomerActivity.class);
                    intent.putExtra("outCustomer", norbeVanCustomer);
                    intent.putExtra("outData", norbeVanOrderResponse);
                    startActivityForResult(intent, 12307);
                    return;
                } else {
                    // Wanyouhaima needs wanYouConfig before the picker can open; without it only a
                    // toast is shown.
                    if (AppSettings.appType.equals("Wanyouhaima") && AppSettings.wanYouConfig == null) {
                        showToastRes(R.string.wanyou_config_error);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WanYouCustomerOrCouponActivity.class);
                    intent.putExtra("OUT_COUPON", CheckoutBalanceKt.getWanYouCoupon());
                    intent.putExtra("OUT_CUSTOMER", CheckoutBalanceKt.getWanYouCustomer());
                    startActivityForResult(intent, 12306);
                }
                break;
            case R.id.more_operation_tv:
                showMoreOperationPopup();
                break;
            case R.id.back_tv:
                // Back is consumed when handleBackAfterCheckout returns true; otherwise a chosen
                // coupon is reported on the bus with type 3 before leaving, with a warning to pick
                // it again.
                if (!handleBackAfterCheckout()) {
                    if (couponChecked2) {
                        showToastRes(R.string.re_select_coupon_warning);
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(3);
                        BusProvider.getInstance().post(saleEvent);
                    }
                    getActivity().onBackPressed();
                }
                break;
            case R.id.wipe_zero_tv:
                showWipeZeroPopup(wipeZeroTv);
                break;
            case R.id.after_amount_ll:
                // The three discount entry points share this guard, so a discount cannot be opened
                // while the basic promotion applies; they differ only in the mode passed on, with
                // 1, 0 or the stored discountModeA.
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(1);
                break;
            case R.id.discount_switch_btn:
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(0);
                break;
            case R.id.discount_tv:
            case R.id.free_order_tv:
                if (PayDiscountKt2.isBasicPromotionEnabled(this)) {
                    showToastRes(R.string.appointment_cant_discount_price);
                    return;
                }
                checkAuthAndShowDiscount(discountModeA);
                break;
            case R.id.prepay_amount_tv:
                // The prepaid amount is locked only when couponQueueMode and customPayment are
                // both set; the toast depends on whether a customer uid is present (greater than
                // zero).
                if (couponQueueMode && customPayment) {
                    if (customerUid > 0) {
                        showToastRes(R.string.delivery_type_cant_discount_price);
                    } else {
                        showToastRes(R.string.replace_type_cant_discount_price);
                    }
                    return;
                }
                // Step 7 selects the prepaid amount field for keypad input.
                payStep = 7;
                setSelectedViews(prepayAmountTv, prepayAmountCursor);
                break;
            case R.id.number_ll:
                setSelectedViews(numberTv, numberCursor);
                // Step 5 selects the number field.
                payStep = 5;
                break;
            case R.id.pay_method_1_ll:
                Logger2.debug("pay_method_1_ll");
                // Step 3 is shared by the first method of a combined payment and the
                // single-payment received field, since both edit the first entry of payItems.
                payStep = 3;
                setSelectedViews(payMethod1Et, payMethod1Cursor);
                // Assumes payItems holds at least one entry; get(0) throws on an empty list.
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    //选中代金券或者优惠券
                    payContainer = (LinearLayout) first_pay_ll.getChildAt(1);
                    TuangouCouponKt.showCouponEntry(this, payItems.get(0).getPayMethod().getCode());
                }

                break;
            case R.id.pay_method_2_ll:
                // Step 4 selects the second method; the size check keeps a one-method payment from
                // throwing on get(1).
                payStep = 4;
                setSelectedViews(payMethod2Et, payMethod2Cursor);
                if (payItems.size() > 1) {
                    if (payItems.get(1).getPayMethod().isCouponPay()) {
                        payContainer = (LinearLayout) second_pay_ll.getChildAt(1);
                        TuangouCouponKt.showCouponEntry(this, payItems.get(1).getPayMethod().getCode());
                    }
                }
                break;
            case R.id.help_tv:
                startActivityForResult(new Intent(getActivity(), PaySettingActivity.class), 22222);
                break;
            case R.id.ex_point_ll:
                // Points can be exchanged only when discountAmount is above zero, and only within
                // the point rule's allowed dates; discountAmount must be set before this row is
                // tapped, or compareTo throws.
                if (discountAmount.compareTo(BigDecimal.ZERO) > 0) {
                    Logger2.debug("ex_point_ll maxPoint = " + discountAmount);
                    if (PointRuleUtil.INSTANCE.isWithinLimitDate()) {
                        checkPointExchange();
                    } else {
                        showToastRes(R.string.can_not_exchange_point_now);
                    }
                } else {
                    showToastRes(R.string.this_order_can_not_use_point);
                }
                break;
            case R.id.coupon_tv:
            case R.id.coupon_btn:
                // Coupons are refused when the session mode is 2 and the mode-zero-four-two
                // industry check passes.
                if (RamStatic.session.mode == 2 && IndustryChecks.isModeZeroFourTwo()) {
                    showToast(getString(R.string.error_support_mode));
                    return;
                }

                CustomerNavigator.showCouponSelectNew((BaseActivity) getActivity(), 1, couponSelectListener);
                break;
            case R.id.use_coupon_tv:
                ShoppingCardPayHelper.selectShoppingCards(this);
                break;
            case R.id.guider_ll: {
                loadGuiders();
                break;
            }
            case R.id.split_btn: {
                startSplitPay();
                break;
            }
            case R.id.privilege_card_ll:
            case R.id.privilege_card_operate_ll: {
                PrivilegeCardKt.showPrivilegeCardPicker(this);
                break;
            }
            case R.id.privilege_card_clear_ib: {
                PrivilegeCardKt.resetPrivilegeCardSelection(this);
                break;
            }
            case R.id.print_ll: {
                // The next state is read from the checkbox and then written back, so the row
                // toggles it and allowCredit always mirrors the box after a tap.
                allowCredit = !printCb.isChecked();
                printCb.setChecked(allowCredit);
                break;
            }
            case R.id.tip_btn: {
                GratuityHelper.showGratuityInput(this);
                break;
            }
            case R.id.pre_ticket_print_tv: {
                submitTableOrder();
                break;
            }
            case R.id.real_take_ll: {
                Logger2.debug("real_take_ll");
                payStep = 3;
                setSelectedViews(realTakeEt, realTakeCursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    payContainer = (LinearLayout) singlePayLl.getChildAt(1);
                    // The single-payment row may lack a second child; with no container the coupon
                    // entry is not opened.
                    if (payContainer == null) {
                        break;
                    }
                    TuangouCouponKt.showCouponEntry(this, payItems.get(0).getPayMethod().getCode());
                }
                break;
            }
            case R.id.delivery_take_tv: {
                // Tapping the delivery type already selected does nothing, which avoids a repeated
                // sync; each branch selects exactly one of the three views.
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType())) {
                    break;
                }

                deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(false);
                deliveryTakeTv.setSelected(true);
                deliverySendTv.setSelected(false);
                if (!invoiceDisabled) {
                    // The sync is skipped while invoiceDisabled is set, but deliveryMode on
                    // checkoutData is updated either way.
                    submitCheckout();
                }
                // deliveryMode is 1 for current, 2 for take and 3 for send.
                checkoutData.deliveryMode = 2;
                break;
            }
            case R.id.delivery_current_tv: {
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                    break;
                }
                deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(true);
                deliveryTakeTv.setSelected(false);
                deliverySendTv.setSelected(false);
                if (!invoiceDisabled) {
                    submitCheckout();
                }
                checkoutData.deliveryMode = 1;
                break;
            }
            case R.id.delivery_send_tv: {
                if (deliveryType != null && deliveryType.equals(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType())) {
                    break;
                }

                deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                deliveryCurrentTv.setSelected(false);
                deliveryTakeTv.setSelected(false);
                deliverySendTv.setSelected(true);
                if (!invoiceDisabled) {
                    submitCheckout();
                }
                checkoutData.deliveryMode = 3;
                break;
            }
            case R.id.combine_pay_ll: {
                // The row forwards to the checkbox's own click, so its listener handles the
                // combine state.
                combinePayCb.performClick();
                break;
            }
            case R.id.no_need_reward_point_ll: {
                // No break follows, so this falls through to default, which only breaks; the
                // effect is just the toggle.
                notNeedRewardPointCb.setChecked(!notNeedRewardPointCb.isChecked());
            }
            default:
                break;
        }
    }
    protected String extraText;

    // written from its callers; the tree sets no layout manager on the pay method list: a horizontal
    // one, as PayMethodAdapter.Decoration spaces the items on their right
    private void initViews() {
        payMethodRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment restored by the system from a saved bundle returns no view, because its
        // checkout state lives only in memory and would be stale.
        if (restoredFromBundle) {
            return null;
        }

        // Without a logged-in account there is nothing to check out, so no view is built.
        if (RamStatic.isSdkClientNull()) {
            return null;
        }

        // Uses the thread CPU clock, not wall time, so lastActionTime only compares with values
        // from the same clock.
        lastActionTime = SystemClock.currentThreadTimeMillis();

        rootView = inflater.inflate(R.layout.fragment_pay_new, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        initViews();

        AppLogger.getInstance().logMessage(tag, "打开收银页面" + toString());
        CheckoutBalanceKt.resetCheckoutState();
        EvdeMexHelper.openCashier();

        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceDisabled = bundle.getBoolean("isFromTakeout");
            customerUidText = bundle.getString("webOrderNo");
            customRemark = bundle.getString("sourceRemark");
            cashierNote = bundle.getString("webReservationTime");
            // The bundle keys do not match the fields they fill; they are read here as they stand,
            // and callers must use the same keys.
            pointAmount = (BigDecimal) bundle.getSerializable("shippingFee");
            datetime = bundle.getString("webInStoreTime");
            lastPayTag = bundle.getString("daySeq");
            SdkTicketDeliveryType deliveryTypeLocal = (SdkTicketDeliveryType) bundle.getSerializable("webDeliveryType");
            if (deliveryTypeLocal != null) {
                deliveryType = deliveryTypeLocal;
            }

            couponQueueMode = bundle.getBoolean("receiveTheDeposit");
            isDiscountOnly = bundle.getBoolean("hidePromotionEntrance");
            customerPayMethods = (List<SdkCustomerPayMethod>) bundle.getSerializable("customPayMethods");
            customerNumber = bundle.getString("backTvName");

            if (invoiceDisabled || isDiscountOnly) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountTv.setClickable(false);
            }

            customPayment = bundle.getBoolean("needFullPay");

            prepayAmount = (BigDecimal) bundle.getSerializable("prepayAmount");
            // Without an explicit prepay amount, the current order amount is used, and the change
            // starts from that value.
            if (prepayAmount == null) {
                prepayAmount = RamStatic.session.sellingData.amount;
            }
            changeAmount = prepayAmount;

            customerUid = bundle.getLong("appointmentUid");

            // Deposit mode hides the promotion, help and print areas. Combined payment stays laid
            // out but is only visible when it is allowed, so the row keeps its space.
            if (couponQueueMode) {
                funLl.setVisibility(View.GONE);
                discountCouponLl.setVisibility(View.GONE);
                helpTv.setVisibility(View.GONE);
                printLl.setVisibility(View.GONE);

                if (canCombinePay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }
            }

            // The coupon flag starts on only when the order has items.
            couponChecked2 = ListUtil.isNotEmpty(RamStatic.session.sellingData.products);
        }

        initPreTicketUid();
        initTicketUid();

        initData();

        // 数字键盘
        keyboardFragment = new CheckoutKeyboardFragment();
        // The keyboard is added as a child fragment, so it follows this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        if (!TextUtils.isEmpty(customerNumber)) {
            backTv.setText(customerNumber);
        } else if (couponQueueMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(combined ? R.string.return_goods : R.string.check_out);
        }
        // The guider row needs more than one staff member and a posType other than 4. The first
        // guider is shown by default.
        if (RamStatic.guiders.size() > 1 && AppSettings.posType != 4) {
            // 门店员工大于1个才显示导购员
            guiderTv.setText(RamStatic.guiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        if (RamStatic.session.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(RamStatic.session.sellingData.guider);

            showGuiders();
        }

        showOrderNumber();

        if (IndustryChecks.isRetailMode()
                && RamStatic.session.clearCustomerState) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(AppSettings.enableNameOnly && !AppSettings.enableAddressBook ? View.VISIBLE : View.GONE);
        }


        if (cart.numberLocked) {
            numberLl.setEnabled(false);
        }

        if (discountEditable) {
            // Both lists must be non-empty to lock the discount switch; one empty list leaves it
            // usable.
            boolean hasDiscounts = checkoutData.appliedDiscounts.size() != 0
                    && checkoutData.appliedPromotions.size() != 0;

            discountSwitchBtn.setEnabled(!hasDiscounts);
            afterAmountTv.setClickable(!hasDiscounts);
        }

        // Caller-supplied methods win. The tyro build reserves code -501 in deposit mode.
        // Otherwise the default list depends on amountA exceeding amountB when discounts are
        // editable, or on the combined flag.
        if (ListUtil.isNotEmpty(customerPayMethods)) {
            payMethods = customerPayMethods;
        } else if ("tyro".equals(AppSettings.appType)) {
            List<Integer> reservesOption = null;
            if (couponQueueMode) {
                reservesOption = new ArrayList<>();
                reservesOption.add(-501);
            }
            payMethods = RamStatic.clientPayMethods(combined, reservesOption);
        } else {
            payMethods = RamStatic.defaultClientPayMethods(discountEditable ? amountA.compareTo(amountB) > 0 : combined);
        }

        // Combined payment, coupons, discount and help are only offered in the zh region;
        // elsewhere they stay INVISIBLE so the layout keeps its shape.
        if (AppSettings.isRegionZh()) {
            combinePayLl.setVisibility(canCombinePay() ? View.VISIBLE : View.INVISIBLE);
            couponBtn.setVisibility(View.VISIBLE);
            discountSwitchBtn.setVisibility(View.VISIBLE);
            helpTv.setVisibility(View.VISIBLE);
        } else {
            combinePayLl.setVisibility(View.INVISIBLE);
            couponBtn.setVisibility(View.INVISIBLE);
            discountSwitchBtn.setVisibility(View.INVISIBLE);
            helpTv.setVisibility(View.INVISIBLE);
        }

        if (IndustryChecks.isModeThreeOrEight()) {
            guider_str_tv.setText(R.string.employee);
        }

        Logger2.debug("payFragment onCreateView");

        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemSelectListener() {
            private int payCount = 1;

            @Override
            public boolean canSelectItem(int position) {
                // While combined payment is locked, no method can be selected or changed.
                if (combineLocked) {
                    return false;
                }

                // A shopping-card payment that was started but not used is dropped before a new
                // method is applied.
                ShoppingCardPayHelper.clearShoppingCardIfUnused(PayFragment.this);

                AppLogger.getInstance().logMessage(tag, "afterItemClick paymethod=", payMethods.get(position).getCode());
                PayEntry pay1 = payItems.get(0);

                if (combinePayCb.isChecked()) {
                    BigDecimal firstPay;
                    BigDecimal secondPay;
                    BigDecimal compareAmount;

                    if (payItems.size() == 1) {

                        SdkCustomerPayMethod payMethod1 = pay1.getPayMethod();

                        // A non-coupon first method takes the whole remaining amount and hides the
                        // second row. A coupon method instead gets its coupon entry view in the
                        // first row.
                        if (!payMethod1.isCouponPay()) {
                            payMethod1NameTv.setText(payMethod1.getDisplayName());

                            isFirstInput = true;

                            pay1.setMoney(getPayableAmount());

                            payStep = 6;
                            payMethod2Ll.setVisibility(View.INVISIBLE);

                            TuangouCouponKt.removeCouponView(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(payMethod1.getDisplayName());

                            TuangouCouponKt.addCouponPayView(PayFragment.this, first_pay_ll, payMethod1.getCode());
                        }

                        if (payMethod1.isPointPay()) {
                            CustomerPointPayKt.showPointPayDialog(PayFragment.this, payMethod1);
                        }

                        updatePayUi("s2");

                        // A "0" key press resets the keyboard input. It is skipped in deposit and
                        // takeout modes and for coupon methods.
                        if (!(couponQueueMode || invoiceDisabled) && !payMethod1.isCouponPay()) {
                            sendKeyboardEvent("0");
                        }

                        // Picking a different position than the first entry shows clears the
                        // second row's coupon view and, for point pay, the point state.
                        if (pay1.getShowPosition() != position) {
                            TuangouCouponKt.removeCouponView(PayFragment.this, second_pay_ll, !payMethod1.isCouponPay());

                            if (payMethods.get(position).isPointPay()) {
                                CustomerPointPayKt.clearState(false);
                            }
                        }

                        // cardChecked follows whether the first method carries a surcharge
                        // promotion rule.
                        cardChecked = payMethod1.getSurchargePromotionRule() != null;

                    } else if (payItems.size() == 2) {

                        PayEntry pay2 = payItems.get(1);
                        SdkCustomerPayMethod payMethod1 = pay1.getPayMethod();
                        payMethod1NameTv.setText(payMethod1.getDisplayName());

                        SdkCustomerPayMethod payMethod2 = pay2.getPayMethod();
                        payMethod2NameTv.setText(payMethod2.getDisplayName());
                        payMethod2Ll.setVisibility(View.VISIBLE);

                        // payCount holds payItems.size() as of the last onItemClick. It is 2 only
                        // when a second method already existed before this selection, so the
                        // relayout and coupon-view moves below run only on a reselection.
                        if (payCount == 2) {

                            hasInputError = payMethod1.getSurchargePromotionRule() != null && payMethod1.getCode() == clickTime;

                            payStep = 6;

                            if (payMethod1.isCouponPay()) {
                                // With the first method now a coupon method, the coupon container
                                // is moved from the second row into the first row, but only when
                                // the second row holds exactly the title plus that container.
                                if (second_pay_ll.getChildCount() == 2) {
                                    payContainer = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(payContainer);
                                }
                            } else {
                                if (payMethod2.isCouponPay()) {
                                    TuangouCouponKt.addCouponPayView(PayFragment.this, second_pay_ll, payMethod2.getCode());
                                } else {
                                    TuangouCouponKt.removeCouponView(PayFragment.this, first_pay_ll);
                                    TuangouCouponKt.removeCouponView(PayFragment.this, second_pay_ll);

                                    updatePayUi("s2");
                                }
                            }
                        } else {
                            if (payMethod2.isCouponPay()) {
                                TuangouCouponKt.addCouponPayView(PayFragment.this, second_pay_ll, payMethod2.getCode());
                            }
                        }

                        if (payMethod2.isPointPay()) {
                            CustomerPointPayKt.showPointPayDialog(PayFragment.this, payMethod2);
                        }

                        // 第二个支付方式金额不够
                        BigDecimal change = AmountUtils.parseDecimalOrZero(changeTv.getText().toString());
                        // A negative change value means the first method does not cover the total.
                        // The shortfall becomes the second method's amount; for example, change
                        // -25.00 gives 25.00. Coupon methods still start at zero.
                        if (change.signum() == -1) {
                            if (pay2.getPayMethod().isCouponPay()) {
                                pay2.setMoney(BigDecimal.ZERO);
                            } else {
                                pay2.setMoney(change.abs());
                            }

                            updatePayUi("s2");
                        } else {
                            firstPay = pay1.getMoney();
                            compareAmount = getPayableAmount();
                            Logger2.debug("firstPay = " + firstPay
                                    + ", compareAmount = " + compareAmount);
                            if (firstPay.compareTo(compareAmount) > 0) {
                                if (!AppSettings.allowFirstPayOverflow) {
                                    // When the first payment exceeds what remains and overflow is
                                    // not allowed, it is capped at the remaining amount. For
                                    // example, 120 against 100 remaining becomes 100, and the
                                    // second payment is set to zero either way.
                                    pay1.setMoney(compareAmount.add(BigDecimal.ZERO));
                                }
                                secondPay = BigDecimal.ZERO;
                                pay2.setMoney(secondPay);
                            } else {
                                if (pay2.getPayMethod().isCouponPay()) {
                                    secondPay = BigDecimal.ZERO;
                                    pay2.setMoney(secondPay);
                                } else {
                                    // The second payment takes up the rest of the remaining
                                    // amount. For example, 100 remaining with 30 already on the
                                    // first method puts 70 on the second, unless the second is a
                                    // coupon method, which always starts at zero.
                                    secondPay = compareAmount.subtract(pay1.getMoney());
                                    pay2.setMoney(secondPay);
                                }
                            }

                            Logger2.debug("secondPay = " + secondPay);
                            payStep = 6;
                            updatePayUi("s2");

                            // Focus moves to the second amount field, leaving payStep 4 so
                            // keyboard input edits the second payment.
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            payStep = 4;
                        }
                    }

                    // Deposit and takeout checkouts are not resubmitted on method change, because
                    // their amounts are fixed by the caller.
                    if (!(couponQueueMode || invoiceDisabled)) {
                        checkCustomerPay();

                        isCouponsLoaded = true;
                        submitCheckout();
                    }
                } else {
                    SdkCustomerPayMethod payMethod1 = payMethods.get(position);

                    // 单种支付方式的计算
                    if (payMethod1.isCouponPay() || payMethod1.isPointPay()) {
                        pay1.setMoney(BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else {
                        if (couponQueueMode) {
                            pay1.setMoney(prepayAmount);
                            realTakeEt.setText(AmountUtils.formatAmount(prepayAmount));
                        } else {
                            pay1.setMoney(totalAmount);
                            realTakeEt.setText(AmountUtils.formatAmount(totalAmount));
                        }
                    }

                    changeTv.setText("0");
                    singlePayTv.setText(payMethod1.getDisplayName());

                    payStep = 3;

                    // In deposit mode without full payment, input goes to the prepay amount field
                    // (step 7) rather than the amount-taken field.
                    if (couponQueueMode && !customPayment && !payMethod1.isCouponPay()) {
                        payStep = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // The surcharge is applied and the checkout resubmitted in normal mode, or in
                    // deposit mode only when the session mode is 13, and never for takeout.
                    if ((!couponQueueMode || (couponQueueMode && RamStatic.session.mode == 13))
                            && !invoiceDisabled) {
                        if (payMethod1.hasSurcharge()) {
                            checkoutData.surcharge = payMethod1.getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }

                        checkCustomerPay();

                        isCouponsLoaded = true;
                        submitCheckout();
                    } else {
                        // Method code 2 in deposit mode shows a recharge warning unless the
                        // session mode is 2.
                        if (couponQueueMode && RamStatic.session.mode != 2 && payMethods.get(position).getCode() == 2) {
                            showRechargeWarning();
                        }
                    }

                    TuangouCouponKt.updateCouponPayView(PayFragment.this, payMethod1, singlePayLl);
                    CustomerPointPayKt.showPointPayDialogIfNeeded(PayFragment.this, payMethod1);
                }

                return true;
            }

            @Override
            public boolean onItemClick(int position) {
                if (combineLocked) return false;

                SdkCustomerPayMethod payMethod = payMethods.get(position);

                AppLogger.getInstance().logMessage(tag, "点击支付方式=", payMethod.getCode());

                // Point pay is refused for deposits and appointments before any state is touched,
                // and false leaves the selection unchanged.
                if (payMethod.isPointPay()) {
                    if (couponQueueMode) {
                        showToastRes(R.string.deposit_can_not_use_customer_point);
                        return false;
                    } else if (cart.hasAppointment) {
                        showToastRes(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }

                customerLoaded = false;

                selectedIndex2 = 0;

                updatePayUi("s2");

                // The count is taken before the adapter adds this click, so canSelectItem can tell
                // a fresh second method from a reselection.
                payCount = payItems.size();
                autoPayEnabled = false;

                // A zero total already covered by a coupon payment needs no further method checks.
                if (totalAmount.signum() == 0) {
                    SdkCustomerPayMethod couponPayMethod = CouponHelper.findCouponPayMethod(checkoutData.discountResult);
                    if (couponPayMethod != null) {
                        return true;
                    }
                }

                // Codes 2 and 19 need a customer. Without one, the member-setting prompt opens first
                // (only for position 0 while that prompt is on), else the login screen.
                if (payMethod.getCode() == 2 || payMethod.getCode() == 19) {
                    if (checkoutData.customer == null) {
                        if (position == 0 && settings.AppSettings.isShowCustomerSet()) {
                            showHangWarning();
                        } else {
                            CustomerNavigator.showCustomerLogin((BaseActivity) getActivity());
                        }
                    } else {
                        if (payMethod.getCode() == 19) {
                            lastRefreshIndex = position;

                            // In combined mode the shopping-card flow opens only if no entry
                            // already uses code 19, so the card is not added twice.
                            if (combinePayCb.isChecked()) {
                                boolean hasShoppingCard = false;

                                for (PayEntry item : payItems) {
                                    if (item.getPayMethod() != null && item.getPayMethod().getCode() == 19) {
                                        hasShoppingCard = true;
                                        break;
                                    }
                                }

                                if (!hasShoppingCard) {
                                    ShoppingCardPayHelper.onShoppingCardButtonClick(PayFragment.this);
                                }
                            } else {
                                ShoppingCardPayHelper.onShoppingCardButtonClick(PayFragment.this);
                            }
                        } else {
                            // Code 2 in single mode allows automatic payment once the amount is
                            // set.
                            if (!combinePayCb.isChecked()) {
                                autoPayEnabled = true;
                            }
                        }
                    }
                } else if (payMethod.getCode() == 48) {

                    // Tapping code 48 again with card costs present cancels the prepaid-card
                    // payment and reruns promotions. False always keeps the adapter from toggling
                    // the item itself.
                    if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                        // 取消预付卡支付
                        invoiceRequired = false;
                        prepaidCardAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();

                        payMethodAdapter.setCombineAllowed(false);
                        payMethodAdapter.notifyItemChanged(position);

                        isCouponsLoaded = true;
                        submitCheckout();

                        PayDiscountKt2.onRerunPromotion(PayFragment.this);
                    } else {
                        lastRefreshIndex = position;
                        handlePrepaidCardPay();
                    }

                    return false;
                } else if (AppSettings.appType.equals("Wanyouhaima") && "会员余额".equals(payMethod.getName())) {
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    }

                    if (CheckoutBalanceKt.getWanYouCustomer() == null) {
                        outCustomerIv2.performClick();
                    } else {
                        WanYouCouponResponseData data = CheckoutBalanceKt.getWanYouCoupon();

                        if (data != null
                                && data.getCanBalance() == 0) {
                            showToastRes(R.string.can_no_choose_wanyou_customer);
                            return false;
                        }
                    }
                }

                return true;
            }
        });

        payMethodAdapter.setCombineListener(new PayMethodAdapter.CombinePayListener() {
            @Override
            public void onCombineChanged(boolean enterOrExit) {
                Logger2.debug("onlinePayEnter");
                combinePayLl.setVisibility(View.INVISIBLE);

                // Entering or leaving the online mode unticks combined payment so both modes are
                // never active together.
                if (enterOrExit) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onCombineBlocked() {
                Logger2.debug("onlinePayExit");
                if (AppSettings.isRegionZh()) {
                    combinePayLl.setVisibility(canCombinePay() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        payMethodAdapter.setSelectedItems(payItems);
        payMethodAdapter.setRestrictedMode(combined);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));

        // 组合支付
        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected entry there is nothing to combine, so the click does nothing.
                if (payItems.size() == 0) {
                    return;
                }

                boolean isChecked = combinePayCb.isChecked();
                combinePayCb.setChecked(isChecked);
                Logger2.debug("combinePayCb setOnClickListener isChecked = " + isChecked);

                if (isChecked) {
                    if (AppSettings.appType.equals("Wanyouhaima") && CheckoutBalanceKt.isBalancePayMethod(PayFragment.this)) {
                        showToastRes(R.string.third_party_payment_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }

                    if (cart.hasAppointment && checkoutData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                        showToastRes(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);

                        return;
                    }
                }

                if (isChecked) {
                    Logger2.debug("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());

                    combinePayLl.setSelected(true);
                    payMethodAdapter.setCombinePay(true);

                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ResourceUtil.animateTopSwitch(null, combinePayMethodLl, 0.8f, View.INVISIBLE);
                    singlePayLl.setVisibility(View.GONE);

                    alipayBrushFaceIv.setEnabled(false);

                    realTakeHintTv.setVisibility(View.VISIBLE);

                    realTakeLl.setEnabled(false);

                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    payStep = 3;

                    // The first method is not yet chosen, so a default is picked. Without a
                    // customer it is the first method whose code is not 48; with a customer it is
                    // the first with code 2. If none matches, nothing is selected.
                    if (payItems.size() <= 0 || payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                        int validI = -1;
                        for (int i = 0; i < payMethods.size(); i++) {
                            Integer code = payMethods.get(i).getCode();
                            if (checkoutData.customer == null) {
                                if (code != 48) {
                                    validI = i;
                                    break;
                                }
                            } else {
                                if (code == 2) {
                                    validI = i;
                                    break;
                                }
                            }
                        }
                        if (validI > -1) {
                            selectPayMethod(validI);
                        }
                    } else {
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (payItems.size() == 1) {
                            cardChecked = payMethod.getSurchargePromotionRule() != null;
                        }

                        TuangouCouponKt.updateCouponPayView(PayFragment.this, payMethod, first_pay_ll);

                        payMethod1NameTv.setText(payMethod.getDisplayName());
                        payMethod1Et.setText(AmountUtils.formatAmount(payItems.get(0).getMoney()));
                        payMethod1Ll.performClick();
                    }
                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombinePay(false);

                    TuangouCouponKt.updateCouponPayView(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl);

                    ResourceUtil.animateTopSwitch(combinePayMethodLl, null, 0.8f, View.GONE);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);

                    SdkCustomerPayMethod payMethod = getPayMethod(0);
                    singlePayTv.setText(payMethod.getDisplayName());

                    singlePayLl.setVisibility(View.VISIBLE);
                    alipayBrushFaceIv.setEnabled(true);

                    // A hint longer than 16 characters is hidden, and the method name is shown in
                    // the hint colour instead of red.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);

                        singlePayTv.setTextColor(ResourceUtil.getColorCompat(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);

                        singlePayTv.setTextColor(ResourceUtil.getColorCompat(R.color.themeRed));
                    }

                    realTakeLl.setEnabled(true);

                    // Posted so the click runs after the slide-out and visibility changes have
                    // been laid out. It is skipped when a coupon method already has prepared
                    // coupons, so their entry is not replaced.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || TuangouCouponKt.usePrepareCoupons.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    if (!payMethod.isCouponPay()) {
                        BigDecimal totalMoney;

                        // When an unused shopping-card payment was cleared, the single payment
                        // becomes changeDue; otherwise it takes the remaining amount.
                        if (ShoppingCardPayHelper.clearShoppingCardIfUnused(PayFragment.this)) {
                            totalMoney = changeDue;
                            payItems.get(0).setMoney(totalMoney);
                        } else {
                            totalMoney = getPayableAmount();
                            payItems.get(0).setMoney(totalMoney);
                        }

                    }

                    payStep = 6;
                    updatePayUi("s2");
                }

                // checkCustomerPay runs whether combined payment was turned on or off; only a true
                // result marks coupons as loaded.
                if (checkCustomerPay()) {
                    isCouponsLoaded = true;
                }
            }
        });

        pointExMoneyCallback = new PopPointExMoneyFragment.PointExchangeListener() {
            @Override
            public void onCancel() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);

                // On cancel the point flag stays 1 but unconfirmed when autoPayEnabled2 is set;
                // otherwise it is cleared. Either way the checkout is resubmitted.
                if (autoPayEnabled2) {
                    checkoutData.usePointFlag = 1;
                    checkoutData.pointApplied = false;
                } else {
                    checkoutData.usePointFlag = 0;
                }

                autoPayPending = true;
                submitCheckout();
            }

            @Override
            public void onConfirm(boolean isExChange, float inputPoint) {
                if (inputPoint > 0) {
                    // The float is turned into text first, so the BigDecimal holds its printed
                    // form rather than the binary fraction.
                    checkoutData.payPoint = new BigDecimal("" + inputPoint);
                    // The deduction shown is the one already held in checkoutData, not one derived
                    // from inputPoint here.
                    BigDecimal point = checkoutData.pointAmount.add(BigDecimal.ZERO);
                    StringBuilder pointStr = new StringBuilder(10);
                    pointStr.append('-').append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(point));
                    exPointTv.setText(pointStr.toString());
                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.usePointFlag = 1;
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.usePointFlag = 0;
                }

                if (isExChange) {
                    discountPercent = inputPoint;
                    checkoutData.payPoint = new BigDecimal("" + discountPercent);
                }

                autoPayPending = true;
                submitCheckout();
            }
        };

        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
            }
        });

        printCb.setChecked(allowCredit);

        // A rate of 100 means no discount, so the original amount is only rebuilt for real
        // discounts. For example, 80.00 at rate 80 gives 80 × 100 / 80 = 100.00, rounded half-up
        // to AppSettings.decimalPlaces, plus discountAmount3. A zero or negative current amount is
        // left untouched.
        if (checkoutData.discount != null && checkoutData.discount.compareTo(AmountUtils.HUNDRED) != 0) {
            discount = checkoutData.discount;

            BigDecimal decimalPlace = BigDecimal.ZERO;
            if (currentAmount.compareTo(decimalPlace) > 0) {
                originalAmount = currentAmount.multiply(AmountUtils.HUNDRED).divide(this.discount, AppSettings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
                originalAmount = originalAmount.add(this.discountAmount3);
                changeDue2 = originalAmount.add(decimalPlace);
            }

        }

        // Posted so data loads after the first layout, when the bound views have sizes.
        rootView.post(() -> refreshData());

        // The guider prompt only appears when the setting is on and no guider is chosen yet.
        if (settings.AppSettings.isGuiderNotice() && !ListUtil.isNotEmpty(guiders)) {
            loadGuiders();
        }

        RamStatic.printerEnabled = true;

        if (AppSettings.enableNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        initPrintOptions();

        // Split and tip buttons are only for a plain sale: not combined, not discount-editable,
        // not deposit, appointment or takeout.
        if (AppSettings.enableLockScreen && !combined && !discountEditable && !couponQueueMode && !cart.hasAppointment && !invoiceDisabled) {
            splitBtn.setVisibility(View.VISIBLE);
        }


        if (TicketGratuityRuleDao.INSTANCE.isGratuityEnabled() && !combined && !discountEditable && !couponQueueMode && !cart.hasAppointment && !invoiceDisabled) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        // Coupons are shown after layout, when the view is attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showGeneralCoupons();
            }
        });

        return rootView;
    }
    AtomicInteger pendingCounter;

    /**
     * Reacts to customer events. Types 0, 1 and 7 reset the payment state, or defer the reset
     * until the view is visible. Type 6 refreshes the shopping cards, but only for the customer
     * already on this sale.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        int type = event.getType();
        if (type == 0 || type == 1 || (type == 7)) {
            Logger2.debug("onCustomerEvent = " + event.getType() + ", isVisible = " + visible);
            ClickGuard.reset("CheckoutKeyboardFragment");
            // A hidden fragment does not rebuild its pay state now. The recheck flag makes that
            // happen when it is shown again.
            if (visible) {
                resetPayState();
            } else {
                CheckoutBalanceKt.setRecheckRequired(true);
            }

            CheckoutBalanceKt.setCombinePayPending(event.getAutoPay());
        } else if (type == 6) {
            if (checkoutData.customer != null) {
                SdkCustomer original = event.getSdkCustomer();
                // Cards pushed for a different customer are ignored, so they never replace the
                // cards of the current sale.
                if (!checkoutData.customer.equals(original))
                    return;
                checkoutData.sdkShoppingCards = event.getSdkShoppingCards();
                if (checkoutData.customer != null && ListUtil.isNotEmpty(checkoutData.sdkShoppingCards)) {
                    ShoppingCardPayHelper.updateShoppingCardCandidates(this);
                }
            }

        }

    }

    /**
     * Clears queued handler work first, so no delayed step runs against a destroyed view. It then
     * zeroes the extra and coupon discounts on the shared sale data and resets rounding, so the
     * next checkout starts clean.
     */
    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isLoading = false;
        discountPercent = 0;

        checkoutData.couponDiscount = checkoutData.couponDiscount = BigDecimal.ZERO;
        RamStatic.initRounding(RamStatic.userOption);
        RamStatic.sellingMrg.payViewShown = false;
        // lastActionTime is static and shared by every instance. It is reset here so a new screen
        // is not throttled by the old one.
        lastActionTime = 0L;
        cleanUp();
        AppLogger.getInstance().logMessage(tag, "收银界面销毁onDestroyView!!!" + toString());
        super.onDestroyView();
    }

    // written from its callers; the tree shows no rule for the clean-up: the destroyed view's
    // selected pay views and input target are let go
    private void cleanUp() {
        payViews.clear();
        inputTv = null;
    }

    /**
     * Routes every API reply by tag. Tags are built as tag plus a suffix, except
     * "uploadTicketExt", which is compared bare. Polling-status failures return early, before the
     * generic loading is hidden and before the network warning is shown.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        AppLogger.getInstance().logMessage(tag, "onHttpRespond: " + respondData.getRaw());
        if (!handlerTags.contains(respondTag)) {
            return;
        }

        Logger2.debug("data.isSuccess() = " + respondData.isSuccess());
        // Deleting hung orders fans out one request per order. Only the last reply, when the
        // counter reaches 0, hides the loading, clears the ids and continues. Failed replies are
        // counted too, so the chain still finishes.
        if (respondTag.equals(tag + "delVallaDorTemp")) {
            pendingCounter.decrementAndGet();
            if (pendingCounter.get() == 0) {
                hideLoading();
                vallaDorIds.clear();
                sendKeyboardEvent("OK");
            }
            return;
        } else {
            hideLoading();
        }
        if (respondData.isSuccess()) {
            // Coupons are redeemed one at a time from the head of the list. Each success removes
            // index 0 and sends the next coupon. When the list is empty, the ticket is pre-saved
            // with autoSubmit on. The emptiness check guards against a reply arriving after the
            // list was replaced.
            if (respondTag.equals(tag + "use_coupon")) {
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    if (couponQueueMode) {
                        useCustomerCoupon(coupons.get(0));
                    } else {
                        useCoupon(coupons.get(0));
                    }
                } else {
                    // autoPay is cleared only after preSaveTicket2 has been started, so that call
                    // still sees the flag set.
                    couponApplied = false;
                    autoSubmit = true;
                    CheckoutPaymentKt.preSaveTicket(PayFragment.this);
                    autoPay = false;
                }
            }

            if (respondTag.equals(tag + "getPayCode") || respondTag.equals(tag + "generalGetPayCode")) {
                PayQrCodeData data;
                // The pending-checkout endpoint returns the newer PayQrCodeDataNew shape. It is
                // copied into a PayQrCodeData carrying a single QR entry, so the code below
                // handles one shape. No QR code in the reply leaves the list unset, and that
                // triggers the "none" toast.
                if (isCheckoutPending) {
                    PayQrCodeDataNew codeDataNew = (PayQrCodeDataNew) respondData.getResult();
                    data = new PayQrCodeData();
                    data.setLocalOrderNo(codeDataNew.getLocalOrderNo());
                    if (StringUtil2.isNotEmpty(codeDataNew.getQrCode())) {
                        SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                        sdkQrCodeData.setQrCodeData(codeDataNew.getQrCode());
                        sdkQrCodeData.setPaymethod(PayMethodDispatcher.getLastQrPayMethod().getDisplayName());
                        ArrayList<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);
                        sdkQrCodeDatas.add(sdkQrCodeData);
                        data.setSdkQrCodeDatas(sdkQrCodeDatas);
                    }
                } else {
                    data = (PayQrCodeData) respondData.getResult();

                }

                // The order number is stored before the QR check. A reply without a QR code still
                // leaves localOrderNo set for later cancel or status calls.
                localOrderNo = data.getLocalOrderNo();
                if (onlinePayOrder != null) {
                    onlinePayOrder.setLocalOrderNo(localOrderNo);
                }

                List<SdkQrCodeData> sdkQrCodeDatas = data.getSdkQrCodeDatas();
                if (!ListUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToastRes(R.string.customer_pay_none);
                    return;
                }

                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                // Only the first QR entry is shown on the customer display. Its amount comes from
                // the pay item whose method code matches the last QR pay method, and the loop
                // stops at the first match. With no match, the amount stays unset.
                SdkQrCodeData sdkQrCodeData = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(sdkQrCodeData.getPaymethod());
                cdQrCodeData.setQrCodeData(sdkQrCodeData.getQrCodeData());


                for (PayEntry payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (PayMethodDispatcher.getLastQrPayMethod() != null) {
                        if (payItem.getPayMethod().getCode().equals(PayMethodDispatcher.getLastQrPayMethod().getCode())) {
                            cdQrCodeData.setAmount(payItem.getMoney());
                            break;
                        }
                    }

                }

                clientDisplayEvent.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplayPusher.push(clientDisplayEvent);
                // 给记位屏发送支付二维码
                LightArgsKt.sendLightArgs("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);

                // Pay method codes 14 and 15, or a name containing "clientscanpos", also open a
                // full-screen QR activity. Request code 12357 identifies its result.
                if (currentPayMethod2 != null && (currentPayMethod2.getCode().intValue() == 14 || currentPayMethod2.getCode().intValue() == 15 || currentPayMethod2.getName().contains("clientscanpos"))) {
                    Intent infoIntent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                    infoIntent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                    infoIntent.putExtra("paymethodCode", currentPayMethod2.getCode());
                    startActivityForResult(infoIntent, 12357);
                }

                hasTicketRule = true;
                // Each QR endpoint has its own status poll. getPayCode polls through
                // saveMemberCode and the waitOnlinePayStatus tag. generalGetPayCode uses
                // waitForUserPayingStatus with the initial wait config, and registers that tag so
                // its reply is accepted.
                if (respondTag.equals(tag + "getPayCode")) {
                    String statusTag = tag + "waitOnlinePayStatus";
                    saveMemberCode(localOrderNo, statusTag);
                } else if (respondTag.equals(tag + "generalGetPayCode")) {
                    String statusTag = tag + "waitForUserPayingStatus";
                    OnlinePayApi.waitForUserPayingStatus(localOrderNo, statusTag, ApiRequest.queryRetryPolicy());
                    addHandlerTag(statusTag);
                }
                Logger2.debug("waitOnlinePayStatus localOrderNo = " + localOrderNo);

            }

            if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                // In pending-checkout mode, the status reply is handed to handleGeneralPayResult
                // with mode 2, and no further processing happens. Otherwise the reply's
                // KeyValuePair is kept as the online pay handler.
                if (isCheckoutPending) {
                    buildOnlinePayResultHandler(respondData, respondTag, 2);
                    return;
                } else {
                    onlinePayHandler = (KeyValuePair) respondData.getResult();
                    PayMethodDispatcher.notifyOnlinePayStart();
                }

            }


            if (respondTag.equals(tag + "searchCustomers")) {
                hideLoading();
                SdkCustomer customer = (SdkCustomer) respondData.getResult();
                // The second hideLoading call is redundant because loading was already hidden
                // above. A null customer means no match, and the discount and keyboard steps are
                // skipped.
                if (customer == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                    return;
                }

                checkoutData.customer = customer;
                applyCustomerDiscount(customer);
                CheckoutBalanceKt.setFlagActive(false);
                sendKeyboardEvent("OK");

            }

            if (respondTag.equals(tag + "onlinePayCancel")) {
                // The cancel tag is unregistered first, so a duplicate cancel reply is dropped.
                handlerTags.remove(respondTag);
                LightArgsKt.sendLightArgs("lcd_string", null, null);
                // In pending-checkout mode, a cancel also clears all order references, so the next
                // payment starts a new order.
                if (isCheckoutPending) {
                    buildOnlinePayResultHandler(respondData, respondTag, 1);
                    localOrderNo = null;
                    externalOrderNo = null;
                    adyenRedirectNo = null;
                    onlinePayCode = null;
                    return;
                }

                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) respondData.getResult();
                Logger2.debug("cancelResult = " + cancelResult);
                if (cancelResult != null) {
                    // The cancel can report the order as already paid. In that case a success
                    // message is shown instead of "cancelled".
                    if (cancelResult.isPayed()) {
                        showLoadingMessage(respondTag, ResourceUtil.getStringRes(R.string.pay_success_already));
                    } else {
                        showLoading(respondTag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoading(respondTag, R.string.pay_cancel_already);
                }

            } else if (respondTag.equals(tag + "customerRecharge")) {
                showLoading(respondTag, R.string.change_save_success);
                // After a recharge with advanced promotion on, the ticket payment amount is added
                // back to discountAmount. totalAmount is set to an equal BigDecimal, and the pay
                // amounts are redistributed.
                if (PayDiscountKt2.isAdvancedPromotionEnabled(this) && ticketPayment != null) {
                    discountAmount = discountAmount.add(ticketPayment.getAmount());
                    totalAmount = discountAmount.add(BigDecimal.ZERO);
                    PayDiscountKt2.distributePayAmounts(this);
                    refreshPayData();
                }
            } else if (respondTag.equals("uploadTicketExt")) {
                CheckoutDisplayKt.sendClientDisplayEvent(this, "s2", 17);
            } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                if (respondData.getResult() != null) {
                    String toJson = JsonUtil.getGson()
                            .toJson(respondData.getResult());
                    AppLogger.getInstance().logMessage(respondTag, "在线退款返回成功：", toJson);

                    // This check repeats the non-null test above, so it is always true here.
                    if (respondData.getResult() != null) {
                        SdkOnlinePayResult result = (SdkOnlinePayResult) respondData.getResult();
                        localOrderNo = result.getLocalOrderNo();
                        externalOrderNo = result.getExternalOrderNo();

                    }
                } else {
                    AppLogger.getInstance().logMessage(respondTag, "在线退款返回成功：", respondData.getRaw());
                }

                showLoading(respondTag, R.string.refund_success);
            }
        } else {
            VolleyError volleyError = respondData.getVolleyError();
            Logger2.debug("respondTag = " + respondTag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                    // Only a timeout restarts polling. waitOnlinePayStatus goes through
                    // saveMemberCode again, and waitForUserPayingStatus uses the retry wait
                    // config. Any other network error sends client-display event 6. Both paths
                    // return before the generic warning.
                    if (volleyError.getClass() == TimeoutError.class) {

                        if (respondTag.equals(tag + "waitOnlinePayStatus")) {
                            saveMemberCode(localOrderNo, respondTag);
                        } else if (respondTag.equals(tag + "waitForUserPayingStatus")) {
                            respondTag = tag + "waitForUserPayingStatus";
                            OnlinePayApi.waitForUserPayingStatus(localOrderNo, respondTag, ApiRequest.queryRetryPolicy());
                            addHandlerTag(respondTag);
                        }
                    } else {
                        PayMethodDispatcher.sendClientDisplayEvent(6);
                    }
                    return;
                }

                hideLoading();
                // A network failure on cancel or recharge dismisses the loading dialog with state
                // loss allowed, because it may be after onSaveInstanceState. A new pre-ticket uid
                // is issued and the online-paying flag is cleared.
                if (respondTag.equals(tag + "onlinePayCancel") || respondTag.equals(tag + "customerRecharge")) {
                    LoadingDialog loadingDialog = this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        resetControls();
                    }
                    initPreTicketUid();
                    AdyenPayKt.setCancelInProgress(false);
                } else
                    if (respondTag.equals(tag + "use_coupon")) {
                    // While loading, a coupon network failure drops all queued coupons and the
                    // coupon discount, then continues the checkout without them. It returns before
                    // the network warning is shown. When not loading, only the coupon is reset.
                    if (isLoading) {
                        couponApplied = false;
                        autoSubmit = false;
                        autoPayPending = true;
                        couponEt.setText("");
                        coupons = new ArrayList<>();
                        checkoutData.selectedCoupon = null;
                        checkoutData.couponDiscount = BigDecimal.ZERO;
                        sendKeyboardEvent("OK");
                        return;
                    } else {
                        resetCoupon();
                    }
                } else if (respondTag.equals(tag + "getPayCode")) {
                    initPreTicketUid();
                } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                    AppLogger.getInstance().logMessage(tag, "在线退货返回失败：", "ticketUid: " + RamStatic.sellingMrg.ticketUid, ", VolleyError");
                    if (this.loadingDialog != null) {
                        this.loadingDialog.dismissAllowingStateLoss();

                    }
                }

                // A dialog needs a resumed fragment to be shown safely. When not resumed, a toast
                // is used instead.
                if (resumed) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }

                if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setReverse1(respondData.getRaw());
                    clientDisplayEvent.setType(18);
                    BusProvider.getInstance().post(clientDisplayEvent);
                }
            } else {
                // A server-side failure, with no VolleyError, on cancel or recharge ends the
                // online payment. The message goes to a shown loading dialog through LoadingEvent
                // status 2, or to a toast after dismissing the warning dialog. The order
                // references are then cleared.
                if (respondTag.equals(tag + "onlinePayCancel") || respondTag.equals(tag + "customerRecharge")) {
                    if (respondTag.equals(tag + "onlinePayCancel")) {
                        AppLogger.getInstance()
                                .logMessage(tag, "在线支付取消失败：ticketUid= ", RamStatic.sellingMrg.ticketUid, ", " + respondData.getAllErrorMessage());
                        initPreTicketUid();
                    }
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(respondData.getAllErrorMessage());
                        BusProvider.getInstance().post(loadingEvent);
                    } else {
                        if (warningDialog2 != null && warningDialog2.isAdded()) {
                            warningDialog2.dismissAllowingStateLoss();
                            showToast(respondData.getAllErrorMessage());
                        }
                    }

                    AdyenPayKt.setCancelInProgress(false);

                    localOrderNo = null;
                    externalOrderNo = null;
                    adyenRedirectNo = null;
                    onlinePayCode = null;

                    resetControls();
                } else if (respondTag.equals("uploadTicketExt")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent();
                    clientDisplayEvent.setType(18);
                    clientDisplayEvent.setReverse1(respondData.getRaw());
                    BusProvider.getInstance().post(clientDisplayEvent);
                } else if (respondTag.equals(tag + "onlinePayScanCancel")) {
                    AppLogger.getInstance()
                            .logMessage(respondTag, "在线退款返回失败：", JsonUtil.getGson().toJson(respondData.getResult()));

                    handleOnlinePayStatus(respondTag, respondData.getAllErrorMessage());
                } else {
                    showToast(respondData.getAllErrorMessage());
                    // This is the same coupon fallback as for network failures, but it runs after
                    // the server message has been toasted.
                    if (respondTag.equals(tag + "use_coupon")) {
                        if (isLoading) {
                            couponApplied = false;
                            autoSubmit = false;
                            autoPayPending = true;
                            couponEt.setText("");
                            coupons = new ArrayList<>();
                            checkoutData.selectedCoupon = null;
                            checkoutData.couponDiscount = BigDecimal.ZERO;
                            sendKeyboardEvent("OK");
                        } else {
                            resetCoupon();
                        }
                    } else if (respondTag.equals(tag + "waitOnlinePayStatus") || respondTag.equals(tag + "waitForUserPayingStatus")) {
                        PayMethodDispatcher.sendClientDisplayEvent(6);
                    } else if (respondTag.equals(tag + "searchCustomers")) {
                        hideLoading();
                        CheckoutBalanceKt.setCombinePayPending(false);
                    } else if (respondTag.equals(tag + "getPayCode")) {
                        initPreTicketUid();
                    }
                }
            }
        }
    }

    protected boolean isAdyenPay;
    private boolean hasInputError;
    private BigDecimal remainder;
    private boolean modeFlag;
    private boolean statusFlag;

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        Logger2.debug("onKeyboardEvent isFront = " + resumed);
        Logger2.debug("onKeyboardEvent isVisible = " + isVisible());
        Logger2.debug("onKeyboardEvent isCalculating = " + SellingManager.delayedRecalcRunning);

        if (inputEvent.getData() == null) {
            return;
        }

        if (inputEvent.getData().equals("OK")) {
            AppLogger.getInstance().logMessage("onKeyboardEvent Ok Key trace = " + ClickGuard.getTrace());
        }

        // Scanner input is handled first, before any visibility checks, and takes the event when
        // it applies.
        if (ScanPayHelper.handleScanInput(this, inputEvent)) {
            return;
        }
        // Input is handled only while loading or while this fragment is visible and resumed. No
        // delayed recalculation may be running, because it would overwrite the amounts computed
        // here, and no dialog may be showing.
        if ((isLoading || (isVisible() && resumed))
                && !SellingManager.delayedRecalcRunning
                && !isDialogShowing()) {
            // The keyboard fragment gets the first chance to handle the key. When it does, the
            // amounts below stay as they are.
            if (keyboardFragment != null && keyboardFragment.handlePaymentInput(payItems, inputEvent.getData())) {
                return;
            }

            // 结果类型2的输入按扫码结果处理
            if (inputEvent.getResultType() == 2) {
                Intent intent = new Intent();
                intent.putExtra("code", inputEvent.getData());
                // Result type 2 data goes through the same path as a scan result, using request
                // code 12356 and RESULT_OK with the code in the "code" extra.
                onActivityResult(12356, Activity.RESULT_OK, intent);
                return;
            }

            int type = inputEvent.getType();
            // Only input types 4, 11 and 12 can change amounts. All other types are dropped here.
            if (type != 4
                    && type != 11
                    && type != 12) {
                return;
            }

            // 只有当前界面是PayFragment时才处理
            if (getActivity() != null && ((BaseActivity) getActivity()).currentFragment != null && !(((BaseActivity) getActivity()).currentFragment instanceof PayFragment)) {
                return;
            }
            // Every branch below reads payItems.get(0), so an empty list ends processing.
            if (payItems.size() == 0) {
                return;
            }

            String key = inputEvent.getData();
            Logger2.debug("onKeyboardEvent = " + key);
            if (key.equals("REMARK")) {
                PayInputHelperKt.inputMarkNoAndRemark(this, 2, 0);
            } else {
                hasInputError = false;
                cardChecked = false;
                // Types 11 and 12 always recalculate. Type 4 recalculates only for amount keys.
                if (type == 11 || type == 12 || handleKeyboardInput(key)) {

                    if (payStep == 0) {
                        BigDecimal d = discountAmount;
                        String input_value = inputTv.getText().toString();

                        // Compare against the old value before it is overwritten: the assignment
                        // inside the comparison stores the parsed input in discountAmount, so
                        // amountChanged is true only when the typed amount differs from the
                        // previous one. Empty or unparsable text counts as zero.
                        amountChanged = d.compareTo(discountAmount = AmountUtils.parseDecimalOrZero(input_value)) != 0;
                        CheckoutDiscountKt.afterAmountInput(this, 1, null, input_value, false);
                    }

                    // Types 11 and 12 skip the prepay recalculation even when payStep is 7.
                    if (payStep == 7 && type != 11 && type != 12) {
                        BigDecimal prepayInput = AmountUtils.parseDecimalOrZero(prepayAmountTv.getText().toString());

                        if (prepayInput.compareTo(prepayAmount) != 0) {
                            prepayAmount = prepayInput;

                            if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                                // A new prepay amount invalidates the prepaid-card deduction. The
                                // deducted amount is added back to discountAmount and totalAmount
                                // is set to that same value, so 80 payable with 20 deducted gives
                                // 100 for both. The card state is cleared afterwards, so this runs
                                // at most once per change.
                                totalAmount = (discountAmount = discountAmount.add(prepaidCardAmount)).add(BigDecimal.ZERO);
                                prepaidCardAmount = BigDecimal.ZERO;
                                prepaidCardCosts.clear();

                                payMethodAdapter.setAllEnabled(false);
                                payMethodAdapter.notifyDataSetChanged();

                                prepaidCardAmountTv.setText("");
                                invoiceRequired = false;
                            }
                        }

                        // When the prepay no longer matches changeAmount, a two-entry combined
                        // payment is split up again by clicking the checkbox. This changes its
                        // checked state before the amounts are redistributed.
                        if (prepayAmount.compareTo(changeAmount) != 0) {
                            if (combinePayCb.isChecked() && payItems.size() == 2) {
                                combinePayCb.performClick();
                            }
                        }

                        PayDiscountKt2.distributePayAmounts(this);
                        updatePayUi("s2");
                    }


                    // When both a shopping card and a balance method are present, the balance
                    // amount replaces the real balance as the cap used below.
                    boolean hasShoppingCardAmount = ShoppingCardPayHelper.hasShoppingCardPayMethod(this);
                    boolean hasBalanceAmount = CheckoutBalanceKt.hasBalancePayMethod(this);
                    BigDecimal shoppingCardAmount = CheckoutBalanceKt.getRealBalance(this);
                    if (hasShoppingCardAmount && hasBalanceAmount) {
                        shoppingCardAmount = CheckoutBalanceKt.getBalanceAmount(this);
                    }
                    if (payStep == 3) {
                        Logger2.debug("payAfterPointEx = " + totalAmount);
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (AppSettings.enableOrderNote) {
                            BigDecimal bigDecimal = getPayableAmount();
                            BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());
                            // A code 2 entry cannot take more than the cap while a customer is
                            // attached and no recharge or combined flag is set. Past the cap, the
                            // input is replaced by the customer's whole money, not by the cap.
                            if (payMethod.getCode().intValue() == 2
                                    && checkoutData.customer != null
                                    && result2.compareTo(BigDecimal.ZERO) > 0
                                    && result2.compareTo(shoppingCardAmount) > 0
                                    && !hasShoppingCardAmount
                                    && !CheckoutBalanceKt.isRechargeFlag()
                                    && !combined) {
                                result2 = checkoutData.customer.getMoney();
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            // The first entry is limited to the remaining amount unless its method
                            // code is 1. With 50 remaining, an input of 70 becomes 50. A code 1
                            // entry may go over, since the excess is handled later.
                            if (result2.compareTo(bigDecimal) > 0
                                    && payItems.size() > 0
                                    && payMethod.getCode().intValue() != 1) {
                                result2 = bigDecimal;
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            payItems.get(0).setMoney(result2);

                            // The OK key confirms the amount without rebalancing the second entry.
                            if (!key.equals("OK")) {
                                if (combinePayCb.isChecked() && payItems.size() > 1) {
                                    SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                    if (payMethod.getCode().intValue() != 1
                                            && payMethod2.getCode().intValue() != 1
                                            && !payMethod2.isCouponPay()
                                    ) {
                                        // The second entry takes whatever the first leaves. With
                                        // 100 remaining and 60 typed, it gets 40, limited by the
                                        // same code 2 rule. When the first entry covers
                                        // everything, the second is set to zero.
                                        if (result2.compareTo(bigDecimal) < 0) {
                                            BigDecimal b = bigDecimal.subtract(result2);
                                            if (payMethod2.getCode().intValue() == 2
                                                    && checkoutData.customer != null
                                                    && b.compareTo(BigDecimal.ZERO) > 0
                                                    && b.compareTo(shoppingCardAmount) > 0
                                                    && !hasShoppingCardAmount
                                                    && !CheckoutBalanceKt.isRechargeFlag()
                                                    && !combined) {
                                                b = checkoutData.customer.getMoney();
                                            }

                                            payItems.get(1).setMoney(b);
                                        } else {
                                            payItems.get(1).setMoney(BigDecimal.ZERO);
                                        }
                                    }
                                }
                            }

                            updatePayUi("s3");
                        } else {
                            BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());
                            if (payMethod.getCode().intValue() == 2
                                    && checkoutData.customer != null
                                    && result2.compareTo(BigDecimal.ZERO) > 0
                                    && result2.compareTo(shoppingCardAmount) > 0
                                    && (!hasShoppingCardAmount || (hasShoppingCardAmount && hasBalanceAmount))
                                    && !CheckoutBalanceKt.isRechargeFlag()
                                    && !combined) {
                                result2 = checkoutData.customer.getMoney();
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            BigDecimal bigDecimal2 = getPayableAmount();
                            if (result2.compareTo(bigDecimal2) > 0
                                    && payItems.size() > 0
                                    && getPayMethod(0).getCode().intValue() != 1) {
                                result2 = bigDecimal2;
                                inputTv.setText(AmountUtils.formatAmount(result2));
                            }

                            // For this app type, a method matched by that exact name is also
                            // limited by the member balance returned from the customer query.
                            // Unparsable balance text counts as zero.
                            if (AppSettings.appType.equals("Wanyouhaima")
                                    && "\u4f1a\u5458\u4f59\u989d".equals(payMethod.getName())) {
                                WanYouCustomerResponseData wanYouCustomerResponseData = CheckoutBalanceKt.getWanYouCustomer();
                                if (wanYouCustomerResponseData != null && result2.compareTo(BigDecimal.ZERO) > 0 && result2.compareTo(AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance())) > 0 && !combined) {
                                    result2 = AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance());
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }
                            }

                            payItems.get(0).setMoney(result2);

                            if (!key.equals("OK")) {
                                if (combinePayCb.isChecked() && payItems.size() > 1) {
                                    if (result2.compareTo(bigDecimal2) < 0) {
                                        BigDecimal bigDecimal4 = bigDecimal2.subtract(result2);
                                        SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                        if (payMethod2.getCode().intValue() == 2) {
                                            if (checkoutData.customer != null
                                                    && bigDecimal4.compareTo(BigDecimal.ZERO) > 0
                                                    && bigDecimal4.compareTo(shoppingCardAmount) > 0
                                                    && !hasShoppingCardAmount
                                                    && !CheckoutBalanceKt.isRechargeFlag()
                                                    && !combined) {
                                                bigDecimal4 = checkoutData.customer.getMoney();
                                            }
                                        } else if (AppSettings.appType.equals("Wanyouhaima")
                                                && "\u4f1a\u5458\u4f59\u989d".equals(payMethod.getName())) {
                                            WanYouCustomerResponseData wanYouCustomerResponseData = CheckoutBalanceKt.getWanYouCustomer();
                                            if (wanYouCustomerResponseData != null && bigDecimal4.compareTo(BigDecimal.ZERO) > 0 && bigDecimal4.compareTo(AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance())) > 0 && !combined) {
                                                bigDecimal4 = AmountUtils.parseDecimalOrZero(wanYouCustomerResponseData.getBalance());
                                            }
                                        }

                                        // Coupon entries keep their fixed value and are never
                                        // overwritten by the remainder.
                                        if (!payMethod2.isCouponPay()) {
                                            payItems.get(1).setMoney(bigDecimal4);
                                        }
                                    } else {
                                        payItems.get(1).setMoney(BigDecimal.ZERO);
                                    }
                                }
                            }

                            updatePayUi("s3");
                        }
                    }

                    if (payStep == 4) {
                        SdkCustomerPayMethod payMethod = getPayMethod(0);
                        if (AppSettings.enableOrderNote) {
                            // With two entries in this step, the typed value belongs to the second
                            // entry and the first gets the rest.
                            if (payItems.size() == 2) {
                                payItems.get(0).getMoney();

                                SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());

                                BigDecimal bigDecimal1 = getPayableAmount();
                                if (payMethod2.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && result2.compareTo(BigDecimal.ZERO) > 0
                                        && result2.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CheckoutBalanceKt.isRechargeFlag()
                                        && !combined) {
                                    result2 = checkoutData.customer.getMoney();
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }

                                if (payMethod.getCode().intValue() != 1 && payMethod2.getCode().intValue() != 1) {
                                    BigDecimal bigDecimal2;
                                    // When the input is more than the remaining amount, the
                                    // display is set back to the remaining amount and the first
                                    // entry becomes zero. Otherwise the first entry gets the
                                    // remaining amount minus the input. With 100 remaining and 30
                                    // typed, that is 70 for the first entry and 30 for the second.
                                    if (result2.compareTo(bigDecimal1) > 0) {
                                        bigDecimal2 = BigDecimal.ZERO;
                                        inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                    } else {
                                        bigDecimal2 = bigDecimal1.subtract(result2);
                                        if (payMethod.getCode().intValue() == 2
                                                && checkoutData.customer != null
                                                && bigDecimal2.compareTo(BigDecimal.ZERO) > 0
                                                && bigDecimal2.compareTo(shoppingCardAmount) > 0
                                                && !hasShoppingCardAmount
                                                && !CheckoutBalanceKt.isRechargeFlag()
                                                && !combined) {
                                            bigDecimal2 = checkoutData.customer.getMoney();
                                        }

                                        bigDecimal1 = result2;
                                    }

                                    if (!payMethod.isCouponPay()) {
                                        payItems.get(0).setMoney(bigDecimal2);
                                    }

                                    payItems.get(1).setMoney(bigDecimal1);
                                } else if (result2.compareTo(bigDecimal1) > 0) {
                                    if (payMethod2.getCode().intValue() == 1) {
                                        bigDecimal1 = result2;
                                    }

                                    payItems.get(1).setMoney(bigDecimal1);
                                    inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                } else {
                                    payItems.get(1).setMoney(result2);
                                }
                            } else {
                                // A single entry is set to the full remaining amount, limited by
                                // the balance rule, unless it is a coupon.
                                BigDecimal bigDecimal1 = getPayableAmount();
                                if (payMethod.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && bigDecimal1.compareTo(BigDecimal.ZERO) > 0
                                        && bigDecimal1.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CheckoutBalanceKt.isRechargeFlag()
                                        && !combined) {
                                    bigDecimal1 = checkoutData.customer.getMoney();
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal1);
                                }

                            }

                            updatePayUi("s3");
                        } else {
                            if (payItems.size() == 2) {
                                payItems.get(0).getMoney();

                                BigDecimal result2 = AmountUtils.parseDecimalOrZero(inputTv.getText().toString());

                                if (payItems.get(1).getPayMethod().getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && result2.compareTo(BigDecimal.ZERO) > 0
                                        && result2.compareTo(shoppingCardAmount) > 0
                                        && (!hasShoppingCardAmount || (hasBalanceAmount && hasShoppingCardAmount))
                                        && !CheckoutBalanceKt.isRechargeFlag()
                                        && !combined) {
                                    result2 = checkoutData.customer.getMoney();
                                    inputTv.setText(AmountUtils.formatAmount(result2));
                                }

                                BigDecimal bigDecimal1 = getPayableAmount();
                                BigDecimal bigDecimal2;
                                // Unlike the order-note branch, result2 itself is set to the
                                // remaining amount here, so the second entry never gets more than
                                // the remaining amount.
                                if (result2.compareTo(bigDecimal1) > 0) {
                                    bigDecimal2 = BigDecimal.ZERO;
                                    inputTv.setText(AmountUtils.formatAmount(bigDecimal1));
                                    result2 = bigDecimal1;
                                } else {
                                    bigDecimal2 = bigDecimal1.subtract(result2);
                                    if (payMethod.getCode().intValue() == 2
                                            && checkoutData.customer != null
                                            && bigDecimal2.compareTo(BigDecimal.ZERO) > 0
                                            && bigDecimal2.compareTo(shoppingCardAmount) > 0
                                            && (!hasShoppingCardAmount || (hasShoppingCardAmount && hasBalanceAmount))
                                            && !CheckoutBalanceKt.isRechargeFlag()
                                            && !combined) {
                                        bigDecimal2 = checkoutData.customer.getMoney();
                                    }
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal2);
                                }

                                payItems.get(1).setMoney(result2);
                            } else {

                                BigDecimal bigDecimal1 = getPayableAmount();
                                if (payMethod.getCode().intValue() == 2
                                        && checkoutData.customer != null
                                        && bigDecimal1.compareTo(BigDecimal.ZERO) > 0
                                        && bigDecimal1.compareTo(shoppingCardAmount) > 0
                                        && !hasShoppingCardAmount
                                        && !CheckoutBalanceKt.isRechargeFlag()
                                        && !combined) {
                                    bigDecimal1 = checkoutData.customer.getMoney();
                                }

                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setMoney(bigDecimal1);
                                }

                            }
                            updatePayUi("s3");
                        }
                    }
                }

                // Confirming with OK cancels any pending automatic payment.
                if (key.equals("OK")) {
                    autoPay = false;
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(final LoadingEvent loadingEvent) {
        final String _loadingEventTag = loadingEvent.getTag();
        int callBackCode = loadingEvent.getCallBackCode();
        int actionCode = loadingEvent.getActionCode();
        AppLogger.getInstance().logMessage(this.tag, "PayFragment onLoadingEvent tag: " + _loadingEventTag + "; code: " + callBackCode + "; actionCode: " + actionCode);
        if (_loadingEventTag == null) {
            return;
        }
        // Event tags are prefixed with this fragment's tag, so events started by other screens are
        // ignored. Callback code 1 means success and code 2 means failure.
        if (_loadingEventTag.equals(this.tag + "waitPay")) {
            if (callBackCode == 1) {
                handleLoadingFinished(loadingEvent);
            } else if (callBackCode == 2) {
                resetAndEnableControls();
            }
        } else if (_loadingEventTag.equals(this.tag + "AdyenCardPayV2") || _loadingEventTag.equals(this.tag + "onlinePayScanCancel")) {
            if (callBackCode == 1) {
                isLoading = true;
                AppLogger.getInstance().logMessage(this.tag, "onLoadingEvent loadingTag1 ...", _loadingEventTag);
                if (isAdyenPay) {
                    for (int i = 0; i < payItems.size(); i++) {
                        PayEntry pay = payItems.get(i);
                        SdkCustomerPayMethod payMethod2 = pay.getPayMethod();
                        if (payMethod2 != null && payMethod2.getCode().intValue() == -501) {
                            pay.setMoney(pay.getMoney().add(cashPayAmount));
                            // The -501 entry absorbs the cash part of the payment. Its money,
                            // discountAmount, totalAmount and the session's selling total each
                            // grow by cashPayAmount, and break stops after the first match so the
                            // amount is added only once. With 30 on the entry and 10 in cash, the
                            // entry becomes 40.
                            totalAmount = (discountAmount = discountAmount.add(cashPayAmount)).add(BigDecimal.ZERO);
                            RamStatic.session.sellingData.amount = discountAmount.add(BigDecimal.ZERO);
                            break;
                        }
                    }
                }
                CheckoutPaymentKt.preSaveTicket(this);
                autoPay = false;
                customerLoaded = false;
            } else if (callBackCode == 2) {
                onlinePayCode = null;
                resetControls();
            } else if (actionCode == 1) {
                ManagerApp.getInstance().cancelAll(_loadingEventTag);
                handlerTags.remove(_loadingEventTag);
                warningDialog = WarningDialogFragment.withMessageRes(R.string.online_cancel_warning);
                warningDialog.ignoreLegacyFlag(false);
                warningDialog.setCancelText(getString(R.string.online_pay_cancel));
                warningDialog.setOkText(getString(R.string.online_pay_continue));
                warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                        AdyenPayKt.startAdyenCancelPay(PayFragment.this);
                    }

                    @Override
                    public void onConfirmed() {
                        AdyenPayKt.startAdyenCancelPay(PayFragment.this);
                    }

                    @Override
                    public void onResult(Intent data) {
                        AdyenPayKt.startAdyenCancelPay(PayFragment.this);
                    }
                });
                warningDialog.setHideOk(true);
                warningDialog.showInFragment(this);
            }
        } else if (_loadingEventTag.equals(this.tag + "onlinePayCancel")) {
            Logger2.debug("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            if (callBackCode == 1) {
                initPreTicketUid();
                resetControls();
                onlinePayCode = null;
                setPaying(true);
                // A result code of 1 recorded before the cancel was confirmed replays the OK key,
                // so that payment continues. It is reset to 0 on every outcome, so a stale code
                // cannot trigger a second replay.
                if (lastResultCode == 1) {
                    sendKeyboardEvent("OK");
                }
                lastResultCode = 0;
            } else if (callBackCode == 2) {
                resetControls();
                setPaying(false);
                onlinePayCode = null;
                lastResultCode = 0;
            } else if (callBackCode == 4) {
                isLoading = true;
                onlinePayCode = null;
                AppLogger.getInstance().logMessage(PayFragment.this.tag, "onLoadingEvent loadingTag2 ...", _loadingEventTag);
                sendKeyboardEvent("OK");
            }
        } else if (_loadingEventTag.equals(this.tag + "customerRecharge")) {
            if (callBackCode == 1) {
                // After a successful recharge, the overpay is added to the local customer money
                // and recorded as a charge with a method built here with code 1 and the cash
                // display name. The ticket is then pre-saved.
                checkoutData.customer.setMoney(checkoutData.customer.getMoney().add(overpay));
                SdkCustomerPayMethod payMethod2 = new SdkCustomerPayMethod();
                payMethod2.setName("\u73b0\u91d1");
                payMethod2.setDisplayNameId(R.string.pay_type_cash);
                payMethod2.setApiName("\u73b0\u91d1");
                payMethod2.setCode(1);
                RamStatic.cashierData.chargeCustomerMoney(overpay, BigDecimal.ZERO, payMethod2);
                isCustomerRecharged = true;
                CheckoutPaymentKt.preSaveTicket(this);
            }
        } else if (_loadingEventTag.equals("EvmeFen")) {
            // The status 1 event counts as a late success only when no callback result came (code
            // 0) and the warning dialog is still shown. That dialog is dismissed below once the
            // ticket is saved.
            boolean alreadyDelayed = callBackCode == 0 && warningDialog != null && warningDialog.isShown() && loadingEvent.getStatus() == 1;
            if (callBackCode == 1 || alreadyDelayed) {
                isLoading = true;
                AppLogger.getInstance().logMessage(this.tag, "onLoadingEvent loadingTag1 ...", _loadingEventTag);
                CheckoutPaymentKt.preSaveTicket(this);
                autoPay = false;
                customerLoaded = false;
                if (alreadyDelayed) {
                    warningDialog.dismissAllowingStateLoss();
                }
            } else if (callBackCode == 2) {
                onlinePayCode = null;
                resetControls();
            } else if (actionCode == 1) {
                showOnlineCancelWarning();
            }
        }
    }

    @Subscribe
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Privilege cards are reset only while a card is applied and no save is in progress, so a
        // rule change cannot alter the amounts during saving.
        if (privilegeCard != null && !isSaving) {
            PrivilegeCardKt.postResetPrivilegeCards(this);
        }
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        // Type 2 events carry coupon changes. The coupon list is rebuilt from the selling data and
        // never kept stale. In queue mode, the flow moves on to step 6 through the prepay view's
        // click handler; otherwise payment is only marked as pending.
        if (event.getType() == 2) {
            // 优惠券操作
            if (ListUtil.isNotEmpty(checkoutData.customerCoupons)) {
                couponApplied = true;
                if (coupons == null) {
                    coupons = new ArrayList<>();
                } else {
                    coupons.clear();
                }
                coupons.addAll(checkoutData.customerCoupons);
                isCouponsLoaded = true;
                submitCheckout();
                updateCouponViews();
            } else {
                resetCoupon();
                updateCouponViews();
            }
            if (couponQueueMode) {
                payStep = 6;
                onClick(prepayAmountTv);
                isCouponsLoaded = true;
            } else {
                autoPayPending = true;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        vallaDorIds = VallaDorManager.collectOrderUids(RamStatic.session.hangReceiptList);
        checkServiceFee2();
    }

    /**
     * Adds up the extra cost recorded in the session for each pay entry's method code. Returns
     * zero when there are no entries or no costs, and methods without a cost add nothing.
     */
    protected BigDecimal calcPrepaidTotal() {
        if (ListUtil.isEmpty(payItems) || RamStatic.session.sellingData.surchargeAmounts.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal total = BigDecimal.ZERO;

        for (PayEntry pay : payItems) {
            Long code = pay.getPayMethod().getCode().longValue();
            BigDecimal costMoney = RamStatic.session.sellingData.surchargeAmounts.get(code);
            if (costMoney != null) {
                total = total.add(costMoney);
            }
        }

        return total;
    }

    /**
     * Removes the tag from the handler list and cancels the requests sent under it, so a late
     * response is not handled.
     */
    void cancelOnlinePayTag(String action) {
        String tag = this.tag + action;
        handlerTags.remove(tag);
        ManagerApp.getInstance().cancelAll(tag);

    }

    public void showPointExMoneyDialog(float pointExchange, BigDecimal maxExchangeMoney, BigDecimal exTotalMoney,
                                       BigDecimal payedMoney, boolean fromCombinePay, PopPointExMoneyFragment.PointExchangeListener listener) {
        // Prevents a second point-exchange dialog from opening while one is already the current
        // child.
        if (currentChild instanceof PopPointExMoneyFragment) {
            return;
        }
        PopPointExMoneyFragment popPointExMoneyFragment = PopPointExMoneyFragment.newInstance(pointExchange);
        popPointExMoneyFragment.setExchangeLimit(maxExchangeMoney);
        popPointExMoneyFragment.setMaxPoint(exTotalMoney);
        popPointExMoneyFragment.setMinPoint(payedMoney);
        popPointExMoneyFragment.setIgnoreAppliedPoint(fromCombinePay);
        popPointExMoneyFragment.setCallback(listener);
        ((BaseActivity) getActivity()).addFragment(popPointExMoneyFragment);
    }
    protected CheckoutTicket ticketExtManager;
    boolean forceKeyHandling;
    BigDecimal inputAmount;
    BigDecimal unpaidAmount = BigDecimal.ZERO;
    BigDecimal exchangeAmount;
    BigDecimal equivalentShoppingCardMoney = BigDecimal.ZERO;
    BigDecimal paymentDiscountAmount = BigDecimal.ZERO;
    private boolean promotionApplied;
    private String customerCode;
    private boolean switchChecked;
    boolean combinePayChecked;
    int payMode;

    /**
     * Resets discount, point and coupon UI, then picks the pay method in priority order: locked
     * order method, group-buy coupon method, member choice, explicit default, first usable method.
     */
    protected void resetPayState2() {
        realTakeLl.performClick();
        discountPercent = 0;
        checkoutData.discountAmount = BigDecimal.ZERO;
        usePointTv.setVisibility(View.GONE);
        useCouponTv.setVisibility(View.GONE);
        CustomerPointRule rule = RamStatic.customerPointRule;
        // The point exchange row shows only when the ticket is not combined and exchange is
        // enabled with type 1 or 3 and has either a positive exchange amount or preset exchange
        // amounts.
        if (!combined && rule != null && rule.getEnablePointExchange() == 1 && (rule.getPointExchangeType() == 1 || rule.getPointExchangeType() == 3) && (rule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0 || ListUtil.isNotEmpty(RamStatic.customerPointExchangeAmounts))) {
            SdkCustomer customer = checkoutData.customer;
            // The customer must also have points, and none of the queue, invoice-disabled,
            // discount-only, posType 4 or basic promotion modes may be active.
            if (customer != null && customer.getPoint().signum() > 0 && !couponQueueMode && !invoiceDisabled && !isDiscountOnly && AppSettings.posType != 4 && !PayDiscountKt2.isBasicPromotionEnabled(this)) {
                exPointLl.setVisibility(View.VISIBLE);
            } else {
                exPointLl.setVisibility(View.GONE);
            }
        } else {
            exPointLl.setVisibility(View.GONE);
        }
        // A sale that continues an earlier ticket and has a recorded payment is locked to the method of
        // that first payment; the method list and combine toggle are disabled and no default is chosen.
        if (cart.lastOrderUid != 0L && ListUtil.isNotEmpty(cart.sellingData.ticketPayments)) {
            SdkTicketPayment ticketPayment = cart.sellingData.ticketPayments.get(0);
            for (int i = 0; i < payMethods.size(); i++) {
                if (payMethods.get(i).getCode().equals(ticketPayment.getPayMethodCode())) {
                    selectPayMethod(i);
                    break;
                }
            }

            payMethodRv.setEnabled(false);
            combinePayCb.setEnabled(false);

            return;
        }
        if (ListUtil.isNotEmpty(checkoutData.ticketPayments) && ListUtil.isNotEmpty(payMethods)) {
            for (int i = 0; i < payMethods.size(); i++) {
                SdkCustomerPayMethod p = payMethods.get(i);
                int c = p.getCode();
                if (checkoutData.ticketPayments.get(0).getPayMethodCode() == c) {
                    // When the first ticket payment uses code -5000 or -5011, that method is
                    // selected through the group-buy coupon path and default selection is skipped.
                    if (c == -5000 || c == -5011) {
                        if (isActive() && payMethodAdapter != null) {
                            TuangouCouponKt.onSinglePayMethodSelected(this, p, i);
                        }

                        return;
                    }
                }
            }
        }
        if (checkoutData.customer != null) {
            CheckoutBalanceKt.choosePayMethod(this);
        } else {
            if (payMethods != null && payMethods.size() > 0) {
                // An index set through setDefaultPayIndex wins over the built-in default; -1 or
                // below means none was set.
                if (defaultPayIndex > -1) {
                    selectPayMethod(defaultPayIndex);
                    return;
                }
                Logger2.debug("resetDefault = " + payMethods.get(0).getCode());
                // Code 48 in the first slot is never chosen as the default; the next method is
                // used, and if it is the only method the list is hidden and a warning leaves the
                // page whichever button is pressed.
                if (payMethods.get(0).getCode() == 48) {
                    if (payMethods.size() > 1) {
                        selectPayMethod(1);
                    } else {
                        payMethodRv.setVisibility(View.INVISIBLE);
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.payment_null_toast);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.ignoreLegacyFlag(false);
                        warningDialogFragment.setListener(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onCancelled() {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onConfirmed() {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onResult(Intent result) {
                                getActivity().onBackPressed();
                            }
                        });
                        warningDialogFragment.showInFragment(this);
                    }
                } else {
                    selectPayMethod(0);
                }
            }
        }
    }

    /**
     * Returns true when back is consumed here and the page stays; false lets the host leave.
     */
    @Override
    public boolean handleBackPressed() {
        if (!isActive()) {
            return true;
        }
        // Back is blocked while a member lookup is running or after a member has been loaded.
        if (customerLoading || customerLoaded) {
            AppLogger.getInstance().logMessage(tag, " 收银页面禁止返回");
            return true;
        }
        AppLogger.getInstance().logMessage(tag, " 收银页面触发返回onBackPressed!!!");
        if (isDialogShowing()) {
            showToastRes(R.string.return_not_allowed_during_loading);
            AppLogger.getInstance().logMessage(tag, getString(R.string.return_not_allowed_during_loading));
            return true;
        }

        // With invoiceDisabled set and no auto print, the page cannot be left with back.
        if (invoiceDisabled && !isAutoPrint) {
            showToastRes(R.string.takeout_order_checkout_back_tip);
            return true;
        }

        if (norbeVanCustomer != null) {
            NorbeVanOrderClient.INSTANCE.updateOrderStatus(norbeVanCustomer, 0, null);

        }

        // Appointment tickets without auto print only post a SaleEvent of type 1 and skip all
        // state resets below.
        if (!isAutoPrint && cart.hasAppointment) {
            SaleEvent event = new SaleEvent();
            event.setType(1);
            BusProvider.getInstance().post(event);
            return false;
        }

        RamStatic.initRounding(RamStatic.userOption);
        RamStatic.session.payViewShown = false;
        if (checkoutData == null) {
            return true;
        }

        // With auto print, invoice state is cleared, the member is bound and the result goes back
        // as OK with currentPayMethod; without it the serial number is recovered and every
        // checkout-only value is rolled back before returning CANCELED.
        if (isAutoPrint) {
            TaiwanInvoiceHelper.INSTANCE.clearTwInvoiceState();
            MiRleInvoiceKt.resetMiRleState();
            CheckoutBalanceKt.bindMember(this);
            SaleEvent event = new SaleEvent();
            event.setType(5);
            BusProvider.getInstance().post(event);

            Intent data = new Intent();
            data.putExtra("data", currentPayMethod);
            dispatchActivityResult(Activity.RESULT_OK, data);
        } else {
            OrderSerial.recoverSn(tag);

            if (couponApplied) {
                resetCoupon();
            }

            if (!cart.autoDiscount) {
                checkoutData.discount = AmountUtils.HUNDRED;
            }

            CustomerPointRule rule = RamStatic.customerPointRule;
            // Point use is rolled back for exchange type 1, and for type 3 only when the cart
            // holds no point exchange product, since that product still needs its points.
            if (rule != null && (rule.getPointExchangeType() == 1 || (RamStatic.customerPointRule.getPointExchangeType() == 3 && !PointRuleUtil.INSTANCE.hasPointExchangeProduct(checkoutData.products)))) {
                checkoutData.usePointFlag = 0;
                checkoutData.pointAmount = BigDecimal.ZERO;
            }

            checkoutData.cashDiscount = BigDecimal.ZERO;
            coupons = new ArrayList<>();
            checkoutData.remark = null;
            checkoutData.remark = null;
            deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            checkoutData.tableUid = null;
            checkoutData.extraInfo = null;
            checkoutData.pointApplied = false;

            couponChecked = true;
            if (checkoutData.customer != null) {
                setChangeAmount(customerDiscount);
                setTicketSaveFlag(true);
            }

            checkoutData.pointAmount = BigDecimal.ZERO;
            checkoutData.roundedAmount = BigDecimal.ZERO;
            PackageProductsKt.syncPackageProducts(this);
            submitCheckout();
            dispatchActivityResult(Activity.RESULT_CANCELED, null);
        }

        return false;
    }


    @Override
    public void resumeCurrentFragment() {
        Logger2.debug("payFragment onFragmentResume");
        super.resumeCurrentFragment();
        if (!RamStatic.session.isResumable()) {
            return;
        }

        if (CheckoutBalanceKt.isRecheckRequired()) {
            CheckoutBalanceKt.setRecheckRequired(false);
            resetPayState();
        }
        ClickGuard.reset();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        Logger2.debug("PayFragment onKeyDown = " + keyCode);
        // Keys are handled only when no dialog shows and the page is active, refreshed, resumed
        // and has pay items, or when forceKeyHandling is set; otherwise every key is swallowed.
        if (!isDialogShowing() && isActive() && autoRefresh && resumed && !ListUtil.isEmpty(payItems) || forceKeyHandling) {
            if (keyboardFragment != null && keyboardFragment.isVisible()) {
                // While the keyboard holds pending input, keys are swallowed unless the ticket is
                // saved and the key is numeric.
                if (keyboardFragment.isLocked() && (!hasSaved || !KeyCharMapper.isDigitKey(keyCode))) {
                    return true;
                }

                if (keyboardFragment.handleKeyCode(keyCode)) {
                    if (moreOperationPopup != null && moreOperationPopup.isShowing()) {
                        moreOperationPopup.dismiss();
                    }

                    return true;
                }
            }

            // Only back and enter act as "leave": they close the more-operations popup if open,
            // else act like pressing the back button.
            if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ENTER) {
                return super.handleKeyDown(keyCode, event);
            }

            if (moreOperationPopup != null && moreOperationPopup.isShowing()) {
                moreOperationPopup.dismiss();
            } else {
                onClick(backTv);
            }

            return true;
        }

        return true;
    }

    /**
     * Saves the ticket with the given payments and starts payment; repeat calls are ignored while
     * a save is in progress.
     */
    protected synchronized void saveAllData(List<SdkTicketPayment> payments) {
        AppLogger.getInstance().logMessage(tag, "保存数据saveAllDataThread: ", this);
        // The isSaving flag together with the synchronized modifier makes a second call a no-op
        // until notifyPayFailedWithMessage clears the flag; without it a double tap could save and
        // pay the same ticket twice.
        if (isSaving) {
            return;
        }
        isSaving = true;
        AiImageManager.setAiEventMode(3);
        // The pay request is sent only when the payment list holds an online payment and
        // selectedIndex2 is 0.
        if (AppSettings.hasOnlinePayment(payments) && selectedIndex2 == 0) {
            PayRequest request;
            // A single payment that is a valririo pay goes through the "valririo" channel with the
            // "shoukuan" type; every other mix sends only the amount.
            if (payments.size() == 1 && payments.get(0).isValririoPay()) {
                request = new PayRequest.Builder().channel("valririo").type("shoukuan").amount(AmountUtils.formatAmount(discountAmount)).listener(null).silent(false).build();

            } else {
                request = new PayRequest.Builder().amount(AmountUtils.formatAmount(discountAmount)).silent(false).build();
            }

            PayDispatcher.getInstance().send(getContext(), request);
        }
        // The product list must be built before the background thread starts, because the log line
        // below and the payment both read it.
        buildProductList(payments);
        AppLogger.getInstance().logMessage(tag, "保存单据，商品数量=", products.size());
        final List<SdkTicketPayment> finalPayments = payments;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                payWithCheck(false, finalPayments, null);
            }
        };
        // payWithCheck runs on its own thread so the save does not block the caller; results come
        // back through notifyPaySuccess or notifyPayFailedWithMessage, which post to the view.
        new Thread(runnable).start();
        PayMethodDispatcher.sendClientDisplayEvent(11);
    }

    /**
     * Starts online payment only after a running delayed promotion recalculation ends, so the
     * amount sent reflects the final promotion result; when nothing is running it starts at once.
     */
    void waitPromotionThenPay() {
        if (SellingManager.delayedRecalcRunning) {
            showLoading();
            AppLogger.getInstance().logMessage(tag, "跑促销中，等待促销跑完再发起支付");
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Poll for at most 10 seconds (10000 ms) in 10 ms steps; if the recalculation
                    // is still running after that, payment starts anyway rather than blocking
                    // forever.
                    long wait = System.currentTimeMillis() + 10000;
                    while (System.currentTimeMillis() < wait && SellingManager.delayedRecalcRunning) {
                        SystemClock.sleep(10);
                    }
                    // The fragment may have been closed during the wait, so nothing is posted back
                    // when it is no longer active.
                    if (!isActive()) {
                        return;
                    }
                    // The wait runs on a pool thread, so starting the online payment is handed
                    // back to the view's thread through rootView.post.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            startOnlinePay();
                        }
                    });
                }
            });
        } else {
            startOnlinePay();
        }
    }

    public void startOnlinePayAfterSaveOrder(boolean newOnlinePay) {
        AppLogger.getInstance().logMessage(tag, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);
        Intent intent = new Intent(getContext(), PayActivity.class);
        List<AliPayProductItem> aliPayProductItems = OnlinePayApi.buildAliPayProductItems(checkoutData.products);
        String osa = null;
        CashierData data = RamStatic.cashierData;
        if (data != null && data.getLoginCashier() != null) {
            osa = RamStatic.cashierData.getLoginCashier().getJobNumber();
        }
        // The operator field is the job number of the logged-in cashier, or null when no cashier
        // is logged in.
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, currentPayMethod2, RamStatic.session.ticketUid, onlinePayAmount, aliPayProductItems, osa);
        paymentPayRequest.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());
        paymentPayRequest.setNewOnlinePay(newOnlinePay);
        intent.putExtra("paymentPayRequest", paymentPayRequest);
        // The result comes back in onActivityResult with request code 6030.
        startActivityForResult(intent, 6030);
    }

    private void initTicketUid() {
        currentPayMethod = OrderSerial.generateOrderNo(isPendingSync, null, customerUidText);
    }

    private void onRequestError(VolleyError error) {
        postErrorMessage(error.toString());
    }

    private void onRefreshPayInfo() {
        refreshPayData();
    }

    private String convertInputSequence(CharSequence sequence) {
        return applySurchargeText(sequence.toString());
    }

    private void onSwitchCheckedChanged(CompoundButton button, boolean checked) {
        this.switchChecked = checked;
    }

    private void setTicketSaveFlag(boolean flag) {
        RamStatic.session.sellingData.ticketSaveFlag = flag;
    }

    /**
     * Runs on the view's thread once the ticket is saved: notifies appointment prepay, clears
     * input and may close the page.
     */
    private void finishSaveTicket() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                CheckoutDisplayKt.sendClientDisplayEvent(PayFragment.this, "s2", 9);
                if (cart.hasAppointment) {
                    PrepayEvent event = new PrepayEvent();
                    event.setType(1);
                    event.setTicketUid(RamStatic.session.ticketUid);
                    event.setRealAmount(checkoutData.amount);
                    event.setSdkTicketPayments(buildPayments(null));
                    // Negative-amount tickets with advanced promotion on also carry the stored
                    // ticketPayment in the prepay event.
                    if (PayDiscountKt2.isAdvancedPromotionEnabled(PayFragment.this) && cart.sellingData.amount.signum() < 0
                            && ticketPayment != null) {
                        List<SdkTicketPayment> sdkTicketPayments = event.getSdkTicketPayments();
                        sdkTicketPayments.add(ticketPayment);
                        event.setSdkTicketPayments(sdkTicketPayments);
                    }
                    BusProvider.getInstance().post(event);
                }
                Logger2.debug("finishSaveTicket");
                keyboardFragment.restoreOkButton();
                Logger2.debug("hasClickedOK = " + hasClickedOk);
                TicketExt ext = onlinePayOrder.getTicketExt();
                int payChannelFlag = 0;
                if (ext != null) {
                    String reserve1 = ext.getReserve1();
                    if (reserve1 != null && reserve1.contains("payChannel")) {
                        payChannelFlag = 1;
                    }
                }
                // Leaving the page is skipped when the ticket extension's reserve1 mentions
                // payChannel, or when the page is no longer resumed and active.
                if (resumed && isActive() && payChannelFlag == 0) {
                    // Without a confirm press, the page closes only when no option is loaded, the
                    // balance keep window is 0, or the ticket is an appointment.
                    if (!hasClickedOk) {
                        SyncUserOption option = RamStatic.userOption;
                        if (option == null || option.getBalanceKeepWindow() == 0 || cart.hasAppointment) {
                            getActivity().onBackPressed();
                            postTakeOutPayEvent();
                        }
                    } else {
                        getActivity().onBackPressed();
                        postTakeOutPayEvent();
                    }
                }
                // hasSaved is set even when the page stays open; handleKeyDown uses it to let
                // numeric keys through pending input.
                hasSaved = true;
            }
        });
    }

    private void postErrorMessage(String message) {
        handler.post(() -> showToast(message));
    }

    /**
     * Any failure or empty result falls back to paying without a member; customerLoading is
     * cleared on every path.
     */
    private void queryCustomerByUid(String customerNumber) {
        CustomerApi.queryCustomerByUid(getActivity(), customerNumber, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                hideLoading();
                AppLogger.getInstance().logMessage(data.getVolleyErrorMessage());
                showToast(data.getVolleyErrorMessage());
                waitPromotionThenPay();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    if (data.getResult() != null) {
                        customer = (SdkCustomer) data.getResult();
                        SellingData sellingData = RamStatic.session.sellingData;
                        sellingData.customer = customer;
                        checkCustomerPay();
                        customerLoaded = true;

                        if (!AppSettings.cashierAuthEnabled) {
                            RamStatic.session.authCodeToCustomer = true;
                            CustomerNavigator.showAuthCodeConfirm((BaseActivity) getActivity(), tag);
                        }
                        submitCheckout();
                    } else {
                        hideLoading();
                        waitPromotionThenPay();
                    }
                } else {
                    hideLoading();
                    AppLogger.getInstance().logMessage(data.getVolleyErrorMessage());
                    showToast(data.getVolleyErrorMessage());
                    waitPromotionThenPay();
                }
                customerLoading = false;
            }
        });
    }

    private void loadPayDataAsync() {
        AsyncTaskHelper.execute(() -> initData());
    }

    private void loadGuiders() {
        PopupGuiderSelector guiderSelector = PopupGuiderSelector.newInstance(guiders, false);
        guiderSelector.setOnGuiderSelectedListener(list -> setGuiders(list));
        ((BaseActivity) getActivity()).addFragment(guiderSelector);
    }

    private void setChangeAmount(BigDecimal amount) {
        RamStatic.session.sellingData.customerDiscount = amount;
    }

    void notifyPayFailed() {
        notifyPayFailedWithMessage(null);
    }

    /**
     * Reports a failed payment on the view's thread, so it is safe to call from the background
     * save thread.
     */
    void notifyPayFailedWithMessage(String message) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Clearing isSaving here is what allows saveAllData to run again after a failure.
                isSaving = false;
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag + "waitPay");
                // When a loading dialog exists the result goes out over the bus for the dialog to
                // show; otherwise it is handed straight to onLoadingEvent with a callback code (2
                // for failure).
                if (loadingDialog != null) {
                    event.setStatus(2);
                    // With no explicit message, the text depends on connectivity: a plain pay
                    // failure when the network is up, a network warning when it is down.
                    event.setMsg(message == null
                            ? ResourceUtil.getStringRes(NetworkUtil.isNetworkAvailable() ? R.string.pay_fail : R.string.net_error_warning)
                            : message);
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(2);
                    onLoadingEvent(event);
                }
            }
        });
    }

    void notifyPaySuccess() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The ticket extension is uploaded before success is announced.
                ManagerApp.dataUploader.uploadTicketExt(onlinePayOrder.getTicketExt());
                addHandlerTag("uploadTicketExt");
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag + "waitPay");
                // Same routing as the failure path, with status and callback code 1 for success.
                if (loadingDialog != null) {
                    event.setStatus(1);
                    event.setMsg(ResourceUtil.getStringRes(R.string.pay_success));
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(1);
                    onLoadingEvent(event);
                }
            }
        });
    }

    public void setDefaultPayIndex(int defaultPayIndex) {
        this.defaultPayIndex = defaultPayIndex;
    }

    @Override
    public void addHandlerTag(String tag) {
        super.addHandlerTag(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    String onlinePayCode2;
    private boolean autoCheckoutPending;
    private BigDecimal savedTotalAmount;
    private BigDecimal savedDiscountAmount;
    private boolean promotionRefreshMissed;
    private boolean autoPaySuppressed;

    /**
     * Bus subscriber for refresh events; the body is posted to the UI thread because it touches
     * views and the fields that the pay keyboard reads. Only type 19, and only while autoRefresh
     * is set, does the work; any other event marks promotionRefreshMissed and hides the loading
     * dialog.
     */
    @Subscribe
    public void onRerunPromotion(RefreshEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (autoRefresh && event.getType() == 19) {
                    // Either early return leaves every amount untouched and the loading dialog as
                    // it is, so those helpers own any follow-up refresh.
                    if (OuterCustomerHelper.applyMaxDiscountLimit(PayFragment.this)) {
                        return;
                    }
                    if (PayDiscountKt2.isBasicPromotionEnabled(PayFragment.this)) return;

                    // The copies are taken before discountAmount is recomputed, so they hold the
                    // cart totals from before this rerun.
                    if (discountEditable) {
                        savedTotalAmount = cart.sellingData.amount.add(BigDecimal.ZERO);
                        savedDiscountAmount = cart.sellingData.discountAmount.add(BigDecimal.ZERO);
                    }
                    Logger2.info("onRerunPromotion sellingData.amount = " + checkoutData.amount);
                    BigDecimal oldDiscountAmount = discountAmount;
                    // This check repeats the one above, which returns when it is true, so only the
                    // else branch can run here.
                    if (PayDiscountKt2.isBasicPromotionEnabled(PayFragment.this)) {
                        discountAmount = checkoutData.amount;
                    } else {
                        // Payable amount is forced non-negative unless the cart is an appointment,
                        // then reduced by the prepaid card amount and the subsidy. For example, a
                        // payable of -30 without the appointment flag, a prepaid 10 and a subsidy
                        // 5 gives 30 - 10 - 5 = 15.
                        discountAmount = cart.calcPayableAmount();
                        if(!cart.hasAppointment){
                            discountAmount = discountAmount.abs();
                        }
                        discountAmount = discountAmount.subtract(prepaidCardAmount);
                        discountAmount = discountAmount.subtract(calcSubsidyAmount());
                    }
                    // amountChanged is only updated after the first pay step, so at step 0 it
                    // keeps whatever value it already had.
                    if (payStep != 0) {
                        amountChanged = oldDiscountAmount.compareTo(discountAmount) != 0;
                    }

                    DiscountResult discountResult = checkoutData.discountResult;

                    if (discountResult != null) {
                        cashPayAmount = discountResult.getTipFee();
                        refreshTotalAmountText();
                    }

                    // In coupon queue mode prepayAmount is kept within the amount due. In mode 026
                    // with a positive prepaid card amount, invoiceRequired latches so a later
                    // rerun does not subtract the card again.
                    if (couponQueueMode) {
                        if (IndustryChecks.isModeZeroTwoSix()) {
                            if (prepaidCardAmount.signum()>0) {
                                // the prepaid card amount is only taken off once
                                if (!invoiceRequired) {
                                    invoiceRequired = true;
                                    prepayAmount = prepayAmount.subtract(prepaidCardAmount);
                                }
                            } else {
                                prepayAmount = discountAmount.add(BigDecimal.ZERO);
                            }
                        } else {
                            // Outside mode 026 the requested change amount becomes the prepayment
                            // when it fits. Otherwise it is capped at the amount due and the
                            // cashier is told the maximum. For example, a change of 120 against
                            // 100 due gives a prepay of 100 and a toast.
                            if (changeAmount.compareTo(discountAmount) <= 0) {
                                prepayAmount = changeAmount;
                            } else {
                                prepayAmount = discountAmount.add(BigDecimal.ZERO);
                                showToast("预定金超过最大金额，最多只能" + DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepayAmount));
                            }
                        }
                    }

                    if (CheckoutBalanceKt.isBalanceChecked()) {
                        originalAmount = checkoutData.amount.add(BigDecimal.ZERO);
                        SdkCustomer checkoutCustomer = checkoutData.customer;
                        if (checkoutCustomer != null) {
                            // Index 0 is used as the point amount and index 1 as the card amount.
                            // A sale with no customer gets zero for both.
                            BigDecimal[] exchangeableMoneyBounds = CustomerApi.getPointExchangeBounds(checkoutCustomer.getPoint());
                            pointAmount = exchangeableMoneyBounds[0];
                            cardAmount = exchangeableMoneyBounds[1];
                        } else {
                            pointAmount = BigDecimal.ZERO;
                            cardAmount = BigDecimal.ZERO;
                        }
                    }
                    Logger2.info("onRerunPromotion discountAmount = " + discountAmount);
                    // totalAmount takes a separate value equal to discountAmount, so later changes
                    // to one do not rebind the other. This log line reads payItems.get(0) and so
                    // expects at least one pay entry.
                    totalAmount = discountAmount.add(BigDecimal.ZERO);
                    Logger2.info("onRerunPromotion firstPay = " + payItems.get(0).getMoney());
                    DiscountResult discountResult2 = checkoutData.discountResult;
                    if (discountResult2 != null) {
                        surchargeAmount = discountResult2.getTotalAdditionalFee("surcharge");
                        refreshSurchargeText();
                    }

                    // Shopping card costs, cards, distribution across pay entries, pay discounts
                    // and recharge hints are refreshed in this order, each after the amounts above
                    // are final.
                    PayDiscountKt2.refreshShoppingCardCosts(PayFragment.this);

                    ShoppingCardPayHelper.distributeShoppingCardAmount(PayFragment.this);

                    PayDiscountKt2.distributePayAmounts(PayFragment.this);
                    refreshPayDiscounts();
                    RecommendedRechargeKt.refreshRecommendedRecharge(PayFragment.this);
                    // Auto checkout consumes this rerun and returns. While an
                    // auth-code-to-customer lookup is active, the flag stays set so the next rerun
                    // tries again.
                    if (autoCheckoutPending) {
                        hideLoading();
                        if (RamStatic.session.authCodeToCustomer) {
                            BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                            return;
                        }
                        autoCheckoutPending = false;
                        refreshPayData();
                        // sum of all pay entries except code 2
                        paidAmount = BigDecimal.ZERO;
                        boolean hasCashPay = false;
                        for (PayEntry payEntry : payItems) {
                            if (payEntry.getPayMethod().getCode().intValue() == 1) {
                                hasCashPay = true;
                            }
                            if (payEntry.getPayMethod().getCode().intValue() != 2) {
                                paidAmount = paidAmount.add(payEntry.getMoney());
                            }
                        }
                        // A cash entry or a zero non-code-2 total is confirmed straight away. With a
                        // zero total (all on balance) a short balance is first split onto the other entry.
                        if (hasCashPay) {
                            refreshPayData();
                            sendKeyboardEvent("OK");
                            autoPay = false;
                        } else if (paidAmount.compareTo(BigDecimal.ZERO) == 0) {
                            CheckoutBalanceKt.splitBalancePayment(PayFragment.this);
                            refreshPayData();
                            sendKeyboardEvent("OK");
                            autoPay = false;
                        } else {
                            // Posted so the views refreshed above settle before pay method
                            // selection starts.
                            handler.post(new Runnable() {
                                private void selectPayMethodByCode(int code) {
                                    int index = 0;
                                    while (true) {
                                        // A linear search that yields -1 when no method has the
                                        // code; selectPayMethod receives that -1 unchanged.
                                        if (index >= payMethods.size()) {
                                            index = -1;
                                            break;
                                        }
                                        if (payMethods.get(index).getCode().intValue() == code) {
                                            break;
                                        }
                                        index++;
                                    }
                                    if (!combinePayCb.isChecked()) {
                                        combinePayCb.performClick();
                                    }
                                    selectPayMethod(index);
                                    hideLoading();
                                }

                                // written from its callers; the tree shows no rule for the single-entry auto pay: the
                                // entry is confirmed the way the cash and zero-total branches above confirm theirs
                                private void payWithSingleMethod() {
                                    sendKeyboardEvent("OK");
                                    autoPay = false;
                                }

                                @Override
                                public void run() {
                                    // With several entries the first entry's code is captured
                                    // before the refresh and re-selected after 500 ms in combined
                                    // mode. A customer event of type 0 is sent first when a
                                    // customer is attached.
                                    if (payItems.size() > 1) {
                                        alipayFaceCode = "";
                                        refreshPayData();
                                        showLoading();
                                        int firstPayCode = payItems.get(0).getPayMethod().getCode();
                                        if (customer != null) {
                                            CustomerEvent customerEvent = new CustomerEvent();
                                            customerEvent.setType(0);
                                            BusProvider.getInstance().post(customerEvent);
                                        }
                                        AsyncTaskHelper.postDelayed(() -> selectPayMethodByCode(firstPayCode), 500L);
                                    } else {
                                        payWithSingleMethod();
                                    }
                                }
                            });
                        }
                        return;
                    }
                    hideLoading();
                    // Each of these pending flags triggers one data refresh and ends the run, so
                    // the UI updates below wait for a later rerun.
                    if (refreshPending) {
                        refreshPayData();
                        return;
                    }
                    // A balance check is one-shot: it is cleared and the pay state reset before
                    // refreshing.
                    if (CheckoutBalanceKt.isBalanceChecked()) {
                        CheckoutBalanceKt.setBalanceChecked(false);
                        resetPayState2();
                        refreshPayData();
                        return;
                    }
                    if (isSaveDeferred) {
                        isSaveDeferred = false;
                        refreshPayData();
                        return;
                    }
                    Logger2.debug("dev", "refreshPayData >> " + isCouponsLoaded);
                    // Coupon load completion is handled once. Auto pay clears the pending combine
                    // pay unless combined payment is already in use, suppressed or still being
                    // checked.
                    if (isCouponsLoaded) {
                        isCouponsLoaded = false;
                        refreshPayData();

                        if (autoPayEnabled) {
                            if (!combined && !autoPaySuppressed && !isCombinePayPendingCheck()) {
                                CheckoutBalanceKt.setCombinePayPending(false);
                            }
                        }

                        updateCouponViews();
                    }
                    if (couponQueueMode && (IndustryChecks.isModeZeroTwoSix() || IndustryChecks.isModeFive())) {
                        BigDecimal finalAmount = cart.calcPayableAmount();
                        surchargeAmountTv.setText(getString(R.string.prepay_total_amount, DeviceUtil.currencySymbol + finalAmount));
                        if (prepaidCardAmount.signum() > 0) {
                            prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(prepaidCardAmount)));
                        } else {
                            prepaidCardAmountTv.setText("");
                        }
                    }
                    // Pay step 6 marks the automatic pay path and must be set before updatePayUi
                    // reads the state.
                    if (autoPayPending) {
                        payStep = 6;
                    }
                    if (RamStatic.session.customerPriceMap.type == 1) {
                        refreshPayData();
                    }
                    updatePayUi("s2");
                    // Auto pay clicks the combined or single pay row. In single mode with a
                    // pending direct customer pay, OK is sent after 150 ms, and only if the
                    // fragment is still active.
                    if (autoPayPending) {
                        autoPayPending = false;
                        if (combinePayCb.isChecked()) {
                            payMethod1Ll.performClick();
                            Logger2.info("payMethod1Ll.performClick()");
                        } else {
                            realTakeLl.performClick();
                            Logger2.info("realTakeLl.performClick()");
                            final boolean autoCustomerDirectPay = CheckoutBalanceKt.isCombinePayPending();
                            Logger2.debug("autoCustomerDirectPay = ", autoCustomerDirectPay);
                            AppLogger.getInstance().logMessage(tag, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                            if (autoCustomerDirectPay) {
                                CheckoutBalanceKt.setCombinePayPending(false);
                                ClickGuard.reset();
                                backTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            sendKeyboardEvent("OK");
                                        }
                                    }
                                }, 150L);
                            }
                        }
                    }

                    //使用积分抵扣金额
                    if (discountResult2 != null) {
                        checkoutData.pointAmount = discountResult2.getAppliedMoneyFromCustomerPoint();
                    }
                    Logger2.info("appliedMoneyFromCustomerPoint = " + checkoutData.pointAmount);
                    // The point row is active only when points actually cover a positive amount.
                    if (checkoutData.pointAmount.compareTo(BigDecimal.ZERO) > 0) {
                        StringBuilder stringBuilder = new StringBuilder(10);
                        stringBuilder.append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(checkoutData.pointAmount));
                        exPointTv.setText(stringBuilder.toString());
                        exPointLl.setActivated(true);
                        pointEditIv.setVisibility(View.VISIBLE);
                        usePointTv.setVisibility(View.VISIBLE);
                    } else {
                        exPointTv.setText(R.string.use_point);
                        exPointLl.setActivated(false);
                        pointEditIv.setVisibility(View.GONE);
                        usePointTv.setVisibility(View.GONE);
                    }

                    // Shares this fragment's rounding type through a static field, so other
                    // screens read the same rounding.
                    RamStatic.roundingType = roundingType;

                    if (ListUtil.isNotEmpty(coupons)) {
                        String couponMessage = cart.cardPayState.getMessage();
                        // The callback gets the count of usable coupons. Zero clears the coupon
                        // list and the applied flag.
                        PromotionCouponRefresher.refreshCustomerCoupons(coupons, new Function1<Integer, Unit>() {
                            @Override
                            public Unit invoke(Integer inte) {
                                if (inte.intValue() > 0) {
                                    couponEt.setText(getString(R.string.coupon_use_num, inte));
                                } else {
                                    updateCouponViews();
                                    couponApplied = false;
                                    coupons = null;
                                }
                                return null;
                            }
                        });
                        // When coupons cover the whole bill, the coupon pay method is shown as the
                        // single method if the discount result has one.
                        if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                            SdkCustomerPayMethod couponPayMethod = CouponHelper.findCouponPayMethod(checkoutData.discountResult);
                            if (couponPayMethod != null) {
                                singlePayTv.setText(couponPayMethod.getDisplayName());
                                disableCombinePay();
                            } else {
                                enableCombinePay();
                            }
                        } else {
                            enableCombinePay();
                        }
                        if (ListUtil.hasItems(checkoutData.selectedItems)) {
                            refreshCouponViews();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(8);
                            BusProvider.getInstance().post(saleEvent);
                        }
                        // The cart's coupon message is read before the refresh above and shown
                        // with only a confirm button.
                        if (!TextUtils.isEmpty(couponMessage)) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(couponMessage);
                            warningDialogFragment.setHideCancel(true);
                            warningDialogFragment.showInFragment(PayFragment.this);
                        }
                    } else {
                        enableCombinePay();
                    }
                    PrivilegeCardKt.refreshSelectedPrivilegeCard(PayFragment.this);
                    // selectedIndex2 is a one-shot selection, cleared on use. Codes 1, 2 and 48
                    // wait for the cashier, and every other method confirms itself.
                    if (selectedIndex2 > -1) {
                        SdkCustomerPayMethod payMethod = payMethods.get(selectedIndex2);
                        selectedIndex2 = -1;

                        // pay methods other than codes 1, 2 and 48 are confirmed automatically
                        Integer paymentMethodCode = payMethod.getCode();
                        if (paymentMethodCode.intValue() != 1
                                && paymentMethodCode.intValue() != 2
                                && paymentMethodCode.intValue() != 48) {
                            sendKeyboardEvent("OK");
                        }
                    }
                    if (needReloadMethods){
                        handlePrepaidCardPay();
                        needReloadMethods=false;
                    }
                    if (needRefreshPaymentState){
                        ShoppingCardPayHelper.onShoppingCardButtonClick(PayFragment.this);
                        needRefreshPaymentState=false;
                    }
                    // -1 means no pending tip mode. pendingTipMode must not be null here, or
                    // unboxing it throws.
                    if (pendingTipMode.intValue() != -1){
                        CheckoutDiscountKt.refreshDiscountView(PayFragment.this, pendingTipMode);
                        pendingTipMode=-1;
                    }
                    return;
                }
                promotionRefreshMissed = true;
                hideLoading();
            }
        });

    }

    protected SdkCustomerPayMethod getPayMethod(int index) {
        return payItems.get(index).getPayMethod();
    }

}
