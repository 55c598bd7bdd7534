/*
 * A ConstraintLayout bar for table ordering that switches between a row of action buttons and a
 * product search panel, and shares cart data with other screens through RamStatic selling data.
 * While the search panel is open, typing starts a debounced search through the search helper. Its
 * cursor is turned by setProductCursor into a flat list of category headers and items, which
 * setupAdapter shows in a three-column grid on the host's RecyclerView. Taps on items go to
 * searchProductClickListener, which opens combo selection, hands the product back to the host,
 * opens the detail page or adds the product. The host should call setTableInfo, setOnListener,
 * setSearchRv and setFrom before the search panel is first opened, because those values are read
 * when the search is set up and when buttons are clicked.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.adapter.EvvoVelSearchProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController as ProductSearchHelper
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutEvvovelTakeOrderBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import app.config.RamStatic
import app.db.PromotionComboGroupDao
import app.db.ProductDao
import app.db.PromotionComboDao
import app.adapter.ProductDetailNavigator as ProductDetailHandler
import log.Logger2 as Logger
import app.order2.PendingOrderCheckoutHelper as PendingOrderService
import app.ui.order.OperationMenuPopup
import settings.AppSettings as AppSettings2
import app.ui.product.ProductClickHandler as ProductSelectHandler
import search.EvvoVelSearchProductItem

/**
 * Inflates its own layout in init, so the bar is ready to use once it is constructed; the
 * JvmOverloads constructor lets XML inflation pass the default style attribute 0.
 */
class EvvoVelTakeOrderBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defaultStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyleAttr), View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var binding: LayoutEvvovelTakeOrderBarBinding

    /**
     * Stays null until showSearch runs for the first time, and showSearch uses that null check to
     * build the search only once.
     */
    private var searchHelper: ProductSearchHelper? = null
    /**
     * Provided by the host through setSearchRv; the grid decoration is only added if this is set
     * before the search is first opened.
     */
    private var searchRv: RecyclerView? = null
    private var productSelectHandler: ProductSelectHandler? = null
    private var comboGroupCache: LongSparseArray<SdkPromotionComboGroup>? = null
    private var layoutManager: GridLayoutManager? = null
    private lateinit var mhandler: Handler
    /**
     * Lateinit: the customer-ordering button and setupSearch read it, so they throw if
     * setTableInfo has not been called first.
     */
    private lateinit var table: SdkRestaurantTable
    private var pendingOrderUid: Long = 0
    private var newTableStatusUid: Long = 0
    /**
     * A value of 1 makes product taps return the product through resultBack, and it is the only
     * value for which setFrom leaves combos enabled.
     */
    private var from: Int = 0
    private var resultBack: ((Product?) -> Unit)? = null
    private lateinit var myListener: MenuListener
    /**
     * Starts from the industry mode check, and setFrom can only switch it off; it decides whether
     * combo rows are read from the search cursor and is passed to setQueryLocal.
     */
    private var comboEnabled: Boolean = IndustryUtils.isModeOneOrEight()

    /**
     * Flat list that backs the adapter, with each category's header item placed in front of that
     * category's products.
     */
    private val searchProductItems = ArrayList<EvvoVelSearchProductItem>()
    private val productDao: ProductDao = ProductDao.getInstance()
    /**
     * Groups results by category uid; as a HashMap its key order is not the cursor order, so the
     * order of categories in the list follows hash order.
     */
    private val groupedItems = HashMap<Long, MutableList<EvvoVelSearchProductItem>>()
    /**
     * Created on first use, which is the print button, so the bar does not build the helper if
     * printing is never used.
     */
    private val pendingOrderManager: PendingOrderService by lazy { PendingOrderService() }

    init {
        initViews(context)
    }

    companion object

    interface MenuListener {
        fun onMenuSelected(menu: Int)
    }

    private fun initViews(context: Context) {
        this.mContext = context
        // The no-argument Handler binds to the Looper of the thread that builds the view, normally
        // the main thread, and it runs the debounced search.
        mhandler = Handler()
        // Passing true attaches the inflated layout directly to this ConstraintLayout.
        binding = LayoutEvvovelTakeOrderBarBinding.inflate(LayoutInflater.from(this.mContext), this, true)
        
        // 设置标题栏
        binding.titleBar.titleDivider.visibility = View.GONE

        // 设置点击事件
        setClickListeners()
        
        // 设置显示状态
        setupVisibility()
    }

    private fun setClickListeners() {
        binding.customerOrderingModeTv.setOnClickListener(this)
        binding.searchTv.setOnClickListener(this)
        binding.guiderTv.setOnClickListener(this)
        binding.delayProductionTv.setOnClickListener(this)
        binding.tempDishTv.setOnClickListener(this)
        binding.noBarcodeTv.setOnClickListener(this)
        binding.orderRemarkTv.setOnClickListener(this)
        binding.printTableReceiptTv.setOnClickListener(this)
        binding.exitTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.moreOperationTv.setOnClickListener(this)
    }

    private fun setupVisibility() {
        // Buttons that depend on settings: the guider button is shown or hidden, the temp dish
        // button is only ever hidden, and the customer ordering button is only ever shown, so
        // otherwise each keeps its layout default.
        binding.guiderTv.visibility = if (AppSettings2.isUseGuider()) View.VISIBLE else View.GONE
        if (!AppSettings2.isTempDishSwitch()) {
            binding.tempDishTv.visibility = View.GONE
        }
        if (AppSettings2.isEvvoVelCustomerOrderingSwitch()) {
            binding.customerOrderingModeTv.visibility = View.VISIBLE
        }
    }

    private fun sendPrintTask() {
        // A toast is shown only when the selling data is submitted as a pending order; a false
        // result shows nothing here.
        if (pendingOrderManager.submitSellingDataAsPendingOrder(pendingOrderUid, newTableStatusUid)) {
            (mContext as BaseActivity).showToastRes(R.string.sending_the_print_task_succeeded)
        }
    }

    /**
     * The adapter calls this through a function reference. isClick chooses between opening the
     * detail page (true) and adding the product directly (false), and the single-result auto-add
     * path passes false.
     */
    internal fun searchProductClickListener(product: EvvoVelSearchProductItem, isClick: Boolean) {
        ClickGuard.hideKeyboard(binding.keywordEt)

        val productComboGroup = product.promotionComboGroup
        if (productComboGroup != null) {
            // Loads every combo that belongs to the tapped combo group, using the group uid as the
            // query argument.
            val combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf(productComboGroup.uid.toString()))
            Logger.info("combos.size = ${combos.size}")
            
            if (combos.isEmpty()) {
                (mContext as BaseActivity).showToastRes(R.string.combo_product_not_exist)
            } else {
                // Collects the product uids of combos that have a product attached, skipping
                // combos that have none.
                val tmpList = combos.mapNotNull { combo ->
                    if (combo.sdkProduct != null) combo.sdkProduct.uid else null
                }
                val products = ProductDao.getInstance().queryPassProducts(tmpList)
                
                var canCombo = true
                // If any returned product has enable or showInRshop other than 1, the combo is
                // blocked. return@forEach only skips to the next element, but once canCombo is
                // false it stays false. An empty product list leaves canCombo true.
                if (ListUtil.isNotEmpty(products)) {
                    products.forEach { prod ->
                        if (prod.enable != 1 || prod.showInRshop != 1) {
                            canCombo = false
                            return@forEach
                        }
                    }
                }
                
                if (canCombo) {
                    // The combos are stored in the shared selling data before the combo selection
                    // fragment is added.
                    RamStatic.sdkClientContext.sellingData.promotionCombos = combos
                    val comboSelectFragmentNew = ComboSelectFragmentNew.newInstance(
                        productComboGroup.comboName,
                        productComboGroup.comboPrice,
                        productComboGroup.comboPriceMax,
                        productComboGroup.defaultImagePath
                    )
                    (mContext as BaseActivity).addFragment(comboSelectFragmentNew)
                } else {
                    (mContext as BaseActivity).showToastRes(R.string.combo_contains_not_allowed_pass_product)
                }
            }
        } else {
            when (from) {
                // Result-return mode: the product is handed to the host callback, and nothing is
                // added to the cart here.
                1 -> resultBack?.let { it(product.product!!) }
                else -> {
                    val productItem = product.product!!
                    if (isClick) {
                        showProductDetail(productItem)
                    } else {
                        productSelectHandler?.handleAddPlu(productItem)
                    }
                }
            }
        }
    }

    private fun setupAdapter() {
        searchRv?.visibility = VISIBLE
        // Headers take all 3 grid columns and products take 1. For example [header, A, B, C, D] is
        // laid out as a header row, then A B C, then D.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (searchProductItems[position].isHeader) 3 else 1
            }
        }
        searchRv?.layoutManager = layoutManager
        // A new adapter is built for each search result over the same list, so the list already
        // holds the new results when it is created.
        val searchProductAdapter = EvvoVelSearchProductAdapter(mContext, searchProductItems, ::searchProductClickListener)
        searchRv?.adapter = searchProductAdapter
    }

    override fun onClick(view: View?) {
        // Ignores rapid repeated taps before routing by view id.
        if (ClickGuard.isFastClick()) return
        
        when (view?.id) {
            R.id.customer_ordering_mode_tv -> ActivityLauncher.startEvvoVelCustomerOrdering(mContext, table)
            R.id.search_tv -> showSearch()
            R.id.guider_tv -> myListener.onMenuSelected(0)
            R.id.delay_production_tv -> goToCartCheckout()
            R.id.temp_dish_tv -> {
                // 检查临时菜品权限
                if (RamStatic.cashierData.loginCashier.hasAuth(1767082916286779723L)) {
                    ActivityLauncher.startEvvoVelAddTempDish(mContext)
                } else {
                    AuthDialogFragment.newInstance(1767082916286779723L).apply {
                        setCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onSuccess(cashier: SdkCashier) {
                                ActivityLauncher.startEvvoVelAddTempDish(mContext)
                            }
                            override fun onCancel() {
                                // 取消时无操作
                            }
                        })
                        showInActivity(mContext as BaseActivity)
                    }
                }
            }
            R.id.no_barcode_tv -> showNoCodeProduct()
            R.id.order_remark_tv -> showOrderRemark()
            R.id.print_table_receipt_tv -> sendPrintTask()
            R.id.exit_tv -> hideSearch()
            R.id.clear_iv -> clearSearch()
            R.id.more_operation_tv -> showMoreOperations()
        }
    }

    private fun showMoreOperations() {
        // 更多操作菜单列表
        val menus: MutableList<String> = ArrayList()
        menus.add(FormatUtil.getString(R.string.chinese_food_order_remark))
        // The standard package entry is added only when the cashier has the matching permission.
        if (RamStatic.hasCashierAuth(1719911092641785068L)) {
            menus.add(FormatUtil.getString(R.string.standard_package_take_order))
        }

        // 显示浮动层菜单
        val popup = OperationMenuPopup(
            mContext as BaseActivity, menus,
            { selectedMenu ->
                when (selectedMenu) {
                    // Menu items are matched by their displayed text, so each label here must
                    // resolve to the same string that was added to the menu.
                    FormatUtil.getString(R.string.chinese_food_order_remark) -> goToCart()
                    FormatUtil.getString(R.string.standard_package_take_order) -> myListener.onMenuSelected(1)
                }
            },
            dismiss@{
                // Clears the activated state when the popup closes; it is set just after show, so
                // it marks the button while the menu is open.
                binding.moreOperationTv.isActivated = false
            }
        )
        popup.show(binding.moreOperationTv)
        binding.moreOperationTv.isActivated = true
    }

    private fun showNoCodeProduct() {
        val popNoCodeProduct = PopNoCodeProduct.newInstance()
        (mContext as BaseActivity).addFragment(popNoCodeProduct)
    }

    private fun showOrderRemark() {
        // The remark popup starts with the current order remark, and the listener writes the
        // edited text back into the shared selling data.
        val popupRemark = PopupRemark.newInstance(RamStatic.sdkClientContext.sellingData.remark)
        popupRemark.setTagMode(2)
        popupRemark.setRemarkListener {
            RamStatic.sdkClientContext.sellingData.remark = it
        }
        (mContext as BaseActivity).addFragment(popupRemark)
    }

    private fun goToCart() {
        // Batch remarks need at least one product in the cart; otherwise an empty-cart toast is
        // shown.
        if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.products)) {
            ActivityLauncher.startEvvoVelBatchRemark(mContext)
        } else {
            (mContext as BaseActivity).showToastRes(R.string.car_empty)
        }
    }

    private fun showSearch() {
        binding.searchLl.visibility = VISIBLE
        binding.functionLl.visibility = GONE

        if (searchHelper == null) {
            // The select handler is created before setupSearch, because the search callback uses
            // it for not-found messages and auto-adding products.
            productSelectHandler = ProductSelectHandler(mContext as BaseActivity)
            setupSearch()
        }

        // Posted so the input is reset after the search panel's visibility change has been
        // applied.
        binding.searchLl.post { searchHelper?.resetInput() }
    }

    fun clearSearch() {
        searchHelper?.clearKeyword()
        // Clears both the helper's keyword and the visible text; with fewer than two characters
        // the text watcher hides the clear button.
        binding.keywordEt.setText("")
    }

    private fun addGroupItem(product: EvvoVelSearchProductItem) {
        // Creates the category's list on first sight of that category, then appends the item, so
        // items keep their cursor order within each category.
        var list = groupedItems[product.categoryUid]
        if (list == null) {
            list = ArrayList()
            groupedItems[product.categoryUid] = list
        }
        list.add(product)
    }

    private fun goToCartCheckout() {
        if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.products)) {
            // Delayed production is only opened when the cart has products.
            ActivityLauncher.startEvvoVelDelayProduction(mContext)
        } else {
            (mContext as BaseActivity).showToastRes(R.string.car_empty)
        }
    }

    private fun hideSearch() {
        binding.searchLl.visibility = GONE
        binding.functionLl.visibility = VISIBLE
        searchRv?.visibility = GONE
        // Also cancels any pending debounced search, so no search fires after the panel has
        // closed.
        mhandler.removeCallbacks(hideRunnable)
    }

    /**
     * Expects the cursor at its first row (the caller moves it there). Both collections are
     * cleared first so earlier results do not carry over. For example rows A(cat 5), B(cat 5),
     * C(cat 7) give {5:[A,B], 7:[C]} and then [H5, A, B, H7, C].
     */
    private fun setProductCursor(cursor: Cursor) {
        searchProductItems.clear()
        groupedItems.clear()

        var productItem: EvvoVelSearchProductItem
        // An empty cursor leaves both collections empty, so the adapter shows no items.
        if (cursor.count == 0) return
        
        while (!cursor.isAfterLast) {
            // Column presence applies to the whole cursor, so when combos are enabled and a
            // comboName column exists, every row is read as a combo group and filed under the
            // fixed key -998 with the combo category name.
            if (comboEnabled && cursor.getColumnIndex("comboName") > -1) {
                val groupItem = PromotionComboGroupDao.getInstance().readComboGroup(cursor)
                val name: String = ResourceUtil.getStringRes(R.string.combo_ctg)
                productItem = EvvoVelSearchProductItem(-998L, name, groupItem, null)
                addGroupItem(productItem)
                cursor.moveToNext()
                continue
            }
            
            val product = productDao.readProduct(cursor)
            val categoryUid = product.sdkProduct.sdkCategory.uid
            val categoryName = product.sdkProduct.sdkCategory.name
            productItem = EvvoVelSearchProductItem(categoryUid, categoryName, null, product)
            addGroupItem(productItem)
            cursor.moveToNext()
        }

        // Each header copies the category uid and name from the first item of its group and is
        // built with the header flag true and no product or group.
        for (key in groupedItems.keys) {
            val list = groupedItems[key]!!
            searchProductItems.add(
                EvvoVelSearchProductItem(
                    list[0].categoryUid,
                    list[0].categoryName,
                    null, null, true
                )
            )
            searchProductItems.addAll(list)
        }
    }

    private fun showProductDetail(product: Product) {
        // A current-price product whose price has not been applied yet opens the price entry
        // fragment; otherwise the detail page opens, with -1 as its second argument.
        if (product.sdkProduct.isCurrentProduct && !RamStatic.sdkClientContext.applyCurrentPrice(product.sdkProduct)) {
            val currentPriceFragment = CurrentPriceFragment.newInstance(product.sdkProduct, 1)
            (mContext as BaseActivity).addFragment(currentPriceFragment)
        } else {
            ProductDetailHandler(mContext as BaseActivity).showProductDetail(product, -1)
        }
    }

    private fun setupSearch() {
        if (comboEnabled) {
            comboGroupCache = LongSparseArray()
        }
        setupLayoutManager()

        searchHelper = ProductSearchHelper(mContext as BaseActivity, binding.keywordEt, { text, cursor ->
            if (cursor == null) {
                // A null cursor clears the result grid and skips grouping.
                searchRv?.adapter = null
            } else {
                cursor.moveToFirst()
                setProductCursor(cursor)
                // The cursor is closed as soon as it has been read into the item lists.
                cursor.close()
                setupAdapter()
                
                when {
                    cursor.count == 0 -> productSelectHandler?.showProductNotFound(text)
                    // One row gives [header, item]. For example, a barcode matching one product
                    // adds that item directly, clears the keyword and the grid, and resets the
                    // input for the next scan.
                    cursor.count == 1 && searchProductItems.size == 2 -> {
                        val item = searchProductItems[1]
                        searchProductClickListener(item, false)
                        binding.keywordEt.setText("")
                        searchRv?.adapter = null
                        searchHelper?.resetInput()
                    }
                }
            }
        }, true).apply {
            // Combo search and the member id both depend on state set before this runs, so setFrom
            // and setTableInfo must be called before the first showSearch.
            this.setQueryLocal(comboEnabled)
            this.setMemberId(table.uid)
            this.setSearchMode(1)
        }

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            // Debounce window in milliseconds.
            private val delay = 500L

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Only two or more characters schedule a search. Typing "ab" and then "abc" within
                // 500 ms cancels the first post, so one search runs 500 ms after the last
                // character.
                if (binding.keywordEt.length() > 1) {
                    // Keeps the caret at the end of the text after each change.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    binding.clearIv.visibility = VISIBLE
                    mhandler.removeCallbacks(hideRunnable)
                    mhandler.postDelayed(hideRunnable, delay)
                } else {
                    binding.clearIv.visibility = GONE
                }
            }
        })

        // The search or unspecified IME action only hides the keyboard; returning false lets the
        // default editor handling continue.
        binding.keywordEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                ClickGuard.hideKeyboard(binding.keywordEt)
            }
            false
        }

        binding.keywordEt.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            }
            false
        }
    }

    private val hideRunnable = Runnable {
        // Runs the search for whatever text is in the helper's input field when the debounce delay
        // ends.
        searchHelper?.searchCurrentText(false)
    }

    private fun setupLayoutManager() {
        // Three columns, matching the span size that setupAdapter gives headers; the 12dp
        // decoration is added only if searchRv is already set.
        this.layoutManager = GridLayoutManager(mContext, 3).apply {
            searchRv?.addItemDecoration(RecyclerViewDecoration(0, ResourceUtil.dipToPixels(12), 0, ResourceUtil.dipToPixels(12)))
        }
    }

    fun setFrom(from: Int) {
        this.from = from
        // Any mode other than 1 turns combos off for good, because nothing in this class sets
        // comboEnabled back to true.
        if (from != 1) {
            comboEnabled = false
        }
    }

    fun setOnListener(myListener: MenuListener) {
        this.myListener = myListener
    }

    fun setResultBack(resultBack: (Product?) -> Unit) {
        this.resultBack = resultBack
    }

    fun setSearchRv(searchRvs: RecyclerView) {
        this.searchRv = searchRvs
    }

    /**
     * Hides five action buttons and leaves search, guider, temp dish, no-barcode and exit under
     * their own visibility rules.
     */
    fun hideActionButtons() {
        binding.customerOrderingModeTv.visibility = GONE
        binding.orderRemarkTv.visibility = GONE
        binding.printTableReceiptTv.visibility = GONE
        binding.moreOperationTv.visibility = GONE
        binding.delayProductionTv.visibility = GONE
    }

    fun setTableInfo(table: SdkRestaurantTable, pendingOrderUid: Long, newTableStatusUid: Long) {
        // Shows the table's full name in the title bar's back text and stores the ids that
        // sendPrintTask submits.
        binding.titleBar.backTv.text = table.tableFullName
        this.table = table
        this.pendingOrderUid = pendingOrderUid
        this.newTableStatusUid = newTableStatusUid
    }

    fun getTitleBar(): ValririoTitleBar = binding.titleBar
}
