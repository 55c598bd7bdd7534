package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import app.main.bar.MainBarCallback;
import app.main.bar.MainNormalBar;
import app.main.bar.WeightBarView;
import app.sale.adapter.LabelPrintAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.ProductSource;
import app.sale.adapter.SaleGroupAdapter;
import app.sale.adapter.SearchCheckListAdapter;
import app.selling.SellingManager;
import beldavo.AiManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDetectView;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import log.Logger2;

/**
 * Retail sell screen: the bar on top, the list of the current mode (sale, stock check, flow or
 * label print) with its totals on the left, and the product picker (SellFragment) or another
 * child page on the right.
 */
public class MainSellFragment extends BaseFragment implements SaleScreen {
    private static final String MODE_KEY = "mode";

    public AiDetectView aiDetectView;
    View aiCameraFrame;
    TextView amountTv;
    TextView subtotalTv;
    TextView fun1Btn;
    TextView customerNameTv;
    TextView symbolTv;
    ListView saleLs;
    ViewGroup mainBarLl;
    MainBarCallback mainBar;

    final SaleItemActionListener deleteListener = new SaleItemActionListener(this);
    BaseAdapter checkoutAdapter;
    BaseAdapter checkAdapter;
    BaseAdapter flowAdapter;
    BaseAdapter labelPrintAdapter;
    SellFragment sellFragment;
    /** Number of products a stock check counts against, shown as "counted/total". */
    long checkStockTotal;
    public Ticket lastTicket;
    private int lastMode = -1;

    public static MainSellFragment newInstance() {
        return newInstanceWithMode(0);
    }

    public static MainSellFragment newInstance(int mode) {
        return newInstanceWithMode(mode);
    }

    /** A mode other than 0 is switched to once the product picker has loaded. */
    public static MainSellFragment newInstanceWithMode(int mode) {
        MainSellFragment fragment = new MainSellFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MODE_KEY, mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_sell, container, false);
        mainBarLl = rootView.findViewById(R.id.main_bar_ll);
        saleLs = rootView.findViewById(R.id.sale_ls);
        amountTv = rootView.findViewById(R.id.amount_tv);
        subtotalTv = rootView.findViewById(R.id.subtotal_tv);
        fun1Btn = rootView.findViewById(R.id.checkout_action_tv);
        customerNameTv = rootView.findViewById(R.id.customer_name_tv);
        symbolTv = rootView.findViewById(R.id.symbol_tv);
        aiCameraFrame = rootView.findViewById(R.id.ai_camera_fl);
        aiDetectView = rootView.findViewById(R.id.ai_detect_view);

        newSaleAdapter();
        checkAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.session.funProducts);
        flowAdapter = new ProductFlowAdapter(getActivity(), RamStatic.session.funProducts);
        labelPrintAdapter = new LabelPrintAdapter(getActivity(), RamStatic.session.funProducts);
        saleLs.setOnItemClickListener((parent, view, position, id) -> openProductAt(position));
        // the search screen's checkout and next-step keys: the sale's payment or the work mode's next step
        fun1Btn.setOnClickListener(v -> ((MainActivity) getActivity()).checkout());

        refreshWeightModule();
        updateSymbol();
        updateFragmentMode();
        updateAiVisibility();

        // the picker's category grid reads the session's categories (as the new-design screen loads them)
        RamStatic.session.loadCategories(true, 0L);
        sellFragment = SellFragment.newInstance();
        if (getArguments() != null) {
            sellFragment.pendingMode = getArguments().getInt(MODE_KEY, 0);
        }
        switchContent(null, sellFragment);
        registerBus();
        return rootView;
    }

    /**
     * Refused while the sale or the work list still holds goods, so one mode's goods never move
     * into the next.
     */
    public void switchMode(int mode) {
        Logger2.info(tag + "switchMode " + RamStatic.session.mode + " -> " + mode);
        if (RamStatic.session.mode == mode) {
            return;
        }
        if (RamStatic.session.sellingData.products.size() > 0 || RamStatic.session.funProducts.size() > 0) {
            showToastRes(R.string.finish_progress_first);
            return;
        }
        RamStatic.session.mode = mode;
        updateFragmentMode();
    }

    /** Shows the list, labels and bar of the current mode. */
    public void updateFragmentMode() {
        int mode = RamStatic.session.mode;
        if (mainBar != null && lastMode != mode) {
            if (SellingManager.isSellingType(mode)) {
                // the bar may put its wholesale word in its place
                fun1Btn.setText(mode == 2 ? R.string.menu_product_back : R.string.pay);
            }
            mainBar.onModeChanged(lastMode, mode);
            mainBar.setMode(lastMode, mode);
        }
        lastMode = mode;
        if (SellingManager.isSellingType(mode)) {
            saleLs.setAdapter(checkoutAdapter);
        } else if (mode == 3) {
            checkStockTotal = ProductDao.getInstance().countAll(false);
            saleLs.setAdapter(checkAdapter);
        } else if (mode == 8) {
            saleLs.setAdapter(labelPrintAdapter);
        } else {
            saleLs.setAdapter(flowAdapter);
        }
        refreshAmountText();
    }

    /** Totals of the current mode; the work modes show their empty-list label on the button. */
    public void refreshAmountText() {
        int mode = RamStatic.session.mode;
        if (SellingManager.isSellingType(mode)) {
            amountTv.setText(AmountUtils.formatDefault(RamStatic.session.sellingData.amount));
            return;
        }
        if (mode == 3) {
            amountTv.setText(ProductSource.count(RamStatic.session.funProducts) + "/" + checkStockTotal);
        } else {
            refreshSubtotal();
        }
        if (RamStatic.session.funProducts.isEmpty()) {
            if (mode == 3) {
                fun1Btn.setText(RamStatic.session.zeroCheck ? R.string.check_zero_car_empty : R.string.check_car_empty);
            } else if (mode == 7) {
                fun1Btn.setText(R.string.discard_car_empty);
            } else if (mode == 8) {
                fun1Btn.setText(R.string.label_car_empty);
            } else if (mode == 5 || mode == 4 || mode == 9) {
                fun1Btn.setText(R.string.flow_car_empty);
            }
        } else {
            fun1Btn.setText(R.string.step_next);
        }
    }

    /** Row count and quantity of the flow or discard list. */
    public void refreshSubtotal() {
        amountTv.setText(getString(R.string.subtotal_info, RamStatic.session.funProducts.size(),
                AmountUtils.formatQuantity(RamStatic.session.sumFunQty())));
    }

    private void refreshList() {
        ((BaseAdapter) saleLs.getAdapter()).notifyDataSetChanged();
        refreshAmountText();
        if (mainBar != null) {
            mainBar.refreshMenuBar();
        }
    }

    public void refreshSelling(int reason) {
        Logger2.debug(tag + "refreshSelling " + reason);
        newSaleAdapter();
        if (SellingManager.isSellingType(RamStatic.session.mode)) {
            saleLs.setAdapter(checkoutAdapter);
        }
        refreshList();
        saleLs.setSelection(saleLs.getCount() - 1);
    }

    /** The sale adapter keeps a copy of the lines it is made with, so the sale's lines need a new one. */
    private void newSaleAdapter() {
        SaleGroupAdapter saleAdapter = new SaleGroupAdapter(getActivity(), RamStatic.session.groupProducts);
        saleAdapter.setDeleteListener(deleteListener);
        checkoutAdapter = saleAdapter;
    }

    /**
     * The sale's lines and total after each recalculation, as the other sale screens show them;
     * where this is the first screen, the result goes into the sale as the search screen takes it.
     */
    @Subscribe
    public void refrushResult(CaculateEvent event) {
        if (isFirstScreen()) {
            MainSearchFragment.takeResult(this, event);
        }
        refreshSelling(0);
    }

    /** Where this is the first screen: the sale cleared after a payment, and the like, as the search screen takes it. */
    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        if (isFirstScreen()) {
            MainSearchFragment.takeSaleEvent(this, event);
        }
    }

    /** Where this is the first screen: a committed stocktaking, flow-in or discard leaves an empty sale. */
    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        if (isFirstScreen()) {
            MainSearchFragment.takeProductOperation(this, event);
        }
    }

    /**
     * Where this is the first screen: the member chosen (0), changed (7) or gone (1) shows here,
     * and the sale is priced for her, or without her, as the search screen prices it.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        if (isFirstScreen() && (event.getType() == 0 || event.getType() == 1 || event.getType() == 7)) {
            showCustomer(RamStatic.session.sellingData.customer);
            if (RamStatic.session.hasAppointment) {
                return;
            }
            if (event.getType() == 1) {
                MainSearchFragment.dropCustomer(null);
            } else if (RamStatic.session.sellingData.customer != null) {
                MainSearchFragment.priceForCustomer((MainActivity) getActivity());
            }
        }
    }

    /**
     * The main screen's first screen takes the sale's events: true unless a search, key-scale or
     * other sell screen lies under this one (this one pushed over it), which takes them instead.
     */
    private boolean isFirstScreen() {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof MainSearchFragment || fragment instanceof MainKeyScaleFragment || fragment instanceof MainSellFragment) {
                return fragment == this;
            }
        }
        return false;
    }

    /** A work mode's input while this is the screen in front, taken as the search screen takes it. */
    @Subscribe
    public void setProductSelectEvent(ProductSelectedEvent event) {
        if (event.getProduct() == null || !isActive() || SellingManager.isSellingMode() || !isResumed() || isHidden()) {
            return;
        }
        MainSearchFragment.takeWorkInput((MainActivity) getActivity(), event);
        refreshList();
    }

    /** The sale was reset: the customer shown goes with it. */
    public void refreshSelling(String reason) {
        clearCustomerInfo();
        refreshSelling(0);
    }

    @Override
    public void resetSale(String reason) {
        RamStatic.session.resetSelling(true, reason);
        refreshSelling(reason);
    }

    public void refreshCheckout(boolean keepSelection, Product product) {
        refreshList();
        if (!keepSelection) {
            saleLs.setSelection(saleLs.getCount() - 1);
        }
    }

    public void refreshCartCount() {
        refreshList();
    }

    public void refreshFlowCart() {
        refreshList();
    }

    public void changeCartCursor() {
        refreshList();
    }

    public void onProductEditCancel() {
        refreshList();
    }

    public void resetSellWithLog(String reason) {
        RamStatic.session.resetSelling(false, reason);
        refreshList();
    }

    /** Opens the input page of a work-list row; sale rows are edited from the sale list itself. */
    public void openProductAt(int position) {
        int mode = RamStatic.session.mode;
        if (SellingManager.isSellingType(mode) || position >= RamStatic.session.funProducts.size()) {
            return;
        }
        Product product = RamStatic.session.funProducts.get(position);
        MainActivity activity = (MainActivity) getActivity();
        if (mode == 3) {
            activity.goToCheckInput(product, position);
        } else if (mode == 7) {
            activity.goToDiscardInput(product, position);
        } else if (mode == 8) {
            activity.showLabelPrintInput(product, position);
        } else if (mode == 5 || mode == 4 || mode == 9) {
            activity.goToFlowInput(product, position);
        }
    }

    /** -1 while the list is empty or has no selection. */
    public int getSelectedPosition() {
        return saleLs == null || saleLs.getCount() == 0 ? -1 : saleLs.getSelectedItemPosition();
    }

    public void selectItem(int index) {
        if (index >= 0 && index < saleLs.getCount()) {
            saleLs.setSelection(index);
        }
    }

    /** Store stock, the page the stock permission was asked for. */
    public void runAuthorizedAction() {
        ((BaseActivity) getActivity()).addFragment(SearchStoreStockFragment.newInstance());
    }

    /** Save of the work modes: the list goes to the input page of its first row. */
    public void handleSaveClick() {
        if (RamStatic.session.funProducts.isEmpty()) {
            showToastRes(R.string.finish_progress_first);
        } else {
            openProductAt(0);
        }
    }

    public void openModeSetting() {
        ((MainActivity) getActivity()).openSettings();
    }

    public void setCheckoutText(@StringRes int res) {
        fun1Btn.setText(res);
    }

    public void openSearch(boolean fromScan) {
        if (!(currentChild instanceof SearchFragment)) {
            switchContent(currentChild, SearchFragment.newInstance(fromScan ? 1 : 0));
        }
    }

    /** Back from the side customer page to the product picker. */
    public void goSideBack() {
        handleBackPressed();
    }

    /** 2 when the side customer login took the character, else 0. */
    public int handleCustomerCharInput(char c) {
        if (currentChild instanceof SideCustomerLoginFragment) {
            return ((SideCustomerLoginFragment) currentChild).handleKeyInput(c);
        }
        return 0;
    }

    public void checkMarkNo(String tableId, String orderSn) {
        Logger2.debug(tag + "checkMarkNo " + tableId + ", " + orderSn);
        showWarning(getString(R.string.markno_repeat, tableId));
    }

    public void setCustomerLoggedIn(SdkCustomer customer) {
        showCustomer(customer);
    }

    public void showCustomer(SdkCustomer customer) {
        if (customer == null) {
            clearCustomerInfo();
        } else {
            customerNameTv.setText(customer.getName());
            customerNameTv.setVisibility(View.VISIBLE);
        }
        refreshList();
    }

    public void clearCustomerInfo() {
        customerNameTv.setText("");
        customerNameTv.setVisibility(View.GONE);
    }

    public void refreshProductList() {
        sellFragment.notifyProductsChanged();
    }

    public void refreshAdjustPriceList() {
        sellFragment.notifyProductsChanged();
    }

    public void updateSellingPrice(long productUid, BigDecimal stock) {
        sellFragment.updateProductStock(productUid, stock);
    }

    public void refreshCategory(boolean reload, SdkCategory category) {
        sellFragment.updateCategories(reload, category);
    }

    public void reloadCategoryProduct(boolean reload, SdkCategory category) {
        sellFragment.updateCategories(reload, category);
    }

    public void refreshCategories(boolean reload) {
        sellFragment.updateCategories(reload, null);
    }

    public void reloadCategoryForMode(int posType) {
        sellFragment.reloadCategories();
    }

    public void reloadPassProductCategory() {
        sellFragment.reloadCategories();
    }

    public void refreshTitleBar() {
        if (mainBar != null) {
            mainBar.playNoticeShake();
        }
    }

    public void refreshTitleBarState() {
        if (mainBar != null) {
            mainBar.showNoticeBadge();
        }
    }

    public void refreshMenuItems() {
        if (mainBar != null) {
            mainBar.refreshMenuBar();
        }
    }

    /** The weighing bar replaces the normal bar while the scale module is shown. */
    public void refreshWeightModule() {
        mainBarLl.removeAllViews();
        View bar = settings.AppSettings.isMainShowScaleModule() ? new WeightBarView(getActivity()) : new MainNormalBar(getActivity());
        mainBar = (MainBarCallback) bar;
        mainBar.setMainSellFragment(this);
        mainBarLl.addView(bar);
        lastMode = -1;
    }

    public void updateSymbol() {
        symbolTv.setText(DeviceUtil.currencySymbol);
    }

    public void pureWeight() {
        if (RamStatic.electronicScale != null) {
            RamStatic.electronicScale.tare();
        }
    }

    public void clearWeight() {
        if (RamStatic.electronicScale != null) {
            RamStatic.electronicScale.zero();
        }
    }

    public void setAiCameraVisible(boolean visible) {
        aiCameraFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateAiVisibility() {
        setAiCameraVisible(AiManager.isAiEnabled());
    }

    public void updateAiDisplay() {
        updateAiVisibility();
        // the AI view is bound only once the AI runs
        if (aiDetectView != null && AiManager.isAiEnabled()) {
            aiDetectView.refreshRecommendations();
        }
    }
}
