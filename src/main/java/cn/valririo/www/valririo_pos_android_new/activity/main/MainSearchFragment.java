package cn.valririo.www.valririo_pos_android_new.activity.main;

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
import loader.DataLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import reader.DbHelper;

import search.SearchHelper;

import app.log.SdkLogger;

import app.config.RamStatic;

import app.weborder.ProductStockFetcher;

import app.checkout.SellingData;
import app.checkout.SellingManager;

import app.db.ProductDao;
import db.CacheManager;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SaleProductAdapter2;
import app.sale.adapter.LabelPrintAdapter;
import app.sale.adapter.SearchSaleAdapter;

import me.grantland.widget.AutofitTextView;

/**
 * Main sale/search screen. It binds the bottom cart and customer views, the keyword box and the
 * list whose adapter depends on RamStatic.appState.mode.
 */
public class MainSearchFragment extends BaseFragment {
    private int currentMode;
    private int lastPosition;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.amount_tv)
    AutofitTextView amountTv;
    private PopupWindow popupWindow;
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
    private BaseAdapter adapter;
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
    private SearchHelper searchHelper;
    private DataLoader dataLoader;
    private SimpleWarningDialogFragment warningDialog;
    private SideCustomerLoginFragment customerLoginFragment;
    private SideCustomerFullInfoFragment customerFullInfoFragment;
    private SearchSaleAdapter pageAdapter;
    private SearchCheckListAdapter firstAdapter;
    public List<CheckedPassProduct> checkedPassProducts;
    private SaleProductAdapter2 catalogAdapter;
    private List<SdkProduct> sdkProducts;
    private ProductFlowAdapter cartAdapterHolder;
    private LabelPrintAdapter fourthAdapter;
    private AlphaAnimation alphaAnimation;
    private int lastStockId = 0;
    CacheManager cacheManager = CacheManager.getInstance();
    Animation animation = AnimationUtils.loadAnimation(ManagerApp.l(), R.anim.shake);
    /**
     * Starts at -1, which is outside any list index.
     */
    private int selectedIndex = -1;
    private boolean busy = false;
    private String lastKeyword = "";
    private int netState = 1;
    // Forwards a payment code read by tapping to the checkout flow while this screen is shown
    private DbHelper.ResultListener paymentCodeListener = new DbHelper.ResultListener() {
        @Override
        public void onRead(String barcode) {
            // Empty reads are dropped, and so are all reads while search isn't ready; neither case
            // reaches the reset below.
            if (!TextUtils.isEmpty(barcode) && MainSearchFragment.this.isSearchReady()) {
                // Assumes the host activity is always MainActivity; the cast throws otherwise.
                // When a different fragment is in front, the code is not queued.
                if (((MainActivity) MainSearchFragment.this.getActivity()).currentFragment instanceof MainSearchFragment) {
                    SdkLogger.getInstance().debug("\u4e3b\u754c\u9762\u78b0\u4e00\u4e0b\u83b7\u53d6\u4ed8\u6b3e\u7801\uff1a" + barcode);
                    // The code is only queued here. The checkout side takes it from
                    // pendingPayCodes, so a read arriving mid-checkout is not lost.
                    SellingManager.pendingPayCodes.offer(barcode);
                    ((MainActivity) MainSearchFragment.this.getActivity()).restartIdleTimer();
                    // Returning skips the reset below, so reader state is kept for a code that was
                    // forwarded.
                    return;
                }
                // Reached only for a non-empty read while ready but with another fragment current;
                // the read is discarded.
                DbHelper.reset();
            }
        }

        @Override
        public void error(String str) {
        }
    };
    private int pageIndex = 1;
    public static String KEY_MODE = "mode";
    // A space typed into the empty keyword box starts checkout instead of being entered
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int i, int i2, Spanned spanned, int i3, int i4) {
            // Matches only a source of exactly one space with an empty box. A space typed after
            // text, or a paste such as " 12", passes through unchanged.
            if (source.toString().equals(" ") && MainSearchFragment.this.keywordEt.length() == 0) {
                ((MainActivity) MainSearchFragment.this.requireActivity()).checkout();
                // Replacing the space with an empty source keeps the keyword box empty after
                // checkout starts.
                source = "";
            }
            // Any other input is accepted as typed.
            return source;
        }
    };
    private SyncProductSN productSN = null;
    public boolean processing = false;
    private long selectedUid = -1L;
    /**
     * Atomic counters, so they can be changed from more than one thread without extra locking.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);
    private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * One builder is reused instead of allocating a new string per call; 32 is only the starting
     * capacity.
     */
    private StringBuilder stringBuilder = new StringBuilder(32);
    private boolean hasHistoryTicket;

    /**
     * Clears the selected coupon, its code and its discount from the shared selling state
     * together, so no partial coupon is left behind.
     */
    private void clearCoupon() {
        SellingData sell = RamStatic.appState.selling;
        sell.selectedCoupon = null;
        sell.couponCode = null;
        sell.couponDiscount = null;
        // The text is set to "0" before hiding, so the view never shows an old amount if it is
        // shown again before being updated.
        couponTv.setText("0");
        couponTv.setVisibility(View.GONE);
        couponIv.setSelected(false);
    }

    /**
     * Runs after stock data arrives. The list is reset first, then the adapter for the current
     * mode is rebound. The keyword box is re-enabled last, so typing can't reach a list that is
     * being rebuilt.
     */
    private void onStockLoaded() {
        resetList();
        showMessage(R.string.get_stock_ok);
        // The fetch time is recorded here, on the success path only.
        ProductStockFetcher.fetchTime = System.currentTimeMillis();
        int runMode = RamStatic.appState.mode;
        // Only modes 3 and 8 rebind an adapter. Every other mode keeps its current adapter, but
        // still gets the keyword box re-enabled below.
        if (runMode == 3) {
            // A new adapter is built over the shared pending list each time, replacing the
            // previous one.
            pageAdapter = new SearchSaleAdapter(getActivity(), RamStatic.appState.pending);
            bindAdapter(pageAdapter);
            // The last check history is looked up only while appState.flag is false.
            if (!RamStatic.appState.flag) {
                ((MainActivity) getActivity()).checkLastCheckHistory(-999L);
            }
        } else if (runMode == 8) {
            fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.appState.pending);
            bindAdapter(fourthAdapter);
        }
        // Re-enabled in every mode, including modes that bound no new adapter.
        keywordEt.setEnabled(true);
    }

    /**
     * Looks up a product by trace code and adds it to the sale. Returns true if it was added.
     * Returns false and shows a scan prompt if no product matches.
     */
    private boolean addProductByTraceCode(String code) {
        SdkProduct p = ProductDao.getInstance().queryByTraceCode(code);
        if (p != null) {
            SdkLogger.getInstance().debug(tag + "\u6eaf\u6e90\u7801\u67e5\u8be2\u5230 = " + p.getName());
            // Each match adds exactly one unit, whatever quantity the product row holds.
            Product product = new Product(p, BigDecimal.ONE);
            List<String> l = new ArrayList<>();
            // The new line holds only the scanned code, so the trace code stays tied to this one
            // unit.
            l.add(code);
            product.setTraceCodeList(l);
            addProductToSale(product);
            return true;
        }
        showMessage(R.string.scan_barcode_please);
        return false;
    }

}
