package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductRl;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import evdemex.EvdeMexHelper;


import app.log.SdkLogger;

import app.config.RamStatic;

import app.weborder.ProductStockFetcher;

import app.selling.SellingData;
import app.selling.SellingManager;

import app.db.ProductDao;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SaleProductAdapter2;
import app.sale.adapter.LabelPrintAdapter;
import app.sale.adapter.SearchSaleAdapter;

import me.grantland.widget.AutofitTextView;
import android.content.Intent;
import androidx.annotation.Nullable;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import display.DataCleaner;
import config.AppSettings;
import app.config.DeviceUtil;
import app.db.ProductCommonAttributeStore;
import log.Logger2;
import app.prefs.CartRefresher;
import app.settings.OperateLogger;
import app.product.CaseProductUnpacker;
import app.ui.ResourceUtil;
import epc.NoopEpcListener;
import app.adapter.ProductDetailNavigator;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.fragment.app.FragmentManager;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.RfidUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;
import app.ui.ActivityLauncher;
import app.zenvefen.QuickProductInterface;
import app.zenvefen.ZenveFenView;
import app.product.ProductSaleChain;
import java.util.Locale;
import coupon.ScanningCodeCouponHelper;
import flowin.RetailFlowInKt;

import app.settings.HangReceiptManager;
import app.db.ProductSnDao;
import app.card.UsbRfidManager;
import app.card.RfidReaderManager;
import flags.AppFlags;
import android.graphics.Point;
import android.text.InputType;
import android.view.ViewGroup;
import cn.valririo.www.view.AppFragmentPageAdapter;
import dao.AiStudyLogDao;
import android.util.LongSparseArray;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.history.discard.DiscardHistoryActivity;
import app.rfid.EpcQueryWorker;
import stock.StockPriceConfig;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.util.ListUtil;
import app.db.ProductCheckDao;
import app.sale.adapter.ProductSource;
import app.net.LoginUrls;
import message.MessageManager;
import butterknife.OnClick;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintAccordingTimeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintNumActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.CheckModelSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowInSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SalesModelHeaderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import app.weborder.CaseProductApi;
import app.check.CheckModeHelper;
import app.config.PrintConfig;
import app.adapter.CustomerNavigator;
import app.db.CaseProductItemForRetailTable;
import android.view.KeyEvent;
import android.widget.AdapterView;
import androidx.viewpager.widget.ViewPager;
import butterknife.ButterKnife;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardKt;
import app.log.ClientDisplayClient;
import app.weborder.CustomerApi;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import app.db.CustomerPassProductItemDao;
import app.db.CustomerPassProductDao;
import app.db.ProductStockDao;
import app.rfid.ProductRfidUtils;
import cn.valririo.www.hardware.printer.oject.CouponPrint;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import app.db.CreateCouponDao;
import com.squareup.otto.Subscribe;
import app.settings.OptionsStore;

public class MainSearchFragment extends BaseFragment implements SaleScreen {
    /**
     * Input type of the keyword box, read once at the end of onCreateView after the box was set to
     * TYPE_NULL. restoreInputType puts this value back after hideKeyboardInput has cleared the
     * type.
     */
    private int currentMode;
    private int lastPosition;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.amount_tv)
    AutofitTextView amountTv;
    /**
     * The scan-mode popup last opened by showScanModePopup. Its click listener reads this field to
     * close the popup once a choice has been stored.
     */
    private PopupWindow popupWindow;
    /**
     * Menu adapter of the bar. refreshBarMenu toggles item 13, switchFragment toggles items 1 and
     * 202, and updateMenuBadgeCount sets the badge of item 1, so the adapter has to be set before
     * onCreateView reaches refreshBarMenu.
     */
    BarMenuAdapter barMenuAdapter;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.bottom_discount_dv)
    View bottomDiscountDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.bottom_discount_ll)
    LinearLayout bottomDiscountLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.cart_rl)
    LinearLayout cartRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.clear_ib)
    ImageButton clearIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.correct_stock_btn)
    Button correctStockBtn;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.coupon_iv)
    ImageView couponIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.coupon_ll)
    LinearLayout couponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.coupon_tv)
    TextView couponTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_detail_ll)
    LinearLayout customerDetailLl;
    @BindView(R.id.customer_dv)
    View customerDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_iv)
    ImageView customerIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_rl)
    RelativeLayout customerRl;
    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    /**
     * The adapter that setSaleAdapter last placed on saleLs, kept so the fragment holds the same
     * object the list shows.
     */
    private BaseAdapter adapter;
    /**
     * The two side-panel pages, login first and full info second, built in adjustCustomerSide when
     * face mode turns on. When face mode turns off, the list is cleared and the field set back to
     * null.
     */
    private List<Fragment> fragments;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.discard_history_tv)
    TextView discard_history_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.discount_tv)
    TextView discountTv;
    private QuickProductRl quickProductLayout;
    @BindView(R.id.hang_btn)
    Button hangBtn;
    @BindView(R.id.hang_dv)
    View hangDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.help_tv)
    TextView helpTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_10_tv)
    TextView info10Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_11_tv)
    TextView info11Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_1_tv)
    TextView info1Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_2_tv)
    TextView info2Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_3_tv)
    TextView info3Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_4_tv)
    TextView info4Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_5_tv)
    TextView info5Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_6_tv)
    TextView info6Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_7_tv)
    TextView info7Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_8_tv)
    TextView info8Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_9_tv)
    TextView info9Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_qty_tv)
    TextView infoQtyTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.ivRfidRead)
    ImageView ivRfidRead;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.keyword_et)
    EditText keywordEt;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.keyword_ll)
    LinearLayout keyword_ll;
    private List<PassProduct> passProducts;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.login_tv)
    TextView loginTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.logo_dv)
    View logoDv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.logo_iv)
    ImageView logo_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.main_bar_ll)
    LinearLayout mainBarLl;
    @BindView(R.id.main_search_bottom_ll)
    LinearLayout mainSearchBottomLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.menu_rv)
    RecyclerView menu_rv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.mode_ll)
    LinearLayout modeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.mode_tv)
    TextView modeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.name_tv)
    TextView nameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.net_state_ib)
    ImageButton netStateIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.next_step_tv)
    TextView nextStepTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.pro_ll)
    LinearLayout proLl;
    @BindView(R.id.promotion_recommend_tv)
    public TextView promotionRecommendTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.qty_tv)
    TextView qtyTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.time_filter_ll)
    LinearLayout timeFilterLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.time_filter_unselect_tv)
    TextView timeFilterUnselectTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.title_rl)
    LinearLayout titleRl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.print_label_iv)
    ImageView print_label_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.label_print_tv)
    AutofitTextView labelPrintTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.label_print_ll)
    RelativeLayout labelPrintLl;
    @BindView(R.id.setting_tv)
    TextView setting_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.sale_ls)
    ListView saleLs;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.search_ib)
    ImageButton searchIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.subtotal_tv)
    TextView subtotalTv;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    @BindView(R.id.tv_kuan)
    TextView tvKuan;
    @BindView(R.id.tv_jian)
    TextView tvJian;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.tv_zone)
    TextView tvZone;
    @BindView(R.id.trace_code_tv)
    TextView trace_code_tv;
    @BindView(R.id.flow_in_supplier_tv)
    TextView flow_in_supplier_tv;
    @BindView(R.id.pro_left_iv)
    ImageView proLeftIv;
    @BindView(R.id.flow_in_header_ll)
    LinearLayout flow_in_header_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.pro_tv)
    TextView proTv;
    @BindView(R.id.pro_right_iv)
    ImageView proRightIv;
    @BindView(R.id.flow_in_last_price_tv)
    TextView flow_in_last_price_tv;
    @BindView(R.id.flow_in_unit_tv)
    TextView flow_in_unit_tv;
    @BindView(R.id.flow_in_shelf_life_tv)
    TextView flow_in_shelf_life_tv;
    @BindView(R.id.flow_in_mfd_tv)
    TextView flow_in_mfd_tv;
    @BindView(R.id.flow_in_expired_tv)
    TextView flow_in_expired_tv;
    @BindView(R.id.flow_in_gift_qty_tv)
    TextView flow_in_gift_qty_tv;
    @BindView(R.id.flow_in_subtotal_tv)
    TextView flow_in_subtotal_tv;
    @BindView(R.id.flow_in_ctg_tv)
    TextView flow_in_ctg_tv;
    @BindView(R.id.flow_in_goods_number_tv)
    TextView flow_in_goods_number_tv;
    @BindView(R.id.mode_no_barcode_ib)
    ImageButton mode_no_barcode_ib;
    @BindView(R.id.mode_no_barcode_line)
    View mode_no_barcode_line;
    @BindView(R.id.mode_no_code_ib)
    ImageButton modeNoCodeIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.general_header_ll)
    LinearLayout general_header_ll;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.scan_mode_ib)
    ImageButton scanModeIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.scan_mode_rl)
    RelativeLayout scan_mode_rl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.scan_mode_tv)
    TextView scan_mode_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.quick_cash_fl)
    FrameLayout quick_cash_fl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.quick_cash_dv)
    View quick_cash_dv;
    /**
     * Quick-product view used when the settings choose the new layout. When the search screen it
     * opens returns a result, its loadCategories runs again.
     */
    private ZenveFenView dataLoader;
    /**
     * The RFID warning dialog now on screen, or null. Each of its callbacks and
     * dismissRfidWarnDialog null this field, so later RFID events and onInvisible can close the
     * dialog by reference.
     */
    private SimpleWarningDialogFragment warningDialog;
    private SideCustomerLoginFragment customerLoginFragment;
    private SideCustomerFullInfoFragment customerFullInfoFragment;
    /**
     * Sale-list adapter over sellingData.products. refreshSummary and the settings close listeners
     * replace it with a new one, switchMode creates it only when it is null, and resetInfoViews
     * does nothing while it is still null.
     */
    private SearchSaleAdapter pageAdapter;
    /**
     * Check-list adapter for mode 3, built by switchMode(3) and onStockLoaded over the shared
     * funProducts list. refreshSaleList(3) and resetSale call it without a null check, so they
     * expect mode 3 to have been entered first.
     */
    private SearchCheckListAdapter firstAdapter;
    /**
     * Pass products of the current customer, each marked usable or not. The attached-info reply
     * fills it directly when no uid needs checking; otherwise it stays an empty list until the
     * VALIDATE_CUSTOMER_PASS_PRODUCT reply appends to it. It is set to null when the customer has
     * no pass products or the session is cleared.
     */
    public List<CheckedPassProduct> checkedPassProducts;
    /**
     * One adapter over funProducts, shared by modes 4, 5 and 7. It is created the first time any
     * of these modes is entered and reused after that, so a mode switch does not lose its list
     * state.
     */
    private SaleProductAdapter2 catalogAdapter;
    private List<SdkProduct> sdkProducts;
    /**
     * Flow adapter for mode 9. It is created on first entry and replaced when the flow-in settings
     * screen closes, so the new column choices take effect.
     */
    private ProductFlowAdapter cartAdapterHolder;
    /**
     * Label-print adapter for mode 8. onActivityResult rebuilds it when a time filter is chosen,
     * and onPrintEvent refreshes it when print progress arrives.
     */
    private LabelPrintAdapter fourthAdapter;
    /**
     * Blinking animation of the network icon, created once and reused. onDeviceEvent sets its
     * duration to 1000 ms for state 5 and 500 ms for state 3, so the faster blink marks state 3.
     */
    private AlphaAnimation alphaAnimation;
    /**
     * Id of the last stock row received. The next page request starts from it, and a fresh fetch
     * resets it to 0. Example: a full page of 1000 rows ending at id 5021 makes the next request
     * ask from 5021.
     */
    private int lastStockId = 0;
    /**
     * Local stock table. It is recreated empty before each full fetch, filled page by page in
     * onHttpRespond, and then finished with updateProductStocks once the last page arrives.
     */
    ProductStockDao cacheManager = ProductStockDao.getInstance();
    Animation animation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);
    private int selectedIndex = -1;
    /**
     * Set to true by updateZoneLabel when the cashier holds the checked permission in mode 5 or 9.
     * updateTotals then prices work-list lines by buy price instead of sell price.
     */
    private boolean busy = false;
    /**
     * Holds the RFID reader configuration string last applied by refreshRfidMode. A current
     * configuration that differs from it makes refreshRfidMode create the reader again.
     */
    private String lastKeyword = "";
    /**
     * Device status last drawn on the network icon. It starts at 1, the state in which the icon is
     * hidden, and onDeviceEvent ignores any event whose freshly read status equals it.
     */
    private int netState = 1;
    // Forwards a payment code read by tapping to the checkout flow while this screen is shown
    private EvdeMexHelper.PayCallback paymentCodeListener = new EvdeMexHelper.PayCallback() {
        // resetSale and takeResult hand this listener to EvdeMexHelper.checkoutProducts, so a code
        // read by tapping while the cart is shown ends up here.
        @Override
        public void onSuccess2(String barcode) {
            // An empty code, or a fragment that is no longer active, is dropped without reopening
            // the cashier page.
            if (!TextUtils.isEmpty(barcode) && MainSearchFragment.this.isActive()) {
                // The code is queued on listRegularOptions, the same queue that scans wait in,
                // only when MainActivity's current fragment is this screen; the activity's delayed
                // task is then scheduled to drain the queue. The casts expect a MainActivity host.
                if (((MainActivity) MainSearchFragment.this.getActivity()).currentFragment instanceof MainSearchFragment) {
                    SdkLogger.getInstance().debug("\u4e3b\u754c\u9762\u78b0\u4e00\u4e0b\u83b7\u53d6\u4ed8\u6b3e\u7801\uff1a" + barcode);
                    SellingManager.listRegularOptions.offer(barcode);
                    ((MainActivity) MainSearchFragment.this.getActivity()).scheduleDelayedTask();
                    // Returning skips the cashier page re-shown below for a code that was
                    // forwarded.
                    return;
                }
                EvdeMexHelper.openCashier();
            }
        }

        // Read errors from the helper are ignored; nothing is shown or logged.
        @Override
        public void error(String str) {
        }
    };
    /**
     * Mode passed through newInstance(int), default 1. onCreateView switches to it after the saved
     * mode when it is not 1, and the mode_tv click leaves through the activity's back when it is
     * not 1.
     */
    private int pageIndex = 1;
    /**
     * Holds the same key text as modeExtraKey, which is the key newInstance and onCreateView use
     * for the mode argument.
     */
    public static String KEY_MODE = "mode";
    // A space typed into the empty keyword box starts checkout instead of being entered
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
            // Fires only when the inserted text is exactly one space and the box is empty. A space
            // typed into an empty box starts checkout and inserts nothing; a space typed after 12
            // gives 12 followed by a space; a pasted "a b" passes unchanged.
            if (source.toString().equals(" ") && MainSearchFragment.this.keywordEt.length() == 0) {
                ((MainActivity) MainSearchFragment.this.requireActivity()).checkout();
                source = "";
            }
            return source;
        }
    };
    private SyncProductSN productSN = null;
    public boolean processing = false;
    private long selectedUid = -1L;
    private AtomicInteger loadingCount = new AtomicInteger(0);
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private StringBuilder stringBuilder = new StringBuilder(32);
    /**
     * Set true when the history-ticket reply arrives or showCustomerPanel runs, and false when a
     * customer uid search starts. The customer, attached-info and validation replies refresh the
     * header only once it is true, so the header waits for the history ticket of the customer
     * being loaded.
     */
    private boolean hasHistoryTicket;

    /**
     * Clears the coupon chosen in appState.sellingData, then resets the coupon badge and icon. A
     * null screen, as passed for the sell screen, clears the data only.
     */
    private static void clearCoupon(MainSearchFragment search) {
        SellingData sell = RamStatic.appState.sellingData;
        sell.selectedCoupon = null;
        sell.couponCode = null;
        sell.couponDiscount = null;
        if (search == null) {
            return;
        }
        search.couponTv.setText("0");
        search.couponTv.setVisibility(View.GONE);
        search.couponIv.setSelected(false);
    }

    /**
     * The member gone from the sale, as the first screen takes it: this screen, or the sell
     * screen where it is the first (which has no coupon key).
     */
    static void dropCustomer(MainSearchFragment search) {
        // Both flags are set before splitNegativeQty and recalculate because takeResult reads
        // isRefundMode and isChanged in combined mode. The coupon and privilege card state is
        // dropped before recalculate, so the new totals no longer include them.
        RamStatic.sdkClientContext.isRefundMode = true;
        RamStatic.sdkClientContext.isChanged = true;
        RamStatic.sdkClientContext.splitNegativeQty();
        clearCoupon(search);
        PrivilegeCardKt.clearPrivilegeCardState();
        RamStatic.sdkClientContext.recalculate();
    }

    /**
     * Runs when the last stock page, and any product queries it needed, are done in mode 3 or 8.
     * The time it records is what the five-minute checks in switchMode and runAuthorizedAction
     * compare against.
     */
    private void onStockLoaded() {
        hideLoading();
        showToastRes(R.string.get_stock_ok);
        ProductStockFetcher.lastFetchTime = System.currentTimeMillis();
        int runMode = RamStatic.appState.mode;
        // Mode 3 rebuilds the check list over the stock now loaded and, unless this is a zero
        // check, asks the activity for the last check history with -999L. Mode 8 rebuilds the
        // label list. Other modes only hide loading and re-enable input.
        if (runMode == 3) {
            // A new check-list adapter is built over the shared pending list each time, replacing
            // the previous one.
            firstAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.appState.funProducts);
            setSaleAdapter(firstAdapter);
            if (!RamStatic.appState.zeroCheck) {
                ((MainActivity) getActivity()).checkLastCheckHistory(-999L);
            }
        } else if (runMode == 8) {
            fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.appState.funProducts);
            setSaleAdapter(fourthAdapter);
        }
        // Re-enables the keyword box that requestStockUpdate disabled when the fetch began, so
        // scans cannot run against a half-filled stock table.
        keywordEt.setEnabled(true);
    }

    private boolean addProductByTraceCode(String code) {
        // The whole scanned text is looked up as a product code. On a hit, one unit is added
        // through addProductToSale carrying that text as its single trace code. Otherwise the scan
        // prompt is shown, and false tells callers not to leave the scanner screen.
        SdkProduct p = ProductDao.getInstance().findFirstByCode(code);
        if (p != null) {
            SdkLogger.getInstance().debug(tag + "\u6eaf\u6e90\u7801\u67e5\u8be2\u5230 = " + p.getName());
            Product product = new Product(p, BigDecimal.ONE);
            List<String> l = new ArrayList<>();
            l.add(code);
            product.setTraceCodeList(l);
            addProductToSale(product);
            return true;
        }
        showToastRes(R.string.scan_barcode_please);
        return false;
    }

    private void onCustomerSelected(SdkCustomer customer) {
            // Fills the header with the labelled name, balance, points and a zero used-points
            // value. It then either refreshes only the totals for an appointment, or reprices the
            // whole sale for the customer.
            customerNameTv.setText(ResourceUtil.getStringRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.name) + ": " + customer.getName());

            // A long formatted balance drops the label so it fits. If formatDefault yields 1234.56
            // (seven characters), only the symbol and amount are shown; 12.50 goes into the
            // labelled balance text.
            if (AmountUtils.formatDefault(customer.getMoney()).length() > 6) {
                customerBalanceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(customer.getMoney()));
            } else {
                customerBalanceTv.setText(ResourceUtil.getFormattedString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.main_customer_balance, DeviceUtil.currencySymbol + AmountUtils.formatDefault(customer.getMoney())));
            }
            customerPointTv.setText(ResourceUtil.getFormattedString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.main_customer_point, AmountUtils.formatDefault(customer.getPoint())));
            customerUsePointTv.setText("使用积分: 0");

            // 预约结账时只刷新汇总
            if (RamStatic.sdkClientContext.hasAppointment) {
                refreshSummary();
                return;
            }

            // The cast expects MainActivity as the host.
            priceForCustomer((MainActivity) getActivity());
    }

    /**
     * The chosen member's discount into the sale, which is recalculated for her, as the first
     * screen takes her: this screen, or the sell screen where it is the first.
     */
    static void priceForCustomer(final MainActivity mainActivity) {
            // Marks a customer as chosen, sets the discount and reprices. The category discount
            // wins unless the customer has no category or its uid is 0. Example: with a personal
            // discount of 90 and category uid 5 discounted at 80, the customer gets 80; with
            // category uid 0 the customer gets 90. No customer gets AmountUtils.DEFAULT_DISCOUNT.
            RamStatic.sdkClientContext.sellingData.customerSelected = true;
            if (RamStatic.sdkClientContext.sellingData.customer != null) {
                SdkCustomerCategory sdkCustomerCategory = RamStatic.sdkClientContext.sellingData.customer.getSdkCustomerCategory();
                if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                    RamStatic.sdkClientContext.sellingData.customerDiscount = RamStatic.sdkClientContext.sellingData.customer.getDiscount();
                } else {
                    RamStatic.sdkClientContext.sellingData.customerDiscount = sdkCustomerCategory.getDiscount();
                }
            } else {
                RamStatic.sdkClientContext.sellingData.customerDiscount = AmountUtils.DEFAULT_DISCOUNT;
            }

            // checkExProduct(false) runs before the flags and recalculate, so whatever it changes
            // is part of the repriced sale.
            mainActivity.checkExProduct(false);

            // isRefundMode and isChanged are raised before splitNegativeQty and recalculate, as in
            // dropCustomer, for takeResult's combined-mode passes.
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();
            RamStatic.sdkClientContext.recalculate();
    }

    private void showBarcodeInfoViews() {
        // Resets the list header to its base columns before each mode block in switchMode adds or
        // relabels its own. The barcode and columns 1 to 5 are shown; columns 6 to 11 and the
        // setting key are hidden.
        setting_tv.setVisibility(View.GONE);
        barcodeTv.setVisibility(View.VISIBLE);
        info1Tv.setVisibility(View.VISIBLE);
        info2Tv.setVisibility(View.VISIBLE);
        info3Tv.setVisibility(View.VISIBLE);
        info5Tv.setVisibility(View.VISIBLE);
        info4Tv.setVisibility(View.VISIBLE);
        info6Tv.setVisibility(View.GONE);
        info7Tv.setVisibility(View.GONE);
        info8Tv.setVisibility(View.GONE);
        info9Tv.setVisibility(View.GONE);
        info10Tv.setVisibility(View.GONE);
        info11Tv.setVisibility(View.GONE);
    }

    private void updateZoneLabel() {
        // In modes 5 and 9 the amount label depends on the cashier permission checked here, and
        // holding that permission also sets busy, which switches updateTotals to buy prices. Other
        // modes leave the label as it was.
        if (RamStatic.sdkClientContext.mode == 9 || RamStatic.sdkClientContext.mode == 5) {
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                tvZone.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.flow_in_amount);
                busy = true;
            } else {
                tvZone.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.flow_sell_amount);
            }
        }
    }

    private void updateFlowInFieldVisibility() {
        // Each flow-in column follows its own AppSettings flag. switchMode(9) and the flow-in
        // settings close listener call this, so the header matches the adapter built right after.
        if (AppSettings.showFlowInGiftQty) {
            flow_in_gift_qty_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_gift_qty_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInGoodsNumber) {
            flow_in_goods_number_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_goods_number_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInSupplier) {
            flow_in_supplier_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_supplier_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInCategory) {
            flow_in_ctg_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_ctg_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInSubtotal) {
            flow_in_subtotal_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_subtotal_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInUnit) {
            flow_in_unit_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_unit_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInMfd) {
            flow_in_mfd_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_mfd_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInExpired) {
            flow_in_expired_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_expired_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInShelfLife) {
            flow_in_shelf_life_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_shelf_life_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInLastPrice) {
            flow_in_last_price_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_last_price_tv.setVisibility(View.GONE);
        }
    }

    public void showCustomer(SdkCustomer sdkCustomer) {
        // A header without labels, used on resume and after restoring a hang receipt. A null
        // equivalent shopping card amount is set to zero on the customer object itself, so later
        // readers of that customer see zero too. A null customer blanks every field.
        if (sdkCustomer != null) {
            Logger2.info("customer.EquivalentShoppingCardMone = " + sdkCustomer.getEquivalentShoppingCardMoney());
            if (sdkCustomer.getEquivalentShoppingCardMoney() == null) {
                sdkCustomer.setEquivalentShoppingCardMoney(BigDecimal.ZERO);
            }

            customerNameTv.setText(sdkCustomer.getName());

            customerBalanceTv.setText(AmountUtils.formatDefault(sdkCustomer.getMoney()));

            customerPointTv.setText(AmountUtils.formatDefault(sdkCustomer.getPoint()));

            customerUsePointTv.setText("");
        } else {
            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
        }
    }

    private void updateNoBarcodeModeVisibility(int sellingType) {
        // The no-code and no-barcode buttons and their divider appear only for the values 1, 2 and
        // 6 that switchMode passes in, and are hidden for the other modes.
        if (sellingType == 1 || sellingType == 2 || sellingType == 6) {
            modeNoCodeIb.setVisibility(View.VISIBLE);
            mode_no_barcode_line.setVisibility(View.VISIBLE);
            mode_no_barcode_ib.setVisibility(View.VISIBLE);
        } else {
            modeNoCodeIb.setVisibility(View.GONE);
            mode_no_barcode_line.setVisibility(View.GONE);
            mode_no_barcode_ib.setVisibility(View.GONE);
        }
    }

    private void resetInfoViews() {
        // Lets pageAdapter decide which header columns show, then shows the setting key. While
        // pageAdapter is null nothing changes, including the setting key.
        if (pageAdapter != null) {
            pageAdapter.applyHeaderVisibility(null, barcodeTv, info1Tv, info2Tv, info3Tv, info5Tv, info4Tv, info6Tv, info7Tv, info8Tv, info9Tv, info10Tv, info11Tv, trace_code_tv);
            setting_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RFID EPC 未识别时弹出警告；PayFragment 在顶部时不弹出。
     */
    private void showRfidEpcWarningDialog(long epcUid) {
        // PayFragment 在顶部时只关闭已有弹窗
        if (isPayFragmentShown()) {
            // While the pay screen is on top no warning is shown, and one that is already open is
            // closed.
            SdkLogger.getInstance().debug(tagPrefix, "skip rfid warn dialog, PayFragment on top");
            dismissRfidWarnDialog(tagPrefix + " showErrorRfidEpcWarningDialog");
            return;
        }

        // 查到商品时显示名称和条码，否则只显示数字
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(epcUid);
        // Without a product for the uid, the text names only the number.
        String text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized_simple, String.valueOf(epcUid));
        // A known product gets its name and barcode. A plain refund (mode 2 with useOriginalList
        // off) gets the refund wording; other modes and exchanges get the general wording.
        if (sdkProduct != null) {
            // 退货且未使用原单时用退货文案
            if (RamStatic.sdkClientContext.mode == 2
                    && !RamStatic.sdkClientContext.useOriginalList) {
                text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized_return, sdkProduct.getName(), sdkProduct.getBarcode());
            } else {
                text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized, sdkProduct.getName(), sdkProduct.getBarcode());
            }
        }

        // The dialog is kept in warningDialog so that RFID events, onInvisible and the dialog's
        // own callbacks can close it by reference.
        SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.newInstance(text);
        warningDialog = dialogFragment;
        dialogFragment.setSingleButtonMode(true);
        dialogFragment.setClosable(true);
        dialogFragment.show(this);
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                // PayFragment 在顶部时只关闭弹窗
                if (isPayFragmentShown()) {
                    SdkLogger.getInstance().debug(tagPrefix, "rfid warn dialog positive ignored, PayFragment on top");
                    dismissRfidWarnDialog(tagPrefix + " rfid warn dialog positive");
                    return;
                }
                // On the positive button the reference is cleared before the sale is reset;
                // resetSale then pauses reading with its stop flag.
                warningDialog = null;
                OperateLogger.logClearCashierList();
                resetSale(tagPrefix + " rfid warn dialog");
            }

            @Override
            public void onCancelled() {
                warningDialog = null;
            }

            @Override
            public void onConfirmed() {
                warningDialog = null;
            }
        });
    }

    private void refreshSummary() {
        // Redraws the sale totals. The subtotal is the sum of getOriginalAmount over the lines,
        // the payable amount comes from calcPayableAmount, and the benefit is the subtotal minus
        // sellingData.discountAmount, less any appointment prepayment. Example: lines of 100 and
        // 50 give a subtotal of 150; with a discountAmount of 120 the benefit is 30, and with a
        // prepayment of 10 it is 20.
        BigDecimal productTotalAmount = BigDecimal.ZERO;
        for (Product p : RamStatic.sdkClientContext.sellingData.products) {
            productTotalAmount = productTotalAmount.add(p.getOriginalAmount());
        }

        BigDecimal realAmount = RamStatic.sdkClientContext.calcPayableAmount();
        amountTv.setText(AmountUtils.formatDefault(realAmount));
        qtyTv.setText(AmountUtils.formatDefault(RamStatic.sdkClientContext.sellingData.totalQty));
        subtotalTv.setText(AmountUtils.formatDefault(productTotalAmount));
        BigDecimal tempDiscountAmount = productTotalAmount.subtract(RamStatic.sdkClientContext.sellingData.discountAmount);

        if (RamStatic.sdkClientContext.hasAppointment && RamStatic.sdkClientContext.sellingData.appointment != null && RamStatic.sdkClientContext.sellingData.appointment.getPrepayAount() != null) {
            tempDiscountAmount = tempDiscountAmount.subtract(RamStatic.sdkClientContext.sellingData.appointment.getPrepayAount());
        }

        discountTv.setText(AmountUtils.formatDefault(tempDiscountAmount));

        // A new adapter is built each time over sellingData.products instead of notifying the old
        // one.
        pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingData.products);
        setSaleAdapter(pageAdapter);
        resetInfoViews();

        // The clear/hang row is shown first, then narrowed. With lines, checkout is enabled and
        // the hang key shows only in mode 1 when isSinglePayMode is 0. With no lines, mode 2 hides
        // the whole row, mode 1 turns the key into get-hang, and other modes hide the key.
        clearHangLl.setVisibility(View.VISIBLE);
        if (RamStatic.sdkClientContext.sellingData.products.size() > 0) {
            checkoutLl.setEnabled(true);
            clearBtn.setVisibility(View.VISIBLE);
            // CartRefresher.refresh runs only when the setting asks for it and the cart has lines.
            if (AppSettings.needsRefresh) {
                CartRefresher.refresh();
            }

            if (RamStatic.sdkClientContext.mode == 1 &&
                    AppSettings.isSinglePayMode == 0) {
                hangDv.setVisibility(View.VISIBLE);
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang);
            } else {
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.GONE);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearBtn.setVisibility(View.GONE);
            hangDv.setVisibility(View.GONE);

            if (RamStatic.sdkClientContext.mode == 2) {
                clearHangLl.setVisibility(View.GONE);
            } else if (RamStatic.sdkClientContext.mode == 1) {
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.get_hang);
            } else {
                hangBtn.setVisibility(View.GONE);
            }
        }

        // Focus and selection are restored in a post, so they run after the list has taken the new
        // adapter, and only while the fragment is visible.
        if (isVisible()) {
            Logger2.info("MSF keywordEtRequestFocus");
            saleLs.post(new Runnable() {
                @Override
                public void run() {
                    restoreInputType();
                    restoreSaleSelection();
                }
            });
        }

        Product lastProduct = RamStatic.sdkClientContext.sellingData.lastSelectedProduct;
        if (lastProduct != null) {
            // Lights "s1" on the customer display and shows the last product's sell price. This
            // assumes lastProduct always carries an SdkProduct.
            DataCleaner.sendCommand("light", null, "s1");
            DataCleaner.sendCommand("num", AmountUtils.formatDefault(lastProduct.getSdkProduct().getSellPrice()), null);
        }
    }

    private void addProductToSale(Product product) {
        // Adds one built line after checks in this order. A stopped product in selling mode is
        // refused and pending lines are cleared. Enough stock adds the line at once. A
        // batch-tracked product short of stock is refused. A weighed product opens its detail with
        // quantity 1. Anything else tries to unpack a case, with a stock message if that fails.
        final SdkProduct sdkProduct = product.getSdkProduct();
        boolean isStopSelling = SellingManager.isSellingMode()
                && AppSettings.stopSellingEnabled
                && sdkProduct.getNewlyState() == 3;

        if (isStopSelling) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_has_stopped_selling, sdkProduct.getName()));
            SellingManager.clearPendingLines();
            return;
        }

        // Stock is checked against the minimum sell quantity, not the line's own quantity.
        // Example: a line built with 1 for a product whose minimum is 2 is checked for 2.
        if (RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, sdkProduct.getSellMiniQty())) {
            // 库存验证通过，直接加入
            ((MainActivity) getActivity()).prepareAddProduct(product, true);
            return;
        }

        // Batch products are treated separately only when stock checking is on and the product's
        // batch attribute is enabled.
        boolean isBatchProduct = AppSettings.checkStockEnabled
                && ProductCommonAttributeStore.getInstance().isEnableBatch(sdkProduct.getUid());

        if (isBatchProduct) {
            // 启用批次的商品库存不足时直接提示
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough);
            return;
        }

        // 称重商品，显示详情
        if (sdkProduct.isWeighting()) {
            new ProductDetailNavigator((BaseActivity) getActivity()).showProductDetailForTarget(
                    new Product(sdkProduct, BigDecimal.ONE), -1, 0);
            return;
        }

        // 库存不足，尝试拆包
        CaseProductUnpacker unpacker = new CaseProductUnpacker((BaseActivity) getActivity(),
                new CaseProductUnpacker.UnpackCallback() {
                    @Override
                    public void onUnpackReady(Product unpackedProduct) {
                        // The unpack result can arrive later, so the activity is checked before it
                        // is used.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).prepareAddProduct(unpackedProduct, true);
                        }
                    }
                });
        if (!unpacker.tryUnpack(product, sdkProduct.getSellMiniQty())) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough);
        }
    }

    private void updateTotals() {
        // Sums quantity and amount over funProducts using the price rule of the mode. Mode 9 uses
        // buy price times quantity while busy, else sell price times base-unit quantity. Mode 5
        // while busy uses the per-product price table times exchange quantity times quantity, or
        // buy price times quantity when there is no table. Mode 4 uses buy price times quantity.
        // Other modes use sell price times base-unit quantity.
        if (RamStatic.sdkClientContext.funProducts.size() > 0) {
            BigDecimal qtyTmp = BigDecimal.ZERO;
            BigDecimal tmp = BigDecimal.ZERO;
            for (Product product : RamStatic.sdkClientContext.funProducts) {
                qtyTmp = qtyTmp.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal amount;
                if (RamStatic.sdkClientContext.mode == 9) {
                    amount = busy
                            ? sdkProduct.getBuyPrice().multiply(product.getQty())
                            : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                } else if (RamStatic.sdkClientContext.mode == 5) {
                    if (busy) {
                        // 有按商品的进价表时按换算数量计算，否则按进价 × 数量
                        if (RamStatic.priceByProductUid != null) {
                            // Example for mode 5 with a price table: exchange quantity 12, table
                            // price 0.5 and quantity 3 give 12 × 0.5 × 3 = 18.
                            BigDecimal unitPrice = RamStatic.priceByProductUid.get(product.getSdkProduct().getUid());
                            amount = product.getExchangeQuantity().multiply(unitPrice).multiply(product.getQty());
                        } else {
                            amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                        }
                    } else {
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.sdkClientContext.mode == 4) {
                    amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                } else {
                    amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                }

                tmp = tmp.add(amount);
            }

            showTotals(qtyTmp, tmp);
        } else {
            // An empty list shows zeros instead of summing.
            showTotals(BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    private void clearSaleState() {
        // Called when the side panel returns to page 0. The login page is reset only while the
        // panel is visible; then the customer state and the chosen coupon, pass and tag are
        // cleared. Recalculation is left to the caller.
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            customerSideVp.setScrollable(false);
            loginFragment.resetSearch();
            loginFragment.onInputHidden();
        }

        RamStatic.sdkClientContext.clearCustomerState();
        RamStatic.sdkClientContext.sellingData.selectedCoupon = null;
        RamStatic.sdkClientContext.sellingData.selectedPass = null;
        RamStatic.sdkClientContext.sellingData.selectedTag = null;
    }

    private void resumeRfidRead() {
        // Resumes the reader when one is held and shows the RFID icon at full opacity; the 0.4
        // opacity set by pauseRfidRead marks it paused.
        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.resume();
        }

        ivRfidRead.setAlpha(1f);
    }

    private void pauseRfidRead(boolean isPauseVerify) {
        // The icon is dimmed even when no reader is held. isPauseVerify also stops reading, which
        // resetSale asks for; the other callers only pause.
        ivRfidRead.setAlpha(0.4f);

        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.pause();
            if (isPauseVerify) {
                RamStatic.passProductValidatorHolder.stopReading();
            }
        }
    }

    private void releaseRfidReader() {
        // Stops and pauses the current reader, then replaces it with a NoopEpcListener, so the
        // holder keeps a non-null object after release. With no holder nothing happens.
        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.stopReading();
            RamStatic.passProductValidatorHolder.pause();
            RamStatic.passProductValidatorHolder.getMode();
            RamStatic.passProductValidatorHolder = new NoopEpcListener();
        }
    }

    private void showTotals(BigDecimal totalQty, BigDecimal totalAmount) {
        // The quantity field shows the line count, the subtotal field the summed quantity and the
        // amount field the amount. Example: three lines of 2, 1 and 5 show 3 and 8. In mode 4 the
        // amount is masked as ** unless the cashier holds the checked permission.
        qtyTv.setText(RamStatic.sdkClientContext.funProducts.size() + "");
        subtotalTv.setText(AmountUtils.formatDefault(totalQty));

        if (RamStatic.hasCashierAuth(1487215197754462327L)
                || RamStatic.sdkClientContext.mode != 4) {
            discountTv.setText(AmountUtils.formatDefault(totalAmount));
        } else {
            discountTv.setText("**");
        }
    }

    private void dismissRfidWarnDialog(String reason) {
        // Uses dismissAllowingStateLoss because this can run from onPause after state is saved.
        // Any exception from the dismiss is swallowed, so the reference is still cleared and the
        // reason logged.
        if (warningDialog != null) {
            try {
                warningDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            warningDialog = null;
            SdkLogger.getInstance().debug(tagPrefix, "dismiss rfid warn dialog: " + reason);
        }
    }

    //入参
    public static String modeExtraKey = "mode";
    /**
     * Stores the mode under modeExtraKey; onCreateView reads it into pageIndex and switches to it
     * after the saved mode.
     */
    public static MainSearchFragment newInstance(int mode) {
        MainSearchFragment fragment = new MainSearchFragment();
        Bundle args = new Bundle();
        args.putInt(modeExtraKey, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * sn扫描相关
     */
    // 最近一次扫描匹配到的商品SN
    private SyncProductSN scannedProductSn = null;
    /**
     * Set by adjustCustomerSide: false in face mode, otherwise true when width divided by height
     * exceeds 1.59. Example: 1920×1080 gives 1.78 and 1280×800 gives 1.6, both true; 1024×768
     * gives 1.33, which is false.
     */
    public boolean isScanning = false;
    /**
     * In mode 3 holds the product count from ProductDao.countAll(false), shown as the denominator
     * of the checked/total counter. Example: 12 checked out of 340 shows 12/340.
     */
    private long lastScanTime = -1L;

    private AtomicInteger requestCount = new AtomicInteger(0);
    private AtomicInteger responseCount = new AtomicInteger(0);

    /**
     * Side login page, created by adjustCustomerSide when face mode turns on. Paths that run while
     * the side panel is visible, or while a side-layout or face-login setting is on, call it
     * without a null check.
     */
    private SideCustomerLoginFragment loginFragment;
    private SideCustomerFullInfoFragment fullInfoFragment;

    /**
     * Side-panel page last selected, updated by the page listener.
     */
    private int currentPage;

    private StringBuilder keywordBuffer = new StringBuilder(32);

    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    // 读写器配置变化或需要重连时重新初始化 RFID 读写器
    private void refreshRfidMode() {
        // Runs on each resume, and only for list layouts 0 and 2. Reader types 1 and 2 each
        // compare their own configuration string, and create the reader again when it has changed
        // or when RFID is available but the held reader is not connected. Any other type releases
        // the reader and hides the icon.
        int layoutMode = AppSettings.saleListLayoutMode;
        if (layoutMode == 2 || layoutMode == 0) {
            if (settings.AppSettings.getRfidReaderType() == 1) {
                // Since && binds tighter than ||, this reads as: a changed configuration, or
                // available RFID together with a disconnected reader.
                if (!TextUtils.equals(AppSettings.rfidReaderConfig, lastKeyword)
                        || RfidUtil.isAvailable() && !RamStatic.passProductValidatorHolder.isConnected()) {
                    // The configuration is stored before the reader is created, so with an
                    // unchanged string only the disconnected test can re-create it later.
                    lastKeyword = AppSettings.rfidReaderConfig;
                    initRfidReader();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else if (settings.AppSettings.getRfidReaderType() == 2) {
                if (!TextUtils.equals(AppSettings.rfidReaderConfig2, lastKeyword)
                        || RfidUtil.isAvailable() && !RamStatic.passProductValidatorHolder.isConnected()) {
                    lastKeyword = AppSettings.rfidReaderConfig2;
                    initRfidReader();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else {
                releaseRfidReader();
                ivRfidRead.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按配置的读写器类型重新创建 RFID 读写器并启动。
     */
    private void initRfidReader() {
        // The old reader is released before the new one is made, so two readers are not held at
        // once. The type picks RfidReaderManager, UsbRfidManager or NoopEpcListener, and getStatus
        // is then called on the new holder.
        releaseRfidReader();
        if (settings.AppSettings.getRfidReaderType() == 1) {
            RamStatic.passProductValidatorHolder = new RfidReaderManager();
        } else if (settings.AppSettings.getRfidReaderType() == 2) {
            RamStatic.passProductValidatorHolder = new UsbRfidManager();
        } else {
            RamStatic.passProductValidatorHolder = new NoopEpcListener();
        }
        RamStatic.passProductValidatorHolder.getStatus();
    }

    private void requestStockUpdate() {
        // Requests one stock page starting after lastStockId; onHttpRespond asks for the next page
        // for as long as pages come back full.
        keywordEt.setEnabled(false);
        String stockTag = tag + "update-stock";
        // The fetcher adds "update-stock" to the tag; the reply is taken under that tag. The
        // keyword input stays disabled until openStoreStock re-enables it.
        ProductStockFetcher.queryProductStocks(tag, lastStockId);
        // Registering the tag is what lets onHttpRespond accept the reply, since replies under
        // unregistered tags are dropped there.
        addHandlerTag(stockTag);
        Logger2.info("onHttpRespond 00 data = " + tag + "update-stock");
    }

    private void goToCustomerLogin() {
        // Moves the side panel to the customer info page, creating that page with the bottom-panel
        // height on first use. Half a second later it refreshes the info unless the login page can
        // go to detail, and only then allows swiping.
        Logger2.info("go2CustomerLogin 111");
        if (fullInfoFragment == null) {
            fullInfoFragment = SideCustomerFullInfoFragment.newInstance();
            fullInfoFragment.setPanelHeight(getDimenPx(R.dimen.main_search_bottom_ll_height));
        }

        customerSideVp.setCurrentItem(1, true);
        fullInfoFragment.setLoginVisible(loginFragment.canGoToDetail());
        customerSideVp.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果当前登录界面显示的话不能取消
                if (!loginFragment.canGoToDetail()) {
                    fullInfoFragment.refresh();
                }

                // The view is checked again because the delayed task can run after the view is
                // gone.
                if (customerSideVp != null) {
                    customerSideVp.setScrollable(true);
                }
            }
        }, 500);
    }

    /**
     * Opens the in-app QR scanner fragment with argument 0, unless face login holds the camera.
     * onActivityResult also calls this when a scan request with code 12358 comes back cancelled.
     */
    private void openQrScanner() {
        //设置面部识别登录的时候不能打开二维码扫描
        if (AppSettings.faceIdentify) {
            showToastRes(R.string.face_detect_lock_camera);
            return;
        }

        SearchQrCodeFragment fragment = SearchQrCodeFragment.newInstance(0);
        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    private void showCustomerPanel() {
        // Marks the history ticket as handled so pending customer replies refresh the header, and
        // puts the default customer in place of any pending one before opening the info page.
        hasHistoryTicket = true;
        RamStatic.sdkClientContext.sellingData.pendingCustomer = null;
        RamStatic.sdkClientContext.sellingData.customer = RamStatic.sdkClientContext.sellingData.defaultCustomer;

        goToCustomerLogin();
    }

    //打开库存查询页面
    private void openStoreStock() {
        // Finishing step of a stock fetch started in mode 1. It re-enables the keyword box,
        // records the fetch time for the five-minute reuse, and opens the store stock screen.
        hideLoading();
        keywordEt.setEnabled(true);
        showToastRes(R.string.get_stock_ok);
        ProductStockFetcher.lastFetchTime = System.currentTimeMillis();
        SearchStoreStockFragment fragment = SearchStoreStockFragment.newInstance();
        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    private boolean isPayFragmentShown() {
        // A detached fragment returns null from getActivity, which also fails this instanceof
        // test, so the result is false.
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }

        BaseActivity baseActivity = (BaseActivity) getActivity();

        return baseActivity.currentFragment instanceof PayFragment;
    }

    /**
     * 清空输入框并让其重新获得焦点。
     */
    private void resetKeywordInput() {
        // Runs each time the fragment is shown, so a new scan starts in an empty, focused box.
        keywordEt.setText("");
        keywordEt.requestFocus();
        keywordEt.setSelection(0);
        keywordEt.requestFocus();
        Logger2.info("keywordEtRequestFocus");
    }

    private void updateScanModeVisibility(int sellingMode) {
        // Does nothing once the fragment is inactive. The camera key is hidden when a flag
        // disables the camera or the mode is 0 or below.
        if (!isActive()) {
            return;
        }

        if (AppFlags.DISABLE_CAMERA || sellingMode <= 0) {
            scanModeIb.setVisibility(View.GONE);
        } else {
            scanModeIb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理一段扫码文本。
     * <p>
     * 输入框为空且待处理队列为空时直接填入并搜索；否则加入待处理队列。
     */
    private void handleScanInput(String scanText) {
        // Keeps scans in order. With an empty box and an empty queue, the text is searched now.
        // With an empty box but scans already queued, it joins the queue and the activity is told
        // to drain it. With text in the box, it only joins the queue. Example: scans A then B
        // while A is still being handled leave B queued until the drain.
        if (keywordEt.getText().toString().trim().isEmpty()) {
            if (SellingManager.listRegularOptions.size() == 0) {
                keywordEt.setText(scanText);
                searchByText(scanText);
            } else {
                SellingManager.listRegularOptions.offer(scanText);
                ((MainActivity) getActivity()).scheduleDelayedTask();
            }
        } else {
            SellingManager.listRegularOptions.offer(scanText);
        }
    }


    private void onInvisible() {
        // Called from onPause while the fragment is visible. The face detector is released when
        // face login is on, reading is paused without stopping, and any RFID warning is closed.
        if (AppSettings.faceIdentify) {
            loginFragment.releaseFaceDetector();
        }

        pauseRfidRead(false);

        dismissRfidWarnDialog(tag + " onInvisible");
    }

    /**
     * 显示扫码模式切换弹窗
     * 支持自动加一模式和手动输入模式的切换
     *
     * @param anchorView 弹窗定位的锚点视图
     */
    private void showScanModePopup(View anchorView) {
        // Without an anchor no popup is shown.
        if (anchorView == null) {
            return;
        }

        // 加载弹窗布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_scan_mode, null);
        // 获取自动加一和手动模式的选项布局
        LinearLayout autoAddLl = (LinearLayout) contentView.findViewById(R.id.auto_add_ll);
        LinearLayout manualLl = (LinearLayout) contentView.findViewById(R.id.manual_ll);

        // Mode 3 keeps its own scan setting, scanModeOfMode3, apart from the scanMode used by
        // other modes. The activated row marks the current value: 1 for auto add, anything else
        // for manual.
        if (RamStatic.sdkClientContext.mode == 3) {
            if (AppSettings.scanModeOfMode3 == 1) {
                autoAddLl.setActivated(true);
                manualLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualLl.setActivated(true);
            }


        } else {
            if (AppSettings.scanMode == 1) {
                autoAddLl.setActivated(true);
                manualLl.setActivated(false);
            } else {
                autoAddLl.setActivated(false);
                manualLl.setActivated(true);
            }
        }


        //点击切换模式
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Each choice is written both to the stored settings and to the in-memory
                // AppSettings field, so the running session sees it without a reload, and the mode
                // key shows the new icon and label.
                if (id == R.id.auto_add_ll) {
                    if (RamStatic.sdkClientContext.mode == 3) {
                        settings.AppSettings.setScanModeOfMode3(1);
                        AppSettings.scanModeOfMode3 = 1;
                    } else {
                        settings.AppSettings.setScanType(1);
                        AppSettings.scanMode = 1;
                    }


                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else if (id == R.id.manual_ll) {
                    if (RamStatic.sdkClientContext.mode == 3) {
                        settings.AppSettings.setScanModeOfMode3(0);
                        AppSettings.scanModeOfMode3 = 0;
                    } else {
                        settings.AppSettings.setScanType(0);
                        AppSettings.scanMode = 0;
                    }

                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                // 选择后关闭弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        };

        //点击事件
        autoAddLl.setOnClickListener(listener);
        manualLl.setOnClickListener(listener);

        // A transparent background with outside touch enabled lets a tap outside close the popup.
        popupWindow = new CustomPopupWindow(contentView, getDimenPx(R.dimen.pop_scan_mode_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    public void restoreInputType() {
        // Puts back the input type saved in currentMode after hideKeyboardInput set TYPE_NULL,
        // then focuses the box.
        keywordEt.setInputType(currentMode);
        keywordEt.requestFocus();
    }

    public void restoreSaleSelection() {
        // A position left in the activity's focusedPosition wins once and is then reset to -1, so
        // later refreshes fall back to the last group index from ProductSaleChain.
        if (!saleLs.isFocused()) {
            saleLs.requestFocusFromTouch();
        }

        if (requireActivity() instanceof MainActivity) {
            if (((MainActivity) requireActivity()).focusedPosition > -1) {
                saleLs.setSelection(((MainActivity) requireActivity()).focusedPosition);
                ((MainActivity) requireActivity()).focusedPosition = -1;
                return;
            }
        }

        saleLs.setSelection(ProductSaleChain.findLastGroupIndex());
    }


    //处理物理返回键
    @Override
    public boolean onBackPressed() {
        //返回键栈管理
        if (((MainActivity) getActivity()).dismissTopPopup()) {
            return true;
        }

        // Back is taken in this order: first a popup the activity dismisses, then the current
        // child's own handling, then this fragment's child back stack.
        if (currentChild != null) {
            //本地的子fragment栈
            if (currentChild.onBackPressed()) {
                return true;
            }
        }

        FragmentManager fm = this.getChildFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        Logger2.info("BaseActivity backStackEntryCount = " + backStackEntryCount);
        // With one entry or none, false lets the activity handle back, so the bottom entry stays.
        // Otherwise the top entry is popped at once and currentChild is re-read from content_ll.
        if (backStackEntryCount <= 1) {
            return false;
        }

        boolean popResult = fm.popBackStackImmediate();
        Logger2.info("BaseActivity popResult = " + popResult);

        currentChild = (BaseFragment) fm.findFragmentById(R.id.content_ll);
        Logger2.info("BaseActivity onBackPressed222 currentFragment = " + currentChild);

        return true;
    }

    //清空会员信息
    public void clearCustomerSession() {
        // Cancels the three customer requests still in flight by their tags, so late replies
        // cannot refill the session, then clears the customer fields of sellingData and resets the
        // login search.
        ManagerApp.getRequestQueue().cancelAll(tag + "searchCustomers");
        ManagerApp.getRequestQueue().cancelAll(tag + "customerAttachedInfo");
        ManagerApp.getRequestQueue().cancelAll(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");

        checkedPassProducts = null;

        RamStatic.sdkClientContext.sellingData.customer = null;
        RamStatic.sdkClientContext.sellingData.customerPoints = null;
        RamStatic.sdkClientContext.sellingData.customerUsage = null;
        RamStatic.sdkClientContext.sellingData.customerDiscounts = null;
        RamStatic.sdkClientContext.sellingData.customerCategories = null;
        RamStatic.sdkClientContext.sellingData.customerTags = null;
        RamStatic.sdkClientContext.sellingData.customerLevel = null;

        if (loginFragment != null) {
            loginFragment.resetSearch();
        }

    }


    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each show clears the keyword and focuses the box for the next scan.
        resetKeywordInput();
    }

    //查询
    public void searchFromKeywords() {
        // The box text goes through SellingManager.splitLinesToQueue, and the string it returns is
        // searched. The box is not cleared here, unlike searchByKeyword.
        String keyword = keywordEt.getText().toString();
        SdkLogger.getInstance().debug(tag + "searchKeywords:" + keyword);

        String search = SellingManager.splitLinesToQueue(keyword);
        searchByText(search);
    }

    /**
     * 根据输入内容或扫码内容搜索商品。
     * <p>
     * 唯一结果直接加入，多个结果交给页面选择；无结果时依次交给其它扫码处理。
     */
    public void searchByKeywordType(String keyword, int keywordType) {
        Logger2.info("searchKeywords keyword = " + keyword);
        // A blank keyword is ignored before anything is logged or looked up.
        if (StringUtil2.isEmpty(keyword)) {
            return;
        }
        SdkLogger.getInstance().debug(tag + "searchKeywords = " + keyword + ",type = " + keywordType);

        ProductDao productDao = ProductDao.getInstance();

        // The keyword is normalised and a null result replaced by an empty string, so the calls
        // below receive a non-null value.
        keyword = StringUtil2.normalize(keyword);
        keyword = StringUtil2.defaultIfNull(keyword, "");

        MainActivity mainActivity = (MainActivity) requireActivity();
        // The activity sees the whole string first, as a special scan. When it takes it, the box
        // is cleared and no product search runs.
        if (mainActivity.handleScanString(keyword)) {
            clearKeyword();
            return;
        }

        if (settings.AppSettings.isCheckoutMustFillTraceCode() && keyword.toLowerCase(Locale.ROOT).startsWith("http")) {
            addProductByTraceCode(keyword);
            return;
        }


        // At most 100 products are returned, filtered for the current mode.
        List<SdkProduct> sdkProducts = productDao.searchProducts(keyword, keywordType, 100, RamStatic.sdkClientContext.mode);


        //找不到匹配的码
        if (sdkProducts.size() == 0) {
            // With no product found, the keyword is tried in order as a product serial number
            // (digital appliance stores only), a pay code, an activity keyword search and a coupon
            // code. The first handler that takes it stops the rest. If none does, not found is
            // shown and the box cleared.
            if (IndustryUtils.isDigitalAppliance() && (scannedProductSn = ProductSnDao.getInstance().findValidSn(keyword)) != null) {
                // The serial's product is read by uid. readAndClose closes the cursor when a row
                // is read; an empty cursor is closed here before falling through to the other
                // handlers.
                Cursor cursor = productDao.queryCategoryProductCursor(scannedProductSn.getProductUid() + "", 9, -999L, RamStatic.sdkClientContext.mode);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        SdkProduct sdkProduct = productDao.readAndClose(cursor, true);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);
                        product.setEnableSn(1);
                        product.setProductSn(scannedProductSn.getSn());
                        addProductToSale(product);
                        return;
                    } else {
                        cursor.close();
                    }
                }
            }

            if (mainActivity.handlePayCode(keyword)) {
                return;
            }

            if (mainActivity.searchProductByKeyword(keyword)) {
                clearKeyword();
                return;
            }

            if (ScanningCodeCouponHelper.handleScanString(mainActivity, keyword)) {
                return;
            }

            if (AppSettings.saleListLayoutMode == 0 && AppSettings.useSelfCashierLoginLb) {
                mainActivity.showProductNotFound(keyword);
                clearKeyword();
                return;
            }

            mainActivity.showProductNotFound(keyword);
            clearKeyword();
            return;
        } else if (sdkProducts.size() == 1) {
            SdkProduct sdkProduct = sdkProducts.get(0);
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            addProductToSale(product);
        } else {
            mainActivity.showBarcodeProducts(keyword, sdkProducts);
        }
    }

    public void setSaleAdapter(BaseAdapter adapter) {
        // Drops the old reference, sets the new adapter on the list and keeps it.
        if (this.adapter != null) {
            this.adapter = null;
        }
        saleLs.setAdapter(adapter);
        this.adapter = adapter;
    }

    //初始化快捷品项
    void initQuickProductView() {
        // One callback serves whichever quick-product layout the settings pick. The chosen view is
        // placed alone in quick_cash_fl and initialised, and hideZenveFenPanel removes it again.
        QuickProductInterface quickProductInterface = new QuickProductInterface() {
            @Override
            public void onProductsSubmitted(List<? extends SdkProduct> sdkCategories) {
                // The fast-click guard is keyed by quickProductInterface, so it throttles this
                // action separately from other clicks.
                if (ClickGuard.isFastClick("quickProductInterface")) {
                    return;
                }


                // The new layout opens the search fragment and reloads categories when it returns
                // a result. The old layout starts the search from this fragment with the submitted
                // categories.
                if (settings.AppSettings.isNewZenveFen()) {
                    //直接切换到快捷品项搜索
                    BaseFragment newF = ZenveFenSearchFragmentNew.Companion.newInstance();
                    ((MainActivity) MainSearchFragment.this.getActivity()).addFragment(newF);
                    newF.setResultListener((requestCode, data) -> dataLoader.loadCategories());
                } else {
                    //切换到快捷品项界面
                    ActivityLauncher.startZenveFenSearchFromFragment(MainSearchFragment.this, sdkCategories);
                }

            }

            //点击快捷品项按钮
            @Override
            public void onProductClicked(SdkProduct sdkProduct) {
                // A tapped product goes to the activity with its minimum sell quantity and false
                // for the flag.
                Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
                ((MainActivity) MainSearchFragment.this.getActivity()).addProduct(product, false);
            }

            //获取layout背景色
            @Override
            public int getBackgroundColor() {
                return ResourceUtil.getColorCompat(R.color.transparent);
            }

            @Override
            public void close() {
                MainSearchFragment.this.hideZenveFenPanel();
            }

            // Quick products are laid out in two columns.
            @Override
            public int getSpanCount() {
                return 2;
            }
        };

        if (settings.AppSettings.isNewZenveFen()) {
            this.dataLoader = new ZenveFenView(getActivity());
            dataLoader.setQuickProductInterface(quickProductInterface);
            this.quick_cash_fl.removeAllViews();
            this.quick_cash_fl.addView(dataLoader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dataLoader.init();
        } else {
            this.quickProductLayout = new QuickProductRl(getActivity());
            this.quickProductLayout.setQuickProductInterface(quickProductInterface);
            this.quick_cash_fl.removeAllViews();
            this.quick_cash_fl.addView(quickProductLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            this.quickProductLayout.initViews();
        }
    }


    /**
     * 重复牌号弹窗
     */
    public void showSameTableDialog(String productSkuCode, String guiderCode) {
        // The dialog shows only for repeat modes 0 and 1; other values show nothing.
        int sameMarkListenMode = AppSettings.markNoRepeatMode;
        if (sameMarkListenMode == 0 || sameMarkListenMode == 1) {
            BaseDialogFragment markNoSameDialogFragment = MarkNoSameDialogFragment.newInstance(getString(R.string.markno_repeat, productSkuCode));
            markNoSameDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onResult(Intent intent) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    // The guider code is stored first. A pending guider is then added to the
                    // guider list of each line, creating the list where it is missing, and cleared
                    // so it is not added a second time.
                    RamStatic.sdkClientContext.sellingData.guiderCode = guiderCode;

                    if (RamStatic.sdkClientContext.sellingData.guider != null) {
                        for (Product product : RamStatic.sdkClientContext.sellingData.products) {
                            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
                            if (sdkGuiders == null) {
                                sdkGuiders = new ArrayList<>();
                                product.setSdkGuiders(sdkGuiders);
                            }
                            sdkGuiders.add(RamStatic.sdkClientContext.sellingData.guider);
                        }

                        RamStatic.sdkClientContext.sellingData.guider = null;
                    }

                    // Mode 0 hangs the current sale as a self order under the held hang receipt,
                    // logs its mark number and resets the sale. Mode 1 only clears the hang
                    // receipt manager.
                    if (AppSettings.markNoRepeatMode == 0) {
                        HangReceiptManager.hangReceiptForSelfOrder(RamStatic.sdkClientContext.hangReceipt, RamStatic.sdkClientContext.sellingData, true);
                        OperateLogger.logNotice(RamStatic.sdkClientContext.hangReceipt.getMarkNO());

                        MainSearchFragment.this.resetSale(MainSearchFragment.this.tag + " showSameTableNo");
                    } else {
                        HangReceiptManager.clear();
                    }
                }

                @Override
                public void onConfirmed() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    // The confirm path leaves through back first, then sets
                    // MainActivity.EMPTY_TEXT to the guider code before the activity call that
                    // follows.
                    MainSearchFragment.this.onBackPressed();
                    MainActivity.EMPTY_TEXT = guiderCode;
                    ((MainActivity) getActivity()).vallaDorWithMark();
                }
            });

            markNoSameDialogFragment.showInFragment(MainSearchFragment.this);
        }
    }
    /**
     * Buffer cleared by clearKeyword together with the box.
     */
    private StringBuilder sb = new StringBuilder(32);
    /**
     * Position passed to the last switchFragment call. It starts at -1, so the first call to 0 or
     * 1 shows the menu items.
     */
    private int currentFragmentPosition = -1;

    public void adjustCustomerSide() {
        // Face mode is worked out again from the screen size on each call. Turning it on builds
        // the two side pages, narrows checkout and hides the coupon row, unless the panel is
        // already visible. Turning it off sets the wide-screen flag and tears the panel down,
        // unless it is already gone.
        Point point = ClickGuard.getScreenSize(getActivity());
        AppSettings.faceModeOn = AppSettings.updateFaceMode(point);
        if (AppSettings.faceModeOn) {
            isScanning = false;

            // An already visible panel was built by an earlier call, so it returns without
            // rebuilding the pages.
            if (customerSideVp.getVisibility() == View.VISIBLE) {
                return;
            }

            customerCouponLl.setVisibility(View.GONE);

            ViewGroup.LayoutParams llParams = checkoutLl.getLayoutParams();
            llParams.width = getDimenPx(R.dimen.search_mode_checkout_width_mini);
            checkoutLl.setLayoutParams(llParams);

            if (loginFragment == null) {
                loginFragment = SideCustomerLoginFragment.newInstance();
            }

            if (fullInfoFragment == null) {
                fullInfoFragment = SideCustomerFullInfoFragment.newInstance();
                fullInfoFragment.setPanelHeight(getDimenPx(R.dimen.main_search_bottom_ll_height));
            }

            // A new page list and page adapter are created each time the panel is built, with
            // swiping locked until goToCustomerLogin unlocks it.
            fragments = new ArrayList<>(2);
            fragments.add(loginFragment);
            fragments.add(fullInfoFragment);
            customerSideVp.setAdapter(new AppFragmentPageAdapter(getChildFragmentManager(), fragments));
            customerSideVp.setScrollable(false);
            customerSideVp.setVisibility(View.VISIBLE);
        } else {
            if (loginFragment != null) {
                loginFragment.resetSearch();
            }

            // 屏幕宽高比大于 1.59 时为宽屏
            isScanning = point.x * 1f / point.y > 1.59f;
            // A panel that is already gone has nothing to tear down, so only the wide-screen flag
            // changes.
            if (customerSideVp.getVisibility() == View.GONE) {
                return;
            }

            // The adapter is removed before the page list is cleared and set to null.
            customerSideVp.setAdapter(null);
            fragments.clear();
            fragments = null;
            customerSideVp.setVisibility(View.GONE);
            customerCouponLl.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams llParams = checkoutLl.getLayoutParams();
            llParams.width = getDimenPx(R.dimen.search_mode_checkout_width);
            checkoutLl.setLayoutParams(llParams);
        }
    }

    public void refreshSaleList(int mode) {
        // Redraws the list for the mode after a change. Clear and checkout depend on whether hang
        // receipts exist; the mode then decides which adapter is notified and what the totals
        // show. Example for modes 4, 5, 7 and 9: four lines summing to 10 fill the subtotal text
        // with 4 and 10.
        refreshBarMenu();

        clearBtn.setText(R.string.clear);
        hangDv.setVisibility(View.GONE);
        hangBtn.setVisibility(View.GONE);

        if (RamStatic.appState.hangReceiptList.size() > 0) {
            clearHangLl.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            checkoutLl.setEnabled(true);
        } else {
            clearHangLl.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);
            checkoutLl.setEnabled(false);
        }

        // Mode 3 expects firstAdapter, mode 9 cartAdapterHolder, and modes 4, 5 and 7
        // catalogAdapter to exist; only the mode 8 adapter is null-checked.
        if (mode == 3) {
            firstAdapter.notifyDataSetChanged();
            refreshCartTotals();
        } else if (mode == 7) {
            catalogAdapter.notifyDataSetChanged();
            amountTv.setText(getString(R.string.subtotal_info, RamStatic.appState.funProducts.size(), "" + RamStatic.appState.sumFunQty()));
        } else if (mode == 5 || mode == 4 || mode == 9) {
            if (mode == 9) {
                cartAdapterHolder.notifyDataSetChanged();
            } else {
                catalogAdapter.notifyDataSetChanged();
            }

            amountTv.setText(getString(R.string.subtotal_info, RamStatic.appState.funProducts.size(), "" + RamStatic.appState.sumFunQty()));
            updateTotals();
        } else if (mode == 8) {
            clearBtn.setVisibility(View.GONE);
            if (fourthAdapter != null) fourthAdapter.notifyDataSetChanged();
        }
        // The list scrolls to its last row, and the activity then processes its pending queue, so
        // queued scans continue after each refresh.
        saleLs.setSelection(saleLs.getCount() - 1);
        ((MainActivity) getActivity()).processPendingQueue();
    }

    public void refreshBarMenu() {
        // Bar item 13 shows only in mode 1 with scan confirmation on.
        if (AppSettings.needsScanConfirm && RamStatic.appState.mode == 1) {
            barMenuAdapter.showMenu(13);
        } else {
            barMenuAdapter.hideMenu(13);
        }
    }

    /**
     * Keys are passed to the login page only while the side panel is visible on that page, and its
     * answer is returned; otherwise 0 is returned and the key is left to the caller.
     */
    public int dispatchKeyToCustomerLogin(char c) {
        // 顾客侧栏显示登录页时，按键交给登录页处理
        if (customerSideVp.getVisibility() == View.VISIBLE && customerSideVp.getCurrentItem() == 0) {
            return loginFragment.handleKeyInput(c);
        }

        return 0;
    }

    public void switchFragment(int posi) {
        // Checkout is disabled on each switch. Menu items 1 and 202 and the coupon row appear when
        // moving to 0 or 1 from another position, and disappear when moving to a position other
        // than 0 or 1 from anything but 3 or 4. Example: 2 to 0 shows them, 0 to 1 only relabels
        // checkout, 4 to 3 changes nothing.
        Logger2.info("reloadCategoryProduct currentFragment = " + currentChild);
        checkoutLl.setEnabled(false);

        if (posi == 0 || posi == 1) {
            if (this.currentFragmentPosition != 0 && this.currentFragmentPosition != 1) {
                barMenuAdapter.showMenu(1);
                if (!AppSettings.faceModeOn) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                barMenuAdapter.showMenu(202);
            }

            if (posi == 0) {
                checkoutActionTv.setText(R.string.pay);
            } else {
                checkoutActionTv.setText(R.string.checkout);
            }
        } else {
            if (this.currentFragmentPosition != 4 && this.currentFragmentPosition != 3) {
                barMenuAdapter.hideMenu(1);
                if (!AppSettings.faceModeOn) {
                    customerCouponLl.setVisibility(View.GONE);
                }

                barMenuAdapter.hideMenu(202);
                checkoutActionTv.setText(R.string.checkout);
            }
        }

        // The new position is stored before the quick panel is hidden and the side panel adjusted.
        this.currentFragmentPosition = posi;

        hideZenveFenPanel();

        adjustCustomerSide();
    }

    public void hideKeyboardInput() {
        // Sets TYPE_NULL and clears focus; restoreInputType undoes both.
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.clearFocus();
    }

    public void resetSale(String pmsg) {
        // Clears the sale and redraws for the mode. Header fields are blanked first; in face mode
        // for retail with auto clear, a hidden side panel is shown again.
        customerNameTv.setText("");
        customerBalanceTv.setText("");
        customerPointTv.setText("");
        customerUsePointTv.setText("");
        couponTv.setText("");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);
        loginTv.setVisibility(View.VISIBLE);

        if (AppSettings.faceModeOn && IndustryUtils.isRetailIndustry()) {
            if (RamStatic.appState.autoClear && customerSideVp.getVisibility() == View.GONE) {
                customerSideVp.setVisibility(View.VISIBLE);
            }
        }

        promotionRecommendTv.setVisibility(View.INVISIBLE);

        // The sale is cleared first; an empty basket only re-pops the tap-pay cashier page.
        RamStatic.appState.resetSelling(true, pmsg);

        // The empty product list and the new amount go to EvdeMexHelper with the tap-pay listener.
        // This comes after resetSelling, so the amount is that of the cleared sale.
        EvdeMexHelper.checkoutProducts(null, RamStatic.appState.sellingData.amount, paymentCodeListener);

        // The mode is read after the reset, so a reset that changes the mode is respected.
        int posi = RamStatic.appState.mode;
        if (SellingManager.isSellingMode()) {
            refreshSummary();

            // Modes 6 and 13 are left for mode 1 after a reset.
            if (posi == 6 || posi == 13) {
                switchMode(1);
            }
        } else {
            // Work modes disable checkout and notify their adapter. Modes 4, 5 and 9 also redraw
            // totals, and mode 9 resets the label-print key.
            checkoutLl.setEnabled(false);
            clearHangLl.setVisibility(View.GONE);

            if (posi == 3) {
                firstAdapter.notifyDataSetChanged();
                refreshCartTotals();
            } else if (posi == 7) {
                catalogAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            } else if (posi == 5 || posi == 4) {
                catalogAdapter.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateTotals();
            } else if (posi == 9) {
                cartAdapterHolder.notifyDataSetChanged();
                amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
                updateTotals();
                print_label_iv.setActivated(false);
                labelPrintTv.setText(R.string.label_print_name);
            }
        }

        if (clearBtn.getVisibility() == View.VISIBLE) {
            clearBtn.setVisibility(View.GONE);
        }
        // An open side panel is moved back to its login page.
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            goSideBack();
        }
        // The AI study log list is emptied and reading paused with stop, so tags read for the old
        // sale are not added to the new one.
        AiStudyLogDao.getAll().clear();
        pauseRfidRead(true);
    }

    public void clearKeyword() {
        // Empties the key buffer and the box together.
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        keywordEt.setText("");
    }

    /**
     * Worker started each time mode 2 is entered. It receives RFID events with a negative uid, and
     * is stopped when another mode is entered and when the view is destroyed.
     */
    private EpcQueryWorker pendingSearch;
    /**
     * Pass products matched from the last attached-info reply; the validation reply walks this
     * list to build checkedPassProducts.
     */
    private List<PassProduct> passProductList;


    /**
     * 切换模式
     *
     * @param mode 目标模式
     */
    public void switchMode(int mode) {
        // Changes the screen to another mode. The blocks before the new-mode blocks read
        // AppState.mode while it still holds the old mode, to undo what the old mode showed. Each
        // new-mode block then sets its views and adapter, and the last line stores the new mode.
        Logger2.info("switchMode currentMode = " + RamStatic.AppState.mode);
        Logger2.info("switchMode mode = " + mode);
        // Asking for the current mode does nothing, so a repeated call does not redraw the
        // headers.
        if (RamStatic.AppState.mode == mode) {
            return;
        }

        ((MainActivity) getActivity()).clearBarcodeBuffer();
        // The switch is refused while the sale or the work list has lines. Example: leaving mode 9
        // with two lines shows finish_progress_first and stays in mode 9.
        if (RamStatic.AppState.sellingData.products.size() > 0 || RamStatic.AppState.funProducts.size() > 0) {
            showToastRes(R.string.finish_progress_first);
            return;
        }

        // The refund EPC worker is stopped whenever a switch goes ahead, whatever the target mode.
        if (pendingSearch != null) {
            pendingSearch.setStopped(true);
        }

        // 显示模式栏
        if (RamStatic.AppState.mode == 1 && titleRl.getVisibility() == View.VISIBLE) {
            // Leaving mode 1 swaps the title bar for the mode bar; entering mode 1 swaps them
            // back.
            titleRl.setVisibility(View.GONE);
            modeLl.setVisibility(View.VISIBLE);
        }

        // 离开出库、要货模式时清空缓存
        if (RamStatic.AppState.mode == 4 || RamStatic.AppState.mode == 5) {
            // Setting the table to null here makes entering mode 5 build a fresh one.
            RamStatic.priceByProductUid = null;
        }

        // Leaving mode 9 restores the general header and clears the supplier list and the chosen
        // supplier.
        if (RamStatic.AppState.mode == 9) {
            flow_in_header_ll.setVisibility(View.GONE);
            general_header_ll.setVisibility(View.VISIBLE);
            RamStatic.supplierArray = null;//供应商列表
            RamStatic.supplier = null;//进货选择供应商
        }

        // 底部还原
        if (RamStatic.AppState.mode == 3 && !RamStatic.AppState.zeroCheck) {
            // Leaving a mode 3 check that is not a zero check shows the discount row again.
            bottomDiscountDv.setVisibility(View.VISIBLE);
            bottomDiscountLl.setVisibility(View.VISIBLE);
        }

        // Headers go back to the base columns before the new mode relabels them.
        showBarcodeInfoViews();

        // 进入盘点
        if (mode == 3) {
            Logger2.info("MODE_CHECK");
            // The catalogue count gives the denominator of the checked/total counter.
            lastScanTime = ProductDao.getInstance().countAll(false);

            // A zero check hides the cart totals. A normal check shows the scan mode key, the
            // correct-stock key when correctStockType is 0, and the cart with check-specific
            // labels.
            if (RamStatic.AppState.zeroCheck) {
                modeTv.setText(R.string.menu_product_check_zero);

                cartRl.setVisibility(View.GONE);
            } else {
                modeTv.setText(R.string.menu_product_check);

                scan_mode_rl.setVisibility(View.VISIBLE);
                if (AppSettings.correctStockType == 0) {
                    correctStockBtn.setVisibility(View.VISIBLE);
                }
                setting_tv.setVisibility(View.VISIBLE);

                // The mode key here follows checkScanMode.
                if (AppSettings.checkScanMode == 1) {
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else {
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                cartRl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.no_check_qty);
                tvJian.setText(R.string.checked_qty);
                tvZone.setText(R.string.diff_qty);
            }

            info1Tv.setText("");
            info2Tv.setText(R.string.stock_original);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.stock_change);

            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText("0/" + lastScanTime);

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            // The mode is set to 3 before the stock fetch below, because onHttpRespond handles
            // update-stock as a stocktaking page only while the mode is 3.
            RamStatic.AppState.mode = 3;
            ProductCheckDao.getInstance().createTable();

            // 距上次加载超过5分钟则刷新
            if (System.currentTimeMillis() - ProductStockFetcher.lastFetchTime > 5 * 60 * 1000) {
                // 5 × 60 × 1000 = 300000 ms. An older fetch recreates the stock table and starts
                // paging from id 0. A list adapter is set now, and onStockLoaded builds a new one
                // once the data is in.
                showLoading();
                ProductStockFetcher.reset();
                cacheManager.recreateTable();
                lastStockId = 0;
                requestStockUpdate();
                firstAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.AppState.funProducts);
                setSaleAdapter(firstAdapter);
            } else {
                // A recent fetch is reused and the list is built at once.
                firstAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.AppState.funProducts);
                setSaleAdapter(firstAdapter);
                if (!RamStatic.AppState.zeroCheck) {
                    // 查找上一次盘点任务
                    ((MainActivity) (getActivity())).checkLastCheckHistory(-999L);
                }
            }
        }

        // 直接要货
        if (mode == 5) {
            modeTv.setText(R.string.menu_product_request);

            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);

            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 5;
            // Each entry gets a new ticket uid, so lines from an earlier request are not filed
            // under it.
            RamStatic.AppState.ticketUid = AmountUtils.generateLongId();
            // The price table is created once in mode 5 and kept; leaving mode 4 or 5 sets it to
            // null.
            if (RamStatic.priceByProductUid == null) {
                RamStatic.priceByProductUid = new LongSparseArray<>(256);
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            // Sets the amount label, and busy, according to the cashier permission.
            updateZoneLabel();

            // catalogAdapter is made once and shared with modes 4 and 7.
            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.funProducts);
            }

            setSaleAdapter(catalogAdapter);
        }

        // 出库
        if (mode == 4) {
            modeTv.setText(R.string.menu_product_flow_out);

            info1Tv.setText(R.string.flow_out_price);
            info2Tv.setText(R.string.stock);
            info3Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            // Digital appliance stores get an extra column in the outbound list.
            if (IndustryUtils.isDigitalAppliance()) {
                info6Tv.setVisibility(View.VISIBLE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);


            RamStatic.AppState.mode = 4;
            RamStatic.AppState.ticketUid = AmountUtils.generateLongId();

            // Outbound settings are loaded before StockPriceConfig is read. On each entry the
            // price table is created or set to null according to that setting.
            AppSettings.loadFlowOutConfig();
            if (StockPriceConfig.isEnabled()) {
                RamStatic.priceByProductUid = new LongSparseArray<>(256);
            } else {
                RamStatic.priceByProductUid = null;
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            tvZone.setText(R.string.pin_print_all_amount);


            // Outbound hides checkout and shows the next-step, label-print and scan-mode keys.
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);
            scan_mode_rl.setVisibility(View.VISIBLE);

            // The list is empty here after the check at the start, so the totals show zeros.
            updateTotals();

            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.funProducts);
            }

            setSaleAdapter(catalogAdapter);
        }

        // 到货
        if (mode == 9) {
            modeTv.setText(R.string.menu_product_flow_in);

            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);

            // Inbound sets its mode and a new ticket uid before the views.
            RamStatic.AppState.mode = 9;
            RamStatic.AppState.ticketUid = AmountUtils.generateLongId();

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            // Sets the amount label, and busy, according to the cashier permission, as mode 5
            // does.
            updateZoneLabel();

            checkoutLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);
            scan_mode_rl.setVisibility(View.VISIBLE);

            clearHangLl.setVisibility(View.GONE);
            setting_tv.setVisibility(View.VISIBLE);

            flow_in_header_ll.setVisibility(View.VISIBLE);
            general_header_ll.setVisibility(View.GONE);

            updateTotals();

            // 把暂存的进货商品加入当前列表
            if (RamStatic.products.size() > 0) {
                // Staged products join the list after the emptiness check at the start, so mode 9
                // can open with lines. The staging list is emptied so they are not added a second
                // time.
                RamStatic.AppState.funProducts.addAll(RamStatic.products);
                RamStatic.products.clear();
            }

            // Column visibility is set before the adapter so the header matches the rows.
            updateFlowInFieldVisibility();

            // The flow adapter is created on first entry only; the flow-in settings close listener
            // replaces it later.
            if (cartAdapterHolder == null) {
                cartAdapterHolder = new ProductFlowAdapter(getActivity(), RamStatic.AppState.funProducts);
            }

            setSaleAdapter(cartAdapterHolder);
        }

        // 标签打印
        if (mode == 8) {
            modeTv.setText(R.string.menu_label_print);

            info1Tv.setText("");
            info1Tv.setText("");
            info2Tv.setText("");
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText("");
            barcodeTv.setVisibility(View.GONE);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            timeFilterLl.setVisibility(View.VISIBLE);
            cartRl.setVisibility(View.GONE);
            mainSearchBottomLl.setVisibility(View.GONE);

            // Mode 8 is set before the fetch below, since its reply is handled as a label page
            // only while the mode is 8.
            RamStatic.AppState.mode = 8;

            // 距上次加载超过5分钟则刷新
            if (System.currentTimeMillis() - ProductStockFetcher.lastFetchTime > 5 * 60 * 1000) {
                // As in mode 3, a fetch older than five minutes recreates the stock table and
                // pages again from id 0.
                showLoading();
                ProductStockFetcher.reset();
                cacheManager.recreateTable();
                lastStockId = 0;
                requestStockUpdate();
            }

            if (fourthAdapter == null) {
                fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.AppState.funProducts);
            }

            setSaleAdapter(fourthAdapter);
        }
        // 报损
        discard_history_tv.setVisibility(View.GONE);
        // The history key is hidden for every mode and shown again only for mode 7, with a
        // listener that opens the discard history activity.
        if (mode == 7) {
            modeTv.setText(R.string.menu_discard);

            info1Tv.setText("");
            info2Tv.setText(R.string.discard_reason);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);

            // 商品报损页的历史记录
            discard_history_tv.setVisibility(View.VISIBLE);
            // The listener is set again on each entry to mode 7, replacing the one before.
            discard_history_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), DiscardHistoryActivity.class));

                }
            });


            // The extra discard column follows its setting.
            if (AppSettings.showDiscardExtraColumn) {
                info7Tv.setVisibility(View.VISIBLE);
            } else {
                info7Tv.setVisibility(View.GONE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText("");
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            timeFilterLl.setVisibility(View.GONE);
            cartRl.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 7;
            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.funProducts);
            }

            setSaleAdapter(catalogAdapter);
        }
        // 销售
        if (mode == 1) {
            // switchMode hides the title bar when leaving mode 1, so this restores the sale layout
            // when coming back, and skips it when the bar is already shown.
            if (titleRl.getVisibility() == View.GONE) {
                modeLl.setVisibility(View.GONE);
                titleRl.setVisibility(View.VISIBLE);

                barcodeTv.setVisibility(View.VISIBLE);
                checkoutLl.setVisibility(View.VISIBLE);
                clearHangLl.setVisibility(View.VISIBLE);
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.VISIBLE);
                checkoutLl.setEnabled(false);
                if (!AppSettings.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                timeFilterLl.setVisibility(View.GONE);
                cartRl.setVisibility(View.VISIBLE);
                mainSearchBottomLl.setVisibility(View.VISIBLE);

                tvKuan.setText(R.string.main_cnt);
                tvJian.setText(R.string.amount);
                tvZone.setText(R.string.benefit_str);

                nextStepTv.setVisibility(View.GONE);
                labelPrintLl.setVisibility(View.GONE);
                scan_mode_rl.setVisibility(View.GONE);
                correctStockBtn.setVisibility(View.GONE);

                info1Tv.setText(R.string.price);
                info2Tv.setText(R.string.discount);
                info3Tv.setText(R.string.current_price);
                info4Tv.setText(R.string.subtotal);
                info4Tv.setVisibility(View.VISIBLE);
                infoQtyTv.setText(R.string.qty);
                info5Tv.setText(R.string.stock);
                exchangeBtn.setVisibility(View.GONE);

            }

            // 启用商品批发
            if (AppSettings.wholesaleEnabled && settings.AppSettings.isWholeSaleMode()) {
                // Checkout reads wholesale only when wholesale is enabled and the settings are in
                // wholesale mode.
                checkoutActionTv.setText(R.string.wholesale);
            } else {
                checkoutActionTv.setText(R.string.pay);
            }

            SdkLogger.getInstance().debug("页面恢复(MainSearchFragment)：mode=", mode
                    , ", currentMode=", RamStatic.AppState.mode
                    , ", isWholeSaleMode=", settings.AppSettings.isWholeSaleMode()
                    , ", showWholesalePrice=", RamStatic.isFaceEnabled()
                    , ", checkoutAction=", ((AppSettings.wholesaleEnabled && settings.AppSettings.isWholeSaleMode()) ? "wholesale" : "pay"));

            SellingData f1 = RamStatic.AppState.sellingData;
            // Sale lines keep positive signs; refund mode sets both signs to -1.
            f1.amountSign = 0;
            f1.qtySign = 0;
        }
        // 退货
        if (mode == 2) {
            // Refund mode starts as a plain refund: the chained assignment clears exchangeMode,
            // useOriginalList and keepPositiveQty, and the exchange key, shown for retail-like
            // stores, starts on its refund label.
            Logger2.info("退货");
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.title_product_refund);
            checkoutActionTv.setText(RamStatic.isFaceEnabled() ? R.string.wholesale_product_refund : R.string.menu_product_back);
            RamStatic.AppState.mode = 2;
            RamStatic.AppState.exchangeMode = RamStatic.AppState.useOriginalList = RamStatic.AppState.keepPositiveQty = false;

            if (IndustryChecks.isRetailLike()) {
                exchangeBtn.setVisibility(View.VISIBLE);
            } else {
                exchangeBtn.setVisibility(View.INVISIBLE);
            }
            exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
            exchangeBtn.setText(ResourceUtil.getStringRes(R.string.add_refund_product));

            SellingData f1 = RamStatic.AppState.sellingData;
            f1.amountSign = -1;
            f1.qtySign = -1;
            f1.refundAmount = BigDecimal.ZERO;

            // A new EPC worker is started on each entry to mode 2 and receives negative-uid RFID
            // events.
            pendingSearch = new EpcQueryWorker();
            pendingSearch.start();
        }

        // 挂单加单
        if (mode == 6) {
            // Hang-add mode hides the clear row and relabels checkout; the mode is set here and
            // again at the end.
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.menu_hang_add);
            checkoutActionTv.setText(R.string.hang_add);
            RamStatic.AppState.mode = 6;
        }

        // Modes other than 1, 2 and 6 carry no customer. A set customer is removed and
        // onCustomerEvent is called with type 9, which only sends an empty customer to the
        // customer display; the side panel returns and its input is disabled.
        if (mode != 1
                && mode != 2
                && mode != 6) {

            SellingData f1 = RamStatic.AppState.sellingData;
            if (f1.customer != null) {
                f1.customer = null;
                CustomerEvent event = new CustomerEvent();
                event.setType(9);
                onCustomerEvent(event);
            }

            if (AppSettings.sideCustomerLayout) {
                goSideBack();
                loginFragment.disableInput();
            }

            // Column 3 keeps its space while hidden outside mode 4.
            if (mode == 4) {
                info3Tv.setVisibility(View.VISIBLE);
            } else {
                info3Tv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Modes 1, 2 and 6 reuse the sale adapter, creating it when null, show the customer,
            // coupon and cart views, and re-enable side input.
            if (pageAdapter == null) {
                pageAdapter = new SearchSaleAdapter(((MainActivity) requireActivity()), RamStatic.AppState.sellingData.products);
            }
            setSaleAdapter(pageAdapter);

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.VISIBLE);
                customerDv.setVisibility(View.VISIBLE);
            }

            cartRl.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setText("0.00");

            if (AppSettings.sideCustomerLayout) {
                loginFragment.enableInput();
            }

            info3Tv.setVisibility(View.VISIBLE);
            resetInfoViews();
        }

        // The quick panel is closed on each switch.
        hideZenveFenPanel();

        updateNoBarcodeModeVisibility(mode);

        // This line stores mode 1, since its block does not set the mode; the other blocks set it
        // as well.
        RamStatic.AppState.mode = mode;
        refreshBarMenu();
    }

    void hideZenveFenPanel() {
        // Acts only while the panel's divider is visible. Both parts are hidden and their views
        // removed, so initQuickProductView builds them again, and the keyword and cart widths are
        // restored, the keyword width only when ManagerApp.scale is not -1.
        if (quick_cash_dv.getVisibility() == View.VISIBLE) {
            quick_cash_dv.setVisibility(View.GONE);
            quick_cash_fl.setVisibility(View.GONE);
            quick_cash_fl.removeAllViews();

            if (ManagerApp.scale != -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyword_ll.getLayoutParams();
                params.width = getDimenPx(R.dimen.main_search_keyword_ll_width);
                keyword_ll.setLayoutParams(params);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cartRl.getLayoutParams();
            params.width = getDimenPx(R.dimen.main_search_cart_ll_width);
            cartRl.setLayoutParams(params);

        }

    }

    public void refreshCartTotals() {
        // Stocktaking totals. The counter shows counted products over the catalogue count.
        // Example: 12 counted out of 340 shows 12/340.
        int count = ProductSource.count(RamStatic.sdkClientContext.funProducts);
        amountTv.setText(count + "/" + lastScanTime);


        SellingManager sellingData = RamStatic.sdkClientContext;
        // While the selling data is locked only the counter is updated.
        if (sellingData.sellingData.locked) {

        } else {

            // An empty list shows zeros, and the counter itself is overwritten with 0.
            if (ListUtil.isEmpty(sellingData.funProducts)) {
                amountTv.setText("0");
                qtyTv.setText("0");
                subtotalTv.setText("0");
                discountTv.setText("0");

            } else {
                // Quantity shows the recorded stock from the check table, subtotal the counted
                // quantity, and discount the stock minus the count. Example: stock 50 and 47
                // counted show 50, 47 and 3.
                BigDecimal totalStockValue = ProductCheckDao.getInstance().getTotalStockValue();
                qtyTv.setText(AmountUtils.formatDefault(totalStockValue));

                BigDecimal subQtySum = BigDecimal.ZERO;
                for (Product sp : RamStatic.sdkClientContext.funProducts) {
                    subQtySum = subQtySum.add(sp.getQty());

                }
                subtotalTv.setText(AmountUtils.formatDefault(subQtySum));

                BigDecimal drop = totalStockValue.subtract(subQtySum);
                discountTv.setText(AmountUtils.formatDefault(drop));

            }

        }

    }

    public void runAuthorizedAction() {
        // Opens the store stock screen, fetching again first when the last fetch is more than 300
        // seconds old. In mode 1 the last stock page leads to openStoreStock, which opens the
        // screen.
        long checker = System.currentTimeMillis() - ProductStockFetcher.lastFetchTime;
        if (checker > 300 * 1000) {
            //缓存5分钟，超过就要刷新
            showLoading();
            ProductStockFetcher.reset();
            cacheManager.recreateTable();
            lastStockId = 0;
            requestStockUpdate();
        } else {
            SearchStoreStockFragment fr = SearchStoreStockFragment.newInstance();
            ((BaseActivity) getActivity()).addFragment(fr);

        }

    }

    public void updateMenuBadgeCount() {
        if (getActivity() != null) {
            // Runs on the UI thread because it touches the bar menu. A count of 0 clears badge 1;
            // any positive count is shown as its number.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    int count = MessageManager.getTotalMessageCount();
                    if (count > 0) {
                        barMenuAdapter.setBadge(1, String.valueOf(count));
                    } else {
                        barMenuAdapter.setBadge(1, null);
                    }

                }
            });
        }
    }

    public int getSelectedPosition() {
        // Returns -1 when the list view is missing or empty, otherwise the selected row.
        int index = -1;
        if (saleLs != null && saleLs.getCount() > 0) {
            index = saleLs.getSelectedItemPosition();
        }

        return index;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12350: result 9870 opens a choice dialog, where confirm enters mode 5 and the
        // other result requests an OAuth token whose reply opens the template web page. Result
        // 9871 moves the sale lines into a new mode 5 list.
        if (requestCode == 12350) {
            if (resultCode == 9870) {
                BaseDialogFragment dialog = new PopFlowRequestModeSelectDialog();
                dialog.show(MainSearchFragment.this);
                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {
                        // switchMode(5) refuses while lines remain, so this relies on the sale and
                        // work list being empty.
                        switchMode(5);
                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        showLoading();

                        // The token reply is accepted under this registered tag and opens the
                        // template page.
                        String type = tag + "template-flow-request-oauth-token";
                        LoginUrls.oauthTokenRequest(type);
                        addHandlerTag(type);
                    }
                });
            } else if (resultCode == 9871) {

                // The products are taken out of the sale cart before the switch, which needs an
                // empty cart, and are added to funProducts after it.
                List<Product> movedProducts = new ArrayList<>(RamStatic.sdkClientContext.sellingData.products);
                // The copy is taken before clear because clear empties the very list it was copied
                // from; after the switch the lines go to funProducts.
                RamStatic.sdkClientContext.sellingData.products.clear();
                switchMode(5);
                RamStatic.sdkClientContext.funProducts.addAll(movedProducts);
                // The list is redrawn with catalogAdapter, which the switch to mode 5 created; the
                // clear key shows when lines were moved.
                refreshSaleList(5);
                amountTv.setText(getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
                if (RamStatic.sdkClientContext.funProducts.size() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 12358) {
            // A cancelled scan request reopens the in-app scanner.
            if (resultCode == Activity.RESULT_CANCELED) {
                openQrScanner();
            }
        } else if (requestCode == 12355) {
            // Other result codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                showToastRes(R.string.customer_pay_success);
                resetSale(tag + " HysPayQrcodeActivity.REQUEST");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToastRes(R.string.pay_fail);
            }
        } else if (requestCode == 1130) {
            if (resultCode == Activity.RESULT_OK) {
                Logger2.info("searchFragment....PopupLabelPrintAccordingTimeActivity");
                // The label-print time popup returns a date text. The placeholder text means no
                // time was chosen and resets the filter; any other text activates the filter and
                // rebuilds the label list.
                String timeSettingStr = data.getStringExtra("date");
                if (getString(R.string.label_print_choose_time).equalsIgnoreCase(timeSettingStr)) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                } else {
                    timeFilterGbLl.setActivated(true);
                    timeFilterUnselectTv.setVisibility(View.GONE);
                    timeFilterSelectedTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setText(timeSettingStr + "\n" + getString(R.string.label_print_add_print_list));
                    fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.sdkClientContext.funProducts);
                    setSaleAdapter(fourthAdapter);
                }

            }
        } else if (requestCode == 4399) {
            if (resultCode == Activity.RESULT_OK) {
                // -1 means no number was chosen; the label key lights up in both cases.
                int number = data.getIntExtra("num", -1);
                print_label_iv.setActivated(true);
                if (number != -1) {
                    labelPrintTv.setText(getString(R.string.label_print_num_show, number));
                } else {
                    labelPrintTv.setText(getString(R.string.label_print_flow_in_num));
                }

            }
        } else if (requestCode == 6669) {
            // The selected ids go to the older quick-product layout.
            if (resultCode == Activity.RESULT_OK) {
                // 获取列表
                Bundle bundle = data.getExtras();
                // 获取选中添加快捷键的商品
                ArrayList<String> quickProductList = bundle.getStringArrayList("selectedIds");

                quickProductLayout.setSelectedProducts(quickProductList);


            }
        }
    }

    private SideCustomerLoginFragment sideCustomerLoginFragment;
    private SearchCheckListAdapter checkListAdapter;
    private SaleProductAdapter2 saleProductAdapter;
    private long lastProductUid = -1L;
    private AtomicInteger pendingPackCount = new AtomicInteger(0);
    private AtomicInteger pendingUnpackCount = new AtomicInteger(0);
    private int selectedPosition = -1;
    private boolean initialized = false;


    /**
     * Every bound key passes through here after two guards: a fast second click and a click while
     * the scan key is held are dropped and logged.
     */
    @OnClick({R.id.search_ib, R.id.clear_ib, R.id.coupon_ll, R.id.customer_rl, R.id.clear_btn,
            R.id.hang_btn, R.id.checkout_ll, R.id.label_print_ll, R.id.time_filter_ll, R.id.exchange_btn,
            R.id.net_state_ib, R.id.next_step_tv, R.id.setting_tv, R.id.mode_tv, R.id.help_tv, R.id.promotion_recommend_tv, R.id.correct_stock_btn, R.id.mode_no_barcode_ib, R.id.mode_no_code_ib, R.id.ivRfidRead, R.id.scan_mode_rl, R.id.scan_mode_ib})
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            SdkLogger.getInstance().debug(tag + "onClick isFastDoubleClick" + ClickGuard.describeView(view));
            return;
        }
        if (ClickGuard.isKeyDown("isScanKeyDown")) {
            SdkLogger.getInstance().debug(tag + "onClick isScanKeyDown" + ClickGuard.describeView(view));
            return;
        }
        switch (view.getId()) {
            case R.id.next_step_tv:
                ((MainActivity) getActivity()).checkout();
                break;
            case R.id.hang_btn:
                // Hang key. With sale lines, it refuses while a hang is refreshing, does nothing
                // while a delayed recalculation runs, refuses an appointment, and otherwise asks
                // the activity to commit. Lines only in the work list do nothing. An empty cart in
                // mode 1 opens the hang table for hang modes 0 and 1, or the mark entry for mode
                // 3.
                if (RamStatic.sdkClientContext.sellingData.products.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    if (RamStatic.sdkClientContext.sellingData.products.size() > 0) {
                        if (RamStatic.sdkClientContext.isRefreshing) {
                            showWarning(R.string.hang_repeat_warn);
                        } else {
                            if (SellingManager.delayedRecalcRunning) {
                                return;
                            }
                            if (RamStatic.sdkClientContext.hasAppointment) {
                                showWarning(R.string.bill_can_not_hold);
                            } else {
                                ((MainActivity) getActivity()).checkHangTableCommit();
                            }
                        }
                    }
                } else {
                    if (RamStatic.sdkClientContext.mode == 1) {
                        if (SellingManager.delayedRecalcRunning) {
                            return;
                        }
                        if (RamStatic.sdkClientContext.hasAppointment) {
                            showWarning(R.string.bill_can_not_hold);
                            return;
                        }
                        if (AppSettings.hangMode == 0 || AppSettings.hangMode == 1) {
                            ((MainActivity) getActivity()).handleHangTableClick();
                        } else if (AppSettings.hangMode == 3) {
                            ((MainActivity) getActivity()).vallaDorWithMark();
                        }
                    }
                }
                break;
            case R.id.clear_btn:
                // Clearing needs a confirmation, and in mode 1 also the cashier permission checked
                // here or a passed authorisation dialog. Either way the clear logs, resets the
                // sale and clears the check plan.
                if (RamStatic.sdkClientContext.sellingData.products.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    BaseDialogFragment warningDialog = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.clear_product_warning);
                    warningDialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            if (RamStatic.sdkClientContext.mode == 1 && !RamStatic.hasCashierAuth(1533391464052506157L)) {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {

                                    @Override
                                    public void onPass(SdkCashier cashier) {
                                        OperateLogger.logClearCashierList();
                                        resetSale(tag + " clear_btn doPositiveClick 1");
                                        CheckModeHelper.clearPlanAsync((MainActivity) requireActivity());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authDialogFragment.show(MainSearchFragment.this);
                            } else {
                                OperateLogger.logClearCashierList();
                                resetSale(tag + " clear_btn doPositiveClick 2");
                                CheckModeHelper.clearPlanAsync((MainActivity) requireActivity());
                            }
                        }

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                    warningDialog.show(this);
                    // Reading is paused without stopping while the dialog asks.
                    pauseRfidRead(false);
                }
                break;
            case R.id.checkout_ll:
                // Checkout first checks that each line has its required codes: trace codes when
                // they are required in baby-store mode, otherwise serial numbers. The name of the
                // first failing line is shown and checkout is not started.
                if (settings.AppSettings.isCheckoutMustFillTraceCode() && IndustryUtils.isBabyStoreMode()) {
                    Product productError = SellingManager.findTraceableProduct();
                    if (productError == null) {
                        ((MainActivity) getActivity()).checkout();
                    } else {
                        String productName = productError.getSdkProduct().getName();
                        WarningDialogFragment.withMessage(getString(R.string.product_trace_code_qty_error, productName)).show(this);
                    }
                } else {
                    Product productError = RetailFlowInKt.findProductNeedingSn();
                    if (productError == null) {
                        ((MainActivity) getActivity()).checkout();
                    } else {
                        String productName = productError.getSdkProduct().getName();
                        WarningDialogFragment.withMessage(getString(R.string.product_sn_qty_error, productName)).show(this);
                    }
                }
                break;
            case R.id.coupon_ll:
                SellingManager selling = RamStatic.sdkClientContext;
                // A sale tied to an appointment cannot take coupons. In selling type 2, coupons
                // are also refused when IndustryUtils.isModeZeroFourOrTwo() is true.
                if (selling.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }
                // Coupons are refused in mode 2 when that store check is true; otherwise the
                // coupon picker opens.
                if (selling.mode == 2 && IndustryUtils.isModeZeroFourOrTwo()) {
                    showToast(getString(R.string.error_support_mode));
                } else {
                    CustomerNavigator.showCouponSelectNew((BaseActivity) requireActivity(), 0, null);
                }
                break;
            case R.id.customer_rl:
                // An appointment locks the customer. Otherwise the customer's detail opens when
                // one is set, else the login.
                if (RamStatic.sdkClientContext.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }
                if (RamStatic.sdkClientContext.sellingData.customer != null) {
                    CustomerNavigator.showCustomerDetail((BaseActivity) getActivity(), RamStatic.sdkClientContext.sellingData.customer);
                } else {
                    CustomerNavigator.showCustomerLogin((BaseActivity) getActivity());
                }
                break;
            case R.id.exchange_btn:
                // The toggle flips between refund and exchange, and the mode text and key colour
                // follow it.
                RamStatic.sdkClientContext.useOriginalList = !RamStatic.sdkClientContext.useOriginalList;
                // exchange products are sold: the sale keeps their quantities positive
                RamStatic.sdkClientContext.keepPositiveQty = RamStatic.sdkClientContext.useOriginalList;
                if (RamStatic.sdkClientContext.useOriginalList) {
                    modeTv.setText(R.string.title_product_exchange);
                    exchangeBtn.setBackgroundResource(R.drawable.green_clickable);
                    exchangeBtn.setText(R.string.add_exchange_product);
                } else {
                    modeTv.setText(R.string.title_product_refund);
                    exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
                    exchangeBtn.setText(R.string.add_refund_product);
                }
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            case R.id.label_print_ll:
                // Label printing needs lines and a label printer; the count popup's answer arrives
                // under request 4399.
                if (RamStatic.sdkClientContext.funProducts.size() > 0) {
                    if (PrintConfig.printManager.hasPrinter(ProductLabelPrinter.class, 0L)) {
                        Intent intent = new Intent(getActivity(), PopupLabelPrintNumActivity.class);
                        startActivityForResult(intent, 4399);
                    } else {
                        showWarning(R.string.set_label_printer_first);
                    }
                } else {
                    showWarning(R.string.label_print_selected_product);
                }
                break;
            case R.id.time_filter_ll:
                // The time popup's answer arrives under request 1130.
                Intent intent = new Intent(getActivity(), PopupLabelPrintAccordingTimeActivity.class);
                startActivityForResult(intent, 1130);
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                break;
            case R.id.search_ib:
                // The text is read before the box is cleared.
                String key = keywordEt.getText().toString();
                // As Enter's searchByKeyword does, the field is cleared for the next scan.
                clearKeyword();
                if (!StringUtil2.isBlank(key)) {
                    SdkLogger.getInstance().debug(tag + "search_ib:" + key);
                    searchByText(key);
                }
                ClickGuard.hideKeyboard(keywordEt);
                break;
            case R.id.net_state_ib:
                ConnectStateFragment connectStateFragment = ConnectStateFragment.newInstance();
                ((BaseActivity) getActivity()).pushFragment(connectStateFragment);
                break;
            case R.id.setting_tv:
                // The settings screen depends on the mode. Modes 1, 2 and 6 get the sale header
                // settings and rebuild the sale adapter when they close. Mode 3 gets check
                // settings only when the work list has lines. Mode 9 gets flow-in settings and
                // rebuilds its columns and adapter when they close.
                int modename = RamStatic.sdkClientContext.mode;
                if (modename == 1 || modename == 2) {
                    SettingFragment settingFragment = new SalesModelHeaderFragment();
                    settingFragment.setCloseListener(new SettingFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            if (getActivity() != null) {
                                pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingData.products);
                                setSaleAdapter(pageAdapter);
                                resetInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                } else if (modename == 3) {
                    if (ListUtil.isEmpty(RamStatic.sdkClientContext.funProducts)) {
                        showWarning(R.string.finish_progress_first);
                        return;
                    } else {
                        CheckModelSettingFragment settingFragment = new CheckModelSettingFragment();
                        ((BaseActivity) getActivity()).pushFragment(settingFragment);
                    }
                } else if (modename == 6) {
                    SettingFragment settingFragment = new SalesModelHeaderFragment();
                    settingFragment.setCloseListener(new SettingFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            if (getActivity() != null) {
                                pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingData.products);
                                setSaleAdapter(pageAdapter);
                                resetInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                } else if (modename == 9) {
                    SettingFragment settingFragment = new FlowInSettingFragment();

                    settingFragment.setCloseListener(new SettingFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            updateFlowInFieldVisibility();
                            cartAdapterHolder = new ProductFlowAdapter(getActivity(), RamStatic.sdkClientContext.funProducts);
                            setSaleAdapter(cartAdapterHolder);
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                }
                break;
            case R.id.mode_tv:
                // In label mode the list and print events are emptied first, so the check below
                // lets label mode leave at once.
                if (RamStatic.sdkClientContext.mode == 8) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                    RamStatic.sdkClientContext.funProducts.clear();
                    RamStatic.printEvents.clear();
                }

                // With lines left, a non-batch stocktake clears its selected products and counter
                // instead, and other modes warn. With no lines the screen goes to mode 1 and, if
                // it was opened for another mode, leaves through back.
                if (RamStatic.sdkClientContext.sellingData.products.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    if (RamStatic.sdkClientContext.mode == 3
                            && !RamStatic.sdkClientContext.batchMode) {
                        ((MainActivity) getActivity()).clearSelectedProducts();
                        refreshCartTotals();
                    } else {
                        showWarning(R.string.finish_progress_first);
                    }
                } else {
                    switchMode(1);
                    if (pageIndex != 1) {
                        getActivity().onBackPressed();
                    }
                }
                break;
            case R.id.promotion_recommend_tv:
                AiStudyLogDao.openRecommend(this);
                break;
            case R.id.correct_stock_btn:
                // Stock correction needs a negative case or case-item stock and at least one case
                // to pack or unpack; otherwise a warning shows and nothing is sent.
                boolean hasNegativeProduct = CaseProductItemForRetailTable.getInstance().hasNegativeCaseProductStock();
                boolean hasNegativeItem = CaseProductItemForRetailTable.getInstance().hasNegativeCaseItemStock();
                if (!hasNegativeProduct && !hasNegativeItem) {
                    showWarning(R.string.correct_stock_error);
                    return;
                }
                List<SdkCaseProductItemForRetail> needPackList = CaseProductItemForRetailTable.getInstance().listConvertibleCaseItems();
                List<SdkCaseProductItemForRetail> needUnpackList = CaseProductItemForRetailTable.getInstance().listRestorableCaseItems();
                if (needPackList.isEmpty() && needUnpackList.isEmpty()) {
                    showWarning(R.string.stock_no_enough);
                    return;
                }
                showLoadingText(getString(R.string.correcting_stock));
                if (!needPackList.isEmpty()) {
                    // Each list sets its counter to its own size before its requests go out, and
                    // each reply counts one down. Example: 2 packs and 3 unpacks send 5 requests,
                    // and loading hides once both counters reach 0.
                    pendingPackCount = new AtomicInteger(needPackList.size());
                    String packTag = tag + "packProduct";
                    addHandlerTag(packTag);
                    for (SdkCaseProductItemForRetail itemForRetail : needPackList) {
                        // Each pack asks for the absolute value of the case item's stock.
                        CaseProductApi.enqueuePackProduct(itemForRetail.getCaseProductUid(), itemForRetail.getProductStock().abs(), packTag);
                    }
                }
                if (!needUnpackList.isEmpty()) {
                    pendingUnpackCount = new AtomicInteger(needUnpackList.size());
                    String unpackTag = tag + "unpackProduct";
                    addHandlerTag(unpackTag);
                    for (SdkCaseProductItemForRetail itemForRetail : needUnpackList) {
                        SdkCaseProductRequest request = new SdkCaseProductRequest();
                        request.setUnPackUid(AmountUtils.generateLongId());
                        request.setCaseItemProductUid(itemForRetail.getCaseItemProductUid());
                        request.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
                        // Each unpack gets a new uid, asks for no minimum stock and is marked
                        // ADJUST_BEFORE_STOCKTAKING.
                        request.setOperateType("ADJUST_BEFORE_STOCKTAKING");
                        CaseProductApi.enqueueUnpackByNeedStock(request, unpackTag);
                    }
                }
                break;
            case R.id.mode_no_barcode_ib:
            case R.id.mode_no_code_ib:
                String productName;
                if (view.getId() == R.id.mode_no_barcode_ib) {
                    productName = ManagerApp.getInstance().getString(R.string.no_barcode_quick);
                } else {
                    productName = ManagerApp.getInstance().getString(R.string.no_code_product);
                }

                // both buttons open the no-code product screen, as the bars' no-code button does
                ((MainActivity) getActivity()).checkAuthThenShowNoCodeProduct();
                break;
            case R.id.ivRfidRead:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (RamStatic.passProductValidatorHolder.isPaused()) {
                    pauseRfidRead(false);
                } else {
                    resumeRfidRead();
                }
                break;
            case R.id.scan_mode_rl:
                // The popup is anchored under the scan mode key.
                showScanModePopup(scan_mode_rl);
                break;
            case R.id.scan_mode_ib:
                openQrScanner();
                break;
            default:
                break;
        }
    }
    private EpcQueryWorker epcQueryWorker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and bound before any view is used; the bus is registered here so
        // subscriptions start together with the view.
        rootView = inflater.inflate(R.layout.fragment_main_search_new2, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();


        if (getArguments() != null) {
            // The mode argument from newInstance overrides the default page index.
            pageIndex = getArguments().getInt(modeExtraKey, pageIndex);
        }

        symbolTv.setText(DeviceUtil.currencySymbol);

        MainMenuKt.setupMenuBar(this);

        // A tap on a line is ignored for a fast repeat or an appointment. In selling mode the sale
        // line opens for editing, package lines with their package name. In work modes a position
        // past the end of funProducts is ignored, and the mode picks check, discard or flow input.
        saleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.info("MainSearchFragment saleLs onItemClick position = " + position);

                if (ClickGuard.isFastClick()) return;
                // 先做预约单检查
                if (RamStatic.sdkClientContext.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }


                int nowSaleMode = RamStatic.sdkClientContext.mode;
                if (SellingManager.isSellingMode()) {
                    // 出售模式点商品列表 → 弹产品输入界面
                    Product product = RamStatic.sdkClientContext.sellingData.products.get(position);
                    // The flags are raised before editing so the next recalculation takes the
                    // change.
                    RamStatic.sdkClientContext.isRefundMode = true;
                    RamStatic.sdkClientContext.isChanged = true;
                    if (product.getTicketItemPackage() != null) {
                        ((MainActivity) getActivity()).addProductWithName(product, product.getGroupPosition(), product.getTicketItemPackage().getName(), product.getGroupIndex(), 0);
                    } else {
                        ((MainActivity) getActivity()).addProductAt(product, product.getGroupIndex());
                    }
                } else {
                    if (position >= RamStatic.sdkClientContext.funProducts.size()) {
                        return;
                    }
                    if (nowSaleMode == 3) {
                        ((MainActivity) getActivity()).goToCheckInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }

                    if (nowSaleMode == 7) {
                        ((MainActivity) getActivity()).goToDiscardInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }

                    if (nowSaleMode == 5 || nowSaleMode == 4 || nowSaleMode == 9) {
                        ((MainActivity) getActivity()).goToFlowInput(RamStatic.sdkClientContext.funProducts.get(position), position);
                    }
                }
            }
        });

        saleLs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Space on the list acts like the checkout key and passes through the same guards.
                if (keyCode == KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(checkoutLl);
                    return true;
                }
                return false;
            }
        });

        saleLs.setItemsCanFocus(true);
        // The space filter comes first. Baby-store mode allows 128 characters, other stores 32.
        if (IndustryUtils.isBabyStoreMode()) {
            keywordEt.setFilters(new InputFilter[]{this.spaceFilter, new InputFilter.LengthFilter(128)});
        } else {
            keywordEt.setFilters(new InputFilter[]{this.spaceFilter, new InputFilter.LengthFilter(32)});
        }
        // The box starts with TYPE_NULL; its type is saved to currentMode at the end of
        // onCreateView.
        keywordEt.setInputType(InputType.TYPE_NULL);

        // keywordEt 监听键盘按键
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // While cardReadStopped is set, every key is swallowed. Key-up events are also
                // swallowed, so each key acts once, on its down event.
                if (cardReadStopped) {
                    return true;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }

                // Arrow keys move the list selection one row, in a post and within the list's
                // bounds. Enter, keypad Enter and centre are consumed without action here.
                final MainActivity mainActivity = (MainActivity) requireActivity();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        SdkLogger.getInstance().debug(tagPrefix, "按压键盘上箭头");
                        int s = saleLs.getSelectedItemPosition();
                        if (s > 0) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(s - 1);
                                }
                            });
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        SdkLogger.getInstance().debug(tagPrefix, "按压键盘下箭头");

                        int s = saleLs.getSelectedItemPosition();
                        if (s < saleLs.getCount() - 1) {
                            saleLs.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleLs.setSelection(s + 1);
                                }
                            });
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_ENTER:
                    case 160: // 小键盘 Enter
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        break;
                    }
                    // 157: 小键盘加号，156: 小键盘减号
                    case 157:
                        // Keypad plus and minus change the selected line's quantity, throttled by
                        // the activity.
                        if (mainActivity.isThrottleElapsed()) {
                            SdkLogger.getInstance().debug(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                            mainActivity.increaseSelectedQty();
                        }
                        break;
                    case 156:
                        if (mainActivity.isThrottleElapsed()) {
                            SdkLogger.getInstance().debug(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                            mainActivity.decreaseSelectedQty();
                        }
                        break;
                    // Space is passed to the activity's onKeyDown.
                    case 62: {
                        SdkLogger.getInstance().debug(tagPrefix, "按压键盘空格");
                        getActivity().onKeyDown(keyCode, keyEvent);
                        break;
                    }
                    // Other keys are not consumed, so the box handles them itself.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });

        ClickGuard.setKeyListener(code -> handleKeyDown(code, null));

        customerSideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger2.info("onPageSelected position = " + position);
                // Returning to the login page clears the customer state; recalculation runs only
                // when a customer was set before.
                if (position == 0) {
                    boolean noCustomerChoose = RamStatic.sdkClientContext.sellingData.customer != null;
                    clearSaleState();
                    if (noCustomerChoose) {
                        RamStatic.sdkClientContext.isRefundMode = true;
                        RamStatic.sdkClientContext.isChanged = true;
                        RamStatic.sdkClientContext.splitNegativeQty();
                        RamStatic.sdkClientContext.recalculate();
                    }
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The saved mode is entered first and the side panel adjusted. The page-index mode is
        // entered at the end, and switchMode refuses it while lines remain.
        switchMode(AppSettings.savedMode);
        // the wide-screen flag the bar's quick panel reads, as on every switch
        adjustCustomerSide();
        RamStatic.sdkClientContext.setLoadedFlag(true);
        // The type read here is what restoreInputType puts back later.
        currentMode = keywordEt.getInputType();

        scan_mode_iv.setActivated(true);
        // The setting is written back in both branches, so any value other than 1 is stored as 0.
        if (AppSettings.scanAutoAdd == 1) {
            settings.AppSettings.setScanAutoAdd(1);
            AppSettings.scanAutoAdd = 1;
            scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
            scan_mode_tv.setText(R.string.scan_mode_auto_add);
        } else {
            settings.AppSettings.setScanAutoAdd(0);
            AppSettings.scanAutoAdd = 0;
            scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
            scan_mode_tv.setText(R.string.scan_mode_manual);
        }

        refreshBarMenu();

        // The sale adapter is rebuilt over the sale lines, and its header applied, after the mode
        // has been set.
        pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingData.products);
        setSaleAdapter(pageAdapter);
        resetInfoViews();


        updateMenuBadgeCount();

        // A mode other than 1 passed by newInstance is entered last.
        if (pageIndex != 1) {
            switchMode(pageIndex);
        }

        return rootView;
    }


    @Subscribe
    public void onCustomerEvent(CustomerEvent e) {
        // Customer events: type 0 chosen, 1 logged out, 7 updated, and 9 removed by switchMode.
        // Each ends by sending the customer to the customer display, unless a branch returns
        // first.
        int type = e.getType();
        SdkLogger l = SdkLogger.getInstance();
        l.debug("MainSearchFragment onCustomerEvent type = " + type);
        // 更新当前顾客
        if (type == 0) {
            // With the customer panel active, an appointment in retail hides the panel and falls
            // through to the header. Otherwise the panel shows the customer and the method returns
            // without updating the display.
            if (AppSettings.customerActive) {
                if (IndustryUtils.isRetailIndustry() && RamStatic.sdkClientContext.hasAppointment) {

                    customerSideVp.setVisibility(View.GONE);

                } else {

                    if (customerSideVp.getCurrentItem() == 1) {

                        // 选择了会员时
                        if (!RamStatic.sdkClientContext.sellingData.customer.equals(RamStatic.sdkClientContext.sellingData.sideCustomer)) {
                            goToCustomerLogin();
                        }

                        // Page 1 rebinds the customer, after first moving to the login page when
                        // the chosen customer differs from the side customer.
                        fullInfoFragment.bindCustomer(false);

                    } else {
                        goToCustomerLogin();

                    }

                    return;
                }
            }

            // 更新基本信息界面
            SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;

            // The coupon badge shows the count of valid coupons and is hidden at 0.
            int count = CustomerApi.countValidCoupons(RamStatic.sdkClientContext.sellingData.coupons);
            if (count > 0) {
                couponTv.setText(count + "");
                couponTv.setVisibility(View.VISIBLE);
            } else {
                couponTv.setText(count + "");
                couponTv.setVisibility(View.GONE);
            }

            loginTv.setVisibility(View.GONE);
            onCustomerSelected(customer);

        }// 登出
        else if (type == 1) {
            // With the panel active, logout only reloads page 1 and returns.
            if (AppSettings.customerActive) {
                if (customerSideVp.getCurrentItem() == 1) {
                    fullInfoFragment.reload();
                }
                return;
            }

            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
            couponTv.setText("");
            couponTv.setVisibility(View.GONE);
            loginTv.setVisibility(View.VISIBLE);

            // An appointment keeps its prices, so only the totals refresh. Otherwise the customer
            // is dropped and the sale repriced.
            if (RamStatic.sdkClientContext.hasAppointment) {
                refreshSummary();
                return;
            }

            dropCustomer(this);

        } else if (type == 7) {
            // An updated customer replaces the selected one when they are equal, and the header is
            // redrawn from whichever is selected. The side customer is replaced in the same way
            // and page 1 updated.
            SdkCustomer sdkCustomer = e.getSdkCustomer();
            SdkCustomer selectedCustomer = RamStatic.sdkClientContext.sellingData.customer;

            if (selectedCustomer != null) {
                if (selectedCustomer.equals(sdkCustomer)) {
                    RamStatic.sdkClientContext.sellingData.customer = sdkCustomer;
                }

                SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
                onCustomerSelected(customer);
            }

            if (RamStatic.sdkClientContext.sellingData.sideCustomer != null && RamStatic.sdkClientContext.sellingData.sideCustomer.equals(sdkCustomer)) {
                RamStatic.sdkClientContext.sellingData.sideCustomer = sdkCustomer;

                if (customerSideVp.getCurrentItem() == 1) {
                    fullInfoFragment.updateCustomer(sdkCustomer);
                }
            }
        }

        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);

        // Types 1 and 9 send no customer; types 0 and 7 send a snapshot of the selected customer;
        // other types send the event without setting a customer.
        if (type == 1 || type == 9) {
            clientDisplayEvent.setCDCustomer(null);

        } else if (type == 0 || type == 7) {
            SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
            if (customer != null) {
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(customer.getUid());
                cdCustomer.setName(customer.getName());
                cdCustomer.setMoney(customer.getMoney());
                cdCustomer.setPoint(customer.getPoint());
                cdCustomer.setNumber(customer.getNumber());
                cdCustomer.setPhotoPath(customer.getPhotoPath());
                if (customer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
                }
                clientDisplayEvent.setCDCustomer(cdCustomer);
            }
        }

        // The event is posted on the bus and also offered to the display client.
        BusProvider.getInstance().post(clientDisplayEvent);

        ClientDisplayClient.offerEvent(clientDisplayEvent);
    }

    @Override
    public void onDestroyView() {
        // The panel flag is cleared, the reader released and the refund worker stopped before the
        // view is destroyed.
        AppSettings.customerActive = false;
        releaseRfidReader();
        if (pendingSearch != null) {
            pendingSearch.setStopped(true);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent e) {
        Logger2.info("onDeviceEvent = " + e.getDevice() + ", type = " + e.getType());

        // A detached fragment ignores device events, and the activity may take an event first.
        if (isDetached()) {
            return;
        }

        if (((MainActivity) getActivity()).handleDeviceEvent(e)) {
            return;
        }

        // The event only triggers a fresh read of the device status; a status equal to the one
        // shown is ignored.
        int nextState = MainActivity.getDeviceStatus();
        if (netState == nextState) {
            return;
        }

        SdkLogger.getInstance().logDeviceEvent(e, netState);

        // The new state is stored before the UI update, which runs on the UI thread and is skipped
        // for a finishing activity or a fragment being removed.
        netState = nextState;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (isRemoving()) {
                        return;
                    }

                    // State 1 hides the icon. State 5 shows the inner wifi icon with a one-second
                    // blink. State 3 shows the error icon with a half-second blink. Other states
                    // leave the icon as it was.
                    if (netState == 1) {
                        netStateIb.clearAnimation();
                        netStateIb.setVisibility(View.INVISIBLE);

                    } else if (netState == 5) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_inner_white);

                        if (alphaAnimation == null) {
                            // Fading from 1 to 0, reversing and repeating without end, gives a
                            // blink that lasts until the animation is cleared.
                            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setRepeatMode(Animation.REVERSE);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);

                        } else {
                            alphaAnimation.setDuration(1000);
                        }

                        netStateIb.startAnimation(alphaAnimation);
                        netStateIb.setVisibility(View.VISIBLE);

                    } else if (netState == 3) {
                        netStateIb.clearAnimation();
                        netStateIb.setImageResource(R.drawable.ic_wifi_error_white);

                        if (alphaAnimation == null) {
                            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setRepeatMode(Animation.REVERSE);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);

                        } else {
                            alphaAnimation.setDuration(500);
                        }

                        netStateIb.startAnimation(alphaAnimation);
                        netStateIb.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again restores the input type; hiding re-checks the side panel.
        if (!hidden) {
            Logger2.info("onHiddenChanged requestFocus");
            restoreInputType();
        } else {
            adjustCustomerSide();
        }
    }

    private long lastSelectedUid = -1L;
    private StringBuilder inputBuffer = new StringBuilder(32);

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Handles only replies under registered tags. The local reply tag shadows the field of the
        // same name inside this method.
        String tag = respondData.getTag();
        Logger2.info("onHttpRespond tag = " + tag);


        if (!handlerTags.contains(tag)) {
            return;
        }

        // Each pack or unpack reply, success or failure, counts its own list down; loading hides
        // with the success message once both counters reach 0.
        if (tag.equals(tagPrefix + "packProduct")) {
            pendingPackCount.decrementAndGet();
            if (pendingPackCount.get() == 0 && pendingUnpackCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (tag.equals(tagPrefix + "unpackProduct")) {
            pendingUnpackCount.decrementAndGet();
            if (pendingPackCount.get() == 0 && pendingUnpackCount.get() == 0) {
                hideLoading();
                showToast(getString(R.string.correct_stock_success));
            }
        } else if (respondData.isSuccess()) {
            if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.mode == 3) {
                // A page of exactly 1000 rows means more may follow, so the next page is requested
                // from its last id. Example: 2350 rows arrive as 1000, 1000 and 350; after the 350
                // the local stocks are updated, and any products still missing are fetched before
                // onStockLoaded.
                ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                Logger2.info("productStocks.size = " + productStocks.length);
                cacheManager.insertStocks(productStocks);
                if (productStocks.length == 1000) {
                    lastStockId = productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    cacheManager.updateProductStocks();
                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                        addHandlerTag(tagPrefix + "queryProductsByUids");
                    } else {
                        ProductStockFetcher.reset();

                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.mode == 8) {
                // Label mode pages exactly as stocktaking does; only the mode in the test differs.
                ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                Logger2.info("productStocks.size = " + productStocks.length);
                cacheManager.insertStocks(productStocks);
                if (productStocks.length == 1000) {
                    lastStockId = productStocks[productStocks.length - 1].getId();
                    requestStockUpdate();
                } else {
                    cacheManager.updateProductStocks();
                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                        addHandlerTag(tagPrefix + "queryProductsByUids");
                    } else {
                        ProductStockFetcher.reset();

                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "update-stock") && RamStatic.sdkClientContext.mode == 1) {
                // In mode 1 the rows are inserted on a new thread, and the paging decision is
                // posted back to the main looper because it touches views.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                        Logger2.info("productStocks.size = " + productStocks.length);
                        cacheManager.insertStocks(productStocks);
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The same paging rule as the other modes, but the fetch ends in
                                // openStoreStock.
                                if (productStocks.length == 1000) {
                                    lastStockId = productStocks[productStocks.length - 1].getId();
                                    requestStockUpdate();
                                } else {
                                    cacheManager.updateProductStocks();
                                    if (ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                                        addHandlerTag(tagPrefix + "queryProductsByUids");
                                    } else {
                                        ProductStockFetcher.reset();

                                        openStoreStock();
                                    }
                                }
                            }
                        });
                    }
                });

                thread.start();
            } else if (tag.endsWith("queryProductsByUids")) {
                // Fetched products are inserted. When none remain pending, the fetch finishes as
                // its mode requires, opening the stock screen in mode 1.
                SdkProduct[] sdkProducts = (SdkProduct[]) respondData.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);
                if (!ProductStockFetcher.hasPendingProducts(tagPrefix)) {
                    ProductStockFetcher.reset();
                    if (RamStatic.sdkClientContext.mode == 1) {
                        openStoreStock();
                    } else {
                        onStockLoaded();
                    }
                }
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                hideLoading();
                SdkCustomer searchCustomer = (SdkCustomer) respondData.getResult();
                if (searchCustomer != null) {
                    // A disabled customer, or one whose expiry date is earlier than now, clears
                    // the session instead of being chosen.
                    if (searchCustomer.getEnable() == 0) {
                        showToastRes(R.string.customer_disable);
                        clearCustomerSession();
                        return;
                    }

                    String expiryDateStr = searchCustomer.getExpiryDate();
                    if (!StringUtil2.isEmpty(expiryDateStr)) {
                        String currentDateStr = DateUtil.getNowDateTime();
                        // Dates are compared as strings, which orders them correctly only while
                        // getExpiryDate and DateUtil2.getNowDateTime use the same zero-padded,
                        // most-significant-first layout.
                        if (expiryDateStr.compareTo(currentDateStr) < 0) {
                            showToastRes(R.string.customer_expired);
                            clearCustomerSession();
                            return;
                        }
                    }

                    // The customer is stored at once, but the header is refreshed only after the
                    // attached info has set tag mappings and the history ticket is in.
                    SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                    sellingData.customer = searchCustomer;
                    if (sellingData.customerTagMappings != null && hasHistoryTicket) {
                        onCustomerSelected(RamStatic.sdkClientContext.sellingData.customer);
                    }
                }
            } else if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                hideLoading();
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) respondData.getResult();

                List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                // Pass product items are reset on each reply; the pass product table is dropped
                // and refilled only when the customer has pass products.
                CustomerPassProductItemDao.getInstance().reset();
                if (ListUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] syncCustomerPassProductArray = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    CustomerPassProductDao.getInstance().dropTable();
                    for (int k = 0; k < syncCustomerPassProducts.size(); k++) {
                        SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(k);
                        syncCustomerPassProductArray[k] = syncCustomerPassProduct;
                        CustomerPassProductDao.getInstance().saveProduct(syncCustomerPassProduct);

                        List<SyncCustomerPassProductItem> syncCustomerPassProductItems = syncCustomerPassProduct.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(syncCustomerPassProductItems)) {
                            CustomerPassProductItemDao.getInstance().saveAll(syncCustomerPassProductItems);
                        }
                    }

                    RamStatic.refreshPassProducts();
                    // Matched passes are sorted and, when a customer is set, marked. Passes with
                    // uids to check wait for validation, with checkedPassProducts left as an empty
                    // list; without uids, each pass is usable at once.
                    passProductList = CustomerApi.matchPassProducts(syncCustomerPassProductArray);
                    CustomerApi.sortPassProducts(passProductList);
                    if (RamStatic.sdkClientContext.sellingData.customer != null) {
                        checkedPassProducts = new ArrayList<>(passProductList.size());
                        ArrayList<Long> customerPassProductUids = CustomerApi.collectPassProductUids(passProductList);
                        if (ListUtil.isNotEmpty(customerPassProductUids)) {
                            CustomerApi.validateCustomerPassProduct(tagPrefix, RamStatic.sdkClientContext.sellingData.customer.getUid(), customerPassProductUids);
                            addHandlerTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                        } else {
                            for (PassProduct passProduct : passProductList) {
                                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                                checkedPassProduct.setPassProduct(passProduct);
                                checkedPassProduct.setCanUse(1);
                                checkedPassProducts.add(checkedPassProduct);
                            }
                            RamStatic.sdkClientContext.sellingData.checkedPassProducts = checkedPassProducts;
                        }
                    }
                } else {
                    // No pass products sets the list to null.
                    checkedPassProducts = null;
                }

                List sdkShoppingCards = customerAttachedInfo.getSdkShoppingCards();
                Logger2.info("sdkShoppingCards.szie = " + sdkShoppingCards);
                // An empty shopping card list becomes null. The null checks below keep the earlier
                // sellingData value for cards, coupons, pets and babies when the reply has none,
                // while privilege cards are replaced unconditionally, even by null.
                if (ListUtil.isNotEmpty(sdkShoppingCards)) {
                    CustomerApi.sortShoppingCards(sdkShoppingCards);
                } else {
                    sdkShoppingCards = null;
                }

                List<CustomerCoupon> customerCoupons = customerAttachedInfo.getCustomerCoupons();

                FormatUtil.formatCoupons(customerCoupons);

                List<CustomerPets> customerPets = customerAttachedInfo.getCustomerPets();
                List<CustomerBaby> customerBabies = customerAttachedInfo.getCustomerBabies();
                List<CustomerPrivilegeCardDto> privilegeCards = customerAttachedInfo.getPrivilegeCards();

                SellingData sellingData3 = RamStatic.sdkClientContext.sellingData;

                sellingData3.checkedPassProducts = checkedPassProducts;

                if (sdkShoppingCards != null) {
                    sellingData3.sdkShoppingCards = sdkShoppingCards;
                }

                if (customerCoupons != null) {
                    sellingData3.coupons = customerCoupons;
                }

                if (customerPets != null) {
                    sellingData3.pets = customerPets;
                }

                if (customerBabies != null) {
                    sellingData3.babies = customerBabies;
                }

                // Privilege cards are also stored for PrivilegeCardKt, but only when there are
                // some.
                sellingData3.privilegeCardDtos = privilegeCards;
                if (ListUtil.isNotEmpty(privilegeCards)) {
                    PrivilegeCardKt.storePrivilegeCards(privilegeCards);
                }

                List<CustomerTagMapping> customerTagMappings = customerAttachedInfo.getCustomerTagMappings();
                // A missing tag list becomes an empty one, so the non-null test in the other
                // replies can tell that the attached info has arrived.
                if (customerTagMappings == null) {
                    customerTagMappings = new ArrayList<>(0);
                } else {
                    CustomerTagUtil.sortTagMappings(customerTagMappings);
                }

                SellingData sellingData7 = RamStatic.sdkClientContext.sellingData;
                sellingData7.customerTagMappings = customerTagMappings;
                sellingData7.consumeStatistics = customerAttachedInfo.getConsumeStatistics();

                // 折扣时段 折扣信息
                CustomerDiscountTime customerDiscountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                if (RamStatic.sdkClientContext.sellingData.customer != null) {
                    // Discount times are kept only when their category uid matches the customer's.
                    // If the customer is null by now, the previous value is left unchanged.
                    if (customerDiscountTime != null && customerDiscountTime.getCustomerCategoryUid() == RamStatic.sdkClientContext.sellingData.customer.getCustomerCategoryUid()) {
                        RamStatic.sdkClientContext.sellingData.customerDiscountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                    } else {
                        RamStatic.sdkClientContext.sellingData.customerDiscountTime = null;
                    }
                }

                // The condition reduces to checkedPassProducts being null or non-empty. An empty
                // list means validation is pending, and the validation reply refreshes the header
                // instead.
                if (RamStatic.sdkClientContext.sellingData.customer != null
                        && hasHistoryTicket && ((checkedPassProducts == null) || (checkedPassProducts != null && checkedPassProducts.size() > 0))) {
                    onCustomerSelected(RamStatic.sdkClientContext.sellingData.customer);
                }
            } else if (tag.endsWith("history_ticket")) {
                hideLoading();
                // The arrival of the history ticket lets the other replies refresh the header;
                // this reply refreshes it itself when the customer and tag mappings are already
                // in.
                hasHistoryTicket = true;
                RamStatic.sdkClientContext.sellingData.historyTicket = (SdkTicketAdd) respondData.getResult();
                SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                if (sellingData.customer != null && sellingData.customerTagMappings != null) {
                    onCustomerSelected(RamStatic.sdkClientContext.sellingData.customer);
                }
            } else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) respondData.getResult();
                // Usage-limited passes take canUse, the count start time and the use count from
                // the reply entry with the same customer pass uid; passes without limits are
                // usable. Results are appended to the empty list made by the attached-info reply.
                for (PassProduct passProduct : passProductList) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validateCustomerPassProduct : validateCustomerPassProducts) {
                            if (validateCustomerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validateCustomerPassProduct.getCanUse());
                                checkedPassProduct.setCountStartTime(validateCustomerPassProduct.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validateCustomerPassProduct.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }

                    checkedPassProducts.add(checkedPassProduct);
                }
                SellingData sellingData = RamStatic.sdkClientContext.sellingData;
                sellingData.checkedPassProducts = checkedPassProducts;
                if (sellingData.customer != null && hasHistoryTicket) {
                    onCustomerSelected(RamStatic.sdkClientContext.sellingData.customer);
                }
            } else if (tag.equals(tagPrefix + "template-flow-request-oauth-token")) {
                hideLoading();
                String url = (String) respondData.getResult();
                // The token is turned into a login URL for the template page, which is opened in
                // the web activity.
                url = LoginUrls.buildOAuthLoginUrl(url, "/ClientFrame/MelveRel/SelectProductRequestTemplate");
                ActivityLauncher.startCommWeb(getContext(), url, getString(R.string.template_flow_request_hint), false);
            } else if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // Promotion use counts replace the sale's discount times.
                UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes = (UsePromotionRuleDiscountTime[]) respondData.getResult();
                RamStatic.sdkClientContext.sellingData.discountTimes = usePromotionRuleDiscountTimes;
            }
        } else {
            // On failure loading hides. A failed stock page returns to mode 1 (which switchMode
            // refuses while lines remain), resets the sale and re-enables input. Failed customer
            // requests clear the session. A failed product query ends the fetch.
            hideLoading();
            if (tag.equals(tagPrefix + "update-stock")) {
                switchMode(1);
                resetSale(tag);
                keywordEt.setEnabled(true);
            }
            if (tag.equals(tagPrefix + "searchCustomers")
                    || tag.equals(tagPrefix + "customerAttachedInfo")
                    || tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                clearCustomerSession();
            }

            if (tag.endsWith("queryProductsByUids")) {
                ProductStockFetcher.reset();
                hideLoading();
                keywordEt.setEnabled(true);
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        Logger2.info("MainSearchFragment event = " + event);

        // Input is handled only by a resumed, added and visible fragment.
        if (!isResumed() || !isAdded() || isHidden()) {
            return;
        }

        int type = event.getType();
        final int resultType = event.getResultType();
        final String result = event.getData();
        SdkLogger.getInstance().debug(tagPrefix + "onInputEvent " + event.toString());

        // Type 7 is a scan: result types 0 and 9 carry product codes, type 1 a hang mark number.
        // Type 8 carries a customer uid, type 9 an RFID read.
        if (type == 7) {
            if (resultType == 0 || resultType == 9) {
                // 扫码事件
                final MainActivity mainActivity = (MainActivity) getActivity();
                // Trace codes starting with http go to addProductByTraceCode, and a successful add
                // leaves the scanner screen.
                if (settings.AppSettings.isCheckoutMustFillTraceCode() && result.toLowerCase(Locale.ROOT).startsWith("http")) {
                    // 处理溯源码
                    if (addProductByTraceCode(result)) {
                        if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                            getActivity().onBackPressed();
                        }
                    }

                    return;
                }

                // The code is normalised and scanned against the products with the cursor type
                // from RamStatic.
                String code = SellingManager.normalizeBarcode(result);
                int cursorType = RamStatic.nativeSelectCode(1);
                List<SdkProduct> sdkProducts = RamStatic.sdkClientContext.scanIn(code, cursorType);
                Logger2.info("BarcodeCallback sdkProducts = " + sdkProducts.size());
                // With no product, the code is tried as a serial number, then a pay code, then by
                // the activity's scan handler and its scanned pay code. An unhandled code shows
                // not found. Handled codes close the scanner screen.
                if (sdkProducts.size() == 0) {
                    if (IndustryUtils.isDigitalAppliance() && (scannedProductSn = ProductSnDao.getInstance().findValidSn(code)) != null) {
                        String productUid = "" + scannedProductSn.getProductUid();
                        final Cursor cursor = ProductDao.getInstance().queryCategoryProductCursor(productUid, 9, -999L, RamStatic.sdkClientContext.mode);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                SdkProduct sdkProduct = ProductDao.getInstance().readAndClose(cursor, true);
                                Product sellingProduct = new Product(sdkProduct, BigDecimal.ONE);
                                sellingProduct.setEnableSn(1);
                                sellingProduct.setProductSn(scannedProductSn.getSn());
                                addProductToSale(sellingProduct);
                                return;
                            } else {
                                cursor.close();
                            }
                        }
                    }

                    if (mainActivity.handlePayCode(code)) {
                        clearKeyword();
                        if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                            getActivity().onBackPressed();
                        }
                        return;
                    }

                    boolean checkGun = mainActivity.handleScannedCode(code);
                    if (!checkGun) {
                        boolean returnResult = mainActivity.handleScannedPayCode(code);
                        if (returnResult) {
                            if (mainActivity.currentFragment != null && mainActivity.currentFragment instanceof SearchQrCodeFragment) {
                                getActivity().onBackPressed();
                            }
                            clearKeyword();
                        } else {
                            mainActivity.showProductNotFound(code);
                        }
                    }
                } else if (sdkProducts.size() == 1) {
                    SdkProduct sdkProduct = sdkProducts.get(0);
                    Product selectedProduct = new Product(sdkProduct, sdkProduct.getSellMiniQty());

                    SellingManager sellingManager = RamStatic.sdkClientContext;
                    int saleMode = sellingManager.mode;
                    // One product in mode 1 or 2 is added when stock allows it; otherwise a case
                    // is unpacked, or the stock message shown when that fails.
                    if (saleMode == 1 || saleMode == 2) {
                        if (!sellingManager.hasEnoughStock(selectedProduct)) {
                            CaseProductUnpacker caseProductUnpacker = new CaseProductUnpacker(((BaseActivity) getActivity()), new CaseProductUnpacker.UnpackCallback() {
                                @Override
                                public void onUnpackReady(Product product) {
                                    ((MainActivity) getActivity()).prepareAddProduct(product, true);
                                }
                            });
                            boolean unpacked = caseProductUnpacker.tryUnpack(selectedProduct, sdkProduct.getSellMiniQty());
                            if (!unpacked) {
                                showToastRes(R.string.stock_not_enough);
                            }
                            return;
                        }

                        ((MainActivity) getActivity()).prepareAddProduct(selectedProduct, true);
                    } else if (saleMode == 8) {
                        // Label mode leaves the scanner first and opens input with a null
                        // quantity.
                        getActivity().onBackPressed();
                        selectedProduct.setQty(null);
                        ((MainActivity) getActivity()).showLabelPrintInput(selectedProduct, -1);
                    } else if (saleMode == 9 || saleMode == 4 || saleMode == 5) {
                        ((MainActivity) getActivity()).prepareAddProduct(selectedProduct, true);
                    } else if (saleMode == 3 && !sellingManager.batchEnabled) {
                        // A non-batch stocktake adds the line at once when scan mode is 1 and
                        // refreshes. When it is 0, it opens input on the existing line if indexOf
                        // finds an equal one, otherwise on the new line with -1. Other values do
                        // nothing.
                        int extPraType = AppSettings.scanModeOfMode3;
                        if (extPraType == 1) {
                            RamStatic.sdkClientContext.addFunProduct(selectedProduct);
                            refreshSaleList(saleMode);
                        } else if (extPraType == 0) {
                            //扫多件添加时，如已添加过，则使用之前的qty与price属性显示
                            int idx = RamStatic.sdkClientContext.funProducts.indexOf(selectedProduct);
                            Product SelectedProduct = selectedProduct;
                            if (idx > -1) {
                                SelectedProduct = RamStatic.sdkClientContext.funProducts.get(idx);
                            }
                            ((MainActivity) getActivity()).goToCheckInput(SelectedProduct, idx);
                        }
                    } else {
                        // Other modes add the line to the work list and refresh.
                        sellingManager.addFunProduct(selectedProduct);
                        refreshSaleList(saleMode);
                    }
                } else if (sdkProducts.size() > 1) {
                    ((MainActivity) getActivity()).showBarcodeProducts(code, sdkProducts);
                }
            } else if (resultType == 1) {
                // Restore the hang receipt with the scanned mark number
                HangReceipt hangReceipt = new HangReceipt();
                // All hang receipts with the scanned mark are merged into one, which becomes the
                // only hang receipt before the activity restores it.
                hangReceipt.setMarkNO(result);
                List<HangReceipt> hangReceipts = HangReceiptManager.findSameTableReceipts(hangReceipt);
                if (hangReceipts != null && hangReceipts.size() != 0) {
                    HangReceipt mergedReceipt = HangReceiptManager.mergeHangReceipts(hangReceipts);
                    RamStatic.sdkClientContext.hangReceiptList = new ArrayList<>();
                    RamStatic.sdkClientContext.hangReceiptList.add(mergedReceipt);
                    ((MainActivity) getActivity()).handleHangReceipts();
                    showCustomer(RamStatic.sdkClientContext.sellingData.customer);
                } else {
                    showToast(getString(R.string.hang_num) + result + getString(R.string.hang_order_not_exist));
                }
            }
        } else if (event.getType() == 8) {
            Logger2.info("TYPE_CUSTOMER_UID");
            // A customer uid is taken only while the side panel is visible and no customer has
            // been chosen, either in the panel or in the sale.
            if (customerSideVp.getVisibility() != View.VISIBLE || loginFragment.isCustomerSelected()) {
                return;
            }

            SellingData sellingData = RamStatic.sdkClientContext.sellingData;
            if (sellingData.customer != null) {
                return;
            }

            // Data of an earlier customer is cleared and hasHistoryTicket reset before four
            // requests go out under registered tags: the customer, the attached info, the last 30
            // days of tickets, and the promotion use counts.
            sellingData.customer = null;
            sellingData.consumeStatistics = null;
            sellingData.historyTicket = null;
            hasHistoryTicket = false;

            String searchCustomerTag = tagPrefix + "searchCustomers";
            // The event data must be a decimal number; Long.parseLong throws NumberFormatException
            // otherwise.
            long customerUid = Long.parseLong(event.getData());
            CustomerApi.queryCustomerByUidRetry("" + customerUid, searchCustomerTag);
            addHandlerTag(searchCustomerTag);

            CustomerApi.queryAttachedInfoDefault(tagPrefix, customerUid, true);
            addHandlerTag(tagPrefix + "customerAttachedInfo");

            CustomerApi.queryLatestSellTicket(customerUid, DateUtil.getDateTimeAfterDays(-30), DateUtil.getNowDateTime(), tagPrefix);
            addHandlerTag(tagPrefix + "history_ticket");

            boolean usePromotionRuleTimesReq = CustomerApi.queryUsePromotionRuleTimes(tagPrefix + "queryUsePromotionTimes", customerUid);
            if (usePromotionRuleTimesReq) {
                addHandlerTag(tagPrefix + "queryUsePromotionTimes");
            } else {
                // When no promotion request is made, an empty array marks the discount times as
                // loaded.
                RamStatic.sdkClientContext.sellingData.discountTimes = new UsePromotionRuleDiscountTime[0];
            }
        } else if (event.getType() == 9) {
            // RFID reads are ignored while the pay screen is on top, and any open warning is
            // closed.
            if (isPayFragmentShown()) {
                SdkLogger.getInstance().debug(tagPrefix, "rfid event ignored, PayFragment on top");
                dismissRfidWarnDialog(tagPrefix + " onInputEvent TYPE_RFID");
                return;
            }
            if (AppSettings.rfidEnabled) {
                // A bound product is refused by its card status: status 1 in a plain refund,
                // status 100 otherwise. Both turn the uid into 0, which leads to the warning
                // below.
                final SyncUhfRfidProductBinding binding = ProductRfidUtils.findBindingByEpc(event);
                long productUid = binding.getProductUid();
                if (productUid > 0) {
                    if (RamStatic.sdkClientContext.mode == 2 && !RamStatic.sdkClientContext.useOriginalList) {
                        if (binding.getRfidCardStatus() == 1) {
                            productUid = 0;
                        }
                    } else {
                        if (binding.getRfidCardStatus() == 100) {
                            productUid = 0;
                        }
                    }
                }
                // A positive uid locks ClickGuard and posts the search to the main thread. A zero uid
                // unlocks it, pauses reading and warns. A negative uid is queued in mode 2 and
                // ignored in the other modes.
                if (productUid > 0) {
                    ClickGuard.reset();
                    ClickGuard.lock();
                    keywordEt.post(() -> searchByRfidBinding(binding));
                } else if (productUid == 0) {
                    ClickGuard.reset();
                    pauseRfidRead(false);
                    showRfidEpcWarningDialog(binding.getProductUid());
                } else if (RamStatic.sdkClientContext.mode == 2) {
                    pendingSearch.enqueue(event.extra);
                }
            } else if (!TextUtils.isEmpty(result)) {
                // With RFID bindings off, a non-empty read is searched as a code with type 4,
                // after locking the click guard.
                ClickGuard.reset();
                ClickGuard.lock();
                keywordEt.post(() -> searchByCode(result));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause steps run only for a fragment that is visible to the user and not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        // In label mode, a type 0 print event replaces an equal one already listed, or is
        // appended; the adapter refresh runs on the UI thread.
        if (RamStatic.sdkClientContext.mode == 8) {
            if (event.getType() == 0) {
                int i = RamStatic.printEvents.indexOf(event);
                if (i > -1) {
                    RamStatic.printEvents.set(i, event);
                } else {
                    RamStatic.printEvents.add(event);
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fourthAdapter != null) {
                            fourthAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        // The logic lives in the static helper so MainSellFragment shares it.
        takeProductOperation(this, event);
    }

    /** A committed stocktaking, flow-in or discard, as the first screen takes it: this screen, or the sell screen where it is the first. */
    static <S extends BaseFragment & SaleScreen> void takeProductOperation(S screen, ProductOperationEvent event) {
        int type = event.getType();
        int result = event.getResult();

        // Committed checks (type 1), flow-ins (type 2) and discards (type 4) reset the screen and
        // return to mode 1. The reset comes first because switchMode refuses while lines remain.
        if (type == 1 && result == 1) {
            screen.resetSale(screen.tag + " onProductOperation ProductOperationEvent.TYPE_CHECK");
            screen.switchMode(1);
        }

        if (type == 2 && result == 1) {
            screen.resetSale(screen.tag + " onProductOperation ProductOperationEvent.TYPE_FLOW_IN");
            screen.switchMode(1);
        }

        if (type == 4 && result == 1) {
            screen.resetSale(screen.tag + " onProductOperation ProductOperationEvent.TYPE_DISCARD");
            screen.switchMode(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge, customer and list are refreshed in a post after layout; the RFID reader is
        // checked at once.
        saleLs.post(new Runnable() {
            @Override
            public void run() {
                updateMenuBadgeCount();
                showCustomer(RamStatic.sdkClientContext.sellingData.customer);
                refreshProductList();
            }
        });

        refreshRfidMode();
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        takeSaleEvent(this, event);
    }

    /** A sale event, as the first screen takes it: this screen, or the sell screen where it is the first (which has no coupon key). */
    static <S extends BaseFragment & SaleScreen> void takeSaleEvent(S screen, SaleEvent event) {
        // The search screen is needed for the coupon views and work-list totals; the sell screen
        // gets null here and skips them.
        MainSearchFragment search = screen instanceof MainSearchFragment ? (MainSearchFragment) screen : null;
        int type = event.getType();
        // Type 0 follows a checkout and type 1 a clear; both reset the sale.
        if (type == 0) {
            screen.resetSale(screen.tag + " SaleEvent.TYPE_CHECKOUT");
        } else if (type == 2) {
            // Type 2 lights the coupon icon when customer coupons exist, drops any pending coupon
            // in that case, and reprices with the flags raised as dropCustomer does. Type 3
            // switches the icon off and reprices.
            if (search != null) {
                search.couponIv.setSelected(ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.customerCoupons));
            }
            if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.customerCoupons)) {
                RamStatic.sdkClientContext.sellingData.pendingCoupon = null;
                RamStatic.sdkClientContext.sellingData.pendingCouponDiscount = null;
            }

            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();

            RamStatic.sdkClientContext.recalculate();
        } else if (type == 3) {
            if (search != null) {
                search.couponIv.setSelected(false);
            }
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();

            RamStatic.sdkClientContext.recalculate();
        } else if (type == 4 && search == null) {
            ((MainSellFragment) screen).refreshAmountText();
        } else if (type == 4) {
            // Type 4 redraws the work-list totals for the mode on the search screen; the sell
            // screen, tested first, refreshes its own amount text.
            if (RamStatic.sdkClientContext.mode == 3) {
                search.refreshCartTotals();
            } else if (RamStatic.sdkClientContext.mode == 7) {
                search.amountTv.setText(search.getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
            } else if (RamStatic.sdkClientContext.mode == 5 || RamStatic.sdkClientContext.mode == 4 || RamStatic.sdkClientContext.mode == 9) {
                search.amountTv.setText(search.getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
                search.updateTotals();
            }
        } else if (type == 5) {
            // Type 5 resets, returns to mode 1 and, with launch mode 5, leaves through back.
            screen.resetSale(screen.tag + " SaleEvent.TYPE_RETURN_SALE");
            screen.switchMode(1);
            if (AppSettings.launchMode == 5) {
                screen.getActivity().onBackPressed();
            }
        } else if (type == 1) {
            screen.resetSale(screen.tag + " SaleEvent.TYPE_CLEAR");
        } else if (type == 6) {
            // Type 6 saves the held coupon as a created coupon with send state 0, prints it and
            // resets the holder. With no coupon held nothing happens.
            if (RamStatic.couponHolder.coupon != null) {
                SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                sdkCreateCoupon.setCode(RamStatic.couponHolder.coupon.getCode());
                sdkCreateCoupon.setTicketUid(RamStatic.couponHolder.ticketUid);
                sdkCreateCoupon.setCustomerUid(RamStatic.couponHolder.customerUid);
                sdkCreateCoupon.setPromotionCouponUid(RamStatic.couponHolder.coupon.getPromotionCoupon().getUid());
                sdkCreateCoupon.setSendState(0);

                CreateCouponDao.getInstance().saveCoupon(sdkCreateCoupon);

                PrintConfig.printManager.print(new CouponPrint(RamStatic.couponHolder.coupon));
                RamStatic.resetCouponHolder();
            }
        }
    }

    public void goSideBack() {
        log.Logger2.debug(tag, "goSideBack");
        // Away from page 0, the panel moves back and swiping is locked; on page 0 the login search
        // is reset.
        if (customerSideVp.getCurrentItem() != 0) {
            customerSideVp.setCurrentItem(0, true);
            customerSideVp.setScrollable(false);
        } else {
            loginFragment.resetSearch();
        }
    }

    @Subscribe
    public void refrushResult(CaculateEvent event) {
        // The logic lives in the static helper so MainSellFragment shares it.
        takeResult(this, event);
    }

    /**
     * A recalculation's result into the sale, as the first screen takes it: this screen, or the
     * sell screen where it is the first (which shows the sale itself afterwards).
     */
    static <S extends BaseFragment & SaleScreen> void takeResult(S screen, CaculateEvent event) {
        // Applies a recalculation result to the sale. Stocktaking ignores results. A null result
        // skips the list update but still notifies the display, may offer passes, and may start a
        // pending checkout.
        MainActivity activity = (MainActivity) screen.getActivity();
        MainSearchFragment search = screen instanceof MainSearchFragment ? (MainSearchFragment) screen : null;
        if (RamStatic.sdkClientContext.mode == 3) {
            return;
        }

        List<Product> resultPlus = event.getResultPlus();
        boolean isCombinedMode = RamStatic.sdkClientContext.isCombinedMode();
        if (resultPlus != null) {

            // --- 组合模式 相关处理 ---
            if (isCombinedMode) {
                // In combined mode, a pass that is not a refund negates the result lines; a refund
                // pass keeps the current discount as the refund discount.
                if (!RamStatic.sdkClientContext.isRefundMode) {
                    for (Product p : resultPlus) {
                        p.setQty(p.getQty().negate());
                        p.setAmount(p.getAmount().negate());
                    }
                } else {
                    RamStatic.sdkClientContext.sellingData.refundDiscount = RamStatic.sdkClientContext.sellingData.discount;
                }
            }
            // --- 组合模式 相关处理 结束 ---

            if (search != null && !(activity.currentFragment instanceof PayFragment)) {
                // The search screen forwards the lines to the tap-pay helper unless the pay screen
                // is on top.
                EvdeMexHelper.checkoutProducts(resultPlus, RamStatic.sdkClientContext.sellingData.amount, search.paymentCodeListener);
            }

            // The result replaces both the sale lines and originalProducts.
            RamStatic.sdkClientContext.sellingData.products.clear();
            RamStatic.sdkClientContext.sellingData.products.addAll(resultPlus);
            RamStatic.sdkClientContext.sellingData.originalProducts.clear();
            RamStatic.sdkClientContext.sellingData.originalProducts.addAll(resultPlus);

            // --- 组合模式 相关处理 ---
            if (isCombinedMode) {
                // Combined mode adds the held negative lines after the result in a refund pass, or
                // the sale lines before it otherwise, then numbers the group indexes from 0.
                if (RamStatic.sdkClientContext.isRefundMode) {
                    RamStatic.sdkClientContext.sellingData.products.addAll(RamStatic.sdkClientContext.sellingData.negativeProducts);
                    RamStatic.sdkClientContext.sellingData.originalProducts.addAll(RamStatic.sdkClientContext.sellingData.negativeProducts);
                } else {
                    RamStatic.sdkClientContext.sellingData.products.addAll(0, RamStatic.sdkClientContext.sellingData.saleProducts);
                    RamStatic.sdkClientContext.sellingData.originalProducts.addAll(0, RamStatic.sdkClientContext.sellingData.saleProducts);
                }

                for (int i = 0; i < RamStatic.sdkClientContext.sellingData.products.size(); i++) {
                    RamStatic.sdkClientContext.sellingData.products.get(i).setGroupIndex(i);
                }

                // Combined mode runs in two passes. A changed pass clears both flags, saves the
                // totals and recalculates again, returning before any redraw; if the sale is empty
                // it puts the result back and clears the negative lines instead. The next pass
                // stores negated copies, adds the saved quantity and sets the amount to the saved
                // amount minus the new one. Example: a first pass of 100 for 3, then 40 for 1,
                // gives quantity 4 and amount 60.
                if (RamStatic.sdkClientContext.isChanged) {
                    RamStatic.sdkClientContext.isChanged = false;
                    RamStatic.sdkClientContext.isRefundMode = false;

                    RamStatic.sdkClientContext.sellingData.savedAmount = RamStatic.sdkClientContext.sellingData.amount.add(BigDecimal.ZERO);
                    RamStatic.sdkClientContext.sellingData.savedQty = RamStatic.sdkClientContext.sellingData.totalQty.add(BigDecimal.ZERO);

                    RamStatic.sdkClientContext.splitNegativeQty();

                    if (RamStatic.sdkClientContext.sellingData.products.size() > 0) {
                        RamStatic.sdkClientContext.recalculate();

                        return;
                    } else {
                        RamStatic.sdkClientContext.sellingData.products.addAll(resultPlus);

                        RamStatic.sdkClientContext.sellingData.negativeProducts.clear();
                        RamStatic.sdkClientContext.sellingData.negativeAmount = BigDecimal.ZERO;
                    }
                } else {
                    RamStatic.sdkClientContext.sellingData.negativeProducts.clear();
                    for (Product p : resultPlus) {
                        Product p2 = p.deepCopy();
                        p2.setQty(p.getQty().negate());
                        p2.setAmount(p.getAmount().negate());
                        RamStatic.sdkClientContext.sellingData.negativeProducts.add(p2);
                    }

                    RamStatic.sdkClientContext.sellingData.negativeAmount = RamStatic.sdkClientContext.sellingData.amount.add(BigDecimal.ZERO);

                    RamStatic.sdkClientContext.sellingData.totalQty = RamStatic.sdkClientContext.sellingData.totalQty.add(RamStatic.sdkClientContext.sellingData.savedQty);
                    RamStatic.sdkClientContext.sellingData.amount = RamStatic.sdkClientContext.sellingData.amount.negate().add(RamStatic.sdkClientContext.sellingData.savedAmount);
                }
            }
            // --- 组合模式 相关处理 结束 ---

            if (RamStatic.sdkClientContext.isHangReceipt && ListUtil.isEmpty(RamStatic.sdkClientContext.sellingData.products)) {
                // A hang receipt flag is cleared once the sale is empty.
                RamStatic.sdkClientContext.isHangReceipt = false;
            }

            // A hang refresh hides loading; when it leaves the sale empty, it ends the refresh,
            // drops the hang receipt and resets.
            if (RamStatic.sdkClientContext.isRefreshing) {
                screen.hideLoading();

                if (ListUtil.isEmpty(RamStatic.sdkClientContext.sellingData.products)) {
                    RamStatic.sdkClientContext.isRefreshing = false;
                    RamStatic.sdkClientContext.hangReceipt = null;

                    screen.resetSale(screen.tag + " refrushResult isHangReceipt");
                }
            }

            // The search screen redraws its totals, and a refresh event of type 19 goes on the bus
            // for other views.
            if (search != null) {
                search.refreshSummary();
            }
            RefreshEvent itemEvent = new RefreshEvent();
            itemEvent.setType(19);
            BusProvider.getInstance().post(itemEvent);

            // A visible screen lets the activity process queued scans. When it does, the method
            // returns before the display update and pending checkout, which the next result runs.
            if (screen.isVisible()) {
                log.Logger2.debug("MainSellFragment refrushResult barcodeWaitingList = ", SellingManager.listRegularOptions.size());
                if (activity.processPendingQueue()) {
                    return;
                }
            }
        }

        if (search != null) {
            AiStudyLogDao.record(search);
        }
        // The display is notified and, outside combined mode, the pass-use dialog may show.
        SellingManager.notifyClientDisplay();

        if (!isCombinedMode) {
            activity.showPassProductUseDialog();
        }

        // checkedOut is a one-shot flag. It is cleared before checkout() so a later result cannot
        // open payment again.
        if (activity.checkoutToPay) {
            // The flag is cleared before checkout is called.
            activity.checkoutToPay = false;
            activity.checkout();
        }
    }

    @Subscribe
    public void setProductSelectEvent(ProductSelectedEvent event) {
        // A null product clears the selection and the pending lines. The guard below leaves
        // work-mode events to a screen on top while this one is paused or hidden.
        int mode = RamStatic.sdkClientContext.mode;

        Product product = event.getProduct();

        if (product == null) {
            RamStatic.sdkClientContext.selectedProduct = null;
            SellingManager.clearPendingLines();
            return;
        }

        // Outside selling, a screen started over this one (goods receipt, outbound, the sell screen) takes the event alone.
        if (!isActive() || !SellingManager.isSellingMode() && (!isResumed() || isHidden())) {
            return;
        }

        // Selling mode adds through the activity with false for the flag; work modes apply the
        // event to the list and redraw it.
        if (SellingManager.isSellingMode()) {
            ((MainActivity) getActivity()).prepareAddProduct(product, false);
        } else {
            takeWorkInput((MainActivity) getActivity(), event);
            refreshSaleList(mode);
        }
    }

    /** A work mode's input (stock check, flows, discard, labels) on the work list, as the sell screen takes it too. */
    static void takeWorkInput(MainActivity activity, ProductSelectedEvent event) {
        // Applies a work-mode event to funProducts. Position -1 searches for a line equal by
        // product, discard reason and batch, and stays -1 when none is found.
        int mode = RamStatic.sdkClientContext.mode;
        int operationType = event.getType();
        int operationposition = event.getPosition();
        Product product = event.getProduct();
        int position;
        if (operationposition == -1) {
            // 查找列表中相同的商品
            position = -1;
            for (int i = 0; i < RamStatic.sdkClientContext.funProducts.size(); i++) {
                Product tmpProduct = RamStatic.sdkClientContext.funProducts.get(i);
                if (tmpProduct.isSameProduct(product) && tmpProduct.isDiscardReasonEquals(product) && tmpProduct.isBatchEquals(product)) {
                    position = i;
                    break;
                }
            }
        } else {
            position = operationposition;
        }

        // Type 0 opens input, on the existing line when one is found. A new stocktaking line
        // starts at its stock when the cashier holds the checked permission, else at zero.
        if (operationType == 0) {
            if (position > -1) {
                product = RamStatic.sdkClientContext.funProducts.get(position);
            }

            if (mode == 3) {
                if (position == -1) {
                    if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                        product.setQty(product.getSdkProduct().getStock());
                    } else {
                        product.setQty(BigDecimal.ZERO);
                    }
                }

                activity.goToCheckInput(product, position);
            } else if (mode == 7) {
                activity.goToDiscardInput(product, position);
            } else if (mode == 5 || mode == 4 || mode == 9) {
                activity.prepareAddProduct(product, true);
            } else if (mode == 8) {
                // Label input starts with a null quantity and receives the event's own position.
                product.setQty(null);
                activity.showLabelPrintInput(product, operationposition);
            }
        } else if (operationType == -1) {
            // Type -1 removes the line when one is found.
            if (position > -1) {
                RamStatic.sdkClientContext.funProducts.remove(position);
            }
        } else if (operationType == 1) {
            // Type 1 commits. A new line goes to the top in mode 3 and to the end elsewhere. An
            // existing line is replaced, except in mode 3 with checkAddToTop set to 1 and no
            // replace, where the line is added at the top again. Example: list A, B with new C
            // gives C, A, B in mode 3 and A, B, C in mode 9.
            if (position == -1) {
                if (mode == 3) {
                    RamStatic.sdkClientContext.funProducts.add(0, product);
                } else {
                    RamStatic.sdkClientContext.funProducts.add(product);
                }
            } else {
                if (OptionsStore.getStringOrDefault("checkAddToTop", "0").equals("1") && mode == 3 && !RamStatic.sdkClientContext.replaceSameProduct) {
                    RamStatic.sdkClientContext.funProducts.add(0, product);
                } else {
                    RamStatic.sdkClientContext.funProducts.set(position, product);
                }
            }
        } else if (operationType == 3) {
            // Type 3 goes through the scale when a weight is set. Without one, products with
            // attribute packages open their options and others are added directly.
            product = event.getProduct();
            SdkProduct sp = product.getSdkProduct();

            if (RamStatic.sdkClientContext.sellingData.scaleWeight == null) {
                if (RamStatic.sdkClientContext.hasAttributePackages(sp)) {
                    activity.addProductAt(product, -1);
                } else {
                    // 直接添加
                    RamStatic.sdkClientContext.addProduct(product);
                }
            } else {
                activity.selectProduct(product);
            }
        } else if (operationType == 6) {
            // Type 6 adds through the activity with false for the flag.
            activity.prepareAddProduct(product, false);
        }
    }

    public void searchByKeyword() {
        // The box is cleared at once so the next scan starts empty, and the search runs 30 ms
        // later.
        String searchKeywords = keywordEt.getText().toString();
        SdkLogger.getInstance().debug(tag + "preSearchKeywords:" + searchKeywords);
        clearKeyword();

        keywordEt.postDelayed(() -> {
            searchByText(SellingManager.splitLinesToQueue(searchKeywords));
        }, 30);
    }

    public static MainSearchFragment newInstance() {
        return new MainSearchFragment();
    }

    /**
     * An RFID binding is searched by its product uid with keyword type 9.
     */
    private void searchByRfidBinding(SyncUhfRfidProductBinding syncRfidProductBinding){
        // 找到关联的商品
        searchByKeywordType(String.valueOf(syncRfidProductBinding.getProductUid()), 9);
    }

    private void searchByCode(String query) {
        // Code reads search with keyword type 4.
        searchByKeywordType(query, 4);
    }

    public void searchByText(String query) {
        // Typed text searches with the keyword type from RamStatic.defaultPayCode().
        searchByKeywordType(query, RamStatic.defaultPayCode());
    }

    public void refreshProductList() {
        // Redraws the list for the current mode.
        refreshSaleList(RamStatic.sdkClientContext.mode);
    }

    public void updateSymbol() {
        symbolTv.setText(DeviceUtil.currencySymbol);
    }

}
