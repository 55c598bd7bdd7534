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
import app.selling.CheckoutTicket;
import app.db.StringPair;
import app.jalsazo.KeyValuePair;
import app.selling.SellingData;
import app.selling.SellingManager;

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
     * These amounts have no initializer and stay null until assigned. Check them for null before
     * comparing or adding.
     */
    BigDecimal discountAmount2, discountAmount3, couponAmount, changeAmount2, prepayAmount, roundedAmount;
    BigDecimal changeAmount;
    /**
     * The chained assignment runs in declaration order, so both changeDue and changeAmount start
     * at BigDecimal.ZERO. Every other BigDecimal field here starts as null, and arithmetic on one
     * before it is assigned throws a NullPointerException.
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
    private boolean autoPayEnabled2;
    /**
     * This is public and mutable. Any holder of the fragment can replace the list or change its
     * entries.
     */
    public ArrayList<PayEntry> payItems;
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
    private boolean cardPayEnabled;
    /**
     * This is a distinct flag from cardPayEnabled. Each must be set on its own.
     */
    private boolean cardPayEnabled2;
    private boolean hasClickedOk;
    private boolean pendingSubmit;
    private String customerCouponsReponse;

}
