package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.QuickProductRl;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerFullInfoFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CartPopupWindow;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.RfidUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;

import common.ActivityNavigator;
import common.ResourceUtil;

import quick.QuickProductCallback;
import quick.QuickProductView;

import app.product.ProductSaleChain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import coupon.ScanningCodeCouponHelper;

import config.AppSettings;
import app.config.CurrencyConstants;
import app.config.RamStatic;

import app.weborder.ProductStockFetcher;

import app.prefs.AppSettings2;
import app.prefs.HangReceiptManager;
import app.prefs.ToastUtil;

import app.checkout.SellingManager;

import app.db.ProductDao;
import app.db.ProductSnManager;

import reader.BackupUtil;
import reader.CashierManager;

import rfid.NoopEpcListener;

import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.SearchSaleAdapter;

import logging.Logger;

import app.log.SdkLogger;

import device.DeviceConfig;

public class MainSearchFragment extends BaseFragment {
    //入参
    public static String modeExtraKey = "mode";
    /**
     * The mode is stored in the arguments under modeExtraKey, so it is restored when the fragment
     * is recreated.
     */
    public static MainSearchFragment newInstance(int mode) {
        MainSearchFragment fragment = new MainSearchFragment();
        Bundle args = new Bundle();
        args.putInt(modeExtraKey, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /*数据*/
    private BaseAdapter adapter;
    //快捷品项数据加载者
    private QuickProductView dataLoader;
    /*View*/
    //快捷品项布局
    private QuickProductRl quickProductLayout;
    /*页面控件*/
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.sale_ls)
    ListView saleLs;
    @BindView(R.id.quick_cash_fl)
    FrameLayout quick_cash_fl;
    private List<SdkProduct> sdkProducts;
    private List<PassProduct> passProducts;

    //扫码模式切换
    @BindView(R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @BindView(R.id.scan_mode_tv)
    TextView scan_mode_tv;
    @BindView(R.id.scan_mode_ib)
    ImageButton scanModeIb;

    public List<CheckedPassProduct> checkedPassProducts;

    /**
     * sn扫描相关
     */
    // 最近一次扫描匹配到的商品SN
    private SyncProductSN scannedProductSn = null;
    public boolean isScanning = false;
    private long lastScanTime = -1L;

    private AtomicInteger requestCount = new AtomicInteger(0);
    private AtomicInteger responseCount = new AtomicInteger(0);

    private SideCustomerLoginFragment loginFragment;
    private SideCustomerFullInfoFragment fullInfoFragment;

    @BindView(R.id.customer_side_vp)
    ScrollControlViewPager customerSideVp;
    @BindView(R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(R.id.customer_use_point_tv)
    TextView customerUsePointTv;

    @BindView(R.id.login_tv)
    TextView loginTv;
    private SearchSaleAdapter pageAdapter;
    private SearchCheckListAdapter firstAdapter;
    private ProductFlowAdapter cartAdapterHolder;

    private int currentPage;
    private int currentMode;

    private StringBuilder keywordBuffer = new StringBuilder(32);

    private int lastStockId = 0;

    private boolean hasHistoryTicket;
    private PopupWindow popupWindow;

    private AlphaAnimation alphaAnimation;

    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);

    @BindView(R.id.ivRfidRead)
    ImageView ivRfidRead;


    private String lastKeyword = "";

    // 读写器配置变化或需要重连时重新初始化 RFID 读写器
    private void refreshRfidMode() {
        int layoutMode = AppSettings.saleListLayoutMode;
        // RFID is managed only in layout modes 0 and 2. In other modes the reader and its icon are
        // left as they are.
        if (layoutMode == 2 || layoutMode == 0) {
            if (AppSettings2.getRfidReaderType() == 1) {
                // The reader is rebuilt when its config string differs from the one used last
                // time. It is also rebuilt when RFID is available but the current reader is
                // disconnected. lastKeyword holds that last config.
                if (!TextUtils.equals(AppSettings.rfidReaderConfig, lastKeyword)
                        || RfidUtil.isAvailable() && !RamStatic.passProductValidatorHolder.isConnected()) {
                    lastKeyword = AppSettings.rfidReaderConfig;
                    initRfidReader();
                    ivRfidRead.setVisibility(View.VISIBLE);
                }
            } else if (AppSettings2.getRfidReaderType() == 2) {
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
        // The old reader is released before the global holder is replaced, so two readers are
        // never left connected. Any reader type other than 1 or 2 gets a listener that does
        // nothing.
        releaseRfidReader();
        if (AppSettings2.getRfidReaderType() == 1) {
            RamStatic.passProductValidatorHolder = new CashierManager();
        } else if (AppSettings2.getRfidReaderType() == 2) {
            RamStatic.passProductValidatorHolder = new BackupUtil();
        } else {
            RamStatic.passProductValidatorHolder = new NoopEpcListener();
        }
        RamStatic.passProductValidatorHolder.connect();
    }

    private void requestStockUpdate() {
        keywordEt.setEnabled(false);
        String stockTag = tag + "update-stock";
        // The request goes out under the plain tag, while the loading indicator uses a separate
        // key. The keyword input stays disabled until openStoreStock re-enables it.
        ProductStockFetcher.requestStock(tag, lastStockId);
        showLoading(stockTag);
        Logger.i("onHttpRespond 00 data = " + tag + "update-stock");
    }

    private void goToCustomerLogin() {
        Logger.i("go2CustomerLogin 111");
        if (fullInfoFragment == null) {
            fullInfoFragment = SideCustomerFullInfoFragment.newInstance();
            fullInfoFragment.setBottomHeight(getDimen(R.dimen.main_search_bottom_ll_height));
        }

        customerSideVp.setCurrentItem(1, true);
        fullInfoFragment.setLoginVisible(loginFragment.isLoginVisible());
        // The refresh is delayed 500 ms so the page switch can finish first. The pager may be
        // unbound by then, hence the null check. loginFragment must already be set before this is
        // called.
        customerSideVp.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果当前登录界面显示的话不能取消
                if (!loginFragment.isLoginVisible()) {
                    fullInfoFragment.refresh();
                }

                if (customerSideVp != null) {
                    customerSideVp.setScrollable(true);
                }
            }
        }, 500);
    }

    private void openQrScanner() {
        //设置面部识别登录的时候不能打开二维码扫描
        if (AppSettings.faceIdentify) {
            toast(R.string.face_detect_lock_camera);
            return;
        }

        SearchQrCodeFragment fragment = SearchQrCodeFragment.newInstance(0);
        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    private void showCustomerPanel() {
        hasHistoryTicket = true;
        // The pending customer is dropped and the sale falls back to the default customer before
        // the customer page is shown.
        RamStatic.sdkClientContext.sellingState.pendingCustomer = null;
        RamStatic.sdkClientContext.sellingState.customer = RamStatic.sdkClientContext.sellingState.defaultCustomer;

        goToCustomerLogin();
    }

    //打开库存查询页面
    private void openStoreStock() {
        hideLoading();
        keywordEt.setEnabled(true);
        toast(R.string.get_stock_ok);
        // Records when the stock was last fetched successfully.
        ProductStockFetcher.lastUpdateTime = System.currentTimeMillis();
        SearchStoreStockFragment fragment = SearchStoreStockFragment.newInstance();
        ((BaseActivity) getActivity()).addFragment(fragment);
    }

    /**
     * Returns false when the host is not a BaseActivity.
     */
    private boolean isPayFragmentShown() {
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
        keywordEt.setText("");
        keywordEt.requestFocus();
        // Selection 0 is always valid here because the text was just cleared.
        keywordEt.setSelection(0);
        keywordEt.requestFocus();
        Logger.i("keywordEtRequestFocus");
    }

    private void updateScanModeVisibility(int sellingMode) {
        if (!isActive()) {
            return;
        }

        // The scan mode button is hidden when the device disables scan mode or the selling mode is
        // zero or below.
        if (DeviceConfig.disableScanMode || sellingMode <= 0) {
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
        // This keeps scans in arrival order. The scan is searched at once only when the input is
        // blank and nothing is queued. If items are already queued, the scan joins the queue and
        // the activity drains it. If the user is typing, the scan is queued without touching the
        // input.
        if (keywordEt.getText().toString().trim().isEmpty()) {
            if (SellingManager.splitRemarks.size() == 0) {
                keywordEt.setText(scanText);
                searchByText(scanText);
            } else {
                SellingManager.splitRemarks.offer(scanText);
                ((MainActivity) getActivity()).processScanQueue();
            }
        } else {
            SellingManager.splitRemarks.offer(scanText);
        }
    }


    private void onInvisible() {
        // Face detection is stopped only when it was enabled. RFID reading is paused each time the
        // page goes out of view.
        if (AppSettings.faceIdentify) {
            loginFragment.stopFaceDetect();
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
        if (anchorView == null) {
            return;
        }

        // 加载弹窗布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_scan_mode, null);
        // 获取自动加一和手动模式的选项布局
        LinearLayout autoAddLl = (LinearLayout) contentView.findViewById(R.id.auto_add_ll);
        LinearLayout manualLl = (LinearLayout) contentView.findViewById(R.id.manual_ll);

        // Selling mode 3 keeps its own scan mode setting, separate from all other modes. Value 1
        // marks auto-add as active; any other value marks manual.
        if (RamStatic.sdkClientContext.sellingMode == 3) {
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
                if (id == R.id.auto_add_ll) {
                    if (RamStatic.sdkClientContext.sellingMode == 3) {
                        // The persisted setting and the in-memory copy are updated together so
                        // they stay equal.
                        AppSettings2.setScanModeOfMode3(1);
                        AppSettings.scanModeOfMode3 = 1;
                    } else {
                        AppSettings2.setScanMode(1);
                        AppSettings.scanMode = 1;
                    }


                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else if (id == R.id.manual_ll) {
                    if (RamStatic.sdkClientContext.sellingMode == 3) {
                        AppSettings2.setScanModeOfMode3(0);
                        AppSettings.scanModeOfMode3 = 0;
                    } else {
                        AppSettings2.setScanMode(0);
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

        // A new popup is created on every call and replaces the stored one. The transparent
        // background together with outside-touchable lets a tap outside dismiss it.
        popupWindow = new CartPopupWindow(contentView, getDimen(R.dimen.pop_scan_mode_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    public void restoreInputType() {
        keywordEt.setInputType(currentMode);
        keywordEt.requestFocus();
    }

    public void restoreSaleSelection() {
        // requestFocusFromTouch is used so the selection becomes visible.
        if (!saleLs.isFocused()) {
            saleLs.requestFocusFromTouch();
        }

        if (requireActivity() instanceof MainActivity) {
            // A position saved by the activity wins over the cart selection. It is reset to -1
            // after use so it applies only once.
            if (((MainActivity) requireActivity()).focusedPosition > -1) {
                saleLs.setSelection(((MainActivity) requireActivity()).focusedPosition);
                ((MainActivity) requireActivity()).focusedPosition = -1;
                return;
            }
        }

        saleLs.setSelection(ProductSaleChain.getSelectedPosition());
    }


    //处理物理返回键
    @Override
    public boolean onBackPressed() {
        //返回键栈管理
        if (((MainActivity) getActivity()).handleBackPressed()) {
            return true;
        }

        if (currentFragment != null) {
            //本地的子fragment栈
            if (currentFragment.onBackPressed()) {
                return true;
            }
        }

        FragmentManager fm = this.getChildFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        Logger.i("BaseActivity backStackEntryCount = " + backStackEntryCount);
        if (backStackEntryCount <= 1) {
            return false;
        }

        boolean popResult = fm.popBackStackImmediate();
        Logger.i("BaseActivity popResult = " + popResult);

        // After a pop, currentFragment is re-read from the container so it matches the fragment
        // now on screen.
        currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
        Logger.i("BaseActivity onBackPressed222 currentFragment = " + currentFragment);

        return true;
    }

    //清空会员信息
    public void clearCustomerSession() {
        // Pending customer requests are cancelled before the state is cleared, so a late response
        // can't refill the customer that was just removed.
        ManagerApp.getRequestQueue().cancelAll(tag + "searchCustomers");
        ManagerApp.getRequestQueue().cancelAll(tag + "customerAttachedInfo");
        ManagerApp.getRequestQueue().cancelAll(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");

        checkedPassProducts = null;

        RamStatic.sdkClientContext.sellingState.customer = null;
        RamStatic.sdkClientContext.sellingState.customerPoints = null;
        RamStatic.sdkClientContext.sellingState.customerUsage = null;
        RamStatic.sdkClientContext.sellingState.customerDiscounts = null;
        RamStatic.sdkClientContext.sellingState.customerCategories = null;
        RamStatic.sdkClientContext.sellingState.customerTags = null;
        RamStatic.sdkClientContext.sellingState.customerLevel = null;

        if (loginFragment != null) {
            loginFragment.clearCustomer();
        }

    }


    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        resetKeywordInput();
    }

    //查询
    public void searchFromKeywords() {
        String keyword = keywordEt.getText().toString();
        SdkLogger.getInstance().debug(tag + "searchKeywords:" + keyword);

        // Remark lines are split off the typed text before it is searched.
        String search = SellingManager.splitRemarkLines(keyword);
        searchByText(search);
    }

    /**
     * 根据输入内容或扫码内容搜索商品。
     * <p>
     * 唯一结果直接加入，多个结果交给页面选择；无结果时依次交给其它扫码处理。
     */
    public void searchByKeywordType(String keyword, int keywordType) {
        Logger.i("searchKeywords keyword = " + keyword);
        if (StringUtil.isNullOrEmpty(keyword)) {
            return;
        }
        SdkLogger.getInstance().debug(tag + "searchKeywords = " + keyword + ",type = " + keywordType);

        ProductDao productDao = ProductDao.getInstance();

        // The keyword is normalized and then defaulted to an empty string, so the calls below
        // never get a null keyword.
        keyword = StringUtil.normalize(keyword);
        keyword = StringUtil.defaultIfNull(keyword, "");

        MainActivity mainActivity = (MainActivity) requireActivity();
        // The activity sees the code before any database search. A code it claims never reaches
        // the product lookup, and the input is cleared.
        if (mainActivity.preHandleCode(keyword)) {
            clearKeyword();
            return;
        }

        // The lowercase uses Locale.ROOT so the "http" prefix check doesn't depend on the device
        // language. URLs are treated as trace codes only when URL codes are enabled for the
        // industry.
        if (IndustryUtils.isUrlCodeEnabled() && keyword.toLowerCase(Locale.ROOT).startsWith("http")) {
            addProductByTraceCode(keyword);
            return;
        }


        // At most 100 matches are fetched, filtered by the current selling mode. With one match
        // the product is added directly; with more, the user picks.
        sdkProducts = productDao.searchProducts(keyword, keywordType, 100, RamStatic.sdkClientContext.sellingMode);


        //找不到匹配的码
        if (sdkProducts.size() == 0) {
            // Product serial numbers are tried only when the search finds nothing. A hit is kept
            // in scannedProductSn, its product is looked up by uid, and it is added with quantity
            // one and that serial attached. If no product row matches, the code falls through to
            // the other handlers.
            if (IndustryUtils.isProductSnEnabled() && (scannedProductSn = ProductSnManager.getInstance().findBySn(keyword)) != null) {
                Cursor cursor = productDao.queryCategoryProductCursor(scannedProductSn.getProductUid() + "", 9, -999L, RamStatic.sdkClientContext.sellingMode);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        SdkProduct sdkProduct = productDao.cursorToProduct(cursor, true);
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

            // The handlers below run in a fixed order, and the first one that claims the code ends
            // the search. The activity's handlers come first, then coupons, then self-cashier
            // login. handleUnknownCode is the last resort. Only some branches clear the keyword;
            // the others leave clearing to the handler.
            if (mainActivity.tryHandleCode(keyword)) {
                return;
            }

            if (mainActivity.tryMatchCode(keyword)) {
                clearKeyword();
                return;
            }

            if (ScanningCodeCouponHelper.handleScanString(mainActivity, keyword)) {
                return;
            }

            if (AppSettings.saleListLayoutMode == 0 && AppSettings.useSelfCashierLoginLb) {
                mainActivity.handleSelfCashierCode(keyword);
                clearKeyword();
                return;
            }

            mainActivity.handleUnknownCode(keyword);
            clearKeyword();
            return;
        } else if (sdkProducts.size() == 1) {
            SdkProduct sdkProduct = sdkProducts.get(0);
            // A single match is added at the product's minimum sell quantity, not at one.
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            addProductToSale(product);
        } else {
            mainActivity.showProductChooser(keyword, sdkProducts);
        }
    }

    public void showCustomerInfo(SdkCustomer customer) {
        loginTv.setVisibility(View.GONE);
        customerNameTv.setText(ResourceUtil.getString(R.string.name) + ": " + customer.getName());
        customerBalanceTv.setText(ResourceUtil.formatString(R.string.main_customer_balance, CurrencyConstants.symbol + DecimalUtil.format(customer.getMoney())));
        customerPointTv.setText(ResourceUtil.formatString(R.string.main_customer_point,
                DecimalUtil.format(customer.getPoint())));
        customerUsePointTv.setText("使用积分: 0");
    }

    public void setSaleAdapter(BaseAdapter adapter) {
        // The previous adapter is only dropped here. The list view simply switches to the new one.
        if (this.adapter != null) {
            this.adapter = null;
        }
        saleLs.setAdapter(adapter);
        this.adapter = adapter;
    }

    //初始化快捷品项
    void initQuickProductView() {
        QuickProductCallback quickProductInterface = new QuickProductCallback() {
            @Override
            public void onShowAll(List<? extends SdkProduct> sdkCategories) {
                if (ClickGuard.isFastClick("quickProductInterface")) {
                    return;
                }


                if (AppSettings2.isNewZenveFen()) {
                    //直接切换到快捷品项搜索
                    BaseFragment newF = ZenveFenSearchFragmentNew.Companion.newInstance();
                    ((MainActivity) MainSearchFragment.this.getActivity()).addFragment(newF);
                    // When the quick cash search fragment returns a result, the quick product data
                    // is reloaded.
                    newF.setResultListener((requestCode, data) -> dataLoader.refresh());
                } else {
                    //切换到快捷品项界面
                    ActivityNavigator.toQuickProductList(MainSearchFragment.this, sdkCategories);
                }

            }

            //点击快捷品项按钮
            @Override
            public void onProductClick(SdkProduct sdkProduct) {
                Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
                ((MainActivity) MainSearchFragment.this.getActivity()).addProduct(product, false);
            }

            //获取layout背景色
            @Override
            public int getBackgroundColor() {
                return ResourceUtil.getColor(R.color.transparent);
            }

            @Override
            public void close() {
                MainSearchFragment.this.hideZenveFenPanel();
            }

            @Override
            public int getStyle() {
                return 2;
            }
        };

        // Only one quick product view is kept in the container. It is cleared before the view is
        // added, so repeated calls don't stack views.
        if (AppSettings2.isNewZenveFen()) {
            this.dataLoader = new QuickProductView(getActivity());
            dataLoader.setQuickProductInterface(quickProductInterface);
            this.quick_cash_fl.removeAllViews();
            this.quick_cash_fl.addView(dataLoader, -1, -1);

            dataLoader.loadData();
        } else {
            this.quickProductLayout = new QuickProductRl(getActivity());
            this.quickProductLayout.setQuickProductInterface(quickProductInterface);
            this.quick_cash_fl.removeAllViews();
            this.quick_cash_fl.addView(quickProductLayout, -1, -1);

            this.quickProductLayout.loadData();
        }
    }


    /**
     * 重复牌号弹窗
     */
    public void showSameTableNoDialog(String productSkuCode, String guiderCode) {
        // The dialog is shown only for repeat modes 0 and 1; any other value does nothing.
        int sameMarkListenMode = AppSettings.markNoRepeatMode;
        if (sameMarkListenMode == 0 || sameMarkListenMode == 1) {
            BaseDialogFragment markNoSameDialogFragment = MarkNoSameDialogFragment.newInstance(getString(R.string.markno_repeat, productSkuCode));
            markNoSameDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm(Intent intent) {
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }

                    RamStatic.sdkClientContext.sellingState.guiderCode = guiderCode;

                    if (RamStatic.sdkClientContext.sellingState.guider != null) {
                        for (Product product : RamStatic.sdkClientContext.sellingState.products) {
                            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
                            if (sdkGuiders == null) {
                                sdkGuiders = new ArrayList<>();
                            }
                            sdkGuiders.add(RamStatic.sdkClientContext.sellingState.guider);
                        }

                        // The guider is cleared after the loop so it isn't applied to the sale
                        // again.
                        RamStatic.sdkClientContext.sellingState.guider = null;
                    }

                    // Mode 0 appends the current sale to the held receipt and refreshes the list.
                    // Mode 1 clears the held receipt instead.
                    if (AppSettings.markNoRepeatMode == 0) {
                        HangReceiptManager.appendToHangReceipt(RamStatic.sdkClientContext.skipStandardPackage, RamStatic.sdkClientContext.sellingState, true);
                        ToastUtil.show(RamStatic.sdkClientContext.skipStandardPackage);

                        MainSearchFragment.this.refreshSale(MainSearchFragment.this.tag + " showSameTableNo");
                    } else {
                        HangReceiptManager.clear();
                    }
                }

                @Override
                public void onCancel() {
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }

                    // Cancel first goes back, then stores the guider code in EMPTY_TEXT before the
                    // activity is told about the repeat.
                    MainSearchFragment.this.onBackPressed();
                    MainActivity.EMPTY_TEXT = guiderCode;
                    ((MainActivity) getActivity()).onMarkNoRepeat();
                }
            });

            markNoSameDialogFragment.showFrom(MainSearchFragment.this);
        }
    }

}
