/*
 * Provides an abstract activity base that pairs a category grid with a product RecyclerView and an
 * optional subcategory list, filled from the product database and shared RamStatic state.
 * reloadCategories and refreshCategoryViews build the grid over categoryOptionsView and configure
 * the product grid. Tapping a cell dispatches on the category uid: combo groups, promotion
 * products, tag products, or a per-mode database cursor shown through CtgProductCursorAdapter.
 * Item taps go through the listener objects built in initListeners and end in the abstract hooks
 * that subclasses implement. initListeners must run before any adapter is created, because the
 * adapters capture the listener fields as they are at that moment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CategoryAdapter2 as SubCategoryAdapter
import app.net.ApiConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.main.ComboAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CursorRecyclerViewAdapter
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import com.android.volley.toolbox.NetworkImageView
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.CaseProductItemDao
import db.DbSession
import app.db.ProductDao
import app.db.ProductImageDao
import app.db.PromotionComboDao
import app.db.PromotionComboGroupDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.sale.adapter.UidActionListener
import log.Logger2 as Logger
import mode.ModeConfig
import app.ui.ResourceUtil
import app.selling.SellingManager
import java.math.BigDecimal

/**
 * Subclasses supply the four abstract hooks. Their layout must contain ctg_gv, product_rv,
 * sub_ctg_ll, sub_ctg_tv and sub_ctg_ls, because most lookups cast the result of findCachedView to
 * a non-null view type and throw if the id is missing.
 */
abstract class BaseCheckCtgProductActivity : BaseActivity() {
    /**
     * The category whose products are listed. loadProductCursor dereferences it with !!, so it
     * must be set before that call. Tapping the add cell, an out-of-range position or an option
     * without sdkCategory resets it to null.
     */
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Created in setupCategoryGrid. showProductCategory and selectCategoryPosition throw
     * UninitializedPropertyAccessException if they are called before that.
     */
    protected lateinit var categoryAdapter: CategoryGridAdapter
    /**
     * These four listeners stay null until initListeners runs. The adapters receive them by value,
     * so an adapter built earlier keeps a null listener.
     */
    private var comboItemListener: ItemClickListener? = null
    private var productItemListener: ItemClickListener? = null
    private var productListItemListener: ItemClickListener? = null
    private var productClickCallback: ProductAdapter.AddItemListener? = null
    private var productActionListener: UidActionListener? = null
    /**
     * Holds the most recent adapter built by selectCategory or showCategoryProducts.
     */
    private var productCursorAdapter: CtgProductCursorAdapter? = null
    /**
     * Owned by this activity. closeProductCursor detaches the adapter and closes the cursor before
     * each reload. CtgProductCursorAdapter reads this field in its constructor, so the cursor must
     * be assigned before the adapter is built.
     */
    protected var productCursor: Cursor? = null
        private set
    private var productAdapter: ProductAdapter? = null
    /**
     * Created once on first use and then reused by every later showSearchFragment call.
     */
    private var searchFragment: SearchFragment? = null
    /**
     * Puts the combo list into the shared selling data, builds the selection fragment, asks it to
     * load products for groupPosition, and shows it. The combo click path passes -1 as
     * groupPosition.
     */
    private fun createComboSelectFragment(
        groupName: String?, combos: List<SdkPromotionCombo>?, minPrice: BigDecimal?, maxPrice: BigDecimal?, groupPosition: Int, imageUrl: String?
    ): ComboSelectFragmentNew {
        RamStatic.sdkClientContext.sellingData.promotionCombos = combos
        val csfn: ComboSelectFragmentNew = ComboSelectFragmentNew.newInstance(groupName, minPrice, maxPrice, imageUrl)
        csfn.loadGroupProducts(groupPosition)
        addFragment(csfn)
        return csfn
    }

    /**
     * Maps view ids to views already found, so that repeated findCachedView calls skip
     * findViewById. Only non-null results are stored.
     */
    val viewCache: MutableMap<Int, View> = java.util.LinkedHashMap()

    /**
     * Stays true until the first category is shown. That first time, the -998, -997 and -996 paths
     * defer their work with post on the grid, and selectCategoryPosition goes through
     * runOnUiThread. Each path then clears the flag.
     */
    private var isFirstSelectCategory = true

    /**
     * The same list instance is handed to CategoryGridAdapter, so grid positions index straight
     * into it. reloadCategories changes it in place.
     */
    private val categoryOptionsView: MutableList<SdkCategoryOption> = ArrayList()

    /**
     * Used as the category grid's numColumns and as the default spanCount of CategoryGridAdapter.
     */
    protected val columnCount = 5
    /**
     * The column count for the product grid's layout manager. setContainerWidth computes item
     * sizes from SellFragment.productColumns instead.
     */
    private val productColumnCount = 3

    /**
     * Opens the popup only when it is not already the current fragment, so repeated taps do not
     * stack copies.
     */
    fun showAddCategory() {
        if (currentFragment !is PopupAddCategoryFragment)
            addFragment(PopupAddCategoryFragment.newInstance())
    }

    /**
     * Used for the -997 category. It highlights the cell, reloads the promotion products into
     * passProducts from the database, and then shows them through showProductList.
     */
    protected fun showProductCategory(position: Int) {
        categoryAdapter.selectPosition(position)
        RamStatic.sdkClientContext.passProducts = ProductDao.getInstance().queryPromotionProducts()
        if (isFirstSelectCategory) {
            (findCachedView(ViewIds.ctg_gv) as GridView).post { showProductList() }
            isFirstSelectCategory = false
        } else showProductList()
    }

    /**
     * Highlights the cell, then loads that category's product cursor through selectCategory.
     */
    protected fun selectCategoryPosition(position: Int) {
        categoryAdapter.selectPosition(position)
        if (isFirstSelectCategory) {
            // runOnUiThread runs the action at once when called on the main thread. The
            // isFinishing check avoids loading a cursor into an activity that is closing.
            runOnUiThread { if (!isFinishing) selectCategory(categoryOptionsView[position]) }
            isFirstSelectCategory = false
        } else selectCategory(categoryOptionsView[position])
    }

    /**
     * The adapter is detached before the cursor is closed, so the RecyclerView does not bind rows
     * from a closed cursor.
     */
    protected fun closeProductCursor() {
        (findCachedView(ViewIds.product_rv) as RecyclerView).adapter = null
        productCursor?.let {
            if (!it.isClosed) {
                it.close()
                productCursor = null
            }
        }
    }

    /**
     * 读取分类商品游标
     */
    protected open fun loadProductCursor() {
        // Every branch filters by a single uid, the selected category's. Which query runs depends
        // on sdkClientContext.mode.
        val categoryUids = ArrayList<Long>()
        when (RamStatic.sdkClientContext.mode) {
            // Mode 3 uses the stock-taking query. It passes -1L for both leading arguments when
            // multiStore is set and null otherwise.
            3 -> {
                categoryUids.add(selectedCategory!!.sdkCategory.uid)
                productCursor = if (RamStatic.sdkClientContext.multiStore) {
                    ProductDao.getInstance().queryStockTakingProducts(-1L, -1L, false, categoryUids)
                } else {
                    ProductDao.getInstance().queryStockTakingProducts(null, null, false, categoryUids)
                }
            }

            // Mode 10 uses the weighing query.
            10 -> {
                categoryUids.add(selectedCategory!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryWeighingCursor(categoryUids)
            }

            // Modes 1, 2, 6 and 13 share queryMakeCursor. Any other mode falls to the
            // enabled-stock query below.
            1, 2, 6, 13 -> {
                categoryUids.add(selectedCategory!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryMakeCursor(categoryUids)
            }

            else -> {
                categoryUids.add(selectedCategory!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryEnabledStockCursor(categoryUids)
            }
        }

        // Moves to the first row. This is skipped without error if the query returned null.
        productCursor?.moveToFirst()
    }

    /**
     * Refills the shared option list with the category options returned by
     * getProductCategoryOptions(false, false). It then rebuilds the grid adapter and the product
     * grid setup.
     */
    fun reloadCategories() {
        categoryOptionsView.clear()
        categoryOptionsView.addAll(RamStatic.sdkClientContext.getProductCategoryOptions(false, false))
        refreshCategoryViews()
    }

    /**
     * Stores the combo groups for comboCategoryUid in the shared sdkClientContext.comboGroups.
     * comboItemListener indexes that same list by position, so clicks stay aligned with the rows
     * only while the list is unchanged.
     */
    protected fun showComboList(comboCategoryUid: Long) {
        RamStatic.sdkClientContext.comboGroups = RamStatic.sdkClientContext.getComboGroups(true, comboCategoryUid, null)
        val comboAdapter = ComboAdapter(this, AppSettings.productLayoutMode, RamStatic
            .sdkClientContext.comboGroups, comboItemListener)
        // In layout mode 2, item sizes are computed from product_rv's measuredWidth, which is 0
        // until the view has been laid out.
        if (AppSettings.productLayoutMode == 2) (comboAdapter
            .updateLayoutSize((findCachedView(ViewIds.product_rv) as RecyclerView)
                .measuredWidth))
        (findCachedView(ViewIds.product_rv) as RecyclerView?)?.adapter = comboAdapter
    }

    /**
     * Uses the cached SearchFragment. The argument 3 is passed only on the first creation.
     */
    open fun showSearchFragment() {
        if (searchFragment == null) searchFragment = SearchFragment.newInstance(3)
        addFragment(searchFragment)
    }

    /**
     * Copies passProducts into RamStatic.productCache. productListItemListener reads products from
     * that cache by adapter position, so the cache and the list shown must match.
     */
    protected fun showProductList() {
        RamStatic.productCache.clear()
        RamStatic.productCache.addAll(RamStatic.sdkClientContext.passProducts)
        productAdapter = ProductAdapter(this, AppSettings.productLayoutMode, RamStatic
            .productCache, productItemListener, productListItemListener, productClickCallback, false)
        // The !! is on the adapter assigned just above, so it cannot be null here.
        if (AppSettings.productLayoutMode == 2) (productAdapter!!
            .updateItemSize((findCachedView(ViewIds.product_rv) as RecyclerView)
                .measuredWidth))
        (findCachedView(ViewIds.product_rv) as RecyclerView?)?.adapter = productAdapter
    }

    /**
     * Decides what a tap on a product does. In display modes 3 or 4, a current-price product is
     * refused with a toast. A current-price product that applyCurrentPrice does not accept opens
     * CurrentPriceFragment so a price can be entered. Any other product goes to onProductTapped
     * with position -1.
     */
    protected open fun onProductChosen(product: Product) {
        val sdkProduct = product.sdkProduct
        val currentPriceFlag = sdkProduct.isCurrentProduct
        val displayMode: Int = AppSettings.displayMode
        if ((displayMode == 3 || displayMode == 4) && currentPriceFlag) {
            ManagerApp.getInstance().showResToast(R.string.hys_can_not_buy_current_price)
        } else if (currentPriceFlag && !RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct)) {
            addFragment(CurrentPriceFragment.newInstance(product.sdkProduct, 1))
        } else {
            onProductTapped(product, -1)
        }
    }

    /**
     * Receives a product that needs no further choice. clickPosition is -1 when the call comes
     * from onProductChosen.
     */
    abstract fun onProductTapped(product: Product, clickPosition: Int)

    /**
     * The position indexes RamStatic.productCache, as filled by showProductList.
     */
    abstract fun onProductClicked(position: Int)

    /**
     * Called from the cursor-adapter paths with a product uid, for products that need a further
     * choice or a different handling.
     */
    abstract fun onProductUidClicked(uid: Long)

    /**
     * The events built here always carry type 1 and position -1, and a quantity set to the
     * product's stock.
     */
    abstract fun onProductSelectedEvent(productSelectedEvent: ProductSelectedEvent)

    /**
     * Gives product_rv a 3-column NpaGridLayoutManager on every call. The spacing decoration is
     * added only when none exists, so repeated refreshCategoryViews calls do not stack the
     * spacing.
     */
    private fun setupProductGrid() {
        val productLayoutManager = NpaGridLayoutManager(this, productColumnCount)
        (findCachedView(ViewIds.product_rv) as RecyclerView).layoutManager = productLayoutManager
        (findCachedView(ViewIds.product_rv) as RecyclerView).setHasFixedSize(false)
        if ((findCachedView(ViewIds.product_rv) as RecyclerView).itemDecorationCount == 0) {
            (findCachedView(ViewIds.product_rv) as RecyclerView).addItemDecoration(
                GridSpacingItemDecoration(
                    3, 12, false
                )
            )
        }
    }

    /**
     * Builds the listeners that the adapters report taps to. Call it before setupCategoryGrid,
     * selectCategory or showComboList, since those hand the current field values to new adapters.
     */
    protected fun initListeners() {
        productActionListener = object : UidActionListener {
            // Long presses on cursor rows land here and have no effect.
            override fun onAdd(uid: Long) {
            }

            // Reached by tapping a row's picture area. In mode 3, it sends a selection event whose
            // quantity starts at the stock value. Other modes forward multi-spec products to
            // onProductUidClicked and send the rest through onProductChosen.
            override fun onRemove(uid: Long) {
                if (RamStatic.sdkClientContext.mode == 3) {
                    val product = SellingManager.createProductByUid(uid)
                    if (null == product) {
                        showToastRes(R.string.product_not_exist)
                        return
                    }
                    val productSelectedEvent = ProductSelectedEvent()
                    productSelectedEvent.type = 1
                    // Setting qty equal to stock means that an unedited count matches the stock.
                    // onBindViewHolder then shows the ok icon, because its check compares qty with
                    // stock.
                    product.qty = product.sdkProduct.stock
                    productSelectedEvent.product = product
                    productSelectedEvent.position = -1
                    onProductSelectedEvent(productSelectedEvent)
                } else {
                    // 其它带有记录列表的模式直接选择商品
                    val product: Product? = SellingManager.createProductByUid(uid)
                    if (null == product) {
                        showToast(getString(R.string.product_not_exist))
                        return
                    }
                    // isHasMore marks a product with more than one variant to choose from.
                    val needAddItem = product.isHasMore
                    // 多规格商品进入选择
                    if (needAddItem) {
                        onProductUidClicked(uid)
                    } else {
                        onProductChosen(product)
                    }
                }
            }

            // Reached by tapping a whole row. Combo-group rows pass the group uid here as well,
            // which is then looked up as a product uid.
            override fun onEdit(uid: Long) {
                val product: Product? = SellingManager.createProductByUid(uid)
                if (null == product) {
                    showToast(getString(R.string.product_not_exist))
                } else {
                    // Only weighing products in selling mode get special handling; every other
                    // product goes to onProductUidClicked. A Chinese bakery product with packages
                    // is chosen directly. Under pricingMode 7, a weighing product is chosen
                    // directly if comboPriceMode is 1, there is no default combo, or combos are
                    // turned off.
                    if (SellingManager.isSellingMode()
                        && product.sdkProduct.isWeighting
                    ) {
                        if (IndustryUtils.isChineseBakery()
                            && ListUtil.isNotEmpty(product.sdkProduct.packages)
                        ) {
                            onProductChosen(product)
                        } else if (AppSettings.pricingMode == 7) {
                            if (AppSettings.comboPriceMode == 1
                                || (RamStatic.sdkClientContext.sellingData.defaultCombo == null
                                        || !AppSettings.useComboFlag)
                            ) {
                                onProductChosen(product)
                            } else {
                                onProductUidClicked(uid)
                            }
                        } else {
                            onProductUidClicked(uid)
                        }
                    } else {
                        onProductUidClicked(uid)
                    }
                }
            }

            override fun onClear() {}
        }
        // Position i indexes sdkClientContext.comboGroups as loaded by showComboList. When the
        // context is busy, the click is declined by returning false. Otherwise the group's combos
        // are loaded, and their products are checked before the selection fragment opens.
        comboItemListener = object : ItemClickListener {
            override fun onItemClick(i: Int): Boolean {
                Logger.info("comboItemClickListener position = $i")
                Logger.info("RamStatic.sellingMrg = " + RamStatic.sdkClientContext)
                Logger.info(("RamStatic.sellingMrg.showComboGroups = " + RamStatic
                    .sdkClientContext
                    .comboGroups))
                // With an empty group list, the click is consumed (returns true) and nothing
                // happens.
                if (RamStatic.sdkClientContext.comboGroups.isNotEmpty()) {
                    if (RamStatic.sdkClientContext.isBusy) {
                        return false
                    }
                    val group = RamStatic.sdkClientContext.comboGroups[i]
                    val combos: List<SdkPromotionCombo> = PromotionComboDao.getInstance()
                        .query("promotionComboGroupUid=?", arrayOf<String?>("" + group.uid))
                    Logger.info("combos.size = " + combos.size)
                    if (combos.isEmpty()) {
                        showToastRes(R.string.combo_product_not_exist)
                    } else {
                        // 查询所有商品
                        val productUid = ArrayList<Long>(combos.size)
                        // Combos without a product are skipped, so productUid may hold fewer
                        // entries than there are combos.
                        for (combo in combos) {
                            if (combo.sdkProduct != null) {
                                productUid.add(combo.sdkProduct.uid)
                            }
                        }
                        // If this query returns an empty list, the check below is skipped and the
                        // fragment still opens.
                        val orderProducts = ProductDao.getInstance().queryPassProducts(productUid)
                        if (ListUtil.isNotEmpty(orderProducts)) {
                            // The first product that fails the check shows a toast and ends the
                            // click. No fragment opens in that case.
                            for (product in orderProducts) {
                                // 套餐内商品须已启用且在小程序展示
                                if (product.enable == 1 && product.showInRshop == 1) {
                                    continue
                                } else {
                                    showToastRes(R.string.combo_contains_not_allowed_pass_product)
                                    return true
                                }
                            }
                        }
                        RamStatic.sdkClientContext.sellingData.promotionCombos = (combos)
                        createComboSelectFragment(
                            group.comboName,
                            combos, group.comboPrice, group.comboPriceMax, -1, group
                                .defaultImagePath
                        )
                    }
                }
                // true also covers the case where the group had no combos and only a toast was
                // shown.
                return true
            }

            override fun onItemLongClick(i: Int): Boolean {
                return false
            }
        }

        // Forwards the adapter position unchanged to onProductClicked.
        productItemListener = object : ItemClickListener {
            override fun onItemClick(i: Int): Boolean {
                Logger.info("productItemClickListener position = $i")
                onProductClicked(i)
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        // Handles taps in the ProductAdapter list built by showProductList, whose positions index
        // RamStatic.productCache.
        productListItemListener = object : ItemClickListener {
            override fun onItemClick(i: Int): Boolean {
                Logger.info("productItemClickListener position = $i")
                if (RamStatic.sdkClientContext
                        .mode == 3
                ) {
                    // A deep copy is made so that setting qty to the stock changes only the
                    // event's product, not the cached entry.
                    val product = RamStatic.productCache[i].deepCopy()
                    val productSelectedEvent = ProductSelectedEvent()
                    productSelectedEvent.type = 1
                    product.qty = product.sdkProduct.stock
                    productSelectedEvent.position = -1
                    productSelectedEvent.product = product
                    onProductSelectedEvent(productSelectedEvent)
                } else {
                    // Outside mode 3, the cached product is used directly. Multi-spec products go
                    // to onProductClicked, and the rest go through onProductChosen.
                    val product = RamStatic.productCache[i]
                    val needAddItem: Boolean = product.isHasMore
                    if (needAddItem) {
                        onProductClicked(i)
                    } else {
                        this@BaseCheckCtgProductActivity.onProductChosen(product)
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts a DbSession after the base activity is created, before any of the ProductDao
        // queries that follow user actions.
        DbSession().start()
    }

    /**
     * Each call creates a new adapter over the shared option list, so the highlighted position
     * resets to none (-1). The click handler dispatches on the tapped option's category uid.
     */
    open fun setupCategoryGrid() {
        (findCachedView(ViewIds.ctg_gv) as GridView).numColumns = columnCount
        categoryAdapter = CategoryGridAdapter(this, categoryOptionsView)
        (findCachedView(ViewIds.ctg_gv) as GridView).adapter = categoryAdapter
        (findCachedView(ViewIds.ctg_gv) as GridView).setDrawSelectorOnTop(true)

        (findCachedView(ViewIds.ctg_gv) as GridView).onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if (categoryOptionsView.isEmpty() || i >= categoryOptionsView.size) {
                // A position outside the list, which can happen after the list shrinks, only
                // clears the selection.
                selectedCategory = null
            } else {
                val categoryOption = categoryOptionsView[i]
                // The add cell is recognised by identity with the shared addOption instance, not
                // by comparing values.
                if (addOption === categoryOption) { // 当点击的是添加按钮时
                    selectedCategory = null
                    showAddCategory()
                } else if (categoryOption.sdkCategory != null) {
                    // The subcategory panel is hidden for every real category. Only the general
                    // branch below may open it again.
                    hideSubcategories()
                    val uid = categoryOption.sdkCategory.uid
                    when (uid) {
                        -998L -> {
                            // For -998, the cell is highlighted and the combo list is shown.
                            // selectedCategory is set to the first option rather than the tapped
                            // one, so reselectCategory later reloads that first option.
                            categoryAdapter.selectPosition(i)
                            if (isFirstSelectCategory) {
                                (findCachedView(ViewIds.ctg_gv) as GridView).post { showComboList(-998L) }
                                isFirstSelectCategory = false
                            } else {
                                showComboList(-998L)
                            }
                            selectedCategory = categoryOptionsView[0]
                        }

                        -997L -> {
                            // -997 shows the promotion products through showProductCategory.
                            showProductCategory(i)
                            selectedCategory = categoryOption
                        }

                        -995L -> {
                            // -995 only moves the highlight; the product list is left as it was.
                            categoryAdapter.selectPosition(i)
                            selectedCategory = categoryOption
                        }

                        -996L -> {
                            // -996 loads tag-based products through showCategoryProducts. The
                            // first time, this is posted to the grid.
                            categoryAdapter.selectPosition(i)
                            if (isFirstSelectCategory) {
                                (findCachedView(ViewIds.ctg_gv) as GridView).post { showCategoryProducts(categoryOption) }
                                isFirstSelectCategory = false
                            } else {
                                showCategoryProducts(categoryOption)
                            }
                            selectedCategory = categoryOption
                        }

                        else -> { // 一般大/小类
                            // A blank filler cell does nothing. Otherwise, children listed in
                            // customerCategoriesByUid open the subcategory panel, and the parent's
                            // own products are loaded as well.
                            if (categoryOptionsView[i] !== blankOption) {
                                val subcategoryOptionViews = RamStatic.customerCategoriesByUid[uid]
                                if (ListUtil.isNotEmpty(subcategoryOptionViews)) {
                                    Logger.info("chllllllllllllllllllll showSubcategoryEnd")
                                    showSubcategories(categoryOptionsView[i], subcategoryOptionViews!!)
                                }
                                selectCategoryPosition(i)
                            }
                        }
                    }
                } else selectedCategory = null
            }
        }
    }

    /**
     * 重选分类
     */
    protected fun reselectCategory() {
        // Reloads the products of the current selection. It does nothing when nothing is selected.
        selectedCategory?.let {
            selectCategory(it)
        }
    }

    /**
     * Shows one level of subcategories in the side panel. Tapping a child that has its own
     * children replaces the panel content with those children, reusing the same views. A child
     * under the -998 parent loads combo groups; any other child loads its products.
     */
    fun showSubcategories(
        categoryOption: SdkCategoryOption, subcategoryOptionViews: List<SdkCategoryOption>
    ) {
        val subCategoryDisplayName = categoryOption.eShopDisplayName
        // The title falls back to the category name only when eShopDisplayName is empty and
        // sdkCategory exists.
        val displayName =
            if (StringUtil.isEmpty(subCategoryDisplayName) && categoryOption.sdkCategory != null) {
                categoryOption.sdkCategory.name
            } else {
                subCategoryDisplayName
            }
        (findCachedView(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(ViewIds.sub_ctg_tv) as AppCompatTextView).setText(displayName)
        (findCachedView(ViewIds.sub_ctg_ls) as ListView).adapter = SubCategoryAdapter(this, subcategoryOptionViews)
        (findCachedView(ViewIds.sub_ctg_ls) as ListView).onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if ((findCachedView(ViewIds.sub_ctg_ls) as ListView).adapter is SubCategoryAdapter) {
                // The check protects the cast in case another adapter has been set on the list.
                val adapter = (findCachedView(ViewIds.sub_ctg_ls) as ListView).adapter as SubCategoryAdapter
                adapter.setSelectedPosition(i)
            }
            val subcategoryOption = subcategoryOptionViews[i]
            // Children are looked up by the tapped option's categoryUid.
            val subSubcategoryOptions = RamStatic.customerCategoriesByUid[subcategoryOption.categoryUid]
            if (ListUtil.isNotEmpty(subSubcategoryOptions)) {
                showSubcategories(subcategoryOption, subSubcategoryOptions!!)
            }
            // categoryOption here is the parent of the list shown, so every child of the -998
            // parent loads a combo list for its own uid.
            if (categoryOption.sdkCategory.uid == -998L) {
                showComboList(subcategoryOption.sdkCategory.uid)
            } else {
                selectCategory(subcategoryOption)
            }
        }
    }

    /**
     * Hides only the panel. Its list adapter and title are left as they were.
     */
    private fun hideSubcategories() {
        (findCachedView(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.GONE
    }

    /**
     * A categoryUid of 0 resets the selection to the first option and simulates a tap on grid
     * position 0, which runs the full click dispatch in setupCategoryGrid. Any other option with a
     * category reloads the cursor and sets a fresh adapter.
     */
    protected fun selectCategory(categoryOption: SdkCategoryOption) {
        when (categoryOption.categoryUid) {
            0L -> {
                selectedCategory = categoryOptionsView[0]
                (findCachedView(ViewIds.ctg_gv) as GridView?)?.performItemClick(null, 0, 0L)
            }
            else -> {
                if (categoryOption.sdkCategory != null) {
                    selectedCategory = categoryOption
                    // The order matters: the old cursor is closed, the new one is loaded, and only
                    // then is the adapter built, because the adapter reads productCursor in its
                    // constructor.
                    closeProductCursor()
                    loadProductCursor()

                    val adapter = CtgProductCursorAdapter()
                    productCursorAdapter = adapter
                    adapter.setImageType(AppSettings.productLayoutMode)
                    adapter.setActionListener(productActionListener)
                    // setImageType runs first. It leaves realHeight alone for mode 2, and
                    // setContainerWidth then sets both heights from the measured width.
                    if (AppSettings.productLayoutMode == 2) {
                        adapter.setContainerWidth((findCachedView(ViewIds.product_rv) as RecyclerView).measuredWidth)
                    }

                    (findCachedView(ViewIds.product_rv) as RecyclerView?)?.adapter = adapter
                }
            }
        }
    }

    /**
     * Loads products by tag. When ModeConfig is enabled, the query uses the category's parentUid;
     * otherwise it uses the whole option. Unlike loadProductCursor, this does not call
     * moveToFirst, and it leaves selectedCategory for the caller to set.
     */
    protected fun showCategoryProducts(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            closeProductCursor()
            productCursor = if (ModeConfig.instance.isEnabled) ProductDao
                .getInstance()
                .queryByTag(categoryOption.sdkCategory.parentUid) else ProductDao.getInstance().queryByTagOption(categoryOption)

            val adapter = CtgProductCursorAdapter()
            productCursorAdapter = adapter
            adapter.setImageType(AppSettings.productLayoutMode)
            adapter.setActionListener(productActionListener)
            if (AppSettings.productLayoutMode == 2) {
                adapter.setContainerWidth((findCachedView(ViewIds.product_rv) as RecyclerView).measuredWidth)
            }
            (findCachedView(ViewIds.product_rv) as RecyclerView?)?.adapter = adapter
        }
    }

    /**
     * Returns the cached view, or looks it up and caches a non-null result. A missing id returns
     * null on every call without being cached.
     */
    open fun findCachedView(id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            cacheView = findViewById<View>(id)
            if (cacheView != null) viewCache[id] = cacheView
        }
        return cacheView
    }

    /**
     * The grid must be set up before the product grid, because setupCategoryGrid creates
     * categoryAdapter, which later calls depend on.
     */
    fun refreshCategoryViews() {
        setupCategoryGrid()
        setupProductGrid()
    }

    /**
     * Sentinel options shared by every instance of the activity. They are matched with ===, so an
     * option that only looks equal to one of them is treated as a normal category.
     */
    companion object {
        val blankOption: SdkCategoryOption = SdkCategoryOption()
        val addOption: SdkCategoryOption = SdkCategoryOption()
    }

    /**
     * Shows the option list it is given without copying it, so changes made to categoryOptionsView
     * appear after a notify. selectedPosition starts at -1, which highlights no cell.
     */
    inner class CategoryGridAdapter(
        private val context: Context,
        private val categoryOptions: List<SdkCategoryOption>,
        private val spanCount: Int = columnCount
    ) : BaseAdapter() {
        private var selectedPosition = -1

        /**
         * Notifies only when the position changes, so selecting the same cell again does not
         * redraw the grid.
         */
        fun selectPosition(position: Int) {
            if (position != selectedPosition) {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }

        /**
         * Recycled views keep their holder in the tag. A cell is rebound only when its holder
         * shows a different option instance. Changes made inside the same option object are
         * therefore not redrawn from here.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val currentView: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_gridview_ctg, parent, false)

            var holder = currentView.tag as? CategoryItemHolder
            if (holder == null) holder = CategoryItemHolder(currentView)

            val categoryOption = categoryOptions[position]
            if (holder.categoryOption == null || holder.categoryOption !== categoryOption) {
                holder.bind(categoryOption)
                currentView.tag = holder
            }

            // The activated state marks the selected cell. It is reset on every getView, because a
            // recycled view may carry another position's state.
            currentView.isActivated = (position == selectedPosition)

            return currentView
        }

        override fun getCount(): Int {
            return categoryOptions.size
        }

        override fun getItem(position: Int): Any {
            return categoryOptions[position]
        }

        /**
         * Ids are plain positions, so they shift whenever the list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class CategoryItemHolder(private val itemView: View) {
            var categoryOption: SdkCategoryOption? = null
                private set
            private val nameView: TextView = itemView.findViewById(R.id.ctg_name_tv)

            /**
             * The add cell never records its option, so its holder stays null-bound and is rebound
             * on every getView.
             */
            fun bind(categoryOption: SdkCategoryOption) {
                if (categoryOption === addOption) { // 添加按钮
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                    nameView.text = "添加"
                } else {
                    // A cell is drawn empty for the blank sentinel or for any option without
                    // sdkCategory.
                    if (categoryOption !== blankOption && categoryOption.sdkCategory != null) { // 正常大/小类
                        val subCategoryDisplayName: String? = categoryOption.eShopDisplayName
                        val displayName =
                            if (StringUtil.isEmpty(subCategoryDisplayName)) categoryOption.sdkCategory.name else subCategoryDisplayName
                        nameView.text = displayName

                        // 该大类存在小类时显示文件夹图标
                        val categoryUid = categoryOption.sdkCategory.uid
                        // The folder icon appears when at least one child option exists for this
                        // uid.
                        val subcategoryOptionViews = RamStatic.customerCategoriesByUid[categoryUid]
                        if (subcategoryOptionViews != null && subcategoryOptionViews.size > 0) {
                            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                        } else {
                            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    } else { // 留白
                        nameView.text = ""
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    this.categoryOption = categoryOption
                }
            }
        }
    }

    /**
     * Binds rows from the productCursor value held when the adapter is constructed. Later
     * reassignments of the field do not reach an existing adapter.
     */
    inner class CtgProductCursorAdapter : CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(this@BaseCheckCtgProductActivity,
        productCursor
    ) {
        /**
         * 0, 1 and 2 select the no-picture, mini-picture and big-picture row layouts.
         */
        private var imageType = 0
        private var actionListener: UidActionListener? = null
        /**
         * realHeight is the row height in layouts 0 and 1. gridItemHeight is the picture height in
         * layout 2.
         */
        private var realHeight = 0
        private var gridItemHeight = 0 // 有图片时的gridItem高度
        /**
         * Combo rows are bound only when comboMode is true and the cursor has a comboName column.
         * comboGroups must then be non-null, or the !! at the put throws.
         */
        private var comboMode = false
        private var comboGroups: LongSparseArray<SdkPromotionComboGroup>? = null
        private var hasExtraItem = false // 是否需要多一个空的itemView
        private var extraItemCount = 0
        private val productRepo: ProductDao
        /**
         * Read once, when the adapter is constructed. A change in cashier permission shows only in
         * adapters created after it.
         */
        private var showStock = false

        init {
            productRepo = ProductDao.getInstance()
            showStock = RamStatic.hasCashierAuth(1369619075620456481L)
        }

        /**
         * Computes the picture height for the big-picture layout. With a list width of 1080, a
         * margin of 10 and 3 columns, each item is (1080 - 10 * 4) / 3 = 346 wide, the picture is
         * 346 * 0.75 = 259 high, and realHeight adds the productItemImageWidth dimension to that.
         * The column count comes from SellFragment.productColumns, not from this activity's
         * productColumnCount.
         */
        fun setContainerWidth(listWidth: Int) {
            val margin: Int = ResourceUtil.getDimenPx(this@BaseCheckCtgProductActivity, R.dimen.sell_product_margin)
            val columnCount: Int = SellFragment.productColumns
            // Integer division. When the list has not been measured (width 0), with a margin of 10
            // and 3 columns, itemWidth becomes (0 - 40) / 3 = -13 and gridItemHeight -9.
            val itemWidth = (listWidth - margin * (columnCount + 1)) / columnCount
            gridItemHeight = (itemWidth * 0.75).toInt()
            realHeight = gridItemHeight + ResourceUtil.getDimenPx(this@BaseCheckCtgProductActivity, R.dimen.productItemImageWidth)
            Logger.info("realHeight = $realHeight")
        }

        /**
         * For types 0 and 1, the row height is fixed from the productItemImageWidth dimension.
         * Type 2 relies on setContainerWidth.
         */
        fun setImageType(imgType: Int) {
            imageType = imgType
            if (imageType != 2) {
                realHeight = ResourceUtil.getDimenPx(this@BaseCheckCtgProductActivity, R.dimen.productItemImageWidth)
                Logger.info("realHeight = $realHeight")
            }
        }

        override fun getItemCount(): Int {
            // With hasExtraItem false, the count comes from the cursor-backed base class.
            // Otherwise it is extraItemCount plus one.
            return if (hasExtraItem) extraItemCount + 1 else super.getItemCount()
        }

        /**
         * An imageType outside 0 to 2 leaves view null, and the !! below throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            var view: View? = null
            when (imageType) {
                0 -> view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_ctg_product_no_picture, parent, false)

                1 -> view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_ctg_product_mini_picture, parent, false)

                2 -> view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_ctg_product_big_picture, parent, false)
            }
            return ViewHolder(view!!)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
            val productHolder = holder as ViewHolder
            val lp: ViewGroup.LayoutParams
            // Layout 2 sizes only the picture block, so the row can grow with its text. Other
            // layouts fix the whole row's height.
            if (imageType == 2) {
                lp = productHolder.pictureLayout.layoutParams
                lp.height = gridItemHeight
                productHolder.pictureLayout.layoutParams = lp
            } else {
                lp = productHolder.itemView.layoutParams
                lp.height = realHeight
                productHolder.itemView.layoutParams = lp
            }
            if (comboMode && cursor.getColumnIndex("comboName") > -1) {
                val group = PromotionComboGroupDao.getInstance().readComboGroup(cursor)
                comboGroups!!.put(group.uid, group)
                productHolder.bindComboGroup(group)
                productHolder.itemView.setOnClickListener { actionListener!!.onEdit(group.uid) }
            } else {
                var product: Product = productRepo.readProduct(cursor)
                // For a multi-spec product with an attribute5 group, the enabled product in that
                // group whose attribute7 is "1" is shown instead. It keeps the original row's
                // min/max price and barcode display values. If several match, the last one wins.
                if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
                    val sameProducts: List<SdkProduct> = productRepo.queryProducts(
                        "attribute5=? AND enable=1",
                        arrayOf<String?>(product.sdkProduct.attribute5)
                    )
                    if (sameProducts.size > 0) {
                        for (sameProduct in sameProducts) {
                            if ("1" == sameProduct.attribute7) {
                                val productDefault = Product(sameProduct, RamStatic
                                    .productStockUnit(sameProduct))
                                productDefault.showMinPrice = product.showMinPrice
                                productDefault.showMaxPrice = product.showMaxPrice
                                productDefault.showBarcode = product.showBarcode
                                product = productDefault
                            }
                        }
                    }
                }
                val sdkProduct = product.sdkProduct

                // 1.商品显示名称
                productHolder.nameView.text = SellingManager.productDisplayLabel(sdkProduct, true)

                // 2.显示单位
                var unit = ""
                unit = sdkProduct.baseUnitName
                if (StringUtil.isNotEmpty(unit)) {
                    productHolder.unitView.text = "/$unit"
                } else {
                    productHolder.unitView.text = " "
                }
                // Picks a cover image matched by barcode. The last image with a non-empty path
                // wins. Its path is rewritten through ImagePathUtil and prefixed with the image
                // host. Passing a null URL clears the NetworkImageView.
                if (imageType != 0) {
                    // 取封面图片，拼接完整地址后加载
                    val productImages = ProductImageDao.getInstance().queryImages(
                        "barcode=? AND isCover=?", arrayOf<String?>(product.sdkProduct.barcode, "1"))
                    var coverImage: SdkProductImage? = null
                    if (productImages.size > 0) {
                        for (image in productImages) {
                            if (image.path == null || image.path == "") {
                                continue
                            }

                            // This rewrites path on the image object returned by the query.
                            image.path = ImagePathUtil.getImageUrl(image.path)
                            coverImage = image
                        }
                    }
                    if (coverImage == null || coverImage.path == null) {
                        productHolder.pictureView.setImageUrl(null, ManagerApp.getImageLoader())
                    } else {
                        val imgUrl = ApiConfig.getImageHost() + coverImage.path
                        Logger.info("imgUrl = $imgUrl")
                        productHolder.pictureView.setImageUrl(imgUrl, ManagerApp.getImageLoader())
                    }
                }

                // 点击图片区域
                productHolder.pictureLayout.setOnClickListener {
                    // In pricingMode 1, mode 3 and multiStore, a tap on the picture of a case
                    // product (one with CaseProductItemDao entries) is ignored. All other taps go
                    // to onRemove.
                    val caseProduct = CaseProductItemDao.getInstance()
                        .query("caseProductUid =?", arrayOf<String?>(sdkProduct.uid
                        .toString() + ""))
                    if (AppSettings.pricingMode == 1 && RamStatic.sdkClientContext
                            .mode == 3 && RamStatic.sdkClientContext
                            .multiStore && caseProduct.size > 0
                    ) {
                        return@setOnClickListener
                    }

                    actionListener!!.onRemove(sdkProduct.uid)
                }

                // 图片区域是否可点击
                val displayMode: Int = AppSettings.displayMode
                // In display modes 3 and 4 with prices hidden, the picture is never clickable.
                // Otherwise only selling mode always allows it.
                if ((displayMode == 4 || displayMode == 3) && !AppSettings.showPriceFlag) {
                    productHolder.pictureLayout.isClickable = false
                } else {
                    if (SellingManager.isSellingMode()) {
                        productHolder.pictureLayout.isClickable = true
                    } else if (RamStatic.sdkClientContext.mode == 3) { // 盘点模式下按库存权限决定
                        productHolder.pictureLayout.isClickable = showStock
                    } else {
                        productHolder.pictureLayout.isClickable = false
                    }
                }
                // The same condition as showCaseNoByDisplayStock in bindStockInfo. In mode 3, it
                // routes the row to the price/stock branch instead of the counting branch.
                val bindStockInfoByCaseNo = AppSettings.openFaceWeighing && IndustryUtils.isModeOne() && RamStatic.sdkClientContext.multiStore

                // 3.显示商品单价/库存
                val sellingMode = RamStatic.sdkClientContext.mode
                // Mode 3, unless case-number stock binding applies, shows the counting status and
                // the stock. Mode 4 shows stock text. Every other case shows price and stock
                // indicators.
                if (sellingMode == 3 && !bindStockInfoByCaseNo) {
                    // 盘点模式的盘点状态
                    val index: Int = RamStatic.sdkClientContext.funProducts.indexOf(product)
                    Logger.info("ProductAdapter index = $index")
                    if (index > -1) {
                        val fProduct = RamStatic.sdkClientContext.funProducts[index]
                        if (showStock) { //只有收银员有权限看到库存信息
                            // compareTo ignores scale, so a counted 5.0 against a stock of 5.00
                            // still shows the ok icon.
                            if (fProduct.qty.compareTo(fProduct.sdkProduct.stock) == 0) {
                                productHolder.stockCheckView.setImageResource(R.drawable.stock_check_ok)
                            } else {
                                productHolder.stockCheckView.setImageResource(R.drawable.stock_check_error)
                            }
                        } else {
                            productHolder.stockCheckView.setImageResource(R.drawable.stock_check_edit)
                        }
                        productHolder.stockCheckView.visibility = View.VISIBLE
                    } else {
                        productHolder.stockCheckView.visibility = View.GONE
                    }
                    productHolder.soldOutView.visibility = View.GONE
                    productHolder.newView.visibility = View.GONE
                    //只有收银员有权限看到库存信息
                    if (showStock) {
                        if (sdkProduct.isWeighting) {
                            // Weighing products show their stock with three decimals; other
                            // products use the default format.
                            productHolder.priceView.text = DecimalUtil.formatPlain(sdkProduct.stock, "0", 3)
                        } else {
                            productHolder.priceView.text = DecimalUtil.formatDefault(sdkProduct.stock)
                        }
                    } else {
                        productHolder.priceView.text = ""
                    }
                } else if (sellingMode == 4) {
                    productHolder.stockCheckView.visibility = View.GONE
                    productHolder.soldOutView.visibility = View.GONE
                    productHolder.newView.visibility = View.GONE
                    // Without the permission, the stock is masked as "**" inside the same string
                    // template.
                    if (RamStatic.hasCashierAuth(1369619075620456481L)) { //只有收银员有权限看到库存信息
                        productHolder.priceView.text = ResourceUtil.getFormattedString(R.string.stock_str, DecimalUtil.formatDefault(sdkProduct.stock))
                    } else {
                        productHolder.priceView.text = ResourceUtil.getFormattedString(R.string.stock_str, "**")
                    }
                } else {
                    productHolder.stockCheckView.visibility = View.GONE
                    bindStockInfo(cursor, productHolder, sdkProduct)
                    var minPrice = product.showMinPrice
                    var maxPrice = product.showMaxPrice
                    Logger.info("miniPrice = $minPrice, maxPrice = $maxPrice")
                    var priceTxt = ""
                    val priceUnit: String? = null
                    val priceSsfTxt = if (!StringUtil.isEmpty(priceUnit)) "/$priceUnit" else ""
                    // With face pricing enabled, sellPrice2 is shown as a single price.
                    if (RamStatic.isFaceEnabled()) {
                        val facePriceTxt = DecimalUtil.formatDefault(product.sdkProduct.sellPrice2)
                        priceTxt = "${CurrencyConstants.currencySymbol}$facePriceTxt$priceSsfTxt"
                    } else if (RamStatic.sdkClientContext.mode == 5) {
                        priceTxt = ""
                    } else {
                        // Time-based products show atLeastAmount as both the minimum and maximum,
                        // so they take the single-price path.
                        if (product.sdkProduct.isTimeProduct) {
                            minPrice = product.sdkProduct.timeAttribute.atLeastAmount
                            maxPrice = minPrice
                        }
                        // A range shows only when the values really differ. Min 5.0 and max 5.00
                        // are unequal by != but compareTo gives 0, so one price shows. Min 5 and
                        // max 8 give the symbol, 5, "~", the symbol and 8. A null at either end
                        // also gives a range.
                        if (minPrice != maxPrice && (minPrice == null || maxPrice == null || minPrice.compareTo(maxPrice) != 0)) {
                            val minPriceTxt = DecimalUtil.formatDefault(minPrice)
                            val maxPriceTxt = DecimalUtil.formatDefault(maxPrice)
                            priceTxt = "${CurrencyConstants.currencySymbol}$minPriceTxt~${CurrencyConstants.currencySymbol}$maxPriceTxt$priceSsfTxt"
                        } else {
                            val priceTxt1 = DecimalUtil.formatDefault(minPrice)
                            // When applyCurrentPrice accepts the product, its own sellPrice
                            // replaces the formatted minimum.
                            val priceTxt2 = if (RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct)) {
                                DecimalUtil.formatDefault(sdkProduct.sellPrice)
                            } else {
                                priceTxt1
                            }
                            priceTxt = "${CurrencyConstants.currencySymbol}$priceTxt2$priceSsfTxt"
                        }
                    }
                    productHolder.priceView.text = priceTxt
                }

                Logger.info("sdkProduct = " + sdkProduct.name + ", stock = " + sdkProduct.stock)

                holder.itemView.isEnabled = true
                // The uid is copied into a local so each click lambda keeps the uid of the row it
                // was bound for.
                val cacheUid = sdkProduct.uid
                productHolder.itemView.setOnClickListener { actionListener!!.onEdit(cacheUid) }
                productHolder.itemView.setOnLongClickListener {
                    actionListener!!.onAdd(cacheUid)
                    true
                }
            }
        }

        /**
         * Clears all three indicators first, because holders are rebound. Then it applies the
         * isNewly status, the sold-out check and the low-stock reminder in that order.
         */
        private fun bindStockInfo(cursor: Cursor, productHolder: ViewHolder, sdkProduct: SdkProduct) {
            var stopSelling = false
            productHolder.soldOutView.visibility = View.GONE
            productHolder.newView.visibility = View.GONE
            productHolder.stockRemindView.visibility = View.GONE

            val isNewlyIndex = cursor.getColumnIndex("isNewly")
            // The status is read only when the cursor has an isNewly column with a non-null value.
            // Status 3 with stop-selling enabled marks the product as stopped; status 1 on a new
            // product shows the new badge.
            if (isNewlyIndex > -1 && !cursor.isNull(isNewlyIndex)) {
                val productStatus = cursor.getInt(isNewlyIndex)
                if (AppSettings.stopSellingEnabled && productStatus == 3) {
                    FormatUtil.setImageResource(productHolder.soldOutView, R.drawable.ic_stop_selling)
                    stopSelling = true
                }
                if (productStatus == 1 && sdkProduct.isNewProduct) {
                    // On API 24 and above, the v24 drawable is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FormatUtil.setImageResource(productHolder.newView, R.drawable.ic_new_product_v24)
                    } else {
                        FormatUtil.setImageResource(productHolder.newView, R.drawable.ic_new_product)
                    }
                }
            }
            // 库存不足时标记售罄
            if ((productHolder.soldOutView.visibility == View.GONE)
                && !RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, sdkProduct.sellMiniQty)
            ) {
                FormatUtil.setImageResource(productHolder.soldOutView, R.drawable.ic_sold_out)
            }
            // 加入库存余量检查
            val minStock = sdkProduct.minStock
            // The reminder needs the cashier permission and a positive minStock, with stock at or
            // below it. For example, minStock 5 with stock 5 shows it, and stock 6 does not.
            // Stopped products and products with noStock 1 are skipped.
            if (RamStatic.hasCashierAuth(1369619075620456481L) && (minStock != null) && minStock.signum() > 0 && sdkProduct.stock.compareTo(sdkProduct.minStock) <= 0
                && !stopSelling && sdkProduct.noStock != 1
            ) {
                productHolder.stockRemindView.visibility = View.VISIBLE
                var unitName = sdkProduct.baseUnitName
                // The unit appears as a "/unit" suffix after the stock, or nothing when there is
                // no unit name.
                unitName = if (TextUtils.isEmpty(unitName)) "" else ("/$unitName")
                val quantity = DecimalUtil.formatDefault(sdkProduct.stock) + unitName
                productHolder.stockRemindView.text = ResourceUtil.getStringRes(R.string.stock_remind) + quantity
            }

            val showCaseNoByDisplayStock = (AppSettings.openFaceWeighing
                    && IndustryUtils.isModeOne()
                    && RamStatic.sdkClientContext.multiStore)
            // With a positive stock in that mode, the second reminder layout replaces the
            // low-stock text.
            if (showCaseNoByDisplayStock && sdkProduct.stock.compareTo(BigDecimal.ZERO) > 0) {
                productHolder.stockRemindView.visibility = View.GONE
                productHolder.stockRemind2Layout.visibility = View.VISIBLE
                productHolder.stockRemind2View.text = sdkProduct.stock.toString()
            }
        }

        /**
         * Each position gets its own view type, so RecyclerView reuses a holder only for the same
         * position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        fun setActionListener(listener: UidActionListener?) {
            this.actionListener = listener
        }

        /**
         * Looks up every child view eagerly with non-null casts, so each of the three row layouts
         * must contain every id listed here.
         */
        inner class ViewHolder(itemView: View)
            : RecyclerView.ViewHolder(itemView) {
            val pictureView: NetworkImageView = itemView.findViewById<View>(R.id.picture_iv) as NetworkImageView
            val nameView: TextView = itemView.findViewById<View>(R.id.name_tv) as TextView
            val priceView: TextView = itemView.findViewById<View>(R.id.price_et) as TextView
            val unitView: TextView = itemView.findViewById<View>(R.id.unit_tv) as TextView
            private val detailView: ImageView = itemView.findViewById<View>(R.id.detail_iv) as ImageView
            val stockCheckView: ImageView = itemView.findViewById<View>(R.id.stock_check_iv) as ImageView
            val soldOutView: AppCompatImageView = itemView.findViewById<View>(R.id.sold_out_iv) as AppCompatImageView
            val newView: AppCompatImageView = itemView.findViewById<View>(R.id.new_iv) as AppCompatImageView
            val pictureLayout: RelativeLayout = itemView.findViewById<View>(R.id.picture_rl) as RelativeLayout
            private val detailLayout: LinearLayout = itemView.findViewById<View>(R.id.detail_ll) as LinearLayout
            val stockRemindView: TextView = itemView.findViewById<View>(R.id.stock_remind_tv) as TextView
            val stockRemind2Layout: LinearLayout = itemView.findViewById<View>(R.id.stock_remind2_ll) as LinearLayout
            val stockRemind2View: TextView = itemView.findViewById<View>(R.id.stock_remind2_tv) as TextView

            init {
                // Layouts 1 and 2 use the small and large product backgrounds as placeholder and
                // error images. Layout 0 sets neither.
                if (imageType == 1) {
                    pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                    pictureView.setErrorImageResId(ResourceUtil.getProductBackground(false))
                } else if (imageType == 2) {
                    pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(true))
                    pictureView.setErrorImageResId(ResourceUtil.getProductBackground(true))
                }
            }

            /**
             * detailView is made INVISIBLE rather than GONE, so it keeps its space in combo rows.
             */
            fun bindComboGroup(promotionComboGroup: SdkPromotionComboGroup) {
                nameView.text = promotionComboGroup.comboName
                priceView.text = CurrencyConstants.currencySymbol + DecimalUtil
                    .formatDefault(promotionComboGroup.comboPrice)
                detailView.visibility = View.INVISIBLE
            }
        }

        inner class AddViewHolder protected constructor() : RecyclerView.ViewHolder(null!!)
    }
}
