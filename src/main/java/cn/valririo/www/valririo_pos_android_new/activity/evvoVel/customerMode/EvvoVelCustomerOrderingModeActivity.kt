/*
 * Runs a customer-facing ordering screen for one restaurant table. It shows a category list beside
 * a sectioned product grid, plus a member bar, a cart summary and an order button. onCreate reads
 * the table from the intent and wires the views, layout managers and action listener.
 * initOnFirstFocus then loads the order rule and categories and builds the category list.
 * categoryClick builds the flattened items list on its first call and only scrolls to a section
 * after that. Taps on product and combo cells come back through productActionListener, which
 * checks them against the open table's productMap and either hands products to ProductSaleChain or
 * opens detail and combo fragments. Those fragments page through neighbouring rows with
 * scrollToAdjacentItem, while CaculateEvent and CustomerEvent from the Otto bus refresh the totals
 * and the member bar.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cart.CartItem

import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRule
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderingCtgAdapter
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderingProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityEvvovelCustomerOrderingModeBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelTableHeaderItemBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable

import app.ui.ResourceUtil

import com.squareup.otto.Subscribe

import java.math.BigDecimal

import log.Logger2 as Logger

import app.cart.popup.CustomerCartPopup
import app.cart.popup.DeviceModeUtil
import app.selling.SellingData
import app.selling.SellingManager
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ProductRestaurantLinkTable
import app.db.ClientPadOrderRuleDetailTable
import app.db.ProductDao
import app.db.PromotionComboDao
import app.db.RestaurantOpenTableDao
import app.dao.PadOrderRuleDao
import app.product.ProductSaleChain
import app.sale.adapter.ComboGroupListener
import app.ui.product.ProductClickHandler as ProductSelectHandler

/**
 * onCreate registers this class as the click listener for the member bar, the cart bar and the
 * order button. Its internal members are visible to helpers such as LinkageScrollListener and
 * CategoryClickReference, which receive this activity in their constructors.
 */
class EvvoVelCustomerOrderingModeActivity : BaseActivity(), View.OnClickListener {
    internal lateinit var binding: ActivityEvvovelCustomerOrderingModeBinding
    internal lateinit var ctgAdapter: EvvoVelCustomerOrderingCtgAdapter
    /**
     * Stays null until initProductList runs. refreshSellSummary uses a safe call, so a summary
     * refresh before the grid is built only skips the notify.
     */
    private var productAdapter: EvvoVelCustomerOrderingProductAdapter? = null

    /**
     * Created in initProductActionListener during onCreate and handed to the product adapter in
     * initProductList.
     */
    private var productActionListener: ComboGroupListener? = null
    private var cursor: Cursor? = null
    private lateinit var sellData: SellingData
    /**
     * Read from the "argu_table" intent extra in onCreate. Its uid scopes category, product and
     * combo queries and the open-table lookup.
     */
    private lateinit var table: SdkRestaurantTable

    // 布局模式
    private var layoutMode: Int = 0 // 0: 正常模式, 其他: 大图模式

    // 选中的分类
    private var selectedCategory: SdkCategoryOption? = null

    // 订单规则
    private var orderRule: SyncClientPadOrdeRule? = null
    /**
     * Created in onCreate. addProductToSale is the only method here that passes a product to it.
     */
    private lateinit var saleProductProcessor: ProductSaleChain
    /**
     * Opens a variant chooser when a barcode or attribute5 lookup in addProductToOrder finds more
     * than one product.
     */
    private lateinit var productSelectedHandler: ProductSelectHandler

    /**
     * Loaded once in onCreate. When it is null, isProductInRequest returns false for every
     * product.
     */
    private var openTable: SdkRestaurantOpenTable? = null

    /**
     * Kept so that confirmOrdering can ignore repeated requests while an auth popup from the
     * orderType 0 branch is still added.
     */
    private var cashierAuthFragment: PopEvvoVelCashierAuthFragment? = null

    /**
     * 购物车弹窗
     */
    private var shoppingCartPopup: CustomerCartPopup? = null

    /**
     * 商品列表
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * A four-column manager built in onCreate. initProductList installs it on productRv with a
     * span lookup that gives headers 4 spans, so a header always fills a whole row.
     */
    internal lateinit var gridLayoutManager: GridLayoutManager

    /**
     * 产品头部布局
     */
    internal lateinit var headerTv: AppCompatTextView
    /**
     * Inflated into headerContainer only once, by initLinkageScroll.
     */
    private lateinit var headerLayout: View
    /**
     * Set to 4 or 3 by initProductGrid from layoutMode and used only there. gridLayoutManager
     * keeps its own 4 columns.
     */
    private var spanCount = 4

    /**
     * 所有的菜单集合
     */
    internal val items: MutableList<CartItem> = mutableListOf()

    /**
     * Holds the index in items of each category header, in categoryOptions order, followed by one
     * end marker that equals the index of the closing no-more-data header. buildItemList rebuilds
     * it.
     */
    private val sectionStarts: MutableList<Int> = mutableListOf() // 用于快速查找分类位置

    /**
     * 分类数据
     */
    internal var categoryOptions: MutableList<SdkCategoryOption>? = mutableListOf()

    /**
     * 当前第一个可见的位置
     */
    internal var currentPosition = 0

    /**
     * 当前菜单分类
     */
    internal var currentCategoryName: String = ""

    /**
     * Maps a parent uid to the visible child categories that initCategoryList registers through
     * addSubCategory, and is passed to the category adapter. It is cleared at the start of each
     * initCategoryList; the capacity of 8 is only a sizing hint.
     */
    private val subCategoryMap = HashMap<Long, MutableList<SdkCategoryOption>>(8)


    companion object {
        private const val LAYOUT_MODE_NORMAL = 0
    }

    /**
     * 将商品添加到产品中
     */
    private fun addProductToOrder(addPlu: Product) {
        // Looks up every product sharing this item's attribute5, or its first barcode segment when
        // attribute5 is empty. If more than one row matches, the customer picks a variant;
        // otherwise the tapped product goes straight to the sale.
        val b6 = ProductDao.getInstance()
        val firstPartBarcode = addPlu.sdkProduct.firstPartBarcode

        // attribute5 takes priority over the barcode and is normalized with StringUtil2 before the
        // query. The same variable later decides which chooser opens.
        var attribute5: String? = addPlu.sdkProduct.attribute5

        var queryCategoryCursorSimple: Cursor?
        if (!TextUtils.isEmpty(attribute5)) {
            attribute5 = StringUtil2.normalize(attribute5)
            queryCategoryCursorSimple =
                b6.queryCategoryCursorSimple(attribute5, 5, RamStatic.sellingMrg.mode)
        } else {
            // The match mode is 1 only when barcode dashes are enabled and the barcode contains
            // "-", otherwise 4. For example, "A-12" with useBarcodeDash gives 1, while "A12" gives
            // 4.
            queryCategoryCursorSimple = b6.queryCategoryCursorSimple(
                firstPartBarcode,
                if (AppSettings.useBarcodeDash) {
                    if (firstPartBarcode.contains("-")) 1 else 4
                } else {
                    4
                }
                , RamStatic.sellingMrg.mode
            )
        }

        // A null cursor adds nothing. With zero or one row the tapped product itself is added, and
        // the cursor is closed after either branch.
        queryCategoryCursorSimple?.let { queryCategoryCursorSimple ->
            if (queryCategoryCursorSimple.count > 1) {
                val products = b6.readAllProducts(queryCategoryCursorSimple, true)
                if (TextUtils.isEmpty(attribute5)) {
                    // Barcode matches open the barcode chooser. attribute5 matches open the
                    // generic chooser in mode 2, titled with the product name.
                    productSelectedHandler.openProductSelectByBarcode(firstPartBarcode, products)
                } else {
                    productSelectedHandler.openProductSelect(
                        2,
                        addPlu.sdkProduct.name,
                        products
                    )
                }
            } else {
                addProductToSale(addPlu)
            }
            queryCategoryCursorSimple.close()
        }
    }

    /**
     * 判断两个位置是否在同一行
     */
    private fun isSameRow(
        recyclerView: RecyclerView,
        position1: Int,
        position2: Int
    ): Boolean {
        // Replays the grid's row filling from position 0 using the adapter's span sizes, so the
        // result follows the actual layout. It returns false when no GridLayoutManager or adapter
        // is attached.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return false
        val adapter = recyclerView.adapter ?: return false

        // 获取列数
        val spanCount = layoutManager.spanCount
        val spanSizeLookup = layoutManager.spanSizeLookup

        // 计算每个位置的行号和列号
        var currentRow = 0
        var currentSpan = 0
        var row1 = 0
        var row2 = 0
        var found1 = false
        var found2 = false

        // 遍历item计算行列位置
        for (i in 0 until adapter.itemCount) {
            // 如果position1和position2都已确定，可以提前结束
            if (found1 && found2) {
                break
            }

            val spanSize = spanSizeLookup.getSpanSize(i)

            // 如果当前行放不下，新起一行
            if (currentSpan + spanSize > spanCount) {
                currentRow++
                currentSpan = 0
            }

            // 记录目标位置的行号
            if (i == position1) {
                row1 = currentRow
                found1 = true
            }
            if (i == position2) {
                row2 = currentRow
                found2 = true
            }

            // 更新当前列位置
            currentSpan += spanSize
            // With 4 spans, a header at 0 fills row 0, products 1 to 4 fill row 1 and product 5
            // starts row 2. A header at 6 does not fit beside product 5 and moves to row 3. So
            // isSameRow(4, 5) is false and isSameRow(1, 4) is true.
            if (currentSpan == spanCount) {
                currentRow++
                currentSpan = 0
            }
        }

        // A position outside the adapter range is never found and keeps row 0, so it compares as
        // lying in the first row.
        return row1 == row2
    }

    /**
     * 滑动到指定菜单
     */
    internal fun categoryClick(posotion: Int, categoryOption: SdkCategoryOption) {
        // A category without sdkCategory clears the selection and neither scrolls nor builds the
        // list.
        val sdkCategory = categoryOption.sdkCategory
        sdkCategory ?: run {
            selectedCategory = null
            return
        }

        this.selectedCategory = categoryOption
        if (sectionStarts.size > posotion) {
            // Scrolls to the first cell after the category's header and pins it to the top.
            // posotion is used as an index into sectionStarts and is skipped when sectionStarts is
            // shorter.
            gridLayoutManager.scrollToPositionWithOffset(sectionStarts[posotion] + 1, 0)
        }
        // Once items has data, rows exist for every category, so later clicks only scroll. The
        // first call, made while items is empty, builds the list through initProductList.
        if (items.size > 0) {
            return
        }
        this.initProductList(categoryOption)
    }

    /**
     * 是否已经添加到了餐桌请求中
     */
    private fun isProductInRequest(sdkProduct: SdkProduct): Boolean {
        // Scans every list in the open table's productMap and compares each main product's
        // SdkProduct by equals. Callers that get true show table_request_product_can_not_modify
        // and stop.
        val table = openTable ?: return false
        val productMap = table.productMap ?: return false
        for (productList in productMap.values) {
            for (product in productList) {
                if (product.mainProduct != null && product.mainProduct.sdkProduct == sdkProduct) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 清除会员
     */
    private fun resetSellView() {
        // Clears the customer from sellData and returns the member bar to its default look,
        // reversing showMemberInfo.
        sellData.customer = null
        binding.memberInfoCl.isActivated = false
        binding.defaultInfo.visibility = View.VISIBLE
        binding.memberNameTv.visibility = View.GONE
        binding.memberTelTv.visibility = View.GONE
    }

    /**
     * 通过uid获取{@link Product}并添加
     */
    private fun addProductByUid(uid: Long) {
        // Drops taps that ClickGuard reports as too fast, so a double tap adds a single item.
        if (ClickGuard.isFastClick()) {
            return
        }

        val product = SellingManager.createProductByUid(uid)
        if (product == null) {
            showToastRes(R.string.product_not_found)
            return
        }

        val sdkProduct = product.sdkProduct
        // Products already in the open table's productMap are rejected with a toast before any
        // variant lookup.
        if (isProductInRequest(sdkProduct)) {
            showToastRes(R.string.table_request_product_can_not_modify)
            return
        }
        addProductToOrder(product)
    }

    /**
     * 获取分类下的套餐分组，过滤掉设置了点餐端隐藏的
     */
    private fun getVisibleComboGroups(categoryUid: Long): List<SdkPromotionComboGroup> {
        val sdkPromotionComboGroups =
            RamStatic.sellingMrg.getComboGroups(true, categoryUid, arrayListOf(table.uid))
        // Keeps a group only when no rule-detail row marks its promotion rule (entityType 1, keyed
        // by the rule uid) with hideFromClientPad 1. This runs one query per group.
        return sdkPromotionComboGroups.filter { group ->
            ClientPadOrderRuleDetailTable.query(
                "entityType=? AND entityKey=? AND hideFromClientPad=?",
                arrayOf("1", group.sdkPromotionRule.uid.toString(), "1")
            ).isEmpty()
        }
    }

    /**
     * 获取分类下的商品
     */
    private fun getCategoryProducts(categoryOption: SdkCategoryOption): List<Product> {
        // Queries only this category's products linked to this table, reads them all into a list,
        // then closes the cursor, so the returned list does not depend on it.
        val categoryUids = ArrayList<Long>()
        categoryUids.add(categoryOption.sdkCategory.uid)
        val productDao = ProductDao.getInstance()
        // The cursor field is replaced on each call and is closed once its products are read.
        cursor = productDao.queryRestaurantProducts(categoryUids, arrayListOf(table.uid), true)
        val products = ProductDao.getInstance().readProductList(cursor)
        cursor?.close()
        return products
    }

    /**
     * 加载订单规则
     */
    private fun loadOrderRule() {
        // Takes the first rule returned. With no rules, orderRule keeps its previous value, which
        // is null on first load. In that case confirmOrdering finishes with RESULT_CANCELED and
        // the logo falls back to ic_logo.
        val rules = PadOrderRuleDao.queryRules(null, null)
        if (rules.isNotEmpty()) {
            orderRule = rules[0]
        }
    }

    /**
     * 构建列表相关数据
     */
    private fun buildItemList(category: MutableList<SdkCategoryOption>?) {
        // Flattens all categories into items as one header row per category followed by its rows,
        // then a closing no-more-data header. A null list leaves items and sectionStarts
        // untouched.
        category ?: return
        items.clear()
        sectionStarts.clear()
        var position = 0

        for (categoryOption in category) {
            // Example: two categories with 2 and 3 products give headers at 0 and 3, products at
            // 1–2 and 4–6, the closing header at 7, and sectionStarts [0, 3, 7].
            sectionStarts.add(position)
            val name = categoryOption.sdkCategory.name
            items.add(CartItem(true, name, null, null))
            position++

            if (categoryOption.sdkCategory.uid == -998L || categoryOption.sdkCategory.parentUid == -998L) {
                val visibleComboGroups = getVisibleComboGroups(categoryOption.sdkCategory.uid)
                for (group in visibleComboGroups) {
                    items.add(CartItem(false, name, group, null))
                    RamStatic.sellingMrg.comboGroups.add(group)
                    position++
                }
                continue
            }

            val products = this.getCategoryProducts(categoryOption)
            for (product in products) {
                items.add(CartItem(false, name, null, product))
                position++
            }
        }
        sectionStarts.add(position) // 添加结束标记
        val noMoreData = getString(R.string.no_more_data)
        items.add(CartItem(true, noMoreData, null, null))
    }

    /**
     * 初始化头部视图
     */
    private fun initLinkageScroll() {
        // An int box shared with the LinkageScrollListener created below.
        val scrollHeight = kotlin.jvm.internal.Ref.IntRef()

        // 初始化 header
        if (!this::headerTv.isInitialized) {
            val inflater = LayoutInflater.from(this)
            val headerBinding = AdapterEvvovelTableHeaderItemBinding.inflate(
                inflater,
                binding.headerContainer,
                false
            )
            headerLayout = headerBinding.root
            binding.headerContainer.addView(headerLayout)
            headerTv = headerBinding.headerTv
        }

        // 初始更新 header
        if (items.isNotEmpty()) {
            // currentPosition must be a valid index into items. The header text is set only when
            // that row is a header.
            val currentItem = items[currentPosition]
            if (currentItem.isHeader) {
                headerTv.text = currentItem.title
            }
        }

        // 添加滚动监听
        binding.productRv.addOnScrollListener(LinkageScrollListener(scrollHeight, this))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the cart popup is showing, a touch anywhere closes it and is consumed, so the tap
        // does not also reach the view underneath.
        val cartWindow = shoppingCartPopup
        if (cartWindow != null && cartWindow.isShowing()) {
            cartWindow.dismiss()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 记录父分类下的子分类
     */
    private fun addSubCategory(parentCategoryUid: Long, categoryOption: SdkCategoryOption) {
        // Appends to the parent's list, creating the list on first use. Duplicates are not
        // filtered.
        val contains = subCategoryMap[parentCategoryUid]
        if (contains == null) {
            val mutableListOf = mutableListOf<SdkCategoryOption>()
            mutableListOf.add(categoryOption)
            subCategoryMap[parentCategoryUid] = mutableListOf
        } else {
            contains.add(categoryOption)
        }
    }

    private fun addProductToSale(addPlu: Product) {
        val sdkProduct = addPlu.sdkProduct
        // Stores 1 when the SdkProduct says to ignore merge or split, otherwise 0.
        addPlu.setDisableMergeAndSplit(if (sdkProduct.ignoreMergeOrSplit()) 1 else 0)
        val miniQty = sdkProduct.miniQty
        // Raises the quantity to the product's minimum. For example, qty 1 with miniQty 2 becomes
        // 2, while qty 3 stays 3.
        if (addPlu.qty.compareTo(miniQty) < 0) {
            addPlu.qty = miniQty
        }
        saleProductProcessor.addProduct(addPlu)
    }

    override fun onClick(v: View?) {
        // One fast-click check guards all three buttons.
        if (ClickGuard.isFastClick()) {
            return
        }

        val viewId = v?.id
        // The member bar opens either the login or the logout popup, depending on whether sellData
        // already has a customer.
        if (viewId == R.id.member_info_cl) {
            if (sellData.customer == null) {
                val memberLoginFragment = PopEvvoVelMemberLoginFragment.newInstance()
                addFragment(memberLoginFragment)
                // Login refreshes the member view here and posts a type 0 CustomerEvent; logout
                // clears it and posts a type 1 CustomerEvent, so other listeners refresh too.
                memberLoginFragment.setResultListener { resultCode, _ ->
                    if (resultCode == RESULT_OK) {
                        showMemberInfo()
                        val event = CustomerEvent()
                        event.type = 0
                        BusProvider.getInstance().post(event)
                    }
                }
            } else {
                val memberLogoutFragment = PopEvvoVelMemberLogoutFragment.newInstance()
                addFragment(memberLogoutFragment)
                memberLogoutFragment.setResultListener { resultCode, _ ->
                    if (resultCode == RESULT_OK) {
                        resetSellView()
                        val event = CustomerEvent()
                        event.type = 1
                        BusProvider.getInstance().post(event)
                    }
                }
            }
        } else if (viewId == R.id.shopping_car_cl) {
            // 没有商品且没有已打单商品时，购物车不弹出，否则无意义
            if ((sellData.products == null || sellData.products.isEmpty())
                && (table.tableStatus?.pendingOrderUid ?: 0L) <= 0L
            ) {
                return
            }

            // A new popup is built on each open, sized from the cart bar's measured height and
            // given the table and open table. dispatchTouchEvent closes it on the next touch.
            shoppingCartPopup =
                CustomerCartPopup(this, binding.shoppingCarCl.measuredHeight, table, openTable)
            shoppingCartPopup!!.show(binding.shoppingCarInfoLl)
        } else if (viewId == R.id.ordering_btn) {
            confirmOrdering()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEvvovelCustomerOrderingModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()
        // This flag is set before any loading and cleared in onDestroy.
        RamStatic.sellingMrg.customerOrderingMode = true
        // The activity must be started with an SdkRestaurantTable under "argu_table"; this cast
        // has no fallback.
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        sellData = RamStatic.sellingMrg.sellingData
        // The open table is looked up by table uid, with the people count passed as text.
        openTable = RestaurantOpenTableDao.Companion.getInstance().loadOpenTable(table.uid, "${sellData.peopleCount}")
        saleProductProcessor = ProductSaleChain.create(this)
        productSelectedHandler = ProductSelectHandler(this)

        binding.memberInfoCl.setOnClickListener(this)
        binding.shoppingCarCl.setOnClickListener(this)
        binding.orderingBtn.setOnClickListener(this)

        // The 8 dp RecyclerViewDecoration is created only here. initProductList adds it to
        // productRv when the grid is built.
        if (itemDecoration == null) {
            itemDecoration = RecyclerViewDecoration(
                0,
                ResourceUtil.dipToPixels(8),
                0,
                ResourceUtil.dipToPixels(8),
            )
        } else {
            binding.productRv.removeItemDecoration(itemDecoration!!)
        }
        // These four columns match the 4-span header lookup in initProductList. Until then the
        // grid uses the NpaGridLayoutManager set by initProductGrid.
        gridLayoutManager = GridLayoutManager(this@EvvoVelCustomerOrderingModeActivity, 4)
        registerBus()
        // productActionListener is created here, before categoryClick builds the adapter that
        // receives it.
        initProductActionListener()
        initProductGrid()
        initLinkageScroll()
    }

    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        // Type 0 shows the member and type 1 clears it. Other types are only logged.
        val type = event.type
        Logger.info("onCustomerEvent type = $type")
        when (type) {
            0 -> {
                this.showMemberInfo()
            }

            1 -> {
                this.resetSellView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate.
        RamStatic.sellingMrg.customerOrderingMode = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The current fragment sees the key first. If it consumes the key, the activity does
        // nothing more.
        currentFragment?.let {
            if (it.handleKeyDown(keyCode, event)) {
                return true
            }
        }

        // Back does not simply close the screen. It goes through confirmOrdering, which may
        // require cashier authorization.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmOrdering()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 商品详情
     */
    fun showProductDetail(product: Product) {

        // Looks up the product's grid row by uid so the big detail page can page to neighbours. A
        // product with no row gets a standalone detail fragment, with -1 passed.
        val productItem = items.find { item ->
            val b = item.product ?: return@find false
            val sdkProduct = b.sdkProduct
            sdkProduct != null && sdkProduct.uid == product.sdkProduct.uid
        }

        productItem?.let {
            openProductDetail(it)
        } ?: let {
            val productDetailFragment =
                EvvoVelCustomerOrderingProductDetailFragment.newInstance(product, -1)
            addFragment(productDetailFragment)
        }
    }

    /**
     * 刷新下单结果
     */
    @Subscribe
    fun refrushResult(caculateEvent: CaculateEvent) {
        // A null result list is ignored. Otherwise originalProducts and products are both replaced
        // by it, the totals are redrawn and a RefreshEvent of type 19 is posted.
        val resultPlus = caculateEvent.resultPlus
        resultPlus?.let {
            RamStatic.sellingMrg.sellingData.originalProducts.clear()
            RamStatic.sellingMrg.sellingData.originalProducts.addAll(resultPlus)
            RamStatic.sellingMrg.sellingData.products.clear()
            RamStatic.sellingMrg.sellingData.products.addAll(resultPlus)
            this.refreshSellSummary()

            val refreshEvent = RefreshEvent()
            refreshEvent.setType(19)
            BusProvider.getInstance().post(refreshEvent)
        }
    }

    override fun initOnFirstFocus(): Boolean {
        // loadOrderRule runs first so the logo load at the end can use the rule's logPath.
        loadOrderRule()
        val categories = RamStatic.sellingMrg
        categories.loadCategories(
            true,
            table.uid
        )
        initCategoryList()
        // Posted so the category RecyclerView has laid out its rows before the first one is
        // clicked. With no categories, a warning dialog without a cancel button is shown instead.
        binding.root.post {
            if (ctgAdapter.itemCount > 0) {
                binding.categoryRv.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
            } else {
                val dialog = WarningDialogFragment.withMessageRes(R.string.product_empty_hint)
                dialog.setHideCancel(true)
                dialog.showInActivity(this)
            }
        }
        refreshSellSummary()
        // A customer already attached to the sale is shown at once.
        if (sellData.customer != null) {
            showMemberInfo()
        }

        // 加载logo
        FormatUtil.loadImage(
            binding.logoIv,
            orderRule?.logPath,
            R.drawable.ic_logo
        )
        return super.initOnFirstFocus()
    }

    fun confirmOrdering() {
        // There are three outcomes. Without device auth, a cashier auth popup opens and, on
        // success, the current-price edit popup follows. With orderType 0, cashier auth must
        // succeed before the activity finishes with RESULT_OK. Any other type, including a null
        // rule, finishes at once with RESULT_CANCELED.
        if (!DeviceModeUtil.isAuthPassed()) {
            val fragment = PopEvvoVelCashierAuthFragment.newInstance()
            fragment.setResultListener { resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    // Posted so the edit popup is added after the auth popup's result callback
                    // returns.
                    binding.shoppingCarCl.post {
                        addFragment(PopEvvoVelEditCurrentPriceProductFragment.newInstance())
                    }
                }
            }
            addFragment(fragment)
            return
        }

        val order = orderRule?.orderType
        if (order == 0) {
            // Prevents stacking a second auth popup while one is already added.
            if (cashierAuthFragment?.isAdded == true) {
                return
            }
            cashierAuthFragment = PopEvvoVelCashierAuthFragment.newInstance()
            cashierAuthFragment!!.setResultListener { resultCode, _ ->
                if (resultCode == RESULT_OK) {
                    setResult(resultCode)
                    finish()
                }
            }
            cashierAuthFragment?.let { addFragment(it) }
        }else{
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 初始化商品操作监听
     */
    private fun initProductActionListener() {
        // Bridges adapter callbacks to the activity. onRemove adds by uid through addProductByUid,
        // and onSelect removes a matching sold variant through selectProductVariant.
        productActionListener = object : ComboGroupListener {
            override fun onRemove(uid: Long) {
                addProductByUid(uid)
            }

            override fun onSelect(uid: Long) {
                selectProductVariant(uid)
            }

            // Products with more variants go through addProductToOrder. Otherwise the detail page
            // opens for the row at position, which must be a valid index into items.
            override fun onChangeQty(uid: Long, position: Int) {
                val product = SellingManager.createProductByUid(uid)
                val sdkProduct = product?.sdkProduct
                if (product == null || sdkProduct == null) {
                    showToast(getString(R.string.product_not_exist))
                    return
                }
                if (isProductInRequest(sdkProduct)) {
                    showToastRes(R.string.table_request_product_can_not_modify)
                    return
                }
                if (product.isHasMore) {
                    addProductToOrder(product)
                } else {
                    openProductDetail(items[position])
                }
            }

            override fun onGroupChange(selectComboGroup: SdkPromotionComboGroup?, position: Int) {
                val t8 = PromotionComboDao.getInstance()
                // selectComboGroup is dereferenced with !!, so callers must pass a group.
                val ss = arrayOf("" + selectComboGroup!!.uid)
                val list = t8.query("promotionComboGroupUid=?", ss)
                Logger.info("combos.size = " + list.size)
                if (list.isEmpty()) {
                    showToastRes(R.string.combo_product_not_exist)
                } else {
                    // 获取套餐商品uid
                    val list1 = ArrayList<Long>(list.size)
                    for (combo in list) {
                        if (combo.sdkProduct != null) {
                            list1.add(combo.sdkProduct.uid)
                        }
                    }
                    // Every pass product returned for the combo must have enable 1 and showInRshop
                    // 1. The first one that fails stops the selection with a toast.
                    val list2 = ProductDao.getInstance().queryPassProducts(list1)
                    var chooseCb = true
                    if (ListUtil.isNotEmpty(list2)) {
                        for (passProduct in list2) {
                            if (passProduct.enable == 1 && passProduct.showInRshop != null && passProduct.showInRshop == 1) {
                            } else {
                                showToastRes(R.string.combo_contains_not_allowed_pass_product)
                                chooseCb = false
                                break
                            }
                        }
                    }
                    if (chooseCb) {
                        // The combos are stored in sellingData before the selection page opens.
                        RamStatic.sellingMrg.sellingData.promotionCombos = list
                        openComboSelect(items[position])
                    }
                }
            }
        }
    }

    /**
     * 初始化分类列表
     */
    private fun initCategoryList() {

        // Categories with categoryUid -997 are left out entirely.
        var categoryOptions = RamStatic.customerCategories.filter { item ->
            item.categoryUid != -997L
        }.toMutableList()
        binding.categoryRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        subCategoryMap.clear()
        // The field, not the local of the same name, receives the flat result: each visible parent
        // followed by its visible children.
        this.categoryOptions?.clear()
        categoryOptions.forEach { categoryOption ->
            val subCategoryList = mutableListOf<SdkCategoryOption>()
            // 套餐分类
            var hasCombo = if (categoryOption.sdkCategory.uid == -998L) {
                getVisibleComboGroups(categoryOption.sdkCategory.uid).isNotEmpty()
            } else {
                ProductRestaurantLinkTable.queryIfExists(
                    categoryOption.sdkCategory.uid,
                    table.uid
                )
            }
            // 获取对应的子菜单
            val childCategoryOptions =
                RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]
            if (ListUtil.isNotEmpty(childCategoryOptions) && childCategoryOptions != null) {
                for (childCategoryOption in childCategoryOptions) {
                    val isVisibleComboGroups = if (categoryOption.sdkCategory.uid == -998L) {
                        getVisibleComboGroups(childCategoryOption.sdkCategory.uid).isNotEmpty()
                    } else {
                        ProductRestaurantLinkTable.queryIfExists(
                            childCategoryOption.sdkCategory.uid,
                            table.uid
                        )
                    }

                    // A visible child is listed and registered in subCategoryMap. It also makes
                    // its parent visible even when the parent has nothing of its own. Children of
                    // -998 are keyed by their own parentUid, others by the parent's uid.
                    if (isVisibleComboGroups) {
                        subCategoryList.add(childCategoryOption)
                        addSubCategory(
                            if (categoryOption.sdkCategory.uid == -998L) {
                                childCategoryOption.sdkCategory.parentUid
                            } else {
                                categoryOption.sdkCategory.uid
                            }, childCategoryOption
                        )
                        hasCombo = true
                    }
                }
            }

            if (hasCombo) {
                this.categoryOptions?.add(categoryOption)
                this.categoryOptions?.addAll(subCategoryList)
            }
        }
        // The adapter receives the field list and the map themselves, not copies made here.
        ctgAdapter = EvvoVelCustomerOrderingCtgAdapter(
            this,
            this.categoryOptions!!,
            subCategoryMap
        )
        ctgAdapter.setTable(table)
        binding.categoryRv.adapter = ctgAdapter

        ctgAdapter.setOnCategorySelectedListener(CategoryClickReference(this))
    }

    private fun showMemberInfo() {
        // Requires a customer in the global selling data. The name and phone are copied into the
        // member bar, which is activated.
        sellData.customer = RamStatic.sellingMrg.sellingData.customer
        binding.memberInfoCl.isActivated = true
        binding.defaultInfo.visibility = View.GONE
        binding.memberNameTv.visibility = View.VISIBLE
        binding.memberTelTv.visibility = View.VISIBLE
        binding.memberNameTv.text = sellData.customer.name
        binding.memberTelTv.text = sellData.customer.tel
    }

    /**
     * 初始化商品网格
     */
    private fun initProductGrid() {
        // Normal mode uses 4 columns with 2 dp spacing. Any other layoutMode uses 3 columns with 8
        // dp.
        spanCount = if (layoutMode == LAYOUT_MODE_NORMAL) {
            4 // 正常模式4列
        } else {
            3 // 大图模式3列
        }
        val onlyViewnumPbrices =
            ResourceUtil.dipToPixels(
                if (layoutMode == LAYOUT_MODE_NORMAL) 2
                else 8
            )
        val layoutManager = NpaGridLayoutManager(this, spanCount)
        binding.productRv.layoutManager = layoutManager
        binding.productRv.setHasFixedSize(false)
        // This spacing decoration stays on productRv. initProductList later replaces the layout
        // manager but does not remove this decoration.
        binding.productRv.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                onlyViewnumPbrices,
                false
            )
        )
    }

    /**
     * 初始化商品列表
     */
    private fun initProductList(categoryOption: SdkCategoryOption) {
        categoryOption.sdkCategory?.let {

            // Builds rows for all categories, not only the clicked one. The clicked category only
            // needs a non-null sdkCategory.
            buildItemList(categoryOptions)
            binding.productRv.addItemDecoration(itemDecoration!!)

            // Header rows take 4 spans and every other row takes 1, matching gridLayoutManager's 4
            // columns.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (items[position].isHeader) 4 else 1
                }
            }
            binding.productRv.layoutManager = gridLayoutManager
            val adapter = EvvoVelCustomerOrderingProductAdapter(this, items)
            productAdapter = adapter
            adapter.setListener(productActionListener)
            binding.productRv.adapter = adapter
        }
    }

    /**
     * 打开套餐选择
     */
    private fun openComboSelect(cartItem: CartItem) {
        // The fragment's listener asks for the neighbouring row when the user pages forward or
        // back and receives that row, or null at either end.
        val fragment = EvvoVelCustomerOrderingBigComboSelectFragment.newInstance(cartItem)
        fragment.setListener { cartItem, loadNext ->
            val adjacentItem = scrollToAdjacentItem(cartItem, loadNext)
            // Only a plain product neighbour is handled here. It is re-created by uid and checked
            // like a tap, then either added when it has variants or opened in the detail page. A
            // failed check closes the page with onBackPressed, while a combo neighbour is just
            // returned.
            if (adjacentItem != null && adjacentItem.product != null && adjacentItem.comboGroup == null) {
                // 单独商品
                val product = SellingManager.createProductByUid(adjacentItem.product.sdkProduct.uid)
                val sdkProduct = product?.sdkProduct
                if (product == null || sdkProduct == null) {
                    showToast(getString(R.string.product_not_exist))
                    onBackPressed()
                } else if (isProductInRequest(sdkProduct)) { // 首先判断是否已添加
                    showToastRes(R.string.table_request_product_can_not_modify)
                    onBackPressed()
                } else {
                    when (product.isHasMore) {
                        true -> addProductToOrder(product)
                        false -> openProductDetail(adjacentItem)
                    }
                }
            }
            adjacentItem
        }
        pushFragment(fragment)
    }

    /**
     * 打开商品详情
     */
    private fun openProductDetail(cartItem: CartItem) {
        // Mirrors openComboSelect for the detail page. A combo neighbour is checked like
        // onGroupChange and, if allowed, opens the combo selection; otherwise the page is closed.
        val fragment = EvvoVelCustomerOrderingBigProductDetailFragment.newInstance(cartItem, -1)
        fragment.setComboListener { cartItem, loadNext ->
            val adjacentItem = scrollToAdjacentItem(cartItem, loadNext)
            // A plain product neighbour is not processed here and is only returned to the
            // fragment.
            if (adjacentItem != null && adjacentItem.comboGroup != null && adjacentItem.product == null) {
                val t8 = PromotionComboDao.getInstance()
                val ss = arrayOf("" + adjacentItem.comboGroup.uid)
                val combos = t8.query("promotionComboGroupUid=?", ss)
                var chooseCb = true
                Logger.info("combos.size = " + combos.size)
                if (combos.isEmpty()) {
                    showToastRes(R.string.combo_product_not_exist)
                    chooseCb = false
                } else {
                    // 获取套餐商品uid
                    val list1 = ArrayList<Long>(combos.size)
                    for (combo in combos) {
                        if (combo.sdkProduct != null) {
                            list1.add(combo.sdkProduct.uid)
                        }
                    }
                    val list2 = ProductDao.getInstance().queryPassProducts(list1)
                    if (ListUtil.isNotEmpty(list2)) {
                        for (passProduct in list2) {
                            if (passProduct.enable == 1 && passProduct.showInRshop != null && passProduct.showInRshop == 1) {
                            } else {
                                showToastRes(R.string.combo_contains_not_allowed_pass_product)
                                chooseCb = false
                                break
                            }
                        }
                    }
                }
                if (chooseCb) {
                    RamStatic.sellingMrg.sellingData.promotionCombos = combos
                    openComboSelect(adjacentItem)
                } else {
                    onBackPressed()
                }
            }
            adjacentItem
        }
        pushFragment(fragment)
    }

    /**
     * 刷新点餐信息
     */
    private fun refreshSellSummary() {
        val sellingState = RamStatic.sellingMrg.sellingData
        // The label starts with the currency symbol and the payable amount, and adds the total
        // quantity when products exist. For example, quantities 1 and 2.5 append the self_all_num
        // text with 3.5.
        val sellingDataAmount = RamStatic.sellingMrg.calcPayableAmount()

        var amount = BigDecimal.ZERO
        val text = StringBuilder()
        text.append(CurrencyConstants.currencySymbol).append(DecimalUtil.formatDefault(sellingDataAmount))
        val products = sellingState.products
        // An empty or null product list deactivates the cart bar, hides the count badge and shows
        // please_choose_dishes on the button.
        when (products == null || products.isEmpty()) {
            true -> {
                binding.shoppingCarCl.isActivated = false
                binding.orderingBtn.text =
                    getString(R.string.please_choose_dishes)
                binding.shoppingCarCountTv.visibility = View.GONE
            }

            false -> {
                binding.shoppingCarCl.isActivated = true
                binding.orderingBtn.text =
                    getString(R.string.ordering_dishes)
                products.forEach { product ->
                    amount = amount.add(product.qty)
                }
                text.append(" ").append(
                    getString(
                        R.string.self_all_num,
                        DecimalUtil.formatDefault(amount)
                    )
                )
                // The badge is hidden when the quantities sum to zero, even though products exist.
                if (amount.signum() == 0) {
                    binding.shoppingCarCountTv.visibility = View.GONE
                } else {
                    binding.shoppingCarCountTv.visibility = View.VISIBLE
                }
            }
        }
        binding.totalAmountTv.text = text.toString()
        // The whole product grid is rebound after each summary refresh.
        productAdapter?.notifyDataSetChanged()
    }


    /**
     * 按条码前缀或attribute5找到已点的同款商品，并移除第一个
     */
    private fun selectProductVariant(uid: Long) {
        if (ClickGuard.isFastClick()) {
            return
        }

        // Reads the product again by uid. A missing product is reported with product_has_changed.
        val indicatorProduct = ProductDao.getInstance().findByUid(uid)
        if (indicatorProduct == null) {
            showToastRes(R.string.product_has_changed)
            return
        }
        if (isProductInRequest(indicatorProduct)) {
            showToastRes(R.string.table_request_product_can_not_modify)
        } else {
            // The barcode is cut after its first dash to form a prefix, so "A-01" becomes "A-" and
            // any sold item whose barcode contains "A-" matches. Without a dash, the whole barcode
            // is used.
            var barcode = indicatorProduct.barcode
            val i = barcode.indexOf("-")
            if (i > -1) {
                barcode = barcode.substring(0, i + 1)
            }
            // Matches are collected from originalProducts by barcode, by an equal SdkProduct, or
            // by the same non-empty attribute5.
            val list = ArrayList<Product>(4)
            for (product in RamStatic.sellingMrg.sellingData.originalProducts) {
                val barcode1 = product!!.sdkProduct.barcode
                if (barcode1.contains(barcode) || indicatorProduct == product.sdkProduct) {
                    list.add(product)
                } else {
                    val attribute51 = product.sdkProduct.attribute5
                    if (!TextUtils.isEmpty(attribute51) && attribute51 == indicatorProduct.attribute5) {
                        list.add(product)
                    }
                }
            }
            // The first match is looked up in sellData.products and removed from the sale through
            // sellingMrg.
            RamStatic.sellingMrg.removeProduct(sellData.products.indexOf(list[0]), false)
        }
    }

    /**
     * 找到下一个或者上一个商品
     * @param product 当前商品对象
     * @param loadNext 是否加载下一个 true 代表下一个，false 代表上一个
     */
    private fun scrollToAdjacentItem(product: CartItem?, loadNext: Boolean): CartItem? {
        // Finds the nearest non-header row after or before the given one, scrolls the grid to it
        // and returns it. buildItemList always puts headers first and last, so those positions
        // show a toast and return null.
        val position = items.indexOf(product)
        if (position == 0) {
            showToast("已经是第一个")
            return null
        } else if (position == items.size - 1) {
            showToast("已经是最后一个")
            return null
        }
        var adjacentItem: CartItem? = null
        var adjacentPosition = -1
        if (loadNext) { // 向下或者向右
            for (i in position + 1 until items.size) {
                val item = items[i]
                if (item.comboGroup != null || item.product != null) {
                    if (!item.isHeader) {
                        adjacentItem = item
                        adjacentPosition = i
                        break
                    }
                }
            }
        } else { // 向上或者向左
            for (i in position - 1 downTo 0) {
                val item = items[i]
                if (item.comboGroup != null || item.product != null) {
                    if (!item.isHeader) {
                        adjacentItem = item
                        adjacentPosition = i
                        break
                    }
                }
            }
        }

        // 滑动到对应位置
        if (adjacentPosition >= 0) {
            // isSameRow always receives the lower position first.
            val isNeedSubOrAdd = if (loadNext) {
                isSameRow(binding.productRv, position, adjacentPosition)
            } else {
                isSameRow(binding.productRv, adjacentPosition, position)
            }
            // When forward paging reaches a neighbour on a new row, the scroll target moves 4
            // positions further, clamped to the last index. For example, going from 4 to 5 scrolls
            // to 9, and with 8 items it scrolls to 7.
            if (!isNeedSubOrAdd) {
                if (loadNext) {
                    adjacentPosition += 4
                    if (adjacentPosition > items.size - 1) {
                        adjacentPosition = items.size - 1
                    }
                }
            }
            binding.productRv.scrollToPosition(adjacentPosition)
        }
        return adjacentItem
    }
}
