/*
 * Drives the product-picking half of the checkout screen: a category grid on top and a product
 * list below, filled according to the tapped category. A tap is routed by the category's uid:
 * special negative uids open combo groups, promotion products, the weight-search panel, tag
 * products or no-barcode products, and any other uid runs a cursor query chosen by the client
 * mode. categoryOptions, selectedCategoryOption and the owned productCursor are shared by every
 * path, and clearProductCursor must run before a cursor is replaced. onCreateView binds views and
 * builds the listeners, onViewCreated loads categories, and the views are built on resume when
 * loading happened while the fragment was not resumed. Much of the data lives in static RamStatic
 * state that other screens also read.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.CategoryAdapter2;
import app.adapter.CategoryAdapter;
import app.sale.adapter.UidActionListener;
import beldavo.AiManager;
import com.squareup.otto.Subscribe;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.PromotionComboDao;
import mode.ModeConfig;
import log.Logger2;
import app.pos.menu.MenuBarView;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaseProductItemEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.WholesaleRetailSwitchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.MyGridView;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银主界面 商品选择部分
 *
 */
public class SellFragment extends BaseFragment {

    /**
     * 品类表格列数
     */
    public static int categoryColumns = 6;
    /**
     * 商品列表列数
     */
    public static int productColumns = 3;
    /**
     * 子分类占位项
     */
    public static final SdkCategoryOption PLACEHOLDER_OPTION = new SdkCategoryOption();

    static {
        // The placeholder pads the last row of the subcategory popup, and the popup's click
        // handler compares against this exact instance so padding cells do nothing.
        PLACEHOLDER_OPTION.seteShopDisplayName("");
    }

    /**
     * 模式切换需要用到的 SellFragment 设置成这个
     * 默认0 就是按原来的
     */
    public int pendingMode;

    /**
     * The grid's click listener, set in onCreateView, drives every selection, and isManualClick
     * lets the handler tell a user tap from performItemClickProgrammatically.
     */
    @BindView(R.id.category_gv)
    MyGridView categoryGv;
    /**
     * 显示选择分类下的商品
     */
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    /**
     * Hidden on every valid category click and made visible again only in the -995L/-992L branch,
     * which also adds the weight-search fragment.
     */
    @BindView(R.id.content_ll)
    LinearLayout content_ll;
    /**
     * The divider, bar and text below show the "parent > child" path after a pick in the
     * subcategory popup, and every top-level selection hides them again.
     */
    @BindView(R.id.subcategory_dv)
    View subcategoryDv;
    @BindView(R.id.subcategory_ll)
    LinearLayout subcategoryLl;
    @BindView(R.id.subcategory_tv)
    TextView subcategoryTv;
    /**
     * 快捷栏
     */
    @BindView(R.id.food_sell_bottom_menu_ll)
    LinearLayout foodSellBottomMenuLl;
    /**
     * Built in onCreateView, so setMenuMode and releaseMenuBar do nothing until the view exists.
     */
    private MenuBarView menuBar;
    /**
     * Rebuilt by each initCategoryGrid call; setSelectedPosition on it drives the highlighted cell
     * for every selection path.
     */
    private CategoryAdapter2 categoryAdapter;
    /**
     * Each of these listeners is created once per view in onCreateView and passed to adapters
     * built later, so adapters must be built after onCreateView has run.
     */
    private ItemClickListener comboItemClickListener;
    private ItemClickListener productItemClickListener;
    private ItemClickListener cachedProductClickListener;
    private ProductAdapter.AddItemListener addItemListener;
    /**
     * Used only for the list-backed promotion products, while the cursor adapter below serves
     * category, tag and no-barcode queries.
     */
    private ProductAdapter productAdapter;
    /**
     * All refresh methods (notifyProductsChanged, updateProductAdapter, updateProductStock and
     * both bus handlers) act only on this cursor-backed adapter.
     */
    private ProductCursorAdapter productCursorAdapter;
    /**
     * Handed to each ProductCursorAdapter and exposed through getProductActionListener.
     */
    private UidActionListener productActionListener;
    /**
     * At most one popup is shown at a time, because showSubcategoryPop returns early while this
     * one is showing.
     */
    private CustomPopupWindow subcategoryPop;
    /**
     * True until the first display. That first display is deferred until after layout, since
     * layoutMode 2 sizes items from productRv.getMeasuredWidth(). updateCategories(true) sets it
     * back to true.
     */
    private boolean firstLoad = true;
    /**
     * Once set, onCreateView returns null on every later call for this instance.
     */
    private boolean skipCreate;
    /**
     * Bound to the looper of the thread that constructs the fragment. It posts the first-category
     * selection and the debounced AI initialisation.
     */
    private Handler handler = new Handler();
    /**
     * Snapshot of AppSettings.categoryLayoutFlag. onResume rebuilds the category views whenever
     * the setting has changed since.
     */
    private boolean lastCategoryLayoutFlag;
    /**
     * Created lazily on the first weight-search category tap and dropped in onDestroyView, so each
     * new view gets a fresh one.
     */
    private WeightSearchFragment weightSearchFragment;
    /**
     * Set by loadCategories when the fragment is not resumed or not active, and consumed by
     * onResume.
     */
    private boolean pendingReload = false;
    /**
     * 品类列表
     */
    private List<SdkCategoryOption> categoryOptions = new ArrayList<>(16);
    /**
     * Created together with weightSearchFragment. refreshAiPartDelayed reposts it to debounce the
     * AI initialisation.
     */
    private Runnable initAiRunnable;
    /**
     * Owned by this fragment. Every path that assigns it first calls clearProductCursor, which
     * detaches the adapter and closes the old cursor.
     */
    private Cursor productCursor;
    /**
     * 当前选中的品类
     */
    private SdkCategoryOption selectedCategoryOption;
    /**
     * @param position 点击的位置
     */
    private void selectCategory(int position) {
        // Highlights the cell and hides the subcategory bar, then shows the category.
        // runOnUiThread runs the action immediately when called on the main thread and otherwise
        // queues it, so the isActive check covers the queued case.
        categoryAdapter.setSelectedPosition(position);
        subcategoryLl.setVisibility(View.GONE);
        subcategoryDv.setVisibility(View.GONE);
        if (firstLoad) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) {
                        return;
                    }
                    showCategory(categoryOptions.get(position));
                }
            });
            // Cleared right after the first use, so later selections display synchronously.
            firstLoad = false;
        } else {
            showCategory(categoryOptions.get(position));
        }
    }
    /**
     * Children are looked up by uid in RamStatic.customerCategoriesByUid, and no popup appears for
     * a category without children.
     */
    private void tryShowSubcategoryPop(int position, SdkCategoryOption option, long categoryUid) {
        List<SdkCategoryOption> childrenOptions = RamStatic.customerCategoriesByUid.get(categoryUid);
        if (ListUtil.isNotEmpty(childrenOptions)) {
            Logger2.info("showSubcategoryPop");
            MyGridView ctgGv = categoryGv;
            // GridView only keeps child views for visible items, so the adapter position is offset
            // by the first visible position. A cell scrolled out of view gives null, and
            // showSubcategoryPop ignores that.
            View childView = ctgGv.getChildAt(position - ctgGv.getFirstVisiblePosition());// clicked view
            showSubcategoryPop(childView, position, option, childrenOptions);
        }
    }
    private void queryCategoryProducts() {
        // Every branch queries only the selected category's uid, so selectedCategoryOption and its
        // SdkCategory must be non-null, which showCategoryProducts ensures. Modes 1, 2, 6 and 13
        // are capped at 500 rows, mode 3 uses the stock-taking query, mode 10 the weighing query
        // and any other mode the enabled-stock query.
        List<Long> uids = new ArrayList<>();
        int mode = RamStatic.sdkClientContext.mode;
        if (mode == 1 || mode == 2) {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryByCategoriesLimited(uids, 500);
        } else if (mode == 3) {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            // With useDefaultStockFilter on, both filter arguments are -1L; otherwise both are
            // null.
            if (RamStatic.sdkClientContext.useDefaultStockFilter) {
                productCursor = ProductDao.getInstance().queryStockTakingProducts(-1L, -1L, false, uids);
            } else {
                productCursor = ProductDao.getInstance().queryStockTakingProducts(null, null, false, uids);
            }
        } else if (mode == 6) {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryByCategoriesLimited(uids, 500);
        } else if (mode == 10) {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryWeighingCursor(uids);
        } else if (mode == 13) {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryByCategoriesLimited(uids, 500);
        } else {
            uids.add(selectedCategoryOption.getSdkCategory().getUid());
            productCursor = ProductDao.getInstance().queryEnabledStockCursor(uids);
        }
        // moveToFirst returns false on an empty result without throwing. updateProductStock later
        // restores whatever position the cursor holds.
        productCursor.moveToFirst();
    }

    /**
     * The first call creates the fragment, adds it to the content area and prepares
     * initAiRunnable. Later calls only switch whether the AI part loads, so the -995L and -992L
     * categories share one instance.
     */
    private void showWeightSearch(boolean ai) {
        if (weightSearchFragment == null) {
            weightSearchFragment = WeightSearchFragment.newInstance(ai, true);
            weightSearchFragment.setFreshLoadedListener(new WeightSearchFragment.FreshLoadedListener() {
                @Override
                public void onFreshLoaded() {
                    // A fresh load switches selection to the AI category only while this fragment
                    // is active and resumed, so a paused screen is not changed behind the user.
                    if (isActive() && resumed) {
                        selectAiCategory();
                    }
                }
            });
            addContent(weightSearchFragment);
            initAiRunnable = new Runnable() {
                @Override
                public void run() {
                    if (weightSearchFragment != null) {
                        weightSearchFragment.initAiPart();
                    }
                }
            };
        } else {
            weightSearchFragment.setLoadAiPart(ai);
        }
    }
    /**
     * Rebuilds categoryOptions from RamStatic.customerCategories and then either builds the views
     * now or defers them to onResume.
     */
    private void loadCategories() {
        // Sets the shared reloading flag on the client context. Nothing in this method resets it.
        RamStatic.sdkClientContext.setCategoriesReloading(true);
        // clear empties the list the current categoryAdapter holds, then a fresh copy replaces the
        // field. The grid only sees the new list once initCategoryGrid builds a new adapter.
        categoryOptions.clear();
        categoryOptions = new ArrayList<>(RamStatic.customerCategories);
        // Under these industry checks the default "all" option is inserted at index 0.
        // showCategoryProducts relies on index 0 when it meets uid 0.
        if (IndustryUtils.isModeSeven() || (IndustryUtils.isModeOne() && IndustryUtils.isChineseBakery())) {
            if (AiManager.isAiAutoMode()) {
                categoryOptions.add(0, RamStatic.sdkClientContext.defaultAllOption());
            } else {
                categoryOptions.add(0, RamStatic.sdkClientContext.defaultAllOption());
            }
        } else if (IndustryUtils.isMultipleIndustry() && AiManager.isAiEnabled()) {
            categoryOptions.add(0, RamStatic.sdkClientContext.defaultAllOption());
        }
        // Building views needs measured, attached views, so a fragment that is not resumed defers
        // the work through pendingReload.
        if (resumed && isActive()) {
            initCategoryViews();
        } else {
            // 界面未就绪，等 onResume 时再加载
            pendingReload = true;
        }
    }
    /**
     * Public entry point; the same rules apply as for loadCategories, including the deferral when
     * not resumed.
     */
    public void reloadCategories() {
        loadCategories();
    }
    /**
     * @param position 点击的位置
     */
    private void selectPromotionCategory(int position) {
        // Loads promotion products into the shared passProducts before display.
        // showPromotionProducts then copies them into RamStatic.productCache, which the click
        // listener indexes.
        categoryAdapter.setSelectedPosition(position);
        subcategoryLl.setVisibility(View.GONE);
        subcategoryDv.setVisibility(View.GONE);
        RamStatic.sdkClientContext.passProducts = ProductDao.getInstance().queryPromotionProducts();
        if (firstLoad) {
            // On first load, display waits for the grid's next layout pass so productRv has a
            // measured width.
            categoryGv.post(new Runnable() {
                @Override
                public void run() {
                    showPromotionProducts();
                }
            });
            firstLoad = false;
        } else {
            showPromotionProducts();
        }
    }
    /**
     * The adapter is detached first so the RecyclerView never binds from a closed cursor. The
     * field is nulled only when this method closes the cursor.
     */
    private void clearProductCursor() {
        productRv.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }
    /**
     * @param position 点击的位置
     */
    private void selectNoBarcodeCategory(int position) {
        // Same highlight and first-load deferral as the promotion path. It also refreshes
        // passProducts, while the list itself comes from showNoBarcodeProducts' own cursor.
        categoryAdapter.setSelectedPosition(position);
        subcategoryLl.setVisibility(View.GONE);
        subcategoryDv.setVisibility(View.GONE);
        RamStatic.sdkClientContext.passProducts = ProductDao.getInstance().queryPromotionProducts();
        if (firstLoad) {
            categoryGv.post(new Runnable() {
                @Override
                public void run() {
                    showNoBarcodeProducts();
                }
            });
            firstLoad = false;
        } else {
            showNoBarcodeProducts();
        }
    }

    /**
     * Order matters: grid height and adapter come first, then the product layout manager. The
     * first category is selected only after the grid has laid out, through a post.
     */
    private void initCategoryViews() {
        adjustCategoryGridHeight();
        initCategoryGrid();
        initProductLayoutManager();
        if (categoryOptions.size() == 0) {
            ((ViewStub) rootView.findViewById(R.id.add_category_stub)).inflate();
            // With no categories at all, the stub offers an "add category" entry instead of
            // selecting anything.
            rootView.findViewById(R.id.add_category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddCategory();
                }
            });
        } else {
            // 等表格布局完成后再选中第一个品类
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against the view having been unbound before the posted selection
                    // runs.
                    if (categoryGv != null) {
                        selectFirstCategory();
                    }
                }
            });
        }
        // A mode requested before the views existed is forwarded to the parent MainSellFragment,
        // which must be the parent, and is then reset to 0 so it applies once.
        if (pendingMode != 0) {
            ((MainSellFragment) getParentFragment()).switchMode(pendingMode);
            pendingMode = 0;
        }
    }

    private void adjustCategoryGridHeight() {
        // Rows round up. For example, 13 options in 6 columns give 2 + 1 = 3 rows. With exactly 12
        // options the count is 2, plus one extra row when AppSettings.canUseFeature() is true. An
        // empty list still reserves 1 row, and the result is capped at 3.
        int row = categoryOptions.size() / categoryColumns + (categoryOptions.size() % categoryColumns == 0 ? 0 : 1);
        if (row == 0) {
            row = 1;
        } else if (AppSettings.canUseFeature() && categoryOptions.size() % categoryColumns == 0) {
            row += 1;
        }
        if (row > 3) {
            row = 3;
        }
        RelativeLayout.LayoutParams categoryLayoutParams = (RelativeLayout.LayoutParams) categoryGv.getLayoutParams();
        // Height is rows × item height plus the spacing between rows. For example, 3 rows give 3 ×
        // gen_top_height + 2 × main_sell_ctg_gv_space.
        categoryLayoutParams.height = (row * ResourceUtil.getDimenPx(requireActivity(), R.dimen.gen_top_height)
                + (row - 1) * ResourceUtil.getDimenPx(requireActivity(), R.dimen.main_sell_ctg_gv_space));
        categoryGv.setLayoutParams(categoryLayoutParams);
    }
    private void initProductLayoutManager() {
        // Spans come from the static productColumns. This runs in onCreateView and again on each
        // initCategoryViews.
        NpaGridLayoutManager glm = new NpaGridLayoutManager(requireActivity(), productColumns);
        productRv.setLayoutManager(glm);
        productRv.setHasFixedSize(false);
    }

    private void showCategoryProducts(SdkCategoryOption category) {
        // For the weight-search uids the cursor list is cleared because the weight panel takes
        // over. For uid 0 the option at index 0 becomes selected, and it is clicked
        // programmatically if its own uid is not 0.
        if (category.getCategoryUid() == -995L
                || category.getCategoryUid() == -992L) {
            clearProductCursor();
        } else if (category.getCategoryUid() == 0) {
            selectedCategoryOption = categoryOptions.get(0);
            if (selectedCategoryOption.getCategoryUid() != 0) {
                if (categoryGv != null) {
                    categoryGv.performItemClickProgrammatically(0);
                }
            }
        } else {
            // Options without an SdkCategory leave the current list untouched.
            if (category.getSdkCategory() != null) {
                selectedCategoryOption = category;
                clearProductCursor();
                queryCategoryProducts();
                // The stock-check flag comes from settings. In layoutMode 2 image sizes come from
                // productRv's measured width, which is zero before the first layout; this is why
                // first displays are posted.
                productCursorAdapter = new ProductCursorAdapter(requireActivity(), productCursor, AppSettings.layoutMode, productActionListener, AppSettings.stockCheckMode());
                if (AppSettings.layoutMode == 2) {
                    productCursorAdapter.computeImageSize(productRv.getMeasuredWidth());
                }
                if (productRv != null) {
                    productRv.setAdapter(productCursorAdapter);
                }
            }
        }
    }
    private void showComboGroups(long categoryUid) {
        // The groups are stored in the shared client context because comboItemClickListener looks
        // groups up there by adapter position, so both must come from this same call.
        RamStatic.sdkClientContext.comboGroups = RamStatic.sdkClientContext.getComboGroups(true, categoryUid, null);
        ComboAdapter comboProductAdapter = new ComboAdapter(requireActivity(), AppSettings.layoutMode, RamStatic.sdkClientContext.comboGroups, comboItemClickListener);
        if (AppSettings.layoutMode == 2) {
            comboProductAdapter.updateLayoutSize(productRv.getMeasuredWidth());
        }
        if (productRv != null) {
            productRv.setAdapter(comboProductAdapter);
        }
    }

    private void showCategory(SdkCategoryOption category) {
        // Combo categories show groups, and everything else goes through showCategoryProducts.
        if (category.isComboCategory()) {
            showComboGroups(category.getSdkCategory().getUid());
        } else {
            showCategoryProducts(category);
        }
    }
    private void showPromotionProducts() {
        // Copies passProducts into the shared productCache. The adapter and
        // cachedProductClickListener both index that cache by position, so it must match what is
        // displayed.
        RamStatic.productCache.clear();
        RamStatic.productCache.addAll(RamStatic.sdkClientContext.passProducts);
        productAdapter = new ProductAdapter(requireActivity(), AppSettings.layoutMode, RamStatic.productCache, productItemClickListener, cachedProductClickListener, addItemListener, false);
        if (AppSettings.layoutMode == 2) {
            productAdapter.updateItemSize(productRv.getMeasuredWidth());
        }
        if (productRv != null) {
            productRv.setAdapter(productAdapter);
        }
    }
    private void showNoBarcodeProducts() {
        // Replaces the cursor with the no-barcode query. Stock checking is always off here, unlike
        // the category and tag paths.
        clearProductCursor();
        productCursor = ProductDao.getInstance().queryNoBarcodeProducts();
        productCursorAdapter = new ProductCursorAdapter(requireActivity(), productCursor, AppSettings.layoutMode, productActionListener, false);
        if (AppSettings.layoutMode == 2) {
            productCursorAdapter.computeImageSize(productRv.getMeasuredWidth());
        }
        if (productRv != null) {
            productRv.setAdapter(productCursorAdapter);
        }
    }

    private void showSubcategoryPop(View childView, int position, SdkCategoryOption category, List<SdkCategoryOption> childrenOptions) {
        // Does nothing for a missing anchor cell or while a popup is already open.
        if (childView == null) {
            return;
        }
        if (subcategoryPop != null && subcategoryPop.isShowing()) {
            return;
        }
        // Measured with UNSPECIFIED specs before showing, so arrowIv's measured width is available
        // for centring the arrow below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_subcategory, null);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ImageView arrowIv = contentView.findViewById(R.id.arrow_iv);
        GridView subcategoryGv = contentView.findViewById(R.id.subcategory_gv);
        subcategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {//i是包含占位项的
                // The index counts placeholder cells, and padding is matched by identity against
                // PLACEHOLDER_OPTION.
                if (childrenOptions.get(i) == PLACEHOLDER_OPTION) {
                    return;
                }
                if (subcategoryPop != null && subcategoryPop.isShowing()) {
                    subcategoryPop.dismiss();
                }
                // Keeps the top-level parent cell highlighted while a child is chosen.
                categoryAdapter.setSelectedPosition(position);
                SdkCategoryOption itemStructure = childrenOptions.get(i);
                // If the chosen child has its own children, a new popup opens under the same
                // parent cell, which allows a drill-down through several levels.
                List<SdkCategoryOption> children = RamStatic.customerCategoriesByUid.get(itemStructure.getCategoryUid());
                if (ListUtil.isNotEmpty(children)) {
                    showSubcategoryPop(childView, position, itemStructure, children);
                }
                // The shop display name is used when present; otherwise the category name is used.
                String displayName = itemStructure.geteShopDisplayName();
                if (StringUtil2.isBlank(displayName)) {
                    displayName = itemStructure.getSdkCategory().getName();
                }
                // 拼出 "父品类 > 子品类" 的路径
                StringBuilder stringBuilder = new StringBuilder(displayName);
                // Walks up the parents and prepends each name. For example, child "B" under parent
                // "A" under root "R" becomes "R > A > B".
                SdkCategoryOption structure = itemStructure;
                while (structure.getParentCategoryOption() != null) {
                    displayName = structure.getParentCategoryOption().geteShopDisplayName();
                    if (StringUtil2.isBlank(displayName)) {
                        displayName = structure.getParentCategoryOption().getSdkCategory().getName();
                    }
                    stringBuilder.insert(0, displayName + " > ");
                    structure = structure.getParentCategoryOption();
                }
                // The bar is shown only while its views are still bound.
                if (subcategoryTv != null) {
                    subcategoryTv.setText(stringBuilder.toString());
                    subcategoryLl.setVisibility(View.VISIBLE);
                    subcategoryDv.setVisibility(View.VISIBLE);
                }
                // Display is posted to the cell's queue so it runs after this click handler has
                // dismissed the popup.
                childView.post(() -> this.notifyChoice(category, itemStructure));
            }
            private void notifyChoice(SdkCategoryOption category, SdkCategoryOption option) {
                // Checks the category passed to this popup level. Because nested popups pass the
                // chosen child as the category, the -998L check applies only at the first level.
                if (category.getSdkCategory().getUid() == -998L) {
                    showComboGroups(option.getSdkCategory().getUid());
                } else {
                    showCategoryProducts(option);
                }
            }
        });
        subcategoryGv.setDrawSelectorOnTop(true);
        // Columns equal the child count, capped at 5. For example, 7 children give 5 columns and
        // remainder 2, so 2 rows, and 3 placeholders are appended to make 10 cells. A single row
        // is never padded.
        int column = childrenOptions.size();
        int maxColm = 5;
        if (column < maxColm) {
            maxColm = column;
        }
        Logger2.info("column = " + maxColm);
        subcategoryGv.setNumColumns(maxColm);
        // getX and getY are relative to the grid, not to the screen.
        int[] location = {(int) childView.getX(), (int) childView.getY()};
        Logger2.info("rootViewXY = " + location[0] + ", " + location[1]);
        int remainder = column % maxColm;
        int row = column / maxColm + (remainder == 0 ? 0 : 1);
        if (row > 1 && remainder > 0) {
            int numOfFullItemsToFill = maxColm - remainder;
            for (int i = 0; i < numOfFullItemsToFill; i++) {
                childrenOptions.add(PLACEHOLDER_OPTION);// 补满最后一行
            }
        }
        // Popup grid width is item width × columns plus a 1 dp gap between columns. For example, 5
        // columns give 5 × pop_sub_ctg_item_width + 4 × 1 dp.
        int gvViewWidth = (ResourceUtil.getDimenPx(requireActivity(), R.dimen.pop_sub_ctg_item_width) * maxColm
                + (maxColm - 1) * ResourceUtil.dipToPixels(1));
        ViewGroup.LayoutParams paramGv = subcategoryGv.getLayoutParams();
        paramGv.width = gvViewWidth;
        paramGv.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        subcategoryGv.setLayoutParams(paramGv);
        // Starts by centring the popup under the cell, then shifts it so both edges stay at least
        // 20 px inside the category grid. Example: cell width 100 at x 0 with a 400 px popup gives
        // -150, and the left edge -150 < 20 shifts it by 170 to 20.
        int marginLeft = childView.getWidth() / 2 - gvViewWidth / 2;
        // 弹窗左右两侧至少留出 20 的边距
        int minMargin = 20;
        if (childView.getWidth() / 2 + location[0] - gvViewWidth / 2 < minMargin) {
            marginLeft += minMargin - (childView.getWidth() / 2 + location[0] - gvViewWidth / 2);
        }
        int maxMargin = 20;
        // Mirror of the left check: an overflow past the grid width minus 20 is subtracted from
        // the margin.
        if (childView.getWidth() / 2 + location[0] + gvViewWidth / 2 > (categoryGv.getWidth() - maxMargin)) {
            marginLeft -= childView.getWidth() / 2 + location[0] + gvViewWidth / 2 - (categoryGv.getWidth() - maxMargin);
        }
        Logger2.info("marginLeft = " + marginLeft);
        // The padded list feeds the adapter, so placeholder cells render as blank items.
        CategoryAdapter adapter = new CategoryAdapter(requireActivity(), childrenOptions);
        subcategoryGv.setAdapter(adapter);
        subcategoryPop = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams arrowIvParams = (LinearLayout.LayoutParams) arrowIv.getLayoutParams();
        if (arrowIvParams == null) {
            arrowIvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Screen-independent left edge of the popup within the grid, used only for placing the
        // arrow.
        int layoutLeft = (int) childView.getX() + marginLeft;
        Logger2.info("layoutLeft = " + layoutLeft);
        // 箭头指向被点击品类的中间
        arrowIvParams.leftMargin = (int) childView.getX() + childView.getWidth() / 2 - layoutLeft - arrowIv.getMeasuredWidth() / 2;
        Logger2.info("arrowIvParams.leftMargin = " + arrowIvParams.leftMargin);
        arrowIv.setLayoutParams(arrowIvParams);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        subcategoryPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        subcategoryPop.setOutsideTouchable(true);
        subcategoryPop.setElevation(10);
        // Anchored below the tapped cell and shifted horizontally by the clamped margin.
        subcategoryPop.showAsDropDown(childView, marginLeft, 0);
    }

    private void showTagProducts(SdkCategoryOption category) {
        // With ModeConfig enabled, products are queried by the category's parent uid; otherwise by
        // the option itself.
        if (category.getSdkCategory() != null) {
            clearProductCursor();
            if (ModeConfig.instance.isEnabled()) {
                productCursor = ProductDao.getInstance().queryByTag(category.getSdkCategory().getParentUid());
            } else {
                productCursor = ProductDao.getInstance().queryByTagOption(category);
            }
            productCursorAdapter = new ProductCursorAdapter(requireActivity(), productCursor, AppSettings.layoutMode, productActionListener, AppSettings.stockCheckMode());
            if (AppSettings.layoutMode == 2) {
                productCursorAdapter.computeImageSize(productRv.getMeasuredWidth());
            }
            if (productRv != null) {
                productRv.setAdapter(productCursorAdapter);
            }
        }
    }
    /**
     * 新加品类
     */
    public void showAddCategory() {
        // Adds the add-category popup only when it is not already the activity's current fragment,
        // so repeated taps do not stack copies.
        if (requireActivity() != null
                && (((BaseActivity) requireActivity()).currentFragment == null || !(((BaseActivity) requireActivity()).currentFragment instanceof PopupAddCategoryFragment))) {
            PopupAddCategoryFragment popupAddCategoryFragment = PopupAddCategoryFragment.newInstance();
            ((BaseActivity) requireActivity()).addFragment(popupAddCategoryFragment);
        }
    }

    public void refreshAiPartDelayed() {
        // Debounces the AI initialisation: each call cancels the pending run and reschedules it
        // 500 ms later, so a burst of calls runs it once.
        if (weightSearchFragment != null) {
            handler.removeCallbacks(initAiRunnable);
            handler.postDelayed(initAiRunnable, 500);
        }
    }
    /**
     * 主动选中 AI 品类
     */
    public void selectAiCategory() {
        // Returns early if an AI category is already selected; otherwise it clicks the first AI
        // option in the grid.
        if (ListUtil.isNotEmpty(categoryOptions)) {
            if (selectedCategoryOption != null && selectedCategoryOption.isAiCategory()) {
                return;// 已经选中 AI 品类
            }
            for (int i = 0; i < categoryOptions.size(); i++) {
                if (categoryOptions.get(i).isAiCategory()) {
                    if (categoryGv != null) {
                        categoryGv.performItemClickProgrammatically(i);
                    }
                    return;
                }
            }
        }
    }
    public void refreshSelectedCategory() {
        // Re-runs the display for the current selection. The -994L uid needs its own no-barcode
        // query, and its SdkCategory must be non-null.
        if (selectedCategoryOption != null) {
            if (selectedCategoryOption.getSdkCategory().getUid() == -994L) {
                showNoBarcodeProducts();
            } else {
                showCategory(selectedCategoryOption);
            }
        }
    }
    public void selectFirstCategory() {
        // The click is programmatic, so the grid listener skips the subcategory popup, which opens
        // only on manual taps.
        if (!categoryOptions.isEmpty()) {
            categoryGv.performItemClickProgrammatically(0);
        }
    }
    public void refreshNoBarcodeCategory() {
        // Refreshes only when the no-barcode category is the one selected.
        if (selectedCategoryOption == null) {
            return;
        }
        if (selectedCategoryOption.getSdkCategory().getUid() == -994L) {
            showNoBarcodeProducts();
        }
    }
    /**
     * 初始化品类表格
     */
    public void initCategoryGrid() {
        // The available width is the screen width minus the left panel, minus the customer panel
        // when face detection is on, split evenly over categoryColumns. For example, 1920 − 600 =
        // 1320 gives 220 per column.
        if (categoryGv != null) {
            Point screenPoint = ClickGuard.getScreenSize(requireActivity());
            int leftWidth = 0;
            int customerWidth = 0;
            if (AppSettings.faceDetectEnabled) {
                leftWidth = getDimenPx(R.dimen.main_left_width_face_detect);
                customerWidth = getDimenPx(R.dimen.main_customer_pv_width);
            } else {
                leftWidth = getDimenPx(R.dimen.main_left_width);
            }
            int width = screenPoint.x - leftWidth - customerWidth;
            int horPadding = width / (categoryColumns);
            categoryGv.setNumColumns(categoryColumns);
            categoryGv.setColumnWidth(horPadding);
            // The new adapter wraps the current categoryOptions instance, which loadCategories
            // replaces on every reload.
            categoryAdapter = new CategoryAdapter2(this.requireActivity(), categoryOptions);
            categoryGv.setAdapter(categoryAdapter);
            categoryGv.setDrawSelectorOnTop(true);
        }
    }
    /**
     * @param reloadCategory 是否重新加载品类
     * @param parentAiCategory 需要选中的品类
     */
    public void updateCategories(boolean reloadCategory, SdkCategory parentAiCategory) {
        // With reloadCategory true, the categories are rebuilt and firstLoad is reset. Otherwise
        // the grid is refreshed and a reselection is posted: either the given AI parent category
        // or index 0.
        Logger2.info("updateCategories reloadCategory = " + reloadCategory);
        if (subcategoryPop != null && subcategoryPop.isShowing()) {
            subcategoryPop.dismiss();
        }
        if (reloadCategory) {
            firstLoad = true;
            loadCategories();
            if (weightSearchFragment != null) {
                weightSearchFragment.clearKeywordText();
            }
        } else {
            categoryAdapter.notifyDataSetChanged();
            if (resumed && isActive()) {
                categoryGv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parentAiCategory != null) {
                            SdkCategoryOption option = new SdkCategoryOption();
                            option.setSdkCategory(parentAiCategory);
                            // indexOf matches through SdkCategoryOption.equals, so a new option
                            // wrapping the category serves as the search key. A result of -1
                            // selects nothing.
                            int index = categoryOptions.indexOf(option);
                            if (index > -1) {
                                // The extra 100 ms delay, with an isActive check, lets the
                                // refreshed grid settle before the click.
                                categoryGv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            categoryGv.performItemClickProgrammatically(index);
                                        }
                                    }
                                }, 100);
                            }
                        } else {
                            categoryGv.performItemClickProgrammatically(0);
                        }
                    }
                });
            }
        }
    }
    /**
     * 快捷栏
     * @param mode
     */
    public void setMenuMode(int mode) {
        // Forwards the mode to the shortcut bar once it exists.
        if (menuBar != null) {
            menuBar.setVisibilityMode(mode);
        }
    }
    /**
     * 快捷栏
     */
    public void releaseMenuBar() {
        // Null-safe, so it can be called before onCreateView.
        if (menuBar != null) {
            menuBar.release();
        }
    }
    /**
     * 及时刷新数据
     */
    public void notifyProductsChanged() {
        // Rebinds every visible cursor row; the list-backed promotion adapter is not refreshed
        // here.
        if (productCursorAdapter != null) {
            productCursorAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 只更新一个
     */
    public void updateProductAdapter(int adapterP) {
        // Refreshes one cursor row by adapter position.
        Logger2.info("updateProductAdapter position = " + adapterP);
        Logger2.info("updateProductAdapter productCursorAdapter = " + productCursorAdapter);
        if (productCursorAdapter != null) {
            productCursorAdapter.notifyItemChanged(adapterP);
        }
    }

    public void updateProductStock(long productUid, BigDecimal stock) {
        // The override stock is stored in the adapter before the search, so it also applies to
        // rows bound later. The function returns if there is no open cursor.
        if (productCursorAdapter == null || productCursor == null || productCursor.isClosed()) {
            return;
        }
        productCursorAdapter.putOverrideStock(productUid, stock);
        // getColumnIndex returns -1 when the query has no "uid" column.
        int uidColumn = productCursor.getColumnIndex("uid");
        if (uidColumn < 0) {
            return;
        }
        // 找到该商品在游标中的位置，查找后还原游标位置
        int originalPosition = productCursor.getPosition();
        int updateP = -1;
        for (int position = 0; position < productCursor.getCount(); position++) {
            if (!productCursor.moveToPosition(position)) {
                continue;
            }
            long uid = productCursor.getLong(uidColumn);
            if (uid == productUid) {
                updateP = position;
                break;
            }
        }
        // Restores the original position, which may be -1 (before the first row), so adapter
        // binding is unaffected.
        productCursor.moveToPosition(originalPosition);
        if (updateP > -1) {
            productCursorAdapter.notifyItemChanged(updateP);
        }
    }
    @Subscribe
    public void onCaseProductItemEvent(CaseProductItemEvent event) {
        // Otto calls this after registerBus in onCreateView and rebinds every cursor row.
        if (productCursorAdapter != null) {
            productCursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always false, so this fragment is never cached.
     */
    public boolean isCacheable() {
        return false;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment created without an SDK client context stays empty for its whole life, because
        // skipCreate is never cleared.
        if (skipCreate) {
            return null;
        }
        if (RamStatic.isSdkClientNull()) {
            skipCreate = true;
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_main_sell_sell, container, false);
        // Views must be bound before registerBus and before the listeners below touch categoryGv
        // and productRv.
        ButterKnife.bind(SellFragment.this, rootView);
        registerBus();
        // Ignores clicks while not resumed or while the client is busy. It loads the group's
        // combos and refuses if any product is disabled or hidden from the shop; otherwise it
        // stores the combos in sellingData and opens the combo selector.
        comboItemClickListener = new ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                Logger2.info("comboItemClickListener position = " + position);
                if (!resumed) {
                    return false;
                }
                Logger2.info("RamStatic.sellingMrg = " + RamStatic.sdkClientContext);
                Logger2.info("RamStatic.sellingMrg.showComboGroups = " + RamStatic.sdkClientContext.comboGroups);
                // The group list comes from the last showComboGroups call, and position indexes
                // into it.
                if (RamStatic.sdkClientContext.comboGroups.size() > 0) {
                    if (RamStatic.sdkClientContext.isBusy()) {
                        return false;
                    }
                    SdkPromotionComboGroup group = RamStatic.sdkClientContext.comboGroups.get(position);
                    List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{group.getUid() + ""});
                    Logger2.info("combos.size = " + combos.size());
                    if (combos.size() == 0) {
                        showToastRes(R.string.combo_product_not_exist);
                    } else {
                        // 套餐内商品需全部启用且允许在店内显示
                        List<Long> comboProductUids = new ArrayList<>(combos.size());
                        for (SdkPromotionCombo combo : combos) {
                            // Combos without an SdkProduct are left out of the check.
                            if (combo.getSdkProduct() != null) {
                                comboProductUids.add(combo.getSdkProduct().getUid());
                            }
                        }
                        List<PassProduct> products = ProductDao.getInstance().queryPassProducts(comboProductUids);
                        if (ListUtil.isNotEmpty(products)) {
                            for (PassProduct product : products) {
                                // The first disallowed product stops the check, and the click is
                                // still reported as handled.
                                if (product.getEnable() != 1 || product.getShowInRshop() != 1) {
                                    showToastRes(R.string.combo_contains_not_allowed_pass_product);
                                    return true;
                                }
                            }
                        }

                        RamStatic.sdkClientContext.sellingData.promotionCombos = combos;
                        ((MainActivity) requireActivity()).showComboSelector(group.getComboName(), combos, group.getComboPrice(), group.getComboPriceMax(), -1, group.getDefaultImagePath());
                    }
                }
                // Reports the click as handled even when no combos were found and only a toast was
                // shown.
                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        };
        productItemClickListener = new ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                Logger2.info("productItemClickListener position = " + position);
                // Clicks while not resumed are reported as unhandled.
                if (!resumed) {
                    return false;
                }
                ((MainActivity) requireActivity()).onPluGridClick(position);
                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        };
        cachedProductClickListener = new ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // Mode 3 is handled before the resumed check. It uses a deep copy so setting the
                // quantity to the stock level does not change the cached product, and posts a
                // type-1 selection with position -1.
                if (RamStatic.sdkClientContext.mode == 3) {
                    Product product = RamStatic.productCache.get(position).deepCopy();
                    product.getSdkProduct();
                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(1);
                    product.setQty(product.getSdkProduct().getStock());
                    event.setProduct(product);
                    event.setPosition(-1);
                    BusProvider.getInstance().post(event);
                    return true;
                }
                if (!resumed) {
                    return false;
                }
                Product product = RamStatic.productCache.get(position);
                // Products with more choices go through the grid-click flow by position; others
                // are selected directly.
                if (product.isHasMore()) {
                    ((MainActivity) requireActivity()).onPluGridClick(position);

                } else {
                    ((MainActivity) requireActivity()).selectProduct(product);
                }

                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        };
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions, for example a programmatic click on an empty list, clear
                // the selection.
                if (categoryOptions.size() == 0 || position >= categoryOptions.size()) {
                    selectedCategoryOption = null;
                    return;
                }
                SdkCategoryOption category = categoryOptions.get(position);
                // The add-option is matched by identity and opens the add-category popup instead
                // of selecting.
                if (CategoryAdapter2.addOption == category) {
                    selectedCategoryOption = null;
                    showAddCategory();
                } else if (category != null && category.getSdkCategory() != null) {
                    content_ll.setVisibility(View.GONE);
                    // Read at click time and captured, so a deferred runnable uses the value from
                    // the click itself.
                    boolean manual = categoryGv.isManualClick();
                    long categoryUid = category.getSdkCategory().getUid();
                    // The -998L category shows combo groups and offers the popup only on manual
                    // taps. Afterwards the selection is set to the option at index 0, not the
                    // clicked one.
                    if (categoryUid == -998L) {
                        categoryAdapter.setSelectedPosition(position);
                        subcategoryLl.setVisibility(View.GONE);
                        subcategoryDv.setVisibility(View.GONE);
                        if (firstLoad) {
                            categoryGv.post(new Runnable() {
                                @Override
                                public void run() {
                                    showComboGroups(-998L);
                                    if (manual){
                                        tryShowSubcategoryPop(position, category, categoryUid);
                                    }
                                }
                            });
                            firstLoad = false;
                        } else {
                            showComboGroups(-998L);
                            if (manual){
                                tryShowSubcategoryPop(position, category, categoryUid);
                            }
                        }
                        selectedCategoryOption = categoryOptions.get(0);
                    } else if (categoryUid == -997L) {
                        selectPromotionCategory(position);
                        selectedCategoryOption = category;
                    } else if (categoryUid == -995L
                            || categoryUid == -992L) {
                        // The AI part loads only for -992L. showCategoryProducts then clears the
                        // cursor list for both uids, and content_ll is shown again for the weight
                        // panel.
                        showWeightSearch(categoryUid == -992L);
                        categoryAdapter.setSelectedPosition(position);
                        subcategoryLl.setVisibility(View.GONE);
                        subcategoryDv.setVisibility(View.GONE);
                        selectedCategoryOption = category;
                        showCategoryProducts(category);
                        content_ll.setVisibility(View.VISIBLE);
                    } else if (categoryUid == -996L) {//标签
                        categoryAdapter.setSelectedPosition(position);
                        subcategoryLl.setVisibility(View.GONE);
                        subcategoryDv.setVisibility(View.GONE);
                        if (firstLoad) {
                            categoryGv.post(new Runnable() {
                                @Override
                                public void run() {
                                    showTagProducts(category);
                                }
                            });
                            firstLoad = false;
                        } else {
                            showTagProducts(category);
                        }
                        selectedCategoryOption = category;
                    } else if (categoryUid == -994L) {
                        selectNoBarcodeCategory(position);
                        selectedCategoryOption = category;
                    } else if (categoryOptions.get(position) != CategoryAdapter2.spacerOption) {
                        if (manual){
                            tryShowSubcategoryPop(position, category, categoryUid);
                        }
                        selectCategory(position);
                    }
                } else {
                    // An option without an SdkCategory clears both the selection and the product
                    // list.
                    selectedCategoryOption = null;
                    clearProductCursor();
                }
            }
        });
        // Opens the product-add screen with the current selection, which may be null, as an extra.
        // It returns false.
        addItemListener = new ProductAdapter.AddItemListener() {
            @Override
            public boolean onItemClick(int position) {
                Intent intent = new Intent(requireActivity(), ProductAddActivity.class);
                intent.putExtra("category_option", selectedCategoryOption);
                startActivity(intent);
                return false;
            }
        };
        productActionListener = new UidActionListener() {
            @Override
            public void onAdd(long productUid) {
            }

            @Override
            public void onRemove(long productUid) {
                // Mode 3 runs even when not resumed. Products under minimum-stock management go to
                // onEdit; others post a type-1 selection with the quantity set to the current
                // stock.
                if (RamStatic.sdkClientContext.mode == 3) {
                    Product product = SellingManager.createProductByUid(productUid);
                    if (product == null) {
                        showToastRes(R.string.product_not_exist);
                        return;
                    }

                    if (product.getSdkProduct().isProductMinStockManage()) {
                        // onEdit itself checks resumed, so this path does nothing while paused.
                        onEdit(productUid);
                        return;
                    }

                    ProductSelectedEvent event = new ProductSelectedEvent();
                    event.setType(1);
                    product.setQty(product.getSdkProduct().getStock());
                    event.setProduct(product);
                    event.setPosition(-1);
                    BusProvider.getInstance().post(event);
                    return;
                }

                if (!resumed) {
                    return;
                }
                Product product = SellingManager.createProductByUid(productUid);
                if (product == null) {
                    // Outside mode 3 a missing product shows a warning rather than a toast.
                    showWarning(getString(R.string.product_not_exist));
                    return;
                }

                // Multi-choice products go through the grid-click flow by uid; others are selected
                // directly.
                if (product.isHasMore()) {
                    ((MainActivity) requireActivity()).onProductGridClickByUid(productUid);

                } else {
                    ((MainActivity) requireActivity()).selectProduct(product);
                }
            }

            @Override
            public void onClear() {
                // Same navigation as addItemListener, driven from the cursor adapter.
                Intent intent = new Intent(requireActivity(), ProductAddActivity.class);
                intent.putExtra("category_option", selectedCategoryOption);
                startActivity(intent);
            }

            @Override
            public void onEdit(long productUid) {
                // Weighed products in selling mode need special routing. Bakery products with
                // packages are selected directly. Industry mode 7 selects directly when labelMode
                // is 1, no packages are cached or auto record is off, and uses the grid-click flow
                // otherwise. Every other case uses the grid-click flow.
                if (!resumed) {
                    return;
                }
                Product product = SellingManager.createProductByUid(productUid);
                if (product == null) {
                    showWarning(getString(R.string.product_not_exist));
                    return;
                }
                if (SellingManager.isSellingMode()
                        && product.getSdkProduct().isWeighting()) {
                    if (IndustryUtils.isChineseBakery() && ListUtil.isNotEmpty(product.getSdkProduct().getPackages())) {
                        ((MainActivity) requireActivity()).selectProduct(product);
                    } else if (AppSettings.industryMode == 7) {
                        if (AppSettings.labelMode == 1
                                || RamStatic.sdkClientContext.sellingData.cachedPackages == null
                                || !AppSettings.autoRecord) {
                            ((MainActivity) requireActivity()).selectProduct(product);
                        } else {
                            ((MainActivity) requireActivity()).onProductGridClickByUid(productUid);
                        }
                    } else {
                        ((MainActivity) requireActivity()).onProductGridClickByUid(productUid);
                    }
                } else {
                    ((MainActivity) requireActivity()).onProductGridClickByUid(productUid);
                }
            }
        };
        // The layout manager is set before the decoration. Each new view adds the decoration once.
        initProductLayoutManager();
        productRv.addItemDecoration(new ProductDecoration(this.requireActivity()));
        menuBar = new MenuBarView((MainActivity) requireActivity(), foodSellBottomMenuLl);
        menuBar.refresh();
        // A pending mode takes precedence over the context's current mode for the shortcut bar.
        menuBar.setVisibilityMode(pendingMode != 0 ? pendingMode : RamStatic.sdkClientContext.mode);
        menuBar.release();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the views when a load was deferred or the category layout setting changed,
        // updating the snapshot so one change triggers one rebuild.
        if (pendingReload || lastCategoryLayoutFlag != AppSettings.categoryLayoutFlag) {
            pendingReload = false;
            lastCategoryLayoutFlag = AppSettings.categoryLayoutFlag;
            initCategoryViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the owned cursor with the view. The weight fragment is released and nulled so the
        // next view creates a new one.
        clearProductCursor();
        if (weightSearchFragment != null) {
            weightSearchFragment.clearFreshAi();
            weightSearchFragment = null;
        }
        super.onDestroyView();
    }
    /**
     * Plain constructor call; the instance carries no arguments.
     */
    public static final SellFragment newInstance() {
        return new SellFragment();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is snapshotted before loading so onResume does not rebuild for an unchanged
        // setting. If the fragment is not resumed yet, loadCategories only sets pendingReload.
        lastCategoryLayoutFlag = AppSettings.categoryLayoutFlag;
        loadCategories();
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed when the fragment is destroyed, and only if it is still showing.
        if (subcategoryPop != null && subcategoryPop.isShowing()) {
            subcategoryPop.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onWholesaleRetailSwitchEvent(WholesaleRetailSwitchEvent event) {
        if (productCursorAdapter != null) {
            productCursorAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 当前选中的品类
     */
    public @Nullable SdkCategoryOption getSelectedCategoryOption() {
        // Null before any selection, after an out-of-range or add-option click, or after an option
        // without an SdkCategory was clicked.
        return selectedCategoryOption;
    }

    /**
     * Null until onCreateView has run.
     */
    public UidActionListener getProductActionListener() {
        return productActionListener;
    }

    /**
     * Puts the same sell_product_margin on all four sides of every product cell, so neighbouring
     * cells end up twice that margin apart.
     */
    public static class ProductDecoration extends RecyclerView.ItemDecoration {
        private Activity activity;

        public ProductDecoration(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Resolved from resources on every call, using the activity passed to the constructor.
            outRect.left = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
            outRect.right = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
            outRect.top = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
            outRect.bottom = ResourceUtil.getDimenPx(activity, R.dimen.sell_product_margin);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
