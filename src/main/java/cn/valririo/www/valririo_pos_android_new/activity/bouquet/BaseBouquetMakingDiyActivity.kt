/*
 * Shows a category grid beside a product list and sends taps on either one into the selling flow.
 * loadCategories builds the category options from the selling manager and puts a quick-menu entry
 * in front. refreshCategoryViews then wires the category GridView and the product RecyclerView. A
 * tap on the grid picks a path by category uid: combo groups, pass products, a tag cursor, all
 * no-barcode products, or one category's product cursor, and each path puts a new adapter into the
 * same RecyclerView. initHandlers and initListeners should run before any adapter is built,
 * because adapters take the listener fields as they are and the listeners call the lateinit
 * handlers. firstLoad, selectedCategoryOption, productCursor and the shared RamStatic lists are
 * read and written across all these paths.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import android.database.Cursor
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CategoryAdapter2
import app.adapter.CategoryAdapter
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter.BouquetMakingCursorAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.ComboAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkPromotionCombo
import config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import app.db.PromotionComboDao
import app.ui.product.ProductClickHandler as ProductSelectedHandler
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import log.Logger2 as Logger
import mode.ModeConfig
import navigation.ActivityNavigator
import app.adapter.ProductDetailNavigator as ProductDetailHandler
import app.sale.adapter.UidActionListener
import app.selling.SellingManager
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * Open so that subclasses can override the grid setup, product loading, product selection, view
 * lookup and the onInitMode hook.
 */
open class BaseBouquetMakingDiyActivity : BaseActivity() {

    // ── ProductSelectedHandler ─────────────────────────────────────────────
    protected lateinit var productSelectedHandler: ProductSelectedHandler

    // ── ProductDetailHandler ───────────────────────────────────────────────
    private lateinit var productDetailHandler: ProductDetailHandler

    // ── UI state ───────────────────────────────────────────────────────────
    private var cursorAdapter: BouquetMakingCursorAdapter? = null
    /**
     * Assigned in initListeners and passed as it is to ComboAdapter, so a ComboAdapter built
     * before that call gets null.
     */
    private var comboItemClickListener: ItemClickListener? = null
    /**
     * This listener and searchProductClickListener are both handed to every ProductAdapter that
     * showProductList creates.
     */
    private var productItemClickListener: ItemClickListener? = null
    private var searchProductClickListener: ItemClickListener? = null
    private var productAdapterListener: ProductAdapter.AddItemListener? = null
    /**
     * Given to every BouquetMakingCursorAdapter; it handles per-uid edit, remove and clear actions
     * from cursor rows.
     */
    private var cursorProductListener: UidActionListener? = null
    /**
     * When non-zero, refreshCategoryViews passes it to onInitMode once and then resets it to 0, so
     * the mode is applied a single time after the views are wired.
     */
    private var pendingInitMode = 0
    /**
     * Created in setupCategoryGrid; any setSelectedPosition call before that throws because the
     * property is not yet initialized.
     */
    protected lateinit var categoryAdapter: CategoryAdapter2
    /**
     * Owned by this activity; each loader calls releaseProductCursor before it replaces this
     * cursor.
     */
    private var productCursor: Cursor? = null
    private var productAdapter: ProductAdapter? = null
    /**
     * Memo of findViewById results, filled by findViewCached.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Read with !! in loadProductCursor, so loadCategoryProducts sets it before that call.
     */
    private var selectedCategoryOption: SdkCategoryOption? = null
    /**
     * One flag for every category: only the first category load of the activity goes through post
     * or runOnUiThread, and every later tap loads at once.
     */
    private var firstLoad = true
    private val categoryOptions: MutableList<SdkCategoryOption> = mutableListOf()
    private var productColumnCount = 6
    /**
     * Span count for the product grid's layout manager. The spacing decoration gets its own
     * literal count of 3, which matches this default.
     */
    private var gridSpanCount = 3
    private val sideMargin = 120

    /**
     * Must run before any listener fires, since the listeners and onProductSelected use both
     * lateinit handlers.
     */
    protected fun initHandlers() {
        productSelectedHandler = ProductSelectedHandler(this)
        productDetailHandler = ProductDetailHandler(this)
    }

    /**
     * Builds the four listener objects that the adapters receive. Adapters created earlier keep
     * the null values they were given.
     */
    protected fun initListeners() {
        cursorProductListener = object : UidActionListener {
            override fun onAdd(uid: Long) = Unit
            // Rebuilds the product from its uid and shows a toast if none exists. A weighted
            // product in selling mode goes straight to onProductSelected in two cases. One is a
            // Chinese bakery product that has packages. The other is combo display mode 7 when any
            // of its three combo conditions fails. Every other product goes to the handler by uid.
            override fun onEdit(uid: Long) {
                val product = SellingManager.createProductByUid(uid)
                if (product == null) {
                    showToast(getString(R.string.product_not_exist))
                    return
                }
                if (SellingManager.isSellingMode() && product.sdkProduct.isWeighting) {
                    if (IndustryUtils.isChineseBakery() && ListUtil.isNotEmpty(product.sdkProduct.packages)) {
                        onProductSelected(product)
                    } else if (AppSettings.comboDisplayMode == 7) {
                        if (AppSettings.forceGroupSelect != 1
                            && RamStatic.sellingMrg.sellingData.defaultCombo != null
                            && AppSettings.allowComboSelect
                        ) {
                            productSelectedHandler.onProductGridClickByUid(uid)
                        } else {
                            onProductSelected(product)
                        }
                    } else {
                        productSelectedHandler.onProductGridClickByUid(uid)
                    }
                } else {
                    productSelectedHandler.onProductGridClickByUid(uid)
                }
            }

            // In selling mode 3 a remove tap posts an event on the bus. In any other mode,
            // products with more options go to the handler and plain products go to
            // onProductSelected.
            override fun onRemove(uid: Long) {
                if (RamStatic.sellingMrg.mode == 3) {
                    val product = SellingManager.createProductByUid(uid)
                    if (product == null) {
                        showToastRes(R.string.product_not_exist)
                        return
                    }
                    // The event is posted with type 1 and position -1. qty is overwritten with the
                    // stock figure on the newly created product before it is attached to the
                    // event.
                    val productSelectedEvent = ProductSelectedEvent().apply {
                        type = 1
                        product.qty = product.sdkProduct.stock
                        setProduct(product)
                        position = -1
                    }
                    BusProvider.getInstance().post(productSelectedEvent)
                } else {
                    val product = SellingManager.createProductByUid(uid)
                    if (product == null) {
                        showToast(getString(R.string.product_not_exist))
                        return
                    }
                    if (product.isHasMore()) {
                        productSelectedHandler.onProductGridClickByUid(uid)
                    } else {
                        onProductSelected(product)
                    }
                }
            }

            // Clearing from the cursor adapter leaves through ActivityNavigator with this activity
            // as the source.
            override fun onClear() {
                ActivityNavigator.navigate(this@BaseBouquetMakingDiyActivity)
            }
        }
        comboItemClickListener = object : ItemClickListener {
            // position indexes RamStatic.sellingMrg.comboGroups, which showComboProducts sets to
            // the same list it gives ComboAdapter. The method returns false only while the manager
            // is busy; it returns true in every other case, including the toast cases.
            override fun onItemClick(position: Int): Boolean {
                Logger.info("comboItemClickListener position = $position")
                Logger.info("RamStatic.sellingMrg = " + RamStatic.sellingMrg)
                Logger.info("RamStatic.sellingMrg.showComboGroups = " + RamStatic.sellingMrg.comboGroups)
                // With no combo groups the tap does nothing and still reports true.
                if (RamStatic.sellingMrg.comboGroups.size > 0) {
                    if (RamStatic.sellingMrg.isBusy()) {
                        return false
                    }
                    val group = RamStatic.sellingMrg.comboGroups[position]
                    // Loads every combo of the tapped group, with the group uid bound as a string
                    // argument.
                    val list: List<SdkPromotionCombo> = PromotionComboDao.getInstance().query(
                        "promotionComboGroupUid=?",
                        arrayOf("" + group.uid)
                    )
                    Logger.info("combos.size = " + list.size)
                    if (list.isEmpty()) {
                        showToastRes(R.string.combo_product_not_exist)
                    } else {
                        // Combos without a product add no uid, so productUids can be shorter than
                        // list.
                        val productUids = ArrayList<Long>(list.size)
                        for (sdkPromotionCombo in list) {
                            if (sdkPromotionCombo.sdkProduct != null) {
                                productUids.add(sdkPromotionCombo.sdkProduct.uid)
                            }
                        }
                        var allowed: Boolean = true
                        // The pass-product check runs only when the query returns rows; an empty
                        // result lets the combo open.
                        val passProducts = ProductDao.getInstance().queryPassProducts(productUids)
                        if (ListUtil.isNotEmpty(passProducts)) {
                            val iterator: Iterator<PassProduct?> =
                                passProducts.iterator()
                            // allowed stays true only if every pass product has enable 1 and
                            // showInRshop 1. The first one that fails stops the loop. For example,
                            // the rows (enable 1, showInRshop 1) and (enable 1, showInRshop null)
                            // fail on the second, and the toast is shown.
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                val passProduct = iterator.next()
                                if (passProduct!!.enable == 1) {
                                    val showInRshop = passProduct.showInRshop
                                    if (showInRshop != null && showInRshop == 1) {
                                        continue
                                    }
                                }
                                allowed = false
                                break
                            }
                            if (!allowed) {
                                showToastRes(R.string.combo_contains_not_allowed_pass_product)
                                return true
                            }
                        }
                        RamStatic.sellingMrg.sellingData.promotionCombos = list
                        // Opens the combo picker with groupPosition -1, passing the group's name,
                        // minimum and maximum price, and default image.
                        createComboFragment(group.comboName, list, group.comboPrice, group.comboPriceMax, -1, group.defaultImagePath)
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        productItemClickListener = object : ItemClickListener {

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }

            // The position goes to the handler unchanged; the handler resolves the product from
            // it.
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                productSelectedHandler.onPluGridClick(position)
                return true
            }
        }
        searchProductClickListener = object : ItemClickListener {

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }

            // position indexes RamStatic.productCache, which showProductList fills from the pass
            // products. Stale positions therefore point at whatever the cache holds now.
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                if (RamStatic.sellingMrg.mode == 3) {
                    // In mode 3, qty is set to stock on the object returned by deepCopy rather
                    // than on the cached entry, and the event is then posted with type 1 and
                    // position -1.
                    val product = RamStatic.productCache[position].deepCopy()
                    val productSelectedEvent = ProductSelectedEvent().apply {
                        type = 1
                        product.qty = product.sdkProduct.stock
                        setProduct(product)
                        setPosition(-1)
                    }
                    BusProvider.getInstance().post(productSelectedEvent)
                } else {
                    val product = RamStatic.productCache[position]
                    // Products with more options go to the handler by position; all others open
                    // the detail through onProductSelected.
                    if (product.isHasMore) {
                        productSelectedHandler.onPluGridClick(position)
                    } else {
                        onProductSelected(product)
                    }
                }
                return true
            }
        }
    }

    /**
     * Stores the combos on the selling data, then adds a picker fragment whose group products are
     * loaded before it is added. The fragment is returned so callers can keep a reference to it.
     */
    private fun createComboFragment(groupName: String, combos: List<SdkPromotionCombo>, minPrice: BigDecimal, maxPrice: BigDecimal, groupPosition: Int, imageUrl: String): ComboSelectFragmentNew {
        RamStatic.sellingMrg.sellingData.promotionCombos = combos
        val fragment = ComboSelectFragmentNew.newInstance(groupName, minPrice, maxPrice, imageUrl)
        fragment.loadGroupProducts(groupPosition)
        addFragment(fragment)
        return fragment
    }

    /**
     * Rebuilds the options from scratch on each call. If the manager returns [A, B], the list
     * becomes [quick menu, A, B], so index 0 is always the quick-menu entry.
     */
    fun loadCategories() {
        categoryOptions.clear()
        categoryOptions.addAll(RamStatic.sellingMrg.getProductCategoryOptions(true, false))

        // Add 快捷菜单 (uid -993) at index 0
        val quickMenuCategory = SdkCategory(-993L).apply {
            enable = 1
            name = getString(R.string.bouquet_making_quick_menu)
        }
        val quickMenuOption = SdkCategoryOption().apply {
            sdkCategory = quickMenuCategory
            discount = MoneyUtils.DEFAULT_DISCOUNT
            seteShopDisplayName(getString(R.string.bouquet_making_quick_menu))
            setHideFromClient(false)
            // categoryOrder -1 places the entry first. categoryUid 0 is what loadCategoryProducts
            // treats as the signal to re-click grid position 0.
            categoryOrder = -1
            setHideFromEShop(false)
            categoryUid = 0L
        }
        categoryOptions.add(0, quickMenuOption)

        refreshCategoryViews()
    }

    /**
     * Rewires both views over the current categoryOptions, then applies any pending init mode
     * once.
     */
    fun refreshCategoryViews() {
        setupCategoryGrid()
        setupProductRecyclerView()
        categoryOptions.isEmpty()
        if (pendingInitMode != 0) {
            onInitMode(pendingInitMode)
            pendingInitMode = 0
        }
    }

    /**
     * Builds a new CategoryAdapter2 over the shared categoryOptions list on each call and sets the
     * column count from SellFragment.categoryColumns.
     */
    open fun setupCategoryGrid() {
        (findViewCached(ViewIds.ctg_gv) as GridView).numColumns = SellFragment.categoryColumns
        categoryAdapter = CategoryAdapter2(this, categoryOptions)
        (findViewCached(ViewIds.ctg_gv) as GridView).adapter = categoryAdapter
        (findViewCached(ViewIds.ctg_gv) as GridView).setDrawSelectorOnTop(true)
        (findViewCached(ViewIds.ctg_gv) as GridView).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (categoryOptions.size == 0 || position >= categoryOptions.size) {
                    selectedCategoryOption = null
                    return@OnItemClickListener
                }

                val selected = categoryOptions[position]
                // Compared by identity, so only the shared add option instance opens the
                // category popup.
                if (CategoryAdapter2.addOption === selected) {
                    selectedCategoryOption = null
                    showCategoryPopup()
                    return@OnItemClickListener
                }

                // A null option or an option without a category clears the selection and stops
                // here.
                if (selected == null || selected.sdkCategory == null) {
                    selectedCategoryOption = null
                    return@OnItemClickListener
                }

                // Hides the sub-category panel before any branch runs, so a panel from an earlier
                // category does not stay open. The else branch can reopen it.
                hideSubCategories()
                val sdkCategory = selected.sdkCategory
                val uid = sdkCategory.uid

                // The branch is chosen by category uid: -998 shows combo groups, -997 pass
                // products, -995 only moves the highlight, -996 a tag cursor, -993 all no-barcode
                // products, and any other uid that category's products.
                when (uid) {
                    -998L -> {
                        categoryAdapter.setSelectedPosition(position)
                        // On the first tap the load is posted to the grid's message queue, so it
                        // runs after the click callback returns instead of inside it.
                        if (firstLoad) {
                            findViewCached(ViewIds.ctg_gv)!!.post {
                                showComboProducts(-998L)
                            }
                            firstLoad = false
                        } else {
                            showComboProducts(-998L)
                        }
                        selectedCategoryOption = categoryOptions[0]
                    }
                    -997L -> {
                        showComboCategory(position)
                        selectedCategoryOption = selected
                    }
                    -995L -> {
                        categoryAdapter.setSelectedPosition(position)
                        selectedCategoryOption = selected
                    }
                    -996L -> {
                        categoryAdapter.setSelectedPosition(position)
                        if (firstLoad) {
                            findViewCached(ViewIds.ctg_gv)!!.post {
                                loadCategoryCursor(selected)
                            }
                            firstLoad = false
                        } else {
                            loadCategoryCursor(selected)
                        }
                        selectedCategoryOption = selected
                    }
                    -993L -> {
                        showQuickMenu(position)
                        selectedCategoryOption = selected
                    }
                    else -> {
                        // Identity check: the shared spacer entry selects nothing
                        // here.
                        if (categoryOptions[position] !== CategoryAdapter2.spacerOption) {
                            val customerCategories = RamStatic.customerCategoriesByUid[uid]
                            if (ListUtil.isNotEmpty(customerCategories)) {
                                Logger.info("chllllllllllllllllllll showSubcategoryEnd")
                                showSubCategories(categoryOptions[position], customerCategories!!)
                            }
                            selectCategoryPosition(position)
                        }
                    }
                }
            }
    }

    /**
     * Adds spacing only when the view has no decoration, so repeated refreshCategoryViews calls do
     * not stack spacing.
     */
    private fun setupProductRecyclerView() {
        (findViewCached(ViewIds.product_rv) as RecyclerView).layoutManager = NpaGridLayoutManager(this, gridSpanCount)
        (findViewCached(ViewIds.product_rv) as RecyclerView).setHasFixedSize(false)
        if ((findViewCached(ViewIds.product_rv) as RecyclerView).itemDecorationCount == 0) {
            (findViewCached(ViewIds.product_rv) as RecyclerView).addItemDecoration(GridSpacingItemDecoration(3, 12, false))
        }
    }

    /**
     * runOnUiThread runs the block at once when it is called on the main thread, as it is from the
     * grid listener. On the first load the difference is therefore the isFinishing guard, not a
     * delay.
     */
    private fun showQuickMenu(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        if (firstLoad) {
            runOnUiThread { if (!isFinishing) loadAllProducts() }
            firstLoad = false
        } else {
            loadAllProducts()
        }
    }

    /**
     * Releases the previous cursor and adapter, then shows every no-barcode product. This is the
     * only adapter built here with the last flag set to true. In display mode 2 the item height is
     * computed from the RecyclerView's current measured width.
     */
    protected open fun loadAllProducts() {
        releaseProductCursor()
        val noBarcodeCursor = ProductDao.getInstance().queryNoBarcodeProducts()
        productCursor = noBarcodeCursor
        val adapter = BouquetMakingCursorAdapter(this, noBarcodeCursor, AppSettings.displayMode, cursorProductListener, true)
        cursorAdapter = adapter
        if (AppSettings.displayMode == 2) {
            adapter.computeItemHeight((findViewCached(ViewIds.product_rv) as RecyclerView).measuredWidth)
        }
        if (findViewCached(ViewIds.product_rv) != null) {
            (findViewCached(ViewIds.product_rv) as RecyclerView).adapter = cursorAdapter
        }
    }

    /**
     * Highlights the position and loads that option's products. Only the first load of the
     * activity is wrapped in runOnUiThread with the isFinishing check.
     */
    protected fun selectCategoryPosition(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        if (firstLoad) {
            runOnUiThread { if (!isFinishing) loadCategoryProducts(categoryOptions[position]) }
            firstLoad = false
        } else {
            loadCategoryProducts(categoryOptions[position])
        }
    }

    /**
     * A categoryUid of 0 re-clicks grid position 0 instead of querying. With the list from
     * loadCategories, that position is the quick menu (uid -993), so all no-barcode products load.
     * Otherwise the option must have a category. The option is stored before loadProductCursor
     * runs, because that method reads it.
     */
    protected fun loadCategoryProducts(categoryOption: SdkCategoryOption) {
        val categoryUid: Long? = categoryOption.categoryUid
        if (categoryUid == 0L) {
            selectedCategoryOption = categoryOptions[0]
            if (findViewCached(ViewIds.ctg_gv) != null) {
                (findViewCached(ViewIds.ctg_gv) as GridView).performItemClick(null, 0, 0L)
            }
        } else if (categoryOption.sdkCategory != null) {
            selectedCategoryOption = categoryOption
            releaseProductCursor()
            loadProductCursor()
            val adapter = BouquetMakingCursorAdapter(this, productCursor, AppSettings.displayMode, cursorProductListener, false)
            cursorAdapter = adapter
            if (AppSettings.displayMode == 2) {
                adapter.computeItemHeight((findViewCached(ViewIds.product_rv) as RecyclerView).measuredWidth)
            }
            if (findViewCached(ViewIds.product_rv) != null) {
                (findViewCached(ViewIds.product_rv) as RecyclerView).adapter = cursorAdapter
            }
        }
    }

    /**
     * Each branch queries with the one uid of the selected category; the selling mode decides the
     * query. Mode 3 passes -1, -1 when stocktakeFlow is set and nulls otherwise. A null cursor
     * skips moveToFirst.
     */
    protected open fun loadProductCursor() {
        val mtIds = mutableListOf<Long>()
        when (RamStatic.sellingMrg.mode) {
            1, 2, 6, 13 -> {
                mtIds.add(selectedCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryMakeCursor(mtIds)
            }
            3 -> {
                mtIds.add(selectedCategoryOption!!.sdkCategory.uid)
                productCursor = if (RamStatic.sellingMrg.stocktakeFlow) {
                    ProductDao.getInstance().queryStockTakingProducts(-1L, -1L, false, mtIds)
                } else {
                    ProductDao.getInstance().queryStockTakingProducts(null, null, false, mtIds)
                }
            }
            10 -> {
                mtIds.add(selectedCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryWeighingCursor(mtIds)
            }
            else -> {
                mtIds.add(selectedCategoryOption!!.sdkCategory.uid)
                productCursor = ProductDao.getInstance().queryEnabledStockCursor(mtIds)
            }
        }
        productCursor?.moveToFirst()
    }

    /**
     * There are three outcomes. With price display mode 3 or 4, a current-price product only gets
     * a toast. A product that is not current-price, or one where applyCurrentPrice returns true,
     * opens the detail with position -1. Otherwise a CurrentPriceFragment opens with argument 1.
     * For example, a current-price product in mode 1 for which applyCurrentPrice returns false
     * opens the fragment.
     */
    protected open fun onProductSelected(product: Product) {
        val sdkProduct = product.sdkProduct
        val currentProduct = sdkProduct.isCurrentProduct
        val priceDisplayMode = AppSettings.priceDisplayMode
        if ((priceDisplayMode == 3 || priceDisplayMode == 4) && currentProduct) {
            ManagerApp.getInstance().showResToast(R.string.hys_can_not_buy_current_price)
        } else if (!currentProduct || RamStatic.sellingMrg.applyCurrentPrice(sdkProduct)) {
            productDetailHandler.showProductDetail(product, -1)
        } else {
            addFragment(CurrentPriceFragment.newInstance(product.sdkProduct, 1))
        }
    }

    /**
     * Detaches the adapter before the cursor is closed, so the list no longer binds rows from a
     * cursor that is about to close.
     */
    protected fun releaseProductCursor() {
        (findViewCached(ViewIds.product_rv) as RecyclerView).adapter = null
        productCursor?.let {
            if (!it.isClosed) {
                it.close()
                productCursor = null
            }
        }
    }

    /**
     * Loads the promotion products into the selling manager, then shows them. On the first load
     * the display is posted to the grid queue, the same as the -998 and -996 branches.
     */
    protected fun showComboCategory(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        val passProducts = ProductDao.getInstance().queryPromotionProducts()
        RamStatic.sellingMrg.passProducts = passProducts
        if (firstLoad) {
            findViewCached(ViewIds.ctg_gv)!!.post { showProductList() }
            firstLoad = false
        } else {
            showProductList()
        }
    }

    /**
     * Stores the groups on the manager before building ComboAdapter, because
     * comboItemClickListener indexes that stored list by adapter position.
     */
    protected fun showComboProducts(comboCategoryUid: Long) {
        val sdkClientContext = RamStatic.sellingMrg
        val comboGroups = sdkClientContext.getComboGroups(true, comboCategoryUid, null)
        sdkClientContext.comboGroups = comboGroups
        val comboAdapter = ComboAdapter(this, AppSettings.displayMode, RamStatic.sellingMrg.comboGroups, comboItemClickListener)
        if (AppSettings.displayMode == 2) {
            comboAdapter.updateLayoutSize((findViewCached(ViewIds.product_rv) as RecyclerView).measuredWidth)
        }
        val rvProduct = findViewCached(ViewIds.product_rv) as RecyclerView?
        if (rvProduct != null) {
            rvProduct.adapter = comboAdapter
        }
    }

    /**
     * Clears and refills the shared product cache so that adapter positions match what
     * searchProductClickListener reads from the same cache.
     */
    protected fun showProductList() {
        RamStatic.productCache.clear()
        RamStatic.productCache.addAll(RamStatic.sellingMrg.passProducts)
        productAdapter = ProductAdapter(this, AppSettings.displayMode, RamStatic.productCache, productItemClickListener, searchProductClickListener, productAdapterListener, false)
        if (AppSettings.displayMode == 2) {
            productAdapter!!.updateItemSize((findViewCached(ViewIds.product_rv) as RecyclerView).measuredWidth)
        }
        if (findViewCached(ViewIds.product_rv) != null) {
            (findViewCached(ViewIds.product_rv) as RecyclerView).adapter = productAdapter
        }
    }

    private fun hideSubCategories() {
        (findViewCached(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.GONE
    }

    /**
     * The title uses the eShop display name and falls back to the category name when that is
     * empty. Tapping a child with children of its own replaces the panel with them. The child is
     * then loaded: as a combo category uid under a -998 parent, otherwise through
     * loadCategoryProducts.
     */
    fun showSubCategories(parentCategoryOption: SdkCategoryOption, childCategoryOptions: List<SdkCategoryOption>) {
        var eShopDisplayName = parentCategoryOption.geteShopDisplayName()
        if (StringUtil2.isEmpty(eShopDisplayName) && parentCategoryOption.sdkCategory != null) {
            eShopDisplayName = parentCategoryOption.sdkCategory.name
        }
        (findViewCached(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(ViewIds.sub_ctg_tv) as AppCompatTextView).text = eShopDisplayName
        (findViewCached(ViewIds.sub_ctg_ls) as ListView).adapter = CategoryAdapter(this, childCategoryOptions)
        (findViewCached(ViewIds.sub_ctg_ls) as ListView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val childOption = childCategoryOptions[position]
            val customerCategories = RamStatic.customerCategoriesByUid[childOption.categoryUid]
            if (ListUtil.isNotEmpty(customerCategories)) {
                showSubCategories(childOption, customerCategories!!)
            }
            if (parentCategoryOption.sdkCategory.uid == -998L) {
                val uid = childOption.sdkCategory.uid
                showComboProducts(uid)
            } else {
                loadCategoryProducts(childOption)
            }
        }
    }

    /**
     * Does nothing for an option without a category. When ModeConfig is enabled it queries by the
     * category's parentUid; otherwise it queries by the whole option.
     */
    protected fun loadCategoryCursor(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            releaseProductCursor()
            productCursor = if (ModeConfig.instance.isEnabled) {
                ProductDao.getInstance().queryByTag(categoryOption.sdkCategory.parentUid)
            } else {
                ProductDao.getInstance().queryByTagOption(categoryOption)
            }
            cursorAdapter = BouquetMakingCursorAdapter(this, productCursor, AppSettings.displayMode, cursorProductListener, false)
            if (AppSettings.displayMode == 2) {
                cursorAdapter!!.computeItemHeight((findViewCached(ViewIds.product_rv) as RecyclerView).measuredWidth)
            }
            if (findViewCached(ViewIds.product_rv) != null) {
                (findViewCached(ViewIds.product_rv) as RecyclerView).adapter = cursorAdapter
            }
        }
    }

    /**
     * Otto delivers RefreshEvent here once this object is registered on the bus; the handler logs
     * the event type.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        Logger.info("onRefreshEvent type = " + event.type)
        if (isFinishing)
        {
            return
        }
    }

    /**
     * When the current fragment is already the add-category popup, no second one is added.
     */
    fun showCategoryPopup() {
        if (currentFragment !is PopupAddCategoryFragment) {
            val popupAddCategoryFragment = PopupAddCategoryFragment.newInstance()
            addFragment(popupAddCategoryFragment)
        }
    }

    /**
     * Hook that refreshCategoryViews calls with a non-zero pending mode; the base version does
     * nothing.
     */
    open fun onInitMode(initMode: Int) = Unit

    /**
     * A null lookup result is not stored, so an id that is missing now is searched for again on
     * the next call.
     */
    open fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
